/*
 * Reads a comma-separated list of property names and a HOCON file path from the command line, then
 * prints one name=value line for each property. main hands off to handle, which calls parse and
 * then prepareOutput. parse checks the argument count before it touches the file, loads and
 * resolves the config, and looks up each name in the order given.
 */
package org.cyberix.softwlc.springboot.typesafe.cli;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigSyntax;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class CommandLineConfigParser {

    public static void main(String[] args) {
        handle(args);
    }

    public static void handle(String[] args) {
        List<Property> properties = parse(args);
        System.out.println(prepareOutput(properties));
    }

    public static List<Property> parse(String[] args) {
        // Only the first two arguments are read; any extra ones are ignored.
        if (args.length < 2) throw new IllegalArgumentException("Too few arguments");

        List<String> propertyNames = getPropertyNames(args[0]);
        Config config = getConfig(args[1]);
        return getProperties(propertyNames, config);
    }

    private static List<String> getPropertyNames(String rawArg) {
        // Names are not trimmed, so "a, b" looks up "a" and " b"; trailing empty entries are
        // dropped by split, so "a,b," gives two names.
        return Arrays.stream(rawArg.split(",")).collect(Collectors.toList());
    }

    private static List<Property> getProperties(List<String> propertyNames, Config config) {
        // getString throws if a path is missing or holds an object or list; order is kept, and a
        // name given twice is printed twice.
        return propertyNames.stream()
                .map(name -> new Property(name, config.getString(name)))
                .collect(Collectors.toList());
    }

    private static Config getConfig(String configFile) {
        ConfigParseOptions hoconParseOptions = ConfigParseOptions.defaults()
                .setAllowMissing(false)
                .setSyntax(ConfigSyntax.CONF);
        // resolve() substitutes ${...} references so printed values are final; an unresolvable
        // reference throws here.
        return ConfigFactory.parseFile(new File(configFile), hoconParseOptions).resolve();
    }

    private static String prepareOutput(List<Property> values) {
        // Lines are joined without a trailing newline; println in handle adds the last one.
        return values.stream()
                .map(Property::toString)
                .collect(Collectors.joining("\n"));
    }

    private static final class Property {
        private final String name;
        private final String value;

        //только внутри
        Property(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "=" + value;
        }
    }

}
