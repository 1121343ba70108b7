/*
 * Callback a check list item calls with a selection event when pressed while it is the last
 * entered row.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventListener;

//=======================
// interface DnCheckListItemListener
//=======================
public interface DnCheckListItemListener extends EventListener
{
    public void checklistItemSelectedEvent(DnCheckListItemSelectedEvent event);
}
