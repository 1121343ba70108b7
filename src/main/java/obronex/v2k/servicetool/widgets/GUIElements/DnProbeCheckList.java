/*
 * Check list whose addListItem builds DnProbeCheckListItem rows, so each row also shows its
 * dataset's line color and marker taken from GraphManager.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import obronex.v2k.servicetool.util.Debug;

import java.util.TooManyListenersException;

public class DnProbeCheckList extends DnCheckList {
   
    public DnProbeCheckList(DnCheckListItemListener eventlistener, int alignment, int itemstyle) {
        super(eventlistener, alignment, itemstyle);
    }

    /**
     * Registers this list as the item's listener, ignoring a second-listener error. Once the items
     * exceed a page, the layout row count grows to the item count. The new item is selected, and
     * validate runs only when asked.
     */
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
        Debug.println(DNCHECKLIST_DEBUG_NO, "Listitem added to DnProbeCheckList");
        return citem;
    }
    
}
