package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customcontrols.VerticalFlowLayout;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import veltaza.Translator;

/**
 * This dialog lets the user select from a list of choices. Only the radio
 * button type builds choice controls. The dialog is modal.
 */

public class ChoiceDialog extends Dialogs implements ActionListener, KeyListener 
{

    /**
     * Consumes key pressed events.
     */
    public class ConsumeKeyEventsListener extends KeyAdapter {
        public ConsumeKeyEventsListener() {
        }

        public void keyPressed(KeyEvent e) {
            e.consume();
        }
    }

    /**
     * Consumes mouse pressed events.
     */
    public class ConsumeMouseEventsListener extends MouseAdapter {
        public ConsumeMouseEventsListener() {
        }

        public void mousePressed(MouseEvent e) {
            e.consume();
        }
    }

    public enum DialogType {
        RADIO, CHECK
    };

    public CustomButton cancelButton = null;

    public CustomButton okButton = null;

    private boolean okPressed = false;

    private Translator translator = new Translator();

    protected Frame frame = null;
    private DialogType type;
    private String[] choices;
    private ArrayList<Integer> selectedChoices = new ArrayList<Integer>();

    /**
     * Constructor.
     *
     * @param owner
     *            The <Code>Component</Code> that this dialog is associated with.
     *            This must be either the main application frame or window. This
     *            dialog is modal.
     * @param title
     *            The dialog title.
     * @param type
     *            Selection of the type of selection control.
     * @param choicetext
     *            The text of the controls heading.
     * @param choices
     *            List of choices for the dialog controls.
     */
    public ChoiceDialog(Container owner, String title, DialogType type, String choicetext, String[] choices) {
        // we must set the parent dialog to be modal...
        super(owner, title, true);

        this.type = type;
        this.choices = choices;
        this.buildDialog(choicetext);
    }

    /**
     * Builds the choice controls and the OK and Cancel buttons.
     */
    protected void buildDialog(String choice) {
        // setup the translator stuff
        translator.setHost(this);
        translator.setTranslateTextComponents(true);

        setLayout(new BorderLayout());

        // build the edit panel
        JPanel choicePanel = new JPanel(new VerticalFlowLayout());
        choicePanel.setBackground(CustomColors.backgroundColor);
        JScrollPane choiceScrollPane = new JScrollPane(choicePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        choiceScrollPane.getViewport().setBackground(CustomColors.backgroundColor);
        choiceScrollPane.setBackground(CustomColors.backgroundColor);
        add(choiceScrollPane, BorderLayout.CENTER);

        JLabel choiceLabel = new JLabel(LanguageManager.instance().simpleTranslate(choice), SwingConstants.CENTER);
        add(choiceLabel, BorderLayout.NORTH);

        if (type == DialogType.RADIO) {
            ButtonGroup group = new ButtonGroup();

            // Only RADIO builds controls. For CHECK the panel stays empty and no choice can ever
            // be recorded.
            for (int i = 0; i < this.choices.length; i++) {
                JRadioButton rb = new JRadioButton(this.choices[i]);
                rb.setBackground(CustomColors.backgroundColor);
                // The choice text doubles as the action command. actionPerformed maps it back to
                // an index by comparing the text with each choice.
                rb.setActionCommand(this.choices[i]);
                rb.addActionListener(this);

                // The first button is selected on screen and recorded in selectedChoices as the
                // default. Triggering a radio button replaces that entry.
                if (i == 0) {
                    rb.setSelected(true);
                    selectedChoices.add(i);
                }

                group.add(rb);
                choicePanel.add(rb);
            }
        }

        // add a panel to contain the OK and Cancel buttons
        Panel buttonPanel = new Panel();
        buttonPanel.setBackground(CustomColors.backgroundColor);
        add(BorderLayout.SOUTH, buttonPanel);

        okButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        okButton.setBackground(CustomColors.buttonColor);
        // Key handling is attached to the two buttons only. The radio buttons do not get this
        // listener.
        okButton.addKeyListener(this);

        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);

        cancelButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        cancelButton.setBackground(CustomColors.buttonColor);

        cancelButton.addKeyListener(this);

        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);

        // The size is fixed. Long choice lists scroll instead of growing the dialog.
        setSize(240, 200);
        setLocationRelativeTo(getParent());
    }

    /**
     * Translates the components on to the chosen language.
     */
    public void translate() {
        translator.translate();
    }

    /**
     * Receives the actions from the button and menu components. This implements
     * the ActionListener interface and consolidates the processing of user
     * events into one routine for the sake of centralizing code pertaining to the
     * user interface.
     *
     * @param event
     *            The ActionEvent
     */
    public void actionPerformed(ActionEvent event) {
        if (type == DialogType.RADIO) {
            for (int i = 0; i < this.choices.length; i++) {
                // Every matching choice clears the list before adding its index, so with duplicate
                // texts the last match wins. For choices {"A","B","A"}, picking either "A" gives
                // [2].
                if (event.getActionCommand().equals(this.choices[i])) {
                    selectedChoices.clear();
                    selectedChoices.add(i);
                }
            }
        }

        // This check runs after the choice lookup. A choice whose text is "OK" or "CANCEL" is
        // recorded and also closes the dialog.
        if (event.getActionCommand().equals("OK")) {
            okPressed = true;
            exitDlg();
        } else if (event.getActionCommand().equals("CANCEL")) {
            okPressed = false;
            exitDlg();
        }
    }

    /**
     * The list itself is returned, not a copy. It holds at most one index.
     */
    public ArrayList<Integer> getUserChoices() {
        return selectedChoices;
    }

    public boolean isOK() {
        return (okPressed);
    }

    public void exitDlg() {
        dispose();
    }

    public void dispose() {
        // The translator is released before the window resources are released.
        this.translator.dispose();
        super.dispose();
    }

    public void keyReleased(KeyEvent key) {
    }

    /**
     * Enter on a focused button acts as that button; Escape closes the dialog as
     * cancelled.
     */
    public void keyPressed(KeyEvent key) {
        // Enter acts as the focused button. If neither button has focus, Enter does nothing.
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {
            // if enter pressed, check the button currently selected.

            if (okButton.hasFocus()) {
                okPressed = true;
                exitDlg();
            } else if (cancelButton.hasFocus()) {
                okPressed = false;
                exitDlg();
            }
        } else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
            //exit silently
            okPressed = false;
            exitDlg();
        }
    }

    public void keyTyped(KeyEvent key) {

    }
}
