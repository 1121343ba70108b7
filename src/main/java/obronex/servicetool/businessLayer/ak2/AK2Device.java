/*
 * Models one controller on an AK2 network: its identity parsed from a hex product code, its status
 * bytes, and the component and variable-group model built from cached XML. streamIn,
 * setDeviceValues and the identity constructors set productCode, and parseProductCode derives
 * productId, swVersion and swVersionGroup, falling back to an authorization lookup and then to
 * fixed defaults. updateDevice joins productId, swVersionGroup and an HMI version into a cache
 * path, builds components and variable groups from it, and can then read min/max limits from the
 * controller and write them to a limits XML file. The static updateDeviceHMI and the static
 * PersistentData addresses are shared by every device. writeData emits fields in the same order
 * streamIn reads them.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.CommunicationManager;
import obronex.ak2.dataAccessLayer.LanguageManagerSolution.GetSelectedLanguage;
import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.authorizationServerAccess.DeviceIDValues;
import obronex.servicetool.businessLayer.Device;
import obronex.servicetool.businessLayer.ReadHMIFromNetwork;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.SiteErrorEvent;
import obronex.servicetool.businessLayer.ak2.authorizationModel.AK2AuthorizationCommunicator;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader.AK2DatabaseModelBuilder;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.delimitedAK2Variables.DelimitedAK2Variable;
import obronex.servicetool.businessLayer.ak2.variableGroups.GroupedVariablesCreator;
import obronex.servicetool.businessLayer.ak2.variableGroups.VariableGroups;
import obronex.servicetool.businessLayer.helpers.ErrorEventState;
import obronex.servicetool.businessLayer.helpers.ErrorEventType;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.servicetool.businessLayer.helpers.VariableReference;
import obronex.util.event.EventListener;
import obronex.util.stream.ExtendedDataInputStream;
import obronex.util.stream.ExtendedDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Device specific information such as {@link obronex.servicetool.businessLayer.ak2#AK2NetworkAddr},
 * Product ID, Device ID, Software Version
 * </p>
 */
public class AK2Device implements Device {
	
	
    /**
     * Parent network
     */
    private AK2Network ak2Network;

    /**
     * Collection of all components in the device
     */
    private AK2ComponentCollection ak2Components = new AK2ComponentCollection();

    /**
     * Device address
     */
    private AK2DeviceAddr deviceAddr;

    /**
     * Collection of all groups in the device
     */
    private VariableGroups variableGroups;

    /**
     * Boolean Logic for the device
     */
    private BLBase booleanLogic;

    private Logger logger = Logger.getLogger(AK2Device.class.getName());
    /**
     * productId, swVersion and swVersionGroup are derived from productCode by parseProductCode or
     * setDefaultValues, and every cache and limits path is built from productId and
     * swVersionGroup.
     */
    private String productId, swVersion, swVersionGroup, name, name_Hmi, type, productCode;
    private int onlineStatus, alarmStatus;
    // Group names in their XML order
    Vector<String> variableGroupsXMLOrder;
    // Group units by key
    HashMap<String, String> variableGroupUnitMap;
    /**
     * HMI version as read by streamIn; getHmiVersion returns this stored value, not one read from
     * the network.
     */
    private int Hmi;
    /**
     * Integer read by streamIn between the online status and the HMI name; writeData writes its
     * devID argument into this slot.
     */
    private int deviceAddr_hmi;
    /**
     * Static and shared by all devices; it is the HMI version used in device mode, in stand-alone
     * controller mode, and always by the five-argument updateDevice.
     */
    public static int updateDeviceHMI;

    /**
     * Replaced only by the two-argument updateDevice; the five-argument overload leaves it as it
     * was.
     */
    public Map<String, Vector<String>> varGroupNameMap = new HashMap<String, Vector<String>>();
    /**
     * Parameter vectors keyed by group name; getSortedparameters reorders them by
     * variableGroupsXMLOrder.
     */
    public Map<String, com.sun.java.util.collections.Vector> groupParameterVector = new HashMap<String, com.sun.java.util.collections.Vector>();
    /**
     * Reused buffer that getSortedparameters clears and refills on every call.
     */
    private com.sun.java.util.collections.Vector m_vector_sorted = null;
    
 // flag for load limits.xml 
	boolean isloadlimtsxml = false;	
    

    /**
     * Attaches each component to this device and builds the boolean logic, but leaves ak2Network
     * unset, so setNetwork must be called before equals, getSimpleDeviceId or anything else that
     * navigates to the network.
     */
    public AK2Device(AK2DeviceAddr deviceAddr, Vector<AK2Component> components, VariableGroups variableGroups) {
        this.deviceAddr = deviceAddr;
        this.ak2Components.add(components, this);
        this.variableGroups = variableGroups;
        this.booleanLogic = new BLBase(this);
    }

