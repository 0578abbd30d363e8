package de.velnetra.client.ores;

import de.velnetra.core.ores.OreSim;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Predicts ore blocks around the player from the world seed (OreSim) and checks the chunks the
 * client has loaded against the blocks the level shows. Client thread only: tick() fills the
 * lists, OreRender and OreMap read them.
 */
public final class OreFinder {
    /**
     * Static state only; the class is never instantiated.
     */
    private OreFinder() {}

    /** Wanted ores, empty at start. */
    public static final Set<OreSim.Ore> want = EnumSet.noneOf(OreSim.Ore.class);
    /** Markers shown. */
    public static boolean esp = true;
    /** Chunks around the player's chunk that are simulated (a square of 2 * radius + 1). */
    public static int radius = 8;
    /** Seed view opened; only a code matching LOCK sets it. */
    public static boolean unlocked;

    /**
     * Wanted spots in range sorted by distance, the ones within 72 m (drawn by OreRender) and the
     * veins sorted by distance. Read-only; every rebuild assigns new lists, and OreMap compares
     * them by reference.
     */
    public static List<Spot> spots = List.of(), near = List.of();
    public static List<Vein> veins = List.of();

    // --- debug counters: nanoseconds summed and counts (tick, rebuild, chunk simulation, chunk scan) ---
    public static long dbgTick, dbgTicks, dbgRebuild, dbgRebuilds, dbgSim, dbgSims, dbgScan, dbgScans;

    /** One predicted ore block. */
    public static final class Spot {
        public final int x, y, z;
        public final OreSim.Ore ore;
        /** Metres from the player at the last rebuild, to the block centre. */
        public double dist;
        /** The level showed this ore's block here at the last check of its chunk. */
        public boolean seen;

