package obronex.v2k.servicetool.com;

import com.sun.java.util.collections.Vector;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.CurrentWindowHandler;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.CidVidStorageClass;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectImpl;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.SelectParameter.CidVidTypeForSelectParameter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.logging.Logger;

public class DnRacImpl extends DnRac implements AlarmCommandsConst, TftpDefinitions, EventListener<AK2MessageResponseEvent>
{
    private final Logger logger = Logger.getLogger(DnRacImpl.class.getName());

    /** The com manager. */
    private CommunicationManager comManager;

    /** Holds the last error value. */
    private static int error = 0;

	/** Returns the size of a variable. */
    public static int getVariableSize(DnCidVidType cvt)
    {

        // Any identifier that is null, has no current device, or belongs to another device gets
        // the fixed size 66 without a database lookup. A known device with an unknown component or
        // variable gives 0.
        if (cvt == null ||  DnDid.getCurrentDid() == null || cvt.deviceId != DnDid.getCurrentDid().getDid() )
        {
            return  66;

            }
        else

        if (DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId)==null)
        return 0;

        // The component is looked up again for each check. The variable test here keeps the final
        // getSize() call from running on a missing variable.
        if (DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId)==null)
        return 0;

        return DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize();
    }

	/** Returns the last occured error. */
    public static int getLastErrorValue()
    {
        // This static field is shared by all instances. The multi-write reply code is held in a
        // local variable of the same name, so that code never reaches this field.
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
        boolean success = false;
        DnCidVidType cvt = null;
        int nElement = 0;
        int nSentElements = 0;
        int nElementSize = 32;
        // One package reserves 6 bytes plus the variable's database size for each element. The
        // request itself carries only 4 bytes per element, so the budget measures the expected
        // reply, not the request.
        int MAX_DATA_SIZE = getMaxDatabasePackageSize();
        int reqcounter = 0;
        int rescounter = 0;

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
                    // The loop stops when the identifiers run out or the budget is reached. An
                    // element that does not fit forces nMsgSize to the limit, so the loop ends and
                    // that element opens the next package.
                    for (nElement = 0; (nElement + nSentElements) < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE; nElement++)
                    {
                        // extracts identifiers
                        cvt = (DnCidVidType) MultipleIdentifiers.elementAt(nElement + nSentElements);

                        // The size comes from the live database only for the current device. For
                        // another device it comes from dbHandler. If dbHandler is null, the size
                        // of the previous element is reused, starting at 32.
                        if ( did.getDid() == DnDid.getCurrentDid().getDid())
                        // extract variable size from database (use database default value) when connected to current device
                             nElementSize = 6 + (DatabaseManager.instance().getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize());
                        else
                            // extract variable size from database (use saved database)
                              if (dbHandler != null)
                                 nElementSize = 6 + (dbHandler.getDeviceDatabase().getComponent(cvt.componentId).getVariable(cvt.variableId).getSize());
                        // With MAX_DATA_SIZE 100 and three 30-byte elements, the running sizes are
                        // 30 and 60. The third element would reach 90, which is below 100, so all
                        // three fit. A fourth would reach 120, so it is deferred.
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
                    // The request body holds component and variable ids as byte-swapped shorts.
                    // The reply is decoded with the same swap.
                    comManager.sendRequest(msgRequest, this);
                    msgResponse = waitForSingleResponse(msgRequest, 45);

                    // add responses
                    if (msgResponse.isData())
                    {  // unpack data...
                        nElement = 0;
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        rescounter = 0;
                        // Each reply entry holds a component id, a variable id, a data type and a
                        // value whose length depends on that type. Entries are matched in request
                        // order. An entry whose ids do not match still uses up one identifier but
                        // adds no value.
                        while (din.available() != 0 && nElement < MultipleIdentifiers.size())
                        {
                            // This position is advanced once per reply entry. The next package
                            // then starts after the identifiers consumed here, not after the
                            // reqcounter identifiers that were written.
                            cvt = (DnCidVidType) MultipleIdentifiers.elementAt(nSentElements + nElement++);
                            if (cvt.componentId == ByteOrder.swapShort(din.readShort())
                                    && cvt.variableId == ByteOrder.swapShort(din.readShort()))
                            {

                                DnRacValue result1 = new DnRacValue();
                                // The data type from the reply overwrites the type stored in the
                                // caller's identifier.
                                cvt.dataType = ByteOrder.swapShort(din.readShort());
                                DnDataObjectImpl dataObject;
                                dataObject = (DnDataObjectImpl) DnDataObjectFactory.create(cvt.dataType);
                                dataObject.streamIn(din);
                                result1.setValue(dataObject);
                                rescounter++;
                                MultipleVariableValues.add(result1);
                          }
                       }
                        // If the reply holds fewer entries than were requested, the remaining
                        // identifiers are requested again in the next package.
                        nSentElements += nElement;
                    }
                    else
                    {
                        // No error is shown while an address change is in progress. The request
                        // still fails.
                        if (!(Application.instance().isAddressChange()))
                        {
                            ErrorHandler.report(
                                2,
                                LanguageManager.instance().simpleTranslateJAVA(
                                        "Failed retrieving data. Communication error"),
                                        LanguageManager.instance().simpleTranslateJAVA("Error in multireadvalue request") + "\n" +
                                		LanguageManager.instance().simpleTranslateJAVA("EXTENDED_MESSAGE_TIME_OUT exceeded"));
                        }
                        // A failed reply releases a blocked window and asks the application to
                        // disconnect and restart before returning false.
                        if ((CurrentWindowHandler.isWindowBlocked == true))
                        {
                            CurrentWindowHandler.isWindowBlocked = false;
                            CurrentWindowHandler.getCurrentFrame().setEnabled(true);
                            Application.instance().notifyDisconnectAndRestart();
                        }
                        return success;
                    }
                }

                 // The request counts as a success only when every identifier produced a value.
                 // Skipped or mismatched entries make it fail even though the loop ends. The check
                 // compares sizes, so values already in the output vector count toward the total.
                 if (MultipleVariableValues.size()==MultipleIdentifiers.size()) success = true;
                else success=false;

            } catch (Exception e)
            {
                // failures on a known identifier are not reported
                if (cvt == null)
                    ErrorHandler.report(2, "Unexpected exception", e);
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
         boolean success = false;
         CidVidStorageClass cvt = null;
         int nElement = 0;
         int nSentElements = 0;
         int nElementSize = 32;
         int MAX_DATA_SIZE = getMaxDatabasePackageSize();
         int reqcounter = 0;
         int rescounter = 0;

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
                     for (nElement = 0; (nElement + nSentElements) < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE; nElement++)
                     {
                         // extracts identifiers
                         cvt = (CidVidStorageClass) MultipleIdentifiers.elementAt(nElement + nSentElements);

                         // Sizing follows the same rules as racMultipleReadValue. The reply type
                         // is kept in a local variable and is not written back to the identifier.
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
                         nElement = 0;
                         DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                         rescounter = 0;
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
                                 rescounter++;
                                 MultipleVariableValues.add(result1);
                               }
                            }
                         nSentElements += nElement;
                     }
                     else
                     {

                         // Unlike racMultipleReadValue, this error is reported even during an
                         // address change. Neither the window nor the address change flag is
                         // reset.
                         ErrorHandler.report(2,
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
                 if (cvt != null)
                 {
                     // The failing identifier is added to the report so the faulty component and
                     // variable can be found.
                     ErrorHandler.report(2, "Unexpected exception",e.getMessage() + "\n"+e+"\n REQReadValue: " + cvt.getM_componentId()+ " "+ cvt.getM_variableId());
                 }
                 else
                     ErrorHandler.report(2, "Unexpected exception", e);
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
        boolean success = false;

        CidVidTypeForSelectParameter cvt = null;
        int nElement = 0;
        int nSentElements = 0;
        // Select parameters always reserve 32 bytes per element. No database is consulted, so any
        // identifier of the current device can be packed.
        int nElementSize = 32;
        int MAX_DATA_SIZE = getMaxDatabasePackageSize();
        // The request always goes to the current device, whatever device the identifiers came
        // from.
        DnDid did =  DnDid.getCurrentDid();
        int reqcounter = 0;
        int rescounter = 0;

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
                    for (nElement = 0; (nElement + nSentElements) < MultipleIdentifiers.size() && nMsgSize < MAX_DATA_SIZE; nElement++)
                    {
                        // extracts identifiers
                        cvt = (CidVidTypeForSelectParameter) MultipleIdentifiers.elementAt(nElement + nSentElements);

                        if (cvt!=null && (nMsgSize + nElementSize < MAX_DATA_SIZE))
                        {
                            // message space available - extract data
                            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_componentId()));
                            ddout.writeShort(ByteOrder.swapUnsignedShort(cvt.getM_variableId()));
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
                        nElement = 0;
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        rescounter = 0;
                        while (din.available() != 0 && nElement < MultipleIdentifiers.size())
                        {
                            cvt = (CidVidTypeForSelectParameter) MultipleIdentifiers.elementAt(nSentElements + nElement++);
                            if (cvt.getM_componentId() == ByteOrder.swapShort(din.readShort())
                                    && cvt.getM_variableId() == ByteOrder.swapShort(din.readShort()))
                            {
                                // The value is read as one swapped short. The reply is therefore
                                // expected to carry a 2-byte value for every entry, whatever its
                                // type.
                                cvt.setM_dataType(ByteOrder.swapShort(din.readShort()));
                                cvt.setM_value(ByteOrder.swapShort(din.readShort()));
                                // The identifier object itself is added as the result, so the
                                // caller's input and output vectors share these objects.
                                MultipleVariableValues.add(cvt);
                                rescounter++;
                          }
                       }
                        nSentElements += nElement;
                    }
                    else
                    {
                           ErrorHandler.report(2, "Failed retrieving data. Communication error","Error in multireadvalue request\nEXTENDED_MESSAGE_TIME_OUT exceeded");

                        return success;
                    }
                }

                 if (MultipleVariableValues.size()==MultipleIdentifiers.size()) success = true;
                else success=false;

            } catch (Exception e)
            {
                if (cvt != null)
                {
                    ErrorHandler.report(2, "Unexpected exception",e.getMessage() + "\n"+e+"\n REQReadValue: " + cvt.getM_componentId()+ " "+cvt.getM_variableId());
                }
                else
                    ErrorHandler.report(2, "Unexpected exception", e);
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

        boolean success = false;
        DnCidVidType cvt = null;
        // Both limits take the same package size. Only MAX_DATA_SIZE is used for packing.
        int MIN_DATA_SIZE = getMaxDatabasePackageSize();
        int MAX_DATA_SIZE = MIN_DATA_SIZE;
        int i = 0, index = 0;
        DnDataObjectImpl dataObject = null;

        try
        {



            String [] mywrites;
            // This holds one text line per written element. It is added to the error report when
            // the device rejects the write.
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



                    // Each element costs its value size plus 6 bytes for the component, variable
                    // and type shorts. For example, a 4-byte value costs 10.
                    dataSize += dataObject.getByteSize();
                    dataSize += 6;
                    // The test runs before anything is written. The element that reaches the limit
                    // is left out, and index is not advanced, so it starts the next package.
                    // Unlike the read methods, the limit is reached at equality.
                    if (dataSize >= MAX_DATA_SIZE)
                        break;   //Reached max

                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.componentId));  // stream componentId
                    dout.writeShort(ByteOrder.swapUnsignedShort(cvt.variableId));   // stream variabelId
                    dout.writeShort(ByteOrder.swapUnsignedShort(dataObject.getStorageType()));   // stream data type id
                    dataObject.streamOut(dout);                                     // stream dataobject value
                    mywrites[index]="WriteValue: cid, vid: "+cvt.componentId+", "+cvt.variableId+" type: "+dataObject.getStorageType();
                    }

                // The last element written in this package is marked with a timestamp. This keeps
                // package boundaries visible in the error text.
                mywrites[index-1]+="\n"+TimeFormatter.instance().getDebugTimeStamp()+" MULTI WRITE PACKAGE TRANSMITTED \n";
                comManager.sendRequest(msgRequest, this);

                AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 47);

                if (msgResponse.isData())
                {

                    DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                    // The reply starts with a status byte, where 0 means the whole package was
                    // accepted.
                    int error = din.readUnsignedByte();

                    if (error == 0)
                    {
                        // Success is set for each accepted package. A later package that fails
                        // returns false, even though earlier packages were already written to the
                        // device.
                        success = true;
                        System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" MULTIBLE WRITE SUCCES: ");
                        }

                    else
                    {
                        String mystr="";
                        for (i=0; i<mywrites.length;i++)
                                {  mystr=mystr+mywrites[i]+"\n";
                                }
                        // Codes 1 to 4 each give their own message. Only code 1 includes the list
                        // of writes. Any other nonzero code returns false without a report.
                        switch (error)
                        {
                        case 1:
                            ErrorHandler.report(2, "Error in multi-write request",
                                    "Invalid database address (CidVid)\n"+mystr);
                            return success;

                        case 2:
                            ErrorHandler.report(2, "Error in multi-write request",
                                    "Ivalid datatype");
                            return success;

                        case 3:
                            ErrorHandler.report(2, "Error in multi-write request",
                                    "Invalid datatype size");
                            return success;

                        case 4:
                            ErrorHandler.report(2, "Error in multi-write request",
                                    "A variable value is out of bounds (min/max limits)");
                            return success;
                        }
                        return success;
                    }
                }
                else
                {

                    // No reply data counts as failure, and nothing is reported.
                    return false;
                }
            }
        } catch (Exception e)
        {
            // Any exception, including a class cast from a vector entry, is reported, and false is
            // returned unless an earlier package had already set success.
            ErrorHandler.report(2, "Unexpected exception", e);

        }
        return success;

    }


}
