package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.JobDriver.button;
import static obronex.v2k.servicetool.application.JobDriver.click;
import static obronex.v2k.servicetool.application.JobDriver.clickCell;
import static obronex.v2k.servicetool.application.JobDriver.current;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.follow;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.shown;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.widgets.CommAlarmInfo;
import obronex.v2k.servicetool.widgets.SelectList.SelectList;
import obronex.v2k.servicetool.widgets.groups.GroupSettings;
import obronex.v2k.servicetool.widgets.navigator.ButtonPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.junit.BeforeClass;
import org.junit.Test;

import pv.awt.PVButton;
import pv.awt.PVDate;
import pv.awt.PVStaticText;
import pv.awt.PVTable;

/**
 * The jobs on the shipped backup's controller, offline, from the main window on: the controller
 * and group pickers, view navigation, I/O assignment, the item list, the controller clock and the
 * About box.
 */
public class ParameterJobsTest {

    @BeforeClass
    public static void startOffline() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        ApplicationOfflineStartTest.startOfflineAndLogOn();
    }

    @Test(timeout = 60000)
    public void pickersListTheControllerAndWriteTheGroup() throws Exception {
        show("main");
        follow("DeviceSelection#");
        Dialog controllers = waitForDialog("ServiceToolSetup");
        assertEquals("Case 1", find(controllers, PVTable.class).getValueAt(0, 2).toString().trim());
        click(button(controllers, "Ok"));

        show("groups");
        pressOpening(find(current(), GroupSettings.class), "  Select  ");
        Dialog groups = waitForDialog("Select group");
        PVTable sections = find(groups, PVTable.class);
        // the controller's own section first, then the members
        assertEquals("00:000 Case 1", sections.getValueAt(0, 1).toString().trim());
        assertEquals("00:002", sections.getValueAt(2, 1).toString().trim());
        EventQueue.invokeAndWait(() -> sections.setValueAt(Boolean.FALSE, 2, 0));
        click(button(groups, "Ok"));
        waitUntil(() -> "0".equals(read("ak2.0.8.2.value.RD-WD")));
        assertEquals("1", read("ak2.0.8.1.value.RD-WD"));
    }

    @Test(timeout = 60000)
    public void linksAndTheNavigatorOpenTheirWindows() throws Exception {
        Frame status = show("status");
        assertNotNull(find(status, CommAlarmInfo.class));
        // the Back link
        click(find(status, PVStaticText.class));
        Frame main = shown("main", status);
        // the navigator bar's second button (main, alarms, network list)
        click(find(find(main, ButtonPanel.class), PVButton.class, 1));
        shown("alarms", main);
    }

    /** The log graph makes the probe charts' graph manager anew; the probe charts are built again and draw from the new one. */
    @Test(timeout = 60000)
    public void theProbeChartsDrawAgainAfterTheLogGraph() throws Exception {
        show("probecharts");
        waitUntil(() -> find(current(), ChartPanel.class) != null);
        JFreeChart before = find(current(), ChartPanel.class).getChart();
        show("main");
        clickCell(11, 0); // Log graph
        press(waitForDialog("Log Graph"), "Close");
        show("probecharts");
        waitUntil(() -> find(current(), ChartPanel.class) != null && find(current(), ChartPanel.class).getChart() != before);
    }

    /** Opens the I/O view and the choices of its first input, "Defrost start"; returns the table. */
    static PVTable editTheFirstInput() throws Exception {
        show("io");
        // the window's table may be laid out after its frame shows
        waitUntil(() -> find(current(), PVTable.class) != null
                && "Defrost start".equals(String.valueOf(find(current(), PVTable.class).getValueAt(0, 1))));
        clickCell(0, 1);
        PVTable table = find(current(), PVTable.class);
        waitUntil(() -> table.getEditingComponent() instanceof JComboBox);
        return table;
    }

    @Test(timeout = 60000)
    public void anInputIsAssignedFromItsChoices() throws Exception {
        PVTable table = editTheFirstInput();
        JComboBox<?> choices = (JComboBox<?>) table.getEditingComponent();
        assertEquals("Door contact", choices.getItemAt(0));
        EventQueue.invokeAndWait(() -> {
            choices.setSelectedIndex(0);
            table.endCellEdit(true);
        });
        waitUntil(() -> "0".equals(read("ak2.0.10.1.value.RD-WD")));
    }

    @Test(timeout = 60000)
    public void newTakesTheFreeItemAndOpensIt() throws Exception {
        Frame items = show("items");
        press(find(items, SelectList.class), "New");
        shown("item2", items);
        assertEquals("1", read("ak2.0.16.2.value.RD-WD"));
    }

    @Test(timeout = 60000)
    public void theClockDialogSetsTheControllerClock() throws Exception {
        show("parameters");
        clickCell(3, 1);
        Dialog clock = waitForDialog("Time settings");
        Date day = new Date(127, 5, 15);
        EventQueue.invokeAndWait(() -> find(clock, PVDate.class).setDate(day));
        press(clock, "OK");
        // the day set, at the time of day the dialog showed
        waitUntil(() -> {
            DnControllerTime time = new DnControllerTime();
            long sinceTheDay = DnComManager.instance().getRac().racGetTime(DnDid.getCurrentDid(), time)
                    ? time.getSec() * 1000 - day.getTime() : -1;
            return sinceTheDay >= 0 && sinceTheDay < 24 * 3600 * 1000;
        });
    }

    /** "About" in the main menu shows the program's version and its licence text (Data/license.txt). */
    @Test(timeout = 60000)
    public void theAboutBoxShowsTheVersionAndTheLicence() throws Exception {
        show("main");
        clickCell(35, 0); // About
        Dialog about = waitForDialog("About Service Tool");
        // under the image: the product's name and type, then its version
        assertEquals("Version No.: ST 4.0.1", find(about, JLabel.class, 3).getText());
        assertEquals(new String(Files.readAllBytes(ApplicationOfflineStartTest.work.resolve("Data/license.txt")), StandardCharsets.ISO_8859_1),
                find(about, JTextArea.class).getText());
        press(about, "  OK  ");
    }
}
