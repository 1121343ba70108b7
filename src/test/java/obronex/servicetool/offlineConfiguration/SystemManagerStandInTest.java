/*
 * Builds a working folder in a temporary directory with a device description cache, a site backup
 * and a boolean logic module file, points user.dir at it, and starts ControllerStandIn on those
 * files through OnlineSiteTest.connect. All tests share the one CommunicationManager. Each test
 * sends requests through the data access classes, blocks on a queue filled by the answer callback,
 * and checks values that trace back to the files written here. The boolean logic test also commits
 * a cell, so the module file on disk changes while the class runs.
 */
package obronex.servicetool.offlineConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBool;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.BooleanLogicAccess;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.CellType;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALBooleanLogic;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCell;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALCellInfo;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALEmptyProperties;
import obronex.ak2.dataAccessLayer.booleanLogicAccess.dataTypes.DALInputProperties;
import obronex.ak2.dataAccessLayer.databaseAccess.AK2Database;
import obronex.ak2.dataAccessLayer.databaseAccess.ReadVariableValuesEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.AK2NetworkInformationServer;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkListRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.TimeStampRequestEvent;
import obronex.lang.UnsignedShort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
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
 * The controller stand-in on the backup of a system manager (11:001) with its boolean logic
 * module, answering the tool's own data access classes over TCP: the system managers' list and
 * the network table time stamps the site functions need, the component-class cid, a boolean
 * variable, and the boolean logic editor's requests.
 */
public class SystemManagerStandInTest {

    /**
     * Every request in these tests is addressed to device id 0,0. The answers come from the single
     * backup served here.
     */
    private static final DalAK2DeviceId LOCAL = new DalAK2DeviceId(0, 0);
    /**
     * Used both as the cache folder name under Data/cache and as the backup's ak2:controller
     * attribute.
     */
    private static final String CONTROLLER = "080Z0123/Ver 1-0x";

    /**
     * One folder serves the whole class and is removed after the last test. The static files below
     * all live inside it.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the JVM's original user.dir so that restoreUserDir can put it back after the class.
     */
    private static String userDir;
    private static File backup;
    private static File booleanLogic;
    /**
     * Started once before any test and shared by all of them. It is never stopped here.
     */
    private static CommunicationManager cm;

