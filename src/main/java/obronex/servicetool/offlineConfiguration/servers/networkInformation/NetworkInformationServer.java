package obronex.servicetool.offlineConfiguration.servers.networkInformation;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.helpers.ByteOrder;
import obronex.servicetool.offlineConfiguration.AK2MessageDispatcher;
import obronex.servicetool.offlineConfiguration.AK2MessageEvent;
import obronex.servicetool.offlineConfiguration.OfflineCommunicationManager;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageResponse;
import obronex.servicetool.offlineConfiguration.servers.Helper;
import obronex.servicetool.offlineConfiguration.servers.database.DatabaseServer;
import obronex.servicetool.offlineConfiguration.servers.database.Device;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.logging.Logger;

/*
 * Offline mode - AK2 port 7   Offline server: network information (extended device info and the
 * network list) of the devices of the database model.
 */
public class NetworkInformationServer implements EventListener<AK2MessageEvent>
{
    /** AK2 port of the network information server. */
    private final int NETWORK_INFORMATION_SERVER_PORT = 7;

    // ak2 message sub header codes
    private final int EXT_DEVICE_INFO = 0x05;
    private final int EXT_DEVICE_INFO_RESPONSE = 0x06;
    private final int SET_EXT_DEVICE_INFO = 0x0D;
    private final int READ_TIME = 0x09;
    private final int READ_TIME_RESPONSE = 0x0A;
    private final int SET_TIME = 0x0B;
    private final int SET_TIME_RESPONSE = 0x0C;
    private final int GENERAL_PURPOSE_MSG_ID = 0xAA;
    private final int GENERAL_PURPOSE_MSG_RESPONSE_ID = 0xAB;

    // commands in the application header of general purpose messages
    private final int GET_LIST_COMMAND = 0x01;
    private final int GET_LIST_RESPONSE_COMMAND = 0x03;
    private final int SET_NAME_COMMAND = 0x02;
    // the system manager's lists of a network and the time stamps of its network table
    private final int GET_SORTED_LIST_COMMAND = 0x05;
    private final int GET_SORTED_LIST_RESPONSE_COMMAND = 0x06;
    private final int GET_TABLE_INFO_COMMAND = 0x07;
    private final int GET_TABLE_INFO_RESPONSE_COMMAND = 0x08;
    private final int GET_ALARM_LIST_COMMAND = 0x0B;
    private final int GET_ALARM_LIST_RESPONSE_COMMAND = 0x0C;
    /** The network byte after the header (command, version, status flag) and the filter words. */
    private final int NETWORK_INDEX = 10;
    private final int SECTION_LIST_COMMAND = 0x09;

    private final int LAST_BLOCK = 1;
    private final int ONLINE = 1;
    /** Online in the network lists (SMNetworkList, CopySiteDialog, HmiThread, PrintUtilities). */
    private final int LISTED_ONLINE = 3;
    /** The key the tool's section list starts from (SectionSelectionDialog): its first section. */
    private final long FIRST_SECTION_KEY = 0x00010001L;

    private Logger logger;
    private OfflineCommunicationManager offlineCommunicationManager;
    private DatabaseServer databaseServer;
    private Helper helper;
    /** The offline controller clock: seconds it stands ahead of the PC clock (set time moves it). */
    private long clockOffset;
    /** The control groups the tool set (racSetDeviceInfoExt), by device id. */
    private Hashtable<Integer, Integer> controlGroups = new Hashtable<Integer, Integer>();

    /**
     * Registration with the dispatcher is the last step, so a request routed to this server finds
     * the logger, the database server and the helper already set.
     */
    public NetworkInformationServer(OfflineCommunicationManager offlineCommunicationManager,
                                    AK2MessageDispatcher ak2MessageDispatcher, DatabaseServer databaseServer)
    {
        logger = Logger.getLogger(getClass().getName());
        this.offlineCommunicationManager = offlineCommunicationManager;
        this.databaseServer = databaseServer;
        helper = new Helper();
        ak2MessageDispatcher.register(NETWORK_INFORMATION_SERVER_PORT, this);
    }

