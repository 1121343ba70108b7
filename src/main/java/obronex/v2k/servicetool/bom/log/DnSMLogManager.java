/*
 * Loads log group definitions from the device database and keeps one data object per group
 * describing up to ten cid/vid probe slots. Callers use it to add, clear and name those slots and
 * to request recorded probe data. The constructor reads all cLogGroup components and their lowest
 * cid. Each group number is an offset from that cid, and InitManager(int) builds and caches a
 * DnLogGroupData for a group on first use. The collection_group field holds whichever group was
 * last selected, so getSampleRate and getLogPeriod report that group. requestLogProbes creates
 * DnLogProbe objects and queues a command that is given this manager; add routes incoming data
 * blocks to those probes, and registered listeners receive DnLogEvent notifications.
 */
package obronex.v2k.servicetool.bom.log;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectCollection;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.bom.commands.DnCommand;
import obronex.v2k.servicetool.bom.commands.DnCommandWriteValues;
import obronex.v2k.servicetool.bom.commands.DnSMCommandLogProbes;
import obronex.v2k.servicetool.bom.database.Component;
import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.database.Variable;
import obronex.v2k.servicetool.bom.device.DnDeviceIdentification;
import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.parser.GUIPreParser;
import obronex.v2k.servicetool.util.DnTimeStamp;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Map;
import java.util.TooManyListenersException;

import org.xml.sax.SAXException;

public class DnSMLogManager {
    //Requested log probes, keyed by probe number
    private HashMap lnkDataLogProbes = new HashMap();

    /**
     * Components of class cLogGroup, in the order the database returns them. The constructor fills
     * this once, and InitManager(int) and getLogProbeListNames() scan it.
     */
    private Vector m_probeGroupList;
    /**
     * The group that single-group methods act on. InitManager(int), addProbe, both
     * getLogProbeListNames(int) variants and resetLogprobeListNames reassign it; getSampleRate and
     * getLogPeriod read it.
     */
    private DnLogGroupData collection_group = null;
    /**
     * Cache of loaded groups keyed by group number. A present key makes InitManager(int) return at
     * once, so each group is read from the database only once per manager.
     */
    private HashMap collection_vector = new HashMap();
    private int musedmemory = 0;
    /**
     * addProbes sets this after a successful parse, and it is cleared whenever a probe name list
     * is rebuilt.
     */
    private boolean mupdated = false;
    /**
     * Lowest cid among the cLogGroup components. Group number n is the component whose cid is n
     * plus this value; for example, cids 200, 201 and 205 give 200, so group 5 is cid 205.
     */
    private int mminProbeCid = 0;
    /**
     * Device id that getLogProbeListNames(int) reads from the group's DeviceId value; getDid
     * returns it.
     */
    private int mDID=0;
    /**
     * Text placed around the slot index when a probe name can't be built; both pieces are
     * translated before use.
     */
    private String unknownlogprobe = "-> Unknown logprobe ";
    private String exp = "<-";
    /**
     * Device whose group maps named the probes in the last getLogProbeListNames(int) call; every
     * probe object shares it through getLogDevice.
     */
    private AK2Device logDevice = null; 
    /**
     * Sets a probe's number from the key it is stored under. The probe must already exist from
     * requestLogProbes, otherwise getLogProbe returns null.
     */
    public void initProbeNumber(Integer probenumber){
        DnLogProbe probe = getLogProbe(probenumber);
        probe.setProbeNumber(probenumber);
    }
        
    
   /**
    * One named entry of a probe list. name is the translated group and parameter name, no is the
    * 1-based slot in the group, and parameterAddress is the cid/vid reference built with device id
    * 0.
    */
   public class probe{
    public probe(String name, int no){
        this.name = name;
        this.no = no;
    }    
    
      public String name="";
      public int no = 0;
      public String parameterAddress = "";
     /**
      * Returns the manager's current logDevice, so it reflects the latest list call, which is not
      * necessarily the call that made this probe.
      */
     public  AK2Device getLogDevice(){
       return logDevice; 
     }
   }
    /**
     * Holds the same DnLogGroupData objects as collection_vector under the same group keys; the
     * address getters read from this map.
     */
    private HashMap lnkLogProbeVariableRefs = new HashMap();

    /**
     * Maps a group component's name to its group number; only groups already loaded have entries.
     */
    private HashMap lnkNameLookup = new HashMap();

    
    /**
     * The component list and lowest cid must be loaded here before any group can be resolved by
     * number.
     */
    public DnSMLogManager() {
        InitManager();
    }

