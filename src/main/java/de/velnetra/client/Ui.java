/*
 * Supplies shared drawing helpers for a client GUI: a fixed ARGB palette, indices into an icon
 * atlas, text components styled with a font chosen per GUI scale, and painters for rounded shapes,
 * icons, switches and buttons. Text helpers go through string-keyed component caches whose style
 * depends on the static scale field, so syncScale should run when the GUI scale changes; otherwise
 * the first lookup syncs it once. The shape painters wrap their Gfx calls in a begin/end pair and
 * convert GUI coordinates with Gfx.px. Colour helpers work on packed 32-bit ARGB ints and feed the
 * widget painters.
 */
package de.velnetra.client;

import java.util.HashMap;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Design system: palette, icon atlas indices, scaled text helpers,
 *  colour helpers and small widget painters. */
public final class Ui {
    /**
     * Holds only static members; the private constructor blocks instances.
     */
    private Ui() {}

    // ---- palette ----------------------------------------------------------
    public static final int INK = 0xFF0B0A10, INK1 = 0xFF100E17, INK2 = 0xFF15121E, INK3 = 0xFF1C1828, INK4 = 0xFF252036;
    /**
     * Translucent tints that share one RGB value and differ only in their alpha bytes.
     */
    public static final int HAIR = 0x18CDC0FF, HAIR2 = 0x2ACDC0FF, HAIR3 = 0x48CDC0FF;
    public static final int TEXT = 0xFFF2EFFA, TEXT2 = 0xFFB3ACC6, TEXT3 = 0xFF7C758F;
    public static final int VIOLET = 0xFF6D4AFF, VIOLET2 = 0xFF8466FF, VIOLET_HI = 0xFFA891FF, LILAC = 0xFFDCD2FF;
    public static final int OK = 0xFF5FE0A0, WARN = 0xFFFFC764, ERR = 0xFFFF6B8A;
    /**
     * Read through accent(), which wraps the configured index into this array.
     */
    public static final int[] ACCENTS = {0xFFA891FF, 0xFF8466FF, 0xFFDCD2FF, 0xFFFF7AD9, 0xFF5FD7FF, 0xFF5FE0A0, 0xFFFFFFFF};

    public static final Identifier ICONS = Identifier.fromNamespaceAndPath("cfgclient", "textures/gui/icons.png");
    public static final Identifier LOGO = Identifier.fromNamespaceAndPath("cfgclient", "textures/gui/logo.png");
    /**
     * Values passed as idx to icon and Gfx.iconP; knobSwitch draws I_CHECK and I_CLOSE directly.
     */
    public static final int I_FPS = 0, I_CPS = 1, I_COORDS = 2, I_COMPASS = 3, I_PING = 4, I_CLOCK = 5, I_ARMOR = 6,
            I_KEYS = 7, I_SPEED = 8, I_BIOME = 9, I_SPRINT = 10, I_ZOOM = 11, I_SUN = 12, I_FLAG = 13, I_PLUS = 14,
            I_EDIT = 15, I_TRASH = 16, I_EYE = 17, I_EYE_OFF = 18, I_CLOSE = 19, I_GEAR = 20, I_GRID = 21,
            I_SEARCH = 22, I_MOVE = 23, I_CHECK = 24, I_HERE = 25, I_PERSON = 26, I_CHEV = 27, I_MENU = 28,
            I_STAR = 29, I_PACKS = 30, I_UP = 31, I_CUBE = 32;

    // ---- text (one baked font per GUI scale) ------------------------------
    private static final int MAX_SCALE = 8;
    /**
     * Sized MAX_SCALE + 1 so scales 1..8 index directly; slot 0 stays null and is never read
     * because syncScale clamps to at least 1.
     */
    private static final Style[] REG = new Style[MAX_SCALE + 1], BOLD = new Style[MAX_SCALE + 1];
    /**
     * Regular and bold use separate maps because the same string yields differently styled
     * components.
     */
    private static final HashMap<String, Component> CACHE = new HashMap<>(), CACHE_B = new HashMap<>();
    /**
     * -1 means not yet synced; each text helper that reads scale calls syncScale first when it is
     * still negative.
     */
    private static int scale = -1;

    static {
        // Builds one regular and one bold font style per scale, from resources ui_1..ui_8 and
        // ui_bold_1..ui_bold_8.
        for (int s = 1; s <= MAX_SCALE; s++) {
            REG[s] = Style.EMPTY.withFont(
                    new FontDescription.Resource(Identifier.fromNamespaceAndPath("cfgclient", "ui_" + s)));
            BOLD[s] = Style.EMPTY.withFont(
                    new FontDescription.Resource(Identifier.fromNamespaceAndPath("cfgclient", "ui_bold_" + s)));
        }
    }

