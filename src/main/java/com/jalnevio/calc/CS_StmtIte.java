/*
 * Chooses between two statements on a bool condition, where the else branch is optional, and
 * throws CS_Exception when the condition has another type.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Hashtable;

class CS_StmtIte implements CS_Stmt {
    private CS_Expr m_cond;
    private CS_Stmt m_then_stmt;
    private CS_Stmt m_else_stmt;

    public CS_StmtIte(CS_Expr cond, CS_Stmt then_stmt, CS_Stmt else_stmt) {
        m_cond = cond;
        m_then_stmt = then_stmt;
        m_else_stmt = else_stmt;
    }

    public CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        CS_CalcValue cond_val = m_cond.calculate(ctrl_mngr, local_vars);
        // type 1 is bool
        if (cond_val.m_type == CS_Calc.CTYPE_BOOL) {
            CS_CalcValue ret_val = null;
            // With a false condition and no else branch, nothing runs and the result is null.
            if (cond_val.m_bool_value) ret_val = m_then_stmt.execute(ctrl_mngr, local_vars);
            else if (m_else_stmt != null) ret_val = m_else_stmt.execute(ctrl_mngr, local_vars);
            // Only a returned value carries the condition's default flag; when the branch yields
            // null, that flag is dropped.
            if (ret_val != null) ret_val.m_used_default |= cond_val.m_used_default;
            return ret_val;
        } else throw new CS_Exception("Type Error: Conditional expr must be type bool, has type "
            + CS_CalcSaxParser.typeToString(cond_val.m_type));
    }

    /**
     * The branches are printed at the same indentation as the if, with else on a line of its own.
     */
    public String toString(String indentation) {
        String else_part = "";
        if (m_else_stmt != null) {
            else_part = "\n" + indentation + "else\n" + m_else_stmt.toString(indentation);
        }
        return indentation + "if ( " + m_cond.toString() + " )\n" + m_then_stmt.toString(indentation) + else_part;
    }
}
