package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An AK2 request addressed by a DnDid (network << 10 | device). srcPort is the service tool's
 * port, dstPort the controller's.
 */
public class AK2MessageWrapper extends AK2MessageRequest {

	private boolean remoteAddrFormatation = false;

	public AK2MessageWrapper(int msgSubCode, DnDid did, int srcPort, int dstPort) {
		// The DnDid is split into network (bits 10 to 15) and device (low 10 bits). For example,
		// did 0x0C05 gives network 3 and device 5.
		super(msgSubCode, new DalAK2DeviceId(did.getDid() >> 10 & 0x3F, did.getDid() & 0x3FF), srcPort, dstPort);
	}

	/**
	 * For the remote identification of a modem link: the address bytes of the header are sent as
	 * zeros, only message id and sub code are kept, as DnMessage.writeRemoteTo does it.
	 */
	public void setRemoteAddrFormatation() {
		remoteAddrFormatation = true;
		setSrcDeviceId(new DalAK2DeviceId());
		setDstDeviceId(new DalAK2DeviceId());
		setDstType(0);
		setSrcPort(0);
		setDstPort(0);
	}

	public void writeData(DataOutputStream out) throws IOException {
		// Only after setRemoteAddrFormatation is the header replaced. Otherwise the request is
		// written exactly as the superclass writes it.
		if (!remoteAddrFormatation) {
			super.writeData(out);
			return;
		}
		for (int i = 0; i < 8; i++) {
			out.writeByte(0);
		}
		out.writeByte(getMsgId());
		out.writeByte(getMsgSubCode());
		bodyData.writeTo(out);
	}
}
