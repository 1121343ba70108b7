package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;

import java.awt.Image;
import java.awt.event.ActionEvent;

import pv.awt.PVTableActionEvent;

/**
 * Button component.
 *
 */
public class GUITableElementButton extends GUITableElement {
    // Label
    private String m_label = null;

    private String m_action = null;

    private Image m_imgup = null;

    /**
     * Create data object if possible.
     *
     * @param parent The parent object to get the bom object.
     * @return True if data object was created, false otherwise.
     */
    public boolean createObject(GUIObject parent) {

        return true;
    }

    /**
     * Dispose object.
     */
    public void disposeObject() {
        super.disposeObject();

        // Free reference
        if (m_imgup != null) {
            m_imgup = null;
        }
    }

    /**
     * Refresh button (empty function).
     *
     * @param initialize True if it is the first time to refresh (prompt is needed)
     */
    public void refresh(boolean initialize) {
    }

    /**
     * Update button.
     */
    public void update() {
        if (isObjectConstructed()) {
            if (isReadAllowed()) {
                // Button renderer
                getCell().setType(8);
                // The button is rendered as an image cell using the "imgup" image, which may be
                // null when the attribute is absent.
                getCell().setImage(m_imgup, false);
            } else {
                // Default renderer
                getCell().setType(0);
                getCell().setImage(null, false);
            }
            paintCell();
        }
    }

    /**
     * Get button as a string.
     *
     * @return Content of the button.
     */
    public String toString() {
        if (isReadAllowed()) {
            return m_label;
        }

        // Without read access the cell shows empty text instead of the label.
        return "";
    }

    /**
     * Implementation of the ActionListener interface.
     */
    public void actionPerformed(ActionEvent ae) {
        super.actionPerformed(ae);

        if (ae instanceof PVTableActionEvent) {
            // Handle the table specific event
            PVTableActionEvent e = (PVTableActionEvent) ae;

            // Check if writing is allowed; otherwise just ignore this event
            // Reading is done by the table renderer
            if (!isWriteAllowed() || !isReadAllowed()) {
                // Both read and write access are needed; otherwise the event is cancelled, so the
                // cell is never edited or clicked through.
                e.setCancel(true);//Read only on restricted access
                return;
            }

            // Check if the action manager is ready
            if (ActionManager.instance().isActionManagerReady() == false) {
                // Prevent editing
                e.setCancel(true);
                // Events that arrive before the action manager is ready are dropped rather than
                // queued, so the click is lost.
                return;
            }

            // Process the event
            if (e.getID() == -16777207) {
                // Event -16777207 runs the configured action, and is always cancelled so that the
                // cell never enters edit mode.
                if (m_action != null) {
                    ActionManager.instance().action(m_action);
                }
                // Prevent editing
                e.setCancel(true);

                // This event has been handled
                return;
            }
        }
    }

    /**
     * Handle attributes in XML definitions
     */
    public boolean handleAttributes() {

        String value = null;
        boolean result;

        // First call superclass
        result = super.handleAttributes();

        // Handle attributes
        if (result) {
            // Get possible action to perform when clicking
            // the button.
            value = getAttributeValue("value");
            if (value != null) {
                m_action = value;
            }

            // Get image up
            value = getAttributeValue("imgup");
            if (value != null) {
                // The image is loaded while the attributes are parsed, so the converted filename
                // must already resolve at that point.
                m_imgup = ImageManager.instance().getImage(FilenameConverter.convert(value), getComponent());
            }
        }

        return result;
    }

    /**
     * Handler to allow subclasses to handle the content of the object XML element.
     *
     * @return True if OK, False otherwise.
     */
    public boolean handleContent() {

        // Handle content as button label
        if (getContent() != null) {
            // A button without element content keeps a null label, and toString then returns null.
            m_label = getContent();
        }

        return true;
    }

    /**
     * Configure the table button.
     *
     */
    public void configure() {
        if (isObjectConstructed()) {
            update();
        } else {
            // configure before setTableData is reported as an internal error and leaves the cell
            // untouched.
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Internal error", "In GUITableElementButton: object is not constructed");
        }
    }
}
