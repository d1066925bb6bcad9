/*
 * Tests the Password Manager installer through InstallerHarness: each test gets a fresh temp
 * directory, a running download server and the installer window with the install directory already
 * typed in, and both are closed afterwards. The tests cover a successful install from a served
 * bundle, the OK button's enablement, a failed download and the F1 help page.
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

class PasswordManagerInstallationTest {
    private InstallerHarness installer;

    @BeforeEach
    void start(@TempDir Path tmp) throws Exception {
        installer = new InstallerHarness(tmp);
        installer.start(new PasswordManagerInstallation());
        // The tests below start from an existing directory in the field, which enables OK.
        installer.type(installer.installDir.toString());
    }

    @AfterEach
    void stop() throws Exception {
        installer.close();
    }

    @Test
    void installsTheModularBundleFromTheServer() throws Exception {
        // The launch script carries placeholders and bin/java is a tiny shell script; after the
        // install, the placeholders must be replaced and both files made executable.
        installer.bundle("ModularPassMgrLinux.zip", Map.of(
                "passmgr.sh", "cd <path to installation directory>\nPATH=<path to Java>:$PATH\n",
                "bin/java", "#!/bin/sh\n"));
        assertEquals("Password Manager Installation", installer.stage.getTitle());

        String dir = installer.installDir.toString();
        // Pressing OK downloads and unpacks the bundle; the message box text is how success is
        // seen.
        assertEquals("The Password Manager was installed in " + dir, installer.pressForMessage("OKButton"));

        Path script = installer.installDir.resolve("passmgr.sh");
        String content = Files.readString(script);
        // Only the cd line is checked exactly; the PATH line just must not keep its placeholder.
        assertTrue(content.startsWith("cd " + dir + "\n"), content);
        assertFalse(content.contains("<path to"), content);
        assertTrue(Files.isExecutable(script));
        assertTrue(Files.isExecutable(installer.installDir.resolve("bin/java")));
        String shortcut = Files.readString(installer.desktop.resolve("passmgr.sh.desktop"));
        // The desktop entry must change to the install directory before running the script; the
        // expected text has no space before the &&.
        assertTrue(shortcut.contains("Exec=/bin/bash -c \"cd " + dir + "&&./passmgr.sh\""), shortcut);
        // After success OK is disabled and the cancel button reads Close.
        assertTrue(installer.<Button>node("OKButton").isDisabled());
        assertEquals("Close", installer.<Button>node("cancelButton").getText());
    }

    @Test
    void okIsEnabledOnlyForAnExistingDirectory() throws Exception {
        assertFalse(installer.<Button>node("OKButton").isDisabled());
        // A path under installDir that does not exist disables OK again.
        installer.type(installer.installDir.resolve("missing").toString());
        assertTrue(installer.<Button>node("OKButton").isDisabled());
    }

    @Test
    void aBundleTheServerLacksInstallsNothing() throws Exception {
        String dir = installer.installDir.toString();
        // No bundle was staged, so the server answers 404, and the install must report failure and
        // leave the directory empty.
        assertEquals("Installing the Password Manager in " + dir + " failed", installer.pressForMessage("OKButton"));
        try (var files = Files.list(installer.installDir)) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void f1ShowsTheHelpPage() throws Exception {
        WebEngine help = installer.pressF1("Installation Help");
        // The help page comes from the installation package's resources, as the location's ending
        // shows.
        assertTrue(help.getLocation().endsWith("com/zaltelix/installation/Installation.html"), help.getLocation());
        assertEquals("Password Manager Installation", help.getTitle());
    }
}
