package pv.awt;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

/**
* A node of a PVTree: its children, parent, expansion state, images, font and colors. The tree
* owns an invisible root (a node without parent, level -1) whose children are the top-level
* nodes. PVTree lays the nodes out and paints them; a node keeps the structure.
*/
public class PVNode implements Serializable, Cloneable {
    public boolean m_bExp;
    public PVNode m_dad;
    public int m_level = -1;
    /** Index of the visible row, set by PVTree's layout; -1 if not laid out. */
    public int m_i = -1;
    /** Image indexes; -1 none. On m_image0, -2 is a checked and -3 an unchecked check box. */
    public int m_image0 = -1;
    /** Image of the focus node; below 0 m_image0 is used. */
    public int m_image1 = -1;
    public String m_text;
    /** URL or user string. */
    public String m_string;
    public Object m_data;
    public Font m_font;
    public Color m_cF;
    public Color m_cB;
    /** Fixed label width in pixels; below 1 the text width is used. */
    public int m_width;
    Vector m_kids;

    public PVNode() {
    }

    /**
    * Adds n (or, if n is null, a new node with the text and images) as a child at position pos;
    * a negative pos or one past the end appends. With sorted, the child goes before the first
    * child whose text is greater.
    */
    public PVNode add(PVNode n, int pos, String text, int img0, int img1, boolean sorted, boolean caseSensitive) {
        if (n == null) {
            n = new PVNode();
            n.m_text = text;
            n.m_image0 = img0;
            n.m_image1 = img1;
        }
        if (m_kids == null) {
            m_kids = new Vector();
        }
        int count = m_kids.size();
        if (sorted) {
            // With sorted, pos is ignored and a new child goes after children with equal text.
            for (pos = 0; pos < count && comp(childAt(pos).getText(), n.getText(), caseSensitive) <= 0; pos++);
        }
        if (pos < 0 || pos > count) {
            pos = count;
        }
        m_kids.insertElementAt(n, pos);
        n.m_dad = this;
        // n may bring a subtree, so the levels below it are set too.
        n.level(m_level + 1);
        return n;
    }

    void level(int level) {
        m_level = level;
        for (int i = getCount(); i-- > 0;) {
            childAt(i).level(level + 1);
        }
    }

    static int comp(String s, String s2, boolean caseSensitive) {
        return caseSensitive ? s.compareTo(s2) : s.compareToIgnoreCase(s2);
    }

    public PVNode childAt(int i) {
        // Out of range gives null, which ends the sibling and visible walks.
        return (i >= 0 && i < getCount()) ? (PVNode) m_kids.elementAt(i) : null;
    }

    /** Number of direct children. */
    public int getCount() {
        return (m_kids == null) ? 0 : m_kids.size();
    }

    /**
    * Number of nodes below this one: with visible true only those shown through expanded
    * nodes, otherwise the whole subtree.
    */
    public int getCount(boolean visible) {
        int n = 0;
        // The node itself is not counted; a collapsed node has no visible descendants.
        if (!visible || m_bExp) {
            for (int i = getCount(); i-- > 0;) {
                n += 1 + childAt(i).getCount(visible);
            }
        }
        return n;
    }

    public boolean hasChildren() {
        return getCount() > 0;
    }

    public PVNode getNextSibling() {
        // Vector.indexOf uses equals, which PVNode does not override, so this finds the node
        // itself.
        return (m_dad == null) ? null : m_dad.childAt(m_dad.m_kids.indexOf(this) + 1);
    }

    public PVNode getPrevSibling() {
        return (m_dad == null) ? null : m_dad.childAt(m_dad.m_kids.indexOf(this) - 1);
    }

