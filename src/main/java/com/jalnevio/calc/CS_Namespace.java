/*
 * Keeps a named table of functions keyed by their names. It supports adding functions, listing
 * them or their names as arrays sized to the table, and looking one up by name, where an unknown
 * name throws CS_Exception.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Enumeration;
import java.util.Hashtable;

class CS_Namespace {
    private Hashtable m_functions;
    private String m_name;

    public CS_Namespace(String name) {
        m_functions = new Hashtable();
        m_name = name;
    }

    /**
     * A second function with the same name replaces the first.
     */
    public void addFunction(CS_Func func) {
        m_functions.put(func.getName(), func);
    }

    /**
     * The order follows the Hashtable's enumeration, not the order in which functions were added.
     */
    public CS_Func[] getFunctions() {
        CS_Func[] result = new CS_Func[m_functions.size()];
        int i = 0;
        Enumeration en = m_functions.elements();
        while (en.hasMoreElements()) {
            CS_Func func = (CS_Func) en.nextElement();
            result[i++] = func;
        }
        return result;
    }

    public String[] getFunctionNames() {
        String[] result = new String[m_functions.size()];
        int i = 0;
        Enumeration en = m_functions.keys();
        while (en.hasMoreElements()) {
            String func_name = (String) en.nextElement();
            result[i++] = func_name;
        }
        return result;
    }

    /**
     * Never returns null; a missing name throws with both the function and namespace names.
     */
    public CS_Func getFunction(String name) {
        CS_Func f = (CS_Func) m_functions.get(name);
        if (f == null) throw new CS_Exception("Invalid function " + name + " in namespace " + m_name);
        return f;
    }

    public String getName() {
        return m_name;
    }
}
