/*
 * Tests OreFinder as it runs on client ticks in a singleplayer world. A test puts ores in
 * OreFinder.want and ticks until the 17 by 17 chunks around the player are computed. The listed
 * spots are then compared with OreSim's prediction for the same seed and chunks. Before each test
 * the world is reloaded with the boot seed and want is cleared. Other tests cover distance order,
 * the near list, veins, exact checks of real blocks, problem texts, the lock and the self-test
 * command.
 */
package de.velnetra.client.ores;

import static de.velnetra.core.ores.OreSim.Ore.ANCIENT_DEBRIS;
import static de.velnetra.core.ores.OreSim.Ore.DIAMOND;
import static de.velnetra.core.ores.OreSim.Ore.IRON;
import static de.velnetra.core.ores.OreSim.Ore.REDSTONE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.velnetra.client.TestClient;
import de.velnetra.client.mixin.OptionInstanceAccess;
import de.velnetra.client.ores.OreFinder.Spot;
import de.velnetra.client.ores.OreFinder.Vein;
import de.velnetra.core.ores.OreSim;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ore finder, run by CfgClient's tick in the stand-in singleplayer world. */
class OreFinderTest {
    @TempDir static Path dir;
    static Minecraft mc;
    static long seed;

    @BeforeAll
    static void boot() {
        mc = TestClient.boot(dir);
        // Every reload reuses this seed, so predicted() and the finder work from the same world.
        seed = mc.getSingleplayerServer().overworld().getSeed();
    }

    /** The same world afresh: overworld, player at spawn, no blocks, nothing wanted. */
    @BeforeEach
    void world() {
        // A fresh load places the player at spawn with no placed blocks, which the predictions
        // rely on.
        mc.loadWorld("New World", seed);
        OreFinder.want.clear();
    }

    /** Wants the ores and runs ticks until the 17 x 17 chunks around the player are simulated and listed. */
    private static void find(OreSim.Ore... ores) {
        OreFinder.want.clear();
        OreFinder.want.addAll(List.of(ores));
        // The first tick picks up the new want. Ticking continues until all 289 = 17 x 17 chunks
        // are computed, for at most 3000 ticks. Three more ticks let the spot lists be built.
        TestClient.ticks(mc, 1);
        for (int i = 0; i < 3000 && OreFinder.computed() < 289; i++) TestClient.ticks(mc, 1);
        TestClient.ticks(mc, 3);
    }

    private static String key(int x, int y, int z) { return x + " " + y + " " + z; }

    /** The listed spots, each block once. */
    private static Set<String> listed() {
        Set<String> out = new HashSet<>();
        for (Spot s : OreFinder.spots) out.add(key(s.x, s.y, s.z) + " " + s.ore);
        // Equal sizes show that no block was listed twice.
        assertEquals(OreFinder.spots.size(), out.size());
        return out;
    }

    /** OreSim's wanted blocks of the chunks within 8 of chunk cx, cz. */
    private static Set<String> predicted(long seed, OreSim.Dim d, int pcx, int pcz) {
        Set<String> out = new HashSet<>();
        // Chunks pcx - 8 to pcx + 8 on each axis, the same 17 by 17 square that find waits for.
        for (int cx = pcx - 8; cx <= pcx + 8; cx++) for (int cz = pcz - 8; cz <= pcz + 8; cz++)
            for (OreSim.Block b : OreSim.chunk(seed, d, cx, cz))
                if (OreFinder.want.contains(b.ore())) out.add(key(b.x(), b.y(), b.z()) + " " + b.ore());
        return out;
    }

    /** Spots nearest first by their distance to the player now, near = those within 72 m. */
    private static void nearestFirst() {
        double last = 0;
        int near = 0;
        for (Spot s : OreFinder.spots) {
            // Distance from the block's centre to the player's position.
            double d = Math.sqrt(sq(s.x + 0.5 - mc.player.getX()) + sq(s.y + 0.5 - mc.player.getY()) + sq(s.z + 0.5 - mc.player.getZ()));
            // Each spot must be at least as far as the one before, and the count within 72 m must
            // match OreFinder.near.
            assertTrue(d >= last);
            last = d;
            if (d <= 72) near++;
        }
        assertTrue(near > 0);
        assertEquals(near, OreFinder.near.size());
    }

