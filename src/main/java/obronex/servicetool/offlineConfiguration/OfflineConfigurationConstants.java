package obronex.servicetool.offlineConfiguration;

/**
 * Constants for the offline mode of the configuration-tool
 *
 */
public abstract class OfflineConfigurationConstants {

	/**
	 * Path to the variable limits xsd
	 */
	public static final String VARIABLE_LIMITS_XSD_PATH = "obronex/servicetool/businessLayer/ak2/database/ak2VariableLimits.xsd";

	/**
	 * Path to the basic data types xsd
	 */
	public static final String BASIC_DATA_TYPES_XSD_PATH = "obronex/servicetool/businessLayer/ak2/database/ak2BasicTypes.xsd";

}
