/*
 * Copies controller settings onto one or more target controllers, taking them either from a site's
 * backup file or from an online controller. Picking a source fills a source combo box: backup
 * files from the site's Backup folder, or the site's online controllers. Closing that combo's
 * popup parses or checks the source and fills the target list. A renderer greys out targets whose
 * version differs from the first selected one, and the Copy button drops those rows. A background
 * thread then checks description files, may build and update a default backup file for a differing
 * target version, asks for confirmation, unlocks targets and runs a status dialog that does the
 * restore. Shared fields (backupParser, backupFile, defaultBackupFilePath, deviceDid) carry state
 * between these steps, so parsing must come before checksum calculation and createBackupFile
 * before UpdateBackupFile.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

import obronex.servicetool.businessLayer.ReadHMIFromNetwork;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerData;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerDataFileName;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.CreateControllerDataException;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.InspectControllerException;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ParseControllerException;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.ConverterDid;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.restoreTool.DefaultBackupFile;
import obronex.v2k.servicetool.restoreTool.UnReslovedParameterDialog;
import obronex.v2k.servicetool.restoreTool.UnresolvedParameter;
import obronex.v2k.servicetool.restoreTool.UpdateDefaultBackupFile;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import veltaza.Translator;

import org.jdom.JDOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An AWT Dialog that hosts Swing components; the Translator configured in the constructor
 * translates their texts, and closing is blocked while a copy runs through the closeable flag.
 */
public class CopySiteDialog extends Dialog {

	/**
	 * Kept from the constructor so setVisible can centre the dialog over it.
	 */
	private Frame frame = null; // parent frame
	private Translator translator = new Translator(); // support class to
														// translate Dialog
														// contents
	private boolean closeable = true; // flag to enable/disable close Dialog
	/**
	 * Set only by the one-argument constructor; CopyListener hands it to the copy helpers and
	 * status dialogs so they can call back into this dialog.
	 */
	private CopySiteDialog instance;
	/**
	 * Holds a blank first entry followed by one name per entry of the sites directory; a blank
	 * selection means no site is chosen.
	 */
	private DefaultComboBoxModel siteListModel; // model for sitename in combo
												// box
	private MyComboBoxModel controllerListModel = new MyComboBoxModel(); // model
																			// for
																			// products
																			// to
																			// copy
																			// from
	private MyListModel compatibleControllersListModel = new MyListModel(); // model
																			// for
																			// compatible
																			// products
																			// to
																			// copy
																			// to

	private JComboBox controllerList;
	/**
	 * Allows multiple interval selection; its rows are display strings built by MyListModel, and
	 * ComplexCellRenderer compares them textually.
	 */
	private JList compatibleControllersList;
	private CustomButton startCopySiteBtn;
	private CustomButton closeBtn;
	/**
	 * Written by createBackupFile and then read by UpdateBackupFile and by the device-to-device
	 * status dialogs, so it holds a usable path only after createBackupFile has run in the current
	 * copy.
	 */
	String defaultBackupFilePath;

	/**
	 * Starts selected and disabled, and enableDisableGUI never re-enables it, so the basic part
	 * stays selected unless code elsewhere changes it.
	 */
	JCheckBox basicCheckBox;
	JCheckBox ioCheckBox;
	JRadioButton copyFromFile;
	JRadioButton copyFromDevice;
	ButtonGroup buttonGroup;

	JComboBox siteList;
	/**
	 * Both parts start true, matching the two check boxes' initial state; CheckboxListener updates
	 * it and it is passed to every status dialog.
	 */
	CopyComponents copyComponents = new CopyComponents(true, true);
	/**
	 * Holds Integer row indices of target rows that the renderer drew as incompatible;
	 * setJListSelection removes them from the selection, and MyListModel.removeAllElements clears
	 * it because the indices refer to the old rows.
	 */
	Vector controllerListVector = new Vector();

	/**
	 * The display string of the first selected target, set by the selection listener and reset to
	 * null when the source changes; while it is null the renderer marks nothing incompatible.
	 */
	Object selected = null;
	/**
	 * Raw text of the last parsed backup file, kept by parseController so calculateChecksum can
	 * sum its bytes afterwards.
	 */
	private String backupFile;
	/**
	 * Replaced on each parseController call; after UpdateBackupFile it reflects the regenerated
	 * default backup file rather than the chosen one.
	 */
	private BackupParser backupParser;
	/**
	 * Set by isNotCompatible when the target version differs and passed to
	 * UnReslovedParameterDialog by UpdateBackupFile.
	 */
	private DnDid deviceDid;

	/**
	 * English message keys passed through LanguageManager at the point of use, not pre-translated.
	 */
	private static final String mainSwitchOffInfo = "The controllers will be unlocked and main switch turned off. Continue ?";
	private static final String mainSwitchOffDialogTitle = "Info";
	private static final String printString = "Copy";
	private static final String closeString = "Close";

	/**
	 * Called by isNotCompatible, which runs on the copy thread, so this field may change off the
	 * event thread.
	 */
	public void setDeviceDid(DnDid deviceDid) {
		this.deviceDid = deviceDid;
	}

	/**
	 * Rebuilt from scratch by initListofAllOnlineControllers each time the device radio button is
	 * chosen, then copied into the source combo box.
	 */
	private List<ControllerData> listOfAllOnlineControllers = new ArrayList<ControllerData>();

	/**
	 * Only this constructor sets instance, after the three-argument constructor has built the
	 * whole dialog.
	 */
	public CopySiteDialog(Frame owner) {
		this(owner, LanguageManager.instance().simpleTranslateJAVA(
				"Copy to devices"), true);
		instance = this;
	}

	/**
	 * @param owner
	 *            the parent Frame
	 * @param title
	 *            the window title
	 * @param modal
	 *            true for a modal dialog
	 */
	public CopySiteDialog(Frame owner, String title, boolean modal) {
		// Registers the window listener first, so closing from the title bar goes through exitDlg
		// and honours the closeable flag.
		super(owner, title, modal);
		WindowListener listener = new BackupSiteDialogAdapter(this);
		addWindowListener(listener);
		frame = owner;
		translator.setHost(this);
		translator.setTranslateTextComponents(true);
		setBackground(CustomColors.backgroundColor);
		setFont(owner.getFont());
		// The site model must exist before buildDialog wraps it in the site combo box.
		initListofSites();
		buildDialog();
	}

	/**
	 * build list of sites in hard disk
	 */
	private void initListofSites() {
		// A fresh model on every call; buildDialog binds the combo box to the model that exists at
		// that moment.
		siteListModel = new DefaultComboBoxModel();
		// Blank entry at index 0; RadioListener selects index 0 to clear the site choice, and the
		// popup listener treats "" as no site.
		siteListModel.addElement("");
		String sitesPath = DnFileManager.getSitesDirectoryPath();
		File sitesfile = new File(sitesPath);
		// If the path is missing or not a directory the model keeps only the blank entry; every
		// entry found is added, plain files included.
		if (sitesfile.isDirectory()) {
			File[] sitefiles = sitesfile.listFiles();
			for (File sitefile : sitefiles) {
				siteListModel.addElement(sitefile.getName());
			}
		}
	}

	/**
	 * Adds the backup files to comboBox
	 * 
	 * @param folder
	 *            the folder
	 */
	private void addBackupFilesToComboBox(File folder) {
		FilenameFilter backupfileFilter = new ControllerDataFileName.BackupFilter();
		// listFiles returns null when the folder does not exist or cannot be read, which covers
		// sites without a Backup folder.
		File[] controllerFiles = folder.listFiles(backupfileFilter);
		if (controllerFiles == null)
			return;
		for (File controllerFile : controllerFiles) {
			try {
				// A file whose name cannot be turned into ControllerData is skipped silently, so
				// only parseable backup names appear.
				ControllerData controllerdata = ControllerDataFileName
						.createControllerData(controllerFile.getName(),
								controllerFile.getPath());
				controllerListModel.addElement(controllerdata);
			} catch (CreateControllerDataException e) {
			}
		}
	}

	/**
	 * build list of controllers for selected site in hard disk
	 */
	private void initListofControllers(String siteLocalPath) {
		String sitesPath = DnFileManager.getSitesDirectoryPath();
		if (siteLocalPath != null) {
			controllerListModel.removeAllElements();
			// Empty placeholder at index 0 so "no source" is selectable; its isEmpty check stops
			// the popup listener from parsing it.
			ControllerData emptyCD = new ControllerData("", "", "", "", -1, "");
			controllerListModel.addElement(emptyCD);

			StringBuilder sbuilder = new StringBuilder();
			// For a site named "Plant" this gives sitesDir + separator + "Plant" + separator +
			// "Backup".
			sbuilder.append(sitesPath).append(File.separator)
					.append(siteLocalPath).append(File.separator)
					.append("Backup");

			File backupFolder = new File(sbuilder.toString());

			addBackupFilesToComboBox(backupFolder);
		}
	}

