/*
 * Restores a Boolean logic backup to the controller in two phases: SAX parsing, then a call to
 * restore. While parsing, startElement tracks the tag hierarchy in a fixed-size depth table. It
 * reads the grid size from the definition tag, collects grid cells from CELL tags into one list,
 * and collects property entries from PROPM, PROPS, PROPC and PROPV tags into another. restore then
 * checks that the controller's grid size matches the backup and writes the collected cells,
 * clearing occupied cells the backup does not list. It then writes the properties and clears any
 * remaining occupied cells up to rows times columns. The field m_cellnumber carries the clearing
 * position across the loops in restore.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectDecorator;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * This parser reads a Boolean logic backup file and restores it to the controller.
 * The parser is called with startDocument() and startElement() and endElement().
 *
 */

public class BoolBackupParser extends XMLFilterImpl implements TagConst {

	// maximum depth for XML tags, sets a limit
	private final int maxDepth = 50;

	// current depth for XML tag hierachy
	private int curDepth;

	// list of tags from top to bottom
	private Vector elementNames = null;

	// stopParser
	private boolean stopParser = false;
	private boolean started = false;
	private FileOutputStream f = null;
	private DataOutputStream d = null;
	/**
	 * Chooses how closeExportFile ends the output: when false, an element start tag is still open
	 * and is closed with "/>" before the group closing tags.
	 */
	private boolean ParameterTagEnd = true;
	/**
	 * Filled from the definition tag's checksum attribute; restore takes its own checksum argument
	 * instead.
	 */
	private String m_checksum = "";
	private String m_stversion = "";
	private String m_controllerversion = "";
	/**
	 * Grid size read from the definition tag; restore requires these to match the controller and
	 * uses rows times columns as the cell count.
	 */
	private int m_NoOfRows = 0;
	private int m_NoOfCols = 0;
	/**
	 * Next cell number to examine when clearing unused cells; it starts at 0 and restore advances
	 * it without resetting it.
	 */
	private int m_cellnumber = 0;
	private DnDataObject m_Object;
	private DnDataObjectDecorator m_decorator;

	/**
	 * Grid cells from CELL tags, in document order; the gap clearing in restore relies on
	 * ascending cell numbers.
	 */
	private Vector BooleanCellList = new Vector();
	/**
	 * Property entries from the PROPM, PROPS, PROPC and PROPV tags, each wrapped in a BooleanCell
	 * that carries the property object.
	 */
	private Vector BooleanPropList = new Vector();
	private DnDataObjectType m_dataobjecttype;

	/**
	 * Only sets a flag; the parse is interrupted at the next startElement, not immediately.
	 */
	public void stopParser() {
		stopParser=true;
	}

	/**
	 * Throwing SAXException ends the parse from inside the callback.
	 */
	private void executeStopParser() throws SAXException {
		if(stopParser) {
			throw new SAXException("The GUI parser is interrupted");
		}
	}

	/**
	 * Connects the filter with the given XML reader.
	 */
	public BoolBackupParser(XMLReader xmlReader) {

		super(xmlReader);
		// The table is filled with maxDepth empty strings so that setElementName can use set() at
		// any depth from 0 to 49; there is no slot for deeper tags.
		elementNames = new Vector();
		for (int i=0; i<maxDepth; i++) {
			elementNames.add("");
		}
		// Stays at -1 until startDocument places the root at depth 0.
		curDepth = -1;

	}

	/**
	 * Parser handles a parsing error.
	 */
	public void error(SAXParseException e) {
		// Errors are reported here rather than passed on to a parent handler as the XMLFilterImpl
		// default does.
		ErrorHandler.report(ErrorHandler.ERROR, "Error in parsing XML file at line number " + e.getLineNumber(), e);
	}

	/**
	 * Parser handles a parsing fatal error.
	 */
	public void fatalError(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number " + e.getLineNumber(), e);
	}

