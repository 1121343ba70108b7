/*
 * Reads a controller's configuration variables and writes them as an XML backup, guarded by a
 * byte-sum checksum, and restores such a backup to the current device. The file path runs
 * backupController, then prepareBackupofController, then buildupFiledata, then writeBackupFile,
 * which uses createFullDeviceBackupPath and writeoutFiledata. backupxml and tmpOldBackupxml build
 * the same XML but write it to a stream the caller supplies. Restorexml reads the expected
 * checksum and controller version from fields, so setchecksum and setcontrollerversion must be
 * called first. When the file's controller version differs from the expected one, createBackupFile
 * stores defaultBackupFilePath, and the conversion step then reads and restores that file.
 */
package obronex.v2k.servicetool.bom.backup;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ReadHMIFromNetwork;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ControllerDataFileName;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.ParseControllerException;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite.AK2DeviceBackupInformation;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectString;
import obronex.v2k.servicetool.bom.device.DnDevice;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.device.DnDeviceInfoExt;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.gui.GUIContainer;
import obronex.v2k.servicetool.gui.GUIFrame;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.BackupControllerParser;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.restoreTool.DefaultBackupFile;
import obronex.v2k.servicetool.restoreTool.UnReslovedParameterDialog;
import obronex.v2k.servicetool.restoreTool.UnresolvedParameter;
import obronex.v2k.servicetool.restoreTool.UpdateDefaultBackupFile;
import obronex.v2k.servicetool.util.CustomDialogs.ServiceToolHMIInfoDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdom.JDOMException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Store the configuration variables in a backup file
 *
 */
public class CmdConfigVariables extends Cmd
{
    /**
     * Reset to a new empty Vector each time Restorexml starts.
     */
    Vector m_DnDataObjects = null;
    String filepathname = "";
    /**
     * Expected checksum, set through setchecksum. Restorexml compares it with the checksum parsed
     * from the file and also passes it on to the parser's restore call.
     */
    String m_checksum = "";
    /**
     * Expected controller version, set through setcontrollerversion. If it equals the version
     * parsed from the file, Restorexml restores directly. Otherwise it takes the conversion path
     * through a freshly created default backup file.
     */
    String m_controllerversion = "";
    String message="There are some unresolved parameters click on Show button to see them else press on Continue button";
    /**
     * Written by createBackupFile. Restorexml then uses it as the target for the converted backup,
     * as the file the unresolved-parameter dialog works on, and as the file it reads back and
     * restores.
     */
    String defaultBackupFilePath;
    public CmdConfigVariables()
    {
        super(1);
    }
    
    /**
     * Prepends '0' until the string reaches the given length. Strings already that long or longer
     * come back unchanged. For example, padZero(4, "e9") loops twice and returns "00e9".
     */
    public String padZero(int length, String myStr)
    {
        while (myStr.length() < length)
        {
            myStr = '0' + myStr;
        }

        return myStr;
    }

    /**
     * If the device's network has any HMI thread info entries, an info dialog is shown first, and
     * the backup runs only when isUserResponse returns true. If the user declines, the method
     * returns without a file and without an exception. With no entries, the backup starts straight
     * away.
     */
    public void backupController(AK2DeviceBackupInformation deviceInformation) throws InitDBHandlerException, BackupException, BackupCommunicationException, IOException
    {
        AK2Device device = deviceInformation.getDevice();
        
        if(device.getNetwork().getHmiThreadInfo().size()>0)
        {
            ServiceToolHMIInfoDialog dialog=new ServiceToolHMIInfoDialog("Info","Updating network information. Please wait");
           boolean isok= dialog.isUserResponse();
           if (isok)
           {
               prepareBackupofController(deviceInformation, device);
           }
        }
        else
        {
            prepareBackupofController(deviceInformation, device);
        }
    }

