package de.velnetra.client.ores;

import de.velnetra.client.Ui;
import de.velnetra.core.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.joml.Matrix3x2fStack;
import org.joml.Vector3fc;
import org.joml.Vector4f;

/**
 * Draws nearby ore blocks as screen-space outlines. Neighbouring blocks of the
 * same ore share one silhouette, so only the outer edges of a cluster are drawn.
 */
public final class OreRender {
    private OreRender() {}

    /** Scratch vector for the projection. */
    private static final Vector4f V = new Vector4f();
    private static final int MAX_BLOCKS = 300;
    private static final double MAX_DIST = 72.0;
    private static final float NEAR = 0.05F;

    // --- debug counters ---
    public static long dbgNanos, dbgFrames, dbgLines;

    // --- render entry: time the work and count frames ---
    public static void render(GuiGraphicsExtractor g, DeltaTracker dt) {
        long t0 = System.nanoTime();
        try { render0(g, dt); } finally {
            dbgNanos += System.nanoTime() - t0;
            dbgFrames++;
        }
    }

    /**
     * V, C, OCC, gw and gh are shared static scratch state, so drawing must stay on one thread.
     */
    private static final float[] C = new float[32]; // clip-space coords of the 8 cube corners
    /**
     * Maps block key to ore ordinal for the drawn spots within MAX_DIST. It is rebuilt every
     * frame.
     */
    private static final Map<Long, Integer> OCC = new HashMap<>();
    private static float gw, gh;

