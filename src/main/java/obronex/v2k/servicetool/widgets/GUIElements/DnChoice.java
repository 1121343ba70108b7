/*
 * Dropdown choice that reports one fixed size, set by the constructor, as its minimum, preferred
 * and maximum size, so layouts do not resize it.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Choice;
import java.awt.Dimension;

public class DnChoice extends Choice
{
	public int    m_width = 70;
	public int    m_height = 20; 
	
	public DnChoice(int width, int height)
	{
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
