/*
 * Full-screen editor that draws the HUD over a 16 px grid and lets the user drag each module's box
 * to a new spot, storing the spot in the config as a fraction of the screen size. mouseClicked
 * picks the module under the cursor and records where inside it the user grabbed. mouseDragged
 * turns the cursor into a new top-left corner, snaps it, clamps it and writes it out.
 * mouseReleased ends the drag and saves. The fields dragging, offX/offY and snapX/snapY are shared
 * between these handlers and the render pass, which uses them to highlight the dragged box and
 * draw guide lines.
 */
package de.velnetra.client.gui;

import de.velnetra.client.CfgClient;
import de.velnetra.client.CfgConfig;
import de.velnetra.client.Gfx;
import de.velnetra.client.Hud;
import de.velnetra.client.Module;
import de.velnetra.client.Ui;
import de.velnetra.core.L;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.cursor.CursorTypes;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Per-Drag-Editor: Module frei auf dem Bildschirm verschieben,
 *  Rechtsklick setzt die Position zurueck, Snap an Kanten/Mitte. */
public final class HudEditorScreen extends Screen {
    /**
     * Screen to return to on close; onClose saves the config before switching back to it.
     */
    private final Screen parent;
    /**
     * Module being moved; set by a left click on a module and cleared on release, and while set it
     * stays highlighted even if the cursor leaves its box.
     */
    private Module dragging;
    /**
     * Grab point relative to the module's top-left, so the box does not jump to the cursor;
     * clicking at (110,50) on a box at (100,40) gives (10,10).
     */
    private double offX, offY;
    /**
     * Screen coordinate of the centre guide line to draw, or -1 for none; only centre snaps set
     * these, edge snaps do not.
     */
    private int snapX = -1, snapY = -1;

    public HudEditorScreen(Screen parent) {
        super(Component.literal("HUD-Editor"));
        this.parent = parent;
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        g.fill(0, 0, width, height, 0x55060509);
        // Raster.
        int grid = 0x0ecdc0ff;
        for (int x = 0; x < width; x += 16) g.fill(x, 0, x + 1, height, grid);
        for (int y = 0; y < height; y += 16) g.fill(0, y, width, y + 1, grid);
        // Mittelkreuz.
        g.fill(width / 2, 0, width / 2 + 1, height, 0x1ecdc0ff);
        g.fill(0, height / 2, width, height / 2 + 1, 0x1ecdc0ff);
    }

    /**
     * Scans Module.ALL from the end, so where boxes overlap the later module wins; boxes with rw
     * <= 0 are skipped, and the hit area is padded by 2 px to match the outline drawn in render.
     */
    private Module at(double mx, double my) {
        for (int i = Module.ALL.size() - 1; i >= 0; i--) {
            Module m = Module.ALL.get(i);
            if (m.rw > 0 && Ui.in(mx, my, m.rx - 2, m.ry - 2, m.rx + m.rw + 2, m.ry + m.rh + 2)) return m;
        }
        return null;
    }

    @Override public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        Ui.syncScale();
        int a = Ui.accent();
        if (snapX >= 0) g.fill(snapX, 0, snapX + 1, height, Ui.alpha(a, 0.8f));
        if (snapY >= 0) g.fill(0, snapY, width, snapY + 1, Ui.alpha(a, 0.8f));

        // Guide lines are filled before the HUD and outlines after it, so outlines sit on top of
        // module content.
        Hud.draw(g, minecraft, true);

        Module hover = dragging != null ? dragging : at(mx, my);
        for (Module m : Module.ALL) {
            if (m.rw <= 0) continue;
            boolean h = (m == hover);
            Ui.outline(g, m.rx - 2, m.ry - 2, m.rx + m.rw + 2, m.ry + m.rh + 2, h ? a : 0x66cdc0ff);
        }
        if (hover != null && dragging == null) {
            g.setTooltipForNextFrame(font, Ui.t(L.f("%s · ziehen zum Verschieben, Rechtsklick = zurücksetzen", L.t(hover.name))), mx, my);
        }
        if (dragging != null) g.requestCursor(CursorTypes.RESIZE_ALL);
        else if (hover != null) g.requestCursor(CursorTypes.POINTING_HAND);

