/*
 * Checked exception, extending Throwable directly, that holds a vector of network list entries,
 * readable through getDtos and replaceable through setDtos; HMIValuesLoader's update methods
 * declare it.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;

import java.util.Vector;

public class MissingNetworkListBlockException extends Throwable {
	private Vector<NetworkListDataValues> dtos;
	
	public MissingNetworkListBlockException(Vector<NetworkListDataValues> dtos) {
		this.dtos = dtos;
	}
	
	public Vector<NetworkListDataValues> getDtos() {
		return dtos;
	}
	
	public void setDtos(Vector<NetworkListDataValues> dtos) {
		this.dtos = dtos;
	}

}
