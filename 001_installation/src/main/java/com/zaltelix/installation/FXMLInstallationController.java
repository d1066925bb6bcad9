/*
 * Drives the installer window. It detects the operating system and any installed Java, and keeps
 * the OK button enabled only while the text field names an existing directory. On OK it downloads
 * the platform bundle, extracts it into that directory, rewrites placeholder paths in the
 * extracted launch scripts and adds a desktop shortcut. The os index chosen in initialize picks
 * the bundle name from the two arrays and the shortcut style, and the Java path found at startup
 * is later written into the scripts. The launcher must hand over the resource bundle and stage
 * before any button handler runs, and F1 opens a help window that is built once and reused.
 */
package com.zaltelix.installation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Path;
import java.util.Optional;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

// FXML installation  controller
public class FXMLInstallationController implements Initializable {
    /**
     * Platform separator used when joining the install directory with bin and file names.
     */
    private final String separator = System.getProperty("file.separator");
    private Stage  helpStage, installStage;
    private PropertyResourceBundle customizeResources;
    /**
     * Base URL; getBundle appends the bundle file name directly to it, so it must end with a
     * slash.
     */
    private String   passMgrServer = "http://downloads.example/passwordmanagerFX/downloads/";
    /**
     * Set by getHelpStage from the help FXML loader; it stays null until F1 is first pressed.
     */
    private FXMLHelpController helpController = null;
    private final String     helpResource = "FXMLHelp.fxml";
    private String helpPage = "Installation.html";
    /**
     * Holds a single double-quote character, which getJava uses to find where a path starts in
     * shell output.
     */
    private static final char[]    quote = {'\"'};
    private static final String          q = new String(FXMLInstallationController.quote);
    
    /**
     * Index of the detected platform. The constants below double as indexes into both bundle
     * arrays, and -1 means unrecognized, which makes getPassManagerApp skip everything and return
     * false.
     */
    private int os = -1;
    private int WINDOWS = 0;
    private int MAC     = 1;
    private int LINUX   = 2;
    private final int minVersion = 12;
    private String  installedJava = "";
    private String  commentChar;
    
    /**
     * Placeholder text that subPath looks for in extracted scripts; replaceAll treats it as a
     * regular expression pattern.
     */
    private  static String installPath   =  "<path to installation directory>";
    /**
     * Placeholder that subPath replaces with the Java path found by getJava.
     */
    private  static String pathToJava    =  "<path to Java>";
    private  static String instCommentDir=  "cd <path to installation directory>";
    private  static String instPath      =  "<path to installation directory>";
    /**
     * Order must match WINDOWS, MAC and LINUX, since os indexes directly into this array and the
     * one below.
     */
    private String[]   passMgrModBundles = {"ModularPassMgrWindows.zip", 
                                            "ModularPassMgrMac.zip",
                                            "ModularPassMgrLinux.zip"};
    private String[]   passMgrBundles = {"WindowsPasswordManager.zip", 
                                          "MacPasswordManager.zip",
                                          "LinuxPasswordManager.zip"};
   
    
    @FXML
    private GridPane    mainGrid;
    @FXML
    private TextField   fileName;
    @FXML
    private Button      browseButton, OKButton, cancelButton;
    @FXML
    private RadioButton  modularInstall, standardInstall;

    public FXMLInstallationController() {
        commentChar = "# ";
    }

