/*
 * Binds a line chart's right-side-labels flag to a checkbox and its line width to a text field;
 * setChart fills both from the chart, then listens, and every edit is written back followed by
 * dataChanged and a repaint.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Line Chart Tool Panel for Line Specific Properties
 *
 */
public class PVLineToolPanel extends Panel implements ItemListener, ActionListener, FocusListener
{
	PVLineChart m_chart;
	int m_color = -1;
	Checkbox m_rightSide = new Checkbox("Draw Interval Labels on Right Side");
	Label jLabel5 = new Label("Line Width");
	TextField m_lineWidth = new TextField();

	public PVLineToolPanel() {
		setLayout(null);
		m_rightSide.setBounds(7,11,222,28);
		jLabel5.setBounds(4,39,69,25);
		m_lineWidth.setBounds(72,40,41,24);
		add(m_rightSide);
		add(jLabel5);
		add(m_lineWidth);
	}

	/**
	 * Check state of chart properties
	 */

	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		if (obj == m_lineWidth) {
			try {
				// Text that is not a whole number, such as "", "abc" or "3.5", throws here and is
				// swallowed, so the chart keeps its width.
				int val = Integer.parseInt(m_lineWidth.getText());
				m_chart.setLineWidth(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			// Runs whether or not parsing worked: the field is rewritten from the chart, so bad
			// input reverts to the current width.
			m_lineWidth.setText(String.valueOf(m_chart.getLineWidth()));

			
		}
	}

	public void focusGained(FocusEvent e)
	{
	}

	/**
	 * Repeats the Enter handling on focus loss, so pressing Enter and then tabbing away applies
	 * the same width twice.
	 */
	public void focusLost(FocusEvent e)
	{
		Object obj = e.getSource();
		if (obj == m_lineWidth) {
			try {
				int val = Integer.parseInt(m_lineWidth.getText());
				m_chart.setLineWidth(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_lineWidth.setText(String.valueOf(m_chart.getLineWidth()));

			

		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		Object obj = e.getSource();
		if (obj == m_rightSide) {
			m_chart.setLabelsOnRightSide(m_rightSide.getState());
			m_chart.dataChanged();
			m_chart.repaint();
		}
	}

	public void setChart(PVLineChart chart)
	{
		m_chart = chart;
		m_rightSide.setState(m_chart.getLabelsOnRightSide());
		m_lineWidth.setText(String.valueOf(m_chart.getLineWidth()));

		m_rightSide.addItemListener(this);
		m_lineWidth.addActionListener(this);
		m_lineWidth.addFocusListener(this);
	}
}
