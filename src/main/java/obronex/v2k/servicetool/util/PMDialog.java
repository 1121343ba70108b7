/*
 * Shows an AWT dialog that lists the conflicts caused by a selection and records which of three
 * buttons the user pressed. showMsg translates the selection, the choice and each conflict line,
 * builds the message, then gets a new dialog from instance(), which disposes any earlier one and
 * picks an owner frame from the current GUI window. Each button press, and closing the window,
 * writes a static result code (0 cancel or close, 1 force, 2 force all) and disposes the dialog.
 * showMsg returns that code once show() returns.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIDialog;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

/**
 * Dialog asking whether a conflicting selection should be forced.
 */
public class PMDialog extends Dialog implements ActionListener
{

    private Frame           m_frame        = null;
    private JTextArea       m_userMsg;
    private Panel           m_buttonPanel  = null;
    public Button           m_cancel = null;
    public Button           m_force = null;
    public Button           m_ForceAll = null;

    private Translator      m_translator   = new Translator();
    /**
     * Holds at most one dialog; each instance() call disposes it and replaces it with a new one.
     */
    private static PMDialog m_dialog       = null;
    private static Frame    m_InitialFrame = null;
    /**
     * Result code shared by every instance, so showMsg can read it after the dialog that set it is
     * disposed. It is not reset before showing, so it keeps the last answer until a button or a
     * close sets it.
     */
    private static int force = 0;

    private Color m_backgroundColor = new Color(206,242,255);
    private Color m_TbackgroundColor = new Color(227,250,255);
    private Color m_buttonColor = new Color(144,190,199);
    
    public Frame getParentFrame()
    {
        return m_frame;
    }

    public static PMDialog instance()
    {
        // The owner is, in order: the frame of the current GUIFrame, the owner of the current
        // GUIDialog, the initial frame if it is visible, or a new frame. If the current window is
        // neither a GUIFrame nor a GUIDialog, f stays null.
        GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
        Frame f = null;

        if (gc != null)
        {
            if(gc instanceof GUIFrame)
            {
                GUIFrame gf = (GUIFrame) gc;
                if(gf.getFrame() instanceof Frame)
                    f = (Frame)gf.getFrame();
            }
            else if(gc instanceof GUIDialog)
            {
                GUIDialog gd = (GUIDialog) gc;
                f = gd.getOwner();
            }
        }
        else if (m_InitialFrame != null && m_InitialFrame.isVisible())
        {
            f = m_InitialFrame;
        }
        else
        {
            f = new Frame();
        }
        
        if (m_dialog == null)
        {
            m_dialog = new PMDialog(f, "", true);
        }
        else
        {
            // Disposing first also releases the old dialog's translator before the new dialog is
            // built.
            m_dialog.dispose();
            m_dialog = null;
            m_dialog = new PMDialog(f, "", true);
        }

        return m_dialog;
    }

