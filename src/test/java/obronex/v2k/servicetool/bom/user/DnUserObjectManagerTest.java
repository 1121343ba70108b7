package obronex.v2k.servicetool.bom.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import obronex.v2k.servicetool.com.DnRacDummyImpl;

import org.junit.Test;

public class DnUserObjectManagerTest {

    /** The controller fills the list keyed by user id; listeners get the event type and user key. */
    @Test
    public void holdsTheControllersUsersAndReportsEvents() throws Exception {
        DnUserObjectManager manager = DnUserObjectManager.instance();
        final List<DnUserEvent> events = new ArrayList<DnUserEvent>();
        DnUserEventListener listener = new DnUserEventListener() {
            public void userEvent(DnUserEvent event) {
                events.add(event);
            }
        };
        manager.addEventListener(listener);
        try {
            assertTrue(new DnRacDummyImpl().racGetAllUserList(null, 0, manager));
            assertEquals(3, manager.getUserObjectList().size());
            assertEquals("Dell", manager.getUserObject(2).getUserName());

            manager.delUserObject(manager.getUserObject(2));
            manager.notifyEventListeners(DnUserEvent.DELETE_USER_SUCCESS, 2);
            assertNull(manager.getUserObject(2));
            assertEquals(1, events.size());
            assertEquals(DnUserEvent.DELETE_USER_SUCCESS, events.get(0).getEventType());
            assertEquals(2, events.get(0).getUserKey());
        } finally {
            manager.removeEventListener(listener);
            manager.clear();
        }
    }

    /** A device's user record with a read level above 100 fails the read, so the list stops there. */
    @Test(timeout = 20000, expected = IOException.class)
    public void aUserRecordOutOfRangeFailsTheRead() throws Exception {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        new DnUser(1, "ANNA", "1").streamOut(new DataOutputStream(record));
        byte[] bytes = record.toByteArray();
        bytes[22] = 101; // the read level, after id (2), name (10), passcode (9) and protected flag (1)
        new DnUser().streamIn(new DataInputStream(new ByteArrayInputStream(bytes)));
    }
}
