// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command (here the
// server console).
package net.minecraft.commands;

import net.minecraft.client.server.IntegratedServer;

public record CommandSourceStack(IntegratedServer server) {
}
