package de.velnetra.client.gui;

import de.velnetra.client.CfgClient;
import de.velnetra.client.CfgConfig;
import de.velnetra.client.Gfx;
import de.velnetra.client.Module;
import de.velnetra.client.Packs;
import de.velnetra.client.SelfTest;
import de.velnetra.client.Ui;
import de.velnetra.client.waypoint.WaypointBackend;
import de.velnetra.client.waypoint.Waypoints;
import de.velnetra.core.L;
import de.velnetra.core.packs.PackFiles;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import com.mojang.blaze3d.platform.cursor.CursorTypes;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.world.entity.player.PlayerSkin;
import com.mojang.blaze3d.platform.InputConstants;

/**
 * Main menu: a header (logo, tab strip, account pill, keybinds button, search, close) above a
 * tabbed content area for Mods, Waypoints, Packs and Settings.
 */
public final class CfgMenuScreen extends Screen {
  private static final int ROW_H = 18;

  private static final int PANEL     = 0xE2131019;
  private static final int BTN       = 0xA80B0911;
  private static final int BTN_HOV   = 0xD01E1A2A;
  private static final int PROFILE   = 0xFF8B5CFF;
  private static final int TILE      = 0x9C1A1622;
  private static final int TILE_HOV  = 0xC4221D2D;
  private static final int TILE_BORDER = 0x2EFFFFFF;

  /** Top tabs; labels are translated through {@link L}. */
  private enum Tab {
    MODS("Mods", Ui.I_GRID), WAYPOINTS("Waypoints", Ui.I_FLAG), PACKS("Packs", Ui.I_PACKS), SETTINGS("Einstellungen", Ui.I_GEAR);
    final String label;
    /** Icon shown instead of the label when the tabs are too narrow for text. */
    final int icon;
    Tab(String label, int icon) { this.label = label; this.icon = icon; }
  }

  /** The last open tab, remembered for the session (reopening the menu returns to it). */
  private static Tab lastTab = Tab.MODS;

  // ── build / credit strings ───────────────────────────────────────────────────────────────────
  /** e.g. "CFG Client <version> · Minecraft <version>", shown bottom-right of Settings. */
  private static final String FOOTER = "CFG Client " + version("cfgclient") + " \u00b7 Minecraft "
      + version("minecraft");

  private static String version(String id) {
    return FabricLoader.getInstance().getModContainer(id)
        .map(m -> m.getMetadata().getVersion().getFriendlyString()).orElse("");
  }

  /** Zoom presets: FOV value + the label shown on its button. */
  private static final int[] ZOOM_FOV = {35, 23, 18, 12};
  private static final String[] ZOOM_LABEL = {"2\u00D7", "3\u00D7", "4\u00D7", "6\u00D7"};

  /** Filter rail rows: all, active, then one row per module category. */
  private static final String[] FILTER_LABEL = {"Alle", "Aktiv", "HUD", "Gameplay", "Grafik"};
  /** Atlas icon per filter row: All, Active, then the categories' own icons. */
  private static final int[] FILTER_ICON = {Ui.I_GRID, Ui.I_STAR, Module.Category.HUD.icon,
      Module.Category.GAMEPLAY.icon, Module.Category.GRAFIK.icon};

  private static final int SIDE_W = 88;

  private Tab tab = lastTab;

  /** Module filter: 0 = all, 1 = active, 2 and up = category ordinal + 2 (see {@link #FILTER_LABEL}). */
  private static int filter;
  private String search = "";

  private int px, py, pw, ph;
  private int bx1, by1, bx2, by2;
  private int tabY;
  /** Account pill geometry + its label, truncated once per layout. */
  private int profX, profW;
  /** Right header group: keybinds button, search field and the close button. */
  private int menuX, sfX, sfW, closeX;
  /** Content region known at layout time: modules size TILES to it, and the empty state centers on it. */
  private int gx1, gy1, gx2;
  /** True when tabs render icon-only, with the label as a hover tooltip. */
  private boolean compactTabs;
  private final int[] tabX = new int[Tab.values().length];
  private final int[] tabW = new int[Tab.values().length];
  private String profLabel = "";
  /** Entrance animation start. */
  private final long openedAt = System.nanoTime();
  /** Language version last laid out for; a live language change rebuilds widgets and centering once. */
  private int langSeen = L.version;
  /** Wall-clock delta for frame-rate independent motion. */
  private long lastFrame = System.nanoTime();
  /** Position and width of the morphing highlight under the active tab. */
  private float inkX = -1, inkW;
  /** Smooth-scroll offset (px). Wheel sets the target, every tab's content approaches it. */
  private float scroll, scrollTarget;
  /** Clamp for the current tab, recomputed as its content size changes. */
  private int maxScroll;
  private boolean hand;
  private PlayerSkin skin;
  private String name;

  /** Modules passing the current filter and search (rebuilt when {@link #modsDirty} is set). */
  private final List<Module> mods = new ArrayList<>();
  /** Set by every action that changes which modules pass (filter, search, a toggle under Aktiv). */
  private boolean modsDirty = true;

  /** Reflective handle to the text box's private selection anchor. */
  private static Field highlightField;

  /** All live input fields, for focus handling. */
  private final List<TextField> fields = new ArrayList<>();

  /** Mods-tab search field and the waypoint editor inputs (null while not shown). */
  private TextField searchField;
  private TextField nameField, xField, yField, zField;

  private static final class TextField {
    final EditBox box;
    final int x, y, w, pad;
    final String hint;
    /** Persistent horizontal scroll offset (px) so the caret converts to pixels directly. */
    int offset;

    TextField(EditBox box, int x, int y, int w, int pad, String hint) {
      this.box = box;
      this.x = x;
      this.y = y;
      this.w = w;
      this.pad = pad;
      this.hint = hint;
    }
  }

  // ── Waypoints tab / inline editor ──
  private List<WaypointBackend.Wp> wps = new ArrayList<>();
  private long wpsAt;
  private WaypointBackend.Wp editing;
  private boolean creating;
  private int editColor;
  private String editError;
  /** Two-clicks-to-delete: the row armed for deletion and its expiry. */
  private WaypointBackend.Wp confirmDelete;
  private long confirmUntil;
  /** Editor inputs carried across widget rebuilds. */
  private String keptName, keptX, keptY, keptZ;


  public CfgMenuScreen() { super(Component.literal("CFG Client")); }

  // ── Animation system (one switch, one epoch, additive only) ─────────────────────────────────
  private boolean anim() { return CfgClient.CONFIG.animations; }
  /** True while the waypoint editor is open; it then takes all mouse and key input. */
  private boolean overlay() { return tab == Tab.WAYPOINTS && (editing != null || creating); }

  @Override
  protected void init() {
    Ui.syncScale();
    name = minecraft.getUser().getName();
    skin = loadSkin();

    pw = Math.min(470, width - 12);
    ph = Math.min(272, height - 12);
    px = (width - pw) / 2;
    py = (height - ph) / 2;
    bx1 = px + 6;
    bx2 = px + pw - 6;
    tabY = py + 23;
    by1 = tabY + ROW_H + 6;
    by2 = py + ph - 6;

    // One pill rides the tab row: tabs (left), account (middle), search + menu (right).
    closeX = px + pw - 21;
    // Search scales with the panel, capped so the center keeps room.
    sfW = Math.max(70, Math.min(124, pw / 4));
    sfX = bx2 - sfW;
    menuX = sfX - 4 - ROW_H;
    layoutTabs(menuX - 6 - bx1);
    // Fit to the pill minus 24 px, the room for the avatar and padding, with at least 10 px. The
    // full name is then shown as a tooltip whenever this label was shortened.
    profLabel = Ui.fit(name, Math.max(10, profW - 24));
    // Snap the accent ink under the active tab.
    inkX = tabX[tab.ordinal()]; inkW = tabW[tab.ordinal()];

    // Content region of the Mods grid.
    gx1 = bx1 + SIDE_W + 6;
    gy1 = by1;
    gx2 = bx2 - 7;

    // init also runs on resize and language changes: capture field contents before re-creating them.
    if (searchField != null) search = searchField.box.getValue();
    if (nameField != null) {
      keptName = nameField.box.getValue();
      keptX = xField.box.getValue();
      keptY = yField.box.getValue();
      keptZ = zField.box.getValue();
    }

    fields.clear();
    // The inputs are recreated from scratch on each init. The waypoint editor fields exist only
    // while overlay() is true, and the search field only on the Mods tab.
    nameField = xField = yField = zField = searchField = null;
    if (tab == Tab.MODS) {
      searchField = textField(sfX, tabY, sfW, 18, 32, search, L.t("Suchen…"));
      searchField.box.setResponder(v -> { search = v; scrollTarget = 0; modsDirty = true; });
    }
    if (overlay()) {
      // Editor geometry mirrors drawEditor: name field, then X/Y/Z and a narrow Hier button.
      int cw = 284, cx = editorX(), cy = editorY();
      nameField = textField(cx + 12, cy + 40, cw - 24, 5, 32, keptName, L.t("Name"));
      // Three coordinate fields share the width left after the 12 px side margins, the 54 px Hier
      // button and two 6 px gaps. At cw = 284 this gives (284 - 24 - 54 - 12) / 3 = 64 px each.
      // drawEditor repeats this formula, so the two must change together.
      int fw = (cw - 24 - 54 - 12) / 3;
      xField = textField(cx + 12, cy + 80, fw, 5, 9, keptX, "X");
      yField = textField(cx + 12 + fw + 6, cy + 80, fw, 5, 9, keptY, "Y");
      zField = textField(cx + 12 + (fw + 6) * 2, cy + 80, fw, 5, 9, keptZ, "Z");
      focus(nameField);
    }
    // The next grid draw must rebuild the module list.
    modsDirty = true;
  }

  /**
   * Lays the top strip out for the given width: equal tabs while every label fits, otherwise the
   * widest or natural label widths, and icons only when even those can't fit. The account pill gets
   * the remaining room (at least {@code profMin} in the text layouts).
   */
  private void layoutTabs(int avail) {
    Tab[] ts = Tab.values();
    int n = ts.length, gap = 4, profMin = 44;
    int[] nat = new int[n];
    int sum = 0, max = 0;
    for (Tab t : ts) {
      int w = Ui.w(L.t(t.label)) + 12;
      nat[t.ordinal()] = w; sum += w; max = Math.max(max, w);
    }
    // The account slot counts as one more tab, so n tabs plus the pill split the width. With avail
    // = 300 and 4 tabs: (300 - 16) / 5 = 56 px each.
    int equal = (avail - n * gap) / (n + 1); // n equal tabs + the account slot
    compactTabs = false;
    int[] w = new int[n];
    if (max <= equal) {
      for (int i = 0; i < n; i++) w[i] = equal;
    } else if (n * max + profMin + n * gap <= avail) {
      for (int i = 0; i < n; i++) w[i] = max;
    } else if (sum + profMin + n * gap <= avail) {
      // Integer division can leave a few pixels unused. Those pixels go to the pill through profW
      // below.
      int extra = (avail - n * gap - profMin - sum) / n;
      for (int i = 0; i < n; i++) w[i] = nat[i] + extra;
    } else {
      // Text cannot fit: equal-width icon tabs so the labels never overlap.
      compactTabs = true;
      for (int i = 0; i < n; i++) w[i] = equal;
    }
    int xx = bx1;
    for (int i = 0; i < n; i++) { tabX[i] = xx; tabW[i] = w[i]; xx += w[i] + gap; }
    profX = xx;
    // The pill takes whatever remains up to bx1 + avail. In the first and compact layouts this is
    // about one equal slot, and it can fall below profMin.
    profW = (bx1 + avail) - xx;
  }


