/*
 * Connects a product-model constraint engine (CS_CtrlMngr, plus an optional CS_Calc function
 * layer) to the GUI's show, read and write bindings, loading both from a model file in the current
 * device's directory. Parser callbacks first register variable-to-address pairs through
 * addInitAttr. Setup then opens the model and seeds each registered variable, either from live
 * device reads or first from the pminit cache and later from a background read applied on the
 * event thread. GUI code then checks bindings with the setNewPm methods, asks isShowAllowed and
 * isReadAllowed, and writes choices through setCurrentValueStr or setCurrentValueInt; on conflicts
 * the user is asked through PMDialog, and any forced values are written back to the device. Nearly
 * all state is static and shared, and closeDownManager clears it so that the next instance() call
 * reopens the model.
 */
package obronex.v2k.servicetool.bom;

import com.jalnevio.calc.CS_Calc;
import com.jalnevio.calc.CS_CalcValue;
import com.jalnevio.ctrlmngr.CS_Conflicts;
import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;
import com.jalnevio.ctrlmngr.CS_VarSelection;
import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Set;
import com.sun.java.util.collections.Vector;

import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.gui.GUIComponent;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PMDialog;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.EventQueue;
import java.io.File;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;

public class DnProductModelManager {
	/**
	 * The singleton, created lazily by instance() or instanceOnly(). closeDownManager does not
	 * null it, so a reopen reuses the same object.
	 */
	private static DnProductModelManager m_instance = null;
	/**
	 * Null until setup opens the model, and null again after closeDownManager or a CS_Exception
	 * during setup. instance() treats null as the signal to rerun setup.
	 */
	private static CS_CtrlMngr m_ctrlmngr = null;
	/**
	 * Created only when ConfigitCalcDisabled is not "true". While it is null, isShowAllowed and
	 * isValidPMFunction both answer true.
	 */
	private static CS_Calc calc = null;
	/**
	 * Static scratch for the last calculation result. It is set to null before each call in
	 * isShowAllowed, which is synchronized on the instance.
	 */
	private static CS_CalcValue result = null;
	/**
	 * True when ConfigitDisabled is set, or after the model failed to open. Most methods then skip
	 * the engine and answer permissively.
	 */
	private static boolean bNoCtrlmngr = false;
	/**
	 * Set to true after the first successful non-initial assignment in setCurrentValueInt. Nothing
	 * in this class clears it.
	 */
	private static boolean m_bPmUpdate = false;
	/**
	 * Maps each pmwr variable name to its device address. It is filled by addInitAttr, where the
	 * first registration of a name is kept, and it is nulled by closeDownManager.
	 */
	private static HashMap m_atts = null;
	// nManagers - keeps the count of how many open Product model Mangers 
	// exists
	private static int m_nManagers = 0;
	private static int updates = 0;
	/**
	 * Controls whether isValidPMVariable reports a failed variable lookup. Unless
	 * m_bReportAllError is set, the first report turns this flag off, so later failures stay
	 * silent.
	 */
	private static boolean m_bReportError = true;
	private static boolean m_bReportAllError = false;
	private static boolean m_bDebugProductModel = false;
	/**
	 * Cleared once a user-driven assignment succeeds.
	 */
	private boolean m_bDoInitialUpdate = true;
	/**
	 * Instance-level scratch reused by Store, by both seeding methods and by the event-thread
	 * runnable.
	 */
	private DnDataObject dataObject = null;
	/**
	 * Data objects for the registered addresses, in the same order as the key arrays the seeding
	 * methods build. Created during setup if it is still null.
	 */
	private static DnDataObjectCollection dataObjects = null;
	/**
	 * Data object for the lock address given by GUIPreParser. isControllerLocked reads its first
	 * value.
	 */
	private static DnDataObject LockSwitchObject = null;
	/**
	 * Holds only the lock object, so that UpdateMainSwitch can readSync it on its own.
	 */
	private static DnDataObjectCollection LockSwitchObjects = new DnDataObjectCollection();
	
	/**
	 * The conflicts fetched last by getAK2Conflicts.
	 */
	private CS_Conflicts AK2Conflicts = null;
	/**
	 * Captured once, when the object is constructed.
	 */
	private DnBomManager bom = DnBomManager.instance();
	/**
	 * Error title passed through the language manager before it is shown.
	 */
	private String invalidchoice = "Invalid choice!";
	
	//thread to read pminit ref variables
	public Thread pminitThread;	
	/**
	 * Starts true. Setup only resets it to true before reading the cache; the accessors below read
	 * and set it.
	 */
	private boolean shouldStopTheThread = true;
	
	/**
	 * Builds the singleton on first use. Later calls rerun setup on the existing object while the
	 * engine is null, which happens after closeDownManager, after an open failure, or on every
	 * call while ConfigitDisabled stays true.
	 */
	public static DnProductModelManager instance()
    {
        if (m_instance == null)
        {
            m_instance = new DnProductModelManager();
        }
        else if (m_ctrlmngr == null)
        {
            m_instance.DnProductModelManager();
        }

        return m_instance;
    }
	
	/**
	 * Returns the singleton without rerunning setup on an existing object, so a closed engine
	 * stays closed.
	 */
	public static DnProductModelManager instanceOnly()
    {
        if (m_instance == null)
        {
            m_instance = new DnProductModelManager();
        }

        return m_instance;
    }
	
