/*
 * Runs the body at least once, then repeats while the condition evaluates to true.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_StmtDo implements CS_Stmt {
    private CS_Expr m_cond;
    private CS_Stmt m_action;

    public CS_StmtDo(CS_Expr cond, CS_Stmt action) {
        m_cond = cond;
        m_action = action;
    }

    public CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        CS_CalcValue cond_val = null;
        // This collects whether any condition check so far relied on a default, so that flag
        // carries onto a returned value.
        boolean used_default = false;
        do {
            try {
                CS_CalcValue act_val = m_action.execute(ctrl_mngr, local_vars);
                if (act_val != null) {
                    // A return from inside the loop inherits defaults used by earlier condition
                    // checks.
                    act_val.m_used_default |= used_default;
                    return act_val;
                }
            } catch (CS_BreakException e) {
                return null;
            }
            cond_val = m_cond.calculate(ctrl_mngr, local_vars);
            // The condition is evaluated after the body, so a body that breaks or returns never
            // triggers another check.
            used_default |= cond_val.m_used_default;
        }
        while (cond_val.m_bool_value == true);
        return null;
    }

    public String toString(String indentation) {
        return indentation + "do\n" + m_action.toString(indentation) + "\n" + indentation + "while ( " + m_cond.toString() + " )";
    }
}
