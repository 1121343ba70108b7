package obronex.v2k.servicetool.com;

import java.util.EventListener;

/**
 * DnSerialModem calls this on its own polling thread, not on the caller's.
 */
public interface DnComEventListener extends EventListener {

	/**
	 * Receives events raised by a DnCom.
	 */
	void comEvent(DnComEvent event);

}
