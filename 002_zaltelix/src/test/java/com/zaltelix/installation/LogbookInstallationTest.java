/*
 * Runs the Logbook installer through InstallerHarness, with a fresh temp directory and download
 * server for each test and the install directory typed in. Besides a successful install, a bundle
 * the server lacks and the help page, it checks that a failed install leaves OK enabled. It also
 * checks that a zip entry naming a path outside the install directory is not written.
 */
package com.zaltelix.installation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.web.WebEngine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogbookInstallationTest {
    private InstallerHarness installer;

    @BeforeEach
    void start(@TempDir Path tmp) throws Exception {
        installer = new InstallerHarness(tmp);
        installer.start(new LogbookInstallation());
        installer.type(installer.installDir.toString());
    }

    @AfterEach
    void stop() throws Exception {
        installer.close();
    }

    @Test
    void installsTheModularBundleFromTheServer() throws Exception {
        // Same layout as the PTR bundle: commented cd and PATH lines full of placeholders, which
        // the install must turn into live lines.
        installer.bundle("ModularLogbookLinux.zip", Map.of(
                "logbook.sh", "# cd <path to installation directory>\n# PATH=<path to Java>\n"
                        + "java -jar <path to installation directory>/logbook.jar\n",
                "bin/java", "#!/bin/sh\n"));
        String dir = installer.installDir.toString();
        assertEquals("The installation finished in " + dir, installer.pressForMessage("OKButton"));

        Path script = installer.installDir.resolve("logbook.sh");
        String javaPath = Path.of(System.getProperty("java.home"), "bin").toString();
        // For /t/install and java.home /jdk, the expected script is cd /t/install, PATH=/jdk/bin
        // and java -jar /t/install/logbook.jar, one per line.
        assertEquals("cd " + dir + "\nPATH=" + javaPath + "\njava -jar " + dir + "/logbook.jar\n", Files.readString(script));
        assertTrue(Files.isExecutable(script));
        assertTrue(Files.isExecutable(installer.installDir.resolve("bin/java")));
        String shortcut = Files.readString(installer.desktop.resolve("logbook.sh.desktop"));
        assertTrue(shortcut.contains("Name=Logbook System"), shortcut);
        assertEquals("Close", installer.<Button>node("cancelButton").getText());
    }

    @Test
    void aBundleTheServerLacksInstallsNothing() throws Exception {
        String dir = installer.installDir.toString();
        assertEquals("Installing the Logbook in " + dir + " failed", installer.pressForMessage("OKButton"));
        try (var files = Files.list(installer.installDir)) {
            assertEquals(0, files.count());
        }
        // A failed install keeps OK enabled, so it can be pressed again.
        assertFalse(installer.<Button>node("OKButton").isDisabled());
    }

    @Test
    void anEntryThatClimbsOutOfTheDirectoryIsNotWritten() throws Exception {
        // The only entry resolves to outside.txt next to the install directory; the install must
        // report failure instead of creating that file.
        installer.bundle("ModularLogbookLinux.zip", Map.of("../outside.txt", "outside\n"));
        String dir = installer.installDir.toString();
        assertEquals("Installing the Logbook in " + dir + " failed", installer.pressForMessage("OKButton"));
        // resolveSibling gives tmp/outside.txt, where the entry would land if it were written.
        assertFalse(Files.exists(installer.installDir.resolveSibling("outside.txt")));
    }

    @Test
    void f1ShowsTheLogbookHelp() throws Exception {
        WebEngine help = installer.pressF1("Installation Help");
        // The help stage has the same window title as the Password Manager's, but the loaded page
        // is titled Logbook Installation.
        assertEquals("Logbook Installation", help.getTitle());
    }
}
