/*
 * Shows a single AWT dialog for error, confirmation, save, unlock and info messages, with a user
 * text area and a technical text area that the second button can show or hide. Each static show
 * method calls instance(), which picks an owner frame from the current GUI window, disposes any
 * earlier dialog and builds a fresh one, then relabels the two buttons, sets their action commands
 * and makes the dialog visible. Button clicks, Enter and Escape keys and window closing all go
 * through actionPerformed or exitDlg, which dispose the dialog; for a modal dialog this is what
 * lets the show call return. Confirmation results are left in the static fields response and
 * value, which every instance shares, so callers read them after a modal show returns.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIDialog;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;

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

public class ErrorDialog extends Dialog implements ActionListener {

    /**
     * Owner passed to the constructor; internalShowMsg and the other show methods centre the
     * dialog on it via getParentFrame().
     */
    private Frame          m_frame      = null;

    private JTextArea      m_userMsg;

    private JTextArea      m_techMsg;
    private JScrollPane    m_techMsgPanel;

    private Panel          m_textPanel   = null;

    private Panel          m_buttonPanel = null;

    public ObronexButton   m_detailBut   = null;
    public ObronexButton   m_okBut       = null;
    private Translator     m_translator  = new Translator();

    /**
     * Last dialog built by instance(); each new call disposes it first, so at most one dialog made
     * through instance() is open at a time.
     */
    private static ErrorDialog m_dialog = null;

    /**
     * Fallback owner, used by instance() only when no current GUI window exists and this frame is
     * visible.
     */
    private static Frame m_InitialFrame = null;
    private Color m_backgroundColor = new Color(206, 242, 255);
    private Color m_TbackgroundColor = new Color(227, 250, 255);
    private Color m_buttonColor = new Color(144,190,199);
    /**
     * Stays null unless viewSettings.dialogratio exceeds 1.2, in which case buildDialog sizes it;
     * every button and text area gets this same font.
     */
    private Font resizingFont = null;
    /**
     * Checked only by showMsg; the other show methods still open a dialog while it is true.
     */
    private static boolean DISABLE_BECAUSE_CLOSING = false;
	/**
	 * @param disable_because_closing the disable_because_closing to set
	 */
	public static void setDISABLE_BECAUSE_CLOSING(boolean disable_because_closing) {
		DISABLE_BECAUSE_CLOSING = disable_because_closing;
	}
    

    /**
     * Marks every key press as consumed, so listeners or default handling that check isConsumed
     * skip it.
     */
    public class ConsumeKeyEventsListener extends KeyAdapter {

        public void keyPressed( KeyEvent e ) {
            e.consume();
        }
    }
    /**
     * Same as the key listener above, but for mouse presses.
     */
    public class ConsumeMouseEventsListener extends MouseAdapter {
        public void mousePressed( MouseEvent e ) {
            e.consume();
        }
    }

    /**
     * getParentFrame
     */
    public Frame getParentFrame() {
        return m_frame;
    }

    /**
     * instance
     */
    public static ErrorDialog instance() {
        // Owner lookup order: a GUIFrame gives its frame only if that frame is an AWT Frame
        // (otherwise f stays null); a GUIDialog gives its owner; with no current window the
        // initial frame is used if visible, and if not, a new hidden Frame is created.
        GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
        Frame f = null;
        if( null!=gc ) {
            if( gc instanceof GUIFrame ) {
                GUIFrame gf = ( GUIFrame )gc;
                if( gf.getFrame() instanceof Frame ) {
                    f = ( Frame )gf.getFrame();
                }
            } else if( gc instanceof GUIDialog) {
                GUIDialog gd = (GUIDialog)gc;
                f = gd.getOwner();
            }
        }
        else if(m_InitialFrame!=null && m_InitialFrame.isVisible()) {
            f = m_InitialFrame;
        }
        else {
            // se f==null nessuno owner
            f = new Frame();  // se allora lo creo... (XXX da verificare)
        }

        // Both branches build a new dialog; the else branch also disposes the previous one, which
        // closes it and releases its translator before the replacement appears.
        if( m_dialog == null ) {
            m_dialog = new ErrorDialog( f, "", true );

        } else {
            m_dialog.dispose();
            m_dialog = null;
            m_dialog = new ErrorDialog( f, "", true );
        }
        return m_dialog;
    }

    public static void setInitialWindow( Frame initialFrame ) {
        m_InitialFrame = initialFrame; //  nuovo owner degli ErrorDialog
    }


    /**
     * Constructor.
     */
    private ErrorDialog( Frame owner, String title, boolean modal ) {
        // The title is translated here and again by the show methods through setTitle, so the
        // final title comes from the show call, not from this empty string.
        super( owner, LanguageManager.instance().simpleTranslateJAVA( title ), modal );

        m_frame = owner;

        // Routes the window close button through setResponse(false) and exitDlg, so closing counts
        // as a negative answer.
        WindowListener l = new ErrorDialogAdapter( this );
        addWindowListener( l );

        this.setBackground( m_backgroundColor );

        buildDialog();
    }

    /**
     * buildDialog
     */
    protected void buildDialog() {
        // The translator is bound to this dialog before any child is added; translate() later asks
        // it to translate the dialog's text components.
        m_translator.setHost( this );
        m_translator.setTranslateTextComponents( true );

        setLayout( new BorderLayout() );

        // Read only to find DefaultLanguage; if the file is missing or unreadable the error is
        // printed and prop stays empty, so the non-Chinese font branch is taken.
        Properties prop = new Properties();
        // load our defaults properties
        try{
			FileInputStream inf = new FileInputStream( System.getProperty("user.dir") + File.separator + "ConfigData.properties");
			BufferedInputStream binf = new BufferedInputStream(inf);
			prop.load(binf);
			binf.close();
			inf.close();
        }
        catch (FileNotFoundException fne) {
		  	fne.printStackTrace();
        }
		catch(IOException ioe) {
		 	ioe.printStackTrace();
		}
        
        // Example: with dialogratio 1.5 and DefaultLanguage zh the font size is (int)(12 * 1.5) =
        // 18; with another language it is 18 only when isFontScalable is true, otherwise
        // txtDefaultFontSize.
        if(viewSettings.dialogratio>1.2){
        	if ("zh".equalsIgnoreCase(prop.getProperty("DefaultLanguage")))
            	resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("MS Song"), Font.PLAIN, (int)(12 * viewSettings.dialogratio) );
            else
				resizingFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable == true ?  (12 * viewSettings.dialogratio) : obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize) );

			
        }

        //--------------------------------------------------
        m_buttonPanel = new Panel();
        add( "South", m_buttonPanel );

        m_okBut = new ObronexButton( LanguageManager.instance().simpleTranslateJAVA( "Ok" ) );
        m_okBut.setFont(resizingFont);
        m_okBut.setBackground( m_buttonColor );
        m_okBut.setActionCommand( "OK" );
        m_okBut.addActionListener( this );
        // Enter builds an ActionEvent with the button's current action command, so it follows
        // whatever command a show method assigned (Show, Continue, Save, Unlock), not only OK.
        m_okBut.addKeyListener( new KeyAdapter() {
            public void keyPressed( KeyEvent  event ) {
                if( event.getKeyCode() == KeyEvent.VK_ENTER ) {
                    actionPerformed( new ActionEvent( m_okBut, ActionEvent.ACTION_PERFORMED, m_okBut.getActionCommand() ) );
                } else if( event.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                    exitDlg();
            	}
            }
        } );

        m_buttonPanel.add( m_okBut );

        //--------------------------------------------------
        m_detailBut = new ObronexButton( LanguageManager.instance().simpleTranslateJAVA( "Detailed" ) );
        m_detailBut.setFont(resizingFont);
        m_detailBut.setBackground( m_buttonColor );
        m_detailBut.setActionCommand( "DETAILED" );
        m_detailBut.addActionListener( this );

        // Enter toggles the technical pane only while the command is DETAILED or SIMPLE; after a
        // show method sets it to Cancel, Enter on this button does nothing, and only a click
        // reaches actionPerformed.
        m_detailBut.addKeyListener( new KeyAdapter() {
            public void keyPressed( KeyEvent  event ) {
                if ( event.getKeyCode() == KeyEvent.VK_ESCAPE ) {
                    exitDlg();
                }

                else if ( event.getKeyCode() == KeyEvent.VK_ENTER ) {
                    if ( m_detailBut.getActionCommand().compareTo( "DETAILED" ) == 0 ) {
                        showDetailed( true );
                    }

                    else if ( m_detailBut.getActionCommand().compareTo( "SIMPLE" ) == 0 ) {
                        showDetailed( false );
                    }
                }
            }
        }
                                   );
        m_buttonPanel.add( m_detailBut );
        //--------------------------------------------------
        m_textPanel = new Panel( new GridLayout( 0, 1 ) );
        add( m_textPanel, "Center" );

        m_userMsg = new JTextArea();
        m_userMsg.setFont(resizingFont);
        m_userMsg.setBackground( m_buttonColor );
        m_userMsg.setLineWrap( true );
        m_userMsg.setWrapStyleWord( true );
        m_userMsg.setEditable( false );

        m_textPanel.add( new JScrollPane( m_userMsg ) );
        //--------------------------------------------------

        m_techMsg = new JTextArea();
        m_techMsg.setFont(resizingFont);
        m_techMsg.setBackground( m_TbackgroundColor );
        m_techMsg.setLineWrap( true );
        m_techMsg.setWrapStyleWord( true );
        m_techMsg.setEditable( false );

        // Built but not added to the layout; showDetailed(true) adds it and showDetailed(false)
        // removes it.
        m_techMsgPanel = new JScrollPane( m_techMsg );
    }//buildDialog

    /**
     * translate
     */
    public void translate() {
        // Delegates to the translator bound in buildDialog, which re-translates the dialog's text
        // components.
        m_translator.translate();
    }

    /**
     * showMsg
     */
    public static void showMsg( String title, String userMsg, String techMsg, boolean modal ) {
    	// Solo se l'applicazione non è in fase di chiusura
    	if (DISABLE_BECAUSE_CLOSING == false)
    		internalShowMsg( LanguageManager.instance().simpleTranslateJAVA( title ), LanguageManager.instance().simpleTranslateJAVA( userMsg ), LanguageManager.instance().simpleTranslateJAVA( techMsg ), modal );
    }

    /**
     * Unlike showMsg, this ignores the closing flag and skips the first translation pass, handing
     * the strings straight to internalShowMsg.
     */
    public static void showConnectionErrorMsg(String title, String userMsg, String techMsg, boolean modal ) {
        internalShowMsg( title, userMsg, techMsg, modal );
    }

    /**
     * internalShowMsg
     */
    public static void internalShowMsg( String title, String userMsg, String techMsg, boolean modal ) {
        // Fixed 240 by 200 pixel size, the same in every show method regardless of font scaling.
        int width = 240;
        int height = 200;

        ErrorDialog dlg = instance();

        dlg.m_okBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Ok" ) );
        dlg.m_detailBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Detailed" ) );
        dlg.setTitle( LanguageManager.instance().simpleTranslateJAVA( title ) );
        dlg.setSize( width, height );
        dlg.setLocationRelativeTo( dlg.getParentFrame() );
        dlg.setModal( modal );

        dlg.m_userMsg.setText( LanguageManager.instance().simpleTranslateJAVA( userMsg ) );
        dlg.m_userMsg.setCaretPosition( 0 );
        dlg.m_techMsg.setText( LanguageManager.instance().simpleTranslateJAVA( techMsg ) );
        dlg.m_techMsg.setCaretPosition( 0 );

        // Collapses the technical pane and then calls setVisible(true) inside showDetailed; for a
        // modal dialog that call blocks until the dialog is disposed, so the toFront below runs
        // only for modeless dialogs.
        dlg.showDetailed( false );
        if( !modal ) {
            dlg.toFront();
        }

        return;
    }

    /**
     * actionPerformed
     */
    public void actionPerformed( ActionEvent event ) {
        // OK, DETAILED and SIMPLE come from buildDialog and showDetailed; the other commands are
        // set by the show methods, so which branch runs depends on the show method used.
        if( event.getActionCommand().equals( "OK" ) ) {
            exitDlg();

        } else if( event.getActionCommand().equals( "DETAILED" ) ) {
            showDetailed( true );

        } else if( event.getActionCommand().equals( "SIMPLE" ) ) {
            showDetailed( false );
        } else if (event.getActionCommand().equals("Continue")) {
        	// Continue, Save and Show set the shared response to true and Cancel sets it false;
        	// Unlock leaves response untouched and sets value instead, which showUnlockDialog
        	// returns.
        	setResponse(true);
        	exitDlg();
        } else if (event.getActionCommand().equals("Cancel")) {
        	setResponse(false);
        	exitDlg();
        } else if (event.getActionCommand().equals("Save")) {
          	setResponse(true);
           	exitDlg();
        }
        else if (event.getActionCommand().equals("Show")) {
        	setResponse(true);
        	exitDlg();
        }
        else if (event.getActionCommand().equals("Unlock")) {
        	value = true;
        	exitDlg();
        }       
    }

    /**
     * exitDlg
     */
    public void exitDlg() {
        // Disposing hides the dialog, which releases a modal setVisible call so the calling show
        // method can continue.
        dispose();
    }

    /**
     * dispose
     */
    public void dispose() {
        // The translator is released before the window itself is disposed.
        m_translator.dispose();

        super.dispose();
    }

    /**
     * showDetailed
     */
    protected void showDetailed( boolean show ) {
        // Each call flips the button between DETAILED and SIMPLE so the next click does the
        // reverse; removing a pane that was never added leaves the panel unchanged.
        if( show ) {
            m_textPanel.add( m_techMsgPanel );
            m_detailBut.setActionCommand( "SIMPLE" );
            m_detailBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Simple" ) );

        } else {
            m_detailBut.setActionCommand( "DETAILED" );
            m_detailBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Detailed" ) );

            m_textPanel.remove( m_techMsgPanel );

        }

        // Every toggle goes through setVisible(true), which re-lays out the panel and, on first
        // use, is the call that shows the dialog.
        setVisible( true );
    }

    /**
     * ErrorDialogAdapter
     */
    class ErrorDialogAdapter extends WindowAdapter {
        /**
         * Unused beyond calling exitDlg; setResponse is reached through the enclosing instance,
         * which writes the same static field.
         */
        private ErrorDialog m_dlg = null;

        // Constructor
        public ErrorDialogAdapter( ErrorDialog d ) {
            m_dlg = d;
        }

        public void windowClosing( WindowEvent e ) {
        	setResponse(false);
            m_dlg.exitDlg();
        }
    }

    /**
     * showDialog
     */
    public static void showDialog( String title, String userMsg, String techMsg, boolean modal ) {
        int width = 240;
        int height = 200;

        ErrorDialog dlg = instance();

        dlg.m_okBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Show" ) );
        dlg.m_detailBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Continue" ) );
        dlg.setTitle( LanguageManager.instance().simpleTranslateJAVA( title ) );
        // The OK button answers Show (response true); the second button is labelled Continue but
        // sends Cancel, so pressing it sets response to false.
        dlg.m_okBut.setActionCommand("Show");
        dlg.m_detailBut.setActionCommand("Cancel");

        dlg.setSize( width, height );
        dlg.setLocationRelativeTo( dlg.getParentFrame() );
        dlg.setModal( modal );

        dlg.m_userMsg.setText( LanguageManager.instance().simpleTranslateJAVA( userMsg ) );
        dlg.m_userMsg.setCaretPosition( 0 );
        dlg.m_techMsg.setText( LanguageManager.instance().simpleTranslateJAVA( techMsg ) );
        dlg.m_techMsg.setCaretPosition( 0 );
        // Shown directly without showDetailed, so the technical pane is never added and the second
        // button cannot toggle it.
        dlg.setVisible(true);

        if( !modal ) {
            dlg.toFront();
        }

        return;
    }
    
    /**
    * showOptionDialog
    */
   public static void showOptionDialog( String title, String userMsg, String techMsg, boolean modal ) {
       int width = 240;
       int height = 200;

       ErrorDialog dlg = instance();

       dlg.m_okBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Continue" ) );
       dlg.m_detailBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Cancel" ) );
       dlg.setTitle( LanguageManager.instance().simpleTranslateJAVA( title ) );
       // Continue sets response to true; Cancel or closing the window sets it to false; read it
       // with getResponse after a modal call returns.
       dlg.m_okBut.setActionCommand("Continue");
       dlg.m_detailBut.setActionCommand("Cancel");

       dlg.setSize( width, height );
       dlg.setLocationRelativeTo( dlg.getParentFrame() );
       dlg.setModal( modal );

       dlg.m_userMsg.setText( LanguageManager.instance().simpleTranslateJAVA( userMsg ) );
       dlg.m_userMsg.setCaretPosition( 0 );
       dlg.m_techMsg.setText( LanguageManager.instance().simpleTranslateJAVA( techMsg ) );
       dlg.m_techMsg.setCaretPosition( 0 );
       dlg.setVisible(true);

       if( !modal ) {
           dlg.toFront();
       }

       return;
   }
   
    /**
    * showSaveDialog
    */
   public static void showSaveDialog( String title, String userMsg, String techMsg, boolean modal ) {
       int width = 240;
       int height = 200;

       ErrorDialog dlg = instance();

       dlg.m_okBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Save" ) );
       dlg.m_detailBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Cancel" ) );
       dlg.setTitle( LanguageManager.instance().simpleTranslateJAVA( title ) );
       // Save sets response to true, Cancel or closing the window sets it false, as with
       // showOptionDialog.
       dlg.m_okBut.setActionCommand("Save");
       dlg.m_detailBut.setActionCommand("Cancel");

       dlg.setSize( width, height );
       dlg.setLocationRelativeTo( dlg.getParentFrame() );
       dlg.setModal( modal );

       dlg.m_userMsg.setText( LanguageManager.instance().simpleTranslateJAVA( userMsg ) );
       dlg.m_userMsg.setCaretPosition( 0 );
       dlg.m_techMsg.setText( LanguageManager.instance().simpleTranslateJAVA( techMsg ) );
       dlg.m_techMsg.setCaretPosition( 0 );
       dlg.setVisible(true);

       if( !modal ) {
           dlg.toFront();
       }

       return;
   }
    
    /**
     * Gets response from message box
     */
    public static boolean response = false;
    
	/**
	 * @return the response
	 */
	public static boolean getResponse() {
		return response;
	}

	/**
	 * @param value the response to set
	 */
	public void setResponse(boolean value) {
		// Instance method writing the shared static field, so the inner window adapter can call it
		// too.
		ErrorDialog.response = value;
	}
	
	/**
	 * Result of the unlock dialog, reset to false by showUnlockDialog and set true only by the
	 * Unlock command.
	 */
	static boolean value = false;
	
	 /**
	    * showUnlockDialog
	    */
	   public static boolean showUnlockDialog( String title, String userMsg, String techMsg, boolean modal ) {
	       int width = 240;
	       int height = 200;
	       // Reset before showing so that Cancel or closing the window leaves the answer false.
	       value = false;

	       ErrorDialog dlg = instance();

	       dlg.m_okBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Unlock" ) );
	       dlg.m_detailBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "Cancel" ) );
	       dlg.setTitle( LanguageManager.instance().simpleTranslateJAVA( title ) );
	       dlg.m_okBut.setActionCommand("Unlock");
	       dlg.m_detailBut.setActionCommand("Cancel");

	       dlg.setSize( width, height );
	       dlg.setLocationRelativeTo( dlg.getParentFrame() );
	       dlg.setModal( modal );

	       dlg.m_userMsg.setText( LanguageManager.instance().simpleTranslateJAVA( userMsg ) );
	       dlg.m_userMsg.setCaretPosition( 0 );
	       dlg.m_techMsg.setText( LanguageManager.instance().simpleTranslateJAVA( techMsg ) );
	       dlg.m_techMsg.setCaretPosition( 0 );
	       dlg.setVisible(true);

	       if( !modal ) {
	           dlg.toFront();
	       }

	       // For a modal dialog setVisible blocks until the dialog is disposed, so this is true
	       // only if Unlock was pressed; for a modeless dialog it returns at once and value is
	       // still false unless Unlock was already pressed.
	       return value;
	   }
	   
	   /**
	     * showOKOnlyDialog
	     */
	    public static void showOKOnlyDialog( String title, String userMsg,
	                                       boolean modal ) {
	        int width = 240;
	        int height = 200;

	        ErrorDialog dlg = instance();

	        dlg.m_okBut.setLabel( LanguageManager.instance().simpleTranslateJAVA( "OK" ) );
	        // Hiding the second button lasts only for this dialog, since the next instance() call
	        // builds new buttons that are visible again.
	        dlg.m_detailBut.setVisible(false);
	        dlg.setTitle( LanguageManager.instance().simpleTranslateJAVA( title ) );
	        dlg.setSize( width, height );
	        dlg.setLocationRelativeTo( dlg.getParentFrame() );
	        dlg.setModal( modal );

	        dlg.m_userMsg.setText( LanguageManager.instance().simpleTranslateJAVA( userMsg ) );
	        dlg.m_userMsg.setCaretPosition( 0 );

	        // The technical text is never set here, so the pane would be empty;
	        // showDetailed(false) keeps it out and shows the dialog.
	        dlg.showDetailed( false );
	        if( !modal ) {
	            dlg.toFront();
	        }

	        return;
	    }
	    
	    public static void showInfoDialog(String title, String userMsg, String techMsg, boolean modal) {
	        int width = 240;
	        int height = 200;

	        ErrorDialog dlg = instance();

	        // Both buttons keep the OK and Detailed labels and commands from buildDialog, so this
	        // behaves like internalShowMsg without the label reset or toFront.
	        dlg.m_okBut.setVisible(true);
	        dlg.m_detailBut.setVisible(true);
	        dlg.setTitle(LanguageManager.instance().simpleTranslateJAVA(title));
	        dlg.setSize(width, height);
	        dlg.setLocationRelativeTo(dlg.getParentFrame());
	        dlg.setModal(modal);

	        dlg.m_userMsg.setText(LanguageManager.instance().simpleTranslateJAVA(userMsg));
	        dlg.m_userMsg.setCaretPosition(0);
	        dlg.m_techMsg.setText(LanguageManager.instance().simpleTranslateJAVA(techMsg));
	        dlg.m_techMsg.setCaretPosition(0);

	        dlg.showDetailed(false);
	    }
}
