// Stand-in for Minecraft's net.minecraft.client.User: the signed-in player's name.
package net.minecraft.client;

public record User(String name) {
    public String getName() { return name; }
}
