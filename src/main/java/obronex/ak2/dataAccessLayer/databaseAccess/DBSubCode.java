/*
 * Maps each database message sub code name to the number sent on the wire. getValue gives the
 * number for an outgoing request, and creatDBSubCode maps a received number back by scanning the
 * constants in declaration order.
 */
package obronex.ak2.dataAccessLayer.databaseAccess;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;

import java.io.IOException;
import java.text.MessageFormat;

enum DBSubCode
{
    MT_GET(0x0001),
    MT_PUT(0x0002),
    MT_RESP(0x0003),
    MT_RV(0x0004),
    MT_RESP_RV(0x0005),
    MT_WV(0x0006),
    MT_GET_ATTR(0x0007),
    MT_RESP_ATTR(0x0008),
    MT_PUT_ATTR(0x0009),
    MT_GET_FD(0x000A),
    MT_RESP_FD(0x000B),
    MT_GET_VI(0x000C),
    MT_RESP_VI(0x000D),
    MT_MYD_ID(0x000E),
    MT_DEV_DOWN(0x000F),
    MT_ACK(0x0010),
    MT_B_LOGIC_S(0x0016),
    MT_B_LOGIC_R(0x0017),
    MT_MUL_RV(0x002C),
    MT_RESP_MUL_RV(0x002D),
    MT_MUL_WV(0x002E),
    MT_MUL_RESP_WV(0x002F),
    MT_MUL_NEW_RESTORE_VALUE(0x0032),
    MT_MUL_NEW_RESP_RESTORE_VALUE(0x0033),
    MT_SET_AU(0x0046),
    MT_RESP_SET_AU(0x0047),
    MT_GET_AU_USERS(0x0048),
    MT_RESP_AU_USERS(0x0049),
    MT_FILE_DATA(0x0065),
    MT_FILE_REQUEST(0x0066),
    MT_FILE_ACK(0x0067),
    MT_FILE_ERR(0x0068),
    MT_RQ_PR(0x00AA),
    MT_RESP_PR(0x00AB);

    private int dbSubCodeValue;

    DBSubCode(int messageSubCodeValue)
    {
        dbSubCodeValue = messageSubCodeValue;
    }

    public int getValue()
    {
        return dbSubCodeValue;
    }

    public static DBSubCode creatDBSubCode(int subCode) throws IOException
    {
        for( DBSubCode dbSubCode : values() )
        {
            if (dbSubCode.dbSubCodeValue == subCode)
            {
                return dbSubCode;
            }
        }

        // A number that matches no constant, such as 0x0011, ends in an InvalidValueException that
        // shows it in decimal, here 17.
        throw new InvalidValueException(MessageFormat.format("The message sub code value is invalid:\nvalue = {0} ", Integer.toString(subCode)));
    }

}
