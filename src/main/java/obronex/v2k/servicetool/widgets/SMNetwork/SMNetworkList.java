/*
 * Shows a network's devices in a sortable table, one row per device, and turns clicks into device
 * changes. addDevices fills the visible columns (icon, status image, address, name, order number,
 * software version). It also fills zero-width text columns that hold sortable codes for the two
 * image columns and the numeric DID. addDevices ends the table with a zero-height row, and sort
 * removes that row before reordering and adds it back afterwards. A press on the icon column goes
 * through processMouse to ChangedDevice, which asks the application to restart on the clicked
 * device; SMNetworkItemSelectedEvent instead passes the selected row's DID to the listener.
 */
package obronex.v2k.servicetool.widgets.SMNetwork;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.application.ScrollbarListener;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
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
import java.util.Date;
import java.util.Vector;

import pv.awt.PVColumn;
import pv.awt.PVTable;

public class SMNetworkList extends Panel implements SMNetworkDefinitions
{
	// SM Network Sheet Columns
	private static final int ICON_COLUMN = 0;
	private static final int ALARM_COLUMN = 1;
	private static final int ADDR_COLUMN = 2;
	private static final int NAME_COLUMN = 3;
	private static final int ORDER_NUMBER_COLUMN = 4;
	private static final int SW_VERSION_COLUMN = 5;
   /**
    * The hidden columns 6 to 8 hold a letter code for the status image, a code for the device icon
    * and the DID as an Integer, so sort can order the image columns by text.
    */
   private static final int DUMMY_ALARM_COLUMN = 6;
   private static final int DUMMY_ICON_COLUMN = 7;
   private static final int DUMMY_ADDR_COLUMN = 8;

   /**
    * Shared by every list and starts at 99, which matches no column, so the first sort keeps the
    * table's current direction and a repeat click on the same column flips it.
    */
   private static int Last_sort_col = 99;

	private SMNetworkSheetListener m_eventListener = null;

	private PVTable m_table = null;
	private Color m_backgroundColor = new Color(0xce, 0xf2, 0xfc);

	private boolean dir;
	/**
	 * Width scale from the view width, capped at 3; m_ratio follows it only above 2 and scales
	 * fonts, row heights, icons and column widths.
	 */
	private double m_nameRatio = 1;
	private double m_ratio = 1;

	private Font m_fontNWtext = null;
	private Font m_fontNWheader = null;

   int tmpTest = 0;
	int tempTest = 0;


	public SMNetworkList(SMNetworkSheetListener listener)
	{
		m_eventListener = listener;

		init();
	}


	public void disposeObject()
	{
      removeAll();

		m_eventListener = null;
	}


