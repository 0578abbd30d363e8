// Stand-in for Xaero's Minimap's Waypoint: a named point with symbol, colour and purpose.
package xaero.common.minimap.waypoints;

import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;

public class Waypoint {
    private int x, y, z;
    private String name, symbol;
    private WaypointColor color;
    private final WaypointPurpose purpose;
    private boolean disabled, temporary;

    public Waypoint(int x, int y, int z, String name, String symbol, WaypointColor color, WaypointPurpose purpose) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.name = name;
        this.symbol = symbol;
        this.color = color;
        this.purpose = purpose;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getZ() { return z; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public void setZ(int z) { this.z = z; }

    /**
     * Returns the stored name unchanged, while Xaero's Minimap translates it when it is a
     * translation key.
     */
    public String getLocalizedName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getInitials() { return symbol; }

    public void setSymbol(String symbol) { this.symbol = symbol; }

    public int getColor() { return color.ordinal(); }

    public void setColor(int index) { color = WaypointColor.fromIndex(index); }

    public WaypointPurpose getPurpose() { return purpose; }

    public boolean isDisabled() { return disabled; }

    public void setDisabled(boolean disabled) { this.disabled = disabled; }

    public boolean isTemporary() { return temporary; }

    public void setTemporary(boolean temporary) { this.temporary = temporary; }
}
