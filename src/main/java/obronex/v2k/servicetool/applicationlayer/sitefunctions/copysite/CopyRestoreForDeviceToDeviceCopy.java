/*
 * Collects controller parameters as two parallel vectors, one of addresses (device, component,
 * variable, storage type) and one of raw values, filled from a data object collection or a backup
 * parser, then filters them and writes them to a target controller. restore reads a flag from the
 * first entry of a zipped XML file in the cache to choose the write call, drops entries by the
 * basic and I/O selection, then drops blacklisted entries, and hands what remains to
 * writeParameters. A separate path locks or unlocks the configuration of selected controllers: for
 * each one it loads the device database for that controller's product and software version, picks
 * a main switch component by class in a fixed order, and writes lock values through the RAC.
 * isMainSwitchSupported checks for the same component classes. Both of these set the cursor on the
 * dialog, so setCopySiteDialog must be called before them.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.InspectControllerException;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.backup.BackupRestoreConst;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.parser.BackupParser;
import obronex.v2k.servicetool.parser.RestoreRACParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectParameter.CidVidTypeForSelectParameter;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CopyRestoreForDeviceToDeviceCopy {

	/**
	 * Parallel lists: index i of multipleIdentifiers is the address for the value at index i of
	 * multipleVariableValues, so every removal must hit both at the same index.
	 */
	private Vector multipleIdentifiers = new Vector();
	private Vector multipleVariableValues = new Vector();
	/**
	 * Overwritten for each controller in the lock and support loops, so after a loop it holds the
	 * did of the last controller processed.
	 */
	private int selectedDid;

	private CopySiteDialog copySiteDialog;

	/**
	 * Shown on the copy-site dialog while controllers are being locked, unlocked or checked.
	 */
	Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Function to build up the multipleIdentifiers on controller side.
	 * Based on identifier we prepare the list to be sent to CC
	 */
	public void addElementsToVectors(DnDataObjectCollection ddObjectCollection) {

		// Appends to the existing vectors without clearing them, so repeated calls accumulate
		// entries.
		for (int i = 0; i < ddObjectCollection.getCollection().size(); i++) {
			DnCidVidType dnCidVidType = new DnCidVidType();
			DnDataObject dataobject = (DnDataObject) ddObjectCollection.getCollection().elementAt(i);

			// The identifier is split on dots and parts 1, 2 and 3 are parsed as device, component
			// and variable id, while part 0 is ignored; e.g. "prefix.5.12.3" gives deviceId 5,
			// componentId 12, variableId 3. Fewer than four parts or a non-numeric part makes
			// parsing throw.
			String[] tempValesStore = dataobject.getIdentifier().split("\\.");

			dnCidVidType.deviceId = Integer.parseInt(tempValesStore[1]);
			dnCidVidType.componentId = Integer.parseInt(tempValesStore[2]);
			dnCidVidType.variableId = Integer.parseInt(tempValesStore[3]);
			dnCidVidType.storageType = dataobject.getDataObject().getStorageType();

			multipleIdentifiers.add(dnCidVidType);
			multipleVariableValues.add(dataobject.getRawValue());
		}
	}

	/**
	 * Get the parameter information from backup parser
	 */
	public void GetVector(BackupParser _BackupParser) {
		// Replaces both vectors, discarding anything added earlier by addElementsToVectors.
		multipleIdentifiers = _BackupParser.getDnCidVidTypeList();
		multipleVariableValues = _BackupParser.getVariableValue();
	}

	/**
	 * Filter the stored parameters (basic / I/O selection and blacklist) and write them to the controller
	 */
	public boolean restore(String controllerversion, boolean basic, boolean I_O, int did) throws InitDBHandlerException {
		String useNewRestoreRAC;
		// Working copies, so filtering never shrinks the stored lists and restore can run again
		// for another controller.
		Vector MultipleIdentifiersWrite = (Vector) multipleIdentifiers.clone();
		Vector MultipleVariableValuesWrite = (Vector) multipleVariableValues.clone();
		DatabaseHandler dbHandler = null;

		dbHandler = new DatabaseHandler();
		DnDeviceIdentification deviceIdentification;
		String controllerVersion = "";

		// The current device's identification is used when the target is the current did; any
		// other did is identified over the network.
		if (DnDid.getDidAsInt(DnDid.getCurrentDid()) == did) {
			deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
		} else {
			deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(did);
		}

		if (deviceIdentification != null) {
			// Database key is product id plus separator plus software version; when no
			// identification is found the handler is not initialised.
			controllerVersion = deviceIdentification.getProductId() + File.separator + deviceIdentification.getSWVersion();
			dbHandler.initDBHandler(controllerVersion);
		}
		DnDid CtrlDid = new DnDid(did);

		XMLReader xmlReader = null;
		try {
			xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			// External general and parameter entities are switched off before the XML is parsed.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			RestoreRACParser restoreRACParser = new RestoreRACParser(xmlReader);

			// The cache folder comes from the controllerversion parameter, not from the locally
			// built controllerVersion; the file name defaults to "pview.zip" when the "XMLFile"
			// setting is absent.
			String pviewFileName = PersistentData.getStringValue("XMLFile", "pview.zip");
			String pviewFilePath = PersistentData.getCachePath() + File.separator + controllerversion + File.separator + pviewFileName;
			// Replaces the exact three-character sequence " / " with a backslash; other separators
			// are left as they are.
			pviewFilePath = pviewFilePath.replace(" / ", "\\");
			FileInputStream fis = new FileInputStream(pviewFilePath);
			ZipInputStream zis = new ZipInputStream(fis);
			// Only the first entry of the zip archive is positioned on and parsed.
			zis.getNextEntry();
			InputStreamReader reader = new InputStreamReader(zis);
			InputSource is = new InputSource(reader);
			restoreRACParser.parse(is);
			// May be null; writeParameters treats null like any value other than "1".
			useNewRestoreRAC = restoreRACParser.getRestoreRAC();
			zis.close();
			fis.close();	
		}
		catch (Exception e) 	{
			// Any failure while reading or parsing the file ends restore with false before
			// anything is written.
			return false;
		}
		Vector components = new Vector();
		Vector parameters = new Vector();
		Vector readText = new Vector();

		try {
			// Blacklisted parameters: each key is "componentClass,parameter[,parameter...]"
			String path = System.getProperty("user.dir");
			path += File.separator + PersistentData.getStringValue("LanguagePath","Data");
			Properties properties = new Properties();
			properties.load(new FileInputStream(path+File.separator+"CopyBlacklist.txt"));
			Enumeration e = properties.keys();
			while (e.hasMoreElements()) {

				readText.add(e.nextElement());
			}
			if (readText.size() > 0) {
				for (int i = 0; i < readText.size(); i++) {
					// Each key is split on commas into one class and its parameters; e.g.
					// "C_X,a,b" adds the pairs (C_X,a) and (C_X,b). A key without a comma adds no
					// pair, since the inner loop starts at 1.
					String[] component = readText.get(i).toString().split(",");
					if (component.length == 2) {
						components.add(component[0]);
						parameters.add(component[1]);
					} else {
						for (int j = 1; j < component.length; j++) {
							components.add(component[0]);
							parameters.add(component[j]);
						}
					}
				}
			}
		} catch (IOException e) {
			ErrorHandler.report(
				ErrorHandler.ERROR,
					LanguageManager.instance().simpleTranslateJAVA("CopyBlacklist.txt not found"),
					e.getMessage());
			return false;
		}
		// Drop basic parameters when basic is not selected, and I/O parameters when I/O is not selected
		int i = 0;
		while (MultipleIdentifiersWrite.size() > i) {
			DnCidVidType dataObject = (DnCidVidType) MultipleIdentifiersWrite.get(i);
			Component comp = dbHandler.getDeviceDatabase().getComponent(dataObject.componentId);
			String ComponentClass = comp.getComponentClassName();
			String VariableName = comp.getVariable(dataObject.variableId).getName();
			boolean IO = false;
			for (int k = 0; k < BackupRestoreConst.IO_COMPONENTS.length; k++) {
				if (ComponentClass.compareTo(BackupRestoreConst.IO_COMPONENTS[k]) == 0) {
					for (int l = 0; l < BackupRestoreConst.IO_VARIABLES.length; l++) {
						if (VariableName.compareTo(BackupRestoreConst.IO_VARIABLES[l]) == 0) {
							IO = true;
							break;
						}
					}
					break;
				}
			}
			// Non-I/O entries are removed when basic is false and I/O entries when I_O is false;
			// e.g. basic true and I_O false keeps only non-I/O entries, and both false empties the
			// lists.
			if (basic == false && IO == false || I_O == false && IO == true) {
				// After a removal the next entry shifts into index i, so i is advanced only when
				// the entry is kept.
				MultipleIdentifiersWrite.remove(i);
				MultipleVariableValuesWrite.remove(i);
			} else {
				i++;
			}
		}
		// Second pass removes blacklisted entries; the i-- after each removal cancels the loop's
		// i++ so the shifted entry is examined.
		for (i = 0; MultipleIdentifiersWrite.size() > i; i++) {
			DnCidVidType dataObject = (DnCidVidType) MultipleIdentifiersWrite.get(i);
			Component comp = dbHandler.getDeviceDatabase().getComponent(dataObject.componentId);
			String ComponentClass = comp.getComponentClassName();
			String VariableName = comp.getVariable(dataObject.variableId).getName();
			if (components.size() > 0 && parameters.size() > 0) {
				for (int j = 0; j < components.size(); j++) {
					// A parameter of "*" removes every variable of the component class; classes
					// are compared trimmed, but "*" is compared untrimmed.
					if (ComponentClass.trim().equals(components.get(j).toString().trim()) && (parameters.get(j).toString().equals("*"))) {
						MultipleIdentifiersWrite.remove(i);
						MultipleVariableValuesWrite.remove(i);
						i--;
						break;
					} else if (ComponentClass.trim().equals(components.get(j).toString().trim())
							&& VariableName.trim().equals(parameters.get(j).toString().trim())) {
						MultipleIdentifiersWrite.remove(i);
						MultipleVariableValuesWrite.remove(i);
						i--;
						break;
					}
				}
			}
		}
		return writeParameters(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite, useNewRestoreRAC);
	}
	/**
		* Write the parameters to the destination controllers.
		*
		*/
	private boolean writeParameters(DnDid CtrlDid, Vector MultipleIdentifiersWrite, Vector MultipleVariableValuesWrite, String useNewRestoreRAC) {
		// "1" selects racMultipleRestoreWriteValue; any other value, null included, selects
		// racMultipleBackupWriteValue with false.
		boolean success = false;
		DnRac rac = DnComManager.instance().getRac();
		if(useNewRestoreRAC != null) {
			if(useNewRestoreRAC.equals("1")) {
				success = rac.racMultipleRestoreWriteValue(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite);
			} else {
				success = rac.racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite, false);
			}
		} else {
			success = rac.racMultipleBackupWriteValue(CtrlDid, MultipleIdentifiersWrite, MultipleVariableValuesWrite, false);
		}
		return success;
	}

	/**  
	 * Locks or unlocks the configuration lock of the selected controllers
	 */
	public boolean isControllerUnlockingSucceed(CompatibleControllerData[] ccd, boolean lock) throws InspectControllerException {
		// Requires the dialog to have been set, since setCursor is called on it directly.
		getCopySiteDialog().setCursor(waitCursor);

		CompatibleControllerData[] selectedControllers = ccd;
		boolean result = false;
		boolean allSucceeded = true;

		// Every selected controller is processed; result holds the current controller's outcome
		// and allSucceeded records whether every controller succeeded.
		for (int i = 0; i < selectedControllers.length; i++) {
			// Reset per controller so a branch that writes nothing leaves this controller marked
			// as failed.
			result = false;
			selectedDid = selectedControllers[i].getDid();

			DnDeviceIdentification deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(selectedControllers[i].getDid());
			// A controller that cannot be identified aborts the whole loop with an exception.
			if (deviceIdentification == null)
				throw new InspectControllerException("No identification of remote device");

			String controllerVersion = deviceIdentification.getProductId() + File.separator + deviceIdentification.getSWVersion();

			DatabaseHandler dbHandler = new DatabaseHandler();

			try {
				dbHandler.initDBHandler(controllerVersion);
			} catch (InitDBHandlerException e) {
				throw new InspectControllerException(e);
			}

			Component mainSwitchComp = null;
			Component mainSwitchCompforSpecialEkc = null;
			Variable configurationLocked = null;
			boolean sm = false;
			boolean pccc = false;
			boolean pi = false;
			boolean ekc = false;
			boolean ekc_old = false;
			boolean specialEkc = false;

			// Main switch search order: C_SM_MainSw, C_PI_MainSw, C_MainSw, C_EKC_MainSw (special
			// EKC when a C_ManCtrl also exists), then C_ManCtrl alone as the old EKC; only the
			// first component of the class is used, and none at all throws.
			if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_SM_MainSw").size() > 0) {
				mainSwitchComp = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_SM_MainSw").get(0);
				sm = true;
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_PI_MainSw").size() > 0) {
				mainSwitchComp = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_PI_MainSw").get(0);
				pi = true;
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_MainSw").size() > 0) {
				mainSwitchComp = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_MainSw").get(0);
				pccc = true;
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_EKC_MainSw").size() > 0) {
				mainSwitchComp = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_EKC_MainSw").get(0);
				ekc = true;
				if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_ManCtrl").size() > 0) {
					mainSwitchCompforSpecialEkc = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_ManCtrl").get(0);
					specialEkc = true;
				}
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_ManCtrl").size() > 0) {
				mainSwitchComp = (Component) dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_ManCtrl").get(0);
				ekc_old = true;
			} else {
				throw new InspectControllerException("No main Switch found in components file");
			}

			// SM and PI write 1 to lock and 0 to unlock bConfig_lock_SP; 9999 makes
			// createMessageForWriting take the storage type from the data object.
			if (sm) {
				configurationLocked = mainSwitchComp.getVariable("bConfig_lock_SP");
				if (configurationLocked == null) {
					throw new InspectControllerException("No configuration lock found for SM");
				} else {
					if (lock == true) {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 1, 9999);
					} else {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 0, 9999);
					}
				}
			} else if (pi) {
				configurationLocked = mainSwitchComp.getVariable("bConfig_lock_SP");
				if (configurationLocked == null) {
					throw new InspectControllerException("No configuration lock found for PI");
				} else {
					if (lock == true) {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 1, 9999);
					} else {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 0, 9999);
					}

				}
			} else if (pccc) {
				// PC/CC first writes the main switch variable bMaSw_SP, and a failed write throws.
				// bConfig_lock_SP is optional: without it result stays false and this controller
				// counts as failed.
				boolean tempResult = false;
				configurationLocked = mainSwitchComp.getVariable("bMaSw_SP");
				if (configurationLocked == null) {
					throw new InspectControllerException("No main switch Found in PC/CC ");
				} else {
					if (lock == true) {
						tempResult = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 1, 9999);
					} else {
						tempResult = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 0, 9999);
					}

					if (!tempResult) {
						throw new InspectControllerException("No configuration lock found in PC/CC ");
					}
				}

				configurationLocked = mainSwitchComp.getVariable("bConfig_lock_SP");
				if (configurationLocked != null) {
					if (lock == true) {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 1, 9999);
					} else {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 0, 9999);
					}
				}
			} else if (specialEkc) {
				boolean tempResult = false;
				// byMaSwBehavior must exist, but locking does not read it: the lock writes
				// bConfig_lock_SP with 1 on an ARM9 master and 256 otherwise, using the variable's
				// own type as storage type.
				configurationLocked = mainSwitchComp.getVariable("byMaSwBehavior");
				if (configurationLocked == null) {
					throw new InspectControllerException("No COnfiguration lock found for EKC's byMaSwBehavior");
				} else {
					if (lock == true) {
						configurationLocked = mainSwitchComp.getVariable("bConfig_lock_SP");
						if (Application.instance().isMAsterArm9()) {
							tempResult = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 1, configurationLocked.getType());
						}
						else 
							tempResult = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 256, configurationLocked.getType());
					} else {
						// Unlocking reads byMaSwBehavior and writes bConfig_lock_SP as 0 when it
						// reads 0, otherwise -1.
						int bySmSwBehaviorValue = createMessageForReading(selectedDid, mainSwitchComp, configurationLocked);

						configurationLocked = mainSwitchComp.getVariable("bConfig_lock_SP");
						if (configurationLocked == null) {
							throw new InspectControllerException("No Configuration lock found for EKC's bConfig_lock_SP");
						} else {
							if (bySmSwBehaviorValue == 0) {
								tempResult = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 0, configurationLocked.getType());
							} else {
								tempResult = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, (-1), configurationLocked.getType());
							}
						}
					}
				}
				// The manual control variable on the C_ManCtrl component is written only after the
				// first write succeeded, with inverted values: 0 to lock, 1 to unlock; otherwise
				// result stays false.
				if (tempResult) {
					configurationLocked = mainSwitchCompforSpecialEkc.getVariable("byManualControl");
					if (configurationLocked == null) {
						throw new InspectControllerException("No configuration lock found in EKC's bManCtrl_SP_SP");
					} else {
						if (lock == true) {
							result = createMessageForWriting(selectedDid, mainSwitchCompforSpecialEkc, configurationLocked, 0, 9999);
						} else {
							result = createMessageForWriting(selectedDid, mainSwitchCompforSpecialEkc, configurationLocked, 1, 9999);
						}
					}
				}
			} else if (ekc) {
				// Same as the special EKC path but without the ARM9 distinction and without the
				// manual control write.
				configurationLocked = mainSwitchComp.getVariable("byMaSwBehavior");
				if (configurationLocked == null) {
					throw new InspectControllerException("No configuration lock found for EKC's byMaSwBehavior");
				} else {
					if (lock == true) {
						configurationLocked = mainSwitchComp.getVariable("bConfig_lock_SP");
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 1, configurationLocked.getType());
					} else {
						int bySmSwBehaviorValue = createMessageForReading(selectedDid, mainSwitchComp, configurationLocked);

						configurationLocked = mainSwitchComp.getVariable("bConfig_lock_SP");
						if (configurationLocked == null) {
							throw new InspectControllerException("No configuration lock found for EKC's bConfig_lock_SP");
						} else {
							if (bySmSwBehaviorValue == 0) {
								result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 0, configurationLocked.getType());
							} else {
								result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, (-1), configurationLocked.getType());
							}
						}
					}
				}
			} else if (ekc_old) {
				// The old EKC has only byManualControl, again with 0 to lock and 1 to unlock.
				configurationLocked = mainSwitchComp.getVariable("byManualControl");
				if (configurationLocked == null) {
					throw new InspectControllerException("No configuration lock found in EKC mainswitch component");
				} else {
					if (lock == true) {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 0, 9999);
					} else {
						result = createMessageForWriting(selectedDid, mainSwitchComp, configurationLocked, 1, 9999);
					}
				}
			}
			// e.g. two controllers where the first fails and the second succeeds leave result true
			// but allSucceeded false, so false is returned; an empty array returns false because
			// result starts false.
			allSucceeded = allSucceeded && result;
		}
		getCopySiteDialog().setCursor(normalCursor);
		return result && allSucceeded;
	}

	/**  
	 * Pass a message to the RAC object from here it reaches the CC
	 */
	private boolean createMessageForWriting(int selectedDid, Component comp, Variable configVariable, int value, int storageTypeValue) throws InspectControllerException {
		boolean result_value = false;

		// The reference string is split on dots and parts 2 and 3 are taken as component and
		// variable id for the write message.
		String refConfigurationLocked = ParseVariableRef.createAk2VariableRef(new DnDid(selectedDid), comp.getCid(), configVariable.getVid(), 1);
		String[] tempAddressStore = refConfigurationLocked.split("\\.");
		DnBomManager bom = DnBomManager.instance();
		DnDataObject confLocked = null;
		try {
			// The data object is created and its attributes refreshed at once so its storage type
			// is available below.
			confLocked = bom.createAndAddToRefresh(refConfigurationLocked);
		} catch (CidVidParserException e) {
			throw new InspectControllerException(e);
		}
		bom.refresh_attr_now(confLocked);
		int storageType = 0;
		// 9999 means: take the storage type from the data object
		if (storageTypeValue == 9999) {
			storageType = confLocked.getStorageType();
		} else {
			storageType = storageTypeValue;
		}
		Vector cidVidTypeVector = new Vector();
		// One-element vector holding did, component id, variable id, the value to write and the
		// storage type.
		CidVidTypeForSelectParameter cidVidType = new CidVidTypeForSelectParameter(selectedDid, Integer.parseInt(tempAddressStore[2]), Integer.parseInt(tempAddressStore[3]), value, storageType);
		cidVidTypeVector.add(cidVidType);

		DnRac rac = DnComManager.instance().getRac();
		result_value = rac.racWriteForUnlockingController(cidVidTypeVector);

		return result_value;
	}

	/**  
	 * Pass a message to the RAC to read from the CC
	 */

	private int createMessageForReading(int selectedDid, Component comp, Variable configVariable) throws InspectControllerException {
		int readResult = 0;

		// Builds the same reference as createMessageForWriting; the value returned comes from the
		// RAC read, not from the refreshed data object.
		String refConfigurationLocked = ParseVariableRef.createAk2VariableRef(new DnDid(selectedDid), comp.getCid(), configVariable.getVid(), 1);
		String[] tempAddressStore = refConfigurationLocked.split("\\.");
		DnBomManager bom = DnBomManager.instance();
		DnDataObject confLocked;

		try {
			confLocked = bom.createAndAddToRefresh(refConfigurationLocked);
		} catch (CidVidParserException e) {
			throw new InspectControllerException(e);
		}
		bom.refresh_attr_now(confLocked);

		DnRac rac = DnComManager.instance().getRac();

		readResult = rac.racReadForUnlockingController(new DnDid(selectedDid), Integer.parseInt(tempAddressStore[2]), Integer.parseInt(tempAddressStore[3]));

		return readResult;
	}

	/**
	 * True only when every controller has one of the main switch component classes; the first
	 * controller without any returns false at once and the rest are not checked. An empty array
	 * gives false.
	 */
	protected boolean isMainSwitchSupported(CompatibleControllerData[] ccd) throws InspectControllerException {
		getCopySiteDialog().setCursor(waitCursor);
		boolean result = false;

		CompatibleControllerData[] selectedControllers = ccd;

		for (int i = 0; i < selectedControllers.length; i++) {
			selectedDid = selectedControllers[i].getDid();

			DnDeviceIdentification deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(selectedControllers[i].getDid());
			if (deviceIdentification == null)
				throw new InspectControllerException("No identification of remote device");

			String controllerVersion = deviceIdentification.getProductId() + File.separator + deviceIdentification.getSWVersion();

			DatabaseHandler dbHandler = new DatabaseHandler();

			try {
				dbHandler.initDBHandler(controllerVersion);
			} catch (InitDBHandlerException e) {
				throw new InspectControllerException(e);
			}

			if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_SM_MainSw").size() > 0) {
				result = true;
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_PI_MainSw").size() > 0) {
				result = true;
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_MainSw").size() > 0) {
				result = true;
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_EKC_MainSw").size() > 0) {
				result = true;
				if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_ManCtrl").size() > 0) {
					result = true;
				}
			} else if (dbHandler.getDeviceDatabase().getComponetsOfComponentClass("C_ManCtrl").size() > 0) {
				result = true;
			} else {
				return false;
			}
		}
		getCopySiteDialog().setCursor(normalCursor);
		return result;
	}

	public CopySiteDialog getCopySiteDialog() {
		return copySiteDialog;
	}

	/**
	 * Must be called before isControllerUnlockingSucceed or isMainSwitchSupported, which both set
	 * the cursor on this dialog.
	 */
	public void setCopySiteDialog(CopySiteDialog newCopySiteDialog) {
		copySiteDialog = newCopySiteDialog;
	}
}
