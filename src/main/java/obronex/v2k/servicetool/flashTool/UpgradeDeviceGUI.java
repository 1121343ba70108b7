/*
 * Runs a modal dialog that flashes new firmware to a controller over a given port and can back up
 * its settings first and restore them afterwards. The constructor records the connected device's
 * product id and software version. Browsing for a .a37 or .tgz file checks it against that version
 * and sets the factory-reset and restore checkboxes. Start runs startUpgrade on a worker thread:
 * optional backup, shutdown of the device and communication managers, then programming through
 * AKARM9ApplProgramBridge, polled every two seconds by retrieveProgressInfo. That poll either
 * finishes, reconnects and restores through restoreBackupFile, or fails through SaveBackupFile;
 * CloseConnection tears the shared managers down when the dialog closes.
 */
package obronex.v2k.servicetool.flashTool;

import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.SiteErrorHandler;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ParseControllerException;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.backup.BackupException;
import obronex.v2k.servicetool.bom.backup.BackupManager;
import obronex.v2k.servicetool.bom.backup.NetworkUnitiatedException;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.device.DnDevice;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRacImpl;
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
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.ServiceToolSetup.ServiceToolSetupDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import veltaza.Translator;

import org.jdom.JDOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements ComponentListener only so componentResized can hold the dialog at a minimum size; the
 * other three callbacks are empty.
 */
public class UpgradeDeviceGUI extends JDialog implements ComponentListener
{
	private JPanel componentsPanel;
	private JPanel buttonPanel;
	private JLabel connectedDeviceLabel;
	private JLabel connectedDeviceNameLabel;
	private JLabel upgradeFileLabel;
	private JLabel progressTextLabel;
	private JLabel progressLabel;
	private JLabel restoreSettingsLabel;
	private JLabel factoryResetLabel;
	/**
	 * Non-editable, so its text changes only from code; the browse thread checks that text for a
	 * .a37 or .tgz suffix, yet this class never assigns it.
	 */
	public static JTextField filePathTextField;
	/**
	 * Decides which flash-file field a chosen file fills: .a37 goes to tmpH8FlasFile and .tgz to
	 * tmpARM9FlashFile. This class reads it but never assigns it.
	 */
	public static String upgradefilePath;
	private JButton browseButton;
	private JCheckBox factoryResetCheckBox;
	private JCheckBox restoreSettingsCheckBox;
	private JProgressBar progressBar;
	/**
	 * Static and overwritten by each constructor call; used to centre the dialog and as the owner
	 * passed to the file chooser and the unresolved-parameter dialog.
	 */
	public static Frame frame = null;
	private JTextArea nowProgressingLabel;
	/**
	 * Static; its action command switches StartButtonListener between starting an upgrade
	 * ("Start") and closing the dialog ("Close").
	 */
	public static JButton startButton;
	private String dialogTitle = "Service tool device update";
	private Font labelFont = new Font(LanguageManager.instance()
			.getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
	private String comPort;
	private Timer time;
	/**
	 * Becomes true only when backup() finishes Createbackup successfully; SaveBackupFile offers
	 * the save prompt only while it is true.
	 */
	private boolean backupresult = false;
	/**
	 * Assigned only by parseController, and restoreBackupFile calls restore on it, so a parse has
	 * to succeed before the restore step.
	 */
	private BackupParser backupParser;
	/**
	 * Stays null when no device was connected at construction; the conversion branch of
	 * restoreBackupFile dereferences it.
	 */
	private DnDeviceIdentification oldDeviceIdentification = null;
	/**
	 * Product id and SW version joined by File.separator, e.g. "P100" and "Ver-03-01" give
	 * "P100/Ver-03-01" on Unix. Stays empty when no device was connected.
	 */
	private String controllerVersion = "";
	private String orderNo = "";
	private String version = "";
	/**
	 * Created anew by every startUpgrade run and polled by the timer threads; null until the first
	 * start, hence the null checks in SaveBackupFile and CloseConnection.
	 */
	private AKARM9ApplProgramBridge programingWrapper;
	/**
	 * Each file pick clears both flash paths and then fills at most one of them, according to the
	 * file's extension.
	 */
	private String tmpARM9FlashFile = "";
	private String tmpH8FlasFile = "";
	/**
	 * Set from BackupManager after a backup; restoreBackupFile parses this file directly or passes
	 * it on for conversion.
	 */
	public static String tmpBackupFilePath;
	/**
	 * Removed while an upgrade runs so the window's close button does nothing, and added back when
	 * the run completes or fails, so closing then tears down and disposes.
	 */
	private WindowListener windowsListener;
	private String swVersion = "";
	/**
	 * Set by isVersonCompatiable when the chosen file's leading name part equals the device's
	 * product id; while false, Start asks for an OK/cancel confirmation.
	 */
	private boolean isOrderNoCompatible = false;
	public static boolean isFileSelected = false;

	private Translator m_translator = new Translator();

	/**
	 * Milliseconds counted by the timer while progress stays below 6, and reset once it reaches 6.
	 * Above 180000, i.e. after 91 two-second ticks, the upgrade fails with the reboot message.
	 */
	private int connection_TimeOut = 0;
	/**
	 * Highest percentage seen so far; count_Error measures in milliseconds how long progress has
	 * stayed at it.
	 */
	int tmppercentage = 0;
	int count_Error = 0;
	/**
	 * The most recently constructed dialog, returned by getInstance.
	 */
	public static UpgradeDeviceGUI instance;

	/**
	 * Modal dialog; the port name is handed on unchanged to the programming bridge.
	 */
	public UpgradeDeviceGUI(Frame parent, String port)
	{
		super(parent, true);
		instance = this;
		// The identification is read before initGUI because the device-name label, the
		// compatibility check and the backup file name all depend on it.
		if (DnBomManager.instance().getCurrentDevice() != null)
		{
			oldDeviceIdentification = DnBomManager.instance()
					.getCurrentDevice().getDeviceIdentification();

			orderNo = oldDeviceIdentification.getProductId();
			version = oldDeviceIdentification.getSWVersion();
			swVersion = oldDeviceIdentification.getswVersion();
			controllerVersion = oldDeviceIdentification.getProductId()
					+ File.separator
					+ oldDeviceIdentification.getSWVersion();
		}

		// Registered before the first setSize so that componentResized enforces the minimum size
		// from the start.
		addComponentListener(this);
		m_translator.setHost(this);
		frame = parent;
		setTitle(LanguageManager.instance().simpleTranslateJAVA(dialogTitle));
		setComPort(port);
		initGUI();
		// The location is centred on the parent using the 470x321 size, but pack() then resizes to
		// the panels' preferred sizes without moving the dialog.
		setSize(470, 321);
		Rectangle bounds = frame.getBounds();
		Rectangle abounds = getBounds();
		setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y
				+ (bounds.height - abounds.height) / 2);
		pack();
		// On a modal dialog setVisible(true) blocks, so the constructor returns only after the
		// dialog is hidden or disposed.
		setVisible(true);
	}

