/*
 * Exercises PVTree and PVNode: expanding, selecting and removing nodes with their action events
 * and vetoes, then searching, sorting and cloning a tree of bare nodes. In the first test one
 * listener records every event id and cancels the event whose id equals veto[0]. Changing veto[0]
 * between calls picks which step is refused.
 */
package pv.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.junit.Test;

/** Needs a display (xvfb-run): the tree holds AWT scrollbars and a label editor. */
public class PVTreeTest
{
    @Test
    public void expandsAndSelectsWithEvents()
    {
        PVTree t = new PVTree();
        PVNode a = t.addRootNode("a", -1, -1);
        PVNode b = t.addChildNode(a, "b");
        PVNode c = t.addChildNode(b, "c");
        PVNode d = t.addRootNode("d", -1, -1);
        final Vector ids = new Vector();
        final int[] veto = {0};
        t.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ids.addElement(new Integer(e.getID()));
                ((PVTreeActionEvent) e).setCancel(e.getID() == veto[0]);
            }
        });
        // Before a is expanded its children are hidden, so the next visible node after a is the
        // next root, d.
        assertSame(d, a.getNextVisible());
        assertFalse(c.isVisible());
        // Cancelling the event with id 54 refuses the expansion, and b stays hidden.
        veto[0] = 54;
        t.setExpanded(a, true);
        assertFalse(b.isVisible());
        veto[0] = 0;
        t.setExpanded(a, true);
        assertTrue(b.isVisible());
        assertSame(b, a.getNextVisible());
        assertSame(b, d.getPrevVisible());
        assertEquals(2, a.getCount(false));
        assertEquals(1, a.getCount(true));

        // The ids hold the refused 54, then the accepted 54 and its 55, then 50 and 51 from
        // selecting c.
        t.setSelectedNode(c);
        assertSame(c, t.getSelectedNode());
        assertEquals("[54, 54, 55, 50, 51]", ids.toString());

        // Cancelling 50 refuses the change of selection, so c stays selected.
        veto[0] = 50;
        t.setSelectedNode(d);
        assertSame(c, t.getSelectedNode());

        veto[0] = 0;
        // Removing b, which holds the selected c, clears b's parent link and moves the selection
        // to a.
        t.removeNode(b);
        assertNull(b.m_dad);
        assertSame(a, t.getSelectedNode());
    }

    @Test
    public void searchAndSortNodes()
    {
        PVNode root = new PVNode();
        PVNode x = root.add(null, -1, "x", -1, -1, false, false);
        root.add(null, -1, "B", -1, -1, false, false);
        PVNode y = x.add(null, -1, "a", -1, -1, false, false);
        // The search finds y, whose text is "a", but with the fourth argument true the same search
        // finds nothing.
        assertSame(y, root.search("A", null, null, false, true, 0, 0));
        assertNull(root.search("A", null, null, true, true, 0, 0));
        root.sort(true, 0, true, false);
        assertEquals("B", root.childAt(0).getText());
        // The clone has no parent, although x has one, and it carries a child with text "a".
        PVNode copy = (PVNode) x.clone();
        assertNull(copy.m_dad);
        assertEquals("a", copy.childAt(0).getText());
        assertTrue(x.isDescendant(y) && y.isAncestor(x));
    }
}
