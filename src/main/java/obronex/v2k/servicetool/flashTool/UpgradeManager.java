/*
 * Starts a device upgrade. build opens a direct connection and, only if that succeeds, opens the
 * upgrade window with the stored COM port.
 */
package obronex.v2k.servicetool.flashTool;

import java.awt.Frame;

public class UpgradeManager {
	
	private static UpgradeManager instance = null;
	private Frame frame;
	private String Com_Port;
	
	private UpgradeManager(Frame frame) {
		this.frame = frame;
	}
	
	/**
	 * The frame from the first call is kept, and later calls ignore their argument.
	 */
	public static UpgradeManager getInstance(Frame frame) {
		if (instance == null) {
			instance = new UpgradeManager(frame);
			return instance;
		} else {
			return instance;
		} 
	}

	public void build() {
		 initDirectConn();
	}
	
	/**
	 * Method to make Direct connection to the target device.
	 */
	private void initDirectConn() {
		if (new DirectConnection().isConnected()) {
			// Com_Port stays null unless setComPort ran before build.
			new UpgradeDeviceGUI(frame, getComPort());
		}
	}
	
	
	public String getComPort() {
		return Com_Port;
	}
	public void setComPort(String com_Port) {
		Com_Port = com_Port;
	}
}
