// Stand-in for Minecraft's net.minecraft.server.packs.repository.PackRepository: the built-in
// "vanilla" pack and, as "file/<name>", the zip files and the folders with a pack.mcmeta in one
// folder; the selection is ordered from lowest to highest priority.
package net.minecraft.server.packs.repository;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackRepository {
    private final File folder;
    private final Map<String, Pack> available = new LinkedHashMap<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(File folder) {
        this.folder = folder;
        reload();
        setSelected(List.of());
    }

    /** Looks at the folder again; selected packs that are gone drop out. */
    public void reload() {
        available.clear();
        available.put("vanilla", new Pack("vanilla", true));
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if ((f.isFile() && f.getName().endsWith(".zip")) || new File(f, "pack.mcmeta").isFile())
                    available.put("file/" + f.getName(), new Pack("file/" + f.getName(), false));
            }
        }
        selected.removeIf(id -> !available.containsKey(id));
    }

    public Collection<String> getAvailableIds() { return List.copyOf(available.keySet()); }

    public Collection<String> getSelectedIds() { return List.copyOf(selected); }

    public Pack getPack(String id) { return available.get(id); }

    public void setSelected(Collection<String> ids) {
        selected.clear();
        for (Pack p : available.values()) if (p.required()) selected.add(p.id());
        for (String id : ids) if (available.containsKey(id) && !selected.contains(id)) selected.add(id);
    }
}
