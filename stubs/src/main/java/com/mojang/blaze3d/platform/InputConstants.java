// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants: keys as the game's own (SDL)
// scancodes, mouse buttons as the game numbers them (1 left, 2 middle, 3 right).
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {}

    public static final int KEY_A = 4, KEY_C = 6, KEY_D = 7, KEY_S = 22, KEY_W = 26;
    public static final int KEY_RETURN = 40, KEY_ESCAPE = 41, KEY_BACKSPACE = 42, KEY_TAB = 43, KEY_SPACE = 44;
    public static final int KEY_NUMPADENTER = 88;
    public static final int KEY_LCONTROL = 224, KEY_RSHIFT = 229;
    public static final int MOUSE_BUTTON_LEFT = 1, MOUSE_BUTTON_MIDDLE = 2, MOUSE_BUTTON_RIGHT = 3;
    /** Shift held, left or right. */
    public static final int MOD_SHIFT = 3;

    public enum Type {
        KEYBOARD, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    public static final Key UNKNOWN = Type.KEYBOARD.getOrCreate(-1);

    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(KEY_RETURN, "Enter"), Map.entry(KEY_ESCAPE, "Escape"), Map.entry(KEY_BACKSPACE, "Backspace"),
            Map.entry(KEY_TAB, "Tab"), Map.entry(KEY_SPACE, "Space"), Map.entry(KEY_NUMPADENTER, "Keypad Enter"),
            Map.entry(KEY_LCONTROL, "Left Control"), Map.entry(225, "Left Shift"), Map.entry(226, "Left Alt"),
            Map.entry(228, "Right Control"), Map.entry(KEY_RSHIFT, "Right Shift"), Map.entry(230, "Right Alt"));

    /** One key or mouse button. */
    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        public Component getDisplayName() {
            String n;
            if (value < 0) n = "Not Bound";
            else if (type == Type.MOUSE) n = switch (value) {
                case MOUSE_BUTTON_LEFT -> "Left Button";
                case MOUSE_BUTTON_MIDDLE -> "Middle Button";
                case MOUSE_BUTTON_RIGHT -> "Right Button";
                default -> "Button " + value;
            };
            else if (value >= KEY_A && value < KEY_A + 26) n = String.valueOf((char) ('A' + value - KEY_A));
            else if (value >= 30 && value <= 39) n = String.valueOf((value - 29) % 10);
            else n = NAMES.getOrDefault(value, "Key " + value);
            return Component.literal(n);
        }

        @Override public String toString() { return type + ":" + value; }
    }
}
