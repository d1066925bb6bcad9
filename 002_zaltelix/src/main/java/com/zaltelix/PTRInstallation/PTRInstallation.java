/*
 * Opens the PTR installation window. It reads customize.properties from the system class path and
 * loads FXMLInstall.fxml with those strings as its resource bundle. It then hands the same bundle
 * and the stage to the controller. Finally it shows the scene with the shared installation
 * stylesheet and takes the title from key.installTitle.
 */
package com.zaltelix.PTRInstallation;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/*
*   Starts the PTR installation screen
*/
public class PTRInstallation extends Application {

    /**
     * Resolved against this class's package by getClass().getResource.
     */
    private final String installResource = "FXMLInstall.fxml";
    /**
     * Read from the root of the class path through the system class loader, not relative to this
     * package.
     */
    private final String customizer = "customize.properties";
    // the stylesheet of the installation screens
    private final String styleSheet = "/com/zaltelix/installation/install.css";

    @Override
    public void start(Stage stage) throws IOException {
        PropertyResourceBundle customizeResources;
        try (InputStream fis = ClassLoader.getSystemResourceAsStream(customizer)) {
            customizeResources = new PropertyResourceBundle(fis);
        }
        FXMLLoader mainLoader = new FXMLLoader(getClass().getResource(installResource), customizeResources);
        Parent root = mainLoader.load();
        FXMLInstallationController mainController = mainLoader.getController();
        // The controller receives the bundle and the stage in addition to what FXML injected.
        mainController.setResourceBundle(customizeResources);
        mainController.setStage(stage);

        Scene scene = new Scene(root);
        scene.getStylesheets().add(getClass().getResource(styleSheet).toExternalForm());
        stage.setScene(scene);
        stage.show();
        // Centered after show, once the stage has taken its size from the scene.
        stage.centerOnScreen();
        stage.setTitle(customizeResources.getString("key.installTitle"));
    }

    public static void main(String[] args) {
        launch(args);
    }
}
