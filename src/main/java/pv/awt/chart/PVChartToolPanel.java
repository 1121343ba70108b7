/*
 * Lets a user edit a PVChart's settings through an AWT panel of checkboxes, two numeric text
 * fields and eight PVColor controls, all placed by absolute bounds, and draws a small preview of
 * the chart's cell colors. setChart must be called first. It copies the chart's current values
 * into the controls and only then registers this panel as item, action and focus listener, so
 * every handler can rely on m_chart being set. Each handler pushes the edited value to the chart,
 * then calls dataChanged and usually repaint on it. Color edits go through a chooser held in m_cc,
 * while m_color remembers which of the eight colors it targets until the chooser reports CHANGED
 * or CLOSED.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import pv.awt.PVColor;

/**
 * Chart tool panel implementation
 */
public class PVChartToolPanel extends Panel implements ItemListener, ActionListener, FocusListener
{
  /**
   * Chart being customized
   */
  PVChart m_chart;
  /**
   * Row centric checkbox
   */
  Checkbox m_rowCentric = new Checkbox("Row Centric");
  /**
   * Use grid lines checkbox
   */
  Checkbox m_useGridLines = new Checkbox("Use Gridlines");
  /**
   * Draw grid lines in foreground checkbox
   */
  Checkbox m_gridLinesInForeground = new Checkbox("Draw Gridlines in Foreground");
  /**
   * Draw outlines checkbox
   */
  Checkbox m_drawOutlines = new Checkbox("Draw Outlines");
  /**
   * Auto adjust interval checkbox
   */
  Checkbox m_intervalAutoAdjust = new Checkbox("Auto Adjust Interval");
  /**
   * Use interval labels checkbox
   */
  Checkbox m_useIntervalLabels = new Checkbox("Show Interval Values");
  /**
   * Color chooser dialog
   */
  PVColor m_cc;
  /**
   * Cache of which color is being changed
   */
  int m_color = -1;
  /**
   * Interval field
   */
  TextField m_interval = new TextField();
  /**
   * Round field
   */
  TextField m_round = new TextField();
  /**
   * Interval label
   */
  Label jLabel1 = new Label("Interval");
  /**
   * Round label
   */
  Label jLabel2 = new Label("Rounding Value");
  /**
   * Caption label
   */
  Label jLabel3 = new Label("set to 0 for no rounding.");
  /**
   * Selected color
   */
  PVColor m_selectedColor = new PVColor();
  /**
   * Chart background color
   */
  PVColor m_backgroundColor = new PVColor();
  /**
   * Grid color
   */
  PVColor m_gridColor = new PVColor();
  /**
   * Outline color
   */
  PVColor m_outlineColor = new PVColor();
  /**
   * Background color
   */
  PVColor m_background = new PVColor();
  /**
   * Start color
   */
  PVColor m_startColor = new PVColor();
  /**
   * Row end color
   */
  PVColor m_rowEndColor = new PVColor();
  /**
   * Column end color
   */
  PVColor m_columnEndColor = new PVColor();
  /**
   * Row color method label
   */
  Label jLabel4 = new Label("Row Color Method");
  /**
   * Column color method label
   */
  Label jLabel5 = new Label("Column Color Method");
  /**
   * Row increasing hue checkbox
   */
  Checkbox m_rowHueInc = new Checkbox("Increasing Hue");
  /**
   * Row decreasing hue checkbox
   */
  Checkbox m_rowHueDec = new Checkbox("Decreasing Hue");
  /**
   * Row random hue checkbox
   */
  Checkbox m_rowRandom = new Checkbox("Random");
  /**
   * Row oscilating hue checkbox
   */
  Checkbox m_rowOscilating = new Checkbox("Oscilating");
  /**
   * Column increasing hue checkbox
   */
  Checkbox m_colHueInc = new Checkbox("Increasing Hue");
  /**
   * Column decreasing hue checkbox
   */
  Checkbox m_colHueDec = new Checkbox("Decreasing Hue");
  /**
   * Column random checkbox
   */
  Checkbox m_colRandom = new Checkbox("Random");
  /**
   * Column oscilating hue checkbox
   */
  Checkbox m_colOscilating = new Checkbox("Oscilating");

