/*
 * Holds one unsigned 8-bit AK2 variable as two copies: the value last loaded from the device and a
 * pending value set locally. It also holds minimum and maximum limits read as attributes. Loaded
 * data arrives as DAL objects through setLoadedValue and the two limit setters. getDalAK2Variable
 * and the limit getters build DAL objects back, keyed by component and variable id. The base class
 * compares the two copies to decide whether the device is in sync.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables;

import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeId;
import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2AttributeUInt8;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2ComponentId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableUInt8;
import obronex.lang.UnsignedByte;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public class DelimitedAK2UnsignedByte extends DelimitedAK2Variable {

	/**
	 * Last value read from the device. It starts at 0, so a first load of 0 counts as no change
	 * and fires no valueChanged.
	 */
	private UnsignedByte value = new UnsignedByte(0);
	/**
	 * Pending value for the device. Only setValue changes it and a load leaves it alone, so after
	 * loading 7 while this is still 0 the variable stays out of sync until setValue(7).
	 */
	private UnsignedByte newValue = new UnsignedByte(0);
	
	private UnsignedByte maxLimit = new UnsignedByte(0);
	private UnsignedByte minLimit = new UnsignedByte(0);
	
	public DelimitedAK2UnsignedByte(AK2VariableId id, String name,	boolean isBackup) {
		super(id, name, AK2DataType.UINT8, isBackup);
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

	public UnsignedByte getUnsignedByteValue() {
		return value;
	}
	
	@Override
	Number getNewValue() {
		return newValue;
	}
	
	UnsignedByte getNewUnsignedByteValue() {
		return newValue;
	}
	
	public synchronized void setValue(UnsignedByte value) {
		this.newValue = value;
	}

	@Override
	public void setLoadedValue(DalAK2VariableBase dalAK2Variable) {
		// The cast requires a DalAK2VariableUInt8; any other DAL subtype throws ClassCastException
		// here.
		setLoadedValue(((DalAK2VariableUInt8)dalAK2Variable).getValue());
	}

	@Override
	public DalAK2VariableBase getDalAK2Variable() {
		// Packages the pending newValue, not the loaded value. getComponent() is dereferenced, so
		// the variable must be attached to a component before this is called.
		return new DalAK2VariableUInt8(new DalAK2ComponentId(getComponent().getComponentId().getValue()), new DalAK2VariableId(getVariableId().getValue()), newValue);
	}

	private synchronized void setLoadedValue(UnsignedByte value) {
		UnsignedByte previousValue = this.value;
		this.value = value;
		this.valueInitialized = true;
		
		// valueChanged fires only when the loaded value differs by equals, while valueLoaded below
		// fires on every load.
		if (previousValue.equals(value) == false) {
			valueChanged();
		}

		valueLoaded();
	}

	@Override
	public void setLoadedMinLimitValue(DalAK2Attribute dalAttribute) {
		// The limit is stored as given; nothing here checks it against value, newValue or the
		// other limit.
		this.minLimit = ((DalAK2AttributeUInt8)dalAttribute).getValue();
	}

	@Override
	public DalAK2Attribute getDalAK2MinLimitValue() {
		return new DalAK2AttributeUInt8(new DalAK2ComponentId(getComponent().getComponentId().getValue()), new DalAK2VariableId(getVariableId().getValue()), DalAK2AttributeId.MIN_LIMIT, minLimit);
	}

	@Override
	public void setLoadedMaxLimitValue(DalAK2Attribute dalAttribute) {
		this.maxLimit = ((DalAK2AttributeUInt8)dalAttribute).getValue();
	}

	@Override
	public DalAK2Attribute getDalAK2MaxLimitValue() {
		return new DalAK2AttributeUInt8(new DalAK2ComponentId(getComponent().getComponentId().getValue()), new DalAK2VariableId(getVariableId().getValue()), DalAK2AttributeId.MAX_LIMIT, maxLimit);
	}
	
}
