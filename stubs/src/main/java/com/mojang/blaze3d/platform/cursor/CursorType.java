// Stand-in for Minecraft's com.mojang.blaze3d.platform.cursor.CursorType: a mouse cursor shape.
package com.mojang.blaze3d.platform.cursor;

public record CursorType(String name) {
}
