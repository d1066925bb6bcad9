/*
 * Starts the installer. It loads customize.properties from the class path and uses it both to
 * resolve text in the installer FXML and as the controller's label source. It then hands the
 * bundle and the primary stage to the controller before showing the window. A failure to load the
 * FXML is logged and ends the application, and any later failure while building the scene is shown
 * in an error dialog before exiting.
 */
package com.zaltelix.installation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.PropertyResourceBundle;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public class PasswordManagerInstallation extends Application {
    private String     installResource = "FXMLInstall.fxml";
    private String     customizer = "customize.properties";
    private PropertyResourceBundle customizeResources;

    @Override
    public void start(Stage stage) throws Exception {
        // Loaded before the FXMLLoader is built so that resource keys in the FXML resolve against
        // it.
        customizeResources = getResourceBundle();
        FXMLLoader  mainLoader = new FXMLLoader(this.getClass().getResource(installResource), customizeResources);
        try {
            Parent root = mainLoader.load();
            FXMLInstallationController mainController = mainLoader.getController();
            try { 
                // The controller reads its labels from the bundle and uses this stage as the owner
                // of its chooser, so both are handed over before the window appears.
                mainController.setResourceBundle(customizeResources);
                mainController.setStage(stage);
                Scene scene = new Scene(root);
                scene.getStylesheets().add(this.getClass().getResource("install.css").toExternalForm());
                stage.setScene(scene);
                stage.show();
                stage.centerOnScreen();
                stage.setTitle(customizeResources.getString("key.installTitle"));
            } catch (Exception e) {
                showError("Unexpected exception launching main screen " + e.getMessage());
                e.printStackTrace();
                Platform.exit();
            }
        }  catch (IOException ioe) {
            System.out.println("Cannot find " + this.installResource + " " + ioe.getMessage());
            ioe.printStackTrace();
            Platform.exit();
        }  
    }
    
    private PropertyResourceBundle getResourceBundle() {
        // Reads the resource through the system class loader. A missing resource or a parse error
        // is caught and logged, and the method then returns null.
        try (InputStream fis = ClassLoader.getSystemResourceAsStream(customizer)) {
            customizeResources = new PropertyResourceBundle(fis);
            return customizeResources;
        } catch (Exception ex) {
            System.out.println("Failed to get ResourceBundle " + ex.getMessage());
            return null;
        }   
    }
    
    /**
     * Resizable error dialog that blocks until it is dismissed.
     */
    private void showError(String msg) {
        Alert alert = new Alert(AlertType.ERROR);
        alert.setResizable(true);
        alert.setContentText(msg);
        alert.getDialogPane().setMinWidth(400);
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        Optional<ButtonType> result = alert.showAndWait();
        result.ifPresent(clickedButton -> {
            if (clickedButton == ButtonType.OK) {
            }
        });
    }
    
    public static void main(String[] args) {
        launch(args);
    }   
}
