/*
 * Checked exception a DeviceFilter throws when it rejects a device.
 */
package obronex.v2k.servicetool.widgets.ControllerSelect;

public class DeviceFilterException extends Exception {
	public DeviceFilterException(String message) {
		super(message);
	}
}