	/**
	 * Releases the shared state so that a later instance() call reopens the model. m_atts becomes
	 * null, so addInitAttr must register pairs again before the next seeding can apply anything.
	 */
	public void closeDownManager()
    {
		if(m_atts != null)
		{
			m_atts.clear();
			m_atts = null;
		}

          if(dataObjects != null)
            	  dataObjects.getCollection().clear();
          
          // Dropping the lock object makes the next setup create it again from the current lock
          // address.
          LockSwitchObject = null;
          if(LockSwitchObjects != null)
        	  LockSwitchObjects.getCollection().clear();
        
		DnEnumerations.instance().clear();
		// The manager count goes down only when an engine was open, matching the increment at the
		// end of setup.
		if (m_ctrlmngr != null)
		{
			// Clears the engine's selections before the reference is dropped.
			m_ctrlmngr.resetConf();
			m_ctrlmngr = null;
			m_nManagers--;
		}
		// The cache reset goes together with the cleared data objects, so the next setup decides
		// between the cache and live reads again.
		PmInitCache.getInstance().reset();
    }
	
	/**
	 * The constructor only delegates to the void method of the same name, so the first
	 * construction and the reopen in instance() run the same setup.
	 */
	public DnProductModelManager(){
        DnProductModelManager();
    }
	
	
    /**
     * Setup: opens the model and calc layer, waits for the online status flag, seeds the variables
     * from the cache or from live reads, counts the manager and creates the lock-switch data
     * object. When an engine is already open, only the lock-switch part runs.
     */
    public void DnProductModelManager()
    {
        
        // Boolean.valueOf gives true only for "true", ignoring case; a missing key falls back to
        // "false".
        bNoCtrlmngr = Boolean.valueOf(PersistentData.getStringValue("ConfigitDisabled", "false")).booleanValue();
        
        if (!bNoCtrlmngr && m_ctrlmngr == null)
        {
        	 // Any value above 0 turns reporting on; with the default "1", both reporting flags
        	 // start true.
        	 m_bReportError = Integer.parseInt(PersistentData.getStringValue("ReportConfigitInfo", "1")) > 0;
             m_bReportAllError = Integer.parseInt(PersistentData.getStringValue("ReportAllConfigitInfo", "1")) > 0;

                try
                {
                    // The model file is looked up in the directory of the device currently
                    // selected in the BOM manager.
                    String path = DnFileManager.getDeviceDirectoryPath(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

                    // The model file name defaults to pm.vt. The same path is used for the calc
                    // layer below, so both read one file.
                    m_ctrlmngr = new CS_CtrlMngr(path + File.separator + PersistentData.getStringValue("ProductModelFilename", "pm.vt"), 1);
                    // Starts from an empty configuration before any variable is seeded.
                    m_ctrlmngr.resetConf();
                    
                    if (!Boolean.valueOf(PersistentData.getStringValue("ConfigitCalcDisabled", "false")).booleanValue()){
                    	calc = new CS_Calc(path + File.separator + PersistentData.getStringValue("ProductModelFilename", "pm.vt"));
                    }
                    // Created only once and kept across reopens; the seeding methods clear its
                    // contents instead.
                    if(dataObjects == null)
                    	 dataObjects = new DnDataObjectCollection();
                   
                    // wait until the online status flag is set
                    boolean b = GetSelectedLanguage.getInstance().isOnlineStatusFlag();
                 	// Loops without sleeping until the online status flag turns true; setup does
                 	// not go on before that.
                 	while (b != true) {
                 		b = GetSelectedLanguage.getInstance().isOnlineStatusFlag();
                 	}
                    // Online and not a stand-alone controller: the pminit cache file decides the
                    // seeding path. Otherwise every value is read live.
                    if(!(PlantData.isRunningOffline()) && !(SiteManager.getInstance().getSite().isStandAloneContrl())) 
                    {
	                    File file = new File(PmInitCache.getInstance().getFilePath());
	                    
	                    // An empty cache file is deleted, so it counts as absent and the live path
	                    // runs instead.
	                    if(file.exists() && file.length() <= 0 )
	                    {	
	                    	file.delete();
	                    }
	                    
	                    if (!(file.exists()))
	                    {
	                    	InitializeProductModel();
	                    }
	                    else
	                    {
	                    	if(shouldStopTheThread == false)
	                    	{
	                    		shouldStopTheThread = true;
	                    	}

							// Applies the cached values right away and starts a background live
							// read.
							readPminitParamValues();
	                    }
                    }
                    else 
                    {
                    	InitializeProductModel();
                    }

                }
                catch (CS_Exception CfgErr)
                {
                	
                	// A model or calc open failure disables the engine. The next instance() call
                	// reads ConfigitDisabled again and retries.
                	bNoCtrlmngr = true;
                   
                    if (m_ctrlmngr != null)
                    {
                        m_ctrlmngr = null;
                    }
                }
                
            }
        else
        {
        	System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" ConfigIt is disabled");
        }

        // Counts each setup that ends with an open engine; closeDownManager decrements the count.
        if (m_ctrlmngr != null)
        {
            m_nManagers++;
        }
        
        // The lock object is created once; a null or empty lock address leaves it null, and then
        // isControllerLocked answers false.
        if(LockSwitchObject == null || LockSwitchObjects == null)
        {
        	try
			{
        		String address = GUIPreParser.instance().getLockAddress();
        		if(!(address == null || address == "")){
        			LockSwitchObject = bom.createAndAddToRefresh(address);
        			LockSwitchObjects.add(LockSwitchObject);
        		}
			}
            catch (Exception e)
			{
            	// A failure here is only reported; setup still finishes with the engine open.
            	ErrorHandler.report(ErrorHandler.ERROR, "Could not create dataobject for Main switch ", e.getMessage());
			}
        	
        }
    }
    
