// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox: a one-line text field with
// cursor, selection anchor, length limit and responder; takes typed characters and backspace.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox implements GuiEventListener {
    private final int x, y, width, height;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private boolean focused;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** The stand-in draws no box of its own, bordered or not. */
    public void setBordered(boolean bordered) {}

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange();
        }
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        onValueChange();
    }

    public String getValue() { return value; }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    public int getCursorPosition() { return cursorPos; }

    public void moveCursorTo(int pos, boolean extendSelection) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        if (!extendSelection) setHighlightPos(cursorPos);
    }

    public void moveCursorToEnd(boolean extendSelection) { moveCursorTo(value.length(), extendSelection); }

    public void setHighlightPos(int pos) { highlightPos = Math.max(0, Math.min(value.length(), pos)); }

    /** Puts text in place of the selection, as far as the length limit allows. */
    private void insertText(String text) {
        int from = Math.min(cursorPos, highlightPos), to = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (to - from);
        if (text.length() > room) text = text.substring(0, Math.max(0, room));
        value = value.substring(0, from) + text + value.substring(to);
        moveCursorTo(from + text.length(), false);
        onValueChange();
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!focused) return false;
        int c = event.codepoint();
        if (c >= 32 && c != 127 && c != '\u00a7') insertText(Character.toString(c));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Backspace is the only key handled; the game's field also moves the cursor with the
        // arrows, Home and End, deletes forward and supports select-all, copy, cut and paste.
        if (!focused || event.key() != InputConstants.KEY_BACKSPACE) return false;
        if (cursorPos != highlightPos) insertText("");
        else if (cursorPos > 0) {
            value = value.substring(0, cursorPos - 1) + value.substring(cursorPos);
            moveCursorTo(cursorPos - 1, false);
            onValueChange();
        }
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click only reports whether it hit the box; the game's field also moves the cursor to
        // the clicked character.
        return event.x() >= x && event.x() < x + width && event.y() >= y && event.y() < y + height;
    }

    @Override public void setFocused(boolean focused) { this.focused = focused; }

    @Override public boolean isFocused() { return focused; }
}
