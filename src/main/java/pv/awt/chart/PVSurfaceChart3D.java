/*
 * Renders a table of values as a shaded 3D surface inside a unit wireframe box, and lets the user
 * pick one grid vertex and change its value by typing or by dragging. dataChanged turns the table
 * into a grid of model-space vertices in m_verts. paint projects that grid and the box corners
 * with the same scale, rotate and m_transZ steps, draws walls, grid lines, labels and the
 * subdivided surface into the cached m_img, then overlays the title and the selection outline
 * directly on the screen Graphics. dblClick and drag share the selection fields and the edit box
 * with paint, and clear m_img whenever the cached picture must be rebuilt.
 */
package pv.awt.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A 3D surface chart component. Each value is a grid point whose height is
 * the value scaled by the chart's maximum value.
 */
public class PVSurfaceChart3D extends PVChart3D {
  /**
   * Largest amount taken off a patch's HSB brightness by the diagonal shading in getAltitudeColor;
   * a patch at shade 0 loses all of it, one at shade 1 loses none.
   */
  double m_shadeAmt = 0.5;

  /**
   * Recursion depth for drawPlane: each grid cell is split into 4^m_subsets filled quads, so the
   * default of 2 gives 16 per cell.
   */
  int m_subsets = 2;

  /**
   * 0 means colours vary continuously with height; any other value is the band count used as the
   * step divisor in getAltitudeColor, stored one below what setShadingLayers receives.
   */
  int m_shading = 0;

  /**
   * When true, drawPlane outlines each leaf quad in the outline colour instead of filling it with
   * an altitude colour.
   */
  boolean m_wireframe = false;

  /**
   * Corners of the background box, a unit cube centred on the origin; indices 0-3 lie on the z =
   * -.5 face and 4-7 on the z = +.5 face, and paint picks walls and label anchors by these
   * indices.
   */
  transient Vertex[] m_backgroundVerts = new Vertex[8];

  /**
   * Model-space surface vertices built by dataChanged, indexed [row][column] when row-centric and
   * [column][row] otherwise; x and z span -.5..+.5 and y is value / max - .5.
   */
  transient Vertex[][] m_verts;

  /**
   * Model-space spacing between neighbouring vertices along x and z, 1 / (count - 1), reused by
   * paint to place row and column labels on the same spacing.
   */
  double m_sizeX = 0;

  double m_sizeZ = 0;

  /**
   * Slopes of two projected bottom edges of the box, as arctangents, refreshed by paint each time
   * the cached image is rebuilt.
   */
  double m_ang1 = 0;

  double m_ang2 = 0;

  public PVSurfaceChart3D() {
    m_type = 10;

    // Corner order matters: paint's faces use 0-3-4-7 and 1-2-5-6 as the two side walls, 0-3-2-1
    // as the back wall and 0-1-6-7 as the floor.
    m_backgroundVerts[0] = new Vertex(-.5, -.5, -.5);
    m_backgroundVerts[1] = new Vertex(.5, -.5, -.5);
    m_backgroundVerts[2] = new Vertex(.5, .5, -.5);
    m_backgroundVerts[3] = new Vertex(-.5, .5, -.5);
    m_backgroundVerts[4] = new Vertex(-.5, .5, .5);
    m_backgroundVerts[5] = new Vertex(.5, .5, .5);
    m_backgroundVerts[6] = new Vertex(.5, -.5, .5);
    m_backgroundVerts[7] = new Vertex(-.5, -.5, .5);
  }

  void dataChanged() {
    super.dataChanged();
    try {
      if (!ok())
        return;
      // Heights are value / m_maxVal - .5, so 0 maps to the floor (-.5) and m_maxVal to the top of
      // the box (+.5).
      double mult = m_maxVal;
      if (m_rowCentric) {
        // Example: 3 rows and 5 columns give m_sizeX = .5 and m_sizeZ = .25; with m_maxVal 100,
        // row 1 column 0 holding 50 becomes (0, 0, .5).
        m_sizeX = 1.0 / (m_rows.size() - 1);
        m_sizeZ = 1.0 / (m_columns.size() - 1);
        m_verts = new Vertex[m_rows.size()][m_columns.size()];
        for (int i = 0; i < m_rows.size(); i++) {
          for (int j = 0; j < m_columns.size(); j++) {
            double val = 0;
            try {
              // A value that cannot be read leaves val at 0, so that vertex sits on the floor
              // rather than stopping the whole grid.
              val = getValue(i, j);
            } catch (Exception e) {
            }
            // Columns are laid out in reverse along z, so column 0 lands at z = +.5; paint
            // reverses the column label index to match.
            m_verts[i][j] = new Vertex(i * m_sizeX - .5, val / mult - .5,
                ((m_columns.size() - 1) - j) * m_sizeZ - .5);
          }
        }
      } else {
        m_sizeX = 1.0 / (m_columns.size() - 1);
        m_sizeZ = 1.0 / (m_rows.size() - 1);
        // The column-centric grid is indexed [column][row] while getValue still takes (row,
        // column), which is why it is called with (j, i).
        m_verts = new Vertex[m_columns.size()][m_rows.size()];
        for (int i = 0; i < m_columns.size(); i++) {
          for (int j = 0; j < m_rows.size(); j++) {
            int col = (m_rows.size() - 1) - i;
            col = i;
            double val = 0;
            try {
              val = getValue(j, i);
            } catch (Exception e) {
            }
            m_verts[i][j] = new Vertex(col * m_sizeX - .5, val / mult - .5, j
                * m_sizeZ - .5);
          }
        }
      }
      // Forces paint to rebuild the cached image from the new vertices; the outer catch leaves the
      // old image in place if anything above throws.
      m_img = null;
    } catch (Exception e) {
    }
  }

