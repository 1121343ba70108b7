/*
 * Evaluable expression: calculate returns its CS_CalcValue using a control manager and parameter
 * table.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

interface CS_Expr {
    CS_CalcValue calculate( CS_CtrlMngr ctrl, Hashtable params );

    String toString( );
}
