/*
 * Applies a unary operator to one subexpression: logical not on a bool, or arithmetic minus on an
 * int or float; any other pairing of operator and type throws CS_Exception.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Hashtable;

class CS_ExprUExpr implements CS_Expr {
    private byte m_opr;
    private CS_Expr m_arg;

    public CS_ExprUExpr(byte opr, CS_Expr arg) {
        m_opr = opr;
        m_arg = arg;
    }

    /**
     * The argument is always evaluated first, so a CS_NotCalculatableException from it propagates
     * before the operator is checked.
     */
    public CS_CalcValue calculate(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        CS_CalcValue arg_val = m_arg.calculate(ctrl_mngr, local_vars);
        // operator 0 negates a bool, operator 1 negates an int (type 2) or float (type 3)
        if (m_opr == CS_Calc.COPR_NOT && arg_val.m_type == CS_Calc.CTYPE_BOOL) return CS_CalcValue.createBoolValue(
            !arg_val.m_bool_value, arg_val.m_used_default);
        else if (m_opr == CS_Calc.COPR_MINUS && arg_val.m_type == CS_Calc.CTYPE_INT) {
            // Minus changes the argument's value object in place and returns it; a CS_ExprLVar
            // argument hands out a fresh copy, so the stored local keeps its sign.
            arg_val.m_int_value *= -1;
            return arg_val;
        } else if (m_opr == CS_Calc.COPR_MINUS && arg_val.m_type == CS_Calc.CTYPE_FLOAT) {
            arg_val.m_float_value *= -1;
            return arg_val;
        } else throw new CS_Exception("Error: Invalid Operator " + m_opr);
    }

    public String toString() {
        return CS_CalcSaxParser.oprToString(m_opr) + " " + m_arg.toString();
    }

}
