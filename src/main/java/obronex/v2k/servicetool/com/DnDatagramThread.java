package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Set;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;

/**
 * Is itself a Thread, but the constructor wraps this object in a second Thread and starts that
 * one, so run executes on the thread named "Infront thread".
 */
public class DnDatagramThread extends Thread implements Runnable {

    private static Thread th = null; 
    private int UDP_PORT = 61000; //protokolport which is overruled when started up and input!
    private int myDID = 0;
    /**
     * Bound in the constructor with a 2000 ms receive timeout. The timeout makes socket.receive
     * throw InterruptedIOException, and HandleRequest treats that as its signal to return.
     */
    private DatagramSocket socket = null;
    private DatagramPacket sendPacket;
    /**
     * Rebuilt for every receive over ReceiveData. A datagram longer than the 1000-byte buffer is
     * cut to 1000 bytes by the socket.
     */
    private DatagramPacket receivePacket;
    //data send and received
    private ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
    private DataOutputStream dout = new DataOutputStream(out);

    /**
     * Maps "Read" plus an address to that address. Because a key can only be added once, an
     * address repeated within one request is read only once. Iteration follows HashMap order, not
     * the order of the datagram.
     */
    private HashMap m_atts = null;
    
    byte[] SendDataSize = new byte[1000];
    byte[] SendData = new byte[1000];
    /**
     * Shared receive buffer that each new datagram overwrites. InStream reads from it and
     * HandleRequest decodes text from it.
     */
    byte[] ReceiveData = new byte[1000];

    private ByteArrayOutputStream OutStream = new ByteArrayOutputStream(1000);

    /**
     * Rewound by HandleRequest before every receive so it points back to the start of ReceiveData.
     */
    public InputStream InStream = new ByteArrayInputStream(ReceiveData);
    /**
     * Holds the whole datagram text first, then only the payload after the first comma.
     */
    public String request = ""; //incomming request
    BufferedWriter bfw;
    /**
     * Scratch reference reused by every loop that creates or reads data objects. It holds
     * whichever object was handled last.
     */
    private DnDataObject dataObject = null;
    /**
     * Filled at most once by handleMinMaxAttributes. After it becomes non-null it is never
     * replaced, so later calls do not fetch it again.
     */
    private DnDataObject m_dataObjectMin = null;
    private DnDataObject m_dataObjectMax = null;

    /**
     * Cleared by deleteRequestTables, filled by getRequestedValues or getRequestedAttribValues,
     * then read as one batch.
     */
    private DnDataObjectCollection dataObjects = null;
    private Vector results = null;
    private DnShareDLL sd = new DnShareDLL();
    private Vector m_nwList = new Vector();
    /**
     * Parallel to MultipleVariableValues: entry i here is written with value i there. WriteValues
     * empties both after each write.
     */
    private Vector MultipleIdentifiers = new Vector();
    private Vector MultipleVariableValues = new Vector();
    private String vRef;
    /**
     * Set from every non-"Calling" datagram. The response builders use it as the element name, so
     * a reply carries the name of the command that caused it.
     */
    private String messageType = "";
    /**
     * Passed to addIntegers once for each accepted datagram that is not a "Calling" message.
     */
    private int REQ_ACCEPTED = 1;
    private int REQ_RESPONDED = 2;
    /**
     * Starts at 1 and is given to PlantData in the constructor. Each MT_DIAL_INDEX other than -1
     * replaces it.
     */
    private int plantindex = 1;
    /**
     * The condition that WaitForModemDialUp waits on. It is set under this object's monitor in
     * notifyMainToDialUp.
     */
    private boolean m_ModemReady = false;
    private InetAddress SM_ADDRESS; // Service Tool address
    private InetAddress host;
    /**
     * A value of -1 means there is no dial result yet. The MT_DIAL_INDEX branch polls until it
     * holds something else: 0 is reported as success and any other value as failure.
     */
    public int m_modemState = -1;
    private byte rcvType = 0;
    private byte rcvCode = 0;
    static final byte REQUEST = 0x0;
    static final byte RESPONSE = 0x1;
    static final byte ACKED = 0x2;
    static final byte UNACKED = 0x3;
    static final byte UNACKRPT = 0x4;
    static final byte ACK = 0x5;
    static final byte MsgCodeData = (byte) 0x01;
    static final byte MsgSetDeviceIdRequest = (byte) 0x0C;
    static final byte MsgSetDeviceIdResponse = (byte) 0x0E;
    static final byte MsgQueryId = (byte) 0x61;
    static final byte MsgQueryIdResponse = (byte) 0x62;
    static final byte MsgCodeWink = (byte) 0x70;
    static final byte MsgCodeServicePin = (byte) 0x7F;

