/*
 * Builds and runs a Swing dialog that charts either a log group (history or trend) or an easy
 * trend, with a settings pane on the right and legends under the chart. The constructor refuses to
 * open while the application reports another log window active, then records its own log window
 * state, clears the shared GraphManagerSM and builds the legend area, the graph model and the
 * settings area in that order, because each later piece takes the earlier ones. Buttons hand
 * print, export, pan, zoom and trend-mode switches to the GraphManagerSM singleton. Every close
 * path shown shuts down the graph model, puts back the global combo box color, resets the log
 * window state to LOG_NONE and disposes. Window position and size are stored as one "x-y-w-h"
 * string that initGUI reads back.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.customdialogs.ErrorDialog;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.FileExplorerAndCommaDialog;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * The viewer dialog for logs and trends
 */
public class LogViewGraphDialog extends JDialog implements WindowListener {
	// Global Visual flags
	public static final Font			defaultFont		= new Font("Verdana", Font.PLAIN, (int) ((PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize) * viewSettings.dialogratio));
	/**
	 * Sized 10 scaled by the dialog ratio when fonts are scalable, otherwise the default text size
	 * scaled by the same ratio; with ratio 1.5 and scalable fonts that gives 15.
	 */
	public static final Font			boltFont		= new Font("Arial", Font.BOLD, (int) ((PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize) * viewSettings.dialogratio));
	/**
	 * Unlike the two fonts above, only the scalable case is multiplied by the ratio; otherwise it
	 * is the default text size plus one, unscaled, so a default of 11 gives 12.
	 */
	public static final Font			headerFont		= new Font("Arial", Font.BOLD, (int) (PersistentData.isFontScalable ? 12.0 * viewSettings.dialogratio : PersistentData.txtDefaultFontSize + 1));
	
