// Stand-in for Minecraft's net.minecraft.client.Camera: first-person view from the player's eyes,
// with the game's perspective projection.
package net.minecraft.client;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) { this.minecraft = minecraft; }

    private Quaternionf rotation() {
        LocalPlayer p = minecraft.player;
        float yaw = p == null ? 0 : p.getYRot(), pitch = p == null ? 0 : p.getXRot();
        return new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), (float) -Math.toRadians(pitch), 0);
    }

    public Vec3 position() {
        LocalPlayer p = minecraft.player;
        return p == null ? new Vec3(0, 0, 0) : new Vec3(p.getX(), p.getEyeY(), p.getZ());
    }

    public Vector3fc forwardVector() { return new Vector3f(0, 0, -1).rotate(rotation()); }

    public Vector3fc upVector() { return new Vector3f(0, 1, 0).rotate(rotation()); }

    /** Projection times view rotation: camera-relative positions to clip space. */
    public Matrix4f getViewRotationProjectionMatrix(Matrix4f dest) {
        var w = minecraft.getWindow();
        dest.setPerspective((float) Math.toRadians(minecraft.options.fov().get()),
                (float) w.getWidth() / w.getHeight(), 0.05F, 1024F);
        return dest.rotate(rotation().conjugate());
    }
}
