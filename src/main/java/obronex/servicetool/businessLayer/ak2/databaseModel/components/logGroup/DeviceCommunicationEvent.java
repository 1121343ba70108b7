/*
 * Carries one DeviceCommunicationState outcome of starting or stopping a log group, with the
 * AK2LogGroupComponent itself as the sender.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

import obronex.util.event.Event;

/**
 * Reports the outcome of AK2LogGroupComponent.start to its listener.
 */
public class DeviceCommunicationEvent extends Event<AK2LogGroupComponent> {
	private DeviceCommunicationState responseState;

	/**
	 * Package-private, so only code in this package, such as AK2LogGroupComponent.report, creates
	 * these events.
	 */
	DeviceCommunicationEvent(AK2LogGroupComponent sender, DeviceCommunicationState responseState) {
		super(sender);
		this.responseState = responseState;
	}

	public DeviceCommunicationState getResponseState() {
		return responseState;
	}
}
