/*
 * Stand-in for the alarm and event memory of a controller, which cannot be had on these machines
 * (see ControllerStandIn). The records are kept in the file alarmsandevents.xml beside the site
 * backup (its comment tells the fields); without that file the controller has none. The tool's
 * requests are answered as DnRacImpl reads the answers:
 * - alarms (port 15, general purpose request 170 and reply 171, whose body starts with the
 *   command, a block number and the last-block flag): the active alarms (command 3), the
 *   pre-alarms (4) and the cleared alarms (2) from the asked record id upwards, at most as many
 *   as asked for, the first two as status records (DnAlarmStatusRecord), the cleared ones as
 *   history records (DnAlarmHistoryRecord); a list with no more records gives none. The alarm
 *   list of the controller (14) gives the state of each asked record id, and the end record once
 *   no alarm has a higher id. Acknowledge (6) and reset (5) name record ids, each marked as one
 *   of the cleared alarms or not; an alarm that is on and not yet acknowledged is acknowledged,
 *   an active alarm is reset, which ends it, by the user the tool last logged on, and the file is
 *   written. The reply's status is 0 when every named alarm was changed, else 1. Any other
 *   command is echoed with no record.
 * - events (port 12, command 1, answered by the read reply 2): from the asked record id
 *   downwards, newest first (the tool starts at -1 and goes on below the last id it got).
 * The records are of the device the request was sent to.
 */
package obronex.servicetool.offlineConfiguration;

