/*
 * Stand-in for a network of controllers behind the one link of the controller stand-in (see
 * ControllerStandIn), as the network of a system manager carries them: each controller answers
 * from its own backup and the cache folder of its controller (a ControllerStandIn each). The first
 * one named is the controller the link is attached to, which the tool reaches as 0:0; every
 * controller is reached by its device address, the backup's ak2:deviceid. A request for an address
 * no controller has goes to the first one, which refuses it as it did alone; only a stand-alone
 * first one (00:000) answers for the manager of its network, 11:000, which the tool asks for the
 * network's time stamps (the end of a scan among them) and lists, as NetworkTimeStampLoader has it.
 * The lists of the network information server are the network's: the list of devices, the system
 * managers' lists of a network, their alarm lists, the section lists and the time stamps of the
 * network table are asked from every controller, each answering for itself, and put together into
 * the answer of the controller asked: the records of all, in the order of their device ids; the
 * latest time stamps, and a scan that any of them runs. A log group of one controller may log the
 * probes of another (StandInLog).
 *
 *   ControllerStandIn <backup file> <cache folder> [<backup file> <cache folder> ...] [options]
 */
package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageBase;
import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.servicetool.offlineConfiguration.servers.database.DeviceBackupReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

class StandInNetwork extends ControllerStandIn
{
	// the network information server (NetworkInformationServer) and its general purpose requests
	private static final int NETWORK_PORT = 7;
	private static final int GENERAL_PURPOSE_REQUEST = 0xAA;
	private static final List<Integer> NETWORK_LISTS = Arrays.asList(0x01, 0x05, 0x09, 0x0B);
	private static final int TABLE_INFO = 0x07;
	private static final int HEADER_SIZE = 10;
	/** Command, block number and last-block flag, before the records. */
	private static final int APPLICATION_HEADER_SIZE = 4;
	// the time stamps of the network table after the application header
	private static final int DEVICES_CHANGED = 0;
	private static final int SCAN_STATUS = 6;
	private static final int ALARMS_CHANGED = 8;
	/** The address the tool gives the manager of network 0, the one of a stand-alone controller. */
	private static final int STAND_ALONE_MANAGER = 11 << 10;

	/** The controllers by device id, this one among them. */
	private final TreeMap<Integer, ControllerStandIn> controllers = new TreeMap<Integer, ControllerStandIn>();

	private StandInNetwork(File backup, File cacheFolder, String password) throws Exception
	{
		super(backup, cacheFolder, password);
		controllers.put(deviceId(backup), this);
	}

	/**
	 * The controllers the command line names before its options, in pairs of backup file and cache
	 * folder.
	 */
	static StandInNetwork of(String[] args, String password) throws Exception
	{
		StandInNetwork network = new StandInNetwork(new File(args[0]), new File(args[1]), password);
		for (int i = 2; i + 1 < args.length && !args[i].startsWith("--"); i += 2)
		{
			File backup = new File(args[i]);
			network.controllers.put(deviceId(backup), new ControllerStandIn(backup, new File(args[i + 1]), password));
		}
		for (ControllerStandIn controller : network.controllers.values())
		{
			for (ControllerStandIn other : network.controllers.values())
			{
				controller.log.network.put(other.log.device.getDeviceId(), other.log.device);
			}
		}
		return network;
	}

	private static int deviceId(File backup) throws Exception
	{
		try (InputStream in = new FileInputStream(backup))
		{
			return new DeviceBackupReader().parseDoc(in).keys().nextElement();
		}
	}

	/**
	 * The answer of the controller the message is addressed to; for the network's lists and time
	 * stamps, put together with those of the others.
	 */
	@Override
	synchronized List<AK2MessageRequest> answer(byte[] message) throws IOException
	{
		AK2MessageResponse request = new AK2MessageResponse();
		request.readData(new DataInputStream(new ByteArrayInputStream(message)));
		DalAK2DeviceId did = request.getDstDeviceId();
		int id = did.getNetworkAddress() << 10 | did.getDeviceAddress();
		if (id == STAND_ALONE_MANAGER && controllers.get(0) == this)
		{
			message = toLink(message);
			id = 0;
		}
		ControllerStandIn addressed = id == 0 ? this : controllers.getOrDefault(id, this);
		List<AK2MessageRequest> replies = answer(addressed, message);
		int command = message.length > HEADER_SIZE ? message[HEADER_SIZE] : -1;
		if (request.getDstPort() != NETWORK_PORT || request.getMsgSubCode() != GENERAL_PURPOSE_REQUEST
			|| !(NETWORK_LISTS.contains(command) || command == TABLE_INFO)
			|| replies.size() != 1 || replies.get(0).getMsgSubCode() == AK2MessageBase.NACK_MSG)
		{
			return replies;
		}

		byte[] local = toLink(message);
		byte[] first = body(replies.get(0));
		ByteArrayOutputStream together = new ByteArrayOutputStream();
		together.write(first, 0, APPLICATION_HEADER_SIZE);
		ByteBuffer stamps = ByteBuffer.wrap(first, APPLICATION_HEADER_SIZE, first.length - APPLICATION_HEADER_SIZE).slice();
		for (ControllerStandIn controller : controllers.values())
		{
			List<AK2MessageRequest> own = controller == addressed ? replies : answer(controller, local);
			if (own.size() != 1 || own.get(0).getMsgSubCode() == AK2MessageBase.NACK_MSG)
			{
				continue;
			}
			byte[] body = body(own.get(0));
			if (command == TABLE_INFO)
			{
				ByteBuffer times = ByteBuffer.wrap(body, APPLICATION_HEADER_SIZE, body.length - APPLICATION_HEADER_SIZE).slice();
				for (int at : new int[] {DEVICES_CHANGED, ALARMS_CHANGED})
				{
					stamps.putInt(at, (int) Math.max(stamps.getInt(at) & 0xFFFFFFFFL, times.getInt(at) & 0xFFFFFFFFL));
				}
				stamps.putShort(SCAN_STATUS, (short) (stamps.getShort(SCAN_STATUS) | times.getShort(SCAN_STATUS)));
			}
			else
			{
				together.write(body, APPLICATION_HEADER_SIZE, body.length - APPLICATION_HEADER_SIZE);
			}
		}
		if (command == TABLE_INFO)
		{
			together.write(first, APPLICATION_HEADER_SIZE, first.length - APPLICATION_HEADER_SIZE);
		}
		AK2MessageRequest reply = reply(request, replies.get(0).getMsgSubCode());
		reply.setSrcDeviceId(replies.get(0).getSrcDeviceId());
		together.writeTo(reply.getBodyOutputStream());
		return Arrays.asList(reply);
	}

	/**
	 * The message as sent to the device the link is attached to (0:0), as which every controller
	 * answers for itself.
	 */
	private static byte[] toLink(byte[] message)
	{
		byte[] local = message.clone();
		local[3] = 0;
		local[4] = 0;
		return local;
	}

	private List<AK2MessageRequest> answer(ControllerStandIn controller, byte[] message) throws IOException
	{
		return controller == this ? super.answer(message) : controller.answer(message);
	}

	private static byte[] body(AK2MessageRequest reply) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		reply.writeData(new DataOutputStream(bytes));
		return Arrays.copyOfRange(bytes.toByteArray(), HEADER_SIZE, bytes.size());
	}
}