	// Graph mode buttons
	final JButton						historyBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("History"));
	/**
	 * History and trend act as a toggle pair: pressing one lowers and disables it and re-enables
	 * the other; they are wired and shown only when the dialog is not an easy trend.
	 */
	final JButton						trendBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("Trend"));
	
	// Log options buttons
	JButton								exportBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("Export"));
	JButton								printBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("Print"));
	JButton								closeBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("Close"));
	
	/**
	 * The lower navigation row (pan back, zoom in, refresh, zoom out, pan forth) is enabled in
	 * history mode and disabled by the trend button.
	 */
	JButton								panBackBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("<"));
	JButton								zoomInBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("Zoom in"));
	JButton								refreshBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("Refresh"));
	JButton								zoomOutBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA("Zoom out"));
	JButton								panForthBut		= new JButton(LanguageManager.instance().simpleTranslateJAVA(">"));
	
	protected final static Color		colorBG			= new Color(227, 250, 255);
	protected final static Color		colorTableBG	= new Color(206, 242, 252);
	protected final static Color		colorButton		= new Color(126, 196, 221);
																												
	/**
	 * Holds the UIManager default read in the constructor before it is overwritten; because
	 * UIManager is global, every combo box built while this dialog is open gets light gray, and
	 * the close paths put this value back.
	 */
	private Color						comboBoxDisabledForeground;
	/**
	 * Stays null for an easy trend; the export file name and GraphSettingsArea read it only on the
	 * log graph path or receive the null.
	 */
	private LogGroupSetupModel			logGroupModel;
	/**
	 * Set to null by closeFrame after shutdown, which is why windowClosing checks for null before
	 * shutting it down.
	 */
	private GraphModel					graphModel;
	private Frame						parent;
	
	private GraphSettingsArea			graphSettingsArea;
	private GraphLegendsArea			graphLegendsArea;
	
	private boolean						easyTrend;
	
	private final static String			logGraphTitle	= LanguageManager.instance().simpleTranslateJAVA("Log Graph");
	private final static String			easyTrendTitle	= LanguageManager.instance().simpleTranslateJAVA("Easy Trend");
	
	/**
	 * logGroup is used only on the log graph path; logListID goes to the settings area in both
	 * modes.
	 */
	public LogViewGraphDialog(Frame parent, boolean easyTrend, int logGroup, int logListID) {
		// Modal unless it is an easy trend, so for a log graph the final setVisible(true) blocks
		// the constructor until the dialog is closed.
		super(parent, !easyTrend);
		
		this.parent = parent;
		setBackground(colorBG);
		
		this.easyTrend = easyTrend;
		
		// Only one log graph or easy trend may be open at a time; this early exit disposes the
		// dialog without touching the stored window state, which still belongs to the open window.
		if (Application.instance().isLogWindowActive()) {
			// There is already a Log Graph or Easy Trend on screen.
			(new ErrorDialog(this, LanguageManager.instance().simpleTranslateJAVA("Error"),
					LanguageManager.instance().simpleTranslateJAVA("Cannot display log graph and Easy Trend simultaneously"),
					LanguageManager.instance().simpleTranslateJAVA("Close Easy Trend window and try again"))).showDialog();
			dispose();
			return;
		}
		// From here on, every exit must reset the state to LOG_NONE, as the two failure branches
		// below and the close paths do, or no further log window could open.
		Application.instance().setLogWindowState(easyTrend ? Application.LogWindowState.LOG_EASYTREND : Application.LogWindowState.LOG_SM);
		// The graph manager is a shared singleton, so data left by a previous log window is
		// cleared before this dialog feeds it, and the windows built on it (the charts) are
		// dropped, to be built again on the next manager.
		GraphManagerSM.instance().clear();
		GUIWindowHandler.instance().removeAllWindow(GUIWindowHandler.instance().getCurrentWindowName());
		
		// Set up data for legends (titles, indicators, range settings) and refresh graph when they change
		GraphSetsStats graphSetsStats = new GraphSetsStats();
		// Built before the graph model because both model types take it and its shared stats
		// object.
		graphLegendsArea = new GraphLegendsArea(graphSetsStats, easyTrend);
		
		// Set up GraphModel
		if (easyTrend) {
			setTitle(LanguageManager.instance().simpleTranslateJAVA(easyTrendTitle));
			graphModel = new EasyTrendGraphModel(graphSetsStats, graphLegendsArea);
		} else {
			setTitle(LanguageManager.instance().simpleTranslateJAVA(logGraphTitle));
			logGroupModel = new LogGroupSetupModel(logGroup);
			// make sure that the device doesn't need loading of files
			int isExist = logGroupModel.hasGroupsXMLFile(true);
			if (isExist == 0) {
				ErrorHandler.report(ErrorHandler.INFO, "Log group can not be shown before view files has been uploaded from the controller!",
						MessageFormat.format("Device name: {0}\nDevice productID: {1}", logGroupModel.getDevice().getName(), logGroupModel.getDevice().getProductId()));
				setVisible(false);
				dispose();
				Application.instance().setLogWindowState(Application.LogWindowState.LOG_NONE);
				return;
			} else if (isExist == -1) {
				setVisible(false);
				dispose();
				Application.instance().setLogWindowState(Application.LogWindowState.LOG_NONE);
				return;
			}
			graphModel = new LogGraphModel(logGroup, graphSetsStats, graphLegendsArea);
		}

		// Receives a null logGroupModel for an easy trend.
		graphSettingsArea = new GraphSettingsArea(logGroupModel, logListID, easyTrend);

		// To change some defaults of JComboBox
		comboBoxDisabledForeground = (Color) UIManager.getDefaults().get("ComboBox.disabledForeground");
		UIManager.put("ComboBox.disabledForeground", Color.LIGHT_GRAY);
		
		// windowClosing still calls dispose itself after its cleanup.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(this);
		
		// Needs graphModel and both areas already built: the chart panel asks the model for its
		// sheet and the right panel calls the settings area's init.
		initGUI();
			
		// Sizes the dialog from the preferred size that initGUI took from the saved or default
		// size.
		pack();
		
		// Listeners are attached after the layout exists; if the area rejects a second listener,
		// the exception is only printed and construction goes on.
		try {
			// to handle refresh of graph when data are loaded or user changes graph settings 
			graphLegendsArea.addRefreshGraphModelListener(graphModel);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}
		
		try {
			// to handle refresh of graph when data are loaded or user changes graph settings 
			graphSettingsArea.addRefreshGraphModelListener(graphModel);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}

		// be visible - the last thing what should happen
		setVisible(true);
	}
	
	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * Runs when the window frame is closed; unlike closeFrame it neither removes the refresh
	 * listeners nor clears graphModel.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Saved before setVisible(false) because reading the on-screen location needs the
			// window to be showing.
			saveWindowSizeAndPosition();
		}
		// free resources
		if (graphModel != null) {
			graphModel.shutdown();
		}
		// To restore some defaults of JComboBox
		setVisible(false);
		UIManager.put("ComboBox.disabledForeground", comboBoxDisabledForeground);
		Application.instance().setLogWindowState(Application.LogWindowState.LOG_NONE);
		dispose();
	}

	/**
	 * Removes the refresh listeners before shutting the model down, then clears graphModel so
	 * later null checks skip a second shutdown.
	 */
	public void closeFrame() {
		// free resources
		graphLegendsArea.removeRefreshGraphModelListener(graphModel);
		graphSettingsArea.removeRefreshGraphModelListener(graphModel);
		if (graphModel != null) {
			graphModel.shutdown();
			graphModel = null;
		}
		setVisible(false);
		// To restore some defaults of JComboBox 
		UIManager.put("ComboBox.disabledForeground", comboBoxDisabledForeground);
		Application.instance().setLogWindowState(Application.LogWindowState.LOG_NONE);
		dispose();
		try {
			super.finalize();
		} catch (Throwable e) {
			
		}
		
	}

	/**
	 * Stores the window as x-y-w-h; a window at 100,50 sized 800 by 600 is saved as
	 * "100-50-800-600".
	 */
	private void saveWindowSizeAndPosition() {
		String persistString = Integer.toString((int) getLocationOnScreen().getX()) + '-' + Integer.toString((int) getLocationOnScreen().getY()) + '-' + Integer.toString(getWidth()) + '-'
				+ Integer.toString(getHeight());
		obronex.v2k.servicetool.util.PersistentData.setStringValue("LogViewGraphDialogSizePosition", persistString, true);
	}
	
	/**
	 * Class method overridden
	 * @return parent as it is used in many dialogs 
	 */
	public Frame getParent() {
		// Returns the Frame given to the constructor instead of the Container result of the
		// inherited method; the export dialog is opened on it.
		return parent;
	}

	private void initGUI() {
		// Falls back to "0-0-800-600", position 0,0 and size 800 by 600, when nothing was saved.
		String persistString = obronex.v2k.servicetool.util.PersistentData.getStringValue("LogViewGraphDialogSizePosition", "0-0-800-600");
		if (persistString != null) {
			StringTokenizer tempTok = new StringTokenizer(persistString, "-");
			int savedX = Integer.parseInt(tempTok.nextToken());
			int savedY = Integer.parseInt(tempTok.nextToken());
			int savedWidth = Integer.parseInt(tempTok.nextToken());
			int savedHeight = Integer.parseInt(tempTok.nextToken());
			Dimension defDim = Toolkit.getDefaultToolkit().getScreenSize();
			// Resets only when both coordinates or both dimensions exceed the screen: on a 1920 by
			// 1080 screen "2000-1200-800-600" opens at 0,0 sized 1820 by 980, while
			// "2000-100-800-600" keeps the saved values.
			if ((savedX > defDim.getWidth() && savedY > defDim.getHeight()) || (savedWidth > defDim.getWidth() && savedHeight > defDim.getHeight())) {
				setLocation(0, 0);
				defDim.setSize(defDim.getWidth() - 100, defDim.getHeight() - 100);
				setPreferredSize(defDim);
			} else {
				setLocation(savedX, savedY);
				setPreferredSize(new Dimension(savedWidth, savedHeight));
			}
		}
		// Left side holds the chart above the legends; right side holds the settings scroll pane.
		JSplitPane mainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createLeftSplitPane(), createRightPanel());
		mainSplitPane.setDividerLocation(0.25);
		// A resize weight of 1.0 gives all extra width to the left, chart side.
		mainSplitPane.setResizeWeight(1.0);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setBackground(colorBG);
		getContentPane().add(mainSplitPane);
	}

	private JScrollPane createRightPanel() {
		// Encapsulate graphSettingsArea into a JScrollPane panel
		return graphSettingsArea.init();
	}

	/**
	 * Creates a JSplitPane panel containing the upper left and lower left panels
	 */
	private JSplitPane createLeftSplitPane() {
		JSplitPane leftSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, createLeftTopPanel(), createLeftBottomPanel());
		leftSplitPane.setDividerLocation(1.0);
		// All extra height goes to the top, chart panel, leaving the legend panel at its size.
		leftSplitPane.setResizeWeight(1.0);
		leftSplitPane.setOneTouchExpandable(true);
		leftSplitPane.setBackground(colorBG);
		return leftSplitPane;
	}

	/**
	 * Creates a JPanel containing the display of the graphSheet and a row of buttons
	 */
	private JPanel createLeftTopPanel() {
		JPanel leftTopPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		leftTopPanel.setBackground(colorBG);
		leftTopPanel.setMinimumSize(new Dimension(200, 150));

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets.top = 5;
		c.insets.left = 5;
		c.insets.bottom = 5;
		c.weightx = 1.0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// Row 0 holds the upper buttons, row 1 the chart, row 2 the lower buttons; the single
		// constraints object is reused, so values not reset carry over.
		leftTopPanel.add(createLeftTopUpperButtonPanel(), c);

		c.gridx = 0;
		c.gridy = 1;
		c.insets.top = 10;
		c.insets.left = 10;
		c.insets.right = 10;
		c.insets.bottom = 10;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// This width of 5 and the right inset of 10 stay in effect for row 2, since they are not
		// reset there.
		c.gridwidth = 5;
		c.fill = GridBagConstraints.BOTH;
		leftTopPanel.add(createGraphPanel(), c);

		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets.top = 5;
		c.insets.left = 5;
		c.insets.bottom = 5;
		c.weightx = 1.0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		leftTopPanel.add(createLeftTopLowerButtonPanel(), c);

		return leftTopPanel;
	}

	/**
	 * Creates a JPanel containing the display of the graphSheet
	 * 
	 * @return the graphSheet surface
	 */
	private JPanel createGraphPanel() {
		JPanel graphPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		
		// The chart surface is owned by the graph model and only placed here.
		graphPanel.add(graphModel.getLogSheet(), c);

		return graphPanel;
	}
	
	/**
	 * Creates a JPanel containing the set of buttons that work on the whole graph
	 */
	private JPanel createLeftTopUpperButtonPanel() {
		JPanel leftTopUpperButtonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		leftTopUpperButtonPanel.setBackground(colorBG);
		leftTopUpperButtonPanel.setMinimumSize(new Dimension(200, 50));

		// A log graph starts in history mode, with the history button lowered and disabled.
		if (!easyTrend) {
			historyBut.setBorder(new BevelBorder(BevelBorder.LOWERED));
			historyBut.setEnabled(false);
			trendBut.setBorder(new BevelBorder(BevelBorder.RAISED));
			historyBut.setBackground(colorButton);
			trendBut.setBackground(colorButton);
	
			historyBut.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					historyBut.setBorder(new BevelBorder(BevelBorder.LOWERED));
					historyBut.setEnabled(false);
					trendBut.setBorder(new BevelBorder(BevelBorder.RAISED));
					trendBut.setEnabled(true);
	
					refreshBut.setEnabled(true);
					panBackBut.setEnabled(true);
					panForthBut.setEnabled(true);
					zoomInBut.setEnabled(true);
					zoomOutBut.setEnabled(true);
	
					// Switches the shared manager out of trend mode, and the settings area is told
					// to follow the new mode.
					GraphManagerSM.instance().setTrendMode(false);
					if (!easyTrend) {
						graphSettingsArea.graphModeChanged();
					}
				}
			});
	
			trendBut.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					historyBut.setBorder(new BevelBorder(BevelBorder.RAISED));
					historyBut.setEnabled(true);
					trendBut.setBorder(new BevelBorder(BevelBorder.LOWERED));
					trendBut.setEnabled(false);
	
					// Pan, zoom and refresh are disabled in trend mode and come back only through
					// the history button.
					refreshBut.setEnabled(false);
					panBackBut.setEnabled(false);
					panForthBut.setEnabled(false);
					zoomInBut.setEnabled(false);
					zoomOutBut.setEnabled(false);
	
					GraphManagerSM.instance().setTrendMode(true);
					if (!easyTrend) {
						graphSettingsArea.graphModeChanged();
					}
				}
			});
		}

		exportBut.setBorder(new BevelBorder(BevelBorder.RAISED));
		printBut.setBorder(new BevelBorder(BevelBorder.RAISED));
		closeBut.setBorder(new BevelBorder(BevelBorder.RAISED));
		exportBut.setBackground(colorButton);
		printBut.setBackground(colorButton);
		closeBut.setBackground(colorButton);

		printBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Print is ignored while the manager is still loading probes; export below checks
				// the same flag.
				if (!GraphManagerSM.instance().isLoadingProbes()) {
					GraphManagerSM.instance().printChart();
				}
			}
		});

		exportBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (GraphManagerSM.instance().isLoadingProbes()) {
					return;
				}
				// Default target is the working directory plus the ExportPath setting, "Export"
				// unless set.
				String exportPath = System.getProperty("user.dir") + File.separator + obronex.v2k.servicetool.util.PersistentData.getStringValue("ExportPath", "Export") + File.separator;
				String fileNameWithoutColon ="easy_trend.csv";
				if (!easyTrend) {
					// Colons become semicolons, so group "A:1" gives "log_A;1.csv"; a colon the
					// user types in the dialog is rejected further down.
					fileNameWithoutColon = "log_" + logGroupModel.getName().replaceAll(":", ";") + ".csv";
				}
				FileExplorerAndCommaDialog exportDialog;
				// If the directory cannot be created, the dialog opens without a start path.
				if (DnFileManager.createDirectory(exportPath)) {
					exportDialog = new FileExplorerAndCommaDialog(getParent(), LanguageManager.instance().simpleTranslateJAVA("Export graph"), "", exportPath, fileNameWithoutColon, false);
				} else {
					exportDialog = new FileExplorerAndCommaDialog(getParent(), LanguageManager.instance().simpleTranslateJAVA("Export graph"), "", "", fileNameWithoutColon, false);
				}
				exportPath = exportDialog.getpath(true);
				String exportFilename = exportDialog.getname(false);
				// A null path or name from the dialog means the user cancelled, so nothing is
				// written.
				if (exportPath == null || exportFilename == null) {
					return; // user cancelled
				}
				if (exportFilename.contains(":")) {
					ErrorHandler.report(ErrorHandler.ERROR, "Export cancelled by system", "File name must not contain the colon character. File name:" + exportFilename);
					return;
				}
				File file = new File(exportPath + File.separator + exportFilename);
				char decimalSeparator = exportDialog.getDecimalSeparator();
				// An existing file is overwritten only after confirmation; declining ends the
				// export.
				if (file.exists()) {
					if (!OkCancelDialogWrapper.open(LanguageManager.instance().simpleTranslateJAVA("File exists"),
							LanguageManager.instance().simpleTranslateJAVA("Do you want overwrite the file?"), true)) {
						return;
					}
					file.delete();
				}
				// Three export kinds: trend mode exports the trend, otherwise an easy trend
				// exports its own model and a log graph exports history; each is wrapped in the
				// wait indicator, and only success is reported here.
				if (GraphManagerSM.instance().InTrendMode()) {
					WaitIndicator.Create();
					boolean result =
					GraphManagerSM.instance().exportAKMTrend(exportPath, exportFilename, decimalSeparator);
					WaitIndicator.Destroy();
					if (result) {
						ErrorHandler.report(ErrorHandler.INFO, "Trend export succeeded", LanguageManager.instance().simpleTranslateJAVA("Exported to:") + "\n" + exportPath);
					}
				} else {
					WaitIndicator.Create();
					if (easyTrend) {
						boolean result =
						GraphManagerSM.instance().exportAKMEasyTrend((EasyTrendGraphModel) graphModel, exportPath, exportFilename, decimalSeparator);
						WaitIndicator.Destroy();
						if (result) {
							ErrorHandler.report(ErrorHandler.INFO, "Easy Trend export succeeded", LanguageManager.instance().simpleTranslateJAVA("Exported to:") + "\n" + exportPath);
						}
					} else {
						boolean result =
						GraphManagerSM.instance().exportAKMHistory(exportPath, exportFilename, decimalSeparator);
						WaitIndicator.Destroy();
						if (result) {
							ErrorHandler.report(ErrorHandler.INFO, "History export succeeded", LanguageManager.instance().simpleTranslateJAVA("Exported to:") + "\n" + exportPath);
						}
					}
				}
			}
		});

		closeBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Saved before closeFrame, which hides the window, because the on-screen location
				// can only be read while it is showing.
				saveWindowSizeAndPosition();
				closeFrame();
				// To restore some defaults of JComboBox 
				UIManager.put("ComboBox.disabledForeground", comboBoxDisabledForeground);
				Application.instance().setLogWindowState(Application.LogWindowState.LOG_NONE);
				dispose();
			}
		});

		// Easy trend row: export, print and close at columns 0, 2 and 4, with columns 1 and 3 left
		// empty.
		if (easyTrend) {
			c.gridx = 0;
			c.gridy = 0;
			c.insets.top = 0;
			c.insets.left = 10;
			c.gridwidth = 1;
			c.weightx = 0.5;
			c.weighty = 0;
			c.fill = GridBagConstraints.BOTH;
			leftTopUpperButtonPanel.add(exportBut, c);
			c.gridx = 2;
			c.gridy = 0;
			c.insets.top = 0;
			c.insets.left = 10;
			c.weightx = 0.5;
			c.weighty = 0;
			c.fill = GridBagConstraints.BOTH;
			leftTopUpperButtonPanel.add(printBut, c);
			c.gridx = 4;
			c.gridy = 0;
			c.insets.top = 0;
			c.insets.left = 10;
			c.insets.right = 10;
			c.weightx = 0.5;
			c.weighty = 0;
			c.fill = GridBagConstraints.BOTH;
			leftTopUpperButtonPanel.add(closeBut, c);
		} else {
			// Log graph row: the history and trend pair sits in its own titled panel spanning
			// columns 0 and 1, followed by export, print and close at columns 2, 3 and 4.
			JPanel historyTrendButtonPanel = new JPanel(new GridBagLayout());
			historyTrendButtonPanel.setBorder(new TitledBorder(LanguageManager.instance().simpleTranslateJAVA("Graph mode")));
			historyTrendButtonPanel.setBackground(colorBG);
			c.gridx = 0;
			c.gridy = 0;
			c.insets.top = 0;
			c.insets.left = 10;
			c.insets.bottom = 5;
			c.weightx = 1.0;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			historyTrendButtonPanel.add(historyBut, c);
			c.gridx = 1;
			c.gridy = 0;
			c.insets.left = 10;
			c.insets.right = 10;
			c.insets.bottom = 5;
			c.weightx = 1.0;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			historyTrendButtonPanel.add(trendBut, c);
	
			c.gridx = 0;
			c.gridy = 0;
			c.insets.top = 0;
			c.insets.left = 10;
			// Resets the insets carried over from the inner panel before placing that panel in the
			// outer row.
			c.insets.right = 0;
			c.insets.bottom = 0;
			c.weightx = 1.0;
			c.gridwidth = 2;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			leftTopUpperButtonPanel.add(historyTrendButtonPanel, c);
			c.gridx = 2;
			c.gridy = 0;
			// A top inset of 12 pushes export, print and close down next to the titled border of
			// the mode panel.
			c.insets.top = 12;
			c.insets.left = 10;
			c.gridwidth = 1;
			c.weightx = 0.5;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			leftTopUpperButtonPanel.add(exportBut, c);
			c.gridx = 3;
			c.gridy = 0;
			c.insets.top = 12;
			c.insets.left = 10;
			c.weightx = 0.5;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			leftTopUpperButtonPanel.add(printBut, c);
			c.gridx = 4;
			c.gridy = 0;
			c.insets.top = 12;
			c.insets.left = 10;
			c.insets.right = 10;
			c.weightx = 0.5;
			c.weighty = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			leftTopUpperButtonPanel.add(closeBut, c);
		}

		return leftTopUpperButtonPanel;
	}

	/**
	 * Creates a JPanel containing the set of equal width buttons aligned below the graphSheet
	 */
	private JPanel createLeftTopLowerButtonPanel() {
		JPanel leftTopButtonPanel = new JPanel(new GridBagLayout());
		leftTopButtonPanel.setBackground(colorBG);
		leftTopButtonPanel.setMinimumSize(new Dimension(200, 30));

		// An easy trend gets an empty lower row; its navigation buttons are never wired or added.
		if (easyTrend) {
			return leftTopButtonPanel;
		}

		GridBagConstraints c = new GridBagConstraints();

		refreshBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				graphModel.refresh(true);
			}
		});
		panBackBut.setBackground(colorButton);
		refreshBut.setBackground(colorButton);
		panForthBut.setBackground(colorButton);
		panBackBut.setBorder(new BevelBorder(BevelBorder.RAISED));
		refreshBut.setBorder(new BevelBorder(BevelBorder.RAISED));
		panForthBut.setBorder(new BevelBorder(BevelBorder.RAISED));

		panBackBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The back button pans down and the forward button below pans up in the manager.
				GraphManagerSM.instance().panDown();
			}
		});

		panForthBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphManagerSM.instance().panUp();
			}
		});

		zoomInBut.setBackground(colorButton);
		zoomOutBut.setBackground(colorButton);
		zoomInBut.setBorder(new BevelBorder(BevelBorder.RAISED));
		zoomOutBut.setBorder(new BevelBorder(BevelBorder.RAISED));

		zoomInBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Zoom in maps to zoomDown and zoom out, below, to zoomUp.
				GraphManagerSM.instance().zoomDown();
			}
		});

		zoomOutBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GraphManagerSM.instance().zoomUp();
			}
		});

		// Left to right: pan back, zoom in, refresh, zoom out, pan forth, all weighted 1.0 so they
		// share the width equally.
		c.gridx = 0;
		c.gridy = 0;
		c.insets.top = 0;
		c.insets.left = 10;
		c.insets.bottom = 0;
		c.weightx = 1.0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		leftTopButtonPanel.add(panBackBut, c);
		c.gridx = 1;
		c.gridy = 0;
		c.insets.left = 10;
		c.weightx = 1.0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		leftTopButtonPanel.add(zoomInBut, c);
		c.gridx = 2;
		c.gridy = 0;
		c.insets.left = 10;
		c.weightx = 1.0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		leftTopButtonPanel.add(refreshBut, c);
		c.gridx = 3;
		c.gridy = 0;
		c.insets.left = 10;
		c.weightx = 1.0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		leftTopButtonPanel.add(zoomOutBut, c);
		c.gridx = 4;
		c.gridy = 0;
		c.insets.left = 10;
		c.weightx = 1.0;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		leftTopButtonPanel.add(panForthBut, c);

		return leftTopButtonPanel;
	}

	/**
	 * Creates the panel holding the graph legends
	 */
	private JPanel createLeftBottomPanel() {
		// The legend area is initialised before its panel is fetched.
		graphLegendsArea.init();
			
		return graphLegendsArea.getPanel();
	}

}
