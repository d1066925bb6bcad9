/*
 * Hosts help pages in a WebView that sits in the center of the border pane injected from FXML. On
 * request it loads an HTML resource from the class path into the view, and shows an error dialog
 * when the resource is not found.
 */
package com.zaltelix.installation;

import java.net.URL;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

public class FXMLHelpController implements Initializable{
    private WebView helpView;
    
    @FXML
    private BorderPane webPane;
    
    /**
     * Creates the WebView once and puts it in the injected pane; setHelp reads helpView, so it
     * relies on this having run.
     */
    public void initialize(URL url, ResourceBundle rb) {
        helpView = new WebView();
        webPane.setCenter(helpView);
    }
    
    // call back for help instruction, called for any key type F1
    public void setHelp(String helpFile) {
        WebEngine webEngine = helpView.getEngine();
        // The name is resolved relative to this class's package, so a bare name such as
        // Installation.html must sit beside the class.
        URL url = this.getClass().getResource(helpFile);
        if (url == null) {
            String msg = "Can't set help for " + helpFile;
            showError(msg);
        } else {
            webEngine.load(url.toExternalForm());
        }
    }
    
    private void showError(String msg) {
        Alert alert = new Alert(AlertType.ERROR);
        alert.setContentText(msg);
        alert.getDialogPane().setMinWidth(400);
        alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        Optional<ButtonType> result = alert.showAndWait();
        result.ifPresent(clickedButton -> {
            if (clickedButton == ButtonType.OK) {
            }
        });
    }
}
