/*
 * Stand-in for a controller, which cannot be had on these machines: a program the service tool
 * connects to as it would to a controller. It listens on 127.0.0.1 over TCP (the DNIP frames of
 * DnipTcpProtocol) and on its end of a pseudo-terminal pair, either directly (DniProtocol) or as a
 * modem that answers the AT commands with OK and the dial with CONNECT before the protocol starts.
 * Every request is answered from a site backup by the servers of the offline site
 * (DatabaseServer, NetworkInformationServer, UserAuthorisationServer), wired as OfflineSite wires
 * them, and by a stand-in for its boolean logic module (BooleanLogicServer, from the file
 * booleanlogic.xml beside the backup, when there is one); the log requests by the log memory of
 * StandInLog, which samples the started log groups of the backup's model (the offline
 * LogDataServer answers every log read with the same empty body). Two requests no server covers are answered here: the remote
 * identification, whose link password is checked against the one given to the stand-in, and the
 * files the tool reads or writes by TFTP on port 69, which are read from and written to the
 * given cache folder. The alarm and event requests are answered by the alarm and event memory
 * of StandInAlarms, from the file alarmsandevents.xml beside the backup (a site backup holds
 * settings, no alarm or event records; without that file every list is empty).
 * A request for any other port gets a NACK. The factory reset of the database and the delete of
 * the controller's files, which the tool sends without waiting for an answer, are acknowledged;
 * the backup and the files stay as they are.
 *
 * Start it in the working folder, where the servers find ConfigData.properties and the
 * description files of the backup's controller (Data/cache/<controller>):
 *   ControllerStandIn <backup file> <cache folder> [<backup file> <cache folder> ...]
 *                     [--tcp <port>] [--serial <device>] [--modem <device>]
 *                     [--password <link password>]
 * Several backups make a network of controllers on the one link (StandInNetwork).
 * Without a link option it listens on TCP port 1041. The README tells how to start it.
 */
