/*
 * Carries one parsed <var> tag's index, type code and domain size.
 */
package com.jalnevio.ctrlmngr;

class CS_Var
{
    public int m_index;
    public short m_type;
    public int m_domain_size;

    public CS_Var( int index_, short type_, int domain_size_ )
    {
	m_index = index_;
	m_type = type_;
	m_domain_size = domain_size_;
    }
}
