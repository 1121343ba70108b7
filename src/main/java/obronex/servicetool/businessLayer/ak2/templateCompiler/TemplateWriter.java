package obronex.servicetool.businessLayer.ak2.templateCompiler;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes a template file of a MultiController device.
 */
public class TemplateWriter {
	/**
	 * Template file being written
	 */
	private TemplateRandomAccessFile raf;

	/**
	 * Destination file being written
	 */
	private File dest;

	/**
	 * Template to be written
	 */
	private Template tmpl;

	/**
	 * Controllers being written
	 */
	private Vector<Controller> controllers;

	/**
	 * New text database (ie. the one being written).
	 * 
	 * All strings in vector are written as 16bit UTF-16BE strings.
	 */
	private Vector<String> newTextDatabase;

	// Sizes of the different blocks in a template file.
	private final int FILEHEADER_SIZE = 10; // bytes
	/**
	 * 8 order number chars + terminator + appendix + 2 start version + 2 stop version + 4 offset =
	 * 18.
	 */
	private final int CONTROLLERREF_SIZE = 18; // bytes
	private final int CONTROLLERDES_SIZE = 1; // bytes
	/**
	 * Text id (2) + defrost (1) + 3 limit icon ids + parameter count (1) + setting count (1) = 8.
	 */
	private final int RAW_VIEW_SIZE = 8; // bytes
	/**
	 * Type (1) + CID (2) + VID (2) + storage type (1) + display type (2) + text id (2) = 10.
	 */
	private final int PARMDES_SIZE = 10; // bytes

	/**
	 * The controller list is shared with the template, not copied, so later changes to the
	 * template's controllers are seen by writeTemplate.
	 */
	public TemplateWriter(File dest, Template tmpl) {
		this.tmpl = tmpl;
		this.dest = dest;
		newTextDatabase = new Vector<String>();
		controllers = tmpl.getControllers();
	}

	/**
	 * Writes the template tmpl to the specified file
	 * 
	 * @throws TemplateIOException
	 */
	public void writeTemplate() throws TemplateIOException {
		// The file is opened before validation, so an invalid template still creates or opens dest
		// before the exception is thrown.
		try {
			raf = new TemplateRandomAccessFile(dest, "rw");

			int totalParms = 0;
			int totalViews = 0;

			// Views and parameters are counted before anything is written, because the header must
			// hold the text table offset up front.
			for (int i = 0; i < controllers.size(); i++) {
				Controller controller = controllers.elementAt(i);
				Vector<ViewDescription> views = controller.getViewDescriptions();
				totalViews += views.size();

				totalParms += controller.totalNumberOfParameters();
			}

			// Text data offset
			final long stringTableOffset = FILEHEADER_SIZE + CONTROLLERREF_SIZE * controllers.size() + CONTROLLERDES_SIZE
							* controllers.size() + 4 * totalViews + RAW_VIEW_SIZE * totalViews + PARMDES_SIZE * totalParms;

			// Validation runs only after the counts; the counts do not depend on validity.
			if (!tmpl.isValid()) {
				throw new TemplateIOException("Template not valid");
			}

			// The blocks must be written in this order because each offset below is computed
			// assuming the blocks follow one another with no gaps.
			writeFileHeader(stringTableOffset);
			writeControllerRefTable();
			writeControllerDescription(totalViews);
			writeViewDescriptions();
			// Text is written last because newTextDatabase is only filled while views and
			// parameters are written, so its size is unknown before then.
			writeTextRefAndTextData();

			// Truncating at the current pointer drops leftover bytes when dest already held a
			// longer file.
			raf.setLength(raf.getFilePointer());
			raf.close();

		} catch (IOException e) {
			// Any IOException is wrapped together with raf.
			throw new TemplateIOException(e, raf);
		}
	}

	private void writeFileHeader(long langRefOffset) throws IOException {
		// uint16: template file-format version
		raf.writeUnsignedShort(tmpl.getFileFormatVersion());

		// uint16: template identification
		raf.writeUnsignedShort(tmpl.getIdentification());

		// uint16: number of controllers
		raf.writeUnsignedShort(controllers.size());

		// uint32: text reference table offset
		raf.writeUnsignedInteger(langRefOffset);
	}