    /**
     * Builds the controller version string, reads every configuration variable of the device
     * through a database opened for that version, and writes them to a backup file. A missing BOM
     * manager, a variable reference that will not parse, or a failed device read each throws
     * before any file is created.
     */
    private void prepareBackupofController(AK2DeviceBackupInformation deviceInformation, AK2Device device) throws InitDBHandlerException, BackupException, BackupCommunicationException, IOException
    {
        String siteName=device.getNetwork().getSite().getSiteName();
        int netAddr=device.getNetwork().getNetworkAddr().getValue();
        int deviceaddr=device.getDeviceAddr().getValue();
        // Combines the network and device addresses into one number. For example, network 2 and
        // device 5 give 2 * 1024 + 5 = 2053. The result stays distinct per device only while
        // device addresses are below 1024.
        int deviceAddress=netAddr*1024+deviceaddr;
        ReadHMIFromNetwork hmiObject=new ReadHMIFromNetwork();
        // The HMI version is looked up by combined address, network and site. Any value above zero
        // adds a third component to the controller version and to the file name.
        int HmifromFile=hmiObject.getHmiFromNetwork(deviceAddress,netAddr,siteName);
        StringBuffer sb = new StringBuffer();
	sb.append(device.getProductId());
	sb.append(File.separator);
	sb.append(device.getSwVersionGroup());
	// Example: product id "P", version group "S" and HMI 3 give "P/S/Hmi ver 3", using the
	// platform file separator. With HMI 0, the result is only "P/S".
	if(HmifromFile > 0)
        {
            sb.append(File.separator);
            sb.append("Hmi ver ");
            sb.append(HmifromFile);
	}
        String controllerVersion = sb.toString();
        DatabaseHandler database = new DatabaseHandler();
        // The database is initialized for that exact version string, so the variable references
        // and the reads below follow that controller's description.
        database.initDBHandler(controllerVersion);
        Enumeration configVariables = database.getDeviceDatabase().getConfigurationVariableRefs(device.getSimpleDeviceId());
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();
        DnBomManager bom = DnBomManager.instance();
        if ( bom == null )
        {
            throw new BackupException("Error creating BOM manager");
        }
        while (configVariables.hasMoreElements())
        {
            try
            {
                // Each reference string becomes a data object through the BOM manager. One parse
                // failure aborts the whole backup with a BackupException, and the parser
                // exception's detail is not kept.
                dataObjects.add(bom.create((String)configVariables.nextElement()));
            }
            catch (CidVidParserException ep)
            {
                throw new BackupException("Parser error");
            }
        }
        
        // Reads all variable values from the device through the database initialized above. A
        // false result throws BackupCommunicationException, so a partial file is never written.
        boolean updatedSuccessfully = dataObjects.readSync(database);
        if (!updatedSuccessfully)
        {
            throw new BackupCommunicationException("Could not get configuration variables from device.");
        }    
        DnDeviceIdentification deviceIdentification=new DnDeviceIdentification();
        // Fills deviceIdentification from the raw product code. Its toString becomes the
        // productversion attribute.
        DnDeviceInfoExt.convert2ProductCode(device.getProductCode(),deviceIdentification);
        String productVersion=deviceIdentification.toString();
        int deviceId=device.getSimpleDeviceId();
        String deviceName=device.getName();
        // The tool version comes from persistent data under "VersionNo". A built-in default is
        // used when nothing is stored there.
        String currentVersion = PersistentData.getStringValue("VersionNo", "ST 4.0.1");
        Vector filedata = buildupFiledata(currentVersion,controllerVersion,productVersion,deviceName,deviceId,siteName,dataObjects);
        
        // The HMI version is passed along so the file name gets its Ver_Hmi_ segment whenever HMI
        // is above zero.
        writeBackupFile(filedata, deviceInformation,HmifromFile);
        filedata.removeAllElements();
        filedata = null;
        configVariables = null;
        dataObjects = null;

    }
    
   
        /**
         * Builds the path backupLocation/address#productId#swGroup#[Ver_Hmi_n#]deviceName.bck,
         * using '#' as the field separator. Example: address "1:2:3", product "P", group "S", HMI
         * 3 and name "Pump" give ".../1_2_3#P#S#Ver_Hmi_3#Pump.bck", provided escapeString leaves
         * those parts unchanged.
         */
        private File createFullDeviceBackupPath(AK2DeviceBackupInformation deviceInformation,int HmiVersion)
        {
            final char separator = '#';

            final String backupFileExtension = ".bck";
            AK2Device device =  deviceInformation.getDevice();
            StringBuilder sb = new StringBuilder(deviceInformation.getBackupLocation().toString());
            sb.append(File.separator);
            // Append product ID and SW-level
            StringBuilder productIDandSwVersion = new StringBuilder();
            productIDandSwVersion.append(device.getProductId());
            productIDandSwVersion.append(" / ");
            productIDandSwVersion.append(device.getSwVersionGroup());
            // The address is escaped against '#' first, and only then are its colons turned into
            // underscores.
            sb.append(ControllerDataFileName.escapeString(device.getColonSeparatedDeviceAddress(),separator).replace(':','_'));
            sb.append(separator);
            // Product id and version group are joined with " / " so the pair can be escaped in one
            // call. " / " is replaced by '#' before single spaces become '_', otherwise the joiner
            // itself would turn into underscores.
            sb.append(ControllerDataFileName.escapeString(productIDandSwVersion.toString() , separator).replace(" / ", ""+separator).replace(' ', '_'));
            sb.append(separator);
            if(HmiVersion > 0)
            {
                String HmiString="Ver_Hmi_"+HmiVersion;
                sb.append(HmiString);
                sb.append(separator);
            }
            String deviceName = device.getName();
            // Escape the device name for use in the file name
            String correctedName = ControllerDataFileName.escapeString(deviceName,separator);
            sb.append(correctedName);
            sb.append(backupFileExtension);
            return  new File(sb.toString());
        }
    
