package obronex.v2k.servicetool.bom.file;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.parser.BackupControllerParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TextStringFormatter;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * This class manages file access.
 */
public class DnFileManager {
    /**
     * Retrieves a field file from the remote controller to the local cache
     * directory.
     * 
     * @param filename
     *            The controller file to be dowloaded.
     * @param destPath
     *            This is the destination path where the file must be stored.
     * @param bNotCatastrophic
     *            The operation to be done is not a catastrophic one.
     * @return true if the operation succeeded.
     */
    private static boolean doGetRemoteFile(String filename, String destPath,
            boolean bNotCatastrophic) {
        // Remote access can be switched off through the "EnableRemoteFile" setting; the method
        // then reports success without fetching anything, so callers must still check the cache.
        if (Boolean.valueOf(PersistentData.getStringValue("EnableRemoteFile",
                "true")).booleanValue() == true) {
            String deviceCachePath = getDeviceDirectoryPath(DnBomManager
                    .instance().getCurrentDevice().getDeviceIdentification());
            // A marker file delme.zip is created in the device cache folder before the download
            // and removed only after a successful one, so a leftover marker shows an interrupted
            // or failed transfer.
            boolean deleteFileCreatedOK = PutDeleteFile(deviceCachePath);

            // Retry up to 3 times if getting the remote file fails
            int requestSentCount = 0;
            int success = 0;
           
            // The request is sent at most 3 times: the pre-increment stops the loop once the count
            // reaches 3, and any result other than 1 counts as failure.
            do {
               success = DnComManager.instance().getRac()
               .racGetFile(DnDid.getCurrentDid(), filename, destPath + File.separator);
            } 
            while (success != 1 && ++requestSentCount < 3);

            if (success != 1) {
                // In OPC mode failures are not reported to the user, but false is still returned.
                if (Boolean.valueOf(
                        PersistentData.getStringValue("UseOPCMode", "false"))
                        .booleanValue() == false) {
                    int nMessageType;

                    // Severity 1 is used when the caller can recover, 3 otherwise; the same
                    // mapping is used in getRemoteFile.
                    if (bNotCatastrophic) {
                        nMessageType = 1;
                    } else {
                        nMessageType = 3;
                    }
                    // Creating the marker is tried once more; if it still fails, the user is told
                    // to clear the cache folder by hand.
                    if (deleteFileCreatedOK == false) {
                        deleteFileCreatedOK = PutDeleteFile(deviceCachePath);
                    }
                    if (deleteFileCreatedOK == false) {
                        ErrorHandler
                                .report(nMessageType,
                                        "Could not download file from the Controller",
                                        TextStringFormatter
                                                .format(LanguageManager
                                                        .instance()
                                                        .simpleTranslateJAVA(
                                                                "The file {0} could not be downloaded. Erase " +
                                                                "the device cache-directory ({1}) before retrying."),
                                                        filename, deviceCachePath));
                    } else {
                        ErrorHandler
                                .report(nMessageType,
                                        "Could not download file from the Controller",
                                        TextStringFormatter.format(
                                                LanguageManager.instance()
                                                        .simpleTranslateJAVA(
                                                                "The file {0} could not be downloaded"),
                                                filename));
                    }
                }
                return false;
            }
            // The marker is removed only when this call created it; a marker left by an earlier
            // run is left alone.
            if (deleteFileCreatedOK == true) {
                boolean deleteFileDeletedOK = RemoveDeleteFile(deviceCachePath);
                if (deleteFileDeletedOK == false) {
                    ErrorHandler
                            .report(ErrorHandler.INFO,
                                    TextStringFormatter
                                            .format(LanguageManager
                                                    .instance()
                                                    .simpleTranslateJAVA("Could not delete file {0}delme.zip"),
                                                    deviceCachePath + File.separator),
                                    "Please remove the file manually in order " +
                                    "to preserve the cached controller files.");
                    // A marker that cannot be deleted is reported, but the download itself still
                    // counts as a success.
                    return true;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Stores a field file from the local cache to the remote controller.
     * 
     * @param filename
     *            The controller file to be put to the device.
     * @param destPath
     *            This is the source path where the file must be found.
     * @return true if the operation succeeded.
     */
    private static boolean putRemoteFile(String filename, String destPath) {
        // Only a return value of 1 counts as success, and no retry is made for uploads, unlike
        // downloads.
        if (DnComManager.instance().getRac().racPutFile(DnDid.getCurrentDid(),
                filename, destPath + File.separator) != 1) {
            // Upload failures always use severity 2, whatever the caller needs.
            ErrorHandler.report(ErrorHandler.ERROR,
                    "Could not upload file from the Controller",
                    TextStringFormatter.format(LanguageManager.instance()
                            .simpleTranslateJAVA(
                                    "The file {0} could not be uploaded"),
                            filename));
            return false;
        }
        return true;
    }

    /**
     * Gets the controller's folder in the local cache directory containing
     * controller's files. The directory must exist for operations to be
     * available.
     * 
     * @param device
     *            The device information to be used for retrieving the cache
     *            directory.
     * @return The controller's folder.
     */
    public static String getDeviceDirectoryPath(
            DnDeviceIdentification device) {
        // Offline, the folder depends on the backup file named by the "backupFilePath" setting;
        // online, it is always cacheRoot/productId/swVersion.
        String path = "";
        String hmi = "Hmi";

        // In offline mode the path is derived from the controller tag of the backup file
        if (PlantData.isRunningOffline()) {
            int hmiValue = 0;
            String controllerTag = "";

            String filePath = PersistentData.getStringValue("backupFilePath", "");
            File backupFile = new File(filePath);

            if (backupFile.isFile()) {
                try {
                    DataInputStream dis = new DataInputStream(new FileInputStream(backupFile));
                    BackupControllerParser backupControllerParser = new BackupControllerParser();
                    controllerTag = backupControllerParser.parseDoc(dis);

                    // The tag is split on a single backslash; only a tag with exactly three
                    // segments, whose last segment has exactly three space-separated words, yields
                    // an HMI value, taken from the third word.
                    String[] splitString = controllerTag.split("\\\\");
                    if (splitString.length == 3) {
                        String[] splitHMIString = splitString[2].split(" ");
                        if (splitHMIString.length == 3) {
                            hmiValue = Integer.parseInt(splitHMIString[2].toString());
                        }
                    }

                } catch (Exception e) {
                }
            }
            // A tag containing "Hmi" becomes the cache subfolder itself; such a tag holds
            // backslashes and so forms nested folders under the cache path.
            if (controllerTag.contains(hmi)) {
                path = PersistentData.getCachePath() + File.separator + controllerTag;
            } else {
                path = PersistentData.getCachePath() + File.separator + device.getProductId()
                        + File.separator + device.getSWVersion();
            }

            /**
             * Stores the HMI value of the backup when the application is running in offline mode
             */
            AK2Device.updateDeviceHMI = hmiValue;


        } else {

            path = PersistentData.getCachePath() + File.separator + device.getProductId() + File.separator
                    + device.getSWVersion();
        }
        // The path is returned only if the folder already exists; callers must handle null, and
        // getRemoteFile creates the folder first for that reason.
        File f = new File(path);
        if (f.isDirectory()) {
            return f.getPath();
        }
        return null;
    }

  

    /**
     * Gets the Sites folder that exists in the application "data" folder. It
     * is created for operation if it doesn't already exist.
     * 
     * @return Sites directory path.
     */
    public static String getSitesDirectoryPath() {
        String path = getDataPath() + File.separator + "Sites";
        File f = new File(path);
        // mkdirs returns false when the folder already exists, so isDirectory is checked next;
        // null means the folder could not be made.
        if (f.mkdirs() == true) {
            return f.getPath();
        }
        if (f.isDirectory()) {
            return f.getPath();
        }
        return null;
    }
    
    /**
     * Gets the Sites folder plus the folder cache that exists in the application "data" folder.
     * It is created for operation if it doesn't already exist.
     * Without a site name the data folder is used.
     * @return Sites directory path.
     */
    public static String getNetworkCacheDirectoryPath() {
        String sitename = getSiteName();
        String path = "";

        // An empty site name falls back to the data folder rather than a site cache folder.
        if (!sitename.equals("")){
            path = getSitesDirectoryPath() + File.separator + sitename + File.separator
            + "Cache";
        }
        else{
            // Return the default path
            path = getDataPath();
        }
        File f = new File(path);
        if (f.mkdirs() == true) 
            return f.getPath();
        else if (f.isDirectory())
            return f.getPath();
        else
            return null;
    }

    public static String getDataPath() {
        return PersistentData.getDataPath();
    }

    /**
     * Gets the Backup folder in the Sites folder of the application "data" folder. It
     * is created if needed.
     * 
     * @return Backup directory path.
     */
    public static String getBackupDirectoryPath() {
        String sitename = getSiteName();
        String path = "";

        // Unlike the network cache, a backup folder needs a site name; without one null is
        // returned.
        if (!sitename.equals("")) {
            path = getSitesDirectoryPath() + File.separator + sitename + File.separator
                    + "Backup";
        } else {
            return null;
        }
        File f = new File(path);
        if (f.mkdirs() == true) {
            return f.getPath();
        }
        if (f.isDirectory()) {
            return f.getPath();
        }
        return null;
    }

    /**
     * Gets the current site name.
     * 
     * @return Site name.
     */
    private static String getSiteName() {
        return DnBomManager.instance().getSiteName();
    }

    /**
     * Creates a directory in the local cache directory with a path of
     * "cacheDirectory\productId\systemProgramVersion\".
     * 
     * @param device
     *            The device information to be used for retrieving the
     *            cache directory and creating the device folder.
     * @return true if the operation succeeded.
     */
    public static boolean createDeviceDirectory(DnDeviceIdentification device) {
        // This builds the same cacheRoot/productId/swVersion path that getDeviceDirectoryPath uses
        // online; offline with an "Hmi" tag, the two paths differ.
        String path = PersistentData.getCachePath() + File.separator
                + device.getProductId() + File.separator + device.getSWVersion();
        File f = new File(path);

        if (f.mkdirs() == true) {
            return true;
        }
        return f.isDirectory();
    }

    /**
     * Get a field file from the controller. If tryCache is true, the
     * controller cache directory is tried first. If the file is
     * not found in the cache, it is requested from the controller and stored
     * in the device cache directory.
     * 
     * @param device
     *            The device information to be used for retrieving the
     *            cache directory.
     * @param fileName
     *            The name of the file on the controller.
     * @param tryCache
     *            If true, the method will first look for the file in the
     *            local cache.
     * @param bNotCatastrophic
     *            If true, the method has to recover if the file is not
     *            available.
     * @return The path to the local copy of the file. Null if not
     *         found.
     */
    public static String getRemoteFile(DnDeviceIdentification device,
            String fileName, boolean tryCache, boolean bNotCatastrophic) {
        String filepath = "";
        int nErrorType;

        if (bNotCatastrophic == true) {
            nErrorType = 1;
        } else {
            nErrorType = 3;
        }
        // if try cache first
        if (tryCache == true) {
            // A cache hit returns at once, so a stale cached copy is used without contacting the
            // controller.
            filepath = getCacheFile(device, fileName);
            if (filepath != null) {
                return filepath;
            }
        }
        // if the file is not in the cache get it from the controller
        if (createDeviceDirectory(device) == false) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                    "Could not create directory", fileName);
        }

        String path = getDeviceDirectoryPath(device);
        boolean bRemoteFile = doGetRemoteFile(fileName, path, bNotCatastrophic);

        if (bRemoteFile == true) {
            filepath = getCacheFile(device, fileName);
            if (filepath != null) {
                return filepath;
            }
        }
        // could not get the file, report errors
        if (bRemoteFile == true) {
            ErrorHandler.report(nErrorType,
                    "Could not find file in cache directory", path
                    + File.separator + fileName);
        }
        return null;
    }

    /**
     * Get a field file from the controller. If tryCache is true, the
     * controller cache folder is tried first. If the file is
     * not found in the cache, it is requested from the controller and stored
     * in the device cache folder.
     * 
     * @param device
     *            The device information to be used for retrieving the
     *            cache folder.
     * @param fileName
     *            The name of the file on the controller.
     * @param tryCache
     *            If true, the method will first look for the file in the
     *            local cache.
     * @return The path to the file.
     */
    public static String getRemoteFile(DnDeviceIdentification device,
            String fileName, boolean tryCache) {
        // Defaults to a catastrophic failure, reported with severity 3.
        return getRemoteFile(device, fileName, tryCache, false);
    }

    /**
     * Post a field file to the controller.
     * 
     * @param device
     *            The device information.
     * @param fileName
     *            The field file to be uploaded.
     * @return true if the operation succeeded.
     */
    public static boolean putRemoteFile(DnDeviceIdentification device,
            String fileName) {
        // A missing device folder gives a null path, which putRemoteFile still passes on.
        String path = getDeviceDirectoryPath(device);
        return putRemoteFile(fileName, path);
    }

    /**
     * Check if the file is in the cache directory.
     * 
     * @param device
     *            The device information.
     * @param filename
     *            The file to be checked.
     * @return true if the file is in cache.
     */
    public static boolean isFileInCache(DnDeviceIdentification device,
            String filename) {
        String path = getDeviceDirectoryPath(device);
        
        if (path != null) {
            File f = new File(path + File.separator + filename);
            return f.isFile();
        }
        return false;
    }

    /**
     * Check if the file exists in the device cache directory.
     * 
     * @param device
     *            The device information.
     * @param filename
     *            The file to be checked.
     * @return true if the file exists in the device cache directory.
     */
    public static boolean existsFileInCache(DnDeviceIdentification device,
            String filename) {
        String path = getDeviceDirectoryPath(device);
        
        if (path != null) {
            // Unlike isFileInCache, this is also true for a folder with that name.
            return new File(path + File.separator + filename).exists();
        }
        return false;
    }

    /**
     * Delete the controller's cached files. The zip, xml, vt and mld files in
     * the controller's cache directory will be deleted when the application exits.
     * 
     * @param device
     *            The device information.
     * @return true if the operation succeeded.
     */
    public static boolean deleteCache(DnDeviceIdentification device) {
        String path = getDeviceDirectoryPath(device);
        
          // Deletion is deferred until the JVM exits, so the files stay usable until then; true
          // only means the device folder exists.
          if (path != null) {
          String[] m_list = FindFiles(path + File.separator);
          if (m_list != null) {
              for (int v = 0; v < m_list.length; v++) {
                  File f = new File(path + File.separator + m_list[v]);
                  // Names are matched by suffix alone, with no dot, so a name such as "backupzip"
                  // matches too.
                  if (f.getName().endsWith("zip")) {
                      f.deleteOnExit();
                  }
                  if (f.getName().endsWith("xml")) {
                      f.deleteOnExit();
                  }
                  if (f.getName().endsWith("vt")) {
                      f.deleteOnExit();
                  }
                  if (f.getName().endsWith("mld")) {
                      f.deleteOnExit();
                  }
              }
          }
          return true;
      }
      return false;
        
    }

    /**
     * Delete the view files immediately. Any xml file in the views
     * directory will be deleted.
     * 
     * @return true if the operation succeeded.
     */
    public static boolean deleteViewsNow() {
        // The views folder is resolved against the working directory; path is never null here, so
        // true is always returned.
        String path = System.getProperty("user.dir") + File.separator
                + PersistentData.getStringValue("ViewsPath",
                        PersistentData.VIEWS_PATH_DEFAULT_VALUE);

        if (path != null) {
            String m_files[] = FindFiles(path + File.separator);
            if (m_files != null) {
                for (int v = 0; v < m_files.length; v++) {
                    File myf = new File(path + File.separator + m_files[v]);
                    if (myf.getName().endsWith("xml")) {
                        myf.delete();
                    }

                }
            }
            return true;
        }
        return false;
    }
    
    /**
     * Delete the controller's cached files immediately. The zip, xml, vt and
     * mld files in the controller's cache directory will be deleted.
     * 
     * @param device
     *            The device information.
     * @return true if the operation succeeded.
     */
    public static boolean deleteCacheNow(DnDeviceIdentification device) {
        // Unlike deleteCache, the files are removed at once; the result of each delete is ignored.
        String path = getDeviceDirectoryPath(device);
        if (path != null) {
            String[] m_list = FindFiles(path + File.separator);
            if (m_list != null) {
                for (int v = 0; v < m_list.length; v++) {
                    File f = new File(path + File.separator + m_list[v]);
                    if (f.getName().endsWith("zip")) {
                        f.delete();
                    }
                    if (f.getName().endsWith("xml")) {
                        f.delete();
                    }
                    if (f.getName().endsWith("vt")) {
                        f.delete();
                    }
                    if (f.getName().endsWith("mld")) {
                        f.delete();
                    }
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Gets a list of files contained in a given directory.
     * 
     * @param path
     *            The folder containing the files.
     * @return List of files contained in the given directory path.
     */
    public static String[] FindFiles(String path) {
        // An added separator does not change the folder File resolves to; list() returns null when
        // the path is not a readable folder.
        File f = new File(path + File.separator);
        return f.list();
    }

    /**
     * Checks if the given path is a directory.
     * 
     * @param path
     *            The directory path.
     * @return true if the given path corresponds to a folder.
     */
    public static boolean isFolder(String path) {
        File f = new File(path);
        return f.isDirectory();
    }

    /**
     * Checks if the given path is a file path.
     * 
     * @param path
     *            The directory path.
     * @return true if the given path is a file.
     */
    public static boolean isFile(String path) {
        File f = new File(path);
        return f.isFile();
    }

    /**
     * Detects whether the given directory <code>path</code> is absolute.
     * 
     * @param path
     *            The directory path.
     * @return true if the directory is absolute.
     */
    public static boolean isAbsolute(String path) {
        File f = new File(path);

        return f.isAbsolute();
    }

    /**
     * Lists the available disk drives on the client system.
     * 
     * @return A list of the available disk drives.
     */
    public static String[] listDrives() {
        // Each drive letter is probed with exists(); the letter W is not probed, so the result
        // holds at most 25 entries.
        String[] drives = new String[26];
        int counter = 0;
        String path = "A:";
        File f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "B:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "C:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "D:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "E:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "F:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "G:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "H:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "I:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "J:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "K:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "L:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "M:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "N:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "O:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "P:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "Q:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "R:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "S:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "T:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "U:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "V:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "X:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "Y:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        path = "Z:";
        f = new File(path);
        if (f.exists() == true) {
            drives[counter] = path;
            counter++;
        }
        // The array is trimmed to the drives found, so an empty array, never null, means none
        // exist.
        String[] m_drives = new String[counter];
        for (int i = 0; i < counter; i++) {
            m_drives[i] = drives[i];
        }
        return m_drives;
    }

    /**
     * Creates a local directory.
     * 
     * @param path
     *            The <code>path</code> of the directory.
     * @return true if the operation succeeded.
     */
    public static boolean createDirectory(String path) {
        File f = new File(path);

        if (f.mkdirs() == true) {
            return true;
        }
        if (f.isDirectory()) {
            return true;
        }
        return false;
    }
    
 
    /**
     * Loads a file
     */
    public static void load() {
        // ask user for a file to open
        Frame frame = new Frame();
        // The dialog blocks until closed; getFile returns only the name, without the folder, so
        // the file is resolved against the working directory.
        FileDialog fd = new FileDialog(frame, "KickJava.com", FileDialog.LOAD);
        fd.show();
        String filename = fd.getFile();
        int bytes_read = 0;
        // the input stream can be obtained
        if (filename != null) {
            File f = new File(filename);
            // Files over Integer.MAX_VALUE bytes overflow this cast.
            int size = (int) f.length();

            try {
                FileInputStream fis = new FileInputStream(filename);
                // read the file into a byte array
                byte[] data = new byte[size];
                // read returns -1 at end of stream, so a file that shrinks after length() was
                // taken makes this loop run forever; the data read is then discarded.
                while (bytes_read < size)
                 {bytes_read += fis.read(data, bytes_read, size - bytes_read);}
            } catch (Exception e) {
                // catch Exception in case file not found during
                // file existence check
                System.out.println(e);
            }
        }
    }

    /**
     * Create a destination file for deletion in the device cache directory.
     * 
     * @param path
     *            The destination directory where to store the file.
     * @return true if the operation succeeded.
     */
    public static boolean PutDeleteFile(String path) {
        boolean fileCreatedOK = false;

        if (path != null) {
            // createNewFile returns false when delme.zip already exists, so a leftover marker
            // counts as not created.
            File f = new File(path + File.separator + "delme.zip");
            try {
                fileCreatedOK = f.createNewFile();
            } catch (IOException ioe) {
                fileCreatedOK = false;
            }
        }
        return fileCreatedOK;
    }

    /**
     * Removes a file from the directory.
     * 
     * @param path
     *            The directory from which the file is removed.
     * @return true if the operation succeeded.
     */
    public static boolean RemoveDeleteFile(String path) {
        if (path != null) {
            File f = new File(path + File.separator + "delme.zip");
            return f.delete();
        }
        return false;
    }

    /**
     * Delete all the view XML file cached in the controller's folder in the
     * device cache directory folder.
     * 
     * @param device
     *            The device information.
     * @return true if the operation succeeded.
     */
    public static boolean deleteViewXmlInCache(DnDeviceIdentification device) {
        String path = getDeviceDirectoryPath(device);
        if (path != null) {
            // Both names are compared ignoring case, with defaults pview.zip and pview.xml, and
            // removed at JVM exit.
            String m_guixmlFilename = PersistentData.getStringValue("XMLFile",
                    "pview.zip");
            String m_PureguixmlFilename = PersistentData.getStringValue(
                    "PUREXMLFile", "pview.xml");
            String[] m_list = FindFiles(path + File.separator);
            if (m_list != null) {
                for (int v = 0; v < m_list.length; v++) {
                    File f = new File(path + File.separator + m_list[v]);
                    if (f.getName().compareToIgnoreCase(m_guixmlFilename) == 0) {
                        f.deleteOnExit();
                    }
                    if (f.getName()
                            .compareToIgnoreCase(m_PureguixmlFilename) == 0) {
                        f.deleteOnExit();
                    }
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Delete all the view XML file cached immediately in the controller's
     * folder in the device cache directory folder.
     * 
     * @param device
     *            The device information.
     * @return true if the operation succeeded.
     */
    public static boolean deleteViewXmlInCacheNow(DnDeviceIdentification device) {
        String path = getDeviceDirectoryPath(device);

        if (path != null) {
            String m_guixmlFilename = PersistentData.getStringValue("XMLFile",
                    "pview.zip");
            String m_PureguixmlFilename = PersistentData.getStringValue(
                    "PUREXMLFile", "pview.xml");
            String[] m_list = FindFiles(path + File.separator);
            if (m_list != null) {
                for (int v = 0; v < m_list.length; v++) {
                    File f = new File(path + File.separator + m_list[v]);
                    if (f.getName().compareToIgnoreCase(m_guixmlFilename) == 0) {
                        // The same name match as deleteViewXmlInCache, but the files are removed
                        // at once.
                        f.delete();
                    }
                    if (f.getName()
                            .compareToIgnoreCase(m_PureguixmlFilename) == 0) {
                        f.delete();
                    }
                }
            }
            return true;
        }
        return false;

    }

    /**
     * Checks whether the given view file exists.
     * 
     * @param filename
     *            The view file to be checked.
     * @return true if the given path is a file.
     */
    public static boolean isViewFileInCache(String filename) {
        if (filename != null) {
            File f = new File(filename);
            return f.isFile();
        }
        return false;
    }

    /**
     * Gets a file in the local cache directory.
     * 
     * @param device
     *            The device information
     * @param filename
     *            The file from cache directory
     * @return The path of the file in the local cache directory.
     */
    public static String getCacheFile(DnDeviceIdentification device,
            String filename) {
        String path = getDeviceDirectoryPath(device);
        if (path != null) {
            File f = new File(path + File.separator + filename);
            if (f.isFile()) {
                return f.getPath();
            }
        }
        return null;
    }

    /**
     * Gets the size of a file.
     * 
     * @param device
     *            The device information.
     * @param filename
     *            The file to be checked.
     * @return The size of the file in the device cache.
     */
    public static long getFileSize(DnDeviceIdentification device,
            String filename) {
        // 0 is returned both for an empty file and for a missing file or folder, so callers cannot
        // tell these apart.
        long size = 0;
        String path = getDeviceDirectoryPath(device);
        if (path != null) {
            File f = new File(path + File.separator + filename);
            if (f.isFile()) {
                size = f.length();
            }
        }
        return size;
    }

    /**
     * Gets the size of a file.
     * 
     * @param path
     *            The directory where the file is located.
     * @param filename
     *            The file to be checked.
     * @return The size of the file.
     */
    public static long getFileSize(String path, String filename) {
        long size = 0;
        if (path != null && filename != null) {
            File f = new File(path + File.separator + filename);
            if (f.isFile()) {
                size = f.length();
            }
        }
        return size;
    }

    /**
     * This is a manual harness; it runs against a default-built device identification and the live
     * controller connection.
     */
    public static void main(String arg[]) {
        DnDeviceIdentification di = new DnDeviceIdentification();

        System.out.println("Get remote file");
        getRemoteFile(di, "Readme.txt", false, true);
        System.out.println("Put remote file");
        putRemoteFile(di, "Readme.txt");
        System.out.println("end");
        System.out.println(createDeviceDirectory(di));
        System.out.println(getDeviceDirectoryPath(di));


    }
}
