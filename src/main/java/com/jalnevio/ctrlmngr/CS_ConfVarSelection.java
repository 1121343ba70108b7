/*
 * Holds one var_selection as read from the file, with every value still a string, and applies it
 * to a CS_CtrlMngr. apply resolves the variable and value names to indices, parses and
 * range-checks the optional bounds and numbers, and passes a CS_VarSelection to applySelection. On
 * the first problem it appends the variable name to fail_sels and returns without applying
 * anything.
 */
package com.jalnevio.ctrlmngr;

import java.util.Vector;

class CS_ConfVarSelection {
	String m_var_name;
	String[] m_val_names;
	String m_min_bound;
	String m_max_bound;
	String m_float_value;
	String m_int_value;
	
	
	public void apply(CS_CtrlMngr ctrlmngr, Vector fail_sels) {
		// defaults used when the selection does not set a value
		int idx = -1;
		int[] val_idxs = null;
		int min_bound = CS_VarSelection.SEL_NO_LIMIT;
		int max_bound = CS_VarSelection.SEL_NO_LIMIT;
		double float_val = CS_CtrlMngr.FLOAT_NOT_ASSIGNED;
		int int_val = CS_CtrlMngr.INT_NOT_ASSIGNED;
		
		try {
			idx = ctrlmngr.getVarIndex(m_var_name);
		}
		catch (CS_Exception ex) {
			fail_sels.addElement(m_var_name);
			return;
		}
		// An empty value list leaves val_idxs null.
		if (m_val_names.length > 0) {
			val_idxs = new int[m_val_names.length];
			for (int i = 0 ; i < m_val_names.length ; i++) {
				try {
					val_idxs[i] = getValueIndex(ctrlmngr, idx, m_val_names[i]);
				}
				catch (CS_Exception ex) {
					fail_sels.addElement(m_var_name);
					return;
				}
			}
		}

		if (m_min_bound != null) {
			try {
				min_bound = Integer.parseInt(m_min_bound); 
			}
			catch (NumberFormatException ex) {
				fail_sels.addElement(m_var_name);
				return;
			}
			// Bounds may range from 0 to the domain size inclusive: with 4 values, "4" passes
			// while "5" or "-1" fails.
			if (min_bound < 0 || min_bound > ctrlmngr.getDomainSize(idx)) {
				fail_sels.addElement(m_var_name);
				return;
			}
		}

		if (m_max_bound != null) {
			try {
				max_bound = Integer.parseInt(m_max_bound); 
			}
			catch (NumberFormatException ex) {
				fail_sels.addElement(m_var_name);
				return;
			}
			if (max_bound < 0 || max_bound > ctrlmngr.getDomainSize(idx)) {
				fail_sels.addElement(m_var_name);
				return;
			}
		}

		if (m_float_value != null) {
			try {
				float_val = Double.parseDouble(m_float_value); 
			}
			catch (NumberFormatException ex) {
				fail_sels.addElement(m_var_name);
				return;
			}
		}
		if (m_int_value != null) {
			try {
				int_val = Integer.parseInt(m_int_value); 
			}
			catch (NumberFormatException ex) {
				fail_sels.addElement(m_var_name);
				return;
			}
		}
		
		ctrlmngr.applySelection(new CS_VarSelection(idx, val_idxs, min_bound, max_bound, float_val, int_val, 0));
	}
	

	/**
	 * Linear search over value indices 0 to domain size - 1; the first match wins, so with
	 * duplicate names the lower index is used. An unknown name throws, and apply catches it.
	 */
	private int getValueIndex(CS_CtrlMngr ctrlmngr, int var_index, String value_name) {
		int val_size = ctrlmngr.getDomainSize(var_index);
		for (int i = 0 ; i < val_size ; i++) {
			if (value_name.equals(ctrlmngr.getValueName(var_index, i))) {
				return i; // FOUND, quick exit
			}
		}
		throw new CS_Exception(""); // NOT FOUND
	}

}
