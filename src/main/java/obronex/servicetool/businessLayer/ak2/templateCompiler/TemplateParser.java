package obronex.servicetool.businessLayer.ak2.templateCompiler;

import obronex.servicetool.businessLayer.helpers.PersistentData;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * This class provides a parser for templates.<br>
 * This parser reads template and creates the Java object "Template".<br>
 */
public class TemplateParser {

	private final boolean FILE_FROM_GL = false;

	/**
	 * a template file.
	 */
	private File templateFile;

	/**
	 * a random access file to access template.
	 */
	private TemplateRandomAccessFile raf;

	/**
	 * Offset to list of references in template file.<br>
	 * The list of references consists of long values <br>
	 * Each of these values is the address of the corresponding string in
	 * template file.<br>
	 * These strings are encoded in UTF-16BE.<br>
	 */
	private long languageRefOffset;

	/**
	 * temporary object used to store the information obtained from template
	 * file <br>
	 * Methods of this class fill all members of this object with meaningful
	 * information.<br>
	 */
	private Template newTmpl = new Template();

	private static final boolean DEBUG_TEMPLATE_PARSER = false;

	/**
	 * A File.<br>
	 */
	private File debugFile;

	private static FileWriter debugWriter;

	/*
	 * Constructor
	 */
	/**
	 * constructor with one File (target-file) parameter.<br>
	 * the parameter is used for target's file.<br>
	 * 
	 * @param templateFile
	 *            :The parameter is used to send the templateFile.
	 */
	public TemplateParser(File templateFile) {

		this.templateFile = templateFile;

		out("Parsing started");
		out("File name: " + templateFile);
		out("File exists: " + templateFile.exists());

	}

	/*
	 * Controller parsing methods
	 */

	public Template parseTemplate() throws TemplateIOException {
		int numberOfControllers;

		try {
			// open the file for read access
			raf = new TemplateRandomAccessFile(templateFile, "r");

			// read and print file format version
			newTmpl.setFileFormatVersion(raf.readUnsignedShort());
			// Header layout: version, identification and controller count as 16-bit values, then
			// the 32-bit offset of the string reference table.
			iout("File format version: ", newTmpl.getFileFormatVersion());

			// read and print ID number
			newTmpl.setIdentification(raf.readUnsignedShort());
			iout("Identification: ", newTmpl.getIdentification());

			// read and print number of controllers
			numberOfControllers = raf.readUnsignedShort();
			iout("Number of controllers: ", numberOfControllers);

			// reads and prints languageRefOffset
			languageRefOffset = raf.readUnsignedInt();
			hout("Language Ref Offset: ", languageRefOffset);

			out("==============================");

			// initialize the controllers
			for (short i = 0; i < numberOfControllers; i++) {
				newTmpl.addController(parseControllerRefTable());

			}

			raf.close();
			newTmpl.sortTextData();

		} catch (IOException e) {

			// The file is closed by the exception constructor before it is thrown.
			throw new TemplateIOException(e, raf);
		}

		return newTmpl;
	}

