/*
 * Callback through which a DnProtocol delivers each DnProtocolEvent.
 */
package obronex.v2k.servicetool.com;

import java.util.EventListener;

public interface DnProtocolEventListener extends EventListener {

	void protocolEvent(DnProtocolEvent event);

}
