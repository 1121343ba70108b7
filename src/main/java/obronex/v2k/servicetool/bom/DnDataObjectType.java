/*
 * Contract for a typed device value: read it as text in a chosen unit, raw, table or double form;
 * set it with range checks; hold min and max limits; and report type, storage type and validity.
 * It is Serializable, so it can be written out inside a serialised decorator.
 */
package obronex.v2k.servicetool.bom;

import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;

import java.io.Serializable;
import java.text.ParseException;

public interface DnDataObjectType extends DnStorageTypeConst, Serializable {
    String getValue(int unit);

    String getRawValue();

    String getTableValue(int unit);

    String getStringEncodedTableValue(int unit);

    double getDoubleValue(int unit);

    /**
     * Throws when the value is above the max limit, below the min limit, or cannot be parsed.
     */
    void setValue(String value, int unit) throws ValueAboveMaxException, ValueBelowMinException, ParseException;

    void setRawValue(String value);

    void setMinAttribute(DnDataObjectType min);

    DnDataObjectType getMinAttribute();

    void setMaxAttribute(DnDataObjectType max);

    DnDataObjectType getMaxAttribute();

    /**
     * @param unit
     *            return a unit suted to the user
     */
    String getUnitAsShortString(int unit);

    String getUnitAsLongString(int unit);

    int getType();

    int getStorageType();

    boolean isValid();

    Object getObjectValue();

}
