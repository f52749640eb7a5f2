// Plain stand-in for Mojang's VertexConsumer (not the real API): only what Night Follower calls.
package com.mojang.blaze3d.vertex;

/** Vertex output is not rebuilt here: renderers get one and pass it on; nothing is drawn into it. */
public interface VertexConsumer {
    VertexConsumer NONE = new VertexConsumer() { };
}
