// Stand-in for Minecraft/Forge: the Minecraft client singleton (plus the driver's client calls), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.LocalConnection;

/**
 * The client of the player in this process (see LocalConnection.player). The window is 854x480
 * pixels at GUI scale 2, so screens are 427x240 GUI units. Nothing of the world is drawn: a frame
 * posts the render events and records outlines (LevelRenderer.OUTLINES) and world text
 * (Font.worldText); screens are painted onto the frame's image, their strings also listed in
 * Font.screenText.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    public static final int GUI_SCALE = 2;
    private static final double RENDER_DISTANCE = 32.0D;
    private static final Minecraft INSTANCE = new Minecraft();

    /** player: null outside a world */
    public LocalPlayer f_91074_;
    /** level: null outside a world */
    public ClientLevel f_91073_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** hitResult: what the crosshair targets (see lookAt) */
    public HitResult f_91077_;
    /** screen: the open screen, or null */
    public Screen f_91080_;

    private final LanguageManager languageManager = new LanguageManager();
    private final Camera camera = new Camera();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(camera);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private double mouseX;
    private double mouseY;

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: shows the screen at 427x240 GUI units (its init runs); null closes the open one */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getLanguageManager */
    public LanguageManager m_91102_() {
        return languageManager;
    }

    public Camera camera() {
        return camera;
    }

    /**
     * Driver: joins the client to the server as that player: local player and client level, the
     * player's chest openings show a ContainerScreen, and the language is selected (e.g. "es_es").
     */
    public static Minecraft start(MinecraftServer server, ServerPlayer player, String languageCode) {
        Minecraft mc = INSTANCE;
        LocalConnection.player = player;
        mc.f_91073_ = new ClientLevel(player.m_284548_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        mc.f_91077_ = null;
        mc.f_91080_ = null;
        ServerPlayer.CONTAINER_OPENED = (opener, container) -> {
            if (opener == LocalConnection.player) {
                mc.m_91152_(new ContainerScreen(container, Component.m_237115_("container.chest")));
            }
        };
        mc.languageManager.select(languageCode);
        return mc;
    }

    /** Driver: leaves the world; the client has no player, level or screen afterwards. The server keeps running. */
    public void stop() {
        f_91080_ = null;
        f_91077_ = null;
        f_91074_ = null;
        f_91073_ = null;
        ServerPlayer.CONTAINER_OPENED = (opener, container) -> {
        };
        LocalConnection.player = null;
    }

    /**
     * Driver: draws one frame. With a world: RenderLevelStageEvent per stage, and before
     * AFTER_ENTITIES a RenderLivingEvent.Post per villager within 32 blocks of the player. Then the
     * open screen renders (m_88315_) and ScreenEvent.Render.Post is posted.
     */
    public BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE, BufferedImage.TYPE_INT_RGB);
        LevelRenderer.OUTLINES.clear();
        f_91062_.worldText.clear();
        f_91062_.screenText.clear();
        if (f_91074_ != null && f_91073_ != null && LocalConnection.player != null) {
            renderLevel(LocalConnection.player);
        }
        Screen screen = f_91080_;
        if (screen != null) {
            GuiGraphics graphics = new GuiGraphics(image, GUI_SCALE);
            screen.m_88315_(graphics, (int) mouseX, (int) mouseY, 0.0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, (int) mouseX, (int) mouseY));
        }
        return image;
    }

    private void renderLevel(ServerPlayer player) {
        f_91074_.mirror(player);
        camera.setPosition(new Vec3(f_91074_.m_20185_(), f_91074_.m_20186_() + 1.62D, f_91074_.m_20189_()));
        Vec3 eye = camera.m_90583_();
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                List<Villager> villagers = player.m_284548_().m_6443_(Villager.class, f_91074_.m_20191_().m_82400_(RENDER_DISTANCE),
                        villager -> villager.m_20280_(f_91074_) <= RENDER_DISTANCE * RENDER_DISTANCE);
                for (Villager villager : villagers) {
                    PoseStack entityPose = new PoseStack();
                    entityPose.m_85837_(villager.m_20185_() - eye.f_82479_, villager.m_20186_() - eye.f_82480_, villager.m_20189_() - eye.f_82481_);
                    MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(villager, entityPose, renderBuffers.m_110104_()));
                }
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera));
        }
    }

    /** Driver: renders a frame and writes it as a PNG file. */
    public void saveScreenshot(Path file) {
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            ImageIO.write(renderFrame(), "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Driver: a left click at x, y in GUI units on the open screen: ScreenEvent.MouseButtonPressed.Pre
     * (cancelling it ends the click), then the screen's press and the then open screen's release.
     * Returns whether the click was handled.
     */
    public boolean click(double x, double y) {
        mouseX = x;
        mouseY = y;
        Screen screen = f_91080_;
        if (screen == null) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0))) {
            return true;
        }
        boolean handled = screen.m_6375_(x, y, 0);
        if (f_91080_ != null) {
            f_91080_.m_6348_(x, y, 0);
        }
        return handled;
    }

    /** Driver: points the crosshair at a block face (f_91077_ becomes that BlockHitResult). */
    public void lookAt(BlockPos pos, Direction face) {
        Vec3 location = new Vec3(pos.m_123341_() + 0.5D + face.m_122429_() * 0.5D,
                pos.m_123342_() + 0.5D + face.m_122430_() * 0.5D,
                pos.m_123343_() + 0.5D + face.m_122431_() * 0.5D);
        f_91077_ = new BlockHitResult(location, face, pos, false);
    }

    /**
     * Driver: right-clicks a block face. The client posts RightClickBlock with the local player
     * for the main hand, then the off hand; a cancelled one ends the click with its cancellation
     * result and the server never hears of it. Otherwise the server player's rightClickBlock runs.
     */
    public InteractionResult rightClickBlock(BlockPos pos, Direction face) {
        ServerPlayer player = LocalConnection.player;
        f_91074_.mirror(player);
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(f_91074_, hand, pos, face);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return event.getCancellationResult();
            }
        }
        return player.rightClickBlock(pos, face);
    }

    /** Driver: the messages the local player got on the action bar (m_5661_ with true), oldest first. */
    public List<Component> actionBar() {
        return f_91074_.actionBar();
    }
}
