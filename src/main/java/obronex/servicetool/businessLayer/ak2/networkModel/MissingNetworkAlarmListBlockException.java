/*
 * Checked exception, extending Throwable directly, that carries a vector of network alarm list
 * entries; a handler reads them through getDtos or replaces them through setDtos.
 */
package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;

import java.util.Vector;

public class MissingNetworkAlarmListBlockException extends Throwable {
	private Vector<NetworkAlarmListDataValues> dtos;
	
	public MissingNetworkAlarmListBlockException(Vector<NetworkAlarmListDataValues> dtos) {
		this.dtos = dtos;
	}
	
	public Vector<NetworkAlarmListDataValues> getDtos() {
		return dtos;
	}
	
	public void setDtos(Vector<NetworkAlarmListDataValues> dtos) {
		this.dtos = dtos;
	}

}