    /**
     * The checks run in turn, so a name matching more than one would end on the last match; a name
     * matching none leaves os at -1.
     */
    public void initialize(URL url, ResourceBundle rb) {
        String system = System.getProperty("os.name");
        if (system.contains("Windows")) {
            os = WINDOWS;
        }
        if (system.contains("Mac")) {
            os = MAC;
        }
        if (system.contains("Linux")) {
            os = LINUX;
        }
        // Putting both radio buttons in one group makes them mutually exclusive, with modular as
        // the default.
        ToggleGroup group = new ToggleGroup();
        modularInstall.setToggleGroup(group);
        standardInstall.setToggleGroup(group);
        modularInstall.setSelected(true);
        
        // getJava depends on os, so it must run after detection. When no Java path is found the
        // standard option is hidden and only the modular bundle can be chosen.
        installedJava = getJava();
        if (installedJava.isBlank()) {
            standardInstall.setVisible(false);
        } else {
            standardInstall.setVisible(true);
            standardInstall.setSelected(false);
        }
        
        // Runs once before the listener exists, so the button state matches whatever text the
        // field starts with.
        setOKButton();
        File directory  = new File(System.getProperty("user.home"));
        // From here on every edit of the field re-checks the path, including the setText just
        // below.
        fileName.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable,
                    String oldValue, String newValue) {
                setOKButton();
            }
        });
        // Prefills the home directory with a trailing separator and puts the caret at the end, so
        // a subfolder name can be typed straight away.
        fileName.setText(directory.toString() + separator);
        fileName.requestFocus();
        fileName.positionCaret(fileName.getText().length());
    }
    
    /**
     * Stage used as the owner of the directory chooser dialog.
     */
    public void setStage(Stage stage) {
        this.installStage = stage;
    }
    
    /**
     * Runs a platform command, waits for it to finish, then scans its standard output for a Java
     * path. It returns an empty string for an unknown platform, when no line matches, or on any
     * exception.
     */
    public String getJava(){
        String[] script;
        if (os == WINDOWS) {
            String[] winScript = {"cmd", " /c where java"};
            script = winScript;
        } else {
            if (os == MAC || os == LINUX) {
                String[] macLinuxScript = {"bash", "-c", "export", " $PATH"};
                script = macLinuxScript;
            } else {
                System.out.println("OS not recognized");
                return "";
            }
        }
        try {
            Process process = Runtime.getRuntime().exec(script);
            process.waitFor();
            BufferedReader reader    = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader errReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
              
            String line = "";
            // For a line containing java, returns the text after the first double quote minus its
            // last six characters. For example, X="/opt/jdk/bin/java" yields /opt/jdk/bin,
            // dropping the trailing /java and the closing quote. A matching line with no quote is
            // skipped.
            if (os == MAC || os == LINUX) {  //Unix/Linux scripts
                //get java executable path
                while ((line = reader.readLine()) != null) { 
                    if (line.contains("java")) {
                        int n = line.indexOf(q);
                        if (n > -1) {
                            return line.substring(n+1, line.length()-6);
                        }
                    }
                }
            }
            // On Windows the first output line ending in java.exe is returned as the full path of
            // the executable.
            if (os == WINDOWS) {
                while ((line = reader.readLine()) != null) { 
                    if (line.endsWith("java.exe")) {
                        return line;
                    }
                }
            }
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        }
        
    }
    
    /**
     * Must be set before any button handler runs, because the handlers read their labels from it.
     */
    public void setResourceBundle(PropertyResourceBundle customizeResources){
        this.customizeResources = customizeResources;
    }
    
    /**
     * Reads os.name again on each call; subPath uses this rather than the os field.
     */
    public String getOS() {
        return System.getProperty("os.name");
    }
    
    /**
     * The chooser opens at the typed directory if it exists, otherwise at the home directory.
     * Cancelling the chooser leaves the current text unchanged.
     */
    @FXML
    private void browseAction(ActionEvent event) {
        cancelButton.setText(customizeResources.getString("key.cancelButton"));
        File directory = null;
        if (fileName.getText() != null) {
            File instDir = new File(fileName.getText());
            if (instDir.isDirectory()) {
                directory = instDir;
            }
        }
        if (directory == null) {
            directory  = new File(System.getProperty("user.home"));
        }
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setInitialDirectory(directory);
        directoryChooser.setTitle("Select Directory for Password Manager installation");
        File choice = directoryChooser.showDialog(installStage);
        if (choice != null) {
            directory = choice;
            fileName.setText(directory.toString());
        } 
        setOKButton();
    }
    
    private void setOKButton() {
        // A blank or nonexistent path gives a File whose isDirectory is false, so the button stays
        // disabled until the text names an existing directory.
        File installFile = new File(fileName.getText());
        if (installFile.isDirectory()) {
            OKButton.setDisable(false);
        } else {
            OKButton.setDisable(true);
        }
    }
    
    /**
     * On success OK is disabled to prevent a second install and Cancel is relabelled as Close.
     * Both labels and the finish message come from the resource bundle.
     */
    @FXML
    private void OKButtonAction(ActionEvent event) {
        String instDir = fileName.getText();
        if (getPassManagerApp(instDir)) {
            OKButton.setDisable(true);
            cancelButton.setText(customizeResources.getString("key.close"));
            String msg = customizeResources.getString("key.finished") + " in " +  instDir;
            showMessage(msg);
        } else {
            String msg = "Installing the Password Manager in " + instDir + " failed";
            showError(msg);
        }
    }
    
    @FXML
    private void cancelButtonAction(ActionEvent event) {
        // Ends the JavaFX application, whichever label the button currently shows.
        Platform.exit();
    }
    
    // KeyEvent for help
    @FXML
    private void mainKeyReleased(KeyEvent event) {
        // Only F1 is handled. The help window is created on the first press and reused afterwards,
        // and the page is reloaded each time. If the help FXML failed to load, helpController
        // stays null, and the resulting NullPointerException is caught and shown as an error
        // dialog.
        if (event.getCode() == KeyCode.F1) {
            try { 
                if (this.helpStage == null) {
                    getHelpStage();
                } 
                // this call back changes help contents
                helpController.setHelp(helpPage);
                if (!this.helpStage.isShowing()) {
                    this.helpStage.show();
                } else {
                    this.helpStage.show();
                }
                // show does not restore a minimized window, so the window is de-iconified and
                // raised explicitly.
                if (this.helpStage.isIconified()) {
                    this.helpStage.setIconified(false);
                }
                this.helpStage.toFront();
            } catch (NullPointerException npe) {
                String msg = "Installation screen could not load help page " + helpPage;
                showError(msg);
            }
        }
    }
    // get the stage for help screen
    private Stage getHelpStage() {
        // Loads the help FXML once, keeps its controller for later setHelp calls and shows the new
        // window; later calls return the cached stage. On an IOException it shows an error and
        // returns null.
        URL localURL = this.getClass().getResource(helpResource);
        if (helpStage == null) {
            FXMLLoader helpLoader = new FXMLLoader(localURL);
            try {
                Parent root = helpLoader.load();
                this.helpController = helpLoader.getController();
                Scene scene = new Scene(root);
                this.helpStage = new Stage();
                this.helpStage.setTitle("Installation Help");
                this.helpStage.setScene(scene);
                this.helpStage.show();
            }  catch (IOException ioe) {
                String msg = "Cannot find FXMLHelp.fxml\n " + ioe.getMessage();
                showError(msg);
            }  
        }
        return helpStage;      
    }

    public boolean getPassManagerApp(String dir) {
        // Returns true once extraction succeeds, whatever happens in script rewriting or shortcut
        // creation. It returns false for an unknown platform, a failed download or a failed
        // extraction.
        boolean success = false;
        if (os > -1) {
            String pkg;
            if (modularInstall.isSelected()) {
                pkg = passMgrModBundles[os];
            } else {
                pkg = passMgrBundles[os];
            }
            if (getBundle(passMgrServer, pkg)) {
                if (unZip(pkg, dir)) {
                    File dirFile = new File(dir);
                    // Lists only the top level of the install directory, so scripts are looked for
                    // there and not in subfolders.
                    String[] localFiles = dirFile.list();
                    // On Windows every .bat file has its placeholders replaced and gets a desktop
                    // shortcut.
                    if (os == WINDOWS) {
                        for (String fileName : localFiles) {
                            if (fileName.endsWith(".bat")) {
                                subPath(dir, fileName);
                                createShortcut(dir, fileName);
                            }
                        }   
                    } 
                    if (os == MAC || os == LINUX) {
                        // Every .sh file is rewritten, but the flag stops further shortcuts once
                        // one has been made. A failed attempt leaves the flag false, so the next
                        // script is tried.
                        boolean hasShortcut = false;
                        for (String fileName : localFiles) {
                            if (fileName.endsWith(".sh")) {
                                subPath(dir, fileName);
                                // only copy one shell file to Desktop
                                if (!hasShortcut) {
                                    hasShortcut = createNixShortcut(dir, fileName);
                                }
                            }
                        }
                    } 
                    success = true;
                } else {    
                    System.out.println("Installation process failed to unzip " + pkg);
                }
            }
        }
        return success;
    }
    // fetch zip file containing installation files
    public boolean getBundle(String server, String pkg) {
        // Streams server plus pkg into a file named pkg in the process working directory, where
        // unZip later opens it by the same relative name. A count of Long.MAX_VALUE asks for all
        // available bytes, and try-with-resources closes both ends.
        FileChannel writeChannel;
        System.out.println("Installation process fetching package " + pkg +
                " from " + server);
        try (ReadableByteChannel readChannel = Channels.newChannel(new URL(server + pkg).openStream());
             FileOutputStream fileOS = new FileOutputStream(pkg)) {
            writeChannel = fileOS.getChannel();
            writeChannel.transferFrom(readChannel, 0, Long.MAX_VALUE);
            return true;
        }catch (MalformedURLException mue) {
            System.out.println("Update process (getBundle) cannot access " + 
                    server + pkg + ", " + mue);
        }
        catch (IOException ioe) {
            System.out.println("Update process (getBundle) cannot access " + 
                   server + pkg + ", " + ioe);
            ioe.printStackTrace();
        }
        return false;
    }
    //unzip file retrieved file
    private boolean unZip(String zipFile, String dir) {
        System.out.println("Installation process unzipping " + zipFile + " into " + dir);
        // The destination is created if needed so that entries can be written beneath it.
        File  destDir = new File(dir);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // Each file entry is copied in 1 KB chunks; read returns data only for the current entry
        // and stops at its end.
        byte[] buffer = new byte[1024];
        try {
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zipStream = new ZipInputStream(fis);
            ZipEntry entry = zipStream.getNextEntry();
            while (entry != null) {
                String fileName = entry.getName(); 
                if (entry.isDirectory()) {
                    // Every entry name goes through entryFile, which rejects names that resolve
                    // outside the destination. That IOException stops extraction and makes unZip
                    // return false.
                    File localDir = entryFile(destDir, fileName);
                    localDir.mkdirs();
                } else {
                    File newFile = entryFile(destDir, fileName);
                    // create all non exists folders
                    new File(newFile.getParent()).mkdirs();
                    FileOutputStream fos = new FileOutputStream(newFile);             
                    int len;
                    while ((len = zipStream.read(buffer)) > 0) {
                            fos.write(buffer, 0, len);
                    }
                    fos.close();   
                }
                zipStream.closeEntry();
                entry = zipStream.getNextEntry(); 
            }
            zipStream.closeEntry();
            zipStream.close();
            fis.close();
            File downloaded = new File(zipFile);
            // The downloaded archive is removed only when the JVM exits.
            downloaded.deleteOnExit();
            // ZipInputStream does not carry file permission bits, so for the modular bundle the
            // bundled java launcher under bin is marked executable under whichever of the two
            // names exists.
            if (modularInstall.isSelected()) {
                String javaName = dir + separator + "bin" + separator + "java";
                String winJava  = dir + separator + "bin" + separator + "java.exe";
                File exec = new File(javaName);
                File winExec = new File(winJava);
                if (exec.exists()) {
                    exec.setExecutable(true);
                }
                if (winExec.exists()) {
                    winExec.setExecutable(true);
                }
            }
            return true;
        } catch(IOException e)
        {
            e.printStackTrace();
            return false;
        } 
    }
    // resolve a zip entry name below the destination directory
    private File entryFile(File destDir, String name) throws IOException {
        // Both paths are normalized so that .. segments collapse before the prefix test.
        // Path.startsWith compares whole name elements, so with base /home/u/pm the entry ../x
        // resolves to /home/u/x and is rejected, and /home/u/pm2 would not count as inside.
        Path base = destDir.toPath().toAbsolutePath().normalize();
        Path target = base.resolve(name).normalize();
        if (!target.startsWith(base)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target.toFile();
    }
    // replace placeholder paths in a script file
    private void subPath(String dir, String file) {
        // Reads the whole script, replaces both placeholders with the install directory and the
        // Java path, overwrites the file and marks it executable. On Windows both values first go
        // through subBackSlash, because replaceAll reads a backslash in its replacement text as an
        // escape.
        String java = installedJava;
        if (getOS().contains("Windows")) {
            dir = subBackSlash(dir);
            java = subBackSlash(java);
        }
        File scriptFile = new File(dir+ System.getProperty("file.separator") + file);
        BufferedReader reader = null;
        FileWriter writer = null;
        String oldContent = "";
        try     {
            reader = new BufferedReader(new FileReader(scriptFile));
            // read in script file
            String line = reader.readLine();
            while (line != null) {
                // Lines are rejoined with the platform line separator, so the rewritten file uses
                // it whatever the original line endings were.
                oldContent = oldContent + line + System.lineSeparator();
                line = reader.readLine();
            }     
            // replace the path
            String newContent = oldContent.replaceAll(installPath, dir);
            newContent = newContent.replaceAll(pathToJava, java);
            // overwrite script file
            writer = new FileWriter(scriptFile);
            writer.write(newContent);
        } catch (IOException e) {
                e.printStackTrace();
        }
        finally      {
            try { 
                reader.close();
                writer.flush();
                writer.close();
            } catch  (IOException e) {
                e.printStackTrace();
            }
        } 
        // make it executable
        scriptFile.setExecutable(true);
    }
    /*
    *  Method replaces each backslash in path with three backslashes.
    */
    public String subBackSlash(String path) {
        // Counts the output length first, with each backslash adding two characters, so C:\a (4
        // chars) becomes C:\\\a (6 chars). In a replaceAll replacement the first two backslashes
        // produce one literal backslash and the third escapes the following character, so the
        // substituted text shows single backslashes.
        int len = path.length();
        char[] testChar = path.toCharArray();
        for (int i = 0;i < testChar.length; i++) {
            if (testChar[i] == '\\') {
                len += 2;
            }
        }
        char[] result = new char[len];
        int j = 0;
        char[] source = path.toCharArray();
        // Copies each character and writes a backslash three times; j tracks the output position
        // and ends exactly at len.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == '\\') {
                result[j] = source[i];
                j++;
                result[j] = source[i];
                j++;
                result[j] = source[i];
                j++;
            } else {
                result[j] = source[i];
                j++;
            }
        }
        return new String(result);
    }  
    
    public boolean createShortcut(String dir, String fileName) {
        // Builds a VBScript that creates passmgr.lnk on the user's desktop, pointing at the batch
        // file and using the bundle's icon. It writes the script to a temporary file, runs it with
        // wscript and waits. It returns true once the script has run without checking its exit
        // code, and false on an I/O error or interruption.
        String batFile = dir + "\\" + fileName;
        String iconFile = dir + "\\pw_icon.ico";
        String vbs = "Set oWS = WScript.CreateObject(\"WScript.Shell\")" +
                            "  \n" +
                            "sLinkFile = oWS.ExpandEnvironmentStrings(\"%HOMEDRIVE%%HOMEPATH%\\Desktop\\passmgr.lnk\")\n" +
                            "Set oLink = oWS.CreateShortcut(sLinkFile)\n" +
                            "oLink.TargetPath = oWS.ExpandEnvironmentStrings(\"" + batFile + "\") \n" +
                            "oLink.IconLocation = \"" + iconFile + "\"\n" +
                            "oLink.Save \n";
        
	try {
            File vbFile = File.createTempFile("shortcutGenerator", ".vbs");
            vbFile.deleteOnExit();
            FileWriter writer = new FileWriter(vbFile);
            writer.write(vbs);
            writer.close();
                  
            Process process = Runtime.getRuntime().exec(new String[] {"wscript", vbFile.getPath()});
            process.waitFor();
        } catch (IOException | InterruptedException e) {
                System.out.println("" + e);
                return false;
        }
        return true;
    }
    
    public boolean createNixShortcut(String dir, String fileName) {
        // On Linux it writes an executable .desktop launcher named after the script, which changes
        // into the install directory and runs the script in a terminal. On Mac it copies the
        // script to the desktop as a .command file. Any other platform returns false.
        String desktop = System.getProperty("user.home") + "/Desktop";
        if (os == LINUX) {
            File shortCut = new File(desktop + System.getProperty("file.separator") + fileName + ".desktop");
            FileWriter writer;
            try {
                writer = new FileWriter(shortCut);
                PrintWriter printWriter = new PrintWriter(writer);
                printWriter.println("[Desktop Entry]");
                printWriter.println("Name=Password Mgr System");
                String exec = "Exec=/bin/bash -c \"cd " + dir + "&&./" + fileName + "\"";
                printWriter.println(exec);
                printWriter.println("Type=Application");
                printWriter.println("Icon=" + dir + System.getProperty("file.separator") + "pw_icon.png");
                printWriter.println("Terminal=true");
                printWriter.close();
                shortCut.setExecutable(true);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        if (os == MAC) {
            File source = new File(dir + System.getProperty("file.separator") + fileName);
            // Replaces the last three characters, the .sh suffix, so run.sh becomes run.command.
            fileName = fileName.substring(0, fileName.length() - 3) + ".command";
            File target = new File(desktop + System.getProperty("file.separator") + fileName);
            // on Mac simply copy shell file to Desktop as a .command file
            try (InputStream is = new FileInputStream(source);
                 OutputStream os = new FileOutputStream(target)) {
                // Inside this block os names the output stream, shadowing the platform field.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                // The copy is marked executable so the .command file can be launched.
                target.setExecutable(true);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * Modal error dialog at least 400 pixels wide with a height that fits its text. showAndWait
     * blocks until it is dismissed, and the chosen button has no effect.
     */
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
    
    private void showMessage(String msg) {
        // Same blocking layout as showError, used for the completion notice.
        Alert alert = new Alert(AlertType.INFORMATION);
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
