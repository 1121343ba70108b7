/*
 * Holds an INT32 device variable with min and max limits, and keeps the value last loaded from the
 * device apart from a pending value set locally. setValue changes only the pending value, which
 * getDalAK2Variable packs with the component and variable ids. setLoadedValue unpacks a
 * DalAK2VariableInt32, stores its value and raises the changed and loaded events. Limits are read
 * from INT32 attributes and built back into attributes tagged MIN_LIMIT and MAX_LIMIT.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables;

import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeId;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeInt32;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableInt32;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public class DelimitedAK2Integer extends DelimitedAK2Variable {

    /**
     * value is the last value read from the device and newValue the pending local one. All four
     * start at 0, so equals in setLoadedValue has a non-null receiver from the start.
     */
    private Integer value, newValue, maxLimit, minLimit;

    public DelimitedAK2Integer(AK2VariableId variableId, String variableName, boolean backup) {
        super(variableId, variableName, AK2DataType.INT32, backup);

        value = 0;
        newValue = 0;
        maxLimit = 0;
        minLimit = 0;
    }

    public Number getValue() {
        return value;
    }

    @Override
    public Number getMinValue() {
        return minLimit;
    }

    @Override
    public Number getMaxValue() {
        return maxLimit;
    }

    public Integer getIntValue(){
        return value;
    }

    /**
     * Package-private access to the pending value, which differs from getValue until a load brings
     * the device value back.
     */
    Number getNewValue() { return newValue; }

    Integer getNewIntValue(){ return newValue; }

    /**
     * Changes only the pending value; the loaded value, the initialized flag and the events stay
     * untouched.
     */
    public synchronized void setValue(Integer value){
        newValue = value;
    }

    /**
     * The cast throws ClassCastException for any type other than DalAK2VariableInt32.
     */
    public void setLoadedValue(DalAK2VariableBase dalVariable) {
        setLoadedValue(((DalAK2VariableInt32)dalVariable).getValue());
    }

    @Override
    public DalAK2VariableBase getDalAK2Variable() {
        // Sends the pending newValue, not the loaded value. A component must already be set,
        // because getComponent is dereferenced.
        return new DalAK2VariableInt32(
                new DalAK2ComponentId(getComponent().getComponentId().getValue()),
                new DalAK2VariableId(getVariableId().getValue()),
                newValue);
    }

    /**
     * Always raises loaded, and raises changed first only when the value differs. Listeners run
     * while this object's lock is held.
     */
    private synchronized void setLoadedValue(Integer value){
        Integer oldValue = this.value;
        this.value = value;

        valueInitialized = true;

        // Compares with equals rather than ==, so loading 1000 twice counts as unchanged even when
        // the two boxed Integers are distinct objects.
        if(!oldValue.equals(value)) {
            valueChanged();
        }
        valueLoaded();
    }

    /**
     * Stores the cast limit without comparing it to the value or to the other limit, and raises no
     * event.
     */
    public void setLoadedMinLimitValue(DalAK2Attribute dalAttribute){
        minLimit = ((DalAK2AttributeInt32)dalAttribute).getValue();
    }

    @Override
    public DalAK2Attribute getDalAK2MinLimitValue() {
        // Builds the MIN_LIMIT attribute from the stored limit and needs a set component, like
        // getDalAK2Variable.
        return new DalAK2AttributeInt32(
                new DalAK2ComponentId(getComponent().getComponentId().getValue()),
                new DalAK2VariableId(getVariableId().getValue()),
                DalAK2AttributeId.MIN_LIMIT,
                minLimit);
    }

    /**
     * Same rule as the min limit: cast and store only, with no check and no event.
     */
    public void setLoadedMaxLimitValue(DalAK2Attribute dalAttribute){
        maxLimit = ((DalAK2AttributeInt32)dalAttribute).getValue();
    }

    @Override
    public DalAK2Attribute getDalAK2MaxLimitValue() {
        return new DalAK2AttributeInt32(
                new DalAK2ComponentId(getComponent().getComponentId().getValue()),
                new DalAK2VariableId(getVariableId().getValue()),
                DalAK2AttributeId.MAX_LIMIT,
                maxLimit);
    }
}
