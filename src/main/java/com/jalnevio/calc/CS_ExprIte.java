/*
 * Evaluates a conditional expression. The condition is computed first and must yield a bool; only
 * the selected branch is then evaluated, so the other branch's effects on the control manager
 * never happen. The result also carries the condition's default flag, and a non-bool condition
 * raises CS_Exception naming its type.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;
import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Hashtable;

class CS_ExprIte implements CS_Expr
{
                                 

    
        public CS_ExprIte( CS_Expr cond, CS_Expr then_expr,
                           CS_Expr else_expr )
        {
            m_cond = cond;
            m_then_expr = then_expr;
            m_else_expr = else_expr;
            
        } // CS_ExprIte( CS_Expr, CS_Expr, CS_Expr ) //
          
        
        public CS_CalcValue calculate( CS_CtrlMngr mngr, Hashtable
                                            macros )
        {
            CS_CalcValue res = m_cond.calculate( mngr, macros );
            // Type code 1 = bool.
            if (res.m_type==CS_Calc.CTYPE_BOOL)
            {
                CS_CalcValue val;
                if (res.m_bool_value)
                {
                    val = m_then_expr.calculate(
                        mngr, macros );
                }
                else
                {
                    val = m_else_expr.calculate(
                        mngr, macros );
                }
                // ORs the condition's flag into the branch result, so a condition that used a
                // default flags the result even when the branch did not. This changes the returned
                // object in place, which works because CS_ExprConst hands out a new value on each
                // call.
                val.m_used_default |= res.m_used_default;
                return val;
            }
            else
                throw new CS_Exception(
                    "Type Error: Conditional expr must be type bool,"+
                    " has type "+
                    CS_CalcSaxParser.typeToString(res.m_type));

        } // calculate( CS_CtrlMngr, Hashtable ) //

                
        public String toString()
        {
            return "( " + m_cond.toString() + " ? " + m_then_expr.toString() +
                " : " + m_else_expr.toString() + " )";
        }
    
// Members:
// -----------------------------------------------------------------

        private CS_Expr m_cond, m_then_expr, m_else_expr;

} // CS_ExprIte //
