/*
 * Checks that TypesafeConfigConversionService turns strings into Duration, ConfigMemorySize and
 * Config using Typesafe syntax, while still handling ordinary targets such as Integer.
 */
package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigMemorySize;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.springframework.core.convert.ConversionService;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TypesafeConfigConversionServiceTest {

    @Test
    void convertsTypesafeValuesBesideSpringDefaults() {
        ConversionService service = new TypesafeConfigConversionService();
        assertEquals(Duration.ofMinutes(2), service.convert("2 minutes", Duration.class));
        // "10 MiB" means 10 × 1024 × 1024 = 10485760 bytes.
        assertEquals(ConfigMemorySize.ofBytes(10L * 1024 * 1024), service.convert("10 MiB", ConfigMemorySize.class));
        // A string converted to Config is parsed as config text, so "a.b = 3" becomes a nested
        // path.
        assertEquals(3, service.convert("a.b = 3", Config.class).getInt("a.b"));
        assertEquals(42, service.convert("42", Integer.class));
    }
}
