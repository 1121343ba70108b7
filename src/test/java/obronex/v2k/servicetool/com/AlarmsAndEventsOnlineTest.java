package obronex.v2k.servicetool.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperConnection;
import obronex.ak2.dataAccessLayer.protocols.DnipTcpProtocol;
import obronex.servicetool.offlineConfiguration.ControllerStandIn;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.CreateAlarmList;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.event.DnEventManager;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import com.sun.java.util.collections.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alarm and event requests of the tool (DnRacImpl over its TCP link) to the controller stand-in
 * on the shipped site backup, which holds no alarm or event records.
 */
public class AlarmsAndEventsOnlineTest {

    private static String userDir;
    private static DnRacImpl rac;
    private static final DnDid DEVICE = new DnDid(0, 0);

    @BeforeClass
    public static void connectToTheController() throws Exception {
        Path shipped = Paths.get("workdir").toAbsolutePath();
        Path work = Files.createTempDirectory("workdir");
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, work.resolve(shipped.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        assertEquals(0, new ProcessBuilder("bash", "make-zips.sh", work.toString()).inheritIO().start().waitFor());
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", work.toString());
        ControllerStandIn controller = new ControllerStandIn(work.resolve("Data/Sites/Demo/Backup/backup.bck").toFile(),
                work.resolve("Data/cache/080Z0123/Ver 1-0x").toFile(), "");
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Thread server = new Thread(() -> controller.serveTcp(port));
        server.setDaemon(true);
        server.start();

        TcpWrapperConnection link = new TcpWrapperConnection("127.0.0.1", port);
        for (int tries = 0; !link.isConnected(); tries++) {
            try {
                link.connect();
            } catch (IOException notListeningYet) {
                if (tries == 50) throw notListeningYet;
                Thread.sleep(100);
                link = new TcpWrapperConnection("127.0.0.1", port);
            }
        }
        ThreadGroup group = new ThreadGroup("online");
        DnipTcpProtocol protocol = new DnipTcpProtocol(link);
        protocol.start(group);
        CommunicationManager cm = new CommunicationManager(protocol);
        cm.start(group);
        rac = new DnRacImpl(cm);
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", userDir);
    }

    /** Job 19: the active, pre- and cleared alarm lists come as one last block without records. */
    @Test
    public void alarmListsOfABackupAreEmpty() {
        DnAlarmManager alarms = DnAlarmManager.instance();
        for (int command : new int[] {AlarmCommandsConst.AL_S_ACTIVE, AlarmCommandsConst.AL_S_PRE_ALARM, AlarmCommandsConst.AL_H_SORTED_CLEARED}) {
            assertEquals(0, rac.racGetAlarmRecords(DEVICE, command, 0, 1, alarms, true));
        }
        assertTrue(alarms.getActiveAlarms(0).isEmpty());
        assertTrue(alarms.getPreAlarms(0).isEmpty());
        assertTrue(alarms.getClearedAlarms(0).isEmpty());
    }

    /** Job 19: acknowledging one alarm fails when the controller has no such alarm. */
    @Test
    public void acknowledgingAnAlarmTheControllerHasNotFails() {
        Vector records = new Vector();
        records.add(new DnRequestAckResetObject(1, false));
        assertFalse(rac.racAckResetAlarmRecords(DEVICE, AlarmCommandsConst.AL_ACK, records, DnAlarmManager.instance()));
    }

    /** Job 20: the alarm list for alarms.xml ends at its first record, without an alarm. */
    @Test
    public void alarmStateListEndsAtOnce() {
        CreateAlarmList.instance().clearVector();
        assertTrue(rac.racGetAllAlarm(DEVICE, AlarmCommandsConst.AL_S_STATE, 7, 0));
        assertEquals(-1, CreateAlarmList.instance().getNextRecord());
    }

    /** Job 21: the event list comes as one last block without records. */
    @Test
    public void eventListOfABackupIsEmpty() {
        DnEventManager events = DnEventManager.instance();
        assertEquals(0, rac.racGetEventRecords(DEVICE, 2, 0, 5, events, true));
        assertTrue(events.getActiveEvents(0).isEmpty());
    }
}