    /** Sync the text tier to the current GUI scale; clears the component caches on change. */
    public static void syncScale() {
        // Clamps the window's GUI scale into 1..MAX_SCALE, so a scale of 10 uses tier 8 and
        // anything below 1 uses tier 1.
        int s = Math.max(1, Math.min(MAX_SCALE, Minecraft.getInstance().getWindow().getGuiScale()));
        // Cached components carry the old tier's font style, so without clearing, text would keep
        // rendering at the previous scale.
        if (s != scale) {
            scale = s;
            CACHE.clear();
            CACHE_B.clear();
        }
    }

    private static Component cached(HashMap<String, Component> map, Style[] styles, String s) {
        // Lazy sync covers callers that never called syncScale.
        if (scale < 0) syncScale();
        Component c = map.get(s);
        if (c == null) {
            // Once the map holds more than 768 entries it is emptied as a whole rather than
            // evicting single entries, which bounds its size.
            if (map.size() > 768) map.clear();
            // The style is fixed at creation time, which is why syncScale must clear the maps.
            c = Component.literal(s).withStyle(styles[scale]);
            map.put(s, c);
        }
        return c;
    }

    public static Component t(String s) { return cached(CACHE, REG, s); }
    public static Component tb(String s) { return cached(CACHE_B, BOLD, s); }

    /** Colored text at the current tier (not cached). */
    public static Component t(String s, int color) {
        if (scale < 0) syncScale();
        // The mask drops the alpha byte, e.g. 0xFF6D4AFF becomes 0x6D4AFF; a fresh component is
        // built on every call.
        return Component.literal(s).withStyle(REG[scale].withColor(color & 0xFFFFFF));
    }

    private static Font font() { return Minecraft.getInstance().font; }

    /**
     * Measures the styled component, so widths match what text() draws at the current tier.
     */
    public static int w(String s) { return font().width(t(s)); }
    public static int wb(String s) { return font().width(tb(s)); }

    public static void text(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        g.text(font(), t(s), x, y, color, false);
    }

    public static void textB(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        g.text(font(), tb(s), x, y, color, false);
    }

    public static void textC(GuiGraphicsExtractor g, String s, int cx, int y, int color) {
        // Centres on cx: a 30 px label at cx = 100 starts at x = 85.
        g.text(font(), t(s), cx - w(s) / 2, y, color, false);
    }

    public static void textR(GuiGraphicsExtractor g, String s, int rx, int y, int color) {
        // Right-aligns so the text ends at rx.
        g.text(font(), t(s), rx - w(s), y, color, false);
    }

    /** Truncate with a trailing ellipsis to fit {@code max} px. */
    public static String fit(String s, int max) {
        // Fast path; the w call also guarantees scale is synced before REG[scale] is read below.
        if (w(s) <= max) return s;
        // Room for the ellipsis is reserved before searching for the prefix.
        int ell = w("\u2026");
        int lo = 0, hi = s.length();
        while (lo < hi) {                       // longest prefix fitting max-ell
            // Rounding mid up guarantees progress when hi = lo + 1, because the lo = mid branch
            // would otherwise loop forever.
            int mid = (lo + hi + 1) >>> 1;
            int pw = font().width(
                    Component.literal(s.substring(0, mid)).withStyle(REG[scale]));
            if (pw + ell <= max) lo = mid; else hi = mid - 1;
        }
        // lo can be 0, giving just the ellipsis; trailing spaces are stripped so the ellipsis does
        // not follow a gap.
        return s.substring(0, lo).stripTrailing() + "\u2026";
    }

    /** Pixel width of the first {@code n} chars (uncached). */
    public static int prefixWidth(String s, int n) {
        // A non-positive n gives 0, and n beyond the length measures the whole string.
        if (n <= 0) return 0;
        if (scale < 0) syncScale();
        return font().width(
                Component.literal(s.substring(0, Math.min(n, s.length())))
                        .withStyle(REG[scale]));
    }

    /** The configured accent colour (index wraps around the accent list). */
    public static int accent() {
        int i = CfgClient.CONFIG.accent;
        // floorMod keeps negative values in range: -1 maps to index 6, the last entry.
        return ACCENTS[Math.floorMod(i, ACCENTS.length)];
    }

    // ---- shapes -----------------------------------------------------------
    public static final float R = 3f;

    public static void rr(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, int c) {
        Gfx.begin(g);
        Gfx.rrectP(g, Gfx.px(x1), Gfx.px(y1), Gfx.px(x2), Gfx.px(y2), Gfx.px(r), c);
        Gfx.end(g);
    }

    public static void box(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, int fill, int border) {
        Gfx.begin(g);
        int X1 = Gfx.px(x1), Y1 = Gfx.px(y1), X2 = Gfx.px(x2), Y2 = Gfx.px(y2);
        int rp = Gfx.px(r);
        Gfx.boxP(g, X1, Y1, X2, Y2, rp, Gfx.hair(), fill, border);
        Gfx.end(g);
    }