    /**
     * Static helpers that convert between strings and datagram packets. They copy only the low
     * byte of each char.
     */
    public static class Dgram {

        /**
         * builds a datagram from the given string.
         */
        public static DatagramPacket toDatagram(String s, InetAddress destIA, int destPort) {
            // The buffer is one byte longer than the string, so the trailing byte stays zero. For
            // example, "abc" becomes the 4 bytes 'a','b','c',0.
            byte[] buf = new byte[s.length() + 1];

            s.getBytes(0, s.length(), buf, 0);
            return new DatagramPacket(buf, buf.length, destIA, destPort);
        }

        /**
         * builds a datagram from the given string.
         */
        public static DatagramPacket toMyDatagram(String s, InetAddress destIA, int destPort) {
            // Skips the first two chars. For "xyabc" (length 5) the buffer is 4 bytes: 'a','b','c'
            // followed by a zero byte. The string needs at least two chars, or the array size or
            // getBytes range is invalid and an exception is thrown.
            byte[] buf = new byte[s.length() - 1];

            s.getBytes(2, s.length(), buf, 0);
            return new DatagramPacket(buf, buf.length, destIA, destPort);
        }

        /**
         * extracts the string from the given datagram
         */
        public static String toString(DatagramPacket p) {
            // Decodes only the first getLength() bytes, using the platform default charset, so
            // stale bytes beyond the datagram are not included.
            return new String(p.getData(), 0, p.getLength());
        }

    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The separator is
     * appended so that a base of /c/dev1 does not match /c/dev10/f. Example: base /c/dev1 with
     * name "../dev2/f" gives /c/dev2/f, which fails the prefix test. A name that resolves to the
     * base itself, such as ".", also fails. An IOException returns false.
     */
    private static boolean isInsideDirectory(String baseDir, String name) {
        try {
            String basePath = new File(baseDir).getCanonicalPath();
            String targetPath = new File(basePath, name).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Formats the current time in GMT with a 12-hour hour field and no AM/PM marker. SS prints
     * milliseconds with at least two digits, so 13:05:07.042 GMT gives "01:05:07:42" and
     * 13:05:07.142 gives "01:05:07:142".
     */
    public String getDebugTimeStamp() {
        long date = System.currentTimeMillis();
        String localizedPattern = "hh:mm:ss:SS";
        SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, "GMT");
        Calendar calendar = Calendar.getInstance(simpleTimeZone);
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.setTimeZone(simpleTimeZone);
        formatter.setLenient(false);
        formatter.applyPattern(localizedPattern);
        calendar.setTime(new Date(date));
        return formatter.format(calendar.getTime());
    }

    /**
     * Builds the min and max attribute addresses by cutting the identifier at its first 'v' and
     * appending "4" or "5". For example, "a.b.v7" gives "a.b.4" and "a.b.5". An identifier with no
     * 'v' throws StringIndexOutOfBoundsException before the try block. String16 and String32
     * objects are skipped. A failed create or refresh is reported as CATASTROPHIC, and the method
     * still returns true.
     */
    public boolean handleMinMaxAttributes(DnDataObject myDataObject) {
        String value = null;
        value = myDataObject.getIdentifier();
        value = value.substring(0, value.indexOf('v'));
        //		to get attribre corresponding to Min
        value = value.concat("4");
        if (value != null && m_dataObjectMin == null) {
            if (((myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING16))
                    && ((myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING32))) {
                try {
                    m_dataObjectMin = DnBomManager.instance().createAndAddToRefresh(value);
                    if (m_dataObjectMin == null) {
                        throw new Exception("Data object is null");
                    }
                    DnBomManager.instance().refresh_attr_now(m_dataObjectMin);
                } catch (Exception e) {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
                }
            }

        }
        value = myDataObject.getIdentifier();
        value = value.substring(0, value.indexOf('v'));
        //		to get attribre corresponding to Max
        value = value.concat("5");
        if (value != null && m_dataObjectMax == null) {
            if (((myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING16))
                    && ((myDataObject.getStorageType() != DnStorageTypeConst.STORAGE_TYPE_STRING32))) {
                try {
                    m_dataObjectMax = DnBomManager.instance().createAndAddToRefresh(value);
                    if (m_dataObjectMax == null) {
                        throw new Exception("Data object is null");
                    }
                    DnBomManager.instance().refresh_attr_now(m_dataObjectMax);
                } catch (Exception e) {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Data access problem", e);
                }
            }
        }
        return true;

    }

    /**
     * The port argument replaces the default before binding. If the socket cannot be opened, the
     * whole process exits, because the SocketException branch calls System.exit(1).
     */
    public DnDatagramThread(String inetAddr, int port) {
        UDP_PORT = port;
        if (dataObjects == null) {
            // Create data object list
            dataObjects = new DnDataObjectCollection();
        }

        try {
            // Binds on every local interface. Only the sender check in HandleRequest limits
            // processing to loopback traffic.
            socket = new DatagramSocket(UDP_PORT);
            socket.setSoTimeout(2000);
        } catch (SocketException e) {
            System.err.println("Can't open socket");
            System.exit(1);
        } catch (IOException e) {
            System.err.println("UDP_PORT Communication error");
            e.printStackTrace();
        }
        // This local Thread hides the static field th. The static field stays null, so
        // stopDatagramThread does nothing (MT_CLOSE exits from this thread).
        Thread th = new Thread(this);
        th.setName("Infront thread");
        // The initial plant index of 1 is stored before the worker thread starts.
        PlantData.setPlantIndex(plantindex);
        th.start();

    }

    /**
     * Blocks the calling thread until notifyMainToDialUp sets the flag. The while loop re-checks
     * the flag after any wakeup. This method does not clear the flag, so later calls return at
     * once until MT_STOP_DIAL resets it. If the wait is interrupted, the error is reported and the
     * method returns with the flag still false.
     */
    public synchronized void WaitForModemDialUp() {
        try {
            System.out.println(getDebugTimeStamp() + " OPC Dial ?");
            while (!m_ModemReady) {
                System.out.println(getDebugTimeStamp() + " No OPC Dial - wait...");
                wait();
            }

        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error WaitForModemDialOut", ex);
        }

    }

    /**
     * Sets the flag and calls notify inside the same monitor that WaitForModemDialUp waits on.
     * notify wakes a single waiting thread.
     */
    public void notifyMainToDialUp() { //notify the main window that it should dial up
        synchronized (this) {
            m_ModemReady = true;
            System.out.println(getDebugTimeStamp() + " Notify mainwindow to Dial");
            notify();
        }
    }

    /**
     * Reads the payload in triples of address, storage type and value. For example, "A,2,15,B,2,7"
     * queues A with value 15 and B with value 7, both of storage type 2. StringTokenizer drops
     * empty fields, so "A,,15" is read as type 15 with the next token as its value. An empty
     * payload makes the first nextToken throw NoSuchElementException.
     */
    public boolean WriteValues(String szRequest) {

        // Does this request hold several values?
        StringTokenizer tok = new StringTokenizer(szRequest, ",");
        String m_address = "";
        String m_type = "";
        String m_value = "";
        DnCidVidType identifier = null;
        do {
            // Each entry is address, storage type and value
            m_address = tok.nextToken();
            m_type = "";
            m_value = "";
            if (tok.hasMoreTokens()) {
                m_type = tok.nextToken();
            }

            if (tok.hasMoreTokens()) {
                m_value = tok.nextToken();
            }

            System.out.println(" # :" + m_address + " # :" + m_type + " # :" + m_value);

            try {
                // Parse the variable
                ParseVariableRef mvRef = new ParseVariableRef();
                mvRef.parse(m_address);
                // Create DID/CID/VID type
                identifier = mvRef.createDnCidVidType();

            } catch (CidVidParserException e) {
                identifier = null;
            }

            // The type from the datagram is used only when the parser left storageType at 0. A
            // non-numeric type throws NumberFormatException.
            if (identifier != null && identifier.storageType == 0 && m_type.length() > 0) {
                identifier.storageType = Integer.parseInt(m_type);
            }

            // m_type and m_value are cleared for each entry, so a short group or an address that
            // fails to parse is skipped.
            if (m_address.length() > 0 && m_type.length() > 0 && m_value.length() > 0 && identifier != null) {
                MultipleIdentifiers.add(identifier);
                MultipleVariableValues.add(m_value);
                // Records the written address in the request table so that the getRequestedValues
                // call after the write reads it back.
                addrequest("Read" + m_address, m_address);
            }
        } while (tok.hasMoreTokens());

        // The target DID falls back from 0, to the application's current DID, to the DID of the
        // last identifier to be written. The last match wins.
        DnDid CtrlDid = new DnDid(0);
        if (Application.instance().getdid() != null) {
            CtrlDid = new DnDid(Application.instance().getdid().getDid());
        }
        if (!MultipleIdentifiers.isEmpty()) {
            CtrlDid = new DnDid(((DnCidVidType) MultipleIdentifiers.lastElement()).getDid());
        }        
        
        // Sends every queued identifier and value to the resolved DID in a single call. This
        // happens even when no entry was accepted and both vectors are empty.
        DnComManager.instanceAndConnect().getRac().
                racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiers, 
                MultipleVariableValues,false);
        CtrlDid = null;
        MultipleIdentifiers.clear();
        MultipleVariableValues.clear();

        // Return true by default
        return true;
    }