    /**
     * Writes the prepared XML lines to the path built from the device information and HMI version.
     * If the file already exists, createNewFile leaves it in place and FileOutputStream truncates
     * it, so an older backup with the same name is overwritten.
     */
    public void writeBackupFile(Vector filedata, AK2DeviceBackupInformation deviceInformation,int Hmi) throws IOException
    {
        FileOutputStream filetream;
        // Open the file for write in binary format.
        File backupfile = createFullDeviceBackupPath(deviceInformation,Hmi);
        // Create the directory if it does not exist
        if (!deviceInformation.getBackupLocation().isDirectory())
        {
           deviceInformation.getBackupLocation().mkdirs();
        }
        backupfile.createNewFile();
        filetream = new FileOutputStream(backupfile);
        DataOutputStream datastream = new DataOutputStream(new BufferedOutputStream(filetream));
        // Now write the data out to the file.
        writeoutFiledata(datastream, filedata);
        // Flushing before close pushes the buffered bytes out to the file.
        datastream.flush();
        datastream.close();
    }

    /**
     * Writes an XML backup of a device's configuration variables to the given stream, closes the
     * stream, and returns true. Every failure is thrown rather than returned as false. The local
     * or current device is read through the shared database and the BOM's current device. Any
     * other device id is identified over the network and read through its own DatabaseHandler.
     */
    public boolean backupxml(DataOutputStream out, boolean backupLocally, int deviceId) throws InitDBHandlerException, NetworkUnitiatedException, BackupCommunicationException, BackupException
    {
        String controllerVersion = null;
        DatabaseHandler dbHandler = null;
        Enumeration configVariables = null;
        DnDeviceIdentification deviceIdentification;
        String productVersion;
        String deviceName;
        String currentVersion = PersistentData.getStringValue("VersionNo", "ST 4.0.1");
        
        // This branch runs when backing up locally, or when the requested id is the current
        // device. Either way, identification comes from the BOM's current device.
        if (backupLocally || DnDid.getDidAsInt(DnDid.getCurrentDid()) == deviceId)
        {
            deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
            // When running offline, the controller version may come from the stored backup file's
            // controller tag. That way the HMI suffix recorded in that file is kept.
            if(PlantData.isRunningOffline())
            {
                int hmiValue = 0;
                String controllerTag = "";
                String hmi = "Hmi";
                String filePath = PersistentData.getStringValue("backupFilePath","");
                File backupFile = new File(filePath);
                if (backupFile.isFile()) 
                {
                    try 
                    {
                        DataInputStream dis = new DataInputStream(new FileInputStream(backupFile));
                        BackupControllerParser backupControllerParser = new BackupControllerParser();
                        controllerTag = backupControllerParser.parseDoc(dis);
                        // The tag is split at single backslashes. Example: "P\S\Hmi ver 3" splits
                        // into three parts, and the third part, split at spaces, gives "Hmi",
                        // "ver", "3", so hmiValue becomes 3.
                        String[] splitString = controllerTag.split("\\\\");
                        if (splitString.length == 3) 
                        {
                            String[] splitHMIString = splitString[2].split(" ");
                            if (splitHMIString.length == 3)
                                hmiValue = Integer.parseInt(splitHMIString[2].toString());
                        }
                        // The tag is used as the version only when it contains "Hmi". Otherwise
                        // the version falls back to product id plus SW version.
                        if(controllerTag.contains(hmi))
                        {
                         controllerVersion=controllerTag;
                        }
                        else{
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                            }
                    } 
                    catch (Exception e) 
                    {
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                    }
                }
            }
            else
            {
                controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
            }
            productVersion=deviceIdentification.toString();
            deviceName=DnBomManager.instance().getCurrentDevice().getName();
            // Reference id 0 is used against the shared DatabaseManager for the current device.
            configVariables = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs(0);
        }
        else
        {
            // A device other than the current one is identified over the network. A null result
            // means it cannot be identified, and NetworkUnitiatedException is thrown.
            DnDeviceInfoExt deviceInfoExt = DnDeviceInfoExt.getDnDeviceInfoExtFromNetwork(deviceId);
            if (deviceInfoExt == null)
            {
                throw new NetworkUnitiatedException("No device identification available");
            }
            deviceIdentification = deviceInfoExt.getDeviceIdentification();
            if(PlantData.isRunningOffline())
            {
                int hmiValue = 0;
                String controllerTag = "";
                String hmi = "Hmi";
                String filePath = PersistentData.getStringValue("backupFilePath","");
                File backupFile = new File(filePath);
                if (backupFile.isFile()) 
                {
                    try 
                    {
                        DataInputStream dis = new DataInputStream(new FileInputStream(backupFile));
                        BackupControllerParser backupControllerParser = new BackupControllerParser();
                        controllerTag = backupControllerParser.parseDoc(dis);
                        String[] splitString = controllerTag.split("\\\\");
                        if (splitString.length == 3) 
                        {
                            String[] splitHMIString = splitString[2].split(" ");
                            if (splitHMIString.length == 3)
                                hmiValue = Integer.parseInt(splitHMIString[2].toString());
                        }
                        if(controllerTag.contains(hmi))
                        {
                         controllerVersion=controllerTag;
                        }
                        else{
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                            }
                    } 
                    catch (Exception e) 
                    {
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                    }
                }
            }
            else
            {
                controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
            }
            productVersion=deviceIdentification.toString();
            deviceName=deviceInfoExt.getDeviceName();
            // Offline with no stored backup file leaves controllerVersion null. This fallback
            // gives initDBHandler a usable version string.
            if (controllerVersion == null)
            {
                controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
            }
            dbHandler = new DatabaseHandler();
            dbHandler.initDBHandler(controllerVersion);
            // The references are taken for the requested device id from the database initialized
            // for that version.
            configVariables=dbHandler.getDeviceDatabase().getConfigurationVariableRefs(deviceId);
        }
        
        
        
        String siteName = DnBomManager.instance().getSiteName();
        
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();
        DnBomManager bom = DnBomManager.instance();
        if (bom == null)
        {
            throw new BackupException("Error creating BOM manager");
        }
        while (configVariables.hasMoreElements())
        {
            try
            {
                dataObjects.add(bom.create((String) configVariables.nextElement()));
            }
            catch (CidVidParserException ep)
            {
                throw new BackupException("Parser error");
            }
        }

        boolean readValuesOK;
        // A local backup reads through the default readSync. Otherwise the read goes through
        // dbHandler, which only the network branch creates.
        if(backupLocally)
        {
            readValuesOK = dataObjects.readSync();
        }
        else
        {
            readValuesOK = dataObjects.readSync(dbHandler);
        }

        if (!readValuesOK)
        {
            throw new BackupCommunicationException("Could not get configuration variables from device.");
        }
        Vector filedata = buildupFiledata(currentVersion, controllerVersion, productVersion, deviceName, deviceId, siteName, dataObjects);
        
        // Now write the data out to the stream.
        try
        {
            // The caller's stream is flushed and closed here, so nothing can be written to it
            // after this method returns.
            writeoutFiledata(out, filedata);
            // Now clean-up the stored variables.
            filedata.clear();
            dataObjects.getCollection().removeAllElements();
            dataObjects.getCollection().clear();
            out.flush();
            out.close();
            System.gc();
        }
        catch (IOException e)
        {
            // Write failures on the stream are rethrown as BackupCommunicationException wrapping
            // the IOException.
            throw new BackupCommunicationException(e); // Not a Stream exception it is IOException
        }
        return (true);
        
    }

