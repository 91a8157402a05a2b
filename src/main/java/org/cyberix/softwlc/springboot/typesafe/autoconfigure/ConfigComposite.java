package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigResolveOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.cyberix.softwlc.springboot.typesafe.ConfigUtils;
import org.cyberix.softwlc.springboot.util.ConfigStringTools;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

/**
 * Объект построения вида конфигурационного файла по всем источникам
 */
public class ConfigComposite {
    private static final Logger log = LoggerFactory.getLogger(ConfigComposite.class);

    /**
     * Order matters: earlier entries take priority over later ones in compose().
     */
    private final List<Config> configs = new ArrayList<>();
    private boolean includeEnvironment = false;

    /**
     * Создаёт {@code ConfigComposite} из списка файлов настроек
     * @param files список файлов настроек, разделённый запятой
     * @return {@code ConfigComposite}
     */
    public static ConfigComposite fromFiles(@Nullable String files) throws IOException {
        ConfigComposite configComposite = new ConfigComposite();
        // A null or empty list adds nothing, and compose() then returns an empty config.
        for (Resource resource : ConfigStringTools.toResources(ConfigStringTools.propertyToList(files))) {
            configComposite.addResource(resource);
        }

        return configComposite;
    }

    /**
     * Добавляет ресурс настроек из classpath (префикс "{@code classpath:}" необязателен).
     * @param resource путь к ресурсу в classpath
     * @return the current config composite
     * @throws IOException if resource doesn't exist
     */
    public ConfigComposite addClasspathResource(@NotNull String resource) throws IOException {
        Objects.requireNonNull(resource, "Classpath config resource must not be null");

        addResource(new ClassPathResource(StringUtils.removeStart(resource, ConfigStringTools.CLASSPATH_PREFIX)));
        return this;
    }

    /**
     * Adds a filesystem config resource (the "{@code file:}" prefix is optional)
     * @param resource filesystem resource location
     * @return the current config composite
     * @throws IOException if {@code resource} is not found
     */
    public ConfigComposite addFileResource(@NotNull String resource) throws IOException {
        Objects.requireNonNull(resource, "File config resource must not be null");

        addResource(new FileSystemResource(StringUtils.removeStart(resource, ConfigStringTools.FILE_PREFIX)));
        return this;
    }

    /**
     * Добавляет ресурс настроек
     * @param resource источник настроек
     * @return the current config composite
     * @throws IOException if {@code resource} doesn't exist of failed to read
     */
    public ConfigComposite addResource(@NotNull Resource resource) throws IOException {
        // Parsing happens immediately, so a missing or malformed resource fails here, not in
        // compose().
        configs.add(ConfigUtils.parseResource(resource));

        return this;
    }

    /**
     * Добавляет конфигурационный объект в конец композитного объекта
     * @param config {@link Config} instance
     * @return the current config composite
     */
    public ConfigComposite addConfig(@NotNull Config config) {
        configs.add(Objects.requireNonNull(config, "Config must not be null"));

        return this;
    }

    /**
     * Включение в композицию переменных окружения.<br>
     * <b>Примечание: </b>переменные окружения имеют наивысший приоритет.
     * @param include {@code true} - переменные окружения присутствуют в композиции
     * @return the current config composite
     */
    public ConfigComposite includeEnvironment(boolean include) {
        includeEnvironment = include;
        return this;
    }

    /**
     * Строит композитный конфигурационный объект
     * @return {@code Config} instance
     */
    public Config compose() {
        // Returns before the environment is consulted, so includeEnvironment has no effect when no
        // configs were added.
        if (configs.isEmpty()) {
            return ConfigFactory.empty();
        }

        Iterator<Config> iterator = configs.iterator();
        // With the environment included it becomes the highest-priority layer and the iterator
        // still starts at the first config, so no file is skipped.
        Config config = includeEnvironment ? ConfigFactory.systemEnvironment() : iterator.next();
        while (iterator.hasNext()) {
            config = config.withFallback(iterator.next());
        }

        // Substitutions are resolved only after every layer is stacked, so references may point
        // across files.
        return config.resolve(ConfigResolveOptions.noSystem());
    }
}
