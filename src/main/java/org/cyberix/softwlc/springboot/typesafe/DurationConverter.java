/*
 * Turns a string into a java.time.Duration using the Typesafe Config duration syntax.
 */
package org.cyberix.softwlc.springboot.typesafe;

import com.typesafe.config.Config;

import java.time.Duration;

import org.jetbrains.annotations.NotNull;
import org.springframework.core.convert.converter.Converter;

public class DurationConverter implements Converter<String, Duration> {
    @Override
    public Duration convert(@NotNull String source) {
        // Text that Config.getDuration cannot read as a duration raises ConfigException.
        return ConfigUtils.convertValue(source, Config::getDuration);
    }
}
