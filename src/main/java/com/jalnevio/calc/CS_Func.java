/*
 * Runs a user-defined function: calculate binds the type-checked arguments and evaluated local
 * definitions into a fresh table, then executes the statements in order until one yields a value.
 * If any step reports an unselected variable, the precomputed default value is returned with its
 * m_used_default flag set. getDef exposes the signature, and toString and getCode print the header
 * and body back as source text.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class CS_Func {
    private String m_name;
    private Vector m_args; /* of CS_FuncLVar */
    private Vector m_vardefs; /* of CS_FuncLVar */
    private Vector m_stmts;
    private byte m_type;
    /**
     * This is evaluated once per call, after the locals are bound, and becomes the fallback
     * result.
     */
    private CS_Expr m_default_value;
    private CS_FuncDef m_def;

    public CS_Func(String name, byte return_type, CS_Expr default_value, Vector args, Vector vardefs, Vector stmts) {
        m_name = name;
        m_type = return_type;
        m_default_value = default_value;
        m_args = args;
        m_vardefs = vardefs;
        m_stmts = stmts;
        m_def = new CS_FuncDef(return_type, args);
    }

    /**
     * The default is evaluated outside the try block, so a CS_NotCalculatableException raised by
     * the default expression itself reaches the caller rather than being absorbed.
     */
    public CS_CalcValue calculate(CS_CtrlMngr ctrl_mngr, CS_CalcValue args[]) {
        Hashtable local_vars = getLocalVars(ctrl_mngr, args);
        CS_CalcValue result = m_default_value.calculate(ctrl_mngr, local_vars);
        try {
            Enumeration it = m_stmts.elements();
            while (it.hasMoreElements()) {
                CS_Stmt stmt = (CS_Stmt) it.nextElement();
                CS_CalcValue val = stmt.execute(ctrl_mngr, local_vars);
                // The first statement that yields a non-null value ends the function; nested
                // blocks and loops pass such values up unchanged.
                if (val != null) return val;
            }
            // Running off the end without a value is an error, not an implicit default.
            throw new CS_Exception("Error in function " + m_name + ": Last statement must be return statement");
        } catch (CS_NotCalculatableException e) {
            // Any unselected variable hit anywhere in the body abandons the remaining statements
            // and returns the default, flagged as used.
            result.m_used_default = true;
            return result;
        } catch (CS_BreakException e) {
            throw new CS_Exception("Illegal Break Statement in function " + m_name);
        }
    }

    public String getName() {
        return m_name;
    }

    public CS_FuncDef getDef() {
        return m_def;
    }

    public String getCode() {
        String vardef_str = "";
        Enumeration vardef_it = m_vardefs.elements();
        while (vardef_it.hasMoreElements()) {
            Object vardef = vardef_it.nextElement();
            vardef_str = vardef_str + "  " + vardef + "\n";
        }
        String stmts_str = "";
        Enumeration stmt_it = m_stmts.elements();
        while (stmt_it.hasMoreElements()) {
            CS_Stmt stmt = (CS_Stmt) stmt_it.nextElement();
            stmts_str = stmts_str + stmt.toString("  ") + "\n";
        }
        String nl = "\n";
        return "{" + nl + vardef_str + stmts_str + "}" + nl;
    }

    public String toString() {
        String args_str = "";
        Enumeration arg_it = m_args.elements();
        while (arg_it.hasMoreElements()) {
            CS_FuncLVar arg = (CS_FuncLVar) arg_it.nextElement();
            args_str = args_str + CS_CalcSaxParser.typeToString(arg.m_type) + " " + arg.m_name;
            if (arg_it.hasMoreElements()) args_str = args_str + ", ";
        }
        return CS_CalcSaxParser.typeToString(m_type) + " " + m_name + "( " + args_str + " )" + "\n" + getCode();
    }

    /**
     * Arguments are bound before the local definitions, so each initial value can read the
     * arguments.
     */
    private Hashtable getLocalVars(CS_CtrlMngr ctrl_mngr, CS_CalcValue args[]) {
        Hashtable local_vars = new Hashtable();
        // The count check is skipped only when both the given and the declared lists are empty or
        // null; for example, one value given for two declared arguments throws.
        if (!(args == null || args.length == 0) || !(m_args == null || m_args.size() == 0)) {
            if (args.length != m_args.size()) throw new CS_Exception("Invalid number of arguments to function " + m_name + " ("
                + args.length + " argument(s) provided, " + m_args.size() + " argument(s) expected)");

            // Save arguments to function as local_vars, with the names defined in the function definition
            // and type checking
            for (int i = 0; i < args.length; i++) {
                CS_FuncLVar arg_info = (CS_FuncLVar) m_args.elementAt(i);
                CS_CalcValue arg_val = args[i];
                // Types must match exactly; no conversion is done, so an int passed where a float
                // is declared throws.
                if (arg_val.m_type != arg_info.m_type) throw new CS_Exception("The " + (i + 1) + ". argument to function " + m_name + " is of type "
                    + CS_CalcSaxParser.typeToString(arg_val.m_type) + ", it must be of type "
                    + CS_CalcSaxParser.typeToString(arg_info.m_type));
                // The caller's CS_CalcValue object itself is stored under the declared name.
                local_vars.put(arg_info.m_name, arg_val);
            }
        }

        // Set initial values for local vars
        Enumeration vardef_it = m_vardefs.elements();
        // Definitions are evaluated in order, so each one sees the arguments and the earlier
        // definitions, and a definition with an argument's name replaces that argument.
        while (vardef_it.hasMoreElements()) {
            CS_FuncLVar vardef = (CS_FuncLVar) vardef_it.nextElement();
            CS_CalcValue initial_value = vardef.m_initial_value.calculate(ctrl_mngr, local_vars);
            if (initial_value.m_type != vardef.m_type) throw new CS_Exception("Invalid type in vardef, found "
                + CS_CalcSaxParser.typeToString(initial_value.m_type) + ", expected " + CS_CalcSaxParser.typeToString(vardef.m_type));
            local_vars.put(vardef.m_name, initial_value);
        }
        return local_vars;
    }
}
