// Plain stand-in for Mojang's PoseStack (not the real API): only what Night Follower calls.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of 2D transforms; GuiGraphics paints through the top one (z is ignored). */
public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new AffineTransform());
    }

    /** pushPose */
    public void m_85836_() {
        stack.push(new AffineTransform(stack.peek()));
    }

    /** popPose */
    public void m_85849_() {
        if (stack.size() <= 1) throw new IllegalStateException("PoseStack underflow");
        stack.pop();
    }

    /** scale(x, y, z) */
    public void m_85841_(float x, float y, float z) {
        // z is dropped here; Mojang's PoseStack scales z too.
        stack.peek().scale(x, y);
    }

    /** Host: the current transform (a copy). */
    public AffineTransform current() {
        return new AffineTransform(stack.peek());
    }
}
