/*
 * Holds one answer snapshot: per-variable value states in a flat byte array, user and computed
 * bounds, solution data, conflicts and a configuration type. The constructor sizes each
 * per-variable array from var_count and sets all six bound arrays to CS_VarSelection.SEL_NO_LIMIT.
 * setVarValueState and getVarValueState find a value through its variable's start offset in
 * m_value_index.
 */
package com.jalnevio.ctrlmngr;

import java.util.ArrayList;
import java.util.List;

// Package CS_CtrlMngr access
class CS_Answer implements Cloneable {

    /**
     * Value-state codes stored in m_values, one byte per variable value.
     */
    public static final byte VALUE_FORCEABLE     = 0;
    public static final byte VALUE_BLOCKED       = 1;
    public static final byte VALUE_SELECTABLE    = 2;
    public static final byte VALUE_USER_SELECTED = 3;
    public static final byte VALUE_SYS_SELECTED = 4;

    public static final byte CONF_TYPE_BDD = 0;
    /**
     * The two configuration types have distinct values, so m_conf_type can tell them apart.
     */
    public static final byte CONF_TYPE_NDD = 1;

    public long        m_timestamp;
    public double      m_solcount;
    public int         m_var_count;   // number of variables
                                      // (including the
                                      // controlling variable)
                                      // in the vartable
    public int         m_assigned_vars;   //  number of assigned
                                          //  variables but not the
                                          //  virtual controller variable.
    public int []      m_solutions;

    public int []      m_value_index; // start offset of each variable's
    // value states in m_values
    public byte []    m_values;
    public int []     m_user_min;
    public int []     m_user_max;
    public int []     m_min_bounds;
    public int []     m_minf_bounds;
    public int []     m_max_bounds;
    public int []     m_maxf_bounds;
    public CS_Selection        m_forced_sel;
    public List        m_conflicts;
    public byte        m_conf_type;


    CS_Answer(int var_count,int []  value_index) {
        m_var_count = var_count;
        m_value_index = value_index;
        // value_index needs var_count+1 entries, the last holding the total value count; with
        // var_count 2 and value_index {0,3,5}, m_values gets 5 slots and variable 1's value 1
        // lands at index 3+1=4.
        m_values = new byte[value_index[var_count]];
        m_user_min = new int[var_count];
        m_user_max = new int[var_count];
        m_min_bounds = new int[var_count];
        m_minf_bounds = new int[var_count];
        m_max_bounds = new int[var_count];
        m_maxf_bounds = new int[var_count];
        m_conflicts = new ArrayList();

        for(int i = 0;i < var_count;++i) {
            m_user_min[i] = m_user_max[i] = m_min_bounds[i] = m_minf_bounds[i] =
            m_max_bounds[i] = m_maxf_bounds[i] = CS_VarSelection.SEL_NO_LIMIT;
        }
    }

    public void setVarValueState(int varidx,int value,byte value_state) {
        // value must stay below the variable's own value count, or the access reads or writes the
        // next variable's slots.
        m_values[m_value_index[varidx] + value] = value_state;
    }

    public byte getVarValueState(int varidx,int value) {
        return m_values[m_value_index[varidx] + value];
    }

}