import obronex.ak2.dataAccessLayer.AK2MessageRequest;
import obronex.ak2.dataAccessLayer.AK2MessageResponse;
import obronex.servicetool.offlineConfiguration.servers.AK2OfflineMessageRequest;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.bom.alarm.AlarmMsgTypeConst;
import obronex.v2k.servicetool.bom.alarm.AlarmStateConst;
import obronex.v2k.servicetool.com.DnRac;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class StandInAlarms implements AlarmStateConst, AlarmMsgTypeConst
{
	static final String FILE = "alarmsandevents.xml";
	static final int ALARM_PORT = 15;
	static final int EVENT_PORT = 12;
	private static final int GENERAL_PURPOSE_REPLY = 171;
	private static final int CLEARED = 2, ACTIVE = 3, PRE_ALARMS = 4, RESET = 5, ACKNOWLEDGE = 6, STATE_LIST = 14;
	private static final int END_OF_ALARM_LIST = 0xFFFF;
	private static final int DONE = 0, NOT_FOUND = 1;
	private static final int EVENT_READ_REPLY = 2;
	// racLogin: the authorisation server's port and log-on command
	private static final int USER_PORT = 18;
	private static final int LOG_ON = 11;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final File file;
	private final Document records;
	private String user = "";

	/**
	 * The records of the file, if there is one; the user server of the dispatcher is watched for
	 * the user the tool logs on.
	 */
	StandInAlarms(File file, AK2MessageDispatcher dispatcher) throws Exception
	{
		this.file = file;
		records = file.isFile() ? DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file) : null;
		final EventListener<AK2MessageEvent> users = dispatcher.table.get(USER_PORT);
		if (users != null)
		{
			dispatcher.register(USER_PORT, event -> {
				loggingOn(((AK2OfflineMessageRequest) event.getRequest()).getBodyDataAsBytes());
				users.handleEvent(event);
			});
		}
	}

	/**
	 * A log-on: the command, block number and last-block flag, the user's id and name.
	 */
	private synchronized void loggingOn(byte[] body)
	{
		if (body.length > 6 && body[0] == LOG_ON)
		{
			StringBuilder name = new StringBuilder();
			for (int i = 6; i + 1 < body.length && (body[i] != 0 || body[i + 1] != 0); i += 2)
				name.append((char) (((body[i] & 0xFF) << 8) | (body[i + 1] & 0xFF)));
			user = name.toString().trim();
		}
	}

	/**
	 * The one, last block of the answer to an alarm or event request.
	 */
	synchronized AK2MessageRequest answer(AK2MessageResponse request) throws IOException
	{
		DataInputStream in = request.getBodyData();
		int command = in.readUnsignedByte();
		in.skipBytes(3);
		AK2MessageRequest reply = ControllerStandIn.reply(request, GENERAL_PURPOSE_REPLY);
		DataOutputStream out = reply.getBodyOutputStream();
		out.writeByte(request.getDstPort() == EVENT_PORT ? EVENT_READ_REPLY : command);
		out.writeShort(0);
		out.writeByte(1);
		if (request.getDstPort() == EVENT_PORT)
		{
			events(in.readInt() & 0xFFFFFFFFL, in.readUnsignedShort(), request, out);
		}
		else if (command == ACTIVE || command == PRE_ALARMS || command == CLEARED)
		{
			long start = in.readInt() & 0xFFFFFFFFL;
			int count = in.readUnsignedShort();
			for (Element alarm : elements("alarm", "alarmnumber", false))
			{
				if (count > 0 && number(alarm, "alarmnumber") >= start && list(alarm) == command)
				{
					if (command == CLEARED)
						historyRecord(alarm, request, out);
					else
						statusRecord(alarm, request, out);
					count--;
				}
			}
		}
		else if (command == STATE_LIST)
		{
			stateList(in, out);
		}
		else if (command == ACKNOWLEDGE || command == RESET)
		{
			out.writeByte(acknowledgeOrReset(command, in));
		}
		return reply;
	}

	/**
	 * The list an alarm is in: cleared once it is off, active while it is on, else a pre-alarm.
	 */
	private static int list(Element alarm)
	{
		return time(alarm, "off") != 0 ? CLEARED : time(alarm, "on") != 0 ? ACTIVE : PRE_ALARMS;
	}

	private static int state(Element alarm)
	{
		boolean acknowledged = time(alarm, "acknowledged") != 0;
		switch (list(alarm))
		{
		case CLEARED:
			return time(alarm, "reset") != 0 ? ALARM_RESET : acknowledged ? ALARM_OFF_ACKED : ALARM_OFF_UNACKED;
		case ACTIVE:
			return acknowledged ? ALARM_ON_ACKED : ALARM_ON_UNACKED;
		default:
			return ALARM_PRE;
		}
	}

	/**
	 * Status record (AL_STATE): id, device, cid, vid, alarm code, text, class, group, priority,
	 * state, the time it came, the value and its limits, the user who acknowledged it.
	 */
	private void statusRecord(Element alarm, AK2MessageResponse request, DataOutputStream out) throws IOException
	{
		out.writeByte(AL_STATE);
		out.writeShort(number(alarm, "alarmnumber"));
		alarmInformation(alarm, request, out);
		out.writeByte(state(alarm));
		StandInLog.timeStamp(time(alarm, list(alarm) == ACTIVE ? "on" : "pre")).streamOut(out);
		values(alarm, out);
		DnRac.writeUTF16BEString(state(alarm) == ALARM_ON_ACKED ? alarm.getAttribute("acknowledgedby") : "", out);
	}

	/**
	 * History record (AL_ALARM_INFO): id, device, cid, vid, alarm code, text, class, group,
	 * priority, then what happened to it up to its end (AL_OFF).
	 */
	private void historyRecord(Element alarm, AK2MessageResponse request, DataOutputStream out) throws IOException
	{
		out.writeByte(AL_ALARM_INFO);
		out.writeInt(number(alarm, "alarmnumber"));
		alarmInformation(alarm, request, out);
		for (int type : new int[] { AL_PRE, AL_ALARM, AL_ACKED, AL_RESET, AL_OFF })
		{
			String name = type == AL_PRE ? "pre" : type == AL_ALARM ? "on" : type == AL_ACKED ? "acknowledged" : type == AL_RESET ? "reset" : "off";
			if (time(alarm, name) == 0)
				continue;
			out.writeByte(type);
			StandInLog.timeStamp(time(alarm, name)).streamOut(out);
			if (type == AL_PRE || type == AL_ALARM)
				values(alarm, out);
			else if (type != AL_OFF)
				DnRac.writeUTF16BEString(alarm.getAttribute(name + "by"), out);
		}
	}

	private static void alarmInformation(Element alarm, AK2MessageResponse request, DataOutputStream out) throws IOException
	{
		request.getDstDeviceId().writeData(out);
		out.writeShort(number(alarm, "cid"));
		out.writeShort(number(alarm, "vid"));
		out.writeShort(number(alarm, "alarmcode"));
		DnRac.writeUTF16BEString(alarm.getAttribute("alarmtext"), out);
		out.writeByte(number(alarm, "alarmclass"));
		out.writeByte(number(alarm, "alarmgroup"));
		out.writeShort(number(alarm, "priority"));
	}

	private static void values(Element alarm, DataOutputStream out) throws IOException
	{
		for (String name : new String[] { "value", "min", "max" })
			out.writeFloat(alarm.getAttribute(name).isEmpty() ? 0 : Float.parseFloat(alarm.getAttribute(name)));
	}

	/**
	 * The asked record ids (a count, then the ids), each that is an alarm as id, alarm code,
	 * priority, state and text, and the end record when no alarm has a higher id.
	 */
	private void stateList(DataInputStream in, DataOutputStream out) throws IOException
	{
		List<Integer> asked = new ArrayList<Integer>();
		for (int i = in.readUnsignedByte(); i > 0; i--)
			asked.add(in.readUnsignedShort());
		int highest = asked.isEmpty() ? 0 : Collections.max(asked);
		List<Element> listed = new ArrayList<Element>();
		boolean more = false;
		for (Element alarm : elements("alarm", "alarmnumber", false))
		{
			int number = number(alarm, "alarmnumber");
			if (asked.contains(number))
				listed.add(alarm);
			more |= number > highest;
		}
		out.writeByte(listed.size() + (more ? 0 : 1));
		for (Element alarm : listed)
		{
			out.writeShort(number(alarm, "alarmnumber"));
			out.writeShort(number(alarm, "alarmcode"));
			out.writeShort(number(alarm, "priority"));
			out.writeByte(state(alarm));
			DnRac.writeUTF16BEString(alarm.getAttribute("alarmtext"), out);
		}
		if (!more)
		{
			out.writeShort(0);
			out.writeShort(END_OF_ALARM_LIST);
			out.writeShort(0);
			out.writeByte(0);
			out.writeChar(0);
		}
	}

	/**
	 * The named alarms (a count, then a cleared flag and the record id of each) are acknowledged
	 * or reset now by the logged on user.
	 */
	private int acknowledgeOrReset(int command, DataInputStream in) throws IOException
	{
		int status = DONE;
		String now = TIME.format(LocalDateTime.ofEpochSecond(System.currentTimeMillis() / 1000, 0, ZoneOffset.UTC));
		for (int i = in.readUnsignedShort(); i > 0; i--)
		{
			boolean cleared = in.readUnsignedByte() == 1;
			long number = in.readInt() & 0xFFFFFFFFL;
			Element changed = null;
			for (Element alarm : elements("alarm", "alarmnumber", false))
			{
				boolean named = number(alarm, "alarmnumber") == number && (list(alarm) == CLEARED) == cleared && list(alarm) != PRE_ALARMS;
				if (named && command == ACKNOWLEDGE && time(alarm, "acknowledged") == 0)
				{
					alarm.setAttribute("acknowledged", now);
					alarm.setAttribute("acknowledgedby", user);
					changed = alarm;
				}
				else if (named && command == RESET && !cleared)
				{
					alarm.setAttribute("reset", now);
					alarm.setAttribute("resetby", user);
					alarm.setAttribute("off", now);
					changed = alarm;
				}
			}
			if (changed == null)
				status = NOT_FOUND;
		}
		if (records != null)
		{
			records.setXmlStandalone(true);
			try
			{
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(records), new StreamResult(file));
			}
			catch (TransformerException e)
			{
				throw new IOException(e);
			}
		}
		return status;
	}

	/**
	 * The events at or below the asked record id, newest first: id, class, type, time, user,
	 * device, parameters, description.
	 */
	private void events(long start, int count, AK2MessageResponse request, DataOutputStream out) throws IOException
	{
		for (Element event : elements("event", "eventnumber", true))
		{
			if (count > 0 && number(event, "eventnumber") <= start)
			{
				out.writeInt(number(event, "eventnumber"));
				out.writeShort(number(event, "eventclass"));
				out.writeShort(number(event, "eventtype"));
				StandInLog.timeStamp(time(event, "time")).streamOut(out);
				DnRac.writeUTF16BEString(event.getAttribute("user"), out);
				request.getDstDeviceId().writeData(out);
				DnRac.writeAsciiString(event.getAttribute("parameters"), 0, out);
				DnRac.writeAsciiString(event.getAttribute("description"), 0, out);
				count--;
			}
		}
	}

	/**
	 * The records of one kind sorted by their record id.
	 */
	private List<Element> elements(String tag, final String id, boolean newestFirst)
	{
		List<Element> elements = new ArrayList<Element>();
		NodeList list = records == null ? null : records.getElementsByTagName(tag);
		for (int i = 0; list != null && i < list.getLength(); i++)
			elements.add((Element) list.item(i));
		Comparator<Element> byId = Comparator.comparingInt(element -> number(element, id));
		Collections.sort(elements, newestFirst ? byId.reversed() : byId);
		return elements;
	}

	private static int number(Element element, String name)
	{
		return element.getAttribute(name).isEmpty() ? 0 : Integer.parseInt(element.getAttribute(name));
	}

	/**
	 * A time of the file in seconds since 1970, 0 when it has none.
	 */
	private static long time(Element element, String name)
	{
		String time = element.getAttribute(name);
		return time.isEmpty() ? 0 : LocalDateTime.parse(time, TIME).toEpochSecond(ZoneOffset.UTC);
	}
}
