// Plain stand-in for Minecraft's Minecraft client class (not the real API): only what Night Follower calls.
package net.minecraft.client;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.HostLog;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The one client of the single-player host. Each server tick, hostTick() mirrors the server level's entities
 * into the client level (a copy per entity, made by its EntityType; the server player's copy is the LocalPlayer),
 * ticks the copies client-side and renders them (GeckoLib controllers run). frame() paints the GUI into a PNG.
 */
public class Minecraft {
    /**
     * The GUI scale is fixed at 2, which gives a 427 by 240 GUI. Minecraft derives the scale from
     * the window size and the guiScale option.
     */
    public static final int WINDOW_WIDTH = 854, WINDOW_HEIGHT = 480, GUI_SCALE = 2;
    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }
    private static final Minecraft INSTANCE = new Minecraft();

    /** level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;
    /** options */
    public final Options f_91066_ = new Options();
    /** font */
    public final Font f_91062_ = new Font();
    /** screen */
    public Screen f_91080_;

    private final SoundManager soundManager = new SoundManager();
    private final ForgeGui gui = new ForgeGui(this);
    private final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();
    private final Map<Entity, Entity> copies = new IdentityHashMap<>();
    private final Map<Entity, Float> limbSwing = new IdentityHashMap<>();
    private final Map<Entity, List<String[]>> pendingTriggers = new IdentityHashMap<>();
    /**
     * frame() paints only the overlays and the open screen into the PNG. The entity render pass
     * writes into no image, unlike Minecraft, which draws the world.
     */
    private final MultiBufferSource buffers = renderType -> VertexConsumer.NONE;
    private long clientTicks;
    private double mouseX = guiWidth() / 2.0, mouseY = guiHeight() / 2.0;

    private Minecraft() {
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** setScreen: the old screen goes, the new one is sized to the GUI and opened. */
    public void m_91152_(Screen screen) {
        // Unlike Minecraft, the old screen's removed() is not called, and a null screen stays null
        // instead of opening the title or death screen. Only the jump mapping is released, not
        // every key mapping.
        this.f_91080_ = screen;
        if (screen != null) {
            f_91066_.f_92089_.m_7249_(false);
            screen.m_6575_(this, guiWidth(), guiHeight());
        }
        HostLog.line("screen", screen == null ? "none" : screen.getClass().getSimpleName());
    }

    public int guiWidth() {
        return WINDOW_WIDTH / GUI_SCALE;
    }

    public int guiHeight() {
        return WINDOW_HEIGHT / GUI_SCALE;
    }

    public double clientTicks() {
        return clientTicks;
    }

    // ---------------------------------------------------------------- mirror of the server level

    /** Called by the server after each tick: mirrors, ticks and renders the client copies. */
    public void hostTick() {
        MinecraftServer server = MinecraftServer.current();
        ServerLevel serverLevel = server == null ? null : server.m_129783_();
        List<Entity> live = new ArrayList<>();
        boolean hasPlayer = false;
        if (serverLevel != null) for (Entity e : serverLevel.allEntities()) {
            if (e.isRemoved()) continue;
            live.add(e);
            hasPlayer |= e instanceof ServerPlayer;
        }
        if (!hasPlayer) {
            if (f_91073_ != null) leaveWorld();
            return;
        }
        if (f_91073_ == null) f_91073_ = new ClientLevel(serverLevel.getWorldState());
        clientTicks++;
        for (Entity e : live) {
            Entity copy = copies.get(e);
            if (copy == null) {
                copy = makeCopy(e);
                if (copy == null) continue;
                copy.m_20234_(e.getId());
                copies.put(e, copy);
                f_91073_.addEntityInternal(copy);
            }
            double ox = copy.m_20185_(), oz = copy.m_20189_();
            // Unlike a real client, which gets entities through network packets, each copy is
            // placed straight from its server entity. The second sync overwrites whatever the
            // copy's own tick moved, so client-side motion never outlasts the tick.
            sync(e, copy);
            copy.m_8119_();
            sync(e, copy);
            double moved = Math.sqrt((copy.m_20185_() - ox) * (copy.m_20185_() - ox) + (copy.m_20189_() - oz) * (copy.m_20189_() - oz));
            limbSwing.put(copy, (float) Math.min(1.0, moved * 4.0));
            List<String[]> queued = pendingTriggers.remove(e);
            if (queued != null && copy instanceof GeoEntity geo)
                for (String[] t : queued) geo.getAnimatableInstanceCache().getManagerForId(copy.getId()).tryTriggerAnimation(t[0], t[1]);
        }
        java.util.Set<Entity> liveSet = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        liveSet.addAll(live);
        for (Map.Entry<Entity, Entity> en : new ArrayList<>(copies.entrySet())) {
            if (liveSet.contains(en.getKey())) continue;
            dropCopy(en.getValue());
            copies.remove(en.getKey());
        }
        pendingTriggers.keySet().removeIf(e -> !liveSet.contains(e));
        renderEntities(new PoseStack(), false);
    }

    private Entity makeCopy(Entity e) {
        if (e instanceof ServerPlayer sp) {
            f_91074_ = new LocalPlayer(f_91073_, sp);
            return f_91074_;
        }
        return e.m_6095_().m_20615_(f_91073_);
    }

    private void sync(Entity from, Entity to) {
        to.m_7678_(from.m_20185_(), from.m_20186_(), from.m_20189_(), from.m_146908_(), from.m_146909_());
        if (from instanceof LivingEntity lf && to instanceof LivingEntity lt) {
            lt.f_20885_ = lf.f_20885_;
            lt.f_20883_ = lf.f_20883_;
        }
        to.f_19804_.copyFrom(from.f_19804_);
        if (to instanceof LocalPlayer lp && from instanceof ServerPlayer sp) lp.syncFrom(sp);
    }

    private void dropCopy(Entity copy) {
        copy.m_146870_();
        f_91073_.removeEntityInternal(copy);
        limbSwing.remove(copy);
        if (copy == f_91074_) f_91074_ = null;
    }

    private void leaveWorld() {
        for (Entity copy : copies.values()) dropCopy(copy);
        copies.clear();
        pendingTriggers.clear();
        f_91073_ = null;
        f_91074_ = null;
        // This leaves no screen open, where Minecraft shows the title or a disconnect screen after
        // leaving a world.
        if (f_91080_ != null) m_91152_(null);
    }

    /** GeckoLib's server-side triggerAnim reaches the client copy (queued until the copy exists). */
    public void triggerOnClientCopy(Entity serverEntity, String controllerName, String animName) {
        Entity copy = copies.get(serverEntity);
        if (copy instanceof GeoEntity geo) {
            geo.getAnimatableInstanceCache().getManagerForId(copy.getId()).tryTriggerAnimation(controllerName, animName);
        } else if (copy == null) {
            pendingTriggers.computeIfAbsent(serverEntity, k -> new ArrayList<>()).add(new String[]{controllerName, animName});
        }
    }

    /** How far the copy walked last tick, as vanilla's limb swing amount (0..1). */
    public float limbSwingAmount(Entity entity) {
        return limbSwing.getOrDefault(entity, 0F);
    }

    /** Every copy with a registered renderer is rendered (GeckoLib: controllers, custom animations, layers). */
    private void renderEntities(PoseStack poseStack, boolean report) {
        for (Map.Entry<Entity, Entity> en : copies.entrySet()) {
            Entity copy = en.getValue();
            EntityRenderer<Entity> r = EntityRenderers.rendererFor(copy.m_6095_());
            if (r == null) continue;
            int before = r instanceof GeoEntityRenderer<?> geo ? geo.renderPasses() : 0;
            r.m_7392_(copy, copy.m_146908_(), 0F, poseStack, buffers, 0xF000F0);
            if (report && r instanceof GeoEntityRenderer<?> geo) HostLog.line("render", copy.getId() + " " + net.minecraft.world.level.Level.typeId(copy)
                    + " " + r.getClass().getSimpleName() + " passes=" + (geo.renderPasses() - before) + " " + animationOf(en.getKey()));
        }
    }

    /** For the `entities` verb: each controller of the client copy, its current and last triggered animation. */
    public String animationOf(Entity serverEntity) {
        Entity copy = copies.get(serverEntity);
        if (!(copy instanceof GeoEntity geo)) return "";
        StringBuilder sb = new StringBuilder();
        for (AnimationController<?> c : geo.getAnimatableInstanceCache().getManagerForId(copy.getId()).getAnimationControllers().values())
            sb.append(sb.length() == 0 ? "" : "; ").append(c.describe());
        return sb.toString();
    }

    // ---------------------------------------------------------------- GUI

    public void registerOverlay(String id, IGuiOverlay overlay, boolean aboveAll) {
        // No vanilla overlays are registered here, so "below all" puts the overlay first in paint
        // order and "above all" puts it last.
        if (aboveAll) {
            overlays.put(id, overlay);
        } else {
            Map<String, IGuiOverlay> old = new LinkedHashMap<>(overlays);
            overlays.clear();
            overlays.put(id, overlay);
            overlays.putAll(old);
        }
        HostLog.line("client", "overlay " + id + (aboveAll ? " (above all)" : " (below all)"));
    }

    /** Renders the entities, then paints the overlays (in order) and the open screen; writes the PNG. */
    public void frame(File png) {
        BufferedImage image = new BufferedImage(WINDOW_WIDTH, WINDOW_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        renderEntities(new PoseStack(), true);
        GuiGraphics g = new GuiGraphics(image, GUI_SCALE);
        for (IGuiOverlay overlay : overlays.values()) overlay.render(gui, g, 0F, guiWidth(), guiHeight());
        if (f_91080_ != null) f_91080_.m_88315_(g, (int) mouseX, (int) mouseY, 0F);
        g.dispose();
        int painted = 0;
        for (int y = 0; y < WINDOW_HEIGHT; y++)
            for (int x = 0; x < WINDOW_WIDTH; x++)
                if ((image.getRGB(x, y) >>> 24) != 0) painted++;
        try {
            File dir = png.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            ImageIO.write(image, "png", png);
        } catch (Exception e) {
            HostLog.line("frame", "cannot write " + png + ": " + e.getMessage());
            return;
        }
        HostLog.line("frame", png + " " + painted);
    }

    // ---------------------------------------------------------------- input from the console

    /** GLFW key code for a key name ("space", "escape", "left", "a"...), or -1. */
    public static int glfwKey(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        switch (n) {
            case "space": case "jump": return 32;
            case "escape": case "esc": return 256;
            case "enter": return 257;
            case "tab": return 258;
            case "backspace": return 259;
            case "right": return 262;
            case "left": return 263;
            case "down": return 264;
            case "up": return 265;
            case "pageup": case "page_up": return 266;
            case "pagedown": case "page_down": return 267;
            default:
                return n.length() == 1 && Character.isLetterOrDigit(n.charAt(0)) ? Character.toUpperCase(n.charAt(0)) : -1;
        }
    }

    /** A key press goes to the open screen, else to the key mapping bound to it. */
    public void keyDown(String name) {
        if (f_91080_ != null) {
            int code = glfwKey(name);
            // The scancode and modifiers are always 0, so a screen that checks Shift or Ctrl never
            // sees them held.
            boolean used = code >= 0 && f_91080_.m_7933_(code, 0, 0);
            HostLog.line("input", "key " + name + " -> " + (f_91080_ != null ? f_91080_.getClass().getSimpleName() : "screen closed")
                    + (used ? "" : " (not handled)"));
            return;
        }
        KeyMapping k = f_91066_.keyByName(name);
        if (k == null) {
            HostLog.line("input", "no key mapping for " + name);
            return;
        }
        k.m_7249_(true);
        HostLog.line("input", k.getName() + " down");
    }

    public void keyUp(String name) {
        KeyMapping k = f_91066_.keyByName(name);
        if (k == null) {
            HostLog.line("input", "no key mapping for " + name);
            return;
        }
        k.m_7249_(false);
        HostLog.line("input", k.getName() + " up");
    }

    /** The mouse wheel over the open screen (at the last mouse position). */
    public void scroll(double delta) {
        if (f_91080_ == null) {
            HostLog.line("input", "scroll " + delta + ": no screen open");
            return;
        }
        boolean used = f_91080_.m_6050_(mouseX, mouseY, delta);
        HostLog.line("input", "scroll " + delta + " -> " + f_91080_.getClass().getSimpleName() + (used ? "" : " (not handled)"));
    }

    /** A left click at GUI coordinates on the open screen. */
    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (f_91080_ == null) {
            HostLog.line("input", "click " + x + " " + y + ": no screen open");
            return;
        }
        String name = f_91080_.getClass().getSimpleName();
        boolean used = f_91080_.m_6375_(x, y, 0);
        HostLog.line("input", "click " + x + " " + y + " -> " + name + (used ? "" : " (not handled)"));
    }

    /** Escape: the open screen handles it (it closes itself). */
    public void esc() {
        keyDown("escape");
    }
}
