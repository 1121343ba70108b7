/*
 * Draws a multi-series line chart on an AWT component and lets one data point be picked and edited
 * by dragging. dataChanged computes the margins, plot size, caption positions and the per-position
 * spacing m_setWidth, and may retune the value interval. paint reads those fields, caches the data
 * segments in the off-screen image m_img, and then draws the axes, labels and the live editor on
 * top. dblClick maps a click to a row and column, drag records the pointer position, and paint
 * turns that position back into the value shown in m_edit. In row-centric mode each column is a
 * series plotted across the rows; otherwise each row is a series across the columns, and the two
 * paint branches mirror each other.
 */
package pv.awt.chart;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * The layout fields below are written by dataChanged and read by paint, dblClick and drag, so
 * those handlers use whatever the last dataChanged call left for the current size and data.
 */
public class PVLineChart extends PVChart {

    // graph drawing values
    int m_graphLeft = 0;
    /**
     * Margins in pixels: m_graphLeft is also the x of the plot's left edge and m_graphTop the y of
     * its top edge, while m_graphW and m_graphH give the plot area left between the margins.
     */
    int m_graphRight = 0;
    int m_graphTop = 0;
    int m_graphBottom = 0;
    int m_graphW = 0;
    int m_graphH = 0;

    // where various labels should go
    int m_rowLabelX;
    /**
     * Baseline positions for the single axis caption under the plot; dataChanged sets them only
     * when that caption is enabled.
     */
    int m_rowLabelY;
    int m_columnLabelX;
    int m_columnLabelY;

    // for quick acess
    int m_setWidth;

    /**
     * When true, dataChanged reserves a right margin as wide as the left value labels, and paint
     * repeats each value label there.
     */
    boolean m_labelsOnRightSide = false;

    /**
     * Thickness in pixels of each drawn segment, split around the line's true y as shown in the
     * segment polygons in paint.
     */
    int m_lineWidth = 5;

    /**
     * Sets the inherited m_type field to this chart's type code.
     */
    public PVLineChart() {
        m_type = 5;
    }

