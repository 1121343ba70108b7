/*
 * Drives PVTable through its model, cell editing, sorting, scrolling and mouse input, and checks
 * what results. Each test builds a new table. Most call reset() and then add columns and rows
 * through m_model before acting through the table's methods or dispatched AWT events. The tests
 * read package fields such as m_rowCount, m_focusRow and m_sbH directly, so they must stay in
 * package pv.awt.
 */
package pv.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

/** Needs a display (xvfb-run): the table holds AWT scrollbars and editors. */
public class PVTableTest
{
    @Test
    public void firstChangeOfModelDropsInitialGrid()
    {
        // A new table starts with ten rows. The first column added through the model replaces them
        // with a grid of one column and no rows.
        PVTable t = new PVTable();
        assertEquals(10, t.m_rowCount);
        t.m_model.addColumn("a");
        assertEquals(0, t.m_rowCount);
        assertEquals(1, t.m_colCount);
    }

    @Test
    public void rowsThatFitAreShownFromTheFirst()
    {
        // the site list shows a site it adds by making its row the first one shown
        PVTable t = new PVTable();
        t.reset();
        t.m_model.addColumn("site");
        for (int i = 0; i < 3; i++)
            t.m_model.addRow(new Object[] {"s" + i});
        // Three rows of 20 pixels need 60 of the table's 200 pixels, so all of them fit, and a
        // request to show row 2 first still leaves row 0 first.
        t.setRowsHeight(20);
        t.setSize(100, 200);
        t.setFirstVisibleRowIndex(2);
        assertEquals(0, t.getFirstVisibleRowIndex());
    }

    @Test
    public void sortByColumnKeepsRowsWhole()
    {
        PVTable t = new PVTable();
        t.reset();
        t.m_model.addColumn("name");
        t.m_model.addColumn("n").setDataType(4);
        // Each row's object is set to its name, so the loop after sorting can check that row
        // objects moved together with their cell values.
        String[] names = {"c", "a", "b"};
        int[] n = {3, 10, 2};
        for (int i = 0; i < 3; i++)
        {
            t.m_model.addRow(new Object[] {names[i], new Integer(n[i])});
            t.getRow(i).setObject(names[i]);
        }
        // Focus is on row 1, which holds "a".
        t.setCurrentCell(1, 0);
        // Sorting the second column of 3, 10 and 2 with false gives a (10), c (3), b (2), and the
        // focus follows row "a" from index 1 to index 0.
        t.sort(1, false, false);
        for (int i = 0; i < 3; i++)
            assertEquals(t.getRow(i).getObject(), t.getValueAt(i, 0));
        assertEquals("a", t.getValueAt(0, 0));
        assertEquals("b", t.getValueAt(2, 0));
        assertEquals(0, t.m_focusRow);
        // With true, the name column sorts a, b, c, the reverse direction of the sort above.
        t.sort(0, true, false);
        assertEquals("abc", "" + t.getValueAt(0, 0) + t.getValueAt(1, 0) + t.getValueAt(2, 0));
    }