    /**
     * Sets identity only; no components or groups exist until updateDevice runs. An empty
     * productCode gives the default identity, and a null one throws on equals.
     */
    public AK2Device(AK2Network ak2Network, AK2DeviceAddr deviceAddr, String productCode, String name, String type) {
        this.ak2Network = ak2Network;
        this.deviceAddr = deviceAddr;
        this.name = name;
        this.type = type;
        this.productCode = productCode;
        if (!productCode.equals(""))
            parseProductCode();
        else
            setDefaultValues();
    }
   
    /**
     * Only the network is set; every other field stays null or zero until streamIn or
     * setDeviceValues fills it.
     */
    public AK2Device(AK2Network ak2Network) {
    	this.ak2Network = ak2Network;
    	}

    /**
     * Stores productCode and swVersion as given without parsing, so productId and swVersionGroup
     * stay null; verifyEqual reads exactly these fields.
     */
    public AK2Device(AK2Network ak2Network, AK2DeviceAddr deviceAddr, String productCode, String swVersion) {
        this.ak2Network = ak2Network;
        this.deviceAddr = deviceAddr;
        this.productCode = productCode;
        this.swVersion = swVersion;
    }
    
    /**
     * Stricter than equals: network by equals, address value, and product code and software
     * version by string equality. All four fields must be non-null on this device.
     */
    public boolean verifyEqual(AK2Device device1) {
        return (this.ak2Network.equals(device1.ak2Network) && this.deviceAddr.getValue() == device1.deviceAddr.getValue()
                && this.productCode.equals(device1.productCode) && this.swVersion.equals(device1.swVersion));
    }

    

