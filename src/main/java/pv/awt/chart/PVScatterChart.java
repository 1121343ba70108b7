package pv.awt.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Scatter chart type for PVChart
 * - scatter chart for vector or matrix data arrangement.
 */

public
class  PVScatterChart
extends PVChart
{

	/**
	* Scatter chart boundaries
	*/
	int m_graphRight = 0;
	int m_graphTop = 0;
	int m_graphLeft = 0;
	int m_graphBottom = 0;
	int m_graphW = 0;
	int m_graphH = 0;
	int m_rowLabelX, m_rowLabelY;
	int m_columnLabelX, m_columnLabelY;
	int m_barWidth, m_setWidth;


  /**
  * Z data value of the selected point
  */
  double z_selected = 0.d;

	/**
	* Interval labels are drawn at the top of the chart instead of the bottom
	*/
  boolean m_labelsOnTop = false;

	/**
	* Use matrix style data arrangement
	*/
        boolean m_matrixDA = true;

        /**
        * Null value to note missing values in sparse data arrangement
        */
        Object m_sparseNullValue = null;

	/**
	* Use vector data arrangement
	*/
	boolean m_vectorDA = false;

	/**
	* DataModel column representing the X data values
	*/
	int m_xColumn = 0;

	/**
	* DataModel column representing the Y data values
	*/
	int m_yColumn = 1;

	/**
	* DataModel column representing the Z data values
	*/
	int m_zColumn = 2;

	/**
	* Grid step in terms of percentage of scatter chart dimension
	*/
	int m_gridSpacingPercent = 10;

	/**
	* Percentage of the chart width used to draw the empty space around the chart area
	*/
	int m_chartMarginPercent = 10;

	/**
	* Percentage of the scatter chart's dimensions used to create an empty margin forced into the edges of the chart
	* - used to recenter the points on the remaining space left
	*/
	int m_recenterMarginPercent = 10;

	/**
	* Flag for constructing an image map into m_imageMap
	*/
	boolean m_constructImageMap = false;

	/**
	* Chart's image map data
	*/
	String m_imageMap = "";

	/**
	* If this is true then the scatter bubles consist of only a colored outline with a hollow center
	*/
        boolean m_useHollowScatter = false;

        /**
        * If this is true overrides the mono color to be the scatter boubbles' outlines
        */
        boolean m_useOutlineColor = true;

        /**
        * The scatter outline color used overrides the mono color
        * - only valid if you use outline colors
        */
        Color m_scatterOutlineColor = Color.black;

        /**
        * User-modifiable coefficient used to reduce or increase the size of the scatter points
        */
        double m_scatterCoefficient = 1.d;

	/**
	* Scatter chart boundary values for X, Y and Z data
	*/
	double x_min, y_min, z_min, x_max, y_max, z_max;

	/**
	* Scatter point scaling coefficients
	*/
	double r_k1;
	double r_k2;

        /**
        * Precalculated data ranges of X, Y and Z
        */
        double delta_x;
        double delta_y;
        double delta_z;

	/**
	* Minor tick marks delta value
	*/
	int delta_minor_ticks = 1;

	/**
	* Major tick marks delta value
	*/
	int delta_major_ticks = 1;

	/**
	* Interim, scratch and temp values
	*/
        int x_graphDelta;
        int y_graphDelta;
	/**
	 * Field initializers run while x_graphDelta and y_graphDelta are still 0, so both margins
	 * start at 0 until paint recomputes them from the current size.
	 */
	int x_recenterMarginSpace = x_graphDelta * m_recenterMarginPercent / 100;
	int y_recenterMarginSpace = y_graphDelta * m_recenterMarginPercent / 100;

	/**
	* Have the range values been calculated yet?
	*/
	boolean m_rangeCalculated = false;

	/**
	* PVScatterChart constructor
	*/

	public
	PVScatterChart()
	{
		m_type = 13;
	}

	/**
	* Calculates the X, Y and Z data ranges
	*/
	void
	calculateRanges()
	{
		// Minimums start at the largest double and maximums at its negative so the first value
		// read always replaces both.
		z_min = Double.MAX_VALUE;
		y_min = Double.MAX_VALUE;
    x_min = Double.MAX_VALUE;
		z_max = y_max = x_max = -Double.MAX_VALUE;

		double data = 0.d;

		if (!m_vectorDA) { // matrix data arrangement
			// With no rows or columns the ranges stay at the sentinels, the deltas are not
			// recalculated and m_rangeCalculated stays false, so paint retries on every call.
			if (m_rows.size() == 0 || m_columns.size() == 0)
				return;
                        // In matrix arrangement X and Y run over column and row counts, so only Z
                        // is taken from the cells; a 3 x 5 matrix gives x 1..3 and y 1..5.
                        x_min = 1.d;
                        y_min = 1.d;
                        x_max = m_columns.size();
                        y_max = m_rows.size();
			for (int i = 0;i < m_columns.size();i++) {
				for (int j = 0;j < m_rows.size();j++) {
					data = getValue(j, i);
					if (data < z_min)
						z_min = data;
					if (data > z_max)
						z_max = data;
				}
			}
		}
		else { // vector data arrangement
			// Vector arrangement needs only rows; every row gives one X, Y and Z value read from
			// the configured columns.
			if (m_rows.size() == 0)
				return;
			for (int counter = 0; counter < m_rows.size(); counter++) {
				data = getValue(counter, m_xColumn);
				if (data < x_min)
					x_min = data;
				if (data > x_max)
					x_max = data;
				data = getValue(counter, m_yColumn);
				if (data < y_min)
					y_min = data;
				if (data > y_max)
					y_max = data;
				data = getValue(counter, m_zColumn);
				if (data < z_min)
					z_min = data;
				if (data > z_max)
					z_max = data;
			}
		}
		// The deltas can be 0 when all values are equal; the drawing code adds 1.e-11 to its
		// divisors so such data does not divide by zero.
		delta_x = x_max - x_min;
		delta_y = y_max - y_min;
		delta_z = z_max - z_min;
		out("(x_min, x_max)=(" + x_min + ", " + x_max + ")");
		out("(y_min, y_max)=(" + y_min + ", " + y_max + ")");
		out("(z_min, z_max)=(" + z_min + ", " + z_max + ")");
		out("(delta_x, delta_y, delta_z)=(" + delta_x + ", " + delta_y + "," + delta_z + ")");
		m_rangeCalculated = true;
	}

	/**
        * Prebake values used during painting
        */
        void
        dataChanged()
        {
                super.dataChanged();
		int maxh = 0;
		double h1;
                // Cleared first so the next paint recomputes ranges even if the layout steps below
                // return early or throw.
                m_rangeCalculated = false;

		try {
                        if (!ok())
                                return;
                        // The first call after m_once is set only clears the flag and skips the
                        // layout pass.
                        if (m_once) {
                                m_once = false;
                                return;
                        }
			/*
			* graphBottom and graphTop depend on both fonts when both fonts and labels are enabled
			* The left and right edges are calculated for each label on every paint
			*/
			maxh = 0;
			// Bottom and top are rebuilt from zero on each call, so toggling labels or the title
			// never leaves stale space behind.
			m_graphBottom = 0;
			m_graphTop = 0;
			if (m_unitsLabel.length() > 0) {
				maxh = getFontMetrics(m_unitsLabelFont).getHeight();
				m_graphBottom += maxh + 3;
			}
			if (m_useIntervalLabels) {
				maxh = getFontMetrics(this.getFont()).getHeight();
				m_graphBottom += maxh + 3;
                                // With labels on top the top margin is set, not added, so the
                                // title height below is added on top of the label height.
                                if (m_labelsOnTop)
                                	m_graphTop = maxh + 3;
			}
			if (m_title.length() > 0) {
				h1 = (double) getFontMetrics(m_titleFont).getHeight();
				m_graphTop += (int)(h1 + 4.d);
			}
			m_graphH = getSize().height - m_graphTop - m_graphBottom;
		} catch (Exception e) {}
        }

        /**
	* Double-click callback (no action for this chart)
	* @param xp int x position of click
	* @param yp int y position of click
	* @param right boolean Set if the mouse is clicked with the right button
	*/
	void
	dblClick(int xp, int yp, boolean right)
	{}

	/**
	* Drag callback used for interactive in place cell editing by the end user
	* @param e MouseEvent that gets set when the mouse is dragged
	*/
	void
	drag(MouseEvent e)
	{
		if (m_selected && m_allowEditing)
			;
		// The condition is always false, so the body below never runs and dragging has no effect
		// on this chart.
		if (0 != 0) {
			if (m_dragging) {
		    	m_dragX = e.getX();
		    	m_dragY = e.getY();
		    	m_edit.setLocation(m_dragX, m_dragY);
				if (m_vectorDA) {
					if (m_selectedRow < 0 ||
						 m_selectedRow > m_rows.size())
					return;
					double x, y, z;
					x = getValue(m_selectedRow, m_xColumn);
					y = getValue(m_selectedRow, m_yColumn);
					z = getValue(m_selectedRow, m_zColumn);
				   // Maps x from [x_min, x_max] onto the plot width minus the recenter margin,
				   // half of it on each side; e.g. a 400 px plot with a 40 px margin puts x_min at
				   // left + 20 and x_max at left + 380.
				   int xi = (int)Math.round(m_graphLeft + x_recenterMarginSpace / 2 + (x - x_min) * (x_graphDelta - x_recenterMarginSpace) / (x_max - x_min + 1.e-11));
				   int yi = (int)Math.round(y_graphDelta + m_graphTop - y_recenterMarginSpace / 2 - (y - y_min) * (y_graphDelta - y_recenterMarginSpace) / (y_max - y_min + 1.e-11));
				}
				else {
					if (x_max == x_min)
						x_max = 2;
					if (y_max == y_min)
						y_max = 2;
				   int xi = (int)Math.round(m_graphLeft + x_recenterMarginSpace / 2 + m_selectedColumn * (x_graphDelta - x_recenterMarginSpace) / (x_max - x_min + 1.e-11));
				   int yi = (int)Math.round(y_graphDelta - y_recenterMarginSpace / 2 + m_graphTop - m_selectedRow * (y_graphDelta - y_recenterMarginSpace) / (y_max - y_min + 1.e-11));
				}
				// Points are drawn with a fixed size here, so the Z value set on the editor
				// depends only on z_max and r_k1.
				int zi = 4;
				double z_data = zi * z_max;
				if ((r_k1 * m_scatterCoefficient) == 0)
					z_data = 1.d;
				else
					z_data /= r_k1 * m_scatterCoefficient;
				m_edit.setDouble(z_data);
		    	repaint();
		    }
	    	else
	    		m_dragging = true;
		    }
	}

        /**
        * Returns true if the interval labels grow from the top of the chart
        */
        public
        boolean
        getLabelsOnTop()
        {
                return m_labelsOnTop;
        }

	/**
	* Returns current scatter coefficient used to reduce or increase the size of the scatter bubbles
	*/
	public
	double
	getScatterCoefficient()
	{
		return m_scatterCoefficient;
	}

	/**
	* Returns current scatter bubble outline color
	*/
	public
	Color
	getScatterOutlineColor()
	{
		return m_scatterOutlineColor;
	}

	/**
	* Returns true if the scatter point should be constructed as hollow
	*/
	public
	boolean
	getUseHollowScatter()
	{
		return m_useHollowScatter;
	}

	/**
	* Returns true if matrix data arrangement is currently used for this chart
	*/
	public
	boolean
	getUseMatrixDataArrangement()
	{
		return m_matrixDA;
	}

	/**
	* Returns true if scatter outline colors are used
	*/
	public
	boolean
	getUseOutlineColor()
	{
		return m_useOutlineColor;
	}

	/**
	* Returns the DataModel columns used for the X, Y and Z values in vector data arrangement
	*/
	public
	int
	getVectorDataXColumn()
	{
		return m_xColumn;
	}

	public
	int
	getVectorDataYColumn()
	{
		return m_yColumn;
	}

	public
	int
	getVectorDataZColumn()
	{
		return m_zColumn;
	}

	/**
	* Returns the percentage of the chart width used to draw the empty space around the chart area
	*/
	public
	int
	getchartMarginPercent()
	{
		return m_chartMarginPercent;
	}

	/**
	* Returns the current grid spacing value
	*/
	public
	int
	getgridSpacingPercent()
	{
		return m_gridSpacingPercent;
	}

	/**
	* Returns the current percentage used to recenter data points away from the chart edges
	*/
	public
	int
	getrecenterMarginPercent()
	{
		return m_recenterMarginPercent;
	}

        /**
        * For internal debugging only
        */
        void
        out(String s)
        {
        }

	/**
        * Paints the scatter chart
        */
        public
        void
        paint(Graphics g)
        {
                double w1, h1;

                if (!ok()) return;

                /* Get current stats */
		m_graphLeft = m_graphRight = m_chartMarginPercent * m_size.width / 100;
		m_graphBottom = m_graphTop = m_chartMarginPercent * m_size.height / 100;
		x_graphDelta = m_size.width - m_graphLeft - m_graphRight;
		y_graphDelta = m_size.height - m_graphTop - m_graphBottom;
		x_recenterMarginSpace = x_graphDelta * m_recenterMarginPercent / 100;
		y_recenterMarginSpace = y_graphDelta * m_recenterMarginPercent / 100;
		// Ranges are computed lazily once per data change; dataChanged clears the flag.
		if (!m_rangeCalculated)
			calculateRanges();
                if (m_chartBackground != null)
                        g.setColor(m_chartBackground);
		g.fillRect(m_graphLeft, m_graphTop, x_graphDelta, y_graphDelta);
		if (m_gridColor != null)
                      	g.setColor(m_gridColor);
		g.drawRect(m_graphLeft, m_graphTop, x_graphDelta, y_graphDelta);
                if (!m_gridLinesInForeground) {
                        if (m_useGridLines) {
                          	int     x_graphGridWidth;
                                int     y_graphGridWidth;

				if (m_vectorDA) {
					x_graphGridWidth = m_gridSpacingPercent * x_graphDelta / 100;
					y_graphGridWidth = m_gridSpacingPercent * y_graphDelta / 100;
				}
				else {
	                                // In matrix mode a single column or row would make the divisor
	                                // below zero, so the max is bumped to 2 to give one grid cell.
	                                if (x_max == 1)
        	                                x_max = 2;
                	                if (y_max == 1)
                        	                y_max = 2;

                                     	// One grid line per matrix column or row; e.g. 5 columns
                                     	// over 360 usable px give a 90 px step.
                                     	x_graphGridWidth = (int) ((x_graphDelta - x_recenterMarginSpace) / (x_max - 1));
                                	y_graphGridWidth = (int) ((y_graphDelta - y_recenterMarginSpace) / (y_max - 1));
				}
                           	// Lines start and end half the recenter margin inside the plot, so
                           	// they line up with the point positions.
                           	for (int counter = m_graphLeft + x_recenterMarginSpace / 2; counter <= m_graphLeft + x_graphDelta - x_recenterMarginSpace / 2; counter += Math.max(1, x_graphGridWidth))
                                           	g.drawLine(counter, m_graphTop, counter, m_graphTop + y_graphDelta);

                                for (int counter = m_graphTop + y_graphDelta - y_recenterMarginSpace / 2; counter >= m_graphTop + y_recenterMarginSpace / 2; counter -= Math.max(1, y_graphGridWidth))
                                           	g.drawLine(m_graphLeft, counter, m_graphLeft + x_graphDelta, counter);
                                g.setColor(this.getForeground());
                        }
                }
                // Clip to the plot area so points near the edges do not spill into the margins and
                // labels.
                g.clipRect(m_graphLeft, m_graphTop, x_graphDelta, y_graphDelta);

		if (m_vectorDA) {
			// Scaling radius from plot area per point: a 360 x 360 usable area with 100 rows gives
			// sqrt(129600 / 314.16), about 20.3.
			r_k1 = Math.sqrt(Math.abs((x_graphDelta - x_recenterMarginSpace) * (y_graphDelta - y_recenterMarginSpace)/ (m_rows.size() * Math.PI)));

	                /*
	                * Calculations for the x and y coordinates of each point and the actual scatter point's radius and size
	                */
        		for (int counter = 0; counter < m_rows.size(); counter++) {
	                       	// The label comes from the model row that this visible row maps to,
	                       	// via m_rows.
	                       	Vector dataRow = (Vector) m_model.m_data.elementAt(((Integer)m_rows.elementAt(counter)).intValue());
				String label = " ";
                	       	try {
					double x, y, z;
					x = getValue(counter, m_xColumn);
					y = getValue(counter, m_yColumn);
                                	// The selected row shows the value being edited rather than
                                	// the stored value.
                                	if(m_selected && m_selectedRow == counter)
						z = m_edit.getDouble();
					else
						z = getValue(counter, m_zColumn);
					// Points are a fixed 8 px circle; zi_by_2 ends up as 4, half the diameter,
					// used to centre the circle on the mapped spot.
					int zi = 4;
					int zi_by_2 = zi;
					zi = zi * 2;

                                   	int xi = (int)Math.round(m_graphLeft + x_recenterMarginSpace / 2 + (x - x_min) * (x_graphDelta - x_recenterMarginSpace) / (x_max - x_min + 1.e-11));
                                   	int yi = (int)Math.round(y_graphDelta + m_graphTop - y_recenterMarginSpace / 2 - (y - y_min) * (y_graphDelta - y_recenterMarginSpace) / (y_max - y_min + 1.e-11));

                                	xi -= zi_by_2;
                                	yi -= zi_by_2;
                                	g.setColor(getCellColor(counter, m_zColumn));
                                	// The selected point is drawn as an outline only so it stands
                                	// out.
                                	if (m_selectedRow != counter &&
                                		!m_useHollowScatter)
							g.fillOval(xi, yi, zi, zi);

					if (m_useOutlineColor &&
					 	m_scatterOutlineColor != null)
						g.setColor(m_scatterOutlineColor);
					else
                                		g.setColor(getCellColor(counter, m_zColumn));
                                        g.drawOval(xi, yi, zi, zi);

		                        if (m_useRowLabels) {
                                           	label = dataRow.elementAt(m_rowLabelsColumn).toString();
                                           	g.setFont(m_rowLabelFont);
						int h = getFontMetrics(m_rowLabelFont).getHeight();
                		                int w = getFontMetrics(m_rowLabelFont).stringWidth(label);
                                		// The label is centred above the point, half a line height
                                		// above its top edge.
                                		g.drawString(label, xi - w / 2 + zi_by_2, yi - h / 2);
                        		}

				}
				catch (Exception e) {
			    		/* Unparsable data, draw no bubble or point */
				}
			}
		}
		else {
			double x, y, z;
			// The radius scale is based on the number of matrix cells, reduced by a factor of 4.
			r_k1 = Math.sqrt(Math.abs((x_graphDelta - x_recenterMarginSpace) * (y_graphDelta - y_recenterMarginSpace) / (x_max * y_max))) / 4.d;
        		for (int counter = 0; counter < m_rows.size(); counter++) {
				// This loop uses a local column index, so m_xColumn keeps the configured
				// X column after a matrix paint.
				for (int col = 0; col < m_columns.size(); col++) {
                                	if(m_selected &&
						m_selectedRow == counter &&
                                                m_selectedColumn == col)
                                                z = m_edit.getDoubleObj().doubleValue();
                                        else
						z = getValue(counter, col);
					x = col;
					y = counter;
					int zi = 4;
					zi = zi * 2;
					int zi_by_2 = zi / 2;

					// These adjustments change x_max and y_max themselves, so they persist until
					// the ranges are recalculated.
					if (x_max == x_min)
						x_max = 2;
					if (y_max == y_min)
						y_max = 2;
				        int xi = (int)Math.round(m_graphLeft + x_recenterMarginSpace / 2 + x * (x_graphDelta - x_recenterMarginSpace) / (x_max - x_min + 1.e-11));
	                                int yi = (int)Math.round(y_graphDelta - y_recenterMarginSpace / 2 + m_graphTop - y * (y_graphDelta - y_recenterMarginSpace) / (y_max - x_min + 1.e-11));

                        	        xi -= zi_by_2;
                	                yi -= zi_by_2;
        	                        g.setColor(getCellColor(counter, m_zColumn));
					if (!(m_selected &&
						m_selectedRow == counter &&
						m_selectedColumn == col) &&
						!m_useHollowScatter)
						g.fillOval(xi, yi, zi, zi);
					if (m_useOutlineColor &&
						m_scatterOutlineColor != null)
                                        	g.setColor(m_scatterOutlineColor);
                        	        else
                                		g.setColor(getCellColor(counter, m_zColumn));
                                	g.drawOval(xi, yi, zi, zi);
				}
			}
		}
                // The clip is cleared so the title and axis labels can draw outside the plot area.
                g.setClip(null);
		g.setColor(this.getForeground());

		/* Paint title, row/column name labels and units label */
		m_minVal = 0.f;
		if (m_title.length() != 0) {
			g.setFont(m_titleFont);
			g.setColor(this.getForeground());
                        w1 = strWidth(m_titleFont, m_title);
                        h1 = (double) m_titleFont.getSize();
			g.drawString(m_title, (int)((double)(this.getSize().width / 2) - (w1 / 2.d)), (int) h1 + 2);
		}
		if (m_unitsLabel.length() > 0) {
			g.setColor(this.getForeground());
			int w = strWidth(this.m_unitsLabelFont, m_unitsLabel);
			g.setFont(m_unitsLabelFont);
                	// m_graphW is not assigned in this class, so centring depends on whatever
                	// value it holds.
                	g.drawString(m_unitsLabel, m_graphLeft + m_graphW / 2 - w / 2, this.getSize().height - 2);
        	}
        	if (m_useRowLabel && m_rowLabel != null) {
                	if (m_rowLabelFont != null)
                        	g.setFont(m_rowLabelFont);
	                // The height is one line per character because the row label is drawn
	                // vertically, one character per line.
	                int h = getFontMetrics(m_rowLabelFont).getHeight() * m_rowLabel.length();
                	vertText(g, m_rowLabel, m_rowLabelFont, m_graphLeft / 2, m_size.height / 2 - h / 2, false);
        	}
        	if (m_useColumnLabel && m_columnLabel != null) {
                	if (m_columnLabelFont != null)
                        	g.setFont(m_columnLabelFont);
                	int w = strWidth(m_columnLabelFont, m_columnLabel);
	                int h = getFontMetrics(m_columnLabelFont).getHeight();
        	        g.drawString(m_columnLabel, m_size.width / 2 - w / 2, m_size.height - h / 2);
        	}
                paintLabels(g);
        }

        /**
	* Sets the percentage of the chart width used to draw the empty space around the chart area
	*/
	public
	void
	setChartMarginPercent(int val)
	{
		m_chartMarginPercent = val;
	}

	/**
	* Sets the current grid spacing value
	*/
	public
	void
	setGridSpacingPercent(int val)
	{
		m_gridSpacingPercent = val;
	}

        /**
        * Sets the flag saying that the interval labels should grow below the top of the chart
        * @param labelsOnTop boolean Should the interval labels grow from the top or bottom
        */
        public
        void
        setLabelsOnTop(boolean labelsOnTop)
        {
                m_labelsOnTop = labelsOnTop;
        }

	/**
	* Sets the "push-in percentage" of the scatter chart dimensions used to keep the point cluster off the chart's edges
	* @param val int percentage of the chart dimensions left empty around the points
	*/
	public
	void
	setRecenterMarginPercent(int val)
	{
		m_recenterMarginPercent = val;
	}

	/**
	* Sets the coefficient used to scale the size of the scatter points
	* @param coff double value to override the default coefficient of 1.0
	*/
	public
	void
	setScatterCoefficient(double coff)
	{
		m_scatterCoefficient = coff;
	}

	/**
	* Sets the scatter bubble outline color
	* - Works best when scatter bubbles are hollow
	*/
	public
	void
	setScatterOutlineColor(Color col)
	{
		m_scatterOutlineColor = col;
	}

	/**
	* Toggles whether the scatter chart should be constructed as hollow or not
	*/
	public
	void
	setUseHollowScatter(boolean b)
	{
		m_useHollowScatter = b;
	}

	/**
	* If this is set as true then the PVChart is treated as a matrix data arrangement
	* - the column and row number are used as the x and y coordinates
	*/
	public
	void
	setUseMatrixDataArrangement(boolean choice)
	{
		// The two flags are always kept opposite; the drawing code only checks m_vectorDA.
		m_matrixDA = choice;
		m_vectorDA = !choice;
	}

	/**
	* Sets whether scatter outline colors are used or not
	*/
	public
	void
	setUseOutlineColor(boolean b)
	{
		m_useOutlineColor = b;
	}

	/**
	* If this is set as true then the PVChart is treated as a vector data arrangement
	* - one scatter point per row, taken from the X, Y and Z columns
	*/
	public
	void
	setUseVectorDataArrangement(boolean choice)
	{
		m_vectorDA = choice;
		m_matrixDA = !choice;
	}

	/**
	* Sets the x, y and z column values if using vector data arrangement (one scatter point per row)
	*/
	public
	void
	setVectorDataXColumn(int col)
	{
		m_xColumn = col;
	}

	public
	void
	setVectorDataYColumn(int col)
	{
		m_yColumn = col;
	}

	public
	void
	setVectorDataZColumn(int col)
	{
		m_zColumn = col;
	}

	/**
	* Opens the scatter chart tool frame
	*/
	public
	PVChartToolFrame
	showTools()
	{
		// The base frame is extended with a scatter tab rather than replaced.
		PVChartToolFrame frame = super.showTools();
		PVScatterToolPanel tool = new PVScatterToolPanel();
		tool.setChart(this);
		frame.addPanel("Scatter Chart", tool);
		return frame;
	}
}
