/*
 * Draws and controls a scrollable AWT tree of PVNode objects that hang under a hidden parent node,
 * with selection, inline label editing, keyboard and mouse navigation, and dragging of nodes
 * between branches. Structural changes such as adding, removing, expanding, sorting or
 * size-affecting options go through doLayout. doLayout numbers the visible nodes, decides which
 * scroll bars fit, fixes the first and last visible rows and then repaints. Painting walks visible
 * nodes from m_n1stVis for m_rowsToFit rows, optionally into an offscreen image, and hitTest maps
 * mouse positions back onto the same row and column geometry. Most state is packed into the bits
 * of m_flags, m_options and m_state, which hold user options and also stop painting or layout
 * before the component is added, while redraw is off, or while a pass is already running.
 * Cancellable PVTreeActionEvent notifications go to ActionListeners before most changes, with
 * confirming events after.
 */
package pv.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

import pv.util.PVBorder;
import pv.util.PVImage;

/**
 * Acts as its own listener for the label editor's keys and focus and for both scroll bars, so all
 * input funnels into the methods below. Transient fields are rebuilt after deserialization by
 * readObject through init0.
 */
public class PVTree extends Container implements Serializable, KeyListener, FocusListener, AdjustmentListener
{

    /**
     * Hit codes are distinct single bits so processMouseEvent can mask several at once; hitTest
     * stores exactly one of them in m_iHit.
     */
    public static final int HITTEST_NONE  = 1;
    public static final int HITTEST_MARGIN  = 2;
    public static final int HITTEST_BUTTON  = 4;
    public static final int HITTEST_IMAGE   = 8;
    public static final int HITTEST_TEXT    = 16;
    public static final int HITTEST_TEXT_RIGHT = 32;


    /**
     * Multicaster chain built by addActionListener; it stays null while no listener is registered,
     * which fireEvent checks.
     */
    transient ActionListener m_aLs;
    /**
     * Node with the keyboard focus; in single selection mode it is also what getSelectedNode
     * returns.
     */
    transient public PVNode m_focus;
    /**
     * Hidden parent that is never drawn; visible top-level nodes are its children, and getRootNode
     * returns its first child.
     */
    public PVNode m_root;
    /**
     * Node under the pointer, kept by move() and drawn in the hover colours when mouse motion is
     * enabled.
     */
    transient public PVNode m_mouse;
    /**
     * First node drawn at the top of the row area; m_nLastVis is always recomputed from it by
     * last().
     */
    transient PVNode m_n1stVis;
    transient PVNode m_nLastVis;

    /**
     * Selected nodes in the order they were added; in multi selection mode getSelectedNode returns
     * element 0.
     */
    transient public Vector m_selected = new Vector();
    /**
     * Image list indexed by node image numbers; slots can hold null after insertImageAt pads the
     * list.
     */
    transient public Vector m_images = new Vector();
    transient public Image m_back;
    transient public Image m_plus;
    transient public Image m_minus;
    transient public Image m_leaf;
    /**
     * Offscreen buffer sized to the row area, recreated by paint(Graphics) when that size changes;
     * null means rows are drawn straight to the screen.
     */
    protected transient Image m_im;

    /**
     * Size of the expand button; doLayout sets it to 8 by 8 for drawn buttons, to the plus image
     * size when one is set, or to 0 when buttons are off.
     */
    transient int m_iPlusW = 8;
    transient int m_iPlusH = 8;
    /**
     * Index (node m_i) of the first visible row, mirrored into the vertical scroll bar.
     */
    transient int m_iVScroll;
    /**
     * Horizontal scroll offset in pixels, subtracted from every x position when drawing and hit
     * testing.
     */
    transient int m_iHScroll;
    /**
     * Number of visible nodes counted by the last layout.
     */
    transient int m_iVisCount;
    /**
     * Width in pixels of the widest visible row, at least 10; it sets the horizontal scroll bar
     * maximum and the horizontal scroll limit.
     */
    transient int m_iRowW = 10;
    /**
     * Last hit code from hitTest, read by the mouse handlers and move().
     */
    transient int m_iHit;

    /**
     * Component size last seen by bdr; invalidate compares against it so layout runs only after a
     * real resize.
     */
    transient int m_w;
    transient int m_h;

    /**
     * Number of whole rows that fit in the row area once scroll bar space is taken off.
     */
    public transient int m_rowsToFit;
    public transient TextComponent m_edit;
    public Adjustable m_scrollV;
    public Adjustable m_scrollH;
    /**
     * Row area returned by bdr, reduced by visible scroll bars; all row positions, the editor
     * placement and the horizontal limits use it.
     */
    public transient Rectangle m_r = new Rectangle();

    /**
     * Pixels of indentation per tree level.
     */
    int m_iIndent = 17;
    /**
     * Border style handed to PVBorder.draw.
     */
    int m_iBodr = 24;
    /**
     * Cap for label widths in pixels; 0 or less means no cap.
     */
    int m_iMaxW;
    /**
     * Row height in pixels, recomputed by every full doLayout.
     */
    public transient int m_height = 10;

    // packed state and option bits
    int m_flags = 0x04000000;
    /**
     * The default packs an image width of 17 into bits 0 to 5, leaf style 4 into bits 8 to 11 and
     * shadow width 5 into bits 28 to 31. Node height bits 17 to 22 start at 0, so doLayout derives
     * the row height from the fonts.
     */
    int m_options = 0x50000411;
    /**
     * The default packs an image height of 13 into bits 0 to 5 and a root strip width of 5 into
     * bits 12 to 15; drag mode bits 16 and 17 start at 0, meaning dragging is off.
     */
    int m_state = 0x500d;

    /**
     * Font for nodes that have children; null falls back to the component font through
     * getBranchFont.
     */
    Font m_fBrr;
    Color m_cBo;
    /**
     * These colour fields back the getters below, and each getter substitutes a derived colour
     * when its field is null, so passing null to a setter restores a default.
     */
    Color m_cSh = Color.gray;
    Color m_cLn = Color.lightGray;
    Color m_cSF = Color.white;
    Color m_cSB = new Color(0x000077);
    Color m_cS2B = Color.gray;
    Color m_cIm = new Color(0xccdd66);
    Color m_cM = new Color(0xc00000);
    Color m_cMS = new Color(0xffc0c0);
    Color m_cMI = Color.yellow;

    /**
     * Label for nodes created by the Insert key; null gives "Node" followed by the node count plus
     * one.
     */
    String m_sNew;
    /**
     * Size overrides; null makes the getters fall back to Container defaults, or to the current
     * size for the preferred size.
     */
    protected Dimension m_prefer;
    protected Dimension m_minS;
    protected Dimension m_maxS;

    public PVTree()
    {
        this(false);
    }

    public PVTree(boolean bTextArea)
    {
        // Bit 0x800000 makes init0 build a multi-line TextArea editor instead of a TextField, so
        // it has to be set before init0 runs; the editor is created only once.
        if (bTextArea)
            m_options |= 8388608;
        init0();
        setBackground(Color.white);
        setForeground(Color.black);
        // setFont triggers doLayout, which returns early here because the added bit is not yet set
        // by addNotify.
        setFont(new Font("SansSerif", Font.PLAIN, 12));
    }


    /**
     * AWT calls this with a Graphics; internal callers pass null to repaint with the component's
     * own Graphics. It runs any pending layout, draws border and shadow, keeps the offscreen
     * buffer matched to the row area, takes scroll bar space off m_r and hands the rows to
     * paint(Graphics, PVNode).
     */
    public void paint(Graphics g)
    {
        boolean bSub = !(g != null);

        if (bSub)
        {
            // A null-Graphics repaint needs a completed first paint (0x40000000), no paint in
            // progress (0x100000) and redraw on (0x400000 clear).
            if ((m_flags & 0x40500000) != 0x40000000)
                return;
            if ((g = getGraphics()) == null)
                return;
        }
        else if ((m_flags & 0x4000000) != 0)
            doLayout();

        // Bit 0x100000 marks painting so nested paint requests return early; 0x20000000 also keeps
        // the next addNode from resetting the tree.
        m_flags |= 0x20100000;
        m_r = bdr(g);
        // A buffer of the wrong size is dropped; after a resize from 200 to 250 pixels wide, a
        // 250-wide image is created below.
        if (m_im != null && (m_im.getHeight(null) != m_r.height || m_im.getWidth(null) != m_r.width))
            m_im = null;
        // createImage can fail or return null before a peer exists; the exception is swallowed,
        // and rows are then drawn directly to the screen.
        if (m_im == null && getDoubleBuffered())
            try
            {
                m_im = createImage(m_r.width, m_r.height);
            } catch (Exception ie)
            {}

        // 15 pixels is the scroll bar thickness used throughout; bits 0x10000 and 0x20000 record
        // that doLayout showed the vertical and horizontal bar.
        if ((m_flags & 0x10000) != 0)
            m_r.width -= 15;
        if ((m_flags & 0x20000) != 0)
            m_r.height -= 15;

        // Clears the painting bit so the row painter passes its own guard, and sets 0x40000000 to
        // mark that a full paint has happened.
        m_flags = m_flags & (~0x100000) | 0x40000000;
        paint(g, null);

        // Only a Graphics obtained here is disposed; one passed in by AWT belongs to the caller.
        if (bSub)
            g.dispose();
    }

    /**
     * Records the size for invalidate, draws the shadow over the parent's background (light gray
     * without a parent) and the border, and returns the rectangle after both PVBorder calls have
     * had it. doLayout passes a null Graphics and uses only the result.
     */
    Rectangle bdr(Graphics g)
    {
        Rectangle rc = new Rectangle(getSize());

        m_w = rc.width;
        m_h = rc.height;

        PVBorder.shadow(g, rc, getShadowColor(), getParent() == null ? Color.lightGray : getParent().getBackground(), getShadow(), getShadowWidth());

        PVBorder.draw(g, rc, m_iBodr, getBorderColor());
        return rc;
    }

    /**
     * Field initializers do not run on deserialization, so transient fields such as m_selected,
     * m_images and m_r arrive null and init0 recreates them and rewires the listeners. A
     * ClassNotFoundException is ignored, keeping whatever fields were read.
     */
    private void readObject(ObjectInputStream objInput) throws IOException
    {
        try
        {
            objInput.defaultReadObject();
        } catch (ClassNotFoundException ie)
        {}
        init0();
    }



    /**
     * Shared setup for construction and deserialization: enables event delivery, recreates missing
     * collections, builds the editor and scroll bars if absent, and registers this object as their
     * listener.
     */
    void init0()
    {
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        if (m_selected == null)
            m_selected = new Vector();
        if (m_images == null)
            m_images = new Vector();
        if (m_r == null)
            m_r = new Rectangle();
        // Clears the redraw-off and focus bits and bits 29 to 31, then sets 0x20000000 so nodes
        // added during setup skip reset, 0x08000000 to block doLayout meanwhile, and 0x04000000 to
        // mark a layout as pending.
        m_flags = m_flags & 0x1f3fffff | 0x2c000000;
        // Inside a bean builder at design time a sample tree is shown; otherwise an empty hidden
        // root is created.
        if (m_root == null)
            if (Beans.isDesignTime())
                demoNodes();
            else
                reset();

        // Option 0x800000 chooses a TextArea without scroll bars; otherwise a single-line
        // TextField edits labels.
        if (m_edit == null)
            if ((m_options & 0x800000) == 0)
                m_edit = new TextField();
            else
                m_edit = new TextArea("", 0, 0, TextArea.SCROLLBARS_NONE);

        m_edit.addFocusListener(this);
        m_edit.addKeyListener(this);
        m_edit.setVisible(false);
        // Scroll bars restored by deserialization are reused; createScroll results are cast to
        // Component elsewhere, so overrides must return components.
        if (m_scrollV == null)
            m_scrollV = createScroll(Adjustable.VERTICAL);
        if (m_scrollH == null)
            m_scrollH = createScroll(Adjustable.HORIZONTAL);

        // A 5 pixel horizontal step matches the Left and Right arrow key step.
        m_scrollH.setUnitIncrement(5);
        m_scrollV.addAdjustmentListener(this);
        m_scrollH.addAdjustmentListener(this);

        // Re-enables doLayout and clears the reset guard, leaving only the pending-layout bit for
        // the first paint to act on.
        m_flags &= ~0x28000000;
    }





