/*
 * Drives a JavaFX installer screen that downloads a zipped logbook bundle for the current
 * operating system, unpacks it into a chosen directory, fills in the placeholders in its start
 * scripts and puts a launcher on the desktop. The user picks a directory in the text field or with
 * the browse dialog, and the OK button stays enabled only while that text names an existing
 * directory. OKButtonAction hands the directory to getLogbookApp, which runs getBundle, unZip,
 * subDir and then createShortcut or createNixShortcut in that order. The os field, set in
 * getLogbookApp, picks both the bundle name and the shortcut branch, so it must be set before the
 * later steps run. F1 opens a help window that is built once and then reused.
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
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Path;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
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

public class FXMLInstallationController implements Initializable
{
    private final String        separator = System.getProperty("file.separator");
    private Stage               helpStage;
    private Stage               installStage;
    private PropertyResourceBundle customizeResources;
    /**
     * Base address of the download server; getBundle appends the bundle file name to it, so it
     * must end with a slash.
     */
    private String              logbookServer = "http://downloads.example/logbook/logbookfx/downloads/";
    private FXMLHelpController  helpController = null;
    private final String        helpResource = "FXMLHelp.fxml";
    private String              helpPage = "Installation.html";
    /**
     * Index into the two bundle arrays, using the WINDOWS, MAC and LINUX values below; it stays -1
     * until getLogbookApp recognises the OS name.
     */
    private int                 os = -1;
    private int                 WINDOWS = 0, MAC=1, LINUX=2;
    private String              javaVersion = "build 18.0";
    /**
     * Default comment marker for shell scripts; subDir switches it to "REM " for Windows batch
     * files, and the change persists for later calls.
     */
    private String              commentChar = "# ";
    /**
     * This and the next two fields are the literal placeholder texts searched for in the start
     * scripts; they are used as regular expressions, and their characters carry no special regex
     * meaning.
     */
    private static String       instCommentDir = "cd <path to installation directory>";  
    private static String       instPath = "<path to installation directory>";
    private static String       pathToJava = "<path to Java>";
    /**
     * Both arrays are indexed by os, so their order must stay Windows, Mac, Linux.
     */
    private String[]            logbookModBundles = {"ModularLogbookWindows.zip","ModularLogbookMac.zip", "ModularLogbookLinux.zip"};
    private String[]            logbookBundles = {"WindowLogbook.zip", "MacLogbook.zip", "LinuxLogbook.zip"};
    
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

    public void initialize(URL url, ResourceBundle rb)
    {
        // Grouping the two radio buttons makes them mutually exclusive, and modular install starts
        // as the default.
        ToggleGroup modGroup = new ToggleGroup();
        
        modularInstall.setToggleGroup(modGroup);
        standardInstall.setToggleGroup(modGroup);
        modularInstall.setSelected(true);
        standardInstall.setSelected(false);
        
        checkJava();
        
        // At this point the field holds no usable path yet, so the OK button starts disabled.
        setOKButton();

        File directory = new File(System.getProperty("user.home"));
       
        // Every edit to the path re-checks whether it names an existing directory and enables or
        // disables OK to match.
        fileName.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
            {
                setOKButton();
            }
         
        });
        
        // The listener is registered first so that this initial home-directory text also runs
        // setOKButton.
        fileName.setText(directory.toString() + separator);
        fileName.requestFocus();
        // Places the caret after the trailing separator so the user can type a subdirectory name
        // directly.
        fileName.positionCaret(fileName.getText().length());
    }
    
    /**
     * The stage is used as the owner of the directory chooser.
     */
    public void setStage(Stage stage)
    {
        installStage = stage;
    }
    
    private void checkJava()
    {
        String javaVersion;
        javaVersion = System.getProperty("java.version");
        
        if(javaVersion != null && !javaVersion.contains(javaVersion))
        {
            // set message, but continue
            modularInstall.setVisible(false);
            standardInstall.setVisible(false);
    
 
        }
    }
    
    /**
     * Must be called before any button handler runs, because the handlers read labels and messages
     * from this bundle.
     */
    public void setResourceBundle(PropertyResourceBundle resources)
    {
        customizeResources = resources;
    }
    
    public String getOS()
    {
           return System.getProperty("os.name");
    }
    
    @FXML
    private void browseAction(ActionEvent event)
    {
        // Restores the cancel label, which OKButtonAction may have changed to "close" after an
        // earlier install.
        cancelButton.setText(customizeResources.getString("key.cancelButton"));
        File directory = null;
        
        // DirectoryChooser needs an existing directory as its starting point, so the typed path is
        // used only if it already is one, and the home directory is used otherwise.
        if(fileName.getText() != null)
        {
            File instDir = new File(fileName.getText());
            if(instDir.isDirectory())
            {
                directory = instDir;
            }
        }
        
        if(directory == null)
        {
            directory = new File(System.getProperty("user.home"));
        }
        
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setInitialDirectory(directory);
        directoryChooser.setTitle("Select Directory for Logbook installation");
        File choice = directoryChooser.showDialog(installStage);
        // A cancelled dialog returns null and leaves the typed path untouched.
        if(choice != null)
        {
            directory = choice;
            fileName.setText(directory.toString());
        } 
        
        setOKButton();
    }
    

    
    /**
     * For example, "/home/u/" enables OK when that directory exists, while "/home/u/newdir" keeps
     * OK disabled until the directory is created.
     */
    private void setOKButton()
    {
        File installFile = new File(fileName.getText());
        if(installFile.isDirectory())
        {
            OKButton.setDisable(false);
        }
        else
        {
            OKButton.setDisable(true);
        }
    }
    

    
    @FXML
    private void OKButtonAction(ActionEvent event)
    {
        String msg;
        String instDir = fileName.getText();
        // The whole download and install runs on the JavaFX thread, so the window stays
        // unresponsive until it finishes.
        if(getLogbookApp(instDir))
        {
            // Disabling OK after success prevents a second install into the same directory, and
            // the cancel button now just closes the installer.
            OKButton.setDisable(true);
            cancelButton.setText(customizeResources.getString("key.close"));
            msg = customizeResources.getString("key.finished") + " in " + instDir;
            showMessage(msg);
        }
        else
        {
            msg = "Installing the Logbook in " + instDir + " failed";
            showError(msg);
        }
    }

    @FXML
    private void cancelButtonAction(ActionEvent event)
    {
        Platform.exit();
    }
    
    @FXML
    private void mainKeyReleased(KeyEvent event)
    {
        if(event.getCode() == KeyCode.F1)
        {   
            try
            {
                // If loading the help FXML failed earlier, helpStage and helpController remain
                // null, so setHelp throws the NullPointerException that is handled below.
                if (helpStage == null)
                {
                    this.getHelpStage();
                }

                helpController.setHelp(helpPage);
                if(!helpStage.isShowing())
                {
                    helpStage.show();
                }
                else
                {
                    helpStage.show();
                }
                if(helpStage.isIconified())
                {
                    helpStage.setIconified(false);
                }
                helpStage.toFront();
            }
            catch(NullPointerException npe)
            {
                String msg = "Installation screen could not load help page " + helpPage;
                showError(msg);
            }
        }
    }
    
    /**
     * Loads the help window only on the first request and shows it right away; later calls return
     * the cached stage. On IOException it shows an error and returns null.
     */
    private Stage getHelpStage()
    {      
        URL localURL = this.getClass().getResource(helpResource);        
        
        if (helpStage == null)
        {
            FXMLLoader helpLoader = new FXMLLoader(localURL);
            try
            {
                Parent root = helpLoader.load();
                helpController = helpLoader.getController();
                Scene scene = new Scene(root); 
                helpStage = new Stage();
                helpStage.setTitle("Installation Help");
                helpStage.setScene(scene);
                helpStage.show();
            }
            catch(IOException ioe)
            {
                String msg = "Cannot find " + helpResource + "\n " + ioe.getMessage();
                showError(msg);
            }
        }
        return helpStage;
    }
    
    // Downloads logbook (modular or standard), unzips it and creates a desktop shortcut
    public boolean getLogbookApp(String dir)
    {
        
        // The checks are independent, so a later match overwrites an earlier one, and a name
        // matching none of them leaves os at its previous value.
        if(getOS().contains("Windows"))
            os = WINDOWS;
        if(getOS().contains("Mac"))
            os = MAC;
        if(getOS().contains("Linux"))
            os = LINUX;
        
        if(os <= -1)
            return false; // OS not supported
        
        String pkg;
        if(modularInstall.isSelected())
            pkg = logbookModBundles[os];
        else
            pkg = logbookBundles[os];
        
        // The bundle is saved under its bare file name in the working directory, and unZip reads
        // it from the same relative path.
        if(getBundle(logbookServer, pkg)) 
        {
            if(unZip(pkg, dir))  // Zip bundle is deleted on Exit
            {
                File dirFile = new File(dir);
                // Only the top level of the installation directory is scanned, so start scripts
                // inside subfolders are neither patched nor given shortcuts.
                String[] localFiles = dirFile.list();

                if(os == WINDOWS)
                {
                    // On Windows every .bat file is patched and gets a desktop shortcut; the
                    // shortcut results are not checked.
                    for(String fileName: localFiles)
                    {
                        if(fileName.endsWith(".bat"))
                        {                      
                            subDir(fileName, dir); // replaces metatags for windows
                            createShortcut(dir, fileName); 

                        }
                    }
                }
                if(os == MAC || os == LINUX)
                {
                    boolean hasShortcut = false;
                    for(String fileName: localFiles)
                    {
                        if(fileName.endsWith(".sh"))
                        {
                            subDir(fileName, dir);  // replaces metatags for Mac and Linux
                            // hasShortcut becomes true only when a shortcut is actually created,
                            // so a failed attempt lets the next shell script try.
                            if(!hasShortcut)
                            {
                                hasShortcut = createNixShortcut(dir, fileName); // only the first shell script gets a shortcut
                            }
                        }
                    }   
                }
            }
            else
            {
               System.out.println("Installation process failed to unzip " + pkg);
               return false;
            }  
        }
        else
        {
            return false;
        }
        // Success depends only on the download and the unzip; failures in script patching or
        // shortcut creation do not change the result.
        return true;       
    }   
    
    
    /** Downloads the logbook bundle 
     * 
     * @param server {@code String} URL for download server
     * @param pkg     {@code String} logbook bundle (zip) to be downloaded
     * @return        {@code true} package downloaded, {@code false} download failed
     */
    public boolean getBundle(String server, String pkg)
    { 
        System.out.println("Installation process fetching package " + pkg);
        try(ReadableByteChannel readChannel = Channels.newChannel(new URL(server + pkg).openStream());
            FileOutputStream fileOS = new FileOutputStream(pkg))
        {
            FileChannel writeChannel = fileOS.getChannel();
            // Copies the URL stream into the file from position 0, with Long.MAX_VALUE used only
            // as an upper limit on the byte count.
            writeChannel.transferFrom(readChannel, 0, Long.MAX_VALUE);
            return true;
        }
        catch(MalformedURLException mue)
        {
            System.out.println("Update process (getBundle) cannot access " + server + pkg + ", " + mue);
            return false;
        }
        catch(IOException ioe)
        {
            System.out.println("Update process (getBundle) cannot access " + server + pkg + ", " + ioe);
            ioe.printStackTrace();
            return false;
        }
    }
    
    /**
     * unzip code bundle into the installation directory
     * @param zipFile is the name of the file containing the bundle
     * @param dir is the directory to hold the application
     * @return <code>true</code> if the bundle was unzipped or 
     *         <code>false</code> on error
     */
    private boolean unZip(String zipFile, String dir)
    {
        System.out.println("Installation process unzipping " + zipFile + " into " + dir);
        File destDir = new File(dir);
        // mkdirs also creates any missing parent directories of the chosen path.
        if(!destDir.exists())
        {
            destDir.mkdirs();
        }
        byte[] buffer = new byte[1024];
 
        try
        {
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry ze = zis.getNextEntry();
 
            while(ze != null)
            {
                String fileName = ze.getName();                
                if(ze.isDirectory())
                {
                    // Each entry name is checked by entryFile, so one entry that resolves outside
                    // destDir throws an IOException, and unZip returns false after extracting only
                    // part of the bundle.
                    File localDir = entryFile(destDir, fileName);
                    localDir.mkdirs();
                }
                else
                {
                    File newFile = entryFile(destDir, fileName);
                    // Entries can come before the directory entries for their folders, so the
                    // parent directory is created for each file.
                    new File(newFile.getParent()).mkdirs();            
                    FileOutputStream fos = new FileOutputStream(newFile);             
                
                    int len;
                    // ZipInputStream.read returns -1 at the end of the current entry, which ends
                    // this copy loop for one file.
                    while ((len = zis.read(buffer)) > 0)
                    {
                	fos.write(buffer, 0, len);
                    }
        
                    fos.close();   
                }
                zis.closeEntry();
                ze = zis.getNextEntry();
            }
            zis.closeEntry();
            zis.close();
            fis.close();
            File downloaded = new File(zipFile);
            // The downloaded archive is kept until the JVM exits and then deleted.
            downloaded.deleteOnExit();
            
            // java.util.zip does not restore Unix permissions, so the java launcher in the bin
            // folder of a modular bundle is made executable explicitly.
            if(modularInstall.isSelected())
            {
                String javaName = dir + separator + "bin" + separator + "java";
                String winJava = dir + separator + "bin" + separator + "java.exe";
                File exec   = new File(javaName);
                File winExec = new File(winJava);
                if(exec.exists())
                {
                    exec.setExecutable(true);
                }
                if(winExec.exists())
                {
                    winExec.setExecutable(true);
                }
            }
            
        return true;
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        
        return false;
    }
    
    // resolve a zip entry name below the installation directory
    private File entryFile(File destDir, String name) throws IOException
    {
        // Both paths are made absolute and normalized before comparison, so "." and ".." segments
        // are resolved; for example, base /home/u/inst with entry "../x" gives /home/u/x, which is
        // outside base and is rejected.
        Path base = destDir.toPath().toAbsolutePath().normalize();
        Path target = base.resolve(name).normalize();
        if(!target.startsWith(base))
        {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target.toFile();
    }
    
    /**
     * Replace installation directory placeholder in start script with actual installation directory
     * and set path to Java
     * @param file is the start up script
     * @param dir is installation directory
     */
    private void subDir(String file, String dir)
    {
        // Backslashes in the replacement text of replaceAll act as escape characters, so on
        // Windows the directory is passed through subBackSlash before it is used as a replacement.
        if(getOS().contains("Windows"))
        {
            dir = subBackSlash(dir);
            commentChar = "REM ";
        }
        File scriptFile = new File(dir + System.getProperty("file.separator") + file);
        String javaPath = System.getProperty("java.home") + System.getProperty("file.separator") + "bin";
        String commentedPathTag = commentChar + "PATH=" + pathToJava;
        String pathTag = "PATH=" + pathToJava;
        // quoteReplacement keeps the backslashes and dollar signs of java.home literal in the
        // replacement.
        String newPath = "PATH=" + Matcher.quoteReplacement(javaPath);
        BufferedReader reader = null;
        FileWriter writer = null;
        String oldContent = "";
        
        try
        {
            reader = new BufferedReader(new FileReader(scriptFile));

            String line = reader.readLine();  
            
            // Lines are joined again with the platform line separator, so the rewritten script
            // uses the line endings of the installing system.
            while (line != null)
            {
                oldContent = oldContent + line + System.lineSeparator();
                line = reader.readLine();
            }

            // Replace installation directory (preceded by comment)
            String newContent = oldContent.replaceAll(commentChar + instCommentDir, "cd " + dir);
            if(!oldContent.equals(newContent)) // first script type
            {
                oldContent = newContent;
            }
            // Just replace installation directory (second script type)
            newContent = oldContent.replaceAll(instCommentDir, "cd " + dir);
            if(!oldContent.equals(newContent)) 
            {
                oldContent = newContent;
            }
            
            // Replaces any remaining bare placeholder, such as one inside a variable or a path,
            // with the installation directory.
            newContent = oldContent.replaceAll(instPath, dir);
            if(!oldContent.equals(newContent)) 
            {
                oldContent = newContent;
            }

            newContent = oldContent.replaceAll(commentedPathTag, newPath);
            if(!oldContent.equals(newContent)) 
            {
                oldContent = newContent;
            }

            // Any plain PATH placeholder left after the commented form has been handled is pointed
            // at the bin folder of the running Java.
            newContent = oldContent.replaceAll(pathTag, newPath);


            writer = new FileWriter(scriptFile);
            writer.write(newContent);

        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {               
                reader.close();
                writer.flush();
                writer.close();
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        // Runs even if reading or writing failed, so a shell script is executable before
        // createNixShortcut copies or links it.
        scriptFile.setExecutable(true);
    }
    
    // Replace each "\" in a pathname with three backslashes "\\\"
    public String subBackSlash(String path)
    {
        // First pass works out the output size: each backslash adds two extra characters, so
        // "C:\a" (length 4) gives 6 and becomes "C:\\\a".
        int len = path.length();
        char[] testChar = path.toCharArray();
        for(int i=0; i < testChar.length; i++)
        {
            if(testChar[i] == '\\')
                len += 2;
        }
      
        char[] result = new char[len];
        int j=0;
        
        char[] ca = path.toCharArray();
        
        // Second pass copies each character, writing each backslash three times and advancing j to
        // match.
        for(int i=0; i < ca.length; i++)
        {
           if(ca[i] == '\\')
            {
                result[j] = ca[i]; 
                j++;
                result[j] = ca[i]; 
                j++;            
                result[j] = ca[i]; 
                j++;
            }
            else
            {
                result[j] = ca[i];
                j++;
            }
        }

        return new String(result);
    }
    
    /**
     * Creates shortcut to start the logbook on the desktop.
     @param dir is directory where logbook installed
     @param fileName is name of execution script (batch, shell script, etc.)
     @return true if succeeded or false if not
     */
    public boolean createShortcut(String dir, String fileName)
    {
        // Backslashes are joined in directly because this method is called only in the Windows
        // branch of getLogbookApp.
        String batFile = dir + "\\" + fileName;
        String iconFile = dir + "\\lbicon.ico";
        
        // VBScript that uses WScript.Shell to save a logbook.lnk on the user's desktop, pointing
        // at the batch file and using lbicon.ico from the installation directory.
        String vbs = "Set oWS = WScript.CreateObject(\"WScript.Shell\")  \n" +
                "sLinkFile = oWS.ExpandEnvironmentStrings(\"%HOMEDRIVE%%HOMEPATH%\\Desktop\\logbook.lnk\")\n" +
                "Set oLink = oWS.CreateShortcut(sLinkFile)\n" +
                "oLink.TargetPath = oWS.ExpandEnvironmentStrings(\"" + batFile + "\") \n" +
                "oLink.IconLocation = \"" + iconFile + "\"\n" +
                "oLink.Save \n" ;
        try 
        {     
          File vbFile = File.createTempFile("shortcutGenerator", ".vbs");
          vbFile.deleteOnExit();
          FileWriter writer = new FileWriter(vbFile);
          writer.write(vbs);
          writer.close();
          // Runs the generated script with wscript and blocks until it ends; the exit code of the
          // script is not checked, so true only means the script ran.
          Process process = Runtime.getRuntime().exec(new String[] {"wscript", vbFile.getPath()});
          process.waitFor();  
          
          return true;
        }
        catch (IOException | InterruptedException ie)
        {
            System.out.println("" + ie);
            return false;
        }
        
    }
    
    /**
     * Creates shortcut to start the logbook on the desktop (for Mac or Linux).
     @param dir is directory where logbook installed
     @param fileName is name of execution script (batch, shell script, etc.)
     @return true if succeeded or false if not
     */ 
    public boolean createNixShortcut(String dir, String fileName)
    {
        // Uses a fixed Desktop folder under the user's home directory.
        String desktop = System.getProperty("user.home") + "/Desktop";
        
        if(os == LINUX)
        {    
            File shortCut = new File(desktop + System.getProperty("file.separator") + fileName + ".desktop");
           
            try
            {
                FileWriter writer = new FileWriter(shortCut);
                PrintWriter printWriter = new PrintWriter(writer);
                printWriter.println("[Desktop Entry]");
                printWriter.println("Name=Logbook System");                
                // The launcher changes into the installation directory before starting the script,
                // so relative paths inside the script resolve against it; Terminal=true opens a
                // terminal window for it.
                String exec = "Exec=/bin/bash -c \"cd " + dir + "&&./" + fileName + "\"";
                printWriter.println(exec);
                printWriter.println("Type=Application");
                printWriter.println("Icon=" + dir + System.getProperty("file.separator") + "lbicon.png");
                printWriter.println("Terminal=true");
                printWriter.close();
                // Some Linux desktops start a .desktop file only when it is marked executable.
                shortCut.setExecutable(true);
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
                return false;
            }
            
            return true;
        }
        
        if(os == MAC)
        {
            File source = new File(dir + System.getProperty("file.separator") + fileName);
            // Drops the last three characters, which are ".sh" for the scripts passed in here, so
            // "start.sh" becomes "start.command", a suffix Finder opens in Terminal.
            fileName = fileName.substring(0, fileName.length() - 3) + ".command"; 
            File target = new File(desktop + System.getProperty("file.separator") + fileName);
                        
            try(InputStream is = new FileInputStream(source);
                OutputStream os = new FileOutputStream(target))
            {
               
               byte[] buffer = new byte[1024];
               int length;
               while ((length = is.read(buffer)) > 0)
               {
                   os.write(buffer, 0, length);
               }
               
               target.setExecutable(true);
 
                
            }
            catch(IOException ioe)
            {
                ioe.printStackTrace();
                return false;
            }

            return true;      
        }
        // Reached only when os is neither LINUX nor MAC.
        return false;
    }

    private void showError(String msg)
    {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        
        alert.setContentText(msg);
        alert.getDialogPane().setMinWidth(400);
        alert.getDialogPane().setMinHeight(Control.USE_PREF_SIZE);
        
        // showAndWait blocks until the user closes the alert, and the response is not acted on.
        alert.showAndWait().ifPresent(response -> {
            if (response == ButtonType.OK)
            {
            }
        });
    }
    
    private void showMessage(String msg)
    {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        
        alert.setContentText(msg);
        alert.getDialogPane().setMinWidth(400);
        alert.getDialogPane().setMinHeight(Control.USE_PREF_SIZE);
        
        // Blocks until the user closes the information alert.
        alert.showAndWait().ifPresent(response -> {
            if (response == ButtonType.OK)
            {
            }
        });
    }
}
