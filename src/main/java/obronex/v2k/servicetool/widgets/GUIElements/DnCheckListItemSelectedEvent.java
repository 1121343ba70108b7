/*
 * Event a check list item passes to its listener on a qualifying mouse press, with the item as
 * source and the item's index.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventObject;

// -------------------------------------------------
// Class DnCheckListItemSelectedEvent
// -------------------------------------------------
public class DnCheckListItemSelectedEvent extends EventObject
{
//Atribute:
    private int itemindex;

//Konstruktoren:
    //-------------------------------------------------
    // DnCheckListItemSelectedEvent
    //-------------------------------------------------
    DnCheckListItemSelectedEvent(Object src, int itemindex)
    {
        super(src);
        this.itemindex = itemindex;
    }

//Methoden:
    //-------------------------------------------------
    // getItemIndex
    //-------------------------------------------------
    public int getItemIndex()
    {
        // Index the item held when pressed; getSource returns the item component itself.
        return(itemindex);
    }
};
