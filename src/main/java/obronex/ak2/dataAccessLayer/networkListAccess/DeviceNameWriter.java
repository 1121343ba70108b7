/*
 * Sends a set-device-name message to a device without waiting for a reply: the body is the
 * application header, the device's combined address, and the new name in UTF-16BE.
 */
package obronex.ak2.dataAccessLayer.networkListAccess;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.helpers.ByteOrder;

import java.io.DataOutputStream;
import java.io.IOException;

public class DeviceNameWriter {

	private DalAK2DeviceId deviceId;

	private CommunicationManager communicationManager;

	public DeviceNameWriter(DalAK2DeviceId deviceId, CommunicationManager communicationManager) {
		this.deviceId = deviceId;
		this.communicationManager = communicationManager;
	}

	

	/**
	 * synchronized, so concurrent calls on one writer build and send their messages one at a time.
	 */
	public synchronized void writeDeviceName(String devicename) {
		try {

			AK2MessageRequest ak2MessageRequest = new AK2MessageRequest(NLSubCode.MT_RQ_PR.getValue(), deviceId,
					NetworkListRequestProperties.SRC_PORT, NetworkListRequestProperties.DST_PORT);
			DataOutputStream ddout = ak2MessageRequest.getBodyOutputStream();

			writeApplicationHeader(NLCommand.NV_SET_DEVICE_NAME.getValue(), 0, true, ddout);

			int devAddr = deviceId.getDeviceAddress();
			int netAddr = deviceId.getNetworkAddress();
			// Network and device address are packed into one value, network times 1024 plus
			// device; for network 2 and device 5 this gives 2053.
			int intDevAddr = netAddr * 1024 + devAddr;
			ddout.writeShort(ByteOrder.swapUnsignedShort(intDevAddr));
			

			byte[] bytes = devicename.getBytes("UTF-16BE");
			ddout.write(bytes);
			// Two zero bytes end the name.
			ddout.writeShort(0);

			communicationManager.sendMessage(ak2MessageRequest);
		} catch (Exception e) {

		}

	}

	private void writeApplicationHeader(int command, int blocknumber, boolean lastblock, DataOutputStream ddout)
			throws IOException {
		ddout.writeByte(command);
		ddout.writeShort(0);
		ddout.writeByte(lastblock ? 1 : 0);
	}
}
