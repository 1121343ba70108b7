package obronex.v2k.servicetool.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obronex.servicetool.offlineConfiguration.ControllerStandIn;
import obronex.servicetool.offlineConfiguration.OnlineSiteTest;
import obronex.v2k.servicetool.application.ApplicationOfflineStartTest;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.util.PlantData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's own requests (DnRacImpl) to the controller stand-in on 127.0.0.1, over the link
 * DnComManager.connectInner builds for a TCP/IP site (TcpWrapperConnection, DnipTcpProtocol,
 * CommunicationManager; connected as in OnlineSiteTest). DnComManager.connect itself reports its
 * progress on the Application's splash screen, so it is only reached through the program's whole
 * start. The site (PlantData1) has the link password 1234; the stand-in answers from the offline
 * tests' site backup.
 */
public class DnRacOnlineTest {

    private static final DnDid LOCAL = new DnDid(0, 0);
    private static final String RESOURCES = "/obronex/servicetool/offlineConfiguration/";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String userDir;
    private static File backup;
    private static File cache;

    @BeforeClass
    public static void writeSiteAndBackup() throws Exception {
        File dir = folder.getRoot();
        // user.dir is JVM-wide, so the old value is kept for restoring after the class.
        userDir = System.getProperty("user.dir");
        // the settings, the site files and the Data folder are taken from user.dir
        System.setProperty("user.dir", dir.getPath());
        // An empty settings file is enough for the program's start.
        new File(dir, "ConfigData.properties").createNewFile();
        try (Writer site = new FileWriter(new File(dir, "PlantData1.properties"))) {
            site.write("PlantName=Demo IP\nLocalName=ST\nLinkPassword=1234\nConfigVersion=1\nChannel=TCP/IP\n");
        }
        // Makes the program read PlantData1.properties written above.
        PlantData.setPlantIndex(1);
        cache = new File(dir, "Data/cache/080Z0123/Ver 1-0x");
        cache.mkdirs();
        zip("device.xml", new File(cache, "device.zip"));
        zip("comp.xml", new File(cache, "comp.zip"));
        File sites = new File(dir, "Data/Sites/S");
        sites.mkdirs();
        backup = new File(sites, "site.bck");
        // Files.copy refuses an existing target; the class rule's folder is new for each run.
        Files.copy(resource("site.bck"), backup.toPath());
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", userDir);
    }

    @Test(timeout = 60000)
    public void theSitesLinkPasswordConnectsAndAWrittenValueIsReadBack() throws Exception {
        DnRacImpl rac = connect("1234");
        // 0 means the controller answered the identification request.
        assertEquals(0, rac.racGetRemoteIdentification(LOCAL, new DnModemIdentification()));

        // component 21, variable 2: UINT16 (storage type 4), 10 in the backup
        DnCidVidType setpoint = new DnCidVidType(21, 2, 0, 4);
        // The data object's storage type must match the last argument of the address above (4).
        DnDataObjectType value = DnDataObjectFactory.create(4);
        value.setRawValue("20");
        assertTrue(rac.racWriteValue(LOCAL, setpoint, new DnRacValue(value)));
        DnRacValue read = new DnRacValue();
        assertTrue(rac.racReadValue(LOCAL, setpoint, read));
        assertEquals("20", read.getValue().getRawValue());
    }

    @Test(timeout = 60000)
    public void aWrongLinkPasswordIsRefused() throws Exception {
        // the controller's link password is another than the site's: "bad password" (2)
        assertEquals(2, connect("4321").racGetRemoteIdentification(LOCAL, new DnModemIdentification()));
    }

    @Test(timeout = 60000)
    public void aFileTheControllerLacksIsNotReceived() throws Exception {
        DnRacImpl rac = connect("1234");
        String into = folder.newFolder().getPath();
        // racGetFile runs on its own thread because it waits on the error dialog; the test thread
        // has to press Ok.
        FutureTask<Integer> read = new FutureTask<>(() -> rac.racGetFile(LOCAL, "nosuch.xml", into));
        new Thread(read).start();
        // the controller's TFTP error is shown, and the read has failed
        ApplicationOfflineStartTest.press(ApplicationOfflineStartTest.waitForDialog("Error"), "Ok");
        // get() returns only once the read has ended, after the dialog is closed.
        assertEquals(0, (int) read.get());
    }

    /** A stand-in with the link password, and the program's requests over the link to it. */
    private static DnRacImpl connect(String password) throws Exception {
        return new DnRacImpl(OnlineSiteTest.connect(new ControllerStandIn(backup, cache, password)));
    }

    private static InputStream resource(String name) {
        return DnRacOnlineTest.class.getResourceAsStream(RESOURCES + name);
    }

    private static void zip(String entry, File zip) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            // getResourceAsStream returns null for a missing resource, which fails here.
            out.write(resource(entry).readAllBytes());
            out.closeEntry();
        }
    }
}
