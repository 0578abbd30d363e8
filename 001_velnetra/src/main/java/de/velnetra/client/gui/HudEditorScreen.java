package de.velnetra.client.gui;

import de.velnetra.client.CfgClient;
import de.velnetra.client.CfgConfig;
import de.velnetra.client.Gfx;
import de.velnetra.client.Hud;
import de.velnetra.client.Module;
import de.velnetra.client.Ui;
import de.velnetra.core.L;

import net.minecraft.class_11876;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Per-Drag-Editor: Module frei auf dem Bildschirm verschieben,
 *  Rechtsklick setzt die Position zurueck, Snap an Kanten/Mitte. */
public final class HudEditorScreen extends class_437 {
    /**
     * Screen to return to on close; method_25419 saves the config before switching back to it.
     */
    private final class_437 parent;
    private Module dragging;
    private double offX, offY;
    /**
     * Pixel column/row of the active centre snap guide; -1 means no guide is drawn. Only the
     * centre snap sets these, edge snaps leave them at -1.
     */
    private int snapX = -1, snapY = -1;

    public HudEditorScreen(class_437 parent) {
        super(class_2561.method_43470("HUD-Editor"));
        this.parent = parent;
    }

    /**
     * Returning false here keeps the game running while the editor is open, so the HUD keeps
     * updating underneath.
     */
    @Override public boolean method_25421() { return false; }

    @Override public void method_25420(class_332 g, int mx, int my, float pt) {
        g.method_25294(0, 0, field_22789, field_22790, 0x55060509);
        // Raster.
        int grid = 0x0ecdc0ff;
        // A one-pixel grid line every 16 pixels, on a translucent backdrop.
        for (int x = 0; x < field_22789; x += 16) g.method_25294(x, 0, x + 1, field_22790, grid);
        for (int y = 0; y < field_22790; y += 16) g.method_25294(0, y, field_22789, y + 1, grid);
        // Mittelkreuz.
        g.method_25294(field_22789 / 2, 0, field_22789 / 2 + 1, field_22790, 0x1ecdc0ff);
        g.method_25294(0, field_22790 / 2, field_22789, field_22790 / 2 + 1, 0x1ecdc0ff);
    }

    /**
     * Hit test with a 2-pixel margin around each module, matching the outline drawn in render.
     * Walks Module.ALL backwards so a later module, which is presumably drawn on top, wins an
     * overlap. Modules with rw <= 0 have no laid-out size yet and cannot be picked.
     */
    private Module at(double mx, double my) {
        for (int i = Module.ALL.size() - 1; i >= 0; i--) {
            Module m = Module.ALL.get(i);
            if (m.rw > 0 && Ui.in(mx, my, m.rx - 2, m.ry - 2, m.rx + m.rw + 2, m.ry + m.rh + 2)) return m;
        }
        return null;
    }

    @Override public void method_25394(class_332 g, int mx, int my, float pt) {
        Ui.syncScale();
        int a = Ui.accent();
        if (snapX >= 0) g.method_25294(snapX, 0, snapX + 1, field_22790, Ui.alpha(a, 0.8f));
        if (snapY >= 0) g.method_25294(0, snapY, field_22789, snapY + 1, Ui.alpha(a, 0.8f));

        // The guides are drawn before the HUD so the modules sit on top of them.
        Hud.draw(g, field_22787, true);

        // While dragging, the dragged module stays highlighted even if the cursor slips outside
        // its box.
        Module hover = dragging != null ? dragging : at(mx, my);
        for (Module m : Module.ALL) {
            if (m.rw <= 0) continue;
            boolean h = (m == hover);
            Ui.outline(g, m.rx - 2, m.ry - 2, m.rx + m.rw + 2, m.ry + m.rh + 2, h ? a : 0x66cdc0ff);
        }
        if (hover != null && dragging == null) {
            g.method_51438(field_22793, Ui.t(L.f("%s · ziehen zum Verschieben, Rechtsklick = zurücksetzen", L.t(hover.name))), mx, my);
        }
        if (dragging != null) g.method_74037(class_11876.field_62458);
        else if (hover != null) g.method_74037(class_11876.field_62455);

        // Hinweis-Leiste.
        String t1 = L.t("HUD-Editor");
        String t2 = L.t("Module ziehen · Rechtsklick setzt zurück · ESC = fertig");
        // The card is as wide as the longer of the bold title and the hint, plus 40 pixels for the
        // logo and padding, and is centred horizontally.
        int w = Math.max(Ui.wb(t1), Ui.w(t2)) + 40, x = (field_22789 - w) / 2, y = 10;
        Ui.card(g, x, y, x + w, y + 30, 0xee100e17, 0x48cdc0ff);
        g.method_25294(x + 10, y, x + 50, y + 1, a);
        Ui.logo(g, x + 8, y + 7, 16.0f);
        Ui.textB(g, t1, x + 30, y + 6, 0xfff2effa);
        Ui.text(g, t2, x + 30, y + 17, 0xff7c758f);

        // Gfx.flush runs after super so batched drawing from the widgets is pushed out too.
        super.method_25394(g, mx, my, pt);
        Gfx.flush();
    }

