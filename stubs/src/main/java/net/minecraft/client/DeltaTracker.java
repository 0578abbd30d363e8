// Stand-in for Minecraft's net.minecraft.client.DeltaTracker: the part of a tick a frame stands at.
package net.minecraft.client;

public interface DeltaTracker {
    /**
     * Always 1.0, unlike the game's real partial tick.
     */
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
