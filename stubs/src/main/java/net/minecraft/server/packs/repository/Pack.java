// Stand-in for Minecraft's net.minecraft.server.packs.repository.Pack: a pack the repository knows;
// required ones (the built-in "vanilla") always stay selected.
package net.minecraft.server.packs.repository;

public record Pack(String id, boolean required) {
}
