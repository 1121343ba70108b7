/*
 * Shows a dialog that displays the default language and the current user's language, and lets the
 * user pick a new one from a list that LanguageManager fills. The constructor sets up a Translator
 * and a window-close adapter, then build() lays out three stacked panels: a heading, a grid of
 * labels with the Choice, and the OK and Cancel buttons. OK, whether clicked or reached by Enter,
 * copies the Choice's selection into m_selectedlanguage. Every exit path then calls exitDlg, which
 * hides the dialog and disposes it and its Translator. Callers read the pick through getvalue
 * after the dialog closes, and it stays null unless OK was used.
 */
package obronex.v2k.servicetool.util;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JLabel;

import veltaza.Translator;

/**
 * This is the dialog to change user language
 * @see java.awt.Dialog
 */
public class ChangeUserLanguageDialog extends Dialog implements ActionListener, AdjustmentListener {
	/**
	 * Shared by the dialog and all three panels so the whole dialog has one background colour.
	 */
	private Color m_Background = new Color(127, 225, 242);
	private DnButton m_cancelButton = null;
	private DnButton m_okButton = null;
	private Frame m_frame = null;
	private JLabel m_change_language = null;
	private JLabel m_def_language = null;
	private JLabel m_header = null;
	private JLabel m_user_language = null;
	private Panel m_buttonPanel = null;
	private Panel m_headerPanel = null;
	private Panel m_valuePanel = null;
	/**
	 * Bound to this dialog in the constructor and released in dispose(), so every exit through
	 * exitDlg frees it.
	 */
	private Translator m_translator = new  Translator();
	/**
	 * Written only by OnOK; null means no selection was confirmed.
	 */
	private String m_selectedlanguage = null;
	private Choice m_combo = null;
	
	/**
	 * Constructor
	 */
	public ChangeUserLanguageDialog (Frame _frame, String _title, boolean bModal) {
		// When bModal is true, super.setVisible(true) blocks the caller until exitDlg hides the
		// dialog, so getvalue can be read straight after showing it.
		super(_frame, _title, bModal);
		this.setResizable(false);
		
		WindowListener l = new ChangeUserLanguageDialogAdapter(this);
		this.addWindowListener(l);
		m_frame = _frame;

		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);	
		
		this.setBackground(m_Background);
		// Needs a non-null _frame because its foreground is read here, even though setVisible
		// allows a null m_frame.
		this.setForeground(_frame.getForeground());
		