    /**
     * Writes the XML declaration, then a deftype start tag carrying the checksum, then every entry
     * in order. The checksum is the sum of the signed bytes of every entry in the platform default
     * encoding, counting the first attribute line and the closing tag, but not the declaration or
     * the start-tag text written here. Example: entries "AB" and "C" give 65 + 66 + 67 = 198.
     * Bytes of 0x80 and above are negative, so the sum can go down.
     */
    private void writeoutFiledata(DataOutputStream out, Vector filedata) throws IOException
    {
        out.writeBytes("<?xml version=\"1.0\"?>");
        long lchecksum=0;
        for (int j=0; j < filedata.size(); j++)
        {
            byte[] byteprintout = ((String) filedata.elementAt(j)).getBytes();
            for (byte aByteprintout : byteprintout)
            {
                lchecksum = lchecksum + aByteprintout;
            }
        }
        String schecksum = Long.toString(lchecksum);
        // The checksum is left-padded with zeros to 11 characters. For example, 198 becomes
        // "00000000198".
        int slen = 11;
        while (schecksum.length() < slen)
        {
            schecksum = '0' + schecksum;
        }
        // The start tag is left open after the checksum attribute. The first entry from
        // buildupFiledata supplies the remaining attributes and the closing '>', so that entry
        // must come first.
        out.writeBytes("<deftype xmlns:ak2=\"http://www.obronex.dk/v2k/dtd/devicesceens.dtd\" ak2:checksum=\"" + schecksum + "\" ");

        for (int i=0; i < filedata.size(); i++)
        {
            out.writeBytes((String) filedata.get(i));
        }

    }
    
