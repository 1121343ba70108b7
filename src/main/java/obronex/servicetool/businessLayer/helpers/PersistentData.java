/*
 * Keeps the tool's settings in ConfigData.properties under the working directory and builds file
 * system paths from them. One static PersistentData instance is loaded from that file on the first
 * read or write and serves every later lookup, and each write stores the whole set back to disk.
 * Path helpers join user.dir, a data folder, the cache or Sites folder and a controller or site
 * name. It also checks and cleans file names and holds shared constant names.
 */
package obronex.servicetool.businessLayer.helpers;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Network;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PersistentData extends Properties {

    /**
     * Settings file name, read and written in the directory named by the user.dir system property.
     */
    private static final String ResurceFile= "ConfigData.properties";
    private static final String CacheFolder = "cache";

    public static final String LIMITS_FILE_NAME = "limits.xml";
    public static final String LOG_TEMPLATE_FILE_NAME = "loggroup_template.xml";
    public static final String BACKUP_PATH = "BackupPath";

    public static final String BACKUP_PATH_DEFAULT_VALUE = "Backup";
    public static final String STORAGEFOLDER_PATH = "StorageFolder";

    public static final String HMI_VERSION = "Hmi ver ";

    public static final String SITE_PATH = "Sites";
    public static final String CACHE_PATH = "Cache";
    public static final String NETWORK_FILE = "Network.bin";
    public static final int ZERO = 0;
    public static final int MINUS_ONE = -1;
    public static final String TMPGROUP3FIILE_PATH = "tmpgroup3files";
    public static final String TMPGROUP3FIILE_NAME = "tmpgroups3.xml";

    /**
     * Both start at -1 and are public and mutable, so any code may change them.
     */
    public static Integer NETWORK_ADDRESS = MINUS_ONE;
    public static  Integer DEVICE_ADDRESS = MINUS_ONE;

    /**
     * Instance fields whose value equals their own name, available on any PersistentData object.
     */
    public String BASIC = "BASIC";
    public String THERMODYNTEMP = "THERMODYNTEMP";
    public String PRESSURE = "PRESSURE";
    public String WORK = "WORK";
    public String POWER = "POWER";
    public String REFRIGERCAPACITY = "REFRIGERCAPACITY";
    public String POWERCONSUM = "POWERCONSUM";
    public String TEMPDIFF = "TEMPDIFF";
    public String TEMP = "TEMP";
    public String MIN = "MIN";
    public String PERCENTAGE = "PERCENTAGE";
    public String HHMM = "HHMM";
    public String OK_FAULT = "OK_FAULT";
    public String NUMBER = "NUMBER";
    public String STOPPEDSTARTED = "STOPPEDSTARTED";
    public String HOURS = "HOURS";
    public String BOOL = "BOOL";
    public String OFFON = "OFFON";
    public String ONOFF = "ONOFF";
    public String FAN_STATE = "FAN_STATE";
    public String COMPRESSOR_STATE = "COMPRESSOR_STATE";
    public String DEFROST_STATE = "DEFROST_STATE";
    public String ALARM_STATE = "ALARM_STATE";
    public String DUMMY = "DUMMY";
    //Cannot be changed.
    public String READONLY = "READONLY";
    public String CONFIG_LOCK_PROTECT = "CONFIG_LOCK_PROTECT";
    //Var protected by service password.
    public String SERVICE_PW_PROTECT = "SERVICE_PW_PROTECT";
    public String USER_PW_PROTECT = "USER_PW_PROTECT";

    public String NO_ICON = "NO_ICON";
    public String MAX_LIMIT = "MAX_LIMIT";
    public String MIN_LIMIT = "MIN_LIMIT";
    public String DELAY  = "DELAY";
    public String MAX_MAX_LIMIT = "MAX_MAX_LIMIT";
    public String SETPOINT = "SETPOINT";

    public static final String DATA_PATH = "DataPath";
    public static final String DATA_PATH_DEFAULT_VALUE  = "Data";
    public static final String DEFAULT_FONT_SIZE = "DefaultFontSize";
    public static final String defaultFontSize= "Scalable";
    /**
     * Public mutable statics with starting values 12, false and true; nothing in this class reads
     * or changes them.
     */
    public static int txtDefaultFontSize = 12;
    public static boolean isFontScalable = false;
    public static boolean firstTimeLogLoad = true;

    private static String getUserDir(){
        return System.getProperty("user.dir");
    }


    /**
     * Builds user.dir/Data/Sites/<site name>/<backup folder>, where the backup folder comes from
     * the BackupPath setting or Backup. For site North in /opt/tool with no setting, the result is
     * /opt/tool/Data/Sites/North/Backup. The data segment is always the literal Data, not the
     * DataPath setting.
     */
    public static File getSiteBackupDirectoryPath(AK2Network ak2Network) throws Exception {

        String defaultPath = System.getProperty("user.dir");
        // The result is discarded, but the call still loads the settings file on first use and
        // throws if the file is missing.
        getStringValue(STORAGEFOLDER_PATH, getStringValue(DATA_PATH, PersistentData.DATA_PATH_DEFAULT_VALUE));
        String backupFolder = getStringValue(BACKUP_PATH, BACKUP_PATH_DEFAULT_VALUE);
        String siteName = ak2Network.getSite().getSiteName();

        StringBuilder sb = new StringBuilder();
        sb.append(defaultPath);
        sb.append(File.separator);
        sb.append(PersistentData.DATA_PATH_DEFAULT_VALUE);
        sb.append(File.separator);
        sb.append(PersistentData.SITE_PATH);
        sb.append(File.separator);
        sb.append(siteName);
        sb.append(File.separator);
        sb.append(backupFolder);

        return new File(sb.toString());
    }

    /**
     * Returns <cache path>/<controller and version> as text, without checking that it exists.
     */
    public static String getControllerCachePath(String controllerAndVersionStr) throws Exception {
        StringBuilder sb = new StringBuilder(getCachePath());
        sb.append(File.separator);
        sb.append(controllerAndVersionStr);
        return sb.toString();
    }

    /**
     * Takes the base directory as a parameter, uses the fixed Data folder and ends with a
     * separator: /opt/tool gives /opt/tool/Data/Sites/.
     */
    public static String getDefaultSitesPath(String defaultpath) {
        StringBuilder sb = new StringBuilder();
        sb.append(defaultpath);
        sb.append(File.separator);
        sb.append(DATA_PATH_DEFAULT_VALUE);
        sb.append(File.separator);
        sb.append(SITE_PATH);
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * The archive name comes from the XMLComponentsFile setting, default comp.zip, inside the
     * controller's cache folder.
     */
    public static File getControllerCompFile(String controllerAndVersionStr) throws IOException {
        StringBuilder sb = new StringBuilder(getCachePath());
        sb.append(File.separator);
        sb.append(controllerAndVersionStr);
        sb.append(File.separator);
        sb.append(getProperty(PersistentData.sProperties.componentFile));
        return new File(sb.toString());
    }

    /**
     * Same layout as the component file, using XMLDeviceFile with default device.zip.
     */
    public static File getControllerDeviceFile(String controllerAndVersionStr) throws IOException {
        StringBuilder sb = new StringBuilder(getCachePath());
        sb.append(File.separator);
        sb.append(controllerAndVersionStr);
        sb.append(File.separator);
        sb.append(getProperty(PersistentData.sProperties.deviceFile));
        return new File(sb.toString());
    }

    /**
     * The limits file name is fixed at limits.xml rather than read from settings.
     */
    public static File getControllerLimitsFile(String controllerAndVersionStr) throws IOException {
        StringBuilder sb = new StringBuilder(getCachePath());
        sb.append(File.separator);
        sb.append(controllerAndVersionStr);
        sb.append(File.separator);
        sb.append(LIMITS_FILE_NAME);
        return new File(sb.toString());
    }

    /**
     * The template sits directly in the data folder, not per controller.
     */
    public static File getLogTemplateFile() throws IOException {
        StringBuilder sb = new StringBuilder(getDataPath());
        sb.append(File.separator);
        sb.append(LOG_TEMPLATE_FILE_NAME);
        return new File(sb.toString());
    }

    /**
     * Joins user.dir with the DataPath setting (default Data), so with user.dir /opt/tool and no
     * setting it returns /opt/tool/Data.
     */
    public static String getDataPath() throws IOException {
        return getUserDir() + File.separator + getProperty(PersistentData.sProperties.dataPath);
    }


    /**
     * Returns the backupFilePath setting, or . when it is absent.
     */
    public static String getBackupFilePath() throws IOException {
        return getProperty(PersistentData.sProperties.backupFilePath);
    }

    /**
     * Stores the value and at once rewrites the settings file.
     */
    public static void setBackupFilePath(String filePath)throws IOException{
        setStringValue(PersistentData.sProperties.backupFilePath.getId(), filePath);
    }


    /**
     * Appends the lowercase cache folder to the data path, for example /opt/tool/Data/cache.
     */
    public static String getCachePath() throws IOException {
        return getDataPath() + File.separator + CacheFolder;
    }

    /**
     * Single shared settings store behind every static accessor; it is filled from disk once, on
     * the first get or set.
     */
    private static PersistentData  properties = new PersistentData();
    /**
     * Set only after a successful load, so a missing settings file makes each later access try the
     * load again and throw.
     */
    private static boolean propertiesLoaded = false;

    /**
     * Loads before writing so the saved file keeps the existing keys. Every call then overwrites
     * the file with the full set and an empty comment.
     */
    private static void setStringValue(String key, String value) throws IOException
    {
        if (!propertiesLoaded)
        {
            FileInputStream inf=new FileInputStream(getUserDir()+ File.separator+ ResurceFile );
            BufferedInputStream binf=new BufferedInputStream(inf );
            properties.load(binf);

            propertiesLoaded = true;
        }

        properties.put(key, value);

        FileOutputStream fout=new FileOutputStream(getUserDir()+ File.separator+ ResurceFile  );
        properties.store(fout, "");
    }

    /**
     * Returns the stored value, or the given default when the key is absent; an empty stored value
     * is returned as is.
     */
    private static String getStringValue(String key, String defaultvalue) throws IOException
    {
        if (!propertiesLoaded)
        {
            FileInputStream inf=new FileInputStream(getUserDir()+ File.separator+ ResurceFile );
            BufferedInputStream binf=new BufferedInputStream(inf );
            properties.load(binf);

            propertiesLoaded = true;
        }


        String value = properties.getProperty(key);

        if (value == null)
        {
            return defaultvalue;
        }
        return value;
    }

    /**
     * Looks up a setting by the key and default paired in sProperties.
     */
    public static String getProperty(PersistentData.sProperties  enumeration) throws IOException {
        return getStringValue(enumeration.getId(), enumeration.getDefaultValue()  );
    }

    /**
     * Pairs each setting's key in the properties file with the default used when the file lacks
     * it.
     */
    public enum sProperties {
        componentFile("XMLComponentsFile", "comp.zip"),
        deviceFile("XMLDeviceFile", "device.zip"),
        groupsFile("XMLGroupFile", "groups3.xml"),
        dataPath("DataPath", "Data"),
        backupFilePath("backupFilePath",".");

        private final String id;
        private final String defaultValue;

        sProperties(final String id, final String defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() {
            return id;
        }

        public String getDefaultValue() {
            return defaultValue;
        }
    }

    /**
     * Returns false if the text holds any of / \ : * ? " < > |, the characters Windows forbids in
     * file names; a null argument throws NullPointerException.
     */
    public static boolean isStringValid(String str)  {

        if ((str.contains("/"))|| (str.contains("\\"))|| (str.contains(":"))|| (str.contains("*"))|| (str.contains("?"))
                || (str.contains("\""))|| (str.contains("<"))|| (str.contains(">"))|| (str.contains("|")))
        {
            return false;
        }else {
            //contains only valid character
            return true;
        }

    }

    /**
     * Replaces the same nine characters with underscores. String.replace swaps every copy of a
     * character at once, so a/b:c becomes a_b_c.
     */
    public static String replaceSpecialChar(String str){

        for(int i = 0; i < str.length(); i++){
            char ch = str.charAt(i);

            if(ch == '/' || ch == '\\'|| ch == ':'|| ch == '*'|| ch == '?'  || ch == '"'|| ch == '<'|| ch == '>'|| ch == '|'){
                str = str.replace(ch,'_');
            }
        }
        return str;
    }

    /**
     * Repeats the site lookup until it yields a non-null name, then returns <data
     * path>/Sites/<name>. If the data path cannot be read, it prints the stack trace and returns
     * null.
     */
    public static String getCurrentSitePath(){

        String sitename = null;

        while (sitename==null) {
            sitename = SiteManager.getInstance().getSite().getSiteName();
        }
        try {
            return getDataPath() + File.separator + SITE_PATH + File.separator + sitename;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
