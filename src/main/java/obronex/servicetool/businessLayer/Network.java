/*
 * Contract for a network that exposes a device and can be disposed.
 */
package obronex.servicetool.businessLayer;

public interface Network
{
	public Device getDevice();
	void dispose();
}
