package de.velnetra.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * GPU-Renderer für HUD-Formen (GUI_TEXTURED).
 * 
 * Alles sitzt in EINEM dynamischen Texturatlas:
 *  - Kreisscheiben / Ringe: je Signatur einmal per 5×5-Oversampling gerendert,
 *    danach als Bitmapstück geblittet.
 *  - Flache Rechtecke: strecken den weißen Pixelblock oben links im Atlas.
 *  - Rahmen (Füllung + Ring): je Größe/Farbe einmal antialiased vorgerendert.
 *  - UI-Icons und das Logo: CPU-skaliert aus Quellbildern mit
 *    Flächenanteil-Mittelung.
 */
public final class Gfx
{
	private Gfx()
	{
	}

	public static final Identifier ATLAS =
		Identifier.fromNamespaceAndPath(CfgClient.MOD_ID, "dyn/ui_atlas");
	private static final Identifier ICON_SRC =
		Identifier.fromNamespaceAndPath(CfgClient.MOD_ID, "textures/gui/icons.png");
	private static final Identifier LOGO_SRC =
		Identifier.fromNamespaceAndPath(CfgClient.MOD_ID, "textures/gui/logo.png");
	/**
	 * The atlas is 2048×2048 pixels; icon source cells are 128×128.
	 */
	private static final int SIZE = 2048, ICON_CELL = 128;

	private static DynamicTexture tex;
	private static NativeImage img;
	private static boolean dirty;
	private static final HashMap<Long, int[]> regions = new HashMap<>();
	/**
	 * generation is bumped on every reset; resets counts the resets caused by box caching.
	 */
	private static int shelfX, shelfY, shelfH, generation, resets;

	private static void ensure()
	{
		if(tex != null)
			return;
		// The atlas is created lazily on first use, because it needs a running client and texture
		// manager.
		img = new NativeImage(SIZE, SIZE, true);
		reset();
		tex = new DynamicTexture(() -> "cfgclient ui atlas", img);
		Minecraft.getInstance().getTextureManager().register(ATLAS, tex);
		dirty = true;
	}

	/** Leert den Atlas; der weiße 4×4-Block oben links dient rectP als Füllquelle. */
	private static void reset()
	{
		// The 4×4 white block in the corner is the fill source for rectP and is restored on every
		// reset.
		img.fillRect(0, 0, SIZE, SIZE, 0);
		img.fillRect(0, 0, 4, 4, 0xFFFFFFFF);
		// Every cached region points into the cleared image, so both caches must be emptied
		// together.
		regions.clear();
		boxes.clear();
		generation++;
		// Allocation starts right of the white block, and the first shelf is 6 pixels high so it
		// covers that block.
		shelfX = 6;
		shelfY = 0;
		shelfH = 6;
	}

	/** Lädt den geänderten Atlas auf die GPU hoch. */
	public static void flush()
	{
		if(dirty && tex != null)
		{
			tex.upload();
			dirty = false;
		}
	}

	// Shelf-Atlas
	private static int[] alloc(int w, int h)
	{
		// Each region is followed by a 1-pixel gap. When the row is full, a new shelf starts below
		// the tallest region in it.
		if(shelfX + w + 1 > SIZE)
		{
			shelfY += shelfH + 1;
			shelfX = 0;
			shelfH = 0;
		}
		// A reset invalidates every array that regions or boxes returned earlier.
		if(shelfY + h + 1 > SIZE)
			reset(); // Atlas voll → komplett neu aufbauen
		int[] r = {shelfX, shelfY, w, h};
		shelfX += w + 1;
		shelfH = Math.max(shelfH, h);
		dirty = true;
		return r;
	}

