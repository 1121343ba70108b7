package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import veltaza.Translator;

/**
 * This is an extension of the Dialog class. It installs a window closing
 * listener in order to intercept the window destroy method so that the dialog
 * exit calls are overriden.
 */

public class Dialogs extends Dialog implements ActionListener, KeyListener {

    /**
     * This class implements the window closing method on the Window Listener of
     * the dialog. We use this method to ensure the proper actions are performed
     * when the Dialog is closed.
     */
    public class DialogAdapter extends WindowAdapter {
        private Dialogs dlg = null;

        public DialogAdapter(Dialogs d) {
            super();
            dlg = d;
        }

        public void windowClosing(WindowEvent e) {
            dlg.exitDlg();
        }
    }

    private Translator translator = new Translator();

    /**
     * Constructor Dialogs. This constructor uses the parameters to initialize the
     * dialog attributes. This method uses an inner class to provide a window event
     * method which can catch the window closing.
     *
     * @param owner
     *            Container The parent component.
     * @param title
     *            String The dialog title
     * @param isModal
     *            boolean Flag to indicate if this dialog is modal
     */
    public Dialogs(Container owner, String title, boolean isModal) {
        // This must be computed inside the super call, so getParentFrame is static and cannot
        // touch the instance.
        super(getParentFrame(owner), title, isModal);

        // Routing the window close through exitDlg lets subclasses decide whether and how closing
        // happens.
        WindowListener windowListener = new DialogAdapter(this);

        this.addWindowListener(windowListener);

        this.setBackground(CustomColors.backgroundColor);
    }

    /**
     * Method getParentFrame.
     *
     * @param owner
     * @return the topmost ancestor of the owner, as a frame
     */
    protected static Frame getParentFrame(Container owner) {
        Container ancestor = owner;

        // Walks to the top container. The top must be a Frame, otherwise the cast throws
        // ClassCastException; a null owner throws NullPointerException.
        while (ancestor.getParent() != null) {
            ancestor = ancestor.getParent();
        }

        return (Frame) ancestor;
    }

    /**
     * Translates the components on to the chosen language.
     */
    public void translate() {
        translator.translate();
    }

    /**
     * Receives the actions from the button and menu components. This implements
     * the ActionListener interface and consolidates the processing of user events
     * into one routine for the sake of centralizing code pertaining to the user
     * interface.
     *
     * @param event
     *            The ActionEvent
     */
    public void actionPerformed(ActionEvent event) {
        exitDlg();
    }

    /**
     * Exit the dialog and destroy the object.
     */
    public void exitDlg() {
        dispose();
    }

    /**
     * Disposes of this dialog object.
     */
    public void dispose() {
        // The translator is released before the native dialog resources are released.
        translator.dispose();
        super.dispose();
    }

    /**
     * Show the dialog. This sets the visible attribute to true.
     */
    public void showDialog() {
        setVisible(true);
    }


    public void keyReleased(KeyEvent key) {
    }

    /**
     * Closes the dialog when the Enter key is pressed.
     */
    public void keyPressed(KeyEvent key) {
        // Only Enter closes the dialog. Every other key is ignored here.
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {
            exitDlg();
        }
    }

    public void keyTyped(KeyEvent key) {

    }
}
