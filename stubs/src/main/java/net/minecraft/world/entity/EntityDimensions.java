// Plain stand-in for Minecraft's EntityDimensions (not the real API): only what Night Follower calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

/** Width and height of an entity's box. */
public class EntityDimensions {
    public final float f_20377_; // width
    public final float f_20378_; // height
    public final boolean f_20379_; // fixed

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    public static EntityDimensions m_20398_(float w, float h) { return new EntityDimensions(w, h, false); } // scalable
    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, true); }  // fixed

    /** makeBoundingBox(x, y, z): centred on x/z, standing on y. */
    public AABB m_20384_(double x, double y, double z) {
        double w = f_20377_ / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + f_20378_, z + w);
    }

    @Override public String toString() { return "EntityDimensions w=" + f_20377_ + ", h=" + f_20378_ + ", fixed=" + f_20379_; }
}
