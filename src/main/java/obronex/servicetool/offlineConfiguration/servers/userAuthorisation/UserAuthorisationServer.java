package obronex.servicetool.offlineConfiguration.servers.userAuthorisation;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.servicetool.offlineConfiguration.AK2MessageDispatcher;
import obronex.servicetool.offlineConfiguration.AK2MessageEvent;
import obronex.servicetool.offlineConfiguration.OfflineCommunicationManager;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageResponse;
import obronex.servicetool.offlineConfiguration.servers.Helper;
import obronex.servicetool.offlineConfiguration.servers.database.DatabaseServer;
import obronex.servicetool.offlineConfiguration.servers.database.Device;
import obronex.util.event.EventListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;
import java.util.logging.Logger;

/*
 * Offline mode - AK2 port 18   Offline server: user authorisation (user lists, insert, update and
 * delete of users, logon, logoff) and the device identification of the devices of the database model.
 */
public class UserAuthorisationServer implements EventListener<AK2MessageEvent>
{
    /** AK2 port of the authorisation server. */
    private final int USER_AUTHORISATION_SERVER_PORT = 18;

    // ak2 message sub header codes
    private final int REQUEST = 170;
    private final int RESPONSE = 171;

    // commands of the application header; the response command is the request command + 1
    private final int GET_USER_LIST = 1;
    private final int GET_ALL_USER_LIST = 3;
    private final int INSERT_USER = 5;
    private final int UPDATE_USER = 7;
    private final int DELETE_USER = 9;
    private final int AUTHORIZE = 11;
    private final int GET_USERS_LOGGED_IN = 13;
    private final int LOGOUT_USER = 15;
    private final int GET_DEVICE_ID = 254;

    private final short DEFAULT_USER_ID = 999;

    private final int LAST_BLOCK = 1;
    private final int LOGOUT_OK = 0;
    private final int LOGOUT_FAILED = 1;

    // status codes of insert, update and delete, as DnCommandUserInsert/Update/Delete read them
    private final int USER_OK = 0;
    private final int INSERT_NAME_OCCUPIED = 1;
    private final int INSERT_ID_OCCUPIED = 3;
    private final int INSERT_FAILED = 5;
    private final int UPDATE_INVALID_USER = 1;
    private final int UPDATE_USER_NOT_FOUND = 2;
    private final int DELETE_USER_NOT_FOUND = 1;

    private Logger logger;
    private OfflineCommunicationManager offlineCommunicationManager;
    private DatabaseServer databaseServer;
    private Helper helper;

    /**
     * The users of the offline site. A backup file holds no users, so the site has the controller's
     * supervisor (id 3, "SUPV", passcode 123, as LogOnDialog.LoginSUPV logs on) and its default user
     * (id 999, "DFLT", no passcode, as LogOnDialog.logonasdefaultUser logs on), both in the user's
     * language.
     */
    private Vector<User> users = new Vector<User>();

    /**
     * As in the network server, registration comes last, so the two starting users exist before
     * the first request is handled.
     */
    public UserAuthorisationServer(OfflineCommunicationManager offlineCommunicationManager,
                                   AK2MessageDispatcher ak2MessageDispatcher, DatabaseServer databaseServer,
                                   String userLanguage) throws UserException
    {
        logger = Logger.getLogger(getClass().getName());
        this.offlineCommunicationManager = offlineCommunicationManager;
        this.databaseServer = databaseServer;
        helper = new Helper();

        users.add(createUser((short) 3, "SUPV", "123", User.SUPERVISOR_PROFILE,
                User.SUPERVISOR_USER_READ_PROFILE, User.SUPERVISOR_USER_WRITE_PROFILE, userLanguage));
        users.add(createUser(DEFAULT_USER_ID, "DFLT", "", User.DEFAULT_USER_PROFILE,
                User.DEFAULT_USER_READ_PROFILE, User.DEFAULT_USER_WRITE_PROFILE, userLanguage));

        ak2MessageDispatcher.register(USER_AUTHORISATION_SERVER_PORT, this);
    }

