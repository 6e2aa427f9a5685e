// Stand-in for Minecraft/Forge: GuiGraphics (paints onto a Java2D BufferedImage), written for Pueblo Vivo's calls; not the real host.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Everything is drawn in GUI units through the pose stack; the image is guiScale pixels per unit.
 * Colours are ARGB and blend over what is already painted.
 */
public class GuiGraphics {
    private static final Map<String, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private static final BufferedImage MISSING = missingTexture();

    private final Graphics2D graphics;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int guiScale) {
        this.graphics = image.createGraphics();
        this.base = AffineTransform.getScaleInstance(guiScale, guiScale);
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill: a rectangle from x1, y1 to x2, y2 (exclusive) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        Graphics2D g = transformed();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** hLine: x1 to x2 inclusive, one unit high */
    public void m_280656_(int x1, int x2, int y, int color) {
        m_280509_(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    /** drawString; returns the x after the text */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        return font.draw(transformed(), text, x, y, color, shadow);
    }

    /** drawString of a component's text */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString of one wrapped line */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, Font.plain(text), x, y, color, shadow);
    }

    /**
     * blit: draws the width x height region at u, v of a texture that is texWidth x texHeight
     * units big; the PNG comes from assets/namespace/path on the class path. A missing texture
     * is drawn as a magenta and black checkerboard.
     */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        Graphics2D g = transformed();
        BufferedImage image = texture(texture);
        if (image == null) {
            g.drawImage(MISSING, x, y, width, height, null);
            return;
        }
        int sx1 = Math.round(u * image.getWidth() / texWidth);
        int sy1 = Math.round(v * image.getHeight() / texHeight);
        int sx2 = Math.round((u + width) * image.getWidth() / texWidth);
        int sy2 = Math.round((v + height) * image.getHeight() / texHeight);
        g.drawImage(image, x, y, x + width, y + height, sx1, sy1, sx2, sy2, null);
    }

    private Graphics2D transformed() {
        Matrix4f m = pose.m_85850_().m_252922_();
        AffineTransform t = new AffineTransform(base);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        graphics.setTransform(t);
        return graphics;
    }

    private static BufferedImage texture(ResourceLocation location) {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        return TEXTURES.computeIfAbsent(path, GuiGraphics::load).orElse(null);
    }

    private static Optional<BufferedImage> load(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = GuiGraphics.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            return in == null ? Optional.empty() : Optional.ofNullable(ImageIO.read(in));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    private static BufferedImage missingTexture() {
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFFF800F8);
        image.setRGB(1, 1, 0xFFF800F8);
        image.setRGB(1, 0, 0xFF000000);
        image.setRGB(0, 1, 0xFF000000);
        return image;
    }
}
