/*
 * Reads the current values of variables from their devices, sending one request per distinct
 * device. Each returned value is stored into the matching variable with setLoadedValue. The
 * listener gets a single DatabaseResponseEvent: success after every device's expected replies have
 * arrived, or the first failure, whether a send error, a timeout or an invalid-data reply.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.ak2Types.variables.DalAK2VariableBase;
import obronex.ak2.dataAccessLayer.databaseAccess.AK2Database;
import obronex.ak2.dataAccessLayer.databaseAccess.ReadVariableValuesEvent;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;

/**
 * Same pattern as MinMaxLimitValuesReader, whose locking of messageCount and listenerNotified
 * against replies on other threads it shares.
 */
class VariableValueReader {

	private Vector<AK2Variable> variables;
	private EventListener<DatabaseResponseEvent> listener;
	/**
	 * Replies still expected over all devices. With an empty variable list no device is found,
	 * nothing is sent, and the listener is never called.
	 */
	private int messageCount;
	private boolean listenerNotified;

	public VariableValueReader(Vector<AK2Variable> variables,
			EventListener<DatabaseResponseEvent> listener) {
		this.variables = variables;
		this.listener = listener;
	}

	/**
	 * The fields are not reset here, so each reader serves a single round. AK2DatabaseCommunicator
	 * creates a new one per call.
	 */
	public synchronized void read() {

		Vector<AK2Device> differentDevices = DatabaseHelper
				.getDifferentDevices(variables);
		for (AK2Device dstDevice : differentDevices) {
			new SingleDeviceVariableValueReader(dstDevice, variables);
		}
	}

	/**
	 * Per-device sender and reply handler. It keeps dstDevice to resolve the component and
	 * variable ids in replies.
	 */
	private class SingleDeviceVariableValueReader implements
			EventListener<ReadVariableValuesEvent> {

		private AK2Device dstDevice;

		public SingleDeviceVariableValueReader(AK2Device dstDevice,
				Vector<AK2Variable> variables) {
			try {
				this.dstDevice = dstDevice;
				Vector<DalAK2VariableBase> dalVariables = new Vector<DalAK2VariableBase>();
				// Only the variables on this device are sent, as its replies are looked up on it.
				for (AK2Variable variable : variables) {
					if (!variable.getComponent().getDevice().equals(dstDevice))
						continue;
					dalVariables.add(variable.getDalAK2Variable());
				}
				// The request is addressed by the destination's network address and device
				// address.
				DalAK2DeviceId dalDeviceId = new DalAK2DeviceId(dstDevice
						.getNetwork().getNetworkAddr().getValue(),
						dstDevice.getDeviceAddr().getValue());
				AK2Database ak2Database = new AK2Database(
						dstDevice.getCommunicationManager());
				// The returned number is how many successful replies must arrive from this device
				// before the total can reach zero.
				messageCount += ak2Database.readVariableValues(dalDeviceId,
						dalVariables, this);
			} catch (IOException e) {
				// Sets listenerNotified, so a later reply does not call the listener again.
				if (!listenerNotified && listener != null) {
					DatabaseResponseEvent responseEvent = new DatabaseResponseEvent(
							AK2DatabaseCommunicator.getInstance());
					responseEvent.setCommunicationErrorMessage(
							"Failed to send the message", e.getMessage());
					listener.handleEvent(responseEvent);
				}
				listenerNotified = true;
			}
		}

		@Override
		public void handleEvent(ReadVariableValuesEvent event) {
			// A reply can come on another thread before the request's messages are counted: it
			// waits for the count on the reader's lock, as in MinMaxLimitValuesReader.
			synchronized (VariableValueReader.this) {
				handle(event);
			}
		}

		/**
		 * Runs with the reader's lock held by handleEvent.
		 */
		private void handle(ReadVariableValuesEvent event) {
			// A timeout or invalid data is reported once and blocks further listener calls. Values
			// in later successful replies from other devices are still stored.
			switch (event.getResponseState()) {
			case TIMED_OUT:
			case INVALID_DATA:
				if (!listenerNotified) {
					DatabaseResponseEvent responseEvent = new DatabaseResponseEvent(
							AK2DatabaseCommunicator.getInstance(), event);
					if (listener != null) {
						listener.handleEvent(responseEvent);
					}
					listenerNotified = true;
				}
				break;
			case SUCCEDED: {
				AK2Component component;
				AK2ComponentId componentId;
				// Each returned value is found by its component id and variable id on this device
				// and stored into that variable.
				for (DalAK2VariableBase dalVariable : event.getVariables()) {
					componentId = new AK2ComponentId(dalVariable
							.getComponentId().getValue());
					component = dstDevice.getComponent(componentId);
					AK2VariableId variableId = new AK2VariableId(dalVariable
							.getVariableId().getValue());
					AK2Variable variable = component.getVariable(variableId);
					variable.setLoadedValue(dalVariable);
				}
				messageCount--;
				// For example, two devices with one reply each give a count of 2. The first
				// success leaves 1, and the second reaches 0 and reports success, built from that
				// reply.
				if (messageCount == 0 && !listenerNotified) {
					DatabaseResponseEvent responseEvent = new DatabaseResponseEvent(
							AK2DatabaseCommunicator.getInstance(), event);
					if (listener != null) {
						listener.handleEvent(responseEvent);
					}
					listenerNotified = true;
				}
			}
				break;
			default:
				break;
			}
		}
	}
}
