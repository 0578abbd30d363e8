package de.velnetra.client;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_5218;

/** Resourcepacks sowie, nur im Singleplayer/LAN, Datapacks und Befehle auf dem
 * integrierten Server. */
public final class Packs {
    private Packs() {}

    private static class_310 mc() {
        return class_310.method_1551();
    }

    /** "file/<datei>" aus den Optionen → reine Dateinamen. */
    public static List<String> activeResourcePacks() {
        List<String> out = new ArrayList<>();
        // The option list is copied before iterating, so a concurrent change does not break the
        // loop.
        for (String id : new ArrayList<>(mc().field_1690.field_1887)) {
            if (id.startsWith("file/"))
                out.add(id.substring("file/".length()));
        }
        return out;
    }

    /** Setzt die vorhandenen File-Packs in der angegebenen Reihenfolge und lädt neu. null = ok,
     * sonst Fehlertext. */
    public static String apply(List<String> files) {
        try {
            class_310 mc = mc();
            class_3283 repo = mc.method_1520();
            // The pack list is rescanned first, so files added since the last scan can be found.
            repo.method_14445();
            List<String> ids = new ArrayList<>();
            // Built-in and non-file packs stay active and come first; file packs follow in the
            // given order.
            for (String id : repo.method_29210())
                if (!id.startsWith("file/"))
                    ids.add(id); // eingebaute (z.B. vanilla) bleiben
            for (String f : files)
                if (repo.method_14449("file/" + f) != null)
                    ids.add("file/" + f);
            repo.method_14447(ids);
            // Writes the selection to the options and triggers the reload.
            mc.field_1690.method_49598(repo);
            CfgClient.LOG.info("[CFG Client] Resourcepacks angewendet: {}", files);
            return null;
        } catch (Throwable t) {
            CfgClient.LOG.error("[CFG Client] Resourcepacks", t);
            return "Resourcepacks konnten nicht geladen werden.";
        }
    }

    private static class_1132 server() {
        return mc().method_1576(); // null, wenn kein integrierter Server läuft
    }

    /** Der Datapack-Ordner der laufenden Welt. */
    public static File dataPackDir() {
        class_1132 s = server();
        // Returns null when no integrated server is running.
        return s == null ? null : s.method_27050(class_5218.field_24186).toFile();
    }

    /** IDs aktuell aktiver Datapacks. null = kein Server oder Fehler. */
    public static Collection<String> enabledDataPacks() {
        class_1132 s = server();
        if (s == null)
            return null;
        try {
            // A copy is returned so callers do not hold the server's live collection.
            return new ArrayList<>(s.method_3836().method_29210());
        } catch (Throwable t) {
            return null;
        }
    }

    /** Kennt das Repo diese ID? */
    public static boolean dataPackKnown(String id) {
        class_1132 s = server();
        return s != null && s.method_3836().method_14449(id) != null;
    }

    /** Führt einen Befehl als Server-Konsole auf dem Server-Thread aus. false = kein Server. */
    public static boolean command(String command) {
        class_1132 s = server();
        if (s == null)
            return false;
        // The command is queued onto the server thread. true only means it was submitted; failures
        // are only logged.
        s.execute(() -> {
            try {
                s.method_3734().method_44252(s.method_3739(), command);
                CfgClient.LOG.info("[CFG Client] Befehl: /{}", command);
            } catch (Throwable t) {
                CfgClient.LOG.error("[CFG Client] Befehl", t);
            }
        });
        return true;
    }
}
