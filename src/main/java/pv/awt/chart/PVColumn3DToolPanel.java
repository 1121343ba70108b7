package pv.awt.chart;

import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * 3D Column chart tool panel implementation
 */
public class PVColumn3DToolPanel extends Panel implements ActionListener, FocusListener
{
  /**
   * Chart being customized
   */
  PVColumnChart3D m_chart;
  /**
   * Not read or written by this class; kept as it is.
   */
  int m_color = -1;
  /**
   * Column spacing label
   */
  Label jLabel3 = new Label("Column Spacing");
  /**
   * Column spacing text
   */
  TextField m_spacing = new TextField();

  /**
   * PVColumn3DToolPanel constructor
   */
  public PVColumn3DToolPanel()
  {
    // Absolute positioning, as in the main tool panel.
    super();
    setLayout(null);
    m_spacing.setBounds(new Rectangle(112, 16, 39, 24));
    jLabel3.setBounds(new Rectangle(6, 16, 100, 25));
    add(jLabel3);
    add(m_spacing);
  }

  /**
   * This is the callback for spacing changes
   * 
   * @param e Event received.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object obj = e.getSource();
    if (obj == m_spacing)
    {
      try
      {
        // Spacing is clamped to the range 0 to 1; for example 1.5 becomes 1.0 and -2 becomes 0.0.
        // Input that fails to parse is ignored, and the field is reset from the chart.
        double val = Double.valueOf(m_spacing.getText()).doubleValue();
        val = Math.min(val, 1.0);
        val = Math.max(val, 0.0);
        m_chart.setSpacing(val);
        m_chart.dataChanged();
        m_chart.repaint();
      }
      catch (Exception e1)
      {
      }
      m_spacing.setText(String.valueOf(m_chart.getSpacing()));
    }
  }

  /**
   * This is the callback for obtaining focus
   * 
   * @param e Event received.
   */
  public void focusGained(FocusEvent e)
  {
  }

  /**
   * This is the callback for loss of focus
   * 
   * @param e Event received.
   */
  public void focusLost(FocusEvent e)
  {
    Object obj = e.getSource();
    if (obj == m_spacing)
    {
      try
      {
        // Unlike the main panel, focus loss always re-applies the spacing, even when it has not
        // changed.
        double val = Double.valueOf(m_spacing.getText()).doubleValue();
        val = Math.min(val, 1.0);
        val = Math.max(val, 0.0);
        m_chart.setSpacing(val);
        m_chart.dataChanged();
        m_chart.repaint();
      }
      catch (Exception e1)
      {
      }
      m_spacing.setText(String.valueOf(m_chart.getSpacing()));
    }
  }

  /**
   * This is the method that starts exchange between panel and chart
   * 
   * @param chart Chart implementation to be customized
   */
  public void setChart(PVColumnChart3D chart)
  {
    // The chart must not be null; listeners are attached only here, and calling this twice
    // duplicates them.
    m_chart = chart;
    m_spacing.setText(String.valueOf(m_chart.getSpacing()));
    m_spacing.addActionListener(this);
    m_spacing.addFocusListener(this);
  }
}