package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageBase;
import obronex.ak2.dataAccessLayer.AK2MessageReply;
import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.connections.ConnectionBase;
import obronex.ak2.dataAccessLayer.connections.SerialConnection;
import obronex.ak2.dataAccessLayer.connections.TcpWrapperServerConnection;
import obronex.ak2.dataAccessLayer.protocols.DniProtocol;
import obronex.ak2.dataAccessLayer.protocols.DnipTcpProtocol;
import obronex.ak2.dataAccessLayer.protocols.ProtocolBase;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.servicetool.offlineConfiguration.servers.database.DatabaseServer;
import obronex.servicetool.offlineConfiguration.servers.networkInformation.NetworkInformationServer;
import obronex.servicetool.offlineConfiguration.servers.userAuthorisation.UserAuthorisationServer;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.v2k.servicetool.com.tftp.ErrorCodeDefinition;
import obronex.v2k.servicetool.com.tftp.OpcodeDefinition;
import obronex.v2k.servicetool.com.tftp.StreamTFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacket;
import obronex.v2k.servicetool.com.tftp.TFTPPacketAck;
import obronex.v2k.servicetool.com.tftp.TFTPPacketData;
import obronex.v2k.servicetool.com.tftp.TFTPPacketRRQ;
import obronex.v2k.servicetool.com.tftp.TFTPPacketWRQ;
import obronex.v2k.servicetool.com.tftp.TftpDefinitions;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class ControllerStandIn implements OpcodeDefinition, ErrorCodeDefinition, TftpDefinitions
{
	/** The TcpPort of a site whose settings have none (PlantData.TCP_PORT_DEFAULT_VALUE). */
	public static final int DEFAULT_TCP_PORT = 1041;
	private static final int BAUD_RATE = 38400;
	/** The controller's boolean logic module, beside the backup (see BooleanLogicServer). */
	public static final String BOOLEAN_LOGIC_FILE = "booleanlogic.xml";

	// racGetRemoteIdentification: sent to port 0, answered with one state byte
	private static final int REMOTE_IDENTIFICATION_PORT = 0;
	private static final int REMOTE_IDENTIFICATION_RESPONSE = 2;
	private static final int IDENTIFICATION_OK = 0;
	private static final int IDENTIFICATION_BAD_PASSWORD = 2;

	// TFTP over AK2 (DnRacImpl.racGetFile/racPutFile)
	private static final int FILE_PORT = 69;
	private static final int FILE_DATA = 101;
	private static final int FILE_ACK = 103;
	private static final int FILE_ERROR = 104;

	// the factory reset of the database (DnRacImpl.racSetDB2Factory): general purpose request 1
	private static final int DATABASE_PORT = 1;
	private static final int GENERAL_PURPOSE_REQUEST = 170;
	private static final int GENERAL_PURPOSE_REPLY = 171;

	private final LinkedBlockingQueue<AK2MessageResponse> responses = new LinkedBlockingQueue<AK2MessageResponse>();
	private final AK2MessageDispatcher dispatcher = new AK2MessageDispatcher(responses);
	private final OfflineCommunicationManager commManager = new OfflineCommunicationManager(dispatcher, responses);
	private final File cacheFolder;
	private final String password;
	private final StreamTFTPPacket tftp = new StreamTFTPPacket();
	final StandInLog log;
	private final StandInAlarms alarms;
	private byte[] fileRead;
	private OutputStream fileWritten;

	/**
	 * The servers of the offline site on the backup, with its limits where the controller has a
	 * limits file (see OfflineSite and DnComManager). The manager is not started: answer() takes
	 * the responses the servers put into the queue.
	 */
	public ControllerStandIn(File backup, File cacheFolder, String password) throws Exception
	{
		this.cacheFolder = cacheFolder;
		this.password = password;
		DatabaseServer dbServer = new DatabaseServer(commManager, dispatcher, backup);
		new NetworkInformationServer(commManager, dispatcher, dbServer);
		new UserAuthorisationServer(commManager, dispatcher, dbServer, "en");
		alarms = new StandInAlarms(new File(backup.getAbsoluteFile().getParentFile(), StandInAlarms.FILE), dispatcher);
		log = new StandInLog(dbServer.getDevice(0), cacheFolder);
		File booleanLogic = new File(backup.getAbsoluteFile().getParentFile(), BOOLEAN_LOGIC_FILE);
		if (booleanLogic.isFile())
		{
			new BooleanLogicServer(commManager, dispatcher, dbServer, booleanLogic);
		}
		if (PersistentData.getControllerLimitsFile(dbServer.getDevice(0).getController()).isFile())
		{
			dbServer.loadMinMaxValues();
		}
	}

	public static void main(String[] args) throws Exception
	{
		final ControllerStandIn standIn = StandInNetwork.of(args, option(args, "--password", ""));
		final String serial = option(args, "--serial", null);
		final String modem = option(args, "--modem", null);
		final String tcp = option(args, "--tcp", serial == null && modem == null ? String.valueOf(DEFAULT_TCP_PORT) : null);
		if (tcp != null)
			new Thread(() -> standIn.serveTcp(Integer.parseInt(tcp)), "TCP " + tcp).start();
		if (serial != null)
			new Thread(() -> standIn.serveSerial(serial), serial).start();
		if (modem != null)
			new Thread(() -> standIn.serveModem(modem), modem).start();
	}

	private static String option(String[] args, String name, String defaultValue)
	{
		int index = Arrays.asList(args).indexOf(name);
		return index < 0 ? defaultValue : args[index + 1];
	}

	/**
	 * One peer at a time; the next is accepted when the link of the last one has ended.
	 */
	public void serveTcp(int port)
	{
		try
		{
			while (true)
			{
				TcpWrapperServerConnection link = new TcpWrapperServerConnection(port);
				System.out.println("Listening on 127.0.0.1:" + port);
				link.connect();
				serve(link, new DnipTcpProtocol(link));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void serveSerial(String device)
	{
		try
		{
			while (true)
			{
				SerialConnection link = new SerialConnection(device, BAUD_RATE);
				link.connect();
				System.out.println("Serial line on " + device);
				serve(link, new DniProtocol(link));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each call: the commands up to the dial, then the protocol until the call ends.
	 */
	public void serveModem(String device)
	{
		try
		{
			String command = null;
			while (true)
			{
				ModemLine link = new ModemLine(device);
				link.connect();
				System.out.println("Modem on " + device);
				link.answerCommands(command);
				serve(link, new DniProtocol(link));
				command = link.hangUpCommand;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Answers the frames of one link until it ends. The peer closing the link ends the protocol's
	 * receiving thread, whose failure reaches the thread group and so ends the wait here.
	 */
	void serve(ConnectionBase link, ProtocolBase protocol) throws IOException
	{
		final Thread server = Thread.currentThread();
		protocol.start(new ThreadGroup("controller link") {
			@Override
			public void uncaughtException(Thread thread, Throwable e)
			{
				server.interrupt();
			}
		});
		try
		{
			while (true)
			{
				for (AK2MessageRequest reply : answer(protocol.readFrame()))
				{
					protocol.sendFrame(reply);
				}
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("The link has ended");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			protocol.shutDown();
			link.close();
			protocol.waitForShutDown();
			Thread.interrupted();
		}
	}

	/**
	 * The replies to one received message (header and body).
	 */
	synchronized List<AK2MessageRequest> answer(byte[] message) throws IOException
	{
		AK2MessageResponse request = new AK2MessageResponse();
		request.readData(new DataInputStream(new ByteArrayInputStream(message)));
		List<AK2MessageRequest> replies = new ArrayList<AK2MessageRequest>();
		if (request.getDstPort() == REMOTE_IDENTIFICATION_PORT)
		{
			replies.add(remoteIdentification(request));
		}
		else if (request.getDstPort() == FILE_PORT)
		{
			file(request, replies);
		}
		else if (request.getDstPort() == StandInLog.LOG_PORT)
		{
			log.answer(request, replies);
		}
		else if (request.getDstPort() == StandInAlarms.ALARM_PORT || request.getDstPort() == StandInAlarms.EVENT_PORT)
		{
			replies.add(alarms.answer(request));
		}
		else if (request.getDstPort() == DATABASE_PORT && request.getMsgSubCode() == GENERAL_PURPOSE_REQUEST)
		{
			replies.add(factoryReset(request));
		}
		else if (dispatcher.table.containsKey(request.getDstPort()))
		{
			commManager.sendAK2Message(new ReceivedRequest(request, message));
			for (AK2MessageResponse response; (response = responses.poll()) != null;)
			{
				AK2MessageRequest reply = reply(request, response.getMsgSubCode());
				reply.setSrcDeviceId(response.getSrcDeviceId());
				if (response.getBodyData() != null)
				{
					reply.getBodyOutputStream().write(response.getBodyData().readAllBytes());
				}
				replies.add(reply);
			}
		}
		else
		{
			replies.add(reply(request, AK2MessageBase.NACK_MSG));
		}
		return replies;
	}

	/**
	 * A reply from the device the request was sent to.
	 */
	static AK2MessageRequest reply(AK2MessageResponse request, int subCode)
	{
		AK2MessageReply reply = new AK2MessageReply(subCode, request);
		reply.setSrcDeviceId(request.getDstDeviceId());
		return reply;
	}

	/**
	 * The plant name and the local name, then the link password: a number, or a zero number and
	 * the password's text. It is compared as decimal text, as racSendRemoteIdentificationResponse
	 * compares it on the tool's side.
	 */
	private AK2MessageRequest remoteIdentification(AK2MessageResponse request) throws IOException
	{
		ExtendedDataInputStream in = new ExtendedDataInputStream(request.getBodyData());
		in.readUTF16BE();
		in.readUTF16BE();
		long number = in.readUnsignedInt().longValue();
		String sent = (number == 0 && in.available() > 0) ? in.readASCII() : Long.toString(number);
		AK2MessageRequest reply = reply(request, REMOTE_IDENTIFICATION_RESPONSE);
		reply.getBodyOutputStream().writeByte(sent.equals(password) ? IDENTIFICATION_OK : IDENTIFICATION_BAD_PASSWORD);
		return reply;
	}

	/**
	/**
	 * The acknowledge of the factory reset: its command echoed in the one, last block.
	 */
	private static AK2MessageRequest factoryReset(AK2MessageResponse request) throws IOException
	{
		AK2MessageRequest reply = reply(request, GENERAL_PURPOSE_REPLY);
		DataOutputStream out = reply.getBodyOutputStream();
		out.writeByte(request.getBodyData().read());
		out.writeShort(0);
		out.writeByte(1);
		return reply;
	}

	/**
	 * TFTP: a read request is answered with the first block of the file and the ACK of each full
	 * block with the next (an empty one after a file of whole blocks); a write request with ACK 0
	 * and each block with its ACK, until a short block ends the file. A request of no TFTP opcode,
	 * the delete of the controller's files (DnRacImpl.racDeleteFileSystem), gets ACK 0.
	 */
	private void file(AK2MessageResponse request, List<AK2MessageRequest> replies) throws IOException
	{
		TFTPPacket packet = tftp.parsePacket(request.getBodyData());
		if (packet == null)
		{
			replies.add(fileReply(request, FILE_ACK, tftp.createACK(0)));
			return;
		}
		switch (packet.getOpCode())
		{
		case RRQ:
			File file = new File(cacheFolder, ((TFTPPacketRRQ) packet).getFileName());
			if (!file.isFile())
			{
				replies.add(fileReply(request, FILE_ERROR, tftp.createError(FILE_NOT_FOUND, "File not found")));
				break;
			}
			fileRead = Files.readAllBytes(file.toPath());
			replies.add(dataBlock(request, 1));
			break;
		case ACK:
			int block = ((TFTPPacketAck) packet).getBlock();
			if (fileRead != null && block * TFTP_DATA_SIZE <= fileRead.length)
			{
				replies.add(dataBlock(request, block + 1));
			}
			break;
		case WRQ:
			fileWritten = new FileOutputStream(new File(cacheFolder, ((TFTPPacketWRQ) packet).getFileName()));
			replies.add(fileReply(request, FILE_ACK, tftp.createACK(0)));
			break;
		case DATA:
			TFTPPacketData data = (TFTPPacketData) packet;
			byte[] bytes = data.getData() == null ? new byte[0] : data.getData();
			fileWritten.write(bytes);
			if (bytes.length < TFTP_DATA_SIZE)
			{
				fileWritten.close();
			}
			replies.add(fileReply(request, FILE_ACK, tftp.createACK(data.getBlock())));
			break;
		default:
			// an error from the tool ends its transfer
		}
	}

	private AK2MessageRequest dataBlock(AK2MessageResponse request, int block) throws IOException
	{
		int start = (block - 1) * TFTP_DATA_SIZE;
		byte[] data = Arrays.copyOfRange(fileRead, start, Math.min(fileRead.length, start + TFTP_DATA_SIZE));
		return fileReply(request, FILE_DATA, tftp.createData(data, block));
	}

	private AK2MessageRequest fileReply(AK2MessageResponse request, int subCode, TFTPPacket packet) throws IOException
	{
		AK2MessageRequest reply = reply(request, subCode);
		tftp.streamPacket(packet, reply.getBodyOutputStream());
		return reply;
	}

	/**
	 * A received message as the offline servers take a request: its header, and its body.
	 */
	private static class ReceivedRequest extends AK2MessageRequest
	{
		ReceivedRequest(AK2MessageResponse header, byte[] message)
		{
			super(header.getMsgSubCode(), header.getDstDeviceId(), header.getSrcPort(), header.getDstPort());
			setMsgId(header.getMsgId());
			setSrcDeviceId(header.getSrcDeviceId());
			bodyData.write(message, header.getSize(), message.length - header.getSize());
		}
	}

	/**
	 * The stand-in's end of the line to the tool's modem. A pseudo-terminal carries no DTR, so the
	 * tool hanging up is seen only when it sends the commands of its next call: a line outside
	 * the DNIP frames that starts with "AT" ends the protocol's stream, and is the first command
	 * of the next call.
	 */
	private static class ModemLine extends SerialConnection
	{
		private static final int DLE = 0x10;
		private static final int SOF = 0x1F;
		private static final int EOF = 0x17;

		String hangUpCommand;
		private boolean inFrame = false;
		private boolean afterDle = false;
		private final StringBuilder text = new StringBuilder();

		ModemLine(String device)
		{
			super(device, BAUD_RATE);
		}

		/**
		 * OK to every command up to the dial (ATD) or the answer (ATA), which get CONNECT.
		 */
		void answerCommands(String command) throws IOException
		{
			while (true)
			{
				if (command == null)
				{
					command = readCommand();
				}
				boolean call = command.startsWith("ATD") || command.startsWith("ATA");
				OutputStream out = getOutputStream();
				out.write(("\r\n" + (call ? "CONNECT " + BAUD_RATE : "OK") + "\r\n").getBytes("US-ASCII"));
				out.flush();
				if (call)
				{
					return;
				}
				command = null;
			}
		}

		private String readCommand() throws IOException
		{
			InputStream in = super.getInputStream();
			StringBuilder line = new StringBuilder();
			while (true)
			{
				int c = in.read();
				if (c < 0)
				{
					throw new IOException("The modem line has closed");
				}
				if (c != '\r' && c != '\n')
				{
					line.append((char) c);
				}
				else if (command(line) != null)
				{
					return command(line);
				}
				else
				{
					line.setLength(0);
				}
			}
		}

		/**
		 * The command of a line that starts with "AT", or null.
		 */
		private static String command(StringBuilder line)
		{
			String command = line.toString().trim().toUpperCase();
			return command.startsWith("AT") ? command : null;
		}

		@Override
		public InputStream getInputStream() throws IOException
		{
			return new FilterInputStream(super.getInputStream()) {
				@Override
				public int read() throws IOException
				{
					if (hangUpCommand != null)
					{
						return -1;
					}
					int b = in.read();
					if (b < 0)
					{
						return b;
					}
					if (afterDle)
					{
						afterDle = false;
						inFrame = b == SOF || (inFrame && b != EOF);
					}
					else if (b == DLE)
					{
						afterDle = true;
					}
					else if (!inFrame && (b == '\r' || b == '\n'))
					{
						hangUpCommand = command(text);
						text.setLength(0);
						if (hangUpCommand != null)
						{
							return -1;
						}
					}
					else if (!inFrame)
					{
						text.append((char) b);
					}
					return b;
				}

				@Override
				public int read(byte[] buffer, int offset, int length) throws IOException
				{
					int b = read();
					if (b < 0)
					{
						return -1;
					}
					buffer[offset] = (byte) b;
					return 1;
				}
			};
		}
	}
}
