/*
 * Hosts several tool panels in one fixed-size window and shows one at a time behind a row of
 * painted tabs. addPanel restyles each panel, stacks it in the shared area below the tab strip and
 * records it in m_tools; the first panel added becomes the visible one. processMouseEvent maps a
 * press in the tab strip to a panel and swaps visibility, and paint redraws the tabs, highlighting
 * the current one. The Close button and the window's close box both dispose the frame.
 */
package pv.awt.chart;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import pv.util.PVImage;
import pv.util.TabBorder;

public class PVChartToolFrame extends Frame implements ActionListener
{
	/**
	 * Panels in tab order; index i is drawn as the tab starting at x = 4 + i*100.
	 */
	transient Vector	m_tools = new Vector(3);
	/**
	 * Visible panel; set by the first addPanel and afterwards replaced only by a tab click.
	 */
	transient Panel		m_panel = null;
	boolean				m_3D = true;
	int					m_border = 15;

	public PVChartToolFrame()
	{
		super("Charting Tools");

		setFont(new Font("Dialog", Font.BOLD, 12));
		setLayout(null);
		setResizable(false);
		setVisible(false);
		// Lets processMouseEvent and processWindowEvent receive these events without any
		// registered listeners.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.WINDOW_EVENT_MASK);

		Button btn = new Button("Close");

		btn.setBounds(125, 536, 75, 25);
		add(btn);
		btn.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() instanceof Button)
			dispose();
	}

	void addPanel(String name, Panel panel)
	{
		if(panel == null)
			return;

		fix(panel);

		panel.setBounds(0, 55, 365, 480);

		if(m_tools.size() == 0) {
			panel.setVisible(true);
			m_panel = panel;
		} else panel.setVisible(false);

		panel.setName(name);
		m_tools.addElement(panel);
		add(panel);
	}

	/**
	 * Recursively gives containers and labels the frame's colors, and text fields black on white;
	 * other components keep their own colors.
	 */
	void fix(Container panel)
	{
		Component c;
		int i = panel.getComponentCount();

		panel.setBackground(getBackground());
		panel.setForeground(getForeground());

		while(i-- > 0) {

			c = panel.getComponent(i);
			if(c instanceof Container) fix((Container)c);

			else if(c instanceof Label) {
				c.setBackground(getBackground());
				c.setForeground(getForeground());
			}
			else if(c instanceof TextField) {
				c.setBackground(Color.white);
				c.setForeground(Color.black);
			}

		}
	}

	public void paint( Graphics g )
	{
		if ( g == null ) return;

		g.setColor(Color.lightGray);
		g.fillRect(0, 0, 365, 70);

		g.setFont(getFont());

		boolean bSel = false;

		g.setColor(Color.darkGray);
		g.drawLine(0, 54, 365, 54);

		for(int i = 0; i < m_tools.size(); i++) {

			bSel = m_panel == (Panel)m_tools.elementAt(i);

			TabBorder.draw(g, new Rectangle(4 + i*100, 29, 99, 47), m_border,
				bSel ? getBackground() : PVImage.shift(getBackground(), 0), true, 14);

			// Unselected tabs get a line across their bottom, while the selected tab leaves a gap
			// so it joins the panel; in 3D mode its name gets a white copy one pixel up and left.
			if(!bSel) {
				g.setColor(Color.darkGray);
				g.drawLine(4 + i * 100, 54, 4 + (i + 1) * 100, 54);	
			}
			else if(m_3D) {
				g.setColor(Color.white);
				g.drawString(((Panel)m_tools.elementAt(i)).getName(), 13 + i*100, 48);
			}

			g.setColor(getForeground());
			g.drawString(((Panel)m_tools.elementAt(i)).getName(), 14 + i*100, 49);

		}

		g.setColor(getBackground());
		g.fillRect(0, 525, 365, 55);
	}

	protected void processMouseEvent(MouseEvent e)
	{
		// Tab index from x: x = 250 gives (250-4)/100 = 2, the third tab. Integer division
		// truncates toward zero, so x = 1 would also give 0; the x > 4 test rejects that strip.
		int i = (e.getX() - 4) / 100;

		if(e.getModifiers() != MouseEvent.BUTTON3_MASK
			&& e.getY() <= 52 && e.getY() >= 25
			&& e.getID() == MouseEvent.MOUSE_PRESSED
			&& i < m_tools.size() && e.getX() > 4) {

			Panel p = (Panel)m_tools.elementAt(i);
			// Pressing the current tab changes nothing.
			if(m_panel == p) return;
			m_panel.setVisible(false);
			m_panel = p;
			p.setVisible(true);
			p.invalidate();
			repaint();
		
			return;
		}
	}

	protected void processWindowEvent(WindowEvent e)
	{
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
			dispose();	
	}
}
