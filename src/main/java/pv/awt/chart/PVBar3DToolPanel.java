/*
 * Panel with a labelled text field that edits the bar spacing of a PVBarChart3D. setChart fills
 * the field and registers the panel for both Enter (actionPerformed) and focus loss, which run the
 * same parse, clamp and apply steps.
 */
package pv.awt.chart;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class PVBar3DToolPanel extends Panel
	implements FocusListener, ActionListener
{

	PVBarChart3D	m_chart;
	int 			m_color = -1;
	Label		 	jLabel3 = new Label();
	TextField		m_spacing = new TextField();

	public PVBar3DToolPanel() {
		super();
		setLayout(null);
		m_spacing.setBounds(80, 24, 39, 24);
		jLabel3.setText("Bar Spacing");
		jLabel3.setBounds(5, 23, 73, 25);
		add(jLabel3);
		add(m_spacing);
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == m_spacing) {
			try {
				// Non-numeric text throws here and is swallowed, leaving the chart unchanged;
				// either way the field is then rewritten from the chart's current spacing.
				double val = (Double.valueOf(m_spacing.getText())).doubleValue();
				// Clamps into 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
				val = Math.min(val, 1.);
				val = Math.max(val, 0.);
				m_chart.setSpacing(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {
			}
			m_spacing.setText( String.valueOf( m_chart.getSpacing() ) );
		}
	}

	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e) {
		Object obj = e.getSource();
		if (obj == m_spacing) {
			try {
				// Same handling as actionPerformed, so leaving the field also commits the value.
				double val = (Double.valueOf(m_spacing.getText())).doubleValue();
				val = Math.min(val, 1.);
				val = Math.max(val, 0.);
				m_chart.setSpacing(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {
			}
			m_spacing.setText( String.valueOf( m_chart.getSpacing() ) );
		}
	}

	public void setChart(PVBarChart3D chart) { 
		m_chart = chart;
		m_spacing.setText(String.valueOf(m_chart.getSpacing()));
		m_spacing.addFocusListener(this);
		m_spacing.addActionListener(this);
	}

}
