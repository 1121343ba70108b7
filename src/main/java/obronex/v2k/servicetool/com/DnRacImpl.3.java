package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.flashTool.DirectConnection;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.SelectParameter.CidVidTypeForSelectParameter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.logging.Logger;

/**
 * Sends RAC database and user requests over the CommunicationManager and blocks for the matching
 * reply. Every request method is synchronized, so only one request per instance is in flight at a
 * time.
 */
public class DnRacImpl extends DnRac implements AlarmCommandsConst, TftpDefinitions, EventListener<AK2MessageResponseEvent>
{
    private final Logger logger = Logger.getLogger(DnRacImpl.class.getName());



    private CommunicationManager comManager;
    /**
     * Shared by all instances. Only the restore write stores its result code here; the other
     * methods declare a local of the same name that hides it.
     */
    private static int error = 0;

    @Override
    public synchronized boolean racMultipleWriteValueSelectParameter(Vector MultipleIdentifiers)
    {
        boolean success = false;
        int index = 0;
        DnDid did = DnDid.getCurrentDid();

        try
        {
            // One log line per entry, joined into the report text if the controller rejects the
            // write.
            String[] mywrites = new String[MultipleIdentifiers.size()];
            while (index < MultipleIdentifiers.size())
            {
                // multi-write request
                AK2MessageWrapper msgRequest = new AK2MessageWrapper(
                46, did, 2, 1);

                DataOutputStream dout = msgRequest.getBodyOutputStream();
                // Each entry is four 16-bit fields: component id, variable id, data type and
                // value. Each is byte-swapped before DataOutputStream writes it big-endian.
                for (; index < MultipleIdentifiers.size(); index++)
                {
                    CidVidTypeForSelectParameter cvt = (CidVidTypeForSelectParameter) MultipleIdentifiers.elementAt(index);

                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_componentId()));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_variableId()));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_dataType()));
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_value()));
                    // The logged type is the constant 4, not cvt's data type.
                    mywrites[index] = "Select Parameter WriteValue: cid, vid: " + cvt.getM_componentId()+", "+cvt.getM_variableId() +" type: "+4;
                }
                // index is at least 1 here, because the while condition guarantees at least one
                // entry was written. An empty vector skips the loop and returns false.
                mywrites[index-1] = mywrites[index-1] + "\n" + TimeFormatter.instance().getDebugTimeStamp()+" MULTI WRITE PACKAGE TRANSMITTED \n" ;
                comManager.sendRequest(msgRequest, this);
                // The reply to a 46 request arrives as message type 47.
                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 47);

                // A NACK or timeout counts as failure, and the remaining entries are not sent.
                if (!msgResponse.isData())
                {
                    return false;
                }

                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                // First reply byte is the result code: 0 means success, 1 to 4 are the errors
                // reported below. Any other value fails without a report.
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
                        ErrorHandler.report(2, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                        return success;
                    case 2:	ErrorHandler.report(2, "Error in multi-write request", "Ivalid datatype"); return success;
                    case 3:	ErrorHandler.report(2, "Error in multi-write request", "Invalid datatype size"); return success;
                    case 4:	ErrorHandler.report(2, "Error in multi-write request", "A variable value is out of bounds (min/max limits)"); return success;
                    default: return success;
                    }
                }
            }
        }
        catch (Exception e)
        {

            ErrorHandler.report(2, "Unexpected exception", e);
        }
        return success;

    }

    /**
     * Byte budget for one multi-write packet, counting 6 header bytes per entry plus its value.
     */
    public static int getMaxDatabasePackageSize()
    {
        return 250;
    }

    @Override
    public synchronized boolean racMultipleBackupWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues,boolean isRestore)
    {
        boolean success = false;
        int MAX_DATA_SIZE = getMaxDatabasePackageSize();
        DnDataObjectImpl dataObject = null;
        int index = 0;
        logger.info("Entering racMultipleBackupWriteValue");

        try
        {
            String[] mywrites = new String[MultipleIdentifiers.size()];
            // index carries over between packets. A packet picks up at the entry that did not fit
            // in the previous one.
            while (index < MultipleIdentifiers.size())
            {
                // The body for a 46 request is the list of cid/vid/type/value entries.
                AK2MessageWrapper msgRequest = new AK2MessageWrapper(46, did, 2, 1);

                DataOutputStream dout = msgRequest.getBodyOutputStream();
                int dataSize = 0;
                for (; index < MultipleIdentifiers.size(); index++)
                {
                    DnCidVidType cvt = (DnCidVidType) MultipleIdentifiers.elementAt(index);

                    dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.storageType);
                    // The value string is parsed according to the storage type before its byte
                    // size is known.
                    dataObject.setRawValue((String) MultipleVariableValues.elementAt(index));

                    dataSize += dataObject.getByteSize();
                    dataSize += 6; //has to add theheader size

                    // The entry that overflows is not written. With 2-byte values each entry costs
                    // 8 bytes: 31 entries make 248, and the 32nd would make 256, so a packet holds
                    // 31.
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
                        dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.storageType);
                        dataObject.setRawValue((String) MultipleVariableValues.elementAt(index));

                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
                        dout.writeShort(ByteOrder.swapUnsignedShort(cvt.storageType));
                        dataObject.streamOut(dout);
                    }

                    System.out.println("WriteValue: cid, vid: " +cvt.componentId+", "+cvt.variableId+" storage: "+dataObject.getStorageType() + " value: " +dataObject.getValue(0));
                    mywrites[index] = "WriteValue: cid, vid: " +cvt.componentId+", "+cvt.variableId+" type: "+ dataObject.getStorageType() + " value: " +dataObject.getValue(0);
                }
                // Marks the last entry of this packet in the report text. Entries from later
                // packets are still null here and print as "null" in a report.
                mywrites[index-1] = mywrites[index-1] + "\n" + TimeFormatter.instance().getDebugTimeStamp()+" MULTI WRITE PACKAGE TRANSMITTED \n" ;
                comManager.sendRequest(msgRequest, this);
                // Each packet waits for its own reply before the next is built.
                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 47);
                if (!msgResponse.isData())
                {
                    return false;
                }
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                // This local hides the static error field.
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
                        ErrorHandler.report(2, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                        return false;
                    case 2:	ErrorHandler.report(2, "Error in multi-write request", "Ivalid datatype"); return false;
                    case 3:	ErrorHandler.report(2, "Error in multi-write request", "Invalid datatype size"); return false;
                    case 4:	ErrorHandler.report(2, "Error in multi-write request", "A variable value is out of bounds (min/max limits)"); return false;
                    default: return false;
                    }
                }

            }

        }
        catch (Exception e)
        {

            ErrorHandler.report(2, "Unexpected exception", e);
        }
        logger.info("Exiting racMultipleBackupWriteValue");
        return success;
    }

    @Override
    public synchronized boolean racMultipleRestoreWriteValue(DnDid did, Vector MultipleIdentifiers, Vector MultipleVariableValues)
    {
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

                    // The >= test keeps each packet's counted size at or below 249 bytes.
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

                // A null reply is checked here as well as a non-data reply.
                if ((msgResponse == null) || !msgResponse.isData())
                {
                    return false;
                }

                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                // Assigns the static field, so the last restore result code stays visible across
                // instances.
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
                        ErrorHandler.report(2, "Error in multi-write request", "Invalid database address (CidVid)\n" + mystr);
                        return false;
                    case 2:	ErrorHandler.report(2, "Error in multi-write request", "Invalid datatype"); return false;
                    case 3:	ErrorHandler.report(2, "Error in multi-write request", "Invalid datatype size"); return false;
                    case 4:	ErrorHandler.report(2, "Error in multi-write request", "A variable value is out of bounds (min/max limits)"); return false;
                    default: return false;
                    }
                }

            }

        }
        catch (Exception e)
        {

            ErrorHandler.report(2, "Unexpected exception", e);
        }
        return success;
    }

    @Override
    public synchronized boolean racGetFdAttr(DnDid did, DnCidVidType cvt, DnRacValue result)
    {
        boolean success = false;

        try
        {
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
                // The && chain stops at the first mismatch, so later id fields are left unread and
                // the value is not parsed.
                if ((cvt.componentId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.variableId == ByteOrder.swapShort(din.readShort())) &&
                    (cvt.attributeId == ByteOrder.swapShort(din.readShort())))
                {
                    // The reply's data type overwrites cvt.dataType, so the caller sees the type
                    // the controller returned.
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

            ErrorHandler.report(2, "Unexpected exception", e);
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
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(7, did, 2, 1);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));

            comManager.sendRequest(msgRequest, this);

            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 8);
            // A NACK is only logged. The isData check below still decides the result.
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

            ErrorHandler.report(2, "Unexpected exception", e);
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
            AK2MessageWrapper msg = new AK2MessageWrapper(9, did, 2, 1);
            DataOutputStream dout = msg.getBodyOutputStream();
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.attributeId));
            // Unlike the read requests, the write request carries the data type before the value.
            dout.writeShort(ByteOrder.swapUnsignedShort(cvt.dataType));

            // The value must be a DnDataObjectImpl. Any other type raises a ClassCastException,
            // which is reported below.
            DnDataObjectImpl dataObject = (DnDataObjectImpl) inputValue.getValue();
            dataObject.streamOut(dout);
            comManager.sendMessage(msg);
        }
        catch (Exception e)
        {

            ErrorHandler.report(2, "Unexpected exception", e);
        }
        catch (Throwable e)
        {
        }

        return success;
    }

    @Override
    public synchronized boolean racLogin(DnDid did, DnUser user)
    {

        boolean success = false;

        try
        {
            // application message to the management and security protocol
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170,
                    did,
                    19, 18);

            DataOutputStream ddout = msgRequest.getBodyOutputStream();
            // The request body layout is: header, user id, user name, then password.
            writeApplicationHeader(11, 0, true, ddout);
            ddout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));
            writeString_copy(user.getUserName(), 4, ddout);
            writeAsciiString(user.getPassword(), 9, ddout);

            comManager.sendRequest(msgRequest, this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            if (msgResponse.isData())
            {
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                // The reply must carry command 12 (request + 1) and status 0. Any other
                // combination leaves success false.
                if ((12 == din.readUnsignedByte()) &&
                    (0 == ByteOrder.swapUnsignedShort(din.readShort())))
                {
                    // The block number and user name are read only to advance the stream to the
                    // fields after them.
                    din.readUnsignedByte(); // block number

                    user.setUserId(ByteOrder.swapUnsignedShort(din.readShort()));
                    readString(4, din); // user name, not used
                    // The password, profile, levels, language and units are taken from the
                    // controller's reply and written into user.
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

            writeApplicationHeader(15, 0, true, ddout);
            ddout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));
            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Logout: " + user.getUserName() + " Id: " + user.getUserId());

            comManager.sendRequest(msgRequest, this);
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            if (msgResponse.isData())
            {
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                if ((16 == din.readUnsignedByte()) &&
                    (0 == ByteOrder.swapUnsignedShort(din.readShort())))
                {
                    din.readUnsignedByte(); // block number
                    int id = ByteOrder.swapUnsignedShort(din.readShort());
                    int result = din.readByte();
                    // A result byte of 0 means the controller accepted the logoff.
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

            ErrorHandler.report(2, "Unexpected exception", e);
        }
        catch (Throwable e)
        {
        }

        return success;
    }
}
