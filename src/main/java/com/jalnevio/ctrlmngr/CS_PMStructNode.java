package com.jalnevio.ctrlmngr;

/**
 * One node of the product model structure of a VT file: a <pm_record> (m_is_var false, m_index -1)
 * or a <pm_var> (m_is_var true, m_index the VT variable index). m_parent is the index of the
 * parent node, -1 for the top level.
 */
class CS_PMStructNode
{
    public boolean m_is_var;
    public int m_order;
    public int m_parent;
    public String m_name;
    public int m_index;

    /**
     * Fields are kept exactly as passed; a record is expected to pass is_var_ false and index_ -1.
     */
    CS_PMStructNode( boolean is_var_, int order_, int parent_, String name_, int index_ )
    {
	m_is_var = is_var_;
	m_order = order_;
	m_parent = parent_;
	m_name = name_;
	m_index = index_;
    }
}