    /**
     * Fills a sample tree showing image numbers 0 and 1, checked (-2), unchecked (-3) and default
     * (-1) entries, then expands everything. It replaces m_root directly instead of calling reset.
     */
    public void demoNodes()
    {
        m_root = new PVNode();
        m_root.m_bExp = true;
        m_n1stVis = null;
        PVNode p0 = addRootNode("Root", -1, -1);

        addChildNode(p0, "No Leaf Image", 0, 0);
        addChildNode(p0, "Expanded Image", 1, 1);
        PVNode n1 = addChildNode(p0, "Child3");


        // These siblings are added under p0, the parent of Child3.
        addSiblingNode(n1, "Sibling1", -1, -1);
        addSiblingNode(n1, "Sibling2", -1, -1);
        addSiblingNode(n1, "Checked", -2, -1);

        // n1 now becomes a child of Child3, and the next two siblings join it there.
        n1 = addChildNode(n1, "Child3_1", -1, -1);
        addSiblingNode(n1, "Unchecked", -3, -1);
        addSiblingNode(n1, "Sibling2", 0, 0);
        expandAll();
    }

    /**
     * Both scroll bars route here, and doScroll tells them apart by source.
     */
    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
        doScroll(evt);
    }

    public void keyTyped(KeyEvent evt)
    {}

    public void keyReleased(KeyEvent evt)
    {}

    /**
     * Registered only on the label editor: Enter without modifiers applies the edit, Escape
     * discards it, and focus returns to the tree.
     */
    public void keyPressed(KeyEvent evt)
    {
        int i = evt.getKeyCode();
        if ((i == KeyEvent.VK_ENTER || i == KeyEvent.VK_ESCAPE) && evt.getModifiers() == 0)
        {
            endLabelEdit(i == KeyEvent.VK_ENTER);
            requestFocus();
        }
    }

    /**
     * Focus leaving the editor applies the typed text.
     */
    public void focusLost(FocusEvent e)
    {
        endLabelEdit(true);
    }

    public void focusGained(FocusEvent e)
    {}

    /**
     * Relayouts only when the size differs from the one bdr last recorded, instead of on every
     * invalidate.
     */
    public void invalidate()
    {
        if (getSize().width != m_w || getSize().height != m_h)
        {
            doLayout();
        }
    }

    /**
     * Recomputes button size, row height, row numbering and widest row, chooses the scroll bars,
     * fixes the first and last visible rows, places the bars and repaints.
     */
    public void doLayout()
    {
        // Runs only when added (0x1000000), with redraw on (0x400000 clear) and no layout already
        // running (0x8000000 clear).
        if ((m_flags & 0x9400000) != 0x1000000)
            return;

        if (getButtons())
        {
            if (m_plus == null)
                m_iPlusH = m_iPlusW = 8;
            else
            {
                m_iPlusW = m_plus.getWidth(null);
                m_iPlusH = m_plus.getHeight(null);
            }
        }
        else
            m_iPlusH = m_iPlusW = 0;

        // Blocks reentry from calls made during layout, such as scroll bar setters and the repaint
        // at the end.
        m_flags |= 0x8000000;
        Rectangle rc = bdr(null);
        // Walks up while components are visible; c ends non-null when this tree or an ancestor is
        // hidden.
        Component c = this;
        while (c != null && c.isVisible())
            c = c.getParent();
        // A view under 16 pixels or a hidden one gets no bars; clearing 0x0c030000 drops the bar
        // bits and both layout bits, and a hidden tree keeps layout pending so the next paint
        // retries.
        if (rc.width < 16 || rc.height < 16 || c != null)
        {
            ((Component)m_scrollV).setVisible(false);
            ((Component)m_scrollH).setVisible(false);
            m_flags &= ~0x0c030000;
            if (c != null)
                m_flags |= 0x4000000;

            return;
        }

        // Node heights below 10, including the default 0, use the taller of the two fonts plus 2;
        // fonts of 15 and 17 pixels give a 19 pixel row.
        if ((m_height = getHeightOfNodes()) < 10)
            m_height = 2 + Math.max(getFontMetrics(getFont()).getHeight(), getFontMetrics(getBranchFont()).getHeight());

        m_iRowW = 10;
        PVNode n1 = getRootNode();
        if (m_n1stVis == null)
            m_n1stVis = n1;
        int iCount = 0;
        int iFirst = 0;

        // Numbers each visible node 0, 1, 2 and so on into m_i, which scrolling, range and
        // ensureVisible rely on. iFirst counts rows from m_n1stVis to the end: with 10 visible
        // nodes and the first visible at index 6 it ends at 4.
        for (; n1 != null; n1 = n1.getNextVisible())
        {
            n1.m_i = iCount++;
            if (iFirst > 0)
                iFirst++;
            if (n1 == m_n1stVis)
                iFirst++;
            m_iRowW = Math.max(m_iRowW, width(n1, true) + 3);
        }

        m_iVisCount = getVisibleCount();

        // When every row fits, the vertical bar bit from the previous layout is dropped before
        // deciding.
        if (rc.height / m_height >= m_iVisCount)
            m_flags &= ~0x10000;

        // The bars affect each other: a vertical bar narrows the width, which can demand a
        // horizontal bar, which shortens the height. Each flag starts from the previous layout and
        // is flipped when need differs, with a second round after the vertical flag changes. For
        // example, 30 rows of 19 pixels in 400 pixels fit only 21, so a vertical bar is needed.
        boolean bH = (m_flags & 0x20000) != 0;
        boolean bV = (m_flags & 0x10000) != 0;
        if (m_iRowW > rc.width - (bV ? 15 : 0) != bH)
            bH = !bH;
        m_rowsToFit = (rc.height - (bH ? 15 : 0)) / m_height;
        if (m_iVisCount > m_rowsToFit != bV)
        {
            // A vertical bar that is about to disappear leaves nothing to scroll, so the view
            // returns to the first top-level node.
            if (bV)
                m_n1stVis = getRootNode();
            bV = !bV;
            if (m_iRowW > rc.width - (bV ? 15 : 0) != bH)
                bH = !bH;
            m_rowsToFit = (rc.height - (bH ? 15 : 0)) / m_height;
            if (m_iVisCount > m_rowsToFit != bV)
            {
                if (bV)
                    m_n1stVis = getRootNode();
                bV = !bV;
            }
        }

        // Everything fits, so the view starts at the top.
        if (m_rowsToFit >= m_iVisCount)
        {
            m_iVScroll = 0;
            m_n1stVis = getRootNode();
        }
        else
            if (iFirst < m_iVisCount)
        {
            // Fewer rows remain below m_n1stVis than fit, so it is moved back until the view ends
            // at the last node. Continuing the example with 6 rows fitting, iFirst 4 moves the
            // first row back two, from index 6 to 4.
            while (iFirst++ < m_rowsToFit)
            {
                PVNode n2 = m_n1stVis.getPrevVisible();
                if (n2 != null)
                    m_n1stVis = n2;
            }
            m_iVScroll = m_n1stVis.m_i;
        }

        // Needs the final m_rowsToFit and m_n1stVis.
        last();


        if (bV)
        {
            // The vertical bar counts rows: its maximum is the visible node count and the thumb
            // covers m_rowsToFit.
            m_scrollV.setMaximum(m_iVisCount);
            m_scrollV.setVisibleAmount(m_rowsToFit);
            m_scrollV.setBlockIncrement(m_rowsToFit);
            m_scrollV.setValue(m_iVScroll);
            rc.width -= 15;
        }
        else
            m_iVScroll = 0;

        if (bH)
        {
            // The horizontal bar counts pixels against the widest row.
            m_scrollH.setMaximum(m_iRowW);
            m_scrollH.setVisibleAmount(rc.width);
            m_scrollH.setBlockIncrement(rc.width);
            m_scrollH.setValue(m_iHScroll);
            rc.height -= 15;
            ((Component)m_scrollH).setBounds(rc.x, rc.y + rc.height, rc.width, 15);
        }
        else
            m_iHScroll = 0;

        // Bar bits are rebuilt from what is actually shown; with getHideScrollbars both stay
        // clear, so paint reserves no room for the bars.
        m_flags &= ~0x30000;

        if (getHideScrollbars())
            bV = bH = false;

        ((Component)m_scrollV).setVisible(bV);
        ((Component)m_scrollH).setVisible(bH);
        if (bV)
        {
            ((Component)m_scrollV).setBounds(rc.x + rc.width, rc.y, 15, rc.height);
            m_flags |= 0x10000;
        }

        if (bH)
            m_flags |= 0x20000;

        // Repaints with the component's own Graphics, then clears both the reentry guard and the
        // pending-layout bit.
        paint((Graphics)null);
        m_flags &= ~0x0c000000;
    }
    /**
     * Hook for other Adjustable implementations; the result is cast to Component in addNotify and
     * doLayout.
     */
    protected Adjustable createScroll(int orientation)
    {

        return new Scrollbar(orientation);
    }


    /**
     * Children use absolute positions; the editor and bars are added before the peer is created.
     * Setting 0x1000000 afterwards enables layout and painting.
     */
    public void addNotify()
    {
        setLayout(null);
        add(m_edit);
        add((Component)m_scrollV);
        add((Component)m_scrollH);
        super.addNotify();

        m_flags |= 0x1000000;
    }

    /**
     * Clears the added, focus and redraw-off bits, so redraw is on again when the tree is later
     * re-added.
     */
    public void removeNotify()
    {
        removeAll();
        m_flags &= ~0x01c00000;
        super.removeNotify();
    }

    public boolean isChecked(PVNode n)
    {
        // Only state -2 counts as checked; -3 is unchecked, and any other image number is not a
        // checkbox at all.
        if (n.m_image0 != -2)
            return false;
        return true;
    }

    public void setChecked(PVNode n, boolean bCheck)
    {
        // Turns the node into a checkbox whatever image it had, then repaints just that row.
        n.m_image0 = bCheck ? -2 : -3;
        paint0(n);
    }

    public boolean isSelected(PVNode n)
    {
        if (m_selected.indexOf(n) < 0)
            return false;
        return true;
    }

    public void removeSelected()
    {
        removeNode(getSelectedNode());
    }

    public String getSelectedText()
    {
        if (getSelectedNode() == null)
            return null;
        return getSelectedNode().getText();
    }

    public PVNode getSelectedNode()
    {
        // The first selected node in multi selection mode, otherwise the focus node, which may be
        // null.
        if (getMultiSelection())
            return (m_selected.size() > 0) ? (PVNode)m_selected.elementAt(0) : null;
        else
            return m_focus;
    }

    /**
     * Unless nothing would change, fires cancellable event 50, then replaces the whole selection
     * with n (or empties it for null), makes n the focus, scrolls it into view and fires 51. An
     * open label edit is discarded, not applied.
     */
    public void setSelectedNode(PVNode n)
    {
        // Clearing 0x2000000 drops the anchor that range() builds on.
        m_flags &= ~0x2000000;

        if (n == m_focus && m_selected.size() == 1 && m_selected.elementAt(0) == n)
            return;

        PVTreeActionEvent evt = new PVTreeActionEvent(this, 50, 0, n);
        fireEvent(evt);
        if (!evt.getCancel())
        {
            endLabelEdit(false);
            m_selected.setSize(0);
            m_focus = n;

            if (n != null)
            {
                m_selected.addElement(n);
            }
            ensureVisible(n);
            fireEvent(new PVTreeActionEvent(this, 51, 0, n));
        }
    }

    /**
     * Fires cancellable event 61 with modifier 1 before adding and 62 after; returns false when n
     * is null, already selected or the listener cancels. It neither repaints nor moves the focus.
     */
    public boolean addToSelection(PVNode n)
    {
        if (n != null && !isSelected(n))
        {
            PVTreeActionEvent evt = new PVTreeActionEvent(this, 61, 1, n);
            fireEvent(evt);
            if (evt.getCancel())
                return false;
            m_selected.addElement(n);
            fireEvent(new PVTreeActionEvent(this, 62, 1, n));
            return true;
        }
        return false;
    }

    /**
     * Same protocol as addToSelection with modifier 0, for removal.
     */
    public boolean removeFromSelection(PVNode n)
    {
        if (n != null && isSelected(n))
        {
            PVTreeActionEvent evt = new PVTreeActionEvent(this, 61, 0, n);
            fireEvent(evt);
            if (evt.getCancel())
                return false;
            m_selected.removeElement(n);
            fireEvent(new PVTreeActionEvent(this, 62, 0, n));
            return true;
        }
        return false;
    }

    public boolean hasFocus()
    {
        // Counts as focused when the tree itself (0x800000) or its label editor (0x40000) is
        // active, so selection keeps its focused colours during editing.
        if ((m_flags & 0x840000) == 0)
            return false;
        return true;
    }

    public void setIndentation(int indent)
    {
        m_iIndent = indent;
        doLayout();
    }

    public int getIndentation()
    {
        return m_iIndent;
    }

    public int getCount()
    {
        // Both counts delegate to the hidden root, so it is never included in its own rows.
        return m_root.getCount(false);
    }

    public int getVisibleCount()
    {
        return m_root.getCount(true);
    }

    public PVNode getRootNode()
    {
        return m_root.childAt(0);
    }

    public void setFirstVisible(PVNode n)
    {
        // Only nodes numbered by the last layout and currently visible can be put at the top; the
        // bar value is that node's row index.
        if (n != null && n.m_i >= 0 && n.isVisible())
        {
            m_n1stVis = n;
            last();
            m_scrollV.setValue(m_iVScroll = n.m_i);
            paint0(null);
        }
    }

    public void sortNodes(PVNode n, boolean bOrder, boolean bCase)
    {
        sortNodes(n, true, 0, bOrder, bCase);
    }

    public void sortNodes(PVNode n, boolean bAll, int iKey, boolean bOrder, boolean bCase)
    {
        // A null node sorts the top-level nodes under the hidden root; the relayout then renumbers
        // the rows.
        if (n == null)
            n = m_root;
        n.sort(bAll, iKey, bOrder, bCase);
        doLayout();
    }

    // finds the last node that fits into the visible rows
    void last()
    {
        // Walks m_rowsToFit minus one steps: 5 rows starting at index 3 end at index 7, or at the
        // final visible node if the list ends sooner.
        int n = m_rowsToFit;
        PVNode n1 = m_nLastVis = m_n1stVis;
        while (n1 != null && --n > 0)
            if ((n1 = n1.getNextVisible()) != null)
                m_nLastVis = n1;
    }

    public PVNode searchNodes(PVNode pList, String sArg, Object cmp, String text)
    {
        if (pList == null)
            pList = m_root;
        // A null list searches the whole tree; case sensitivity comes from the tree option.
        return pList.search(sArg, cmp, text, getCaseSensitive(), true, 0, 0);
    }

    public boolean isNodeVisible(PVNode pV)
    {
        if (pV != null)
        {
            PVNode n1 = m_n1stVis;
            // True only within the first m_rowsToFit rows from m_n1stVis, so a partly shown bottom
            // row does not count.
            for (int i = 0; i < m_rowsToFit && n1 != null; n1 = n1.getNextVisible(), i++)
                if (n1 == pV)
                    return true;
        }
        return false;
    }

    /**
     * Opens collapsed ancestors, scrolls vertically so pV is on screen and horizontally so its
     * image and label fit. Returns pV's row index, or -1 when nothing is laid out or pV has no
     * path to the hidden root.
     */
    public int ensureVisible(PVNode pV)
    {
        int iSel = -1;
        int n = m_rowsToFit;
        PVNode n1 = pV;
        if (n1 != null && m_n1stVis != null && (m_flags & 0x10000000) == 0)
        {
            if (!n1.isVisible())
            {
                // Walks up to the hidden root opening every ancestor; a null parent means the node
                // is detached from this tree.
                while ((n1 = n1.m_dad) != m_root)
                {
                    if (n1 == null)
                        return -1;
                    n1.m_bExp = true;
                }
                doLayout();
            }
            iSel = pV.m_i;
        }

        if (iSel >= 0)
        {
            n1 = pV;
            last();
            // Below the view, pV is stepped back m_rowsToFit minus one nodes so the target becomes
            // the bottom row. Above the view the target becomes the first row, and inside the view
            // nothing scrolls vertically.
            if (iSel > m_nLastVis.m_i)
            {
                while (--n > 0)
                    if ((pV = pV.getPrevVisible()) == null)
                        return -1;
            }
            else if (iSel >= m_n1stVis.m_i)
                pV = null;
            if (pV != null)
            {
                m_n1stVis = pV;
                last();
                m_scrollV.setValue(m_iVScroll = m_n1stVis.m_i);
            }

            // Left edge of the node's image in row coordinates: with buttons, indent 17, level 2
            // and an 8 pixel button, x is 10 + 34 + 8 = 52.
            int x = (getButtons() ? 10 : 7) + n1.m_level * m_iIndent + m_iPlusW;
            int iHS = m_iHScroll;
            int n2 = width(n1, false) + imageW(n1);

            // A row ending past the view is scrolled until its right edge aligns: x 52, width 100,
            // view 120 and offset 0 give an offset of 32. Offsets under 10 and top-level nodes
            // snap back to 0, and a hidden left edge takes priority over the right.
            if (x + n2 > m_r.width + iHS)
                iHS += ((x + n2) - m_r.width) - iHS;
            if (iHS < 10 || n1.m_level == 0)
                iHS = 0;
            if (x < iHS)
                iHS += x - iHS;
            m_scrollH.setValue(m_iHScroll = iHS);
        }
        // Repaints every row even when nothing scrolled, since callers such as setSelectedNode
        // changed the selection.
        paint(null, null);
        return iSel;
    }

    /**
     * Maps a point to the node on that row and stores the column class in m_iHit. Example: level
     * 1, indent 17, no scroll, 8 pixel buttons and a 17 pixel image: x below 17 is margin, up to
     * 29 is the button, below 32 is margin, up to 49 is the image, then text up to the label width
     * plus 2 and text-right beyond.
     */
    public PVNode hitTest(int mX, int mY)
    {
        m_iHit = HITTEST_NONE;
        mX -= m_r.x;
        mY -= m_r.y;
        // The extra pixel matches rows being drawn at y + 1.
        mY--;
        PVNode n1 = nodeAtRow(mY / m_height, false);
        if (n1 != null)
        {
            int x = m_iIndent * n1.m_level;
            x -= m_iHScroll;
            if (mX < x)
                m_iHit = HITTEST_MARGIN;
            else
            {
                if (getButtons() && mX <= (x += m_iPlusW) + 4)
                {
                    // Vertical position inside the button box; a pixel above and three below still
                    // count, and nodes without children get margin instead.
                    x = mY % m_height - (m_height - m_iPlusH) / 2;
                    m_iHit = x < -1 || x > m_iPlusH + 3 || !n1.hasChildren() ? HITTEST_MARGIN : HITTEST_BUTTON;
                }
                else if (mX < (x += 7))
                    m_iHit = HITTEST_MARGIN;
                else
                {
                    int iI = imageW(n1);
                    if (iI != 0 && mX <= (x += iI))
                        m_iHit = HITTEST_IMAGE;
                    else
                    {
                        m_iHit = mX > x + width(n1, false) + 2 ? HITTEST_TEXT_RIGHT : HITTEST_TEXT;
                    }
                }
            }
        }

        return n1;
    }

    public int rowOfNode(PVNode n)
    {
        PVNode n1 = m_n1stVis;
        // Counts up to m_rowsToFit + 1 rows, covering the partly visible bottom row that paint
        // draws; -1 otherwise.
        for (int i = 0; n1 != null && i <= m_rowsToFit; i++, n1 = n1.getNextVisible())
            if (n1 == n)
                return i;
        return -1;
    }

    /**
     * Walks count rows down from the first visible node. Past the end it returns null, or the last
     * node when end is true.
     */
    public PVNode nodeAtRow(int count, boolean end)
    {
        // For count 0 the loop never runs and the first visible node is returned.
        PVNode lastN = null;
        int i = -1;
        PVNode n1 = m_n1stVis;
        while (n1 != null && ++i < count)
        {
            lastN = n1;
            n1 = n1.getNextVisible();
        }
        return (n1 == null && end) ? lastN : n1;
    }

    public int getHitTestFlags()
    {
        return m_iHit;
    }

    public boolean getDoubleBuffered()
    {
        // Bit 0x2000 set means off, so the default cleared bit keeps double buffering on; the
        // setter sets it and clears it again when enabling.
        if ((m_options & 0x2000) != 0)
            return false;
        return true;
    }

    public void setDoubleBuffered(boolean bTrue)
    {
        m_options |= 0x2000;
        if (bTrue)
            m_options &= ~0x2000;
    }

    public boolean getRightMouseEditing()
    {
        if ((m_state & 0x40000) == 0)
            return false;
        return true;
    }

    public void setRightMouseEditing(boolean enable)
    {
        m_state &= ~0x40000;
        if (enable)
            m_state |= 0x40000;
    }

    public int getDragAndDrop()
    {
        // Drag mode in bits 16 and 17 of m_state: 0 is off, 1 always copies on drop, 2 always
        // moves, and 3 copies only while Ctrl is held, as worked out in processMouseEvent.
        return (m_state >> 16) & 0x3;
    }

    public void setDragAndDrop(int iStatus)
    {
        m_state = (m_state & ~0x30000) | ((iStatus & 0x3) << 16);
    }

    public int getWidthOfRoot()
    {
        // Width of a strip at the left edge of the row area where dragging targets the hidden
        // root, from 0 to 15 pixels.
        return (m_state >> 12) & 0xf;
    }

    public void setWidthOfRoot(int wide)
    {
        m_state = (m_state & (~0xf000)) | ((wide & 0xf) << 12);
    }

    public void setBorderStyle(int border)
    {
        m_iBodr = border;
        doLayout();
    }

    public int getBorderStyle()
    {
        return m_iBodr;
    }


    public void setShadow(int iStyle)
    {
        // The style is held to 0 to 4: 6 passes the 3-bit mask and becomes 6 % 5 = 1.
        m_options = m_options & (~0x0e000000) | (((iStyle & 0x7) % 5) << 25);
        doLayout();
    }

    public int getShadow()
    {
        return (m_options >> 25) & 0x7;
    }


    public void setShadowWidth(int iPixel)
    {
        // Four bits give 0 to 15 pixels; 18 masks down to 2.
        m_options = m_options & (~0xf0000000) | (((iPixel & 0xf)) << 28);
        doLayout();
    }

    public int getShadowWidth()
    {
        return (m_options >> 28) & 0xf;
    }

    public void setHeightOfNodes(int height)
    {
        // Six bits give 0 to 63; values below 10 leave the row height to doLayout.
        m_options = m_options & (~0x007e0000) | ((height & 0x3f) << 17);
        doLayout();
    }

    public int getHeightOfNodes()
    {
        return (m_options >> 17) & 0x3f;
    }

    public void setMaxWidthOfLabels(int width)
    {
        m_iMaxW = width;
        doLayout();
    }

    public int getMaxWidthOfLabels()
    {
        return m_iMaxW;
    }

    public boolean getMouseMotion()
    {
        if ((m_options & 0x8000) == 0)
            return false;
        return true;
    }

    public void setMouseMotion(boolean enable)
    {
        m_options &= ~0x8000;
        if (enable)
            m_options |= 0x8000;
        // Dropping m_mouse ends any current hover highlight.
        m_mouse = null;
    }

    public boolean getHideSelection()
    {
        if ((m_flags & 0x10) == 0)
            return false;
        return true;
    }

    public void setHideSelection(boolean b)
    {
        m_flags &= ~0x10;
        if (b)
            m_flags |= 0x10;
        paint0(null);
    }
    public boolean getHideScrollbars()
    {
        if ((m_flags & 0x4000) == 0)
            return false;
        return true;
    }

    public void setHideScrollbars(boolean b)
    {
        m_flags &= ~0x4000;
        if (b)
            m_flags |= 0x4000;
        doLayout();
    }

    public boolean getMultiSelection()
    {
        if ((m_options & 0x1000000) == 0)
            return false;
        return true;
    }

    public void setMultiSelection(boolean b)
    {
        m_options &= ~0x1000000;
        if (b)
            m_options |= 0x1000000;
    }

    public boolean getDarkSelectedImages()
    {
        if ((m_options & 0x80) != 0)
            return false;
        return true;
    }

    public void setDarkSelectedImages(boolean b)
    {
        m_options |= 0x80;
        if (b)
            m_options &= ~0x80;
    }

    public boolean getExpandedImageForFocusNode()
    {
        if ((m_options & 0x40) == 0)
            return false;
        return true;
    }

    public void setExpandedImageForFocusNode(boolean b)
    {
        m_options &= ~0x40;
        if (b)
            m_options |= 0x40;
    }
    public void setLineColor(Color c)
    {
        m_cLn = c;
        paint0(null);
    }

    public Color getLineColor()
    {
        if (m_cLn == null)
            return getForeground();
        return m_cLn;
    }

    public void setSelectedTextColor(Color c)
    {
        m_cSF = c;
        paint0(null);
    }

    public Color getSelectedTextColor()
    {
        if (m_cSF == null)
            return getForeground();
        return m_cSF;
    }

    public void setSelectedBackColor(Color c)
    {
        m_cSB = c;
        paint0(null);
    }

    public Color getSelectedBackColor()
    {
        if (m_cSB == null)
            return getBackground();
        return m_cSB;
    }

    public Color getSelectedBackNoFocusColor()
    {
        if (m_cS2B == null)
            return getSelectedBackColor();
        return m_cS2B;
    }

    public void setSelectedBackNoFocusColor(Color c)
    {
        m_cS2B = c;
        paint0(null);
    }

    public void setBorderColor(Color c)
    {
        // Compares with the effective colour, so passing the current default does nothing; null
        // never equals it and so restores the derived default.
        if (!getBorderColor().equals(c))
        {
            m_cBo = c;
            paint(null);
        }
    }

    public Color getBorderColor()
    {
        if (m_cBo == null)
            return getBackground().darker();
        return m_cBo;
    }

    public void setShadowColor(Color c)
    {
        m_cSh = c;
        paint(null);
    }

    public Color getShadowColor()
    {
        if (m_cSh == null)
            return Color.gray;
        return m_cSh;
    }

    public void setMouseForeground(Color c)
    {
        m_cM = c;
    }

    public Color getMouseForeground()
    {
        if (m_cM == null)
            return getForeground();
        return m_cM;
    }

    public void setMouseSelectedForeground(Color c)
    {
        m_cMS = c;
    }

    public Color getMouseSelectedForeground()
    {
        if (m_cMS == null)
            return getSelectedTextColor();
        return m_cMS;
    }
    public void setMouseImageColor(Color c)
    {
        m_cMI = c;
    }

    public Color getMouseImageColor()
    {
        if (m_cMI == null)
            return getImageColor();
        return m_cMI;
    }

    public boolean getLinesAtRoot()
    {
        // Inverted bit: set means off. The setters for root lines, lines, buttons, images, node
        // editing, redraw, the Space key and auto edit all set the bit first and clear it when
        // enabling.
        if ((m_flags & 0x8) != 0)
            return false;
        return true;
    }



    public void setLinesAtRoot(boolean border)
    {
        m_flags |= 0x8;
        if (border)
            m_flags &= ~0x8;
        paint0(null);
    }

    public void setLines(boolean border)
    {
        m_flags |= 0x4;
        if (border)
            m_flags &= ~0x4;
        paint0(null);
    }

    public boolean getLines()
    {
        if ((m_flags & 0x4) != 0)
            return false;
        return true;
    }

    public void setButtons(boolean border)
    {
        m_flags |= 0x1;
        if (border)
            m_flags &= ~0x1;
        // Buttons change the button width inside every row width, so a full layout is needed
        // rather than a repaint.
        doLayout();
    }

    public boolean getButtons()
    {
        if ((m_flags & 0x1) != 0)
            return false;
        return true;
    }

    public void setImages(boolean border)
    {
        m_flags |= 0x2;
        if (border)
            m_flags &= ~0x2;
        doLayout();
    }

    public boolean getImages()
    {
        if ((m_flags & 0x2) != 0)
            return false;
        return true;
    }

    public boolean getSorted()
    {
        if ((m_flags & 0x20) == 0)
            return false;
        return true;
    }

    public void setSorted(boolean b)
    {
        m_flags &= ~0x20;
        if (b)
            m_flags |= 0x20;
    }

    public boolean getCaseSensitive()
    {
        if ((m_flags & 0x40) == 0)
            return false;
        return true;
    }

    public void setCaseSensitive(boolean b)
    {
        m_flags &= ~0x40;
        if (b)
            m_flags |= 0x40;
    }

    public void setNodeEditing(boolean b)
    {
        m_flags |= 0x80;
        if (b)
            m_flags &= ~0x80;
    }

    public boolean getNodeEditing()
    {
        if ((m_flags & 0x80) != 0)
            return false;
        return true;
    }

    public boolean getRedraw()
    {
        if ((m_flags & 0x400000) != 0)
            return false;
        return true;
    }

    public void setRedraw(boolean b)
    {
        // Only flips the bit; while it is set, doLayout and both paint paths return early, and
        // nothing is repainted here when it is cleared.
        m_flags |= 0x400000;
        if (b)
            m_flags &= ~0x400000;
    }

    public void setNewNodeLabel(String label)
    {
        m_sNew = label;
    }

    public String getNewNodeLabel()
    {
        return m_sNew;
    }

    public void setEnableDeleteKey(boolean b)
    {
        m_flags &= ~0x100;
        if (b)
            m_flags |= 0x100;
    }

    public boolean getEnableDeleteKey()
    {
        if ((m_flags & 0x100) == 0)
            return false;
        return true;
    }

    public void setEnableInsertKey(boolean b)
    {
        m_flags &= ~0x200;
        if (b)
            m_flags |= 0x200;
    }

    public boolean getEnableInsertKey()
    {
        if ((m_flags & 0x200) == 0)
            return false;
        return true;
    }

    public void setEnableEnterKey(boolean b)
    {
        // Also inverted, written the other way round: cleared first, then set when disabling.
        m_flags &= ~0x400;
        if (!b)
            m_flags |= 0x400;
    }

    public boolean getEnableEnterKey()
    {
        if ((m_flags & 0x400) != 0)
            return false;
        return true;
    }

    public void setEnableSpaceKey(boolean b)
    {
        m_flags |= 0x800;
        if (b)
            m_flags &= ~0x800;
    }

    public boolean getEnableSpaceKey()
    {
        if ((m_flags & 0x800) != 0)
            return false;
        return true;
    }


    public void setEnableAutoEdit(boolean b)
    {
        m_flags |= 0x1000;
        if (b)
            m_flags &= ~0x1000;
    }

    public boolean getEnableAutoEdit()
    {
        if ((m_flags & 0x1000) != 0)
            return false;
        return true;
    }
    public void setEnableUnselect(boolean b)
    {
        // Forbidding unselect selects the first top-level node when nothing has focus yet; the
        // cleared bit is what ctrl-click on the focus node checks.
        m_flags &= ~0x2000;
        if (!b)
        {
            m_flags |= 0x2000;
            if (m_focus == null)
                setSelectedNode(getRootNode());
        }
    }

    public boolean getEnableUnselect()
    {
        if ((m_flags & 0x2000) != 0)
            return false;
        return true;
    }

    public void setEnableRightMouse(boolean b)
    {
        m_flags &= ~0x8000;
        if (b)
            m_flags |= 0x8000;
    }

    public boolean getEnableRightMouse()
    {
        if ((m_flags & 0x8000) == 0)
            return false;
        return true;
    }




    protected int width(PVNode n, boolean treeWidth)
    {
        // Uses the node's cached width when positive, else the font width plus 4 capped at
        // m_iMaxW, then adds 2. Text 50 pixels wide gives 56; with treeWidth, level 2, indent 17,
        // button 8 and image 17 it becomes 56 + 5 + 8 + 17 + 34 = 120.
        int i = n.m_width;
        if (i < 1)
        {
            i = getFontMetrics(font(n)).stringWidth(n.getText()) + 4;
            if (i > m_iMaxW && m_iMaxW > 0)
                i = m_iMaxW;
        }

        i += 2;
        if (treeWidth)
            i += 5 + m_iPlusW + imageW(n) + n.m_level * m_iIndent;
        return i;
    }

    public boolean isFocusTraversable()
    {
        return true;
    }



    /**
     * Fires cancellable event 52, even for a null node, then applies any open edit and selects the
     * node. The editor opens only if that selection went through and the node is on a screen row.
     */
    public void startLabelEdit(PVNode n)
    {
        PVTreeActionEvent exh = new PVTreeActionEvent(this, 52, 0, n);
        fireEvent(exh);
        if (n == null || m_n1stVis == null || exh.getCancel())
            return;
        endLabelEdit(true);

        if (n != m_focus)
            setSelectedNode(n);
        int iRow = rowOfNode(n);
        if (iRow < 0 || n != m_focus)
            return;
        // Bit 0x40000 marks editing; hasFocus, endLabelEdit and mouse release all check it.
        m_flags |= 0x40000;
        m_edit.setBackground(Color.white);
        m_edit.setForeground(Color.black);
        m_edit.setText(n.getText());
        // TextComponent.select clamps the end to the text length, so this selects the whole label.
        m_edit.select(0, 1000);

        // Places the editor where the label is drawn: indent 17, level 1, button 8, image 17,
        // buttons on and no scroll give 7 + 42 + 3 = 52.
        int i = 7 - m_iHScroll + ((m_iIndent * n.m_level) + (m_iPlusW + imageW(n)));
        if (getButtons())
            i += 3;
        if (i < 0)
            i = 0;
        // Width is the label width plus 10, at least 40, shrunk to fit the view; if that leaves
        // under 40, a 40 pixel editor is pinned to the right edge.
        int j = width(n, false) + 10;
        if (j < 40)
            j = 40;
        if (i + j > m_r.width)
            j = m_r.width - i;
        if (j < 40)
        {
            i = m_r.width - 40;
            j = 40;
        }
        m_edit.setBounds(m_r.x + i, m_r.y + iRow * m_height + 1, j, m_height + 1);
        m_edit.setVisible(true);
        m_edit.requestFocus();
    }

    public void endLabelEdit(boolean apply)
    {
        // Fires event 53 with modifier 1 when applying; on apply without cancel the text is
        // copied, siblings are resorted when sorting is on, and layout reruns. The editor is
        // hidden either way.
        if ((m_flags & 0x40000) != 0)
        {
            PVTreeActionEvent exh = new PVTreeActionEvent(this, 53, apply ? 1 : 0, m_focus);
            fireEvent(exh);
            if (apply && !exh.getCancel())
            {
                m_focus.m_text = m_edit.getText();
                if (getSorted())
                    sortNodes(m_focus.m_dad, false, getCaseSensitive());
                doLayout();
            }
            m_edit.setVisible(false);
            m_flags &= ~0x40000;
            paint0(null);
        }
    }





    public void setBranchFont(Font fBranch)
    {
        // Compared by reference with the effective branch font, so an equal but distinct Font
        // still relayouts.
        if (fBranch != getBranchFont())
        {
            m_fBrr = fBranch;
            doLayout();
        }
    }

    public Font getBranchFont()
    {
        if (m_fBrr == null)
            return getFont();
        return m_fBrr;
    }

    public void setFont(Font fLabels)
    {
        super.setFont(fLabels);
        doLayout();
    }



    public Image getImage(String url)
    {
        return PVImage.file11(this, url);
    }

    public Image getImage()
    {
        return m_back;
    }

    public void setImage(Image img, boolean stretch)
    {
        // Bit 0x10000 makes drawBack stretch the image over the row area; nothing repaints here.
        m_options &= ~0x10000;
        if (stretch)
            m_options |= 0x10000;
        m_back = img;
    }



    public void setPlusImage(Image img)
    {
        m_plus = img;
    }
    public void setMinusImage(Image img)
    {
        m_minus = img;
    }
    public Image getLeafImage()
    {
        return m_leaf;
    }
    public void setLeafImage(Image img)
    {
        m_leaf = img;
    }




    public int getCountOfImages()
    {
        return m_images.size();
    }

    public Image getImageAt(int i)
    {
        if (i < 0 || i >= getCountOfImages())
            return null;
        return (Image)m_images.elementAt(i);
    }

    public int addImage(Image img)
    {
        return insertImageAt(img, -1);
    }

    public int insertImageAt(Image img, int iPos)
    {
        // A negative position appends. The list is padded with null up to iPos, so an empty list
        // and iPos 3 give four slots with the image at index 3; a null image still grows the list.
        // Returns the new count.
        if (iPos < 0)
            iPos = getCountOfImages();
        while (iPos >= getCountOfImages())
            m_images.addElement(null);
        if (img != null)
        {
            m_images.setElementAt(img, iPos);
        }
        return getCountOfImages();
    }

    public int removeImageAt(int iPos)
    {
        if (iPos >= 0 && iPos < getCountOfImages())
            m_images.removeElementAt(iPos);
        return getCountOfImages();
    }

    public boolean getDefaultImages()
    {
        return true;
    }

    public void setDefaultImages(boolean off)
    {}

    public void setLeafStyle(int iLeaf)
    {
        // Leaf style 0 to 15 lives in bits 8 to 11; id and drawNodeImage use it for leaves without
        // an image number.
        m_options = m_options & ~0xf00 | ((iLeaf & 0x0f) << 8);
        paint0(null);
    }

    public int getLeafStyle()
    {
        return (m_options >> 8) & 0x0f;
    }

    public void setImageWidth(int width)
    {
        m_options = m_options & ~0x3f | (width & 0x3f);
        paint0(null);
    }

    public int getImageWidth()
    {
        return m_options & 0x3f;
    }

    public void setImageHeight(int height)
    {
        m_state = (m_state & (~0x3f)) | (height & 0x3f);
        paint0(null);
    }

    public int getImageHeight()
    {
        // Capped at two pixels under the row height: the default 13 with a 12 pixel row gives 10.
        return Math.min(m_state & 0x3f, m_height - 2);
    }

    public void setImageColor(Color c)
    {
        m_cIm = c;
        paint0(null);
    }

    public Color getImageColor()
    {
        if (m_cIm == null)
            return new Color(0xccdd66);
        return m_cIm;
    }



    /**
     * Positions 0 to 0x3fffffff add into n's parent, making a sibling, or into the hidden root
     * when n is null or top-level. Any other position adds a child of n, or a top-level node when
     * n is null. Sorting and case options pass through to PVNode.add.
     */
    public PVNode addNode(PVNode n, int iPos , String label, int img0, int img1)
    {
        endLabelEdit(false);
        // Resets the tree first unless reset or a paint has already set 0x20000000 since init0.
        if ((m_flags & 0x20000000) == 0)
            reset();

        PVNode pP = m_root;
        if (iPos >= 0 && iPos <= 0x3fffffff)
        {
            if (n != null && n.m_dad != null)

                pP = n.m_dad;
        } else if (n != null)
            pP = n;

        PVNode n1 =  pP.add(null, iPos, label, img0, img1, getSorted(), getCaseSensitive());
        // Nodes added inside collapsed branches change no visible rows, so layout is skipped.
        if (n1.isVisible())
            doLayout();

        return n1;
    }

    public PVNode addChildNode(PVNode n, String label, int img0, int img1)
    {
        return addNode(n, -1, label, img0, img1);
    }

    public PVNode addChildNode(PVNode n, String label)
    {
        return addNode(n, -1, label, -1, -1);
    }

    public PVNode addSiblingNode(PVNode n, String label, int img0, int img1)
    {
        // 0x3fffffff is the largest position that still means sibling mode in addNode.
        return addNode(n, 0x3fffffff, label, img0, img1);
    }

    public PVNode addRootNode(String label, int img0, int img1)
    {
        return addNode(null, -1, label, img0, img1);
    }

    /**
     * The hidden root has no parent and cannot be removed. If the removed subtree holds the focus,
     * the focus moves to the previous sibling, else the next one, else the parent, or to nothing
     * when that parent is the hidden root.
     */
    public void removeNode(PVNode n)
    {
        if (n != null && n.m_dad != null)
        {
            endLabelEdit(false);
            // Keeps the view anchored; with no next sibling m_n1stVis becomes null and doLayout
            // restarts it at the top.
            if (n == m_n1stVis)
                m_n1stVis = n.getNextSibling();
            if (n.isDescendant(m_focus))
                m_focus = n;
            PVNode pV = m_focus;
            if (n == pV && (pV = n.getPrevSibling()) == null)
            {
                if ((pV = n.getNextSibling()) == null)
                    pV = n.m_dad;
                if (pV == m_root)
                    pV = null;
            }
            n.remove();
            if (m_focus != null)
            {
                if (m_focus.m_dad == null)
                    m_focus = null;

                // When the focus lay outside the removed subtree, pV equals it and the selection
                // stays as it was.
                setSelectedNode(pV);
            }
            doLayout();
        }
    }

    /**
     * Discards all nodes by starting a fresh hidden root, expanded so its future children are
     * visible.
     */
    public void reset()
    {
        endLabelEdit(false);
        m_flags |= 0x20000000;
        m_root = new PVNode();
        m_root.m_bExp = true;
        m_n1stVis = null;
        m_focus = null;
        doLayout();
    }

    /**
     * Fires cancellable event 54 for expand or 56 for collapse, then 55 or 57 afterwards. On
     * collapse, selected descendants leave the selection; if any did, or the node had focus, the
     * node itself becomes selected and focused so the selection does not stay hidden in a closed
     * branch.
     */
    public void setExpanded(PVNode n, boolean b)
    {
        if (n != null)
        {
            int exID = b ? 54 : 56;
            PVTreeActionEvent exh;
            fireEvent(exh = new PVTreeActionEvent(this, exID, 0, n));
            if (exh.getCancel())
                return;

            n.m_bExp = b;
            boolean bSel = b;
            if (bSel == false)
            {
                int iLast = m_selected.size();
                while (iLast-- > 0)
                    if (n.isDescendant((PVNode)m_selected.elementAt(iLast)))
                    {
                        bSel = true;
                        m_selected.removeElementAt(iLast);
                    }

                if (m_focus == n)
                    bSel = true;
                if (bSel)
                {
                    // An empty selection gets a full select with its events; otherwise the node
                    // joins the remaining selected nodes.
                    if (m_selected.size() == 0)
                        setSelectedNode(n);
                    else
                        addToSelection(n);
                    m_focus = n;
                }
            }


            exID = b ? 55 : 57;
            fireEvent(new PVTreeActionEvent(this, exID, 0, n));
            doLayout();
        }

    }

    /**
     * Expands or collapses recursively from the hidden root, then renumbers rows through doLayout.
     */
    public void expandAll()
    {
        m_root.expand(true);
        doLayout();
    }

    public void collapseAll()
    {
        m_root.collapse(true);
        doLayout();
    }



    public void setPreferredSize(Dimension c)
    {
        m_prefer = c;
    }

    public Dimension getPreferredSize()
    {
        // Falls back to the current size, then to 200 by 250 for any dimension under 2 pixels, as
        // before the first layout.
        Dimension d = new Dimension(m_prefer == null ? getSize() : m_prefer);
        if (d.width < 2)
            d.width = 200;
        if (d.height < 2)
            d.height = 250;
        return d;
    }

    public void setMinimumSize(Dimension c)
    {
        m_minS = c;
    }

    public Dimension getMinimumSize()
    {
        return m_minS == null ? super.getMinimumSize() : m_minS;
    }


    public void setMaximumSize(Dimension c)
    {
        m_maxS = c;
    }

    public Dimension getMaximumSize()
    {
        return m_maxS == null ? super.getMaximumSize() : m_maxS;
    }


    public synchronized void addActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.add(m_aLs, l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        m_aLs = AWTEventMulticaster.remove(m_aLs, l);
    }

    public void fireEvent(PVTreeActionEvent evt)
    {
        // Listeners run synchronously, so a cancel flag set by any of them is visible to the
        // caller as soon as fireEvent returns.
        if (m_aLs != null)
            m_aLs.actionPerformed(evt);
    }





    void doScroll(AdjustmentEvent evt)
    {
        // Applies any open edit first. Horizontal events only read the bar value; unit and track
        // events update the view themselves and return, while block events change m_iVScroll and
        // m_n1stVis and fall through to resync the bar and last row.
        endLabelEdit(true);
        if (m_n1stVis == null)
            return;
        if (evt.getSource() == m_scrollH)
        {
            scrollHorizontal(0);
            return;
        }
        switch (evt.getAdjustmentType())
        {
            case AdjustmentEvent.UNIT_INCREMENT:
                scrollDown(false);
                return;
            case AdjustmentEvent.UNIT_DECREMENT:
                scrollUp(false);
                return;
            case AdjustmentEvent.BLOCK_DECREMENT:
                scrollPgUp();
                break;
            case AdjustmentEvent.BLOCK_INCREMENT:
                scrollPgDown();
                break;
            case AdjustmentEvent.TRACK:
                scrollVerAbs();
                return;
        }
        // At index 0 the first row is pinned to the first top-level node so it cannot drift from
        // the bar.
        if (m_iVScroll == 0)
            m_n1stVis = getRootNode();
        last();
        m_scrollV.setValue(m_iVScroll);
        paint0(null);
    }

    public void scrollHorizontal(int iPix)
    {
        // Acts only when rows are wider than the view. The offset is bar value plus iPix, clamped
        // to 0 through m_iRowW + 6 minus the width: rows 300 wide in a 200 pixel view allow 0 to
        // 106. The bar is set only for key steps, since bar events already carry the value.
        if (m_r.width < m_iRowW)
        {
            m_iHScroll = m_scrollH.getValue() + iPix;
            if (m_iHScroll + m_r.width > (m_iRowW + 6))
                m_iHScroll = (m_iRowW + 6) - m_r.width;
            if (m_iHScroll < 0)
                m_iHScroll = 0;
            if (iPix != 0)
                m_scrollH.setValue(m_iHScroll);
            paint0(null);
        }
    }

    public void scrollUp(boolean bLine)
    {
        // With bLine the focus moves one node up, or the range grows through range(); without it
        // the view scrolls one row and the focus stays.
        if (bLine)
        {
            PVNode n;
            if (m_focus == null)
                n = m_n1stVis;
            else if (range(n = m_focus.getPrevVisible()))
                return;
            // range returns true both after extending a shift selection and when there is no
            // previous node, so only plain moves reach here.
            if (n != null)
                setSelectedNode(n);
        }
        else if (m_n1stVis != null && m_n1stVis.getPrevVisible() != null)
        {
            m_n1stVis = m_n1stVis.getPrevVisible();
            if (m_iVScroll > 0)
                m_scrollV.setValue(--m_iVScroll);
            last();
            paint0(null);
        }
    }

    public void scrollDown(boolean bLine)
    {
        if (bLine)
        {
            PVNode n;
            if (m_focus == null)
                n = m_n1stVis;
            else if (range(n = m_focus.getNextVisible()))
                return;
            if (n != null)
                setSelectedNode(n);
        }

        else if (m_nLastVis != null && m_nLastVis.getNextVisible() != null)
        {
            m_nLastVis = m_nLastVis.getNextVisible();
            m_n1stVis = m_n1stVis.getNextVisible();
            // The bar value advances only while rows remain below the view.
            if (m_iVScroll + m_rowsToFit < m_iVisCount)
                m_scrollV.setValue(++m_iVScroll);
            paint0(null);
        }
    }

    boolean range(PVNode n)
    {
        // In shift-extension mode with multi selection, grows or shrinks the selection one node at
        // a time from the focus toward n. On the first step since the anchor was cleared, the
        // selection collapses to the focus alone. Returns true when handled, else whether n is
        // null, so callers stop at the ends.
        if (n == null == false && (m_flags & 0x200000) != 0 && m_focus != null && getMultiSelection())
        {
            PVNode n2;
            if ((m_flags & 0x2000000) == 0)
            {
                m_selected.setSize(0);
                m_selected.addElement(m_focus);
                m_flags |= 0x2000000;
            }

            // Row distance between the nodes: focus at index 5 and n at index 8 make three steps
            // down.
            int iDif = n.m_i - m_focus.m_i;
            n2 = m_focus;
            while (n2 != null)
            {
                if (iDif > 0)
                {
                    --iDif;
                    n2 = n2.getNextVisible();
                }
                if (iDif < 0)
                {
                    ++iDif;
                    n2 = n2.getPrevVisible();
                }
                // Stepping onto an already selected node means heading back toward the anchor, so
                // the node being left is deselected; otherwise the new node is added. The focus
                // follows each accepted step.
                if (isSelected(n2) && m_selected.size() > 1)
                {
                    if (removeFromSelection(m_focus))
                        m_focus = n2;
                }
                else if (addToSelection(n2))
                    m_focus = n2;
                if (iDif == 0)
                    break;
            }
            ensureVisible(n);
            return true;
        }
        return n == null;
    }

    void scrollPgUp()
    {
        // Pages up m_rowsToFit minus one rows: index 10 with 4 rows gives target 7 and three
        // moves; index 2 stops at 0 after two.
        int i = ++m_iVScroll - m_rowsToFit;
        if (i < 0)
            i = 0;
        PVNode n;
        while (--m_iVScroll > i && (n = m_n1stVis.getPrevVisible()) != null)
            m_n1stVis = n;
    }

    void scrollPgDown()
    {
        // Pages down m_rowsToFit minus one rows, clamped so the last page stays full: index 0 with
        // 4 rows and 20 nodes ends at index 3.
        int i = --m_iVScroll + m_rowsToFit;
        if (i + m_rowsToFit > m_iVisCount)
            i = m_iVisCount - m_rowsToFit;
        PVNode n;
        while (++m_iVScroll < i && (n = m_n1stVis.getNextVisible()) != null)
            m_n1stVis = n;
    }

    void scrollVerAbs()
    {
        // Moves the first row by the difference between bar and current index, clamped so the last
        // page stays full: bar 12 with 20 nodes and 10 rows is held at 10.
        int iFromNode = m_scrollV.getValue();
        if (iFromNode > m_iVisCount - m_rowsToFit)
            iFromNode = m_iVisCount - m_rowsToFit;
        int iDiff = iFromNode;
        PVNode n = m_n1stVis;
        iDiff -= m_iVScroll;

        if (iDiff != 0)
        {
            while (n != null && iDiff != 0)
            {
                if (iDiff > 0)
                {
                    --iDiff;
                    n = n.getNextVisible();
                }
                else
                {
                    ++iDiff;
                    n = n.getPrevVisible();
                }
            }

            if (n != null)
            {
                m_iVScroll = iFromNode;
                m_n1stVis = n;
                paint0(null);
            }
        }
    }




    public void paint0(PVNode n1)
    {
        paint(null, n1);
    }

    /**
     * With n1 null the background is cleared and every row drawn; otherwise only n1's row is
     * redrawn over the existing pixels. Runs only when added, after a completed full paint, with
     * redraw on and no paint in progress.
     */
    void paint(Graphics g, PVNode n1)
    {
        boolean bSub = !(g != null);
        if ((m_flags & 0x41500000) != 0x41000000)
            return;
        if (bSub && (g = getGraphics()) == null)
            return;

        m_flags |= 0x100000;
        PVNode n = m_n1stVis;
        // With a buffer, rows are drawn from origin (0,0) and copied to m_r's corner at the end;
        // without one, coordinates are offset by m_r.
        Graphics gBuf = (m_im == null ? g : m_im.getGraphics());

        if (n1 == null)
            drawBack(gBuf);
        gBuf.setColor(Color.black);

        String s = "";
        int i = -1;
        int j = m_options & 0x5000;
        long l = j == 0x4000 ? 34555749885939838L : 16123002742581525L;
        if (j != 0)
            while (i < 10)
                s += (char)('A' + (((l >> 5 * (++i)) & 0x1f)));

        if (i > 0)
            gBuf.drawString(s, 10, 50);
        int x0 = 0;
        int y0 = 0;
        if (m_im == null)
        {
            x0 = m_r.x;
            y0 = m_r.y;
        }
        // Each node takes the next row index i and is drawn at y0 + i * m_height + 1; the loop
        // stops once i passes m_rowsToFit, which leaves a partly visible bottom row drawn.
        while (n != null)
        {
            if (++i > m_rowsToFit)
                break;

            if (n1 == null || n1 == n)
                drawNode(gBuf, n, y0 + i * m_height + 1);

            n = n.getNextVisible();
        }

        // With both bars shown, the square where they meet is filled.
        if ((m_flags & 0x30000) == 0x30000 && n1 == null)
        {
            gBuf.setColor(Color.lightGray);
            gBuf.fillRect(x0 + m_r.width - 1, y0 + m_r.height - 1, 17, 17);
        }

        // Child components such as the editor and the bars are painted into the same target on
        // full repaints.
        if (n1 == null)
            super.paint(gBuf);
        // Direct drawing can cover the border, so it is redrawn; buffered output is copied into
        // the row area instead.
        if (m_im == null)
            bdr(g);
        else
        {
            gBuf.dispose();
            g.drawImage(m_im, m_r.x, m_r.y, null);
        }

        if (bSub)
            g.dispose();
        m_flags &= ~0x100000;
    }

    protected void drawBack(Graphics g)
    {
        // The fill covers the buffer's full size or, when drawing directly, the row area at its
        // offset; m_back goes at the top-left corner, stretched when option 0x10000 is set.
        g.setColor(getBackground());
        int x0 = 0;
        int y0 = 0;
        int x1 = m_r.width;
        int y1 = m_r.height;

        if (m_im == null)
        {
            x0 = m_r.x;
            y0 = m_r.y;
        }
        else
        {
            x1 = m_im.getWidth(null);
            y1 = m_im.getHeight(null);
        }
        g.fillRect(x0, y0, x1, y1);

        if (m_back != null)
        {
            if ((m_options & 0x10000) != 0)
                g.drawImage(m_back, x0, y0, x1, y1, null);
            else
                g.drawImage(m_back, x0, y0, null);
        }
    }

    protected void drawNode(Graphics g, PVNode n, int y)
    {
        // Row origin is the row area's left edge (0 in the buffer) plus 2 and half the button
        // width, minus the scroll, so buttons centre on each level's line.
        drawNode(g, n, (m_im == null ? m_r.x : 0) + 2 + (m_iPlusW / 2) - m_iHScroll, y);
    }

    protected void drawNode(Graphics g, PVNode n, int x, int y)
    {
        int i = -1;
        int x2 = 0;
        if (getLines())
        {
            g.setColor(getLineColor());

            // For each depth i up to the node's level, nn is the node's ancestor at that depth, or
            // the node itself at its own level. A full vertical segment is drawn when nn has a
            // next sibling; at the node's own level a last child gets only the upper half.
            while (++i <= n.m_level)
            {
                int lev = n.m_level + 1;
                PVNode nn = n;
                while (--lev > i)
                    nn = nn.m_dad;

                x2 = x + i * m_iIndent;
                // Depth 0 draws only with lines at root; without buttons, deeper lines move half
                // an indent left to sit under the parent's image.
                if (i == 0)
                {
                    if (!getLinesAtRoot())
                        continue;
                }
                else if (m_iPlusW == 0)
                    x2 -= m_iIndent / 2;

                // The first top-level node has nothing above it, so only a lower half line toward
                // its next sibling is drawn.
                if (n.m_level == 0 && n.getPrevSibling() == null)
                {
                    if (n.getNextSibling() != null)
                        g.drawLine(x, y + m_height / 2, x, y + m_height);
                    continue;
                }

                boolean pl1 = nn.getNextSibling() == null;
                if (pl1 && i == n.m_level)
                    g.drawLine(x2, y - 1, x2, y + m_height / 2);
                else if (!pl1)
                    g.drawLine(x2, y - 1, x2, y + m_height);
            }
            // horizontal connector to the node
            if (n.m_level != 0 || getLinesAtRoot())
            {
                // The connector spans the button width, or half an indent below level 0 when
                // buttons are off.
                int w = m_iPlusW == 0 && n.m_level > 0 ? m_iIndent / 2 : m_iPlusW;
                g.drawLine(x2, y + m_height / 2, x2 + w + 2, y + m_height / 2);
            }
        }

        x2 = x + n.m_level * m_iIndent;
        // Buttons are centred on x2 and vertically in the row: the minus image for expanded nodes
        // and plus for collapsed ones, drawn by PVImage when no image is set.
        if (getButtons() && n.hasChildren())
        {
            i = x2 - m_iPlusW / 2;
            x = y + (m_height - m_iPlusH) / 2;
            Image img = n.m_bExp ? m_minus : m_plus;
            if (img == null)
                PVImage.node(g, Color.white, i, x, 8, 8, n.m_bExp ? 10 : 11);
            else
                g.drawImage(img, i, x, null);
        }

        x2 += m_iPlusW + 2;
        // drawNodeImage returns the width it used, so the label starts 2 pixels after it.
        i = drawNodeImage(g, n, x2, y);
        drawNodeText(g, n, x2 + i + 2, y);
    }
    protected void drawNodeText(Graphics g, PVNode n, int x, int y)
    {
        Color C1 = null;
        // Selected rows use the selection colour while focused, the no-focus colour otherwise, or
        // are treated as unselected when hide selection is on; unselected rows use the node's own
        // m_cB, and none means no fill.
        boolean bSel = isSelected(n);
        if (bSel)
        {
            if (hasFocus())
                C1 = getSelectedBackColor();
            else if (!getHideSelection())
                C1 = getSelectedBackNoFocusColor();
            else
                bSel = false;
        }

        if (C1 == null)
            C1 = n.m_cB;
        g.setFont(font(n));
        int i = width(n, false);

        if (C1 != null)
        {
            g.setColor(C1);
            g.fillRect(x, y, i, m_height - 1);
        }

        C1 = bSel ? getSelectedTextColor() : n.m_cF == null ? getForeground() : n.m_cF;
        // The hover colours override both the selected and the normal text colour.
        if (n == m_mouse && getMouseMotion())
            C1 = bSel ? getMouseSelectedForeground() : getMouseForeground();
        g.setColor(C1);
        drawNodeText(g, n, x, y, i);

        // A focus rectangle marks the focus node only while the tree or its editor has focus.
        if (hasFocus() && m_focus == n)
        {
            g.setColor(Color.black);
            g.drawRect(x, y, i, m_height - 1);
            g.setColor(Color.white);
            PVBorder.focus(g, x, y, i, m_height - 1);
        }
    }

    protected void drawNodeText(Graphics g, PVNode n, int x, int y, int w)
    {
        FontMetrics fm = g.getFontMetrics();
        String text = n.getText();


        // Drops one character at a time until the text fits w minus 3; baseline centring with a 19
        // pixel row, font height 15 and ascent 12 puts it at y + 14.
        w -= 3;
        while (fm.stringWidth(text) > w)
            text = text.substring(0, text.length() - 1);

        g.drawString(text, x + 2, y + fm.getAscent() + (m_height - fm.getHeight()) / 2);
    }

    /**
     * Returns the width it drew so layout and hit testing stay consistent through imageW. A listed
     * image comes first, then a 13 pixel checkbox for states -2 and -3, then a shape drawn by
     * PVImage.
     */
    public int drawNodeImage(Graphics g, PVNode n1, int iRet, int y)
    {
        if (!getImages())
            return 0;
        Image img = image(n1);
        int i, j;
        if (img != null)
        {
            g.drawImage(img, iRet, y + (m_height - img.getHeight(null)) / 2, null);
            i = img.getWidth(null);
        }
        else
        {
            j = id(n1);
            if (j < -1)
            {
                PVImage.checkbox(g, Color.white, iRet, y + (m_height - 12) / 2, j == -2, true);
                return 13;
            }
            i = getImageWidth();
            int h = getImageHeight();

            // Leaves without an image number draw 4/5 of the height wide (13 gives 10) in leaf
            // style plus one; numbered nodes use bit 0 to pick one of two shapes at getImageWidth.
            if (j < 0)
            {
                i = h * 4 / 5;
                j = getLeafStyle() + 1;
            }
            else
                j &= 1;
            Color cIm = getImageColor();
            // The hover colour takes priority over darkening for selection.
            if (n1 == m_mouse && getMouseMotion() && m_cMI != null)
                cIm = m_cMI;
            else if (getDarkSelectedImages() && isSelected(n1))
                cIm = PVImage.shift(cIm, 0);
            PVImage.node(g, cIm, iRet, y + (m_height - h) / 2, i, h, j);

        }
        return i;
    }

    public Image image(PVNode n)
    {
        // Null when images are off or the list is empty; checkbox states have no image, -1 uses
        // the leaf image, and numbers past the list end fall back to index 0.
        int iSize = getCountOfImages();
        if (!getImages() || iSize < 1)
            return null;
        int j = id(n);
        if (j < 0)
        {
            if (j < -1)
                return null;
            return (m_leaf);
        }
        return getImageAt(j >= iSize ? 0 : j);
    }

    public int imageW(PVNode n1)
    {
        // Must give the same widths drawNodeImage draws, since width() and hitTest use this value.
        if (!getImages())
            return 0;
        Image img = image(n1);
        if (img != null)
            return img.getWidth(null);
        if (n1.m_image0 < -1)
            return 13;
        return id(n1) < 0 ? getImageHeight() * 4 / 5 : getImageWidth();
    }

    int id(PVNode n)
    {
        // Checkbox states pass straight through. With expanded image for focus, the focus node
        // uses m_image1, defaulting to 1; otherwise expanded branches do. A remaining -1 becomes 0
        // for branches, and for leaves when leaf style is 0. A collapsed branch with -1 gives 0,
        // an expanded one 1, and a leaf with style 4 keeps -1.
        int iImage = n.m_image0;
        if (iImage < -1)
            return iImage;

        if (getExpandedImageForFocusNode())
        {
            if (m_focus == n && (iImage = n.m_image1) < 0)
                iImage = 0x01;
        }
        else if (n.m_bExp && n.hasChildren())
            if ((iImage = n.m_image1) < 0)
                iImage = 0x01;
        if (iImage < 0 && (n.hasChildren() || getLeafStyle() == 0))
            iImage = 0;
        return iImage;
    }

    public Font font(PVNode n)
    {
        // A per-node font wins; otherwise nodes with children use the branch font.
        return n.m_font == null ? (n.hasChildren() ? getBranchFont() : getFont()) : n.m_font;
    }




    protected void processKeyEvent(KeyEvent evt)
    {
        // Handles presses only. Enter and Space toggle expansion, Delete removes, Insert adds;
        // other action keys first apply any open edit and then move or scroll.
        super.processKeyEvent(evt);
        if (evt.getID() != KeyEvent.KEY_PRESSED)
            return;

        int i = evt.getKeyCode();

        switch (i)
        {
            case KeyEvent.VK_ENTER:
                if (getEnableEnterKey() && m_focus != null)
                    setExpanded(m_focus, !m_focus.m_bExp);
                return;


            case KeyEvent.VK_SPACE:
                if (getEnableSpaceKey() && m_focus != null)
                    setExpanded(m_focus, !m_focus.m_bExp);
                return;

            case KeyEvent.VK_F1:
                if (evt.getModifiers() == (InputEvent.SHIFT_MASK | InputEvent.ALT_MASK))
                {
                    m_options |= 0x1000;
                    paint0(null);
                }
                return;

            case KeyEvent.VK_DELETE:
                if (getEnableDeleteKey())
                    removeSelected();
                return;

            case KeyEvent.VK_INSERT:
                if (getEnableInsertKey())
                {
                    // Adds a child of the focus node, or with Shift or Ctrl a child of its parent,
                    // making a sibling; with no focus a top-level node is added. The default label
                    // follows the count: 4 nodes give "Node5".
                    PVNode n1 = m_focus;
                    if (n1 != null && (evt.isShiftDown() || evt.isControlDown()))
                        n1 = n1.m_dad;

                    n1 = addChildNode(n1, m_sNew == null ? new StringBuffer("Node").append(getCount() + 1).toString() : m_sNew, -1, -1);
                    if (getEnableAutoEdit())
                        startLabelEdit(n1);
                }
                return;
        }

        if (evt.isActionKey() && m_n1stVis != null)
        {
            endLabelEdit(true);

            // Shift with multi selection turns this key's moves into range extension; the bit is
            // cleared after the switch.
            if (evt.isShiftDown() && getMultiSelection())
                m_flags |= 0x200000;
            switch (i)
            {
                case KeyEvent.VK_PAGE_UP:
                case KeyEvent.VK_PAGE_DOWN:
                    // Moves the focus m_rowsToFit minus one nodes: with 5 rows n1 trails n and
                    // ends four nodes away, or at the last node reached. With no focus the first
                    // or last visible node is used.
                    PVNode n = m_focus, n1 = n;
                    int iRows = m_rowsToFit;
                    for (; iRows-- > 0 && n != null; n = i == KeyEvent.VK_PAGE_UP ? n.getPrevVisible() : n.getNextVisible())
                        n1 = n;

                    if (n1 == null)
                        n1 = (i == KeyEvent.VK_PAGE_UP) ? m_n1stVis : m_nLastVis;
                    if (n1 != m_focus)
                    {
                        if ((m_flags & 0x200000) == 0)
                            setSelectedNode(n1);
                        else
                            range(n1);
                    }
                    break;


                case KeyEvent.VK_UP:
                    scrollUp(true);
                    break;
                case KeyEvent.VK_DOWN:
                    scrollDown(true);
                    break;
                case KeyEvent.VK_LEFT:
                    scrollHorizontal(-5);
                    break;
                case KeyEvent.VK_RIGHT:
                    scrollHorizontal(5);
                    break;
            }
            m_flags &= ~0x200000;
        }


    }    

    protected void processMouseEvent(MouseEvent evt)
    {
        // Press selects, toggles expansion or checkbox, opens the editor, or arms a drag; release
        // finishes a drop or reports a click on the focus node.
        super.processMouseEvent(evt);
        switch (evt.getID())
        {
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED:
                {
                    int nClick = evt.getClickCount();
                    boolean bB3 = (evt.getModifiers() & InputEvent.BUTTON3_MASK) != 0;

                    // Triple clicks are ignored; the right button works only when enabled, or for
                    // double clicks with right mouse editing on.
                    if (nClick > 2)
                        return;
                    if (bB3 && !getEnableRightMouse() && (!getRightMouseEditing() || nClick < 2))
                        return;
                    if (!hasFocus())
                        requestFocus();

                    if (m_n1stVis == null)
                        return;

                    PVNode n1, n2 = null;
                    n1 = hitTest(evt.getX(), evt.getY());
                    // Keeps only button, image and text hits; bSel is true for image (8) and text
                    // (16).
                    int iHit = m_iHit & (HITTEST_BUTTON | HITTEST_IMAGE | HITTEST_TEXT);

                    boolean bSel = n1 != null && iHit > 0x4;
                    boolean bMulti = evt.isControlDown();

                    if (evt.getID() == MouseEvent.MOUSE_RELEASED)
                    {
                        // Releases during a label edit are ignored.
                        if ((m_flags & 0x40000) != 0)
                            return;
                        // Drag mode decides copy versus move: mode 1 forces copy, mode 2 forces
                        // move, mode 3 keeps Ctrl; bMulti true means copy.
                        if ((m_state & 0x10000) == 0)
                            bMulti = false;
                        if ((m_state & 0x20000) == 0)
                            bMulti = true;

                        // A drag cursor state means a drag is under way; dropping beside the nodes
                        // targets the hidden root, making top-level nodes.
                        if ((m_state & 0xe00) != 0)
                        {
                            if (!bSel)
                            {
                                n1 = m_root;
                                iHit = HITTEST_IMAGE;
                            }

                            // Drops only with the crosshair or hand cursor (0x500, 0x900), not the
                            // move cursor (0x300, which has 0x200), and only when event 68 is not
                            // cancelled.
                            int i = iHit > 0x4 && (m_state & 0x200) == 0 ? m_selected.size() : 0;
                            if (i > 0)
                            {
                                PVTreeActionEvent exh = new PVTreeActionEvent(this, 68, bMulti ? 1 : 0, n1);
                                fireEvent(exh);
                                i = m_selected.size();
                                if (exh.getCancel())
                                    i = 0;
                            }

                            if (i > 0)
                                try
                                {
                                    // drop nested selections, keep only the topmost nodes
                                    i = -1;
                                    while (++i < m_selected.size())
                                    {
                                        PVNode n3 = (PVNode)m_selected.elementAt(i);
                                        int j = i;
                                        while (++j < m_selected.size())
                                        {
                                            n2 = (PVNode)m_selected.elementAt(j);
                                            if (n2.isAncestor(n3))
                                                m_selected.removeElementAt(j--);
                                            if (n3.isAncestor(n2))
                                            {
                                                m_selected.removeElementAt(i--);
                                                break;
                                            }
                                        }
                                    }

                                    // n2 is the node to select after a move: the target, or the
                                    // current selection when dropped on the hidden root.
                                    n2 = bSel ? n1 : getSelectedNode();
                                    i = m_selected.size();
                                    // Each remaining selected node that is not the target and not
                                    // related to it by isAncestor is cloned for a copy or detached
                                    // for a move, then added under the target.
                                    while (i-- > 0)
                                    {
                                        PVNode n3 = (PVNode)m_selected.elementAt(i);
                                        if (n1 != n3 && !n1.isAncestor(n3))
                                        {
                                            if (bMulti)
                                                n3 = (PVNode)n3.clone();
                                            else
                                                n3.remove();
                                            n1.add(n3, -1, null, -1, -1, getSorted(), getCaseSensitive());
                                        }
                                    }
                                } catch (Exception sEx)
                                {
                                }
                            // i ends at -1 only when the transfer loop finished, which triggers
                            // relayout, selection of n2 after a move and event 69.
                            if (i < 0)
                            {
                                doLayout();
                                if (!bMulti)
                                    setSelectedNode(n2);
                                fireEvent(new PVTreeActionEvent(this, 69, bMulti ? 1 : 0, n1));
                            }
                            curs(Cursor.DEFAULT_CURSOR);
                        }
                        else if (bSel && n1 == m_focus)
                        {
                            int iOnly = 59;
                            // Clicking the checkbox of the focus node swaps -2 and -3 and fires 63
                            // instead of 59.
                            if (iHit == HITTEST_IMAGE && n1.m_image0 < -1)
                            {
                                n1.m_image0 = n1.m_image0 == -2 ? -3 : -2;
                                paint0(n1);
                                iOnly = 63;
                            }
                            fireEvent(new PVTreeActionEvent(this, iOnly, evt.getModifiers(), n1));
                        }

                        m_state &= ~0xf00;
                        return;
                    }

                    // iHit is 0 for clicks below the rows or in the margins, which do nothing.
                    if (iHit != 0 && nClick <= 2)
                    {
                        // Disarms any drag left from an earlier press.
                        m_state &= ~0x100;
                        endLabelEdit(true);

                        m_options &= ~0x5000;
                        // A click on the partly visible bottom row scrolls one row so it comes
                        // fully into view.
                        if (!isNodeVisible(n1))
                            scrollDown(false);

                        if (iHit == HITTEST_BUTTON)
                        {
                            // Button hits toggle expansion; the right button does so only when
                            // enabled.
                            if (!bB3 || getEnableRightMouse())
                                n2 = n1;
                        }
                        else
                            if (nClick == 2)
                            {
                                // A double click fires cancellable event 60, and with Ctrl stops
                                // there. On the image it toggles expansion; on text it edits when
                                // editing is on and either the right button was used or right
                                // mouse editing is off, else it toggles.
                                PVTreeActionEvent exh = new PVTreeActionEvent(this, 60, evt.getModifiers(), n1);
                                fireEvent(exh);
                                if (exh.getCancel() || bMulti)
                                    return;
                                if (iHit == HITTEST_IMAGE)
                                    n2 = n1;
                                else if (getNodeEditing() && (bB3 || !getRightMouseEditing()))
                                {
                                    if (getNodeEditing())
                                        startLabelEdit(n1);
                                }
                                else
                                    n2 = n1;
                            }
                            else
                            {
                                if (getDragAndDrop() > 0)
                                    m_state |= 0x100;
                                if (bMulti)
                                {
                                    // Ctrl with multi selection toggles membership without
                                    // setSelectedNode and resets the range anchor; Ctrl without it
                                    // unselects the focus node when unselect is allowed.
                                    if (getMultiSelection())
                                    {
                                        if (isSelected(n1))
                                        {
                                            if (!removeFromSelection(n1))
                                                return;
                                        }
                                        else if (!addToSelection(n1))
                                            return;

                                        m_flags &= ~0x2000000;
                                        m_focus = n1;
                                        paint0(null);
                                        return;
                                    }
                                    else if (getEnableUnselect() && m_focus == n1)
                                        n1 = null;
                                }
                                else if (evt.isShiftDown())
                                {
                                    // Shift-click extends the range from the focus to the clicked
                                    // node.
                                    m_flags |= 0x200000;
                                    range(n1);
                                    m_flags &= ~0x200000;
                                    return;
                                }
                                setSelectedNode(n1);
                            }

                        // n2 is set only for button hits and toggling double clicks, and leaves
                        // are never toggled.
                        if (n2 != null && n2.hasChildren())
                            setExpanded(n2, !n2.m_bExp);
                    }
                    break;
                }
            case MouseEvent.MOUSE_EXITED:
                // Leaving the component clears the hover highlight.
                move(null);
                break;
        }
    }



    void curs(int cursor)
    {
        int iOld;
        // Bits 0xf00 of m_state encode the drag cursor: 0x300 move, 0x500 crosshair, 0x900 hand,
        // each including the armed bit 0x100. setCursor runs only on change; any other cursor
        // stores 0, which also disarms the drag.
        switch (m_state & 0xf00)
        {
            case 0x300:
                iOld = Cursor.MOVE_CURSOR;
                break;
            case 0x500:
                iOld = Cursor.CROSSHAIR_CURSOR;
                break;
            case 0x900:
                iOld = Cursor.HAND_CURSOR;
                break;
            default:
                iOld = -1;
        }

        if (iOld != cursor)
        {
            setCursor(Cursor.getPredefinedCursor(cursor));
            int iSt = 0;
            switch (cursor)
            {
                case Cursor.CROSSHAIR_CURSOR:
                    iSt = 0x500;
                    break;
                case Cursor.HAND_CURSOR:
                    iSt = 0x900;
                    break;
                case Cursor.MOVE_CURSOR:
                    iSt = 0x300;
                    break;
            }
            m_state = m_state & ~0xf00 | iSt;
        }
    }


    protected void processMouseMotionEvent(MouseEvent evt)
    {
        super.processMouseMotionEvent(evt);
        // Every motion updates the hover node; plain moves clear the drag state, while drags
        // scroll when the pointer leaves the row area and advance the drag.
        PVNode n1 = hitTest(evt.getX(), evt.getY());
        move(n1);

        if (evt.getID() == MouseEvent.MOUSE_MOVED)
        {
            if ((m_state & 0xe00) != 0)
                curs(Cursor.DEFAULT_CURSOR);
            m_state &= ~0xf00;
        }
        else
        {
            boolean bMove = false;
            if (evt.getY() < m_r.y)
                scrollUp(false);
            else if (evt.getY() > m_r.y + m_r.height)
                scrollDown(false);
            else if (evt.getX() < m_r.x)
                scrollHorizontal(-5);
            else if (evt.getX() > m_r.x + m_r.width)
                scrollHorizontal(5);
            else
                bMove = true;

            if ((m_state & 0x100) != 0)
            {
                int iSt = Cursor.MOVE_CURSOR;
                // Only image or text hits inside the row area can become drop targets.
                bMove &= n1 != null && (m_iHit == HITTEST_IMAGE || m_iHit == HITTEST_TEXT);

                // Exactly 0x100 means armed but not started: the pressed focus node must be under
                // the pointer, event 66 must pass, then the node joins the selection and the move
                // cursor shows.
                if ((m_state & 0xf00) == 0x100)
                {
                    if (m_focus == null)
                        m_focus = n1;
                    iSt = Cursor.DEFAULT_CURSOR;
                    if (n1 != null && n1 == m_focus && bMove)
                    {
                        PVTreeActionEvent exh = new PVTreeActionEvent(this, 66, 0, n1);
                        fireEvent(exh);
                        if (!exh.getCancel())
                        {
                            if (!isSelected(n1))
                            {
                                m_selected.addElement(n1);
                                paint0(n1);
                            }
                            iSt = Cursor.MOVE_CURSOR;
                        }
                    }
                }
                else if (bMove || evt.getX() < m_r.x + getWidthOfRoot() && evt.getX() > m_r.x)
                {
                    // A target, or the hidden root when the pointer is in the left strip, is valid
                    // only if no selected node is it or related to it by isAncestor. Then event 67
                    // decides, showing crosshair for copy or hand for move by the same rules as
                    // the drop. An invalid target keeps the move cursor, and an empty selection
                    // resets it.
                    int iLast = m_selected.size();
                    if (iLast != 0)
                    {
                        PVNode n2;
                        if (!bMove)
                            n1 = m_root;
                        while (iLast-- > 0)
                        {
                            n2 = (PVNode)m_selected.elementAt(iLast);
                            if (n1 == n2 || n1.isAncestor(n2))
                                break;
                        }

                        if (iLast < 0)
                        {
                            boolean bMulti = evt.isControlDown();
                            if ((m_state & 0x10000) == 0)
                                bMulti = false;
                            if ((m_state & 0x20000) == 0)
                                bMulti = true;

                            PVTreeActionEvent exh = new PVTreeActionEvent(this, 67, bMulti ? 1 : 0, n1);
                            fireEvent(exh);
                            if (!exh.getCancel())
                                iSt = (bMulti ? Cursor.CROSSHAIR_CURSOR : Cursor.HAND_CURSOR);

                        }
                    }
                    else
                        iSt = Cursor.DEFAULT_CURSOR;
                }

                curs(iSt);
            }
        }
    }

    void move(PVNode n1)
    {

        // Only image or text hits count as hovering over a node.
        if (m_iHit != HITTEST_IMAGE && m_iHit != HITTEST_TEXT)
            n1 = null;
        if (n1 != m_mouse && getMouseMotion())
        {
            // The old node is repainted with the hover option briefly cleared, while m_mouse still
            // points at it, so drawNodeText and drawNodeImage draw it in normal colours.
            if (m_mouse != null)
            {
                m_options &= ~0x8000;
                paint0(m_mouse);
                m_options |= 0x8000;
            }

            m_mouse = n1;
            paint0(n1);
        }
        m_mouse = n1;
    }


    protected void processFocusEvent(FocusEvent e)
    {
        super.processFocusEvent(e);
        // Tracks tree focus in bit 0x800000 and repaints so the selection colours switch between
        // focused and unfocused.
        m_flags &= ~0x800000;
        if (e.getID() == FocusEvent.FOCUS_GAINED)
            m_flags |= 0x800000;
        paint0(null);
    }    

}
