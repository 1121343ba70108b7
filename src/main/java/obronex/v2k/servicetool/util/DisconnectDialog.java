/*
 * A modal dialog offers three access options in a drop-down. OK stores the selected index as
 * m_choice, while Cancel and closing the window store CANCEL. Each path only hides the dialog,
 * which ends the blocking show(), and the caller then reads getChoice(). The index is stored
 * directly, so the order of the drop-down items must match DISCONNECT, LOG_ON and TRACE. dispose
 * releases the Translator that the constructor creates.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;

import veltaza.Translator;

/**
 * Controller disconnect dialog.
 *
 */
public class DisconnectDialog extends Dialog
{
	private Frame                   m_frame = null;
	private Panel                   m_buttonPanel;
	private JLabel                  m_infoLabel;
	private Choice                  m_optionsDropDownBox;
	private CustomButton            m_okButton;
	private CustomButton            m_cancelButton;
	private Color                   m_backgroundColor = new Color(206, 242, 255);
	private Color                   m_buttonColor = new Color(144, 190, 199);
	private Translator              m_translator;
	/**
	 * Until the user acts, getChoice returns DISCONNECT.
	 */
	private int                     m_choice = DisconnectDialog.DISCONNECT;

	/**
	 * These values equal the drop-down indices 0 to 2. CANCEL is 3 and has no drop-down item.
	 */
	public final static int         DISCONNECT = 0;
	public final static int         LOG_ON = 1;
	public final static int         TRACE = 2;
	public final static int         CANCEL = 3;

	public DisconnectDialog(Frame owner)
	{
		// The true flag makes the dialog modal, so show() blocks until the dialog is hidden.
		super(owner, "Access Options", true);
		m_frame = owner;
		buildDialog();

		// to attach WndowListener to Dialog.
		WindowListener l = new DisconnectDialogAdapter(this);
		addWindowListener(l);

		// The translator is created after buildDialog so that the labels, items and buttons exist
		// when translate() runs. dispose relies on this field being set here.
		this.m_translator = new Translator();
		this.m_translator.setHost(this);
		this.m_translator.setTranslateTextComponents(true);
		this.m_translator.translate();
	}

	private void buildDialog()
	{
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		setLayout(gridbag);
		setBackground(m_backgroundColor);
		m_infoLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Select an option:"));

		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 0, 5);
		gridbag.setConstraints(m_infoLabel, c);
		add(m_infoLabel);

		m_optionsDropDownBox = new Choice();
		// The order of these three adds sets the index mapping that OK stores in m_choice.
		m_optionsDropDownBox.add(LanguageManager.instance().simpleTranslateJAVA("Log off and disconnect"));
		m_optionsDropDownBox.add(LanguageManager.instance().simpleTranslateJAVA("Log on as another user"));
		m_optionsDropDownBox.add(LanguageManager.instance().simpleTranslateJAVA("Show communication trace"));
		m_optionsDropDownBox.setBackground(m_buttonColor);

		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets(5, 5, 5, 5);
		gridbag.setConstraints(m_optionsDropDownBox, c);
		add(m_optionsDropDownBox);

		m_buttonPanel = createButtonPanel();

		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets(5, 5, 5, 5);
		gridbag.setConstraints(m_buttonPanel, c);
		add(m_buttonPanel, c);
	}

	private Panel createButtonPanel()
	{
		Panel buttonPanel = new Panel();
		buttonPanel.setBackground(m_backgroundColor);

		m_okButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("OK"));
		m_okButton.setBackground(m_buttonColor);
		m_okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The raw drop-down index becomes the choice, so the first item gives 0, which is
				// DISCONNECT.
				DisconnectDialog.this.m_choice = DisconnectDialog.this.m_optionsDropDownBox.getSelectedIndex();
				exitDlg();
			}
		});
		buttonPanel.add(m_okButton);

		m_cancelButton = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"));
		m_cancelButton.setBackground(m_buttonColor);
		m_cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DisconnectDialog.this.m_choice = DisconnectDialog.CANCEL;
				exitDlg();
			}
		});
		buttonPanel.add(m_cancelButton);

		return buttonPanel;
	}

	/**
	 * pack() runs first so that getBounds() returns the real dialog size used for centring. For
	 * example, an owner at x=100 with width 800 and a dialog of width 200 puts the dialog at 100 +
	 * (800-200)/2 = 400.
	 */
	public void show()
	{
		try
		{
			pack();
			if (m_frame != null)
			{
				Rectangle fBounds = m_frame.getBounds();
				Rectangle dBounds = getBounds();
				setLocation(fBounds.x + ((fBounds.width - dBounds.width) / 2),
							fBounds.y + ((fBounds.height - dBounds.height) / 2));
			}
			else
			{
				// With no owner frame, the position comes from viewSettings.
				setLocation((int) viewSettings.position_x,
					(int) viewSettings.position_y);
			}
			setResizable(false);
			super.show();
			this.toFront();
		}
		catch(Exception e)
		{
			// do nothing.
		}
	}

	private void exitDlg()
	{
		// Hiding, not disposing, ends the modal show() and keeps the object alive so getChoice()
		// can be read. The caller is left to call dispose().
		this. setVisible(false);
	}

	public void dispose()
	{
		// The owner reference is cleared and the translator released before the dialog frees its
		// native resources.
		m_frame = null;
		m_translator.dispose();
		super.dispose();
	}
	
	public int getChoice() {
		return this.m_choice;
	}

	////////////////////////////////////////////////////////////////////////
	///////////////////////// WINDOW ADAPTER SECTION ///////////////////////
	////////////////////////////////////////////////////////////////////////
	private class DisconnectDialogAdapter extends WindowAdapter
	{
		private DisconnectDialog m_dlg = null;
		public DisconnectDialogAdapter(DisconnectDialog d)
		{
			m_dlg = d;
		}
		public void windowClosing(WindowEvent e)
		{
			// Closing the window from its frame counts as Cancel.
			DisconnectDialog.this.m_choice = DisconnectDialog.CANCEL;
			m_dlg.exitDlg();
		}
	}
}
