package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.velnetra.core.L;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The UI language from cfgclient.lang and cfgclient-language.txt; English otherwise. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LanguageTest {
    @TempDir static Path dir;
    static Path file;
    static Minecraft mc;

    @BeforeAll
    static void boot() {
        // Set before boot so startup reads it. "pt-BR" comes out as "pt".
        System.setProperty("cfgclient.lang", "pt-BR");
        mc = TestClient.boot(dir);
        file = dir.resolve("config/cfgclient-language.txt");
        CfgClient.CONFIG.mod(Module.DIRECTION).on = true;
        // Faces +X so the direction value shows east in each language.
        mc.player.setYRot(-90);
    }

    /** Writes the language file, then runs the game until the language is `code` (3 s at most). */
    static void write(String text, String code) throws Exception {
        Files.writeString(file, text);
        // The file is looked at only every 1.5 s, so this polls for up to 3 s.
        long end = System.currentTimeMillis() + 3000;
        while (!L.code().equals(code) && System.currentTimeMillis() < end) {
            TestClient.ticks(mc, 1);
            Thread.sleep(20);
        }
        assertEquals(code, L.code());
        // One more tick and frame so the HUD is laid out in the new language.
        TestClient.ticks(mc, 1);
    }

    /** The direction box: its label, then its value. */
    static void assertDirection(String label, String value) {
        assertEquals(value, Module.DIRECTION.value);
        // The box is 8 px plus the label, a 5 px gap and the value, so its width follows the
        // label's language.
        assertEquals(8 + mc.font.width(label) + 5 + mc.font.width(value), Module.DIRECTION.rw);
    }

    @Test
    @Order(1)
    void propertyAndFileWhileRunningPickTheLanguage() throws Exception {
        TestClient.ticks(mc, 1);
        assertEquals("pt", L.code());
        assertDirection("Rumo", "L  +X");
        write("fr\n", "fr");
        assertDirection("Cap", "E  +X");
        // An unknown code falls back to English.
        write("xx", "en");
        assertDirection("Facing", "E  +X");
    }

    @Test
    void codesAndTheFileOverTheProperty() throws Exception {
        // Codes are trimmed and case-folded, and a region after "-" or "_" is dropped. Any other
        // text, the empty string and null give English.
        String[][] cases = {{"DE", "de"}, {"de_AT", "de"}, {"pt_br", "pt"}, {" ru\n", "ru"}, {"ptx", "en"},
                {"english", "en"}, {"", "en"}, {null, "en"}, {"it-IT", "it"}};
        for (String[] c : cases) {
            L.set(c[0]);
            assertEquals(c[1], L.code(), "code " + c[0]);
        }
        // After "it-IT" the language is already "it": setting "it" again and then "pl_PL" after
        // "pl" change nothing, so only one step counts.
        int v = L.version;
        L.set("it");
        L.set("pl");
        L.set("pl_PL");
        assertEquals(v + 1, L.version); // grows only on a change

        // At start a file with a code wins over the property; an empty one leaves the language.
        Files.writeString(file, "es");
        // Re-reads the folder as at start, so the file's "es" overrides the language set before.
        L.init(file.getParent().toFile());
        assertEquals("es", L.code());
        Thread.sleep(1600); // past the 1.5 s between looks at the file
        Files.writeString(file, "");
        // At the next look an empty file leaves "es" in place.
        TestClient.ticks(mc, 1);
        assertEquals("es", L.code());
    }
}
