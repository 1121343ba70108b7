package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.backup.BackupException;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Builds a default backup file from the values currently read from the device. The identifier,
 * value and address vectors are instance fields and are never cleared, so a second call on the
 * same object appends to the lists of the first call.
 */
public class DefaultBackupFile {

	/** List of identifiers (Cids and Vids) */
	Vector MultipleIdentifiers = new Vector();

	/** List of values returned after variable read */
	Vector MultipleVariableValues = new Vector();

	/**
	 * Parallel to MultipleIdentifiers: entry i holds the textual address that was parsed into
	 * identifier i, and is written out as the address attribute.
	 */
	Vector MultipleVariableAddress = new Vector();

	/** cid and vid whish need to be restored */
	BackupSettingConvert backupSettingConvert;

	/** Controller Version */
	String newBackFilePath;

	/** HMI */
	int hmiVersion = 0;

	/** default backup file path */
	static String defaultBackupFile;

	/**
	 * Method which perform following steps : 1. Parse definition xml files in
	 * order to find the cid and vid need to be backup 2. Perform the read
	 * operation on the cid and vid whishes have been found in step 1 3. write
	 * the read values to the default backup file
	 * 
	 * @param controllerVerstion
	 * @param productVersion
	 * @param deviceName
	 * @param currentVersion
	 * @param siteName
	 * @param deviceId
	 * @return string
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public String CreateDefaultBackupFile(String controllerVerstion, String productVersion, String deviceName, String currentVersion, String siteName, int deviceId) throws ParserConfigurationException, SAXException, IOException {
		backupSettingConvert = new BackupSettingConvert();
		// The controller version doubles as the relative folder of the backup file;
		// writeBackupFile splits it on a backslash and needs at least two parts.
		newBackFilePath = controllerVerstion;
		// parse device definition
		backupSettingConvert.parseDeviceCompXML(controllerVerstion);
		// The data is built completely before the file is created, so a failure while reading from
		// the device leaves no partly written file behind.
		return writeBackupFile(buildfileData(controllerVerstion, productVersion, deviceName, currentVersion, siteName, deviceId));
	}

	/**
	 * @param controllerVersion
	 * @param productVersion
	 * @param deviceName
	 * @param currentVersion
	 * @param siteName
	 * @param deviceId
	 * 
	 * @return data to be written in backup file
	 */
	public java.util.Vector<String> buildfileData(String controllerVersion, String productVersion, String deviceName, String currentVersion, String siteName, int deviceId) {
		// If the database handler fails to initialise, the error is only printed and the read
		// below still runs with this handler.
		DatabaseHandler dbHandler = new DatabaseHandler();
		boolean success = false;
		try {
			dbHandler.initDBHandler(controllerVersion);
		} catch (InitDBHandlerException e) {
			e.printStackTrace();
		}
		java.util.Vector<String> filedata = new java.util.Vector<String>();
		// get cid and vid whish need to be restored
		Enumeration configVariables = backupSettingConvert.getCidValue(deviceId);
		String xmlSiteName = "";
		String xmlDeviceName = "";
		String xmlDeviceId = "";
		if (siteName != null)
			xmlSiteName = createXMLOutputString(siteName);
		if (deviceName != null)
			xmlDeviceName = createXMLOutputString(deviceName);
		xmlDeviceId = Integer.toString(deviceId);
		System.out.println(xmlDeviceId);
		// This line continues the opening deftype tag, which writeoutFiledata writes first; it
		// ends with the closing bracket of that tag. Site and device names are escaped, but the
		// version strings are inserted as they are.
		filedata.add("ak2:servicetool=\"" + currentVersion + "\" ak2:controller=\"" + controllerVersion + "\" ak2:productversion=\"" + productVersion + "\" ak2:devicename=\"" + xmlDeviceName + "\" ak2:deviceid=\"" + xmlDeviceId + "\" ak2:sitename=\"" + xmlSiteName + "\">");
		// get BOM manager instance
		DnBomManager bom = DnBomManager.instance();
		if (bom == null) {
			try {
				throw new BackupException("Error creating BOM manager");
			} catch (BackupException e) {
				e.printStackTrace();
			}
		}
		DnCidVidType identifier = null;
		// Create vector of identifiers
		while (configVariables.hasMoreElements()) {
			try {
				String address = (String) configVariables.nextElement();
				ParseVariableRef vRef = new ParseVariableRef();
				if (vRef.parse(address)) {
					identifier = vRef.createDnCidVidType();
					// The identifier is kept after the loop, and only the device id of the last
					// parsed address is used for the read below. If no address parses, identifier
					// stays null.
					identifier = vRef.createDnCidVidType();
					MultipleIdentifiers.add(identifier);
					MultipleVariableAddress.add(address);
				}
			} catch (Exception e) {
			}
		}
		// read vid and cid whish need to be backuped
		DnRac rac = DnComManager.instance().getRac();
		// The read fills MultipleVariableValues in the same order as MultipleIdentifiers. The size
		// check on the next line guards the index pairing in the loop.
		success = identifier != null && rac.racMultipleReadValue(new DnDid(identifier.getDid()), MultipleIdentifiers, MultipleVariableValues, dbHandler);
		if (success && (MultipleIdentifiers.size() == MultipleVariableValues.size())) {
			DnRacValue racValue = null;
			// List all Cid/Vid and respective value, as well as storage type to string
			for (int i = 0; i < MultipleIdentifiers.size(); i++) {
				racValue = (DnRacValue) MultipleVariableValues.elementAt(i);
				String address = (String) MultipleVariableAddress.elementAt(i);
				String value = racValue.getValue().getRawValue();
				Integer storageType = racValue.getValue().getStorageType();
				// XML Data need special conversion
				if (storageType.intValue() == 10)
					value = createXMLOutputString(value);
				// Each entry is written with Update set to false; the CRLF gives one variable per
				// line in the file.
				filedata.add("<VAR ak2:storagetype=\"" + storageType + "\" ak2:address=\"" + address + "\" value=\"" + value + "\" Update=\"false\"/>\r\n");
			}
		}
		// Closes the deftype element even when the read fails, so the file stays well formed but
		// holds no VAR entries.
		filedata.add("</deftype>");
		return filedata;
	}

