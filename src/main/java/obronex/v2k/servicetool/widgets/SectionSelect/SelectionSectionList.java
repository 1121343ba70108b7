/*
 * Shows a table of device addresses and sections and turns the user's choice into writes to device
 * variables or into a device switch. The constructor reads each DnGroup of the given collection
 * into a did/section pair, and the pairs with a nonzero did become the preset ticks. Rows come in
 * through addListItem, which skips pairs already shown. In mode 0 the first column shows a
 * device-type icon; in other modes it shows a checkbox, ticked when the row matches a preset pair.
 * setChoice maps ticked rows, in table order, onto the collection's groups and sends every value
 * in one racMultipleBackupWriteValue call.
 */
package obronex.v2k.servicetool.widgets.SectionSelect;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.group.DnGroup;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;

import pv.awt.PVColumn;
import pv.awt.PVTable;

public class SelectionSectionList extends Panel implements SelectionSectionDefinitions {

	/**
	 * A device id and section pair. Both start at -1, and a section of -1 stands for any section
	 * of that device when rows are matched.
	 */
	private class settings {
		private double did = -1;
		private double section = -1;
	};

	/**
	 * Static, so every instance shares it. The start value 99 means the first header click does
	 * not reverse the direction unless column 99 is clicked.
	 */
	private static int Last_sort_col = 99;
	private SelectionSectionSheetListener m_eventListener = null;
	private PVTable m_table = null;
	private Color m_panelColor = new Color(127, 225, 242);

	private int m_mode = 0;
	private String m_filter = "";
	/**
	 * Pairs read from the collection whose did is nonzero. addListItem uses them to preset
	 * checkboxes, and addCheckedListItems uses them to add rows.
	 */
	private Vector m_checked = new Vector();
	private settings m_settings = null;
	
	/**
	 * Every pair that already has a row. existsInAdded checks it to skip duplicates, and
	 * removeAllItems empties it together with the table.
	 */
	private java.util.Vector<settings> added;
	
	private boolean dir;

	private Font m_fontNWtext = null;
	private Font m_fontNWheader = null;

	private Collection m_collection = null;

	public SelectionSectionList(SelectionSectionSheetListener eventListener, int mode, String filter, Collection collection) {
		m_eventListener = eventListener;
		m_collection = collection;
		m_mode = mode;
		m_filter = filter;

		init();
		m_table.setToggleOnlyFocusCell(false);
	}

	public void disposeObject() {
		removeAll();
		m_eventListener = null;
	}

