/*
 * Turns a string into a ConfigMemorySize using Config.getMemorySize on a config that holds only
 * that value.
 */
package org.cyberix.softwlc.springboot.typesafe;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigMemorySize;

import org.jetbrains.annotations.NotNull;
import org.springframework.core.convert.converter.Converter;

public class MemorySizeConverter implements Converter<String, ConfigMemorySize> {
    @Override
    public ConfigMemorySize convert(@NotNull String source) {
        // Text that is not a valid memory size raises ConfigException.
        return ConfigUtils.convertValue(source, Config::getMemorySize);
    }
}
