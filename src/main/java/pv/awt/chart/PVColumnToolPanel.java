package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Column chart tool panel implementation
 */
public class PVColumnToolPanel extends Panel implements ItemListener
{
  /**
   * Chart being customized
   */
  PVColumnChart m_chart;
  /**
   * Not read or written by this class; kept as it is.
   */
  int m_color = -1;
  /**
   * Right side checkbox
   */
  Checkbox m_rightSide = new Checkbox("Draw Interval Labels on Right");

  /**
   * PVColumnToolPanel constructor
   */
  public PVColumnToolPanel()
  {
    super();
    setLayout(null);
    m_rightSide.setBounds(new Rectangle(9, 32, 187, 28));
    add(m_rightSide, null);
  }

  /**
   * This is the callback for Item events
   * 
   * @param e Event received.
   */
  public void itemStateChanged(ItemEvent e)
  {
    Object obj = e.getSource();
    if (obj == m_rightSide)
    {
      // Called only after setChart has attached this listener, so m_chart is set by then.
      m_chart.setLabelsOnRightSide(m_rightSide.getState());
      m_chart.dataChanged();
      m_chart.repaint();
    }
  }

  /**
   * This is the method that starts exchange between panel and chart
   * 
   * @param chart Chart implementation to be customized
   */
  public void setChart(PVColumnChart chart)
  {
    m_chart = chart;
    // The state is set before the listener is attached, so it does not echo back to the chart.
    m_rightSide.setState(m_chart.getLabelsOnRightSide());
    m_rightSide.addItemListener(this);
  }
}
