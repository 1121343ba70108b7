package veltaza;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model whose items a translator replaces in place.
 */
public class MComboBoxModel extends DefaultComboBoxModel {

    /** Replaces the item at <code>index</code>, keeping it selected if it was. */
    public void setElementAt(Object item, int index) {
        // Compared by identity and read before the removal, which can move the selection to
        // another item.
        boolean selected = getSelectedItem() == getElementAt(index);
        removeElementAt(index);
        insertElementAt(item, index);
        if (selected) setSelectedItem(item);
    }
}
