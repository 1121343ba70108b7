package obronex.v2k.servicetool.widgets.SelectParameter;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;

import veltaza.Translator;

/**
 * Base for a small text-entry dialog: subclasses lay it out, and the typed text is left in
 * m_result only when OK or Enter confirms it.
 */
abstract public class AbstractDialog extends JDialog implements ActionListener
{    
    protected Frame m_frame     = null;
    protected TextField m_txt    = null;
    protected JButton m_okButton   = null;
    protected JButton m_cancelButton = null;
    protected Translator     m_translator    = new Translator();
    
    /**
     * Stays null unless OnOK ran, so a null result means the dialog was cancelled or closed.
     */
    protected String m_result = null;
    private Font resizingFont = null;
    
    /**
     * This overload takes no arguments; build() calls the inherited setLayout(LayoutManager), not
     * this one.
     */
    abstract protected void setLayout();
    
    /**
     * constructor for AbstractDialog
     */
    public AbstractDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        
        try
        {
            // Closing the window only hides the dialog through exitDlg, so the instance can be
            // shown again and must be disposed by its owner.
            WindowListener l = new SelectStringDialogAdapter(this);
            addWindowListener(l);
            m_frame = owner;
            m_translator.setHost(this);
            m_translator.setTranslateTextComponents( true );
            
            // owner is dereferenced here, so a null owner lands in the catch below and leaves the
            // colours unset.
            this.setBackground( owner.getBackground() );
            this.setForeground( owner.getForeground() );
        
        }
        catch(Exception ex)
        {
            ErrorHandler.report(ErrorHandler.WARNING, "Failed creating the SelectParameter dialog", ex);
        }    
    }
    
    
    public void build()
    {
        GridBagConstraints      localGridBagConstraints     = new GridBagConstraints();
        GridBagLayout           localGridBagLayout          = new GridBagLayout();
        
        setLayout(localGridBagLayout);
        
        // Above a ratio of 1.2 the base size is a fixed 12 instead of the stored default; for
        // example, a ratio of 1.5 gives a 18 point font.
        if(viewSettings.dialogratio > 1.2)  /*Changing the font size for the dialogue box for higher resolution*/
        	resizingFont = new Font( LanguageManager.instance().getLanguageCompatibleFontName( "Verdana" ), Font.PLAIN, (int)(12 * viewSettings.dialogratio));
        else
        	resizingFont = new Font( LanguageManager.instance().getLanguageCompatibleFontName( "Verdana" ), Font.PLAIN, (int)(PersistentData.txtDefaultFontSize * viewSettings.dialogratio));
        
        m_txt = new TextField();
        m_txt.setFont(resizingFont);
        m_txt.setColumns(15);
        m_txt.setBackground(Color.white);
        
        // The text field spans the two columns of the OK and cancel buttons, in the row above them.
        localGridBagConstraints.gridx = 1;
        localGridBagConstraints.gridy = 1;
        localGridBagConstraints.gridwidth = 2;
        localGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        localGridBagConstraints.insets = new Insets(0, 5, 0, 0);
        localGridBagLayout.setConstraints(m_txt, localGridBagConstraints);
        // The same listener serves the text field and the OK button.
        KeyAdapter enterOkEscapeExit = new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                if(event.getKeyCode() ==  KeyEvent.VK_ENTER)
                {
                    // return key has been pressed
                    OnOK();
                    // Enter stores the text before hiding; Escape hides without storing, so
                    // m_result keeps its previous value.
                    exitDlg();
                }
                else if(event.getKeyCode() ==  KeyEvent.VK_ESCAPE)
                {
                    // escape key has been pressed
                    exitDlg();
                }
            }
        };
        m_txt.addKeyListener(enterOkEscapeExit);
        
        add(m_txt);
        
        m_okButton = new JButton(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        m_okButton.setFont(resizingFont);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        localGridBagConstraints.gridx = 1;
        localGridBagConstraints.gridy = 2;
        localGridBagConstraints.gridwidth = 1;
        localGridBagConstraints.fill = GridBagConstraints.NONE;
        localGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        localGridBagLayout.setConstraints(m_okButton, localGridBagConstraints);
        // Escape on the OK button closes the dialog without storing the text.
        m_okButton.addKeyListener(enterOkEscapeExit);
        add(m_okButton);
        
        m_cancelButton = new JButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        m_cancelButton.setFont(resizingFont);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        localGridBagConstraints.gridx = 2;
        localGridBagConstraints.gridy = 2;
        localGridBagConstraints.gridwidth = 1;
        localGridBagConstraints.fill = GridBagConstraints.NONE;
        localGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        localGridBagLayout.setConstraints(m_cancelButton, localGridBagConstraints);
        // Every key pressed on Cancel closes the dialog, never storing text.
        m_cancelButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent event)
            {
                exitDlg();
            }
        });
        add(m_cancelButton);
    }
    
    public void translate()
    {
        m_translator.translate();
    }
    
    /**
     * event processing method for AbstractDialog
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event)
    {
        // Only the "OK" command stores text; every other command, including "CANCEL", just hides
        // the dialog.
        if(event.getActionCommand().equals("OK"))
            OnOK();
        
        exitDlg();
    }
    
    /**
     * Store the text that the user typed in.
     */
    private void OnOK()
    {
        m_result = m_txt.getText();
    }
    
    /**
     * exit the dialog
     */
    public void exitDlg()
    {
        setVisible(false);
    }
    
    /**
     * releases the translator and disposes the dialog
     */
    public void dispose()
    {
        m_translator.dispose();
        super.dispose();
    }
    
/**
 * Window adapter that hides the dialog when it is closed
 */
class SelectStringDialogAdapter extends WindowAdapter
{
    // dlg window
    private AbstractDialog  m_dlg = null;
    
    /**
     * Construct a window adapter for the given dialog
     * @param d the dialog
     */
    public SelectStringDialogAdapter(AbstractDialog d)
    {
        m_dlg = d;
    }// end constructor
    
    /**
     * window closing event dispatch
     * @param e the window event
     */
    public void windowClosing(WindowEvent e)
    {
        m_dlg.exitDlg();
    }// end method.
}// end nested class SelectStringDialogAdapter

}// end class
