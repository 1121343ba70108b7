package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_ExprLVar implements CS_Expr {
    private String m_name;

    public CS_ExprLVar(String l_var_name) {
        m_name = l_var_name;
    }

    /**
     * Returns null when the name is not a key of local_vars, since Hashtable.get gives null for a
     * missing key.
     */
    public CS_CalcValue calculate(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        return (CS_CalcValue) local_vars.get(m_name);
    }

    public String getName() {
        return m_name;
    }

    public String toString() {
        return m_name;
    }

}
