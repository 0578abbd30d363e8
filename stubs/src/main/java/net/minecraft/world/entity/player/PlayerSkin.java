// Stand-in for Minecraft's net.minecraft.world.entity.player.PlayerSkin: which skin texture a player has.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier body) {
}
