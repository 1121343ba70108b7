package com.jalnevio.ctrlmngr;

/** Object containing information about variable meta data in a given
  * VT file.
  * 
  * A VT file's variables is a list of <var> tags, each specifying an
  * index, a type and a domain size; type and domain size are stored
  * in the arrays of this object at the variable's index.
  * 
  * This object provides direct access to the member variables.
  */

class CS_VTVariables 
{
    /**
     * Type codes stored in m_types. A slot never written keeps 0, which reads as VAR_TYPE_INT.
     */
    public static final short VAR_TYPE_INT = 0;
    public static final short VAR_TYPE_BOOL = 1;
    public static final short VAR_TYPE_ENUM = 2;
    public static final short VAR_TYPE_OPTIONAL = 3;
	public static final short VAR_TYPE_UBOUND_FLOAT = 4;
	public static final short VAR_TYPE_UBOUND_INT = 5;
    
    public int m_count;
    public int[] m_domains;
    public short[] m_types;

    /**
     * Both arrays get count_ slots, indexed by the variable index. The caller fills them in.
     */
    CS_VTVariables( int count_ )
    {
	m_count = count_;
	m_domains = new int[count_];
	m_types = new short[count_];
    }
}
