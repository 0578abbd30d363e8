/*
 * With CPS on and the mouse grabbed as in game, three left presses, two right presses and one
 * middle press are followed by one left press made while the menu is open; after one tick the
 * value must be "3 | 2". The middle button and the press under a screen are not counted.
 */
package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.InputConstants;

import de.velnetra.client.gui.CfgMenuScreen;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Presses in game are counted per second, left | right. */
class CpsTest {
    @TempDir Path dir;

    @Test
    void pressesInGameAreCounted() {
        Minecraft mc = TestClient.boot(dir);
        CfgClient.CONFIG.mod(Module.CPS).on = true;
        // A grabbed mouse is what play looks like; without it the presses could be taken as menu
        // input.
        mc.mouseHandler.grabMouse();
        for (int b : new int[] {InputConstants.MOUSE_BUTTON_LEFT, InputConstants.MOUSE_BUTTON_LEFT,
                InputConstants.MOUSE_BUTTON_LEFT, InputConstants.MOUSE_BUTTON_RIGHT,
                InputConstants.MOUSE_BUTTON_RIGHT, InputConstants.MOUSE_BUTTON_MIDDLE}) {
            TestClient.button(mc, b, true);
            TestClient.button(mc, b, false);
        }
        // This press happens while a screen is open, so leaving it out keeps the left count at 3.
        mc.gui.setScreen(new CfgMenuScreen());
        TestClient.button(mc, InputConstants.MOUSE_BUTTON_LEFT, true);
        TestClient.button(mc, InputConstants.MOUSE_BUTTON_LEFT, false);
        mc.gui.setScreen(null);

        // One tick is enough to turn the counted presses into the text value.
        mc.runTick();
        assertEquals("3 | 2", Module.CPS.value);
    }
}
