// Stand-in for Forge's ForgeConfigSpec, written for this project.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Values kept in a night-config TOML file; see {@link #load}. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /**
     * Host: reads the file (created when absent), writes each key's default and comment where missing, replaces
     * wrongly typed or out-of-range values by the default, and saves the file when anything changed.
     */
    public void load(Path path) {
        // Forge's spec has no such method; there Forge loads the file and hands the config to the
        // spec.
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        file = CommentedFileConfig.builder(path).sync().preserveInsertionOrder().build();
        file.load();
        boolean changed = false;
        for (ConfigValue<?> value : values) {
            changed |= value.read(file);
        }
        if (changed) {
            file.save();
        }
    }

    /** Each value's path leads to its {@link ValueSpec}. */
    public UnmodifiableConfig getSpec() {
        Config config = Config.inMemoryUniversal();
        values.forEach(value -> config.set(value.path, new ValueSpec(value)));
        return config;
    }

    private void save() {
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.value);
        }
        file.save();
    }

    /** What a value accepts: its type and, for a number, its range. */
    public static class ValueSpec {
        private final ConfigValue<?> value;

        private ValueSpec(ConfigValue<?> value) {
            this.value = value;
        }

        public boolean test(Object candidate) {
            return value.accept(candidate) != null;
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        /** Applies to the next define. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, comment));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, withRange(min, max), min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, withRange(min, max), min, max));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private String withRange(Object min, Object max) {
            return (comment == null ? "" : comment + "\n") + "Range: " + min + " ~ " + max;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = List.of(path.split("\\."));
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.value = defaultValue;
        }

        /** The file's value as this value's type, or null when it is missing, wrongly typed or out of range. */
        @SuppressWarnings("unchecked")
        T accept(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        /** Takes this value from the config, correcting it there; true when the config was changed. */
        private boolean read(CommentedConfig config) {
            Object raw = config.get(path);
            T read = accept(raw);
            value = read == null ? defaultValue : read;
            boolean changed = !value.equals(raw) || !Objects.equals(comment, config.getComment(path));
            config.set(path, value);
            config.setComment(path, comment);
            return changed;
        }

        public T get() {
            // Gives the default before load; Forge throws IllegalStateException while the config
            // is not loaded.
            return value;
        }

        public void set(T newValue) {
            value = newValue;
        }

        /** Writes the whole spec to its file. */
        public void save() {
            spec.save();
        }

        public List<String> getPath() {
            return path;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Object raw) {
            return raw instanceof Integer number && number >= min && number <= max ? number : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
        }

        /** A whole number written for a double key is taken as that double. */
        @Override
        Double accept(Object raw) {
            return raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
                    ? number.doubleValue() : null;
        }
    }
}