  /**
   * First double-click selects the nearest vertex; while a vertex is selected, a left double-click
   * calls acceptSet and a right one calls rejectSet.
   */
  void dblClick(int x, int y, boolean right) {
    if (!m_selected) {
      m_selectedRow = -1;
      m_selectedColumn = -1;
      // Squared pixel distance, so only a vertex within 50 pixels of the click can be chosen; the
      // selection stays -1 when none is that close.
      double dist = 2500;
      // Projected vertices are measured from the m_transX/m_transY origin that paint translates
      // to, so the click is moved into the same frame.
      x -= (int) m_transX;
      y -= (int) m_transY;
      if (m_rowCentric) {
        for (int i = 0; i < m_rows.size(); i++) {
          for (int j = 0; j < m_columns.size(); j++) {
            // Same scale, rotateY, rotateX and m_transZ steps that paint uses, so hits match the
            // pixels on screen.
            Vertex v1 = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
            v1 = v1.rotateY(cY, sY);
            v1 = v1.rotateX(cX, sX);
            v1.x *= m_transZ;
            v1.y *= m_transZ;
            double d = (x - v1.x) * (x - v1.x) + (y - v1.y) * (y - v1.y);
            if (d < dist) {
              dist = d;
              m_selectedRow = i;
              m_selectedColumn = j;
            }
          }
        }
      } else {
        // m_verts is [column][row] here, so the loop indices are swapped before storing the
        // selection.
        for (int j = 0; j < m_rows.size(); j++) {
          for (int i = 0; i < m_columns.size(); i++) {
            Vertex v2 = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
            v2 = v2.rotateY(cY, sY);
            v2 = v2.rotateX(cX, sX);
            v2.x *= m_transZ;
            v2.y *= m_transZ;
            double d = (x - v2.x) * (x - v2.x) + (y - v2.y) * (y - v2.y);
            if (d < dist) {
              dist = d;
              m_selectedRow = j;
              m_selectedColumn = i;
            }
          }
        }
      }
      if (m_selectedRow != -1) {
        m_selected = true;
        fireChartChanged(1);
        // Clearing the cached image makes paint redraw the surface without the four cells around
        // the chosen vertex, which the overlay then outlines.
        m_img = null;
        // The edit box starts with the stored value; it is shown and focused only when editing is
        // allowed.
        m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
        if (m_allowEditing) {
          m_edit.setVisible(true);
          m_edit.requestFocus();
        } else
          m_edit.setVisible(false);
        repaint();
      }
    } else if (!right) {
      acceptSet();
    } else {
      rejectSet();
    }
  }

  void drag(MouseEvent e) {
    // Navigation takes priority: while no value drag is in progress, an active zoom, rotate or
    // translate mode or any held modifier key hands the event to the base class and drops the
    // cached image so the new view is re-rendered.
    if (!m_dragging
        && (m_zooming || m_rotating || m_translating || e.isAltDown()
            || e.isControlDown() || e.isMetaDown() || e.isShiftDown())) {
      m_img = null;
      super.drag(e);
    } else if (m_selected && m_allowEditing) {
      // Once a value drag has started, each event just records the pointer in the translated
      // frame; paint turns the vertical offset into a new value.
      if (m_dragging) {
        m_dragX = e.getX() - (int) m_transX;
        m_dragY = e.getY() - (int) m_transY;
        repaint();
      } else {
        Vertex v;
        if (m_rowCentric) {
          v = m_verts[m_selectedRow][m_selectedColumn];
        } else {
          v = m_verts[m_selectedColumn][m_selectedRow];
        }
        v = v.scale(m_scaleX, m_scaleY, m_scaleZ);
        v = v.rotateY(cY, sY);
        v = v.rotateX(cX, sX);
        v.x *= m_transZ;
        v.y *= m_transZ;
        // A value drag starts only when the pointer is within 25 pixels horizontally of the
        // projected selected vertex; the vertical position is not checked.
        if ((v.x - 25 <= e.getX() - m_transX)
            && (v.x + 25 >= e.getX() - m_transX)) {
          m_dragX = e.getX() - (int) m_transX;
          m_dragY = e.getY() - (int) m_transY;
          m_dragging = true;
          repaint();
        }
      }
    }
  }

  /**
   * Draws one quad whose corners are given as projected screen x, y plus the model height in the z
   * slots; shade1 belongs to the edge from corner 1 and shade2 to the far edge.
   */
  void drawPlane(Graphics g, double x1, double y1, double z1, double x2,
      double y2, double z2, double x3, double y3, double z3, double x4,
      double y4, double z4, double shade1, double shade2, int subsets) {
    // Splits the quad at edge midpoints and its centre into four children and recurses with
    // subsets - 1; the first two children take shades shade1..mid and the last two mid..shade2, so
    // shading is interpolated across the cell.
    if (subsets > 0) {
      drawPlane(g, x1, y1, z1, (x1 + x2) / 2, (y1 + y2) / 2, (z1 + z2) / 2,
          (x1 + x2 + x3 + x4) / 4, (y1 + y2 + y3 + y4) / 4, (z1 + z2 + z3 + z4) / 4,
          (x1 + x4) / 2, (y1 + y4) / 2, (z1 + z4) / 2, shade1,
          (shade1 + shade2) / 2, subsets - 1);
      drawPlane(g, (x1 + x2) / 2, (y1 + y2) / 2, (z1 + z2) / 2, x2, y2, z2,
          (x2 + x3) / 2, (y2 + y3) / 2, (z2 + z3) / 2, (x1 + x2 + x3 + x4) / 4,
          (y1 + y2 + y3 + y4) / 4, (z1 + z2 + z3 + z4) / 4, shade1,
          (shade1 + shade2) / 2, subsets - 1);
      drawPlane(g, (x1 + x2 + x3 + x4) / 4, (y1 + y2 + y3 + y4) / 4,
          (z1 + z2 + z3 + z4) / 4, (x2 + x3) / 2, (y2 + y3) / 2, (z2 + z3) / 2,
          x3, y3, z3, (x3 + x4) / 2, (y3 + y4) / 2, (z3 + z4) / 2,
          (shade1 + shade2) / 2, shade2, subsets - 1);
      drawPlane(g, (x1 + x4) / 2, (y1 + y4) / 2, (z1 + z4) / 2,
          (x1 + x2 + x3 + x4) / 4, (y1 + y2 + y3 + y4) / 4,
          (z1 + z2 + z3 + z4) / 4, (x3 + x4) / 2, (y3 + y4) / 2,
          (z3 + z4) / 2, x4, y4, z4, (shade1 + shade2) / 2, shade2,
          subsets - 1);
    } else {
      // Leaf quads are drawn with truncated integer coordinates; the fill colour comes from the
      // average height of the four corners and the average of the two shades.
      int[] x = new int[] { (int) x1, (int) x2, (int) x3, (int) x4 };
      int[] y = new int[] { (int) y1, (int) y2, (int) y3, (int) y4 };
      if (m_wireframe) {
        g.setColor(m_outlineColor);
        g.drawPolygon(x, y, 4);
      } else {
        g.setColor(getAltitudeColor((z1 + z2 + z3 + z4) / 4,
            (shade1 + shade2) / 2));
        g.fillPolygon(x, y, 4);
      }
    }
    // Only the outermost call, where subsets still equals m_subsets, draws the cell outline, so
    // interior subdivisions get no border; paint always starts with m_subsets.
    if (m_drawOutlines && subsets == m_subsets) {
      int[] x = new int[] { (int) x1, (int) x2, (int) x3, (int) x4 };
      int[] y = new int[] { (int) y1, (int) y2, (int) y3, (int) y4 };
      g.setColor(m_outlineColor);
      g.drawPolygon(x, y, 4);
    }
  }

