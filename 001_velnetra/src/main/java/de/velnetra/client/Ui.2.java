package de.velnetra.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** UI design system: palette, text, geometry and colour helpers. */
public final class Ui {
    private Ui() {}

    // ---- Palette: violet ink with accent colours ----
    public static final int INK   = 0xFF0B0A10;   // overlay backdrop
    public static final int INK1  = 0xFF100E17;   // panel
    public static final int INK2  = 0xFF15121E;   // card
    public static final int INK3  = 0xFF1C1828;   // raised / hover
    public static final int INK4  = 0xFF252036;   // track / interactive element
    public static final int HAIR  = 0x18CDC0FF;   // shared hairline
    public static final int HAIR2 = 0x2ACDC0FF;
    public static final int HAIR3 = 0x48CDC0FF;
    public static final int TEXT  = 0xFFF2EFFA;
    public static final int TEXT2 = 0xFFB3ACC6;
    public static final int TEXT3 = 0xFF7C758F;
    public static final int VIOLET    = 0xFF6D4AFF;
    public static final int VIOLET2   = 0xFF8466FF;
    public static final int VIOLET_HI = 0xFFA891FF;
    public static final int LILAC     = 0xFFDCD2FF;
    // Fixed system colours (independent of the accent) for ok / warn / error.
    public static final int OK    = 0xFF5FE0A0;
    public static final int WARN  = 0xFFFFC764;
    public static final int ERR   = 0xFFFF6B8A;

    // ---- Accent colour --------------------------------------------------------
    public static final int[] ACCENTS = {
            0xFFA891FF, 0xFF8466FF, 0xFFDCD2FF, 0xFFFF7AD9, 0xFF5FD7FF, 0xFF5FE0A0, 0xFFFFFFFF
    };

    public static int accent() {
        // floorMod keeps a stored index that is negative or too large inside the palette, e.g. -1
        // selects the last entry.
        return ACCENTS[Math.floorMod(CfgClient.CONFIG.accent, ACCENTS.length)];
    }

    // ---- Shared sprite atlas icons.png --------------------
    public static final Identifier ICONS = Identifier.fromNamespaceAndPath("cfgclient", "textures/gui/icons.png");
    // Brand mark.
    public static final Identifier LOGO = Identifier.fromNamespaceAndPath("cfgclient", "textures/gui/logo.png");
    public static final int I_FPS = 0, I_CPS = 1, I_COORDS = 2, I_COMPASS = 3, I_PING = 4, I_CLOCK = 5,
            I_ARMOR = 6, I_KEYS = 7, I_SPEED = 8, I_BIOME = 9, I_SPRINT = 10, I_ZOOM = 11, I_SUN = 12,
            I_FLAG = 13, I_PLUS = 14, I_EDIT = 15, I_TRASH = 16, I_EYE = 17, I_EYE_OFF = 18,
            I_CLOSE = 19, I_GEAR = 20, I_GRID = 21, I_SEARCH = 22, I_MOVE = 23, I_CHECK = 24,
            I_HERE = 25, I_PERSON = 26, I_CHEV = 27, I_MENU = 28, I_STAR = 29;

    // ---- Text in the custom UI fonts -----------------------------------------------
    // Components are cached per GUI scale step (1..8); the caches are cleared
    // whenever that step changes.
    private static final int MAX_SCALE = 8;
    /**
     * Indexed directly by GUI scale 1..8; slot 0 stays null.
     */
    private static final net.minecraft.network.chat.Style[] REG = new net.minecraft.network.chat.Style[MAX_SCALE + 1];
    private static final net.minecraft.network.chat.Style[] BOLD = new net.minecraft.network.chat.Style[MAX_SCALE + 1];
    /** Bounded component caches. */
    private static final java.util.HashMap<String, net.minecraft.network.chat.Component> CACHE = new java.util.HashMap<>();
    private static final java.util.HashMap<String, net.minecraft.network.chat.Component> CACHE_B = new java.util.HashMap<>();
    /**
     * -1 means not yet synced; the text helpers call syncScale lazily on first use.
     */
    private static int scale = -1;
    /** Default corner radius in GUI units. */
    public static final float R = 3.0F;

    static {
        for (int s = 1; s <= MAX_SCALE; s++) {
            REG[s] = net.minecraft.network.chat.Style.EMPTY.withFont(
                    new net.minecraft.network.chat.FontDescription.Resource(
                            Identifier.fromNamespaceAndPath("cfgclient", "ui_" + s)));
            BOLD[s] = net.minecraft.network.chat.Style.EMPTY.withFont(
                    new net.minecraft.network.chat.FontDescription.Resource(
                            Identifier.fromNamespaceAndPath("cfgclient", "ui_bold_" + s)));
        }
    }

