package com.jalnevio.ctrlmngr;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Query object for weak querying.
 */

class CS_Query {

	//---------------------------------------------------------------------
	// Global query flags to control query types.
	//---------------------------------------------------------------------

	/** Normal query: returns solutions if there are some */
	public static final int QUERY_GET_ANSWER    = 0;
	/** Always returns solution count */
	public static final int QUERY_GET_SOLCOUNT  = 1 << 24;
	/** Returns query solution complete */
	public static final int QUERY_COMPLETE      = 1 << 25;

	
	/** Default initial size of hash-table */
	private static final int DEFAULT_QUERY_SIZE = 64;

	//---------------------------------------------------------------------
	// Flags for even more control
	//---------------------------------------------------------------------
	
	/** No selection is forced */
	public static final int NO_FORCED = 0xfffffff;

	//---------------------------------------------------------------------
	// Query Data Structure
	//---------------------------------------------------------------------

	// Public members allow fast inside access to the data.
	public int   m_query_type;
	/**
	 * The index of the one variable whose selection carries a force flag, or NO_FORCED.
	 */
	public int   m_forced_selection;
	/**
	 * Maps Integer variable indices to CS_Selection objects.
	 */
	public Hashtable m_selections;
	public int   m_solcount;


	//---- Public Methods ------------------------------------------------------------------------

	/**
	 * Creates a new, empty query with the provided solution count and query type.
	 * @param solCount solution count
	 * @param queryType query type
	 */
	public CS_Query(int solCount, int queryType)
	{
		m_query_type = queryType;
		m_solcount = solCount;
		m_selections = new Hashtable(DEFAULT_QUERY_SIZE);
		m_forced_selection = NO_FORCED;
	}


	/**
	 * Returns given query selection; null if no bounds are set for this
	 * variable in query.
	 * @param var variable index
	 */
	public CS_Selection getSelection(int var)
	{
		return (CS_Selection) m_selections.get(CS_Util.getInteger(var));
	}

	/**
	 * Removes parts of selections in query of a given variable and returns
	 * removed parts as a new selection
	 * @param var variable index
	 * @param removeValst if true & values are present, remove them
	 * @param removeMinb if true & min bound is present, remove reset minb
	 * @param removeMaxb if true & max bound is present, remove reset maxb
	 * @return extracted selection
	 */
	public CS_Selection removePart(int var, boolean removeValst, boolean removeMinb, boolean removeMaxb)
	{
		CS_Selection sel = getSelection(var);
		List valst = null;
		int minb = CS_Selection.SEL_NO_LIMIT;
		int maxb = CS_Selection.SEL_NO_LIMIT;

		if(sel == null)
		{
			return null;
		}

		if(removeValst)
		{
			valst = sel.getValues();
			// The removed value list itself is handed to the caller, not a copy of it.
			sel.setValues(null);

			// Change force value flag if necessary
			if((sel.getFlags() & CS_Selection.SEL_VAL_FORCE) != 0)
			{
				m_forced_selection = NO_FORCED;
				// Clearing a force flag drops the query's forced marker as well, so both stay
				// consistent.
				sel.setFlags(0);
			}
		}

		if(removeMinb)
		{
			minb = sel.getMinimum();
			sel.setMinimum(CS_Selection.SEL_NO_LIMIT);

			// Change force value flag if necessary
			if((sel.getFlags() & CS_Selection.SEL_MIN_FORCE) != 0)
			{
				m_forced_selection = NO_FORCED;
				sel.setFlags(0);
			}
		}

		if(removeMaxb)
		{
			maxb = sel.getMaximum();
			sel.setMaximum(CS_Selection.SEL_NO_LIMIT);

			// Change force value flag if necessary
			if((sel.getFlags() & CS_Selection.SEL_MAX_FORCE) != 0)
			{
				m_forced_selection = NO_FORCED;
				sel.setFlags(0);
			}
		}


		// A selection left with no values and no bounds is removed from the query entirely.
		if(sel.getValues() == null && sel.getMinimum() == CS_Selection.SEL_NO_LIMIT && sel.getMaximum() == CS_Selection.SEL_NO_LIMIT)
		{
			m_selections.remove(CS_Util.getInteger(var));
		}

		// Nothing was extracted, so null is returned rather than an empty selection.
		if(valst == null && minb == CS_Selection.SEL_NO_LIMIT && maxb == CS_Selection.SEL_NO_LIMIT)
		{
			return null;
		}
		return new CS_Selection(var, valst, minb, maxb, 0);
	}

	/**
	 * Returns the forced selection, if no selection is forced, null is
	 * returned.
	 */
	public CS_Selection getForcedSelection()
	{
		if(m_forced_selection == NO_FORCED)
		{
			return null;
		}
		// Rebuilds the selection with only its forced parts and leaves the rest unlimited.
		CS_Selection sel = getSelection(m_forced_selection);
		return new CS_Selection(sel.getVariable(),
					sel.isValForced() ? sel.getValues() : null,
					sel.isMinForced() ? sel.getMinimum() : CS_Selection.SEL_NO_LIMIT,
					sel.isMaxForced() ? sel.getMaximum() : CS_Selection.SEL_NO_LIMIT,
					sel.getFlags());
	}