    @BeforeClass
    public static void connectToTheSystemManager() throws Exception {
        File root = folder.getRoot();
        // user.dir is replaced before anything resolves relative paths, so those paths land in the
        // temporary root.
        userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", root.getPath());
        new File(root, "ConfigData.properties").createNewFile();
        File cache = new File(root, "Data/cache/" + CONTROLLER);
        cache.mkdirs();
        // Component classes with their cids: cTest is 21 and cDevInfo is 22. The cid test expects
        // 22.
        zip("device.xml", "<DEVICE><COMP className=\"cTest\" cid=\"21\"/><COMP className=\"cDevInfo\" cid=\"22\"/></DEVICE>",
                new File(cache, "device.zip"));
        // cTest's Setpoint has vid 2 and Enabled has vid 3. These match the backup addresses
        // ak2.11265.21.2 and ak2.11265.21.3.
        zip("comp.xml", "<DEVICECOMPONENTS><COMPONENTS><COMPONENT name=\"cTest\"><VAR name=\"Setpoint\" vid=\"2\" type=\"UINT16\"/>"
                + "<VAR name=\"Enabled\" vid=\"3\" type=\"BOOL\"/></COMPONENT><COMPONENT name=\"cDevInfo\">"
                + "<VAR name=\"Hmi\" vid=\"1\" type=\"UINT16\"/></COMPONENT></COMPONENTS></DEVICECOMPONENTS>", new File(cache, "comp.zip"));
        File site = new File(root, "Data/Sites/S");
        site.mkdirs();
        backup = new File(site, "site.bck");
        // Setpoint (21.2) holds 10 and Enabled (21.3) holds 1. The tests read these back as input
        // value 10f and enabled true. The list test expects this deviceid back as network 11,
        // device 1. The file's lastModified is the expected time stamp.
        write(backup, "<?xml version=\"1.0\"?><deftype xmlns:ak2=\"http://www.vendor.example/v2k/dtd/devicesceens.dtd\""
                + " ak2:checksum=\"00000000000\" ak2:servicetool=\"x\" ak2:controller=\"" + CONTROLLER + "\" ak2:productversion=\""
                + "m_OrderNo4char: 90 m_OrderNoLast4: 123 m_SerialNo: 1 m_ProductVer: 1 m_PlaceOfMan: 0 m_WeekOfMan: 1 m_YearOfMan: 20"
                + " m_SWver1: 1 m_SWver2: 5 m_HWver: 1 m_TestVer: 0 m_Future1: 0 m_Future2: 80 m_Future3: 0 m_SystemCRC: 0\""
                + " ak2:devicename=\"&#x0053;&#x004d;\" ak2:deviceid=\"11265\" ak2:sitename=\"&#x0053;\">\r\n"
                + "<VAR ak2:storagetype=\"4\" ak2:address=\"ak2.11265.21.2.value.RD-WD\" value=\"10\"/>\r\n"
                + "<VAR ak2:storagetype=\"8\" ak2:address=\"ak2.11265.21.3.value.RD-WD\" value=\"1\"/>\r\n</deftype>");
        // The module file sits next to the backup in the site folder, under the name
        // ControllerStandIn looks for.
        booleanLogic = new File(site, ControllerStandIn.BOOLEAN_LOGIC_FILE);
        // The grid is 2 rows by 3 columns, so 6 cells, with 2 allowed inputs. The one CELL puts
        // input ref 1 at cell 0, and PROPM describes that input as Setpoint at cid 21, vid 2.
        write(booleanLogic, "<?xml version=\"1.0\"?><deftype xmlns:ak2=\"x\" ak2:checksum=\"0\" ak2:booleanversion=\"1\""
                + " ak2:booleangrids=\"1\" ak2:booleanrows=\"2\" ak2:booleancols=\"3\" ak2:booleaninputs=\"2\" ak2:booleanoutputs=\"1\""
                + " ak2:booleancontants=\"1\" ak2:booleanvariables=\"1\"><CELL ak2:booleangrid=\"1\" ak2:booleancell=\"0\""
                + " ak2:booleantype=\"1\" ak2:booleanref=\"1\" ak2:booleansubtype=\"0\"/><PROPM ak2:boolpropnumber=\"0\""
                + " ak2:booleanname=\"Setpoint\" ak2:booleandid=\"0\" ak2:booleanadr=\"1\" ak2:booleancid=\"21\" ak2:booleanvid=\"2\""
                + " ak2:booleanrefresh=\"10\" ak2:booleanuse=\"1\" ak2:booleantime=\"0\" ak2:booleanunit=\"0\"/></deftype>");

        cm = OnlineSiteTest.connect(new ControllerStandIn(backup, cache, ""));
    }

    @AfterClass
    public static void restoreUserDir() {
        // user.dir is JVM-wide, so leaving it changed would move relative paths for every later
        // test class.
        System.setProperty("user.dir", userDir);
    }

    @Test
    public void listsTheSystemManagerOnlineWithTheNetworkTableTimeStamps() throws Exception {
        AK2NetworkInformationServer server = new AK2NetworkInformationServer(cm);
        BlockingQueue<SMNetworkListRequestEvent> lists = new LinkedBlockingQueue<SMNetworkListRequestEvent>();
        // The callback only queues the event. poll then waits up to 5 seconds, and on a timeout it
        // returns null, so the next line fails with a NullPointerException.
        server.requestSMNetworkList(LOCAL, 11, lists::add);
        Vector<NetworkListDataValues> managers = lists.poll(5, TimeUnit.SECONDS).getDTOs();
        assertEquals(1, managers.size());
        assertEquals(11, managers.get(0).getDeviceId().getNetworkAddress());
        assertEquals(1, managers.get(0).getDeviceId().getDeviceAddress());
        // the first system manager is online at 0 (AK2SMDevice.isOnline)
        assertEquals(0, managers.get(0).getOnLineStatus());
        // Asking for network 1 must give an empty list, because the backup's only device is on
        // network 11.
        server.requestSMNetworkList(LOCAL, 1, lists::add);
        assertEquals(0, lists.poll(5, TimeUnit.SECONDS).getDTOs().size());

        BlockingQueue<TimeStampRequestEvent> stamps = new LinkedBlockingQueue<TimeStampRequestEvent>();
        server.requestTimeStamp(LOCAL, stamps::add);
        // The reply carries whole seconds, so the expected value truncates milliseconds: 12345 ms
        // gives 12.
        assertEquals(backup.lastModified() / 1000,
                stamps.poll(5, TimeUnit.SECONDS).getTimeStampDataValues().getDeviceTimeStamp().getTimeInSeconds().longValue());
    }

