/*
 * Event carrying the source item and the index it held when pressed; only this package can
 * construct it.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventObject;

public class DnListItemSelectedEvent extends EventObject {

    private int itemindex;

    DnListItemSelectedEvent(Object src, int itemindex)
    {
        super(src);
        this.itemindex = itemindex;
    }

    public int getItemIndex()
    {
        return itemindex;
    }

}
