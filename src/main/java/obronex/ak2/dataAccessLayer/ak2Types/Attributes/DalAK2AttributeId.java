package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.InvalidValueException;
import obronex.lang.UnsignedShort;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The attribute id is a 16 bit unsigned int defining the attribute.
 * 
 */
public enum DalAK2AttributeId
{
    /**
     *  the variable storage type
     */
    TYPE (1),

    /**
     *  the variable flags
     */
    FLAGS (2),

    /**
     * index internal units
     */
    UNITS (3),

    /**
     * The lower limit of the variable value
     */
    MIN_LIMIT (4),

    /**
     *  The upper limit of the variable value
     */
    MAX_LIMIT (5),

    /**
     * The value of the variable
     */
    VALUE (6);

    // Member variables
    private UnsignedShort attributeId;

    /**
     * Creates a new AttributeId.
     * @param attributeId the attribute id value
     */
    private DalAK2AttributeId(int attributeId)
    {
        // Each constant holds its own fixed UnsignedShort code. This code is what goes on the
        // wire, not the ordinal.
        this.attributeId = new UnsignedShort(attributeId);
    }

    /**
     * The value of the attribute id field.
     * 
     * @return The value of the attribute id.
     */
    public UnsignedShort getValue()
    {
        return attributeId;
    }

    /**
     * Writes the object to the output stream out using Big Endian order for multibyte quantities.
     * @param out the output stream used to write data.
     * @throws IOException IOException
     */
    public void writeData(DataOutputStream out) throws IOException
    {
        ExtendedDataOutputStream eout = new ExtendedDataOutputStream(out);
        // Writes the 2-byte code, which is what readData reads back.
        eout.writeUnsignedShort(attributeId);
    }

    /**
     * Reads the data from the data input stream and assigns them to the corresponding fields. 
     * The data is transmitted in Big Endian order. 
     * @param in the input stream used to read data
     * @throws IOException IOException
     */
    public static DalAK2AttributeId readData(DataInputStream in) throws IOException
    {
        DalAK2AttributeId result = null;

        int attributeIdValue = in.readUnsignedShort();
        // Matches by the numeric value of the code. The codes must stay unique.
        for (DalAK2AttributeId attributeId : DalAK2AttributeId.values())
        {
            if (attributeId.attributeId.intValue() == attributeIdValue)
            {
                result = attributeId;
                break;
            }
        }
        if (result == null)
        {
            // An unknown id throws an unchecked InvalidValueException after two bytes have been
            // read.
            throw new InvalidValueException("The attribute id value is out of range:\n"
                                            + "Value = " + attributeIdValue);
        }

        return result;
    }

    /**
     * The size of the attribute id in bytes.
     * 
     * @return The size of the attribute id in bytes.
     */
    public int getSize()
    {
        // The id always takes 2 bytes on the wire.
        return Short.SIZE / Byte.SIZE;
    }
}
