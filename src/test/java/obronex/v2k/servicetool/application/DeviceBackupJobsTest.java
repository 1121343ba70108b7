package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.choose;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.work;
import static obronex.v2k.servicetool.application.JobDriver.button;
import static obronex.v2k.servicetool.application.JobDriver.click;
import static obronex.v2k.servicetool.application.JobDriver.clickCell;
import static obronex.v2k.servicetool.application.JobDriver.closeOnceDone;
import static obronex.v2k.servicetool.application.JobDriver.current;
import static obronex.v2k.servicetool.application.JobDriver.enter;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.showing;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import obronex.v2k.servicetool.widgets.backup_restore.BackupRestoretDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import pv.awt.PVTable;

/**
 * The backup and restore of one device ("Backup and restore" in the main menu), from the
 * program's start on the site "Demo IP", with the controller stand-in serving the shipped backup:
 * the backup writes the controller's settings to the file chosen, the restore of that file writes
 * them back to the controller.
 */
public class DeviceBackupJobsTest {

    /**
     * The setpoint as the tests read it back.
     */
    private static final String SETPOINT = "ak2.0.2.1.value.RD-WD";

    @BeforeClass
    public static void startOnTheStandIn() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        // The shipped backup, whose setpoint reads "4".
        ApplicationOfflineStartTest.startOnTheStandIn(work.resolve("Data/Sites/Demo/Shipped/backup.bck"));
    }

    /** A backup of the controller, a change of its setpoint, and the restore of the backup brings the setpoint back, in its cell too; the main window stays the one it was. */
    @Test(timeout = 120000)
    public void theRestoreOfABackupBringsBackTheChangedSetpoint() throws Exception {
        File backup = work.resolve("setpoint.bck").toFile();
        backupOrRestore("Backup", backup);

        show("parameters");
        clickCell(1, 1); // Setpoint
        enter(waitForDialog("Set value"), "7.5", "OK");
        // The change has to reach the controller before the restore, or restoring 4 would prove
        // nothing.
        waitUntil(() -> "7.5".equals(read(SETPOINT)));

        // Kept to check that the restore does not build a new main window.
        Frame main = show("main");
        backupOrRestore("Restore", backup);
        assertEquals("4", read(SETPOINT));
        // the parameters as they show again
        show("parameters");
        PVTable parameters = find(current(), PVTable.class);
        // The cell shows the restored 4 once the parameters are read again; trim drops the cell's
        // padding.
        waitUntil(() -> String.valueOf(parameters.getValueAt(1, 1)).trim().startsWith("4.0"));
        // the window the restore was started from is kept, not built anew beside it
        assertSame(main, show("main"));
    }

    /** After a setpoint above its maximum is refused, the restore of a backup still shows in the setpoint read back. */
    @Test(timeout = 120000)
    public void theRestoreAfterARefusedSetpointIsReadBack() throws Exception {
        File backup = work.resolve("refused.bck").toFile();
        // The class has no fixed method order, so this test starts from the main window whichever
        // test ran before it.
        show("main");
        backupOrRestore("Backup", backup);

        show("parameters");
        clickCell(1, 1); // Setpoint
        enter(waitForDialog("Set value"), "7.5", "OK");
        waitUntil(() -> "7.5".equals(read(SETPOINT)));
        clickCell(1, 1);
        // 999 is above the setpoint's maximum; the "Warning" is confirmed and nothing is written.
        enter(waitForDialog("Set value"), "999", "OK");
        press(waitForDialog("Warning"), "Ok");

        show("main");
        backupOrRestore("Restore", backup);
        assertEquals("4", read(SETPOINT));
    }

    /**
     * "Backup and restore" in the main menu, its button and the file chosen in its file dialog; the
     * report ("Backup OK", "Restore OK") confirmed and the dialog closed once its work is done.
     */
    private static void backupOrRestore(String job, File file) throws Exception {
        // Cell 29 of the main menu is "Backup and restore".
        clickCell(29, 0);
        BackupRestoretDialog dialog = showing(BackupRestoretDialog.class);
        click(button(dialog, job));
        // The file dialog's title is the job, "Backup" or "Restore".
        choose((FileDialog) waitForDialog(job), file);
        press(waitForDialog("Info"), "Ok");
        closeOnceDone(dialog);
    }
}