    @Override public boolean method_25402(class_11909 e, boolean dbl) {
        Module m = at(e.comp_4798(), e.comp_4799());
        if (m == null) return super.method_25402(e, dbl);
        // Button 1 (right) sets the stored position back to -1/-1 and saves immediately. No drag
        // starts.
        if (e.method_74245() == 1) { // Rechtsklick → Reset.
            CfgConfig.ModState st = CfgClient.CONFIG.mod(m);
            st.x = -1; st.y = -1;
            CfgClient.CONFIG.save();
            return true;
        }
        // Other buttons (middle and so on) are consumed but do nothing, so they don't fall through
        // to the screen.
        if (e.method_74245() != 0) return true;
        dragging = m;
        // Grab offset, so the module keeps its position relative to the cursor instead of jumping
        // its corner to it.
        offX = e.comp_4798() - m.rx;
        offY = e.comp_4799() - m.ry;
        return true;
    }

    @Override public boolean method_25403(class_11909 e, double dx, double dy) {
        if (dragging == null) return super.method_25403(e, dx, dy);
        int w = dragging.rw, h = dragging.rh;
        double nx = e.comp_4798() - offX, ny = e.comp_4799() - offY;
        // Snapping is checked again on every move. Edges win over the centre: the else-if chain
        // tries left/top first, then right/bottom, then centre, with a 5-pixel tolerance.
        snapX = snapY = -1;
        final int t = 5;
        if (Math.abs(nx - 2) < t) nx = 2; // links
        else if (Math.abs(nx + w - (field_22789 - 2)) < t) nx = field_22789 - 2 - w; // rechts
        else if (Math.abs(nx + w / 2.0 - field_22789 / 2.0) < t) { nx = field_22789 / 2.0 - w / 2.0; snapX = field_22789 / 2; } // mitte
        if (Math.abs(ny - 2) < t) ny = 2; // oben
        else if (Math.abs(ny + h - (field_22790 - 2)) < t) ny = field_22790 - 2 - h; // unten
        else if (Math.abs(ny + h / 2.0 - field_22790 / 2.0) < t) { ny = field_22790 / 2.0 - h / 2.0; snapY = field_22790 / 2; } // mitte

        // Clamping comes after snapping so the module always stays fully on screen, even when it
        // is larger than the snap targets allow.
        nx = Math.max(0, Math.min(field_22789 - w, nx));
        ny = Math.max(0, Math.min(field_22790 - h, ny));
        CfgConfig.ModState st = CfgClient.CONFIG.mod(dragging);
        // Stored as fractions of the screen size, so the position survives a resize. Example: nx
        // 480 on a 960-pixel-wide screen gives 0.5. Saving happens on release, not on every move.
        st.x = (float) (nx / field_22789);
        st.y = (float) (ny / field_22790);
        return true;
    }

    @Override public boolean method_25406(class_11909 e) {
        if (dragging != null) { dragging = null; snapX = snapY = -1; CfgClient.CONFIG.save(); return true; }
        return super.method_25406(e);
    }

    @Override public void method_25419() {
        CfgClient.CONFIG.save();
        field_22787.method_1507(parent);
    }
}
