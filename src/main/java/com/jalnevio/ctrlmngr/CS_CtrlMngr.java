/*
 * Runs a configuration session over a parsed variant table: selections are recorded in a query,
 * and getters read states, bounds and solution counts from an answer that ensureSubmit computes
 * only after the cached one has been cleared. Every mutator clears that cache. Float and integer
 * variables keep per-value intervals parsed from value names plus an exact assigned number. After
 * each calculation, numbers whose interval is no longer user-selected move to conflict arrays read
 * by getConflicts. A manager built on another one has no runtime, forwards metadata and
 * product-model lookups to it, and submits its own query through that manager's answerFromQuery.
 */
package com.jalnevio.ctrlmngr;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class CS_CtrlMngr {

    // Constants

    public static final byte VALUE_FORCEABLE = 0;
    /**
     * The VALUE_ codes are the per-value states getState returns. getSelectedValue counts only
     * USER_SELECTED and SYS_SELECTED as chosen. ensureSubmit treats any state other than
     * USER_SELECTED as a conflict for an exact float or integer.
     */
    public static final byte VALUE_BLOCKED = 1;
    public static final byte VALUE_SELECTABLE = 2;
    public static final byte VALUE_USER_SELECTED = 3;
    public static final byte VALUE_SYS_SELECTED = 4;

    /**
     * Configuration type handed to the constructors and kept in m_conf_type by init.
     */
    public static final int  CONFIG_DYNAMIC  = 0;
    public static final int  CONFIG_STATIC   = 1;

    /**
     * Variable type codes read from the variant table; only UBOUND_FLOAT and UBOUND_INT variables
     * get interval tables and an exact assigned number.
     */
    public static final int VARTYPE_RANGE = 0;
    public static final int VARTYPE_BOOL = 1;
    public static final int VARTYPE_ENUM = 2;
    public static final int VARTYPE_OPTIONAL = 3;
    public static final int VARTYPE_UBOUND_FLOAT = 4;
    public static final int VARTYPE_UBOUND_INT = 5;

    /**
     * The infinities are what "-inf" and "inf" parse to in scanFloatInterval, and
     * getFloatIntervalIndex maps them straight to the first and last value index.
     */
    public static final double FLOAT_MINUS_INFINITY = Double.NEGATIVE_INFINITY;
    public static final double FLOAT_INFINITY = Double.POSITIVE_INFINITY;
    /**
     * Marks "no exact float". It is compared with ==, so callers must pass this constant itself to
     * clear a float.
     */
    public static final double FLOAT_NOT_ASSIGNED = -1.060150726E09;

    public static final int INT_MINUS_INFINITY = Integer.MIN_VALUE;
    public static final int INT_INFINITY = Integer.MAX_VALUE;
    /**
     * Marks "no exact integer". It is one above INT_MINUS_INFINITY, so the two never collide, and
     * like its float counterpart it is compared with ==.
     */
    public static final int INT_NOT_ASSIGNED = -2147483647;

    // fields

    /**
     * Constant used to retrieve the top-level in the product model hierarchy.
     */
    public static final int PM_ROOT = -1;

    // Private fields

    private CS_Runtime m_rt_session;
    /**
     * Delegate that metadata and answers come from when m_rt_session is null; set only by the
     * delegating constructor.
     */
    private CS_CtrlMngr m_ctrl_mngr;
    /**
     * Current selections; replaced wholesale by resetConf and passed to answerFromQuery on each
     * submission.
     */
    private CS_Query m_query;
    /**
     * Cached result of the last submission. Null means stale, and ensureSubmit recalculates on the
     * next read.
     */
    private CS_Answer m_answer;
    /**
     * Indexed by variable; entries are non-null only for VARTYPE_UBOUND_FLOAT variables.
     */
    private FloatVarInfo [] m_float_var_info;
    /**
     * Exact float dropped for each variable at the last submission, or FLOAT_NOT_ASSIGNED;
     * refilled by ensureSubmit.
     */
    private double [] m_conflict_floats;
    /**
     * Indexed by variable; entries are non-null only for VARTYPE_UBOUND_INT variables.
     */
    private IntegerVarInfo [] m_integer_var_info;
    /**
     * Exact integer dropped for each variable at the last submission, or INT_NOT_ASSIGNED.
     */
    private int [] m_conflict_ints;
    private int m_conf_type;

    /**
     * Map used to map variable indexes to PM node indexes.
     */
    private int [] m_var_to_pm_node;


    /**
     * Multi-dimensional array used to map PM nodes to their children. The first
     * index must be incremented by 1 to map to the corresponding parent (since -1
     * is used to map to PM_ROOT). The second index is not important and
     * is used to get the child nodes.
     */
    private int [][] m_pm_node_children;


    /* construction */

    public CS_CtrlMngr(String configuration, int configuration_type) {
	// Parses the configuration text, then init builds the runtime, the product-model maps and the
	// interval tables.
	init(new CS_VTSaxParser(configuration), configuration_type);
    }

    public CS_CtrlMngr(InputStream configuration_stream, int configuration_type) {
	init(new CS_VTSaxParser(configuration_stream), configuration_type);
    }

    // Constructs a control manager instance that delegates to another
    // .. control manager instance
    public CS_CtrlMngr(CS_CtrlMngr session) {
	// empty query type, all-parts query mask
	m_query = new CS_Query(0, CS_Query.QUERY_GET_SOLCOUNT);
	// m_query is set before init because init(null) builds only the float and integer tables,
	// through calls forwarded to the delegate, and leaves the query untouched.
	m_ctrl_mngr = session;
	init(null, CONFIG_DYNAMIC);
    }
    /* public methods */

    public void recalculate() {
	// Clearing the cache forces a fresh submission even when the query itself is unchanged.
	m_answer = null;
	ensureSubmit();
    }

    public int getUsedConfigType() {
	return CONFIG_STATIC;
    }

    /**
     * Name-based overloads resolve the name through getVarIndex and then behave like the index
     * versions.
     */
    public void assignValue(String varname, int val_index, boolean forced) {
	assignValue(getVarIndex(varname), val_index, forced);
	m_answer = null;
    }

    /**
     * Replaces the variable's value selections with one value. removeSelection drops earlier
     * values and the exact number but keeps bounds and forced deselections; disjoinValue then
     * appends the new index.
     */
    public void assignValue(int variable, int val_index, boolean forced) {
	check_var_val(variable, val_index, false);
	removeSelection(variable, true, false, false);
	disjoinValue(variable, val_index, forced);
	m_answer = null;
    }

    public void disjoinValue(String varname, int val_index, boolean forced) {
	disjoinValue(getVarIndex(varname), val_index, forced);
	m_answer = null;
    }

    /**
     * Appends val_index to the query's assignments without clearing earlier ones, so repeated
     * calls build up several values for one variable.
     */
    public void disjoinValue(int variable, int val_index, boolean forced) {
	check_var_val(variable, val_index, false);
	m_query.appendAssignment(variable, val_index, forced);
	m_answer = null;
    }

    public void setMin(String varname, int min_index, boolean forced) {
	setMin(getVarIndex(varname), min_index, forced);
	m_answer = null;
    }

    /**
     * check_var_val runs with allow_int_max true, so besides a real value index the bound may be
     * CS_VarSelection.SEL_NO_LIMIT.
     */
    public void setMin(int variable, int min_index, boolean forced) {
	check_var_val(variable, min_index, true);
	m_query.setMinBound(variable, min_index, forced);
	m_answer = null;
    }

    public void setMax(String varname, int max_index, boolean forced) {
	setMax(getVarIndex(varname), max_index, forced);
	m_answer = null;
    }

    public void setMax(int variable, int max_index, boolean forced) {
	check_var_val(variable, max_index, true);
	m_query.setMaxBound(variable, max_index, forced);
	m_answer = null;
    }

    /**
     * Rebuilds one variable from a CS_VarSelection. All of its parts are removed first, so the
     * result does not depend on what was selected before.
     */
    public void applySelection(CS_VarSelection selection) {
	removeSelection(selection.m_variable, true, true, true);

	// An exact integer or float goes through assignInt or assignFloat, which assign the value
	// index of the interval that holds it and then store the number.
	if(selection.m_int_value != INT_NOT_ASSIGNED) {
	    assignInt(selection.m_variable, selection.m_int_value, false);
	} 
	
	if(selection.m_float_value != FLOAT_NOT_ASSIGNED) {
	    assignFloat(selection.m_variable, selection.m_float_value, false);
	}
	
	// flag bits: 0x40000000 forced values, 0x10000000 forced min, 0x20000000 forced max
	if(selection.m_values != null) {
	    for (int i = 0; i < selection.m_values.length; i++) {
		disjoinValue(selection.m_variable, selection.m_values[i], (selection.m_flags & CS_VarSelection.SEL_VAL_FORCE) > 0);
	    }
	}
	
	// Bounds are always reapplied, so a selection must carry valid indexes or SEL_NO_LIMIT here,
	// or check_var_val throws.
	setMin(selection.m_variable, selection.m_minimum, (selection.m_flags & CS_VarSelection.SEL_MIN_FORCE) > 0);
	setMax(selection.m_variable, selection.m_maximum, (selection.m_flags & CS_VarSelection.SEL_MAX_FORCE) > 0);
	
	m_answer = null;
    }

    public void applySelections(CS_VarSelection[] selections) {
	// The whole query is reset first, so the array replaces all earlier selections instead of
	// merging with them.
	resetConf();
	for (int i = 0; i < selections.length; i++) {
	    applySelection(selections[i]);
	}
	m_answer = null;
    }

    public void setRequestedSolCount(int num_sol) {
	// Stored in the query and sent with the next submission; getRequestedSolCount reads it back.
	m_query.m_solcount = num_sol;
	m_answer = null;
    }

    /**
     * Adds the complete-configuration flag to the query type. ensureSubmit sets the type back to
     * QUERY_GET_SOLCOUNT after it runs, so the request applies to the next calculation only.
     */
    public void completeConf() {
	// request a complete configuration
	m_query.m_query_type |= CS_Query.QUERY_COMPLETE;
	m_answer = null;
    }

    public void resetConf() {
	// A new query drops every value, bound and forced flag recorded so far.
	m_query = new CS_Query(0, CS_Query.QUERY_GET_SOLCOUNT);
	m_answer = null;
    }

    /**
     * Returns null when the current answer has no conflicts. Otherwise it pairs the answer's
     * forced-reset selection with one CS_VarSelection per conflicting selection.
     */
    public CS_Conflicts getConflicts() {
	CS_VarSelection forced_resets = null;
	CS_VarSelection [] conflicts = null;

	// Submitting here also refills m_conflict_floats and m_conflict_ints, which the loop below
	// reads.
	ensureSubmit();

	if (!hasConflicts()) {
	    return null;
	}

	forced_resets = answerselToNamedsel(m_answer.m_forced_sel);
	conflicts = new CS_VarSelection[m_answer.m_conflicts.size()];

	int a_cnt=0;

	for (ListIterator it = m_answer.m_conflicts.listIterator(); it.hasNext();)
	{
	    CS_Selection sel = (CS_Selection) it.next();
	    // answerselToNamedsel takes exact numbers from the variable info, where ensureSubmit has
	    // already cleared conflicting ones, so they are overwritten below with the values recorded
	    // as conflicts.
	    conflicts[a_cnt] = answerselToNamedsel(sel);

	    // do floats and segments
	    int var_ix = sel.getVariable();
	    // floats
	    conflicts[a_cnt].m_float_value = m_conflict_floats[var_ix];
	    // integers and segments
	    conflicts[a_cnt].m_int_value = m_conflict_ints[var_ix];
	    a_cnt ++;
	}
	return new CS_Conflicts(forced_resets, conflicts);
    }

    public boolean hasConflicts() {
	ensureSubmit();
	return m_answer.m_conflicts.size() > 0;
    }

    // states

    // ----------------------------------------------------------------------

    public byte getState(String varname, int val_index) {
	return getState(getVarIndex(varname), val_index);
    }

    // get variable value state
    public byte getState(int variable, int val_index) {
	// The pair is validated before submitting, so an out-of-range index throws without any
	// calculation.
	check_var_val(variable, val_index, false);
	ensureSubmit();
	return m_answer.getVarValueState(variable, val_index);
    }

    // ----------------------------------------------------------------------

    public int getMin(String varname) {
	return getMin(getVarIndex(varname));
    }

    // get minimum
    public int getMin(int variable) {
	check_variable(variable);
	ensureSubmit();
	return m_answer.m_min_bounds[variable];
    }

    public int getForcedMin(String varname) {
	return getForcedMin(getVarIndex(varname));
    }

    // get forced minimum
    public int getForcedMin(int variable) {
	check_variable(variable);
	ensureSubmit();
	return m_answer.m_minf_bounds[variable];
    }

    public int getMax(String varname) {
	return getMax(getVarIndex(varname));
    }

    // get maximum
    public int getMax(int variable) {
	check_variable(variable);
	ensureSubmit();
	return m_answer.m_max_bounds[variable];
    }

    public int getForcedMax(String varname) {
	return getForcedMax(getVarIndex(varname));
    }

    // get forced maximum
    public int getForcedMax(int variable) {
	check_variable(variable);
	ensureSubmit();
	return m_answer.m_maxf_bounds[variable];
    }

    // get the solutions of the current answer
    public int[] getSolutions() {
	// Returns the answer's own array; once a mutator clears the cache, later calls return a new
	// answer's array.
	ensureSubmit();
	return m_answer.m_solutions;
    }

    // get the value index selected for a variable
    // returns -1 if no value or multiple values are selected
    public int getSelectedValue(String varname) {
	return getSelectedValue(getVarIndex(varname));
    }

    // get the value index selected for a variable
    // returns -1 if no value or multiple values are selected
    public int getSelectedValue(int variable) {
	int dom_size = getDomainSize(variable);
	int selected_ix;
	check_variable(variable);
	ensureSubmit();

	selected_ix = -1;
	// User and system selections count alike, and a second hit ends the scan with -1. For example,
	// states SELECTABLE, USER_SELECTED, SYS_SELECTED give -1, while only index 1 selected gives 1.
	for (int i = 0; i < dom_size; i++) {
	    byte state = getState(variable, i);
	    if(state == VALUE_USER_SELECTED || state == VALUE_SYS_SELECTED) {
		if(selected_ix == -1) {
		    selected_ix = i;
		} else {
		    return -1; // more than one value is assigned
		}
	    }
	}
	return selected_ix;
    }

    // get the integer value selected for a variable
    public int getSelectedIntValue(String varname) {
	return getSelectedIntValue(getVarIndex(varname));
    }

    /**
     * Returns the stored exact integer if there is one. Otherwise it returns the selected
     * interval's single point when low equals high, and INT_NOT_ASSIGNED if not. For example, a
     * selected value named "[5;5]" yields 5 and "[1;9]" yields INT_NOT_ASSIGNED. The two lookups
     * above the type check validate the index, so an invalid variable throws from them.
     */
    public int getSelectedIntValue(int variable) {
	int int_ix = getSelectedValue(variable);
	CS_VarSelection sel = getSelection(variable);
	if (getVarType(variable) != VARTYPE_UBOUND_INT) {
	    throw new CS_Exception("Called getSelectedIntValue() with a non-integer type variable");
	}
	if (int_ix == -1) {
	    return INT_NOT_ASSIGNED;
	}
	// getSelection has just submitted, so a number that conflicted has already been cleared and is
	// not returned here.
	if (sel != null && sel.m_int_value != INT_NOT_ASSIGNED) {
	    return sel.m_int_value;
	}
	int low_val = getIntIntervalLow(variable, int_ix);
	int high_val = getIntIntervalHigh(variable, int_ix);
	if (low_val == high_val) {
	    return low_val;
	} else {
	    return INT_NOT_ASSIGNED;
	}
    }

    // get the float value selected for a variable
    public double getSelectedFloatValue(String varname) {
	return getSelectedFloatValue(getVarIndex(varname));
    }

   // get the float value selected for a variable
    public double getSelectedFloatValue(int variable) {
	int fl_ix = getSelectedValue(variable);
	CS_VarSelection sel = getSelection(variable);
	if (getVarType(variable) != VARTYPE_UBOUND_FLOAT) {
	    throw new CS_Exception("Called getSelectedFloatValue() with a non-float type variable");
	}
	if (fl_ix == -1) {
	    return FLOAT_NOT_ASSIGNED;
	}
	if (sel != null && sel.m_float_value != FLOAT_NOT_ASSIGNED) {
	    return sel.m_float_value;
	}
	double low_val = getFloatIntervalLow(variable, fl_ix);
	double high_val = getFloatIntervalHigh(variable, fl_ix);
	if (low_val == high_val) {
	    return low_val;
	} else {
	    return FLOAT_NOT_ASSIGNED;
	}
    }

    // get solution count
    public double getSolutionCount() {
	ensureSubmit();
	return m_answer.m_solcount;
    }

    /** Accessors for variable attribute values **/

    // ----------------------------------------------------------------------

    // Get variable count
    public int getVarCount() {
	// A manager built on another has no runtime, so the count comes from the delegate; the
	// metadata accessors below repeat this split.
	if(m_rt_session != null) {
	    return m_rt_session.m_vt.m_variables.m_count;
	} 

	// otherwise we must be a cm
	return m_ctrl_mngr.getVarCount();
    }

    // ----------------------------------------------------------------------

    public int getDomainSize(String varname) {
	return getDomainSize(getVarIndex(varname));
    }

    // get variable domain size
    public int getDomainSize(int variable) {
	check_variable(variable);
	if(m_rt_session != null) {
	    return m_rt_session.m_vt.m_variables.m_domains[variable];
	} 

	// otherwise we must be a cm
	return m_ctrl_mngr.getDomainSize(variable);
    }

    // ----------------------------------------------------------------------

    public int getNoOfAssignedVars() {
	ensureSubmit();
	return m_answer.m_assigned_vars;
    }

    // ----------------------------------------------------------------------

    public int getVarType(String varname) {
	return getVarType(getVarIndex(varname));
    }

    // get variable type VARTYPE_[RANGE, BOOL, ENUM, OPTIONAL, UBOUND_FLOAT, UBOUND_INT]
    public int getVarType(int variable) {
	check_variable(variable);
	if(m_rt_session != null) {
	    return m_rt_session.m_vt.m_variables.m_types[variable];
	} 
	// otherwise we must be a cm
	return m_ctrl_mngr.getVarType(variable);
    }

    // ----------------------------------------------------------------------
    // Selection handling
    // ----------------------------------------------------------------------

    public CS_VarSelection getSelection(String varname) {
	return getSelection(getVarIndex(varname));
    }

    // get the selection of a variable
    public CS_VarSelection getSelection(int variable) {
	check_variable(variable);
	// Submitting first lets ensureSubmit clear exact numbers that conflicted, so the returned
	// selection carries only the surviving ones.
	ensureSubmit();
	return answerselToNamedsel(m_query.getSelection(variable));
    }

    // get all selections
    public CS_VarSelection[] getSelections() {
	ensureSubmit();
	// The array is sized from m_selections and filled in that collection's enumeration order.
	Enumeration vars = m_query.m_selections.elements();
	CS_VarSelection[] selections = new CS_VarSelection[m_query.m_selections.size()];
	int cnt = 0;

	while (vars.hasMoreElements()) {
	    selections[cnt] =
		answerselToNamedsel((CS_Selection) vars.nextElement());
	    cnt++;
	}

	return selections;
    }

    public void removeSelection(String varname,
				boolean remove_varvals,
				boolean remove_minmax,
				boolean remove_forcedeselects) {
	removeSelection(getVarIndex(varname),
			remove_varvals,
			remove_minmax,
			remove_forcedeselects);
    }

    /**
     * Clears the chosen parts of the variable's selection. When value selections go, the stored
     * exact float or integer goes too, so later reads don't report a number whose interval is no
     * longer selected.
     */
    public void removeSelection(int variable,
				boolean remove_varvals,
				boolean remove_minmax,
				boolean remove_forcedeselects) {

	check_variable(variable);
	m_query.removePart(variable,
			   remove_varvals,
			   remove_minmax,
			   remove_forcedeselects);
	if (remove_varvals) {
	    if (getVarType(variable) == VARTYPE_UBOUND_FLOAT) {
		m_float_var_info[variable].assigned_value = FLOAT_NOT_ASSIGNED;
	    } else if (getVarType(variable) == VARTYPE_UBOUND_INT) {
		m_integer_var_info[variable].assigned_value = INT_NOT_ASSIGNED;
	    }
	}
	m_answer = null;
    }

    public int getRequestedSolCount() {
	return m_query.m_solcount;
    }

    /** -------------------Quering bimap info--------------------------- **/

    public String getVarName(int variable) {
	check_variable(variable);
	if(m_rt_session != null) {
	    return m_rt_session.m_vt.m_presentation.getSysvar(variable);
	} 
	// otherwise we must be a cm
	return m_ctrl_mngr.getVarName(variable);
    }

    public int getVarIndex(String variable) {
	if(m_rt_session != null) {
	    return m_rt_session.m_vt.m_presentation.getSysvarIndex(variable);
	} 
	// otherwise we must be a cm
	return m_ctrl_mngr.getVarIndex(variable);
    }
   
   public String getValueName(String variable, int value) {
	return getValueName(getVarIndex(variable), value);
   }

    /**
     * Value names are also the text that scanFloatInterval and scanIntegerInterval parse into
     * intervals during init.
     */
    public String getValueName(int variable, int value) {
	check_var_val(variable, value, false);
	if(m_rt_session != null) {
	    return m_rt_session.m_vt.m_presentation.getSysval(variable, value);
	} 
	// otherwise we must be a cm
	return m_ctrl_mngr.getValueName(variable, value);
    }

    public String getPresentation(String id, String layer) {
	if(m_rt_session != null) {
	    // The presentation's getLabel takes the layer first, the reverse of this method's argument
	    // order.
	    return m_rt_session.m_vt.m_presentation.getLabel(layer, id);
	}
	// otherwise we must be a cm
	return m_ctrl_mngr.getPresentation(id, layer);
    }

    public String[] getPresLayers() {
	if(m_rt_session != null) {
 	    // Copies the presentation's layer Vector into a new String array in enumeration order.
 	    Vector layers = m_rt_session.m_vt.m_presentation.getLayers();
 	    String [] layer_names = new String[layers.size()];
 	    int cnt = 0;

 	    for (Enumeration e = layers.elements(); e.hasMoreElements(); ) {
 		layer_names[cnt++] = (String) e.nextElement();
 	    }
 	    return layer_names;
	} 

	// otherwise we must be a cm
	return m_ctrl_mngr.getPresLayers();
    }

    public String[] getPresKeys(String layer) {
	String [] layer_ids = null;
	Vector layer_ids_vec = null;
	int cnt = 0;

	if(m_rt_session == null) {
	    // otherwise we must be a cm
	    return m_ctrl_mngr.getPresKeys(layer);
	}

	// Keys of the layer are copied into a new String array in enumeration order, as with
	// getPresLayers.
	layer_ids_vec = m_rt_session.m_vt.m_presentation.getPresKeys(layer);

 	layer_ids = new String[layer_ids_vec.size()];

 	for (Enumeration e = layer_ids_vec.elements(); e.hasMoreElements(); ) {
 	    layer_ids[cnt++] = (String) e.nextElement();
 	}
 	return layer_ids;
    }

    // Calculates the answer to a query, locally or through the delegate

    protected synchronized CS_Answer answerFromQuery(CS_Query query) {
	CS_Answer answer = null;

	if(m_rt_session != null) {
	    answer = m_rt_session.submit(query);
	} else if(m_ctrl_mngr != null) {
	    answer = m_ctrl_mngr.answerFromQuery(query);
	} else {
	    // Reached only when neither a runtime nor a delegate is set.
	    throw new CS_Exception("Control Manager is not capable of calculating internal answer");
	}

	return answer;
    }

    /** ------------- Floats and segments handling ------------- **/

    public void assignFloat(String variable, double float_val, boolean forced) {
	assignFloat(getVarIndex(variable), float_val, forced);
    }

    /**
     * Passing FLOAT_NOT_ASSIGNED clears the variable's values instead of assigning. Otherwise the
     * index of the interval holding the number is assigned, and the number is stored afterwards
     * because assignValue's removeSelection resets it.
     */
    public void assignFloat(int variable, double float_val, boolean forced) {
	check_variable(variable);
	if(getVarType(variable) != VARTYPE_UBOUND_FLOAT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type float");
	}
	if(float_val == FLOAT_NOT_ASSIGNED) {
	    removeSelection(variable, true, false, false);
	} else {
	    int val_ix = 0;
	    val_ix= getFloatIntervalIndex(variable, float_val);
	    assignValue(variable, val_ix, forced);
	    m_float_var_info[variable].assigned_value = float_val;
	}
    }

    public int getFloatIntervalIndex(String variable, double float_val) {
	return getFloatIntervalIndex(getVarIndex(variable), float_val);
    }

    /**
     * Binary search over the value intervals, which assumes they ascend with the value index; the
     * infinities go straight to the first and last index. A match needs the value strictly inside
     * an interval, or an interval that is a single point equal to it.
     */
    public int getFloatIntervalIndex(int variable, double float_val) {
	int start = 0;
	int dom_size = getDomainSize(variable);
	double var_low_val;
	double var_high_val;
	int middle_val;
	check_variable(variable);
	if(getVarType(variable) != VARTYPE_UBOUND_FLOAT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type float");
	}
	if (float_val == FLOAT_NOT_ASSIGNED) {
	    throw new CS_Exception("Value not assigned to variable "+variable);
	}
	if (float_val == FLOAT_MINUS_INFINITY) {
	    return 0;
	}
	if (float_val == FLOAT_INFINITY) {
	    return dom_size-1;
	}
	// Midpoint of the half-open range [start, dom_size). Example with intervals [-inf;0], [0;10],
	// [10;20], [20;inf] and value 5: middle 2 has low 10, so dom_size becomes 2; middle 1 is
	// [0;10], which holds 5, so 1 is returned.
	middle_val = (start+(dom_size-start)/2);
	do {
	    var_low_val = getFloatIntervalLow(variable, middle_val);
	    var_high_val = getFloatIntervalHigh(variable, middle_val);
	    if((var_low_val < float_val && var_high_val > float_val) ||
	       (var_low_val == float_val && var_high_val == float_val)) {
		return middle_val;
	    }
	    if(float_val <= var_low_val) {
		// Too far up
		dom_size = middle_val;
	    } else if(float_val >= var_high_val) {
		// The search lower bound moves past middle_val. If the value lies in no interval,
		// the search range empties and the exception below is thrown.
		start = middle_val + 1;
	    } else {
		// Reached when none of the comparisons holds, as for a NaN value.
		throw new CS_Exception("Failed finding float interval");
	    }
	    middle_val = (start+(dom_size-start)/2);
	} while(start < dom_size);
	// Thrown once the range is empty, e.g. for a value lying in a gap between two intervals.
	throw new CS_Exception("Failed finding float interval");
    }
    
    public double getFloatIntervalLow(String variable, int val_ix) {
	return getFloatIntervalLow(getVarIndex(variable), val_ix);
    }

    /**
     * Lower end of value val_ix's interval as parsed in init; a plain-number value has equal low
     * and high ends.
     */
    public double getFloatIntervalLow(int variable, int val_ix) {
	check_var_val(variable, val_ix, false);
	if(getVarType(variable) != VARTYPE_UBOUND_FLOAT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type float");
	}
	return m_float_var_info[variable].index_min_values[val_ix];
    }

    public double getFloatIntervalHigh(String variable, int val_ix) {
	return getFloatIntervalHigh(getVarIndex(variable), val_ix);
    }

    public double getFloatIntervalHigh(int variable, int val_ix) {
	check_var_val(variable, val_ix, false);
	if(getVarType(variable) != VARTYPE_UBOUND_FLOAT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type float");
	}
	return m_float_var_info[variable].index_max_values[val_ix];
    }

    /** ------------- Integers and segments handling ------------- **/

    public void assignInt(String variable, int int_val, boolean forced) {
	assignInt(getVarIndex(variable), int_val, forced);
    }

    /**
     * Same flow as assignFloat for integer variables: INT_NOT_ASSIGNED clears, and any other
     * number assigns its interval and is stored afterwards.
     */
    public void assignInt(int variable, int int_val, boolean forced) {
	check_variable(variable);
	if(getVarType(variable) != VARTYPE_UBOUND_INT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type int");
	}
	if(int_val == INT_NOT_ASSIGNED) {
	    removeSelection(variable, true, false, false);
	} else {
	    int val_ix = 0;
	    val_ix= getIntIntervalIndex(variable, int_val);
	    assignValue(variable, val_ix, forced);
	    m_integer_var_info[variable].assigned_value = int_val;
	}
    }

    /**
     * integer intervals can overlap..choose first one?
     * But should allow for multiple assignment also on integers..
     */
    public int getIntIntervalIndex(String variable, int int_val) {
	return getIntIntervalIndex(getVarIndex(variable), int_val);
    }

    /**
     * Integer form of the interval search. Bounds are inclusive here, so a value equal to either
     * end matches.
     */
    public int getIntIntervalIndex(int variable, int int_val) {
	int start = 0;
	int dom_size = getDomainSize(variable);
	int var_low_val;
	int var_high_val;
	int middle_val;
	check_variable(variable);
	if(getVarType(variable) != VARTYPE_UBOUND_INT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type int");
	}
	if (int_val == INT_NOT_ASSIGNED) {
	    throw new CS_Exception("Value is not assigned to Variable " + variable);
	}
	if (int_val == INT_MINUS_INFINITY) {
	    return 0;
	}
	if (int_val == INT_INFINITY) {
	    return dom_size-1;
	}
	// Example with intervals [-inf;0], [1;9], [10;inf] and value 12: middle 1 is [1;9], and 12
	// lies above 9, so start becomes 2; middle 2 is [10;inf], which holds 12.
	middle_val = (start+(dom_size-start)/2);
	do {
	    var_low_val = getIntIntervalLow(variable, middle_val);
	    var_high_val = getIntIntervalHigh(variable, middle_val);
	    if(var_low_val <= int_val && var_high_val >= int_val) {
		// Found the correct interval
		return middle_val;
	    }
	    if(int_val < var_low_val) {
		// Too far up
		dom_size = middle_val;
	    } else if(int_val > var_high_val) {
		start = middle_val + 1;
	    } else {
		throw new CS_Exception("Failed finding integer interval");
	    }
	    middle_val = (start+(dom_size-start)/2);
	} while(start < dom_size);
	// Thrown when the range empties, e.g. 5 with intervals [1;3], [7;9]: middle 1 sends dom_size
	// to 1, middle 0 sends start to 1, and the loop ends.
	throw new CS_Exception("Failed finding integer interval");
    }
    
    public int getIntIntervalLow(String variable, int val_ix) {
	return getIntIntervalLow(getVarIndex(variable), val_ix);
    }

    public int getIntIntervalLow(int variable, int val_ix) {
	check_var_val(variable, val_ix, false);
	if(getVarType(variable) != VARTYPE_UBOUND_INT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type int");
	}
	return m_integer_var_info[variable].index_min_values[val_ix];
    }

    public int getIntIntervalHigh(String variable, int val_ix) {
	return getIntIntervalHigh(getVarIndex(variable), val_ix);
    }

    public int getIntIntervalHigh(int variable, int val_ix) {
	check_var_val(variable, val_ix, false);
	if(getVarType(variable) != VARTYPE_UBOUND_INT) {
	    throw new CS_Exception("Variable '"+getVarName(variable)+"'" +
				   " is not of type int");
	}
	return m_integer_var_info[variable].index_max_values[val_ix];
    }

    /** product model structure methods *****/

    public int getPMNodeCount() {
	if(m_rt_session != null) {
	    // A table with no product-model structure reports zero nodes.
	    if (m_rt_session.m_vt.m_pm_structure == null) {
		return 0;
	    }
	    return m_rt_session.m_vt.m_pm_structure.length;
	}
	// otherwise we must be a cm
	return m_ctrl_mngr.getPMNodeCount();
    }


    /**
     * Accepts PM_ROOT, whose parent is PM_ROOT itself; any other index must name an existing node.
     */
    public int getPMNodeParent(int inst_node) {
	if(m_rt_session != null) {
	    if((inst_node < -1) ||
	    (getPMNodeCount() == 0) ||
	    (inst_node >= getPMNodeCount())) {
		throw new CS_Exception("Invalid PM node : "+inst_node);
	    }
	    if(inst_node == PM_ROOT) {
		return PM_ROOT;
	    } 
	    return m_rt_session.m_vt.m_pm_structure[inst_node].m_parent;
	}
	// otherwise we must be a cm
	return m_ctrl_mngr.getPMNodeParent(inst_node);
    }


    /**
     * Returns the variable index held by a node, or -1 for PM_ROOT and for nodes that are not
     * variables; m_var_to_pm_node holds the reverse mapping.
     */
    public int getPMNodeIndex(int inst_node) {
	if(m_rt_session != null) {
	    if((inst_node < -1) ||
	    (getPMNodeCount() == 0) ||
	    (inst_node >= getPMNodeCount())) {
		throw new CS_Exception("Invalid PM node : "+inst_node);
	    } else if(inst_node == PM_ROOT ||
	    ! m_rt_session.m_vt.m_pm_structure[inst_node].m_is_var) {
		return -1;
	    } 
	    return m_rt_session.m_vt.m_pm_structure[inst_node].m_index;
	}
	// otherwise we must be a cm
	return m_ctrl_mngr.getPMNodeIndex(inst_node);
    }


    public String getPMNodeName(int inst_node) {
	if(m_rt_session != null) {
	    // Unlike the other node lookups, PM_ROOT is rejected here because it has no entry in the
	    // structure array.
	    if(inst_node < 0 || 
	    inst_node >= getPMNodeCount() ||
	    getPMNodeCount() == 0) {
		throw new CS_Exception("Invalid PM instantiation node : "
		+inst_node);

	    }

	    return m_rt_session.m_vt.m_pm_structure[inst_node].m_name;
	}
	// otherwise we must be a cm
	return m_ctrl_mngr.getPMNodeName(inst_node);
    }

    /**
     * Returns -1 when the table has no product-model structure. A variable that no node points at
     * reads the array default of 0.
     */
    public int getPMNodeFromVariable(int variable) {
	if(m_rt_session != null) {
	    check_variable(variable);
	    if(m_var_to_pm_node == null) {
		return -1;
	    } 
	    return m_var_to_pm_node[variable];
	}
	// otherwise we must be a cm
	return m_ctrl_mngr.getPMNodeFromVariable(variable);
    }

    public int getPMNodeFromVariable(String varname) {
	return getPMNodeFromVariable(getVarIndex(varname));
    }

    /**
     * Children are looked up at inst_node+1 so that PM_ROOT lands in slot 0. The stored array
     * itself is returned, so changing it changes later results.
     */
    public int[] getPMNodeChildren(int inst_node) {
	if(m_rt_session != null) {
	    if(getPMNodeCount() == 0 ||
	    inst_node < -1 ||
	    inst_node >= getPMNodeCount()) {
		throw new CS_Exception("Invalid PM node : "+inst_node);
	    }
	    return m_pm_node_children[inst_node+1];
	}
	// otherwise we must be a cm
	return m_ctrl_mngr.getPMNodeChildren(inst_node);
    }

    /**
     * The configuration object does the work through this manager's public methods and returns its
     * own String array.
     */
    public String[] applyConfiguration(CS_Configuration configuration) {
	return configuration.apply(this);
    }

    /**
     * Writes the export to a file named config_name; any IOException is rethrown as a CS_Exception
     * carrying the file name.
     */
    public void writeConfiguration(String config_name, String config_id,
				   String[] varids, boolean limit_to_selected,
				   boolean checksum, String[] layer_keys) {
	try {
	    BufferedOutputStream out =
		new BufferedOutputStream(new FileOutputStream(config_name));

	    export(out, config_id, varids, limit_to_selected, checksum,
		   layer_keys);

	    // Closing flushes the buffered stream, so the file is complete only after this call.
	    out.close();
	} catch (IOException e) {
	    throw new CS_Exception("Error Writing configuration file : " +
				   config_name +
				   " :\n" + e);
	}
    }

    // export the configuration to a stream
    private void export(OutputStream out,
			String id,
			String[] varids,
			boolean selected_only,
			boolean doit_checksum,
			String[] keys) throws IOException {
	(new CS_ConfExporter(out)).writeConf(this,
					     id,
					     varids,
					     selected_only,
					     doit_checksum,
					     keys);
    }

    /* private methods */

    private void init(CS_VTSaxParser parser, int configuration_type) {
	boolean no_parser = (parser == null ? true : false);
	// With no parser, as in the delegating constructor, only the float and integer tables below
	// are built, from metadata forwarded to the delegate.
	if(! no_parser) {
	    CS_VT variant_table = parser.parse();
	    
	    // The runtime must exist before getVarCount and the other accessors used below, which read
	    // from it.
	    m_rt_session = new CS_Runtime(variant_table);
	    m_query = new CS_Query(0, CS_Query.QUERY_GET_SOLCOUNT);
	    m_answer = null;
	    m_conf_type = configuration_type;
	    
	    // Build product model mapping structures
	    int vcount = getVarCount();
	    // Both product-model maps stay null when the table has no structure; the node accessors
	    // check for that before using them.
	    m_var_to_pm_node = (m_rt_session.m_vt.m_pm_structure.length > 0 ?
				new int[vcount] : null);
	    m_pm_node_children =
		(m_rt_session.m_vt.m_pm_structure.length > 0 ?
		 new int[m_rt_session.m_vt.m_pm_structure.length+1][] : null);
	    
	    if (m_rt_session.m_vt.m_pm_structure.length > 0) {
		// Create helper arrays
		int[] children_count =
		    new int[m_rt_session.m_vt.m_pm_structure.length+1];
		int[] children_fill_count =
		    new int[m_rt_session.m_vt.m_pm_structure.length+1];
		
		// Prefill m_var_to_pm_node
		for (int pmi = 0;
		pmi < m_rt_session.m_vt.m_pm_structure.length;
		pmi++) {
		    CS_PMStructNode pm_node = m_rt_session.m_vt.m_pm_structure[pmi];
		    // Records which node holds each variable, the reverse of getPMNodeIndex.
		    if(pm_node.m_is_var) {
			m_var_to_pm_node[pm_node.m_index] = pmi;
		    }
		}
		
		// Get children counts
		for (int pmi = 0;
		pmi < m_rt_session.m_vt.m_pm_structure.length;
		pmi++) {
		    // Counts children per parent, shifted by one so that a parent of -1 counts into slot
		    // 0. For example, parents [-1, 0, 0] give counts [1, 2, 0, 0].
		    children_count[m_rt_session.m_vt.m_pm_structure[pmi].m_parent + 1]++;
		}
		
		// Allocate children arrays
		m_pm_node_children[0] = new int[children_count[0]];
		
		// One pass allocates each node's own child array and files the node under its parent. This
		// needs every parent to have a lower index than its children, or the parent's array is not
		// allocated yet. With parents [-1, 0, 0] the result is {0} in slot 0, {1, 2} in slot 1,
		// and slots 2 and 3 empty.
		for (int pmi = 0;
		pmi < m_rt_session.m_vt.m_pm_structure.length;
		pmi++) {
		    int pm_par = m_rt_session.m_vt.m_pm_structure[pmi].m_parent;
		    m_pm_node_children[pmi+1] = new int[children_count[pmi+1]];
		    // Also fill child array here
		    m_pm_node_children[pm_par+1][children_fill_count[pm_par+1]++] = pmi;
		}
	    }
	}

	// Runs for both kinds of manager, so a delegating manager keeps its own intervals and exact
	// numbers while sharing the delegate's metadata.
	int vcount = getVarCount();

	// Create FloatVarInfo - Also scan min and max for segments
	m_float_var_info = new FloatVarInfo[vcount];
	m_conflict_floats = new double[vcount];
	
	m_integer_var_info = new IntegerVarInfo[vcount];
	m_conflict_ints = new int[vcount];
 
	// Build max and min intervals
	for(int vi = 0; vi < vcount; vi++) {
	    // Only unbounded float and integer variables get an info object; other entries stay null,
	    // which answerselToNamedsel and ensureSubmit check for.
	    if(getVarType(vi) == VARTYPE_UBOUND_FLOAT) {
		FloatVarInfo fvi = new FloatVarInfo();
		
		int v_dom_size = getDomainSize(vi);
		fvi.index_min_values = new double[v_dom_size];
		fvi.index_max_values = new double[v_dom_size];
		fvi.assigned_value = FLOAT_NOT_ASSIGNED;
		
		// Store variable
		m_float_var_info[vi] = fvi;
		
		// Each value name is parsed into a low and a high end; when scanFloatInterval returns
		// false, both ends keep the array default of 0.
		for(int di = 0; di < v_dom_size; di++) {
		    scanFloatInterval(vi, di);
		}
	    } else if(getVarType(vi) == VARTYPE_UBOUND_INT) {
		IntegerVarInfo ivi = new IntegerVarInfo();
		int v_dom_size = getDomainSize(vi);
		ivi.index_min_values = new int[v_dom_size];
		ivi.index_max_values = new int[v_dom_size];
		ivi.assigned_value = INT_NOT_ASSIGNED;
		
		// Store variable
		m_integer_var_info[vi] = ivi;
		
		for(int di = 0; di < v_dom_size; di++) {
		    scanIntegerInterval(vi, di);
		}
	    }
	    // Conflict slots start empty for every variable, whatever its type.
	    m_conflict_floats[vi] = FLOAT_NOT_ASSIGNED;
	    m_conflict_ints[vi] = INT_NOT_ASSIGNED;
	}
    }

    /** Internal query submit mechanism and lazy conflict resolver **/

    private void ensureSubmit() {
	// Recalculates only after a mutator has cleared the cache; the getState calls below find
	// m_answer set and don't submit again.
	if(m_answer == null) {
	    m_answer = answerFromQuery(m_query);
   
	    // For each variable with an exact number, the interval holding it must still be
	    // USER_SELECTED in the new answer; otherwise the number moves to the conflict arrays and
	    // is cleared. For example, an exact 5 stored in interval 1 becomes a conflict when
	    // getState(i, 1) returns VALUE_BLOCKED.
	    for(int i = 0; i < getVarCount(); i++) {
		FloatVarInfo info = m_float_var_info[i];
		IntegerVarInfo intinfo = m_integer_var_info[i];
		m_conflict_floats[i] = FLOAT_NOT_ASSIGNED;
		m_conflict_ints[i] = INT_NOT_ASSIGNED;

		if(info != null && info.assigned_value != FLOAT_NOT_ASSIGNED) {
		    int fval_ix = 0;
		    fval_ix = getFloatIntervalIndex(i,
			    info.assigned_value);
		    if((getState(i, fval_ix) != VALUE_USER_SELECTED)) {
			// was a conflict
			m_conflict_floats[i] = info.assigned_value;
			info.assigned_value = FLOAT_NOT_ASSIGNED;
		    }
		}
		if(intinfo != null && intinfo.assigned_value != INT_NOT_ASSIGNED) {
		    int seg_ix = 0;
		    seg_ix= getIntIntervalIndex(i,
			    intinfo.assigned_value);
		    if((getState(i, seg_ix) != VALUE_USER_SELECTED)) {
			// was a conflict
			m_conflict_ints[i] = intinfo.assigned_value;
			intinfo.assigned_value = INT_NOT_ASSIGNED;
		    }
		}
	    }
	}
        // Runs on every call, cached or not, so forced flags and a complete-configuration request
        // affect one calculation only.
        m_query.clearForcedFlags();
	m_query.m_query_type = CS_Query.QUERY_GET_SOLCOUNT;
    }

    /* private classes */

    private final class FloatVarInfo {
	/**
	 * Low and high ends per value index; a plain-number value has equal ends.
	 */
	double [] index_min_values;
	double [] index_max_values;
	double assigned_value; // for forced segments and floats
    }

    private final class IntegerVarInfo {
	/**
	 * Inclusive low and high ends per value index, with -inf and inf stored as Integer.MIN_VALUE
	 * and MAX_VALUE.
	 */
	int [] index_min_values;
	int [] index_max_values;
	int assigned_value; // for forced segments and integers
    }

    /**
     * Converts a query or answer selection to the public form. The List of Integer values becomes
     * an int array (a null list stays null), bounds and flags are copied, and the exact float and
     * integer come from this manager's current variable info.
     */
    private CS_VarSelection answerselToNamedsel(CS_Selection ansel) {
	if (ansel == null) {
	    return null;
	} else {
	    // gets the values assigned to the selection
	    List vals_list = ansel.getValues();
	    int [] vals = null;
	    if(vals_list != null) {
		vals = new int[vals_list.size()];
		int vals_cnt = 0;
		for (ListIterator it = vals_list.listIterator();
		it.hasNext();) {
		    vals[vals_cnt] = ((Integer) it.next()).intValue();
		    vals_cnt ++;
		}
	    } 
	    // do floats
	    double float_val;
	    if (m_float_var_info[ansel.getVariable()] != null) {
		float_val = m_float_var_info[ansel.getVariable()].assigned_value;
	    } else {
		float_val = FLOAT_NOT_ASSIGNED;
	    }
	    // do integers and segments
	    int int_val;
	    if (m_integer_var_info[ansel.getVariable()] != null) {
		int_val = m_integer_var_info[ansel.getVariable()].assigned_value;
	    } else {
		int_val = INT_NOT_ASSIGNED;
	    }
	    return new CS_VarSelection(ansel.getVariable(),
				       vals,
				       ansel.getMinimum(),
				       ansel.getMaximum(),
				       float_val,
				       int_val,
				       ansel.getFlags());
	}
    }

    /**
     * Fills one value's float interval from its name. A plain number gives a point interval;
     * otherwise the name is split on '[', ';' and ']' and must yield exactly two tokens. For
     * example, "[4.45;65.3]" gives 4.45 and 65.3, and "[45.88;inf" gives 45.88 and positive
     * infinity. Returns false when the name does not fit.
     */
    private boolean scanFloatInterval(int variable, int value_number) {

	String val_name = getValueName(variable, value_number);
	try {
	    double val = Double.parseDouble(val_name);
	    m_float_var_info[variable].index_min_values[value_number] = val;
	    m_float_var_info[variable].index_max_values[value_number] = val;
	    return true;
	} catch (NumberFormatException nexe) {
	    // a float can be either "4.34" or "[4.45;65.3]" or "[45.88;inf" or "[-inf;4.3"
	    StringTokenizer tokenizer = new StringTokenizer(val_name, "];[");
	    // A name made only of delimiters yields no token at all.
	    if (!tokenizer.hasMoreTokens()) {
		return false;
	    }
	    String min_val = tokenizer.nextToken();
	    if (!tokenizer.hasMoreTokens()) {
		return false;
	    }
	    String max_val = tokenizer.nextToken();
	    // Three or more parts, such as "[1;2;3]", are rejected.
	    if (tokenizer.hasMoreTokens()) {
		return false;
	    }
	    // we should have a min val
	    try {
		m_float_var_info[variable].index_min_values[value_number] =
		    (min_val.equals("-inf") ?
		     Double.NEGATIVE_INFINITY :
		     Double.parseDouble(min_val));
		m_float_var_info[variable].index_max_values[value_number] =
		    (max_val.equals("inf") ?
		     Double.POSITIVE_INFINITY :
		     Double.parseDouble(max_val));
		return true;
	    } catch (NumberFormatException nexe2) {
		return false;
	    }
	}
    }

    /**
     * Integer form of scanFloatInterval; "-inf" and "inf" map to Integer.MIN_VALUE and MAX_VALUE,
     * which equal INT_MINUS_INFINITY and INT_INFINITY.
     */
    private boolean scanIntegerInterval(int variable, int value_number) {

	String val_name = getValueName(variable, value_number);
	try {
	    // Integer.parseInt rejects text such as "4.0", which then yields a single token below and
	    // returns false.
	    int val = Integer.parseInt(val_name);
	    m_integer_var_info[variable].index_min_values[value_number] = val;
	    m_integer_var_info[variable].index_max_values[value_number] = val;
	    return true;
	} catch (NumberFormatException nexe) {
	    // an integer can be either "4" or "[4;65]" or "[45;inf" or "[-inf;4"
	    StringTokenizer tokenizer = new StringTokenizer(val_name, "];[");
	    if (!tokenizer.hasMoreTokens()) {
		return false;
	    }
	    String min_val = tokenizer.nextToken();
	    if (!tokenizer.hasMoreTokens()) {
		// not a segment
		return false;
	    }
	    String max_val = tokenizer.nextToken();
	    if (tokenizer.hasMoreTokens()) {
		// not a segment
		return false;
	    }
	    // we should have a min val
	    try {
		m_integer_var_info[variable].index_min_values[value_number] =
		    (min_val.equals("-inf") ?
		     Integer.MIN_VALUE :
		     Integer.parseInt(min_val));
		m_integer_var_info[variable].index_max_values[value_number] =
		    (max_val.equals("inf") ?
		     Integer.MAX_VALUE :
		     Integer.parseInt(max_val));
		return true;
	    } catch (NumberFormatException nexe2) {
		return false;
	    }
	}
    }

    /**
     * Valid indexes run from 0 to getVarCount()-1; for a delegating manager the count comes from
     * the delegate.
     */
    void check_variable(int variable_number) {
	if(variable_number < 0 || variable_number >= getVarCount()) {
	    throw new CS_Exception("Referring to invalid variable : "+
				   variable_number);
	}
    }

    /**
     * value_number must lie in [0, domain size); the only exception is SEL_NO_LIMIT when
     * allow_int_max is true, as setMin and setMax pass. With domain size 4, index 4 throws for a
     * value but SEL_NO_LIMIT passes as a bound.
     */
    void check_var_val(int variable_number, int value_number,
		       boolean allow_int_max) {
	check_variable(variable_number);
	// 268435455 is the maximum value index, accepted for bounds
	if(value_number < 0 ||
	(value_number >= getDomainSize(variable_number) &&
	(! (value_number == CS_VarSelection.SEL_NO_LIMIT && allow_int_max)))) {
	    throw new CS_Exception("Referring to invalid variable, value" +
				   " pair : variable " +
				   variable_number +
				   ", value " +
				   value_number);
	}
    }
}
