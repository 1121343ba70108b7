/*
 * A small dialog that lets the user send a chart either to a file or to the printer. The
 * constructor builds the two image buttons, and setVisible centers the dialog on its parent frame.
 * The file button creates a FileExplorerAndCommaDialog, keeps its path, file name and decimal
 * separator, asks before overwriting an existing file, then hides this dialog. The print button
 * just sets the flags and hides it. Afterwards callers read getOK, getPrint, getpath, getfilename
 * and getDecimalSeparator, and closing the window clears both flags.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.FileExplorerAndCommaDialog;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVImageButton;

public class ChartExportDialog extends Dialog implements ActionListener {

  public ChartExportDialog(Frame frame, String title, String path, boolean modal ) {
    super( frame, LanguageManager.instance().simpleTranslateJAVA( title), modal);
    System.out.println( "Export : " + LanguageManager.instance().simpleTranslate( title));
    WindowListener l = new ChartExportDialogAdapter( this);
    addWindowListener( l);
    m_defaultpath = path;
    m_frame = frame;

    m_translator.setHost( this);
    setBackground( m_backgroundColor);
    // frame must not be null, because its foreground and font are read here, even though
    // setVisible checks m_frame for null.
    setForeground( frame.getForeground());
    setFont( frame.getFont());
    build();
    // translate() runs only after build(), once every label and button exists.
    m_translator.translate();
  }
  
  public void build() {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    Font boldFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);

    setLayout( gridbag );

    JLabel m_headerLabel = new JLabel( LanguageManager.instance().simpleTranslateJAVA("Export to :"));
    m_headerLabel.setFont( boldFont);
    constraints.insets = new Insets( 0, 10, 0, 0);
    constraints.gridx = 0;
    constraints.gridy = 0;
    gridbag.setConstraints( m_headerLabel, constraints);
    add( m_headerLabel );

    ImageManager im = ImageManager.instance();

    // PDA button
    buttonPDA = new PVImageButton( LanguageManager.instance().simpleTranslateJAVA("File"));
    buttonPDA.setImageAt( im.getImage( FilenameConverter.convert( "/Icons/pda-knap.gif"),
    		buttonPDA), 0);
    buttonPDA.setImageAt( im.getImage( FilenameConverter.convert( "/Icons/pda-knap.gif"),
    		buttonPDA), 1);
    buttonPDA.setSize( 90, 50);
    // actionPerformed matches on this exact "EXPORT" string; change both places together.
    buttonPDA.setActionCommand( "EXPORT");
    buttonPDA.addActionListener( this);
    buttonPDA.setBackground( m_buttonColor);
    // These insets carry over to the print button, which reuses the same constraints object and
    // changes only gridx and gridy.
    constraints.insets = new Insets( 0, 10, 10, 10);
    constraints.gridx = 0;
    constraints.gridy = 1;
    gridbag.setConstraints( buttonPDA, constraints);
    add( buttonPDA );

    // print button
    buttonPRINT = new PVImageButton( LanguageManager.instance().simpleTranslateJAVA("Printer"));
    buttonPRINT.setImageAt(im.getImage(FilenameConverter.convert("/Icons/print-knap.gif"),
			buttonPRINT), 0);
    buttonPRINT.setImageAt(im.getImage(FilenameConverter.convert("/Icons/print-knap.gif"),
			buttonPRINT), 1);
    buttonPRINT.setSize(90, 50);
    buttonPRINT.setActionCommand("PRINT");
    buttonPRINT.addActionListener(this);

    // JVM filter
    String javavendor = System.getProperty("java.vendor");
    if (javavendor != null) {
    	buttonPRINT.setEnabled( javavendor.indexOf("Insignia") == -1);
    }

    buttonPRINT.setBackground( m_buttonColor);
    constraints.gridx = 0;
    constraints.gridy = 2;
    gridbag.setConstraints( buttonPRINT, constraints);
    add( buttonPRINT) ;
  }

  public void setVisible( boolean showDlg ) {
      if( showDlg ) {
          // pack() runs first so that getBounds below gives the packed size used for centering.
          pack();
          try {
              if( null != m_frame ) {
                  Rectangle bounds = m_frame.getBounds();
                  Rectangle abounds = getBounds();

                  // Example: a parent at x=100 that is 800 wide, with a dialog 200 wide, gives x =
                  // 100 + (800-200)/2 = 400. Any exception here is swallowed and the dialog keeps
                  // its default location.
                  setLocation(
                          bounds.x + ((bounds.width - abounds.width) / 2),
                          bounds.y + ((bounds.height - abounds.height) / 2) );
              }
          } catch( Exception e ) {
          }
      }
      // The buttons are resized to 80 by 40 on every call, both when showing and when hiding,
      // after build() sized them to 90 by 50.
      buttonPDA.setSize(80, 40);
      buttonPRINT.setSize(80, 40);

      super.setVisible(showDlg);
  }

  /**
   * m_bPrint starts true, so before any button press getPrint returns true while getOK returns
   * false.
   */
  public boolean getPrint() {
    return m_bPrint;
  }

  public boolean getOK() {
    return m_bOK;
  }
  
  /**
   * returns the Export path
   */
  public String getpath() {
    return m_path;
  }
  
  /**
   * returns the filename (no path) of the exported csv file
   */
  public String getfilename() {
	    return m_name;
	  }
  
  
