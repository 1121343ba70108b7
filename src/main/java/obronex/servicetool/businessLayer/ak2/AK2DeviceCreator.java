/*
 * Builds an AK2Device for a device address from an order number. The order number drives both the
 * variable grouping and the component model, and the resulting components are then grouped. The
 * class has one static method and holds no state.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.AK2DatabaseModelBuilder;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariablesCreator;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroups;
import obronex.servicetool.businessLayer.helpers.VariableReference;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Static class that handles the device creation.
 */
public class AK2DeviceCreator {

	/**
	 * Order matters: the named variable references from the grouping creator feed component
	 * creation, and the groups can only be built from those finished components. Any exception
	 * from either step propagates to the caller.
	 */
	public static AK2Device createAK2Device(AK2DeviceAddr deviceAddr, String orderNumber) throws Exception {
		GroupedVariablesCreator groupedVariablesCreator = new GroupedVariablesCreator(orderNumber, false);
		Hashtable<VariableReference, String> namedVariableReferences = groupedVariablesCreator.getNamedVariableReferences();     
		Vector<AK2Component> components = new AK2DatabaseModelBuilder().createComponents(orderNumber, namedVariableReferences);
        VariableGroups variableGroups = groupedVariablesCreator.createVariableGroups(components);
		return new AK2Device(deviceAddr, components, variableGroups);
	}		
}
