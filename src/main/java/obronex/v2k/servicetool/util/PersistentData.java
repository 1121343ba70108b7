/*
 * Holds the service tool's configuration keys with their default values, and reads and writes them
 * through two lazily loaded Properties maps backed by ConfigData.properties and STData.properties
 * in the working directory. Callers pass a key constant and its matching default to getStringValue
 * or getSTStringValue, which fall back to the default whenever the file cannot be read or lacks
 * the key. setStringValue changes the shared map and can rewrite the whole file. Path helpers
 * build the data, cache and backup folders from these values, and further helpers derive a
 * temporary groups file name from the current device address, a button scale factor from the view
 * width, and whether the active device is an AK-SM type. Static fields initialise in textual
 * order, and one default near the top already reads the file, which the loading code has to
 * tolerate.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.com.DnDid;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

public class PersistentData {
	
	/**
	 * Matched with startsWith against the java.vendor system property, so the trailing space is
	 * part of the prefix being compared.
	 */
	public static final String JAVA_VENDOR_SUN_MICRO = "Sun ";
	public static final String JAVA_VENDOR_ORACLE_CORP = "Oracle ";
	public static final String PERFORM_VENDOR_CHECK = "PerformVendorCheck";
	
	// base names of the properties files
	private static final String RESOURCE_FILE = "ConfigData";
	private static final String STRESOURCE_FILE = "STData";
	
	// Constants used to access propertyfile
	public static final String DEFAULT_LANGUAGE = "DefaultLanguage";
	public static final String SERVICE_TOOL_VERSION = "STVersion";
	public static final String SERVICE_TOOL_VERSION_DEFAULT_VALUE = "RC" ;
	
	public static final String SHOW_LANGUAGE_ERROR = "ShowLanguageError";
	public static final String SHOW_LANGUAGE_ERROR_DEFAULT_VALUE = "true";
	
	public static final String TRUE = "true";
	
	public static final String FALSE = "false";
	
	public static final String BCONFIG_LOCK_SP = "bConfig_lock_SP";
	
	public static final int REQUEST_DIVIDER = 5;
	
	//FTP Data
	public static final String FTP_ADDRESS = "FtpAddress";
	public static final String USER_NAME = "UserName";
	public static final String PASSWORD = "Password";
	public static final String FTP_FOLDER_NAME = "FtpFolderName";
	
	public static final String CACHE = "cache";
	public static final String FTP_ENABLED = "FtpEnabled";
	
	//For checking OS 
	public static boolean isXP = true;
	
	public static int dialogBorderSize=-1;
		
	//Modem 
	public static final String C_MODEM_CONTROL_STRING = "cModemControl";
	public static String C_MODEM_CONTROL_CID = null;
	
	public static final String DEBUG_LEVEL = "DebugLevel";
	public static final String DEBUG_LEVEL_DEFAULT_VALUE = "40";
	
	public static final String DEBUG_FILE = "DebugFile";
	public static final String DEBUG_FILE_DEFAULT_VALUE = "ObronexDebug";
		
	public static final String DEBUG_ON = "DebugOn";
	public static final String DEBUG_ON_DEFAULT_VALUE = "false";
	
	public static final String LOAD_MIN_MAX_VALUES = "LoadMinMaxValues";
	public static final String LOAD_MIN_MAX_VALUES_DEFAULT_VALUE = "false";
	
	public static final String DEBUG_FILTER_START_LEVEL = "DebugFilterStartLevel";
	public static final String DEBUG_FILTER_START_LEVEL_DEFAULT_VALUE = "1";
	
	public static final String DEBUG_FILTER_STOP_LEVEL = "DebugFilterStopLevel";
	public static final String DEBUG_FILTER_STOP_LEVEL_DEFAULT_VALUE = "50";
	
	public static final String DEBUG_DISABLE_COMM = "DebugDisableCom";
	public static final String DEBUG_DISABLE_COMM_DEFAULT_VALUE = "false";

	public static final String ENABLE_REMOTE_FILE = "EnableRemoteFile";
	public static final String ENABLE_REMOTE_FILE_DEFAULT_VALUE = "true";
	
	public static final String ENABLE_PRODUCT_MODEL_DEBUG = "EnableProductModelDebug";
	public static final String ENABLE_PRODUCT_MODEL_DEBUG_DEFAULT = "false";
	
	public static final String ENABLE_ENUM_DEBUG = "EnableDebugEnums";
	public static final String ENABLE_ENUM_DEBUG_DEFAULT = "false";
	
	public static final String DATA_PATH = "DataPath";
	public static final String DATA_PATH_DEFAULT_VALUE = "Data";
	public static final String ICONS_PATH = "IconsPath";
	public static final String ICONS_PATH_DEFAULT_VALUE = "IconsAK2";
	public static final String LANGUAGE_PATH = "LanguagePath";
	public static final String LANGUAGE_PATH_DEFAULT_VALUE = "Data";
	public static final String CONTROLLER_PATH = "ControllerPath";
	public static final String CONTROLLER_PATH_DEFAULT_VALUE = "ControllerData";
	public static final String EXPORT_PATH = "ExportPath";
	public static final String EXPORT_PATH_DEFAULT_VALUE = "Export";
	public static final String VIEWS_PATH = "ViewsPath";
	/**
	 * Built with the platform separator at class load, so the value is Data/Views or Data\Views
	 * depending on the operating system the tool runs on.
	 */
	public static final String VIEWS_PATH_DEFAULT_VALUE = DATA_PATH_DEFAULT_VALUE + java.io.File.separator + "Views";
	
	public static final String BACKUP_FILE_PATH = "backupFilePath";
	
	public static final String BACKUP_PATH = "BackupPath";
	public static final String BACKUP_PATH_DEFAULT_VALUE = "Backup";
	
	public static final String DO_NOT_RESTORE_IO = "DoNotRestoreIO";
	public static final String DO_NOT_RESTORE_IO_DEFAULT_VALUE = "false";
	
	// storage folder for writable files
	public static final String STORAGEFOLDER_PATH = "StorageFolder";
	/**
	 * Not a compile-time constant: it is computed by calling getStringValue while the class is
	 * still initialising, so it equals the configured DataPath (or Data when the file or key is
	 * absent) as read at that moment. Because it matches the DataPath value by default,
	 * getDataPath only takes its storage-folder branch when the file sets StorageFolder to
	 * something different.
	 */
	public static final String STORAGEFOLDER_PATH_DEFAULT_VALUE =
		PersistentData.getStringValue(PersistentData.DATA_PATH, PersistentData.DATA_PATH_DEFAULT_VALUE);
	
	public static final String CUSTOM_LANGUAGE = "CustomLanguage";
	public static final String CUSTOM_LANGUAGE_DEFAULT_VALUE = "false";
	public static final String CUSTOM_LANGUAGE_FILE_NAME = "customtexts.txt";
	public static final String CUSTOM_LANGUAGE_FILE_PATH = "Data";
	
	public static final String HMI_VERSION = "Hmi ver ";
	public static final String BACKUP_HMI_STRING = "Ver_Hmi_";
	public static final String UNKNOWN_CONTROLLER = "Unknown Controller";
	public static final String UNKNOWN_PARAMETER = "Unknown Parameter";
	
	public static int TITLE_BAR_HEIGHT = 0;
	
	public static boolean loadBlackList = true;
	
	public static final String XMLFILE = "XMLFile";
	public static final String XMLFILE_DEFAULT_VALUE = "pview.zip";
	
	public static final String PUREXMLFILE = "PUREXMLFile";
	public static final String PUREXMLFILE_DEFAULT_VALUE = "pview.xml";
	
	public static final String XMLFILE1 = "XMLFile1";
	public static final String XMLFILE1_DEFAULT_VALUE = "pview1.zip";
	
	public static final String PUREXMLFILE1 = "PUREXMLFile1";
	public static final String PUREXMLFILE1_DEFAULT_VALUE = "pview1.xml";
	
	public static final String XMLFILE2 = "XMLFile2";
	public static final String XMLFILE2_DEFAULT_VALUE = "pview2.zip";
	
	public static final String PUREXMLFILE2 = "PUREXMLFile2";
	public static final String PUREXMLFILE2_DEFAULT_VALUE = "pview2.xml";
	
	public static final String VIEWSETTINGS = "Viewsettings";
	
	public static final String VIEWSETTINGS_CUSTOMIZED_OVERVIEW_SELECT = "ViewSettingsCustomizedOverviewSelect";
	public static final String VIEWSETTINGS_CUSTOMIZED_OVERVIEW_SITE_DATA = "ViewSettingsCustomizedOverviewSiteData";

	public static final String LOGGROUPSETUP_SIZE_POSITION = "LogGroupSetupSizePosition";
	/**
	 * The default packs four integers into one hyphen-separated string, since properties values
	 * are stored as plain text.
	 */
	public static final String LOGGROUPSETUP_SIZE_POSITION_DEFAULT_VALUE = "0-0-650-700";
	
	public static final String LOGVIEWGRAPHDIALOG_SIZE_POSITION = "LogViewGraphDialogSizePosition";
	public static final String LOGVIEWGRAPHDIALOG_SIZE_POSITION_DEFAULT_VALUE = "0-0-800-600";
	
	
	public static final String XMLTYPESFILE = "XMLTypesFile";
	public static final String XMLTYPESFILE_DEFAULT_VALUE = "types.zip";
	
	public static final String XMLSTYLEFILE = "XMLStyleFile";
	public static final String XMLSTYLEFILE_DEFAULT_VALUE = "style.xml";
	
	public static final String XMLGROUPFILE = "XMLGroupFile";
	public static final String XMLGROUPFILE_DEFAULT_VALUE = "groups3.xml";
	
	public static final String XMLCOMPONENTFILE = "XMLComponentsFile";
	public static final String XMLCOMPONENTFILE_DEFAULT_VALUE = "comp.zip";
	
	public static final String XMLDEVICEFILE = "XMLDeviceFile";
	public static final String XMLDEVICEFILE_DEFAULT_VALUE = "device.zip";
	
	public static final String DICTIONARY_FILENAME = "DictionaryFileName";
	public static final String DICTIONARY_FILENAME_DEFAULT_VALUE = "language.mld";
	
	public static final String REMOTE_DICTIONARY_FILENAME = "RemoteDictionaryFileName";
	public static final String REMOTE_DICTIONARY_FILENAME_DEFAULT_VALUE = "language.zip";
	
	public static final String USE_NO_LANGUAGE = "LanguageDisabled";
	public static final String USE_NO_LANGUAGE_DEFAULT_VALUE = "false";
	
	public static final String USE_TXT_LANGUAGE = "Language_txt_file";
	public static final String USE_TXT_LANGUAGE_DEFAULT_VALUE = "false";
	
	public static final String ALARM_ICON_FILENAME = "AlarmIconFilename";
	public static final String ALARM_ICON_FILENAME_DEFAULT_VALUE = "RedSlantBellOnBlue.gif";
	
	public static final String REMOTE_PRODUCT_MODEL_FILENAME = "RemoteProductModelFilename";
	public static final String REMOTE_PRODUCT_MODEL_FILENAME_DEFAULT_VALUE = "pm.zip";
	
	public static final String PRODUCT_MODEL_FILENAME = "ProductModelFilename";
	public static final String PRODUCT_MODEL_FILENAME_DEFAULT_VALUE = "pm.vt";
	
	public static final String PRODUCT_MODEL_INIT_FILENAME = "ProductModelInitFilename";
	public static final String PRODUCT_MODEL_INIT_FILENAME_DEFAULT_VALUE = "pminit.xml";
	
	public static final String USE_NO_PRODUCT_MODEL = "ConfigitDisabled";
	public static final String USE_NO_PRODUCT_MODEL_DEFAULT_VALUE = "false";
	
	public static final String USE_NO_PRODUCT_MODEL_CALC = "ConfigitCalcDisabled";
	public static final String USE_NO_PRODUCT_MODEL_CALC_DEFAULT_VALUE = "false";
	
	public static final String BACKUP_CMD_FILENAME = "BackupCmdFile";
	public static final String BACKUP_CMD_FILENAME_DEFAULT_VALUE = "blogic.txt";
	
	public static final String PRODUCT_NAME = "ProductName";
	public static final String PRODUCT_NAME_DEFAULT_VALUE = "Service Tool";

	public static final String VERSION_TYPE = "VersionType";
	public static final String VERSION_TYPE_DEFAULT_VALUE = "AK-ST 500";
	
	public static final String VERSION_NO = "VersionNo";
	public static final String VERSION_NO_DEFAULT_VALUE = "ST 4.0.1";
	
	public static final String BUILD_NO = "BuildNo";
	public static final String BUILD_NO_DEFAULT_VALUE = "07.07.21";
	
	public static final String BUILDDATE = "BuildDate";
	public static final String BUILDDATE_DEFAULT_VALUE = "07 July 2021";
	
	public static final String USE_BUILD_INFO = "UseBuildInfo";
	public static final String USE_BUILD_INFO_DEFAULT_VALUE = "1";
	
    public static final String USE_ERROR_MSG = "UseErrorMsg";
    public static final String USE_ERROR_MSG_DEFAULT_VALUE = "true";
	
    public static final String USE_OFFLINE_MODE = "UseOffline";
    public static final String USE_OFFLINE_MODE_DEFAULT_VALUE = "false";
    
    public static final String USE_OPC_MODE = "UseOPCMode";
    public static final String USE_OPC_MODE_DEFAULT_VALUE = "false";
    
    public static final String USE_SUPV_LOGIN = "AutoLoginSUPV";
    public static final String USE_SUPV_LOGIN_DEFAULT_VALUE = "false";

    public static final String CREATE_LANGUAGESTRINGS = "CreateLanguageStrings";
    public static final String CREATE_LANGUAGESTRINGS_DEFAULT_VALUE = "false";
 
    public static final String CREATE_GROUPSXML = "CreateGroupsXML";
    public static final String CREATE_GROUPSXML_DEFAULT_VALUE = "false";

    public static final String USE_ALL_LOGIN_MODE = "Use_All_Login";
    public static final String USE_ALL_LOGIN_MODE_DEFAULT_VALUE = "false";
    
    public static final String ENABLE_PRINTOUT_SETTINGS = "EnablePrintoutSettings";
    public static final String ENABLE_PRINTOUT_SETTINGS_DEFAULT_VALUE = "true";
    
	/*
	 * Serial communication
	 */
	public static final String MODEM_ENABLED = "ModemEnabled";
	public static final String MODEM_ENABLED_DEFAULT_VALUE = "true";
	
	public static final String COM_PORT = "ComPort";
	public static final String COM_PORT_DEFAULT_VALUE = "COM1";

	public static final String BAUD = "Baud";
	public static final String BAUD_DEFAULT_VALUE = "38400";
	public static final String INPUT_BUFFER_SIZE = "InputBufferSize";
	public static final String INPUT_BUFFER_SIZE_DEFAULT_VALUE = "5000";
	public static final String MESSAGE_TIMEOUT = "MessageTimeout";
	public static final String MESSAGE_TIMEOUT_DEFAULT_VALUE = "15";
	public static final String EXTENDED_MESSAGE_TIMEOUT = "ExtendedMessageTimeout";
	public static final String EXTENDED_MESSAGE_TIMEOUT_DEFAULT_VALUE = "15";
	
	
	/*
	 * UDP communication
	 */
	public static final String UDP_PORT = "UDPPort";
	public static final String UDP_PORT_DEFAULT_VALUE = "3000";	
	public static final String UDP_PORT_MLPI = "UDPPort_MLPI";
	public static final String UDP_PORT_MLPI_DEFAULT_VALUE = "60900";
	public static final String UDP_PORT_WCTRL = "UDPPort_WCTRL";
	public static final String UDP_PORT_WCTRL_DEFAULT_VALUE = "61000";	
	public static final String UDP_ENABLED = "UDPEnabled";
	public static final String UDP_ENABLED_DEFAULT_VALUE = "false";

	/*
	 * Initializing SubNet and Node
	 */
	public static final String INIT_ST_SUBNET = "InitSTSubnet";
	public static final String INIT_ST_SUBNET_DEFAULT_VALUE = "0";
	public static final String INIT_ST_NODE = "InitSTNode";
	public static final String INIT_ST_NODE_DEFAULT_VALUE = "0";
	public static final String INIT_DEVICE_SUBNET = "InitDeviceSubnet";
	public static final String INIT_DEVICE_SUBNET_DEFAULT_VALUE = "0";
	public static final String INIT_DEVICE_NODE = "InitDeviceNode";
	public static final String INIT_DEVICE_NODE_DEFAULT_VALUE = "0";
	public static final String INIT_DEVICE_NAME = "DeviceName";
	public static final String INIT_DEVICE_NAME_DEFAULT_VALUE = "Dev. UNKNOWN";
	public static final String INIT_USE_NO_DEVICE_NAME = "UseNoDeviceName";
	public static final String INIT_USE_NO_DEVICE_NAME_DEFAULT_VALUE = "0";

	public static final String INIT_USE_COLLAPSING_ROWS = "UseCollapsingRows";
	public static final String INIT_USE_COLLAPSING_ROWS_DEFAULT_VALUE = "1";
	
	public static final String REPORT_CONFIGIT_INFO = "ReportConfigitInfo";
	public static final String REPORT_CONFIGIT_INFO_DEFAULT_VALUE = "1";
	
	public static final String REPORT_ALL_CONFIGIT_INFO = "ReportAllConfigitInfo";
	public static final String REPORT_ALL_CONFIGIT_INFO_DEFAULT_VALUE = "1";
	
	public static final String SHOW_CTRL_DATE ="ShowControllerDate";	
	public static final String SHOW_CTRL_DATE_DEFAULT_VALUE = "1";
	
	/*
	 * Settings dialog
	 */
	public static final String SETUP_VISIBILITY = "SetupVisibility";
	public static final String SETUP_VISIBILITY_DEFAULT_VALUE = "false";
	public static final String REFRESH_TIME = "RefreshTime";
	public static final String REFRESH_TIME_DEFAULT_VALUE = "2000";
	public static final String FULL_SCREEN_FORMAT = "FullScreen";
	public static final String FULL_SCREEN_FORMAT_DEFAULT_VALUE = "false";
	public static final String DATE_FORMAT_SI = "DateFormatSI";
	public static final String DATE_FORMAT_SI_DEFAULT_VALUE = "dd/MM/yy";
	public static final String DATE_FORMAT_DSI = "DateFormatDSI";
	public static final String DATE_FORMAT_DSI_DEFAULT_VALUE = "dd/MM/yy";
	public static final String DATE_FORMAT_US = "DateFormatUS";
	public static final String DATE_FORMAT_US_DEFAULT_VALUE = "MM/dd/yy";
	public static final String DATETIME_FORMAT_SI = "DateTimeFormatSI";
	public static final String DATETIME_FORMAT_SI_DEFAULT_VALUE = "dd/MM/yy HH:mm";
	public static final String DATETIME_FORMAT_DSI = "DateTimeFormatDSI";
	public static final String DATETIME_FORMAT_DSI_DEFAULT_VALUE = "dd/MM/yy HH:mm";
	public static final String DATETIME_FORMAT_US = "DateTimeFormatUS";
	public static final String DATETIME_FORMAT_US_DEFAULT_VALUE = "MM/dd/yy hh:mm aa";
	public static final String TIME_FORMAT_SI = "TimeFormatSI";
	public static final String TIME_FORMAT_SI_DEFAULT_VALUE = "HH:mm";
	public static final String TIME_FORMAT_DSI = "TimeFormatDSI";
	public static final String TIME_FORMAT_DSI_DEFAULT_VALUE = "HH:mm";
	public static final String TIME_FORMAT_US = "TimeFormatUS";
	public static final String TIME_FORMAT_US_DEFAULT_VALUE = "hh:mm aa";
	public static final String DECIMAL_FORMAT = "DecimalFormat";
	public static final String DECIMAL_FORMAT_DEFAULT_VALUE = "";
	
	// Single value textfield background colors
	public static final String TEXTFIELD_COLOR_WRITE_ALLOWED = "TextfieldColorWriteAllowed";
	/**
	 * Like the size and position defaults, the colour defaults are three integers joined by
	 * hyphens in a single text value.
	 */
	public static final String TEXTFIELD_COLOR_WRITE_ALLOWED_DEFAULT_VALUE = "123-198-222";
	
	public static final String TEXTFIELD_COLOR_WRITE_NOT_ALLOWED = "TextfieldColorWriteNotAllowed";
	public static final String TEXTFIELD_COLOR_WRITE_NOT_ALLOWED_DEFAULT_VALUE = "192-192-192";
	
	public static final String TEXTFIELD_COLOR_SELECT = "TextfieldColorSelect";
	public static final String TEXTFIELD_COLOR_SELECT_DEFAULT_VALUE = "93-158-212";
	
	//To create alarm list
	public static final String Create_Alarm_Lst = "CreateAlarmList";
	public static final String Create_Alarm_List_Default_Value = "false";

	public static final String IS_PATH_ERROR = "ISPATHERROR";
	public static final String IS_PATH_ERROR_VALUE = "false";

	public static final String CHART_HISTORY_INTERVAL = "ChartHistoryInterval";
	
	public static final String CHART_TREND_INTERVAL = "ChartTrendInterval";
	
	public static final String CHART_VERTICAL_SCALING = "ChartVerticalScaling";
	
	public static final String CHART_FIXED_MIN_YVALUE = "ChartFixedMinYValue";
	
	public static final String CHART_FIXED_MAX_YVALUE = "ChartFixedMaxYValue";
	
	public static final String CHART_MIN_YINTERVAL = "ChartMinYInterval";
	
	public static final String CHART_TYPE = "ChartType";
	
	public static final String CHART_DRAW_STYLE = "ChartDrawStyle";
	
	public static final String CHART_GRID_POSITION = "ChartGridPosition";

	public static final String CHART_VERTICAL_GRID = "ChartVerticalGrid";
	
	public static final String CHART_HORIZONTAL_GRID = "ChartHorizontalGrid";
	
	public static final String CHART_POINTS = "ChartPoints";
	
	public static final String CHART_TREND_POINTS = "ChartTrendPoints";
	public static final String CHART_TREND_POINTS_DEFAULT_VALUE = "150";
	
	public static final String CHART_HISTORY_POINTS = "ChartHistoryPoints";
	public static final String CHART_HISTORY_POINTS_DEFAULT_VALUE = "3000";

	
	/*
	 * PRIORITY VALUES
	 */
	public static final String APPLICATION_PRIORITY = "ApplicationPriority";
	public static final String APPLICATION_PRIORITY_DEFAULT_VALUE = "5";

	public static final String GUI_PARSER_PRIORITY_AT_LOGIN = "GuiParserLogInPriority";
	public static final String GUI_PARSER_PRIORITY_AT_LOGIN_DEFAULT_VALUE = "4";

	public static final String GUI_PARSER_PRIORITY = "GuiParserPriority";
	public static final String GUI_PARSER_PRIORITY_DEFAULT_VALUE = "5";
	
	public static final String GUI_PARSER_PRIORITY2 = "GuiParserPriority2";
	public static final String GUI_PARSER_PRIORITY_DEFAULT_VALUE2 = "4";
	
	public static final String GUI_PARSER_DEFAULTPARSESTYLE = "GuiParserDefaultParseStyle";
	public static final String GUI_PARSER_DEFAULTPARSESTYLE_DEFAULT_VALUE = "cache";
	
	public static final String GUI_MM_STACKSIZE = "GuiMMStackSize";
	public static final String GUI_MM_STACKSIZE_DEFAULT_VALUE = "5";
	
	public static final String SIMPLE_USER_MODE = "SimpleUserMode";
	public static final String SIMPLE_USER_MODE_DEFAULT_VALUE = "false";
	
	public static final String DEVELOPER_MODE = "DeveloperMode";
	public static final String DEVELOPER_MODE_MODE_DEFAULT_VALUE = "false";

	public static final String AUTO_DISCONNECT_TIMEOUT = "AutoDisconnectTimeout";
	public static final String AUTO_DISCONNECT_TIMEOUT_DEFAULT_VALUE = "1 hour";
	
	public static final  String DEFAULT_UNIT ="UnitValue";
	public static final  String DEFAULT_UNIT_VALUE ="Obronex SI";
	
	/**
	 * 	Returns the data folder: below user.dir, or the configured storage folder
	 * 	when it differs from the data path and the vendor is not Sun.
	 */
	public static String getDataPath(){
		// Three outcomes, shown with user.dir /opt/st and no DataPath key. A java.vendor beginning
		// with "Sun " gives /opt/st/Data. Otherwise, if StorageFolder resolves to the same text as
		// DataPath (the default case, see STORAGEFOLDER_PATH_DEFAULT_VALUE), the result is the
		// same /opt/st/Data. Only a differing StorageFolder such as store yields /store.
		String javavendor = System.getProperty("java.vendor");
		if(javavendor.startsWith(JAVA_VENDOR_SUN_MICRO)){
			return System.getProperty("user.dir") + File.separator+getStringValue(DATA_PATH, DATA_PATH_DEFAULT_VALUE);
		} else if(getStringValue(STORAGEFOLDER_PATH, STORAGEFOLDER_PATH_DEFAULT_VALUE)
								.compareTo(getStringValue(DATA_PATH, DATA_PATH_DEFAULT_VALUE)) == 0){
			return (System.getProperty("user.dir") + java.io.File.separator+getStringValue(DATA_PATH, DATA_PATH_DEFAULT_VALUE));
		} else {
			// No user.dir prefix in this branch: the storage folder is placed directly below the
			// filesystem root rather than below the working directory.
			return java.io.File.separator + getStringValue(STORAGEFOLDER_PATH, STORAGEFOLDER_PATH_DEFAULT_VALUE);
		}
	}
	
	/**
	 * Resolves through getDataPath on every call, so the cache folder follows any change to
	 * DataPath or StorageFolder made with setStringValue. With the example above it is
	 * /opt/st/Data/cache.
	 */
	public static String getCachePath(){
		return PersistentData.getDataPath() + java.io.File.separator+CACHE;
	}
	/**
	 * Appends the fixed folder name Backup taken from BACKUP_PATH_DEFAULT_VALUE; a BackupPath
	 * entry in the properties file is not consulted here.
	 */
	public static String getBackupPath(){
		return PersistentData.getDataPath() + java.io.File.separator+BACKUP_PATH_DEFAULT_VALUE;
	}
	/**
	 * Returns the working directory, the same folder that setStringValue, getStringValue and
	 * getSTStringValue use for ConfigData.properties and STData.properties.
	 */
	public static String getPropertiesPath(){
		String javavendor = "";
		javavendor = System.getProperty("java.vendor");
		return System.getProperty("user.dir");
	}

	// Properties containers
	private static Properties m_properties = new Properties(); // contain ConfigData
	private static Properties m_STproperties = new Properties(); // contain STData
	/**
	 * These initialisers run after STORAGEFOLDER_PATH_DEFAULT_VALUE has already loaded the file.
	 * They replace that map with an empty one and reset this flag to false, so the first
	 * getStringValue call after class initialisation reads ConfigData.properties again. The flag
	 * stays false while loading keeps failing, so a missing file is retried on every read.
	 */
	private static boolean m_propertiesLoaded = false;
	/**
	 * Same lazy-load flag for STData.properties; it is set only after a successful load.
	 */
	private static boolean m_STpropertiesLoaded = false;
	
	
	
	
	public static String upgradePackagePassword="ObronexUpgrade";
	public static int variableid_forControllertype = 4;
	public static Vector windows_Id = new Vector<>();
	public static String Firmware_Files = "FirmwareFiles";
	
	public static boolean isupdate = false;
	
	public static ArrayList IsTmpGroupUpdate = new ArrayList();
	/**
	 * Needs a current device in the BOM manager, whose identification supplies the product id and
	 * software version. The name is address, product id, version and a fixed suffix joined by
	 * underscores. For example, address 02_005 with 084B 4001 and 1.2 gives
	 * 02_005_084B_4001_1.2_tmpgroups3.xml.
	 */
	public static String getTmpgroup3FileName(){
			
		String orderNo = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();
		String softVer = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
		String fileName = getColonSeperCurDevAdd()+"_"+orderNo+"_"+softVer+"_tmpgroups3.xml";
		// Applied to the whole assembled name, so spaces or backslashes coming from the product id
		// or software version alike become underscores and the result stays a single file name.
		fileName = fileName.replace(' ','_');
		fileName = fileName.replace('\\', '_');
		return fileName;
	}
	/**
	 * Formats the address of the current device as network and device
	 * number separated by an underscore, zero-padded to 2 and 3 digits.
	 * @return : String showing the current device address
	 */
	public static String getColonSeperCurDevAdd(){
		StringBuilder stringBuilder=new StringBuilder();
		DnDid currentDid =DnDid.getCurrentDid();			
		// The integer form of the device id is split at 1024: the quotient is the network part and
		// the remainder the device part. So 2053 gives 2 and 5 and becomes 02_005, while 12418
		// gives 12 and 130 and stays 12_130.
		Integer currentDidAsInt=DnDid.getDidAsInt(currentDid);			
		Integer netAddress=currentDidAsInt/1024;
		Integer devAddress=currentDidAsInt%1024;		
		String netAdd=netAddress.toString();
		String devAdd=devAddress.toString();
		// Adds a single leading zero only when the network part has one digit; a three-digit
		// quotient such as 100 is returned unpadded.
		if(netAdd.length()<2)
			netAdd="0"+netAdd;
		// Prefixes one zero per pass, clearing the builder after each pass so it holds only the
		// current candidate. 5 becomes 05 and then 005, while parts of three or more digits skip
		// the loop.
		while(devAdd.length()<3){
			stringBuilder.append("0");
			stringBuilder.append(devAdd);
			devAdd=stringBuilder.toString();
			stringBuilder.delete(0, stringBuilder.length());
		}		
		return (netAdd+"_"+devAdd);		
	}
	
	public static String backButton_ImgText="button-back-configuration";
	
	/**
	 * Loads ConfigData.properties on first use, treating a missing file as an empty start, then
	 * puts the pair into the shared map so later getStringValue calls see it at once even when
	 * store is false. With store true, the whole map overwrites the file, including every value
	 * loaded or set earlier. Values set with store false are therefore written out at the next
	 * storing call.
	 */
	public static void setStringValue(String key,String value,boolean store){
		try{
			if (!m_propertiesLoaded)
			{
				File propFile = new File(System.getProperty("user.dir") + File.separator+RESOURCE_FILE+".properties");
				if (propFile.exists())
				{
					FileInputStream inf = new FileInputStream(propFile);
					BufferedInputStream binf = new BufferedInputStream(inf);
					m_properties.load(binf);
					binf.close();
				}
				// Set even when the file did not exist, so from then on getStringValue stops
				// trying to load and only sees values put here.
				m_propertiesLoaded = true;
			}
			m_properties.put(key, value);
		
			if(store){
				// Opened without append, so the file is rewritten from the map rather than
				// patched; entries removed from the map disappear from disk.
				FileOutputStream ofs = new FileOutputStream(System.getProperty("user.dir") + File.separator+RESOURCE_FILE+".properties",false);
				BufferedOutputStream bofs = new BufferedOutputStream(ofs);
				m_properties.save(bofs, "Persistent data file");
				bofs.close();
			}
		}catch (FileNotFoundException e){
			// A read failure in the load step happens before the put, so the value is dropped; a
			// write failure happens after it, so the value stays in memory but not on disk. Either
			// way the error is reported as catastrophic and the method returns normally.
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, TextStringFormatter.format("Could not find the {0}.properties file", RESOURCE_FILE), e);
		} catch (IOException ne) {
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "file io exception", ne);
		}
	}

	/**
	 * Returns the stored value for key, or defaultvalue when the key is absent or
	 * ConfigData.properties cannot be opened or parsed. Every exception and error is caught, so a
	 * missing file never reaches the caller; it only means the default is used and loading is
	 * tried again on the next call.
	 */
	public static String getStringValue(String key,String defaultvalue){
		String value = defaultvalue;
		try{
			if (!m_propertiesLoaded)
			{
				// m_properties can be null here: the STORAGEFOLDER_PATH_DEFAULT_VALUE initialiser
				// calls this method before the field initialiser for m_properties has run.
				if (m_properties == null)
					m_properties = new Properties();
	
				FileInputStream inf = new FileInputStream(System.getProperty("user.dir") + File.separator+RESOURCE_FILE+".properties");
				BufferedInputStream binf = new BufferedInputStream(inf);
				m_properties.load(binf);
				// Reached only when load succeeded. An exception above leaves the flag false and
				// value still equal to defaultvalue, which the catch blocks then return.
				m_propertiesLoaded = true;
			}
			// getProperty returns null for an absent key, which the checks below turn into
			// defaultvalue; a key that is present is returned as stored, even with no text after
			// it.
			value = m_properties.getProperty(key);
		}catch(Exception e){
			if(null==value)
				return defaultvalue;
			return value;
		}catch(Throwable e){
			if(null==value)
				return defaultvalue;
			return value;
		}
		if(null==value)
			return defaultvalue;
		return value;
	}
	
	/**
	 * Get value from Service Tool properties
	 * @param key key
	 * @param defaultvalue default value
	 * @return value
	 */
	public static String getSTStringValue(String key,String defaultvalue){
		// Works like getStringValue but against STData.properties with its own map and flag, so
		// the two files load, fail and fall back independently. A missing STData.properties only
		// means every call returns its default and retries the load.
		String value = defaultvalue;
		try{
			if (!m_STpropertiesLoaded)
			{

				FileInputStream inf = new FileInputStream(System.getProperty("user.dir") + File.separator+STRESOURCE_FILE+".properties");
				BufferedInputStream binf = new BufferedInputStream(inf);
				m_STproperties.load(binf);
				m_STpropertiesLoaded = true;
			}
			value = m_STproperties.getProperty(key);
		}catch(Exception e){
			if(null==value)
				return defaultvalue;
			return value;
		}catch(Throwable e){
			if(null==value)
				return defaultvalue;
			return value;
		}
		if(null==value)
			return defaultvalue;
		return value;
	}
	
	/**
	 * Prints the working, Java home and user home directories and two values, then stores COM2
	 * under ComPort. Running it therefore rewrites ConfigData.properties in the working directory,
	 * and the last line shows the value just set, read back from the shared map.
	 */
	public static void main(String[] args){
		System.out.println(System.getProperty("user.dir"));
		System.out.println(System.getProperty("java.home"));
		System.out.println(System.getProperty("user.home"));
		System.out.println(PersistentData.getStringValue(ICONS_PATH,ICONS_PATH_DEFAULT_VALUE));
		System.out.println(getStringValue(COM_PORT,COM_PORT_DEFAULT_VALUE));
		setStringValue(COM_PORT, "COM2",true);
		System.out.println(getStringValue(COM_PORT,COM_PORT_DEFAULT_VALUE));
	}
	

	/**
	 * Scales buttons from the view width in steps of 240: the width ratio is capped at 3.0, and
	 * the result stays 1.0 unless the ratio exceeds 2.0, when it becomes ratio times 0.6. Width
	 * 480 gives ratio 2.0 and result 1.0, width 600 gives 2.5 and 1.5, and width 900 is capped at
	 * 3.0 and gives 1.8. The result never exceeds 1.8 and jumps from 1.0 to just over 1.2 once the
	 * width passes 480.
	 */
	public static double getButtonRatio(){
			double m_ratio = 1.0;
			double m_nameRatio = viewSettings.width/240.0;
			
			if(m_nameRatio > 3.0){
				m_nameRatio = 3.0;
			}
			
			if(m_nameRatio > 2.0){
				m_ratio = m_nameRatio*0.6;
			}
			
			return m_ratio;
		}
	
	/**
	 * Checks if the active device is of an AK-SM type
	 * @return true if the active device type starts with "AK-SM"
	 */
	public static boolean isSM85x() {
		// Starts from an empty type so that, with no active device, the startsWith test returns
		// false instead of a null device being dereferenced.
		String deviceType = "";
		if(null != ApplicationDeviceAccess.getActiveDevice()){
			deviceType = ApplicationDeviceAccess.getActiveDevice().getType();
		}
		if(deviceType.startsWith("AK-SM")) {
			return true;
		}
		return false;
	}
}