    /**
     * Loads the group on first use and returns the cached object. It returns null if loading hit a
     * reference parse error, because that group is then never cached.
     */
    public DnLogGroupData loadLogGroup(int logGroupNumber){
        InitManager(logGroupNumber);
        return getLogGroup(logGroupNumber);
    }

    /**
     * Builds the DnLogGroupData for one group number. It finds the group's component, turns the
     * fixed-name variables into read/write references for the current device id, reads the values
     * from the device and caches the result in both maps.
     */
    private void InitManager(int group) {
        //Load the log group component from the database
        if(collection_vector.get(new Integer(group))!=null)return; //ALready loaded

        try {
            WaitIndicator.Create();
          
            Component component = null;
            Variable variable = null;
            
            int componentId = 0;
            int counter = 0;
            // Linear scan for the component whose cid equals group plus the lowest cid; with cids
            // 200 and 203 and group 3 it stops on the second component. The scan stops only on a
            // match, so callers must pass a group whose cid is in the list.
            while(componentId!= group+mminProbeCid){
                component = (Component)m_probeGroupList.get(counter);
                componentId = component.getCid();
                counter++;
            }
            variable = component.getVariable("log ComponentId ");
            int cid = component.getCid();
            
            variable = component.getVariable("Name");
            // Each reference ties one variable of this component to the current device id in
            // read/write mode, and DnLogGroupData is built from these address strings.
            String LogName = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid, variable.getVid(), ParseVariableRef.ENUM_RD_WD);
            
            variable = component.getVariable("LogStarted");
            String LogStarted = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid, variable.getVid(), ParseVariableRef.ENUM_RD_WD);
            
