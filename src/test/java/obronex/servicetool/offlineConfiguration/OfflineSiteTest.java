/*
 * Builds one offline site in a temporary folder and checks that it answers the tool's own requests
 * as a controller would: variable reads and writes against limits, attribute reads, the user list,
 * logon, user commands, the network list, device info, CID lookup, renaming, section lists and the
 * clock. buildSite lays out the cache and site files under user.dir, constructs OfflineSite from
 * site.bck and starts its CommunicationManager, which every test shares through cm. Requests go
 * through request, which sends on cm and waits up to five seconds; tests that change shared state
 * either restore it or read the current value first.
 */
package obronex.servicetool.offlineConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeId;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeUInt16;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUInt16;
import obronex.ak2.dataAccessLayer.databaseAccess.AK2Database;
import obronex.ak2.dataAccessLayer.databaseAccess.AttributeValuesReadEvent;
import obronex.ak2.dataAccessLayer.databaseAccess.ReadVariableValuesEvent;
import obronex.ak2.dataAccessLayer.databaseAccess.WriteVariableValuesEvent;
import obronex.ak2.dataAccessLayer.helpers.CommunicationResponseState;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.DeviceNameWriter;
import obronex.ak2.dataAccessLayer.networkListAccess.ExtInfoRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.LONNetworkListRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.lang.UnsignedShort;
import obronex.servicetool.offlineConfiguration.servers.database.ModelLoadException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An offline site built from site.bck and the description files of its controller (comp.xml,
 * device.xml, limits.xml: component 21 with the UINT16 variable 2, value 10, limits 0..50),
 * answering the requests of the tool's own data access classes.
 */
public class OfflineSiteTest {

    /**
     * Every request is addressed to device (0, 0), yet ext info still answers with the site's own
     * id (1, 1).
     */
    private static final DalAK2DeviceId LOCAL = new DalAK2DeviceId(0, 0);
    /**
     * The '/' makes the cache path two folders deep under Data/cache.
     */
    static final String CONTROLLER = "080Z0123/Ver 1-0x";

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static String userDir;
    /**
     * Shared by all tests and never stopped, so state changed by one test is seen by the others.
     */
    static CommunicationManager cm;

    @BeforeClass
    public static void buildSite() throws Exception {
        File dir = folder.getRoot();
        userDir = System.getProperty("user.dir");
        // The data path (Data) and ConfigData.properties are taken from user.dir.
        System.setProperty("user.dir", dir.getPath());
        new File(dir, "ConfigData.properties").createNewFile();
        // mkdirs creates the whole cache path; device.xml and comp.xml go in as one-entry zips,
        // and limits.xml as a plain file.
        File cache = new File(dir, "Data/cache/" + CONTROLLER);
        cache.mkdirs();
        zip("device.xml", new File(cache, "device.zip"));
        zip("comp.xml", new File(cache, "comp.zip"));
        Files.copy(resource("limits.xml"), new File(cache, "limits.xml").toPath());
        File site = new File(dir, "Data/Sites/S");
        site.mkdirs();
        File backup = new File(site, "site.bck");
        Files.copy(resource("site.bck"), backup.toPath());

        // Created only once user.dir and all the files are in place, since the data path is taken
        // from user.dir.
        OfflineSite offlineSite = new OfflineSite(backup, "en");
        offlineSite.loadMinMaxValues();
        cm = offlineSite.getCommunicationManager();
        cm.start(new ThreadGroup("offline"));
    }

    @AfterClass
    public static void restoreUserDir() {
        System.setProperty("user.dir", userDir);
    }

    @Test
    public void readsAndWritesAParameter() throws Exception {
        assertEquals(10, read());
        assertEquals(CommunicationResponseState.SUCCEDED, write(20));
        assertEquals(20, read());
    }

    @Test
    public void limitsRefuseAValuePastMax() throws Exception {
        // Tests run in any order and readsAndWritesAParameter may leave 20, so the current value
        // is read rather than assumed.
        int value = read();
        assertEquals(CommunicationResponseState.INVALID_DATA, write(51));
        assertEquals(value, read());
    }

