/*
 * Lets Spring convert a string into a Typesafe Config by parsing the whole text with the library's
 * default parse options.
 */
package org.cyberix.softwlc.springboot.typesafe;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import org.jetbrains.annotations.NotNull;
import org.springframework.core.convert.converter.Converter;

public class ConfigConverter implements Converter<String, Config> {
    @Override
    public Config convert(@NotNull String source) {
        return ConfigFactory.parseString(source);
    }
}