  /**
   * PVChartToolPanel constructor
   */
  public PVChartToolPanel()
  {
    super();
    // Each of the eight color controls gets its caption and foreground color here; the color it
    // displays is filled in later by setChart from the chart.
    m_selectedColor.setText("Selected Color");
    m_selectedColor.setForeground(Color.white);
    m_backgroundColor.setText("Chart Color");
    m_backgroundColor.setForeground(Color.black);
    m_gridColor.setText("Grid Color");
    m_gridColor.setForeground(Color.white);
    m_outlineColor.setText("Outline Color");
    m_outlineColor.setForeground(Color.white);
    m_background.setText("Background");
    m_background.setForeground(Color.blue);
    m_startColor.setText("Start Color");
    m_startColor.setForeground(Color.black);
    m_rowEndColor.setText("Row End Color");
    m_rowEndColor.setForeground(Color.black);
    m_columnEndColor.setText("Column End");
    m_columnEndColor.setForeground(Color.black);
    m_gridColor.setBounds(new Rectangle(10, 203, 130, 30));
    m_outlineColor.setBounds(new Rectangle(10, 171, 130, 30));
    m_gridColor.setBounds(new Rectangle(155, 171, 130, 30));
    m_backgroundColor.setBounds(new Rectangle(10, 206, 130, 30));
    m_selectedColor.setBounds(new Rectangle(155, 206, 130, 30));
    m_background.setBounds(new Rectangle(10, 241, 130, 30));
    m_startColor.setBounds(new Rectangle(10, 276, 130, 30));
    m_rowEndColor.setBounds(new Rectangle(10, 311, 130, 30));
    m_columnEndColor.setBounds(new Rectangle(10, 346, 130, 30));
    // The option checkboxes sit in two columns at x 10 and x 155, in three rows near y 3, 33 and
    // 65.
    m_rowCentric.setBounds(new Rectangle(10, 3, 145, 30));
    m_intervalAutoAdjust.setBounds(new Rectangle(10, 33, 144, 30));
    m_useIntervalLabels.setBounds(new Rectangle(10, 65, 143, 30));
    m_useGridLines.setBounds(new Rectangle(155, 65, 112, 30));
    m_gridLinesInForeground.setBounds(new Rectangle(155, 3, 200, 30));
    m_drawOutlines.setBounds(new Rectangle(155, 33, 200, 30));
    m_interval.setBounds(new Rectangle(108, 112, 50, 18));
    m_round.setBounds(new Rectangle(108, 135, 50, 20));
    // With a null layout manager the panel never repositions its children, so the bounds set above
    // and below are used as given, and moving one control means checking the others for overlap by
    // hand.
    setLayout(null);
    jLabel1.setBounds(new Rectangle(58, 111, 45, 20));
    jLabel2.setBounds(new Rectangle(11, 135, 95, 20));
    jLabel3.setFont(new Font("Dialog", Font.PLAIN, 10));
    // The caption sits just right of the rounding field, which ends at x 158.
    jLabel3.setBounds(new Rectangle(161, 141, 171, 15));
    jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    jLabel4.setBounds(new Rectangle(10, 378, 115, 20));
    jLabel5.setBounds(new Rectangle(150, 377, 127, 20));
    jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    // The row and column color-method boxes are plain checkboxes without a CheckboxGroup;
    // itemStateChanged makes each set of four behave like radio buttons.
    m_rowHueInc.setBounds(new Rectangle(10, 400, 123, 20));
    m_rowHueDec.setBounds(new Rectangle(10, 419, 125, 20));
    m_rowRandom.setBounds(new Rectangle(10, 437, 107, 20));
    m_rowOscilating.setBounds(new Rectangle(10, 456, 107, 20));
    m_colHueInc.setBounds(new Rectangle(152, 400, 130, 20));
    m_colHueDec.setBounds(new Rectangle(152, 420, 130, 20));
    m_colRandom.setBounds(new Rectangle(152, 437, 107, 20));
    m_colOscilating.setBounds(new Rectangle(152, 456, 107, 20));
    // The null second argument is the layout constraint, which a null layout ignores.
    add(m_gridLinesInForeground, null);
    add(m_rowCentric, null);
    add(m_drawOutlines, null);
    add(m_gridColor, null);
    add(m_outlineColor, null);
    add(m_selectedColor, null);
    add(m_backgroundColor, null);
    add(m_background, null);
    add(m_startColor, null);
    add(m_rowEndColor, null);
    add(m_columnEndColor, null);
    add(m_rowHueInc, null);
    add(jLabel4, null);
    add(m_rowHueDec, null);
    add(m_rowRandom, null);
    add(m_rowOscilating, null);
    add(m_interval, null);
    add(m_colHueInc, null);
    add(m_colHueDec, null);
    add(m_colRandom, null);
    add(m_colOscilating, null);
    add(jLabel5, null);
    add(m_intervalAutoAdjust, null);
    add(m_useIntervalLabels, null);
    add(m_useGridLines, null);
    add(m_round, null);
    add(m_interval, null);
    add(jLabel1, null);
    add(jLabel3, null);
    add(jLabel2, null);
  }