  /** Creates and registers an input field. */
  private TextField textField(int x, int y, int w, int pad, int max, String value, String hint) {
    EditBox b = new EditBox(font, x, y, w, 18, Component.empty());
    b.setBordered(false);
    b.setMaxLength(max);
    if (value != null) b.setValue(value);
    addWidget(b);
    TextField f = new TextField(b, x, y, w, pad, hint);
    fields.add(f);
    return f;
  }

  private void focus(TextField f) { setFocused(f == null ? null : f.box); }

  /** Tab change with a single click point and keyboard focus cleanup. */
  private void switchTab(Tab t) {
    if (t == this.tab) return;
    lastTab = t;
    this.tab = t;
    // Fresh scroll on every tab switch.
    scrollTarget = 0; scroll = 0;
    // Leaving a tab also discards an open waypoint editor, because overlay() depends on the tab.
    editing = null;
    creating = false;
    // Clear focus before the rebuild so no stale widget stays focused.
    clearFocus();
    if (t == Tab.PACKS) refreshPacks(true);
    // The rebuild snaps the ink; keep it so a tab switch animates instead.
    float keepX = inkX, keepW = inkW;
    rebuildWidgets();
    inkX = keepX; inkW = keepW;
    click();
  }

  private void click() {
    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
  }

  /** Skin from the player list entry when connected, otherwise the default skin for the profile. */
  private PlayerSkin loadSkin() {
    LocalPlayer p = minecraft.player;
    if (p != null && minecraft.getConnection() != null) {
      PlayerInfo info = minecraft.getConnection().getPlayerInfo(p.getUUID());
      if (info != null) return info.getSkin();
    }
    return DefaultPlayerSkin.get(minecraft.getGameProfile());
  }

  @Override public boolean isPauseScreen() { return false; }

