/*
 * Runs a sequence of statements as one, stopping at the first that returns a value and passing
 * that value up.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class CS_StmtBlock implements CS_Stmt {
    private Vector/* of CS_Stmt */m_stmts;

    public CS_StmtBlock(Vector stmts) {
        m_stmts = stmts;
    }

    /**
     * An empty block, or one in which no statement returns a value, yields null, so execution
     * continues after the block.
     */
    public CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        Enumeration stmt_it = m_stmts.elements();
        while (stmt_it.hasMoreElements()) {
            CS_Stmt stmt = (CS_Stmt) stmt_it.nextElement();
            CS_CalcValue val = stmt.execute(ctrl_mngr, local_vars);
            if (val != null) return val;
        }
        return null;
    }

    /**
     * Each inner statement is indented two spaces deeper than the braces.
     */
    public String toString(String indentation) {
        String stmts_str = indentation + "{\n";
        Enumeration stmt_it = m_stmts.elements();
        while (stmt_it.hasMoreElements()) {
            CS_Stmt stmt = (CS_Stmt) stmt_it.nextElement();
            stmts_str = stmts_str + stmt.toString(indentation + "  ") + "\n";
        }
        stmts_str = stmts_str + indentation + "}";
        return stmts_str;
    }
}