  /**
   * Same subdivision as drawPlane, but every leaf quad is only outlined in the selection colour,
   * which draws the cells around the edited vertex as a mesh.
   */
  void drawPlaneSelected(Graphics g, double x1, double y1, double z1,
      double x2, double y2, double z2, double x3, double y3, double z3,
      double x4, double y4, double z4, double shade1, double shade2, int subsets) {
    if (subsets > 0) {
      drawPlaneSelected(g, x1, y1, z1, (x1 + x2) / 2, (y1 + y2) / 2,
          (z1 + z2) / 2, (x1 + x2 + x3 + x4) / 4, (y1 + y2 + y3 + y4) / 4,
          (z1 + z2 + z3 + z4) / 4, (x1 + x4) / 2, (y1 + y4) / 2, (z1 + z4) / 2,
          shade1, (shade1 + shade2) / 2, subsets - 1);
      drawPlaneSelected(g, (x1 + x2) / 2, (y1 + y2) / 2, (z1 + z2) / 2, x2, y2,
          z2, (x2 + x3) / 2, (y2 + y3) / 2, (z2 + z3) / 2,
          (x1 + x2 + x3 + x4) / 4, (y1 + y2 + y3 + y4) / 4,
          (z1 + z2 + z3 + z4) / 4, shade1, (shade1 + shade2) / 2, subsets - 1);
      drawPlaneSelected(g, (x1 + x2 + x3 + x4) / 4, (y1 + y2 + y3 + y4) / 4,
          (z1 + z2 + z3 + z4) / 4, (x2 + x3) / 2, (y2 + y3) / 2,
          (z2 + z3) / 2, x3, y3, z3, (x3 + x4) / 2, (y3 + y4) / 2,
          (z3 + z4) / 2, (shade1 + shade2) / 2, shade2, subsets - 1);
      drawPlaneSelected(g, (x1 + x4) / 2, (y1 + y4) / 2, (z1 + z4) / 2,
          (x1 + x2 + x3 + x4) / 4, (y1 + y2 + y3 + y4) / 4,
          (z1 + z2 + z3 + z4) / 4, (x3 + x4) / 2, (y3 + y4) / 2,
          (z3 + z4) / 2, x4, y4, z4, (shade1 + shade2) / 2, shade2,
          subsets - 1);
    } else {
      int[] x = new int[] { (int) x1, (int) x2, (int) x3, (int) x4 };
      int[] y = new int[] { (int) y1, (int) y2, (int) y3, (int) y4 };
      g.setColor(m_selectedColor);
      g.drawPolygon(x, y, 4);
    }
  }

  /*
   Helper function to return appropriate altitude color for altitude, shadeAmt,
   and the row or column color method.
   */

