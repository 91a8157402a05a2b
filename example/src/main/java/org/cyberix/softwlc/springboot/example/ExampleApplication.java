/*
 * Starts a Spring Boot application whose one bean, a CommandLineRunner, prints configuration
 * values once the context is up. Some values are looked up by key in the Environment when the
 * runner executes. Others are injected through @Value as Duration, ConfigMemorySize and Config
 * when the bean is created, so the context needs conversions from strings to those types.
 */
package org.cyberix.softwlc.springboot.example;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigMemorySize;

import java.time.Duration;
import java.util.List;

import org.cyberix.softwlc.springboot.typesafe.autoconfigure.TypesafeProperties;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.env.Environment;

/**
 * Prints values that Spring takes from the files listed in {@code config.files}.
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    CommandLineRunner printValues(Environment environment, TypesafeProperties properties,
                                  @Value("${app.timeout}") Duration timeout,
                                  @Value("${app.cache-size}") ConfigMemorySize cacheSize,
                                  @Value("${app.pool}") Config pool) {
        return args -> {
            System.out.println("app.greeting = " + environment.getProperty("app.greeting"));
            System.out.println("app.db.host = " + environment.getProperty("app.db.host"));
            // Passing List.class asks the Environment to convert the stored value into a list
            // rather than return the raw string.
            System.out.println("app.servers = " + environment.getProperty("app.servers", List.class));
            System.out.println("app.timeout = " + timeout);
            // toBytes reports the parsed size as a plain byte count, so a size such as 10 MiB
            // prints as 10485760.
            System.out.println("app.cache-size = " + cacheSize.toBytes() + " bytes");
            System.out.println("app.pool.size = " + pool.getInt("size"));
            // getFiles returns the raw comma-separated setting as written, not the list of files
            // after it is split.
            System.out.println("config.files = " + properties.getFiles());
        };
    }
}
