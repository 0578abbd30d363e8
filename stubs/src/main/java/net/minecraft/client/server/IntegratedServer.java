// Stand-in for Minecraft's net.minecraft.client.server.IntegratedServer: the server of a singleplayer
// world, with the world folder and its datapacks folder, the data pack repository, the commands and
// the world seed. Tasks handed to execute() run on its next turn (runTasks, once per client tick).
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntegratedServer {
    private static final Logger LOGGER = LoggerFactory.getLogger("IntegratedServer");

    private final Path worldFolder;
    private final PackRepository packRepository;
    private final Commands commands = new Commands();
    private final ServerLevel overworld;
    private final Set<String> disabledPacks = new HashSet<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public IntegratedServer(Path worldFolder, long seed) {
        this.worldFolder = worldFolder;
        getWorldPath(LevelResource.DATAPACK_DIR).toFile().mkdirs();
        this.packRepository = new PackRepository(getWorldPath(LevelResource.DATAPACK_DIR).toFile());
        packRepository.setSelected(packRepository.getAvailableIds());
        this.overworld = new ServerLevel(Level.OVERWORLD, seed);
    }

    public Path getWorldPath(LevelResource resource) { return worldFolder.resolve(resource.getId()); }

    public PackRepository getPackRepository() { return packRepository; }

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this); }

    public ServerLevel overworld() { return overworld; }

    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    /** /reload: packs new in the folder are switched on, unless they were switched off before. */
    public void reloadPacks() {
        packRepository.reload();
        List<String> selected = new ArrayList<>(packRepository.getSelectedIds());
        for (String id : packRepository.getAvailableIds())
            if (!selected.contains(id) && !disabledPacks.contains(id)) selected.add(id);
        packRepository.setSelected(selected);
        LOGGER.info("Reloaded, data packs: {}", selected);
    }

    /** /datapack enable|disable. */
    public void setPackEnabled(String id, boolean enable) {
        List<String> selected = new ArrayList<>(packRepository.getSelectedIds());
        // Errors are only logged here; the game reports them to the command's source as a failed
        // command.
        if (packRepository.getPack(id) == null) { LOGGER.warn("Unknown data pack '{}'", id); return; }
        if (selected.contains(id) == enable) { LOGGER.warn("Data pack '{}' is already {}", id, enable ? "enabled" : "disabled"); return; }
        if (enable) { selected.add(id); disabledPacks.remove(id); } else { selected.remove(id); disabledPacks.add(id); }
        // Only the selection changes here; the game also reloads the server's data.
        packRepository.setSelected(selected);
        LOGGER.info("Data pack '{}' {}", id, enable ? "enabled" : "disabled");
    }
}
