// Plain stand-in for Minecraft's Attribute (not the real API): only what Night Follower calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double m_22082_() { return defaultValue; }        // getDefaultValue
    public double m_6740_(double value) { return value; }    // sanitizeValue

    @Override public String toString() { return descriptionId; }
}
