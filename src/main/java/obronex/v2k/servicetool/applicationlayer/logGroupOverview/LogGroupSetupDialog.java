/*
 * Edits one log group of a device in a Swing dialog and writes each change straight back through
 * saveLogGroup. The dialog loads a LogGroupSetupModel for the offset-adjusted group ID and shows
 * device, type, mode, interval, period and name controls, a tree of available parameters and a
 * list of chosen ones. The constructor builds the widgets, fills them from the model and only then
 * attaches the listeners, so the initial setSelectedItem calls run before any save-triggering
 * listener exists. The used-space percentage arrives through dataObjectEvent once the dialog has
 * registered on the shared used-memory object, and a timer retries that registration every 500 ms
 * until it succeeds. Leaving through OK or the close box restores the global combo-box colour, and
 * when an event type was passed in, windowClosed hands the group to the overview control.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.BooleanLogicParameterFilter;
import obronex.v2k.servicetool.applicationlayer.customdialogs.InfoDialog;
import obronex.v2k.servicetool.applicationlayer.customdialogs.MessageDialog;
import obronex.v2k.servicetool.applicationlayer.obronexWidgets.ObronexButton;
import obronex.v2k.servicetool.applicationlayer.groupDialogs.GroupTree;
import obronex.v2k.servicetool.applicationlayer.groupDialogs.VariableNode;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogGroupSetupModel.LogIntervalValue;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogGroupSetupModel.LogModeEnum;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.LogGroupSetupModel.LogTypeEnum;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIFreeMemoryWrapper;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.xml.sax.InputSource;

/**
 * Serves both as listener for data-object update events, used for the used-memory readings, and as
 * its own window listener, which the constructor registers.
 */
public class LogGroupSetupDialog extends JDialog implements DnDataObjectEventListener, WindowListener {

    /**
     * The base size is the persisted default size when font scaling is on, otherwise 10, and it is
     * then multiplied by the dialog ratio; for example, 10 with a ratio of 1.5 gives 15.
     */
    public static final Font defaultFont = new Font("Dialog", Font.PLAIN, (int) ((PersistentData.isFontScalable ? PersistentData.txtDefaultFontSize : 10) * viewSettings.dialogratio));
    public static final Font boldFont = defaultFont.deriveFont(Font.BOLD);
    /**
     * With scaling the header size is 12 times the dialog ratio; without it, the size is the
     * persisted default size plus one.
     */
    public static final Font headerFont = defaultFont.deriveFont(Font.BOLD, (float) (PersistentData.isFontScalable ? 12.0 * viewSettings.dialogratio : PersistentData.txtDefaultFontSize + 1));

    private JTextField nameTextField;
    private JComboBox modeComboBox;
    private JComboBox typeComboBox;
    private JComboBox intervalComboBox;
    private JSpinner periodSpinner;
    private JComboBox deviceComboBox;
    private JLabel usedSpaceValueLabel;
    private JLabel selectLogParameterLabel;
    private ObronexButton okButton;
    private ObronexButton addButton;
    private ObronexButton removeButton;
    private GroupTree sourceTree;
    /**
     * Shared by the initial tree build and by every rebuild in deviceChangeAction, so both show
     * the same filtered variables.
     */
    private final BooleanLogicParameterFilter sourceFilter = new BooleanLogicParameterFilter();
    private JList logParameterList;
    private final LogGroupSetupModel model;
    private static final Color colorBG = new Color(227, 250, 255);
    private static final Color colorButton = new Color(126, 196, 221);
    private SpinnerNumberModel periodSpinnerModel;
    /**
     * Holds the look-and-feel value of ComboBox.disabledForeground from before the constructor
     * overrode it, so the value can be put back when the dialog is left through OK or the close
     * box.
     */
    private Color comboBoxDisabledForeground;
    /**
     * Becomes true once the dialog is registered on the used-memory object; it prevents a second
     * registration and gates updateFreeMemory.
     */
    private boolean isListenerAdded;
    /**
     * Last computed used-space percentage; saveLogGroup refuses to keep a STARTED mode while this
     * is above 100.
     */
    private double memInPercent;
    private Timer timer;
    private TimerTask currentTimerTask;
    /**
     * VariableNodes added in this dialog. The list labels use them to show the tree's group and
     * variable name for entries with the same component and variable IDs, and an entry is dropped
     * when its parameter is removed.
     */
    private Vector<VariableNode> selectedParameter = new Vector<VariableNode>();
    private boolean clickedButton;
    /**
     * Name shown when the model was first put on screen; windowClosing compares the current text
     * and the device name against it.
     */
    private String oldLogName;
    /**
     * True between a key press and its release on the device combo, so item events caused by
     * arrow-key navigation do not switch devices; Enter applies the choice explicitly instead.
     */
    private boolean deviceKeyPressed = false;
    /**
     * Index of the last device that was applied; Escape restores it.
     */
    private int lastSelectedIndex=0;
    /**
     * Either null or the event string checked in windowClosed ("NEW" or "CHANGE"); null skips the
     * close handling, and it is set back to null after the control call so that handling runs only
     * once.
     */
    private String eventType=null;
    private AK2LogGroupOverviewControl objControl=null;
    private AK2LogGroupOverview logGroupOverview=null;
    /**
     * Set on every OK click, even when name validation then fails; windowClosed reads it only
     * after the dialog has been disposed.
     */
    private boolean isOkButtonClicked = false;

