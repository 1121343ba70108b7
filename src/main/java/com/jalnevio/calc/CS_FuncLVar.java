/*
 * Holds a name, a type and an initial-value expression, used for function arguments and local
 * definitions; toString prints the definition form.
 */
package com.jalnevio.calc;

class CS_FuncLVar {
    public String m_name;
    public byte m_type;
    public CS_Expr m_initial_value;

    public CS_FuncLVar(String name, byte type, CS_Expr initial_value) {
        m_name = name;
        m_type = type;
        m_initial_value = initial_value;
    }

    public String toString() {
        return CS_CalcSaxParser.typeToString(m_type) + " " + m_name + " := " + m_initial_value.toString() + ";";
    }
}