    /** The limits of a parameter the controller does not have: its refusal is reported, not asked again and again. */
    @Test
    public void aRefusedLimitsReadIsReported() throws Exception {
        Vector<DalAK2Attribute> limits = new Vector<DalAK2Attribute>();
        limits.add(new DalAK2AttributeUInt16(new DalAK2ComponentId(new UnsignedShort(21)),
                new DalAK2VariableId(new UnsignedShort(9)), DalAK2AttributeId.MAX_LIMIT, new UnsignedShort(0)));
        BlockingQueue<AttributeValuesReadEvent> events = new LinkedBlockingQueue<AttributeValuesReadEvent>();
        new AK2Database(cm).readAttributeValues(LOCAL, limits, events::add);
        assertEquals(CommunicationResponseState.INVALID_DATA, events.poll(5, TimeUnit.SECONDS).getResponseState());
    }

    @Test
    public void aValuePastMaxInAWriteOfSeveralWritesNoneOfThem() throws Exception {
        int value = read();
        // Both values are variable 2 of component 21 in one request; value + 1 is at most 21 and
        // within limits, so the 51 alone makes the whole write fail.
        assertEquals(CommunicationResponseState.INVALID_DATA, write(value + 1, 51));
        assertEquals(value, read());
    }

    @Test
    public void listsTheUsersAndLogsOn() throws Exception {
        assertEquals(Arrays.asList("SUPV", "DFLT"), userList(1));
        // The reply code is the command plus one (11 + 1) even for an unknown id with a wrong
        // passcode; the later list of logged on users shows that this logon took no effect.
        assertEquals(12, logOn(999, "DFLT", "wrong").readUnsignedByte());
        DataInputStream reply = logOn(3, "SUPV", "123");
        assertEquals(12, reply.readUnsignedByte());
        // Three bytes after the reply code are skipped, and the short that follows equals the id
        // that was sent, 3.
        reply.skipBytes(3);
        assertEquals(3, reply.readShort());
        // only the passcode that matches logs the user on
        assertEquals(Arrays.asList("SUPV"), userList(13));
    }

    /**
     * Add, change and delete of users as the user setup sends them (the record of
     * DnUser.streamOut; id and name for a delete), answered with the status the user commands
     * read: 0 done, insert 1 name taken, 3 id taken, 5 refused (ids are 1..999), update 2 and
     * delete 1 no such user.
     */
    @Test
    public void addsChangesAndDeletesUsers() throws Exception {
        // Repeating the insert of id 7 named TECH gives 3 (id taken), while id 8 with the same
        // name gives 1 (name taken).
        assertEquals(0, userCommand(5, user(7, "TECH", 40, 3)));
        assertEquals(3, userCommand(5, user(7, "TECH", 40, 3)));
        assertEquals(1, userCommand(5, user(8, "TECH", 40, 3)));
        assertEquals(5, userCommand(5, user(0, "NONE", 40, 3)));
        assertEquals(Arrays.asList("SUPV", "DFLT", "TECH"), userList(1));

        // Id 7 gets level 30 and profile 1, while the update for id 8 named NONE finds no user and
        // gives 2.
        assertEquals(0, userCommand(7, user(7, "TECH", 30, 1)));
        assertEquals(2, userCommand(7, user(8, "NONE", 30, 1)));
        // the full records (33 bytes each, as User.writeData) after SUPV and DFLT
        DataInputStream reply = authorisationRequest(3, new byte[] {0, 0, 0, 0});
        // Skips seven header bytes and the SUPV and DFLT records; user builds 33 bytes for a
        // four-letter name too (12 for id and name, then 9, 3, 2, 2, 4 and 1).
        reply.skipBytes(7 + 2 * 33);
        assertEquals(7, reply.readShort());
        // The byte 21 bytes past TECH's id holds the level set by the update, 30.
        reply.skipBytes(21);
        assertEquals(30, reply.readUnsignedByte());

        assertEquals(0, userCommand(9, name(7, "TECH")));
        assertEquals(1, userCommand(9, name(7, "TECH")));
        assertEquals(Arrays.asList("SUPV", "DFLT"), userList(1));
    }

