package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2UnsignedShort;

/**
 * One probe slot of a log group: the component id and variable id of the logged parameter. A
 * component id of 0 marks an empty slot.
 */
public class AK2LogProbe {
	/**
	 * hasLogProbes tests only componentId, so a slot whose component id is 0 counts as empty
	 * whatever its variable id holds.
	 */
	private DelimitedAK2UnsignedShort componentId;
	private DelimitedAK2UnsignedShort variableId;

	public AK2LogProbe(DelimitedAK2UnsignedShort componentId, DelimitedAK2UnsignedShort variableId) {
		this.componentId = componentId;
		this.variableId = variableId;
	}

	public DelimitedAK2UnsignedShort getComponentId() {
		return componentId;
	}

	public DelimitedAK2UnsignedShort getVariableId() {
		return variableId;
	}

	/**
	 * Sets both ids to 0 (pending until written).
	 */
	public void clear() {
		componentId.setValue(new UnsignedShort(0));
		variableId.setValue(new UnsignedShort(0));
	}
}