	/**
	 * Adds the device as a copy target unless its HMI lookup returns -1; the product/version
	 * string it builds becomes the cache subfolder that isNotCompatible and UpdateBackupFile rely
	 * on.
	 */
	private void checkAndAddDeviceToDeviceList(AK2Device device) {
		int did = ApplicationDeviceAccess.getDidFromDevice(device);
		String address = ConverterDid.instance().StringencodeWithOutName(did);

		String siteName = SiteManager.getInstance().getSite().getSiteName();
		int roundDid = Math.round(did);
		// Integer division by 1024 gives the network part of the id; for example did 2053 gives
		// network 2 (2053 = 2*1024 + 5).
		int network = roundDid / 1024;
		ReadHMIFromNetwork hmiObject = new ReadHMIFromNetwork();
		// A value above zero adds an HMI level to the folder path, -1 excludes the device at the
		// end, and any other value keeps the plain product/version path.
		int HmifromFile = hmiObject.getHmiFromNetwork(did, network, siteName);
		DnDeviceIdentification deviceIdentification = new DnDeviceIdentification();
		// Fills deviceIdentification from the raw product code; the product id and software
		// version read from it form the target's cache path.
		DnDeviceInfoExt.convert2ProductCode(device.getProductCode(),
				deviceIdentification);
		String productId = deviceIdentification.getProductId();
		String swVersion = deviceIdentification.getSWVersion();

		String productAndVersion;
		// Suppose there is a Hmi version so we r required to load
		// Hmi + productid + version
		// otherwise it will be only productid + version
		if (HmifromFile > 0) {

			// With HMI 3 on Windows this yields "productId\swVersion\Hmi ver 3\", with a trailing
			// separator that isNotCompatible strips before comparing.
			productAndVersion = productId + File.separator + swVersion
					+ File.separator + "Hmi ver " + HmifromFile
					+ File.separator;
		} else {
			productAndVersion = productId + File.separator + swVersion;
		}

		String deviceName = device.getName();
		CompatibleControllerData controllerData = new CompatibleControllerData(
				did, address, productAndVersion, deviceName);

		// The identification text is read back by createBackupFile when it builds a default backup
		// file for this target.
		controllerData.setProductinfo(deviceIdentification.toString());
		// The entry is built before this check, but it is only added when the lookup did not
		// return -1.
		if (HmifromFile != -1)
			compatibleControllersListModel.addElement(controllerData);
	}

	/**
	 * build list of compatible controllers from the networks of the site
	 */
	private void initListofCompatibleControllers() {
		AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
		AK2Network network;

		if (activeDevice.isSystemManager()) {

			// If activeDevice is first System-Manager device
			if (activeDevice.getDeviceAddr().getValue() == 1) {
				Site site = SiteManager.getInstance().getSite();
				// check and add controllers from all site networks
				Vector<AK2Network> networks = site.getAllNetworks();
				for (AK2Network ak2network : networks) {
					checkAndAddDeviceToDeviceList(ak2network
							.getSystemManager());
					for (AK2Device device : ak2network.getDevices()) {
						checkAndAddDeviceToDeviceList(device);
					}
				}
				// check and add controllers from IpNetwork in a site
				AK2Network ipNetwork = site.getIpNetwork();
				// System managers on the IP network are skipped, so only regular IP devices become
				// targets.
				for (AK2Device ak2device : ipNetwork.getDevices()) {
					if (!ak2device.isSystemManager()) {
						checkAndAddDeviceToDeviceList(ak2device);
					}
				}
				return;
			}
			network = ApplicationDeviceAccess.getActiveLONNetworkFromSMDid();
		} else {
			network = ApplicationDeviceAccess.getActiveNetwork();

		}

		// In the single-network case the network's own system manager is offered as a target along
		// with its devices.
		checkAndAddDeviceToDeviceList(network.getSystemManager());

		for (AK2Device device : network.getDevices()) {
			checkAndAddDeviceToDeviceList(device);
		}
	}

	/**
	 * create the involved components of the copy dialog
	 */
	protected void buildDialog() {

		// One bold font shared by all labels, radio buttons and check boxes; the font name is
		// mapped to one that suits the current language.
		Font labelFont = new Font(
				LanguageManager.instance().getLanguageCompatibleFontName(
						"Verdana"), Font.BOLD, 12);

		// One renderer instance serves both combo boxes; it only changes the selection colour.
		DefaultListCellRenderer selectedItemRenderer = new ItemCellRenderer();
		// area for product to copy from
		JLabel selectSiteLbl = new JLabel(
				LanguageManager.instance()
						.simpleTranslateJAVA("From site backup:"));
		selectSiteLbl.setFont(labelFont);
		siteList = new JComboBox(siteListModel);
		siteList.setBackground(CustomColors.comboColor);
		// Site loading happens when the popup closes, not on each item change, so keyboard changes
		// without the popup do not reload controllers.
		siteList.addPopupMenuListener(new SiteListPopUpListener());
		siteList.setRenderer(selectedItemRenderer);

		JLabel selectDeviceLbl = new JLabel(
				LanguageManager.instance().simpleTranslateJAVA("From device:"));
		selectDeviceLbl.setFont(labelFont);
		controllerList = new JComboBox(controllerListModel);
		controllerList.setBackground(CustomColors.comboColor);
		// Closing this popup parses or checks the chosen source and fills the target list.
		controllerList.addPopupMenuListener(new ContrListPopUpListener());
		controllerList.setRenderer(selectedItemRenderer);

		JLabel selectCompatibleControllersLbl = new JLabel(
				LanguageManager.instance().simpleTranslateJAVA("To devices:"));
		selectCompatibleControllersLbl.setFont(labelFont);
		compatibleControllersList = new JList(compatibleControllersListModel);
		compatibleControllersList.setBackground(CustomColors.tableCellColor);
		compatibleControllersList
				.setSelectionBackground(CustomColors.selectedCellColor);

		compatibleControllersList
				.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Shows five rows before the scroll pane adds a vertical scroll bar.
		compatibleControllersList.setVisibleRowCount(5);
		// The listener enables Copy only while at least one target is selected and installs the
		// compatibility-aware renderer.
		SelectCompatibleControllersListener selectCompatibleControllersListener = new SelectCompatibleControllersListener();
		compatibleControllersList
				.addListSelectionListener(selectCompatibleControllersListener);

		JScrollPane listScrollPane = new JScrollPane(
				compatibleControllersList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// RadioButton section
		copyFromFile = new JRadioButton(
				LanguageManager.instance().simpleTranslateJAVA(
						LanguageManager.instance().simpleTranslateJAVA(
								"Copy from file")));
		copyFromFile.setFont(labelFont);
		copyFromFile.setBackground(CustomColors.backgroundColor);

		copyFromDevice = new JRadioButton(
				LanguageManager.instance().simpleTranslateJAVA(
						"Copy from device"));
		copyFromDevice.setFont(labelFont);
		copyFromDevice.setBackground(CustomColors.backgroundColor);

		// Group the radio buttons.
		buttonGroup = new ButtonGroup();
		buttonGroup.add(copyFromFile);
		buttonGroup.add(copyFromDevice);

		// The file mode is selected before RadioListener is attached, so no item event fires
		// during construction and the lists stay unloaded until the user acts.
		ButtonModel model = copyFromFile.getModel();
		buttonGroup.setSelected(model, true);

		JPanel radioButtonPanel = new JPanel();
		radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel,
				BoxLayout.PAGE_AXIS));
		radioButtonPanel.setBackground(CustomColors.backgroundColor);
		radioButtonPanel.add(copyFromFile);
		radioButtonPanel.add(copyFromDevice);

		JPanel selectPanel = new JPanel();
		selectPanel.setBackground(CustomColors.backgroundColor);
		selectPanel.setLayout(new BoxLayout(selectPanel, BoxLayout.PAGE_AXIS));

		// Vertical gaps of 20 and 10 pixels separate the site, device and target sections.
		selectPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		selectPanel.add(selectSiteLbl);
		selectPanel.add(siteList);
		selectPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		selectPanel.add(selectDeviceLbl);
		selectPanel.add(controllerList);
		selectPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		selectPanel.add(selectCompatibleControllersLbl);
		selectPanel.add(listScrollPane);

		// Section to select the area of controller to copy
		CheckboxListener checkboxListener = new CheckboxListener();
		basicCheckBox = new JCheckBox(
				LanguageManager.instance()
						.simpleTranslateJAVA("Application settings"));
		basicCheckBox.setFont(labelFont);
		basicCheckBox.setBackground(CustomColors.backgroundColor);
		basicCheckBox.setSelected(true);
		basicCheckBox.addItemListener(checkboxListener);
		// Disabled so the application settings part cannot be deselected from the dialog.
		basicCheckBox.setEnabled(false);

		ioCheckBox = new JCheckBox(LanguageManager.instance()
				.simpleTranslateJAVA("I/O"));
		ioCheckBox.setFont(labelFont);
		ioCheckBox.setBackground(CustomColors.backgroundColor);
		ioCheckBox.setSelected(true);
		ioCheckBox.addItemListener(checkboxListener);

		// Arrange the check boxes horizontally
		JPanel checksPane = new JPanel();
		checksPane.setLayout(new BoxLayout(checksPane, BoxLayout.LINE_AXIS));
		checksPane.add(basicCheckBox);
		checksPane.add(Box.createHorizontalStrut(5));
		checksPane.add(ioCheckBox);
		checksPane.add(Box.createHorizontalGlue());
		checksPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		checksPane.setBackground(CustomColors.backgroundColor);

