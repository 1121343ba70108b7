package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.JobDriver.enter;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JTextArea;

import obronex.v2k.servicetool.widgets.PlantSetup.PlantDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import pv.awt.PVMask;
import pv.awt.PVTable;

/**
 * Managing the site list the program shows at its start: "Add" writes a new site, with the name,
 * channel and IP address given in its setup, to the next PlantDataN settings; "Change" writes a
 * site's new address to its own; an IP address with a number over 255 is refused.
 */
public class SiteListJobsTest {

    @BeforeClass
    public static void copyWorkingFolder() throws Exception {
        // Each test class starts from a fresh copy of the working folder
        // (ApplicationOfflineStartTest.work), and the site settings are read back from that copy.
        ApplicationOfflineStartTest.copyWorkingFolder();
    }

    /** A site added and "Demo IP" changed, each in its settings; the wrong address typed first is refused. */
    @Test(timeout = 90000)
    public void aSiteIsAddedWithItsAddressAndOneChangedAndAWrongAddressRefused() throws Exception {
        Dialog sites = ApplicationOfflineStartTest.startToTheSiteList();
        pressOpening(sites, "  Add  ");
        Dialog setup = waitForDialog("Site setup");
        enter(edit(setup, PlantDialog.IDX_NAME), "Shop", "OK");
        // the channel's list opens in its cell; TCP/IP shows the rows of the address
        clickCell(setup, PlantDialog.IDX_CHANNEL);
        PVTable table = find(setup, PVTable.class);
        // The editor opens only after the queued mouse press has been handled, so the Choice is
        // waited for rather than read at once.
        waitUntil(() -> table.getEditingComponent() instanceof Choice);
        Choice channels = (Choice) table.getEditingComponent();
        // Choice.select does not fire an ItemEvent when called from code. The event is dispatched
        // by hand so the setup reacts to TCP/IP and shows the address rows.
        EventQueue.invokeAndWait(() -> {
            channels.select("TCP/IP");
            channels.dispatchEvent(new ItemEvent(channels, ItemEvent.ITEM_STATE_CHANGED, "TCP/IP", ItemEvent.SELECTED));
        });
        enter(edit(setup, PlantDialog.IDX_IP_ADDRESS), " 10.  1.  2.  3", "OK");
        press(setup, "OK");
        // the settings are written key by key, ConfigVersion last
        waitUntil(() -> "2".equals(site(4).getProperty("ConfigVersion")));
        // PlantData4 is the next settings file after the sites already in the copied working
        // folder.
        assertEquals("Shop", site(4).getProperty("PlantName"));
        assertEquals("TCP/IP", site(4).getProperty("Channel"));
        assertEquals("10.1.2.3", site(4).getProperty("IpAdress"));

        // Demo IP's settings are PlantData1, read back below.
        ApplicationOfflineStartTest.searchSite("Demo IP", KeyEvent.VK_P);
        pressOpening(sites, "Change");
        Dialog change = waitForDialog("Site setup");
        Dialog address = edit(change, PlantDialog.IDX_IP_ADDRESS);
        // The text is set without pressing OK, so that OK can be pressed with pressOpening: it
        // opens the error dialog.
        EventQueue.invokeAndWait(() -> find(address, PVMask.class).setText("300.  1.  2.  3"));
        pressOpening(address, "OK");
        Dialog error = waitForDialog("Error");
        assertEquals("Invalid IP address", find(error, JTextArea.class).getText());
        press(error, "Ok");
        // After a refused address, the same dialog stays open for a correct value.
        assertTrue(address.isShowing());
        enter(address, "127.  0.  0.  2", "OK");
        press(change, "OK");
        waitUntil(() -> "2".equals(site(1).getProperty("ConfigVersion")));
        assertEquals("Demo IP", site(1).getProperty("PlantName"));
        assertEquals("127.0.0.2", site(1).getProperty("IpAdress"));
    }

    /** A click on the value of the row in the site's setup, which opens the row's dialog. */
    private static Dialog edit(Dialog setup, int row) throws Exception {
        clickCell(setup, row);
        return waitForDialog("Site parameter");
    }

    /** A mouse press on the value of the row where the setup's table shows it. */
    private static void clickCell(Dialog setup, int row) throws Exception {
        PVTable table = find(setup, PVTable.class);
        // A mutable holder, because the lambda on the event thread cannot assign a local. Its -1 x
        // means "no cell found".
        Point at = new Point(-1, -1);
        EventQueue.invokeAndWait(() -> {
            Point cell = new Point();
            // The table is probed every 2 pixels until the first point whose cell is this row's
            // value column (1).
            for (int y = 0; y < table.getHeight() && at.x < 0; y += 2) {
                for (int x = 0; x < table.getWidth() && at.x < 0; x += 2) {
                    if (table.hitTest(x, y, cell) == PVTable.HIT_CELL && cell.x == row && cell.y == 1) {
                        at.setLocation(x, y);
                    }
                }
            }
        });
        // A row scrolled out of view or missing has no point to press.
        if (at.x < 0) {
            fail("row " + row + " not shown");
        }
        // The press is queued, not waited for: it can open a dialog, and edit waits for that
        // dialog itself.
        EventQueue.invokeLater(() -> table.dispatchEvent(
                new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, at.x, at.y, 1, false)));
    }

    /** The settings of the site PlantData<n>. */
    private static Properties site(int n) throws Exception {
        Properties settings = new Properties();
        // The file is read anew on each call, so waitUntil sees what the program has written
        // since.
        try (InputStream in = new FileInputStream(ApplicationOfflineStartTest.work.resolve("PlantData" + n + ".properties").toFile())) {
            settings.load(in);
        }
        return settings;
    }
}
