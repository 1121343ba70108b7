/*
 * Leaf node of the expression tree holding one bool, int, float or string literal, wrapped in a
 * CS_CalcValue at construction. Evaluation ignores the control manager and macros and returns a
 * new value built from the stored one. toString prints the literal and quotes strings.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_CtrlMngr;

import java.util.Hashtable;

class CS_ExprConst implements CS_Expr
{
                                  

    
        public CS_ExprConst( boolean val )
        {
            m_const = CS_CalcValue.createBoolValue(
                val );
            
        } // CS_ExprConst( boolean ) //


        public CS_ExprConst( int val )
        {
            m_const = CS_CalcValue.createIntValue(
                val);
            
        } // CS_ExprConst( int ) //


        public CS_ExprConst( double val )
        {
            m_const = CS_CalcValue.createFloatValue(
                val);
            
        } // CS_ExprConst( double ) //


        public CS_ExprConst( String val )
        {
            m_const = CS_CalcValue.createStringValue(
                val);
            
        } // CS_ExprConst( String ) //


        // Type codes: 1 = bool, 2 = int, 3 = float, 4 = string.
        public CS_CalcValue calculate( CS_CtrlMngr mngr, Hashtable
                                            macros )
        {
            // Builds a new value on every call instead of returning m_const. A caller that changes
            // the result, as CS_ExprIte does with m_used_default, therefore never alters the
            // stored constant. The final branch covers string and any other type code.
            if (m_const.m_type==CS_Calc.CTYPE_INT)
                return CS_CalcValue.createIntValue(
                    m_const.m_int_value);
            else if (m_const.m_type==CS_Calc.CTYPE_FLOAT)
                return CS_CalcValue.createFloatValue(
                    m_const.m_float_value);
            else if (m_const.m_type==CS_Calc.CTYPE_BOOL)
                return CS_CalcValue.createBoolValue(
                    m_const.m_bool_value);
            else
                return CS_CalcValue.createStringValue(
                    m_const.m_string_value);
            
        } // calculate( CS_CtrlMngr, Hashtable ) //

    
        public String toString()
        {
            // String literals are wrapped in double quotes, so a stored abc prints as "abc". Other
            // types print through the value's own toString.
            return
                (m_const.m_type == CS_Calc.CTYPE_STRING)?
                ("\""+m_const.toString()+"\"") :
                (m_const.toString());
        }
    
// Creating.
// -----------------------------------------------------------------
    
     
        static public CS_ExprConst TRUE = new CS_ExprConst( true );
        /**
         * These shared instances can appear in many trees because m_const is final and calculate
         * returns new values.
         */
        static public CS_ExprConst FALSE = new CS_ExprConst( false );

// Members:
// -----------------------------------------------------------------

        private final CS_CalcValue m_const;

} // CS_ExprConst //