    /**
     * Rebuilds the layout after the base class has handled the data: margins, plot size, caption
     * positions and m_setWidth, then clears the cached image and may retune m_interval. Any
     * exception is swallowed, which leaves the fields computed up to that point in place.
     */
    void dataChanged() {
        super.dataChanged();

        try {

            // No layout is computed whenever ok() returns false.
            if (!ok()) {
                return;
            }

            // m_once is set just before the nested call at the end of this method. That nested
            // call runs only super.dataChanged() and returns here, so the retune recurses one
            // level at most and the layout from the outer call is kept.
            if (m_once) {
                m_once = false;
                return;
            }

            // determine some graph drawingn values
            int maxw = 0;
            int maxh = 0;

            // left side
            m_graphLeft = 0;
            m_graphRight = 0;
            // The units caption is drawn vertically, so its widest character, not its full length,
            // sets the margin, plus 3 px of padding.
            if (m_unitsLabel.length() > 0) {
                maxh = maxCharWidth(m_unitsLabelFont, m_unitsLabel);
                m_graphLeft += maxh + 3;
            }
            if (m_useIntervalLabels) {
                // With fewer than 50 ticks, every tick label from m_minVal up to max is measured
                // and the widest is kept; for example min 0, max 40 and interval 10 measure 0.0,
                // 10.0, 20.0, 30.0 and 40.0.
                if ((m_maxVal / m_interval) < 50.0) {
                    for (double i = m_minVal; i <= m_maxVal; i += m_interval) {
                        Double n = new Double(i);
                        int w = strWidth(getFont(), n.toString());
                        maxw = Math.max(w, maxw);
                    }
                } else {
                    // With many ticks, only the largest multiple of the interval not above max is
                    // measured, and that width is used for the whole column. Max 1000 with
                    // interval 10 measures 1000.0.
                    Double n = new Double((int) (m_maxVal / m_interval) * m_interval);
                    maxw = strWidth(getFont(), n.toString());
                }
                m_graphLeft += maxw + 3;

                // The right margin mirrors the value label width, so the copies that paint draws
                // on the right side fit.
                if (m_labelsOnRightSide) {
                    m_graphRight = maxw + 3;
                }
            }
            // Plot width is the space that remains: a 500 px wide component with a 60 px left
            // margin and no right margin leaves 440 px.
            m_graphW = getSize().width - m_graphLeft - m_graphRight;

            // top side
            m_graphTop = 0;
            // The title area is the title font's point size plus 4 px; paint puts the title
            // baseline 4 px above m_graphTop.
            if (m_title.length() > 0) {
                double h1 = m_titleFont.getSize();
                m_graphTop = (int) (h1 + 4);
            }

            // bottom side
            int w = 0;
            int h = 0;
            m_graphBottom = 0;
            // Only the caption for the axis running along x is measured: rows in row-centric mode,
            // columns otherwise.
            if (m_rowCentric) {
                if (m_useRowLabel) {
                    h = m_rowLabelFont.getSize();
                    w = strWidth(m_rowLabelFont, m_rowLabel);
                    m_graphBottom = h + 4;

                    // Centers the caption under the plot and puts its baseline 3 px above the
                    // bottom of the component.
                    m_rowLabelX = m_graphLeft + m_graphW / 2 - w / 2;
                    m_rowLabelY = getSize().height - 3;
                }

                // Each row is one x position and the first and last sit on the left and right
                // edges, so there are size-1 gaps: 400 px and 5 rows gives 100 px per gap. With
                // only one row the divisor is kept at 1, so the layout is still completed.
                m_setWidth = m_graphW / Math.max(m_rows.size() - 1, 1);
            } else {
                if (m_useColumnLabel) {
                    h = m_columnLabelFont.getSize();
                    w = strWidth(m_columnLabelFont, m_columnLabel);
                    m_graphBottom = h + 4;

                    m_columnLabelX = m_graphLeft + m_graphW / 2 - w / 2;
                    m_columnLabelY = getSize().height - 3;
                }

                // Same spacing rule for columns: the first and last columns sit on the plot edges,
                // and a single column keeps the divisor at 1.
                m_setWidth = m_graphW / Math.max(m_columns.size() - 1, 1);
            }

            // labels for set values
            maxw = w;
            // maxh starts from the caption height h. Each vertical label's height is estimated as
            // font size times its character count, so a 10-point font and a 6-character label give
            // 60 px.
            maxh = h;
            if (m_rowCentric) {
                for (int i = 0; i < m_rows.size(); i++) {
                    // Each label is cast to String and read by the row index. A label list shorter
                    // than the row count throws, and the outer catch then leaves the rest of the
                    // layout uncomputed.
                    h = m_rowLabelsFont.getSize() * (((String) m_rowLabels.elementAt(i)).length());
                    maxh = Math.max(h, maxh);
                }
            } else {
                for (int i = 0; i < m_columns.size(); i++) {
                    h = m_columnLabelsFont.getSize() * (((String) m_columnLabels.elementAt(i)).length());
                    maxh = Math.max(h, maxh);
                }
            }
            // The label strip is added only when labels for the sets along x are shown.
            if ((m_useRowLabels && m_rowCentric) || (m_useColumnLabels && !m_rowCentric)) {
                m_graphBottom += maxh + 2;
            }
            // If the bottom margin would take all the space under the title, it is cut to half the
            // component height so the plot keeps some height.
            if (m_graphBottom > getSize().height - m_graphTop) {
                m_graphBottom = getSize().height / 2;
            }

            // set height value
            m_graphH = getSize().height - m_graphBottom - m_graphTop;

            // Clearing the cached plot image makes the next paint rebuild it at the new size.
            m_img = null;

            // find interval factor
            if (m_maxVal > 4 && m_graphH > 1 && m_graphW > 1 && m_intervalAutoAdjust) {
                // Auto-adjust runs only when max is above 4 and the plot is larger than 1 px in
                // both directions. For example, max 100, interval 10, a 12-point font and a 100 px
                // plot give 12 * 10 = 120 > 100, so the interval doubles to 20 (12 * 5 = 60). Then
                // 100 / 20 = 5 is not below 3, so no halving follows.
                boolean changed = false;

                // widen the interval until the labels fit, then narrow it while it is too coarse
                h = getFont().getSize();
                // Each tick needs about one font height of space, so the interval doubles until
                // all ticks up to max fit in the plot height.
                while (h * (m_maxVal / m_interval) > m_graphH) {
                    m_interval *= 2;
                    changed = true;
                }
                // The interval then halves while fewer than 3 intervals reach max; for example,
                // interval 40 with max 100 becomes 20.
                while ((m_maxVal / m_interval) < 3) {
                    m_interval /= 2;
                    changed = true;
                }
                // A changed interval triggers one nested update that is stopped by the m_once
                // check above.
                if (changed) {
                    m_once = true;
                    dataChanged();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles a double click given in component coordinates. With nothing selected, it picks the
     * nearest data point and opens the editor. With a point already selected, a left double click
     * calls acceptSet and a right one calls rejectSet.
     */
    void dblClick(int x1, int y1, boolean right) {
        if (!m_selected) {
            // Converts to plot-relative coordinates, so x 0 is the plot's left edge and y 0 its
            // top edge.
            x1 -= m_graphLeft;
            y1 -= m_graphTop;

            if (m_rowCentric) {
                // Rounds to the nearest x position: with m_setWidth 100, a click 160 px into the
                // plot gives (160 + 50) / 100 = 2. Clicks far enough left of the plot give a
                // negative index, which the range check rejects.
                m_selectedRow = (x1 + m_setWidth / 2) / m_setWidth;
                if (m_rows.size() > m_selectedRow && m_selectedRow >= 0) {
                    // find out which one we are talking about
                    double dist = 100;
                    // Pixels per value unit, matching paint, which forces m_minVal to 0; a 200 px
                    // plot with max 50 gives 4 px per unit.
                    double mult = m_graphH / (m_maxVal - m_minVal);
                    for (int i = 0; i < m_columns.size(); i++) {
                        double d = Math.abs(y1 - (m_graphH - (int) (getValue(m_selectedRow, i) * mult)));
                        if (d <= dist) {
                            dist = d;
                            m_selectedColumn = i;
                        }
                    }
                    // If no line was close enough, m_selectedColumn keeps its previous value, and
                    // a negative value cancels the selection.
                    if (m_selectedColumn < 0) {
                        m_selectedRow = -1;
                        m_selectedColumn = -1;
                        m_selected = false;
                        return;
                    }
                    m_selected = true;
                    fireChartChanged(1);
                    if (m_allowEditing) {
                        m_edit.setVisible(true);
                        m_edit.requestFocus();
                        // Starts the editor at the point's own pixel y in component coordinates,
                        // so the first paint shows the stored value unchanged.
                        m_dragY = m_graphTop + m_graphH - (int) (getValue(m_selectedRow, m_selectedColumn) * mult);
                    } else {
                        m_edit.setVisible(false);
                    }

                    // The cached image is dropped so paint rebuilds it without the segments that
                    // touch the selected point; the editor code then draws those segments live.
                    m_img = null;
                    repaint();
                } else {
                    m_selectedRow = -1;
                    m_selectedColumn = -1;
                    m_selected = false;
                }
            } else {
                // Column-centric mirror: columns are the x positions and each row is a series.
                m_selectedColumn = (x1 + m_setWidth / 2) / m_setWidth;
                if (m_columns.size() > m_selectedColumn && m_selectedColumn >= 0) {
                    // find out which one we are talking about
                    double dist = 100;
                    double mult = m_graphH / (m_maxVal - m_minVal);
                    for (int i = 0; i < m_rows.size(); i++) {
                        double d = Math.abs(y1 - (m_graphH - (int) (getValue(i, m_selectedColumn) * mult)));
                        if (d <= dist) {
                            dist = d;
                            m_selectedRow = i;
                        }
                    }
                    // Same cancel rule as the row-centric branch, here checking the row index
                    // against both bounds.
                    if (m_rows.size() <= m_selectedRow || m_selectedRow < 0) {
                        m_selectedRow = -1;
                        m_selectedColumn = -1;
                        m_selected = false;
                        return;
                    }
                    m_selected = true;
                    fireChartChanged(1);
                    if (m_allowEditing) {
                        m_edit.setVisible(true);
                        m_edit.requestFocus();
                        m_dragY = m_graphTop + m_graphH - (int) (getValue(m_selectedRow, m_selectedColumn) * mult);
                    } else {
                        m_edit.setVisible(false);
                    }

                    m_img = null;
                    repaint();
                } else {
                    m_selectedRow = -1;
                    m_selectedColumn = -1;
                    m_selected = false;
                }
            }
        } else {
            if (!right) {
                acceptSet();
            } else {
                rejectSet();
            }
        }
    }

    /**
     * Tracks a drag only while a point is selected and editing is allowed. A drag must start
     * inside a band one m_setWidth wide, centered on the selected x position. Once dragging has
     * started, every later event updates m_dragX and m_dragY, and paint turns m_dragY into the
     * edited value.
     */
    void drag(MouseEvent e) {
        if (m_selected && m_allowEditing) {
            if (m_dragging) {
                m_dragX = e.getX();
                m_dragY = e.getY();
                repaint();
            } else {
                int x1, x2;

                // bounds
                if (m_rowCentric) {
                    // Left edge of the band: with index 2, m_setWidth 100 and m_graphLeft 40, the
                    // band runs from 190 to 290.
                    x1 = (m_selectedRow * m_setWidth + m_graphLeft) - m_setWidth / 2;
                } else {
                    x1 = (m_selectedColumn * m_setWidth + m_graphLeft) - m_setWidth / 2;
                }
                x2 = x1 + m_setWidth;

                // checking....
                if (e.getX() >= x1 && e.getX() <= x2) {
                    m_dragX = e.getX();
                    m_dragY = e.getY();
                    m_dragging = true;
                    repaint();
                }
            }
        }
    }

    /**
     * @return Returns the labelsOnRightSide.
     */
    public boolean getLabelsOnRightSide() {
        return m_labelsOnRightSide;
    }

    /**
     * @return Returns the lineWidth.
     */
    public int getLineWidth() {
        return m_lineWidth;
    }

    // the one and only PAINT

    public void paint(Graphics g) {
        // ensure that minVal is always 0
        m_minVal = 0;

        // Paints in a fixed order: background, title, the cached plot image, the editor with its
        // neighbouring segments, the axis frame, labels, foreground grid lines, then paintLabels.
        // Any exception ends the paint silently and leaves whatever was already drawn.
        super.paint(g);

        // Pixels per value unit. With m_minVal at 0, a 200 px plot and max 50 give 4, so a value v
        // sits v * mult px above the x axis.
        double mult;

        try {
            if (!ok()) {
                return;
            }

            // Multiplier
            mult = m_graphH / (m_maxVal - m_minVal);

            // background
            g.setColor(getBackground());
            g.fillRect(0, 0, getSize().width, getSize().height);

            // the title of the graph
            if (m_title.length() != 0) {
                g.setFont(m_titleFont);
                g.setColor(getForeground());

                double w = strWidth(m_titleFont, m_title);

                // Centers the title horizontally, with its baseline 4 px above the plot top,
                // inside the area that dataChanged reserved.
                g.drawString(m_title, (int) (getSize().width / 2 - w / 2), m_graphTop - 4);
            }

            // With no rows or no columns, only the background and title are drawn.
            if (m_rows.size() == 0 || m_columns.size() == 0) {
                return;
            }

            if (m_rowCentric) {
                // The data segments are cached in m_img, which is 2 px narrower than the plot. The
                // image is rebuilt only after something sets m_img to null, such as dataChanged or
                // a new selection.
                if (m_img == null) {
                    m_img = createImage(m_graphW - 2, m_graphH);
                    Graphics back = m_img.getGraphics();
                    back.setColor(m_chartBackground);
                    back.fillRect(0, 0, m_graphW - 2, m_graphH);

                    // horizontal lines
                    if (!m_gridLinesInForeground && m_useGridLines) {
                        back.setColor(m_gridColor);
                        // Grid lines go at each multiple of the interval strictly below max, so
                        // none lands on the x axis or on the top border of the frame.
                        for (double i = m_interval; i < m_maxVal; i += m_interval) {
                            back.drawLine(0, m_graphH - (int) (i * mult), m_graphW, m_graphH - (int) (i * mult));
                        }
                    }

                    // paint the line segments
                    int x[] = new int[4];
                    int y[] = new int[4];
                    // Row-centric: each column j is one series colored by getCellColor(0, j), with
                    // the rows as x positions, so n rows give n - 1 segments per series.
                    for (int j = 0; j < m_columns.size(); j++) {
                        for (int i = 0; i < m_rows.size() - 1; i++) {
                            // An exception from one segment, for example from getValue, skips only
                            // that segment.
                            try {
                                // && binds tighter than ||, so a segment is skipped only if it
                                // belongs to the selected column and touches the selected row at
                                // either end; the editor code draws those segments live.
                                if (i != m_selectedRow && i + 1 != m_selectedRow || j != m_selectedColumn) {
                                    back.setColor(getCellColor(0, j));

                                    // Each segment is a filled quadrilateral m_lineWidth thick.
                                    // Its top edge sits m_lineWidth / 2 above the value and its
                                    // bottom edge m_lineWidth - m_lineWidth / 2 below it, so a
                                    // width of 5 gives 2 px above and 3 px below.
                                    x[0] = i * m_setWidth;
                                    y[0] = m_graphH - (int) (getValue(i, j) * mult) - m_lineWidth / 2;

                                    x[1] = (i + 1) * m_setWidth;
                                    y[1] = m_graphH - (int) (getValue(i + 1, j) * mult) - m_lineWidth / 2;

                                    x[2] = (i + 1) * m_setWidth;
                                    y[2] = m_graphH - (int) (getValue(i + 1, j) * mult) + m_lineWidth - m_lineWidth / 2;

                                    x[3] = i * m_setWidth;
                                    y[3] = m_graphH - (int) (getValue(i, j) * mult) + m_lineWidth - m_lineWidth / 2;

                                    back.fillPolygon(x, y, 4);
                                    if (m_drawOutlines) {
                                        back.setColor(m_outlineColor);
                                        back.drawPolygon(x, y, 4);
                                    }
                                }
                            } catch (Exception x1) {
                            }
                        }
                    }
                }
                // Drawn 1 px right of m_graphLeft, so image column 0 sits just inside the left
                // border of the frame drawn later.
                g.drawImage(m_img, m_graphLeft + 1, m_graphTop, this);
                g.setColor(getForeground());

                // the editor!
                if (m_selected) {
                    g.setColor(m_selectedColor);
                    // The editor box is placed 5 px right of the selected point.
                    int x1 = m_selectedRow * m_setWidth + m_graphLeft + 5;
                    // The editor cannot be dragged below the x axis. Values above the plot are
                    // clamped later, after the edited value has been read from y1.
                    int y1 = Math.min(m_graphH + m_graphTop, m_dragY);
                    // Without editing, the editor stays at the stored value's pixel whatever the
                    // drag position is.
                    if (!m_allowEditing) {
                        y1 = m_graphH + m_graphTop - (int) (getValue(m_selectedRow, m_selectedColumn) * mult);
                    }

                    // If the editor y still equals the value's own pixel, the exact stored value
                    // is shown, which avoids the rounding from converting pixels back to a value.
                    if ((m_graphH + m_graphTop) - (int) (getValue(m_selectedRow, m_selectedColumn) * mult) == y1) {
                        m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
                    } else {
                        if (m_round > 0) {
                            // Converts the pixel height above the x axis to a value rounded to the
                            // nearest multiple of m_round. For example, mult 4 and 42 px give
                            // 10.5; with m_round 2, (10.5 + 1) / 2 = 5.75 truncates to 5, so 10 is
                            // shown.
                            m_edit.setDouble((int) (((m_graphH + m_graphTop - y1) / mult + m_round / 2.0) / m_round)
                                            * m_round);
                        } else {
                            m_edit.setDouble((m_graphH + m_graphTop - y1) / mult);
                        }
                    }

                    if (y1 < m_graphTop) {
                        y1 = m_graphTop;
                    }

                    int x[] = new int[4];
                    int y[] = new int[4];
                    int i = m_selectedRow;
                    // draw lines from edit to outsiders
                    if (i + 1 < m_rows.size()) {
                        g.setColor(getCellColor(0, m_selectedColumn));
                        x[0] = m_graphLeft + i * m_setWidth + 1;
                        y[0] = m_graphTop + m_graphH - (int) (m_edit.getDouble() * mult) + 1;

                        x[1] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[1] = m_graphTop + m_graphH - (int) (getValue(i + 1, m_selectedColumn) * mult) + 1;

                        x[2] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[2] = m_graphTop + m_graphH - 1;

                        x[3] = m_graphLeft + i * m_setWidth + 1;
                        y[3] = m_graphTop + m_graphH - 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);

                        g.setColor(m_selectedColor);

                        x[0] -= 1;
                        x[1] += 1;
                        x[2] += 1;
                        x[3] -= 1;
                        y[0] -= 1;
                        y[1] -= 1;
                        y[2] += 1;
                        y[3] += 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);
                    }

                    // The segment from the previous row ends at the edited value; the first row
                    // has no previous segment.
                    if (i != 0) {
                        i--;
                        g.setColor(getCellColor(0, m_selectedColumn));

                        x[0] = m_graphLeft + i * m_setWidth + 1;
                        y[0] = m_graphTop + m_graphH - (int) (getValue(i, m_selectedColumn) * mult) + 1;

                        x[1] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[1] = m_graphTop + m_graphH - (int) (m_edit.getDouble() * mult) + 1;

                        x[2] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[2] = m_graphTop + m_graphH - 1;

                        x[3] = m_graphLeft + i * m_setWidth + 1;
                        y[3] = m_graphTop + m_graphH - 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);

                        g.setColor(m_selectedColor);

                        x[0] -= 1;
                        x[1] += 1;
                        x[2] += 1;
                        x[3] -= 1;
                        y[0] -= 1;
                        y[1] -= 1;
                        y[2] += 1;
                        y[3] += 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);

                    }
                    // Keeps the whole editor box above the x axis.
                    if (y1 > m_graphH + m_graphTop - m_edit.getSize().height) {
                        y1 = m_graphH + m_graphTop - m_edit.getSize().height;
                    }
                    // If the box would run into the right margin, it moves to the left of the
                    // point: 5 px right, minus 10, minus its width, leaves its right edge 5 px
                    // left of the point.
                    if (x1 + m_edit.getSize().width + m_graphRight > getSize().width) {
                        x1 = x1 - 10 - m_edit.getSize().width;
                    }
                    // m_edit is moved and focused only when editing is allowed; the value set
                    // above is stored in any case.
                    if (m_allowEditing) {
                        m_edit.setLocation(x1, y1);
                        m_edit.requestFocus();
                    }
                }

                // y and x lines
                g.setColor(getForeground());
                // Frames the plot with the bottom axis, left axis, top border and right border;
                // the right border is the last pixel column before the right margin.
                g.drawLine(m_graphLeft, m_graphH + m_graphTop, getSize().width - 1 - m_graphRight, m_graphH + m_graphTop);
                g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
                g.drawLine(m_graphLeft, m_graphTop, getSize().width - 1 - m_graphRight, m_graphTop);
                g.drawLine(getSize().width - 1 - m_graphRight, m_graphTop, getSize().width - 1 - m_graphRight,
                                m_graphH + m_graphTop);

                // label each of the sets vertically
                int h = 0;
                // Each x label is drawn vertically below the axis. The first is aligned to the
                // plot's left edge and the last ends 1 px inside its right edge, so neither spills
                // into the margins. The others are centered on their x position, using the widest
                // character as the column width.
                if (m_useRowLabels) {
                    h = m_rowLabelsFont.getSize();
                    g.setColor(getForeground());
                    g.setFont(m_rowLabelsFont);
                    for (int i = 0; i < m_rowLabels.size(); i++) {
                        int w = maxCharWidth(m_rowLabelsFont, (String) m_rowLabels.elementAt(i));
                        int loc = (i * m_setWidth + m_graphLeft - w / 2);

                        try {
                            if (i == m_rowLabels.size() - 1) {
                                vertText(g, (String) m_rowLabels.elementAt(i), m_rowLabelsFont, getSize().width
                                                - m_graphRight - w - 1, m_graphH + m_graphTop + 2, false);
                            } else if (i == 0) {
                                vertText(g, (String) m_rowLabels.elementAt(i), m_rowLabelsFont, m_graphLeft + 1,
                                                m_graphH + m_graphTop + 2, false);
                            } else {
                                vertText(g, (String) m_rowLabels.elementAt(i), m_rowLabelsFont, loc, m_graphH + m_graphTop + 2,
                                                false);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                // bottom label
                if (m_useRowLabel) {
                    g.setColor(getForeground());
                    g.setFont(getRowLabelFont());
                    g.drawString(m_rowLabel, m_rowLabelX, m_rowLabelY);
                }

                // left side rotated lable
                if (m_unitsLabel.length() > 0) {
                    g.setColor(getForeground());
                    // Vertical text height is estimated as font size times character count so the
                    // caption can be centered on the plot's middle; a 12-point font and 5
                    // characters give 60 px, starting 30 px above the middle.
                    h = m_unitsLabelFont.getSize() * m_unitsLabel.length();
                    g.setFont(m_unitsLabelFont);
                    vertText(g, m_unitsLabel, m_unitsLabelFont, 2, (int) (m_graphTop + m_graphH / 2.0 - h / 2.0), false);
                }

                // labels for the numbers
                if (m_useIntervalLabels) {
                    h = getFont().getSize();
                    g.setColor(getForeground());
                    g.setFont(getFont());

                    double max = m_maxVal;
                    double min = 0;

                    // % and * group left to right, so the modulo gives the pixel gap between the
                    // top tick and the plot top. If that gap plus the title area minus 3 is under
                    // half a font height, the top label would be clipped, so max drops by 2h /
                    // mult units. For example, h 12, mult 2, m_graphTop 0, max 100 and interval 20
                    // give a gap of 0; -3 < 6, so max becomes 88 and the labels stop at 80.
                    if (m_graphTop - 3 + max * mult % (m_interval * mult) < h / 2) {
                        max -= h / (mult / 2.0);
                    }
                    // If the bottom margin leaves less than half a label below the axis, the 0
                    // label is skipped.
                    if ((m_graphBottom - 3) < h / 2) {
                        min = m_interval;
                    }

                    // Each baseline is h / 2 px below its tick, which roughly centers the text on
                    // the tick; Float.toString prints values such as 20.0.
                    for (double i = min; i <= max; i += m_interval) {
                        Float n = new Float(i);
                        int w = strWidth(getFont(), n.toString());
                        g.drawString(n.toString(), m_graphLeft - w - 1, (int) (m_graphTop + m_graphH + h / 2 - i * mult));

                        // The right-side copy starts 1 px past the plot's right edge, inside the
                        // margin that dataChanged reserved.
                        if (m_labelsOnRightSide) {
                            g.drawString(n.toString(), m_graphLeft + m_graphW + 1, (int) (m_graphTop + m_graphH + h / 2 - i
                                            * mult));
                        }
                    }
                }

                // grid lines on the foreground
                if (m_gridLinesInForeground && m_useGridLines) {
                    // Foreground grid lines are drawn over the cached image and the editor lines,
                    // at the same values as the background grid.
                    g.setColor(m_gridColor);
                    for (double i = m_interval; i < m_maxVal; i += m_interval) {
                        g.drawLine(m_graphLeft - 1, m_graphH + m_graphTop - (int) (i * mult), m_graphLeft + m_graphW - 1,
                                        m_graphH + m_graphTop - (int) (i * mult));
                    }
                }
            } else {
                // Column Centric

                if (m_img == null) {
                    // Same cached-image rules as the row-centric branch.
                    m_img = createImage(m_graphW - 2, m_graphH);
                    Graphics back = m_img.getGraphics();
                    back.setColor(m_chartBackground);
                    back.fillRect(0, 0, m_graphW - 2, m_graphH);

                    // horizontal lines
                    if (!m_gridLinesInForeground && m_useGridLines) {
                        back.setColor(m_gridColor);
                        for (double i = m_interval; i < m_maxVal; i += m_interval) {
                            back.drawLine(0, m_graphH - (int) (i * mult), m_graphW, m_graphH - (int) (i * mult));
                        }
                    }

                    // paint the line segments
                    int x[] = new int[4];
                    int y[] = new int[4];
                    // Column-centric: each row j is one series colored by getCellColor(j, 0), with
                    // the columns as x positions.
                    for (int j = 0; j < m_rows.size(); j++) {
                        for (int i = 0; i < m_columns.size() - 1; i++) {
                            try {
                                // Skips the selected row's segments that touch the selected column
                                // at either end; the parentheses group the column tests
                                // explicitly.
                                if (j != m_selectedRow || ((i != m_selectedColumn && i + 1 != m_selectedColumn))) {
                                    back.setColor(getCellColor(j, 0));
                                    x[0] = i * m_setWidth;
                                    y[0] = m_graphH - (int) (getValue(j, i) * mult) - m_lineWidth / 2;

                                    x[1] = (i + 1) * m_setWidth;
                                    y[1] = m_graphH - (int) (getValue(j, i + 1) * mult) - m_lineWidth / 2;

                                    x[2] = (i + 1) * m_setWidth;
                                    y[2] = m_graphH - (int) (getValue(j, i + 1) * mult) + m_lineWidth - m_lineWidth / 2;

                                    x[3] = i * m_setWidth;
                                    y[3] = m_graphH - (int) (getValue(j, i) * mult) + m_lineWidth - m_lineWidth / 2;

                                    back.fillPolygon(x, y, 4);
                                    if (m_drawOutlines) {
                                        back.setColor(m_outlineColor);
                                        back.drawPolygon(x, y, 4);
                                    }
                                }
                            } catch (Exception x1) {
                            }
                        }
                    }
                }
                g.drawImage(m_img, m_graphLeft + 1, m_graphTop, this);
                g.setColor(getForeground());

                // bottom label
                if (m_useColumnLabel) {
                    g.setFont(m_columnLabelFont);
                    g.drawString(m_columnLabel, m_columnLabelX, m_columnLabelY);
                }

                // the editor!
                if (m_selected) {
                    g.setColor(m_selectedColor);
                    // Mirror of the row-centric editor, with columns as x positions and the series
                    // color taken from the selected row.
                    int x1 = m_selectedColumn * m_setWidth + m_graphLeft + 5;
                    int y1 = Math.min(m_graphH + m_graphTop, m_dragY);
                    if (!m_allowEditing) {
                        y1 = m_graphH + m_graphTop - (int) (getValue(m_selectedRow, m_selectedColumn) * mult);
                    }

                    if ((m_graphH + m_graphTop) - (int) (getValue(m_selectedRow, m_selectedColumn) * mult) == y1) {
                        m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
                    } else {
                        if (m_round > 0) {
                            m_edit.setDouble((int) (((m_graphH + m_graphTop - y1) / mult + m_round / 2.0) / m_round)
                                            * m_round);
                        } else {
                            m_edit.setDouble((m_graphH + m_graphTop - y1) / mult);
                        }
                    }

                    if (y1 < m_graphTop) {
                        y1 = m_graphTop;
                    }

                    int x[] = new int[4];
                    int y[] = new int[4];
                    int i = m_selectedColumn;
                    // draw lines from edit to outsiders
                    if (i + 1 != m_columns.size()) {
                        g.setColor(getCellColor(m_selectedRow, 0));
                        x[0] = m_graphLeft + i * m_setWidth + 1;
                        y[0] = m_graphTop + m_graphH - (int) (m_edit.getDouble() * mult) + 1;

                        x[1] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[1] = m_graphTop + m_graphH - (int) (getValue(m_selectedRow, i + 1) * mult) + 1;

                        x[2] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[2] = m_graphTop + m_graphH - 1;

                        x[3] = m_graphLeft + i * m_setWidth + 1;
                        y[3] = m_graphTop + m_graphH - 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);

                        g.setColor(m_selectedColor);

                        x[0] -= 1;
                        x[1] += 1;
                        x[2] += 1;
                        x[3] -= 1;
                        y[0] -= 1;
                        y[1] -= 1;
                        y[2] += 1;
                        y[3] += 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);
                    }

                    // Draws the segment from the previous column into the edited value, unless the
                    // first column is selected.
                    if ((i) != 0) {

                        g.setColor(getCellColor(m_selectedRow, 0));
                        i--;
                        x[0] = m_graphLeft + (i * m_setWidth + 1);
                        y[0] = m_graphTop + m_graphH - (int) (getValue(m_selectedRow, i) * mult) + 1;

                        x[1] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[1] = m_graphTop + m_graphH - (int) (m_edit.getDouble() * mult) + 1;

                        x[2] = m_graphLeft + (i + 1) * m_setWidth - 1;
                        y[2] = m_graphTop + m_graphH - 1;

                        x[3] = m_graphLeft + i * m_setWidth + 1;
                        y[3] = m_graphTop + m_graphH - 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);

                        g.setColor(m_selectedColor);

                        x[0] -= 1;
                        x[1] += 1;
                        x[2] += 1;
                        x[3] -= 1;
                        y[0] -= 1;
                        y[1] -= 1;
                        y[2] += 1;
                        y[3] += 1;

                        g.drawLine(x[0], y[0], x[1], y[1]);
                    }

                    if (y1 > m_graphH + m_graphTop - m_edit.getSize().height) {
                        y1 = m_graphH + m_graphTop - m_edit.getSize().height;
                    }
                    if (x1 + m_edit.getSize().width + m_graphRight > getSize().width) {
                        x1 = x1 - 10 - m_edit.getSize().width;
                    }
                    if (m_allowEditing) {
                        m_edit.setLocation(x1, y1);
                        m_edit.requestFocus();
                    }

                }

                // y and x lines
                g.setColor(getForeground());
                g.drawLine(m_graphLeft, m_graphH + m_graphTop, getSize().width - 1 - m_graphRight, m_graphH + m_graphTop);
                g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
                g.drawLine(m_graphLeft, m_graphTop, getSize().width - 1 - m_graphRight, m_graphTop);
                g.drawLine(getSize().width - 1 - m_graphRight, m_graphTop, getSize().width - 1 - m_graphRight,
                                m_graphH + m_graphTop);

                // label each of the columns vertically
                int h = 0;
                // Column labels follow the same placement rules as the row labels in the
                // row-centric branch.
                if (m_useColumnLabels) {
                    h = m_columnLabelsFont.getSize();
                    g.setColor(getForeground());
                    g.setFont(m_columnLabelsFont);
                    for (int i = 0; i < m_columnLabels.size(); i++) {
                        int w = maxCharWidth(m_columnLabelsFont, (String) m_columnLabels.elementAt(i));
                        int loc = (i * m_setWidth + m_graphLeft - w / 2);

                        try {
                            if (i == m_columnLabels.size() - 1) {
                                vertText(g, (String) m_columnLabels.elementAt(i), m_columnLabelsFont, getSize().width
                                                - m_graphRight - w - 1, m_graphH + m_graphTop + 2, false);
                            } else if (i == 0) {
                                vertText(g, (String) m_columnLabels.elementAt(i), m_columnLabelsFont, m_graphLeft + 1,
                                                m_graphH + m_graphTop + 2, false);
                            } else {
                                vertText(g, (String) m_columnLabels.elementAt(i), m_columnLabelsFont, loc, m_graphH + m_graphTop + 2,
                                                false);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

                // bottom label
                if (m_useColumnLabel) {
                    g.setColor(getForeground());
                    g.setFont(getColumnLabelFont());
                    g.drawString(m_columnLabel, m_columnLabelX, m_columnLabelY);
                }

                // left side rotated lable
                if (m_unitsLabel.length() > 0) {
                    g.setColor(getForeground());
                    h = m_unitsLabelFont.getSize() * m_unitsLabel.length();
                    g.setFont(m_unitsLabelFont);
                    vertText(g, m_unitsLabel, m_unitsLabelFont, 2, (int) (m_graphTop + m_graphH / 2.0 - h / 2.0), false);
                }

                // labels for the numbers
                if (m_useIntervalLabels) {
                    h = getFont().getSize();
                    g.setColor(getForeground());
                    g.setFont(getFont());

                    double max = m_maxVal;
                    double min = 0;

                    // Same trimming of the top label and the 0 label as in the row-centric branch.
                    if (m_graphTop - 3 + max * mult % (m_interval * mult) < h / 2) {
                        max -= h / (mult / 2.0);
                    }
                    if ((m_graphBottom - 3) < h / 2) {
                        min = m_interval;
                    }

                    for (double i = min; i <= max; i += m_interval) {
                        Float n = new Float(i);
                        int w = strWidth(getFont(), n.toString());
                        g.drawString(n.toString(), m_graphLeft - w - 1, (int) (m_graphTop + m_graphH + h / 2 - i * mult));

                        if (m_labelsOnRightSide) {
                            g.drawString(n.toString(), m_graphLeft + m_graphW + 1, (int) (m_graphTop + m_graphH + h / 2 - i
                                            * mult));
                        }
                    }
                }
                // grid lines on the foreground
                if (m_gridLinesInForeground && m_useGridLines) {
                    g.setColor(m_gridColor);
                    for (double i = m_interval; i < m_maxVal; i += m_interval) {
                        g.drawLine(m_graphLeft - 1, m_graphH + m_graphTop - (int) (i * mult), m_graphLeft + m_graphW - 1,
                                        m_graphH + m_graphTop - (int) (i * mult));
                    }
                }
            }

            // Reached only when ok() holds and there are rows and columns, since those checks
            // return early; it draws after everything else.
            paintLabels(g);
        } catch (Exception e) {
        }
    }

    /**
     * @param labelsOnRightSide The labelsOnRightSide to set.
     */
    public void setLabelsOnRightSide(boolean labelsOnRightSide) {
        // The right margin changes at the next dataChanged, while the right-side label copies
        // follow at the next paint.
        m_labelsOnRightSide = labelsOnRightSide;
    }

    /**
     * @param width The lineWidth to set.
     */
    public void setLineWidth(int width) {
        // Read only while the cached plot image is built, so a new width shows once m_img has been
        // cleared, for example by dataChanged.
        m_lineWidth = width;
    }

    /**
     * Extends the base class's tool frame with a line-chart panel bound to this chart, added under
     * the title "Line Chart".
     */
    public PVChartToolFrame showTools() {
        PVChartToolFrame frame = super.showTools();
        PVLineToolPanel tool = new PVLineToolPanel();
        tool.setChart(this);
        frame.addPanel("Line Chart", tool);
        return frame;
    }
}
