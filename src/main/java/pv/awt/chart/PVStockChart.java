/*
 * Draws a price chart in which each cell is a vertical bar with a close tick and an optional open
 * tick, plus optional indicator lines. Four data sets are involved: the chart's own data and three
 * SeriesChart helpers for the low, close and open values, chosen by a dataSet number in the row
 * and model methods. dataChanged computes the plot rectangle, bar widths and label positions, may
 * retune the interval, and clears the cached image m_img. paint rebuilds that image only when it
 * is null, then draws the frame, labels and grid over it on every call. paint reads all four sets
 * at the same row and column, so they are expected to have the same shape.
 */
package pv.awt.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import pv.awt.PVDataModel;

/**
 * dataSet numbering used by every dispatching method: 0 is this chart's own data, 1 is m_lowChart,
 * 2 is m_closeChart and 3 is m_openChart. For any other number the void methods change nothing but
 * still set m_dataChanged, moveRow and removeRow return false, and getModel and getRows return
 * null.
 */
public class PVStockChart extends PVChart
{
	/**
	 * Holds one extra price series whose values the owning chart's paint reads through getValue
	 * and getMinRowValue.
	 */
	static class SeriesChart extends PVChart
	{
		private final PVStockChart parent;

		SeriesChart(PVStockChart parent)
		{
			this.parent = parent;
		}

		/**
		 * Passes a pending data change up to the owner before repainting both, so the owner also
		 * sees a change when a helper's data was edited. parent.m_chart is the parent itself, set
		 * in the PVStockChart constructor.
		 */
		public void repaint()
		{
			if (m_dataChanged)
			{
				parent.m_chart.m_dataChanged = true;
			}
			super.repaint();
			parent.m_chart.repaint();
		}
	}

	/**
	 * When true, dataChanged reserves a right margin as wide as the widest interval label, and
	 * paint repeats each interval label there.
	 */
	boolean m_labelsOnRightSide = false;
	boolean m_showOpen = true;
	/**
	 * Draws a grid-coloured vertical line at the left edge of each group of bars.
	 */
	boolean m_drawDividers = true;
	/**
	 * Pixel width of each vertical bar and thickness of the close and open ticks.
	 */
	int m_lineWidth = 2;
	/**
	 * Indicator choice read by paint: 1 is a moving-average line, 2 is the average with bands at
	 * plus and minus m_standardDeviation standard deviations, 3 is the average with an envelope of
	 * plus and minus m_envelope times the average. 4, 5 and 6 join per-cell averages of the
	 * prices, and any other value draws no indicator.
	 */
	int m_indicatorType = 1;
	/**
	 * Drawn as this many one-pixel lines, each shifted vertically by one pixel.
	 */
	int m_indicatorLineWidth = 2;
	/**
	 * Window length P for indicator types 1 to 3, so those lines start only at column P.
	 */
	int m_movingAvgPeriodSize = 5;
	/**
	 * Series the averages are taken from: 0 is the chart's own data, 1 is low, 2 is close (the
	 * default), 3 is open.
	 */
	int m_movingAvgType = 2;
	/**
	 * Fraction of the average used for the type 3 envelope; 0.06 puts the lines at 106% and 94% of
	 * it.
	 */
	double m_envelope = 0.06;
	double m_standardDeviation = 2;
	/**
	 * Whether types 2 and 3 also draw the average line itself.
	 */
	boolean m_showMove = true;
	/**
	 * Plot rectangle in component pixels, set by dataChanged and read by paint.
	 */
	int m_graphLeft = 0;
	int m_graphRight = 0;
	int m_graphTop = 0;
	int m_graphBottom = 0;
	int m_graphW = 0;
	int m_graphH = 0;
	/**
	 * Baseline positions for the axis title under the plot, set in dataChanged.
	 */
	int m_rowLabelX;
	int m_rowLabelY;
	int m_columnLabelX;
	int m_columnLabelY;
	/**
	 * Horizontal slot of one bar and of one group of bars; both are integer results of the plot
	 * width divided by counts.
	 */
	int m_barWidth;
	int m_setWidth;
	/**
	 * Padding in value units added above m_maxVal and below the lowest low when paint builds the
	 * vertical scale.
	 */
	double m_maxOffset = 4;
	double m_minOffset = 4;

	/**
	 * Low, close and open series, for data sets 1, 2 and 3.
	 */
	SeriesChart m_lowChart;
	SeriesChart m_closeChart;
	SeriesChart m_openChart;
	/**
	 * Always this chart; SeriesChart.repaint reaches the owner through it.
	 */
	PVStockChart m_chart;

	/**
	 * m_chart is assigned before the helpers are built, and each helper keeps a reference to this
	 * chart for repaint forwarding.
	 */
	public PVStockChart()
	{
		super();
		m_type = 9;
		m_chart = this;
		m_lowChart = new SeriesChart(this);
		m_closeChart = new SeriesChart(this);
		m_openChart = new SeriesChart(this);
	}

