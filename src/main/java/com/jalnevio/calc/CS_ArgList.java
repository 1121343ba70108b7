/*
 * Wraps a Vector so callers can read its size and elements by index but not replace it.
 */
package com.jalnevio.calc;

import java.util.Vector;

public class CS_ArgList {

    Vector m_list;

    CS_ArgList( Vector list )
    {
        m_list = list;
    }
    
    public int size( )
    {
        return m_list.size();
    }

    public Object get( int ind )
    {
        return m_list.elementAt( ind );
    }

}
