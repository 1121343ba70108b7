package veltaza;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose column names a translator replaces in place.
 */
public class MTableModel extends DefaultTableModel {

    public void setColumnName(String name, int column) {
        // A structure change makes a JTable rebuild its columns and so show the new name.
        columnIdentifiers.setElementAt(name, column);
        fireTableStructureChanged();
    }
}
