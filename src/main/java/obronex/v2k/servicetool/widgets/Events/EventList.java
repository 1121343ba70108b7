/*
 * Panel that stacks event rows in a one-column GridLayout with at least ALARM_ITEMS_PER_PAGE rows,
 * growing as rows are added. addListItem builds a row, sets its fields, subscribes this panel as
 * its listener, stores it in m_ListItems and adds it to the panel. A row's index is its position
 * in the vector, which getListItem checks. When a row reports a selection, eventItemSelectedEvent
 * forwards that row's data index to the sheet listener. removeAllItems and disposeObject
 * unsubscribe and dispose every row, and disposeObject also drops the sheet listener.
 */
package obronex.v2k.servicetool.widgets.Events;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDefinitions;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

/**
 * This panel class holds the list items of event list sheet
 */
public class EventList extends Panel implements AlarmDefinitions, EventListItemListener
{
	private static final int ALARM_DEBUG_NO				= 20;
	/**
	 * Five rows per page, or four in the SM version. The constructor sets this before init reads
	 * it for the layout's row count.
	 */
	public int ALARM_ITEMS_PER_PAGE = 5;
	/**
	 * Vertical gap in pixels between rows, also exposed through getListGap.
	 */
	private static int LIST_GAP =2;
	private Vector m_ListItems = new Vector();
	private Color m_backgroundColor;

	private GridLayout m_layout=null;
	private EventSheetListener m_eventListener = null; 	// Listener for select event
	private int m_nAlarmSheetType = 0;					// Keep the alarm or ack/log sheet type
	private boolean m_smversion = false;
	
	/**
	 * Constructs a new instance 
	 */
	public  EventList(EventSheetListener listener,int alarmsheettype, boolean smversion)
	{
		m_eventListener = listener;
		m_nAlarmSheetType = alarmsheettype;
		m_smversion = smversion;

    if (m_smversion)
    {
      ALARM_ITEMS_PER_PAGE = 4;
    }

		setBackground(DEFAULT_ALARMLIST_BACKGROUND_COLOR);
		init();
	}

	/**
	 * Dispose allocated system resources
	 */
	public void disposeObject()
	{
		EventListItem item = null;


		for (int i=0; i<m_ListItems.size(); i++)
		{
			item = (EventListItem)m_ListItems.get(i);
			if (item != null)
			{
				item.removeEventListener(this);
				item.disposeObject();
			}
		}
		m_ListItems.removeAllElements();
		removeAll();
		m_eventListener = null;
	}

	public static int getListGap(){
		return LIST_GAP;
	}

	private void init()
	{
		m_layout = new GridLayout (ALARM_ITEMS_PER_PAGE,1);
				m_layout.setVgap(LIST_GAP);
		setLayout(m_layout);
		validate();
	}

	private int getNextItemIndex()
	{
		return m_ListItems.size();
	}

	public void addListItem(String eventtext, String username, String did, int step, long time, boolean validate)
	{
	  // The new row's index is the current size. It matches the row's position in the vector as
	  // long as rows are only appended or all cleared together.
	  EventListItem aitem = new EventListItem(getNextItemIndex(), m_nAlarmSheetType, m_smversion ); 	// keep the current alarm sheet type...
		// Displayed number is size + 1 + step: with 3 rows already present and a step of 10, the
		// new row shows 14.
		aitem.setEventNumber(m_ListItems.size() + 1 + step, validate);
		aitem.setEventText(eventtext, validate);
		aitem.setUserName(username, validate); 
		aitem.setDeviceID(did, validate);
		aitem.setEventTime(time, validate);
		try
		{
			aitem.addEventListener(this);
		}
		catch (TooManyListenersException e){}
		m_ListItems.add(aitem);
		// The layout grows past the page count; for example, the 6th row on a 5-per-page list sets
		// 6 rows.
		if (m_ListItems.size() > ALARM_ITEMS_PER_PAGE)
		{
			m_layout.setRows(m_ListItems.size());
		}
		add(aitem);
		// Passing false lets a caller add many rows and validate once at the end.
		if (validate) validate();
		Debug.println(ALARM_DEBUG_NO, "Event added to EventList");
	}

	public void removeAllItems()
	{
		for (int i=0; i<m_ListItems.size(); i++)
		{
			EventListItem aitem = (EventListItem)m_ListItems.get(i);
			aitem.removeEventListener(this);
			aitem.disposeObject();
		}
		m_ListItems.removeAllElements();
		// The row count returns to the page size after clearing.
		m_layout.setRows(ALARM_ITEMS_PER_PAGE);
		removeAll();
		validate();
	}

	public EventListItem getListItem (int index) throws Exception
	{
		EventListItem aitem = null;
		aitem = (EventListItem)m_ListItems.get(index);
		// Throws if the row's stored index differs from its position; an index out of range fails
		// in the vector lookup itself.
		if (aitem.getItemIndex() != index)
		{
			throw new Exception ("Internal list indexes differ from item indexes");
		}
		return aitem;
	}

	public int getCount()
	{
		return m_ListItems.size();
	}

	public EventListItem getListItemByData (long data) throws Exception
	{
		EventListItem aitem = null;
		EventListItem tempitem = null;
		for (int i=0; i<m_ListItems.size(); i++)
		{
			tempitem = (EventListItem)m_ListItems.get(i);
			// Returns the first row whose data index matches, or null when none does.
			if (tempitem.getDataIndex() == data)
			{
				aitem = tempitem;
				break;
			}
		}
		return aitem;
	}

	/**
	When EventListItem has been selected
	*/
	public void eventItemSelectedEvent (EventListItemListener.EventItemEvent e)
	{
		try
		{
      EventListItem aitem = null;
			// Any exception in this block, such as an out-of-range index, is caught and ignored,
			// so no event is forwarded.
			aitem = (EventListItem)m_ListItems.get(e.getItemIndex());

			if (aitem != null && m_eventListener !=null) {
				// The listener receives a one-element vector holding the row's data index as a
				// Long, together with the sheet type and the item index.
				Vector recordIds = new Vector();
				Long  id = new Long(aitem.getDataIndex());
				recordIds.add(id);
				m_eventListener.eventSheetSelectEvent(new EventSheetListener.EventSheetEvent (e.getSource(), recordIds , e.getEventSheetType(), e.getItemIndex()));
			}
		}
		catch (Exception e1){}
	}

}
