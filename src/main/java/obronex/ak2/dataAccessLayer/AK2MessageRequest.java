/*
 * Adds a body buffer to the AK2 header so an outgoing message can be sized and serialized.
 */
package obronex.ak2.dataAccessLayer;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.util.stream.DataWritable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AK2MessageRequest extends AK2MessageBase implements DataWritable
{
	protected ByteArrayOutputStream bodyData = new ByteArrayOutputStream();

	public AK2MessageRequest(int msgSubCode, DalAK2DeviceId dstDeviceId, int srcPort, int dstPort)
	{
		super(msgSubCode, dstDeviceId, srcPort, dstPort);
	}

	public int getSize()
	{
		return super.getSize() + bodyData.size();
	}

	public void writeData(DataOutputStream out) throws IOException
	{
		super.writeData(out);

		// The size is checked after the header is written: a 516-byte body passes, but a 517-byte
		// body throws with the header already in out.
		if (bodyData.size() > AK2MessageBase.MAX_BODY_SIZE)
		{
			throw new IOException(
					"The body data of the ak2 message exceed the max body data size");
		}

		bodyData.writeTo(out);
	}

	/**
	 * Each call wraps the same buffer, so writes through any returned stream append to the body.
	 */
	public DataOutputStream getBodyOutputStream()
	{
		return new DataOutputStream(bodyData);
	}
}
