/*
 * Runs while Spring Boot prepares the environment. It reads config.files from the command-line
 * source and from application config sources, parses the listed files into a ConfigComposite, and
 * registers the composed result as a property source. The config.include-environment property
 * decides whether OS environment variables head the composite. After registration, the string
 * converters are added to the environment's conversion service.
 */
package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import java.io.IOException;
import java.util.StringJoiner;

import org.cyberix.softwlc.springboot.typesafe.TypesafeConverters;
import org.cyberix.softwlc.springboot.util.ConfigStringTools;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.core.env.CommandLinePropertySource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySource;

public class PropertySourceRegisteringEnvironmentPostProcessor implements EnvironmentPostProcessor {
    private static final Logger log =
            LoggerFactory.getLogger(PropertySourceRegisteringEnvironmentPostProcessor.class);
    /**
     * Sources are matched on the simple class name alone, so any property source class with this
     * name qualifies.
     */
    public static final String APP_CONFIG_CLASS_SIMPLE_NAME = "OriginTrackedMapPropertySource";

    @Override
    public void postProcessEnvironment(ConfigurableEnvironment environment,
                                       SpringApplication application) {
        try {
            ConfigComposite configComposite = createConfigComposite(environment);
            if (configComposite != null) {
                TypesafePropertySourceRegistrar.registerPropertySource(configComposite, environment);
                // ConfigurableEnvironment returns a ConfigurableConversionService, which is a
                // ConverterRegistry, so the converters can be added to it directly.
                TypesafeConverters.appendTo(environment.getConversionService());
            }
        } catch (Exception e) {
            // Any failure, such as a missing or unparsable config file, is rethrown unchecked so
            // that it escapes postProcessEnvironment.
            throw new RuntimeException("Failed to register property source", e);
        }
    }

    /**
     * Конструирует объект для композиции настроек
     * @param environment исходное окружение приложения
     * @return {@code ConfigComposite}
     * @throws IOException ошибка ввода/вывода
     */
    private @Nullable ConfigComposite createConfigComposite(ConfigurableEnvironment environment)
            throws IOException {
        // The command-line list is passed to the join first, ahead of the list from application
        // config.
        String files = ConfigStringTools.join(
                getFilesFromCommandLineArgs(environment), getFilesFromApplicationConfig(environment));
        // When the property is absent it defaults to true, so environment variables are included
        // unless they are turned off.
        boolean includeEnvironment = environment.getProperty("config.include-environment", Boolean.class, true);

        return ConfigComposite.fromFiles(files).includeEnvironment(includeEnvironment);
    }

    @Nullable
    private String getFilesFromApplicationConfig(ConfigurableEnvironment environment) {
        StringJoiner configFiles = new StringJoiner(",");
        for (PropertySource<?> propertySource: environment.getPropertySources()) {
            // Every matching source may add its own config.files value, and these are joined with
            // commas in source order. For example, "a.conf" and "b.conf" give "a.conf,b.conf".
            if (propertySource.getClass()
                    .getSimpleName().equals(APP_CONFIG_CLASS_SIMPLE_NAME)) {
                String configFilesProperty = (String) propertySource.getProperty("config.files");
                if (configFilesProperty != null) {
                    configFiles.add(configFilesProperty);
                    log.debug("Include config file(s) [{}] from {}",
                            configFilesProperty, propertySource.getName());
                }
            }
        }

        // Returns null rather than an empty string when no source supplies the property.
        return (configFiles.length() == 0) ? null : configFiles.toString();
    }

    @Nullable
    private String getFilesFromCommandLineArgs(ConfigurableEnvironment environment) {
        MutablePropertySources sources = environment.getPropertySources();
        PropertySource<?> commandLineArgs = sources.get(
                CommandLinePropertySource.COMMAND_LINE_PROPERTY_SOURCE_NAME);
        if (commandLineArgs != null) {
            String configFiles = (String)commandLineArgs.getProperty("config.files");
            if (configFiles != null) {
                log.debug("Include config file(s) [{}] from command line arguments", configFiles);
            }

            // Null when the command-line source has no config.files argument.
            return configFiles;
        }

        return null;
    }
}
