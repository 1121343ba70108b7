/*
 * Evaluates its expression and returns the value, which is never null when evaluation succeeds, so
 * enclosing blocks, loops and CS_Func stop there.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_StmtReturn implements CS_Stmt {
    private CS_Expr m_expr;

    public CS_StmtReturn(CS_Expr expr) {
        m_expr = expr;
    }

    public CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        return m_expr.calculate(ctrl_mngr, local_vars);
    }

    public String toString(String indentation) {
        return indentation + "return " + m_expr.toString() + ";";
    }
}
