/*
 * Builds a small modal dialog asking for a log group name, with Copy and Cancel buttons whose
 * commands "COPY_TO_FILE" and "CANCEL_COPY_TO_FILE" go to the caller's listener. The dialog does
 * not close itself on Copy: the caller reacts to the command, reads the typed name through
 * getInputText and decides whether to dispose. Enter in the text field or on Copy raises the same
 * event as clicking Copy. Enter on Cancel closes the dialog without notifying the caller.
 */
package obronex.v2k.servicetool.widgets.LogCopy;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customdialogs.Dialogs;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import veltaza.Translator;

public class LogCopyToFileDialog extends Dialogs implements KeyListener {

    private Translator translator = new Translator();
    private JTextField textField;
    CustomButton copyButton, cancelButton;
    /**
     * Static and shared by all instances. It is set in the constructor before buildDialog reads
     * its background colour.
     */
    protected static Container container = null;

    public LogCopyToFileDialog(Container owner, ActionListener actionListener) {
        super(owner, LanguageManager.instance().simpleTranslateJAVA("Copy to file"), true);
        container = owner;
        WindowListener l = new DialogAdapter(this);
        addWindowListener(l);
        buildDialog(actionListener);
    }

    protected void buildDialog(ActionListener actionListener) {

        translator.setHost(this);
        translator.setTranslateTextComponents(true);
        JPanel backgroundPanel = new JPanel();
        backgroundPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        backgroundPanel.setLayout(new BorderLayout());
        backgroundPanel.setBackground(container.getBackground());
        add(backgroundPanel);

        Panel mainPanel = new Panel();
        // The grid has three rows, but only the label and the text field are added, so the bottom
        // row stays empty.
        mainPanel.setLayout(new GridLayout(3, 1));
        backgroundPanel.add(mainPanel, BorderLayout.CENTER);
        JLabel label = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Log group name:"));
        mainPanel.add(label);
        textField = new JTextField();
        // The key listener on the text field lets Enter submit the name just as the Copy button
        // would.
        textField.addKeyListener(this);
        mainPanel.add(textField);

        Panel bottomPanel = new Panel();
        backgroundPanel.add(bottomPanel, BorderLayout.SOUTH);
        copyButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Copy"));
        copyButton.addKeyListener(this);
        copyButton.setActionCommand("COPY_TO_FILE");
        copyButton.addActionListener(actionListener);
        bottomPanel.add(copyButton);
        cancelButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        cancelButton.addKeyListener(this);
        cancelButton.setActionCommand("CANCEL_COPY_TO_FILE");
        cancelButton.addActionListener(actionListener);
        bottomPanel.add(cancelButton);

        setSize(300, 140);
        setLocationRelativeTo(getParent());
        setResizable(false);
    }

    @Override
    public void translate() {
        translator.translate();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        exitDlg();
    }

    @Override
    public void exitDlg() {
        this.dispose();
    }

    @Override
    public void dispose() {
        translator.dispose();
        super.dispose();
    }

    @Override
    public void keyReleased(KeyEvent key) {
    }

    /**
     * Calls every listener registered on the Copy button directly, on the calling thread. The
     * event's source is the button and its command is "COPY_TO_FILE", so listeners cannot tell
     * Enter from a click.
     */
    protected void fireCopyButtonActionPerformed() {
        ActionListener[] listenerList = copyButton.getActionListeners();

        ActionEvent actionEvent = new ActionEvent(copyButton, ActionEvent.ACTION_PERFORMED, copyButton.getActionCommand());
        for (int i = 0, n = listenerList.length; i < n; i++) {
            listenerList[i].actionPerformed(actionEvent);
        }
    }

    @Override
    public void keyPressed(KeyEvent key) {
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {
            // Focus is checked in the order text field, Cancel, Copy. Only these three components
            // carry this listener, so Enter anywhere else never arrives here.
            if (textField.hasFocus()) {
                fireCopyButtonActionPerformed();
            } else if (cancelButton.hasFocus()) {
                this.exitDlg();
            } else if (copyButton.hasFocus()) {
                fireCopyButtonActionPerformed();
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent key) {
    }

    /**
     * Returns the text exactly as typed, possibly empty or with surrounding spaces; nothing in
     * this dialog validates it.
     */
    public String getInputText() {
        return textField.getText();
    }
}
