/*
 * Defines the fixed header shared by AK2 requests and responses and converts it to and from a byte
 * stream. Subclasses call writeData or readData first and then handle their body. The header holds
 * an address format byte, source and destination device ids, destination type, both ports, a
 * message id and a sub-code. Outgoing messages use the four-argument constructor, which leaves the
 * message id at 0 until setMsgId is called. Incoming ones start from the no-argument constructor,
 * so readData has device id objects to fill.
 */
package obronex.ak2.dataAccessLayer;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AK2MessageBase
{
	/**
	 * A response whose sub-code equals this value is turned into a Nack by AK2MessageResponse.
	 */
	public static final int NACK_MSG = 0;

	public static final int MAX_BODY_SIZE = 516;
	// Address formats
	public static final int ADDR_FMT_2A = 0x38;

	private int addressFmt;

	private DalAK2DeviceId dstDeviceId;
	private DalAK2DeviceId srcDeviceId;

	private int dstType;
	private int srcPort;
	private int dstPort;
	private int msgId;
	private int msgSubCode;

	// Device types
	public static final int DST_TYPE = 0;

	public AK2MessageBase()
	{
		this.setAddressFmt(ADDR_FMT_2A);
		this.setDstDeviceId(new DalAK2DeviceId());
		this.setSrcDeviceId(new DalAK2DeviceId());
	}

	public AK2MessageBase(int msgSubCode, DalAK2DeviceId dstDeviceId, int srcPort, int dstPort)
	{
		this.setAddressFmt(ADDR_FMT_2A);
		this.setDstDeviceId(dstDeviceId);
		this.setSrcDeviceId(DalAK2DeviceId.LocalDeviceId);
		this.setSrcPort(srcPort);
		this.setDstType(DST_TYPE); // Default value
		this.setDstPort(dstPort);
		this.setMsgSubCode(msgSubCode);
	}

	// Size of the message header in bytes
	public int getSize()
	{
		// Fixed at 10 whatever the address format; AK2MessageRequest adds the body length to it.
		return 10;
	}

	public DalAK2DeviceId getDstDeviceId()
	{
		return dstDeviceId;
	}

	protected void setDstDeviceId(DalAK2DeviceId dstDeviceId)
	{
		this.dstDeviceId = dstDeviceId;
	}

	public DalAK2DeviceId getSrcDeviceId()
	{
		return srcDeviceId;
	}

	public void setSrcDeviceId(DalAK2DeviceId did)
	{
		srcDeviceId = did;
	}

	protected void writeData(DataOutputStream out) throws IOException
	{
		switch (this.getAddressFmt())
		{
		// Each int field is written with writeByte, so only its low 8 bits go out: a port of 300
		// is sent as 44. The field order here must match readData.
		case ADDR_FMT_2A:
			out.writeByte(this.addressFmt);
			this.srcDeviceId.writeData(out);
			this.dstDeviceId.writeData(out);
			out.writeByte(this.dstType);
			out.writeByte(this.srcPort);
			out.writeByte(this.dstPort);
			out.writeByte(this.msgId);
			out.writeByte(this.msgSubCode);
			break;
		}
	}

	protected void readData(DataInputStream in) throws IOException
	{
		this.setAddressFmt(in.readByte());

		// Both branches read the same layout, so an unknown format byte is still parsed as 2A. The
		// device ids are read into the existing objects, which must not be null.
		switch (this.getAddressFmt())
		{
		case ADDR_FMT_2A:
			this.srcDeviceId.readData(in);
			this.dstDeviceId.readData(in);
			this.setDstType(in.readUnsignedByte());
			this.setSrcPort(in.readUnsignedByte());
			this.setDstPort(in.readUnsignedByte());
			this.setMsgId(in.readUnsignedByte());
			this.setMsgSubCode(in.readUnsignedByte());
			break;
		default:
			this.srcDeviceId.readData(in);
			this.dstDeviceId.readData(in);
			this.setDstType(in.readUnsignedByte());
			this.setSrcPort(in.readUnsignedByte());
			this.setDstPort(in.readUnsignedByte());
			this.setMsgId(in.readUnsignedByte());
			this.setMsgSubCode(in.readUnsignedByte());
			break;
		}
	}

	protected int getAddressFmt()
	{
		return addressFmt;
	}

	protected void setAddressFmt(int addressFmt)
	{
		this.addressFmt = addressFmt;
	}

	protected void setDstType(int dstType)
	{
		this.dstType = dstType;
	}

	public int getSrcPort()
	{
		return srcPort;
	}

	protected void setSrcPort(int srcPort)
	{
		this.srcPort = srcPort;
	}

	public int getDstPort()
	{
		return dstPort;
	}

	protected void setDstPort(int dstPort)
	{
		this.dstPort = dstPort;
	}

	protected int getDstType()
	{
		return dstType;
	}

	public int getMsgId()
	{
		return msgId;
	}

	protected void setMsgId(int msgId)
	{
		this.msgId = msgId;
	}

	public int getMsgSubCode()
	{
		return msgSubCode;
	}

	public void setMsgSubCode(int ak2MsgSubCode)
	{
		this.msgSubCode = ak2MsgSubCode;
	}
}
