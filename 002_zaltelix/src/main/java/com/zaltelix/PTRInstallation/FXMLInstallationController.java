/*
 * Downloads a platform-specific PTR bundle and unpacks it into a user-chosen directory, driven
 * from a JavaFX installation screen. The OK handler calls getPTRApp, which picks a bundle by OS
 * and install type, fetches it with getBundle into the working directory and extracts it with
 * unZip. It then rewrites placeholders in the unpacked launch scripts with subDir and makes a
 * desktop shortcut. The OS index in os is shared state that every later step reads.
 * setResourceBundle must be called before the browse or OK handlers run, since both read
 * customizeResources.
 */
package com.zaltelix.PTRInstallation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.zaltelix.installation.FXMLHelpController;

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
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

public class FXMLInstallationController implements Initializable {

    /**
     * Used to build paths and the initial directory text; scripts on Windows get a different
     * separator handling in subDir.
     */
    private final String separator = System.getProperty("file.separator");
    
    private Stage helpStage, installStage;
    private PropertyResourceBundle customizeResources;
    
    private String PTRSoftwareServer = "http://www.software-server.example/PTRServer/downloads/";
    
    // the FXML help controller
    private FXMLHelpController helpController = null;
    private final String helpResource = "FXMLHelp.fxml";
    private String helpPage = "PTRInstallation.html";
    
    /**
     * Stays -1 until getPTRApp matches the OS name; WINDOWS, MAC and LINUX are indexes into both
     * bundle arrays, so their order must match the array order.
     */
    private int os = -1;
    private int WINDOWS = 0;
    private int MAC = 1;
    private int LINUX = 2;
    private String javaVersion = "build 16.0";
    /**
     * Comment prefix matched in front of script placeholders; subDir switches it to "REM " on
     * Windows for the rest of the session.
     */
    private String commentChar = "# ";
    /**
     * Literal placeholder texts in the shipped scripts; subDir uses them as regex patterns, which
     * works because they contain no regex metacharacters.
     */
    private static String instCommentDir = "cd <path to installation directory>";
    private static String instPath = "<path to installation directory>";
    private static String pathToJava = "<path to Java>";
    
    // the bundles available on the server
    private String[] PTRModBundles = {"ModularWin.zip","ModularMac.zip","ModularLinux.zip"};
    private String[] PTRBundles = {"WindowsPTR.zip","MacPTR.zip","LinuxPTR.zip"};

    

    @FXML
    private GridPane mainGrid;

    @FXML
    private TextField fileName;
 
    @FXML
    private Button browseButton;
    
    @FXML
    private Button OKButton;

    @FXML
    private Button cancelButton;

      @FXML
    private RadioButton modularInstall;

    @FXML
    private RadioButton standardInstall;