    /**
     * Registers one variable-to-address pair from parser attributes whose trimmed qualified names
     * are ak2:pmwr and ak2:address. If either attribute repeats, its last value counts. It returns
     * true only when both are present and the name is new. For example, pmwr X with address A adds
     * X to A and returns true; a later X with B returns false, and X keeps A.
     */
    public static boolean addInitAttr(Attributes attr)
    {
        boolean bRc = false;
        String szPmwr = null;
        String szAddr = null;
        if (m_atts == null)
        {
            m_atts = new HashMap();
        }

        if (attr != null)
        {
            attr.getLength();
            for (int i = 0; i < attr.getLength(); i++)
            {
                if (m_atts != null)
                {
                    String v = attr.getQName(i);
                    if (v.trim().compareTo("ak2:pmwr") == 0)
                    {
                        szPmwr = attr.getValue(i);
                    }
                    else if (v.trim().compareTo("ak2:address") == 0)
                    {
                        szAddr = attr.getValue(i);
                    }
                }
            }
        }

        try{
            if (szPmwr != null && szAddr != null && !m_atts.containsKey(szPmwr))
            {
                m_atts.put(szPmwr, szAddr);
                bRc = true;
            }
        }
        catch (NullPointerException e)
        {
        }

        return bRc;
    }

    /**
     * Answers false only when the engine is enabled, the name is not the "" literal and the engine
     * reports state 4 for value index 0; every other case allows the read. The != test compares
     * references, so it matches the "" literal that setNewPmRead returns for a rejected name.
     */
    public boolean isReadAllowed(String m_szNew_CfgItRd)
    {
        boolean bRc = true;
        if (bNoCtrlmngr == false && m_szNew_CfgItRd != ""
            && m_ctrlmngr.getState(m_szNew_CfgItRd, 0) == 4)
        {
            bRc = false;
        }
        return bRc;
    }

    /**
     * Evaluates a show binding of the form domain.function or domain.function(n) in the calc layer
     * against the current engine state. A boolean result decides; an undefined result hides the
     * element; an unknown namespace, a missing second token or a failed call leaves it shown. For
     * example, "ns.visible(3)" calls visible in ns with the int argument 3.
     */
    public synchronized boolean isShowAllowed(String m_szNew_CfgItShow)
    {
        boolean bResult = true;
        String szDomain = "";
        String szFunction = "";
        String szFuncName = "";
        String szFuncArg = "";
        String szStr = "";
        int myInt;
        CS_CalcValue[] args = null;

        if (calc != null && bNoCtrlmngr == false && m_szNew_CfgItShow != "")
        {
            // Splitting on dots means an argument cannot contain a dot, and any text after a
            // second dot is ignored.
            StringTokenizer tok = new StringTokenizer(m_szNew_CfgItShow, ".");

            if (tok.hasMoreTokens())
            {
                // get the namespace
                szDomain = tok.nextToken();
                if (tok.hasMoreTokens())
                {
                    if (calc.hasNamespace(szDomain) == true)
                    {
                        szFunction = tok.nextToken();

                        if (szFunction.indexOf("(") > 0)
                        {
                            szFuncName = szFunction.substring(0, szFunction.indexOf("("));
                            szFuncArg = szFunction.substring(szFunction.indexOf("(") + 1, szFunction.indexOf(")"));
                            args = new CS_CalcValue[1];
                            // A non-numeric argument such as "f(x)" throws NumberFormatException
                            // out of this method.
                            myInt = Integer.parseInt(szFuncArg);
                            args[0] = CS_CalcValue.createIntValue(myInt);
                        }
                        else
                        {
                            szFuncName = szFunction;
                            args = new CS_CalcValue[0];
                        }

                        result = null;
                        try
                        {
                            // The function's code text is captured first, only so that the error
                            // message can show it.
                            szStr = calc.functionCodeToString(szDomain, szFuncName);
                            result = calc.callFunction(m_ctrlmngr, szDomain, szFuncName, args);
                        }
                        catch (CS_Exception e)
                        {
                        	// The call can fail before result is reassigned. In that case result
                        	// stays null, and the check below leaves the element shown.
                        	System.out.print("\rError in Calculation Layer \r" + "SHOW Domain "
                                + szDomain + " " + "Function " + szFunction + "\r" + szStr
                                + "\r");
                            bResult = true;
                        }
                        catch (NullPointerException e)
                        {
                            System.out.print("\rError in Calculation Layer \r" + "SHOW Domain "
                                + szDomain + " " + "Function " + szFunction + "\r" + szStr
                                + "\r");
                        }
                        // Type 0 is printed as UNDEFINED and hides the element; any other type is
                        // read as a boolean.
                        if (result != null && result.m_type == 0)
                        {
                            System.out.println("UNDEFINED");
                            bResult = false;
                        }
                        else if (result != null)
                        {
                            bResult = result.m_bool_value;
                        }
                    }
                }
            }
        }
        else
        {
            // no controlmanager means show is allowed
            return true;
        }

        return bResult;
    }
    
    public static boolean isPmUpdated(){
    	return m_bPmUpdate;
    }
    
    
    /**
     * Reflects only the disabled flag, not whether an engine is open right now; after
     * closeDownManager with the engine enabled it still answers true.
     */
    public static boolean DoesPMExist()
    {
        return !bNoCtrlmngr;
    }
    
    /**
     * Locked means a lock object exists, the engine is open and the lock's first value is not "0".
     * For example, a value "1" is locked and "0" is unlocked.
     */
    public boolean isControllerLocked(){
    	
    	if(LockSwitchObject == null)
    		return false;
    			
		if(m_ctrlmngr == null){
			return false;
		}
		else if(LockSwitchObject.getValue(0).compareTo("0") == 0){
			return false;
		}
		
		return true;
	
    }
    
    
    /**
     * Shows the wait indicator and re-reads the lock value until it reads as locked, for at most
     * 10 reads. It does not report whether the lock was reached. While the engine is null,
     * isControllerLocked stays false, so all 10 reads run.
     */
    public void UpdateMainSwitch()
    {

		int cnt = 0;
		if(!(LockSwitchObject == null || LockSwitchObjects == null))
		{
			WaitIndicator.Create();
			
			while(isControllerLocked() == false && cnt < 10){
				cnt++;
			    if(LockSwitchObjects.readSync())
			    	System.out.println(TimeFormatter.instance().getDebugTimeStamp()+" LockswitchObjectvalue " + LockSwitchObject.getValue(0));
			}	
			WaitIndicator.Destroy();
		}
		else
			return;
    }
    
