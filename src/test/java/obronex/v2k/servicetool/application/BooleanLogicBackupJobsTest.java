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
import static obronex.v2k.servicetool.application.JobDriver.follow;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static obronex.v2k.servicetool.application.JobDriver.show;
import static obronex.v2k.servicetool.application.JobDriver.showing;
import static obronex.v2k.servicetool.application.JobDriver.waitUntil;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.widgets.backup_restore.BooleanBackupRestoretDialog;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The boolean logic backup and restore ("Boolean logic backup" in the main menu), from the
 * program's start on the site "Demo IP", with the controller stand-in serving the shipped backup
 * and its boolean logic: a backup, a change in the boolean logic editor and the restore of the
 * backup; and the restore of a file that is not XML, which the program reports as catastrophic and
 * recovers from as from a lost link. The bad file runs last: it ends the session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BooleanLogicBackupJobsTest {

    @BeforeClass
    public static void startOnTheStandIn() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        // the shipped backup, with its boolean logic beside it
        ApplicationOfflineStartTest.startOnTheStandIn(work.resolve("Data/Sites/Demo/Shipped/backup.bck"));
    }

    /** A backup holds the name typed for the setpoint's input, "T\u00fcr & Tor", as the restore reads it back. */
    @Test(timeout = 120000)
    public void aBackupKeepsAnInputsNameAsTyped() throws Exception {
        show("booleanlogic");
        // the grid shows with its first cell, the setpoint's input, selected: block, object, name, ...
        JTable properties = find(current(), JTable.class);
        waitUntil(() -> properties.getRowCount() > 2);
        EventQueue.invokeAndWait(() -> {
            properties.editCellAt(2, 1);
            ((JTextField) properties.getEditorComponent()).setText("T\u00fcr & Tor");
            properties.getCellEditor().stopCellEditing();
        });
        show("main");
        File backup = work.resolve("names.bck").toFile();
        backupOrRestore("Backup", backup);
        Element input = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(
                new StringReader(GUIPreParser.instance().readFile(backup.getPath())))).getElementsByTagName("PROPM").item(0);
        assertEquals("T\u00fcr & Tor", input.getAttribute("ak2:booleanname"));
    }

    /** The restore of a backup brings back the cell the editor deleted after it: the setpoint's input, the grid's first cell. */
    @Test(timeout = 120000)
    public void aRestoreBringsBackTheCellDeletedAfterTheBackup() throws Exception {
        File backup = work.resolve("boolbackup.bck").toFile();
        backupOrRestore("Backup", backup);

        show("booleanlogic");
        BLBase logic = ApplicationDeviceAccess.getActiveDevice().getBooleanLogic();
        // the grid shows with its first cell selected
        Component delete = ApplicationOfflineStartTest.findButton(current(), "Delete");
        waitUntil(() -> delete.isEnabled());
        press(current(), "Delete");
        assertEquals(BLBlockType.EMPTY, logic.getGrid(1).getCell(0, 0).getBlockType());

        show("main");
        backupOrRestore("Restore", backup);
        // the editor reads the boolean logic anew
        show("booleanlogic");
        waitUntil(() -> logic.isUpToDate());
        assertEquals(BLBlockType.INPUT_MEASUREMENT_VALUE, logic.getGrid(1).getCell(0, 0).getBlockType());
    }

    /**
     * The restore of a one-line text file: "Catastrophic", then the program's restart: the site
     * list, the site connected again, the log-on, and a main window whose parameters are written
     * and whose controller clock dialog opens.
     */
    @Test(timeout = 120000)
    public void theRestoreOfAFileThatIsNotXmlEndsInTheReconnectedSession() throws Exception {
        Path notXml = Files.write(work.resolve("notxml.bck"), "a line of text\n".getBytes());
        show("main");
        follow("BoolBackupRestoreDialogCmd");
        click(button(showing(BooleanBackupRestoretDialog.class), "Restore"));
        choose((FileDialog) waitForDialog("BoolRestore"), notXml.toFile());
        press(waitForDialog("Catastrophic"), "Ok");

        Dialog sites = waitForDialog("Site selection");
        ApplicationOfflineStartTest.searchSite("Demo IP", KeyEvent.VK_P);
        pressOpening(sites, "Connect");
        ApplicationOfflineStartTest.logOnToTheMainWindow();

        show("parameters");
        clickCell(1, 1);
        enter(waitForDialog("Set value"), "5.5", "OK");
        waitUntil(() -> "5.5".equals(read("ak2.0.2.1.value.RD-WD")));
        clickCell(3, 1);
        press(waitForDialog("Time settings"), "Cancel");
    }

    /**
     * Presses Backup or Restore in the "Boolean logic backup" dialog, chooses the file, confirms
     * the report and closes the dialog once its work is done.
     */
    private static void backupOrRestore(String action, File file) throws Exception {
        follow("BoolBackupRestoreDialogCmd");
        Dialog dialog = showing(BooleanBackupRestoretDialog.class);
        click(button(dialog, action));
        choose((FileDialog) waitForDialog("Bool" + action), file);
        press(waitForDialog("Info"), "Ok");
        closeOnceDone(dialog);
    }
}
