package obronex.v2k.servicetool.application;

import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.press;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.waitForDialog;
import static obronex.v2k.servicetool.application.ApplicationOfflineStartTest.work;
import static obronex.v2k.servicetool.application.JobDriver.follow;
import static obronex.v2k.servicetool.application.JobDriver.pressOpening;
import static obronex.v2k.servicetool.application.JobDriver.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import obronex.ak2.dataAccessLayer.connections.SerialConnection;
import obronex.ak2.dataAccessLayer.connections.SerialConnectionTest;
import obronex.ak2.dataAccessLayer.connections.SerialModemConnection;
import obronex.servicetool.offlineConfiguration.ControllerStandIn;
import obronex.v2k.servicetool.com.DnComManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Connecting a site by direct cable and by modem: the controller stand-in answers, as the README
 * starts it, on its ends of two pseudo-terminal pairs (socat), one for the direct cable (--serial),
 * one behind a modem (--modem); the tool's ends are the ComPort of the settings (the "Direct"
 * entry of the site list) and of the site "Demo modem". The program starts on "Direct"; the modem
 * site is connected after the program's own Disconnect, as a user goes from one site to another.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SerialSiteJobsTest {

    private static Process direct;
    private static Process modem;

    @BeforeClass
    public static void startTheStandInOnItsLines() throws Exception {
        ApplicationOfflineStartTest.copyWorkingFolder();
        // The process id keeps port names of concurrent runs apart.
        long pid = ProcessHandle.current().pid();
        File tool = work.resolve("t" + pid).toFile();
        File controller = work.resolve("c" + pid).toFile();
        File dialling = work.resolve("m" + pid).toFile();
        File answering = work.resolve("a" + pid).toFile();
        // Each pair is a running process, ended in endTheLines.
        direct = SerialConnectionTest.ptyPair(tool, controller);
        modem = SerialConnectionTest.ptyPair(dialling, answering);
        // Both settings files must name their ports before the program starts in a_.
        setComPort(work.resolve("ConfigData.properties"), tool);
        setComPort(work.resolve("PlantData3.properties"), dialling);
        // the serial library lists only the ports it is told of (as start.sh tells it)
        System.setProperty("gnu.io.rxtx.SerialPorts", tool + ":" + controller + ":" + dialling + ":" + answering);
        ControllerStandIn.main(new String[] {work.resolve("Data/Sites/Demo/Shipped/backup.bck").toString(),
            work.resolve("Data/cache/080Z0123/Ver 1-0x").toString(), "--serial", controller.getPath(),
            "--modem", answering.getPath(), "--password", "1234"});
    }

    /** Points the ComPort of the settings file at the port. */
    private static void setComPort(Path settings, File port) throws Exception {
        String text = new String(Files.readAllBytes(settings), StandardCharsets.ISO_8859_1);
        // Only the first ComPort line after a line break is replaced, and only up to the end of
        // that line.
        Files.write(settings, text.replaceFirst("\nComPort=.*", "\nComPort=" + port).getBytes(StandardCharsets.ISO_8859_1));
    }

    @AfterClass
    public static void endTheLines() {
        // Ending the processes takes the pseudo-terminals down.
        direct.destroy();
        modem.destroy();
    }

    /** "Direct" connects on the settings' port without a modem, logs on and reads the controller. */
    @Test(timeout = 120000)
    public void a_theDirectSiteLogsOnOverTheCable() throws Exception {
        ApplicationOfflineStartTest.startAndLogOn("Direct");
        // Exactly SerialConnection; a subclass would fail.
        assertEquals(SerialConnection.class, DnComManager.instance().getCom().getClass());
        assertEquals("4", read("ak2.0.2.1.value.RD-WD"));
    }

    /**
     * After "Disconnect" in the communication functions the site list shows again; "Demo modem"
     * found by its name and connected dials the controller on its port, logs on and reads it.
     */
    @Test(timeout = 120000)
    public void b_theModemSiteLogsOnAfterTheDisconnect() throws Exception {
        follow("LogonDialogCmd");
        press(waitForDialog("Communication Functions"), "Disconnect");
        Dialog sites = waitForDialog("Site selection");
        ApplicationOfflineStartTest.searchSite("Demo modem", KeyEvent.VK_M);
        pressOpening(sites, "Connect");
        ApplicationOfflineStartTest.logOnToTheMainWindow();
        assertTrue(DnComManager.instance().getCom() instanceof SerialModemConnection);
        assertEquals("4", read("ak2.0.2.1.value.RD-WD"));
    }
}
