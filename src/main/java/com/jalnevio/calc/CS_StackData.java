/*
 * Mutable record of attributes, data, a line number, a tag and a closed flag, with no behaviour.
 */
package com.jalnevio.calc;

import java.util.Hashtable;

class CS_StackData {
    Hashtable m_attributes;
    Object m_data;
    int m_line_no;
    String m_tag;
    boolean m_is_closed;
}
