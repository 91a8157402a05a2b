/*
 * Adds the string converters for Config, Duration and ConfigMemorySize to a Spring
 * ConverterRegistry; both the environment post-processor and the conversion service here call it.
 */
package org.cyberix.softwlc.springboot.typesafe;

import java.util.Arrays;

import org.springframework.core.convert.converter.ConverterRegistry;

public final class TypesafeConverters {

    public static void appendTo(ConverterRegistry converters) {
        Arrays.asList(new ConfigConverter(), new DurationConverter(), new MemorySizeConverter())
                .forEach(converters::addConverter);
    }

    private TypesafeConverters() { throw new UnsupportedOperationException(); }
}
