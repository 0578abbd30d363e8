package de.velnetra.core.ores;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.SplittableRandom;

/**
 * Ore prediction without Minecraft classes: where the ores of one chunk are expected for a world
 * seed. The figures per ore are the published ones for Java Edition 1.18+ ore placement (veins per
 * chunk, height range and spread, vein size, share discarded next to air). The random draws and
 * the blob shape are our own, so the result matches the game in amount and height per chunk, not
 * block for block.
 */
public final class OreSim {
    private OreSim() {}

    /** Game version the figures are for. */
    public static final String VERSION = "26.3";

    /** Dimension with its block height range (both ends inclusive). */
    public enum Dim {
        OVERWORLD(-64, 319), NETHER(0, 127), END(0, 255);

        public final int minY, maxY;

        Dim(int minY, int maxY) {
            this.minY = minY;
            this.maxY = maxY;
        }
    }

    /**
     * One placement of an ore. perChunk: veins per chunk, a fraction is the chance of one more
     * (1/9.0 = one vein in nine chunks). minY..maxY: height of the vein centre, even (uniform) or
     * peaked (triangle, most common in the middle). size: the game's vein size. airDiscard: share
     * of the blocks dropped where they touch air (1 = buried only); kept as a figure, the
     * simulation cannot apply it because it does not know the terrain.
     */
    public record Placement(double perChunk, int minY, int maxY, boolean peaked, int size, double airDiscard) {}

    private static Placement even(double perChunk, int minY, int maxY, int size, double airDiscard) {
        return new Placement(perChunk, minY, maxY, false, size, airDiscard);
    }

    private static Placement peak(double perChunk, int minY, int maxY, int size, double airDiscard) {
        return new Placement(perChunk, minY, maxY, true, size, airDiscard);
    }

    /** The ores with their placements: veins per chunk, height from..to, size, air discard. */
    public enum Ore {
        IRON(Dim.OVERWORLD,
                peak(90, 80, 384, 9, 0),            // upper (mountains)
                peak(10, -24, 56, 9, 0),            // middle
                even(10, -64, 72, 4, 0)),           // small
        GOLD(Dim.OVERWORLD,
                peak(4, -64, 32, 9, 0.5),           // regular
                even(0.5, -64, -48, 9, 0.5)),       // lower, 0-1 per chunk
        REDSTONE(Dim.OVERWORLD,
                even(4, -64, 15, 8, 0),             // regular
                peak(8, -96, -32, 8, 0)),           // lower
        LAPIS(Dim.OVERWORLD,
                peak(2, -32, 32, 7, 0),             // regular
                even(4, -64, 64, 7, 1)),            // buried
        DIAMOND(Dim.OVERWORLD,
                peak(7, -144, 16, 4, 0.5),          // regular
                peak(1 / 9.0, -144, 16, 12, 0.7),   // large, one chunk in nine
                peak(4, -144, 16, 8, 1),            // buried
                even(2, -64, -4, 8, 0.5)),          // medium
        ANCIENT_DEBRIS(Dim.NETHER,
                peak(1, 8, 24, 3, 1),               // large
                even(1, 8, 119, 2, 1));             // small

        public final Dim dim;
        public final List<Placement> placements;

        Ore(Dim dim, Placement... placements) {
            this.dim = dim;
            this.placements = List.of(placements);
        }
    }

    /** A predicted ore block. */
    public record Block(int x, int y, int z, Ore ore) {}

