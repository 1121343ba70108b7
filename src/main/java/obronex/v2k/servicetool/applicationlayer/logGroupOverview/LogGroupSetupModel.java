package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.lang.String32;
import obronex.lang.UnsignedByte;
import obronex.lang.UnsignedInteger;
import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.databaseModel.AK2DatabaseCommunicator;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.DatabaseResponseState;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogProbe;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.DeviceCommunicationEvent;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.DeviceCommunicationState;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.servicetool.businessLayer.helpers.ObronexXMLEncodingInformationExtractor;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.DnEnumerationsBaseClass;
import obronex.v2k.servicetool.bom.DnEnumerationsPrintout;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.parser.TypesParser;
import obronex.v2k.servicetool.util.CustomDialogs.ServiceToolHMIInfoDialog;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Model represents data from device in a log group.
 */
class LogGroupSetupModel {

    /**
     * Bounds each of the stop, save and start waits in saveLogGroup separately, so one save can
     * block for up to three times 9000 ms, about 27 seconds.
     */
    private final static int MAX_LOG_GROUP_TIMEOUT_MILLISECONDS = 9000;
    
    private AK2Device device;
    private String name;
    private LogModeEnum mode;
    private LogTypeEnum type;
    private LogIntervalValue interval;
    private int period;
    private long switchRate;
    private Vector<AK2Variable> logParameterVariables;
    private Vector<LogIntervalValue> logIntervalValues;
    private final int logGroupNo;
    private final AK2LogGroupComponent logGroupComponent;

    /**
     * The base data is loaded in the Model constructer. 
     * @param logGroupNo Integer log group no that is displayed in GUI.
     * 
     */
    public LogGroupSetupModel(int logGroupNo) {
        this.logGroupNo = logGroupNo;
        this.logGroupComponent = ApplicationDeviceAccess.getActiveDevice().getLogGroups().get(logGroupNo);
        this.logIntervalValues = null;
        loadLogGroup();
    }
    
