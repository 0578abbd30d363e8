// Stand-in for Xaero's Minimap's WaypointSet: a named list of waypoints.
package xaero.hud.minimap.waypoint.set;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import xaero.common.minimap.waypoints.Waypoint;

public class WaypointSet {
    private final String name;
    private final List<Waypoint> waypoints = new ArrayList<>();

    public WaypointSet(String name) { this.name = name; }

    public String getName() { return name; }

    public Iterable<Waypoint> getWaypoints() { return waypoints; }

    public void add(Waypoint w) { waypoints.add(w); }

    public void remove(Waypoint w) { waypoints.remove(w); }

    public void removeAll(Collection<Waypoint> ws) { waypoints.removeAll(ws); }
}