    /**
     * Returns the trimmed binding when it names a known calc function, otherwise the "" literal,
     * which later checks compare by reference. The charAt test rejects a name that starts with a
     * NUL character.
     */
    public String setNewPmShow(String szPmShow)
    {
    	String m_szNew_CfgItShow = "";
        if (szPmShow != null && szPmShow.length() > 0 && isValidPMFunction(szPmShow) == true
            && szPmShow.charAt(0) != 0)
        {
        	m_szNew_CfgItShow = szPmShow.trim();
        }
        return m_szNew_CfgItShow;
    }
    /**
     * Same contract as setNewPmShow, but the name must be an engine variable with a non-empty
     * domain.
     */
    public String setNewPmRead(String szPmRead)
    {
    	String m_szNew_CfgItRd = "";
        if (szPmRead != null && szPmRead.length() > 0 && isValidPMVariable(szPmRead) == true
            && szPmRead.charAt(0) != 0)
        {
        	m_szNew_CfgItRd = szPmRead.trim();
        	
        }
    	
        return m_szNew_CfgItRd;
    }
    
    /**
     * Besides checking the name, this seeds the choice's iCurrentchoice from the engine's current
     * selection, so a later setCurrentValueInt with the same value writes nothing.
     */
    public String setNewPmWrite(String szPmWrite, GUIComponent.UserChoice m_userchoice)
    {
    	String m_szNew_CfgItRdWr = "";
        if (szPmWrite != null && szPmWrite.length() > 0 && szPmWrite.charAt(0) != 0
            && isValidPMVariable(szPmWrite))
        {
        	m_szNew_CfgItRdWr = szPmWrite.trim();
            int nCurrentValue = getCurrentNumValue(m_szNew_CfgItRdWr);
            if (nCurrentValue != -1)
            {
                m_userchoice.iCurrentchoice = nCurrentValue;
            }
        }

        return m_szNew_CfgItRdWr;
    }

    
    /**
     * Returns the engine's selected value index, or -1 when the engine is disabled or the name is
     * the "" literal.
     */
    public int getCurrentNumValue(String m_szNew_CfgItRdWr)
    {
        if (bNoCtrlmngr == false && m_szNew_CfgItRdWr != "")
        {
            return m_ctrlmngr.getSelectedValue(m_szNew_CfgItRdWr);
        }

        return -1;
    }

    /**
     * Maps the selected index to its value name; null when there is no index.
     */
    public String getCurrentValue(String m_szNew_CfgItRdWr)
    {
        String szValue = null;
        int nChoice = getCurrentNumValue(m_szNew_CfgItRdWr);
        if (nChoice != -1)
        {
            szValue = m_ctrlmngr.getValueName(m_szNew_CfgItRdWr, nChoice);
        }

        return szValue;
    }

    /**
     * Same result as getCurrentNumValue; setCurrentValueInt uses it to read back the engine's
     * choice after a write.
     */
    public int getCurrentChoice(String m_szNew_CfgItRdWr)
    {
        if (bNoCtrlmngr == false && m_szNew_CfgItRdWr != "")
        {
            return m_ctrlmngr.getSelectedValue(m_szNew_CfgItRdWr);
        }

        return -1;
    }

    /**
     * Numeric text is used directly as the value index. Other text is looked up as enumeration
     * text under the variable's type from GUIPreParser. For example, "2" selects 2, and a name
     * selects its enumeration key. No write binding answers true; empty text with a binding, an
     * unknown name or an enumeration error answers false.
     */
    public boolean setCurrentValueStr(String szValue, boolean bUseraction, GUIComponent.UserChoice m_userchoice)
    {
        boolean bRc = false;
        if (m_userchoice.m_szCfgItWr.length() > 0)
        {
            if (szValue.length() > 0)
            {
                int newValue = 0;
                try
                {
                    newValue = Integer.parseInt(szValue);
                    bRc = setCurrentValueInt(newValue, bUseraction, m_userchoice);
                }
                catch (NumberFormatException e)
                {

                    int nValue = -1;
                    try
                    {
                        nValue = DnEnumerations.instance().getEnumKey(
                            GUIPreParser.instance().getType(m_userchoice.m_szCfgItWr),
                            szValue.toString());
                    }
                    catch (DnEnumerationException ex)
                    {
                        return false;
                    }
                    if (nValue > -1)
                        bRc = setCurrentValueInt(nValue, bUseraction, m_userchoice);
                    else
                        bRc = false;
                }
            }
        }
        else
        {
            // Initial, no PM Write.
            bRc = true;
        }

        return bRc;
    }

    /**
     * A negative value or a disabled engine is accepted without a change, and so is a value equal
     * to the current choice. Otherwise the write goes through setCurrentValue, and on success the
     * choice is read back from the engine, the window refreshes for user actions, and the update
     * flags are set.
     */
    public boolean setCurrentValueInt(int nValue, boolean bUseraction, GUIComponent.UserChoice m_userchoice)
    {
        if (nValue < 0 || bNoCtrlmngr)
        {
            return true;
        }

        // PM wr exists, set value.
        if ("".equals(m_userchoice.m_szCfgItWr) == false)
        {
            if (m_userchoice.iCurrentchoice != nValue)
            {
                boolean bRc = false;
                if (setCurrentValue(m_userchoice.m_szCfgItWr, nValue, m_userchoice))
                {
                	// Reads the engine's actual selection back rather than trusting nValue.
                	m_userchoice.iCurrentchoice = getCurrentChoice(m_userchoice.m_szCfgItWr);
            		if (bUseraction == true)
                    {
                		GUIWindowHandler.instance().getCurrentWindow().refresh(true);
                    }
                	m_bDoInitialUpdate = false;
                	m_bPmUpdate = true;
                	bRc = true;
                }
                return bRc;
            }
            // Chosen value == Value from product model
            return true;
        }
        // Initial, no PM Write.
        return true;
    }

