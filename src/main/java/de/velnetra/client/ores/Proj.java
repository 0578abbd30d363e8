package de.velnetra.client.ores;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3fc;

/**
 * World-to-screen projection from the main camera.
 */
final class Proj {
    private Proj() {}

    static final Matrix4f M = new Matrix4f();
    static double cx, cy, cz;

    /** Camera direction vectors, used by the debug check. */
    static Vector3fc forward(Minecraft mc) {
        return mc.gameRenderer.mainCamera().forwardVector();
    }

    static Vector3fc up(Minecraft mc) {
        return mc.gameRenderer.mainCamera().upVector();
    }

    static boolean update(Minecraft mc, float partialTick) {
        Camera cam = mc.gameRenderer.mainCamera();
        // Returns false before a camera exists, and callers then skip drawing.
        if (cam == null) return false;
        // M maps camera-relative positions to clip space, so callers subtract cx, cy, cz before
        // transforming.
        cam.getViewRotationProjectionMatrix(M);
        Vec3 p = cam.position(); // camera position, ore stays world-fixed
        cx = p.x; cy = p.y; cz = p.z;
        return true;
    }
}
