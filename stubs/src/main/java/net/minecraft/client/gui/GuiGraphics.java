// Plain stand-in for Minecraft's GuiGraphics (not the real API): only what Night Follower calls.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.resources.ResourceLocation;

/** Paints GUI-space drawing into a BufferedImage; the pose stack (on top of the GUI scale) is the transform. */
public class GuiGraphics {
    private static final Map<ResourceLocation, Optional<BufferedImage>> TEXTURES = new HashMap<>();
    private final BufferedImage image;
    private final Graphics2D g;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, double guiScale) {
        this.image = image;
        this.g = image.createGraphics();
        this.base = AffineTransform.getScaleInstance(guiScale, guiScale);
    }

    /** pose() */
    public PoseStack m_280168_() {
        return pose;
    }

    private void applyPose() {
        AffineTransform t = new AffineTransform(base);
        t.concatenate(pose.current());
        g.setTransform(t);
    }

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        if ((color >>> 24) == 0 || x1 == x2 || y1 == y2) return;
        applyPose();
        g.setColor(new Color(color, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight); a texture missing from assets/ is skipped. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // A texture that is not found draws nothing, where Minecraft paints its purple and black
        // missing-texture pattern.
        BufferedImage tex = TEXTURES.computeIfAbsent(texture, GuiGraphics::load).orElse(null);
        if (tex == null || width <= 0 || height <= 0) return;
        double sx = tex.getWidth() / (double) textureWidth, sy = tex.getHeight() / (double) textureHeight;
        double su1 = u * sx, sv1 = v * sy, su2 = (u + width) * sx, sv2 = (v + height) * sy;
        double cu2 = Math.min(su2, tex.getWidth()), cv2 = Math.min(sv2, tex.getHeight());
        if (cu2 <= su1 || cv2 <= sv1) return;
        double dx2 = x + width * (cu2 - su1) / (su2 - su1), dy2 = y + height * (cv2 - sv1) / (sv2 - sv1);
        applyPose();
        g.drawImage(tex, x, y, (int) Math.round(dx2), (int) Math.round(dy2),
                (int) su1, (int) sv1, (int) Math.round(cu2), (int) Math.round(cv2), null);
    }

    /** drawString(font, text, x, y, color, dropShadow); returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return x;
        applyPose();
        if (dropShadow) {
            int shadow = (color & 0xFCFCFC) >> 2 | (color & 0xFF000000);
            // Colour codes become §r in the shadow, so every segment's shadow is the darkened base
            // colour, while Minecraft darkens each segment's own colour.
            font.paint(g, text.replaceAll("\u00a7[0-9a-fA-F]", "\u00a7r"), x + 1, y + 1, shadow);
        }
        return font.paint(g, text, x, y, color) + (dropShadow ? 1 : 0);
    }

    public void dispose() {
        g.dispose();
    }

    private static Optional<BufferedImage> load(ResourceLocation loc) {
        String path = "assets/" + loc.getNamespace() + "/" + loc.getPath();
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(path)) {
            return Optional.ofNullable(in == null ? null : ImageIO.read(in));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
