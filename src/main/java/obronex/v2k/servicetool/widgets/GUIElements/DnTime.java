/*
 * PVTime control that reports one fixed size as its minimum, maximum and preferred size: 70 by 20
 * unless the constructor gives other values. Layouts that honour these sizes keep it fixed.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import java.awt.Dimension;

import pv.awt.PVTime;

public class DnTime extends PVTime
{
    public int m_width = 70;
    public int m_height = 20;

    public DnTime()
    {
    }

    public DnTime(int width, int height)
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