    @Test
    public void answersTheCidOfAComponentClassAndABooleanVariable() throws Exception {
        BlockingQueue<CIDRequestEvent> cids = new LinkedBlockingQueue<CIDRequestEvent>();
        new AK2NetworkInformationServer(cm).requestCid(LOCAL, 11, cids::add);
        // 22 is cDevInfo's cid in device.zip.
        assertEquals(22, cids.poll(5, TimeUnit.SECONDS).getDTOs().getCIDValue());

        // The variable starts false, so a true value afterwards can only come from the backup's 1
        // at 21.3.
        DalAK2VariableBool enabled = new DalAK2VariableBool(new DalAK2ComponentId(new UnsignedShort(21)),
                new DalAK2VariableId(new UnsignedShort(3)), false);
        Vector<DalAK2VariableBase> variables = new Vector<DalAK2VariableBase>();
        variables.add(enabled);
        BlockingQueue<ReadVariableValuesEvent> reads = new LinkedBlockingQueue<ReadVariableValuesEvent>();
        new AK2Database(cm).readVariableValues(LOCAL, variables, reads::add);
        // The event itself is ignored; polling just waits for the read to finish. The read writes
        // the answer into the variable object that was passed in.
        reads.poll(5, TimeUnit.SECONDS);
        assertTrue(enabled.getValue());
    }

    @Test
    public void booleanLogicEditorReadsTheModuleAndPlacesACell() throws Exception {
        BooleanLogicAccess access = new BooleanLogicAccess(cm, LOCAL);
        DALBooleanLogic module = new DALBooleanLogic();
        BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
        module.addEventListener(events::add);
        access.update(module);
        events.poll(5, TimeUnit.SECONDS);
        assertEquals(2, module.getGridRows());
        assertEquals(3, module.getGridColumns());
        assertEquals(2, module.getAllowedInputs());

        // Six cell types are requested, which is 2 rows times 3 columns. Index 0 is the input
        // placed in the file, and index 5 is the last cell, which is empty.
        DALCellInfo types = new DALCellInfo(1, 1, 6);
        types.addEventListener(events::add);
        access.update(types);
        events.poll(5, TimeUnit.SECONDS);
        assertEquals(CellType.INPUT_MEASUREMENT_VALUE, types.getCellTypes()[0]);
        assertEquals(CellType.EMPTY, types.getCellTypes()[5]);

        // the input's value is its variable in the backup
        DALCell first = new DALCell(1, 1, null);
        first.addEventListener(events::add);
        access.update(first);
        events.poll(5, TimeUnit.SECONDS);
        assertEquals(10f, first.getCellProperties().getValue(), 0f);
        assertEquals("Setpoint", ((DALInputProperties) first.getCellProperties()).getName());

        // a second cell on the same input counts as its second use and is kept in the module file
        DALCell placed = new DALCell(1, 6, new DALEmptyProperties(CellType.INPUT_MEASUREMENT_VALUE, 1, 0));
        placed.addEventListener(events::add);
        access.commit(placed);
        events.poll(5, TimeUnit.SECONDS);
        assertEquals(2, ((DALInputProperties) placed.getCellProperties()).getUsage());
        // The file is checked as text, so the assertion depends on the exact attribute order the
        // commit writes.
        assertTrue(new String(Files.readAllBytes(booleanLogic.toPath())).contains("ak2:booleancell=\"5\" ak2:booleantype=\"1\" ak2:booleanref=\"1\""));

        // an input the module does not have is refused
        AK2MessageRequest request = new AK2MessageRequest(111, LOCAL, 23, 22);
        // The request goes straight through cm rather than BooleanLogicAccess, and the reply must
        // be a NACK.
        request.getBodyOutputStream().write(new byte[] {1, 0, 3});
        BlockingQueue<AK2MessageResponseEvent> replies = new LinkedBlockingQueue<AK2MessageResponseEvent>();
        cm.sendRequest(request, replies::add);
        assertTrue(replies.poll(5, TimeUnit.SECONDS).getResponse().isNack());
    }

    private static void write(File file, String text) throws IOException {
        // ISO-8859-1 writes one byte per character. The texts here are plain ASCII, so the bytes
        // equal the characters.
        Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
    }

    private static void zip(String name, String text, File target) throws IOException {
        // Each archive holds exactly one entry. close finishes both the entry and the archive.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target));
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
    }
}
