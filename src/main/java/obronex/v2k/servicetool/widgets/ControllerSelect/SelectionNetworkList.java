/*
 * Panel around a PVTable that shows one row per device, holding an icon or checkbox, a formatted
 * address, the name and an alarm icon. addListItem appends rows only for device types that start
 * with the filter text. It stores each row's DID as the row object, which getDid and getDids read
 * back. In mode 0 column 0 holds an icon and one row is selected; other modes put a checkbox
 * there, and getDids collects the checked rows. Clicking a header sorts by that column.
 */
package obronex.v2k.servicetool.widgets.ControllerSelect;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.ScrollbarListener;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.util.Vector;

import pv.awt.PVColumn;
import pv.awt.PVTable;

public class SelectionNetworkList extends java.awt.Panel implements SelectionNetworkDefinitions {
	/**
	 * Static, so all instances share the last sorted column; 99 is past any column added here, so
	 * the first click never counts as a repeat.
	 */
	private static int Last_sort_col = 99;

	private PVTable pvTable = null;
	private java.awt.Color panelColor = new Color(127, 225, 242);

	private int mode = 0;
	private String filter = "";

	private boolean dir;
	
	// F O N T S
	private Font m_fontNWtext = null;
	private Font m_fontNWheader = null;

	/**
	 * filter must not be null, because addListItem calls startsWith on it.
	 */
	public SelectionNetworkList(int mode, String filter) {
		init();
		this.mode = mode;
		this.filter = filter;
		pvTable.setToggleOnlyFocusCell(false);
	}

	public void disposeObject() {
		super.removeAll();
	}


	private void init() {
		// Font size is fixed at 10 when fonts are scalable, and otherwise uses the configured
		// default.
		m_fontNWtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
		m_fontNWheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);

		setLayout(new java.awt.BorderLayout());
		PVColumn col;

		pvTable = new PVTable();
		pvTable.reset();

		pvTable.setSize(240, 200);
		pvTable.setBackColor(DEFAULT_NW_BACKGROUND_COLOR);
		pvTable.setFont(m_fontNWtext);
		pvTable.setColumnHeaderFont(m_fontNWheader);
		pvTable.setText3D(0);
		pvTable.setColumnHeaderHeight(20);
		pvTable.setRowLabelWidth(0);
		pvTable.setVertGridLines(true);
		pvTable.setBorderStyle(21);
		pvTable.setSortOnColumnClick(false);
		pvTable.setColumnSelection(0);
		pvTable.setRowSelection(1);
		pvTable.setRowsHeight(20);
		pvTable.setHorzGridLines(true);
		pvTable.setGridLineColor(panelColor);

		// PVTable columns setup
		col = pvTable.m_model.addColumn("");
		col.setWidth(30);
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		col.setEditable(false);

		col = pvTable.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Addr"));
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		col.setWidth(65);
		col.setEditable(false);

