// Stand-in for Minecraft's net.minecraft.client.Minecraft: the client with its window, options,
// input handlers, open screen, resources and (after loadWorld) a singleplayer world with a player.
// runTick and renderFrame do the game's part of a client tick and of a frame.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Minecraft {
    public static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    public static final String VERSION = "26.3";
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer;
    public LocalPlayer player;
    public ClientLevel level;

    private final Window window = new Window(854, 480);
    private final User user;
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final SoundManager soundManager = new SoundManager();
    private final PackRepository resourcePackRepository;
    private IntegratedServer singleplayerServer;
    private ClientPacketListener connection;
    private boolean running = true;
    private int ticks, fps, frames;
    private long fpsAt = System.currentTimeMillis();

    public Minecraft(File gameDirectory, String userName) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.user = new User(userName);
        new File(gameDirectory, "resourcepacks").mkdirs();
        this.options = new Options(gameDirectory);
        this.resourcePackRepository = new PackRepository(new File(gameDirectory, "resourcepacks"));
        this.gameRenderer = new GameRenderer(this, new RenderTarget(window.getWidth(), window.getHeight()));
    }

    public static Minecraft getInstance() { return instance; }

    /** Opens the singleplayer world saves/<name>; the player stands at its spawn. */
    public void loadWorld(String name, long seed) {
        singleplayerServer = new IntegratedServer(new File(new File(gameDirectory, "saves"), name).toPath(), seed);
        level = new ClientLevel(Level.OVERWORLD, "plains");
        player = new LocalPlayer(getGameProfile().id(), user.getName());
        player.setPos(0.5, 64, 0.5);
        connection = new ClientPacketListener();
        connection.addPlayer(new PlayerInfo(getGameProfile(), 0));
        gui.setScreen(null);
        LOGGER.info("Joined singleplayer world '{}'", name);
    }

    public void runTick() {
        ticks++;
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (singleplayerServer != null) singleplayerServer.runTasks();
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: in a world its lightmap, place and HUD elements; then the open screen. */
    public void renderFrame() {
        long now = System.currentTimeMillis();
        frames++;
        if (now - fpsAt >= 1000) { fps = frames; frames = 0; fpsAt = now; }
        if (level != null) gameRenderer.extractLightmap(1.0F);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(this, gameRenderer.mainRenderTarget());
        // Where the game draws the world, this fills the whole GUI area with one colour, sky blue
        // in a world and black otherwise, before the HUD and the screen are drawn on top.
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), level != null ? 0xFF78A7FF : 0xFF000000);
        if (level != null && player != null) HudElementRegistry.render(g, DeltaTracker.ONE);
        Screen screen = gui.screen();
        if (screen != null) {
            int mx = mouseHandler.guiMouseX(), my = mouseHandler.guiMouseY();
            screen.extractBackground(g, mx, my, 1.0F);
            screen.extractRenderState(g, mx, my, 1.0F);
        }
        g.finish();
    }

    /** Ticks and frames until stop() or the tick limit. */
    public void run(int tickLimit) {
        // Each pass runs one tick and then one frame with no waiting, whereas the game keeps ticks
        // at twenty a second and draws frames independently of that rate.
        while (running && ticks < tickLimit) {
            runTick();
            renderFrame();
        }
    }

    public void stop() {
        if (!running) return;
        running = false;
        LOGGER.info("Stopping!");
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }

    public Window getWindow() { return window; }

    public int getFps() { return fps; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public ClientPacketListener getConnection() { return connection; }

    public User getUser() { return user; }

    public GameProfile getGameProfile() {
        String name = user.getName();
        // The game takes the profile from the signed-in user's own id, but here it is always the
        // offline-mode UUID built from the name, so the same name always gives the same id.
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    public PackRepository getResourcePackRepository() { return resourcePackRepository; }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public RenderTarget getMainRenderTarget() { return gameRenderer.mainRenderTarget(); }
}
