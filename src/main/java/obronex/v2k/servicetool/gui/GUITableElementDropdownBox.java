package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;

import java.awt.event.ActionEvent;

import pv.awt.PVCombo;
import pv.awt.PVTableActionEvent;

/**
 * Dropdown box referencing a parameter.
 *
 */
public class GUITableElementDropdownBox extends GUITableElement {

    // The options. In the element structure the options are added in an vector. In order to use the action listener the options are put in the hashmap m_options
    private com.sun.java.util.collections.HashMap m_options = null;

    // Toolkit dropdown box.
    private PVCombo m_combo = null;

    // The value to be used in the search process.
    private String m_value = null;

    // The action
    private String m_action = null;

    // The option to be selected
    private int m_defaultSelected = -1;

    // Temporary storage buffer for the options.
    private Vector m_Options = new Vector();


    /**
     * Create data object with settings.
     *
     * @return True if data object was created, false otherwise.
     */
	@Override
    public boolean createObject(GUIObject parent) {

        // Reset the options
        m_options = new HashMap();

        // Create dropdown box
        m_combo = new PVCombo(0);
        // Auto-add is off so that typed text is not turned into new options.
        m_combo.setAutoAdd(false);

        try {
            // Add empty string, gives problems if only one option
            int index = m_combo.getCount();
            if(index<=0){
                // A blank first entry is inserted only when the combo is empty, which shifts every
                // real option to index 1 or later.
                m_combo.insertStringAt("", index);
            }
        } catch (Exception e) {
            // Ignore
        }

        return true;
    }

    /**
     * Dispose object.
     */
    public void disposeObject() {
        super.disposeObject();
        // createObject must have run first, because m_options and m_combo are still null before
        // it.
        m_options.clear();
		m_Options.clear();

        // Also remove the dropdown box
		m_combo.removeAllItems();
    }

    /**
     * Take the value of the default selected option.
     *
     * @param initialize True if it is the first time to refresh (prompt is needed)
     */
    public void refresh(boolean initialize) {
        if (m_defaultSelected != -1) {
            // m_defaultSelected is a combo index, so this reads the default option's visible text.
            m_value = m_combo.getStringAt(m_defaultSelected);
        }
    }

    /**
     * Set the dropdown box.
     */
    public void update() {
        if (isObjectConstructed()) {
            if (isReadAllowed()) {
                getCell().setComponent(m_combo);
                // The options are rebuilt on every update, and only options the current user can
                // read are added.
                m_combo.removeAllItems();
                m_options.clear();
                m_combo.insertStringAt("", 0);
                for (int optionNo = 0; optionNo < m_Options.size(); optionNo++) {
                    Object element = m_Options.elementAt(optionNo);
                    if (element != null && element instanceof GUIDropdownBoxOption) {
                        // Only add for the high access levels
                        if (((GUIDropdownBoxOption) element).isReadAllowed()) {
                            addVisibleOption((GUIDropdownBoxOption) element);
                        }
                    }
                }
            } else {
                getCell().setComponent(null);
            }
            paintCell();
        }
    }

    /**
     * Return Combo as a string.
     *
     * @return Content of the dropdown box.
     */
    public String toString() {
        if (isReadAllowed()) {
            return m_value;
        }

        return "";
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
                case -16777209:
                    // Check for matching row an component
                    // NOTE: that this also appears during rendering
                    try {
                        // This event also arrives while rendering, so the combo is handed over
                        // only for this element's own cell.
                        if ((iCol == m_col) && (iRow == m_row)) {
                            e.setEditingComponent(m_combo);
                        }
                    } catch (NoClassDefFoundError ncdfe) {
                        // Ignored
                    }
                    e.setCancel(false);
                    break;

                // Table is changing the cell's value (typing)
                case -16777208:
                    // Typing into the cell is always cancelled, so only list selection changes the
                    // value.
                    e.setCancel(true);
                    break;
                // Table is changing the cell and starting editing of cell (starting edit)
                case -16777207:
                    // NOTE the start row and col are used here
                    if ((iCol == m_col) && (iRow == m_row)) {
                        // We may start editing
                        m_table.getTable().startCellEdit(iRow, iCol);
                    }
                    break;
                // Table has updated the cell it was editing (stopping edit)
                case -16777202:
                case -16777201:
                    // Check if the editingcomponent is a PVCombo
                    if (e.getEditingComponent() instanceof PVCombo) {
                        PVCombo combo = (PVCombo) e.getEditingComponent();

                        if (e.getID() == -16777202) {
                            // Update the value
                            m_value = combo.getText();    // Get the selected object
                            // Actions are keyed by the combo index as a string; for example, the
                            // option at index 2 uses the key "2". A missing key gives a null
                            // action, and then nothing runs.
                            m_action = (String) m_options.get(Integer.toString(combo.getSelectedIndex()));// Get the action to perform
                            if (m_action != null) {
                                ActionManager.instance().action(m_action);
                            }
                            
                            // The choice applied to the cell is written to the parameter manager.
                            int choice = combo.getSelectedIndex();
                            if (choice > -1) {
                                m_pmMgr.setCurrentValueInt(choice, false, m_userchoice);
                                combo.setSelectedIndex(choice);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nothing is done since all is handled in the
     * superclass.
     */
    public boolean handleAttributes() {
        return super.handleAttributes();
    }

    /**
     * Configure the dropdown box.
     */
    public void configure() {
        if (isObjectConstructed()) {
            update();
        } else {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error", "In GUITableElementDropdownBox: object is not constructed");
        }
    }

    /**
     * Add an option to the dropdownbox option
     *
     * @param option The added option.
     */
    public void addOption(GUIDropdownBoxOption option) {
        try {
			// Options are only buffered here; the combo is filled from this buffer on the next
			// update.
			m_Options.addElement(option);
        } catch (java.lang.NullPointerException e) {
            ErrorHandler.report(ErrorHandler.WARNING, "Dropdown box value or action is null.", e);
        } catch (java.lang.IllegalArgumentException e) {
            ErrorHandler.report(ErrorHandler.WARNING, "Dropdown box value has illegal index.", e);
        }
    }

    /**
     * Add a visible option to the dropdown box, and to the options dictonary.
     *
     * @param option The added option.
     */
    protected void addVisibleOption(GUIDropdownBoxOption option) {
        try {
            // Add the value to the dropdown box, update the dictonary
            int index = m_combo.getCount();
            // Each option is appended at the current count, which keeps combo indices in line with
            // the keys in m_options.
            m_combo.insertStringAt(option.getValue(), index);
            m_options.put(Integer.toString(index), option.getAction());

            // Store the actual values, if option is selected, i.e., the default value
            if (option.getSelected()) {
                m_value = option.getValue();
                m_action = option.getAction();
                // With several selected options, the last readable one wins as the default.
                m_defaultSelected = index;
            }
        } catch (java.lang.NullPointerException e) {
            ErrorHandler.report(ErrorHandler.WARNING, "Dropdown box value or action is null.", e);
        }
    }
}
