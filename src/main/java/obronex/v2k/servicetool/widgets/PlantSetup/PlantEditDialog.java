/*
 * Shows an AWT dialog, modal when requested, that edits one plant setting, and picks its input
 * widget from the param key given to the constructor. The key selects a password field, a
 * four-group dotted mask for an IP address, a five-digit mask for TCP or DNS ports, or a plain
 * text field for anything else. The constructor stores its inputs, runs build to lay out the
 * editor panel and the button row, and then translates the texts. Enter, Escape and the OK/Cancel
 * buttons all route to OnOk or OnCancel, and OnOk sets the OK flag and hides the dialog only when
 * validation for that key passes. Callers read getOK and getData once the dialog is hidden, and
 * getData must branch on the same key that build used.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPasswordField;

import veltaza.Translator;

import pv.awt.PVMask;

/**
 * Receives the OK and CANCEL action commands from its own two buttons; the key listeners attached
 * to each editor and button handle Enter and Escape separately.
 */
public class PlantEditDialog extends Dialog implements ActionListener
{
    private Frame    	m_frame 				= null;
    private JLabel    	m_label					= null;
    private PVMask    	m_maskField				= null; 
    private TextField   m_field 				= null; 
    private JPasswordField m_password           = null; 
    
    private Panel		m_panel					= null;
    private DnButton	m_okButton				= null;
    private DnButton	m_cancelButton			= null;
    /**
     * Hosted by this dialog from the constructor onward and released in dispose.
     */
    private Translator	m_translator 			= new Translator();
    private Color		m_backgroundColor		= new Color(127, 225, 242);  
    private Color		m_panelColor			= new Color(127, 225, 242); 
    private Color		m_panelColorSelected	= new Color(212, 234, 238);
    private Color       m_buttonColor           = new Color(144, 190, 199);
    /**
     * Result flag: OnOk sets it true only after validation passes, and OnCancel sets it false.
     * Closing the window through the adapter leaves it unchanged.
     */
    private boolean 	mOK 					= false;
    /**
     * Key compared exactly and case-sensitively in build, getData and OnOk; any value other than
     * the four known keys gets a plain text field.
     */
    private String		m_param					= "";
    /**
     * Initial value placed in the editor. For IpAdress it is accepted only as four dot-separated
     * groups of at most three characters, or as an empty string or "...".
     */
    private String		m_sdata					= "";
    private String		m_text					= "";