	/**
	 * Builds a six-row, two-column grid with captions in column 0 and controls in column 1, plus a
	 * button panel beneath it. The checkboxes and Start stay disabled until a file is chosen.
	 */
	public void initGUI()
	{
		windowsListener = new MyWindowsAdapter(this);
		addWindowListener(windowsListener);
		{
			componentsPanel = new JPanel();
			getContentPane().add(componentsPanel, BorderLayout.NORTH);
			GridBagLayout jPanel1Layout = new GridBagLayout();
			componentsPanel.setPreferredSize(new java.awt.Dimension(422, 249));
			componentsPanel.setBackground(CustomColors.backgroundColor);
			jPanel1Layout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
					0.0, 0.0 };
			// Six fixed rows of 41 px give the 249 px preferred height set above (6 x 41 = 246
			// plus slack).
			jPanel1Layout.rowHeights = new int[] { 41, 41, 41, 41, 41, 41 };
			jPanel1Layout.columnWeights = new double[] { 0.0, 0.0 };
			jPanel1Layout.columnWidths = new int[] { 140, 277 };
			componentsPanel.setLayout(jPanel1Layout);
			{
				connectedDeviceLabel = new JLabel();
				componentsPanel.add(connectedDeviceLabel,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL, new Insets(0,
										5, 0, 0), 0, 0));
				connectedDeviceLabel.setText(LanguageManager.instance()
						.simpleTranslateJAVA("Connected device"));
				connectedDeviceLabel.setPreferredSize(new java.awt.Dimension(
						139, 18));
				connectedDeviceLabel.setFont(labelFont);
			}
			{
				connectedDeviceNameLabel = new JLabel();
				componentsPanel.add(connectedDeviceNameLabel,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 2, 0,
										0), 0, 0));
				if (oldDeviceIdentification != null)
				{
					connectedDeviceNameLabel.setText(orderNo + "  v.  "
							+ swVersion);
				}
				connectedDeviceNameLabel.setPreferredSize(new java.awt.Dimension(
						260, 18));
				connectedDeviceNameLabel.setFont(labelFont);
			}
			{
				upgradeFileLabel = new JLabel();
				componentsPanel.add(upgradeFileLabel,
						new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0,
										5, 0, 0), 0, 0));
				upgradeFileLabel.setText(LanguageManager.instance()
						.simpleTranslateJAVA("Upgrade file"));
				upgradeFileLabel.setPreferredSize(new java.awt.Dimension(
						128, 15));
				upgradeFileLabel.setFont(labelFont);
			}
			{
				filePathTextField = new JTextField();
				componentsPanel.add(filePathTextField,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 2, 0,
										0), 0, 0));
				filePathTextField.setPreferredSize(new java.awt.Dimension(
						225, 21));
				filePathTextField.setBackground(new java.awt.Color(255, 255,
						255));
				filePathTextField.setFont(labelFont);
				filePathTextField.setEditable(false);
			}
			{
				browseButton = new JButton();

				// Shares grid cell (1,1) with the path field, anchored EAST against the field's
				// WEST, so the 225 px field and the 46 px button sit side by side in the 277 px
				// column.
				componentsPanel.add(browseButton,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.EAST,
								GridBagConstraints.NONE, new Insets(0, 0, 0,
										3), 0, 0));
				browseButton.setText("...");
				browseButton.addActionListener(new BrowseButtonListener());
				browseButton.setPreferredSize(new java.awt.Dimension(46, 21));
				browseButton.setFont(labelFont);
				browseButton.setBackground(new java.awt.Color(144, 190, 199));
			}
			{
				factoryResetLabel = new JLabel();
				componentsPanel.add(factoryResetLabel,
						new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 5, 0,
										0), 0, 0));
				factoryResetLabel.setText(LanguageManager.instance()
						.simpleTranslateJAVA("Factory reset"));
				factoryResetLabel.setPreferredSize(new java.awt.Dimension(149,
						18));
				factoryResetLabel.setFont(labelFont);

			}
			{
				factoryResetCheckBox = new JCheckBox();
				componentsPanel.add(factoryResetCheckBox,
						new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 2, 0,
										0), 0, 0));
				factoryResetCheckBox.setBackground(new java.awt.Color(168,
						255, 255));
				factoryResetCheckBox.setFont(labelFont);
				factoryResetCheckBox.setBorder(BorderFactory
						.createEmptyBorder(0, 0, 0, 0));
				// Enabled only by the browse thread, and only when the chosen file allows the user
				// to choose.
				factoryResetCheckBox.setEnabled(false);
			}
			{
				restoreSettingsLabel = new JLabel();
				componentsPanel.add(restoreSettingsLabel,
						new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 5, 0,
										0), 0, 0));
				restoreSettingsLabel.setText(LanguageManager.instance()
						.simpleTranslateJAVA("Restore settings"));
				restoreSettingsLabel.setPreferredSize(new java.awt.Dimension(
						140, 18));
				restoreSettingsLabel.setFont(labelFont);

			}
			{
				restoreSettingsCheckBox = new JCheckBox();
				componentsPanel.add(restoreSettingsCheckBox,
						new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 2, 0,
										0), 0, 0));
				restoreSettingsCheckBox.setBackground(new java.awt.Color(174,
						255, 255));
				restoreSettingsCheckBox.setFont(labelFont);
				restoreSettingsCheckBox.setBorder(BorderFactory
						.createEmptyBorder(0, 0, 0, 0));
				// Disabled whatever the device state; only the browse thread enables it, once the
				// product ids match.
				restoreSettingsCheckBox.setEnabled(false);
				if (oldDeviceIdentification == null)
				{
					restoreSettingsCheckBox.setEnabled(false);
				}

			}
			{
				progressLabel = new JLabel();
				componentsPanel.add(progressLabel,
						new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 5, 0,
										0), 0, 0));
				progressLabel.setText(LanguageManager.instance()
						.simpleTranslateJAVA("Progress"));
				progressLabel.setPreferredSize(new java.awt.Dimension(134, 18));
				progressLabel.setFont(labelFont);
			}
			{
				progressBar = new JProgressBar();
				componentsPanel.add(progressBar,
						new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 2, 0,
										0), 0, 0));
				progressBar.setPreferredSize(new java.awt.Dimension(225, 21));
				progressBar.setBackground(new java.awt.Color(255, 255, 255));
			}
			{
				progressTextLabel = new JLabel();
				componentsPanel.add(progressTextLabel,
						new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 5, 0,
										0), 0, 0));
				progressTextLabel.setText(LanguageManager.instance()
						.simpleTranslateJAVA("Now progressing"));
				progressTextLabel.setPreferredSize(new java.awt.Dimension(145,
						20));
				progressTextLabel.setFont(labelFont);
			}
			{
				nowProgressingLabel = new JTextArea();
				nowProgressingLabel.setBackground(CustomColors.backgroundColor);
				nowProgressingLabel.setWrapStyleWord(true);
				nowProgressingLabel.setPreferredSize(new java.awt.Dimension(
						289, 35));
				componentsPanel.add(nowProgressingLabel,
						new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE, new Insets(0, 2, 0,
										0), 0, 0));
				Font fnt = new Font("Dialog", Font.BOLD, 11);
				nowProgressingLabel.setFont(fnt);
				nowProgressingLabel.setLineWrap(true);
				nowProgressingLabel.setEditable(false);
			}
		}
		{
			buttonPanel = new JPanel();
			getContentPane().add(buttonPanel, BorderLayout.CENTER);
			buttonPanel.setPreferredSize(new java.awt.Dimension(435, 38));
			buttonPanel.setBackground(new java.awt.Color(206, 242, 255));
			{
				startButton = new JButton(LanguageManager.instance()
						.simpleTranslateJAVA("Start"));
				buttonPanel.add(startButton);
				startButton.addActionListener(new StartButtonListener());
				startButton.setPreferredSize(new java.awt.Dimension(78, 27));
				startButton.setFont(labelFont);
				startButton.setBackground(new java.awt.Color(144, 190, 199));
				// Enabled by the browse thread once the path ends in .a37 or .tgz.
				startButton.setEnabled(false);
			}
		}
		PersistentData.loadBlackList = false;

	}

	/**
	 * Closing the window while this adapter is attached tears the connection down and then
	 * disposes the dialog; setGuiDisable detaches it for the whole upgrade.
	 */
	private class MyWindowsAdapter extends WindowAdapter
	{
		UpgradeDeviceGUI upgradeDeviceObj = null;

		public MyWindowsAdapter(UpgradeDeviceGUI localDialogObj)
		{
			upgradeDeviceObj = localDialogObj;
		}

		/* (non-Javadoc)
		 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
		 */
		public void windowClosing(WindowEvent event)
		{
			CloseConnection();
			upgradeDeviceObj.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
	 */

	public void componentHidden(ComponentEvent event)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
	 */

	public void componentMoved(ComponentEvent event)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
	 */
	public void componentResized(ComponentEvent event)
	{

		// Any shrink below the minimum snaps back on both axes: resizing to 600x300 triggers the
		// height test and resets the dialog to 470x321, losing the extra width too.
		Dimension dimension = event.getComponent().getSize();

		if (dimension.getHeight() <= 320 || dimension.getWidth() <= 469)
			this.setSize(470, 321);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
	 */
	public void componentShown(ComponentEvent event)
	{
	}

	/**
	 * @return Returns the comPort.
	 */
	public String getComPort()
	{
		return comPort;
	}

	/**
	 * @return Returns the tmpBackUpfilePath.
	 */
	public String getBackupFilePath()
	{
		return tmpBackupFilePath;
	}

	/**
	 * @param comPort The comPort to set.
	 */
	public void setComPort(String comPort)
	{
		this.comPort = comPort;
	}

	/**
	 * 
	 * This method creates the timer that polls the firmware update progress
	 * 
	 */
	private void initializedTimer()
	{
		// Only created here; startUpgrade starts it after StartProgramming reports success. Each
		// two-second tick calls retrieveProgressInfo.
		time = new Timer(2000, new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				retrieveProgressInfo();
			}
		});
	}

	/**
	 * 
	 * This method polls the programming progress, updates the GUI and restores the settings once the upgrade has finished
	 * 
	 */
	private void retrieveProgressInfo()
	{

		// Each tick starts a fresh thread, so time.stop() is called before any of the multi-minute
		// sleeps below, which stops further ticks from beginning while the restore runs.
		new Thread()
		{
			public void run()
			{
				boolean isSave = false;
				try
				{
					boolean isUpgradeStart = false;
					// Counts elapsed time by adding the timer delay, 2000 ms, on every tick rather
					// than reading a clock.
					connection_TimeOut += time.getDelay();
					// With restore selected the bar follows programming only between 8 and 80,
					// which leaves room for the backup steps below and the restore increments
					// above.
					if (restoreSettingsCheckBox.isSelected())
					{
						if (programingWrapper.getPctDone() >= 8
								&& programingWrapper.getPctDone() <= 80)
						{
							progressBar.setValue(programingWrapper.getPctDone());
						}

					}
					else
					{
						progressBar.setValue(programingWrapper.getPctDone());
					}
					nowProgressingLabel.setText(LanguageManager.instance()
							.simpleTranslateJAVA(
									FlashToolException.ErrorNo.fromErrorNo(
											programingWrapper.getLastErrorNumber()).toString()));

					// At 6 percent or more the flash is treated as started, which ends the
					// connection timeout.
					if (programingWrapper.getPctDone() >= 6)
					{
						connection_TimeOut = 0;
						isUpgradeStart = true;
						// Stall detection: a new high resets the counter, and every tick at that
						// value adds 2000 ms. Progress stuck at, say, 40 passes 300000 ms on its
						// 151st tick, about five minutes, and programming is stopped.
						if (tmppercentage < programingWrapper.getPctDone())
						{
							tmppercentage = programingWrapper.getPctDone();
							count_Error = 0;
						}
						if (tmppercentage == programingWrapper.getPctDone())
						{

							count_Error += time.getDelay();
							if (count_Error > 300000)
							{
								time.stop();
								count_Error = 0;
								programingWrapper.StopProgramming();
							}
						}
						// The outcome is decided once the bridge stops reporting that it is
						// programming: success needs both 100 percent and error number 0.
						if (!programingWrapper.getIsProgramming())
						{
							time.stop();
							programingWrapper.StopProgramming();
							if (programingWrapper.getPctDone() == 100)
							{
								if (programingWrapper.getLastErrorNumber() == 0)
								{
									nowProgressingLabel
											.setText(LanguageManager
													.instance()
													.simpleTranslateJAVA(
															programingWrapper
																	.getErrorMessage()));
									if (restoreSettingsCheckBox.isSelected())
									{
										nowProgressingLabel
												.setText(LanguageManager
														.instance()
														.simpleTranslateJAVA(
																FlashToolException.ErrorNo
																		.fromErrorNo(6)
																		.toString()));
										progressBar
												.setValue(progressBar.getValue() + 1);
										try
										{
											// Linux controllers get two minutes before
											// reconnecting; other controllers reconnect at once.
											if (DirectConnection.isLinuxController())
											{
												Thread.sleep(120000);
											}
										}
										catch (InterruptedException e)
										{
										}
										boolean isconnected = false;

										try
										{
											// An IOException leaves isconnected false, so it ends
											// in the restore-failure branch.
											isconnected = DnComManager.instance()
													.connectForUpgrade();
										}
										catch (IOException e1)
										{
											e1.printStackTrace();
										}
										if (isconnected)
										{
											// The counter rises by 1000 per getAck call with no
											// sleep in this loop, so it gives up after at most 241
											// calls.
											int count = 0;
											boolean isLowLabelAckSend = false;
											while (!isLowLabelAckSend)
											{
												isLowLabelAckSend = DirectConnection.getAck();
												count = count + 1000;
												if (count > 240000)
													break;
											}
											if (isLowLabelAckSend)
											{
												try
												{
													// A further settling wait before restoring: one
													// minute on Linux controllers, two minutes on
													// others.
													if (DirectConnection.isLinuxController())
													{
														Thread.sleep(60000);
													}
													else
													{
														Thread.sleep(120000);
													}
												}
												catch (InterruptedException e)
												{
												}
												progressBar
														.setValue(progressBar.getValue() + 1);
												nowProgressingLabel
														.setText(LanguageManager
																.instance()
																.simpleTranslateJAVA(
																		FlashToolException.restoreSettings));
												progressBar
														.setValue(progressBar.getValue() + 1);
												try
												{
													// Restore needs the device model and a registered
													// Site again, since startUpgrade shut both managers
													// down. The site name is loaded only if the site
													// reports online.
													if (DnBomManager.instance()
															.connectDevice(
																	DnDid.getCurrentDid()))
													{
														Site site = new Site(
																DnComManager
																		.instanceAndConnect()
																		.getCommunicationManager());
														site.setDeviceMode(PlantData
																.isRunningOffline());
														SiteErrorHandler errorHandler = new SiteErrorHandler(
																site);
														site.addErrorEventHandler(errorHandler);
														SiteManager.getInstance().addSite(site);
														SiteManager.getInstance().getSite()
																.initializeHMIThreadList();
														site.loadOnlineStatusFromLocalDevice();
														if (site.isOnline())
															site.loadSiteName();
														site.loadSite();
														progressBar
																.setValue(progressBar.getValue() + 1);
														if (restoreBackupFile())
														{
															DirectConnection.setTGZOperation(DirectConnection.isLinuxController());
															setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
															progressBar.setValue(100);
															addWindowListener(windowsListener);
															startButton.setEnabled(true);
															nowProgressingLabel
																	.setText(LanguageManager
																			.instance()
																			.simpleTranslateJAVA(
																					FlashToolException.completed));
														}
														else if (DnRacImpl.getLastErrorValue() == 4
																&& DirectConnection.isLinuxController())
														{
															Thread.sleep(60000);
															DirectConnection.setTGZOperation(DirectConnection.isLinuxController());

															setCursor(new Cursor(
																	Cursor.DEFAULT_CURSOR));
															progressBar.setValue(100);
															addWindowListener(windowsListener);
															startButton.setEnabled(true);
															nowProgressingLabel
																	.setText(LanguageManager
																			.instance()
																			.simpleTranslateJAVA(
																					FlashToolException.completed));
															ErrorHandler
																	.report(ErrorHandler.INFO,
																			ErrorHandler.PRE_RESTORE_INFO,
																			ErrorHandler.PRE_RESTORE_INFO);
														}
														else
														{
															// Every restore failure ends here or in the matching
															// branches below, through SaveBackupFile with the
															// restore-failure messages.
															isSave = SaveBackupFile(
																	FlashToolException.restoreProcessfail,
																	FlashToolException.restoreProcessfailMsg);
														}
													}
													else
													{
														isSave = SaveBackupFile(
																FlashToolException.restoreProcessfail,
																FlashToolException.restoreProcessfailMsg);
													}
												}
												catch (Exception e)
												{
													isSave = SaveBackupFile(
															FlashToolException.restoreProcessfail,
															FlashToolException.restoreProcessfailMsg);
												}
											}
											else
											{
												isSave = SaveBackupFile(
														FlashToolException.restoreProcessfail,
														FlashToolException.restoreProcessfailMsg);
											}
										}
										else
										{
											isSave = SaveBackupFile(
													FlashToolException.restoreProcessfail,
													FlashToolException.restoreProcessfailMsg);
										}
									}
									else
									{
										// Without restore the run ends once the flash reports
										// success: the bar shows the bridge's percentage and the
										// dialog becomes closable again.
										setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
										progressBar
												.setValue(programingWrapper.getPctDone());
										addWindowListener(windowsListener);

										startButton.setEnabled(true);
									}
								}
								else
								{

									// Finished at 100 percent but with an error number: the status
									// shows the message mapped from that number.
									isSave = SaveBackupFile(
											FlashToolException.ErrorNo.fromErrorNo(
													programingWrapper.getLastErrorNumber())
													.toString(),
											FlashToolException.upgradeationFailMsg);
								}
							}
							else if (programingWrapper.getLastErrorNumber() > 0)
							{
								isSave = SaveBackupFile(

								FlashToolException.ErrorNo.fromErrorNo(
										programingWrapper.getLastErrorNumber()).toString(),
										FlashToolException.upgradeationFailMsg);
							}
							else
							{
								isSave = SaveBackupFile(FlashToolException.upgradeationFail,
										FlashToolException.upgradeationFailMsg);
							}
						}

					}
					else if (!isUpgradeStart && connection_TimeOut > 180000)
					{
						time.stop();
						isSave = SaveBackupFile(FlashToolException.rebootDevic,
								FlashToolException.upgradeationFailMsg);
					}
				}
				catch (Exception e)
				{
					isSave = SaveBackupFile(FlashToolException.upgradeationFail,
							FlashToolException.upgradeationFail);
				}
				// When the user chose to save the backup, the file chooser opens with false as its
				// second argument, where the browse button passes true.
				if (isSave)
					fileChooserDialogueBox();

			}

		}.start();
	}

	public void fileChooserDialogueBox()
	{
		UpgradeFileChooserDialog.getInstance(frame, false);

	}

	/**
	 * 
	 * This method is used to start timmer for checking the firmware update progress and also call backup method
	 * 
	 */
	private void startUpgrade()
	{
		// Runs off the event thread because backup and programming start can block; the GUI was
		// already disabled by setGuiDisable.
		new Thread()
		{
			public void run()
			{
				boolean isUpgradeStart = false;
				// The backup must succeed before anything is flashed: on failure the method
				// reports the error and returns, and the device is left untouched.
				if (restoreSettingsCheckBox.isSelected())
				{
					nowProgressingLabel.setText(LanguageManager.instance()
							.simpleTranslateJAVA(FlashToolException.backupfromDevice));
					if (!backup())
					{
						String BackupFailed = "Back up from device Failed";
						SaveBackupFile(BackupFailed, BackupFailed);
						ErrorHandler.report(ErrorHandler.ERROR,
								LanguageManager.instance().simpleTranslateJAVA(BackupFailed),
								BackupFailed);
						return;

					}

				}
				// Both managers are shut down before the bridge is configured for the same port
				// name; the restore path in retrieveProgressInfo reconnects them.
				DnBomManager.instance().cleanUp(true);
				DnComManager.instance().shutDown();
				initializedTimer();
				programingWrapper = new AKARM9ApplProgramBridge();
				programingWrapper.setportName(getComPort());

				// A selected factory reset is passed to the bridge as memory clearing.
				programingWrapper.setClearMemory(factoryResetCheckBox.isSelected());

				// Application-less devices take both file names. If only one file is set, that
				// path is given for both, and programming starts with mode argument 2.
				if (DirectConnection.isApplicationLess())
				{
					String tmpFlasFile = "";
					if (tmpARM9FlashFile.length() > 0 &&
							tmpH8FlasFile.length() > 0)
					{
						programingWrapper.setprogrammingFileName(tmpARM9FlashFile);
						programingWrapper.setProgrammingH8FileName(tmpH8FlasFile);
					}
					else
					{
						if (tmpH8FlasFile.length() > 0)
						{
							tmpFlasFile = tmpH8FlasFile;
						}
						else if (tmpARM9FlashFile.length() > 0)
						{
							tmpFlasFile = tmpARM9FlashFile;
						}

						programingWrapper.setprogrammingFileName(tmpFlasFile);
						programingWrapper.setProgrammingH8FileName(tmpFlasFile);
					}
					isUpgradeStart = programingWrapper.StartProgramming(0, true, 2);

				}
				else if (DirectConnection.isLinuxController())
				{
					programingWrapper.setprogrammingFileName(tmpARM9FlashFile);
					isUpgradeStart = programingWrapper.StartProgramming(0, true);
				}
				else
				{
					programingWrapper.setprogrammingFileName(tmpH8FlasFile);
					isUpgradeStart = programingWrapper.StartProgramming(0, true, 0);
				}

				// The polling timer runs only if programming actually started; otherwise the
				// failure path runs at once.
				if (isUpgradeStart)
					time.start();
				else
				{
					boolean isSave = false;
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					isSave = SaveBackupFile(FlashToolException.upgradeationFail,
							FlashToolException.upgradeationFailMsg);
					if (isSave)
					{
						UpgradeFileChooserDialog.getInstance(frame, false);

					}
				}

			}
		}.start();

	}

	/**
	 * 
	 * This method is used to check previous controller version is same then current controller version or not
	 * 
	 */
	private boolean isVersonCompatiable(String newVersion, String controllerVersion)
	{
		boolean result = false;
		boolean isa37file = false;
		// Reset on every call. Other extensions leave newupgrade null, and the resulting exception
		// is caught, so the result is false with the flag false.
		isOrderNoCompatible = false;
		String[] newupgrade = null;
		try
		{
			if (newVersion.endsWith(".a37"))
			{
				newupgrade = newVersion.split("-");
				isa37file = true;
			}
			else if (newVersion.endsWith(".tgz"))
			{
				newupgrade = newVersion.split("_");
				isa37file = false;
			}

			// controllerVersion is product id and SW version joined by File.separator.
			String[] curentController = controllerVersion.split(Pattern.quote(File.separator));
			// If the product ids match but a later step throws, for example a name with neither 3
			// nor 4 parts, the flag stays true while the result is false, which forces a factory
			// reset.
			if (newupgrade[0].equals(curentController[0]))
			{
				isOrderNoCompatible = true;
				String ver = null;
				if (isa37file)
				{
					String[] version = null;
					if (newupgrade.length == 4)
					{

						version = newupgrade[3].split("\\.");
					}
					else if (newupgrade.length == 3)
					{
						version = newupgrade[2].split("\\.");
					}
					version = version[0].split("-");
					ver = version[0].replace("_", "");
				}
				else if (!isa37file)
				{
					String version[] = newupgrade[2].split("\\.");
					ver = newupgrade[1] + version[0];
				}
				String curent_controller = curentController[1].replace("-", "");
				curent_controller = curent_controller.replace("Ver", "");
				if (curent_controller.trim().subSequence(0, 2).equals(ver.subSequence(0, 2)))
				{
					result = true;
				}
			}
			else
			{
				result = false;
			}
		}
		catch (Exception e)
		{

		}
		return result;

	}

	/**
	 * 
	 * This method is used to create the backup
	 * 
	 */
	private boolean backup()
	{
		try
		{
			tmpBackupFilePath = null;
			progressBar.setValue(1);
			progressBar.setValue(progressBar.getValue() + 1);
			Application.instance().parser();
			progressBar.setValue(progressBar.getValue() + 2);
			progressBar.setValue(progressBar.getValue() + 2);
			// Each backup goes into a new UUID-named directory under the system temp directory.
			File sysTempDir = new File(System.getProperty("java.io.tmpdir"));
			String dirName = UUID.randomUUID().toString();
			File temp = new File(sysTempDir, dirName);
			progressBar.setValue(progressBar.getValue() + 1);
			temp.deleteOnExit();
			temp.mkdir();
			// E.g. product id "P100" and version "V2" give "P100_V2.bck"; the stored path comes
			// back from BackupManager afterwards.
			String tmpfileName = orderNo + "_" + version + ".bck";

			BackupManager.instance().setBackupPath(temp.getAbsolutePath(), tmpfileName);
			progressBar.setValue(progressBar.getValue() + 1);
			boolean isbackup = BackupManager.instance().Createbackup(true,
					DnBomManager.instance().getCurrentDevice().getDnDid().getDid());
			tmpBackupFilePath = BackupManager.instance().getTmpBackupFileName();
			progressBar.setValue(progressBar.getValue() + 1);
			backupresult = isbackup;
		}
		catch (BackupCommunicationException ex)
		{
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance()
					.simpleTranslateJAVA("Could not perform backup"), ex);
		}

		catch (BackupException e)
		{
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance()
					.simpleTranslateJAVA("Could not perform backup"), e);
		}

		catch (InitDBHandlerException e)
		{
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance()
					.simpleTranslateJAVA("Could not perform backup"), e);
		}
		catch (NetworkUnitiatedException e)
		{
			ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance()
					.simpleTranslateJAVA("Could not perform backup"), e);
		}
		finally
		{
			return backupresult;
		}
	}

	/**
	 * 
	 * This method is used to restore the backup on the upgraded device
	 * 
	 */

	public boolean restoreBackupFile()
	{
		boolean restoreProcess = false;
		progressBar.setValue(progressBar.getValue() + 1);
		nowProgressingLabel.setText(LanguageManager.instance().simpleTranslateJAVA(
				"Download description files"));
		// Description files for the new firmware are loaded before its identification is read and
		// compared.
		Application.instance().loadDescriptionFile();
		DnDevice device = DnBomManager.instance().getCurrentDevice();
		DnDid dnDid = device.getDnDid();
		DnDeviceIdentification newdeviceIdentification = DnBomManager.instance()
				.getCurrentDevice().getDeviceIdentification();
		String updatedControllerVersion = newdeviceIdentification.getProductId() + File.separator
				+ newdeviceIdentification.getSWVersion();
		progressBar.setValue(progressBar.getValue() + 1);
		try
		{

			if (comapareoldBackupFileversion(updatedControllerVersion))
			{

				parseController(tmpBackupFilePath);
				progressBar.setValue(progressBar.getValue() + 1);
			}
			else
			{
				progressBar.setValue(progressBar.getValue() + 1);
				// The old firmware's description files are looked up as cache path / old product
				// id / old SW version.
				String filesPath = PersistentData.getCachePath() + File.separator
						+ oldDeviceIdentification.getProductId() + File.separator
						+ oldDeviceIdentification.getSWVersion();
				boolean isAllfileExist = false;
				if (filesPath != null)
					isAllfileExist = DefaultBackupFile.isSourceDiscriptionFilsExist(filesPath);
				if (!isAllfileExist)
				{
					ErrorHandler
							.report(
									ErrorHandler.INFO,
									LanguageManager
											.instance()
											.simpleTranslateJAVA(
													FlashToolException.discriptionFileMissing),
									filesPath);
					return restoreProcess;
				}
				nowProgressingLabel
						.setText(LanguageManager.instance().simpleTranslateJAVA(
								FlashToolException.convertingBackupdata));
				progressBar.setValue(progressBar.getValue() + 2);
				String newbackupFile = createBackupFile();
				if (newbackupFile == null)
					return restoreProcess;

				UpdateDefaultBackupFile updateDefaultBackupFile = new UpdateDefaultBackupFile(
						updatedControllerVersion, controllerVersion, tmpBackupFilePath,
						DnBomManager.instance().getCurrentDevice().getDnDid().getDid());
				updateDefaultBackupFile.setNewBackupFilePath(newbackupFile);
				progressBar.setValue(progressBar.getValue() + 1);
				updateDefaultBackupFile.parseXmlFile();
				BackupParser newBackupParser = updateDefaultBackupFile.isNonUpdatedValues();

				String cachePath = PersistentData.getCachePath() + File.separator
						+ updatedControllerVersion;
				UnresolvedParameter parameter = new UnresolvedParameter();
				parameter.setBlackListAddress(updateDefaultBackupFile.getBlackListAddress());
				UnresolvedParameter.Tablemodel tableModel = parameter.ParsePviewFile(
						newBackupParser, cachePath);
				// The unresolved-parameter dialog opens only when the table has rows and the merge
				// flagged unresolved values.
				if (tableModel.getTableHight() > 0)
				{
					if (updateDefaultBackupFile.isNotResloved())
					{

						new UnReslovedParameterDialog(
								frame, newbackupFile, cachePath,
								updateDefaultBackupFile.getNewbackupStorageType(), dnDid,
								tableModel);

					}
				}
				else
				{
					ErrorHandler.report(ErrorHandler.INFO, "All Parameter is resolved", "");
				}

				progressBar.setValue(progressBar.getValue() + 1);
				parseController(newbackupFile);
				// Keeps the bar below 100: past 80 it advances by 1, otherwise by 10.
				if (progressBar.getValue() > 80)
					progressBar.setValue(progressBar.getValue() + 1);
				else
					progressBar.setValue(progressBar.getValue() + 10);

			}

			nowProgressingLabel.setText(LanguageManager.instance().simpleTranslateJAVA(
					FlashToolException.restoreSettings));
			progressBar.setValue(progressBar.getValue() + 4);
			DnDid did = DnBomManager.instance().getCurrentDevice().getDnDid();
			DnBomManager.instance().getCurrentDevice().getDnDid();
			int deviceId = DnDid.getDidAsInt(did);
			// Restores from the parser most recently filled by parseController, using the new
			// device's DID as an int.
			restoreProcess = backupParser.restore(backupParser.getBackupChecksum(),
					backupParser.getControllerVersion(), true, true, false, deviceId);
			if (progressBar.getValue() > 80)
				progressBar.setValue(progressBar.getValue() + 2);
			else
				progressBar.setValue(progressBar.getValue() + 10);
		}

		catch (InitDBHandlerException e)
		{

		}
		catch (ParserConfigurationException e)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Error in parsing XML file at line number ", e);

		}
		catch (SAXException e)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Error in parsing XML file at line number ", e);
		}
		catch (IOException e)
		{
			ErrorHandler.report(ErrorHandler.ERROR, "Discription file is Not Present",
					e.getMessage());
		}

		catch (JDOMException e)
		{

		}
		catch (ParseControllerException e)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC,
					"Error in parsing XML file at line number ", e);
		}
		finally
		{
			return restoreProcess;
		}
	}

	/**
	 * This method is used to parse the backup file
	 * 
	 */
	private void parseController(String Path) throws ParserConfigurationException, SAXException,
			IOException
	{
		SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
		// external entities are never resolved while reading a backup file
		saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser saxParser = saxParserFactory.newSAXParser();
		XMLReader xmlreader = saxParser.getXMLReader();
		progressBar.setValue(progressBar.getValue() + 2);
		String backupFile = GUIPreParser.instance().readFile(Path);
		StringReader reader = new StringReader(backupFile);
		reader.reset();
		InputSource inputSource = new InputSource(reader);
		backupParser = new BackupParser(xmlreader);
		backupParser.parse(inputSource);
		progressBar.setValue(progressBar.getValue() + 2);
	}

	/**
	 * This method checks whether the upgraded controller version equals the version before the upgrade
	 * 
	 */

	private boolean comapareoldBackupFileversion(String updateVersion)
	{
		// Exact string match against the version captured at construction; when no device was
		// connected then, controllerVersion is empty and this returns false.
		if (updateVersion.equals(controllerVersion))
		{
			return true;
		}
		return false;
	}

	/**
	 * This method stops programming and releases the connection and the cached device data
	 * 
	 */
	private void CloseConnection()
	{
		if (restoreSettingsCheckBox.isSelected())
		{
			DefaultBackupFile.deleteDefaultBackupfile();
		}
		PlantData.setPlantIndex(0);
		if (programingWrapper != null)
		{
			programingWrapper.StopProgramming();
		}
		ServiceToolSetupDialog.enableControls();
		DirectConnection.IS_START_UPGRADE_CLICKED = false;
		DatabaseManager.instance().clear();
		DnBomManager.instance().clear();
		DnBomManager.instance().cleanUp(true);
		DnBomManager.resetSiteNameRef();
		DnBomManager.instance().clearInstance();
		DnComManager.instanceAndConnect();
		DnComManager.clear();
		DnComManager.clear();
		DnDid.setCurrentDid(new DnDid(0, 0));
		// The Site is shut down only when restore is selected, since in this class only the
		// restore path registers one.
		if (restoreSettingsCheckBox.isSelected() && SiteManager.getInstance().getSite() != null)
		{
			SiteManager.getInstance().getSite().getCommunicationManager().shutDown();
			SiteManager.getInstance().clearSite();
		}
	}

	/**
	 * This method is used to disable the GUI items
	 * 
	 */
	private void setGuiDisable()
	{
		browseButton.setEnabled(false);
		restoreSettingsCheckBox.setEnabled(false);
		factoryResetCheckBox.setEnabled(false);
		startButton.setLabel(LanguageManager.instance().simpleTranslateJAVA(
				FlashToolException.Stop));
		startButton.setActionCommand("Close");
		startButton.setEnabled(false);
		removeWindowListener(windowsListener);
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

	}

	/**
	 * This is file selection class
	 * 
	 */
	class BrowseButtonListener implements ActionListener
	{
		/**
		 * isFileSelected is read only after the chooser call returns; on a new file the flash
		 * paths and checkboxes are reset before the file is checked on a worker thread.
		 */
		public void actionPerformed(ActionEvent event)
		{
			UpgradeFileChooserDialog.getInstance(frame, true);
			ErrorDialog.setDISABLE_BECAUSE_CLOSING(false);
			if (isFileSelected)
			{
				tmpARM9FlashFile = "";
				tmpH8FlasFile = "";
				browseButton.setEnabled(false);
				startButton.setLabel(LanguageManager.instance().simpleTranslateJAVA("Start"));
				startButton.setActionCommand("Start");
				factoryResetCheckBox.setSelected(false);
				restoreSettingsCheckBox.setSelected(false);
				factoryResetCheckBox.setEnabled(false);
				restoreSettingsCheckBox.setEnabled(false);
				new Thread()
				{
					public void run()
					{
						startButton.setEnabled(false);
						if (filePathTextField.getText().endsWith(".a37")
								|| filePathTextField.getText().endsWith(".tgz"))
						{
							// Start is enabled as soon as the extension fits, before the
							// compatibility result has set the checkboxes.
							startButton.setEnabled(true);
							if (DirectConnection.isApplicationLess())
							{
								factoryResetCheckBox.setSelected(true);
								factoryResetCheckBox.setEnabled(false);
							}
							else
							{
								// Matching product id and version leaves both checkboxes free. A
								// version mismatch forces a factory reset but allows restore. A
								// product-id mismatch forces a factory reset and blocks restore;
								// both mismatches also warn that data will be lost.
								boolean isversionCompatiable = isVersonCompatiable(
										filePathTextField.getText().trim(), controllerVersion);

								if (isOrderNoCompatible)
								{

									if (!isversionCompatiable)
									{
										factoryResetCheckBox.setSelected(true);
										factoryResetCheckBox.setEnabled(false);
										restoreSettingsCheckBox.setEnabled(true);
										ErrorHandler
												.report(
														ErrorHandler.WARNING,
														LanguageManager
																.instance()
																.simpleTranslateJAVA(
																		FlashToolException.lostData),
														LanguageManager
																.instance()
																.simpleTranslateJAVA(
																		FlashToolException.loseHistoryData));
									}
									else
									{
										factoryResetCheckBox.setEnabled(true);
										restoreSettingsCheckBox.setEnabled(true);
									}
								}
								else
								{
									factoryResetCheckBox.setSelected(true);
									factoryResetCheckBox.setEnabled(false);
									restoreSettingsCheckBox.setEnabled(false);
									ErrorHandler
											.report(
													ErrorHandler.WARNING,
													LanguageManager
															.instance()
															.simpleTranslateJAVA(
																	FlashToolException.lostData),
													LanguageManager
															.instance()
															.simpleTranslateJAVA(
																	FlashToolException.loseHistoryData));
								}
							}

							if (upgradefilePath.endsWith(".a37"))
							{
								tmpH8FlasFile = upgradefilePath;
							}
							else if (upgradefilePath.endsWith(".tgz"))
							{
								tmpARM9FlashFile = upgradefilePath;
							}
						}
						// Browse is enabled again whatever the extension check decided.
						browseButton.setEnabled(true);

					}
				}.start();

			}
		}
	}

	/**
	 * This is Start button Listener.
	 * 
	 */
	class StartButtonListener implements ActionListener
	{
		/**
		 * The "Close" command tears down and disposes; any other command starts an upgrade, asking
		 * first when the product ids did not match.
		 */
		public void actionPerformed(ActionEvent event)
		{
			boolean isContinue = false;
			if (event.getActionCommand() != null && event.getActionCommand().equals("Close"))
			{
				CloseConnection();
				dispose();
			}
			else
			{
				setGuiDisable();

				if (!isOrderNoCompatible)
				{
					isContinue = ErrorHandler
							.report_option(
									ErrorHandler.OK_cancel_Option,
									LanguageManager
											.instance()
											.simpleTranslateJAVA(
													FlashToolException.unidentifiedDeviceMsg),
									LanguageManager
											.instance()
											.simpleTranslateJAVA(
													FlashToolException.unidentifiedDeviceMsg));
					// After a cancel the dialog turns into a close-only state: Start shows Stop
					// with the "Close" command, and the window close handler is attached again.
					if (!isContinue)
					{
						startButton.setLabel(LanguageManager.instance().simpleTranslateJAVA(
								FlashToolException.Stop));
						startButton.setActionCommand("Close");
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						addWindowListener(windowsListener);
						browseButton.setEnabled(true);
						startButton.setEnabled(true);
						return;
					}
				}

				startUpgrade();

			}

		}
	}

	/**
	 * This shows the failure and asks whether the backup file should be saved.
	 * 
	 */
	public boolean SaveBackupFile(String progressMsg, String dlgMsg)
	{

		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		boolean isSave = false;
		addWindowListener(windowsListener);
		startButton.setEnabled(true);
		nowProgressingLabel.setForeground(Color.red);
		nowProgressingLabel.setText(LanguageManager.instance().simpleTranslateJAVA(progressMsg));
		progressBar.setValue(0);
		if (programingWrapper != null)
		{
			programingWrapper.StopProgramming();
		}
		progressBar.setValue(0);
		if (backupresult)
		{
			isSave = ErrorHandler.report_option(ErrorHandler.Save_cancel_Option,
					LanguageManager.instance().simpleTranslateJAVA(dlgMsg),
					LanguageManager.instance().simpleTranslateJAVA(dlgMsg));

		}
		return isSave;
	}

	/**
	 * Returns the dialog most recently constructed.
	 */
	public static UpgradeDeviceGUI getInstance()
	{
		return instance;
	}

	/**
	 * This is used to create the default backup file.
	 * 
	 */
	private String createBackupFile() throws ParserConfigurationException, SAXException, IOException
	{
		DnDeviceIdentification deviceIdentification = DnBomManager.instance().getCurrentDevice()
				.getDeviceIdentification();
		String controllerVersion = deviceIdentification.getProductId() + File.separator
				+ deviceIdentification.getSWVersion();
		String productVersion = deviceIdentification.toString();
		String deviceName = DnBomManager.instance().getCurrentDevice().getName();
		String currentVersion = PersistentData.getStringValue("VersionNo", "ST 4.0.1");
		String siteName = DnBomManager.instance().getSiteName();
		DnDid did = DnBomManager.instance().getCurrentDevice().getDnDid();
		DnBomManager.instance().getCurrentDevice().getDnDid();
		int deviceId = DnDid.getDidAsInt(did);
		return new DefaultBackupFile().CreateDefaultBackupFile(
				controllerVersion, productVersion, deviceName, currentVersion, siteName, deviceId);

	}

}
