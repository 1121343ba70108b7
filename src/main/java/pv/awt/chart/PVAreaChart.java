/*
 * Lays out and draws an area chart, where each series is a filled band from its line of data
 * points down to the zero baseline, and lets the user pick and drag one point to edit its value.
 * dataChanged() turns the component size, fonts and labels into the graph rectangle, the point
 * spacing m_setWidth and an adjusted m_interval, and clears the cached image m_img. paint()
 * rebuilds m_img only when it is null, blits it, then draws the selection outlines, the editor,
 * the frame, the labels and the grid on top. dblClick() and drag() set the selection and drag
 * state that paint() reads, so layout must run before either is used. m_rowCentric decides whether
 * rows are x positions with columns as series, or the reverse.
 */
package pv.awt.chart;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class PVAreaChart extends PVChart
{
	/**
	 * Graph rectangle in component pixels, all recomputed by dataChanged(); m_graphW and m_graphH
	 * are the width and height left after the label margins.
	 */
	int m_graphLeft = 0;
	int m_graphRight = 0;
	int m_graphTop = 0;
	int m_graphBottom = 0;
	int m_graphW = 0;
	int m_graphH = 0;
	
	/**
	 * Baseline positions for the row and column axis titles, centred under the graph in
	 * dataChanged() and drawn by paint().
	 */
	int m_rowLabelX;
	int m_rowLabelY;
	
	int m_columnLabelX;
	int m_columnLabelY;

	/**
	 * Horizontal pixels between adjacent data points; point k sits at m_graphLeft + k *
	 * m_setWidth.
	 */
	int m_setWidth;

	/**
	 * Also reserves a right margin in dataChanged(), so changing it takes effect only at the next
	 * layout pass.
	 */
	boolean m_labelsOnRightSide = false;

	public PVAreaChart()
	{
		super();
		m_type = 3;	
	}
	
	/**
	 * Calculate the sizes and locations of UI widgets.
	 */
	
	void dataChanged() 
	{ 
		// The base class runs first; layout is skipped entirely when ok() is false.
		super.dataChanged();

		try
		{
		if(!ok())
			return;
		
		// Set just before the recursive call at the end of this method, so that nested call runs
		// only super.dataChanged(), clears the flag and returns without redoing the layout.
		if(m_once)
		{
			m_once = false;
			return;
		}

		// Calculate graph area bounds.

		int maxw = 0;
		int maxh = 0;
		m_graphLeft = 0;
		m_graphRight = 0;

		// The units label is drawn vertically at the left edge, so the left margin grows by its
		// width plus 3 pixels.
		if(m_unitsLabel.length() > 0)
		{
			maxh = maxCharWidth(m_unitsLabelFont, m_unitsLabel);
			m_graphLeft += maxh + 3;
		}

		if(m_useIntervalLabels)
		{
			// With fewer than 50 intervals every label is measured; otherwise only the largest
			// multiple of the interval not above the maximum is, e.g. max 1000 and interval 10
			// give 100 steps, so only "1000.0" is measured.
			if(((m_maxVal) / m_interval) < 50)
			{
				for(double i = m_minVal; i <= m_maxVal; i += m_interval)
				{
					Double n = new Double(i);

					int w = strWidth(getFont(), n.toString());
					
					maxw = Math.max(w, maxw);
				}
			}
			else
			{
				Double n = new Double((int)(m_maxVal / m_interval) * m_interval);

				maxw = strWidth(getFont(), n.toString());
			}

			m_graphLeft += maxw + 3;		

			// The right margin mirrors the left label width so the same labels fit on both sides.
			if(m_labelsOnRightSide)
				m_graphRight = maxw + 3;
		}

		m_graphW = getSize().width - m_graphLeft - m_graphRight;

		m_graphTop = 0;

		// The title takes its font height plus 4 pixels; paint() draws it on the baseline
		// m_graphTop - 4.
		if(m_title.length() > 0)
		{
			double h1 = (double)m_titleFont.getSize();

			m_graphTop = (int)(h1 + 4);
		}

		int w = 0;
		int h = 0;

		m_graphBottom = 0;

		// For spacing, n points span the full width in n - 1 gaps, e.g. 5 rows on a 400-pixel
		// graph give 100 pixels, from x 0 to x 400; Math.max keeps a single point from dividing by
		// zero.
		if(m_rowCentric)
		{
		// Calculate size for row label displays and position for row label display.

			if(m_useRowLabel)
			{
				h = m_rowLabelFont.getSize();
				w = strWidth(m_rowLabelFont, m_rowLabel);

				// The axis title takes its font height plus 4 pixels of bottom margin and sits 3
				// pixels above the component's bottom edge.
				m_graphBottom = h + 4;

				m_rowLabelX = m_graphLeft + (m_graphW / 2) - (w / 2);
				m_rowLabelY = getSize().height - 3;
			}
			
		// Horizontal distance between adjacent rows.

			m_setWidth = (m_graphW / Math.max(m_rows.size() - 1, 1));
		}
		else
		{
		// Calculate size for column label displays and position for column label display.

			if(m_useColumnLabel)
			{
				h = m_columnLabelFont.getSize();
				w = strWidth(m_columnLabelFont, m_columnLabel);

				m_graphBottom = h + 4;

				m_columnLabelX = m_graphLeft + (m_graphW / 2) - (w / 2);
				m_columnLabelY = getSize().height - 3;
			}
			
		// Horizontal distance between adjacent columns.
	
			m_setWidth = (m_graphW / Math.max(m_columns.size() - 1, 1));
		}

		// The vertical labels' height starts from the axis title's font height, so the extra
		// bottom margin is at least that tall.
		maxw = w;
		maxh = h;

		if(m_rowCentric)
		{
		// Calculate the height needed by the vertical row labels.

			for(int i = 0; i < m_rows.size(); i++)
			{
				// Vertical text height is estimated as font size times character count, e.g. a
				// 10-point font and "March" give 50 pixels.
				h = m_rowLabelsFont.getSize() * ((String)m_rowLabels.elementAt(i)).length();

				maxh = Math.max(h, maxh);
			}
		}
		else
		{
		// Calculate the height needed by the vertical column labels.

			for(int i = 0; i < m_columns.size(); i++)
			{				
				h = m_columnLabelsFont.getSize() * ((String)m_columnLabels.elementAt(i)).length();

				maxh = Math.max(h, maxh);
			}
		}

		// The label margin is added only when the labels for the current orientation are shown.
		if((m_useRowLabels && m_rowCentric) || (m_useColumnLabels && !m_rowCentric))
			m_graphBottom += maxh + 5;

		// If the bottom margin would use up all the height left under the title, it is cut to half
		// the component height so some graph area remains.
		if(m_graphBottom > getSize().height - m_graphTop)
			m_graphBottom = getSize().height / 2;;

		m_graphH = getSize().height - m_graphBottom - m_graphTop;
		 		 
		// Drops the cached area image so paint() rebuilds it at the new size and scale.
		m_img = null;

		// Auto-adjust runs only for maxima above 4 and a graph with some area, keeping the number
		// of interval steps between the font-height limit and 3.
		if(m_maxVal > 4 && m_graphH > 1 && m_graphW > 1 && m_intervalAutoAdjust)
		{
			boolean changed = false;

		// Adjust the interval so the interval labels fit the graph height.

			h = getFont().getSize();

			// Doubles until the labels, each one font height tall, fit: height 60, font 12, max
			// 100 and interval 10 need 120 pixels, so the interval becomes 20, needing exactly 60,
			// and stops.
			while((h * (m_maxVal / m_interval)) > m_graphH)
			{
				m_interval *= 2;
				changed = true;
			}

			// Halves until there are at least 3 steps, e.g. max 10 with interval 5 gives 2 steps,
			// so the interval becomes 2.5 for 4 steps.
			while((m_maxVal / m_interval) < 3)
			{
				m_interval /= 2;
				changed = true;
			}

			// The nested call stops after super.dataChanged() because m_once is true, so the
			// margins computed above stay as they are.
			if(changed)
			{
				m_once = true;
				dataChanged();
			}
		}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Set a clicked at bar to editable and selected.
	 * @param x	The x-axis coordinate of the click.
	 * @param y The y-axis coordinate of the click.
	 * @param	right	Was the right mouse button pressed?
	 */
			
	void dblClick(int x, int y, boolean right)
	{
		if(!m_selected)
		{	
			// Converts the click into graph-relative pixels so it can be compared with point
			// offsets and the m_graphH - value * mult heights.
			x -= m_graphLeft;
			y -= m_graphTop;
				
			if(m_rowCentric)
			{
				// Rounds to the nearest point index: with spacing 100, x 160 gives 260 / 100 = 2,
				// and x -60 gives -10 / 100 = 0 because integer division truncates toward zero,
				// while x -160 gives -1 and is rejected below.
				m_selectedRow = (x + (m_setWidth / 2))  / m_setWidth;

				if((m_rows.size() > m_selectedRow) && (m_selectedRow >= 0))
				{
					// Only series whose point lies within 100 pixels vertically of the click can
					// be chosen.
					double dist = 100;

					// Pixels per value unit, the same scale paint() uses.
					double mult = m_graphH / (m_maxVal - m_minVal);

					for(int i = 0; i < m_columns.size(); i++)
					{
						double d = Math.abs(y - (m_graphH - (int)(getValue(m_selectedRow, i) * mult)));

						// Using <= means that of two equally close points the later series wins.
						if(d <= dist)
						{
							dist = d;
							m_selectedColumn = i;
						}
					}

					// A negative m_selectedColumn after the scan clears the whole selection.
					if(m_selectedColumn < 0)
					{
						m_selectedRow = -1;
						m_selectedColumn = -1;
						m_selected = false;

						return;						
					}

					m_selected = true;

					// Notifies listeners with event code 1 once a point is selected.
					fireChartChanged(1);

					if(m_allowEditing)
					{
						m_edit.setVisible(true);
						m_edit.requestFocus();
					}
					else
						m_edit.setVisible(false);

					// Starts the drag position at the point's current screen height, so paint()
					// shows the stored value until the mouse moves.
					m_dragY = m_graphTop + m_graphH - (int)(getValue(m_selectedRow, m_selectedColumn) * mult);
					m_img = null;

					repaint();
				}
				else
				{
					m_selectedRow = -1;
					m_selectedColumn = -1;
					m_selected = false;
				}	
			}
			else
			{
				// Same nearest-index and nearest-series search with the axes swapped: columns are
				// x positions and rows are the series.
				m_selectedColumn = (x + (m_setWidth / 2))  / m_setWidth;
	
				if((m_columns.size() > m_selectedColumn) && (m_selectedColumn >= 0))
				{
					double dist = 100;
					double mult = m_graphH / (m_maxVal - m_minVal);

					for(int i = 0; i < m_rows.size(); i++)
					{
						double d = Math.abs(y - (m_graphH - (int)(getValue(i, m_selectedColumn) * mult)));

						if(d <= dist)
						{
							dist = d;
							m_selectedRow = i;
						}
					}

					// The selection stands only if the scan left a row index inside the row range.
					if((m_rows.size() > m_selectedRow) && (m_selectedRow >= 0))
					{
						m_selected = true;

						fireChartChanged(1);

						if(m_allowEditing)
						{
							m_edit.setVisible(true);
							m_edit.requestFocus();
						}
						else
							m_edit.setVisible(false);

						m_dragY = m_graphTop + m_graphH - (int)(getValue(m_selectedRow, m_selectedColumn) * mult);
						m_img = null;

						repaint();
					}
					else
					{
						m_selectedRow = -1;
						m_selectedColumn = -1;
						m_selected = false;
					}	
				}	
				else
				{
					m_selectedRow = -1;
					m_selectedColumn = -1;
					m_selected = false;
				}
			}
		}
		else
		{
			// A double click while a point is selected ends the edit: the left button accepts the
			// value, the right button rejects it.
			if(!right)
				acceptSet();
			else
				rejectSet();
		}
				
	}
	
	/**
	 * Handle the mouse drag event when a bar is selected.
	 * @param	e	The mouse event from the mouse event listener.
	 */
	
	void drag(MouseEvent e)
	{
		// Dragging needs a selected point and editing enabled.
		if(m_selected && m_allowEditing)
		{
			if(m_dragging)
			{
				m_dragX = e.getX();
				m_dragY = e.getY();
				
				repaint();
			}
			else
			{
				int x1;
				
				// A drag may start only inside the band one spacing wide centred on the selected
				// point, e.g. point 2 with spacing 100 and left margin 40 gives x from 190 to 290;
				// once started, any position is tracked.
				if(m_rowCentric)
					x1 = (m_selectedRow * m_setWidth + m_graphLeft) - (m_setWidth / 2);
				else
					x1 = (m_selectedColumn * m_setWidth + m_graphLeft) - (m_setWidth / 2);

				int x2 = x1 + m_setWidth;
				
				if((e.getX() >= x1) && (e.getX() <= x2))
				{
					m_dragX = e.getX();
					m_dragY = e.getY();
					m_dragging = true;
					
					repaint();
				}
			}
		}

	}

	/**
	 * Whether to draw y axis labels on left side only or both.
	 * @return	True if on both sides of chart, false if on left side only.
	 */

	public boolean getLabelsOnRightSide()
	{
		return m_labelsOnRightSide;
	}

	/**
	 * Draw the chart.  Standard use for AWT.
	 * @param	g	The graphics area to draw on.
	 */
	
	public void paint(Graphics g) 
	{
		// Forces the value axis to start at zero before the base class paints, so every value
		// scales from the baseline.
		m_minVal = 0;

		super.paint(g);

		try
		{
		if(!ok())
			return;

		// Pixels per value unit; a value v is drawn m_graphH - v * mult below the graph top, e.g.
		// height 200 and max 100 give mult 2, so 30 lands 140 pixels down.
		double mult = m_graphH / (m_maxVal - m_minVal);

        // Clear area.

        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);

		if(m_title.length() != 0)
		{			
			g.setFont(m_titleFont);
			g.setColor(getForeground());
			
			double w1 = (double)strWidth(m_titleFont, m_title);
	
			g.drawString(m_title, (int)((getSize().width / 2) - (w1 / 2.0)), m_graphTop - 4);
		}

		// With no rows or no columns only the background and title are drawn.
		if((m_rows.size() == 0) || (m_columns.size() == 0))
			return;
			
		if(m_rowCentric)
		{
            //**** Create and draw bars in internal image first so as to remove screen flicker. ****//
		
			if(m_img == null)
			{
				// The areas are drawn into an image that is reused until something sets m_img to
				// null, so repaints while dragging only blit it.
				m_img = createImage(m_graphW - 2, m_graphH);
				
				Graphics back = m_img.getGraphics();
				
				back.setColor(m_chartBackground);
				back.fillRect(0, 0, m_graphW - 2, m_graphH);

	            //**** Draw the grid lines first. ****//

	            if(!m_gridLinesInForeground && m_useGridLines)
	            {
					// Background grid lines go into the image before the areas, so the areas cover
					// them.
					back.setColor(m_gridColor);

					for(double i = m_interval; i < m_maxVal; i += m_interval)
						back.drawLine(0, m_graphH - (int)(i * mult), m_graphW, m_graphH - (int)(i * mult));
	            }

				// Determine positions and colors and draw set areas.
				
				int[] x = new int[4];
				int[] y = new int[4];
				
				for(int j=0;j < m_columns.size(); j++)
				{
					for(int i=0;i < m_rows.size() - 1; i++)
					{
						try
						{
						// Skips the two segments of the selected series that touch the selected
						// row; && binds tighter than ||, so every other series is drawn in full,
						// and the skipped segments are outlined by the selection code instead.
						if((i != m_selectedRow) && (i + 1 != m_selectedRow) || (j != m_selectedColumn))
						{
							// Colour depends only on the series index, so a series keeps one
							// colour along its length.
							back.setColor(getCellColor(0, j));
							// Each segment is a quadrilateral from two consecutive points straight
							// down to the baseline; later series are painted over earlier ones
							// where they overlap.
							x[0] = i * m_setWidth;
							y[0] = m_graphH - (int)(getValue(i, j) * mult);
							x[1] = (i+1) * m_setWidth;
							y[1] = m_graphH - (int)(getValue(i + 1, j) * mult);
							x[2] = (i+1) * m_setWidth;
							y[2] = m_graphH;
							x[3] = i * m_setWidth;
							y[3] = m_graphH;

							back.fillPolygon(x, y, 4);

              				if(m_drawOutlines)
              				{
              					back.setColor(m_outlineColor);

              					back.drawPolygon(x, y, 4);
              				}
						}
						}
						catch(Exception e)
						{
						}
					}				
				}
			}
			
			// One pixel right of the left margin so the image clears the frame line.
			g.drawImage(m_img,  m_graphLeft + 1, m_graphTop, this);

			g.setColor(getForeground());

			// If selectd, draw data editor and selection polygons.

			if(m_selected)
			{
				g.setColor(m_selectedColor);

				// The editor is placed 5 pixels right of the selected point.
				int x1 = (m_selectedRow * m_setWidth + m_graphLeft) + 5;
				// A drag below the baseline is clamped to the baseline, that is, to value zero.
				int y1 = Math.min(m_graphH + m_graphTop, m_dragY);
	
				if(!m_allowEditing)
				{
					y1 = (m_graphH + m_graphTop) - (int)(getValue(m_selectedRow, m_selectedColumn) * mult);
				}

				// When the drag height still equals the point's own pixel height the stored value
				// is shown unchanged, avoiding pixel-to-value round-off; otherwise the value comes
				// from the height and, with m_round above zero, goes to the nearest multiple: 60
				// pixels above the baseline with mult 2 gives 30, and with m_round 5, (30 + 2.5) /
				// 5 truncates to 6, giving 30.
				if((m_graphH + m_graphTop) - (int)(getValue(m_selectedRow, m_selectedColumn) * mult) == y1)
					m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
				else
				{
					if(m_round > 0.0)
						m_edit.setDouble((double)((int)((((double)((m_graphH + m_graphTop) - y1) / mult) + m_round / 2.0) / m_round)) * m_round);
					else
						m_edit.setDouble(((double)((m_graphH + m_graphTop) - y1) / mult));
				}

				// Clamped only after the value is computed, so dragging above the graph can yield
				// a value beyond the maximum while the editor stays at the top edge.
				if(y1 < m_graphTop)
					y1 = m_graphTop;

				//**** Final redraw of selection. ****//
				
				int[] x = new int[4];
				int[] y = new int[4];
				
				int i = m_selectedRow;
				
				// Draw selected bar.

				if(i+1 < m_rows.size())
				{
					// Outlines the segment to the next point using the value in the editor as its
					// left height: first inset 1 pixel in the series colour, then grown 1 pixel
					// each way in the selection colour.
					g.setColor(getCellColor(0, m_selectedColumn));

					x[0] = m_graphLeft + i * m_setWidth + 1;
					y[0] = m_graphTop + m_graphH - (int)(m_edit.getDouble() * mult) + 1;
					x[1] = m_graphLeft + (i + 1) * m_setWidth - 1;
					y[1] = m_graphTop + m_graphH - (int)(getValue(i+1, m_selectedColumn) * mult) + 1;
					x[2] = m_graphLeft + (i + 1) * m_setWidth - 1;
					y[2] = m_graphTop + m_graphH - 1;
					x[3] = m_graphLeft + i * m_setWidth + 1;
					y[3] = m_graphTop + m_graphH - 1;
							
					g.drawPolygon(x, y, 4);	

					g.setColor(m_selectedColor);
							
					// Moves each corner one pixel outward: left corners left, right corners right,
					// top corners up and bottom corners down.
					x[0]--;
					x[1]++;
					x[2]++;
					x[3]--;

					y[0]--;
					y[1]--;
					y[2]++;
					y[3]++;					
							
					g.drawPolygon(x, y, 4);	
				}

				// Draw previous bar if any.

				if(i != 0)
				{
					// The segment from the previous point uses the editor value as its right
					// height, so both sides of the dragged point follow the mouse.
					i--;

					g.setColor(getCellColor(0, m_selectedColumn));
									
					x[0] = m_graphLeft + i * m_setWidth + 1;
					y[0] = m_graphTop + m_graphH - (int)(getValue(i, m_selectedColumn) * mult) + 1;
					x[1] = m_graphLeft + (i + 1) * m_setWidth - 1;
					y[1] = m_graphTop + m_graphH - (int)(m_edit.getDouble() * mult) + 1;
					x[2] = m_graphLeft +  (i + 1) * m_setWidth - 1;
					y[2] = m_graphTop + m_graphH - 1;
					x[3] = m_graphLeft + i * m_setWidth + 1;
					y[3] = m_graphTop + m_graphH - 1;
							
					g.drawPolygon(x, y, 4);	

					g.setColor(m_selectedColor);
							
					x[0]--;
					x[1]++;
					x[2]++;
					x[3]--;

					y[0]--;
					y[1]--;
					y[2]++;
					y[3]++;					
							
					g.drawPolygon(x, y, 4);	
				}

				// Adjust editor position based on size and size and position of component.

				if(y1 > ((m_graphH + m_graphTop) - (m_edit.getSize().height)))
					y1 =((m_graphH + m_graphTop) - (m_edit.getSize().height));				
				
				// Keeps the editor's bottom above the baseline and, if it would pass the right
				// edge, moves it 10 pixels plus its own width to the left of its first position.
				if(x1 + m_edit.getSize().width + m_graphRight > getSize().width)
					x1 = x1 - 10 - m_edit.getSize().width;

				if(m_allowEditing)
				{
					m_edit.setLocation(x1, y1);				
					m_edit.requestFocus();
				}
			}
			
			// Draw frame around graph area.

			g.setColor(getForeground());
			// The frame runs from the left margin to just inside the right margin.
			g.drawLine(m_graphLeft, m_graphH + m_graphTop, (getSize().width - 1) - m_graphRight, m_graphH + m_graphTop);
			g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
            g.drawLine(m_graphLeft, m_graphTop, (getSize().width - 1) - m_graphRight, m_graphTop);
            g.drawLine((getSize().width - 1) - m_graphRight, m_graphTop, (getSize().width - 1) - m_graphRight, m_graphH + m_graphTop);

			int h = 0;
			
			// Draw row names under bar sets if specified.

			if(m_useRowLabels)
			{
				h = m_rowLabelsFont.getSize();

				g.setColor(getForeground());

				g.setFont(m_rowLabelsFont);
				
				for(int i=0;i < m_rowLabels.size(); i++)
				{
                   	// The first label is aligned to the left edge of the graph and the last to its
                   	// right edge so neither is clipped; the others are centred on their point.
                   	// With a single label the last-label case applies.
                   	int w = maxCharWidth(m_rowLabelsFont, (String)m_rowLabels.elementAt(i));
                   	int loc = (i * m_setWidth + m_graphLeft) - (w / 2);
					
					try
					{					
                   if(i == m_rowLabels.size() - 1)
                        vertText(g, (String)m_rowLabels.elementAt(i), m_rowLabelsFont, ((getSize().width - m_graphRight) - w - 1), m_graphH + m_graphTop + 2, false);
                   else if(i == 0)
                        vertText(g, (String)m_rowLabels.elementAt(i), m_rowLabelsFont, (m_graphLeft + 1), m_graphH + m_graphTop + 2, false);
                  	else
                        vertText(g, (String)m_rowLabels.elementAt(i), m_rowLabelsFont, loc, m_graphH + m_graphTop + 2, false);
					}
					catch(Exception e)
					{
					}
           		}
			}

			if(m_useRowLabel)
			{
				g.setColor(getForeground());
				g.setFont(getRowLabelFont());
				g.drawString(m_rowLabel, m_rowLabelX, m_rowLabelY);
			}

			// Draw units label.

			if(m_unitsLabel.length() > 0)
			{
				g.setColor(getForeground());

				maxCharWidth(m_unitsLabelFont, m_unitsLabel);

				h = m_unitsLabelFont.getSize() * m_unitsLabel.length();

				g.setFont(m_unitsLabelFont);

				// The units label is drawn vertically 2 pixels from the left edge and centred on
				// the graph height using the same font-size-times-length estimate.
				vertText(g, m_unitsLabel, m_unitsLabelFont, 2, (int)(m_graphTop + (m_graphH / 2.0) - (h / 2.0)), false);
			}
					
			// Draw graph interval labels up the left- and right-hand side if specified.

			if(m_useIntervalLabels)
			{
				h = getFont().getSize();

				g.setColor(getForeground());

				g.setFont(getFont());

				double max = m_maxVal; double min = 0;
			
				// % binds tighter than +, so this adds the top margin to the leftover of the
				// scaled maximum after whole intervals; when that is under half a font height, max
				// drops by 2h pixels' worth of value so the top label is not drawn where it would
				// be clipped.
				if(((m_graphTop - 3) + ((max * mult)) % (m_interval * mult)) < (h / 2))
					max -= (h / (mult / 2));

				// A bottom margin too small for half a label skips the zero label.
				if((m_graphBottom - 3) < (h / 2))
					min = m_interval;

				for(double i = min; i <= max; i += m_interval)
				{
					Float n = new Float(i);
					
                       		int w = strWidth(getFont(), n.toString());
					
					// Adding half the font height puts each label's vertical middle on its grid
					// height.
					g.drawString(n.toString(), m_graphLeft - w - 1, (int)(m_graphTop + m_graphH + (h / 2) - (i * mult)));
					
					if(m_labelsOnRightSide)
						g.drawString(n.toString(), m_graphLeft + m_graphW + 1, (int)(m_graphTop + m_graphH + (h / 2) - (i * mult)));
				 }
			}

            //**** Draw the grid lines. ****//

            if(m_gridLinesInForeground && m_useGridLines)
            {
				// Foreground grid lines are drawn straight onto the screen over the areas, which
				// is why they are not in the cached image.
				g.setColor(m_gridColor);

				double max = m_maxVal;
			
				for(double i = m_interval; i < max; i += m_interval)
					g.drawLine(m_graphLeft - 1, (m_graphH + m_graphTop) - (int)(i * mult), m_graphLeft + m_graphW - 1, (m_graphH + m_graphTop) - (int)(i * mult));
            }
		}
		else
		{
            //**** Create and draw bars in internal image first so as to remove screen flicker. ****//
		
			if(m_img == null)
			{
				// Column-centric mirror of the branch above: columns are x positions and each row
				// is a series.
				m_img = createImage(m_graphW - 2, m_graphH);
				
				Graphics back = m_img.getGraphics();						
				
				back.setColor(m_chartBackground);
				back.fillRect(0, 0, m_graphW - 2, m_graphH);

                //**** Draw the grid lines first. ****//

                if(!m_gridLinesInForeground && m_useGridLines)
                {
					back.setColor(m_gridColor);

					for(double i = m_interval; i < m_maxVal; i += m_interval)
						back.drawLine(0, m_graphH - (int)(i * mult), m_graphW, m_graphH - (int)(i * mult));
                }

				// Determine positions and colors and draw set areas.
				
				int[] x = new int[4];
				int[] y = new int[4];
				
				for(int j = 0; j < m_rows.size(); j++)
				{
					for(int i = 0; i < m_columns.size() - 1; i++)
					{
						try
						{
						// Skips only the two segments of the selected row that touch the selected
						// column.
						if((j != m_selectedRow) || ((i != m_selectedColumn) && (i + 1 != m_selectedColumn)))
						{
							// Colour depends on the row, so each row series keeps one colour.
							back.setColor(getCellColor(j, 0));
							x[0] = i * m_setWidth;
							y[0] = m_graphH - (int)(getValue(j, i) * mult);
							x[1] = (i+1) * m_setWidth;
							y[1] = m_graphH - (int)(getValue(j, i + 1) * mult);
							x[2] = (i+1) * m_setWidth;
							y[2] = m_graphH;
							x[3] = i * m_setWidth;
							y[3] = m_graphH;

							back.fillPolygon(x, y, 4);		

              				if(m_drawOutlines)
              				{
              					back.setColor(m_outlineColor);

              					back.drawPolygon(x, y, 4);
              				}
						}
						}
						catch(Exception e)
						{
						}
					}				
				}
			}
			
			g.drawImage(m_img,  m_graphLeft + 1, m_graphTop, this);
			
			// Draw column label displays if specified.

			g.setColor(getForeground());

			if(m_useColumnLabel)
			{
				g.setFont(m_columnLabelFont);
				g.drawString(m_columnLabel, m_columnLabelX, m_columnLabelY);
			}

			// If selectd, draw data editor and selection polygons.
			
			if(m_selected)
			{               
				g.setColor(m_selectedColor);

				// The selection drawing, value rounding and editor placement follow the same steps
				// and numbers as the row-centric branch.
				int x1 = (m_selectedColumn * m_setWidth + m_graphLeft) + 5;
				int y1 = Math.min(m_graphH + m_graphTop, m_dragY);
				
				if(!m_allowEditing)
				{
					y1 = (m_graphH + m_graphTop) - (int)(getValue(m_selectedRow, m_selectedColumn) * mult);
				}

				if((m_graphH + m_graphTop) - (int)(getValue(m_selectedRow, m_selectedColumn) * mult) == y1)
					m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
				else
				{
					if(m_round > 0.0)
						m_edit.setDouble((double)((int)((((double)((m_graphH + m_graphTop) - y1) / mult) + m_round / 2.0) / m_round)) * m_round);
					else
						m_edit.setDouble(((double)((m_graphH + m_graphTop) - y1) / mult));
				}

				if(y1 < m_graphTop)
					y1 = m_graphTop;
           		
				//**** Final redraw of selection. ****//
				
				int[] x = new int[4];
				int[] y = new int[4];
				
				int i = m_selectedColumn;
				
				// There is a next segment only when the selected column is not the last one.
				if(i+1 != m_columns.size())
				{
					g.setColor(getCellColor(m_selectedRow, 0));

					x[0] = m_graphLeft + (i * m_setWidth) + 1;
					y[0] = m_graphTop + m_graphH - (int)(m_edit.getDouble() * mult) + 1;
					x[1] = m_graphLeft + (i+1) * m_setWidth - 1;
					y[1] = m_graphTop + m_graphH - (int)(getValue(m_selectedRow, i + 1) * mult) + 1;
					x[2] = m_graphLeft + (i+1) * m_setWidth - 1;
					y[2] = m_graphTop + m_graphH - 1;
					x[3] = m_graphLeft + i * m_setWidth + 1;
					y[3] = m_graphTop + m_graphH - 1;
							
					g.drawPolygon(x, y, 4);	

					g.setColor(m_selectedColor);
							
					x[0]--;
					x[1]++;
					x[2]++;
					x[3]--;

					y[0]--;
					y[1]--;
					y[2]++;
					y[3]++;					
							
					g.drawPolygon(x, y, 4);	
				}

				// There is a previous segment unless the selected column is the first one.
				if(i != 0)
				{					
					g.setColor(getCellColor(m_selectedRow, 0));
					
					i--;

					x[0] = m_graphLeft + (i * m_setWidth + 1);
					y[0] = m_graphTop + m_graphH - (int)(getValue(m_selectedRow, i) * mult) + 1;
					x[1] = m_graphLeft + (i+1) * m_setWidth - 1;
					y[1] = m_graphTop + m_graphH - (int)(m_edit.getDouble() * mult) + 1;
					x[2] = m_graphLeft +  (i+1) * m_setWidth - 1;
					y[2] = m_graphTop + m_graphH - 1;
					x[3] = m_graphLeft + i * m_setWidth + 1;
					y[3] = m_graphTop + m_graphH - 1;
							
					g.drawPolygon(x, y, 4);	

					g.setColor(m_selectedColor);
							
					x[0]--;
					x[1]++;
					x[2]++;
					x[3]--;

					y[0]--;
					y[1]--;
					y[2]++;
					y[3]++;					
							
					g.drawPolygon(x, y, 4);	
				}

				// Adjust y position so that suitable.

				if(y1 > ((m_graphH + m_graphTop) - (m_edit.getSize().height)))
					y1 =((m_graphH + m_graphTop) - (m_edit.getSize().height));				

				// Adjust x position so that suitable.
				
				if((x1 + m_edit.getSize().width + m_graphRight) > getSize().width)
					x1 = x1 - 10 - m_edit.getSize().width;

				if(m_allowEditing)
				{
					m_edit.setLocation(x1, y1);				
					m_edit.requestFocus();
				}
			}
			
			// Draw frame around graph area.			

			g.setColor(getForeground());
			g.drawLine(m_graphLeft, m_graphH + m_graphTop, (getSize().width - 1) - m_graphRight, m_graphH + m_graphTop);
			g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
            g.drawLine(m_graphLeft, m_graphTop, (getSize().width - 1) - m_graphRight, m_graphTop);
            g.drawLine((getSize().width - 1) - m_graphRight, m_graphTop, (getSize().width - 1) - m_graphRight, m_graphH + m_graphTop);

			int h = 0;
			
			// Draw column names under bar sets if specified.

			if(m_useColumnLabels)
			{
				h = m_columnLabelsFont.getSize();

				g.setColor(getForeground());

				g.setFont(m_columnLabelsFont);
				
				for(int i=0;i < m_columnLabels.size(); i++)
				{
                   	// Same placement rules as the row labels: first label at the left edge, last
                   	// at the right edge, others centred on their point.
                   	int w = maxCharWidth(m_columnLabelsFont, (String)m_columnLabels.elementAt(i));
                   	int loc = (i * m_setWidth + m_graphLeft) - (w / 2);
					
					try
					{					
                   if(i == m_columnLabels.size() - 1)
                        vertText(g, (String)m_columnLabels.elementAt(i), m_columnLabelsFont, ((getSize().width - m_graphRight) - w - 1), m_graphH + m_graphTop + 2, false);
                   else if(i == 0)
                        vertText(g, (String)m_columnLabels.elementAt(i), m_columnLabelsFont, (m_graphLeft + 1), m_graphH + m_graphTop + 2, false);
                  	else
                        vertText(g, (String)m_columnLabels.elementAt(i), m_columnLabelsFont, loc, m_graphH + m_graphTop + 2, false);
					}
					catch(Exception e)
					{
					}
           		}
			}

			if(m_useColumnLabel)
			{
				g.setColor(getForeground());
				g.setFont(getColumnLabelFont());
				g.drawString(m_columnLabel, m_columnLabelX, m_columnLabelY);
			}

			// Draw units label.

			if(m_unitsLabel.length() > 0)
			{
				g.setColor(getForeground());

				maxCharWidth(m_unitsLabelFont, m_unitsLabel);

				h = m_unitsLabelFont.getSize() * m_unitsLabel.length();

				g.setFont(m_unitsLabelFont);

				vertText(g, m_unitsLabel, m_unitsLabelFont, 2, (int)(m_graphTop + (m_graphH / 2.0) - (h / 2.0)), false);
			}
					
			// Draw graph interval labels up the left- and right-hand side if specified.

			if(m_useIntervalLabels)
			{
				h = getFont().getSize();

				g.setColor(getForeground());

				g.setFont(getFont());

				double max = m_maxVal; double min = 0;
			
				if(((m_graphTop - 3) + ((max * mult)) % (m_interval * mult)) < (h / 2))
					max -= (h / (mult / 2));

				if((m_graphBottom - 3) < (h / 2))
					min = m_interval;

				for(double i = min; i <= max; i += m_interval)
				{
					Float n = new Float(i);
					
                    int w = strWidth(getFont(), n.toString());
					
					g.drawString(n.toString(), m_graphLeft - w - 1, (int)(m_graphTop + m_graphH + (h / 2) - (i * mult)));
				
					if(m_labelsOnRightSide)
						g.drawString(n.toString(), m_graphLeft + m_graphW + 1, (int)(m_graphTop + m_graphH + (h / 2) - (i * mult)));
				 }
            }

			//**** Draw the grid lines. ****//			
            
			if(m_gridLinesInForeground && m_useGridLines)
            {
				g.setColor(m_gridColor);

				double max = m_maxVal;
			
				for(double i = m_interval; i < max; i += m_interval)
					g.drawLine(m_graphLeft - 1, (m_graphH + m_graphTop) - (int)(i * mult), m_graphLeft + m_graphW - 1, (m_graphH + m_graphTop) - (int)(i * mult));
            }
		}
		
		// Runs last so its output sits on top; any exception in this method is swallowed, which
		// leaves the frame partly drawn.
		paintLabels(g);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Does not redo the layout; the right margin changes only at the next dataChanged().
	 */
	public void setLabelsOnRightSide(boolean labelsOnRightSide)
	{
		m_labelsOnRightSide = labelsOnRightSide;
	}
}
