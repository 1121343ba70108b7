/*
 * Shows a modal dialog with a caption, a drop-down of enumeration values filtered by a per-key
 * code array, and OK and Cancel, then returns the chosen value's text or null. getConflictString
 * fills the caption, m_choice and m_nativeValues in step, so an entry's Choice index is also its
 * index in m_nativeValues. It then blocks in setVisible(true) until the dialog is hidden. OnOK
 * reads the selection back through that shared index and checks its code again in conflictarray,
 * which holds the array passed to the last getConflictString call.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.bom.DnEnumerationsBaseClass;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

public class SelectConflictStringListDialog extends SelectStringDialog
{
    /**
     * Caption above the Choice, set to the varName passed to getConflictString; unlike the other
     * controls it keeps the default label font.
     */
    protected JLabel m_variableName;
    private Font resizingFont=null;
    /**
     * Each instance has its own Choice, created by its build().
     */
    private Choice m_choice;

    /**
     * Enumeration values in the same order as the Choice items, so the selected index in m_choice
     * picks the matching value here. Its initializer runs after build(), which does not touch it.
     */
    private Vector m_nativeValues = new Vector();
	/**
	 * Per-key codes from the last getConflictString call, indexed by DnEnumValue.getKey(); OnOK
	 * reads it again after the user picks.
	 */
	private byte[] conflictarray;

    /**
     * All controls are made by the build() override below, which the superclass constructor calls
     * before this class's field initializers run.
     */
    public SelectConflictStringListDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // do nothing
    }

    /**
     * Lays out a three-row grid. The caption sits in row 1 over columns 1-2, the Choice in row 2
     * with the unit label in column 3, and OK and Cancel in row 3. One GridBagConstraints object
     * is reused because setConstraints stores a copy, so each control gets the values set just
     * before its call, and fields not reset, such as insets, carry over to the next control.
     */
    public void build()
    {
        GridBagConstraints  gridBagConstraints = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        // Next the font for the Choice and buttons is sized. Above a dialog ratio of 1.2 it is 12
        // times the ratio, truncated; otherwise it is 12 times the ratio only when fonts are
        // scalable, else the stored default size. A ratio of 1.5 gives 18, and 1.1 with scalable
        // fonts gives 13.
        setLayout(gbl);
        // Configure the font rendering of controls
        if (viewSettings.dialogratio > 1.2)
        	resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,(int) (12*viewSettings.dialogratio));
        else
        	resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,(int) (obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 12*viewSettings.dialogratio :obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize));
        
        m_variableName = new JLabel("");
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gbl.setConstraints(m_variableName, gridBagConstraints);
        add(m_variableName);

        m_choice = new Choice();
        m_choice.setFont(resizingFont);
        m_choice.setBackground(Color.white);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = gridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gbl.setConstraints(m_choice, gridBagConstraints);
        // Enter runs the code check in OnOK, which leaves the dialog open when the selected
        // entry's code is 0; Escape hides it with m_result unchanged.
        m_choice.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    OnOK();
                else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    exitDlg();
            }
        });
        add(m_choice);

        // m_unitLabel is the superclass field; getConflictString always sets it to empty text.
        m_unitLabel = new JLabel("", JLabel.LEFT);
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gbl.setConstraints(m_unitLabel, gridBagConstraints);
        add(m_unitLabel);

        m_okButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Ok"));
        m_okButton.setFont(resizingFont);
        m_okButton.setActionCommand("OK");
        m_okButton.addActionListener(this);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gbl.setConstraints(m_okButton, gridBagConstraints);

 
        // Escape on the OK button closes the dialog. m_result then keeps whatever
        // getConflictString last set it to.
        m_okButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                    OnOK();
                else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                	exitDlg();                
            }
        });
        add(m_okButton);

        m_cancelButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
        m_cancelButton.setFont(resizingFont);
        m_cancelButton.setActionCommand("CANCEL");
        m_cancelButton.addActionListener(this);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gbl.setConstraints(m_cancelButton, gridBagConstraints);
        
        // Any key pressed on Cancel, not only Escape, hides the dialog, and m_result stays at the
        // null that getConflictString set.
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
     * Returns null at once, without showing the dialog, when values is empty. Otherwise it lists
     * each value whose code is 2, 3 or 4 as plain text and each value whose code is 0 wrapped in
     * "**", skipping any other code, and returns m_result once the modal dialog is hidden. For
     * codes [0,1,3] and values A, B, C with keys 0 to 2, the Choice shows "**A**" and "C", and
     * m_nativeValues holds A and C.
     */
    public String getConflictString(Collection values, byte[] ProductModelInfo, String varName)
	{
    	
        // After these two lines conflictarray is the caller's array itself, not a copy, so OnOK
        // sees any change the caller makes to it. ProductModelInfo must not be null.
        conflictarray = new byte[ProductModelInfo.length];
        conflictarray=ProductModelInfo;
        String StringTxt="";
		m_variableName.setText(varName);
		// Reset before the early return, so that an empty list, Cancel or Escape yields null
		// rather than a previous result.
		m_result = null;

		if(values.size() < 1)
			return m_result;
		//clearing the native values.......
		try
		{   
            // Both lists are cleared together so they stay index-aligned across repeated calls on
            // the same dialog; an exception here is ignored.
            m_nativeValues.removeAllElements();
            m_choice.removeAll();
		}
		catch(Exception e){}
		
		try
		{
            Iterator it = values.iterator();
	
            while(it.hasNext())  // populate the choice
            {
                // A value that is not a DnEnumValue, or a key outside conflictarray, throws. The
                // catch below then ends the loop, so only the values before it are listed.
                DnEnumerationsBaseClass.DnEnumValue enumval = (DnEnumerationsBaseClass.DnEnumValue)it.next();
                if(conflictarray[enumval.getKey()] == 2 || conflictarray[enumval.getKey()] == 3 || conflictarray[enumval.getKey()] == 4)
                {
                    
                    StringTxt =enumval.getValue();

                    m_nativeValues.add(enumval);// To retrieve the value from m_nativevalues.
                    m_choice.add(StringTxt); //add string into choice object
                }
                else if(conflictarray[enumval.getKey()] == 0)
                {
                    // Code 0 entries are shown with "**" around the text, but OnOK refuses them,
                    // so they can be seen but not confirmed.
                    StringTxt="**"+ enumval.getValue()+ "**";
                    m_nativeValues.add(enumval);
                    m_choice.addItem(StringTxt);
              }
            }
		}
		catch(Exception e){}
		// The unit label is cleared and the translator runs before the dialog is shown.
		// setVisible(true) returns only once the modal dialog is hidden, and m_result then holds
		// the outcome.
		m_unitLabel.setText("");
		translate();
		setVisible(true);

		return m_result;
	}

    public void translate()
    {
        m_translator.translate();
    }

    /**
     * OK runs the code check in OnOK; any other command, which here is Cancel, hides the dialog
     * with a null result.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("OK"))
        	OnOK();
        else
        {
        	m_result = null;
        	exitDlg();
        }
    }
    
    /**
     * A selection whose code is 0 is ignored. The dialog stays open and m_result stays null until
     * a listed value with another code is chosen or the dialog is cancelled. With nothing listed
     * the dialog closes and m_result stays null.
     */
    private void OnOK()
    {
        if(m_choice.getSelectedIndex() < 0)
        {
            exitDlg();
            return;
        }
        // The selected index maps into m_nativeValues because both were filled in the same order;
        // the key is then looked up again in conflictarray.
        DnEnumerationsBaseClass.DnEnumValue enumValue = (DnEnumerationsBaseClass.DnEnumValue)m_nativeValues.get(m_choice.getSelectedIndex());
        if(conflictarray[enumValue.getKey()] != 0)
        {
            // m_result is set only here, just before hiding, to the plain getValue() text without
            // any "**".
            m_result = enumValue.getValue();
            exitDlg();
        }
    }


}