	private void init() {
		added = new java.util.Vector<SelectionSectionList.settings>();
		m_fontNWtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (PersistentData.isFontScalable) ? 10 : PersistentData.txtDefaultFontSize);
		m_fontNWheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, (PersistentData.isFontScalable) ? 10 : PersistentData.txtDefaultFontSize);

		int index = 0;
		if (m_collection != null) {
			m_settings = new settings();
			// m_settings is replaced by a new object on each pass and so is never null here; only
			// the index ends the loop. A group with no end data object keeps section -1, which
			// later matches any section.
			while (m_settings != null && index < m_collection.size()) {
				m_settings = new settings();
				m_settings.did = ((DnGroup)m_collection.toArray()[index]).getFirstDataObject().getDoubleValue(0);
				if(((DnGroup)m_collection.toArray()[index]).getEndDataObject() != null){
					m_settings.section = ((DnGroup)m_collection.toArray()[index]).getEndDataObject().getDoubleValue(0);
				}
				// A did of 0 is what setChoice writes into unused groups, so such groups preset
				// nothing.
				if (m_settings.did != 0) {
					m_checked.add(m_settings);
				}
				index++;
			}
		}

		setLayout(new BorderLayout());
		m_table = new PVTable();		
		m_table.reset();
		m_table.setSize(240, 200);
		m_table.setBackColor(DEFAULT_NW_BACKGROUND_COLOR);
		m_table.setFont(m_fontNWtext);
		m_table.setColumnHeaderFont(m_fontNWheader);

		m_table.setText3D(0);
		m_table.setColumnHeaderHeight(20);
		m_table.setRowLabelWidth(0);
		m_table.setVertGridLines(true);

		m_table.setBorderStyle(21);
		m_table.setSortOnColumnClick(false);
		m_table.setColumnSelection(0);
		m_table.setRowSelection(1);
		m_table.setRowsHeight(20);
		m_table.setHorzGridLines(true);
		m_table.setGridLineColor(m_panelColor);

		PVColumn col;
		// Four columns: icon or checkbox, the "NN:SSS name" address, the section letter, and a
		// zero-width column that holds the section number as text for getSection and setChoice.
		col = m_table.m_model.addColumn("");
		col.setWidth(24);
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		col.setEditable(false);

		col = m_table.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Addr"));
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		col.setWidth(138);
		col.setEditable(false);

		col = m_table.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Sec"));
		col.setWidth(38);
		col.setEditable(false);
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);

		col = m_table.m_model.addColumn("");
		col.setWidth(0);
		col.setAlignment(PVColumn.COLUMN_RIGHT);
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		col.setEditable(false);

		m_table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				processMouse(evt);
			}
		});
		add(m_table);		
	}

	/**
	 * Adds a row for each preset pair with an empty device type. "".startsWith(m_filter) is true
	 * only when the filter is empty, so with any other filter no rows are added. A section of -1
	 * shows as an empty name.
	 */
	public void addCheckedListItems () {
		Vector checkedList;
		settings s;
		int deviceID;
		int section;
		String sectionname;
		checkedList = m_checked;
		for (int i = 0; i < checkedList.size(); i++) {
			s = (settings)checkedList.elementAt(i);
			deviceID = (int)s.did;
			section = (int)s.section;
			sectionname = convert2Section(section);
			addListItem("", deviceID, sectionname, section);
		}
	}	

	public void resize() {
		m_table.setSize(220, 180);
	}

	/**
	 * Pads on the left with zeros until the length is reached; longer strings come back unchanged,
	 * e.g. padZero(3, "7") gives "007".
	 */
	public String padZero (int length, String myStr) {
		while (myStr.length() < length) {
			myStr = "0" + myStr;
		}
		return myStr;
	}
	
	/**
	 * Maps 1 to 6 onto the letters A to F and -1 onto an empty string; any other value is shown as
	 * a decimal, e.g. 7 gives "7".
	 */
	private String convert2Section(int section){
		String m_section;
		switch(section){
		case -1: 
			m_section = "";
			break;
		case 1: 
			m_section = "A"; 
			break;
		case 2: 
			m_section = "B"; 
			break;
		case 3: 
			m_section = "C"; 
			break;
		case 4: 
			m_section = "D"; 
			break;
		case 5: 
			m_section = "E"; 
			break;
		case 6: 
			m_section = "F"; 
			break;
		default: 
			m_section = Integer.toString(section); 
			break;
		}
		return m_section;
	}

	/**
	 * Reverses convert2Section, except that an empty string gives 0 rather than -1. Any other text
	 * goes to Integer.parseInt, which throws NumberFormatException when it is not a number.
	 */
	private int convert2Value(String section){
		if(section.compareTo("") == 0){
			return 0;
		}		
		if(section.compareTo("A") == 0){
			return 1; 
		}
		if(section.compareTo("B") == 0){
			 return 2;
		}
		if(section.compareTo("C") == 0){
			 return 3;
		}
		if(section.compareTo("D") == 0){
			 return 4;
		}
		if(section.compareTo("E") == 0){
			 return 5;
		}
		if(section.compareTo("F") == 0){
			 return 6;
		}
		return Integer.parseInt(section); 
	}
	
	// A section of -1 on either side matches any section of the same device.
	private boolean existsInAdded (settings set) {
		Iterator<settings> iterator = added.iterator();
		while (iterator.hasNext()) {
			settings existing = iterator.next();
			if (existing.did == set.did) {
				if(set.section == -1 || existing.section == -1){
					return true;
				}
				else if(existing.section == set.section){
					return true;				
				}
			}
		}			
		
		return false;
	}
	
	public void addListItem(String DeviceType, int DeviceID, String Sectionname, int Section) {
		settings set = new settings();		
		set.did = DeviceID;
		set.section = Section;
		// A row is added only when the type starts with the filter and no existing row has the
		// same device with the same section, or with -1 on either side.
		if (DeviceType.startsWith(m_filter) && !existsInAdded(set)) {
			int rowcounter = 0;
			Image m_Image = null;

			m_table.m_model.addRows(1);
			rowcounter = m_table.m_model.getRowCount();
			AK2Device device = ApplicationDeviceAccess.getDeviceByDid(DeviceID);
			String deviceName;
			if (device != null) {
				deviceName = device.getName();
			} else {
				deviceName = "";
			}
			// The address is the did split as did / 1024 and did % 1024, e.g. 2053 gives "02:005".
			// convert2Did reads it back from fixed positions, so the network part must stay two
			// digits.
			m_table.m_model.setValueAt(padZero (2, Integer.toString(DeviceID / 1024)) + ":" + padZero (3, Integer.toString((DeviceID % 1024))) +" "+deviceName, rowcounter - 1, 1);
			m_table.m_model.setValueAt(Sectionname, rowcounter - 1, 2);
			m_table.m_model.setValueAt(Integer.toString(Section), rowcounter - 1, 3);

			added.add(set);

			String imgPath = "";
			String deviceTypeImg = "";
			// The icon is picked by type prefix. Any type that is neither AK2CT nor EKC2/3 gets
			// the master icon.
			if (DeviceType.startsWith("AK2CT")) {

				deviceTypeImg = "btnAK2.jpg";
				m_table.m_model.setValueAt("CT", rowcounter - 1, 5);
			} else if (DeviceType.startsWith("EKC2/3")) {
				deviceTypeImg = "btnEKCdark.jpg";
				m_table.m_model.setValueAt("EKC", rowcounter - 1, 5);
			} else {
				deviceTypeImg = "btnMasterSM.jpg";
				m_table.m_model.setValueAt("SM", rowcounter - 1, 5);
			}
			
			imgPath = FilenameConverter.convert( 
					File.separator + obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")
					+ File.separator + deviceTypeImg);

			m_Image = Toolkit.getDefaultToolkit().getImage(imgPath);
			// waitForAll blocks until the image has loaded, so the cell gets a complete image. If
			// the wait is interrupted, the row is finished anyway.
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(m_Image, 1);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e1) {
			}

			if(m_mode == 0){
				m_table.getCell(rowcounter - 1, 0).setImage(m_Image, false);
			}
			else{
				m_table.getCell(rowcounter - 1, 0).setType(4);		
				
				boolean check = false;
				for(int i = 0; i < m_checked.size(); i++){
					// The box is ticked when a preset pair has the same device and either the same
					// section or section -1.
					if ((((settings)m_checked.get(i)).did == DeviceID) && (((settings)m_checked.get(i)).section == Section||((settings)m_checked.get(i)).section == -1 )) {
						check = true;
					}
				}
				m_table.setValueAt(new Boolean(check), rowcounter - 1, 0);
				m_table.getColumn(0).setEditable(true);
			}
			
			imgPath = FilenameConverter.convert( 
					File.separator + obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")
					+ File.separator + "nwlistUnPlugOnBlue.jpg");
			Image unPlugImage = Toolkit.getDefaultToolkit().getImage(imgPath);
			tracker = new MediaTracker(this);
			tracker.addImage(unPlugImage, 2);
			try {
				tracker.waitForAll();
			} catch (InterruptedException e1) {
			}
			m_table.repaint();
			
		}
	}

	public void removeAllItems() {
		m_table.resetData();
		// A fresh list lets pairs that were shown before be added again after a clear.
		added = new java.util.Vector<SelectionSectionList.settings>();
	}

	/** Sorts the table when a column header is clicked. */
	void processMouse(MouseEvent evt) {
		Point p = new Point(0, 0);

		switch (m_table.hitTest(evt.getX(), evt.getY(), p)) {
			case (PVTable.HIT_HEADER) : // column header
				sort(evt, p.y);
				break;

			default :
				break;
		}
	}

	/**
	 * Sort columns in ascending or descending order.
	 */
	public void sort(MouseEvent ev, int col) {
		// Starts from the direction the table currently holds, so the direction carries over
		// between columns.
		dir = m_table.getSortDirection();

		// A second click on the same column reverses the table's direction, and the sort below
		// uses the reversed one.
		if (Last_sort_col == col) { //If last sorted col this time, then change direction
			dir = !dir;
			m_table.setSortDirection(dir);
		}

		Last_sort_col = col;
		m_table.sort(col, dir, false);
	}

	/** Writes the checked rows to the collection's variables and sets the remaining ones to 0. */
	public void setChoice() {
		DnGroup foundhinfo = null;

		Object[] array = m_collection.toArray();
		int index = 0;

		Vector MultipleIdentifiers = new Vector();
		Vector MultipleVariableValues = new Vector();

		// Only Boolean cells count, so in mode 0 nothing is mapped. index counts the groups used
		// so far: the n-th ticked row fills the n-th group.
		for (int i = 0; i < m_table.m_model.getRowCount(); i++) {
			Object value = m_table.getValueAt(i, 0);
			if (((value instanceof Boolean) == true)) {

				Boolean bvalue = (Boolean)value;
				// A ticked row beyond the last group reports the maximum and returns before
				// anything is written. An unticked row there is skipped.
				if (index >= array.length) {
					if (bvalue) {
						ErrorHandler.report(ErrorHandler.ERROR, "Too many items has been selected", TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Maximum number of selections: {0}"), Integer.valueOf(array.length)));
						return;
					}
					continue;
				}
				foundhinfo = (DnGroup)array[index];

				if (bvalue && (foundhinfo != null)) { // some selected rows
					index++;
					try {
						ParseVariableRef mvRef = new ParseVariableRef();
						// The first data object receives the did parsed from column 1, and the end
						// data object, if any, receives the section text from column 3. Each value
						// is added right after its identifier, so the two vectors stay paired. A
						// CidVidParserException is swallowed, but the group still counts as used.
						mvRef.parse(foundhinfo.getFirstDataObject().getIdentifier());

						DnCidVidType identifier = mvRef.createDnCidVidType();
						identifier.storageType = foundhinfo.getFirstDataObject().getStorageType();

						MultipleIdentifiers.add(identifier);
						MultipleVariableValues.add(Long.toString(convert2Did(m_table.m_model.getTextAt(i, 1))));
						if(foundhinfo.getEndDataObject() != null){
							
							mvRef = new ParseVariableRef();
							mvRef.parse(foundhinfo.getEndDataObject().getIdentifier());
							identifier = mvRef.createDnCidVidType();
							identifier.storageType = foundhinfo.getEndDataObject().getStorageType();
							MultipleIdentifiers.add(identifier);
							MultipleVariableValues.add((m_table.m_model.getTextAt(i, 3)));

						}
					} catch (CidVidParserException ex) {
					}
				}
			}

		}

		String temp = "";
		// Groups left over after the ticked rows are cleared: their first and end objects are
		// written "0". A group whose first value is already "0" is skipped.
		while (array.length > index) { //remaining elements are changed to 0.
			foundhinfo = (DnGroup)array[index];

			temp = foundhinfo.getFirstDataObject().getValue(0);

			index++;
			if (!"0".equals(temp)) {

				try {
					ParseVariableRef mvRef = new ParseVariableRef();
					mvRef.parse(foundhinfo.getFirstDataObject().getIdentifier());

					DnCidVidType identifier = mvRef.createDnCidVidType();
					identifier.storageType = foundhinfo.getFirstDataObject().getStorageType();

					MultipleIdentifiers.add(identifier);
					MultipleVariableValues.add("0");
					if(foundhinfo.getEndDataObject() != null){
						mvRef = new ParseVariableRef();
						mvRef.parse(foundhinfo.getEndDataObject().getIdentifier());
						identifier = mvRef.createDnCidVidType();	
						identifier.storageType = foundhinfo.getEndDataObject().getStorageType();
						MultipleIdentifiers.add(identifier);
						MultipleVariableValues.add("0");
					}
				} catch (CidVidParserException ex) {
				}
			}

		}

		// Writes go to the application's current did, or to did 0 when it has none.
		DnDid CtrlDid = new DnDid(0);
		if (Application.instance().getdid() != null) {
			CtrlDid = new DnDid(Application.instance().getdid().getDid());
		}

		DnComManager.instance().getRac().racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiers, MultipleVariableValues, false);

		CtrlDid = null;
		MultipleIdentifiers.clear();
		MultipleVariableValues.clear();

	}

	/**
	 * Returns the did of the selected row, or -1 when there is no listener or no selection, and
	 * also passes that did to the listener. Any exception is swallowed, and the value found up to
	 * that point is returned.
	 */
	public int getController () {
		int didval = -1;
		try {
			if (m_eventListener != null) {
				int rowsec = m_table.getSelectedRow();
				if (rowsec != -1) {
					didval = convert2Did(m_table.m_model.getTextAt(rowsec, 1));
					m_eventListener.SelectionSectionSheetItemSelect(didval);
				}
			}
		} catch (Exception e) {
		}
		
		return didval;
	}
	
	/**
	 * Same as getController, but it reads the section number from the hidden column and passes
	 * that number to the same listener callback.
	 */
	public int getSection () {
		int didval = -1;
		try {
			if (m_eventListener != null) {
				int rowsec = m_table.getSelectedRow();
				if (rowsec != -1) {
					didval = Integer.parseInt(m_table.m_model.getTextAt(rowsec, 3));
					m_eventListener.SelectionSectionSheetItemSelect(didval);
				}
			}
		} catch (Exception e) {
		}
		
		return didval;
	}
	
	/**
	 * Reports the selected row's did to the listener and returns nothing. Exceptions are
	 * swallowed.
	 */
	public void SMNetworkItemSelectedEvent() {
		String device = null;
		try {
			if (m_eventListener != null) {
				int rowsec = m_table.getSelectedRow();
				if (rowsec != -1) {
					device = m_table.m_model.getTextAt(rowsec, 2);
					int didval = convert2Did(m_table.m_model.getTextAt(rowsec, 1));
					m_eventListener.SelectionSectionSheetItemSelect(didval);
				}
			}
		} catch (Exception e) {
		}
	}

	// Parses "NN:SSS ..." into network * 1024 + subnet.
	private int convert2Did(String didstr){
    	// E.g. "02:005 name" gives network 2 and subnet 5, so 2 * 1024 + 5 = 2053.
    	String network = didstr.substring(0,2);
		String subnet = didstr.substring(3,6);
		int networkVal = Integer.parseInt(network);
		int subnetVal  = Integer.parseInt(subnet);
		return networkVal * 1024 + subnetVal ;
	}
	
	/**
	 * Restarts the application on the row's device when it differs from the current did and the
	 * device reports online status 3. The wait indicator is shown for the length of notifyRestart.
	 */
	public void ChangedDevice(int row) {
		String device = null;
		DnDid m_CurrentDevice = DnDid.getCurrentDid();
		device = m_table.m_model.getTextAt(row, 2);
		int didval = convert2Did(m_table.m_model.getTextAt(row, 1));
			
			if (device != null) {
				int curdid = DnDid.getDidAsInt(m_CurrentDevice);
				if(curdid== didval) {
				// can not change to the same DID
				} else {
					AK2Device ak2device = ApplicationDeviceAccess.getDeviceByDid(didval);
					if (ak2device != null && ak2device.getOnlineStatus() == 3) {
						DnDid newDeviceDid = new DnDid(didval);
						if (newDeviceDid != null){
							WaitIndicator.Create();
							Application.instance().notifyRestart(newDeviceDid);
							WaitIndicator.Destroy();
						}
					
				} 
			}
		}
	}

}
