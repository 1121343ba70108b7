package com.jalnevio.ctrlmngr;

import java.util.List;

/**
 * A variable selection made of optional values and min/max bounds. The flags share one int with
 * the variable index.
 */
class CS_Selection {


	//---------------------------------------------------------------------
	// Flags
	//---------------------------------------------------------------------

	/** No top or bottom boundary */
	public static final int SEL_NO_LIMIT   = 0xfffffff;
	/** Values are forced */
	public static final int SEL_VAL_FORCE  = 1 << 30;
	/** Maximum bound is forced */
	public static final int SEL_MAX_FORCE  = 1 << 29;
	/** Minimum bound is forced */
	public static final int SEL_MIN_FORCE  = 1 << 28;

	// constants for masking variable index & flags inside one integer
	private static final int FLAGS_MASK = 0xfff << 20;
	/**
	 * Variable indices must fit in 20 bits (below 1048576); higher bits would be lost.
	 */
	private static final int VAR_MASK = 0xfffff;

	//---------------------------------------------------------------------
	// Query Data Structure
	//---------------------------------------------------------------------

	/** first 12 bits are flags (currently no more than 3 flags are used)
	 * last 20 bits are used for variable index
	 */
	private int m_variable; // combines variable flags
	/** list of values */
	private List m_values;
	/** lower bound */
	private int m_minimum;
	/** higher bound */
	private int m_maximum;

	//---- Properties ----------------------------------------------------------------------------

	/** Sets flags property */
	public void setFlags(int flags)
	{
		// Only bits 20-31 are kept, so flags outside that range are silently dropped.
		m_variable = CS_Util.setMaskedValue(m_variable, flags, FLAGS_MASK);
	}

	/** Returns flags property */
	public int getFlags()
	{
		return m_variable & FLAGS_MASK;
	}

	/** Sets variable */
	public void setVariable(int value)
	{
		m_variable = CS_Util.setMaskedValue(m_variable, value, VAR_MASK);
	}

	/** Return variable */
	public int getVariable()
	{
		return m_variable & VAR_MASK;
	}

	/** Sets values */
	public void setValues(List values)
	{
		m_values = values;
	}

	/** Returns values */
	public List getValues()
	{
		return m_values;
	}

	/** Sets minimum property */
	public void setMinimum(int minimum)
	{
		m_minimum = minimum;
	}

	/** Return minimum property */
	public int getMinimum()
	{
		return m_minimum;
	}

	/** Sets maximum property */
	public void setMaximum(int maximum)
	{
		m_maximum = maximum;
	}

	/** Return maximum property */
	public int getMaximum()
	{
		return m_maximum;
	}

	//---- Public Methods ------------------------------------------------------------------------

	public CS_Selection(int var, List value, int minb, int maxb, int flags)
	{
		setVariable(var);
		setValues(value);
		setMinimum(minb);
		setMaximum(maxb);
		// Flags are set last so that setVariable cannot overwrite them.
		setFlags(flags);
	}

	public boolean isMaxForced()
	{
		return (m_variable & SEL_MAX_FORCE) != 0;
	}


	public boolean isMinForced()
	{
		return (m_variable & SEL_MIN_FORCE) != 0;
	}


	public boolean isValForced()
	{
		return (m_variable & SEL_VAL_FORCE) != 0;
	}


}