    @Test
    public void readsTheNetworkList() throws Exception {
        AK2NetworkInformationServer server = new AK2NetworkInformationServer(cm);
        BlockingQueue<LONNetworkListRequestEvent> lists = new LinkedBlockingQueue<LONNetworkListRequestEvent>();
        server.requestLONNetworkList(LOCAL, lists::add);
        Vector<NetworkListDataValues> devices = lists.poll(5, TimeUnit.SECONDS).getDTOs();
        assertEquals(1, devices.size());
        assertEquals("D1", devices.get(0).getDeviceName());
        assertEquals("5A007B00010100011401050100005000", devices.get(0).getProductCode());
        // Addresses are packed as network << 10 | device: 1025 is 1 << 10 | 1, so network 1 and
        // device 1.
        assertEquals(1025, devices.get(0).getDeviceId().getNetworkAddress() << 10 | devices.get(0).getDeviceId().getDeviceAddress());

        // the connected device answers from its own id (network 1, device 1)
        BlockingQueue<ExtInfoRequestEvent> infos = new LinkedBlockingQueue<ExtInfoRequestEvent>();
        server.requestExtInfo(LOCAL, infos::add);
        DalAK2DeviceId id = infos.poll(5, TimeUnit.SECONDS).getDTO().getDeviceID();
        assertEquals(1, id.getNetworkAddress());
        assertEquals(1, id.getDeviceAddress());
    }

    @Test
    public void findsNoInstanceOfTheDeviceInfoComponent() throws Exception {
        // asked by name as the upgrade's DirectConnection asks; no instance leaves the CID 0
        BlockingQueue<CIDRequestEvent> answers = new LinkedBlockingQueue<CIDRequestEvent>();
        new AK2NetworkInformationServer(cm).requestCid(LOCAL, 0, answers::add);
        CIDRequestEvent answer = answers.poll(5, TimeUnit.SECONDS);
        assertEquals(CommunicationResponseState.SUCCEDED, answer.getResponseState());
        assertEquals(0, answer.getDTOs().getCIDValue());
    }

    @Test
    public void renamesTheDevice() throws Exception {
        // The id that the connected device reports in readsTheNetworkList.
        DalAK2DeviceId device = new DalAK2DeviceId(1, 1);
        // the tool sends the name without waiting for an answer; the network list shows it
        new DeviceNameWriter(device, cm).writeDeviceName("Case 2");
        try {
            // The list is requested straight after the write, so this passes only if the rename
            // has been applied before the list request is answered.
            assertEquals("Case 2", networkList().get(0).getDeviceName());
        } finally {
            // Renamed back in finally because readsTheNetworkList, which shares the site, expects
            // D1.
            new DeviceNameWriter(device, cm).writeDeviceName("D1");
        }
    }

    private static Vector<NetworkListDataValues> networkList() throws Exception {
        BlockingQueue<LONNetworkListRequestEvent> lists = new LinkedBlockingQueue<LONNetworkListRequestEvent>();
        new AK2NetworkInformationServer(cm).requestLONNetworkList(LOCAL, lists::add);
        return lists.poll(5, TimeUnit.SECONDS).getDTOs();
    }

    @Test
    public void listsTheSectionsOfAName() throws Exception {
        // the group picker's request (racGetSectionListByNWNumber): start key, number of entries, name
        DataInputStream reply = sectionList(0x00010001, 9, "D");
        // The reply starts with three skipped bytes and a last-block flag; each entry after them
        // is two unsigned shorts, here 1025 and 1.
        reply.skipBytes(3);
        assertEquals(1, reply.readUnsignedByte()); // last block
        assertEquals(1025, reply.readUnsignedShort());
        assertEquals(1, reply.readUnsignedShort());
        assertEquals(0, reply.available());
        // past the device's key, and for another name, the list is empty
        assertEquals(4, sectionList(1025 << 16 | 2, 9, "D").available());
        assertEquals(4, sectionList(0x00010001, 9, "E").available());
    }