    /**
     * Leaves m_atts as a new empty map and empties the vector returned by
     * dataObjects.getCollection(), so each command starts with no pending addresses.
     */
    public void deleteRequestTables() {
        if (m_atts != null) {
            m_atts.clear();
            m_atts = null;
        }
        if (dataObjects != null) {
            dataObjects.getCollection().clear();
        }

        if (m_atts == null) {
            m_atts = new HashMap();
        }

    }

    /**
     * Returns true only when the pair was added. A null argument or a name already present leaves
     * the table unchanged and returns false.
     */
    public boolean addrequest(String szName, String szAddr) {
        boolean bRc = false;

        if (m_atts == null) {
            m_atts = new HashMap();
        }

        try {
            if (szName != null && szAddr != null && !m_atts.containsKey(szName)) {
                m_atts.put(szName, szAddr);
                bRc = true;
            }
        } catch (NullPointerException ne) {
        }


        return bRc;

    }

    /**
     * Queues every comma-separated token as an address. For example, "A,B,A" queues two reads
     * because the second A has the same key. An empty payload throws NoSuchElementException from
     * the first nextToken.
     */
    public void RequestListValues(String szRequest) {

        // Does this request hold several values?
        StringTokenizer tok = new StringTokenizer(szRequest, ",");
        String thisRequest = "";
        do {
            //Request values from datagram
            thisRequest = tok.nextToken();
            System.out.println(getDebugTimeStamp() + "The Request #" + thisRequest);
            //add to request Hastable of several values

            addrequest("Read" + thisRequest, thisRequest);

        } while (tok.hasMoreTokens());

    }

