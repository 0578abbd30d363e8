package de.velnetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.blaze3d.platform.InputConstants;

import de.velnetra.client.gui.CfgMenuScreen;
import de.velnetra.client.mixin.MouseHandlerMixin;

import java.lang.reflect.Method;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonInfo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Job 3: presses in game are counted per second, left | right. */
class CpsTest {
    @TempDir Path dir;

    /** MouseHandler.onButton as Mixin weaves it: the handler first, then the game's own code. */
    private static void onButton(Minecraft mc, Method handler, int button, int action) throws Exception {
        MouseButtonInfo info = new MouseButtonInfo(button, 0);
        handler.invoke(new MouseHandlerMixin() {}, 0L, info, action, new CallbackInfo("onButton", false));
        mc.mouseHandler.onButton(0L, info, action);
    }

    @Test
    void pressesInGameAreCounted() throws Exception {
        Minecraft mc = TestClient.boot(dir);
        CfgClient.CONFIG.mod(Module.CPS).on = true;
        Method h = MouseHandlerMixin.class.getDeclaredMethod("cfgclient$countClick",
                long.class, MouseButtonInfo.class, int.class, CallbackInfo.class);
        h.setAccessible(true);

        for (int b : new int[] {InputConstants.MOUSE_BUTTON_LEFT, InputConstants.MOUSE_BUTTON_LEFT,
                InputConstants.MOUSE_BUTTON_RIGHT, InputConstants.MOUSE_BUTTON_MIDDLE}) {
            onButton(mc, h, b, 1);
            onButton(mc, h, b, 0);
        }
        mc.gui.setScreen(new CfgMenuScreen());
        onButton(mc, h, InputConstants.MOUSE_BUTTON_LEFT, 1);
        mc.gui.setScreen(null);

        mc.runTick();
        assertEquals("2 | 1", Module.CPS.value);
    }
}
