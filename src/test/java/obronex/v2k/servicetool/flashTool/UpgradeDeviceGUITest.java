package obronex.v2k.servicetool.flashTool;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import obronex.ak2.dataAccessLayer.connections.SerialConnectionTest;
import obronex.servicetool.offlineConfiguration.ControllerStandIn;
import obronex.v2k.servicetool.application.ApplicationOfflineStartTest;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.PersistentData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The upgrade window as a user runs it for a controller without an application (no device answered
 * DirectConnection's request): the firmware file is chosen with "...", Start is confirmed, and the
 * window's timer follows the programming library until it shows the result. The library is the
 * stand-in of stubs/flash, built here with gcc into a copy of the working folder as start.sh builds
 * it. With the controller stand-in on a pseudo-terminal pair (socat), the setup dialog's upgrade
 * finds the device and offers its options for a file of its order number. Needs a display
 * (xvfb-run) and gcc.
 */
public class UpgradeDeviceGUITest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();


    @BeforeClass
    public static void buildTheProgrammingLibrary() throws Exception {
        // the settings, and the backup and description files of the controller stand-in
        ApplicationOfflineStartTest.copyWorkingFolder();
        File dir = ApplicationOfflineStartTest.work.toFile();
        String jdk = System.getProperty("java.home");
        // The JNI headers come from java.home; the library gets the name the program loads, in the
        // copied working folder.
        Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + jdk + "/include", "-I" + jdk + "/include/linux",
                "-o", new File(dir, "AKARM9ApplProgramBridge.dll").getPath(), "stubs/flash/AKARM9ApplProgramBridge.c",
                "-lpthread").inheritIO().start();
        // A failed build fails every test of the class here.
        assertEquals(0, gcc.waitFor());
    }

    @Before
    public void noDeviceAnswers() {
        // Set before each test, so every window takes the path with no device answering.
        DirectConnection.setApplicationLess(true);
    }

    @Test(timeout = 30000)
    public void programsTheChosenFileTo100Percent() throws Exception {
        // The name carries the order number; the content is 100000 zero bytes, gzip-compressed.
        File firmware = folder.newFile("080Z0123_1_06.tgz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(firmware))) {
            out.write(new byte[100000]);
        }
        Dialog window = chooseFile(firmware);
        start(window);
        waitForText(window, "Finished");
        assertEquals(100, find(window, JProgressBar.class).getValue());
        close(window);
    }

    @Test(timeout = 30000)
    public void reportsAFileGoneBeforeTheStart() throws Exception {
        File firmware = folder.newFile("080Z0123_1_07.tgz");
        Dialog window = chooseFile(firmware);
        // Deleted after the file checks enabled Start, so only the check at start can notice it.
        firmware.delete();
        start(window);
        waitForText(window, "File not found");
        // The bar never moved, as nothing was programmed.
        assertEquals(0, find(window, JProgressBar.class).getValue());
        close(window);
    }

    @Test(timeout = 60000)
    public void aDeviceOfTheFilesOrderNumberIsOfferedRestoreSettings() throws Exception {
        // The process id keeps the pseudo-terminal names of concurrent runs apart.
        File tool = new File(folder.getRoot(), "t" + ProcessHandle.current().pid());
        File controller = new File(folder.getRoot(), "c" + ProcessHandle.current().pid());
        Process socat = SerialConnectionTest.ptyPair(tool, controller);
        try {
            // RXTX only opens ports listed in this property.
            System.setProperty("gnu.io.rxtx.SerialPorts", tool + ":" + controller);
            ControllerStandIn standIn = new ControllerStandIn(
                    ApplicationOfflineStartTest.work.resolve("Data/Sites/Demo/Shipped/backup.bck").toFile(),
                    ApplicationOfflineStartTest.work.resolve("Data/cache/080Z0123/Ver 1-0x").toFile(), "");
            Thread line = new Thread(() -> standIn.serveSerial(controller.getPath()));
            // A daemon thread, so a serial loop that never returns does not keep the JVM running.
            line.setDaemon(true);
            line.start();

            // the setup dialog (ShowSetup) on the settings' port, and its "Upgrade device: Start"
            PersistentData.setStringValue("ComPort", tool.getPath(), true);
            Thread setup = new Thread(() -> ActionManager.instance().SetupDialog(0));
            setup.setDaemon(true);
            setup.start();
            Dialog setupDialog = waitForDialog("Service Tool configuration");
            ApplicationOfflineStartTest.press(setupDialog, "Start");
            Dialog window = waitForDialog("Service tool device update");
            choose(window, folder.newFile("080Z0123-01-1_0x.a37"));
            // Both buttons are enabled only after the device query has finished.
            while (!findButton(window, "Start").isEnabled() || !findButton(window, "...").isEnabled()) {
                Thread.sleep(100);
            }
            // the device's version: neither factory reset nor "Restore settings" greyed
            assertNull(find(window, JCheckBox.class, box -> !box.isEnabled()));
            // Closing the window the way its close button does, on the event thread, rather than
            // disposing it.
            EventQueue.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
            ApplicationOfflineStartTest.press(setupDialog, "Cancel");
        } finally {
            System.clearProperty("gnu.io.rxtx.SerialPorts");
            // In finally, so socat ends even when an assertion fails.
            socat.destroy();
        }
    }

    /** After a failed upgrade the backup is offered for saving; Cancel in the save dialog ends the choice. */
    @Test(timeout = 30000)
    public void cancellingTheBackupSaveEndsIt() throws Exception {
        // A static field the save dialog reads, so it is set before the dialog starts.
        UpgradeDeviceGUI.tmpBackupFilePath = folder.newFile("tmp.bck").getPath();
        Thread saving = new Thread(() -> UpgradeFileChooserDialog.getInstance(new Frame(), false));
        saving.setDaemon(true);
        saving.start();
        // no file name: what Cancel leaves
        ApplicationOfflineStartTest.choose((FileDialog) waitForDialog("Upgrade device file selection dialog"), new File(""));
        // At most 5 s; a thread still alive then means Cancel did not end the choice.
        saving.join(5000);
        assertFalse(saving.isAlive());
    }

    /** Opens the upgrade window (modal, so from its own thread) and chooses the file with "...". */
    private static Dialog chooseFile(File firmware) throws Exception {
        // The port path does not exist, so the window works without a device; its constructor
        // blocks while the window is open.
        Thread opening = new Thread(() -> new UpgradeDeviceGUI(new Frame(), "/tmp/no-port"));
        opening.setDaemon(true);
        opening.start();
        Dialog window = waitForDialog("Service tool device update");
        choose(window, firmware);
        return window;
    }

    /** "..." and what the file dialog's Open does with the chosen file. */
    private static void choose(Dialog window, File firmware) throws Exception {
        press(window, "...");
        ApplicationOfflineStartTest.choose((FileDialog) waitForDialog("Upgrade device file selection dialog"), firmware);
    }

    /** Start, once the file checks have enabled it, and Continue in the question that data will be lost. */
    private static void start(Dialog window) throws Exception {
        // No limit of its own; the test's timeout ends a Start that never gets enabled.
        while (!findButton(window, "Start").isEnabled()) {
            Thread.sleep(100);
        }
        press(window, "Start");
        press(waitForDialog("Info"), "Continue");
    }

    private static void waitForText(Dialog window, String text) throws InterruptedException {
        // The text area is read off the event thread on each poll, until it holds exactly the
        // expected text.
        while (!text.equals(find(window, JTextArea.class).getText())) {
            Thread.sleep(100);
        }
    }

    private static void close(Dialog window) throws Exception {
        EventQueue.invokeAndWait(window::dispose);
    }

    /** Presses the button on the event thread without waiting, as it may open a modal dialog. */
    private static void press(Container c, String text) {
        AbstractButton button = findButton(c, text);
        assertNotNull(text, button);
        // doClick on a button that opens a modal dialog would block the caller until the dialog is
        // closed.
        EventQueue.invokeLater(button::doClick);
    }

    private static AbstractButton findButton(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static <T> T find(Container c, Class<T> type) {
        return find(c, type, any -> true);
    }

    /**
     * Depth-first in component order: the first match wins, and null means none was found.
     */
    private static <T> T find(Container c, Class<T> type, Predicate<T> which) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && which.test(type.cast(child))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, which) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