    /**
     * Returns the entries in this order: the remaining deftype attributes ending in '>', then one
     * VAR element per data object, each ending in CRLF, then "</deftype>". Site and device names
     * are encoded as character references, and a null name becomes an empty attribute. The device
     * id is written as a decimal number.
     */
    private Vector buildupFiledata(String currentVersion,String controllerVersion,String productVersion,String deviceName,int deviceId,String siteName,DnDataObjectCollection dataObjects)
    {
        Vector filedata = new Vector();
        // Setup with the first line
        String xmlSiteName="";
        String xmlDeviceName="";
        String xmlDeviceId="";
        
        if (siteName!=null)
        {
            xmlSiteName=createXMLOutputString(siteName);
        }
        if (deviceName!=null)
        {
            xmlDeviceName=createXMLOutputString(deviceName);
        }
        xmlDeviceId = Integer.toString(deviceId);
        
        filedata.add(
                "ak2:servicetool=\"" + currentVersion
                + "\" ak2:controller=\"" + controllerVersion
                + "\" ak2:productversion=\"" + productVersion
                + "\" ak2:devicename=\"" + xmlDeviceName
                + "\" ak2:deviceid=\"" + xmlDeviceId
                + "\" ak2:sitename=\"" + xmlSiteName + "\">");
        // Now build the rest of the lines.
        for (int i=0; i < dataObjects.getCollection().size(); i++)
        {
            DnDataObject dataobject=(DnDataObject) dataObjects.getCollection().elementAt(i);
            // String-typed values go through createXMLOutputString, so each character becomes a
            // reference. All other types write their raw value into the attribute as it is.
            if (dataobject.getDataObject() instanceof DnDataObjectString)
            {
                String tmpStr = dataobject.getRawValue();                            
                tmpStr = createXMLOutputString(tmpStr);
                filedata.add("<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType() 
                        +"\" ak2:address=\"" + dataobject.getIdentifier() + "\" value=\"" + tmpStr + "\"/>\r\n");
            }
            else
            {
               filedata.add("<VAR ak2:storagetype=\"" + dataobject.getDataObject().getStorageType() 
                       +"\" ak2:address=\"" + dataobject.getIdentifier() + "\" value=\"" + dataobject.getRawValue() + "\"/>\r\n");
            }
            
        }
        filedata.add("</deftype>");
        return (filedata);
    }

    private String createXMLOutputString(String stringToConvert)
    {
        if (stringToConvert.indexOf("\u2a2a") != -1) // mask the whole value
        {    
            stringToConvert = "**********";    
        }    
        // Encode every character as a hexadecimal character reference
        char[] UTF16BEstr= stringToConvert.toCharArray();
        stringToConvert = "";
        for (int j=0; j < UTF16BEstr.length; j++)
        {
            stringToConvert = stringToConvert +"&#x"+ padZero(4,Integer.toHexString(UTF16BEstr[j])) +";";
        }
        return stringToConvert;
    }

    /**
     * Must be set before Restorexml, which compares it with the checksum stored in the file.
     */
    public void setchecksum(String checksum)
    {
        m_checksum = checksum;
    }

    /**
     * Must be set before Restorexml, which uses it to choose between direct restore and
     * conversion.
     */
    public void setcontrollerversion(String controllerversion)
    {
        m_controllerversion = controllerversion;
    }
        
