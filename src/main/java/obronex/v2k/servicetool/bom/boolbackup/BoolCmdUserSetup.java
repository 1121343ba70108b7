/*
 * Saves every user known to the user object manager into the backup stream and reinserts them on
 * restore. The stream holds the command version, a user count, then that many user objects.
 * prepareRestore reads them into a list which restore then sends one by one, so restore must
 * follow prepareRestore.
 */
package obronex.v2k.servicetool.bom.boolbackup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Backup or restore User setup, all users are backed up, and all user objects are recreated at a restore 
 */
public class BoolCmdUserSetup extends BoolCmd {
    Vector m_UserObjectList = null;

    public BoolCmdUserSetup() {
        super(1);
    }

    public boolean backup(java.io.ObjectOutputStream out)
        throws java.io.IOException {
        out.writeInt(getCmdVersion());
        DnUserObjectManager m_UserObjectManager = DnUserObjectManager.instance();
        // If the user list can't be fetched the backup fails after the version int is already
        // written.
        if (!m_UserObjectManager.requestUserObjectList2()) {
            ErrorHandler.report(ErrorHandler.ERROR, "Could not make backup of users", "");
            return false;
        }
        Vector v = new Vector(m_UserObjectManager.getUserObjectList().values());
        // The count goes first so prepareRestore knows how many objects to read back.
        out.writeInt(v.size());

        for (int i = 0; i < v.size(); i++) {
            out.writeObject((DnUser) v.get(i));
        }
        return true;
    }

    public boolean prepareRestore(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        m_UserObjectList = new Vector();
        in.readInt();
        int size = in.readInt();

        DnUser d = null;

        for (int i = 0; i < size; i++) {
            d = (DnUser) in.readObject();

            if (d != null) {
                m_UserObjectList.add(d);
            }
        }
        return true;
    }

    public boolean restore() {
        DnUserObjectManager m_UserObjectManager = DnUserObjectManager.instance();
        for (int i = 0, size = m_UserObjectList.size(); i < size; i++) {
            // Each insert result is ignored, so restore reports true even if some inserts fail.
            m_UserObjectManager.requestInsertUser((DnUser) m_UserObjectList.get(i));
        }
        return true;
    }

}