	/**
	 * Parser handles a parsing warning.
	 */
	public void warning(SAXParseException e) {
		ErrorHandler.report(ErrorHandler.WARNING, "Error in parsing XML file at line number " + e.getLineNumber(), e);
	}

	/**
	 * Parses data from the current tag.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text content is never stored; it is only echoed when language string collection is
		// enabled.
		String data1 = new String(ch, start, length);

		if(length > 0 && data1.trim().length() > 0) {

			// Boolean.valueOf accepts "true" in any letter case, so the feature is off for any
			// other stored value.
			if (Boolean.valueOf(
				PersistentData.getStringValue("CreateLanguageStrings", "false")).booleanValue()
				&& data1.length() > 0){
				System.out.println("\"" + data1 + "\"//mlz");
		}
		}
	}

	/**
	 * Writes the closing tags to the export file and closes it.
	 */
	public boolean closeExportFile() {
		boolean success = false;

		try {
			if (d != null)
			{
				if(f != null)
				{
				// The two branches differ only in whether an open start tag is closed first; both
				// then close the group elements and the file stream.
				if(ParameterTagEnd == false)
				{
					d.writeBytes("/>\r\n" + "</groupname>\r\n");
					d.writeBytes("</groups>\r\n");
					f.close();
				}
				else
				{
					d.writeBytes("</groupname>\r\n");
					d.writeBytes("</groups>\r\n");
					f.close();
				}
			}
			}
		} catch (FileNotFoundException fex) {
			ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", fex);
		} catch (IOException ioex) {
			ErrorHandler.report(ErrorHandler.WARNING, "Could not find or open file", ioex);
		}

		return success;
	}

	/**
	 * Used at XML initializing. It sets the depth to 0 (zero) and sets the root
	 * string for the tree.
	 */

	public void startDocument() throws SAXException {
		// Putting ROOT in slot 0 gives top-level tags a parent name to check against.
		curDepth = 0;

		setElementName(curDepth, ROOT);
	}

