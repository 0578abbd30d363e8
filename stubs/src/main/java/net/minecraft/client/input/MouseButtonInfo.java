// Stand-in for Minecraft's net.minecraft.client.input.MouseButtonInfo: a mouse button and modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
