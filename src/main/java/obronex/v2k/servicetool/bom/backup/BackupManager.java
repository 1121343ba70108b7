/*
 * Process-wide singleton that writes and reads one backup file under a configured directory and
 * name. setBackupPath must be called first; until then hasBackup answers false and the name
 * getters return an empty string. backup and Createbackup create the directory, open the file and
 * hand a buffered data stream to CmdConfigVariables, which writes the content; a false answer from
 * it deletes the file. restore reads the file back as text, locates the servicetool marker, and
 * computes a checksum and the current controller version. It then passes these, with the text, to
 * CmdConfigVariables, and reports its failures through ErrorHandler instead of throwing them.
 */
package obronex.v2k.servicetool.bom.backup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.io.StringReader;

public class BackupManager {

    static final String BACKUPFILENAME = "backup.bin";
    public static final int PRINTOUTALL = 0; //print edit all data
    public static final int PRINTSETTINGS = 1; // print only setting data
    Vector lnkCmdList = new Vector();
    String m_BackupFilePath;
    String m_backupfile;
    private static BackupManager m_instance = null;

    private BackupManager() {
    }

    /**
     * Lazily creates the single instance; the method is synchronized so that concurrent first
     * calls cannot build two instances.
     */
    public static synchronized BackupManager instance() {
        if (m_instance == null) {
            m_instance = new BackupManager();
        }
        return m_instance;
    }

    /**
     * Both values are stored as given, and the full file name is path + separator + name. A null
     * or empty path makes hasBackup false, makes the name getters return an empty string, and
     * makes backup throw.
     */
    public void setBackupPath(String path, String name) {
        m_BackupFilePath = path;
        m_backupfile = name;
    }

    public boolean hasBackup() {
        if ((m_BackupFilePath == null) || (m_BackupFilePath.length() == 0)) {
            return false;
        } else {
            File f = new File(m_BackupFilePath + File.separator + m_backupfile);
            // True only for an existing regular file, not for a directory of that name.
            return f.isFile();
        }
    }

    public String getBackupFileName() {
        if ((m_BackupFilePath == null) || (m_BackupFilePath.length() == 0)) {
            return "";
        } else {
            return m_BackupFilePath + File.separator + m_backupfile;
        }
    }

    public String getTmpBackupFileName() {
        if ((m_BackupFilePath == null) || (m_BackupFilePath.length() == 0)) {
            return "";
        } else {
            return m_BackupFilePath + File.separator + m_backupfile;
        }
    }

