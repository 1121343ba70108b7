/*
 * A single shared instance stores a backup directory and file name, writes configuration data to
 * that file through BoolCmdConfigVariables, and later reads the file back as text for restoring.
 * setBackupPath must be called before backup, restore, hasBackup or getBackupFileName give useful
 * results. A null or empty directory counts as no backup. Both backup and restore show a wait
 * indicator while they run. They report problems through ErrorHandler and return false instead of
 * throwing.
 */
package obronex.v2k.servicetool.bom.boolbackup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.io.StringReader;

public class BoolBackupManager {
	
	static final String BACKUPFILENAME = "boolbackup.bin";
	Vector lnkCmdList;
	BoolCmdServiceToolVersion m_Version = null;
	String m_BackupFilePath;
	String m_backupfile;
	
	private static BoolBackupManager m_instance = null;
	
	private BoolBackupManager ()
	{
		lnkCmdList = new Vector(); 
		init();
	}
	
	/**
	 * Synchronized so concurrent first calls cannot each construct an instance; every later call
	 * returns the same object.
	 */
	public static synchronized BoolBackupManager instance()
	{	
		if (m_instance == null)
			m_instance = new BoolBackupManager();
		
		return m_instance;
	}
	
	private void init()
	{
	}
	
	public void setBackupPath(String path, String name)
	{
		m_BackupFilePath = path;
		m_backupfile = name;
	}
	
	/**
	 * True only when a non-empty directory is set and directory, separator and file name together
	 * name an existing regular file, e.g. "/data" and "b.bin" check "/data/b.bin" on Unix.
	 */
	public boolean hasBackup()
	{
		if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
			return false;

		File f = new File(m_BackupFilePath + File.separator + m_backupfile);
		return f.isFile();
	}
	
	/**
	 * Gives the empty string, not null, when no directory is set, so callers can test length
	 * instead of null.
	 */
	public String getBackupFileName(){
		if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
			return "";
		else
			return (m_BackupFilePath + File.separator + m_backupfile);
	}
	
	
    /**
     * Returns true only when the config writer succeeds and no exception reaches the catch; the
     * finally block's Destroy pairs with the last Create.
     */
    public boolean backup() {

		WaitIndicator.Create();
		WaitIndicator.Destroy();
		WaitIndicator.Create();

		BoolCmdConfigVariables m_configvariables = new BoolCmdConfigVariables();

		FileOutputStream ostream = null;
		try {
		    if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
		    {
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "boolbackup filepath is missing", "");
		    }

		    File f = new File(m_BackupFilePath);
		    // Creates any missing directories so the FileOutputStream below can create the file;
		    // mkdirs returns false when the directory already exists, so its result is ignored.
		    f.mkdirs();

		    f = new File(m_BackupFilePath + File.separator + m_backupfile);
		    ostream = new FileOutputStream(f);
		    DataOutputStream o = new DataOutputStream(new BufferedOutputStream(ostream));
		    // Cmd Backup...
		    if (!m_configvariables.boolbackupxml(o))
		    {
				o.close();
				f.delete();
				ErrorHandler.report(ErrorHandler.ERROR, "Could not performe the backup command", "");
				return false; 
		    }
	
		    if (o != null)
		    	{
				// Flushing pushes the buffered bytes through the DataOutputStream and
				// BufferedOutputStream chain to the file before closing.
				o.flush();
				o.close();
				o=null;
		    	}
		    m_configvariables = null;
		    f = null;
		    ostream.flush();
		    ostream.close();
		} catch (Exception e) {
		    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Backup error", e);
		    return false;
		} finally {
		    WaitIndicator.Destroy();
		    if (ostream != null) {
				try {
				    ostream.close();
				}catch (Exception e1) {}
	    	}
		}
		
		return true;
    }
    
    public boolean findfiles() {
    	
    	return true;
    }

    /**
     * Reads the whole backup file into a string and hands it to Restorexml; result stays false
     * when any caught exception occurs.
     */
    public boolean restore() {

		WaitIndicator.Create();
		WaitIndicator.Destroy();
		WaitIndicator.Create();

		BoolCmdConfigVariables m_configvariables = new BoolCmdConfigVariables();
	
		boolean result = false;
		FileInputStream istream = null;
		try {
		    
		    if (m_BackupFilePath == null || m_BackupFilePath.length() == 0)
		    {
				ErrorHandler.report(ErrorHandler.ERROR, "backup filepath is missing", "");
		    }
	
		    String backupfile = GUIPreParser.instance().readFile(m_BackupFilePath + File.separator + m_backupfile);
			StringReader reader = new StringReader(backupfile);
			reader.reset();
		    if (!m_configvariables.Restorexml(reader))
		    {
				ErrorHandler.report(ErrorHandler.ERROR, "Could not performe the prepare restore command", "");
				result = false;
		    }
		    else
		    	result = true;

		} catch (ClassNotFoundException ec) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unexpected error in restore cmd.", ec);
		} catch (FileNotFoundException ef) {
			ErrorHandler.report(ErrorHandler.INFO, "Could not restore data, There is no backup data for this device.", ef);
		} catch (StreamCorruptedException se) {
			ErrorHandler.report(ErrorHandler.INFO, "Could not restore data, the backup file is corrupted", se);
		} catch (IOException e) {
		    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Restore error", e);
		} finally {
		    WaitIndicator.Destroy();
		    if (istream != null) {
				try {
				    istream.close();
				} catch (Exception e1) {}
		    }
		}
	
    	return result;
    }
}