    /** Re-reads the GUI scale and clears the caches when it changed. */
    public static void syncScale() {
        // Scale is clamped to 1..8 so it always indexes a filled style slot.
        int s = Math.max(1, Math.min(MAX_SCALE, net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScale()));
        // Cached components carry the font for one scale step, so both caches must be dropped
        // whenever the step changes.
        if (s != scale) { scale = s; CACHE.clear(); CACHE_B.clear(); }
    }

    private static net.minecraft.network.chat.Component cached(
            java.util.HashMap<String, net.minecraft.network.chat.Component> map,
            net.minecraft.network.chat.Style[] styles, String s) {
        if (scale < 0) syncScale();
        var c = map.get(s);
        if (c == null) {
            // The whole map is cleared after more than 768 entries, keeping memory bounded at the
            // cost of rebuilding common strings.
            if (map.size() > 768) map.clear();
            c = net.minecraft.network.chat.Component.literal(s).withStyle(styles[scale]);
            map.put(s, c);
        }
        return c;
    }

    /** UI text with the regular UI face. */
    public static net.minecraft.network.chat.Component t(String s) { return cached(CACHE, REG, s); }
    /** UI text with the bold UI face. */
    public static net.minecraft.network.chat.Component tb(String s) { return cached(CACHE_B, BOLD, s); }

    /** Uncached text — for dynamic strings (FPS, coordinates) that would otherwise
     *  flood the caches with one-time entries. */
    public static net.minecraft.network.chat.Component t(String s, int color) {
        if (scale < 0) syncScale();
        // Colour alpha is cleared so only the RGB goes into the text style.
        return net.minecraft.network.chat.Component.literal(s).withStyle(REG[scale].withColor(color & 0x00FFFFFF));
    }

    private static net.minecraft.client.gui.Font font() { return net.minecraft.client.Minecraft.getInstance().font; }
    public static int w(String s) { return font().width(t(s)); }
    public static int wb(String s) { return font().width(tb(s)); }

    public static void text(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        g.text(font(), t(s), x, y, color, false);
    }
    public static void textB(GuiGraphicsExtractor g, String s, int x, int y, int color) {
        g.text(font(), tb(s), x, y, color, false);
    }
    public static void textC(GuiGraphicsExtractor g, String s, int cx, int y, int color) {
        g.text(font(), t(s), cx - w(s) / 2, y, color, false);
    }
    public static void textR(GuiGraphicsExtractor g, String s, int rx, int y, int color) {
        g.text(font(), t(s), rx - w(s), y, color, false);
    }

    /** Truncate text to the pixel width available with an ellipsis. */
    public static String fit(String s, int max) {
        if (w(s) <= max) return s;
        int ell = w("\u2026");
        // Binary search over prefix lengths for the longest one that still fits together with the
        // ellipsis.
        int lo = 0, hi = s.length();
        while (lo < hi) {
            // Upper midpoint so lo = mid always advances and the loop ends; >>> avoids sign
            // overflow.
            int mid = (lo + hi + 1) >>> 1;
            var sub = net.minecraft.network.chat.Component.literal(s.substring(0, mid)).withStyle(REG[scale]);
            if (font().width(sub) + ell <= max) lo = mid; else hi = mid - 1;
        }
        // Trailing spaces are dropped so the ellipsis sits right against the last visible
        // character.
        return s.substring(0, lo).stripTrailing() + "\u2026";
    }

    /** Pixel width of the first {@code n} characters — for caret / selection
     *  positioning that has to match the rendered (scaled) text exactly. */
    public static int prefixWidth(String s, int n) {
        if (n <= 0) return 0;
        if (scale < 0) syncScale();
        return font().width(net.minecraft.network.chat.Component.literal(s.substring(0, Math.min(n, s.length())))
                .withStyle(REG[scale]));
    }

    // ---- Geometry in GUI units, drawn in physical pixels via Gfx -------
    /** Rounded-rect fill in GUI units. */
    public static void rr(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, int c) {
        Gfx.begin(g); Gfx.rrectP(g, Gfx.px(x1), Gfx.px(y1), Gfx.px(x2), Gfx.px(y2), Gfx.px(r), c); Gfx.end(g);
    }

