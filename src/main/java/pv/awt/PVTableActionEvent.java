package pv.awt;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
* Event a PVTable sends to its ActionListeners; the source is the table. Ids (0xFF000000 +):
* 5 before the row selection changes and 6 after it, 7 the table asks for the editing component
* (a listener may supply one with setEditingComponent), 8 before an edited value is written to the
* model, 9 a cell is pressed, 10 a cell is clicked (pressed and released on the same cell),
* 14 editing stopped with the value applied, 15 editing stopped without it.
* Listeners veto ids 5, 7, 8 and 9 with setCancel(true).
*/
public class PVTableActionEvent extends ActionEvent {
    /**
     * Public so listeners can read the cell directly.
     */
    public int row;
    public int col;
    Component m_comp;
    /**
     * Starts false; by the ids above, only 5, 7, 8 and 9 are vetoed by it.
     */
    boolean m_cancel;

    public PVTableActionEvent(Object table, int id, int row, int col, Component editing) {
        // The action command is null, so listeners tell events apart with getID().
        super(table, id, null);
        this.row = row;
        this.col = col;
        m_comp = editing;
    }

    public Component getEditingComponent() {
        return m_comp;
    }

    /**
     * For id 7 the supplied component replaces the one passed in.
     */
    public void setEditingComponent(Component comp) {
        m_comp = comp;
    }

    public void setCancel(boolean cancel) {
        m_cancel = cancel;
    }

    public boolean getCancel() {
        return m_cancel;
    }
}