    @Test
    public void setsAndReadsTheControllerClock() throws Exception {
        // the clock as the tool sets it (racSetTime: DnTimeClk seconds first) and reads it (racGetTime)
        long in2030 = 1893456000L;
        // The first four bytes are in2030 written big-endian (0x70DBD880).
        networkRequest(0x0B, new byte[] {0x70, (byte) 0xDB, (byte) 0xD8, (byte) 0x80, 1, 1, 0});
        // Masking with 0xFFFFFFFFL reads the four bytes as an unsigned count, so values from
        // 0x80000000 up do not come out negative.
        long read = networkRequest(0x09, new byte[] {1}).readInt() & 0xFFFFFFFFL;
        // Allows up to five seconds to pass between setting the clock and reading it.
        assertTrue(read - in2030 >= 0 && read - in2030 < 5);
    }

    @Test(expected = ModelLoadException.class)
    public void aBadBackupFileRaisesModelLoadException() throws Exception {
        // The broken copy goes in its own folder, outside Data/Sites/S, so the shared site's
        // backup is left untouched.
        File backup = new File(folder.newFolder("bad"), "bad.bck");
        // ISO-8859-1 maps each byte to one char and back, so every other byte of the file is
        // written unchanged once that text is removed.
        String text = new String(resource("site.bck").readAllBytes(), "ISO-8859-1");
        Files.write(backup.toPath(), text.replace(" m_SystemCRC: 0", "").getBytes("ISO-8859-1"));
        new OfflineSite(backup, "en");
    }

    private static int read() throws Exception {
        DalAK2VariableUInt16 variable = setpoint(0);
        Vector<DalAK2VariableBase> variables = new Vector<DalAK2VariableBase>();
        variables.add(variable);
        BlockingQueue<ReadVariableValuesEvent> events = new LinkedBlockingQueue<ReadVariableValuesEvent>();
        new AK2Database(cm).readVariableValues(LOCAL, variables, events::add);
        assertEquals(CommunicationResponseState.SUCCEDED, events.poll(5, TimeUnit.SECONDS).getResponseState());
        // The value is taken from the same variable object that was sent, which starts at 0, so a
        // reply that filled nothing in would give 0, not 10.
        return variable.getValue().intValue();
    }

    private static CommunicationResponseState write(int... values) throws Exception {
        // Each value becomes its own variable 2 of component 21, and all of them go in one write
        // request.
        Vector<DalAK2VariableBase> variables = new Vector<DalAK2VariableBase>();
        for (int value : values)
            variables.add(setpoint(value));
        BlockingQueue<WriteVariableValuesEvent> events = new LinkedBlockingQueue<WriteVariableValuesEvent>();
        new AK2Database(cm).writeVariableValues(LOCAL, variables, events::add);
        return events.poll(5, TimeUnit.SECONDS).getResponseState();
    }

    private static DalAK2VariableUInt16 setpoint(int value) {
        return new DalAK2VariableUInt16(new DalAK2ComponentId(new UnsignedShort(21)),
                new DalAK2VariableId(new UnsignedShort(2)), new UnsignedShort(value));
    }

