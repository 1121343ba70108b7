/*
 * Caches product model initialization values per site and device in a properties file under the
 * data path, through one lazily created instance. The file is read on first access and then kept
 * in memory; setValue changes only the in-memory copy and marks it dirty, and savePropertyFile
 * writes it back. The file name comes from the current device address, product id and software
 * version, and the loaded properties are not reread when these change; only reset makes the next
 * access load from the new path.
 */
package obronex.v2k.servicetool.bom;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JOptionPane;

public class PmInitCache {

    /**
     * Dirty flag: set by setValue on a change, cleared by a successful save or by reset.
     */
    private boolean m_isUpdated;
    public static PmInitCache m_pmInitObject = null;
    /**
     * Makes loadProperty read the file only once until reset.
     */
    private boolean m_isPropertyLoaded;
    private Properties m_properties;
    private String m_fileName = "pmInitCache.properties";

    private PmInitCache() {
    }

    public static PmInitCache getInstance() {
        if (m_pmInitObject == null) {
            m_pmInitObject = new PmInitCache();
        }
        return m_pmInitObject;
    }

    /**
     * Loads on demand and returns null for a missing key or when no load has succeeded.
     */
    public String getValue(String key) {
        String value = null;
        loadProperty();
        // Returns null if both load attempts failed and m_properties is still null.
        if (m_properties != null && m_properties.containsKey(key)) {
            value = m_properties.getProperty(key);
        }
        return value;
    }

    public boolean isKeyExist(String key) {
        if (!m_isPropertyLoaded) {
            loadProperty();
        }
        if (m_properties != null && m_properties.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * An empty file is deleted and recreated, so the load always sees an existing file. A first
     * IOException leads to one more attempt after 600 ms; a FileNotFoundException is only printed.
     * After a failure the flag stays unset, so the next call tries again.
     */
    private void loadProperty() {
        if (!m_isPropertyLoaded) {
            try {
                String filePath = getFilePath();
                File file = new File(filePath);
                if (file.exists() && file.length() <= 0) {
                    file.delete();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileInputStream fin = new FileInputStream(filePath);
                m_properties = new Properties();
                m_properties.load(fin);
                fin.close();
                m_isPropertyLoaded = true;

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                if (!m_isPropertyLoaded) {
                    try {
                        //some time it throws exception to open
                        Thread.sleep(600);
                        String filePath = getFilePath();
                        File file = new File(filePath);
                        if (file.exists() && file.length() <= 0) {
                            file.delete();
                        }
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileInputStream fin = new FileInputStream(filePath);
                        m_properties = new Properties();
                        m_properties.load(fin);
                        fin.close();
                        m_isPropertyLoaded = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Only keys found among the values of the map from getM_atts() are stored; an unchanged value
     * returns early so the file is not marked dirty.
     */
    public void setValue(String key, String val) {
        try {
            if (DnProductModelManager.instance().getM_atts() != null) {
                loadProperty();
                if (DnProductModelManager.instance().getM_atts().containsValue(key)) {

                    if (m_properties.containsKey(key)) {
                        String currentValue = m_properties.getProperty(key);
                        if (currentValue.equals(val)) {
                            return;
                        } else {
                            m_properties.remove(key);
                        }
                    }

                    m_properties.put(key, val);
                    m_isUpdated = true;
                }
            }
        } catch (Exception ex) {
            // Any failure is shown in a dialog with key, value and file path instead of being
            // thrown.
            JOptionPane.showConfirmDialog(null, "Key : " + key + " Value :" + val + " file path :" + getFilePath() + " Excep:" + ex, "", JOptionPane.YES_NO_OPTION);
        }
    }

    /**
     * Discards unsaved changes and forces the next access to reload from the current file path.
     */
    public void reset() {
        m_isUpdated = false;
        m_isPropertyLoaded = false;
        if (m_properties != null) {
            m_properties = null;
        }
    }

    /**
     * Rewrites the whole property set to the file, and only when something changed.
     */
    public void savePropertyFile() {
        if (m_isUpdated) {
            try {
                FileOutputStream fout = new FileOutputStream(getFilePath());
                m_properties.save(fout, "PmInitCache");
                fout.flush();
                fout.close();
                m_isUpdated = false;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Path is data path/Sites/site name/Cache/file name; the loop keeps asking until a site name
     * is available.
     */
    public String getFilePath() {
        String sitename;
        sitename = GetSelectedLanguage.getInstance().getSiteName();
        while (sitename == null){
           sitename = GetSelectedLanguage.getInstance().getSiteName();
        }

        return PersistentData.getDataPath() + File.separator + "Sites" + File.separator + sitename + File.separator +
                "Cache" + File.separator + getFileName();
    }

    /**
     * Name is address#product id#software version#pmInitCache.properties, with spaces turned into
     * underscores and backslashes into '#': address 02_005, product "AB 12" and version 1.0 give
     * 02_005#AB_12#1.0#pmInitCache.properties.
     */
    public String getFileName() {
       
        String orderNo = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getProductId();

        String softVer = DnBomManager.instance().getCurrentDevice().getDeviceIdentification().getSWVersion();
        String fileName = getColonSeperCurDevAdd() + "#" + orderNo + "#" + softVer + "#" + m_fileName;
        fileName = fileName.replace(' ', '_');
        fileName = fileName.replace('\\', '#');
        return fileName;
    }
    
    /**
     * Splits the current DID into a network part (DID / 1024) and a device part (DID % 1024),
     * zero-padded to two and three digits: DID 2053 gives 2 and 5, hence "02_005".
     */
    public String getColonSeperCurDevAdd(){
         StringBuilder sb = new StringBuilder();
        DnDid currentDid = DnDid.getCurrentDid();
        Integer currentDidAsInt = DnDid.getDidAsInt(currentDid);
        Integer netAddress = currentDidAsInt/1024;
        Integer devAddress = currentDidAsInt%1024;
        String netAdd = netAddress.toString();
        String devAdd = devAddress.toString();
        if (netAdd.length() < 2) {
            netAdd="0" + netAdd;
        }
         while (devAdd.length() < 3) {
            sb.append("0");
            sb.append(devAdd);
            devAdd = sb.toString();
            sb.delete(0, sb.length());
           
        }
        return (netAdd + "_" + devAdd);
    }
}
