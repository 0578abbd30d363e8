// Stand-in for Minecraft's net.minecraft.client.MouseHandler: passes presses, releases, drags and
// scrolls to the open screen or, in game, to the key mappings; positions are window pixels.
// As Mixin leaves it: onButton runs MouseHandlerMixin's handler first (HEAD).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import de.velnetra.client.mixin.MouseHandlerMixin;

import java.lang.reflect.Method;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class MouseHandler {
    public static final int PRESS = 1, RELEASE = 0;
    private static final MouseHandlerMixin MIXIN = new MouseHandlerMixin() {};

    private final Minecraft minecraft;
    private boolean mouseGrabbed;
    private double xpos, ypos;
    private MouseButtonInfo held;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean isMouseGrabbed() { return mouseGrabbed; }

    public void grabMouse() { mouseGrabbed = true; }

    public void releaseMouse() { mouseGrabbed = false; }

    private double guiX() { Window w = minecraft.getWindow(); return xpos * w.getGuiScaledWidth() / w.getWidth(); }

    private double guiY() { Window w = minecraft.getWindow(); return ypos * w.getGuiScaledHeight() / w.getHeight(); }

    public void onButton(long window, MouseButtonInfo info, int action) {
        try {
            Method h = MouseHandlerMixin.class.getDeclaredMethod("cfgclient$countClick",
                    long.class, MouseButtonInfo.class, int.class, CallbackInfo.class);
            h.setAccessible(true);
            h.invoke(MIXIN, window, info, action, new CallbackInfo("onButton", false));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        boolean press = action == PRESS;
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            MouseButtonEvent e = new MouseButtonEvent(guiX(), guiY(), info);
            if (press) {
                held = info;
                // The double-click flag is always false here, unlike the game, which passes true
                // when a second press comes soon after the first on the same screen.
                screen.mouseClicked(e, false);
            } else {
                held = null;
                screen.mouseReleased(e);
            }
        } else if (mouseGrabbed) {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(info.button());
            KeyMapping.set(key, press);
            if (press) KeyMapping.click(key);
        }
    }

    public void onMove(long window, double x, double y) {
        double ox = guiX(), oy = guiY();
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null && held != null)
            screen.mouseDragged(new MouseButtonEvent(guiX(), guiY(), held), guiX() - ox, guiY() - oy);
    }

    public void onScroll(long window, double horizontal, double vertical) {
        Screen screen = minecraft.gui.screen();
        // Scroll amounts go to the screen unscaled, and with no screen open nothing happens; the
        // game applies its scroll sensitivity option and, in game, scrolls the hotbar.
        if (screen != null) screen.mouseScrolled(guiX(), guiY(), horizontal, vertical);
    }

    public int guiMouseX() { return (int) guiX(); }

    public int guiMouseY() { return (int) guiY(); }
}
