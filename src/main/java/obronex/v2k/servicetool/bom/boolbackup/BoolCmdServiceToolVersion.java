/*
 * Records which service tool and controller version a backup was made with, and blocks a restore
 * onto another controller version. backup writes the command version and one string;
 * prepareRestore reads them back and does the check, while restore itself does nothing.
 */
package obronex.v2k.servicetool.bom.boolbackup;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TextStringFormatter;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Backup the version of the servicetool 
 */
public class BoolCmdServiceToolVersion extends BoolCmd {
    String m_CurrentVersion;
    String m_BackupVersion;
    String CONTROLLERVERSIONSTART="<CTRL=";
    String CONTROLLERVERSIONEND="CTRL/>";
    String m_Controllerversion;
    String m_restorepath = "";
    /**
     * Constructor.
     */
    public BoolCmdServiceToolVersion() {
	super(1);
	//append currentController Version and path name 
	m_CurrentVersion = PersistentData.getStringValue("VersionNo","ST 4.0.1");
	// Product id and software version joined by the file separator, e.g. "A" and "B" give "A/B" on
	// Unix-like systems.
	m_Controllerversion =  DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + File.separator + 
	    DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
    }

    public boolean backup(java.io.ObjectOutputStream out)
	throws java.io.IOException {
	out.writeInt(getCmdVersion());
	//append current contoller in the string.
	out.writeObject(m_CurrentVersion+CONTROLLERVERSIONSTART+m_Controllerversion+CONTROLLERVERSIONEND);
	return true;
    }

    public void setpath(String path) {
	m_restorepath =path;
    }

    public boolean prepareRestore(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	in.readInt();
	//Restore is only "legal" if the backup was made from the same controller version
	m_BackupVersion = (String)in.readObject();
	int i1 = m_BackupVersion.lastIndexOf(CONTROLLERVERSIONSTART);
	int i2 = m_BackupVersion.indexOf(CONTROLLERVERSIONEND);
	// A string missing either marker is treated as the older form that holds only the tool
	// version.
	if ( i1 == -1 || i2 == -1 ) { // old pc Tool without backup controller version.
	    //then check directory path as controller version. 
	    if(m_restorepath.indexOf(m_Controllerversion)== -1) { 
		ErrorHandler.report(ErrorHandler.ERROR,TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("You are restoring from a version unknown to a version {0}, The choice is not legal"),m_Controllerversion),""); 
		return false;
	    }
	    return true;
	}
	
	// Otherwise the stored string must contain the current controller version anywhere in it.
	if( m_BackupVersion.indexOf(m_Controllerversion) == -1 ) {
	    // The text between the end of the start marker and the end marker is the controller
	    // version the backup was made with, shown in the message.
	    ErrorHandler.report(ErrorHandler.ERROR,TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("You are restoring from a version {0} to a version {1}, The choice is not legal"),m_BackupVersion.substring(i1+CONTROLLERVERSIONSTART.length(),i2),m_Controllerversion),""); 
	    return false;
	}
	
	return true;
    }

    public boolean restore() {
	return true;
    }

    public String getCurrentServiceToolVersion() {
	return m_CurrentVersion;
    }

    public String getBackupServiceToolVersion() {
	return m_BackupVersion;
    }
}
