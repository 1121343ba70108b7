/*
 * Checks that EachRowEditor chooses an editor per row: row 0 uses the DefaultCellEditor set for
 * it, and row 1, with none set, gets a text field; getCellEditorValue reads from whichever editor
 * was handed out last.
 */
package obronex.v2k.servicetool.widgets.ServiceToolSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class EachRowEditorTest {

    /** As in the setup dialog's drop-down table: row 0 is edited with a combo box, the other rows in a text field. */
    @Test
    public void eachRowIsEditedWithItsOwnEditor() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { "Unit", "SI" }, { "Name", "x" } }, new Object[] { "a", "b" }));
        JComboBox comboBox = new JComboBox(new Object[] { "SI", "US" });
        EachRowEditor editor = new EachRowEditor(table);
        editor.setEditorAt(0, new DefaultCellEditor(comboBox));

        // The combo box itself is the component returned for row 0.
        assertSame(comboBox, editor.getTableCellEditorComponent(table, "SI", false, 0, 1));
        comboBox.setSelectedItem("US");
        assertEquals("US", editor.getCellEditorValue());
        // The combo box editor accepts the stop, so the edit can end.
        assertTrue(editor.stopCellEditing());

        // The cast would fail if row 1 did not fall back to a text-field editor.
        JTextField textField = (JTextField) editor.getTableCellEditorComponent(table, "x", false, 1, 1);
        textField.setText("y");
        // The value now comes from the text field, not the combo box still set to US.
        assertEquals("y", editor.getCellEditorValue());
    }
}
