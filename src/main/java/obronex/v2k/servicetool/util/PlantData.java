package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.application.Application;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.jasypt.util.text.AES256TextEncryptor;

public class PlantData
{
    public static final String RESOURCE_FILE = "PlantData";
    public static final String ICONS_PATH = "IconsPath";
    public static final String COM_PORT_DEFAULT_VALUE = "COM1";
    public static final String BAUD_DEFAULT_VALUE = "9600";

    public static final String PLANT_NAME = "PlantName";
    public static final String PLANT_PLACE = "PlantPlace";
    public static final String PLANT_TYPE = "PlantType";
    public static final String MODEM_TYPE = "ModemType";
    public static final String PHONE_NUMBER = "PhoneNumber";
    public static final String LOCAL_NAME = "LocalName";
    public static final String COM_PORT = "ComPort";
    public static final String BAUD = "Baud";
    public static final String AT1_COMMANDS = "At1Command";
    public static final String AT2_COMMANDS = "At2Command";
    public static final String LINK_PASSWORD = "LinkPassword";
    public static final String ENHANCED_SECURITY = "EnhancedSecurity";
    public static final String ENCRYPTION_KEY = "<ENCRYPTION_KEY>"; // replace with the secret key
    public static final String CONFIG_VERSION = "ConfigVersion";
    public static final String CHANNEL = "Channel";
    public static final String DNS_NAME = "DNSName";
    public static final String DNS_NAME_DEFAULT_NAME = "";
    public static final String DNS_PORT = "DNSPort";
    public static final String DNS_PORT_DEFAULT_VALUE = "1041";
    public static final String IP_ADDRESS = "IpAdress";
    public static final String TCP_PORT = "TcpPort";
    public static final String CHANNEL_DEFAULT_VALUE = "Modem";
    public static final String IP_ADDRESS_DEFAULT_VALUE = "";
    public static final String TCP_PORT_DEFAULT_VALUE = "1041";
    public static final String ENHANCED_SECURITY_DEFAULT_VALUE = "Off";
    public static final String CONFIG_VERSION_DEFAULT_VALUE = "1";
    public static final String CONFIG_VERSION_LATEST = "2";
    public static Properties m_properties = new Properties();
    public static int mindex = 0;
    private static boolean mPasswordOK = true;

    private static String m_SendPassword = null;

