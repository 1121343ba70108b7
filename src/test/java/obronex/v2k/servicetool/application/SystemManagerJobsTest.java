/*
 * Drives the offline application through the jobs a system manager offers and checks what each
 * leaves behind: values in the parameter slots, files in the working folder, and models such as
 * the print data and the Easy Trend data sets. One class-level start serves every test, so they
 * share the running application, its dialogs and static state such as
 * Application.customizedOverviewDialog. The JobDriver and ApplicationOfflineStartTest helpers open
 * views, press buttons, wait for dialogs by title and poll conditions until they hold. Another
 * test may leave the overview open, so the last test closes it before opening its own.
 * renameTheCase is shared by both renaming tests and leaves the site functions dialog open for the
 * caller.
 */
package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.JobDriver.clickCell;
import static obronex.v2k.servicetool.application.JobDriver.current;
import static obronex.v2k.servicetool.application.JobDriver.enter;
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.follow;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;

import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedOverviewSelectionManager;
import obronex.v2k.servicetool.util.PrintController;
import obronex.v2k.servicetool.util.PrintData;
import obronex.v2k.servicetool.util.PrintUtilities;
import obronex.v2k.servicetool.widgets.Chart.GraphCoordinate;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.SelectParameter.SelectParameter;

import org.junit.BeforeClass;
import org.junit.Test;

import pv.awt.PVTableActionEvent;

/**
 * The jobs a system manager (11:001) offers, on the shipped backup given the system manager's
 * device id, offline: the parameter references, the customized site overview with its Easy
 * Trend, the printout of the site's settings from its last backup and the update of the group
 * names.
 */
public class SystemManagerJobsTest {

    /** PVTable's event for a click on a cell. */
    private static final int CELL_CLICKED = 0xFF000009;

