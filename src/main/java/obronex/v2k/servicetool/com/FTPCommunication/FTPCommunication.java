/*
 * Fetches a controller description file from an FTP folder into the local cache, checks that a
 * folder holds six fixed archives, and reads FTP settings from persistent data.
 * readConfigPropertFile returns address, user, password and folder in the order
 * connectAndLoginToFtp takes them.
 */
package obronex.v2k.servicetool.com.FTPCommunication;

import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;

public class FTPCommunication {

  /**
   * Returns true only when a listing entry matches contrlNameDescr, case ignored, and retrieveFile
   * reports success. It stays false when no entry matches.
   */
  public static boolean connectAndLoginToFtp(String ftpAddr, String userName,
    String Password, String ftpFolderName, String contrlNameDescr,
    SplashScreen splashScreen) throws IOException, UnknownHostException,
    FTPConnectionClosedException {

    //initialize connection variable
    boolean success = false;

    // create an instance of FTPClient
    FTPClient client = new FTPClient();
    FileOutputStream fos = null;

    // set the connection Time out
    client.setConnectTimeout(3*1000);

    // try to connect
    client.connect(ftpAddr);

    // now give the username and password
    client.login(userName, Password);

    splashScreen.
        setProgressText(LanguageManager.instance().simpleTranslateJAVA("FTP connection"
        + " initialization"));
    // The folder is listed before the cache directory is checked.
    FTPFile[] files = client.listFiles(ftpFolderName);
    String cachePath = PersistentData.getCachePath();
    File fileObj = new File(cachePath);
    // When the cache path is missing, the directory created is the data path plus "cache", with
    // mkdirs adding any missing parents.
    if (!fileObj.exists()) {
      fileObj = new File(PersistentData.getDataPath() + File.separator +
                         "cache");
      fileObj.mkdirs();
    }
    fileObj = null;

    for (FTPFile file : files) {

      splashScreen.
          setProgressText(LanguageManager.instance().simpleTranslateJAVA(
          "Searching for description files on FTP"));

      // Only the first match is fetched. The local file name and the remote path are both built
      // from contrlNameDescr, not from the listed name.
      if (contrlNameDescr.equalsIgnoreCase(file.getName())) {
        fos = new FileOutputStream(PersistentData.getCachePath() +
                                   File.separator + contrlNameDescr);
        success = client.retrieveFile("/" + ftpFolderName + "/" + contrlNameDescr,
                                      fos);
        fos.flush();
        fos.close();
        break;
      }

    }

    // Reached whether or not a file matched.
    client.logout();
    client.disconnect();
    return  success;
  }

/**
 *
 * @param path String
 * @return boolean : return true if all files exits successfully
 */
  public static boolean isAllFilsExist(String path) {
    // The array is never empty, so the result is true only when all six files exist, and false at
    // the first one missing.
    String[] fileName = {
        path + java.io.File.separator + "comp.zip",
        path + java.io.File.separator + "device.zip",
        path + java.io.File.separator + "language.zip",
        path + java.io.File.separator + "pm.zip",
        path + java.io.File.separator + "pview.zip",
        path + java.io.File.separator + "types.zip"
    };
    boolean fileExist = false;
    int j = 0;
    while (j < fileName.length) {
      java.io.File file = new java.io.File(fileName[j]);
      if (file.exists() == false) {
        fileExist = false;
        break;
      }
      fileExist = true;
      j++;
    }
    fileName =  null;
    return  fileExist;
  }

  /**
   * Reads the FTP settings from the persistent data
   *
   * @return the settings as a String array, or Boolean false if any is empty
   */
  public static Object readConfigPropertFile() {
    String[] ftpDetails = {
        PersistentData.getStringValue("FtpAddress", ""),
        PersistentData.getStringValue("UserName", ""),
        PersistentData.getStringValue("Password", ""),
        PersistentData.getStringValue("FtpFolderName", "")};

    // A value made only of whitespace counts as empty. Callers get either a String array or a
    // Boolean, so they must check the type.
    if (ftpDetails[0].toString().trim().length()> 0 &&
        ftpDetails[1].toString().trim().length() > 0 &&
        ftpDetails[2].toString().trim().length() > 0 &&
        ftpDetails[3].toString().trim().length() > 0)
        {

        return ftpDetails;

    } else{
        return new Boolean(false);
    }


  }

}