    /**
     * Method writes a String Value to the "PlantData.properties" file.
     * @param Index index for the plant list selected.
     *
     * @param key is the property tag, as defined by the fields of this class
     * @param value is the property value.
     * @param store defines if the properties should be saved to the "PlantData.properties" file.
     */
    public static void setStringValue(int Index, String key, String value, boolean store)
    {
        // Reads the whole file, changes one key and rewrites the whole file. All other keys keep
        // their stored values. The file for this index must already exist; otherwise the error is
        // reported and nothing is written.
        try
        {
            // Index 3 opens PlantData3.properties in the properties directory.
            FileInputStream inf = new FileInputStream(PersistentData.getPropertiesPath() + File.separator + RESOURCE_FILE + Index + ".properties");//since we want a property file
            BufferedInputStream binf = new BufferedInputStream(inf);
            m_properties.clear();
            m_properties.load(binf);
            inf.close();
            binf.close();
            m_properties.put(key, value);
            // With store false, the value only lands in m_properties, which the next get or set
            // clears. In that case it is never persisted.
            if (store)
            {
                FileOutputStream ofs = new FileOutputStream(PersistentData.getPropertiesPath() + File.separator + RESOURCE_FILE + Index + ".properties", false);//since we want a property file
                m_properties.save(ofs, "Plant data file");
                ofs.close();
            }
        }
        catch(FileNotFoundException e)
        {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Could not find the {0}{1}.properties file"), RESOURCE_FILE, Integer.valueOf(Index)), e);
        }
        catch(IOException ne)
        {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "file io exception", ne);
        }
    }

    /**
     * This method check to see if the link is in "ONLINE" modus or "OFFLINE" modus.
     *
     * @return true if the link should be based on data from the file,
     *         false if the link should be live.
     */
    public static boolean isRunningOffline()
    {
        return Application.instance().OfflineEnabled;
    }

    public static boolean IsEnhancedSecurity()
    {
        // Index 0 or below means no plant is selected; every setting then reads as off.
        if(mindex > 0)
        {
            String securitySetting = getStringValue(mindex, ENHANCED_SECURITY , ENHANCED_SECURITY_DEFAULT_VALUE);

            if(securitySetting.equals("On"))//"On"
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Config version "2" (CONFIG_VERSION_LATEST) means the link password is stored encrypted. Any
     * other or missing version means it is stored as plain text.
     */
    public static String getPassword(int plantIndex) {
        String password = "";
        String configVersion = getStringValue(plantIndex, CONFIG_VERSION, CONFIG_VERSION_DEFAULT_VALUE);
        System.out.println("Config File Version = " + configVersion + ", latest Version is " + PlantData.CONFIG_VERSION_LATEST);
        if (CONFIG_VERSION_LATEST.equals(configVersion)) {
            password = decryptPassword(getStringValue(plantIndex, LINK_PASSWORD));
        } else {
            // Use the existing method if config version is not "2"
            password = getStringValue(plantIndex, LINK_PASSWORD);
        }
        return password;
    }

    /**
     * Returns "" when jasypt cannot encrypt, so an empty result means failure, not an empty input.
     */
    public static String encryptPassword(String rawPassword) {
        String myEncryptedPassword = "";
        try {
            AES256TextEncryptor aesEncryptor = new AES256TextEncryptor();
            aesEncryptor.setPassword(ENCRYPTION_KEY);
            myEncryptedPassword = aesEncryptor.encrypt(rawPassword);
        } catch (EncryptionOperationNotPossibleException e) {
            // Handle the exception or display an error message
            e.printStackTrace();
        }
        return myEncryptedPassword;
    }

    /**
     * Returns "" when decryption fails, for example for plain text or text encrypted under another
     * key.
     */
    public static String decryptPassword(String encryptedPassword) {
        String decryptedPassword = "";
        try {
            AES256TextEncryptor aesEncryptor = new AES256TextEncryptor();
            aesEncryptor.setPassword(ENCRYPTION_KEY);
            decryptedPassword = aesEncryptor.decrypt(encryptedPassword);
        } catch (EncryptionOperationNotPossibleException e) {
            // Handle the exception or display an error message
            e.printStackTrace();
        }
        return decryptedPassword;
    }

    public static boolean IsRunningIPChannel()
    {
        // Only true for exactly "TCP/IP". The default channel "Modem" gives false.
        if(mindex >0)
        {
            String CurrentChannel = getStringValue(mindex,CHANNEL , CHANNEL_DEFAULT_VALUE);

            if(CurrentChannel.equals("TCP/IP"))
            {
                return true;
            }
        }
        return false;

    }
    public static boolean IsRunningDNSChannel()
    {
        if(mindex > 0)
        {
            String CurrentChannel = getStringValue(mindex,CHANNEL , CHANNEL_DEFAULT_VALUE);

            // Only true for exactly "DNS Name"; the comparison is case sensitive.
            if(CurrentChannel.equals("DNS Name"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" before any lookup, or null when the key is missing. Missing keys are also
     * reported at level 3.
     */
    public static String getStringValue(int Index, String key)
    {
        String value = "";
        // open and read the file
        FileInputStream ifs = null;
        try
        {
            ifs = new FileInputStream(PersistentData.getPropertiesPath() + File.separator + RESOURCE_FILE + Index + ".properties");//since we want a property file
        }
        catch(FileNotFoundException e)
        {
        }
        try
        {
            m_properties.clear();
            m_properties.load(ifs);
            try
            {
                value = m_properties.getProperty(key);
                if (value == null)
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Could not find the key ({0}) in {1}{2}.properties file"), key, RESOURCE_FILE, Integer.valueOf(Index)), "");
            }
            catch(NullPointerException ne)
            {
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Could not find the key ({0}) in {1}{2}.properties file"), key, RESOURCE_FILE, Integer.valueOf(Index)), ne);
            }
        }
        catch(FileNotFoundException e)
        {
        }
        catch(IOException ne)
        {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "file io exception", ne);
        }
        finally
        {
            try
            {
                if (ifs != null)
                    ifs.close();
            }
            catch (IOException ne)
            { }
            return value;
        }
    }

    /**
     * Method reads a String Value from the "PlantData.properties" file.
     * If the value does not exist in the property file the corresponding default value is returned.
     * @param Index index for the plant list selected.
     * @param key is the property tag, as defined by the fields of this class
     * @param defaultvalue  is the value that should be used if no "value" property has been set.
     * @return value the "value" property or the default value if no "value" property is found
     *         in the "PlantData.properties" file.
     */
    public static String getStringValue(int Index, String key, String defaultvalue)
    {
        // Starts at the default so a failure before getProperty still yields the default.
        // getProperty can then set it to null, which the finally block turns back into the
        // default.
        String value = defaultvalue;

        try
        {
            // open and read the file
            FileInputStream inf = new FileInputStream(PersistentData.getPropertiesPath() + File.separator + RESOURCE_FILE + Index + ".properties");//since we want a property file

            BufferedInputStream binf = new BufferedInputStream(inf);
            // m_properties is shared by every method here, so each read first clears out the
            // previous plant's entries.
            m_properties.clear();
            m_properties.load(binf);
            inf.close();
            value = m_properties.getProperty(key);
        }
        catch(Exception e)
        { }
        finally
        {
            if (value == null)
                return defaultvalue;
            else
                return value;
        }
    }

    /**
     * Selects which PlantData<Index>.properties file the Is... checks read.
     */
    public static void setPlantIndex(int Index)
    {
        mindex = Index;
    }

    public static int getPlantIndex()
    {
        return mindex;
    }

    public static void setPasswordOK(boolean password)
    {
        mPasswordOK = password;
    }
    public static boolean getPasswordOK()
    {
        return mPasswordOK;
    }


    public static void setSendPassword(String password)
    {
        m_SendPassword = password;
    }

    public static String getSendPassword()
    {

        return m_SendPassword;
    }

    public static void main(String[] args)
    {
        System.out.println(System.getProperty("user.dir"));
        System.out.println(System.getProperty("java.home"));
        System.out.println(System.getProperty("user.home"));
        System.out.println(PlantData.getStringValue(1, PLANT_NAME));
        System.out.println(PlantData.getStringValue(1, PLANT_PLACE));
        System.out.println(PlantData.getStringValue(1, PLANT_TYPE));
        System.out.println(PlantData.getStringValue(1, MODEM_TYPE));
        System.out.println(PlantData.getStringValue(1, LOCAL_NAME));
        System.out.println(PlantData.getStringValue(1, PHONE_NUMBER));
        System.out.println(PlantData.getStringValue(1, COM_PORT));
        System.out.println(PlantData.getStringValue(1, BAUD));
        System.out.println(PlantData.getStringValue(1, AT1_COMMANDS));
        System.out.println(PlantData.getStringValue(1, AT2_COMMANDS));
        System.out.println(PlantData.getStringValue(1, LINK_PASSWORD));
    }
}
