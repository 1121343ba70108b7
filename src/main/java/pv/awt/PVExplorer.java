/*
 * Shows a tree on the left and, to its right, either a table or a component taken from the
 * selected node, with a draggable strip between them. A tree action sets m_node and calls fix(),
 * which either swaps in the node's Component data or refills the table with one row per child
 * followed by the rows in the node's Vector data. resize() lays out both sides from the tree width
 * and keeps the right-hand bounds in m_r, which fix() reuses when it swaps components. The mouse
 * handlers track a drag on the strip and call resize() with the drag distance on release.
 */
package pv.awt;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import pv.util.PVBorder;

public class PVExplorer extends Container implements ActionListener {

    public PVTree m_tree;
    public PVTable m_table;
    /**
     * Component currently shown right of the strip: m_table or a Component stored as a node's
     * data.
     */
    public Component m_comp;

    /** resizer width */
    public int m_resizerWidth = 6;

    /**
     * @see pv.util.PVBorder
     */
    public int m_resizerBorder;

    /**
     * @see pv.util.PVBorder
     */
    public int m_border = 36;

    /**
* Specifies border color.
     */
    public Color m_borderColor = Color.lightGray;

    /**
     * Specifies the index of the image element in rows of data for table showing a given PVNode. First (0) column is used as node data (if m_use1stElementAsNodeData set to true).
     */
    public int m_indexOfImageInRowData = 5;

    /**
     * Specifies width of images of nodes.
     */
    public int m_imageWidth = 24;

    /**
     * Specifies if first element of m_node's data (if it is a Vector) is a data row for first table row (above real data of given node). Default is true.
     */
    public boolean m_use1stElementAsNodeData = true;

    /**
     * Specifies minimal horizontal sizes for tree and for data showing table (in pixels).
     */
    public int m_margin = 70;

    /**
     * Cursor last set by processMouseMotionEvent; press and release are acted on only while it is
     * W_RESIZE_CURSOR.
     */
    int m_iCursor = Cursor.DEFAULT_CURSOR;

    /**
     * X where the splitter drag was pressed and the last dragged x; their difference goes to
     * resize() on release.
     */
    int m_resize0, m_resize1;

    /**
     * Bounds last given to the right-hand component; null until the first layout, which is how
     * paint() knows to lay out.
     */
    transient Rectangle m_r;

    /**
     * Row icons indexed by a node's m_image0 plus 3, so index 0 holds image -3.
     */
    transient Image[] m_images;

    /**
    * Constructs an explorer with a tree on the left and a table on the right.
     */
    public PVExplorer() {
        super();
        setLayout(null);
        // No mouse listener is registered, so these masks are what make the process methods below
        // receive events.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        // This runs before m_tree exists, hence the null check in setBackground().
        setBackground(Color.lightGray);
        m_tree = new PVTree();
        m_tree.reset();
        m_tree.setBackground(getBackground());
        m_tree.setBorderStyle(21);
        m_tree.setEnableUnselect(false);
        m_tree.setSize(150, 100);
        add(m_tree);
        m_tree.addActionListener(this);
        tbl();
        m_comp = m_table;
        add(m_comp);
        // The new container still has zero size, so this returns early; paint() repeats the layout
        // while m_r is null.
        resize(0);
    }

