/*
 * Batches variables added within a short window into a single read. The first add into an empty
 * batch schedules a timer task for 100 milliseconds later, and later adds join that batch until
 * the task reads it. add and readVariables share the object's lock, so an add cannot interleave
 * with the hand-off.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.util.event.EventListener;

import java.util.TimerTask;
import java.util.Vector;

public class DelayedVariableReader {
	private Vector<AK2Variable> variables = new Vector<AK2Variable>();
	private EventListener<DatabaseResponseEvent> listener;

	public DelayedVariableReader(EventListener<DatabaseResponseEvent> listener) {
		this.listener = listener;
	}
	
	public synchronized void add(AK2Variable variable) {
		if (variables.isEmpty()) {
			SiteManager.getInstance().getTimer().schedule(new ReadVariablesNow(), 100);
		}
		variables.add(variable);
	}
	
	private class ReadVariablesNow extends TimerTask
	{
		@Override
		public void run() {
			readVariables();
		}
	}
	
	private synchronized void readVariables() {
		AK2DatabaseCommunicator.readVariables(variables, listener);
		// Emptying the batch makes the next add schedule a fresh task.
		variables.clear();
	}
}
