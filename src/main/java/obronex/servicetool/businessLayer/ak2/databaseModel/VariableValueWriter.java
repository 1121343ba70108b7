/*
 * Writes variable values to their devices and then checks them by reading them back. write sends
 * one request per distinct device and counts the expected replies. When every write has succeeded,
 * readVariables registers a loaded-event handler on each variable and reads them all. That handler
 * collects the variables still out of sync with the device after loading. The listener gets one
 * event through notifyListener: the first write failure, or the read-back's outcome, which becomes
 * invalid data if any variable failed the check.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.databaseAccess.AK2Database;
import obronex.ak2.dataAccessLayer.databaseAccess.WriteVariableValuesEvent;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableLoadedEvent;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;

class VariableValueWriter {

	private Vector<AK2Variable> variables;
	private int messageCount;
	private boolean listenerNotified;
	private EventListener<DatabaseResponseEvent> listener;
	/**
	 * Variables whose read-back left them out of sync with the device. loadedEventListener fills
	 * it, and it is cleared before each read-back.
	 */
	private Vector<AK2Variable> changedVariables;
	/**
	 * The same handler instance added in readVariables is removed again in notifyListener.
	 */
	private EventListener<AK2VariableLoadedEvent> loadedEventListener;

	public VariableValueWriter(Vector<AK2Variable> variables,
			final EventListener<DatabaseResponseEvent> listener) {
		this.variables = variables;
		this.listener = listener;
		changedVariables = new Vector<AK2Variable>();
		loadedEventListener = new EventListener<AK2VariableLoadedEvent>() {

			@Override
			public void handleEvent(AK2VariableLoadedEvent event) {
				if (!event.getSender().inSynqWithDevice())
					changedVariables.add(event.getSender());
			}
		};
	}

	/**
	 * With an empty variable list no request is sent, no read-back starts and the listener is
	 * never called.
	 */
	public synchronized void write() {
		Vector<AK2Device> differentDevices = DatabaseHelper
				.getDifferentDevices(variables);
		for (AK2Device dstDevice : differentDevices) {
			new SingleDeviceVariableValueWriter(dstDevice, variables);
		}
	}

	private class SingleDeviceVariableValueWriter implements
			EventListener<WriteVariableValuesEvent> {

		public SingleDeviceVariableValueWriter(AK2Device dstDevice,
				Vector<AK2Variable> variables) {
			try {
				Vector<DalAK2VariableBase> dalVariables = new Vector<DalAK2VariableBase>();
				for (AK2Variable variable : variables) {
					if (!variable.getComponent().getDevice().equals(dstDevice))
						continue;
					dalVariables.add(variable.getDalAK2Variable());
				}
				DalAK2DeviceId dalDeviceId = new DalAK2DeviceId(dstDevice
						.getNetwork().getNetworkAddr().getValue(),
						dstDevice.getDeviceAddr().getValue());
				AK2Database ak2Database = new AK2Database(
						dstDevice.getCommunicationManager());
				// The count grows by this device's expected replies. Reaching zero later triggers
				// the read-back.
				messageCount += ak2Database.writeVariableValues(dalDeviceId,
						dalVariables, this);
			} catch (IOException e) {
				// A send failure is reported at once. Requests already sent to other devices keep
				// running, but notifyListener ignores their outcome.
				DatabaseResponseEvent responseEvent = new DatabaseResponseEvent(
						AK2DatabaseCommunicator.getInstance());
				responseEvent.setCommunicationErrorMessage(
						"Failed to send the message", e.getMessage());
				notifyListener(responseEvent);
			}
		}

		@Override
		public void handleEvent(WriteVariableValuesEvent event) {
			// A reply can come on another thread before the request's messages are counted: it
			// waits for the count on the writer's lock, as in MinMaxLimitValuesReader.
			synchronized (VariableValueWriter.this) {
				handle(event);
			}
		}

		private void handle(WriteVariableValuesEvent event) {
			switch (event.getResponseState()) {
			// Failures go straight to the listener, which blocks any later event including the
			// read-back result.
			case TIMED_OUT:
			case INVALID_DATA:
				notifyListener(new DatabaseResponseEvent(
						AK2DatabaseCommunicator.getInstance(), event));
				break;
			case SUCCEDED: {
				messageCount--;
				// The read-back starts only after every device's writes have succeeded.
				if (messageCount == 0) {
					readVariables();
				}
			}
				break;
			default:
				break;
			}
		}
	}

	private void readVariables() {
		// Drops results of any earlier check before the handlers are attached.
		changedVariables.clear();
		for (AK2Variable variable : variables) {
			// Handlers are attached before the read starts, so every loaded value is checked.
			variable.addLoadedEventHandler(loadedEventListener);
		}
		AK2DatabaseCommunicator.readVariables(variables,
				new EventListener<DatabaseResponseEvent>() {

					@Override
					public void handleEvent(DatabaseResponseEvent event) {
						// A successful read becomes invalid data if any variable stayed out of
						// sync after loading. Other outcomes pass through unchanged.
						switch (event.getResponseState()) {
						case SUCCEEDED:
							if (!changedVariables.isEmpty()) {
								event.setInvalidDataMessage(
										"Invalid data",
										"Some parameters were not validated succesfuly (Used read validation)");
							}
							break;
						}
						notifyListener(event);
					}
				});
	}

	/**
	 * Detaches the loaded-event handler from every variable and then calls the listener, if one is
	 * set. Once listenerNotified is set, later calls do nothing.
	 */
	private void notifyListener(DatabaseResponseEvent event) {
		if (!listenerNotified) {
            for (AK2Variable variable : variables) {
                variable.removeLoadedEventHandler(loadedEventListener);
                listenerNotified = true;
            }
			if (listener != null) {
				listener.handleEvent(event);
			}
		}
	}
}