            variable = component.getVariable("LogType");
            String LogType = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid, variable.getVid(), ParseVariableRef.ENUM_RD_WD);
            
            variable = component.getVariable("SampleRate");
            String SampleRate = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid, variable.getVid(), ParseVariableRef.ENUM_RD_WD);
            
            variable = component.getVariable("SwitchRate");
            String SwitchRate = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid, variable.getVid(), ParseVariableRef.ENUM_RD_WD);
            
            variable = component.getVariable("LogPeriod");
            String LogPeriod = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid, variable.getVid(), ParseVariableRef.ENUM_RD_WD);
            
            variable = component.getVariable("DeviceId");
            String DeviceId = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid, variable.getVid(), ParseVariableRef.ENUM_RD_WD);

           collection_group = new DnLogGroupData(LogName,LogStarted,LogType,SampleRate,
                SwitchRate,LogPeriod,DeviceId,cid);
            // Looks up slots Cid_1/Vid_1 through Cid_10/Vid_10. A slot is added under its 0-based
            // index only when both variables exist, so a component with fewer slots simply leaves
            // the rest out.
            for(int ival=0; ival<10; ival++){
                variable = component.getVariable("Cid_"+(ival+1));
                String Cid;
                if(variable!=null){
                    Cid = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid,variable.getVid(),ParseVariableRef.ENUM_RD_WD);
                }
                else Cid=null;
                variable = component.getVariable("Vid_"+(ival+1));
                String Vid;
                if(variable!=null){
                    Vid = ParseVariableRef.createAk2VariableRef(DnDid.getCurrentDid(),cid,variable.getVid(),ParseVariableRef.ENUM_RD_WD);
                }
                else Vid=null;
                if (Cid != null && Vid != null) collection_group.addLogProbeData(Cid,Vid,ival);
            }
            // Reads the slot values from the device before the group is cached, so later getters
            // see device values.
            collection_group.readSync();
            collection_vector.put(new Integer(group),collection_group);
            lnkLogProbeVariableRefs.put(new Integer(group), collection_group);
            // This lookup lets getLogProbeNumber turn a component name back into its group number.
            lnkNameLookup.put(component.getName(), new Integer(group));

        } catch (CidVidParserException e) {
            // A reference error leaves the group uncached, so a later call tries again; the
            // finally block still removes the wait indicator on this return.
            ErrorHandler.report(ErrorHandler.CATASTROPHIC, "in DnLogGroup", e);
	    return;
        } finally {
            WaitIndicator.Destroy();
        }
    }

    /**
     * Reads every cLogGroup component and records the smallest cid; InitManager(int) depends on
     * both.
     */
    private void InitManager() {
        //Load the cLogGroup components from the database and find the lowest component id
        try {
            WaitIndicator.Create();
            m_probeGroupList=DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cLogGroup");
            Component component = null;
            // Starting at Integer.MAX_VALUE lets the first cid become the minimum. With no
            // components the value stays at MAX_VALUE.
            mminProbeCid = Integer.MAX_VALUE;

            Enumeration e=m_probeGroupList.elements();
            while(e.hasMoreElements()) {
                component=(Component)e.nextElement();
                int cid = component.getCid();
                if (mminProbeCid > cid) {
                    mminProbeCid = cid;
                }
             
            }
        } finally {            WaitIndicator.Destroy();
       
        }

    }


    /**
    *
    * @return int Sample rate of the current log group, 0 if it is not a number
    */
   public int getSampleRate() {
        // The value is turned into a string and parsed, so "25" gives 25, while a non-numeric
        // value goes to the catch and gives 0.
        Integer mintegerobj = new Integer(0);
   try{
        mintegerobj = new Integer(""+collection_group.getSampleRate());
       }catch (NumberFormatException e){
           e.printStackTrace();
           return 0;
       }
        return mintegerobj.intValue();
   }

   /**
    *
    * @return int Log period of the current log group, 0 if it is not a number
    */
   public int getLogPeriod() {
        // Uses the same string conversion as getSampleRate, applied to the log period of
        // collection_group.
        Integer mintegerobj = new Integer(0);
       try{
        mintegerobj = new Integer(""+collection_group.getLogPeriod());
       }catch (NumberFormatException e){
         e.printStackTrace();
         return 0;
       }
       return mintegerobj.intValue();
   }



    /**
     * Makes a fresh DnLogProbe for every requested number with the caller's interval. It then
     * queues one high-priority command covering all of them with a widened interval and passes
     * this manager to that command.
     */
    public void requestLogProbes(Vector logProbeNumbers,DnTimeStamp start,DnTimeStamp end,boolean compression) {
        // Create request for the selected log probes.
        int p;
        Integer probeNumber;
        // Create DnLogProbe objects for the selected probes.
        
        for (p=0; p<logProbeNumbers.size(); p++) {
            probeNumber=(Integer) logProbeNumbers.get(p);
	    // createLogProbe replaces any probe already stored under that number.
	    createLogProbe(probeNumber.intValue(),start,end);
        }
        int did=DnDid.getDidAsInt(DnDid.getCurrentDid());
        //Widen the requested interval by one hour on both sides:
        DnTimeStamp extendedStart = (DnTimeStamp) start.clone();
        extendedStart.setLocalWinterTimeInSeconds(start.getLocalWinterTimeInSeconds()-3600);
        
        // Clamps the start at 0. A start of 1800 s becomes -1800 and is raised to 0, while 7200 s
        // becomes 3600.
        if(extendedStart.getLocalWinterTimeInSeconds()<0){
            extendedStart.setLocalWinterTimeInSeconds(0);        
        }
        DnTimeStamp extendedEnd = (DnTimeStamp) end.clone();
        extendedEnd.setLocalWinterTimeInSeconds(end.getLocalWinterTimeInSeconds()+3600);
        // Applies the same clamp to the end, which only matters when end was below -3600 s.
        if(extendedEnd.getLocalWinterTimeInSeconds()<0){
            extendedEnd.setLocalWinterTimeInSeconds(0);
        }
        DnBomCommandManager.instance().queue(new DnSMCommandLogProbes(DnCommand.HIGH_PRIORITY,did,logProbeNumbers,extendedStart,extendedEnd,compression,this));
    }

    /**
     * If the block carries a nonzero error number, that number is returned and nothing is stored.
     * Otherwise the block goes to the probe it names and the method returns 0; that probe must
     * exist from requestLogProbes.
     */
    public int add(DnDataBlock dataBlock) {
        // Check if dataBlock contains error or not.
        if(dataBlock.getErrorNumber()!=0) {
            return dataBlock.getErrorNumber();
        }
        // Add the value to corresponding DnLogProbe.
        getLogProbe(dataBlock.getLogProbe()).add(dataBlock);
	return 0;
    }

    public int getLogProbeNumber(String logProbeName) {
        // Returns the group number stored for a component name. Only names of groups already
        // loaded are in the lookup.
        return ( (Integer) lnkNameLookup.get(logProbeName)).intValue();
    }

    /**
     * The argument is a group number, the key under which InitManager(int) stored the group.
     */
    public String getLogName(int logProbeNumber) {

        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getName();
    }
     /**
      * Gets the slot's variable reference from the cached group and asks the GUI group parser for
      * its name, so the group must be loaded and its group file parsed.
      */
     public String getLogName(int groupnr, int logProbeNumber) {
        String add = ((DnLogGroupData)(collection_vector.get(new Integer(groupnr)))).getNEWVariableRef(logProbeNumber);
        return Application.instance().getGUIGroupParser().getName(add);

    }
    
    /**
     * Loads the group if needed before reading its Name reference. The getters below skip this
     * step and need the group already loaded.
     */
    public String getLogNameAdd(int logProbeNumber) {
        InitManager(logProbeNumber);
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getLogNameAdd();
    }
    
    public String getLogStartedAdd(int logProbeNumber) {
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getLogStartedAdd();
    }      
    
    public String getLogTypeAdd(int logProbeNumber) {
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getLogTypeAdd();
    }
    
    public String getLogSampleRateAdd(int logProbeNumber) {
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getSampleRateAdd();
    }      
    
    public String getLogSwitchRateAdd(int logProbeNumber) {
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getSwitchRateAdd();
    }
    
    public String getLogPeriodAdd(int logProbeNumber) {
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getLogPeriodAdd();
    }
    
    /**
     * Loads the group and returns its DeviceId data object; the list methods parse that object's
     * first value as an int device id.
     */
    public DnDataObject setLogDeviceId(int logProbeNumber) {
        InitManager(logProbeNumber);
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).setDeviceId();
    }
    
    public String getLogDeviceIdAdd(int logProbeNumber) {
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(logProbeNumber)))).getDeviceIdAdd();
    }
    

    /**
     * Names of all cLogGroup components in list order, whether loaded or not.
     */
    public Vector getLogProbeListNames() {
        Vector v = new Vector();
        Component component = null;
        for (int i = 0; i < this.m_probeGroupList.size(); i++) {
            component = (Component) m_probeGroupList.get(i);
            v.add(component.getName());
        }
        return v;
    }

    public void setupdated(boolean update){
        this.mupdated = update;
    }

    public boolean getupdated(){
        return this.mupdated;
    }

    /**
     * The group number is the selected row plus the group offset, or 0 when no row is selected
     * (-1). The group is loaded if needed and re-read, and the result of that read is returned.
     */
    public boolean syncLogGroupData(){
        if (RememberSelectedRow.instance().selectedrow != -1) {
            InitManager(RememberSelectedRow.instance().selectedrow
                + RememberSelectedRow.instance().groupOffset);
            return ((DnLogGroupData)(collection_vector.get(new Integer(RememberSelectedRow.instance().selectedrow
                    + RememberSelectedRow.instance().groupOffset)))).readSync();
        } else {
            InitManager(0);
            return ((DnLogGroupData)(collection_vector.get(new Integer(0)))).readSync();
        }
    }


    /**
     * Picks the group from the selected row as syncLogGroupData does, but only from the cache, so
     * that group must already be loaded.
     */
    public int addProbe(String adding){
        ParseVariableRef p = new ParseVariableRef();
        if (RememberSelectedRow.instance().selectedrow != -1) {
                collection_group = (DnLogGroupData)(collection_vector.get(
                new Integer(RememberSelectedRow.instance().selectedrow + RememberSelectedRow.instance().groupOffset)));
        } else {
            collection_group = (DnLogGroupData)(collection_vector.get(new Integer(0)));
        }
        try{
            p.parse(adding);
            // Returns -2 if the variable is already in the group, or the 1-based slot it was
            // written to. All slots are checked first, then the first slot with both cid and vid
            // "0" is used. Returns -3 if the device write fails and -1 if no slot is free or
            // parsing fails.
            for(int i = 0; i<collection_group.CidObjects.length; i ++){
                if(collection_group.CidObjects[i].getValue(0).compareTo(p.getCid()) == 0 &&
                    collection_group.VidObjects[i].getValue(0).compareTo(p.getVid()) == 0){
                    ErrorHandler.report(ErrorHandler.ERROR, "One variable can only be defined once in each loggroup", "");
                    return -2;
                }
            }
            for(int i = 0; i<collection_group.CidObjects.length; i ++){
                if(collection_group.CidObjects[i].getValue(0).compareTo("0") == 0 &&
                        collection_group.VidObjects[i].getValue(0).compareTo("0") == 0){
                    // Both slot objects go into one collection so a single command writes cid and
                    // vid together; the local values are set before the write.
                    DnDataObjectCollection probeAddressValues = new DnDataObjectCollection();
                    probeAddressValues.add(collection_group.CidObjects[i]);
                    probeAddressValues.add(collection_group.VidObjects[i]);
                    collection_group.CidObjects[i].getDataObject().setValue(p.getCid(), 0);
                    collection_group.VidObjects[i].getDataObject().setValue(p.getVid(), 0);
                    DnCommandWriteValues cmd = new DnCommandWriteValues(DnCommand.HIGH_PRIORITY, probeAddressValues);
                    if (!cmd.execute())
                    {
                        return -3;
                    }
                    else{
                        // After a successful write the objects are taken out of the temporary
                        // collection, and the group keeps holding them.
                        probeAddressValues.remove(collection_group.CidObjects[i]);
                        probeAddressValues.remove(collection_group.VidObjects[i]);
                        probeAddressValues = null;
                        return (i+1);
                    }
                }
            }
        }catch(ParseException e){
        }catch(ValueBelowMinException ve){
        }catch(ValueAboveMaxException e){
        }catch(CidVidParserException cE){
        }
        return -1;
    }

    /**
     * Only parses each string and sets the updated flag after every success. Nothing is written to
     * the device or added to a group here, and a bad string is reported without stopping the loop.
     */
    public void addProbes(Vector adding){
        ParseVariableRef p = new ParseVariableRef();
         for(int i=0; i<adding.size(); i++){
            try {
                p.parse((String)adding.get(i));
                setupdated(true);
            } catch (CidVidParserException e) {
                ErrorHandler.report(ErrorHandler.ERROR, "Could not parse the variable", "");
            }
        }
    }
    
   
    
    /**
     * Clears one slot by writing "0" to both cid and vid, the same pair addProbe treats as a free
     * slot. probe is the 0-based slot index, one less than the number addProbe returns. After a
     * good write the group is re-read, and any failure returns false.
     */
    public boolean removeLog(int group, int probe){
        InitManager(group);
        try {
            DnLogGroupData logGroup = (DnLogGroupData)(collection_vector.get(new Integer(group)));
            DnDataObjectCollection probeAddressValues = new DnDataObjectCollection();
            probeAddressValues.add(logGroup.CidObjects[probe]);
            probeAddressValues.add(logGroup.VidObjects[probe]);
            logGroup.CidObjects[probe].getDataObject().setValue("0", 0);
            logGroup.VidObjects[probe].getDataObject().setValue("0", 0);
            DnCommandWriteValues cmd = new DnCommandWriteValues(DnCommand.HIGH_PRIORITY, probeAddressValues);
            if (!cmd.execute())
            {
                ErrorHandler.report(ErrorHandler.ERROR, "Error removing log probe", "");
                return false;
            }
            else{
                probeAddressValues.remove(logGroup.CidObjects[probe]);
                probeAddressValues.remove(logGroup.VidObjects[probe]);
                probeAddressValues =null;
                // Re-reading keeps the cached values in line with the device after the change.
                if(!logGroup.readSync()){
                    ErrorHandler.report(ErrorHandler.ERROR, "Error synchronizing log data after deleting log probe", "");                
                    return false;
                }
                return true;
            }
        } catch (ParseException px) {
        } catch (ValueBelowMinException vx) {
        } catch (ValueAboveMaxException vx) {
        }
        return false;
    }

    /**
     * Builds one display string per slot in slot order: the translated group and parameter name
     * for a used slot and "" for a slot whose cid is "0", so the list index equals the 0-based
     * slot index. The device id comes from the group's DeviceId value, and a known but offline
     * device gives an empty list.
     */
    public Vector getLogProbeListNames2(int nrvalue) {
        InitManager(nrvalue);
        setupdated(false);
        collection_group = (DnLogGroupData)(collection_vector.get(new Integer(nrvalue)));
        Vector v = new Vector();
        int i, j;
        String value, cidvalue, vidvalue;
        DnDeviceIdentification deviceIdentification = null;
        deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
        value = ((DnLogGroupData) (lnkLogProbeVariableRefs.get(new Integer(nrvalue)))).setDeviceId().getValue(0);
        // parseInt throws if the DeviceId value is not numeric.
        int mDID = Integer.parseInt(value);
        AK2Device device = ApplicationDeviceAccess.getDeviceByDid(mDID);
        // If no device has this id, the current device's group file is parsed. parse skips a
        // device that is already parsed, so the second call below adds no work.
        if(device==null){
            deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
            parse(deviceIdentification);
        } else {
            deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(mDID);
            if(deviceIdentification==null){
                ErrorHandler.report(ErrorHandler.INFO, "Parameters can not be shown on offline devices", "");
                return new Vector();
            }
        }
        if(deviceIdentification != null){
            this.parse(deviceIdentification);
        }
        for (i = 0; i < collection_group.getCidSize(); i++) {
            String name = null;
            cidvalue = collection_group.getCidValue(i);
            vidvalue = collection_group.getVidValue(i);
            // The reference is built with device id 0 and serves as the key into the device's
            // variable-to-group map.
            String test = ParseVariableRef.createAk2VariableRef(new DnDid(0), cidvalue, vidvalue, ParseVariableRef.ENUM_RD_WD);

            if (cidvalue.compareTo("0") != 0) {
                ApplicationDeviceAccess.getActiveDevice();
                // Without a device for the stored id, the active device supplies the maps.
                if(device==null){
                    device = ApplicationDeviceAccess.getActiveDevice();
                }
                Map<String, java.util.Vector<String>> varGroupNameMap = device.getVarGroupNameMap();
                Map<String, Vector> groupParameterVector = device.getGroupParameterVector();
                java.util.Vector<String> groupName = varGroupNameMap.get(test);
                // The first group listing the variable supplies its name, and that group's
                // parameter list is then searched.
                String gName = groupName.firstElement();
                Vector parameter = groupParameterVector.get(gName);
                String[] paramNameAddr = null;
                for (j = 0; j < parameter.size(); j++) {
                    paramNameAddr = (String[])parameter.get(j);
                    // Parameter entries hold a name and a dot-separated address. An entry matches
                    // when its third and fourth fields equal the slot's cid and vid; for example,
                    // "a.b.12.3" matches cid "12" and vid "3".
                    String[] address = paramNameAddr[1].split("\\.");
                    if(address[2].equals(cidvalue) && address[3].equals(vidvalue))
                        break;
                }
                name = LanguageManager.instance().simpleTranslate(gName)+", "+LanguageManager.instance().simpleTranslate(paramNameAddr[0]);
                if (name != null) {
                    v.add(name);
                }else{
                    v.add("-> Unknown logprobe " + i + " <-");
                }
            } else {
                v.add("");
            }
        }
        return v;
    }

    /**
     * Builds probe objects only for used slots, where both cid and vid differ from "0", so unused
     * slots get no entry and each probe's no gives its 1-based slot. It also stores the group's
     * device id in mDID and the device it used in logDevice.
     */
    public Vector getLogProbeListNames(int nrvalue) {
        
        InitManager(nrvalue);
        setupdated(false);
        collection_group = (DnLogGroupData)(collection_vector.get(new Integer(nrvalue)));
        String cidvalue, vidvalue, deviceValue;
        deviceValue = ((DnLogGroupData) (lnkLogProbeVariableRefs.get(new Integer(nrvalue)))).setDeviceId().getValue(0);
        mDID = Integer.parseInt(deviceValue);
        AK2Device device = ApplicationDeviceAccess.getDeviceByDid(mDID);
        DnDeviceIdentification deviceIdentification = null;
        // With no device for the id, the current device's group file is used only if the id is 0
        // or the current id; for any other id no file is parsed.
        if (device == null) {
            if (mDID == 0 || mDID == DnDid.getDidAsInt(DnDid.getCurrentDid()) ) {
                deviceIdentification = DnBomManager.instance().getCurrentDevice().getDeviceIdentification();
            }
        } else {
            deviceIdentification = DnDeviceIdentification.getDnDeviceIdentificationFromNetwork(mDID);
            if (deviceIdentification != null) {
                
            } else {
                
                // For an offline network device the shared group parser is cleared before the
                // empty list is returned.
                Application.instance().getGUIGroupParser().clear();
                ErrorHandler.report(ErrorHandler.INFO, "Parameters can not be shown on offline devices", "");
                return new Vector();
            }
        }
        if (deviceIdentification != null) {
            parse(deviceIdentification);
        }
        if(device == null){
            device = ApplicationDeviceAccess.getActiveDevice();
        }
        logDevice = device; //We need this later to set DnID when reading to correct values
        Vector logprobenames = new Vector();
        for (int i = 0; i < collection_group.getCidSize(); i++) {
            String name = null;
            cidvalue = collection_group.getCidValue(i);
            vidvalue = collection_group.getVidValue(i);            
            // Uses the same device-id-0 key form as getLogProbeListNames2.
            String parameterAddress = ParseVariableRef.createAk2VariableRef(new DnDid(0), cidvalue, vidvalue, ParseVariableRef.ENUM_RD_WD);
            if(!vidvalue.equals("0") && !cidvalue.equals("0")){
                Map<String, java.util.Vector<String>> varGroupNameMap = device.getVarGroupNameMap();
                Map<String, Vector> groupParameterVector = device.getGroupParameterVector();
                java.util.Vector<String> groupName = varGroupNameMap.get(parameterAddress);
                String gName = groupName.firstElement();
                Vector parameter = groupParameterVector.get(gName);
                String[] paramNameAddr = null;
                for (int j = 0; j < parameter.size(); j++) {
                    paramNameAddr = (String[]) parameter.get(j);
                    String[] address = paramNameAddr[1].split("\\.");
                    if (address[2].equals(cidvalue) && address[3].equals(vidvalue)) {
                        break;
                    }
                }
                if (cidvalue.compareTo("0") != 0) {

                    name = LanguageManager.instance().simpleTranslate(gName) + ", " + LanguageManager.instance().simpleTranslate(paramNameAddr[0]);
                    if (name != null) {
                        // Numbering from 1 matches addProbe's return value and the slot numbering
                        // inside a group used by createLogProbe.
                        probe p = new probe(name, i+1);
                        logprobenames.add(p);
                        p.parameterAddress = parameterAddress;
                    } else {
                        logprobenames.add(new probe((LanguageManager.instance().simpleTranslateJAVA(this.unknownlogprobe) + i + LanguageManager.instance().simpleTranslateJAVA(this.exp)),i + 1));
                    }
                }
            }
        }
        return logprobenames;
    }
    
    /**
     * Loads the group if needed, makes it current and re-reads its values from the device.
     */
    public void resetLogprobeListNames(int nrvalue) {
        InitManager(nrvalue);
        collection_group = (DnLogGroupData)(collection_vector.get(new Integer(nrvalue)));
        collection_group.readSync();
        
    } 
    
    
    
    /**
     * Device id found by the last getLogProbeListNames(int) call, or 0 before any call.
     */
    public int getDid(){
        return mDID;
    }
    
    /**
     * Loads a device's group XML file into the shared GUI group parser unless that device is
     * already parsed. The file name comes from the XMLGroupFile setting, with "groups3.xml" as
     * default, and the file must be in the device's file cache. Otherwise the parser is cleared
     * and an info message asks for the view files to be uploaded.
     */
    public void parse(DnDeviceIdentification deviceIdentification){
        if(!Application.instance().getGUIGroupParser().isParsed(deviceIdentification))
        {
            String filepathname = "";
        try {
                if(DnFileManager.isFileInCache(deviceIdentification, PersistentData.getStringValue ("XMLGroupFile", "groups3.xml"))){
                    filepathname = DnFileManager.getDeviceDirectoryPath(deviceIdentification) + File.separator + PersistentData.getStringValue ("XMLGroupFile", "groups3.xml");
                    // Clearing first drops the groups of any other device, so the parser holds one
                    // device's groups at a time.
                    Application.instance().getGUIGroupParser().clear();
                    // The file is read whole into a string and parsed from memory through a SAX
                    // InputSource.
                    String temp = GUIPreParser.instance().NEWreadFile(filepathname);
                    java.io.StringReader reader = new java.io.StringReader(temp);
                    reader.reset();
                    org.xml.sax.InputSource isource = new org.xml.sax.InputSource(reader);
                    Application.instance().getGUIGroupParser().parse(isource, deviceIdentification);   
                    reader.close();
                    reader = null;
                    isource = null;
                }
                else{
                    Application.instance().getGUIGroupParser().clear();
                    ErrorHandler.report(ErrorHandler.INFO, "Parameters can not be shown before view files has been uploaded from the controller!", "");                    
                }
            } catch (FileNotFoundException ex) {
                // Each failure is reported with the file path, which is still empty if the cache
                // lookup itself failed.
                ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse XML file: "+filepathname+"\n" +
                                "FileNotFoundException error message: "+ex.getMessage(), ex);
            } catch (ArrayIndexOutOfBoundsException ex) {
                ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse XML file: "+filepathname+"\n" +
                                "ArrayIndexOutOfBoundsException error message: "+ex.getMessage(), ex);
            } catch (IOException ex) {

                ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse XML file: "+filepathname+"\n" +
                                "IOException error message: "+ex.getMessage(), ex);
            } catch (SAXException ex) {
                ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse XML file: "+filepathname+"\n"+
                                "SAXException error message: "+ex.getMessage(), ex);
            }catch (Exception ex){
                 ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse XML file: "+filepathname+"\n"+
                                "Exception error message: "+ex.getMessage(), ex);
            }
        }
    }
    
    public int getUsedMemory(){
        return musedmemory;
    }

    /**
     * Returns null for any number that no requestLogProbes call has created.
     */
    public DnLogProbe getLogProbe(int number) {
            return (DnLogProbe)lnkDataLogProbes.get(new Integer(number));
    }


    public DnLogGroupData getLogGroup(int logGroupNumber) {
            return (DnLogGroupData)collection_vector.get(new Integer(logGroupNumber));
    }

    
    /**
     * Ignores its argument and returns 0; the two-argument form asks the loaded group instead.
     */
    public int getProbeStorageType(int logProbeNumber) {
        return 0;
    }
    
    
    public int getProbeStorageType(int group, int logProbeNumber) {
        // group keys the cached group, which must be loaded; logProbeNumber is passed to it
        // unchanged.
        return ((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(group)))).getProbeType(logProbeNumber);
    }
    
