package obronex.ak2.dataAccessLayer.ak2Types;

import obronex.util.stream.Datalizable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds a device address of an AK-2 device in the network.
 * It consists of the network and device address.
 *
 */
public class DalAK2DeviceId implements Datalizable
{

    // Constants
    /**
     * Special device id consisting for the local controller.
     */
    public static final DalAK2DeviceId LocalDeviceId = new DalAK2DeviceId(0, 1);

    // Member variables
    private byte networkAddress;
    /**
     * Holds 0..1023, which is 10 bits. The network address takes the 6 bits above it in the packed
     * wire value.
     */
    private short deviceAddress;

    /**
     * Private constructor that sets the addresses without range checks.
     *
     * @param networkAddress the network address to set.
     * @param deviceAddress the device address to set.
     * @param notUsed unused argument that distinguishes this constructor.
     */
    @SuppressWarnings("unused")
    private DalAK2DeviceId(byte networkAddress, short deviceAddress, boolean notUsed)
    {
        // No range checks are made here, so out-of-range values can be stored.
        this.networkAddress = networkAddress;
        this.deviceAddress = deviceAddress;
    }

    /**
     * Creates a new empty DalAK2DeviceId.
     */
    public DalAK2DeviceId() { }

    /**
     * Creates a new DalDeviceId with specified values.
     *
     * @param networkAddress the network address to set.
     * @param deviceAddress the device address to set.
     * @throws InvalidValueException
     */
    public DalAK2DeviceId(int networkAddress, int deviceAddress)
            throws InvalidValueException
    {
        // The network address is set first. If it is out of range, the exception comes before the
        // device address is touched.
        setNetworkAddress(networkAddress);

        setDeviceAddress(deviceAddress);
    }

    /**
     * Returns the network address of the device.
     * The value is in the range of [0..63].
     * @return an integer with a boundary of [0..63].
     */
    public byte getNetworkAddress()
    {
        return networkAddress;
    }

    /**
    * Sets the network address of the device.
    *
    * @param networkAddress network address of the device.
    * @throws InvalidValueException
    */
    public void setNetworkAddress(int networkAddress)
            throws InvalidValueException
    {
        // The limit of 63 matches the 6 bits left above the 10-bit device field in one 16-bit
        // word.
        if (networkAddress >= 0 && networkAddress <= 63)
        {
            this.networkAddress = (byte) networkAddress;
        }
        else
        {
            throw new InvalidValueException("The network address is out of range.\nAddress = "
                                            + Integer.toString(networkAddress));
        }
    }

    /**
     * Returns the device address of the device.
     * The value is in the range of [0..1023].
     * @return an integer with a boundary of [0..1023].
     */
    public short getDeviceAddress()
    {
        return deviceAddress;
    }

    /**
    * Sets the device address of the device.
    *
    * @param deviceAddress device address of the device.
    * @throws InvalidValueException
    */
    public void setDeviceAddress(int deviceAddress)
            throws InvalidValueException
    {
        if (deviceAddress >= 0 && deviceAddress <= 1023)
        {
            this.deviceAddress = (short) deviceAddress;
        }
        else
        {
            throw new InvalidValueException("The device address is out of range."
                                            + "\nAddress = " + Integer.toString(deviceAddress));
        }
    }

    /**
     * Writes the object to the output stream out using Big Endian order for multibyte quantities.
     * @param out the output stream used to write data.
     * @throws IOException IOException
     */
    public void writeData(DataOutputStream out) throws IOException
    {
        // Packs the network address above the device address. For example, network 2 and device 5
        // gives 2*1024+5 = 2053 (0x0805).
        int tempShort = (networkAddress << 10);
        tempShort  += deviceAddress;
        // writeShort keeps only the low 16 bits. The range checks in the setters keep the value
        // within 0..65535.
        out.writeShort(tempShort);
    }

    /**
     * Reads the data from the data input stream and assigns them to the corresponding fields. 
     * The data is transmitted in Big Endian order. 
     * @param in the input stream used to read data
     * @throws IOException IOException
     */
    public void readData(DataInputStream in) throws IOException
    {
        int tempValue = in.readUnsignedShort();
        // The top 6 bits of an unsigned 16-bit value are 0..63, so this check always passes for
        // data read from the stream.
        setNetworkAddress(tempValue >> 10);
        // The mask 1023 keeps the low 10 bits. For example, 2053 & 1023 = 5.
        setDeviceAddress(tempValue & (1024 - 1));
    }

    public int getSize ()
    {
        return 2;
    }
}
