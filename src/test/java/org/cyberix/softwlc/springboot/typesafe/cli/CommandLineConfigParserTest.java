/*
 * Runs CommandLineConfigParser.main with a comma-separated key list and a file path, captures
 * standard output, and checks the key=value lines it prints, along with the error for too few
 * arguments.
 */
package org.cyberix.softwlc.springboot.typesafe.cli;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class CommandLineConfigParserTest {

    @Test
    void printsValuesInTheOrderGiven(@TempDir Path dir) throws IOException {
        Path file = Files.writeString(dir.resolve("app.conf"), "app { name = demo, port = 8080, title = ${app.name} }");
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output goes to an auto-flushing buffer, and the finally block restores the real
        // System.out even if main throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            CommandLineConfigParser.main(new String[]{"app.port,app.name,app.title", file.toString()});
        } finally {
            System.setOut(out);
        }
        // The lines follow the order of the key argument rather than the file's order, and
        // app.title shows ${app.name} resolved to demo.
        assertEquals("app.port=8080\napp.name=demo\napp.title=demo", buffer.toString().strip());
    }

    @Test
    void oneArgumentIsTooFew() {
        // A single argument gives keys but no file, which main rejects before reading anything.
        assertEquals("Too few arguments", assertThrows(IllegalArgumentException.class,
                () -> CommandLineConfigParser.main(new String[]{"app.name"})).getMessage());
    }
}
