/*
 * Backs up and restores one named file on the current device through the file manager. A backup
 * fetches the remote file and counts as done when a non-empty local path comes back; it writes
 * nothing into the backup stream, and prepareRestore reads nothing from it. A restore sends the
 * file named in the constructor back to the device.
 */
package obronex.v2k.servicetool.bom.boolbackup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 *Backup or restore a file, the file content is saved/restored to/fromfile
 */
public class BoolCmdFile extends BoolCmd {
    Vector m_UserObjectList = null;
    String m_Filename;

    public BoolCmdFile(String filename) {
	super(1);
	m_Filename = filename;
    }

    public boolean backup(java.io.ObjectOutputStream out)
	throws java.io.IOException {
	//Read the file from the remote controller
	DnDeviceIdentification didid = DnBomManager.instance().
	    getCurrentDevice().
	    getDeviceIdentification();
	// Without a device identification the device can't be reached, so both backup and restore
	// report false.
	if (didid != null) {
	    String path = DnFileManager.getRemoteFile(didid, m_Filename, false, true);
	    if (path == null || path.length() == 0) {
		return false;
	    }
	    else {
		return true;
	    }
	}
	return false;
    }

    public boolean prepareRestore(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	return true;
    }

    public boolean restore() {
	DnDeviceIdentification didid = DnBomManager.instance().
	    getCurrentDevice().
	    getDeviceIdentification();
	if (didid != null) {
	    if (DnFileManager.putRemoteFile(didid, m_Filename)) {
		return true;
	    }
	}
	return false;
    }

}