    public static void ring(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, int c) {
        // A fill of 0 has zero alpha, so only the border colour shows.
        box(g, x1, y1, x2, y2, r, 0, c);
    }

    /** Soft drop shadow: four stacked rounded rects offset downwards, outermost lightest. */
    public static void shadow(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, float alpha) {
        Gfx.begin(g);
        int s = Gfx.scale();
        int X1 = Gfx.px(x1), Y1 = Gfx.px(y1), X2 = Gfx.px(x2), Y2 = Gfx.px(y2);
        int rp = Gfx.px(r);
        // Drawn from the widest rect inward so darker inner layers cover lighter outer ones; every
        // layer is also shifted down by 2*s.
        for (int i = 4; i >= 1; i--) {                 // outermost lightest
            int o = i * 2 * s;
            Gfx.rrectP(g, X1 - o, Y1 - o + s * 2,
                          X2 + o, Y2 + o + s * 2, rp + o, Ui.alpha(0x14000000, alpha * (1.4f - i * 0.2f)));
        }
        Gfx.end(g);
    }

    public static void round(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int c) { rr(g, x1, y1, x2, y2, R, c); }
    public static void card(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int fill, int border) {
        box(g, x1, y1, x2, y2, R, fill, border);
    }
    public static void outline(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int c) { ring(g, x1, y1, x2, y2, R, c); }

    /** Draws icon {@code idx} from the icon atlas. */
    public static void icon(GuiGraphicsExtractor g, int idx, float x, float y, float size, int color) {
        Gfx.begin(g);
        Gfx.iconP(g, idx, Gfx.px(x), Gfx.px(y), Gfx.px(size), color);
        Gfx.end(g);
    }

    public static void image(GuiGraphicsExtractor g, int id, NativeImage src, float x, float y, float size) {
        Gfx.begin(g);
        Gfx.imageP(g, id, src, Gfx.px(x), Gfx.px(y), Gfx.px(size));
        Gfx.end(g);
    }

    public static void logo(GuiGraphicsExtractor g, float x, float y, float size) {
        Gfx.begin(g);
        Gfx.logoP(g, Gfx.px(x), Gfx.px(y), Gfx.px(size));
        Gfx.end(g);
    }

    /** Fully rounded fill (radius = half the height). */
    public static void pill(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int c) {
        Gfx.begin(g);
        int Y1 = Gfx.px(y1), Y2 = Gfx.px(y2);
        // Radius is half the device-pixel height, so the ends are semicircles.
        Gfx.rrectP(g, Gfx.px(x1), Y1, Gfx.px(x2), Y2, (Y2 - Y1) / 2, c);
        Gfx.end(g);
    }

    /** 24x12 switch: {@code t} = knob position from off (0) to on (1); the knob
     *  shows a check when on and a cross when off. */
    public static void knobSwitch(GuiGraphicsExtractor g, int x, int y, float t, boolean hover) {
        int a = accent();
        Gfx.begin(g);
        int X = Gfx.px(x), Y = Gfx.px(y);
        // Clearing the low bit rounds an odd height down to even, so H / 2 and the knob inset come
        // out in whole pixels.
        int W = Gfx.px(24f), H = Gfx.px(12f) & ~1;
        // Track fades from grey (lighter when hovered) to the accent as t goes from 0 to 1.
        int track = lerp(hover ? 0xFF4C4560 : 0xFF3A3448, a, t);
        Gfx.rrectP(g, X, Y, X + W, Y + H, H / 2, track);
        // Inset is at least one device pixel.
        int pad = Math.max(1, Math.round(Gfx.scale() * 1.25f));
        int kd = (H - pad * 2) & ~1;
        // The knob slides across the free width W - 2*pad - kd in proportion to t.
        int kx = X + pad + Math.round((W - pad * 2 - kd) * t);
        int ky = Y + pad;
        Gfx.rrectP(g, kx, ky, kx + kd, ky + kd, kd / 2, lerp(0xFFDCD6E8, 0xFFFFFFFF, t));
        // Glyph is 60% of the knob, at least 4 px, and io centres it inside the knob.
        int n = Math.max(4, Math.round(kd * 0.6f));
        int io = (kd - n) / 2;
        if (t > 0.5f) {
            // On very bright accents (luma above 0.85) the check uses INK, otherwise a darkened
            // accent.
            Gfx.iconP(g, I_CHECK, kx + io, ky + io, n, luma(a) > 0.85f ? INK : darker(a));
        } else {
            Gfx.iconP(g, I_CLOSE, kx + io, ky + io, n, 0xFF3A3448);
        }
        Gfx.end(g);
    }

