package obronex.ak2.dataAccessLayer.ak2Types.Attributes;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.StorageType;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.lang.UnsignedInteger;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The variable attribute UINT32.
 * 
 * 
 */
public class DalAK2AttributeUInt32
                                                                  extends
                                                                  DalAK2Attribute
{
    // Member variables
    private UnsignedInteger value;

    /**
     * Creates an empty instance of DalUINT32Attribute.
     */
    DalAK2AttributeUInt32()
    {
        // nothing
    }

    /**
     * Creates a new instance of DalAttributeUINT32.
     * @param componentId the component the variable belongs to
     * @param variableId the variable the attribute belongs to
     * @param attributeId the id of the attribute
     * @param value the value of the attribute
     */
    public DalAK2AttributeUInt32(
                                 DalAK2ComponentId componentId,
                                 DalAK2VariableId variableId,
                                 DalAK2AttributeId attributeId,
                                 UnsignedInteger value)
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
    public UnsignedInteger getValue()
    {
        return value;
    }

    /**
     * @inheritDoc
     */
    @Override
    public StorageType getStorageType()
    {
        return StorageType.UINT32;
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

        // Writes the unsigned 32-bit value through the wrapper, 4 bytes as getSize() states.
        edos.writeUnsignedInt(value);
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
        // The wrapper is made for each call and reads from in, which it consumes.
        ExtendedDataInputStream edis = new ExtendedDataInputStream(in);
        // Wire 0xFFFFFFFF is read as 4294967295, not -1.
        value = edis.readUnsignedInt();
    }

    /**
     * The size of this attribute in bytes.
     * 
     * @return The size of this attribute in bytes.
     */
    @Override
    public int getSize()
    {
        // Always 4 bytes, which matches the unsigned int on the wire.
        return Integer.SIZE / Byte.SIZE;
    }
}