    /**
     * Try to load variables for this log group from AK2. If the ak2 connection does not exist 
     * the log group do not have the required data and the default data are invoked.
     */
    private void loadLogGroup() {
        // Starts with zero permits so the tryAcquire below blocks until the read listener releases
        // one or five seconds pass.
        final Semaphore waitSemaphore = new Semaphore(0);
        
        AK2DatabaseCommunicator.readVariables(this.logGroupComponent, new EventListener<DatabaseResponseEvent>() {

            @Override
            public void handleEvent(DatabaseResponseEvent event) {
                waitSemaphore.release();
            }
        });
        
        // The timeout result is ignored and an interrupt is swallowed, so fields are read from the
        // component whether or not the read response arrived.
        try {
            // Wait for the read response at most this long
            waitSemaphore.tryAcquire(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        
        // A device id of 0 stands for the active device; any other id is looked up, and a failed
        // lookup also falls back to the active device.
        int deviceId = this.logGroupComponent.getDeviceId().getValue().intValue();
        if(deviceId == 0) {
            device = ApplicationDeviceAccess.getActiveDevice();
        }
        else {
            device = ApplicationDeviceAccess.getDeviceByDid(deviceId);
        }
        if(device == null) {
            device = ApplicationDeviceAccess.getActiveDevice();
        }
        name = this.logGroupComponent.getName().getValue().getValue();
        mode = LogModeEnum.fromBoolean(this.logGroupComponent.isStarted());
        type = LogTypeEnum.fromInt(this.logGroupComponent.getLogType().getValue().intValue());
        // Forces a fresh load of the intervals, because the cache path depends on the device just
        // resolved above.
        Vector<LogIntervalValue> values = getLogIntervalValues(true);
        int sampleRate = this.logGroupComponent.getSampleRate().getValue().intValue();
        // Keeps the first interval when the stored sample rate matches none, and the last match
        // when several share the same number of seconds.
        if (values != null && !values.isEmpty()) {
            interval = values.firstElement();
            for (LogIntervalValue logIntervalValue : values) {
                if (sampleRate == logIntervalValue.getSeconds()) {
                    interval = logIntervalValue;
                }
            }
        }
        this.period = this.logGroupComponent.getLogPeriod().getValue().intValue();
        this.switchRate = this.logGroupComponent.getSwitchRate().getValue().longValue();
        /**
         * If the connection exist it loads the AK2 variables for this log group.
         */
        AK2Device device = this.getDevice();
        
        // Leaves an empty parameter list so later calls on logParameterVariables still work
        // without a device.
        if (device == null) {
            this.logParameterVariables = new Vector(10);
            return;
        }
        //If not exist xml file for groups then it return out of this function
        if (hasGroupsXMLFile(false) <= 0) {
            this.logParameterVariables = new Vector(10);
            return;
        }
        
        /**
         * This part of code is only called if the device has no components loaded or the controller values have changed.
         */
        if ((device.getComponents()).size() == 0 || UpdateGroupVariableForLog.isCntrlValueChanged) {
            try {
                //Update the groups xml files
                UpdateGroupVariableForLog.getInstance().updateXMLFiles(device);
                UpdateGroupVariableForLog.isCntrlValueChanged = false;
            } catch (Exception ex) {
                Debug.println(1, ex.getMessage());
            }
            //update device with xml file
            device.updateDevice(Boolean.valueOf(false), device.getDeviceAddr());
        }
        
        // The key is a two-digit network address and a three-digit device address, for example
        // network 5 and device 7 give "05.007".
        int Address = device.getNetwork().getNetworkAddr().getValue();
        int deviceAdd = device.getDeviceAddr().getValue();
        String netWorkAdd = getNetworkAndDeviceAddress(Address, deviceAdd);
        // A pending temporary update for this address is handled once and then removed from the
        // shared set.
        if (PersistentData.IsTmpGroupUpdate.contains(netWorkAdd)) {
            try {
                //Update the groups xml files
                UpdateGroupVariableForLog.getInstance().updateXMLFiles(device);
            } catch (Exception ex) {
                Debug.println(1, ex.getMessage());
            }
            //update device with xml file
            device.updateDevice(Boolean.valueOf(false), device.getDeviceAddr());
            PersistentData.IsTmpGroupUpdate.remove(netWorkAdd);
        }

        // Rebuilds the list from the probes; probes with component id 0 count as empty slots and
        // probes that no longer resolve to a component or variable are dropped.
        this.logParameterVariables = new Vector(10);

        for(AK2LogProbe logParameter : this.logGroupComponent.getLogProbes()) {
            
            if(logParameter.getComponentId().getValue().intValue() != 0) {
                AK2ComponentId componentId = new AK2ComponentId(logParameter.getComponentId().getUnsignedShortValue());
                AK2Component component = device.getComponent(componentId);

                if(component != null) {
                    AK2VariableId variableId = new AK2VariableId(logParameter.getVariableId().getUnsignedShortValue());
                    AK2Variable variable = component.getVariable(variableId);

                    if(variable != null) {
                        logParameterVariables.add(variable);
                    }
                }
            }
        }
    }
    /**
     * Returns 1 when the device has a groups XML file, 0 when it does not or on a runtime error,
     * and -1 only when the user declines the info dialog during a network scan.
     */
    public int hasGroupsXMLFile(boolean askUserToWait) {
        if (device != null) {
            try {
                //If network scann is running then this part of code is executed.
                if ((SiteManager.getInstance().getSite().getHmiThreadList() != null) 
                    && (SiteManager.getInstance().getSite().getHmiThreadList().size() > 0)) {
                    // Only when the flag is true is the user asked to wait; otherwise the file
                    // check runs right away.
                    if (askUserToWait) {
                        ServiceToolHMIInfoDialog dialog = new ServiceToolHMIInfoDialog("Info", "Updating network information. Please wait");
                        boolean isok = dialog.isUserResponse();
                        if (isok) {
                            if (device.hasGroupsXMLFile(device.getDeviceAddr())) {
                                return 1;
                            }
                            return 0;
                        }
                        return -1;
                    }
                    if (device.hasGroupsXMLFile(device.getDeviceAddr())) {
                        return 1;
                    }
                    return 0;
                }
                else if (!device.hasGroupsXMLFile(device.getDeviceAddr())) {
                    return 0;
                }
                return 1;
            } catch (RuntimeException runtimeException) {
                runtimeException.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    /**
     * Gets all log intervals available in the types xml file and returns them or the default if not available.
     * @param clearVector Boolean flag to use or skip cache; true = force new load from types file; false = check cache first and use cache if it exist, otherwise load from file. Cacheing is skipped if logIntervalValues are null when asked for. 
     * @return Vector with all available values; if device is not a member of a network or types file is not available the default log intervals are returned.
     */
    public Vector<LogIntervalValue> getLogIntervalValues(boolean clearVector) {
        // Reading the types file needs a non-null device, because any exception here, including a
        // null device, falls back to the built-in interval list.
        if(this.logIntervalValues == null || clearVector) {
            try {
                String cachePath = obronex.servicetool.businessLayer.helpers.PersistentData.getCachePath() + File.separator + this.device.getCachePath(this.device.getDeviceAddr());
                if(DnFileManager.isFolder(cachePath)) {
                    // The types archive name comes from persistent settings, with "types.zip" as
                    // the default.
                    String path = cachePath + File.separator + PersistentData.getStringValue("XMLTypesFile", "types.zip");
                    DnEnumerationsPrintout typeEnumerations = new DnEnumerationsPrintout();
                    SAXParserFactory gpf = SAXParserFactory.newInstance(); 
                    // Do not resolve external entities from the types file
                    gpf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    gpf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser gsp = gpf.newSAXParser();
                    XMLReader xmlreader = gsp.getXMLReader();
    
                    TypesParser typesparser = new TypesParser(xmlreader, typeEnumerations);
                    FileInputStream fis = new FileInputStream(path);
                    ZipInputStream zipInputStream = new ZipInputStream((fis));
                    // Only the first entry of the archive is parsed.
                    zipInputStream.getNextEntry();  
    
                    InputStream inputStream = zipInputStream;
                    BufferedInputStream bis = new BufferedInputStream(inputStream, 512);
                    // Marks the start so the encoding detection can read ahead and reset leaves
                    // the parser at the first byte; detection must stay within the 512-byte mark
                    // limit.
                    bis.mark(512);
                    ObronexXMLEncodingInformationExtractor xmlEncodingInformationExtractor = new ObronexXMLEncodingInformationExtractor();
                    String encoding = xmlEncodingInformationExtractor.getEncoding(bis);
    
                    bis.reset();
                    typesparser.parse(new InputSource(new InputStreamReader(bis, encoding)));
    
                    com.sun.java.util.collections.Vector tempVec = typeEnumerations.getEnum("loginterval");
                    this.logIntervalValues = new Vector<LogIntervalValue>();
    
                    for(int i = 0; i < tempVec.size(); i++) {
                        DnEnumerationsBaseClass.DnEnumValue value = (DnEnumerationsBaseClass.DnEnumValue) tempVec.elementAt(i);
                        this.logIntervalValues.add(new LogIntervalValue(value.getKey(), value.getValue()));
                    }
                }
                else {
                    throw new Exception("Error in getLogIntervalValues. File not a directory: " + cachePath);
                }
            } 
            catch(Exception e) {
                // Default log intervals if unable to read the types-file.
                this.logIntervalValues = new Vector<LogIntervalValue>();
                
                for(LogIntervalEnum value : LogIntervalEnum.values()) {
                    this.logIntervalValues.add(new LogIntervalValue(value.value, value.toString()));
                }
                e.printStackTrace();
            }
        }
        
        return this.logIntervalValues;
    }

    /**
     * Writes all values from the components changes variables to the unit.
     * 
     * @return 
     * Boolean indicating if the data was written successfully or not.
     * True means all data was written, false means some or all of the data was not written due to timeouts.
     */
    public boolean saveLogGroup() {
        // Starts true and is set to false by any failed step or timeout, so it reports whether
        // every step succeeded.
        final BooleanWrapper result = new BooleanWrapper(true);
        
        // Resolving device id for write operation
        int deviceId = ApplicationDeviceAccess.getDidFromDevice(this.device);
        // A device id of 0 on reload means the active device, matching how loadLogGroup resolves
        // it.
        this.logGroupComponent.getDeviceId().setValue(new UnsignedShort(deviceId));    
        this.logGroupComponent.getName().setValue(new String32(this.name));
        this.logGroupComponent.getState().setValue(new UnsignedByte(this.mode.value));
        this.logGroupComponent.getLogType().setValue(new UnsignedByte(this.type.value));
        // Throws if interval is null, which can happen only when no interval list was ever loaded.
        this.logGroupComponent.getSampleRate().setValue(new UnsignedInteger(interval.getSeconds()));
        this.logGroupComponent.getLogPeriod().setValue(new UnsignedShort(this.period));
        this.logGroupComponent.getSwitchRate().setValue(new UnsignedInteger(this.switchRate));
        
        //Update log parameters.
        AK2LogProbe[] logParameters = this.logGroupComponent.getLogProbes();
        // Fills probe slots in list order and clears the rest. addLogParameter keeps the list no
        // longer than the probe array, so indexing stays in bounds.
        int iValue = 0;
        for (AK2Variable logParameterVariable : this.logParameterVariables) {
            AK2ComponentId componentId = logParameterVariable.getComponent().getComponentId();
            AK2VariableId variableId = logParameterVariable.getVariableId();
            
            logParameters[iValue].getComponentId().setValue(componentId.getValue());
            logParameters[iValue].getVariableId().setValue(variableId.getValue());
            iValue++;
        }
        
        for (; iValue < logParameters.length; iValue++) {
            logParameters[iValue].clear();
        }
        
        final Semaphore stopWaitingSemaphore = new Semaphore(0);
        // Stopping the log group while writing if it was started at the first place and there is
        // something to write (with nothing to write a started group stays started)
        if(this.logGroupComponent.isStarted() && this.logGroupComponent.getChangedVariables().size() > 0) {
            this.logGroupComponent.start(false, new EventListener<DeviceCommunicationEvent>() {
                @Override
                public void handleEvent(DeviceCommunicationEvent event) {
                    if(event.getResponseState() != DeviceCommunicationState.SUCCEEDED) {
                        result.setValue(false);
                    }

                    stopWaitingSemaphore.release();
                }
            });

            try {
                if (!stopWaitingSemaphore.tryAcquire(MAX_LOG_GROUP_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)) {
                    result.setValue(false);
                }
            } catch (InterruptedException e) {
                result.setValue(false);
            }                
        }
        // writing the data. NB if the component doesnt contain any changed variable, result is still set to TRUE
        if(this.logGroupComponent.getChangedVariables().size() == 0) {
            return true;
        }
        
        final Semaphore saveWaitingSemaphore = new Semaphore(0);
        
        this.logGroupComponent.saveChanges(new EventListener<DatabaseResponseEvent>() {
              @Override
              public void handleEvent(DatabaseResponseEvent event) {
                    if(event.getResponseState() != DatabaseResponseState.SUCCEEDED) {
                        result.setValue(false);
                    }

                    saveWaitingSemaphore.release();
              }
        });
        
        try {
            if (!saveWaitingSemaphore.tryAcquire(MAX_LOG_GROUP_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)) {
                result.setValue(false);
            }
        } catch (InterruptedException e) {
            result.setValue(false);
        }
        
        // Start the component if it was started while writing the data only if the result is true
        final Semaphore startWaitingSemaphore = new Semaphore(0);
        
        // Restarts only when the user wants the group started, it is not running, and every
        // earlier step succeeded; otherwise it stays stopped.
        if(this.mode == LogModeEnum.STARTED && !this.logGroupComponent.isStarted() && result.getValue()) {
            this.logGroupComponent.start(true, new EventListener<DeviceCommunicationEvent>() {
                @Override
                public void handleEvent(DeviceCommunicationEvent event) {
                    if(event.getResponseState() != DeviceCommunicationState.SUCCEEDED) {
                        result.setValue(false);
                    }

                    startWaitingSemaphore.release();
                }
            });
            
            try {
                if (!startWaitingSemaphore.tryAcquire(MAX_LOG_GROUP_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS)) {
                    result.setValue(false);
                }
            } catch (InterruptedException e) {
                result.setValue(false);
            }                
        }
        // Reload so the fields reflect what the unit actually holds after the write.
        loadLogGroup();  // Reload data from unit
        return result.getValue();
    }

    /**
     * Adds log parameter at the end of list if possible.
     * Log parameter must belong to the log group's device and must not already be in the list.
     * 
     * @param logParameterVariable The log parameter for which the link is created for.
     * @return True if log parameter have been added, false otherwise.
     */
    public boolean addLogParameter(AK2Variable logParameterVariable) {
        boolean paramExist = false;
        for(AK2Variable var : this.logParameterVariables) {
            // Duplicates are found by component id and variable id values, not by object identity.
            if(var.getComponent().getComponentId().getValue().equals(logParameterVariable.getComponent().getComponentId().getValue()) && var.getVariableId().getValue().equals(logParameterVariable.getVariableId().getValue())){
                paramExist = true;
                break;
            }
        }
        // The device is compared by reference, so the variable must come from the exact device
        // object held here.
        if( (logParameterVariable.getComponent().getDevice() == this.device) 
                && (this.logParameterVariables.size() < this.logGroupComponent.getLogProbes().length)
                && !paramExist
        ) {
            this.logParameterVariables.add(logParameterVariable);
            return true;
        }
        
        return false;
    }

    /**
     * Removes log parameter if log parameter exists.
     * 
     * @param logParameterVariable The log parameter to remove.
     * @return True if log parameter have been removed, false otherwise.
     */
    public boolean removeLogParameter(AK2Variable logParameterVariable) {
        // Uses equals of AK2Variable, so this may match differently from the id comparison used in
        // addLogParameter.
        return this.logParameterVariables.remove(logParameterVariable);
    }
    
    public AK2Device getDevice() {
        return this.device;
    }

    public void setDevice(AK2Device device) {
        // Switching device drops all parameters, since they belong to the old device's components.
        if(this.device != device) {
            this.logParameterVariables.clear();
        }        
        this.device = device;
    }
    
    public String getName() {
        return this.name;
    }

    /**
     * The setter for the groupname. Handles string length by truncating.
     * The solution subsequently remove character at end of the string if the length exceeds maximum length.
     * @param name The string for the group name at the moment.
     */
    public void setName(String name) {
        // Cuts the name to at most 32 characters, the size of the String32 written on save; a null
        // name throws.
        this.name = name.substring(0, Math.min(32, name.length()));
    }
    
    public LogModeEnum getMode() {
        return this.mode;
    }
    
    public void setMode(LogModeEnum mode) {
        this.mode = mode;
    }
    
    public LogTypeEnum getType() {
        return this.type;
    }
    
    public void setType(LogTypeEnum type) {
        this.type = type;
    }
    
    public LogIntervalValue getInterval() {
        return this.interval;
    }

    public void setInterval(LogIntervalValue interval) {
        this.interval = interval;
    }
    
    public int getPeriod() {
        return this.period;
    }
    
    /**
     * Clamps to 0..65535 so the value fits the UnsignedShort written on save, for example 70000
     * becomes 65535.
     */
    public void setPeriod(int period) {
        if(period < 0) {
            this.period = 0;
        }
        else if(65535 < period) {
            this.period = 65535;
        }
        else {
            this.period = period;
        }
    }

    public int getLogGroupNo() {
        return this.logGroupNo;
    }
    
    public Vector<AK2Variable> getLogParameterVariables() {
        return this.logParameterVariables;
    }
    
    public boolean isLogParameterVariablesFull() {
        return this.logGroupComponent.getLogProbes().length <= this.logParameterVariables.size();
    }
    
    /**
     * Returns true when the list has entries, despite its name.
     */
    public boolean isLogParameterEmpty() {
        return (this.logParameterVariables.size() > 0) && !this.logParameterVariables.isEmpty();
    }
    
    /**
     * Enum containing the mode of the log group. The two available modes are stopped and started.
     */
    public enum LogModeEnum {
        /**
         * The value is the state byte written on save, 1 for stopped and 2 for started; on load,
         * mode comes from isStarted instead.
         */
        STOPPED(1, LanguageManager.instance().simpleTranslateJAVA("Stopped")),
        STARTED(2, LanguageManager.instance().simpleTranslateJAVA("Started"));
        
        private final int value;
        private final String description;
        
        LogModeEnum(int value, String description) {
            this.value = value;
            this.description = description;
        }
        
        @Override
        public String toString() {
            return LanguageManager.instance().simpleTranslateJAVA(description);
        }
        
        /**
         * Returns null for values that match no constant.
         */
        public static LogModeEnum fromInt(int logModeValue) {
            for (LogModeEnum logModeEnum : values()) {
                if(logModeEnum.value == logModeValue) {
                    return logModeEnum;
                }
            }
            
            return null;
        }
        
        public static LogModeEnum fromBoolean(boolean started) {
            if(started) {
                return LogModeEnum.STARTED;
            }
            else {
                return LogModeEnum.STOPPED;
            }
        }
    }

    /**
     * Enum containing the possible log types.
     */
    public enum LogTypeEnum {
        /**
         * The value is the log type byte written on save and read on load; fromInt returns null
         * for unknown values.
         */
        FOOD_SAFETY(0, LanguageManager.instance().simpleTranslateJAVA("Food safety")),
        SERVICE(1, LanguageManager.instance().simpleTranslateJAVA("Service"));
        
        private final int value;
        private final String description;
        
        LogTypeEnum(int value, String description) {
            this.value = value;
            this.description = description;
        }
        
        @Override
        public String toString() {
            return LanguageManager.instance().simpleTranslateJAVA(description);
        }
        
        public static LogTypeEnum fromInt(int logTypeValue) {
            for (LogTypeEnum logTypeEnum : values()) {
                if(logTypeEnum.value == logTypeValue) {
                    return logTypeEnum;
                }
            }
            
            return null;
        }
    }

    /**
     * Enum containing all possible interval values for the log group. This will be used in a fall back method if the 
     * interval values are unable to be loaded from the types-file.
     */
    private enum LogIntervalEnum {        
        /**
         * Values are seconds and are compared against the stored sample rate when choosing the
         * current interval.
         */
        FIVE_SECONDS(5, LanguageManager.instance().simpleTranslateJAVA("5 seconds")),
        TEN_SECONDS(10, LanguageManager.instance().simpleTranslateJAVA("10 seconds")),
        THIRTY_SECONDS(30, LanguageManager.instance().simpleTranslateJAVA("30 seconds")),
        ONE_MINUTE(60, LanguageManager.instance().simpleTranslateJAVA("1 minute")),
        FIVE_MINUTES(300, LanguageManager.instance().simpleTranslateJAVA("5 minutes")),
        TEN_MINUTES(600, LanguageManager.instance().simpleTranslateJAVA("10 minutes")),
        FIFTEEN_MINUTES(900, LanguageManager.instance().simpleTranslateJAVA("15 minutes")),
        THIRTY_MINUTES(1800, LanguageManager.instance().simpleTranslateJAVA("30 minutes")),
        ONE_HOUR(3600, LanguageManager.instance().simpleTranslateJAVA("1 hour")),
        TWO_HOURS(7200, LanguageManager.instance().simpleTranslateJAVA("2 hours")),
        FOUR_HOURS(14400, LanguageManager.instance().simpleTranslateJAVA("4 hours"));
        
        private final int value;
        private final String description;
        
        LogIntervalEnum(int value, String description) {
            this.value = value;
            this.description = description;
        }
        
        @Override
        public String toString() {
            return LanguageManager.instance().simpleTranslateJAVA(description);
        }
        
        public static LogIntervalEnum fromInt(int logIntervalValue) {
            for (LogIntervalEnum logIntervalEnum : values()) {
                if(logIntervalEnum.value == logIntervalValue) {
                    return logIntervalEnum;
                }
            }
            
            return null;
        }
    }

    /**
     * Auxiliary class to have a reference of a boolean value. This class should only be used
     * in this model.
     */
    private class BooleanWrapper {
        
        private boolean value;
        
        public BooleanWrapper(boolean value) {
            this.value = value;
        }
        
        public boolean getValue() {
            return value;
        }
        public void setValue(boolean value) {
            this.value = value;
        }
    }
    
    /**
     * Pairs a number of seconds with a name that is translated each time it is read.
     */
    public class LogIntervalValue {
        private int seconds = 0;
        private String name = "";
        public LogIntervalValue(int seconds, String name) {
            this.seconds = seconds;
            this.name = name;
        }
        
        public int getSeconds() {
            return seconds;
        }
        public String getName() {
            return LanguageManager.instance().simpleTranslateJAVA(name);
        }
        @Override
        public String toString() {
            return getName();
        }
    }
    
    /**
     * Returns null when either address is -1, and pads the network to at least two digits and the
     * device to at least three.
     */
    private String getNetworkAndDeviceAddress(int networkaddress, int deviceAdd) {
        if (networkaddress == -1 || deviceAdd == -1) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String netAdd = String.valueOf(networkaddress).toString();
        String devAdd = String.valueOf(deviceAdd).toString();
        if (netAdd.length() < 2) {
            netAdd = "0" + netAdd;
        }
        while (devAdd.length() < 3) {
            stringBuilder.append("0");
            stringBuilder.append(devAdd);
            devAdd = stringBuilder.toString();
            stringBuilder.delete(0, stringBuilder.length());
        }
        return netAdd + "." + devAdd;
    }
    
}