    //******************************************************************************************************************
    // Constructor
    //******************************************************************************************************************
    public PlantEditDialog(Frame frame, String title, String param, String sdata, String text, boolean modal)
    {
		super(frame, title, modal);

		m_param	= param;
		m_sdata = sdata;
		m_text  = text;
		
		WindowListener listener = new PlantEditDialogAdapter(this);
		    
		addWindowListener(listener);
		    
		m_frame	= frame;
		    
		// The host is set before build, while translate runs only after build, so every label and
		// button already exists when translation happens.
		m_translator.setHost(this);

		setBackground(m_backgroundColor);
		setForeground(frame.getForeground());
		setFont(frame.getFont());
		build();
	    	    
		m_translator.translate();
		// Overrides the panel color that build set, and gives the label the same selected color
		// once translation is done.
		m_panel.setBackground(m_panelColorSelected);
		m_label.setBackground(m_panelColorSelected);
		m_panel.repaint();
		m_label.repaint();
    }
    
    
    //******************************************************************************************************************
    // build (add components)
    //******************************************************************************************************************
    public void build()
    {
    	GridBagLayout 			layout						= new GridBagLayout();
		GridBagConstraints 		constraints 				= new GridBagConstraints();
		new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
		new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		
		setLayout(layout);
		
		// Panel
	 	
		int	width;
		m_panel = new Panel();

		GridBagConstraints 		pconstraints 	= new GridBagConstraints();
		GridBagLayout 			playout 		= new GridBagLayout();

		m_panel.setLayout(playout);
		m_panel.setBackground(m_panelColor);
		  
		m_label = new JLabel(m_text);

		pconstraints.gridx = 0;
		pconstraints.gridy = 0;
		pconstraints.insets = new Insets(5, 5, 0, 5);
		pconstraints.anchor = GridBagConstraints.WEST;
		playout.setConstraints(m_label, pconstraints);
		m_panel.add(m_label);

		pconstraints.gridx = 0;
		pconstraints.gridy = 1;
		pconstraints.insets = new Insets(5, 5, 5, 5);
		pconstraints.anchor = GridBagConstraints.CENTER;

		
		// Exactly one of m_password, m_maskField or m_field is created, depending on the key; the
		// other two stay null, which is why getData and OnOk must take the same branch.
		if (m_param.compareTo("LinkPassword") == 0)	// m_param is used to determine, which field to be incorporated
		{
	  	    m_password = new JPasswordField(10);
	        m_password.setText(m_sdata);
		    m_password.requestFocus();		    	
		    m_password.addKeyListener(new KeyAdapter()
		    {
			  	  
	          public void keyPressed(KeyEvent ev)
	          {
	            if (ev.getKeyCode() == KeyEvent.VK_ENTER)
	            	OnOk();
	            else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
	            	OnCancel();
	          }
		    });

	        playout.setConstraints(m_password, pconstraints);
	        m_panel.add(m_password);
		}
		else if (m_param.compareTo("IpAdress") == 0)	
		{
				m_maskField = new PVMask();
				m_maskField.setMask("###.###.###.###");
				StringTokenizer st = new StringTokenizer(m_sdata, ".");
				String sbtokens = "";
				// true when the address could be converted into the mask format
				boolean ipAddressOk = false;
			
				// An empty value or "..." takes the else branch, which marks it valid with
				// sbtokens still empty, so the mask starts blank.
				if (m_sdata.length() != 0 && !m_sdata.equals("..."))
				{
					// Any other token count skips the loop entirely, leaving ipAddressOk false and
					// triggering the error below.
					if (st.countTokens() == 4)
					{
					    while (st.hasMoreTokens())
					    	{
					    		String token = st.nextToken();
					    
					    		// A group longer than three characters ends the loop before the
					    		// last group is reached, so ipAddressOk stays false and the mask
					    		// keeps no text.
					    		if (token.length() > 3) 
					    		{
					    			// this mask can hold maximum 3 characters one group so maximum is 255
					    			break;
					    		}
					    
					    		switch (token.length())
								{
								    case 0 : token = "   " + token;
								    	break;
								    case 1 : token = "  " + token;
								    	break;
								    case 2 : token = " " + token;
								    	break;
								}
					      
					    		sbtokens = sbtokens + token;
					      
					    		// The flag turns true only after the final group has been
					    		// appended; dots are inserted between groups, not after the last
					    		// one.
					    		if (!st.hasMoreTokens())
					    		{
					    			ipAddressOk = true;
					    		}
					    		else
					    		{
					    			sbtokens = sbtokens + ".";
					    		}
					    	}
				    	}
				      
				    }
				else
				{
					ipAddressOk = true;
				}
			
				// The error is reported while the dialog is being built, but the dialog still
				// opens, with an empty mask.
				if (!ipAddressOk)
				{
					ErrorHandler.report(ErrorHandler.ERROR, "IP address has wrong format", "Please type a valid IP address");
				}
				else
				{
					m_maskField.setText(sbtokens);
				}
				m_maskField.setSize(150, 20);
				m_maskField.requestFocus();
				m_maskField.addKeyListener(new KeyAdapter()
				{
					public void keyPressed(KeyEvent ev)
					{
			            if (ev.getKeyCode() == KeyEvent.VK_ENTER)
			            {
			            	OnOk();
			            }
			            else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
			            	OnCancel();
			        }
				});
			
				playout.setConstraints(m_maskField, pconstraints);
		        m_panel.add(m_maskField);
		}
		else if ((m_param.compareTo("TcpPort") == 0) || (m_param.compareTo("DNSPort") == 0))
		{
			m_maskField = new PVMask();
			// Five digit positions allow values up to 99999; OnOk later rejects anything above
			// 65535.
			m_maskField.setMask("#####");
			m_maskField.setText(m_sdata);
			// Unfilled positions show as spaces, which is why the port text is trimmed in getData
			// and OnOk before use.
			m_maskField.setPromptChar(" ");
			m_maskField.setSize(150, 20);
			m_maskField.requestFocus();
			m_maskField.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent ev)
				{
				    if (ev.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        OnOk();
                    }
					else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
						OnCancel();
					}
				}
			});
			
			playout.setConstraints(m_maskField, pconstraints);
            m_panel.add(m_maskField);
		}
		else
		{
		
	        // Fallback editor for every other key, including DNSName, whose text OnOk resolves
	        // from this field.
	        m_field = new TextField(m_sdata);
	        m_field.setSize(150, 20);
		    m_field.setColumns(20);
			m_field.requestFocus();
			m_field.addKeyListener(new KeyAdapter()
			{
		  	  
				public void keyPressed(KeyEvent ev)
				{
					if (ev.getKeyCode() == KeyEvent.VK_ENTER)
					{
						OnOk();	
					}
					else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
					{
						OnCancel();
					}
				}
			});
	
	        playout.setConstraints(m_field, pconstraints);
	        m_panel.add(m_field);

		}	
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets = new Insets(5, 5, 5, 5);
		layout.setConstraints(m_panel, constraints);
		add(m_panel);

		
		// The buttons go in their own panel, placed in row 1 of the outer grid below the editor
		// panel.
		Panel buttonPanel = new Panel();

		
		GridBagConstraints 		bpconstraints 	= new GridBagConstraints();
		GridBagLayout 			bplayout 		= new GridBagLayout();

		buttonPanel.setLayout(bplayout);
	    Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
	    // The width is measured from the literal "OK" in an 11-point font, and DnButton receives
	    // it together with a fixed height of 20.
	    width = CustomStringUtilities.stringWidthInPixels(defaultFonts,"OK");
		
	    m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"),width,20);
		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);

		// Enter confirms; Escape on the OK button cancels.
		m_okButton.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent ev)
			{
				if (ev.getKeyCode() == KeyEvent.VK_ENTER)
					OnOk();	
				else if (ev.getKeyCode() == KeyEvent.VK_ESCAPE)
					OnCancel();
			}
		});

	    bpconstraints.gridx = 0;
	    bpconstraints.gridy = 0;
	    bpconstraints.insets = new Insets(5,5,5,5);
	    bpconstraints.anchor = GridBagConstraints.CENTER;
	    bplayout.setConstraints(m_okButton, bpconstraints);
	    buttonPanel.add(m_okButton);

	    bpconstraints.gridx = 0;
	    bpconstraints.gridy = 1;
	    width = CustomStringUtilities.stringWidthInPixels(defaultFonts,"Cancel");
	    m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"),width,20);
	    m_cancelButton.setActionCommand("CANCEL");
	    m_cancelButton.addActionListener(this);
	    m_cancelButton.setBackground(m_buttonColor);

	    // This listener cancels on any key pressed while the Cancel button has focus, not only on
	    // Escape.
	    m_cancelButton.addKeyListener(new KeyAdapter()
	    {
			public void keyPressed(KeyEvent ev)
			{
			        OnCancel();
			}
	    });

	    // Replaces the gridy of 1 set above, so Cancel ends up to the right of OK in the same row.
	    bpconstraints.gridx = 1;
	    bpconstraints.gridy = 0;
	    bplayout.setConstraints(m_cancelButton, bpconstraints);
	    buttonPanel.add(m_cancelButton);
	    
	    constraints.gridy = 1;
	    constraints.gridheight = 1;		
	    constraints.insets = new Insets(5, 5, 5, 5);
	    layout.setConstraints(buttonPanel,constraints);
	    add(buttonPanel);
		
	    setResizable(false);
	}

    //******************************************************************************************************************
    // setVisible
    //******************************************************************************************************************
    public void setVisible(boolean showDlg)
    {
	// pack runs first so that getBounds returns the packed size used for centering. E.g. a frame
	// at x 100 with width 800 and a dialog 200 wide gives x = 100 + (800 - 200) / 2 = 400.
	if (showDlg) {
	    pack();
	    // Any exception during centering is swallowed, and the dialog then appears at its default
	    // location.
	    try {
		if (null != m_frame) {
		    Rectangle frmrect = m_frame.getBounds();
		    Rectangle dlgrect = getBounds();
		    setLocation(frmrect.x + (frmrect.width  - dlgrect.width)  / 2,
				frmrect.y + (frmrect.height - dlgrect.height) / 2);
		}
	    }
	    catch (Exception ignore) {
	    }
	}
	// Called after positioning, so the dialog appears already centered.
	super.setVisible(showDlg);
    }


  //******************************************************************************************************************
  // getData
  //******************************************************************************************************************
  public String getData()
  {
	  String retval = "";

	  if (m_param.compareTo("LinkPassword") == 0)
		  retval = new String(m_password.getPassword()).trim();
	  else if (m_param.compareTo("IpAdress") == 0)
		  retval = m_maskField.getText().replaceAll(" ","");
	  else if ((m_param.compareTo("TcpPort") == 0) || (m_param.compareTo("DNSPort") == 0))
		  retval = m_maskField.getText().trim();
	  else
		  retval = m_field.getText();

	  return retval;
  }


  //******************************************************************************************************************
  // getOk
  //******************************************************************************************************************
  public boolean getOK()
  {
	  return mOK;
  }


  //******************************************************************************************************************
  // actionPerformed
  //******************************************************************************************************************
  public void actionPerformed(ActionEvent ev)
  {  
	  String actioncmd = ev.getActionCommand();
	    
	  // Commands come from setActionCommand in build; an event with a null command does nothing.
	  if (actioncmd != null && actioncmd.equals("OK"))
	  {
		  OnOk();	        
	  }
	  if (actioncmd != null && actioncmd.equals("CANCEL"))
	  {
		  OnCancel();        
	  } 
  }
  
  
  /**
   * Validates according to the key; any failure reports an error and returns early, leaving the
   * dialog open and mOK unchanged.
   */
  private void OnOk()
  {
	  if (m_param.equals("IpAdress"))
	  {
		  // Spaces are removed first, so a group left blank is skipped by the tokenizer; fewer than
		  // four groups, values above 255 or non-numeric text are rejected.
		  StringTokenizer tokenizer = new StringTokenizer(m_maskField.getText().replaceAll(" ",""), ".");
		  boolean invaldIPAddress = tokenizer.countTokens() != 4;
		  while (tokenizer.hasMoreTokens())
		  {
			  try {
				  int decimal = Integer.parseInt(tokenizer.nextToken());
				  if (decimal > 255) {
					  invaldIPAddress = true;
					  break;
				  } 
			  } catch (NumberFormatException nfe) {
				  invaldIPAddress = true;
				  break;
			  }
		  }
		  
		  if (invaldIPAddress)
		  {
			  ErrorHandler.report(ErrorHandler.ERROR, "Invalid IP address", "");
			  return;
		  }
	  }
	  else if (m_param.equals("TcpPort") || m_param.equals("DNSPort"))
	  {
		  boolean invaldPort = false;
		  try {
			  // A blank mask trims to "", which throws NumberFormatException and is rejected.
			  // "70000" fails the range check, while "8080" passes.
			  int port = Integer.parseInt(m_maskField.getText().trim());
			  if (port > 65535) {
				  invaldPort = true;
			  }
		  } catch (NumberFormatException nfe) {
			  invaldPort = true;
		  }
		  if (invaldPort)
		  {
			  ErrorHandler.report(ErrorHandler.ERROR, "Invalid port number", "");
			  return;
		  }
		  
	  }
	  else if (m_param.equals("DNSName"))
	  {
	      // getByName may perform a network lookup and block; the wait indicator is destroyed on
	      // both the failure path and the success path.
	      WaitIndicator.Create();
	      try {
		  InetAddress address = InetAddress.getByName(m_field.getText().trim());		  
		  // The resolved address is discarded; only whether resolution throws UnknownHostException
		  // decides validity.
		  address.getHostAddress();
	      } catch (UnknownHostException e1) {
		  ErrorHandler.report(ErrorHandler.ERROR, "Invalid DNS name", "IP address not found for given DNS name. Please enter valid DNS name.");
		  WaitIndicator.Destroy();
		  return;
	      }
	      WaitIndicator.Destroy();
	  }
	  
	  // if no invalid data etc. was found, 
	  // set OK flag to true and exit dialog
	  mOK = true;	        
	  exitDlg();
  }

  /**
   * Skips all validation, so Cancel always closes whatever the editor holds.
   */
  private void OnCancel()
  {
	  mOK = false;	        
	  exitDlg();
  }
  
  //******************************************************************************************************************
  // exitDlg - close dialog
  //******************************************************************************************************************
  public void exitDlg()
  {
	  // Only hides the dialog; window resources and the translator are released separately through
	  // dispose.
	  setVisible(false);
  }

  //******************************************************************************************************************
  // dispose
  //******************************************************************************************************************
  public void dispose()
  {
		// Releases the translator before the window itself.
		m_translator.dispose();
		
		super.dispose();
  }

 
    //******************************************************************************************************************
    // class PlantEditDialogAdapter
    //******************************************************************************************************************
    class PlantEditDialogAdapter extends WindowAdapter
    {
    	private PlantEditDialog m_dlg = null;
    	
    	public PlantEditDialogAdapter(PlantEditDialog dialog)
    	{
    		m_dlg = dialog;
    	}
        public void windowClosing(WindowEvent ev)
	    {
        	m_dlg.exitDlg();
        }
    }
}
