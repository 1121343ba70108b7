/*
 * Interprets a switch statement in the calculation language by comparing the condition value with
 * each case value in turn. The condition is evaluated once. Each case expression is evaluated as
 * the loop reaches it, and its m_used_default flag is OR-ed into a running flag that is copied
 * onto any returned value. Once a case matches, fall_through stays set, so the statements of every
 * later case run too. A CS_BreakException ends the whole switch with null, and a non-null
 * statement result is returned at once.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* package */
class CS_StmtSwitch implements CS_Stmt {

    /**
     * Case entries, each a CS_Case holding an expression and a Vector of statements, tried in
     * vector order.
     */
    CS_Expr m_cond;
    Vector  m_cases;
    /**
     * May be null, in which case nothing more runs once the cases are exhausted.
     */
    CS_Case      m_default_case;

    public CS_StmtSwitch(CS_Expr cond, Vector cases, CS_Case default_case) {
        m_cond = cond;
        m_cases = cases;
        m_default_case = default_case;
    }

    public CS_CalcValue execute(CS_CtrlMngr mgr,Hashtable context) {

        boolean fall_through = false;
        boolean default_action = false;

        //	calculate the switch condition once
        CS_CalcValue condition = m_cond.calculate(mgr,context);
        default_action |= condition.m_used_default;

        Enumeration e = m_cases.elements();
        while(e.hasMoreElements()) {
            CS_Case csc = (CS_Case)e.nextElement();
            CS_CalcValue case_value = csc.m_expr.calculate(mgr,context);
            default_action |= case_value.m_used_default;

            // Matching goes through CS_CalcValue.equals, so a case fires only when that method
            // reports the two values equal.
            boolean match = case_value.equals( condition );
            if(match || fall_through) {
                fall_through = true;
                // we have a matching case, execute the statements
                Enumeration stmt_e = csc.m_stmts.elements();
                while(stmt_e.hasMoreElements()) {
                    CS_Stmt stmt = (CS_Stmt)stmt_e.nextElement();
                    try {
                        CS_CalcValue ret_val = stmt.execute(mgr,context);
                        if(ret_val != null) {
                            ret_val.m_used_default |= default_action;
                            return ret_val;
                        }
                    }
                    catch (CS_BreakException be) {
                        return null;
                    }
                }
            }
        }

        // Reached when the case loop ends without a break or a non-null result, including after a
        // matched case fell through, so the default statements then run as well.
        if(m_default_case != null) {
            Enumeration stmt_e = m_default_case.m_stmts.elements();
            while(stmt_e.hasMoreElements()) {
                CS_Stmt stmt = (CS_Stmt)stmt_e.nextElement();
                try {
                    CS_CalcValue ret_val = stmt.execute(mgr,context);
                    if(ret_val != null) {
                        ret_val.m_used_default |= default_action;
                        return ret_val;
                    }
                }
                catch (CS_BreakException be) {
                    return null;
                }
            }
            return null;
        }
        else {
            return null;
        }

    }


    public String toString(String ident) {
        String res = "";
        Enumeration e = m_cases.elements();
        while(e.hasMoreElements()) {
            CS_Case csc = (CS_Case)e.nextElement();
            res = res + ident + "  case: " + csc.m_expr.toString() + "\n"
                        + stmtsToString(ident,csc.m_stmts);
        }
        if(m_default_case != null) {
            res = res + ident + "  default:\n"
                        + stmtsToString(ident,m_default_case.m_stmts);
        }
        return ident + "switch( " + m_cond.toString() + " )\n" + res;
    }

    private String stmtsToString(String ident,Vector stmts) {
        String res = "";
        Enumeration stmt_e = stmts.elements();
        while(stmt_e.hasMoreElements()) {
            CS_Stmt stmt = (CS_Stmt)stmt_e.nextElement();
            res = res + stmt.toString(ident+"    ") + "\n";
        }
        return res;
    }

}
