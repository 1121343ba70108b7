/*
 * Shows one checkbox that toggles whether a scatter chart draws its interval labels on top.
 * setChart binds the chart, copies its current setting into the box and registers the listener, so
 * it must be called before the panel is used.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * ToolPanel for scatter chart components
 */

public
class	PVScatterToolPanel
extends Panel
implements ItemListener
{
  PVScatterChart m_chart;
  
  int m_color = -1;
  
  /* Label checkbox */
  Checkbox m_labelsOnTop = new Checkbox("Draw Interval Labels on Top");
 
  /**
   * PVScatterToolPanel constructor
   */
  
  public
  PVScatterToolPanel()
  {
    setLayout(null);
    m_labelsOnTop.setBounds(9, 32, 187, 28);
    add(m_labelsOnTop);
  }
  
  /**
   * ItemListener interface implementation
   */
  public
  void
  itemStateChanged(ItemEvent e)
  {
    Object obj = e.getSource();
    // The listener is added only in setChart, so m_chart is already set whenever this runs.
    if (obj == m_labelsOnTop) {
      m_chart.setLabelsOnTop(m_labelsOnTop.getState());
      // dataChanged recomputes the top and bottom offsets, which take the labels-on-top setting
      // into account.
      m_chart.dataChanged();
      m_chart.repaint();
    }
  }
  
	public
	void
	setChart(
	PVScatterChart chart)
	{
	m_chart = chart;
		
	 /* Label checkbox and state */
	m_labelsOnTop.setState(m_chart.getLabelsOnTop());
		
	 /* Add ItemListener interface */
	m_labelsOnTop.addItemListener(this);
	}
}
