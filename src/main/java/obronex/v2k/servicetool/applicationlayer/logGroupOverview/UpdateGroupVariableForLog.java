package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.CopyFile;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.UpdateGroups;
import obronex.v2k.servicetool.bom.backup.BackupCommunicationException;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.parser.TmpGroups3Formatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.jdom.JDOMException;
import org.xml.sax.SAXException;

/**
 * Keeps the device last passed to updateXMLFiles, because getColonSeperCurDevAdd reads its address
 * from that field rather than from its argument.
 */
public class UpdateGroupVariableForLog {
	
	private AK2Device currentDevice = null;
	
	public static boolean isCntrlValueChanged = false;
	
	private static UpdateGroupVariableForLog instance = null;
	/**
	 * Constructor not visible elsewhere
	 *
	 */
	private UpdateGroupVariableForLog()
	{
	}
	
	/**
	 * Get instance method
	 * @return instance  logGroup object
	 */
	public static UpdateGroupVariableForLog getInstance()
	{
		// Lazy creation with no locking, so two threads calling this at once may each build an
		// instance.
		if (instance == null) {
			instance = new UpdateGroupVariableForLog();
		}
		return instance;
	}
	
	/**
	 * Destroy instance method
	 */
	public static void destroyInstance()
	{
		// The next getInstance call builds a fresh object, so the stored device is lost.
		instance = null;
	}
	
	/**
	 * Updates XML files according to the controller parameters
	 * @param device : current Device
	 * @return updateStatus boolean status
	 * @throws FileNotFoundException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException 
	 * @throws JDOMException 
	 * @throws BackupCommunicationException 
	 * @throws InitDBHandlerException 
	 */
	public boolean updateXMLFiles(AK2Device device)
		throws FileNotFoundException, ParserConfigurationException, SAXException, IOException, JDOMException, BackupCommunicationException, InitDBHandlerException {
		return updateXMLFiles(device, PersistentData.firstTimeLogLoad);
	}

	/**
	 * Updates XML files according to the controller parameters; with rebuild set, an existing
	 * working copy is dropped and rebuilt (the first log load, or the site functions' group name
	 * update)
	 * @param device : current Device
	 * @param rebuild : whether an existing working copy is rebuilt
	 * @return updateStatus boolean status
	 */
	public boolean updateXMLFiles(AK2Device device, boolean rebuild)
		throws FileNotFoundException, ParserConfigurationException, SAXException, IOException, JDOMException, BackupCommunicationException, InitDBHandlerException {
		// Must be set before getTmpgroup3FileName runs, since the address part of the file name
		// comes from this field; a null device here fails there.
		currentDevice = device;
		DnDeviceIdentification	identification	= DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(
														ApplicationDeviceAccess.getDidFromDevice(device));
		String cntrlProductIDVersion = device.getProductId() + File.separator + device.getSwVersionGroup();
		String tmpGroup3path = PersistentData.getCurrentSitePath() +  File.separator +  "tmpgroup3files";
		String tmpGroup3FileName = getTmpgroup3FileName(identification);
		String mguixmlFilepath = obronex.v2k.servicetool.util.PersistentData.getCachePath() + File.separator + identification.getProductId() + File.separator + identification.getSWVersion();
		String mguigroupxmlFilename = obronex.v2k.servicetool.util.PersistentData.getStringValue("XMLGroupFile", "groups3.xml");
		File tmpGroup3File = new File(tmpGroup3path + File.separator + tmpGroup3FileName);
		// On a rebuild any existing working copy is dropped, so it is rebuilt from the cached
		// groups3 file.
		if(tmpGroup3File.exists() && rebuild) {
			tmpGroup3File.delete();
		}
		// Returns true only when the file was rebuilt and the update process succeeded; an
		// existing file is reused and gives false.
		if (!tmpGroup3File.exists()) {
			new CopyFile(mguixmlFilepath, mguigroupxmlFilename, tmpGroup3path, tmpGroup3FileName).copyGroups3File();
			new TmpGroups3Formatter(tmpGroup3path, tmpGroup3FileName, cntrlProductIDVersion, device.getHmiVersion()).parseXmlFile();
			UpdateGroups updateGrpObj = new UpdateGroups(new DnDid(ApplicationDeviceAccess.getDidFromDevice(device)),tmpGroup3path, tmpGroup3FileName, cntrlProductIDVersion, device.getHmiVersion(), false);
			if(updateGrpObj.initUpdateProcess()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the Tmpgroup3 file name of current controller
	 * @param identification 
	 * @return tmpGroupFileName String 
	 */
	public String getTmpgroup3FileName(DnDeviceIdentification identification) 
	{
		String orderNo		= identification.getProductId();
		String softVer		= identification.getSWVersion();
		String fileName ;
		// Example: address 02_005, product 084B, version 1.2 gives
		// "02_005_084B_1.2_tmpgroups3.xml".
		fileName = getColonSeperCurDevAdd(identification) + "_" + orderNo + "_" + softVer + "_" + "tmpgroups3" + ".xml";
		// Spaces and backslashes become underscores so version text cannot add a path level or a
		// space to the name.
		fileName = fileName.replace(' ', '_');
		fileName = fileName.replace('\\', '_');
		return fileName;
	}
	
	/**
	 * Gets the Current Device address as net and device address separated by underscore
	 * @param identification 
	 * @return address String 
	 */
	public String getColonSeperCurDevAdd(DnDeviceIdentification identification) 
    {
		StringBuilder		stringbuilder	= new StringBuilder();
		Integer				currentDidAsInt	= ApplicationDeviceAccess.getDidFromDevice(currentDevice);
        // A device id packs the net address above bit 10 and the device address in the low 10
        // bits; 2053 gives net 2, device 5.
        Integer				netAddress		= currentDidAsInt / 1024;
        Integer				devAddress		= currentDidAsInt % 1024;
        String				netAdd			= netAddress.toString();
        String				devAdd			= devAddress.toString();


        // Net address is padded to at least two digits and device address to at least three, so
        // 2053 becomes "02_005".
        if(netAdd.length() < 2) {
            netAdd = "0" + netAdd;
        }
        while (devAdd.length() < 3) {
            stringbuilder.append("0");
            stringbuilder.append(devAdd);
            devAdd = stringbuilder.toString();
            stringbuilder.delete(0, stringbuilder.length());
        }
        return netAdd + "_" + devAdd;
    }

}
