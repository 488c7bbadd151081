// Stand-in for Minecraft's Language: translation keys to text, from the few vanilla keys the mod uses and each lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> map = new HashMap<>(Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game",
            "chat.type.text", "<%s> %s",
            "item.minecraft.netherite_pickaxe", "Netherite Pickaxe",
            "item.minecraft.fishing_rod", "Fishing Rod"));

    public static Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Only the first file at this path that the class loader finds is merged, whereas
            // Minecraft reads the chosen language from every loaded namespace.
            instance.load("assets/tim/lang/en_us.json");
        }
        return instance;
    }

    private void load(String resource) {
        URL url = Language.class.getClassLoader().getResource(resource);
        if (url == null) return;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            map.putAll(new Gson().<Map<String, String>>fromJson(r, new TypeToken<Map<String, String>>() { }.getType()));
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't read " + resource, e);
        }
    }

    public String getOrDefault(String key) {
        return map.getOrDefault(key, key);
    }
}
