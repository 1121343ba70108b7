/*
 * Holds the class registry and the device's component map together, so one factory can fill both;
 * clear empties them but keeps the same objects.
 */
package obronex.v2k.servicetool.bom.database;

public class DatabaseBaseClass {
    ComponentClasses m_ComponentClasses;
    Device m_Device;

    protected DatabaseBaseClass() {
         m_ComponentClasses = new ComponentClasses();
         m_Device = new Device();
    }
    public ComponentClasses getComponentClass() {
        return m_ComponentClasses;
    }
    public Device getDeviceDatabase() {
        return m_Device;
    }
    
    public void clear() {
        m_ComponentClasses.clearComponentClasses();
        m_Device.clearDevice();
    }
}