		col = pvTable.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Name"));
		col.setWidth(125);
		col.setEditable(false);
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);

		col = pvTable.m_model.addColumn(""); // Alarm
		col.setWidth(0);
		col.setEditable(false);
		col.setBackground(DEFAULT_NW_BACKGROUND_COLOR);
		col.setAlignment(PVColumn.COLUMN_RIGHT);

		pvTable.addMouseListener(
			new java.awt.event.MouseAdapter() {
				public void mouseClicked(java.awt.event.MouseEvent e) {
					processMouse(e);
				}
			});

		add(pvTable);
		pvTable.addMouseWheelListener(new ScrollbarListener());
	}

	public void resize() {
		pvTable.setSize(220, 180);
	}

	/**
	 * Method padZero.
	 * Put padding to a string
	 * @param length
	 * @param myStr
	 * @return String
	 */
	public String padZero(int length, String myStr) {
		// Left-pads with '0' up to length, e.g. padZero(3, "7") gives "007"; longer strings come
		// back unchanged.
		while (myStr.length() < length) {
			myStr = "0" + myStr;
		}
		return myStr;
	}

	public void addListItem(String deviceType, int DeviceID, String devicename, int alarmStatus, int onLineStatus) {
		if (deviceType.startsWith(filter)) {
			int rowcounter = 0;
			Image m_Image = null;

			ImageManager.instance();
			pvTable.m_model.addRows(1);

			rowcounter = pvTable.m_model.getRowCount();
			pvTable.getRow(rowcounter -1).setObject(new Integer(DeviceID));
			// The address splits the DID into DID/1024 and DID%1024. Example: DID 2053 gives 2 and
			// 5, shown as "02:005".
			pvTable.m_model.setValueAt(padZero(2, Integer.toString(DeviceID / 1024)) + ":" + padZero(3, Integer.toString(DeviceID % 1024)), rowcounter -1, 1);
			pvTable.m_model.setValueAt(devicename, rowcounter -1, 2);

			String iconStr;
			// The icon and the column 5 tag depend on type: an AK2CT prefix or exactly LOCAL gives
			// CT, an EKC2/3 prefix gives EKC, and anything else gives SM.
			if ( deviceType.startsWith("AK2CT") || deviceType.compareTo("LOCAL") == 0 )
			{
				iconStr = "btnAK2.jpg";
				pvTable.m_model.setValueAt("CT", rowcounter -1, 5);
			}
			else if ( deviceType.startsWith("EKC2/3") )
		    {
				iconStr = "btnEKCdark.jpg";
				pvTable.m_model.setValueAt("EKC", rowcounter -1, 5);
		    }
			else
	    	{
				iconStr ="btnMasterSM.jpg";
				pvTable.m_model.setValueAt("SM", rowcounter -1, 5);
			}

			String imgPath = FilenameConverter.convert(File.separator + obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + iconStr);
			m_Image = Toolkit.getDefaultToolkit().getImage(imgPath);
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(m_Image, 1);
			try
			{
				// Waiting blocks until the image is loaded, so the cell receives a finished image;
				// an interrupt is ignored.
				tracker.waitForAll();
			}
			catch (InterruptedException e)
			{
			}

			// Icon in single mode, checkbox in multi mode
			if (mode == 0)
			{
				pvTable.getCell(rowcounter -1, 0).setImage(m_Image, false);
			}
			else
			{
				pvTable.getCell(rowcounter - 1, 0).setType(4);
				pvTable.getColumn(0).setEditable(true);
			}

			// Only onLineStatus 3 reaches the alarm checks; any other value just loads the
			// unplugged image.
			if ( onLineStatus != 3 )
			{
				imgPath = FilenameConverter.convert(File.separator + obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "nwlistUnPlugOnBlue.jpg");
				Image im13 = Toolkit.getDefaultToolkit().getImage(imgPath);
				tracker = new MediaTracker(this);
				tracker.addImage(im13, 2);
				try
				{
					tracker.waitForAll();
				}
				catch (InterruptedException e)
				{
				}
			}
			else if ( alarmStatus != 0 )
			{
				//Alarms
				imgPath = FilenameConverter.convert(File.separator + obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator + "nwlistAlarmOnBlue.gif");
				Image im12 = Toolkit.getDefaultToolkit().getImage(imgPath);
				tracker = new MediaTracker(this);
				tracker.addImage(im12, 3);
				try
				{
					tracker.waitForAll();
				}
				catch (InterruptedException e)
				{
				}

				// Alarmed rows get the icon in column 3 and "A" in column 4; rows with status 3
				// and no alarm get "N".
				pvTable.getCell(rowcounter -1, 3).setImage(im12, false);
				pvTable.m_model.setValueAt("A", rowcounter -1, 4);
			}
			else
			{
				pvTable.m_model.setValueAt("N", rowcounter -1, 4);
			}

			pvTable.repaint();
		}
	}


	public void removeAllItems() {
		pvTable.resetData();
	}


	/**
	 * Only clicks on a header act; hitTest fills cell, and cell.y is passed on as the column to
	 * sort.
	 */
	private void processMouse(java.awt.event.MouseEvent e) {
		java.awt.Point cell = new java.awt.Point(0, 0);
		switch (pvTable.hitTest(e.getX(), e.getY(), cell)) {
			case PVTable.HIT_HEADER:
				sort(e, cell.y);
			break;
			default:
		}
	}

	private void sort(java.awt.event.MouseEvent e, int col) {
		dir = pvTable.getSortDirection();
		// Clicking the same column again flips the stored direction, and this sort uses the
		// flipped value.
		if (Last_sort_col == col) {
			dir = !dir;
			pvTable.setSortDirection(dir);
		}
		Last_sort_col = col;
		pvTable.sort(col, dir, false);
	}

	/**
	 * Returns -1 when no row is selected or reading the row object fails.
	 */
	public int getDid() {
		int did = -1;
		try {
			int rowsec = pvTable.getSelectedRow();
			if (rowsec != -1) {
				did = ((Integer) pvTable.getRow(rowsec).getObject()).intValue();
			}
		}
		catch (Exception e) {
		}
		return did;
	}

	/**
	 * Mode 0 yields at most one DID. Otherwise a row is included when the text of its column 0
	 * value is "true", ignoring case. An exception ends the scan and returns the DIDs found so
	 * far.
	 */
	public Vector getDids () {
		Vector dids = new Vector();

		if (mode == 0) {
			if (getDid() != -1) {
				dids.add(new Integer(getDid()));
			}
		} else {
			try {
				for (int i=0;i<pvTable.m_rowCount;i++) {
					Object selectedValue = null;
					selectedValue =	pvTable.getValueAt(i, 0);
					if (selectedValue != null) {
						Boolean selected = new Boolean(selectedValue.toString());
						if (selected.booleanValue()) {
							dids.add(pvTable.getRow(i).getObject());
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return dids;
	}
}
