/*
 * A component class keeps its variables in a map keyed by variable name, which addVariable fills
 * during parsing. Lookup by name is a single map get, while lookup by vid scans every variable in
 * turn. The config-variable flag is set as soon as any of its variables receives a flag, and it is
 * never reset.
 */
package obronex.v2k.servicetool.bom.database;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Iterator;

public class ComponentClass {
    private String m_compoenent_name;
    private HashMap lnkVariables = new HashMap();
    private boolean m_HasConfigVariables;

    public ComponentClass(String componentName) {
        m_compoenent_name = componentName;
        m_HasConfigVariables = false;
    }
    protected Variable addVariable(String vid, String name, String type, String unit) {
        Variable v = new Variable(this, vid, name, type, unit);
        // A second variable with the same name replaces the first, so the first can no longer be
        // reached by name or by vid.
        lnkVariables.put(v.getName(), v);
        return v;
    }

    protected void setHasConfigVariables() {
        m_HasConfigVariables = true;
    }

    public String getName() {
        return m_compoenent_name;
    }
    
    public Variable getVariable(String name) {
        return (Variable)lnkVariables.get(name);
    }
    /**
     * @param nVid - the variable ID
     * @return the variable 
     */
    public Variable getVariable(int nVid){
    	Variable var=null;
    	// Scans all variables of this class for the given vid.
		Iterator it = getVariables();	
		
		
		while(it.hasNext()){			
			var = (Variable)it.next();					
			if (var.getVid()==nVid){
				//found the var
				return var;
			}		
		}
		
    	return null;
	
    }
    
    public Iterator getVariables() {
    	return lnkVariables.values().iterator();
    }
    
    public boolean hasConfigVariables() {
        return m_HasConfigVariables;
    }
}