    @Test
    public void cellEditWritesUnlessCancelled()
    {
        PVTable t = new PVTable();
        t.reset();
        t.m_model.addColumn("a");
        t.m_model.addColumn("b").setDataType(4);
        t.m_model.addRow(new Object[] {"x", new Integer(1)});
        // Records the id of every action event in order. Only events with the one id tested below
        // can be cancelled, through setCancel with the current veto flag.
        final Vector ids = new Vector();
        final boolean[] veto = {false};
        t.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ids.addElement(new Integer(e.getID()));
                if (e.getID() == -16777208)
                    ((PVTableActionEvent) e).setCancel(veto[0]);
            }
        });
        // The editor is a TextField holding the cell's text. Committing with true writes "42" back
        // as an Integer and sends three events in the order asserted.
        t.startCellEdit(0, 1);
        TextField f = (TextField) t.getEditingComponent();
        assertEquals("1", f.getText());
        f.setText("42");
        t.endCellEdit(true);
        assertNull(t.getEditingComponent());
        assertEquals(new Integer(42), t.getValueAt(0, 1));
        assertEquals("[-16777209, -16777208, -16777202]", ids.toString());

        // With the veto set, the cancellable event stops the write, so the cell keeps 42.
        veto[0] = true;
        t.startCellEdit(0, 1);
        ((TextField) t.getEditingComponent()).setText("7");
        t.endCellEdit(true);
        assertEquals(new Integer(42), t.getValueAt(0, 1));

        // A column marked not editable opens no editor at all.
        t.getColumn(1).setEditable(false);
        t.startCellEdit(0, 1);
        assertNull(t.getEditingComponent());
    }

    @Test
    public void listCellsEditWithTheChoice()
    {
        PVTable t = new PVTable();
        t.m_model.addColumn("a");
        t.setValueAt("two", 0, 0);
        PVCell c = t.getCell(0, 0);
        // The cell gets its own type and list strings, so the edit opens the table's choice with
        // the current value "two" at index 1.
        c.setType(1);
        c.addListString("one");
        c.addListString("two");
        t.startCellEdit(0, 0);
        assertSame(t.getChoiceComponent(), t.getEditingComponent());
        assertEquals(1, t.getChoiceComponent().getSelectedIndex());
        // Committing "one" writes it into the cell and leaves no row selected.
        t.getChoiceComponent().select(0);
        t.endCellEdit(true);
        assertEquals("one", t.getValueAt(0, 0));
        assertTrue(t.getSelectedRow() < 0);

        // a column editor (ChartSettings' mask column) edits the plain cells, not the list cells
        PVMask mask = new PVMask();
        // With a column editor set, the list cell in row 0 still opens the choice, and only the
        // plain cell in row 1 opens the mask.
        t.getColumn(0).setComponent(mask);
        t.setValueAt("5", 1, 0);
        t.startCellEdit(0, 0);
        assertSame(t.getChoiceComponent(), t.getEditingComponent());
        t.endCellEdit(false);
        t.startCellEdit(1, 0);
        assertSame(mask, t.getEditingComponent());
    }

    /**
     * The timeout makes the test fail rather than hang if the Down move keeps waiting.
     */
    @Test(timeout = 10000)
    public void downMovesOnWhileScrolledSideways()
    {
        // all rows fit, the columns do not: Down must not wait for column 0 to come into view
        PVTable t = new PVTable();
        t.reset();
        t.setSize(200, 200);
        t.setRowsHeight(20);
        // Two 150-pixel columns need 300 pixels of a table 200 pixels wide, so the columns
        // overflow sideways while the three 20-pixel rows fit.
        t.m_model.addColumn("a").setWidth(150);
        t.m_model.addColumn("b").setWidth(150);
        for (int i = 0; i < 3; i++)
            t.m_model.addRow(new Object[] {"a" + i, "b" + i});
        t.setCurrentCell(0, 1);
        // Scrolls sideways by handing the table's own listener a value change of 100 from m_sbH,
        // the horizontal scrollbar.
        t.adjustmentValueChanged(new AdjustmentEvent(t.m_sbH, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 100));
        t.shiftCell(true, true);
        assertEquals(1, t.m_focusRow);
    }

    /**
     * Dispatches a press with no modifiers and one click at table coordinates, so it goes through
     * the table's own event processing.
     */
    static void press(PVTable t, int x, int y)
    {
        t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    @Test
    public void clickTogglesCheckBoxesOfEditableCells()
    {
        PVTable t = new PVTable();
        t.reset();
        t.setSize(200, 100);
        // With no border, row labels or header, table pixels map straight onto cells: column 0
        // spans x 0–29, column 1 spans x 30–129, and row 1 spans y 20–39.
        t.setBorderStyle(0);
        t.setRowLabelWidth(0);
        t.setColumnHeaderHeight(0);
        t.setRowsHeight(20);
        t.m_model.addColumn("").setWidth(30);
        t.m_model.addColumn("").setWidth(100);
        t.getColumn(0).setEditable(false);
        for (int i = 0; i < 2; i++)
        {
            t.m_model.addRow(new Object[] {Boolean.FALSE, "p" + i});
            t.getCell(i, 0).setType(4);
        }
        // With only the focus cell toggling, this press in row 1 changes nothing.
        press(t, 50, 25);
        assertEquals(Boolean.FALSE, t.getValueAt(1, 0));
        // Once that restriction is off, the same press flips row 1's value, leaves row 0 alone and
        // selects row 1.
        t.setToggleOnlyFocusCell(false);
        press(t, 50, 25);
        assertEquals(Boolean.TRUE, t.getValueAt(1, 0));
        assertEquals(Boolean.FALSE, t.getValueAt(0, 0));
        assertEquals(1, t.getSelectedRow());
        // A press at x 10 falls in column 0, which is not editable, and the value stays TRUE.
        press(t, 10, 25);
        assertEquals(Boolean.TRUE, t.getValueAt(1, 0));
    }
}