	/**
	 * Kreisscheibe (stroke <= 0) oder Kreisring, 5×5-Oversampling für weiche Kanten.
	 */
	private static int[] circle(int d, int stroke)
	{
		// The high tag bit keeps circle keys apart from icon (0x2…) and logo (0x3…) keys. d sits
		// in bits 16 and up, stroke in the low 16 bits.
		long key = 0x10000000000L | ((long)d << 16) | stroke;
		int[] r = regions.get(key);
		if(r != null)
			return r;
		ensure();
		r = alloc(d, d);
		float rad = d / 2f;
		// With stroke ≤ 0, inner is −1, so every sample inside the radius counts and a filled disc
		// results.
		float inner = stroke <= 0 ? -1f : rad - stroke;
		final int SS = 5;
		for(int y = 0; y < d; y++)
			for(int x = 0; x < d; x++)
			{
				int hit = 0;
				for(int sy = 0; sy < SS; sy++)
					for(int sx = 0; sx < SS; sx++)
					{
						float fx = x + (sx + .5f) / SS - rad;
						float fy = y + (sy + .5f) / SS - rad;
						float dist = (float)Math.sqrt(fx * fx + fy * fy);
						if(dist <= rad && dist >= inner)
							hit++;
					}
				// 25 samples per pixel give the alpha; for example, 13 hits give round(255·13/25)
				// = 133.
				int a = Math.round(255f * hit / (SS * SS));
				img.setPixel(r[0] + x, r[1] + y, (a << 24) | 0xFFFFFF);
			}
		regions.put(key, r);
		return r;
	}

	private static NativeImage load(Identifier id)
	{
		try(InputStream in = Minecraft.getInstance().getResourceManager()
			.getResource(id).orElseThrow().open())
		{
			return NativeImage.read(in);
		}catch(Exception e)
		{
			CfgClient.LOG.warn("CFG: texture {} not loadable: {}", id, e.toString()); 
			return null;
		}
	}

	/** 
	 * Skaliert eine cell×cell-Quellzelle auf n×n Pixel; jeder Zielpixel mittelt
	 * die überdeckten Quellpixel nach Flächenanteil, Farben alpha-gewichtet.
	 */
	private static int[] scaled(long key, NativeImage src, int sx0, int sy0, int cell,
		int n)
	{
		int[] r = regions.get(key);
		if(r != null)
			return r;
		ensure();
		r = alloc(n, n);
		// k source pixels per target pixel; for example, cell 128 and n 32 give k = 4.
		float k = (float)cell / n;
		for(int y = 0; y < n; y++)
		{
			float y0 = y * k, y1 = y0 + k;
			for(int x = 0; x < n; x++)
			{
				float x0 = x * k, x1 = x0 + k;
				float sa = 0, sr = 0, sg = 0, sb = 0, area = 0;
				for(int yy = (int)y0; yy < Math.min(cell, (int)Math.ceil(y1)); yy++)
				{
					// The weight is the overlap of the source pixel with the target's span, so
					// edge pixels count only in part.
					float wy = Math.min(y1, yy + 1) - Math.max(y0, yy);
					for(int xx = (int)x0; xx < Math.min(cell, (int)Math.ceil(x1)); xx++)
					{
						float w = wy * (Math.min(x1, xx + 1) - Math.max(x0, xx));
						int p = src.getPixel(sx0 + xx, sy0 + yy);
						float a = (p >>> 24) / 255f * w;
						sa += a;
						sr += ((p >> 16) & 255) * a;
						sg += ((p >> 8) & 255) * a;
						sb += (p & 255) * a;
						area += w;
					}
				}
				int argb = 0;
				if(sa > .0001f)
				{
					// Alpha is averaged over the full area, while colour is divided by alpha
					// weight only, so transparent source pixels do not darken the colour.
					int a = Math.min(255, Math.round(255f * sa / area));
					argb = (a << 24) | Math.min(255, Math.round(sr / sa)) << 16
						| Math.min(255, Math.round(sg / sa)) << 8
						| Math.min(255, Math.round(sb / sa));
				}
				img.setPixel(r[0] + x, r[1] + y, argb);
			}
		}
		regions.put(key, r);
		return r;
	}

