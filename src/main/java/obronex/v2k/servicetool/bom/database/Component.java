/*
 * A named component instance with a numeric cid, tied to one ComponentClass. Every variable lookup
 * and the config-variable flag are delegated to that shared class, so all components of one class
 * see the same Variable objects.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.Iterator;

public class Component {
    private String m_Name;
    private int m_Cid;
    private ComponentClass m_ComponentClass;
    
    public Component(ComponentClass compClass, String componentName, String cid) {
        m_ComponentClass = compClass;
        m_Name = componentName;
        m_Cid = Integer.valueOf(cid); // may throw NumberFormatException
    }
    
    public String getComponentClassName() {
        return m_ComponentClass.getName();
    }
    public String getName() {
        return m_Name;
    }
    public int getCid() {
        return m_Cid;
    }
    public int getVid(String variableName){
    	// Throws NullPointerException when the class has no variable of that name, because the
    	// name lookup returns null for a missing key.
    	return m_ComponentClass.getVariable(variableName).getVid();
    }
    public Variable getVariable(String variableName){
    	return m_ComponentClass.getVariable(variableName);
    }
    public Variable getVariable(int nVid){
    	return m_ComponentClass.getVariable(nVid);
    }
    
    
    public Iterator getVariables() {
        return m_ComponentClass.getVariables();
    }
    public boolean hasConfigVariables() {
        return m_ComponentClass.hasConfigVariables();
    }
    
}