    /**
     * Builds and shows the dialog; for a modal dialog the final setVisible blocks until it is
     * closed. When the model reports no groups file, the constructor disposes the dialog before
     * any listener is attached, so none of the close handlers run.
     */
    public LogGroupSetupDialog(final Frame parent, final int logGroupID, boolean modal, boolean clickedButton,
            AK2LogGroupOverviewControl control, String eventType, AK2LogGroupOverview logGroupOverview) {
        super(parent, modal);
        this.clickedButton = clickedButton;
        setBackground(colorBG);
        setTitle(LanguageManager.instance().simpleTranslateJAVA("Log Group Setup"));
        
        WaitIndicator.Create();
        
        isListenerAdded = false;
        memInPercent = 0;
        
        this.eventType=eventType;
        this.objControl=control;
        this.logGroupOverview=logGroupOverview;
        // For example, an offset of 10 and a logGroupID of 3 open the model for group 13.
        int offset = Math.max(RememberSelectedRow.instance().groupOffset, 0); // negative offsets count as 0
        model = new LogGroupSetupModel(offset + logGroupID);
        
        // A result of 0 means the view files are missing and is reported as info, -1 disposes
        // silently, and any other value continues into building the GUI.
        int isExist = model.hasGroupsXMLFile(true);
        if(isExist == 0)
        {
            ErrorHandler.report(ErrorHandler.INFO, "Log group can not be edited before view files has been uploaded from the controller!", MessageFormat.format("Device name: {0}\nDevice productID: {1}", model.getDevice().getName(), model.getDevice().getProductId()));
            this.setVisible(false);
            this.dispose();
            return;
        }
        else if(isExist == -1)
        {
            this.setVisible(false);
            this.dispose();
            return;
        }
        // The original value is saved before the global UIManager default is replaced; while the
        // override is in place, every combo box installed afterwards shows light gray disabled
        // text, including the ones in this dialog.
        comboBoxDisabledForeground = (Color) UIManager.getDefaults().get("ComboBox.disabledForeground");
        UIManager.put("ComboBox.disabledForeground", Color.LIGHT_GRAY);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.addWindowListener(this);
        // Order matters here: initGUI creates the widgets, pack sizes them, visualizeModel creates
        // periodSpinnerModel, and addListeners installs it. JSpinner.setModel rejects null, so
        // addListeners must follow visualizeModel.
        initGUI();
        pack();
        addUsedmemoryEventListener();
        visualizeModel();
        addListeners();
        
        // The task retries registration from the timer's thread; addUsedmemoryEventListener
        // cancels this timer as soon as registration succeeds.
        timer = new Timer("LogGroupSetupDialog_FreeMemCheckTimer");
        currentTimerTask = new TimerTask() {
            @Override
            public void run() {
                addUsedmemoryEventListener();
            }
        };

        // Scheduling is skipped when the call made earlier in construction has already registered,
        // so no retries are started in that case.
        if (!isListenerAdded) {
            timer.schedule(currentTimerTask, 0, 500);
        }
        
        // The wait indicator is removed before setVisible because, for a modal dialog, setVisible
        // does not return until the dialog closes.
        WaitIndicator.Destroy();
        this.setVisible(true);
    }

    /**
     * Stores the bounds as "x-y-width-height", for example "100-50-650-700". getLocationOnScreen
     * needs the dialog to be showing, which holds in both the OK path and the close path that call
     * this.
     */
    private void saveWindowSizeAndPosition()
    {
        String persistString = Integer.toString((int)getLocationOnScreen().getX()) + "-" +
                Integer.toString((int)getLocationOnScreen().getY()) + "-" +
                Integer.toString(this.getWidth()) + "-" + Integer.toString(this.getHeight());
        obronex.v2k.servicetool.util.PersistentData.setStringValue("LogGroupSetupSizePosition", persistString, true);
    }
    
    private void initGUI() {

        // When nothing has been stored, the default string places the dialog at 0,0 with a size of
        // 650 by 700; exactly four tokens are read.
        String persistString = obronex.v2k.servicetool.util.PersistentData.getStringValue("LogGroupSetupSizePosition", "0" + "-" + "0" + "-" + "650"  + "-" + "700");
        if (persistString != null) {
            StringTokenizer tempTok = new StringTokenizer(persistString, "-");
            int savedX = Integer.parseInt(tempTok.nextToken());
            int savedY = Integer.parseInt(tempTok.nextToken());
            int savedWidth = Integer.parseInt(tempTok.nextToken());
            int savedHeight = Integer.parseInt(tempTok.nextToken());

            Dimension defDim = Toolkit.getDefaultToolkit().getScreenSize();
            // The dialog is reset only when both the saved x and y exceed the screen, or both the
            // saved width and height do. On a 1920x1080 screen, "2000-1200-650-700" moves it to
            // 0,0 with a size of 1820x980, while "2000-100-650-700" keeps the saved values.
            if ((savedX > defDim.getWidth() && savedY > defDim.getHeight()) || (savedWidth > defDim.getWidth() && savedHeight > defDim.getHeight())) {
                setLocation(0, 0);
                defDim.setSize((defDim.getWidth() - 100), (defDim.getHeight() - 100));
                setPreferredSize(defDim);
            } else {
                setLocation(savedX, savedY);
                setPreferredSize(new Dimension(savedWidth, savedHeight));
            }
        }
        
        // The layout has three rows: the setup fields span the full width; below them the
        // parameter tree, the move buttons and the selected list share the extra space 0.5 and
        // 0.5, with the buttons only stretching vertically; the OK button sits at the bottom.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(colorBG);
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(createSetupPanel(), constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.BOTH;
        mainPanel.add(createSourceParamPanel(), constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.VERTICAL;
        mainPanel.add(createMoveParamBtnPanel(), constraints);
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        constraints.gridy = 1;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        constraints.fill = GridBagConstraints.BOTH;
        mainPanel.add(createDestParamPanel(), constraints);
        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.gridy = 2;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(createButtonPanel(), constraints);

        getContentPane().add(mainPanel);

        // This needs every widget to exist, so it runs after all panels are built; it applies the
        // mode the model had when the dialog opened.
        disableIfStarted(model.getMode());
    }

    /**
     * Creates the interval combo on the first call; later calls empty and refill the same
     * instance, so the popup listener attached in addListeners stays attached. Passing true also
     * writes the combo's new first item to the model.
     */
    private void resetIntervalComboBox(boolean clearLogIntervalValues) {
        if (model != null) {
        
            if (intervalComboBox == null) {
                intervalComboBox = new JComboBox(new DefaultComboBoxModel());
            } else {
                ((DefaultComboBoxModel) intervalComboBox.getModel()).removeAllElements();
            }

            // FOOD_SAFETY offers only intervals of at least 900 seconds, so a 300-second interval
            // is left out; every other type lists all intervals the model returns.
            if (model.getType() == LogTypeEnum.FOOD_SAFETY) {
                for (LogIntervalValue value : model.getLogIntervalValues(clearLogIntervalValues)) {
                    if (value.getSeconds() >= 900) {
                        ((DefaultComboBoxModel) intervalComboBox.getModel()).addElement(value);
                    }
                }
            } else {
                for (LogIntervalValue value : model.getLogIntervalValues(clearLogIntervalValues)) {
                    ((DefaultComboBoxModel) intervalComboBox.getModel()).addElement(value);
                }

            }

            // After removeAllElements the DefaultComboBoxModel selects the first element that is
            // added again, so this stores the first allowed interval, or null when the list came
            // back empty.
            if (clearLogIntervalValues) {
                Object selectedItem = intervalComboBox.getSelectedItem();
                LogIntervalValue logInterval = (LogIntervalValue) selectedItem;
                model.setInterval(logInterval);
            }
        } else {
            intervalComboBox = new JComboBox(new DefaultComboBoxModel());
        }
    }

    /**
     * Builds a grid of four rows: device and type, mode and interval, name and period, and used
     * space with the status label; the label pairs sit in columns 0 and 1 and in columns 3 and 4.
     */
    private JPanel createSetupPanel() {
        LanguageManager langManager = LanguageManager.instance();
        JLabel nameLabel = new JLabel(langManager.simpleTranslateJAVA("Name"));
        nameTextField = new JTextField();
        nameTextField.setDisabledTextColor(Color.LIGHT_GRAY);
        // The name is checked on each key release; an invalid name turns the text red and disables
        // the mode combo, so the log cannot be started or stopped until the name is valid. The
        // tooltip is set only in the invalid branch.
        nameTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent event) {
                if (!PersistentData.isStringValid(nameTextField.getText())) {
                    nameTextField.setForeground(Color.RED);
                    nameTextField.setToolTipText(LanguageManager.instance().simpleTranslateJAVA("A log name cannot contain any of the following characters: \n") + "/  \\  :  *  ?  \"  <  >  |");
                    modeComboBox.setEnabled(false);
                } else {
                    nameTextField.setForeground(Color.BLACK);
                    modeComboBox.setEnabled(true);
                }
            }
        });
        JLabel modeLabel = new JLabel(langManager.simpleTranslateJAVA("Mode"));
        modeComboBox = new JComboBox(LogModeEnum.values());
        selectLogParameterLabel = new JLabel(" ");
        JLabel deviceLabel;
        deviceLabel = new JLabel(langManager.simpleTranslateJAVA("Device"));
        
