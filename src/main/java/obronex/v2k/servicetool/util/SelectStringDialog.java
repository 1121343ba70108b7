/*
 * Provides a modal dialog for typing one string, with a unit label beside the text field and OK
 * and Cancel buttons, and serves as the base class of the list-based string dialogs. The
 * constructor sets up the window listener and the translator, then calls build(), which subclasses
 * override to lay out their own controls. getString fills the field, shows the dialog and blocks
 * in setVisible(true) until exitDlg hides it, then returns m_result. OK validates the trimmed text
 * and keeps the dialog open when the text is rejected, while Escape and a click on Cancel put back
 * the value passed in.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;

import veltaza.Translator;

public class SelectStringDialog extends Dialog implements ActionListener
{

    /**
     * Owner frame; setVisible centres the dialog over it.
     */
    protected Frame m_frame = null;
    /**
     * Text field created by this class's build(); a subclass that overrides build() leaves it
     * null.
     */
    protected TextField m_txt = null;
    protected JLabel m_unitLabel = null;
    protected CustomButton m_okButton = null;
    protected CustomButton m_cancelButton = null;

    protected Translator m_translator = new Translator();
    /**
     * Value returned by getString. It is reset to null before each showing and then set by the OK,
     * Cancel or Escape paths.
     */
    protected String m_result = null;
    private Font resizingFont = null;

    /**
     * The value passed to the last getString call, put back into m_result on Escape, on a Cancel
     * click and on a rejected OK.
     */
    private String currentValue = null;
    
    /**
     * Compared with PersistentData.C_MODEM_CONTROL_CID in onOK. It has to be set through
     * setIdentifier before OK is used, since onOK calls equals on it.
     */
    private String identifier ;
   
    public SelectStringDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // If any step throws, for example when frame is null at getBackground, the remaining
        // steps, build() included, are skipped and only a warning is reported.
        try
        {
        	setResizable(false);
            WindowListener wl = new SelectStringDialog.SelectStringDialogAdapter(this);
            addWindowListener(wl);

            m_frame = frame;
            m_translator.setHost(this);
            m_translator.setTranslateTextComponents(true);
            setBackground(frame.getBackground());
            setForeground(frame.getForeground());
            // build() is overridable and runs here, before any subclass field initializers, so a
            // subclass field that build() assigns must not have an initializer of its own.
            build();
        }
        catch(Exception e)
        {
            ErrorHandler.report(ErrorHandler.WARNING, "Failed creating the SelectString dialog", e);
        }
    }

    /**
     * Two-row grid: the text field spans columns 1-2 with the unit label in column 3, and OK and
     * Cancel sit below. One constraints object is reused because setConstraints stores a copy, and
     * insets set for one control carry over to the next unless reset.
     */
    public void build()
    {
        GridBagConstraints  gridBagConstraints = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        // Font size is 12 times the dialog ratio, truncated, when the ratio exceeds 1.2 or fonts
        // are scalable, and the stored default size otherwise. A ratio of 1.25 gives 15.
        setLayout(gbl);
        // Configure the font rendering of controls
        if (viewSettings.dialogratio > 1.2)
        	resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,(int) (12*viewSettings.dialogratio));
        else
        	resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,(int) (obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ?12*viewSettings.dialogratio : obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize));
        
        m_txt = new TextField();
        m_txt.setFont(resizingFont);
        m_txt.setColumns(15);
        m_txt.setBackground(Color.white);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gbl.setConstraints(m_txt, gridBagConstraints);
        // Enter runs the validating onOK; Escape restores the value passed in and hides the
        // dialog.
        m_txt.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    onOK();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                    m_result = currentValue;
                    exitDlg();
                }
            }
        });
        add(m_txt);

        m_unitLabel = new JLabel("", JLabel.LEFT);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gbl.setConstraints(m_unitLabel, gridBagConstraints);
        add(m_unitLabel);

        m_okButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        m_okButton.setFont(resizingFont);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gbl.setConstraints(m_okButton, gridBagConstraints);
        // Escape on the OK button cancels and restores the value passed in.
        m_okButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                	onOK();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                {
                	m_result = currentValue;
                	exitDlg();                
                }
            }
        });        
        add(m_okButton);

        m_cancelButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        m_cancelButton.setFont(resizingFont);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gbl.setConstraints(m_cancelButton, gridBagConstraints);  
        // Any key on Cancel hides the dialog without restoring currentValue, so getString returns
        // m_result as it stands: null, unless a rejected OK set it. A click on Cancel goes through
        // actionPerformed instead.
        m_cancelButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                exitDlg();
            }
        });           
        add(m_cancelButton);
    }

    /**
     * Showing first packs the dialog to its preferred size, then centres it on m_frame. A frame at
     * (100,100) sized 800x600 and a dialog of 200x100 give the location (400,350). Any failure
     * while centring is ignored, and the dialog opens at its current location.
     */
    public void setVisible(boolean b)
    {
        if(b)
        {
            pack();

            // try to center the dialog
            try
            {
              if (null!=m_frame)
              {
                Rectangle r1 = m_frame.getBounds();
                Rectangle r2 = this.getBounds();
                setLocation(r1.x+(r1.width-r2.width)/2, r1.y+(r1.height-r2.height)/2);
              }
            }
            catch(Exception e){}
        }

        // For a modal dialog this call blocks when b is true, until the dialog is hidden.
        super.setVisible(b);
    }

    public void translate()
    {
        m_translator.translate();
    }

    /**
     * Shows currentValue fully selected so that typing replaces it, and sets the unit symbol, so
     * unit must not be null. It returns once the dialog is hidden: the trimmed text after an
     * accepted OK, currentValue after Escape or a Cancel click, or null when the window is closed
     * before any OK.
     */
    public String getString(String currentValue, UnitFormat unit)
    {
        m_txt.setText(currentValue);
        this.currentValue = currentValue;
        m_unitLabel.setText(unit.getUnitSymbol());
        m_txt.selectAll();

        // Cleared before showing so that a previous result cannot leak into this call.
        m_result = null;
        translate();
        setVisible(true);
        return m_result;
    }

    /**
     * Only the "OK" command validates; every other command, here Cancel, returns the value passed
     * in.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("OK"))
        {
        	onOK();
        }
        else
        {
        	m_result = currentValue;
        	exitDlg();
        }
    }

    /**
     * Trims the text into m_result and closes only if the text is accepted. For identifiers other
     * than the modem control one, the text must pass isStringValid or be "On/Off Control-"
     * followed by one character that parses to at most 5.
     */
    private void onOK()
    {
        m_result = m_txt.getText().trim();
        if(!identifier.equals(PersistentData.C_MODEM_CONTROL_CID))
        {
        boolean onOfFlag =false;
        // The 15-character prefix plus one more character gives the length 16. "On/Off Control-3"
        // contains '/', one of the characters the error message lists, yet passes here. "On/Off
        // Control-7" and "On/Off Control-x" leave the flag false and go through isStringValid.
        if(m_result.contains("On/Off Control-") && m_result.length()==16)
        { 
        	try {
	        	String controlNum = m_result.substring(m_result.length()-1);
	        	Integer i = new Integer(controlNum);
	        	if(i.intValue() <=5)
	        		onOfFlag = true;
        	}
        	catch (NumberFormatException e) {
        	}
        }
        if(onOfFlag || obronex.servicetool.businessLayer.helpers.PersistentData.isStringValid(m_result))
		{
			exitDlg();
		}
		else
		{
        	// A rejected string leaves the dialog open and puts the original value back in
        	// m_result, so closing the window afterwards returns currentValue.
        	ErrorHandler.report(ErrorHandler.ERROR,"Invalid string", LanguageManager.instance().simpleTranslateJAVA(
    				"A string cannot contain any of the following characters:\n")+"/  \\  :  *  ?  \"  <  >  |");
        	m_result = currentValue;
		}
        }
        else
        	exitDlg();
    }

    /**
     * Only hides the dialog, which releases the blocking setVisible call in getString; the same
     * dialog can be shown again until dispose() is called.
     */
    public void exitDlg()
    {
        setVisible(false);
    }

    public void dispose()
    {
        // The translator is released before the window's own resources.
        m_translator.dispose();
        super.dispose();
    }

    /**
     * Makes the window's close box call exitDlg, which leaves m_result as it is.
     */
    class SelectStringDialogAdapter extends WindowAdapter
    {
        private SelectStringDialog m_dlg = null;

        public SelectStringDialogAdapter(SelectStringDialog dlg)
        {
            super();

            m_dlg = dlg;
        }

        public void windowClosing(WindowEvent e)
        {
            m_dlg.exitDlg();
        }
    }

    /**
     * @param identifier the identifier to set
     */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}


}