    void tbl() {
        m_table = new PVTable();
        m_table.setBorderStyle(21);
        m_table.setRowResizing(false);
        m_table.setRowSelection(1);
        m_table.setVertGridLines(false);
        m_table.setHorzGridLines(false);
        m_table.setCellRangeSelection(false);
        m_table.setTableColor(getBackground());
        m_table.setBackground(getBackground());
        m_table.setColumnSelection(0);
        m_table.setColumnAutoWidth(70);
        m_table.setRowLabelWidth(0);
        m_table.setCurrentCellBorder(0);
        // setup data model
        pv.awt.PVDataModel model = new pv.awt.PVDataModel() {

            // default data implementation
            public boolean setValueAt(Object o, int rowIndex, int colIndex) {
                // Rows outside the data return false; a null row becomes a new Vector and a short
                // row is padded with nulls up to colIndex.
                if (rowIndex >= 0 && rowIndex < m_data.size()) {
                    Vector v = (Vector)m_data.elementAt(rowIndex);
                    if (v == null) {
                        v = new Vector(2);
                        m_data.setElementAt(v, rowIndex);
                    }
                    if (v.size() <= colIndex) {
                        v.setSize(colIndex+1);
                    }
                    // An empty string is stored as null, so clearing a cell and leaving it empty
                    // count as the same value.
                    if (o != null && o.equals("")) {
                        o = null;
                    }
                    String s = null;
                    if (v.elementAt(colIndex) != null) {
                        s = v.elementAt(colIndex).toString();
                    }
                    // Values compare by string form: an existing Integer 5 and a new "5" are
                    // equal, so nothing is written and false is returned.
                    if (s == null && o == null ||
                            s != null && s.equals(o) ||
                            o != null && o.equals(s)) {
                        return false;
                    }
                    v.setElementAt(o, colIndex);
                    return true;
                }
                return false;
            }
        };
        m_table.setDataModel(model);
        m_table.addActionListener(this);
    }

    /**
     * @param d - delta to move right border of tree
     */
    public void resize(int d) {
        Rectangle R = new Rectangle(getSize());

        if (R.width < 10 || R.height < 10) {
            return;
        }
        if (m_comp == null) {
            return;
        }
        // Clamped first to at least m_margin, then so the right side keeps m_margin; if the area
        // is narrower than twice m_margin the second clamp wins. With R 400 wide, m_margin 70 and
        // a 150-wide tree, d = 300 gives 450, cut to 330; d = -120 gives 30, raised to 70.
        int W = m_tree.getSize().width + d;
        if (W < m_margin) {
            W = m_margin;
        }
        // Called with no Graphics and no color; R as it stands afterwards bounds both children.
        PVBorder.draw(null, R, m_border, null);
        if (W + m_margin > R.width) {
            W = R.width - m_margin;
        }
        // A drag ending at the same width still leaves the outline drawn during the drag; this
        // repaint draws over it.
        if (W == m_tree.getSize().width) {
            repaint();
        }
        m_tree.setBounds(R.x, R.y, W, R.height);
        // With R.x 0 and W 150, the right side begins at x 156 and is 156 narrower than R.
        W = W + m_resizerWidth;
        R.x += W;
        R.width -= W;
        m_comp.setBounds(m_r = R);
    }

    // add/remove components if the selected node has changed
    public void fix() {
        Component comp = m_table;
        Vector v = null;
        int i = -1, of = 0;
        // The node's Vector is copied element by element into v; with no node the table ends up
        // empty.
        if (m_node != null) {
            if (m_node.m_data instanceof Vector) {
                of = ((Vector)m_node.m_data).size();
                v = new Vector(of);
                while (++i < of) {
                    v.addElement(((Vector)m_node.m_data).elementAt(i));
                }
            }
            if (m_node.m_data instanceof Component) {
                comp = (Component)m_node.m_data;
            }
            of = m_node.getCount();
        }
        // A different component is swapped in and placed at the last bounds from resize() once a
        // layout has happened.
        if (m_comp != comp) {
            remove(m_comp);
            add(comp);
            if (m_r != null) {
                comp.setBounds(m_r);
                comp.repaint();
            }
        }
        m_comp = comp;
        if (m_comp == m_table) {
            // fill children of node data
            PVDataModel model = m_table.m_model;
            // Rows and data are cleared together so the two lists stay index-aligned: child rows
            // come first, so a row index below getCount() refers to a child.
            model.m_rows.removeAllElements();
            model.m_data.removeAllElements();
            i = -1;
            while (++i < of) {
                addRowForChildNode(m_node.childAt(i));
            }
            // fill data of node
            if (v != null) {
                addRowForDataOfNode(v);
            }
            // update Graphics
            model.update(256, -1, -1);
        }
    }

