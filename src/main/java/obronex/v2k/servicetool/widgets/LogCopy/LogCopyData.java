/*
 * Holds one target of a log-group copy: a device id, its address and name, the name the copied log
 * gets, a copied flag and the template component being copied. The four-argument constructor
 * builds the new log name from the address and the device name. The three-argument constructor
 * leaves the name and the component null and the flag false.
 */
package obronex.v2k.servicetool.widgets.LogCopy;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.LogTemplateComponent;

public class LogCopyData {

    private int did;
    private String adress;
    private String deviceName;
    private String newLogName;
    private boolean copyState;
    private LogTemplateComponent templateComponent;

    public LogCopyData(int did, String adress, String deviceName, LogTemplateComponent component) {
        this.did = did;
        this.adress = adress;
        this.deviceName = deviceName;
        this.templateComponent = component;
        this.copyState = false;
        // The address and device name are joined with a space and cut by the setter, so address
        // "12" with device "Boiler" gives "12 Boiler". A null address throws here.
        this.setNewLogName(adress.concat(" ").concat(deviceName));
    }
    
    public LogCopyData(int did, String adress, String deviceName) {
        this.did = did;
        this.adress = adress;
        this.deviceName = deviceName;
    }  

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNewLogName() {
        return newLogName;
    }

    /**
     * A name longer than 32 characters keeps only its first 32. A null argument throws
     * NullPointerException at the length check. Changing the address or device name later does not
     * recompute this value.
     */
    public void setNewLogName(String newLogName) {
        this.newLogName = newLogName;
        if (this.newLogName.length() > 32) {
            this.newLogName = this.newLogName.substring(0, 32);
        }
    }

    public boolean getCopyState() {
        return copyState;
    }

    public void setCopyState(boolean copyState) {
        this.copyState = copyState;
    }

    public LogTemplateComponent getTemplateComponent() {
        return templateComponent;
    }

    public void setTemplateComponent(LogTemplateComponent templateComponent) {
        this.templateComponent = templateComponent;
    }    
}