	/**
	 * Reads all simple parameters of the ControllerRefTable.<br>
	 * Then calls parseControllerDescription(Controller, long) to read the
	 * controller description.
	 */
	public Controller parseControllerRefTable() throws IOException,
			TemplateIOException {
		int startMajor;
		int startMinor;
		int stopMajor;
		int stopMinor;
		int[] startTmp;
		int[] stopTmp;
		String verTmp;
		long rememberOffset;
		long controllerDescriptionOffset;
		Controller newCtrl = new Controller();

		// reads the order number of the controller
		// zero-terminated string with 8 characters
		byte[] newOrdrNum = new byte[8];
		// Reads 8 bytes for the order number; a short read leaves the remaining bytes zero.
		raf.read(newOrdrNum);
		newCtrl.setOrderNumber(new String(newOrdrNum, "ISO-8859-1"));

		// prints the order number of the controller
		out("Order Number: " + newCtrl.getOrderNumber());

		// The byte after the 8 characters must be the terminator, otherwise the entry is rejected.
		if (raf.read() != 0) {
			throw new TemplateIOException("Order number \""
					+ newCtrl.getOrderNumber() + "\" not zero-terminated");
		}

		// read and print appendix of the controller
		newCtrl.setAppendix(raf.readUnsignedByte());
		iout("Appendix: ", newCtrl.getAppendix());

		// read and print start-version major of the controller
		startMajor = raf.readUnsignedByte();
		iout("Start major: ", startMajor);

		// read and print start-version minor of the controller
		startMinor = raf.readUnsignedByte();
		iout("Start minor: ", startMinor);

		// read and print stop-version major of the controller
		stopMajor = raf.readUnsignedByte();
		iout("Stop major: ", stopMajor);

		// read and print stop-version minor of the controller
		stopMinor = raf.readUnsignedByte();
		iout("Stop minor: ", stopMinor);

		startTmp = new int[2];
		startTmp[0] = startMajor;
		startTmp[1] = startMinor;
		newCtrl.setStartVersion(startTmp);

		stopTmp = new int[2];
		stopTmp[0] = stopMajor;
		stopTmp[1] = stopMinor;
		newCtrl.setStopVersion(stopTmp);

		// create a "User friendly version string"
		verTmp = newCtrl.makeVersionString(startTmp, stopTmp,
				newCtrl.getAppendix());
		newCtrl.setVersionString(verTmp);

		out("User friendly version string (generated locally): " + verTmp);

		// read and print controller description table offset of the
		// ControllerRefTable
		controllerDescriptionOffset = raf.readUnsignedInt();
		hout("Controller offset: ", controllerDescriptionOffset);

		// remember the file pointer
		rememberOffset = raf.getFilePointer();

		parseControllerDescription(newCtrl, controllerDescriptionOffset);

		// restore the file pointer
		raf.seek(rememberOffset);

		out("==============================");
		return newCtrl;
	}

	/**
	 * Reads the controller parameters.<br>
	 * This method also fills the Controller with parameters
	 * 
	 * @param newCtrl
	 *            The controller object.
	 * @param offset
	 *            The offset of the description.
	 * @throws IOException
	 * @throws TemplateIOException
	 */
	public void parseControllerDescription(Controller newCtrl, long offset)
			throws IOException, TemplateIOException {
		Vector<ViewDescription> newViewArray;
		ViewDescription newView;
		long rememberOffset;
		long[] viewDescriptionOffset = new long[99];

		raf.seek(offset);

		newCtrl.setNumberOfViews(raf.readUnsignedByte());
		iout("Number of views: ", newCtrl.getNumberOfViews());
		// The offset array holds 99 entries, so a larger count would overflow it; the check runs
		// before any offset is read.
		if (newCtrl.getNumberOfViews() > 99) {
			throw new TemplateIOException(
					"Number of views: Larger than max limit which is:99");
		}
		// Read all the view description offsets
		for (int i = 0; i < newCtrl.getNumberOfViews(); i++) {
			viewDescriptionOffset[i] = raf.readUnsignedInt();
			hout("ViewDescription offset for view " + i + ": ",
					viewDescriptionOffset[i]);
		}

		// Remember the file pointer
		rememberOffset = raf.getFilePointer();

		newViewArray = new Vector<ViewDescription>(99);
		out("====================");
		// Now we know all the offsets, we may parse the view descriptions.

		for (int i = 0; i < newCtrl.getNumberOfViews(); i++) {
			newView = parseViewDescription(viewDescriptionOffset[i]);

			// Set the view number so they will be easy to look up
			newView.setViewNumber(i + 1);
			newViewArray.add(i, newView);
		}
		newCtrl.setViewDescriptions(newViewArray);

		// Restore the file pointer
		raf.seek(rememberOffset);
	}

