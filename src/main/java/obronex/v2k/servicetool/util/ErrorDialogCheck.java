/*
 * Shows an error dialog with a user message, a technical message that can be shown or hidden, and
 * a "do not show again" check box, and returns the check box state to the caller. showMsg asks
 * instance() for a fresh dialog, owned by the frame of the current application window, and
 * instance() disposes the dialog that the static field held before. The constructor builds every
 * widget once through buildDialog, which sizes the font from the view ratio and the default
 * language read from a properties file. showMsg then fills in translated texts and calls
 * showDetailed(false), whose show() call blocks a modal dialog until OK, Enter, Escape or the
 * close box disposes it. The Detailed button flips its own action command between DETAILED and
 * SIMPLE to add or remove the technical text pane.
 */
package obronex.v2k.servicetool.util;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIDialog;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.widgets.GUIElements.DnCheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

/**
 * ErrorDialogCheck class is used to display an error dialog to the user.
 * The dialog shows both a simple (user) text and technical information, together with
 * a "Do not show this message again" check box.
 *
 * Here is an example of using this dialog:
 *   ErrorDialogCheck.showMsg("Warning", "Fail to read.", "", true);
 *
 * Public methods of this class are as follows:
 * - showMsg - displays a dialog containing the information provided by the user.
 * - dispose - called when the dialog window is closed to free utilized resources
 *
 */

public class ErrorDialogCheck extends Dialog implements ActionListener {

    /**
     * Owner frame that showMsg centres the dialog on; it is null when instance() finds a current
     * window that is neither a GUIFrame nor a GUIDialog, or a GUIFrame whose window is not a
     * Frame.
     */
    private Frame        m_frame        =   null;
    private JTextArea     m_userMsg;
    private JTextArea     m_techMsg;
    /**
     * Scroll pane around the technical text; it is built once but placed into m_textPanel only
     * while the detailed view is on.
     */
    private JScrollPane   m_techMsgPanel;
    private Panel        m_textPanel   =   null;
    private Panel        m_checkboxtextPanel = null;
    private Panel        m_buttonPanel  =   null;
    /**
     * Its action command alternates between DETAILED and SIMPLE, and both actionPerformed and its
     * Enter key handler read that command to decide which view to switch to.
     */
    public ObronexButton m_detailBut       =   null;
    public ObronexButton m_okBut           =   null;
    private DnCheckBox        m_CheckBox  =   null;
    private Translator   m_translator   =   new Translator();
    /**
     * Holds only the most recently created dialog; instance() disposes it before replacing it.
     */
    private static  ErrorDialogCheck m_dialog = null;
    /**
     * Fallback owner, used only when there is no current window and this frame is visible.
     */
    private static Frame m_InitialFrame = null;
    private Color  m_backgroundColor = new Color(206, 242, 255);
    private Color  m_TbackgroundColor = new Color(227, 250, 255);
    private Color  m_buttonColor = new Color(144, 190, 199);
    /**
     * Stays null unless the view ratio is above 1.2; in AWT a component given a null font takes
     * its parent's font.
     */
    private Font resizingFont = null;

    /**
     * Marks every key press it receives as consumed, so it counts as already handled.
     */
    public class ConsumeKeyEventsListener extends KeyAdapter
    {
        public ConsumeKeyEventsListener()
        {
        }

        public void keyPressed(KeyEvent e)
        {
            e.consume();
        }
    }

    /**
     * Marks every mouse press it receives as consumed.
     */
    public class ConsumeMouseEventsListener extends MouseAdapter {
        public ConsumeMouseEventsListener()
        {
        }
        public void mousePressed(MouseEvent e) {
            e.consume();
        }
    }

    public Frame getParentFrame() {
        return m_frame;
    }

    /**
     * Each call builds a fresh dialog, so its owner matches the window that is current at call
     * time. The owner is chosen in this order: the frame of a current GUIFrame, the owner of a
     * current GUIDialog, the initial frame if it is visible, or else a new Frame that is never
     * shown.
     */
    public static ErrorDialogCheck instance()
    {
        GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
        Frame f = null;
        if(gc != null)
        {
            if (gc instanceof GUIFrame) {
                GUIFrame gf = (GUIFrame) gc;
                if (gf.getFrame() instanceof java.awt.Frame) {
                    f = (Frame) gf.getFrame();
                }
            } else if (gc instanceof GUIDialog) {
                GUIDialog gd = (GUIDialog) gc;
                f = gd.getOwner();
            }
        }
        else
        {
            if (m_InitialFrame != null && m_InitialFrame.isVisible()) {
                f = m_InitialFrame;
            }
            else {
                f = new Frame();
            }
        }

        if (m_dialog == null) {
            m_dialog = new ErrorDialogCheck(f, "", true);
        } else {
            m_dialog.dispose();
            m_dialog = null;
            m_dialog = new ErrorDialogCheck(f, "", true);
        }
        return m_dialog;
    }

