// Stand-in for Minecraft's net.minecraft.client.Options: the key mappings and option values the mod
// reads, the resource pack list, saved to options.txt in the game folder.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.repository.PackRepository;

public class Options {
    private static final InputConstants.Type KEY = InputConstants.Type.KEYBOARD;

    public final KeyMapping keyUp = new KeyMapping("key.forward", KEY, InputConstants.KEY_W, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", KEY, InputConstants.KEY_A, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", KEY, InputConstants.KEY_S, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", KEY, InputConstants.KEY_D, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", KEY, InputConstants.KEY_SPACE, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", KEY, InputConstants.KEY_LCONTROL, KeyMapping.Category.MOVEMENT);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_LEFT, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_RIGHT, KeyMapping.Category.GAMEPLAY);

    public boolean smoothCamera;
    public List<String> resourcePacks = new ArrayList<>();
    public List<String> incompatibleResourcePacks = new ArrayList<>();

    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final File file;

    /**
     * Nothing is read from options.txt here, unlike the game, whose constructor loads the saved
     * values, so every option starts at these defaults.
     */
    public Options(File gameDirectory) { this.file = new File(gameDirectory, "options.txt"); }

    public OptionInstance<Double> gamma() { return gamma; }

    public OptionInstance<Integer> fov() { return fov; }

    public OptionInstance<Integer> renderDistance() { return renderDistance; }

    public void save() {
        List<String> lines = new ArrayList<>();
        lines.add("gamma:" + gamma.get());
        lines.add("fov:" + fov.get());
        lines.add("smoothCamera:" + smoothCamera);
        lines.add("resourcePacks:" + resourcePacks);
        lines.add("incompatibleResourcePacks:" + incompatibleResourcePacks);
        for (KeyMapping k : List.of(keyUp, keyLeft, keyDown, keyRight, keyJump, keySprint, keyAttack, keyUse))
            lines.add(k.getName() + ":" + k.getTranslatedKeyMessage().getString());
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            Minecraft.LOGGER.error("Failed to save options", e);
        }
    }

    /** Takes the repository's selection (all but the built-in packs) and reloads the resources. */
    public void updateResourcePacks(PackRepository repository) {
        resourcePacks.clear();
        incompatibleResourcePacks.clear();
        for (String id : repository.getSelectedIds())
            if (!repository.getPack(id).required()) resourcePacks.add(id);
        save();
        // Only logs: unlike the game, no resource reload starts here, and the incompatible list is
        // never filled.
        Minecraft.LOGGER.info("Reloading resource packs: {}", resourcePacks);
    }
}