    /** Rounded box with hairline border. */
    public static void box(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, int fill, int border) {
        Gfx.begin(g);
        // All edges and the radius are converted to physical pixels once, so the border and fill
        // share the same pixel grid.
        int X1 = Gfx.px(x1), Y1 = Gfx.px(y1), X2 = Gfx.px(x2), Y2 = Gfx.px(y2), rp = Gfx.px(r);
        Gfx.boxP(g, X1, Y1, X2, Y2, rp, Gfx.hair(), fill, border);
        Gfx.end(g);
    }

    /** Rounded hairline outline in GUI units. */
    public static void ring(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, int c) {
        box(g, x1, y1, x2, y2, r, 0, c);
    }

    /** Soft drop shadow below a GUI-unit rect. */
    public static void shadow(GuiGraphicsExtractor g, float x1, float y1, float x2, float y2, float r, float alpha) {
        Gfx.begin(g);
        int s = Gfx.scale();
        int X1 = Gfx.px(x1), Y1 = Gfx.px(y1), X2 = Gfx.px(x2), Y2 = Gfx.px(y2), rp = Gfx.px(r);
        for (int i = 4; i >= 1; i--) {
            // Four layers, widest first, each 2 GUI units further out and moved 2 units down;
            // inner layers get more alpha, e.g. i=1 gets 1.2 times alpha.
            int o = i * 2 * s;
            Gfx.rrectP(g, X1 - o, Y1 - o + s * 2, X2 + o, Y2 + o + s * 2, rp + o, alpha(0x14000000, alpha * (1.4f - i * 0.2f)));
        }
        Gfx.end(g);
    }

    /** Rounded fill, card and outline with the default radius. */
    public static void round(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int c) {
        rr(g, x1, y1, x2, y2, 3, c);
    }
    public static void card(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int fill, int border) {
        box(g, x1, y1, x2, y2, 3, fill, border);
    }
    public static void outline(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int c) {
        ring(g, x1, y1, x2, y2, 3, c);
    }

    /** Icon from the shared sprite sheet at fractional position — physical pixels. */
    public static void icon(GuiGraphicsExtractor g, int idx, float x, float y, float size, int color) {
        Gfx.begin(g); Gfx.iconP(g, idx, Gfx.px(x), Gfx.px(y), Gfx.px(size), color); Gfx.end(g);
    }

    /** Brand mark at fractional position. */
    public static void logo(GuiGraphicsExtractor g, float x, float y, float size) {
        Gfx.begin(g); Gfx.logoP(g, Gfx.px(x), Gfx.px(y), Gfx.px(size)); Gfx.end(g);
    }

    /** Full pill (radius = half height). */
    public static void pill(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int c) {
        Gfx.begin(g);
        int Y1 = Gfx.px(y1), Y2 = Gfx.px(y2);
        Gfx.rrectP(g, Gfx.px(x1), Y1, Gfx.px(x2), Y2, (Y2 - Y1) / 2, c);
        Gfx.end(g);
    }

    /** 24x12 knob switch in GUI units — t 0..1, hover glow; icon on the knob. */
    public static void knobSwitch(GuiGraphicsExtractor g, int x, int y, float t, boolean hover) {
        int a = accent();
        Gfx.begin(g);
        // Height is forced even so H / 2 is a whole radius and the track ends are true
        // semicircles.
        int X = Gfx.px(x), Y = Gfx.px(y), W = Gfx.px(24f), H = Gfx.px(12f) & ~1;
        int track = lerp(hover ? 0xFF4C4560 : 0xFF3A3448, a, t);
        Gfx.rrectP(g, X, Y, X + W, Y + H, H / 2, track);
        // Padding is at least one physical pixel; knob diameter is also kept even so its radius
        // stays whole.
        int pad = Math.max(1, Math.round(Gfx.scale() * 1.25f)), kd = (H - pad * 2) & ~1;
        // t moves the knob from the left pad (0) to the right pad (1) across the remaining track
        // width.
        int kx = X + pad + Math.round((W - pad * 2 - kd) * t), ky = Y + pad;
        Gfx.rrectP(g, kx, ky, kx + kd, ky + kd, kd / 2, lerp(0xFFDCD6E8, 0xFFFFFFFF, t));
        // Icon on the knob (check when on, cross when off) in matching contrast —
        // fixed ink on a bright accent, otherwise a darker variant of the accent.
        int n = Math.max(4, Math.round(kd * 0.6f)), io = (kd - n) / 2;
        // Only very bright accents (luma above 0.85) get fixed ink; darker accents get their own
        // 18% darker shade.
        if (t > 0.5f) Gfx.iconP(g, I_CHECK, kx + io, ky + io, n, luma(a) > 0.85f ? INK : darker(a));
        else Gfx.iconP(g, I_CLOSE, kx + io, ky + io, n, 0xFF3A3448);
        Gfx.end(g);
    }

