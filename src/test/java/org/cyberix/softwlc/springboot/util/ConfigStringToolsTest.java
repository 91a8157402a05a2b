/*
 * Tests ConfigStringTools: joining and splitting comma-separated values, rendering an object with
 * its fields, and turning location strings into Spring Resources according to their prefix.
 */
package org.cyberix.softwlc.springboot.util;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ConfigStringToolsTest {

    @Test
    void joinSplitAndPrint() {
        // Null and blank parts are dropped and the rest trimmed, so "a", " ", null, " b " join to
        // "a,b".
        assertEquals("a,b", ConfigStringTools.join("a", " ", null, " b "));
        assertEquals(List.of("a", "b"), ConfigStringTools.propertyToList("a , b"));
        // An empty string gives an empty list, not a list holding one empty entry.
        assertEquals(List.of(), ConfigStringTools.propertyToList(""));
        // The rendered text uses the nested class name with its outer class, plus each field as
        // name=value in brackets.
        assertEquals("ConfigStringToolsTest.Named[name=x]", ConfigStringTools.toString(new Named("x")));
    }

    @Test
    void toResourcesFollowsClassifier() {
        List<Resource> resources =
                ConfigStringTools.toResources(List.of("classpath:a.conf", "file:b.conf", "C:/c.conf"));
        assertInstanceOf(ClassPathResource.class, resources.get(0));
        assertEquals("b.conf", ((FileSystemResource) resources.get(1)).getPath());
        assertInstanceOf(FileSystemResource.class, resources.get(2));
        // An http: location matches none of these kinds and is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> ConfigStringTools.toResources(List.of("http://host/a.conf")));
    }

    /**
     * Named only supplies an object with one private field for the toString check.
     */
    private static final class Named {
        private final String name;

        Named(String name) {
            this.name = name;
        }
    }
}
