package obronex.servicetool.businessLayer.ak2.dataTypes;

/*******************************************************
 * All string data types in the AK2 protocol implement this interface
 *
 *******************************************************/
public interface AK2String {
    int getMaxLength();
    String getValue();
    void setValue(String value) throws AK2DataTypeException;
}
