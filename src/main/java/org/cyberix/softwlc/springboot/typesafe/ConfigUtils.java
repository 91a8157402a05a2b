package org.cyberix.softwlc.springboot.typesafe;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigResolveOptions;
import com.typesafe.config.ConfigSyntax;
import com.typesafe.config.ConfigValueFactory;
import com.typesafe.config.ConfigValueType;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.NoSuchFileException;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public final class ConfigUtils {

    /**
     * Parses main and default properties files and merges them.
     * @param configFile the user's properties file
     * @param defaultConfig the default properties file used as fallback. May be {@code null}
     * @return a merged {@link Config}
     * @throws IOException if {@code configFile} or {@code defaultConfig} is not found
     */
    public static @NotNull Config parseFile(@NotNull File configFile,
                                            @Nullable String defaultConfig) throws IOException {
        // The main file is parsed first so a missing user file fails before the classpath default
        // is looked up.
        Config mainConfig = parseResource(new FileSystemResource(configFile));
        Config fallbackConfig = defaultConfig != null
                ? parseResource(new ClassPathResource(defaultConfig))
                : ConfigFactory.empty();
        // Keys in the main file win; the default only fills gaps, and substitutions are resolved
        // across both.
        return merge(mainConfig, fallbackConfig);
    }

    /**
     * Returns the properties from the specified resource (not {@code null} and must exists)
     * @param resource the resource. Must exists.
     * @return a parsed {@link Config}
     * @throws IOException if {@code resource} is not found or failed to read it
     */
    public static @NotNull Config parseResource(@NotNull Resource resource) throws IOException {
        Objects.requireNonNull(resource, "Config resource must not be null");

        // Checked up front so a missing resource surfaces as NoSuchFileException, an IOException,
        // rather than a config library error.
        if (!resource.exists()) {
            throw new NoSuchFileException(
                    "No such config resource: " + resource.toString());
        }

        // A resource without a filename yields null syntax, leaving the library to guess the
        // format; a name without an extension throws IllegalArgumentException.
        ConfigSyntax configSyntax = detectSyntax(resource.getFilename());
        ConfigParseOptions parseOptions = ConfigParseOptions.defaults()
                .setSyntax(configSyntax)
                .setAllowMissing(false);
        // The reader uses the platform default charset, and try-with-resources closes the stream
        // even when parsing fails.
        try (InputStreamReader resourceReader = new InputStreamReader(resource.getInputStream())) {
            return ConfigFactory.parseReader(resourceReader, parseOptions);
        }
    }

    public static @NotNull String getString(@NotNull Config config, @NotNull String key,
                                            @NotNull String defaultString) {
        // Any ConfigException, whether the path is missing, null or the wrong type, falls back to
        // the default.
        try {
            return config.getString(key);
        } catch (ConfigException configException) {
            return defaultString;
        }
    }

    public static int getInt(@NotNull Config config, @NotNull String key, int defaultInt) {
        try {
            return config.getInt(key);
        } catch (ConfigException configException) {
            return defaultInt;
        }
    }

    public static boolean getBoolean(@NotNull Config config, @NotNull String key, boolean defaultBool) {
        try {
            return config.getBoolean(key);
        } catch (ConfigException configException) {
            return defaultBool;
        }
    }

    public static @Nullable Object getValue(@NotNull Config config, @NotNull String key,
                                            @NotNull ConfigValueType valueType) {
        // Unlike the getters above, these calls throw when the key is missing or has the wrong
        // type; NULL and unknown types return null.
        switch(valueType) {
            case STRING:
                return config.getString(key);

            case BOOLEAN:
                return config.getBoolean(key);

            case NUMBER:
                return config.getNumber(key);

            case OBJECT:
                return config.getObject(key);

            case LIST:
                return config.getList(key);

            default:
                return null;
        }
    }

    /**
     * Append a config value at the specified key. You can not append at a path with a period in
     * its name. It will always be interpreted as a path expression, not a key.
     *
     * @param key the path to add
     * @param value boolean, number, string, or config
     * @param config the base config.
     *
     * @return a new Config with the change applied.
     */
    public static @NotNull Config append(@NotNull String key, @NotNull Object value,
                                         @NotNull Config config) {
        // A Config is unwrapped to a plain map first because fromAnyRef takes maps, lists and
        // primitives, not Config objects.
        if (value instanceof Config) {
            Map<String, Object> map = ((Config)value).root().unwrapped();
            return config.withValue(key, ConfigValueFactory.fromMap(map));
        }
        else {
            return config.withValue(key, ConfigValueFactory.fromAnyRef(value));
        }
    }

    /**
     * Earlier arguments take priority: merge(a, b, c) is a.withFallback(b).withFallback(c).
     * Resolution ignores system properties and environment variables.
     */
    public static @NotNull Config merge(@NotNull Config... configs) {
        return Stream.of(configs)
                .reduce(Config::withFallback)
                .map(config -> config.resolve(ConfigResolveOptions.noSystem()))
                .orElseThrow(() -> new IllegalArgumentException("Config set must not be empty"));
    }

    /**
     * Converts the config to {@link Properties}
     * @param config the {@link Config} instance to convert
     * @param stringValues whether to store each top-level value as string, by calling its
     *  {@code toString()} method. Otherwise, the unwrapped value object is stored as is
     * @return the properties
     */
    public static @NotNull Properties toProperties(@NotNull Config config, boolean stringValues) {
        Properties props = new Properties();
        // Only top-level keys become entries, so nested objects land as whole maps or their
        // toString form. A null value in the config would make value.toString() throw.
        config.root().unwrapped().forEach(
                (key, value) -> props.put(key, stringValues ? value.toString() : value));
        return props;
    }

    /**
     * Renders the config as a formatted string. Note that this does not necessarily render the
     * original file.
     * @param config the config instance
     * @return a formatted string
     */
    public static @NotNull String toString(@NotNull Config config) {
        return config.root()
                .render(ConfigRenderOptions.concise().setJson(false).setFormatted(true));
    }

    /**
     * Wraps {@code source} string as a config value and extracts a typed value using
     * {@code valueExtractor}.<br>
     * Note: if the value can't be converted, a {@link ConfigException} is thrown
     * @param source the string source containing a config value
     * @param valueExtractor the {@link BiFunction} used to retrieve the value
     * @param <T> the specific value type
     * @return the specific value
     */
    public static @NotNull <T> T convertValue(@NotNull String source,
                                              @NotNull BiFunction<Config, String, T> valueExtractor) {
        // Wrapping the text under a fixed key lets the library's typed getters parse it, e.g.
        // "10s" read with getDuration gives 10 seconds.
        String stubValueKey = "stub";
        Config stubConfig = ConfigFactory.empty()
                .withValue(stubValueKey, ConfigValueFactory.fromAnyRef(source));
        return valueExtractor.apply(stubConfig, stubValueKey);
    }

    private static @Nullable ConfigSyntax detectSyntax(String filename) {
        if (filename == null) {
            return null;
        }
        int idx = filename.lastIndexOf(".");
        // Rejects names like "app" and "app." alike, since both leave nothing after the last dot.
        if (idx < 0 || idx == filename.length() - 1) {
            throw new IllegalArgumentException("Config resource " + filename + " has no format extension");
        }
        else {
            String format = filename.substring(idx + 1);
            try {
                // The extension must match a ConfigSyntax constant case-insensitively, e.g.
                // "conf", "json" or "properties".
                return ConfigSyntax.valueOf(format.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("Unsupported config file format: " + format);
            }
        }
    }

    private ConfigUtils() { throw new UnsupportedOperationException(); }
}
