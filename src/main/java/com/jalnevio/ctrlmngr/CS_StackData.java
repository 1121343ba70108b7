/*
 * Plain record of one stacked tag: line number, data, attributes, closed flag.
 */
package com.jalnevio.ctrlmngr;

import java.util.Map;

class CS_StackData {
	String m_tag;
	int m_line_no;					/* line number */
	Object m_data;
	Map m_attributes;
	boolean m_is_closed;
}
