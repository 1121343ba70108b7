/*
 * Turns collected alarm status records into an XML document and writes it to alarms.xml in a given
 * folder. readAlarmVector first calls getDeviceInformation, which opens the deftype root with
 * device attributes and also stores the controller string in deviceinfo. The empty-list message
 * reads that field afterwards, so the call order matters. save overwrites the file with whatever
 * string it is given.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class AlarmListWriter {

	private final String START_OF_FILE = "<alarms>";

	private final String END_OF_FILE = "</alarms>";
	private final String filePath;
	private final String Error_message = "<message>";
	private final String Error_message_end = "</message>";

	private String deviceinfo = "";

	public AlarmListWriter(String filePath) {
		this.filePath = filePath;

	}

	/**
	 * Replaces any existing alarms.xml under filePath, since the FileWriter is opened with append
	 * set to false.
	 */
	public void save(String fileData) throws IOException {

		File alarmFile = new File(filePath + File.separator + "alarms.xml");

		BufferedWriter out = new BufferedWriter(new FileWriter(alarmFile, false));

		out.write(fileData);
		out.flush();
		out.close();

	}

	/**
	 * Each record becomes one self-closing alarm element. For example, id 3, code 101, priority 2,
	 * state 1 and text a<b give alarmnumber="3" alarmcode="101" priority="2" alarmstate="1"
	 * alarmtext="a&lt;b". An empty vector yields a message element instead of an alarms element.
	 * In both cases the deftype root is closed last.
	 */
	public String readAlarmVector(Vector<AlarmListStatusRecord> allAlarm) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\"?>");
		buffer.append("\n");

		buffer.append(getDeviceInformation());
		buffer.append("\n");
		int index = 0;

		if (allAlarm.size() > 0) {
			buffer.append(START_OF_FILE);
			buffer.append("\n");
			while (index < allAlarm.size()) {
				AlarmListStatusRecord ar = allAlarm.get(index);
				buffer.append(" <alarm alarmnumber=\"" + ar.getM_RecordId() + "\" alarmcode=\"" + ar.getM_AlarmCode()
						+ "\" priority=\"" + ar.getM_Priority() + "\" alarmstate=\"" + ar.getM_AlarmState()
						+ "\" alarmtext=\"" + escapeXml(ar.getM_AlarmText()) + "\" />");
				buffer.append("\n");
				++index;
			}
			buffer.append(END_OF_FILE);
		} else {
			buffer.append(Error_message);
			buffer.append("Command not supported on device " + deviceinfo);
			buffer.append(Error_message_end);

		}

		buffer.append("\n");
		buffer.append("</deftype>");
		return buffer.toString();
	}

	@SuppressWarnings("null")
	public String getDeviceInformation() {

		DnDeviceIdentification deviceIdentification = DnBomManager.instance().getCurrentDevice()
				.getDeviceIdentification();
		DnDid did = DnBomManager.instance().getCurrentDevice().getDnDid();

		StringBuilder sb;

		sb = null;

		// The controller value is the product id and software version joined by the platform path
		// separator, such as a slash on Unix-like systems.
		deviceinfo = deviceIdentification.getProductId() + File.separator + deviceIdentification.getSWVersion();

		sb = new StringBuilder();
		sb.append("<deftype xmlns:ak2=\"http://www.obronex.dk/v2k/dtd/devicesceens.dtd\" ");
		sb.append("ak2:servicetool=\"");
		{
			sb.append(PersistentData.getStringValue("VersionNo", "ST 4.0.1"));
		}
		sb.append("\" ");
		sb.append("ak2:controller=\"");
		sb.append(deviceinfo);

		sb.append("\" ");
		sb.append("ak2:devicename=\"");
		// String.valueOf turns a null name into the text null before escaping, so this attribute
		// always has a value.
		sb.append(escapeXml(String.valueOf(DnBomManager.instance().getCurrentDevice().getName())));

		sb.append("\" ak2:deviceid=\"");
		did = DnBomManager.instance().getCurrentDevice().getDnDid();
		sb.append(DnDid.getDidAsInt(did));
		sb.append("\" ak2:sitename=\"");

		sb.append(escapeXml(String.valueOf(DnBomManager.instance().getSiteName())));
		sb.append("\">");
		return sb.toString();

	}

	// Escapes characters that would break an XML attribute value
	private static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped a second time; null input comes back as null.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