    /**
     * Finds the index whose value name equals szValue, scanning 0 up to the domain size, and
     * writes it. Returns false when no name matches.
     */
    private boolean setCurrentValue(String szVarName, String szValue,GUIComponent.UserChoice m_userchoice)
    {
        for (int n = 0; n < m_ctrlmngr.getDomainSize(szVarName); n++)
        {
            if (szValue.compareTo(m_ctrlmngr.getValueName(szVarName, n)) == 0)
            {
                return setCurrentValue(szVarName, n, m_userchoice);
            }
        }
        return false;
    }

    /**
     * Assigns one value in the engine. On conflicts the user resolves them in getAK2Conflicts, and
     * if they are not resolved the earlier selections are restored. It returns false for a blank
     * name, a negative value, an unchanged choice or an out-of-range value.
     */
    private boolean setCurrentValue(String szVarName, int nValue, GUIComponent.UserChoice m_userchoice)
    {
        boolean bRc = false;
        	CS_VarSelection[] AK2Query = null;
            // The selections are saved before any checks or assignment, so that a rejected
            // conflict can restore exactly this state.
            AK2Query = m_ctrlmngr.getSelections();
            
            if(szVarName.trim().length() <= 0 || !(nValue >= 0))
            {
            	return bRc;
            }
            
            if (bNoCtrlmngr == false && szVarName != "")
            {
            	if (m_userchoice.iCurrentchoice != nValue)
                {
                	int nDomainSize = m_ctrlmngr.getDomainSize(szVarName);
                    if (0 <= nValue && nDomainSize > nValue)
                    {

                        m_ctrlmngr.assignValue(szVarName, nValue, true);
                        if (m_ctrlmngr.hasConflicts())
                        {
                            if(getAK2Conflicts() == false)
                            {
                            	// conflicts not resolved, restore previous selections
                            	m_ctrlmngr.applySelections(AK2Query);
                                return false;
                            }
                            
                            bRc = true;
                            m_userchoice.iCurrentchoice = nValue;
                            
                            return true;
                            
                        }
                        
                        else
                        {
                        	 bRc = true;
                             m_userchoice.iCurrentchoice = nValue;
                             m_ctrlmngr.assignValue(szVarName, nValue, true);
                        }
                    }

                    else if (m_userchoice.nLastFailedValue != nValue)
                    {
                        ErrorHandler.report(ErrorHandler.ERROR, LanguageManager.instance()
                            .simpleTranslateJAVA(invalidchoice), TextStringFormatter.format(LanguageManager.instance()
                            .simpleTranslateJAVA("The variable '{0}' has a valid range of choices from 0 to {1} but a new choice of {2} was recieved."),
                            new Object[] { szVarName, Integer.valueOf(nDomainSize), Integer.valueOf(nValue) }));
                        
                        m_userchoice.nLastFailedValue = nValue;

                    }
                }
            }

        return bRc;
    }

    

    /**
     * Builds the forced variable and each conflicting variable with the name of its first value,
     * and asks PMDialog how to proceed. Result 0 gives up. Result 1 lets the user choose a new
     * value for each conflicting variable. Result 2 sets each conflicting variable to the engine's
     * maximum. In both of the last two cases the values are then written to the device and the
     * engine. Any other result, a cancelled choice or a parse error gives false.
     */
    private boolean getAK2Conflicts(){
    	
    	
    	AK2Conflicts = m_ctrlmngr.getConflicts();
    	String szErrVar = "";
    	int iErrVarValue = -1;
    	String szErrVarValueName = "";
    	int iErrVarConflictValue = -1;
    	String NonConflictingChoice = "";
    	String type = "";
    	
    	int force = 0;
    	
    	
    	
    	szErrVar = m_ctrlmngr.getVarName(AK2Conflicts.m_forced_selection.m_variable);
    	iErrVarValue =  AK2Conflicts.m_forced_selection.m_values[0];
    	szErrVarValueName = m_ctrlmngr.getValueName(szErrVar, iErrVarValue);
    	
    	String[] ErrorArray =  new String[AK2Conflicts.m_conflicting_selections.length];
    	String[] SelectionArray = new String[AK2Conflicts.m_conflicting_selections.length];
    	int[] iSelectionArray = new int[AK2Conflicts.m_conflicting_selections.length];
    	
    	
    	for (int i=0; i< AK2Conflicts.m_conflicting_selections.length;i++)
    	{
    		
    		ErrorArray[i] = m_ctrlmngr.getVarName(AK2Conflicts.m_conflicting_selections[i].m_variable);
    		iErrVarConflictValue =  AK2Conflicts.m_conflicting_selections[i].m_values[0];
    		SelectionArray[i] = m_ctrlmngr.getValueName(ErrorArray[i], iErrVarConflictValue);
    	}
    	
    	force = PMDialog.showMsg(szErrVar,szErrVarValueName,AK2Conflicts.m_conflicting_selections.length,ErrorArray,SelectionArray,true);
    	
    	if(force == 0)
    	{
    		return false;
    	}
    	else if(force == 1)
    	{
    		for(int i = 0; i < ErrorArray.length; i++)
        	{
    			type = GUIPreParser.instance().getType(ErrorArray[i]);
    			// The per-value states let InputHandler offer only the choices the engine allows
    			// for this variable.
    			byte[] array = getForceableState(ErrorArray[i]);
    	
    			try
    			{
    				NonConflictingChoice = InputHandler.instance().getConflictString(DnEnumerations.instance().getEnumTextList(type), ErrorArray[i], array);
    				// A cancel returns before anything is stored, because storing only starts once
    				// every variable has a choice.
    				if(NonConflictingChoice == null)
    				{
    					return false;
    				}
    				
    				// The chosen text is turned back into its enumeration key, then parsed as the
    				// index to store.
    				iSelectionArray[i] = Integer.parseInt(DnEnumerations.instance().getEnumKeyAsString(type, NonConflictingChoice));
    			}
    			catch (Exception ex){
                    ErrorHandler.report(ErrorHandler.WARNING, "Cannot send value, wrong type: "+  ex.getMessage(), ex);
                    return false;
    			}
    		}
    		
    		if(StoreAll(ErrorArray,iSelectionArray)== true)
    		return true;
    	}
    	else if (force == 2)
    	{
    		for(int i = 0; i < ErrorArray.length; i++)
            {
    			iSelectionArray[i]= m_ctrlmngr.getMax(ErrorArray[i]);
    		}
    		
    		if(StoreAll(ErrorArray,iSelectionArray)== true)
    		return true;    			
    	}
    	
    	return false;
    	
    }	
    
