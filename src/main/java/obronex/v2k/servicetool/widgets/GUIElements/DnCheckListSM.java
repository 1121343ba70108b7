/*
 * Vertical checklist panel that keeps each item both in m_ListItems and as an AWT child, laid out
 * one item per GridLayout row. Each item carries an item index that the list keeps equal to its
 * vector position, renumbering after every removal; getListItem relies on that match. Adding an
 * item selects it, and removing the selected item moves the selection. Clicks reported by an item
 * arrive at checklistItemSelectedEvent, which updates the selection before forwarding the event to
 * the listener given to the constructor.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class DnCheckListSM extends Panel implements DnCheckListItemListener
{
	public final static int		ITEMS_LEFT_ALIGNED	= 0;
	public final static int		ITEMS_RIGHT_ALIGNED	= 1;
	public final static int		ITEM_STYLE_EDGED			= 0;
	public final static int		ITEM_STYLE_NORMAL			= 1;
	public final static int		LIST_ITEMS_PER_PAGE			= 9;
	
	/**
	 * Shared by all instances and read only in init, so changing it affects lists built
	 * afterwards, not existing ones.
	 */
	protected static int     LIST_GAP                    = 2;
	protected final static int	DNCHECKLIST_DEBUG_NO	  	= 20;
	protected Vector 	m_ListItems			                = new Vector();
	protected GridLayout	m_Layout						= null;
	protected int 	    m_itemstyle; 
	protected int 	    m_alignment;
	/**
	 * May be null; item events then only drive this list's own selection.
	 */
	protected DnCheckListItemListener   m_eventListener     = null;
	
	
	
	
	/**
	 * Alignment and item style are passed to every item that addListItem creates.
	 */
	public DnCheckListSM(DnCheckListItemListener eventlistener, int alignment, int itemstyle) 
	{
	  m_alignment = alignment;
	  m_itemstyle = itemstyle;
		m_eventListener  = eventlistener;
		init();	
	}
	
	
	public static int getListGap() 
	{
		return LIST_GAP;
	}
	
	private void init() 
	{
	// Nine rows in one column. With the row count fixed, GridLayout derives the column count from
	// the number of components, which is why adding and removing items resizes the rows.
	m_Layout = new GridLayout(LIST_ITEMS_PER_PAGE, 1);
	m_Layout.setVgap(LIST_GAP);
	setLayout(m_Layout);
	validate();
	requestFocus();
	}
	
	/**
	 * The current size is the position a new item takes, so items get indexes 0, 1, 2 in the order
	 * they are added.
	 */
	public int getNextItemIndex() 
	{
	return m_ListItems.size();
	}
  
  /**
   * index is used directly as a vector position and is not matched against item indexes.
   */
  public boolean getState(int index)
  {
    DnCheckListItem hitem = null;
    hitem = (DnCheckListItem) m_ListItems.get(index);
    return hitem.getDataState();    
  }   
	
	public DnCheckListItem addListItem(String text, boolean state, int data, boolean validate)
	{
		DnCheckListItem citem = new DnCheckListItem(getNextItemIndex(), m_alignment, m_itemstyle);
		citem.setDataText(text, false);
		citem.setDataState(state, false);
		citem.setDataValue(data);
		try{
		// The list listens to every item so that clicks update the selection; if registration
		// fails, the exception is ignored and the item is still added.
		citem.addEventListener(this);
		} catch(TooManyListenersException e){}
		m_ListItems.add(citem);
		// Example: adding the tenth item sets 10 rows; with 9 rows kept, GridLayout would compute
		// (10+8)/9 = 2 columns and wrap the tenth item.
		if(m_ListItems.size() > LIST_ITEMS_PER_PAGE) {
		  m_Layout.setRows(m_ListItems.size());		
		  }
		this.add(citem);
		// Each newly added item becomes the only selected one.
		SelectListItem(citem.getItemIndex());
		// Passing false lets a caller that adds many items run layout once at the end.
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
		// Only the first item with a matching data value is removed. With no match, i ends at the
		// size, selected stays false, and only renumbering and validation run.
		for(i = 0; i < m_ListItems.size(); i++) {
		 hitem = (DnCheckListItem) m_ListItems.get(i);
		 if(hitem.getDataValue() == data) {
			if(hitem.getSelected()) {
			  selected = true;
			}
		   m_ListItems.remove(hitem);
		   // Rows shrink with the item count but never below nine, so a short list leaves empty
		   // rows instead of stretching its items.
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
	  // Closes the gap so item indexes again equal vector positions, which getListItem checks.
	  for(int u = 0; u < m_ListItems.size(); u++) {
		  hitem = (DnCheckListItem)m_ListItems.get(u);
			hitem.setItemIndex(u);
		}
		// The item now at the removed position is selected. Example: removing selected item 2 of 5
		// selects the former item 3, now index 2. If the removed item was last, no item has index
		// i and nothing stays selected.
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
	 * Removes the item whose stored item index equals index and returns the argument unchanged,
	 * whether or not any item matched.
	 */
	public int removeListItem(int index)
	{
     int no = -1;
		 DnCheckListItem hitem = null;
		 boolean selected = false;
		 int i;
     // Like the by-data removal, this loop stops at the first match, so i is the removed item's
     // old position.
     for(i = 0; i < m_ListItems.size(); i++) {
	      hitem = (DnCheckListItem) m_ListItems.get(i);
        no = hitem.getDataValue();
        if(hitem.getItemIndex() == index) {
				 if(hitem.getSelected()) {
				   selected = true;
				  }
	       m_ListItems.remove(hitem);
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
       
		for(int u = 0; u < m_ListItems.size(); u++){
		  hitem = (DnCheckListItem)m_ListItems.get(u);
			hitem.setItemIndex(u);
			no = hitem.getDataValue();
		}
		if(selected)
		{
		  // i is the removed item's old position, so the item that took its place gets selected.
		  if(i == 0)
			 SelectListItem(0);
		    else
		     SelectListItem(i);
		} 
        validate();
    return index;
	}
	
	public void updateListItemByData(String text, boolean state, int data)
	{
	  DnCheckListItem hitem = null;
   	  for(int i = 0; i < m_ListItems.size(); i++) {
		   hitem = (DnCheckListItem) m_ListItems.get(i);
	  	// Only the first item with a matching data value changes; no match leaves the list as it
	  	// was.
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
	  	// Matches by the stored item index rather than by vector position.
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
	 // Reads by vector position, then compares the item's own index; a mismatch means the
	 // renumbering rule was broken.
	 hitem = (DnCheckListItem) m_ListItems.get(index);
	 if(hitem.getItemIndex() != index)
		  throw new DnCheckListException("Internal list indexes differ from item indexes");
	return hitem;
	}
	
	public DnCheckListItem getSelectedListItem() throws DnCheckListException 
	{
	 DnCheckListItem resultitem = null;
     // Returns the first selected item, or null when none is selected or the list is empty.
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
	  // Every item is visited: the one with a matching index is selected, and others are cleared
	  // only if they are currently selected. An index no item has leaves every item deselected.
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
	  * Items call this because addListItem registered the list with them; the selection is updated
	  * before the outside listener sees the event.
	  */
	 public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e) 
	 {
	   int index = e.getItemIndex();
	   SelectListItem(index);
	   if(m_eventListener != null)
	    m_eventListener.checklistItemSelectedEvent(e);
	 }   
}
