/*
 * Boots a real non-web Spring Boot application and checks what the Typesafe property source
 * registered under PROPERTY_SOURCE_NAME contributes to the Environment. It checks strings, ints,
 * lists, nested Config objects, Duration and ConfigMemorySize values, along with the
 * TypesafeProperties bean. Each test starts its own context and closes it with try-with-resources,
 * so no state is shared between tests.
 */
package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigMemorySize;

import java.nio.file.NoSuchFileException;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertySource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Starts a real Spring Boot application; src/test/resources/application.properties names
 * classpath:defaults.conf in config.files.
 */
class PropertySourceRegisteringEnvironmentPostProcessorTest {

    @Configuration
    @EnableAutoConfiguration
    static class Application {
    }

    /**
     * WebApplicationType.NONE keeps the test from starting a web server, and the arguments are
     * passed as --key=value command-line properties.
     */
    private static ConfigurableApplicationContext run(String... args) {
        SpringApplication application = new SpringApplication(Application.class);
        application.setWebApplicationType(WebApplicationType.NONE);
        application.setBannerMode(Banner.Mode.OFF);
        return application.run(args);
    }

    private static PropertySource<?> typesafeSource(ConfigurableEnvironment environment) {
        // get returns null when no source of that name exists, so callers fail on containsProperty
        // if registration did not happen.
        return environment.getPropertySources().get(TypesafePropertySourceRegistrar.PROPERTY_SOURCE_NAME);
    }

    @Test
    void commandLineFilesComeFirstAndValuesConvert() {
        // The command-line config.files overrides the one in application.properties, as app.name
        // reads "app" here but "defaults" in the next test.
        try (ConfigurableApplicationContext context = run("--config.files=file:src/test/resources/app.conf")) {
            ConfigurableEnvironment environment = context.getEnvironment();
            assertEquals("app", environment.getProperty("app.name"));
            assertEquals("Hello from app", environment.getProperty("app.greeting"));
            assertEquals("db.internal", environment.getProperty("app.db.host"));
            assertEquals("INFO", environment.getProperty("app.log.level.root"));
            assertEquals(5432, environment.getProperty("app.db.port", Integer.class));
            // A key that names a subtree, app.db, converts to a Config that can itself be queried.
            assertEquals(5432, environment.getProperty("app.db", Config.class).getInt("port"));
            assertEquals(List.of("alpha", "beta"), environment.getProperty("app.servers", List.class));
            // The special key #root yields the whole composed config as one Config.
            assertEquals("app", environment.getProperty("#root", Config.class).getString("app.name"));
            assertEquals(Duration.ofMinutes(2), environment.getProperty("app.timeout", Duration.class));
            // 10 MiB is 10 × 1024 × 1024 = 10485760 bytes.
            assertEquals(ConfigMemorySize.ofBytes(10L * 1024 * 1024),
                    environment.getProperty("app.cache-size", ConfigMemorySize.class));
            assertEquals("file:src/test/resources/app.conf",
                    context.getBean(TypesafeProperties.class).getFiles());
            // includeEnvironment defaults to true in TypesafeProperties, so environment variables
            // such as PATH appear in the source without any setting.
            assertTrue(typesafeSource(environment).containsProperty("PATH"));
        }
    }

    @Test
    void environmentVariablesCanBeLeftOut() {
        // With no files given on the command line, the config.files from application.properties
        // applies, which is why app.name reads "defaults".
        try (ConfigurableApplicationContext context = run("--config.include-environment=false")) {
            assertEquals("defaults", context.getEnvironment().getProperty("app.name"));
            assertFalse(typesafeSource(context.getEnvironment()).containsProperty("PATH"));
        }
    }

    @Test
    void missingFileStopsStartup() {
        // Startup throws a RuntimeException whose direct cause is the NoSuchFileException, so the
        // I/O failure is wrapped exactly once.
        RuntimeException failure = assertThrows(RuntimeException.class,
                () -> run("--config.files=file:missing.conf"));
        assertInstanceOf(NoSuchFileException.class, failure.getCause());
    }
}
