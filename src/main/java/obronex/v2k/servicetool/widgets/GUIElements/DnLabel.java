/*
 * Text label that reports the width and height given at construction as its minimum, preferred and
 * maximum size, so layouts keep it at that size.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Dimension;

import javax.swing.JLabel;

public class DnLabel extends JLabel
{
	public int    m_width = 70;
	public int    m_height = 20; 
	
	public DnLabel(String display, int width, int height)
	{
		super(display);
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
