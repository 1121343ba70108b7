/*
 * Shows a dialog whose text is replaced by the outcome of a background group update, and which
 * cannot be closed until that update ends. The constructor builds the text area and a disabled OK
 * button, stores the device, starts a worker thread and then shows the dialog. The worker copies
 * the device's groups3 XML file into the site's temporary folder, formats it, and applies it
 * through UpdateGroups. It then writes a translated result or error message and enables OK. The
 * overridden dispose acts as the gate: OK, Enter, Escape and the window close button all go
 * through it, and it closes the dialog only once OK is enabled.
 */
package obronex.v2k.servicetool.util.CustomDialogs;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.CopyFile;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.UpdateGroups;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.TmpGroups3Formatter;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.ParserConfigurationException;

import veltaza.Translator;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

/**
 * the dialog to show any message with only "OK" button
 *
 */
public class InfoDialogWithOnlyOK extends JDialog implements ActionListener, KeyListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts disabled and is enabled only by the update thread; dispose uses its enabled state as
	 * the sign that the update has finished.
	 */
	private CustomButton okBtn;
	/**
	 * Serves both as the text translated for the button label and as the action command that
	 * actionPerformed compares against.
	 */
	private final String okBtnString = "OK";
	private JTextArea textArea;
	/**
	 * Attached to this dialog in buildDialog and released in dispose only when the dialog actually
	 * closes.
	 */
	private Translator translator = new Translator();
	/**
	 * Supplies the product id, software version group and HMI version that are passed to the
	 * formatter and to UpdateGroups; read by the update thread.
	 */
	private AK2Device currentDevice;

	/**
	 * contructor to create the dialog box
	 */
	public InfoDialogWithOnlyOK(String title, String dialogtext, boolean modal,AK2Device currentDevice)
			throws IOException {
		// getParentFrame must be static because it is evaluated before the instance exists; a null
		// result leaves the dialog without an owner frame.
		super(getParentFrame(), title, modal);
		// Routes the window close button to the guarded dispose, so the dialog cannot be closed
		// while the update runs.
		WindowListener windowListener = new DialogAdapter(this);
		addWindowListener(windowListener);
		this.setBackground(CustomColors.backgroundColor);
		// Must run before the thread starts, because the thread writes to the textArea and okBtn
		// created here.
		buildDialog(dialogtext);
		// Must be set before startUpdateThread, because the worker reads it at once in
		// startUpdateProcess.
		this.currentDevice = currentDevice;
		startUpdateThread();
		// When modal is true, this call blocks the caller until the dialog is disposed, and the OK
		// gate delays that until the update has ended.
		setVisible(true);
	}

	/**
	 * start update process in a separate thread
	 */
	private void startUpdateThread() {
		// Runs the update off the calling thread, so the dialog can be shown, and block its caller
		// when modal, while the files are processed.
		Thread update = new Thread("GroupUpdateThread") {
			public void run() {
				try {
					// Every outcome, success, failure or a caught exception, enables OK so the
					// dialog can be closed. An unchecked exception is caught as well and also
					// enables OK.
					boolean success = startUpdateProcess();
					if (success) {
						textArea.setText(LanguageManager.instance().simpleTranslate("Update Completed."));
						okBtn.setEnabled(true);
						okBtn.setBackground(CustomColors.comboColor);
					} else {
						textArea.setText(LanguageManager.instance().simpleTranslate("Error in Update."));
						okBtn.setEnabled(true);
						okBtn.setBackground(CustomColors.comboColor);
					}
				} catch (FileNotFoundException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("Some required files are not presenet :" + e));
					okBtn.setEnabled(true);
					okBtn.setBackground(CustomColors.comboColor);
				} catch (ParserConfigurationException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("Error in Parsing Configuration :" + e));
					okBtn.setEnabled(true);
					okBtn.setBackground(CustomColors.comboColor);
				} catch (SAXException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("Error SAX Parsing :" + e));
					okBtn.setEnabled(true);
					okBtn.setBackground(CustomColors.comboColor);
				} catch (BackupCommunicationException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("Communication error :" + e));
					okBtn.setEnabled(true);
				} catch (JDOMException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("JDOM Exception:" + e));
					okBtn.setEnabled(true);
					okBtn.setBackground(CustomColors.comboColor);
				} catch (IOException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("Errors in reading some files :" + e));
					okBtn.setEnabled(true);
					okBtn.setBackground(CustomColors.comboColor);
				} catch (InitDBHandlerException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("Errors in initialization of DBHandler :" + e));
					okBtn.setEnabled(true);
					okBtn.setBackground(CustomColors.comboColor);
				} catch (RuntimeException e) {
					textArea.setText(LanguageManager.instance().simpleTranslate("Error in Update :" + e));
					okBtn.setEnabled(true);
					okBtn.setBackground(CustomColors.comboColor);
				}
			}
		};
		update.start();
	}

	/**
	 * copies the groups3 file of the current device, formats it and runs the
	 * group update
	 * 
	 * @return true if the update succeeded
	 */
	private boolean startUpdateProcess() throws ParserConfigurationException, SAXException,
			BackupCommunicationException, FileNotFoundException, JDOMException, IOException, InitDBHandlerException {

		
		// Key that identifies the target of the update; for example, product id "P1" and version
		// group "G2" give "P1/G2" when the separator is "/".
		String cntrlProductIDVersion = currentDevice.getProductId()+File.separator+currentDevice.getSwVersionGroup();
        String tmpGroup3path = PersistentData.getCurrentSitePath() + File.separator + "tmpgroup3files";
        String tmpGroup3FileName= obronex.v2k.servicetool.util.PersistentData.getTmpgroup3FileName();
        // The source folder in the cache is chosen from the BOM manager's current device (product
        // id and full SW version), not from the currentDevice field.
        String m_guixmlFilepath=obronex.v2k.servicetool.util.PersistentData.getCachePath()+File.separator+ 
        		DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId()+File.separator+
        		DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
        // Name of the source groups file, read from the settings key "XMLGroupFile" with
        // "groups3.xml" passed as the fallback value.
        String m_guigroupxmlFilename =obronex.v2k.servicetool.util.PersistentData.getStringValue("XMLGroupFile","groups3.xml");

        File tmpGroup3File = new File(tmpGroup3path+File.separator+tmpGroup3FileName);

        // Removes a copy left by an earlier run before the new copy is made.
        if(tmpGroup3File.exists())
            tmpGroup3File.delete();

        CopyFile cf = new CopyFile(m_guixmlFilepath,m_guigroupxmlFilename,tmpGroup3path,tmpGroup3FileName);
        cf.copyGroups3File();


        // Formats the copied file for this product/version key and HMI version; it must run after
        // the copy and before UpdateGroups, which reads the same path and file name.
        TmpGroups3Formatter parser = new TmpGroups3Formatter(tmpGroup3path,tmpGroup3FileName,cntrlProductIDVersion,
        		currentDevice.getHmiVersion());
        parser.parseXmlFile();

           // Applies the formatted file for the current DID; initUpdateProcess's result becomes
           // this method's result, and the checked exceptions propagate to the thread's handlers.
           UpdateGroups updateGrpObj = new UpdateGroups(DnDid.getCurrentDid(),
				tmpGroup3path,tmpGroup3FileName,cntrlProductIDVersion,currentDevice.getHmiVersion(),false);

	           if(updateGrpObj.initUpdateProcess()){
	        	   return true;
	           }
	           else {
	        	   return false;
	           }
	}

	/**
	 * Method to build the dialog
	 */
	protected void buildDialog(String dialogtext) {
		translator.setHost(this);
		translator.setTranslateTextComponents(true);
		setLayout(new BorderLayout());
		// The initial text stays visible until the update thread replaces it with the result.
		textArea = new JTextArea(LanguageManager.instance().simpleTranslate(dialogtext));
		textArea.setEditable(false);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setBackground(CustomColors.backgroundColor);

		add(new JScrollPane(textArea), BorderLayout.CENTER);
		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		buttonPanel.setBackground(CustomColors.backgroundColor);
		okBtn = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(okBtnString));
		// Disabled until the update thread finishes, which keeps dispose from closing the dialog.
		okBtn.setEnabled(false);
		// Enter and Escape are seen only while the OK button has keyboard focus.
		okBtn.addKeyListener(this);
		okBtn.setActionCommand(okBtnString);
		okBtn.addActionListener(this);
		buttonPanel.add(okBtn);
		okBtn.setAlignmentX(0.5f);
		add(buttonPanel, BorderLayout.SOUTH);
		// Fixed size of 240 by 140; longer messages wrap and scroll inside the text area.
		setSize(240, 140);
		setLocationRelativeTo(getParent());
	}

	/**
	 * on key pressed
	 */
	@Override
	public void keyPressed(KeyEvent key) {
		// Enter and Escape both request closing, subject to the same OK-enabled gate in dispose.
		if (key.getKeyCode() == KeyEvent.VK_ENTER) {
			dispose();
		} else if (key.getKeyCode() == KeyEvent.VK_ESCAPE) {
			dispose();
		}
	}

	/**
	 * on keyreleased
	 */
	@Override
	public void keyReleased(KeyEvent key) {
	}

	/**
	 * on keyTyped
	 */
	@Override
	public void keyTyped(KeyEvent key) {
	}

	/**
	 * on Click the action
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(okBtnString)) {
			dispose();
		}
	}

	/**
	 * override dispose so the dialog only closes once the update has finished
	 */
	public void dispose() {
		// Closes the dialog and releases the translator only after the update thread has enabled
		// OK.
		if (okBtn.isEnabled()) {
			translator.dispose();
			super.dispose();
		} else {
			// While the update runs, close requests are ignored; JDialog notifies window listeners
			// before it applies its default close operation, so setting the operation here also
			// stops the current close request from hiding the dialog.
			setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		}
	}

	/**
	 * returns the "Frame" on which this dialog is to be shown
	 * 
	 * @return the parent frame, or null if none
	 */
	private static Frame getParentFrame() {
		// Uses the application's current window as owner only when it is a GUIFrame that wraps an
		// AWT Frame; otherwise returns null.
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
		if (gc instanceof GUIFrame) {
			Window parentWindow = ((GUIFrame) gc).getFrame();
			if (parentWindow instanceof Frame) {
				return (Frame) parentWindow;
			}
		}
		return (null);
	}

	/**
	 * class to listen the close button action
	 *
	 */
	private class DialogAdapter extends WindowAdapter {
		private InfoDialogWithOnlyOK infoDlg = null;

		public DialogAdapter(InfoDialogWithOnlyOK infoDialog) {
			infoDlg = infoDialog;
		}

		/**
		 * Sends the window close button through dispose, so the same OK-enabled gate applies.
		 */
		public void windowClosing(WindowEvent e) {
			infoDlg.dispose();
		}
	}
}
