/*
 * Vertical list panel of DnListItem entries, each holding either one text or a vector of texts
 * plus an int data value, in a one-column grid of at least seven rows. Items live both in
 * m_ListItems and as AWT children; each item's index is kept equal to its vector position by
 * renumbering after removals and after sort. Every public method is synchronized on the list, so
 * item changes from different threads run one at a time. Clicks come back from the items through
 * listItemSelectedEvent and only change the selection; nothing is forwarded elsewhere.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Collections;
import com.sun.java.util.collections.Comparator;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.Debug;

import java.awt.GridLayout;
import java.awt.Panel;
import java.util.TooManyListenersException;

public class DnList extends Panel implements DnListItemListener
{
	private final static int	DNLIST_DEBUG_NO	    = 20;
	public final static int		LIST_ITEMS_PER_PAGE	= 7;
	/**
	 * Public, static and not final: shared by all lists and read once in init, so changes affect
	 * only lists built later.
	 */
	public static int		 LIST_GAP		        = 2;
	
	private Vector 	    m_ListItems			= new Vector();
	private GridLayout	m_Layout			= null;
	/**
	 * Passed to every item created; set before init, by the constructor.
	 */
	private int         m_fontsize          = 9;
	 
	public DnList(int fontsize) 
	{
		m_fontsize = fontsize;
		init();	
	}	
  
	private void init() 
	{
		// Seven rows in one column; since a fixed row count makes GridLayout derive the columns,
		// the add and remove methods resize the rows.
		m_Layout = new GridLayout(LIST_ITEMS_PER_PAGE, 1);
		m_Layout.setVgap(LIST_GAP);
		this.setLayout(m_Layout);
		validate();
		this.requestFocus();
	}
	
	/**
	 * Size before insertion, so the new item's index equals the position it will be given.
	 */
	private int getNextItemIndex() 
	{
		return m_ListItems.size();
	}
	
	public synchronized void addListItem(String text, int data)
	{
		DnListItem citem = new DnListItem(getNextItemIndex(), m_fontsize);
		// Marks the item as single-text; the Vector overload marks it multi-text instead.
		citem.setMultiText(false); 
		citem.setDataText(text);
		citem.setDataValue(data);
		try{
		// Lets the list hear item clicks; if registration fails, the exception is ignored and the
		// item is still added.
		citem.addEventListener(this);
		} catch(TooManyListenersException e){}
		m_ListItems.add(citem);
	  // Example: the eighth item sets 8 rows; with 7 rows, GridLayout would wrap it into a second
	  // column.
	  if((m_ListItems.size()) > LIST_ITEMS_PER_PAGE) {
		  m_Layout.setRows(m_ListItems.size());		
	    }
       this.add(citem);
	  // The new item becomes the only selected one, and layout runs immediately on every addition.
	  SelectListItem(citem.getItemIndex());
      validate();
      Debug.println(DNLIST_DEBUG_NO,"Listitem added to DnList");

	}
  
	/**
	 * Multi-text variant: the item shows the texts in textlist rather than a single string.
	 */
	public synchronized void addListItem(Vector textlist, int data)
	{
		DnListItem citem = new DnListItem(getNextItemIndex(), m_fontsize);
		citem.setMultiText(true); 
		citem.setDataList(textlist);
		citem.setDataValue(data);
		try{
		citem.addEventListener(this);
		} catch(TooManyListenersException e){}
		m_ListItems.add(citem);
	    if((m_ListItems.size()) > LIST_ITEMS_PER_PAGE) {
          m_Layout.setRows(m_ListItems.size());		
	    }
       this.add(citem);
	   SelectListItem(citem.getItemIndex());
       validate();
       Debug.println(DNLIST_DEBUG_NO,"Listitem added to DnList");

	}
	
	/**
	 * Removes the first item whose data value matches; without a match, i ends at the size and the
	 * selection is left alone.
	 */
	public synchronized void removeListItemByData(int data)
	{
       boolean selected = false;
	   DnListItem hitem = null;
	   int i;
	   for(i = 0; i < m_ListItems.size(); i++) {
	       hitem = (DnListItem) m_ListItems.get(i);
		if(hitem.getDataValue() == data) {
			if(hitem.getSelected()) {
			  selected = true;
			}
	       m_ListItems.remove(hitem);
	       // One row per item above seven, otherwise seven rows, so a short list keeps empty rows.
	       if(m_ListItems.size() > LIST_ITEMS_PER_PAGE) {
	           m_Layout.setRows(m_ListItems.size());
	       } else {
	           m_Layout.setRows(LIST_ITEMS_PER_PAGE);
	       }
           this.remove(hitem);
		   Debug.println(DNLIST_DEBUG_NO,"List item removed");
		   break;
		 }
		}
		// Renumbers the remaining items so item indexes again equal vector positions.
		for(int u = 0; u < m_ListItems.size(); u++) {
		  hitem = (DnListItem)m_ListItems.get(u);
      	  hitem.setItemIndex(u);
		}
		// Hands the selection to the item now at the removed position; removing the last selected
		// item leaves none selected.
		if(selected) {
		  if(i== 0){
			SelectListItem(0);
		  } else {
			SelectListItem(i);
		  } 
		}  
		validate();
	}
	
	/**
	 * Same as removal by data, but matches the stored item index.
	 */
	public synchronized void removeListItem(int index)
	{
       boolean selected = false;
	   DnListItem hitem = null;
       int i;
       // The loop stops at the removed item, so i is its former position.
       for(i = 0; i < m_ListItems.size(); i++) {
	       hitem = (DnListItem) m_ListItems.get(i);
           if(hitem.getItemIndex() == index) {
			if(hitem.getSelected()) {
			  selected = true;
			}
	       m_ListItems.remove(hitem);
		   // Rows follow the item count above seven and stay at seven below it.
		   if(m_ListItems.size()>LIST_ITEMS_PER_PAGE) {
		       m_Layout.setRows(m_ListItems.size());
		   } else {
		       m_Layout.setRows(LIST_ITEMS_PER_PAGE);
		   }
	       this.remove(hitem);
		   Debug.println(DNLIST_DEBUG_NO,"List item removed");
		   break;
		 }
	   }
	   // After removing index 2 of 5, the former indexes 3 and 4 become 2 and 3.
	   for(int u = 0; u < m_ListItems.size(); u++) {
		  hitem = (DnListItem)m_ListItems.get(u);
			hitem.setItemIndex(u);
		}
		// Example: removing selected index 0 selects the item that moved into position 0.
		if(selected) {
		  if(i == 0) {
			SelectListItem(0);
		  } else {
			SelectListItem(i);
		  } 
		} 
		validate();
	}
	
	/**
	 * Replaces the single text of the first item with a matching data value.
	 */
	public synchronized void updateListItemByData(String text, int data)
	{
	  DnListItem hitem = null;
   	  for(int i = 0; i < m_ListItems.size(); i++) {
		   hitem = (DnListItem) m_ListItems.get(i);
	  	if(hitem.getDataValue() == data) {
		  hitem.setDataText(text);
		  Debug.println(DNLIST_DEBUG_NO,"List item updated");
			break;
		  }
		}	
	}
  
  	/**
  	 * Replaces the text list of the first matching item; the item's multi-text flag is not changed
  	 * here.
  	 */
  	public synchronized void updateListItemByData(Vector textlist, int data)
	{
	  DnListItem hitem = null;
   	  for(int i = 0; i < m_ListItems.size(); i++) {
		   hitem = (DnListItem) m_ListItems.get(i);
	  	if(hitem.getDataValue() == data) {
		  hitem.setDataList(textlist);
		  Debug.println(DNLIST_DEBUG_NO,"List item updated");
		  break;
		  }
	
		}	
	}
	
	/**
	 * Matches the stored item index; no match changes nothing.
	 */
	public synchronized void updateListItemByIndex(String text, int index)
	{
	  DnListItem hitem = null;
   	  for(int i = 0; i < m_ListItems.size(); i++) {
		   hitem = (DnListItem) m_ListItems.get(i);
	  	if(hitem.getItemIndex() == index) {
		  hitem.setDataText(text);
		  Debug.println(DNLIST_DEBUG_NO,"Listitem updated");
		  break;
		  }
		}	
	}
	
	public synchronized void updateListItemByIndex(Vector textlist, int index)
	{
	  DnListItem hitem = null;
   	  for(int i = 0; i < m_ListItems.size(); i++) {
		   hitem = (DnListItem) m_ListItems.get(i);
	  	if(hitem.getItemIndex() == index) {
		  hitem.setDataList(textlist);
		  Debug.println(DNLIST_DEBUG_NO,"Listitem updated");
		  break;
		  }
		}	
	}
  
	public synchronized DnListItem getListItem(int index) throws DnListException
	{
	 DnListItem hitem = null;
	 // Reads by position and throws if the item's own index differs from it.
	 hitem = (DnListItem) m_ListItems.get(index);
	 if(hitem.getItemIndex() != index)
		  throw new DnListException("Internal list indexes differ from item indexes");
	return hitem;
	}
	
	public synchronized DnListItem getSelectedListItem() throws DnListException 
	{
	 // hitem keeps the last item visited, so with no selected item the last item is returned; an
	 // empty list returns null.
	 DnListItem hitem = null;
     for(int i = 0; i < m_ListItems.size(); i++) {
	  hitem = (DnListItem) m_ListItems.get(i);
	   if(hitem.getSelected()) {
	    break;
	   }
	 }
	return hitem;
	}
	
	/**
	 * Selects the item with the matching index and clears any other selected item; an unknown
	 * index clears them all.
	 */
	public synchronized void SelectListItem(int index)
	{
	  DnListItem hitem = null;
	  for(int i = 0; i < m_ListItems.size(); i++) {
	   hitem = (DnListItem) m_ListItems.get(i);
	   if(hitem.getItemIndex() == index) {
	   hitem.setSelected(true);
	   } else {
		if(hitem.getSelected())
		hitem.setSelected(false);
		}   
	  }
	}
	
 	/**
 	 * The clicked item's index is used to reselect; no event is forwarded.
 	 */
 	public synchronized void listItemSelectedEvent(DnListItemSelectedEvent e) 
 	{
  	  int index = e.getItemIndex();
  	  SelectListItem(index);
 	} 
 	
 	
 	/**
 	 * The components are removed and added back in the new order so the display follows the sorted
 	 * vector. Item indexes are renumbered so they match their new positions.
 	 */
 	public synchronized void sort() {
		// Removing all components first lets them be added back in sorted order.
		this.removeAll();
	    Collections.sort(m_ListItems, new SortAplhabetically());
         
	    // Positions start at 0, so after sorting, the item indexes run 0 to size-1 in display
	    // order.
	    Iterator itr = m_ListItems.iterator();
	    DnListItem item = null;
	    int pos = 0;
	    while (itr.hasNext()) {
	      item = (DnListItem)itr.next();
	      item.setItemIndex(pos++);
	      this.add(item);
	    }
	    this.validate();
	    this.repaint();
	}
	
	
	/**
	 * Orders items by lower-cased text so that capital letters do not sort ahead of lower-case
	 * ones.
	 */
	private class SortAplhabetically implements Comparator {
		public int compare(Object item1, Object item2){
			DnListItem itemOne = (DnListItem)item1;
			DnListItem itemTwo = (DnListItem)item2;
			// Case-insensitive comparison by item text. A multi-text item has no single text and
			// sorts as an empty one.
			String first = (itemOne.getDataText() != null) ? itemOne.getDataText().toLowerCase() : "";
			String second = (itemTwo.getDataText() != null) ? itemTwo.getDataText().toLowerCase() : "";
			return first.compareTo(second);
		}
	}
 	
}