	private void init()
	{
		// Example: a width of 480 gives 2, which is not above 2, so m_ratio stays 1; 720 gives 3
		// and m_ratio 1.8; 1000 gives about 4.17, capped to 3.
		m_nameRatio = viewSettings.width / 240.0;

		if (m_nameRatio > 3)
			m_nameRatio = 3;
		if (m_nameRatio > 2)
			m_ratio = m_nameRatio * 0.6;

		// With scalable fonts the size is 10 times m_ratio, e.g. 18 at m_ratio 1.8; otherwise the
		// stored default size is used.
		m_fontNWtext = new Font(	LanguageManager.instance().getLanguageCompatibleFontName("Dialog"), Font.PLAIN,	(int)(PersistentData.isFontScalable?10.0*m_ratio:PersistentData.txtDefaultFontSize));
		m_fontNWheader = new Font(	LanguageManager.instance().getLanguageCompatibleFontName("Dialog"), Font.PLAIN,	(int)(PersistentData.isFontScalable?10.0*m_ratio:PersistentData.txtDefaultFontSize)); 


		setLayout(new BorderLayout());

		m_table = new PVTable();
		PVTable t = m_table;
		t.setBackColor(DEFAULT_NW_BACKGROUND_COLOR);
		t.setFont( m_fontNWtext);
		t.setColumnHeaderFont( m_fontNWheader);
		t.setText3D(0);
		t.setColumnHeaderHeight((int)(16.0*m_ratio));
		t.setRowLabelWidth(0);
      t.setVertGridLines( true );
      t.setBorderStyle( 21 );
		// The table's own header-click sorting is off; header clicks reach sort through
		// processMouse instead.
		m_table.setSortOnColumnClick( false );
		t.setColumnSelection( 0 );
		t.setRowSelection( 1 );
		t.setRowsHeight((int)(18.0*m_ratio));
		t.setHorzGridLines(true);
		t.setGridLineColor(Color.white);

		PVColumn col;

		col = t.m_model.addColumn( "" );
		col.setWidth( (int)(28*m_ratio) );
		col.setBackground( m_backgroundColor );
      col.setEditable( false );


		col = t.m_model.addColumn( LanguageManager.instance().simpleTranslateJAVA("Status") );
		col.setWidth((int)(45*m_ratio));
		col.setBackground( m_backgroundColor );
      col.setEditable( false );

		col = t.m_model.addColumn( LanguageManager.instance().simpleTranslateJAVA("Addr") );
		col.setBackground( m_backgroundColor );
		col.setWidth((int)(46*m_ratio));
      col.setEditable( false );

		col = t.m_model.addColumn( LanguageManager.instance().simpleTranslateJAVA("Name"));
		// Narrow views damp the growth of the name column: at m_nameRatio 1.5 it is 105*(1.5-0.3)
		// = 126 pixels.
		if (m_nameRatio <= 1.75)
		{
			col.setWidth((int)(105*(m_nameRatio-(m_nameRatio-1)*0.6)));
		}
		else
		{
			// Wider views give the name column what is left of the width: 259 is the sum of the
			// other five visible base widths (28+45+46+70+70), and 24 more is held back; at width
			// 480 and m_ratio 1 that is 197.
			col.setWidth((int) (viewSettings.width - 259*m_ratio-24));
		}

      col.setEditable( false );
		col.setBackground(m_backgroundColor);

		col = t.m_model.addColumn( LanguageManager.instance().simpleTranslateJAVA("Order No.")); 
		col.setBackground( m_backgroundColor );
		col.setWidth((int)(70*m_ratio));
      col.setEditable( false );

		col = t.m_model.addColumn( LanguageManager.instance().simpleTranslateJAVA("SW Ver.") );
		col.setBackground( m_backgroundColor );
		col.setWidth((int)(70*m_ratio));
      col.setEditable( false );

		col = t.m_model.addColumn( "" ); //This Column is for Alarm Status
		col.setWidth( 0 );

		col = t.m_model.addColumn( "" ); //This Column is for Icon
		col.setWidth( 0 );

		col = t.m_model.addColumn( "" ); //This Column is for Did
		col.setWidth( 0 );

		col = t.m_model.addColumn( "" ); //This Column is for Addr
		col.setWidth( 0 );
		col.setAlignment( PVColumn.COLUMN_RIGHT );
		col.setBackground( m_backgroundColor);
      col.setEditable( false );

		m_table.addMouseListener( new MouseAdapter()
		{
			// Time of the previous press in milliseconds, kept per listener; it starts at 0, so
			// the first press never counts as a double click.
			long time;

			public void mousePressed( MouseEvent e )
			{

				// after one second, the next click is not taken as a dbl click
				long newTime = new Date().getTime();
				boolean doubleClick = false;

				// A press within 1000 ms of the previous one counts as a double click, and
				// processMouse then ignores it for cells.
				if( newTime - time < 1000 )
					doubleClick = true;
				time = newTime;
            processMouse( e, doubleClick );
         }
		});

		m_table.addMouseWheelListener(new ScrollbarListener());

		add( m_table );
	}


	static public int getAddrColumnNumber()
	{
		return ADDR_COLUMN;
	}
   
	/**
	 * Left-pads with zeros up to length, e.g. padZero(3, "7") gives "007"; strings already that
	 * long are returned unchanged.
	 */
	public String padZero(int length, String myStr)
	{
		while (myStr.length()<length)
			myStr="0"+myStr;
		return myStr;
	}
	   