    /**
     * Writes each variable in order and stops at the first failure; values written before it stay
     * in place.
     */
    private boolean StoreAll(String[] variables,int[] values)
    {
    	for (int i = 0; i < variables.length; i++)
        {
    		if(Store(variables[i],values[i]) == false)
    			return false;
        }
    	return true;
    }
    
    /**
     * Looks up the variable's device address in m_atts and writes the value first to the device
     * data object, then to the engine. A missing data object is reported as catastrophic, and
     * nothing is written.
     */
    private boolean Store(String variable,int value)
    {
    	try {
    		dataObject = bom.createAndAddToRefresh((String) m_atts.get(variable));
            if (dataObject == null)
            {
                throw new Exception("Data object is null");
            }
        } catch (Exception e) {
            ErrorHandler.report(ErrorHandler.CATASTROPHIC,
                "Data access problem", e);
            return false;
        }
        
       try{          
    	    dataObject.setValue(String.valueOf(value),0);
            m_ctrlmngr.assignValue(variable, value, true);
    	   
            return true;
    	}
    	catch (Exception ex){
    		ErrorHandler.report(ErrorHandler.WARNING, "Cannot send value, wrong type: "+  ex.getMessage(), ex);
    		return false;
    	}
        
    }

    
    /**
     * Returns one engine state byte for each value index; the array length equals the domain size.
     */
    public byte[] getForceableState(String name)
    {
    	byte[] array = new byte[m_ctrlmngr.getDomainSize(name)];
    	
    	for(int i = 0; i < m_ctrlmngr.getDomainSize(name);i++)
    	{
    		array[i] = m_ctrlmngr.getState(name,i);
    	}
    	return array;
    }
    
    /**
     * Uses the same domain.function(n) parsing as isShowAllowed, but only checks that the function
     * exists. A missing second token or an unknown namespace gives a namespace warning; an unknown
     * function gives a function warning; an empty string gives false silently. With no calc layer
     * or a disabled engine, every name is accepted.
     */
    private boolean isValidPMFunction(String szVarName)
    {
        boolean bResult = false;
        String szDomain = "";
        String szFunction = "";
        String szFuncName = "";
        String szFuncArg = "";
        int myInt;
        CS_CalcValue[] args = null;

        if (calc != null && bNoCtrlmngr == false)
        {
            StringTokenizer tok = new StringTokenizer(szVarName, ".");

            if (tok.hasMoreTokens())
            {
                // get the namespace
                szDomain = tok.nextToken();
                if (tok.hasMoreTokens() && calc.hasNamespace(szDomain) == true)
                {
                        szFunction = tok.nextToken();

                        if (szFunction.indexOf("(") > 0)
                        {
                            szFuncName = szFunction.substring(0, szFunction.indexOf("("));
                            szFuncArg = szFunction.substring(szFunction.indexOf("(") + 1, szFunction.indexOf(")"));
                            args = new CS_CalcValue[1];
                            myInt = Integer.parseInt(szFuncArg);
                            args[0] = CS_CalcValue.createIntValue(myInt);
                        }
                        else
                        {
                            szFuncName = szFunction;
                            args = new CS_CalcValue[0];
                        }

                        if (calc.hasFunction(szDomain, szFuncName) == true)
                        {
                            bResult = true;
                        }
                        else
                        {
                            ErrorHandler.report(ErrorHandler.WARNING, "Wrong Productmodel Function name ", szFunction);
                        }
                }
                else
                {
                    ErrorHandler.report(ErrorHandler.WARNING, "Wrong Productmodel Namespace ", szDomain);
                }
            }
        }
        else
        {
            return true;
        }

        return bResult;
    }

    /**
     * A variable is valid when its domain has at least one value. A CS_Exception leaves the size
     * at 0, so it is rejected, and it is reported according to the two report flags.
     */
    private boolean isValidPMVariable(String szVarName)
    {
        int nDomainSize = 0;

        if (!bNoCtrlmngr)
        {
            try
            {
                nDomainSize = m_ctrlmngr.getDomainSize(szVarName);
            }
            catch (CS_Exception e)
            {
                if (m_bReportError)
                {
                    if (!m_bReportAllError)
                    {
                        m_bReportError = false;
                    }
                    ErrorHandler.report(ErrorHandler.WARNING, TextStringFormatter.format(LanguageManager.instance().simpleTranslateJAVA("Unable to use product model variable '{0}'"), new Object[] {szVarName}), e);
                }
            }

            return nDomainSize > 0;
        }

        // no controlmanager means that any name is valid
        return true;
    }