        // Hinweis-Leiste.
        String t1 = L.t("HUD-Editor");
        String t2 = L.t("Module ziehen · Rechtsklick setzt zurück · ESC = fertig");
        // Bar width is the wider of the two texts plus 40 px for logo and padding, centred
        // horizontally.
        int w = Math.max(Ui.wb(t1), Ui.w(t2)) + 40, x = (width - w) / 2, y = 10;
        Ui.card(g, x, y, x + w, y + 30, 0xee100e17, Ui.HAIR3);
        g.fill(x + 10, y, x + 50, y + 1, a);
        Ui.logo(g, x + 8, y + 7, 16.0f);
        Ui.textB(g, t1, x + 30, y + 6, Ui.TEXT);
        Ui.text(g, t2, x + 30, y + 17, Ui.TEXT3);

        super.extractRenderState(g, mx, my, pt);
        Gfx.flush();
    }

    @Override public boolean mouseClicked(MouseButtonEvent e, boolean dbl) {
        Module m = at(e.x(), e.y());
        if (m == null) return super.mouseClicked(e, dbl);
        // Button 3 (right) sets the stored position back to -1/-1 and saves immediately. No drag
        // starts.
        if (e.button() == InputConstants.MOUSE_BUTTON_RIGHT) { // Rechtsklick → Reset.
            CfgConfig.ModState st = CfgClient.CONFIG.mod(m);
            st.x = -1; st.y = -1;
            CfgClient.CONFIG.save();
            return true;
        }
        // Buttons other than left and right are consumed without starting a drag.
        if (e.button() != InputConstants.MOUSE_BUTTON_LEFT) return true;
        dragging = m;
        offX = e.x() - m.rx;
        offY = e.y() - m.ry;
        return true;
    }

    @Override public boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        if (dragging == null) return super.mouseDragged(e, dx, dy);
        int w = dragging.rw, h = dragging.rh;
        // New top-left is the cursor minus the grab offset recorded at click time.
        double nx = e.x() - offX, ny = e.y() - offY;
        snapX = snapY = -1;
        final int t = 5;
        // Per axis, edges (2 px margin) are tried before the centre, with a 5 px threshold; with
        // width 400, box width 60 and nx 168, the centre 198 is within 5 of 200, so nx becomes 170
        // and snapX 200.
        if (Math.abs(nx - 2) < t) nx = 2; // links
        else if (Math.abs(nx + w - (width - 2)) < t) nx = width - 2 - w; // rechts
        else if (Math.abs(nx + w / 2.0 - width / 2.0) < t) { nx = width / 2.0 - w / 2.0; snapX = width / 2; } // mitte
        if (Math.abs(ny - 2) < t) ny = 2; // oben
        else if (Math.abs(ny + h - (height - 2)) < t) ny = height - 2 - h; // unten
        else if (Math.abs(ny + h / 2.0 - height / 2.0) < t) { ny = height / 2.0 - h / 2.0; snapY = height / 2; } // mitte

        // Clamping after snapping keeps the whole box on screen even if it is wider than the
        // margin allows.
        nx = Math.max(0, Math.min(width - w, nx));
        ny = Math.max(0, Math.min(height - h, ny));
        CfgConfig.ModState st = CfgClient.CONFIG.mod(dragging);
        // Position is stored as a screen fraction, e.g. 170/400 = 0.425, so it follows window
        // resizes; the config is written to disk only on release or close, not per drag event.
        st.x = (float) (nx / width);
        st.y = (float) (ny / height);
        return true;
    }

    @Override public boolean mouseReleased(MouseButtonEvent e) {
        if (dragging != null) { dragging = null; snapX = snapY = -1; CfgClient.CONFIG.save(); return true; }
        return super.mouseReleased(e);
    }

    @Override public void onClose() {
        CfgClient.CONFIG.save();
        minecraft.gui.setScreen(parent);
    }
}