	/**
	 * Writes a controller reference table.
	 */
	private void writeControllerRefTable() throws TemplateIOException, IOException {
		// Controller descriptions start right after the 10 byte header and all 18 byte reference
		// entries, for example 10 + 18 * 2 = 46 for two controllers.
		long offset = FILEHEADER_SIZE + CONTROLLERREF_SIZE * controllers.size();

		for (int index = 0; index < controllers.size(); index++) {
			Controller controller = controllers.elementAt(index);

			// Write 8 char order number bytes
			char[] ordrNum = controller.getOrderNumber().toCharArray();
			// Each char is written as a single byte, so only the low 8 bits of each char reach the
			// file.
			if (ordrNum.length != 8) {
				throw new TemplateIOException("Order number \"" + controller.getOrderNumber()
								+ "\" is not 8 chars long");
			}
			for (char anOrdrNum : ordrNum) {
				raf.writeByte(anOrdrNum);
			}

			// Write terminal byte => t_orderNumber[8]
			raf.writeByte(0);

			// Write Appendix
			raf.writeByte(controller.getAppendix());

			// Write Start Version. 2 bytes
			if (controller.getStartVersion().length != 2) {
				throw new TemplateIOException("Start version for \"" + controller.getOrderNumber()
								+ "\" is not 2 bytes long");
			}
			for (int j = 0; j < controller.getStartVersion().length; j++) {
				raf.writeByte(controller.getStartVersion()[j]);
			}

			// Write Stop Version. 2 bytes
			if (controller.getStopVersion().length != 2) {
				throw new TemplateIOException("Stop version for \"" + controller.getOrderNumber()
								+ "\" is not 2 bytes long");
			}
			for (int j = 0; j < controller.getStopVersion().length; j++) {
				raf.writeByte(controller.getStopVersion()[j]);
			}

			// Write offset to controller description offset
			raf.writeUnsignedInteger(offset);

			// Next offset
			offset += CONTROLLERDES_SIZE + CONTROLLERDES_SIZE * 4 * controller.getViewDescriptions().size();
		}
	}

	/**
	 * Write the controller description. This contains the number of views and an offset to each view description.
	 * 
	 * @throws TemplateIOException
	 */
	private void writeControllerDescription(int totalViews) throws TemplateIOException, IOException {
		// View descriptions start after all controller descriptions: 1 count byte per controller
		// plus 4 bytes per view offset.
		long offset = FILEHEADER_SIZE + CONTROLLERREF_SIZE * controllers.size() + CONTROLLERDES_SIZE * controllers.size()
						+ totalViews * 4;

		for (int i = 0; i < controllers.size(); i++) {
			Controller controller = controllers.elementAt(i);

			// The view count is one byte, so only its low 8 bits are stored.
			raf.writeByte(controller.getViewDescriptions().size()); // Total views for this controller
			for (int j = 0; j < controller.getViewDescriptions().size(); j++) {
				ViewDescription viewDes = controller.getViewDescriptions().elementAt(j);

				// Write offset to view description
				raf.writeUnsignedInteger(offset);

				// Set next offset
				offset += RAW_VIEW_SIZE + (viewDes.totalNumberOfParameters() * PARMDES_SIZE);
			}
		}
	}

	/**
	 * Returns the index of the string in the text database. If the string is not in the database, it will be added. If
	 * text is null an empty string "" will be saved in the database and its index returned.
	 * 
	 * @param text
	 *            - String to look for / add.
	 * @return - text index (1-based)
	 */
	private int getTextRefTableID(String text) {
		// A null text is stored as "", so null and "" share one id.
		if (text == null) {
			text = "";
		}
		if (!newTextDatabase.contains(text)) {
			newTextDatabase.add(text);
		}
		// Ids are 1-based. The first distinct string gets 1, and a repeated string reuses its
		// first id.
		return newTextDatabase.indexOf(text) + 1;
	}

