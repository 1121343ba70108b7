/*
 * Holds a modem connection state, starting at 0 and changed through the setter; streamIn consumes
 * nothing from the stream.
 */
package obronex.v2k.servicetool.bom.device;

import java.io.DataInputStream;
import java.io.IOException;

public class DnModemIdentification {

	int m_ConnectionState = 0;

	public int geConnectionState() {
		
		
		return m_ConnectionState;
	}
	
	public void seConnectionState(int state){
		
		m_ConnectionState = state;
	}
	

	public void streamIn(DataInputStream din) throws IOException {
		
	}
  }
