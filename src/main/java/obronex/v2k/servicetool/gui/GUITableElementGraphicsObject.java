package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.PVTable;

import java.awt.event.ActionEvent;

import pv.awt.PVTableActionEvent;

/**
 * Wrapper for graphics objects in a table.
 *
 */
public class GUITableElementGraphicsObject extends GUITableElement {

    // Graphics object wrapper
    GUIGraphicsObjectWrapper m_wrapper = null;
    /**
     * choice and selectedIndex are static, so every graphics-object cell in all tables shares one
     * edit state.
     */
    private static GUITableElementWideComboBox choice = null;
    static int selectedIndex = -1;

    /**
     * Nothing is done here since the creation of the object is moved to the wrapper class.
     *
     * @param parent The parent object to get the bom object.
     * @return True if data object was created, false otherwise.
     */
    public boolean createObject(GUIObject parent) {
        return true;
    }

    /**
     * Call the wrapper disposeobject method.
     */
    public void disposeObject() {
        // Dispose wrapper class object.
        if (m_wrapper != null) {
            m_wrapper.disposeObject();
        }
        // The class attribute may have produced no wrapper; the base class is disposed either way.
        super.disposeObject();
    }

    /**
     * Call the wrapper refresh method.
     *
     * @param initialize True if it is the first time to refresh (prompt is needed)
     */
    public void refresh(boolean initialize) {
        if (m_wrapper != null) {
            m_wrapper.refresh(initialize);
        }
    }

    /**
     * Call the wrapper update function.
     */
    public void update() {
        if (m_wrapper != null) {
            m_wrapper.update();
        }
    }

    /**
     * Writes out the wrapper toString results.
     *
     * @return Content of the string field.
     */
    public String toString() {
        if (m_wrapper != null) {
            if (m_wrapper instanceof GUIAssignTableWrapper) {
                // Assign-table wrappers supply the cell text through getValue instead of toString.
                return ((GUIAssignTableWrapper) m_wrapper).getValue();
            } else {
                return m_wrapper.toString();
            }
        }
        return "";
    }

    /**
     * Call the wrapper handleparameters method.
     *
     * @return The wrapper's result, or false if there is no wrapper.
     */
    public boolean handleParameters() {
        if (m_wrapper == null) {
            return false;
        }
        return m_wrapper.handleParameters();
    }

    /**
     * Handle attributes in XML definition.
     */
    public boolean handleAttributes() {
        String value = null;
        String classid = null;
        boolean result;

        // Call super-class
        result = super.handleAttributes();

        // Handle attributes specific for this object
        if (result) {
            // Get the object's class
            value = getAttributeValue("class");
            if (value != null) {
                classid = value;
                // Create the correct object wrapper
                if (classid.equals("status-icon")) {
                    // Only "status-icon" and "AssignTable" create a wrapper. Any other class is
                    // reported, and the element is left without a wrapper.
                    m_wrapper = new GUITableElementStatusIconWrapper(this);
                } else if (classid.equals("AssignTable")) {
                    m_wrapper = new GUIAssignTableWrapper(this);
                } else {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in XML file", "Object " + classid + " is not supported in table structure");
                }

                if (m_wrapper != null) {
                    // The wrapper's object becomes this element's data object.
                    m_object = m_wrapper.getObject();
                }
            }
        }

        return result;
    }

    /**
     * Ignore the configure request since the wrapper handles this.
     */
    public void configure() {
    }

    /**
     * Implementation of the ActionListener interface.
     */
    public void actionPerformed(ActionEvent ae) {
        super.actionPerformed(ae);
        int iCol, iRow;

        if (ae instanceof PVTableActionEvent) {
            // Handle the table specific event
            PVTableActionEvent e = (PVTableActionEvent) ae;

            // Check if writing is allowed; otherwise just ignore this event
            // Reading is done by the table renderer

            if (!isWriteAllowed() || !isReadAllowed()) {
                e.setCancel(true);
                return;
            }

            // Initialize local variables
            iCol = e.col;
            iRow = e.row;

            // Process the event
            switch (e.getID()) {
                // Table is trying to get the editing component
                case -16777209:
                    // Editing is allowed here; the wrapper's combo is supplied later, on the
                    // start-edit event.
                    e.setCancel(false);    // Do not cancel this editcomponentget.
                    break;

                // Table has updated the cell it was editing (stopping edit)
                case -16777208:
                    // Write the choice to the device if the selection changed
                    if (e.getEditingComponent() instanceof GUITableElementWideComboBox) {
                        choice = (GUITableElementWideComboBox) e.getEditingComponent();

                        // The device is written only if the selection differs from selectedIndex.
                        // Because selectedIndex is reset to -1 at edit start, any real pick counts
                        // as a change.
                        if (selectedIndex != choice.getSelectedIndex()) {
                            ((GUIAssignTableWrapper) m_wrapper).writeOnDevice(choice.getSelectedIndex());
                        }
                        choice = null;
                    }
                    //In order to stop the combo box
                    e.setCancel(true);
                    break;

                // Table is changing the cell and starting editing of cell (i.e. immediate action - before the combo box mouse clicked by user)
                case -16777207:

                    // Check for matching row an component
                    if (iCol == m_col && iRow == m_row && m_wrapper instanceof GUIAssignTableWrapper) {

                        try {

                            // The current cell's list is cleared before the wrapper refills it, so
                            // the entries from an earlier edit do not remain.
                            m_table.getTable().getCurrentCell().removeAllListStrings();
                            choice = null;

                            // The cell text before editing is used to preselect the matching entry
                            // in the new combo.
                            String selectedText = ((PVTable) e.getSource()).m_model.getValueAt(e.row, e.col).toString();
                            selectedText = (selectedText != null) ? selectedText : "";

                            selectedIndex = -1;
                            // We may start editing and add the content
                            ((GUIAssignTableWrapper) m_wrapper).getInputComboList(m_table.getTable().getCurrentCell(), selectedText);

                            //Get all the input values available for assignment.
                            int inputcount = ((GUIAssignTableWrapper) m_wrapper).getNativeValuesCount();

                            // With no assignable inputs, the cell is made read-only rather than
                            // opening an empty list.
                            if (inputcount > 0) {
                                //Input values are present

                                //get other details
                                GUITableElementWideComboBox.width = m_table.getTable().getColumn(e.col).getWidth();
                                GUITableElementWideComboBox.height = m_table.getTable().getRowsHeight();
                                GUITableElementWideComboBox.font = m_table.getTable().getFont();


                                //create a new combo with the table attributes
                                choice = new GUITableElementWideComboBox(m_table.getTable().getCurrentCell().getList().toArray(), m_table);

                                choice.getModel().setSelectedItem(selectedText);
                                //set the combo in cell
                                m_table.getTable().getCurrentCell().setComponent(choice);

                                //set the flag that the editing is available by user
                                m_table.getTable().getCurrentCell().setEditable(true);

                                //start editing of cell
                                m_table.getTable().startCellEdit(e.row, e.col);
                                // The popup is opened right away so that one click shows the
                                // choices.
                                choice.setPopupVisible(true);

                            } else {
                                //No input values are available, prevent from editing
                                m_table.getTable().getCurrentCell().setEditable(false);
                            }

                        } catch (DnEnumerationException dee) {
                            dee.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
