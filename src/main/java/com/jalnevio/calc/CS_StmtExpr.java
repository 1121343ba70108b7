/*
 * Evaluates an expression only for its effects and discards the result, so it never ends the
 * function; a null expression prints as an empty statement.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_StmtExpr implements CS_Stmt {
    private CS_Expr m_expr;

    public CS_StmtExpr(CS_Expr expr) {
        m_expr = expr;
    }

    public CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        if (m_expr != null) m_expr.calculate(ctrl_mngr, local_vars);
        return null;
    }

    public String toString(String indentation) {
        return (m_expr != null) ? indentation + m_expr.toString() + ";" : indentation + ";";
    }
}
