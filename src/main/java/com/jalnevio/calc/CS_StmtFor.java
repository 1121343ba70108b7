/*
 * Runs the init expression once, then repeats the body followed by the increment for as long as
 * the condition is true.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_StmtFor implements CS_Stmt {
    private CS_Expr m_init_expr;
    private CS_Expr m_cond_expr;
    private CS_Expr m_incr_expr;
    private CS_Stmt m_action;

    public CS_StmtFor(CS_Expr init_expr, CS_Expr cond_expr, CS_Expr incr_expr, CS_Stmt action) {
        m_init_expr = init_expr;
        m_cond_expr = cond_expr;
        m_incr_expr = incr_expr;
        m_action = action;
    }

    public CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        // The init result is used only for its default flag; its value is otherwise ignored.
        boolean used_default = m_init_expr.calculate(ctrl_mngr, local_vars).m_used_default;
        CS_CalcValue cond_val = m_cond_expr.calculate(ctrl_mngr, local_vars);
        while (cond_val.m_bool_value) {
            // The flag is merged only when the body is about to run, so a final false condition
            // that used a default does not affect any result.
            used_default |= cond_val.m_used_default;
            try {
                CS_CalcValue act_val = m_action.execute(ctrl_mngr, local_vars);
                if (act_val != null) {
                    act_val.m_used_default |= used_default;
                    return act_val;
                }
            } catch (CS_BreakException e) {
                return null;
            }
            // The increment runs before the condition is re-evaluated, matching the usual for-loop
            // order.
            used_default |= m_incr_expr.calculate(ctrl_mngr, local_vars).m_used_default;
            cond_val = m_cond_expr.calculate(ctrl_mngr, local_vars);
        }
        return null;
    }

    public String toString(String indentation) {
        return indentation + "for ( " + m_init_expr + "; " + m_cond_expr + "; " + m_incr_expr + " )\n" + m_action.toString(indentation);
    }
}
