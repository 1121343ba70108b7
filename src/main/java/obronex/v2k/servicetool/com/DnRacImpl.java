package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class implements the commands to be used by an application layer to transfer data to a controller
 *
 */
public class DnRacImpl extends DnRac implements AlarmCommandsConst, TftpDefinitions,EventListener<AK2MessageResponseEvent>
{
    /**
     * Timeout in milliseconds, read once at class load from the persistent setting
     * "MessageTimeout" in seconds. The default "15" gives 15000 ms, and a non-numeric setting
     * makes Integer.parseInt throw during class initialisation.
     */
    public static final  int    MESSAGE_TIME_OUT               = 1000 * Integer.parseInt(PersistentData
                                                                       .getStringValue("MessageTimeout", "15"));

    /**
     * Same rule as MESSAGE_TIME_OUT, but read from "ExtendedMessageTimeout". The default of 15
     * seconds gives 15000 ms.
     */
    public static final  int    EXTENDED_MESSAGE_TIME_OUT               = 1000 * Integer.parseInt(PersistentData
                                                                                .getStringValue("ExtendedMessageTimeout", "15"));
    /**
     * Fixed at 30000 ms and not configurable through PersistentData.
     */
    public static final  int    MESSAGE_TIME_OUT_REMOTE_IDENTIFICATION  = 30 * 1000;

    /**
     * Limit on each name string sent in racGetCidVidType, including its terminating zero byte, so
     * at most 31 characters fit.
     */
    public static final int MAX_STRINGLENGTH		= 32;
    public static final int DEVICENAME_MAX_LENGTH	= MAX_STRINGLENGTH;

    private static final String UNEXPECTED_ERROR      = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_1 = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_ILLEGAL_MONITOR = "Unexpected illegal monitorState exception.";

    private static final String WRONG_MESSAGE_TYPE = "Wrong or unknown communication message type";
    private static final String WRONG_COMMAND_TYPE = "Wrong command type";
    private String tftpError = "TFTP Error received from the Server";
    private String errorCode = "Error Code:";
    private String errorMsg = ", Error Msg:";
    private String msgerr1 ="Failed retrieving data. Communication error";
    private String msgerr2 ="Error in multireadvalue request";
   	private String msgerr3 = "EXTENDED_MESSAGE_TIME_OUT exceeded";
   	private String msgerr4 ="Failed retrieving data. Communication error";
   	private String msgerr5 ="Request Not accepted";
   	private String msgerr6 ="Request timed out";
	
   	private String deviceName = "";
   	private DnDid deviceDidForName;
	
   	private Map<Integer, String> deviceNameMap		= new HashMap<Integer, String>();

    // User administration message IDs
    private static final int  GET_AU_USER_LIST_IDX              = 1;
    private static final int  RESP_GET_AU_USER_LIST_IDX         = 2;
    private static final int  GET_ALL_AU_USER_LIST              = 3;
    private static final int  RESP_GET_ALL_AU_USER_LIST         = 4;
    private static final int  INSERT_AU_USER                    = 5;
    private static final int  RESP_INSERT_AU_USER               = 6;
    private static final int  UPDATE_AU_USER                    = 7;
    private static final int  RESP_UPDATE_AU_USER               = 8;
    private static final int  DEL_AU_USER                       = 9;
    private static final int  RESP_DEL_AU_USER                  = 10;
    private static final int  AUTHORIZE                         = 11;
    private static final int  RESP_AUTORIZED                    = 12;
    private static final int  GET_USERS_LOGGED_IN               = 13;
    private static final int  RESP_USERS_LOGGED_IN              = 14;
    private static final int  LOGOUT_USER                       = 15;
    private static final int  RESP_LOGOUT_USER                  = 16;


    /* Direct messages */
    private static final int   DIRECT_AUTHORIZE      = 20;
    private static final int   RESP_DIRECT_AUTHORIZE = 21;
    private static final int   AU_DIRECT_LOGOUT_USER     = 22;
    private static final int   RESP_AU_DIRECT_LOGOUT_USER = 23;

    private static final int     REQUEST_LOAD_DB_FAC_COM  = 0x01;

       private static final int REQUEST_LOG_DATA = 0x01;
       private static final int LOG_DATA_RESPONSE = 0x02;

       private static final int REQUEST_DELETE_FILE_SYSTEM = 0x08;
       private static final int REQUEST_GET_DEVICE_ID = 0xFE;
       private static final int RESP_GET_DEVICE_ID = 0xFF;

    // DN Network Service message IDs
       private static final int NW_RQ_LIST                   = 0x01;
       private static final int NW_SET_DEVICE_NAME            = 0x02;
       private static final int NW_RESP_LIST                = 0x03;
       private static final int NW_RQ_SORTED_LIST              = 0x05;
       private static final int NW_RQ_DEV_INFO_EXT           = 0x05; // Msg id.
       private static final int NW_RESP_DEV_INFO_EXT         = 0x06;
       private static final int NW_RQ_NW_TABLE_EXT_INFO      = 0x07;
       private static final int NW_RESP_NW_TABLE_EXT_INFO    = 0x08;

