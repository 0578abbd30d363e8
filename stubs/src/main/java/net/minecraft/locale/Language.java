// Stand-in for Minecraft's net.minecraft.locale.Language: the English texts of the game and of
// every loaded mod (assets/<mod id>/lang/en_us.json on the classpath).
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    private Language() {
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            // Only en_us is read, whatever language is set.
            String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) continue;
                JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                o.entrySet().forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                throw new IllegalStateException("Broken language file " + path, e);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key) { return texts.getOrDefault(key, key); }
}