		build();
	}
	
	/**
	 * Constructs the User Language dlg
	 */
	public void build () {
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		// The plain and bold body fonts drop to 11 points when PersistentData marks fonts as
		// scalable and otherwise use txtDefaultFontSize; the heading and button fonts always use
		// txtDefaultFontSize.
		Font defaultFont = new Font("Verdana", Font.PLAIN,  (obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable?11:obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize));
		Font defaultboldFont = new Font("Verdana", Font.BOLD,  (obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable?11:obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize));
		Font boldFont = new Font("Verdana", Font.BOLD,  (obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize));
		Font buttonFont = new Font("Arial", Font.PLAIN,  (obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize)); 
		
		this.setLayout(new BorderLayout());
		
		// Create the panel for the header elements (the panel at the top)
		GridBagLayout headerpanelLayout = new GridBagLayout();
		GridBagConstraints headerpanelConstraints = new GridBagConstraints();
		m_headerPanel = new Panel();
		m_headerPanel.setBackground(m_Background);
		m_headerPanel.setLayout(headerpanelLayout);
		
		//Add heading
		m_header = new JLabel ("Change User Language", JLabel.CENTER);
		m_header.setFont(boldFont);
		
		headerpanelConstraints.gridx = 1;
		headerpanelConstraints.gridy = 1;
		headerpanelConstraints.insets = new Insets(5,5,0,5);
		headerpanelConstraints.fill = gridbagconstraints.NONE;
		
		headerpanelLayout.setConstraints(m_header, headerpanelConstraints);
		// m_header is reused for the description next, so after build it refers to the second
		// label only.
		m_headerPanel.add(m_header);
		
		//Add description
		m_header = new JLabel ("There are two different language", JLabel.CENTER);
		m_header.setFont(defaultFont);
		
		headerpanelConstraints.gridx = 1;
		headerpanelConstraints.gridy = 2;
		headerpanelConstraints.insets = new Insets(0,5,10,5);
		headerpanelConstraints.fill = gridbagconstraints.NONE;
		
		headerpanelLayout.setConstraints(m_header, headerpanelConstraints);
		m_headerPanel.add(m_header);
		
		// Create the panel for the center elements
		GridBagLayout panelLayout = new GridBagLayout();
		GridBagConstraints panelConstraints = new GridBagConstraints();
		m_valuePanel = new Panel();
		m_valuePanel.setBackground(m_Background);
		m_valuePanel.setLayout(panelLayout);
		
		//Label value
		m_def_language = new JLabel ("Default language", JLabel.LEFT);
		m_def_language.setFont(defaultboldFont);
		
		panelConstraints.gridx = 1;
		panelConstraints.gridy = 1;
		panelConstraints.fill = gridbagconstraints.NONE;
		panelConstraints.insets = new Insets(0,5,0,0);
		
		panelLayout.setConstraints(m_def_language, panelConstraints);
		m_valuePanel.add(m_def_language);
		
		//Value
		String value = LanguageManager.instance().getLongOrgLocale(PersistentData.getStringValue("DefaultLanguage","en"));
		m_def_language = new JLabel(value, JLabel.CENTER);
		m_def_language.setFont(defaultFont);
		
		panelConstraints.gridx = 2;
		panelConstraints.gridy = 1;
		panelConstraints.fill = gridbagconstraints.NONE;
		panelConstraints.insets = new Insets(0,5,0,5);
		
		panelLayout.setConstraints(m_def_language, panelConstraints);
		m_valuePanel.add(m_def_language);
		
		//value
		m_user_language = new JLabel ("User language", JLabel.LEFT);
		m_user_language.setFont(defaultboldFont);
		
		panelConstraints.gridx = 1;
		panelConstraints.gridy = 2;
		panelConstraints.fill = gridbagconstraints.NONE;
		panelConstraints.insets = new Insets(0,5,10,0);
		
		panelLayout.setConstraints(m_user_language, panelConstraints);
		m_valuePanel.add(m_user_language);
		
		//Value
		value = LanguageManager.instance().getLongOrgLocale(DnBomManager.instance().getCurrentUser().getLanguage());
		m_user_language = new JLabel(value,JLabel.CENTER);
		m_user_language.setFont(defaultFont);
		
		panelConstraints.gridx = 2;
		panelConstraints.gridy = 2;
		panelConstraints.fill = gridbagconstraints.NONE;
		panelConstraints.insets = new Insets(0,5,10,5);
		
		panelLayout.setConstraints(m_user_language, panelConstraints);
		m_valuePanel.add(m_user_language);
		
		//value
		m_user_language = new JLabel ("Select new language", JLabel.CENTER);
		m_user_language.setFont(defaultFont);
		
		panelConstraints.gridx = 1;
		panelConstraints.gridy = 3;
		// A width of 2 makes the prompt span both columns of row 3.
		panelConstraints.gridwidth = 2;
		panelConstraints.fill = gridbagconstraints.NONE;
		panelConstraints.insets = new Insets(0,5,0,5);
		
		panelLayout.setConstraints(m_user_language, panelConstraints);
		m_valuePanel.add(m_user_language);
		
		//Label value
		m_change_language = new JLabel ("Change language", JLabel.LEFT);
		m_change_language.setFont(defaultboldFont);
		
		panelConstraints.gridx = 1;
		panelConstraints.gridy = 4;
		// Reset to 1, otherwise the row 4 label and the Choice would inherit the two-column span
		// from row 3.
		panelConstraints.gridwidth = 1;
		panelConstraints.fill = gridbagconstraints.NONE;
		panelConstraints.insets = new Insets(0,5,0,0);
		
		panelLayout.setConstraints(m_change_language, panelConstraints);
		m_valuePanel.add(m_change_language);
		
		m_combo = new Choice();
		m_combo.setBackground(Color.white);
		// Enter in the list confirms the current item and closes; Escape closes without touching
		// m_selectedlanguage.
		m_combo.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
				{
					OnOK();
					exitDlg();
				}
				else if (e.getKeyCode()==KeyEvent.VK_ESCAPE)
				{
					exitDlg();
				}  
			}
		});
			
		panelConstraints.gridx = 2;
		panelConstraints.gridy = 4;
		// BOTH stretches the Choice to fill its cell in column 2.
		panelConstraints.fill = gridbagconstraints.BOTH;
		panelConstraints.insets = new Insets(0,5,0,5);
		
		panelLayout.setConstraints(m_combo, panelConstraints);
		
		String path = System.getProperty("user.dir");
		path = path + File.separator + PersistentData.getStringValue("LanguagePath","Data"); 

		// Items go in the order getLanguages returns them; an AWT Choice selects the first item
		// added, so that entry is preselected.
		Vector m_languagelist = LanguageManager.instance().getLanguages();
		Vector m_pos_language = new Vector(); 
		
		for(int x=0; x<m_languagelist.size();x++) {
			m_combo.add((String)m_languagelist.get(x));	
		}
		
		String def_language = PersistentData.getStringValue("DefaultLanguage","en");
		for (int y=0;y<m_pos_language.size();y++) {
			if(((String)m_pos_language.get(y)).compareTo(def_language) == 0) {
				m_combo.select(LanguageManager.instance().getLongOrgLocale((String)m_pos_language.get(y)));
				y=m_pos_language.size();
			}
			else {
				m_combo.select(LanguageManager.instance().getLongOrgLocale("en"));
			}
		}
		
		m_valuePanel.add(m_combo);

		// Create the panel for the buttons and add buttons to it
		GridBagLayout buttonpanelLayout = new GridBagLayout();
		GridBagConstraints buttonpanelConstraints = new GridBagConstraints();
		m_buttonPanel = new Panel();
		m_buttonPanel.setBackground(m_Background);
		m_buttonPanel.setLayout(buttonpanelLayout);
		
		// Button widths are measured with an 11-point font named by getLanguageCompatibleFontName,
		// not with the buttonFont used to draw the labels.
		Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,  11);
		
		int width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Ok");
		// The width comes from the literal "Ok" while the label shows its translation; the height
		// is fixed at 20.
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Ok"), width, 20);
		m_okButton.setFont(buttonFont);
		// "OK" and "CANCEL" are the commands actionPerformed compares against.
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(new Color(144,190,199));
		
		buttonpanelConstraints.gridx = 1;
		buttonpanelConstraints.gridy = 1;
		buttonpanelConstraints.fill = gridbagconstraints.NONE;
		buttonpanelConstraints.insets = new Insets(10,10,10,10);
		
		buttonpanelLayout.setConstraints(m_okButton, buttonpanelConstraints);
		m_okButton.addKeyListener(new KeyAdapter() {
			public void keyPressed (KeyEvent e) { 
				if (e.getKeyCode()==KeyEvent.VK_ENTER)
				{
					OnOK();
					exitDlg();
				}  
			}
		});
		m_buttonPanel.add(m_okButton);
		
		width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");
		m_cancelButton = new DnButton("Cancel", width, 20);
		m_cancelButton.setFont(buttonFont);
		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(new Color(144,190,199));
		
		buttonpanelConstraints.gridx = 2;
		buttonpanelConstraints.gridy = 1;
		buttonpanelConstraints.fill = gridbagconstraints.NONE;
		buttonpanelConstraints.insets = new Insets(10,0,10,10);
		
		buttonpanelLayout.setConstraints(m_cancelButton, buttonpanelConstraints);
		// Any key pressed on Cancel closes the dialog, not only Enter.
		m_cancelButton.addKeyListener(new KeyAdapter() {
			public void keyPressed (KeyEvent e) {
				exitDlg();  
			}
		});
		m_buttonPanel.add(m_cancelButton);
		
		// Add all panels to the dialog
		add("North", m_headerPanel);
		// With no position given, BorderLayout puts the value panel in the centre, between the
		// header and the buttons.
		add(m_valuePanel);
		add("South", m_buttonPanel);
				
	}
	
	//Sets the visibility of the dialog
	public void setVisible (boolean bShow) {
		if (bShow) {			
			// pack() must come first so getBounds returns the final size used for centring. For
			// example, a frame at x 100 with width 800 and a dialog 300 wide give x = 100 + (800 -
			// 300) / 2 = 350; y is worked out the same way.
			pack();
			try {
				if (null != m_frame) {			
					Rectangle bounds = m_frame.getBounds();
					Rectangle abounds = this.getBounds();
					setLocation(bounds.x + (bounds.width - abounds.width)/2,bounds.y+(bounds.height - abounds.height)/2);
				}
			}
			catch (Exception e) {
			}
		}
		// Hiding skips the packing and centring and goes straight to the superclass.
		super.setVisible(bShow);
	}
	
	//Start translation for this dlg
	public void translate() {
		m_translator.translate();
	}
	
	//Event handling
	public void actionPerformed(ActionEvent e) {
		// Both commands are tested, and exitDlg runs afterwards for any action, so every button
		// action closes the dialog.
		if (e.getActionCommand().equals("OK")) {					
			OnOK();
		}  
		if (e.getActionCommand().equals("CANCEL")) {
			OnCANCEL();
		} 

		exitDlg();
	}
	
	public void adjustmentValueChanged(AdjustmentEvent ae) {
			
	}

	private void OnOK() {
		// Reads the Choice at the moment of confirmation; getSelectedItem gives null when nothing
		// is selected.
		m_selectedlanguage = m_combo.getSelectedItem();
	}
	
	/**
	 * Cancelling leaves m_selectedlanguage unchanged, so getvalue still reports no choice.
	 */
	private void OnCANCEL() {
		
	}
	
	public String getvalue () {
		return m_selectedlanguage;
	}
	
	public void exitDlg ()
    {
      // Hiding first lets a blocked modal setVisible(true) call return before the window's
      // resources are released.
      setVisible(false);
      dispose();
    }

	public void dispose()
    {
      // The Translator is released before the window itself.
      m_translator.dispose();
      
      super.dispose();
    }
	
	//Window Adapter class
	class ChangeUserLanguageDialogAdapter extends WindowAdapter {
		private ChangeUserLanguageDialog m_dlg = null;
		public ChangeUserLanguageDialogAdapter (ChangeUserLanguageDialog _dlg) {
			m_dlg = _dlg;
		}
		
		public void windowClosing(WindowEvent e) {
			// Closing the window takes the same path as Cancel: hide, then dispose.
			m_dlg.exitDlg();
			// The adapter drops its reference once the dialog has been disposed.
			m_dlg = null;
		}
	}
}
