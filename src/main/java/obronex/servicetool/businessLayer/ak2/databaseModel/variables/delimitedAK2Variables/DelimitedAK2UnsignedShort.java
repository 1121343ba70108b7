/*
 * Models an unsigned 16-bit AK2 variable with a value loaded from the device, a pending value to
 * be written, and min and max limits. setLoadedValue and the limit setters take DAL objects, cast
 * them to their UInt16 types and store the contents. getDalAK2Variable and the limit getters
 * create fresh DAL objects carrying this variable's component and variable ids. The base class
 * reports sync only when the loaded and pending values match after a load.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables;

import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeId;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeUInt16;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUInt16;
import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public class DelimitedAK2UnsignedShort extends DelimitedAK2Variable {

	/**
	 * Device-side copy, starting at 0; reading 0 first therefore triggers valueLoaded but not
	 * valueChanged.
	 */
	private UnsignedShort value = new UnsignedShort(0);
	/**
	 * User-side copy, starting at 0. It is set only through setValue and never updated by a load.
	 */
	private UnsignedShort newValue = new UnsignedShort(0);
	
	private UnsignedShort maxLimit = new UnsignedShort(0);
	private UnsignedShort minLimit = new UnsignedShort(0);
	
	public DelimitedAK2UnsignedShort(AK2VariableId id, String name,	boolean isBackup) {
		super(id, name, AK2DataType.UINT16, isBackup);
	}

	@Override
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

	public UnsignedShort getUnsignedShortValue() {
		return value;
	}
	
	@Override
	Number getNewValue() {
		return newValue;
	}
	
	UnsignedShort getNewUnsignedShortValue() {
		return newValue;
	}
	
	/**
	 * Only the pending copy changes; value and the limits stay as loaded until the device is read
	 * again.
	 */
	public synchronized void setValue(UnsignedShort value) {
		this.newValue = value;
	}

	@Override
	public void setLoadedValue(DalAK2VariableBase dalAK2Variable) {
		// Requires a DalAK2VariableUInt16; the cast throws ClassCastException for other DAL
		// variable types.
		setLoadedValue(((DalAK2VariableUInt16)dalAK2Variable).getValue());
	}

	@Override
	public DalAK2VariableBase getDalAK2Variable() {
		// Sends the pending newValue; getComponent() is dereferenced, so the variable must already
		// belong to a component.
		return new DalAK2VariableUInt16(new DalAK2ComponentId(getComponent().getComponentId().getValue()), new DalAK2VariableId(getVariableId().getValue()), newValue);
	}

	private synchronized void setLoadedValue(UnsignedShort value) {
		UnsignedShort previousValue = this.value;
		this.value = value;
		// Setting the inherited flag here is what lets inSynqWithDevice return true, and it
		// happens before the listeners run.
		this.valueInitialized = true;
		
		if (previousValue.equals(value) == false) {
			valueChanged();
		}

		valueLoaded();
	}

	@Override
	public void setLoadedMinLimitValue(DalAK2Attribute dalAttribute) {
		this.minLimit = ((DalAK2AttributeUInt16)dalAttribute).getValue();
	}

	@Override
	public DalAK2Attribute getDalAK2MinLimitValue() {
		// The limit attribute is rebuilt on each call with the MIN_LIMIT id and the stored
		// minLimit.
		return new DalAK2AttributeUInt16(new DalAK2ComponentId(getComponent().getComponentId().getValue()), new DalAK2VariableId(getVariableId().getValue()), DalAK2AttributeId.MIN_LIMIT, minLimit);
	}

	@Override
	public void setLoadedMaxLimitValue(DalAK2Attribute dalAttribute) {
		this.maxLimit = ((DalAK2AttributeUInt16)dalAttribute).getValue();
	}

	@Override
	public DalAK2Attribute getDalAK2MaxLimitValue() {
		return new DalAK2AttributeUInt16(new DalAK2ComponentId(getComponent().getComponentId().getValue()), new DalAK2VariableId(getVariableId().getValue()), DalAK2AttributeId.MAX_LIMIT, maxLimit);
	}

}