    /**
     * Predicted ore blocks of one chunk for every ore of the dimension. The same input always
     * gives the same blocks. Blocks stay inside the chunk and the dimension's height range, and
     * each position appears once (the first vein keeps it). A vein whose centre height lies
     * outside the world places nothing, as in the game.
     */
    public static List<Block> chunk(long seed, Dim dim, int chunkX, int chunkZ) {
        List<Block> out = new ArrayList<>();
        // One bit per block of the column, 256 per layer: 256 * 384 = 98304 bits for the
        // overworld.
        BitSet taken = new BitSet(256 * (dim.maxY - dim.minY + 1));
        // want is capped at 16, so these never overflow.
        int[] bx = new int[16], by = new int[16], bz = new int[16];
        for (Ore ore : Ore.values()) {
            if (ore.dim != dim) continue;
            for (int p = 0; p < ore.placements.size(); p++) {
                Placement pl = ore.placements.get(p);
                // Each ore and placement has its own stream; DIAMOND large gets salt 4 * 16 + 1 =
                // 65. Salts stay unique only while an ore has fewer than 16 placements, and
                // reordering Ore changes every prediction.
                SplittableRandom r = new SplittableRandom(mix(seed, chunkX, chunkZ, ore.ordinal() * 16 + p));
                int veins = (int) pl.perChunk;
                // The fraction is the chance of one more vein: 1/9.0 gives 0 veins, or 1 with
                // chance 0.111. Whole numbers still consume this draw.
                if (r.nextDouble() < pl.perChunk - veins) veins++;
                for (int v = 0; v < veins; v++) {
                    // The draw order x, z, y is part of the result; changing it moves every vein.
                    int x = r.nextInt(16), z = r.nextInt(16), y = height(pl, r);
                    // DIAMOND regular peaks at -64 within -144..16, so about half its veins fall
                    // below the world and are dropped here.
                    if (y < dim.minY || y > dim.maxY) continue;
                    // Blob: start at the centre, then grow from a random block of the blob by
                    // one step in one of six directions, up to between half and all of size.
                    int want = Math.min(16, pl.size / 2 + r.nextInt(pl.size - pl.size / 2 + 1));
                    int n = 0;
                    bx[n] = x; by[n] = y; bz[n] = z; n++;
                    // At most four tries per wanted block, so a blob against the chunk edge or
                    // world limit can end up smaller.
                    for (int tries = 0; n < want && tries < want * 4; tries++) {
                        int i = r.nextInt(n), d = r.nextInt(6);
                        int nx = bx[i] + (d == 0 ? 1 : d == 1 ? -1 : 0);
                        int ny = by[i] + (d == 2 ? 1 : d == 3 ? -1 : 0);
                        int nz = bz[i] + (d == 4 ? 1 : d == 5 ? -1 : 0);
                        if (nx < 0 || nx > 15 || nz < 0 || nz > 15 || ny < dim.minY || ny > dim.maxY) continue;
                        boolean dup = false;
                        for (int j = 0; j < n && !dup; j++) dup = bx[j] == nx && by[j] == ny && bz[j] == nz;
                        if (dup) continue;
                        bx[n] = nx; by[n] = ny; bz[n] = nz; n++;
                    }
                    for (int i = 0; i < n; i++) {
                        // The bit index packs (y - minY) above z above x. With minY -64, the block
                        // x=2, z=1, y=-63 is (1 << 8) | 16 | 2 = 274.
                        int bit = ((by[i] - dim.minY) << 8) | (bz[i] << 4) | bx[i];
                        // Enum order decides which ore wins an overlapping block.
                        if (taken.get(bit)) continue;
                        taken.set(bit);
                        out.add(new Block((chunkX << 4) + bx[i], by[i], (chunkZ << 4) + bz[i], ore));
                    }
                }
            }
        }
        return out;
    }

    /** Centre height: even over minY..maxY, or peaked as the sum of two even halves. */
    private static int height(Placement pl, SplittableRandom r) {
        int d = pl.maxY - pl.minY;
        // Needs maxY >= minY; otherwise nextInt gets a bound below one and throws.
        if (!pl.peaked) return pl.minY + r.nextInt(d + 1);
        int a = d / 2;
        // This gives a triangle. IRON upper has d = 304 and a = 152, so offsets run 0..304 and 152
        // (height 232) comes up most often.
        return pl.minY + r.nextInt(a + 1) + r.nextInt(d - a + 1);
    }

    /** Seed for one chunk and placement: world seed, chunk and salt mixed together. */
    private static long mix(long seed, int chunkX, int chunkZ, int salt) {
        long h = stir(seed ^ 0x5DEECE66DL);
        // The int is widened to long before multiplying, and overflow wraps, so negative and far
        // chunks work.
        h = stir(h + chunkX * 0x9E3779B97F4A7C15L);
        h = stir(h + chunkZ * 0xC2B2AE3D27D4EB4FL);
        return stir(h + salt * 0x165667B19E3779F9L);
    }

    private static long stir(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }
}
