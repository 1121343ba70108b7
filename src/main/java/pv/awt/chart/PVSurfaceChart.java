/*
 * Lays out, paints and edits a surface chart: a grid of data values drawn as colored cells whose
 * corners are those values, each colored by its altitude. dataChanged works out the plot
 * rectangle, the label positions and the pixel size of one cell, then clears the cached image.
 * paint rebuilds that image through paintSet whenever it is null, draws it, and repaints the cells
 * around a selected point with paintSetSelected. dblClick snaps a click to the nearest grid point
 * and records its value in m_oldval, and drag moves m_dragY. paint turns the vertical distance
 * between the point and m_dragY into the value shown in the edit box, and m_rowCentric decides
 * throughout whether rows or columns run along the horizontal axis.
 */
package pv.awt.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class PVSurfaceChart extends PVChart {

	/**
	 * Plot rectangle in component pixels, rewritten on every dataChanged; m_graphRight stays 0, so
	 * the plot reaches the right edge of the component.
	 */
	int m_graphLeft = 0;
	int m_graphRight = 0;
	int m_graphTop = 0;
	int m_graphBottom = 0;
	int m_graphW = 0;
	int m_graphH = 0;
	/**
	 * Positions of the two axis titles. In each orientation dataChanged sets the left-side title's
	 * X in one step and its Y later, once the plot height is known.
	 */
	int m_rowLabelX;
	int m_rowLabelY;
	int m_columnLabelX;
	int m_columnLabelY;
	/**
	 * Pixel spacing between neighbouring grid points: N points span N-1 cells, so 400 pixels
	 * across 5 points gives 100.
	 */
	int m_setWidth;
	int m_setHeight;
	/**
	 * Recursion depth passed to paintSet; each level splits a cell into four, so the default 2
	 * fills 16 rectangles per cell.
	 */
	int m_subsets = 2;
	/**
	 * Holds the requested layer count minus one (see setShadingLayers); 0 means continuous color,
	 * otherwise getAltitudeColor snaps to multiples of 1/m_shading.
	 */
	int m_shading = 0;

	/**
	 * Value of the selected point at the moment it was picked; paint adds the drag offset to this,
	 * not to the live edit value, so dragging never compounds.
	 */
	double m_oldval = 0;

	public PVSurfaceChart() {
		m_type = 4;
	}

	/**
	 * Recomputes all layout fields from the component size, fonts and labels; any exception ends
	 * it silently through the outer catch.
	 */
	void dataChanged() {
		super.dataChanged();

		try {
			if (!ok())
				return; // Make sure there is data to work with

			int maxw = 0;
			m_graphLeft = 0;
			m_graphRight = 0;
			int w = 0;
			int h = 0;

			// Left margin: the sideways axis title plus the widest axis labels; in row-centric
			// mode the left axis shows columns, otherwise rows.
			if (m_rowCentric) {
				// Deal with left side of chart
				if (m_useColumnLabel) {
					w = maxCharWidth(m_columnLabelFont, m_columnLabel);
					m_graphLeft += w + 4; // 4 is for spacing
					m_columnLabelX = (w + 2);
				}
				if (m_useColumnLabels) {
					for (int i = 0; i < m_columns.size(); i++) {
						w = strWidth(m_columnLabelsFont, ((String) (m_columnLabels.elementAt(i))));
						if (w > maxw)
							maxw = w;
					}
					m_graphLeft += maxw + 2; // maxw is for the longest string
				}
			} else {
				// Deal with left side of chart
				if (m_useRowLabel) {
					w = maxCharWidth(m_rowLabelFont, m_rowLabel);
					m_graphLeft += w + 4; // 4 is for spacing
					m_rowLabelX = (w + 2);
				}
				if (m_useRowLabels) {
					for (int i = 0; i < m_rows.size(); i++) {
						w = strWidth(m_rowLabelsFont, ((String) (m_rowLabels.elementAt(i))));
						if (w > maxw)
							maxw = w;
					}
					m_graphLeft += maxw + 2; // maxw is for the longest string
				}
			}
			m_graphW = getSize().width - (m_graphLeft + m_graphRight); // width of the graph
			m_graphTop = 0;
			// The title reserves its font size plus 4 pixels, and paint places the title baseline
			// at m_graphTop - 4.
			if (m_title.length() > 0) {
				double h1 = m_titleFont.getSize();
				m_graphTop = (int) (h1 + 4);
			}
			w = 0;
			h = 0;
			m_graphBottom = 0;

			// Bottom margin starts with the horizontal axis title, centred under the plot and
			// drawn 3 pixels above the bottom edge.
			if (m_rowCentric) {
				if (m_useRowLabel) {
					h = m_rowLabelFont.getSize();
					w = strWidth(m_rowLabelFont, m_rowLabel);
					m_graphBottom = h + 4; // 4 is for spacing
					m_rowLabelX = m_graphLeft + m_graphW / 2 - w / 2;
					m_rowLabelY = getSize().height - 3;
				}
			} else {
				if (m_useColumnLabel) {
					h = m_columnLabelFont.getSize();
					w = strWidth(m_columnLabelFont, m_columnLabel);
					m_graphBottom = h + 4; // 4 is for spacing
					m_columnLabelX = m_graphLeft + m_graphW / 2 - w / 2;
					m_columnLabelY = getSize().height - 3;
				}
			}
			maxw = 0;
			if (m_rowCentric) {
				if (m_useRowLabels) {
					for (int i = 0; i < m_rows.size(); i++) {
						// Bottom labels are drawn vertically, so their height is estimated as font
						// size times character count rather than measured: a 10-point font and an
						// 8-character label reserve 80 + 2 pixels.
						w = (m_rowLabelsFont.getSize() * ((String) (m_rowLabels.elementAt(i))).length());
						if (w > maxw)
							maxw = w;
					}
					m_graphBottom += maxw + 2; // maxw is for the longest string
				}
			} else {
				if (m_useColumnLabels) {
					for (int i = 0; i < m_columns.size(); i++) {
						w = (m_columnLabelsFont.getSize() * ((String) (m_columnLabels.elementAt(i))).length());
						maxw = Math.max(maxw, w);
					}
					m_graphBottom += maxw + 2; // maxw is for the longest string
				}
			}
			// Keeps the plot from vanishing when the bottom labels are very long: with height 300,
			// top 20 and a bottom of 290, the bottom is cut to 150.
			if (m_graphBottom > getSize().height - m_graphTop)
				m_graphBottom = getSize().height / 2;

			m_graphH = getSize().height - m_graphBottom - m_graphTop;

			// The left title is vertical; its Y is set only now so that it can be centred on
			// m_graphH.
			if (m_rowCentric) {
				if (m_useColumnLabel) {
					w = maxCharWidth(m_columnLabelFont, m_columnLabel);
					m_columnLabelY = (m_graphTop + m_graphH / 2 + (w / 2));
				}
				// Now determine size of the sets
				m_setWidth = m_graphW / (m_rows.size() - 1);
				// Integer division drops the remainder, so the grid can end a few pixels short of
				// the plot. With a single row or column the divisor is zero, and the
				// ArithmeticException reaches the empty catch before m_img is cleared.
				m_setHeight = m_graphH / (m_columns.size() - 1);
			} else {
				if (m_useRowLabel) {
					w = maxCharWidth(m_rowLabelFont, m_rowLabel);
					m_rowLabelY = (m_graphTop + m_graphH / 2 + (w / 2));
				}
				// Now determine size of the sets
				m_setWidth = m_graphW / (m_columns.size() - 1);
				m_setHeight = m_graphH / (m_rows.size() - 1);
			}
			// Clearing the cached image makes the next paint rebuild it with the new sizes and
			// data.
			m_img = null;
		} catch (Exception e) {
		}
	}

	/**
	 * With nothing selected, snaps the click to the nearest grid point and opens it for editing.
	 * With a point already selected, a left double-click calls acceptSet and a right one calls
	 * rejectSet.
	 */
	void dblClick(int x, int y, boolean right) {
		if (!m_selected) {
			if (m_rowCentric) {
				// Find out the indexes of the row and column that was clicked
				// on.
				x -= m_graphLeft;
				// Adding half a cell before truncating rounds to the nearest point: with setWidth
				// 100, x = 160 gives 2.1, so point 2. Truncation goes toward zero, so x = -60
				// gives -0.1, which becomes point 0.
				m_selectedRow = (int) (((x + m_setWidth / 2.0) / m_setWidth));
				if ((m_rows.size() <= m_selectedRow) || (m_selectedRow < 0)) {
					m_selectedRow = -1;
					m_selectedColumn = -1;
					m_selected = false;
					return;
				}
				y -= m_graphTop;
				// The vertical index is flipped because paint draws the last column at the top and
				// column 0 on the bottom edge.
				m_selectedColumn = m_columns.size() - 1 - ((int) ((y + m_setHeight / 2.0) / m_setHeight));
				if ((m_columns.size() <= m_selectedColumn) || (m_selectedColumn < 0)) {
					m_selectedRow = -1;
					m_selectedColumn = -1;
					m_selected = false;
					return;
				}
				m_selected = true;
				// A selection exists only after both indexes pass their range checks; any miss
				// resets both to -1.
				fireChartChanged(1);

				if (m_allowEditing) {
					m_edit.setVisible(true);
					m_edit.requestFocus();
					m_edit.setLocation(50, 50);
					m_edit.requestFocus();
				} else
					m_edit.setVisible(false);
				// m_oldval must be read before m_dragY is set, because paint computes the live
				// value as m_oldval plus an offset from m_dragY.
				m_oldval = getValue(m_selectedRow, m_selectedColumn);
				m_edit.setDouble(m_oldval);
				// Starting m_dragY at the selected point's own pixel Y makes the drag offset zero,
				// so the edit box first shows the unchanged value.
				m_dragY = m_graphTop + (m_columns.size() - 1 - m_selectedColumn) * m_setHeight;

				repaint();
			} else {
				// Find out the indexes of the row and column that was clicked
				// on.
				x -= m_graphLeft;
				m_selectedColumn = (int) (((x + m_setWidth / 2.0) / m_setWidth));
				if ((m_columns.size() <= m_selectedColumn) || (m_selectedColumn < 0)) {
					m_selectedRow = -1;
					m_selectedColumn = -1;
					m_selected = false;
					return;
				}
				y -= m_graphTop;
				// Here rows run top to bottom unflipped, matching the non-row-centric drawing.
				m_selectedRow = (int) ((y + m_setHeight / 2.0) / m_setHeight);
				if ((m_rows.size() <= m_selectedRow) || (m_selectedRow < 0)) {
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
					m_edit.setLocation(50, 50);
					m_edit.requestFocus();
				} else
					m_edit.setVisible(false);
				m_oldval = getValue(m_selectedRow, m_selectedColumn);
				m_edit.setDouble(m_oldval);
				m_dragY = m_graphTop + m_selectedRow * m_setHeight;
				repaint();
			}
		} else {
			// Something is selected
			if (!right)
				acceptSet();
			else
				rejectSet();
		}
	}

	/**
	 * Only acts while a point is selected and editing is allowed. A drag is captured only if it
	 * starts within a band one cell wide centred on the point; after that, every move updates
	 * m_dragY wherever the mouse goes.
	 */
	void drag(MouseEvent e) {
		if (m_selected && m_allowEditing) {
			if (m_dragging) {
				m_dragY = e.getY();
				repaint();
			} else {
				int x1;
				// Example: setWidth 100, m_graphLeft 40 and point 2 give a band from x1 = 190 to
				// x2 = 290.
				if (m_rowCentric)
					x1 = m_selectedRow * m_setWidth + m_graphLeft - m_setWidth / 2;
				else
					x1 = m_selectedColumn * m_setWidth + m_graphLeft - m_setWidth / 2;
				int x2 = x1 + m_setWidth;

				if (e.getX() >= x1 && e.getX() <= x2) {
					m_dragY = e.getY();
					m_dragging = true;
					repaint();
				}
			}
		}
	}

	/**
	 * Picks a layout code for the labels along the bottom axis: row labels in row-centric mode,
	 * column labels otherwise.
	 */
	int findBestRowLabelsFormat() {
		int maxw = 0;
		int maxh = 0;
		if (m_rowCentric) {
			for (int i = 0; i < m_rowLabels.size(); i++) {
				int w = strWidth(m_rowLabelsFont, ((String) (m_rowLabels.elementAt(i))));
				int h = m_rowLabelsFont.getSize();
				if (w > maxw)
					maxw = w;
				if (h > maxh)
					maxh = h;
			}
			// Returns 1 if the widest label fits in one cell, 2 if 0.71 of its width fits, and 3
			// otherwise. With no labels, maxw stays 0, so the result is 1 whenever setWidth is
			// positive.
			if (maxw < m_setWidth)
				return 1;
			if ((maxw * 0.71) < m_setWidth)
				return 2;
			return 3;
		} else {
			for (int i = 0; i < m_columnLabels.size(); i++) {
				int w = strWidth(m_columnLabelsFont, ((String) (m_columnLabels.elementAt(i))));
				int h = m_columnLabelsFont.getSize();
				if (w > maxw)
					maxw = w;
				if (h > maxh)
					maxh = h;
			}
			if (maxw < m_setWidth)
				return 1;
			if ((maxw * 0.71) < m_setWidth)
				return 2;
			return 3;
		}
	}

	/**
	 * This function can be used to obtain, at runtime, an altitude's color that
	 * would be used to render a quadrilateral with that altitude.
	 * 
	 * @param altitude
	 *            The altitude.
	 * @return The color.
	 */
	public java.awt.Color getAltitudeColor(double altitude) {
		double step = 1;
		// clr is returned unchanged for a color method other than 0 to 3.
		Color clr = m_startColor;
		float[] c1 = new float[3], c2 = new float[3], diff = new float[3];
		Color.RGBtoHSB(m_startColor.getRed(), m_startColor.getGreen(), m_startColor.getBlue(), c1);
		Color.RGBtoHSB(m_rowEndColor.getRed(), m_rowEndColor.getGreen(), m_rowEndColor.getBlue(), c2);

		// Altitudes are clamped to [0, m_maxVal], so mult, the altitude's fraction of the maximum,
		// lies between 0 and 1.
		altitude = Math.max(altitude, 0);
		altitude = Math.min(altitude, m_maxVal);

		double mult = altitude / m_maxVal;
		if (m_rowCentric) {
			// A nearly grey color has no meaningful hue, so it borrows the other color's hue; only
			// saturation and brightness then change, and no detour through unrelated hues appears.
			if (c1[1] < .05)
				c1[0] = c2[0];
			if (c2[1] < .05)
				c2[0] = c1[0];
			switch (m_rowColorMethod) {
			case 0:
				diff[0] = (c2[0] - c1[0]);
				diff[1] = (c2[1] - c1[1]);
				diff[2] = (c2[2] - c1[2]);
				// Method 0 always moves hue forward, wrapping past 1 when needed: start 0.8 and
				// end 0.2 give diff 0.4, so mult 0.5 yields hue 1.0. Color.HSBtoRGB uses only the
				// fractional part of hue. Equal hues give a full turn.
				if (diff[0] <= 0)
					diff[0] = 1 + (c2[0] - c1[0]);
				if (m_shading == 0)
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * mult), (float) (c1[1] + diff[1] * mult),
							(float) (c1[2] + diff[2] * mult)));
				else {
					step = 1.0 / m_shading;
					// Snaps mult to the nearest step: with m_shading 4, step is 0.25, and mult 0.6
					// gives (0.6 + 0.125) / 0.25 = 2.9, so 2 and val 0.5.
					double val = ((int) ((mult + step / 2) / step)) * step;
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val), (float) (c1[1] + diff[1] * val),
							(float) (c1[2] + diff[2] * val)));
				}
				break;
			case 1:
				diff[0] = -(c1[0] - c2[0]);
				diff[1] = -(c1[1] - c2[1]);
				diff[2] = -(c1[2] - c2[2]);
				// Method 1 is the mirror image of method 0: the hue difference is forced negative,
				// so hue runs backward around the circle.
				if (diff[0] >= 0)
					diff[0] = -(1 + (c1[0] - c2[0]));
				if (m_shading == 0)
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * mult), (float) (c1[1] + diff[1] * mult),
							(float) (c1[2] + diff[2] * mult)));
				else {
					step = 1.0 / m_shading;
					double val = ((int) ((mult + step / 2) / step)) * step;
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val), (float) (c1[1] + diff[1] * val),
							(float) (c1[2] + diff[2] * val)));
				}
				break;
			case 2:
				// Methods 2 and 3 always band. Without shading layers, the band count comes from
				// the interval: m_maxVal 100 and m_interval 20 give step 1/6.
				if (m_shading > 0)
					step = 1.0 / m_shading;
				else
					step = 1.0 / ((int) (m_maxVal / m_interval) + 1);
				double val = ((int) ((mult + step / 2) / step)) * step;

				diff[0] = (c2[0] - c1[0]);
				diff[1] = (c2[1] - c1[1]);
				diff[2] = (c2[2] - c1[2]);
				if (diff[0] < 0)
					diff[0] = 1 + (c2[0] - c1[0]);
				float h = (float) (c1[0] + diff[0] * val);
				// Bands whose val is an even multiple of step get their hue turned by half a
				// circle, so neighbouring bands contrast: with step 0.25, val 0.5 and val 0 are
				// shifted, while 0.25 is not.
				if ((int) (val / (step * 2)) * (step * 2) == val) {
					h += (float) .5;
					if (h > 1)
						h -= (int) h;
				}
				clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val)));
				break;
			case 3:
				if (m_shading > 0)
					step = 1.0 / m_shading;
				else
					step = 1.0 / ((int) (m_maxVal / m_interval) + 1);
				// val and h here are the variables declared in case 2; the whole switch block is
				// one scope, so case 3 depends on those declarations.
				val = ((int) ((mult + step / 2) / step)) * step;

				diff[0] = -(c1[0] - c2[0]);
				diff[1] = -(c1[1] - c2[1]);
				diff[2] = -(c1[2] - c2[2]);
				// Unlike methods 0 and 1, methods 2 and 3 treat equal hues as no hue change
				// instead of a full turn.
				if (diff[0] > 0)
					diff[0] = -(1 + (c1[0] - c2[0]));
				h = (float) (c1[0] + diff[0] * val);
				if ((int) (val / (step * 2)) * (step * 2) == val) {
					h += (float) .5;
					if (h > 1)
						h -= (int) h;
				}
				clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val)));
				break;
			}
		} else {
			// In column mode the gradient ends at the column end color, which replaces the row end
			// color loaded above.
			Color.RGBtoHSB(m_columnEndColor.getRed(), m_columnEndColor.getGreen(), m_columnEndColor.getBlue(), c2);
			if (c1[1] < .05)
				c1[0] = c2[0];
			if (c2[1] < .05)
				c2[0] = c1[0];
			switch (m_columnColorMethod) {
			case 0:
				diff[0] = (c2[0] - c1[0]);
				diff[1] = (c2[1] - c1[1]);
				diff[2] = (c2[2] - c1[2]);
				if (diff[0] <= 0)
					diff[0] = 1 + (c2[0] - c1[0]);
				if (m_shading == 0)
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * mult), (float) (c1[1] + diff[1] * mult),
							(float) (c1[2] + diff[2] * mult)));
				else {
					step = 1.0 / m_shading;
					double val = ((int) ((mult + step / 2) / step)) * step;
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val), (float) (c1[1] + diff[1] * val),
							(float) (c1[2] + diff[2] * val)));
				}
				break;
			case 1:
				diff[0] = -(c1[0] - c2[0]);
				diff[1] = -(c1[1] - c2[1]);
				diff[2] = -(c1[2] - c2[2]);
				if (diff[0] >= 0)
					diff[0] = -(1 + (c1[0] - c2[0]));
				if (m_shading == 0)
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * mult), (float) (c1[1] + diff[1] * mult),
							(float) (c1[2] + diff[2] * mult)));
				else {
					step = 1.0 / m_shading;
					double val = ((int) ((mult + step / 2) / step)) * step;
					clr = new Color(Color.HSBtoRGB((float) (c1[0] + diff[0] * val), (float) (c1[1] + diff[1] * val),
							(float) (c1[2] + diff[2] * val)));
				}
				break;
			case 2:
				if (m_shading > 0)
					step = 1.0 / m_shading;
				else
					step = 1.0 / ((int) (m_maxVal / m_interval) + 1);
				double val = ((int) ((mult + step / 2) / step)) * step;

				diff[0] = (c2[0] - c1[0]);
				diff[1] = (c2[1] - c1[1]);
				diff[2] = (c2[2] - c1[2]);
				if (diff[0] < 0)
					diff[0] = 1 + (c2[0] - c1[0]);
				float h = (float) (c1[0] + diff[0] * val);
				if ((int) (val / (step * 2)) * (step * 2) == val) {
					h += (float) .5;
					if (h > 1)
						h -= (int) h;
				}
				clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val)));
				break;
			case 3:
				if (m_shading > 0)
					step = 1.0 / m_shading;
				else
					step = 1.0 / ((int) (m_maxVal / m_interval) + 1);
				val = ((int) ((mult + step / 2) / step)) * step;

				diff[0] = -(c1[0] - c2[0]);
				diff[1] = -(c1[1] - c2[1]);
				diff[2] = -(c1[2] - c2[2]);
				if (diff[0] > 0)
					diff[0] = -(1 + (c1[0] - c2[0]));
				h = (float) (c1[0] + diff[0] * val);
				if ((int) (val / (step * 2)) * (step * 2) == val) {
					h += (float) .5;
					if (h > 1)
						h -= (int) h;
				}
				clr = new Color(Color.HSBtoRGB(h, (float) (c1[1] + diff[1] * val), (float) (c1[2] + diff[2] * val)));
				break;
			}
		}
		return clr;
	}

	/**
	 * Inverse of setShadingLayers: setShadingLayers(5) stores 4, and this returns 5, one layer for
	 * each multiple of 0.25 from 0 to 1.
	 */
	public int getShadingLayers() {
		if (m_shading != 0)
			return m_shading + 1;
		return 0;
	}

	public int getSubsets() {
		return m_subsets;
	}

	public void paint(Graphics g) {
		// The minimum is pinned to 0 before the superclass paints; getAltitudeColor likewise
		// clamps altitudes at 0.
		m_minVal = 0;
		super.paint(g);
		try {
			if (!ok())
				return; // Make sure there is data to work with

			// Set background
			g.setColor(getBackground());

			// Fill background color
			g.fillRect(0, 0, getSize().width, getSize().height);

			// draw title
			if (m_title.length() != 0) {
				g.setFont(m_titleFont);
				g.setColor(getForeground());
				double w1 = strWidth(m_titleFont, m_title);
				// The title is centred across the whole component, not just the plot.
				g.drawString(m_title, (int) ((getSize().width / 2) - (w1 / 2.0)), m_graphTop - 4);
			}

			// A surface needs at least two points in each direction to form a single cell.
			if (m_rows.size() < 2 || m_columns.size() < 2) {
				return;
			}
			if (m_rowCentric) {
				// Draw the sets
				if (m_img == null) {
					// The cached image is exactly the grid size, so any pixels lost to the integer
					// division in dataChanged show the component background.
					m_img = createImage(m_setWidth * (m_rows.size() - 1), m_setHeight * (m_columns.size() - 1));
					Graphics back = m_img.getGraphics();
					back.setColor(m_chartBackground);

					back.fillRect(0, 0, m_graphW - 2, m_graphH);

					// Draw the sets
					for (int i = 0; i < m_rows.size() - 1; i++) {
						// Draw sets for current row
						for (int j = 0; j < m_columns.size(); j++) {
							back.setColor(getCellColor(i, j));
							try {
								// The up to four cells that share the selected point are left out
								// of the cache when it is rebuilt during a selection, because the
								// selection code below draws them live.
								if ((i == m_selectedRow || i + 1 == m_selectedRow)
										&& (j == m_selectedColumn || j - 1 == m_selectedColumn)) {
								} else {
									// Cell (i, j) hangs below column j, with corners clockwise
									// from top left: (i, j), (i+1, j), (i+1, j-1), (i, j-1).
									// Column 0 lies on the bottom edge, and the inner try keeps an
									// exception in one cell from stopping the rest.
									paintSet(back, i * m_setWidth, (m_columns.size() - 1 - j) * m_setHeight, m_setWidth,
											m_setHeight, getValue(i, j), getValue(i + 1, j), getValue(i + 1, j - 1),
											getValue(i, j - 1), m_subsets);
								}
							} catch (Exception e) {
							}
						}
					}
				}
				g.drawImage(m_img, m_graphLeft + 1, m_graphTop, this);

				g.setColor(getForeground());
				if (m_selected) { // Is a set selected?
					// Paint the selected set at the cursor
					double inc = m_round / 2.0;
					// Sensitivity in value per dragged pixel: half the rounding unit, or 2 *
					// m_maxVal / m_graphH without rounding, so with max 100 and height 200, each
					// pixel adds 1.
					if (m_round <= 0)
						inc = 2 * m_maxVal / (float) m_graphH;
					// Dragging up lowers m_dragY and raises the value; with m_round 5, inc is 2.5,
					// so 30 pixels up adds 75, and the next line snaps the result to the nearest
					// multiple of 5.
					double val = m_oldval + (m_graphTop + (m_columns.size() - 1 - m_selectedColumn) * m_setHeight - m_dragY)
							* inc;

					if (m_allowEditing) {
						if (m_round > 0)
							m_edit.setDouble(((int) ((val + m_round / 2.0) / m_round)) * m_round);
						else
							m_edit.setDouble(val);
					}
					// Live cells are subdivided at most twice, whatever m_subsets is.
					int subs = Math.min(m_subsets, 2);
					int i = m_selectedRow;
					int j = m_selectedColumn;
					// Each of the four cells around the point is drawn only if it exists, with the
					// edited value at the corner that touches the point: here the top-left corner
					// of the cell to the right and below.
					if (i + 1 < m_rows.size() && j - 1 >= 0)
						paintSetSelected(g, i * m_setWidth + m_graphLeft + 1, (m_columns.size() - 1 - j) * m_setHeight
								+ m_graphTop, m_setWidth, m_setHeight, m_edit.getDouble(), getValue(i + 1, j),
								getValue(i + 1, j - 1), getValue(i, j - 1), subs);

					if (i + 1 < m_rows.size() && j < m_columns.size() - 1)
						paintSetSelected(g, i * m_setWidth + m_graphLeft + 1, (m_columns.size() - 2 - j) * m_setHeight
								+ m_graphTop, m_setWidth, m_setHeight, getValue(i, j + 1), getValue(i + 1, j + 1),
								getValue(i + 1, j), m_edit.getDouble(), subs);

					if (i - 1 >= 0 && j - 1 >= 0)
						paintSetSelected(g, (i - 1) * m_setWidth + m_graphLeft + 1, (m_columns.size() - 1 - j) * m_setHeight
								+ m_graphTop, m_setWidth, m_setHeight, getValue(i - 1, j), m_edit.getDouble(),
								getValue(i, j - 1), getValue(i - 1, j - 1), subs);

					if (i - 1 >= 0 && j < m_columns.size() - 1)
						paintSetSelected(g, (i - 1) * m_setWidth + m_graphLeft + 1, (m_columns.size() - 2 - j) * m_setHeight
								+ m_graphTop, m_setWidth, m_setHeight, getValue(i - 1, j + 1), getValue(i, j + 1),
								m_edit.getDouble(), getValue(i - 1, j), subs);
				}

				// The axes form a full rectangle around the plot.
				g.setColor(getForeground());

				// Draw X axes
				g.drawLine(m_graphLeft, m_graphH + m_graphTop, (getSize().width - 1 - m_graphRight), m_graphH
						+ m_graphTop);

				// Draw left axes
				g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
				// Draw top axes
				g.drawLine(m_graphLeft, m_graphTop, (getSize().width - 1 - m_graphRight), m_graphTop);
				// Draw right axes
				g.drawLine((getSize().width - 1 - m_graphRight), m_graphTop, (getSize().width - 1 - m_graphRight), m_graphH
						+ m_graphTop);

				int h = 0;
				// draw row labels
				if (m_useRowLabels) {
					h = m_rowLabelsFont.getSize();
					g.setColor(getForeground());
					g.setFont(m_rowLabelsFont);
					for (int i = 0; i < m_rowLabels.size(); i++) {
						int w = maxCharWidth(m_rowLabelsFont, ((String) (m_rowLabels.elementAt(i))));
						// Labels sit centred on their grid X; the first is pinned to the left edge
						// and the last is right-aligned, so neither spills outside the plot.
						int loc = i * m_setWidth + m_graphLeft - w / 2;
						try {
							if (i == m_rowLabels.size() - 1) {
								vertText(g, (String) (m_rowLabels.elementAt(i)), m_rowLabelsFont, getSize().width
										- m_graphRight - w - 1, m_graphH + m_graphTop + 2, false);
							} else if (i == 0) {
								vertText(g, (String) (m_rowLabels.elementAt(i)), m_rowLabelsFont, m_graphLeft + 1, m_graphH
										+ m_graphTop + 2, false);
							} else {
								vertText(g, (String) (m_rowLabels.elementAt(i)), m_rowLabelsFont, loc, m_graphH + m_graphTop
										+ 2, false);
							}
						} catch (Exception e) {
						}
					}
				}

				// Draw row label
				if (m_useRowLabel) {
					g.setColor(getForeground());
					g.setFont(getRowLabelFont());
					g.drawString(m_rowLabel, m_rowLabelX, m_rowLabelY);
				}

				// Draw column labels
				if (m_useColumnLabels) {
					h = m_columnLabelsFont.getSize();
					g.setColor(getForeground());
					g.setFont(m_columnLabelsFont);
					for (int i = 0; i < m_columnLabels.size(); i++) {
						// Column labels are read from the back of the vector so the last column
						// appears at the top, matching the flipped grid; the first and last are
						// pinned to the top and bottom edges.
						int loc = m_graphTop + m_setHeight * i + h / 2;
						try {
							double w = strWidth(m_columnLabelsFont, (String) m_columnLabels
									.elementAt(m_columnLabels.size() - 1 - i));
							if (i == m_columnLabels.size() - 1) // last label
								g.drawString((String) m_columnLabels.elementAt(m_columnLabels.size() - 1 - i), // get from back of the vector
										(int) (m_graphLeft - w) - 1, getSize().height - m_graphBottom - 1);
							else if (i == 0) // first label
								g.drawString((String) m_columnLabels.elementAt(m_columnLabels.size() - 1 - i), // get from back of the vector
										(int) (m_graphLeft - w) - 1, m_graphTop + h + 1);
							else
								g.drawString((String) m_columnLabels.elementAt(m_columnLabels.size() - 1 - i), // get from back of the vector
										(int) (m_graphLeft - w) - 1, loc);

						} catch (Exception e) {
						}
					}
				}

				// draw column label
				if (m_useColumnLabel) {
					g.setColor(getForeground());
					maxCharWidth(m_columnLabelFont, m_columnLabel);
					// The vertical title's height is estimated as font size times length, so it
					// can be centred beside the plot.
					h = m_columnLabelFont.getSize() * (m_columnLabel.length());
					g.setFont(m_columnLabelFont);
					vertText(g, m_columnLabel, m_columnLabelFont, 2, (int) (m_graphTop + m_graphH / 2.0 - h / 2.0), false);
				}
			} else {
				// Draw the sets
				if (m_img == null) {
					// In column mode the cache covers the whole plot rectangle, not just the grid.
					m_img = createImage(m_graphW, m_graphH);
					Graphics back = m_img.getGraphics();
					back.setColor(m_chartBackground);

					back.fillRect(0, 0, m_graphW - 2, m_graphH);

					// Draw the sets
					for (int i = 0; i < m_columns.size() - 1; i++) {
						// Draw sets for current column
						for (int j = 0; j < m_rows.size(); j++) {
							back.setColor(getCellColor(i, j));
							try {
								// As in row mode, the cells that touch the selected point are left
								// out of the cache.
								if ((j == m_selectedRow || j + 1 == m_selectedRow)
										&& (i == m_selectedColumn || i + 1 == m_selectedColumn)) {
								} else {
									// Cell (i, j) spans columns i to i+1 and rows j to j+1, with
									// corners clockwise from top left; rows run downward here, so
									// no flip is needed.
									paintSet(back, i * m_setWidth, j * m_setHeight, m_setWidth, m_setHeight,
											getValue(j, i), getValue(j, i + 1), getValue(j + 1, i + 1), getValue(j + 1, i),
											m_subsets);
								}
							} catch (Exception e) {
							}
						}
					}
				}
				g.drawImage(m_img, m_graphLeft + 1, m_graphTop, this);

				g.setColor(getForeground());
				if (m_selected) { // Is a set selected?
					// Paint the selected set at the cursor
					double inc = m_round / 2.0;
					if (m_round <= 0)
						inc = 2 * m_maxVal / (float) m_graphH;
					// Same drag-to-value rule as row mode; the point's pixel Y is m_graphTop +
					// m_selectedRow * m_setHeight.
					double val = m_oldval + (m_graphTop + m_selectedRow * m_setHeight - m_dragY) * inc;

					if (m_allowEditing) {
						if (m_round > 0)
							m_edit.setDouble(((int) ((val + m_round / 2.0) / m_round)) * m_round);
						else
							m_edit.setDouble(val);
					}
					int subs = Math.min(m_subsets, 2);
					int i = m_selectedColumn;
					int j = m_selectedRow;
					// Four neighbouring cells, each with the edited value at its corner on the
					// point: first the cell whose top-left corner is the point.
					if (i + 1 < m_columns.size() && j + 1 < m_rows.size())
						paintSetSelected(g, i * m_setWidth + m_graphLeft + 1, j * m_setHeight + m_graphTop, m_setWidth,
								m_setHeight, m_edit.getDouble(), getValue(j, i + 1), getValue(j + 1, i + 1), getValue(j + 1, i),
								subs);

					if (i - 1 >= 0 && j - 1 >= 0)
						paintSetSelected(g, (i - 1) * m_setWidth + m_graphLeft + 1, (j - 1) * m_setHeight + m_graphTop,
								m_setWidth, m_setHeight, getValue(j - 1, i - 1), getValue(j - 1, i), m_edit.getDouble(), getValue(j, i - 1),
								subs);

					if (i - 1 >= 0 && j + 1 < m_rows.size())
						paintSetSelected(g, (i - 1) * m_setWidth + m_graphLeft + 1, j * m_setHeight + m_graphTop, m_setWidth,
								m_setHeight, getValue(j, i - 1), m_edit.getDouble(), getValue(j + 1, i), getValue(j + 1, i - 1),
								subs);

					if (i < m_columns.size() - 1 && j - 1 >= 0)
						paintSetSelected(g, i * m_setWidth + m_graphLeft + 1, (j - 1) * m_setHeight + m_graphTop, m_setWidth,
								m_setHeight, getValue(j - 1, i), getValue(j - 1, i + 1), getValue(j, i + 1), m_edit.getDouble(),
								subs);
				}

				g.setColor(getForeground());

				// Draw X axes
				g.drawLine(m_graphLeft, m_graphH + m_graphTop, (getSize().width - 1 - m_graphRight), m_graphH
						+ m_graphTop);

				// Draw left axes
				g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
				// Draw top axes
				g.drawLine(m_graphLeft, m_graphTop, (getSize().width - 1 - m_graphRight), m_graphTop);
				// Draw right axes
				g.drawLine((getSize().width - 1 - m_graphRight), m_graphTop, (getSize().width - 1 - m_graphRight), m_graphH
						+ m_graphTop);

				int h = 0;
				// draw column labels
				if (m_useColumnLabels) {
					h = m_columnLabelsFont.getSize();
					g.setColor(getForeground());
					g.setFont(m_columnLabelsFont);
					for (int i = 0; i < m_columnLabels.size(); i++) {
						int w = maxCharWidth(m_columnLabelsFont, ((String) (m_columnLabels.elementAt(i))));
						// Bottom labels are placed like the row labels in row mode, centred on
						// grid points with pinned ends.
						int loc = i * m_setWidth + m_graphLeft - w / 2;
						try {
							if (i == m_columnLabels.size() - 1) {
								vertText(g, (String) (m_columnLabels.elementAt(i)), m_columnLabelsFont, getSize().width
										- m_graphRight - w - 1, m_graphH + m_graphTop + 2, false);
							} else if (i == 0) {
								vertText(g, (String) (m_columnLabels.elementAt(i)), m_columnLabelsFont, m_graphLeft + 1,
										m_graphH + m_graphTop + 2, false);
							} else {
								vertText(g, (String) (m_columnLabels.elementAt(i)), m_columnLabelsFont, loc,
										m_graphH + m_graphTop + 2, false);
							}
						} catch (Exception e) {
						}
					}
				}

				// draw column label
				if (m_useColumnLabel) {
					g.setColor(getForeground());
					g.setFont(getColumnLabelFont());
					g.drawString(m_columnLabel, m_columnLabelX, m_columnLabelY);
				}

				// Draw row labels
				if (m_useRowLabels) {
					h = m_rowLabelsFont.getSize();
					g.setColor(getForeground());
					g.setFont(m_rowLabelsFont);
					for (int i = 0; i < m_rowLabels.size(); i++) {
						// Left labels follow row order from the top; the first and last are pinned
						// to the top and bottom edges.
						int loc = m_graphTop + m_setHeight * i + h / 2;
						try {
							double w = strWidth(m_rowLabelsFont, (String) m_rowLabels.elementAt(i));
							if (i == m_rowLabels.size() - 1) // last label
								g.drawString((String) m_rowLabels.elementAt(i), (int) (m_graphLeft - w) - 1, getSize().height
										- m_graphBottom - 1);
							else if (i == 0) // first label
								g.drawString((String) m_rowLabels.elementAt(i), (int) (m_graphLeft - w) - 1, m_graphTop + h
										+ 1);
							else
								g.drawString((String) m_rowLabels.elementAt(i), (int) (m_graphLeft - w) - 1, loc);

						} catch (Exception e) {
						}
					}
				}

				// draw row label
				if (m_useRowLabel) {
					g.setColor(getForeground());
					maxCharWidth(m_rowLabelFont, m_rowLabel);
					h = m_rowLabelFont.getSize() * (m_rowLabel.length());
					g.setFont(m_rowLabelFont);
					vertText(g, m_rowLabel, m_rowLabelFont, 2, (int) (m_graphTop + m_graphH / 2.0 - h / 2.0), false);
				}
			}
			// paintLabels runs last, so anything it draws lies on top of the chart.
			paintLabels(g);
		} catch (Exception e) {
		}
	}

	/**
	 * Fills a cell whose corner altitudes are a1 to a4, clockwise from the
	 * top left, subdividing it recursively <code>subsets</code> times.
	 */
	void paintSet(Graphics g, int x, int y, int w, int h, double a1, double a2, double a3, double a4, int subsets) {
		// Splits the cell into four quarters, giving each quarter corner values averaged from the
		// parent: edge midpoints t, l, r, b, and centre m, the mean of all four corners.
		if (subsets > 0) {
			double t = (a1 + a2) / 2;
			double l = (a1 + a4) / 2;
			double m = (a1 + a2 + a3 + a4) / 4;
			double r = (a2 + a3) / 2;
			double b = (a3 + a4) / 2;
			paintSet(g, x, y, w / 2, h / 2, a1, t, m, l, subsets - 1);
			// The right and bottom halves take w - w/2 and h - h/2, so odd sizes still cover the
			// cell: a width of 25 splits into 12 and 13.
			paintSet(g, x + w / 2, y, w - w / 2, h / 2, t, a2, r, m, subsets - 1);
			paintSet(g, x, y + h / 2, w / 2, h - h / 2, l, m, b, a4, subsets - 1);
			paintSet(g, x + w / 2, y + h / 2, w - w / 2, h - h / 2, m, r, a3, b, subsets - 1);
		} else {
			// A leaf is filled flat with the color of its average corner altitude.
			g.setColor(getAltitudeColor((a1 + a2 + a3 + a4) / 4));
			g.fillRect(x, y, w, h);
		}
		// Only the outermost call has subsets equal to m_subsets, so grid lines outline whole
		// cells, not their sub-cells.
		if (m_useGridLines && subsets == m_subsets) {
			g.setColor(m_gridColor);
			g.drawRect(x, y, w, h);
		}
	}

	/**
	 * Like paintSet, but outlines every sub-cell in the selection color.
	 */
	void paintSetSelected(Graphics g, int x, int y, int w, int h, double a1, double a2, double a3, double a4, int subsets) {
		// Uses the same subdivision as paintSet; paint passes at most 2 levels here.
		if (subsets > 0) {
			double t = (a1 + a2) / 2;
			double l = (a1 + a4) / 2;
			double m = (a1 + a2 + a3 + a4) / 4;
			double r = (a2 + a3) / 2;
			double b = (a3 + a4) / 2;
			paintSetSelected(g, x, y, w / 2, h / 2, a1, t, m, l, subsets - 1);
			paintSetSelected(g, x + w / 2, y, w - w / 2, h / 2, t, a2, r, m, subsets - 1);
			paintSetSelected(g, x, y + h / 2, w / 2, h - h / 2, l, m, b, a4, subsets - 1);
			paintSetSelected(g, x + w / 2, y + h / 2, w - w / 2, h - h / 2, m, r, a3, b, subsets - 1);
		} else {
			g.setColor(getAltitudeColor((a1 + a2 + a3 + a4) / 4));
			g.fillRect(x, y, w, h);
			// Each leaf gets its own outline in the selection color.
			g.setColor(m_selectedColor);
			g.drawRect(x, y, w, h);
		}
	}

	/**
	 * Sets the number of shading layers used when coloring altitudes. 0 gives
	 * continuous shading; any other value below 2 is treated as 2.
	 * 
	 * @param shading
	 *            The number of shading layers.
	 */
	public void setShadingLayers(int shading) {
		if (shading == 0)
			m_shading = 0;
		else {
			// Example: 5 layers stores 4, giving steps of 0.25; 1 or a negative count stores 1,
			// which getShadingLayers reports as 2.
			shading = Math.max(shading - 1, 1);
			m_shading = shading;
		}
	}

	/**
	 * There is no range check; zero or a negative depth makes paintSet fill each cell as a single
	 * rectangle.
	 */
	public void setSubsets(int subsets) {
		m_subsets = subsets;
	}

	/**
	 * Extends the superclass tool frame with a panel bound to this chart under the tab name
	 * "Surface".
	 */
	public PVChartToolFrame showTools() {
		PVChartToolFrame frame = super.showTools();
		PVSurfaceToolPanel tool = new PVSurfaceToolPanel();
		tool.setChart(this);
		frame.addPanel("Surface", tool);
		return frame;
	}
}