	/**
	 * The parser recognizes a new tag.
	 */
	public void startElement(String nsURI, String lcName, String qlName,
			Attributes atts) throws SAXException {


		// The stop request is checked before any state changes, so an interrupted element leaves
		// the depth table untouched.
		executeStopParser();

		boolean validTag = false;
		String parentTag = null;

		// Depth is increased for every tag, recognized or not, and endElement decreases it the
		// same way, so the parent is always at curDepth-1.
		curDepth++;

		// get elementname for the parent
		parentTag = getElementName(curDepth-1);

		// error if no parent tag
		if(parentTag.equals("")) {
			// Slots are written only for recognized tags, so the parent slot can be empty, or can
			// still hold the name of an earlier recognized tag at that depth.
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in backupfile file", "Wrong XML hierarchy, no valid parent tag for tag=" + qlName);
		}

		/**
		 * XML Boolean File order as follows <deftype> <CELL/> : •
		 * ak2:booleantype= • ak2:booleangrid= • ak2:booleancell= •
		 * ak2:booleanref= • ak2:booleansubtype = <PROPM> : Properties • Name •
		 * DID • Address Mode • CID • VID • Refresh Rate • In use * </PROPM>
		 * <PROPS> : Properties • Name * Address mode * CID * VID * In Use *
		 * </PROPS> <PROPC> : Properties • Name * Value * is used * </PROPC>
		 * <PROPV> : Properties • Name * is used * </PROPV>
		 * 
		 */

		if (qlName.equals(TypeConst.DEFTYPE)) {
			// The definition tag counts only directly under the root.
			if (getElementName(curDepth-1).equals(ROOT)) {
				m_checksum 	  		= atts.getValue("ak2:checksum");
				m_stversion 		= atts.getValue("ak2:booleanversion");
				// These parses are not caught here, so a missing or non-numeric row or column
				// attribute raises NumberFormatException out of startElement.
				m_NoOfRows  		= Integer.parseInt(atts.getValue("ak2:booleanrows"));
				m_NoOfCols  		= Integer.parseInt(atts.getValue("ak2:booleancols"));
				validTag = true;
			}

		}
		else if (qlName.equals("CELL")) {
			if (getElementName(curDepth-1).equals(TypeConst.DEFTYPE)) {

				// Any missing or non-numeric attribute makes a parse below throw, and the catch
				// drops this cell with a console message while parsing continues.
				try {
					String m_bgrid 	  	= atts.getValue("ak2:booleangrid");
					String m_bcell 	  	= atts.getValue("ak2:booleancell");
					String m_btype 	  	= atts.getValue("ak2:booleantype");
					String m_bref 	  	= atts.getValue("ak2:booleanref");
					String m_bsub 	  	= atts.getValue("ak2:booleansubtype");
					// Grid, type, reference and subtype are parsed before the presence check
					// below, so a missing value already lands in the catch.
					BooleanCell bcell = new BooleanCell(Byte.parseByte(m_bgrid),0,0,Integer.parseInt(m_btype),Integer.parseInt(m_bref), Byte.parseByte(m_bsub));
					bcell.setCellbumber(Integer.parseInt(m_bcell));
					if (m_bgrid != "" && m_bcell != "" && (m_btype != "" || m_bref != "") && m_bsub != null)
					{
						BooleanCellList.add(bcell);
						validTag = true;
					}
					else System.out.println("WRITEERROR1");
				}
				catch (Exception ex)
				{
					System.out.println("WRITEERROR");
				}

			}

		}
		else if (qlName.equals("PROPM")) {
			if (getElementName(curDepth-1).equals(TypeConst.DEFTYPE)) {

				try {
					String m_nr 	  			= atts.getValue("ak2:boolpropnumber");
					String m_name 	  			= atts.getValue("ak2:booleanname");
					String m_did 	  			= atts.getValue("ak2:booleandid");
					String m_adr 	  			= atts.getValue("ak2:booleanadr");
					String m_cid 	  			= atts.getValue("ak2:booleancid");
					String m_vid 	  			= atts.getValue("ak2:booleanvid");
					String m_ref 	  			= atts.getValue("ak2:booleanrefresh");
					String m_use 	  			= atts.getValue("ak2:booleanuse");
					String m_time 	  			= atts.getValue("ak2:booleantime");
					String m_unit 	  			= atts.getValue("ak2:booleanunit");
					// The literal 1 sits in the position that CELL fills from ak2:booleantype;
					// PROPS, PROPC and PROPV use 4, 2 and 3.
					BooleanCell bcell 			= new BooleanCell((byte) 0,0,0,1,0,(byte) 0);
					// The property number is stored as the cell's icon number.
					bcell.setIconNumber(Integer.parseInt(m_nr));
					BooleanMprop BMi = new BooleanMprop(m_name,0);
					bcell.Properties = BMi;
					BMi.setDiD(Integer.parseInt(m_did));
					BMi.setAddressMode(Byte.parseByte(m_adr));
					BMi.setcid(Integer.parseInt(m_cid));
					BMi.setvid(Integer.parseInt(m_vid));
					BMi.setRefreshRate(Integer.parseInt(m_ref));
					BMi.setInUse(Integer.parseInt(m_use));
					// The timestamp is required here; if it is absent, Long.parseLong throws and
					// the entry is dropped.
					BMi.setTimestamp(Long.parseLong(m_time));

					// The unit attribute is optional; when it is absent, the subtype defaults to
					// 0.
					if (m_unit != null) bcell.setSubType(Byte.parseByte(m_unit));
					else    bcell.setSubType((byte) 0);

					if (m_nr != "")
					{
						BooleanPropList.add(bcell);
						validTag = true;
					}
					else System.out.println("MWRITEERROR1");
				}
				catch (Exception ex)
				{
					System.out.println("MWRITEERROR");
				}
			}

		}
		else if (qlName.equals("PROPS")) {
			if (getElementName(curDepth-1).equals(TypeConst.DEFTYPE)) {

				try {
					String m_nr 	  			= atts.getValue("ak2:boolpropnumber");
					String m_name 	  			= atts.getValue("ak2:booleanname");
					String m_adr 	  			= atts.getValue("ak2:booleanadr");
					String m_cid 	  			= atts.getValue("ak2:booleancid");
					String m_vid 	  			= atts.getValue("ak2:booleanvid");
					String m_use 	  			= atts.getValue("ak2:booleanuse");
					String m_unit 	  			= atts.getValue("ak2:booleanunit");
					BooleanCell bcell 			= new BooleanCell((byte) 0,0,0,4,0,(byte) 0);
					bcell.setIconNumber(Integer.parseInt(m_nr));
					BooleanSprop BSi = new BooleanSprop(m_name);
					bcell.Properties = BSi;
					BSi.setObjectName(m_name);
					BSi.setAddressMode(Byte.parseByte(m_adr));
					BSi.setcid(Integer.parseInt(m_cid));
					BSi.setvid(Integer.parseInt(m_vid));
					BSi.setInUse(Integer.parseInt(m_use));
					if (m_unit != null) bcell.setSubType(Byte.parseByte(m_unit));
					else    bcell.setSubType((byte) 0);
					if (m_nr != "")
					{
						BooleanPropList.add(bcell);
						validTag = true;
					}
					else System.out.println("SWRITEERROR1");
				}
				catch (Exception ex)
				{
					System.out.println("SWRITEERROR");
				}
			}

		}
		else if (qlName.equals("PROPC")) {
			if (getElementName(curDepth-1).equals(TypeConst.DEFTYPE)) {

				try {

					String m_nr 	  			= atts.getValue("ak2:boolpropnumber");
					String m_name 	  			= atts.getValue("ak2:booleanname");
					String m_use 	  			= atts.getValue("ak2:booleanuse");
					String m_value 	  			= atts.getValue("ak2:booleanvalue");
					String m_unit 	  			= atts.getValue("ak2:booleanunit");
					BooleanCell bcell = new BooleanCell((byte) 0,0,0,2,0,(byte) 0);
					bcell.setIconNumber(Integer.parseInt(m_nr));
					BooleanCprop BCi = new BooleanCprop(m_name);
					bcell.Properties = BCi;
					BCi.setObjectName(m_name);
					BCi.setInuse(Integer.parseInt(m_use));
					// When no value is given, the constant defaults to 0.0.
					if (m_value != null) BCi.setValue(Float.parseFloat(m_value));
					else    BCi.setValue(0.0F);
					if (m_unit != null) bcell.setSubType(Byte.parseByte(m_unit));
					else    bcell.setSubType((byte) 0);
					if (m_nr != "")
					{
						BooleanPropList.add(bcell);
						validTag = true;
					}
					else System.out.println("CWRITEERROR1");
				}
				catch (Exception ex)
				{
					System.out.println("CWRITEERROR");
				}
			}

		}


		else if (qlName.equals("PROPV")) {
			if (getElementName(curDepth-1).equals(TypeConst.DEFTYPE)) {
				try {

					String m_nr 	  			= atts.getValue("ak2:boolpropnumber");
					String m_name 	  			= atts.getValue("ak2:booleanname");
					String m_use 	  			= atts.getValue("ak2:booleanuse");
					String m_unit 	  			= atts.getValue("ak2:booleanunit");
					BooleanCell bcell = new BooleanCell((byte) 0,0,0,3,0,(byte) 0);
					bcell.setIconNumber(Integer.parseInt(m_nr));
					BooleanVprop BVi = new BooleanVprop(m_name);
					bcell.Properties = BVi;
					BVi.setObjectName(m_name);
					BVi.setInUse(Integer.parseInt(m_use));
					if (m_unit != null) bcell.setSubType(Byte.parseByte(m_unit));
					else    bcell.setSubType((byte) 0);
					if (m_nr != "")
					{
						BooleanPropList.add(bcell);
						validTag = true;
					}
					else System.out.println("VWRITEERROR1");
				}
				catch (Exception ex)
				{
					System.out.println("VWRITEERROR");
				}
			}

		}

		/**
		 * If the Tag have been recognized then add that Tag to the Vector
		 */
		if (validTag) {
			// Only recognized tags are recorded, so the parent checks reject any child of an
			// unrecognized tag that finds an empty slot.
			setElementName(curDepth, qlName);
		}

	}

