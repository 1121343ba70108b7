/*
 * Null-layout panel whose single checkbox toggles drawing interval labels on top of a PVBarChart;
 * each toggle pushes the state, calls dataChanged and repaints.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PVBarToolPanel extends Panel
	implements ItemListener
{

	PVBarChart 	m_chart;
	int 		m_color = -1;
	Checkbox	m_labelsOnTop = new Checkbox("Draw Interval Labels on Top");

	public PVBarToolPanel() {
		super();
		setLayout(null);
		m_labelsOnTop.setBounds(9, 32, 187, 28);
		add(m_labelsOnTop);
	}

	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getSource();
		if (obj == m_labelsOnTop) {
			m_chart.setLabelsOnTop( m_labelsOnTop.getState() );
			m_chart.dataChanged();
			m_chart.repaint();
		}
	}

	/**
	 * Call before use: the listener is added only here, after the checkbox is synced, so events
	 * never reach a null chart.
	 */
	public void setChart(PVBarChart chart) { 
		m_chart = chart;
		m_labelsOnTop.setState(m_chart.getLabelsOnTop());
		m_labelsOnTop.addItemListener(this);
	}

}