    // ------------------------------------------------------------------ draw
    private static void render0(GuiGraphicsExtractor g, DeltaTracker dt) {
        if (!OreFinder.active()) return;
        List<OreFinder.Spot> spots = OreFinder.near;
        if (spots.isEmpty()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        if (!Proj.update(mc, dt.getGameTimeDeltaPartialTick(true))) return;
        gw = g.guiWidth();
        gh = g.guiHeight();

        // Physical pixels per GUI unit: target one physical pixel so lines stay thin.
        float px = mc.getWindow().getWidth() / Math.max(1f, gw);
        // Only the first MAX_BLOCKS spots are drawn or entered into OCC. A neighbour past the cut
        // counts as absent, so an edge can appear there.
        int n = Math.min(spots.size(), MAX_BLOCKS);

        // occupancy map for neighbor tests
        OCC.clear();
        for (int i = 0; i < n; i++) {
            OreFinder.Spot s = spots.get(i);
            if (s.dist <= MAX_DIST) OCC.put(OreFinder.OrePos.key(s.x, s.y, s.z), s.ore.ordinal());
        }

        for (int i = n - 1; i >= 0; i--) {
            OreFinder.Spot s = spots.get(i);
            if (s.dist > MAX_DIST || !corners(s.x, s.y, s.z)) continue;

            int col = OreFinder.color(s.ore);
            float fade = (float) Math.max(0.45, 1.0 - s.dist / MAX_DIST * 0.55);
            if (!s.seen) fade *= 0.8f;
            // px is physical pixels per GUI unit, so dividing gives about 2 or 1.5 physical
            // pixels.
            float th = (s.dist < 20 ? 2.0f : 1.5f) / px; // thickness in GUI units, ~1-2 px
            // With more than 150 blocks the glow radius is halved to limit extra quads.
            boolean glow = s.dist < (n > 150 ? 12 : 24);
            int line = Ui.alpha(col, fade), halo = Ui.alpha(col, 0.22f * fade);
            int ore = s.ore.ordinal();

            // Only the edges on the silhouette of the ore cluster.
            for (int axis = 0; axis < 3; axis++) {
                // u and w are the other two axes, used as bit positions in the corner index.
                // Example: axis 0 gives u=1 (y) and w=2 (z). a=1, b=0 then gives c0=2, c1=3.
                int u = axis == 0 ? 1 : 0;
                int w = axis == 2 ? 1 : 2;
                for (int a = 0; a <= 1; a++) for (int b = 0; b <= 1; b++) {
                    if (!edgeVisible(s.x, s.y, s.z, ore, u, a, w, b)) continue;
                    // Corner index bits: 1 = +x, 2 = +y, 4 = +z, matching corners().
                    int c0 = (a << u) | (b << w), c1 = c0 | (1 << axis);
                    if (glow) seg(g, c0, c1, th + 3f / px, halo);
                    seg(g, c0, c1, th, line);
                }
            }
        }

        // Labels above up to 4 veins within range.
        List<OreFinder.Vein> veins = OreFinder.veins;
        int shown = 0;
        for (OreFinder.Vein v : veins) {
            // Stops at the first vein beyond MAX_DIST instead of skipping it. Veins that project
            // off screen do not use up one of the four slots.
            if (shown >= 4 || v.dist > MAX_DIST) break;
            float[] p = project(v.x + 0.5, v.y + 1.35, v.z + 0.5, (int) gw, (int) gh);
            if (p == null) continue;
            shown++;
            String label = L.t(OreFinder.name(v.ore)) + " · " + Math.round(v.dist) + " m";
            int w = Ui.w(label) + 10;
            int x = Math.round(p[0]) - w / 2;
            int y = Math.round(p[1]) - 16;
            Ui.round(g, x, y, x + w, y + 12, 0xC00B0A10);
            g.fill(x + 3, y + 3, x + 5, y + 9, OreFinder.color(v.ore));
            Ui.text(g, label, x + 7, y + 2, Ui.TEXT);
        }
    }

    /**
     * Whether a cube edge lies on the silhouette: of the four blocks around the
     * edge, it is drawn when exactly one, three, or a diagonal pair hold the same
     * ore. Shared edges are drawn only by the block with the lowest key.
     */
    private static boolean edgeVisible(int x, int y, int z, int ore, int u, int a, int w, int b) {
        // Only handles u in {0,1} and w in {1,2}, which are the only pairs render0 passes.
        int du = a == 0 ? -1 : 1, dw = b == 0 ? -1 : 1;
        int ux = u == 0 ? du : 0, uy = u == 1 ? du : 0;
        int wy = w == 1 ? dw : 0, wz = w == 2 ? dw : 0;
        long self = OreFinder.OrePos.key(x, y, z);
        long k1 = OreFinder.OrePos.key(x + ux, y + uy, z);
        long k2 = OreFinder.OrePos.key(x, y + wy, z + wz);
        long k3 = OreFinder.OrePos.key(x + ux, y + uy + wy, z + wz);
        boolean o1 = same(k1, ore), o2 = same(k2, ore), o3 = same(k3, ore);
        int cnt = 1 + (o1 ? 1 : 0) + (o2 ? 1 : 0) + (o3 ? 1 : 0);
        // Two blocks side by side form a flat face with no crease, and four means the edge is
        // inside the cluster. A diagonal pair meets only at this edge, so it shows.
        boolean crease = cnt == 1 || cnt == 3 || (cnt == 2 && o3);
        if (!crease) return false;
        // Of the same-ore blocks sharing the edge, only the one with the lowest key draws it.
        // Otherwise it would be drawn once per block.
        if (o1 && k1 < self) return false;
        if (o2 && k2 < self) return false;
        if (o3 && k3 < self) return false;
        return true;
    }

    private static boolean same(long k, int ore) {
        Integer o = OCC.get(k);
        return o != null && o == ore;
    }

    // -------------------------------------------------------------- corners
    /**
     * Projects the eight cube corners into C. Returns false when all corners are
     * outside the same clip plane, i.e. the block cannot be visible.
     */
    private static boolean corners(int bx, int by, int bz) {
        // Start with all flags set; ANDing each corner's flags leaves only planes every corner is
        // outside.
        int out = 63;
        for (int i = 0; i < 8; i++) {
            // Positions are made camera-relative before the float cast, which keeps precision at
            // large world coordinates.
            V.set((float) ((bx + (i & 1)) - Proj.cx),
                   (float) ((by + ((i >> 1) & 1)) - Proj.cy),
                   (float) ((bz + ((i >> 2) & 1)) - Proj.cz), 1f);
            Proj.M.transform(V);
            C[i * 4] = V.x; C[i * 4 + 1] = V.y; C[i * 4 + 2] = V.z; C[i * 4 + 3] = V.w;
            // Clip flags in clip space: near plane, then left/right/bottom/top.
            int o = 0;
            // w at or below NEAR is the "behind camera" test used throughout, not the clip-space z
            // range.
            if (V.w <= NEAR) o |= 1;
            if (V.x < -V.w) o |= 2; if (V.x > V.w) o |= 4;
            if (V.y < -V.w) o |= 8; if (V.y > V.w) o |= 16;
            out &= o;
        }
        return out == 0;
    }

    // ------------------------------------------------------------- geometry
    /** Segment between two projected corners, near-clipped, screen-clipped, drawn as a rotated quad. */
    private static void seg(GuiGraphicsExtractor g, int c0, int c1, float th, int col) {
        float x0 = C[c0 * 4], y0 = C[c0 * 4 + 1], w0 = C[c0 * 4 + 3];
        float x1 = C[c1 * 4], y1 = C[c1 * 4 + 1], w1 = C[c1 * 4 + 3];
        // Clip to w=NEAR by linear interpolation in clip space, because dividing by w at or below
        // zero would flip or explode the point.
        if (w0 <= NEAR && w1 <= NEAR) return;
        if (w0 <= NEAR) { float t = (NEAR - w0) / (w1 - w0); x0 += (x1 - x0) * t; y0 += (y1 - y0) * t; w0 = NEAR; }
        else if (w1 <= NEAR) { float t = (NEAR - w1) / (w0 - w1); x1 += (x0 - x1) * t; y1 += (y0 - y1) * t; w1 = NEAR; }
        float nx0 = x0 / w0, ny0 = y0 / w0, nx1 = x1 / w1, ny1 = y1 / w1;
        // cheap reject when both ends are off the same side of the screen
        if ((nx0 < -1.1f && nx1 < -1.1f) || (nx0 > 1.1f && nx1 > 1.1f)
         || (ny0 < -1.1f && ny1 < -1.1f) || (ny0 > 1.1f && ny1 > 1.1f)) return;
        // Converts NDC to GUI units; y is flipped because NDC y points up and screen y points
        // down.
        float sx0 = (nx0 + 1) * 0.5f * gw, sy0 = (1 - ny0) * 0.5f * gh;
        float sx1 = (nx1 + 1) * 0.5f * gw, sy1 = (1 - ny1) * 0.5f * gh;
        line(g, sx0, sy0, sx1, sy1, th, col);
    }

    /** Thick line from (x0,y0) to (x1,y1) in GUI units, drawn as a scaled unit quad. */
    private static void line(GuiGraphicsExtractor g, float x0, float y0, float x1, float y1, float th, int col) {
        float dx = x1 - x0, dy = y1 - y0;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 0.05f || len > 20000f) return; // skips degenerate and huge segments
        Matrix3x2fStack p = g.pose();
        p.pushMatrix();
        p.translate(x0, y0);
        p.rotate((float) Math.atan2(dy, dx));
        // Centres the quad on the line and lets it extend th/2 past each end. Example: len 10, th
        // 2 gives a 12 by 2 quad.
        p.translate(-th * 0.5f, -th * 0.5f);
        p.scale(len + th, th); // end caps overlap slightly for connected corners
        g.fill(0, 0, 1, 1, col);
        p.popMatrix();
        dbgLines++;
    }