    protected void addRowForChildNode(PVNode node) {
        Vector v = null;
        // When the child's data is a Vector whose first element is a Vector, that inner Vector
        // itself becomes the row, so the text written into column 0 below also lands in the
        // child's data.
        if (m_use1stElementAsNodeData) {
            if (node.m_data instanceof Vector) {
                Vector value = (Vector)node.m_data;
                if (value.size() > 0 &&
                        value.elementAt(0) instanceof Vector) {
                    v = (Vector)value.elementAt(0);
                }
            }
        }
        if (v == null) {
            v = new Vector(2);
        }
        while (v.size() < 2) {
            v.addElement(null);
        }
        PVRow row = new PVRow();
        PVCell cell = new PVCell(row, 0);
        // m_image0 -1 maps to index 3 with children and 2 without, any other k to k+3; an index
        // outside m_images falls back to 0, and before m_images is built no icon is set.
        int im0 = node.m_image0;
        if (im0 == -1) {
            if (node.hasChildren()) {
                im0 = 0;
            }
        }
        im0 += 3;
        if (m_images != null) {
            if (im0 < 0 || im0 >= m_images.length) {
                im0 = 0;
            }
            cell.setImage(m_images[im0], false);
        }
        row.setCell(cell);
        v.setElementAt(node.getText(),0);
        if (v.elementAt(1) == null) {
            v.setElementAt("No data", 1);
        }
        m_table.m_model.m_data.addElement(v);
        m_table.m_model.m_rows.addElement(row);
    }

    /**
     * Element 0 is skipped when m_use1stElementAsNodeData, since it then serves the node's row in
     * its parent's table; elements that are not Vectors are ignored.
     */
    protected void addRowForDataOfNode(Vector data) {
        int i = -1;
        if (m_use1stElementAsNodeData) {
            i++;
        }
        while (++i < data.size()) {
            Object o = data.elementAt(i);
            if (o instanceof Vector) {
                Vector row = (Vector)o;
                PVRow pvrow = new PVRow();
                // o stays the row itself when the row is shorter than the image index, so such a
                // row gets no icon.
                if (m_indexOfImageInRowData < row.size()) {
                    o = row.elementAt(m_indexOfImageInRowData);
                }
                if (o instanceof Image) {
                    PVCell cell = new PVCell(pvrow, 0);
                    cell.setImage((Image)o, false);
                    pvrow.setCell(cell);
                }
                m_table.m_model.m_data.addElement(row);
                m_table.m_model.m_rows.addElement(pvrow);
            }
        }
    }

    /**
     * Call this if PVTree.m_images was modified in user code.
     */
    public void refreshImages() {
        // Any exception ends the refresh silently, possibly leaving m_images only partly built.
        try {
            int h = m_table.getRowsHeight();
            // Three slots more than the tree's images, at least five: four tree images give seven
            // slots for m_image0 -3 to 3.
            int n = m_tree.m_images == null ? 0 : m_tree.m_images.size();
            n += 3;
            if (n < 5) {
                n = 5;
            }
            m_images = new Image[n];
            while (n-- > 0) {
                // A throwaway node carries the index so the tree draws exactly the icon that index
                // selects, on a background-filled image one table row tall.
                PVNode node = new PVNode();
                node.m_image0 = n-3;
                m_images[n] = createImage(m_imageWidth, h);
                Graphics g = m_images[n].getGraphics();
                g.setColor(getBackground());
                g.fillRect(0, 0, m_imageWidth, h);
                m_tree.drawNodeImage(g, node, 2, 2);
                g.dispose();
            }
            // Existing child rows, the first getCount() rows, get the new icons with the same +3
            // mapping.
            n = (m_node == null) ? 0 : m_node.getCount();
            while (n-- > 0) {
                int k = m_node.childAt(n).m_image0+3;
                if (k < 0 || k >= m_images.length) {
                    k = 0;
                }
                m_table.getCell(n,0).setImage(m_images[k], false);
            }
        }
        catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        // Layout and icons wait for the first paint that finds them missing, when the container
        // has a size.
        if (m_r == null) {
            resize(0);
        }
        if (m_images == null) {
            refreshImages();
        }
        super.paint(g);
        Rectangle R = new Rectangle(getSize());
        PVBorder.draw(g, R, m_border, m_borderColor);
        // The strip starts at the tree's width and is m_resizerWidth wide.
        R.x += m_tree.getSize().width;
        R.width = m_resizerWidth;
        PVBorder.draw(g, R, m_resizerBorder, m_borderColor);
        g.setColor(Color.lightGray);
        g.fillRect(R.x, R.y, R.width, R.height);
    }

