/*
 * A panel that lists GraphManager's graph data sets in a scrolling check list and keeps each set's
 * enabled state in step with its checkbox. loadSettings hides the scroll pane, adds one item per
 * non-null data set, then validates the pane and shows it again. Clicking an item flips its state
 * through enableChart, which updates the list item first and then GraphManager.
 */
package obronex.v2k.servicetool.widgets.Chart;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckList;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListException;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItem;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemListener;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckListItemSelectedEvent;
import obronex.v2k.servicetool.widgets.GUIElements.DnProbeCheckList;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.ScrollPane;

public class ChartList extends Panel implements DnCheckListItemListener {
	private Vector m_charts = new Vector();
	
	// widgets
	private DnProbeCheckList m_ChartList; // a checkbox list that shows the available graph data sets
	
	private int m_width;
	private int m_height;
	
	private ScrollPane scrollPanel; // scroll panel holding the chart list
	
	public ChartList(){
		init();	
	}
	
	/**
	 * Removes the list from the scroll pane and the scroll pane from this panel, and empties
	 * m_charts.
	 */
	public void disposeObject(){
		scrollPanel.removeAll();
		m_charts.clear();
		this.removeAll();
	}
	
	// Build a Charklist panel that will be used to show various graphs for a specified tab.
	public void init() {
		this.setLayout(new BorderLayout());
		
		//create a scrollpanel on the left side
		scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPanel.setBackground( ChartDefinitions.DEFAULT_BACKGROUND_COLOR); 
		

		// create the graphlist which paints itself

		m_ChartList = new DnProbeCheckList( this, DnCheckList.ITEMS_LEFT_ALIGNED, DnCheckList.ITEM_STYLE_NORMAL);

		// One arrow-click step scrolls by exactly one row: the item height plus the gap between
		// items.
		Adjustable vadjust = scrollPanel.getVAdjustable();
    	// 19 is swingchecklistItem height
		vadjust.setUnitIncrement( DnCheckListItem.DNCHECKLISTITEM_HEIGHT+DnCheckList.getListGap() );

		scrollPanel.add(m_ChartList);
		this.add(scrollPanel, BorderLayout.CENTER);
		// resize the panel and contained elements;
		this.validate();
	}
	
	/**
	 * loadSettings calls this before its add loop and calls updateScroll after it, which validates
	 * the pane and shows it again.
	 */
	public void blockScroll(){
		scrollPanel.setVisible(false);
	}

	public void updateScroll(){
		scrollPanel.validate();
		scrollPanel.setVisible(true);
		
	}

	/**
	 * The data set name is used as both the label and the data text; enableChart later reads it
	 * back through getDataText to name the data set in GraphManager.
	 */
	private void addChart(int probenumber, String datasetname, boolean enabled, boolean validate) {
		DnCheckListItem	citem = m_ChartList.addListItem(datasetname, enabled, probenumber, validate, datasetname);
		citem.setBackground( ChartDefinitions.DEFAULT_BACKGROUND_COLOR);

		scrollPanel.validate();
		// Scrolls to the list's full width and height, which is its far bottom-right end.
		scrollPanel.setScrollPosition(m_ChartList.getBounds().width, m_ChartList.getBounds().height);
	}
	
	/**
	 * The list item is updated before GraphManager, so if a DnCheckListException is thrown it is
	 * reported and GraphManager stays unchanged.
	 */
	public void enableChart(int index, boolean enable) {
		try {
			DnCheckListItem item = m_ChartList.getListItem( index);
			m_ChartList.updateListItemByIndex( item.getDataText(), enable, index);
			GraphManager.instance().enableGraphDataSet( item.getDataText(), enable);
		} catch( DnCheckListException ex) {
			ErrorHandler.report( ErrorHandler.ERROR, "Error", ex);
		}
	}

	// add the available datasets
	public void loadSettings() {
		Collection datasets = GraphManager.instance().getAvailableGraphDataSets();
		Iterator datasetiterator = datasets.iterator();
		
		blockScroll();
		while (datasetiterator.hasNext()) {
			GraphDataSet dataset = (GraphDataSet) datasetiterator.next();
			// Null entries in the collection are skipped.
			if (null != dataset) {
				// validate is false here so items are not validated one at a time; the single
				// updateScroll after the loop does that.
				addChart(dataset.getProbeNumber(), dataset.getName(), dataset.getEnabled(), false);
			}
		}
		updateScroll();
	}

	public static void loadPersistentSettings() {
	}

	static public void savePersistentSettings() {
	}

	public void saveSettings() {
		savePersistentSettings();
	}
	
	
	/**
	 * The item's current data state is negated before being passed on, so a checked item (true)
	 * gives enableChart(index, false).
	 */
	public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent e)
	{
		int index = e.getItemIndex();
		try
		{
			DnCheckListItem item = m_ChartList.getListItem( index);
			enableChart( index, !item.getDataState());
		}
		catch( DnCheckListException ex)
		{
			ErrorHandler.report( ErrorHandler.ERROR, "Failed to get information about the selected list item", ex);
		}			
	}	
}
