/*
 * Tests ConfigComposite, which gathers configs from plain paths, file: and classpath: resources or
 * ready Config objects and composes them into one. Earlier sources take precedence, and
 * environment variables are added on top only when asked for.
 */
package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.io.IOException;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ConfigCompositeTest {

    @Test
    void earlierFilesWinAndSubstitutionsResolveAcrossFiles() throws IOException {
        // The comma-separated list, spaces included, mixes a plain path with a classpath: entry,
        // and the host assert is expected to pass only once both files are combined.
        Config config = ConfigComposite.fromFiles("src/test/resources/app.conf, classpath:defaults.conf").compose();
        assertEquals("Hello from app", config.getString("app.greeting"));
        assertEquals("db.internal", config.getString("app.db.host"));
        assertEquals(5432, config.getInt("app.db.port"));
    }

    @Test
    void addedResourcesKeepTheirOrder() throws IOException {
        Config config = new ConfigComposite()
                .addConfig(ConfigFactory.parseString("app.name = first"))
                .addFileResource("file:src/test/resources/app.conf")
                .addClasspathResource("classpath:defaults.conf")
                .compose();
        // "Hello from first" shows that app.name from the first Config overrides the file's own
        // name before the greeting's substitution is resolved.
        assertEquals("Hello from first", config.getString("app.greeting"));
        assertEquals("db.internal", config.getString("app.db.host"));
    }

    @Test
    void environmentGoesOnTopWhenIncluded() {
        ConfigComposite composite = new ConfigComposite()
                .addConfig(ConfigFactory.parseMap(Map.of("PATH", "from-file")));
        assertEquals("from-file", composite.compose().getString("PATH"));
        // Without includeEnvironment the file's PATH is kept; with it, the real PATH variable
        // overrides the composed value.
        assertEquals(System.getenv("PATH"), composite.includeEnvironment(true).compose().getString("PATH"));
    }
}
