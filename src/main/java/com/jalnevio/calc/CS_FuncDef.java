/*
 * Exposes a function's signature, meaning its return type and its declared CS_FuncLVar arguments
 * by position, built by CS_Func from the same Vector it binds arguments with.
 */
package com.jalnevio.calc;

import java.util.Vector;

public class CS_FuncDef {
    byte m_type;
    Vector m_args;

    CS_FuncDef(byte type, Vector args) {
        m_type = type;
        m_args = args;
    }

    public byte getReturnType() {
        return m_type;
    }

    public int getNumArgs() {
        return m_args.size();
    }

    public String getArgName(int arg_no) {
        CS_FuncLVar var = (CS_FuncLVar) m_args.elementAt(arg_no);
        return var.m_name;
    }

    public byte getArgType(int arg_no) {
        CS_FuncLVar var = (CS_FuncLVar) m_args.elementAt(arg_no);
        return var.m_type;
    }

}
