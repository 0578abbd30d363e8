package de.velnetra.client.mixin;

import de.velnetra.client.Hud;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * CPS: hands every mouse press to the HUD's click counter.
 */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {
    /**
     * Action 1 is a press; releases are not counted. Hud.onClick itself skips presses while a
     * screen is open.
     */
    @Inject(method = "onButton", at = @At("HEAD"))
    private void cfgclient$countClick(long window, MouseButtonInfo info, int action, CallbackInfo ci) {
        // This runs at HEAD and cancels nothing, so the press still reaches the normal handler.
        if (action == 1) Hud.onClick(info.button());
    }
}
