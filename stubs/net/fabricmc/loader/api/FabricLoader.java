// Stand-in for Fabric Loader's FabricLoader: only what the game main and the mod call.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {

    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** The game directory: the first argument to Launch, else the working directory. */
    Path getGameDir();

    /** The game directory's config folder, created if missing. */
    Path getConfigDir();

    /** New instances of the classes that fabric.mod.json lists under entrypoints.KEY, in order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
