/*
 * Shows a dialog with three mutually exclusive toggle buttons that choose which communication
 * trace from DnCommunicationLogger fills a read-only, word-wrapped text area. buildDialog, called
 * once from the constructor, puts the buttons at the top and the scrolling text in the centre,
 * opens on the direct trace, and sizes and centres the dialog on its owner. A click or Enter on a
 * button reloads the matching trace through enableDirect, enableModem or enableIp. Escape on any
 * button, or closing the window, ends in exitDlg, which disposes the Translator and the dialog.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.bom.DnCommunicationLogger;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import veltaza.Translator;

/**
 * This is the dialog to show the communication trace.
 */
public class CommunicationTraceDialog extends Dialog implements ActionListener{
	
	private Frame frame = null;
	/**
	 * The three action commands are compared in actionPerformed to pick the trace to load.
	 */
	private static String MODEMCOMMAND = "MODEM";
	private static String DIRECTCOMMAND = "DIRECT";
	private static String IPCOMMAND = "IP";
	public JToggleButton modemButton, ipButton, directButton;
	
	private Translator m_translator = new  Translator();
	/**
	 * Because this is static final, the title is translated once when the class is initialised,
	 * and every dialog built through the one-argument constructor uses that text.
	 */
	private static final String title = LanguageManager.instance().simpleTranslateJAVA("Communication Trace");
	
	private JTextArea messageText;
	
    public CommunicationTraceDialog(Frame owner) {
		// The one-argument form always builds a modal dialog.
		this(owner, title, true);		
    }
    
    public CommunicationTraceDialog(Frame owner, String title, boolean modal)
    {
      super(owner, title, modal);
      
      frame=owner;
      WindowListener l = new CommunicationTraceAdapter(this);
      addWindowListener(l);
      setBackground(CustomColors.backgroundColor);
	  this.buildDialog();

    }

    protected void buildDialog() {
		m_translator.setHost(this);
		m_translator.setTranslateTextComponents(true);	
		
		this.setLayout(new BorderLayout());
		
		// Create the panel for the buttons to elect modem, IP or direct communication modes
		LanguageManager lm=LanguageManager.instance();
		directButton = new JToggleButton(lm.simpleTranslateJAVA("Direct"));
		directButton.setBackground(CustomColors.buttonColor);

		directButton.setActionCommand(DIRECTCOMMAND);
		directButton.addActionListener(this);
		directButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
					exitDlg();
				}
				else if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					enableDirect();
				}
			}
		});
		
		modemButton = new JToggleButton(lm.simpleTranslateJAVA("Modem"));
		modemButton.setBackground(CustomColors.buttonColor);
		modemButton.setActionCommand(MODEMCOMMAND);
		modemButton.addActionListener(this);
		modemButton.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
					exitDlg();
				}
				else if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					enableModem();
				}
			}
		});

		ipButton = new JToggleButton(lm.simpleTranslateJAVA("IP"));
		ipButton.setBackground(CustomColors.buttonColor);
		ipButton.setActionCommand(IPCOMMAND);
		ipButton.addActionListener(this);
		ipButton.addKeyListener(new KeyAdapter() {			
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
					exitDlg();
				}
				else if (e.getKeyCode()==KeyEvent.VK_ENTER) {
					enableIp();
				}
			}
		});		
		
		// The group keeps at most one of the three toggle buttons selected.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(directButton);
		buttonGroup.add(modemButton);
		buttonGroup.add(ipButton);
		Panel buttonPanel = new Panel();
		buttonPanel.add(directButton);
		buttonPanel.add(modemButton);
		buttonPanel.add(ipButton);
		buttonPanel.setSize(10,10);
		this.add("North", buttonPanel);

		//Create the panel to display the actualy communication messages
		messageText  = new JTextArea();
		messageText.setBackground(CustomColors.backgroundColor);
		messageText.setLineWrap(true);
		messageText.setWrapStyleWord(true);
		messageText.setEditable(false);
		// Not focusable, so keyboard focus stays on the toggle buttons, whose key listeners handle
		// Escape and Enter.
		messageText.setFocusable(false);
		// 3 = direct mode trace
		messageText.setText(DnCommunicationLogger.getCommunicationTrace(3));
		// setSelected fires no action event, so the direct trace is loaded explicitly on the line
		// above.
		this.directButton.setSelected(true);
		// Moves the caret to the start so the view opens at the top of the trace.
		messageText.setCaretPosition(0);
		
		this.add(new JScrollPane(messageText), "Center");
	
		// The size is set before centring because setLocationRelativeTo uses the current size.
		this.setSize(240,300);
	    this.setLocationRelativeTo(frame);
	}

	//Start the translation process
	public void translate() {
		m_translator.translate();
	}
		
	//Event handling
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("OK")) {					
			exitDlg();
		}
		else if(e.getActionCommand().equals(IPCOMMAND)){
			enableIp();
		}
		else if(e.getActionCommand().equals(MODEMCOMMAND)){
			enableModem();
		}
		else if(e.getActionCommand().equals(DIRECTCOMMAND)){
			enableDirect();
		}
	}
	
	public void exitDlg () {
		this.dispose();
	}
	
	public void dispose() {
		// The Translator is released before the window's own resources.
		m_translator.dispose();
		super.dispose();
	}
	 	
	// 2 = IP mode trace
	protected void enableIp() {
		messageText.setText(DnCommunicationLogger.getCommunicationTrace(2));
	}

	// 1 = modem mode trace
	protected void enableModem() {
		messageText.setText(DnCommunicationLogger.getCommunicationTrace(1));
	}
	
	// 3 = direct mode trace
	protected void enableDirect() {
		messageText.setText(DnCommunicationLogger.getCommunicationTrace(3));
	}
	
	//Window Adapter class
	class CommunicationTraceAdapter extends WindowAdapter {
		private CommunicationTraceDialog dlg = null;
		public CommunicationTraceAdapter (CommunicationTraceDialog d) {
			dlg = d;
		}
			
		/**
		 * Closing the window goes through exitDlg, so the Translator is disposed as well.
		 */
		public void windowClosing(WindowEvent e) {
			dlg.exitDlg();
		}
	}
  }