  /**
   * This is the callback for action events.
   * 
   * @param e Event received.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Events come from the open color chooser, from one of the eight color buttons, or from Enter
    // in one of the two text fields; the branches exclude each other, and the sizing step at the
    // end runs after any of them.
    Object obj = e.getSource();
    // if the source is the Color Choose Window
    if (obj == m_cc)
    {
      // Other event IDs from the chooser are ignored. CHANGED applies the color while the chooser
      // stays open; CLOSED applies it and then drops the chooser.
      if (e.getID() == PVColor.CHANGED || e.getID() == PVColor.CLOSED)
      {
        // A null color leaves the chart untouched, but a CLOSED event still clears m_cc below.
        if (m_cc.getColor() != null)
        {
          // m_color was set when the chooser was opened: 0 selected, 1 chart background, 2 grid, 3
          // outline, 4 the chart's own background, 5 start, 6 row end, 7 column end. Any other
          // value matches no case but still reaches the repaints.
          switch (m_color)
          {
            case 0:
              m_chart.setSelectedColor(m_cc.getColor());
              break;
            case 1:
              m_chart.setChartBackgroundColor(m_cc.getColor());
              break;
            case 2:
              m_chart.setGridColor(m_cc.getColor());
              break;
            case 3:
              m_chart.setOutlineColor(m_cc.getColor());
              break;
            case 4:
              m_chart.setBackground(m_cc.getColor());
              break;
            case 5:
              m_chart.setStartColor(m_cc.getColor());
              // These three cases also call calculateColors, so the chart recalculates its derived
              // colors before it and the preview are redrawn.
              m_chart.calculateColors();
              break;
            case 6:
              m_chart.setRowEndColor(m_cc.getColor());
              m_chart.calculateColors();
              break;
            case 7:
              m_chart.setColumnEndColor(m_cc.getColor());
              m_chart.calculateColors();
              break;
          }
          // The panel repaints as well because its preview grid in paint is drawn from the chart's
          // cell colors.
          repaint();
          m_chart.dataChanged();
          m_chart.repaint();
        }
        if (e.getID() == PVColor.CLOSED)
        {
          // Clearing the reference marks that no chooser is open; the next color button press
          // creates a new one.
          m_cc = null;
        }
      }
    }
    else if (obj == m_selectedColor)
    {
      // Each color button opens a new chooser seeded with the chart's current value for that
      // color, subscribes this panel to it and records which color it edits. A chooser already
      // open is replaced in m_cc, so only the newest one's events pass the obj == m_cc test.
      m_cc = new PVColor(m_chart.getSelectedColor());
      m_cc.setText("Selected Color");
      m_cc.addActionListener(this);
      m_color = 0;
    }
    else if (obj == m_backgroundColor)
    {
      m_cc = new PVColor(m_chart.getChartBackgroundColor());
      m_cc.setText("Chart Background");
      m_cc.addActionListener(this);
      m_color = 1;
    }
    else if (obj == m_gridColor)
    {
      m_cc = new PVColor(m_chart.getGridColor());
      m_cc.setText("Grid Color");
      m_cc.addActionListener(this);
      m_color = 2;
    }
    else if (obj == m_outlineColor)
    {
      m_cc = new PVColor(m_chart.getOutlineColor());
      m_cc.setText("Outline Color");
      m_cc.addActionListener(this);
      m_color = 3;
    }
    else if (obj == m_background)
    {
      m_cc = new PVColor(m_chart.getBackground());
      m_cc.setText("Background");
      m_cc.addActionListener(this);
      m_color = 4;
    }
    else if (obj == m_startColor)
    {
      m_cc = new PVColor(m_chart.getStartColor());
      m_cc.setText("Start Color");
      m_cc.addActionListener(this);
      m_color = 5;
    }
    else if (obj == m_rowEndColor)
    {
      m_cc = new PVColor(m_chart.getRowEndColor());
      m_cc.setText("Row End Color");
      m_cc.addActionListener(this);
      m_color = 6;
    }
    else if (obj == m_columnEndColor)
    {
      m_cc = new PVColor(m_chart.getColumnEndColor());
      m_cc.setText("Column End Color");
      m_cc.addActionListener(this);
      m_color = 7;
    }
    else if (obj == m_interval)
    {
      try
      {
        // Double.valueOf throws NumberFormatException on text such as abc or an empty field, and
        // the empty catch then leaves the chart's interval as it was.
        double val = Double.valueOf(m_interval.getText()).doubleValue();
        m_chart.setInterval(val);
        m_chart.dataChanged();
        m_chart.repaint();
      }
      catch (Exception e1)
      {
      }
      // The field is always rewritten from the chart, so rejected input is replaced by the current
      // interval and accepted input is shown as the chart reports it back.
      m_interval.setText(String.valueOf(m_chart.getInterval()));
    }
    else if (obj == m_round)
    {
      try
      {
        // Same parse, apply and echo steps as the interval field, applied to the rounding value.
        double val = Double.valueOf(m_round.getText()).doubleValue();
        m_chart.setRound(val);
        m_chart.dataChanged();
        m_chart.repaint();
      }
      catch (Exception e1)
      {
      }
      m_round.setText(String.valueOf(m_chart.getRound()));
    }
    // This runs after every branch, so a chooser just created by a color button and an open one
    // sending CHANGED are both sized 236 by 166; after CLOSED m_cc is null and this is skipped.
    if (m_cc != null)
    {
      m_cc.setSize(236, 166);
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
    // Leaving a text field commits it like pressing Enter, but only when the parsed value differs
    // from the chart's, so tabbing through an unchanged field triggers no dataChanged.
    Object obj = e.getSource();
    if (obj == m_interval)
    {
      try
      {
        double val = Double.valueOf(m_interval.getText()).doubleValue();
        if (val != m_chart.getInterval())
        {
          m_chart.setInterval(val);
          m_chart.dataChanged();
          m_chart.repaint();
        }
      }
      catch (Exception e1)
      {
      }
      // Rewritten even when nothing changed or parsing failed, which restores the chart's value
      // over invalid text.
      m_interval.setText(String.valueOf(m_chart.getInterval()));
    }
    else if (obj == m_round)
    {
      try
      {
        double val = Double.valueOf(m_round.getText()).doubleValue();
        if (val != m_chart.getRound())
        {
          m_chart.setRound(val);
          m_chart.dataChanged();
          m_chart.repaint();
        }
      }
      catch (Exception e1)
      {
      }
      m_round.setText(String.valueOf(m_chart.getRound()));
    }
  }

  /**
   * This is the callback for Item events (check items)
   * 
   * @param e Event received.
   */
  public void itemStateChanged(ItemEvent e)
  {
    // Each option checkbox maps to one chart setter. AWT's Checkbox.setState fires no item event,
    // so the setState calls in the branches below do not re-enter this method.
    Object obj = e.getSource();
    if (obj == m_rowCentric)
    {
      m_chart.setRowCentric(m_rowCentric.getState());
      m_chart.dataChanged();
      m_chart.repaint();
    }
    else if (obj == m_useGridLines)
    {
      m_chart.setUseGridLines(m_useGridLines.getState());
      m_chart.dataChanged();
      m_chart.repaint();
    }
    else if (obj == m_gridLinesInForeground)
    {
      m_chart.setGridLinesInForeground(m_gridLinesInForeground.getState());
      m_chart.dataChanged();
      m_chart.repaint();
    }
    else if (obj == m_drawOutlines)
    {
      m_chart.setDrawOutlines(m_drawOutlines.getState());
      m_chart.dataChanged();
      m_chart.repaint();
    }
    else if (obj == m_intervalAutoAdjust)
    {
      m_chart.setIntervalAutoAdjust(m_intervalAutoAdjust.getState());
      m_chart.dataChanged();
    }
    else if (obj == m_useIntervalLabels)
    {
      m_chart.setUseIntervalLabels(m_useIntervalLabels.getState());
      m_chart.dataChanged();
      m_chart.repaint();
    }
    else if (obj == m_rowHueInc)
    {
      // The four row-method boxes code methods 0 increasing hue, 1 decreasing hue, 2 random and 3
      // oscillating; checking one sets the chart's method and unchecks the other three.
      if (m_rowHueInc.getState())
      {
        m_chart.setRowColorMethod(0);
        m_rowHueDec.setState(false);
        m_rowRandom.setState(false);
        m_rowOscilating.setState(false);
        // Colors are recalculated before dataChanged and both repaints, so the chart and this
        // panel's preview show the new scheme.
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        // Unchecking the active method is undone, so one row method always stays checked; with
        // method 0 active, clicking Increasing Hue off leaves it checked.
        if (m_chart.getRowColorMethod() == 0)
        {
          m_rowHueInc.setState(true);
        }
      }
    }
    else if (obj == m_rowHueDec)
    {
      if (m_rowHueDec.getState())
      {
        m_chart.setRowColorMethod(1);
        m_rowHueInc.setState(false);
        m_rowRandom.setState(false);
        m_rowOscilating.setState(false);
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        if (m_chart.getRowColorMethod() == 1)
        {
          m_rowHueDec.setState(true);
        }
      }
    }
    else if (obj == m_rowRandom)
    {
      if (m_rowRandom.getState())
      {
        m_chart.setRowColorMethod(2);
        m_rowHueInc.setState(false);
        m_rowHueDec.setState(false);
        m_rowOscilating.setState(false);
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        if (m_chart.getRowColorMethod() == 2)
        {
          m_rowRandom.setState(true);
        }
      }

    }
    else if (obj == m_rowOscilating)
    {
      if (m_rowOscilating.getState())
      {
        m_chart.setRowColorMethod(3);
        m_rowHueInc.setState(false);
        m_rowHueDec.setState(false);
        m_rowRandom.setState(false);
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        if (m_chart.getRowColorMethod() == 3)
        {
          m_rowOscilating.setState(true);
        }
      }
    }
    else if (obj == m_colHueInc)
    {
      // The column boxes mirror the row logic through setColumnColorMethod with the same codes 0
      // to 3.
      if (m_colHueInc.getState())
      {
        m_chart.setColumnColorMethod(0);
        m_colHueDec.setState(false);
        m_colRandom.setState(false);
        m_colOscilating.setState(false);
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        // As for rows, the active column method cannot be unchecked by clicking it.
        if (m_chart.getColumnColorMethod() == 0)
        {
          m_colHueInc.setState(true);
        }
      }
    }
    else if (obj == m_colHueDec)
    {
      if (m_colHueDec.getState())
      {
        m_chart.setColumnColorMethod(1);
        m_colHueInc.setState(false);
        m_colRandom.setState(false);
        m_colOscilating.setState(false);
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        if (m_chart.getColumnColorMethod() == 1)
        {
          m_colHueDec.setState(true);
        }
      }
    }
    else if (obj == m_colRandom)
    {
      if (m_colRandom.getState())
      {
        m_chart.setColumnColorMethod(2);
        m_colHueInc.setState(false);
        m_colHueDec.setState(false);
        m_colOscilating.setState(false);
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        if (m_chart.getColumnColorMethod() == 2)
        {
          m_colRandom.setState(true);
        }
      }
    }
    else if (obj == m_colOscilating)
    {
      if (m_colOscilating.getState())
      {
        m_chart.setColumnColorMethod(3);
        m_colHueInc.setState(false);
        m_colHueDec.setState(false);
        m_colRandom.setState(false);
        m_chart.calculateColors();
        m_chart.dataChanged();
        m_chart.repaint();
        repaint();
      }
      else
      {
        if (m_chart.getColumnColorMethod() == 3)
        {
          m_colOscilating.setState(true);
        }
      }
    }
  }

