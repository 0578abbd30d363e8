package de.velnetra.core.packs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Die Packs eines Ordners (Zip-Dateien und Ordner mit pack.mcmeta) mit Name,
 * Beschreibung aus der pack.mcmeta und dem Bild pack.png. Ohne Minecraft-Klassen.
 */
public final class PackFiles {

    private PackFiles() {
    }

    /** Ein Pack, wie die Liste es zeigt. */
    public static final class Pack {
        /** Dateiname im Ordner, z.B. "Mein Pack.zip". */
        public final String file;
        public final String name;
        /** Nie null; leer, wenn die pack.mcmeta keine hat. */
        public final String description;
        /** Inhalt der pack.png, null ohne Bild. */
        public final byte[] icon;
        public final long modified;

        Pack(final String file, final String name, final String description, final byte[] icon, final long modified) {
            this.file = file;
            this.name = name;
            this.description = description;
            this.icon = icon;
            this.modified = modified;
        }
    }

    /** Alle Packs im Ordner, nach Dateiname sortiert; fehlt der Ordner, ist die Liste leer. */
    public static List<Pack> list(final File dir) {
        final List<Pack> out = new ArrayList<>();
        // This is null when the folder is missing, is not a folder, or cannot be read; each gives
        // an empty list.
        final File[] files = dir.listFiles();
        if (files == null) {
            return out;
        }
        Arrays.sort(files, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (final File f : files) {
            final String n = f.getName();
            // The extension check ignores case, so "Pack.ZIP" counts.
            if (f.isFile() && n.toLowerCase().endsWith(".zip")) {
                out.add(fromZip(f));
            } else if (new File(f, "pack.mcmeta").isFile()) {
                final File png = new File(f, "pack.png");
                out.add(new Pack(n, n, description(read(new File(f, "pack.mcmeta"))), read(png),
                        Math.max(f.lastModified(), png.lastModified())));
            }
        }
        return out;
    }

    private static Pack fromZip(final File f) {
        byte[] meta = null, icon = null;
        // Eine kaputte Zip-Datei bleibt in der Liste, nur ohne Beschreibung und Bild.
        try (ZipFile zip = new ZipFile(f)) {
            // Only root entries with these exact names are read. A read failure on pack.mcmeta
            // leaves both null; one on pack.png keeps the description.
            meta = entry(zip, "pack.mcmeta");
            icon = entry(zip, "pack.png");
        } catch (final IOException ignore) {
        }
        final String n = f.getName();
        // Drops ".zip": "Mein Pack.zip" becomes "Mein Pack".
        return new Pack(n, n.substring(0, n.length() - 4), description(meta), icon, f.lastModified());
    }

    private static byte[] entry(final ZipFile zip, final String name) throws IOException {
        final ZipEntry e = zip.getEntry(name);
        if (e == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(e)) {
            return in.readAllBytes();
        }
    }

    private static byte[] read(final File f) {
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (final IOException e) {
            return null;
        }
    }

    /** pack.description aus der pack.mcmeta; eine Textkomponente wird zu ihrem reinen Text. */
    private static String description(final byte[] mcmeta) {
        if (mcmeta == null) {
            return "";
        }
        try {
            // Text that is not JSON, not an object, or has no "pack" object throws here and gives
            // "".
            final JsonElement d = JsonParser.parseString(new String(mcmeta, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("pack").get("description");
            return d == null ? "" : flatten(d);
        } catch (final RuntimeException e) {
            return "";
        }
    }

    /** Text einer Komponente: Zeichenkette, Liste oder Objekt mit "text" und "extra". */
    private static String flatten(final JsonElement e) {
        // Numbers and booleans come back as their text; JSON null matches no branch and gives "".
        if (e.isJsonPrimitive()) {
            return e.getAsString();
        }
        final StringBuilder sb = new StringBuilder();
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(c -> sb.append(flatten(c)));
        } else if (e.isJsonObject()) {
            final var o = e.getAsJsonObject();
            if (o.has("text")) {
                sb.append(o.get("text").getAsString());
            } else if (o.has("translate")) {
                // "translate" is kept as the raw key, and "text" wins when both are present.
                sb.append(o.get("translate").getAsString());
            }
            if (o.has("extra")) {
                sb.append(flatten(o.get("extra")));
            }
        }
        return sb.toString();
    }
}