    /** The next node in display order, entering only expanded nodes; null after the last. */
    public PVNode getNextVisible() {
        if (m_bExp && hasChildren()) {
            return childAt(0);
        }
        // Climbs to the first ancestor with a next sibling; the root has no parent, so the walk
        // ends there.
        for (PVNode n = this; n != null; n = n.m_dad) {
            PVNode s = n.getNextSibling();
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** The previous node in display order; null before the first top-level node. */
    public PVNode getPrevVisible() {
        PVNode n = getPrevSibling();
        if (n == null) {
            // The parent, unless it is the invisible root.
            return (m_dad == null || m_dad.m_dad == null) ? null : m_dad;
        }
        // The last visible node in the previous sibling's subtree.
        while (n.m_bExp && n.hasChildren()) {
            n = n.childAt(n.getCount() - 1);
        }
        return n;
    }

    /** True if every ancestor is expanded. */
    public boolean isVisible() {
        // The root is among the ancestors, so nothing is visible unless the root is expanded.
        for (PVNode n = m_dad; n != null; n = n.m_dad) {
            if (!n.m_bExp) {
                return false;
            }
        }
        return true;
    }

    /** True if n is an ancestor of this node. */
    public boolean isAncestor(PVNode n) {
        for (PVNode p = m_dad; p != null; p = p.m_dad) {
            if (p == n) {
                return true;
            }
        }
        return false;
    }

    /** True if n lies in the subtree of this node (n itself counts). */
    public boolean isDescendant(PVNode n) {
        return n != null && (n == this || n.isAncestor(this));
    }

    public String getText() {
        return (m_text == null) ? "" : m_text;
    }

    public void setExpanded(boolean b) {
        m_bExp = b;
    }

    public void expand(boolean all) {
        m_bExp = true;
        for (int i = all ? getCount() : 0; i-- > 0;) {
            childAt(i).expand(true);
        }
    }

    /** Collapses this node (a root without parent stays open), with all also its subtree. */
    public void collapse(boolean all) {
        if (m_dad != null) {
            // Keeps the root open, which isVisible needs.
            m_bExp = false;
        }
        for (int i = all ? getCount() : 0; i-- > 0;) {
            childAt(i).collapse(true);
        }
    }

    /** Unlinks this node and its subtree from its parent. */
    public void remove() {
        if (m_dad != null) {
            m_dad.m_kids.removeElement(this);
            m_dad = null;
        }
    }

    /** A copy of this node and its subtree, not linked to any parent. */
    public Object clone() {
        PVNode n;
        try {
            // Fields are copied by reference; text, data, font and colors are shared with the
            // copy.
            n = (PVNode) super.clone();
        } catch (CloneNotSupportedException e) {
            // Never reached, since PVNode is Cloneable.
            return null;
        }
        n.m_dad = null;
        // Cleared so the copy does not share the children Vector before the clones are added.
        n.m_kids = null;
        for (int i = 0; i < getCount(); i++) {
            n.add((PVNode) childAt(i).clone(), -1, null, -1, -1, false, false);
        }
        return n;
    }

    // sort key: 0 the text, 1 the user string, otherwise the user data as text
    String key(int key) {
        Object o = (key == 0) ? m_text : (key == 1) ? (Object) m_string : m_data;
        return (o == null) ? "" : o.toString();
    }

    /** Sorts the children by the key (see key), with all also every subtree. */
    public void sort(boolean all, int key, boolean ascending, boolean caseSensitive) {
        int count = getCount();
        for (int i = 1; i < count; i++) {
            PVNode n = childAt(i);
            int j = i;
            // Insertion sort; a child moves only past strictly greater keys (smaller when
            // descending), so equal keys keep their order.
            for (; j > 0 && (comp(childAt(j - 1).key(key), n.key(key), caseSensitive) > 0) == ascending
                    && comp(childAt(j - 1).key(key), n.key(key), caseSensitive) != 0; j--) {
                m_kids.setElementAt(m_kids.elementAt(j - 1), j);
            }
            m_kids.setElementAt(n, j);
        }
        for (int i = all ? count : 0; i-- > 0;) {
            childAt(i).sort(true, key, ascending, caseSensitive);
        }
    }

    /**
    * Searches the children (with all the whole subtree, in display order) for a node whose text
    * equals arg (with prefix != 0 starts with arg), whose data equals cmp unless cmp is null and
    * whose user string equals text unless text is null. skip matches are passed over.
    */
    public PVNode search(String arg, Object cmp, String text, boolean caseSensitive, boolean all, int prefix, int skip) {
        // One counter shared by all recursive calls, so skip counts matches across the whole
        // subtree.
        int[] left = { skip };
        return find(arg, cmp, text, caseSensitive, all, prefix != 0, left);
    }

    PVNode find(String arg, Object cmp, String text, boolean caseSensitive, boolean all, boolean prefix, int[] left) {
        for (int i = 0; i < getCount(); i++) {
            PVNode n = childAt(i);
            String s = n.getText();
            // A shorter text is compared whole and so cannot match the prefix.
            if (prefix && arg != null && s.length() > arg.length()) {
                s = s.substring(0, arg.length());
            }
            if ((arg == null || comp(s, arg, caseSensitive) == 0) && (cmp == null || cmp.equals(n.m_data))
                    && (text == null || text.equals(n.m_string)) && left[0]-- == 0) {
                return n;
            }
            // Each subtree is searched right after its node, giving display order whatever the
            // expansion.
            if (all && (n = n.find(arg, cmp, text, caseSensitive, true, prefix, left)) != null) {
                return n;
            }
        }
        return null;
    }
}
