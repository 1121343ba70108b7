/*
 * Writes one data object's value to a device variable and picks the DnRac call from the storage
 * kind that ParseVariableRef reads out of the object's identifier. Attribute and memory-backed
 * kinds go straight to racPutAttr or racPutValue. Device-stored kinds first load the device
 * database for the product and software version reported over the network, so the target
 * variable's name can be checked. One named parameter is blocked while the main switch reads 1,
 * and writing it triggers a delayed restart. After a successful device write, the value is
 * mirrored into PmInitCache when online and not standalone, and UpdateGroups runs for the active
 * device.
 */
package obronex.v2k.servicetool.bom.commands;

import com.sun.java.util.collections.Iterator;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.InspectControllerException;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.UpdateGroups;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.PmInitCache;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseHandler;
import obronex.v2k.servicetool.bom.database.InitDBHandlerException;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;

import java.io.File;

public class DnCommandWriteValue extends DnCommandImpl {
	/**
	 * Set once by the constructor; its identifier picks the target and its data object supplies
	 * the value.
	 */
	private DnDataObject dataObjectDecorator;
	
	public DnCommandWriteValue(int priority, DnDataObject dataObjectDecorator) {
		super(priority);
		this.dataObjectDecorator = dataObjectDecorator; 
	}

	public boolean execute() {
		boolean b = false;
		boolean flag = false;
		
		try{
			
			DnRac rac = DnComManager.instance().getRac();
			DnCidVidType identifier = null;
	
			ParseVariableRef mvRef = new ParseVariableRef();
	
			// An identifier that fails to parse ends execute with false after a report.
			if(mvRef.parse(dataObjectDecorator.getIdentifier()))
				identifier = mvRef.createDnCidVidType();
			else
				identifier = null;
			
			if(identifier == null){
				ErrorHandler.report(ErrorHandler.ERROR,"Could not lookup the address of the variable", mvRef.toString());
				// This return still passes through finally, which returns the same false.
				return b;
			}
			
		 	DnRacValue d = new DnRacValue();
			d.setValue(dataObjectDecorator.getDataObject());
			// A storage kind not listed here falls out of the switch with b still false.
			switch(mvRef.getStorageCommand()) {
				case ParseVariableRef.ENUM_ATTR:
					b = rac.racPutAttr(new DnDid(identifier.getDid()), identifier, d);
					break;
				case ParseVariableRef.ENUM_RM_WM:
				case ParseVariableRef.ENUM_RD_WM:
					b = rac.racPutValue(new DnDid(identifier.getDid()), identifier, d);
					break;
				case ParseVariableRef.ENUM_RD_WD:
				case ParseVariableRef.ENUM_RM_WD:
					DatabaseHandler dbHandler = new DatabaseHandler();
					DnDeviceIdentification deviceIdentification = 
						DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(identifier.getDid());
					
					// This exception, like the wrapped InitDBHandlerException below, is caught by
					// the outer catch, reported, and gives false.
					if (deviceIdentification == null) {
						throw new InspectControllerException(
								"No identification of remote device");
					}	
					// The database key is the product id and software version joined by the
					// platform separator; for example, product "X" with version "1.2" gives
					// "X/1.2" on Unix.
					String controllerVersion = deviceIdentification.getProductId()
							+ File.separator + deviceIdentification.getSWVersion();
					try {
						dbHandler.initDBHandler(controllerVersion);
					} catch (InitDBHandlerException e) {
						throw new InspectControllerException(e);
					}
					Component component = dbHandler.getDeviceDatabase().getComponent(identifier.componentId);
					String parameterNumber = "pnu_2077";
					DnRacValue dValue = null;
					// this parameter may only be written while the main switch is not 1
					if(parameterNumber.equals(component.getVariable(identifier.variableId).getName())){
						String mainSwitchPArameter = "pnu_117";
						// If no config variable with the main switch name is found, dValue stays
						// null, and the next line throws into the outer catch, so nothing is
						// written.
						dValue = getMainSwitchValue(rac, dValue, mainSwitchPArameter);
						// Any main switch value other than "1" (compared ignoring case) lets the
						// write go ahead.
						if(!dValue.getValue().getRawValue().equalsIgnoreCase("1")){
							b = rac.racWriteValue(new DnDid(identifier.getDid()), identifier, d);	
							// The restart is requested right after this parameter's write, whether
							// or not b is true.
							Application.instance().restartWithDelay();
						} else {
							String errorTitle = LanguageManager.instance().simpleTranslateJAVA("Error");
							String mainSwitchMsg = LanguageManager.instance().simpleTranslateJAVA("Main switch value is 1");
							// When the write is blocked, b stays false and only this info dialog
							// is shown.
							ErrorDialog.showInfoDialog(errorTitle, mainSwitchMsg, LanguageManager.instance().simpleTranslateJAVA("Main switch value is 1, set it to 0 to change the parameter."), true);
						}
					} else {
						b = rac.racWriteValue(new DnDid(identifier.getDid()), identifier, d);
					}
					// The cache key has the form "ak2.0.<componentId>.<variableId>.value.RD-WD";
					// for example, component 3 and variable 12 give "ak2.0.3.12.value.RD-WD". The
					// property file is saved right away.
					if (b && !PlantData.isRunningOffline()
							&& !SiteManager.getInstance().getSite().isStandAloneContrl()) {
						PmInitCache.getInstance().setValue(
								"ak2.0." + identifier.componentId + "." + identifier.variableId
										+ ".value.RD-WD", d.getValue().getRawValue());
						PmInitCache.getInstance().savePropertyFile();
					}
					if (b){
						flag = true;
						// The temp group files live in the data path under Sites, the site name,
						// then tmpgroup3files.
						String tmpGroup3path = PersistentData.getDataPath() + File.separator + "Sites"
								+ File.separator + SiteManager.getInstance().getSite().getSiteName() + File.separator
								+ "tmpgroup3files";
						String tmpGroup3FileName = PersistentData.getTmpgroup3FileName();
						AK2Device activeDevice = ApplicationDeviceAccess
								.getActiveDevice();
						// controllerVersion is rebuilt from the active device's product id and
						// software version group, not from the network identification used above.
						controllerVersion = activeDevice.getProductId() + File.separator
								+ activeDevice.getSwVersionGroup();
						UpdateGroups up = new UpdateGroups(DnDid.getCurrentDid(), tmpGroup3path, tmpGroup3FileName,
								controllerVersion, activeDevice.getHmiVersion(), flag);
						// The identifier and the data object's raw value (the same one d carries)
						// are handed over before the update starts.
						up.setIdentifierValue(identifier, dataObjectDecorator.getDataObject().getRawValue());
						up.initUpdateProcess();
					}
						
					break;

			}
		}catch(Exception e){
			ErrorHandler.report(ErrorHandler.ERROR,"DnCommandWriteValue exception", e);
		}
		finally{

			return b;
		}
	}

