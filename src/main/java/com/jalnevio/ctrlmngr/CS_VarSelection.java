package com.jalnevio.ctrlmngr;

public class CS_VarSelection 
{
    /** The variable to be selected. */
    public int m_variable;
    
    /** List of values to select from. */
    public int[] m_values;
    
    public int m_minimum;
    public int m_maximum;
    
    /**
     * The force flags are single bits above SEL_NO_LIMIT (0x0FFFFFFF), so a flag can be combined
     * with a limit value without the two overlapping.
     */
    public static final int SEL_NO_LIMIT   = 0x0FFFFFFF;
    public static final int SEL_VAL_FORCE  = 0x40000000;    
    public static final int SEL_MAX_FORCE  = 0x20000000;
    public static final int SEL_MIN_FORCE  = 0x10000000;
 
    public int m_flags;
    public int m_int_value;		// value for ubound_int	
    public double m_float_value;		// value for ubound_float
   
    /**
     * Stores the arguments as given. f_val is only meaningful for ubound_float variables and i_val
     * only for ubound_int.
     */
    public CS_VarSelection( int var, int[] values, 
														int min, int max, double f_val, int i_val, int flags )
    {
			m_variable = var;
			m_values = values;
			m_minimum = min;
			m_maximum = max;
			m_flags = flags;
			m_int_value = i_val;
			m_float_value = f_val;
		}
}