    /**
     * Returns true once the content is written, and false when backupxml declines, in which case
     * the file is deleted. A FileNotFoundException from opening becomes BackupException; other I/O
     * errors and close failures become BackupCommunicationException.
     */
    public boolean backup(boolean backupLocally, int deviceID) throws BackupException, BackupException, InitDBHandlerException, NetworkUnitiatedException, BackupCommunicationException {
        CmdConfigVariables configVariables = new CmdConfigVariables();
        FileOutputStream ostream = null;  // Create file for backup
        try {
            if ((m_BackupFilePath == null)
                    || (m_BackupFilePath.length() == 0)) {
                throw new BackupException("Backup filepath is missing ");
            }

            File f = new File(m_BackupFilePath);  // backup file
            // mkdirs creates any missing parent directories and its result is ignored, so an
            // existing directory is accepted; a real failure surfaces when the stream is opened.
            f.mkdirs();   // Create the path

            f = new File(m_BackupFilePath + File.separator + m_backupfile);
            // Opening the stream truncates any earlier backup of the same name.
            ostream = new FileOutputStream(f);
            DataOutputStream o = new DataOutputStream(new BufferedOutputStream(ostream));

            if (!configVariables.backupxml(o, backupLocally, deviceID)) {
                f.delete();
                return false;
            }
            ostream.flush();
        } catch (FileNotFoundException e) {
            throw new BackupException(e);
        } catch (IOException e) {
            throw new BackupCommunicationException(e);
        } finally {
            // The close runs on every path, including the early false return after the delete.
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (java.io.IOException e) {
                    throw new BackupCommunicationException(e);
                }
            }
        }
        return true;
    }

    public boolean restore(boolean basic, boolean I_O) {
        CmdConfigVariables m_configvariables = new CmdConfigVariables();
        boolean result = false;
        FileInputStream istream = null;   // For restoring file
        try {
            if ((m_BackupFilePath == null)
                    || (m_BackupFilePath.length() == 0)) {
                ErrorHandler.report(ErrorHandler.ERROR, "backup filepath is missing", "");
            }

            // The whole file is read into one string, and the reader below gives Restorexml that
            // full text from its first character, not from the marker.
            String backupfile = GUIPreParser.instance().readFile(m_BackupFilePath + File.separator + m_backupfile);
            StringReader reader = new StringReader(backupfile);
            reader.reset();

            // If the marker is absent, the file is treated as corrupt and nothing is restored.
            int index = backupfile.indexOf("ak2:servicetool");
            if (index == -1) {
                ErrorHandler.report(ErrorHandler.ERROR, "The backup file is corrupt", "");
                return false;
            } else {
                byte byteprintout[] = backupfile.substring(index).getBytes();

                long lchecksum = (long) 0;
                String checksum = "";
                // The checksum is the sum of the signed bytes, in the platform default charset, of
                // the text from the marker to the end. It is written in decimal and left-padded
                // with zeros to 11 digits; for example, bytes 97 and 98 give 195, which becomes
                // "00000000195".
                for (int l = 0; l < byteprintout.length; l++) {
                    lchecksum += (long) byteprintout[l];
                }

                checksum = Long.toString(lchecksum);
                while (checksum.length() < 11) {
                    checksum = "0" + checksum;
                }

                // The version string is the current device's product id and software version
                // joined by the file separator. Any exception from this lookup is caught below and
                // reported like any other restore error.
                String Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + File.separator + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
                m_configvariables.setchecksum(checksum);
                m_configvariables.setcontrollerversion(Controllerversion);
                if (!m_configvariables.Restorexml(reader, basic, I_O)) {
                    ErrorHandler.report(ErrorHandler.ERROR, "Could not performe the prepare restore command", "");
                    result = false;
                } else {
                    result = true;
                }
            }

        } catch (ClassNotFoundException ec) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unexpected error in restore cmd.", ec);
            result = false;
        } catch (java.io.FileNotFoundException ef) {
            ErrorHandler.report(ErrorHandler.INFO, "Could not restore data, There is no backup data for this device.", ef);
            result = false;
        } catch (java.io.StreamCorruptedException se) {
            ErrorHandler.report(ErrorHandler.INFO, "Could not restore data, the backup file is corrupted", se);
            result = false;
        } catch (java.io.IOException e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Restore error", e);
            result = false;
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Restore error", e);
            result = false;
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Same flow and exception mapping as backup, but the content is written by tmpOldBackupxml.
     */
    public boolean Createbackup(boolean backupLocally, int deviceID) throws BackupException, BackupException, InitDBHandlerException, NetworkUnitiatedException, BackupCommunicationException {
        CmdConfigVariables configVariables = new CmdConfigVariables();
        FileOutputStream ostream = null;  // Create file for backup
        try {
            if ((m_BackupFilePath == null)
                    || (m_BackupFilePath.length() == 0)) {
                throw new BackupException("Backup filepath is missing ");
            }

            File f = new File(m_BackupFilePath);  // backup file
            f.mkdirs();   // Create the path

            f = new File(m_BackupFilePath + File.separator + m_backupfile);
            ostream = new FileOutputStream(f);
            DataOutputStream o = new DataOutputStream(new BufferedOutputStream(ostream));

            if (!configVariables.tmpOldBackupxml(o, backupLocally, deviceID)) {
                f.delete();
                return false;
            }
            ostream.flush();
        } catch (FileNotFoundException e) {
            throw new BackupException(e);
        } catch (IOException e) {
            throw new BackupCommunicationException(e);
        } finally {
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (java.io.IOException e) {
                    throw new BackupCommunicationException(e);
                }
            }
        }
        return true;
    }
}