	/**
	 * Writes the parsed cells and properties to the controller.
	 */
	public boolean restore(String checksum, String controllerversion) {
		
		// Writes go to this did, which is 0 unless the application holds one, while the reads
		// below use DnDid.getCurrentDid().
		DnDid CtrlDid=new DnDid(0);
		
		if(Application.instance().getdid() != null)
			CtrlDid = new DnDid(Application.instance().getdid().getDid());

		DnRac rac = DnComManager.instance().getRac();
		
		
		int index = 0;
		int gridId=0;
		byte gridIndex=0;
		
		// Because gridIndex is still 0 here, gridId is 1; gridIndex is later updated from the
		// written cells for the trailing clear.
		gridId = (gridIndex+1);
		boolean racSuccess = false;
		BooleanConfig config = new BooleanConfig();
		// The main configuration is fetched first so that the grid size can be compared before
		// anything is written.
		racSuccess = rac.racGetBLData(DnDid.getCurrentDid(), 0, config);
		
		if (!racSuccess) {
			Logger logger = Logger.getLogger(getClass().getName());
			logger.warning("Unable to download Boolean logic main configuration.");
			return false;
		}
		
		// For example, a controller with 10 rows and 8 columns and a backup with 12 rows and 8
		// columns is rejected before any write.
		if((config.no_of_cols != m_NoOfCols) || (config.no_of_rows != m_NoOfRows))
		{
			ErrorHandler.report(ErrorHandler.ERROR, TextStringFormatter.format(
					LanguageManager.instance().simpleTranslateJAVA("You are restoring from a version {0} X {1} to a version {2} X {3}, " +
					"The choice is not legal"), config.no_of_cols, config.no_of_rows, m_NoOfCols, m_NoOfRows), "");
			return false;
		}
				
		// An empty backup cannot be restored
		if(BooleanCellList.size()== 0 && BooleanPropList.size() == 0)
		{
			ErrorHandler.report(ErrorHandler.ERROR,"The backup file is corrupt", "");
			return false;
		}

		// Grid data for rows times columns cells, for example 4 times 5 = 20, is fetched before
		// the loops below call racGetGridObjType.
		racSuccess = rac.racGetGridData(DnDid.getCurrentDid(), gridId, m_NoOfCols * m_NoOfRows);
		
		if (!racSuccess) {
			Logger logger = Logger.getLogger(getClass().getName());
			logger.warning(MessageFormat.format("Unable to download Boolean logic data for grid {0}.", gridId));
			return false;
		}
		
		// Clear occupied cells that are not in the backup and write the backed-up cells.
		while (index < BooleanCellList.size()) {
		
			BooleanCell bcell = (BooleanCell) BooleanCellList.elementAt(index);
			// Worked example: with m_cellnumber at 0 and backup cells 2 and 5, cells 0 and 1 are
			// cleared if occupied, cell 2 is written, and the position moves to 3. Then cells 3
			// and 4 are cleared and cell 5 is written, leaving the position at 6. A cell number
			// lower than the position skips the clearing loop.
			while (m_cellnumber < bcell.getCellnumber()) {
				if(rac.racGetGridObjType(m_cellnumber) != 0){
					racSuccess = rac.racWriteCellProp(CtrlDid, bcell.getGrid(), m_cellnumber, 0, 0, (byte) 0);
					
					if (!racSuccess) { 
						Logger logger = Logger.getLogger(getClass().getName());
						logger.warning(MessageFormat.format("Unable to upload Boolean logic data for cell {0}.", m_cellnumber));
						return false;
					}					
				} 
				m_cellnumber++;
			}

			// Moving past the cell just written keeps the clearing loops from touching it.
			m_cellnumber = bcell.getCellnumber() + 1;
			
			racSuccess = rac.racWriteCellProp(CtrlDid, (bcell.getGrid()), bcell.getCellnumber(), bcell.getIconType(), bcell.getIconNumber(), bcell.getSubType());
			
			if (!racSuccess) { 
				Logger logger = Logger.getLogger(getClass().getName());
				logger.warning(MessageFormat.format("Unable to upload Boolean logic data for cell {0}.", m_cellnumber));
				return false;
			}			
			gridIndex = bcell.getGrid();
			index++;
		}
		// The list is cleared only after every cell is written; an early return leaves both lists
		// filled.
		BooleanCellList.clear();

		// Properties are written only after all grid cells, one call per collected entry, and the
		// first failure stops the restore.
		for (index = 0; index < BooleanPropList.size(); index++) {
			BooleanCell bcell = (BooleanCell)BooleanPropList.elementAt(index);
			racSuccess = rac.racSetCellObjectProp(CtrlDid, bcell, false);
			
			if (!racSuccess) { 
				Logger logger = Logger.getLogger(getClass().getName());
				logger.warning(MessageFormat.format("Unable to upload Boolean logic data for cell {0}.", m_cellnumber));
				return false;
			}						
		}

		// Clears occupied cells after the last backed-up cell up to rows times columns, using the
		// grid of the last written cell, or 0 if there were no cells.
		while (m_cellnumber < m_NoOfCols * m_NoOfRows) {
			if(rac.racGetGridObjType(m_cellnumber) != 0){
				racSuccess = rac.racWriteCellProp(CtrlDid, gridIndex, m_cellnumber, 0,0,(byte) 0);

				if (!racSuccess) {
					Logger logger = Logger.getLogger(getClass().getName());
					logger.warning(MessageFormat.format("Unable to upload Boolean logic data for cell {0}.", m_cellnumber));
					return false;
				}			
			} 
			m_cellnumber++;
		}

		BooleanPropList.clear();

		AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
		BLBase booleanLogicModel = activeDevice.getBooleanLogic();
		// The device's Boolean logic model is cleaned up only after a fully successful restore.
		booleanLogicModel.cleanupModel();

		// Used memory is divided by 1000, not 1024, for the kB figure.
		System.out.println("Java memory in use : " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory())/1000 + " kB");		
		
