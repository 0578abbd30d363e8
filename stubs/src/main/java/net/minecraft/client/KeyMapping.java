// Stand-in for Minecraft's net.minecraft.client.KeyMapping: a named binding of a key or mouse
// button with its category, down state and queued clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    /** A group in the controls screen. */
    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category GAMEPLAY = register(Identifier.withDefaultNamespace("gameplay"));

        public static Category register(Identifier id) {
            Category c = new Category(id);
            if (SORT_ORDER.contains(c)) throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            SORT_ORDER.add(c);
            return c;
        }

        public Component label() {
            return Component.translatable("key.category." + id.getNamespace() + "." + id.getPath());
        }
    }

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
        ALL.put(name, this);
        MAP.computeIfAbsent(key, k -> new ArrayList<>()).add(this);
    }

    /** A press of this key: queues one click on every mapping bound to it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) m.setDown(down);
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL.values()) m.release();
    }

    /** Rebuilds the lookup from keys to mappings after bindings changed. */
    public static void resetMapping() {
        MAP.clear();
        for (KeyMapping m : ALL.values()) MAP.computeIfAbsent(m.key, k -> new ArrayList<>()).add(m);
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() { return isDown; }

    public void setDown(boolean down) { isDown = down; }

    private void release() {
        clickCount = 0;
        setDown(false);
    }

    public boolean isUnbound() { return key.equals(InputConstants.UNKNOWN); }

    public void setKey(InputConstants.Key key) { this.key = key; }

    public Component getTranslatedKeyMessage() { return key.getDisplayName(); }

    /**
     * Only keyboard bindings are compared, and only by key value, while the game's KeyMapping can
     * also match a scancode binding against the event's scancode.
     */
    public boolean matches(KeyEvent e) {
        return key.getType() == InputConstants.Type.KEYBOARD && key.getValue() == e.key();
    }

    public String getName() { return name; }

    public Category getCategory() { return category; }

    public InputConstants.Key getDefaultKey() { return defaultKey; }
}
