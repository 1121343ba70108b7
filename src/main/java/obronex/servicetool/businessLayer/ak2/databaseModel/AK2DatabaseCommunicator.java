/*
 * Static entry points that start asynchronous reads and writes of AK2 variable values and limit
 * values. Each call builds a one-shot reader or writer. That object sends one request per device
 * and reports once to the listener through a DatabaseResponseEvent. The methods share no state.
 * The instance from getInstance serves only as the sender named in those events. Single-variable
 * methods wrap the variable in a one-element Vector and delegate to the batch form.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Variable;
import obronex.util.event.EventListener;

import java.util.Vector;

public class AK2DatabaseCommunicator {
	/**
	 * Created lazily on first use and used only as the sender of response events.
	 */
	static private AK2DatabaseCommunicator instance = null;

	static public AK2DatabaseCommunicator getInstance() {
		if (instance == null)
			instance = new AK2DatabaseCommunicator();
		return instance;
	}

	static public void readVariable(AK2Variable variable,
			EventListener<DatabaseResponseEvent> listener) {
		Vector<AK2Variable> variables = new Vector<AK2Variable>();
		variables.add(variable);
		readVariables(variables, listener);
	}

	static public void readVariables(AK2Component component,
			EventListener<DatabaseResponseEvent> listener) {
		// Reads every variable returned by the component's getAllVariables in one batch.
		new VariableValueReader(component.getAllVariables(), listener).read();
	}

	static public void readVariables(Vector<AK2Variable> variables,
			EventListener<DatabaseResponseEvent> listener) {
		new VariableValueReader(variables, listener).read();
	}

	static public void writeVariableValue(AK2Variable variable,
			EventListener<DatabaseResponseEvent> listener) {
		Vector<AK2Variable> variables = new Vector<AK2Variable>();
		variables.add(variable);
		writeVariableValues(variables, listener);
	}

	static public void readMinMaxLimitValue(Vector<DelimitedAK2Variable> variables,
			final EventListener<DatabaseResponseEvent> listener)
	{
		MinMaxLimitValuesReader minMaxLimitValuesReader = new MinMaxLimitValuesReader(variables, listener);
		// Results land on each variable's loaded max and min limits, and the listener hears once.
		minMaxLimitValuesReader.read();
	}

	static public void writeVariableValues(Vector<AK2Variable> variables,
			final EventListener<DatabaseResponseEvent> listener) {
		new VariableValueWriter(variables, listener).write();
	}

	static public void writeChangedVariableValues(
			AK2Component component,
			final EventListener<DatabaseResponseEvent> listener) {
		// Writes only the component's changed variables, then the writer reads them back to check
		// them.
		writeVariableValues(component.getChangedVariables(), listener);
	}

}