    /**
     * Queues two derived addresses for each token, using the same cut at the first 'v'. For
     * example, "a.b.v7,c.v2" queues "a.b.4", "a.b.5", "c.4" and "c.5". A token without 'v' throws
     * StringIndexOutOfBoundsException.
     */
    public void RequestListValuesAttr(String szRequest) {
        // Does this request hold several values?
        StringTokenizer tok = new StringTokenizer(szRequest, ",");
        String thisRequest = "";
        String value = null;
        do {
            //Request values from datagram
            thisRequest = tok.nextToken();
            System.out.println(getDebugTimeStamp() + "The Attrib Request #" + thisRequest);
            //add to request Hastable of several values
            value = thisRequest;
            value = value.substring(0, value.indexOf('v'));
//				to get attribre corresponding to min
            value = value.concat("4");
            addrequest("Read" + value, value);
            value = thisRequest;
            value = value.substring(0, value.indexOf('v'));
//				to get attribre corresponding to max
            value = value.concat("5");
            addrequest("Read" + value, value);
        } while (tok.hasMoreTokens());
    }

    /**
     * Needs m_atts to be non-null, which deleteRequestTables ensures. An address whose object
     * cannot be created is reported and left out. If readSync fails, or there is no BOM manager,
     * no reply is sent and false is returned. A success for MT_RV with one object looks like
     * <ak2:MT_RV ak2:timestamp="01:05:07:42" ak2:address="X" ak2:storagetype="2" value="15"/>.
     */
    public boolean getRequestedValues() {
        boolean bRc = false; // Did we fetch values?
        String ResponseMsg = "";

        DnBomManager bom = DnBomManager.instance();

        String szAddr = null;
        String szName = null;

        Set keySet = m_atts.keySet();

        if (bom != null) { // Check if we have data to work on

            Object[] keys = keySet.toArray();

            for (int n = 0; n < keys.length; n++) {

                szName = (String) keys[n];
                szAddr = (String) m_atts.get(szName);

                if (szName != null && szAddr != null && szName.trim().length() > 0 && szAddr.trim().length() > 0) {

                    try {

                        // Create the data access object
                        dataObject = bom.createAndAddToRefresh(szAddr);

                        // Add data object to collection
                        dataObjects.add(dataObject);
                    } catch (Exception e) {
                        ErrorHandler.report(ErrorHandler.ERROR, "Could not create dataobject for address " + szAddr, e.getMessage());
                    }

                }

            }

            if (dataObjects.readSync()) {

                results = dataObjects.getCollection();

                // Building the currentresult to a string on the form
                // propertyName=value propertyName2=value2...
                ResponseMsg = "<ak2:" + messageType + " ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"';
                for (int n = 0; n < results.size(); n++) {

                    dataObject = (DnDataObject) results.elementAt(n);

                    // Each result is the object made above for one of the requested addresses.
                    ResponseMsg = ResponseMsg.concat(" ak2:address=" + '\"' + dataObject.getIdentifier() + '\"' + " ak2:storagetype=" + '\"' + dataObject.getStorageType() + '\"' + " value=" + '\"' + dataObject.getRawValue() + '\"');

                }

                ResponseMsg = ResponseMsg.concat("/>");
                System.out.println(ResponseMsg);
                sd.putStringResponse(ResponseMsg);

                bRc = true; // All went well...
            }

        }

        return bRc;

    }

