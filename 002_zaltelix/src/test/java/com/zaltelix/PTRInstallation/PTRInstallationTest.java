/*
 * Runs the PTR installer through InstallerHarness with a fresh directory and download server for
 * each test, typing the install directory in first. It checks a full install from
 * ModularLinux.zip, failure when the server has no bundle, and the PTR help page on F1.
 */
package com.zaltelix.PTRInstallation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.zaltelix.installation.InstallerHarness;

import javafx.scene.control.Button;
import javafx.scene.web.WebEngine;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PTRInstallationTest {
    private InstallerHarness installer;

    @BeforeEach
    void start(@TempDir Path tmp) throws Exception {
        installer = new InstallerHarness(tmp);
        installer.start(new PTRInstallation());
        installer.type(installer.installDir.toString());
    }

    @AfterEach
    void stop() throws Exception {
        installer.close();
    }

    @Test
    void installsTheModularBundleFromTheServer() throws Exception {
        // The script's cd and PATH lines are commented out and hold placeholders; the install must
        // uncomment them and fill in the directory and the running JDK's bin.
        installer.bundle("ModularLinux.zip", Map.of(
                "ptr.sh", "# cd <path to installation directory>\n# PATH=<path to Java>\n"
                        + "java -jar <path to installation directory>/ptr.jar\n",
                "bin/java", "#!/bin/sh\n"));
        assertEquals("Installation", installer.stage.getTitle());
        String dir = installer.installDir.toString();
        assertEquals("The installation finished in " + dir, installer.pressForMessage("OKButton"));

        Path script = installer.installDir.resolve("ptr.sh");
        String javaPath = Path.of(System.getProperty("java.home"), "bin").toString();
        // An exact match: for a directory /t/install and java.home /jdk, the script must read cd
        // /t/install, PATH=/jdk/bin and java -jar /t/install/ptr.jar, each line ending in a
        // newline.
        assertEquals("cd " + dir + "\nPATH=" + javaPath + "\njava -jar " + dir + "/ptr.jar\n", Files.readString(script));
        assertTrue(Files.isExecutable(script));
        assertTrue(Files.isExecutable(installer.installDir.resolve("bin/java")));
        String shortcut = Files.readString(installer.desktop.resolve("ptr.sh.desktop"));
        // Only the Name line of the desktop entry is checked here.
        assertTrue(shortcut.contains("Name=PTR System"), shortcut);
        assertEquals("Close", installer.<Button>node("cancelButton").getText());
    }

    @Test
    void aBundleTheServerLacksInstallsNothing() throws Exception {
        String dir = installer.installDir.toString();
        // Nothing is staged, so the 404 must end the install with the failure message and an empty
        // directory.
        assertEquals("Installing the PTR System in " + dir + " failed", installer.pressForMessage("OKButton"));
        try (var files = Files.list(installer.installDir)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void f1ShowsThePTRHelp() throws Exception {
        WebEngine help = installer.pressF1("PTR Installation Help");
        // The help opens in a stage titled PTR Installation Help and loads the PTR page from the
        // shared installation resources.
        assertTrue(help.getLocation().endsWith("com/zaltelix/installation/PTRInstallation.html"), help.getLocation());
        assertEquals("PTR Installation", help.getTitle());
    }
}
