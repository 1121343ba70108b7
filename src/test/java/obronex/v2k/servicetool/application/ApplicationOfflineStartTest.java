package obronex.v2k.servicetool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.GUIParserThread;
import obronex.v2k.servicetool.util.PlantData;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of Application with the offline site of the shipped working folder, as the site list's
 * "Offline" entry runs it: the backup is loaded, the views are built from the controller's cache and
 * the log-on dialog is shown. Runs in a copy of workdir/ (the program writes into its working
 * folder) and needs a display (xvfb-run).
 */
public class ApplicationOfflineStartTest {

    private static Path work;

    @BeforeClass
    public static void copyWorkingFolder() throws Exception {
        Path shipped = Paths.get("workdir").toAbsolutePath();
        work = Files.createTempDirectory("workdir");
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, work.resolve(shipped.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        assertEquals(0, new ProcessBuilder("bash", "make-zips.sh", work.toString()).inheritIO().start().waitFor());
        System.setProperty("user.dir", work.toString());
    }

    @Test(timeout = 120000)
    public void offlineSiteShowsLogOnAndBuildsTheMainWindow() throws Exception {
        Application app = Application.instance();
        // what PlantSettings.dialAction and offlineAction do for the "Offline" entry
        PersistentData.setBackupFilePath(work.resolve("Data/Sites/Demo/Backup/backup.bck").toString());
        app.ModemEnabled = false;
        app.OfflineEnabled = true;
        PlantData.setPlantIndex(0);
        DnComManager.instance().connect();
        assertTrue(DnBomManager.instance().connectDevice(DnDid.getCurrentDid()));

        Thread start = new Thread(app::start, "Connect");
        start.start();
        Dialog logOn = waitForDialog("Logon");
        assertTrue(new File(work.toFile(), "Data/Views/parameters.xml").isFile());
        GUIParserThread.instance(app.getGUIParser()).waitForMainWindow();
        assertNotNull(GUIWindowHandler.instance().getWindow("main"));
        EventQueue.invokeAndWait(() -> findButton(logOn, "Cancel").doClick());
        start.join();
    }

    private static Dialog waitForDialog(String title) throws InterruptedException {
        while (true) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    assertEquals(title, ((Dialog) w).getTitle());
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
    }

    private static AbstractButton findButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
