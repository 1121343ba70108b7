package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.JobDriver.clickCell;
import static obronex.v2k.servicetool.application.JobDriver.current;
import static obronex.v2k.servicetool.application.JobDriver.enter;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.showingDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import obronex.servicetool.offlineConfiguration.servers.database.BackupReader;
import obronex.servicetool.offlineConfiguration.servers.database.BackupVariable;

import org.junit.BeforeClass;
import org.junit.Test;

import pv.awt.PVEdit;
import pv.awt.PVTime;

/**
 * Editing parameter values offline: the cell's dialog (typing a number, a text, a network
 * address, a time to the minute, choosing true for a boolean) writes the value to the
 * controller of the shipped backup, and leaving the site (closing the main window) saves it in
 * the backup file, which the next start reads.
 */
public class ParameterEditTest {

    @BeforeClass
    public static void startOffline() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        // a row for the controller's boolean parameter (ObronexAccessEnabled), which the views leave out
        Path views = ApplicationOfflineStartTest.work.resolve("Data/cache/080Z0123/Ver 1-0x/pview/pview.xml");
        Files.write(views, new String(Files.readAllBytes(views), StandardCharsets.UTF_8).replace("SectionSelection#Case\"/></td></tr>",
                "SectionSelection#Case\"/></td></tr>\n<tr><td><span>Access</span></td><td><input ak2:address=\"ak2.0.15.3.value.RD-WD\"/></td></tr>")
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(0, new ProcessBuilder("bash", "make-zips.sh", ApplicationOfflineStartTest.work.toString()).inheritIO().start().waitFor());
        ApplicationOfflineStartTest.startOfflineAndLogOn();
    }

    @Test(timeout = 90000)
    public void editsReachTheControllerAndTheBackup() throws Exception {
        show("parameters");
        clickCell(1, 1);
        enter(waitForDialog("Set value"), "5.5", "OK");
        clickCell(7, 1);
        enter(waitForDialog("Set value"), "Meat case", "Ok");
        // a device ID whose network part is left blank is refused, and the dialog stays open
        clickCell(5, 1);
        Dialog deviceId = waitForDialog("Set device ID");
        EventQueue.invokeAndWait(() -> find(deviceId, PVEdit.class).setText("  :0012"));
        pressOpening(deviceId, "Ok");
        waitUntil(() -> showingDialog("Info") != null || !deviceId.isShowing());
        assertTrue(deviceId.isShowing());
        ApplicationOfflineStartTest.press(waitForDialog("Info"), "Ok");
        enter(deviceId, "01:0012", "Ok");
        clickCell(6, 1);
        Dialog serviceDate = waitForDialog("Time settings");
        EventQueue.invokeAndWait(() -> find(serviceDate, PVTime.class).setTime(new Date(126, 0, 1, 0, 59)));
        ApplicationOfflineStartTest.press(serviceDate, "OK");
        clickCell(10, 1);
        Dialog access = waitForDialog("Set value");
        EventQueue.invokeAndWait(() -> find(access, Choice.class).select("true"));
        ApplicationOfflineStartTest.press(access, "Ok");
        assertEquals("5.5", read("ak2.0.2.1.value.RD-WD"));
        assertEquals("Meat case", read("ak2.0.17.4.value.RD-WD"));
        assertEquals("1036", read("ak2.0.17.2.value.RD-WD"));
        // the day it showed at the time typed, 00:59:00
        assertEquals("1767229140", read("ak2.0.17.3.value.RD-WD"));
        assertEquals("1", read("ak2.0.15.3.value.RD-WD"));

        // Closing the main window disconnects (the offline site saves its model into the backup
        // file) and shows the site list again
        Frame main = current();
        EventQueue.invokeLater(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
        waitForDialog("Site selection");
        Map<String, String> backup = new HashMap<String, String>();
        try (InputStream in = new FileInputStream(ApplicationOfflineStartTest.work.resolve("Data/Sites/Demo/Shipped/backup.bck").toFile())) {
            for (BackupVariable v : new BackupReader().parseDoc(in)) {
                backup.put(v.getComponentId() + "." + v.getVariableId(), v.getValue());
            }
        }
        assertEquals("5.5", backup.get("2.1"));
        assertEquals("Meat case", backup.get("17.4"));
        assertEquals("1036", backup.get("17.2"));
    }
}