    /**
     * Works the same way as getRequestedValues, but reads through readAttribSync. The text after
     * the last '.' of each identifier chooses the attribute name: "4" becomes ak2:min, "5" becomes
     * ak2:max, and any other suffix adds nothing to the reply.
     */
    public boolean getRequestedAttribValues() {
        boolean bRc = false; // Did we fetch values?
        String ResponseMsg = "";

        DnBomManager bom = DnBomManager.instance();

        String szAddr = null;
        String szName = null;

        String szAttr = null;

        Set keySet = m_atts.keySet();

        if (bom != null) { // Check if we have data to work on

            Object[] keys = keySet.toArray();

            for (int n = 0; n < keys.length; n++) {

                szName = (String) keys[n];
                szAddr = (String) m_atts.get(szName);

                if (szName != null && szAddr != null && szName.trim().length() > 0 && szAddr.trim().length() > 0) {

                    try {

                        // Create the data access object
                        dataObject = bom.createAndAddToRefresh(szAddr);

                        // Add data object to collection
                        dataObjects.add(dataObject);
                    } catch (Exception e) {
                        ErrorHandler.report(ErrorHandler.ERROR, "Could not create dataobject for address " + szAddr, e.getMessage());
                    }

                }

            }

            if (dataObjects.readAttribSync()) {

                results = dataObjects.getCollection();

                // Building the currentresult to a string on the form
                // propertyName=value propertyName2=value2...
                ResponseMsg = "<ak2:" + messageType + " ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"';
                for (int n = 0; n < results.size(); n++) {

                    dataObject = (DnDataObject) results.elementAt(n);
                    szAddr = dataObject.getIdentifier();

                    //								to extract the last attribre number in order to assert which is min and which is max
                    szAttr = szAddr.substring(szAddr.lastIndexOf('.') + 1, szAddr.length());

                    if (szAttr.compareTo("4") == 0) {
                        ResponseMsg = ResponseMsg.concat(" ak2:address=" + '\"' + dataObject.getIdentifier() + '\"' + " ak2:storagetype=" + '\"' + dataObject.getStorageType() + '\"' + " ak2:min=" + '\"' + dataObject.getRawValue() + '\"');
                    }
                    if (szAttr.compareTo("5") == 0) {
                        ResponseMsg = ResponseMsg.concat(" ak2:address=" + '\"' + dataObject.getIdentifier() + '\"' + " ak2:storagetype=" + '\"' + dataObject.getStorageType() + '\"' + " ak2:max=" + '\"' + dataObject.getRawValue() + '\"');
                    }
                }

                ResponseMsg = ResponseMsg.concat("/>");
                System.out.println(ResponseMsg);
                sd.putStringResponse(ResponseMsg);

                bRc = true; // All went well...
            }

        }

        return bRc;

    }