	/**
	 * Adds to the chosen data set only, so the other series must be changed the same way to keep
	 * the shapes paint expects.
	 */
	public void addRow(int columns, int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			super.addRow(columns);
			break;
		case 1:
			m_lowChart.addRow(columns);
			break;
		case 2:
			m_closeChart.addRow(columns);
			break;
		case 3:
			m_openChart.addRow(columns);
			break;
		}
		m_dataChanged = true;
	}

	public void addRows(int columns, int rowsToAdd, int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			super.addRows(columns, rowsToAdd);
			break;
		case 1:
			m_lowChart.addRows(columns, rowsToAdd);
			break;
		case 2:
			m_closeChart.addRows(columns, rowsToAdd);
			break;
		case 3:
			m_openChart.addRows(columns, rowsToAdd);
			break;
		}
		m_dataChanged = true;
	}

	/**
	 * Recomputes the layout after the superclass has updated its state. Margins are taken in
	 * order: units label, interval labels, title and axis-title strip. Bar and group widths come
	 * from the plot width. If any step throws, the empty catch ends the method and the fields
	 * already set keep their new values.
	 */
	void dataChanged()
	{
		super.dataChanged();
		try
		{
			if (!ok())
			{
				return;
			}
			// m_once is set only just before the nested call at the end of this method, so that
			// call reruns the superclass's dataChanged and returns here, keeping the layout from
			// the outer pass.
			if (m_once)
			{
				m_once = false;
				return;
			}
			// Assigns the same column collection object to all three helpers, so they keep this
			// chart's column count.
			m_lowChart.m_columns = m_columns;
			m_closeChart.m_columns = m_columns;
			m_openChart.m_columns = m_columns;
			int maxw = 0, maxh = 0;
			int w, h;
			m_graphLeft = 0;
			m_graphRight = 0;
			// Leaves room left of the plot for the vertical units text, plus 3 pixels.
			if (m_unitsLabel.length() > 0)
			{
				maxh = maxCharWidth(m_unitsLabelFont, m_unitsLabel);
				m_graphLeft += maxh + 3;
			}
			if (m_useIntervalLabels)
			{
				// With fewer than 50 steps, every label from m_minVal to m_maxVal is measured and
				// the widest one is kept.
				if (m_maxVal / m_interval < 50)
				{
					for (double i = m_minVal; i <= m_maxVal; i += m_interval)
					{
						Double n = new Double(i);
						w = strWidth(getFont(), n.toString());
						if (w > maxw)
						{
							maxw = w;
						}
					}
				}
				else
				{
					// With many steps, only the label for the largest multiple of the interval not
					// above m_maxVal is measured. For m_maxVal 1000 and interval 10 this is the
					// text of 1000.0.
					Double n = new Double((int) (m_maxVal / m_interval) * m_interval);
					maxw = strWidth(getFont(), n.toString());
				}
				m_graphLeft += maxw + 3;
				if (m_labelsOnRightSide)
				{
					m_graphRight = maxw + 3;
				}
			}
			// Plot width is what remains of the component after the left and right margins.
			m_graphW = getSize().width - m_graphLeft - m_graphRight;
			m_graphTop = 0;
			if (m_title.length() > 0)
			{
				// Title strip is the title font size plus 4 pixels.
				double h1 = m_titleFont.getSize();
				m_graphTop = (int) (h1 + 4);
			}
			w = h = 0;
			m_graphBottom = 0;
			// Row-centric layout groups bars by row: one group per row, with one bar per column
			// inside it.
			if (m_rowCentric)
			{
				if (m_useRowLabel)
				{
					h = m_rowLabelFont.getSize();
					w = strWidth(m_rowLabelFont, m_rowLabel);
					m_graphBottom = h + 4;
					m_rowLabelX = (m_graphLeft + (m_graphW / 2) - (w / 2));
					m_rowLabelY = getSize().height - 3;
				}
				// Integer division, for example 600 pixels, 3 rows and 20 columns give bars of 10
				// and groups of 200. Zero rows or columns throw here and the catch ends the
				// layout.
				m_barWidth = m_graphW / (m_rows.size() * m_columns.size());
				m_setWidth = m_graphW / (m_rows.size());
			}
			else
			{
				if (m_useColumnLabel)
				{
					h = m_columnLabelFont.getSize();
					w = strWidth(m_columnLabelFont, m_columnLabel);
					m_graphBottom = h + 4;
					m_columnLabelX = (m_graphLeft + (m_graphW / 2) - (w / 2));
					m_columnLabelY = getSize().height - 3;
				}
				m_barWidth = m_graphW / (m_columns.size() * m_rows.size());
				m_setWidth = m_graphW / (m_columns.size());
			}
			// From here maxw and maxh start from the axis title's size, or zero if there is no
			// axis title.
			maxw = w;
			maxh = h;
			if (m_rowCentric)
			{
				// Each pass reads the same font size, so the result is the larger of that size and
				// the axis title's size.
				for (int i = 0; i < m_rows.size(); i++)
				{
					h = m_rowLabelsFont.getSize();
					if (h > maxh)
					{
						maxh = h;
					}
				}
			}
			else
			{
				for (int i = 0; i < m_columns.size(); i++)
				{
					h = m_columnLabelsFont.getSize();
					if (h > maxh)
					{
						maxh = h;
					}
				}
			}
			// Adds a strip for the per-group labels under the plot.
			if ((m_useRowLabels && m_rowCentric)
					|| (m_useColumnLabels && !m_rowCentric))
			{
				m_graphBottom += maxh + 2;
			}
			// If the bottom strip would not fit under the title, it is cut to half the component
			// height.
			if (m_graphBottom > getSize().height - m_graphTop)
			{
				m_graphBottom = getSize().height / 2;
			}
			m_graphH = getSize().height - m_graphBottom - m_graphTop;
			// Clearing the image makes the next paint rebuild the bars with the new geometry.
			m_img = null;
			// Retunes the interval only when auto adjust is on, the maximum is above 4 and the
			// plot has area. It doubles while one font height per step would not fit the plot
			// height, then halves while there are fewer than 3 steps. Example: font 12, maximum
			// 100, interval 5, height 200 gives 240 > 200, so the interval becomes 10, which needs
			// 120 pixels.
			if (m_maxVal > 4.0f && m_graphH > 1 && m_graphW > 1
					&& m_intervalAutoAdjust)
			{
				boolean changed = false;
				h = getFont().getSize();
				while (h * (m_maxVal / m_interval) > m_graphH)
				{
					m_interval *= 2;
					changed = true;
				}
				while (m_maxVal / m_interval < 3)
				{
					m_interval /= 2;
					changed = true;
				}
				// The nested call gives the superclass a pass with the new interval.
				if (changed)
				{
					m_once = true;
					dataChanged();
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	public boolean getDrawDividers()
	{
		return m_drawDividers;
	}

	public double getEnvelope()
	{
		return m_envelope;
	}

	public int getIndicatorLineWidth()
	{
		return m_indicatorLineWidth;
	}

	public int getIndicatorType()
	{
		return m_indicatorType;
	}

	public boolean getLabelsOnRightSide()
	{
		return m_labelsOnRightSide;
	}

	public int getLineWidth()
	{
		return m_lineWidth;
	}

	public double getMinOffset()
	{
		return m_minOffset;
	}

	/**
	 * Returns null for a dataSet number outside 0 to 3.
	 */
	public PVDataModel getModel(int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			return super.getModel();
		case 1:
			return m_lowChart.getModel();
		case 2:
			return m_closeChart.getModel();
		case 3:
			return m_openChart.getModel();
		}
		return null;
	}

	public int getMovingAvgPeriodSize()
	{
		return m_movingAvgPeriodSize;
	}

	public int getMovingAvgType()
	{
		return m_movingAvgType;
	}

	/**
	 * Same numbering as getModel, and also null outside 0 to 3.
	 */
	public Vector getRows(int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			return super.getRows();
		case 1:
			return m_lowChart.getRows();
		case 2:
			return m_closeChart.getRows();
		case 3:
			return m_openChart.getRows();
		}
		return null;
	}

	public boolean getShowMovingAvgInEnvelopeAndBollinger()
	{
		return m_showMove;
	}

	public boolean getShowOpen()
	{
		return m_showOpen;
	}

	public double getStandardDeviation()
	{
		return m_standardDeviation;
	}

	public void insertRow(int pos, int columns, int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			super.insertRow(pos, columns);
			break;
		case 1:
			m_lowChart.insertRow(pos, columns);
			break;
		case 2:
			m_closeChart.insertRow(pos, columns);
			break;
		case 3:
			m_openChart.insertRow(pos, columns);
			break;
		}
		m_dataChanged = true;
	}

	/**
	 * Marks the data as changed only when the chosen set reports that the move happened.
	 */
	public boolean moveRow(int to, int from, int dataSet)
	{
		boolean val = false;
		switch (dataSet)
		{
		case 0:
			val = super.moveRow(to, from);
			break;
		case 1:
			val = m_lowChart.moveRow(to, from);
			break;
		case 2:
			val = m_closeChart.moveRow(to, from);
			break;
		case 3:
			val = m_openChart.moveRow(to, from);
			break;
		}
		if (val)
		{
			m_dataChanged = true;
		}
		return val;
	}

	public void moveRowPosition(int positionA, int positionB, int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			super.moveRowPosition(positionA, positionB);
			break;
		case 1:
			m_lowChart.moveRowPosition(positionA, positionB);
			break;
		case 2:
			m_closeChart.moveRowPosition(positionA, positionB);
			break;
		case 3:
			m_openChart.moveRowPosition(positionA, positionB);
			break;
		}
		m_dataChanged = true;
	}

	/**
	 * Draws the whole chart. The bars and indicators are drawn into the cached image m_img only
	 * while it is null, and dataChanged clears it. The title, frame, axis labels, interval labels
	 * and foreground grid are drawn directly on g on every call. Any exception ends painting
	 * silently.
	 */
	public void paint(Graphics g)
	{
		// The minimum is set to 0 before the superclass paint runs.
		m_minVal = 0;
		super.paint(g);
		try
		{
			if (!ok())
			{
				return;
			}
			// Lowest value among the low series' row minimums, starting from m_maxVal. For
			// example, rows whose lows bottom out at 62 and 60 give 60.
			double minval = m_maxVal;
			int i;
			for (i = 0; i < m_rows.size(); i++)
			{
				minval = Math.min(m_lowChart.getMinRowValue(i), minval);
			}
			// Pixels per value unit, so that the range from minval minus m_minOffset to m_maxVal
			// plus m_maxOffset fills the plot height. With maximum 100, lowest low 60, both
			// offsets 4 and height 240, the range is 48 and mult is 5.
			double mult = m_graphH / (m_maxVal + m_maxOffset - minval
					+ m_minOffset);
			int w;
			g.setColor(getBackground());
			g.fillRect(0, 0, getSize().width, getSize().height);
			if (m_title.length() != 0)
			{
				g.setFont(m_titleFont);
				g.setColor(getForeground());
				double w1 = strWidth(m_titleFont, m_title);
				g.drawString(m_title, (int) (getSize().width / 2 - w1 / 2),
						m_graphTop - 4);
			}
			// With no rows or columns, only the background and title are drawn.
			if (m_rows.size() == 0 || m_columns.size() == 0)
			{
				return;
			}
			if (m_rowCentric)
			{
				// Two pixels narrower than the plot so it fits inside the frame lines drawn later.
				if (m_img == null)
				{
					m_img = createImage((m_graphW - 2), m_graphH);
					Graphics back = m_img.getGraphics();
					back.setColor(m_chartBackground);
					back.fillRect(0, 0, m_graphW - 2, m_graphH);
					// Moves the origin down so that minval minus m_minOffset lands on the bottom
					// edge. With the numbers above, the shift is 56 times 5, or 280, so value 56
					// maps to 240 - 280 + 280 = 240 and value 104 maps to 0.
					back.translate(0, (int) ((minval - m_minOffset) * mult));
					if (!m_gridLinesInForeground && m_useGridLines)
					{
						back.setColor(m_gridColor);
						// Background grid lines go from 0 up to the padded maximum, in translated
						// coordinates; lines below the visible range fall outside the image.
						for (double i1 = 0; i1 < m_maxVal + m_maxOffset; i1 += m_interval)
						{
							back.drawLine(0, m_graphH - (int) (i1 * mult),
									m_graphW, m_graphH - (int) (i1 * mult));
						}
					}
					for (int row = 0; row < m_rows.size(); row++)
					{
						Color clr;
						int column;
						double start;
						double end;
						double sum;
						int periods;
						double start1;
						double start2;
						double start3;
						double end1;
						double end2;
						double end3;
						// The divider starts at the translated y that lands on the image's top
						// edge and runs to graphH.
						if (m_drawDividers)
						{
							back.setColor(m_gridColor);
							back.drawLine(row * m_setWidth,
									(int) (-(minval - m_minOffset) * mult),
									row * m_setWidth, m_graphH);
						}
						for (column = 0; column < m_columns.size(); column++)
						{
							if (column != 0)
							{
								// Indicator colour comes from the previous cell's colour. Its new
								// red is 255 minus the red, its new green is 255 minus the blue,
								// and its new blue is 255 minus the green.
								clr = getCellColor(row, column - 1);
								back.setColor(new Color(255 - clr.getRed(), 255
										- clr.getBlue(),
										255 - clr.getGreen()));
								start = -1;
								end = -1;
								// Types 4 to 6 join the previous column's value to this column's.
								// Type 4 uses (top + low) / 2, type 5 uses (close + top + low) /
								// 3, and type 6 uses (2 close + top + low) / 4, where top is this
								// chart's own value.
								switch (m_indicatorType)
								{
								case 4:
									start = (getValue(row, column - 1) + m_lowChart
											.getValue(row, column - 1)) / 2;
									end = (getValue(row, column) + m_lowChart
											.getValue(row, column)) / 2;
									break;
								case 5:
									start = (m_closeChart.getValue(row,
											column - 1)
											+ getValue(row, column - 1) + m_lowChart
												.getValue(row, column - 1)) / 3;
									end = (m_closeChart.getValue(row, column)
											+ getValue(row, column) + m_lowChart
												.getValue(row, column)) / 3;
									break;
								case 6:
									start = (m_closeChart.getValue(row,
											column - 1) * 2
											+ getValue(row, column - 1) + m_lowChart
												.getValue(row, column - 1)) / 4;
									end = (m_closeChart.getValue(row, column)
											* 2 + getValue(row, column) + m_lowChart
											.getValue(row, column)) / 4;
									break;
								}
								// Any other indicator type leaves both values at -1, and no
								// segment is drawn.
								if (start != -1 && end != -1)
								{
									// Offsets run from -(w/2) up to w - w/2 - 1, giving exactly w
									// lines. A width of 2 gives k = -1 and 0, and a width of 3
									// gives -1, 0 and 1.
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										// The segment starts half a line width right of the
										// previous bar's centre, and ends at this bar's centre.
										back.drawLine(
												row
														* m_setWidth
														+ (column - 1)
														* m_barWidth
														+ m_barWidth / 2
														+ m_lineWidth / 2,
												m_graphH - (int) (start * mult)
														+ k,
												row * m_setWidth + column
														* m_barWidth
														+ m_barWidth / 2,
												m_graphH - (int) (end * mult)
														+ k);
									}
								}
							}
							// A full window of P earlier columns is needed, so types 1 to 3 begin
							// at column P.
							if (column >= m_movingAvgPeriodSize
									&& m_indicatorType > 0
									&& m_indicatorType < 4)
							{
								start = -1;
								end = -1;
								start2 = -1;
								end2 = -1;
								start3 = -1;
								end3 = -1;
								sum = 0;
								// start1 is the mean of the chosen series over columns column-P to
								// column-1.
								for (periods = column - m_movingAvgPeriodSize; periods < column; periods++)
								{
									switch (m_movingAvgType)
									{
									case 0:
										sum += getValue(row, periods);
										break;
									case 1:
										sum += m_lowChart.getValue(row, periods);
										break;
									case 2:
										sum += m_closeChart
												.getValue(row, periods);
										break;
									case 3:
										sum += m_openChart
												.getValue(row, periods);
										break;
									}
								}
								start1 = sum / m_movingAvgPeriodSize;
								// Slides the window by one column: the value leaving the window is
								// removed and this column's is added. For P = 5, values 10 to 14
								// in columns 0 to 4 and 15 in column 5: start1 = 60/5 = 12 and
								// end1 = (60 + 15 - 10)/5 = 13.
								switch (m_movingAvgType)
								{
								case 0:
									end1 = getValue(row, column)
											- getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								case 1:
									end1 = m_lowChart.getValue(row, column)
											- m_lowChart.getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								case 2:
									end1 = m_closeChart.getValue(row, column)
											- m_closeChart.getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								case 3:
									end1 = m_openChart.getValue(row, column)
											- m_openChart.getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								default:
									end1 = -1;
								}
								sum += end1;
								end1 = sum / m_movingAvgPeriodSize;
								switch (m_indicatorType)
								{
								// Type 1 draws only the moving average, from the previous bar to
								// this one.
								case 1:
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										back.drawLine(
												row
														* m_setWidth
														+ (column - 1)
														* m_barWidth
														+ m_barWidth / 2
														+ m_lineWidth / 2,
												m_graphH - (int) (start1 * mult)
														+ k,
												row * m_setWidth + column
														* m_barWidth
														+ m_barWidth / 2,
												m_graphH - (int) (end1 * mult)
														+ k);
									}
									break;
								case 2:
									// Population standard deviation of the start window around
									// start1. Bands lie at start1 plus and minus that value times
									// m_standardDeviation.
									sum = 0;
									for (periods = column - m_movingAvgPeriodSize; periods < column; periods++)
									{
										switch (m_movingAvgType)
										{
										case 0:
											sum += (getValue(row, periods) - start1)
													* (getValue(row, periods) - start1);
											break;
										case 1:
											sum += (m_lowChart.getValue(row,
													periods) - start1)
													* (m_lowChart.getValue(row,
															periods) - start1);
											break;
										case 2:
											sum += (m_closeChart.getValue(row,
													periods) - start1)
													* (m_closeChart.getValue(
															row, periods) - start1);
											break;
										case 3:
											sum += (m_openChart.getValue(row,
													periods) - start1)
													* (m_openChart.getValue(
															row, periods) - start1);
											break;
										}
									}
									start2 = start1
											- Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									start3 = start1
											+ Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									// Same calculation for the window ending at this column,
									// around end1.
									sum = 0;
									for (periods = column
											- m_movingAvgPeriodSize + 1; periods <= column; periods++)
									{
										switch (m_movingAvgType)
										{
										case 0:
											sum += (getValue(row, periods) - end1)
													* (getValue(row, periods) - end1);
											break;
										case 1:
											sum += (m_lowChart.getValue(row,
													periods) - end1)
													* (m_lowChart.getValue(row,
															periods) - end1);
											break;
										case 2:
											sum += (m_closeChart.getValue(row,
													periods) - end1)
													* (m_closeChart.getValue(
															row, periods) - end1);
											break;
										case 3:
											sum += (m_openChart.getValue(row,
													periods) - end1)
													* (m_openChart.getValue(
															row, periods) - end1);
											break;
										}
									}
									end2 = end1
											- Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									end3 = end1
											+ Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										// The average line is drawn only at offset 0, so it stays
										// one pixel thick, while the two bands get the full
										// indicator width.
										if (m_showMove && k == 0)
										{
											back.drawLine(row
													* m_setWidth
													+ (column - 1) * m_barWidth
													+ m_barWidth
													/ 2
													+ m_lineWidth / 2,
													m_graphH
															- (int) (start1 * mult)
															+ k, row
															* m_setWidth
															+ column
															* m_barWidth
															+ m_barWidth / 2,
													m_graphH
															- (int) (end1 * mult)
															+ k);
										}
										back.drawLine(row * m_setWidth
												+ (column - 1) * m_barWidth
												+ m_barWidth / 2 + m_lineWidth
												/ 2, m_graphH
												- (int) (start3 * mult) + k,
												row * m_setWidth + column
														* m_barWidth
														+ m_barWidth / 2, m_graphH
														- (int) (end3 * mult)
														+ k);
										back.drawLine(row * m_setWidth
												+ (column - 1) * m_barWidth
												+ m_barWidth / 2 + m_lineWidth
												/ 2, m_graphH
												- (int) (start2 * mult) + k,
												row * m_setWidth + column
														* m_barWidth
														+ m_barWidth / 2, m_graphH
														- (int) (end2 * mult)
														+ k);
									}
									break;
								// Envelope lines at the average times 1 plus m_envelope and times
								// 1 minus m_envelope. An average of 50 with 0.06 gives 53 and 47.
								case 3:
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										if (m_showMove && k == 0)
										{
											back.drawLine(row
													* m_setWidth
													+ (column - 1) * m_barWidth
													+ m_barWidth
													/ 2
													+ m_lineWidth / 2,
													m_graphH
															- (int) (start1 * mult)
															+ k, row
															* m_setWidth
															+ column
															* m_barWidth
															+ m_barWidth / 2,
													m_graphH
															- (int) (end1 * mult)
															+ k);
										}
										back.drawLine(row * m_setWidth
												+ (column - 1) * m_barWidth
												+ m_barWidth / 2 + m_lineWidth
												/ 2, m_graphH
												- (int) ((start1 + start1
														* m_envelope) * mult)
												+ k, row * m_setWidth + column
												* m_barWidth + m_barWidth / 2,
												m_graphH
														- (int) ((end1 + end1
																* m_envelope) * mult) + k);
										back.drawLine(row * m_setWidth
												+ (column - 1) * m_barWidth
												+ m_barWidth / 2 + m_lineWidth
												/ 2, m_graphH
												- (int) ((start1 + start1
														* (-m_envelope)) * mult)
												+ k, row * m_setWidth + column
												* m_barWidth + m_barWidth / 2,
												m_graphH
														- (int) ((end1 + end1
																* (-m_envelope)) * mult) + k);
									}
									break;
								}
							}
							// Vertical bar centred in its slot, from this chart's value down to
							// the low value. With a bar width of 10, a line width of 2 and the
							// slot starting at x 0, it covers x 4 to 6.
							back.setColor(getCellColor(row, column));
							back.fillRect(row * m_setWidth + column
									* m_barWidth + m_barWidth / 2 - m_lineWidth
									/ 2, m_graphH
									- (int) (getValue(row, column) * mult),
									m_lineWidth,
									(int) ((getValue(row, column) - m_lowChart
											.getValue(row, column)) * mult));
							// Close tick centred on the close value, running right from the bar's
							// left edge to the slot's centre plus half a bar, which is x 4 to 10
							// in the example above.
							back.fillRect(row * m_setWidth + column
									* m_barWidth + m_barWidth / 2 - m_lineWidth
									/ 2, m_graphH
									- (int) (m_closeChart
											.getValue(row, column) * mult)
									- (m_lineWidth / 2),
									m_barWidth / 2 + m_lineWidth / 2,
									m_lineWidth);
							if (m_showOpen)
							{
								// Open tick from the slot's left edge to the bar's right edge,
								// which is x 0 to 6 in the example above.
								back.fillRect(row * m_setWidth + column
										* m_barWidth, m_graphH
										- (int) (m_openChart.getValue(row,
												column) * mult)
										- (m_lineWidth / 2),
										m_barWidth / 2 + m_lineWidth / 2,
										m_lineWidth);
							}
							// Outlines repeat the same three rectangles in the outline colour.
							if (m_drawOutlines)
							{
								back.setColor(m_outlineColor);
								back.drawRect(row * m_setWidth + column
										* m_barWidth + m_barWidth / 2
										- m_lineWidth / 2, m_graphH
										- (int) (getValue(row, column) * mult),
										m_lineWidth,
										(int) ((getValue(row, column) - m_lowChart
												.getValue(row, column)) * mult));
								back.drawRect(row * m_setWidth + column
										* m_barWidth + m_barWidth / 2
										- m_lineWidth / 2, m_graphH
										- (int) (m_closeChart.getValue(row,
												column) * mult)
										- (m_lineWidth / 2),
										m_barWidth / 2 + m_lineWidth / 2,
										m_lineWidth);
								if (m_showOpen)
								{
									back.drawRect(row * m_setWidth + column
											* m_barWidth, m_graphH
											- (int) (m_openChart.getValue(row,
													column) * mult)
											- (m_lineWidth / 2),
											m_barWidth / 2 + m_lineWidth / 2,
											m_lineWidth);
								}
							}
						}
					}
				}
				// The image goes one pixel right of the left frame line, at the top of the plot.
				g.drawImage(m_img, m_graphLeft + 1, m_graphTop, this);
				g.setColor(getForeground());
				if (m_useRowLabel)
				{
					g.setFont(getRowLabelFont());
					g.drawString(m_rowLabel, m_rowLabelX, m_rowLabelY);
				}
				g.setColor(getForeground());
				// Frame: bottom, left, top and right edges of the plot rectangle.
				g.drawLine(m_graphLeft, m_graphH + m_graphTop, getSize().width
						- 1 - m_graphRight, m_graphH + m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH
						+ m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, getSize().width - 1
						- m_graphRight, m_graphTop);
				g.drawLine(getSize().width - 1 - m_graphRight, m_graphTop,
						getSize().width - 1 - m_graphRight, m_graphH
								+ m_graphTop);
				int h = 0;
				if (m_useRowLabels)
				{
					g.setColor(getForeground());
					for (i = 0; i < m_rowLabels.size(); i++)
					{
						g.setFont(m_rowLabelsFont);
						h = m_rowLabelsFont.getSize();
						w = strWidth(m_rowLabelsFont, (String) m_rowLabels
								.elementAt(i));
						// A label wider than its group is drawn in a smaller font, scaled by
						// (group width - 1) / label width. Size 12, width 150 and a group of 101
						// give size 8.
						if (w > m_setWidth - 1)
						{
							g
									.setFont(new Font(
											m_rowLabelsFont.getName(),
											m_rowLabelsFont.getStyle(),
											(int) (m_rowLabelsFont.getSize() * ((m_setWidth - 1.0) / (double) w))));
						}
						g.drawString((String) m_rowLabels.elementAt(i), i
								* m_setWidth + m_graphLeft, m_graphH
								+ m_graphTop + h);
					}
				}
				if (m_unitsLabel.length() > 0)
				{
					g.setFont(m_unitsLabelFont);
					g.setColor(getForeground());
					// Estimated height of the vertical text, one font size per character, used to
					// centre it on the plot.
					w = m_unitsLabelFont.getSize() * m_unitsLabel.length();
					vertText(g, m_unitsLabel, m_unitsLabelFont, 2, m_graphH
							/ 2 + m_graphTop - w / 2, false);
				}
				// Intervals
				if (m_useIntervalLabels)
				{
					h = getFont().getSize();
					g.setColor(getForeground());
					g.setFont(getFont());
					// Labels run from 0 to the padded maximum. Because graphH equals (max -
					// (minval - m_minOffset)) * mult, the expression graphTop + (max - i1) * mult
					// gives the same y that value i1 gets in the translated image.
					double max = m_maxVal + m_maxOffset;
					double min = 0;
					for (double i1 = min; i1 <= max; i1 += m_interval)
					{
						Float n = new Float(i1);
						w = strWidth(getFont(), n.toString());
						// A label is drawn only if its whole text height lies strictly inside the
						// plot, so labels below the lowest visible value are skipped.
						if ((int) (m_graphTop + (max - i1) * mult + h / 2) < m_graphTop
								+ m_graphH
								&& (int) (m_graphTop + (max - i1) * mult - h / 2) > m_graphTop)
						{
							g.drawString(n.toString(), m_graphLeft - w - 1,
									(int) (m_graphTop + (max - i1) * mult + h
											/ 2));
							if (m_labelsOnRightSide)
							{
								g.drawString(n.toString(), m_graphLeft
										+ m_graphW + 1, (int) (m_graphTop
										+ (max - i1) * mult + h / 2));
							}
						}
					}
				}
				// Grid
				if (m_gridLinesInForeground && m_useGridLines)
				{
					g.setColor(m_gridColor);
					// Foreground grid lines skip the zero line and stop below m_maxVal. They
					// apply the same translation as the back buffer.
					for (double i1 = m_interval; i1 < m_maxVal; i1 += m_interval)
					{
						// Lines at or below the lowest visible value are skipped, because they
						// would fall under the plot.
						if (i1 > minval - m_minOffset)
						{
							g.drawLine(m_graphLeft - 1, m_graphH + m_graphTop
									- (int) (i1 * mult) + (int) ((minval - m_minOffset) * mult), m_graphLeft + m_graphW - 1,
									m_graphH + m_graphTop - (int) (i1 * mult) + (int) ((minval - m_minOffset) * mult));
						}
					}
				}
			}
			else
			{
				// Column-centric layout: one group per column and one bar per row inside it. The
				// image, scale and drawing rules match the row-centric branch.
				if (m_img == null)
				{
					m_img = createImage((m_graphW - 2), m_graphH);
					Graphics back = m_img.getGraphics();
					back.setColor(m_chartBackground);
					back.fillRect(0, 0, m_graphW - 2, m_graphH);
					back.translate(0, (int) ((minval - m_minOffset) * mult));
					if (!m_gridLinesInForeground && m_useGridLines)
					{
						back.setColor(m_gridColor);
						for (double i1 = 0; i1 < m_maxVal + m_maxOffset; i1 += m_interval)
						{
							back.drawLine(0, m_graphH - (int) (i1 * mult),
									m_graphW, m_graphH - (int) (i1 * mult));
						}
					}
					for (int column = 0; column < m_columns.size(); column++)
					{
						Color clr;
						int row;
						double start;
						double end;
						double sum;
						int periods;
						double start1;
						double start2;
						double start3;
						double end1;
						double end2;
						double end3;
						if (m_drawDividers)
						{
							back.setColor(m_gridColor);
							back.drawLine(column * m_setWidth,
									(int) (-(minval - m_minOffset) * mult),
									column * m_setWidth, m_graphH);
						}
						// Moving-average windows still run across columns for each row, so each
						// indicator segment joins the same row's slot in adjacent column groups.
						for (row = 0; row < m_rows.size(); row++)
						{

							if (column != 0)
							{
								clr = getCellColor(row, column - 1);
								back.setColor(new Color(255 - clr.getRed(), 255
										- clr.getBlue(),
										255 - clr.getGreen()));
								start = -1;
								end = -1;
								switch (m_indicatorType)
								{
								case 4:
									start = (getValue(row, column - 1) + m_lowChart
											.getValue(row, column - 1)) / 2;
									end = (getValue(row, column) + m_lowChart
											.getValue(row, column)) / 2;
									break;
								case 5:
									start = (m_closeChart.getValue(row,
											column - 1)
											+ getValue(row, column - 1) + m_lowChart
												.getValue(row, column - 1)) / 3;
									end = (m_closeChart.getValue(row, column)
											+ getValue(row, column) + m_lowChart
												.getValue(row, column)) / 3;
									break;
								case 6:
									start = (m_closeChart.getValue(row,
											column - 1) * 2
											+ getValue(row, column - 1) + m_lowChart
												.getValue(row, column - 1)) / 4;
									end = (m_closeChart.getValue(row, column)
											* 2 + getValue(row, column) + m_lowChart
											.getValue(row, column)) / 4;
									break;
								}
								if (start != -1 && end != -1)
								{
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										// x positions swap the roles of row and column: the group
										// comes from the column and the slot from the row.
										back.drawLine(
												(column - 1)
														* m_setWidth
														+ row * m_barWidth
														+ m_barWidth / 2
														+ m_lineWidth / 2,
												m_graphH - (int) (start * mult)
														+ k,
												column * m_setWidth
														+ row * m_barWidth
														+ m_barWidth / 2,
												m_graphH - (int) (end * mult)
														+ k);
									}
								}
							}
							// Same rule as the row-centric branch: types 1 to 3 need P earlier
							// columns.
							if (column >= m_movingAvgPeriodSize
									&& m_indicatorType > 0
									&& m_indicatorType < 4)
							{
								start = -1;
								end = -1;
								start2 = -1;
								end2 = -1;
								start3 = -1;
								end3 = -1;
								sum = 0;
								for (periods = column - m_movingAvgPeriodSize; periods < column; periods++)
								{
									switch (m_movingAvgType)
									{
									case 0:
										sum += getValue(row, periods);
										break;
									case 1:
										sum += m_lowChart.getValue(row, periods);
										break;
									case 2:
										sum += m_closeChart
												.getValue(row, periods);
										break;
									case 3:
										sum += m_openChart
												.getValue(row, periods);
										break;
									}
								}
								start1 = sum / m_movingAvgPeriodSize;
								switch (m_movingAvgType)
								{
								case 0:
									end1 = getValue(row, column)
											- getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								case 1:
									end1 = m_lowChart.getValue(row, column)
											- m_lowChart.getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								case 2:
									end1 = m_closeChart.getValue(row, column)
											- m_closeChart.getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								case 3:
									end1 = m_openChart.getValue(row, column)
											- m_openChart.getValue(row, column
													- m_movingAvgPeriodSize);
									break;
								default:
									end1 = -1;
								}
								sum += end1;
								end1 = sum / m_movingAvgPeriodSize;
								switch (m_indicatorType)
								{
								case 1:
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										back.drawLine(
												(column - 1)
														* m_setWidth
														+ row * m_barWidth
														+ m_barWidth / 2
														+ m_lineWidth / 2,
												m_graphH - (int) (start1 * mult)
														+ k,
												column * m_setWidth
														+ row * m_barWidth
														+ m_barWidth / 2,
												m_graphH - (int) (end1 * mult)
														+ k);
									}
									break;
								case 2:
									sum = 0;
									for (periods = column - m_movingAvgPeriodSize; periods < column; periods++)
									{
										switch (m_movingAvgType)
										{
										case 0:
											sum += (getValue(row, periods) - start1)
													* (getValue(row, periods) - start1);
											break;
										case 1:
											sum += (m_lowChart.getValue(row,
													periods) - start1)
													* (m_lowChart.getValue(row,
															periods) - start1);
											break;
										case 2:
											sum += (m_closeChart.getValue(row,
													periods) - start1)
													* (m_closeChart.getValue(
															row, periods) - start1);
											break;
										case 3:
											sum += (m_openChart.getValue(row,
													periods) - start1)
													* (m_openChart.getValue(
															row, periods) - start1);
											break;
										}
									}
									start2 = start1
											- Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									start3 = start1
											+ Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									sum = 0;
									for (periods = column
											- m_movingAvgPeriodSize + 1; periods <= column; periods++)
									{
										switch (m_movingAvgType)
										{
										case 0:
											sum += (getValue(row, periods) - end1)
													* (getValue(row, periods) - end1);
											break;
										case 1:
											sum += (m_lowChart.getValue(row,
													periods) - end1)
													* (m_lowChart.getValue(row,
															periods) - end1);
											break;
										case 2:
											sum += (m_closeChart.getValue(row,
													periods) - end1)
													* (m_closeChart.getValue(
															row, periods) - end1);
											break;
										case 3:
											sum += (m_openChart.getValue(row,
													periods) - end1)
													* (m_openChart.getValue(
															row, periods) - end1);
											break;
										}
									}
									end2 = end1
											- Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									end3 = end1
											+ Math.sqrt(sum
													/ m_movingAvgPeriodSize)
											* m_standardDeviation;
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										if (m_showMove && k == 0)
										{
											back.drawLine((column - 1)
													* m_setWidth
													+ row
													* m_barWidth
													+ m_barWidth
													/ 2
													+ m_lineWidth / 2,
													m_graphH
															- (int) (start1 * mult)
															+ k, column
															* m_setWidth
															+ row * m_barWidth
															+ m_barWidth / 2,
													m_graphH
															- (int) (end1 * mult)
															+ k);
										}
										back.drawLine((column - 1) * m_setWidth
												+ row * m_barWidth + m_barWidth
												/ 2 + m_lineWidth / 2, m_graphH
												- (int) (start3 * mult) + k,
												column * m_setWidth + row
														* m_barWidth
														+ m_barWidth / 2, m_graphH
														- (int) (end3 * mult)
														+ k);
										back.drawLine((column - 1) * m_setWidth
												+ row * m_barWidth + m_barWidth
												/ 2 + m_lineWidth / 2, m_graphH
												- (int) (start2 * mult) + k,
												column * m_setWidth + row
														* m_barWidth
														+ m_barWidth / 2, m_graphH
														- (int) (end2 * mult)
														+ k);
									}
									break;
								case 3:
									for (int k = -(m_indicatorLineWidth / 2); k < m_indicatorLineWidth
											- (m_indicatorLineWidth / 2); k++)
									{
										if (m_showMove && k == 0)
										{
											back.drawLine((column - 1)
													* m_setWidth
													+ row
													* m_barWidth
													+ m_barWidth
													/ 2
													+ m_lineWidth / 2,
													m_graphH
															- (int) (start1 * mult)
															+ k, column
															* m_setWidth
															+ row * m_barWidth
															+ m_barWidth / 2,
													m_graphH
															- (int) (end1 * mult)
															+ k);
										}
										back.drawLine(
												(column - 1)
														* m_setWidth
														+ row * m_barWidth
														+ m_barWidth / 2
														+ m_lineWidth / 2,
												m_graphH
														- (int) ((start1 + start1
																* m_envelope) * mult)
														+ k,
												column * m_setWidth + row
														* m_barWidth
														+ m_barWidth / 2,
												m_graphH
														- (int) ((end1 + end1
																* m_envelope) * mult)
														+ k);
										back.drawLine(
												(column - 1)
														* m_setWidth
														+ row * m_barWidth
														+ m_barWidth / 2
														+ m_lineWidth / 2,
												m_graphH
														- (int) ((start1 + start1
																* (-m_envelope)) * mult)
														+ k,
												column * m_setWidth + row
														* m_barWidth
														+ m_barWidth / 2,
												m_graphH
														- (int) ((end1 + end1
																* (-m_envelope)) * mult)
														+ k);
									}
									break;
								}
							}
							back.setColor(getCellColor(row, column));
							// Same bar, close tick and open tick shapes as the row-centric branch,
							// placed by column group and row slot.
							back.fillRect(column * m_setWidth + row
									* m_barWidth + m_barWidth / 2 - m_lineWidth
									/ 2, m_graphH
									- (int) (getValue(row, column) * mult),
									m_lineWidth,
									(int) ((getValue(row, column) - m_lowChart
											.getValue(row, column)) * mult));
							back.fillRect(column * m_setWidth + row
									* m_barWidth + m_barWidth / 2 - m_lineWidth
									/ 2, m_graphH
									- (int) (m_closeChart
											.getValue(row, column) * mult)
									- (m_lineWidth / 2),
									m_barWidth / 2 + m_lineWidth / 2,
									m_lineWidth);
							if (m_showOpen)
							{
								back.fillRect(column * m_setWidth + row
										* m_barWidth, m_graphH
										- (int) (m_openChart.getValue(row,
												column) * mult)
										- (m_lineWidth / 2),
										m_barWidth / 2 + m_lineWidth / 2,
										m_lineWidth);
							}
							if (m_drawOutlines)
							{
								back.setColor(m_outlineColor);
								back.drawRect(column * m_setWidth + row
										* m_barWidth + m_barWidth / 2
										- m_lineWidth / 2, m_graphH
										- (int) (getValue(row, column) * mult),
										m_lineWidth,
										(int) ((getValue(row, column) - m_lowChart
												.getValue(row, column)) * mult));
								back.drawRect(column * m_setWidth + row
										* m_barWidth + m_barWidth / 2
										- m_lineWidth / 2, m_graphH
										- (int) (m_closeChart.getValue(row,
												column) * mult)
										- (m_lineWidth / 2),
										m_barWidth / 2 + m_lineWidth / 2,
										m_lineWidth);
								if (m_showOpen)
								{
									back.drawRect(column * m_setWidth + row
											* m_barWidth, m_graphH
											- (int) (m_openChart.getValue(row,
													column) * mult)
											- (m_lineWidth / 2),
											m_barWidth / 2 + m_lineWidth / 2,
											m_lineWidth);
								}
							}
						}
					}
				}
				// As in the row-centric branch, the cached image is drawn just inside the frame.
				g.drawImage(m_img, m_graphLeft + 1, m_graphTop, this);
				g.setColor(getForeground());
				if (m_useColumnLabel)
				{
					g.setFont(m_columnLabelFont);
					g.drawString(m_columnLabel, m_columnLabelX, m_columnLabelY);
				}
				// labels and frame
				g.setColor(getForeground());
				g.drawLine(m_graphLeft, m_graphH + m_graphTop, getSize().width
						- 1 - m_graphRight, m_graphH + m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH
						+ m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, getSize().width - 1
						- m_graphRight, m_graphTop);
				g.drawLine(getSize().width - 1 - m_graphRight, m_graphTop,
						getSize().width - 1 - m_graphRight, m_graphH
								+ m_graphTop);
				int h = 0;
				if (m_useColumnLabels)
				{
					g.setColor(getForeground());
					for (i = 0; i < m_columnLabels.size(); i++)
					{
						g.setFont(m_columnLabelsFont);
						h = m_columnLabelsFont.getSize();
						w = strWidth(m_columnLabelsFont,
								(String) m_columnLabels.elementAt(i));
						// Column labels shrink by the same ratio rule as row labels when they are
						// wider than a group.
						if (w > m_setWidth - 1)
						{
							g
									.setFont(new Font(
											m_columnLabelsFont.getName(),
											m_columnLabelsFont.getStyle(),
											(int) (m_columnLabelsFont.getSize() * ((m_setWidth - 1.0) / (double) w))));
						}
						g.drawString((String) m_columnLabels.elementAt(i), i
								* m_setWidth + m_graphLeft, m_graphH
								+ m_graphTop + h);
					}
				}
				if (m_unitsLabel.length() > 0)
				{
					g.setFont(m_unitsLabelFont);
					g.setColor(getForeground());
					w = m_unitsLabelFont.getSize() * m_unitsLabel.length();
					vertText(g, m_unitsLabel, m_unitsLabelFont, 2, m_graphH
							/ 2 + m_graphTop - w / 2, false);
				}
				// Intervals
				if (m_useIntervalLabels)
				{
					h = getFont().getSize();
					g.setColor(getForeground());
					g.setFont(getFont());
					double max = m_maxVal + m_maxOffset;
					double min = 0;
					// Same label positions and visibility test as the row-centric branch.
					for (double i1 = min; i1 <= max; i1 += m_interval)
					{
						Float n = new Float(i1);
						w = strWidth(getFont(), n.toString());
						if ((int) (m_graphTop + (max - i1) * mult + h / 2) < m_graphTop
								+ m_graphH
								&& (int) (m_graphTop + (max - i1) * mult - h / 2) > m_graphTop)
						{
							g.drawString(n.toString(), m_graphLeft - w - 1,
									(int) (m_graphTop + (max - i1) * mult + h
											/ 2));
							if (m_labelsOnRightSide)
							{
								g.drawString(n.toString(), m_graphLeft
										+ m_graphW + 1, (int) (m_graphTop
										+ (max - i1) * mult + h / 2));
							}
						}
					}
				}
				// Grid
				if (m_gridLinesInForeground && m_useGridLines)
				{
					g.setColor(m_gridColor);
					for (double i1 = m_interval; i1 < m_maxVal; i1 += m_interval)
					{
						// Same skip rule as the row-centric foreground grid.
						if (i1 > minval - m_minOffset)
						{
							g.drawLine(m_graphLeft - 1, m_graphH + m_graphTop
									- (int) (i1 * mult) + (int) ((minval - m_minOffset) * mult), m_graphLeft + m_graphW - 1,
									m_graphH + m_graphTop - (int) (i1 * mult) + (int) ((minval - m_minOffset) * mult));
						}
					}
				}
			}
			// Runs for both layouts, after the plot, frame and axis labels.
			paintLabels(g);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * As with moveRow, m_dataChanged is set only when the chosen set reports a removal.
	 */
	public boolean removeRow(int columns, int dataSet)
	{
		boolean val = false;
		switch (dataSet)
		{
		case 0:
			val = super.removeRow(columns);
			break;
		case 1:
			val = m_lowChart.removeRow(columns);
			break;
		case 2:
			val = m_closeChart.removeRow(columns);
			break;
		case 3:
			val = m_openChart.removeRow(columns);
			break;
		}
		if (val)
		{
			m_dataChanged = true;
		}
		return val;
	}

	/**
	 * Sets m_dataChanged even for a dataSet outside 0 to 3, where nothing is removed.
	 */
	public void removeRows(int columns, int rowsToRemove, int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			super.removeRows(columns, rowsToRemove);
			break;
		case 1:
			m_lowChart.removeRows(columns, rowsToRemove);
			break;
		case 2:
			m_closeChart.removeRows(columns, rowsToRemove);
			break;
		case 3:
			m_openChart.removeRows(columns, rowsToRemove);
			break;
		}
		m_dataChanged = true;
	}

	/**
	 * This and the other plain setters only store the value. They neither set m_dataChanged nor
	 * clear m_img.
	 */
	public void setDrawDividers(boolean val)
	{
		m_drawDividers = val;
	}

	public void setEnvelope(double val)
	{
		m_envelope = val;
	}

	public void setIndicatorLineWidth(int val)
	{
		m_indicatorLineWidth = val;
	}

	public void setIndicatorType(int val)
	{
		m_indicatorType = val;
	}

	public void setLabelsOnRightSide(boolean labelsOnRightSide)
	{
		m_labelsOnRightSide = labelsOnRightSide;
	}

	public void setLineWidth(int width)
	{
		m_lineWidth = width;
	}

	public void setMinOffset(double val)
	{
		m_minOffset = val;
	}

	/**
	 * Replaces the model of one data set only; the other three keep theirs.
	 */
	public void setModel(PVDataModel model, int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			super.setModel(model);
			break;
		case 1:
			m_lowChart.setModel(model);
			break;
		case 2:
			m_closeChart.setModel(model);
			break;
		case 3:
			m_openChart.setModel(model);
			break;
		}
		m_dataChanged = true;
	}

	public void setMovingAvgPeriodSize(int val)
	{
		m_movingAvgPeriodSize = val;
	}

	public void setMovingAvgType(int val)
	{
		m_movingAvgType = val;
	}

	/**
	 * Replaces one set's rows; paint expects the other sets to have matching rows and columns.
	 */
	public void setRows(Vector rows, int dataSet)
	{
		switch (dataSet)
		{
		case 0:
			super.setRows(rows);
			break;
		case 1:
			m_lowChart.setRows(rows);
			break;
		case 2:
			m_closeChart.setRows(rows);
			break;
		case 3:
			m_openChart.setRows(rows);
			break;
		}
		m_dataChanged = true;
	}

	public void setShowMovingAvgInEnvelopeAndBollinger(boolean val)
	{
		m_showMove = val;
	}

	public void setShowOpen(boolean val)
	{
		m_showOpen = val;
	}

	/**
	 * Stored multiplier applied to the standard deviation when paint draws type 2 bands.
	 */
	public void setStandardDeviation(double val)
	{
		m_standardDeviation = val;
	}
}
