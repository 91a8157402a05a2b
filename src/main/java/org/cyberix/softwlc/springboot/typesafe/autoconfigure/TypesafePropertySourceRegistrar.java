package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigObject;
import com.typesafe.config.ConfigValueType;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.softwlc.springboot.typesafe.ConfigUtils;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.PropertySource;

public class TypesafePropertySourceRegistrar {
    private static final Logger log =
            LoggerFactory.getLogger(TypesafePropertySourceRegistrar.class);

    public static final String PROPERTY_SOURCE_NAME = "typesafe-properties";

    /**
     * Добавляет новый источник
     * @param configComposite композитный конфигурационный объект
     * @param environment исходное окружение приложения
     * @return {@link MapPropertySource}
     */
    public static PropertySource<?> registerPropertySource(
            @NotNull ConfigComposite configComposite,
            @NotNull ConfigurableEnvironment environment) {
        Config config = configComposite.compose();

        Map<String, Object> properties = new HashMap<>();
        // The whole rendered config is also exposed under a single key so it can be bound or
        // converted as one Config.
        properties.put("#root", ConfigUtils.toString(config));
        collectProperties(null, config.root(), properties);
        MapPropertySource propertySource = new MapPropertySource(PROPERTY_SOURCE_NAME, properties);

        log.debug("Registering typesafe property source \"{}\"", PROPERTY_SOURCE_NAME);
        // Added first, so these properties override every other source, including command-line
        // arguments.
        environment.getPropertySources().addFirst(propertySource);

        return propertySource;
    }

    /**
     * Преобразует конфигурационный объект в набор групп с префиксом namePrefix и одиночных свойств.<br>
     * Заполняет properties парами name/value
     *
     * @param namePrefix префикс имени свойства (если имеется)
     * @param config конфигурационный объект (группа)
     * @param properties заполняемый набор свойств
     */
    private static void collectProperties(
            String namePrefix, ConfigObject config, Map<String, Object> properties) {
        config.forEach((name, value) -> {
            // полное имя в нотации через точку
            String fullName = namePrefix == null ? name : namePrefix + "." + name;

            // Objects are stored both as a rendered string under their own name and flattened into
            // dotted leaf keys, so "a.b" can be read as a block or as "a.b.c".
            if (value.valueType() == ConfigValueType.OBJECT) {
                // конфигурационный объект преобразуем в строку
                properties.put(fullName,
                        ConfigUtils.toString(((ConfigObject)value).toConfig()));
                collectProperties(fullName, (ConfigObject)value, properties);
            }
            else {
                // Lists are stored unwrapped as java.util.List, not split into indexed keys.
                properties.put(fullName, value.unwrapped());
            }
        });
    }
}
