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
import static obronex.v2k.servicetool.application.JobDriver.find;
import static obronex.v2k.servicetool.application.JobDriver.follow;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.showing;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;

import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartModeSelector;
import obronex.v2k.servicetool.widgets.Chart.GraphCoordinate;
import obronex.v2k.servicetool.widgets.Chart.GraphDataSet;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerTrendTimer;
import obronex.v2k.servicetool.widgets.DeviceList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;
import obronex.v2k.servicetool.widgets.GUIElements.DnProbeCheckListItem;
import obronex.v2k.servicetool.widgets.backup_restore.BooleanBackupRestoretDialog;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.ValueAxis;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import pv.awt.PVTable;

/**
 * The jobs that need a second controller on the network, from the program's start on the site
 * "Demo IP": the controller stand-in serves, as the README starts it, the shipped backup as the
 * system manager 11:001 ("Case 1") and the shipped second backup, 11:002 ("Case B"). The jump
 * sees Case B's own values before the copy gives it those of Case 1. The classic chart of Case 1's
 * log probe runs first, on the controller the program started on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ControllerNetworkJobsTest {

    @BeforeClass
    public static void startOnTheStandInsNetwork() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        // The second controller's backup is taken from the same folder as the first's, under the
        // name "backup2.bck".
        Path backup = ApplicationOfflineStartTest.shippedBackupWithDeviceId(11265);
        ApplicationOfflineStartTest.startOnTheStandIn(backup, backup.resolveSibling("backup2.bck"));
    }

    /**
     * Opening "Charts" reads the probe's log once, so its history export lists each sample once;
     * in trend mode its export lists the probe and its samples, and the trend stops when the
     * chart is left.
     */
    @Test(timeout = 120000)
    public void theClassicChartExportsItsProbeAndStopsItsTrendWhenLeft() throws Exception {
        show("charts");
        // the window's showing, which starts the chart's load, ends on the event thread
        EventQueue.invokeAndWait(() -> { });
        GraphManager charts = GraphManager.instance();
        GraphDataSet probe = charts.getGraphDataSet("Log probe 1");
        // Exporting before the queue is empty and the log is read could miss samples; one
        // coordinate at least shows the log arrived.
        waitUntil(() -> DnBomCommandManager.instance().empty() && !charts.isLoadingProbes() && probe.getCoordinates().size() > 0);
        assertTrue(charts.exportAKMHistory(work.resolve("Export").toString(), "history.csv", '.'));
        List<String> samples = samples("history.csv");
        // A sample listed twice would make the set smaller than the list.
        assertEquals(new HashSet<String>(samples).size(), samples.size());
        // and each sample the chart draws, the first too
        assertEquals(probe.getCoordinates().size(), samples.size());
        // the chart draws them once too
        HashSet<Long> times = new HashSet<Long>();
        for (Object point : probe.getCoordinates()) {
            // add returns false for a time already seen, so a sample drawn twice fails here.
            assertTrue(times.add(((GraphCoordinate) point).getTimeStamp().getLocalWinterTimeInSeconds()));
        }

        // the selector's trend button, its first
        pressOnceDrawn(find(current(), ChartModeSelector.class), "m_rectTrend");
        // More than one point: the trend has added to what the log gave.
        waitUntil(() -> charts.getTrendDataObjects().size() > 0 && probe.getCoordinates().size() > 1);
        // Counted before the export, since the trend keeps adding points while it runs.
        int drawn = probe.getCoordinates().size();
        assertTrue(charts.exportAKMTrend(work.resolve("Export").toString(), "trend.csv", '.'));
        // each point the chart draws, the last too
        int exported = samples("trend.csv").size();
        // The export falls between the count before it and the count after it.
        assertTrue(drawn + " points, " + exported + " exported", drawn <= exported && exported <= probe.getCoordinates().size());

        show("main");
        // Every trend timer still running is joined for up to 5 s; one still alive after that
        // fails the test.
        for (Thread timer : Thread.getAllStackTraces().keySet()) {
            if (timer instanceof GraphManagerTrendTimer) {
                timer.join(5000);
                assertFalse(timer.isAlive());
            }
        }
    }

    /** A zoom of the classic chart's time axis becomes the interval the chart shows. */
    @Test(timeout = 120000)
    public void theClassicChartZoomsItsTimeAxis() throws Exception {
        show("charts");
        EventQueue.invokeAndWait(() -> { });
        GraphManager charts = GraphManager.instance();
        waitUntil(() -> DnBomCommandManager.instance().empty() && !charts.isLoadingProbes());
        // A second flush, for the redraw the finished load queues.
        EventQueue.invokeAndWait(() -> { });
        ValueAxis time = find(current(), ChartPanel.class).getChart().getXYPlot().getDomainAxis();
        // Axis values are milliseconds, so this is 10 minutes past the shown start; for a lower
        // bound of 1,000,000 the start is 1,600,000 and the interval starts at 1600 s.
        long start = (long) time.getLowerBound() + 600000;
        // The check right after needs the range change to have reached the chart's start inside
        // this call.
        EventQueue.invokeAndWait(() -> time.setRange(start, time.getUpperBound()));
        assertEquals(start / 1000, charts.getStartShownInterval().getLocalWinterTimeInSeconds());
        // The load the zoom starts is waited for, so no load is left running when the test ends.
        waitUntil(() -> DnBomCommandManager.instance().empty() && !charts.isLoadingProbes());
    }

    /**
     * Presses a button of a chart's selector, at its corner, once the selector has drawn it, as a
     * user presses what shows: its drawing gives the button's area (the field named) the size of
     * its image, which is not known before.
     */
    private static void pressOnceDrawn(ChartModeSelector selector, String area) throws Exception {
        Field field = ChartModeSelector.class.getDeclaredField(area);
        field.setAccessible(true);
        Rectangle button = (Rectangle) field.get(selector);
        // Relies on the drawing setting the width of this same Rectangle; a new Rectangle put in
        // the field would never be seen here.
        waitUntil(() -> button.width > 0);
        // Posted and not waited on: a press that opens a modal dialog would block invokeAndWait
        // until the dialog closed.
        EventQueue.invokeLater(() -> selector.dispatchEvent(new MouseEvent(selector, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, button.x, button.y, 1, false)));
    }

    /** The sample rows of an export of the chart, whose probe it lists first. */
    private static List<String> samples(String export) throws Exception {
        // ISO-8859-1 reads any byte without a decoding error.
        List<String> lines = Files.readAllLines(work.resolve("Export").resolve(export), StandardCharsets.ISO_8859_1);
        // The fifth line names the probe "[01]"; a file with fewer than five lines fails here with
        // an exception.
        assertTrue(lines.get(4).startsWith("[01];"));
        // Keeps only rows that start with a four-digit year and a dash.
        lines.removeIf(line -> !line.matches("\\d{4}-.*"));
        return lines;
    }

    /**
     * By name order this runs before the copy test, so Case B still has its own setpoint, 6.
     */
    @Test(timeout = 120000)
    public void theDeviceListJumpsToTheOtherControllerAndBack() throws Exception {
        jump("11:002 Case B");
        // its own setpoint, from its backup
        assertEquals("6", read("ak2.0.2.1.value.RD-WD"));
        jump("11:001 Case 1");
        assertEquals("4", read("ak2.0.2.1.value.RD-WD"));
    }

    /**
     * The boolean logic's setpoint input, restored from a boolean logic backup to read Case B's
     * setpoint (device 2 of the network), still reads it after its refresh rate is changed in the
     * editor, once Case B has been visited (which loads its parameters).
     */
    @Test(timeout = 120000)
    public void theInputOfTheOtherControllerKeepsItsDeviceWhenItsRefreshRateIsChanged() throws Exception {
        // Case B is visited first so that its parameters are loaded, then the restore is done from
        // Case 1.
        jump("11:002 Case B");
        jump("11:001 Case 1");
        Path logic = work.resolve("Data/Sites/Demo/Shipped/booleanlogic.xml");
        Path backup = work.resolve("remoteinput.bck");
        // Only the first booleandid changes, from 0 to 2; ISO-8859-1 both ways keeps every other
        // byte as it was.
        Files.write(backup, new String(Files.readAllBytes(logic), StandardCharsets.ISO_8859_1)
                .replaceFirst("ak2:booleandid=\"0\"", "ak2:booleandid=\"2\"").getBytes(StandardCharsets.ISO_8859_1));
        show("main");
        follow("BoolBackupRestoreDialogCmd");
        Dialog restore = showing(BooleanBackupRestoretDialog.class);
        click(button(restore, "Restore"));
        choose((FileDialog) waitForDialog("BoolRestore"), backup.toFile());
        press(waitForDialog("Info"), "Ok");
        closeOnceDone(restore);

        show("booleanlogic");
        BLBase base = ApplicationDeviceAccess.getActiveDevice().getBooleanLogic();
        waitUntil(() -> base.isUpToDate());
        // the grid shows with its first cell, the input, selected; its row 5 is the refresh rate
        JTable properties = find(current(), JTable.class);
        waitUntil(() -> properties.getRowCount() > 5);
        EventQueue.invokeAndWait(() -> properties.setValueAt("20", 5, 1));
        waitUntil(() -> new String(Files.readAllBytes(logic), StandardCharsets.ISO_8859_1).contains("ak2:booleanrefresh=\"20\""));
        assertTrue(new String(Files.readAllBytes(logic), StandardCharsets.ISO_8859_1).contains("ak2:booleandid=\"2\""));
    }

    /**
     * Each chart on its own graph manager, with a log group of the setpoint: the probe charts after
     * the classic chart paint their rows' colour line, the log graph after them draws, the probe
     * charts after the log graph take a line off when its row is clicked, and the classic chart's
     * Print after the log graph opens one print dialog and ends, all without an exception in the
     * program's log.
     */
    @Test(timeout = 120000)
    public void theProbeChartsTheLogGraphAndTheClassicChartsPrintThrowNothing() throws Exception {
        // what the program's handler of uncaught exceptions logs
        List<Throwable> thrown = new ArrayList<Throwable>();
        // Every record still passes, since add returns true; SEVERE ones only have their exception
        // collected, a null one too.
        Logger.getLogger("Main").setFilter(record -> record.getLevel() != Level.SEVERE || thrown.add(record.getThrown()));
        // "Log groups" -> New: the setpoint, started
        show("logs");
        pressOpening(current(), "New");
        Dialog setup = waitForDialog("Log Group Setup");
        JTree parameters = find(setup, JTree.class);
        JComboBox<?> mode = find(setup, JComboBox.class, 2);
        EventQueue.invokeAndWait(() -> {
            parameters.expandRow(0);
            parameters.setSelectionRow(2); // Parameters, Setpoint
        });
        press(setup, " > ");
        EventQueue.invokeAndWait(() -> {
            mode.setSelectedIndex(1); // Started
            // Fires what closing the popup fires, as a user's choice does.
            mode.firePopupMenuWillBecomeInvisible();
        });
        press(setup, "OK");

        show("charts");
        show("probecharts");
        // the row once it is laid out
        waitUntil(() -> find(current(), DnProbeCheckListItem.class) != null && find(current(), DnProbeCheckListItem.class).getWidth() > 0);
        DnProbeCheckListItem row = find(current(), DnProbeCheckListItem.class);
        BufferedImage painted = new BufferedImage(row.getWidth(), row.getHeight(), BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> row.paint(painted.getGraphics()));
        assertEquals(GraphManagerSM.instance().getColorForDataset(row.getDataText()),
                new Color(painted.getRGB(row.getWidth() - row.getX() - 45, row.getHeight() / 2)));

        show("main");
        clickCell(11, 0); // Log graph
        Dialog graph = waitForDialog("Log Graph");
        waitUntil(() -> DnBomCommandManager.instance().empty() && !GraphManagerSM.instance().isLoadingProbes());
        press(graph, "Close");

        // the probe charts again: a click on the row takes its line off the chart
        show("probecharts");
        // the showing ends on the event thread with the chart's load, which clears the chart first
        EventQueue.invokeAndWait(() -> { });
        ChartPanel chart = find(current(), ChartPanel.class);
        // The setpoint's line, once the load has filled the chart again.
        waitUntil(() -> chart.getChart().getXYPlot().getSeriesCount() == 1);
        DnProbeCheckListItem shown = find(current(), DnProbeCheckListItem.class);
        EventQueue.invokeAndWait(() -> {
            shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 1, 1, 0, false));
            shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
        });
        assertEquals(0, chart.getChart().getXYPlot().getSeriesCount());

        show("charts");
        // the window's showing, which starts the chart's load, ends on the event thread; then the chart draws
        EventQueue.invokeAndWait(() -> { });
        waitUntil(() -> DnBomCommandManager.instance().empty() && !GraphManager.instance().isLoadingProbes());
        // the selector's export button, its third, and "Printer"
        pressOnceDrawn(find(current(), ChartModeSelector.class), "m_rectExport");
        click(button(waitForDialog("Export"), "Printer"));
        // Java's print dialog finds no print service here
        press(waitForDialog("Message"), "OK");
        // Lets a second message, if one comes, show before the check.
        EventQueue.invokeAndWait(() -> { });
        // one Print, one print dialog: the Charts view the log graph dropped prints no more
        assertNull(ApplicationOfflineStartTest.showingDialog("Message"));
        // Removed before the check, so a failing check does not leave the logger filtered.
        Logger.getLogger("Main").setFilter(null);
        // Compared with an empty list so that a failure shows what was thrown.
        assertEquals(new ArrayList<Throwable>(), thrown);
    }

    /**
     * By name order this runs after the jump test, which read Case B's own setpoint.
     */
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
        // Only one device to copy to, the other controller.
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
        // 5 is 0b00101: boxes 0 and 2 are ticked.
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
            // Each box is read before it is set; for -1 every bit is 1, so all boxes are ticked
            // but Cancel drops that.
            shown |= find(change, DnCheckBox.class, i).getSelected() ? 1 << i : 0;
            find(change, DnCheckBox.class, i).setSelected((group >> i & 1) != 0);
        }
        press(change, group == -1 ? "Cancel" : "OK");
        return shown;
    }

    private static Dialog openChange() throws Exception {
        show("ipnetwork");
        PVTable list = find(current(), PVTable.class);
        // the list is built once a row shows selected (the building ends by selecting the connected controller)
        waitUntil(() -> "11:002".equals(list.getCellText(1, 2)) && list.getSelectedRow() != -1);
        EventQueue.invokeAndWait(() -> list.setSelectedRow(1));
        click(button(current(), "Change"));
        return waitForDialog("Controller Net overview");
    }

    /** Picks the controller in the device list, as closing its popup on it does, up to its main window. */
    private static void jump(String controller) throws Exception {
        show("devices");
        DeviceList devices = find(current(), DeviceList.class);
        // Posted and not waited on: the wait below decides when the switch is over.
        EventQueue.invokeLater(() -> {
            devices.setSelectedItem(controller);
            devices.switchDevice();
        });
        // Over once "main" is the current window, showing and titled with the controller picked.
        waitUntil(() -> GUIWindowHandler.instance().getCurrentWindow() != null && "main".equals(GUIWindowHandler.instance().getCurrentWindowName())
                && current().isShowing() && controller.equals(current().getTitle()));
    }
}