	/**
	 * Get the ViewDescription.<br>
	 * 
	 * @param offset
	 *            The offset for the ViewDescription
	 * @return the parsed view description.
	 * @throws IOException
	 * @throws TemplateIOException
	 *             if the view description contains invalid data.
	 */
	public ViewDescription parseViewDescription(long offset)
			throws IOException, TemplateIOException {
		int i;
		int viewNameId;
		long currentOffset;
		int typeTmp;
		raf.seek(offset);
		ViewDescription newView = new ViewDescription();
		int j = 0; // used as an index for the limit definitions

		viewNameId = raf.readUnsignedShort();
		iout("ViewNameId: ", viewNameId);

		// Resolving the name seeks into the string table, so the position after the name id is
		// saved and restored.
		currentOffset = raf.getFilePointer();

		String viewNameString = parseUTF16BEviaRefTable(viewNameId);
		out("View name string: " + viewNameString);

		newView.setViewName(viewNameString);
		newView.setViewNameId(newTmpl.addTextData(viewNameString));
		iout("The vector-index for the string is: ", newView.getViewNameId());

		// Try and read a view number from the identifier
		int value = 0;
		// Uses the last character of the name as a digit, e.g. "View3" gives 3; a non-digit or
		// empty name leaves 0.
		try {
			value = Integer.parseInt(viewNameString.substring(viewNameString
					.length() - 1));
		} catch (Exception e) {
		}
		newView.setViewNumber(value);

		raf.seek(currentOffset);

		newView.setDefrostSection(raf.readUnsignedByte());
		iout("Defrost section: ", newView.getDefrostSection());
		if (newView.getDefrostSection() != 0) {
			throw new TemplateIOException(
					"ViewDescription - Defrost section: Must be 0");
		}

		int limitIconDef[] = new int[3];
		for (i = 0; i < limitIconDef.length; i++) {
			limitIconDef[i] = raf.readUnsignedByte();
			iout("LimitIconDef[" + i + "]: ", limitIconDef[i]);
		}

		int numStatusParms = raf.readUnsignedByte();
		iout("Number of status parameters: ", numStatusParms);
		// Between 1 and 9 status parameters are required.
		if (numStatusParms < 1 || numStatusParms > 9) {
			throw new TemplateIOException(
					"ViewDescription - Number of status params: \""
							+ numStatusParms + "\" is not in [1;9]");
		}

		for (i = 0; i < numStatusParms; i++) {
			ParmDescr newParm;
			out("==========");
			typeTmp = raf.readUnsignedByte();
			iout("Status parm type: ", typeTmp);

			switch (typeTmp) {
			case 200: // Main parameter
				newParm = new ParmDescr();
				newParm.setAccessLevel(-1);
				newView.addMainParm(newParm);
				break;

			case 201: // Limit parameter
				newParm = new LimitParm();
				// Set the limit icon definition
				((LimitParm) newParm).setLimitIconDef(limitIconDef[j]);
				j++;
				newView.addLimitParm((LimitParm) newParm);
				break;

			case 202: // Icon parameter
				newParm = new IconParm();
				newView.addIconParm((IconParm) newParm);
				break;

			default:
				throw new TemplateIOException(
						"Status Parameter Description - Wrong type for a status parameter.");
			}

			parseParmDescr(newParm);

		}
		out("==========");

		int numSettingParms = raf.readUnsignedByte();
		iout("Number of setting parameters: ", numSettingParms);
		// The byte is unsigned, so only the upper bound of 30 can actually fail.
		if (numSettingParms < 0 || numSettingParms > 30) {
			throw new TemplateIOException(
					"ViewDescription - Number of setting parameters: Must be in [0;30]");
		}

		ParmDescr newParm;
		int accessTmp;

		for (i = 0; i < numSettingParms; i++) {
			out("==========");
			accessTmp = raf.readUnsignedByte();
			iout("Setting parm access level: ", accessTmp);
			if (accessTmp < 0 || accessTmp > 3) {
				throw new TemplateIOException(
						"ViewDescription - Setting parm: Access level must be in [0;3]");
			}

			newParm = new ParmDescr();
			newParm.setAccessLevel(accessTmp);

			newView.addSettingParm(newParm);
			parseParmDescr(newParm);
		}
		out("==========");

		out("====================");
		return newView;
	}

