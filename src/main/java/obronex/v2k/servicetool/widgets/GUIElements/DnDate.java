/*
 * Date field that reports a fixed size as its minimum, preferred and maximum size; without
 * arguments it keeps 72 by 20.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Dimension;

import pv.awt.PVDate;

public class DnDate extends PVDate
{
	public int    m_width = 72;
	public int    m_height = 20; 
	
	/**
	 * Leaves the default 72 by 20 size in place.
	 */
	public DnDate()
	{
		super();
	}

	public DnDate(int width, int height)
	{
		super();
		m_width = width;
		m_height = height;
	}
	
	public Dimension getMinimumSize() 
	{
    	return new Dimension(m_width, m_height);
	}
	
	public Dimension getMaximumSize() 
	{
    	return new Dimension(m_width, m_height);
	}
	
	public Dimension getPreferredSize() 
	{
    	return new Dimension(m_width, m_height);
	}	
}
