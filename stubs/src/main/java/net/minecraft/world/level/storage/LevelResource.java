// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelResource: a place in a world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");

    public String getId() { return id; }
}
