/*
 * Drives a JavaFX installer from tests. The constructor builds a scratch layout under the given
 * directory, points user.home at it, and starts the download server as a child process on a free
 * port. It then routes Java's HTTP proxy settings to that server, so the installer's downloads
 * reach it. Tests stage zip bundles with bundle, open the installer with start, and work its
 * window with type, pressForMessage and pressF1. Actions on the window go through onFx, which runs
 * them on the FX thread and blocks the test for the result, and waitFor repeats such a check until
 * the window reaches the wanted state.
 */
package com.zaltelix.installation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

// Test helper: starts an installer's start class on a new stage, with stubs/DownloadServer.java as the
// download server (through Java's proxy settings) and a temporary user.home, and works its window.
public class InstallerHarness implements AutoCloseable {
    /**
     * bundles is the directory the server reads from, installDir is the target typed into the
     * installer, and desktop sits under the new user.home so tests can read shortcut files there.
     */
    public final Path bundles, installDir, desktop;
    /**
     * Set on the FX thread by start and null until then, so node and the tests' title checks need
     * start first.
     */
    public Stage stage;
    private final Process server;

    static {
        // Starts the FX toolkit once per JVM; a later harness gets IllegalStateException, which
        // only means the toolkit already runs, so it is ignored.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
        }
        // Without this, hiding the last window in close would end the FX runtime, and later tests
        // in the same JVM could not open a stage.
        Platform.setImplicitExit(false);
    }

    public InstallerHarness(Path tmp) throws IOException {
        bundles = Files.createDirectories(tmp.resolve("bundles"));
        installDir = Files.createDirectories(tmp.resolve("install"));
        desktop = Files.createDirectories(tmp.resolve("home").resolve("Desktop"));
        // After this, user.home is tmp/home, whose Desktop directory is the desktop field the
        // tests read shortcuts from.
        System.setProperty("user.home", desktop.getParent().toString());
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed at once so the
        // server process can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The relative script path needs the tests to run with a module directory, one level below
        // stubs, as the working directory.
        server = new ProcessBuilder(java, "../stubs/DownloadServer.java", "" + port, bundles.toString())
                .redirectErrorStream(true).start();
        // Blocks until the server prints its first line; with error output merged, a compile or
        // bind failure arrives here instead of the Serving line, and an early exit gives null.
        String started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (started == null || !started.startsWith("Serving")) {
            throw new IOException("download server did not start: " + started);
        }
        // Set only once the server is up; from then on this JVM's plain HTTP requests go to it,
        // and it answers by the last path segment whatever the host.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
    }

    // a bundle on the server: a zip of the given files (name to content)
    public void bundle(String name, Map<String, String> files) throws IOException {
        // Overwrites any earlier bundle of that name; the server reads the file on each request,
        // so bundles staged after start are still served.
        try (OutputStream out = Files.newOutputStream(bundles.resolve(name));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /**
     * Stage must be created on the FX thread; waits up to 30 seconds for installer.start, and its
     * exceptions reach the test through onFx.
     */
    public void start(Application installer) throws Exception {
        onFx(() -> {
            stage = new Stage();
            installer.start(stage);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends Node> T node(String id) {
        // Looks up by CSS id in the current scene; an unknown id gives null, and a wrong T fails
        // only where the caller uses the result.
        return (T) stage.getScene().lookup("#" + id);
    }

    // sets the directory field as a user types it
    public void type(String text) throws Exception {
        onFx(() -> {
            // Listeners on the field's text run during setText, as they would for typing, so state
            // tied to the field is updated before onFx returns.
            this.<TextField>node("fileName").setText(text);
            return null;
        });
    }

    // presses a button whose action ends in a message box, and returns the message after pressing its OK
    public String pressForMessage(String buttonId) throws Exception {
        Button button = node(buttonId);
        // Fired with runLater, not onFx, because the action may not return until its message box
        // closes, and waiting on it would then block.
        Platform.runLater(button::fire);
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                // The first showing window whose root is a DialogPane is taken as the message box;
                // pressing its OK closes it before the text is returned.
                if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
                    DialogPane pane = (DialogPane) window.getScene().getRoot();
                    ((Button) pane.lookupButton(ButtonType.OK)).fire();
                    return pane.getContentText();
                }
            }
            // null makes waitFor poll again.
            return null;
        });
    }

    // presses F1 in the directory field and returns the help window's engine once its page and title are loaded
    public WebEngine pressF1(String helpTitle) throws Exception {
        Node field = node("fileName");
        // Event.fireEvent dispatches straight to the field, so it needs no focus.
        Platform.runLater(() -> Event.fireEvent(field,
                new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.F1, false, false, false, false)));
        return waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && helpTitle.equals(((Stage) window).getTitle())) {
                    WebEngine engine = ((WebView) ((BorderPane) window.getScene().getRoot()).getCenter()).getEngine();
                    boolean loaded = engine.getLoadWorker().getState() == Worker.State.SUCCEEDED;
                    // The engine is returned only once the load has succeeded and the page title
                    // is known, so callers can read getLocation and getTitle right away.
                    return loaded && engine.getTitle() != null ? engine : null;
                }
            }
            return null;
        });
    }

    public <T> T onFx(Callable<T> call) throws Exception {
        // The future completes with the callable's result or any throwable it raises; get rethrows
        // the latter wrapped in ExecutionException, and a stalled FX thread gives a
        // TimeoutException after 30 seconds.
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    private <T> T waitFor(Callable<T> poll) throws Exception {
        // Up to 300 polls 100 ms apart, about 30 seconds plus the time of each poll, before the
        // test fails.
        for (int i = 0; i < 300; i++) {
            T found = onFx(poll);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    @Override
    public void close() throws Exception {
        server.destroy();
        onFx(() -> {
            // Copied first because hiding a window removes it from the live list that
            // Window.getWindows returns.
            new ArrayList<>(Window.getWindows()).forEach(Window::hide);
            return null;
        });
    }
}
