/*
 * Checks where ConfigHandler finds its properties file and how values are layered: defaults from
 * getDefaultProperties, then the file, then system properties. The file may sit in the working
 * folder or in ../lib.
 */
package us.quadenia.cmapsearch.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

public class ConfigHandlerTest {

    /**
     * Supplies the defaults that the file and the system properties are laid over.
     */
    static class CrawlerConfig extends ConfigHandler {
        CrawlerConfig(String file) {
            super(file);
        }

        public Properties getDefaultProperties() {
            Properties p = new Properties();
            p.setProperty("threads", "10");
            p.setProperty("port", "7232");
            return p;
        }
    }

    @Test
    public void fileInTheWorkingFolderOverridesDefaultsAndIsOverriddenByD() throws Exception {
        // A name built from the current nanosecond time keeps the file from clashing with any
        // existing one.
        File file = new File("configtest-" + System.nanoTime() + ".properties");
        Files.writeString(file.toPath(), "port=9000\nname=crawler\n");
        System.setProperty("name", "fromD");
        try {
            ConfigHandler config = new CrawlerConfig(file.getName());
            assertEquals(file.getAbsolutePath(), config.locateConfigFile(file.getName()));
            assertEquals("10", config.getString("threads"));
            assertEquals("9000", config.getString("port"));
            // The system property wins over the file's value for the same key.
            assertEquals("fromD", config.getString("name"));
            // The two-argument getString returns its fallback for a key that is set nowhere.
            assertEquals("none", config.getString("absent", "none"));
        } finally {
            System.clearProperty("name");
            file.delete();
        }
    }

    @Test
    public void fileInLibBesideTheWorkingFolder() throws Exception {
        File lib = new File("../lib");
        // Records whether the test created ../lib, so cleanup removes only a folder it made.
        boolean made = lib.mkdir();
        File file = new File(lib, "configtest-" + System.nanoTime() + ".properties");
        Files.writeString(file.toPath(), "port=9100\n");
        try {
            ConfigHandler config = new ConfigHandler(file.getName());
            assertEquals("9100", config.getString("port"));
        } finally {
            file.delete();
            if (made) {
                lib.delete();
            }
        }
    }

    @Test
    public void missingFileLeavesDefaultsOnly() {
        ConfigHandler config = new CrawlerConfig("no-such-config.properties");
        // With no file found, locateConfigFile returns null and only the defaults are loaded.
        assertNull(config.locateConfigFile("no-such-config.properties"));
        assertEquals("7232", config.getString("port"));
        assertNull(config.getString("name"));
    }
}
