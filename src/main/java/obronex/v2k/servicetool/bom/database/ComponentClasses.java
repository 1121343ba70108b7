/*
 * Registry of component classes keyed by class name; adding a class with an existing name
 * overwrites the entry, and an unknown name returns null.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.HashMap;

public class ComponentClasses {
    
    HashMap lnkComponentClasses;
    
    public ComponentClasses() {
        lnkComponentClasses = new HashMap();
    }
    
    protected void addComponentClass(ComponentClass componentClass) {
        lnkComponentClasses.put(componentClass.getName(), componentClass);
    }
    
    public ComponentClass getComponentClass(String componentClassName) {
        return (ComponentClass)lnkComponentClasses.get(componentClassName);
    }
    
    public void clearComponentClasses() {
        lnkComponentClasses.clear();
    }
}