		int width;
		// Measures the wider of the two button captions so both buttons get the same width.
		try {
			Font defaultFonts = new Font(
					LanguageManager.instance().getLanguageCompatibleFontName(
							"Verdana"), Font.PLAIN, 11);
			Object[] list = new Object[] { printString, closeString };
			width = CustomStringUtilities.stringWidthInPixels(defaultFonts,
					list);
		} catch (Exception e) // in case getFontMetrics was called before peer
								// has been created
		{
			// Used when text measurement throws; 70 pixels is a fixed width for both buttons.
			width = 70; // a good guess
		}

		// arrange the dialog buttons
		startCopySiteBtn = new CustomButton(
				LanguageManager.instance().simpleTranslateJAVA(printString),
				width);
		CopyListener copyListener = new CopyListener();
		// Enabled by the target-list selection listener once something is selected; RadioListener
		// and the popup listeners disable it again.
		startCopySiteBtn.setEnabled(false);
		startCopySiteBtn.addActionListener(copyListener);
		closeBtn = new CustomButton(LanguageManager.instance()
				.simpleTranslateJAVA(closeString), width);
		CloseListener closeListener = new CloseListener();
		closeBtn.addActionListener(closeListener);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(startCopySiteBtn);
		buttonPane.add(Box.createHorizontalStrut(5));
		buttonPane.add(closeBtn);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		buttonPane.setBackground(CustomColors.backgroundColor);

		// Attached after the initial radio selection above, so that setup does not trigger list
		// loading.
		RadioListener radioListener = new RadioListener();
		copyFromFile.addItemListener(radioListener);
		copyFromDevice.addItemListener(radioListener);