  /**
   * This will paint the panel
   * 
   * @param g Graphics device to paint to
   */
  public void paint(Graphics g)
  {
    // Any exception while painting is swallowed, so a chart in an odd state cannot stop the panel
    // from drawing.
    try
    {
      g.setColor(getBackground());
      // Clears a fixed 365 by 490 area, which covers the child bounds from the constructor: the
      // widest reaches x 355 and the lowest y 476.
      g.fillRect(0, 0, 365, 490);
      if (m_chart != null)
      {
        double row, col;
        // The preview is a 100 by 100 square at (150, 276); rows step along x by 100/rows and
        // columns along y by 100/columns. With 3 rows and 4 columns, row is 33.33 and col is 25,
        // so cell (2, 1) fills x 216, y 301, size 34 by 26. Zero rows or columns give an infinite
        // step, but then the loops do not run.
        row = (double)(100) / (double)(m_chart.getRows().size());
        col = (double)(100) / (double)(m_chart.getColumns().size());
        for (int i = 0; i < m_chart.getRows().size(); i++)
        {
          for (int j = 0; j < m_chart.getColumns().size(); j++)
          {
            g.setColor(m_chart.getCellColor(i, j));
            // Adding 1 before truncating lets neighboring cells overlap by up to a pixel, so
            // rounding down the fractional offsets leaves no background gaps.
            g.fillRect(150 + (int)(i * row), 276 + (int)(j * col), (int)(row + 1), (int)(col + 1));
          }
        }
      }
      g.setColor(Color.black);
      // The black border is drawn after the cells so it lies on top; super.paint then draws the
      // child components.
      g.drawRect(150, 276, 100, 100);
      super.paint(g);
    }
    catch (Exception e)
    {
      // painting errors are ignored
    }
  }

