/*
 * Thread base for network workers; updateHMIVector does nothing here and is meant for subclasses
 * to receive HMI results.
 */
package obronex.servicetool.businessLayer.ak2;

public abstract class NetworkThread extends Thread {

	public NetworkThread(String name) {
		super(name);
	}

	public synchronized void updateHMIVector(HMIVaribles hmi_var) {

	}

}