    /** Debug: checks the projection of a point straight ahead and one block above it. */
    public static String debugCheck() {
        Minecraft mc = Minecraft.getInstance();
        if (!Proj.update(mc, 1f)) return "keine Kamera";
        Vector3fc f = Proj.forward(mc), u = Proj.up(mc);
        int w = mc.getWindow().getWidth(), h = mc.getWindow().getHeight();
        // Uses window pixels, not GUI size, so results are in physical pixels.
        float[] a = project(Proj.cx + f.x() * 10, Proj.cy + f.y() * 10, Proj.cz + f.z() * 10, w, h);
        float[] b = project(Proj.cx + f.x() * 10 + u.x(), Proj.cy + f.y() * 10 + u.y(), Proj.cz + f.z() * 10 + u.z(), w, h);
        if (a == null || b == null) return "nicht sichtbar";
        // expectation: center at about (w/2, h/2); 1 block up lowers screen y
        return String.format("fenster %dx%d, geradeaus -> %.1f,%.1f (Mitte %d,%d), 1 Block hoeher -> y %.1f",
            w, h, a[0], a[1], w / 2, h / 2, b[1]);
    }

    /** Debug: projected screen position of a world point, or null when hidden. */
    public static float[] debugProject(double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        if (!Proj.update(mc, 1f)) return null;
        return project(x, y, z, mc.getWindow().getWidth(), mc.getWindow().getHeight());
    }

    /** Project with the camera matrix: clip-w at or below NEAR = behind camera. */
    private static float[] project(double x, double y, double z, int gw, int gh) {
        V.set((float) (x - Proj.cx), (float) (y - Proj.cy), (float) (z - Proj.cz), 1f);
        Proj.M.transform(V);
        if (V.w <= NEAR) return null;
        float nx = V.x / V.w, ny = V.y / V.w;
        if (nx < -1.3f || nx > 1.3f || ny < -1.3f || ny > 1.3f) return null;
        return new float[] { (nx + 1f) * 0.5f * gw, (1f - ny) * 0.5f * gh };
    }
}
