/*
 * Evaluates a reference to a variable held by the control manager, possibly with subscripts and a
 * dotted nested reference. calculate first builds the full variable name by evaluating each index
 * expression against the current locals and recursing into the nested reference. It then asks the
 * manager for that name's index, selected value and type, and converts the selection into a
 * CS_CalcValue by type. toString prints the same shape but leaves the index expressions
 * unevaluated. An unselected variable raises CS_NotCalculatableException, which CS_Func catches to
 * fall back to its default value.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class CS_ExprPMVar implements CS_Expr {
    private String m_var_name;
    private Vector m_indices;
    private CS_ExprPMVar m_nested;

    public CS_ExprPMVar(String var_name, Vector indices, CS_ExprPMVar nested) {
        if (var_name == null) throw new CS_Exception("var_name cannot be null");
        if (indices == null) throw new CS_Exception("indices cannot be null");
        m_var_name = var_name;
        m_indices = indices;
        m_nested = nested;
    }

    /**
     * The name must be resolved before any lookup, because subscripts can depend on local
     * variables and so change from call to call.
     */
    public CS_CalcValue calculate(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        if (ctrl_mngr == null) throw new CS_Exception("Control Manger cannot be null");
        if (local_vars == null) throw new CS_Exception("local_vars cannot be null");
        String pmvarname = pmvar2string(ctrl_mngr, local_vars);
        int var_idx = ctrl_mngr.getVarIndex(pmvarname);
        int valueidx = ctrl_mngr.getSelectedValue(var_idx);
        // A selected index of -1 makes this reference not calculatable, so the enclosing function
        // falls back to its default result instead of failing.
        if (valueidx == -1) throw new CS_NotCalculatableException(pmvarname);

        // Only the two unbounded types read a separate selected number; every other handled type
        // derives its value from valueidx alone.
        switch (ctrl_mngr.getVarType(var_idx)) {
            case CS_CtrlMngr.VARTYPE_RANGE :
                // For a range, the selected index itself is the integer value, so an index of 3
                // yields the int 3.
                return CS_CalcValue.createIntValue(valueidx);

            case CS_CtrlMngr.VARTYPE_BOOL :
                // Any positive index counts as true: an index of 0 gives false and 1 gives true.
                return CS_CalcValue.createBoolValue(valueidx > 0);

            case CS_CtrlMngr.VARTYPE_ENUM :
                return CS_CalcValue.createStringValue(ctrl_mngr.getValueName(var_idx, valueidx));

            case CS_CtrlMngr.VARTYPE_OPTIONAL :
                return CS_CalcValue.createStringValue(ctrl_mngr.getValueName(var_idx, valueidx));

            case CS_CtrlMngr.VARTYPE_UBOUND_FLOAT :
                double float_value = ctrl_mngr.getSelectedFloatValue(var_idx);
                // marker value for an unselected float
                if (float_value == CS_CtrlMngr.FLOAT_NOT_ASSIGNED) throw new CS_NotCalculatableException(pmvarname);
                return CS_CalcValue.createFloatValue(float_value, false);

            case CS_CtrlMngr.VARTYPE_UBOUND_INT :
                int int_value = ctrl_mngr.getSelectedIntValue(var_idx);
                // marker value for an unselected int
                if (int_value == CS_CtrlMngr.INT_NOT_ASSIGNED) throw new CS_NotCalculatableException(pmvarname);
                return CS_CalcValue.createIntValue(int_value, false);

            default :
                throw new CS_Exception("Error Invalid pmvar " + m_var_name);
        }
    }

    public String getVarName() {
        return m_var_name;
    }

    /**
     * Index expressions are printed with their own toString rather than evaluated, so this output
     * never needs a control manager or locals.
     */
    public String toString() {
        String subscripts = "";
        String nested_str = "";

        Enumeration it = m_indices.elements();
        while (it.hasMoreElements()) {
            subscripts = subscripts + "[" + it.nextElement() + "]";
        }
        if (m_nested != null) nested_str = "." + m_nested.toString();
        return m_var_name + subscripts + nested_str;
    }

    /**
     * Builds the lookup key name[v1][v2].nested, where each vN is the printed value of an index
     * expression; for example, name a with one index evaluating to v and nested b gives a[v].b.
     */
    private String pmvar2string(CS_CtrlMngr ctrl_mngr, Hashtable local_vars) {
        String subscripts = "";
        String nested_str = "";

        Enumeration it = m_indices.elements();
        while (it.hasMoreElements()) {
            CS_Expr index_expr = (CS_Expr) it.nextElement();
            CS_CalcValue val = index_expr.calculate(ctrl_mngr, local_vars);
            subscripts = subscripts + "[" + val.toString() + "]";
        }
        // The nested reference is resolved with the same locals, so its subscripts see the same
        // variables as the outer ones.
        if (m_nested != null) nested_str = "." + m_nested.pmvar2string(ctrl_mngr, local_vars);
        return m_var_name + subscripts + nested_str;
    }
}
