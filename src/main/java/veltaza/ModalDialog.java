package veltaza;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog with an OK and a Cancel button; subclasses lay out their fields and the two
 * buttons and register themselves as the buttons' action listener.
 */
public class ModalDialog extends Dialog implements ActionListener {

    protected Button okButton = new Button("OK");
    protected Button cancelButton = new Button("Cancel");

    /** true once the dialog has been closed with OK */
    protected boolean result = false;

    /** @param parent the owner window, or null */
    public ModalDialog(Window parent, String title) {
        // Application modal: while the dialog is modal, setVisible(true) in showModal does not
        // return until the dialog is hidden.
        super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
        // Closing by the window frame only hides the dialog and leaves result false, so it counts
        // as Cancel.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
            }
        });
    }

    /** Shows the dialog until it is closed; returns true if it was closed with OK. */
    public boolean showModal() {
        // Reset so that a dialog shown again does not report the OK of its previous showing.
        result = false;
        setVisible(true);
        return result;
    }

    /** Sizes the dialog and centres it over its owner, or over the screen without one. */
    public void setDefaultPosition(int width, int height) {
        setSize(width, height);
        Rectangle area = getOwner() != null ? getOwner().getBounds() :
                         new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        // A dialog larger than the area gets a negative offset, so it still sits centred and
        // overlaps both sides.
        setLocation(area.x + (area.width - width) / 2, area.y + (area.height - height) / 2);
    }

    /** Tells whether the dialog may be closed with OK. */
    protected boolean canClose() {
        return true;
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            // A refused OK leaves the dialog open and result false.
            if (!canClose()) return;
            result = true;
            setVisible(false);
        } else if (event.getSource() == cancelButton) {
            setVisible(false);
        }
    }
}
