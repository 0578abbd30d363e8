// Stand-in for Xaero's Minimap's MinimapWorldManagerIO: saves a world's waypoints to
// <game folder>/xaero/minimap/<dimension>.txt, one line a waypoint.
package xaero.hud.minimap.world;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.waypoint.set.WaypointSet;

public class MinimapWorldManagerIO {
    public void saveWorld(MinimapWorld world) throws IOException {
        List<String> lines = new ArrayList<>();
        for (WaypointSet set : world.getIterableWaypointSets())
            for (Waypoint w : set.getWaypoints())
                lines.add(String.join(":", "waypoint", w.getLocalizedName(), w.getInitials(), String.valueOf(w.getX()),
                        String.valueOf(w.getY()), String.valueOf(w.getZ()), String.valueOf(w.getColor()),
                        String.valueOf(w.isDisabled()), w.getPurpose().name(), set.getName()));
        // Writes one file per dimension straight into xaero/minimap, while Xaero's Minimap keeps
        // its waypoint files in folders per world and per dimension.
        Path file = Minecraft.getInstance().gameDirectory.toPath().resolve("xaero/minimap")
                .resolve(world.getDimId().identifier().getPath() + ".txt");
        Files.createDirectories(file.getParent());
        Files.write(file, lines, StandardCharsets.UTF_8);
    }
}
