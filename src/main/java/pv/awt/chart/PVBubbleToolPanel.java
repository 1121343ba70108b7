/*
 * Panel with one checkbox that switches a bubble chart's interval labels to the top. setChart must
 * be called before any user clicks: it binds the chart, copies the chart's current flag into the
 * checkbox, and only then registers the listener that itemStateChanged relies on to reach m_chart.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/*!
\class   PVBubbleToolPanel
\brief   Bubble tool panel for the Chart class.

*/
public class PVBubbleToolPanel extends Panel implements ItemListener
{

PVBubbleChart m_chart;
int m_color = -1;
Checkbox m_labelsOnTop;

// class methods
public PVBubbleToolPanel()
{
  super();
  setLayout(null);

  m_labelsOnTop = new Checkbox("Draw Interval Labels on Top");
  m_labelsOnTop.setBounds(9,32,187,28);
  add(m_labelsOnTop);
}

public void itemStateChanged(ItemEvent e)
{
  Object obj = e.getSource();

  if (obj == m_labelsOnTop)
  {
    m_chart.setLabelsOnTop(m_labelsOnTop.getState());
    // dataChanged reads the labels-on-top flag when it sets the top margin, so it runs after the
    // setter and before repaint.
    m_chart.dataChanged();
    m_chart.repaint();
  }
}

public void setChart(PVBubbleChart chart)
{
  m_chart = chart;
	m_labelsOnTop.setState(m_chart.getLabelsOnTop());
  m_labelsOnTop.addItemListener(this);
}



} // class PVBubbleToolPanel
