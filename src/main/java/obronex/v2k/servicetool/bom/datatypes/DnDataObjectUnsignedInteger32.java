/*
 * Holds a 32-bit unsigned integer in a Java long, because an int cannot reach 4294967295. It
 * converts the value to text, to unit-converted display values, to a 4-byte binary stream and to
 * Java serialization. setNumber is the only setter that checks the value against getMinValue and
 * getMaxValue. Those bounds come from the min and max attributes when they are DnDataObjectNumber
 * objects, and otherwise from MIN_VALUE and MAX_VALUE. streamOut and streamIn both pass the value
 * through ByteOrder.swapInteger, so data written by one is read back by the other.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.TruncateUnsigned;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;

public class DnDataObjectUnsignedInteger32 extends AbstractDnDataObjectInteger {
    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 4294967295L;

    private long lValue;

    protected DnDataObjectUnsignedInteger32(int dataObjectType) {
        super(dataObjectType);
    }

    protected DnDataObjectUnsignedInteger32(int dataObjectType, long value) {
        super(dataObjectType);
        lValue = value;
    }

    @Override
    public String getValue(int unit) {
        // The unit-converted value is rounded to the nearest whole number before formatting, so a
        // converted 12.5 gives "13"; getTableValue does the same.
        long tempValue = Math.round(UnitConverter.encode(unit, lValue));
        return Long.toString(tempValue);
    }

    @Override
    public String getRawValue() {
        return Long.toString(lValue);
    }

    @Override
    public String getTableValue(int unit) {
        long tempValue = Math.round(UnitConverter.encode(unit, lValue));
        return Long.toString(tempValue);
    }

    @Override
    public String getStringEncodedTableValue(int unit) {
        return UnitConverter.Stringencode(unit, lValue);
    }

    @Override
    public void setRawValue(String value) {
        // Parses any long without a range check; a value outside 0..4294967295 is kept as is and
        // is only narrowed by TruncateUnsigned.truncateUnsignedInt when streamed out.
        lValue = Long.parseLong(value);
    }

    public long getLValue() {
        return lValue;
    }

    @Override
    public double getDoubleValue(int unit) {
        return UnitConverter.encode(unit, lValue);
    }

    public void setLValue(long lValue) {
        this.lValue = lValue;
    }

    @Override
    public void streamOut(DataOutputStream dout) throws IOException {
        dout.writeInt(ByteOrder.swapInteger(TruncateUnsigned.truncateUnsignedInt(lValue)));
    }

    @Override
    public void streamIn(DataInputStream din) throws IOException {
        lValue = ByteOrder.swapInteger(din.readInt());
        // readInt yields a signed int, so a stored value above 2147483647 arrives negative; adding
        // 2^32 restores it, for example -1 becomes 4294967295.
        if (lValue < 0)
            lValue = 0x100000000L + lValue;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeLong(lValue);
    }

    /**
     * writeObject puts only lValue in the stream, as one long, so this must read exactly one long;
     * storageType is not in that stream and is set to STORAGE_TYPE_UINT32 here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        lValue = in.readLong();
        storageType = STORAGE_TYPE_UINT32;
    }


    @Override
    public Number getNumber() {
        return lValue;
    }

    @Override
    public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException {
        // longValue drops any fraction, so 7.9 is checked and stored as 7; comparing as a long
        // means 4294967296 is rejected against the default maximum instead of wrapping.
        long longValue = numberValue.longValue();

        long minValue = getMinValue();
        if (longValue < minValue) {
            throw new ValueBelowMinException(MessageFormat.format("The value \"{0}\" must be larger than or equal to the min attribute \"{1}\".", longValue, minValue));
        }

        long maxValue = getMaxValue();
        if (maxValue < longValue) {
            throw new ValueAboveMaxException(MessageFormat.format("The value \"{0}\" must be less than or equal to the max attribute \"{1}\".", longValue, maxValue));
        }

        this.lValue = longValue;
    }

   @Override
    public Long getObjectValue() {
        return lValue;
    }

    @Override
    public Long getMinValue() {
        // A min attribute that is missing or not a DnDataObjectNumber falls back to MIN_VALUE of
        // 0; getMaxValue falls back to 4294967295 the same way.
        DnDataObjectType minAttribute = getMinAttribute();
        if (minAttribute != null) {
            if (minAttribute instanceof DnDataObjectNumber) {
                Number minNumber = ((DnDataObjectNumber) minAttribute).getNumber();
                return minNumber.longValue();
            }
        }
        return MIN_VALUE;
    }

    @Override
    public Long getMaxValue() {
        DnDataObjectType maxAttribute = getMaxAttribute();
        if (maxAttribute != null) {
            if (maxAttribute instanceof DnDataObjectNumber) {
                Number maxNumber = ((DnDataObjectNumber) maxAttribute).getNumber();
                return maxNumber.longValue();
            }
        }
        return MAX_VALUE;
    }
}
