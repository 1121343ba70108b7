package com.jalnevio.ctrlmngr;

import java.util.List;

/**
 * Answers the queries of a CS_CtrlMngr on a variant table. A VT file with a configuration table
 * is refused while it is read (see CS_NddTable), so the tables answered here have no rules between
 * the variables: every combination of values is a solution.
 */
class CS_Runtime
{
    public CS_VT m_vt;

    CS_Runtime( CS_VT vt )
    {
	m_vt = vt;
    }

    /**
     * For each variable, the values its selection allows (the chosen values, within the bounds)
     * are user selected, or system selected when the variable has only one value; the others are
     * forceable, since choosing them only replaces the user's own choice. Nothing is blocked and
     * nothing conflicts. The solution count is the product of the allowed values per variable and
     * the solution lists the lowest allowed value of each variable.
     */
    CS_Answer submit( CS_Query query )
    {
	CS_VTVariables variables = m_vt.m_variables;
	// Running sums of the domain sizes give the first value slot of each variable. With domains 3
	// and 2 this is {0, 3, 5}, so variable 1 has slots 3 and 4.
	int[] value_index = new int[variables.m_count + 1];
	for ( int v = 0; v < variables.m_count; v++ ) {
	    value_index[v + 1] = value_index[v] + variables.m_domains[v];
	}
	CS_Answer answer = new CS_Answer( variables.m_count, value_index );
	answer.m_timestamp = System.currentTimeMillis();
	answer.m_forced_sel = query.getForcedSelection();
	answer.m_solutions = new int[variables.m_count];
	// Starts as the empty product; a variable with no allowed value makes the count 0.
	answer.m_solcount = 1;

	for ( int v = 0; v < variables.m_count; v++ ) {
	    CS_Selection sel = query.getSelection( v );
	    List values = ( sel == null ? null : sel.getValues() );
	    boolean chosen = ( values != null && !values.isEmpty() );
	    int min = 0;
	    int max = variables.m_domains[v] - 1;
	    if ( sel != null && sel.getMinimum() != CS_Selection.SEL_NO_LIMIT ) {
		answer.m_user_min[v] = sel.getMinimum();
		min = Math.max( min, sel.getMinimum() );
		if ( sel.isMinForced() ) answer.m_minf_bounds[v] = sel.getMinimum();
	    }
	    if ( sel != null && sel.getMaximum() != CS_Selection.SEL_NO_LIMIT ) {
		answer.m_user_max[v] = sel.getMaximum();
		max = Math.min( max, sel.getMaximum() );
		if ( sel.isMaxForced() ) answer.m_maxf_bounds[v] = sel.getMaximum();
	    }

	    int allowed = 0;
	    for ( int i = 0; i < variables.m_domains[v]; i++ ) {
		// A value is allowed when it lies within [min, max] and, if the selection lists values, is
		// one of them.
		if ( i >= min && i <= max && ( !chosen || values.contains( CS_Util.getInteger( i ) ) ) ) {
		    if ( allowed++ == 0 ) {
			// i runs upward, so the first allowed value is the lowest. If none is allowed, the
			// bounds keep what CS_Answer set.
			answer.m_min_bounds[v] = answer.m_solutions[v] = i;
		    }
		    answer.m_max_bounds[v] = i;
		    answer.setVarValueState( v, i, chosen ? CS_Answer.VALUE_USER_SELECTED : CS_Answer.VALUE_SELECTABLE );
		} else {
		    answer.setVarValueState( v, i, CS_Answer.VALUE_FORCEABLE );
		}
	    }
	    // A variable with exactly one allowed value counts as assigned; a value the user chose
	    // stays user selected.
	    if ( allowed == 1 ) {
		answer.m_assigned_vars++;
		if ( !chosen ) answer.setVarValueState( v, answer.m_min_bounds[v], CS_Answer.VALUE_SYS_SELECTED );
	    }
	    // With domains 3 and 2 and no selections the count is 3 * 2 = 6.
	    answer.m_solcount *= allowed;
	}
	return answer;
    }
}
