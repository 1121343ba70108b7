/*
 * Pairs an expression with the Vector of statements that belongs to it.
 */
package com.jalnevio.calc;

import java.util.Vector;

public class CS_Case {

    CS_Expr m_expr;
    Vector m_stmts;

    public CS_Case( CS_Expr expr, Vector stmts )
    {
        m_expr = expr;
        m_stmts = stmts;
    }

}
