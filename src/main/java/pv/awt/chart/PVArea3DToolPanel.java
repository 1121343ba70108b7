/*
 * Null-layout panel whose single checkbox toggles wireframe drawing on a PVAreaChart3D; each
 * toggle pushes the new state, calls dataChanged and repaints.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PVArea3DToolPanel extends Panel
	implements ItemListener
{

	PVAreaChart3D	m_chart;
	int 			m_color = -1;
	Checkbox		m_wireframe = new Checkbox("Wireframe");

	public PVArea3DToolPanel() {
		super();
		setLayout(null);
		m_wireframe.setBounds(9, 32, 132, 28);
		add(m_wireframe, null);
	}

	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getSource();
		if (obj == m_wireframe) {
			m_chart.setWireframe( m_wireframe.getState() );
			m_chart.dataChanged();
			m_chart.repaint();
		}
	}

	/**
	 * Call before use: the listener is added only here, after the checkbox is synced, so events
	 * never reach a null chart.
	 */
	public void setChart(PVAreaChart3D chart) { 
		m_chart = chart;
		m_wireframe.setState(m_chart.getWireframe());
		m_wireframe.addItemListener(this);
	}

}