	private static NativeImage iconSrc, logoSrc;
	private static boolean srcFailed;

	private static boolean sources()
	{
		if(iconSrc == null && !srcFailed)
		{
			iconSrc = load(ICON_SRC);
			logoSrc = load(LOGO_SRC);
			// After one failure neither image is loaded again for the rest of the session.
			srcFailed = iconSrc == null || logoSrc == null; // nie erneut laden
		}
		return iconSrc != null && logoSrc != null;
	}

	// Geometrie in Canvas-Pixeln
	
	/** Skalenfaktor GUI-Koordinaten → Canvas-Pixel. */
	public static int scale()
	{
		return Math.max(1, Minecraft.getInstance().getWindow().getGuiScale());
	}

	/** GUI-Koordinaten → ganze Canvas-Pixel. */
	public static int px(float v)
	{
		return Math.round(v * scale());
	}

	/** Haarlinienstärke in Canvas-Pixeln, mindestens 1. */
	public static int hair()
	{
		return Math.max(1, scale() / 2);
	}

	/** Primitive operieren in CANVAS-Pixeln; eigene Koordinaten gehen über px(). */
	public static void begin(GuiGraphicsExtractor g)
	{
		ensure();
		// Primitives take canvas pixels, so the pose is scaled by 1/guiScale; begin and end must
		// always be called as a pair.
		float s = 1f / scale();
		g.pose().pushMatrix();
		g.pose().scale(s, s);
	}

	public static void end(GuiGraphicsExtractor g)
	{
		g.pose().popMatrix();
	}

	// Primitive in CANVAS-Pixeln
	
	private static void blit(GuiGraphicsExtractor g, int x, int y, int u, int v, int w,
		int h, int color)
	{
		if(w <= 0 || h <= 0)
			return;
		g.blit(RenderPipelines.GUI_TEXTURED, ATLAS, x, y, u, v, w, h, SIZE, SIZE, color);
	}

	/** 
	 * Flächiges Rechteck: streckt den weißen 2×2-Block bei (1,1) des Atlas.
	 */
	public static void rectP(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2,
		int color)
	{
		if(x2 <= x1 || y2 <= y1)
			return;
		// Samples the 2×2 area at (1,1), inside the 4×4 white block, so linear filtering never
		// reaches the transparent border.
		g.blit(RenderPipelines.GUI_TEXTURED, ATLAS, x1, y1, 1.0f, 1.0f, x2 - x1, y2 - y1,
			2, 2, SIZE, SIZE, color);
	}

	public static void rrectP(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2,
		int r, int color)
	{
		int w = x2 - x1, h = y2 - y1;
		// The radius is capped at half the shorter side, so the corner pieces cannot overlap.
		r = Math.min(r, Math.min(w / 2, h / 2));
		if(r <= 0)
		{
			rectP(g, x1, y1, x2, y2, color);
			return;
		}
		int[] c = circle(r * 2, 0);
		if(r * 2 == h && r * 2 == w)
		{
			blit(g, x1, y1, c[0], c[1], w, h, color); // ganzer Kreis
			return;
		}
		if(r * 2 == h) // Stadion: Mitte + zwei Kreishälften
		{
			blit(g, x1, y1, c[0], c[1], r, h, color);
			rectP(g, x1 + r, y1, x2 - r, y2, color);
			blit(g, x2 - r, y1, c[0] + r, c[1], r, h, color);
			return;
		}
		// Ecken aus den vier Kreisvierteln
		blit(g, x1, y1, c[0], c[1], r, r, color);
		blit(g, x2 - r, y1, c[0] + r, c[1], r, r, color);
		blit(g, x1, y2 - r, c[0], c[1] + r, r, r, color);
		blit(g, x2 - r, y2 - r, c[0] + r, c[1] + r, r, r, color);
		// Mitte + Seiten
		rectP(g, x1 + r, y1, x2 - r, y2, color);
		rectP(g, x1, y1 + r, x1 + r, y2 - r, color);
		rectP(g, x2 - r, y1 + r, x2, y2 - r, color);
	}

