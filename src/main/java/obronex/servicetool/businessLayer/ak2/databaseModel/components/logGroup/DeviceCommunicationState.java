package obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup;

/**
 * Outcome of starting or stopping a log group on the device.
 */
public enum DeviceCommunicationState {
	/**
	 * STATE_ERROR covers a start on a group that is not stopped and a state write answered with
	 * INVALID_DATA.
	 */
	SUCCEEDED, NO_LOG_PROBES, COMMUNICATION_ERROR, SAMPLERATE_ERROR, STATE_ERROR
}
