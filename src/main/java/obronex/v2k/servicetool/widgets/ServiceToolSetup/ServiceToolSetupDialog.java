/*
 * Edits the service tool's stored settings in an AWT dialog: COM port, auto logon, auto-disconnect
 * timeout, units, font size and language, plus controller maintenance actions and extra flags in
 * mode 1. The constructor builds the widgets first, then loadData copies stored values into them.
 * On OK, saveData writes the values back through PersistentData and may run confirmed device
 * commands; the dictionary is then reloaded and the dialog hidden. Each setting lives in one cell
 * of a two-column table, and the table model writes straight into the Object arrays declared as
 * fields, so the getters and setters address fixed row indexes. Starting a device upgrade disables
 * the buttons and detaches the close listener, and the static enableControls, reached through the
 * static instance, restores them.
 */
package obronex.v2k.servicetool.widgets.ServiceToolSetup;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.flashTool.DirectConnection;
import obronex.v2k.servicetool.flashTool.ManagePlantSelectionDialog;
import obronex.v2k.servicetool.flashTool.UpgradeManager;
import obronex.v2k.servicetool.flashTool.WinRegistry;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;

import gnu.io.CommPortIdentifier;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import veltaza.Translator;

import pv.awt.PVTable;
import pv.awt.PVTableActionEvent;

public class ServiceToolSetupDialog extends Dialog implements ActionListener {

