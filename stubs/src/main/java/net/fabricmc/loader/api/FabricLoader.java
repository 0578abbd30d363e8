// Stand-in for Fabric Loader's FabricLoader: knows the game ("minecraft"), Xaero's Minimap (installed
// unless -Dstub.xaero=false) and every mod whose fabric.mod.json is on the classpath, gives the game
// and config folders (-Dstub.gameDir, default "run") and the mods' entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir = Path.of(System.getProperty("stub.gameDir", "run")).toAbsolutePath();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private final Map<String, List<String>> entrypoints = new HashMap<>();

    private FabricLoader() {
        add("minecraft", "26.3");
        if (!"false".equals(System.getProperty("stub.xaero"))) add("xaerominimap", "stand-in");
        try {
            Enumeration<URL> files = FabricLoader.class.getClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    add(o.get("id").getAsString(), o.get("version").getAsString());
                    if (o.has("entrypoints")) {
                        for (var e : o.getAsJsonObject("entrypoints").entrySet())
                            for (JsonElement c : e.getValue().getAsJsonArray())
                                entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(c.getAsString());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the mods' fabric.mod.json", e);
        }
    }

    private void add(String id, String version) {
        mods.put(id, new ModContainer(new ModMetadata(id, new Version(version))));
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    public Path getGameDir() { return gameDir; }

    public Path getConfigDir() {
        Path dir = gameDir.resolve("config");
        dir.toFile().mkdirs();
        return dir;
    }

    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public Collection<ModContainer> getAllMods() { return mods.values(); }

    /** New instances of the classes the mods name under this entrypoint key. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String c : entrypoints.getOrDefault(key, List.of())) {
            try {
                // Each call builds fresh instances, whereas Fabric Loader creates each entrypoint
                // object once and hands back that same object on later calls; entries given as
                // objects or as method references are not handled here.
                out.add(type.cast(Class.forName(c).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                // Fabric Loader reports a failed entrypoint with its own EntrypointException
                // rather than an IllegalStateException.
                throw new IllegalStateException("Could not create entrypoint " + c, e);
            }
        }
        return out;
    }
}
