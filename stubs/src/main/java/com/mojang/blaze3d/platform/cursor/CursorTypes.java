// Stand-in for Minecraft's com.mojang.blaze3d.platform.cursor.CursorTypes.
package com.mojang.blaze3d.platform.cursor;

public final class CursorTypes {
    private CursorTypes() {}

    public static final CursorType IBEAM = new CursorType("ibeam");
    public static final CursorType POINTING_HAND = new CursorType("pointing_hand");
    public static final CursorType RESIZE_ALL = new CursorType("resize_all");
}
