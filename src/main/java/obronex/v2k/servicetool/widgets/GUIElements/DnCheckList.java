/*
 * Shows check list items in a single-column AWT panel and moves the selection so one item at a
 * time is selected. Each item carries its position as an index: a new item gets the current size,
 * and after every removal the remaining items are renumbered from 0 so indexes and positions stay
 * equal, which getListItem checks. The GridLayout keeps at least nine rows and grows to the item
 * count beyond that. Selections made on an item arrive as events, are applied through
 * SelectListItem and are then passed on to the listener given to the constructor.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class DnCheckList extends Panel implements DnCheckListItemListener
{

	public static final int ITEMS_LEFT_ALIGNED = 0;
	public static final int ITEMS_RIGHT_ALIGNED = 1;

	public static final int ITEM_STYLE_EDGED = 0;
	public static final int ITEM_STYLE_NORMAL = 1;

	public static final int LIST_ITEMS_PER_PAGE = 9;

	/**
	 * Static and not final, so one value is shared by every list; init reads it, so a change only
	 * affects lists built afterwards.
	 */
	protected static int LIST_GAP = 2;
	protected static final int DNCHECKLIST_DEBUG_NO = 20;

	/**
	 * Items in display order; each item's stored index must equal its position here.
	 */
	protected Vector m_ListItems = new Vector();
	protected GridLayout m_Layout = null;
	protected DnCheckListItemListener m_eventListener = null;
	protected int m_alignment;
	protected int m_itemstyle;

	public DnCheckList(DnCheckListItemListener eventlistener, int alignment, int itemstyle)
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
		// With nine fixed rows, GridLayout divides the height by nine, so a short list keeps the
		// item height of a full page.
		m_Layout = new GridLayout(LIST_ITEMS_PER_PAGE, 1);
		m_Layout.setVgap(LIST_GAP);
		this.setLayout(m_Layout);
		this.validate();
		this.requestFocus();
	}

	protected int getNextItemIndex()
	{
		// Valid as the next index only while indexes equal positions, which the renumbering after
		// removals keeps true.
		return m_ListItems.size();
	}

	public DnCheckListItem addListItem(String text, boolean state, int data, boolean validate)
	{
		// The item is appended, so its index equals its position, e.g. the fourth item added to an
		// empty list gets index 3.
		DnCheckListItem citem = new DnCheckListItem(getNextItemIndex(), m_alignment, m_itemstyle);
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
		// With rows fixed at nine, GridLayout would open a second column for a tenth item, so
		// beyond one page the row count follows the item count.
		if (m_ListItems.size() > LIST_ITEMS_PER_PAGE)
			m_Layout.setRows(m_ListItems.size());
		this.add(citem);
		// Each add moves the selection to the new item and deselects the previous one.
		SelectListItem(citem.getItemIndex());
		// Passing false skips validate, so a batch of adds can be laid out with one validate
		// afterwards.
		if(validate)
			this.validate();
		Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem added to DnCheckList");
		return citem;
	}

	public void removeListItemByData(int data)
	{
		DnCheckListItem	hitem = null;
		int	u, i;
		boolean selected;

		selected = false;
		// Only the first item with a matching data value is removed; with no match, i ends at the
		// list size and the selection stays as it was.
		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem)m_ListItems.get(i);
			if (hitem.getDataValue() == data)
			{
				if (hitem.getSelected())
					selected = true;
				m_ListItems.remove(hitem);
				// Back to nine rows once a page or less remains, so the items keep the height of a
				// full page.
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
			hitem = (DnCheckListItem)m_ListItems.get(u);
			hitem.setItemIndex(u);
		}
		// e.g. with items 0 to 4 and selected item 2 removed, i is 2 and the former item 3,
		// renumbered to 2, becomes selected; removing selected item 4 selects min(4, 3) = 3.
		if (selected)
		{
			// i is the removed position, so the item that moved into it gets selected; if the last
			// item was removed the new last item is selected.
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
		DnCheckListItem	hitem = null;
		boolean selected = false;
		int	u;
		int	i;

		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem)m_ListItems.get(i);
			// Matches the stored index; an index past the end matches nothing, so only the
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
			hitem = (DnCheckListItem)m_ListItems.get(u);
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
		DnCheckListItem	hitem = null;
		// Only the first item with a matching data value is updated; no match leaves the list
		// unchanged, and SelectListItem is not called.
		for (int i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem)m_ListItems.get(i);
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
		DnCheckListItem	hitem = null;
		for (int i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem)m_ListItems.get(i);
			if (hitem.getItemIndex() == index)
			{
				hitem.setDataState(state, true);
				hitem.setDataText(text, true);
				Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem updated");
				break;
			}
		}	
	}

	public DnCheckListItem getListItem(int index) throws DnCheckListException
	{
		DnCheckListItem	hitem = null;
		hitem = (DnCheckListItem)m_ListItems.get(index);
		// Guards the rule that positions and stored indexes agree; a mismatch throws
		// DnCheckListException instead of returning the item.
		if (hitem.getItemIndex() != index)
		{
			throw new DnCheckListException("Internal list indexes differ from item indexes");
		}
		return hitem;
	}

	public DnCheckListItem getSelectedListItem() throws DnCheckListException
	{
		DnCheckListItem	hitem;
		DnCheckListItem	resultitem;
		int	i;

		resultitem = null;
		// Returns the first selected item in display order, or null when no item is selected or
		// the list is empty.
		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem)m_ListItems.get(i);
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
		DnCheckListItem	hitem = null;
		int	i;

		// Selects each item with this index and deselects only those currently selected, so
		// unselected items get no call; an index that matches nothing, e.g. -1, clears the
		// selection.
		for (i = 0; i < m_ListItems.size(); i++)
		{
			hitem = (DnCheckListItem)m_ListItems.get(i);
			if (hitem.getItemIndex() == index)
				hitem.setSelected(true, true);
			else
				if (hitem.getSelected())
					hitem.setSelected(false, true);
		}
	}
	// DnCheckListItemListener Interface
	public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
	{
		int	index;

		// The item's own index decides the selection before the same event is passed to the outer
		// listener, if one was given.
		index = e.getItemIndex();
		SelectListItem(index);
		if (m_eventListener != null)
			m_eventListener.checklistItemSelectedEvent(e);
	}
}
