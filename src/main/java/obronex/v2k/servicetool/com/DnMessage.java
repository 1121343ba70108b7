/*
 * Builds, serialises and parses the Obronex message frames exchanged with a device: a header of
 * single-byte fields followed by a raw body. Constructors fill the header and set the address
 * format first, because setDestinationDeviceId and the stream methods switch on it. An outgoing
 * body is written through getBodyOutputStream and sent by writeTo or writeRemoteTo. readFrom
 * parses an incoming frame and keeps the bytes after the header as bodyData for
 * getBodyInputStream. Message ids come from one static counter shared by all instances, which
 * wraps within 1 to 127.
 */
package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.util.PlantData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DnMessage implements DnMessageTypeEnum,DnMessageLonHeaderTypeEnum,DnMessagePortTypeEnum {	

	private static final int INIT_MSG_ID 			= 1;
	private static final int MAX_MSG_ID 			= 127;

	private static final int DEFAULT_SRC_SUBNET 	= 0x00;
	private static final int DEFAULT_SRC_NODE 		= 0x01;
	private static final int DEFAULT_SRC_PORT 		= NETMGR_S_PORT;

	private static final int DEFAULT_DST_SUBNET = 0x00;
	private static final int DEFAULT_DST_NODE 	= 0x02;
	private static final int DEFAULT_DST_PORT 	= DB_S_PORT;
	
	/**
	 * Destination type written into the header by every constructor.
	 */
	public static final int DST_TYPE        = 0;
	public static final int LON_FORMAT_2A   = 1;
	public static final int LON_FORMAT_0    = 1;
	public static final int LON_FORMAT_3    = 1;
	/**
	 * Used as a headingAddrFmt value beside the ADDR_FMT_* constants; its header layout has no
	 * destination-type byte.
	 */
	public static final int UDP_FORMAT_1    = 0xA;
	
	/**
	 * Constructor to add default initial values.
	 *
	 */
	public DnMessage() {
		
		// The format is set before the address fields so that later format-dependent calls see
		// ADDR_FMT_2A. The defaults address node 0:1 port 6 to node 0:2 port 1, with a fixed
		// message id of 2 rather than one from getNextMessageId.
		setHeadingAddrFmt(ADDR_FMT_2A);
		setHeadingSrcSubnet(DEFAULT_SRC_SUBNET);
		setHeadingSrcNode(DEFAULT_SRC_NODE);
		setHeadingDstSubnet(DEFAULT_DST_SUBNET);
		setHeadingDstNode(DEFAULT_DST_NODE);
		setHeadingDstType(DST_TYPE);
		setHeadingSrcPort(DEFAULT_SRC_PORT);
		setHeadingDstPort(DEFAULT_DST_PORT);
		setHeadingMsgId(2);
		setHeadingSubCode(MT_RV);
	}

	/**
	 * Constructor setting headers.
	 * 
	 * @param messageType 
	 * @param messageId 
	 * @param did 
	 * @param srcPort 
	 * @param dstPortId
	 */
	public DnMessage(int messageType, int messageId, DnDid did, int srcPort, int dstPortId) {
		
		// Both branches fill the header the same way, with the source fixed at subnet 0, node 1.
		if (PlantData.IsRunningIPChannel()) {
			setHeadingAddrFmt(ADDR_FMT_2A);
			setHeadingSrcSubnet(0x00);
			setHeadingSrcNode(0x01);
			setHeadingSrcPort(srcPort);
			
			// Must follow setHeadingAddrFmt, because it switches on the format; under ADDR_FMT_2A
			// both the subnet and the node of did are copied.
			setDestinationDeviceId(did);
			setHeadingDstType(DST_TYPE);
			setHeadingDstPort(dstPortId);
			setHeadingMsgId(messageId);
			setHeadingSubCode(messageType);

		} else {
			setHeadingAddrFmt(ADDR_FMT_2A);
			setHeadingSrcSubnet(0x00);
			setHeadingSrcNode(0x01);
			setHeadingSrcPort(srcPort);
		
			setDestinationDeviceId(did);
			setHeadingDstType(DST_TYPE);
			setHeadingDstPort(dstPortId);
			setHeadingMsgId(messageId);
			setHeadingSubCode(messageType);
		}
	
	}

	/**
	 * Constructor where the source subnet, node and port are given explicitly.
	 * 
	 * @param messageType
	 * @param messageId
	 * @param did
	 * @param dstPortId
	 * @param srcPortmId
	 * @param srcSubnet
	 * @param srcNode
	 * @param srcPort
	 */
	public DnMessage(int messageType, int messageId, DnDid did, int dstPortId, int srcPortmId,
			int srcSubnet, int srcNode, int srcPort) {
		
		// Same ordering as the other constructors, but the source subnet, node and port are taken
		// from the arguments instead of the fixed 0:1.
		setHeadingAddrFmt(ADDR_FMT_2A);
		setHeadingSrcSubnet(srcSubnet);
		setHeadingSrcNode(srcNode);
		setHeadingSrcPort(srcPort);
		setDestinationDeviceId(did);
			
		setHeadingDstType(DST_TYPE);
		setHeadingDstPort(dstPortId);
		setHeadingMsgId(messageId);
		setHeadingSubCode(messageType);

	}

	/**
	 * messageId is a rotating range (1 - 127).
	 */
	private static int nextMsgId = INIT_MSG_ID;

	DnMessage nextDnMessage;

	/**
	 * Only stored and returned; it is not part of the bytes that writeTo or streamMsgOut produce.
	 */
	private int channel;

	/**
	 * Heading data
	 */
	/**
	 * heading address type<br>
	 * 48 (0x30) Label address - without subnet and node number<br>
	 * 56 (0x38) Network address<br>
	 * 60 (0x3C) Broadcast address<br>
	 * 10 (0xA) UDP format<br>
	 */
	private int headingAddrFmt;
	/**
	 * Each heading field is sent with writeByte, which keeps only the low 8 bits, so a value of
	 * 300 goes out as 44.
	 */
	private int headingSrcSubnet;
	private int headingSrcNode;
	private int headingDstSubnet;
	private int headingDstNode;
	private int headingDstType;
	private int headingSrcPort;
	private int headingDstPort;
	private int headingMsgId;
	private int headingSubCode;

	/**
	 * body data of the message.
	 */
	private byte[] bodyData;

	/**
	 * Internal array to keep the data of the body. <br>
	 */
	private ByteArrayOutputStream bodyArrayOutputStream;

	private int headingType;

	/**
	 * After this, the next getNextMessageId call returns 1.
	 */
	public static void clearMessageId() {
		DnMessage.nextMsgId = 1;
	}

	/**
	 * get and increase id for the this message.
	 *  
	 * @return msg id 
	 */
	public static int getNextMessageId() {
		// At 127 the call returns 127 and leaves 128. The next call sees 128 > 127, resets to 1
		// and returns 1, so ids run from 1 to 127 and are never 0.
		if (DnMessage.nextMsgId > MAX_MSG_ID) {
			DnMessage.nextMsgId = INIT_MSG_ID;
		}
		return DnMessage.nextMsgId++;
	}

	/**
	 * set the headers dstSubnet and dstNode because the setting is dependent of the adressType 
	 *  
	 * headingAddrFmt determines way of address.
	 * 
	 * @param did
	 */
	public void setDestinationDeviceId(DnDid did) {
		// ADDR_FMT_0 and ADDR_FMT_3 carry only the destination subnet, so headingDstNode keeps its
		// previous value. A format not listed here leaves both fields unchanged.
		switch (getHeadingAddrFmt()) {
		case ADDR_FMT_2A : 
			setHeadingDstSubnet(did.getSubnet());
			setHeadingDstNode(did.getNode());
			break;
			
		case ADDR_FMT_0  : 
			setHeadingDstSubnet(did.getSubnet());
					
			break;
			
		case ADDR_FMT_3  : 
			setHeadingDstSubnet(did.getSubnet());
					
			break;
		case UDP_FORMAT_1  : 
			setHeadingDstSubnet(did.getSubnet());
			setHeadingDstNode(did.getNode());
					
			break;
		}
	}

	/**
	 * set the headers mysubnet and mynode because the setting is dependent of the adressType 
	 *  
	 * headingAddrFmt determines way of address.
	 * 
	 * @param did
	 */
	public void setMyDID(DnDid did) {
		// Reads the service-tool pair (getMySubnet/getMyNode), which only the three-argument
		// constructor, the (int, String) constructor or setMySubnet/setMyNode fill. A DnDid built
		// from subnet and node alone gives 0 for both.
		switch (getHeadingAddrFmt()) {
		case ADDR_FMT_2A : 
			setHeadingSrcSubnet(did.getMySubnet());
			setHeadingSrcNode(did.getMyNode());
			break;
			
		case ADDR_FMT_0  : 
			setHeadingDstSubnet(did.getMySubnet());
					
			break;
			
		case ADDR_FMT_3  : 
			setHeadingDstSubnet(did.getMySubnet());
					
			break;
		case UDP_FORMAT_1  : 
			setHeadingSrcSubnet(did.getMySubnet());
			setHeadingSrcNode(did.getMyNode());
					
			break;
		}
	}
	
	
	
	
	/**
	 * get the headers dstSubnet and dstNode and convert them to a DnDid.
	 * Because the setting is dependent of the adressType 
	 * 
	 * headingAddrFmt determines way of address.
	 * 
	 * @return destination did 
	 */
	public DnDid getDestinationDeviceId() {
		// Starts at 0:0, so a format not listed here yields 0:0; the subnet-only formats report
		// node 0 whatever headingDstNode holds.
		DnDid did = new DnDid(0,0);
		switch (getHeadingAddrFmt()) {
		case ADDR_FMT_2A : 
			did.setSubnet(getHeadingDstSubnet());
			did.setNode(getHeadingDstNode());
			break;
		case ADDR_FMT_0  : 
			did.setSubnet(getHeadingDstSubnet());
			did.setNode(0);
			break;
		case ADDR_FMT_3  : 
			did.setSubnet(getHeadingDstSubnet());
			did.setNode(0);
			break;
		case UDP_FORMAT_1  : 
			did.setSubnet(getHeadingDstSubnet());
			did.setNode(getHeadingDstNode());
			break;
		}
		return did;
	}
	
	/**
	 * get the channel of the message.
	 * 
	 * @return channel
	 */
	public int getChannel() {
		return channel;
	}

	/**
	 * set the channel of the message.
	 * 
	 * @param aChannel
	 */
	public void setChannel(int aChannel) {
		channel = aChannel;
	}
	
	public DataOutputStream getBodyOutputStream(){
		// Each call replaces the buffer, so bytes written through an earlier stream are dropped.
		// From then on, writeBody sends this buffer instead of any bodyData from readFrom.
		bodyArrayOutputStream = new ByteArrayOutputStream();
		return new DataOutputStream(bodyArrayOutputStream);
	}
		
	public DataInputStream getBodyInputStream() {
		// Reads bodyData, which only readFrom fills; each call starts a new stream at the first
		// body byte.
		return new DataInputStream(new ByteArrayInputStream(bodyData));
	}

	/**
	 * Returns the stored array itself, so changes made through it alter what writeBody sends when
	 * no body buffer exists.
	 */
	public byte[] getBodyData() {
		return bodyData;
	}
	

    public void writeTo(OutputStream outStream) throws IOException {
    		DataOutputStream dout = new DataOutputStream(outStream);
    		
	      	// The UDP layout writes 8 header bytes, without the format and destination-type bytes.
	      	// ADDR_FMT_2A writes 10 bytes, starting with the format. Any other format writes no
	      	// header, only the body. A default message gives the hex bytes 38 00 01 00 02 00 06 01
	      	// 02 04.
	      	switch (getHeadingAddrFmt()) {
	      	
	      		case UDP_FORMAT_1     : dout.writeByte(headingSrcSubnet);
	      								dout.writeByte(headingSrcNode);
	      								dout.writeByte(headingDstSubnet);
	      								dout.writeByte(headingDstNode);
	      								dout.writeByte(headingSrcPort);
	      								dout.writeByte(headingDstPort);
	      								dout.writeByte(headingMsgId);
	      								dout.writeByte(headingSubCode);
	      								break;
	      								
	      		case ADDR_FMT_2A      : dout.writeByte(headingAddrFmt);
	      								dout.writeByte(headingSrcSubnet);
	      								dout.writeByte(headingSrcNode);
	      								dout.writeByte(headingDstSubnet);
	      								dout.writeByte(headingDstNode);
	      								dout.writeByte(headingDstType);
	      								dout.writeByte(headingSrcPort);
	      								dout.writeByte(headingDstPort);
	      								dout.writeByte(headingMsgId);
	      								dout.writeByte(headingSubCode);
	      								break;

	      		default:
										break;
										
		  		}
	      		
	      		writeBody(dout);
	   	
    }

    /*
     * Writes the message with a zeroed address header
     * (AddrFmt, SrcSubnet,SrcNode,DstSubnet,DstNode,DstType,SrcPort,DstPort)
     * (0,0,0,0,0,0,0,0,MessageId,SubCode)
     */
    
    
    public void writeRemoteTo(OutputStream outStream) throws IOException {
		// Eight zero bytes fill the positions of the ADDR_FMT_2A address fields whatever the
		// current format, so only the message id and subcode keep their values.
		DataOutputStream dout = new DataOutputStream(outStream);

		dout.writeByte(0);
		dout.writeByte(0);
		dout.writeByte(0);
		dout.writeByte(0);
		dout.writeByte(0);
		dout.writeByte(0);
		dout.writeByte(0);
		dout.writeByte(0);
		dout.writeByte(headingMsgId);
		dout.writeByte(headingSubCode);
		
		writeBody(dout);
    }

    /**
     * Writes the body buffer from getBodyOutputStream, or else the body read by readFrom; with
     * neither, nothing is written.
     */
    private void writeBody(DataOutputStream dout) throws IOException {
		if (bodyArrayOutputStream != null) {
			dout.write(bodyArrayOutputStream.toByteArray(), 0, bodyArrayOutputStream.size());
		} else if (bodyData != null) {
			dout.write(bodyData, 0, bodyData.length);
		}
    }
    
    /**
     * Writes only the message header.
     * 
     * @param dout
     * @throws IOException
     */
    public void streamMsgOut(DataOutputStream dout) throws IOException {
      	// Writes the same header bytes as writeTo directly to the caller's stream; no body is
      	// written.
      	switch (getHeadingAddrFmt()) {
      		case UDP_FORMAT_1     : dout.writeByte(headingSrcSubnet);
      								dout.writeByte(headingSrcNode);
      								dout.writeByte(headingDstSubnet);
      								dout.writeByte(headingDstNode);
      								dout.writeByte(headingSrcPort);
      								dout.writeByte(headingDstPort);
      								dout.writeByte(headingMsgId);
      								dout.writeByte(headingSubCode);
      								break;
      								
      		case ADDR_FMT_2A      : dout.writeByte(headingAddrFmt);
      								dout.writeByte(headingSrcSubnet);
      								dout.writeByte(headingSrcNode);
      								dout.writeByte(headingDstSubnet);
      								dout.writeByte(headingDstNode);
      								dout.writeByte(headingDstType);
      								dout.writeByte(headingSrcPort);
      								dout.writeByte(headingDstPort);
      								dout.writeByte(headingMsgId);
      								dout.writeByte(headingSubCode);
      								break;
      		default:
						  	    break;
  		}
    }
    
    public void readFrom(InputStream inStream) throws IOException{
       	
		DataInputStream din = new DataInputStream(inStream);
		//-------------------------------------------------------------------------------
		//Reads the format type, which determines the length of the header
		setHeadingAddrFmt(din.readByte());

		//-------------------------------------------------------------------------------
		//The header data depends on the format type
      	switch (getHeadingAddrFmt()) {
    
      		// Reads the UDP layout in the order that writeTo writes it.
      		case UDP_FORMAT_1  : setHeadingSrcSubnet(din.readUnsignedByte());
								 setHeadingSrcNode(din.readUnsignedByte());
								 setHeadingDstSubnet(din.readUnsignedByte());
								 setHeadingDstNode(din.readUnsignedByte());
								 setHeadingSrcPort(din.readUnsignedByte());
			  		 			 setHeadingDstPort(din.readUnsignedByte());
								 setHeadingMsgId(din.readUnsignedByte());
								 setHeadingSubCode(din.readUnsignedByte());
		      					 break; 
		      
      		// After the format byte, the ADDR_FMT_2A layout has nine more bytes, each read
      		// unsigned so values 128 to 255 stay positive.
      		case ADDR_FMT_2A    :	setHeadingSrcSubnet(din.readUnsignedByte());
  									setHeadingSrcNode(din.readUnsignedByte());
  									setHeadingDstSubnet(din.readUnsignedByte());
  									setHeadingDstNode(din.readUnsignedByte());
  									setHeadingDstType(din.readUnsignedByte());
  									setHeadingSrcPort(din.readUnsignedByte());
  			  		 				setHeadingDstPort(din.readUnsignedByte());
  									setHeadingMsgId(din.readUnsignedByte());
  									setHeadingSubCode(din.readUnsignedByte());
		      			           	break;

      		// For a format not listed here nothing more is read, so the header fields keep their
      		// earlier values and every byte after the format byte becomes body.
      		default:
      			               	break;
      	}
      	
    	// The body length is whatever available() reports after the header. For a
    	// ByteArrayInputStream holding a 14-byte ADDR_FMT_2A frame, that is 14 − 10 = 4.
    	bodyData = new byte[inStream.available()];
    	
    	din.read(bodyData, 0, inStream.available());
  }

  public int getHeadingAddrFmt () {
    return this.headingAddrFmt;
  }

  public void setHeadingAddrFmt (int headingAddrFmt) {
    this.headingAddrFmt = headingAddrFmt;
  }

  public int getHeadingSrcSubnet () {
    return this.headingSrcSubnet;
  }

  public void setHeadingSrcSubnet (int headingSourceSubNet) {
    this.headingSrcSubnet = headingSourceSubNet;
  }

  public int getHeadingSrcNode () {
    return this.headingSrcNode;
  }

  public void setHeadingSrcNode (int headingSourceNode) {
    this.headingSrcNode = headingSourceNode;
  }

  public int getHeadingDstSubnet () {
    return this.headingDstSubnet;
  }

  public void setHeadingDstSubnet (int headingDestinationSubNet) {
    this.headingDstSubnet = headingDestinationSubNet;
  }

  public int getHeadingDstNode () {
    return this.headingDstNode;
  }

  public void setHeadingDstNode (int headingDestinationNode) {
    this.headingDstNode = headingDestinationNode;
  }

  public int getHeadingDstType () {
    return this.headingDstType;
  }

  public void setHeadingDstType (int headingDstType) {
    this.headingDstType = headingDstType;
  }

  public int getHeadingSrcPort () {
    return this.headingSrcPort;
  }

  public void setHeadingSrcPort (int headingSourcePort) {
    this.headingSrcPort = headingSourcePort;
  }

  public int getHeadingDstPort () {
    return this.headingDstPort;
  }

  public void setHeadingDstPort (int headingDestinationPort) {
    this.headingDstPort = headingDestinationPort;
  }

  public int getHeadingMsgId () {
    return this.headingMsgId;
  }

  public void setHeadingMsgId (int headingMessageId) {
    this.headingMsgId = headingMessageId;
  }

  public int getHeadingSubCode () {
    return this.headingSubCode;
  }

  public void setHeadingSubCode (int headingSubCode) {
    this.headingSubCode = headingSubCode;
  }
  
  /**
   * Each field is shown in hex on its own line: a subcode of 4 shows as "4" and a port of 17 as
   * "11".
   */
  public String toString() {
		return "headingAddrFmt    "    +Integer.toHexString(headingAddrFmt)+
			   "\nheadingSrcSubnet " +Integer.toHexString(headingSrcSubnet)+
			   "\nheadingSrcNode   "   +Integer.toHexString(headingSrcNode)+
			   "\nheadingDstSubnet " +Integer.toHexString(headingDstSubnet)+
			   "\nheadingDstNode   "   +Integer.toHexString(headingDstNode)+
			   "\nheadingDstType   "   +Integer.toHexString(headingDstType)+
			   "\nheadingSrcPort   "   +Integer.toHexString(headingSrcPort)+
			   "\nheadingDstPort   "   +Integer.toHexString(headingDstPort)+
			   "\nheadingMsgId     "     +Integer.toHexString(headingMsgId)+
			   "\nheadingSubCode   "   +Integer.toHexString(headingSubCode);
  }
  
}