	/**
	 * Write the view descriptions for all controller descriptions.
	 * 
	 * @throws TemplateIOException
	 */
	private void writeViewDescriptions() throws TemplateIOException, IOException {
		for (int i = 0; i < controllers.size(); i++) {
			Controller controller = controllers.elementAt(i);
			Vector<ViewDescription> views = controller.getViewDescriptions();

			// Loop through all views of controller
			for (int j = 0; j < views.size(); j++) {
				ViewDescription viewDesc = views.elementAt(j);
				// Write the language table reference ID
				raf.writeUnsignedShort(getTextRefTableID(viewDesc.getViewName()));

				// Only 0 is accepted, so the byte written below is always 0.
				if (viewDesc.getDefrostSection() != 0) {
					throw new TemplateIOException("Defrost section must be 0 (zero)");
				}
				// Write defrost section
				raf.writeByte(viewDesc.getDefrostSection());

				// Write limits icons IDs or zeros
				for (int k = 0; k < 3; k++) {
					// There are always exactly 3 icon bytes. Limit parameters beyond the third get
					// no icon byte here but are still written as parameters.
					if (k + 1 > viewDesc.getLimitParms().size()) {
						raf.writeByte(0);
					} else {
						raf.writeByte(viewDesc.getLimitParms().elementAt(k).getLimitIconDef());
					}
				}

				// Write total Number of parms + limit parms + icon parms.
				raf.writeByte(viewDesc.getIconParms().size() + viewDesc.getLimitParms().size()
								+ viewDesc.getMainParms().size());

				// Write all parameters in the different sections with their section type
				if (viewDesc.getMainParms().size() == 0) {
					throw new TemplateIOException("A view must have a main parameter");
				}
				for (int k = 0; k < viewDesc.getMainParms().size(); k++) {
					// The codes 200, 201 and 202 mark main, limit and icon sections.
					// ViewDescription assigns the same values as access levels.
					writeParameter(viewDesc.getMainParm(k), 200);
				}
				for (int k = 0; k < viewDesc.getLimitParms().size(); k++) {
					writeParameter(viewDesc.getLimitParm(k), 201);
				}
				for (int k = 0; k < viewDesc.getIconParms().size(); k++) {
					writeParameter(viewDesc.getIconParm(k), 202);
				}

				// Write setting parameters
				if (viewDesc.getSettingParmList().size() > 30) {
					throw new TemplateIOException("A view must not have more than 30 setting parameters");
				}
				raf.writeByte(viewDesc.getSettingParmList().size()); // Write number of setting parms
				for (int k = 0; k < viewDesc.getSettingParmList().size(); k++) {
					writeParameter(viewDesc.getSettingParm(k), viewDesc.getSettingParm(k).getAccessLevel());
				}
			}
		}
	}

	/**
	 * Writes a parameter description to the random access file raf
	 * 
	 * @param parmDesc
	 * @param typeOrAccessLevel
	 *            - Access level, LimitParmDescription or IconParmDescription
	 * @throws TemplateIOException
	 */
	private void writeParameter(ParmDescr parmDesc, int typeOrAccessLevel) throws TemplateIOException, IOException {
		// Write type
		raf.writeByte(typeOrAccessLevel);

		// Write CID, VID, Storage type
		raf.writeUnsignedShort(parmDesc.getCid());
		raf.writeUnsignedShort(parmDesc.getVid());
		raf.writeByte(parmDesc.getStorageType());

		// Write display type
		raf.writeUnsignedShort(parmDesc.getDisplayType());

		// Write text ref ID or 0xCDCD if limit- or icondef
		if (parmDesc instanceof LimitParm || parmDesc instanceof IconParm) {
			// Limit and icon parameters take no text, so they add nothing to the text database.
			raf.writeUnsignedShort(0xCDCD);
		} else {
			raf.writeUnsignedShort(getTextRefTableID(parmDesc.getTextData()));
		}
	}

	/**
	 * Go to text references offsets in the ref table and write text data to the text offset
	 * 
	 * @throws TemplateIOException
	 */
	private void writeTextRefAndTextData() throws TemplateIOException, IOException {
		// Text data starts after the reference table of 4 bytes per string. For example, with 3
		// strings and the pointer at 200, data begins at 204.
		long textDataOffset = raf.getFilePointer() + newTextDatabase.size() * 4;

		// Write the text data of all strings in the database
		for (int i = 0; i < newTextDatabase.size(); i++) {
			// Write text offset in reference table
			raf.writeUnsignedInteger(textDataOffset);
			// Save the raf position for later
			long refTableOffset = raf.getFilePointer();
			// Write text data and get new text data offset
			textDataOffset = writeUTF16BE(newTextDatabase.elementAt(i), textDataOffset);

			// The pointer is not moved back after the last string, so it stays at the end of the
			// text data and setLength cuts the file there.
			if (i + 1 < newTextDatabase.size()) {
				raf.seek(refTableOffset); // Go back to the ref table offset
			}
		}
	}

	/**
	 * Writes utf16be string to RandomAccessFile raf. The string is truncated after 32 characters. The string is
	 * terminated with a null char.
	 * 
	 * @param data
	 *            (String) - String to write
	 * @param offset
	 * @return - The offset + data.length() * 2 + 2 bytes.
	 * @throws IOException
	 */
	private long writeUTF16BE(String data, long offset) throws TemplateIOException, IOException {
		// At most 32 UTF-16 units plus the terminator are written, so one string uses at most 66
		// bytes.
		if (data.length() > 32) {
			data = data.substring(0, 32);
		}
		char[] chars = data.toCharArray();
		raf.seek(offset);
		for (char aChar : chars) {
			raf.writeUnsignedShort(aChar);
		}

		// Terminate string
		raf.writeUnsignedShort(0);

		// This uses the truncated length, so the next offset matches what was actually written.
		return offset + data.length() * 2 + 2;
	}
}
