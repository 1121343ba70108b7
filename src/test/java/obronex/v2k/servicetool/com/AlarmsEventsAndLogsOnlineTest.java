package obronex.v2k.servicetool.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUInt16;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUInt32;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUInt8;
import obronex.ak2.dataAccessLayer.databaseAccess.AK2Database;
import obronex.ak2.dataAccessLayer.databaseAccess.WriteVariableValuesEvent;
import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseState;
import obronex.lang.UnsignedByte;
import obronex.lang.UnsignedInteger;
import obronex.lang.UnsignedShort;
import obronex.servicetool.offlineConfiguration.ControllerStandIn;
import obronex.servicetool.offlineConfiguration.OnlineSiteTest;
import obronex.v2k.servicetool.application.ApplicationOfflineStartTest;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.AlarmMsgTypeConst;
import obronex.v2k.servicetool.bom.alarm.CreateAlarmList;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnDataPair;
import obronex.v2k.servicetool.util.DnTimeStamp;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.nio.file.Path;

import com.sun.java.util.collections.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The alarm, event and log requests of the tool (DnRacImpl over its TCP link) to the controller
 * stand-in on the shipped site backup, whose alarm and event records lie beside it
 * (alarmsandevents.xml), and which logs the probes of its started log groups.
 */
public class AlarmsEventsAndLogsOnlineTest {

    private static String userDir;
    private static DnRacImpl rac;
    private static CommunicationManager cm;
    private static final DnDid DEVICE = new DnDid(0, 0);

    @BeforeClass
    public static void connectToTheController() throws Exception {
        userDir = System.getProperty("user.dir");
        ApplicationOfflineStartTest.copyWorkingFolder();
        Path work = ApplicationOfflineStartTest.work;
        cm = OnlineSiteTest.connect(new ControllerStandIn(work.resolve("Data/Sites/Demo/Shipped/backup.bck").toFile(),
                work.resolve("Data/cache/080Z0123/Ver 1-0x").toFile(), ""));
        rac = new DnRacImpl(cm);
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", userDir);
    }

    /**
     * Job 19: the lists read one record a request, from the asked record id on, as
     * DnCommandAlarmList reads them: the shipped controller's two active alarms (2 acknowledged,
     * 3 not), its pre-alarm (4) and its cleared alarm (1). An acknowledge of alarm 3 and a reset
     * of both active alarms are read back: the reset alarms are cleared, acknowledged or not.
     */
    @Test
    public void alarmListsShowTheRecordsAnAcknowledgeAndAResetChange() {
        // Active alarms come in record order: alarm 2, acknowledged, then alarm 3, not yet.
        Vector active = list(AlarmCommandsConst.AL_S_ACTIVE);
        assertEquals(2, active.size());
        assertTrue(((DnAlarmRecord) active.get(0)).isAlarmAcknowledged());
        assertFalse(((DnAlarmRecord) active.get(1)).isAlarmAcknowledged());
        assertEquals(4, ((DnAlarmRecord) list(AlarmCommandsConst.AL_S_PRE_ALARM).get(0)).getRecordId());
        DnAlarmRecord cleared = (DnAlarmRecord) list(AlarmCommandsConst.AL_H_SORTED_CLEARED).get(0);
        assertEquals(1, cleared.getRecordId());
        assertNotNull(cleared.getTimeStamp(AlarmMsgTypeConst.AL_OFF));

        assertTrue(rac.racAckResetAlarmRecords(DEVICE, AlarmCommandsConst.AL_ACK, records(3), DnAlarmManager.instance()));
        // Alarm 3 stays at index 1 and now reads as acknowledged.
        assertTrue(((DnAlarmRecord) list(AlarmCommandsConst.AL_S_ACTIVE).get(1)).isAlarmAcknowledged());
        assertTrue(rac.racAckResetAlarmRecords(DEVICE, AlarmCommandsConst.AL_S_RESET, records(2, 3), DnAlarmManager.instance()));
        assertTrue(list(AlarmCommandsConst.AL_S_ACTIVE).isEmpty());
        // The cleared list grows from alarm 1 to alarms 1, 2 and 3.
        assertEquals(3, list(AlarmCommandsConst.AL_H_SORTED_CLEARED).size());
    }

    /** The records of one alarm list, requested as DnCommandAlarmList requests them. */
    private static Vector list(int command) {
        DnAlarmManager alarms = DnAlarmManager.instance();
        alarms.setRefresh(true, command);
        // The first request starts at record 0 and marks a new list. Each next one starts after
        // the last id returned, until the answer is 0 or less. The empty body is intended, as the
        // requests themselves fill the manager.
        for (long last = rac.racGetAlarmRecords(DEVICE, command, 0, 1, alarms, true); last > 0;
                last = rac.racGetAlarmRecords(DEVICE, command, last + 1, 1, alarms, false)) {
        }
        // Any command other than active or pre-alarm reads the cleared list.
        return command == AlarmCommandsConst.AL_S_ACTIVE ? alarms.getActiveAlarms(0)
                : command == AlarmCommandsConst.AL_S_PRE_ALARM ? alarms.getPreAlarms(0) : alarms.getClearedAlarms(0);
    }

