/*
 * Holds a string of at most 20 UTF-16 units as counted by length(); a 21-unit value throws
 * AK2DataTypeException and keeps the previous one, and null throws NullPointerException.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2String20 implements AK2String {

    public static final int MAX_LENGTH = 20;
    private String value;

    public AK2String20(String value) throws AK2DataTypeException {
        this.setValue(value);
    }

    public int getMaxLength() {return MAX_LENGTH; }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) throws AK2DataTypeException {
        if (MAX_LENGTH < value.length()) {
            throw new AK2DataTypeException("String \"" + value + "\" is too long for " + this.getClass().getName());
        }
        this.value = value;
    }
}