    /**
     * Parses a backup from the reader and restores it to the current device. Returns false on a
     * checksum mismatch, on missing description files, or when the restore reports failure. SAX,
     * parser-configuration, database and I/O errors are reported through ErrorHandler and also
     * give false.
     */
    public boolean Restorexml(StringReader reader, boolean basic, boolean I_O)
            throws IOException, ClassNotFoundException
    {
        m_DnDataObjects = new Vector();
        boolean m_return = false;
        try
        {
            SAXParserFactory gpf = SAXParserFactory.newInstance();
            // Do not resolve external entities from the backup file
            gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser gsp = gpf.newSAXParser();
            XMLReader xmlreader = gsp.getXMLReader();
            InputSource is = new InputSource(reader);
            BackupParser m_backupParser = new BackupParser(xmlreader);

            m_backupParser.parse(is);
            String contrVersion = m_backupParser.getControllerVersion();
            String checkSum =  m_backupParser.getBackupChecksum();

            // The file is rejected when its checksum differs from m_checksum. The one exception is
            // a file carrying the fixed literal, which is accepted whatever m_checksum holds.
            if (m_checksum.compareTo(checkSum) != 0 && checkSum.compareTo("KjIhGfEdCbA") != 0)
            {
                ErrorHandler.report(ErrorHandler.ERROR, "Checksum error",
                        "There has been performed illegal changes to the file");
                return false;
            }

            // Versions match, so the parsed file is restored as it is, with the flag set to true
            // and device id 0.
            if (m_controllerversion.compareTo(contrVersion) == 0)
            {
                 m_return = m_backupParser.restore(m_checksum,
                        m_controllerversion, basic, I_O,true,0);
            }
            else
            {              
                DnDeviceIdentification dndi = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
                // A null directory path leaves both existence flags false. The first "could not
                // find" report then follows and the method returns false.
                String filesPath = DnFileManager.getDeviceDirectoryPath(dndi);
                boolean isAllfileExist = false;
                boolean isSourceDescriptionFileExist = false;
                
                if(filesPath !=null)
                {
                     isAllfileExist = DefaultBackupFile.isFilsExist(filesPath);
                     // Description files for the backup's own version are looked up in the cache
                     // under that version's name.
                     isSourceDescriptionFileExist = DefaultBackupFile.isSourceDiscriptionFilsExist(PersistentData.getCachePath()+File.separator+contrVersion);
                }
                
                if(!isAllfileExist)
                {
                    ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Could not find controller descriptions files. Please visit a similar controller"), filesPath );
                    return m_return;
                }
                
                if(!isSourceDescriptionFileExist)
                {
                    ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance().simpleTranslateJAVA("Could not find controller descriptions files  of old backup file. Please visit a similar controller"), PersistentData.getCachePath()+File.separator+contrVersion );
                    return m_return;
                }
                // Creates a default backup file for the current device and stores its path in
                // defaultBackupFilePath. This must happen before the updater below, which receives
                // that path.
                createBackupFile();
                try
                {
                    
                    DnDid did = DnBomManager.instance().getCurrentDevice().getDnDid();
                    DnBomManager.instance().getCurrentDevice().getDnDid();
                    int deviceId = DnDid.getDidAsInt(did);
                    String oldBaxkupFilePath=BackupManager.instance().getBackupFileName();
                    // Converts the backup file named by BackupManager from the file's controller
                    // version to m_controllerversion, writing into the default backup file.
                    UpdateDefaultBackupFile updateDefaultBackupFile = new UpdateDefaultBackupFile(m_controllerversion,
                            contrVersion,oldBaxkupFilePath,deviceId);
                    String cachePath=PersistentData.getCachePath()+File.separator+m_controllerversion;
                    updateDefaultBackupFile.setNewBackupFilePath(defaultBackupFilePath);
                    updateDefaultBackupFile.parseXmlFile();
                    BackupParser newBackupParser = updateDefaultBackupFile.isNonUpdatedValues();
                    
                    UnresolvedParameter parameter=new UnresolvedParameter();
                    parameter.setBlackListAddress(updateDefaultBackupFile.getBlackListAddress());
                    // Builds the table of unresolved parameters from the non-updated values, using
                    // the cache directory of the target version and skipping the blacklisted
                    // addresses.
                    UnresolvedParameter.Tablemodel tableModel=parameter.ParsePviewFile(newBackupParser, cachePath);
                    
                    UnReslovedParameterDialog dialog;
                    // The dialog is created only when the table has rows and the updater reports
                    // unresolved parameters. With rows but nothing unresolved, neither the dialog
                    // nor the info message appears.
                    if (tableModel.getTableHight() > 0)
                    {     
                        if (updateDefaultBackupFile.isNotResloved())
                        {
                            DnDevice device=DnBomManager.instance().getCurrentDevice();
                            DnDid dnDid=device.getDnDid();
                            dialog=new UnReslovedParameterDialog(getParentFrame(),defaultBackupFilePath,cachePath,updateDefaultBackupFile.getNewbackupStorageType(),dnDid,tableModel);
                        }
                    }
                    
                    else
                    {
                        ErrorHandler.report(ErrorHandler.INFO, "All Parameter is resolved", "");
                    }
                    
                    // The converted default backup file is read back and parsed with the same
                    // XMLReader. It is then restored with the flag set to false and the current
                    // device's real id.
                    String backupfile=GUIPreParser.instance().readFile(defaultBackupFilePath);
                    StringReader reader1=new StringReader(backupfile);
                    reader1.reset();
                    InputSource input=new InputSource(reader1);
                    BackupParser backupParser = new BackupParser(xmlreader);
                    backupParser.parse(input);
                    m_return = backupParser.restore(m_checksum,
                            m_controllerversion, basic, I_O,false,deviceId);
                    
                }
                catch (JDOMException e)
                {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ",e);
                }
                catch (ParseControllerException e)
                {
                    ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error in parsing XML file at line number ",e);
                }
                catch (InitDBHandlerException e)
                {
                }
                
                
            }
        }
        catch (SAXException ex)
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Restore error", ex);
        }
        catch (ParserConfigurationException ex)
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Restore error", ex);
        }
        catch (InitDBHandlerException e)
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Restore error", e);
        }
        catch (IOException e)
        {
            ErrorHandler.report(ErrorHandler.ERROR, "Description files are Not Present", e.getMessage());
        }
                
        return m_return;
    }
    
    /**
     * Builds the default backup file from the current device's identity and stores its path. This
     * version string is product id plus SW version only, with no HMI component.
     */
    private void createBackupFile() throws ParserConfigurationException, SAXException, IOException
    {
        DnDeviceIdentification deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
        String controllerVersion = deviceIdentification.getProductId() + File.separator + deviceIdentification.getSWVersion();
        String productVersion = deviceIdentification.toString();
        String deviceName = DnBomManager.instance().getCurrentDevice().getName();
        String currentVersion = PersistentData.getStringValue("VersionNo", "ST 4.0.1");
        String siteName = DnBomManager.instance().getSiteName();
        DnDid did = DnBomManager.instance().getCurrentDevice().getDnDid();
        DnBomManager.instance().getCurrentDevice().getDnDid();
        int deviceId = DnDid.getDidAsInt(did);
        defaultBackupFilePath=new DefaultBackupFile().CreateDefaultBackupFile(controllerVersion, productVersion, deviceName, currentVersion, siteName, deviceId);
    }
       
    
    /**
     * Returns the AWT Frame behind the current GUI window when that window is a GUIFrame. In every
     * other case it returns null, and the unresolved-parameter dialog then gets no parent.
     */
    private static Frame getParentFrame() {
		Frame containerFrame = null;
		GUIContainer gc = GUIWindowHandler.instance().getCurrentWindow();
		if (gc instanceof GUIFrame) {
			Window parentWindow = ((GUIFrame) gc).getFrame();
			if (parentWindow != null
					&& parentWindow instanceof java.awt.Frame) {
				containerFrame = (java.awt.Frame) parentWindow;
			}
		}
		
		return containerFrame;
	}
    
     /**
      * Resolves the device, database and variables exactly like backupxml, but reads and writes
      * only when backupLocally is true, using readSyncbckfileOnUpgrade. For any other call it
      * returns true without reading values, writing, or closing the stream.
      */
     public boolean tmpOldBackupxml(DataOutputStream out, boolean backupLocally, int deviceId) throws InitDBHandlerException, NetworkUnitiatedException, BackupCommunicationException, BackupException
    {
        String controllerVersion = null;
        DatabaseHandler dbHandler = null;
        Enumeration configVariables = null;
        DnDeviceIdentification deviceIdentification;
        String productVersion;
        String deviceName;
        String currentVersion = PersistentData.getStringValue("VersionNo", "ST 4.0.1");
        
        if (backupLocally || DnDid.getDidAsInt(DnDid.getCurrentDid()) == deviceId)
        {
            deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
            if(PlantData.isRunningOffline())
            {
                int hmiValue = 0;
                String controllerTag = "";
                String hmi = "Hmi";
                String filePath = PersistentData.getStringValue("backupFilePath","");
                File backupFile = new File(filePath);
                if (backupFile.isFile()) 
                {
                    try 
                    {
                        DataInputStream dis = new DataInputStream(new FileInputStream(backupFile));
                        BackupControllerParser backupControllerParser = new BackupControllerParser();
                        controllerTag = backupControllerParser.parseDoc(dis);
                        String[] splitString = controllerTag.split("\\\\");
                        if (splitString.length == 3) 
                        {
                            String[] splitHMIString = splitString[2].split(" ");
                            if (splitHMIString.length == 3)
                                hmiValue = Integer.parseInt(splitHMIString[2].toString());
                        }
                        if(controllerTag.contains(hmi))
                        {
                         controllerVersion=controllerTag;
                        }
                        else{
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                            }
                    } 
                    catch (Exception e) 
                    {
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                    }
                }
            }
            else
            {
                controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
            }
            productVersion=deviceIdentification.toString();
            deviceName=DnBomManager.instance().getCurrentDevice().getName();
            configVariables = DatabaseManager.instance().getDeviceDatabase().getConfigurationVariableRefs(0);
        }
        else
        {
            DnDeviceInfoExt deviceInfoExt = DnDeviceInfoExt.getDnDeviceInfoExtFromNetwork(deviceId);
            if (deviceInfoExt == null)
            {
                throw new NetworkUnitiatedException("No device identification available");
            }
            deviceIdentification = deviceInfoExt.getDeviceIdentification();
            if(PlantData.isRunningOffline())
            {
                int hmiValue = 0;
                String controllerTag = "";
                String hmi = "Hmi";
                String filePath = PersistentData.getStringValue("backupFilePath","");
                File backupFile = new File(filePath);
                if (backupFile.isFile()) 
                {
                    try 
                    {
                        DataInputStream dis = new DataInputStream(new FileInputStream(backupFile));
                        BackupControllerParser backupControllerParser = new BackupControllerParser();
                        controllerTag = backupControllerParser.parseDoc(dis);
                        String[] splitString = controllerTag.split("\\\\");
                        if (splitString.length == 3) 
                        {
                            String[] splitHMIString = splitString[2].split(" ");
                            if (splitHMIString.length == 3)
                                hmiValue = Integer.parseInt(splitHMIString[2].toString());
                        }
                        if(controllerTag.contains(hmi))
                        {
                         controllerVersion=controllerTag;
                        }
                        else{
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                            }
                    } 
                    catch (Exception e) 
                    {
                        controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
                    }
                }
            }
            else
            {
                controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
            }
            productVersion=deviceIdentification.toString();
            deviceName=deviceInfoExt.getDeviceName();
            if (controllerVersion == null)
            {
                controllerVersion=deviceIdentification.getProductId()+File.separator+ deviceIdentification.getSWVersion();
            }
            dbHandler = new DatabaseHandler();
            dbHandler.initDBHandler(controllerVersion);
            configVariables=dbHandler.getDeviceDatabase().getConfigurationVariableRefs(deviceId);
        }
        
        String siteName = DnBomManager.instance().getSiteName();
        
        DnDataObjectCollection dataObjects = new DnDataObjectCollection();
        DnBomManager bom = DnBomManager.instance();
        if (bom == null)
        {
            throw new BackupException("Error creating BOM manager");
        }
        while (configVariables.hasMoreElements())
        {
            try
            {
                dataObjects.add(bom.create((String) configVariables.nextElement()));
            }
            catch (CidVidParserException ep)
            {
                throw new BackupException("Parser error");
            }
        }

        boolean readValuesOK;
        if(backupLocally)
        {
            // readSyncbckfileOnUpgrade stands in for readSync here. A false result throws before
            // anything is written.
            readValuesOK = dataObjects.readSyncbckfileOnUpgrade();
            if (!readValuesOK)
        {
            throw new BackupCommunicationException("Could not get configuration variables from device.");
        }
            Vector filedata = buildupFiledata(currentVersion, controllerVersion, productVersion, deviceName, deviceId, siteName, dataObjects);

        try
        {
            // The caller's stream is written, flushed and closed, just as in backupxml.
            writeoutFiledata(out, filedata);
            // Now clean-up the stored variables.
            filedata.clear();
            dataObjects.getCollection().removeAllElements();
            dataObjects.getCollection().clear();
            out.flush();
            out.close();
            System.gc();
        }
        catch (IOException e)
        {
            throw new BackupCommunicationException(e); // Not a Stream exception it is IOException
            }
            return (true);
        }
        else
        {
            return (true);
        }
        
    }
}
