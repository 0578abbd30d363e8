// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceExtractor: draws a player's
// face; there is no skin art here, so a blank placeholder square.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {}

    public static void extractRenderState(GuiGraphicsExtractor g, PlayerSkin skin, int x, int y, int size) {
        g.fill(x, y, x + size, y + size, 0xFF8A8A8A);
    }
}
