// Stand-in for Fabric Loader's FabricLoaderImpl: the game dir and the mod's fabric.mod.json.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {

    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private Path gameDir = Path.of("").toAbsolutePath();
    private JsonObject modJson;

    private FabricLoaderImpl() {
    }

    void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Only the first fabric.mod.json on the class path is read; Fabric Loader gathers
        // entrypoints from every loaded mod.
        JsonArray names = modJson().getAsJsonObject("entrypoints").getAsJsonArray(key);
        List<T> entrypoints = new ArrayList<>();
        for (JsonElement name : names == null ? new JsonArray() : names) {
            try {
                Class<?> c = Class.forName(name.getAsString(), true, loader);
                // Each call makes new instances here; Fabric Loader reuses one instance per
                // entrypoint and type.
                entrypoints.add(type.cast(c.getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return entrypoints;
    }

    /** fabric.mod.json, read once from the class path. */
    synchronized JsonObject modJson() {
        if (modJson == null) {
            try (InputStream in = FabricLoaderImpl.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
                if (in == null) {
                    throw new IllegalStateException("fabric.mod.json is not on the class path");
                }
                modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return modJson;
    }
}