    public PMDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        m_frame = owner;
        // The adapter makes closing the window count as Cancel.
        WindowListener l = new PMDialogAdapter(this);
        addWindowListener(l);
        setBackground(m_backgroundColor);
        buildDialog();
    }
    protected void buildDialog()
    {

        m_translator.setHost(this);
        m_translator.setTranslateTextComponents(true);
        
        setLayout(new BorderLayout());
        LanguageManager lm = LanguageManager.instance();
        
        m_userMsg = new JTextArea();
        m_userMsg.setBackground(m_buttonColor);
        m_userMsg.setLineWrap(true);
        m_userMsg.setWrapStyleWord(true);
        m_userMsg.setEditable(false);
        add(new JScrollPane(m_userMsg), BorderLayout.CENTER);

        m_buttonPanel = new Panel();
        add(BorderLayout.SOUTH, m_buttonPanel);

        // Only the labels are translated, while the action commands stay fixed, so actionPerformed
        // matches them whatever the display language.
        m_force = new Button(lm.simpleTranslateJAVA("Force"));
        m_force.setBackground(m_buttonColor);
        m_force.setActionCommand("Force");
        m_force.addActionListener(this);
        m_buttonPanel.add(m_force);
        m_cancel = new Button(lm.simpleTranslateJAVA("Cancel"));
        m_cancel.setBackground(m_buttonColor);
        m_cancel.setActionCommand("Cancel");
        m_cancel.addActionListener(this);
        m_buttonPanel.add(m_cancel);
        m_ForceAll = new Button(lm.simpleTranslateJAVA("Force All"));
        m_ForceAll.setBackground(m_buttonColor);
        m_ForceAll.setActionCommand("Force All");
        m_ForceAll.addActionListener(this);
        m_buttonPanel.add(m_ForceAll);


    }

    public void translate()
    {
        m_translator.translate();
    }

    /**
     * ErrorArray and SelectionArray are read pairwise by index, so SelectionArray must be at least
     * as long as ErrorArray. NumberOfConflicts only fills the message and does not bound the loop.
     * For example, two errors give the lines "1: a is set to b" and "2: c is set to d".
     */
    public static int showMsg(String selection, String choice, int NumberOfConflicts, String[] ErrorArray , String[] SelectionArray, boolean modal)
    {
        int width = 240;
        int height = 250;

        PMDialog dlg = null;
        String userMsg = "";
        String userDtl = "";
        String conflictsErrorText = "";
        String conflictSelectionText = "";
    
        
        selection  =  LanguageManager.instance().simpleTranslate(selection);
        choice     =  LanguageManager.instance().simpleTranslate(choice);
        
        // The placeholders {0}, {1} and {2} take the translated selection, the translated choice
        // and the conflict count.
        userMsg =  TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("The selection: {0}\nis set to: {1}\n\nThe selection is resulting in {2} conflicts\nWould you like to force the selection?\nConflicts:\n"), selection, choice,NumberOfConflicts); 

        
        for (int i=0;i<ErrorArray.length;i++)
        {	
        	 conflictsErrorText=LanguageManager.instance().simpleTranslate(ErrorArray[i]);
             conflictSelectionText=LanguageManager.instance().simpleTranslate(SelectionArray[i]);
        	 userDtl = userDtl + TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("{0}: {1} is set to {2}"), Integer.valueOf(i+1) , conflictsErrorText, conflictSelectionText)  + "\n" ;
        }
       
        
        Toolkit.getDefaultToolkit().getScreenSize();
        dlg = instance();
        // The labels and title are set again on each call so they follow the current language.
        dlg.m_force.setLabel(LanguageManager.instance().simpleTranslateJAVA("Force"));
        dlg.m_cancel.setLabel(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        dlg.m_ForceAll.setLabel(LanguageManager.instance().simpleTranslateJAVA("Force All"));
        dlg.setTitle(LanguageManager.instance().simpleTranslateJAVA("Conflict in Controller"));
        dlg.setSize(width, height);
        dlg.setLocationRelativeTo(dlg.getParentFrame());
        dlg.setModal(modal);
        dlg.m_userMsg.setText(userMsg + "\n" + userDtl); 
        // Moving the caret to 0 makes the scroll pane show the start of the message.
        dlg.m_userMsg.setCaretPosition(0);

        // When modal is true, this blocks until a button or a close disposes the dialog, so force
        // already holds the answer when it is returned.
        dlg.showDetailed();
        
        if (!modal)
        {
            dlg.toFront();
        }
        
        return force;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Matches the fixed commands set in buildDialog; any other command leaves force unchanged
        // and the dialog open.
        if (event.getActionCommand().equals("Force"))
        {
        	force = 1;
        	
            exitDlg();
        }
        else if (event.getActionCommand().equals("Cancel"))
        {
            force = 0;

            exitDlg();
        }
        else if  (event.getActionCommand().equals("Force All"))
        {
        	force =2;
        	exitDlg();
        }	
      }

    public void exitDlg()
    {
        dispose();
    }

    /**
     * Every exit path ends here, and the translator is released before the window resources.
     */
    public void dispose()
    {
        m_translator.dispose();
        super.dispose();
    }

    class PMDialogAdapter extends WindowAdapter
    {
        private PMDialog m_dlg = null;
        public PMDialogAdapter(PMDialog d)
        {
            m_dlg = d;
        }
        public void windowClosing(WindowEvent e)
        {   
            // Closing the window is recorded the same as Cancel.
            force = 0;
            m_dlg.exitDlg();
        }
    }

    protected void showDetailed()
    {
        // A subclass can override this to change how the dialog is displayed.
        show();
    }
}
