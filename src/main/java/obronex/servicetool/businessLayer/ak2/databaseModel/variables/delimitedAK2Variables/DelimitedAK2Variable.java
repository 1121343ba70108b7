/*
 * Base for AK2 variables whose number is bounded by a minimum and maximum. Subclasses supply the
 * loaded value, the pending value and the limits. This class derives the sync state and text form
 * from them.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables;

import obronex.ak2.dataAccessLayer.ak2Types.Attributes.DalAK2Attribute;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;

public abstract class DelimitedAK2Variable extends AK2Variable {

	protected DelimitedAK2Variable(AK2VariableId id, String name, AK2DataType ak2DataType, boolean isBackup) {
		super(id, name, ak2DataType, isBackup);
	}

	public abstract Number getValue();
	public abstract Number getMinValue();
	public abstract Number getMaxValue();
	
	abstract Number getNewValue();
	
	@Override
	public boolean inSynqWithDevice() {
		// Until a load sets valueInitialized this is false, even when both copies still hold their
		// starting 0; afterwards it needs the two to be equal.
		return (getValue().equals(getNewValue()) && valueInitialized);
	}

	@Override
	public String toString() {
		// Shows the loaded value, not any pending one set locally.
		return getValue().toString();
	}

	public abstract void setLoadedMinLimitValue(DalAK2Attribute dalAttribute);

	public abstract DalAK2Attribute getDalAK2MinLimitValue();

	public abstract void setLoadedMaxLimitValue(DalAK2Attribute dalAttribute);

	public abstract DalAK2Attribute getDalAK2MaxLimitValue();

}
