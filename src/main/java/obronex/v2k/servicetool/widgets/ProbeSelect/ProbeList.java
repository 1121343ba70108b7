/*
 * Stacks ProbeListItem rows in a one-column grid panel and registers itself as the listener of
 * each item. It turns item selection events into ProbeSheetEvents for the sheet listener given at
 * construction. Items are numbered by their position in the list, and the grid grows beyond one
 * page when more items are added. removeAllItems and disposeObject detach and dispose every item.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class ProbeList extends Panel implements ProbeDefinitions, ProbeListItemListener
{
    /**
     * The page size truncates to an int: if ratio is 1.5, then 7.5 becomes 7 rows.
     */
    public         int         GROUP_ITEMS_PER_PAGE = (int)( 5 * viewSettings.ratio );
    private static int         LIST_GAP = 2;

    private Vector             m_ListItems              = new Vector();
    private Color              m_backgroundColor;
    private GridLayout         m_layout     = null;
	
	private ProbeSheetListener m_eventListener = null;

	private int		m_nSheetType = 0;
	private boolean m_resizeversion = false;

    public ProbeList(ProbeSheetListener eventListener, int nSheetType, boolean pvresizeversion)
    {
		super();
		m_eventListener = eventListener;
		m_nSheetType = nSheetType;
		m_resizeversion = pvresizeversion;
        // By default bg color same as whole screen
		setBackground(DEFAULT_ALARMLIST_BACKGROUND_COLOR);
        // init must run before addListItem, because it creates the layout that addListItem
        // resizes.
        init();
    }


	/**
	 * This detaches and disposes each item, then drops the listener, so the list should not be
	 * used afterwards.
	 */
	public void disposeObject()
	{
		ProbeListItem aitem = null;
		for(int i=0; i < m_ListItems.size(); i++)
		{
			aitem = (ProbeListItem)m_ListItems.get(i);
			if(null != aitem)
			{
				aitem.removeEventListener(this);
				aitem.disposeObject();
			}
		}

		m_ListItems.removeAllElements();
		removeAll();
		m_eventListener = null;
	}



    public static int getListGap()
    {
    	return LIST_GAP;
    }


    private void init()
    {
        // One column, with one grid row per item up to a page; LIST_GAP pixels separate the rows.
        m_layout = new GridLayout( GROUP_ITEMS_PER_PAGE, 1 );
        m_layout.setVgap( LIST_GAP );
        super.setLayout( m_layout );
        validate();
    }


    /**
     * Because the index equals the current size, the item at vector position i always has item
     * index i, which getListItem checks.
     */
    private int getNextItemIndex()
    {
        //
        // Item Index needs to be continuous and synchronized with vector index
        //
        return ( m_ListItems.size() );
    }


    public void addListItem( String text, boolean validate )
    {

		// The item index and sheet type given here come back in that item's events, and the
		// handlers below use them.
		ProbeListItem aitem = new ProbeListItem( this.getNextItemIndex(), m_nSheetType, m_resizeversion);

        aitem.setItemText( text, validate );
        // If the item already has a listener, the exception is ignored and the item is still added
        // without this list as its listener.
        try
        {
            aitem.addEventListener( this );
        }
        catch( TooManyListenersException ex )
        {
        }

        m_ListItems.add( aitem );

        //
        // Change this layout if Item Count grows over page
        //
        if( m_ListItems.size() > GROUP_ITEMS_PER_PAGE )
        {
            // The grid grows to hold every item: with 5 rows per page, the sixth item makes 6
            // rows.
            m_layout.setRows( m_ListItems.size() );
        }

        add( aitem );
        // Passing false skips layout validation, so a later validate() is needed before the new
        // items are laid out.
        if( validate == true )
        {
            validate();
        }
    }

    public void  removeAllItems()
    {
		ProbeListItem aitem = null;
		for(int i = 0; i < m_ListItems.size(); i++)
		{
			aitem = (ProbeListItem)m_ListItems.get(i);
			aitem.removeEventListener(this);
			aitem.disposeObject();
		}

		// Clearing the vector restarts item numbering at 0 for the next addListItem.
		m_ListItems.removeAllElements();
		//
        // Reset the layout to one page
        //
        m_layout.setRows( GROUP_ITEMS_PER_PAGE );

		removeAll();
        validate();
    }

	/**
	 * An out-of-range index throws from the vector itself; the explicit check guards the
	 * position-equals-index rule.
	 */
	public ProbeListItem getListItem( int nIndex )throws Exception
	{
		ProbeListItem aitem = null;

		aitem = (ProbeListItem)m_ListItems.get(nIndex);
		if(aitem.getItemIndex() != nIndex)
		{
			throw new Exception("Internal list indexes differ from item indexes");
		}
		return aitem;
	}


	public int getCount()
	{
		return m_ListItems.size();
	}

	/**
	 * This is a linear search that returns the first item whose data index matches, or null if
	 * none matches.
	 */
	public ProbeListItem getListItemByData(long data)
	throws Exception
	{
		ProbeListItem aitem = null;
		ProbeListItem tempitem = null;
		for(int i=0; i < m_ListItems.size();i++)
		{
			tempitem = (ProbeListItem)m_ListItems.get(i);
			if(tempitem.getDataIndex() == data)
			{
				aitem = tempitem;
				break;
			}
		}
		return aitem;
					
	}

    //================================================================================
    // ProbeListItemListener handlers
    //================================================================================
    public void probeItemSelectedEvent( ProbeItemEvent e )
    {
		// Any failure, such as an item index outside the list, is swallowed and no event is sent.
		try
		{
			ProbeListItem aitem = null;
			aitem = (ProbeListItem)m_ListItems.get(e.getItemIndex());
			if(aitem != null)
			{
				if(null != m_eventListener)
				{
					Vector recordIds = new Vector();
					// The record id is the item's data index, wrapped in a one-element vector as
					// ProbeSheetEvent expects.
					recordIds.add(new Long(aitem.getDataIndex()));

					m_eventListener.probeSheetSelectProbe(
					new ProbeSheetListener.ProbeSheetEvent(e.getSource(),
					recordIds, e.getAlarmSheetType(), e.getItemIndex()));
				}
			}
		}
		catch(Exception ex)
		{
		}
    }

    public void probeItemAcknowledgedEvent( ProbeItemEvent e )
    {
		// The item lookup matches the selection handler, and an item index outside the list ends
		// in the empty catch.
		try
		{
			ProbeListItem aitem = null;
			aitem = (ProbeListItem)m_ListItems.get(e.getItemIndex());
			if(aitem != null)
			{
				if(null != m_eventListener)
				{
					Vector recordIds = new Vector();
					recordIds.add(new Long(aitem.getDataIndex()));
				}
			}
		}
		catch(Exception ex)
		{
		}
    }
}
