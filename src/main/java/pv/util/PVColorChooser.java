/*
 * Shows a frame with red, green and blue sliders and a sample canvas painted with the current mix.
 * Each slider move repaints the sample and fires an ActionEvent with id 1. OK fires id 6, and
 * Cancel or closing the window fires id 0. On id 6, every registered PVColor gets the edited color
 * before the listeners are told.
 */
package pv.util;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import pv.awt.PVColor;

/**
 * Window that edits one color with red, green and blue sliders. It fires ActionEvents whose id is
 * the outcome: 1 while the sliders move (the window stays open), 6 on OK and 0 on Cancel or when
 * the window is closed. On OK a PVColor listener takes the edited color as its color.
 */
public class PVColorChooser extends Frame implements ActionListener, AdjustmentListener
{
    /** The color before editing. */
    public Color m_old;
    Scrollbar[] m_rgb = new Scrollbar[3];
    Canvas m_sample = new Canvas();
    transient ActionListener m_aLs;
    transient java.util.Vector m_colors = new java.util.Vector();

    public PVColorChooser(String title, Color c)
    {
        super(title);
        // A null start color falls back to black, so every slider starts at 0.
        m_old = c == null ? Color.black : c;
        Panel p = new Panel(new GridLayout(3, 2));
        int[] v = {m_old.getRed(), m_old.getGreen(), m_old.getBlue()};
        String[] names = {"Red", "Green", "Blue"};
        for (int i = 0; i < 3; i++)
        {
            p.add(new Label(names[i]));
            // A maximum of 256 with a visible amount of 1 limits the value to 0..255, a valid
            // Color component.
            p.add(m_rgb[i] = new Scrollbar(Scrollbar.HORIZONTAL, v[i], 1, 0, 256));
            m_rgb[i].addAdjustmentListener(this);
        }
        Panel b = new Panel();
        Button ok = new Button("OK"), cancel = new Button("Cancel");
        // The action command is the event id that actionPerformed parses, so "6" is OK and "0" is
        // Cancel.
        ok.setActionCommand("6");
        cancel.setActionCommand("0");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        b.add(ok);
        b.add(cancel);
        m_sample.setSize(200, 30);
        m_sample.setBackground(m_old);
        add("North", m_sample);
        add("Center", p);
        add("South", b);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing reports the same outcome as Cancel; fire does not hide or dispose the
                // frame.
                fire(0);
            }
        });
        pack();
        setVisible(true);
    }

    public Color getColor()
    {
        return new Color(m_rgb[0].getValue(), m_rgb[1].getValue(), m_rgb[2].getValue());
    }

    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        m_sample.setBackground(getColor());
        m_sample.repaint();
        fire(1);
    }

    public void actionPerformed(ActionEvent e)
    {
        fire(Integer.parseInt(e.getActionCommand()));
    }

    void fire(int id)
    {
        // The colors are set before the multicaster runs, so a PVColor handling id 6 already holds
        // the new color.
        if (id == 6)
            for (int i = 0; i < m_colors.size(); i++)
                ((PVColor)m_colors.elementAt(i)).setColor(getColor());
        if (m_aLs != null)
            m_aLs.actionPerformed(new ActionEvent(this, id, null));
    }

    public synchronized void addActionListener(ActionListener l)
    {
        // A PVColor is kept both in m_colors, for setColor, and in the multicaster, for events;
        // removeActionListener drops it from both.
        if (l instanceof PVColor)
            m_colors.addElement(l);
        m_aLs = AWTEventMulticaster.add(m_aLs, l);
    }

    public synchronized void removeActionListener(ActionListener l)
    {
        m_colors.removeElement(l);
        m_aLs = AWTEventMulticaster.remove(m_aLs, l);
    }
}