    private static double sq(double v) { return v * v; }

    private static void set(Spot s, Block b) {
        mc.level.setBlock(new BlockPos(s.x, s.y, s.z), b.defaultBlockState(), 3);
    }

    private static void off(String problem) {
        // A problem must leave the finder inactive with all three lists empty.
        assertEquals(problem, OreFinder.problem());
        assertFalse(OreFinder.active());
        assertTrue(OreFinder.spots.isEmpty() && OreFinder.near.isEmpty() && OreFinder.veins.isEmpty());
    }

    @Test
    void seedGivesSpotsNearThePlayer() {
        find(DIAMOND);
        Set<String> first = listed();
        // At spawn the player is in chunk 0, 0.
        assertEquals(predicted(seed, OreSim.Dim.OVERWORLD, 0, 0), first);
        nearestFirst();
        assertNull(OreFinder.problem());
        assertTrue(OreFinder.active());

        // The player walks two chunks east and two north, down among iron veins: the square follows
        // him, and the frames draw markers around and beside the camera.
        mc.player.setPos(40.5, 30, -20.5);
        find(IRON);
        assertEquals(predicted(seed, OreSim.Dim.OVERWORLD, 2, -2), listed());
        nearestFirst();

        // Another seed gives other spots; the first seed again the same ones.
        mc.loadWorld("New World", seed + 1);
        find(DIAMOND);
        assertNotEquals(first, listed());
        mc.loadWorld("New World", seed);
        find(DIAMOND);
        assertEquals(first, listed());
    }

    @Test
    void oreBlockAtASpotIsSeenInLoadedChunks() {
        find(DIAMOND);
        Spot a = OreFinder.near.get(0), b = OreFinder.near.get(1), c = OreFinder.near.get(2);
        // A spot more than 4 chunks away in x lies outside the loaded area at render distance 4.
        Spot far = OreFinder.spots.stream().filter(s -> Math.abs(s.x >> 4) > 4).findFirst().orElseThrow();
        ((OptionInstanceAccess) mc.options.renderDistance()).cfg$setValue(4);
        // Render distance 4 is set only inside this try, and the finally block sets it back to 12.
        try {
            set(a, Blocks.DIAMOND_ORE);
            set(b, Blocks.DEEPSLATE_DIAMOND_ORE);
            set(c, Blocks.GOLD_ORE);
            set(far, Blocks.DIAMOND_ORE);
            // 101 ticks let an exact check run. 81 = 9 x 9 chunks, the area within 4 chunks that
            // is checked.
            TestClient.ticks(mc, 101);
            assertEquals(81, OreFinder.exactCount());
            // Both diamond ore blocks count as seen. Gold at a diamond spot does not, and the far
            // spot is not checked.
            assertTrue(a.seen && b.seen);
            assertFalse(c.seen || far.seen);

            // Mined: no longer seen at the next check.
            set(a, Blocks.AIR);
            // After the block is mined, the next check must clear seen.
            TestClient.ticks(mc, 101);
            assertFalse(a.seen);
        } finally {
            ((OptionInstanceAccess) mc.options.renderDistance()).cfg$setValue(12);
        }
    }

