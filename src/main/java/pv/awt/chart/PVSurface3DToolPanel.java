/*
 * Lets the user edit a PVSurfaceChart3D's wireframe flag, subset count, shading layers and shade
 * amount through one checkbox and three text fields. setChart must be called first: it copies the
 * chart's values into the controls and only then registers this panel as their listener. Pressing
 * Enter in a field or moving focus away from it parses the text and pushes any changed value to
 * the chart, then calls dataChanged and repaint. Afterwards the field is rewritten from the chart,
 * so input that fails to parse reverts to the current value.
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

public class PVSurface3DToolPanel extends Panel implements ItemListener,
                                       ActionListener, FocusListener
{
  PVSurfaceChart3D  m_chart;
  int m_color = -1;

  Checkbox m_wireframe;
  Label jLabel1;
  TextField m_subsets;
  TextField m_shading;
  Label jLabel2;
  Label jLabel3;
  TextField m_shadeAmt;

  public PVSurface3DToolPanel()
  {
    m_wireframe = new Checkbox("Wireframe");
    jLabel1 = new Label("Number of Subsets");
    m_subsets = new TextField();
    m_shading = new TextField();
    jLabel2 = new Label("Shading Layers");
    jLabel3 = new Label("Shade Amount");
    m_shadeAmt = new TextField();
    // With a null layout the fixed setBounds pixel positions below are the only placement, so
    // resizing the panel does not move or stretch the controls.
    setLayout(null);
    m_wireframe.setBounds(10,9,132,28);
    m_subsets.setBounds(132,79,39,24);
    m_shading.setBounds(132,114,39,24);
    m_shadeAmt.setBounds(102,48,39,24);
    jLabel1.setBounds(10,81,118,25);
    jLabel2.setBounds(10,112,111,25);
    jLabel3.setBounds(10,48,84,25);
    this.add(m_wireframe);
    this.add(m_subsets);
    this.add(jLabel3);
    this.add(m_shadeAmt);
    this.add(jLabel1);
    this.add(m_shading);
    this.add(jLabel2);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object obj = e.getSource();

    if (obj == m_subsets) {
      // Text that is not an integer, such as "abc" or an empty field, throws
      // NumberFormatException, which is swallowed, so the chart is left unchanged.
      try { int val = Integer.parseInt(m_subsets.getText());
        // Comparing first skips dataChanged and repaint when the value is the same, for example
        // when Enter is pressed twice.
        if (val != m_chart.getSubsets())
          { m_chart.setSubsets(val); m_chart.dataChanged();
          m_chart.repaint(); }
      } catch (Exception e1) {}
      // Runs even after a parse failure, so the field always ends up showing whatever value the
      // chart now reports.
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
    else if (obj == m_shadeAmt) {
      // Double.valueOf accepts forms such as "0.5" or "5e-1"; any other text leaves the shade
      // amount untouched.
      try { double val = Double.valueOf(m_shadeAmt.getText()).doubleValue();
        if (val != m_chart.getShadeAmt())
          { m_chart.setShadeAmt(val); m_chart.dataChanged();
          m_chart.repaint(); }
      } catch (Exception e1) {}
      m_shadeAmt.setText(String.valueOf(m_chart.getShadeAmt()));
    }
  }

  public void focusGained(FocusEvent e)
  {
  }

  public void focusLost(FocusEvent e)
  {
    // Repeats the Enter handling so that an edit is also committed when the user tabs or clicks
    // away without pressing Enter.
    Object obj = e.getSource();

    if (obj == m_subsets) {
      try { int val = Integer.parseInt(m_subsets.getText());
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
    else if (obj == m_shadeAmt) {
      try { double val = Double.valueOf(m_shadeAmt.getText()).doubleValue();
        if (val != m_chart.getShadeAmt())
          { m_chart.setShadeAmt(val); m_chart.dataChanged();
         m_chart.repaint(); }
      } catch (Exception e1) {}
      m_shadeAmt.setText(String.valueOf(m_chart.getShadeAmt()));
    }
  }

  public void itemStateChanged(ItemEvent e)
  {
    Object obj = e.getSource();

    if (obj == m_wireframe) {
      m_chart.setWireframe(m_wireframe.getState());
      m_chart.dataChanged();
      m_chart.repaint();
    }
  }

  public void setChart(PVSurfaceChart3D chart)
  {
    m_chart = chart;
    // The controls are filled before the listeners are added, and listeners are only added here,
    // so no handler runs while m_chart is still null.
    m_wireframe.setState(m_chart.getWireframe());
    m_subsets.setText(String.valueOf(m_chart.getSubsets()));
    m_shading.setText(String.valueOf(m_chart.getShadingLayers()));
    m_shadeAmt.setText(String.valueOf(m_chart.getShadeAmt()));

    m_wireframe.addItemListener(this);
    m_subsets.addActionListener(this);
    m_shading.addActionListener(this);
    m_shadeAmt.addActionListener(this);
    m_subsets.addFocusListener(this);
    m_shading.addFocusListener(this);
    m_shadeAmt.addFocusListener(this);
  }
}
