/*
 * Exercises the system setup dialog of the offline application, with one working folder and one
 * start shared by both tests. The first test ticks "Delete uploaded files" in the system settings,
 * confirms the two dialogs that follow, and checks that the cached files of the controller are
 * removed while folders remain. The second turns the stored SetupVisibility setting on, checks
 * that row 7 then shows "Use OPC Mode", and turns the setting off again in a finally block so that
 * later tests see the plain setup. systemSettings picks out the right table by its first cell.
 */
package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.showingDialog;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.follow;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.util.Arrays;

import javax.swing.JTable;

import obronex.v2k.servicetool.util.PersistentData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system setup's deletion of the controller's files in the cache (setup mode 1, "Delete
 * uploaded files"), offline on the shipped backup.
 */
public class SystemSetupJobsTest {

    @BeforeClass
    public static void startOffline() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        ApplicationOfflineStartTest.startOfflineAndLogOn();
    }

    @Test(timeout = 60000)
    public void deletingTheCacheRemovesTheControllersDescriptionFiles() throws Exception {
        File cache = ApplicationOfflineStartTest.work.resolve("Data/cache/080Z0123/Ver 1-0x").toFile();
        // Precondition: pview.zip is present before the deletion, so its absence afterwards is the
        // deletion's effect.
        assertTrue(new File(cache, "pview.zip").isFile());

        follow("SetupDialogSys");
        Dialog setup = waitForDialog("Service Tool configuration");
        JTable settings = systemSettings(setup);
        assertEquals("Delete uploaded files", settings.getValueAt(2, 0));
        JTable system = settings;
        // Column 1 of row 2 is the tick box for "Delete uploaded files", set on the event thread.
        EventQueue.invokeAndWait(() -> system.setValueAt(Boolean.TRUE, 2, 1));
        pressOpening(setup, "OK");
        // Deleting asks for confirmation first and then reports the result, so both dialogs must
        // be answered in turn.
        press(waitForDialog("Service Tool Cache"), "Ok");
        press(waitForDialog("Info"), "Ok");

        // the description files are gone; the folders of their text (this working folder's own) stay
        for (String file : cache.list()) {
            // Any entry that is still a plain file fails here, with its name as the message.
            assertTrue(file, new File(cache, file).isDirectory());
        }
        assertTrue(Arrays.asList(cache.list()).contains("pview"));
    }

    @Test(timeout = 60000)
    public void theSystemSetupOpensWithTheExtraSettingsShown() throws Exception {
        PersistentData.setStringValue("SetupVisibility", "true", false);
        try {
            // An earlier setup dialog must be gone first, or waitForDialog could return it instead
            // of the new one.
            waitUntil(() -> showingDialog("Service Tool configuration") == null);
            follow("SetupDialogSys");
            Dialog setup = waitForDialog("Service Tool configuration");
            assertEquals("Use OPC Mode", systemSettings(setup).getValueAt(7, 0));
            press(setup, "Cancel");
        } finally {
            // Restored even when an assertion fails, so the setting does not carry over into other
            // tests.
            PersistentData.setStringValue("SetupVisibility", "false", false);
        }
    }

    /** The table of the system settings: reset to factory, delete files in CTRL, delete uploaded files, ... */
    private static JTable systemSettings(Dialog setup) throws Exception {
        JTable settings = null;
        // Tries the dialog's JTables by index until the one whose cell at row 0, column 0 reads
        // "Reset to factory".
        for (int i = 0; settings == null || !"Reset to factory".equals(settings.getValueAt(0, 0)); i++) {
            settings = find(setup, JTable.class, i);
        }
        return settings;
    }
}
