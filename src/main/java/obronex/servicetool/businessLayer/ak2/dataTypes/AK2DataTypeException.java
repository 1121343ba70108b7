/*
 * Checked exception for AK2 values out of range or too long.
 */
package obronex.servicetool.businessLayer.ak2.dataTypes;

public class AK2DataTypeException extends Exception {

    public AK2DataTypeException(String message) {
        super(message);
    }
}