/**
 * returns the decimal separator chosen for the exported file
 */
public char getDecimalSeparator()
{
	return decimalSeparator;
}

  public void actionPerformed(ActionEvent ae) {
    String actioncmd = ae.getActionCommand();
    
    if ("EXPORT".equals(actioncmd)) {
		FileExplorerAndCommaDialog exportDialog;

		// If createDirectory on the default path returns true, the file chooser starts in that
		// folder; otherwise it starts with an empty folder. Both cases suggest log.csv.
		if( DnFileManager.createDirectory( m_defaultpath )) {

			exportDialog = new FileExplorerAndCommaDialog(
					m_frame,
					LanguageManager.instance().simpleTranslateJAVA( "Export graph" ),
					"",
					m_defaultpath,
					"log.csv",
					false);
		}
		else {
			exportDialog = new FileExplorerAndCommaDialog(
					m_frame,
					LanguageManager.instance().simpleTranslateJAVA("Export graph"),
					"",
					"",
					"log.csv",
					false);
		}
		
    	// m_path may be null; the check below then leaves m_bOK unset.
    	m_path = exportDialog.getpath(true);
	    m_name = exportDialog.getname(false);
	    
	    File f = new File(m_path + File.separator + m_name);
	    decimalSeparator = exportDialog.getDecimalSeparator();
	    
        boolean b=true;
	    // If the file exists and the user agrees, it is deleted right away, before the caller
	    // writes anything. If the user declines, b becomes false and m_bOK keeps whatever value it
	    // already had.
	    if (f.exists()) {
          	boolean rc = OkCancelDialogWrapper.open("File exists","Do you want overwrite the file?",true);
          	if (rc) {
          		f.delete();
          	}
          	else {
          	  b =false;
          	}
	    }
	    
    	if ((null != m_path) && b) {
    		m_bOK = true;
    	}

		// Cleared on every file-button press, including a declined overwrite, so getPrint is false
		// afterwards.
		m_bPrint = false;
		exitDlg();
    }
    
    if ("PRINT".equals(actioncmd)) {
      // Printing needs no further input: both flags become true and the dialog hides at once.
      m_bOK = true;
      m_bPrint = true;
      exitDlg();
    }
  }


  /**
   * Only hides the dialog, so the caller can still read the results; dispose() is a separate step
   * that also disposes the Translator.
   */
  public void exitDlg() {
    setVisible(false);
  }

  public void dispose() {
    m_translator.dispose();
    super.dispose();
  }

  // widgets
  private boolean m_bPrint = true;
  private boolean m_bOK = false;
  private Frame  m_frame = null;
  private String m_defaultpath;
  private PVImageButton buttonPDA = null;
  private PVImageButton buttonPRINT = null;

  // Misc.
  private Translator m_translator = new Translator();
  private Color m_backgroundColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
  private Color m_buttonColor = new Color( 144, 190, 199);
  
  private String m_path;
  /**
   * m_name starts as "" but m_path starts null, so getpath returns null until an export press.
   */
  private String m_name = "";
  /**
   * Holds the char value 0 until an export press copies the separator from the file chooser.
   */
  private char decimalSeparator; 


  /**
   * As an inner class it writes the outer dialog's flags directly, so closing the window counts as
   * a cancel: both flags are cleared before the dialog hides.
   */
  class ChartExportDialogAdapter extends WindowAdapter {

    public ChartExportDialogAdapter( ChartExportDialog d) {
      m_dlg = d;
    }

    public void windowClosing( WindowEvent we) {
      m_bOK = false;
      m_bPrint = false;
      m_dlg.exitDlg();
    }

    private ChartExportDialog m_dlg = null;
  }
}
