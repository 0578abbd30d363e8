// Stand-in for Xaero's Minimap's WaypointPurpose.
package xaero.hud.minimap.waypoint;

public enum WaypointPurpose {
    NORMAL, DEATH, OLD_DEATH;

    public boolean isDeath() { return this == DEATH || this == OLD_DEATH; }
}
