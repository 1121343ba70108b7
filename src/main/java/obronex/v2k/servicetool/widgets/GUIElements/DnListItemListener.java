/*
 * Callback for list item presses, receiving the pressed item's index.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.util.EventListener;

public interface DnListItemListener extends EventListener
{
    public abstract void listItemSelectedEvent(DnListItemSelectedEvent event);
}