		// arrange all dialog components correctly
		Container containerForRadioAndSelectPanel = new Container();
		// The radio buttons sit above the selection panel inside one container placed at the
		// dialog's top.
		containerForRadioAndSelectPanel.setLayout(new BorderLayout());
		containerForRadioAndSelectPanel.add(radioButtonPanel, BorderLayout.PAGE_START);
		containerForRadioAndSelectPanel.add(selectPanel, BorderLayout.PAGE_END);
		add(containerForRadioAndSelectPanel, BorderLayout.PAGE_START);
		add(checksPane, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.PAGE_END);
		// Runs last so the Translator sees every component that was added.
		translator.translate();

	}

	/**
	 * overwritten setVisible to center dialog on the parent frame
	 */
	public void setVisible(boolean showDlg) {
		// pack first so getBounds returns the final size used for centring.
		pack();
		try {
			Rectangle bounds = frame.getBounds();
			Rectangle dlgbounds = getBounds();
			// Example: frame at x=100 with width 800 and dialog width 300 gives x = 100 +
			// (800-300)/2 = 350; y is computed the same way.
			setLocation(
					bounds.x + (bounds.width - dlgbounds.width) / (2),
					bounds.y + (bounds.height - dlgbounds.height) / (2));

		} catch (Exception e) {
			// If centring fails the trace is printed and the dialog still opens at its default
			// position.
			e.printStackTrace();
		}
		super.setVisible(showDlg);
	}

	/**
	 * closes this dialog if no copy operation is in progress
	 */

	public void exitDlg() {
		// closeable is false while enableDisableGUI(false) is in force, so Close and the window
		// close box do nothing during a copy.
		if (closeable) {
			dispose();
		}
	}

	/**
	 * overwritten to remove resources of this dialog
	 * 
	 */
	public void dispose() {
		// Releases the Translator before the window resources.
		translator.dispose();
		super.dispose();
	}

	/**
	 * Stores ControllerData in its own vector and ignores the parent's list; the parent class
	 * still tracks the selected item, which is a display string.
	 */
	private class MyComboBoxModel extends DefaultComboBoxModel {
		Vector<ControllerData> data = new Vector<ControllerData>();

		public int getSize() {
			return data.size();
		}

		public Object getElementAt(int index) {
			ControllerData controllerData = data.get(index);
			// Display form is address, product/version and name joined by two spaces, for example
			// "1:5  productId / version  name".
			return controllerData.getAddress() + "  "
					+ controllerData.getProductIDandVersion() + "  "
					+ controllerData.getName();
		}

		public ControllerData getControllerDataAt(int index) {
			return data.get(index);
		}

		public void removeAllElements() {
			data.removeAllElements();
			// Reports a removal of index 0 only, whatever the old size was.
			fireIntervalRemoved(this, 0, 0);
		}

		public void addElement(ControllerData controllerdata) {
			data.addElement(controllerdata);
			// Announces the new last row so the combo box refreshes.
			fireIntervalAdded(this, data.size() - 1, data.size() - 1);
		}
	}

	/**
	 * Target list model: keeps CompatibleControllerData and shows each row as address, product
	 * path and name joined by two spaces, the format isBackupFileVersonCompatiable splits on.
	 */
	private class MyListModel extends AbstractListModel {
		Vector<CompatibleControllerData> data = new Vector<CompatibleControllerData>();

		public int getSize() {
			return data.size();
		}

		public Object getElementAt(int index) {
			CompatibleControllerData compatibledata = data.get(index);
			return compatibledata.getAddress() + "  "
					+ compatibledata.getProductIDAndVersion() + "  "
					+ compatibledata.getName();
		}

		public CompatibleControllerData getControllerDataAt(int index) {
			return data.get(index);
		}

		public void removeAllElements() {
			data.removeAllElements();
			// Stored incompatible indices refer to the old rows, so they are cleared with them.
			controllerListVector.clear();
			fireIntervalRemoved(this, 0, 0);
		}

		public void addElement(CompatibleControllerData compatibledata) {
			data.addElement(compatibledata);
			fireIntervalAdded(this, data.size() - 1, data.size() - 1);
		}
	}

	/**
	 * copies the selected backup file or device to the selected devices
	 * 
	 */
	private class CopyListener implements ActionListener {

		/**
		 * Runs on the event thread: it trims incompatible rows from the selection, snapshots the
		 * chosen targets, then hands all blocking work to a separate thread.
		 */
		public void actionPerformed(ActionEvent actionEvent) {
			// drop incompatible entries from the list selection

			setJListSelection();
			// Read later on the copy thread to choose between the backup-file path and the
			// device-to-device path.
			ButtonModel buttonModelForCopyFromDevice = copyFromDevice
					.getModel();

			final CopyRestoreForDeviceToDeviceCopy copyRestoreForDeviceToDeviceCopy = new CopyRestoreForDeviceToDeviceCopy();

			copyRestoreForDeviceToDeviceCopy.setCopySiteDialog(instance);

			// Taken after setJListSelection, so only rows not marked incompatible are copied to.
			int[] indices = compatibleControllersList.getSelectedIndices();
			final CompatibleControllerData[] compatibleControllersSelected = new CompatibleControllerData[indices.length];
			int indexOfCompatibleController = 0;
			for (int index : indices) {
				compatibleControllersSelected[indexOfCompatibleController] = compatibleControllersListModel
						.getControllerDataAt(index);
				indexOfCompatibleController++;
			}

			// Runs file checks, backup regeneration and the confirmation dialogs off the event
			// thread; every exit path must call enableDisableGUI(true) or the dialog stays locked
			// and uncloseable.
			new Thread("Copy Thread") {
				public void run() {
					// Locks the controls and sets closeable to false until a branch below
					// re-enables them.
					enableDisableGUI(false);
					final Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
					try {

						Cursor hourglassCursor = new Cursor(
								Cursor.WAIT_CURSOR);

						// Index 0 is the empty placeholder in both modes; the source's
						// product/version string decides the folder compared against the target.
						int index = controllerList.getSelectedIndex();
						ControllerData controllerData = controllerListModel
								.getControllerDataAt(index);
						// Example: "080Z1234 / 1.2-05 / Hmi ver 3" splits into three parts and is
						// rejoined as "080Z1234\1.2-05\Hmi ver 3" when the separator is a
						// backslash.
						String[] productVersion = controllerData
								.getProductIDandVersion().split(" / ");
						String folderVersion = "";
						for (int i = 0; i < productVersion.length; i++) {
							if (folderVersion == "")
								folderVersion = productVersion[i];
							else
								folderVersion = folderVersion + File.separator
										+ productVersion[i];
						}

						// Compares against the first selected target only; a differing version
						// also stores that target's id in deviceDid.
						if (isNotCompatible(folderVersion)) {
							// check if ControllerDetails for both controllers
							// exist
							CompatibleControllerData _CompatibleControllerData = compatibleControllersListModel
									.getControllerDataAt(compatibleControllersList
											.getSelectedIndex());
							String toDeviceVersion = _CompatibleControllerData
									.getProductIDAndVersion();

							// Cache folder of the target version, where the target's description
							// files must exist.
							String path = PersistentData.getCachePath()
									+ File.separator
									+ toDeviceVersion;
							boolean isAllfileExist = false;
							boolean isSourceDescriptionFileExist = false;
							if (path != null) {
								// The target folder must contain all required description files,
								// and the source version folder must contain its description
								// files, before a default backup can be built.
								isAllfileExist = DefaultBackupFile
										.isFilsExist(path);
								isSourceDescriptionFileExist = DefaultBackupFile
										.isSourceDiscriptionFilsExist(PersistentData
												.getCachePath()
												+ File.separator
												+ folderVersion);
							}

							// Missing target files end the copy here with an info message and the
							// GUI unlocked.
							if (!isAllfileExist) {
								ErrorHandler
										.report(ErrorHandler.INFO,
												LanguageManager
														.instance()
														.simpleTranslateJAVA(
																"Could not find controller descriptions files. Please visit a similar controller"),
												path);
								enableDisableGUI(true);
								setCursor(normalCursor);
								return;
							}
							if (!isSourceDescriptionFileExist) {
								ErrorHandler
										.report(ErrorHandler.INFO,
												LanguageManager
														.instance()
														.simpleTranslateJAVA(
																"Could not find controller descriptions files of old backup file. Please visit a similar controller"),
												PersistentData
														.getCachePath()
														+ File.separator
														+ folderVersion);
								enableDisableGUI(true);
								setCursor(normalCursor);
								return;
							}
							// The wait cursor covers only the default backup file creation, which
							// sets defaultBackupFilePath.
							setCursor(hourglassCursor);
							createBackupFile();
							setCursor(normalCursor);
						}

						// The current application window provides the owner frame for the
						// confirmation and status dialogs.
						final GUIContainer guiContainer = GUIWindowHandler
								.instance().getCurrentWindow();

						// Two flows: when the targets support a main switch, they are unlocked
						// before the restore and released afterwards; otherwise the restore starts
						// without the unlocking step.
						if (copyRestoreForDeviceToDeviceCopy
								.isMainSwitchSupported(compatibleControllersSelected)) {
							final CopyInfoDialog copyInfoDialog = new CopyInfoDialog(
									(Frame) ((GUIFrame) guiContainer).getFrame(),
									LanguageManager.instance()
											.simpleTranslateJAVA(
													mainSwitchOffDialogTitle),
									LanguageManager
											.instance()
											.simpleTranslateJAVA(
													mainSwitchOffInfo));
							// The main-switch flow runs only when the current window is a
							// GUIFrame; otherwise nothing in this branch re-enables the GUI.
							if (guiContainer instanceof GUIFrame) {
								// Not device mode means the source is a backup file parsed into
								// backupParser.
								if (!buttonModelForCopyFromDevice.isSelected()) {
									if (copyInfoDialog.isUserResponse()) {

										if (isNotCompatible(folderVersion)) {
											// Regenerates the default backup for the target
											// version and re-parses it, so backupParser now
											// describes that file.
											UpdateBackupFile();
										}
										// Unlocks the targets and turns off their main switch
										// (false); the same call with true after the restore
										// releases them.
										if (copyRestoreForDeviceToDeviceCopy
												.isControllerUnlockingSucceed(
														compatibleControllersSelected,
														false)) {

											// The last argument true marks this as the main-switch
											// flow; the dialog restores from backupParser with the
											// chosen copy components.
											final StatusCopyDialog copyDlg = new StatusCopyDialog(
													(Frame) ((GUIFrame) guiContainer)
															.getFrame(),
													compatibleControllersSelected,
													backupParser,
													copyComponents, true);
											copyDlg.setCopySiteDialog(instance);
											// The restore starts only once the status dialog has
											// opened, on its own thread, so the dialog can show
											// progress while it works.
											WindowAdapter dialogOpenedListener = new WindowAdapter() {
												public void windowOpened(
														WindowEvent windowEvent) {
													super.windowOpened(windowEvent);
													new Thread() {
														public void run() {

															copyDlg.startRestore();
															// check if user
															// canceled backup
															// process and
															// release still
															// locked
															// controllers
															if (copyDlg
																	.isUserResponse()) {
																copyDlg.dispose();
																try {
																	CopyRestoreForDeviceToDeviceCopy copyRestoreForDeviceToDeviceCopy = new CopyRestoreForDeviceToDeviceCopy();
																	copyRestoreForDeviceToDeviceCopy
																			.setCopySiteDialog(instance);
																	// Called with true after the status dialog is
																	// disposed, so the targets are released once the
																	// restore ends.
																	copyRestoreForDeviceToDeviceCopy
																			.isControllerUnlockingSucceed(
																					compatibleControllersSelected,
																					true);
																	enableDisableGUI(true);
																} catch (InspectControllerException ice) {
																	enableDisableGUI(true);
																	ice.printStackTrace();
																}
															} else {
																copyDlg.dispose();
																enableDisableGUI(true);
															}
														}
													}.start();
												}
											};
											copyDlg.addWindowListener(dialogOpenedListener);
											// Opens the status dialog; its windowOpened handler
											// above starts the restore.
											copyDlg.setVisible(true);

										} else {
											// Unlocking failed; the copy stops with the GUI
											// unlocked.
											ErrorHandler
													.report(ErrorHandler.INFO,
															LanguageManager
																	.instance()
																	.simpleTranslateJAVA(
																			"Error while unlocking the Compatible controller"),
															"");
											enableDisableGUI(true);

										}
									} else {
										enableDisableGUI(true);
									}
								}

								else {
									// Device mode: the source is an online controller passed as
									// ControllerData, and defaultBackupFilePath, set by
									// createBackupFile during this copy when the versions
									// differed, goes to the status dialog.
									if (copyInfoDialog.isUserResponse()) {
										if (copyRestoreForDeviceToDeviceCopy
												.isControllerUnlockingSucceed(
														compatibleControllersSelected,
														false)) {

											final StatusCopyDialogForDeviceToDevicesCopy copyDlgForDevicetoDeviceCopy = new StatusCopyDialogForDeviceToDevicesCopy(
													(Frame) ((GUIFrame) guiContainer)
															.getFrame(),
													compatibleControllersSelected,
													controllerData,
													copyComponents, true);
											// Set before the dialog is shown, so the restore
											// thread started on open already has it.
											copyDlgForDevicetoDeviceCopy
													.SetDefaultBackupFilePath(defaultBackupFilePath);

											copyDlgForDevicetoDeviceCopy
													.setCopySiteDialog(instance);
											WindowAdapter dialogOpenedListener = new WindowAdapter() {
												public void windowOpened(
														WindowEvent windowEvent) {
													super.windowOpened(windowEvent);
													new Thread() {
														public void run() {

															copyDlgForDevicetoDeviceCopy
																	.startRestoreForDeviceToDeviceCopy();
															// check if user
															// canceled backup
															// process and
															// release still
															// locked
															// controllers
															if (copyDlgForDevicetoDeviceCopy
																	.isUserResponse()) {
																copyDlgForDevicetoDeviceCopy
																		.dispose();
																try {
																	CopyRestoreForDeviceToDeviceCopy copyRestoreForDeviceToDeviceCopy = new CopyRestoreForDeviceToDeviceCopy();
																	copyRestoreForDeviceToDeviceCopy
																			.setCopySiteDialog(instance);

																	copyRestoreForDeviceToDeviceCopy
																			.isControllerUnlockingSucceed(
																					compatibleControllersSelected,
																					true);
																	enableDisableGUI(true);
																} catch (InspectControllerException ice) {
																	enableDisableGUI(true);
																	ice.printStackTrace();
																}
															} else {
																copyDlgForDevicetoDeviceCopy
																		.dispose();
																enableDisableGUI(true);
															}
														}
													}.start();
												}
											};
											copyDlgForDevicetoDeviceCopy
													.addWindowListener(dialogOpenedListener);
											copyDlgForDevicetoDeviceCopy
													.setVisible(true);
										} else {
											ErrorHandler
													.report(ErrorHandler.INFO,
															LanguageManager
																	.instance()
																	.simpleTranslateJAVA(
																			"Error while unlocking the Compatible controller"),
															"");
											enableDisableGUI(true);

										}
									} else
										enableDisableGUI(true);
								}
							}
						}

						else

						{
							// Without a main switch the user only confirms continuing; no unlock
							// step comes before the status dialog, which gets false as its last
							// argument.
							final CopyInfoDialog copyInfoDialog = new CopyInfoDialog(
									(Frame) ((GUIFrame) guiContainer).getFrame(),
									LanguageManager.instance()
											.simpleTranslateJAVA(
													mainSwitchOffDialogTitle),
									LanguageManager
											.instance()
											.simpleTranslateJAVA(
													"No Main switch Found. Do you want to continue copy ?"));

							if (!buttonModelForCopyFromDevice.isSelected()) {
								if (copyInfoDialog.isUserResponse()) {
									// As in the main-switch flow, a differing target version gets
									// its default backup regenerated before the restore.
									if (isNotCompatible(folderVersion)) {
										UpdateBackupFile();
									}
									final StatusCopyDialog copyDlg = new StatusCopyDialog(
											(Frame) ((GUIFrame) guiContainer)
													.getFrame(),
											compatibleControllersSelected,
											backupParser, copyComponents, false);

									WindowAdapter dialogOpenedListener = new WindowAdapter() {
										public void windowOpened(
												WindowEvent windowEvent) {
											super.windowOpened(windowEvent);
											new Thread() {
												public void run() {

													copyDlg.startRestore();
													// check if user canceled
													// backup process and
													// release still locked
													// controllers
													if (copyDlg.isUserResponse()) {
														copyDlg.dispose();
														try {
															CopyRestoreForDeviceToDeviceCopy copyRestoreForDeviceToDeviceCopy = new CopyRestoreForDeviceToDeviceCopy();
															copyRestoreForDeviceToDeviceCopy
																	.setCopySiteDialog(instance);
															copyRestoreForDeviceToDeviceCopy
																	.isControllerUnlockingSucceed(
																			compatibleControllersSelected,
																			true);
															enableDisableGUI(true);
															// This flow also resets the cursor, since it can
															// start with the wait cursor left from
															// createBackupFile.
															setCursor(normalCursor);
														} catch (InspectControllerException ice) {
															enableDisableGUI(true);
															setCursor(normalCursor);
															ice.printStackTrace();
														}

													} else {
														copyDlg.dispose();
														enableDisableGUI(true);
														setCursor(normalCursor);
													}
												}
											}.start();
										}
									};
									copyDlg.addWindowListener(dialogOpenedListener);
									copyDlg.setVisible(true);

								} else {

									enableDisableGUI(true);
									setCursor(normalCursor);
								}
							}

							else {
								if (copyInfoDialog.isUserResponse()) {

									final StatusCopyDialogForDeviceToDevicesCopy copyDlgForDevicetoDeviceCopy = new StatusCopyDialogForDeviceToDevicesCopy(
											(Frame) ((GUIFrame) guiContainer)
													.getFrame(),
											compatibleControllersSelected,
											controllerData, copyComponents,
											false);

									WindowAdapter dialogOpenedListener = new WindowAdapter() {
										public void windowOpened(
												WindowEvent windowEvent) {
											super.windowOpened(windowEvent);
											new Thread() {
												public void run() {

													// Here the path is set inside the worker thread,
													// right before the restore starts.
													copyDlgForDevicetoDeviceCopy
															.SetDefaultBackupFilePath(defaultBackupFilePath);
													copyDlgForDevicetoDeviceCopy
															.startRestoreForDeviceToDeviceCopy();
													// check if user canceled
													// backup process and
													// release still locked
													// controllers
													if (copyDlgForDevicetoDeviceCopy
															.isUserResponse()) {
														copyDlgForDevicetoDeviceCopy
																.dispose();
														try {
															CopyRestoreForDeviceToDeviceCopy copyRestoreForDeviceToDeviceCopy = new CopyRestoreForDeviceToDeviceCopy();
															copyRestoreForDeviceToDeviceCopy
																	.setCopySiteDialog(instance);
															copyRestoreForDeviceToDeviceCopy
																	.isControllerUnlockingSucceed(
																			compatibleControllersSelected,
																			true);
															enableDisableGUI(true);
															setCursor(normalCursor);
														} catch (InspectControllerException ice) {
															enableDisableGUI(true);
															setCursor(normalCursor);
															ice.printStackTrace();
														}

													} else {
														copyDlgForDevicetoDeviceCopy
																.dispose();
														enableDisableGUI(true);
														setCursor(normalCursor);
													}
												}
											}.start();
										}
									};
									copyDlgForDevicetoDeviceCopy
											.addWindowListener(dialogOpenedListener);
									copyDlgForDevicetoDeviceCopy
											.setVisible(true);
								}

								else {

									enableDisableGUI(true);
									setCursor(normalCursor);
								}
							}
						}

					} catch (JDOMException e) {
						// Each handler restores the cursor, reports the error and unlocks the GUI,
						// because the copy thread ends here.
						setCursor(normalCursor);
						ErrorHandler.report(ErrorHandler.CATASTROPHIC,
								"Error in parsing XML file at line number ", e);
						enableDisableGUI(true);
					} catch (IOException e) {
						setCursor(normalCursor);
						ErrorHandler
								.report(ErrorHandler.ERROR,
										LanguageManager
												.instance()
												.simpleTranslateJAVA(
														"Description files are Not Present Unable to restore"),
										e.getMessage());
						enableDisableGUI(true);
					} catch (ParseControllerException e) {
						setCursor(normalCursor);
						ErrorHandler.report(ErrorHandler.CATASTROPHIC,
								"Error in parsing XML file at line number ", e);
						enableDisableGUI(true);
					} catch (ParserConfigurationException e) {
						setCursor(normalCursor);
						ErrorHandler.report(ErrorHandler.CATASTROPHIC,
								"Error in parsing XML file at line number ", e);
						enableDisableGUI(true);
					} catch (SAXException e) {
						setCursor(normalCursor);
						ErrorHandler.report(ErrorHandler.CATASTROPHIC,
								"Error in parsing XML file at line number ", e);
						enableDisableGUI(true);
					} catch (InspectControllerException e) {
						setCursor(normalCursor);
						ErrorHandler.report(ErrorHandler.ERROR,
								"Could not perform copy of device", e);
						enableDisableGUI(true);
					}

				}
			}.start();

		}

	}

	/**
	 * closes this dialog
	 * 
	 */
	private class CloseListener implements ActionListener {
		public void actionPerformed(ActionEvent actionEvent) {
			// Delegates to exitDlg so the close is ignored while a copy runs.
			exitDlg();
		}
	}

	/**
	 * set copy components according to select and deselect of check boxes
	 * 
	 */
	private class CheckboxListener implements ItemListener {
		public void itemStateChanged(ItemEvent itemEvent) {
			Object source = itemEvent.getItemSelectable();

			// Keeps copyComponents in step with the boxes; the basic box is disabled, so in
			// practice only the I/O flag changes here.
			if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
				if (source == basicCheckBox) {
					copyComponents.setCopyBasic(true);
				} else if (source == ioCheckBox) {
					copyComponents.setCopyIO(true);
				}
			} else { // item deselected
				if (source == basicCheckBox) {
					copyComponents.setCopyBasic(false);
				} else if (source == ioCheckBox) {
					copyComponents.setCopyIO(false);
				}
			}
		}
	}

	/**
	 * Reads the whole file into backupFile, then parses it into a new BackupParser; failures from
	 * parser setup, reading or parsing are all wrapped in ParseControllerException.
	 */
	private void parseController(String Path)
			throws ParseControllerException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
		try {
			// backup files must not pull in external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
		} 
		catch (ParserConfigurationException e) {
			throw new ParseControllerException(e);
		} 
		catch (SAXException e) {
			throw new ParseControllerException(e);
		}
		XMLReader xmlreader;
		try {
			xmlreader = saxParser.getXMLReader();
		} 
		catch (SAXException e) {
			throw new ParseControllerException(e);
		}

		StringReader reader;
		try {
			// The text is kept in a field because calculateChecksum works on the same string
			// afterwards.
			backupFile = GUIPreParser.instance().readFile(Path);
			reader = new StringReader(backupFile);
			reader.reset();
		} 
		catch (IOException e) {
			throw new ParseControllerException(e);
		}

		InputSource inputsource = new InputSource(reader);
		// Replaces the previous parser, so anything still using the old field value keeps the old
		// file's data.
		backupParser = new BackupParser(xmlreader);
		try {
			backupParser.parse(inputsource);
		} 
		catch (SAXException e) {
			throw new ParseControllerException(e);
		} 
		catch (IOException e) {
			throw new ParseControllerException(e);
		}
	}

	/**
	 * Sums the bytes from the first "ak2:servicetool" to the end of backupFile and returns the sum
	 * as a zero-padded 11-digit string, or null when the marker is absent; parseController must
	 * have run first.
	 */
	private String calculateChecksum()
	{
		int index = backupFile.indexOf("ak2:servicetool");
		if(index == -1)
		{
			return null;
		}
		// getBytes uses the platform charset, and Java bytes are signed, so byte values above 127
		// lower the sum.
		byte[] byteprintout = backupFile.substring(index).getBytes();
		long lchecksum = 0;
		for(byte byteValue : byteprintout)
		{
			lchecksum += (long)byteValue;
		}
		String checksum;
		// Left-pads with zeros until 11 characters, so a sum of 12345 becomes "00000012345";
		// longer sums stay as they are.
		for (checksum = Long.toString(lchecksum); checksum
				.length() < 11;) {
			checksum = "0" + checksum;
		}
		return checksum;
	}
	
	/**
	 * build list of all online controllers in a site
	 * 
	 */

	private void initListofAllOnlineControllers() {

		if (!listOfAllOnlineControllers.isEmpty()) {
			listOfAllOnlineControllers.clear();
		}
		Site site = SiteManager.getInstance().getSite();

		Vector<AK2Network> sites = site.getAllNetworks();
		for (AK2Network network : sites) {
			String controllerOnlineStatus = null;
			AK2Device systemManager = network.getSystemManager();
			Vector<AK2Device> devices = network.getDevices();
			int status = systemManager.getOnlineStatus();
			// Online status codes 0 and 3 count as online; any other code counts as offline.
			if (status == 0 || status == 3) {
				controllerOnlineStatus = "true";
			} else {
				controllerOnlineStatus = "false";
			}

			// The system manager of each LON network is listed only when online.
			if (controllerOnlineStatus.equalsIgnoreCase("true")) {
				addOnlineControllers(systemManager
						.getColonSeparatedDeviceAddress(), systemManager
						.getProductId(), systemManager.getSwVersionGroup(),
						systemManager.getName(), systemManager
								.getSimpleDeviceId(), controllerOnlineStatus);
			}
			for (AK2Device device : devices) {
				status = device.getOnlineStatus();
				if (status == 0 || status == 3) {
					controllerOnlineStatus = "true";
				} else {
					controllerOnlineStatus = "false";
				}

				if (controllerOnlineStatus.equalsIgnoreCase("true")) {
					addOnlineControllers(device
							.getColonSeparatedDeviceAddress(), device
							.getProductId(), device.getSwVersionGroup(), device
							.getName(), device.getSimpleDeviceId(),
							controllerOnlineStatus);
				}
			}

		}
		// check and add controllers from IpNetwork in a site
		Vector<AK2Device> devices = site.getIpNetwork().getDevices();
		// Non-manager IP devices are listed whatever their status; the status string lets the
		// popup listener skip offline ones.
		for (AK2Device device : devices) {
			if (!device.isSystemManager()) {
				int status = device.getOnlineStatus();
				String controllerOnlineStatus = null;
				if (status == 0 || status == 3) {
					controllerOnlineStatus = "true";
				} else {
					controllerOnlineStatus = "false";
				}

				addOnlineControllers(device.getColonSeparatedDeviceAddress(),
						device.getProductId(), device.getSwVersionGroup(),
						device.getName(), device.getSimpleDeviceId(),
						controllerOnlineStatus);
			}

		}
	}

	/**
	 * Adds the online/offline controllers
	 * 
	 */

	private void addOnlineControllers(String address,
			String productIDandVersion, String getSwVersionGroup, String name,
			int did, String status) {
		String updatedSwVersionGroup;
		String siteName = SiteManager.getInstance().getSite().getSiteName();
		int roundDid = did;
		// Same network derivation as elsewhere: did 2053 gives network 2.
		int network = roundDid / 1024;
		ReadHMIFromNetwork hmiObject = new ReadHMIFromNetwork();
		int HmifromFile = hmiObject.getHmiFromNetwork(did, network, siteName);

		if (HmifromFile > 0) {
			updatedSwVersionGroup = getSwVersionGroup + " / " + "Hmi ver "
					+ HmifromFile;
		} else {
			updatedSwVersionGroup = getSwVersionGroup;
		}

		// No backup path is stored; the online status string ends up in the status field read by
		// the popup listener.
		listOfAllOnlineControllers.add(new ControllerData(address,
				productIDandVersion + " / " + updatedSwVersionGroup, name, "",
				did, status));
	}

	/**
	 * Adds the device as a target for the online source selected in the combo box, skipping the
	 * source itself (same address) and devices whose HMI lookup returns -1.
	 */
	private void addCompatibleControllersForCopyFromDevice(AK2Device device) {

		// Get sourcecontroller(From Selected Controller) version info
		int index = controllerList.getSelectedIndex();
		ControllerData cdForSelectedContoller = controllerListModel
				.getControllerDataAt(index);
		int selectedDeviceID = cdForSelectedContoller.getDid();

		int did = ApplicationDeviceAccess.getDidFromDevice(device);
		String address = ConverterDid.instance().StringencodeWithOutName(did);
		String siteName = SiteManager.getInstance().getSite().getSiteName();
		int roundDid = did;
		int network = roundDid / 1024;
		ReadHMIFromNetwork hmiObject = new ReadHMIFromNetwork();
		int HmifromFile = hmiObject.getHmiFromNetwork(did, network, siteName);
		int selectedDeviceHmi = hmiObject.getHmiFromNetwork(selectedDeviceID,
				network, siteName);
		String sourceControllerVersion;
		// Splits the source's "productId / swGroup / ..." on "/" and uses the first two trimmed
		// parts, so at least two parts are required.
		String[] tempStore = cdForSelectedContoller.getProductIDandVersion()
				.split("/");
		if (selectedDeviceHmi > 0) {
			sourceControllerVersion = tempStore[0].trim() + File.separator
					+ tempStore[1].trim() + File.separator + "Hmi ver "
					+ selectedDeviceHmi;
		} else {
			sourceControllerVersion = tempStore[0].trim() + File.separator
					+ tempStore[1].trim();
		}

		DnDeviceIdentification deviceIdentification = new DnDeviceIdentification();
		DnDeviceInfoExt.convert2ProductCode(device.getProductCode(),
				deviceIdentification);
		String productId = deviceIdentification.getProductId();
		String swVersion = deviceIdentification.getSWVersion();
		String productAndVersion;
		// Suppose there is a Hmi version so we r required to load
		// Hmi + productid + version
		// otherwise it will be only productid + version
		if (HmifromFile > 0) {
			// Unlike checkAndAddDeviceToDeviceList, the HMI form here has no trailing separator.
			productAndVersion = productId + File.separator + swVersion
					+ File.separator + "Hmi ver " + HmifromFile;
		} else {
			productAndVersion = productId + File.separator + swVersion;
		}

		// the source device itself and devices without HMI info are skipped
		if (cdForSelectedContoller.getAddress().equals(address)
				|| HmifromFile == -1) {

		} else {
			String deviceName = device.getName();

			CompatibleControllerData compatibleData = new CompatibleControllerData(
					did, address, productAndVersion, deviceName);
			// Only devices that pass the check reach the list, so the source never appears as its
			// own target.
			compatibleControllersListModel.addElement(compatibleData);
		}
	}

	/**
	 * Same three scopes as initListofCompatibleControllers, but in the single-network case the
	 * network's system manager is not offered as a target.
	 */
	private void initListofCompatibleControllersForCopyFromDevice() {
		AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
		AK2Network network;

		if (activeDevice.isSystemManager()) {
			// If activeDevice is first System-Manager device
			if (activeDevice.getDeviceAddr().getValue() == 1) {
				Site site = SiteManager.getInstance().getSite();
				// check and add controllers from all site networks
				Vector<AK2Network> networks = site.getAllNetworks();
				for (AK2Network ak2network : networks) {
					addCompatibleControllersForCopyFromDevice(ak2network
							.getSystemManager());
					for (AK2Device device : ak2network.getDevices()) {
						addCompatibleControllersForCopyFromDevice(device);
					}
				}
				// check and add controllers from IpNetwork in a site
				AK2Network ipNetwork = site.getIpNetwork();
				for (AK2Device ak2device : ipNetwork.getDevices()) {
					if (!ak2device.isSystemManager()) {
						addCompatibleControllersForCopyFromDevice(ak2device);
					}
				}
				return;
			}
			network = ApplicationDeviceAccess.getActiveLONNetworkFromSMDid();
		} else {
			network = ApplicationDeviceAccess.getActiveNetwork();
		}

		for (AK2Device device : network.getDevices()) {
			addCompatibleControllersForCopyFromDevice(device);
		}

	}

	private class SelectCompatibleControllersListener implements
			ListSelectionListener {

		public void valueChanged(ListSelectionEvent listEvent) {

			// With an empty selection only the Copy button changes; the renderer stays as it was.
			if (compatibleControllersList.getSelectedIndices().length != 0) {
				// From the first selection on, rows are drawn by ComplexCellRenderer, which
				// compares each row against selected.
				ListCellRenderer renderer = new ComplexCellRenderer();
				compatibleControllersList.setCellRenderer(renderer);
				try {
					// getSelectedValue returns the first selected row's display string; an index
					// error during a list change is ignored and the previous value kept.
					selected = compatibleControllersList.getSelectedValue();
				} catch (java.lang.ArrayIndexOutOfBoundsException execp) {
				}

				startCopySiteBtn.setEnabled(true);
				startCopySiteBtn.setBackground(CustomColors.comboColor);
			} else {
				startCopySiteBtn.setEnabled(false);
			}
		}
	}

	private class RadioListener implements ItemListener {
		public void itemStateChanged(ItemEvent itemEvent) {
			Object source = itemEvent.getItemSelectable();

			// Only selection events act; the paired deselection event of the other button is
			// ignored.
			if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
				if (source == copyFromFile) {
					// File mode: the site combo box is usable again and both lists are emptied, so
					// a site must be picked again.
					siteList.setEnabled(true);
					if (controllerListModel.getSize() > 0) {
						controllerListModel.removeAllElements();
						controllerList.setSelectedItem(null);
					}
					initListofSites();
					if (compatibleControllersListModel.getSize() > 0) {
						compatibleControllersListModel.removeAllElements();
						compatibleControllersList.clearSelection();
					}
				} else if (source == copyFromDevice) {
					siteList.setEnabled(false);
					// Index 0 is the blank site entry, so no site stays selected in device mode.
					siteList.setSelectedIndex(0);
					if (controllerListModel.getSize() > 0) {
						controllerListModel.removeAllElements();
						controllerList.setSelectedItem(null);
					}
					if (compatibleControllersListModel.getSize() > 0) {
						compatibleControllersListModel.removeAllElements();
					}

					// Online controllers become the source entries in device mode; no placeholder
					// is added here.
					initListofAllOnlineControllers();
					for (int i = 0; i < listOfAllOnlineControllers.size(); i++) {
						controllerListModel
								.addElement(listOfAllOnlineControllers.get(i));
					}

				}
				// The target list was emptied, so Copy waits for a new selection.
				startCopySiteBtn.setEnabled(false);

			}
		}
	}

	/**
	 * closes the dialog when its window is closed, unless a copy is running
	 */
	class BackupSiteDialogAdapter extends WindowAdapter {
		private CopySiteDialog dlg = null;

		public BackupSiteDialogAdapter(CopySiteDialog copyDlg) {
			dlg = copyDlg;
		}

		public void windowClosing(WindowEvent windowEvent) {
			// Routes the window close box through exitDlg.
			dlg.exitDlg();
		}
	}

	/**
	 * Switches the dialog's inputs on or off together and sets closeable to match, so a disabled
	 * dialog cannot be closed; the basic box is left out and stays disabled.
	 */
	public void enableDisableGUI(boolean enabled) {
		ButtonModel buttonModelForCopyFromDevice = copyFromDevice
				.getModel();
		copyFromDevice.setEnabled(enabled);
		copyFromFile.setEnabled(enabled);
		// In device mode the site box stays disabled even when re-enabling.
		if (!buttonModelForCopyFromDevice.isSelected()) {
			siteList.setEnabled(enabled);
		}
		controllerList.setEnabled(enabled);
		compatibleControllersList.setEnabled(enabled);
		startCopySiteBtn.setEnabled(enabled);
		startCopySiteBtn.setBackground(CustomColors.comboColor);
		closeBtn.setEnabled(enabled);
		closeBtn.setBackground(CustomColors.comboColor);
		ioCheckBox.setEnabled(enabled);
		closeable = enabled;
	}

	/**
	 * Draws each target row enabled or disabled by comparing it with selected, and records
	 * disabled row indices in controllerListVector as a side effect of painting.
	 */
	class ComplexCellRenderer implements ListCellRenderer {

		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			String theText = null;
			// The default renderer supplies the label with normal selection colours before the
			// compatibility check.
			JLabel labelRenderer = (JLabel) defaultRenderer
					.getListCellRendererComponent(list, value, index,
							isSelected, cellHasFocus);
			labelRenderer.setEnabled(true);
			// Rows from MyListModel are strings; any other value is shown as empty text.
			if (value instanceof String) {
				theText = (String) value;
			} else {
				theText = "";
			}
			if (selected != null) {
				if (isBackupFileVersonCompatiable(theText, selected.toString())) {
					labelRenderer.setEnabled(true);
					// A compatible row is removed from the incompatible set, since the reference
					// selection may have changed since it was last painted.
					controllerListVector.remove(Integer.valueOf(index));

				} else {

					// incompatible entries are shown disabled and remembered
					labelRenderer = (JLabel) defaultRenderer
							.getListCellRendererComponent(list, value, index,
									false, false);
					// An incompatible row is redrawn as unselected and disabled and its index
					// recorded, so setJListSelection drops it at copy time.
					labelRenderer.setEnabled(false);
					if (!controllerListVector.contains(Integer.valueOf(index)))
						controllerListVector.add(Integer.valueOf(index));
				}
			}

			labelRenderer.setText(theText);

			return labelRenderer;

		}
	}

	/**
	 * Splits each row on two spaces, then the product part on a backslash, then the version on
	 * "-". Rows match when product id, version prefix and the first character after the dash are
	 * equal. For example "1:5  P\1.2-05  A" and "1:7  P\1.2-07  B" match.
	 */
	protected boolean isBackupFileVersonCompatiable(String newControllerversion,
			String oldControllerversion) {

		boolean result = false;
		try {
			String[] newController = newControllerversion.split("  ");
			String[] oldController = oldControllerversion.split("  ");
			String[] newController1 = newController[1]
					.split("\\\\");
			String[] oldController1 = oldController[1]
					.split("\\\\");

			String[] newVersion = newController1[1].split("-");
			String[] oldVersion = oldController1[1].split("-");

			// Only the first character after the dash counts, so "05" and "07" match while "05"
			// and "15" do not.
			CharSequence newVersionPostfix = newVersion[1].subSequence(0, 1);
			CharSequence oldVersionPostfix = oldVersion[1].subSequence(0, 1);

			if (newController1[0].equals(oldController1[0])
					&& newVersion[0].equals(oldVersion[0])
					&& newVersionPostfix.equals(oldVersionPostfix)) {
				result = true;
			}

		}

		catch (Exception e) {
			// Any parse failure, such as a missing part, leaves the result false, so that row is
			// shown as incompatible.
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Drops rows recorded as incompatible from the target selection; when every selected row is
	 * recorded, the list stays empty and the selection is left unchanged.
	 */
	public void setJListSelection() {
		int[] tmpindex = compatibleControllersList.getSelectedIndices();
		int[] tmpindices = null;

		List list = new ArrayList();

		for (int i = 0; i < tmpindex.length; i++) {
			// The int is autoboxed to Integer, which matches the Integer objects the renderer
			// stores.
			if (!controllerListVector.contains(tmpindex[i])) {
				try {
					int _tmp = tmpindex[i];
					list.add(_tmp);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		}
		if (!list.isEmpty()) {
			int[] tmp = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				tmp[i] = (Integer) list.get(i);
			}
			tmpindices = tmp;
			compatibleControllersList.setSelectedIndices(tmpindices);
		}

	}

	/**
	 * Compares the first selected target's product path with the source folder path; on a mismatch
	 * it stores the target's id in deviceDid and returns true.
	 */
	private boolean isNotCompatible(String fromDeviceVersion) {

		boolean notCompatible = false;

		// get the selected Device
		CompatibleControllerData compatibleControllerData = compatibleControllersListModel
				.getControllerDataAt(compatibleControllersList
						.getSelectedIndex());

		String toDeviceVersion = compatibleControllerData
				.getProductIDAndVersion();

		// Removes one trailing backslash, such as the one checkAndAddDeviceToDeviceList appends
		// after the HMI part on Windows, so equal paths compare equal.
		if (toDeviceVersion.endsWith("\\")) {
			toDeviceVersion = toDeviceVersion.substring(0, toDeviceVersion
					.length() - 1);
		}

		// Did Conversion
		if (!(toDeviceVersion.equals(fromDeviceVersion))) {

			DnDid deviceDid;
			deviceDid = new DnDid(compatibleControllerData.getDid());
			setDeviceDid(deviceDid);

			notCompatible = true;

		}

		return notCompatible;
	}

	/**
	 * Needs createBackupFile and isNotCompatible to have run in this copy, for
	 * defaultBackupFilePath and deviceDid. It updates the default backup for the target from the
	 * source file, shows unresolved parameters, then re-parses the updated file into backupParser.
	 */
	public void UpdateBackupFile() throws JDOMException, IOException,
			ParseControllerException, ParserConfigurationException,
			SAXException {

		int index = compatibleControllersList.getSelectedIndex();
		CompatibleControllerData tmpCompatibleControllerData = compatibleControllersListModel
				.getControllerDataAt(index);
		String controllerVersion = tmpCompatibleControllerData
				.getProductIDAndVersion();

		int inde = controllerList.getSelectedIndex();
		ControllerData controllerData = controllerListModel
				.getControllerDataAt(inde);

		int deviceId = tmpCompatibleControllerData.getDid();

		// Takes the target version, the version read from the parsed source backup, the source
		// file path and the target id.
		UpdateDefaultBackupFile updateDefaultBackupFile = new UpdateDefaultBackupFile(
				controllerVersion, backupParser.getControllerVersion(),
				controllerData.getPath(), deviceId);

		String cachePath = PersistentData.getCachePath() + File.separator
				+ controllerVersion;
		updateDefaultBackupFile.setNewBackupFilePath(defaultBackupFilePath);
		updateDefaultBackupFile.parseXmlFile();
		BackupParser newBackupParser = updateDefaultBackupFile
				.isNonUpdatedValues();
		UnresolvedParameter parameter = new UnresolvedParameter();
		parameter.setBlackListAddress(updateDefaultBackupFile.getBlackListAddress());

		// Reads the target's parameter view from its cache folder and lists parameters the update
		// could not fill in.
		UnresolvedParameter.Tablemodel tableModel = parameter.ParsePviewFile(newBackupParser,
				cachePath);
		// The unresolved-parameter dialog opens only when the table has rows and the updater still
		// reports something unresolved; otherwise an info message is shown only when the table is
		// empty.
		if (tableModel.getTableHight() > 0) {
			if (updateDefaultBackupFile.isNotResloved())
				new UnReslovedParameterDialog(getParentFrame(),
						defaultBackupFilePath, cachePath,
						updateDefaultBackupFile.getNewbackupStorageType(),
						deviceDid, tableModel);
		}

		else {
			ErrorHandler.report(ErrorHandler.INFO,
					"All Parameter is resolved", "");
		}

		// Re-parses the updated file so backupParser, passed later to the status dialog, reflects
		// it.
		parseController(defaultBackupFilePath);

	}

	/**
	 * Returns null unless the current application window is a GUIFrame whose window is a Frame.
	 */
	private static Frame getParentFrame() {
		Frame parentFrame = null;
		final GUIContainer guiContainer = GUIWindowHandler.instance()
				.getCurrentWindow();
		if (guiContainer instanceof GUIFrame) {
			final Window parentWindow = ((GUIFrame) guiContainer).getFrame();
			if (parentWindow instanceof Frame) {
				parentFrame = (Frame) parentWindow;
			}
		}
		return parentFrame;
	}

	/**
	 * Builds a default backup file for the first selected target from its product path,
	 * identification text, name, the stored tool version string and the site name, and keeps its
	 * path in defaultBackupFilePath.
	 */
	private void createBackupFile() throws ParserConfigurationException,
			SAXException, IOException {

		int index = compatibleControllersList.getSelectedIndex();
		CompatibleControllerData compatibleControllerData = compatibleControllersListModel
				.getControllerDataAt(index);
		String controllerVersion = compatibleControllerData
				.getProductIDAndVersion();
		String productVersion = compatibleControllerData.getProductinfo();
		String deviceName = compatibleControllerData.getName();
		int deviceId = compatibleControllerData.getDid();

		String siteName = SiteManager.getInstance().getSite()
				.getSiteName();
		// Falls back to a fixed default string when no "VersionNo" value is stored.
		String currentVersion = PersistentData.getStringValue("VersionNo",
				"ST 4.0.1");
		defaultBackupFilePath = new DefaultBackupFile()
				.CreateDefaultBackupFile(controllerVersion, productVersion,
						deviceName, currentVersion, siteName, deviceId);

	}

	class SiteListPopUpListener implements PopupMenuListener {

		private int index = 0;

		public void popupMenuWillBecomeVisible(PopupMenuEvent popupEvent) {
			// Remembers the selection when the popup opens, so cancelling can restore it.
			index = siteList.getSelectedIndex();

		}

		/**
		 * On closing the popup, targets and the reference selection are cleared, then the
		 * controllers of the chosen site are loaded.
		 */
		public void popupMenuWillBecomeInvisible(PopupMenuEvent popupEvent) {
			JComboBox combobox = (JComboBox) popupEvent.getSource();
			String sitePath = (String) combobox.getSelectedItem();
			compatibleControllersList.clearSelection();
			selected = null;
			compatibleControllersListModel.removeAllElements();
			// The blank entry leaves the controller list as it is.
			if (sitePath.equals("")) {
				initListofControllers(null);
			} else {
				initListofControllers(sitePath);
				// Selects the empty placeholder so no backup is parsed until the user picks one.
				controllerList.setSelectedIndex(0);
				if (compatibleControllersListModel.getSize() > 0) {
					compatibleControllersListModel.removeAllElements();
					startCopySiteBtn.setEnabled(false);
				}
			}

		}

		public void popupMenuCanceled(PopupMenuEvent popupEvent) {
			// Restores the selection from before the popup opened.
			siteList.setSelectedIndex(index);

		}

	}

	/**
	 * Handles source selection: in file mode it parses and checksums the chosen backup, and in
	 * device mode it checks the source's description files in the cache before listing targets.
	 */
	class ContrListPopUpListener implements PopupMenuListener {

		private int index = 0;

		public void popupMenuWillBecomeVisible(PopupMenuEvent popupEvent) {
			// Remembered for popupMenuCanceled.
			index = controllerList.getSelectedIndex();

		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent popupEvent) {

			ButtonModel buttonModelForCopyFromDevice = copyFromDevice
					.getModel();
			// File mode with at least one entry; any other case goes to the device branch below.
			if (!buttonModelForCopyFromDevice.isSelected()
					&& controllerListModel.getSize() > 0) {

				int index = controllerList.getSelectedIndex();
				ControllerData controllerData = controllerListModel
						.getControllerDataAt(index);
				try {
					if (compatibleControllersListModel.getSize() > 0) {
						compatibleControllersList.clearSelection();
						selected = null;
						compatibleControllersListModel.removeAllElements();
						startCopySiteBtn.setEnabled(false);
					}

					// The empty placeholder is never parsed.
					if (!(controllerData.isEmpty())) {

						compatibleControllersListModel.removeAllElements();
						compatibleControllersList.clearSelection();
						startCopySiteBtn.setEnabled(false);
						parseController(controllerData.getPath());

						// Must follow parseController, which fills backupFile.
						String checksum = calculateChecksum();
						String backupChecksum = backupParser.getBackupChecksum();
						// The file is accepted when its stored checksum equals the computed one or
						// equals the fixed literal shown; only then are targets listed.
						if(backupChecksum.compareTo(checksum)==0 || backupChecksum.compareTo("KjIhGfEdCbA")==0)
						{
							initListofCompatibleControllers();
						}
						else
						{
							InfoDialog.open("Error", "The backup file is corrupt");
						}
					}
				} catch (ParseControllerException e) {
					// A backup that cannot be read or parsed is reported, and the target list
					// stays empty.
					ErrorDialog.showMsg("Error",
							"Error in parsing backup file", e.getMessage(), true);
				}

			} else {
				String siteName = SiteManager.getInstance().getSite().getSiteName();
				// Device mode with at least one online or offline controller listed.
				if (buttonModelForCopyFromDevice.isSelected()
						&& controllerListModel.getSize() > 0) {
					int index = controllerList.getSelectedIndex();
					ControllerData contrdata = controllerListModel
							.getControllerDataAt(index);
					if (!(contrdata.isEmpty())) {

						compatibleControllersList.clearSelection();
						selected = null;
					}

					try {

						String[] controllerAddress = contrdata.getAddress()
								.split(":");

						// The colon address is turned back into an id: "2:5" gives 2*1024 + 5 =
						// 2053, and network 2 is used for the HMI lookup.
						int deviceAddress = (Integer.parseInt(
								controllerAddress[0]) * 1024) + Integer.parseInt(controllerAddress[1]);
						ReadHMIFromNetwork hmiObject = new ReadHMIFromNetwork();
						int hmiVersion = hmiObject
								.getHmiFromNetwork(deviceAddress, Integer
										.parseInt(controllerAddress[0]), siteName);
						// The first two "/" parts give the product id and software group that name
						// the cache folder.
						String[] tempProductIdAndVersion = contrdata
								.getProductIDandVersion().split("/");
						String filePath = "";
						if (hmiVersion > 0) {
							filePath = PersistentData.getCachePath()
									+ File.separator
									+ tempProductIdAndVersion[0].trim()
									+ File.separator
									+ tempProductIdAndVersion[1].trim()
									+ File.separator + "Hmi ver " + hmiVersion;
						} else {
							filePath = PersistentData.getCachePath()
									+ File.separator
									+ tempProductIdAndVersion[0].trim()
									+ File.separator
									+ tempProductIdAndVersion[1].trim();
						}
						// comp.zip,device.zip,groups3.xml,pview.zip, and
						// types.zip
						String[] fileName = { filePath + File.separator + "comp.zip",
								filePath + File.separator + "device.zip",
								filePath + File.separator + "groups3.xml",
								filePath + File.separator + "pview.zip",
								filePath + File.separator + "types.zip" };
						// Ends true only if every one of the five files exists; the first missing
						// file stops the loop with false.
						boolean fileExist = false;
						for (int j = 0; j < fileName.length; j++) {
							File file = new File(fileName[j]);
							if (!file.exists()) {
								fileExist = false;
								break;
							}
							fileExist = true;
						}

						if (fileExist) {
							if (!(contrdata.isEmpty())) {

								compatibleControllersListModel.removeAllElements();
								compatibleControllersList.clearSelection();
								// Offline sources get no targets.
								if (contrdata.getStatus().equals("true")) {
									initListofCompatibleControllersForCopyFromDevice();

								}
							}
						} else {

							// Missing description files leave an empty target list and an info
							// message asking the user to visit a similar controller.
							compatibleControllersListModel.removeAllElements();
							compatibleControllersList.clearSelection();
							ErrorHandler
									.report(
											ErrorHandler.INFO,
											LanguageManager
													.instance()
													.simpleTranslateJAVA(
															"Could not find controller descriptions files. Please visit a similar controller"),
											"");
						}
					} catch (Exception e2) {
						// For the empty placeholder, the blank address makes parseInt throw, and
						// this catch ends the handler with no targets listed.
						e2.printStackTrace();
					}

				}
			}
		}

		public void popupMenuCanceled(PopupMenuEvent popupEvent) {
			// Restores the source selection from before the popup opened.
			controllerList.setSelectedIndex(index);

		}

	}

	/**
	 * Gives selected combo box rows the custom selection colour.
	 */
	class ItemCellRenderer extends DefaultListCellRenderer {

		private static final long serialVersionUID = 1L;

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			if (isSelected) {
				component.setBackground(CustomColors.selectedCellColor);
			}
			// Also sets the list's own selection background, since the combo box popup list uses
			// it.
			list.setSelectionBackground(CustomColors.selectedCellColor);
			return component;
		}
	}
}