    /**
     * When a current window name is known, hides every window and shows that one again. Otherwise
     * it shows the splash screen.
     */
    public void UDPEvent() {
        System.out.println("BRING IN-FRONT UDP Event ");
        if ((GUIWindowHandler.instance().getCurrentWindowName()) != null) {
            GUIWindowHandler.instance().HideAllWindows();
            GUIWindowHandler.instance().showWindow(GUIWindowHandler.instance().getCurrentWindowName());
        } else {
            Application.instance().m_splashScreen.show();

        }
    }

    public void stopDatagramThread() {
        if (th != null) {
            th.stop();
        }
    }

    /**
     * Handles datagrams one after another until a receive times out after 2 s of silence, then
     * returns so that run calls it again. An MT_DIAL_INDEX of -1 also returns through the break.
     * No other path leaves the loop except a thrown exception.
     */
    public void HandleRequest() throws IOException {
        boolean timeout = false;


        while ((!timeout)) {

            InStream.reset();
            // A fresh packet is created for each receive, so its length is the full buffer. A
            // reused packet would keep the shorter length of the previous datagram and cut the
            // next one.
            receivePacket = new DatagramPacket(ReceiveData, ReceiveData.length);
            try {
                socket.receive(receivePacket);
            } catch (InterruptedIOException e) {
                timeout = true; //QUIT!
            }

            if (!timeout) {
                request = new String(receivePacket.getData(), 0, receivePacket.getLength());
                if (receivePacket.getLength() >= 0 && receivePacket.getAddress().getHostAddress().compareTo("127.0.0.1") == 0) {
                    System.out.println(getDebugTimeStamp() + " UDP Request :" + request + ";");

                    // "Calling" anywhere in the text skips message-type parsing and is answered
                    // like MT_GET_WINDOW_IN_FRONT. It is not counted with REQ_ACCEPTED.
                    if (request.indexOf("Calling") != -1) {
                        UDPEvent();
                        sd.putStringResponse("<ak2:MT_GET_WINDOW_IN_FRONT  ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool In front\"/>");
                        System.out.println("<ak2:MT_GET_WINDOW_IN_FRONT  ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool In front\"/>");

                    } else {
                        //Number of Initiate request for counting

                        sd.addIntegers(REQ_ACCEPTED, 0);
                    
                         messageType=request;
                         // The message type is everything before the first comma, and the rest
                         // becomes the payload. A datagram with no comma is taken whole as the
                         // message type.
                        int comma = request.indexOf(",");
                        if (comma >= 0) {
                            messageType = request.substring(0,comma);
                        }
                        // When there is no comma, comma is -1, so substring(0) also keeps the
                        // whole text as the payload. For example, "MT_RV,a.v1,b.v2" gives the type
                        // "MT_RV" and the payload "a.v1,b.v2", while "MT_READY" gives "MT_READY"
                        // for both.
                        request = request.substring(comma + 1, request.length());

                        if (messageType.compareTo("MT_DIAL_INDEX") == 0) { //<MT_DIAL_INDEX>index
                            System.out.println("MT_DIAL_INDEX");
                            // The payload must be a decimal integer, or parseInt throws
                            // NumberFormatException.
                            plantindex = Integer.parseInt(request);
                            if (plantindex == -1) {
                                break;
                            } else {
                                PlantData.setPlantIndex(plantindex);
                                // Wakes the thread blocked in WaitForModemDialUp.
                                notifyMainToDialUp();
                                // Wait until the dial-up result is reported
                                while (true) {
                                    try {
                                        // Polls every 250 ms with no upper limit. No other
                                        // datagram is handled until m_modemState leaves -1.
                                        sleep(250);
                                    } catch (InterruptedException e) {
                                    }
                                    if (m_modemState != -1) {
                                        break;
                                    }
                                }
                                if (m_modemState == 0) {
                                    sd.putStringResponse("<ak2:MT_DIAL_INDEX ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool dialled successfully\"/>");
                                } else {
                                    sd.putStringResponse("<ak2:MT_DIAL_INDEX ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool dialled unsuccessfully\"/>");
                                }    
                                // Reset so that the next MT_DIAL_INDEX waits for a new result
                                // instead of reusing this one.
                                m_modemState = -1;
                                continue;                                
                            }
                            
                        } else if (messageType.compareTo("MT_STOP_DIAL") == 0) {
                            System.out.println("MT_STOP_DIAL");
                            // The flag is cleared without holding the monitor, so the next
                            // WaitForModemDialUp blocks again until the next dial request, and the
                            // next MT_DIAL_INDEX waits for the result of that dial.
                            m_ModemReady = false;
                            m_modemState = -1;
                            DnDid did = new DnDid(0,0);
                            Application.instance().notifyRestart(did);
                            sd.putStringResponse("<ak2:MT_STOP_DIAL ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool Stop dial successfully\"/>");
                            continue;
                           
                        } else if (messageType.compareTo("MT_GET_NW_LIST") == 0) { //MT_GET_NW_LIST
                            System.out.println("MT_GET_NW_LIST");
                            DnBomManager.instance().getNetworkList();
                            
                            m_nwList = DnNetworkList.instance().getCompleteDeviceList();
                            for (int n = 0; n < m_nwList.size(); n++) {

                                m_nwList.elementAt(n);
                            }
                            
                        } else if (messageType.compareTo("MT_RV") == 0) {//<request>
                            System.out.println("MT_RV");
                            // Starting from empty tables means only the addresses in this datagram
                            // are read.
                            deleteRequestTables();
                            RequestListValues(request);
                            getRequestedValues();
                            
                        } else if (messageType.compareTo("MT_WV") == 0) {//<request>
                            System.out.println("MT_WV");
                            deleteRequestTables();
                            // The write queues its addresses in m_atts, so the getRequestedValues
                            // call on the next line reads them back and replies under MT_WV.
                            WriteValues(request);
                            getRequestedValues();
                            
                        } else if (messageType.compareTo("MT_GET_ATTR") == 0) {//<request>
                            System.out.println("MT_GET_ATTR");
                            deleteRequestTables();
                            RequestListValuesAttr(request);
                            getRequestedAttribValues();
                           
                        } else if (messageType.compareTo("MT_GET_FILE") == 0) { //MT_GET_FILE
                            System.out.println("MT_GET_FILE");
                            StringTokenizer tok = new StringTokenizer(request, ",");
                            String thisRequest = "";
                            String path = "";

                            // Only the first payload token is used as the file name, and any
                            // further tokens are ignored. An empty payload throws
                            // NoSuchElementException.
                            thisRequest = tok.nextToken();

                            DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();                            

                // Check if the file is already in the cache
                String deviceDir = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
                // The expected cache location, which the reply uses when the file is already
                // cached.
                path = deviceDir + File.separator + thisRequest;
                            // A name that resolves outside the device directory, such as "../x",
                            // is answered with FILE NOT FOUND before any cache or remote lookup.
                            if (!isInsideDirectory(deviceDir, thisRequest)) {

                                sd.putStringResponse("<ak2:" + messageType + " ak2:timestamp=" + '\"' + TimeFormatter.instance().getDebugTimeStamp() + '\"' + " ak2:errortext=\"FILE NOT FOUND\"" + "/>");
                            } else if (!(DnFileManager.isFileInCache(device, thisRequest))) {

                                // A null path from the remote fetch is reported as FILE NOT FOUND.
                                // Otherwise the returned path is the one sent in the reply.
                                path = DnFileManager.getRemoteFile(device, thisRequest, true, true);
                                if (path == null) {

                                    sd.putStringResponse("<ak2:" + messageType + " ak2:timestamp=" + '\"' + TimeFormatter.instance().getDebugTimeStamp() + '\"' + " ak2:errortext=\"FILE NOT FOUND\"" + "/>");
                                } else {

                                    sd.putStringResponse("<ak2:" + messageType + " ak2:timestamp=" + '\"' + TimeFormatter.instance().getDebugTimeStamp() + '\"' + " ak2:filename=" + '\"' + path + '\"' + "/>");
                                }
                            } else { // file is in cache

                                sd.putStringResponse("<ak2:" + messageType + " ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:filename=" + '\"' + path + '\"' + "/>");
                            }

                        } else if (messageType.compareTo("MT_GET_WINDOW_IN_FRONT") == 0) {
                            System.out.println("MT_GET_WINDOW_IN_FRONT");
                            UDPEvent();
                            sd.putStringResponse("<ak2:MT_GET_WINDOW_IN_FRONT  ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool In front\"/>");
                            
                        } else if (messageType.compareTo("MT_READY") == 0) { //<Initiate>MT_READY
                            System.out.println("MT_READY");
                            
                        
                            // A state status of 6 or more answers "ready". Lower values, including
                            // the -1 that MT_CLOSE sets, answer "initializing".
                            if (Application.instance().getStateStatus() >= 6) {
                                sd.putStringResponse("<ak2:MT_READY ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool low-level driver is ready\"/>");
                            }else {
                                sd.putStringResponse("<ak2:MT_READY  ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool low-level driver is initializing\"/>");
                            }

                        } else if (messageType.compareTo("REQUEST_GET_DEVICE_ID_PATH") == 0) {
                            System.out.println("REQUEST_GET_DEVICE_ID_PATH");
                            // Replies with the directory path that DnFileManager gives for the
                            // current device.
                            sd.putStringResponse("<ak2:REQUEST_GET_DEVICE_ID_PATH  ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:deviceid_path=" + '\"' + DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()) + '\"' + "/>");

                        } else if (messageType.compareTo("REQUEST_GET_DEVICE_ID") == 0) {
                            System.out.println("REQUEST_GET_DEVICE_ID");
                            // Replies with the toString form of the current device's
                            // identification.
                            sd.putStringResponse("<ak2:REQUEST_GET_DEVICE_ID  ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:deviceid=" + '\"' + (DnBomManager.instance().getCurrentDevice().getDeviceIdentification().toString()) + '\"' + "/>");

                        } else if (messageType.compareTo("MT_CLOSE") == 0) { //<Initiate>MT_CLOSE
                            System.out.println("MT_CLOSE");
                            
                            // The state is set to -1 first, and the reply is issued before exitApp
                            // is called.
                            Application.instance().setStateStatus(-1);
                            UDPEvent();
                            sd.putStringResponse("<ak2:MT_CLOSE  ak2:timestamp=" + '\"' + getDebugTimeStamp() + '\"' + " ak2:UserMessage=\"Service Tool low-level driver is closing\"/>");
                            // Deep cleaning of the application
                            boolean isReDrawSiteGUI = false;
                            ActionManager.instance().exitApp(isReDrawSiteGUI);

                        }
                    }
                }
            }
        }


    }


    /**
     * Sends a ready message once, then calls HandleRequest again after every timeout-driven
     * return. A SocketException exits the process. Any other IOException is printed, and run
     * returns, which ends this thread.
     */
    public void run() {
        try {            
            sd.putStringResponse("<ak2:MT_READY ak2:UserMessage=\"Service Tool low-level driver is ready\"/>");
            while (true) {
                HandleRequest();
            }
        } catch (SocketException e) {
            System.err.println("Can't open socket");
            System.exit(1);
        } catch (IOException e) {
            System.err.println("Communication error");
            e.printStackTrace();
        }
    }
}