    private static Vector records(long... ids) {
        Vector records = new Vector();
        for (long id : ids) records.add(new DnRequestAckResetObject(id, false));
        return records;
    }

    /**
     * Job 20: the alarm list for alarms.xml asks for record ids; the list goes on after the last
     * alarm it got while the controller has more, and ends with its last alarm.
     */
    @Test
    public void alarmStateListGoesOnToTheLastAlarm() {
        CreateAlarmList.instance().clearVector();
        // Asking for 2 records from id 1 leaves 3 as the next record, since the controller has
        // more.
        assertTrue(rac.racGetAllAlarm(DEVICE, AlarmCommandsConst.AL_S_STATE, 1, 2));
        assertEquals(3, CreateAlarmList.instance().getNextRecord());
        assertTrue(rac.racGetAllAlarm(DEVICE, AlarmCommandsConst.AL_S_STATE, 7, 3));
        // -1: the controller holds no alarm after this answer.
        assertEquals(-1, CreateAlarmList.instance().getNextRecord());
    }

    /** Job 21: the events come newest first from the record id the event sheet starts at (-1). */
    @Test
    public void eventListShowsTheNewestEventFirst() {
        DnEventManager events = DnEventManager.instance();
        assertEquals(1, rac.racGetEventRecords(DEVICE, 2, -1, 5, events, true));
        // The active list holds both events, with record 2 first.
        assertEquals(2, events.getActiveEvents(0).size());
        DnEventRecord newest = (DnEventRecord) events.getActiveEvents(0).get(0);
        assertEquals(2, newest.getRecordId());
        assertEquals("Main switch set to On", newest.getEventDescription());
        assertEquals("SUPV", newest.getUserName());
    }

    /** Job 21: Prev with only the shown page in the sheet's history starts again from record 0. */
    @Test
    public void eventListPrevWithOnePageInTheHistory() {
        DnEventManager events = DnEventManager.instance();
        // The history is reset, so only the page shown below is in it.
        events.goHomeEvent();
        rac.racGetEventRecords(DEVICE, 2, events.getNextStartRecordIdEvent(), 5, events, true);
        assertEquals(0, events.getPreviousStartRecordIdEvent());
    }

    /**
     * Job 24: a started log group (component 13) samples its probe, the setpoint (4.0), every
     * second; the log of probe 1 holds those samples, the log of a slot without a probe none.
     */
    @Test
    public void startedLogGroupLogsItsProbe() throws Exception {
        Vector variables = new Vector();
        variables.add(new DalAK2VariableUInt32(new DalAK2ComponentId(new UnsignedShort(13)), new DalAK2VariableId(new UnsignedShort(4)), new UnsignedInteger(1)));
        variables.add(new DalAK2VariableUInt16(new DalAK2ComponentId(new UnsignedShort(13)), new DalAK2VariableId(new UnsignedShort(8)), new UnsignedShort(2)));
        variables.add(new DalAK2VariableUInt16(new DalAK2ComponentId(new UnsignedShort(13)), new DalAK2VariableId(new UnsignedShort(9)), new UnsignedShort(1)));
        variables.add(new DalAK2VariableUInt8(new DalAK2ComponentId(new UnsignedShort(13)), new DalAK2VariableId(new UnsignedShort(2)), new UnsignedByte(2)));
        // writeVariableValues takes a java.util.Vector, while the list above is the raw
        // collections Vector, so it is copied.
        java.util.Vector<DalAK2VariableBase> written = new java.util.Vector<DalAK2VariableBase>(variables);
        LinkedBlockingQueue<WriteVariableValuesEvent> events = new LinkedBlockingQueue<WriteVariableValuesEvent>();
        new AK2Database(cm).writeVariableValues(new DalAK2DeviceId(0, 0), written, events::add);
        // A single event reports the whole write. poll gives null after 5 s, which fails the test.
        assertEquals(CommunicationResponseState.SUCCEDED, events.poll(5, TimeUnit.SECONDS).getResponseState());
        long now = System.currentTimeMillis() / 1000;
        // 3.5 s at one sample a second leaves at least 3 samples of the setpoint.
        Thread.sleep(3500);

        // The window is one hour either side of the start, in seconds, so all samples fall inside
        // it and come as one block.
        java.util.Vector<DnDataBlock> blocks = rac.racGetLog(DEVICE, 1, time(now - 3600), time(now + 3600), true);
        assertEquals(1, blocks.size());
        DnDataBlock block = blocks.get(0);
        assertEquals(0, block.getErrorNumber());
        // The block is rewound before its samples are read.
        block.reset();
        DnDataPair sample = new DnDataPair();
        int samples = 0;
        while (block.getNextData(sample)) {
            assertEquals(4.0, sample.getDoubleValue(), 0.001);
            samples++;
        }
        assertTrue(samples >= 3);
        // Slot 2 has no probe and answers with error number 1.
        assertEquals(1, rac.racGetLog(DEVICE, 2, time(now - 3600), time(now + 3600), true).get(0).getErrorNumber());
    }

    private static DnTimeStamp time(long seconds) {
        DnTimeStamp time = new DnTimeStamp();
        time.setLocalWinterTimeInSeconds(seconds);
        return time;
    }
}
