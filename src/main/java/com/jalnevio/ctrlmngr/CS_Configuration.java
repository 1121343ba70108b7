/*
 * Result of parsing a configuration file: the vt file name and type, the parsed variable
 * selections and the flattened key/value strings. read() parses a file and apply() replays the
 * selections on a CS_CtrlMngr.
 */
package com.jalnevio.ctrlmngr;

import java.util.Vector;

public class CS_Configuration {
	private String m_vt_filename;
	private int m_vt_type;
	private CS_ConfVarSelection[] m_var_selections;
	private String[] m_aux_values;
	
	
	CS_Configuration(String vt_file_name, int vt_type, CS_ConfVarSelection[] var_selections, String[] aux_values) {
		m_vt_filename = vt_file_name;
		m_vt_type = vt_type;
		m_var_selections = var_selections;
		m_aux_values = aux_values;
	}

	
	public static CS_Configuration read(String file_name) {
		CS_ConfParser parser = new CS_ConfParser(file_name);
		return parser.parse();
	}

	
	public String getVTFilename() {
		return m_vt_filename;
	}

	
	public int getVTType() {
		return m_vt_type;
	}

	
	public String[] getAuxValues() {
		// Never returns null: a file without aux_values gives an empty array.
		return m_aux_values == null ? new String[0] : m_aux_values;
	}

	
	/**
	 * Resets the manager first so earlier selections do not carry over, then applies the
	 * selections in file order and returns the failed variable names in that order.
	 */
	String[] apply(CS_CtrlMngr ctrlmngr) {
		String[] result;
		Vector fail_sels = new Vector();
		
		ctrlmngr.resetConf();
		for (int i = 0 ; i < m_var_selections.length ; i++) {
			m_var_selections[i].apply(ctrlmngr, fail_sels);
		}
		result = new String[fail_sels.size()];
		for (int i = 0 ; i < fail_sels.size() ; i++) {
			result[i] = (String) fail_sels.elementAt(i);
		}
		return result;
	}


}
