// Stand-in for Minecraft's net.minecraft.client.gui.components.events.GuiEventListener: something
// on a screen that takes input.
package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * The game's interface also has mouseMoved, keyReleased and isMouseOver, which this one lacks.
 */
public interface GuiEventListener {
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    default boolean mouseReleased(MouseButtonEvent event) { return false; }

    default boolean mouseDragged(MouseButtonEvent event, double dx, double dy) { return false; }

    default boolean mouseScrolled(double x, double y, double horizontal, double vertical) { return false; }

    default boolean keyPressed(KeyEvent event) { return false; }

    default boolean charTyped(CharacterEvent event) { return false; }

    void setFocused(boolean focused);

    boolean isFocused();
}
