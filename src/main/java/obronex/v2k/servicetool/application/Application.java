/*
 * Runs the service tool's whole life cycle as one shared object. Construction restores the window
 * geometry, binds a local server socket so a second copy exits, and builds the splash screen. main
 * then loops forever: it starts a ConnectThread, blocks in waitForRestart until a notify method
 * asks for a restart, and then starts the next ConnectThread. Each ConnectThread picks a path
 * (first connection, device switch, full disconnect or error retry) from the static retryStatus
 * and the m_disconnectAndRestart flag, and on success calls start. start fetches the description
 * files, parses them in a fixed order, builds the site model, logs the user in and shows the main
 * window. Restart requests pass through restartRequested, guarded by the disconnectAndRestart
 * monitor, together with the restatInProgress and promiseToRestart flags.
 */
package obronex.v2k.servicetool.application;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.servicetool.businessLayer.helpers.ObronexXMLEncodingInformationExtractor;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.CustomizedOverview.CustomizedOverviewDialog;
import obronex.v2k.servicetool.applicationlayer.SiteErrorHandler;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.UpdateGroupVariableForLog;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.CopyFile;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnCommunicationLogger;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnProductModelManager;
import obronex.v2k.servicetool.bom.DnRestartInfo;
import obronex.v2k.servicetool.bom.alarm.AlarmListStatusRecord;
import obronex.v2k.servicetool.bom.alarm.AlarmListWriter;
import obronex.v2k.servicetool.bom.alarm.CreateAlarmList;
import obronex.v2k.servicetool.bom.database.DatabaseFactory;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDatagramThread;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRacImpl;
import obronex.v2k.servicetool.com.FTPCommunication.FTPCommunication;
import obronex.v2k.servicetool.flashTool.DirectConnection;
import obronex.v2k.servicetool.flashTool.FlashToolException;
import obronex.v2k.servicetool.flashTool.ManagePlantSelectionDialog;
import obronex.v2k.servicetool.flashTool.UpgradeDeviceGUI;
import obronex.v2k.servicetool.gui.GUIFactory;
import obronex.v2k.servicetool.gui.GUIFactoryAWTImpl;
import obronex.v2k.servicetool.gui.GUINavigatorWrapper;
import obronex.v2k.servicetool.gui.GUIPlantSetupWrapper;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.gui.GetNetworklistForPrint;
import obronex.v2k.servicetool.parser.ComponentParser;
import obronex.v2k.servicetool.parser.DeviceParser;
import obronex.v2k.servicetool.parser.GUIGroupParser;
import obronex.v2k.servicetool.parser.GUIParser;
import obronex.v2k.servicetool.parser.GUIParserThread;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.parser.PmInitParser;
import obronex.v2k.servicetool.parser.StyleParser;
import obronex.v2k.servicetool.parser.TmpGroups3Formatter;
import obronex.v2k.servicetool.parser.TypesParser;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.AutoDisconnectTimer;
import obronex.v2k.servicetool.util.CustomFileParser;
import obronex.v2k.servicetool.util.CustomizedOverviewSettings;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.ErrorDialogCheck;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.LogOnDialog;
import obronex.v2k.servicetool.util.OkCancelDialogWrapper;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.SplashScreen;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.ZipFile;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.jdom.JDOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import unzipUtility.Unzip;

/**
 * start is overridden without calling super.start, so no new thread is ever launched: the load
 * sequence runs on whichever thread calls start, which is the ConnectThread. setPriority in
 * initConnection changes this Thread object's priority value only.
 */
public class Application extends Thread {

    // various retry states
    public static final int NORMAL_RECONNECTION = 0; // disconnect, not an error
    /**
     * Codes are stored in retryStatus through setRetryingToConnect. ConnectThread.run answers this
     * code alone with a retry dialog, while codes 2 to 5 all go straight back to
     * establishRemoteConnection. Any code other than NORMAL_RECONNECTION also makes main tear down
     * device and communication state before it starts the next ConnectThread.
     */
    public static final int RETRY_AFTER_RS232_ERROR = 1; // RS232 error, means retry
    public static final int RETRY_AFTER_INITIAL_TCP_OR_MODEM_ERROR = 2; // TCP or modem error, means retry
    public static final int RETRY_AFTER_TCP_ERROR = 3; // TCP error, means retry
    public static final int RETRY_AFTER_PASSWORD_ERROR = 4; // Password error, means retry
    public static final int RETRY_AFTER_MODEM_ERROR = 5; // Modem error, means retry

    // customized overview dialog object
    public static CustomizedOverviewDialog customizedOverviewDialog = null;

    /**
     * The default parser name.
     */
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    /**
     * The default factory parser name.
     */
    protected static final String DEFAULT_FACTORY_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
    public static final String EXT_ZIP = "zip";
    /**
     * Created on the first call to instance(). main and the uncaught-exception handler reach it
     * only through instance(), so every thread works on this one object.
     */
    private static Application m_instance = null;
    /**
     * Device cache directory that holds the view file. start, restoreData and loadDescriptionFile
     * set it after the view file is fetched. getGUIStreamReader, createAlarmList and the
     * alarms.xml check in manageDevice read it.
     */
    public String m_guixmlFilepath = null;
    private String m_guixmlFilename = null;
    private String m_guigroupxmlFilename = null; // group file name
    private String m_PureguixmlFilename = null;
    private TypesParser m_typesParser = null;
    private ComponentParser m_componentParser = null;
    private DeviceParser m_deviceParser = null;
    private StyleParser m_styleParser = null;
    private GUIParser m_guiParser = null;
    private GUIGroupParser m_guiGroupParser = null;
    /**
     * Obtained from GUIParserThread.instance in initParsers. start blocks on it until the main
     * window is ready, and mainWindowIsReady wakes it.
     */
    public GUIParserThread m_guiParserThread = null;
    /**
     * Created in init only on a Sun or Oracle runtime or when UseOPCMode is "true", otherwise it
     * stays null. The OPC-mode branches in start, restoreData and restart read and set its
     * m_modemState.
     */
    public DnDatagramThread m_DatagramThread = null;
    private PmInitParser m_PmInitParser = null;
    public SplashScreen m_splashScreen = null;
    /**
     * Map behind setProperty and getProperty, with String keys and values. init creates it and
     * each start empties it.
     */
    private com.sun.java.util.collections.HashMap m_properties = null;
    private DatabaseFactory m_databaseFactory = null;
    private GUIFactory m_guiFactory = null;
    /**
     * Load state used through getStateStatus and setStateStatus. It is -1 while reconnecting, 5
     * during a disconnect or once the main window reports ready, and 6 when start has finished.
     */
    public int m_guiReady = -1;
    /**
     * Bound in init to the UDPPort_MLPI port, default 60900. A BindException there ends the
     * process, so only one copy can hold the port at a time. closeSocketThings closes it.
     */
    public static ServerSocket server = null;
    private GUIPlantSetupWrapper m_wrapper = null;
    public boolean restarted = false;
    private String javavendor = "";
    // A variable which contains the new device id
    // This identifies the device in the plant that the service tool will connect to
    private DnDid m_NewDeviceId;
    // if we get a message to close the application
    public boolean ApplicationClose = false;
    /**
     * Set by restart when both the ModemEnabled and UseOPCMode settings are true. restart performs
     * its OPC-mode teardown only once this is already set, so the first pass only waits for a dial
     * command.
     */
    public boolean ModemEnabled = false;
    /**
     * When true, start skips the automatic SUPV login even if AutoLoginSUPV is configured.
     */
    public boolean OfflineEnabled = false;
    public String m_StorageFolder = null;
    /**
     * Static so that main and every ConnectThread see the same value. setRetryingToConnect sets it
     * and resetStatusAfterError puts it back to NORMAL_RECONNECTION.
     */
    private static int retryStatus = NORMAL_RECONNECTION;
    /**
     * Makes the next NORMAL_RECONNECTION ConnectThread call disconnectAndRestart instead of
     * restart. The notify methods and promiseToNotifyRestart set it, and ConnectThread clears it
     * once it is used. It also suppresses the extra restart request at the end of
     * ConnectThread.run.
     */
    private boolean m_disconnectAndRestart = false;
    /**
     * Monitor that pairs restartRequested with waitForRestart. Every notify method sets the flag
     * inside this monitor before notify, so a request made before main starts waiting is still
     * seen.
     */
    private final Object disconnectAndRestart = new Object();
    private boolean restartRequested = false;
    private static Site site;
    private static AK2Device lastDevice;
    private static AK2SMDevice lastSM;

    private final Logger logger = Logger.getLogger(Application.class.getName());
    /**
     * While set, notifyDisconnectAndRestart does nothing. waitForRestart clears it after every
     * wake-up.
     */
    private boolean promiseToRestart;
    /**
     * Blocks repeat restart requests: notifyDisconnectAndRestartAsPromised and
     * notifyDisconnectAndRestartRequest return at once while it is true. establishRemoteConnection
     * and the RS232 retry path clear it.
     */
    private boolean restatInProgress = false;
    /**
     * Result of the login step in start and restoreData. false makes them request a disconnect and
     * restart instead of showing the views.
     */
    boolean m_userLoggedIn;

    // Open event for load Language bar
    private String openString = "Open";

    /**
     * Set to true by restartWithDelay and exposed only through isAddressChange.
     */
    private boolean isAddressChange = false;
	/**
	 * Filled by getLanguageFiles from the controller-type query. counter keeps that query to the
	 * first call until disconnectAndRestart sets counter back to 0.
	 */
	private boolean isMAsterArm9 = false;
	private int counter = 0;

    /**
     * Kind of log window currently open. disconnectAndRestart resets it to LOG_NONE, and
     * isLogWindowActive is true for any other value.
     */
    public enum LogWindowState {
        LOG_NONE,
        LOG_EASYTREND,
        LOG_SM,
        LOG_OLD,
    };

    private LogWindowState logWindowState = LogWindowState.LOG_NONE;
    /**
     * Custom texts read from Data/customtexts.txt by start when CustomLanguage is "true".
     * getCustomValue returns null for keys it lacks.
     */
    private HashMap<String, String> customHashMap = new HashMap<>();
    /**
     * Written by the login thread that start or restoreData launch on a restart. start joins that
     * thread before reading these two fields.
     */
    boolean isAnyUserLoggedIn;
    String listOfLoggedInUser;

