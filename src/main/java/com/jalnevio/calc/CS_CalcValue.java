/*
 * Tagged value for the calculator. m_type holds a CS_Calc.CTYPE_* code that says which of the four
 * payload fields is meaningful. m_used_default marks values that came from a default. Factory
 * methods build instances, but booleans are handed out from four cached constants, so changing the
 * public fields of a returned boolean changes it for every holder. equals and hashCode look only
 * at the type and the active payload.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.Objects;

public class CS_CalcValue {

    public byte m_type;

    public boolean m_bool_value;

    public int m_int_value;

    public double m_float_value;

    public String m_string_value;

    /**
     * Ignored by equals and hashCode, so a defaulted int 3 equals a plain int 3.
     */
    public boolean m_used_default;

    /**
     * Shared instances returned by createBoolValue, one per combination of value and default flag.
     */
    private static final CS_CalcValue TRUE = new CS_CalcValue(true,false);
    private static final CS_CalcValue FALSE = new CS_CalcValue(false,false);
    private static final CS_CalcValue TRUE_DEF = new CS_CalcValue(true,true);
    private static final CS_CalcValue FALSE_DEF = new CS_CalcValue(false,true);


    public CS_CalcValue( boolean value, boolean used_default )
    {
        m_type = CS_Calc.CTYPE_BOOL;
        m_bool_value = value;
        m_used_default = used_default;
    }

    public CS_CalcValue( int value, boolean used_default )
    {
        m_type = CS_Calc.CTYPE_INT;
        m_int_value = value;
        m_used_default = used_default;
    }

    public CS_CalcValue( double value, boolean used_default )
    {
        m_type = CS_Calc.CTYPE_FLOAT;
        m_float_value = value;
        m_used_default = used_default;
    }

    public CS_CalcValue( String value, boolean used_default )
    {
        m_type = CS_Calc.CTYPE_STRING;
        m_string_value = value;
        m_used_default = used_default;
    }

    public static CS_CalcValue createIntValue( int value )
    {
        return createIntValue(value,false);
    }

    public static CS_CalcValue createIntValue( int value, boolean used_default )
    {
        return new CS_CalcValue( value, used_default );
    }

    public static CS_CalcValue createFloatValue( double value )
    {
        return createFloatValue(value,false);
    }

    public static CS_CalcValue createFloatValue( double value, boolean used_default )
    {
        return new CS_CalcValue( value, used_default );
    }

    public static CS_CalcValue createStringValue( String value )
    {
        return createStringValue(value,false);
    }

    public static CS_CalcValue createStringValue( String value, boolean used_default )
    {
        return new CS_CalcValue( value, used_default );
    }

    public static CS_CalcValue createBoolValue( boolean value )
    {
        return createBoolValue(value,false);
    }

    /**
     * Returns a cached instance rather than a new one, so two true results without the default
     * flag are the same object.
     */
    public static CS_CalcValue createBoolValue( boolean value, boolean used_default )
    {
        if( used_default ) {
            return( value ? TRUE_DEF : FALSE_DEF );
        }
        else {
            return( value ? TRUE : FALSE );
        }
    }

    public boolean equals( Object obj )
    {
        if( obj == null )
            return(false);

        if( ! (obj instanceof CS_CalcValue) )
            return(false);

        CS_CalcValue other = (CS_CalcValue)obj;
        // Values of different types never match, so int 1 and float 1.0 are unequal.
        if( m_type != other.m_type )
            return(false);

        switch( m_type ) {
        case CS_Calc.CTYPE_BOOL:
            return m_bool_value == other.m_bool_value;
        case CS_Calc.CTYPE_INT:
            return m_int_value == other.m_int_value;
        case CS_Calc.CTYPE_FLOAT:
            // Primitive comparison: NaN never equals itself, and 0.0 equals -0.0, which hashCode
            // mirrors.
            return m_float_value == other.m_float_value;
        case CS_Calc.CTYPE_STRING:
            return Objects.equals( m_string_value, other.m_string_value );
        }

        // Reached for any m_type outside the four handled codes, including CTYPE_UNDEF.
        throw new CS_Exception( "Invallid type " + m_type );
    }

    public int hashCode( )
    {
        switch( m_type ) {
        case CS_Calc.CTYPE_BOOL:
            return Boolean.hashCode( m_bool_value );
        case CS_Calc.CTYPE_INT:
            return m_int_value;
        case CS_Calc.CTYPE_FLOAT:
            // -0.0 is hashed as 0.0, since equals treats the two as equal.
            return Double.hashCode( m_float_value == 0.0 ? 0.0 : m_float_value );
        case CS_Calc.CTYPE_STRING:
            return Objects.hashCode( m_string_value );
        }
        // Unknown types hash to their own code instead of throwing as equals does.
        return m_type;
    }

    public String toString( )
    {
        // Kept for types outside the four handled; for a string value the stored reference is
        // returned as is, possibly null.
        String ret = "Invalid type";
        switch( m_type ) {
        case CS_Calc.CTYPE_BOOL:
            ret = m_bool_value + "";
            break;
        case CS_Calc.CTYPE_INT:
            ret = m_int_value + "";
            break;
        case CS_Calc.CTYPE_FLOAT:
            ret = m_float_value + "";
            break;
        case CS_Calc.CTYPE_STRING:
            ret = m_string_value;
        }

        return(ret);
    }

}
