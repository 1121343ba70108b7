package obronex.v2k.servicetool.com;

import obronex.ak2.dataAccessLayer.AK2MessageReply;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.AK2MessageResponseEvent;
import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.tftp.StreamTFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacketAck;
import obronex.v2k.servicetool.com.tftp.TFTPPacketData;
import obronex.v2k.servicetool.com.tftp.TFTPPacketError;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;
import obronex.v2k.servicetool.com.tftp.TftpException;
import obronex.v2k.servicetool.util.ByteOrder;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * Interface to RAC Communication
 */
public class DnRacImpl extends DnRac implements
		AlarmCommandsConst, TftpDefinitions,
		EventListener<AK2MessageResponseEvent> {
	/** TFTP Error received from the Server */
	private String tftpError = "TFTP Error received from the Server";

	/** Error Code: */
	private String errorCode = "Error Code:";

	/** , Error Msg: */
	private String errorMsg = ", Error Msg:";

	private int[] m_tempGrid = new int[512];

	private CommunicationManager comManager;

	/*
	 * *****************************************************************************
	 * RAC_REQ_MPROP_CPROP_SPROP
	 * *****************************************************************************
	 */

	/*
	 * This function determines the type of Boolean variable and generates the
	 * specific <BooleanXprop> for it.
	 */
	@Override
	public synchronized BooleanCell racGetCellObjectProp(DnDid did,
			BooleanCell bcell) {
		String devicename = "";
		int deviceId;

		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(111,
						did, 23 /* Scanning Dispatcher */, 22);

				// write the request
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeByte(bcell.getIconType());
				ddout.writeShort(bcell.getIconNumber());

				// send the request
				comManager.sendRequest(msgRequest, this);

				/* wait for an answer */
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, 113);

				if (msgResponse.isData()) {
					// The reply body is parsed strictly in order; each icon type reads its own
					// field sequence after the common header, so any reordering of reads would
					// misalign every field that follows.
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();

					// The common header is a type byte and a 16-bit number, both read only to
					// advance the stream, followed by the subtype byte that is kept.
					byte type = (byte) din.readUnsignedByte();
					din.readUnsignedShort();

					bcell.setSubType((byte) din.readUnsignedByte());

					// Icon types 3 and 5 share the same reply layout; any other icon type leaves
					// bcell.Properties untouched.
					if (bcell.getIconType() == 1) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);
						deviceId = din.readUnsignedShort();

						BooleanMprop BMi = new BooleanMprop(devicename,
								deviceId);

						BMi.setAddressMode(din.readByte());
						BMi.setcid(din.readUnsignedShort());

						BMi.setvid(din.readUnsignedShort());
						BMi.setRefreshRate(din.readUnsignedShort());
						BMi.setInUse(din.readUnsignedShort());

						// Properties is replaced only after every field has been read, so a short
						// reply throws before bcell is changed and the caller gets the cell back
						// with its old properties.
						bcell.Properties = BMi; // finally set properties

					} else if (bcell.getIconType() == 2) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);

						BooleanCprop BCi = new BooleanCprop(devicename);
						BCi.setInuse(din.readUnsignedShort());
						BCi.setValue(din.readFloat());

						bcell.Properties = BCi;
					} else if (bcell.getIconType() == 3
							|| bcell.getIconType() == 5) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);
						BooleanVprop BVi = new BooleanVprop(devicename);
						BVi.setInUse(din.readUnsignedShort());
						bcell.Properties = BVi;
					} else if (bcell.getIconType() == 4) {
						din.readFloat();
						devicename = readUTF16BEString(0, din);

						BooleanSprop BSi = new BooleanSprop(devicename);
						BSi.setAddressMode(din.readByte());
						BSi.setcid(din.readUnsignedShort());
						BSi.setvid(din.readUnsignedShort());
						BSi.setInUse(din.readUnsignedShort());

						bcell.Properties = BSi;
					}

				}
			} catch (Exception e) {
				ErrorHandler.report(2,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		// The cell is returned on every path, so callers cannot tell from the return value alone
		// whether the request succeeded.
		return bcell;
	}

	/*
	 * ****************************************************************
	 * RAC_REQ_BOOLEAN_RELOAD
	 * ****************************************************************
	 */
	/*
	 * This function requests a reload of the Boolean file. It always returns
	 * FALSE.
	 */
	@Override
	public synchronized boolean racReloadBooleanFile(DnDid did) {
		boolean success = false;
		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(116,
						did, 23, 22);

				DataOutputStream ddout = msgRequest.getBodyOutputStream();

				// send the request
				comManager.sendRequest(msgRequest, this);

				/* wait for an answer */
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, 116);

				if (msgResponse.isData()) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();
				}
			} catch (Exception e) {
				ErrorHandler.report(2,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return success;
	}

	/*
	 * ****************************************************************
	 * RAC_WR_GRID_PROP
	 * ****************************************************************
	 */
	/*
	 * This function writes the gridNumber and its property gridEnable
	 */
	@Override
	public synchronized boolean racWriteGridProp(DnDid did, byte gridNumber,
			byte gridEnable) {
		boolean success = false;
		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(104,
						did, 23, 22);

				// write the request
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeByte(gridNumber);
				ddout.writeByte(gridEnable);

				// send the request
				comManager.sendRequest(msgRequest, this);

				// wait for a response
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, 105);

				if (msgResponse.isData()) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();
					byte grid = (byte) din.readUnsignedByte();
					byte b = (byte) din.readUnsignedByte();
				}
			} catch (Exception e) {
				ErrorHandler.report(2,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return success;
	}

	/*
	 * ****************************************************************
	 * RAC_RD_GRID_PROP
	 * ****************************************************************
	 */
	/*
	 * This function reads the property gridEnable of gridNumber
	 */
	@Override
	public synchronized boolean racReadGridProp(DnDid did, byte gridNumber) {
		boolean result = false;
		try {
			try {
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(103,
						did, 23, 22);

				// write the request
				DataOutputStream ddout = msgRequest.getBodyOutputStream();
				ddout.writeByte(gridNumber);

				// send the request
				comManager.sendRequest(msgRequest, this);

				// wait for a response
				AK2MessageResponse msgResponse = waitForSingleResponse(
						msgRequest, 105);

				if (msgResponse.isData()) {
					DataInputStream din = new DataInputStream(msgResponse
							.getBodyData());
					int data = 0;
					data = din.available();

					byte number = (byte) din.readUnsignedByte();
					int grid = din.readUnsignedByte();

					if (grid == 0) {
						// Any nonzero enable byte counts as enabled; a missing reply or any
						// exception also yields false.
						result = false;
					} else
						result = true;
				}
			} catch (Exception e) {
				ErrorHandler.report(2,
						"Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		return result;
	}

	@Override
	public int racGetGridObjType(int number) {
		// Valid indexes are 0 to 511; anything outside that throws ArrayIndexOutOfBoundsException.
		return m_tempGrid[number];
	}

	// ****************************************************************
	// RAC_REQ_FILE
	// ****************************************************************//
	boolean tftpReqFile(String filePath, String fileName,
			AK2MessageWrapper msgRequest, StreamTFTPPacket tftp, boolean read)
			throws IOException {
		TFTPPacket packet;

		if (read) {
			// Reads send an RRQ and writes a WRQ, both in netascii mode.
			packet = tftp.createRRQ(fileName, "netascii");
		} else {
			packet = tftp.createWRQ(fileName, "netascii");
		}

		DataOutputStream dout = msgRequest.getBodyOutputStream();
		tftp.streamPacket(packet, dout);

		if (!read) {
			// Write requests append the file size as a 32-bit int after the TFTP packet. Sizes
			// above Integer.MAX_VALUE are truncated by the cast.
			dout.writeInt((int) DnFileManager
					.getFileSize(filePath, fileName));
		}
		comManager.sendRequest(msgRequest, this);
		return true;
	}

	// ****************************************************************
	// RAC_RECV_FILE
	// *****************************************************************/
	/*
	 * This function receives the file <fileName> and save it in the
	 * <dstPath>. Keep in mind that both name and path are case sensitive
	 */
	int tftpRecvFile(DnDid did,
			final String fileName, final String dstPath, StreamTFTPPacket tftp,
			AK2MessageWrapper msgRequest) throws IOException, InterruptedException {
		// The name and path are joined as given, so case must match what the controller and file
		// system expect.
		String filepath = dstPath + File.separator + fileName;
		FileOutputStream outputStream = null;
		int success = 0;
		boolean endOfFile = false;
		TFTPPacketData packetData = null;
		AK2MessageResponse msgResponse = null;

		try {
			try {
				TFTPPacket packet = null;
				TFTPPacketError packetError = null;
				int length = 0;
				int oldBlock = 0;
				File file = new File(filepath);
				// Opening the stream creates or truncates the target file before any data arrives.
				outputStream = new FileOutputStream(file);
				boolean packageReadSuccesFully = false;

				do {
					// will determine when EOF has been read

					/* wait for an answer */
					msgResponse = waitForMultibleResponse(null, 0);

					try {
						packageReadSuccesFully = false; // If something went wrong
						// -> discard message.

						if (msgResponse.isData()) {
							// Subcode 101 carries TFTP data packets and subcode 104 carries TFTP
							// error packets.
							if (msgResponse.getMsgSubCode() == 101) {

								packet = tftp
										.parsePacket(msgResponse.getBodyData());

								if (packet != null) {
									// Opcode 3 is TFTP DATA; any other opcode on this subcode ends
									// the transfer as an illegal operation.
									if (packet.getOpCode() == 3) {

										packetData = (TFTPPacketData) packet;

										// If respond was re-send, request to server
										// is not send,
										// so
										// data must be ignored.
										if (oldBlock == (packetData.getBlock() - 1)) {
											// Only the next block in sequence is written. A repeat
											// of the last block is acknowledged again but not
											// written, so a resent packet does not duplicate data
											// in the file.
											byte data[] = packetData.getData();
											if (data == null) {
												// A data packet without a payload gives length 0,
												// which the length check below treats as the end of
												// the file.
												length = 0;
												System.out.println(" TFTP Data NULL Length: " + length);
											} else {
												length = data.length;
												// Saving received block number,
												// that respond will be send
												oldBlock = packetData.getBlock();
												outputStream.write(data);
											}
										} else {
											String errorMsg = "Expected block: " + (oldBlock + 1)
													+ "Received block: "
													+ packetData.getBlock();
											System.out.println(TimeFormatter
													.instance()
													.getDebugTimeStamp()
													+ "#### TFTP ####  Expected block: "
													+ (oldBlock + 1)
													+ "Received block: "
													+ packetData.getBlock());
											// If Error during Data Transfer
											if (oldBlock != packetData.getBlock()) {
												throw new TftpException(4,
														errorMsg);
											}
										}
										// Every accepted or repeated block is acknowledged with
										// its own block number.
										tftpSendAck(packetData.getBlock(),
												msgResponse);

									} else {
										// Illegal Operation
										throw new TftpException(
												4,
												"Illegal operation");
									}
								} else {
									// Data NULL
									return success;
								}
							} else if (msgResponse.getMsgSubCode() == 104) {
								// On a server error the partial file is closed and deleted, so no
								// incomplete download is left behind.
								outputStream.close();
								file.delete();
								packet = tftp
										.parsePacket(new DataInputStream(
												msgResponse.getBodyData()));

								if (packet.getOpCode() == 5) {
									packetError = (TFTPPacketError) packet;
									// In case of remote file missing the file
									// name is added to the message
									if (packetError.getErrorCode() == 1) {
										ErrorHandler.report(
												2,
												tftpError,
												LanguageManager
														.instance()
														.simpleTranslateJAVA(
																errorCode)
														+ packetError.getErrorCode()
														+ errorMsg
														+ packetError.getErrMsg()
														+ " "
														+ fileName);
									} else {
										ErrorHandler
												.report(
														2,
														tftpError,
														LanguageManager
																.instance()
																.simpleTranslateJAVA(
																		errorCode)
																+ packetError
																		.getErrorCode()
																+ LanguageManager
																		.instance()
																		.simpleTranslateJAVA(
																				errorMsg)
																+ packetError
																		.getErrMsg());
									}
									// The break leaves the loop with endOfFile still false and
									// skips success = 1, so the method returns 0.
									break;
								} else {
									// Illegal Operation
									throw new TftpException(4,
											"Illegal operation");
								}

							} else {
								String errorMsg = "Expected block: " + (oldBlock + 1) + "Received block: " + packetData.getBlock();
								System.out.println(TimeFormatter.instance().getDebugTimeStamp() + "############## TFTP Error - Not TFTP Data OTHER TELEGRAM !!" + errorMsg );
								// Setting length to 512 keeps the loop running, so an unrelated
								// telegram is skipped instead of ending the transfer.
								length = 512;
							}

							// Last block of data
							if (length != 512) {
								endOfFile = true;
							}
							packageReadSuccesFully = true;
						} else {
							// A response without data aborts the transfer through the outer
							// Throwable handler, and the method returns 0.
							throw new IOException("The received message do not contain data: Message type = "
									+ msgResponse.getResponseState().name());
						}
					} finally {
						// If all responses has not yet been received - we have to
						// wait for next response.
						if (!endOfFile && packageReadSuccesFully) {
							// Tell DAL, that is more messages needed
							msgResponse.hasMoreMessages(true);
						}

						// For DAL all related responses will be
						// managed
						responseHandled();
					}
				} while (endOfFile == false);
				// Success is set only after the loop ends on a short block.
				success = 1;

			} catch (TftpException ex) {
				// Send last ack to the last block
				tftpSendAck(packetData.getBlock(), msgResponse);
			} catch (FileNotFoundException ef) {
				ErrorHandler.report(1, "FileNotFoundException "
						+ fileName, ef);
			} catch (SecurityException sef) {
				ErrorHandler.report(1, "SecurityException "
						+ fileName, sef);
			}
		} catch (Throwable e) {
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
		return success;
	}

	int tftpSendFile(DnDid did, String filepath, StreamTFTPPacket tftp,
			AK2MessageResponse msgResponse, AK2MessageWrapper msgRequest)
			throws IOException, InterruptedException {
		FileInputStream inputStream = null;
		int success = 0;

		try {
			try {
				TFTPPacket packet;
				TFTPPacketAck packetAck = null;
				// Block 0 matches the acknowledgement of the write request, so the first data
				// block sent is block 1.
				int block = 0;
				int available_data = 0;
				inputStream = new FileInputStream(filepath);
				do {
					if (msgResponse.getMsgSubCode() == 103) {
						packet = tftp.parsePacket(msgResponse.getBodyData());
						if (packet.getOpCode() == 4) {
							// Get acknowldgement and check if it's that
							// what's expected.
							packetAck = (TFTPPacketAck) packet;
							// Each acknowledgement must carry the number of the block just sent. A
							// mismatch sends an error packet to the controller and stops the
							// upload.
							if (block != packetAck.getBlock()) {
								// Error: Expected differs from what was received
								// and write an error message .
								throw new TftpException(4,
										"File transfer error."); /* TFTP Error */
							}

							// Increament in number of block and read data
							block++;
							// At most 512 bytes go into each block. For example, a 1300-byte file
							// is sent as 512, 512 and 276 bytes. The ack for block 3 then finds 0
							// bytes available and ends the loop.
							available_data = inputStream.available();
							byte[] data;
							if (available_data > 512) {
								data = new byte[512];
							} else {
								data = new byte[available_data];
							}
							inputStream.read(data);
							// When nothing is left, no data packet is sent and the loop condition
							// ends the transfer.
							if (available_data != 0) {
								tftpSendData(did, block, data, tftp, msgResponse);
								// The next acknowledgement is taken as the first reply from any
								// source, not matched to a request.
								msgResponse = waitForSingleResponse(null, 0);
							}
						}
					} else if (msgResponse.getMsgSubCode() == 104) {
						packet = tftp.parsePacket(msgResponse.getBodyData());
						if (packet.getOpCode() == 5) {
							throw new TftpException(4,
									"File transfer error."); /* TFTP Error */
						}
					} else {
						throw new TftpException(4,
								"TFTP packet error."); /* TFTP err. */
					}

				} while (available_data != 0);
				// An error subcode without opcode 5 leaves available_data unchanged and repeats
				// the loop on the same response.
				success = 1;
			} catch (FileNotFoundException fe) {
				// TFTP error 1 is sent so the controller stops waiting for data that will never
				// come.
				tftpErrorPack(1, fe.toString(), did, tftp,
						msgRequest);
				ErrorHandler.report(2, fe.toString(),
						"Error value; 1, Error Message: " + fe.toString());
			} catch (TftpException e) {
				tftpErrorPack(e.getValue(), e.getTftpErrorMsg(), did, tftp,
						msgRequest);
				ErrorHandler.report(2, e.getErorCodeText(),
						"Error value; " + e.getValue() + ", Error Message: "
								+ e.getTftpErrorMsg());
			}
		} catch (Throwable e) {
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return success;
	}

	private void writeApplicationHeader(int command, int blocknumber,
			boolean lastblock, DataOutputStream ddout) throws IOException {
		// write the request
		ddout.writeByte(command);
		// The 16-bit field is always written as zero, so byte swapping has no effect on its value.
		ddout.writeShort(ByteOrder.swapUnsignedShort(0));

		// The last-block flag is sent as a single byte, 1 or 0.
		int temp = lastblock ? 1 : 0;
		ddout.writeByte(temp);
	}

	boolean tftpSendAck(int block, AK2MessageResponse msgResponse)
			throws IOException {
		// The acknowledgement is sent as a reply to the response that carried the data, so it
		// reaches the same sender.
		AK2MessageReply msgTftpAck = new AK2MessageReply(
				103, msgResponse);
		msgTftpAck.setSrcDeviceId(new DalAK2DeviceId(0, 1));
		DataOutputStream dout = msgTftpAck.getBodyOutputStream();

		// The body is a TFTP ACK: opcode 4 followed by the 16-bit block number. Block numbers
		// above 65535 are truncated to 16 bits.
		dout.writeShort(4);
		dout.writeShort(block);

		comManager.sendReply(msgTftpAck);
		return true;
	}

	boolean tftpErrorPack(int value, String errorMsg, DnDid did,
			StreamTFTPPacket tftp, AK2MessageWrapper msgResponse)
			throws IOException {
		AK2MessageReply msgTftpRecvAck = new AK2MessageReply(
				103, msgResponse);
		TFTPPacket packet;
		packet = tftp.createError(value, errorMsg);
		tftp.streamPacket(packet, msgTftpRecvAck.getBodyOutputStream());
		comManager.sendMessage(msgTftpRecvAck);

		return true;
	}

	boolean tftpSendData(DnDid did, int block, byte[] data,
			StreamTFTPPacket tftp, AK2MessageResponse msgResponse)
			throws IOException {
		// Data is addressed back to the port the controller's acknowledgement came from.
		AK2MessageWrapper msg = new AK2MessageWrapper(101,
				did, 70,
				msgResponse.getSrcPort() /* TFTPClient RAC Id */);
		TFTPPacket packet;

		packet = tftp.createData(data, block);

		tftp.streamPacket(packet, msg.getBodyOutputStream());

		comManager.sendRequest(msg, this);

		return true;
	}

	// *****************************************************************************
	// RAC_GET_FILE
	// This function downloads a file from the controller.
	// ENTER: did DeviceId to indicate controller
	// fileName The name of the file to be received
	// dstPath Where to place the dowloaded file
	// RETURN: value Returns whether file was downloaded
	// successfully.
	// *****************************************************************************
	@Override
	public synchronized int racGetFile(final DnDid did, String fileName, String dstPath) {
		int success = 0;
		try {
			StreamTFTPPacket tftp = new StreamTFTPPacket();
			// The read request goes out before tftpRecvFile starts waiting. tftpRecvFile takes
			// data from any response, so no other exchange may run between the two calls; the
			// method is synchronized for that reason.
			AK2MessageWrapper msgRequest = new AK2MessageWrapper(
					102, did,
					70,
					69);

			TFTPPacket reqPacket = tftp.createRRQ(fileName,
					"netascii");
			DataOutputStream dout = msgRequest.getBodyOutputStream();
			tftp.streamPacket(reqPacket, dout);
			comManager.sendRequest(msgRequest, this);

			// The result is 1 only when the whole file has been received, and 0 otherwise.
			success = tftpRecvFile(did, fileName, dstPath, tftp, msgRequest);
		} catch (Exception e) {
			ErrorHandler.report(2, "Unexpected exception", e);
		}
		return success;
	}

	/*
	 * *****************************************************************************
	 * RAC_PUT_FILE
	 * This function uploads a file to the controller.
	 * ENTER: did DeviceId to indicate controller
	 * fileName The name of the file
	 * filePath The path to the file
	 * RETURN Returns whether file was uploaded successfully.
	 * *****************************************************************************
	 */
	@Override
	public synchronized int racPutFile(DnDid did, String fileName,
			String filePath) {
		int success = 0;
		try {
			try {
				StreamTFTPPacket tftp = new StreamTFTPPacket();
				AK2MessageWrapper msgRequest = new AK2MessageWrapper(
						102, did, 70,
						69);
				tftpReqFile(filePath, fileName, msgRequest, tftp, false);
				// The controller must accept the WRQ with an acknowledgement on subcode 103 before
				// any data is sent.
				AK2MessageResponse msgResponse = waitForSingleResponse(msgRequest,
						103);
				if (msgResponse.isData()) {
					String filepath = filePath + File.separator + fileName;
					success = tftpSendFile(did, filepath, tftp, msgResponse,
							msgRequest);
				}
			} catch (Exception e) {
				ErrorHandler.report(2, "Unexpected exception", e);
			}
		} catch (Throwable e) {
		}
		// The result is 1 only when every block has been acknowledged; any failure returns 0.
		return success;
	}

}