    /**
     * instantiate an <code>Application</code> object
     */
    protected Application() {
        // setFontSize runs first so that viewSettings already holds its size when the default
        // centred position is computed below.
        setFontSize();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centred position used as the default. A stored or derived geometry below may replace it.
        viewSettings.position_x = (screen.width - viewSettings.width) / 2.0;
        viewSettings.position_y = (screen.height - viewSettings.height) / 2.0;
        Logger logger = Logger.getLogger("Build Environment");
        logger.info(MessageFormat.format("Implementation-Version = {0}", getClass().getPackage().getImplementationVersion()));
        logger = Logger.getLogger("Runtime Environment");
        logger.info(MessageFormat.format("Java version = {0}, OS name = {1}, OS version = {2}, User name = {3}", System.getProperty("java.version"), System.getProperty("os.name"), System.getProperty("os.version"), System.getProperty("user.name")));
        // Stored or derived geometry is applied only on Sun or Oracle runtimes. Other vendors keep
        // the centred default.
        String javavendor = System.getProperty("java.vendor");
        if (javavendor.startsWith("Sun ") || javavendor.startsWith("Oracle ")) {
            // Height and minimum height are set to 302 before any stored size is applied.
            viewSettings.height = viewSettings.minHeight = 302;
            // closeSocketThings stores the geometry as integers x-y-width-height joined by '-',
            // for example "100-50-240-302". The four tokens are read back in that order.
            String temp = PersistentData.getStringValue("Viewsettings", "");
            if (temp != null && temp != "") {
                try {
                    StringTokenizer temp2 = new StringTokenizer(temp, "-");
                    double position_x = Integer.parseInt(temp2.nextToken());
                    double position_y = Integer.parseInt(temp2.nextToken());
                    double width = Integer.parseInt(temp2.nextToken());
                    double height = Integer.parseInt(temp2.nextToken());
                    screen = Toolkit.getDefaultToolkit().getScreenSize();

                    viewSettings.setSize(width, height);
                    java.awt.Dimension scrnSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                    java.awt.Rectangle winSize = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
                    // Screen height minus the usable window height. For example, a 1080-pixel
                    // screen with 1040 usable rows gives 40.
                    int taskBarHeight = scrnSize.height - winSize.height;

                    // The stored position is used unchanged only if the window fits. A right or
                    // bottom edge exactly on the screen edge already counts as not fitting.
                    if (((position_x + width) < screen.width) && ((position_y + height) < screen.height)) {
                        viewSettings.setPosition(position_x, position_y);
                    } else {

                        // Bottom overflow: a window taller than the usable height is pinned at y=1
                        // and shrunk to that height. Otherwise it moves up by the overflow plus
                        // the task bar. For example, screen 1080, task bar 40, y=900, height 302
                        // gives 900 - (1202 - 1080 + 40) = 738.
                        if ((position_y + height) > screen.height) {
                            if (height > (screen.height - taskBarHeight)) {
                                position_y = 1;
                                height = screen.height - taskBarHeight;
                            } else {
                                position_y -= (position_y + height) - screen.height + taskBarHeight;

                            }

                        }

                        // Right overflow: a window wider than the screen is pinned at x=1 with the
                        // full screen width. Otherwise it shifts left by exactly the overflow, so
                        // x=1800 with width 240 on a 1920 screen moves to 1680.
                        if ((position_x + width) > screen.width) {
                            if (width > screen.width) {
                                position_x = 1;
                                width = screen.width;
                            } else {
                                position_x -= (position_x + width) - screen.width;

                            }

                        }

                        viewSettings.setPosition(position_x, position_y);
                        viewSettings.setSize(width, height);
                    }

                } catch (NumberFormatException ex) {
                    // A non-numeric token is reported and stops before setSize, so the centred
                    // default and the 302 height stay.
                    ErrorHandler.report(ErrorHandler.ERROR, "?????", "");
                }
            } else {
                // With no stored geometry and an STVersion other than "DH", the size comes from
                // the screen. Height is screen height minus 40, and width is 240 times the integer
                // quotient of that height by 295. A 1080 screen gives height 1040, 1040/295 = 3,
                // width 720, placed at the top and centred horizontally.
                if (PersistentData.getSTStringValue("STVersion", "RC").compareTo("DH") != 0) {
                    viewSettings.setSize(240 * ((screen.height - 40) / 295), (screen.height - 40));
                    viewSettings.setPosition((screen.width - viewSettings.width) / 2.0, 0);
                }
            }
        }
        // init may end the process when the port is taken, so a second copy never gets past
        // construction.
        init();
    }

    /**
     * define <code>Singleton</code>
     */
    public static Application instance() {
        // Only the first call constructs the object, and with it run the geometry setup and init.
        // Every later call returns that same object.
        if (m_instance == null) {
            m_instance = new Application();
        }
        return m_instance;
    }

    public DnDid getdid() {
        return m_NewDeviceId;
    }

    /**
     * initialize all objects
     *
     */
    private void init() {
        try {
            // Binding this port works as a single-instance check: a BindException means another
            // copy holds it, and the process exits with status 1.
            server = new ServerSocket(Integer.parseInt(PersistentData.getStringValue("UDPPort_MLPI", "60900")));
            javavendor = System.getProperty("java.vendor");
            System.out.println("Java vendor: " + javavendor);
            // The UDP datagram thread exists only for Sun or Oracle runtimes or in OPC mode.
            // Elsewhere m_DatagramThread stays null.
            if (javavendor.startsWith("Sun ") || javavendor.startsWith("Oracle ") || Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
                m_DatagramThread = new DnDatagramThread("localhost", Integer.parseInt(PersistentData.getStringValue("UDPPort_WCTRL", "61000")));
            }
        } catch (BindException e) {
            System.err.println("A previous instance is already running....\nCannot run application: " + e.getMessage() + "\n" + e);
            System.exit(1);
        } catch (IOException e) {
            System.err.println("Cannot run application: " + e.getMessage() + "\n" + e);
            System.exit(1);
        }

        // On any OS name without "XP", the dialog border becomes the desktop frame sizing border
        // plus 4, so a border of 4 gives 8.
        if (!System.getProperty("os.name").contains("XP")) {
            Toolkit _Toolkit = Toolkit.getDefaultToolkit();
            Object _Object = _Toolkit.getDesktopProperty("win.frame.sizingBorderWidth");
            // Only Windows desktops have this property; elsewhere the border size stays unknown (-1).
            if (_Object != null)
                PersistentData.dialogBorderSize = Integer.valueOf(_Object.toString()) + 4;
            PersistentData.isXP = false;
        }
        // backup locale settings to remember on exit
        LanguageManager.instance().saveOrgLocale();

        // The splash is built before the error dialogs because both dialogs take it as their
        // initial window.
        m_properties = new com.sun.java.util.collections.HashMap();

        // build Splash and initial window hooks for error dialog
        m_splashScreen = new SplashScreen();

        ErrorDialog.instance();
        ErrorDialog.setInitialWindow(m_splashScreen);

        ErrorDialogCheck.instance();
        ErrorDialogCheck.setInitialWindow(m_splashScreen);

        // progress also shows the splash and brings it to the front, so the splash becomes visible
        // here.
        progress(5);
        setupDebug();
        progress(10);
    }

    public void closeSocketThings() {
        // Geometry is saved in the x-y-width-height form the constructor parses, with each double
        // cut to an int. The customized overview selections and site data are saved alongside it.
        PersistentData.setStringValue("Viewsettings", Integer.toString((int) viewSettings.position_x) + "-" + Integer.toString((int) viewSettings.position_y) + "-" + Integer.toString((int) viewSettings.width) + "-" + Integer.toString((int) viewSettings.height), true);
        PersistentData.setStringValue("ViewSettingsCustomizedOverviewSelect", CustomizedOverviewSettings.getSelectParamString(), true);
        PersistentData.setStringValue("ViewSettingsCustomizedOverviewSiteData", CustomizedOverviewSettings.getSiteDataString(), true);
        try {
            // Closing the socket frees the instance port. The datagram thread is stopped only if
            // init created one.
            server.close();
            if (m_DatagramThread != null) {
                m_DatagramThread.stopDatagramThread();
            }
        } catch (BindException e) {
            System.err.println("A previous instance is already running....");
            ErrorHandler.report(ErrorHandler.ERROR, "A previous instance is already running....\nCannot run application: " + e.getMessage(), e);
        } catch (IOException e) {
            System.err.println("Cannot run application: " + e.getMessage() + e);
            ErrorHandler.report(ErrorHandler.ERROR, "Cannot run application: " + e.getMessage(), e);
        }

    }

    public void myWaitIndicator() {
        try {
            // Create, destroy and create again leaves one indicator showing, then the method
            // pauses 100 ms. An interrupt only cuts the pause short.
            WaitIndicator.Create();
            WaitIndicator.Destroy();
            WaitIndicator.Create();
            sleep(100);
        } catch (InterruptedException e) {
        }
    }

    public InputStreamReader getGUIStreamReader() {
        InputStreamReader isr = null;

        try {
            // Opens the view file from m_guixmlFilepath. For a name ending in "zip" only the first
            // zip entry is read. Any failure is reported and null is returned, so callers must
            // check for null.
            FileInputStream fis = new FileInputStream(m_guixmlFilepath + File.separator + m_guixmlFilename);
            // Get the first zip entry
            if (m_guixmlFilename.endsWith("zip")) {
                ZipInputStream zis = new ZipInputStream(fis);
                zis.getNextEntry();
                isr = new InputStreamReader(zis);
            } else {
                isr = new InputStreamReader(fis);
            }
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.ERROR, "Failed to get GUI stream :" + ex.getMessage(), ex);
        }

