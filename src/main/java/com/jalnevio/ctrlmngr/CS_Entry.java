/*
 * Plain key/value string pair with public fields set by the constructor.
 */
package com.jalnevio.ctrlmngr;

class CS_Entry {
	public String m_key;
	public String m_value;
	
	public CS_Entry(String key, String value) {
		m_key = key;
		m_value = value;
	}

}