    public static void setInitialWindow(Frame initialFrame) {
       m_InitialFrame = initialFrame;
    }

    public ErrorDialogCheck(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        m_frame = owner;
        // Makes the title-bar close button go through exitDlg, just as OK does.
        WindowListener l = new ErrorDialogCheckAdapter(this);
        this.addWindowListener(l);

        setBackground(m_backgroundColor);


        buildDialog();
    }

    protected void buildDialog()
    {
        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        LanguageManager lm = LanguageManager.instance();

        setLayout(new BorderLayout());

        Properties properties = new Properties();
        double dialogratio = viewSettings.dialogratio;
        String defaultlang;
        // If the properties file is missing or unreadable, the error is printed and properties
        // stays empty; getProperty then returns null and the non-Chinese font branch is taken.
        try {
            FileInputStream inf = new FileInputStream(System.getProperty("user.dir") + File.separator + "ConfigData.properties");
            BufferedInputStream binf = new BufferedInputStream(inf);
            properties.load(binf);
            binf.close();
            inf.close();

        } catch (FileNotFoundException fne) {
            fne.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        // The font is scaled only above a ratio of 1.2. For example, a ratio of 1.5 gives 12 * 1.5
        // = 18 points, and a ratio of 1.25 gives 15 after truncation to int.
        if(dialogratio > 1.2) {
            defaultlang = properties.getProperty("DefaultLanguage");
            if("zh".equalsIgnoreCase(defaultlang)) {
                resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("MS Song"),
                        0, (int) (12 * dialogratio));
            }
            else{
                // Outside Chinese, the size scales only when PersistentData.isFontScalable is set;
                // otherwise the fixed default text size is used.
                resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),
                        0,
                        (int)(PersistentData.isFontScalable  ?
                                (12 * dialogratio) : PersistentData.txtDefaultFontSize));
            }
        }

        m_buttonPanel = new Panel();
        m_checkboxtextPanel = new Panel();
        m_checkboxtextPanel.setLayout(new BorderLayout());


        m_okBut = new ObronexButton(lm.simpleTranslateJAVA("Ok"));
        m_okBut.setFont(resizingFont);
        m_okBut.setBackground(m_buttonColor);
        m_okBut.setActionCommand("OK");
        m_okBut.addActionListener(this);
        // Enter and Escape both close the dialog while the OK button has focus.
        m_okBut.addKeyListener(new KeyAdapter() {
                                   public void keyPressed(KeyEvent event) {
                                       if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_ESCAPE) //click ok
                                           exitDlg();
                                   }
                               }
        );
        m_buttonPanel.add(m_okBut);


        m_detailBut = new ObronexButton(lm.simpleTranslateJAVA("Detailed"));
        m_detailBut.setFont(resizingFont);
        m_detailBut.setBackground(m_buttonColor);
        m_detailBut.setActionCommand("DETAILED");
        m_detailBut.addActionListener(this);

        m_detailBut.addKeyListener(new KeyAdapter() {
                                       public void keyPressed(KeyEvent event) {
                                           if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
                                               exitDlg();
                                           else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                                               // Enter does what a click would do, choosing the
                                               // view from the button's current action command.
                                               if (m_detailBut.getActionCommand().compareTo("DETAILED") == 0)
                                                   showDetailed(true);
                                               else if (m_detailBut.getActionCommand().compareTo("SIMPLE") == 0)
                                                   showDetailed(false);
                                           }
                                       }
                                   }
        );

        m_buttonPanel.add(m_detailBut);
        m_CheckBox = new DnCheckBox(LanguageManager.instance().simpleTranslateJAVA("Do not show this message again"), 0);
        m_CheckBox.setFont(resizingFont);
        m_checkboxtextPanel.add(m_CheckBox);
        // A one-column grid stacks the panels in the order they are added, so the check box row
        // sits above the button row.
        Panel toolPanel = new Panel(new GridLayout(0,1));
        toolPanel.add(m_checkboxtextPanel, BorderLayout.CENTER);
        toolPanel.add(m_buttonPanel, BorderLayout.SOUTH);
        add(toolPanel, BorderLayout.SOUTH);

        m_textPanel = new Panel();
        // Also a one-column grid, so the technical pane, when added, becomes a second equal-height
        // row under the user text.
        m_textPanel.setLayout(new GridLayout(0,1));
        add(m_textPanel, BorderLayout.CENTER);

        m_userMsg = new JTextArea();
        m_userMsg.setFont(resizingFont);
            m_userMsg.setBackground(m_buttonColor);
        m_userMsg.setLineWrap(true);
        m_userMsg.setWrapStyleWord(true);
        m_userMsg.setEditable(false);

        m_textPanel.add(new JScrollPane(m_userMsg));

        m_techMsg = new JTextArea();
        m_techMsg.setFont(resizingFont);
        m_techMsg.setBackground(m_TbackgroundColor);
        m_techMsg.setLineWrap(true);
        m_techMsg.setWrapStyleWord(true);
        m_techMsg.setEditable(false);

        // Not added here; showDetailed adds and removes it.
        m_techMsgPanel = new JScrollPane(m_techMsg);

    }

    /**
     * Delegates to the Translator whose host was set to this dialog in buildDialog.
     */
    public void translate() {
        m_translator.translate();
    }

    /**
     * Displays a message dialog to the user.
     * "Modal" specifies whether or not other windows should be blocked while the dialog is shown.
     */
    public static boolean showMsg(String title, String userMsg, String techMsg, boolean modal) {
        // Fixed size in pixels, not affected by the font scaling in buildDialog.
        int width = 240;
        int height = 200;


        // Because instance() disposes any earlier dialog, an older dialog from this class that is
        // still open closes here.
        ErrorDialogCheck dlg = ErrorDialogCheck.instance();
        dlg.m_okBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        dlg.m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Detailed"));


        dlg.setTitle(LanguageManager.instance().simpleTranslateJAVA(title));
        dlg.setSize(width,height);
        // With a null parent frame, setLocationRelativeTo centres the dialog on the screen.
        dlg.setLocationRelativeTo(dlg.getParentFrame());
        dlg.setModal(modal);
        dlg.m_userMsg.setText(LanguageManager.instance().simpleTranslateJAVA(userMsg));

        // Caret at 0 keeps each text area scrolled to its first line.
        dlg.m_userMsg.setCaretPosition(0);

        dlg.m_techMsg.setText(LanguageManager.instance().simpleTranslateJAVA(techMsg));
        dlg.m_techMsg.setCaretPosition(0);

        // showDetailed ends in show(). For a modal dialog that call returns only after disposal,
        // so the return below reads the check box as the user left it. For a non-modal dialog it
        // returns at once, and the value read is the state right after display.
        dlg.showDetailed(false);

        if (!modal) {
            dlg.toFront();
        }
        return dlg.m_CheckBox.getSelected();
    }


    /**
     * Handles OK and Detailed buttons.
     */
    public void actionPerformed(ActionEvent event) {
        // The detailed button's command flips on each toggle, so successive clicks alternate
        // between the two views.
        if (event.getActionCommand().equals("OK")) // click ok
        {
            exitDlg();
        } else if (event.getActionCommand().equals("DETAILED"))
            showDetailed(true);
        else if (event.getActionCommand().equals("SIMPLE"))
            showDetailed(false);
    }

    /**
     * Cleans up and closes the dialog.
     */
    public void exitDlg() {
        // The single close path used by the OK button, the Enter and Escape keys and the window
        // adapter.
        dispose();
    }

    /**
     * Disposes the dialog and free utilized resources.
     */
    public void dispose() {
        // The translator hosted on this dialog is released before the window itself.
        m_translator.dispose();
        super.dispose();
    }


    /**
     * Displays a technical information if the corresponding option (Detailed button) has been turned on.
     * Auxiliary method.
     *
     * @param turnOn - "true" means turn on detailed information. Detailed information will be
     * turned off otherwise.
     */
    protected void showDetailed(boolean turnOn) {
        if (turnOn) {
            // In the one-column grid the pane lands as a new row below the user text.
            m_textPanel.add(m_techMsgPanel, BorderLayout.SOUTH);

            m_detailBut.setActionCommand("SIMPLE");
            m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Simple"));
        } else {
            m_detailBut.setActionCommand("DETAILED");
            m_detailBut.setLabel(LanguageManager.instance().simpleTranslateJAVA("Detailed"));
            // Removing a pane that is not present, as on the first call from showMsg, changes
            // nothing.
            m_textPanel.remove(m_techMsgPanel);
        }
        // Displays the dialog and lays out the changed panel; when called from showMsg on a modal
        // dialog, it blocks until the dialog closes.
        show();
    }

     /**
      * Routes the window's close request to exitDlg of the dialog it was given.
      */
     class ErrorDialogCheckAdapter extends WindowAdapter {
        private ErrorDialogCheck m_dlg   =   null;

        public ErrorDialogCheckAdapter(ErrorDialogCheck d) {
            m_dlg = d;
        }

        public void windowClosing(WindowEvent e) {
          m_dlg.exitDlg();
        }
    }


}
