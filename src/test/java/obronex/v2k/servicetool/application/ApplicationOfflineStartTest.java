package obronex.v2k.servicetool.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.AbstractButton;

import launcher.OracleRuntime;
import obronex.servicetool.offlineConfiguration.ControllerStandIn;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettings;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The offline start as start.sh runs it and a user goes through it: the program starts through the
 * Oracle runtime launcher with the reg stand-in on the PATH (surefire's environment), says that it
 * restored the system path, shows the site list, where the user picks "Offline", chooses the
 * shipped backup in the file dialog, logs on as SUPV with 123 on the keypad and gets the main
 * window. Runs in a copy of workdir/ (the program writes into its working folder) with free ports
 * for the single-instance lock and the UDP control port, and needs a display (xvfb-run).
 */
public class ApplicationOfflineStartTest {

    /**
     * Shared by the other tests that reuse these start helpers.
     */
    public static Path work;

    @BeforeClass
    public static void copyWorkingFolder() throws Exception {
        Path shipped = Paths.get("workdir").toAbsolutePath();
        work = Files.createTempDirectory("workdir");
        // Files.walk gives each folder before its contents. Copying a folder creates it empty, so
        // the files after it have a place to go.
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, work.resolve(shipped.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The script has to succeed in the copy before the program starts there.
        assertEquals(0, new ProcessBuilder("bash", "make-zips.sh", work.toString()).inheritIO().start().waitFor());
        // Port 0 gives a free TCP port for the lock and a free UDP port for the control. Both
        // sockets close at the end of the try so that the program can bind them.
        try (ServerSocket lock = new ServerSocket(0); DatagramSocket control = new DatagramSocket(0);
                Writer config = new FileWriter(work.resolve("ConfigData.properties").toFile(), true)) {
            // Appended with a leading newline, so the keys start a line of their own even if the
            // file has no final newline.
            config.write("\nUDPPort_MLPI=" + lock.getLocalPort() + "\nUDPPort_WCTRL=" + control.getLocalPort() + "\n");
        }
        // The program resolves its working files through user.dir, so it now works in the copy.
        System.setProperty("user.dir", work.toString());
    }

    /**
     * The waits below loop without an end of their own, so this timeout is what ends a hung start.
     */
    @Test(timeout = 120000)
    public void offlineStartLogsOnAndShowsTheMainWindow() throws Exception {
        Frame main = startOfflineAndLogOn();
        assertEquals((int) viewSettings.width, main.getWidth());
        assertEquals((int) viewSettings.height, main.getHeight());
        assertTrue(main.getTitle().endsWith("Case 1"));
        assertNotNull(findComponent(main, PVTable.class));
    }

    /** Starts the program in the copied working folder and goes through to the main window. */
    public static Frame startOfflineAndLogOn() throws Exception {
        return startAndLogOn("Offline");
    }

    /** The same through the site of the site list with the name; offline, on the shipped backup. */
    static Frame startAndLogOn(String site) throws Exception {
        startToTheSiteList();
        // Enter connects the site the search field selected
        searchSite(site, KeyEvent.VK_ENTER);

        // what the file dialog's Open does with the chosen file
        if (site.equals("Offline")) {
            // Only the "Offline" site asks for a backup file.
            choose((FileDialog) waitForDialog("Select backup file"), work.resolve("Data/Sites/Demo/Shipped/backup.bck").toFile());
        }
        return logOnToTheMainWindow();
    }

    /**
     * Starts the controller stand-in, as the README starts it, on a free port of 127.0.0.1 with the
     * backups (each on the shipped controller's cache) and the link password 1234, points the site
     * "Demo IP" at it and goes through that site to the main window.
     */
    static Frame startOnTheStandIn(Path... backups) throws Exception {
        List<String> args = new ArrayList<String>();
        for (Path backup : backups) {
            args.add(backup.toString());
            args.add(work.resolve("Data/cache/080Z0123/Ver 1-0x").toString());
        }
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path site = work.resolve("PlantData1.properties");
        // The site's port changes only if the file holds exactly "TcpPort=1041". ISO-8859-1 in
        // both directions keeps every other byte unchanged.
        Files.write(site, new String(Files.readAllBytes(site), StandardCharsets.ISO_8859_1).replace("TcpPort=1041", "TcpPort=" + port)
                .getBytes(StandardCharsets.ISO_8859_1));
        args.addAll(Arrays.asList("--tcp", String.valueOf(port), "--password", "1234"));
        // This has to return for the log-on to go on.
        ControllerStandIn.main(args.toArray(new String[0]));
        return startAndLogOn("Demo IP");
    }

    /**
     * Types the name into the site list's search field, which selects the site's entry, and
     * releases the last key (Enter also connects the site), on the event thread without waiting.
     */
    static void searchSite(String name, int lastKey) {
        // invokeLater, not invokeAndWait, because Enter can open a modal dialog inside the
        // handler, and waiting would block until that dialog closed.
        EventQueue.invokeLater(() -> {
            PlantSettings.searchField.setText(name);
            // The key char is the key code cast to char; VK_ENTER gives '\n'.
            PlantSettings.searchField.dispatchEvent(new KeyEvent(PlantSettings.searchField, KeyEvent.KEY_RELEASED,
                    System.currentTimeMillis(), 0, lastKey, (char) lastKey));
        });
    }

    /** Logs on as SUPV with 123 on the keypad of the log-on dialog and gives the main window once it shows. */
    static Frame logOnToTheMainWindow() throws Exception {
        Dialog logOn = waitForDialog("Logon");
        for (String key : new String[] {"1", "2", "3", "OK"}) {
            press(logOn, key);
        }

        GUIWindowHandler windows = GUIWindowHandler.instance();
        // Waits until the window handler's current window is "main", exists and shows.
        while (!"main".equals(windows.getCurrentWindowName()) || windows.getCurrentWindow() == null
                || !((Window) windows.getCurrentWindow().getContainer()).isShowing()) {
            Thread.sleep(100);
        }
        return (Frame) windows.getCurrentWindow().getContainer();
    }

    /** Starts the program in the copied working folder and gives the site list it shows. */
    static Dialog startToTheSiteList() throws Exception {
        // A daemon thread, so the program does not outlive the tests. An exception ends only this
        // thread.
        Thread program = new Thread(() -> {
            try {
                OracleRuntime.main(new String[0]);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, "main");
        program.setDaemon(true);
        program.start();

        // the reg stand-in never holds the Windows install folder's path, so the code restores it
        press(waitForDialog("Info"), "Ok");
        return waitForDialog("Site selection");
    }

    /** The shipped backup of the copied working folder, given another device id (11265: a system manager). */
    static Path shippedBackupWithDeviceId(int id) throws Exception {
        Path backup = work.resolve("Data/Sites/Demo/Shipped/backup.bck");
        String text = new String(Files.readAllBytes(backup), StandardCharsets.ISO_8859_1);
        // This only changes a backup whose id is "0", and it rewrites the shared copy in place for
        // the tests after it.
        Files.write(backup, text.replace("ak2:deviceid=\"0\"", "ak2:deviceid=\"" + id + "\"").getBytes(StandardCharsets.ISO_8859_1));
        return backup;
    }

    /**
     * What the file dialog's Open does with the file, once GTK's dialog behind it (where Java
     * takes GTK's) shows: its peer holds its window just before it waits for the user. Hidden
     * before, GTK's dialog stays up and blocks the next ones.
     */
    public static void choose(FileDialog files, File file) throws Exception {
        Field peer = Component.class.getDeclaredField("peer");
        peer.setAccessible(true);
        Object gtk = peer.get(files);
        if (gtk.getClass().getSimpleName().equals("GtkFileDialogPeer")) {
            Field window = gtk.getClass().getDeclaredField("standaloneWindow");
            window.setAccessible(true);
            // standaloneWindow stays 0 until GTK's window exists.
            while (window.getLong(gtk) == 0) {
                Thread.sleep(100);
            }
        }
        EventQueue.invokeAndWait(() -> {
            files.setDirectory(file.getParent() + File.separator);
            files.setFile(file.getName());
            // Hiding the dialog returns from its show with the file set above as the choice.
            files.setVisible(false);
        });
    }

    /** Waits until a dialog with the title shows. */
    public static Dialog waitForDialog(String title) throws InterruptedException {
        Dialog shown;
        while ((shown = showingDialog(title)) == null) {
            Thread.sleep(100);
        }
        return shown;
    }

    /** The dialog with the title that shows, or null. */
    public static Dialog showingDialog(String title) {
        for (Window w : Window.getWindows()) {
            // The title has to match exactly. The first showing match wins.
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                return (Dialog) w;
            }
        }
        return null;
    }

    /** Presses the Swing or AWT button with the text, on the event thread. */
    public static void press(Container c, String text) throws Exception {
        Component button = findButton(c, text);
        assertNotNull(text, button);
        EventQueue.invokeAndWait(() -> {
            if (button instanceof AbstractButton) {
                ((AbstractButton) button).doClick();
            } else {
                button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ((Button) button).getActionCommand()));
            }
        });
    }

    static Component findButton(Container c, String text) {
        // Searches depth-first and returns the first match.
        for (Component child : c.getComponents()) {
            if ((child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
                    || (child instanceof Button && text.equals(((Button) child).getLabel()))) {
                return child;
            }
            if (child instanceof Container) {
                Component b = findButton((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static Component findComponent(Container c, Class<?> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return child;
            }
            if (child instanceof Container) {
                Component found = findComponent((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
