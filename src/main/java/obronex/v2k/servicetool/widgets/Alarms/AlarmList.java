package obronex.v2k.servicetool.widgets.Alarms;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class AlarmList extends Panel implements AlarmDefinitions, AlarmListItemListener
{
    private static final int ALARM_DEBUG_NO = 20;
    
    /**
     * This is an instance field despite its upper-case name, so each list can have its own page
     * size set in the constructor.
     */
    public int ALARM_ITEMS_PER_PAGE			= 5;
    private static int LIST_GAP				= 2;

    private Vector m_ListItems				= new Vector();
    private Color m_backgroundColor;
    private GridLayout m_layout				= null;
    
    private AlarmSheetListener m_eventListener = null;
    private int m_nAlarmSheetType			= 0;
    private boolean m_smversion = false;


    /*****************************************************************************
     * Constructor
     *****************************************************************************/
    public AlarmList(AlarmSheetListener listener, int alarmsheettype, boolean smversion)
    {
        m_eventListener = listener;
        m_nAlarmSheetType = alarmsheettype;
        m_smversion = smversion;
        // The page size is adjusted in order: 4 for the sm version, then scaled by the view ratio.
        // With ratio 2.0 this gives 4*2 = 8 rows, or 5*2 = 10 otherwise. A ratio of 1.5 or less
        // leaves the size unchanged. The final value must be set before init() builds the grid.
        if(m_smversion)
        	ALARM_ITEMS_PER_PAGE = 4;
        
        setBackground(DEFAULT_ALARMLIST_BACKGROUND_COLOR);
        if(viewSettings.ratio>1.5)
        	ALARM_ITEMS_PER_PAGE = (int)(ALARM_ITEMS_PER_PAGE*viewSettings.ratio);
        // init() must run after the page size is final, because the grid row count is taken from
        // it.
        init();
    }
	

    /*****************************************************************************
     * FUNCTION	: disposeObject
     * DESC		: Cleans up resources, removes listeners from the list items
     * 			: and disposes them
     * NOTE		: Call this method when done with instance of the object!!!!
     *****************************************************************************/	
    public void disposeObject()
    {
        AlarmListItem a = null;
        for(int i=0;i<m_ListItems.size();i++)
        {
            a = (AlarmListItem)m_ListItems.get(i);
            if(a!=null)
            {
                a.removeEventListener(this);
                a.disposeObject();
            }
        }
        
        m_ListItems.removeAllElements();
        // The listener reference is cleared last; after this, item events are no longer forwarded.
        removeAll();
        m_eventListener = null;
    }    

    /*****************************************************************************
     * FUNCTION	: getListGap
     * DESC		: Get the gap between each list item.
     * RETURN	: Gap between list items
     *****************************************************************************/
    public static int getListGap()
    {
        return LIST_GAP;
    }
    

    /*****************************************************************************
     * FUNCTION	: init
     * DESC		: Initialize list
     * RETURN	:
     *****************************************************************************/
    private void init()
    {
        m_layout = new GridLayout(ALARM_ITEMS_PER_PAGE,1);
        m_layout.setVgap(LIST_GAP);
        setLayout(m_layout);
        validate();
    }
    

    /*****************************************************************************
     * FUNCTION	: getNextItemIndex
     * DESC		: Internal function that gets the next free index
     * RETURN	: Next free index
     *****************************************************************************/
    private int getNextItemIndex()
    {
        return m_ListItems.size();
    }


    /*****************************************************************************
     * FUNCTION	: addListItem
     * DESC		: Adds a list item to the list
     * ARGS		:
     *      alarmtext			Text to be displayed
     *      did				Device ID
     *      alarmstep			Offset added to the alarm number
     * 		alarmtime			Time of alarm
     * acknowledged		true if alarm is acknownledged, otherwise false
     * 		cleared			true if alarm is cleared, otherwise false
     * 		clearedtime		Time the alarm is cleared
     * 		data				Data index, returned in alarm events when
     * 						this alarm item selected
     * 		validate			If true list is validated
     * RETURN	:
     *****************************************************************************/
    public void addListItem(String alarmtext, String did, int alarmstep,
			long alarmtime, boolean acknowledged, boolean cleared, 
			long clearedtime, long data, boolean validate)
	{
        // The item index equals the position the item will take in m_ListItems, because it is read
        // before the add below; event handlers rely on this to look items up by position.
        AlarmListItem aitem = new AlarmListItem(getNextItemIndex(), m_nAlarmSheetType, m_smversion);
        aitem.setDataIndex(data);
        // The alarm number is one-based and counts items already in the list: adding the third
        // item with alarmstep 10 gives 2+1+10 = 13. Numbers are not renumbered after a removal,
        // unlike the item indexes.
        aitem.setAlarmNumber(m_ListItems.size()+1+alarmstep, validate);
        aitem.setAlarmText(alarmtext, validate);
        aitem.setDeviceID(did, validate);
        aitem.setAlarmTime(alarmtime, validate);
        aitem.setAcknowledged(acknowledged, validate);
        aitem.setCleared(cleared, validate);
        aitem.setClearedTime(clearedtime, validate);
        try
        {
            // An item is newly created here, so TooManyListenersException is ignored; if it were
            // thrown, the item would still be added but its events would not reach this list.
            aitem.addEventListener(this);
        }
        catch (TooManyListenersException e) {}
        m_ListItems.add(aitem);
        // The grid keeps at least ALARM_ITEMS_PER_PAGE rows so a short list leaves empty slots of
        // fixed height; only when the list grows past a page do the rows grow with it, one row per
        // item.
        if(m_ListItems.size()>ALARM_ITEMS_PER_PAGE)
        {
            m_layout.setRows(m_ListItems.size());
        }
        add(aitem);
        if(validate)
        {
            validate();
        }
        
        Debug.println(ALARM_DEBUG_NO,"Alarm added to AlarmList");
    }

    
    /*****************************************************************************
     * FUNCTION	: removeListItemByData
     * DESC		: Allows a user to remove one item. After item is removed
     * 			: list is reindexed. Repaint must be done manually.
     * ARGS		: data							Data index of item to be removed
     * RETURN	:
     *****************************************************************************/            
    public void removeListItemByData(int data)
    {
        AlarmListItem aitem = null;
        
        for(int i=0;i<m_ListItems.size();i++)
        {
            aitem = (AlarmListItem)m_ListItems.get(i);
            if(aitem.getDataIndex()==data)
            {
                //Delete item from internal queue
                m_ListItems.remove(aitem);

                //Adjust alarm count
                if(m_ListItems.size()>ALARM_ITEMS_PER_PAGE)
                {
                    m_layout.setRows(m_ListItems.size());
                }
                else
                {
                    m_layout.setRows(ALARM_ITEMS_PER_PAGE);
                }

                //Delete item from GUI
                remove(aitem);

                //Remove listeners
                aitem.removeEventListener(this);
                // The item is taken off the panel and detached from this list before it is
                // disposed, so it no longer sends events here.
                aitem.disposeObject();

                Debug.println(ALARM_DEBUG_NO,"Alarm removed");
                // Only the first item with a matching data index is removed. removeListItem has no
                // such break and keeps scanning after a removal.
                break;
            }
        }

        //Reindex list
        for(int u=0;u<m_ListItems.size();u++)
        {
            aitem = (AlarmListItem)m_ListItems.get(u);
            aitem.setItemIndex(u);
        }
        validate();
    }

    
    /*****************************************************************************
     * FUNCTION	: removeListItem
     * DESC		: Allows a user to remove one item. After item is removed
     * 			: list is reindexed. Repaint must be done manually.
     * ARGS		: index							Index of item to be removed
     * RETURN	:
     *****************************************************************************/            
    public void removeListItem(int index)
    {
        AlarmListItem aitem = null;
        
        for(int i=0;i<m_ListItems.size();i++)
        {
            aitem = (AlarmListItem)m_ListItems.get(i);
            // After a match is removed, later items shift down by one but keep their old indexes
            // until the reindex below, so a later item can never match the same index in this
            // pass.
            if(aitem.getItemIndex()==index)
            {
                //Delete item from internal queue
                m_ListItems.remove(aitem);
                
                //Adjust alarm count
                if(m_ListItems.size()>ALARM_ITEMS_PER_PAGE)
                {
                    m_layout.setRows(m_ListItems.size());
                }
                else
                {
                    m_layout.setRows(ALARM_ITEMS_PER_PAGE);
                }
                
                //Delete item from GUI
                remove(aitem);
                
                //Remove listeners
                aitem.removeEventListener(this);
                aitem.disposeObject();
                
                Debug.println(ALARM_DEBUG_NO,"Alarm removed");
            }
        }
        
        //Reindex list
        for(int u=0;u<m_ListItems.size();u++)
        {
            aitem = (AlarmListItem)m_ListItems.get(u);
            aitem.setItemIndex(u);
        }
        
        validate();
    }
    

    /*****************************************************************************
     * FUNCTION	: removeAllItems
     * DESC		: removes all the list items and repaints the list
     * RETURN	:
     *****************************************************************************/
    public void removeAllItems()
    {
        AlarmListItem aitem = null;
        // Listeners are detached and items disposed before the vector and panel are cleared, while
        // the items are still reachable.
        for(int i=0;i<m_ListItems.size();i++)
        {
            aitem = (AlarmListItem)m_ListItems.get(i);
            aitem.removeEventListener(this);
            aitem.disposeObject();
        }

        m_ListItems.removeAllElements();
        // The grid goes back to one page of rows so the empty list keeps its normal height.
        m_layout.setRows(ALARM_ITEMS_PER_PAGE);
        removeAll();
        validate();
    }    
    

    /*****************************************************************************
     * FUNCTION	: updateListItemByData
     * DESC		: Allows a user to update one item. After item is updated
     * 			: list is repainted.
     * ARGS		: data							Data index of item to be updated
     * RETURN	:
     *****************************************************************************/            
    public void updateListItemByData(String alarmtext, int alarmnumber, long alarmtime, 
    						boolean acknowledged, boolean cleared, long clearedtime, int data)
    {
        AlarmListItem aitem = null;
        for(int i=0;i<m_ListItems.size();i++)
        {
            aitem = (AlarmListItem)m_ListItems.get(i);
            if(aitem.getDataIndex()==data)
            {
                //Update item
                aitem.setAlarmText(alarmtext, false);
                // Written with false so it does not refresh here; only the last setter below
                // passes true, so the item is refreshed once after every field is set.
                aitem.setAlarmNumber(alarmnumber,false);
                aitem.setAlarmTime(alarmtime, false);
                aitem.setAcknowledged(acknowledged, false);
                aitem.setCleared(cleared, false);
                // Only this last setter refreshes the item, after all fields are set.
                aitem.setClearedTime(clearedtime, true);
                Debug.println(ALARM_DEBUG_NO,"Alarm updated");
            }
        }
    }

    public void updateListItemByIndex(String alarmtext, long alarmtime, 
    						boolean acknowledged, boolean cleared, long clearedtime, int index)
    {
        AlarmListItem aitem = null;
        for(int i=0;i<m_ListItems.size();i++)
        {
            aitem = (AlarmListItem)m_ListItems.get(i);
            // All items with this index are updated; the alarm number is left unchanged.
            if(aitem.getItemIndex()==index)
            {
                //Update item
                aitem.setAlarmText(alarmtext, false);
                aitem.setAlarmTime(alarmtime, false);
                aitem.setAcknowledged(acknowledged, false);
                aitem.setCleared(cleared, false);
                aitem.setClearedTime(clearedtime, true);
                Debug.println(ALARM_DEBUG_NO,"Alarm updated");
            }
        }
    }    
    
    /*****************************************************************************
     * FUNCTION	: getListItem
     * DESC		: Allows a user to receive one item identified by index
     * ARGS		: index							Index of requested list item
     * RETURN	: AlarmListItem
     * THROWS	: Exception if internal list index differs from item index
     *****************************************************************************/            
    public AlarmListItem getListItem(int index) throws Exception
    {
        AlarmListItem aitem = null;
        aitem = (AlarmListItem)m_ListItems.get(index);
        
        // Item indexes must equal list positions; this check reports the case where the reindex
        // after a removal was skipped. An index outside the list throws from get before this
        // check.
        if(aitem.getItemIndex()!=index)
        {
            throw new Exception("Internal list indexes differ from item indexes");
        }

        return aitem;
    }


    /*****************************************************************************
     * FUNCTION	: getCount
     * DESC		: Get number of list items in list
     * RETURN	: Number of list items
     *****************************************************************************/
    public int getCount()
    {
    	return m_ListItems.size();
    }    
    

    /*****************************************************************************
     * FUNCTION	: getListItemByData
     * DESC		: Allows a user to receive one item identified by data
     * ARGS		: data							User supplied data
     * RETURN	: AlarmListItem, null if item not found
     *****************************************************************************/            
    public AlarmListItem getListItemByData(long data) throws Exception
    {
        AlarmListItem aitem = null;
        AlarmListItem tempitem = null;
        
        for(int i=0;i<m_ListItems.size();i++)
        {
            tempitem = (AlarmListItem)m_ListItems.get(i);
            // The first match wins; null is returned when no item has this data index.
            if(tempitem.getDataIndex()==data)
            {
                aitem = tempitem; 
                break;
            }
        }
        
        return aitem;
    }

    
    /*****************************************************************************
     * FUNCTION	: alarmItemSelectedEvent
     * DESC		: Method is invoked when a user touches a list item
     * ARGS		: e								AlarmItemEvent
     * RETURN	:
     *****************************************************************************/
    @Override
    public void alarmItemSelectedEvent(AlarmListItemListener.AlarmItemEvent e)
    {
        try
        {
            AlarmListItem aitem = null;
            
            // The event's item index is used directly as a position in m_ListItems, so it is only
            // correct while every item index matches its position, which the reindex after each
            // removal keeps true. An out-of-range index throws and is swallowed by the catch
            // below.
            aitem = (AlarmListItem)m_ListItems.get(e.getItemIndex());
            
            // The data index is passed to the sheet listener as a one-element vector of Long. When
            // no sheet listener is set, as after disposeObject, the event is dropped.
            if(aitem!=null && m_eventListener!=null)
            {
                Vector recordIds = new Vector();
                recordIds.add(new Long(aitem.getDataIndex()));
                m_eventListener.alarmSheetSelectAlarm(new AlarmSheetListener.AlarmSheetEvent(e.getSource(), recordIds, e.getAlarmSheetType(), e.getItemIndex()));
            }
        }
        catch(Exception e2)
        {
            //Just catch exception
        }
    }
    

    /*****************************************************************************
     * FUNCTION	: alarmItemAcknowledgedEvent
     * DESC		: Method is invoked when a user changes the Acknowledge button
     * ARGS		: e								AlarmItemEvent
     * RETURN	:
     *****************************************************************************/
    @Override
    public void alarmItemAcknowledgedEvent(AlarmListItemListener.AlarmItemEvent e)
    {
        try
        {
            AlarmListItem aitem = null;
            
            aitem = (AlarmListItem)m_ListItems.get(e.getItemIndex());
            
            if(aitem!=null && m_eventListener!=null)
            {
                Vector recordIds = new Vector();
                recordIds.add(new Long(aitem.getDataIndex()));
                m_eventListener.alarmSheetAcknowledgeAlarm(new AlarmSheetListener.AlarmSheetEvent(e.getSource(), recordIds, e.getAlarmSheetType(), e.getItemIndex()));
            }
        }
        catch(Exception e2)
        {
            //Just catch exception
        }
    }
}
