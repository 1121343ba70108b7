/*
 * Shows the progress of a communication exchange in a modal dialog whose content is swapped by the
 * setState methods: each one empties the dialog, then adds a heading from the States enum and a
 * scrolling, read-only text area holding a detail text. buildDialog only creates the text area,
 * its scroll pane and the OK button panel, and none of them is added to the dialog until a
 * setState method runs. Only the failed state adds the OK button, and only in that state does
 * exitDlg dispose the dialog, so OK, Enter on the button and window closing all pass through
 * exitDlg and are ignored while waiting, retrying or writing.
 */
package obronex.v2k.servicetool.applicationlayer.customdialogs;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

public class CommunicationProgressDialog extends Dialogs implements ActionListener, KeyListener {
    private Translator translator = new Translator();
    private Panel buttonPanel;
    private JScrollPane textPane;
    private JTextArea detailedTextArea;
    /**
     * Created during field initialization, before the constructor body runs, so its label is
     * translated with whatever language is active then; buildDialog later wires it and puts it on
     * the button panel.
     */
    private CustomButton okBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
    /**
     * Null until the first setState call; exitDlg compares against it, so a state must be set
     * before the dialog can be closed.
     */
    private States currentState;
    /**
     * Appended under the detail text only in the failed state; it stays empty when the
     * two-argument constructor is used.
     */
    private String detailedErrorDescription = "";

    public CommunicationProgressDialog(Container owner, String title) {
        // we must set the parent dialog to be modal...
        super(owner, title, true);
        // The Dialogs constructor already registers its own DialogAdapter, so closing the window
        // reaches exitDlg through both listeners, and each call meets the same state check.
        WindowListener l = new DialogAdapter(this);
        this.addWindowListener(l);
        this.buildDialog();
    }

    public CommunicationProgressDialog(Container owner, String title, String detailedErrorDescription) {
        // we must set the parent dialog to be modal...
        super(owner, title, true);
        // Stored before buildDialog so that setStateFailed can append it later.
        this.detailedErrorDescription = detailedErrorDescription;
        WindowListener l = new DialogAdapter(this);
        this.addWindowListener(l);
        this.buildDialog();
    }

    /**
     * Builds the text area and the OK button panel; the states decide what is shown.
     */
    protected void buildDialog() {
        // setup the translator stuff
        translator.setHost(this);
        translator.setTranslateTextComponents(true);

        setLayout(new BorderLayout());
        detailedTextArea = new JTextArea();
        detailedTextArea.setColumns(30);
        detailedTextArea.setLineWrap(true);
        detailedTextArea.setWrapStyleWord(true);
        detailedTextArea.setBackground(CustomColors.backgroundColor);
        detailedTextArea.setEditable(false);
        // Kept in a field rather than added here, because each setState method re-adds it after
        // removeAll.
        textPane = new JScrollPane(detailedTextArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        buttonPanel = new Panel();
        okBtn.addKeyListener(this);
        okBtn.setActionCommand("OK");
        okBtn.addActionListener(this);
        buttonPanel.add(okBtn);
        // The parent here is the owner's topmost ancestor frame, which the Dialogs constructor
        // passed on, so the dialog is centred on that frame.
        setSize(240, 200);
        setLocationRelativeTo(getParent());

    }

    /**
     * Translates the components on to the chosen language.
     */
    public void translate() {
        translator.translate();
    }

    public void setStateWaiting() {
        setStateWaiting("");
    }

    public void setStateWaiting(String detailedDescription) {
        // removeAll clears whatever the previous state added, including the OK panel, so moving
        // from failed back to wait hides the button again.
        removeAll();
        // The enum's user text was already translated when the enum loaded and is passed through
        // the translator a second time here.
        JLabel messageText = new JLabel(LanguageManager.instance().simpleTranslateJAVA(States.wait.getUserText()));
        currentState = States.wait;
        detailedTextArea.setText(LanguageManager.instance().simpleTranslateJAVA(detailedDescription));
        // Caret position 0 shows a long description from its first line.
        detailedTextArea.setCaretPosition(0);
        add(messageText, BorderLayout.NORTH);
        add(textPane, BorderLayout.CENTER);
    }

    public void setStateRetrying() {

        setStateRetrying("");
    }

    public void setStateRetrying(String detailedDescription) {
        removeAll();
        JLabel messageText = new JLabel(LanguageManager.instance().simpleTranslateJAVA(States.retry.getUserText()));
        currentState = States.retry;
        detailedTextArea.setText(LanguageManager.instance().simpleTranslateJAVA(detailedDescription));
        detailedTextArea.setCaretPosition(0);
        add(messageText, BorderLayout.NORTH);
        add(textPane, BorderLayout.CENTER);
    }

    public void setStateFailed() {

        setStateFailed("");
    }

    /**
     * Shows the failure text together with the OK button; only this state lets the dialog close.
     */
    public void setStateFailed(String detailedDescription) {
        removeAll();
        JLabel messageText = new JLabel(LanguageManager.instance().simpleTranslateJAVA(States.failed.getUserText()));
        // The call-specific text and the constructor's error description are joined with a
        // newline; with the default empty description the text simply ends in an empty line.
        detailedTextArea.setText(LanguageManager.instance().simpleTranslateJAVA(detailedDescription) + "\n"
                + LanguageManager.instance().simpleTranslateJAVA(detailedErrorDescription));
        detailedTextArea.setCaretPosition(0);

        currentState = States.failed;
        add(messageText, BorderLayout.NORTH);
        add(textPane, BorderLayout.CENTER);
        // Only this state puts the button panel back, which is what makes OK reachable.
        add(buttonPanel, BorderLayout.SOUTH);

    }

    public void setStateWriting(String detailedDescription) {
        removeAll();
        JLabel messageText = new JLabel(LanguageManager.instance().simpleTranslateJAVA(States.writing.getUserText()));
        detailedTextArea.setText(LanguageManager.instance().simpleTranslateJAVA(detailedDescription));
        detailedTextArea.setCaretPosition(0);
        currentState = States.writing;
        add(messageText, BorderLayout.NORTH);
        add(textPane, BorderLayout.CENTER);
    }

    public void actionPerformed(ActionEvent event) {
        exitDlg();
    }

    public void exitDlg() {
        // Every state but failed leaves the dialog open; for example pressing Enter on the button
        // or closing the window while in wait does nothing.
        if (currentState.equals(States.failed)) {
            dispose();
        }
    }

    public void dispose() {
        translator.dispose();
        super.dispose();
    }

    public void keyReleased(KeyEvent key) {
    }

    /**
     * Registered only on the OK button, so it sees Enter only while that button has focus, and the
     * button is shown only in the failed state.
     */
    public void keyPressed(KeyEvent key) {
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {
            exitDlg();
        }
    }

    public void keyTyped(KeyEvent key) {

    }

    /**
     * Each constant's user text is computed once, when the enum is first used, in the language
     * LanguageManager has at that moment; later language changes do not reach it.
     */
    public enum States {
        writing(LanguageManager.instance().simpleTranslateJAVA("Writing values")),
        wait(LanguageManager.instance().simpleTranslateJAVA("Waiting for response")),
        retry(LanguageManager.instance().simpleTranslateJAVA("Retrying request")),
        failed(LanguageManager.instance().simpleTranslateJAVA("Communication failed"));

        private final String userText;

        /**
         * @param userText
         */
        States(String userText) {
            this.userText = userText;
        }

        public String getUserText() {
            return userText;
        }
    }
}
