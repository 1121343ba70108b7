/*
 * Statement contract: a non-null result from execute is passed up as the function's return value.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

interface CS_Stmt {
    CS_CalcValue execute(CS_CtrlMngr ctrl_mngr, Hashtable local_vars);

    String toString(String indentation);

}