    /**
     * Returns the index whose value name matches, or -1 when there is none or the engine is
     * disabled.
     */
    private int EnumToInt(String szEnumValue, String m_szNew_CfgItRdWr)
    {
        int nDomainSize = 0;
        if (bNoCtrlmngr == false)
        {
            nDomainSize = m_ctrlmngr.getDomainSize(m_szNew_CfgItRdWr);
            for (int nChoice = 0; nChoice < nDomainSize; nChoice++)
            {
                if (szEnumValue.compareTo(m_ctrlmngr.getValueName(m_szNew_CfgItRdWr, nChoice)) == 0)
                {
                    return nChoice;
                }
            }
        }
        return -1;
    }

    /**
     * Seeding variant of setCurrentValue: it never shows the conflict dialog. A conflict after the
     * assignment is only reported, and the result is false while conflicts remain. An out-of-range
     * value is reported and not assigned, and the result then depends only on conflicts already
     * present.
     */
    private boolean setCurrentValueInit(String szVarName, int nValue)
    {
        if(szVarName.trim().length() <= 0 || !(nValue>=0))
        {
        	return false;
        }
    	
    	if (bNoCtrlmngr == false && szVarName != "")
        {
            int nDomainSize = m_ctrlmngr.getDomainSize(szVarName);
            if (0 <= nValue && nDomainSize > nValue)
            {
                m_ctrlmngr.assignValue(szVarName, nValue, true);
                if (m_ctrlmngr.hasConflicts())
                {
                    ErrorHandler.report(ErrorHandler.ERROR, "Conflict in controller", TextStringFormatter.format(LanguageManager
                        .instance().simpleTranslateJAVA("{0} cant be set to {1}"),
                        new Object[] { szVarName, Integer.valueOf(nValue) }));
                }
            }

            else
            {
                ErrorHandler
                    .report(
                        ErrorHandler.ERROR,
                        "Error assigning new choice in product model - invalid choice!",
                        TextStringFormatter
                            .format(
                                LanguageManager
                                    .instance()
                                    .simpleTranslateJAVA(
                                        "The product model variable '{0}' has a valid range of choices from 0 to {1} but a new choice of {2} was recieved."),
                                new Object[] { szVarName, Integer.valueOf(nDomainSize), Integer.valueOf(nValue) }));
            }

            return !m_ctrlmngr.hasConflicts();
        }
        else
        {
            // no controlmanager exists, hence no variable can be valid
            return false;
        }
    }

    /**
     * Lets a device value such as a text state be seeded by matching it against the variable's
     * value names.
     */
    private boolean setCurrentValueInit(String szVarName, String szValue)
    {
        for (int n = 0; n < m_ctrlmngr.getDomainSize(szVarName); n++)
        {
            if (szValue.compareTo(m_ctrlmngr.getValueName(szVarName, n)) == 0)
            {
                return setCurrentValueInit(szVarName, n);
            }
        }
        return false;
    }

    
    
    /**
     * Live seeding: resets the engine, creates one data object for each registered pair whose name
     * and address are both non-blank, reads them all with readSync, and applies each value. A
     * numeric value is used as the index; other text is matched by value name. Returns true only
     * when the read succeeded; with no pairs or a disabled engine it returns false after the
     * reset.
     */
    public boolean InitializeProductModel() {
    	boolean bRc = false;
    	if (m_ctrlmngr != null){
			m_ctrlmngr.resetConf();
    	}
    	
		if (bNoCtrlmngr == false && m_ctrlmngr != null
				&& m_atts != null && m_atts.size() > 0)
		{
			String szAddr = null;
			String szPmWr = null;
			Set keySet = m_atts.keySet();
			
			
			if(bom != null)		
			{
				// The keys are snapshotted into an array. After the data objects are created it is
				// replaced by the keys that got one, so results[n] pairs with keys[n], and the
				// identifier comparison below then skips any mismatched entries.
				Object[] keys = keySet.toArray();
				// The collection is cleared so that its order lines up with addedKeys, which is
				// filled in the same loop.
				dataObjects.getCollection().clear();
				Vector addedKeys = new Vector();
				for(int n = 0; n < keys.length; n++) {
					szPmWr = (String) keys[n];
					szAddr = (String) m_atts.get(szPmWr);
					if (szPmWr != null && szAddr != null && szPmWr.trim().length() > 0
							&& szAddr.trim().length() > 0)
					{
					try
					{
						
							dataObject = bom.createAndAddToRefresh(szAddr);
							dataObjects.add(dataObject);
							addedKeys.add(szPmWr);
						
						
					}
					catch (Exception e)
					{
						// A pair whose data object fails is left out of both the collection and
						// addedKeys, so the two stay aligned.
						ErrorHandler.report(ErrorHandler.ERROR, "Could not create dataobject for address " + szAddr, e.getMessage());
					}
					}
				}
				
				
				
				keys = addedKeys.toArray();
				if (dataObjects.readSync() == true)
				{
					Vector results = dataObjects.getCollection();
					try
					{
						for (int n = 0; n < results.size(); n++)
						{
							dataObject = (DnDataObject)results.elementAt(n);
							szAddr = dataObject.getIdentifier();
							if(szAddr.compareTo((String)m_atts.get((String)keys[n]))== 0)
							{			
								try
								{
									// CS_Exception here means the engine does not know the
									// variable.
									setCurrentValueInit((String)keys[n], Integer.parseInt(dataObject.getValue(0)));
								}
								catch (CS_Exception e){
									ErrorHandler.report(ErrorHandler.ERROR, "Unable to initialize product model variable "
											+(String) keys[n]  , "The variable "
											+ (String) keys[n] + " is not present in the product model: " + e.getMessage());
										}catch (NumberFormatException e)
										{
											if(setCurrentValueInit((String)keys[n], dataObject.getValue(0)) == false)
											{
												ErrorHandler.report(ErrorHandler.ERROR, "Unable to initialize product model variable "
														+(String) keys[n]  , "The address "
														+ dataObject.getIdentifier() + " did not return a valid value: "
														+ dataObject.getValue(0));
											}
										}
								}
							}
					}
					catch (ArrayIndexOutOfBoundsException e) {
					}
					bRc = true;
				}
			}
		}
    	return bRc;
    }
    
