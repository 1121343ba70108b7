package pv.awt;

import java.awt.event.ActionEvent;

/**
* Event a PVTree sends to its ActionListeners; the source is the tree. Ids: 50 select and 51
* selected, 52 start and 53 end of a label edit (arg 1 = applied), 54 expand and 55 expanded,
* 56 collapse and 57 collapsed, 59 release on a node, 60 press, 61 add to or remove from the
* selection and 62 done (arg 1 = add), 63 check box toggled, 66 and 67 start dragging, 68 drop
* and 69 dropped. Listeners veto 50, 52, 54, 56, 60, 61, 66, 67 and 68 with setCancel(true).
*/
public class PVTreeActionEvent extends ActionEvent {
    PVNode m_node;
    /**
     * Starts false; only ids 50, 52, 54, 56, 60, 61, 66, 67 and 68 honour it.
     */
    boolean m_cancel;

    public PVTreeActionEvent(Object tree, int id, int arg, PVNode node) {
        // The arg becomes the event's modifiers, so listeners read it with getModifiers().
        super(tree, id, null, arg);
        m_node = node;
    }

    public PVNode getNode() {
        return m_node;
    }

    public void setCancel(boolean cancel) {
        m_cancel = cancel;
    }

    public boolean getCancel() {
        return m_cancel;
    }
}
