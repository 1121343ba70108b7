/*
 * Statement that throws CS_BreakException to leave the nearest enclosing do or for loop.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_StmtBreak implements CS_Stmt {
    /**
     * The statement holds no state, so one shared instance serves every break.
     */
    static final CS_StmtBreak instance = new CS_StmtBreak();

    public CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        throw new CS_BreakException();
    }

    public String toString(String indentation) {
        return indentation + "break;";
    }
}