    /**
     * Same as InitializeProductModel, but the values are first applied from the pminit cache. Then
     * a background thread reads the controller, and the live values are applied and the current
     * window refreshed on the event thread.
     */
    public void readPminitParamValues() {
    	
    	// Seeding from the cache happens on the calling thread; live values come later, through
    	// pminitThread.
    	PmInitCache pmInitCache = PmInitCache.getInstance();
    	
    	if (m_ctrlmngr != null){
			m_ctrlmngr.resetConf();
    	}
    	
		if (bNoCtrlmngr == false && m_ctrlmngr != null
				&& m_atts != null && m_atts.size() > 0)
		{
			String szAddr = null;
			String szPmWr = null;
			Set keySet = m_atts.keySet();
			
			
			if(bom != null)		
			{
				// The keys that got a data object are moved to the front of the array, so that
				// results[n] pairs with keys[n] in the thread below.
				Object[] keys = keySet.toArray();
				int nAdded = 0;
				dataObjects.getCollection().clear();
				for(int n = 0; n < keys.length; n++) {
					szPmWr = (String) keys[n];
					szAddr = (String) m_atts.get(szPmWr);
					if (szPmWr != null && szAddr != null && szPmWr.trim().length() > 0
							&& szAddr.trim().length() > 0)
					{
					try
					{
						dataObject = bom.createAndAddToRefresh(szAddr);
						dataObjects.add(dataObject);
						// keys[n] still holds szPmWr below, because this compaction only writes at
						// or below index n.
						keys[nAdded++] = szPmWr;
						
						setCurrentValueInit((String)keys[n], Integer.parseInt(pmInitCache.getValue(szAddr)));
						
					}
					catch (CS_Exception e){
						ErrorHandler.report(ErrorHandler.ERROR, "Unable to initialize product model variable "
								+(String) keys[n]  , "The variable "
								+ (String) keys[n] + " is not present in the product model: " + e.getMessage());
							}catch (NumberFormatException e)
							{
								// The cached text is matched against the value names. An address
								// missing from the cache is left to the live read.
								String szCached = pmInitCache.getValue(szAddr);
								if(szCached != null && setCurrentValueInit((String)keys[n], szCached) == false)
								{
									ErrorHandler.report(ErrorHandler.ERROR, "Unable to initialize product model variable "
											+(String) keys[n]  , "The address "
											+ szAddr + " did not return a valid value: "
											+ szCached);
								}
							}catch (Exception e)
						{
							ErrorHandler.report(ErrorHandler.ERROR, "Could not create dataobject for address " + szAddr, e.getMessage());
						}
					}
				}
				
				// The thread reads the controller; the values read are applied on the event thread,
				// where the GUI also uses the shared field dataObject and the control manager.
				pminitThread = new Thread("pminitThread") {

					@Override
					public void run() {
						// When the read fails, no live value is applied and the window is not
						// updated; the cached values stay.
						if (dataObjects.readSyncPminitParameters() == true)
						{
						EventQueue.invokeLater(new Runnable() { public void run() {
						String szAddr = null;
						Vector results = dataObjects.getCollection();
						try
						{
						for (int n = 0; n < results.size(); n++)
								{
									dataObject = (DnDataObject)results.elementAt(n);
									szAddr = dataObject.getIdentifier();
									// An entry whose identifier differs from the registered
									// address is skipped, so its cached value stays in the engine.
									if(szAddr.compareTo((String)m_atts.get((String)keys[n])) == 0)
									{			
										try
										{
											setCurrentValueInit((String)keys[n], Integer.parseInt(dataObject.getValue(0)));
										}
										catch (CS_Exception e){
											ErrorHandler.report(ErrorHandler.ERROR, "Unable to initialize product model variable "
													+(String) keys[n]  , "The variable "
													+ (String) keys[n] + " is not present in the product model: " + e.getMessage());
												}catch (NumberFormatException e)
												{
													if(setCurrentValueInit((String)keys[n], dataObject.getValue(0)) == false)
													{
														ErrorHandler.report(ErrorHandler.ERROR, "Unable to initialize product model variable "
																+(String) keys[n]  , "The address "
																+ dataObject.getIdentifier() + " did not return a valid value: "
																+ dataObject.getValue(0));
													}
												}
										}
									}
							}
							catch (ArrayIndexOutOfBoundsException e) {
							}
						// The window is updated once, after every live value has been tried, even
						// if some of them failed.
						GUIWindowHandler.instance().updateCurrentWindow();	
						}});
						}
					}
				};
				
				// The thread is kept in the public field pminitThread, so a caller can join or
				// inspect it.
				pminitThread.start();
			}
		}
    	
    }

	public boolean isShouldStopTheThread() {
		return shouldStopTheThread;
	}

	public void setShouldStopTheThread(boolean shouldStopTheThread) {
		this.shouldStopTheThread = shouldStopTheThread;
	}

	/**
	 * Returns the live map itself, so callers see and change the registrations. It is null before
	 * the first addInitAttr and after closeDownManager.
	 */
	public static HashMap getM_atts() {
		return m_atts;
	}

}
