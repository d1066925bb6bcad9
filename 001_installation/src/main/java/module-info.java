/**
 * Declares a JavaFX module that exports its single package to other modules.
 */
module Installation {
    requires java.base;
    requires javafx.controls;
    requires javafx.fxml;
    requires javafx.graphics;
    requires javafx.web;
    exports com.zaltelix.installation;
    // Opened so FXMLLoader can reflectively reach private controller fields and methods.
    opens com.zaltelix.installation to javafx.fxml;
}