	/**
	 * write data to file
	 * 
	 * @param filedata
	 * @return default file path
	 * @throws IOException
	 */
	public String writeBackupFile(java.util.Vector<String> filedata) throws IOException {

		String splite[] = this.newBackFilePath.split("\\\\");
		// Example: a controller version "AK\\1.0" gives the cache path, then
		// "AK\\1.0\\AK_1.0.bck". The separator is hard-coded as a backslash, while File.separator
		// is used only after the cache path.
		defaultBackupFile = PersistentData.getCachePath() + File.separator + this.newBackFilePath + "\\" + splite[0] + "_" + splite[1] + ".bck";

		File backupfile = new File(defaultBackupFile);
		// The parent folder must already exist; createNewFile does not create directories.
		backupfile.createNewFile();
		// Create output data stream
		FileOutputStream fileStream = new FileOutputStream(backupfile);
		DataOutputStream dataStream = new DataOutputStream(new BufferedOutputStream(fileStream));
		writeoutFiledata(dataStream, filedata);
		dataStream.flush();
		dataStream.close();
		return defaultBackupFile;
	}

	/**
	 * Writes the XML header, then the deftype opening with the checksum, then every data line. The
	 * checksum is taken before anything is written, so the data must not change between the sum
	 * and the output.
	 */
	private void writeoutFiledata(DataOutputStream out, java.util.Vector<String> filedata) throws IOException {
		String checkSum;
		out.writeBytes("<?xml version=\"1.0\"?>");
		long checksum = 0;
		byte[] bytes;
		// sum up the bytes of all data lines
		for (int j = 0; j < filedata.size(); j++) {
			bytes = (filedata.elementAt(j)).getBytes();
			for (byte b : bytes) {
				// Bytes are signed, so characters above 0x7F lower the sum. The line bytes use the
				// platform charset, but writeBytes keeps only the low byte of each char, so the
				// two agree only for ASCII text.
				checksum = checksum + (long) b;
			}
		}
		checkSum = Long.toString(checksum);
		// Left-pads to 11 digits, for example 1234 becomes "00000001234". Longer or negative sums
		// are left as they are.
		while (checkSum.length() < 11) {
			checkSum = "0" + checkSum;
		}
		out.writeBytes("<deftype xmlns:ak2=\"http://www.obronex.dk/v2k/dtd/devicesceens.dtd\" ak2:checksum=\"" + checkSum + "\" ");
		for (int i = 0; i < filedata.size(); i++) {
			out.writeBytes(filedata.get(i));
		}
	}

	public String padZero(int length, String myStr) {
		while (myStr.length() < length)
			myStr = "0" + myStr;
		return myStr;
	}

	/**
	 * Convert special value to XML value.
	 * 
	 * @param stringToConvert
	 * @return string to be convert
	 */
	private String createXMLOutputString(String stringToConvert) {
		// Any string containing this character is replaced wholesale by ten asterisks before
		// encoding.
		if (stringToConvert.indexOf('\u2a2a') != -1)
			stringToConvert = "**********";
		char newCharArray[] = stringToConvert.toCharArray();
		stringToConvert = "";
		for (int j = 0; j < newCharArray.length; j++) {
			// Every character, including plain ASCII, becomes a hex character reference, for
			// example 'A' becomes "&#x0041;". This makes attribute quoting safe; chars always fit
			// in four hex digits.
			stringToConvert = stringToConvert + "&#x" + padZero(4, Integer.toHexString(newCharArray[j])) + ";";
		}
		return stringToConvert;
	}

	/**
	 * delete last store Backup file.
	 */
	public static void deleteDefaultBackupfile() {
		// Only the file written last in this JVM is known; the path is held in a static field
		// shared by all instances.
		if (defaultBackupFile != null) {
			File file = new File(defaultBackupFile);
			file.delete();
		}
	}

	/**
	 * True only when all five description files are present. The first missing file stops the
	 * check.
	 */
	public static boolean isFilsExist(String path) {
		String[] fileName = {path + File.separator + "comp.zip",
				path + File.separator + "device.zip",
				path + File.separator + "groups3.xml",
				path + File.separator + "pview.zip",
				path + File.separator + "types.zip"};

		boolean fileExist = false;
		File file = null;
		for (int j = 0; j < fileName.length; j++) {
			file = new File(fileName[j]);
			if (!file.exists()) {
				fileExist = false;
				break;
			} else {
				fileExist = true;
			}
		}
		return fileExist;
	}

	/**
	 * The same check as isFilsExist, limited to comp.zip and device.zip.
	 */
	public static boolean isSourceDiscriptionFilsExist(String path) {
		String[] fileName = {path + File.separator + "comp.zip",
				path + File.separator + "device.zip"};

		boolean fileExist = false;
		File file = null;
		for (int j = 0; j < fileName.length; j++) {
			file = new File(fileName[j]);
			if (!file.exists()) {
				fileExist = false;
				break;
			} else {
				fileExist = true;
			}
		}
		return fileExist;
	}
}