  public Color getAltitudeColor(double altitude, double shade) {
    double step = 1.0;
    shade = (1 - shade) * m_shadeAmt;
    // Heights arrive in model units, -.5..+.5, and are shifted and clamped to 0..1 before
    // interpolation.
    altitude += .5;
    Color clr = m_startColor;
    float[] c1 = new float[3], c2 = new float[3], diff = new float[3];
    Color.RGBtoHSB(m_startColor.getRed(), m_startColor.getGreen(),
        m_startColor.getBlue(), c1);
    altitude = Math.max(altitude, 0.0);
    altitude = Math.min(altitude, 1.0);
    if (m_rowCentric) {
      Color.RGBtoHSB(m_rowEndColor.getRed(), m_rowEndColor.getGreen(),
          m_rowEndColor.getBlue(), c2);
      // A colour with saturation below .05 is near grey and its hue carries little meaning, so it
      // borrows the other colour's hue to avoid a stray hue sweep.
      if (c1[1] < .05)
        c1[0] = c2[0];
      if (c2[1] < .05)
        c2[0] = c1[0];
      switch (m_rowColorMethod) {
      // Method 0 sweeps hue forward: a non-positive difference gets 1 added, so start hue .8 and
      // end hue .2 give a sweep of .4 through red; Color.HSBtoRGB keeps only the fractional part
      // of hue, so values above 1 wrap.
      case 0:
        diff[0] = c2[0] - c1[0];
        diff[1] = c2[1] - c1[1];
        diff[2] = c2[2] - c1[2];
        if (diff[0] <= 0)
          diff[0] = 1 + c2[0] - c1[0];
        if (m_shading == 0) {
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * altitude),
              (float) (c1[1] + diff[1] * altitude), (float) (c1[2] + diff[2]
                  * altitude - shade)));
        } else {
          // Banded shading rounds the height to the nearest multiple of step; with m_shading 4 and
          // altitude .6, step is .25 and (.6 + .125) / .25 = 2.9 truncates to 2, so val = .5.
          step = 1.0 / ((double) m_shading);
          double val = (int) ((altitude + step / 2) / step) * step;
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val),
              (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val
                  - shade)));
        }
        break;
      case 1:
        // Method 1 sweeps hue backward; a non-negative difference is replaced with -(1 + start -
        // end) so the sweep still heads downward.
        diff[0] = -(c1[0] - c2[0]);
        diff[1] = -(c1[1] - c2[1]);
        diff[2] = -(c1[2] - c2[2]);
        if (diff[0] >= 0)
          diff[0] = -(1 + c1[0] - c2[0]);
        if (m_shading == 0) {
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * altitude),
              (float) (c1[1] + diff[1] * altitude), (float) (c1[2] + diff[2]
                  * altitude - shade)));
        } else {
          step = 1.0 / ((double) m_shading);
          double val = (int) ((altitude + step / 2) / step) * step;
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val),
              (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val
                  - shade)));
        }
        break;
      // Methods 2 and 3 always band the colours; with no shading layers set, the step comes from
      // the m_maxVal / m_interval ratio.
      case 2:
        if (m_shading > 0)
          step = 1.0 / ((double) m_shading);
        else
          step = 1.0 / (((int) (m_maxVal / m_interval)) * m_interval / m_interval);
        double val = (int) ((altitude + step / 2) / step) * step;
        diff[0] = c2[0] - c1[0];
        diff[1] = c2[1] - c1[1];
        diff[2] = c2[2] - c1[2];
        if (diff[0] < 0)
          diff[0] = 1 + c2[0] - c1[0];
        float h = (float) (c1[0] + diff[0] * val);
        // Bands whose value is an exact multiple of two steps get their hue turned half way round
        // and wrapped into 0..1, so neighbouring bands alternate strongly.
        if ((int) (val / (step * 2)) * (step * 2) == val) {
          h += .5f;
          if (h > 1)
            h -= (float) (int) h;
        }
        clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val),
            (float) (c1[2] + diff[2] * val - shade)));
        break;
      case 3:
        if (m_shading > 0)
          step = 1.0 / ((double) m_shading);
        else
          step = 1.0 / (((int) (m_maxVal / m_interval)) * m_interval / m_interval);
        val = (int) ((altitude + step / 2) / step) * step;
        diff[0] = -(c1[0] - c2[0]);
        diff[1] = -(c1[1] - c2[1]);
        diff[2] = -(c1[2] - c2[2]);
        if (diff[0] > 0)
          diff[0] = -(1 + c1[0] - c2[0]);
        h = (float) (c1[0] + diff[0] * val);
        if ((int) (val / (step * 2)) * (step * 2) == val) {
          h += .5f;
          if (h > 1)
            h -= (float) (int) h;
        }
        clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val),
            (float) (c1[2] + diff[2] * val - shade)));
        break;
      }
    } else {
      Color.RGBtoHSB(m_columnEndColor.getRed(), m_columnEndColor.getGreen(),
          m_columnEndColor.getBlue(), c2);
      if (c1[1] < .05)
        c1[0] = c2[0];
      if (c2[1] < .05)
        c2[0] = c1[0];
      switch (m_columnColorMethod) {
      case 0:
        diff[0] = c2[0] - c1[0];
        diff[1] = c2[1] - c1[1];
        diff[2] = c2[2] - c1[2];
        if (diff[0] <= 0)
          diff[0] = 1 + c2[0] - c1[0];
        if (m_shading == 0) {
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * altitude),
              (float) (c1[1] + diff[1] * altitude), (float) (c1[2] + diff[2]
                  * altitude - shade)));
        } else {
          step = 1.0 / ((double) m_shading);
          double val = (int) ((altitude + step / 2) / step) * step;
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val),
              (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val
                  - shade)));
        }
        break;
      case 1:
        diff[0] = -(c1[0] - c2[0]);
        diff[1] = -(c1[1] - c2[1]);
        diff[2] = -(c1[2] - c2[2]);
        if (diff[0] >= 0)
          diff[0] = -(1 + c1[0] - c2[0]);
        if (m_shading == 0) {
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * altitude),
              (float) (c1[1] + diff[1] * altitude), (float) (c1[2] + diff[2]
                  * altitude - shade)));
        } else {
          step = 1.0 / ((double) m_shading);
          double val = (int) ((altitude + step / 2) / step) * step;
          clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val),
              (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val
                  - shade)));
        }
        break;
      case 2:
        if (m_shading > 0)
          step = 1.0 / ((double) m_shading);
        else
          step = 1.0 / (((int) (m_maxVal / m_interval)) + 1);
        double val = (int) ((altitude + step / 2) / step) * step;
        diff[0] = c2[0] - c1[0];
        diff[1] = c2[1] - c1[1];
        diff[2] = c2[2] - c1[2];
        if (diff[0] < 0)
          diff[0] = 1 + c2[0] - c1[0];
        float h = (float) (c1[0] + diff[0] * val);
        if ((int) (val / (step * 2)) * (step * 2) == val) {
          h += .5f;
          if (h > 1)
            h -= (float) (int) h;
        }
        clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val),
            (float) (c1[2] + diff[2] * val - shade)));
        break;
      case 3:
        if (m_shading > 0)
          step = 1.0 / ((double) m_shading);
        else
          step = 1.0 / (((int) (m_maxVal / m_interval)) + 1);
        val = (int) ((altitude + step / 2) / step) * step;
        diff[0] = -(c1[0] - c2[0]);
        diff[1] = -(c1[1] - c2[1]);
        diff[2] = -(c1[2] - c2[2]);
        if (diff[0] > 0)
          diff[0] = -(1 + c1[0] - c2[0]);
        h = (float) (c1[0] + diff[0] * val);
        if ((int) (val / (step * 2)) * (step * 2) == val) {
          h += .5f;
          if (h > 1)
            h -= (float) (int) h;
        }
        clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val),
            (float) (c1[2] + diff[2] * val - shade)));
        break;
      }
    }
    return clr;
  }

  /**
   * Returns the row and column shade amount.
   * 
   * @return double The amount of shade.
   */
  public double getShadeAmt() {
    return m_shadeAmt;
  }

  /**
   * Returns the number of shading layers.
   * 
   * @return int The number of shading layers.
   */
  public int getShadingLayers() {
    // Reports one more than the stored value, undoing setShadingLayers' decrement: setting 5
    // stores 4 and reports 5, while setting 1 stores 1 and reports 2.
    if (m_shading != 0)
      return m_shading + 1;
    return 0;
  }

  /**
   * Returns the number of subsets to represent cell values.
   * 
   * @return int The number of subsets.
   */
  public int getSubsets() {
    return m_subsets;
  }

  /**
   * Returns true if this component is in wireframe view.
   * 
   * @return boolean True if this component is in wireframe view.
   */
  public boolean getWireframe() {
    return m_wireframe;
  }

  /**
   * Paints this chart.
   */
  public void paint(Graphics g) {
    // Scale factors come from the component size with integer division; the negative y scale puts
    // model +y upward on screen. Example: 400x300 gives 50 and -37, and z uses their average,
    // 43.5.
    m_scaleX = (getSize().width) / 8;
    m_scaleY = -(getSize().height) / 8;
    m_scaleZ = (m_scaleX - m_scaleY) / 2.0;
    super.paint(g);
    try {
      if (!ok())
        return;
      double mult = m_maxVal;
      // Box corners are projected each paint because the rotation and zoom may have changed even
      // when the cached image is reused.
      Vertex v[] = new Vertex[8];
      for (int i = 0; i < 8; i++)
        v[i] = m_backgroundVerts[i];
      for (int i = 0; i < 8; i++) {
        v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
        v[i] = v[i].rotateY(cY, sY);
        v[i] = v[i].rotateX(cX, sX);
        v[i].x *= m_transZ;
        v[i].y *= m_transZ;
      }
      // The walls, grid, labels and surface are rendered into m_img only when it has been cleared;
      // otherwise the cached picture is just copied to the screen.
      if (m_img == null) {
        m_img = createImage(getSize().width, getSize().height);
        Graphics gg = m_img.getGraphics();
        gg.setClip(0, 0, getSize().width, getSize().height);
        gg.translate((int) m_transX, (int) m_transY);
        // An arctangent of 0/0 is NaN and leaves the previous angle; the second angle also skips
        // exactly pi/2.
        Double test = new Double(Math.atan((v[6].y - v[7].y)
            / (v[6].x - v[7].x)));
        if (!test.isNaN())
          m_ang1 = test.doubleValue();
        test = new Double(Math.atan((v[1].y - v[6].y) / (v[1].x - v[6].x)));
        if (!test.isNaN() && test.doubleValue() != Math.PI / 2)
          m_ang2 = test.doubleValue();
        int[] x = new int[4], y = new int[4];
        // Draws whichever of the two side walls, x = -.5 or x = +.5, has the smaller summed
        // rotated z.
        if (v[3].z + v[4].z < v[2].z + v[5].z) {
          x[0] = (int) v[0].x;
          x[1] = (int) v[3].x;
          x[2] = (int) v[4].x;
          x[3] = (int) v[7].x;
          y[0] = (int) v[0].y;
          y[1] = (int) v[3].y;
          y[2] = (int) v[4].y;
          y[3] = (int) v[7].y;
          gg.setColor(m_chartBackground);
          gg.fillPolygon(x, y, 4);
          gg.setColor(getForeground());
          gg.drawPolygon(x, y, 4);
        } else {
          x[0] = (int) v[1].x;
          x[1] = (int) v[2].x;
          x[2] = (int) v[5].x;
          x[3] = (int) v[6].x;
          y[0] = (int) v[1].y;
          y[1] = (int) v[2].y;
          y[2] = (int) v[5].y;
          y[3] = (int) v[6].y;
          gg.setColor(m_chartBackground);
          gg.fillPolygon(x, y, 4);
          gg.setColor(getForeground());
          gg.drawPolygon(x, y, 4);
        }
        // The back wall (z = -.5) and the floor (y = -.5) are always drawn.
        x[0] = (int) v[0].x;
        x[1] = (int) v[3].x;
        x[2] = (int) v[2].x;
        x[3] = (int) v[1].x;
        y[0] = (int) v[0].y;
        y[1] = (int) v[3].y;
        y[2] = (int) v[2].y;
        y[3] = (int) v[1].y;
        gg.setColor(m_chartBackground);
        gg.fillPolygon(x, y, 4);
        gg.setColor(getForeground());
        gg.drawPolygon(x, y, 4);
        x[0] = (int) v[0].x;
        x[1] = (int) v[1].x;
        x[2] = (int) v[6].x;
        x[3] = (int) v[7].x;
        y[0] = (int) v[0].y;
        y[1] = (int) v[1].y;
        y[2] = (int) v[6].y;
        y[3] = (int) v[7].y;
        gg.setColor(m_chartBackground);
        gg.fillPolygon(x, y, 4);
        gg.setColor(getForeground());
        gg.drawPolygon(x, y, 4);
        if (m_interval > 0) {
          int h = 0;
          // Pixels per data unit along the back vertical edge; grid lines run from one interval up
          // to just below mult - 1.
          double ystep = (v[0].y - v[3].y) / mult;
          gg.setColor(getForeground());
          int maxUnitW = 0;
          double scale = m_transZ / (3.5);
          Font xf0 = new Font(getFont().getName(), getFont().getStyle(),
              (int) (getFont().getSize() * scale));
          gg.setFont(xf0);
          for (double i = m_interval; i < mult - 1; i += m_interval) {
            if (m_useGridLines) {
              gg.setColor(m_gridColor);
              gg.drawLine((int) v[0].x, (int) (v[0].y - ystep * i),
                  (int) v[1].x, (int) (v[1].y - ystep * i));
              // The sign of m_rotY picks the side wall that gets the grid lines and the pair of
              // edges that carries the value labels.
              if (m_rotY < 0) {
                gg.drawLine((int) v[7].x, (int) (v[7].y - ystep * i),
                    (int) v[0].x, (int) (v[0].y - ystep * i));
              } else {
                gg.drawLine((int) v[1].x, (int) (v[1].y - ystep * i),
                    (int) v[6].x, (int) (v[6].y - ystep * i));
              }
            }
            gg.setColor(getForeground());
            if (m_useIntervalLabels) {
              int w = strWidth(xf0, String.valueOf(i));
              if (w + 5 > maxUnitW)
                maxUnitW = w + 5;
              if (m_rotY < 0) {
                gg.drawString(String.valueOf(i), (int) v[7].x - 5 - w,
                    (int) (v[7].y - ystep * i) + h / 2);
                gg.drawString(String.valueOf(i), (int) v[1].x + 5,
                    (int) (v[1].y - ystep * i) + h / 2);
              } else {
                gg.drawString(String.valueOf(i), (int) v[0].x - 5 - w,
                    (int) (v[0].y - ystep * i) + h / 2);
                gg.drawString(String.valueOf(i), (int) v[6].x + 5,
                    (int) (v[6].y - ystep * i) + h / 2);
              }
            }
          }
          if (m_unitsLabel.length() != 0) {
            gg.setColor(getForeground());
            scale = m_transZ / (3.5);
            xf0 = new Font(m_unitsLabelFont.getName(),
                m_unitsLabelFont.getStyle(), (int) (m_unitsLabelFont.getSize() * scale));
            gg.setFont(xf0);
            h = xf0.getSize();
            if (m_rotY < 0) {
              // The units label is drawn vertically beside the value labels, moved left by the
              // widest label plus 2; its start is the wall's mid-height minus the font size times
              // the label length over two.
              vertText(gg, m_unitsLabel, xf0, (int) v[4].x - maxUnitW - 2,
                  (int) (v[4].y + (v[7].y - v[4].y) / 2 - h
                      * m_unitsLabel.length() / 2), true);
            } else {
              vertText(gg, m_unitsLabel, xf0, (int) v[0].x - maxUnitW - 2,
                  (int) (v[3].y + (v[0].y - v[3].y) / 2 - h
                      * m_unitsLabel.length() / 2), true);
            }
          }
        }
        if (m_verts != null) {
          if (m_rowCentric) {
            Vertex[][] v1 = new Vertex[m_rows.size()][m_columns.size()];
            for (int i = 0; i < m_rows.size(); i++) {
              for (int j = 0; j < m_columns.size(); j++) {
                v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
                v1[i][j] = v1[i][j].rotateY(cY, sY);
                v1[i][j] = v1[i][j].rotateX(cX, sX);
                v1[i][j].x *= m_transZ;
                v1[i][j].y *= m_transZ;
              }
            }
            // Cells are drawn in a fixed order, from the highest column index down and along rows
            // in a direction chosen by the sign of m_rotY, so later patches paint over earlier
            // ones.
            for (int j = m_columns.size() - 2; j >= 0; j--) {
              if (m_rotY < 0) {
                for (int i = 0; i < m_rows.size() - 1; i++) {
                  // Skips only the up to four cells that touch the selected vertex; they are
                  // outlined later by the overlay. With no selection the indices are -1 and every
                  // cell is drawn.
                  if ((i != m_selectedRow && i + 1 != m_selectedRow)
                      || (j != m_selectedColumn && j + 1 != m_selectedColumn))
                    drawPlane(gg, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                        v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                        v1[i + 1][j + 1].x, v1[i + 1][j + 1].y,
                        m_verts[i + 1][j + 1].y, v1[i][j + 1].x,
                        v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                            / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                            / 2 + .5, m_subsets);
                }
              } else {
                for (int i = m_rows.size() - 2; i >= 0; i--) {
                  if ((i != m_selectedRow && i + 1 != m_selectedRow)
                      || (j != m_selectedColumn && j + 1 != m_selectedColumn))
                    drawPlane(gg, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                        v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                        v1[i + 1][j + 1].x, v1[i + 1][j + 1].y,
                        m_verts[i + 1][j + 1].y, v1[i][j + 1].x,
                        v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                            / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                            / 2 + .5, m_subsets);
                }
              }
            }
          } else {
            Vertex[][] v1 = new Vertex[m_columns.size()][m_rows.size()];
            for (int j = 0; j < m_rows.size(); j++) {
              for (int i = 0; i < m_columns.size(); i++) {
                v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
                v1[i][j] = v1[i][j].rotateY(cY, sY);
                v1[i][j] = v1[i][j].rotateX(cX, sX);
                v1[i][j].x *= m_transZ;
                v1[i][j].y *= m_transZ;
              }
            }
            for (int j = 0; j < m_rows.size() - 1; j++) {
              if (m_rotY < 0) {
                for (int i = 0; i < m_columns.size() - 1; i++) {
                  if ((j != m_selectedRow && j + 1 != m_selectedRow)
                      || (i != m_selectedColumn && i + 1 != m_selectedColumn))
                    drawPlane(gg, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                        v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                        v1[i + 1][j + 1].x, v1[i + 1][j + 1].y,
                        m_verts[i + 1][j + 1].y, v1[i][j + 1].x,
                        v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                            / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                            / 2 + .5, m_subsets);
                }
              } else {
                for (int i = m_columns.size() - 2; i >= 0; i--) {
                  if ((j != m_selectedRow && j + 1 != m_selectedRow)
                      || (i != m_selectedColumn && i + 1 != m_selectedColumn))
                    drawPlane(gg, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                        v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                        v1[i + 1][j + 1].x, v1[i + 1][j + 1].y,
                        m_verts[i + 1][j + 1].y, v1[i][j + 1].x,
                        v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                            / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                            / 2 + .5, m_subsets);
                }
              }
            }
          }
          if (m_rowCentric) {
            if (m_useRowLabels) {
              gg.setColor(getForeground());
              double scale = m_transZ / (3.5);
              Font xf0 = new Font(m_rowLabelsFont.getName(),
                  m_rowLabelsFont.getStyle(), (int) (m_rowLabelsFont.getSize() * scale));
              gg.setFont(xf0);
              for (int i = 0; i < m_rowLabels.size(); i++) {
                // Labels sit at .51 rather than .5, just outside the box edge so they do not
                // overlap it.
                Vertex vert = new Vertex(i * m_sizeX - .51, -.5, .51);
                vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                vert = vert.rotateY(cY, sY);
                vert = vert.rotateX(cX, sX);
                vertText(gg, (String) m_rowLabels.elementAt(i), xf0,
                    (int) (vert.x * m_transZ), (int) (vert.y * m_transZ), false);
              }
            }
            if (m_useColumnLabels) {
              gg.setColor(getForeground());
              double scale = m_transZ / (3.5);
              Font xf1 = new Font(m_columnLabelsFont.getName(),
                  m_columnLabelsFont.getStyle(),
                  (int) (m_columnLabelsFont.getSize() * scale));
              gg.setFont(xf1);
              for (int i = 0; i < m_columnLabels.size(); i++) {
                if (m_rotY > 0) {
                  Vertex vert = new Vertex(-.51, -.5, i * m_sizeZ - .51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  // Column labels are read in reverse because dataChanged placed column j at z
                  // index (count - 1 - j).
                  drawStringRight(gg, ((String) m_columnLabels.elementAt(m_columnLabels.size()
                      - 1 - i)), (int) (vert.x * m_transZ) - 10,
                      (int) (vert.y * m_transZ));
                } else {
                  Vertex vert = new Vertex(.51, -.5, i * m_sizeZ - .51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  // When drawn on the far side, the anchor is pushed 2 units further along z after
                  // scaling and before rotation.
                  vert.z += 2.0;
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  gg.drawString(((String) m_columnLabels.elementAt(m_columnLabels.size()
                      - 1 - i)), (int) (vert.x * m_transZ) + 10,
                      (int) (vert.y * m_transZ));
                }
              }
            }
          } else {
            if (m_useColumnLabels) {
              gg.setColor(getForeground());
              double scale = m_transZ / (3.5);
              Font xf0 = new Font(m_columnLabelsFont.getName(),
                  m_columnLabelsFont.getStyle(),
                  (int) (m_columnLabelsFont.getSize() * scale));
              gg.setFont(xf0);
              for (int i = 0; i < m_columnLabels.size(); i++) {
                Vertex vert = new Vertex(i * m_sizeX - .51, -.5, .51);
                vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                vert = vert.rotateY(cY, sY);
                vert = vert.rotateX(cX, sX);
                vertText(gg, (String) m_columnLabels.elementAt(i), xf0,
                    (int) (vert.x * m_transZ), (int) (vert.y * m_transZ), false);
              }
            }
            if (m_useRowLabels) {
              gg.setColor(getForeground());
              double scale = m_transZ / (3.5);
              Font xf1 = new Font(m_rowLabelsFont.getName(),
                  m_rowLabelsFont.getStyle(), (int) (m_rowLabelsFont.getSize() * scale));
              gg.setFont(xf1);
              for (int i = 0; i < m_rowLabels.size(); i++) {
                if (m_rotY > 0) {
                  Vertex vert = new Vertex(-.51, -.5, i * m_sizeZ - .51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  drawStringRight(gg, (String) m_rowLabels.elementAt(i),
                      (int) (vert.x * m_transZ) - 10, (int) (vert.y * m_transZ));
                } else {
                  Vertex vert = new Vertex(.51, -.5, i * m_sizeZ - .51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  vert.z += 2.0;
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  gg.drawString((String) m_rowLabels.elementAt(i),
                      (int) (vert.x * m_transZ) + 10, (int) (vert.y * m_transZ));
                }
              }
            }
          }
          // Drawn after the surface, so these front grid lines and front vertical edges stay
          // visible over it.
          if (m_gridLinesInForeground && m_useGridLines && m_interval > 0) {
            double ystep = (v[7].y - v[4].y) / mult;
            gg.setColor(getForeground());
            gg.drawLine((int) v[7].x, (int) v[7].y, (int) v[4].x, (int) v[4].y);
            gg.drawLine((int) v[6].x, (int) v[6].y, (int) v[5].x, (int) v[5].y);
            gg.setColor(m_gridColor);
            for (double i = m_interval; i < mult - 1; i += m_interval) {
              gg.drawLine((int) v[7].x, (int) (v[7].y - ystep * i),
                  (int) v[6].x, (int) (v[6].y - ystep * i));
              if (m_rotY < 0) {
                gg.drawLine((int) v[6].x, (int) (v[6].y - ystep * i),
                    (int) v[1].x, (int) (v[1].y - ystep * i));
              } else {
                gg.drawLine((int) v[7].x, (int) (v[7].y - ystep * i),
                    (int) v[0].x, (int) (v[0].y - ystep * i));
              }
            }
          }
        }
        paintLabels(gg);
      }
      // Title and selection are drawn straight onto the screen each paint, on top of the cached
      // image, so they can change without rebuilding it.
      g.drawImage(m_img, 0, 0, this);
      if (m_title.length() != 0) {
        g.setFont(m_titleFont);
        g.setColor(getForeground());
        double h1 = m_titleFont.getSize();
        double w1 = strWidth(m_titleFont, m_title);
        g.drawString(m_title, (int) (getSize().width / 2 - w1 / 2),
            (int) (h1 + 2));
      }
      g.translate((int) m_transX, (int) m_transY);
      if (m_selected) {
        if (m_dragging) {
          Vertex vert;
          if (m_rowCentric) {
            vert = m_verts[m_selectedRow][m_selectedColumn];
          } else {
            vert = m_verts[m_selectedColumn][m_selectedRow];
          }
          vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
          vert = vert.rotateY(cY, sY);
          vert = vert.rotateX(cX, sX);
          vert = vert.scale(m_transZ, m_transZ, m_transZ);
          if (m_round > 0) {
            // The drag's vertical pixel offset from the projected vertex, divided by pixels per
            // unit along edge 5-6, is added to the stored value; upward drags raise it. With
            // m_round 5 a raw 12.6 gives (12.6 + 2.5) / 5 = 3.02, truncated to 3, so 15.
            m_edit.setDouble((int) ((-(vert.y - m_dragY) / ((v[5].y - v[6].y) / mult) + getValue(
                m_selectedRow, m_selectedColumn) + m_round / 2)
                / m_round)
                * m_round);
          } else {
            m_edit.setDouble(-(vert.y - m_dragY)
                / ((v[5].y - v[6].y) / mult)
                + getValue(m_selectedRow, m_selectedColumn));
          }
        }
        // The edited value is mapped to a model height the same way dataChanged does, so the
        // outline follows the edit box live.
        double val = m_edit.getDouble() / m_maxVal - .5;
        // Only the selected vertex and its neighbours, clamped to the grid, are projected, and the
        // overlay subdivides at most two levels.
        int subs = Math.min(m_subsets, 2), startRow = Math.max(0,
            m_selectedRow - 1), stopRow = Math.min(m_rows.size() - 1,
            m_selectedRow + 1), startColumn = Math.max(0, m_selectedColumn - 1), stopColumn = Math.min(
            m_columns.size() - 1, m_selectedColumn + 1);
        if (m_rowCentric) {
          Vertex v1[][] = new Vertex[m_rows.size()][m_columns.size()];
          for (int i = startRow; i <= stopRow; i++) {
            for (int j = startColumn; j <= stopColumn; j++) {
              if (i == m_selectedRow && j == m_selectedColumn) {
                v1[i][j] = m_verts[i][j].scale(1, 1, 1);
                v1[i][j].y = val;
                v1[i][j] = v1[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
              } else
                v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
              v1[i][j] = v1[i][j].rotateY(cY, sY);
              v1[i][j] = v1[i][j].rotateX(cX, sX);
              v1[i][j].x *= m_transZ;
              v1[i][j].y *= m_transZ;
            }
          }
          int i = m_selectedRow, j = m_selectedColumn;
          // The edit box lies 10 pixels right of the projected vertex; m_transX/m_transY are added
          // because component positions ignore the Graphics translation.
          m_edit.setLocation((int) v1[i][j].x + (int) m_transX + 10, (int) v1[i][j].y
              + (int) m_transY);
          m_edit.requestFocus();
          // Each bounds check guards one of the cells sharing the selected vertex, so edge and
          // corner vertices outline fewer cells.
          if ((i + 1 < m_rows.size()) && (j - 1 >= 0))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                v1[i + 1][j - 1].x, v1[i + 1][j - 1].y, m_verts[i + 1][j - 1].y,
                v1[i][j - 1].x, v1[i][j - 1].y, m_verts[i][j - 1].y,
                (m_verts[i][j].z + m_verts[i][j].x) / 2 + .5, (m_verts[i][j - 1].z + m_verts[i][j - 1].x)
                    / 2 + .5, subs);
          if ((i + 1 < m_rows.size()) && (j < m_columns.size() - 1))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                v1[i + 1][j + 1].x, v1[i + 1][j + 1].y, m_verts[i + 1][j + 1].y,
                v1[i][j + 1].x, v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                    / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                    / 2 + .5, subs);
          if ((i - 1 >= 0) && (j - 1 >= 0))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i - 1][j].x, v1[i - 1][j].y, m_verts[i - 1][j].y,
                v1[i - 1][j - 1].x, v1[i - 1][j - 1].y, m_verts[i - 1][j - 1].y,
                v1[i][j - 1].x, v1[i][j - 1].y, m_verts[i][j - 1].y,
                (m_verts[i][j].z + m_verts[i][j].x) / 2 + .5, (m_verts[i][j - 1].z + m_verts[i][j - 1].x)
                    / 2 + .5, subs);
          if ((i - 1 >= 0) && (j < m_columns.size() - 1))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i - 1][j].x, v1[i - 1][j].y, m_verts[i - 1][j].y,
                v1[i - 1][j + 1].x, v1[i - 1][j + 1].y, m_verts[i - 1][j + 1].y,
                v1[i][j + 1].x, v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                    / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                    / 2 + .5, subs);
        } else {
          Vertex v1[][] = new Vertex[m_columns.size()][m_rows.size()];
          for (int j = startRow; j <= stopRow; j++) {
            for (int i = startColumn; i <= stopColumn; i++) {
              if (j == m_selectedRow && i == m_selectedColumn) {
                v1[i][j] = m_verts[i][j].scale(1, 1, 1);
                v1[i][j].y = val;
                v1[i][j] = v1[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
              } else
                v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
              v1[i][j] = v1[i][j].rotateY(cY, sY);
              v1[i][j] = v1[i][j].rotateX(cX, sX);
              v1[i][j].x *= m_transZ;
              v1[i][j].y *= m_transZ;
            }
          }
          int i = m_selectedColumn, j = m_selectedRow;
          m_edit.setLocation((int) v1[i][j].x + (int) m_transX + 10, (int) v1[i][j].y
              + (int) m_transY);
          m_edit.requestFocus();
          if ((i + 1 < m_columns.size()) && (j + 1 < m_rows.size()))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                v1[i + 1][j + 1].x, v1[i + 1][j + 1].y, m_verts[i + 1][j + 1].y,
                v1[i][j + 1].x, v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                    / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                    / 2 + .5, subs);
          if ((i - 1 >= 0) && (j - 1 >= 0))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i - 1][j].x, v1[i - 1][j].y, m_verts[i - 1][j].y,
                v1[i - 1][j - 1].x, v1[i - 1][j - 1].y, m_verts[i - 1][j - 1].y,
                v1[i][j - 1].x, v1[i][j - 1].y, m_verts[i][j - 1].y,
                (m_verts[i][j].z + m_verts[i][j].x) / 2 + .5, (m_verts[i][j - 1].z + m_verts[i][j - 1].x)
                    / 2 + .5, subs);
          if ((i - 1 >= 0) && (j + 1 < m_rows.size()))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i - 1][j].x, v1[i - 1][j].y, m_verts[i - 1][j].y,
                v1[i - 1][j + 1].x, v1[i - 1][j + 1].y, m_verts[i - 1][j + 1].y,
                v1[i][j + 1].x, v1[i][j + 1].y, m_verts[i][j + 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                    / 2 + .5, (m_verts[i][j + 1].z + m_verts[i][j + 1].x)
                    / 2 + .5, subs);
          if ((i < m_columns.size() - 1) && (j - 1 >= 0))
            drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y,
                v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y,
                v1[i + 1][j - 1].x, v1[i + 1][j - 1].y, m_verts[i + 1][j - 1].y,
                v1[i][j - 1].x, v1[i][j - 1].y, m_verts[i][j - 1].y, (m_verts[i][j].z + m_verts[i][j].x)
                    / 2 + .5, (m_verts[i][j - 1].z + m_verts[i][j - 1].x)
                    / 2 + .5, subs);
        }
        // Undoes the translation applied before the selection overlay.
        g.translate(-(int) m_transX, -(int) m_transY);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Changes the amount of shade affecting the surface.
   * 
   * @param amt
   *          The amount of shade.
   */
  public void setShadeAmt(double amt) {
    m_shadeAmt = amt;
  }

  /**
   * Sets the number of shading layers used in rendering the colors of the
   * surface chart.
   * 
   * @param shading
   *          The number of shading layers.
   */
  public void setShadingLayers(int shading) {
    // Zero switches to continuous colours; any other request is stored as one less, but never
    // below 1.
    if (shading == 0)
      m_shading = 0;
    else {
      shading = Math.max(shading - 1, 1);
      m_shading = shading;
    }
  }

  /**
   * Sets the number of subsets to represent each cell value.
   */
  public void setSubsets(int subsets) {
    m_subsets = subsets;
  }

  /**
   * Sets or clears wireframe view of surface chart.
   * 
   * @param wireframe
   *          Set to true for wireframe view.
   */
  public void setWireframe(boolean wireframe) {
    m_wireframe = wireframe;
  }

  /**
   * Shows the chart tools, including the surface chart panel.
   * 
   * @see PVChartToolFrame
   */
  public PVChartToolFrame showTools() {
    PVChartToolFrame frame = super.showTools();
    PVSurface3DToolPanel tool = new PVSurface3DToolPanel();
    tool.setChart(this);
    // The panel is added to the frame built by the base class, so it joins the generic chart
    // tools.
    frame.addPanel("Surface 3D", tool);
    return frame;
  }
}
