/*
 * Shows an error in a modal dialog: a read-only user message is always visible, and a technical
 * message can be toggled in beneath it with the Detailed/Simple button. The constructor fills both
 * text areas before buildDialog lays out the buttons and adds only the user message pane.
 * showDetailed adds or removes the technical pane and flips the detail button's action command
 * between DETAILED and SIMPLE, so that command doubles as the record of which view is shown. OK,
 * Escape on either button and window closing all end in exitDlg, which disposes the translators
 * and the dialog.
 */
package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

/**
 * Modal dialog showing a user message, with a technical message that can be
 * shown or hidden.
 */

public class ErrorDialog extends Dialogs implements ActionListener, KeyListener {
    /**
     * Class ConsumeKeyEventsListener
     */

    public class ConsumeKeyEventsListener extends KeyAdapter {
        /**
         * Constructor ConsumeKeyEventsListener
         */

        public ConsumeKeyEventsListener() {
        }

        /**
         * @param e
         */

        public void keyPressed(KeyEvent e) {
            // Marks the key press consumed so that later handlers checking isConsumed skip it.
            e.consume();
        }
    }

    /**
     * Class ConsumeMouseEventsListener
     */

    public class ConsumeMouseEventsListener extends MouseAdapter {
        /**
         * Constructor ConsumeMouseEventsListener
         */

        public ConsumeMouseEventsListener() {
        }

        /**
         * @param e
         */

        public void mousePressed(MouseEvent e) {
            // Marks the mouse press consumed so that later handlers checking isConsumed skip it.
            e.consume();
        }
    }

    public CustomButton detailButton = null;

    public CustomButton okButton = null;

    private Translator translator = new Translator();

    private JTextArea userMsg;

    private JTextArea techMsg;

    private JScrollPane techMsgPane;

    private Panel textPanel;

    /**
     * Fixed background for the user message area, which sets it apart from the technical area that
     * uses the shared background colour.
     */
    private Color userMessageColor = new Color(144, 190, 199);
    /**
     * These two strings serve both as the detail button's action commands and as the toggle state;
     * actionPerformed and the detail button's key listener compare against them.
     */
    private String SIMPLE = "SIMPLE";
    private String DETAILED = "DETAILED";

    /**
     * @param owner
     * @param title
     * @param userMessage
     * @param techMessage
     */

    public ErrorDialog(Container owner, String title, String userMessage, String techMessage) {
        // we must set the parent dialog to be modal...
        super(owner, title, true);

        userMsg = new JTextArea();
        userMsg.setLineWrap(true);
        userMsg.setWrapStyleWord(true);
        userMsg.setBackground(userMessageColor);
        userMsg.setEditable(false);
        userMsg.setText(userMessage);

        // Resetting the caret to 0 makes a long message show from its start.
        userMsg.setCaretPosition(0);

        techMsg = new JTextArea();
        techMsg.setLineWrap(true);
        techMsg.setWrapStyleWord(true);
        techMsg.setBackground(CustomColors.backgroundColor);
        techMsg.setEditable(false);
        techMsg.setText(techMessage);

        techMsg.setCaretPosition(0);

        this.buildDialog();
    }

    /**
     * Builds the buttons and the message panel.
     */
    protected void buildDialog() {
        // setup the translator stuff
        translator.setHost(this);
        translator.setTranslateTextComponents(true);

        // add a panel to contain the OK and Detailed buttons
        setLayout(new BorderLayout());

        Panel buttonPanel = new Panel();

        add(BorderLayout.SOUTH, buttonPanel);

        okButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        // Enter and Escape on the focused OK button both close the dialog; this listener is
        // separate from the dialog's own keyPressed.
        okButton.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent ka) {
                    if ((ka.getKeyCode() == KeyEvent.VK_ENTER) || (ka.getKeyCode() == KeyEvent.VK_ESCAPE)) {
                        exitDlg();
                    }
                }

                public void keyReleased(KeyEvent ka) {

                }

                public void keyTyped(KeyEvent ka) {

                }

            });

        buttonPanel.add(okButton);

        detailButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Detailed"));
        detailButton.setActionCommand(DETAILED);
        detailButton.addActionListener(this);
        detailButton.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent ka) {
                    if (ka.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        exitDlg();
                    } else if (ka.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Enter mirrors a click: the current command decides the switch, so with
                        // DETAILED the technical pane is shown and the command becomes SIMPLE, and
                        // the next Enter reverses it.
                        if (detailButton.getActionCommand().compareTo(DETAILED) == 0) {
                            showDetailed(true);
                        } else if (detailButton.getActionCommand().compareTo(SIMPLE) == 0) {
                            showDetailed(false);
                        }
                    }
                }

                public void keyReleased(KeyEvent ka) {

                }

                public void keyTyped(KeyEvent ka) {

                }

            });

        buttonPanel.add(detailButton);

        // add a text area to contain the messages
        textPanel = new Panel(new GridLayout(0, 1));
        // Zero rows and one column stack the panes vertically in rows of equal height, so showing
        // the technical pane halves the height given to the user message.
        add(BorderLayout.CENTER, textPanel);
        textPanel.add(new JScrollPane(userMsg));
        // Built now but held back; it joins the panel only when showDetailed(true) runs.
        techMsgPane = new JScrollPane(techMsg);

        setSize(240, 200);

        setLocationRelativeTo(getParent());
    }

    public void translate() {
        translator.translate();
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals("OK")) {
            exitDlg();
        } else if (event.getActionCommand().equals(DETAILED)) {
            // The detail button reaches this branch or the next one depending on which command
            // showDetailed last set.
            showDetailed(true);
        } else if (event.getActionCommand().equals(SIMPLE)) {
            showDetailed(false);
        }
    }

    protected void showDetailed(boolean show) {
        LanguageManager lm = LanguageManager.instance();
        if (show) {
            // Both panes then share the single-column grid in rows of equal height.
            textPanel.add(techMsgPane);
            detailButton.setActionCommand(SIMPLE);
            detailButton.setLabel(lm.simpleTranslateJAVA("Simple"));
        } else {
            detailButton.setActionCommand(DETAILED);
            detailButton.setLabel(lm.simpleTranslateJAVA("Detailed"));
            // Removing the pane gives the whole grid back to the user message.
            textPanel.remove(techMsgPane);
        }
        setVisible(true);
    }

    /**
     * Window closing also reaches here, through the DialogAdapter installed by Dialogs, since this
     * override replaces the base exitDlg.
     */
    public void exitDlg() {
        dispose();
    }

    public void dispose() {
        // Disposes this class's own translator first, then Dialogs.dispose disposes the base
        // translator and the window itself.
        translator.dispose();
        super.dispose();
    }

    /**
     * @param key
     */
    public void keyReleased(KeyEvent key) {
    }

    /**
     * Any key other than Enter closes the dialog; Enter closes it only when the
     * OK button has focus.
     *
     * @param key
     */
    public void keyPressed(KeyEvent key) {
        // Escape, letters or any other key close at once, whatever component has focus.
        if (key.getKeyCode() != KeyEvent.VK_ENTER) {
            exitDlg();
        } else {
            // if enter pressed, check the button currently selected.

            if (okButton.hasFocus()) {
                // Enter with focus elsewhere, for example on the detail button, leaves the dialog
                // open here.
                exitDlg();
            }
        }
    }

    /**
     * @param key
     */
    public void keyTyped(KeyEvent key) {

    }
}
