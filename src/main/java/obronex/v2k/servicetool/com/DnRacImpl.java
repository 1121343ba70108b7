/*
 * Sends remote access requests to a controller over the AK2 communication manager and turns the
 * replies into values, user lists, alarm and event records, log blocks, network and section lists,
 * Boolean grid data and files. Almost every request follows one pattern: build an
 * AK2MessageWrapper from a code and a source/destination port pair, stream a body into it, send it
 * with this object as listener, then block in waitForSingleResponse or, for replies that come in
 * blocks, loop over waitForMultibleResponse. Replies arrive through handleEvent, which parks each
 * response in m_MessageQueue and then holds the delivering thread on messageResponseSem until the
 * reading method calls responseHandled. Multi-block readers therefore mark hasMoreMessages(true)
 * before releasing when another block is due, and they release once for each response they take.
 * File transfer runs a TFTP exchange on top of the same queue, and a remote identification
 * handshake writes its own message headers.
 */
package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.ak2.dataAccessLayer.AK2MessageReply;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.CurrentWindowHandler;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.CidVidStorageClass;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.AlarmListStatusRecord;
import obronex.v2k.servicetool.bom.alarm.CreateAlarmList;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.alarm.DnRequestAckResetObject;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.device.DnControllerTime;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.device.DnModemIdentification;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.bom.event.DnEventStatusRecord;
import obronex.v2k.servicetool.bom.exceptions.InvalidAlarmRecordException;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.log.DnDataBlock;
import obronex.v2k.servicetool.bom.log.DnDataBlockCompression;
import obronex.v2k.servicetool.bom.log.DnDataBlockUnCompression;
import obronex.v2k.servicetool.bom.log.DnLogManager;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.tftp.ErrorCodeDefinition;
import obronex.v2k.servicetool.com.tftp.ModeDefinidtion;
import obronex.v2k.servicetool.com.tftp.OpcodeDefinition;
import obronex.v2k.servicetool.com.tftp.StreamTFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacketAck;
import obronex.v2k.servicetool.com.tftp.TFTPPacketData;
import obronex.v2k.servicetool.com.tftp.TFTPPacketError;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.com.tftp.TftpException;
import obronex.v2k.servicetool.flashTool.DirectConnection;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.DnTimeClk;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;
import obronex.v2k.servicetool.widgets.SelectParameter.CidVidTypeForSelectParameter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

/**
 * This class implements the commands to be used by an application layer to transfer data to a controller
 *
 * Interface to RAC Communication: remote access calls over the AK2 message layer. Sends RAC
 * database and user requests over the CommunicationManager and blocks for the matching reply.
 * Every request method that waits for a reply through the single-slot response queue is
 * synchronized (the unlocking and remote identification calls are not), so only one
 * request/response exchange runs at a time on this instance and replies cannot be matched to the
 * wrong request. The time, event, alarm, log and section list reads end by clearing that queue
 * so a late reply cannot be read by the next call.
 */
public class DnRacImpl extends DnRac implements AlarmCommandsConst, TftpDefinitions,EventListener<AK2MessageResponseEvent>
{
    /**
     * The persisted "MessageTimeout" setting is in seconds and is turned into milliseconds here;
     * with the default string "15" the value is 15 * 1000 = 15000. It is parsed once, when the
     * class is initialised, so a later change of the setting is not seen by the running program,
     * and a non-numeric setting makes Integer.parseInt throw during class initialisation.
     */
    public static final  int    MESSAGE_TIME_OUT               = 1000 * Integer.parseInt(PersistentData
                                                                       .getStringValue("MessageTimeout", "15"));

    /**
     * Derived the same way from the "ExtendedMessageTimeout" setting; the default "15" also gives
     * 15000 ms.
     */
    public static final  int    EXTENDED_MESSAGE_TIME_OUT               = 1000 * Integer.parseInt(PersistentData
                                                                                .getStringValue("ExtendedMessageTimeout", "15"));
    /**
     * Fixed at 30 * 1000 = 30000 ms and not read from the settings.
     */
    public static final  int    MESSAGE_TIME_OUT_REMOTE_IDENTIFICATION  = 30 * 1000;

    /**
     * racGetCidVidType counts each name with its terminating zero against this limit, so the
     * longest accepted name has 31 characters; a 32-character name needs 33 bytes and is refused
     * before anything is sent.
     */
    public static final int MAX_STRINGLENGTH		= 32;
    public static final int DEVICENAME_MAX_LENGTH	= MAX_STRINGLENGTH;

    private static final String UNEXPECTED_ERROR      = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_1 = "Unexpected exception";
    private static final String EXCEPTION_MESSAGE_ILLEGAL_MONITOR = "Unexpected illegal monitorState exception.";

    private static final String WRONG_MESSAGE_TYPE = "Wrong or unknown communication message type";
    private static final String WRONG_COMMAND_TYPE = "Wrong command type";
    /** TFTP Error received from the Server */
    private String tftpError = "TFTP Error received from the Server";
    /** Error Code: */
    private String errorCode = "Error Code:";
    /** , Error Msg: */
    private String errorMsg = ", Error Msg:";
    private String msgerr1 ="Failed retrieving data. Communication error";
    private String msgerr2 ="Error in multireadvalue request";
   	private String msgerr3 = "EXTENDED_MESSAGE_TIME_OUT exceeded";
   	private String msgerr4 ="Failed retrieving data. Communication error";
   	private String msgerr5 ="Request Not accepted";
   	private String msgerr6 ="Request timed out";
	
   	/**
   	 * Set by racWriteValue to the raw text of the last value written and the device it went to;
   	 * deviceNameMap below keeps one such text per node number instead of only the last one.
   	 */
   	private String deviceName = "";
   	private DnDid deviceDidForName;
	
   	/**
   	 * Node number to the raw text last written to that node by racWriteValue. racReadDeviceValue
   	 * applies these texts as device names and then empties the map, so an entry lives only until
   	 * that call; a second write to the same node replaces the earlier text.
   	 */
   	private Map<Integer, String> deviceNameMap		= new HashMap<Integer, String>();

    // User administration message IDs
    private static final int  GET_AU_USER_LIST_IDX              = 1;
    /**
     * User administration commands travel as the first byte of the application header; each
     * request has an odd value and its reply the next even value, and the reply's first body byte
     * is compared with the RESP_ constant to accept it.
     */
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
    /**
     * Same request/reply pairing as the user administration commands above: each request is
     * followed by its reply value.
     */
    private static final int   RESP_DIRECT_AUTHORIZE = 21;
    private static final int   AU_DIRECT_LOGOUT_USER     = 22;
    private static final int   RESP_AU_DIRECT_LOGOUT_USER = 23;

    /**
     * Header command of the header-only request sent by racSetDB2Factory on ports 2/1.
     */
    private static final int     REQUEST_LOAD_DB_FAC_COM  = 0x01;

       /**
        * racGetLog sends REQUEST_LOG_DATA and accepts only reply blocks whose first byte equals
        * LOG_DATA_RESPONSE.
        */
       private static final int REQUEST_LOG_DATA = 0x01;
       private static final int LOG_DATA_RESPONSE = 0x02;

       private static final int REQUEST_DELETE_FILE_SYSTEM = 0x08;
       /**
        * Used by racGetDeviceIdentification and racGetServicePIN: the request header carries 0xFE
        * and the reply's first byte must be 0xFF.
        */
       private static final int REQUEST_GET_DEVICE_ID = 0xFE;
       private static final int RESP_GET_DEVICE_ID = 0xFF;

    // DN Network Service message IDs
       private static final int NW_RQ_LIST                   = 0x01;
       private static final int NW_SET_DEVICE_NAME            = 0x02;
       private static final int NW_RESP_LIST                = 0x03;
       /**
        * NW_RQ_SORTED_LIST and NW_RQ_DEV_INFO_EXT share the value 0x05, and further down
        * NW_RQ_SET_TIME and NW_RQ_AL_SORTED_LIST share 0x0B, so a value alone does not tell which
        * of the two requests is meant.
        */
       private static final int NW_RQ_SORTED_LIST              = 0x05;
       private static final int NW_RQ_DEV_INFO_EXT           = 0x05; // Msg id.
       private static final int NW_RESP_DEV_INFO_EXT         = 0x06;
       private static final int NW_RQ_NW_TABLE_EXT_INFO      = 0x07;
       private static final int NW_RESP_NW_TABLE_EXT_INFO    = 0x08;

       private static final int NW_SET_DEV_INFO_EXT          = 0x0D;
       /**
        * The time requests use these ids directly as the wrapper code and as the expected reply
        * sub code, without the application header used by the other network service calls.
        */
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
    /**
     * Boolean logic grid messages go to ports 23/22; each get or set is answered with the matching
     * _RESP code, which the methods pass as the expected reply sub code, while BL_RELOAD_FILE is
     * both request and expected reply.
     */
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

    /**
     * Cell object types from the last racGetGridData(did, grid, count) call, one entry per cell
     * starting at index 0, read back one at a time by racGetGridObjType. A reply announcing more
     * than 512 cells is refused and leaves the array as it was.
     */
    private int[] 	m_tempGrid               = new int[512];

    /**
     * Holds the responses handed in by handleEvent until a waiting method pops them; the time,
     * event, alarm, log, section list and full alarm list readers clear it when they finish.
     */
    private AK2MessageQueueSize1     m_MessageQueue;    // incoming messages are Queued here

    /**
     * Starts with no permits. handleEvent acquires after queuing each response, so the delivering
     * thread waits until the reader calls responseHandled and releases one permit. A response
     * taken and never released keeps that thread waiting; an extra release lets a later delivery
     * pass without waiting for its reader.
     */
    private Semaphore messageResponseSem = new Semaphore(0);

    /** The com manager. */
    private CommunicationManager comManager;

    /**
     * Holds the last error value.
     * Static, so this value is shared by every DnRacImpl instance. Only the restore write stores
     * its result code here; the other methods declare a local of the same name that hides it.
     */
    private static int error = 0;

    /**
     * The instance sends through the CommunicationManager it is given; the response queue is
     * created empty here and kept for the life of the instance.
     */
    DnRacImpl(CommunicationManager dnp)
    {
        m_MessageQueue = new AK2MessageQueueSize1();
        comManager = dnp;
    }

    @Override
    public synchronized boolean racSetTime(DnDid did, DnTimeClk time)
    {
        // Sends NW_RQ_SET_TIME with the DnTimeClk streamed out as the whole body and returns true
        // only when a data reply with sub code NW_RESP_SET_TIME comes back; the reply body is not
        // read. A NACK, timeout or communication error returns false.
        boolean success = false;

        try {
            // The network service requests here use source port 8 and destination port 7. The
            // value requests further down use source/destination ports 2/1 or 4/3.
            int dstPort = 7;
            int srcPort = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_RQ_SET_TIME, did, srcPort, dstPort);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            time.streamOut(ddout);
            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, NW_RESP_SET_TIME);

