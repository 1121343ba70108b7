/*
 * Lets the user edit a PVSurfaceChart's subset count and shading layers in two text fields. Edits
 * are committed only when a field loses focus, because the panel registers no action listener, so
 * pressing Enter alone changes nothing. setChart fills both fields and then attaches the focus
 * listeners.
 */
package pv.awt.chart;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class PVSurfaceToolPanel extends Panel   implements FocusListener
{
  PVSurfaceChart  m_chart;
  int m_color = -1;
  Label jLabel1;
  Label jLabel2;
  TextField m_subsets;
  TextField m_shading;

  public PVSurfaceToolPanel()
  {
    jLabel1 = new Label("Number of Subsets");
    jLabel2 = new Label("Shading Layers");
    m_subsets = new TextField();
    m_shading = new TextField();
    setLayout(null);
    m_subsets.setBounds(130,14,39,24);
    m_shading.setBounds(130,48,39,24);
    jLabel1.setBounds(9,16,118,25);
    jLabel2.setBounds(10,46,111,25);
    this.add(m_subsets);
    this.add(jLabel1);
    this.add(m_shading);
    this.add(jLabel2);
  }

  public void focusGained(FocusEvent e)
  {
  }

  public void focusLost(FocusEvent e)
  {
    Object obj = e.getSource();

    if (obj == m_subsets) {
      // Non-integer text throws NumberFormatException, which is ignored; the chart keeps its
      // value, and the field is reset from the chart below.
      try { int val = Integer.parseInt(m_subsets.getText());
        // A change triggers dataChanged and repaint only when the new value differs from the
        // chart's current one.
        if (val != m_chart.getSubsets())
          { m_chart.setSubsets(val); m_chart.dataChanged();
          m_chart.repaint(); }
      } catch (Exception e1) {}
      m_subsets.setText(String.valueOf(m_chart.getSubsets()));
    }
    else if (obj == m_shading) {
      try { int val = Integer.parseInt(m_shading.getText());
        if (val != m_chart.getShadingLayers())
          { m_chart.setShadingLayers(val); m_chart.dataChanged();
          m_chart.repaint(); }
      } catch (Exception e1) {}
      m_shading.setText(String.valueOf(m_chart.getShadingLayers()));
    }
  }

  public void setChart(PVSurfaceChart chart)
  {
    // The fields are loaded before listeners are attached, so focusLost never runs with m_chart
    // null.
    m_chart = chart;
    m_subsets.setText(String.valueOf(m_chart.getSubsets()));
    m_shading.setText(String.valueOf(m_chart.getShadingLayers()));

    m_subsets.addFocusListener(this);
    m_shading.addFocusListener(this);
  }
}