        Spot(int x, int y, int z, OreSim.Ore ore) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.ore = ore;
        }
    }

    /** Neighbouring spots of one ore in one chunk; x, y, z is the block nearest their middle. */
    public static final class Vein {
        public final int x, y, z, count;
        public final OreSim.Ore ore;
        public double dist;

        Vein(int x, int y, int z, OreSim.Ore ore, int count) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.ore = ore;
            this.count = count;
        }
    }

    /** Block position packed into a long (26 bits x, 26 bits z, 12 bits y). */
    public static final class OrePos {
        private OrePos() {}

        public static long key(int x, int y, int z) {
            // x and z keep their low 26 bits and y its low 12, so negative values wrap. For
            // example, y = -64 packs as 4032. Positions inside one chunk never collide.
            return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
        }
    }

    /** One simulated chunk: all ores of the dimension, whether it was checked and in the lists. */
    private static final class Chunk {
        final int cx, cz;
        final Spot[] spots;
        final Vein[] veins;
        boolean scanned, listed;
        /**
         * The tick of the last check, compared with ticks against RESCAN_TICKS.
         */
        int scanAt;

        Chunk(int cx, int cz, Spot[] spots, Vein[] veins) {
            this.cx = cx;
            this.cz = cz;
            this.spots = spots;
            this.veins = veins;
        }
    }

    /** SHA-256 of random bytes that were thrown away: no known code opens the seed view. */
    private static final String LOCK = "11dcf0ae9b0f718e14f1d61450951dd080e3cffcb178d0c7a3e969c28713ba7c";
    private static final double NEAR_DIST = 72.0;   // OreRender's MAX_DIST
    private static final long BUDGET_NANOS = 2_000_000L; // simulation and checks per tick
    private static final int RESCAN_TICKS = 100;     // loaded chunks are checked again after 5 s
    /**
     * Minimum number of ticks between two rebuilds, unless the wanted set changed.
     */
    private static final int REBUILD_TICKS = 2;

    /** Per ore ordinal: the blocks that count as that ore. */
    private static final Block[][] BLOCKS = new Block[OreSim.Ore.values().length][];
    static {
        // Indexed by ordinal. blocks() covers every ore, so no entry is null.
        for (OreSim.Ore o : OreSim.Ore.values()) BLOCKS[o.ordinal()] = blocks(o);
    }

    private static final Map<Long, Chunk> cache = new HashMap<>();
    /** Wanted spots and veins of the listed chunks, unsorted. */
    private static final ArrayList<Spot> all = new ArrayList<>();
    private static final ArrayList<Vein> allVeins = new ArrayList<>();
    private static final EnumSet<OreSim.Ore> lastWant = EnumSet.noneOf(OreSim.Ore.class);
    /**
     * known means seed and dimension are valid. relist means the set of chunks in range changed.
     * dirty means a seen flag changed.
     */
    private static boolean known, relist, dirty;
    private static long seed;
    private static OreSim.Dim dim = OreSim.Dim.OVERWORLD;
    private static int ticks, rebuiltAt, done, exact, total;
    /**
     * MIN_VALUE can't match a real position, so the first comparison always reports a change.
     */
    private static int lastBX = Integer.MIN_VALUE, lastBY, lastBZ, lastCX = Integer.MIN_VALUE, lastCZ, lastRadius;
    /** Chunk offsets of the square, nearest first, for ringRadius. */
    private static int[][] ring = new int[0][];
    private static int ringRadius = -1;

    // ------------------------------------------------------------------ tick
    public static void tick(Minecraft mc) {
        long t0 = System.nanoTime();
        // The time is added in finally, so it is counted even when tick0 throws.
        try { tick0(mc); } finally {
            dbgTick += System.nanoTime() - t0;
            dbgTicks++;
        }
    }

    private static void tick0(Minecraft mc) {
        LocalPlayer p = mc.player;
        ClientLevel lvl = mc.level;
        // The seed is only asked for when there is a player and a level.
        Long s = p == null || lvl == null ? null : seed(mc);
        if (s == null) { if (known) reset(); return; }
        OreSim.Dim d = dim(lvl);
        // s is unboxed here, so this compares the seed values rather than references.
        if (!known || s != seed || d != dim) {
            reset();
            known = true;
            seed = s;
            dim = d;
        }
        boolean wantChanged = !want.equals(lastWant);
        if (wantChanged) {
            // Other ores: lists from scratch, and the loaded chunks are checked again for them.
            lastWant.clear();
            lastWant.addAll(want);
            all.clear();
            allVeins.clear();
            // Clearing both flags makes the next rebuild add the spots for the new set and lets
            // scan refresh their seen flags.
            for (Chunk c : cache.values()) c.listed = c.scanned = false;
            relist = true;
        }
        // With no wanted ore in this dimension the lists are emptied but the cache stays, and
        // ticks doesn't advance.
        if (!wantedHere(d)) { empty(); return; }
        ticks++;

        // A negative radius counts as 0, which means only the player's chunk.
        int r = Math.max(0, radius);
        // >> 4 rounds down, so block -1 lies in chunk -1.
        int pcx = p.getBlockX() >> 4, pcz = p.getBlockZ() >> 4;
        if (pcx != lastCX || pcz != lastCZ || r != lastRadius) {
            lastCX = pcx;
            lastCZ = pcz;
            lastRadius = r;
            // The cache keeps a margin of 2 chunks beyond the radius, so crossing the edge back
            // and forth doesn't simulate again. With radius 8, chunks up to 10 away stay.
            cache.values().removeIf(c -> far(c.cx, c.cz, pcx, pcz, r + 2));
            relist = true;
        }

        // Nearest chunks first: simulate the missing ones and check the loaded ones that are new
        // or due, until the budget is spent; the rest is only counted.
        long end = System.nanoTime() + BUDGET_NANOS;
        boolean time = true;
        int doneNow = 0, exactNow = 0;
        for (int[] o : ring(r)) {
            int cx = pcx + o[0], cz = pcz + o[1];
            // cz is masked so a negative value doesn't fill the upper half that holds cx.
            // debugScan builds the same key.
            long k = ((long) cx << 32) | (cz & 0xFFFFFFFFL);
            Chunk c = cache.get(k);
            boolean loaded = lvl.hasChunk(cx, cz);
            // A chunk is due when it hasn't been simulated yet, or when it is loaded and either
            // unchecked or last checked 100 or more ticks ago.
            boolean due = c == null || loaded && (!c.scanned || ticks - c.scanAt >= RESCAN_TICKS);
            // The clock is read only for due chunks. Once the budget is spent, time stays false
            // for the rest of this tick, but chunks already simulated are still counted.
            if (due && time) time = System.nanoTime() < end;
            if (c == null) {
                if (!time) continue;
                c = simulate(cx, cz);
                cache.put(k, c);
                relist = true;
            }
            doneNow++;
            // An unloaded chunk is marked unchecked so it gets checked as soon as it loads again.
            // Its seen flags stay as they were.
            if (!loaded) { c.scanned = false; continue; }
            if (due && time) dirty |= scan(lvl, c);
            if (c.scanned) exactNow++;
        }
        done = doneNow;
        exact = exactNow;
        total = ring.length;

        // Rebuild on a change, at most every REBUILD_TICKS (new chunks come in every tick); a
        // new wanted set at once, so no unwanted ore stays listed.
        int bx = p.getBlockX(), by = p.getBlockY(), bz = p.getBlockZ();
        boolean moved = bx != lastBX || by != lastBY || bz != lastBZ;
        // Moving alone also triggers a rebuild, because the distances and the near list depend on
        // the player's position.
        if ((relist || dirty || moved) && (wantChanged || ticks - rebuiltAt >= REBUILD_TICKS)) {
            rebuiltAt = ticks;
            lastBX = bx;
            lastBY = by;
            lastBZ = bz;
            rebuild(p, pcx, pcz, r);
        }
    }

    private static boolean far(int cx, int cz, int pcx, int pcz, int r) {
        return Math.abs(cx - pcx) > r || Math.abs(cz - pcz) > r;
    }

    /**
     * The offsets are rebuilt only when the radius changes and are ordered by squared distance.
     * With r = 1 there are 9 offsets, and (0, 0) comes first.
     */
    private static int[][] ring(int r) {
        if (r != ringRadius) {
            int[][] a = new int[(2 * r + 1) * (2 * r + 1)][];
            int i = 0;
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) a[i++] = new int[] {dx, dz};
            Arrays.sort(a, Comparator.comparingInt(o -> o[0] * o[0] + o[1] * o[1]));
            ring = a;
            ringRadius = r;
        }
        return ring;
    }

    /** Drops everything: other world, seed or dimension. */
    private static void reset() {
        cache.clear();
        all.clear();
        allVeins.clear();
        known = false;
        relist = true;
        dirty = false;
        // Setting lastCX to MIN_VALUE forces the range check and the pruning on the next working
        // tick.
        lastBX = lastCX = Integer.MIN_VALUE;
        done = exact = 0;
        empty();
    }

    private static void empty() {
        // The lists are only replaced when they aren't already empty, so readers that compare by
        // reference see no change while they stay empty.
        if (!spots.isEmpty() || !near.isEmpty() || !veins.isEmpty()) {
            spots = List.of();
            near = List.of();
            veins = List.of();
        }
        // The next working tick rebuilds even when the player stood still.
        lastBX = Integer.MIN_VALUE;
    }

    // ------------------------------------------------------------ simulate
    private static Chunk simulate(int cx, int cz) {
        long t0 = System.nanoTime();
        List<OreSim.Block> blocks = OreSim.chunk(seed, dim, cx, cz);
        Spot[] s = new Spot[blocks.size()];
        for (int i = 0; i < s.length; i++) {
            OreSim.Block b = blocks.get(i);
            s[i] = new Spot(b.x(), b.y(), b.z(), b.ore());
        }
        Chunk c = new Chunk(cx, cz, s, group(s));
        dbgSim += System.nanoTime() - t0;
        dbgSims++;
        return c;
    }

    /** Veins: spots of one ore joined through their faces (flood fill within the chunk). */
    private static Vein[] group(Spot[] s) {
        // Maps each packed position to its spot index. A neighbour step can leave the chunk, and
        // that lookup then finds nothing.
        Map<Long, Integer> at = new HashMap<>(s.length * 2);
        for (int i = 0; i < s.length; i++) at.put(OrePos.key(s[i].x, s[i].y, s[i].z), i);
        boolean[] used = new boolean[s.length];
        // An index is marked used before it is pushed, so each one is pushed at most once and
        // s.length slots are enough.
        int[] stack = new int[s.length], members = new int[s.length];
        List<Vein> out = new ArrayList<>();
        for (int i = 0; i < s.length; i++) {
            if (used[i]) continue;
            int top = 0, n = 0;
            stack[top++] = i;
            used[i] = true;
            double mx = 0, my = 0, mz = 0;
            while (top > 0) {
                int j = stack[--top];
                members[n++] = j;
                mx += s[j].x; my += s[j].y; mz += s[j].z;
                for (int d = 0; d < 6; d++) {
                    Integer k = at.get(OrePos.key(s[j].x + (d == 0 ? 1 : d == 1 ? -1 : 0),
                            s[j].y + (d == 2 ? 1 : d == 3 ? -1 : 0), s[j].z + (d == 4 ? 1 : d == 5 ? -1 : 0)));
                    // Only spots of the same ore as the starting spot join the vein.
                    if (k != null && !used[k] && s[k].ore == s[i].ore) {
                        used[k] = true;
                        stack[top++] = k;
                    }
                }
            }
            mx /= n; my /= n; mz /= n;
            // The vein point is the member nearest the mean, so it is always a real spot. For
            // example, three spots at x = 0, 1, 2 give a mean of 1, and the middle one is picked.
            Spot best = s[i];
            double bd = Double.MAX_VALUE;
            for (int m = 0; m < n; m++) {
                Spot t = s[members[m]];
                double dd = (t.x - mx) * (t.x - mx) + (t.y - my) * (t.y - my) + (t.z - mz) * (t.z - mz);
                if (dd < bd) { bd = dd; best = t; }
            }
            out.add(new Vein(best.x, best.y, best.z, best.ore, n));
        }
        return out.toArray(new Vein[0]);
    }

    // ---------------------------------------------------------------- check
    /** Checks the wanted spots of a loaded chunk against the level; true when a seen flag changed. */
    private static boolean scan(ClientLevel lvl, Chunk c) {
        long t0 = System.nanoTime();
        boolean changed = false;
        for (Spot s : c.spots) {
            if (!want.contains(s.ore)) continue;
            // Only this ore's own blocks count as seen.
            boolean seen = shows(lvl.getBlockState(new BlockPos(s.x, s.y, s.z)), s.ore);
            if (seen != s.seen) {
                s.seen = seen;
                changed = true;
            }
        }
        c.scanned = true;
        c.scanAt = ticks;
        dbgScan += System.nanoTime() - t0;
        dbgScans++;
        return changed;
    }

    /** The ore's blocks: stone and deepslate variant. */
    private static Block[] blocks(OreSim.Ore o) {
        return switch (o) {
            case IRON -> new Block[] {Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE};
            case GOLD -> new Block[] {Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE};
            case REDSTONE -> new Block[] {Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE};
            case LAPIS -> new Block[] {Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE};
            case DIAMOND -> new Block[] {Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE};
            case ANCIENT_DEBRIS -> new Block[] {Blocks.ANCIENT_DEBRIS};
        };
    }

    private static boolean shows(BlockState st, OreSim.Ore o) {
        for (Block b : BLOCKS[o.ordinal()]) if (st.is(b)) return true;
        return false;
    }

    // -------------------------------------------------------------- rebuild
    /** Lists the wanted spots of the chunks in range, sorts them by distance, assigns new lists. */
    private static void rebuild(LocalPlayer p, int pcx, int pcz, int r) {
        long t0 = System.nanoTime();
        if (relist) {
            // Chunks that left the range go, new ones are appended.
            all.removeIf(s -> far(s.x >> 4, s.z >> 4, pcx, pcz, r));
            allVeins.removeIf(v -> far(v.x >> 4, v.z >> 4, pcx, pcz, r));
            for (Chunk c : cache.values()) {
                boolean in = !far(c.cx, c.cz, pcx, pcz, r);
                // A chunk's spots are appended only when it enters the range. listed goes false
                // when the chunk leaves, so it is added again when it returns.
                if (in && !c.listed) {
                    for (Spot s : c.spots) if (want.contains(s.ore)) all.add(s);
                    for (Vein v : c.veins) if (want.contains(v.ore)) allVeins.add(v);
                }
                c.listed = in;
            }
        }
        relist = dirty = false;
        double px = p.getX(), py = p.getY(), pz = p.getZ();
        // Distances are recomputed on every rebuild, because the player may have moved since the
        // last one.
        for (Spot t : all) t.dist = dist(t.x, t.y, t.z, px, py, pz);
        for (Vein v : allVeins) v.dist = dist(v.x, v.y, v.z, px, py, pz);
        List<Spot> s = byDist(all, t -> t.dist);
        veins = byDist(allVeins, v -> v.dist);
        int n = 0;
        while (n < s.size() && s.get(n).dist <= NEAR_DIST) n++;
        spots = s;
        near = s.subList(0, n);
        dbgRebuild += System.nanoTime() - t0;
        dbgRebuilds++;
    }

    /** A sorted copy that is never changed afterwards. */
    private static <T> List<T> byDist(List<T> src, java.util.function.ToDoubleFunction<T> dist) {
        List<T> out = new ArrayList<>(src);
        out.sort(Comparator.comparingDouble(dist));
        return Collections.unmodifiableList(out);
    }

    private static double dist(int x, int y, int z, double px, double py, double pz) {
        // The + 0.5 measures to the block centre.
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    // ---------------------------------------------------------------- state
    /** Markers to draw: on, running, something near. */
    public static boolean active() {
        return esp && !near.isEmpty() && problem() == null;
    }

    /** Simulated chunks in range for this seed and dimension. */
    public static int computed() { return done; }

    /** Loaded chunks in range that were checked against the level. */
    public static int exactCount() { return exact; }

    public static int color(OreSim.Ore o) {
        return switch (o) {
            case IRON -> 0xFFD8AF93;
            case GOLD -> 0xFFFCEE4B;
            case REDSTONE -> 0xFFFF3030;
            case LAPIS -> 0xFF3A6BE0;
            case DIAMOND -> 0xFF4AEDD9;
            case ANCIENT_DEBRIS -> 0xFFA0664A;
        };
    }

    /** German display name; callers translate it with L.t. */
    public static String name(OreSim.Ore o) {
        return switch (o) {
            case IRON -> "Eisen";
            case GOLD -> "Gold";
            case REDSTONE -> "Redstone";
            case LAPIS -> "Lapis";
            case DIAMOND -> "Diamant";
            case ANCIENT_DEBRIS -> "Antiker Schutt";
        };
    }

    /** The current level's dimension, OVERWORLD without a level. */
    public static OreSim.Dim dimension() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.level == null ? OreSim.Dim.OVERWORLD : dim(mc.level);
    }

    private static OreSim.Dim dim(Level l) {
        if (Level.NETHER.equals(l.dimension())) return OreSim.Dim.NETHER;
        if (Level.END.equals(l.dimension())) return OreSim.Dim.END;
        return OreSim.Dim.OVERWORLD;
    }

    /** The world seed, known only from the singleplayer server; null otherwise. */
    private static Long seed(Minecraft mc) {
        IntegratedServer srv = mc == null ? null : mc.getSingleplayerServer();
        ServerLevel o = srv == null ? null : srv.overworld();
        // The long seed is boxed so that null can mean unknown.
        return o == null ? null : o.getSeed();
    }

    public static boolean hasSeed() { return seed(Minecraft.getInstance()) != null; }

    /** The seed for display: masked while the view is locked, "–" without a seed. */
    public static String seedText() {
        Long s = seed(Minecraft.getInstance());
        if (s == null) return "–";
        return unlocked ? Long.toString(s) : "•••• •••• ••••";
    }

    public static String version() { return OreSim.VERSION; }

    private static boolean wantedHere(OreSim.Dim d) {
        for (OreSim.Ore o : want) if (o.dim == d) return true;
        return false;
    }

    /** Why nothing is found, in German; null when running. */
    public static String problem() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.level == null || mc.player == null) return "Keine Welt geladen.";
        if (seed(mc) == null) return "Seed unbekannt – nur im Einzelspieler verfügbar.";
        if (want.isEmpty()) return "Keine Erze ausgewählt.";
        if (!wantedHere(dimension())) return "Die gewählten Erze gibt es in dieser Dimension nicht.";
        return null;
    }

    /** What the finder is doing, one short German line. */
    public static String mode() {
        String pr = problem();
        if (pr != null) return "Aus: " + pr;
        return "Simuliert " + done + "/" + total + " Chunks · mit der Welt geprüft " + exact
                + " · " + spots.size() + " Blöcke";
    }

    /** Debug: the loaded chunk under the player, its ore blocks against the prediction. */
    public static String debugScan(Minecraft mc) {
        if (mc.player == null || mc.level == null) return "keine Welt";
        int cx = mc.player.getBlockX() >> 4, cz = mc.player.getBlockZ() >> 4;
        String at = "Chunk " + cx + "," + cz;
        if (!mc.level.hasChunk(cx, cz)) return at + " nicht geladen";
        Chunk c = cache.get(((long) cx << 32) | (cz & 0xFFFFFFFFL));
        if (c == null) return at + " noch nicht simuliert";
        int n = OreSim.Ore.values().length;
        int[] world = new int[n], pred = new int[n], hit = new int[n];
        // This counts every block of the chunk column from minY to maxY inclusive, only for ores
        // of the current dimension.
        for (int y = dim.minY; y <= dim.maxY; y++) {
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) {
                BlockState st = mc.level.getBlockState(new BlockPos((cx << 4) + x, y, (cz << 4) + z));
                for (OreSim.Ore o : OreSim.Ore.values()) if (o.dim == dim && shows(st, o)) world[o.ordinal()]++;
            }
        }
        for (Spot s : c.spots) {
            pred[s.ore.ordinal()]++;
            if (shows(mc.level.getBlockState(new BlockPos(s.x, s.y, s.z)), s.ore)) hit[s.ore.ordinal()]++;
        }
        StringBuilder sb = new StringBuilder(at).append(':');
        for (OreSim.Ore o : OreSim.Ore.values()) {
            if (o.dim != dim) continue;
            int i = o.ordinal();
            sb.append(' ').append(o).append(" welt=").append(world[i]).append(" vorhergesagt=")
                    .append(pred[i]).append(" getroffen=").append(hit[i]);
        }
        return sb.toString();
    }

    // ----------------------------------------------------------------- lock
    /**
     * Tries to open the seed view. Returns null only when it opened; otherwise e[0] is the
     * message. The stored digest belongs to random bytes, so no code is known to open it.
     */
    public static String[] tryUnlock(String code) {
        if (code == null || code.isBlank()) return new String[] {"Bitte einen Code eingeben."};
        try {
            // Surrounding whitespace is stripped before hashing. isEqual compares the whole
            // digests regardless of where they first differ.
            byte[] h = MessageDigest.getInstance("SHA-256").digest(code.strip().getBytes(StandardCharsets.UTF_8));
            if (MessageDigest.isEqual(h, HexFormat.of().parseHex(LOCK))) {
                unlocked = true;
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            // The message is returned in e[0], the same shape as the other failure results.
            return new String[] {"Code kann nicht geprüft werden."};
        }
        return new String[] {"Falscher Code."};
    }
}