//-----------------------------------------------------------------------

    private void createLogProbe(int logProbeNumber,DnTimeStamp start,DnTimeStamp end) {
        // Negative numbers are ignored. Numbers run from 1 across groups of ten: 23 gives row 2
        // and slot index 2, the third slot of group 2, and that group must already be loaded.
        if (logProbeNumber<0)return;
        int row = (logProbeNumber-1) / 10;
        int par = (logProbeNumber-1) % 10;
        lnkDataLogProbes.put(new Integer(logProbeNumber),new DnLogProbe(start,end,((DnLogGroupData)(lnkLogProbeVariableRefs.get(new Integer(row)))).getVariableRef(par)));
    }


    private void removeLogProbe(int logProbeNumber){
        lnkDataLogProbes.remove(new Integer(logProbeNumber));
    }

    // List of listeners that need notification of new data.
    private Vector eventListeners=new Vector();


//-----------------------------------------------------------------------
// EVENT HANDLING
//-----------------------------------------------------------------------

  public void addEventListener(DnLogEventListener l) throws TooManyListenersException {
      // Any failure while adding is rethrown as TooManyListenersException. The same listener can
      // be added more than once.
      try {
        eventListeners.addElement(l);
      }catch(Exception d) {
        throw new TooManyListenersException();
      }
  }

  public void clearEventListeners() {
      eventListeners.clear();
  }

  public void removeEventListener(DnLogEventListener l) {
      eventListeners.removeElement(l);
  }

  /**
   * One event object is built and passed to every listener in order of registration; with no
   * listeners, nothing is built.
   */
  public void notifyEventListeners(Object src,int eventType,Vector probeNumbers) {
      if (eventListeners.isEmpty()) {
          return;
      }
      DnLogEvent e=new DnLogEvent(src,eventType,probeNumbers);
      DnLogEventListener l=null;
      // Notify all listeners.
      for (int i=0;i<eventListeners.size();i++) {
        l=(DnLogEventListener)eventListeners.elementAt(i);
        l.logEvent(e);
      }
  }
  
  /**
   * Works like the vector form, but the event carries a single probe number.
   */
  public void notifyEventListeners(Object src,int eventType,int probeNumber) {
      if (eventListeners.isEmpty()) {
          return;
      }
      DnLogEvent e=new DnLogEvent(src,eventType,probeNumber);
      DnLogEventListener l=null;
      // Notify all listeners.
      for (int i=0;i<eventListeners.size();i++) {
        l=(DnLogEventListener)eventListeners.elementAt(i);
        l.logEvent(e);
      }
  }


}