	/**
	 * Appends a value to the query as an allowed assignment for given variable.
	 * @param var variable index
	 * @param value value index
	 * @param forced flag indicating at most one forced selection (other than bound flags).
	 */
	public void appendAssignment(int var, int value, boolean forced)
	{
		CS_Selection sel = getSelection(var);
		List valst = null;
		boolean existed = false; // Find out whether this value already exists

		if(sel == null)
		{
			// Create new selection
			List values = new ArrayList();
			sel = new CS_Selection(var, values, CS_Selection.SEL_NO_LIMIT, CS_Selection.SEL_NO_LIMIT, 0);
			m_selections.put(CS_Util.getInteger(var), sel);
		}

		// Create value list if needed
		if((valst = sel.getValues()) == null)
		{
			valst = new ArrayList();
			sel.setValues(valst);
		}


		// Linear search keeps the value list free of duplicates.
		for(int i = 0; !existed && i < valst.size(); i++)
		{
			existed = CS_Util.getInteger(value).equals(valst.get(i));
		}

		// Add assignment
		if(!existed)
		{
			valst.add(CS_Util.getInteger(value));
		}

		// Set forced flag
		if(forced)
		{
			// Only one selection may be forced at a time, so any earlier force flag is cleared
			// first.
			clearForcedFlags();
			sel.setFlags(CS_Selection.SEL_VAL_FORCE);
			m_forced_selection = var;
		}
	}

	/**
	 * Appends given set of values to given variable. Equivalent to sequence of
	 * appendAssignment calls, however it's faster.
	 * @param var variable index
	 * @param value list of values to be added
	 * @param forced flag indicating at most one forced selection (other than bound flags).
	 */
	public void appendAssignments(int var, List value, boolean forced)
	{
		CS_Selection sel = getSelection(var);
		List valst = null;

		if(sel == null)
		{
			// Create new selection
			List values = new ArrayList();
			sel = new CS_Selection(var, values, CS_Selection.SEL_NO_LIMIT, CS_Selection.SEL_NO_LIMIT, 0);
			m_selections.put(CS_Util.getInteger(var), sel);
		}

		// Create value list if needed
		if((valst = sel.getValues()) == null)
		{
			valst = new ArrayList();
			sel.setValues(valst);
		}

		// Add the given value set
		valst.addAll(value);

		// Set forced flag
		if(forced)
		{
			clearForcedFlags();
			sel.setFlags(CS_Selection.SEL_VAL_FORCE);
			m_forced_selection = var;
		}
	}

	/**
	 * Applies selection to a query: its values and bounds are added to the
	 * selection of the same variable in this query.
	 * @param sel selection.
	 */
	public void applySelection(CS_Selection sel)
	{
		if(sel.getValues() != null)
		{
			appendAssignments(sel.getVariable(), sel.getValues(), sel.isValForced());
		}
		if(sel.getMinimum() != CS_Selection.SEL_NO_LIMIT)
		{
			setMinBound(sel.getVariable(), sel.getMinimum(), sel.isMinForced());
		}
		if(sel.getMaximum() != CS_Selection.SEL_NO_LIMIT)
		{
			setMaxBound(sel.getVariable(), sel.getMaximum(), sel.isMaxForced());
		}
	}


	public void setMinBound(int var, int bnd, boolean forced)
	{
		CS_Selection sel = null;

		// SEL_NO_LIMIT means no bound, so it is never stored and the forced flag is not set
		// either.
		if(bnd == CS_Selection.SEL_NO_LIMIT)
		{
			return;
		}
		else
		{
			// Try to find existing selection
			sel = getSelection(var);
			if(sel == null)
			{
				// Create new selection
				sel = new CS_Selection(var, null, bnd, CS_Selection.SEL_NO_LIMIT, 0);
				m_selections.put(CS_Util.getInteger(var), sel);
			}
			// Set bound
			sel.setMinimum(bnd);
		}

		// Set forced flag
		if(forced)
		{
			clearForcedFlags();
			sel.setFlags(CS_Selection.SEL_MIN_FORCE);
			m_forced_selection = var;
		}
	}


	public void setMaxBound(int var, int bnd, boolean forced)
	{
		CS_Selection sel = null;

		if(bnd == CS_Selection.SEL_NO_LIMIT)
		{
			return;
		}
		else
		{
			// Try to find existing selection
			sel = getSelection(var);
			if(sel == null)
			{
				// Create new selection
				sel = new CS_Selection(var, null, CS_Selection.SEL_NO_LIMIT, bnd, 0);
				m_selections.put(CS_Util.getInteger(var), sel);
			}
			// Set bound
			sel.setMaximum(bnd);
		}

		// Set forced flag
		if(forced)
		{
			clearForcedFlags();
			sel.setFlags(CS_Selection.SEL_MAX_FORCE);
			m_forced_selection = var;
		}
	}

	/** 
	 * Clears current force selection's flag
	 */
	public void clearForcedFlags()
	{
		if(m_forced_selection != NO_FORCED)
		{
			CS_Selection sel = getSelection(m_forced_selection);
			if(sel == null || sel.getFlags() == 0)
			{
				// A forced marker that points to a selection without flags means the two have gone
				// out of sync.
				throw new CS_Exception("Expecting selection to be forced");
			}
			sel.setFlags(0);
		}
		m_forced_selection = NO_FORCED;
	}
}
