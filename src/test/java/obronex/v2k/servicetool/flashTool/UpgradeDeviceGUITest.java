package obronex.v2k.servicetool.flashTool;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.Predicate;
import java.util.zip.GZIPOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;


import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The upgrade window as a user runs it for a controller without an application (no device answered
 * DirectConnection's request): the firmware file is chosen with "...", Start is confirmed, and the
 * window's timer follows the programming library until it shows the result. The library is the
 * stand-in of stubs/flash, built here with gcc into the working folder as start.sh builds it.
 * Needs a display (xvfb-run) and gcc.
 */
public class UpgradeDeviceGUITest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();


    @BeforeClass
    public static void buildTheProgrammingLibrary() throws Exception {
        File dir = folder.getRoot();
        String jdk = System.getProperty("java.home");
        Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + jdk + "/include", "-I" + jdk + "/include/linux",
                "-o", new File(dir, "AKARM9ApplProgramBridge.dll").getPath(), "stubs/flash/AKARM9ApplProgramBridge.c",
                "-lpthread").inheritIO().start();
        assertEquals(0, gcc.waitFor());
        // the bridge loads the library from the working folder; the chosen folder is stored in its settings
        System.setProperty("user.dir", dir.getPath());
        new File(dir, "ConfigData.properties").createNewFile();
        DirectConnection.setApplicationLess(true);
    }

    @Test(timeout = 30000)
    public void programsTheChosenFileTo100Percent() throws Exception {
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
        firmware.delete();
        start(window);
        waitForText(window, "File not found");
        assertEquals(0, find(window, JProgressBar.class).getValue());
        close(window);
    }

    /** Opens the upgrade window (modal, so from its own thread) and chooses the file with "...". */
    private static Dialog chooseFile(File firmware) throws Exception {
        Thread opening = new Thread(() -> new UpgradeDeviceGUI(new Frame(), "/tmp/no-port"));
        opening.setDaemon(true);
        opening.start();
        Dialog window = waitForDialog("Service tool device update");
        press(window, "...");
        // what the file dialog's Open does with the chosen file
        FileDialog files = (FileDialog) waitForDialog("Upgrade device file selection dialog");
        EventQueue.invokeAndWait(() -> {
            files.setDirectory(firmware.getParent() + File.separator);
            files.setFile(firmware.getName());
            files.setVisible(false);
        });
        return window;
    }

    /** Start, once the file checks have enabled it, and Continue in the question that data will be lost. */
    private static void start(Dialog window) throws Exception {
        while (!findButton(window, "Start").isEnabled()) {
            Thread.sleep(100);
        }
        press(window, "Start");
        press(waitForDialog("Info"), "Continue");
    }

    private static void waitForText(Dialog window, String text) throws InterruptedException {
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
        EventQueue.invokeLater(button::doClick);
    }

    private static AbstractButton findButton(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static <T> T find(Container c, Class<T> type) {
        return find(c, type, any -> true);
    }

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
