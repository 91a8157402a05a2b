/*
 * Static helpers for configuration strings: joining values into one comma-separated string,
 * splitting such a string back into a list, turning location strings into Spring Resource objects
 * by prefix, and reflection-based toString. join drops blank entries and trims each value, while
 * propertyToList trims whitespace around commas, so join's output splits back into the same
 * values. The class cannot be instantiated.
 */
package org.cyberix.softwlc.springboot.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

public final class ConfigStringTools {

    private static final Logger log = LoggerFactory.getLogger(ConfigStringTools.class);

    public static final String CLASSPATH_PREFIX = "classpath:";
    public static final String FILE_PREFIX = "file:";
    public static final String HAS_CLASSIFIER = "^[a-z]+:.*";

    @Nullable
    public static String join(@Nullable final String... strings) {
        if (strings == null) {
            return null;
        }
        // Example: join(" a ", null, "", "b") gives "a,b", because trimToNull turns blank and null
        // entries into null and the filter drops them; if every entry is blank the result is ""
        // rather than null.
        return Stream.of(strings)
                .map(StringUtils::trimToNull)  // Remove leading/trailing spaces
                .filter(Objects::nonNull)
                .collect(Collectors.joining(","));
    }

    @NotNull
    public static List<String> propertyToList(@Nullable final String rawProperty) {
        if (StringUtils.isEmpty(rawProperty)) {
            return Collections.emptyList();
        }
        // Example: "a , b,c" gives [a, b, c]; whitespace at the very start or end of the whole
        // string is kept, so "   " gives one entry of three spaces. The list returned is
        // fixed-size.
        return Arrays.asList(rawProperty.split("\\s*,\\s*"));
    }

    @NotNull
    public static List<Resource> toResources(@Nullable final Collection<String> resourceNames) {
        if (resourceNames == null || resourceNames.isEmpty()) {
            return Collections.emptyList();
        }
        return resourceNames.stream()
                .map(resourceName -> {
                    // Classpath is checked first, and the prefix is stripped: "classpath:app.conf"
                    // becomes ClassPathResource("app.conf").
                    if (resourceName.startsWith(CLASSPATH_PREFIX)) {
                        return new ClassPathResource(StringUtils.removeStart(resourceName, CLASSPATH_PREFIX));
                    }
                    if (resourceName.startsWith(FILE_PREFIX) || !resourceName.matches(HAS_CLASSIFIER)) {
                        return new FileSystemResource(StringUtils.removeStart(resourceName, FILE_PREFIX));
                    }
                    throw new IllegalArgumentException("File " + resourceName + " has an unknown classifier");
                })
                .collect(Collectors.toList());
    }

    @NotNull
    public static String toString(Object object) {
        // The short-prefix style prints the simple class name followed by the fields in brackets.
        return toString(object, ToStringStyle.SHORT_PREFIX_STYLE);
    }

    @NotNull
    public static String toString(Object object, ToStringStyle style) {
        // Fields are read by reflection; static and transient fields are left out by default.
        return new ReflectionToStringBuilder(object, style).toString();
    }

    private ConfigStringTools() {
        // Throwing also stops instantiation through reflection.
        throw new UnsupportedOperationException();
    }
}