            if (msgResponse.isData()) {
                success = true;
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetTime(DnDid did, DnControllerTime time)
    {
        boolean success = false;

        try {
            int dstPort = 7;
            int srcPort = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_RQ_READ_TIME, did, srcPort, dstPort);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // The request body is a single boolean true; on a data reply DnControllerTime.streamIn
            // reads the whole time from the reply body.
            ddout.writeBoolean(true);

            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, NW_RESP_READ_TIME);

            if (msgResponse.isData()) {
                DataInputStream din = msgResponse.getBodyData();
                time.streamIn(din);
                success = true;
            }
            else {
                ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, "in RAC function racGetTime");
                success = false;
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }
        finally {
            // Cleared in finally so that a reply left over from this call, including after an
            // exception, is not seen by the next request.
            m_MessageQueue.clear();
        }
        return success;
    }

    @Override
    public synchronized boolean racGetNwTableExtInfo(DnDid did, DnNetworkTableExtInfo NwTableInfoExt)
    {
        boolean success = false;

        try {
            int dstPort = 7;
            int srcPort = 8;
            // This request uses the application framing: wrapper code 170, then the four-byte
            // header from writeApplicationHeader with NW_RQ_NW_TABLE_EXT_INFO as command, and the
            // reply is expected with sub code 171, as in the other application requests that wait
            // for an answer.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, srcPort, dstPort);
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
                // Three header bytes were consumed above; if nothing follows them the info object
                // is left untouched and false is returned even though a data reply arrived.
                if ( din.available() != 0 )  {
                    NwTableInfoExt.streamIn( din );
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racSetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt)
    {
        boolean success = false;

        try {
            int dstPort = 7;
            int srcPort = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_SET_DEV_INFO_EXT, did, srcPort, dstPort);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // 4:2 Control group:
            ddout.writeShort( ByteOrder.swapUnsignedShort(deviceInfoExt.getCtrlGrp()) );
            // Goes out with sendMessage, which is not given this listener, and nothing waits for
            // an answer, so true only means that building and handing over the message raised no
            // exception. The body is only the control group short.
            comManager.sendMessage(msgRequest);
            success = true;
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetDeviceInfoExt(DnDid did, DnDeviceInfoExt deviceInfoExt)
    {
        boolean success = false;

        try {
            int dstPort = 7;
            int srcPort = 8;
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(NW_RQ_DEV_INFO_EXT, did, srcPort, dstPort);
            // The body stream is fetched but nothing is written to it, so the request carries an
            // empty body.
            msgRequest.getBodyOutputStream();

            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, NW_RESP_DEV_INFO_EXT);

            if (msgResponse.isData()) {
                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                // A data reply with an empty body still returns true but leaves deviceInfoExt
                // unfilled. With content, the replying device's id from the message header is
                // stored as the source did before the remaining fields are streamed in.
                if ( din.available() != 0 )  {
                	DnDid srcDid = new DnDid(msgResponse.getSrcDeviceId());
                	deviceInfoExt.setSrcDid(srcDid);
                    deviceInfoExt.streamIn( din );
                }
                success = true;
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetCidVidType(DnDid did, String componentName, String variableName,
                                    String attributeName, DnCidVidType result)
    {
        try {
            int dstPort = 1;
            int srcPort = 2;

            // Resolves names to numeric ids with request 12 on ports 2/1 and reply sub code 13.
            // The body is three length bytes, each counting a terminating zero, then the names; an
            // empty attribute name is sent as length 0 with no bytes. Example: component
            // "cDevInfo" and variable "abc" without attribute give lengths 9, 4 and 0 and a body
            // of 3 + 9 + 4 = 16 bytes.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(12, did, srcPort, dstPort);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // The sizes include the trailing zero byte that is written after each name below; an
            // attribute size stays 0 for an empty attribute, which both skips its length check and
            // leaves it out of the body.
            int componentNameSize = componentName.length() + 1; // Include tailing 0
            int variableNameSize = variableName.length() + 1;
            int attributeNameSize = 0;

            if (!(attributeName.length() == 0)) {
                attributeNameSize = attributeName.length() + 1;
            }

            if (componentNameSize > MAX_STRINGLENGTH) {
                ErrorHandler
                        .report(ErrorHandler.ERROR,
                                "The length of component name is to long",
                                componentName + " " + variableName + " " + attributeName);
                return false;
            } else {
                if (variableNameSize > MAX_STRINGLENGTH) {
                    ErrorHandler
                            .report(ErrorHandler.ERROR,
                                    "The length of variable name is to long",
                                    componentName + " " + variableName + " " + attributeName);
                    return false;
                } else {
                    if (attributeNameSize > MAX_STRINGLENGTH) {
                        ErrorHandler
                                .report(ErrorHandler.ERROR,
                                        "The length of attribute name is to long ",
                                        componentName + " " + variableName + " " + attributeName);
                        return false;
                    } else {
                        ddout.writeByte(componentNameSize);
                        ddout.writeByte(variableNameSize);
                        ddout.writeByte(attributeNameSize);
                        // writeBytes sends only the low byte of each char, so each name is
                        // expected to be single-byte text; characters above 0xFF lose their high
                        // byte.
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


                        // A NACK returns false at once; a timeout or communication error is not
                        // data either, so it falls through to the final false.
                        if (msgResponse.isNack()) {
                            Debug.out(1, "No response to message request");
                            return false;
                        }

                        if (msgResponse.isData()) {

            	            DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                            // The reply holds five byte-swapped shorts in exactly this order,
                            // copied into result; the reply is not checked against the requested
                            // names.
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
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }
        return false;
    }

    @Override
    public synchronized boolean racGetValue(DnDid did, DnCidVidType cvt, DnRacValue result)
    {
        boolean success = false;

        logger.info("Get value");

        try {
            int dstPort = 3;
            int srcPort = 4;

            // Request 1 on ports 4/3 with reply sub code 3. The caller's cvt is modified: dataType
            // is set to 3 before sending and then replaced by whatever type the controller returns
            // in its reply.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(1, did, srcPort, dstPort);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            cvt.dataType = 3; // Set string so all values come back as strings
            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.dataType ) );
            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 3);
            // A NACK is only logged; success stays false unless the data test below passes.
            if (msgResponse.isNack()) {
                Debug.println(1, "No response to message request: Get Value, ref " + did.toString() + " " + cvt.toString());
                success = false;
            }

            if (msgResponse.isData()) {
                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                // The reply must echo the requested component and variable id, else result stays
                // unchanged and false is returned. The third short is the actual data type, which
                // chooses the DnDataObjectFactory class that reads the value from the rest of the
                // body.
                if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                    && cvt.variableId == ByteOrder.swapShort(din.readShort())) {

                    cvt.dataType = ByteOrder.swapShort(din.readShort());

                    DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                    dataObject.streamIn( din );
                    result.setValue(dataObject);

                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }

        return success;
    }

    @Override
    public synchronized boolean racPutValue(DnDid did, DnCidVidType cvt, DnRacValue inputValue)
    {
        boolean success = false;

        try {
            int dstPort = 3;
            int srcPort = 4;
            // Write without confirmation: request 2 on ports 4/3 carrying the ids, the caller's
            // dataType and the value streamed by the data object, sent with sendMessage so no
            // reply is read and nothing is checked.
            AK2MessageWrapper msg = new AK2MessageWrapper(2, did, srcPort, dstPort);
            DataOutputStream dout = msg.getBodyOutputStream();

            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.dataType ) );

            // inputValue must hold a DnDataObjectImpl; any other type fails the cast and is
            // reported as an unexpected exception.
            DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue.getValue();
            dataObject.streamOut( dout );

            comManager.sendMessage(msg);
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
        }
        return success;
    }

    @Override
    public synchronized boolean racReadValue(DnDid did, DnCidVidType cvt, DnRacValue result)
    {
        boolean success = false;

        logger.info("Reading one value");

        try {
            int dstPort = 1;
            int srcPort = 2;
            // Request 4 on ports 2/1 with reply sub code 5 and the same reply layout as
            // racGetValue, but no data type is sent, so the controller's own type decides which
            // data object is built. cvt.dataType is overwritten with the returned type.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(4, did, srcPort, dstPort);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            ddout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            comManager.sendRequest(msgRequest,this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 5);
            if (msgResponse.isData()) {
                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                    && cvt.variableId == ByteOrder.swapShort(din.readShort())) {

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
            ErrorHandler.report(ErrorHandler.ERROR, UNEXPECTED_ERROR, e);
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

    	// The written text is recorded for racReadDeviceValue before the request is sent, so it
    	// stays recorded when the write fails or no reply arrives. The map key is did.getNode()
    	// only, so two devices with the same node number share one entry.
    	deviceName = inputValue.getValue().getRawValue();
    	deviceDidForName=did;
    	
    	deviceNameMap.put(did.getNode(), inputValue.getValue().getRawValue());

        try {
            int dstPort = 1;
            int srcPort = 2;

            // define request object:
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(6, did, srcPort, dstPort);
            DataOutputStream dout = msgRequest.getBodyOutputStream();
            DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue.getValue();

            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.componentId ) );
            dout.writeShort( ByteOrder.swapUnsignedShort( cvt.variableId ) );
            dout.writeShort( ByteOrder.swapUnsignedShort( dataObject.getStorageType() ) );
            dataObject.streamOut( dout );

            comManager.sendRequest(msgRequest,this);

            // wait for response:
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 16);
            // The answer carries sub code 16 and is accepted when it echoes the component and
            // variable id; the stored value is not read back.
            if (msgResponse.isData()) {

                DataInputStream din = new DataInputStream( msgResponse.getBodyData() );
                if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                      && cvt.variableId == ByteOrder.swapShort(din.readShort())) {

                    success = true;
                }
            }
        }
        catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR,UNEXPECTED_ERROR, e);
        }

        return success;
    }

	/** Returns the size of a variable. */
    public static int getVariableSize(DnCidVidType cvt)
    {

        // Three outcomes: 66 when cvt is null, no current device is set, or cvt.deviceId differs
        // from the current device; 0 when the current device database lacks the component or its
        // variable; otherwise that variable's size from the database.
        if (cvt == null ||  DnDid.getCurrentDid() == null || cvt.deviceId != DnDid.getCurrentDid().getDid() )
        {
            return  66;

            }
        else

        if (DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId)==null)
        return 0;

        if (DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId)==null)
        return 0;

        return DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize();
    }

	/** Returns the last occured error. */
    public static int getLastErrorValue()
    {
        // Returns the static status stored by racMultipleRestoreWriteValue, 0 until it first
        // stores one; it is not reset between calls.
        return error;
    }

   /* Multi read value request.
    * @param did DnDid
    * @param MultipleIdentifiers Vector with identifiers (cidvid type)
    * @param MultipleVariableValues Vector to be filled with data
    * @return boolean value sucess/failed
    */

    @Override
    public synchronized boolean racMultipleReadValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues, DatabaseHandler dbHandler)
    {
        // Reads many values with request 44 on ports 2/1 and reply sub code 45, splitting the
        // identifiers into packages sized by the expected reply. Replies are matched in order
        // against MultipleIdentifiers and each value found is appended to MultipleVariableValues.
        // That vector is not cleared first, so the size comparison that sets success assumes it
        // starts empty.
        boolean success = false;
        DnCidVidType cvt = null;
        int nElement = 0;
        int nSentElements = 0;
        // Cost of the element being considered; it starts at 32 and keeps the previous element's
        // value when the device is not the current one and dbHandler is null.
        int nElementSize = 32;
        int MAX_DATA_SIZE = getMaxDatabasePackageSize();
        int reqcounter = 0;

        logger.info("Multiple read value");


        try
        {
            try
            {
                // splits the message in package that does not exceed the mtu
                while (nSentElements < MultipleIdentifiers.size())
                {
                    AK2MessageWrapper msgRequest = null;
                    msgRequest = new AK2MessageWrapper(44, did, 2, 1);
                    int nMsgSize = 0;

                    DataOutputStream ddout = msgRequest.getBodyOutputStream();
                    reqcounter = 0;
                    // Packing example: with every variable 2 bytes long, each element costs 6 + 2
                    // = 8, the 6 being the cid, vid and type shorts of its reply entry. Elements
                    // are taken while the running total plus the next stays below 250: 31 fit with
                    // 248 bytes, and the 32nd, which would reach 256, sets nMsgSize to 250 and
                    // ends the package. Only cid and vid, 4 bytes, go into the request.
                    for (nElement = 0; (nElement + nSentElements) < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE; nElement++)
                    {
                        // extracts identifiers
                        cvt = (DnCidVidType) MultipleIdentifiers.elementAt(nElement + nSentElements);

                        // DnDid.getCurrentDid() is dereferenced here, so it must be set; otherwise
                        // the call throws and the read fails. For the current device the live
                        // database gives the size, for others the saved database in dbHandler.
                        if ( did.getDid() == DnDid.getCurrentDid().getDid())
                        // extract variable size from database (use database default value) when connected to current device
                             nElementSize = 6 + (DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize());
                        else
                            // extract variable size from database (use saved database)
                              if (dbHandler != null)
                                 nElementSize = 6 + (dbHandler.getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize());
                        if (cvt!=null && (nMsgSize + nElementSize < MAX_DATA_SIZE))
                        {
                            // message space available - extract data
                            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                            reqcounter++;
                            nMsgSize += nElementSize;
                        }
                        else
                           nMsgSize=MAX_DATA_SIZE; //stop transmitt
                    }


                    // send the message
                    AK2MessageResponse msgResponse = null;
                    comManager.sendRequest(msgRequest, this);
                    msgResponse = waitForSingleResponse(msgRequest, 45);

                    // add responses
                    if (msgResponse.isData())
                    {  // unpack data...
                        // Each reply entry is echoed cid and vid, a type and the value. nElement
                        // is reused as the reply index and then advances nSentElements, so the
                        // next package starts after the last element the reply covered. On an echo
                        // mismatch the element is counted, nothing is added and its type and value
                        // are not consumed.
                        nElement = 0;
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        while (din.available() != 0 && nElement < MultipleIdentifiers.size())
                        {
                            cvt = (DnCidVidType) MultipleIdentifiers.elementAt(nSentElements + nElement++);
                            if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                                    && cvt.variableId == ByteOrder.swapShort(din.readShort()))
                            {

                                DnRacValue result1 = new DnRacValue();
                                cvt.dataType = ByteOrder.swapShort(din.readShort());
                                DnDataObjectImpl dataObject;
                                dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                                dataObject.streamIn(din);
                                result1.setValue(dataObject);
                                MultipleVariableValues.add(result1);
                          }
                       }
                        nSentElements += nElement;
                    }
                    else
                    {
                        // A non-data reply is reported unless an address change is in progress; if
                        // the current window was blocked it is unblocked and a
                        // disconnect-and-restart is requested before returning false. Values from
                        // earlier packages remain in MultipleVariableValues.
                        if (!(Application.instance().isAddressChange()))
                        {
                            ErrorHandler.report(
                                ErrorHandler.ERROR,
                                LanguageManager.instance().simpleTranslateJAVA(
                                        "Failed retrieving data. Communication error"),
                                        LanguageManager.instance().simpleTranslateJAVA("Error in multireadvalue request") + "\n" +
                                		LanguageManager.instance().simpleTranslateJAVA("EXTENDED_MESSAGE_TIME_OUT exceeded"));
                        }
                        if ((CurrentWindowHandler.isWindowBlocked == true))
                        {
                            CurrentWindowHandler.isWindowBlocked = false;
                            CurrentWindowHandler.getCurrentFrame().setEnabled(true);
                            Application.instance().notifyDisconnectAndRestart();
                        }
                        return success;
                    }
                }

                 if (MultipleVariableValues.size()==MultipleIdentifiers.size()) success = true;
                else success=false;

            } catch (Exception e)
            {
                // failures on a known identifier are not reported
                if (cvt == null)
                    ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
            }
        } catch (Throwable e)
        {
            // any other failure leaves the request unsuccessful
        }
        finally
        {
            // reset the address change flag
            Application.instance().setAddressChange(false);
        }
        // The finally above cleared the address-change flag on every path, including the early
        // return, so one address change silences only the first failed read after it.
        return success;
    }

    /*
     * Multi read value request.
     * @param did DnDid
     * @param MultipleIdentifiers Vector with identifiers (cidvid type)
     * @param MultipleVariableValues Vector to be filled with data
     * @return boolean value sucess/failed
     */
     @Override
     public synchronized boolean racNameParamReadValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues, DatabaseHandler dbHandler)
     {
         // Same package split and reply walk as racMultipleReadValue, but the identifiers are
         // CidVidStorageClass objects and the returned type is kept in a local instead of being
         // written back. A failed package is always reported, with no address-change check, no
         // window unblocking and no change to the address-change flag.
         boolean success = false;
         CidVidStorageClass cvt = null;
         int nElement = 0;
         int nSentElements = 0;
         int nElementSize = 32;
         int MAX_DATA_SIZE = getMaxDatabasePackageSize();

         logger.info("Multiple read value");


         try
         {
             try
             {
                 // splits the message in package that does not exceed the mtu
                 while (nSentElements < MultipleIdentifiers.size())
                 {
                     AK2MessageWrapper msgRequest = null;
                     msgRequest = new AK2MessageWrapper(44, did, 2, 1);
                     int nMsgSize = 0;

                     DataOutputStream ddout = msgRequest.getBodyOutputStream();
                     for (nElement = 0; (nElement + nSentElements) < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE; nElement++)
                     {
                         // extracts identifiers
                         cvt = (CidVidStorageClass) MultipleIdentifiers.elementAt(nElement + nSentElements);

                         if ( did.getDid() == DnDid.getCurrentDid().getDid())
                         // extract variable size from database (use database default value) when connected to current device
                              nElementSize = 6 + (DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.getM_componentId()).getVariable(cvt.getM_variableId()).getSize());
                         else
                             // extract variable size from database (use saved database)
                               if (dbHandler != null)
                                  nElementSize = 6 + (dbHandler.getDeviceDatabase().getComponent(cvt.getM_componentId()).getVariable(cvt.getM_variableId()).getSize());
                         if (cvt!=null && (nMsgSize + nElementSize < MAX_DATA_SIZE))
                         {
                             // message space available - extract data
                             ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_componentId()));
                             ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_variableId()));
                             nMsgSize += nElementSize;
                         }
                         else
                            nMsgSize=MAX_DATA_SIZE; //stop transmitt
                     }


                     // send the message
                     AK2MessageResponse msgResponse = null;
                     comManager.sendRequest(msgRequest, this);
                     msgResponse = waitForSingleResponse(msgRequest, 45);

                     // add responses
                     if (msgResponse.isData())
                     {  // unpack data...
                         nElement = 0;
                         DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                         while (din.available() != 0 && nElement < MultipleIdentifiers.size())
                         {
                             cvt = (CidVidStorageClass) MultipleIdentifiers.elementAt(nSentElements + nElement++);
                             if (cvt.getM_componentId() == ByteOrder.swapShort(din.readShort())
                                     && cvt.getM_variableId() == ByteOrder.swapShort(din.readShort()))
                             {

                                 DnRacValue result1 = new DnRacValue();
                                 int dataType = ByteOrder.swapShort(din.readShort());
                                 DnDataObjectImpl dataObject;
                                 dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(dataType);
                                 dataObject.streamIn(din);
                                 result1.setValue(dataObject);
                                 MultipleVariableValues.add(result1);
                               }
                            }
                         nSentElements += nElement;
                     }
                     else
                     {

                         ErrorHandler.report(ErrorHandler.ERROR,
                                 LanguageManager.instance().simpleTranslateJAVA(
                                         "Failed retrieving data. Communication error"),
                                         LanguageManager.instance().simpleTranslateJAVA(
                                                 "Error in multireadvalue request") + "\n" + LanguageManager.instance().simpleTranslateJAVA(
                                                         "EXTENDED_MESSAGE_TIME_OUT exceeded"));

                         return success;
                     }
                 }

                  if (MultipleVariableValues.size()==MultipleIdentifiers.size()) success = true;
                 else success=false;

             } catch (Exception e)
             {
                 // Exceptions are reported here together with the identifier being handled,
                 // whereas racMultipleReadValue stays silent when an identifier is known.
                 if (cvt != null)
                 {
                     ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception",e.getMessage() + "\n"+e+"\n REQReadValue: " + cvt.getM_componentId()+ " "+ cvt.getM_variableId());
                 }
                 else
                     ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
             }
         } catch (Throwable e)
         {
             // any other failure leaves the request unsuccessful
         }
         return success;
     }

   /* Multi read select parameter request.
    * @param MultipleIdentifiers Vector with identifiers (list of cidvid type with data)
    * @param MultipleVariableValues Vector to be filled with data
    * @return boolean value sucess/failed
    */

    @Override
    public synchronized boolean racMultipleReadSelectParameter(Vector MultipleIdentifiers, Vector MultipleVariableValues)
    {
        // Every element is costed at a fixed 32 bytes, so a package holds 7: the seventh is taken
        // because 192 + 32 = 224 is below 250, the eighth would make 256. Each reply entry is
        // echoed cid and vid, a type short and a single value short; both are stored into the
        // identifier object itself, and that object is what gets appended to
        // MultipleVariableValues.
        boolean success = false;

        CidVidTypeForSelectParameter cvt = null;
        int nElement = 0;
        int nSentElements = 0;
        int nElementSize = 32;
        int MAX_DATA_SIZE = getMaxDatabasePackageSize();
        // The target is the current device, read once at the start; a later change of the current
        // device does not affect this call.
        DnDid did =  DnDid.getCurrentDid();

        logger.info("Multiple read value");

        try
        {
            try
            {
                // splits the message in package that does not exceed the mtu
                while (nSentElements < MultipleIdentifiers.size())
                {
                    AK2MessageWrapper msgRequest = null;
                    msgRequest = new AK2MessageWrapper(44, did, 2, 1);
                    int nMsgSize = 0;

                    DataOutputStream ddout = msgRequest.getBodyOutputStream();
                    for (nElement = 0; (nElement + nSentElements) < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE; nElement++)
                    {
                        // extracts identifiers
                        cvt = (CidVidTypeForSelectParameter) MultipleIdentifiers.elementAt(nElement + nSentElements);

                        if (cvt!=null && (nMsgSize + nElementSize < MAX_DATA_SIZE))
                        {
                            // message space available - extract data
                            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_componentId()));
                            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_variableId()));
                            nMsgSize += nElementSize;
                        }
                        else
                           nMsgSize=MAX_DATA_SIZE; //stop transmitt
                    }


                    // send the message
                    AK2MessageResponse msgResponse = null;
                    comManager.sendRequest(msgRequest, this);
                    msgResponse = waitForSingleResponse(msgRequest, 45);

                    // add responses
                    if (msgResponse.isData())
                    {  // unpack data...
                        nElement = 0;
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        while (din.available() != 0 && nElement < MultipleIdentifiers.size())
                        {
                            cvt = (CidVidTypeForSelectParameter) MultipleIdentifiers.elementAt(nSentElements + nElement++);
                            if (cvt.getM_componentId() == ByteOrder.swapShort(din.readShort())
                                    && cvt.getM_variableId() == ByteOrder.swapShort(din.readShort()))
                            {
                                cvt.setM_dataType(ByteOrder.swapShort(din.readShort()));
                                cvt.setM_value(ByteOrder.swapShort(din.readShort()));
                                MultipleVariableValues.add(cvt);
                          }
                       }
                        nSentElements += nElement;
                    }
                    else
                    {
                           ErrorHandler.report(ErrorHandler.ERROR, "Failed retrieving data. Communication error","Error in multireadvalue request\nEXTENDED_MESSAGE_TIME_OUT exceeded");

                        return success;
                    }
                }

                 if (MultipleVariableValues.size()==MultipleIdentifiers.size()) success = true;
                else success=false;

            } catch (Exception e)
            {
                if (cvt != null)
                {
                    ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception",e.getMessage() + "\n"+e+"\n REQReadValue: " + cvt.getM_componentId()+ " "+cvt.getM_variableId());
                }
                else
                    ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
            }
        } catch (Throwable e)
        {
            // any other failure leaves the request unsuccessful
        }
        return success;
    }

	/* Multi write value request.
	 *
	 * Calculate message size and determine number of messages to send.
	 *
	 * @param did DnDid
	 * @param MultipleIdentifiers Vector with identifiers (cidvid type)
	 * @param MultipleVariableValues Vector with input data
	 * @return boolean value sucess/failed
	 */
    @Override
    public synchronized boolean racMultipleWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues)
    {

        // Writes many values with request 46 on ports 2/1 and reply sub code 47, one package at a
        // time. Each package must be answered with status 0 before the next is built; a non-zero
        // status or a non-data reply stops the call. An empty identifier list sends nothing and
        // returns false.
        boolean success = false;
        DnCidVidType cvt = null;
        // MIN_DATA_SIZE and MAX_DATA_SIZE are both the 250-byte package limit.
        int MIN_DATA_SIZE = getMaxDatabasePackageSize();
        int MAX_DATA_SIZE = MIN_DATA_SIZE;
        int i = 0, index = 0;
        DnDataObjectImpl dataObject = null;

        try
        {



            String [] mywrites;
            mywrites=new String[MultipleIdentifiers.size()];
            while (index < MultipleIdentifiers.size())
            {
                AK2MessageWrapper msgRequest = null;

                msgRequest = new AK2MessageWrapper(46, did, 2, 1);
                DataOutputStream dout = msgRequest.getBodyOutputStream();
                int dataSize = 0;


                for (; index < MultipleIdentifiers.size(); index++)
                {
                    cvt = (DnCidVidType) MultipleIdentifiers.elementAt(index);
                    dataObject = (DnDataObjectImpl) MultipleVariableValues.elementAt(index);      //get data



                    // An element costs its value size plus 6 header bytes. The check comes before
                    // writing, so an element that would reach 250 is left for the next package:
                    // with 8-byte elements 31 are sent (248 bytes) and the 32nd opens the
                    // following package, where dataSize starts again at 0.
                    dataSize += dataObject.getByteSize();
                    dataSize += 6;
                    if (dataSize >= MAX_DATA_SIZE)
                        break;   //Reached max

                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));  // stream componentId
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));   // stream variabelId
                    dout.writeShort(ByteOrder.swapUnsignedShort(dataObject.getStorageType()));   // stream data type id
                    dataObject.streamOut(dout);                                     // stream dataobject value
                    mywrites[index]="WriteValue: cid, vid: "+cvt.componentId+", "+cvt.variableId+" type: "+dataObject.getStorageType();
                    }

                // index-1 is the last element written into this package, so its description gets
                // the transmit timestamp appended.
                mywrites[index-1]+="\n"+TimeFormatter.instance().getDebugTimeStamp()+" MULTI WRITE PACKAGE TRANSMITTED \n";
                comManager.sendRequest(msgRequest, this);

                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 47);

                if (msgResponse.isData())
                {

                    DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                    // The reply is a single status byte: 0 means the package was accepted and the
                    // outer loop builds the next one; 1 to 4 are reported with the texts below and
                    // end the call, and only status 1 includes the descriptions of everything
                    // written so far.
                    int error = din.readUnsignedByte();

                    if (error == 0)
                    {
                        success = true;
                        System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" MULTIBLE WRITE SUCCES: ");
                        }

                    else
                    {
                        String mystr="";
                        for (i=0; i<mywrites.length;i++)
                                {  mystr=mystr+mywrites[i]+"\n";
                                }
                        switch (error)
                        {
                        case 1:
                            ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request",
                                    "Invalid database address (CidVid)\n"+mystr);
                            return success;

                        case 2:
                            ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request",
                                    "Ivalid datatype");
                            return success;

                        case 3:
                            ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request",
                                    "Invalid datatype size");
                            return success;

                        case 4:
                            ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request",
                                    "A variable value is out of bounds (min/max limits)");
                            return success;
                        }
                        return success;
                    }
                }
                else
                {

                    return false;
                }
            }
        } catch (Exception e)
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);

        }
        return success;

    }

    @Override
    public synchronized boolean racMultipleWriteValueSelectParameter(Vector MultipleIdentifiers)
    {
        // Writes select parameters to the current device with the same request 46 / reply 47
        // exchange. No size limit is applied: the inner loop runs to the end of the list, so every
        // entry, 8 bytes each (cid, vid, type, value), goes into a single package and the outer
        // loop runs once.
        boolean success = false;
        int index = 0;
        DnDid did = DnDid.getCurrentDid();

        try
        {
            String[] mywrites = new String[MultipleIdentifiers.size()];
            while (index < MultipleIdentifiers.size())
            {
                // multi-write request
                AK2MessageWrapper msgRequest = new AK2MessageWrapper(
                46, did, 2, 1);

                DataOutputStream dout = msgRequest.getBodyOutputStream();
                for (; index < MultipleIdentifiers.size(); index++)
                {
                    CidVidTypeForSelectParameter cvt = (CidVidTypeForSelectParameter) MultipleIdentifiers.elementAt(index);

                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_componentId()));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_variableId()));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_dataType()));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_value()));
                    // The type shown in the log text is the fixed number 4, not the entry's own
                    // data type.
                    mywrites[index] = "Select Parameter WriteValue: cid, vid: " + cvt.getM_componentId()+", "+cvt.getM_variableId() +" type: "+4;
                }
                mywrites[index-1] = mywrites[index-1] + "\n" + TimeFormatter.instance().getDebugTimeStamp()+" MULTI WRITE PACKAGE TRANSMITTED \n" ;
                comManager.sendRequest(msgRequest, this);
                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 47);

                if (!msgResponse.isData())
                {
                    return false;
                }

                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                int error = din.readUnsignedByte();
                if (error == 0)
                {
                    success = true;
                    System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIPLE WRITE SUCCES FOR SELECT PARAMETER: ");
                }
                else
                {
                    String mystr = "";
                    for (int i = 0; i< mywrites.length; i++)
                        mystr = mystr+mywrites[i]+"\n";
                    switch (error)
                    {
                    case 1:
                        ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                        return success;
                    case 2:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Ivalid datatype"); return success;
                    case 3:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Invalid datatype size"); return success;
                    case 4:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "A variable value is out of bounds (min/max limits)"); return success;
                    default: return success;
                    }
                }
            }
        }
        catch (Exception e)
        {

            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }
        return success;

    }

    public static int getMaxDatabasePackageSize()
    {
        return 250;
    }

    @Override
    public synchronized boolean racMultipleBackupWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues,boolean isRestore)
    {
        // Writes values given as strings: each string is parsed into a data object created for the
        // identifier's storageType and sent with request 46 on ports 2/1 and reply 47, packaged by
        // the same 250-byte rule as racMultipleWriteValue. Any non-zero status returns false,
        // after a report for statuses 1 to 4.
        boolean success = false;
        int MAX_DATA_SIZE = getMaxDatabasePackageSize();
        DnDataObjectImpl dataObject = null;
        int index = 0;
        logger.info("Entering racMultipleBackupWriteValue");

        try
        {
            String[] mywrites = new String[MultipleIdentifiers.size()];
            while (index < MultipleIdentifiers.size())
            {
                AK2MessageWrapper msgRequest = new AK2MessageWrapper(46, did, 2, 1);

                DataOutputStream dout = msgRequest.getBodyOutputStream();
                int dataSize = 0;
                for (; index < MultipleIdentifiers.size(); index++)
                {
                    DnCidVidType cvt = (DnCidVidType) MultipleIdentifiers.elementAt(index);

                    dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.storageType);
                    dataObject.setRawValue((String) MultipleVariableValues.elementAt(index));

                    dataSize += dataObject.getByteSize();
                    dataSize += 6; //has to add theheader size

                    if (dataSize >= MAX_DATA_SIZE)
                    {
                        break;
                    }

                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.storageType));
                    dataObject.streamOut(dout);
                    //Add a second CID/VID to the packet for Restore of all variables

                    if (index == 0 && isRestore==true)
                    {
                        // With isRestore the first entry is sent twice in a row in the first
                        // package, the second time from a freshly parsed object; these duplicate
                        // bytes are not added to dataSize.
                        dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.storageType);
                        dataObject.setRawValue((String) MultipleVariableValues.elementAt(index));

                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.storageType));
                        dataObject.streamOut(dout);
                    }

                    // After the duplicated first entry, dataObject is the second object; it was
                    // parsed from the same string, so the logged value is the same.
                    System.out.println("WriteValue: cid, vid: " +cvt.componentId+", "+cvt.variableId+" storage: "+dataObject.getStorageType() + " value: " +dataObject.getValue(0));
                    mywrites[index] = "WriteValue: cid, vid: " +cvt.componentId+", "+cvt.variableId+" type: "+ dataObject.getStorageType() + " value: " +dataObject.getValue(0);
                }
                mywrites[index-1] = mywrites[index-1] + "\n" + TimeFormatter.instance().getDebugTimeStamp()+" MULTI WRITE PACKAGE TRANSMITTED \n" ;
                comManager.sendRequest(msgRequest, this);
                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 47);
                if (!msgResponse.isData())
                {
                    return false;
                }
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                int error = din.readUnsignedByte();
                if (error == 0)
                {
                    success = true;
                    System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE SUCCES: ");
                    System.out.println("Java memory in use : " + (Runtime.getRuntime().totalMemory() -
                                                                Runtime.getRuntime().freeMemory())/1000L + " kB");
                }
                else
                {
                    String mystr = "";
                    success = false;
                    for (int i = 0; i< mywrites.length; i++)
                        mystr = mystr+mywrites[i]+"\n";
                    switch (error)
                    {
                    case 1:
                        ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                        return false;
                    case 2:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Ivalid datatype"); return false;
                    case 3:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Invalid datatype size"); return false;
                    case 4:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "A variable value is out of bounds (min/max limits)"); return false;
                    default: return false;
                    }
                }

            }

        }
        catch (Exception e)
        {

            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }
        logger.info("Exiting racMultipleBackupWriteValue");
        return success;
    }

    @Override
    public synchronized boolean racMultipleRestoreWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues)
    {
        // Restore variant: request 50 on ports 2/1 and reply sub code 51, otherwise packaged and
        // parsed like racMultipleBackupWriteValue. Because each reply status overwrites the static
        // field, getLastErrorValue afterwards gives the status of the last package that was
        // answered.
        boolean success = false;
        int MAX_DATA_SIZE = getMaxDatabasePackageSize();
        int index = 0;
        logger.info("Multiple restore write value");
        try
        {
            String[] mywrites = new String[MultipleIdentifiers.size()];
            while (index < MultipleIdentifiers.size())
            {
                // restore multi-write request
                AK2MessageWrapper msgRequest = new AK2MessageWrapper(50, did, 2, 1);

                DataOutputStream dout = msgRequest.getBodyOutputStream();
                int dataSize = 0;
                for (; index < MultipleIdentifiers.size(); index++)
                {
                    DnCidVidType cvt = (DnCidVidType) MultipleIdentifiers.elementAt(index);

                    DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.storageType);
                    dataObject.setRawValue((String) MultipleVariableValues.elementAt(index));

                    dataSize += dataObject.getByteSize();
                    dataSize += 6; //has to add the header size

                    if (dataSize >= MAX_DATA_SIZE)
                    {
                        break;
                    }

                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.storageType));
                    dataObject.streamOut(dout);

                    System.out.println("WriteValue: cid, vid: " +cvt.componentId+", "+cvt.variableId+" storage: "+dataObject.getStorageType() + " value: " +dataObject.getValue(0));
                    mywrites[index] = "WriteValue: cid, vid: " +cvt.componentId+", "+cvt.variableId+" type: "+ dataObject.getStorageType() + " value: " +dataObject.getValue(0);
                }

                mywrites[index-1] = mywrites[index-1] + "\n" + TimeFormatter.instance().getDebugTimeStamp()+" MULTI WRITE PACKAGE TRANSMITTED \n" ;
                comManager.sendRequest(msgRequest, this);
                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 51);

                // A null response is handled like a non-data reply and returns false.
                if ((msgResponse == null) || !msgResponse.isData())
                {
                    return false;
                }

                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                error = din.readUnsignedByte();
                if (error == 0)
                {
                    success = true;
                    System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " MULTIBLE WRITE SUCCES: ");
                    System.out.println("Java memory in use : " + (Runtime.getRuntime().totalMemory() -
                                                                Runtime.getRuntime().freeMemory())/1000L + " kB");
                }
                else
                {
                    String mystr = "";
                    success = false;
                    for (int i = 0; i< mywrites.length; i++)
                        mystr = mystr+mywrites[i]+"\n";

                    // Error 4 from a Linux based controller is not reported
                    if (DirectConnection.isLinuxController() && error == 4)
                    	return false;
                    
                    switch (error)
                    {
                    case 1:
                        ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                        return false;
                    case 2:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Invalid datatype"); return false;
                    case 3:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "Invalid datatype size"); return false;
                    case 4:	ErrorHandler.report(ErrorHandler.ERROR, "Error in multi-write request", "A variable value is out of bounds (min/max limits)"); return false;
                    default: return false;
                    }
                }

            }

        }
        catch (Exception e)
        {

            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetFdAttr(DnDid did, DnCidVidType cvt, DnRacValue result)
    {
        boolean success = false;

        try
        {
            // Attribute read with request 10 on ports 2/1 and reply sub code 11. The reply must
            // echo cid, vid and attributeId; the type short that follows picks the data object
            // reading the value and overwrites cvt.dataType. Throwables that are not exceptions
            // are swallowed without report.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(10, did, 2, 1);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

            comManager.sendRequest(msgRequest, this);

            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 11);
            if (msgResponse.isData())
            {
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                if ((cvt.componentId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.variableId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.attributeId == ByteOrder.swapShort(din.readShort())))
                {
                    cvt.dataType = ByteOrder.swapShort(din.readShort());
                    DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                    dataObject.streamIn(din);

                    result.setValue(dataObject);
                    success = true;
                }
            }

        }
        catch (Exception e)
        {

            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }
        catch (Throwable e)
        {
        }
        return success;
    }

    @Override
    public synchronized boolean racGetAttr(DnDid did, DnCidVidType cvt, DnRacValue result)
    {

        boolean success = false;

        try
        {
            // Same layout as racGetFdAttr with request 7 and reply sub code 8; a NACK is also
            // written to the debug output.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(7, did, 2, 1);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

            comManager.sendRequest(msgRequest, this);

            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 8);
            if (msgResponse.isNack())
            {
                Debug.println(1, "No response to message request: Get Attr Value, ref " + did.toString() + " " + cvt.toString());
                success = false;
            }
            if (msgResponse.isData())
            {
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                if ((cvt.componentId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.variableId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.attributeId == ByteOrder.swapShort(din.readShort())))
                {
                    cvt.dataType = ByteOrder.swapShort(din.readShort());
                    DnDataObjectImpl dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                    dataObject.streamIn(din);

                    result.setValue(dataObject);
                    success = true;
                }
            }

        }
        catch (Exception e)
        {

            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }
        catch (Throwable e)
        {
        }

        return success;
    }

    @Override
    public synchronized boolean racPutAttr(DnDid did, DnCidVidType cvt, DnRacValue inputValue)
    {

        boolean success = false;
        try
        {
            // Attribute write with request 9 on ports 2/1: cid, vid, attribute id and
            // cvt.dataType, then the value. It goes out with sendMessage, so no reply is read and
            // the outcome is not checked.
            AK2MessageWrapper msg = new AK2MessageWrapper(9, did, 2, 1);
            DataOutputStream dout = msg.getBodyOutputStream();
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.dataType));

            DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue.getValue();
            dataObject.streamOut(dout);
            comManager.sendMessage(msg);
        }
        catch (Exception e)
        {

            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }
        catch (Throwable e)
        {
        }

        return success;
    }

    @Override
    public synchronized boolean racLogin(DnDid did, DnUser user)
    {

        // Authorises a user over ports 19/18 and, on success, overwrites the DnUser fields with
        // what the controller returns. Every exception and throwable is swallowed without a
        // report, so false does not say why the login failed.
        boolean success = false;

        try
        {
            // application message to the management and security protocol
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170,
                    did,
                    19, 18);

            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // After the header the body is the swapped user id, then the name and the password
            // written with the base class helpers writeString_copy and writeAsciiString.
            writeApplicationHeader(AUTHORIZE, 0, true, ddout);
            ddout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));
            writeString_copy(user.getUserName(), 4, ddout);
            writeAsciiString(user.getPassword(), 9, ddout);

            comManager.sendRequest(msgRequest, this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            if (msgResponse.isData())
            {
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                // Accepted only when the reply command is RESP_AUTORIZED and the block field read
                // right after it is 0.
                if ((RESP_AUTORIZED == din.readUnsignedByte()) &&
                    (0 == ByteOrder.swapUnsignedShort(din.readShort())))
                {
                    din.readUnsignedByte(); // block number

                    // The fields follow in a fixed order: id, name (read and dropped), password,
                    // protected flag, read level, write level, profile, group, language and unit;
                    // since they are read in sequence from one stream, a change in order or size
                    // on either side shifts every later field.
                    user.setUserId(ByteOrder.swapUnsignedShort(din.readShort()));
                    readString(4, din); // user name, not used
                    user.setPassword(readAsciiString(9, din));
                    user.setProtected(din.readByte() == 1);

                    int rLevel = din.readUnsignedByte();
                    user.setReadLevel(rLevel);
                    int wLevel = din.readUnsignedByte();
                    user.setWriteLevel(wLevel);
                    int profile = ByteOrder.swapUnsignedShort(din.readShort());
                    user.setUserProfile(profile);
                    int group = ByteOrder.swapUnsignedShort(din.readShort());
                    user.setGroup(group);

                    String language = readAsciiString(4, din);
                    user.setLanguage(language);
                    int units = din.readUnsignedByte();
                    user.setUnit(units);
                    success = true;

                }
            }

        }
        catch (Exception e)
        {
        }
        catch (Throwable e)
        {
        }

        return success;
    }

    @Override
    public synchronized boolean racLogoff(DnDid did, DnUser user)
    {

        boolean success = false;

        try
        {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170,
                    did,
                    19, 18);

            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // The header LOGOUT_USER is followed only by the swapped user id; the name appears
            // only in the console output.
            writeApplicationHeader(LOGOUT_USER, 0, true, ddout);
            ddout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));
            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Logout: " + user.getUserName() + " Id: " + user.getUserId());

            comManager.sendRequest(msgRequest, this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            if (msgResponse.isData())
            {
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                // Accepted when the reply is RESP_LOGOUT_USER with block 0 and the result byte
                // after the echoed id is 0; the echoed id is only printed.
                if ((RESP_LOGOUT_USER == din.readUnsignedByte()) &&
                    (0 == ByteOrder.swapUnsignedShort(din.readShort())))
                {
                    din.readUnsignedByte(); // block number
                    int id = ByteOrder.swapUnsignedShort(din.readShort());
                    int result = din.readByte();
                    if (result == 0)
                    {
                        success = true;
                    }
                    else
                        success = false;
                    System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Logout Id: " + id + " Success: " + success);
                }
            }

        }
        catch (Exception e)
        {

            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }
        catch (Throwable e)
        {
        }

        return success;
    }

    //Request all user list (both logged in and logged out)
    @Override
    public synchronized boolean racGetAllUserList(DnDid did, int maxUserRecords, DnUserObjectManager userObjectManager) {
        // Reads the full user list in blocks: one request with sequence number 0 and the maximum
        // record count, then one reply per block until a block flags itself as last. Users are
        // streamed in as complete DnUser records. userObjectManager is cleared right after the
        // request is sent, so after a failure it holds only the blocks read so far.
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create request body
            int blockNumber = 0;
            boolean lastBlock = true;
            // writeApplicationHeader writes 0 as block field whatever blockNumber holds, and
            // lastBlock true marks the request as a single block; the variable is then reused for
            // the reply loop.
            writeApplicationHeader(GET_ALL_AU_USER_LIST, blockNumber, lastBlock, ddout);

            //Write message body
            lastBlock = false;
            final int seqNum = 0;
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNum));
            ddout.writeShort(ByteOrder.swapUnsignedShort(maxUserRecords));

            //Send request and wait for response
            comManager.sendRequest(msgRequest, this);
            userObjectManager.clear(); // reset previous list.

            //Loop per block
            while (!lastBlock)
            {
                // waitForMultibleResponse does not release the delivering thread; the finally
                // below does that once per block, after announcing more messages when another
                // block is due. Without that release handleEvent would stay blocked in its
                // acquire.
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try
                {
                    success = false;
                    // A data reply must carry RESP_GET_ALL_AU_USER_LIST and the block number
                    // expected, counted from 0; then come the last-block flag, the entry count and
                    // a start index that is read only to advance the stream.
                    if (msgResponse.isData()) {
                        //Create input stream
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        //Check command type
                        if ((RESP_GET_ALL_AU_USER_LIST == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort()))) {
                            blockNumber++;

                            //Block info
                            lastBlock = (din.readUnsignedByte() == 1);
                            final int entriesInUse = din.readUnsignedByte();
                            //Start index (not used)
                            ByteOrder.swapUnsignedShort(din.readShort());

                            //Loop for each user
                            for (int number = 1; number <= entriesInUse; number++) {
                                DnUser user = new DnUser();
                                user.streamIn(din);
                                userObjectManager.addUserObject(user);
                            }
                            success = true;
                        }
                        else {
                            //Wrong message -> log error
                            ErrorHandler.report(ErrorHandler.ERROR, "Wrong command type", "");
                            return success;
                        }
                    }
                    else {
                        //No data received -> stop
                        return success;
                    }
                }
                finally
                {
                    if (success && (!lastBlock))
                        msgResponse.hasMoreMessages(true);

                    responseHandled();
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }

        return success;
    }

    //Request user list (all users)
    @Override
    public synchronized boolean racGetUserList(DnDid did, int maxUserRecords, DnUserList userlist) {
        return getUserList(did, maxUserRecords, userlist, false);
    }

    //Request user list (only logged in)
    @Override
    public synchronized boolean racGetUserListLoggedIn(DnDid did, int maxUserRecords, DnUserList userlist) {
        return getUserList(did, maxUserRecords, userlist, true);
    }

    //Request user list. Can be configured to get only the logged in users
    private synchronized boolean getUserList(DnDid did, int maxUserRecords, DnUserList userlist, boolean loggedInList) {
        // Shared by racGetUserList and racGetUserListLoggedIn: the flag picks GET_USERS_LOGGED_IN
        // or GET_AU_USER_LIST_IDX and the matching reply command. Entries here are an id and a
        // name, not full user records, and only non-empty names are added. A null userlist is
        // allowed; the blocks are then read and dropped.
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            boolean lastBlock = true;

            if(loggedInList)
            {
                writeApplicationHeader(GET_USERS_LOGGED_IN, blockNumber, lastBlock, ddout);
            }
            else
            {
                writeApplicationHeader(GET_AU_USER_LIST_IDX, blockNumber, lastBlock, ddout);
            }
            lastBlock = false;

            //Write message body
            final int seqNum = 0;
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNum));
            ddout.writeShort(ByteOrder.swapUnsignedShort(maxUserRecords));

            //Send request and wait for response
            comManager.sendRequest(msgRequest, this);

            if (userlist != null)
                userlist.clear(); // reset previous list.


            //Loop per block
            while (!lastBlock)
            {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (msgResponse.isData())
                    {
                        //Create input stream
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        Debug.println(39, "Data available "+din.available());

                        //Check command type
                        boolean isOk = false;

                        if(loggedInList)
                        {
                            if(RESP_USERS_LOGGED_IN == din.readUnsignedByte())
                            {
                                isOk = true;
                            }
                        }
                        else
                        {
                            if(RESP_GET_AU_USER_LIST_IDX == din.readUnsignedByte())
                            {
                                isOk = true;
                            }
                        }

                        // Because && stops at a false command check, blockNumber is only
                        // incremented when isOk is true; the post-increment compares the reply
                        // with the old value. The error text then tells a wrong command from a
                        // wrong block number.
                        if (isOk && blockNumber++ == ByteOrder.swapUnsignedShort(din.readShort()))
                        {
                            //Block info
                            lastBlock = (din.readUnsignedByte() == 1);
                            final int entriesInUse = din.readUnsignedByte();
                            // Entries are numbered from startIndex + 1: a block with startIndex 10
                            // and 5 entries covers numbers 11 to 15, each a swapped id short
                            // followed by a name read with readString(4, ...).
                            final int startIndex = ByteOrder.swapUnsignedShort(din.readShort());

                            //Loop for each user... start from startIndex - do not count already loaded users again
                            for (int number = startIndex + 1; number <= startIndex + entriesInUse; number++)
                            {
                                int userid = ByteOrder.swapUnsignedShort(din.readShort());
                                String username = readString(4, din);

                                if(number >= startIndex && userlist != null && username != null && username.length() != 0)
                                    userlist.addUser(username, userid);
                            }
                            success = true;
                        }
                        else
                        {
                            //Wrong message -> log error
                            ErrorHandler.report(ErrorHandler.ERROR, "Wrong command type", (isOk) ? "Wrong response message from controller" : "Unexpected message block number");
                            return success;
                        }
                    }
                    else
                    {
                        //No data received -> stop
                        return success;
                    }
                } finally {
                    if (success && (!lastBlock))
                        msgResponse.hasMoreMessages(true);

                    responseHandled();
                }

            }

        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }

        return success;
    }

    //Insert a new user
    @Override
    public synchronized boolean racInsertUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        // Sends INSERT_AU_USER with the whole user streamed out and reads a status into errorCode.
        // The blank name or password case is decided only once a data reply has arrived: errorCode
        // then becomes 6 and the call returns true, whatever the controller answered.
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            boolean lastBlock = true;
            writeApplicationHeader(INSERT_AU_USER, blockNumber, lastBlock, ddout);
            lastBlock = false;

            //Write message body - User
            user.streamOut(ddout);

            //Send request
            comManager.sendRequest(msgRequest, this);

            //Wait for response
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            if (msgResponse.isData()) {
                //Create input stream
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                //Check command type
                if ((RESP_INSERT_AU_USER == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) && user.getUserName().trim().length() > 0 && user.getPassword().trim().length() > 0) {
                    //Block info
                    lastBlock = (din.readUnsignedByte() == 1);

                    //Get error status/code
                    int statusCode = ByteOrder.swapUnsignedShort(din.readShort());
                    // The controller's status goes into errorCode unchanged; true here means a
                    // matching reply was read, not that the user was inserted.
                    errorCode.setErrorCode(statusCode);

                    success = true;
                } else if(user.getUserName().trim().length() > 0 && user.getPassword().trim().length() > 0) {
                    //Wrong message -> log error
                    ErrorHandler.report(ErrorHandler.ERROR, "Wrong command type", "");
                } else {
                    //Empty user name or password
                    errorCode.setErrorCode(6);
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }

        return success;
    }

    //Update an existing user
    @Override
    public synchronized boolean racUpdateUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        // A blank password is refused locally with errorCode 4 and true, without sending anything.
        // Otherwise UPDATE_AU_USER is sent with the streamed user and the controller's status is
        // copied into errorCode.
        boolean success = false;
        try
        {
            if(user.getPassword().trim().length() > 0) {
                //Create message request
                AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

                //Output stream
                DataOutputStream ddout = msgRequest.getBodyOutputStream();

                //Create application header
                int blockNumber = 0;
                boolean lastBlock = true;
                writeApplicationHeader(UPDATE_AU_USER, blockNumber, lastBlock, ddout);
                lastBlock = false;

                //Write message body - User
                user.streamOut(ddout);

                //Send request
                comManager.sendRequest(msgRequest, this);

                //Wait for response
                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
                if (msgResponse.isData()) {
                    //Create input stream
                    DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                    //Check command type
                    if ((RESP_UPDATE_AU_USER == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort()))) {
                        //Block info
                        lastBlock = (din.readUnsignedByte() == 1);

                        //Get error status/code
                        final int statusCode = ByteOrder.swapUnsignedShort(din.readShort());
                        errorCode.setErrorCode(statusCode);

                        success = true;
                    } else {
                        //Wrong message -> log error
                        ErrorHandler.report(ErrorHandler.ERROR, "Wrong command type", "");
                    }
                }
            } else {
                //Empty password
                errorCode.setErrorCode(4);
                success = true;
            }

        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }

        return success;
    }

    //Delete an existing user
    @Override
    public synchronized boolean racDeleteUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        // DEL_AU_USER carries the user id and the name; the reply status is copied into errorCode,
        // and true means a matching reply was read.
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            boolean lastBlock = true;
            writeApplicationHeader(DEL_AU_USER, blockNumber, lastBlock, ddout);
            lastBlock = false;

            //Write message body - User ID & User Name
            ddout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));
            writeString_copy(user.getUserName(), 4, ddout);

            //Send request
            comManager.sendRequest(msgRequest, this);

            //Wait for response
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            if (msgResponse.isData()) {
                //Create input stream
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                //Check command type
                if ((RESP_DEL_AU_USER == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort()))) {
                    //Block info
                    lastBlock = (din.readUnsignedByte() == 1);

                    //Get error status/code
                    final int statusCode = ByteOrder.swapUnsignedShort(din.readShort());
                    errorCode.setErrorCode(statusCode);

                    success = true;
                } else {
                    //Wrong message -> log error
                    ErrorHandler.report(ErrorHandler.ERROR, "Wrong command type", "");
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        }

        return success;
    }

    //Request event records
    //If clear is true then the event manager is cleared before the records are added
    @Override
    public synchronized long racGetEventRecords(DnDid did, int eventCommand, long recordId, int maxNumberOfEntries, DnEventManager eventManager, boolean clear) {
        // Downloads event records in blocks over ports 13/12. Records are parsed as
        // DnEventStatusRecord when eventCommand is 2. The result is -1 when no block was accepted,
        // otherwise the id of the last record read, or 0 when the final block held no records.
        boolean success = false;
        long RecordId = -1;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 13, 12);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            // Command 1 requests event records; each reply block must come back as command 2 once
            // the acknowledge bit is cleared.
            writeApplicationHeader(1, blockNumber, true, ddout);
            boolean lastBlock = false;

            //Write message body - Record ID, Max records pr. block, Item mask, GeneralMsgReq low, GeneralMsgReq high
            writeUnsignedInteger(recordId, ddout);
            // The item mask and the two placeholders written after the count go out without a
            // ByteOrder swap, unlike the record count here.
            ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries));

            //Which event data to get from the controller (2 bytes)
            ddout.writeShort(256);

            //General Message Request. Request one or more General Answer Messages from the target. (2 bytes)
            ddout.writeShort(0);  //place holder

            //General Message Request. Request one or more General Answer Messages from the target. (2 bytes)
            ddout.writeShort(0);  //place holder

            //Send request and wait for response
            comManager.sendRequest(msgRequest, this);

            //Clear first downloads
            if (clear)
                eventManager.clear(eventCommand);

            //Read into each block
            int recordCounter = 0;
            while (!lastBlock)
            {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (msgResponse.isData()) {
                        //Input stream
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        //Check command type (acknowledge bit removed)
                        int ackCommand = din.readUnsignedByte();
                        // Clearing bit 0x80 lets an acknowledged reply still compare equal: 0x82
                        // becomes 2.
                        ackCommand &= ~0x80;
                        final int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                        if ((2 == ackCommand) && (blockNumber == rcvBlockNumber)) {
                            //Block info
                            lastBlock = (din.readUnsignedByte() == 1);
                            //Ensure to tell the event manager that we are finished getting ALL information
                            if(lastBlock)
                                RecordId = 0;

                            //Read records
                            DnEventRecord eventRecord = null;
                            while (din.available() != 0) {
                                if (eventCommand == 2) {
                                    eventRecord = new DnEventStatusRecord();
                                    ((DnEventStatusRecord)eventRecord).streamIn(din);
                                    RecordId = eventRecord.getRecordId();
                                }

                                //Add record to the event manager
                                eventManager.add(eventCommand, eventRecord);

                                // Within the first block of a clearing download the first record
                                // sets the previous start id; every record moves the next start
                                // id, so after the loop it holds the last record's id.
                                long tempRecID = eventRecord.getRecordId();

                                //For the first download (blocknumber = 0 and clear = true) and the first record (recordCounter = 0) update the
                                //Previous RecordID (used for downloading the previous block of information)
                                if(blockNumber == 0 && clear && recordCounter == 0)
                                    eventManager.setPreviousStartRecordId(eventCommand, tempRecID);

                                //Ensure that the next RecordID is always updated (per block and ultimately - at the end - with the last event record index)
                                eventManager.setNextStartRecordId(eventCommand, tempRecID);

                                //Next record
                                recordCounter++;
                            }

                            //If no records are returned then set both the previous AND next record ID's to invalid (-1)
                            if( recordCounter == 0 && blockNumber == 0) {
                                // Only an empty first block sets both ids to -1; recordCounter
                                // counts across all blocks, so an empty later block changes
                                // nothing.
                                eventManager.setNextStartRecordId(eventCommand, -1);
                                eventManager.setPreviousStartRecordId(eventCommand, -1);
                            }

                            blockNumber++;
                            success = true;
                        }
                        else
                        {
                            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", "Command Error" + eventCommand);
                            success = false;
                            return RecordId;
                        }
                    }
                    else {
                        ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", "in RAC function racGetAlarmRecords");
                        success = false;
                        return RecordId;
                    }
                } finally {
                    // More messages are announced only after an accepted, non-final block; the
                    // early returns above also pass through this release.
                    if (success && (!lastBlock))
                        msgResponse.hasMoreMessages(true);

                    responseHandled();
                }
            }
            success = true;
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        } finally
        {
            //Make sure that message queue is cleared (List)
            m_MessageQueue.clear();
        }

        return RecordId;
    }

    //Request alarm records
    //If clear is true then the alarm manager is cleared before the records are added
    @Override
    public synchronized long racGetAlarmRecords(DnDid did, int alarmCommand, long recordId, int maxNumberOfEntries, DnAlarmManager alarmManager, boolean clear) {
        // Downloads alarm records in blocks over ports 16/15, with alarmCommand as both request
        // and expected reply command. The command decides the record class: active, pre-alarm and
        // active-sorted read DnAlarmStatusRecord, the three history commands read
        // DnAlarmHistoryRecord. Returns -1 when nothing was accepted, the last record id read, or
        // 0 when a block ends with no record read at all.
        boolean success = false;
        long RecordId = -1;
        try
        {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 16, 15);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
            boolean lastBlock = false;

            //Write message body - Record ID, Max records pr. block
            writeUnsignedInteger(recordId, ddout);
            ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries));

            //Send request and wait for response
            comManager.sendRequest(msgRequest, this);

            //Clear first downloads
            if (clear)
                alarmManager.clear(alarmCommand);

            int recordCounter = 0;
            while (!lastBlock)
            {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try
                {
                    success = false;
                    if (msgResponse.isData()) {
                        //Input stream
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        //Check command type (acknowledge bit removed)
                        int ackCommand = din.readUnsignedByte();
                        ackCommand &= ~0x80;
                        final int rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
                        // Block numbers need not match: when a reply is ahead of the counter, one
                        // null record per missing block is added first. Example: counter 1 and a
                        // reply for block 3 add two nulls, the counter becomes 3 and after this
                        // block 4. A reply behind the counter is taken as it is.
                        if (alarmCommand == ackCommand)
                        {
                            //Make sure the block counter and the received block number are in sync with each other.
                            //For each missing block an empty (null) record is added to the alarm manager
                            while(blockNumber < rcvBlockNumber) {
                                alarmManager.add(alarmCommand, null);
                                blockNumber++;
                            }

                            //Block info
                            lastBlock = (din.readUnsignedByte() == 1);

                            //Read records
                            DnAlarmRecord alarmRecord = null;

                            while (din.available() != 0)
                            {
                                if (alarmCommand == AL_S_ACTIVE || alarmCommand == AL_S_PRE_ALARM || alarmCommand == AL_S_ACTIVE_SORTED)
                                {
                                    alarmRecord = new DnAlarmStatusRecord();
                                    ((DnAlarmStatusRecord)alarmRecord).streamIn(din);
                                    RecordId = alarmRecord.getRecordId();
                                }
                                else if (alarmCommand == AL_H_SORTED || alarmCommand == AL_H_SORTED_CLEARED || alarmCommand == AL_H_CLEARED_SORTED)
                                {
                                    alarmRecord = new DnAlarmHistoryRecord();
                                    ((DnAlarmHistoryRecord)alarmRecord).streamIn(din);
                                    RecordId = alarmRecord.getRecordId();
                                }
                                // Unlike the event download, the previous start id below is set
                                // for every record of block 0 when clearing, so it ends as the id
                                // of block 0's last record.
                                alarmManager.add(alarmCommand, alarmRecord);

                                //For the first download (blocknumber = 0 and clear = true) update the
                                //Previous RecordID (used for downloading the previous block of information)
                                if(blockNumber == 0 && clear)
                                    alarmManager.setPreviousStartRecordId(alarmCommand, alarmRecord.getRecordId());

                                //Ensure that the next RecordID is always updated (per block and ultimately - at the end - with the last alarm record index)
                                alarmManager.setNextStartRecordId(alarmCommand, alarmRecord.getRecordId());

                                //Next record
                                recordCounter++;
                            }

                            //If no records are returned then set the next (and, when clearing, the previous) record ID's to invalid (-1)
                            if(recordCounter == 0) {
                                if(clear)
                                    alarmManager.setPreviousStartRecordId(alarmCommand, -1);
                                alarmManager.setNextStartRecordId(alarmCommand, -1);
                                //Return 0 to tell that the last block of information has been received
                                RecordId = 0;
                            }

                            blockNumber++;
                            success = true;
                        }
                        else
                        {
                            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", "Command Error" + alarmCommand);
                            return RecordId;
                        }
                    }
                    else {
                        ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", "in RAC function racGetAlarmRecords");
                        return RecordId;
                    }
                } finally {
                    if (success && (!lastBlock))
                        msgResponse.hasMoreMessages(true);

                    responseHandled();
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        } finally
        {
            //Make sure that message queue is cleared (List)
            m_MessageQueue.clear();
        }

        return RecordId;
    }

	
	@Override
	public synchronized long racGetAlarmRecordsNewActive(DnDid	did,
			int cmd,
			long recordId,
			int maxNumberOfEntries,
			DnAlarmManager 		alarmManager,
			boolean clear,
			boolean reversed) {
		// Active-alarm variant that adds a reversed flag and uses getRealRecordId. When clear is
		// true the previous start id follows every record, so it ends as the last record overall,
		// and the next start id always follows the newest record. AL_H_ACTIVE_SORTED is parsed as
		// a status record here too.
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		boolean lastBlock = false;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		int recordCounter = 0;
		long RecordId = -1;
		DnAlarmRecord alarmRecord = null;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					16,
					15
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			// blockNumber++ only changes the local, which is set back to 0 before the replies are
			// read; the header still carries block 0.
			writeApplicationHeader(cmd,blockNumber++,true,ddout);
			lastBlock = false;
			writeUnsignedInteger(recordId,ddout);
			// The reversed flag is a plain short 1 or 0 without a ByteOrder swap, placed before
			// the swapped entry count.
			if(reversed) ddout.writeShort(1); else ddout.writeShort(0);

			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries));
			
			comManager.sendRequest(msgRequest, this);
			blockNumber = 0;
			if(clear)alarmManager.clear(cmd);
			do
			{
				msgResponse = waitForMultibleResponse(msgRequest,171);
				try
				{
					success = false;
					if ( msgResponse.isData()) {
						DataInputStream din = new DataInputStream (msgResponse.getBodyData());
						ackCommand = din.readUnsignedByte();
						// 0xffffff7f is the same mask as ~0x80 and clears the acknowledge bit.
						ackCommand &= 0xffffff7f;
						rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
						if(cmd == ackCommand)
						{
							// fill the gap up to the received block with empty entries
							for(;blockNumber < rcvBlockNumber; blockNumber++){
								alarmManager.add(cmd,null);
							}
							
							
							lastBlock = (din.readUnsignedByte() == 1) ? true:false;
							// The 0 set for a last block is replaced by the id of any record in
							// that block, so 0 is returned only when the last block is empty.
							if(lastBlock == true)
								RecordId = 0;
					
							alarmRecord =null;
							while(din.available() != 0)
							{
								if ((cmd == AL_S_ACTIVE)||
										 (cmd == AL_S_PRE_ALARM)||
										 (cmd == AL_S_ACTIVE_SORTED)||
										 (cmd == AL_H_ACTIVE_SORTED)) 

								{
									alarmRecord = new DnAlarmStatusRecord();
									((DnAlarmStatusRecord) alarmRecord).streamIn (din);
									
									RecordId = alarmRecord.getRealRecordId();
									if (clear)alarmManager.setPreviousStartRecordId (cmd, RecordId);
									alarmManager.setNextStartRecordId(cmd, RecordId);
								}
								alarmManager.add(cmd,alarmRecord);
								recordCounter++;
							}
							
							// At this point blockNumber equals the received block, and
							// recordCounter counts over all blocks, so only an empty first block
							// marks both start ids as -1.
							if(recordCounter == 0 && blockNumber == 0)
							{
								if (clear)alarmManager.setPreviousStartRecordId(cmd, -1 );
								alarmManager.setNextStartRecordId(cmd, -1);
							}
							
							blockNumber++;
							success = true;
						}
						else
						{
							success = false;
							ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception","Command Error" + cmd);
							return RecordId;
						}
						
					}
					else
					{
						success = false;
						ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception","in RAC function racGetAlarmRecords");
						return RecordId;
					}
				}finally
				{
					if(success == true && lastBlock == false)
						msgResponse.hasMoreMessages(true);
					responseHandled();
				}
			}while(!lastBlock);
						
			return RecordId;
		}
		catch(Exception e)
		{
			ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception",e);
			return RecordId;	
		}
		catch(Throwable e)
		{
			return RecordId;
		}
		finally
		{		
			m_MessageQueue.clear();
		}
	}

	@Override
	public synchronized long racGetAlarmRecordsNewCleared(DnDid	did,
			  							   						 int cmd,
			  							   						 long timestamp ,
			  							   						 int maxNumberOfEntries,
			  							   						 DnAlarmManager 		alarmManager,
			  							   						 boolean clear,
			  							   						 int event,
			  							   						 boolean reversed){
		
		
		// Cleared-alarm variant: the start point is a timestamp, followed by an event short and
		// the reversed flag. Only the three history commands are parsed, and the record's time in
		// seconds, not its id, is returned and kept as previous and next start. There is no
		// block-number check and no gap filling.
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		boolean lastBlock = false;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		int recordCounter = 0;
		long RecordId = -1;
		DnAlarmRecord alarmRecord = null;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					16,
					15
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(cmd,blockNumber++,true,ddout);
			lastBlock = false;
			writeUnsignedInteger(timestamp,ddout);
			// The event short and the reversed flag are written unswapped; only the entry count
			// after them is swapped.
			ddout.writeShort(event);
			if(reversed) ddout.writeShort(1); else ddout.writeShort(0);

			ddout.writeShort(ByteOrder.swapUnsignedShort(maxNumberOfEntries));
			
			comManager.sendRequest(msgRequest, this);
			blockNumber = 0;
			if(clear)alarmManager.clear(cmd);
			do
			{
				msgResponse = waitForMultibleResponse(msgRequest,171);
				try
				{
					success = false;
					if ( msgResponse.isData()) {
						DataInputStream din = new DataInputStream (msgResponse.getBodyData());
						ackCommand = din.readUnsignedByte();
						ackCommand &= 0xffffff7f;
						rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
						if(cmd == ackCommand)
						{					
							lastBlock = (din.readUnsignedByte() == 1) ? true:false;
							if(lastBlock == true)
								RecordId = 0;
							
							alarmRecord =null;
							while(din.available() != 0)
							{
								if((cmd == AL_H_SORTED)||
								   (cmd == AL_H_SORTED_CLEARED)||
								   (cmd == AL_H_CLEARED_SORTED))
								{
									alarmRecord = new DnAlarmHistoryRecord();
									((DnAlarmHistoryRecord) alarmRecord).streamIn (din);
									// getTimeSec of the last record read becomes the return value
									// and both start points.
									RecordId = alarmRecord.getTimeSec();
									if (clear)alarmManager.setPreviousStartRecordId(cmd, alarmRecord.getTimeSec());
									alarmManager.setNextStartRecordId(cmd, alarmRecord.getTimeSec());

								}
								alarmManager.add(cmd,alarmRecord);
								recordCounter++;
							}
							if(recordCounter == 0 && blockNumber == 0)
							{
								if (clear)alarmManager.setPreviousStartRecordId(cmd, -1 );
								alarmManager.setNextStartRecordId(cmd, -1);
							}
							
							blockNumber++;
							success = true;
						}
						else
						{
							success = false;
							ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception","Command Error" + cmd);
							return RecordId;
						}
						
					}
					else
					{
						success = false;
						ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception","in RAC function racGetAlarmRecords");
						return RecordId;
					}
				}finally
				{
					if(success == true && lastBlock == false)
						msgResponse.hasMoreMessages(true);
					responseHandled();
				}
			}while(!lastBlock);
			
			return RecordId;
		}
		catch(Exception e)
		{
			ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception",e);
			return RecordId;	
		}
		catch(Throwable e)
		{
			return RecordId;
		}
		finally
		{		
			m_MessageQueue.clear();
		}
		
	}

