// Stand-in for Fabric API's KeyMappingHelper: adds a mod's key mapping to the game's controls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    private static final List<KeyMapping> MODDED = new ArrayList<>();

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        for (KeyMapping m : MODDED)
            if (m.getName().equals(mapping.getName())) throw new IllegalArgumentException("Key mapping registered twice: " + m.getName());
        MODDED.add(mapping);
        return mapping;
    }
}