  /**
   * This is the method that starts exchange between panel and chart
   * 
   * @param chart Chart implementation to be customized
   */
  public void setChart(PVChart chart)
  {
    // m_chart is assigned first because every getter below and every handler reads it; listeners
    // are attached only at the end, after the controls hold the chart's values.
    m_chart = chart;
    m_selectedColor.setColor(m_chart.getSelectedColor());
    m_backgroundColor.setColor(m_chart.getChartBackgroundColor());
    m_gridColor.setColor(m_chart.getGridColor());
    m_outlineColor.setColor(m_chart.getOutlineColor());
    m_background.setColor(m_chart.getBackground());
    m_startColor.setColor(m_chart.getStartColor());
    m_rowEndColor.setColor(m_chart.getRowEndColor());
    m_columnEndColor.setColor(m_chart.getColumnEndColor());
    m_rowCentric.setState(m_chart.getRowCentric());
    m_useGridLines.setState(m_chart.getUseGridLines());
    m_gridLinesInForeground.setState(m_chart.getGridLinesInForeground());
    m_drawOutlines.setState(m_chart.getDrawOutlines());
    m_intervalAutoAdjust.setState(m_chart.getIntervalAutoAdjust());
    m_useIntervalLabels.setState(m_chart.getUseIntervalLabels());
    m_interval.setText(String.valueOf(m_chart.getInterval()));
    m_round.setText(String.valueOf(m_chart.getRound()));
    // Only the box matching the chart's method is checked; a method outside 0 to 3 leaves all four
    // unchecked.
    switch (m_chart.getRowColorMethod())
    {
      case 0:
        m_rowHueInc.setState(true);
        break;
      case 1:
        m_rowHueDec.setState(true);
        break;
      case 2:
        m_rowRandom.setState(true);
        break;
      case 3:
        m_rowOscilating.setState(true);
        break;
    }
    switch (m_chart.getColumnColorMethod())
    {
      case 0:
        m_colHueInc.setState(true);
        break;
      case 1:
        m_colHueDec.setState(true);
        break;
      case 2:
        m_colRandom.setState(true);
        break;
      case 3:
        m_colOscilating.setState(true);
        break;
    }
    // Repaint so the preview grid is drawn from the newly attached chart.
    repaint();
    // From here on user edits reach the handlers; the text fields get both action and focus
    // listeners so that Enter and leaving the field both commit.
    m_rowCentric.addItemListener(this);
    m_useGridLines.addItemListener(this);
    m_gridLinesInForeground.addItemListener(this);
    m_drawOutlines.addItemListener(this);
    m_intervalAutoAdjust.addItemListener(this);
    m_useIntervalLabels.addItemListener(this);
    m_interval.addActionListener(this);
    m_interval.addFocusListener(this);
    m_round.addActionListener(this);
    m_round.addFocusListener(this);
    m_selectedColor.addActionListener(this);
    m_backgroundColor.addActionListener(this);
    m_gridColor.addActionListener(this);
    m_outlineColor.addActionListener(this);
    m_background.addActionListener(this);
    m_startColor.addActionListener(this);
    m_rowEndColor.addActionListener(this);
    m_columnEndColor.addActionListener(this);
    m_rowHueInc.addItemListener(this);
    m_rowHueDec.addItemListener(this);
    m_rowRandom.addItemListener(this);
    m_rowOscilating.addItemListener(this);
    m_colHueInc.addItemListener(this);
    m_colHueDec.addItemListener(this);
    m_colRandom.addItemListener(this);
    m_colOscilating.addItemListener(this);
  }
}