    /** 20x10 pill toggle: {@code t} = knob position / fill level between off and on,
     *  {@code hover} brightens the off state. */
    public static void toggle(GuiGraphicsExtractor g, int x, int y, float t, boolean hover) {
        Gfx.begin(g);
        int X = Gfx.px(x), Y = Gfx.px(y);
        int W = Gfx.px(20f), H = Gfx.px(10f) & ~1;
        Gfx.rrectP(g, X, Y, X + W, Y + H, H / 2, lerp(hover ? 0xFF2E2840 : INK4, accent(), t));
        int pad = Math.max(1, Gfx.scale());
        int kd = H - pad * 2;
        int kx = X + pad + Math.round((W - pad * 2 - kd) * t);
        // The knob switches from TEXT2 to white once t passes the halfway point.
        Gfx.rrectP(g, kx, Y + pad, kx + kd, Y + pad + kd, kd / 2, t > 0.5f ? 0xFFFFFFFF : TEXT2);
        Gfx.end(g);
    }

    /** Generic button: accent-filled when {@code primary}, otherwise a bordered slab;
     *  optional icon ({@code iconIdx >= 0}) left of the centered label. */
    public static void button(GuiGraphicsExtractor g, Font f, int x1, int y1, int x2, int y2,
                              String label, int iconIdx, boolean primary, boolean hover) {
        int a = accent();
        if (primary) box(g, x1, y1, x2, y2, R, hover ? lerp(a, 0xFFFFFFFF, 0.15f) : a, 0);
        else box(g, x1, y1, x2, y2, R, hover ? 0xCC2A2438 : 0xB01D1929, hover ? 0x70CDC0FF : 0x40CDC0FF);
        // Reserves 12 px for an icon: 8 px drawn plus a 4 px gap, matching tx += 12 below.
        int tw = w(label) + (iconIdx >= 0 ? 12 : 0);
        // Centres an 8 px line: y1 = 10, y2 = 30 gives ty = 16.
        int tx = (x1 + x2 - tw) / 2, ty = (y1 + y2 - 8) / 2;
        // Bright accents (luma above 0.6) get dark label text for contrast.
        int col = primary ? (luma(a) > 0.6f ? INK : 0xFFFFFFFF) : TEXT;
        if (iconIdx >= 0) { icon(g, iconIdx, tx, ty, 8f, col); tx += 12; }
        text(g, label, tx, ty, col);
    }

    // ---- colour helpers ---------------------------------------------------
    public static int darker(int c) { return (lerp(c, 0xFF000000, 0.18f)) | 0xFF000000; }
    public static float luma(int c) {
        // Rec. 601 weights on RGB only, giving 0..1; alpha is ignored.
        return (((c >> 16) & 0xFF) * 0.299f + ((c >> 8) & 0xFF) * 0.587f + (c & 0xFF) * 0.114f) / 255f;
    }

    public static int lerp(int a, int b, float t) {
        // Out-of-range t returns an endpoint exactly.
        if (t <= 0) return a;
        if (t >= 1) return b;
        // Unsigned shift keeps the alpha byte from sign-extending; channels truncate, so
        // lerp(0xFF000000, 0xFFFFFFFF, 0.5f) gives 0xFF7F7F7F.
        int aa = a >>> 24, ar = (a >> 16) & 255, ag = (a >> 8) & 255, ab = a & 255;
        int ba = b >>> 24, br = (b >> 16) & 255, bg = (b >> 8) & 255, bb = b & 255;
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    /**
     * Scales the alpha byte by a clamped to 0..1 and keeps RGB: 0x14000000 at 0.6 gives
     * 0x0C000000.
     */
    public static int alpha(int c, float a) { return ((int) ((c >>> 24) * Math.max(0, Math.min(1, a))) << 24) | (c & 0xFFFFFF); }

    /** Point-in-rect hit test (right and bottom edges exclusive). */
    public static boolean in(double mx, double my, int x1, int y1, int x2, int y2) {
        // Exclusive edges stop adjacent rects that share a border from both reporting a hit.
        return mx >= x1 && mx < x2 && my >= y1 && my < y2;
    }

    /** Frame-rate independent exponential approach; snaps to the target when close. */
    public static float approach(float cur, float target, float dtMs, float speed) {
        // k = 1 - e^(-dt*speed/1000): dt = 16 ms at speed 10 gives k ≈ 0.148, so 0 toward 1 moves
        // to about 0.148.
        float k = 1f - (float) Math.exp(-dtMs * speed / 1000f);
        float v = cur + (target - cur) * k;
        // Snapping inside 0.002 lets the value reach the target exactly instead of approaching it
        // forever.
        return Math.abs(target - v) < 0.002f ? target : v;
    }
}