	public static void ringP(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2,
		int r, int t, int color)
	{
		r = Math.min(r, Math.min((x2 - x1) / 2, (y2 - y1) / 2));
		// When the radius is no larger than the thickness, there is nothing to round, so four
		// plain bars are drawn instead.
		if(r <= t)
		{
			rectP(g, x1, y1, x2, y1 + t, color);
			rectP(g, x1, y2 - t, x2, y2, color);
			rectP(g, x1, y1 + t, x1 + t, y2 - t, color);
			rectP(g, x2 - t, y1 + t, x2, y2 - t, color);
			return;
		}
		int[] c = circle(r * 2, t);
		blit(g, x1, y1, c[0], c[1], r, r, color);
		blit(g, x2 - r, y1, c[0] + r, c[1], r, r, color);
		blit(g, x1, y2 - r, c[0], c[1] + r, r, r, color);
		blit(g, x2 - r, y2 - r, c[0] + r, c[1] + r, r, r, color);
		rectP(g, x1 + r, y1, x2 - r, y1 + t, color);
		rectP(g, x1 + r, y2 - t, x2 - r, y2, color);
		rectP(g, x1, y1 + r, x1 + t, y2 - r, color);
		rectP(g, x2 - t, y1 + r, x2, y2 - r, color);
	}

	/** Cache-Schlüssel für vorgerenderte Rahmenbilder. */
	private record BoxKey(int w, int h, int r, int t, int fill, int border)
	{
	}

	private static final HashMap<BoxKey, int[]> boxes = new HashMap<>();

	/**
	 * Flächendeckung (0..1) des Pixels (x,y) durch ein um i eingerücktes,
	 * abgerundetes Rechteck mit Radius r (Distanzfeld).
	 */
	private static float cover(float x, float y, float w, float h, float i, float r)
	{
		float hx = w * .5f - i, hy = h * .5f - i;
		if(hx <= 0 || hy <= 0)
			return 0;
		r = Math.max(0, Math.min(r, Math.min(hx, hy)));
		float qx = Math.abs(x + .5f - w * .5f) - (hx - r);
		float qy = Math.abs(y + .5f - h * .5f) - (hy - r);
		float ox = Math.max(qx, 0), oy = Math.max(qy, 0);
		// Signed distance from the pixel centre to the rounded rectangle; coverage is 0.5 − d,
		// clamped to 0..1.
		float d = (float)Math.sqrt(ox * ox + oy * oy) + Math.min(Math.max(qx, qy), 0) - r;
		return Math.max(0, Math.min(1, .5f - d));
	}

	/** Rendert Füllung und Ring antialiased in den Atlas (nicht vormultipliziertes Alpha). */
	private static int[] boxImage(int w, int h, int r, int t, int fill, int border)
	{
		BoxKey key = new BoxKey(w, h, r, t, fill, border);
		int[] reg = boxes.get(key);
		if(reg != null)
			return reg;
		// After more than four resets, boxes are no longer cached, to stop the atlas from being
		// rebuilt over and over.
		if(resets > 4)
			return null; // Atlas läuft ständig über → ohne Cache zeichnen
		ensure();
		int before = generation;
		reg = alloc(w, h);
		// The generation counter shows whether alloc just cleared the atlas.
		if(generation != before)
			resets++; // Atlas wurde dabei geleert
		float fa = (fill >>> 24) / 255f, ba = (border >>> 24) / 255f;
		int fr = (fill >> 16) & 255, fg = (fill >> 8) & 255, fb = fill & 255;
		int br = (border >> 16) & 255, bg = (border >> 8) & 255, bb = border & 255;
		for(int y = 0; y < h; y++)
			for(int x = 0; x < w; x++)
			{
				float outer = cover(x, y, w, h, 0, r);
				if(outer <= 0)
				{
					img.setPixel(reg[0] + x, reg[1] + y, 0);
					continue;
				}
				float ring =
					t > 0 && ba > 0 ? Math.max(0, outer - cover(x, y, w, h, t, r - t))
						: 0;
				float af = fa * outer, ab = ba * ring;
				// The "over" operator: border alpha on top of fill alpha.
				float a = ab + af * (1 - ab);
				if(a <= .002f)
				{
					img.setPixel(reg[0] + x, reg[1] + y, 0);
					continue;
				}
				// Ring über Füllung, Farbe auf das Gesamt-Alpha zurückgerechnet
				float cr = (br * ab + fr * af * (1 - ab)) / a;
				float cg = (bg * ab + fg * af * (1 - ab)) / a;
				float cb = (bb * ab + fb * af * (1 - ab)) / a;
				img.setPixel(reg[0] + x, reg[1] + y,
					(Math.round(a * 255) << 24) | (Math.round(cr) << 16)
						| (Math.round(cg) << 8) | Math.round(cb));
			}
		boxes.put(key, reg);
		return reg;
	}

