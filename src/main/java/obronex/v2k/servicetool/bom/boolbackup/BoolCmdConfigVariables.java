/*
 * Backs up and restores a device's configuration variables, and exports its boolean-logic setup,
 * in two formats. For XML, backupxml and boolbackupxml read values from the device, build the
 * document body as a list of strings, sum its bytes into a checksum and write a deftype document.
 * Restorexml parses such a document with BoolBackupParser, using the checksum and controller
 * version set beforehand through the two setters. For object streams, backup serializes a version,
 * a count and the data objects; prepareRestore reads them back into m_DnDataObjects and restore
 * then writes them to the device, so these must run in that order.
 */
package obronex.v2k.servicetool.bom.boolbackup;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectString;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.parser.BoolBackupParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCell;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanConfig;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanCprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanMprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanSprop;
import obronex.v2k.servicetool.widgets.BooleanLogic.BooleanVprop;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BoolCmdConfigVariables extends BoolCmd {

	/**
	 * Data objects loaded by prepareRestore and written to the device by restore; Restorexml
	 * resets it to an empty vector, and it is null until one of them runs.
	 */
	Vector m_DnDataObjects = null;
	String filepathname = "";
	/**
	 * Checksum and controller version passed to BoolBackupParser.restore by Restorexml; both stay
	 * empty strings unless their setters are called first.
	 */
	String m_checksum = "";
	String m_controllerversion = "";
	
	public BoolCmdConfigVariables()
	{
		super( 1 );
	}
	
	/**
	 * Left-pads with '0' until the length is reached, so a string already that long comes back
	 * unchanged; e.g. padZero(4, "26") gives "0026".
	 */
	public String padZero(int length, String myStr)
	{
		while (myStr.length()< length) myStr = "0" + myStr;
		return myStr;
	}
	
	/**
	 * Reads every configuration variable from the device, writes them to out as an XML deftype
	 * document and closes out. If the synchronous read fails it returns false before anything is
	 * written, and out is left open.
	 */
	public boolean backupxml(DataOutputStream out) throws IOException {
		Vector filedata = new Vector();
		String m_CurrentVersion = PersistentData.getStringValue("VersionNo", "ST 4.0.1");
		// Product id and software version joined by the platform's file separator, written as the
		// controller attribute.
		String m_Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + File.separator + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
		String m_Productversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().toString();		
		// Find all configuration variable references
		Enumeration e = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs(0);
		
		// Add them to a collection and read them synchronously
		DnDataObjectCollection c = new DnDataObjectCollection();
		DnBomManager bom = DnBomManager.instance();
		if (bom == null)
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error creating BOM manager", "");
		
		// A reference whose data object cannot be created is reported and skipped, so the
		// collection can hold fewer entries than the database lists.
		while (e.hasMoreElements()) {
			try {
				c.add(bom.createAndAddToRefresh((String)e.nextElement()));
			} catch (Exception ep)
			{
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "parser error", ep);
			}
		}
		if (!c.readSync()) {
			ErrorHandler.report(ErrorHandler.ERROR, "Could not get configuration variables from device", "");
			return false;
		}
		
		// The first body entry finishes the root start tag: the deftype opening and checksum
		// attribute are written separately below, so this string begins mid-tag and ends with '>'.
		filedata.add( "ak2:servicetool=\"" + m_CurrentVersion + "\" ak2:controller=\"" + m_Controllerversion + "\" ak2:productversion=\"" + m_Productversion  + "\">" );
		// Iterate over collection
		for (int i = 0; i < c.getCollection().size (); i++) {  
			DnDataObject dataobject = (DnDataObject)c.getCollection().elementAt(i);
			
			// Write element
			if (dataobject.getDataObject() instanceof DnDataObjectString) {
				String tmpStr = dataobject.getRawValue();
				// A value containing the character U+2A2A is exported as ten asterisks instead of
				// its contents.
				if(tmpStr.indexOf("\u2a2a") != -1)
					tmpStr = "**********";
				
				// The ampersand is escaped first, so the '&' introduced by the later entities is
				// not escaped a second time.
				tmpStr = replace(tmpStr, "&" , "&amp;");
				tmpStr = replace(tmpStr, "<" , "&lt;");
				tmpStr = replace(tmpStr, ">" , "&gt;");
				tmpStr = replace(tmpStr, "\"", "&quot;");
				// Only the readable defaultpresentation copy has apostrophes escaped; the hex
				// value below is built from the string before that step.
				String newvalue  = replace(tmpStr, "'" , "&apos;");
				char [] UTF16BEstr = tmpStr.toCharArray();
				tmpStr = "";
				// Each UTF-16 char becomes exactly four hex digits, since a char is at most FFFF;
				// e.g. "A&" escapes to "A&amp;" and encodes as 0041 0026 0061 006d 0070 003b run
				// together.
				for (int j = 0; j < UTF16BEstr.length; j++) {
				 tmpStr = tmpStr + padZero(4,Integer.toHexString(UTF16BEstr[j]));
				}
				filedata.add( "<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType()  + "\" ak2:address=\"" + dataobject.getIdentifier()  + "\" value=\"" + tmpStr + "\" ak2:defaultpresentation=\"" + newvalue + "\"/>\r\n");
			} else {
				// Non-string objects are written with their raw value, without escaping or hex
				// encoding.
				filedata.add( "<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType()  + "\" ak2:address=\"" + dataobject.getIdentifier()  + "\" value=\"" + dataobject.getRawValue() + "\"/>\r\n");
			}
			dataobject = null;
		}
					
		filedata.add("</deftype>");
		out.writeBytes("<?xml version=\"1.0\"?>");
		long lchecksum = 0;
		String schecksum = "";
		// The checksum is the sum of the signed bytes of every body entry in the default charset;
		// the XML declaration and the deftype prefix that carries the checksum are not included.
		// E.g. a body of just "AB" gives 65+66 = 131, padded to "00000000131".
		for (int j=0; j<filedata.size();j++)
		{	
			byte[] byteprintout = ((String)filedata.elementAt(j)).getBytes();
			for (int i=0;i<byteprintout.length;i++)
			{
				lchecksum = lchecksum + (long)byteprintout[i];
			}
		}
		schecksum = Long.toString(lchecksum);
		while (schecksum.length() < 11) schecksum = "0" + schecksum;
		// The declaration and this prefix go through writeBytes, which keeps only the low byte of
		// each char, while body entries go through getBytes in the default charset.
		out.writeBytes("<deftype xmlns:ak2=\"http://www.obronex.dk/v2k/dtd/devicesceens.dtd\" ak2:checksum=\"" + schecksum + "\" ");
		for (int i=0; i<filedata.size();i++)
		{	
			out.write(((String)filedata.get(i)).getBytes());
		}
		
		filedata.clear();
		e = null;
		c.getCollection().removeAllElements();
		c.getCollection().clear();
		c = null;
		out.flush();
	    // This closes the caller's stream, so it cannot be written to after this method returns.
	    out.close();
	    out = null;
	    System.gc();
		return true;
	}
	
	
	/**
	 * Exports the boolean-logic configuration read over the RAC link: grid cells, then inputs,
	 * outputs, constants and variables. It uses the same deftype layout and checksum scheme as
	 * backupxml and closes out at the end.
	 */
	public boolean boolbackupxml(DataOutputStream out) throws IOException {
		Vector filedata = new Vector();
		String m_CurrentVersion = PersistentData.getStringValue("VersionNo", "ST 4.0.1");
		String m_Controllerversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + File.separator + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
		String m_Productversion = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().toString();		
		// Find all configuration variable references
		Enumeration e = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs(0);
		
		DnDataObjectCollection c = new DnDataObjectCollection();
		DnBomManager bom = DnBomManager.instance();
		if (bom == null)
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error creating BOM manager", "");
		BooleanConfig config = new BooleanConfig();
		
		// Get configuration
		DnRac rac = DnComManager.instance().getRac();
		// Fills config with the version and the counts, and every loop below is bounded by those
		// counts.
		rac.racGetBLData(DnDid.getCurrentDid(), (byte)0x00, config);
		
	       // As in backupxml, this entry completes the root start tag, but it carries the boolean
	       // counts instead of version attributes.
	       filedata.add("ak2:booleanversion=\"" + config.version  + "\" ak2:booleangrids=\"" + config.no_of_grids + "\" ak2:booleanrows=\"" + config.no_of_rows + "\" ak2:booleancols=\"" + config.no_of_cols + "\" ak2:booleaninputs=\"" + config.no_of_inputs + "\" ak2:booleanoutputs=\"" + config.no_of_outputs + "\" ak2:booleancontants=\"" + config.no_of_constants + "\" ak2:booleanvariables=\"" + config.no_of_variables + "\">");
	       
	       // Get Cell properties
	       rac = DnComManager.instance().getRac();
	       // Grids are numbered from 1, while cells within a grid are indexed from 0 to
	       // rows*cols-1.
	       for (int grid=1; grid<=config.no_of_grids; grid++)
	       {
	    	   	// racGetGridObjType below takes only a cell index, and it is called only after
	    	   	// this load for the current grid.
	    	   	rac.racGetGridData(DnDid.getCurrentDid(), grid, config.no_of_rows*config.no_of_cols);

	       for (int icon=0; icon<(config.no_of_rows*config.no_of_cols); icon++) 
	       {
	    	   			int type;
	    	   			
	    	   			// A type of 0 marks an empty cell, which gets no CELL element. The cell
	    	   			// index is written as cols*row + col - 1; with 8 columns, row 1 and col 3
	    	   			// that is 10.
	    	   			if ((type = rac.racGetGridObjType(icon)) != 0)
	    	   			{	// object in this location
	    	   				
	    	   				// Read properties (DnRac.RacGetCellProp)
	    	   				BooleanCell bcell = rac.racGetCellProp(DnDid.getCurrentDid(), (byte)grid, icon, config);
	    	   				
	    	   				// Write properties
	    	   				 filedata.add("<CELL ak2:booleangrid=\"" + bcell.getGrid() + "\" ak2:booleancell=\"" + ((config.no_of_cols)*bcell.getRow() + bcell.getCol()-1) + "\" ak2:booleantype=\"" + type + "\" ak2:booleanref=\"" + bcell.getIconNumber()  + "\" ak2:booleansubtype=\"" + bcell.getSubType() + "\"/>\r\n");
	    	   			}
	       
	       } //each grid cell
	       }//each grid
	       
	       // Get Input properties
	       BooleanCell bcell = new BooleanCell((byte)0,0,0,0,0,(byte)0);
	       // One BooleanCell is reused by all four property loops: each iteration sets the icon
	       // type and number, and the object returned by racGetCellObjectProp replaces it.
	       for (int i=0; i<config.no_of_inputs; i++)
	       {
	    	   // Icon type 1 is read as an input and its Properties are cast to BooleanMprop; type
	    	   // 4 pairs with BooleanSprop, 2 with BooleanCprop and 3 with BooleanVprop, so a
	    	   // Properties object of another class throws ClassCastException.
	    	   bcell.setIconType(1);
	    	   bcell.setIconNumber(i);
	    	   // Read object
	    	   bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);

	    	   // Write properties
	    	   BooleanMprop Mprop = (BooleanMprop) bcell.Properties;
	   	       // Object names go through xml() because they are free text, while numeric fields
	   	       // are written as they are.
	   	       filedata.add("<PROPM ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(Mprop.getObjectName()) + "\" ak2:booleandid=\"" + Mprop.getDiD() + "\" ak2:booleanadr=\"" + Mprop.getAddressMode() + "\" ak2:booleancid=\"" + Mprop.getcid() + "\" ak2:booleanvid=\"" + Mprop.getvid() + "\" ak2:booleanrefresh=\"" + Mprop.getRefreshRate() + "\" ak2:booleanuse=\"" + Mprop.getInUse() + "\" ak2:booleantime=\"" + Mprop.getTimestamp() + "\" ak2:booleanunit=\"" + bcell.getSubType() + "\"/>\r\n");
	    	   	      
	       }
	       
	       // Get Output properties
	       for (int i=0; i<config.no_of_outputs; i++)
	       {
	    	   bcell.setIconType(4);
	    	   bcell.setIconNumber(i);
	    	   // Read object
	    	   bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);

	    	   // Write properties
	    	   BooleanSprop Sprop = (BooleanSprop) bcell.Properties;
	   	       filedata.add("<PROPS ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(Sprop.getObjectName()) + "\" ak2:booleanadr=\"" + Sprop.getAddressMode() + "\" ak2:booleancid=\"" + Sprop.getcid() + "\" ak2:booleanvid=\"" + Sprop.getvid() + "\" ak2:booleanuse=\"" + Sprop.getInUse() + "\" ak2:booleanunit=\"" + bcell.getSubType() + "\"/>\r\n");
	   	       

	       }
	       
	       // Get Constant properties
	       for (int i=0; i<config.no_of_constants; i++)
	       {
	    	   bcell.setIconType(2);
	    	   bcell.setIconNumber(i);
	    	   // Read object
	    	   bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);

	    	   // Write properties
	    	   BooleanCprop Cprop = (BooleanCprop) bcell.Properties;
	    	   filedata.add("<PROPC ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(Cprop.getObjectName()) + "\" ak2:booleanuse=\"" + Cprop.getInuse() + "\" ak2:booleanvalue=\"" + Cprop.getValue() + "\" ak2:booleanunit=\"" + bcell.getSubType() + "\"/>\r\n");
	    	   
	    	       
	    	       
	       }
	       
	       // Get Variable properties
	       for (int i=0; i<config.no_of_variables; i++)
	       {
	    	 bcell.setIconType(3);
	    	 bcell.setIconNumber(i);
	    	   // Read object
	    	 bcell = rac.racGetCellObjectProp(DnDid.getCurrentDid(), bcell);

	    	 BooleanVprop Vprop = (BooleanVprop) bcell.Properties;
	    	 filedata.add("<PROPV ak2:boolpropnumber=\"" + i + "\" ak2:booleanname=\"" + xml(Vprop.getObjectName()) + "\" ak2:booleanuse=\"" + Vprop.getInUse() + "\" ak2:booleanunit=\"" + bcell.getSubType() + "\"/>\r\n");
	    	 
	    	       
	    	       
	       }
       
       
					
		filedata.add("</deftype>");
		// Same checksum and write sequence as in backupxml.
		out.writeBytes("<?xml version=\"1.0\"?>");
		long lchecksum = 0;
		String schecksum = "";
		for (int j=0; j<filedata.size();j++)
		{	
			byte[] byteprintout = ((String)filedata.elementAt(j)).getBytes();
			for (int i=0;i<byteprintout.length;i++)
			{
				lchecksum = lchecksum + (long)byteprintout[i];
			}
		}
		schecksum = Long.toString(lchecksum);
		while (schecksum.length() < 11) schecksum = "0" + schecksum;
		out.writeBytes("<deftype xmlns:ak2=\"http://www.obronex.dk/v2k/dtd/devicesceens.dtd\" ak2:checksum=\"" + schecksum + "\" ");
		for (int i=0; i<filedata.size();i++)
		{	
			out.write(((String)filedata.get(i)).getBytes());
		}
		
		filedata.clear();
		e = null;
		c.getCollection().removeAllElements();
		c.getCollection().clear();
		c = null;
		out.flush();
	    out.close();
	    out = null;
	    System.gc();
		return true;
	}
	
	/**
	 * Escapes &, < and double quotes, which covers a double-quoted attribute value; '>' and
	 * apostrophes are left as they are.
	 */
	private String xml(String name)
	{
		return replace(replace(replace(name, "&", "&amp;"), "<", "&lt;"), "\"", "&quot;");
	}
	
	/**
	 * Replaces each occurrence of olds with news, scanning only the unconsumed input so that
	 * replacement text is never rescanned. It advances one character per match, so it gives
	 * correct output only for a single-character olds, which every caller here passes; e.g.
	 * replace("a<b<c", "<", "&lt;") yields "a&lt;b&lt;c".
	 */
	private String replace(String tmpStr, String olds, String news)
	{
		String oldvalue = tmpStr;
		String newvalue  = "";
		int index = 0;
		int pos = 0;
		
		pos = oldvalue.indexOf(olds, 0);
		if (pos == -1)
			newvalue = oldvalue;
		else
		{
			while (pos != -1)
			{
				pos	 = oldvalue.indexOf(olds);
				if (pos != -1)
				{
					// index stays 0 because oldvalue is cut after each match, so the copied prefix
					// always starts at its beginning.
					newvalue = newvalue.concat(oldvalue.substring(index, pos));
					oldvalue = oldvalue.substring(pos + 1);
					newvalue = newvalue.concat(news);
				}
			}
			// Appends whatever follows the last match.
			newvalue = newvalue.concat(oldvalue);
		} 
		return newvalue;
	}
	
	@Override
	public boolean backup(ObjectOutputStream out) throws IOException {
 		// The stream layout is the version int, the object count, then each DnDataObject;
 		// prepareRestore reads back exactly this sequence.
 		out.writeInt(getCmdVersion());
		
		// Find all configuration variable references
		Enumeration e = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs(0);
		
		// Add them to a collection and read them synchronously
		DnDataObjectCollection c = new DnDataObjectCollection();
		DnBomManager bom = DnBomManager.instance();
		if (bom == null)
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error creating BOM manager", "");
		
		while (e.hasMoreElements()) {
			try {
				c.add(bom.createAndAddToRefresh((String)e.nextElement()));
			} catch (Exception ep)
			{
				ErrorHandler.report(ErrorHandler.CATASTROPHIC, "parser error", ep);
			}
		}
		// On failure it returns false after the version int has already been written to out.
		if (!c.readSync()) {
			ErrorHandler.report(ErrorHandler.ERROR, "Could not get configuration variables from device", "");
			return false;
		}
		
		// Iterate over collection
		e = c.getCollection().elements();
		out.writeInt(c.getCollection().size());
		while (e.hasMoreElements()) {  
			
			// Write element
			out.writeObject((DnDataObject)e.nextElement());
			
		}

		
		return true;
	}
	
	public void setchecksum(String checksum)
	{
		m_checksum = checksum;     
	}
	
	public void setcontrollerversion(String controllerversion)
	{
		m_controllerversion = controllerversion;
	}

	/**
	 * Parses a deftype document from reader and passes it to BoolBackupParser.restore with the
	 * stored checksum and controller version. Returns that result, or false when parsing fails.
	 */
	public boolean Restorexml(StringReader reader) throws IOException, ClassNotFoundException {
		m_DnDataObjects = new Vector();
		boolean m_return = false;
		try 
		{
			SAXParserFactory pf = SAXParserFactory.newInstance();
			SAXParserFactory gpf = SAXParserFactory.newInstance();
			// Do not resolve external entities from the backup file
			try {
				// Feature support differs between parser implementations, so a rejection is
				// ignored and parsing continues with the parser's defaults.
				gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception fe) {}
		
			SAXParser sp = pf.newSAXParser();
			SAXParser gsp = gpf.newSAXParser();
			XMLReader xmlreader = gsp.getXMLReader();
				    
		    InputSource is = new InputSource(reader);
		    
		    // The parser is given the reader from gpf, the factory whose external entity features
		    // were switched off.
		    BoolBackupParser m_backupParser = new BoolBackupParser(xmlreader);
		    
		    m_backupParser.parse(is);
		    m_return = m_backupParser.restore(m_checksum, m_controllerversion);
		}
		catch(SAXException ex) { 
			System.out.println("WRITEERROR");
		} catch(ParserConfigurationException ex) { 
			System.out.println("WRITEERROR"); 
		} 
		return m_return;
	}	

	@Override
	public boolean prepareRestore(ObjectInputStream in) throws IOException, ClassNotFoundException {

		// Discards the version int written by backup without checking it.
		in.readInt();
		m_DnDataObjects = new Vector();
		
		// Get data objects
		int size = in.readInt();
		// Reads exactly the count written by backup, keeping the objects in the same order.
		for (int i = 0; i < size; i++) {
			m_DnDataObjects.add((DnDataObject)in.readObject());
		}
		
		// Restore is allowable
		return true;
	}
	
	@Override
	public boolean restore() {
		// Needs prepareRestore to have filled m_DnDataObjects; after Restorexml the vector is
		// empty, so the collection ends up empty.
		DnDataObjectCollection c = new DnDataObjectCollection();
		
		// Insert into collection
		int size = m_DnDataObjects.size();
		for (int i = 0; i < size; i++) {
			c.add((DnDataObject)m_DnDataObjects.get(i));
		}
		
		// The result is whether the synchronous write of all collected objects succeeded.
		if (!c.writeSync())
			return false;
			
		return true;
	}
}