    /**
     * Runs once for the class, in this order: a fresh copy of the working folder, the shipped
     * backup set to device id 11265, then the offline start with logon.
     */
    @BeforeClass
    public static void startOnTheSystemManager() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        ApplicationOfflineStartTest.shippedBackupWithDeviceId(11265);
        ApplicationOfflineStartTest.startOfflineAndLogOn();
    }

    /**
     * A reference added through New is written as three values into blocks of slots under ak2.0.9,
     * and Delete sets them back to 0.
     */
    @Test(timeout = 60000)
    public void aParameterReferenceIsWrittenToItsSlotsAndDeleted() throws Exception {
        show("references");
        SelectParameter references = find(current(), SelectParameter.class);
        pressOpening(references, "New");
        Dialog select = waitForDialog("Select Parameter");
        // the system manager itself; its only parameter of the allowed types is the main switch
        EventQueue.invokeAndWait(() -> find(select, JComboBox.class, 0).setSelectedItem("11:001 Case 1"));
        press(select, "Ok");
        // the controller, component and variable of the reference, each in its block of slots
        waitUntil(() -> "11265".equals(read("ak2.0.9.1.value.RD-WD")));
        assertEquals("1", read("ak2.0.9.3.value.RD-WD"));
        assertEquals("1", read("ak2.0.9.5.value.RD-WD"));

        PVTable table = find(references, PVTable.class);
        // Row 0, column 1 of the table's model holds the reference as group and parameter name.
        assertEquals("Parameters, Main switch", table.m_model.getTextAt(0, 1));
        // Delete needs a chosen row, so the cell is made current and the table's cell-click event
        // is handed to the panel directly, on the event thread, in place of a mouse click.
        EventQueue.invokeAndWait(() -> {
            table.setCurrentCell(0, 0);
            references.actionPerformed(new PVTableActionEvent(table, CELL_CLICKED, 0, 0, null));
        });
        pressOpening(references, "Delete");
        press(waitForDialog("Delete Item"), "Ok");
        // After the delete, the controller slot and the variable slot are both read back as 0.
        waitUntil(() -> "0".equals(read("ak2.0.9.1.value.RD-WD")));
        assertEquals("0", read("ak2.0.9.5.value.RD-WD"));
    }

    @Test(timeout = 60000)
    public void theOverviewShowsTheSelectedParameterAndItsEasyTrend() throws Exception {
        // The site functions dialog is reached through its action, in the same way a user would
        // reach it.
        follow("LogonDialogCmd");
        pressOpening(waitForDialog("Communication and Site Functions"), "Site overview");
        // The overview dialog is kept in a static field of Application, so the wait is on that
        // field being set and the dialog showing.
        waitUntil(() -> Application.customizedOverviewDialog != null && Application.customizedOverviewDialog.isShowing());
        pressOpening(Application.customizedOverviewDialog, "Select");
        Dialog selection = waitForDialog("Select Parameters");
        // Index 0 takes the first JTree of the selection dialog, the tree of available parameters.
        JTree available = find(selection, JTree.class, 0);
        EventQueue.invokeAndWait(() -> {
            available.expandRow(0); // the group "Parameters"
            available.setSelectionRow(2); // its setpoint
            // the click that selected it
            available.dispatchEvent(new MouseEvent(available, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        });
        // " > " moves the chosen parameter across, and OK saves the choice to
        // CustomizedParameters.xml, which is searched for the setpoint's address.
        press(selection, " > ");
        press(selection, "OK");
        assertTrue(new String(Files.readAllBytes(ApplicationOfflineStartTest.work.resolve("Data/Sites/Demo/CustomizedParameters.xml")),
                StandardCharsets.ISO_8859_1).contains("ak2:address=\"ak2.0.2.1.value.RD-WD\""));

        JTable overview = find(Application.customizedOverviewDialog.getContentPane(), JTable.class);
        // The row appears and its column 4 fills only after the value has been read, hence the
        // poll for both one row and the formatted setpoint.
        waitUntil(() -> overview.getRowCount() == 1 && "4.00 °C".equals(overview.getValueAt(0, 4)));
        // its Trend box ticked, Trend draws its values over time
        EventQueue.invokeAndWait(() -> overview.setValueAt(Boolean.TRUE, 0, 0));
        pressOpening(Application.customizedOverviewDialog, "Trend");
        waitForDialog("Easy Trend");
        // Data set 1 of the Easy Trend fills in the background; the first point's Y must equal the
        // 4.0 that the overview showed.
        waitUntil(() -> {
            GraphDataSet setpoint = GraphManagerSM.instance().getGraphDataSetEasyTrend(1);
            return setpoint != null && setpoint.getCoordinates().size() > 0
                    && ((GraphCoordinate) setpoint.getCoordinates().get(0)).getDataY() == 4.0;
        });
        assertEquals("11:001 Parameters - Setpoint", GraphManagerSM.instance().getGraphDataSetEasyTrend(1).getName());
    }

    @Test(timeout = 60000)
    public void thePrintoutTakesTheSettingsFromTheSiteBackup() throws Exception {
        follow("LogonDialogCmd");
        Dialog siteFunctions = waitForDialog("Communication and Site Functions");
        // Print reads the last backup, so a backup of all devices on the site is run and confirmed
        // first.
        pressOpening(siteFunctions, "Backup");
        Dialog backup = waitForDialog("Backup all devices on site");
        pressOpening(backup, "Start");
        press(waitForDialog("Information"), "OK");
        press(backup, "Close");
        assertTrue(Files.exists(ApplicationOfflineStartTest.work.resolve("Data/Sites/Demo/Shipped/backup.bck")));

        pressOpening(siteFunctions, "Print");
        Dialog print = waitForDialog("Print settings from last backup");
        // Row 0 of the print dialog's list names the one device of the backup.
        assertEquals("11:001  080Z0123 / Ver 1-0x  Case 1", find(print, JList.class).getModel().getElementAt(0));
        press(print, "Close");
        press(siteFunctions, "Close");

        // what Print sends to the printer for that device
        String device = ApplicationOfflineStartTest.work.resolve("Data/Sites/Demo/Backup/11_001#080Z0123#Ver_1-0x#Case 1.bck").toString();
        // Both init and preparePrintableData return PRINTSUCCESS for the device's backup file;
        // only then is the print data read.
        assertEquals(PrintController.PRINTSUCCESS, new PrintUtilities(null).init(device));
        PrintController printout = new PrintController(device);
        assertEquals(PrintController.PRINTSUCCESS, printout.preparePrintableData());
        // The first section holds the parameters: row 1 gives the setpoint's text at column 0 and
        // its value with unit at column 1.
        PrintData parameters = printout.getAllPrintData()[0];
        assertEquals("Parameters", parameters.getHeader());
        assertEquals("Setpoint", parameters.getElementText(1, 0));
        assertEquals("4.0 °C", parameters.getElementText(1, 1));
        // it ends with the network list
        assertEquals("Network overview", Arrays.stream(printout.getAllPrintData()).filter(PrintData::isTableVisible)
                .reduce((before, last) -> last).get().getHeader());
    }

    @Test(timeout = 60000)
    public void updateGroupNamesRenamesTheCaseGroupAfterTheCaseName() throws Exception {
        // The helper returns the site functions dialog still open, so it is closed here.
        press(renameTheCase("Meat case"), "Close");
        // the groups the site overview offers
        assertTrue(CustomizedOverviewSelectionManager.getInstance().getAndInitializeDevices().get(0)
                .getVariableGroups().getGroupNames().contains("Meat case"));
    }

    @Test(timeout = 60000)
    public void theOverviewMovesAParameterToItsRenamedGroup() throws Exception {
        if (Application.customizedOverviewDialog != null) { // still open, maybe with its Easy Trend
            press(Application.customizedOverviewDialog, "Close");
            // The field returns to null when the dialog closes; waiting for that keeps the wait at
            // 293 from finding the old dialog.
            waitUntil(() -> Application.customizedOverviewDialog == null);
        }
        follow("LogonDialogCmd");
        Dialog siteFunctions = waitForDialog("Communication and Site Functions");
        pressOpening(siteFunctions, "Site overview");
        waitUntil(() -> Application.customizedOverviewDialog != null && Application.customizedOverviewDialog.isShowing());
        pressOpening(Application.customizedOverviewDialog, "Select");
        Dialog selection = waitForDialog("Select Parameters");
        JTree available = find(selection, JTree.class, 0);
        EventQueue.invokeAndWait(() -> {
            available.expandRow(1); // the case's group
            available.setSelectionRow(2); // its case name
            available.dispatchEvent(new MouseEvent(available, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        });
        press(selection, " > ");
        press(selection, "OK");
        // The overview is closed and gone before the rename, so that its reopening at 307 reads
        // the renamed group.
        press(Application.customizedOverviewDialog, "Close");
        waitUntil(() -> Application.customizedOverviewDialog == null);

        // the case gets a German name, and its group that name
        pressOpening(renameTheCase("Kühlregal"), "Site overview");
        waitUntil(() -> Application.customizedOverviewDialog != null && Application.customizedOverviewDialog.isShowing());
        // the site overview shows the case name in the renamed group
        assertTrue(new String(Files.readAllBytes(ApplicationOfflineStartTest.work.resolve("Data/Sites/Demo/CustomizedParameters.xml")),
                StandardCharsets.ISO_8859_1).contains("ak2:name=\"Kühlregal\""));
    }

    /** Names the case in Parameters and updates its group's name; the site functions stay open. */
    private static Dialog renameTheCase(String name) throws Exception {
        show("parameters");
        clickCell(7, 1);
        // enter types the name into the "Set value" dialog and confirms it with Ok.
        enter(waitForDialog("Set value"), name, "Ok");
        follow("LogonDialogCmd");
        Dialog siteFunctions = waitForDialog("Communication and Site Functions");
        pressOpening(siteFunctions, "Update");
        Dialog update = waitForDialog("Update group names");
        JTable controllers = find(update, JTable.class);
        // Ticks column 0 of the first controller row, on the event thread, so that Update acts on
        // that controller.
        EventQueue.invokeAndWait(() -> controllers.setValueAt(Boolean.TRUE, 0, 0));
        press(update, "Update");
        press(waitForDialog("Information"), "OK");
        // Column 5 of the row shows the result of the update for that controller.
        assertEquals("OK", controllers.getValueAt(0, 5));
        press(update, "Close");
        return siteFunctions;
    }
}
