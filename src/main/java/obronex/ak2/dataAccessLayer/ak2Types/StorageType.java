package obronex.ak2.dataAccessLayer.ak2Types;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A variable type is specified by its storage format.
 * 
 */
public enum StorageType
{
    /**
     * INT8 - signed byte
     */
    INT8 (1),

    /**
     * UINT8 - unsigned byte
     */
    UINT8 (2),

    /**
     * INT16
     */
    INT16 (3),

    /**
     * UINT16
     */
    UINT16 (4),

    /**
     * INT32
     */
    INT32 (5),

    /**
     * UINT32
     */
    UINT32 (6),

    /**
     * REAL32
     */
    REAL32 (7),

    /**
     * BOOL
     */
    BOOL (8),

    /**
     * UCSTR16
     */
    UCSTR16 (9),

    /**
     * UCSTR32
     */
    UCSTR32 (10),

    /**
     * UCSTR20
     */
    UCSTR20 (11);

    // Member variables
    private int storageTypeValue;

    /**
     * Creates a new StorageType.
     * @param storageTypeValue The storage type value.
     */
    private StorageType(int storageTypeValue)
    {
        this.storageTypeValue = storageTypeValue;
    }

    /**
     * Writes the object to the output stream out using Big Endian order for multibyte quantities.
     * @param out the output stream used to write data.
     * @throws IOException IOException
     */
    public void writeData(DataOutputStream out) throws IOException
    {
        // The numeric code is written as a 2-byte big-endian value, never the ordinal. Reordering
        // the constants does not change the wire format, but changing a code does.
        out.writeShort(storageTypeValue);
    }

    /**
     * Reads the data from the data input stream and assigns them to the corresponding fields. 
     * The data is transmitted in Big Endian order. 
     * @param in the input stream used to read data
     * @throws IOException IOException
     */
    public static StorageType readData(DataInputStream in) throws IOException
    {
        StorageType result = null;

        int storageTypeValue = in.readUnsignedShort();
        // A linear scan is fine for eleven constants. The codes must stay unique, or the first
        // match wins.
        for (StorageType storageType : StorageType.values())
        {
            if (storageType.storageTypeValue == storageTypeValue)
            {
                result = storageType;
                break;
            }
        }
        if (result == null)
        {
            // An unknown code throws an unchecked InvalidValueException after the two bytes have
            // already been consumed from the stream.
            throw new InvalidValueException("The storage type value is out of range:\n"
                                            + "Value = " + storageTypeValue);
        }

        return result;
    }

    /**
     * The size in bytes.
     * 
     * @return The size in bytes.
     */
    public int getSize()
    {
        // This is the size of the type code on the wire (2 bytes), not the size of a value of this
        // storage type.
        return Short.SIZE / Byte.SIZE;
    }

    /**
     * The storage type value.
     * 
     * @return The storage type value.
     */
    public int getValue()
    {
        return storageTypeValue;
    }
}
