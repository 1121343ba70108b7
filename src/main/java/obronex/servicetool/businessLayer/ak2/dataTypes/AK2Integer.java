package obronex.servicetool.businessLayer.ak2.dataTypes;

/*******************************************************
 * All integer data types in the AK2 protocol implement this interface
 *
 *******************************************************/
public interface AK2Integer {

    long getMinValue();
    long getMaxValue();
    long getValue();
    /**
     * Values outside getMinValue to getMaxValue throw and leave the stored value unchanged.
     */
    void setValue(long value) throws AK2DataTypeException;
}