	/**
	 * Redraw is off during the loop so the table paints once at the end. Each image is scaled to
	 * its cell size and loaded with a MediaTracker before it is set on the cell; an interrupt
	 * while waiting is ignored and the image is set anyway.
	 */
	public void addDevices(Vector<AK2Device> devices)
	{
		PVTable table = m_table;

		table.setRedraw(false);
		int rowcounter=0;
		// 1-based number of the row whose DID equals the current DID; it stays 0 when none
		// matches, so selectRow gets -1.
		int selectedRow=0;
      for(AK2Device device:devices)
		{
			String deviceType	= device.getType();
			int DeviceID = ApplicationDeviceAccess.getDidFromDevice(device);
			String devicename	= device.getName();
			int alarmStatus		= device.getAlarmStatus();
			int onLineStatus	= device.getOnlineStatus();
			table.m_model.addRows(1);
			// The new row is last, so its index is rowcounter-1.
			rowcounter=table.m_model.getRowCount();
			if (DeviceID == DnDid.getDidAsInt(DnDid.getCurrentDid()))
				selectedRow=rowcounter;
			
			Image icon = null;
			ImageManager.instance();	
			// The address is shown as a two-digit DID/1024 and a three-digit DID%1024: DID 2050
			// shows as "02:002". convert2Did turns this text back into the DID.
			table.m_model.setValueAt(padZero(2, Integer.toString(DeviceID / 1024)) + ":" + padZero(3, Integer.toString(DeviceID % 1024)),rowcounter-1,ADDR_COLUMN);			
			table.m_model.setValueAt(new Integer(DeviceID),rowcounter-1,DUMMY_ADDR_COLUMN);			

			table.m_model.setValueAt(LanguageManager.instance().simpleTranslateJAVA(devicename),rowcounter-1,NAME_COLUMN);			

			table.m_model.setValueAt(device.getSwVersion(),rowcounter-1,SW_VERSION_COLUMN);

			// the product id is shown as the order no.
			table.m_model.setValueAt(device.getProductId(),rowcounter-1,ORDER_NUMBER_COLUMN);
			
			String iconStr;
			// The DID 11265 is checked before the device type and gets its own icon and code
			// "SMM". Other types match by prefix, and unmatched types share the code "CT" with
			// AK2CT.
			if ( DeviceID == 11265) //This is the Master SM
			{
				iconStr = "btnMasterSM.jpg";
				table.m_model.setValueAt("SMM",rowcounter-1,DUMMY_ICON_COLUMN);
			}
			else if (deviceType.startsWith("AK2CT"))
			{
				iconStr = "btnAK2.jpg";
				table.m_model.setValueAt("CT",rowcounter-1,DUMMY_ICON_COLUMN);
			}
			else if(deviceType.startsWith("AK2SM"))
			{
				iconStr = "btnSystemManager.jpg";
				table.m_model.setValueAt("SM",rowcounter-1,DUMMY_ICON_COLUMN);
			}
			else if(deviceType.startsWith("EKC2/3"))
			{
				iconStr = "btnEKCdark.jpg";
				table.m_model.setValueAt("EKC",rowcounter-1,DUMMY_ICON_COLUMN);
			}
			else
			{
				iconStr = "btn3part.jpg";
				table.m_model.setValueAt("CT",rowcounter-1,DUMMY_ICON_COLUMN);
			}
			/////////////////////////////////////////////////////////
			String imgPath = FilenameConverter.convert(java.io.File.separator+ obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath","IconsAK2")+java.io.File.separator+iconStr);
			icon = Toolkit.getDefaultToolkit().getImage(imgPath);			
			// Scaled to the icon column width and row height at the same ratio, 28 by 18 at
			// m_ratio 1.
			icon = icon.getScaledInstance((int)(28*m_ratio),(int)(18*m_ratio),Image.SCALE_SMOOTH);

			/* Force the image to load at this time. */
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(icon, 1);
			try 
			{
				// Blocks until the scaled image has loaded or failed.
				tracker.waitForAll();
			} 
			catch (InterruptedException e) 
			{
			} 

			table.getCell(rowcounter-1,ICON_COLUMN).setImage( icon, false);			
			/////////////////////////////////////////////////////////////////

			// make sure an alert image is displayed in the list for alarming SMMs or AK is disconnected	
			if (onLineStatus != SMNetworkDefinitions.NwDeviceOnLine &&
				DnDid.getDidAsInt(DnDid.getCurrentDid())!= DeviceID &&
				DeviceID != 11265)
			{
				imgPath = FilenameConverter.convert(java.io.File.separator+ obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath","IconsAK2")+java.io.File.separator+"nwlistUnPlugOnBlue.jpg");
				Image unPlugImage = Toolkit.getDefaultToolkit().getImage(imgPath);
				// Scaled to the status column width, 45 by 18 at m_ratio 1.
				unPlugImage = unPlugImage.getScaledInstance((int)(45*m_ratio),(int)(18*m_ratio),Image.SCALE_SMOOTH);

				/* Force the image to load at this time. */
				tracker = new MediaTracker(this);
				tracker.addImage(unPlugImage, 2);
				try 
				{
					tracker.waitForAll();
				} 
				catch (InterruptedException e) 
				{
				} 
				/////////////////////////////////////////////

				table.getCell(rowcounter-1,ALARM_COLUMN).setImage( unPlugImage, false);
				table.m_model.setValueAt("D",rowcounter-1,DUMMY_ALARM_COLUMN);
			}
			else if (alarmStatus != 0)
			{					
				imgPath = FilenameConverter.convert(java.io.File.separator+ obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath","IconsAK2")+java.io.File.separator+"nwlistAlarmOnBlue.gif");
				Image alarmImage = Toolkit.getDefaultToolkit().getImage(imgPath);
				alarmImage = alarmImage.getScaledInstance((int)(45*m_ratio),(int)(18*m_ratio),Image.SCALE_SMOOTH);

				/* Force the image to load at this time. */
				tracker = new MediaTracker(this);
				tracker.addImage(alarmImage, 3);
				try 
				{
					tracker.waitForAll();
				} 
				catch (InterruptedException e) 
				{
				} 
				/////////////////////////////////////////////

				table.getCell(rowcounter-1,ALARM_COLUMN).setImage( alarmImage, false);
				table.m_model.setValueAt("A",rowcounter-1,DUMMY_ALARM_COLUMN);
			}
			else
				table.m_model.setValueAt("N",rowcounter-1,DUMMY_ALARM_COLUMN);
		}
		table.selectRow(selectedRow-1); //selects the row for which the current Did is related

		// trailing zero-height row, removed and re-added around sorting
		table.m_model.addRows(1);
		table.m_model.getLastRow().setHeight(0);

		table.setRedraw(true);
		table.doLayout();
		table.repaint();
	}


	public void removeListItemByData(int data)
	{	
	}

	public void removeAllItems()
	{	
		PVTable t = m_table;
		t.resetData();
	}


	/**
	 * Reports empty when the table returns no row at index 0.
	 */
	public boolean isempty( )
	{
		return m_table.getRow( 0 ) == null;
	}


/**
 * The hit test fills cell with the row in x and the column in y. A cell press in column 0, the
 * icon column, that is not a double click changes device. A header press sorts by the clicked
 * column, and other hits are ignored.
 */
void processMouse( MouseEvent e, boolean doubleClick )
{
	Point cell = new Point( 0, 0 );

	switch( m_table.hitTest( e.getX(), e.getY(), cell))
	{
		case PVTable.HIT_CELL: // row label clicked

		if( cell.y == 0 && !doubleClick)
		{
			ChangedDevice( cell.x );
		}
		break;

		case PVTable.HIT_HEADER: // column header clicked

		sort( cell.y );

		break;

		default:
		break;
	}
}

/**
 * Removes the trailing zero-height row first so it takes no part in the order. It then flips the
 * direction only when the same column is clicked twice in a row, and adds the row back after
 * afterSort.
 */
public void sort( int col)
{

      PVTable t = m_table;

      m_table.m_model.deleteRow( m_table.m_model.getLastRow() );

		dir = m_table.getSortDirection();
		if (Last_sort_col == col)
		{
			dir = !dir;
			m_table.setSortDirection(dir);
		}
		Last_sort_col = col;

		// Image columns are then ordered in the data model by their hidden code columns: status by
		// "A", "D" or "N", icon by the device code. The model sort spans rows 0 to the last device
		// row.
		if ( col == ALARM_COLUMN)
		{
			m_table.sort (col, dir, false);
			t.getDataModel().sort(DUMMY_ALARM_COLUMN,dir,0,0,t.m_model.getRowCount()-1);
		}
		else if ( col == ICON_COLUMN)
		{
			m_table.sort (col, dir, false);
			t.getDataModel().sort(DUMMY_ICON_COLUMN,dir,0,0,t.m_model.getRowCount()-1);
		}
		else if ( col == ADDR_COLUMN)
		{
			m_table.sort (col, dir, false);
			// The address text is sorted again in the data model over all device rows, with the
			// argument 4 instead of the 0 used for the code columns.
			t.getDataModel().sort(col,dir,4,0,t.m_model.getRowCount()-1);
		}
		else
			m_table.sort (col, dir, false);

      t.afterSort();

		m_table.m_model.addRows( 1 );
		m_table.m_model.getLastRow().setHeight( 0 );

      m_table.setRedraw( true );
      m_table.doLayout();
      m_table.repaint();
}	


   /**
    * Sends the DID of the selected row to the listener; nothing is sent without a listener or a
    * selected row. The DID is rebuilt from the address text, so text not in "NN:NNN" form throws
    * inside the try and the event is dropped.
    */
   public void SMNetworkItemSelectedEvent()
	{
      String device=null;
		try //any failure is ignored
		{
         if (m_eventListener != null)
         {
            new com.sun.java.util.collections.Vector();
				int rowsec = m_table.getSelectedRow();
				if (rowsec != -1)
				{
					device = m_table.m_model.getTextAt(rowsec,NAME_COLUMN);
					int didval = convert2Did(m_table.m_model.getTextAt(rowsec,ADDR_COLUMN));

					m_eventListener.SMNetworkSheetItemSelect(didval );
				}
				
         }
      }
		catch( Exception e )
		{
		}
	}

	/**
	 * Reads the "NN:NNN" text that addDevices writes: characters 0-1 are the network and 3-5 the
	 * subnet, so "02:002" gives 2*1024+2 = 2050. Text shorter than six characters or not numeric
	 * throws.
	 */
	private int convert2Did(String didstr)
	{
		String network = didstr.substring(0,2);
		String subnet = didstr.substring(3,6);
		int networkVal = Integer.parseInt(network);
		int subnetVal  = Integer.parseInt(subnet);

		return (networkVal*1024+subnetVal);
	}

	/**
	 * Asks the application to restart on the row's device when its DID differs from the current
	 * one and the device is online or has DID 11265. The wait indicator is shown only around
	 * notifyRestart, and a press on the current device does nothing.
	 */
	public void ChangedDevice( int row )
	{

      String device=null;
		boolean sameDevice = false;
      DnDid m_CurrentDevice = DnDid.getCurrentDid();

		device = m_table.m_model.getTextAt(row,NAME_COLUMN);
		int didval = convert2Did(m_table.m_model.getTextAt(row,ADDR_COLUMN));

		if (device != null)
		{
			int curdid = DnDid.getDidAsInt(m_CurrentDevice);
			if( curdid ==  didval)
				sameDevice = true;

			if (!sameDevice)
			{
				AK2Device newDevice=ApplicationDeviceAccess.getDeviceByDid(didval);
				if (newDevice.getOnlineStatus() == SMNetworkDefinitions.NwDeviceOnLine || didval == 11265) // connected
				{
					DnDid newDeviceDid = new DnDid(didval);
					if (newDeviceDid != null)
					{
						WaitIndicator.Create();

						Application.instance().notifyRestart(newDeviceDid);
						WaitIndicator.Destroy();
					}
				}
			}
			
                
		} // if new device
   }
}
