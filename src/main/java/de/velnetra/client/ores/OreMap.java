package de.velnetra.client.ores;

import com.mojang.blaze3d.platform.NativeImage;

import de.velnetra.client.Gfx;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Top-down overview image of the area: drawn once as a whole texture instead
 * of per block. Cached; rebuilt when the spots, the player's block position,
 * the panel size or the radius change.
 */
public final class OreMap {
    private OreMap() {}

    private static final Identifier ID = Identifier.fromNamespaceAndPath("cfgclient", "dyn/sf_map");
    private static final int SIZE = 512;

    private static DynamicTexture tex;
    private static NativeImage img;
    private static Object lastSpots;
    /**
     * lastX starts at Integer.MIN_VALUE so the first draw always counts as changed.
     */
    private static int lastX = Integer.MIN_VALUE, lastZ, lastY, lastN, lastRadius;
    private static long lastAt;

    public static void draw(GuiGraphicsExtractor g, int X, int Y, int n, double px, double py, double pz) {
        // The panel is capped at the texture size.
        n = Math.min(SIZE, n);
        if (tex == null) {
            // Start fully transparent.
            img = new NativeImage(SIZE, SIZE, true);
            img.fillRect(0, 0, SIZE, SIZE, 0);
            tex = new DynamicTexture(() -> "cfgclient sf map", img);
            Minecraft.getInstance().getTextureManager().register(ID, tex);
        }
        List<OreFinder.Spot> spots = OreFinder.spots;
        int bx = (int) Math.floor(px), by = (int) Math.floor(py), bz = (int) Math.floor(pz);
        // Rebuild when it matters (ore, position, radius) and not more than about
        // 12x a second, so a full rebuild plus upload does not happen every frame.
        long now = System.currentTimeMillis();
        // Spots are compared by reference, so only a new list counts as a change. Height only
        // triggers at 4 blocks because it only changes dot alpha.
        boolean changed = spots != lastSpots || bx != lastX || bz != lastZ
                || Math.abs(by - lastY) >= 4 || n != lastN || OreFinder.radius != lastRadius;
        // A change skipped inside the 80 ms window stays pending: the last* fields are untouched,
        // so a later frame still sees it.
        if (changed && now - lastAt > 80) {
            lastSpots = spots;
            lastX = bx;
            lastZ = bz;
            lastY = by;
            lastN = n;
            lastRadius = OreFinder.radius;
            lastAt = now;
            paint(spots, n, px, py, pz);
            // Push image to GPU; without this it stays empty.
            tex.upload();
        }
        // Only the top-left n by n region of the 512 by 512 texture is shown, which is why paint
        // centres on n/2.
        g.blit(RenderPipelines.GUI_TEXTURED, ID,
                X, Y, 0f, 0f, n, n, n, n, SIZE, SIZE, -1);
    }

    private static void paint(List<OreFinder.Spot> spots, int n, double px, double py, double pz) {
        img.fillRect(0, 0, SIZE, SIZE, 0);
        // Example: radius 2 gives 2*16+8 = 40 blocks each way from the player.
        double range = OreFinder.radius * 16 + 8; // show blocks out to the radius
        // The Gfx.scale()*4 margin keeps edge dots inside the panel. Example: n=256, scale 2,
        // range 40 gives (128-8)/40 = 3 px per block.
        double scale = (n / 2.0 - Gfx.scale() * 4) / range;
        double c = n / 2.0;
        // Faint grid (chunk lines) for orientation, the player sits in the middle.
        int grid = 0x14FFFFFF;
        // Start at the chunk line at or below px-range; floor keeps negative coordinates on chunk
        // boundaries.
        for (int gx = (int) Math.floor((px - range) / 16) * 16; gx <= px + range; gx += 16) {
            int sx = (int) Math.round(c + (gx - px) * scale);
            if (sx < 0 || sx >= n) continue;
            for (int y = 0; y < n; y++) img.setPixel(sx, y, grid);
        }
        for (int gz = (int) Math.floor((pz - range) / 16) * 16; gz <= pz + range; gz += 16) {
            int sy = (int) Math.round(c + (gz - pz) * scale);
            if (sy < 0 || sy >= n) continue;
            for (int x = 0; x < n; x++) img.setPixel(x, sy, grid);
        }
        // About one block wide and at least 1 px; half centres the dot on the block.
        int dot = Math.max(1, (int) Math.round(scale * 0.9));
        int half = dot / 2;
        for (OreFinder.Spot s : spots) {
            int sx = (int) Math.round(c + (s.x + 0.5 - px) * scale) - half;
            int sy = (int) Math.round(c + (s.z + 0.5 - pz) * scale) - half;
            // Dots partly outside the panel are skipped whole, not clipped.
            if (sx < 0 || sy < 0 || sx + dot > n || sy + dot > n) continue;
            // Alpha falls with height difference, floored at 0.3. Example: 24 blocks off gives
            // 0.5.
            float a = (float) Math.max(0.3, 1.0 - Math.abs(s.y - py) / 48.0);
            int col = OreFinder.color(s.ore);
            // ARGB for a native image: 0xAARRGGBB.
            int argb = ((int) (a * 255) << 24) | (col & 0xFFFFFF);
            for (int y = 0; y < dot; y++) {
                for (int x = 0; x < dot; x++) {
                    int old = img.getPixel(sx + x, sy + y);
                    // Where dots overlap, the more opaque one wins. The lowest dot alpha (76) is
                    // above the grid alpha (0x14), so dots always cover grid lines.
                    if ((old >>> 24) < (argb >>> 24)) img.setPixel(sx + x, sy + y, argb);
                }
            }
        }
    }
}
