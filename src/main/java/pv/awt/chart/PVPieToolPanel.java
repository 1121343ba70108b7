/*
 * Edits pie-specific chart settings: labels-below, show-percent and auto-color-percent flags, pies
 * across, pie height, percent color, percent font size and percent rounding. setChart copies each
 * value from the chart into its control, repaints the color swatch, then registers this panel on
 * each input control. Text fields commit on Enter and again on focus loss with the same parse, set
 * and refresh steps; checkboxes commit on toggle. Every commit writes to the chart, calls
 * dataChanged and repaints it, while paint shows the current percent color beside the color
 * button.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import pv.awt.PVColor;

/**
 * Pie Chart Tool Panel for Pie Specific Properties
 *
 */
public class PVPieToolPanel extends Panel implements ItemListener, ActionListener, FocusListener
{
	PVPieChart m_chart;
	/**
	 * A separate color chooser whose events are applied below; none is opened, as the
	 * percent-color button picks the color itself.
	 */
	PVColor m_cc;
	int m_color = -1;
	Checkbox m_labelsBelow = new Checkbox("Draw Labels below pies");
	Label jLabel5 = new Label("Number of Pies to draw Across");
	TextField m_piesAcross = new TextField();
	Label jLabel6 = new Label("Pie Height");
	TextField m_height = new TextField();
	Checkbox m_showPercent = new Checkbox("Show percentages on Pies");
	/**
	 * Percent color button; on its action event the handler copies its getColor value into the
	 * chart.
	 */
	PVColor m_slicePercentColor = new PVColor();
	Checkbox m_opposite = new Checkbox("Auto Color Percentages");
	TextField m_percentFontSize = new TextField();
	Label jLabel1 = new Label("Percent Font Size");
	TextField m_percentRound = new TextField();
	Label jLabel4 = new Label("Percent Rounding");

	public PVPieToolPanel() {
		// Null layout: every control is placed by the absolute bounds below, so moving one means
		// editing its numbers.
		setLayout(null);
		m_slicePercentColor.setText("Percent Color");
		m_labelsBelow.setBounds(13,74,276,28);
		jLabel5.setBounds(10,45,177,25);
		m_piesAcross.setBounds(189,48,41,24);
		m_height.setBounds(84,105,41,24);
		jLabel6.setBounds(16,104,63,25);
		m_showPercent.setBounds(7,175,206,28);
		// The button spans x 8 to 150 and y 208 to 248; paint draws the color swatch just to its
		// right, starting at x 160.
		m_slicePercentColor.setBounds(8,208,142,40);
		m_opposite.setBounds(4,255,173,28);
		m_percentFontSize.setBounds(118,293,39,24);
		jLabel1.setBounds(4,291,108,25);
		m_percentRound.setBounds(150,329,39,24);
		jLabel4.setBounds(5,329,143,25);
		add(m_labelsBelow);
		add(m_piesAcross);
		add(jLabel5);
		add(jLabel6);
		add(m_height);
		add(m_showPercent);
		add(m_slicePercentColor);
		add(m_opposite);
		add(jLabel1);
		add(m_percentFontSize);
		add(jLabel4);
		add(m_percentRound);
	}