  /** Dark gradient backdrop, faded in with the entrance animation. */
  @Override
  public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
    // Fades in over 120 ms. The panel scale in the render method uses 150 ms.
    float a = anim() ? Math.min(1.0F, (System.nanoTime() - openedAt) / 120_000_000F) : 1.0F;
    g.fillGradient(0, 0, width, height, Ui.alpha(0x50060509, a), Ui.alpha(0x900B0A10, a));
  }

  // ── Rendering ───────────────────────────────────────────────────────────────────────────────

  @Override
  public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
    Ui.syncScale(); // a live zoom rescales without reopening; no-op when already current
    long now = System.nanoTime();
    // Frame delta in ms, capped at 100 so a stall does not make the eased values jump all the way
    // at once.
    float dt = Math.min(100.0F, (now - lastFrame) / 1_000_000F);
    lastFrame = now;
    // hand is reset every frame and set by hover() hits. After drawing, a set value switches the
    // cursor.
    hand = false;
    // A language change alters label widths, so the layout and widgets are rebuilt once per
    // change.
    if (L.version != langSeen) { langSeen = L.version; rebuildWidgets(); }
    boolean ov = overlay();
    // Entrance: one eased 0.15 s scale about the center.
    float en = anim() ? Math.min(1.0F, (now - openedAt) / 150_000_000F) : 1.0F;
    // Ease-out cubic: e = 1 - (1 - en)^3. At en = 0.5 this gives 0.875.
    float e = 1.0F - (1.0F - en) * (1.0F - en) * (1.0F - en); // ease-out cubic
    boolean pushed = e < 1.0F;
    if (pushed) {
      // Scales from 0.96 up to 1.0 about the screen centre, with a 6 px rise while it runs. The
      // matrix is pushed only while e < 1.
      float s = 0.96F + 0.04F * e;
      g.pose().pushMatrix();
      g.pose().translate(width / 2.0F, height / 2.0F + (1.0F - e) * 6);
      g.pose().scale(s, s);
      g.pose().translate(-width / 2.0F, -height / 2.0F);
    }
    // An open editor is a modal overlay: nothing behind it reacts to hover.
    int hmx = ov ? -1 : mx, hmy = ov ? -1 : my;
    drawFrame(g, hmx, hmy, dt);
    switch (tab) {
      case MODS -> drawMods(g, hmx, hmy, dt);
      case WAYPOINTS -> drawWaypoints(g, hmx, hmy, dt);
      case PACKS -> drawPacks(g, hmx, hmy, dt);
      case SETTINGS -> drawSettings(g, hmx, hmy, dt);
      default -> {}
    }
    // The editor is drawn last so it sits on top, and inside the pushed matrix so it animates
    // together with the panel.
    if (ov) drawEditor(g, mx, my);
    if (pushed) g.pose().popMatrix();
    if (hand) g.requestCursor(CursorTypes.POINTING_HAND);
    Gfx.flush(); // commit the batched drawing

    // Render cost, measured only while the click self-test runs.
    if (SelfTest.CLICK) { dbgNanos += System.nanoTime() - now; dbgFrames++; }
  }

  /** Render cost accumulated while the click self-test runs. */
  public static long dbgNanos, dbgFrames;
  /** Render cost of a seed tab, read by the ores self-test; this menu has none, so both stay 0. */
  public static long dbgSeedNanos, dbgSeedFrames;
  /** Packs tab shows datapacks instead of resourcepacks. */
  private static boolean dpView;

  private boolean hover(int mx, int my, int x1, int y1, int x2, int y2) {
    boolean h = Ui.in(mx, my, x1, y1, x2, y2);
    if (h) hand = true;
    return h;
  }

  /** Readable text/icon color over a given accent fill (light accents get dark text). */
  private static int onAccent(int a) { return Ui.luma(a) > 0.60F ? Ui.INK : 0xFFFFFFFF; }

  // ── Frame, header + tab strip ───────────────────────────────────────────────────────────────

  private void drawFrame(GuiGraphicsExtractor g, int mx, int my, float dt) {
    int a = Ui.accent();
    Ui.shadow(g, px, py, px + pw, py + ph, 6, 1);
    Ui.box(g, px, py, px + pw, py + ph, 6, PANEL, 0x26FFFFFF);

    // Brand lockup: the leaf in its own 15px slot, then the caption.
    Ui.logo(g, px + 7, py + 3.5F, 15);
    Ui.textB(g, "CFG", px + 27, py + 7, Ui.TEXT);
    Ui.textB(g, "CLIENT", px + 30 + Ui.wb("CFG"), py + 7, a);

    // Close button on the right edge; tinted red only on hover.
    boolean hc = hover(mx, my, closeX, py + 4, closeX + 15, py + 19);
    Ui.box(g, closeX, py + 4, closeX + 15, py + 19, 3, hc ? 0x40FF6B8A : 0, hc ? Ui.ERR : 0x59FFFFFF);
    Ui.icon(g, Ui.I_CLOSE, closeX + 3.5F, py + 7.5F, 8, hc ? Ui.ERR : Ui.TEXT);

    // Tab strip — one morphing accent ink under the active tab.
    int ti = tab.ordinal();
    inkX = anim() ? Ui.approach(inkX, tabX[ti], dt, 20) : tabX[ti];
    inkW = anim() ? Ui.approach(inkW, tabW[ti], dt, 20) : tabW[ti];
    for (Tab t : Tab.values()) {
      int x = tabX[t.ordinal()], w = tabW[t.ordinal()];
      boolean h = t != tab && hover(mx, my, x, tabY, x + w, tabY + ROW_H);
      Ui.box(g, x, tabY, x + w, tabY + ROW_H, 3, h ? BTN_HOV : BTN, h ? 0x66FFFFFF : 0x38FFFFFF);
    }
    // The ink is drawn after all tab boxes but before the labels, so the active label stays
    // readable on top of it.
    Ui.rr(g, inkX, tabY, inkX + inkW, tabY + ROW_H, 3, a);
    for (Tab t : Tab.values()) {
      int x = tabX[t.ordinal()], w = tabW[t.ordinal()];
      int col = t == tab ? onAccent(a) : Ui.TEXT;
      if (compactTabs) {
        // Icon only; the label becomes a tooltip.
        Ui.icon(g, t.icon, x + w / 2F - 4, tabY + 5, 8, col); // same 8px rhythm as the close glyph
        if (Ui.in(mx, my, x, tabY, x + w, tabY + ROW_H)) g.setTooltipForNextFrame(font, Ui.t(L.t(t.label)), mx, my);
      } else {
        Ui.textC(g, L.t(t.label), x + w / 2, tabY + 5, col);
      }
    }

    // Account pill between the tabs and the right header group.
    Ui.rr(g, profX, tabY, profX + profW, tabY + ROW_H, 3, PROFILE);
    Ui.rr(g, profX, tabY, profX + profW, tabY + ROW_H / 2F, 3, 0x1CFFFFFF);
    // Center the avatar+name unit in the pill, keeping at least 4px on the left.
    int cw = 14 + Ui.w(profLabel);
    // If the name and avatar are wider than the pill, (profW - cw) / 2 goes negative, so the 4 px
    // minimum keeps the avatar inside the left edge.
    int cx = profX + Math.max(4, (profW - cw) / 2);
    Ui.rr(g, cx - 1, tabY + 3, cx + 11, tabY + 15, 1.5F, 0x55000000);
    PlayerFaceExtractor.extractRenderState(g, skin, cx, tabY + 4, 10);
    Ui.text(g, profLabel, cx + 14, tabY + 5, 0xFFFFFFFF);
    if (Ui.in(mx, my, profX, tabY, profX + profW, tabY + ROW_H) && !profLabel.equals(name))
      g.setTooltipForNextFrame(font, Ui.t(name), mx, my);

    // Keybinds button: opens the vanilla controls screen.
    boolean hm = hover(mx, my, menuX, tabY, menuX + ROW_H, tabY + ROW_H);
    if (hm) {
      Ui.rr(g, menuX, tabY, menuX + ROW_H, tabY + ROW_H, 3, BTN_HOV);
      g.setTooltipForNextFrame(font, Ui.t(L.t("Tastenbelegung")), mx, my);
    }
    Ui.icon(g, Ui.I_MENU, menuX + 3, tabY + 3, 12, hm ? Ui.TEXT : Ui.TEXT2);

    if (searchField != null) {
      drawField(g, searchField, mx, my);
      if (searchField.box.getValue().isEmpty())
        Ui.icon(g, Ui.I_SEARCH, sfX + sfW - 14, tabY + 5, 8, Ui.TEXT3);
    }
  }

  /** Draws a {@link TextField}: card, clipped value + caret scrolling, selection highlight, placeholder. */
  private void drawField(GuiGraphicsExtractor g, TextField f, int mx, int my) {
    EditBox b = f.box;
    boolean foc = b.isFocused();
    if (Ui.in(mx, my, f.x, f.y, f.x + f.w, f.y + 18)) g.requestCursor(CursorTypes.IBEAM);
    int a = Ui.accent();
    Ui.box(g, f.x, f.y, f.x + f.w, f.y + 18, 3, 0xA0090810, foc ? Ui.alpha(a, 0.85F) : 0x38FFFFFF);

    String v = b.getValue();
    int tx = f.x + f.pad;
    int avail = f.w - f.pad - 6;
    if (v.isEmpty()) {
      if (f.hint != null) Ui.text(g, f.hint, tx, f.y + 5, Ui.TEXT3);
      f.offset = 0;
    }
    // The caret is clamped to the text length, so a caret reported beyond a shortened value cannot
    // index past it.
    int cur = Math.min(b.getCursorPosition(), v.length());
    int caret = Ui.prefixWidth(v, cur);
    // Scroll only as far as needed to keep the caret inside the visible width, in either
    // direction. The offset persists across frames, so the text does not jump.
    if (caret - f.offset > avail) f.offset = caret - avail;
    if (caret < f.offset) f.offset = caret;

    g.enableScissor(f.x + 1, f.y + 1, f.x + f.w - 2, f.y + 17);
    if (!v.isEmpty()) {
      int hl = highlightPos(b, cur); // selection anchor
      if (hl != cur && foc) {
        int s1 = Ui.prefixWidth(v, Math.min(hl, cur));
        int s2 = Ui.prefixWidth(v, Math.max(hl, cur));
        g.fill(tx - f.offset + s1, f.y + 4, tx - f.offset + s2, f.y + 14,
            Ui.alpha(a, 0.45F));
      }
      Ui.text(g, v, tx - f.offset, f.y + 5, Ui.TEXT);
    }
    // Blinks with a 530 ms half-period while focused.
    if (foc && System.currentTimeMillis() / 530 % 2 == 0)
      g.fill(tx - f.offset + caret, f.y + 4, tx - f.offset + caret + 1, f.y + 14, a);
    g.disableScissor();
  }

  /** Text box private selection anchor read by reflection (no accessor). Falls back to the caret. */
  private static int highlightPos(EditBox b, int fallback) {
    try {
      if (highlightField == null) {
        // This is looked up by its source field name. If the lookup fails at runtime, the catch
        // returns the caret and no selection is drawn.
        highlightField = EditBox.class.getDeclaredField("highlightPos");
        highlightField.setAccessible(true);
      }
      // Clamped to the text length, like the caret.
      return Math.min(highlightField.getInt(b), b.getValue().length());
    } catch (Exception e) { return fallback; }
  }

  /** Gives focus to the input under the cursor and selects the caret position nearest the click. */
  private boolean clickField(double mx, double my) {
    for (TextField f : fields) {
      if (!Ui.in(mx, my, f.x, f.y, f.x + f.w, f.y + 18)) continue;
      focus(f);
      String v = f.box.getValue();
      // The click x is taken back through pad and scroll offset, and the nearest character
      // boundary is chosen by pixel distance. That boundary can be 0 through length inclusive.
      double local = mx - (f.x + f.pad - f.offset); // x measured in the text's own coordinates
      int best = 0;
      double bestD = Double.MAX_VALUE;
      for (int i = 0; i <= v.length(); i++) {
        double d = Math.abs(Ui.prefixWidth(v, i) - local);
        if (d < bestD) {
          bestD = d;
          best = i;
        }
      }
      // The caret is set without extending a selection.
      f.box.moveCursorTo(best, false);
      return true;
    }
    return false;
  }

  // ── Mods tab ────────────────────────────────────────────────────────────────────────────────

  private void rebuildMods() {
    modsDirty = false;
    mods.clear();
    // The search matches the translated name or description as a lowercase substring. Leading and
    // trailing spaces are ignored.
    String q = search.trim().toLowerCase();
    CfgConfig c = CfgClient.CONFIG;
    for (Module m : Module.ALL) {
      if (filter == 1 && !c.on(m)) continue; // Aktiv: only what's turned on
      // Filter values from 2 upward map to Module.Category ordinals, so the FILTER_LABEL order
      // past index 1 must follow the category enum order.
      if (filter >= 2 && m.category.ordinal() != filter - 2) continue; // a category
      if (!q.isEmpty()
          && !L.t(m.name).toLowerCase().contains(q)
          && !L.t(m.description).toLowerCase().contains(q)) continue;
      mods.add(m);
    }
  }

  private int sideItemY(int i) { return by1 + 20 + i * 15; }

  private int editY() { return by2 - 20; }

  /** COLUMNS are computed, not fixed: every module gets the SAME tile width, so the grid breathes. */
  private int cols() { return Math.max(2, Math.min(4, (gx2 - gx1 + 5) / 78)); }
  /**
   * Tile width after the gaps, for example (300 - 3 * 5) / 4 = 71.
   */
  private int tileW() { int c = cols(); return (gx2 - gx1 - (c - 1) * 5) / c; }
  /** Tiles scale with slot width. Squarish, clamped to 56..74. */
  private int tileH() { return Math.max(56, Math.min(tileW(), 74)); }

  private void drawMods(GuiGraphicsExtractor g, int mx, int my, float dt) {
    if (modsDirty) rebuildMods();
    int a = Ui.accent();
    CfgConfig c = CfgClient.CONFIG;

    // Left filter rail with a centered caption: All / Active / HUD / Gameplay / Grafik.
    int sx1 = bx1, sx2 = bx1 + SIDE_W;
    String ft = L.t("Filter");
    Ui.textB(g, ft, (sx1 + sx2 - Ui.wb(ft)) / 2, by1 + 6, Ui.TEXT);
    for (int i = 0; i < FILTER_LABEL.length; i++) {
      int y = sideItemY(i);
      boolean sel = filter == i;
      boolean hov = !sel && hover(mx, my, sx1 + 4, y, sx2 - 4, y + ROW_H - 5);
      if (sel) Ui.round(g, sx1 + 4, y, sx2 - 4, y + ROW_H - 5, a);
      else if (hov) Ui.round(g, sx1 + 4, y, sx2 - 4, y + ROW_H - 5, 0x26FFFFFF);
      int col = sel ? onAccent(a) : Ui.TEXT;
      Ui.icon(g, FILTER_ICON[i], sx1 + 8, y + 2.5F, 8, sel ? col : Ui.TEXT2);
      Ui.text(g, Ui.fit(L.t(FILTER_LABEL[i]), 62), sx1 + 20, y + 3, col);
    }
    int ey = editY();
    Ui.button(g, font, sx1 + 5, ey, sx2 - 5, ey + 16,
        Ui.fit(L.t("HUD bearbeiten"), 74), -1, false, hover(mx, my, sx1 + 5, ey, sx2 - 5, ey + 16));

    // Grid: equal-width tiles that FILL the slot. Scrolling is EXPLICIT: a content-aware clamp
    // (a full trailing row is not overflow and produces no dead band), a smoothly eased offset,
    // and a thin bar when content exceeds the viewport.
    int cols = cols(), tw = tileW(), th = tileH();
    int rows = (mods.size() + cols - 1) / cols;
    // The height of rows of tiles minus the trailing gap, compared with the viewport. A grid that
    // fits exactly gives 0.
    maxScroll = Math.max(0, rows * (th + 5) - 5 - (by2 - gy1));
    // Re-clamp each frame, because filtering can shrink the content below the current offset.
    scrollTarget = Math.max(0F, Math.min(maxScroll, scrollTarget));
    scroll = anim() ? Ui.approach(scroll, scrollTarget, dt, 22) : scrollTarget;

    g.enableScissor(gx1, gy1, gx2, by2); // shared scissor instead of per-tile clips
    Module tip = null;
    int sc = Math.round(scroll), iconSize = th >= 66 ? 22 : 18; // icon scales with the tile
    for (int i = 0; i < mods.size(); i++) {
      Module m = mods.get(i);
      int x = gx1 + (i % cols) * (tw + 5), y = gy1 + (i / cols) * (th + 5) - sc;
      // Skip tiles entirely above or below the viewport. The shared scissor trims those that are
      // partly visible.
      if (y > by2 || y + th < gy1) continue; // fully clipped
      boolean on = c.on(m);
      // Only the part of a tile inside the viewport counts for hover, so a tile scrolled under the
      // header does not react.
      boolean hov = my >= gy1 && my < by2 && hover(mx, my, x, y, x + tw, y + th);

      // Per-module eased on/off state; an accent border marks enabled tiles.
      if (m.anim < 0) m.anim = on ? 1f : 0f; // first draw: settle instantly
      m.anim = anim() ? Ui.approach(m.anim, on ? 1f : 0f, dt, 16) : on ? 1f : 0f;

      int border = on ? Ui.alpha(a, hov ? 0.95F : 0.55F) : hov ? 0x5CFFFFFF : TILE_BORDER;
      Ui.box(g, x, y, x + tw, y + th, 3, hov ? TILE_HOV : TILE, border);
      Ui.text(g, Ui.fit(L.t(m.name), tw - 12), x + 6, y + 6, Ui.TEXT);
      Ui.icon(g, m.icon, x + (tw - iconSize) / 2.0F, y + (th - iconSize) / 2.0F + 1, iconSize,
          Ui.lerp(0xFFF4F2FA, a, m.anim * 0.35F));
      // Knob switch, bottom center.
      Ui.knobSwitch(g, x + tw / 2 - 12, y + th - 17, m.anim, hov);
      if (hov) tip = m;
    }
    g.disableScissor();
    if (mods.isEmpty())
      Ui.textC(g, L.t(filter == 1 ? "Noch kein Modul aktiv" : "Kein Modul gefunden"),
          (gx1 + gx2) / 2, (gy1 + by2) / 2, Ui.TEXT3);
    drawScrollbar(g, bx2 - 4, gy1, by2);

    if (tip != null) { // tooltip on top
      List<Component> lines = new ArrayList<>(3);
      lines.add(Ui.t(L.t(tip.name), a));
      lines.add(Ui.t(L.t(tip.description), Ui.TEXT2));
      if (tip == Module.ZOOM) {
        lines.add(Ui.t(L.f("Taste: %s", CfgClient.ZOOM_KEY.getTranslatedKeyMessage().getString()), Ui.TEXT3));
      }
      g.setComponentTooltipForNextFrame(font, lines, mx, my);
    }
  }

  /**
   * A thin scrollbar at {@code x} for the {@code y1..y2} viewport — only when content
   * actually overflows.
   */
  private void drawScrollbar(GuiGraphicsExtractor g, int x, int y1, int y2) {
    if (maxScroll <= 0) return;
    // The thumb shrinks in proportion to the viewport over viewport + overflow, with at least 16
    // px. With h = 200 and maxScroll = 200: 200 * 200 / 400 = 100.
    int h = y2 - y1, bar = Math.max(16, h * h / (h + maxScroll));
    // Thumb position is scroll / maxScroll of the free track. maxScroll > 0 is guaranteed by the
    // early return.
    int by = y1 + Math.round((h - bar) * (scroll / maxScroll));
    Ui.rr(g, x, y1, x + 3, y2, 1.5F, 0x14FFFFFF);
    Ui.rr(g, x, by, x + 3, by + bar, 1.5F, Ui.accent());
  }

  /** Returns true when the click hit a filter row, the HUD editor button or a module tile. */
  private boolean clickMods(double mx, double my) {
    int sx1 = bx1, sx2 = bx1 + SIDE_W;
    for (int i = 0; i < FILTER_LABEL.length; i++) {
      int y = sideItemY(i);
      if (Ui.in(mx, my, sx1 + 4, y, sx2 - 4, y + ROW_H - 5)) {
        if (filter != i) { filter = i; scrollTarget = 0; modsDirty = true; }
        click();
        return true;
      }
    }
    int ey = editY();
    if (Ui.in(mx, my, sx1 + 5, ey, sx2 - 5, ey + 16)) {
      click();
      minecraft.gui.setScreen(new HudEditorScreen(this));
      return true;
    }

    // Clicks outside the grid viewport must not hit tiles that are scrolled out of view.
    if (my < gy1 || my >= by2) return false; // viewport guard
    // Rebuild before hit testing so the indexes match the tiles drawn on the previous frame.
    if (modsDirty) rebuildMods();
    int cols = cols(), tw = tileW(), th = tileH();
    for (int i = 0; i < mods.size(); i++) {
      int x = gx1 + (i % cols) * (tw + 5), y = gy1 + (i / cols) * (th + 5) - Math.round(scroll);
      if (Ui.in(mx, my, x, y, x + tw, y + th)) {
        CfgConfig.ModState st = CfgClient.CONFIG.mod(mods.get(i));
        st.on = !st.on; // a tile click only toggles the module
        CfgClient.CONFIG.save();
        // Under Aktiv a module switched off must leave the grid. Other filters do not depend on
        // the on state.
        if (filter == 1) modsDirty = true; // the Aktiv filter must reflect the toggle immediately
        click();
        return true;
      }
    }
    return false;
  }

  // ── Waypoints tab ───────────────────────────────────────────────────────────────────────────

  private WaypointBackend backend() { return Waypoints.get(); }

  /**
   * Reloads the visible waypoint list (throttled to ~2x/sec; explicit on mutation). A missing or
   * failing backend yields an empty list instead of an exception in render.
   */
  private void refreshWaypoints(boolean force) {
    long now = System.currentTimeMillis();
    // At most two reloads a second from drawing. Mutations pass force to show the result at once.
    if (!force && now - wpsAt < 500) return;
    wpsAt = now;
    WaypointBackend b = backend();
    try {
      // Any failure while listing, or a backend that reports a problem, gives an empty list, so
      // drawing carries on.
      wps = b != null && b.problem() == null ? b.list() : new ArrayList<>();
    } catch (Throwable ignored) {
      wps = new ArrayList<>();
    }
  }

  /** Row geometry for the waypoints list ({@link #drawWaypoints} and the click handler share it). */
  private int rowY(int i) { return by1 + 26 + i * 27 - Math.round(scroll); }

  /** Draws the backend header, "waypoint here", the list (or its empty state) and per-row actions. */
  private void drawWaypoints(GuiGraphicsExtractor g, int mx, int my, float dt) {
    int a = Ui.accent();
    // Backend unavailable: show the reason instead of the list.
    final String problem = Waypoints.problem();
    if (problem != null) {
      int cy = (by1 + by2) / 2, cx = (bx1 + bx2) / 2;
      Ui.icon(g, Ui.I_FLAG, cx - 12, cy - 34, 24, Ui.TEXT3);
      Ui.textC(g, L.t("Waypoints nicht verf\u00FCgbar"), cx, cy - 4, Ui.TEXT);
      List<FormattedCharSequence> lines = font.split(Ui.t(L.t(problem)), (bx2 - bx1) - 60);
      for (int l = 0; l < lines.size(); l++)
        g.centeredText(font, lines.get(l), cx, cy + 10 + l * 11, Ui.TEXT3);
      return;
    }
    refreshWaypoints(false);
    WaypointBackend b = backend();
    LocalPlayer p = minecraft.player;

    // Active backend + count. Kept away from the action button because names can be very long.
    Ui.icon(g, Ui.I_FLAG, bx1 + 2, by1 + 5, 8, a);
    // This assumes the backend exists. It is reached only after Waypoints.problem() returned null.
    Ui.text(g, L.t(b.context()), bx1 + 14, by1 + 4, Ui.TEXT2);
    Ui.text(g, L.f("%s Waypoints · nur für dich sichtbar", wps.size()), bx1 + 14, by1 + 14, Ui.TEXT3);
    int ab = bx2 - 118;
    Ui.button(g, font, ab, by1, bx2, by1 + 20, Ui.fit(L.t("Waypoint hier"), 100),
        Ui.I_PLUS, true, hover(mx, my, ab, by1, bx2, by1 + 20));

    // List, eased + scissored.
    int ly1 = by1 + 26, ly2 = by2;
    int rowH = 27;
    // The last row has no trailing gap, hence the - 3.
    maxScroll = Math.max(0, wps.size() * rowH - 3 - (ly2 - ly1));
    scrollTarget = Math.max(0F, Math.min(maxScroll, scrollTarget));
    scroll = anim() ? Ui.approach(scroll, scrollTarget, dt, 22) : scrollTarget;

    if (wps.isEmpty()) {
      int cy = (ly1 + ly2) / 2, cx = (bx1 + bx2) / 2;
      Ui.textC(g, L.t("Noch keine Waypoints in dieser Welt."), cx, cy - 7, Ui.TEXT2);
      Ui.textC(g, L.t("Klicke auf „Waypoint hier“, um einen zu setzen."), cx, cy + 6, Ui.TEXT3);
      return;
    }
    // Expire a stale delete-arm so a forgotten first click can't become a one-click delete.
    if (confirmDelete != null && System.currentTimeMillis() > confirmUntil) confirmDelete = null;
    g.enableScissor(bx1, ly1, bx2 + 4, ly2);
    // Actions at the right edge: +0 visibility · +18 edit · +36 delete.
    int btn = bx2 - 6 - 54 - 4;
    int textMax = btn - 50 - (bx1 + 26);
    for (int i = 0; i < wps.size(); i++) {
      WaypointBackend.Wp w = wps.get(i);
      int y = rowY(i);
      if (y > ly2 || y + (rowH - 3) < ly1) continue;
      boolean rowHover = my >= ly1 && my < ly2 && Ui.in(mx, my, bx1, y, bx2, y + (rowH - 3));
      Ui.card(g, bx1, y, bx2 - 6, y + (rowH - 3), rowHover ? TILE_HOV : TILE,
          rowHover ? Ui.HAIR3 : TILE_BORDER);
      // Colour badge with initials; dimmed when the waypoint is hidden.
      int col = b.colorHex(w.color);
      int badge = w.disabled ? Ui.lerp(col, Ui.INK4, 0.65F) : col;
      Ui.round(g, bx1 + 5, y + 5, bx1 + 19, y + 19, badge);
      // Badge text is at most two characters of the initials, or "W" when there are none.
      String ini = w.initials.isEmpty() ? "W" : w.initials.substring(0, Math.min(2, w.initials.length()));
      Ui.textB(g, ini, bx1 + 12 - Ui.wb(ini) / 2, y + 8, Ui.luma(badge) > 0.55F ? Ui.INK : 0xFFFFFFFF);
      Ui.text(g, Ui.fit(w.name, textMax), bx1 + 26, y + 3,
          w.disabled ? Ui.TEXT3 : Ui.TEXT);
      String coords = "X " + w.x + "   Y " + w.y + "   Z " + w.z
          + (w.death ? "   · " + L.t("Todespunkt") : "")
          + (w.disabled ? "   · " + L.t("ausgeblendet") : "");
      Ui.text(g, Ui.fit(coords, textMax), bx1 + 26, y + 13, Ui.TEXT3);

      if (p != null) {
        // The horizontal distance from the player to the block centre (+0.5). The Y axis is
        // ignored.
        long d = Math.round(Math.sqrt((w.x + 0.5 - p.getX()) * (w.x + 0.5 - p.getX())
            + (w.z + 0.5 - p.getZ()) * (w.z + 0.5 - p.getZ())));
        // From 10 000 m it switches to whole kilometres, truncated, so 12 345 m shows as "12 km".
        Ui.textR(g, d >= 10_000 ? (d / 1000) + " km" : d + " m", btn - 8, y + 8,
            w.disabled ? Ui.TEXT3 : Ui.TEXT2);
      }
      iconButton(g, btn, y + 3, w.disabled ? Ui.I_EYE_OFF : Ui.I_EYE, mx, my, ly1, ly2,
          w.disabled ? Ui.TEXT3 : a, L.t("Ein-/ausblenden"));
      iconButton(g, btn + 18, y + 3, Ui.I_EDIT, mx, my, ly1, ly2, Ui.TEXT2, L.t("Bearbeiten"));
      boolean confirm = confirmDelete != null && confirmDelete.handle == w.handle;
      if (confirm) Ui.round(g, btn + 36, y + 3, btn + 54, y + 21, 0x55FF6B8A);
      iconButton(g, btn + 36, y + 3, Ui.I_TRASH, mx, my, ly1, ly2,
          confirm ? Ui.ERR : Ui.TEXT2,
          L.t(confirm ? "Nochmal klicken zum Löschen" : "Löschen"));
    }
    g.disableScissor();
    drawScrollbar(g, bx2 - 3, ly1, ly2);
  }

  /** Square hover button; tooltip on hover. */
  private void iconButton(GuiGraphicsExtractor g, int x, int y, int icon, int mx, int my,
                          int clipY1, int clipY2, int color, String tip) {
    boolean h = my >= clipY1 && my < clipY2 && hover(mx, my, x, y, x + 18, y + 18);
    if (h) {
      Ui.round(g, x, y, x + 18, y + 18, Ui.INK4);
      g.setTooltipForNextFrame(font, Ui.t(tip), mx, my);
    }
    // Neutral icons brighten on hover.
    Ui.icon(g, icon, x + 5, y + 5, 8, h && color == Ui.TEXT2 ? Ui.TEXT : color);
  }

  private boolean clickWaypoints(double mx, double my) {
    // No buttons exist while the backend is unavailable.
    if (Waypoints.problem() != null) return false;
    WaypointBackend b = backend();
    int ab = bx2 - 118;
    if (Ui.in(mx, my, ab, by1, bx2, by1 + 20)) {
      LocalPlayer p = minecraft.player;
      // Without a player there are no coordinates to seed from, so the click is consumed and
      // nothing opens.
      if (p == null) return true;
      creating = true;
      editing = null;
      keptName = L.f("Waypoint %s", wps.size() + 1);
      keptX = String.valueOf((int) Math.floor(p.getX()));
      keptY = String.valueOf((int) Math.floor(p.getY()));
      keptZ = String.valueOf((int) Math.floor(p.getZ()));
      editColor = b.randomColor();
      editError = null;
      // With the reference gone, init does not copy the old field back over the freshly seeded
      // kept* values. The rebuild then creates nameField again, since overlay() is now true.
      nameField = null; // force re-seed from the kept* strings
      rebuildWidgets();
      // The caret goes to the end and the selection anchor to 0, so the whole default name is
      // selected and typing replaces it.
      nameField.box.moveCursorToEnd(false);
      nameField.box.setHighlightPos(0);
      click();
      return true;
    }
    int ly1 = by1 + 26, ly2 = by2;
    if (my < ly1 || my >= ly2) return false;
    // Button block coordinates mirror drawWaypoints (+0/+18/+36).
    int btn = bx2 - 6 - 54 - 4;
    // Hit tests use the same rowY offsets as drawing but do not skip rows outside the viewport.
    // The viewport check above keeps such rows from being hit.
    for (int i = 0; i < wps.size(); i++) {
      WaypointBackend.Wp w = wps.get(i);
      int y = rowY(i);
      if (Ui.in(mx, my, btn, y + 3, btn + 18, y + 21)) { // visibility
        b.setDisabled(w, !w.disabled);
        refreshWaypoints(true);
        click();
        return true;
      }
      if (Ui.in(mx, my, btn + 18, y + 3, btn + 36, y + 21)) { // edit
        openEdit(w);
        return true;
      }
      if (Ui.in(mx, my, btn + 36, y + 3, btn + 54, y + 21)) { // delete (two-click)
        // The second click on the same armed row deletes it. A click on another row moves the arm
        // and restarts its 3 s window.
        if (confirmDelete != null && confirmDelete.handle == w.handle) {
          b.remove(w);
          confirmDelete = null;
          refreshWaypoints(true);
        } else {
          confirmDelete = w;
          confirmUntil = System.currentTimeMillis() + 3000;
        }
        click();
        return true;
      }
    }
    return false;
  }

  private void openEdit(WaypointBackend.Wp w) {
    editing = w;
    creating = false;
    keptName = w.name;
    keptX = String.valueOf(w.x);
    keptY = String.valueOf(w.y);
    keptZ = String.valueOf(w.z);
    editColor = w.color;
    editError = null;
    nameField = null; // re-seed
    rebuildWidgets();
    click();
  }

  private void closeEdit() {
    editing = null;
    creating = false;
    editError = null;
    keptName = keptX = keptY = keptZ = null;
    // Without this, init would copy the editor contents back into kept* after they were cleared.
    nameField = null; // drop the (now stale) references before rebuilding
    clearFocus();
    rebuildWidgets();
  }

  private void saveEdit() {
    // Validation stops at the first error and keeps the editor open with the message shown.
    // Nothing is written to the backend until all of it passes.
    String nm = nameField.box.getValue().trim();
    if (nm.isEmpty()) {
      editError = L.t("Bitte einen Namen eingeben.");
      return;
    }
    int x, y, z;
    try {
      // Coordinates must be whole numbers within int range. An empty or out-of-range field fails
      // parsing and shows the error.
      x = Integer.parseInt(xField.box.getValue().trim());
      y = Integer.parseInt(yField.box.getValue().trim());
      z = Integer.parseInt(zField.box.getValue().trim());
    } catch (NumberFormatException ex) {
      editError = L.t("X, Y und Z müssen ganze Zahlen sein.");
      return;
    }
    WaypointBackend b = backend();
    // With no backend the save is dropped silently and the editor stays open.
    if (b == null) return;

    if (creating) b.add(nm, x, y, z, editColor);
    else if (editing != null) b.update(editing, nm, x, y, z, editColor);
    click();
    closeEdit();
    refreshWaypoints(true);
  }

  // ── Waypoint editor overlay (centered) ──────────────────────────────────────────────────────

  private int editorX() { return (width - 284) / 2; }

  private int editorY() { return (height - 170) / 2; }


  /** Waypoint editor: a centered card drawn on top of the dimmed menu panel. */
  private void drawEditor(GuiGraphicsExtractor g, int mx, int my) {
    // Draw above everything rendered so far.
    g.nextStratum();
    int a = Ui.accent();
    g.fill(px + 1, py + 1, px + pw - 1, py + ph - 1, 0xB8050409);
    int cx = editorX(), cy = editorY();
    int cw = 284, ch = 170;
    Ui.round(g, cx - 2, cy - 2, cx + cw + 2, cy + ch + 2, Ui.alpha(a, 0.16F));
    Ui.card(g, cx, cy, cx + cw, cy + ch, Ui.INK1, Ui.HAIR3);
    g.fill(cx + 12, cy, cx + 12 + 48, cy + 1, a);

    Ui.textB(g, L.t(creating ? "Neuer Waypoint" : "Waypoint bearbeiten"), cx + 12, cy + 9, Ui.TEXT);
    Ui.text(g, L.t("Nur für dich sichtbar · lokal gespeichert"), cx + 12, cy + 20, Ui.TEXT3);

    Ui.text(g, L.t("Name"), cx + 12, cy + 31, Ui.TEXT2);
    int fw = (cw - 24 - 54 - 12) / 3;
    Ui.text(g, "X", cx + 12, cy + 71, Ui.TEXT2);
    Ui.text(g, "Y", cx + 12 + fw + 6, cy + 71, Ui.TEXT2);
    Ui.text(g, "Z", cx + 12 + (fw + 6) * 2, cy + 71, Ui.TEXT2);
    for (TextField f : fields) drawField(g, f, mx, my);
    int hx = cx + cw - 12 - 54;
    // The hover hit area matches clickEditor and the field row at cy + 80, the same geometry init
    // uses for the inputs.
    Ui.button(g, font, hx, cy + 80, cx + cw - 12, cy + 98, Ui.fit(L.t("Hier"), 38), Ui.I_HERE, false,
        hover(mx, my, hx, cy + 80, cx + cw - 12, cy + 98));

    Ui.text(g, L.t("Farbe"), cx + 12, cy + 105, Ui.TEXT2);
    WaypointBackend b = backend();
    // The colour swatches come from the backend. editColor is an index into them, set from a
    // waypoint, from randomColor or from a swatch click.
    int n = b == null ? 0 : b.colorCount();
    for (int i = 0; i < n; i++) {
      int sx = cx + 12 + i * 12, sy = cy + 115;
      hover(mx, my, sx - 1, sy - 1, sx + 11, sy + 11); // pointer cursor over a swatch
      if (i == editColor) Ui.round(g, sx - 1, sy - 1, sx + 11, sy + 11, 0xFFFFFFFF);
      Ui.round(g, sx, sy, sx + 10, sy + 10, b.colorHex(i));
    }

    if (editError != null) Ui.text(g, editError, cx + 12, cy + 136, Ui.ERR);

    // Cancel and Save are 74 px each with a 6 px gap, aligned to the right inner margin.
    // clickEditor repeats these numbers.
    int bw = 74, s2 = cx + cw - 12, s1 = s2 - bw, c2 = s1 - 6, c1 = c2 - bw, byy = cy + ch - 26;
    Ui.button(g, font, c1, byy, c2, byy + 18, Ui.fit(L.t("Abbrechen"), bw - 8),
        -1, false, hover(mx, my, c1, byy, c2, byy + 18));
    Ui.button(g, font, s1, byy, s2, byy + 18, Ui.fit(L.t("Speichern"), bw - 20), Ui.I_CHECK, true,
        hover(mx, my, s1, byy, s2, byy + 18));
  }

  private boolean clickEditor(double mx, double my) {
    int cx = editorX(), cy = editorY();
    int cw = 284, ch = 170;
    // "Hier" fills the coordinates under the player's feet.
    int hx = cx + cw - 12 - 54;
    if (Ui.in(mx, my, hx, cy + 80, cx + cw - 12, cy + 98)) {
      LocalPlayer p = minecraft.player;
      if (p != null) {
        xField.box.setValue(String.valueOf((int) Math.floor(p.getX())));
        yField.box.setValue(String.valueOf((int) Math.floor(p.getY())));
        zField.box.setValue(String.valueOf((int) Math.floor(p.getZ())));
      }
      click();
      return true;
    }
    WaypointBackend b = backend();
    int n = b == null ? 0 : b.colorCount();
    for (int i = 0; i < n; i++) {
      int sx = cx + 12 + i * 12, sy = cy + 115;
      if (Ui.in(mx, my, sx - 1, sy - 1, sx + 11, sy + 11)) {
        editColor = i;
        click();
        return true;
      }
    }
    int bw = 74, s2 = cx + cw - 12, s1 = s2 - bw, c2 = s1 - 6, c1 = c2 - bw, byy = cy + ch - 26;
    if (Ui.in(mx, my, c1, byy, c2, byy + 18)) {
      click();
      closeEdit();
      return true;
    }
    if (Ui.in(mx, my, s1, byy, s2, byy + 18)) { saveEdit(); return true; }
    return false;
  }

  // ── Packs tab: resourcepacks and datapacks in one screen ────────────────────────────────────

  /** Resourcepack state: all files, the wanted order, and the last applied order as a diff base. */
  private List<PackFiles.Pack> rpAll = new ArrayList<>();
  private List<PackFiles.Pack> dpAll = new ArrayList<>();
  private List<String> rpWant = new ArrayList<>();
  private List<String> rpBase = new ArrayList<>();
  private boolean rpDirty;
  private File dpDir;
  private Collection<String> dpOn;
  /** In-flight datapack toggles: id -> deadline; the wanted state is in {@link #dpTarget}. */
  private final Map<String, Long> dpPending = new HashMap<>();
  private final Map<String, Boolean> dpTarget = new HashMap<>();
  /** Eased switch position per row (for the knob switch morph). */
  private final Map<String, Float> packAnim = new HashMap<>();
  private long packsAt;
  private long packMsgUntil;
  private String packMsg;
  private boolean packMsgErr;
  /** Decoded pack icons (key {@code file#mtime}, value null for "no usable icon") and their image ids.
      Everything is closed and cleared once more than 300 are cached. */
  private static final Map<String, NativeImage> PACK_ICONS = new HashMap<>();
  private static final Map<String, Integer> PACK_ICON_IDS = new HashMap<>();
  private static int nextIconId = 1;

  private static final int APPLY_W = 78;
  /** Width of the "Abbrechen" button next to "Anwenden". */
  private static final int CANCEL_W = 70;

  private void refreshPacks(boolean force) {
    long now = System.currentTimeMillis();
    // Refresh runs every 1 s normally and every 250 ms while a datapack toggle is in flight, so
    // the confirmation shows up quickly. force skips the throttle.
    if (!force && now - packsAt < (dpPending.isEmpty() ? 1_000 : 250)) return;
    packsAt = now;
    rpAll = PackFiles.list(new File(minecraft.gameDirectory, "resourcepacks"));
    List<String> active = Packs.activeResourcePacks();
    if (!active.equals(rpBase)) {
      rpBase = new ArrayList<>(active);
    }
    // Resync the order, but never silently discard a pending unapplied change.
    if (!rpDirty) rpWant = new ArrayList<>(rpBase);
    dpDir = Packs.dataPackDir();
    dpAll = dpDir == null ? new ArrayList<>() : PackFiles.list(dpDir);
    dpOn = dpDir == null ? null : Packs.enabledDataPacks();
    // Expire pending toggles on confirmation or timeout.
    dpPending.entrySet().removeIf(e -> {
      Boolean want = dpTarget.get(e.getKey());
      boolean on = dpOn != null && dpOn.contains(e.getKey());
      boolean done = now > e.getValue() || (want != null && want == on);
      if (done) dpTarget.remove(e.getKey());
      return done;
    });
    // A success notice clears on its own; an error stays until the next action.
    if (packMsg != null && !packMsgErr && now > packMsgUntil) packMsg = null;
  }

  /** Resource rows in draw order: the wanted ones first (top = high priority), the rest below. */
  private List<PackFiles.Pack> rpRows() {
    Map<String, PackFiles.Pack> byFile = new HashMap<>();
    for (PackFiles.Pack p : rpAll) byFile.put(p.file, p);
    List<PackFiles.Pack> out = new ArrayList<>();
    // Iterating backwards puts the last wanted entry first. Wanted files with no matching file on
    // disk are skipped, so rows can be fewer than rpWant.size().
    for (int i = rpWant.size() - 1; i >= 0; i--) { // last in the list = highest priority → top
      PackFiles.Pack p = byFile.get(rpWant.get(i));
      if (p != null) out.add(p);
    }
    // Files not in the wanted list follow in directory order and count as inactive.
    for (PackFiles.Pack p : rpAll) if (!rpWant.contains(p.file)) out.add(p);
    return out;
  }

  private int activeCount() {
    int n = 0;
    for (PackFiles.Pack p : rpAll) if (rpWant.contains(p.file)) n++;
    return n;
  }

  private void setPackMsg(String msg, boolean err) {
    packMsg = msg;
    packMsgErr = err;
    packMsgUntil = System.currentTimeMillis() + 1_800;
  }

  private void rpChanged() {
    rpDirty = !rpWant.equals(rpBase);
    // A pending error message is cleared by the next user change. A success notice expires by time
    // in refreshPacks.
    if (packMsgErr) packMsg = null; // the failed action was answered
    click();
  }

  private void applyPacks() {
    if (!rpDirty) return;
    List<String> want = new ArrayList<>(rpWant);
    rpDirty = false;
    // rpDirty is cleared and the base moved before Packs.apply runs. A failure only changes the
    // message, and the next refresh (packsAt = 0 forces it) replaces rpBase with the real active
    // list.
    rpBase = new ArrayList<>(want); // assume success; the next refresh corrects a mismatch
    setPackMsg(L.t("Wird geladen…"), false);
    String err = Packs.apply(want);
    if (err != null) setPackMsg(L.t(err), true);
    packsAt = 0;
  }

  /** Quotes a datapack id for `/datapack` (handles possible spaces). */
  private static String quote(String s) {
    // Backslashes are escaped first, so the backslashes added for quotes are not doubled.
    return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
  }

  private void toggleDataPack(PackFiles.Pack p) {
    String id = "file/" + p.file;
    boolean on = dpOn != null && dpOn.contains(id);
    // Enable directly when the server already knows the pack, otherwise reload; disable never needs one.
    String cmd = on ? "datapack disable " + quote(id)
        : Packs.dataPackKnown(id) ? "datapack enable " + quote(id) : "reload";
    if (Packs.command(cmd)) {
      // A toggle is tracked as pending only if the command was accepted. A rejected command leaves
      // the row interactive.
      dpPending.put(id, System.currentTimeMillis() + 8_000);
      dpTarget.put(id, !on);
    }
    click();
  }

  /** Decodes and caches a pack icon (null when the pack has none or it can't be read). */
  private static NativeImage packImage(PackFiles.Pack p) {
    if (p.icon == null) return null;
    // The key includes the modification time, so an updated pack.png decodes under a new key
    // instead of reusing the old image.
    String key = p.file + "#" + p.modified;
    if (!PACK_ICONS.containsKey(key)) {
      NativeImage im = null;
      // A failed decode is cached as null, so a broken icon is not retried on every frame.
      try { im = NativeImage.read(p.icon); } catch (Throwable ignored) {}
      // Bounded cache: once it grows past 300 entries all images are closed and it starts over.
      if (PACK_ICONS.size() > 300) {
        for (NativeImage old : PACK_ICONS.values()) if (old != null) old.close();
        PACK_ICONS.clear();
        PACK_ICON_IDS.clear();
      }
      PACK_ICONS.put(key, im);
      PACK_ICON_IDS.put(key, nextIconId++);
    }
    return PACK_ICONS.get(key);
  }

  /** Eased per-row switch position (knob switch morph); new rows start at their target. */
  private float knob(String key, boolean on, float dt) {
    Float cur = packAnim.get(key); float target = on ? 1f : 0f;
    float v = cur == null ? target : cur;
    v = anim() ? Ui.approach(v, target, dt, 16) : target;
    packAnim.put(key, v);
    return v;
  }

  /** Row geometry of both pack lists; drawing and {@link #clickPacks} compute the same y. */
  private int packRowY(int i) { return by1 + ROW_H + 6 + i * 27 - Math.round(scroll); }

  /** Segment geometry: two tabs one after the other (measured text width) — Resourcepacks | Datapacks. */
  private int segX(int i) { return i == 0 ? bx1 : bx1 + segW(0) + 4; }
  /**
   * Width is the label plus 12 px for the icon and 18 px of padding, with at least 72 px. segX
   * places the second segment 4 px after the first.
   */
  private int segW(int i) { return Math.max(72, Ui.w(L.t(i == 0 ? "Resourcepacks" : "Datapacks")) + (12 + 18)); }

  /** The packs screen: a two-tab segment at the top; below it, one of two lists. */
  private void drawPacks(GuiGraphicsExtractor g, int mx, int my, float dt) {
    int a = Ui.accent();
    refreshPacks(false);

    // Segment tabs: icon + label centered in each.
    for (int i = 0; i < 2; i++) {
      int x = segX(i), w = segW(i);
      String label = L.t(i == 0 ? "Resourcepacks" : "Datapacks");
      boolean sel = dpView == (i == 1);
      boolean hv = !sel && hover(mx, my, x, by1, x + w, by1 + ROW_H);
      if (sel) Ui.rr(g, x, by1, x + w, by1 + ROW_H, 3, a);
      else Ui.box(g, x, by1, x + w, by1 + ROW_H, 3, hv ? BTN_HOV : BTN, hv ? 0x66FFFFFF : 0x38FFFFFF);
      int col = sel ? onAccent(a) : Ui.TEXT;
      int tw = Ui.w(label) + 12, tx = x + (w - tw) / 2;
      Ui.icon(g, i == 0 ? Ui.I_PACKS : Ui.I_CUBE, tx, by1 + 5, 8, sel ? col : Ui.TEXT2);
      Ui.text(g, label, tx + 12, by1 + 5, col);
    }

    // Info lives right of the segment tabs.
    int infoX1 = segX(1) + segW(1) + 10;
    if (!dpView) drawResourcePacks(g, mx, my, dt, a, infoX1);
    else drawDataPacks(g, mx, my, dt, a, infoX1);
  }

  /** Centered empty state shared by both lists. */
  private void packEmpty(GuiGraphicsExtractor g, int icon, String line1, String line2) {
    int cx = (bx1 + bx2) / 2, cy = (by1 + ROW_H + 6 + by2) / 2;
    Ui.icon(g, icon, cx - 12, cy - 36, 24, Ui.TEXT3);
    Ui.textC(g, L.t(line1), cx, cy - 6, Ui.TEXT2);
    if (line2 != null) Ui.textC(g, L.t(line2), cx, cy + 7, Ui.TEXT3);
  }

  /** A pack row's leading icon: the pack.png as an image, otherwise the given fallback glyph. */
  private void drawPackIcon(GuiGraphicsExtractor g, PackFiles.Pack pk, int x, int y, int fallback, boolean on) {
    NativeImage im = packImage(pk);
    if (im != null) {
      Ui.round(g, x, y, x + 18, y + 18, 0x40000000); // soft backdrop — many pack icons are transparent
      // The id lookup uses the same file#mtime key as packImage, which has just inserted it.
      Ui.image(g, PACK_ICON_IDS.get(pk.file + "#" + pk.modified), im, x, y, 18);
    } else {
      Ui.round(g, x, y, x + 18, y + 18, on ? Ui.alpha(Ui.accent(), 0.35F) : Ui.INK4);
      Ui.icon(g, fallback, x + 4, y + 4, 10, on ? Ui.TEXT : Ui.TEXT2);
    }
  }

  /** Resourcepack list: knob switch + thumbnail + pending apply/cancel + wanted-order display. */
  private void drawResourcePacks(GuiGraphicsExtractor g, int mx, int my, float dt, int a, int infoX1) {
    // Apply/Cancel: pending changes must stay visible and actionable.
    int right = bx2;
    if (rpDirty) {
      int s1 = bx2 - APPLY_W;
      int c2 = s1 - 4, c1 = c2 - CANCEL_W;
      Ui.button(g, font, c1, by1, c2, by1 + ROW_H, Ui.fit(L.t("Abbrechen"), CANCEL_W - 8),
          -1, false, hover(mx, my, c1, by1, c2, by1 + ROW_H));
      Ui.button(g, font, s1, by1, bx2, by1 + ROW_H, Ui.fit(L.t("Anwenden"), APPLY_W - 20),
          Ui.I_CHECK, true, hover(mx, my, s1, by1, bx2, by1 + ROW_H));
      right = c1 - 8;
    }
    String info = packMsg != null ? packMsg
        : (rpDirty ? L.t("Änderungen noch nicht angewendet")
            : L.f("%s von %s aktiv · oben = höchste Priorität", activeCount(), rpAll.size()));
    int infoCol = packMsg != null ? (packMsgErr ? Ui.ERR : a) : (rpDirty ? Ui.TEXT2 : Ui.TEXT3);
    Ui.textR(g, Ui.fit(info, Math.max(10, right - infoX1)), right, by1 + 5, infoCol);

    List<PackFiles.Pack> rows = rpRows();
    int ly1 = by1 + ROW_H + 6, ly2 = by2;
    int rowH = 27;
    maxScroll = Math.max(0, rows.size() * rowH - 3 - (ly2 - ly1));
    scrollTarget = Math.max(0F, Math.min(maxScroll, scrollTarget));
    scroll = anim() ? Ui.approach(scroll, scrollTarget, dt, 22) : scrollTarget;

    if (rows.isEmpty()) {
      packEmpty(g, Ui.I_PACKS, "Noch keine Resourcepacks installiert.", "Lade sie im CFG Client unter „Packs“ herunter.");
      return;
    }
    g.enableScissor(bx1, ly1, bx2 + 4, ly2);
    int sw = bx2 - 6 - 8 - 24; // knob switch, right edge (clear of the scrollbar strip)
    int arrows = sw - 6 - 36;
    int top = activeCount();
    for (int i = 0; i < rows.size(); i++) {
      PackFiles.Pack pk = rows.get(i);
      int y = ly1 + i * rowH - Math.round(scroll);
      if (y > ly2 || y + (rowH - 3) < ly1) continue;
      boolean on = rpWant.contains(pk.file);
      boolean rowHover = my >= ly1 && my < ly2 && hover(mx, my, bx1, y, bx2 - 6, y + rowH - 3);

      Ui.card(g, bx1, y, bx2 - 6, y + rowH - 3, rowHover ? TILE_HOV : TILE,
          on ? Ui.alpha(a, rowHover ? 0.95F : 0.5F) : rowHover ? Ui.HAIR3 : TILE_BORDER);
      drawPackIcon(g, pk, bx1 + 4, y + 3, Ui.I_PACKS, on);
      // Enabled rows reserve room for the two arrow buttons, so their text stops earlier than on
      // inactive rows.
      int textMax = (on ? arrows : sw) - 8 - (bx1 + 28);
      Ui.text(g, Ui.fit(pk.name, textMax), bx1 + 28, y + 3, on ? Ui.TEXT : Ui.TEXT2);
      if (!pk.description.isEmpty())
        Ui.text(g, Ui.fit(pk.description, textMax), bx1 + 28, y + 13, Ui.TEXT3);
      // Only enabled packs have a priority and can be reordered.
      if (on) {
        arrowButton(g, arrows, y + 3, Ui.I_UP, i > 0, mx, my, ly1, ly2, L.t("Nach oben (höhere Priorität)"));
        // Rows below the active count are inactive packs, so the down arrow is disabled on the
        // last active row.
        arrowButton(g, arrows + 18, y + 3, Ui.I_CHEV, i < top - 1, mx, my, ly1, ly2, L.t("Nach unten (niedrigere Priorität)"));
      }
      Ui.knobSwitch(g, sw, y + 6, knob("rp:" + pk.file, on, dt), rowHover);
    }
    g.disableScissor();
    drawScrollbar(g, bx2 - 3, ly1, ly2);
  }

  /** Disabled-aware arrow drawer (greyed when the move isn't possible). */
  private void arrowButton(GuiGraphicsExtractor g, int x, int y, int icon, boolean enabled,
      int mx, int my, int clipY1, int clipY2, String tip) {
    if (!enabled) { Ui.icon(g, icon, x + 5, y + 5, 8, 0x40FFFFFF); return; }
    iconButton(g, x, y, icon, mx, my, clipY1, clipY2, Ui.TEXT2, tip);
  }

  /** Datapack list: knob switch (applied immediately, pending rows show a loading line) + description. */
  private void drawDataPacks(GuiGraphicsExtractor g, int mx, int my, float dt, int a, int infoX1) {
    if (dpDir == null) {
      maxScroll = 0;
      packEmpty(g, Ui.I_CUBE, "Datapacks gehören zu einer Welt.",
          minecraft.level != null ? "Auf Servern bestimmt der Server die Datapacks." : "Öffne eine Einzelspielerwelt, um sie hier zu wählen.");
      return;
    }
    // Header info: the world name, fit-clipped to the free header space.
    File worldDir = dpDir.getParentFile();
    String world = worldDir == null ? "" : worldDir.getName();
    Ui.textR(g, Ui.fit(L.f("Welt: %s · Änderungen gelten sofort", world), Math.max(10, bx2 - infoX1)),
        bx2, by1 + 5, Ui.TEXT3);

    int ly1 = by1 + ROW_H + 6, ly2 = by2;
    int rowH = 27;
    maxScroll = Math.max(0, dpAll.size() * rowH - 3 - (ly2 - ly1));
    scrollTarget = Math.max(0F, Math.min(maxScroll, scrollTarget));
    scroll = anim() ? Ui.approach(scroll, scrollTarget, dt, 22) : scrollTarget;

    if (dpAll.isEmpty()) {
      packEmpty(g, Ui.I_CUBE, "Diese Welt hat noch keine Datapacks.", "Lade sie im CFG Client unter „Packs“ herunter.");
      return;
    }
    g.enableScissor(bx1, ly1, bx2 + 4, ly2);
    int sw = bx2 - 6 - 8 - 24;
    for (int i = 0; i < dpAll.size(); i++) {
      PackFiles.Pack pk = dpAll.get(i);
      int y = ly1 + i * rowH - Math.round(scroll);
      if (y > ly2 || y + (rowH - 3) < ly1) continue;
      String pid = "file/" + pk.file;
      boolean busy = dpPending.containsKey(pid);
      // A busy row shows the wanted state rather than the reported one, so the switch flips at
      // once instead of bouncing back until the server confirms.
      boolean on = busy ? Boolean.TRUE.equals(dpTarget.get(pid)) : (dpOn != null && dpOn.contains(pid));
      // Busy rows neither hover nor show the hand cursor, matching the click handler that ignores
      // them.
      boolean rowHover = !busy && my >= ly1 && my < ly2 && hover(mx, my, bx1, y, bx2 - 6, y + rowH - 3);

      Ui.card(g, bx1, y, bx2 - 6, y + rowH - 3, rowHover ? TILE_HOV : TILE,
          on ? Ui.alpha(a, rowHover ? 0.95F : 0.5F) : rowHover ? Ui.HAIR3 : TILE_BORDER);
      drawPackIcon(g, pk, bx1 + 4, y + 3, Ui.I_CUBE, on);
      int textMax = sw - 8 - (bx1 + 28);
      Ui.text(g, Ui.fit(pk.name, textMax), bx1 + 28, y + 3, on ? Ui.TEXT : Ui.TEXT2);
      String desc = busy ? L.t("Wird geladen…") : pk.description;
      if (!desc.isEmpty()) Ui.text(g, Ui.fit(desc, textMax), bx1 + 28, y + 13, busy ? a : Ui.TEXT3);
      Ui.knobSwitch(g, sw, y + 6, knob("dp:" + pk.file, on, dt), rowHover);
    }
    g.disableScissor();
    drawScrollbar(g, bx2 - 3, ly1, ly2);
  }

  private boolean clickPacks(double mx, double my) {
    // Segment switch between the two lists; resets scroll.
    for (int i = 0; i < 2; i++) {
      int x = segX(i);
      if (Ui.in(mx, my, x, by1, x + segW(i), by1 + ROW_H)) {
        boolean data = i == 1;
        if (dpView != data) { dpView = data; scrollTarget = 0; scroll = 0; refreshPacks(true); }
        click();
        return true;
      }
    }
    int ly1 = by1 + ROW_H + 6, ly2 = by2;
    if (!dpView) {
      // Apply/Cancel (only while changes are pending).
      if (rpDirty) {
        int s1 = bx2 - APPLY_W;
        int c2 = s1 - 4, c1 = c2 - CANCEL_W;
        if (Ui.in(mx, my, s1, by1, bx2, by1 + ROW_H)) { click(); applyPacks(); return true; }
        if (Ui.in(mx, my, c1, by1, c2, by1 + ROW_H)) {
          // Cancel restores the last applied order and drops the pending change.
          rpWant = new ArrayList<>(rpBase);
          rpDirty = false;
          click();
          return true;
        }
      }
      if (my < ly1 || my >= ly2) return false;
      List<PackFiles.Pack> rows = rpRows();
      int arrows = bx2 - 6 - 8 - 24 - 6 - 36, top = activeCount();
      for (int i = 0; i < rows.size(); i++) {
        PackFiles.Pack pk = rows.get(i);
        int y = ly1 + i * 27 - Math.round(scroll);
        if (!Ui.in(mx, my, bx1, y, bx2 - 6, y + 24)) continue;
        boolean on = rpWant.contains(pk.file);
        int idx = rpWant.indexOf(pk.file);
        // Arrows reorder an enabled pack; anywhere else on the row toggles it.
        if (on && Ui.in(mx, my, arrows, y + 3, arrows + 18, y + 21)) {
          // Display row i maps to wanted index idx. Moving up means toward the end of rpWant,
          // because rpRows lists rpWant in reverse. Row 0 is already the top, and idx must stay
          // below the last index for the swap with idx + 1.
          if (i > 0 && idx < rpWant.size() - 1) { // up = higher
            Collections.swap(rpWant, idx, idx + 1);
            rpChanged();
          }
          return true;
        }
        if (on && Ui.in(mx, my, arrows + 18, y + 3, arrows + 36, y + 21)) { // down = lower
          // Moving down swaps toward the start of rpWant. "top" is the number of active rows, so
          // the last active row (i == top - 1) cannot go lower, and idx 0 has no lower neighbour.
          if (i < top - 1 && idx > 0) {
            Collections.swap(rpWant, idx, idx - 1);
            rpChanged();
          }
          return true;
        }
        if (on) rpWant.remove(pk.file); else rpWant.add(pk.file); // enabling appends (top of the active rows)
        rpChanged();
        // Any other click on a row toggles it. Removing drops the pack from the wanted order, and
        // adding appends it. The last entry is the highest priority, so a newly enabled pack lands
        // at the top of the active rows.
        return true;
      }
      return false;
    }
    // Datapacks — toggle immediately.
    if (dpDir == null || my < ly1 || my >= ly2) return false;
    for (int i = 0; i < dpAll.size(); i++) {
      int y = ly1 + i * 27 - Math.round(scroll);
      if (!Ui.in(mx, my, bx1, y, bx2 - 6, y + 24)) continue;
      PackFiles.Pack pk = dpAll.get(i);
      // While a toggle for this pack is pending, the click is consumed but nothing is sent, so
      // repeated clicks cannot queue opposing commands.
      if (!dpPending.containsKey("file/" + pk.file)) toggleDataPack(pk);
      return true;
    }
    return false;
  }

  // ── Settings ────────────────────────────────────────────────────────────────────────────────

  /** Settings rows: (title, description) — toggles render a switch, the accents row a swatch. */
  private static final String[][] SETTINGS = {
      {"Text-Schatten im HUD", "Bessere Lesbarkeit auf hellem Untergrund"},
      {"HUD-Hintergrund", "Dunkle Kästen hinter den HUD-Modulen"},
      {"Animationen", "Weiche Übergänge im Menü"},
      {"Akzentfarbe", "Farbe für Menü und HUD"},
      {"Zoom-Stärke", "Vergrößerung beim Halten der Zoom-Taste"},
      {"Tasten", ""},
  };

  private int settingY(int i) { return by1 + i * 32 - Math.round(scroll); }

  /**
   * One card per setting (title, description) with its control on the right; the build string
   * sits below the panel, right-aligned.
   */
  private void drawSettings(GuiGraphicsExtractor g, int mx, int my, float dt) {
    CfgConfig c = CfgClient.CONFIG;
    int a = Ui.accent();

    // Rows are 32 px apart (28 px card + 4 px gap), and the last gap does not count as overflow.
    maxScroll = Math.max(0, SETTINGS.length * 32 - 4 - (by2 - by1));
    scrollTarget = Math.max(0F, Math.min(maxScroll, scrollTarget));
    scroll = anim() ? Ui.approach(scroll, scrollTarget, dt, 22) : scrollTarget;
    g.enableScissor(bx1, by1, bx2 + 4, by2);

    for (int i = 0; i < SETTINGS.length; i++) {
      int y = settingY(i);
      boolean hov = my >= by1 && my < by2 && hover(mx, my, bx1, y, bx2 - 6, y + 28);
      Ui.card(g, bx1, y, bx2 - 6, y + 28, hov ? TILE_HOV : TILE, hov ? Ui.HAIR3 : TILE_BORDER);
      String title = L.t(SETTINGS[i][0]);
      String desc = L.t(SETTINGS[i][1]);
      // Row 5 shows the current key bindings instead of a fixed description.
      if (i == 5) {
        desc = L.f("Menü: %s · Zoom: %s",
            CfgClient.MENU_KEY.getTranslatedKeyMessage().getString(),
            CfgClient.ZOOM_KEY.getTranslatedKeyMessage().getString());
      }
      Ui.text(g, title, bx1 + 10, y + 5, Ui.TEXT);
      Ui.text(g, desc, bx1 + 10, y + 16, Ui.TEXT3);

      int rx = bx2 - 16; // right edge of the right-hand widget
      switch (i) {
        case 0 -> Ui.knobSwitch(g, rx - 24, y + 8,
            c.textShadow ? 1f : 0f, hov);
        case 1 -> Ui.knobSwitch(g, rx - 24, y + 8,
            c.hudBackground ? 1f : 0f, hov);
        case 2 -> Ui.knobSwitch(g, rx - 24, y + 8,
            c.animations ? 1f : 0f, hov);
        case 3 -> { // accent swatches, click to pick
          for (int k = 0; k < Ui.ACCENTS.length; k++) {
            // Swatches are laid out right to left, 14 px apart, ending at rx. clickSettings uses
            // the same x with a taller hit band.
            int sx = rx - (Ui.ACCENTS.length - k) * 14 + 2, sy = y + 8;
            // floorMod keeps a stored accent index outside the range, including a negative one, on
            // a valid swatch highlight.
            if (k == Math.floorMod(c.accent, Ui.ACCENTS.length))
              Ui.pill(g, sx - 2, sy - 2, sx + 12, sy + 12, 0xFFFFFFFF);
            Ui.pill(g, sx, sy, sx + 10, sy + 10, Ui.ACCENTS[k]);
          }
        }
        case 4 -> { // FOV preset buttons
          for (int k = 0; k < ZOOM_FOV.length; k++) {
            int sx = rx - (ZOOM_FOV.length - k) * 26, sy = y + 6;
            boolean sel = c.zoomFov == ZOOM_FOV[k];
            if (sel) Ui.round(g, sx, sy, sx + 24, sy + 16, a);
            else Ui.card(g, sx, sy, sx + 24, sy + 16, BTN, Ui.HAIR2);
            Ui.textC(g, ZOOM_LABEL[k], sx + 12, sy + 4, sel ? onAccent(a) : Ui.TEXT2);
          }
        }
        case 5 -> { // open controls settings
          Ui.button(g, font, rx - 84, y + 5, rx, y + 23, Ui.fit(L.t("Steuerung"), 66),
              Ui.I_KEYS, false, Ui.in(mx, my, rx - 84, y + 5, rx, y + 23));
        }
        default -> {}
      }
    }
    g.disableScissor();
    drawScrollbar(g, bx2 - 3, by1, by2);

    // Build string beside the panel, clear of the settings rows.
    Ui.textR(g, FOOTER, px + pw - 10, py + ph + 4 > height - 10 ? py + ph - 10 : py + ph + 4, Ui.TEXT3);
  }

  private boolean clickSettings(double mx, double my) {
    if (my < by1 || my >= by2) return false;
    CfgConfig c = CfgClient.CONFIG;
    int rx = bx2 - 16;
    for (int i = 0; i < SETTINGS.length; i++) {
      int y = settingY(i);
      if (!Ui.in(mx, my, bx1, y, bx2 - 6, y + 28)) continue;
      // A click anywhere on a toggle row flips it. Rows 3 and 4 change only when a swatch or
      // preset is hit, but they still save and click.
      switch (i) {
        case 0 -> c.textShadow = !c.textShadow;
        case 1 -> c.hudBackground = !c.hudBackground;
        case 2 -> c.animations = !c.animations;
        case 3 -> { // accent swatch pick
          for (int k = 0; k < Ui.ACCENTS.length; k++) {
            int sx = rx - (Ui.ACCENTS.length - k) * 14 + 2;
            if (Ui.in(mx, my, sx - 2, y + 4, sx + 12, y + 24)) c.accent = k;
          }
        }
        case 4 -> { // FOV presets
          for (int k = 0; k < ZOOM_FOV.length; k++) {
            int sx = rx - (ZOOM_FOV.length - k) * 26;
            if (Ui.in(mx, my, sx, y + 4, sx + 24, y + 24)) c.zoomFov = ZOOM_FOV[k];
          }
        }
        case 5 -> { // open controls
          click();
          minecraft.gui.setScreen(new KeyBindsScreen(this, minecraft.options));
          return true;
        }
        default -> {}
      }
      c.save();
      click();
      return true;
    }
    return false;
  }

  // ── input ───────────────────────────────────────────────────────────────────────────────────

  @Override
  public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
    double mx = e.x(), my = e.y();
    if (SelfTest.CLICK) CfgClient.LOG
        .info("CFG-SELFTEST mouseClicked {} {} btn={}", mx, my, e.button());
    // Buttons other than the primary one are consumed without acting.
    if (e.button() != InputConstants.MOUSE_BUTTON_LEFT) return true;
    // Open editor: swallow every click; only its controls and inputs stay interactive.
    if (overlay()) {
      if (clickField(mx, my)) return true;       // focus the editor inputs
      if (clickEditor(mx, my)) return true;      // editor buttons/swatches
      // A click outside the card cancels the editor.
      int cx = editorX(), cy = editorY();
      // The card is 284x170, the same size that editorX/editorY centre and that drawEditor uses.
      if (!Ui.in(mx, my, cx, cy, cx + 284, cy + 170)) {
        click();
        closeEdit();
      }
      return true;
    }
    for (Tab t : Tab.values()) {
      int x = tabX[t.ordinal()];
      if (Ui.in(mx, my, x, tabY, x + tabW[t.ordinal()], tabY + ROW_H)) {
        switchTab(t);
        return true;
      }
    }
    if (Ui.in(mx, my, closeX, py + 4, closeX + 15, py + 19)) {
      click();
      onClose();
      return true;
    }
    if (Ui.in(mx, my, menuX, tabY, menuX + ROW_H, tabY + ROW_H)) {
      click();
      minecraft.gui.setScreen(new KeyBindsScreen(this, minecraft.options));
      return true;
    }
    if (clickField(mx, my)) return true; // focus the Mods-tab search field
    // Any click outside an input drops text focus before the tab handles it.
    clearFocus();
    switch (tab) {
      case MODS -> clickMods(mx, my);
      case WAYPOINTS -> clickWaypoints(mx, my);
      case PACKS -> clickPacks(mx, my);
      case SETTINGS -> clickSettings(mx, my);
      default -> {}
    }
    return true;
  }

  /** Eased wheel scroll on whichever tab is active. */
  @Override
  public boolean mouseScrolled(double mx, double my, double sx, double sy) {
    if (overlay()) return true; // the open editor does not scroll the content behind it
    // sy > 0 = up → content moves up → offset decreases.
    scrollTarget = Math.max(0F, Math.min(maxScroll, scrollTarget - (float) sy * 30F));
    return true;
  }

  @Override
  public boolean keyPressed(KeyEvent e) {
    // Open editor owns input: Esc cancels, Enter saves, Tab cycles the name and coordinate fields.
    if (overlay()) {
      if (e.key() == InputConstants.KEY_ESCAPE) { closeEdit(); return true; }
      if (e.key() == InputConstants.KEY_RETURN || e.key() == InputConstants.KEY_NUMPADENTER) { saveEdit(); return true; }
      if (e.key() == InputConstants.KEY_TAB) {
        TextField[] order = {nameField, xField, yField, zField};
        for (int i = 0; i < order.length; i++)
          if (order[i].box.isFocused()) { focus(order[(i + (e.hasShiftDown() ? 3 : 1)) % 4]); return true; }
        focus(nameField);
        return true;
      }
      return super.keyPressed(e); // field keys route to the focused input
    }
    // Menu toggle — but never while typing in the search field.
    boolean typing = searchField != null && searchField.box.isFocused();
    // Without the typing check, pressing the menu key while typing in the search field would close
    // the screen.
    if (!typing && CfgClient.MENU_KEY.matches(e)) {
      onClose();
      return true;
    }
    // Esc while typing only leaves the field.
    if (typing && e.key() == InputConstants.KEY_ESCAPE) {
      clearFocus();
      return true;
    }
    return super.keyPressed(e);
  }

  /** Applies any pending resourcepack change and saves the config when the screen goes away. */
  @Override
  public void removed() {
    // Closing the screen commits an unapplied resourcepack order, exactly as Anwenden would.
    // applyPacks does nothing when nothing is pending.
    applyPacks();
    CfgClient.CONFIG.save();
  }
}
