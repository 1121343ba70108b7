/*
 * Holds an 8-bit unsigned integer in an int, so values 0..255 stay non-negative. It converts the
 * value to text, to unit-converted display values, to a single stream byte and to Java
 * serialization. setNumber checks against getMinValue and getMaxValue, which read the min and max
 * attributes when they are DnDataObjectNumber objects and otherwise use 0 and 255. setRawValue and
 * setIValue store without any check.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

public class DnDataObjectUnsignedInteger8 extends AbstractDnDataObjectInteger {
    public static final short MIN_VALUE = 0;
    public static final short MAX_VALUE = 255;

    private int iValue;

    protected DnDataObjectUnsignedInteger8(int dataObjectType) {
        super(dataObjectType);
    }

    protected DnDataObjectUnsignedInteger8(int dataObjectType, int value) {
        super(dataObjectType);
        iValue = value;
    }

    @Override
    public String getValue(int unit) {
        // The converted value is rounded and then cast to int, so a converted 99.5 prints as
        // "100".
        int tempValue = (int) (Math.round(UnitConverter.encode(unit, iValue)));
        return Integer.toString(tempValue);
    }

    @Override
    public String getRawValue() {
        return Integer.toString(iValue);
    }

    @Override
    public String getTableValue(int unit) {
        int tempValue = (int) (Math.round(UnitConverter.encode(unit, iValue)));
        return Integer.toString(tempValue);
    }

    @Override
    public String getStringEncodedTableValue(int unit) {
        return UnitConverter.Stringencode(unit, iValue);
    }

    @Override
    public void setRawValue(String value) {
        // Accepts any int, such as 300 or -1; only streamOut narrows it to one byte.
        iValue = Integer.parseInt(value);
    }

    public int getIValue() {
        return iValue;
    }

    @Override
    public double getDoubleValue(int unit) {
        return UnitConverter.encode(unit, iValue);
    }

    public void setIValue(int iValue) {
        this.iValue = iValue;
    }

    @Override
    public void streamOut(DataOutputStream dout) throws IOException {
        // writeByte keeps only the low 8 bits, so 300 is written as 44 and -1 as a byte that
        // streamIn reads back as 255.
        dout.writeByte(iValue);
    }

    @Override
    public void streamIn(DataInputStream din) throws IOException {
        // readUnsignedByte returns 0..255, so the top byte value reads back as 255 rather than -1.
        iValue = din.readUnsignedByte();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(iValue);
    }

    /**
     * writeObject puts only iValue in the stream, as one int, so this must read exactly one int;
     * storageType is not in that stream and is set to STORAGE_TYPE_UINT8 here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        iValue = in.readInt();
        storageType = STORAGE_TYPE_UINT8;
    }

    @Override
    public Number getNumber() {
        return iValue;
    }

    @Override
    public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException {
        // The input is read as a long before checking, so for example 65536 stays 65536 and
        // fails the maximum check.
        long longValue = numberValue.longValue();

        // The short bound is widened for the comparison with the long input, so -1 fails against
        // the default minimum of 0.
        short minValue = getMinValue();
        if (longValue < minValue) {
            throw new ValueBelowMinException(MessageFormat.format("The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".", longValue, minValue));
        }

        short maxValue = getMaxValue();
        if (maxValue < longValue) {
            throw new ValueAboveMaxException(MessageFormat.format("The value \"{0}\" must be less than or equal to the max attribute \"{1}\".", longValue, maxValue));
        }

        // Both bounds are shorts, so any value that passed the checks fits an int and the cast is
        // exact.
        this.iValue = (int) longValue;
    }

   @Override
    public Integer getObjectValue() {
        return iValue;
    }

    @Override
    public Short getMinValue() {
        DnDataObjectType minAttribute = getMinAttribute();
        if (minAttribute != null) {
            if (minAttribute instanceof DnDataObjectNumber) {
                Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
                // shortValue keeps the low 16 bits, so an attribute of 70000 becomes a bound of
                // 4464; any attribute outside -32768..32767 changes the bound this way.
                return minNumber.shortValue();
            }
        }
        return MIN_VALUE;
    }

    @Override
    public Short getMaxValue() {
        DnDataObjectType maxAttribute = getMaxAttribute();
        if (maxAttribute != null) {
            if (maxAttribute instanceof DnDataObjectNumber) {
                Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
                // Same 16-bit narrowing as getMinValue; with no usable max attribute the bound is
                // 255.
                return maxNumber.shortValue();
            }
        }
        return MAX_VALUE;
    }
}
