/*
 * Shows a modal drop-down of enumeration values and returns the untranslated text of the one
 * chosen, or null. Each of the four fill methods clears and refills m_choice with translated text
 * and m_nativeValues with the matching untranslated text in the same order. Each then preselects
 * currentValue, shows the dialog and returns m_result once it is hidden. OnOK maps the selected
 * index back through m_nativeValues, so the two lists must stay index-aligned. getString and
 * getStringValue list every value, while the two assign variants filter by a per-key code array;
 * the first method of each pair takes DnEnumValue items and the second takes EnumValue items.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Collection;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.bom.DnEnumerationsBaseClass;
import obronex.v2k.servicetool.restoreTool.EnumValue;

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

public class SelectStringListDialog extends SelectStringDialog
{
    /**
     * Per instance, so each dialog works with the Choice that its own build() creates. It has no
     * initializer, which would run after build() and reset it.
     */
    private Choice m_choice;
    /**
     * Untranslated texts at the same indices as the translated Choice items. Its initializer runs
     * after build(), which does not use it.
     */
    private Vector m_nativeValues = new Vector();

    private Font resizingFont=null;
    private String logString = "Log only";
    
    public SelectStringListDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // do nothing
    }

    /**
     * Two-row grid: the Choice spans columns 1-2 with the unit label in column 3, and OK and
     * Cancel sit below. Reusing one constraints object works because setConstraints stores a copy;
     * insets carry over to the next control until reset.
     */
    public void build()
    {
        GridBagConstraints  gridBagConstraints = new GridBagConstraints();
        GridBagLayout gbl = new GridBagLayout();
        // The font is sized as in the base class: 12 times the dialog ratio, truncated, above a
        // ratio of 1.2 or when fonts are scalable, otherwise the stored default size.
        setLayout(gbl);
        // Configure the font rendering of controls
        if (viewSettings.dialogratio > 1.2)
        	resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,(int) (12*viewSettings.dialogratio));
        else
        	resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,(int) (obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable? 12*viewSettings.dialogratio :obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize));
        
        m_choice = new Choice();
        m_choice.setFont(resizingFont);
        m_choice.setBackground(Color.white);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = gridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gbl.setConstraints(m_choice, gridBagConstraints);
        
       // Enter confirms the current selection; Escape hides the dialog with m_result still at the
       // null set by the fill method.
       m_choice.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                	OnOK();
                	exitDlg();
                }
                else if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
                    exitDlg();
            }
        });
        add(m_choice);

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

        // Escape on the OK button closes the dialog with m_result still null.
        m_okButton.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                if(e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                	OnOK();
                	exitDlg();
                }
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
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = gridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gbl.setConstraints(m_cancelButton, gridBagConstraints);        
        
        // Any key pressed on Cancel hides the dialog, leaving m_result null.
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
     * Returns null without showing anything when values is empty. Every item must be a
     * DnEnumValue; if a cast or a translation throws, the catch below stops the loop, and only the
     * items added so far are offered. The caller gets the untranslated text even when the Choice
     * shows a translation.
     */
    public String getString(Collection values, String currentValue, String unit)
	{
		m_result = null;

		if(values.size() < 1)
			return m_result;
		try
		{
            m_nativeValues.removeAllElements();
            m_choice.removeAll();
		}
		catch(Exception e){}
		
		try
		{
            Iterator it = values.iterator();
            while(it.hasNext())  // populate the choice
            {
                DnEnumerationsBaseClass.DnEnumValue enumval = (DnEnumerationsBaseClass.DnEnumValue)it.next();

                String nativeTxt = enumval.getValue();

                // The text is stored before translating, so the caller gets back the native text
                // and not the displayed one.
                m_nativeValues.add(nativeTxt);// To retrieve the value from m_nativevalues.

                String StringTxt=LanguageManager.instance().simpleTranslate(nativeTxt);

                m_choice.add(StringTxt); //add string into choice object
            }
		}
		catch(Exception e){}

		// Preselects by translated text, so currentValue is expected as native text.
		// Choice.select(String) picks the first equal item and leaves the selection unchanged when
		// none matches.
		m_choice.select(LanguageManager.instance().simpleTranslate(currentValue));
		m_unitLabel.setText(unit);
		translate();
		setVisible(true);
		return m_result;
	}

    /**
     * Works like getString but filters by ProductModelInfo, indexed by each value's key. Code 0 is
     * listed in parentheses and can still be chosen, code 1 is left out, and any other code is
     * listed plainly. With codes [0,1,5] for values A, B, C, the Choice shows "( A )" and "C"
     * (translated), m_nativeValues holds A and C, and choosing the second item returns C.
     */
    public String getAssignString(Collection values, String currentValue, String unit,byte[] ProductModelInfo)
	{
        String nativeTxt = "";
        String StringTxt="";
		m_result = null;

		if(values.size() < 1)
			return m_result;

		try
		{
            m_nativeValues.removeAllElements();
            m_choice.removeAll();
		}
		catch(Exception e){}

		try
		{
            Iterator it = values.iterator();
            while(it.hasNext())  
            {
                DnEnumerationsBaseClass.DnEnumValue enumval = (DnEnumerationsBaseClass.DnEnumValue)it.next();

                // A key outside ProductModelInfo throws, and the catch ends the loop, keeping only
                // the items already listed.
                if(ProductModelInfo[enumval.getKey()] == 0)
                {
                    nativeTxt = enumval.getValue();
                    
                    // The parentheses are for display only; m_nativeValues gets the bare text, so
                    // choosing this item returns it unwrapped.
                    StringTxt =  "( " +LanguageManager.instance().simpleTranslate(nativeTxt) + " )";

                    m_nativeValues.add(nativeTxt);
                    m_choice.add(StringTxt); //add string into choice object
                }

               else if(ProductModelInfo[enumval.getKey()] == 1)
               {	
            	   // skipped
               }

               else
               {   
                   nativeTxt = StringTxt = enumval.getValue();
                   m_nativeValues.add(nativeTxt);
                   StringTxt=LanguageManager.instance().simpleTranslate(StringTxt);
                   m_choice.add(StringTxt); //add string into choice object
                }
            }
		}
		catch(Exception e){}

		// A code-0 item is shown in parentheses, so it never matches here, and the selection stays
		// where the Choice had it.
		m_choice.select(LanguageManager.instance().simpleTranslate(currentValue));
		m_unitLabel.setText(unit);
		translate();
		setVisible(true);
		return m_result;
	}

    /**
     * OK returns the selection; any other command, here Cancel, returns null.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("OK"))
        {
        	OnOK();
        }
        else
        {
        	m_result = null;
        	exitDlg();
        }
    }
    
    /**
     * No selection, as with an empty Choice, gives null; otherwise the result is the native text
     * at the same index. This method hides the dialog itself, so the exitDlg after it in the key
     * handlers only hides it again.
     */
    private void OnOK()
    {
    	int index = m_choice.getSelectedIndex();
    	m_result = (index >= 0) ? (String)m_nativeValues.get(index) : null;
    	exitDlg();
    }
    
    /**
     * Same as getString, but each item must be an EnumValue; a DnEnumValue here fails the cast and
     * ends the loop.
     */
    public String getStringValue(Collection values, String currentValue, String unit)
	{
		m_result = null;

		if(values.size() < 1)
			return m_result;
		try
		{
            m_nativeValues.removeAllElements();
            m_choice.removeAll();
		}
		catch(Exception e){}
		
		try
		{
            Iterator it = values.iterator();
            while(it.hasNext())  // populate the choice
            {
                EnumValue enumval = (EnumValue)it.next();

                String nativeTxt = enumval.getValue();

                m_nativeValues.add(nativeTxt);// To retrieve the value from m_nativevalues.

                String StringTxt=LanguageManager.instance().simpleTranslate(nativeTxt);

                m_choice.add(StringTxt); //add string into choice object
            }
		}
		catch(Exception e){}

		m_choice.select(LanguageManager.instance().simpleTranslate(currentValue));
		m_unitLabel.setText(unit);
		translate();
		setVisible(true);
		return m_result;
	}


	/**
	 * Same filtering as getAssignString, with code 0 in parentheses, code 1 omitted and other
	 * codes plain, but for EnumValue items. The native text is what gets returned.
	 */
	public String getAssignStringValue(Collection values, String currentValue, String unit,byte[] ProductModelInfo)
	{
        String nativeTxt = "";
        String StringTxt="";
		m_result = null;

		// An empty collection returns null at once and leaves the previous items and unit text in
		// the controls.
		if(values.size() < 1)
			return m_result;

		try
		{
            m_nativeValues.removeAllElements();
            m_choice.removeAll();
		}
		catch(Exception e){}

		try
		{
            Iterator it = values.iterator();
            while(it.hasNext())  
            {
                EnumValue enumval = (EnumValue)it.next();

                if(ProductModelInfo[enumval.getKey()] == 0)
                {
                    nativeTxt = enumval.getValue();
                    
                    StringTxt =  "( " +LanguageManager.instance().simpleTranslate(nativeTxt) + " )";

                    m_nativeValues.add(nativeTxt);
                    m_choice.add(StringTxt); //add string into choice object
                }

               else if(ProductModelInfo[enumval.getKey()] == 1)
               {	
            	   // skipped
               }

               else
               {   
                   nativeTxt = StringTxt = enumval.getValue();
                   m_nativeValues.add(nativeTxt);
                   StringTxt=LanguageManager.instance().simpleTranslate(StringTxt);
                   m_choice.add(StringTxt); //add string into choice object
                }
            }
		}
		catch(Exception e){}

		m_choice.select(LanguageManager.instance().simpleTranslate(currentValue));
		m_unitLabel.setText(unit);
		translate();
		setVisible(true);
		return m_result;
	}
}
