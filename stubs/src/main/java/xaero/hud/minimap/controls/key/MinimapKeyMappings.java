// Stand-in for Xaero's Minimap's MinimapKeyMappings: its keys for adding a waypoint (B) and for an
// instant, temporary one (N).
package xaero.hud.minimap.controls.key;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class MinimapKeyMappings {
    private MinimapKeyMappings() {}

    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("xaerominimap", "main"));
    public static final KeyMapping ADD_WAYPOINT =
            new KeyMapping("gui.xaero_add_waypoint", InputConstants.Type.KEYBOARD, 5, CATEGORY);
    public static final KeyMapping TEMPORARY_WAYPOINT =
            new KeyMapping("gui.xaero_instant_waypoint", InputConstants.Type.KEYBOARD, 17, CATEGORY);
}
