/*
 * Pairs a child tag name with one of the four occurrence codes below, from must-be through many.
 */
package com.jalnevio.ctrlmngr;

class CS_ChildTag {
    
    public static final byte TAG_MUST_BE    = 0;
    public static final byte TAG_OPTIONAL   = 1;
    public static final byte TAG_ONE_OR_MORE= 2;
    public static final byte TAG_MANY       = 3;
    
    String m_tag;
    byte    m_state;
    
    CS_ChildTag(String tag,byte state) {
        m_tag = tag;
        m_state = state;
    }
    
}
