/*
 * One entry of the child pattern checked by validateChildTags: a tag name and how often it may
 * occur.
 */
package com.jalnevio.calc;

class CS_ChildTag
{
    public static final byte TAG_MUST_BE = 0;
    public static final byte TAG_OPTIONAL = 1;
    public static final byte TAG_ONE_OR_MORE = 2;
    public static final byte TAG_MANY = 3;

    String m_tag;
    byte m_state;

    CS_ChildTag( String tag, byte state )
    {
        m_tag = tag;
        m_state = state;
    }
}