	/**
	 * Preferred and maximum size given to every settings table in build; TABLESIZE2 fixes the
	 * preferred size of the scroll area that holds them.
	 */
	private static Dimension TABLESIZE1 = new Dimension(310, 360);
	private static Dimension TABLESIZE2 = new Dimension(300, 185);
	/**
	 * Language codes taken from .mld file names. They are added in the same order as the combo box
	 * items, so the selected combo index picks the matching code on OK.
	 */
	private ArrayList mldList = new ArrayList();
	private JComboBox languageComboBox;
	/**
	 * Static so that the static enableControls can reach the buttons. Each new dialog overwrites
	 * them, so they always point at the most recently built dialog.
	 */
	private static DnButton m_okButton = null;
	private static DnButton m_cancelButton = null;
	private DnButton m_DONTUSEButton = null;
	private Translator m_translator = new Translator();
	private String comPort;
	/**
	 * Backing rows of table. Row 0 is read and written as the ModemEnabled flag and row 1 as
	 * AutoLoginSUPV. Column 1 holds Booleans, so the model reports Boolean for that column and the
	 * check-box renderer applies.
	 */
	private Object[][] data1 = {
			{ LanguageManager.instance().simpleTranslateJAVA("Site selection"), new Boolean(true) },
			{ LanguageManager.instance().simpleTranslateJAVA("Auto logon as SUPV"), new Boolean(false) } };
	/**
	 * Backing rows of table1: row 0 is stored as LoadMinMaxValues, row 1 as CreateAlarmList and
	 * row 2 as CustomLanguage.
	 */
	private Object[][] data2 = {
			{ LanguageManager.instance().simpleTranslateJAVA("Load min/max values"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("Create Alarm List"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("Custom Language"), new Boolean(false) } };

	/**
	 * Backing rows of table2, which is shown only in mode 1. Rows are addressed as noRow plus an
	 * offset: 0 to 2 are one-shot maintenance actions and 4 to 7 are persisted flags. No getter
	 * reads the blank row 3.
	 */
	private Object[][] data3 = {
			{ LanguageManager.instance().simpleTranslateJAVA("Reset to factory"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("Delete files in CTRL"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("Delete uploaded files"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA(""), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("Create Language Txt"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("Show all users"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("No Product Model"), new Boolean(false) },
			{ LanguageManager.instance().simpleTranslateJAVA("Use OPC Mode"), new Boolean(false) } };
	/**
	 * Each model keeps the array given to it, so edits made in a table change these field arrays
	 * directly.
	 */
	JTable table = new JTable(new MyTableModel(data1));
	JTable table1 = new JTable(new MyTableModel(data2));
	JTable table2 = new JTable(new MyTableModel(data3));

	/**
	 * Single-row label/value arrays for the drop-down tables. The empty value cell is filled later
	 * by loadData.
	 */
	private Object[][] dataCom = { { LanguageManager.instance().simpleTranslateJAVA("COM port"), "" } };
	private Object[][] dataCom1 = { { LanguageManager.instance().simpleTranslateJAVA("Auto disconnect timeout"), "" } };
	private Object[][] dataCom2 = { { LanguageManager.instance().simpleTranslateJAVA("Unit"), "" } };
	DropDownTest dropDown1 = null;
	DropDownTest dropDown2 = null;
	DropDownTest dropDown3 = null;
	DropDownTest dropDown4 = null;
	private Color m_backgroundColor = new Color(206, 242, 255);
	private Color m_panelColor = new Color(169, 204, 217);
	private Color m_panelColorSelected = new Color(206, 242, 255);
	private static Color m_buttonColor = new Color(144, 190, 199);
	private boolean mOK = false;
	/**
	 * Dialog mode from the constructor. A value of 1 adds table2 and turns on loading and saving
	 * of the maintenance actions and extra flags.
	 */
	private int mmode = 0;
	/**
	 * Row offset into table2. It stays 0, so the maintenance rows start at the top of that table.
	 */
	private int noRow = 0;
	/**
	 * One row per entry found in the Data folder: [i][0] holds the language code and [i][1] its
	 * display name. Rows for entries that are not language files stay null.
	 */
	private String[][] m_files = null;
	private boolean DEBUG = false;
	private JLabel customLanguageLabel;
	/**
	 * Nonzero while an external editor started by displayCustomFile is running. It blocks a second
	 * launch until the editor thread resets it to 0.
	 */
	private int flag = 0;
	private Process textFileProcess;
	private static DnButton upgradeDeviceButton;
	private JLabel upgradeDeviceLabel;
	/**
	 * Read once at construction. Only the exact string "true" turns on the extra baud, date, time
	 * and decimal entries in loadData and saveData.
	 */
	String setupVisibility = PersistentData.getStringValue("SetupVisibility", "false");
	/**
	 * Cell colours parsed from persisted "r-g-b" strings; a value that cannot be parsed gives null
	 * (see parseColor).
	 */
	Color m_enabledCellColor = parseColor(PersistentData.getStringValue("TextfieldColorWriteAllowed", "123-198-222"));
	Color m_disabledCellColor = parseColor(PersistentData.getStringValue("TextfieldColorWriteNotAllowed", "192-192-192"));
	/**
	 * Maps each translated unit label back to the untranslated key that is stored, so the stored
	 * value does not depend on the display language.
	 */
	private HashMap<String, String> unitTranslate = new HashMap<String, String>();
	private Frame owner;
	/**
	 * Close handler kept static so the upgrade path can detach it and the static enableControls
	 * can attach it again.
	 */
	private static WindowListener l;
	/**
	 * Most recently constructed dialog; the static enableControls acts on it.
	 */
	private static ServiceToolSetupDialog instance;
	private String com_PortEnableMsg = "Comport is disable";
	private String EnableMsg = "Upgrade process will not start please Enable Comport";
	private boolean keyPressed;
	private int lastSelectedIndex;

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            The initial frame.
	 * @param title
	 *            The dialog title.
	 * @param modal
	 *            The flag of a modal state.
	 * @param mode
	 *            dialog mode; 1 shows the extra controller settings
	 */
	public ServiceToolSetupDialog(Frame owner, String title, boolean modal, int mode) {
		super(owner, LanguageManager.instance().simpleTranslateJAVA(title), modal);
		this.owner = owner;
		// Registering as the static instance here lets enableControls reach this dialog once an
		// upgrade has been started from it.
		instance = this;
		mmode = mode;
		l = new ServiceToolSetupDialogAdapter(this);
		this.addWindowListener(l);
		m_translator.setHost(this);

		setBackground(m_backgroundColor);
		setForeground(owner.getForeground());
		setFont(owner.getFont());
		// Keys are the translated labels, so getUnit can turn the label shown in the drop-down
		// back into its stored key, e.g. the translated "US" label into "US".
		unitTranslate.put(LanguageManager.instance().simpleTranslateJAVA("SI"), "SI");
		unitTranslate.put(LanguageManager.instance().simpleTranslateJAVA("US"), "US");
		unitTranslate.put(LanguageManager.instance().simpleTranslateJAVA("Obronex SI"), "Obronex SI");
		// build must run before loadData, because loadData writes into the tables and drop-downs
		// that build creates.
		build();
		loadData();
		setResizable(false);
	}

	/**
	 * Puts a unit label into the value cell of the unit drop-down. Callers pass the translated
	 * label so it matches one of the list entries.
	 */
	private void setDefaultUnit(String unit) {
		dropDown3.table.setValueAt(unit, 0, 1);
	}

	/**
	 * Returns the stored key for the label currently shown. A label missing from unitTranslate
	 * gives null, and a cell that is not a String gives the empty string.
	 */
	private String getUnit() {
		Object value = dropDown3.table.getValueAt(0, 1);
		if (value != null && value instanceof String)
			return unitTranslate.get(value);

		return "";
	}

	/**
	 * Copies persisted values into the widgets, using the given default when a key is absent. Text
	 * values are translated for display, so the saving side maps them back (see getUnit and
	 * getAutoDisconnectTimeout).
	 */
	private void loadData() {
		setComPort(PersistentData.getStringValue("ComPort", "COM1"));
		setModemMode(PersistentData.getStringValue("ModemEnabled", "true"));
		setAutoLogon(PersistentData.getStringValue("AutoLoginSUPV", "false"));
		setCutomLangSupport(PersistentData.getStringValue("CustomLanguage", "false"));
		setAutoDisconnectTimeout(LanguageManager.instance().simpleTranslateJAVA(
				PersistentData.getStringValue("AutoDisconnectTimeout", "1 hour")));
		// The stored value is a language code. It is turned into a display name here because the
		// combo box lists display names.
		setDefaultLanguage(LanguageManager.instance().getDisplayLanguage(PersistentData.getStringValue("DefaultLanguage", "en")));
		setDefaultUnit(LanguageManager.instance().simpleTranslateJAVA(PersistentData.getStringValue("UnitValue", "Obronex SI")));
		if (setupVisibility.equals("true")) {
			setBaudRate(PersistentData.getStringValue("Baud", "38400"));
			setSITimeFormat(PersistentData.getStringValue("TimeFormatSI", "HH:mm"));
			setUSTimeFormat(PersistentData.getStringValue("TimeFormatUS", "hh:mm aa"));
			setDSITimeFormat(PersistentData.getStringValue("TimeFormatDSI", "HH:mm"));
			setSIDateFormat(PersistentData.getStringValue("DateFormatSI", "dd/MM/yy"));
			setUSDateFormat(PersistentData.getStringValue("DateFormatUS", "MM/dd/yy"));
			setDSIDateFormat(PersistentData.getStringValue("DateFormatDSI", "dd/MM/yy"));
			setDecimalFormat(PersistentData.getStringValue("DecimalFormat", ""));
		}

		// The table2 flags are loaded only in mode 1, the same mode in which build adds that table
		// to the panel.
		if (mmode == 1) {
			setLanguageStrMode(PersistentData.getStringValue("CreateLanguageStrings", "false"));
			setShowUsersMode(PersistentData.getStringValue("Use_All_Login", "false"));
			setUseProductModelMode(PersistentData.getStringValue("ConfigitDisabled", "false"));
			setUse_OPC_Mode(PersistentData.getStringValue("UseOPCMode", "false"));
		}
	}

	/**
	 * Writes the widget values back to PersistentData. The plain settings are saved first. In mode
	 * 1 the selected maintenance actions then run, each only after a confirmation dialog, and some
	 * of them end the application.
	 */
	private void saveData() {
		PersistentData.setStringValue("ComPort", getComPort(), true);
		Boolean useSIMPLEmode = getUse_SIMPLE_Mode();
		PersistentData.setStringValue("SimpleUserMode", useSIMPLEmode.toString(), true);
		Boolean modemmode = getModemMode();
		PersistentData.setStringValue("ModemEnabled", modemmode.toString(), true);
		Boolean autologon = getAutoLogon();
		PersistentData.setStringValue("AutoLoginSUPV", autologon.toString(), false);

		Boolean customLang = getCustomLang_Mode();
		PersistentData.setStringValue("CustomLanguage", customLang.toString(), true);

		PersistentData.setStringValue("AutoDisconnectTimeout", getAutoDisconnectTimeout(), true);
		PersistentData.setStringValue("DefaultLanguage", getDefaultLanguage(), true);

		// Row 0 of table1 is saved under LoadMinMaxValues. The cast requires that the cell still
		// holds a Boolean.
		Boolean offlineModeEnables = (Boolean) table1.getValueAt(0, 1);
		String strValue = offlineModeEnables.toString();
		PersistentData.setStringValue("LoadMinMaxValues", strValue, true);

		Boolean createAlarmList = (Boolean) table1.getValueAt(1, 1);
		String alarmListValue = createAlarmList.toString();
		PersistentData.setStringValue("CreateAlarmList", alarmListValue, true);

		// The font drop-down holds either a number such as "14" or the translated "Scalable"
		// entry. The string is stored exactly as shown in both cases.
		String fontsize = (String) dropDown4.table.getValueAt(0, 1);
		// A numeric size, e.g. "14", turns scaling off and makes 14 the default text size. Any
		// other text fails to parse and goes to the catch branch.
		try {
			PersistentData.setStringValue("DefaultFontSize", fontsize, true);
			obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable = false;
			obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize = Integer.parseInt(fontsize);

		} catch (NumberFormatException e) {
			// Text that is not a number selects scalable fonts with a base size of 12.
			PersistentData.setStringValue("DefaultFontSize", fontsize, true);
			obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable = true;
			obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize = 12;	
			viewSettings.setSize(viewSettings.width, viewSettings.height);
		}
		// This call runs after both font fields have been updated, whichever branch was taken.
		viewSettings.setSize(viewSettings.width, viewSettings.height);
		PersistentData.setStringValue("UnitValue", getUnit(), true);
		if (setupVisibility.equals("true")) {
			PersistentData.setStringValue("Baud", getBaudRate(), false);
			// Each combined format is the date part, one space, then the time part. Each part is
			// also stored under its own key below.
			PersistentData.setStringValue("DateTimeFormatSI", getSIDateFormat() + " " + getSITimeFormat(), false);
			PersistentData.setStringValue("DateTimeFormatUS", getUSDateFormat() + " " + getUSTimeFormat(), false);
			PersistentData.setStringValue("DateTimeFormatDSI", getDSIDateFormat() + " " + getDSITimeFormat(), false);

			PersistentData.setStringValue("TimeFormatSI", getSITimeFormat(), false);
			PersistentData.setStringValue("TimeFormatUS", getUSTimeFormat(), false);
			PersistentData.setStringValue("TimeFormatDSI", getDSITimeFormat(), false);
			PersistentData.setStringValue("DateFormatSI", getSIDateFormat(), false);
			PersistentData.setStringValue("DateFormatUS", getUSDateFormat(), false);
			PersistentData.setStringValue("DateFormatDSI", getDSIDateFormat(), false);
			PersistentData.setStringValue("DecimalFormat", getDecimalFormat(), true);
		}
		if (mmode == 1) {
			// Reset and file-system delete each need a confirmation. Once confirmed, the
			// application exits whether or not the controller command succeeded; the INFO report
			// appears only on success.
			if (getSetDBToFactory()) {
				if (OkCancelDialogWrapper.open("Reset to Factory", "Reset CTRL DB to Factory Setting ?", true)) {
					if (DnComManager.instance().getRac().racSetDB2Factory(DnDid.getCurrentDid()))
						ErrorHandler.report(ErrorHandler.INFO, "Reset CTRL DB to Factory Setting Command OK",
								"OK, Now closing Service Tool", true);
					ActionManager.instance().exitAppNoLogoff();
				}
			}

			// Delete File System in CTRL Command
			if (getDeleteFileSystem()) {
				if (OkCancelDialogWrapper.open("Delete CTRL Files", "Delete Files in CTRL ?", true)) {
					if (DnComManager.instance().getRac().racDeleteFileSystem(DnDid.getCurrentDid()))
						ErrorHandler.report(ErrorHandler.INFO, "Delete File System Command OK",
								"OK, Now closing Service Tool", true);
					ActionManager.instance().exitAppNoLogoff();
				}
			}
			// Cache delete connects to the current device to read its identification and deletes
			// that device's cache. It then cleans up the BOM manager and shuts down and clears the
			// com manager. Any exception is reported and ends the application.
			if (getDeleteCache()) {
				if (OkCancelDialogWrapper.open("Service Tool Cache", "Delete all files in cache ?", true)) {
					DnComManager.instance();
					try {

						DnBomManager.instance().connectDevice(DnDid.getCurrentDid());
						if (DnFileManager.deleteCacheNow(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()))
							ErrorHandler.report(ErrorHandler.INFO, "Delete Files in cache OK", DnBomManager.instance().getCurrentDevice()
									.getDeviceIdentification().getProductId()
									+ " - "
									+ DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getFullSWVersion()
									+ " Cache deleted - OK", true);
						DnBomManager.instance().cleanUp(true);
						DnComManager.instance().shutDown();
						DnComManager.clear();
						System.gc();
					} catch (Exception e) {
						ErrorHandler.report(ErrorHandler.ERROR, "Error deleting files in cache", e);
						ActionManager.instance().exitAppNoLogoff();
					}

				}
			}

			// The remaining table2 flags are stored only after the actions above have run.
			Boolean languagestrmode = getLanguageStrMode();
			PersistentData.setStringValue("CreateLanguageStrings", languagestrmode.toString(), false);

			Boolean showallusersmode = getShowUsersMode();
			PersistentData.setStringValue("Use_All_Login", showallusersmode.toString(), false);

			Boolean useproductmodelmode = getUseProductModelMode(); // ConfigIT enabled/disabled
			PersistentData.setStringValue("ConfigitDisabled", useproductmodelmode.toString(), false);

			Boolean useOPCmode = getUse_OPC_Mode();
			PersistentData.setStringValue("UseOPCMode", useOPCmode.toString(), true);

		}

	}

	// build the widget.
	public void build() {

		// Options for the auto-disconnect drop-down. getAutoDisconnectTimeout turns the leading
		// digit of the chosen label back into the stored text.
		String[] autoDisc = { LanguageManager.instance().simpleTranslateJAVA("Never"),
				LanguageManager.instance().simpleTranslateJAVA("1 hour"), LanguageManager.instance().simpleTranslateJAVA("2 hour"),
				LanguageManager.instance().simpleTranslateJAVA("3 hour"), LanguageManager.instance().simpleTranslateJAVA("4 hour"),
				LanguageManager.instance().simpleTranslateJAVA("5 hour"), LanguageManager.instance().simpleTranslateJAVA("6 hour") };
		dropDown2 = new DropDownTest(dataCom1, autoDisc);
		String[] units = { LanguageManager.instance().simpleTranslateJAVA("SI"), LanguageManager.instance().simpleTranslateJAVA("US"),
				LanguageManager.instance().simpleTranslateJAVA("Obronex SI") };
		dropDown3 = new DropDownTest(dataCom2, units);

		// The font drop-down starts with the stored value so that any value can be shown. It is
		// replaced below by either the number or the translated "Scalable" entry.
		String[] fontSize = { LanguageManager.instance().simpleTranslateJAVA("10"), LanguageManager.instance().simpleTranslateJAVA("12"),
				LanguageManager.instance().simpleTranslateJAVA("14"), LanguageManager.instance().simpleTranslateJAVA("16"),
				LanguageManager.instance().simpleTranslateJAVA("Scalable"), };
		Object[][] dataCom3 = { { LanguageManager.instance().simpleTranslateJAVA("Font Size"),
				PersistentData.getStringValue("DefaultFontSize", "Scalable") } };
		dropDown4 = new DropDownTest(dataCom3, fontSize);

		final GridBagLayout layout = new GridBagLayout();
		final GridBagConstraints constraints = new GridBagConstraints();
		setLayout(layout);

		// Create the panel with all settings, stacked vertically.
		JPanel settingsPanel = new JPanel();

		JPanel panels = new JPanel();

		final GridBagConstraints settingsconstraints = new GridBagConstraints();
		final GridBagLayout settingslayout = new GridBagLayout();
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
		panels.setLayout(new BoxLayout(panels, BoxLayout.Y_AXIS));

		if (PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH") != 0)
			;

		if (PersistentData.getSTStringValue("STVersion", "RC").equals("DH"))
			;

		// new Boolean(String) is true only for "true" (case ignored), so any other stored text
		// loads as unchecked.
		Boolean offlineMode = new Boolean(PersistentData.getStringValue("LoadMinMaxValues", "false"));
		table1.setValueAt(offlineMode, 0, 1);
		final int height = 22;
		// A preferred width of 1 for the check-box column leaves most of the table width to the
		// label column.
		table.getColumnModel().getColumn(1).setPreferredWidth(1);
		table1.getColumnModel().getColumn(1).setPreferredWidth(1);
		table2.getColumnModel().getColumn(1).setPreferredWidth(1);
		table.setRowHeight(height);
		table1.setRowHeight(height);
		table2.setRowHeight(height);
		Boolean alarmList = new Boolean(PersistentData.getStringValue("CreateAlarmList", "false"));
		table1.setValueAt(alarmList, 1, 1);

		String defaultFontSize = PersistentData.getStringValue("DefaultFontSize", "Scalable");
		// Only a value that parses as an integer is shown as a size. Anything else, including the
		// default "Scalable", is shown as the translated Scalable entry and turns scaling on.
		try {
			Integer.parseInt(defaultFontSize);
			dropDown4.table.setValueAt(defaultFontSize, 0, 1);
			obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable = false;
		} catch (NumberFormatException e) {
			dropDown4.table.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Scalable"), 0, 1);
			obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable = true;
		}

		// In mode 1 every action and flag row of table2 is relabelled and cleared to false.
		// loadData later restores the persisted flags for rows 4 to 7, while the action rows stay
		// unchecked.
		if (mmode == 1) {
			table2.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Reset to factory"), noRow, 0);
			table2.setValueAt(false, noRow, 1);
			table2.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Delete files in CTRL"), noRow + 1, 0);
			table2.setValueAt(false, noRow + 1, 1);
			table2.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Delete uploaded files"), noRow + 2, 0);
			table2.setValueAt(false, noRow + 2, 1);
			table2.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Create Language Txt"), noRow + 4, 0);
			table2.setValueAt(false, noRow + 4, 1);
			table2.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Show all users"), noRow + 5, 0);
			table2.setValueAt(false, noRow + 5, 1);
			table2.setValueAt(LanguageManager.instance().simpleTranslateJAVA("No Product Model"), noRow + 6, 0);
			table2.setValueAt(false, noRow + 6, 1);
			table2.setValueAt(LanguageManager.instance().simpleTranslateJAVA("Use OPC Mode"), noRow + 7, 0);
			table2.setValueAt(false, noRow + 7, 1);

		}

		// Lists the ports known to the gnu.io library and keeps only serial ports.
		Enumeration portList = CommPortIdentifier.getPortIdentifiers();
		Vector<String> ports = new Vector<String>();

		while (portList.hasMoreElements()) {
			CommPortIdentifier pid = (CommPortIdentifier) portList.nextElement();

			if (pid.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				ports.add(pid.getName());
			}
		}
		// The sort compares strings, so "COM10" comes before "COM2".
		Collections.sort(ports);
		// Copies the sorted names into an array for the drop-down; with no serial port the array
		// is empty.
		String[] port = new String[ports.size()];
		int count = 0;
		for (String cport : ports) {
			port[count] = cport;
			count++;
		}
		dropDown1 = new DropDownTest(dataCom, port);
		// Languages
		JLabel mlanguageLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Select Language"));
		mlanguageLabel.setFont(mlanguageLabel.getFont().deriveFont(Font.PLAIN));
		Vector<String> languages = new Vector<String>();

		// m_files gets one row per directory entry, so its indexes line up with files; rows for
		// skipped names stay null.
		String[] files = DnFileManager.FindFiles(System.getProperty("user.dir") + File.separator + "Data");
		m_files = new String[files.length][2];
		// get languages
		for (int i = 0; i < files.length; i++) {
			// Only names of 6 or 7 characters ending in ".mld" count, i.e. codes of two or three
			// characters. For "de.mld" the dot is at index 2 and the code is "de". "abc.mld" has
			// its dot at 3, so it is upper-cased first and gives "ABC".
			if (files[i].length() < 6 || files[i].length() > 7) {
				continue;
			} else {
				if (files[i].endsWith(".mld")) {
					int indexOfDot = files[i].indexOf(".");
					if (indexOfDot > 2) {
						files[i] = files[i].toUpperCase();
					}
					m_files[i][0] = files[i].substring(0, indexOfDot);
					m_files[i][1] = LanguageManager.instance().getDisplayLanguage(files[i].substring(0, indexOfDot));
					String language = files[i].substring(0, indexOfDot);
					// mldList and the languages vector grow together, so a combo index is also an
					// index into mldList.
					mldList.add(language);
					languages.add(LanguageManager.instance().getDisplayLanguage(language));
				}
			}
		}
		languageComboBox = new JComboBox<String>(languages);
		languageComboBox.setFont(languageComboBox.getFont().deriveFont(Font.PLAIN));
		// Remembers the selection when the popup opens and restores it if the popup is cancelled,
		// so dismissing the list leaves the previous language selected.
		languageComboBox.addPopupMenuListener(new PopupMenuListener() {
			private int index = 0;

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent popupEvent) {
				this.index = languageComboBox.getSelectedIndex();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent popupEvent) {
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent popupEvent) {
				languageComboBox.setSelectedIndex(this.index);
			}
		});

		if (setupVisibility.equals("true")) {
			com.sun.java.util.collections.Vector languages_long = LanguageManager.instance().getLanguages_long_name();
			for (int i = 0; i < languages_long.size(); i++) {
				String language = (String) languages_long.get(i);
				if (language != null && language.compareTo("Native") != 0)
					;
			}
		}
		settingsconstraints.gridx = 0;
		settingsconstraints.gridy = 0;
		settingsconstraints.insets = new Insets(5, 5, 5, 5);
		settingslayout.setConstraints(settingsPanel, settingsconstraints);

		int width = 50;
		GUIEffect();
		dropDown1.table.setMaximumSize(TABLESIZE1);
		dropDown1.table.setSize(TABLESIZE1);
		dropDown2.table.setMaximumSize(TABLESIZE1);
		dropDown2.table.setSize(TABLESIZE1);
		dropDown3.table.setMaximumSize(TABLESIZE1);
		dropDown3.table.setSize(TABLESIZE1);
		dropDown4.table.setMaximumSize(TABLESIZE1);
		dropDown4.table.setSize(TABLESIZE1);
		table.setMaximumSize(TABLESIZE1);
		table.setSize(TABLESIZE1);
		table1.setMaximumSize(TABLESIZE1);
		table1.setSize(TABLESIZE1);
		table2.setMaximumSize(TABLESIZE1);
		table2.setSize(TABLESIZE1);
		panels.add(dropDown1.table);
		panels.add(table);
		panels.add(dropDown2.table);
		panels.add(table1);
		panels.add(dropDown3.table);
		panels.add(dropDown4.table);
		// table2 with the maintenance actions joins the stack only in mode 1.
		if (mmode == 1) {
			panels.add(table2);
		}

		JScrollPane scrollPane = new JScrollPane(panels);
		panels.setLayout(new BoxLayout(panels, BoxLayout.Y_AXIS));

		scrollPane.setBounds(0, 0, 300, 185);
		final GridBagConstraints buttonconstraints1 = new GridBagConstraints();
		buttonconstraints1.anchor = GridBagConstraints.CENTER;
		final GridBagLayout buttonlayout1 = new GridBagLayout();
		// contentPane has a fixed preferred size of 300 by 185, so the stacked tables scroll
		// inside it instead of enlarging the dialog.
		JPanel contentPane = new JPanel(null);
		contentPane.setPreferredSize(TABLESIZE2);
		buttonlayout1.setConstraints(contentPane, buttonconstraints1);
		contentPane.add(scrollPane);
		contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
		settingsPanel.add(contentPane);
		settingsPanel.setBackground(new Color(206, 242, 255));
		Panel customLanguagePanel = new Panel();
		final GridBagConstraints customLanguageconstraints = new GridBagConstraints();
		final GridBagLayout customLanguagelayout = new GridBagLayout();
		customLanguagePanel.setLayout(customLanguagelayout);
		customLanguageLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Edit Custom Language File :"));
		customLanguageLabel.setFont(mlanguageLabel.getFont().deriveFont(Font.PLAIN));
		customLanguageconstraints.gridx = 0;
		customLanguageconstraints.gridy = 0;
		customLanguageconstraints.insets = new Insets(8, 5, 5, 5);
		customLanguageconstraints.anchor = GridBagConstraints.WEST;
		customLanguagelayout.setConstraints(customLanguageLabel, customLanguageconstraints);
		customLanguagePanel.add(customLanguageLabel);
		
		// Edit and Start buttons share the width of the wider label
		Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);

		// Widths are measured on the untranslated words in an 11-point plain font, and 10 pixels
		// are added when the two buttons are created.
		width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Edit");
		if (width < CustomStringUtilities.stringWidthInPixels(defaultFonts, "Start"))
			width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Start");
		DnButton editButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Edit"), width + 10, 20);

		editButton.setActionCommand("EDIT");
		editButton.addActionListener(this);
		editButton.setBackground(m_buttonColor);
		customLanguageconstraints.gridx = 1;
		customLanguageconstraints.gridy = 0;
		customLanguageconstraints.gridwidth = 17;
		customLanguagelayout.setConstraints(editButton, customLanguageconstraints);
		customLanguagePanel.add(editButton);

		// Upgrade device Label
		upgradeDeviceLabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Upgrade device :"));
		upgradeDeviceLabel.setFont(mlanguageLabel.getFont().deriveFont(Font.PLAIN));
		customLanguageconstraints.gridx = 0;
		customLanguageconstraints.gridy = 2;
		customLanguageconstraints.anchor = GridBagConstraints.WEST;
		customLanguageconstraints.insets = new Insets(5, 5, 5, 5);
		customLanguagelayout.setConstraints(upgradeDeviceLabel, customLanguageconstraints);
		customLanguagePanel.add(upgradeDeviceLabel);
		// Kept in a static field so enableControls can enable it again after an upgrade.
		upgradeDeviceButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Start"), width + 10, 20);

		upgradeDeviceButton.setActionCommand("StartUpgrade");
		upgradeDeviceButton.addActionListener(this);
		upgradeDeviceButton.setBackground(m_buttonColor);
		customLanguageconstraints.gridx = 1;
		customLanguageconstraints.gridy = 2;
		customLanguageconstraints.gridwidth = GridBagConstraints.RELATIVE;
		customLanguagelayout.setConstraints(upgradeDeviceButton, customLanguageconstraints);
		customLanguagePanel.add(upgradeDeviceButton);
		
		settingsconstraints.gridy = 1;
		settingsconstraints.insets = new Insets(5, 5, 5, 5);
		settingsconstraints.anchor = -1;
		settingslayout.setConstraints(customLanguagePanel, settingsconstraints);
		settingsPanel.add(customLanguagePanel);

		settingsconstraints.gridy = 2;
		settingsconstraints.insets = new Insets(5, 5, 5, 5);
		settingsconstraints.anchor = -1;
		settingslayout.setConstraints(mlanguageLabel, settingsconstraints);

		// Languages
		customLanguageconstraints.gridx = 0;
		customLanguageconstraints.gridy = 3;
		customLanguageconstraints.gridwidth = GridBagConstraints.RELATIVE;
		customLanguagelayout.setConstraints(mlanguageLabel, customLanguageconstraints);
		customLanguagePanel.add(mlanguageLabel);

		languageComboBox.setBackground(m_buttonColor);
		settingsconstraints.insets = new Insets(5, 5, 5, 5);
		settingsconstraints.anchor = -1;
		settingslayout.setConstraints(mlanguageLabel, settingsconstraints);

		customLanguageconstraints.gridx = 0;
		customLanguageconstraints.gridy = 4;
		customLanguageconstraints.gridwidth = GridBagConstraints.RELATIVE;
		customLanguagelayout.setConstraints(languageComboBox, customLanguageconstraints);
		customLanguagePanel.add(languageComboBox);
		settingsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(settingsPanel);

		Panel buttonPanel = new Panel();
		final GridBagConstraints buttonconstraints = new GridBagConstraints();
		final GridBagLayout buttonlayout = new GridBagLayout();
		buttonPanel.setLayout(buttonlayout);

		// Each bottom button is sized to the pixel width of its untranslated label.
		width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "OK");
		m_okButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("OK"), width, 20);

		m_okButton.setActionCommand("OK");
		m_okButton.addActionListener(this);
		m_okButton.setBackground(m_buttonColor);
		buttonconstraints.gridx = 0;
		buttonconstraints.gridy = 0;
		buttonconstraints.insets = new Insets(5, 5, 5, 5);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_okButton, buttonconstraints);
		buttonPanel.add(m_okButton);

		width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "Cancel");
		m_cancelButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Cancel"), width, 20);

		m_cancelButton.setActionCommand("CANCEL");
		m_cancelButton.addActionListener(this);
		m_cancelButton.setBackground(m_buttonColor);
		buttonconstraints.gridx = 1;
		buttonconstraints.gridy = 0;
		buttonlayout.setConstraints(m_cancelButton, buttonconstraints);
		buttonPanel.add(m_cancelButton);

		// The extra button is created only when the DeveloperMode setting is exactly "true".
		if (PersistentData.getStringValue("DeveloperMode", "false").compareTo("true") == 0) {
			width = CustomStringUtilities.stringWidthInPixels(defaultFonts, "DEL ALL");
			m_DONTUSEButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("DEL ALL"), width, 20);

			m_DONTUSEButton.setActionCommand("DELALL");
			m_DONTUSEButton.addActionListener(this);
			m_DONTUSEButton.setBackground(m_buttonColor);
			buttonconstraints.gridx = 3;
			buttonconstraints.gridy = 1;
			buttonlayout.setConstraints(m_DONTUSEButton, buttonconstraints);
		}

		constraints.gridy = 1;
		constraints.gridheight = 1;
		constraints.insets = new Insets(5, 5, 5, 5);
		layout.setConstraints(buttonPanel, constraints);
		add(buttonPanel);
	}

	/**
	 * Installs colours and renderers. Boolean cells use BooleanRenderer and other cells use a
	 * DefaultTableCellRenderer without a focus border. table colours only its label column, while
	 * table1 and table2 colour every non-Boolean cell.
	 */
	private void GUIEffect() {
		dropDown1.setBackgroundColor();

		dropDown2.setBackgroundColor();

		dropDown3.setBackgroundColor();

		// get the renderer for checkBox and set in alignmnet
		table.setDefaultRenderer(Boolean.class, new BooleanRenderer(table));
		table1.setDefaultRenderer(Boolean.class, new BooleanRenderer(table1));
		table2.setDefaultRenderer(Boolean.class, new BooleanRenderer(table2));

		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {

				// The super call returns this renderer itself, so the background set on c applies
				// to the component returned below.
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (column == 0) {
					c.setBackground(new Color(206, 242, 255));
				}
				Border noFocusBorder = new EmptyBorder(0, 0, 0, 0);
				setBorder(noFocusBorder);
				return this;

			}

		});
		table1.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {

				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				c.setBackground(new Color(206, 242, 255));
				Border noFocusBorder = new EmptyBorder(0, 0, 0, 0);
				setBorder(noFocusBorder);
				return this;

			}

		});
		table2.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {

				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				c.setBackground(new Color(206, 242, 255));
				Border noFocusBorder = new EmptyBorder(0, 0, 0, 0);
				setBorder(noFocusBorder);
				return this;

			}

		});
	}

	// get integer
	protected int getInteger(String name) {
		int result = -1;
		try {
			result = Integer.parseInt(name);
		} catch (NumberFormatException e) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in data type", e);
		}
		return result;
	}

	// Get color
	protected Color parseColor(String name) {
		Color result = null;
		int red = -1;
		int green = -1;
		int blue = -1;

		try {
			StringTokenizer tok = new StringTokenizer(name, "-");
			if (tok.countTokens() == 3) {
				for (int i = 0; i < 3; i++) {
					String token = tok.nextToken().trim();
					switch (i) {
					case 0:
						red = getInteger(token);
						if (red < 0 || red > 255)
							throw new NumberFormatException("Color value is " + red + ". Must be between 0 and 255.");
						break;
					case 1:
						green = getInteger(token);
						if (green < 0 || green > 255)
							throw new NumberFormatException("Color value is " + green + ". Must be between 0 and 255.");
						break;
					case 2:
						blue = getInteger(token);
						if (blue < 0 || blue > 255)
							throw new NumberFormatException("Color value is " + blue + ". Must be between 0 and 255.");
						break;
					}
				}
				result = new Color(red, green, blue);
			}
		} catch (NumberFormatException e) {
			ErrorHandler.report(ErrorHandler.WARNING, "Error in data type", e);
		}
		return result;
	}

	/**
	 * A cell that is not a String, including null, yields the empty string.
	 */
	private String getComPort() {
		Object value = dropDown1.table.getValueAt(0, 1);
		if (value instanceof String)
			return (String) value;
		else
			return "";
	}

	private void setComPort(String port) {
		dropDown1.table.setValueAt(port, 0, 1);
	}

	private void setFontSize(String fontSize) {
		dropDown4.table.setValueAt(fontSize, 0, 1);
	}

	/**
	 * Reverse lookup from display name to language code through m_files. Null rows are skipped,
	 * the last match wins, and no match gives the empty string.
	 */
	private String getDisplayLanguage(String language) {
		String selected = "";
		for (int i = 0; i < m_files.length; i++) {
			if (m_files[i][1] != null) {
				if (m_files[i][1].compareTo(language) == 0) {
					selected = m_files[i][0];
				}
			}
		}
		return selected;
	}

	/**
	 * Returns the code for the selected display name, so DefaultLanguage is stored as a code,
	 * which is what loadData expects.
	 */
	private String getDefaultLanguage() {
		Object value = languageComboBox.getSelectedItem();
		if (value instanceof String)
			return getDisplayLanguage((String) value);
		else
			return "";
	}

	private void setDefaultLanguage(String language) {
		languageComboBox.setSelectedItem(language);
	}

	private String getBaudRate() {
		return "";
	}

	private void setBaudRate(String baud) {
	}

	private String getSITimeFormat() {
		return "";
	}

	private void setSITimeFormat(String formate) {
	}

	private String getUSTimeFormat() {
		return "";
	}

	private void setUSTimeFormat(String formate) {
	}

	private String getDSITimeFormat() {
		return "";
	}

	private void setDSITimeFormat(String formate) {
	}

	private String getSIDateFormat() {
		return "";
	}

	private void setSIDateFormat(String formate) {
	}

	private String getUSDateFormat() {
		return "";
	}

	private void setUSDateFormat(String formate) {
	}

	private String getDSIDateFormat() {
		return "";
	}

	private void setDSIDateFormat(String formate) {
	}

	private String getDecimalFormat() {
		return "";
	}

	private void setDecimalFormat(String formate) {
	}

	/**
	 * Row noRow of table2 is the reset-to-factory action; a cell that is not a Boolean counts as
	 * not selected.
	 */
	private boolean getSetDBToFactory() {
		Object value = table2.getValueAt(noRow, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	/**
	 * Row noRow + 1 is the delete-files-in-controller action.
	 */
	private boolean getDeleteFileSystem() {
		Object value = table2.getValueAt(noRow + 1, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	/**
	 * Row noRow + 2 is the delete-uploaded-files (cache) action.
	 */
	private boolean getDeleteCache() {
		Object value = table2.getValueAt(noRow + 2, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	/**
	 * Row 1 of table, stored as AutoLoginSUPV.
	 */
	private boolean getAutoLogon() {
		Object value = table.getValueAt(1, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	private void setAutoLogon(String bStr) {
		table.setValueAt(new Boolean(bStr), 1, 1);
	}

	/**
	 * Row 0 of table, stored under ModemEnabled.
	 */
	private boolean getModemMode() {
		Object value = table.getValueAt(0, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	/**
	 * Boolean.valueOf yields true only for "true" (case ignored); row 2 of table1 is the
	 * custom-language flag.
	 */
	private void setCutomLangSupport(String bStr) {
		table1.setValueAt(Boolean.valueOf(bStr), 2, 1);
	}

	private boolean getCustomLang_Mode() {
		Object value = table1.getValueAt(2, 1);
		if (value instanceof Boolean) {
			final Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	private void setModemMode(String bStr) {
		table.setValueAt(new Boolean(bStr), 0, 1);
	}

	private boolean getLanguageStrMode() {
		return false;
	}

	private void setLanguageStrMode(String bStr) {
		table2.setValueAt(new Boolean(bStr), noRow + 4, 1);
	}

	private boolean getShowUsersMode() {
		Object value = table2.getValueAt(noRow + 5, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	private void setShowUsersMode(String bStr) {
		table2.setValueAt(new Boolean(bStr), noRow + 5, 1);
	}

	private boolean getUseProductModelMode() {
		Object value = table2.getValueAt(noRow + 6, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	private void setUseProductModelMode(String bStr) {
		table2.setValueAt(new Boolean(bStr), noRow + 6, 1);
	}

	private boolean getUse_OPC_Mode() {
		Object value = table2.getValueAt(noRow + 7, 1);
		if (value instanceof Boolean) {
			Boolean bvalue = (Boolean) value;
			return bvalue.booleanValue();
		} else
			return false;
	}

	private void setUse_OPC_Mode(String bStr) {
		table2.setValueAt(new Boolean(bStr), noRow + 7, 1);
	}

	private void setAutoDisconnectTimeout(String timeout) {
		dropDown2.table.setValueAt(timeout, 0, 1);
	}

	/*
	 * Getting the value of different set ups
	 */

	private String getAutoDisconnectTimeout() {
		// Only the first character of the shown label is read. "1 hour" gives "1 hour", "3 hour"
		// gives "3 hours", and "Never", whose first character is not a digit, falls into the catch
		// and gives "Never". The result is untranslated, and loadData translates it again for
		// display.
		Object value = dropDown2.table.getValueAt(0, 1);
		String time = ((String) value).substring(0, 1);

		try {
			final int timeCount = Integer.parseInt(time.trim());
			if (timeCount == 1)
				value = timeCount + " hour";
			else
				value = timeCount + " hours";
		} catch (NumberFormatException e) {
			value = "Never";
		}

		return (String) value;
	}

	private boolean getUse_SIMPLE_Mode() {
		return false;
	}

	private void setUse_SIMPLE_Mode(String bStr) {
	}

	/*
	 * Shows or hides the dialog; when shown it is packed and centred on its parent.
	 */
	public void setVisible(boolean showDlg) {
		// Packing each time the dialog is shown sizes it to its current contents before centring
		// it on the parent.
		if (showDlg) {
			pack();
			setLocationRelativeTo(getParent());
		}

		super.setVisible(showDlg);
	}

	/**
	 * Query the OK flag of the dialog
	 * 
	 * @return The OK flag of the dialog
	 */
	public boolean getOK() {
		return mOK;
	}

	/**
	 * The entry for commands into the dialog.
	 * 
	 * @param event
	 *            The event that occurred
	 */
	public void actionPerformed(ActionEvent event) {
		// Handles both PVTable cell events, recognised by their event IDs, and button commands.
		// The ID checks do not return, so one event can pass through both parts.
		final String actioncmd = event.getActionCommand();
		PVTableActionEvent actionEvent = null;

		// For this ID, a click in the value column opens an editor on that cell unless one is
		// already open.
		if (event.getID() == -16777207) {
			actionEvent = (PVTableActionEvent) event;
			final PVTable tbl = (PVTable) actionEvent.getSource();

			if (actionEvent.col == 1) {
				if (tbl.getEditingComponent() == null) {
					tbl.startCellEdit(actionEvent.row, actionEvent.col);
				}
			}
		}

		// For this ID, when the editor is a Choice in the value column, its selected text is
		// written back into the table.
		if (event.getID() == -16777208) {
			actionEvent = (PVTableActionEvent) event;

			if (actionEvent.getEditingComponent() instanceof Choice && actionEvent.col == 1) {
				final Choice choice = (Choice) actionEvent.getEditingComponent();
				final String value = choice.getSelectedItem();
				final PVTable tbl = (PVTable) actionEvent.getSource();
				tbl.setValueAt(value, actionEvent.row, 1);
			}
		}

		// OK Button
		if (actioncmd != null && actioncmd.equals("OK")) {

			ManagePlantSelectionDialog.removeInstance();

			DirectConnection.IS_START_UPGRADE_CLICKED = false;
			// mOK is set and the settings are saved before the language is reloaded.
			mOK = true;
			saveData();
			final String ProductName = PersistentData.getStringValue("ProductName", "Service Tool");
			final Properties properties = new Properties();
			try {

				// The dictionary language comes from ConfigData.properties in the working
				// directory. A missing or unreadable file only prints a stack trace and leaves the
				// property null.
				final FileInputStream inf = new FileInputStream(System.getProperty("user.dir") + File.separator + "ConfigData.properties");

				final BufferedInputStream binf = new BufferedInputStream(inf);
				properties.load(binf);
				binf.close();
				inf.close();

			} catch (FileNotFoundException fne) {
				fne.printStackTrace();

			} catch (IOException ioe) {
				ioe.printStackTrace();
			}

			LanguageManager.instance().setDictonaryAndTranslationPathJAVA(properties.getProperty("DefaultLanguage"));
			Application.instance().m_splashScreen.setTitle(LanguageManager.instance().simpleTranslateJAVA(ProductName));
			// The combo index picks the code from mldList, which was filled in the same order as
			// the combo items.
			GetSelectedLanguage.getInstance().setSelectedLanguage(mldList.get(languageComboBox.getSelectedIndex()).toString());
			exitDlg();

		}
		// Cancel Button.
		if (actioncmd != null && actioncmd.equals("CANCEL")) {
			ManagePlantSelectionDialog.removeInstance();
			DirectConnection.IS_START_UPGRADE_CLICKED = false;
			// Cancel clears the upgrade flag and mOK without saving anything.
			mOK = false;
			exitDlg();
		}

		// Edit Button.
		if (actioncmd != null && actioncmd.equals("EDIT")) {
			displayCustomFile();
		}

		// Upgrade Button.
		if (actioncmd != null && actioncmd.equals("StartUpgrade")) {
			final Enumeration ports = CommPortIdentifier.getPortIdentifiers();

			// An upgrade needs at least one port identifier of any type; otherwise only an info
			// message is shown.
			if (ports.hasMoreElements()) {
				
				// When the XP flag is set, the registry value must exist. Without it the upgrade
				// stops with a message before any control is disabled.
				if (PersistentData.isXP) {
					final String value = WinRegistry.readRegistry("HKLM\\SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v3.5\\", "Install");
					if (value == null) {
						ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA(
								"This functionality of Service Tool require .Net framework version 3.5")
								+ "\n" + LanguageManager.instance().simpleTranslateJAVA("Please reinstall Service Tool"),
								LanguageManager.instance().simpleTranslateJAVA(".NetFrameWork is not installed"));
						return;
					}
				}
				// OK, Cancel and Start are disabled so no save or second upgrade can begin while
				// the upgrade thread runs.
				upgradeDeviceButton.setEnabled(false);
				m_okButton.setEnabled(false);
				m_cancelButton.setEnabled(false);
				// the dialog ignores window closing until enableControls() is called
				this.removeWindowListener(l);
				ManagePlantSelectionDialog.getInstance();
				// The chosen port is stored before the thread starts; the thread reads it again
				// from the drop-down when it configures the upgrade manager.
				PersistentData.setStringValue("ComPort", getComPort(), true);
				// The upgrade manager is built on its own thread, so the event thread returns at
				// once.
				final Thread Upgrade = new Thread() {
					public void run() {
						final UpgradeManager upgradeManager = UpgradeManager.getInstance(owner);
						upgradeManager.setComPort(getComPort());
						upgradeManager.build();
					}
				};
				Upgrade.start();
			} else
				ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA(com_PortEnableMsg),
						LanguageManager.instance().simpleTranslateJAVA(EnableMsg));
		}
	}

	/**
	 * Opens Data/customtexts.txt in an external editor on a background thread. A missing file is
	 * reported as not found, and a file that cannot be read or written as an access error. flag is
	 * raised before the thread starts and reset when the editor exits or fails, so clicks during
	 * editing do nothing.
	 */
	private void displayCustomFile() {
		try {
			final String customFilePath = System.getProperty("user.dir") + File.separator + "Data" + File.separator + "customtexts.txt";

			final File file = new File(customFilePath);
			if (!file.exists())
				throw new IOException();
			if (!file.canRead() || !file.canWrite())
				throw new SecurityException();
			try {
				if (flag == 0) {

					// For the one OS name checked here, the file is copied to the user's home
					// folder, edited there, copied back, and the copy deleted. If user.home is
					// null, the original is edited in place.
					if (System.getProperty("os.name").equals("Windows Vista")) {
						flag++;
						final Thread vistaConfigThread = new Thread("VistaConfigThread") {
							public void run() {
								try {
									String path = System.getProperty("user.home");
									if (path != null) {
										copy(customFilePath, path + File.separator + "customtexts.txt");
										textFileProcess = Runtime.getRuntime().exec("notepad " + path + File.separator + "customtexts.txt");
										try {
											textFileProcess.waitFor();
										} catch (InterruptedException e) {
											e.printStackTrace();
											flag = 0;
										}
										copy(path + File.separator + "customtexts.txt", customFilePath);
										File file = new File(path + File.separator + "customtexts.txt");
										file.delete();
										flag = 0;
									} else {
										try {
											textFileProcess = Runtime.getRuntime().exec("notepad " + customFilePath);
											textFileProcess.waitFor();
											flag = 0;
										} catch (IOException e) {

											e.printStackTrace();
											flag = 0;
										} catch (InterruptedException e) {
											e.printStackTrace();
											flag = 0;
										}
									}

								} catch (IOException e1) {
									e1.printStackTrace();
									flag = 0;
								}

							}

						};

						vistaConfigThread.start();
					} else {
						flag++;
						final Thread customFileThread = new Thread("CustomFileThread") {
							public void run() {

								try {
									textFileProcess = Runtime.getRuntime().exec("notepad " + customFilePath);
									textFileProcess.waitFor();

									flag = 0;
								} catch (IOException e) {

									e.printStackTrace();
									flag = 0;
								} catch (InterruptedException e) {
									e.printStackTrace();
									flag = 0;
								}

							}

						};

						customFileThread.start();
					}
				}

			} catch (IllegalThreadStateException e1) {

			}

		} catch (FileNotFoundException nf) {
			ErrorHandler.report(ErrorHandler.ERROR, "Custom language file not found. Please reinstall Service Tool.",
					"Custom language file not found.");
		} catch (final SecurityException se) {
			ErrorHandler.report(ErrorHandler.ERROR, "Custom language file access error. Please reinstall Service Tool.",
					"Custom language file access error.");
		} catch (IOException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Custom language file not found. Please reinstall Service Tool.",
					"Custom language file not found.");
		}

	}

	/**
	 * Copies a text file one character at a time through a FileReader and FileWriter. Failures
	 * only print a stack trace, so the caller cannot tell whether the copy succeeded.
	 */
	public void copy(String inputpath, String outputpath) {
		try {
			final File inputFile = new File(inputpath);
			final File outputFile = new File(outputpath);
			final FileReader fileReader = new FileReader(inputFile);
			final FileWriter out = new FileWriter(outputFile);
			String chrline = new String();
			int chr;
			while ((chr = fileReader.read()) != -1) {
				chrline = chrline + (char) chr;
				out.write(chr);
			}
			fileReader.close();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exit the dialog.
	 */
	public void exitDlg() {
		// Hides the dialog without disposing it; the window-closing handler disposes separately.
		setVisible(false);
	}

	/**
	 * Dispose the widget.
	 */
	public void dispose() {
		// Releases the translator before the dialog's own resources.
		m_translator.dispose();
		super.dispose();
	}

	/**
	 * Close handler that treats closing as Cancel: it clears mOK, hides and disposes the dialog,
	 * and removes the plant-selection instance. While an upgrade runs it is detached, and an AWT
	 * dialog does not close by itself, so closing then has no effect.
	 */
	class ServiceToolSetupDialogAdapter extends WindowAdapter {

		private ServiceToolSetupDialog m_dlg = null;

		public ServiceToolSetupDialogAdapter(ServiceToolSetupDialog dialog) {
			super();
			m_dlg = dialog;
		}

		/**
		 * Filter the "windowClosing" event.
		 * 
		 * @param event
		 *            The window event that occurred
		 */
		public void windowClosing(WindowEvent event) {

			ServiceToolSetupDialog.this.mOK = false;
			m_dlg.exitDlg();

			ManagePlantSelectionDialog.removeInstance();
			ServiceToolSetupDialog.this.dispose();

		}
	}

	/**
	 * Enables the three buttons, restores their colour and attaches the close listener again on
	 * the static instance. It always acts on the most recently constructed dialog.
	 */
	public static void enableControls() {
		m_okButton.setEnabled(true);
		m_cancelButton.setEnabled(true);
		upgradeDeviceButton.setEnabled(true);
		m_okButton.setBackground(m_buttonColor);
		m_cancelButton.setBackground(m_buttonColor);
		upgradeDeviceButton.setBackground(m_buttonColor);
		instance.addWindowListener(l);
	}

	class ChoiceKeyListener extends KeyAdapter {

		public void keyPressed(KeyEvent keyEvent) {
		}
	}

	/*
	 * The model class
	 */
	class MyTableModel extends AbstractTableModel {

		/**
		 * Two-column model over an array owned by the caller: column 0 is the label and column 1
		 * the value. setValueAt writes straight into that array.
		 */
		private Object[][] data;

		public MyTableModel(Object[][] data) {
			this.data = data;
		}

		private String[] columnNames = { "Column1", "Column2" };

		public final Object[] longValues = { "Site Selection", new Boolean(false) };

		public int getColumnCount() {
			return columnNames.length;
		}

		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return columnNames[col];
		}

		public Object getValueAt(int row, int col) {
			return data[row][col];
		}

		/*
		 * JTable uses this method to determine the default renderer/ editor for each cell.
		 */
		public Class getColumnClass(int c) {
			// The class of row 0 decides the type of the whole column, so column 1 is Boolean in
			// the check-box tables and String in the drop-down tables. Row 0 must hold a non-null
			// value.
			return getValueAt(0, c).getClass();
		}

		/*
		 * Only the value column is editable.
		 */
		public boolean isCellEditable(int row, int col) {
			if (col == 1) {
				return true;
			} else {
				return false;
			}
		}

		public void setValueAt(Object value, int row, int col) {
			if (DEBUG) {
				System.out.println("Setting value at " + row + "," + col + " to " + value + " (an instance of " + value.getClass() + ")");
			}
			data[row][col] = value;
		}

	}

	/**
	 * Check-box renderer for Boolean cells. Its colours depend on selection, focus and column, its
	 * foreground always equals its background, and a null value shows as unchecked.
	 */
	public static class BooleanRenderer extends JCheckBox implements TableCellRenderer, javax.swing.plaf.UIResource {
		private static final Border noFocusBorder = new EmptyBorder(0, 0, 0, 0);
		private JTable table;

		public BooleanRenderer(JTable table) {
			this.table = table;
			setHorizontalAlignment(JLabel.CENTER);
			setBorderPainted(true);
			setOpaque(true);

		}

		/*
		 * This method is called each time a cell in a column using this renderer needs to be rendered.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// A focused value cell gets the light background when selected and the mid blue
			// otherwise. Column 0 is pink, and other value cells are mid blue.
			if (isSelected && column == 1 && hasFocus == true) {
				setBackground(new Color(206, 242, 255));
				setForeground(new Color(206, 242, 255));
			} else if (isSelected == false && column == 1 && hasFocus == true) {
				setBackground(new Color(123, 198, 222));
				setForeground(new Color(123, 198, 222));
			} else if (column == 0) {
				setBackground(new Color(255, 198, 255));
				setForeground(new Color(255, 198, 255));

			} else if (column == 1) {
				setBackground(new Color(123, 198, 222));
				setForeground(new Color(123, 198, 222));
			}
			setSelected((value != null && ((Boolean) value).booleanValue()));
			setBorder(noFocusBorder);
			return this;
		}

	}

}