       private static final int NW_SET_DEV_INFO_EXT          = 0x0D;
       private static final int NW_RQ_READ_TIME              = 0x09; // Msg id.
       private static final int NW_RESP_READ_TIME            = 0x0A; // Msg id.
       private static final int NW_RQ_SET_TIME               = 0x0B; // Msg id.
       private static final int NW_RESP_SET_TIME             = 0x0C; // Msg id.
       private static final int NW_RQ_AL_SORTED_LIST         = 0x0B; // Msg id.



    // DN Modem Service message IDs
       private static final int MODEM_SEND_ID        = 0x01;
       private static final int MODEM_ID_STATE       = 0x02; // Msg id.
       private static final int MODEM_CLOSE          = 0x03; // Msg id.

    /* Grid System relevant */
    private static final int BL_CONFIG_GET = 0x65;
    private static final int BL_CONFIG_RESP = 0x66;
    private static final int BL_GRID_PROP_GET = 0x67;
    private static final int BL_GRID_PROP_SET = 0x68;
    private static final int BL_GRID_PROP_RESP = 0x69;
    private static final int BL_CELL_INFO_GET = 0x6A;
    private static final int BL_CELL_INFO_RESP = 0x6B;
    private static final int BL_CELL_PROP_GET = 0x6C;
    private static final int BL_CELL_PROP_SET = 0x6D;
    private static final int BL_CELL_PROP_RESP = 0x6E;
    private static final int BL_OBJ_PROP_GET = 0x6F;
    private static final int BL_OBJ_PROP_SET = 0x70;
    private static final int BL_OBJ_PROP_RESP = 0x71;
    private static final int BL_OBJ_DESCR_GET = 0x72;
    private static final int BL_OBJ_DESCR_RESP = 0x73;
    private static final int BL_RELOAD_FILE = 0x74;

    private static final int NUMBER_OF_RETRIES    = 3;

    private final Logger logger = Logger.getLogger(DnRacImpl.class.getName());

    private int[] 	m_tempGrid               = new int[512];

    private AK2MessageQueueSize1     m_MessageQueue;

    private CommunicationManager comManager;

    /**
     * Static, so this value is shared by every DnRacImpl instance.
     */
    private static int error = 0;

    DnRacImpl(CommunicationManager dnp)
    {
        // Holds the responses that waitForSingleResponse reads after sendRequest registers this
        // object as the listener.
        m_MessageQueue = new AK2MessageQueueSize1();
        comManager = dnp;
    }

    @Override
    public synchronized boolean racSetTime(DnDid did, DnTimeClk time)
    {
        boolean success = false;

        try {
            // The network service requests here use source id 7 and destination id 8. The value
            // requests further down use 1/2 or 3/4.
            int msgSrcId = 7;
            int msgDesId = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_RQ_SET_TIME, did, msgDesId, msgSrcId);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // The request body is only the time as serialised by DnTimeClk. Success depends only
            // on getting a data response.
            time.streamOut(ddout);
            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, NW_RESP_SET_TIME);