        // The device list holds the active network's devices followed by those of the LON network
        // when there is one; a failure while reading the LON devices is only printed, and the list
        // keeps the first network's devices.
        Vector<AK2Device> devices = new Vector<AK2Device>();
        devices.addAll(ApplicationDeviceAccess.getActiveNetwork().getDevices());
        try {
            if (ApplicationDeviceAccess.getActiveLONNetwork() != null) {
                devices.addAll(ApplicationDeviceAccess.getActiveLONNetwork().getDevices());
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        
        deviceComboBox = new JComboBox(devices);
        deviceComboBox.setRenderer(new AK2DeviceListCellRenderer());
        
        JLabel typeLabel = new JLabel(langManager.simpleTranslateJAVA("Type"));
        typeComboBox = new JComboBox(LogTypeEnum.values());
        JLabel intervalLabel = new JLabel(langManager.simpleTranslateJAVA("Interval"));
        // The list is built without clearing, so the interval stored in the model remains in place
        // for visualizeModel to select.
        resetIntervalComboBox(false);
        JLabel periodLabel = new JLabel(langManager.simpleTranslateJAVA("Period (h)"));
        // The spinner's number model is created later in visualizeModel and installed in
        // addListeners.
        periodSpinner = new JSpinner();
        JPanel setupPanel = new JPanel(new GridBagLayout());
        setupPanel.setBackground(colorBG);

        JLabel selectDeviceLabel = new JLabel(langManager.simpleTranslateJAVA("Select Device"));
        selectDeviceLabel.setFont(headerFont);
        JLabel usedSpaceLabel = new JLabel(langManager.simpleTranslateJAVA("Used space"));
        // Shows "? %" until the first used-memory update reaches updateFreeMemory.
        usedSpaceValueLabel = new JLabel("? %");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        // The empty label in column 2 takes a weightx of 1, which pushes the two label-and-field
        // column pairs apart.
        setupPanel.add(new JLabel(), constraints);

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(deviceLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        setupPanel.add(deviceComboBox, constraints);
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(typeLabel, constraints);
        constraints.gridx = 4;
        constraints.gridy = 0;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        setupPanel.add(typeComboBox, constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(modeLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        setupPanel.add(modeComboBox, constraints);

        constraints.gridx = 3;
        constraints.gridy = 1;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(intervalLabel, constraints);
        constraints.gridx = 4;
        constraints.gridy = 1;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        setupPanel.add(intervalComboBox, constraints);
        

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(nameLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        setupPanel.add(nameTextField, constraints);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(usedSpaceLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        setupPanel.add(usedSpaceValueLabel, constraints);
        
        constraints.gridx = 3;
        constraints.gridy = 2;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(periodLabel, constraints);
        constraints.gridx = 4;
        constraints.gridy = 2;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        setupPanel.add(periodSpinner, constraints);

        constraints.gridx = 3;
        constraints.gridy = 3;
        constraints.insets.top = 5;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LAST_LINE_END;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        setupPanel.add(selectLogParameterLabel, constraints);

        return setupPanel;
    }

    /**
     * Fills the tree from the model's current device through the shared filter; deviceChangeAction
     * later refills this same tree.
     */
    private JPanel createSourceParamPanel() {
        AK2Device device = model.getDevice();
        sourceTree = new GroupTree(device, sourceFilter, true);
        JScrollPane sourceTreeScroll = new JScrollPane(sourceTree);
        JPanel sourceParamPanel = new JPanel(new GridBagLayout());
        TitledBorder titledBorder = new TitledBorder(LanguageManager.instance().simpleTranslateJAVA("Available Parameters"));
        GridBagConstraints constraints = new GridBagConstraints();
        sourceTreeScroll.setPreferredSize(new Dimension(300, 500));
        titledBorder.setTitleFont(defaultFont);
        sourceParamPanel.setBorder(titledBorder);
        sourceParamPanel.setBackground(colorBG);
        constraints.insets.top = 5;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        sourceParamPanel.add(sourceTreeScroll, constraints);
        return sourceParamPanel;
    }

    /**
     * Both move buttons start disabled; the selection listeners and disableIfStarted enable them.
     */
    private JPanel createMoveParamBtnPanel() {
        addButton = new ObronexButton(" > ");
        removeButton = new ObronexButton(" < ");
        JPanel moveParamBtnPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        addButton.setBackground(colorButton);
        addButton.setFont(defaultFont);
        addButton.setEnabled(false);
        removeButton.setBackground(colorButton);
        removeButton.setFont(defaultFont);
        removeButton.setEnabled(false);
        moveParamBtnPanel.setBackground(colorBG);

        constraints.insets.top = 0;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.PAGE_END;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        moveParamBtnPanel.add(addButton, constraints);

        constraints.insets.top = 5;
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.bottom = 0;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.PAGE_START;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        moveParamBtnPanel.add(removeButton, constraints);
        return moveParamBtnPanel;
    }

    /**
     * The list's model is replaced on each call to updateLogParameterList.
     */
    private JPanel createDestParamPanel() {
        logParameterList = new JList();
        JScrollPane destTreeScroll = new JScrollPane(logParameterList);
        JPanel destParamPanel = new JPanel(new GridBagLayout());
        TitledBorder titledBorder = new TitledBorder(LanguageManager.instance().simpleTranslateJAVA("Selected Parameters"));
        GridBagConstraints constraints = new GridBagConstraints();
        destTreeScroll.setPreferredSize(new Dimension(300, 500));
        titledBorder.setTitleFont(defaultFont);
        destParamPanel.setBorder(titledBorder);
        destParamPanel.setBackground(colorBG);
        constraints.insets.top = 5;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets.bottom = 5;
        constraints.insets.left = 5;
        constraints.insets.right = 5;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 0.5;
        constraints.weighty = 0.5;
        destParamPanel.add(destTreeScroll, constraints);
        return destParamPanel;
    }

    private JPanel createButtonPanel() {
        LanguageManager manager = LanguageManager.instance();
        okButton = new ObronexButton(manager.simpleTranslateJAVA("OK"));
        okButton.setBackground(colorButton);
        okButton.setFont(defaultFont);
        JPanel buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.setBackground(colorBG);
        buttonPanel.add(okButton);

        return buttonPanel;
    }
    
    /**
     * Stops further registration retries and unregisters the dialog only if registration
     * succeeded; isListenerAdded stays true afterwards.
     */
    private void removeFreeMemoryEventListener()
    {
        if (timer != null) {
            timer.cancel();
        }
        if (isListenerAdded) {
            if (GUIFreeMemoryWrapper.static_usedmemory != null) {
                GUIFreeMemoryWrapper.static_usedmemory.removeEventListener(this);
            }
        }
    }

    /**
     * These window events need no action here; only windowClosing does any work.
     */
    @Override
    public void windowOpened(WindowEvent event) {
    }

    @Override
    public void windowClosed(WindowEvent event) {
    }

    @Override
    public void windowIconified(WindowEvent event) {
    }

    @Override
    public void windowDeiconified(WindowEvent event) {
    }

    @Override
    public void windowActivated(WindowEvent event) {
    }

    @Override
    public void windowDeactivated(WindowEvent event) {
    }

    /**
     * Handles the title-bar close. It stops memory updates, stores the bounds, picks the name
     * written to the model, saves, and restores the combo colour. If the text was edited since
     * opening, the old name is put back; for example, opening with "Boiler" and typing "Boiler2"
     * leaves "Boiler". Otherwise an old name that differs from the device string is kept, and only
     * when the two match is the device name, or the colon address when that is blank, written.
     */
    @Override
    public void windowClosing(WindowEvent event) {
        if (event.getID() == WindowEvent.WINDOW_CLOSING) {
            removeFreeMemoryEventListener();
            saveWindowSizeAndPosition();
            if (!oldLogName.equals(nameTextField.getText())) {
                model.setName(oldLogName);

            } else if (!oldLogName.equals(model.getDevice().toString())) {
                model.setName(oldLogName);
            } else {
                if (!model.getDevice().toString().trim().equals("")) {
                    model.setName(model.getDevice().toString());
                } else {
                    model.setName(model.getDevice().getColonSeparatedDeviceAddress());
                }
            }
            saveLogGroup();
            UIManager.put("ComboBox.disabledForeground", comboBoxDisabledForeground);
            return;
        }
    }

    /**
     * Asks the wrapper to refresh at once, so an UPDATE event with current values reaches
     * dataObjectEvent soon afterwards.
     */
    private void refreshUsedmemoryObject()
    {
        GUIFreeMemoryWrapper.refreshMemoryObjectInstantly();
    }
    
    /**
     * Does nothing once registered or while the shared used-memory object is null. On success it
     * cancels the retry timer, marks the dialog registered and requests a refresh. Many listeners
     * call it as a further chance to register, and the timer task calls it from the timer thread.
     */
    private void addUsedmemoryEventListener() {
        if (!isListenerAdded) {
            if (GUIFreeMemoryWrapper.static_usedmemory != null) {

                try {
                    if (timer != null) {
                        timer.cancel();
                    }
                    GUIFreeMemoryWrapper.static_usedmemory.addEventListener(this);
                    isListenerAdded = true;
                    refreshUsedmemoryObject();
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ignores updates until registration has succeeded and needs both shared memory objects to
     * exist.
     */
    private void updateFreeMemory(double usedMem, double totalMem) {

        if (!isListenerAdded) {
            return;
        }
        if (GUIFreeMemoryWrapper.static_usedmemory != null && GUIFreeMemoryWrapper.static_totalmemory != null) {
            // percentage rounded to one decimal
            memInPercent = Math.round(1000.0 * usedMem / totalMem) / 10.0;
            usedSpaceValueLabel.setText(Double.toString(memInPercent) + " %");
            // A value above 100, such as 123.4 from used 1234 of 1000, is shown in red;
            // saveLogGroup uses the same limit to refuse STARTED.
            if (memInPercent > 100) {
                usedSpaceValueLabel.setForeground(Color.RED);
            } else {
                usedSpaceValueLabel.setForeground(Color.BLACK);
            }
        }
    }

    /**
     * Copies the model's state into the widgets before any listener exists, so none of these
     * setSelectedItem calls triggers a save or a device change.
     */
    private void visualizeModel() {
        // When the dialog was opened from a button, the model's stored name is shown; otherwise
        // the device name is proposed, or the colon-separated address when the name is blank.
        if (clickedButton) {
            nameTextField.setText(model.getName());
        } else {
            if (!model.getDevice().toString().trim().equals("")) {
                nameTextField.setText(model.getDevice().toString());
            } else {
                nameTextField.setText(model.getDevice().getColonSeparatedDeviceAddress());
            }
        }
        oldLogName = nameTextField.getText();
        modeComboBox.setSelectedItem(model.getMode());
        typeComboBox.setSelectedItem(model.getType());
        intervalComboBox.setSelectedItem(model.getInterval());
        // The period range is 0 to 10000 in steps of 1; SpinnerNumberModel throws
        // IllegalArgumentException when the model's period lies outside this range.
        periodSpinnerModel = new SpinnerNumberModel(model.getPeriod(), 0, 10000, 1);
        deviceComboBox.setSelectedItem(model.getDevice());
        if (DnDid.IsSystemManager(DnDid.getCurrentDid()) == 0) { // only the model's device can be chosen
            deviceComboBox.removeAllItems();
            deviceComboBox.addItem(model.getDevice());
        }
        refreshUsedmemoryObject();
        updateLogParameterList();
    }

    /**
     * Locks every editing control except the mode combo while the group is STARTED, so the user
     * can still stop it. The result is true when STARTED, and callers use it to gate the add and
     * remove buttons.
     */
    private boolean disableIfStarted(LogModeEnum mode) {
        if (mode == LogModeEnum.STARTED) {
            nameTextField.setEnabled(false);
            typeComboBox.setEnabled(false);
            intervalComboBox.setEnabled(false);
            periodSpinner.setEnabled(false);
            deviceComboBox.setEnabled(false);
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
            return true;

        } else {
            nameTextField.setEnabled(true);
            typeComboBox.setEnabled(true);
            intervalComboBox.setEnabled(true);
            periodSpinner.setEnabled(true);
            deviceComboBox.setEnabled(true);
            // When not started, add stays enabled only if the model has room and a tree row is
            // selected, and remove only if a list entry is selected.
            addButton.setEnabled(!model.isLogParameterVariablesFull() && (sourceTree.getSelectionCount() > 0));
            removeButton.setEnabled(!logParameterList.isSelectionEmpty());
            return false;
        }
    }

    /**
     * Shows the glass pane and a wait cursor while saving, and afterwards requests a memory
     * refresh so the used-space figure reflects the new settings.
     */
    private void saveLogGroup() {
        LanguageManager languageManager = LanguageManager.instance();

        getGlassPane().setVisible(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        {

            // A STARTED group with used space above 100% is not saved in this branch. The user is
            // told, the mode is forced to STOPPED and the combo is synced to it. The cursor is set
            // to default only while the modal message is up.
            if (memInPercent > 100 && model.getMode() == LogModeEnum.STARTED) {

                MessageDialog dialog = new MessageDialog(
                        this,
                        languageManager.simpleTranslateJAVA("Will not start the log group"),
                        true,
                        languageManager.simpleTranslateJAVA("Used space is above 100%. Edit the log group until space used is below 100%."));
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                dialog.setSize(200, 200);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                model.setMode(LogModeEnum.STOPPED);
                modeComboBox.setSelectedItem(model.getMode());
            }
            else if (!model.saveLogGroup()) {
                MessageDialog dialog = new MessageDialog(
                        this,
                        languageManager.simpleTranslateJAVA("Cannot save the log setup"),
                        true,
                        languageManager.simpleTranslateJAVA("An error occurred while saving the log setup. The log setup may not be saved correctly."));
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                dialog.setSize(200, 200);
                dialog.setLocationRelativeTo(this);
                dialog.setVisible(true);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                modeComboBox.setSelectedItem(model.getMode());
            }
        }
        getGlassPane().setVisible(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        refreshUsedmemoryObject();
    }

    /**
     * The three combos share one pattern: the index is remembered when the popup opens, put back
     * when it is cancelled, and applied and saved when the popup closes. Because of this, calling
     * setSelectedItem in code never triggers a save through them.
     */
    private void addListeners() {
        LanguageManager langManager = LanguageManager.instance();
        modeComboBox.addPopupMenuListener(new PopupMenuListener() {
            private int selectedIndex;

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
                selectedIndex = modeComboBox.getSelectedIndex();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                Object selectedItem = modeComboBox.getSelectedItem();
                if (selectedItem instanceof LogModeEnum) {
                    LogModeEnum logMode = (LogModeEnum) selectedItem;
                    // When the model's isLogParameterEmpty check returns false, the mode is forced
                    // to STOPPED and a red "No parameter selected." message appears; otherwise the
                    // chosen mode is applied and the message is cleared.
                    if (!model.isLogParameterEmpty()) {
                        model.setMode(LogModeEnum.STOPPED);
                        modeComboBox.setSelectedItem(model.getMode());
                        String errorMsg = langManager.simpleTranslateJAVA("No parameter selected.");
                        selectLogParameterLabel.setText("<html><font color='red'>" + errorMsg + "</font></html>");
                    } else {
                        model.setMode(logMode);
                        selectLogParameterLabel.setText(" ");
                    }
                    addUsedmemoryEventListener();

                    saveLogGroup();
                    // The save runs before the lock-out is updated, so a start refused by
                    // saveLogGroup's space check leaves the controls enabled for the now STOPPED
                    // mode.
                    disableIfStarted(model.getMode());
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                modeComboBox.setSelectedIndex(selectedIndex);
            }
        });
        typeComboBox.addPopupMenuListener(new PopupMenuListener() {
            private int selectedIndex;

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
                selectedIndex = typeComboBox.getSelectedIndex();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                Object selectedItem = typeComboBox.getSelectedItem();
                if (selectedItem instanceof LogTypeEnum) {
                    LogTypeEnum logType = (LogTypeEnum) selectedItem;
                    model.setType(logType);
                    addUsedmemoryEventListener();
                    // Rebuilding with clearing makes the model take the first interval allowed for
                    // the new type; switching to FOOD_SAFETY, for example, drops any interval
                    // below 900 seconds.
                    resetIntervalComboBox(true);
                    saveLogGroup();
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                typeComboBox.setSelectedIndex(selectedIndex);
            }
        });

        intervalComboBox.addPopupMenuListener(new PopupMenuListener() {
            private int selectedIndex;

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
                selectedIndex = intervalComboBox.getSelectedIndex();
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                Object selectedItem = intervalComboBox.getSelectedItem();
                if (selectedItem instanceof LogIntervalValue) {
                    LogIntervalValue logInterval = (LogIntervalValue) selectedItem;
                    model.setInterval(logInterval);
                    addUsedmemoryEventListener();
                    saveLogGroup();
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                intervalComboBox.setSelectedIndex(selectedIndex);
            }
        });

        periodSpinner.setModel(periodSpinnerModel);
        // The "0" pattern shows the period as a whole number.
        periodSpinner.setEditor(new JSpinner.NumberEditor(periodSpinner, "0"));

        ((JSpinner.NumberEditor) periodSpinner.getEditor()).getTextField().setDisabledTextColor(Color.LIGHT_GRAY);
        ((JSpinner.NumberEditor) periodSpinner.getEditor()).getTextField().addPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent event) {
                        if (periodSpinner == null) {
                            return;
                        }
                        Object source = event.getSource();
                        String name = event.getPropertyName();
                        if (source instanceof JFormattedTextField && "editValid".equals(name)
                                && !((JFormattedTextField) source).isEditValid()) {
                            ((JFormattedTextField) source).setValue(model.getPeriod());

                            ((JFormattedTextField) source).firePropertyChange(
                                    "value", model.getPeriod(), model.getPeriod());
                        }
                    }
                });

        // Each committed spinner change writes the period and saves, so stepping up three times
        // with the arrows saves three times.
        periodSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent event) {
                model.setPeriod(periodSpinnerModel.getNumber().intValue());
                addUsedmemoryEventListener();
                saveLogGroup();
            }
        });

        // The item listener handles selection by mouse; the key listener below handles keyboard
        // selection.
        deviceComboBox.addItemListener(new DeviceListActionListener());
        deviceComboBox.addKeyListener(new KeyAdapter(){
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                super.keyPressed(keyEvent);
                deviceKeyPressed=true;
                // Enter applies the current selection directly, because the item events caused by
                // arrow-key navigation were ignored while keys were held.
                if (KeyEvent.VK_ENTER == keyEvent.getKeyCode()) {
                    lastSelectedIndex = deviceComboBox.getSelectedIndex();
                    deviceChangeAction(keyEvent.getSource());
                }
                if (KeyEvent.VK_ESCAPE == keyEvent.getKeyCode()) {
                    deviceComboBox.transferFocus();
                    // The key flag is still true at this point, so restoring the previous index
                    // does not start a device change through the item listener.
                    deviceComboBox.setSelectedIndex(lastSelectedIndex);
                    deviceComboBox.repaint();
                    deviceKeyPressed=false;
                }
            }

            @Override
            public void keyReleased(KeyEvent keyEvent) {
                super.keyReleased(keyEvent);
                deviceKeyPressed=false;
            }
        });
        // Keeps the tree and list selections exclusive: a newly added tree path clears the list
        // selection. Add is enabled only for a VariableNode while the model has room and the group
        // is not STARTED, and remove is always disabled here.
        sourceTree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent event) {
                Object selectedObject = sourceTree.getLastSelectedPathComponent();
                addUsedmemoryEventListener();
                if (event.isAddedPath()) {
                    logParameterList.clearSelection();
                }
                if (selectedObject instanceof VariableNode) {
                    addButton.setEnabled(!model.isLogParameterVariablesFull() && !disableIfStarted(model.getMode()));
                } else {
                    addButton.setEnabled(false);
                }
                removeButton.setEnabled(false);
            }
        });
        sourceTree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                // A double-click adds the clicked variable directly unless the group is STARTED; a
                // single click clears the list selection and selects the tree row under the
                // pointer.
                if (event.getClickCount() == 2) {
                    addUsedmemoryEventListener();

                    if (model.getMode() == LogModeEnum.STARTED) {
                        return;
                    }
                    Object selectedObject = sourceTree.getLastSelectedPathComponent();
                    addLogParameter(selectedObject);
                } else {
                    if (event.getClickCount() == 1) {
                        logParameterList.clearSelection();
                        removeButton.setEnabled(false);
                        sourceTree.setSelectionRow(sourceTree.getRowForLocation(event.getPoint().x, event.getPoint().y));
                    }
                }
            }
        });
        // A list selection clears the tree selection and disables add; remove is enabled only when
        // something is selected and the group is not STARTED.
        logParameterList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent event) {
                sourceTree.clearSelection();
                addButton.setEnabled(false);
                addUsedmemoryEventListener();
                removeButton.setEnabled(!logParameterList.isSelectionEmpty() && !disableIfStarted(model.getMode()));
            }
        });
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                addUsedmemoryEventListener();

                Object selectedObject = sourceTree.getLastSelectedPathComponent();
                // The same add path as a double-click; afterwards the tree selection is cleared,
                // so the next add needs a new selection.
                addLogParameter(selectedObject);
                sourceTree.clearSelection();
                addButton.setEnabled(false);
            }
        });

        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                addUsedmemoryEventListener();

                // The selected values are read once before the loop, so the list model replaced
                // inside the loop does not change which entries are processed.
                Object[] selectedValues = logParameterList.getSelectedValues();

                for (Object selectedObject : selectedValues) {
                    if (selectedObject instanceof AK2VariableListElement) {
                        AK2VariableListElement listElement = (AK2VariableListElement) selectedObject;

                        // On success, only the first VariableNode with the same component ID and
                        // variable ID is dropped from selectedParameter.
                        if (model.removeLogParameter(listElement.getVariable())) {
                            int cmpID = listElement.getVariable().getComponent().getComponentId().getValue().intValue();
                            int varID = listElement.getVariable().getVariableId().getValue().intValue();
                            for (VariableNode selectedPar : selectedParameter) {
                                int selectedCmpID = selectedPar.getGroupedVariable().getVariable().getComponent().getComponentId().getValue().intValue();
                                int selectedVarID = selectedPar.getGroupedVariable().getVariable().getVariableId().getValue().intValue();
                                if (cmpID == selectedCmpID && varID == selectedVarID) {
                                    selectedParameter.removeElement(selectedPar);
                                    break;
                                }
                            }
                        } else {
                            MessageDialog dialog = new MessageDialog(
                                    LogGroupSetupDialog.this,
                                    langManager.simpleTranslateJAVA("Cannot remove log parameter"),
                                    true,
                                    langManager.simpleTranslateJAVA("Could not remove the log parameter. It may already be removed..."));
                            dialog.setSize(200, 200);
                            dialog.setVisible(true);
                        }

                        // The list is rebuilt and the group saved for each removed entry, so
                        // removing three entries saves three times.
                        updateLogParameterList();
                        removeButton.setEnabled(false);
                        addButton.setEnabled(!model.isLogParameterVariablesFull()
                                && !disableIfStarted(model.getMode())
                                && (sourceTree.getSelectionCount() > 0));

                        saveLogGroup();
                    }
                }
            }
        });

        // Validation runs in order: a name that is blank after trimming is rejected first, then a
        // name with forbidden characters. Only a valid name is written to the model, saved, and
        // followed by teardown and dispose.
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                isOkButtonClicked = true;

                if (nameTextField.getText().trim().equals("")) {
                    ErrorHandler.report(ErrorHandler.ERROR, "Invalid Log name.", "A log name cannot be empty");
                } else if (!PersistentData.isStringValid(nameTextField.getText())) {
                    ErrorHandler.report(ErrorHandler.ERROR, "Invalid Log name", LanguageManager.instance().simpleTranslateJAVA("A log name cannot contain any of the following characters: \n") + "/  \\  :  *  ?  \"  <  >  |");
                } else {
                    if (!model.getName().equals(nameTextField.getText())) {
                        model.setName(nameTextField.getText());
                    }

                    saveLogGroup();
                    removeFreeMemoryEventListener();
                    saveWindowSizeAndPosition();
                    UIManager.put("ComboBox.disabledForeground", comboBoxDisabledForeground);
                    dispose();
                }
            }
        });
        // Runs after any dispose of the dialog, whether through OK or through DISPOSE_ON_CLOSE.
        // When OK was clicked, the group is saved again.
        this.addWindowListener ( new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    if(eventType!=null) // closed without OK: the control deletes the group
                    {
                        if ( isOkButtonClicked || 
                             ( (model.getMode() == LogModeEnum.STARTED ) && (model.getMode() == LogModeEnum.STOPPED) ) )
                        {
                            saveLogGroup();
                        }
                        else
                        {
                            // Without OK, a STARTED group is switched to STOPPED and saved for
                            // "NEW", and saved as STARTED for "CHANGE"; in either case the control
                            // is then called with the event type.
                            if(model.getMode() == LogModeEnum.STARTED && eventType.equals("NEW"))
                            {
                                model.setMode(LogModeEnum.STOPPED);
                                saveLogGroup();
                            }
                            else if(model.getMode() == LogModeEnum.STARTED && eventType.equals("CHANGE"))
                            {
                                model.setMode(LogModeEnum.STARTED);
                                saveLogGroup();
                            }
                            objControl.deleteLogGroup(false,eventType,logGroupOverview);
                            eventType=null; // Reset Value
                        }
                    }
                }

          });
    }

    /**
     * Acts only on VariableNode objects; other tree nodes are ignored. A node is remembered in
     * selectedParameter only when the model accepts its variable.
     */
    private void addLogParameter(Object selectedObject) {
        selectLogParameterLabel.setText(" ");
        LanguageManager langManager = LanguageManager.instance();
        if (selectedObject instanceof VariableNode) {
            VariableNode variableNode = (VariableNode) selectedObject;
            AK2Variable logParameterVariable = variableNode.getGroupedVariable().getVariable();
            if (model.addLogParameter(logParameterVariable)) {
                selectedParameter.addElement(variableNode);
            } else {
                MessageDialog dialog = new MessageDialog(
                        this,
                        langManager.simpleTranslateJAVA("Cannot add log parameter"),
                        true,
                        langManager.simpleTranslateJAVA("Could not add the selected log parameter. The parameter variable may already be added under a different name or the maximum amount of log parameters has already been registered."));
                dialog.setSize(200, 200);
                Rectangle bounds = getBounds();
                Rectangle abounds = dialog.getBounds();
                // The message is centred on this dialog; with bounds of 100,100 and 650x700 and a
                // 200x200 message, it is placed at 325,350.
                dialog.setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y
                        + (bounds.height - abounds.height) / 2);
                dialog.setVisible(true);
            }
            // The list is rebuilt, add is disabled and the group is saved whether or not the model
            // accepted the variable.
            updateLogParameterList();
            addButton.setEnabled(false);
            saveLogGroup();
        }
    }

    /**
     * Builds a new list model in the model's order on every call, so the list selection is cleared
     * each time.
     */
    private void updateLogParameterList() {
        DefaultListModel logParameterListModel = new DefaultListModel();
        for (AK2Variable logParameterVariable : model.getLogParameterVariables()) {
            logParameterListModel.addElement(new AK2VariableListElement(logParameterVariable));
        }
        logParameterList.setModel(logParameterListModel);
    }

    /**
     * Each change of selection fires DESELECTED for the old item and SELECTED for the new one;
     * only SELECTED is handled, and only when no key is held on the combo.
     */
    private class DeviceListActionListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent event) {
            if (ItemEvent.SELECTED == event.getStateChange() && !deviceKeyPressed) {
                Object source = event.getSource();
                lastSelectedIndex = deviceComboBox.getSelectedIndex();
                deviceChangeAction(source);
                deviceKeyPressed=false;
            }
        }
    }
    /**
     * Switches the model to the chosen device before checking whether that device has a groups
     * file. With the file, the tree is refilled with the dialog disabled, and the name is set to
     * the device name, or its address when the name is blank.
     */
    private void deviceChangeAction(Object source) {
        addUsedmemoryEventListener();
        if (source instanceof JComboBox) {
            JComboBox comboBox = (JComboBox) source;

            Object selectedItem = comboBox.getSelectedItem();
            if (!(selectedItem instanceof AK2Device)) {
                return;
            }
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                WaitIndicator.Create();

                AK2Device selectedDevice = (AK2Device) selectedItem;
                model.setDevice(selectedDevice);
                if (selectedDevice.hasGroupsXMLFile(selectedDevice.getDeviceAddr())) {
                    setEnabled(false);
                    sourceTree.setContents(selectedDevice, sourceFilter, true);
                    setEnabled(true);
                    if (!model.getDevice().toString().trim().equals("")) {
                        nameTextField.setText(model.getDevice().toString());
                    } else {
                        nameTextField.setText(model.getDevice().getColonSeparatedDeviceAddress());
                    }
                } else {
                    LanguageManager langManager = LanguageManager.instance();
                    InfoDialog dialog = new InfoDialog(
                            this,
                            langManager.simpleTranslateJAVA("Cannot load device"),
                            langManager.simpleTranslateJAVA("Cannot load available parameters from device. Log on to the device manually and try again."));
                    dialog.setSize(200, 200);
                    dialog.setVisible(true);
                    // Without the file, the combo is set back to the tree's device; when that
                    // differs from the current item, the item listener enters this method again
                    // with that device, unless a key is held.
                    deviceComboBox.setSelectedItem(sourceTree.getDevice());
                }
                // The interval list is rebuilt with clearing, so the model takes the first allowed
                // interval, and the parameter list is refreshed for the model.
                resetIntervalComboBox(true);
                updateLogParameterList();
            } finally {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                WaitIndicator.Destroy();
            }
        }
    }

    /**
     * Wraps a variable for the selected-parameter list. The list has no custom renderer, so its
     * default renderer shows this class's toString, and the lookup below runs whenever a cell is
     * painted.
     */
    private class AK2VariableListElement {

        private final AK2Variable variable;

        public AK2VariableListElement(AK2Variable variable) {
            this.variable = variable;
        }

        public AK2Variable getVariable() {
            return variable;
        }

        /**
         * Builds "group, variable", both passed through simpleTranslate. The device identification
         * comes from the variable's device ID: a device that is not found is accepted only for ID
         * 0 or the current ID, and a known device that is offline gives an UNKNOWN label. The
         * groups file for that identification is parsed when needed.
         */
        @Override
        public String toString() {
            String variableName = variable.getVariableName();
            String groupName = "";
            // Calculate did, cid and vid values.
            String did = Integer.toString(ApplicationDeviceAccess.getDidFromDevice(variable.getComponent().getDevice()));
            String cid = variable.getComponent().getComponentId().getValue().toString();
            String vid = variable.getVariableId().getValue().toString();
            // The ID is turned into a string and back into an int, so mDID equals the value
            // getDidFromDevice returned.
            int mDID = Integer.parseInt(did);
            
            AK2Device device;
            DnDeviceIdentification deviceIdentification = null;
            device = ApplicationDeviceAccess.getDeviceByDid(mDID);
            if(device == null)
            {
                if (mDID == 0 || mDID == DnDid.getDidAsInt(DnDid.getCurrentDid())) {
                    deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
                }
            }
            else
            {
                deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(mDID);
                if(deviceIdentification == null)
                {
                    Application.instance().getGUIGroupParser().clear();
                    ErrorHandler.report(ErrorHandler.INFO, "Parameters can not be shown on offline devices", "");
                    return "*** UNKNOWN: ak2." + did + "." + cid + "." + vid + ".value ***";
                }
            }
            
            if (deviceIdentification != null) {
                parse(deviceIdentification);
            }

            // The device part of the reference is fixed to 0, so the key depends only on the
            // component and variable IDs.
            String parameterAddress = ParseVariableRef.createAk2VariableRef(new DnDid((byte) 0x00), cid, vid, 1);
            // Group names are looked up only when the model's device has groups and the variable
            // belongs to one. The first name in the map is then replaced by the group and variable
            // name of a matching node added in this dialog, if there is one.
            if (model.getDevice().getVariableGroups().getGroupNames().size() > 0 && model.getDevice().getVariableGroups().findGroupedVariable(variable) != null) {
                Map<String, Vector<String>> varGroupName = (device != null ? device : model.getDevice()).getVarGroupNameMap();
                Vector<String> gNameVector = varGroupName.get(parameterAddress);
                groupName = gNameVector.firstElement();

                for (VariableNode varnode : selectedParameter) {
                    String varName = varnode.getGroupedVariable().getVariable().getVariableName();
                    String selectedCID = varnode.getGroupedVariable().getVariable().getComponent().getComponentId().getValue().toString();
                    String selectedVID = varnode.getGroupedVariable().getVariable().getVariableId().getValue().toString();
                    if (cid.equals(selectedCID) && vid.equals(selectedVID)) {
                        groupName = varnode.getGroupedVariable().getGroup().getGroupName();
                        variableName = varName;
                        break;
                    }
                }
            } else {
                // An ungrouped variable is labelled by its component ID, for example "Comp. ID: 5,
                // " followed by the variable name.
                groupName = "Comp. ID: " + cid;
            }
            if (variableName != null || groupName != null) {
                // If translation throws, the exception is swallowed and the UNKNOWN label below is
                // returned instead.
                try {
                    return LanguageManager.instance().simpleTranslate(groupName) + ", "
                            + LanguageManager.instance().simpleTranslate(variableName);
                    
                } catch (Exception e) {
                    // Do nothing...
                }
            }

            return "*** UNKNOWN: ak2." + did + "." + cid + "." + vid + ".value ***";
        }
    }

    /**
     * Reacts only to UPDATE events whose source is the shared used-memory object, and reads the
     * first value of both the used and the total memory object.
     */
    @Override
    public void dataObjectEvent(DnDataObjectEvent event) {
        if (event.getEventType() == DnDataObjectEvent.UPDATE) {

            if (GUIFreeMemoryWrapper.static_usedmemory == null) {
                return;
            }
            if (event.getSource().equals(GUIFreeMemoryWrapper.static_usedmemory)) {
                double usedmem = GUIFreeMemoryWrapper.static_usedmemory.getDoubleValue(0);
                double totalmem = GUIFreeMemoryWrapper.static_totalmemory.getDoubleValue(0);

                updateFreeMemory(usedmem, totalmem);
            }
        }
    }

    /**
     * Does nothing when the shared group parser has already parsed this identification. The groups
     * file name comes from the XMLGroupFile setting, with "groups3.xml" as the default, and is
     * parsed only when it is in the device's cache directory.
     */
    public void parse(DnDeviceIdentification deviceIdentification) {
        if (!Application.instance().getGUIGroupParser().isParsed(deviceIdentification)) {
            String filepathname="";
            try {
                if (DnFileManager.isFileInCache(deviceIdentification, obronex.v2k.servicetool.util.PersistentData.getStringValue("XMLGroupFile", "groups3.xml"))) 
                {
                    filepathname = DnFileManager.getDeviceDirectoryPath(deviceIdentification) + File.separator + obronex.v2k.servicetool.util.PersistentData.getStringValue("XMLGroupFile", "groups3.xml");
                    // The shared parser is cleared before each parse; the whole file is read into
                    // a string and handed to the parser as a SAX InputSource.
                    Application.instance().getGUIGroupParser().clear();
                    String temp = GUIPreParser.instance().NEWreadFile(filepathname);
                    StringReader reader = new StringReader(temp);
                    reader.reset();
                    InputSource inputSource = new InputSource(reader);
                    Application.instance().getGUIGroupParser().parse(inputSource, deviceIdentification);
                    reader.close();
                    reader = null;
                    inputSource = null;
                } else {
                    // When the file is not cached, the parser is cleared and an info message is
                    // shown instead of parsing.
                    Application.instance().getGUIGroupParser().clear();
                    ErrorHandler.report(ErrorHandler.INFO, "Parameters can not be shown before view files has been uploaded from the controller!", "");
                }
            } catch (FileNotFoundException ex) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
            } catch (IOException ex) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
            } catch (Exception ex) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
            }
        }
    }
}
