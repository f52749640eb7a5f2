// Plain stand-in for Minecraft's Options (not the real API): only what Night Follower calls.
package net.minecraft.client;

import java.util.List;
import java.util.Locale;

public class Options {
    /** keyJump */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, "key.categories.movement");
    private final List<KeyMapping> keyMappings = List.of(f_92089_);
    private final OptionInstance<Double> gamma = new OptionInstance<>("options.gamma", 0.5, v -> v >= 0.0 && v <= 1.0);

    /** gamma() */
    public OptionInstance<Double> m_231927_() {
        return gamma;
    }

    /** Host: the key mapping named "key.jump" / "jump", or bound to the named key ("space"); null if none. */
    public KeyMapping keyByName(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        int code = Minecraft.glfwKey(n);
        for (KeyMapping k : keyMappings)
            if (k.getName().equals(n) || k.getName().equals("key." + n) || (code >= 0 && k.getDefaultKey() == code)) return k;
        return null;
    }
}
