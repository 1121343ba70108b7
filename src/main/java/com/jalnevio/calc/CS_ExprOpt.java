package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_ExprOpt implements CS_Expr {
    private CS_Expr m_expr;

    public CS_ExprOpt(CS_Expr expr) {
        m_expr = expr;
    }

    /**
     * An absent expression counts as true, so an omitted optional part (such as a loop condition)
     * never stops anything.
     */
    public CS_CalcValue calculate(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        if (m_expr == null) return CS_CalcValue.createBoolValue(true);
        return m_expr.calculate(ctrl_mngr, local_vars);
    }

    public String toString() {
        // Prints nothing for an absent expression, matching an empty optional slot.
        if (m_expr == null) return "";
        return m_expr.toString();
    }
}
