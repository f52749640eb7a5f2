// Plain stand-in for Minecraft's OptionInstance (not the real API): only what Night Follower calls.
package net.minecraft.client;

import java.util.function.Predicate;

/** One option value; set rejects a value out of its range (keeping the initial one), as vanilla does. */
public class OptionInstance<T> {
    private final String caption;
    private final T initialValue;
    private final Predicate<T> valid;
    private T value;

    public OptionInstance(String caption, T initialValue, Predicate<T> valid) {
        this.caption = caption;
        this.initialValue = initialValue;
        this.valid = valid;
        this.value = initialValue;
    }

    /** get */
    public T m_231551_() {
        return value;
    }

    /** set */
    public void m_231514_(T newValue) {
        if (newValue != null && valid.test(newValue)) {
            value = newValue;
        } else {
            System.out.println("[options] illegal value " + newValue + " for " + caption);
            value = initialValue;
        }
    }
}
