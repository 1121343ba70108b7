/*
 * Shows DnCheckListItem2 entries in a single-column AWT panel and moves the selection so one entry
 * at a time is selected. An entry's stored index starts as its position and is reset to the
 * position after each removal, so lookups by index and by position agree, as getListItem checks.
 * The GridLayout holds nine rows until more entries exist, then one row per entry. Selection
 * events from the entries are applied through SelectListItem and then forwarded to the listener
 * handed to the constructor.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class DnCheckList2 extends Panel implements DnCheckListItemListener
{

	public static final int ITEMS_LEFT_ALIGNED = 0;
	public static final int ITEMS_RIGHT_ALIGNED = 1;

	public static final int ITEM_STYLE_EDGED = 0;
	public static final int ITEM_STYLE_NORMAL = 1;

	public static final int LIST_ITEMS_PER_PAGE = 9;

	/**
	 * Shared by all instances of this class and read once in init, so changing it affects only
	 * lists built later.
	 */
	protected static int LIST_GAP = 2;
	protected static final int DNCHECKLIST_DEBUG_NO = 20;

	/**
	 * Entries in display order; an entry's stored index must match its position.
	 */
	protected Vector m_ListItems = new Vector();
	protected GridLayout m_Layout = null;
	protected DnCheckListItemListener m_eventListener = null;
	protected int m_alignment;
	protected int m_itemstyle;

	public DnCheckList2(DnCheckListItemListener eventlistener, int alignment, int itemstyle)
	{
		super();
		m_alignment = alignment;
		m_itemstyle = itemstyle;
		m_eventListener = eventlistener;
		init();
	}

	public static int getListGap()
	{
		return LIST_GAP;
	}

	private void init()
	{
		// Fixed at nine rows, GridLayout gives each of a few entries a ninth of the height rather
		// than stretching them.
		m_Layout = new GridLayout(LIST_ITEMS_PER_PAGE, 1);
		m_Layout.setVgap(LIST_GAP);
		this.setLayout(m_Layout);
		this.validate();
		this.requestFocus();
	}

	protected int getNextItemIndex()
	{
		// Equals the next position only while the stored indexes match positions, which the
		// renumbering after removals keeps.
		return m_ListItems.size();
	}

	public DnCheckListItem2 addListItem(String text, boolean state, int data, boolean validate)
	{
		// Appended at the end, so e.g. the first entry in an empty list gets index 0.
		DnCheckListItem2 citem = new DnCheckListItem2(getNextItemIndex(), m_alignment, m_itemstyle);
		citem.setDataText(text, false);
		citem.setDataState(state, false);
		citem.setDataValue(data);
		try
		{
			citem.addEventListener(this);
		}
		catch(TooManyListenersException tse)
		{
		}
		m_ListItems.add(citem);
		// More entries than rows would make GridLayout add a second column, so past nine the rows
		// follow the entry count, e.g. eleven entries give eleven rows.
		if (m_ListItems.size() > LIST_ITEMS_PER_PAGE)
			m_Layout.setRows(m_ListItems.size());
		this.add(citem);
		// Every add moves the selection to the newly added entry.
		SelectListItem(citem.getItemIndex());
		// Callers adding many entries can pass false and validate once at the end.
		if(validate)
			this.validate();
		Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem added to DnCheckList");
		return citem;
	}

	public void removeListItemByData(int data)
	{
		DnCheckListItem2	hitem = null;
		int	u, i;
		boolean selected;

		selected = false;
		// Removes only the first entry with this data value; with no match, i ends at the size and
		// the selection is kept.
		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(i);
			if (hitem.getDataValue() == data)
			{
				if (hitem.getSelected())
					selected = true;
				m_ListItems.remove(hitem);
				// At nine or fewer remaining entries the rows return to nine, keeping a full
				// page's entry height.
				if (m_ListItems.size() > LIST_ITEMS_PER_PAGE)
					m_Layout.setRows(m_ListItems.size());
				else
					m_Layout.setRows(LIST_ITEMS_PER_PAGE);
				this.remove(hitem);
				Debug.println(DNCHECKLIST_DEBUG_NO, "List item removed");
				break;
			}
		}
		// Now walk through list again and update indexes
		for (u = 0; u < m_ListItems.size(); u++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(u);
			hitem.setItemIndex(u);
		}
		// e.g. with entries 0 to 3 and selected entry 1 removed, i is 1 and the former entry 2,
		// now index 1, is selected; removing the only entry leaves i at 0 and SelectListItem finds
		// nothing.
		if (selected)
		{
			// Selects the item that moved into the removed position; when the last item was
			// removed, the new last item is selected.
			if (i == 0)
				SelectListItem(0);
			else
				SelectListItem(Math.min(i, m_ListItems.size() - 1));
		}		
		this.validate();
	}

	/**
	 * Stops at the first item with this index, so i ends at the removed position. A removed
	 * selected item passes the selection to the item in its place, or to the new last item.
	 */
	public void removeListItem(int index)
	{
		DnCheckListItem2	hitem = null;
		boolean selected = false;
		int	u;
		int	i;

		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(i);
			// Compares the stored index; an index beyond the end matches nothing and only
			// renumbering and validate run.
			if (hitem.getItemIndex() == index)
			{
				if (hitem.getSelected())
					selected = true;
				m_ListItems.remove(hitem);
				if (m_ListItems.size() > LIST_ITEMS_PER_PAGE)
					m_Layout.setRows(m_ListItems.size());
				else
					m_Layout.setRows(LIST_ITEMS_PER_PAGE);
				this.remove(hitem);
				Debug.println(DNCHECKLIST_DEBUG_NO, "List item removed");
				break;
			}
		}
		// Now walk through list again and update indexes
		for (u = 0; u < m_ListItems.size(); u++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(u);
			hitem.setItemIndex(u);
		}
		if (selected)
		{
			if (i == 0)
				SelectListItem(0);
			else
				SelectListItem(Math.min(i, m_ListItems.size() - 1));
		}		
		this.validate();
	}

	public void updateListItemByData(String text, boolean state, int data)
	{
		DnCheckListItem2	hitem = null;
		// Updates only the first entry with this data value and never calls SelectListItem; no
		// match changes nothing.
		for (int i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(i);
			if (hitem.getDataValue() == data)
			{
				hitem.setDataState(state, true);
				hitem.setDataText(text, true);
				Debug.println(DNCHECKLIST_DEBUG_NO, "List item updated");
				break;
			}
		}	
	}

	public void updateListItemByIndex(String text, boolean state, int index)
	{
		DnCheckListItem2	hitem = null;
		for (int i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(i);
			if (hitem.getItemIndex() == index)
			{
				hitem.setDataState(state, true);
				hitem.setDataText(text, true);
				Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem updated");
				break;
			}
		}	
	}

	public DnCheckListItem2 getListItem(int index) throws DnCheckListException
	{
		DnCheckListItem2	hitem = null;
		hitem = (DnCheckListItem2)m_ListItems.get(index);
		// Throws DnCheckListException when the entry at this position carries another stored
		// index, rather than returning it.
		if (hitem.getItemIndex() != index)
		{
			throw new DnCheckListException("Internal list indexes differ from item indexes");
		}
		return hitem;
	}

	public DnCheckListItem2 getSelectedListItem() throws DnCheckListException
	{
		DnCheckListItem2	hitem;
		DnCheckListItem2	resultitem;
		int	i;

		resultitem = null;
		// First selected entry in display order, or null if none is selected or the list is empty.
		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(i);
			if (hitem.getSelected())
			{
				resultitem = hitem;
				break;
			}
		}
		return resultitem;
	}

	public void SelectListItem(int index)
	{
		DnCheckListItem2	hitem = null;
		int	i;

		// Selects each entry with this index and deselects only currently selected ones; an index
		// matching no entry clears the selection.
		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem2)m_ListItems.get(i);
			if (hitem.getItemIndex() == index)
				hitem.setSelected(true, true);
			else
				if (hitem.getSelected())
					hitem.setSelected(false, true);
		}
	}
	// DnCheckListItemListener Interface
    @Override
    public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
	{
		int	index;

		// The index carried by the event picks the selection first, then the outer listener, if
		// any, receives the same event.
		index = e.getItemIndex();
		SelectListItem(index);
		if (m_eventListener != null)
			m_eventListener.checklistItemSelectedEvent(e);
	}
}