    /** The names of the user list (command 1) or of the logged on users (command 13). */
    private static List<String> userList(int command) throws Exception {
        DataInputStream reply = authorisationRequest(command, new byte[] {0, 0, 0, 0});
        // After four bytes come the entry count and a short that is skipped; each entry is a short
        // and a 10-byte UTF-16BE name of up to five chars.
        reply.skipBytes(4);
        int entries = reply.readUnsignedByte();
        reply.readShort();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < entries; i++) {
            reply.readShort();
            byte[] name = new byte[10];
            reply.readFully(name);
            // Names shorter than five chars are padded with zero chars, which are stripped here.
            names.add(new String(name, "UTF-16BE").replace("\0", ""));
        }
        return names;
    }

    /** Logon as the tool sends it: id, name (UTF-16, zero terminated), passcode (9 bytes). */
    private static DataInputStream logOn(int id, String name, String passcode) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.write((name + "\0").getBytes("UTF-16BE"));
        // copyOf pads the passcode with zero bytes to nine, or cuts a longer one short.
        out.write(Arrays.copyOf(passcode.getBytes(), 9));
        return authorisationRequest(11, bytes.toByteArray());
    }

    /** The status the authorisation server answers to an insert (5), update (7) or delete (9). */
    private static int userCommand(int command, byte[] data) throws Exception {
        DataInputStream reply = authorisationRequest(command, data);
        // The reply code is the command plus one, and the status is the short that comes after
        // three more bytes.
        assertEquals(command + 1, reply.readUnsignedByte());
        reply.skipBytes(3);
        return reply.readShort();
    }

    /** Id and name (UTF-16, zero terminated), as a delete and the start of a user record. */
    private static byte[] name(int id, String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.write((name + "\0").getBytes("UTF-16BE"));
        return bytes.toByteArray();
    }

    /** A user record: passcode (9), protected, read and write level, profile, group, language (4), unit. */
    private static byte[] user(int id, String name, int level, int profile) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(name(id, name));
        // Every user gets passcode 456 padded to nine bytes; level fills both the read and the
        // write level, after the protected flag 1.
        out.write(Arrays.copyOf("456".getBytes(), 9));
        out.write(new byte[] {1, (byte) level, (byte) level});
        out.writeShort(profile);
        out.writeShort(0);
        // The language code is padded with zero bytes to four.
        out.write(Arrays.copyOf("en".getBytes(), 4));
        out.writeByte(0);
        return bytes.toByteArray();
    }

    private static DataInputStream sectionList(int startKey, int entries, String name) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Four leading bytes, then the start key as an int and the entry count as a short.
        out.write(new byte[] {9, 0, 0, 1});
        out.writeInt(startKey);
        out.writeShort(entries);
        // writeBytes keeps only the low byte of each char, so the name goes out one byte per char,
        // ended by a two-byte zero char.
        out.writeBytes(name);
        out.writeChar(0);
        return networkRequest(170, bytes.toByteArray());
    }

    /** A request to the network information server (port 7). */
    private static DataInputStream networkRequest(int subCode, byte[] body) throws Exception {
        return request(new AK2MessageRequest(subCode, LOCAL, 8, 7), body);
    }

    private static DataInputStream authorisationRequest(int command, byte[] data) throws Exception {
        AK2MessageRequest request = new AK2MessageRequest(170, LOCAL, 19, 18);
        // The command and three further bytes head the body, and request appends the data after
        // them.
        request.getBodyOutputStream().write(new byte[] {(byte) command, 0, 0, 1});
        return request(request, data);
    }

    private static DataInputStream request(AK2MessageRequest request, byte[] body) throws Exception {
        // The body is appended to whatever the request already holds, so authorisationRequest's
        // header stays in front.
        request.getBodyOutputStream().write(body);
        BlockingQueue<AK2MessageResponseEvent> replies = new LinkedBlockingQueue<AK2MessageResponseEvent>();
        cm.sendRequest(request, replies::add);
        // Waits up to five seconds; with no reply, poll gives null and the call on it throws,
        // which fails the test.
        return replies.poll(5, TimeUnit.SECONDS).getResponse().getBodyData();
    }

    private static InputStream resource(String name) {
        // The name is resolved relative to this class's package, and a missing resource gives
        // null.
        return OfflineSiteTest.class.getResourceAsStream(name);
    }

    private static void zip(String name, File target) throws Exception {
        // Writes one entry named after the resource; close writes the zip's directory, without
        // which the archive would be incomplete.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        out.putNextEntry(new ZipEntry(name));
        out.write(resource(name).readAllBytes());
        out.close();
    }
}