    /** 20x10 toggle in GUI units — t 0..1, hover glow. */
    public static void toggle(GuiGraphicsExtractor g, int x, int y, float t, boolean hover) {
        Gfx.begin(g);
        int X = Gfx.px(x), Y = Gfx.px(y), W = Gfx.px(20f), H = Gfx.px(10f) & ~1;
        Gfx.rrectP(g, X, Y, X + W, Y + H, H / 2, lerp(hover ? 0xFF2E2840 : 0xFF252036, accent(), t));
        int pad = Math.max(1, Gfx.scale()), kd = H - pad * 2;
        int kx = X + pad + Math.round((W - pad * 2 - kd) * t);
        Gfx.rrectP(g, kx, Y + pad, kx + kd, Y + pad + kd, kd / 2, t > 0.5f ? 0xFFFFFFFF : 0xFFB3ACC6);
        Gfx.end(g);
    }

    /** Button with hover, optionally primary in the accent colour; text in GUI units. */
    public static void button(GuiGraphicsExtractor g, net.minecraft.client.gui.Font f, int x1, int y1, int x2, int y2,
                              String label, int iconIdx, boolean primary, boolean hover) {
        int a = accent();
        if (primary) {
            box(g, x1, y1, x2, y2, 3, hover ? lerp(a, 0xFFFFFFFF, 0.15f) : a, 0);
        } else {
            box(g, x1, y1, x2, y2, 3, hover ? 0xCC2A2438 : 0xB01D1929, hover ? 0x70CDC0FF : 0x40CDC0FF);
        }
        // Content width includes 12 units for an icon plus gap; text is vertically centred
        // assuming an 8-unit line.
        int tw = w(label) + (iconIdx >= 0 ? 12 : 0), tx = (x1 + x2 - tw) / 2, ty = (y1 + y2 - 8) / 2;
        // Primary buttons switch to dark ink when the accent is bright enough (luma above 0.6).
        int col = primary ? (luma(a) > 0.6f ? INK : 0xFFFFFFFF) : TEXT;
        if (iconIdx >= 0) { icon(g, iconIdx, tx, ty, 8, col); tx += 12; }
        text(g, label, tx, ty, col);
    }

    // ---- Colour maths ---------------------------------------------------------------
    /** Darkens a colour 18%. */
    public static int darker(int c) { return lerp(c, 0xFF000000, 0.18f) | 0xFF000000; }
    /** Relative luminance 0..1 — decides dark vs light contrast on an accent fill. */
    public static float luma(int c) { return (((c >> 16) & 0xFF) * 0.299f + ((c >> 8) & 0xFF) * 0.587f + (c & 0xFF) * 0.114f) / 255f; }

    public static int lerp(int a, int b, float t) {
        // Values of t outside 0..1 are clamped to the end colours, so channels can never wrap.
        if (t <= 0) return a; if (t >= 1) return b;
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
                | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }
    /**
     * Only the alpha channel is scaled, by a clamped factor; e.g. 0x14000000 at 0.5 becomes
     * 0x0A000000.
     */
    public static int alpha(int c, float a) { return ((int) ((c >>> 24) * Math.max(0, Math.min(1, a))) << 24) | (c & 0x00FFFFFF); }
    /**
     * Half-open hit test: the right and bottom edges are outside.
     */
    public static boolean in(double mx, double my, int x1, int y1, int x2, int y2) { return mx >= x1 && mx < x2 && my >= y1 && my < y2; }

    /** Frame-rate-independent approach: eased exponential pull. */
    public static float approach(float cur, float target, float dtMs, float speed) {
        // Fraction of the gap closed in dtMs; equal elapsed time gives the same result whatever
        // the frame rate, e.g. 100 ms at speed 10 closes about 63%.
        float k = 1 - (float) Math.exp(-dtMs * speed / 1000f);
        float v = cur + (target - cur) * k;
        // Snaps onto the target once within 0.002 so the animation ends exactly instead of
        // approaching forever.
        return Math.abs(target - v) < 0.002f ? target : v;
    }
}