    /**
     * The passcode and the language are the strings' bytes in the platform default charset. A user
     * is passcode protected only when the passcode is not empty, so DFLT is not. A UserException
     * from the User model passes on to the constructor.
     */
    private User createUser(short id, String name, String password, int profile, byte readLevel, byte writeLevel,
                            String language) throws UserException
    {
        User user = new User();
        user.setId(id);
        user.setUserName(name);
        user.setPassword(password.getBytes());
        user.setPasswordProtected(password.length() > 0);
        user.setReadLevel(readLevel);
        user.setWriteLevel(writeLevel);
        user.setUserProfile(profile);
        user.setUserLanguage(language.getBytes());
        user.setUserMeasurement(User.SI_MEASUREMENT);
        return user;
    }

    public void handleEvent(AK2MessageEvent event)
    {
        AK2MessageRequest ak2MessageRequest = event.getRequest();
        if (ak2MessageRequest instanceof AK2OfflineMessageRequest)
        {
            AK2OfflineMessageRequest request = (AK2OfflineMessageRequest) ak2MessageRequest;
            try
            {
                byte[] body = request.getBodyDataAsBytes();
                // Any other sub code, or an empty body, gives command -1 and so a Nack. The mask
                // reads the byte unsigned; without it GET_DEVICE_ID, byte 0xFE, would read as -2
                // and never match.
                int command = (request.getMsgSubCode() == REQUEST && body.length > 0) ? body[0] & 0xFF : -1;
                // The application header is command (1), block number (2) and last block flag (1).
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(body, 4, Math.max(body.length - 4, 0)));

                switch (command)
                {
                case GET_USER_LIST:
                case GET_USERS_LOGGED_IN:
                    userListResponse(request, command);
                    break;
                case GET_ALL_USER_LIST:
                    allUserListResponse(request);
                    break;
                case INSERT_USER:
                    insertUserResponse(request, in);
                    break;
                case UPDATE_USER:
                    updateUserResponse(request, in);
                    break;
                case DELETE_USER:
                    deleteUserResponse(request, in);
                    break;
                case AUTHORIZE:
                    authorizeResponse(request, in);
                    break;
                case LOGOUT_USER:
                    logoutResponse(request, in);
                    break;
                case GET_DEVICE_ID:
                    deviceIdResponse(request);
                    break;
                default:
                    logger.warning(MessageFormat.format("Unknown request :: MsgSubCode = {0} :: command = {1}",
                            request.getMsgSubCode(), command));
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
     * Ids and names of all users (GET_USER_LIST) or of the logged on users (GET_USERS_LOGGED_IN),
     * in one block.
     */
    private void userListResponse(AK2OfflineMessageRequest request, int command) throws IOException, InterruptedException
    {
        Vector<User> listed = new Vector<User>();
        for (User user : users)
        {
            if (command == GET_USER_LIST || user.isLoggedIn())
                listed.add(user);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream out = writeListHeader(bos, command, listed.size());
        for (User user : listed)
        {
            out.writeShort(user.getId());
            out.write(user.getUserNameAsBytes());
        }
        sendResponse(request, bos);
    }

    /**
     * The full records of all users, in one block.
     */
    private void allUserListResponse(AK2OfflineMessageRequest request) throws IOException, InterruptedException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream out = writeListHeader(bos, GET_ALL_USER_LIST, users.size());
        for (User user : users)
        {
            user.writeData(out);
        }
        sendResponse(request, bos);
    }

    private DataOutputStream writeListHeader(ByteArrayOutputStream bos, int command, int entries) throws IOException
    {
        DataOutputStream out = writeApplicationHeader(bos, command);
        // The entry count is one byte, so with more than 255 users only its low 8 bits go out.
        out.writeByte(entries);
        out.writeShort(0); // start index
        return out;
    }

    /**
     * Logon of the user with the requested id: id (2), name (UTF-16, zero terminated), passcode (9).
     * The user's record is returned, and the user counts as logged on when the passcode matches;
     * the tool compares the returned passcode with the typed one. An unknown id is not acknowledged.
     * A logon that names no user (id 0: in OPC mode nobody logs on, and the tool logs on its empty
     * user) is taken as one of the default user.
     */
    private void authorizeResponse(AK2OfflineMessageRequest request, DataInputStream in) throws IOException, InterruptedException
    {
        short id = in.readShort();
        // Id 0 is taken as the default user.
        User user = getUser(id == 0 ? DEFAULT_USER_ID : id);
        // readChar reads two bytes, high byte first; the loop stops at the zero char, and the name
        // is never compared.
        while (in.readChar() != 0) {
            // the name; the id identifies the user
        }
        byte[] password = new byte[User.PASSWORD_LENGTH];
        in.readFully(password);

        if (user == null)
        {
            sendNack(request);
            return;
        }
        // A wrong passcode leaves the logon state as it was; an earlier logon is not undone.
        if (Arrays.equals(password, user.getPassword()))
            user.setLoggedIn(true);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        user.writeData(writeApplicationHeader(bos, AUTHORIZE));
        sendResponse(request, bos);
    }

    /**
     * A new user record (as DnUser.streamOut writes it). Refused when its id or its name is taken,
     * or when a field is outside the span the User model allows.
     */
    private void insertUserResponse(AK2OfflineMessageRequest request, DataInputStream in) throws IOException, InterruptedException
    {
        int status;
        try
        {
            User user = readUser(in);
            // The id is checked first, so a record that clashes in both id and name reports
            // INSERT_ID_OCCUPIED.
            if (getUser(user.getId()) != null)
                status = INSERT_ID_OCCUPIED;
            else if (getUser(user.getUserName()) != null)
                status = INSERT_NAME_OCCUPIED;
            else
            {
                users.add(user);
                status = USER_OK;
            }
        } catch (UserException e) {
            logger.warning(e.getMessage());
            status = INSERT_FAILED;
        }
        sendStatusResponse(request, INSERT_USER, status);
    }

    /**
     * A changed user record, found by its id; the user stays logged on as before.
     */
    private void updateUserResponse(AK2OfflineMessageRequest request, DataInputStream in) throws IOException, InterruptedException
    {
        int status;
        try
        {
            User user = readUser(in);
            User old = getUser(user.getId());
            if (old == null)
                status = UPDATE_USER_NOT_FOUND;
            else
            {
                // The new record keeps the old one's logon state and its place in the list.
                user.setLoggedIn(old.isLoggedIn());
                users.set(users.indexOf(old), user);
                status = USER_OK;
            }
        } catch (UserException e) {
            logger.warning(e.getMessage());
            status = UPDATE_INVALID_USER;
        }
        sendStatusResponse(request, UPDATE_USER, status);
    }

    /**
     * Deletion of the user with the requested id: id (2), name (UTF-16, zero terminated).
     */
    private void deleteUserResponse(AK2OfflineMessageRequest request, DataInputStream in) throws IOException, InterruptedException
    {
        // The name after the id is not read. Any user can be deleted, the supervisor and the
        // default user too; once user 999 is gone, a logon with id 0 gets a Nack.
        User user = getUser(in.readShort());
        if (user != null)
            users.remove(user);
        sendStatusResponse(request, DELETE_USER, user != null ? USER_OK : DELETE_USER_NOT_FOUND);
    }

    /**
     * id (2), name (UTF-16, zero terminated), passcode (9), protected flag (1), read and write
     * level (1 each), profile (2), group (2), language (4) and unit (1).
     */
    private User readUser(DataInputStream in) throws IOException, UserException
    {
        User user = new User();
        user.setId(in.readShort());
        StringBuilder name = new StringBuilder();
        for (char c = in.readChar(); c != 0; c = in.readChar())
            name.append(c);
        user.setUserName(name.toString());
        byte[] password = new byte[User.PASSWORD_LENGTH];
        in.readFully(password);
        user.setPassword(password);
        // Only the value 1 marks the user as protected; any other value counts as unprotected.
        user.setPasswordProtected(in.readByte() == 1);
        user.setReadLevel(in.readByte());
        user.setWriteLevel(in.readByte());
        user.setUserProfile(in.readShort());
        user.setUserGroup(in.readShort());
        byte[] language = new byte[User.LANGUAGE_LENGTH];
        in.readFully(language);
        user.setUserLanguage(language);
        user.setUserMeasurement(in.readByte());
        return user;
    }

    private void sendStatusResponse(AK2OfflineMessageRequest request, int command, int status) throws IOException, InterruptedException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        writeApplicationHeader(bos, command).writeShort(status);
        sendResponse(request, bos);
    }

    private void logoutResponse(AK2OfflineMessageRequest request, DataInputStream in) throws IOException, InterruptedException
    {
        // An unknown id is answered with LOGOUT_FAILED and the id echoed back, not with a Nack.
        short id = in.readShort();
        User user = getUser(id);
        if (user != null)
            user.setLoggedIn(false);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream out = writeApplicationHeader(bos, LOGOUT_USER);
        out.writeShort(id);
        out.writeByte(user != null ? LOGOUT_OK : LOGOUT_FAILED);
        sendResponse(request, bos);
    }

    /**
     * The 18 identification bytes of the addressed device, as DnDeviceIdentification.streamIn and
     * DeviceIDRequester read them.
     */
    private void deviceIdResponse(AK2OfflineMessageRequest request) throws IOException, InterruptedException
    {
        // This is the only command here that needs a device of the model; the user commands answer
        // for any addressed id.
        Device device = databaseServer.getDevice(helper.getDeviceIdFromRequest(request));
        if (device == null)
        {
            sendNack(request);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream out = writeApplicationHeader(bos, GET_DEVICE_ID);
        // High byte first: 1 + 2 + 2 bytes of order and serial number, eleven single bytes, then
        // the 2-byte CRC, 18 bytes in all. These are the fields of the network server's product
        // code plus the CRC.
        out.writeByte(device.getOrderNo4char());
        out.writeShort(device.getOrderNoLast4());
        out.writeShort(device.getSerialNo());
        out.writeByte(device.getProductVer());
        out.writeByte(device.getPlaceOfMan());
        out.writeByte(device.getWeekOfMan());
        out.writeByte(device.getYearOfMan());
        out.writeByte(device.getSwVer1());
        out.writeByte(device.getSwVer2());
        out.writeByte(device.getHwVer());
        out.writeByte(device.getTestVer());
        out.writeByte(device.getFuture1());
        out.writeByte(device.getFuture2());
        out.writeByte(device.getFuture3());
        out.writeShort(device.getSystemCRC());
        sendResponse(request, bos);
    }

    /**
     * Insert refuses a taken id and update keeps the id it found, so at most one user matches.
     */
    private User getUser(short id)
    {
        for (User user : users)
        {
            if (user.getId() == id)
                return user;
        }
        return null;
    }

    private User getUser(String name)
    {
        for (User user : users)
        {
            if (user.getUserName().equals(name))
                return user;
        }
        return null;
    }

    /**
     * Response command (request command + 1), block number 0 and the last block flag.
     */
    private DataOutputStream writeApplicationHeader(ByteArrayOutputStream bos, int command) throws IOException
    {
        DataOutputStream out = new DataOutputStream(bos);
        // writeByte keeps the low 8 bits; GET_DEVICE_ID 254 is answered with 255.
        out.writeByte(command + 1);
        out.writeShort(0);
        out.writeByte(LAST_BLOCK);
        return out;
    }

    private void sendResponse(AK2OfflineMessageRequest request, ByteArrayOutputStream bos) throws InterruptedException, IOException
    {
        AK2OfflineMessageResponse response = new AK2OfflineMessageResponse(RESPONSE, request, AK2MessageResponse.AK2MessageResponseType.Data);
        response.setBodyData(new DataInputStream(new ByteArrayInputStream(bos.toByteArray())));
        offlineCommunicationManager.sendAK2Response(response);
    }

    private void sendNack(AK2OfflineMessageRequest request) throws InterruptedException
    {
        offlineCommunicationManager.sendAK2Response(new AK2OfflineMessageResponse(AK2OfflineMessageResponse.NACK_MSG_SUBCODE, request, AK2MessageResponse.AK2MessageResponseType.Nack));
    }
}