    @Test
    void veinsGroupNeighboursOfOneOreInOneChunk() {
        find(DIAMOND, REDSTONE);
        Map<String, Spot> at = new HashMap<>();
        for (Spot s : OreFinder.spots) at.put(key(s.x, s.y, s.z), s);
        int sum = 0, big = 0;
        for (Vein v : OreFinder.veins) {
            Set<Spot> vein = new HashSet<>();
            ArrayDeque<Spot> todo = new ArrayDeque<>();
            // Flood-fills from the vein's own spot over the six face neighbours. Only spots of the
            // same ore in the same chunk, each taken once, are kept.
            todo.push(at.get(key(v.x, v.y, v.z)));
            assertNotNull(todo.peek());
            while (!todo.isEmpty()) {
                Spot s = todo.pop();
                if (s.ore != v.ore || s.x >> 4 != v.x >> 4 || s.z >> 4 != v.z >> 4 || !vein.add(s)) continue;
                for (int[] d : new int[][] {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}}) {
                    Spot n = at.get(key(s.x + d[0], s.y + d[1], s.z + d[2]));
                    if (n != null) todo.push(n);
                }
            }
            // Each vein's count must equal its component. The counts together must cover every
            // spot, and at least one vein must hold more than one block.
            assertEquals(vein.size(), v.count);
            sum += v.count;
            if (v.count > 1) big++;
        }
        assertEquals(OreFinder.spots.size(), sum);
        assertTrue(big > 0);
    }

    @Test
    void noSeedOrNothingWantedFindsNothing() throws Exception {
        find(DIAMOND);
        assertTrue(OreFinder.active());
        // Clearing want must stop the finder on the next tick.
        OreFinder.want.clear();
        TestClient.ticks(mc, 1);
        off("Keine Erze ausgewählt.");

        // On a server's world the client has no singleplayer server and so no seed.
        find(DIAMOND);
        Field f = Minecraft.class.getDeclaredField("singleplayerServer");
        f.setAccessible(true);
        // Without a singleplayer server there is no seed. Nothing is computed and the seed text
        // shows a dash.
        f.set(mc, null);
        TestClient.ticks(mc, 1);
        off("Seed unbekannt – nur im Einzelspieler verfügbar.");
        assertEquals(0, OreFinder.computed());
        assertEquals("–", OreFinder.seedText());
    }

    @Test
    void netherGivesOnlyNetherOres() {
        find(DIAMOND);
        // A nether level with only diamonds wanted gives the no-ores-here problem.
        mc.level = new ClientLevel(Level.NETHER, "nether_wastes");
        TestClient.ticks(mc, 1);
        off("Die gewählten Erze gibt es in dieser Dimension nicht.");

        // With ancient debris added, only debris between y 0 and 127 is listed, matching OreSim's
        // nether prediction.
        find(DIAMOND, ANCIENT_DEBRIS);
        assertEquals(OreSim.Dim.NETHER, OreFinder.dimension());
        assertFalse(OreFinder.spots.isEmpty());
        assertEquals(predicted(seed, OreSim.Dim.NETHER, 0, 0), listed());
        assertTrue(OreFinder.spots.stream().allMatch(s -> s.ore == ANCIENT_DEBRIS && s.y >= 0 && s.y <= 127));
    }

    @Test
    void lockRefusesWrongAndEmptyCodes() {
        // A wrong code, and empty, blank or null input, each give one message and leave the finder
        // locked with the seed hidden.
        assertArrayEquals(new String[] {"Falscher Code."}, OreFinder.tryUnlock("falsch-123"));
        for (String c : new String[] {"", "  ", null})
            assertArrayEquals(new String[] {"Bitte einen Code eingeben."}, OreFinder.tryUnlock(c));
        assertFalse(OreFinder.unlocked);
        assertEquals("•••• •••• ••••", OreFinder.seedText());
    }

    @Test
    void oresSelfTestRunsToOk() throws Exception {
        // Runs the "ores" self-test command in its own directory and checks that its log holds
        // each expected line, ending with the OK line.
        String out = TestClient.startCommand(dir.resolve("selftest"), "ores");
        TestClient.assertLogged(out, "ores: seed=true (•••• •••• ••••) version=26.3 problem=Keine Erze ausgewählt.",
                "ores: Ader ", "ores: falscher Code -> Falscher Code.", "ores: entsperrt nach Schliessen = false",
                "CFG-SELFTEST OK");
    }
}