	/**
	 * Check state of chart properties
	 */

	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();
		if (obj == m_piesAcross) {
			try {
				// Non-integer text throws and is swallowed, leaving pies-across unchanged; the
				// line after the catch restores the field from the chart, so "two" reverts to the
				// current count.
				int val = Integer.parseInt(m_piesAcross.getText());
				m_chart.setPiesAcross(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_piesAcross.setText(String.valueOf(m_chart.getPiesAcross()));

			

		} else if (obj == m_height) {
			try {
				int val = Integer.parseInt(m_height.getText());
				m_chart.setPieHeight(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_height.setText(String.valueOf(m_chart.getPieHeight()));

			

		} else if (obj == m_cc) {
			// event ids 1 and 4 come from the color chooser; 4 means it is finished
			if ((e.getID() == PVColor.CLOSED || e.getID() == PVColor.CHANGED) && m_cc.getColor() != null) {
				m_chart.setSlicePercentColor(m_cc.getColor());
				repaint();
				m_chart.dataChanged();
				m_chart.repaint();

				

			}
			if (e.getID() == PVColor.CLOSED) m_cc = null;
		}
		else if (obj == m_slicePercentColor) {
			// The button is itself the chooser: its palette reports the picked color with id 1.
			m_chart.setSlicePercentColor(m_slicePercentColor.getColor());
			// Repainting this panel refreshes the swatch drawn by paint with the new color.
			repaint();
			m_chart.dataChanged();
			m_chart.repaint();
		}
		else if (obj == m_percentFontSize) {
			try {
				// Parsed as a float and truncated to int, so "10.7" gives a 10-point font; the
				// name and style of the current percent font are kept.
				float val = Float.valueOf(m_percentFontSize.getText()).floatValue();
				Font f = new Font(m_chart.getPercentFont().getName(), m_chart.getPercentFont().getStyle(), (int) val);
				m_chart.setPercentFont(f);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			// Shows the size the chart actually holds, so after "10.7" the field reads 10, and
			// after bad text the old size.
			m_percentFontSize.setText(String.valueOf(m_chart.getPercentFont().getSize()));

			

		} else if (obj == m_percentRound) {
			try {
				// Any decimal text is accepted; the field is refilled from the double getter, so
				// "2" comes back as "2.0".
				double val = Double.valueOf(m_percentRound.getText()).doubleValue();
				m_chart.setPercentRound(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_percentRound.setText(String.valueOf(m_chart.getPercentRound()));

			
		}
	}

	public void focusGained(FocusEvent e)
	{
	}

	/**
	 * Applies the same parsing as actionPerformed when a field loses focus, so Enter followed by
	 * tabbing away commits the same value twice, each time with dataChanged and a chart repaint.
	 */
	public void focusLost(FocusEvent e)
	{
		Object obj = e.getSource();
		if (obj == m_piesAcross) {
			try {
				int val = Integer.parseInt(m_piesAcross.getText());
				m_chart.setPiesAcross(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_piesAcross.setText(String.valueOf(m_chart.getPiesAcross()));

			

		} else if (obj == m_height) {
			try {
				int val = Integer.parseInt(m_height.getText());
				m_chart.setPieHeight(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_height.setText(String.valueOf(m_chart.getPieHeight()));

			

		} else if (obj == m_cc) {
			if (e.getID() == 4 || e.getID() == 1) {
				if (m_cc.getColor() == null) return;
				m_chart.setSlicePercentColor(m_cc.getColor());
				repaint();
				m_chart.dataChanged();
				m_chart.repaint();
			}
		}
		else if (obj == m_percentFontSize) {
			try {
				float val = Float.valueOf(m_percentFontSize.getText()).floatValue();
				Font f = new Font(m_chart.getPercentFont().getName(), m_chart.getPercentFont().getStyle(), (int) val);
				m_chart.setPercentFont(f);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_percentFontSize.setText(String.valueOf(m_chart.getPercentFont().getSize()));

			

		} else if (obj == m_percentRound) {
			try {
				double val = Double.valueOf(m_percentRound.getText()).doubleValue();
				m_chart.setPercentRound(val);
				m_chart.dataChanged();
				m_chart.repaint();
			} catch (Exception ex) {}
			m_percentRound.setText(String.valueOf(m_chart.getPercentRound()));

			

		}
	}

	public void itemStateChanged(ItemEvent e)
	{
		Object obj = e.getSource();
		if (obj == m_labelsBelow) {
			m_chart.setLabelsBelow(m_labelsBelow.getState());
			m_chart.dataChanged();
			m_chart.repaint();
		} else if (obj == m_showPercent) {
			m_chart.setShowPercent(m_showPercent.getState());
			m_chart.dataChanged();
			m_chart.repaint();
		} else if (obj == m_opposite) {
			m_chart.setAutoColorPercent(m_opposite.getState());
			m_chart.dataChanged();
			m_chart.repaint();
		}
	}

	/**
	 * Clears a fixed 365 by 490 area with the background, draws a black 40 by 40 outline and, once
	 * a chart is set, fills the inner 37 by 37 square with the chart's percent color; exceptions
	 * while drawing are swallowed.
	 */
	public void paint(Graphics g)
	{
		try {
			g.setColor(getBackground());
			g.fillRect(0,0,365,490);

			g.setColor(Color.black);
			g.drawRect(160,208,40,40);
			if (m_chart != null) {
				g.setColor(m_chart.getSlicePercentColor());
				g.fillRect(162,210,37,37);
			}
		} catch (Exception e) {}
	}

	public void setChart(PVPieChart chart)
	{
		m_chart = chart;
		m_labelsBelow.setState(m_chart.getLabelsBelow());
		m_piesAcross.setText(String.valueOf(m_chart.getPiesAcross()));
		m_height.setText(String.valueOf(m_chart.getPieHeight()));
		m_showPercent.setState(m_chart.getShowPercent());
		m_opposite.setState(m_chart.getAutoColorPercent());
		m_percentFontSize.setText(String.valueOf(m_chart.getPercentFont().getSize()));
		m_percentRound.setText(String.valueOf(m_chart.getPercentRound()));
		// Repaints the panel so the swatch picks up the chart's current percent color.
		repaint();

		// Listeners are registered only after every control holds the chart's values, so no
		// handler sees a null chart; the color button gets an action listener only, the text
		// fields get action and focus listeners.
		m_labelsBelow.addItemListener(this);
		m_piesAcross.addActionListener(this);
		m_height.addActionListener(this);
		m_showPercent.addItemListener(this);
		m_slicePercentColor.addActionListener(this);
		m_opposite.addItemListener(this);
		m_percentFontSize.addActionListener(this);
		m_percentRound.addActionListener(this);
		m_piesAcross.addFocusListener(this);
		m_height.addFocusListener(this);
		m_percentFontSize.addFocusListener(this);
		m_percentRound.addFocusListener(this);
	}
}
