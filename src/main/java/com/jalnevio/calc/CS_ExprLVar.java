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
     * missing key. Otherwise returns a new CS_CalcValue and never the stored one, since callers
     * such as CS_ExprIte change m_used_default on the result.
     */
    public CS_CalcValue calculate(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        CS_CalcValue val = (CS_CalcValue) local_vars.get(m_name);
        if (val == null) return null;
        if (val.m_type == CS_Calc.CTYPE_INT) return new CS_CalcValue(val.m_int_value, val.m_used_default);
        if (val.m_type == CS_Calc.CTYPE_FLOAT) return new CS_CalcValue(val.m_float_value, val.m_used_default);
        if (val.m_type == CS_Calc.CTYPE_BOOL) return new CS_CalcValue(val.m_bool_value, val.m_used_default);
        return new CS_CalcValue(val.m_string_value, val.m_used_default);
    }

    public String getName() {
        return m_name;
    }

    public String toString() {
        return m_name;
    }

}