	public static void boxP(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int r,
		int t, int fill, int border)
	{
		int w = x2 - x1, h = y2 - y1;
		if(w <= 0 || h <= 0)
			return;
		// Only boxes up to 640×400 are cached; larger ones would use up atlas space quickly.
		if(w <= 640 && h <= 400)
		{
			int[] reg = boxImage(w, h, r, t, fill, border);
			if(reg != null)
			{
				// A white tint, because the cached image already holds the final colours.
				blit(g, x1, y1, reg[0], reg[1], w, h, 0xFFFFFFFF);
				return;
			}
		}
		// zu groß oder kein Cache: aus Kreisstücken und Rechtecken zusammensetzen
		if(fill >>> 24 != 0)
			rrectP(g, x1, y1, x2, y2, r, fill);
		if(border >>> 24 != 0 && t > 0)
			ringP(g, x1, y1, x2, y2, r, t, border);
	}

	// Icons und Logo
	
	/**
	 * Zeichnet Icon idx aus icons.png als n×n Pixel, eingefärbt mit color.
	 */
	public static void iconP(GuiGraphicsExtractor g, int idx, int x, int y, int n,
		int color)
	{
		if(n <= 0 || !sources())
			return;

		/* Zellen im ICON_CELL-Raster, zeilenweise durchnummeriert */
		int cols = iconSrc.getWidth() / ICON_CELL;
		// The key includes idx and n, so each icon at each size is scaled only once per atlas
		// generation.
		int[] r = scaled(0x20000000000L | ((long)idx << 16) | n, iconSrc,
			(idx % cols) * ICON_CELL, (idx / cols) * ICON_CELL, ICON_CELL, n);
		blit(g, x, y, r[0], r[1], n, n, color); // Farbfaktor → Einfärbung
	}

	public static void logoP(GuiGraphicsExtractor g, int x, int y, int n)
	{
		if(n <= 0 || !sources())
			return;
		// The logo is treated as one square cell the width of the source image.
		int[] r = scaled(0x30000000000L | n, logoSrc, 0, 0, logoSrc.getWidth(),
			n); // Originalfarben
		blit(g, x, y, r[0], r[1], n, n, 0xFFFFFFFF);
	}

	/**
	 * Zeichnet ein ganzes Bild (z.B. ein Pack-Icon) als n×n Pixel in Originalfarben;
	 * id trennt die Bilder im Atlas.
	 */
	public static void imageP(GuiGraphicsExtractor g, int id, NativeImage src, int x, int y,
		int n)
	{
		if(n <= 0)
			return;
		// Like the logo, the image counts as one square cell; a non-square one is cropped to it.
		int[] r = scaled(0x40000000000L | ((long)id << 16) | n, src, 0, 0,
			Math.min(src.getWidth(), src.getHeight()), n);
		blit(g, x, y, r[0], r[1], n, n, 0xFFFFFFFF);
	}
}