    protected void processMouseEvent(MouseEvent e) {
        // Pressed at 160 and last dragged to 200, a release widens the tree by 40.
        if (m_iCursor == Cursor.W_RESIZE_CURSOR) {
            if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                m_resize0 = m_resize1 = e.getX();
                return;
            }
            if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                m_iCursor = Cursor.DEFAULT_CURSOR;
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                resize(m_resize1-m_resize0);
            }
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        int i = Cursor.DEFAULT_CURSOR;
        int x = e.getX();
        int y = e.getY();
        Rectangle R = m_tree.getBounds();
        // Positions within m_margin of either edge are ignored, which also keeps a drag within the
        // minimum sizes.
        if (x < m_margin || x > getSize().width-m_margin) {
            return;
        }
        if (e.getID() == MouseEvent.MOUSE_MOVED) {
            // show the resize cursor over the splitter between tree and table
            if (y > R.y+2 && y < R.y+R.height-2) {
                if (x <= R.x+R.width+m_resizerWidth) {
                    i = Cursor.W_RESIZE_CURSOR;
                }
            }
            if (m_iCursor != i) {
                m_iCursor = i;
                setCursor(Cursor.getPredefinedCursor(i));
            }
        }
        else if (m_resize1 != x && m_iCursor == Cursor.W_RESIZE_CURSOR) {
            // A drag repaints synchronously, then outlines the strip at the new x.
            Graphics g = getGraphics();
            paint(g);
            g.setColor(Color.black);
            m_resize1 = x;
            pv.util.PVBorder.focus(g, x, R.y+1, m_resizerWidth-1, R.height-3);
            g.dispose();
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_tree && e.getID() == 51) {
            if (m_node != m_tree.m_focus) {
                m_node = m_tree.m_focus;
                fix();
            }
        }
        if (e.getSource() == m_table) {
            // Every table event is cast to PVTableActionEvent to read row and col.
            pv.awt.PVTableActionEvent a = (pv.awt.PVTableActionEvent)e;
            switch (a.getID()) {
                case -16777209:
                    // Cancelled only for column 0 of child rows.
                    if (m_node != null && a.row < m_node.getCount() && a.col == 0) {
                        a.setCancel(true);
                    }
                    break;
                case -16777206:
                    PVNode node = null;
                    // A column-0 event selects that row's child in the tree only while
                    // m_table.m_iSizing is below the icon width.
                    if (m_node != null && a.col == 0 && m_table.m_iSizing < m_imageWidth) {
                        node = m_node.childAt(a.row);
                    }
                    if (node != null) {
                        m_tree.setSelectedNode(node);
                    }
                    break;
            }
        }
    }

    public void setBackground(Color c) {
        super.setBackground(c);
        if (m_tree == null) {
            return;
        }
        m_tree.setBackground(c);
        m_table.setBackground(c);
        m_table.setTableColor(c);
    }

    /**
     * Node currently selected in the tree.
     */
    public PVNode m_node;
}