//	 -----------------------------------------------------------------------------

	@Override
	public synchronized boolean racAckResetAlarmRecords(final DnDid did,
  							   						  final int cmd,
  							   						  final Vector recordIds,
													  DnAlarmManager alarmManager) {
		// Acknowledges or resets alarms in one message over ports 16/15 and waits for one reply;
		// alarmManager is not used.
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		int blockNumber = 0;
		int ackCommand = 0;
		
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					16,
					15
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(cmd,blockNumber,true,ddout);
			// Body: the swapped number of entries, then for each a history flag byte (1 for
			// history records, else 0) and its record id.
			ddout.writeShort(ByteOrder.swapUnsignedShort(recordIds.size()));
			for(int i=0; i < recordIds.size(); i++) {
				DnRequestAckResetObject temp = (DnRequestAckResetObject)recordIds.elementAt(i);
				if(temp.getHistoryRecord() ) {
					ddout.writeByte(1);
				}
				else {
					ddout.writeByte(0);
				}
				writeUnsignedInteger(temp.getRecordId(), ddout);
			}
			comManager.sendRequest(msgRequest, this);
			
			msgResponse = waitForSingleResponse(msgRequest,171);
			
			if (msgResponse.isData()) {
				DataInputStream din = new DataInputStream (msgResponse.getBodyData());
				ackCommand = din.readUnsignedByte();
				ackCommand &= 0xffffff7f;
				if (cmd == ackCommand) {
					int blockNumberCheck = ByteOrder.swapUnsignedShort(din.readShort());
					if (blockNumber == blockNumberCheck) {
						din.readUnsignedByte();  // skip the last-block byte
						// The status byte decides only for a single record: with two or more
						// records the call succeeds whatever the status says.
						if (din.readUnsignedByte() == 0 || recordIds.size() > 1) {
							success = true;
						}
						else {
							success = false;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception",e);	
		}
		catch(Throwable e)
		{
		}
		
		return success;
	}

	
//	 -----------------------------------------------------------------------------

	   /**
	    * Starts a log retrieval request.
	    * The request is intanciated from the following arguments
	    *
	    * @param did the device id for which the request should be send
	    * @param logProbe the log probe to be used
	    * @param startTime the first entry in the log which should be retrieved
	    * @param endTime the last entry in the log which should be retrieved
	    * @param enableCompression controls whether the data returned should be compressed or not (compress=true)
	    * @param logManager a queue into which data is written whenever new data are available
	    */
	@Override
	public synchronized boolean racGetLog(final DnDid did,
			   			 final int logProbe,
			   			 final DnTimeStamp startTime,
			   			 final DnTimeStamp endTime,
			   			 final boolean enableCompression,
			   			 final DnLogManager logManager) {
		// Log download over ports 9/10, the one service here whose source port is below its
		// destination port. Each reply block must be LOG_DATA_RESPONSE with the expected block
		// number; its body is a run of data blocks, compressed or not as requested, each handed to
		// logManager as soon as it is read.
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		boolean lastBlock = false;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		DnDataBlock dataBlock = null;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					9,
					10
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(REQUEST_LOG_DATA,blockNumber++,true,ddout);
			lastBlock = false;
			ddout.writeShort(ByteOrder.swapUnsignedShort(logProbe));
			
			startTime.streamOut(ddout);
			endTime.streamOut(ddout);
			
			// The flag is inverted on the wire: 0 asks for compressed data, 1 for uncompressed.
			ddout.writeByte(enableCompression ? 0 : 1);
			
			comManager.sendRequest(msgRequest, this);
			blockNumber = 0;
			do
			{
				success = false;
				msgResponse = waitForMultibleResponse(msgRequest,171);
				try
				{
					if ( msgResponse.isData()) {
						DataInputStream din = new DataInputStream (msgResponse.getBodyData());
						ackCommand = din.readUnsignedByte();
						rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
						
						// Both command and block number are checked; unlike the alarm downloads, a
						// gap is not filled but ends the call.
						if(LOG_DATA_RESPONSE == ackCommand && blockNumber == rcvBlockNumber)
						{
							lastBlock = (din.readUnsignedByte() == 1) ? true:false;
							dataBlock =null;
							while(din.available() != 0)
							{
								if(enableCompression)
								{
									dataBlock = new DnDataBlockCompression();
									((DnDataBlockCompression)dataBlock).streamIn(din);
									logManager.add(dataBlock);
								}
								else
								{
									dataBlock = new DnDataBlockUnCompression();
									((DnDataBlockUnCompression)dataBlock).streamIn(din);
									logManager.add(dataBlock);
								}   
							}
							blockNumber++;
							success = true;
						}
						else
						{
							// A rejected block returns false, though earlier blocks were taken.
							return success;
						}
						
					}
					else
					{
						return success;
					}
				}finally
				{

					if(success == true && lastBlock == false)
						msgResponse.hasMoreMessages(true);
					responseHandled();
				}
			}while(!lastBlock);
			
			return success;
		}
		catch(Exception e)
		{
			// Any exception returns false without a report; blocks already given to logManager
			// stay there, and the queue is still cleared in finally.
			return success;	
		}
		catch(Throwable e)
		{
			return success;
		}
		finally
		{		
			m_MessageQueue.clear();
		}
	}

	//	 reads the log data and returns the received blocks instead of passing them to a log manager

	@Override
	public synchronized java.util.Vector<DnDataBlock> racGetLog(final DnDid did, 
												final int logProbe,
												final DnTimeStamp startTime, 
												final DnTimeStamp endTime, 
												final boolean enableCompression) throws DnRacException, IOException{
		
		// Same exchange as the other racGetLog, but the blocks are collected into a new vector and
		// a NACK, empty reply or wrong block is thrown as DnRacException instead of being returned
		// as false.
		boolean lastBlock = false;
		boolean success = false;
		AK2MessageResponse msgResponse = null;
		int blockNumber = 0;
		int ackCommand = 0;
		int rcvBlockNumber = 0;
		DnDataBlock dnDataBlock = null;
		java.util.Vector<DnDataBlock> dnDataBlockCollection = null;
		
		dnDataBlockCollection = new java.util.Vector<DnDataBlock>();

		try
		{
			AK2MessageWrapper msgRequest = new AK2MessageWrapper(170,
																 did,
																 9,
																 10);
			

			DataOutputStream dataOutputStream = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(REQUEST_LOG_DATA, blockNumber, true, dataOutputStream);
			lastBlock = false;
			success = false;
			
			dataOutputStream.writeShort(ByteOrder.swapUnsignedShort(logProbe));			
									
			startTime.streamOut(dataOutputStream);
			endTime.streamOut(dataOutputStream);
			dataOutputStream.writeByte(enableCompression ? 0 : 1);
			comManager.sendRequest(msgRequest, this);
			int tempCount=0;
			while(!lastBlock)
			{
				tempCount = tempCount+1;
				success = false;
				msgResponse = waitForMultibleResponse(msgRequest, 171);
				try
				{
					// A NACK, an empty reply or a wrong block throws, and the caller gets the
					// exception instead of the blocks gathered so far.
					if(msgResponse.isNack())
					{
						throw new DnRacException("The request was replayed with a NACK");
					}
					else if ( ! msgResponse.isData())
					{
						throw new DnRacException("Received a null message");
					}
					
					DataInputStream dataInputStream = new DataInputStream(msgResponse.getBodyData());
					ackCommand = dataInputStream.readUnsignedByte();
					rcvBlockNumber = ByteOrder.swapUnsignedShort(dataInputStream.readUnsignedShort());
					if (LOG_DATA_RESPONSE != ackCommand || blockNumber != rcvBlockNumber)
					{
						throw new DnRacException("Received unexpected message");
					}
					lastBlock = (dataInputStream.readUnsignedByte() == 1) ? true : false;
					
					while(dataInputStream.available() != 0)
					{
						if (enableCompression)
						{
							dnDataBlock = new DnDataBlockCompression();
						}
						else
						{
							dnDataBlock = new DnDataBlockUnCompression();
						}
						dnDataBlock.streamIn(dataInputStream);
						dnDataBlockCollection.add(dnDataBlock);
					}
					blockNumber++;
					success = true;
				}
				finally
				{
					if(success == true && lastBlock == false)
					{
						msgResponse.hasMoreMessages(true);
					}
					responseHandled();
				}
			}
			
			return dnDataBlockCollection;
		}
		catch(InterruptedException ex)
		{
			// An interrupted wait reaches the caller as a DnRacException rather than an
			// InterruptedException.
			throw new DnRacException("TODO");
		}
		catch(DnRacException | IOException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
		}
		finally
		{
			m_MessageQueue.clear();
		}		
		// Reached only when some other exception was swallowed; the blocks collected before it are
		// returned.
		return dnDataBlockCollection;
	}

	
//	 -----------------------------------------------------------------------------

	@Override
	public synchronized boolean racGetDeviceIdentification(final DnDid did, 
			   							   			 final DnDeviceIdentification deviceId) {
		// Asks for the device identification with REQUEST_GET_DEVICE_ID on ports 19/18 and expects
		// RESP_GET_DEVICE_ID for block 0. A null deviceId is accepted and then only the reply is
		// checked, which is how racIsDeviceAlive uses it.
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		int messageType = 0;
		int blockNumber = 0;
		int rcvBlockNumber = 0;
		boolean success = false;
		try
		{
			msgRequest = new AK2MessageWrapper(170,
					did,
					19,
					18
			);
			DataOutputStream ddout = msgRequest.getBodyOutputStream();
			blockNumber = 0;
			writeApplicationHeader(REQUEST_GET_DEVICE_ID,blockNumber,true,ddout);
			comManager.sendRequest(msgRequest, this);
			
			msgResponse = waitForSingleResponse(msgRequest,171);
			
			if ( msgResponse.isData()) {
				DataInputStream din = new DataInputStream (msgResponse.getBodyData());
				messageType = din.readUnsignedByte();
				rcvBlockNumber = ByteOrder.swapUnsignedShort(din.readShort());
				if((RESP_GET_DEVICE_ID == messageType )&&
						(blockNumber == rcvBlockNumber))
				{
					// The byte after the block field is skipped before the identification fields
					// are streamed in.
					din.readUnsignedByte();
					if(deviceId != null)
						deviceId.streamIn(din);
					success = true;
				}
				else
				{
					success = false;
					// A wrong reply is reported as a lost connection; a NACK or timeout already
					// returned false after the report made while waiting.
					ErrorHandler.report(ErrorHandler.ERROR,LanguageManager.instance().simpleTranslateJAVA("No connection to controller !"),LanguageManager.instance().simpleTranslateJAVA("Could not retrieve deviceIdentification"));
					return success;
				}
			}
		}
		catch(Exception e)
		{
			ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception",e);
		}
		catch(Throwable e)
		{
		}
		return success;
	}

	@Override
	public synchronized boolean racGetHmiVersion(final DnDid did, final DnDeviceIdentification deviceId)
	{
		
		// Request 20 on ports 2/1 with reply 21, carrying the component name "cDevInfo" as a
		// zero-terminated string. Success means streamInForCID produced a non-zero CID; with a
		// null deviceId the getCID call throws and the catch returns false.
		AK2MessageWrapper msgRequest = null;
		AK2MessageResponse msgResponse = null;
		boolean success = false;
		String componentName = "cDevInfo";

			try
			{
				
				msgRequest = new AK2MessageWrapper(20,
		
											 did,
											 2,
											 1);
		
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeBytes(componentName);
				ddout.writeByte(0); // null terminator of string
	
				comManager.sendRequest(msgRequest, this);
									
				msgResponse = waitForSingleResponse(msgRequest, 21);
				if(msgResponse.isData())
				{
					DataInputStream din = new DataInputStream (msgResponse.getBodyData());
					if(deviceId != null)
						deviceId.streamInForCID(din);
					int CidValue = deviceId.getCID();
					if(CidValue == 0)
						success = false;
					else
						success = true;
				}
				else
					ErrorHandler.report(ErrorHandler.ERROR,"No connection to controller !","Could not retrieve deviceIdentification");
			}
			catch(Exception e)
			{
				ErrorHandler.report(ErrorHandler.ERROR,"Unexpected exception",e);
			}
			catch(Throwable e)
			{
			}
			return success;
	}

    @Override
synchronized public boolean racReadHMIValue(
			     DnDid did, int cid,DnDeviceIdentification deviceId) {
		// Reads variable 2 of component cid with the plain read request 4 / reply 5, then hands
		// the rest of the reply, starting at the type field, to streamInForHMI.
		boolean success = false;
        int variableID=  2;
        logger.info("Reading one value");
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(4,did,2,1);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
            ddout.writeShort(ByteOrder.swapUnsignedShort(variableID));
            comManager.sendRequest(msgRequest, this);
                AK2MessageResponse msgResponse=waitForSingleResponse(msgRequest, 5);
            if(msgResponse.isData()){
              DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              int tempcid=ByteOrder.swapShort(din.readShort());
              if (cid == tempcid && variableID == ByteOrder.swapShort(din.readShort())){
              deviceId.streamInForHMI(din);
              success = true;
              }
              else {
                Debug.println(1,"No response to message request: Read Value, ref "+did.toString()+" "+cid);
                success = false;
              }

            }
        }

        catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;
	}

    @Override
    synchronized public boolean racReadAk2DependantValue(DnDid did,int cid,int vid){
        // Same read request; after the echo check the type short is skipped and one boolean byte
        // becomes the result. Any failure, including a mismatched echo, also returns false, so
        // false does not tell an error from a stored false.
        boolean value =false;
        logger.info("Reading racReadAk2DependantValue");
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(4,did,2,1);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
            ddout.writeShort(ByteOrder.swapUnsignedShort(vid));

            comManager.sendRequest(msgRequest, this);
            AK2MessageResponse msgResponse=waitForSingleResponse(msgRequest, 5);
            if(msgResponse.isData()){
              DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              int tempcid=ByteOrder.swapShort(din.readShort());
              if (cid == tempcid && vid == ByteOrder.swapShort(din.readShort())){
              ByteOrder.swapShort(din.readShort());
              value = din.readBoolean();
              }
              else {
                Debug.println(1,"No response to message request: Read Value, ref "+did.toString()+" "+cid);
              }

            }

        }

        catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return value;
    }

    @Override
    public int racReadForUnlockingController( DnDid did,int cid, int vid){
        // 999 is returned when nothing was read: no data reply, mismatched echo or any exception.
        // After the echo and the skipped type the value is a byte-swapped unsigned short, so a
        // stored 999 looks the same as a failure.
        int readValue = 999;
        try {
        try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(4,did,2,1);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
            ddout.writeShort(ByteOrder.swapUnsignedShort(vid));

            comManager.sendRequest(msgRequest, this);

            AK2MessageResponse msgResponse=waitForSingleResponse(msgRequest, 5);
            if(msgResponse.isData()){
              DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              int tempcid=ByteOrder.swapShort(din.readShort());
              if (cid == tempcid && vid == ByteOrder.swapShort(din.readShort())){
                  ByteOrder.swapShort(din.readShort());
                  readValue = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
              }
              else {
                  Debug.println(1,"No response to message request: Read Value, ref "+did.toString()+" "+cid);
              }
            }
    }
    catch (Exception e) {
        ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
	}
	} catch (Throwable e) {
		// errors are swallowed as well
	}
        return readValue;
    }

    @Override
    public boolean racWriteForUnlockingController(Vector vector){
        // Writes only the first element of the vector, to the device named in that element, with
        // request 6 on ports 2/1 and reply 16. An empty vector throws from elementAt before the
        // try blocks, so the exception reaches the caller.
        boolean success = false;
        CidVidTypeForSelectParameter cvt = (CidVidTypeForSelectParameter)vector.elementAt(0);
        DnDid dnDid = new DnDid(cvt.getM_deviceId());
		try {
		try {
            AK2MessageWrapper msgR = new AK2MessageWrapper(6, dnDid, 2, 1);
			// define the body:
            DataOutputStream dout=msgR.getBodyOutputStream();

            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_componentId()));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_variableId()));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_dataType()));
            // The value bytes depend on the type: 8 writes one boolean byte, and only for values 0
            // and 1; 3 writes a swapped short; 2 writes a single byte; any other type sends ids
            // and type with no value.
            if (cvt.getM_dataType() == 8) {
                if (cvt.getM_value() == 0x00) {
                    dout.writeBoolean(false);
                }
                else if (cvt.getM_value() == 0x01){
                    dout.writeBoolean(true);
                }
            }
            else if (cvt.getM_dataType() == 3) {
                dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_value()));
            }
            else if (cvt.getM_dataType() == 2) {
                dout.writeByte((byte)cvt.getM_value());
            }

			comManager.sendRequest(msgR, this);

            //waiting for reply!!
                AK2MessageResponse response = waitForSingleResponse(msgR,
                   16);

                if (response.isData())
                {
                    DataInputStream din = new DataInputStream(response.getBodyData());
                    //get cid and vid
                    int tempcid = ByteOrder.swapShort(din.readShort());
                    // Success needs only the echoed component and variable id.
                    if (cvt.getM_componentId() == tempcid && cvt.getM_variableId() == ByteOrder.swapShort(din.readShort()))
                    {
                        success = true;
                    }
                }

		}
		catch (Exception e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;
    }


    synchronized public boolean racGetServicePIN(DnDid did, DnDeviceIdentification deviceId) {
		// Same device identification request and reply as racGetDeviceIdentification, with the
		// block field checked against 0 directly and no report on a mismatch.
		boolean success = false;
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(170,did,19,
                                                           18);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            writeApplicationHeader(REQUEST_GET_DEVICE_ID, 0, true, ddout);
			comManager.sendRequest(msgRequest, this);


			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,171);
			if (msgResponse.isData()){
				   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
				   int cid = din.readUnsignedByte();
				   if(RESP_GET_DEVICE_ID == cid && 0 == ByteOrder.swapUnsignedShort(din.readShort()))
				   {
					 din.readUnsignedByte(); //number parameters
					 if(deviceId!=null)
					 deviceId.streamIn(din);
					 success = true;
	               }
            } 
        }
        catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;
    }

	
	@Override
	synchronized public boolean racGetBLData(DnDid did, int BLCommand, BooleanConfig config) {
		// Reads the Boolean logic configuration with an empty BL_CONFIG_GET request on ports
		// 23/22. As in all grid messages here, reply fields are plain big-endian values with no
		// ByteOrder swap: four bytes (version, grids, rows, columns) and four unsigned shorts
		// (inputs, outputs, constants, variables).
		boolean success = false;
		try {
		  AK2MessageWrapper msgRequest= new AK2MessageWrapper(BL_CONFIG_GET,did,23,22);
          msgRequest.getBodyOutputStream();
          comManager.sendRequest(msgRequest, this);
          

          AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,BL_CONFIG_RESP);
          if (msgResponse.isData()){
          DataInputStream din = new DataInputStream(msgResponse.getBodyData());
              //try reading values
          config.version = din.readUnsignedByte();
		  config.no_of_grids = din.readUnsignedByte();
	      config.no_of_rows = din.readUnsignedByte();
		  config.no_of_cols = din.readUnsignedByte();
		  config.no_of_inputs = din.readUnsignedShort();
		  config.no_of_outputs = din.readUnsignedShort();
		  config.no_of_constants = din.readUnsignedShort();
		  config.no_of_variables = din.readUnsignedShort();
		  success = true; 
          }
          
        }
        catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		return success;
   }

   @Override
   synchronized public boolean racGetGridData(DnDid did, int gridNumber, int numberofcells) {
	   // Requests the cell types of one grid from cell 1 for numberofcells cells and stores each
	   // returned type byte in m_tempGrid from index 0. The reply's cell count alone decides how
	   // many bytes are read; the echoed grid and start cell are read and not compared.
	   boolean success = false;
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(BL_CELL_INFO_GET,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
			ddout.writeByte(gridNumber);
			// Cells are numbered from 1 on the wire, and these shorts are written unswapped.
			ddout.writeShort(1); //start_cell;
			ddout.writeShort(numberofcells);
            comManager.sendRequest(msgRequest, this);
			// wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,BL_CELL_INFO_RESP);
			if (msgResponse.isData()){
			   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
			   int data = 0;
			   data = din.available();
			   byte grid = (byte)din.readUnsignedByte();
			   int start_cell = din.readUnsignedShort();
			   int cellno = din.readUnsignedShort();
			   // A count above 512 is logged and leaves m_tempGrid unchanged and the result false.
			   if (cellno > m_tempGrid.length) {
			      Debug.println(1,"Invalid cell count in grid data response, ref "+did.toString()+" "+cellno);
			   }
			   else {
			      for(int i = 0; i < cellno; i++){
			         m_tempGrid[i] = din.readUnsignedByte();
			      }
			      success = true;
			   }
               }
        }
		catch (Exception e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		return success;
	}

   @Override
   synchronized public boolean racGetGridData(DnDid did, int gridNumber, int[] celltype) {
	   // Same request, with the count taken from the caller's array length and the cell types
	   // written straight into that array; a reply claiming more cells than the array holds is
	   // logged and nothing is copied.
	   boolean success = false;
		try {
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(BL_CELL_INFO_GET,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
			ddout.writeByte(gridNumber);
			ddout.writeShort(1); //start_cell;
			ddout.writeShort(celltype.length);
            comManager.sendRequest(msgRequest, this);
			// wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,BL_CELL_INFO_RESP);

			if (msgResponse.isData()){
			   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
			   int data = 0;
			   data = din.available();
			   byte grid = (byte)din.readUnsignedByte();
			   int start_cell = din.readUnsignedShort();
			   int cellno = din.readUnsignedShort();
			   if (cellno > celltype.length) {
			      Debug.println(1,"Invalid cell count in grid data response, ref "+did.toString()+" "+cellno);
			   }
			   else {
			      for(int i = 0; i < cellno; i++){
			         celltype[i] = din.readUnsignedByte();
			      }
			   }
               }
        }
		catch (Exception e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		} catch (Throwable e) {
			// errors are swallowed as well
		}
		return success;	   
   }

   @Override
   synchronized public boolean racWriteCellProp(DnDid did, byte gridNumber, int cellNumber, int cellObjType, int objectNumber, byte subTypeUnit) {
	   // Sets one cell: the zero-based cellNumber goes out one higher, so cell 0 is sent as 1, and
	   // objectNumber is written twice, before and after the subtype byte. The echoed fields are
	   // read and dropped; any data reply counts as success.
	   boolean success = false;
		try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(BL_CELL_PROP_SET,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
			ddout.writeByte(gridNumber);
			ddout.writeShort(cellNumber+1); //start_cell;
			ddout.writeByte((byte)cellObjType);
			ddout.writeShort(objectNumber);
			ddout.writeByte(subTypeUnit);
			ddout.writeShort(objectNumber);
            comManager.sendRequest(msgRequest, this);
			// wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,BL_CELL_PROP_RESP);
			if (msgResponse.isData()){
			   DataInputStream din = new DataInputStream(msgResponse.getBodyData());
			   int data = 0;
			   data = din.available();
			   byte grid = (byte)din.readUnsignedByte();
			   int cellno = din.readUnsignedShort();
			   byte objtype = (byte)din.readUnsignedByte();
			   int objnumber = din.readUnsignedShort();
			   byte subtype = (byte)din.readUnsignedByte();
			   float value = din.readFloat();
			   success = true;
               }
        }
		catch (Exception e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		return success;	   
   }

    @Override
    synchronized public BooleanCell racGetCellProp(DnDid did, byte gridNumber, int cellNumber, BooleanConfig config) {
        // Reads one cell with BL_CELL_PROP_GET and builds a BooleanCell from the reply; the object
        // type then picks the property object read from the rest: 1 BooleanMprop, 2 BooleanCprop,
        // 3 and 5 BooleanVprop, 4 BooleanSprop, anything else leaves Properties unset. null comes
        // back when no data reply arrived or reading failed before the cell was built.
        BooleanCell bcell = null;
        int cellnumber = 0;
        byte objtype = 0;
        int objnumber = 0;
        byte subtype = 0;
        byte gridnumber = 0;
        float value = 0.0f;
        String devicename = "";

        try {
        try {
            AK2MessageWrapper msgRequest= new AK2MessageWrapper(BL_CELL_PROP_GET,did,23,
                                                           22);
            DataOutputStream ddout=msgRequest.getBodyOutputStream();
            ddout.writeByte(gridNumber);
            ddout.writeShort(cellNumber+1); //start_cell;
            comManager.sendRequest(msgRequest, this);
            // wait for reply, observing cmd:
			AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,BL_CELL_PROP_RESP);
            if (msgResponse.isData()){
               DataInputStream din = new DataInputStream(msgResponse.getBodyData());
               int data = 0;
               data = din.available();
               gridnumber = (byte)din.readUnsignedByte();
               // cellnumber is taken from the reply as is; with no_of_cols 8 a value of 19 gives
               // row 19 / 8 = 2 and column 19 - 2 * 8 = 3 below.
               cellnumber = din.readUnsignedShort();
               objtype = (byte)din.readUnsignedByte();
               objnumber = din.readUnsignedShort();
               subtype = (byte)din.readUnsignedByte();
               value = din.readFloat();
               // The cell's row and column come from the returned cell number and the column
               // count in config, so config must already be filled, for example by
               // racGetBLData, and no_of_cols must not be zero or the division throws and the
               // method returns null.
               bcell = new BooleanCell(gridnumber,cellnumber/config.no_of_cols,cellnumber-(cellnumber/config.no_of_cols)*config.no_of_cols,objtype,objnumber,(subtype));
               bcell.setActualValue(value);
               if(objtype == 1)
               {
                  
                  // Names are read with readUTF16BEString and numbers as plain big-endian shorts;
                  // each type's fields are read in sequence, so the order here must match the
                  // controller's layout.
                  devicename = readUTF16BEString(0,din);
                  int deviceId = din.readUnsignedShort();
                  BooleanMprop BMi = new BooleanMprop(devicename,deviceId);
                  BMi.setAddressMode(din.readByte());
                  BMi.setcid(din.readUnsignedShort());
                  BMi.setvid(din.readUnsignedShort());
                  BMi.setRefreshRate(din.readUnsignedShort());
                  BMi.setInUse(din.readUnsignedShort());
				  bcell.Properties = BMi;
               }
               else if(objtype == 2)
               {	   	                  
				 devicename = readUTF16BEString(0,din);
                 BooleanCprop BCi = new BooleanCprop(devicename);
				 BCi.setInuse(din.readUnsignedShort());                  
                 BCi.setValue(din.readFloat());
				 bcell.Properties = BCi;                  
                }
              else if( objtype == 3 || objtype == 5)
              {
			  	 devicename = readUTF16BEString(0,din);
                 BooleanVprop BVi = new BooleanVprop(devicename);
                 BVi.setInUse(din.readUnsignedShort());
				 
				 bcell.Properties = BVi;                  
              }
              else if(objtype == 4)
              {
			  	 devicename = readUTF16BEString(0,din);
                 BooleanSprop BSi = new BooleanSprop(devicename);
                 BSi.setAddressMode(din.readByte());
				 BSi.setcid(din.readUnsignedShort());
				 BSi.setvid(din.readUnsignedShort());
				 BSi.setInUse(din.readUnsignedShort());    
				 bcell.Properties = BSi;                     
              }
               
            }
        }
        catch (Exception e) {
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
        } catch (Throwable e) {
            // errors are swallowed as well
        }
        return bcell;
    }

    @Override
    synchronized public boolean racSetCellObjectProp(DnDid did, BooleanCell bcell, boolean bname) {
	   // Writes a cell object's properties with BL_OBJ_PROP_SET: type, number and subtype, then
	   // the fields of the property object for that type, mirroring what racGetCellObjectProp
	   // reads except that no in-use count is sent. bcell.Properties must match the icon type, or
	   // the failed cast is reported and false returned.
	   boolean success = false;
		try {
		  AK2MessageWrapper msgRequest= new AK2MessageWrapper(BL_OBJ_PROP_SET,did,23,
                                                           22);
          DataOutputStream ddout=msgRequest.getBodyOutputStream();
          ddout.writeByte(bcell.getIconType());
          ddout.writeShort(bcell.getIconNumber());
		  ddout.writeByte(bcell.getSubType());
          if(bcell.getIconType() == 1)
          {
              BooleanMprop BMi = (BooleanMprop) bcell.Properties;
              // With bname the object is renamed "Object" plus its number before the name is sent;
              // number 7 gives "Object7".
              if(bname)
                  BMi.setObjectName("Object"+bcell.getIconNumber());
              writeUTF16BEString(BMi.getObjectName(),ddout);
              ddout.writeShort(BMi.getDiD());
              ddout.writeByte(BMi.getAddressMode());
              ddout.writeShort(BMi.getcid());
              ddout.writeShort(BMi.getvid());
              ddout.writeShort(BMi.getRefreshRate());
          } 
		  else if(bcell.getIconType() == 2)
		  {
			  BooleanCprop BCi = (BooleanCprop) bcell.Properties;
			  writeUTF16BEString(BCi.getObjectName(),ddout);
			  ddout.writeFloat(BCi.getValue());
		  }
		  else if( bcell.getIconType() == 3 || bcell.getIconType() == 5)
          {
		  	BooleanVprop boolProp = (BooleanVprop) bcell.Properties;
			writeUTF16BEString(boolProp.getObjectName(),ddout);
          }
		  else if(bcell.getIconType() == 4)
          {
		  	BooleanSprop BSo = (BooleanSprop) bcell.Properties;
			writeUTF16BEString(BSo.getObjectName(),ddout);
			ddout.writeByte(BSo.getAddressMode());
			ddout.writeShort(BSo.getcid());
			ddout.writeShort(BSo.getvid());                      
          }
          comManager.sendRequest(msgRequest, this);
          // wait for reply, observing cmd:
          AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,BL_OBJ_PROP_RESP);
          if (msgResponse.isData()){
             success = true;
          }
          
       }
       catch (Exception e) {
           ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
	   }
	   return success;
   }

	/*
	 * *****************************************************************************
	 * RAC_REQ_MPROP_CPROP_SPROP
	 * *****************************************************************************
	 */

	/*
	 * This function determines the type of Boolean variable and generates the
	 * specific <BooleanXprop> for it.
	 */
	@Override
	public synchronized BooleanCell racGetCellObjectProp(DnDid did,
			BooleanCell bcell) {
		// Sends BL_OBJ_PROP_GET for the cell's icon type and number and fills bcell in place: the
		// subtype first, then a property object built from the type-specific fields, each type
		// skipping one float before its name. The same bcell is returned on every path, changed or
		// not.
		String devicename = "";
		int deviceId;

		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(BL_OBJ_PROP_GET,
						did, 23 /* Scanning Dispatcher */, 22);

				// write the request
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeByte(bcell.getIconType());
				ddout.writeShort(bcell.getIconNumber());

				// send the request
				comManager.sendRequest(msgRequest, this);

				/* wait for an answer */
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, BL_OBJ_PROP_RESP);

				if (msgResponse.isData()) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();

					// The echoed type byte and number short are skipped; the type used for the
					// branches below is the one already held by bcell.
					din.readUnsignedByte();
					din.readUnsignedShort();

					bcell.setSubType((byte) din.readUnsignedByte());

					if (bcell.getIconType() == 1) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);
						deviceId = din.readUnsignedShort();

						BooleanMprop BMi = new BooleanMprop(devicename,
								deviceId);

						BMi.setAddressMode(din.readByte());
						BMi.setcid(din.readUnsignedShort());

						BMi.setvid(din.readUnsignedShort());
						BMi.setRefreshRate(din.readUnsignedShort());
						BMi.setInUse(din.readUnsignedShort());

						bcell.Properties = BMi; // finally set properties

					} else if (bcell.getIconType() == 2) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);

						BooleanCprop BCi = new BooleanCprop(devicename);
						BCi.setInuse(din.readUnsignedShort());
						BCi.setValue(din.readFloat());

						bcell.Properties = BCi;
					} else if (bcell.getIconType() == 3
							|| bcell.getIconType() == 5) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);
						BooleanVprop BVi = new BooleanVprop(devicename);
						BVi.setInUse(din.readUnsignedShort());
						bcell.Properties = BVi;
					} else if (bcell.getIconType() == 4) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);

						BooleanSprop BSi = new BooleanSprop(devicename);
						BSi.setAddressMode(din.readByte());
						BSi.setcid(din.readUnsignedShort());
						BSi.setvid(din.readUnsignedShort());
						BSi.setInUse(din.readUnsignedShort());

						bcell.Properties = BSi;
					}

				}
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.ERROR,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return bcell;
	}

	/*
	 * ****************************************************************
	 * RAC_REQ_BOOLEAN_RELOAD
	 * ****************************************************************
	 */
	/*
	 * This function requests a reload of the Boolean file. It always returns
	 * FALSE.
	 */
	@Override
	public synchronized boolean racReloadBooleanFile(DnDid did) {
		// The request has no body and the answer is expected with the same code BL_RELOAD_FILE;
		// its content is not used.
		boolean success = false;
		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(BL_RELOAD_FILE,
						did, 23, 22);

				// send the request
				comManager.sendRequest(msgRequest, this);

				/* wait for an answer */
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, BL_RELOAD_FILE);

				if (msgResponse.isData()) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();
				}
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.ERROR,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return success;
	}

	/*
	 * ****************************************************************
	 * RAC_WR_GRID_PROP
	 * ****************************************************************
	 */
	/*
	 * This function writes the gridNumber and its property gridEnable
	 */
	@Override
	public synchronized boolean racWriteGridProp(DnDid did, byte gridNumber,
			byte gridEnable) {
		// Sends the grid number and enable byte; the two echoed bytes are read and dropped.
		boolean success = false;
		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(BL_GRID_PROP_SET,
						did, 23, 22);

				// write the request
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeByte(gridNumber);
				ddout.writeByte(gridEnable);

				// send the request
				comManager.sendRequest(msgRequest, this);

				// wait for a response
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, BL_GRID_PROP_RESP);

				if (msgResponse.isData()) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();
					byte grid = (byte) din.readUnsignedByte();
					byte b = (byte) din.readUnsignedByte();
				}
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.ERROR,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return success;
	}

	/*
	 * ****************************************************************
	 * RAC_RD_GRID_PROP
	 * ****************************************************************
	 */
	/*
	 * This function reads the property gridEnable of gridNumber
	 */
	@Override
	public synchronized boolean racReadGridProp(DnDid did, byte gridNumber) {
		// Returns the grid's enable state: true when the second reply byte is non-zero, false for
		// 0 or when no data reply came.
		boolean result = false;
		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(BL_GRID_PROP_GET,
						did, 23, 22);

				// write the request
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeByte(gridNumber);

				// send the request
				comManager.sendRequest(msgRequest, this);

				// wait for a response
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, BL_GRID_PROP_RESP);

				if (msgResponse.isData()) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();

					byte number = (byte) din.readUnsignedByte();
					int grid = din.readUnsignedByte();

					if (grid == 0) {
						result = false;
					} else
						result = true;
				}
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.ERROR,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public int racGetGridObjType(int number) {
		// No check beyond the array's own: numbers outside 0 to 511 throw
		// ArrayIndexOutOfBoundsException, and entries past the last reply's cell count hold older
		// values.
		return m_tempGrid[number];
	}

	// ****************************************************************
	// RAC_REQ_FILE
	// ****************************************************************//
	boolean tftpReqFile(String filePath, String fileName,
			AK2MessageWrapper msgRequest, StreamTFTPPacket tftp, boolean read)
			throws IOException {
		// Starts a TFTP transfer: a read request (RRQ) or write request (WRQ) in NETASCII mode is
		// streamed into msgRequest, and for a write the local file size follows. It only sends;
		// the caller waits for the first reply.
		TFTPPacket packet;

		if (read) {
			packet = tftp.createRRQ(fileName, ModeDefinidtion.NETASCII);
		} else {
			packet = tftp.createWRQ(fileName, ModeDefinidtion.NETASCII);
		}

		DataOutputStream dout = msgRequest.getBodyOutputStream();
		tftp.streamPacket(packet, dout);

		if (!read) {
			// The size is cast from long to int, so a file of 2 GiB or more sends a truncated
			// value.
			dout.writeInt((int) DnFileManager
					.getFileSize(filePath, fileName));
		}
		comManager.sendRequest(msgRequest, this);
		return true;
	}

	// ****************************************************************
	// RAC_RECV_FILE
	// *****************************************************************/
	/*
	 * This function receives the file <fileName> and save it in the
	 * <dstPath>. Keep in mind that both name and path are case sensitive
	 */
	int tftpRecvFile(DnDid did,
			final String fileName, final String dstPath, StreamTFTPPacket tftp,
			AK2MessageWrapper msgRequest) throws IOException, InterruptedException {
		// Receives a file into dstPath by answering the controller's TFTP data packets one by one.
		// Each message is taken with a null request, so any queued message is accepted without id
		// matching; sub code 101 carries data and 104 an error. Returns 1 only when the loop ended
		// on a short packet, 0 otherwise.
		String filepath = dstPath + File.separator + fileName;
		FileOutputStream outputStream = null;
		int success = 0;
		boolean endOfFile = false;
		TFTPPacketData packetData = null;
		AK2MessageResponse msgResponse = null;

		try {
			try {
				TFTPPacket packet = null;
				TFTPPacketError packetError = null;
				int length = 0;
				int oldBlock = 0;
				File file = new File(filepath);
				// The target file is created or truncated before the first packet arrives; only
				// the error-packet path below deletes it again.
				outputStream = new FileOutputStream(file);
				boolean packageReadSuccesFully = false;

				do {
					// will determine when EOF has been read

					/* wait for an answer */
					msgResponse = waitForMultibleResponse(null, 0);

					try {
						packageReadSuccesFully = false; // If something went wrong
						// -> discard message.

						if (msgResponse.isData()) {
							if (msgResponse.getMsgSubCode() == 101) {

								packet = tftp
										.parsePacket(msgResponse.getBodyData());

								if (packet != null) {
									if (packet.getOpCode() == OpcodeDefinition.DATA) {

										packetData = (TFTPPacketData) packet;

										// If respond was re-send, request to server
										// is not send,
										// so
										// data must be ignored.
										if (oldBlock == (packetData.getBlock() - 1)) {
											// Only the next block in sequence is written: after
											// block 3, block 4 is stored and acknowledged. A
											// repeat of block 3 is acknowledged again without
											// writing, and any other number throws a
											// TftpException.
											byte data[] = packetData.getData();
											if (data == null) {
												length = 0;
												System.out.println(" TFTP Data NULL Length: " + length);
											} else {
												length = data.length;
												// Saving received block number,
												// that respond will be send
												oldBlock = packetData.getBlock();
												outputStream.write(data);
											}
										} else {
											String errorMsg = "Expected block: " + (oldBlock + 1)
													+ "Received block: "
													+ packetData.getBlock();
											System.out.println(TimeFormatter
													.instance()
													.getDebugTimeStamp()
													+ "#### TFTP ####  Expected block: "
													+ (oldBlock + 1)
													+ "Received block: "
													+ packetData.getBlock());
											// If Error during Data Transfer
											if (oldBlock != packetData.getBlock()) {
												throw new TftpException(ErrorCodeDefinition.ILLEGAL_TFTP_OPERATION,
														errorMsg);
											}
										}
										// Every accepted or repeated block is acknowledged with
										// its own number.
										tftpSendAck(packetData.getBlock(),
												msgResponse);

									} else {
										// Illegal Operation
										throw new TftpException(
												ErrorCodeDefinition.ILLEGAL_TFTP_OPERATION,
												"Illegal operation");
									}
								} else {
									// Data NULL
									return success;
								}
							} else if (msgResponse.getMsgSubCode() == 104) {
								// On a TFTP error packet the partial file is closed and deleted
								// before the error is reported.
								outputStream.close();
								file.delete();
								packet = tftp
										.parsePacket(new DataInputStream(
												msgResponse.getBodyData()));

								if (packet.getOpCode() == OpcodeDefinition.ERROR) {
									packetError = (TFTPPacketError) packet;
									// In case of remote file missing the file
									// name is added to the message
									if (packetError.getErrorCode() == 1) {
										ErrorHandler.report(
												ErrorHandler.ERROR,
												tftpError,
												LanguageManager
														.instance()
														.simpleTranslateJAVA(
																errorCode)
														+ packetError.getErrorCode()
														+ errorMsg
														+ packetError.getErrMsg()
														+ " "
														+ fileName);
									} else {
										ErrorHandler
												.report(
														ErrorHandler.ERROR,
														tftpError,
														LanguageManager
																.instance()
																.simpleTranslateJAVA(
																		errorCode)
																+ packetError
																		.getErrorCode()
																+ LanguageManager
																		.instance()
																		.simpleTranslateJAVA(
																				errorMsg)
																+ packetError
																		.getErrMsg());
									}
									// Returns before success = 1, so the method returns 0.
									return success;
								} else {
									// Illegal Operation
									throw new TftpException(ErrorCodeDefinition.ILLEGAL_TFTP_OPERATION,
											"Illegal operation");
								}

							} else {
								String errorMsg = "Expected block: " + (oldBlock + 1) + "Received block: " + packetData.getBlock();
								System.out.println(TimeFormatter.instance().getDebugTimeStamp() + "############## TFTP Error - Not TFTP Data OTHER TELEGRAM !!" + errorMsg );
								// Any other sub code is logged and treated like a full block, so
								// the loop keeps waiting.
								length = 512;
							}

							// Last block of data
							if (length != 512) {
								// A packet shorter than 512 bytes ends the transfer: a 1300-byte
								// file arrives as 512 + 512 + 276 bytes and the third ends the
								// loop. A file whose size is a multiple of 512 needs a further
								// empty packet, which gives length 0.
								endOfFile = true;
							}
							packageReadSuccesFully = true;
						} else {
							throw new IOException("The received message do not contain data: Message type = "
									+ msgResponse.getResponseState().name());
						}
					} finally {
						// If all responses has not yet been received - we have to
						// wait for next response.
						if (!endOfFile && packageReadSuccesFully) {
							// Tell DAL, that is more messages needed
							msgResponse.hasMoreMessages(true);
						}

						// For DAL all related responses will be
						// managed
						responseHandled();
					}
				} while (endOfFile == false);
				// Set only after the loop ends normally; every early return and caught exception
				// leaves 0.
				success = 1;

			} catch (TftpException ex) {
				// Send last ack to the last block
				tftpSendAck(packetData.getBlock(), msgResponse);
			} catch (FileNotFoundException ef) {
				ErrorHandler.report(ErrorHandler.WARNING, "FileNotFoundException "
						+ fileName, ef);
			} catch (SecurityException sef) {
				ErrorHandler.report(ErrorHandler.WARNING, "SecurityException "
						+ fileName, sef);
			}
		} catch (Throwable e) {
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
		return success;
	}

	int tftpSendFile(DnDid did, String filepath, StreamTFTPPacket tftp,
			AK2MessageResponse msgResponse, AK2MessageWrapper msgRequest)
			throws IOException, InterruptedException {
		// Sends a local file in answer to the controller's acknowledgements. msgResponse is first
		// the reply to the write request, an ACK (sub code 103) for block 0; each later ACK must
		// name the block just sent. Example for 1300 bytes: ACK 0 sends block 1 (512), ACK 1 block
		// 2 (512), ACK 2 block 3 (276), and ACK 3 finds nothing left, so 1 is returned.
		FileInputStream inputStream = null;
		int success = 0;

		try {
			try {
				TFTPPacket packet;
				TFTPPacketAck packetAck = null;
				int block = 0;
				int available_data = 0;
				inputStream = new FileInputStream(filepath);
				do {
					if (msgResponse.getMsgSubCode() == 103) {
						packet = tftp.parsePacket(msgResponse.getBodyData());
						if (packet.getOpCode() == OpcodeDefinition.ACK) {
							// Get acknowldgement and check if it's that
							// what's expected.
							packetAck = (TFTPPacketAck) packet;
							// An ACK number other than the block last sent throws; the first
							// expected is 0, the acknowledgement of the write request.
							if (block != packetAck.getBlock()) {
								// Error: Expected differs from what was received
								// and write an error message .
								throw new TftpException(ErrorCodeDefinition.ILLEGAL_TFTP_OPERATION,
										"File transfer error."); /* TFTP Error */
							}

							// Increament in number of block and read data
							block++;
							available_data = inputStream.available();
							byte[] data;
							// At most 512 bytes per block. A file of exactly 1024 bytes sends 512
							// and 512, and the ACK for block 2 then finds 0 bytes left, so no
							// further block is sent.
							if (available_data > 512) {
								data = new byte[512];
							} else {
								data = new byte[available_data];
							}
							inputStream.read(data);
							if (available_data != 0) {
								tftpSendData(did, block, data, tftp, msgResponse);
								// The next message is again taken without id matching and released
								// at once by waitForSingleResponse.
								msgResponse = waitForSingleResponse(null, 0);
							}
						}
					} else if (msgResponse.getMsgSubCode() == 104) {
						packet = tftp.parsePacket(msgResponse.getBodyData());
						if (packet.getOpCode() == OpcodeDefinition.ERROR) {
							throw new TftpException(ErrorCodeDefinition.ILLEGAL_TFTP_OPERATION,
									"File transfer error."); /* TFTP Error */
						}
					} else {
						throw new TftpException(ErrorCodeDefinition.ILLEGAL_TFTP_OPERATION,
								"TFTP packet error."); /* TFTP err. */
					}

				} while (available_data != 0);
				success = 1;
			} catch (FileNotFoundException fe) {
				// A missing local file or a protocol error is answered with a TFTP error packet to
				// the controller before it is reported here.
				tftpErrorPack(ErrorCodeDefinition.FILE_NOT_FOUND, fe.toString(), did, tftp,
						msgRequest);
				ErrorHandler.report(ErrorHandler.ERROR, fe.toString(),
						"Error value; 1, Error Message: " + fe.toString());
			} catch (TftpException e) {
				tftpErrorPack(e.getValue(), e.getTftpErrorMsg(), did, tftp,
						msgRequest);
				ErrorHandler.report(ErrorHandler.ERROR, e.getErorCodeText(),
						"Error value; " + e.getValue() + ", Error Message: "
								+ e.getTftpErrorMsg());
			}
		} catch (Throwable e) {
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return success;
	}

	/**
	 * Writes the four-byte application header: command byte, block field, last-block byte (1 or
	 * 0). The block field is always a swapped 0; the blocknumber argument does not reach the
	 * stream, so every request goes out as block 0. Replies are read back in the same layout.
	 */
	private void writeApplicationHeader(int command, int blocknumber,
			boolean lastblock, DataOutputStream ddout) throws IOException {
		// write the request
		ddout.writeByte(command);
		ddout.writeShort(ByteOrder.swapUnsignedShort(0));

		int temp = lastblock ? 1 : 0;
		ddout.writeByte(temp);
	}

	boolean tftpSendAck(int block, AK2MessageResponse msgResponse)
			throws IOException {
		// Answers a data packet as a reply tied to msgResponse, with sub code 103 and an explicit
		// source id. The body is the TFTP acknowledgement built by hand: opcode 4 and the block
		// number, both as big-endian shorts.
		AK2MessageReply msgTftpAck = new AK2MessageReply(
				103, msgResponse);
		msgTftpAck.setSrcDeviceId(new DalAK2DeviceId(0, 1));
		DataOutputStream dout = msgTftpAck.getBodyOutputStream();

		dout.writeShort(4);
		dout.writeShort(block);

		comManager.sendReply(msgTftpAck);
		return true;
	}

	boolean tftpErrorPack(int value, String errorMsg, DnDid did,
			StreamTFTPPacket tftp, AK2MessageWrapper msgResponse)
			throws IOException {
		// The error reply is built against the original request wrapper passed in as msgResponse
		// and sent with sendMessage, so no answer is awaited.
		AK2MessageReply msgTftpRecvAck = new AK2MessageReply(
				103, msgResponse);
		TFTPPacket packet;
		packet = tftp.createError(value, errorMsg);
		tftp.streamPacket(packet, msgTftpRecvAck.getBodyOutputStream());
		comManager.sendMessage(msgTftpRecvAck);

		return true;
	}

	boolean tftpSendData(DnDid did, int block, byte[] data,
			StreamTFTPPacket tftp, AK2MessageResponse msgResponse)
			throws IOException {
		// Data goes out with sub code 101 from port 70 to the port the last reply came from, and
		// is sent with this listener so the controller's ACK reaches the queue.
		AK2MessageWrapper msg = new AK2MessageWrapper(101,
				did, 70,
				msgResponse.getSrcPort() /* TFTPClient RAC Id */);
		TFTPPacket packet;

		packet = tftp.createData(data, block);

		tftp.streamPacket(packet, msg.getBodyOutputStream());

		comManager.sendRequest(msg, this);

		return true;
	}

	// *****************************************************************************
	// RAC_GET_FILE
	// This function downloads a file from the controller.
	// ENTER: did DeviceId to indicate controller
	// fileName The name of the file to be received
	// dstPath Where to place the dowloaded file
	// RETURN: value Returns whether file was downloaded
	// successfully.
	// *****************************************************************************
	@Override
	public synchronized int racGetFile(final DnDid did, String fileName, String dstPath) {
		// Download: request 102 on ports 70/69 carrying a NETASCII read request, then tftpRecvFile
		// collects the data. Returns 1 on success and 0 otherwise.
		int success = 0;
		try {
			StreamTFTPPacket tftp = new StreamTFTPPacket();
			AK2MessageWrapper msgRequest = new AK2MessageWrapper(
					102, did,
					70,
					69);

			TFTPPacket reqPacket = tftp.createRRQ(fileName,
					ModeDefinidtion.NETASCII);
			DataOutputStream dout = msgRequest.getBodyOutputStream();
			tftp.streamPacket(reqPacket, dout);
			comManager.sendRequest(msgRequest, this);

			success = tftpRecvFile(did, fileName, dstPath, tftp, msgRequest);
		} catch (Exception e) {
			ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
		}
		return success;
	}

	/*
	 * *****************************************************************************
	 * RAC_PUT_FILE
	 * This function uploads a file to the controller.
	 * ENTER: did DeviceId to indicate controller
	 * fileName The name of the file
	 * filePath The path to the file
	 * RETURN Returns whether file was uploaded successfully.
	 * *****************************************************************************
	 */
	@Override
	public synchronized int racPutFile(DnDid did, String fileName,
			String filePath) {
		// Upload: tftpReqFile sends the write request with the file size, the first answer must
		// have sub code 103, then tftpSendFile streams the file found at filePath joined with
		// fileName.
		int success = 0;
		try {
			try {
				StreamTFTPPacket tftp = new StreamTFTPPacket();
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(
						102, did, 70,
						69);
				tftpReqFile(filePath, fileName, msgRequest, tftp, false);
				AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,
						103);
				if (msgResponse.isData()) {
					String filepath = filePath + File.separator + fileName;
					success = tftpSendFile(did, filepath, tftp, msgResponse,
							msgRequest);
				}
			} catch (Exception e) {
				ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return success;
	}

    // Finds connected Device ID
    @Override
    public synchronized boolean racGetConnectedDeviceId(DnDid connectedDeviceId) {
        // Finds the device this tool is connected to by sending a network list request to DnDid(0,
        // 0) for one entry from sequence 0. The source device id of each data reply becomes the
        // answer.
        boolean success = false;
        DnDid did = new DnDid(0, 0);
        AK2MessageWrapper msgRequest = null;
        try {
            msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // Header NW_RQ_LIST, then the start sequence 0 and the count 1, both swapped.
            writeApplicationHeader(NW_RQ_LIST, 0, true, ddout);

            ddout.writeShort(ByteOrder.swapUnsignedShort(0));
            ddout.writeShort(ByteOrder.swapUnsignedShort(1));

            comManager.sendRequest(msgRequest, this);

            boolean lastBlock = false;
            int blockNumber = 0;
            while (!lastBlock) {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (msgResponse.isData()) {
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        // The source id is copied before the command and block checks, so even a
                        // rejected data reply updates connectedDeviceId.
                        DnDid dnDid = new DnDid(msgResponse.getSrcDeviceId());
                        connectedDeviceId.setSubnet(dnDid.getSubnet());
                        connectedDeviceId.setNode(dnDid.getNode());
                        if (NW_RESP_LIST == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
                            lastBlock = din.readUnsignedByte() == 1;

                            int recordid = 0;
                            int deviceid = 0;
                            while (din.available() != 0) {
                                // Each entry is a record id, a device id and an ASCII string; all
                                // are read only to move through the reply.
                                recordid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
                                deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
                                readAsciiString(0, din);
                            }

                            blockNumber += 1;
                            success = true;
                        } else {
                            // ERROR: Wrong command type.  Report it
                            ErrorHandler.report(ErrorHandler.ERROR, "Wrong command type", "");
                            return success;
                        }
                    } else {
                        return success;
                    }
                } finally {
                    if (success && !lastBlock) {
                        msgResponse.hasMoreMessages(true);
                    }
                    responseHandled();
                }
            }

            success = true;
        } catch (Exception e) {
            // ERROR: Unexpected exception. Report it!
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racIsDeviceAlive(DnDid did) {
        return this.racGetDeviceIdentification(did, null);
    }

    /**
     * Left-pads with zeros to the given length: padZero(3, "7") gives "007", and strings already
     * that long come back unchanged.
     */
    public String padZero(int length, String myStr) {
        while (myStr.length() < length) {
            myStr = "0" + myStr;
        }
        return myStr;
    }

    @Override
    public synchronized boolean racGetNetworkList(DnDid did, int seqNumber, int numberOfEntries,
            DnNetworkList networkList) {

        // Reads the network list in blocks over ports 8/7 from seqNumber for numberOfEntries
        // entries. With the persisted "UseNoDeviceName" setting above 0 the reply contents are not
        // trusted: the current did is recorded as 0:0 and one device named by the "DeviceName"
        // setting is added for the replying address.
        boolean success = false;
        try {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(NW_RQ_LIST, 0, true, ddout);

            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber));
            ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries));

            comManager.sendRequest(msgRequest, this);

            boolean lastBlock = false;
            int blockNumber = 0;
            // m_RecReceived is reset before the loop and compared with numberOfEntries after it;
            // this method does not increment it itself.
            DnNetworkList.instance().m_RecReceived = 0;
            while (!lastBlock) {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (msgResponse.isData()) {

                        // The setting is read again for every block, so a change during the
                        // download affects the following blocks.
                        boolean bDoNotTrustRecievedData = !(Integer.parseInt(PersistentData.getStringValue("UseNoDeviceName",
                            "0")) <= 0);

                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        if (bDoNotTrustRecievedData) {
                            DnDid deviceIdFromAdress = new DnDid(0, 0);
                            networkList.addCurrentDeviceDid(deviceIdFromAdress);
                        } else {
                            DnDid dnDid = new DnDid(msgResponse.getSrcDeviceId());
                            networkList.addCurrentDeviceDid(dnDid);
                        }

                        Debug.println(39, "Data available " + din.available());
                        if (NW_RESP_LIST == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
                            lastBlock = din.readUnsignedByte() == 1;

                            int deviceid = 0;

                            String devicename = "";

                            if ((din.available() == 0) || bDoNotTrustRecievedData) {

                                deviceid = 0;

                                // An empty block takes this path as well: one device named from
                                // the "DeviceName" setting, default "Dev. UNKNOWN", at the
                                // replying device's address.
                                devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
                                DnDid deviceIdFromAdress = new DnDid(msgResponse.getSrcDeviceId());
                                networkList.addDevice(devicename, deviceIdFromAdress);
                            } else {
                                while (din.available() != 0) {
                                    deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

                                    if (!bDoNotTrustRecievedData) {
                                        try {
                                            // Entry layout after the device id: an ASCII string,
                                            // the UTF-16BE name, two more ASCII strings, an online
                                            // byte and an alarm status short; only the id and the
                                            // name are kept. A short read ends the call with false
                                            // and a report about an older list format.
                                            readAsciiString(0, din);
                                            devicename = readUTF16BEString(0, din); // productname
                                            readAsciiString(0, din);
                                            readAsciiString(0, din);
                                            din.readUnsignedByte(); // online
                                            din.readUnsignedShort(); // alarmstatus
                                        } catch (EOFException e) {
                                            // ERROR: Message too short Guess: This is an old type network list from the
                                            // controller without ProductName, SerialNumber etc added.
                                            ErrorHandler
                                                    .report(
                                                        ErrorHandler.ERROR,
                                                        "Old type network list found in controller: Message too short",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (IOException e) {
                                            // ERROR: Message Interrupted Guess: This is an old type network list from
                                            // the controller without ProductName, SerialNumber etc added.
                                            ErrorHandler
                                                    .report(
                                                        ErrorHandler.ERROR,
                                                        "Old type network list found in controller: Message Interrupted",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (Exception e) {
                                            // ERROR: Unexpected exception. Report it!
                                            ErrorHandler.report(ErrorHandler.ERROR, "Error reading network list", e);
                                            success = false;
                                            return success;
                                        }
                                    } else {
                                        devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
                                    }
                                    // A blank name is replaced by the device's did followed by "
                                    // <No name>".
                                    if (devicename.trim().length() == 0) {
                                        DnDid CtrlDid = new DnDid(deviceid);
                                        devicename = CtrlDid.getDid() + " <No name>";
                                    }
                                    // Entries go into the DnNetworkList singleton rather than into
                                    // networkList. The text splits the id at 1024 and zero-pads
                                    // both parts: id 2053 gives 2053 / 1024 = 2 and 2053 % 1024 =
                                    // 5, shown as "02:005 name".
                                    DnNetworkList.instance().addDevice(
                                        padZero(2, Integer.toString(deviceid / 1024)) + ":"
                                                + padZero(3, Integer.toString(deviceid % 1024)) + " " + devicename,
                                        new DnDid(deviceid));
                                }
                            }
                            blockNumber += 1;
                            success = true;
                        } else {
                            success = false;
                            return success;
                        }
                    } else {
                        return success;
                    }
                } finally {
                    if (success && !lastBlock) {
                        msgResponse.hasMoreMessages(true);
                    }
                    responseHandled();
                }
            }
            if (DnNetworkList.instance().m_RecReceived < numberOfEntries) {
                // fewer records than requested: mark the last package
                networkList.SetLastPack(1);
            }
            // Reached only after the last block; exceptions skip it and return the current flag
            // without any report.
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racGetOnlineNetworkListByNWNumber(DnDid did, int ListType, int seqNumber,
            int numberOfEntries, int EndSeqNumber, int networkNr, DnNetworkList networkList) {
        // Like racGetNetworkList, but with command 5 and an end sequence number and network number
        // byte added to the request. The reply command is read and not checked, the last-block
        // flag is read before the block check, and entries go into the networkList argument.
        boolean success = false;
        try {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(5, 0, true, ddout);

            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber));
            ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries));
            ddout.writeShort(ByteOrder.swapUnsignedShort(EndSeqNumber));
            ddout.writeByte(networkNr);

            comManager.sendRequest(msgRequest, this);

            boolean lastBlock = false;
            int blockNumber = 0;
            DnNetworkList.m_RecReceived = 0;
            while (!lastBlock) {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (msgResponse.isData()) {

                        boolean bDoNotTrustRecievedData = !(Integer.parseInt(PersistentData.getStringValue("UseNoDeviceName",
                            "0")) <= 0);

                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        if (bDoNotTrustRecievedData) {
                            DnDid deviceIdFromAdress = new DnDid(0, 0);
                            networkList.addCurrentDeviceDid(deviceIdFromAdress);
                        } else {
                            DnDid dnDid = new DnDid(msgResponse.getSrcDeviceId());
                            networkList.addCurrentDeviceDid(dnDid);
                        }

                        Debug.println(39, "Data available " + din.available());
                        int command = din.readUnsignedByte();
                        int recBlockNr = ByteOrder.swapUnsignedShort(din.readShort());
                        lastBlock = din.readUnsignedByte() == 1;
                        // A block number other than the expected one is reported as a missing
                        // package and ends the call with false.
                        if (blockNumber == recBlockNr) {

                            int deviceid = 0;

                            String devicename = "";

                            if ((din.available() == 0) || bDoNotTrustRecievedData) {

                                deviceid = 0;

                                devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
                                DnDid dnDid = new DnDid(msgResponse.getSrcDeviceId());
                                networkList.addDevice(devicename, dnDid);
                            } else {
                                while (din.available() != 0) {
                                    deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());

                                    if (!bDoNotTrustRecievedData) {
                                        try {
                                            readAsciiString(0, din);
                                            devicename = readUTF16BEString(0, din); // productname
                                            readAsciiString(0, din);
                                            readAsciiString(0, din);
                                            din.readUnsignedByte(); // online
                                            din.readUnsignedShort(); // alarmstatus
                                        } catch (EOFException e) {
                                            // ERROR: Message too short Guess: This is an old type network list from the
                                            // controller without ProductName, SerialNumber etc added.
                                            ErrorHandler
                                                    .report(
                                                        ErrorHandler.ERROR,
                                                        "Old type network list found in controller: Message too short",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (IOException e) {
                                            // ERROR: Message Interrupted Guess: This is an old type network list from
                                            // the controller without ProductName, SerialNumber etc added.
                                            ErrorHandler
                                                    .report(
                                                        ErrorHandler.ERROR,
                                                        "Old type network list found in controller: Message Interrupted",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (Exception e) {
                                            // ERROR: Unexpected exception. Report it!
                                            ErrorHandler.report(ErrorHandler.ERROR, "Error reading network list", e);
                                            success = false;
                                            return success;
                                        }
                                    } else {
                                        devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
                                    }
                                    if (devicename.trim().length() == 0) {
                                        DnDid CtrlDid = new DnDid(deviceid);
                                        devicename = CtrlDid.getDid() + " <No name>";
                                    }
                                    networkList.addDevice(
                                        padZero(2, Integer.toString(deviceid / 1024)) + ":"
                                                + padZero(3, Integer.toString(deviceid % 1024)) + " " + devicename,
                                        new DnDid(deviceid));
                                }
                            }
                            blockNumber += 1;
                            success = true;
                        } else {
                            ErrorHandler.report(ErrorHandler.ERROR, "Missing Network package  !!!!", "");
                            return success;
                        }
                    } else {
                        return success;
                    }
                } finally {
                    if (success && !lastBlock) {
                        msgResponse.hasMoreMessages(true);
                    }
                    responseHandled();
                }
            }
            if (DnNetworkList.m_RecReceived < numberOfEntries) {
                networkList.SetLastPack(1);
            }
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racGetSectionListByNWNumber(DnDid did, int reqMySelf, int ListType, int seqNumber,
            int numberOfEntries, int EndSeqNumber, int networkNr, SMSectionManager NWManagerObj, String DeviceName) {
        // Reads section records for the device named DeviceName with command 9 over ports 8/7.
        // Records are streamed in as SMSectionRecord and added to NWManagerObj under ListType;
        // block numbers are read and not checked.
        boolean success = false;
        try {

            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(9, 0, true, ddout); // command is 9

            // The 32-bit sequence number goes out as two swapped shorts, high half first:
            // 0x00012345 is sent as 0x0001 then 0x2345.
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber >> 16));
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber & 0xFFFF));
            ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries));

            // writeBytes keeps only the low byte of each char, and writeChar(0) adds two zero
            // bytes as terminator.
            ddout.writeBytes(DeviceName);

            ddout.writeChar(0);

            comManager.sendRequest(msgRequest, this);

            boolean lastBlock = false;
            SMSectionManager.m_RecReceived = 0;
            while (!lastBlock) {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (!msgResponse.isData()) {
                        // ERROR: Unexpected exception in RAC function racGetSectionListByNWNumber. Report it!
                        ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception",
                            "in RAC function racGetSectionListByNWNumber");
                        success = false;
                        return success;
                    } else {
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        // A data reply with no bytes leaves success false, so it is released
                        // without announcing more messages and the loop waits for the next one.
                        if (msgResponse.isData() && din.available() != 0) {
                            int command = 0;
                            command = (din.readUnsignedByte());
                            ByteOrder.swapUnsignedShort(din.readShort());

                            lastBlock = din.readUnsignedByte() == 1;
                            while (din.available() != 0) {
                                try {
                                    SMSectionRecord rec = null;
                                    rec = new SMSectionRecord();
                                    rec.streamIn(din);
                                    NWManagerObj.add(rec, ListType);
                                } catch (EOFException e) {
                                    // ERROR: Message too short Guess: This is an old type network list from the
                                    // controller without ProductName, SerialNumber etc added.
                                    ErrorHandler
                                            .report(
                                                ErrorHandler.ERROR,
                                                "Old type network list found in controller: Message too short",
                                                "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                    return success;
                                } catch (IOException e) {
                                    // ERROR: Message Interrupted Guess: This is an old type network list from the
                                    // controller without ProductName, SerialNumber etc added.
                                    ErrorHandler
                                            .report(
                                                ErrorHandler.ERROR,
                                                "Old type network list found in controller: Message Interrupted",
                                                "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                    return success;
                                } catch (Exception e) {
                                    // ERROR: Unexpected exception. Report it!
                                    ErrorHandler.report(ErrorHandler.ERROR, "Error reading network list", e);
                                    return success;
                                }
                            }
                            success = true;
                        }
                    }
                } finally {
                    if (success && !lastBlock) {
                        msgResponse.hasMoreMessages(true);
                    }
                    responseHandled();
                }
            }
            // setlastpackStatus gets 1 when fewer records than requested arrived and 0 otherwise.
            if (SMSectionManager.m_RecReceived < numberOfEntries) {
                NWManagerObj.setlastpackStatus(1);
            } else {
                NWManagerObj.setlastpackStatus(0);
            }
            success = true;

        } catch (Exception e) {
            // ERROR: Unexpected exception. Report it!
            ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
        } catch (Throwable e) {
        } finally {
            m_MessageQueue.clear();
        }
        return success;
    }

    @Override
    public synchronized boolean racSetDeviceName(DnDid did, String devicename) {
        // Sets a device name with command 2: the did as one swapped short, the name as UTF-16BE
        // bytes and a two-byte zero terminator, so "AB" follows the id as 00 41 00 42 00 00. It
        // goes out with sendMessage, so true only means nothing threw.
        boolean success = false;
        try {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(NW_SET_DEVICE_NAME, 0, true, ddout); // Command 2

            ddout.writeShort(ByteOrder.swapUnsignedShort(DnDid.getDidAsInt(did)));

            byte[] utf16Bytes = devicename.getBytes("UTF-16BE");
            ddout.write(utf16Bytes);
            ddout.writeShort(0);

            comManager.sendMessage(msgRequest);
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racSetDB2Factory(DnDid did) {
        // Header-only request with REQUEST_LOAD_DB_FAC_COM on ports 2/1, sent without waiting for
        // an answer; any exception or throwable is swallowed and gives false.
        boolean success = false;
        try {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x02, 0x01);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(REQUEST_LOAD_DB_FAC_COM, 0, true, ddout); // Command 1

            comManager.sendMessage(msgRequest);
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racDeleteFileSystem(DnDid did) {
        boolean success = false;
        try {
            // Sent to ports 0x46/0x45, which are 70/69 as in the TFTP transfers, with code 102;
            // the body is the byte 102 followed by REQUEST_DELETE_FILE_SYSTEM. No answer is
            // awaited.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(102, did, 0x46, 0x45);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(102);
            ddout.writeByte(REQUEST_DELETE_FILE_SYSTEM);

            comManager.sendMessage(msgRequest);
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public boolean racDeleteAllFileSystem(DnDid did) {
        // Does not contact the controller.
        return false;
    }

		
		public int racGetRemoteIdentification(DnDid did, DnModemIdentification deviceId)
		{
			// Identifies this tool to a remote modem controller and returns its connection state:
			// 2 when no data reply arrives, otherwise the reply's last byte. The state is stored
			// on deviceId in finally, also after an exception.
			int m_identstate = 2;
			try
			{
				// The anonymous wrapper fixes the message id at 0 and writes its own header: a
				// zero byte, source and destination ids, destination type, both ports, message id
				// and sub code, then the body. setRemoteAddrFormatation is applied before the body
				// is written.
				AK2MessageWrapper msgRequest= new AK2MessageWrapper(1, did, 0, 0)
				{
					public int getMsgId()
					{
						return 0;
					}
					
					public void writeData(DataOutputStream out) throws IOException 
					{
						out.writeByte(0);
						getSrcDeviceId().writeData(out);
						getDstDeviceId().writeData(out);	
						out.writeByte( getDstType() );
						out.writeByte( getSrcPort() );
						out.writeByte( getDstPort() );
						out.writeByte( getMsgId());
						out.writeByte( getMsgSubCode() );

						bodyData.writeTo(out);
					}
				};
				msgRequest.setRemoteAddrFormatation();
				DataOutputStream m_stream_out = msgRequest.getBodyOutputStream();
				String m_RemoteNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "PlantName");
				String m_LocalNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "LocalName");
				
				//write unicode in big endian format
				char remoteNameChars[]=m_RemoteNetworkName.toCharArray();
				// Names are written as UTF-16 code units with writeChar, high byte first, each
				// name ended by a zero short: "Ab" becomes 00 41 00 62 00 00.
				for(int i=0;i<m_RemoteNetworkName.length();i++)
				{	
					m_stream_out.writeChar(remoteNameChars[i]);
				}	
					m_stream_out.writeShort(0);		
				char locNameChars[]=m_LocalNetworkName.toCharArray();
				for(int i=0;i<m_LocalNetworkName.length();i++)
				{	
					m_stream_out.writeChar(locNameChars[i]);
				}	
					m_stream_out.writeShort(0);		
				String sPassword = PlantData.getPassword(PlantData.getPlantIndex());
				// The password comes from the plant entry, or from the send password when that is
				// empty; if both are empty an eight-byte zero is written here and the code below
				// still runs with the empty string.
				if( sPassword.compareTo("") == 0)
				{
					sPassword = PlantData.getSendPassword();
					  if( sPassword.compareTo("") == 0)
						m_stream_out.writeLong(0);
				}
				boolean enhancedSecurity = PlantData.IsEnhancedSecurity();
				// With enhanced security the password goes as an ASCII string; otherwise it is
				// parsed as a number and written with writeUnsignedInteger. A non-numeric password
				// is sent as a zero number followed by the text, so "12ab" gives 0 and then
				// "12ab".
				if( enhancedSecurity == true )
					writeAsciiString(sPassword.trim(), 0,m_stream_out);
				else{
					try{
						Long m_Password = Long.valueOf(sPassword);
						writeUnsignedInteger(m_Password, m_stream_out);
					}
					catch(Exception ex)
					{
						writeUnsignedInteger(0L, m_stream_out);	//Password 
						writeAsciiString(sPassword.trim(),0, m_stream_out);
					}
				}
				System.out.println("RAC Remote network identification");
				System.out.println( "RAC Index=" + PlantData.getPlantIndex() + " Ident remote="+m_RemoteNetworkName+" Location="+m_LocalNetworkName);
				comManager.sendRequest(msgRequest, this);	
				// With a null request the next queued message is taken without checking ids; the 2
				// passed as type is not used on that path.
				AK2MessageResponse msgResponse = waitForSingleResponse(null,2);
				if (msgResponse.isData())
				{
				DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        int noofdata = din.available();
                        System.out.println("Data from Modem available " + noofdata);            
                        int m_identstatemessage = 0;
                        
                        // Every body byte is read and only the last is kept: a body 5, 7, 0 gives
                        // state 0, and an empty body also gives 0 rather than the default 2.
                        for (int i = 0; i < noofdata; i++)
                        {
                        	m_identstatemessage=din.readByte();
                        }
                        
                        System.out.println("---> Remote modem controller reply--> " + m_identstatemessage);
                        m_identstate=m_identstatemessage;
				}
																	
			}
			catch (Exception e)
			{
				ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
			}
			finally	
			{
				deviceId.seConnectionState(m_identstate);
			}
			return m_identstate;
		}	

	
		//Queues the remote identification response message without sending it
		public void racSetRemoteIdentificationResponseMessage(DnDid did)
		{
			// Registers a message with code 171 on ports 19/18 and message id 0 in the manager's
			// queue without sending it, with this object as listener;
			// racSendRemoteIdentificationResponse reads the next message that reaches
			// m_MessageQueue.
			AK2MessageWrapper msgRequest= new AK2MessageWrapper (171,did,19,18)
			{
				public int getMsgId()
				{
					return 0;
				}				
			};
			msgRequest.setRemoteAddrFormatation();
			comManager.addMessageToMessageQueueWithoutSending(msgRequest,this);
		}

		public int racSendRemoteIdentificationResponse(DnDid did,DnModemIdentification deviceId)
		{
		// Answers the controller's identification message: the controller's remote name, local
		// name and a number are read from its body, and the state becomes 0 only when the number
		// equals the link password and the controller's remote name equals this tool's local name.
		// The state, 0 or 2, goes back as a one-byte reply and is stored on deviceId.
		int m_identstate = 2;
		String m_LocalNetworkName = null;
		String m_RemoteNetworkName = null;
		String c_LocalNetworkName  = null; 
		String c_RemoteNetworkName  = null; 

		try
			{
				// A null request means no id matching: the first message in the queue is taken as
				// the controller's identification.
				AK2MessageResponse msgResponse = waitForSingleResponse(null,0);
				if (msgResponse.isData())
				{
					DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                       int noofdata = 0;  
                       try{
                    	   noofdata = din.available();
                       }
                       catch(IOException ex1)
                       {
                    	   ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", ex1);
                       }
                       System.out.println("Data from Modem available " + noofdata);   
                       
                       m_RemoteNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "PlantName");
                       m_LocalNetworkName = PlantData.getStringValue(PlantData.getPlantIndex(), "LocalName");
                       long pwVal = 0;
                       try
                       {
                    	 // A body too short for a field leaves defaults: an empty remote name, a
                    	 // null local name and number 0. The local name from the controller is
                    	 // only printed.
                    	 c_RemoteNetworkName =readUTF16BEString(0,din);
                    	 System.out.println("Remote name from Controller available " + c_RemoteNetworkName);   
                       }
                       catch(IOException e)
                       {
                          c_RemoteNetworkName = "";
                       }

						
                       try
                       {
                	c_LocalNetworkName =readUTF16BEString(0,din);

                    	 System.out.println("Local name from Controller available " + c_LocalNetworkName);  
                       }
                       catch(IOException e)
                       {
                       }
             		try
             		{
             			pwVal = readUnsignedInteger(din);
             		}
             		catch(IOException e)
             		{
             			
             		}
             		System.out.println("Return --->PW received");
             		
             		/////Checking the received password with entered password/////
					String sPassword = PlantData.getStringValue(PlantData.getPlantIndex(), "LinkPassword");
					// An empty link password falls back to the password from the logon dialog. The
					// comparison is with the number's decimal text, so a stored "0042" does not
					// match a received 42.
					if( sPassword.compareTo("") == 0)

					{
						System.out.println("Get the logon dialog password");
						sPassword = PlantData.getSendPassword();
					}

					String rPassword = Long.toString(pwVal);
					if( ( sPassword.compareTo( rPassword ) == 0 ) && ( c_RemoteNetworkName.compareTo(m_LocalNetworkName ) == 0 ))
					{
						System.out.println( "Return password OK and Remote name of controller == local name" );
					    m_identstate = 0;
					}
						else
					{
						System.out.println( "Return PW does not match local password" );
					}
					System.out.println( "Index"+ PlantData.getPlantIndex() + "Ident rem="+c_RemoteNetworkName+"loc= "+m_LocalNetworkName );

					try
					{
						// The reply's writeData sends zeros in place of addresses, type and ports,
						// keeping only message id and sub code, and the body is the single state
						// byte.
						AK2MessageReply msgReply = new AK2MessageReply(2, msgResponse) {
							public void writeData(DataOutputStream out) throws IOException 
							{
								out.writeByte(0);
								out.writeShort(0);
								out.writeShort(0);
								out.writeByte(0);
								out.writeByte(0);
								out.writeByte(0);
								out.writeByte( getMsgId());
								out.writeByte( getMsgSubCode() );

								bodyData.writeTo(out);
							}
						};
						
						DataOutputStream out = msgReply.getBodyOutputStream();
						out.writeByte(m_identstate);   
						deviceId.seConnectionState(m_identstate);
						comManager.sendReply(msgReply);
					}
					
					catch (Exception e)
					{
						ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", e);
					}
					finally	
					{
						deviceId.seConnectionState(m_identstate);
					}
					return m_identstate;     
				}
			else
				{
					return m_identstate;
				}
                    		
				}
			catch (InterruptedException ex) 
			{
				ErrorHandler.report(ErrorHandler.ERROR, "Unexpected exception", ex);
               
			} 
			return m_identstate;     
		}

	
		
	/**
	 * Takes one fitting response and releases the delivering thread at once, so it fits requests
	 * answered by a single message.
	 */
	private AK2MessageResponse waitForSingleResponse(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			AK2MessageResponse response = waitForMultibleResponse(msgRequest,responseType);
			responseHandled();
			return response;
		}

		/**
		 * One release per response taken lets handleEvent return from its acquire; releasing more
		 * often leaves permits that let later deliveries pass without waiting.
		 */
		private void responseHandled()
		{
			messageResponseSem.release();
		}

	
		/**
		 * Loops over queued responses until one fits. A NACK, timeout or communication error is
		 * returned at once whatever its ids, after a report for a NACK and for a timeout outside
		 * an address change. A data response fits when its message id equals the request's and its
		 * sub code equals responseType, or responseType is 0. Others are marked as followed by
		 * more, released, and skipped. The fitting response is not released.
		 */
		private AK2MessageResponse waitForMultibleResponse(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			if (msgRequest != null)
			{
				while (true)
				{
					AK2MessageResponse msgResponse = m_MessageQueue.popMessage();
					//Response types
					if (msgResponse.isNack())
					{
						ErrorHandler.report(ErrorHandler.ERROR, "Request Not accepted", "The controller did not acknowledged the DNIP comm. request");	      
						return msgResponse;
					}
					else if (msgResponse.isTimeout())
					{
						if ( Application.instance().isAddressChange() == false )
						{		
							ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Request timed out"), LanguageManager.instance().simpleTranslateJAVA("The controller did not response to the AK2 request"));
                        }
						return msgResponse;
					}
					else if (msgResponse.isCommunicatioError())
					{
						return msgResponse;
					}
					//Its a data response 
					else if((msgRequest.getMsgId() == msgResponse.getMsgId()) && ((msgResponse.getMsgSubCode() == responseType) || (responseType == 0)))
					{ 
						return msgResponse;
					}
					//not the expected message: release it and wait for the next one
					else
					{
						msgResponse.hasMoreMessages(true); //make sure we knows to have a bit wait for next message
						responseHandled(); 
					}
				}
			}
			// When message request is null we are a slave and we are waiting on request from the master (controller) 
			else
			{
         // With a null request the next message is returned unchecked and unreleased; the callers
         // release it themselves.
         return m_MessageQueue.popMessage();
			}	   
      }

		
		
	public void releaseUseConnectionError() 
		{
			m_MessageQueue.releaseUseConnectionError();
		}

		
		
	/**
	 * Called with each response to a request sent with this listener. The response is queued first
	 * and the calling thread then waits on messageResponseSem until the reader has handled it,
	 * which keeps delivery in step with reading. An interrupt while waiting restores the interrupt
	 * flag and returns without a permit.
	 */
	public void handleEvent(AK2MessageResponseEvent ak2MessageResponseEvent) 
		{
			m_MessageQueue.putMessage(ak2MessageResponseEvent.getResponse());
         	try 
         	{
         		messageResponseSem.acquire();
         	}  	
         	catch (InterruptedException e) 
         	{
            	Thread.currentThread().interrupt();
         	}

    }

	public synchronized boolean racReadControllerType(DnDid did,int cid,DnDeviceIdentification deviceId)
		{
			// Reads the controller type variable, whose id comes from
			// PersistentData.variableid_forControllertype, from component cid with read request 4
			// / reply 5. The result is what streamInForControllerType returns; I/O and interrupt
			// failures give false without a report.
			boolean success=false;
			try 
			{
				
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(4,did ,2,1);
				DataOutputStream ddout=msgRequest.getBodyOutputStream();
				ddout.writeShort(ByteOrder.swapUnsignedShort(cid));
				ddout.writeShort(ByteOrder.swapUnsignedShort(PersistentData.variableid_forControllertype));

				comManager.sendRequest(msgRequest,this);
				AK2MessageResponse msgResponse = waitForSingleResponseForControllerType(msgRequest,5);
				if (msgResponse.isData())
				{

					DataInputStream din = new DataInputStream(msgResponse.getBodyData());

					if (cid==ByteOrder.swapShort(din.readShort()))
					{   

						if (PersistentData.variableid_forControllertype==ByteOrder.swapShort(din.readShort()))
						{

							success=deviceId.streamInForControllerType(din);


						}

						else
						{
							success=false;
						}
					}	
				}

			} 

			catch (IOException e) 
			{
			} 
			catch (InterruptedException e) {
			}

			return success;


		}

		/**
		 * Same release pattern as waitForSingleResponse around the controller-type wait.
		 */
		private AK2MessageResponse waitForSingleResponseForControllerType(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			AK2MessageResponse response = waitForMultibleResponseForControllerType(msgRequest,responseType);
			responseHandled();
			return response;
		}

		/**
		 * Same matching as waitForMultibleResponse, except that a NACK is returned without a
		 * report and a timeout is reported even during an address change.
		 */
		private AK2MessageResponse waitForMultibleResponseForControllerType(AK2MessageWrapper msgRequest,int responseType) throws InterruptedException
		{
			if (msgRequest != null)
			{
				while (true)
				{
					AK2MessageResponse msgResponse = m_MessageQueue.popMessage();
					//Response types
					if (msgResponse.isNack())
					{
						return msgResponse;
					}
					else if (msgResponse.isTimeout())
					{
						ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance().simpleTranslateJAVA("Request timed out"), LanguageManager.instance().simpleTranslateJAVA("The controller did not response to the AK2 request"));
						return msgResponse;
					}
					else if (msgResponse.isCommunicatioError())
					{
						return msgResponse;
					}
					//Its a data response 
					else if((msgRequest.getMsgId() == msgResponse.getMsgId()) && ((msgResponse.getMsgSubCode() == responseType) || (responseType == 0)))
					{ 
						return msgResponse;
					}
					//not the expected message: release it and wait for the next one
					else
					{
						msgResponse.hasMoreMessages(true); //make sure we knows to have a bit wait for next message
						responseHandled();
					}
				}
			}
			// When message request is null we are a slave and we are waiting on request from the master (controller) 
			else
			{
				return m_MessageQueue.popMessage();
			}	   
		}

		public synchronized boolean racGetAllAlarm(DnDid did, int alarmCommand,int noOfAlarms, int RecordID)
		{
			// Requests a fixed range of alarm records and gives each record's id to the
			// CreateAlarmList singleton as its next record. Blocks are read until one is flagged
			// last; a NACK also ends the loop with success, a timeout or error with failure, and
			// both set the next record to -1.
			boolean success=false;
			try
			{
				boolean lastBlock=false;

				AK2MessageWrapper msgRequest=null;
				msgRequest= new AK2MessageWrapper(170,did ,16,15);
				DataOutputStream ddout=msgRequest.getBodyOutputStream();
				int blockNumber=0;
				writeApplicationHeader(alarmCommand, blockNumber, true, ddout);
				// The count goes out as one byte, so only its low 8 bits are sent; the ids follow
				// as plain shorts, and RecordID 10 with 3 alarms sends 10, 11, 12.
				ddout.writeByte(noOfAlarms);
				for (int i=RecordID;i<RecordID+noOfAlarms;i++)
				{
					ddout.writeShort(i);
				}

				comManager.sendRequest(msgRequest, this);
				int ackCommand;
				long alarmCode=0;
				while(lastBlock==false)
				{

					try 
					{
						AK2MessageResponse msgResponse=waitForMultibleResponseForControllerType(msgRequest,171);

						if (msgResponse.isData())
						{
							DataInputStream din = new DataInputStream(msgResponse.getBodyData());
							ackCommand=din.readUnsignedByte();

							// Clearing 0x80 lets an acknowledged reply match alarmCommand; a data
							// reply for another command is skipped but still counts as success.
							ackCommand=ackCommand & ~(0x80);
							// block reference number, read but not used
							ByteOrder.swapUnsignedShort(din.readShort());
							if (alarmCommand==ackCommand)
							{

								lastBlock=din.readUnsignedByte()==1 ? true:false;

							
								while(din.available()!=0)
								{
									AlarmListStatusRecord statusRecord=AlarmListStatusRecord.streamInforAllAlarm(din);
									CreateAlarmList.instance().setNextRecord((int) statusRecord.getM_RecordId());
									alarmCode = statusRecord.getM_AlarmCode();
									// Alarm code 65535 stops reading the block and sets the next
									// record to -1 below, while lastBlock still decides whether
									// more blocks are awaited.
									if(alarmCode==65535)
										break;
								}	

							}

							if (alarmCode == 65535)
							{
								System.out.println(lastBlock);
								CreateAlarmList.instance().setNextRecord(-1);
							}

							success=true;

						}
						else if (msgResponse.isNack())
						{
							success=true;
							lastBlock=true;
							CreateAlarmList.instance().setNextRecord(-1);
						}
						else
						{

							ErrorHandler.report(ErrorHandler.ERROR,"Alarm List creation failed.","Request time out / Unable to retrive respose.");
							success=false;
							lastBlock=true;
							CreateAlarmList.instance().setNextRecord(-1);
						}
					}
					catch (InterruptedException  e) 
					{
						ErrorHandler.report(ErrorHandler.ERROR, "Alarm List creation failed.", e.getMessage());
						success=false;
						lastBlock=true;
						CreateAlarmList.instance().setNextRecord(-1);
					}
					catch (InvalidAlarmRecordException e) 
					{
						// An invalid record leaves lastBlock as it was, so the loop goes on
						// waiting for the next block.
						ErrorHandler.report(ErrorHandler.ERROR, "Alarm List creation failed.", e.getMessage());
						success=false;
						CreateAlarmList.instance().setNextRecord(-1);
					}
					finally
					{
						// Released once per loop pass, including failed passes; this method does
						// not mark hasMoreMessages itself.
						responseHandled();
					}
				}
			}
			catch (Exception e)
			{
				ErrorHandler.report(ErrorHandler.ERROR, "Alarm List creation failed.", e.getMessage());
				success=false;
				CreateAlarmList.instance().setNextRecord(-1);
			}
			finally
			{
				m_MessageQueue.clear();
			}
			return success;
		}

		@Override
		public void racReadDeviceValue() {
			// Applies the texts racWriteValue recorded per node to the devices of the site's IP
			// network. For a recorded node whose device is in the network's device list, a text
			// that parses as an integer of 0 or more keeps the current name, a negative one
			// changes nothing, and one that does not parse becomes the new name: "12" keeps it,
			// "Pump 3" renames. The map is emptied afterwards, so each text is applied at most
			// once.
			Site site =  SiteManager.getInstance().getSite();
			AK2Network ipNetwork = site.getIpNetwork();
			if(!deviceNameMap.isEmpty() && deviceNameMap !=null){
			java.util.Vector<AK2Device> deviceLsit = ipNetwork.getDevices();
			for(Integer deviceAdd : deviceNameMap.keySet()){
				AK2Device device = ipNetwork.getDevice(new AK2DeviceAddr(deviceAdd));
				if( deviceLsit.contains(device)){
					try{
						if(Integer.parseInt(deviceNameMap.get(deviceAdd))>=0){
							device.setName(device.getName());
						}
					}catch(Exception e){
						device.setName(deviceNameMap.get(deviceAdd));
					}
				}
			}
			}
			deviceNameMap.clear();
		}
}