    @Override
    protected void finalize() throws Throwable {
        // The component vector is emptied in place, so a caller still holding the vector from
        // getComponents sees it become empty.
        super.finalize();
        this.ak2Components.getComponents().removeAllElements();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Reads a fixed layout: short address, ASCII type, UTF-16BE name, ASCII product code, unsigned
     * alarm byte, unsigned online byte, int, UTF-16BE HMI name, int HMI. writeData writes the same
     * order, and any change must be made to both.
     */
    public synchronized void streamIn(ExtendedDataInputStream inputstream)
            throws IOException {
        this.deviceAddr = new AK2DeviceAddr(
                inputstream.readShort());
        this.type = inputstream.readASCII();
        this.name = inputstream.readUTF16BE();
        this.productCode = inputstream.readASCII();
        this.alarmStatus = inputstream.readUnsignedByte();
        this.onlineStatus = inputstream.readUnsignedByte();
        this.deviceAddr_hmi = inputstream.readInt();
        this.name_Hmi = inputstream.readUTF16BE();
        this.Hmi = inputstream.readInt();
        // Parsing runs last because it needs the productCode read above.
        if (!productCode.equals(""))
            parseProductCode();
        else
            setDefaultValues();


    }

    /**
     * Refreshes identity only; the component model is not rebuilt.
     */
    public synchronized void setDeviceValues(String productCode, String name, String type) {
        this.name = name;
        this.type = type;
        this.productCode = productCode;
        if (!productCode.equals(""))
            parseProductCode();
        else
            setDefaultValues();
    }

    /**
     * Builds the model from the cache path for devAdd. Any exception is reported to the site as a
     * DEVICE_ERROR with COMMUNICATION_ERROR state instead of being thrown, except an interrupt
     * while loading limits.
     */
    public synchronized void updateDevice(Boolean loadMinMax, AK2DeviceAddr devAdd) {
        String cachePath = getCachePath(devAdd);

        try {
            // Get database model XML file from the controller cache directory.
            PersistentData.NETWORK_ADDRESS = ak2Network.getNetworkAddr().getNetworkAddr();
            PersistentData.DEVICE_ADDRESS =devAdd.getDeviceAddr();
            
            // Passes true, where the five-argument updateDevice passes false.
            GroupedVariablesCreator groupedVariablesCreator = new GroupedVariablesCreator(cachePath,true);

            // Get named references
            Hashtable<VariableReference, String> namedVariableReferences = groupedVariablesCreator.getNamedVariableReferences();

            // Create components.
            Vector<AK2Component> components = new AK2DatabaseModelBuilder().createComponents(cachePath, namedVariableReferences);

            // With the limits flag set, the old components are dropped and a fresh collection is
            // used; otherwise add below skips any component whose id and device already match, so
            // the old instances would be kept.
            if(Isloadlimtsxml())
            {
            	// clear empties the old vector in place, which also empties any copy of it a
            	// caller obtained from getComponents.
            	ak2Components.getComponents().clear();
            	ak2Components=new AK2ComponentCollection();
            }
                	
            // Add the created components.
            this.ak2Components.add(components, this);

            // Create variable groups.
            VariableGroups variableGroups;
            // Groups are built from the whole collection, including components kept from an
            // earlier update.
            variableGroups = groupedVariablesCreator.createVariableGroups(ak2Components.getComponents());

            this.variableGroups = variableGroups;
            // Group names in their XML order
            variableGroupsXMLOrder = groupedVariablesCreator.getGroupNamesXMLOrder();
            // Group units by key
            variableGroupUnitMap = groupedVariablesCreator.getGroupedVariableUnits();
            varGroupNameMap = groupedVariablesCreator.getVarGroupNameMap();
            // to get the parameters of each variable group.. 

            groupParameterVector = groupedVariablesCreator.getGroupParameterVector();

            // The boolean logic is recreated after the components and groups have been replaced.
            this.booleanLogic = new BLBase(this);

            // The HMI choice matches getCachePath: the static value in device mode or stand-alone
            // mode, otherwise a fresh read from the network, so the limits file path agrees with
            // the cache path used above.
            if (loadMinMax) {
                try {
                    if (getNetwork().getSite().getDeviceMode())
                    {
                    	loadMinMaxAttributes(updateDeviceHMI);
                    }
                    else if(getNetwork().getSite().isStandAloneContrl())
                    {
                    	loadMinMaxAttributes(updateDeviceHMI);
                    }
                    else
                    {
	                    int Hmi = getHmiVersionFromFile(devAdd);
	                        loadMinMaxAttributes(Hmi);
                    }
                    
                    
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; limits are left unsaved and the method returns
                    // normally. Other exceptions from loading limits reach the outer catch.
                    Thread.currentThread().interrupt();
                }
            }

        } catch (Exception e) {
            Site site = getNetwork().getSite();
            SiteErrorEvent errorEvent = new SiteErrorEvent(site, ErrorEventType.DEVICE_ERROR, ErrorEventState.COMMUNICATION_ERROR);

            // The error carries this device's stored address, which may differ from the devAdd
            // argument.
            errorEvent.setDalDid(new DalAK2DeviceId(getNetwork().getNetworkAddr().getValue(), getDeviceAddr().getValue()));
            errorEvent.setException(e);

            site.onSiteError(errorEvent);
        }
    }

    /**
     * Relative path productId/swVersionGroup/Hmi ver N with the platform separator; for example
     * productId 080G0012, group Ver 1-2x and HMI 3 give 080G0012/Ver 1-2x/Hmi ver 3, and an HMI of
     * zero or less drops the last segment. productId and swVersionGroup must already be set.
     */
    public String getCachePath(AK2DeviceAddr devAdd) {
        String cachePath = "";
        int HmifromFile;

        if (getNetwork().getSite().getDeviceMode())
        	HmifromFile = updateDeviceHMI;
        else if(getNetwork().getSite().isStandAloneContrl())
        	HmifromFile = updateDeviceHMI;
        else
        	HmifromFile = getHmiVersionFromFile(devAdd);

        if (HmifromFile > 0) {
            cachePath = productId + File.separator + swVersionGroup + File.separator + "Hmi ver " + HmifromFile;
        } else {
            cachePath = productId + File.separator + swVersionGroup;
        }
        return cachePath;
    }

	/**
	 * Sets identity, then builds the model from the static updateDeviceHMI path. Unlike the other
	 * overload, exceptions reach the caller, the limits flag is not consulted, and varGroupNameMap
	 * and groupParameterVector are not refreshed.
	 */
	public synchronized void updateDevice(AK2DeviceAddr deviceAddr, String productCode, String name, String type, Boolean loadMinMax) throws Exception {
        this.deviceAddr = deviceAddr;
        this.name = name;
        this.type = type;

        this.productCode = productCode;

        if (!productCode.equals(""))
            parseProductCode();
        else
            setDefaultValues();

        String orderNo = "";
        // Same path layout as getCachePath, but always uses the static HMI version.
        if (updateDeviceHMI > 0) {
            orderNo = productId + File.separator + swVersionGroup + File.separator + "Hmi ver " + updateDeviceHMI;
        } else
            orderNo = productId + File.separator + swVersionGroup;

        // Get database model XML file from the controller cache directory.
        GroupedVariablesCreator groupedVariablesCreator = new GroupedVariablesCreator(orderNo, false);
        // Get named references
        Hashtable<VariableReference, String> namedVariableReferences = groupedVariablesCreator.getNamedVariableReferences();

        // Create components.
        Vector<AK2Component> components = new AK2DatabaseModelBuilder().createComponents(orderNo, namedVariableReferences);

        // Add the created components.
        this.ak2Components.add(components, this);

        // Create variable groups.
        VariableGroups variableGroups;
        variableGroups = groupedVariablesCreator.createVariableGroups(ak2Components.getComponents());

        this.variableGroups = variableGroups;
        // Group names in their XML order
        variableGroupsXMLOrder = groupedVariablesCreator.getGroupNamesXMLOrder();
        // Group units by key
        variableGroupUnitMap = groupedVariablesCreator.getGroupedVariableUnits();


        this.booleanLogic = new BLBase(this);

        if (loadMinMax) {
            try {
                // Always uses the static HMI version, so the limits file path matches orderNo
                // above.
                loadMinMaxAttributes(updateDeviceHMI);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

    }

    /**
     * Drops the model: getVariableGroups and getBooleanLogic return null afterwards, and the new
     * empty collection lets a later update add components again.
     */
    public synchronized void trimDevice() {
        this.ak2Components = new AK2ComponentCollection();
        this.variableGroups = null;
        this.booleanLogic = null;
    }

    /**
     * Reads productCode as hex pairs: chars 0–1 a letter code, 2–5 a four-digit number, 28–29 the
     * leading three digits, 18–19 major, 20–21 minor, 24–25 a test character. Example: 47, 000C,
     * 50, 01, 17, 00 give productId 080G0012, swVersion "Ver 1.23 " and group Ver 1-2x.
     */
    private void parseProductCode() {
    	
        try {

            // A 31-character code gains a trailing 0. The substrings below read no further than
            // index 30, so shorter codes throw and go to the fallback.
            if (productCode.length() == 31) productCode = productCode + "0";

            int orderNo4char, orderNoLast4, orderNoFirst3, swVer1, swVer2, testVer;
            String number = productCode.substring(0, 2);
            orderNo4char = Integer.parseInt(number, 16);
            number = productCode.substring(2, 6);
            orderNoLast4 = Integer.parseInt(number, 16);
            number = productCode.substring(28, 30);
            orderNoFirst3 = Integer.parseInt(number, 16);
            number = productCode.substring(18, 20);
            swVer1 = Integer.parseInt(number, 16);
            number = productCode.substring(20, 22);
            swVer2 = Integer.parseInt(number, 16);
            number = productCode.substring(24, 26);
            testVer = Integer.parseInt(number, 16);
            // A zero test byte becomes 32, a space, so swVersion ends with a space instead of a
            // NUL character.
            if (testVer == 0) testVer = 32;

            // padZero only pads and never truncates, so four hex digits above 9999 (up to 65535)
            // give a five-digit tail.
            productId = padZero(3, String.valueOf(orderNoFirst3)) + (char) (orderNo4char) + padZero(4, String.valueOf(orderNoLast4));
            swVersion = "Ver " + String.valueOf(swVer1) + "." + padZero(2, String.valueOf(swVer2)) + (char) (testVer);
            // Only ASCII digits and letters are appended to the group. The minor version is
            // divided by 10 with integer division, so minors 20 to 29 all share group x-2x.
            if (testVer >= 48 && testVer <= 57 || testVer >= 65 && testVer <= 90 || testVer >= 97 && testVer <= 122)
                swVersionGroup = "Ver " + String.valueOf(swVer1) + "-" + String.valueOf(swVer2 / 10) + "x" + (char) (testVer);
            else
                swVersionGroup = "Ver " + String.valueOf(swVer1) + "-" + String.valueOf(swVer2 / 10) + "x";


        } catch (Exception e) {
            try
            {
              // Any parse failure, such as non-hex characters or a code under 30 characters, falls
              // back to the authorization lookup, which builds the same three formats from its
              // fields.
              DeviceIDValues dto =   AK2AuthorizationCommunicator.loadDeviceID(this);
                
          	  productId = padZero(3, String.valueOf(dto.getFuture2())) + (char) (dto.getOrderNo4char()) + padZero(4, String.valueOf(dto.getOrderNoLast4()));
        	  swVersion = "Ver " + String.valueOf(dto.getSwVer1()) + "." + padZero(2, String.valueOf(dto.getSwVer2())) + (char) (dto.getTestVer());
        	  if ((dto.getTestVer()>= 48 && dto.getTestVer() <= 57) || (dto.getTestVer() >= 65 && dto.getTestVer() <= 90) || (dto.getTestVer() >= 97 && dto.getTestVer()<= 122))
        		  swVersionGroup = "Ver " + String.valueOf(dto.getSwVer1()) + "-" + String.valueOf(dto.getSwVer2()/10) + "x" + (char) (dto.getTestVer());
        	  else
        		  swVersionGroup = "Ver " + String.valueOf(dto.getSwVer1()) + "-" + String.valueOf(dto.getSwVer2()/10) + "x";
            }
            catch(Exception ex)
            {
            	// If the lookup also fails, the placeholder identity is used.
            	setDefaultValues();
            }
        }
       
    }

    /**
     * Placeholder identity for an empty or unparseable code; the cache path then becomes
     * 000@0999/Ver 999-9x.
     */
    private void setDefaultValues() {
        swVersion = "Ver 999.99...";
        swVersionGroup = "Ver 999-9x";
        productId = "000@0999";
    }

    /**
     * Left-pads with zeros up to length; for example padZero(4, "12") gives "0012".
     */
    private String padZero(int length, String myStr) {
        while (myStr.length() < length) {
            myStr = "0" + myStr;
        }
        return myStr;
    }

    /**
     * Mirrors streamIn's layout but writes the caller's devID and hmi, and a fixed "HMI " string
     * in the HMI-name slot, instead of the stored fields.
     */
    public synchronized void writeData(ExtendedDataOutputStream out, int hmi, int devID) throws IOException {

        out.writeShort(getDeviceAddr().getValue());
        out.writeASCII(type);
        out.writeUTF16BE(name);
        out.writeASCII(productCode);
        // Statuses are written as unsigned bytes, so only values 0 to 255 round-trip through
        // streamIn.
        out.writeUnsignedByte((short) getAlarmStatus());
        out.writeUnsignedByte((short) getOnlineStatus());
        out.writeInt(devID);
        out.writeUTF16BE("HMI ");
        out.writeInt(hmi);

    }


/////////////////// ****************** Controller info extractors ***************** ////////////////

    public boolean isSystemManager() {
        return false;
    }

    /**
     * Get all components
     *
     * @return
     */
    public Vector<AK2Component> getComponents() {
        // Returns the collection's own vector, so changes made by a caller change the device.
        return this.ak2Components.getComponents();
    }

    /**
     * Get a Component matching the component id
     *
     * @param componentId
     * @return
     */
    public AK2Component getComponent(AK2ComponentId componentId) {
        return this.ak2Components.getComponent(componentId);
    }

    /**
     * Get vector of components of given type
     *
     * @param type
     * @return
     */
    public Vector<AK2Component> getComponentsOfType(Object type) {
        // Matches by exact class equality against the key, so subclasses of the given class are
        // not returned.
        return this.ak2Components.getAll(type);
    }

    /**
     * Get the first component of the given type
     *
     * @param type e.g. AK2LogGroupComponent
     * @return AK2Component
     */
    public AK2Component getComponentOfType(Object type) {
        // Returns the first match in insertion order, or null if there is none.
        return this.ak2Components.get(type);
    }

    public Vector<AK2LogGroupComponent> getLogGroups() {

        return this.ak2Components.getLogGroups();
    }

    public int getLogGroupID(AK2LogGroupComponent logGroup) {
        // Index among log groups only, in collection order; -1 if absent.
        return this.ak2Components.getLogGroups().indexOf(logGroup);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    public String getSwVersionGroup() {
        return swVersionGroup;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getHmiVersion() {
        return this.Hmi;
    }

    /**
     * Reads the HMI version of the device from the network
     *
     * @param devAdd
     * @return
     */
    public int getHmiVersionFromFile(AK2DeviceAddr devAdd) {
        // The combined id is network*1024 + device; for example network 2, device 5 gives 2053,
        // the same as getSimpleDeviceId when the device address is below 1024.
        int devId = ak2Network.getNetworkAddr().getValue() * 1024 + devAdd.getValue();
        int networkAddr = ak2Network.getNetworkAddr().getValue();
        String siteName = getNetwork().getSite().getSiteName();
        ReadHMIFromNetwork hmiObject = new ReadHMIFromNetwork();
        // The value comes from ReadHMIFromNetwork using the combined id, network address and site
        // name.
        return hmiObject.getHmiFromNetwork(devId, networkAddr, siteName);
    }

    /**
     * Call to get PLC Log group state
     *
     * @param listener
     * @throws java.io.IOException
     */
    public void loadLogGroupStates(EventListener<DatabaseResponseEvent> listener) throws IOException {

        // Collects each log group's state variable in collection order and issues one read; with
        // no log groups an empty vector is passed.
        Iterator<AK2Component> logGroups = this.ak2Components.getAll(AK2LogGroupComponent.class).iterator();
        Vector<AK2Variable> logGroupState = new Vector<>();
        while (logGroups.hasNext())
            logGroupState.add(((AK2LogGroupComponent) logGroups.next()).getState());
        AK2DatabaseCommunicator.readVariables(logGroupState, listener);
    }

/////////////////// ****************** Parent level navigation methods ***************** ////////////////

    public AK2DeviceAddr getDeviceAddr() {
        return deviceAddr;
    }

    public AK2Network getNetwork() {
        return ak2Network;
    }

    public void setNetwork(AK2Network ak2Network) {
        this.ak2Network = ak2Network;
    }

    public CommunicationManager getCommunicationManager() {
        // Delegates to the parent network, which must be set.
        return this.getNetwork().getCommunicationManager();
    }

    /////////////////// ****************** Other navigation methods ***************** ////////////////

    public VariableGroups getVariableGroups() {
        return variableGroups;
    }

    ////******************* Getter to get group names in their XML order
    public Vector<String> getVariableGroupsXMLOrder() {
        return variableGroupsXMLOrder;
    }

    /**
     * Returns the booleanLogic
     *
     * @return booleanLogic
     */
    public BLBase getBooleanLogic() {
        return booleanLogic;
    }

    ////******************* Getter to get HashMap <key,Units>
    public HashMap<String, String> getVariableGroupUnitMap() {
        return variableGroupUnitMap;
    }

    /**
     * Inner class, so every collection is tied to the device that created it; components are kept
     * in insertion order.
     */
    public class AK2ComponentCollection {
        private Vector<AK2Component> ak2Components = new Vector<AK2Component>();

        /**
         * Each component not yet present is bound to the device, along with the component reached
         * through each of its variables. A repeat, whether already stored or earlier in the same
         * input, is skipped.
         */
        public void add(Vector<AK2Component> components, AK2Device device) {

            for (AK2Component component : components) {
                if (!this.isCompContains(component, device)) {
                    for (AK2Variable var : component.getAllVariables()) {
                        var.getComponent().setDevice(device);
                    }
                    component.setDevice(device);
                    this.ak2Components.add(component);
                }
            }
        }

        public boolean isCompContains(AK2Component component, AK2Device device) {
            for (AK2Component ak2Component : ak2Components) {
                // Device match uses AK2Device.equals, meaning the same network and device address,
                // even when the device instances differ.
                if (ak2Component.getComponentId().compareTo(component.getComponentId()) == 0 &&
                        ak2Component.getDevice().equals(device))
                    return true;
            }
            return false;
        }

        public Vector<AK2Component> getComponents() {
            return ak2Components;
        }

        /**
         * Adds without the duplicate check and without binding the component to a device.
         */
        public void add(AK2Component ak2Component) {
            this.ak2Components.add(ak2Component);
        }

        public AK2Component get(Object key) {
            for (AK2Component component : this.ak2Components) {
                // The key is compared to the runtime class, so it should be a Class object.
                if (key.equals(component.getClass())) {
                    return component;
                }
            }
            return null;
        }

        public Vector<AK2LogGroupComponent> getLogGroups() {
            Vector<AK2LogGroupComponent> logGroups = new Vector<AK2LogGroupComponent>();
            for (AK2Component component : this.ak2Components) {

                if (AK2LogGroupComponent.class.equals(component.getClass())) {
                    logGroups.add((AK2LogGroupComponent) component);
                }
            }
            return logGroups;
        }

        public Vector<AK2Component> getAll(Object key) {
            Vector<AK2Component> all = new Vector<AK2Component>();
            for (AK2Component component : this.ak2Components) {
                if (key.equals(component.getClass())) {
                    all.add(component);
                }
            }
            return all;
        }

        public AK2Component getComponent(AK2ComponentId componentId) {
            for (AK2Component component : this.ak2Components) {
                // Uses equals on ids, whereas isCompContains uses compareTo.
                if (component.getComponentId().equals(componentId)) {
                    return component;
                }
            }
            return null;
        }
    }

    /**
     * Reads the min max limits from the controller when no limits file exists yet and the tool is online,
     * and saves them to the limits file.
     *
     * @param HMIversion HMI version currently used.
     * @throws IOException
     * @throws javax.xml.parsers.ParserConfigurationException
     *
     */
    public void loadMinMaxAttributes(int HMIversion) throws InterruptedException, ParserConfigurationException, TransformerException, IOException {
        // Runs only when no limits file exists for this product, version group and HMI and the
        // tool is not offline; otherwise it returns without reading or writing anything.
        String productAndSwVersion = "";
        // Create a semaphore with 0 permits.
        final Semaphore limitsLoadedSemaphore = new Semaphore(0);

        Vector<DelimitedAK2Variable> variables = new Vector<DelimitedAK2Variable>();

        if (HMIversion > 0) {
            productAndSwVersion = this.getProductId() + File.separator + this.getSwVersionGroup() + File.separator + "Hmi ver " + HMIversion;
        } else
            productAndSwVersion = this.getProductId() + File.separator + this.getSwVersionGroup();

        File ak2VariableLimitFile = PersistentData.getControllerLimitsFile(productAndSwVersion);


        if (!ak2VariableLimitFile.exists() && !GetSelectedLanguage.getInstance().isConnectedOffline()) {
            // Load limits from the controller.

            for (AK2Component component : this.ak2Components.getComponents()) {
                for (AK2Variable variable : component.getAllVariables()) {
                    // Only DelimitedAK2Variable instances support limits.
                    if (variable instanceof DelimitedAK2Variable && variable.isBackup())
                        variables.add((DelimitedAK2Variable) variable);
                }
            }

            // The request is sent before the empty check below, so an empty list is passed along
            // as well.
            AK2DatabaseCommunicator.readMinMaxLimitValue(variables, new EventListener<DatabaseResponseEvent>() {
                @Override
                public void handleEvent(DatabaseResponseEvent event) {
                    // The first response event ends the wait.
                    limitsLoadedSemaphore.release();
                }
            });

            // With nothing requested there is no wait and no file is written, so the next call
            // tries again.
            if (!variables.isEmpty()) {
                // wait for limits to be loaded.
                limitsLoadedSemaphore.acquire();
                saveMinMaxAttributes(HMIversion);
            }
        }

    }

    /**
     * Checks whether Groups.XML file exists or not in local folder.
     *
     * @param devAdd Represents the address of the device.
     * @return true if file exists. false if file doesn't exist.
     */
    public boolean hasGroupsXMLFile(AK2DeviceAddr devAdd) {
        // Always reads the HMI version from the network, unlike getCachePath, and resolves the
        // path under the absolute cache root. Any exception counts as no file.
        try {
            int devId = ak2Network.getNetworkAddr().getValue() * 1024 + devAdd.getValue();
            int networkAddr = ak2Network.getNetworkAddr().getValue();
            String siteName = getNetwork().getSite().getSiteName();

            ReadHMIFromNetwork hmiObject = new ReadHMIFromNetwork();
            int HmifromFile = hmiObject.getHmiFromNetwork(devId, networkAddr, siteName);
            String orderNo = this.productId + File.separator + this.swVersionGroup;

            String cachePath;

            if (HmifromFile > 0) {
                cachePath = PersistentData.getCachePath() + File.separator + orderNo + File.separator + "Hmi ver " + HmifromFile;
            } else {
                cachePath = PersistentData.getCachePath() + File.separator + orderNo;
            }

            String groupsFile = PersistentData.getProperty(PersistentData.sProperties.groupsFile);

            File groups = new File(cachePath + File.separator + groupsFile);
            if (!groups.isFile())
                return false;
            else {
                // Opening and closing the stream confirms the file can be read, not just that it
                // exists.
                FileInputStream fis = new FileInputStream(cachePath + File.separator + groupsFile);
                fis.close();
            }
        } catch (Exception e) {

            return false;
        }
        return true;
    }


    @Override
    public boolean equals(Object object) {
        // Identity is network and device address only, so two devices with different product codes
        // at the same address are equal.
        return object instanceof AK2Device &&
                getSimpleDeviceId() == ((AK2Device) object).getSimpleDeviceId();
    }

    /**
     * Builds root ak2VariableLimits, then an ak2Device with productId and the version group, a
     * component element per component even without limited variables, and variable elements
     * carrying xsi:type plus min and max text. It overwrites the limits file, and only
     * ParserConfigurationException is logged before being rethrown.
     */
    private void saveMinMaxAttributes(int HMIversion) throws ParserConfigurationException, TransformerException, IOException {

        try {
            // Create DOM document.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            // root element.
            Element root = document.createElement("ak2VariableLimits");
            root.setAttribute("xmlns", "http://www.vendor.example/2006/ak2VariableLimits");
            // Namespace declarations are set as plain attributes, because the document is built
            // without namespace awareness.
            root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            document.appendChild(root);

            Element ak2DeviceElement = document.createElement("ak2Device");
            ak2DeviceElement.setAttribute("productId", this.getProductId());
            ak2DeviceElement.setAttribute("swVersion", this.getSwVersionGroup());
            root.appendChild(ak2DeviceElement);

            // Write components.
            for (AK2Component component : this.ak2Components.getComponents()) {
                Element componentElement = document.createElement("component");
                componentElement.setAttribute("id", component.getComponentId().getValue().toString());
                ak2DeviceElement.appendChild(componentElement);

                for (AK2Variable var : component.getAllVariables()) {
                    // Only DelimitedAK2Variable instances have limits.
                    if (var instanceof DelimitedAK2Variable && var.isBackup()) {
                        DelimitedAK2Variable deVariable = (DelimitedAK2Variable) var;
                        Element variableElement = document.createElement("variable");
                        variableElement.setAttribute("id", var.getVariableId().getValue().toString());
                        // An empty string is written for data types getVariableType does not list.
                        variableElement.setAttribute("xsi:type", getVariableType(deVariable));
                        componentElement.appendChild(variableElement);

                        Element minNode = document.createElement("min");
                        minNode.appendChild(document.createTextNode(deVariable.getMinValue().toString()));
                        variableElement.appendChild(minNode);

                        Element maxNode = document.createElement("max");
                        maxNode.appendChild(document.createTextNode(deVariable.getMaxValue().toString()));
                        variableElement.appendChild(maxNode);
                    }
                }
            }

            Source source = new DOMSource(document);
            File ak2VariableLimitFile;

            String productAndSwVersion = "";
            if (HMIversion > 0) {
                productAndSwVersion = this.getProductId() + File.separator + this.getSwVersionGroup() + File.separator + "Hmi ver " + HMIversion;
            } else
                productAndSwVersion = this.getProductId() + File.separator + this.getSwVersionGroup();


            // Same path rule as loadMinMaxAttributes, so the file written is the one whose absence
            // triggered the load.
            ak2VariableLimitFile = PersistentData.getControllerLimitsFile(productAndSwVersion);
            try (FileOutputStream limitFileOutputStream = new FileOutputStream(ak2VariableLimitFile, false)) {
                Result result = new StreamResult(limitFileOutputStream);
                Transformer xformer = TransformerFactory.newInstance().newTransformer();
                xformer.transform(source, result);
            }

        } catch (javax.xml.parsers.ParserConfigurationException e) {
            logger.warning("Saving the min max ak2 variable limits failed");
            throw e;
        }
    }


    /**
     * Returns a colon separated device address string format of
     * networkAddress:deviceAddress.
     *
     * @return networkAddress:deviceAddress The colon separated device address string.
     */
    public String getColonSeparatedDeviceAddress() {
        // For example network 3 and device 7 give 03:007. The network gets at most one leading
        // zero, and the device is padded to three digits.
        int networkAddress, deviceAddress;
        StringBuilder strbuilder = new StringBuilder();

        networkAddress = this.getNetwork().getNetworkAddr().getValue();
        deviceAddress = this.deviceAddr.getValue();

        String networkAddr_String = Integer.toString(networkAddress);
        String deviceAddr_String = Integer.toString(deviceAddress);

        // Pad the network address to two digits
        if (networkAddr_String.length() < 2) {
            networkAddr_String = "0" + networkAddr_String;
        }

        // Pad the device address to three digits, e.g. '007'
        while (deviceAddr_String.length() < 3) {
            strbuilder.append("0");
            strbuilder.append(deviceAddr_String);
            deviceAddr_String = strbuilder.toString();
            strbuilder.delete(0, strbuilder.length());
        }
        strbuilder.append(networkAddr_String);
        strbuilder.append(":");
        strbuilder.append(deviceAddr_String);

        return strbuilder.toString();
    }

    /**
     * Returns a simple device ID from device address
     *
     * @return The simple deviceID.
     */
    public int getSimpleDeviceId() {
        // A 10-bit shift equals multiplying by 1024; the OR gives network*1024 + device only while
        // the device address is below 1024.
        int ak2Networkaddr = getNetwork().getNetworkAddr().getValue();
        int ak2deviceaddr = getDeviceAddr().getValue();
        return (ak2Networkaddr << 10) | ak2deviceaddr;
    }

    @Override
    public String toString() {
        // Returns the name, which is null until a constructor, streamIn or setName sets it.
        return getName();
    }

    /**
     * Maps the data type to the xsi:type name in the limits file; types not listed leave the
     * result empty.
     */
    private String getVariableType(DelimitedAK2Variable variable) {
        String var = "";

        switch (variable.getDataType()) {
            case INT16:
                var = "variableInt16";
                break;
            case INT32:
                var = "variableInt32";
                break;
            case INT8:
                var = "variableInt8";
                break;
            case REAL32:
                var = "variableReal32";
                break;
            case UINT16:
                var = "variableUInt16";
                break;
            case UINT32:
                var = "variableUInt32";
                break;
            case UINT8:
                var = "variableUInt8";
                break;
        }
        return var;
    }


    public void setVariableGroups(VariableGroups variableGroups) {
        this.variableGroups = variableGroups;
    }

    public Map<String, Vector<String>> getVarGroupNameMap() {
        return varGroupNameMap;
    }

    public Map<String, com.sun.java.util.collections.Vector> getGroupParameterVector() {
        return groupParameterVector;
    }

    /**
     * Collects the non-empty parameter vectors in XML group order, skipping groups that are
     * missing or empty, and returns the one at index. For example, with order A, B, C and B empty,
     * index 1 gives C. The two-argument updateDevice must have run first.
     */
    public com.sun.java.util.collections.Vector getSortedparameters(int index) {
        if (m_vector_sorted != null)
            m_vector_sorted.clear();
        else {
            m_vector_sorted = new com.sun.java.util.collections.Vector();
        }
        for (int i = 0; i < this.variableGroupsXMLOrder.size(); i++) {
            String gName = this.variableGroupsXMLOrder.elementAt(i);
            if (this.groupParameterVector.containsKey(gName)) {
                if (this.groupParameterVector.get(gName).size() > 0) {

                    m_vector_sorted.add(groupParameterVector.get(gName));
                }
            }
        }
        return (com.sun.java.util.collections.Vector) m_vector_sorted.elementAt(
                index);
    }
    
    public boolean Isloadlimtsxml()
    {
    	// Read by the two-argument updateDevice to decide whether existing components are
    	// discarded before reloading.
    	return isloadlimtsxml;
    }
    
    public void setIsloadlimtsxml(boolean isloadlimtsxml) {
		this.isloadlimtsxml = isloadlimtsxml;
	}   
    
    
    // getter and setter for the component collection, and creation of an empty one

    public  AK2ComponentCollection getAk2Components() {
		return ak2Components;
	}
    
    public  void setAk2Components(AK2ComponentCollection ak2Components)
    {
    	// Replaces the whole collection; getComponents then returns the new one's vector.
    	this.ak2Components = ak2Components;
    }
    
    public AK2ComponentCollection createEmptyAk2Components()
    {
    	// The new collection is tied to this device but is not installed; pass it to
    	// setAk2Components to use it.
    	return new AK2ComponentCollection();
    }


}
