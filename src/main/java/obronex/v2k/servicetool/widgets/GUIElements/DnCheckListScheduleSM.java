/*
 * Checklist panel with the same structure and rules as DnCheckListSM: items are held in a vector
 * and as AWT children in a one-column grid of at least nine rows. Item indexes are renumbered to
 * match vector positions after every removal, and at most one item is left selected. Item clicks
 * come back through checklistItemSelectedEvent, which selects the clicked item and passes the
 * event on to the constructor's listener. Unlike DnCheckListSM, removeListItem returns nothing and
 * there is no state lookup by position.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class DnCheckListScheduleSM extends Panel implements DnCheckListItemListener
{
	public final static int		ITEMS_LEFT_ALIGNED	= 0;
	public final static int		ITEMS_RIGHT_ALIGNED	= 1;
	public final static int		ITEM_STYLE_EDGED			= 0;
	public final static int		ITEM_STYLE_NORMAL			= 1;
	public final static int		LIST_ITEMS_PER_PAGE			= 9;
	
	/**
	 * Static and not final, so one value serves every instance; init reads it once, at
	 * construction.
	 */
	protected static int     LIST_GAP                  = 2;
	protected final static int	DNCHECKLIST_DEBUG_NO	  	= 20;
	protected Vector 	m_ListItems			= new Vector();
	protected GridLayout	m_Layout				      = null;
	protected int 	   m_itemstyle; 
	protected int 	   m_alignment;
	/**
	 * Optional; when null, item events are handled only here.
	 */
	protected DnCheckListItemListener   m_eventListener     = null;
	
	
	
	
	public DnCheckListScheduleSM(DnCheckListItemListener eventlistener, int alignment, int itemstyle) 
	{
	  m_alignment = alignment;
	  m_itemstyle = itemstyle;
		m_eventListener  = eventlistener;
		init();	
	}
	
	public static int getListGap() {return LIST_GAP;}
	
	private void init() {
	// GridLayout with fixed rows computes its columns from the component count, so the row count
	// must grow with the items to keep one column.
	m_Layout = new GridLayout(LIST_ITEMS_PER_PAGE, 1);
	m_Layout.setVgap(LIST_GAP);
	setLayout(m_Layout);
	validate();
	requestFocus();
	}
	
	/**
	 * Equals the position the next added item will occupy.
	 */
	public int getNextItemIndex() {
	return m_ListItems.size();
	}
	
	public DnCheckListItem addListItem(String text, boolean state, int data, boolean validate)
	{
		DnCheckListItem citem = new DnCheckListItem(getNextItemIndex(), m_alignment, m_itemstyle);
		citem.setDataText(text, false);
		citem.setDataState(state, false);
		citem.setDataValue(data);
		try{
		// Registration failure is ignored; the item is still listed and shown.
		citem.addEventListener(this);
		} catch(TooManyListenersException e){}
		m_ListItems.add(citem);
		// Above nine items, there is one row per item; at ten items, 9 rows would otherwise give
		// two columns.
		if(m_ListItems.size() > LIST_ITEMS_PER_PAGE) {
		  m_Layout.setRows(m_ListItems.size());		
		  }
		this.add(citem);
		// The newest item takes the selection away from any earlier one.
		SelectListItem(citem.getItemIndex());
		// False defers layout so a batch of additions can validate once.
		if(validate)
		  validate();
		Debug.println(DNCHECKLIST_DEBUG_NO,"Listitem added to DnCheckList");
	  return citem;
	}
	
	public void removeListItemByData(int data)
	{
	   boolean selected = false;
		DnCheckListItem hitem = null;
		int i;
		// Stops at the first item with a matching data value; with no match, i equals the size and
		// nothing is selected anew.
		for(i = 0; i < m_ListItems.size(); i++) {
		 hitem = (DnCheckListItem) m_ListItems.get(i);
		 if(hitem.getDataValue() == data) {
			if(hitem.getSelected()) {
			  selected = true;
			}
		   m_ListItems.remove(hitem);
		   // Keeps at least nine rows so a short list does not stretch its items over the panel.
		   if(m_ListItems.size()>LIST_ITEMS_PER_PAGE) {
		     m_Layout.setRows(m_ListItems.size());
		   } else {
		     m_Layout.setRows(LIST_ITEMS_PER_PAGE);
		   }
       this.remove(hitem);
		  Debug.println(DNCHECKLIST_DEBUG_NO,"List item removed");
		  break;
		 }
		}
	  // Renumbering keeps each item index equal to its vector position for getListItem and
	  // SelectListItem.
	  for(int u = 0; u < m_ListItems.size(); u++) {
		  hitem = (DnCheckListItem)m_ListItems.get(u);
			hitem.setItemIndex(u);
		}
		// The item that moved into the removed position gets the selection; removing the last
		// selected item leaves none selected, because no item has index i.
		if(selected==true) {
		  if(i== 0){
			SelectListItem(0);
			} else {
		   SelectListItem(i);
		  } 
		} 
	  validate();
	}
	
	/**
	 * Removes the first item whose stored index matches; an unknown index only triggers
	 * renumbering and validation.
	 */
	public void removeListItem(int index)
	{
		DnCheckListItem hitem = null;
		boolean selected = false;
		int i;
  	// The loop stops after the removal, so i ends at the removed position.
  	for(i = 0; i < m_ListItems.size(); i++) {
	    hitem = (DnCheckListItem) m_ListItems.get(i);
        	
	    if(hitem.getItemIndex() == index) {
			if(hitem.getSelected()) {
			  selected = true;
			}
	      m_ListItems.remove(hitem);
		  // Same row rule as on insertion: one row per item above nine, otherwise nine rows.
		  if(m_ListItems.size()>LIST_ITEMS_PER_PAGE) {
		    m_Layout.setRows(m_ListItems.size());
		  } else {
		    m_Layout.setRows(LIST_ITEMS_PER_PAGE);
		  }
      this.remove(hitem);
		  Debug.println(DNCHECKLIST_DEBUG_NO,"List item removed");
		  break;
	    }
	  }
	  // Items after the removed one shift down by one; for example, old indexes 3 and 4 become 2
	  // and 3.
	  for(int u = 0; u < m_ListItems.size(); u++){
		  hitem = (DnCheckListItem)m_ListItems.get(u);
			hitem.setItemIndex(u);
		}
		// Example: removing selected index 1 of 4 selects the item that was index 2.
		if(selected) {
		  if(i==0){
			SelectListItem(0);
			}else {
		   SelectListItem(i);
		  } 
		}  
		validate();
	}
	
	public void updateListItemByData(String text, boolean state, int data)
	{
	  DnCheckListItem hitem = null;
   	  for(int i = 0; i < m_ListItems.size(); i++) {
		   hitem = (DnCheckListItem) m_ListItems.get(i);
	  	// Matches by data value, not by position; only the first match is updated.
	  	if(hitem.getDataValue() == data) {
	      hitem.setDataState(state, true);
		  hitem.setDataText(text,true);
		  Debug.println(DNCHECKLIST_DEBUG_NO,"List item updated");
			break;
		  }
		}	
	}
	
	public void updateListItemByIndex(String text, boolean state, int index)
	{
	  DnCheckListItem hitem = null;
   	  for(int i = 0; i < m_ListItems.size(); i++) {
		   hitem = (DnCheckListItem) m_ListItems.get(i);
	  	// Matches the item's stored index, which equals its position after renumbering.
	  	if(hitem.getItemIndex() == index) {
	      hitem.setDataState(state, true);
		  hitem.setDataText(text,true);
		  Debug.println(DNCHECKLIST_DEBUG_NO,"Listitem updated");
		  break;
		  }
		}	
	}
	
	public DnCheckListItem getListItem(int index) throws DnCheckListException
	{
	 DnCheckListItem hitem = null;
	 // Positional read followed by an index check that throws if the two disagree.
	 hitem = (DnCheckListItem) m_ListItems.get(index);
	 if(hitem.getItemIndex() != index)
		  throw new DnCheckListException("Internal list indexes differ from item indexes");
		return hitem;
	 }
	
	public DnCheckListItem getSelectedListItem() throws DnCheckListException 
	{
		DnCheckListItem resultitem = null;
           // Yields the first selected item or null; an empty list also gives null.
           for(int i = 0; i < m_ListItems.size(); i++) {
	  DnCheckListItem hitem = (DnCheckListItem)m_ListItems.get(i);
	   if(hitem.getSelected()) {
	    resultitem = hitem;
		break;
	   }
	 }
	return resultitem;
	}
	
	public void SelectListItem(int index)
	{
	  DnCheckListItem hitem = null;
	  // Clears only items currently selected, and selects the one whose index matches; an
	  // unmatched index clears them all.
	  for(int i = 0; i < m_ListItems.size(); i++) {
	   hitem = (DnCheckListItem) m_ListItems.get(i);
	   if(hitem.getItemIndex() == index) {
	    hitem.setSelected(true, true);
		} else {
		  if(hitem.getSelected())
		    hitem.setSelected(false, true);
		 }   
	  }
	}
	 
	/**
	 * Selection is updated first, then the event goes to the outside listener if one was given.
	 */
	public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e) 
	 {
	   int index = e.getItemIndex();
	   SelectListItem(index);
	   if(m_eventListener != null)
	    m_eventListener.checklistItemSelectedEvent(e);
	 }
	 
	 
}
