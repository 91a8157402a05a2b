package org.cyberix.softwlc.springboot.typesafe.autoconfigure;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Автоконфигурация настроек
 */
@Configuration
@EnableConfigurationProperties(TypesafeProperties.class)
public class TypesafePropertiesAutoConfiguration {
}
