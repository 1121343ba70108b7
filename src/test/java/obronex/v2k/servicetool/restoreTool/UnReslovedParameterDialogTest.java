package obronex.v2k.servicetool.restoreTool;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static org.junit.Assert.assertTrue;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.com.DnDid;

import org.jdom.JDOMException;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialog a restore shows for the parameters of a backup that the controller's new version could
 * not take over: their values are chosen in it and written to the new backup file on OK. Needs a
 * display (xvfb-run).
 */
public class UnReslovedParameterDialogTest {

    private static final String ADDRESS = "ak2.0.5.1.value.RD-WD";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Frame frame = new Frame();

    @After
    public void dispose() {
        frame.dispose();
    }

    /** A backup file that is not well-formed XML is reported to the restore instead of offering a dialog whose OK fails. */
    @Test(timeout = 20000, expected = JDOMException.class)
    public void aMalformedBackupFileIsReportedToTheRestore() throws Exception {
        new UnReslovedParameterDialog(frame, backup("<VAR").getPath(), folder.getRoot().getPath(), new HashMap<String, Integer>(), new DnDid(0, 0), table());
    }

    /** A boolean parameter takes "true" when it is chosen, and OK writes it to the backup file as 1. */
    @Test(timeout = 60000)
    public void aBooleanParameterTakesTheValueChosen() throws Exception {
        File backup = backup("<VAR ak2:storagetype=\"8\" ak2:address=\"" + ADDRESS + "\" value=\"0\"/>");
        Map<String, Integer> storageTypes = new HashMap<String, Integer>();
        storageTypes.put("5.1", 8);
        UnresolvedParameter.Tablemodel table = table();
        DnBomManager.instance().clear();
        UnReslovedParameterDialog.restoreControllerVersion = "080Z0123\\Ver 1-0x"; // names the list file OK stores
        new Thread(() -> {
            try {
                new UnReslovedParameterDialog(frame, backup.getPath(), folder.getRoot().getPath(), storageTypes, new DnDid(0, 0), table);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        Dialog dialog = waitForDialog("Unresolved Parameter");

        // a press on the parameter's value in the table
        JTable values = find(dialog, JTable.class);
        EventQueue.invokeLater(() -> {
            Rectangle cell = values.getCellRect(0, 2, true);
            values.dispatchEvent(new MouseEvent(values, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        Dialog choice = waitForDialog("Set value");
        EventQueue.invokeAndWait(() -> find(choice, Choice.class).select("true"));
        press(choice, "Ok");

        // OK writes the file, then reports where it stored the list of the parameters
        AbstractButton ok = find(dialog, AbstractButton.class, "OK");
        EventQueue.invokeLater(ok::doClick);
        press(waitForDialog("Info"), "OK");
        String written = new String(Files.readAllBytes(backup.toPath()), "ISO-8859-1");
        assertTrue(written, written.contains("value=\"1\""));
    }

    private static <T> T find(Container c, Class<T> type) {
        return find(c, type, null);
    }

    /** The first component of the type inside the container, a button with the text if one is given. */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())) ? type.cast(child)
                    : child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private File backup(String vars) throws Exception {
        File backup = folder.newFile("backup.bck");
        Files.write(backup.toPath(), ("<?xml version=\"1.0\"?><deftype xmlns:ak2=\"http://www.vendor.example/v2k/dtd/devicesceens.dtd\">"
                + vars + "</deftype>").getBytes("ISO-8859-1"));
        return backup;
    }

    /** The table of one group with the parameter at ADDRESS, value 0. */
    private static UnresolvedParameter.Tablemodel table() throws Exception {
        PviewGroupField group = new PviewGroupField();
        group.setHeader_1("Light");
        group.createInputFields(1);
        PviewInputFields parameter = group.inputFields.get(0);
        parameter.setVar_name("Light on");
        parameter.setAk2Address(ADDRESS);
        parameter.setAk2type(null); // an input of the view without a type attribute
        parameter.setValue("0");
        UnresolvedParameter.Tablemodel table = new UnresolvedParameter().new Tablemodel();
        table.addPivewInputfieldElement(group);
        return table;
    }
}
