package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Remote access calls over the AK2 message layer. Every public rac method is synchronized, so only
 * one request/response exchange runs at a time on this instance and replies cannot be matched to
 * the wrong request.
 */
public class DnRacImpl extends DnRac implements AlarmCommandsConst, TftpDefinitions, EventListener<AK2MessageResponseEvent> {

    /**
     * Holds at most one pending response. racGetSectionListByNWNumber clears it in its finally
     * block, so a leftover reply from an aborted transfer cannot be picked up by the next request.
     */
    private AK2MessageQueueSize1 m_MessageQueue = new AK2MessageQueueSize1();    // incoming messages are Queued here
    private CommunicationManager comManager;

    // Finds connected Device ID
    @Override
    public synchronized boolean racGetConnectedDeviceId(DnDid connectedDeviceId) {
        // Returns true only when every block up to the one flagged last has been received in
        // order. The caller's DnDid is filled from the source id of each response, so it holds the
        // last responder's subnet and node even when the method returns false.
        boolean success = false;
        // Device id 0,0 is used as the destination because the caller does not yet know which
        // device is attached.
        DnDid did = new DnDid(0, 0);
        AK2MessageWrapper msgRequest = null;
        try {
            msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // Command 1 asks for the network list, the same request racGetNetworkList sends.
            writeApplicationHeader(1, 0, true, ddout);

            // Start at sequence 0 and ask for a single entry. Only the sender of the reply matters
            // here, so the records are read and then thrown away.
            ddout.writeShort(ByteOrder.swapUnsignedShort(0));
            ddout.writeShort(ByteOrder.swapUnsignedShort(1));

            comManager.sendRequest(msgRequest, this);

            boolean lastBlock = false;
            int blockNumber = 0;
            // A reply may come in several blocks. The block numbers must run 0, 1, 2 and so on
            // until a block carries the last-block flag.
            while (!lastBlock) {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (msgResponse.isData()) {
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        DnDid dnDid = new DnDid(msgResponse.getSrcDeviceId());
                        connectedDeviceId.setSubnet(dnDid.getSubnet());
                        connectedDeviceId.setNode(dnDid.getNode());
                        // A response is accepted only when its first byte is 3 and its block
                        // number equals the next expected one. A gap or a repeated block ends the
                        // call with false.
                        if (3 == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
                            lastBlock = din.readUnsignedByte() == 1;

                            int recordid = 0;
                            int deviceid = 0;
                            // Each record is read only so the stream moves past it. The loop runs
                            // until the body is used up, so a body shorter than a record ends in
                            // EOFException, which is reported as an unexpected exception.
                            while (din.available() != 0) {
                                recordid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
                                deviceid = ByteOrder.swapUnsignedShort(din.readUnsignedShort());
                                readAsciiString(0, din);
                            }

                            blockNumber += 1;
                            success = true;
                        } else {
                            // ERROR: Wrong command type.  Report it
                            ErrorHandler.report(2, "Wrong command type", "");
                            return success;
                        }
                    } else {
                        return success;
                    }
                } finally {
                    // More messages are requested only after a good block that is not the last. In
                    // every case responseHandled() releases the slot, even when the method returns
                    // early from inside the try.
                    if (success && !lastBlock) {
                        msgResponse.hasMoreMessages(true);
                    }
                    responseHandled();
                }
            }

            success = true;
        } catch (Exception e) {
            // ERROR: Unexpected exception. Report it!
            ErrorHandler.report(2, "Unexpected exception", e);
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racIsDeviceAlive(DnDid did) {
        // Passing null asks for the identification without storing it, so the result only shows
        // whether the device answered.
        return this.racGetDeviceIdentification(did, null);
    }

    /**
     * Left-pads with '0' up to length. A string that is already long enough comes back unchanged.
     * Example: padZero(3, "7") gives "007".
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

        boolean success = false;
        try {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(1, 0, true, ddout);

            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber));
            ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries));

            comManager.sendRequest(msgRequest, this);

            boolean lastBlock = false;
            int blockNumber = 0;
            // The received-record counter is reset before the transfer. It is compared with
            // numberOfEntries afterwards to decide whether this was the last page.
            DnNetworkList.instance().m_RecReceived = 0;
            while (!lastBlock) {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    if (msgResponse.isData()) {

                        // A "UseNoDeviceName" value above 0 makes the method ignore the names and
                        // ids in the reply. A value that is not a number throws here, and the
                        // outer catch then returns false without a report.
                        boolean bDoNotTrustRecievedData = !(Integer.parseInt(PersistentData.getStringValue("UseNoDeviceName",
                            "0")) <= 0);

                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());

                        // With names ignored, the current device is recorded as 0,0 rather than
                        // the real sender.
                        if (bDoNotTrustRecievedData) {
                            DnDid deviceIdFromAdress = new DnDid(0, 0);
                            networkList.addCurrentDeviceDid(deviceIdFromAdress);
                        } else {
                            DnDid dnDid = new DnDid(msgResponse.getSrcDeviceId());
                            networkList.addCurrentDeviceDid(dnDid);
                        }

                        Debug.println(39, "Data available " + din.available());
                        if (3 == din.readUnsignedByte() && blockNumber == ByteOrder.swapUnsignedShort(din.readShort())) {
                            lastBlock = din.readUnsignedByte() == 1;

                            int recordid = 0;
                            int deviceid = 0;

                            boolean bByteOrder = ByteOrder.swapbyteorder;
                            String devicename = "";

                            // An empty block, or the ignore setting, adds one entry: the stored
                            // "DeviceName" (default "Dev. UNKNOWN") under the sender's id.
                            if ((din.available() == 0) || bDoNotTrustRecievedData) {

                                deviceid = 0;

                                devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
                                DnDid deviceIdFromAdress = new DnDid(msgResponse.getSrcDeviceId());
                                networkList.addDevice(devicename, deviceIdFromAdress);
                            } else {
                                // Record layout: a swapped 16-bit device id, an ASCII string, a
                                // UTF-16BE product name, two more ASCII strings, an online byte
                                // and a 16-bit alarm status. Only the id and the product name are
                                // kept.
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
                                                        2,
                                                        "Old type network list found in controller: Message too short",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (IOException e) {
                                            // ERROR: Message Interrupted Guess: This is an old type network list from
                                            // the controller without ProductName, SerialNumber etc added.
                                            ErrorHandler
                                                    .report(
                                                        2,
                                                        "Old type network list found in controller: Message Interrupted",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (Exception e) {
                                            // ERROR: Unexpected exception. Report it!
                                            ErrorHandler.report(2, "Error reading network list", e);
                                            success = false;
                                            return success;
                                        }
                                    } else {
                                        devicename = PersistentData.getStringValue("DeviceName", "Dev. UNKNOWN");
                                    }
                                    // A blank name is replaced with the device id followed by "
                                    // <No name>", so the list never shows an empty label.
                                    if (devicename.trim().length() == 0) {
                                        DnDid CtrlDid = new DnDid(deviceid);
                                        devicename = CtrlDid.getDid() + " <No name>";
                                    }
                                    // The label splits the 16-bit id into id/1024 and id%1024.
                                    // Example: id 2053 gives "02:005". Entries here go to the
                                    // DnNetworkList singleton, not to the networkList argument.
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
            // Fewer records than asked for means the controller has no more, so the list is
            // flagged as the last page.
            if (DnNetworkList.instance().m_RecReceived < numberOfEntries) {
                // fewer records than requested: mark the last package
                networkList.SetLastPack(1);
            }
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racGetOnlineNetworkListByNWNumber(DnDid did, int ListType, int seqNumber,
            int numberOfEntries, int EndSeqNumber, int networkNr, DnNetworkList networkList) {
        boolean success = false;
        try {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // Command 5 takes the start sequence, entry count, end sequence and a one-byte network
            // number.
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
                        // All three header fields are read before the block check, so lastBlock is
                        // already set when the block number does not match. The command byte is
                        // not checked, unlike in racGetNetworkList.
                        int command = din.readUnsignedByte();
                        int recBlockNr = ByteOrder.swapUnsignedShort(din.readShort());
                        lastBlock = din.readUnsignedByte() == 1;
                        if (blockNumber == recBlockNr) {

                            int recordid = 0;
                            int deviceid = 0;

                            boolean bByteOrder = ByteOrder.swapbyteorder;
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
                                                        2,
                                                        "Old type network list found in controller: Message too short",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (IOException e) {
                                            // ERROR: Message Interrupted Guess: This is an old type network list from
                                            // the controller without ProductName, SerialNumber etc added.
                                            ErrorHandler
                                                    .report(
                                                        2,
                                                        "Old type network list found in controller: Message Interrupted",
                                                        "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                            return success;
                                        } catch (Exception e) {
                                            // ERROR: Unexpected exception. Report it!
                                            ErrorHandler.report(2, "Error reading network list", e);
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
                                    // Unlike racGetNetworkList, entries are added to the
                                    // networkList argument.
                                    networkList.addDevice(
                                        padZero(2, Integer.toString(deviceid / 1024)) + ":"
                                                + padZero(3, Integer.toString(deviceid % 1024)) + " " + devicename,
                                        new DnDid(deviceid));
                                }
                            }
                            blockNumber += 1;
                            success = true;
                        } else {
                            ErrorHandler.report(2, "Missing Network package  !!!!", "");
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
        boolean success = false;
        try {

            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            // The 32-bit seqNumber is sent as two swapped 16-bit words, high word first. Example:
            // 0x00010002 is sent as 0x0001 then 0x0002.
            writeApplicationHeader(9, 0, true, ddout); // command is 9

            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber >> 16));
            ddout.writeShort(ByteOrder.swapUnsignedShort(seqNumber & 0xFFFF));
            ddout.writeShort(ByteOrder.swapUnsignedShort(numberOfEntries));

            // writeBytes keeps only the low byte of each char, so the name goes out as single-byte
            // text. It is ended by a 16-bit zero.
            ddout.writeBytes(DeviceName);

            ddout.writeChar(0);

            comManager.sendRequest(msgRequest, this);

            boolean lastBlock = false;
            int blockNumber = 0;
            SMSectionManager.m_RecReceived = 0;
            while (!lastBlock) {
                AK2MessageResponse msgResponse = waitForMultibleResponse(msgRequest, 171);
                try {
                    success = false;
                    // A response with no data is reported and ends the transfer with false.
                    if (!msgResponse.isData()) {
                        // ERROR: Unexpected exception in RAC function racGetSectionListByNWNumber. Report it!
                        ErrorHandler.report(2, "Unexpected exception",
                            "in RAC function racGetSectionListByNWNumber");
                        success = false;
                        return success;
                    } else {
                        DataInputStream din = new DataInputStream(msgResponse.getBodyData());
                        // An empty body leaves success false, so the finally block does not ask
                        // for more. lastBlock stays false, so the loop waits for another response.
                        if (msgResponse.isData() && din.available() != 0) {
                            int deviceid = 0;
                            int command = 0;
                            command = (din.readUnsignedByte());
                            // The block number is read only to move past it. Here blocks are not
                            // checked for order, and the command byte is not checked either.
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
                                                2,
                                                "Old type network list found in controller: Message too short",
                                                "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                    return success;
                                } catch (IOException e) {
                                    // ERROR: Message Interrupted Guess: This is an old type network list from the
                                    // controller without ProductName, SerialNumber etc added.
                                    ErrorHandler
                                            .report(
                                                2,
                                                "Old type network list found in controller: Message Interrupted",
                                                "The connected controller is not returning the correct format networklist (Servicetool expects DeviceAddr., DeviceType, DeviceName, PhysicalAddr., OnlineStatus and AlarmStatus)");

                                    return success;
                                } catch (Exception e) {
                                    // ERROR: Unexpected exception. Report it!
                                    ErrorHandler.report(2, "Error reading network list", e);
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
            // Sets the last-page status to 1 when fewer records arrived than requested, and to 0
            // otherwise.
            if (SMSectionManager.m_RecReceived < numberOfEntries) {
                NWManagerObj.setlastpackStatus(1);
            } else {
                NWManagerObj.setlastpackStatus(0);
            }
            success = true;

        } catch (Exception e) {
            // ERROR: Unexpected exception. Report it!
            ErrorHandler.report(2, "Unexpected exception", e);
        } catch (Throwable e) {
        } finally {
            m_MessageQueue.clear();
        }
        return success;
    }

    @Override
    public synchronized boolean racSetDeviceName(DnDid did, String devicename) {
        boolean success = false;
        try {
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x08, 0x07);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(2, 0, true, ddout); // Command 2

            // The target device id is sent as a swapped 16-bit word, followed by the name in
            // UTF-16BE and a 16-bit zero terminator.
            ddout.writeShort(ByteOrder.swapUnsignedShort(DnDid.getDidAsInt(did)));

            byte[] utf16Bytes = devicename.getBytes("UTF-16BE");
            ddout.write(utf16Bytes);
            ddout.writeShort(0);

            // This is sent without waiting for an answer, so true means only that the message was
            // handed to the communication manager.
            comManager.sendMessage(msgRequest);
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public synchronized boolean racSetDB2Factory(DnDid did) {
        boolean success = false;
        try {
            // The 0x02/0x01 pair is used only here. Command 1 is sent without a body and without
            // waiting for a reply.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(170, did, 0x02, 0x01);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            writeApplicationHeader(1, 0, true, ddout); // Command 1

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
            // This uses message type 102 and 0x46/0x45 with no application header. The body is
            // just the bytes 102 and 8, and true means only that the message was sent.
            AK2MessageWrapper msgRequest = new AK2MessageWrapper(102, did, 0x46, 0x45);
            DataOutputStream ddout = msgRequest.getBodyOutputStream();

            ddout.writeByte(102);
            ddout.writeByte(8);

            comManager.sendMessage(msgRequest);
            success = true;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return success;
    }

    @Override
    public boolean racDeleteAllFileSystem(DnDid did) {
        // Always returns false and sends nothing.
        return false;
    }

}