    /*
    *   Initializes the controls
    */
    public void initialize(URL url, ResourceBundle rb) {
        // Grouping makes the two radio buttons mutually exclusive; modular is the default.
        ToggleGroup group = new ToggleGroup();
        modularInstall.setToggleGroup(group);
        standardInstall.setToggleGroup(group);
        modularInstall.setSelected(true);
        standardInstall.setSelected(false);
        checkJava();
        // Enables OK for the empty field before the listener exists; the setText below then fires
        // the listener and re-evaluates it for the home path.
        setOKButton();
                  
        File directory = new File(System.getProperty("user.home"));
        
        fileName.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                setOKButton();
            }
         });
        
        // Starts from the user's home directory plus a trailing separator, with the caret at the
        // end so the user can type a subfolder name.
        fileName.setText(directory.toString() + separator);
        fileName.requestFocus();
        fileName.positionCaret(fileName.getText().length());
    }
    
    /*
    *  Sets the stage used as owner of the directory chooser
    */
    public void setStage(Stage stage){
        installStage = stage;
    }

    
    private void checkJava(){
        // The local variable hides the field of the same name inside this method.
        String javaVersion = System.getProperty("java.version");
        
        
        if (javaVersion != null){
            if (!javaVersion.contains(javaVersion)){
                 modularInstall.setVisible(false);
                 standardInstall.setVisible(false);
            }
        }
    }
    
    
    public void setResourceBundle(PropertyResourceBundle customizeResources){
        this.customizeResources = customizeResources;
    }
    
    
    public String getOS(){
        return System.getProperty("os.name");
    }
    
    
    @FXML
    private void browseAction(ActionEvent event) {
        // Requires setResourceBundle to have been called first, otherwise customizeResources is
        // null.
        cancelButton.setText(customizeResources.getString("key.cancelButton"));
        File directory = null;
        
        // Opens the chooser at the typed directory if it exists, otherwise at the user's home
        // directory.
        if (fileName.getText() != null) {
           File instDir = new File(fileName.getText());
           if (instDir.isDirectory()) {
                directory = instDir;
            }
        }
        
        if (directory == null) {
            directory = new File(System.getProperty("user.home"));
        }
        
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setInitialDirectory(directory);
        directoryChooser.setTitle("Select Directory for PTR installation");
        File choice = directoryChooser.showDialog(installStage);
        
        // A cancelled dialog returns null, so the field keeps its previous text.
        if (choice != null) {
            directory = choice;
            fileName.setText(directory.toString());
        }
        setOKButton();
    }
    
      
    /**
     * OK is enabled only while the field names an existing directory; a file path or a nonexistent
     * folder disables it.
     */
    private void setOKButton(){
        File installFile = new File(fileName.getText());
        if (installFile.isDirectory()){
            OKButton.setDisable(false);
        }
        else{OKButton.setDisable(true);}
    }
    
    
    @FXML
    private void OKButtonAction(ActionEvent event) {
        // The whole download and unpack runs synchronously in this handler, so the screen waits
        // until it finishes.
        String instDir = fileName.getText();
        
       if (getPTRApp(instDir)){
            OKButton.setDisable(true);
            cancelButton.setText(customizeResources.getString("key.close"));
            String msg = customizeResources.getString("key.finished") + " in " + instDir;
            showMessage(msg);
       }
       else{
           String msg = "Installing the PTR System in " + instDir + " failed";
            showError(msg);
       }
    }
    
    
    @FXML
    private void cancelButtonAction(ActionEvent event) {
        Platform.exit();
    }

    
    @FXML
    private void mainKeyReleased(KeyEvent event) {

        // F1 creates the help window on first use and reuses it afterwards.
        if (event.getCode() == KeyCode.F1) {
           
            try {
                // If the help FXML failed to load, helpController stays null and the setHelp call
                // throws the NullPointerException handled below.
                if (helpStage == null){ getHelpStage(); }
                helpController.setHelp(helpPage);
                
                if (!helpStage.isShowing()) { 
                    helpStage.show();
                }
                else{
                    helpStage.show();
                }
                
                // Restores a minimized help window before bringing it to the front.
                if (helpStage.isIconified()) { 
                    helpStage.setIconified(false);
                }
                helpStage.toFront();
                
            } 
            catch (NullPointerException npe) {
                String msg = "PTR installation screen could not load help page "
                            + helpPage;
                showError(msg);
            }
        }
    }

        
    /*
    *   Create help
    */
    private Stage getHelpStage() {
        
        // The FXML is resolved relative to this class's package on the classpath.
        URL localURL = getClass().getResource(helpResource);
        
        // create the controller for the help scene
        if (helpStage == null) {
            FXMLLoader helpLoader = new FXMLLoader(localURL);
            try {
                Parent root = helpLoader.load();
                // The loader only creates the controller during load, so it must be read after
                // load succeeds.
                helpController = helpLoader.getController();
                Scene scene = new Scene(root);
                helpStage = new Stage();
                helpStage.setTitle("PTR Installation Help");
                helpStage.setScene(scene);
                helpStage.show();
                
            } catch (IOException ioe) {
                String msg = "Cannot find " + helpResource + "\n " + ioe.getMessage();
                showError(msg);
            }
        }
        return helpStage;   
    }
    
    
    /*
     *  download and unpack the correct application    
     */
    public boolean getPTRApp(String dir){
      
        // set correct OS
        if (getOS().contains("Windows")){os = WINDOWS;}
        // Checks run in order and a later match overwrites an earlier one; an OS matching none
        // leaves os at -1 and the install fails.
        if (getOS().contains("Mac")){os = MAC;}
        if (getOS().contains("Linux")){os = LINUX;}
        
        if (os > -1) {
            String pkg;
            
            // Example: on Linux (os 2) with modular selected, pkg is "ModularLinux.zip"; with
            // standard selected it is "LinuxPTR.zip".
            if (modularInstall.isSelected()){
                pkg = PTRModBundles[os];
            }
            else{
                pkg = PTRBundles[os];
            }
            
            if (getBundle(PTRSoftwareServer,pkg)){
                if (unZip(pkg,dir)){
                    File dirFile = new File(dir);
                    // Lists only top-level names in the install directory, so only scripts
                    // unpacked at the top level are rewritten and linked.
                    String[] localFiles = dirFile.list();
                    if (os == WINDOWS){
                        
                         // Every .bat file is rewritten and gets a shortcut, but each call writes
                         // the same PTR.lnk on the desktop.
                         for (String fileName : localFiles) {
                            if (fileName.endsWith(".bat")){
                                subDir(fileName,dir);
                                createShortcut(dir,fileName);
                            }
                        }
                    }
                    
                    if (os == MAC || os == LINUX) {  // linux and Mac shortcuts (*.sh)        
                        boolean hasShortcut = false;
                        
                        for (String fileName : localFiles) {
                            if (fileName.endsWith(".sh")){
                                subDir(fileName,dir);
                                // Every .sh script is rewritten, but only the first one for which
                                // a shortcut succeeds gets a desktop entry.
                                if (!hasShortcut) {
                                    hasShortcut = createNixShortcut(dir,fileName);
                                }
                            }
                        }
                    }  
                    return true;
                }
                else{return false;}
            }
            else{return false;}
        }
        else{return false;}    
    }
    
      
    /**
     * Streams server + pkg into a file named pkg in the current working directory, which unZip
     * later reads by the same relative name; returns false on any I/O or URL error.
     */
    public boolean getBundle(String server, String pkg){
        
        System.out.println("PTR installetion process fetching package "
                            + pkg);
        try (ReadableByteChannel readChannel = Channels.newChannel(new URL(server + pkg).openStream());
                FileOutputStream fileOS = new FileOutputStream(pkg)){
                FileChannel writeChannel = fileOS.getChannel();
                
                // Long.MAX_VALUE as the count asks the channel to copy up to the end of the
                // stream.
                writeChannel.transferFrom(readChannel, 0, Long.MAX_VALUE);
        }
        catch (MalformedURLException mue){
            System.out.println("Update process (getBundle) cannot access "
                            + server + pkg + ", " + mue);
            return false;
        }catch (IOException ioe){
             System.out.println("Update process (getBundle) cannot access "
                            + server + pkg + ", " + ioe);
             ioe.printStackTrace();
             return false;
        }
        return true;
    }
   
   
    /**
     * Extracts every entry of zipFile into dir, creating dir and parent folders as needed, and
     * returns false if any I/O step fails.
     */
    private boolean unZip(String zipFile, String dir) {
        
        System.out.println("PTR installetion process unzipping "
                            + zipFile + " into " +  dir);
         
         File destDir = new File(dir);
         if (!destDir.exists()) { destDir.mkdirs();}
         
         byte[] buffer = new byte[1024];
         
         try{
    	        //get the zip file content
	        FileInputStream fis = new FileInputStream(zipFile);
	        ZipInputStream zis  = new ZipInputStream(fis);
                
	        //get the zipped file list entry
	        ZipEntry ze = zis.getNextEntry();

                while(ze!=null){
                   String fileName = ze.getName();
                   
                    if (ze.isDirectory()){
                        // Directory entries only create folders; entryFile rejects any name that
                        // would resolve outside destDir.
                        File localDir = entryFile(destDir, fileName);
                        localDir.mkdirs();  
                    }
                   
                   else{
                
       		   File newFile = entryFile(destDir, fileName);
       	 	   // Creates parent folders for file entries whose directory entries are absent or
       	 	   // come later in the archive.
       	 	   new File(newFile.getParent()).mkdirs();
                   FileOutputStream fos = new FileOutputStream(newFile);

       		   int len;
       		   // read returns -1 at the end of the current entry, which ends this copy loop.
       		   while ((len = zis.read(buffer)) > 0) {
       		       fos.write(buffer, 0, len);
       		   }

       		   fos.close();
                    }
       	   zis.closeEntry();
       	   ze = zis.getNextEntry();
                }
                
                // close all streams
                zis.closeEntry();
    	        zis.close();
                fis.close();
                File downloaded = new File(zipFile);
                // The downloaded archive is removed only when the JVM exits, not immediately.
                downloaded.deleteOnExit();
                
                // Zip extraction does not restore file permissions, so the bundled Java launcher
                // is marked executable by hand for modular bundles.
                if (modularInstall.isSelected()){
                    String javaName = dir + separator + "bin" + separator +"java";
                    String winJava = dir + separator + "bin" + separator +"java.exe";
                    File exec = new File(javaName);
                    File winExec = new File(winJava);
                    
                    if (exec.exists()){exec.setExecutable(true);} 
                    if (winExec.exists()){winExec.setExecutable(true);} 
                }
        }catch(IOException e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
    
    
    /**
     * Resolves name under destDir and checks the canonical path. Example: destDir /opt/ptr and
     * name "lib/a.jar" give /opt/ptr/lib/a.jar; "../x" resolves to /opt/x and throws IOException.
     */
    private File entryFile(File destDir, String name) throws IOException {
        File target = new File(destDir, name);
        String base = destDir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // Adding the separator stops a sibling such as /opt/ptr2 from passing the prefix test for
        // /opt/ptr.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!path.equals(base) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return target;
    }
             
 
    /**
     * Rewrites placeholders in an unpacked launch script so that it changes into dir and puts the
     * running JVM's bin folder on PATH, then marks it executable.
     */
    private void subDir(String file, String dir) {
      
            // on Windows escape backslashes for the regex replacement and use REM comments
            if (getOS().contains("Windows")){
                // dir is used as a replaceAll replacement below, where backslashes are escape
                // characters.
                dir = subBackSlash(dir);
                commentChar = "REM ";
            }
    
        
            File scriptFile = new File(dir +
                                System.getProperty("file.separator") + file);
            String javaPath = System.getProperty("java.home") +
                                System.getProperty("file.separator") + "bin";
            String commentedPathTag = commentChar + "PATH="+pathToJava;
            String pathTag = "PATH="+ pathToJava;
            // quoteReplacement keeps backslashes and dollar signs in the Java home path literal in
            // the replacement.
            String newPath = "PATH="+ Matcher.quoteReplacement(javaPath);
        
            String oldContent = "";
            BufferedReader reader = null;
            FileWriter writer = null;
       
           try {
                reader = new BufferedReader(new FileReader(scriptFile));
                String line = reader.readLine();

                while(line != null) {
                    // Lines are rejoined with the platform line separator, so the rewritten script
                    // uses it throughout.
                    oldContent = oldContent + line + System.lineSeparator();
                    line = reader.readLine();
                }
                // substitute the installation directory and the Java path placeholders

                String newContent = oldContent.replaceAll(commentChar +
                                    instCommentDir,"cd " + dir);
                
                if (!oldContent.equals(newContent)){oldContent = newContent;}
                newContent = oldContent.replaceAll(instCommentDir,"cd " + dir);
                if (!oldContent.equals(newContent)){oldContent = newContent;} 
                newContent = oldContent.replaceAll(instPath, dir);
                if (!oldContent.equals(newContent)){oldContent = newContent;} 
                newContent = oldContent.replaceAll(commentedPathTag, newPath);
                if (!oldContent.equals(newContent)){oldContent = newContent;} 
                
                // Opening the writer truncates the script before the new content is written.
                writer = new FileWriter(scriptFile);
                writer.write(newContent);
            
            } 
            catch (IOException e) { e.printStackTrace();}
            finally
            {
                try
                {
                    reader.close();
                    writer.flush();
                    writer.close();
                } 
                catch (IOException e) 
                {e.printStackTrace();}
            }
            // Needed on Linux and Mac so the script and its desktop shortcut can run it.
            scriptFile.setExecutable(true);
    }
  
  
    /**
     * Triples every backslash. Example: "C:\PTR" becomes "C:\\\PTR"; as a replaceAll replacement
     * the first pair yields one backslash and the third escapes P, so the script receives
     * "C:\PTR".
     */
    public String subBackSlash(String path){
        int len = path.length();
        char[] testChar = path.toCharArray();
        for (int i=0; i<testChar.length; i++){
            // Each backslash adds two more characters to the output length.
            if (testChar[i] == '\\'){len = len + 2;}
        }
        
        char[] result = new char[len];
        int j = 0;
        char[] ca = path.toCharArray();
        
        for (int i=0; i<ca.length; i++){
            if (ca[i] == '\\'){ result[j] = ca[i]; j++;
                                result[j] = ca[i]; j++;
                                result[j] = ca[i]; j++;
            }
            else{result[j] = ca[i];j++;}
        }
        return new String(result);
    }
    
    
    /*
    * Create short cut on desktop using vbs script   
    */
    public boolean createShortcut(String dir, String fileName) {
        // Builds a VBScript that creates PTR.lnk on the user's desktop pointing at the batch file,
        // with lbicon.ico from the install directory as its icon.
        String batFile = dir + "\\" + fileName;
        String iconFile = dir + "\\lbicon.ico";
        
        String vbs =
            "Set oWS = WScript.CreateObject(\"WScript.Shell\")  \n" +
	 
	    "sLinkFile = " +
                   "oWS.ExpandEnvironmentStrings(\"%HOMEDRIVE%%HOMEPATH%" +
                                "\\Desktop\\PTR.lnk\")\n" +
	    "Set oLink = oWS.CreateShortcut(sLinkFile)\n" +
	    "oLink.TargetPath = oWS.ExpandEnvironmentStrings(\"" + batFile +"\") \n" +
            "oLink.IconLocation = \"" + iconFile + "\"\n" + 
	    "oLink.Save \n";
	 
	    try {
	        // The script is written to a temporary file that is deleted when the JVM exits.
	        File vbFile = File.createTempFile("shortcutGenerator", ".vbs");
	        vbFile.deleteOnExit();
	        FileWriter writer = new FileWriter(vbFile);
	        writer.write(vbs);
	        writer.close();
	        // Runs the script with wscript and waits for it, so the shortcut exists when this
	        // returns true; an exit code from the script is not checked.
	        Process process = Runtime.getRuntime().exec(new String[] {"wscript", vbFile.getPath()});
	        process.waitFor();
	    } catch (IOException | InterruptedException e) {
	        System.out.println("" + e);
	        return false;
	    }
	    return true;
    }
    
    
    /*
    *  Shortcut for linux or mac  
    */ 
    public boolean createNixShortcut(String dir, String fileName) {
        // Returns true only if a Linux .desktop entry or a Mac .command copy was written; any
        // other os value or an I/O error gives false.
        String desktop = System.getProperty("user.home") + "/Desktop";
        
        
        if (os == LINUX){
        
            File shortCut = new File(desktop + System.getProperty("file.separator")
                        + fileName + ".desktop");
        
            try {
                FileWriter writer = new FileWriter(shortCut);

                PrintWriter printWriter = new PrintWriter(writer);
                printWriter.println("[Desktop Entry]");
                printWriter.println("Name=PTR System");
                // The entry runs bash, changes into the install directory and starts the script in
                // a terminal, using lbicon.png from that directory as its icon.
                String exec = "Exec=/bin/bash -c \"cd " + dir + "&&./" + fileName + "\"";
                printWriter.println(exec);
                printWriter.println("Type=Application");
                printWriter.println("Icon=" + dir + System.getProperty("file.separator") + "lbicon.png");
                printWriter.println("Terminal=true");
                printWriter.close();
                shortCut.setExecutable(true);
                return true;    
            }catch (IOException e){e.printStackTrace();
        }
        }
        
        if (os == MAC){
            File source = new File(dir + System.getProperty("file.separator") + fileName);
            // Drops the three characters ".sh" and adds ".command", e.g. "run.sh" becomes
            // "run.command" on the desktop.
            fileName = fileName.substring(0, fileName.length() - 3) + ".command";
            File target = new File(desktop + System.getProperty("file.separator") + fileName);
            
            // The local stream named os hides the os field inside this try block.
            try (InputStream is = new FileInputStream(source);
                    OutputStream os = new FileOutputStream(target)){
                byte[] buffer = new byte[1024];
                int length;
        
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length); }
                    // The copy on the desktop is marked executable so it can be launched by
                    // double-clicking it.
                    target.setExecutable(true);
            return true;
     
        }catch (IOException e) {e.printStackTrace();
        }
        
        }
        return false;   
    }
    
    
    /**
     * Blocks until the user dismisses the dialog; the minimum width keeps long paths in messages
     * readable.
     */
    private void showError(String msg){
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setContentText(msg);
        alert.getDialogPane().setMinWidth(400);
        alert.getDialogPane().setMinHeight(Control.USE_PREF_SIZE);
        alert.showAndWait().ifPresent(response -> {
            if (response == ButtonType.OK) { return;}
        });
    }
    
    /*
    *  show installation messages  
    */ 
    private void showMessage(String msg){
        // Same modal layout as showError, but as an information dialog.
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setContentText(msg);
        alert.getDialogPane().setMinWidth(400);
        alert.getDialogPane().setMinHeight(Control.USE_PREF_SIZE);
        alert.showAndWait().ifPresent(response -> {
            if (response == ButtonType.OK) { return;}
        });
    }
}
