package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.work;
import static obronex.v2k.servicetool.application.JobDriver.button;
import static obronex.v2k.servicetool.application.JobDriver.click;
import static obronex.v2k.servicetool.application.JobDriver.current;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.follow;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;

import obronex.servicetool.offlineConfiguration.ControllerStandIn;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.DeviceList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pv.awt.PVTable;

/**
 * The jobs that need a second controller on the network, from the program's start on the site
 * "Demo IP": the controller stand-in serves, as the README starts it, the shipped backup as the
 * system manager 11:001 ("Case 1") and the shipped second backup, 11:002 ("Case B"). The jump
 * sees Case B's own values before the copy gives it those of Case 1.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControllerNetworkJobsTest {

    @BeforeClass
    public static void startOnTheStandInsNetwork() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        Path backup = ApplicationOfflineStartTest.shippedBackupWithDeviceId(11265);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path site = work.resolve("PlantData1.properties");
        Files.write(site, new String(Files.readAllBytes(site), "ISO-8859-1").replace("TcpPort=1041", "TcpPort=" + port).getBytes("ISO-8859-1"));
        String cache = work.resolve("Data/cache/080Z0123/Ver 1-0x").toString();
        ControllerStandIn.main(new String[] {backup.toString(), cache, backup.resolveSibling("backup2.bck").toString(), cache,
            "--tcp", String.valueOf(port), "--password", "1234"});
        ApplicationOfflineStartTest.startAndLogOn("Demo IP");
    }

    @Test(timeout = 120000)
    public void theDeviceListJumpsToTheOtherControllerAndBack() throws Exception {
        jump("11:002 Case B");
        // its own setpoint, from its backup
        assertEquals("6", read("ak2.0.2.1.value.RD-WD"));
        jump("11:001 Case 1");
        assertEquals("4", read("ak2.0.2.1.value.RD-WD"));
    }

    @Test(timeout = 120000)
    public void theSettingsOfOneControllerAreCopiedToTheOther() throws Exception {
        follow("LogonDialogCmd");
        pressOpening(waitForDialog("Communication and Site Functions"), "Copy");
        Dialog copy = waitForDialog("Copy to devices");
        JComboBox<?> from = find(copy, JComboBox.class, 1);
        JList<?> to = find(copy, JList.class);
        EventQueue.invokeAndWait(() -> {
            find(copy, JRadioButton.class, 1).doClick(); // Copy from device
            from.setSelectedIndex(0);
            from.firePopupMenuWillBecomeInvisible();
        });
        assertEquals(1, to.getModel().getSize());
        EventQueue.invokeAndWait(() -> to.setSelectedIndex(0));
        pressOpening(copy, "Copy");
        pressOpening(waitForDialog("Info"), "OK");
        press(waitForDialog("Information"), "OK");
        // Case 1's setpoint on Case B
        assertEquals("4", read("ak2.11266.2.1.value.RD-WD"));
    }

    @Test(timeout = 120000)
    public void theGroupOfTheOtherControllerShowsInTheNetworkListAndIsCleared() throws Exception {
        changeGroup(5); // REFR and LIGHT
        // (the change goes out from the command queue)
        waitUntil(() -> changeGroup(-1) == 5);
        changeGroup(0);
        waitUntil(() -> changeGroup(-1) == 0);
    }

    /**
     * Opens Case B's "Change" in the IP network list and gives the group its boxes show (REFR the
     * lowest bit); ticks those of the given group and presses OK, or, for -1, Cancel.
     */
    private static int changeGroup(int group) throws Exception {
        Dialog change = openChange();
        int shown = 0;
        for (int i = 0; i < 5; i++) {
            shown |= find(change, DnCheckBox.class, i).getSelected() ? 1 << i : 0;
            find(change, DnCheckBox.class, i).setSelected((group >> i & 1) != 0);
        }
        press(change, group == -1 ? "Cancel" : "OK");
        return shown;
    }

    private static Dialog openChange() throws Exception {
        show("ipnetwork");
        PVTable list = find(current(), PVTable.class);
        waitUntil(() -> "11:002".equals(list.getCellText(1, 2)));
        EventQueue.invokeAndWait(() -> list.setSelectedRow(1));
        click(button(current(), "Change"));
        return waitForDialog("Controller Net overview");
    }

    /** Picks the controller in the device list, as closing its popup on it does, up to its main window. */
    private static void jump(String controller) throws Exception {
        show("devices");
        DeviceList devices = find(current(), DeviceList.class);
        EventQueue.invokeLater(() -> {
            devices.setSelectedItem(controller);
            devices.switchDevice();
        });
        waitUntil(() -> GUIWindowHandler.instance().getCurrentWindow() != null && "main".equals(GUIWindowHandler.instance().getCurrentWindowName())
                && current().isShowing() && controller.equals(current().getTitle()));
    }
}
