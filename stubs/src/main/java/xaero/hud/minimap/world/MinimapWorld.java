// Stand-in for Xaero's Minimap's MinimapWorld: the waypoint sets of one dimension of a world.
package xaero.hud.minimap.world;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import xaero.hud.minimap.waypoint.set.WaypointSet;

public class MinimapWorld {
    private final ResourceKey<Level> dimId;
    private final Map<String, WaypointSet> sets = new LinkedHashMap<>();
    private String currentSet = "gui.xaero_default";

    public MinimapWorld(ResourceKey<Level> dimId) {
        this.dimId = dimId;
        addWaypointSet(currentSet);
    }

    public ResourceKey<Level> getDimId() { return dimId; }

    public WaypointSet getWaypointSet(String name) { return sets.get(name); }

    public void addWaypointSet(String name) { sets.putIfAbsent(name, new WaypointSet(name)); }

    public Iterable<WaypointSet> getIterableWaypointSets() { return sets.values(); }

    public String getCurrentWaypointSetId() { return currentSet; }

    public void setCurrentWaypointSetId(String id) { currentSet = id; }
}
