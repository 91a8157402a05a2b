/*
 * Exercises the static ConfigUtils helpers: parsing a file with a classpath fallback, parsing
 * Spring resources whose syntax is chosen from the file extension, getters that fall back to a
 * default, append and merge, and conversion to Properties or text. Each test builds its own Config
 * objects. The one piece of shared JVM state, the default locale, is restored in a finally block.
 */
package org.cyberix.softwlc.springboot.typesafe;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValueType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConfigUtilsTest {

    @Test
    void parseFileFallsBackToClasspathDefault() throws IOException {
        // The second argument names a classpath resource that is combined with the file, and the
        // asserts read one key as a string and one as an int.
        Config config = ConfigUtils.parseFile(new File("src/test/resources/app.conf"), "defaults.conf");
        assertEquals("Hello from app", config.getString("app.greeting"));
        assertEquals(5432, config.getInt("app.db.port"));
    }

    @Test
    void parseResourceTakesSyntaxFromExtension(@TempDir Path dir) throws IOException {
        // Read as HOCON this value would be a list; the extension must be found in a Turkish locale too.
        Locale locale = Locale.getDefault();
        // Under the Turkish locale, upper-casing "i" gives the dotted capital İ, so a
        // locale-sensitive case change of the extension would no longer match "properties".
        Locale.setDefault(Locale.forLanguageTag("tr"));
        try {
            // Properties syntax keeps "[1, 2]" as a plain string; parsed as HOCON it would be a
            // list and getString would fail.
            assertEquals("[1, 2]", ConfigUtils.parseResource(new ClassPathResource("list.properties")).getString("list"));
        } finally {
            // Restoring the locale keeps the Turkish setting from leaking into other tests running
            // in the same JVM.
            Locale.setDefault(locale);
        }

        // A missing file surfaces as NoSuchFileException instead of an empty config.
        assertThrows(NoSuchFileException.class,
                () -> ConfigUtils.parseResource(new FileSystemResource(dir.resolve("missing.conf"))));
        // A name with no dot has no extension, which the parser rejects with the exact message
        // asserted below.
        Files.writeString(dir.resolve("app"), "a = 1");
        assertEquals("Config resource app has no format extension", assertThrows(IllegalArgumentException.class,
                () -> ConfigUtils.parseResource(new FileSystemResource(dir.resolve("app")))).getMessage());
        // An extension that is present but not recognised gets a different message, which names
        // the extension itself.
        Files.writeString(dir.resolve("app.yaml"), "a: 1");
        assertEquals("Unsupported config file format: yaml", assertThrows(IllegalArgumentException.class,
                () -> ConfigUtils.parseResource(new FileSystemResource(dir.resolve("app.yaml")))).getMessage());
    }

    @Test
    void gettersFallBackToDefaults() {
        Config config = ConfigFactory.parseString("s = text, i = 3, b = true");
        assertEquals("text", ConfigUtils.getString(config, "s", "none"));
        assertEquals("none", ConfigUtils.getString(config, "missing", "none"));
        assertEquals(3, ConfigUtils.getInt(config, "i", 0));
        // Key s holds "text", which is not a number, so getInt returns the default 7: a wrong type
        // falls back just as a missing key does.
        assertEquals(7, ConfigUtils.getInt(config, "s", 7));
        assertEquals(false, ConfigUtils.getBoolean(config, "missing", false));
        assertEquals(3, ConfigUtils.getValue(config, "i", ConfigValueType.NUMBER));
        // The value at i is a NUMBER, so asking for type NULL gives null instead of the number.
        assertNull(ConfigUtils.getValue(config, "i", ConfigValueType.NULL));
    }

    @Test
    void appendMergeAndConvert() {
        Config base = ConfigFactory.parseString("a = 1");
        // The inner call puts e = 5 on base, and the outer call places the parsed Config under
        // path b.c, so its key d ends up at b.c.d.
        Config appended = ConfigUtils.append("b.c", ConfigFactory.parseString("d = x"),
                ConfigUtils.append("e", 5, base));
        assertEquals("x", appended.getString("b.c.d"));
        assertEquals(5, appended.getInt("e"));

        // The first argument wins, a = 2 over base's a = 1, and ${a} is resolved only after
        // merging, so r becomes 2.
        Config merged = ConfigUtils.merge(ConfigFactory.parseString("a = 2, r = ${a}"), base);
        assertEquals(2, merged.getInt("r"));
        // Calling merge with no configs is rejected instead of returning an empty config.
        assertThrows(IllegalArgumentException.class, ConfigUtils::merge);

        // Passing true stores every value as a string ("1"), while false keeps the unwrapped
        // Integer 1, as the next assert shows.
        Properties strings = ConfigUtils.toProperties(appended, true);
        assertEquals("1", strings.get("a"));
        assertEquals(1, ConfigUtils.toProperties(appended, false).get("a"));
        // convertValue applies the given Config getter to the string, so "10s" goes through
        // getDuration and yields 10 seconds.
        assertEquals(Duration.ofSeconds(10), ConfigUtils.convertValue("10s", Config::getDuration));
        // Parsing the rendered text again must give an equal Config, so toString loses no keys or
        // values.
        assertEquals(base, ConfigFactory.parseString(ConfigUtils.toString(base)));
    }
}
