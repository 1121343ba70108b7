package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.lang.UnsignedByte;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The variable attribute UINT8.
 * 
 * 
 */
public class DalAK2AttributeUInt8
                                                                 extends
                                                                 DalAK2Attribute
{
    // Member variables
    private UnsignedByte value;

    /**
     * Creates an empty instance of DalUINT8Attribute.
     */
    DalAK2AttributeUInt8()
    {
        // nothing
    }

    /**
     * Creates a new instance of DalAttributeUINT8.
     * @param componentId the component the variable belongs to
     * @param variableId the variable the attribute belongs to
     * @param attributeId the id of the attribute
     * @param value the value of the attribute
     */
    public DalAK2AttributeUInt8(
                                DalAK2ComponentId componentId,
                                DalAK2VariableId variableId,
                                DalAK2AttributeId attributeId,
                                UnsignedByte value)
    {
        // The ids and the value are stored as given. A null value would surface when writeData
        // runs.
        super(componentId, variableId, attributeId);

        this.value = value;
    }

    /**
     * The value of this attribute.
     * 
     * @return the value of this attribute
     */
    public UnsignedByte getValue()
    {
        return value;
    }

    /**
     * @inheritDoc
     */
    @Override
    public StorageType getStorageType()
    {
        return StorageType.UINT8;
    }

    /**
     * Writes the object to the output stream out using Big Endian order for multibyte quantities.
     * @param out the output stream used to write data.
     * @throws IOException IOException
     */
    @Override
    public void writeData(DataOutputStream out) throws IOException
    {
        ExtendedDataOutputStream edos = new ExtendedDataOutputStream(out);

        // Writes a single byte holding 0..255 through the wrapper.
        edos.writeUnsignedByte(value);
    }

    /**
     * Reads the data from the data input stream and assigns them to the corresponding fields. 
     * The data is transmitted in Big Endian order. 
     * @param in the input stream used to read data
     * @throws IOException IOException
     */
    @Override
    public void readData(DataInputStream in) throws IOException
    {
        // readUnsignedByte gives 0..255, which fits in a short, so the cast loses nothing. Wire
        // 0xFF becomes 255.
        value = new UnsignedByte((short) in.readUnsignedByte());
    }

    /**
     * The size of this attribute in bytes.
     * 
     * @return The size of this attribute in bytes.
     */
    @Override
    public int getSize()
    {
        // Always 1 byte, which matches the single unsigned byte on the wire.
        return Byte.SIZE / Byte.SIZE;
    }
}
