/*
 * Opens the upgrade connection to a device and records what kind of controller answered.
 * isConnected connects the communication layer and probes the device with getAck. If the device
 * acknowledges, it reads the HMI version and controller type to set the Linux-controller flag. The
 * results live in static flags shared across the tool, and other classes read them; the file
 * chooser, for example, picks its firmware filter from isLinuxController.
 */
package obronex.v2k.servicetool.flashTool;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.com.AK2MessageWrapper;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.ServiceToolSetup.ServiceToolSetupDialog;

import java.io.DataOutputStream;

public class DirectConnection {

	/**
	 * Set to true after each isConnected run that gets past the device probe without an exception,
	 * whether or not the device acknowledged.
	 */
	public static boolean IS_START_UPGRADE_CLICKED = false;

	private static boolean isLinuxController = false;
	private static boolean tgzOperation = false;
	private static boolean isApplicationLess;

	public DirectConnection() {
	}

	public boolean isConnected() {
		boolean connectionEstablished = false;
		boolean is_ARM9 = false;
		try {
			PlantData.setPlantIndex(-1);
			DnComManager instance = DnComManager.instance();
			connectionEstablished = instance.connectForUpgrade();
			// The flags are reset before probing, so a device that gives no acknowledgement is
			// treated as application-less and as not Linux.
			isLinuxController = false;
			isApplicationLess = true;
			if (getAck()) {
				setApplicationLess(false);
				DnBomManager.instance().connectDevice(DnDid.getCurrentDid());
				DnDeviceIdentification deviceIdentification = new DnDeviceIdentification();
				boolean success = DnComManager.instanceAndConnect().getRac()
						.racGetHmiVersion(DnDid.getCurrentDid(), deviceIdentification);
				// When the HMI version cannot be read, the Linux flag is set to false, because
				// is_ARM9 keeps its initial value.
				if (success) {
					is_ARM9 = DnComManager.instanceAndConnect().getRac().racReadControllerType(DnDid.getCurrentDid(),
							deviceIdentification.getCID(), deviceIdentification);
					setLinuxController(is_ARM9);
				} else {
					setLinuxController(is_ARM9);
				}

			}

			IS_START_UPGRADE_CLICKED = true;

		} catch (Exception e) {
			// On any exception the error is reported, the setup dialog's controls are enabled
			// again and false is returned.
			ErrorHandler.report(ErrorHandler.INFO,
					LanguageManager.instance().simpleTranslateJAVA("Error in Direct Connection"), e.getMessage());
			ServiceToolSetupDialog.enableControls();
			return false;
		}
		// The result reflects only connectForUpgrade, so a device that never acknowledged still
		// yields true if the link opened.
		return connectionEstablished;
	}

	/**
	 * Sends a request whose body is the ASCII name cDevInfo followed by a zero byte, and returns
	 * whether a low-level acknowledgement came back. Any exception while building or sending the
	 * request is swallowed and reported as false.
	 */
	public static boolean getAck() {
		boolean isGetAck = false;
		try {

			String componentName = "cDevInfo";
			AK2MessageWrapper msgRequest = new AK2MessageWrapper(20,
					DnDid.getCurrentDid(), 2,
					1);

			DataOutputStream ddout1 = msgRequest.getBodyOutputStream();
			ddout1.writeBytes(componentName);
			ddout1.writeByte(0);

			isGetAck = DnComManager.instance().getProtocol().getLowLabelAckForUpgrade(msgRequest);
		} catch (Exception e) {
		}
		return isGetAck;
	}

	public static boolean isLinuxController() {
		return isLinuxController;
	}

	public static boolean isTGZOperation() {
		return tgzOperation;
	}

	/**
	 * Returns the value just stored, so a caller can assign and test it in one step.
	 */
	public static boolean setTGZOperation(boolean operation) {
		return tgzOperation = operation;
	}

	/**
	 * This is an instance method, but it writes the static flag shared by every DirectConnection.
	 */
	public void setLinuxController(boolean isLinuxController) {
		DirectConnection.isLinuxController = isLinuxController;
	}

	public static boolean isApplicationLess() {
		return isApplicationLess;
	}

	public static void setApplicationLess(boolean isApplicatioLess) {
		DirectConnection.isApplicationLess = isApplicatioLess;
	}

}