	/**
	 * Parses a ParmDescr from the template file. Fills the ParmDescr with
	 * parameters.<br>
	 * 
	 * @param p
	 *            A pointer to the parameter description that should be filled
	 *            with settings.
	 * @throws IOException
	 * @throws TemplateIOException
	 */
	private void parseParmDescr(ParmDescr p) throws IOException,
			TemplateIOException {
		long currentOffset;
		p.setCid(raf.readUnsignedShort());
		iout("cid: ", p.getCid());

		p.setVid(raf.readUnsignedShort());
		iout("vid: ", p.getVid());

		p.setStorageType(raf.readUnsignedByte());
		iout("Storage type: ", p.getStorageType());

		p.setDisplayType(raf.readUnsignedShort());
		iout("Display type: ", p.getDisplayType());

		int parmNameId = raf.readUnsignedShort();
		hout("ParameterNameId: ", parmNameId);

		/**
		 * Save the file pointer because parsing of the parameter name changes
		 * its position
		 */

		currentOffset = raf.getFilePointer();

		// Don't need to display parameter names for Icon Parameters and
		// Limit parameters
		if (!(p instanceof LimitParm) && !(p instanceof IconParm)) {

			String parsedString = parseUTF16BEviaRefTable(parmNameId);
			out("The parsed string: " + parsedString);

			Properties properties = new Properties();
			try {
				properties
						.load(new FileInputStream(System
								.getProperty("user.dir")
								+ File.separator
								+ "ConfigData.properties"));
			} catch (FileNotFoundException fne) {
				fne.printStackTrace();
			}
			Font f = new Font("Verdana", Font.BOLD,
					PersistentData.txtDefaultFontSize);
			FontMetrics fm = new FontMetrics(f) {

			};
			Rectangle2D fnameBound, fSptrnameBound;
			double widthOfText;
			String displayText;

			fnameBound = fm.getStringBounds(parsedString, null);
			widthOfText = fnameBound.getWidth();

			System.out.println(widthOfText);

			int cntr = 0;
			double partWidth = 0;
			double s = 0;

			// Shorten the display text with "..." once it gets too wide
			displayText = parsedString;
			for (char c : parsedString.toCharArray()) {

				fSptrnameBound = fm.getStringBounds(Character.valueOf(c)
						.toString(), null);

				s = fSptrnameBound.getWidth();
				partWidth += s;
				cntr++;
				// Once the summed character widths reach 140, the text is cut three characters
				// before that point and "..." is added, e.g. a cut at the 20th character keeps 17.
				if (partWidth >= 140) {
					displayText = parsedString.substring(0, cntr - 3) + "...";
					break;
				}

			}

			p.setTextData(parsedString);
			p.setTextBoxData(displayText);
			p.setTextDataIndex(newTmpl.addTextData(parsedString));
			iout("The vector-index for the string is: ", p.getTextDataIndex());

		}
		raf.seek(currentOffset);
	}

	/*
	 * Intern
	 */

	/**
	 * This method is used to parse the data in UTF-16BE format.<br>
	 * From-to location : in the template file.<br>
	 * 
	 * @param refTableIndex
	 *            :the index of the template.Supplied by the client.<br>
	 * @return the data from the template file.<br>
	 */
	private String parseUTF16BEviaRefTable(int refTableIndex)
			throws IOException, TemplateIOException {
		long stringOffset;

		raf.seek(languageRefOffset);
		// Reference ids are 1-based and each table entry is 4 bytes, so id 3 reads the entry 8
		// bytes into the table.
		refTableIndex--;
		raf.skipBytes(4 * refTableIndex);

		stringOffset = raf.readUnsignedInt();
		hout("String offset: ", stringOffset);

		raf.seek(stringOffset);

		byte strLen = 0;
		// Counts 16-bit units up to the zero terminator; the counter is a byte, so it wraps after
		// 127.
		while (raf.readUnsignedShort() != 0) {
			strLen++;
		}

		// The limit is checked against 64 units even though the message names 32 characters.
		if (strLen > 64) {
			throw new TemplateIOException(
					"String data is longer than 32 characters");
		}

		// Goes back to the start of the string to read the counted units as characters.
		raf.seek(stringOffset);

		char[] toReturn = new char[strLen];

		for (int i = 0; i < toReturn.length; i++) {
			toReturn[i] = (char) raf.readUnsignedShort();
		}

		return new String(toReturn);
	}

	/*
	 * 
	 * O U T P U T M E T H O D S
	 * 
	 * Here are all out() methods with their help methods.
	 */

	/**
	 * method to write: a String to debug out.<br>
	 * 
	 * @param debugString
	 *            :String that we printing to debug out.<br>
	 */
	private static void out(String debugString) {
		// debug output is disabled
	}

	/**
	 * method to write: a int decimal value (with a preceding String) to debug
	 * out.<br>
	 * 
	 * @param text
	 *            :String description Text.<br>
	 * @param value
	 *            :decimal value Value.<br>
	 */
	private static void iout(String text, int value) {
		out(text + Integer.toString(value));
	}

	/**
	 * method to write: a long hex value (with a preceding String) to debug
	 * out.<br>
	 * 
	 * @param text
	 *            :String description Text.<br>
	 * @param value
	 *            :hex value Value.<br>
	 */
	private static void hout(String text, long value) {
		out(text + "0x" + Long.toHexString(value));
	}
}
