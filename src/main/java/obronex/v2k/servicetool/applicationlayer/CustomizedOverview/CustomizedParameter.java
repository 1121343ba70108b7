package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.lang.UnsignedShort;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2Component;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2DataType;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2Variable;
import obronex.servicetool.businessLayer.ak2.databaseModel.variables.AK2VariableId;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.conversion.UnitConverter;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.text.DecimalFormat;

/**
 * Representation of a parameter that is contained in the customized overview
 * and may or may not be selected for further use with the easy trends
 */
public class CustomizedParameter {

	/** Reference to AK2 variable in AK2 Data model */
	private AK2Variable ak2Variable;
	/** Specifies whether the variable is selected for tracking with easy trends or not */
	private Boolean trendSelected = false;
	/** Address as string on form NN:DDD */
    private String deviceAddress; 
    /** Parameter address as string on form a.b.cc.ddd.e.f.RD-WD */
    private String parameterAddress; 
    /** Display text for parameter */
    private String displayName;
	/** Name of group that the parameter belongs to  */
	private String groupName;
	/** Specifies the row in which the parameter is located in the customized overview */
	private int row;
    /** Specifies whether data has been loaded for this parameter  */
    private boolean loaded = false;
    /** Specifies whether data has been loaded for this parameter for the trend chart */
    private boolean trendLoaded = false;

	/**
	 * Left empty with every field at its default, so the variable reference and addresses stay
	 * null until set.
	 */
	protected CustomizedParameter() {
	}
    
	/**
	 * Constructor
	 * @param trendSelected Specifies whether the variable is selected for tracking with easy trends or not
	 * @param deviceAddress Address as string in format NN:DDD
	 * @param parameterAddress Parameter address as string on form a.b.cc.ddd.e.f.RD-WD
	 * @param groupName Name of group
	 * @param displayName Display text for parameter to be displayed on customized overview 
	 */
	public CustomizedParameter(Boolean trendSelected, String deviceAddress, String parameterAddress, 
			String groupName, String displayName) {
		this.trendSelected = trendSelected;
		this.deviceAddress = deviceAddress;
		this.parameterAddress = parameterAddress;
		this.groupName = groupName;
		this.displayName = displayName;
		// Resolves ak2Variable from the address strings; on failure it stays null, and
		// getParameterList drops such parameters.
		initFromString();
	}

	/**
	 * The address strings are derived from the variable, so ak2Variable must not be null here.
	 */
	public CustomizedParameter(AK2Variable ak2Variable,  String groupName, String displayName) {
		this.ak2Variable = ak2Variable;
		this.groupName = groupName;
		this.displayName = displayName;
		initFromAK2Variable();
	}

	/**
	 * Getter function for ak2 variable
	 * @return Reference to AK2 variable in AK2 Data model
	 */
	public AK2Variable getAK2Variable() {
		return ak2Variable;
	}
    
	/**
	 * Getter function for group name
	 * @return Name of group that the parameter belongs to
	 */
	public String getGroupName() {
		return groupName;
	}

    /**
     * Getter function for the display name of the variable 
     * @return the display name of the variable
     */
	public String getDisplayName() {
		return displayName;
	}
	
    /**
     * Update the display name of the variable 
     * @param displayName the new display name of the variable
     */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
     * The device address as string on form NN:DDD
     */
    public String getDeviceAddress() {
		return deviceAddress;
	}

    /**
     * Getter function Specifies whether the variable is selected for tracking with easy trends or not
     * @return Specifies whether the variable is selected for tracking with easy trends or not
     */
    public Boolean getTrendSelected() {
		return trendSelected;
	}

    /**
     * Setter function Specifies whether the variable is selected for tracking with easy trends or not
     * @param trendSelected whether the variable is selected for tracking with easy trends
     */
    public void setTrendSelected(Boolean trendSelected) {
		this.trendSelected = trendSelected;
	}

	@Override
	public boolean equals(Object obj) 
	{
		// ak2Variable, groupName and displayName must be non-null on this object, or the
		// comparison throws.
		if (!(obj instanceof CustomizedParameter)) return false;
		CustomizedParameter that = (CustomizedParameter)obj;
		// hashCode is not overridden, so two equal parameters may still hash differently in
		// hash-based collections.
		return this.ak2Variable.equals(that.ak2Variable) && 
				this.groupName.equals(that.groupName) && 
				this.displayName.equals(that.displayName);
	}
	
	@Override
	public String toString() {
		return displayName;
	}

	/**
     * The parameter address in format a.b.cc.ddd.e.f.RD-WD
     */
    public String getParameterAddress() {
		return parameterAddress;
	}
    
