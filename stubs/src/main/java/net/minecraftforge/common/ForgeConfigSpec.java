// Plain stand-in for Forge's ForgeConfigSpec (not the real one): only what Night Follower calls.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

public class ForgeConfigSpec {
    private record Section(List<String> path, String comment) {}

    private final List<ConfigValue<?>> values;
    private final List<Section> sections;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<Section> sections) {
        this.values = values;
        this.sections = sections;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    /** Host: reads the toml file if it exists (missing or bad values take their default and the file is corrected), else writes the defaults with comments. */
    public void load(Path file) {
        CommentedConfig cfg = TomlFormat.newConfig(LinkedHashMap::new);
        boolean write = true, existed = false;
        if (Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                cfg = new TomlParser().parse(r);
                write = false;
                existed = true;
            } catch (IOException | RuntimeException e) {
                System.err.println("[config] " + file.getFileName() + " unreadable (" + e.getMessage() + "), defaults used");
                cfg = TomlFormat.newConfig(LinkedHashMap::new);
                write = true;
            }
        }
        for (ConfigValue<?> v : values) {
            Object raw = cfg.get(v.path);
            // An out-of-range number falls back to its default here, whereas Forge's range
            // correction clamps it to the nearer bound.
            Object ok = raw == null ? null : v.accept.apply(raw);
            if (ok == null) {
                if (existed)
                    System.err.println("[config] " + String.join(".", v.path) + " = " + raw + " is missing or out of range, default "
                            + v.def + " used");
                ok = v.def;
                write = true;
            }
            v.value = ok;
        }
        loaded = true;
        if (!write) return;
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            String c = v.comment;
            if (v.range != null) c = (c == null ? "" : c + "\n") + "Range: " + v.range;
            if (c != null) out.setComment(v.path, c);
        }
        for (Section s : sections) if (s.comment() != null) out.setComment(s.path(), s.comment());
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(out, w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<Section> sections = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String path) {
            for (String p : path.split("\\.")) {
                current.add(p);
                // A dotted path puts the comment on its first segment only, whereas Forge attaches
                // it to the full pushed path.
                sections.add(new Section(List.copyOf(current), comment));
                comment = null;
            }
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > current.size()) throw new IllegalArgumentException("Attempted to pop " + count + " levels when only " + current.size() + " exist");
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V v, String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(List.of(path.split("\\.")));
            v.path = List.copyOf(full);
            v.comment = comment;
            comment = null;
            values.add(v);
            return v;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(defaultValue, o -> o instanceof Boolean b ? b : null), path);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue v = add(new IntValue(defaultValue, o -> o instanceof Integer i && i >= min && i <= max ? i : null), path);
            v.range = min + " ~ " + max;
            return v;
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            DoubleValue v = add(new DoubleValue(defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null), path);
            v.range = min + " ~ " + max;
            return v;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(List.copyOf(values), List.copyOf(sections)); }
    }

    public static class ConfigValue<T> {
        List<String> path;
        String comment;
        String range;
        final T def;
        final Function<Object, T> accept;
        Object value;
        ForgeConfigSpec spec;

        ConfigValue(T def, Function<Object, T> accept) {
            this.def = def;
            this.accept = accept;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return (T) value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean def, Function<Object, Boolean> accept) { super(def, accept); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer def, Function<Object, Integer> accept) { super(def, accept); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double def, Function<Object, Double> accept) { super(def, accept); }
    }
}
