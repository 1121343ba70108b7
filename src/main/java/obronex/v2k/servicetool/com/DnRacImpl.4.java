package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmHistoryRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.bom.alarm.DnAlarmRecord;
import obronex.v2k.servicetool.bom.alarm.DnAlarmStatusRecord;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.bom.event.DnEventRecord;
import obronex.v2k.servicetool.bom.event.DnEventStatusRecord;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserErrorCode;
import obronex.v2k.servicetool.bom.user.DnUserList;
import obronex.v2k.servicetool.bom.user.DnUserObjectManager;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class DnRacImpl extends DnRac implements AlarmCommandsConst, TftpDefinitions, EventListener<AK2MessageResponseEvent> {
    private CommunicationManager comManager;
    private AK2MessageQueueSize1 m_MessageQueue = new AK2MessageQueueSize1();

    //Request all user list (both logged in and logged out)
    @Override
    public synchronized boolean racGetAllUserList(DnDid did, int maxUserRecords, DnUserObjectManager userObjectManager) {
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create request body
            int blockNumber = 0;
            boolean lastBlock = true;
            writeApplicationHeader(3, blockNumber, lastBlock, ddout);

            //Write message body
            lastBlock = false;
            final int seqNum = 0;
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNum));
            ddout.writeShort(ByteOrder.swapUnsignedShort(maxUserRecords));

            //Send request and wait for response
            comManager.sendRequest(msgRequest, this);
            // The list is cleared after the request has gone out, so a failed send leaves the
            // previous contents in place.
            userObjectManager.clear(); // reset previous list.

            //Loop per block
            while (!lastBlock)
            {
                // This loop only ends on a block marked last or on an early return; the wait is
                // what bounds a response that never arrives.
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try
                {
                    // success is reset for each block, so the method reports true only when the
                    // final block also parsed without error.
                    success = false;
                    if (msgResponse.isData()) {
                        //Create input stream
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        //Check command type
                        if ((4 == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort()))) {
                            blockNumber++;

                            //Block info
                            lastBlock = (din.readUnsignedByte() == 1);
                            // The entry count is one unsigned byte, so a block carries 0 to 255
                            // users; a count of 0 still counts as a good block.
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
                            ErrorHandler.report(2, "Wrong command type", "");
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
                    // The finally block runs on every path, including the early returns; more
                    // messages are requested only after a block parsed fully and was not the last,
                    // and responseHandled always releases the current response before the next
                    // wait.
                    if (success && (!lastBlock))
                        msgResponse.hasMoreMessages(true);

                    responseHandled();
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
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
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            boolean lastBlock = true;

            // Header command 13 asks for only logged-in users and 1 for all users; the matching
            // reply commands checked below are 14 and 2.
            if(loggedInList)
            {
                writeApplicationHeader(13, blockNumber, lastBlock, ddout);
            }
            else
            {
                writeApplicationHeader(1, blockNumber, lastBlock, ddout);
            }
            lastBlock = false;

            //Write message body
            final int seqNum = 0;
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNum));
            ddout.writeShort(ByteOrder.swapUnsignedShort(maxUserRecords));

            //Send request and wait for response
            comManager.sendRequest(msgRequest, this);

            // A null list is allowed; the blocks are still read in full so the stream stays in
            // step, but no user is stored.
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
                            if(14 == din.readUnsignedByte())
                            {
                                isOk = true;
                            }
                        }
                        else
                        {
                            if(2 == din.readUnsignedByte())
                            {
                                isOk = true;
                            }
                        }

                        // blockNumber is post-incremented inside the test, so it advances even
                        // when the block number does not match; the count only matters while every
                        // block arrives in order from 0.
                        if (isOk && blockNumber++ == ByteOrder.swapUnsignedShort(din.readShort()))
                        {
                            //Block info
                            lastBlock = (din.readUnsignedByte() == 1);
                            final int entriesInUse = din.readUnsignedByte();
                            final int startIndex = ByteOrder.swapUnsignedShort(din.readShort());

                            //Loop for each user... start from startIndex - do not count already loaded users again
                            for (int number = startIndex + 1; number <= startIndex + entriesInUse; number++)
                            {
                                int userid = ByteOrder.swapUnsignedShort(din.readShort());
                                String username = readString(4, din);

                                // number starts at startIndex + 1, so number >= startIndex always
                                // holds; entries are in fact filtered only by a null list and an
                                // empty or null user name, and each entry's id and name are read
                                // from the stream either way.
                                if(number >= startIndex && userlist != null && username != null && username.length() != 0)
                                    userlist.addUser(username, userid);
                            }
                            success = true;
                        }
                        else
                        {
                            //Wrong message -> log error
                            ErrorHandler.report(2, "Wrong command type", (isOk) ? "Wrong response message from controller" : "Unexpected message block number");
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
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    //Insert a new user
    @Override
    public synchronized boolean racInsertUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            boolean lastBlock = true;
            writeApplicationHeader(5, blockNumber, lastBlock, ddout);
            lastBlock = false;

            //Write message body - User
            user.streamOut(ddout);

            //Send request
            comManager.sendRequest(msgRequest, this);

            //Wait for response
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            // When no data arrives the method returns false and leaves errorCode unchanged.
            if (msgResponse.isData()) {
                //Create input stream
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                //Check command type
                if ((6 == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) && user.getUserName().trim().length() > 0 && user.getPassword().trim().length() > 0) {
                    //Block info
                    lastBlock = (din.readUnsignedByte() == 1);

                    //Get error status/code
                    int statusCode = ByteOrder.swapUnsignedShort(din.readShort());
                    errorCode.setErrorCode(statusCode);

                    success = true;
                } else if(user.getUserName().trim().length() > 0 && user.getPassword().trim().length() > 0) {
                    //Wrong message -> log error
                    ErrorHandler.report(2, "Wrong command type", "");
                } else {
                    //Empty user name or password
                    errorCode.setErrorCode(6);
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    //Update an existing user
    @Override
    public synchronized boolean racUpdateUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        boolean success = false;
        try
        {
            // A blank password is refused before anything is sent: error code 4 is set and true is
            // returned without contacting the controller.
            if(user.getPassword().trim().length() > 0) {
                //Create message request
                AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

                //Output stream
                DataOutputStream ddout = msgRequest.getBodyOutputStream();

                //Create application header
                int blockNumber = 0;
                boolean lastBlock = true;
                writeApplicationHeader(7, blockNumber, lastBlock, ddout);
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
                    if ((8 == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort()))) {
                        //Block info
                        lastBlock = (din.readUnsignedByte() == 1);

                        //Get error status/code
                        final int statusCode = ByteOrder.swapUnsignedShort(din.readShort());
                        errorCode.setErrorCode(statusCode);

                        success = true;
                    } else {
                        //Wrong message -> log error
                        ErrorHandler.report(2, "Wrong command type", "");
                    }
                }
            } else {
                //Empty password
                errorCode.setErrorCode(4);
                success = true;
            }

        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    //Delete an existing user
    @Override
    public synchronized boolean racDeleteUser(DnDid did, DnUser user, DnUserErrorCode errorCode) {
        boolean success = false;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 19, 18);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            boolean lastBlock = true;
            writeApplicationHeader(9, blockNumber, lastBlock, ddout);
            lastBlock = false;

            //Write message body - User ID & User Name
            ddout.writeShort(ByteOrder.swapUnsignedShort(user.getUserId()));
            // The user is found by id and by name together; the name goes through the same string
            // writer with argument 4 that readString uses when user lists are parsed.
            writeString_copy(user.getUserName(), 4, ddout);

            //Send request
            comManager.sendRequest(msgRequest, this);

            //Wait for response
            AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest, 171);
            if (msgResponse.isData()) {
                //Create input stream
                DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                //Check command type
                if ((10 == din.readUnsignedByte()) && (blockNumber == ByteOrder.swapUnsignedShort(din.readShort()))) {
                    //Block info
                    lastBlock = (din.readUnsignedByte() == 1);

                    //Get error status/code
                    final int statusCode = ByteOrder.swapUnsignedShort(din.readShort());
                    errorCode.setErrorCode(statusCode);

                    success = true;
                } else {
                    //Wrong message -> log error
                    ErrorHandler.report(2, "Wrong command type", "");
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        }

        return success;
    }

    //Request event records
    //If clear is true then the event manager is cleared before the records are added
    @Override
    public synchronized long racGetEventRecords(DnDid did, int eventCommand, long recordId, int maxNumberOfEntries, DnEventManager eventManager, boolean clear) {
        boolean success = false;
        long RecordId = -1;
        try {
            //Create message request
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 13, 12);

            //Output stream
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            //Create application header
            int blockNumber = 0;
            writeApplicationHeader(1, blockNumber, true, ddout);
            boolean lastBlock = false;

            //Write message body - Record ID, Max records pr. block, Item mask, GeneralMsgReq low, GeneralMsgReq high
            writeUnsignedInteger(recordId, ddout);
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
                        // The top bit is masked off so that a reply with the acknowledge flag set
                        // still matches, e.g. 0x82 becomes 2.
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
                                // Only event command 2 creates a record; for any other command
                                // eventRecord stays null and getRecordId below throws, which the
                                // outer catch reports while RecordId keeps -1.
                                if (eventCommand == 2) {
                                    eventRecord = new DnEventStatusRecord();
                                    ((DnEventStatusRecord)eventRecord).streamIn(din);
                                    RecordId = eventRecord.getRecordId();
                                }

                                //Add record to the event manager
                                eventManager.add(eventCommand, eventRecord);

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
                                eventManager.setNextStartRecordId(eventCommand, -1);
                                eventManager.setPreviousStartRecordId(eventCommand, -1);
                            }

                            blockNumber++;
                            success = true;
                        }
                        else
                        {
                            ErrorHandler.report(2, "Unexpected exception", "Command Error" + eventCommand);
                            success = false;
                            return RecordId;
                        }
                    }
                    else {
                        // The message text names the alarm function although this is the event
                        // download.
                        ErrorHandler.report(2, "Unexpected exception", "in RAC function racGetAlarmRecords");
                        success = false;
                        return RecordId;
                    }
                } finally {
                    if (success && (!lastBlock))
                        msgResponse.hasMoreMessages(true);

                    responseHandled();
                }
            }
            // This value is never read; the method returns RecordId, and -1 means no record was
            // read or the download failed before any record.
            success = true;
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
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
            // The alarm command goes straight into the header and is expected back in the reply;
            // 3, 4 and 11 carry status records and 8, 2 and 12 carry history records.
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
                        // Unlike the event and user downloads, only the command is compared here;
                        // the received block number is not required to equal the expected one, and
                        // a block number behind the counter simply skips the gap filling.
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
                                // A command outside both groups leaves alarmRecord as it was, so a
                                // record from the previous loop pass is added again, or a null is
                                // dereferenced on the first pass and reported through the outer
                                // catch.
                                if (alarmCommand == 3 || alarmCommand == 4 || alarmCommand == 11)
                                {
                                    alarmRecord = new DnAlarmStatusRecord();
                                    ((DnAlarmStatusRecord)alarmRecord).streamIn(din);
                                    RecordId = alarmRecord.getRecordId();
                                }
                                else if (alarmCommand == 8 || alarmCommand == 2 || alarmCommand == 12)
                                {
                                    alarmRecord = new DnAlarmHistoryRecord();
                                    ((DnAlarmHistoryRecord)alarmRecord).streamIn(din);
                                    RecordId = alarmRecord.getRecordId();
                                }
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
                            ErrorHandler.report(2, "Unexpected exception", "Command Error" + alarmCommand);
                            return RecordId;
                        }
                    }
                    else {
                        ErrorHandler.report(2, "Unexpected exception", "in RAC function racGetAlarmRecords");
                        return RecordId;
                    }
                } finally {
                    if (success && (!lastBlock))
                        msgResponse.hasMoreMessages(true);

                    responseHandled();
                }
            }
        } catch (Exception e) {
            ErrorHandler.report(2, "Unexpected exception", e);
        } finally
        {
            //Make sure that message queue is cleared (List)
            m_MessageQueue.clear();
        }

        return RecordId;
    }
}