    /**
     * Requests that are not offline requests get no reply. Every other request first needs a
     * device of the model under the addressed id, even the time requests, which use no device
     * data; an unknown id gets a Nack. Checked exceptions leave as RuntimeException.
     */
    public void handleEvent(AK2MessageEvent event)
    {
        AK2MessageRequest ak2MessageRequest = event.getRequest();
        if (ak2MessageRequest instanceof AK2OfflineMessageRequest)
        {
            AK2OfflineMessageRequest request = (AK2OfflineMessageRequest) ak2MessageRequest;
            try
            {
                Device device = databaseServer.getDevice(helper.getDeviceIdFromRequest(request));
                if (device == null)
                {
                    logger.warning(MessageFormat.format("Unknown device id :: did = {0}", helper.getDeviceIdFromRequest(request)));
                    sendNack(request);
                }
                else if (request.getMsgSubCode() == EXT_DEVICE_INFO)
                {
                    extDeviceInfoResponse(request, device);
                }
                else if (request.getMsgSubCode() == SET_EXT_DEVICE_INFO)
                {
                    // The control group is the first two body bytes, low byte first:
                    // readUnsignedShort reads them high byte first and the swap turns them round,
                    // so bytes 0x05 0x00 give group 5. A body shorter than two bytes throws
                    // EOFException. No reply is sent, and the value is kept only in this map, not
                    // in the model.
                    controlGroups.put(device.getDeviceId(), ByteOrder.swapUnsignedShort(new DataInputStream(new ByteArrayInputStream(request.getBodyDataAsBytes())).readUnsignedShort()));
                }
                else if (request.getMsgSubCode() == READ_TIME)
                {
                    timeResponse(request, READ_TIME_RESPONSE);
                }
                else if (request.getMsgSubCode() == SET_TIME)
                {
                    // The body holds the new clock as unsigned seconds, high byte first; the mask
                    // keeps values above 0x7FFFFFFF positive. Only the difference to the PC clock
                    // is stored, so the clock runs on: set to 1,000,100 at PC second 1,000,000
                    // gives an offset of 100, and a read 30 s later returns 1,000,130. One offset
                    // serves all devices.
                    clockOffset = (new DataInputStream(new ByteArrayInputStream(request.getBodyDataAsBytes())).readInt() & 0xFFFFFFFFL) - System.currentTimeMillis() / 1000;
                    timeResponse(request, SET_TIME_RESPONSE);
                }
                else if (request.getMsgSubCode() == GENERAL_PURPOSE_MSG_ID
                         && request.getBodyDataAsBytes()[0] == GET_LIST_COMMAND)
                {
                    // -1 lists the devices of all networks.
                    networkListResponse(request, GET_LIST_RESPONSE_COMMAND, -1);
                }
                else if (request.getMsgSubCode() == GENERAL_PURPOSE_MSG_ID
                         && request.getBodyDataAsBytes()[0] == GET_SORTED_LIST_COMMAND)
                {
                    // The network is the body byte at NETWORK_INDEX, so these requests need at
                    // least 11 body bytes. The byte is signed: 0xFF arrives as -1 and so lists all
                    // networks, and bytes from 0x80 on arrive negative.
                    networkListResponse(request, GET_SORTED_LIST_RESPONSE_COMMAND, request.getBodyDataAsBytes()[NETWORK_INDEX]);
                }
                else if (request.getMsgSubCode() == GENERAL_PURPOSE_MSG_ID
                         && request.getBodyDataAsBytes()[0] == GET_ALARM_LIST_COMMAND)
                {
                    alarmListResponse(request, request.getBodyDataAsBytes()[NETWORK_INDEX]);
                }
                else if (request.getMsgSubCode() == GENERAL_PURPOSE_MSG_ID
                         && request.getBodyDataAsBytes()[0] == GET_TABLE_INFO_COMMAND)
                {
                    timeStampResponse(request, device);
                }
                else if (request.getMsgSubCode() == GENERAL_PURPOSE_MSG_ID
                         && request.getBodyDataAsBytes()[0] == SET_NAME_COMMAND)
                {
                    setDeviceName(request);
                }
                else if (request.getMsgSubCode() == GENERAL_PURPOSE_MSG_ID
                         && request.getBodyDataAsBytes()[0] == SECTION_LIST_COMMAND)
                {
                    sectionListResponse(request);
                }
                else
                {
                    logger.warning(MessageFormat.format("Unknown request :: MsgSubCode = {0}", request.getMsgSubCode()));
                    sendNack(request);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Name, product code, online status and control group of the device. The reply comes from the
     * device's own id, which the tool takes as the address of the connected device.
     */
    private void extDeviceInfoResponse(AK2OfflineMessageRequest request, Device device) throws IOException, InterruptedException
    {
        AK2OfflineMessageResponse response = new AK2OfflineMessageResponse(EXT_DEVICE_INFO_RESPONSE, request, AK2MessageResponse.AK2MessageResponseType.Data);
        response.setSourceDeviceId(helper.deviceIdToDalAK2DeviceId(device.getDeviceId()));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(bos);
        out.writeUTF16BE(device.getDeviceName());
        out.writeASCII(getProductCode(device));
        out.writeByte(ONLINE);
        out.writeShort(controlGroups.getOrDefault(device.getDeviceId(), 0)); // control group
        response.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(response);
    }

    /**
     * The offline clock as NetworkReadTimeDataValues reads it (seconds, daylight saving, valid, time
     * zone, region, no daylight saving period); a set-time reply reads the seconds, time zone and
     * daylight saving of the same start.
     */
    private void timeResponse(AK2OfflineMessageRequest request, int subCode) throws IOException, InterruptedException
    {
        AK2OfflineMessageResponse response = new AK2OfflineMessageResponse(subCode, request, AK2MessageResponse.AK2MessageResponseType.Data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(bos);
        // The cast keeps the low 32 bits, so a clock set above 0x7FFFFFFF goes out with the same
        // bits as the unsigned value that was set.
        out.writeInt((int) (System.currentTimeMillis() / 1000 + clockOffset));
        out.writeByte(0); // daylight saving
        out.writeBoolean(true); // valid
        out.writeByte(0); // time zone
        out.writeByte(0); // region
        out.write(new byte[10]); // start and end of the daylight saving period
        response.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(response);
    }

    /**
     * One block with every device of the model (of the given network, when not -1), each under its
     * own id: id, type (not in the backup file, so empty), name, product code, physical address
     * (none), online status (in the system managers' sorted list, by their rule), alarm status.
     */
    private void networkListResponse(AK2OfflineMessageRequest request, int command, int network) throws IOException, InterruptedException
    {
        AK2OfflineMessageResponse response = new AK2OfflineMessageResponse(GENERAL_PURPOSE_MSG_RESPONSE_ID, request, AK2MessageResponse.AK2MessageResponseType.Data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(bos);
        // Application header: command, block number 0 and the last block flag; the whole list
        // always goes in one block.
        out.writeByte(command);
        out.writeShort(0); // block number
        out.writeByte(LAST_BLOCK);

        // getDevices orders by id, so the entries run in ascending id order.
        for (Device device : getDevices(network))
        {
            helper.deviceIdToDalAK2DeviceId(device.getDeviceId()).writeData(out);
            out.writeASCII("");
            out.writeUTF16BE(device.getDeviceName());
            out.writeASCII(getProductCode(device));
            out.writeASCII("");
            // The plain list shows every device at 3; only the sorted list uses the system
            // managers' rule.
            out.writeByte(command == GET_LIST_RESPONSE_COMMAND ? LISTED_ONLINE : systemManagerOnline(device));
            out.writeShort(0); // alarm status
        }
        response.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(response);
    }

    /**
     * The tool's rename (DnRacImpl.racSetDeviceName): the application header, the id of the device
     * (low byte first) and its new name in UTF-16BE ending with a zero. The tool does not wait for
     * an answer, so none is sent; the model counts as changed, so the name is saved with it.
     */
    private void setDeviceName(AK2OfflineMessageRequest request) throws IOException
    {
        ExtendedDataInputStream in = new ExtendedDataInputStream(new ByteArrayInputStream(request.getBodyDataAsBytes()));
        // The application header: command (1), block number (2) and last block flag (1).
        in.skipBytes(4);
        // Low byte first, as with the control group: bytes 0x07 0x00 name device 7. An unknown id
        // still has its name read, then nothing changes.
        Device device = databaseServer.getDevice(ByteOrder.swapUnsignedShort(in.readUnsignedShort()));
        String name = in.readUTF16BE();
        if (device != null)
        {
            device.setDeviceName(name);
            databaseServer.setModelHasBeenChanged();
        }
    }

    /**
     * The online status of a device in the system managers' lists: the first system manager
     * (address 1) is online at 0, as AK2SMDevice.isOnline reads it, the others at 3, as the lists do.
     */
    private int systemManagerOnline(Device device)
    {
        return helper.deviceIdToDalAK2DeviceId(device.getDeviceId()).getDeviceAddress() == 1 ? 0 : LISTED_ONLINE;
    }

    /**
     * The online and alarm status of the system managers of a network, in one block.
     */
    private void alarmListResponse(AK2OfflineMessageRequest request, int network) throws IOException, InterruptedException
    {
        AK2OfflineMessageResponse response = new AK2OfflineMessageResponse(GENERAL_PURPOSE_MSG_RESPONSE_ID, request, AK2MessageResponse.AK2MessageResponseType.Data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(bos);
        out.writeByte(GET_ALARM_LIST_RESPONSE_COMMAND);
        out.writeShort(0); // block number
        out.writeByte(LAST_BLOCK);
        for (Device device : getDevices(network))
        {
            helper.deviceIdToDalAK2DeviceId(device.getDeviceId()).writeData(out);
            out.writeByte(systemManagerOnline(device));
            out.writeShort(0); // alarm status
        }
        response.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(response);
    }

    /**
     * The sections whose name the request gives (racGetSectionListByNWNumber): from the start key
     * (device id in the high word, section in the low word) on, at most the number asked for, in one
     * block. A device of the model is one section, section 1, listed when its name begins with the
     * name asked for; the tool's first key lists from the first device, id 0 too.
     */
    private void sectionListResponse(AK2OfflineMessageRequest request) throws IOException, InterruptedException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.getBodyDataAsBytes()));
        in.skipBytes(4); // application header
        // Masked to unsigned, so a start key from 0x80000000 on compares as a positive number.
        long startKey = in.readInt() & 0xFFFFFFFFL;
        int count = in.readUnsignedShort();
        StringBuilder name = new StringBuilder();
        // The name is single bytes up to a zero byte or the end of the body; each byte becomes the
        // char of the same value.
        for (int b = in.read(); b > 0; b = in.read())
        {
            name.append((char) b);
        }

        AK2OfflineMessageResponse response = new AK2OfflineMessageResponse(GENERAL_PURPOSE_MSG_RESPONSE_ID, request, AK2MessageResponse.AK2MessageResponseType.Data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(bos);
        out.writeByte(SECTION_LIST_COMMAND);
        out.writeShort(0); // block number
        out.writeByte(LAST_BLOCK);
        for (Device device : getDevices(-1))
        {
            // A device's key is its id in the high word and section 1 in the low word: device 2 is
            // 0x00020001, so start key 0x00020001 lists device 2 and the ones after it. Devices
            // come in ascending id order, so a count of 2 yields the two lowest matching keys. A
            // count of 0 yields an empty list, and an empty name matches every device.
            if (count > 0 && (((long) device.getDeviceId() << 16 | 1) >= startKey || startKey == FIRST_SECTION_KEY)
                && device.getDeviceName().startsWith(name.toString()))
            {
                out.writeShort(device.getDeviceId());
                out.writeShort(1); // section
                count--;
            }
        }
        response.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(response);
    }

    /**
     * The time stamps of the network table: the device list and the alarms last changed when the
     * backup file was written (a model without alarms); the network is not being scanned.
     */
    private void timeStampResponse(AK2OfflineMessageRequest request, Device device) throws IOException, InterruptedException
    {
        AK2OfflineMessageResponse response = new AK2OfflineMessageResponse(GENERAL_PURPOSE_MSG_RESPONSE_ID, request, AK2MessageResponse.AK2MessageResponseType.Data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ExtendedDataOutputStream out = new ExtendedDataOutputStream(bos);
        out.writeByte(GET_TABLE_INFO_RESPONSE_COMMAND);
        out.writeShort(0); // version
        out.writeByte(LAST_BLOCK);
        // Both stamps are the backup file's modification time in seconds, so the tool sees the
        // device list and the alarms as changed at the same moment.
        long changed = device.getBackupFile().lastModified() / 1000;
        out.writeUnsignedInt(changed); // device list
        out.writeByte(0); // time zone
        out.writeByte(0); // daylight saving
        out.writeShort(0); // scan status
        out.writeUnsignedInt(changed); // alarms
        out.writeByte(0);
        out.writeByte(0);
        response.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(response);
    }

    /**
     * The devices of the model by id, of one network or, for -1, of all. The current device is
     * also kept under key 0; this lists each device once.
     */
    private Collection<Device> getDevices(int network)
    {
        // Keyed by device id, the TreeMap drops the second entry of the current device and returns
        // the devices in ascending id order.
        TreeMap<Integer, Device> devices = new TreeMap<Integer, Device>();
        for (Enumeration<Integer> keys = databaseServer.getDeviceKeys(); keys.hasMoreElements();)
        {
            Device device = databaseServer.getDevice(keys.nextElement());
            if (network == -1 || helper.deviceIdToDalAK2DeviceId(device.getDeviceId()).getNetworkAddress() == network)
            {
                devices.put(device.getDeviceId(), device);
            }
        }
        return devices.values();
    }

    /**
     * The 32 hex digits of the identification (without the system CRC) that
     * DnDeviceInfoExt.convert2ProductCode and AK2Device read.
     */
    private String getProductCode(Device device)
    {
        // Widths of 2, 4 and 4 digits, then eleven fields of 2: 2 + 4 + 4 + 22 = 32 digits. %02X
        // and %04X only pad, so a value wider than its field lengthens the code and shifts every
        // later digit.
        return String.format("%02X%04X%04X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X",
                device.getOrderNo4char(), device.getOrderNoLast4(), device.getSerialNo(), device.getProductVer(),
                device.getPlaceOfMan(), device.getWeekOfMan(), device.getYearOfMan(), device.getSwVer1(),
                device.getSwVer2(), device.getHwVer(), device.getTestVer(), device.getFuture1(),
                device.getFuture2(), device.getFuture3());
    }

    private void sendNack(AK2OfflineMessageRequest request) throws InterruptedException
    {
        offlineCommunicationManager.sendAK2Response(new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, request, AK2MessageResponse.AK2MessageResponseType.Nack));
    }
}
