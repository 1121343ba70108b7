/*
 * Holds one backed-up value as read from a backup file: the device, component and variable ids
 * taken from the VAR address, plus the raw value string. The fields are set only by the
 * constructor.
 */
package obronex.servicetool.offlineConfiguration.servers.database;

public class BackupVariable {

    private int deviceId;
    private int componentId;
    private int variableId;
    /**
     * Kept as the text of the value attribute without conversion; null when the attribute was
     * absent.
     */
    private String value;
    
    public BackupVariable(int deviceId, int componentId, int variableId, String value){
        this.deviceId = deviceId;
        this.componentId = componentId;
        this.variableId = variableId;
        this.value = value;
    }
    
    public int getDeviceId(){
        return deviceId;
    }
    
    
    public int getComponentId(){
        return componentId;
    }
    
    public int getVariableId(){
        return variableId;
    }
    
    public String getValue(){
        return value;
    }
}
