/*
 * Builds a fixed-size modal dialog offering three log-group copy actions plus Close. Each button's
 * action command ("TO_DEVICE", "TO_FILE", "FROM_FILE", "CLOSE") goes to the listener the caller
 * passes in, so the caller decides what each choice does and when the dialog closes. The three
 * boolean flags only enable or disable the matching buttons; Close is always enabled. The dialog
 * also listens to keys on its own buttons and closes itself when Enter is pressed on any of them.
 */
package obronex.v2k.servicetool.widgets.LogCopy;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customdialogs.Dialogs;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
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

import veltaza.Translator;

public class LogCopyOptionsDialog extends Dialogs implements KeyListener {

    private Translator translator = new Translator();
    /**
     * Static, so every instance shares it and each new dialog overwrites it. buildDialog reads its
     * background colour.
     */
    protected static Container container = null;

    public LogCopyOptionsDialog(Container owner, ActionListener actionListener, boolean enableToDevice, boolean enableToFile, boolean enableFromFile) {
        super(owner, LanguageManager.instance().simpleTranslateJAVA("Copy options"), true);
        // Must be assigned before buildDialog runs, because that method dereferences it to copy
        // the owner's background.
        container = owner;
        WindowListener l = new DialogAdapter(this);
        addWindowListener(l);
        buildDialog(actionListener, enableToDevice, enableToFile, enableFromFile);
    }

    protected void buildDialog(ActionListener actionListener, boolean enableToDevice, boolean enableToFile, boolean enableFromFile) {

        translator.setHost(this);
        translator.setTranslateTextComponents(true);
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBackground(container.getBackground());
        add(mainPanel);

        // Labels go in a three-row grid in the centre and buttons in a matching three-row grid on
        // the east side, so each label lines up with the button in the same row. Adding or
        // removing an option means changing both grids and their row counts.
        Panel labelPanel = new Panel();
        labelPanel.setLayout(new GridLayout(3, 1));
        mainPanel.add(labelPanel, BorderLayout.CENTER);
        JLabel toDeviceLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Copy selected log group to similar device"));
        labelPanel.add(toDeviceLabel);
        JLabel toFileLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Copy selected log group to file"));
        labelPanel.add(toFileLabel);
        JLabel fromFileLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Copy log groups from file"));
        labelPanel.add(fromFileLabel);

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new GridLayout(3, 1));
        mainPanel.add(buttonPanel, BorderLayout.EAST);
        
        // Each button sits in its own FlowLayout panel, so it keeps its preferred size instead of
        // being stretched to fill a grid cell.
        Panel toDevicePanel = new Panel();
        toDevicePanel.setLayout(new FlowLayout());
        
        Panel toFilePanel = new Panel();
        toFilePanel.setLayout(new FlowLayout());
        
        Panel fromFilePanel = new Panel();
        fromFilePanel.setLayout(new FlowLayout());

        CustomButton toDeviceButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Copy to device"), 120, 30);
        // Registering the dialog as key listener on every button is what lets Enter close it; see
        // keyPressed.
        toDeviceButton.addKeyListener(this);
        toDeviceButton.setActionCommand("TO_DEVICE");
        toDeviceButton.addActionListener(actionListener);
        toDeviceButton.setEnabled(enableToDevice);
        toDevicePanel.add(toDeviceButton);
        buttonPanel.add(toDevicePanel);
        
        CustomButton toFileButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Copy to file"), 120, 30);
        toFileButton.addKeyListener(this);
        toFileButton.setActionCommand("TO_FILE");
        toFileButton.addActionListener(actionListener);
        toFileButton.setEnabled(enableToFile);
        toFilePanel.add(toFileButton);
        buttonPanel.add(toFilePanel);
        
        CustomButton fromFileButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Copy from file"), 120, 30);
        fromFileButton.addKeyListener(this);
        fromFileButton.setActionCommand("FROM_FILE");
        fromFileButton.addActionListener(actionListener);
        fromFileButton.setEnabled(enableFromFile);
        fromFilePanel.add(fromFileButton);
        buttonPanel.add(fromFilePanel);

        Panel closeButtonPanel = new Panel();
        mainPanel.add(closeButtonPanel, BorderLayout.SOUTH);
        CustomButton closeButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Close"), 80, 30);
        closeButton.addKeyListener(this);
        closeButton.setActionCommand("CLOSE");
        closeButton.addActionListener(actionListener);
        closeButtonPanel.add(closeButton);

        // Fixed size, not resizable, centred over the parent window.
        setSize(430, 200);
        setLocationRelativeTo(getParent());
        setResizable(false);
    }

    @Override
    public void translate() {
        translator.translate();
    }

    /**
     * Closes the dialog. The buttons send their events to the caller's listener, not to this
     * method.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        exitDlg();
    }

    @Override
    public void exitDlg() {
        this.dispose();
    }

    /**
     * Releases the translator before the window itself is disposed.
     */
    @Override
    public void dispose() {
        translator.dispose();
        super.dispose();
    }

    @Override
    public void keyReleased(KeyEvent key) {
    }

    @Override
    public void keyPressed(KeyEvent key) {
        // Enter on any of the four buttons closes the dialog without sending that button's action
        // command, so the caller's listener is not told. Only activating a button itself notifies
        // the caller.
        if (key.getKeyCode() == KeyEvent.VK_ENTER) {
            this.exitDlg();
        }
    }

    @Override
    public void keyTyped(KeyEvent key) {
    }
}
