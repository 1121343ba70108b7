/*
 * Edits a 3D line chart's wireframe flag with one checkbox: setChart loads the flag into the box,
 * then each toggle writes it back, calls dataChanged and repaints the chart.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Line Chart Tool Panel for Line Specific Properties

 */
public class PVLine3DToolPanel extends Panel implements ItemListener
{
	PVLineChart3D m_chart;
	int m_color = -1;
	Checkbox m_wireframe = new Checkbox("Wireframe");

	public PVLine3DToolPanel() {
		setLayout(null);
		m_wireframe.setBounds(7,13,132,28);
		add(m_wireframe, null);
	}

	/**
	 * Check state of chart properties
	 */

	public void itemStateChanged(ItemEvent e)
	{
		Object obj = e.getSource();
		if (obj == m_wireframe) {
			m_chart.setWireframe(m_wireframe.getState());
			m_chart.dataChanged();
			m_chart.repaint();

			
		}
	}

	public void setChart(PVLineChart3D chart)
	{
		m_chart = chart;
		m_wireframe.setState(m_chart.getWireframe());

		// Listening starts only once m_chart is set, so the handler never meets a null chart.
		m_wireframe.addItemListener(this);
	}
}