            if (msgResponse.isData()) {
                success = true;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetTime(DnDid did, DnControllerTime time)
    {
        boolean success = false;

        try {
            int msgSrcId = 7;
            int msgDesId = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_RQ_READ_TIME, did, msgDesId, msgSrcId);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // The request body is a single boolean true byte.
            ddout.writeBoolean(true);

            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, NW_RESP_READ_TIME);

            if (msgResponse.isData()) {
                DataInputStream din = msgResponse.getBodyData();
                // The response body is handed straight to DnControllerTime. Its layout is defined
                // there.
                time.streamIn(din);
                success = true;
            }
            else {
                ErrorHandler.report(2, UNEXPECTED_ERROR, "in RAC function racGetTime");
                success = false;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        finally {
            // Cleared in finally so that a reply left over from this call, including after an
            // exception, is not seen by the next request. Only racGetTime clears the queue this
            // way.
            m_MessageQueue.clear();
        }
        return success;
    }

    @Override
    public synchronized boolean racGetNwTableExtInfo(DnDid did, DnNetworkTableExtInfo NwTableInfoExt)
    {
        boolean success = false;

        try {
            int msgSrcId = 7;
            int msgDesId = 8;
            // This request is wrapped as message 170 with an application header that carries
            // NW_RQ_NW_TABLE_EXT_INFO, and the reply is expected as message 171. It differs from
            // the other network requests, which put the service id directly in the wrapper.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, msgDesId, msgSrcId);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            writeApplicationHeader(NW_RQ_NW_TABLE_EXT_INFO, 0, true, ddout);
            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);

            if (msgResponse.isData()) {
                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                // App opt. & App id ignored:
                din.readShort();
                // Skip object count:
                din.readUnsignedByte();
                // A reply that holds only the header and count leaves NwTableInfoExt untouched and
                // returns false.
                if ( din.available() != 0 )  {
                    NwTableInfoExt.streamIn( din );
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racSetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt)
    {
        boolean success = false;

        try {
            int msgSrcId = 7;
            int msgDesId = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_SET_DEV_INFO_EXT, did, msgDesId, msgSrcId);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // 4:2 Control group:
            ddout.writeShort( ByteOrder.swapUnsignedShort(deviceInfoExt.getCtrlGrp()) );
            // sendMessage does not wait for a reply, so true here means only that sending raised
            // no exception.
            comManager.sendMessage(msgRequest);
            success = true;
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt)
    {
        boolean success = false;

        try {
            int msgSrcId = 7;
            int msgDesId = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_RQ_DEV_INFO_EXT, did, msgDesId, msgSrcId);
            // The body stream is opened but nothing is written, so the request goes out with an
            // empty body.
            msgRequest.getBodyOutputStream();

            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, NW_RESP_DEV_INFO_EXT);

            if (msgResponse.isData()) {
                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                // An empty data reply still returns true, but deviceInfoExt is left unchanged and
                // its source did is not set.
                if ( din.available() != 0 )  {
                	DnDid srcDid = new DnDid(msgResponse.getSrcDeviceId());
                	deviceInfoExt.setSrcDid(srcDid);
                    deviceInfoExt.streamIn( din );
                }
                success = true;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetCidVidType(DnDid did, String componentName, String variableName,
                                    String attributeName, DnCidVidType result)
    {
        try {
            int msgSrcId = 1;
            int msgDesId = 2;

            AK2MessageWrapper msgRequest = new AK2MessageWrapper(12, did, msgDesId, msgSrcId);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // The sizes count the terminating zero, so "abc" gives 4. The check against
            // MAX_STRINGLENGTH therefore allows at most 31 characters.
            int componentNameSize = componentName.length() + 1; // Include tailing 0
            int variableNameSize = variableName.length() + 1;
            // An empty attribute name is sent as size 0 with no bytes and no terminator. Component
            // and variable names always get at least size 1.
            int attributeNameSize = 0;

            if (!(attributeName.length() == 0)) {
                attributeNameSize = attributeName.length() + 1;
            }

            if (componentNameSize > MAX_STRINGLENGTH) {
                ErrorHandler
                        .report(2,
                                "The length of component name is to long",
                                componentName + " " + variableName + " " + attributeName);
                return false;
            } else {
                if (variableNameSize > MAX_STRINGLENGTH) {
                    ErrorHandler
                            .report(2,
                                    "The length of variable name is to long",
                                    componentName + " " + variableName + " " + attributeName);
                    return false;
                } else {
                    if (attributeNameSize > MAX_STRINGLENGTH) {
                        ErrorHandler
                                .report(2,
                                        "The length of attribute name is to long ",
                                        componentName + " " + variableName + " " + attributeName);
                        return false;
                    } else {
                        // Wire layout: three size bytes (component, variable, attribute), then
                        // each name followed by a zero byte.
                        ddout.writeByte(componentNameSize);
                        ddout.writeByte(variableNameSize);
                        ddout.writeByte(attributeNameSize);
                        // writeBytes keeps only the low byte of each char, so characters above
                        // 0xFF are not sent intact.
                        ddout.writeBytes(componentName);
                        ddout.writeByte(0);
                        ddout.writeBytes(variableName);
                        ddout.writeByte(0);

                        if (attributeNameSize != 0) {
                            ddout.writeBytes(attributeName);
                            ddout.writeByte(0);
                        }
                        comManager.sendRequest(msgRequest,this);

                        AK2MessageResponse msgResponse  = waitForSingleResponse(msgRequest, 13);


                        // A NACK returns false at once, without reading a body.
                        if (msgResponse.isNack()) {
                            Debug.out(1, "No response to message request");
                            return false;
                        }

                        if (msgResponse.isData()) {

            	            DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                            // The reply holds five byte-swapped shorts in this fixed order:
                            // component, variable, attribute, data type and storage type.
                            result.componentId = ByteOrder.swapShort( din.readShort() );
                            result.variableId = ByteOrder.swapShort( din.readShort() );
                            result.attributeId = ByteOrder.swapShort( din.readShort() );
                            result.dataType = ByteOrder.swapShort( din.readShort() );
                            result.storageType = ByteOrder.swapShort( din.readShort() );
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return false;
    }

    @Override
    public synchronized boolean racGetValue(DnDid did, DnCidVidType cvt, DnRacValue result)
    {
        boolean success = false;

        logger.info("Get value");

        try {
            int msgSrcId = 3;
            int msgDesId = 4;

            AK2MessageWrapper msgRequest = new AK2MessageWrapper(1, did, msgDesId, msgSrcId);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            // This overwrites the caller's cvt.dataType with 3 before sending, so the caller's
            // object is changed even if the request fails.
            cvt.dataType = 3; // Set string so all values come back as strings
            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.dataType ) );
            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 3);
            // A NACK only logs the event. Success stays false because a NACK is not a data reply.
            if (msgResponse.isNack()) {
                Debug.println(1, "No response to message request: Get Value, ref " + did.toString() + " " + cvt.toString());
                success = false;
            }

            if (msgResponse.isData()) {
                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                // The reply must echo the requested component and variable ids. Because &&
                // short-circuits, the variable id is read only when the component id matches, and
                // any mismatch leaves success false.
                if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                    && cvt.variableId == ByteOrder.swapShort(din.readShort())) {

                    // The data type in the reply replaces cvt.dataType and selects which data
                    // object the factory builds to parse the rest of the body.
                    cvt.dataType = ByteOrder.swapShort(din.readShort());

                    DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                    dataObject.streamIn( din );
                    result.setValue(dataObject);

                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }

        return success;
    }

    @Override
    public synchronized boolean racPutValue(DnDid did, DnCidVidType cvt, DnRacValue inputValue)
    {
        boolean success = false;

        try {
            int msgSrcId = 3;
            int msgDesId = 4;
            // Message type 2 is sent with sendMessage, so no reply is awaited.
            AK2MessageWrapper msg = new AK2MessageWrapper(2, did, msgDesId, msgSrcId);
            DataOutputStream dout = msg.getBodyOutputStream();

            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            // The data type comes from cvt. racWriteValue takes it from the data object's storage
            // type instead.
            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.dataType ) );

            DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue.getValue();
            dataObject.streamOut( dout );

            comManager.sendMessage(msg);
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racReadValue(DnDid did, DnCidVidType cvt, DnRacValue result)
    {
        boolean success = false;

        logger.info("Reading one value");

        try {
            int msgSrcId = 1;
            int msgDesId = 2;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(4, did, msgDesId, msgSrcId);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 5);
            // Any reply that is not data, including a NACK or no reply, is logged as "No response"
            // and returns false.
            if (msgResponse.isData()) {
                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                    && cvt.variableId == ByteOrder.swapShort(din.readShort())) {

                    // As in racGetValue, the data type in the reply overwrites cvt.dataType before
                    // the value is parsed.
                    cvt.dataType = ByteOrder.swapShort(din.readShort());
                    DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                    dataObject.streamIn( din );
                    result.setValue(dataObject);
                    success = true;
                }
            } else{
                Debug.println(1, "No response to message request: Read Value, ref " + did.toString() + " " + cvt.toString());
                success = false;
            }
        } catch (Exception e) {
            ErrorHandler.report(2, UNEXPECTED_ERROR, e);
        }

        return success;
    }

    /**
     * Writes the value from inputValue into the given cvt. The value is only
     * written once. If retries is necessary this is to be done at application level
     * @param did - the DnDid to write to
     * @param cvt - the cvi, vid and dataType
     * @param inputValue - the value written
     * @return - true if the writeout succeeds, false in presence of any errors
     */
    @Override
    public synchronized boolean racWriteValue(DnDid did, DnCidVidType cvt, DnRacValue inputValue)
    {        
    	boolean success = false;

    	// The raw value is stored as the device name on every write, whatever cvt addresses, and
    	// before the write is sent. It is kept even if the write then fails.
    	deviceName = inputValue.getValue().getRawValue();
    	deviceDidForName=did;
    	
    	// The map is keyed by node, so a later write to the same node replaces the earlier entry.
    	deviceNameMap.put(did.getNode(), inputValue.getValue().getRawValue());

        try {
            int msgSrcId = 1;
            int msgDesId = 2;

            // define request object:
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(6, did, msgDesId, msgSrcId);
            DataOutputStream dout = msgRequest.getBodyOutputStream();
            DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue.getValue();

            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            // The type sent is the data object's storage type, not cvt.dataType, so the two can
            // differ.
            dout.writeShort( ByteOrder.swapUnsignedShort( dataObject.getStorageType() ) );
            dataObject.streamOut( dout );

            comManager.sendRequest(msgRequest,this);

            // wait for response:
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 16);
            if (msgResponse.isData()) {

                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                      && cvt.variableId == ByteOrder.swapShort(din.readShort())) {

                    success = true;
                }
            }
        }
        catch (Exception e) {
            ErrorHandler.report(2,UNEXPECTED_ERROR, e);
        }

        return success;
    }
}