    /**
     * Helper function that initializes fields based on string values
     * @return false if the variable could not be resolved
     */
    public boolean initFromString() {
    	try {
			AK2Network network = SiteManager.getInstance().getSite().getNetwork(new
					AK2NetworkAddr(getNetworkNumber()));
			AK2Device dev = network.getDevice(new AK2DeviceAddr(getDeviceNumber()));
			if(dev == null) return false;
			
			// A device with no components but a groups file is refreshed first, otherwise
			// getComponent would find nothing.
			if ((dev.getComponents().size() == 0) && (dev.hasGroupsXMLFile(dev.getDeviceAddr())))
				dev.updateDevice(false, dev.getDeviceAddr());
			
			AK2Component component = dev.getComponent(getComponentId());
			// A null component from a bad address throws here; the catch turns that into a false
			// return.
			ak2Variable = component.getVariable(getVariableId());
			return true;
    	} catch(Exception e) {
    		System.out.println("Exception, initFromString");
    		e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * Helper function that initializes fields based on ak2Variable reference
     */
    private void initFromAK2Variable() {
    	deviceAddress = ak2Variable.getComponent().getDevice().getColonSeparatedDeviceAddress();
    	// Builds "ak2.0.<component>.<variable>.value.RD-WD", for example component 3 and variable
    	// 12 give "ak2.0.3.12.value.RD-WD", so index 2 and 3 of the dot split give back the ids.
    	parameterAddress = "ak2.0." + (ak2Variable.getComponent().getComponentId().getValue());
    	parameterAddress += "." + (ak2Variable.getVariableId().getValue());
    	parameterAddress += ".value" + "." + "RD-WD";
	}

	/**
     * Extract the network address from the device address string
     */
    private int getNetworkNumber() {
    	try {
    		// Any missing or non-numeric part gives 0, which then fails the network lookup in
    		// initFromString.
    		return Integer.parseInt(deviceAddress.split(":")[0]);
		} catch (Exception e) {
			return 0;
		}
    }
    
    /**
     * Extract the device address from the device address string
     */
    private int getDeviceNumber() {
    	try {
    		return Integer.parseInt(deviceAddress.split(":")[1]);
		} catch (Exception e) {
			return 0;
		}
    }
    
    /**
     * Extract the component id from the parameter address string
     */
    private AK2ComponentId getComponentId() {
    	try {
    		// Field 2 of the dot-separated address is the component id; a malformed address yields
    		// null.
    		return new AK2ComponentId(new UnsignedShort().parseUnsignedShort(parameterAddress.split("\\.")[2]));
		} catch (Exception e) {
			return null;
		}
    }    
    
    /**
     * Extract the variable id from the parameter address string
     */
    private AK2VariableId getVariableId() {
    	try {
    		return new AK2VariableId(new UnsignedShort().parseUnsignedShort(parameterAddress.split("\\.")[3]));
		} catch (Exception e) {
			return null;
		}
    }

    /**
     * Format a String representation of the value of the variable.
     * Return '*****' if the given variable does not have a valid reference
     */
	public String formatValue() {
		// No variable reference available
		if(ak2Variable == null)return "*****";

		String valueString = ak2Variable.toString();
		if(valueString == null)return "*****";
	
		// An unloaded value is masked even though the variable exists, so stale or default values
		// are never shown.
		if(valueString.equals("NaN") || !isLoaded())valueString = "*****";

		try {
			// Check for unit found in the unit map
			String unitstr = ak2Variable.getComponent().getDevice().getVariableGroupUnitMap().
					get(getParameterAddress());
			// Without a unit entry the raw string is returned, with no number formatting.
			if(unitstr == null || unitstr.length() == 0)return valueString;
			int unit = ConverterDefinitions.mapUnit(unitstr);
			unitstr = LanguageManager.instance().simpleTranslateJAVA(
					UnitConverter.getUnit(unit));
			
			// Format floating point values
			if(ak2Variable.getDataType().equals(AK2DataType.REAL32) && !valueString.equals("*****")) {
				// The value is converted into the display unit before formatting, so the pattern
				// applies to the converted number.
				Double valueDouble = UnitConverter.encode(unit, Double.parseDouble(valueString));
		        DecimalFormat numberFormat = new DecimalFormat("0.00");
		        // A user-stored pattern overrides the default of two decimals, for example 3.14159
		        // becomes "3.14".
		        String pattern = PersistentData.getStringValue("DecimalFormat", "");
		        if(!pattern.equals(""))numberFormat.applyPattern(pattern);
		        valueString = numberFormat.format(valueDouble);
			}	
			
			// Return string value with unit
			return valueString + " " + unitstr;
		} catch (Exception e) {
			// Any failure in unit lookup or parsing falls back to the unformatted value without a
			// unit.
			return valueString;
		}
	}

	public void setRow(int row) {
		this.row = row;
	}
	
	public int getRow() {
		return row;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isLoaded() {
		return this.loaded;
	}
	
	public void setTrendLoaded(boolean trendLoaded) {
		this.trendLoaded = trendLoaded;
	}

	public boolean isTrendLoaded() {
		return this.trendLoaded;
	}

	/**
	 * Get a full display string
	 * of the form "deviceAddress groupName - displayName" 
	 */
	public String getFullDisplayName() {
		return getDeviceAddress() + " " + getGroupName() + " - " + getDisplayName();
	}
}
