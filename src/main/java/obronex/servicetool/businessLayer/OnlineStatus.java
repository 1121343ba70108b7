package obronex.servicetool.businessLayer;

/**
 * This enumeration says which of the main use ways is available for the AKService Tool:
 * SM_Master_Available : can connect to slaveSm devices and can have a remote site also.
 * Offline_Slave_SM : can only connect to slave SM devices.
 * Standalone_Local_Device : can work on the LMT device only.
 */
public enum OnlineStatus 
{
	SM_Master_Available,
	Offline_Slave_SM,
	Standalone_Local_Device;
}
