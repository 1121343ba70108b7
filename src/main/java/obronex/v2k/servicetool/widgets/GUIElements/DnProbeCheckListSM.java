/*
 * Log-group counterpart of DnProbeCheckList. It adds DnProbeCheckListItem rows the same way, so
 * their samples come from GraphManagerSM. It also stores a current row and offset pair that
 * callers set and compare.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import obronex.v2k.servicetool.util.Debug;

import java.util.TooManyListenersException;

public class DnProbeCheckListSM extends DnCheckListSM {
	
	/**
	 * Both start at -1 until setCurrentRow is called, so before that currentRow matches only the
	 * pair (-1, -1).
	 */
	private int m_row = -1;
	private int m_offset = -1;

    public DnProbeCheckListSM(DnCheckListItemListener eventlistener, int alignment, int itemstyle) {
        super(eventlistener, alignment, itemstyle);
    }

    /**
     * Empties only the item collection; components already added stay in this container.
     */
    public void clear(){
        m_ListItems.clear();
    }
    
    public DnCheckListItem addListItem(String text, boolean state, int data, boolean validate, String dataset) {
    	DnProbeCheckListItem citem = new DnProbeCheckListItem(getNextItemIndex(), m_alignment, m_itemstyle, dataset);
        citem.setDataText(text, false);
        citem.setDataState(state, false);
        citem.setDataValue(data);
        try {
            citem.addEventListener(this);
        } catch (TooManyListenersException e) {
        }
        m_ListItems.add(citem);
        if(m_ListItems.size() > LIST_ITEMS_PER_PAGE){
            m_Layout.setRows(m_ListItems.size());
        }
        add(citem);
        SelectListItem(citem.getItemIndex());
        if(validate){
           validate();
        }
        Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem added to DnProbeCheckListSM");
        return citem;
    }
    
    
    /**
     * True only when both row and offset equal the stored pair.
     */
    public boolean currentRow(int row, int offset){
    	return ((row == m_row) && (offset == m_offset));
    	
    }
    
    public void setCurrentRow(int row, int offset){
    	m_row = row;
    	m_offset = offset;
    }
    
    public int getCurrentrow(){
    	return m_row;
    }
    
}
