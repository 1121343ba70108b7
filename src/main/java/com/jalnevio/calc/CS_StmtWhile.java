/*
 * Runs a loop body while the condition's m_bool_value is true, evaluating the condition again
 * after each pass. A CS_BreakException from the body ends the loop with null. A non-null body
 * result is returned at once and carries the OR of the m_used_default flags of the conditions that
 * evaluated true.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

/* package */
class CS_StmtWhile implements CS_Stmt {
    private CS_Expr m_cond;
    private CS_Stmt m_action;

    public CS_StmtWhile(CS_Expr cond,CS_Stmt action) {
        m_cond = cond;
        m_action = action;
    }

    public CS_CalcValue execute(CS_CtrlMngr mgr,Hashtable context) {
        boolean default_action = false;
        CS_CalcValue cond = m_cond.calculate(mgr,context);
        while(cond.m_bool_value) {
            default_action |= cond.m_used_default;
            try {
                CS_CalcValue ret_val = m_action.execute(mgr,context);
                if(ret_val != null) {
                    ret_val.m_used_default |= default_action;
                    return ret_val;
                }
            }
            catch(CS_BreakException ex) {
                return null;
            }
            cond = m_cond.calculate(mgr,context);
        }
        return null;
    }


    public String toString(String ident) {
        // The body is printed with the same indentation as the while line.
        return ident + "while ( " + m_cond.toString() + " )\n" + m_action.toString(ident);
    }
}
