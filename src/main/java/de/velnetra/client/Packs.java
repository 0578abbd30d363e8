package de.velnetra.client;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.level.storage.LevelResource;

/** Resourcepacks sowie, nur im Singleplayer/LAN, Datapacks und Befehle auf dem
 * integrierten Server. */
public final class Packs {
    private Packs() {}

    private static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** "file/<datei>" aus den Optionen → reine Dateinamen. */
    public static List<String> activeResourcePacks() {
        List<String> out = new ArrayList<>();
        // The option list is copied before iterating, so a concurrent change does not break the
        // loop.
        for (String id : new ArrayList<>(mc().options.resourcePacks)) {
            if (id.startsWith("file/"))
                out.add(id.substring("file/".length()));
        }
        return out;
    }

    /** Setzt die vorhandenen File-Packs in der angegebenen Reihenfolge und lädt neu. null = ok,
     * sonst Fehlertext. */
    public static String apply(List<String> files) {
        try {
            Minecraft mc = mc();
            PackRepository repo = mc.getResourcePackRepository();
            // The pack list is rescanned first, so files added since the last scan can be found.
            repo.reload();
            List<String> ids = new ArrayList<>();
            // Built-in and non-file packs stay active and come first; file packs follow in the
            // given order.
            for (String id : repo.getSelectedIds())
                if (!id.startsWith("file/"))
                    ids.add(id); // eingebaute (z.B. vanilla) bleiben
            for (String f : files)
                if (repo.getPack("file/" + f) != null)
                    ids.add("file/" + f);
            repo.setSelected(ids);
            // Writes the selection to the options and triggers the reload.
            mc.options.updateResourcePacks(repo);
            CfgClient.LOG.info("[CFG Client] Resourcepacks angewendet: {}", files);
            return null;
        } catch (Throwable t) {
            CfgClient.LOG.error("[CFG Client] Resourcepacks", t);
            return "Resourcepacks konnten nicht geladen werden.";
        }
    }

    private static IntegratedServer server() {
        return mc().getSingleplayerServer(); // null, wenn kein integrierter Server läuft
    }

    /** Der Datapack-Ordner der laufenden Welt. */
    public static File dataPackDir() {
        IntegratedServer s = server();
        // Returns null when no integrated server is running.
        return s == null ? null : s.getWorldPath(LevelResource.DATAPACK_DIR).toFile();
    }

    /** IDs aktuell aktiver Datapacks. null = kein Server oder Fehler. */
    public static Collection<String> enabledDataPacks() {
        IntegratedServer s = server();
        if (s == null)
            return null;
        try {
            // A copy is returned so callers do not hold the server's live collection.
            return new ArrayList<>(s.getPackRepository().getSelectedIds());
        } catch (Throwable t) {
            return null;
        }
    }

    /** Kennt das Repo diese ID? */
    public static boolean dataPackKnown(String id) {
        IntegratedServer s = server();
        return s != null && s.getPackRepository().getPack(id) != null;
    }

    /** Führt einen Befehl als Server-Konsole auf dem Server-Thread aus. false = kein Server. */
    public static boolean command(String command) {
        IntegratedServer s = server();
        if (s == null)
            return false;
        // The command is queued onto the server thread. true only means it was submitted; failures
        // are only logged.
        s.execute(() -> {
            try {
                s.getCommands().performPrefixedCommand(s.createCommandSourceStack(), command);
                CfgClient.LOG.info("[CFG Client] Befehl: /{}", command);
            } catch (Throwable t) {
                CfgClient.LOG.error("[CFG Client] Befehl", t);
            }
        });
        return true;
    }
}