        return isr;
    }

    public InputStreamReader getABCGUIStreamReader(String name) {
        InputStreamReader isr = null;
        String path = "";
        try {
            // Opens a named file from the views folder under the working directory and decodes it
            // as ISO-8859-1. A missing file whose name starts with "main2" is reported as
            // catastrophic with the simple-interface message, and other failures as ordinary
            // errors. Both cases return null.
            path = System.getProperty("user.dir") + File.separator + PersistentData.getStringValue("ViewsPath", PersistentData.VIEWS_PATH_DEFAULT_VALUE); // get the views path from the persistent data
            File file = new File(path);
            file = new File(path + File.separator + name);
            FileInputStream fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "ISO-8859-1");
        } catch (Exception ex) {
            if (name.startsWith("main2")) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "This controller is not supporting simple user interface", "");
            } else {
                ErrorHandler.report(ErrorHandler.ERROR, "Failed to get GUI stream :" + ex.getMessage(), ex);
            }
        }
        return isr;
    }

    public GUIParser getGUIParser() {
        return m_guiParser;
    }

    public GUIGroupParser getGUIGroupParser() {
        return m_guiGroupParser;
    }

    public synchronized int getStateStatus() {
        return m_guiReady;
    }

    public synchronized void setStateStatus(int state) {
        m_guiReady = state;
    }

    /**
     * Is restat in progress
     *
     * @return True if it is
     * @deprecated
     */
    @Deprecated
    public boolean isRestartInProgress() {
        // True from the moment a restart is requested or promised until establishRemoteConnection,
        // the RS232 retry or waitForRestart clear the flags.
        return restatInProgress || promiseToRestart;
    }

    /**
     * Repeats the file loading of start for the current device, but without splash progress,
     * language and style files, group parsing, custom texts or the login dialog. Each failed
     * download returns early, so the files after it are not parsed.
     */
    public void restoreData() {
        // A cached delme.zip triggers an immediate wipe of this device's cache, so the files below
        // are fetched again.
        if (DnFileManager.isFileInCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), "delme.zip") == true) {
            DnFileManager.deleteCacheNow(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
        }

        // init various static stuff
        initParsers(DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()));

        // ********************* ZIP file get and parse section **************************
        // Get and parse productmodel file
        // get pminit.xml, pm.zip
        if ((Boolean.valueOf(PersistentData.getStringValue("ConfigitDisabled", "false")) == false) && (getProductModelFiles() == false)) {
            return;
        }
        // Types
        // get types.zip
        if (parseTypesXmlFile(PersistentData.getStringValue("XMLTypesFile", "types.zip")) == false) {
            return;
        }
        // Components
        // get comp.zip
        if (parseComponentsXmlFile(PersistentData.getStringValue("XMLComponentsFile", "comp.zip")) == false) {
            return;
        }
        // device.zip
        if (parseDeviceXmlFile(PersistentData.getStringValue("XMLDeviceFile", "device.zip")) == false) {
            return;
        }

        WaitIndicator.Create();

        // get Gui
        RememberSelectedRow.instance().selectedrow = -1;
        // File names come from the settings, with pview.zip, groups3.xml and pview.xml as
        // defaults.
        m_guixmlFilename = PersistentData.getStringValue("XMLFile", "pview.zip");
        m_guigroupxmlFilename = PersistentData.getStringValue("XMLGroupFile", "groups3.xml");
        m_PureguixmlFilename = PersistentData.getStringValue("PUREXMLFile", "pview.xml");
        // get pView.zip
        if (getGuiXmlFile(m_guixmlFilename) == false) {
            return;
        }

        // The path is set only after the download succeeds, so an early return keeps the previous
        // path.
        m_guixmlFilepath = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

        WaitIndicator.Destroy();
        WaitIndicator.Create();
        // On a restart the controller login runs on its own thread, in parallel with the view
        // parsing below.
        if (DnRestartInfo.instance().GetRestartStatus()) {
            Thread loginThread = new Thread("Login Thread") {
                @Override
                public void run() {
                    isAnyUserLoggedIn = DnBomManager.instance().login(true);
                    if (isAnyUserLoggedIn) {
                        if (DnBomManager.instance().getCurrentUser().getWriteLevel() == 0) {
                            // without write access, fetch the list of logged in users
                            listOfLoggedInUser = DnBomManager.instance().getloggedin();
                        }
                    }
                }
            };
            loginThread.start();
        }
        // parseGuiXmlFile
        parseGuiXmlFile(m_guixmlFilepath, m_guixmlFilename);

        WaitIndicator.Destroy();

        // manageSite needs the local device in the model. A NullPointerException from it is
        // reported and sends the user back to site selection through a disconnect and restart.
        try {
            // populate various singletons
            manageSite();
        } catch (NullPointerException e) {
            String userMsg = LanguageManager.instance().simpleTranslateJAVA("An error occured while initializing Service Tool. Service Tool can not continue and will return to the site selection view.");
            String techMsg = LanguageManager.instance().simpleTranslateJAVA("Failed to build the model for the site. The local device is missing from the model. Service Tool can not continue without this and will return to the site selection view.");
            ErrorHandler.report(ErrorHandler.ERROR, userMsg, techMsg);
            notifyDisconnectAndRestart();
            return;
        }

        // tmpGroups3 Generation START
        String tmpGroup3path = PersistentData.getDataPath() + File.separator + "Sites" + File.separator
                + SiteManager.getInstance().getSite().getSiteName() + File.separator + "tmpgroup3files";
        // The per-site working copy of the group file lives in <data path>/Sites/<site
        // name>/tmpgroup3files. It is copied from the device's group file and reformatted only
        // while no copy exists, and an existing copy is left untouched.
        String tmpGroup3FileName = PersistentData.getTmpgroup3FileName();
        File file = new File(tmpGroup3path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        File tmpGroup3File = new File(tmpGroup3path + File.separator + tmpGroup3FileName);

        if (!tmpGroup3File.exists()) {
            CopyFile copyFile = new CopyFile(m_guixmlFilepath, m_guigroupxmlFilename, tmpGroup3path, tmpGroup3FileName);
            try {
                copyFile.copyGroups3File();
            } catch (FileNotFoundException e) {
                ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while updating tmpGroup3"), e);
            } catch (IOException e) {
                ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while operating tmpGroup3"), e);
            }
            // Reformatting runs even if the copy failed. Errors in either step are only reported
            // at INFO level.
            modifytmpGroups3File(tmpGroup3path, tmpGroup3FileName);
        }
        // tmpGroups3 Generation END

        String devicetxt = LanguageManager.instance().simpleTranslateJAVA("cache ") + File.separator + " "
                + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + " "
                + File.separator + " "
                + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();

        // Clock synchronisation failures are ignored so they cannot stop the load.
        try {
            DnBomManager.instance().getCurrentDevice().synchronizeWatch();
        } catch (Exception e1) {
        }
        m_userLoggedIn = true;
        if (!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
            if (DnRestartInfo.instance().GetRestartStatus()) {
                if (isAnyUserLoggedIn) {
                    if (DnBomManager.instance().getCurrentUser().getWriteLevel() == 0) {
                        // without write access, tell which users are logged on
                        if (listOfLoggedInUser != null && listOfLoggedInUser.compareTo("") == 0) {
                            ErrorHandler.report(ErrorHandler.INFO, "Another user is logged on", "", true);
                        } else {
                            ErrorHandler.report(ErrorHandler.INFO, "Another user is logged on", "The following users are logged on to the controller :" + listOfLoggedInUser, true);
                        }
                    }

                } else {
                    m_userLoggedIn = false;
                }
            }

            // A failed background login on a restart ends here with a disconnect and restart.
            if (m_userLoggedIn == false) {
                notifyDisconnectAndRestart();
                return;
            }
            WaitIndicator.Create();
            WaitIndicator.Destroy();
        } // if UseOPCMode is disabled.

        DnBomManager.instance().updateSiteNameRef();
        try {
            DnBomManager.instance().getCurrentDevice().synchronizeWatch();
        } catch (Exception e1) {
        }
        // In OPC mode a modem state of -1 is moved to 0 once loading is done. init created
        // m_DatagramThread whenever UseOPCMode is "true".
        if (Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
            if (Application.instance().m_DatagramThread.m_modemState == -1) {
                Application.instance().m_DatagramThread.m_modemState = 0;
            }
        }
    }

    /**
     * The application thread
     */
    @Override
    public void start() {

        // initialize time formatter
        TimeFormatter.instance();

        // The whole load runs on the calling ConnectThread. It returns early, leaving the splash
        // up, whenever a required file cannot be fetched, and ends with state 6 and a hidden
        // splash.
        m_properties.clear();

        // Auto-disconnect is turned on for the new session. ConnectThread turns it off again
        // before a normal reconnection.
        setEnabledAutoDisconnectTimer(true);

        // With FtpEnabled set to "true" on an IP channel, missing description files are first
        // fetched as one archive from an FTP server. Any failure there is only reported, and the
        // per-file downloads below still run.
        if ("true".equals(PersistentData.getStringValue("FtpEnabled", ""))) {
            if (PlantData.IsRunningIPChannel()) {

                // get the device cache folder
                DnDeviceIdentification dndi = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
                String filesPath = DnFileManager.getDeviceDirectoryPath(dndi);
                boolean isAllfileExist = false;
                Object obj = null;
                if (filesPath != null) {
                    // Check the all files are exist or not
                    isAllfileExist = FTPCommunication.isAllFilsExist(filesPath);
                }
                if (!isAllfileExist) {
                    // if the all the files are not present, read the FTP config file
                    obj = FTPCommunication.readConfigPropertFile();
                    // readConfigPropertFile gives a String[] only when the FTP settings are
                    // complete. Its first four entries become the first four arguments of
                    // connectAndLoginToFtp.
                    if (obj instanceof String[]) {
                        String[] ftpDetails = (String[]) obj;
                        String ftpErrorMessage = "There is some problems in downloading the description files from FTP";
                        String ftpDetailedErrorMessage = "Now the ST will continue downloading the files from Connecting controller itself : ";
                        try {
                            // The archive name is productId_swVersion with every File.separator
                            // replaced by '_'. For example, product AB with version 1.2 gives
                            // AB_1.2.zip.
                            String contrlDetails = dndi.getProductId() + "_" + dndi.getSWVersion();
                            contrlDetails = contrlDetails.replace(File.separator, "_");
                            if (FTPCommunication.connectAndLoginToFtp(ftpDetails[0], ftpDetails[1], ftpDetails[2], ftpDetails[3], contrlDetails + ".zip", m_splashScreen)) {
                                instance().m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Description files are downloading from FTP"));
                                // The archive is unpacked into the cache path, and deleted only
                                // when unpacking succeeds.
                                if (Unzip.unzipFile(PersistentData.getCachePath(), PersistentData.getCachePath(), contrlDetails)) {
                                    Unzip.deleteFile(PersistentData.getCachePath(), contrlDetails);
                                }
                            } else {
                                String errorMessage = "The description files of the connecting controllers could not be downloaded from FTP.";
                                String detailedErrorMessage = "Now the ST will continue downloading the files from Connecting controller itself.";
                                ErrorHandler.report(ErrorHandler.INFO, errorMessage, detailedErrorMessage);
                            }
                        } catch (UnknownHostException uhex) {
                            ErrorHandler.report(ErrorHandler.ERROR, ftpErrorMessage,
                                    ftpDetailedErrorMessage + uhex.getMessage());
                        } catch (FTPConnectionClosedException ftpConnClosedEx) {
                            ErrorHandler.report(ErrorHandler.ERROR, ftpErrorMessage,
                                    ftpDetailedErrorMessage + ftpConnClosedEx.getMessage());
                        } catch (IOException ioex) {
                            ErrorHandler.report(ErrorHandler.ERROR, ftpErrorMessage,
                                    ftpDetailedErrorMessage + ioex.getMessage());
                        }
                    } else {
                        String errorMessage = "Information for FTP connection is incomplete";
                        String detailedErrorMessage = "Some mandatory information required for FTP connection is missing.";
                        ErrorHandler.report(ErrorHandler.INFO, errorMessage, detailedErrorMessage);
                    }
                }
            }
        }

        // A delme.zip marker wipes this device's cache before any file is reused.
        if (DnFileManager.isFileInCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), "delme.zip") == true) {
            DnFileManager.deleteCacheNow(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
        }

        //Check whether to load languages
        if (Boolean.valueOf(PersistentData.getStringValue("LanguageDisabled", "false")) == false) {
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Load Language Files"));
            progress(10);
            if (getLanguageFiles() == false) {
                return;
            }
            String languagepath = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
            // Open event for load Language bar
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA(openString) + File.separator
                    + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + File.separator
                    + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion() + File.separator);
            WaitIndicator.Create();
            // On a restart the Java-side dictionary is first reset to DefaultLanguage, then the
            // controller's translation path is set from this device's cache.
            if (DnRestartInfo.instance().GetRestartStatus() == true) {
                //set the system default language
                LanguageManager.instance().setDictonaryAndTranslationPathJAVA(PersistentData.getStringValue("DefaultLanguage", "en"));
            }
            LanguageManager.instance().setDictonaryAndTranslationPath(languagepath);
            WaitIndicator.Destroy();
        }

        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Initialize GUI Reader"));
        progress(20);
        // The GUI factory must exist before initParsers because the style and GUI parsers are
        // built with it.
        m_guiFactory = new GUIFactoryAWTImpl();

        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Initialize XML Reader"));
        progress(20);
        // init various static stuff
        initParsers(DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()));
        // product model unless disabled in the config
        if (Boolean.valueOf(PersistentData.getStringValue("ConfigitDisabled", "false")) == false) {
            // Get and parse productmodel file
            // get pminit.xml, pm.zip
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Load Product model file"));
            progress(25);
            if (getProductModelFiles() == false) {
                return;
            }
        }
        // Types
        // get types.zip
        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Load types file"));
        progress(30);
        if (parseTypesXmlFile(PersistentData.getStringValue("XMLTypesFile", "types.zip")) == false) {
            return;
        }

        // Component Style
        // get style.xml
        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Load style file"));
        progress(35);
        // The style file has no early return: a failure is reported and loading continues.
        parseStyleXmlFile(PersistentData.getStringValue("XMLStyleFile", "style.xml"));

        // Components
        // get comp.zip
        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Load Components Database"));
        progress(40);
        if (parseComponentsXmlFile(PersistentData.getStringValue("XMLComponentsFile", "comp.zip")) == false) {
            return;
        }

        // device.zip
        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Load Device Database"));
        progress(45);
        if (parseDeviceXmlFile(PersistentData.getStringValue("XMLDeviceFile", "device.zip")) == false) {
            return;
        }

        // Text file
        // get pView.zip

        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Load view file"));
        progress(50);
        WaitIndicator.Create();
        // get Gui
        RememberSelectedRow.instance().selectedrow = -1;
        m_guixmlFilename = PersistentData.getStringValue("XMLFile", "pview.zip");
        m_guigroupxmlFilename = PersistentData.getStringValue("XMLGroupFile", "groups3.xml");
        m_PureguixmlFilename = PersistentData.getStringValue("PUREXMLFile", "pview.xml");
        // get pView.zip
        if (getGuiXmlFile(m_guixmlFilename) == false) {
            return;
        }

        m_guixmlFilepath = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

        WaitIndicator.Destroy();

        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Generate views"));
        progress(55);
        WaitIndicator.Create();

        Thread loginThread = null;
        // Only a restart starts the background login. The first connection logs in through the
        // dialog further down instead.
        if (DnRestartInfo.instance().GetRestartStatus()) {
            loginThread = new Thread("Login Thread") {
                @Override
                public void run() {
                    isAnyUserLoggedIn = DnBomManager.instance().login(true);
                    if (isAnyUserLoggedIn) {
                        if (DnBomManager.instance().getCurrentUser().getWriteLevel() == 0) {
                            // without write access, fetch the list of logged in users
                            listOfLoggedInUser = DnBomManager.instance().getloggedin();
                        }
                    }
                }
            };
            loginThread.start();
        }
        // parseGuiXmlFile
        parseGuiXmlFile(m_guixmlFilepath, m_guixmlFilename);

        // Joining here guarantees isAnyUserLoggedIn and listOfLoggedInUser are written before the
        // login branch below reads them.
        if (loginThread != null) {
            try {
                loginThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and continues without waiting further for the login
                // result.
                Thread.currentThread().interrupt();
            }
        }

        WaitIndicator.Destroy();


        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Generate Groups"));
        progress(57);
        // Groups are parsed after the view file so parseGuiGroupXmlFile can clear the raw view
        // text that parseGuiXmlFile kept.
        parseGuiGroupXmlFile(m_guixmlFilepath, m_guigroupxmlFilename);

        //parse the customLanguage file
        String customLangSupport = PersistentData.getStringValue("CustomLanguage", "false");// if the value=true
        // then the file is parsed  otherwise not

        try {
            // Only the exact value "true" enables custom texts. A missing or unreadable file is
            // reported and the previous map is kept, and other IO errors are ignored silently.
            if (customLangSupport.equals("true")) {
                String customFilePath = System.getProperty("user.dir") + File.separator + "Data" + File.separator + "customtexts.txt";
                File file = new File(customFilePath);
                if (!file.exists()) {
                    throw new FileNotFoundException();
                } else if (!file.canRead()) {
                    throw new SecurityException();
                }

                customHashMap = CustomFileParser.instance().startParser(customFilePath);
            }
        } catch (SecurityException se) {

            ErrorHandler.report(ErrorHandler.ERROR, "Custom language file access error. Please reinstall Service Tool.", "Custom language file access error.");
        } catch (FileNotFoundException ne) {

            ErrorHandler.report(ErrorHandler.ERROR, "Custom language file not found. Please reinstall Service Tool.", "Custom language file not found.");
        } catch (IOException e) {

        }

        // A NullPointerException from manageSite means the local device is absent from the model,
        // so loading stops and a disconnect and restart is requested.
        try {
            // populate various singletons
            manageSite();
        } catch (NullPointerException e) {
            String userMsg = LanguageManager.instance().simpleTranslateJAVA("An error occured while initializing Service Tool. Service Tool can not continue and will return to the site selection view.");
            String techMsg = LanguageManager.instance().simpleTranslateJAVA("Failed to build the model for the site. The local device is missing from the model. Service Tool can not continue without this and will return to the site selection view.");
            ErrorHandler.report(ErrorHandler.ERROR, userMsg, techMsg);
            notifyDisconnectAndRestart();
            return;
        }

        // tmpGroups3 Generation START
        String tmpGroup3path = PersistentData.getDataPath() + File.separator + "Sites" + File.separator
                + SiteManager.getInstance().getSite().getSiteName() + File.separator + "tmpgroup3files";
        String tmpGroup3FileName = PersistentData.getTmpgroup3FileName();
        File file = new File(tmpGroup3path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        File tmpGroup3File = new File(tmpGroup3path + File.separator + tmpGroup3FileName);

        if (!tmpGroup3File.exists()) {
            CopyFile copyFile = new CopyFile(m_guixmlFilepath, m_guigroupxmlFilename, tmpGroup3path, tmpGroup3FileName);
            try {
                copyFile.copyGroups3File();
            } catch (FileNotFoundException e) {
                ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while updating tmpGroup3"), e);
            } catch (IOException e) {
                ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while operating tmpGroup3"), e);
            }
            modifytmpGroups3File(tmpGroup3path, tmpGroup3FileName);
        }
        // tmpGroups3 Generation END

        String devicetxt = LanguageManager.instance().simpleTranslateJAVA("cache ") + File.separator + " "
                + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId() + " "
                + File.separator + " "
                + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
        // The splash shows cache / product id / software version for the device being loaded.
        m_splashScreen.setProgressText(devicetxt);
        progress(60);

        try {
            DnBomManager.instance().getCurrentDevice().synchronizeWatch();
        } catch (Exception e1) {
        }

        m_userLoggedIn = true;
        // No login dialog when UseOPCMode is enabled
        if (!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
            // On a first connection the user is logged in automatically as SUPV, as the default
            // user in SimpleUserMode, or through the dialog, and the dialog's result sets
            // m_userLoggedIn. On a restart the background login's result is used, and the dialog
            // appears only when that login failed. Automatic SUPV login is skipped when
            // OfflineEnabled is set.
            if (DnRestartInfo.instance().GetRestartStatus() == false) {
                LogOnDialog dialog = new LogOnDialog(m_splashScreen);
                // auto login as SUPV when set in the config file
                if (Boolean.valueOf(PersistentData.getStringValue("AutoLoginSUPV", "false")) && (OfflineEnabled != true)) {
                    dialog.LoginSUPV();
                    dialog.closeLogOnDialog();
                } else if (Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false"))) {
                    dialog.logonasdefaultUser();
                    dialog.closeLogOnDialog();
                } else {

                    dialog.show();
                    dialog.closeLogOnDialog();
                }
                m_userLoggedIn = dialog.isUserLoggedIn();
            } else {
                if (isAnyUserLoggedIn) {
                    if (DnBomManager.instance().getCurrentUser().getWriteLevel() == 0) {
                        // without write access, tell which users are logged on
                        if (listOfLoggedInUser != null && listOfLoggedInUser.compareTo("") == 0) {
                            ErrorHandler.report(ErrorHandler.INFO, "Another user is logged on", "", true);
                        } else {
                            ErrorHandler.report(ErrorHandler.INFO, "Another user is logged on", "The following users are logged on to the controller :" + listOfLoggedInUser, true);
                        }
                    }
                } else {
                    m_userLoggedIn = false;
                    LogOnDialog dialog = new LogOnDialog(m_splashScreen);
                    dialog.show();
                    m_userLoggedIn = dialog.isUserLoggedIn();
                }
            }

            // A failed or cancelled login requests a disconnect and restart instead of showing the
            // views.
            if (m_userLoggedIn == false) {
                notifyDisconnectAndRestart();
                return;
            }
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Translate views..."));
            progress(65);
            progress(70);
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Building views...."));
            progress(85);
            WaitIndicator.Create();
            // Blocks until mainWindowIsReady tells the parser thread that the main window exists.
            if (m_guiParserThread != null) {
                m_guiParserThread.waitForMainWindow();
            }
            WaitIndicator.Destroy();
            GUIWindowHandler.instance().update();
            progress(90);

            // SimpleUserMode shows the main2 view instead of main.
            if (Boolean.valueOf(PersistentData.getStringValue("SimpleUserMode", "false"))) {
                GUIWindowHandler.instance().showWindow("main2");
            } else {
                GUIWindowHandler.instance().showWindow("main");
            }
        } // if UseOPCMode is disabled.
        else { // when UseOPCMode is enabled
            // In OPC mode there is no login: the parser thread is awaited and the main window is
            // fetched but not shown here.
            if (m_guiParserThread != null) {
                m_guiParserThread.waitForMainWindow();
            }
            GUIWindowHandler.instance().update();
            GUIWindowHandler.instance().getWindow("main");
        }

        // state
        setStateStatus(6);

        // hide after all done
        m_splashScreen.setVisible(false);
        // The site-name reference and the clock are refreshed again after login, and clock
        // failures are ignored.
        DnBomManager.instance().updateSiteNameRef();
        try {
            DnBomManager.instance().getCurrentDevice().synchronizeWatch();
        } catch (Exception e1) {
        }
        if (Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
            if (Application.instance().m_DatagramThread.m_modemState == -1) {
                Application.instance().m_DatagramThread.m_modemState = 0; // State should be updated to disconnected
            }
        }

    }

    private void modifytmpGroups3File(String tmpGroup3path, String tmpGroup3FileName) {
        // Rewrites the copied group file for the active device, keyed by productId/swVersionGroup
        // and the HMI version read for its address. Every failure is reported only at INFO level,
        // so loading continues.
        AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
        int hmiVersion = activeDevice.getHmiVersionFromFile(activeDevice.getDeviceAddr());
        String controllerVerstion = activeDevice.getProductId() + File.separator
                + activeDevice.getSwVersionGroup();
        try {
            TmpGroups3Formatter parser = new TmpGroups3Formatter(tmpGroup3path, tmpGroup3FileName, controllerVerstion,
                    hmiVersion);
            parser.parseXmlFile();
        } catch (FileNotFoundException e) {
            ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while updating tmpGroup3"), e);
        } catch (ParserConfigurationException e) {
            ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error in Parsing configuration for tmpGroup3"), e);
        } catch (SAXException e) {
            ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while Parsing for tmpGroup3"), e);
        } catch (IOException e) {
            ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error while operating tmpGroup3"), e);
        } catch (JDOMException e) {
            ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Error from JDOM during the operation of tmpGroup3"), e);
        }

    }

    /**
     * Returns null when no custom text is defined for key, including when custom texts are
     * disabled.
     */
    public String getCustomValue(String key) {
        return customHashMap.get(key);
    }

    public static AK2SMDevice getLastSM() {
        return lastSM;
    }

    public static void setLastSM(AK2SMDevice smDevice) {
        lastSM = smDevice;
    }

    public static AK2Device getLastDevice() {
        return lastDevice;
    }

    /**
     * Stores into lastDevice, the copy manageDevice compares against to decide whether the active
     * device needs refreshing.
     */
    public static void setCurrentDevice(AK2Device device) {
        lastDevice = device;
    }


    /**
     * Builds the site model when none exists yet. For an existing online site only the active
     * device is refreshed, and an existing offline site is left as is. isSM85XX is refreshed in
     * every case.
     */
    private void manageSite() {
        if (SiteManager.getInstance().getSite() == null) {
            loadSite();
        } else {
            boolean isOnlineSite = SiteManager.getInstance().getSite().isOnline();
            if (isOnlineSite) {
                manageDevice();
            }
        }
        isSM85XX = PersistentData.isSM85x();
    }

    /**
     * Refreshes the active device only when it differs from the cached lastSM or lastDevice, so
     * reconnecting to an equal device skips the update. On a change it caches a new copy of the
     * device's identity, updates the log group XML and then updates the device.
     */
    private void manageDevice() {
        // Resets navigator state and the first-log-load flag before the device is refreshed.
        GUINavigatorWrapper.initalized = false;
        GUINavigatorWrapper.clearTimerThread();
        obronex.servicetool.businessLayer.helpers.PersistentData.firstTimeLogLoad = true;
        Boolean loadMinMax = Boolean.valueOf(PersistentData.getStringValue("LoadMinMaxValues", "false"));
        Boolean iscreateAlarmList = Boolean.valueOf(PersistentData.getStringValue("CreateAlarmList", "false"));

        // Min/max loading is announced only when online. loadMinMax itself is passed unchanged to
        // updateDevice.
        if (loadMinMax && !PlantData.isRunningOffline()) {
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Updating device components and loading min/max values"));
        } else {
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Updating device components"));
        }
        AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();

        WaitIndicator.Create();

        if (activeDevice.isSystemManager()) {
            // First System Manager seen: a new AK2SMDevice built from the active device's network,
            // address, product code and version is cached, the log XML is updated and the device
            // is updated.
            if (lastSM == null) {
                lastSM = new AK2SMDevice(activeDevice.getNetwork(),
                        activeDevice.getDeviceAddr(),
                        activeDevice.getProductCode(),
                        activeDevice.getSwVersion());

                try {
                    UpdateGroupVariableForLog.getInstance().updateXMLFiles(activeDevice);

                } catch (Exception error) {
                    // Log XML errors are only printed at debug level 1, so the device update below
                    // still runs.
                    Debug.println(1, error.getMessage());
                }

                activeDevice.updateDevice(loadMinMax, activeDevice.getDeviceAddr());
            } else if (!activeDevice.verifyEqual(lastSM)) {
                // A System Manager that is not equal to the cached one replaces the cache the same
                // way. An equal one causes no update.
                lastSM = new AK2SMDevice(activeDevice.getNetwork(),
                        activeDevice.getDeviceAddr(),
                        activeDevice.getProductCode(),
                        activeDevice.getSwVersion());

                try {
                    UpdateGroupVariableForLog.getInstance().updateXMLFiles(activeDevice);
                } catch (Exception error) {
                    Debug.println(1, error.getMessage());
                }


                activeDevice.updateDevice(loadMinMax, activeDevice.getDeviceAddr());
            }
        } else // not sm
        {
            // Other devices are trimmed before their identity is cached and the device updated. A
            // System Manager is not trimmed on this path.
            if (lastDevice == null) {
                activeDevice.trimDevice();

                lastDevice = new AK2Device(
                        activeDevice.getNetwork(),
                        activeDevice.getDeviceAddr(),
                        activeDevice.getProductCode(),
                        activeDevice.getSwVersion());



                try {
                    UpdateGroupVariableForLog.getInstance().updateXMLFiles(activeDevice);
                } catch (Exception error) {
                    Debug.println(1, error.getMessage());
                }
                activeDevice.updateDevice(loadMinMax, activeDevice.getDeviceAddr());
            } else if (!activeDevice.verifyEqual(lastDevice)) {
                // ok, new device address
                activeDevice.trimDevice();

                lastDevice = new AK2Device(
                        activeDevice.getNetwork(),
                        activeDevice.getDeviceAddr(),
                        activeDevice.getProductCode(),
                        activeDevice.getSwVersion());

                try {
                    UpdateGroupVariableForLog.getInstance().updateXMLFiles(activeDevice);
                } catch (Exception error) {
                    Debug.println(1, error.getMessage());
                }
                activeDevice.updateDevice(loadMinMax, activeDevice.getDeviceAddr());
            }
        }
        WaitIndicator.Destroy();

        // alarms.xml is generated only when CreateAlarmList is "true" and the file is not yet in
        // the view directory.
        if (iscreateAlarmList == true) {

            File file = new File(m_guixmlFilepath + File.separator + "alarms.xml");
            if (!file.exists()) {
                createAlarmList();
            }
        }
    }

    private void loadSite() {
        // Creates the Site over the connected communication manager and registers it with an error
        // handler. It then reads online status from the local device, loads the site name only
        // when online, builds the model and finally refreshes the active device through
        // manageDevice.
        site = new Site(DnComManager.instanceAndConnect().getCommunicationManager());
        // Offline mode is passed to the site before any loading starts.
        site.setDeviceMode(PlantData.isRunningOffline());
        SiteErrorHandler errorHandler = new SiteErrorHandler(site);
        site.addErrorEventHandler(errorHandler);

        SiteManager.getInstance().addSite(site);

        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Checking online status"));
        SiteManager.getInstance().getSite().initializeHMIThreadList();
        site.loadOnlineStatusFromLocalDevice();


        if (site.isOnline()) {
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Loading site name"));
            site.loadSiteName();
        }
        m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Creating site model"));

        site.loadSite();

        manageDevice();

    }

    /**
     * Set re-connect status stamp.
     *
     * @param status
     *
     */
    public void setRetryingToConnect(int status) {
        // retryStatus is static, so the code reaches the next ConnectThread that main starts.
        retryStatus = status;
    }

    /**
     * Save the new did and wake up the waiting main loop
     */
    public void notifyRestart(DnDid newDeviceId) {
        // Logs the calling stack as a warning, records the target device and wakes main. It does
        // not set m_disconnectAndRestart, so the next ConnectThread runs restart, a device switch,
        // unless another call set that flag.
        StackTraceElement stackTraceElements[] = Thread.currentThread().getStackTrace();
        String stackTrace = "";
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stackTrace += stackTraceElement.toString() + "\n";
        }
        logger.warning(stackTrace);

        m_NewDeviceId = newDeviceId;
        // Wake up
        synchronized (disconnectAndRestart) {
            restartRequested = true;
            disconnectAndRestart.notify();
        }
    }

    /**
     * @deprecated
     */
    @Deprecated
    public void promiseToNotifyRestart() {
        // Only promise a restart when the plant selection dialog is not open
        if (ManagePlantSelectionDialog.instance == null) {
            // From here notifyDisconnectAndRestart is ignored until waitForRestart clears the
            // promise. m_disconnectAndRestart makes the eventual ConnectThread disconnect rather
            // than switch device.
            promiseToRestart = true;
            m_disconnectAndRestart = true;
        }
    }

    public void notifyDisconnectAndRestart() {
        // The restart that was promised is expected through notifyDisconnectAndRestartAsPromised,
        // which does not check this flag.
        if (!promiseToRestart) { // skip when a restart has already been promised
            notifyDisconnectAndRestartAsPromised();
        }
    }

    /**
     * Disconnect and restart
     */
    public void notifyDisconnectAndRestartAsPromised() {
        // Window ids are cleared even when a restart is already under way.
        PersistentData.windows_Id.clear();
        // Only the first request per cycle goes through. restatInProgress stays set until
        // establishRemoteConnection or the RS232 retry clears it, so calls in between are dropped.
        if (restatInProgress) {
            return;
        }
        StackTraceElement stackTraceElements[] = Thread.currentThread().getStackTrace();
        String stackTrace = "";
        for (StackTraceElement stackTraceElement : stackTraceElements) {
            stackTrace += stackTraceElement.toString() + "\n";
        }
        restatInProgress = true;
        logger.warning(stackTrace);

        m_disconnectAndRestart = true;

        // The customized overview dialog is disposed and released so the next session opens
        // without it.
        if (customizedOverviewDialog != null) {
            customizedOverviewDialog.dispose();
            customizedOverviewDialog = null;
        }
        // Wake up
        synchronized (disconnectAndRestart) {
            restartRequested = true;
            disconnectAndRestart.notify();
        }
    }

    /**
     * Disconnect and restart without logging the stack trace
     */
    public void notifyDisconnectAndRestartRequest() {
        PersistentData.windows_Id.clear();
        if (restatInProgress) {
            return;
        }
        restatInProgress = true;
        m_disconnectAndRestart = true;

        if (customizedOverviewDialog != null) {
            customizedOverviewDialog.dispose();
            customizedOverviewDialog = null;
        }

        // Wake up
        synchronized (disconnectAndRestart) {
            restartRequested = true;
            disconnectAndRestart.notify();
        }
    }

    public void waitForRestart()
            throws InterruptedException {
        // The loop on restartRequested handles a notify that came before the wait as well as
        // spurious wake-ups. Clearing the flag makes the next call block again.
        synchronized (disconnectAndRestart) {
            while (!restartRequested) {
                disconnectAndRestart.wait();
            }
            restartRequested = false;
        }
        try {
            // Pauses one second after the wake-up, before main interrupts and joins the
            // ConnectThread. An interrupt only shortens the pause.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Noop
        }
        // Clearing the promise lets notifyDisconnectAndRestart work again in the next session.
        promiseToRestart = false;
    }

    public void restart() {
    	// Outside OPC mode, switches to m_NewDeviceId without a full disconnect: it records
    	// restart info, reconnects and tears down windows, graphs, device and product model, and
    	// start later reloads everything for the new device. In OPC mode with a modem it waits for
    	// a dial command and connects to the site chosen by it.
    	DnProductModelManager.instance().setShouldStopTheThread(false);
        PersistentData.windows_Id.clear();
        PersistentData.C_MODEM_CONTROL_CID = null;
        this.m_splashScreen.setRestartAddr("");
        this.m_splashScreen.setRestartDevicename("");
        this.m_splashScreen.setControllertype("");
        // In OPC mode the teardown runs only once ModemEnabled was set by an earlier pass. On the
        // first pass only the dial-up wait below happens.
        if (Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
            if (ModemEnabled) {
                ErrorDialog.instance(); // create a dialog if one not already exist
                ErrorDialog.setInitialWindow(m_splashScreen);
                progress(10);
                DnProductModelManager.instance().closeDownManager();
                DnBomManager.instance().clear();
                DnBomManager.instance().clearInstance();
                DnComManager.instance();
                DnComManager.clear();
                GUIPreParser.instance().closeDown();
                LanguageManager.instance().closeDownLanguageManager();
                this.m_splashScreen.setVisible(true);
                this.m_splashScreen.toFront();
                this.m_splashScreen.setProgress(5, true);
            }

        } else {
            // A fresh splash in restart mode replaces the old one, with progress starting at 30.
            this.m_splashScreen = new SplashScreen();
            this.m_splashScreen.setRestartMode(true);
            this.m_splashScreen.setVisible(true);
            this.m_splashScreen.toFront();
            this.m_splashScreen.setProgress(30, true);
            // Restart info is filled first because start reads GetRestartStatus to choose the
            // background login. The stop call below then reconnects to m_NewDeviceId, which
            // notifyRestart must have set.
            DnRestartInfo.instance().setNextDid(m_NewDeviceId);
            DnRestartInfo.instance().setLocalDid(DnDid.getCurrentDid());
            DnRestartInfo.instance().SetRestartStatus(true);

            // move to new device
            stop(m_NewDeviceId);
            this.m_splashScreen.setRestartAddr(DnDid.ConvertDid2String(m_NewDeviceId.getDid()));
            this.m_splashScreen.setRestartDevicename(DnBomManager.instance().getCurrentDevice().getName());
            String temp = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
            temp = temp + "-" + DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
            this.m_splashScreen.setControllertype(temp);
            this.m_splashScreen.setVisible(true);
            this.m_splashScreen.toFront();
            this.m_splashScreen.setProgress(40, true);
            GUIWindowHandler.instance().removeAllWindow();
            GUIWindowHandler.instance().cleanUp();
            GUIPreParser.instance().closeDown();
            // A System Manager graph in EasyTrend mode is kept. Other graphs are cleared.
            if (GraphManagerSM.instanceExists() && !GraphManagerSM.instance().InEasyTrendMode()) {
                GraphManagerSM.instance().clear();
            }
            if (GraphManager.instanceExists()) {
                GraphManager.instance().clear();
            }
            DnBomManager.instance().disconnectDeviceSwitching(); // release communication
            DnProductModelManager.instance().closeDownManager();
        }

        setStateStatus(-1);
        // In OPC mode with a modem, blocks until the datagram thread delivers a dial command. If
        // ApplicationClose is set by then, the process exits with status 0.
        if (Boolean.valueOf(PersistentData.getStringValue("ModemEnabled", "true")) && Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
            // wait for the modem dial command
            ModemEnabled = true;
            this.m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Waiting for Dial Command"));
            m_DatagramThread.WaitForModemDialUp();
            // exit if asked to close while waiting
            if (instance().ApplicationClose) {
                this.m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Exit Service Tool"));
                closeSocketThings();
                System.exit(0);
            }

            if (ModemEnabled) {
                // connect to the site the dial command chose, as establishRemoteConnection does
                try {
                    DnComManager.instance().connect();
                    // A refused or failed connection sets modem state 1. A state still at -1 is
                    // then moved to 0, as in start.
                    if (!DnBomManager.instance().connectDevice(DnDid.getCurrentDid())) {
                        m_DatagramThread.m_modemState = 1;
                    }
                } catch (IOException e) {
                    ErrorHandler.report(ErrorHandler.ERROR, "Connection error.", e.getMessage());
                    m_DatagramThread.m_modemState = 1;
                }
                if (Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
                    if (Application.instance().m_DatagramThread.m_modemState == -1) {
                        Application.instance().m_DatagramThread.m_modemState = 0; // State should be updated to disconnected
                    }
                }

            }
        }
    }

    /**
     * disconnect, then restart the app
     */
    public boolean disconnectAndRestart() {
    	// Full teardown back to site selection. After the four resets at the top, the rest runs
    	// only when ModemEnabled is "true" (the default). It disposes windows, graphs, device,
    	// product model, language manager and site, shuts the communication manager, resets the
    	// device id to (0,0) and returns the result of establishRemoteConnection. Otherwise it
    	// returns false.
    	DnProductModelManager.instance().setShouldStopTheThread(false);
    	GetSelectedLanguage.getInstance().setOnlineStatusFlag(false);
    	instance().setLogWindowState(LogWindowState.LOG_NONE);
        GetNetworklistForPrint.removeInstance();
        // Without phone-book mode nothing further is torn down and false is returned.
        if (Boolean.valueOf(PersistentData.getStringValue("ModemEnabled", "true"))) {
            setStateStatus(5);  // disconnect state

            if (m_splashScreen != null) {
                m_splashScreen.dispose();
            }
            // The old splash is disposed and a new one shown, so progress starts again from a
            // fresh window.
            m_splashScreen = new SplashScreen();
            m_splashScreen.setVisible(true);
            m_splashScreen.toFront();

            GUIWindowHandler.instance().removeAllWindow();
            GUIWindowHandler.instance().cleanUp();
            GUIPreParser.instance().closeDown();
            if (GraphManager.instanceExists()) {
                GraphManager.instance().clear();
            }
            if (GraphManagerSM.instanceExists()) {
                GraphManagerSM.instance().clear();
            }

            DnBomManager.instance().disconnectDevice(); // release communication
            DnBomManager.instance().cleanUp(false);
            DnBomManager.resetSiteNameRef();
            DnProductModelManager.instanceOnly().closeDownManager();
            LanguageManager.instance().closeDownLanguageManager();
            SiteManager.getInstance().clearSite();

            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Please wait Serial port operation in progress.."));
            WaitIndicator.Create();
            WaitIndicator.showWaitInd();

            progress(5);

            // on disconnect it should hard close and reopen
            DnComManager.instance().shutDown();
            WaitIndicator.Destroy();
            // counter 0 lets getLanguageFiles query the controller type again for the next device.
            counter = 0;
            DnComManager.clear();

            DnRestartInfo.instance().SetRestartStatus(false); // there is no restart
            m_NewDeviceId = null;
            DnDid.setCurrentDid(new DnDid(0, 0));
            setStateStatus(-1);
            progress(10);
            // get the system default language
            LanguageManager.instance().setDictonaryAndTranslationPathJAVA(PersistentData.getStringValue("DefaultLanguage", "en"));
            return establishRemoteConnection();
        }
        return false;
    } // disconnectAndRestart

    public boolean establishRemoteConnection() {
        // Builds and disposes the plant setup wrapper, then connects to the device
        // DnDid.getCurrentDid names. Returns true only when the device connection succeeds. A
        // refused connection shuts communication down, and an IOException sets a retry code and
        // requests a restart, both returning false.
        try {
            m_splashScreen.setProgressText("");
            m_wrapper = new GUIPlantSetupWrapper(m_splashScreen);    // Start the dialog

            // Clearing restatInProgress here lets the notify methods accept a restart request
            // again for this connection attempt.
            restatInProgress = false;
            m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Establish remote connection..."));
            m_wrapper.disposeObject();

            // If ApplicationClose is set, languages, communication and the socket are shut down
            // and the process exits with status 0.
            if (ApplicationClose) {
                m_splashScreen.setProgressText(LanguageManager.instance().simpleTranslateJAVA("Exit Service Tool"));
                LanguageManager.instance().closeDownLanguageManager();
                DnComManager.instance().shutDown();
                closeSocketThings();
                System.exit(0);
            }
            DnComManager.instance().connect();
            boolean connectionEstablished = false;
            connectionEstablished = DnBomManager.instance().connectDevice(DnDid.getCurrentDid());
            if (connectionEstablished) {
                return true;
            }

            // A refused device connection clears device and communication state so the next
            // attempt starts from a new communication manager.
            DnBomManager.instance().cleanUp(true);
            DnComManager.instance().shutDown();
            DnComManager.instance();
            DnComManager.clear();
        } catch (IOException e) {
            // notify error
            ErrorHandler.report(ErrorHandler.ERROR, "Connection error.", e.getMessage());
            // With this code and the restart request, the next ConnectThread goes back through
            // establishRemoteConnection, and main first tears down communication because the code
            // is not NORMAL_RECONNECTION.
            setRetryingToConnect(RETRY_AFTER_INITIAL_TCP_OR_MODEM_ERROR);

            notifyDisconnectAndRestart();
        }
        return false;
    } // establishRemoteConnection


    /**
     * reconnect to the given device
     */
    public void stop(DnDid newDeviceId) {
        // Only reconnects communication to newDeviceId. This thread's own state is not changed.
        DnBomManager.instance().reconnectDevice(newDeviceId);
    }

    void progress(int progress) {
        // Every call sets the bar and also forces the splash visible and on top, so any progress
        // step shows a hidden splash again.
        m_splashScreen.setProgress(progress, true);
        m_splashScreen.show();
        m_splashScreen.setVisible(true);
        m_splashScreen.toFront();
    }

    /**
     * First-connection setup. It puts the SysDll folder under the working directory on the PATH in
     * the registry, applies thread priority and language, handles the setup arguments and then
     * connects by phone book or directly.
     */
    public boolean initConnection(String[] args)
            throws IOException {
        // Register DLL path
        String appPath = System.getProperty("user.dir") + "\\SysDll";
        // The PATH is rewritten only when the machine PATH lacks the SysDll entry, and a failed
        // machine write falls back to the user PATH. ISPATHERROR becomes "true" after a successful
        // machine write or any user write. It triggers the log-off notice below and is reset to
        // "false" after the arguments are handled.
        RegistryEditor editor = new RegistryEditor();

        try {
            String previousPath = editor
                    .readRegistryValue(
                    "HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
                    "path");
            if (previousPath == null
                    || !previousPath.contains("ADAP-KOOL\\ServiceTool\\SysDll")) {
                boolean result = editor
                        .updateRegistryValue(
                        "HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
                        "path", appPath);
                if (!result) {
                    previousPath = editor.readRegistryValue(
                            "HKCU\\Environment", "path");
                    if (previousPath == null
                            || !previousPath
                            .contains("ADAP-KOOL\\ServiceTool\\SysDll")) {
                        editor.updateRegistryValue("HKCU\\Environment", "path",
                                appPath);
                        PersistentData.setStringValue("ISPATHERROR", "true", true);
                    }
                } else {
                    PersistentData.setStringValue("ISPATHERROR", "true", true);
                }
            }
        } catch (InterruptedException e1) {
            Debug.println(1, e1.getMessage());
        }

        if (PersistentData.getStringValue("ISPATHERROR", "false").equals("true")) {
            ErrorHandler.report(ErrorHandler.INFO, "System path restored. If Service Tool not working then please do Windows log-off and log-on", "");
        }
        // ApplicationPriority falls back to 5 when it is not numeric. Values outside 1 to 10 make
        // setPriority throw IllegalArgumentException.
        int nPriority = 5;
        try {
            nPriority = Integer.parseInt(PersistentData.getStringValue("ApplicationPriority", "5"));
        } catch (NumberFormatException e) {
        }
        setPriority(nPriority);
        // Set the _LanguageRoot
        String path = System.getProperty("user.dir");
        path = path + File.separator + PersistentData.getStringValue("LanguagePath", "Data");

        // load last used dictionary...
        String userLang = new String(PersistentData.getStringValue("DefaultLanguage", "en"));
        LanguageManager.instance().setDictonaryAndTranslationPathJAVA(userLang);

        // Check if setup is to be used
        if (args.length > 0) {
            // A first argument of ShowSetup or ShowSetupSys opens the matching setup dialog before
            // connecting. Any other argument is only printed.
            System.out.println(args[0]);
            if (args[0].compareTo("ShowSetup") == 0) {
                ActionManager.instance().action("SetupDialog");
            } else if (args[0].compareTo("ShowSetupSys") == 0) {
                ActionManager.instance().action("SetupDialogSys");
            }
        }
        PersistentData.setStringValue("ISPATHERROR", "false", true);

        // if default language have changed, reload it !
        String userLang2 = new String(PersistentData.getStringValue("DefaultLanguage", "en"));
        // The dictionary is reloaded only when DefaultLanguage now differs from the value loaded
        // before the setup step.
        if (userLang.compareTo(userLang2) != 0) {
            LanguageManager.instance().setDictonaryAndTranslationPathJAVA(userLang2);
        }
        // ModemEnabled, default "true", chooses dial-up through the plant setup dialog. Any other
        // value connects directly.
        boolean usePhoneBook = Boolean.valueOf(PersistentData.getStringValue("ModemEnabled", "true"));
        return establishDeviceConnection(usePhoneBook);
    }

    public boolean establishDeviceConnection(boolean usePhoneBook)
            throws IOException {
        if (usePhoneBook) { // DIAL UP MODE
            return establishRemoteConnection();
        } else { // DIRECT CONNECT MODE
            // Direct mode clears the plant selection to index -1 and connects to the current
            // device id without any dialog.
            PlantData.setPlantIndex(-1);

            DnComManager.instance().connect();
            return DnBomManager.instance().connectDevice(DnDid.getCurrentDid());
        }
    }

    /**
     * Notify the parser thread that the main window is ready
     */
    public void mainWindowIsReady() {
        System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " Tell ParserThread mainwindow is ready");
        if (m_guiParserThread != null) {
            m_guiParserThread.notifyMainWindowIsReady();
        }

        // Raises the state to 5 but never lowers it, so a state of 6 from a finished load is kept.
        if (m_guiReady < 5) {
            m_guiReady = 5;
        }
    }

    public void setProperty(String key, String value) {
        // A NullPointerException from the put is swallowed, and the call then has no effect.
        try {
            m_properties.put(key, value);
        } catch (NullPointerException e) {
            // ignored
        }
    }

    public String getProperty(String key) {
        return (String) m_properties.get(key);
    }

    //----------------------------------
    //  Private methodes
    //----------------------------------
    private void setupDebug() {
        // DebugLevel defaults to 40 and the filter range to levels 1 to 50. The debug file goes
        // under <working dir>/<DataPath>.
        Debug.println(1, "Debug: " + Boolean.valueOf(PersistentData.getStringValue("DebugOn", "false")).booleanValue());
        Debug.println(1, "DebugLevel: " + Integer.parseInt(PersistentData.getStringValue("DebugLevel", "40")));
        Debug.println(1, "DebugStartLevel: " + Integer.parseInt(PersistentData.getStringValue("DebugFilterStartLevel", "1")));
        Debug.println(1, "DebugStopLevel: " + Integer.parseInt(PersistentData.getStringValue("DebugFilterStopLevel", "50")));
        String debugPath = System.getProperty("user.dir") + File.separator + PersistentData.getStringValue("DataPath", "Data");
        String debugFileName = PersistentData.getStringValue("DebugFile", "ObronexDebug");
        Debug.setDebugFile(debugPath, debugFileName);
        Debug.setDebugOn(Boolean.valueOf(PersistentData.getStringValue("DebugOn", "false")));
        Debug.setDebugLevel(Integer.parseInt(PersistentData.getStringValue("DebugLevel", "40")));
        Debug.setDebugFilterStartLevel(Integer.parseInt(PersistentData.getStringValue("DebugFilterStartLevel", "1")));
        Debug.setDebugFilterStopLevel(Integer.parseInt(PersistentData.getStringValue("DebugFilterStopLevel", "50")));
    }

    /**
     * Builds new parsers for every file type from two SAX readers. The group parser gets its own
     * reader, while the types, style, component, device, GUI and product-model init parsers share
     * the other and are used one after another. Any failure is reported as catastrophic.
     */
    private void initParsers(String filepathname) {
        try {
            // Parser secton
            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " **** SAX PARSER SECTION START ****");
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParserFactory gpf = SAXParserFactory.newInstance();
            SAXParser saxParser = parserFactory.newSAXParser();
            SAXParser gsp = gpf.newSAXParser();
            XMLReader reader = saxParser.getXMLReader();
            XMLReader greader = gsp.getXMLReader();

            m_typesParser = new TypesParser(reader);


            m_styleParser = new StyleParser(reader, m_guiFactory);
            m_databaseFactory = new DatabaseFactory(DatabaseManager.instance());
            m_componentParser = new ComponentParser(reader, m_databaseFactory);
            m_deviceParser = new DeviceParser(reader, m_databaseFactory);

            m_guiParser = new GUIParser(reader, m_guiFactory);

            m_guiGroupParser = new GUIGroupParser(greader);

            m_guiParserThread = GUIParserThread.instance(m_guiParser);

            m_PmInitParser = new PmInitParser(reader);

            System.out.println(TimeFormatter.instance().getDebugTimeStamp() + " **** SAX PARSER SECTION END ****");
        } catch (SAXException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);

        }
    }

    // language.zip download
    private boolean getLanguageFiles() {
        // Fetches the dictionary archive into the device cache and returns false when no path
        // comes back. It queries the controller type once per connection, and unpacks the archive
        // unless language.mld is already cached.
        String filename = PersistentData.getStringValue("RemoteDictionaryFileName", "language.zip");
        // First get the current file from the device
        DnDeviceIdentification srcPath = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
        String dstPath = DnFileManager.getRemoteFile(srcPath, filename, true, true);
        if (dstPath == null) {
            return false;
        }

        // The controller-type query needs an active connection, so instanceAndConnect is used.
        if (counter == 0) {
    		isMAsterArm9 = DnComManager.instanceAndConnect().getRac().racReadControllerType(DnDid.getCurrentDid(), srcPath.getCID(), srcPath);
        	counter++;
        }

        if (filename.endsWith("zip")) {

            if (DnFileManager.isFileInCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), "language.mld") == false) {
                ZipFile.uncompress(dstPath, DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification()));
            }
        }

        return true;
    }

    // pm.zip, pminit.xml/********* Product model file/pminitfile download
    private boolean getProductModelFiles() {
        // The archive is fetched and unpacked only when pm.vt or pminit.xml is missing from the
        // cache, and the pm.zip download is skipped when that file is cached. pminit is parsed
        // only when its extraction succeeded. Parse errors are reported without changing the
        // result, so false comes only from a failed archive download.
        boolean bPmInitOk = true;
        String PmFile = PersistentData.getStringValue("ProductModelFilename", "pm.vt");
        String PmInitFile = PersistentData.getStringValue("ProductModelInitFilename", "pminit.xml");

        DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
        if (DnFileManager.isFileInCache(device, PmFile) == false || DnFileManager.isFileInCache(device, PmInitFile) == false) {
            // we need to get the zip version

            String distpath = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

            String PmFileZip = PersistentData.getStringValue("RemoteProductModelFilename", "pm.zip");
            // Fetch zip and process
            if (DnFileManager.isFileInCache(device, PmFileZip) == false) {
                String path = DnFileManager.getRemoteFile(device, PmFileZip, true, true);
                if (path == null) {
                    return false;
                }
            }
            bPmInitOk = ZipFile.uncompress(PmInitFile, distpath + File.separator + PmFileZip, distpath);
            ZipFile.uncompress(PmFile, distpath + File.separator + PmFileZip, distpath);
        }

        try {
            if (bPmInitOk == true) {
                m_PmInitParser.parse(file(PmInitFile));
            }
        } catch (FileNotFoundException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse types XML file: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse types XML file: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse types XML file: " + ex.getMessage(), ex);
        }
        return true;
    }

    // style.xml/*************** style download
    private void parseStyleXmlFile(String filename) {
        try {

            // only use local files
            String path = System.getProperty("user.dir")
                    + File.separator
                    + PersistentData.getStringValue("DataPath", "Data");
            // The style file always comes from <working dir>/<DataPath>, never from the device. It
            // is read whole into a string and parsed from memory.
            StringReader reader = new StringReader(GUIPreParser.instance().readFile(path + File.separator + filename));
            reader.reset();
            InputSource source = new InputSource(reader);
            m_styleParser.parse(source);
        } catch (FileNotFoundException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse style XML file: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse style XML file: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse style XML file: " + ex.getMessage(), ex);
        }
    }

    /**
     * Resolves filename through getRemoteFile and opens it. For names ending in "zip" only the
     * first entry is streamed. The returned source holds an open stream that the parser reads.
     */
    private InputSource file(String filename)
            throws FileNotFoundException, IOException {
        FileInputStream fis = null;
        InputSource inputSource = null;
        String filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), filename, true, true);
        fis = new FileInputStream(filepathname);
        if (filename.endsWith("zip")) {
            ZipInputStream stream = new ZipInputStream(fis);
            stream.getNextEntry();
            inputSource = new InputSource(new BufferedInputStream(stream));
        } else {
            inputSource = new InputSource(new BufferedInputStream(fis));
        }
        return inputSource;
    }

    // types.ZIP/**********types download
    private boolean parseTypesXmlFile(String filename) {
        // Returns false only when the file cannot be obtained. Read and parse failures are
        // reported as catastrophic but still return true, so start continues.
        // parseComponentsXmlFile and parseDeviceXmlFile follow the same rule.
        String filepathname = null;
        try {
            filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), filename, true, true);
            if (filepathname == null) {
                return false;
            }

            StringReader reader = new StringReader(GUIPreParser.instance().readFile(filepathname));
            reader.reset();
            InputSource source = new InputSource(reader);
            m_typesParser.parse(source);
        } catch (FileNotFoundException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse types XML file: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse types XML file: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse types XML file: " + ex.getMessage(), ex);
        }
        return true;
    }

    // comp.ZIP/**********comp download
    private boolean parseComponentsXmlFile(String filename) {
        String filepathname = null;
        try {
            filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), filename, true, true);
            if (filepathname == null) {
                return false;
            }

            StringReader reader = new StringReader(GUIPreParser.instance().readFile(filepathname));
            reader.reset();
            InputSource source = new InputSource(reader);
            m_componentParser.parse(source);
        } catch (FileNotFoundException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse component XML file: " + ex.getMessage(), ex);
        }
        return true;
    }

    // device.ZIP/**********device download
    private boolean parseDeviceXmlFile(String filename) {
        String filepathname = null;
        try {
            filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), filename, true, true);
            if (filepathname == null) {
                return false;
            }

            StringReader reader = new StringReader(GUIPreParser.instance().readFile(filepathname));
            reader.reset();
            InputSource source = new InputSource(reader);
            m_deviceParser.parse(source);
        } catch (FileNotFoundException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse Device XML file: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse Device XML file: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse Device XML file: " + ex.getMessage(), ex);
        }
        return true;
    }

    // pview.zip/************GuiXML download
    private boolean getGuiXmlFile(String filename) {
        // Only makes sure the view file is in the device cache. Parsing happens in
        // parseGuiXmlFile.
        DnDeviceIdentification device = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();

        String dstPath = DnFileManager.getRemoteFile(device, filename, true, true);
        if (dstPath == null) {
            return false;
        }
        return true;
    }

    /**
     * Mutable holder for the raw view text. parseGuiXmlFile fills it and parseGuiGroupXmlFile
     * releases it once groups are done.
     */
    public class MyStr {
        public String m_mystr = "";

    }

    public MyStr abcstr = new MyStr();

    private void parseGuiXmlFile(String filepathname, String filename) {
        // Pre-parses the full view text, then hands only its startup part to the parser thread. A
        // failure other than a file or IO error passes the device cache path to PutDeleteFile
        // before the catastrophic report.
        try {

            abcstr.m_mystr = "";
            abcstr.m_mystr = GUIPreParser.instance().NEWreadFile(filepathname + File.separator + filename);
            GUIPreParser.instance().preparse(abcstr.m_mystr);

            StringReader reader = new StringReader(GUIPreParser.instance().getStartupContent());
            reader.reset();
            InputSource source = new InputSource();
            source.setCharacterStream(reader);

            // parsing the pview.xml and store info
            m_guiParserThread.parse(source);

        } catch (FileNotFoundException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            String deviceCachePath  = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
            DnFileManager .PutDeleteFile(deviceCachePath);
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);
        }
    }

    private void parseGuiGroupXmlFile(String filepathname, String filename) {
        // When the group file is not in the cache, it is created and filled by parsing the first
        // entry of the view archive. A cached group file skips all of this.
        DnDeviceIdentification deviceId = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
        if (DnFileManager.isFileInCache(deviceId, filename) != true) {
            // to create a xml file
            m_guiGroupParser.CreateGroupFile(filepathname, filename);


            try {

                FileInputStream fis = new FileInputStream(filepathname + File.separator + PersistentData.getStringValue("XMLFile", "pview.zip"));

                // Get the first zip entry
                ZipInputStream zipInputStream = new ZipInputStream(fis);
                zipInputStream.getNextEntry();
                BufferedInputStream bis = new BufferedInputStream(zipInputStream, 512);
                // mark(512) lets the encoding extractor read up to 512 bytes and then reset back
                // to the start. The parser is told the detected encoding, while the reader decodes
                // ISO-8859-1.
                bis.mark(512);
                // Extract the correct encoding type
                ObronexXMLEncodingInformationExtractor xmlEncodingInformationExtractor = new ObronexXMLEncodingInformationExtractor();
                String encoding = xmlEncodingInformationExtractor.getEncoding(bis);
                bis.reset();
                // Set the encoding type for this xml file
                m_guiGroupParser.setEncoding(encoding);
                m_guiGroupParser.parse(new InputSource(new InputStreamReader(bis, "ISO-8859-1")), null);

            } catch (FileNotFoundException ex) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);
            } catch (IOException ex) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);
            } catch (Exception ex) {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot run application: " + ex.getMessage(), ex);
            }
        }

        // Releases the raw view text held since parseGuiXmlFile and asks for a garbage collection.
        abcstr.m_mystr = null;
        System.gc();
    }

    public synchronized void setEnabledAutoDisconnectTimer(boolean restart) {

        // OPC mode never touches the auto-disconnect timer. The parameter is the enabled state,
        // not a restart request.
        if (!Boolean.valueOf(PersistentData.getStringValue("UseOPCMode", "false"))) {
            //Create the timer for AutoDisconnect
            AutoDisconnectTimer.instance().setEnabled(restart);
        }

    }

    public static void main(String[] args) {
        long startTime = System.currentTimeMillis();
        final Logger logger = Logger.getLogger("Main");
        // Clears old communication traces, installs the uncaught-exception policy, then loops.
        // Each cycle starts a ConnectThread, blocks in waitForRestart, then interrupts and joins
        // it before the next cycle.
        DnCommunicationLogger.clearTraceFiles();
        // Any uncaught exceptions in the threads are handled here
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Any JVM Error other than ThreadDeath ends the process with status 1.
                if (throwable instanceof Error && !(throwable instanceof ThreadDeath)) {
                    logger.log(Level.SEVERE,
                            "A JVM Error occured. The application is closed", throwable);
                    System.exit(1);
                }
                // Exceptions on threads named main or Connection cause a disconnect and restart
                // when ModemEnabled is "true", or an exit without logoff otherwise. Exceptions on
                // other threads are only logged.
                if (thread.getName().equals("main")
                        || thread.getName().equals("Connection")) {
                    logger.log(Level.SEVERE,
                            "Handling uncaught exception by restarting", throwable);
                    ErrorHandler.report(ErrorHandler.ERROR,
                            "Disconnecting because of unexpected error", throwable);
                    if(PersistentData.getStringValue("ModemEnabled", "true").equals("true")) {
                        Application.instance().notifyDisconnectAndRestart();
                    } else {
                        ActionManager.instance().exitAppNoLogoff();
                    }
                } else {
                    logger.log(Level.SEVERE, "Unhandled exception, no action taken", throwable);
                }
            }
        });

        System.out.println("Elapsed time (measured in seconds): " + (System.currentTimeMillis() - startTime) / 1000d);

        boolean firstTime = true;
        while (true) {
            try {
                while (true) {
                    ConnectThread connectThread = instance().new ConnectThread(
                            firstTime, args);
                    // After an error-driven restart, device and communication state are torn down
                    // before the new ConnectThread runs. A NullPointerException from cleanUp is
                    // ignored.
                    if (!firstTime) {
                        if (retryStatus != NORMAL_RECONNECTION) {
                            try {
                                DnBomManager.instance().cleanUp(true);
                            } catch (NullPointerException e) {
                            }
                            DnComManager.instance().shutDown();
                            DnComManager.clear();
                        }
                    }
                    connectThread.start();
                    firstTime = false;
                    instance().waitForRestart();
                    // Interrupt and join make sure the old ConnectThread has ended before the next
                    // cycle creates another.
                    connectThread.interrupt();
                    connectThread.join();
                }
            } catch (InterruptedException e) {
                // An interrupt of main ends the program loop. Any other throwable is printed and
                // the outer loop starts over with firstTime already false.
                Thread.currentThread().interrupt();
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes one connection attempt per main cycle. It picks its path from firstTime, retryStatus
     * and m_disconnectAndRestart, runs start when a connection is made, and afterwards handles a
     * pending TGZ unlock and settings restore.
     */
    private class ConnectThread extends Thread {
        private boolean firstTime;
        private String args[];

        public ConnectThread(boolean firstTime, String args[]) {
            super("Connect");
            this.firstTime = firstTime;
            this.args = args;
        }

        @Override
        public void run() {
            boolean continueConnection = true;
            if (firstTime) {
                try {
                    continueConnection = instance().initConnection(args);
                } catch (IOException e) {
                    // An IOException on first connect is reported as an invalid COM port, and run
                    // ends without requesting a restart.
                    ErrorDialog.setDISABLE_BECAUSE_CLOSING(false);
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT, "Invalid com port", e);
                    return;
                }
            } else {
                boolean usePhoneBook = Boolean.valueOf(PersistentData.getStringValue("ModemEnabled", "true"));
                switch (retryStatus) {
                    case NORMAL_RECONNECTION:

                        // Holds the Application monitor, which also guards the state accessors and
                        // setEnabledAutoDisconnectTimer, while choosing between a full disconnect
                        // and a device switch.
                        synchronized (instance()) {
                            instance().setEnabledAutoDisconnectTimer(false);
                            if (instance().m_disconnectAndRestart) {
                                instance().m_disconnectAndRestart = false;
                                if (usePhoneBook) {
                                        continueConnection = instance().disconnectAndRestart();
                                } else {
                                    // Without phone-book mode a disconnect ends the application
                                    // without logoff.
                                    ActionManager.instance().exitAppNoLogoff();
                                }
                                instance().m_disconnectAndRestart = false;
                            } else {
                                instance().restart();
                            }
                        }
                        break;
                    case RETRY_AFTER_RS232_ERROR:
                        resetStatusAfterError();

                        // false from the dialog leads to the plant setup dialog in modem mode, or
                        // to exit otherwise. true reconnects directly to the current device id.
                        if (!OkCancelDialogWrapper.open("Retry to connect",
                                "Do you want to retry ?", true)) {
                            if (usePhoneBook) {
                                continueConnection = tryToReconnect(true);
                            } else {
                                ActionManager.instance().exitAppNoLogoff();
                            }
                        } else {
                            // it was decided to retry
                            continueConnection = tryToReconnect(false);
                            // Cleared after the retry so that later restart requests are accepted
                            // again.
                            instance().restatInProgress = false;
                        }
                        break;
                    // Network, password and modem errors all return to the plant setup dialog.
                    case RETRY_AFTER_INITIAL_TCP_OR_MODEM_ERROR:
                    case RETRY_AFTER_TCP_ERROR:
                    case RETRY_AFTER_PASSWORD_ERROR:
                    case RETRY_AFTER_MODEM_ERROR:
                        resetStatusAfterError();
                        continueConnection = establishRemoteConnection();
                        break;
                }
            }

            // Error dialogs are enabled again before loading starts.
            ErrorDialog.setDISABLE_BECAUSE_CLOSING(false);

            // start runs the full load on this thread and returns when the views are shown or a
            // step fails.
            if (continueConnection) {
                instance().start();
            }

            // If an error code was set during this attempt and no disconnect is pending, a restart
            // is requested so main runs another cycle.
            if (retryStatus != NORMAL_RECONNECTION
                    && !m_disconnectAndRestart) {
                notifyDisconnectAndRestart();
            }

            // Clear the TGZ operation and the controller lock and signal lock details
            if (DirectConnection.isLinuxController() &&
                DirectConnection.isTGZOperation()
                && DnRacImpl.getLastErrorValue() == 4) {
                    // Reached after a TGZ operation on a Linux controller when the last RAC error
                    // value is 4. The main switch and lock values are first written as 0, both
                    // only when their addresses are known.
                    String mainSwitchAddress = GUIPreParser.instance().getMainSwitchAddress();
                    String lockAddress = GUIPreParser.instance().getLockAddress();
                    DnDataObject confLocked = null;
                    if(null != mainSwitchAddress && null != lockAddress) {
                        GUIWindowHandler.instance().getCurrentWindow();
                        try {
                            confLocked = DnBomManager.instance().createAndAddToRefresh(mainSwitchAddress);
                            confLocked.setRawValue("0");
                            confLocked.setValue("0",0);
                            confLocked = DnBomManager.instance().createAndAddToRefresh(lockAddress);
                            confLocked.setRawValue("0");
                            confLocked.setValue("0",0);
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                     }
                    // The TGZ flag is cleared before the restore. An exception during the restore
                    // sets it again.
                    DirectConnection.setTGZOperation(false);
                    // Restore the backup file
                    boolean isSave = false;
                     try {
                          // A successful restore is reported. Otherwise the user is offered to
                          // save the backup file, and a file chooser opens if it was saved. An
                          // exception shows an unlock dialog that can end the process with status
                          // 0.
                          boolean fileStatus = UpgradeDeviceGUI.getInstance().restoreBackupFile();
                          if (fileStatus==true) {
                                    ErrorHandler.report(ErrorHandler.INFO, "Restore Settings completed. In case some parameters do not seem to be restored, please relogin to the same controller.",
                                                "Restore Settings completed. In case some parameters do not seem to be restored, please relogin to the same controller.");
                          }
                          else {
                              isSave = UpgradeDeviceGUI.getInstance().SaveBackupFile(FlashToolException.restoreProcessfail,FlashToolException.restoreProcessfailMsg);
                              if(isSave) {
                                      UpgradeDeviceGUI.getInstance().fileChooserDialogueBox();
                              }
                          }
                     }catch (Exception exception) {
                         DirectConnection.setTGZOperation(true);
                         boolean value = ErrorHandler.reportUnlockDialog(ErrorHandler.Show_unlock_option,
                                                        LanguageManager.instance().simpleTranslateJAVA(
                                                        "Restore process may fail.Please restart application."),
                                                        "", true);
                              if (value == true) {
                                  System.exit(0);
                              }
                     }
                    // The lock value is set back to 1 unless the controller reports itself locked.
                    if(!DnProductModelManager.instance().isControllerLocked()) {
                        try {
                                confLocked = DnBomManager.instance().createAndAddToRefresh(lockAddress);
                                confLocked.setRawValue("1");
                                confLocked.setValue("1",0);
                       } catch (CidVidParserException | ValueAboveMaxException | ValueBelowMinException | ParseException e) {
                                    e.printStackTrace();
                        }
                    }
            }

        }

        private void resetStatusAfterError() {
            // Consumes the error code, so later checks see a normal status and main does not tear
            // down communication again for it.
            retryStatus = NORMAL_RECONNECTION;
            instance().m_disconnectAndRestart = false;
        }

        /**
         * try to reconnect
         *
         * @return True if connection is established
         */
        private boolean tryToReconnect(boolean showPhonebook) {
            // showPhonebook true goes through the plant setup dialog in establishRemoteConnection.
            // false connects straight to the current device id.
            try {
                return instance().establishDeviceConnection(showPhonebook);
            } catch (IOException e) {
                ErrorDialog.setDISABLE_BECAUSE_CLOSING(false);
                ErrorHandler.report(ErrorHandler.CATASTROPHIC_EXIT_WITHOUT_CLOSING_COMPORT, "Invalid com port", e);
                return false;
            }
        }
    }

    public LogWindowState getLogWindowState() {
        return logWindowState;
    }

    public void setLogWindowState(LogWindowState state) {
        logWindowState = state;
    }

    public boolean isLogWindowActive() {
        return logWindowState != LogWindowState.LOG_NONE;
    }

    /**
     * Rebuilds only the component and device parsers on a new reader and reparses those two files.
     * A configuration error leaves the previous parsers in place and is ignored.
     */
    public void parser() {
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();

            SAXParser parser = parserFactory.newSAXParser();
            XMLReader reader = parser.getXMLReader();

            m_databaseFactory = new DatabaseFactory(DatabaseManager.instance());
            m_componentParser = new ComponentParser(reader, m_databaseFactory);
            m_deviceParser = new DeviceParser(reader, m_databaseFactory);

            if (parseComponentsXmlFile(PersistentData.getStringValue("XMLComponentsFile",
                    "comp.zip")) == false) {
                return;
            }

            if (parseDeviceXmlFile(PersistentData.getStringValue("XMLDeviceFile",
                    "device.zip")) == false) {
                return;
            }

        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        }
    }

    /**
     * Clears and rebuilds the alarm records. They are written through AlarmListWriter into the
     * view directory only when the builder reports success, and write failures are reported as
     * errors.
     */
    public void createAlarmList() {
        CreateAlarmList.instance().clearVector();
        m_splashScreen.setProgressText("Creating alarm list..");
        Vector<AlarmListStatusRecord> allAlarms = CreateAlarmList.instance().createAlarmList();
        if (CreateAlarmList.isSucess == true) {
            AlarmListWriter alarmWriter = new AlarmListWriter(m_guixmlFilepath);
            try {
                alarmWriter.save(alarmWriter.readAlarmVector(allAlarms));
            } catch (IOException e) {
                ErrorHandler.report(ErrorHandler.ERROR, "Alarm List creation failed.", e.getMessage());
            }
        }
    }

    public void setFontSize() {
        // A numeric DefaultFontSize fixes the text size and turns scaling off, so "14" gives size
        // 14. Any other value, including the default "Scalable", turns scaling on with size 12.
        String defaultFontSize = PersistentData.getStringValue("DefaultFontSize", "Scalable");
        try {
            Integer.parseInt(defaultFontSize);
            obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize = Integer.parseInt(defaultFontSize);
            obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable = false;
        } catch (NumberFormatException e) {
            obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable = true;
            obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize = 12;
        }
        viewSettings.setSize(viewSettings.width, viewSettings.height);
    }

    /**
     * Clears the database, reparses components and devices, fetches the types, view and language
     * files, and parses groups. It then makes the active device current in lastSM or lastDevice.
     * Unlike manageDevice, object identity decides here: a different object trims the old cached
     * one and is updated with min/max values.
     */
    public void loadDescriptionFile() {
        try {
            DatabaseManager.instance().clear();
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            SAXParserFactory gpf = SAXParserFactory.newInstance();
            SAXParser saxParser = parserFactory.newSAXParser();
            SAXParser gsp = gpf.newSAXParser();
            XMLReader reader = saxParser.getXMLReader();
            XMLReader greader = gsp.getXMLReader();

            m_databaseFactory = new DatabaseFactory(DatabaseManager.instance());
            m_componentParser = new ComponentParser(reader, m_databaseFactory);
            m_deviceParser = new DeviceParser(reader, m_databaseFactory);
            m_guiGroupParser = new GUIGroupParser(greader);
            if (parseComponentsXmlFile(PersistentData.getStringValue("XMLComponentsFile",
                    "comp.zip")) == false) {
                return;
            }
            if (parseDeviceXmlFile(PersistentData.getStringValue("XMLDeviceFile",
                    "device.zip")) == false) {
                return;
            }
            // The types file is only fetched here, not parsed.
            String filepathname = DnFileManager.getRemoteFile(DnBomManager.instance().getCurrentDevice().getDeviceIdentification(), PersistentData.getStringValue("XMLTypesFile", "types.zip"), true, true);
            if (filepathname == null) {
                return;
            }
            m_guixmlFilename = PersistentData.getStringValue("XMLFile", "pview.zip");
            m_guigroupxmlFilename = PersistentData.getStringValue("XMLGroupFile",
                    "groups3.xml");
            m_guixmlFilepath = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());
            if (getGuiXmlFile(m_guixmlFilename) == false) {
                return;
            }
            if (getLanguageFiles() == false) {
                return;
            }
            parseGuiGroupXmlFile(m_guixmlFilepath, m_guigroupxmlFilename);
            AK2Device activeDevice = ApplicationDeviceAccess.getActiveDevice();
            if (activeDevice.isSystemManager()) {
                if (activeDevice != lastSM) {
                    if (lastSM != null) {
                        lastSM.trimDevice();
                    }
                    // The active object itself is cached here, whereas manageDevice caches a new
                    // copy.
                    lastSM = (AK2SMDevice) activeDevice;
                    lastSM.updateDevice(true, lastSM.getDeviceAddr());
                }
            } else {
                if (activeDevice != lastDevice) {
                    if (lastDevice != null) {
                        lastDevice.trimDevice();
                    }
                    lastDevice = activeDevice;
                    lastDevice.updateDevice(true, lastDevice.getDeviceAddr());
                }
            }
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        }
    }

    public boolean isAddressChange() {
        return isAddressChange;
    }

    public void setAddressChange(boolean isAddressChange) {
        this.isAddressChange = isAddressChange;
    }

    public boolean isMAsterArm9() {
        return isMAsterArm9;
    }



    /**
     * Shows the wait indicator and blocks the calling thread for 60 seconds.
     */
    public void waitIndicatorForDelayRestart() {

        WaitIndicator.Create();
        WaitIndicator.Destroy();
        WaitIndicator.Create();
        try {
            Thread.sleep(60000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user that the controller address changed, sets isAddressChange and requests a
     * disconnect and restart. It then holds this thread for a minute under the wait indicator
     * before removing the indicator.
     */
    public void restartWithDelay() {

        String restartTitle = LanguageManager.instance().simpleTranslateJAVA("Restart service tool");
        String restartmsg = LanguageManager.instance().simpleTranslateJAVA("Service tool needs to be restart.");
        ErrorDialog.showInfoDialog(restartTitle, restartmsg,
                LanguageManager.instance().simpleTranslateJAVA("Address of the controller has been changed."),
                true);
        ErrorDialog.instance().exitDlg();
        isAddressChange = true;
        instance().notifyDisconnectAndRestart();
        waitIndicatorForDelayRestart();
        WaitIndicator.Destroy();
    }

    /**
     * Refreshed in manageSite from the persistent settings.
     */
    private boolean isSM85XX = false;
}
