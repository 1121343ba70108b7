package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.choose;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.work;
import static obronex.v2k.servicetool.application.JobDriver.button;
import static obronex.v2k.servicetool.application.JobDriver.click;
import static obronex.v2k.servicetool.application.JobDriver.clickCell;
import static obronex.v2k.servicetool.application.JobDriver.current;
import static obronex.v2k.servicetool.application.JobDriver.enter;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import obronex.servicetool.offlineConfiguration.ControllerStandIn;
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

    private static final String SETPOINT = "ak2.0.2.1.value.RD-WD";

    @BeforeClass
    public static void startOnTheStandIn() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path site = work.resolve("PlantData1.properties");
        Files.write(site, new String(Files.readAllBytes(site), "ISO-8859-1").replace("TcpPort=1041", "TcpPort=" + port).getBytes("ISO-8859-1"));
        ControllerStandIn.main(new String[] {work.resolve("Data/Sites/Demo/Shipped/backup.bck").toString(),
            work.resolve("Data/cache/080Z0123/Ver 1-0x").toString(), "--tcp", String.valueOf(port), "--password", "1234"});
        ApplicationOfflineStartTest.startAndLogOn("Demo IP");
    }

    /** A backup of the controller, a change of its setpoint, and the restore of the backup brings the setpoint back, in its cell too. */
    @Test(timeout = 120000)
    public void theRestoreOfABackupBringsBackTheChangedSetpoint() throws Exception {
        File backup = work.resolve("setpoint.bck").toFile();
        backupOrRestore("Backup", backup);
        press(waitForDialog("Info"), "Ok"); // Backup OK
        close(backupRestoreDialog());

        show("parameters");
        clickCell(1, 1); // Setpoint
        enter(waitForDialog("Set value"), "7.5", "OK");
        waitUntil(() -> "7.5".equals(read(SETPOINT)));

        show("main");
        backupOrRestore("Restore", backup);
        press(waitForDialog("Info"), "Ok"); // Restore OK
        close(backupRestoreDialog());
        assertEquals("4", read(SETPOINT));
        // the parameters as they show again
        show("parameters");
        PVTable parameters = find(current(), PVTable.class);
        waitUntil(() -> String.valueOf(parameters.getValueAt(1, 1)).trim().startsWith("4.0"));
    }

    /** "Backup and restore" in the main menu, its button and the file chosen in its file dialog. */
    private static void backupOrRestore(String job, File file) throws Exception {
        clickCell(29, 0);
        BackupRestoretDialog dialog = backupRestoreDialog();
        click(button(dialog, job));
        choose((FileDialog) waitForDialog(job), file);
    }

    /** The dialog of "Backup and restore" once it shows (its title is empty). */
    private static BackupRestoretDialog backupRestoreDialog() throws Exception {
        BackupRestoretDialog[] shown = new BackupRestoretDialog[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof BackupRestoretDialog && w.isShowing()) {
                    shown[0] = (BackupRestoretDialog) w;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /**
     * Closes the dialog by its window's close box once its job has ended (it stays open while one
     * runs, up to just after it enables its buttons), and waits for the job's thread, which after
     * a restore drops the other windows, to end.
     */
    private static void close(Dialog dialog) throws Exception {
        waitUntil(() -> {
            EventQueue.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
            return !dialog.isShowing();
        });
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("Dialog thread")));
    }
}