	/**
	 * Reads the main switch parameter of the current device.
	 * @param rac
	 * @param dValue
	 * @param mainSwitchPArameter
	 * @throws InitDBHandlerException
	 */
	private DnRacValue getMainSwitchValue(DnRac rac, DnRacValue dValue,
			String mainSwitchPArameter) throws InitDBHandlerException {
		// Reads from the current BOM device, which may differ from the write target in execute.
		int did = DnBomManager.instance().getCurrentDevice().getDnDid().getDid();
		DnDeviceIdentification deviceIdentificationCurrent = 
			DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
		
		String controllerVersionCurrent = deviceIdentificationCurrent.getProductId()
				+ File.separator + deviceIdentificationCurrent.getSWVersion();
		DatabaseHandler dbHandlerCurrent = new DatabaseHandler();
		dbHandlerCurrent.initDBHandler(controllerVersionCurrent);
		Iterator itr = dbHandlerCurrent.getDeviceDatabase().getComponents();
		// Every component with config variables is scanned. The inner break leaves only that
		// component's variable loop, so a match in a later component replaces dValue. If nothing
		// matches, the passed-in dValue, null from execute, is returned.
		while (itr.hasNext()) {
			Component c = (Component) itr.next();
			if (c.hasConfigVariables()) {
				Iterator itrc = c.getVariables();
				while (itrc.hasNext()) {
					Variable var = (Variable) itrc.next();
					if(mainSwitchPArameter.equalsIgnoreCase(var.getName())){
						dValue = new DnRacValue();
						rac.racReadValue(new DnDid(did),new  DnCidVidType(c.getCid(), var.getVid(), 0,3),dValue);
						break;
					}
				}
			}
		}
		return dValue;
	}

	/**
	 * DnCommandWriteValues returns the same type, 2.
	 */
	public int getCommandType() {
		return 2;
	}
	
}