		return true;
	}
		
			
	/**
	 * For debug print on the attribute section in details.
	 */
	private void printAttributesAsDebug(Attributes atts) {
		// Prints each attribute's local name and value at debug level 5.
		for (int i = 0; i < atts.getLength(); i++) {
			Debug.out(5, atts.getLocalName(i) + "="
					+ atts.getValue(i));
		}
	}

	/**
	 * The parser recognizes the end of a tag. parser neglects all characters
	 * after endtag until starttag occurs.
	 */
	public void endElement(String nsURI, String lcName, String qlName)
			throws SAXException {

		// Decrementing for every end tag, recognized or not, mirrors the increment in
		// startElement.
		curDepth--;
	}

	/**
	 * Getter for the Elementnames at a given depth
	 * 
	 * @param depth
	 *            the lookup depth for XML hierachy
	 * @return the name of the given depth.
	 */
	private String getElementName(int depth) {
		// There is no bounds check, so the caller must keep depth between 0 and maxDepth-1.
		return (String) elementNames.get(depth);
	}

	/**
	 * Setter for the Elementname at a given depth
	 * 
	 * @param depth
	 *            the supplied depth
	 * @param name
	 *            for the given depth
	 */
	private void setElementName(int depth, String name) {
		// Overwrites the slot in place, so a later sibling at the same depth replaces the previous
		// name.
		elementNames.set(depth, name);
	}

}
