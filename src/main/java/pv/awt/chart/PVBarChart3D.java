package pv.awt.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

/** 3D Interactive Bar Chart.
 */
public class PVBarChart3D extends PVChart3D
{
	/**
	 * Fraction of each cell's slot left empty between bars. 0.3 means each bar fills 70% of its
	 * slot in both directions.
	 */
	double m_spacing = 0.3;
	/**
	 * Corners of the unit cube centred on the origin that the whole chart is drawn in. Every bar
	 * lies inside it, and the back walls, grid and labels are placed from these corners.
	 */
	transient Vertex[] m_backgroundVerts = new Vertex[8];
	/**
	 * Indexed [row][column] when m_rowCentric is set and [column][row] otherwise. Every lookup
	 * must match the orientation used when the array was built.
	 */
	transient Block[][] m_blocks;
	double m_sizeX = 0.0;
	double m_sizeY = 0.0;
 	
	/**
	 * Last usable edge angles found while painting. They keep their old value when a new angle
	 * comes out NaN.
	 */
	double m_ang1 = 0.0;
	double m_ang2 = 0.0;

	/**
	 * Set whenever the offscreen image must be rebuilt. paint() clears it and otherwise only
	 * copies the cached image.
	 */
	boolean m_redraw = true;

	// Constructor
	public PVBarChart3D()
	{
		// Set the chart type
		m_type = 6;
		
		// Initialize the axis segments for 3D
		m_backgroundVerts[0] = new Vertex(-0.5, -0.5, -0.5);
		// Corners 0-3 have z = -0.5 and corners 4-7 have z = 0.5. Paint picks back walls and grid
		// edges by these indices, so the order must not change.
		m_backgroundVerts[1] = new Vertex( 0.5, -0.5, -0.5);
		m_backgroundVerts[2] = new Vertex( 0.5,  0.5, -0.5);
		m_backgroundVerts[3] = new Vertex(-0.5,  0.5, -0.5);
		m_backgroundVerts[4] = new Vertex(-0.5,  0.5,  0.5);
		m_backgroundVerts[5] = new Vertex( 0.5,  0.5,  0.5);
		m_backgroundVerts[6] = new Vertex( 0.5, -0.5,  0.5);
		m_backgroundVerts[7] = new Vertex(-0.5, -0.5,  0.5);
	}

	// Notify the presentation of a data change
	void dataChanged()
	{
		// The base class updates first, so the row and column lists are current before the blocks
		// are rebuilt.
		super.dataChanged();

		try {		
			// Don't bother if data points are not set yet
			if (!ok())
				return;
			
			// Calculate maximum value
			double mult = Double.MIN_VALUE;
			// mult starts at the smallest positive double rather than zero, so the division by
			// mult below never divides by zero. With all values zero or negative, heights still
			// come out finite.
			for (int i=0; i < m_rows.size(); i++)
			{
				float val = getMaxRowValue(((Integer)m_rows.elementAt(i)).intValue());
				// mult ends as the largest row maximum. Bar heights are scaled by it so the
				// tallest bar reaches the top of the cube.
				if (val > mult)
					mult = val;
			}

			// If Row Centric, calculate positions based on columns
			if (m_rowCentric)
			{
				// Calculate block sizes
				m_sizeX = 1.0 / m_rows.size();
				// Example with 4 rows and spacing 0.3: each slot is 0.25 wide and each bar is
				// 0.175 wide. offsetX is 0.5 - 0.0375 = 0.4625, so bar 0 spans -0.4625 to -0.2875
				// and bar 3 spans 0.2875 to 0.4625. The bars are centred in the cube.
				m_sizeY = 1.0 / m_columns.size();
				double offsetX = 0.5 - (m_spacing * m_sizeX) / 2.0;
				double offsetY = 0.5 - (m_spacing * m_sizeY) / 2.0;

				double xoff = m_sizeX * (1.0 - m_spacing);
				double yoff = m_sizeY * (1.0 - m_spacing);

				// Create blocks
				m_blocks = new Block[m_rows.size()][m_columns.size()];
				// col reverses j, so the first column sits at the largest y.
				for (int i=0; i < m_rows.size(); i++)
					for (int j=0; j < m_columns.size(); j++)
					{
						// What column to use?
						int col = m_columns.size() - 1 - j;
						
						// Get the color of the cell
						Color clr = getCellColor(i, j);

						// Get its value
						double val = getValue(i, j);
						// The colour is kept as HSB so Block.paint can shade each face by scaling
						// brightness alone.
						float[] c1 = new float[3];
			        	java.awt.Color.RGBtoHSB(clr.getRed(), clr.getGreen(),clr.getBlue(), c1);

						// Add block to the list
						m_blocks[i][j] = new Block(
								i*m_sizeX - offsetX, col*m_sizeY - offsetY, -0.5, 
								i*m_sizeX + xoff - offsetX, col*m_sizeY + yoff - offsetY, val / mult - 0.5,	c1[0], c1[1], c1[2]);
					}
			}

			// If Column Centric, calculate positions based on rows
			else
			{
				// Calculate block sizes
				m_sizeX = 1.0 / m_columns.size();
				// Same layout as the row-centric case, with the roles of rows and columns swapped.
				m_sizeY = 1.0 / m_rows.size();
				double offsetX = 0.5 - (m_spacing * m_sizeX) / 2.0;
				double offsetY = 0.5 - (m_spacing * m_sizeY) / 2.0;

				double xoff = m_sizeX * (1.0 - m_spacing);
				double yoff = m_sizeY * (1.0 - m_spacing);

				// Create many blocks
				m_blocks = new Block[m_columns.size()][m_rows.size()];
				// The outer index is the column here, so blocks are stored [column][row].
				for (int i=0; i < m_columns.size(); i++)
					for (int j=0; j < m_rows.size(); j++)
					{
						// What row to use
						int row = m_rows.size() - 1 - j;

						// Get the color of the cell
						Color clr = getCellColor(j, i);

						// Get its value
						double val = getValue(j, i);
						float[] c1 = new float[3];
			        	java.awt.Color.RGBtoHSB(clr.getRed(), clr.getGreen(),clr.getBlue(), c1);

						// Add block to the list
						m_blocks[i][j] = new Block(
								i*m_sizeX - offsetX, row*m_sizeY - offsetY, -0.5, 
								i*m_sizeX + xoff - offsetX, row*m_sizeY + yoff - offsetY, val / mult - 0.5, c1[0], c1[1], c1[2]);
					}
			}

			// Set the redraw flag			
			m_redraw = true;
		}
		catch (Exception e)
		{
		}
	}

	// Mouse double-click
	void dblClick(int x, int y, boolean right)
	{
		// If one item isn't selected
		if (!m_selected)
		{
			// De-select any selected items
			m_selectedRow = -1;
			// Both indices stay -1 unless some bar top lies within the distance limit below. That
			// is how a miss is detected.
			m_selectedColumn = -1;

    		// Create vertices
    		Vertex [] v = new Vertex[8];
			for (int i = 0; i < 8; i++)
				v[i] = m_backgroundVerts[i];
					
			// Scale the base vertices to match the screen
			for (int i = 0; i < 8; i++)
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);

			// Rotate the vertices to the orientation shown on the screen
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateY(cY, sY);

			// 2nd Rotation
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateX(cX, sX);

			// Make them relative to the translation
			for (int i = 0; i < 8; i++)
			{
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}

			// Try to select an item
			double dist = 100.0;

			// If we are row centric
			if (m_rowCentric)
			{
				// Select the item closest to the point
				for (int i=0; i < m_rows.size(); i++)
					for (int j=0; j < m_columns.size(); j++)
						if (m_blocks[i][j].getCenter(x, y) < dist)
						{
							// Ties keep the first block found, because the comparison is strict.
							m_selectedRow = i;
							m_selectedColumn = j;
							dist = m_blocks[i][j].getCenter(x, y);
						}

				// If we were successful
				if (m_selectedRow != -1)
				{
					// Notify the change
					m_selected = true;
					fireChartChanged(1);
					m_redraw = true;

					// If we can be edited
					m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
					if (m_allowEditing)
					{
						m_edit.setVisible(true);
						m_edit.requestFocus();
					}
					repaint();

					// Return right away
					return;
				}
				
				// Otherwise, not selected
				m_selected = false;
				m_selectedRow = -1;
				m_selectedColumn = -1;
				return;
			}

			// Select the item closest to the point
			for (int i=0; i < m_rows.size(); i++)
				for (int j=0; j < m_columns.size(); j++)
					if (m_blocks[j][i].getCenter(x, y) < dist)
					{
						m_selectedRow = i;
						m_selectedColumn = j;
						dist = m_blocks[j][i].getCenter(x, y);
					}

			// If we were successful
			if (m_selectedColumn != -1)
			{
				// Notify the change
				m_selected = true;
				fireChartChanged(1);
				m_redraw = true;

				// If we can be edited
				m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
				if (m_allowEditing)
				{
					m_edit.setVisible(true);
					m_edit.requestFocus();
				}
				repaint();
				
				// Return right away
				return;
			}

			// Otherwise, not selected
			m_selected = false;
			m_selectedRow = -1;
			m_selectedColumn = -1;
			return;
		}
		else // If we have a selection
		{
			// Left button
			if (!right)
			{
				// Accept change
				acceptSet();
			}
			else
			{
				// Reject change
				rejectSet();
			}
		}
	}

	// Mouse drag
	void drag(MouseEvent e)
	{
		// If we should rotate or scroll, don't move an object
  		if (!m_dragging && (m_zooming || m_rotating || m_translating || e.isAltDown() || e.isControlDown() || e.isMetaDown() || e.isShiftDown()))
  		{
  			// Camera moves change every projected position, so the cached image must be rebuilt.
  			m_redraw = true;
  			super.drag(e);
  		}
  		else
  		{
  			// If we have an item selected, move it
  			if (m_selected && m_allowEditing)
  			{
  				// A drag on a bar starts only when the pointer's x falls within that bar's
  				// projected horizontal extent. After that, every move just records the pointer.
  				if (!m_dragging)
  				{
	   				// Create vertices	
   					Vertex [] v = new Vertex[8];

					// If row centric
   					if (m_rowCentric)
   						// Copy the base verticies
						for (int i = 0; i < 8; i++)
							v[i] = m_blocks[m_selectedRow][m_selectedColumn].vert[i];
   					else
						// Copy the base verticies
						for (int i = 0; i < 8; i++)
							v[i] = m_blocks[m_selectedColumn][m_selectedRow].vert[i];
					
					// Scale the base vertices to match the screen
					for (int i = 0; i < 8; i++)
						v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
	
					// Rotate the vertices to the orientation shown on the screen
					for (int i = 0; i < 8; i++)
						v[i] = v[i].rotateY(cY, sY);
	
					// 2nd Rotation
					for (int i = 0; i < 8; i++)
						v[i] = v[i].rotateX(cX, sX);
	
					// Make them relative to the translation
					for (int i = 0; i < 8; i++)
					{
						v[i].x *= m_transZ;
						v[i].y *= m_transZ;
					}

					// If we are looking up
					if (m_rotY > 0.0)
					{
						// Determine if they want to drag
						if (v[0].x <= (e.getX() - m_transX) && 
							v[5].x >= (e.getX() - m_transX))
						{
							// Start dragging
							m_dragX = e.getX() - (int)m_transX;
							// Drag coordinates are stored relative to the chart translation.
							// paint() adds m_transX and m_transY back before comparing them with
							// screen positions.
							m_dragY = e.getY() - (int)m_transY;
							m_dragging = true;
							repaint();
						}
					}
					// If we are looking down
					else
					{
						// Determine if they want to drag
						if (v[1].x <= (e.getX() - m_transX) && 
							v[4].x >= (e.getX() - m_transX))
						{
							// Start dragging
							m_dragX = e.getX() - (int)m_transX;
							m_dragY = e.getY() - (int)m_transY;
							m_dragging = true;
							repaint();
						}
					}
  				}
  				else
  				{
  					// Get coords
					m_dragX = e.getX() - (int)m_transX;
					m_dragY = e.getY() - (int)m_transY;
					repaint();
  				}
  			}
  		}
	}

	// Get spacing
	public double getSpacing()
	{
		return m_spacing;
	}

	// Paint method
	public void paint(Graphics g)
	{
		// Calculate the scaling multipliers
		m_scaleX = getSize().width / 8;
		// Integer division by 8 gives the pixel scale. The negative y scale flips the y axis,
		// because screen y grows downward. For an 800x600 panel, scaleX is 100, scaleY is -75 and
		// scaleZ is 87.5, the mean of the two magnitudes.
		m_scaleY = -getSize().height / 8;
		m_scaleZ = (m_scaleX - m_scaleY) / 2.0;

		try
		{
			// Let the base chart paint
			super.paint(g);
					
			// Don't bother if data points are not set yet
			if (!ok())
				return;

			// Calculate max height of bars
			double mult = m_maxVal;
			
			// Create vertices	
			Vertex [] v = new Vertex[8];

			// Copy the base verticies
			for (int i = 0; i < 8; i++)
				v[i] = m_backgroundVerts[i];

			// Scale the base vertices to match the screen
			for (int i = 0; i < 8; i++)
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);

			// Rotate the vertices to the orientation shown on the screen
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateY(cY, sY);

			// 2nd Rotation
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateX(cX, sX);

			// Make them relative to the translation
			for (int i = 0; i < 8; i++)
			{
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
			
			// If we need to redraw
			if (m_redraw)
			{
				// Rebuilding happens only when something marked the chart dirty. Otherwise the
				// cached image is copied, which keeps drag repaints cheap.
				m_redraw = false;
				
				// Create the offscreen image we need for double-buffering
				if (m_img == null)
					m_img = createImage(getSize().width, getSize().height);

				// validate it, if the screen changed size
				if (m_img.getWidth(this) != getSize().width ||
					m_img.getHeight(this) != getSize().height)
				{
					// A new image is created after a resize, because an image of the old size
					// would be cropped or leave stale edges.
					m_img.flush();
					m_img = createImage(getSize().width, getSize().height);
				}

				// Get graphics object 
				Graphics gg = m_img.getGraphics();

				// Clear the area for painting
	  			gg.setColor(getBackground());
				gg.fillRect(0, 0, getSize().width, getSize().height);

				// Get graphics object 
				gg = m_img.getGraphics();

				// Clip to panel
	  			gg.setClip(0, 0, getSize().width, getSize().height);

				// Translate
				gg.translate((int)m_transX, (int)m_transY);

				// Determine sides to draw
	  			Double test = new Double(Math.atan((v[6].y - v[7].y) / (v[6].x - v[7].x)));
				// atan gives NaN when both differences are zero (0/0). The previous angle is kept
				// in that case.
				if (!test.isNaN())
					m_ang1 = test.doubleValue();

	  			test = new Double(Math.atan((v[1].y - v[6].y) / (v[1].x - v[6].x)));
				// A vertical edge yields an infinite slope. That case is rejected so the stored
				// angle stays usable.
				if (!test.isNaN() && test.doubleValue() != Math.PI / 2)
					m_ang2 = test.doubleValue();

	  			int[] x = new int[4];
	  			int[] y = new int[4];
			
				// Draw first background side
				if (v[3].z + v[4].z < v[2].z + v[5].z)
				{
		  			// Of the two x-facing walls, the one whose far edge is deeper (smaller z) is
		  			// drawn, so the bars never hide behind a wall that should be behind them.
		  			x[0] = (int)v[0].x;
		  			x[1] = (int)v[3].x;
		  			x[2] = (int)v[4].x;
		  			x[3] = (int)v[7].x;
		  			y[0] = (int)v[0].y;
		  			y[1] = (int)v[3].y;
		  			y[2] = (int)v[4].y;
		  			y[3] = (int)v[7].y;
					gg.setColor(m_chartBackground);
					gg.fillPolygon(x, y, 4);
					gg.setColor(getForeground());
					gg.drawPolygon(x, y, 4);
				}
				else
				{
		  			x[0] = (int)v[1].x;
		  			x[1] = (int)v[2].x;
		  			x[2] = (int)v[5].x;
		  			x[3] = (int)v[6].x;
		  			y[0] = (int)v[1].y;
		  			y[1] = (int)v[2].y;
		  			y[2] = (int)v[5].y;
		  			y[3] = (int)v[6].y;
					gg.setColor(m_chartBackground);
					gg.fillPolygon(x, y, 4);
					gg.setColor(getForeground());
					gg.drawPolygon(x, y, 4);
				}

				// Draw second background side
				x[0] = (int)v[0].x;
				x[1] = (int)v[3].x;
				x[2] = (int)v[2].x;
				x[3] = (int)v[1].x;
				y[0] = (int)v[0].y;
				y[1] = (int)v[3].y;
				y[2] = (int)v[2].y;
				y[3] = (int)v[1].y;
				gg.setColor(m_chartBackground);
				gg.fillPolygon(x, y, 4);
				gg.setColor(getForeground());
				gg.drawPolygon(x, y, 4);

				// Draw third background side
				x[0] = (int)v[0].x;
				x[1] = (int)v[1].x;
				x[2] = (int)v[6].x;
				x[3] = (int)v[7].x;
				y[0] = (int)v[0].y;
				y[1] = (int)v[1].y;
				y[2] = (int)v[6].y;
				y[3] = (int)v[7].y;
				gg.setColor(m_chartBackground);
				gg.fillPolygon(x, y, 4);
				gg.setColor(getForeground());
				gg.drawPolygon(x, y, 4);

				// If we should draw grid lines
				if (m_interval > 0.0)
				{
	  				// These are the pixel steps per unit of value along the vertical edge from
	  				// corner 7 to corner 0. Multiplying by i places a tick at value i.
	  				double ystep = (v[0].y - v[7].y) / mult;
	  				double xstep = (v[0].x - v[7].x) / mult;
				
					// Change color back to foreground color
					gg.setColor(getForeground());

					// Draw tic marks for intervals
					for (double i = m_interval; i < mult - 1.0; i += m_interval)
					{
						// Draw the grid lines
						if (m_useGridLines)
						{
							// The grid line goes along the back wall at height i. The second
							// segment follows whichever side wall is visible for the current tilt.
							gg.setColor(m_gridColor);
							gg.drawLine(
								(int)(v[0].x - xstep * i), (int)(v[0].y - ystep * i), 
								(int)(v[1].x - xstep * i), (int)(v[1].y - ystep * i));
							if (m_rotY < 0.0)
								gg.drawLine(
									(int)(v[3].x - xstep * i), (int)(v[3].y - ystep * i), 
									(int)(v[0].x - xstep * i), (int)(v[0].y - ystep * i));
							else
								gg.drawLine(
									(int)(v[1].x - xstep * i), (int)(v[1].y - ystep * i), 
									(int)(v[2].x - xstep * i), (int)(v[2].y - ystep * i));
						}

						// Change color back to foreground color
						gg.setColor(getForeground());

						// Output interval label
						if (this.m_useIntervalLabels)
						{
							gg.setColor(getForeground());
					  		// Label fonts grow and shrink with the zoom depth. 3.5 is treated as
					  		// depth at which the font keeps its normal size.
					  		double scale = m_transZ / 3.5;
			    			Font xf1 = new Font(getFont().getName(), getFont().getStyle(), (int)(getFont().getSize() * scale));
		    				gg.setFont(xf1);
		    				double h = getFontMetrics(xf1).getHeight();
							if (m_rotY < 0.0)
								gg.drawString(String.valueOf(i), 
									(int)(v[1].x - xstep * i + 5), 
									(int)(v[1].y - ystep * i + h / 4));
							else 
								drawStringRight(gg, String.valueOf(i), 
									(int)(v[0].x - xstep * i - 5), 
									(int)(v[0].y - ystep * i + h / 4));
						}
					}
				}
				// Now draw bars
				if (m_blocks != null)
				{
					// If we are drawing row centric
					if (m_rowCentric)
					{
						// Going from right-to-left
						for (int j=m_columns.size()-1; j >= 0; j--)
						{							
							// Bars are painted back to front so nearer bars overwrite farther
							// ones. The row order flips with the sign of m_rotY to keep that true.
							if (m_rotY < 0.0)
							{
								// Display results across all rows
								for (int i=0; i < m_rows.size(); i++)
									if (i != m_selectedRow || j != m_selectedColumn)
										m_blocks[i][j].paint(gg);
							}
							else
							{
								// Display results across all rows
								for (int i=m_rows.size()-1; i >= 0; i--)
									if (i != m_selectedRow || j != m_selectedColumn)
										m_blocks[i][j].paint(gg);
							}
						}
					}
					else
					{
						// Display results across all rows
						for (int i=m_rows.size()-1; i >= 0; i--)
						{
							// Column-centric blocks are indexed [column][row], hence
							// m_blocks[j][i].
							if (m_rotY < 0.0)
							{
						        // Go through each column
								for (int j=0; j < m_columns.size(); j++)
									if (i != m_selectedRow || j != m_selectedColumn)
										m_blocks[j][i].paint(gg);
							}
							else
							{
						        // Go from right-to-left
								for (int j=m_columns.size()-1; j >= 0; j--)
									if (i != m_selectedRow || j != m_selectedColumn)
										m_blocks[j][i].paint(gg);
							}
						}
					}

					// Give the width a value
					int maxW = 0;

					// If we are drawing row centric
					if (m_rowCentric)
					{
						// Draw row labels, if set
						if (m_useRowLabels)
						{
							// Paint
							gg.setColor(getForeground());

							// Adjust font size for current scaling
					  		double scale = m_transZ / 3.5;
					    	Font xf1 = new Font(m_rowLabelsFont.getName(), m_rowLabelsFont.getStyle(), (int)(m_rowLabelsFont.getSize() * scale));
				    		gg.setFont(xf1);
				    		
				    		// Go through each row
		    				for (int i=0; i < m_rowLabels.size(); i++)
		    				{
				    			// Labels are placed just outside the cube (0.51 rather than 0.5)
				    			// so the text does not sit on the wall edge.
				    			Vertex vert = new Vertex(i * m_sizeX - 0.51 + m_sizeX / 2.0, -0.5, 0.51);
								vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
								vert = vert.rotateY(cY, sY);
								vert = vert.rotateX(cX, sX);
			    				vertText(gg, (String)m_rowLabels.elementAt(i), xf1, (int)(vert.x * m_transZ), (int)(vert.y * m_transZ), false);
				    		}
						}

						// Draw column labels, if set
						maxW = 0;
						if (m_useColumnLabels)
						{
							// Paint
							gg.setColor(getForeground());

							// Adjust font size for current scaling
					  		double scale = m_transZ / 3.5;
					    	Font xf1 = new Font(m_columnLabelsFont.getName(), m_columnLabelsFont.getStyle(), (int)(m_columnLabelsFont.getSize() * scale));
				    		gg.setFont(xf1);
				    		// maxW is the widest label plus 5 pixels. The axis title below is
				    		// pushed out by this so it clears the labels.
				    		int h = getFontMetrics(xf1).getHeight();
				    		
				    		// Get maxW
		    				for (int i=0; i < m_columnLabels.size(); i++)
				    			maxW = Math.max(maxW, 5 + getFontMetrics(xf1).stringWidth((String)m_columnLabels.elementAt(m_columnLabels.size() - 1 - i)));
				    		
				    		// Draw text
		    				for (int i=0; i < m_columnLabels.size(); i++)
		    				{
		    					// If we are looking up
						    	if (m_rotY > 0.0)
								{
					    			Vertex vert = new Vertex(-0.51, i * m_sizeY - 0.51 + m_sizeY / 2.0, -0.5);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									drawStringRight(gg, (String)m_columnLabels.elementAt(m_columnLabels.size() - 1 - i), 
										(int)(vert.x * m_transZ) - 5, (int)(vert.y * m_transZ) + h / 2);
								}
								// If we are looking down
								else
								{
					    			// z is raised by 2 after scaling, which lifts the text
					    			// slightly above the floor before rotation.
					    			Vertex vert = new Vertex(0.51, i * m_sizeY - 0.51 + m_sizeY / 2.0, -0.5);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert.z += 2.0;
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									gg.drawString((String)m_columnLabels.elementAt(m_columnLabels.size() - 1 - i), 
										(int)(vert.x * m_transZ) + 5, (int)(vert.y * m_transZ) + h / 2);
								}
								
		    				}
						}

						// If we have a column label
						if (m_useColumnLabel)
						{
							// Paint
							gg.setColor(getForeground());

							// Adjust font size for current scaling
					  		double scale = m_transZ / 3.5;
					    	Font xf1 = new Font(m_columnLabelFont.getName(), m_columnLabelFont.getStyle(), (int)(m_columnLabelFont.getSize() * scale));
				    		gg.setFont(xf1);
				    		double h = getFontMetrics(xf1).getHeight();

							if (m_rotY < 0.0)
								vertText(gg, m_columnLabel, xf1, (int)(v[1].x + maxW + maxCharWidth(xf1, m_columnLabel)), (int)(v[2].y + (v[1].y - v[2].y) / 2.0 - (h * m_columnLabel.length()) / 2.0), false);
							else
								vertText(gg, m_columnLabel, xf1, (int)(v[0].x - maxW - maxCharWidth(xf1, m_columnLabel)), (int)(v[3].y + (v[0].y - v[3].y) / 2.0 - (h * m_columnLabel.length()) / 2.0), true);
						}
					}
					else
					{
						// Not row centric, so draw columns first

						// Draw column labels, if set
						maxW = 0;
						if (m_useColumnLabels)
						{
							// Paint
							gg.setColor(getForeground());

							// Adjust font size for current scaling
					  		double scale = m_transZ / 3.5;
					    	Font xf1 = new Font(m_columnLabelsFont.getName(), m_columnLabelsFont.getStyle(), (int)(m_columnLabelsFont.getSize() * scale));
				    		gg.setFont(xf1);
				    		
				    		// Go through each column
		    				for (int i=0; i < m_columnLabels.size(); i++)
		    				{
				    			Vertex vert = new Vertex(i * m_sizeX - 0.51 + m_sizeX / 2.0, -0.5, 0.51);
								vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
								vert = vert.rotateY(cY, sY);
								vert = vert.rotateX(cX, sX);
			    				vertText(gg, (String)m_columnLabels.elementAt(i), xf1, (int)(vert.x * m_transZ), (int)(vert.y * m_transZ), false);
				    		}
						}

						// Draw row labels, if set
						maxW = 0;
						if (m_useRowLabels)
						{
							// Paint
							gg.setColor(getForeground());

							// Adjust font size for current scaling
					  		double scale = m_transZ / 3.5;
					    	Font xf1 = new Font(m_rowLabelsFont.getName(), m_rowLabelsFont.getStyle(), (int)(m_rowLabelsFont.getSize() * scale));
				    		gg.setFont(xf1);
				    		int h = getFontMetrics(xf1).getHeight();
				    		
				    		// Get maxW
		    				for (int i=0; i < m_rowLabels.size(); i++)
				    			maxW = Math.max(maxW, 5 + getFontMetrics(xf1).stringWidth((String)m_rowLabels.elementAt(m_rowLabels.size() - 1 - i)));
		    				
		    				// Draw text
		    				for (int i=0; i < m_rowLabels.size(); i++)
		    				{
		    					// If we are looking up
						    	if (m_rotY > 0.0)
								{
					    			Vertex vert = new Vertex(-0.51, i * m_sizeY - 0.51 + m_sizeY / 2.0, -0.5);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									drawStringRight(gg, (String)m_rowLabels.elementAt(m_rowLabels.size() - 1 - i), 
										(int)(vert.x * m_transZ) - 5, (int)(vert.y * m_transZ) + h / 2);
								}
								// If we are looking down
								else
								{
					    			Vertex vert = new Vertex(0.51, i * m_sizeY - 0.51 + m_sizeY / 2.0, -0.5);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert.z += 2.0;
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									gg.drawString((String)m_rowLabels.elementAt(m_rowLabels.size() - 1 - i), 
										(int)(vert.x * m_transZ) + 5, (int)(vert.y * m_transZ) + h / 2);
								}
		    				}
						}
					}
					
					// If we should draw grid lines
					if (m_gridLinesInForeground && m_useGridLines && m_interval > 0.0)
					{
		  				// Grid lines drawn in front of the bars, along the front walls, so they
		  				// stay visible over the bars.
		  				double xstep = (v[0].x - v[7].x) / mult;
		  				double ystep = (v[0].y - v[7].y) / mult;

						// Change color back to foreground color
						gg.setColor(getForeground());

						// Draw the bottom edges
						gg.drawLine((int)v[3].x, (int)v[3].y, (int)v[4].x, (int)v[4].y);
						gg.drawLine((int)v[2].x, (int)v[2].y, (int)v[5].x, (int)v[5].y);

						// Draw tic marks for intervals
						gg.setColor(m_gridColor);
						// Ticks run from one interval up to just below mult - 1. With an interval
						// of 10 and a maximum of 40, lines are drawn at 10, 20 and 30.
						for (double i = m_interval; i < mult - 1.0; i += m_interval)
						{
							// Draw the grid lines
							gg.setColor(m_gridColor);
							gg.drawLine(
								(int)(v[3].x - xstep * i), (int)(v[3].y - ystep * i), 
								(int)(v[2].x - xstep * i), (int)(v[2].y - ystep * i));

							if (m_rotY < 0.0)
								gg.drawLine(
									(int)(v[2].x - xstep * i), (int)(v[2].y - ystep * i), 
									(int)(v[1].x - xstep * i), (int)(v[1].y - ystep * i));
							else
								gg.drawLine(
									(int)(v[3].x - xstep * i), (int)(v[3].y - ystep * i), 
									(int)(v[0].x - xstep * i), (int)(v[0].y - ystep * i));
						}
					}
				}

				// Draw labels
				paintLabels(gg);
			}	

			// If we are double buffering, copy from offscreen buffer to primary
	  		if (m_img != null && g != null) 
	  			g.drawImage(m_img, 0, 0, this);

			// Paint the banner
			if (m_title.length() != 0)
			{
				// Set Font
				g.setFont(m_titleFont);
				// The title is drawn straight onto the screen graphics on every paint, so it is
				// never cached in the offscreen image.
				g.setColor(getForeground());
				double h1 = m_titleFont.getSize();
				double w1 = strWidth(m_titleFont, m_title);
				g.drawString(m_title, (int)((getSize().width / 2) - (w1 / 2)), (int)(h1 + 2));
			}

			// Translate
			g.translate((int)m_transX, (int)m_transY);

   			// If we have an item selected
   			if (m_selected)
   			{
		   		if (m_dragging)
		   		{
			   		// Create vertices	
			   		Vertex vert;
	
			   		// If row centric
			   		if (m_rowCentric)
			   			vert = m_blocks[m_selectedRow][m_selectedColumn].vert[5];
			   		else
			   			vert = m_blocks[m_selectedColumn][m_selectedRow].vert[5];
	
					vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
		    		vert = vert.rotateY(cY, sY);
		    		vert = vert.rotateX(cX, sX);
		    		vert = vert.scale(m_transZ, m_transZ, m_transZ);
		    		
		    		// Get inverse
		    		double mult2 = m_maxVal / Math.sqrt((v[4].x - v[3].x) * (v[4].x - v[3].x) + (v[4].y - v[3].y) * (v[4].y - v[3].y));
		    		
		    		// If row-centric
	   				double x, y;
			   		if (m_rowCentric)
					{
			    		x = m_blocks[m_selectedRow][m_selectedColumn].getBaseCenter().x;
			    		y = m_blocks[m_selectedRow][m_selectedColumn].getBaseCenter().y;	
			    		
			    		// The value comes from the distance between the bar's base centre and the
			    		// pointer. If the pointer is below the base, the point collapses onto the
			    		// pointer and the distance is 0.
			    		if (y > m_dragY + m_transY)
			    		{
			    			y = m_dragY + m_transY;
			    			x = m_dragX + m_transX;
			    		}
					}
					else
					{
			    		x = m_blocks[m_selectedColumn][m_selectedRow].getBaseCenter().x;
			    		y = m_blocks[m_selectedColumn][m_selectedRow].getBaseCenter().y;
			    		
			    		if (y > m_dragY + m_transY)
			    		{
			    			y = m_dragY + m_transY;
			    			x = m_dragX + m_transX;
			    		}
					}
			   		
			   		// Round to desired round
			   		if (m_round > 0.0)
			   			m_edit.setDouble((int)((((Math.sqrt((x - (m_dragX + m_transX))*(x - (m_dragX + m_transX)) + (y - (m_dragY + m_transY))*(y - (m_dragY + m_transY)) ) * mult2) + (m_round / 2.0)) / m_round))*m_round);
			   		else
						m_edit.setDouble(Math.sqrt((x - (m_dragX + m_transX))*(x - (m_dragX + m_transX)) + (y - (m_dragY + m_transY))*(y - (m_dragY + m_transY))) * mult2);
		   		}

		   		// Get value
		   		double val = Math.max(0.0, m_edit.getDouble());

	   			// Outline the selected block
	   			if (m_rowCentric)
			   		m_blocks[m_selectedRow][m_selectedColumn].outline(g, (val / mult) * m_scaleZ);
	   			else
			   		m_blocks[m_selectedColumn][m_selectedRow].outline(g, (val / mult) * m_scaleZ);
   			}
	 	}
		catch (Exception e)
		{
		}
	}

	// Reset spacing
	public void setSpacing(double val)
	{
		m_spacing = val;
	}

	// Create tools
	public PVChartToolFrame showTools()
	{
		// Call the super
		PVChartToolFrame frame = super.showTools();

		// Add local tools
		PVBar3DToolPanel tool = new PVBar3DToolPanel();
		tool.setChart(this);
		frame.addPanel("Bar 3D", tool);

		// Return the created frame
		return frame;
	}

	// Block object for 3d graphs
	class Block
	{
		float m_hue;
		float m_sat;
		float m_bright;
		Vertex[] vert = new Vertex[8];

		/**
		 * Vertex index bits: 4 selects x1, 2 selects y1 and 1 selects z1. Even indices form the
		 * base and odd ones the top. All face lookups depend on this order.
		 */
		public Block(double x, double y, double z, double x1, double y1, double z1, float hue, float sat, float bright)
		{
			vert[0] = new Vertex(x, y, z);
			vert[1] = new Vertex(x, y, z1);
			vert[2] = new Vertex(x, y1, z);
			vert[3] = new Vertex(x, y1, z1);
			vert[4] = new Vertex(x1, y, z);
			vert[5] = new Vertex(x1, y, z1);
			vert[6] = new Vertex(x1, y1, z);
			vert[7] = new Vertex(x1, y1, z1);
			m_hue = hue;
			m_sat = sat;
			m_bright = bright;
		}

		// Get center of the base
		public Point getBaseCenter()
		{
	    	// Returns the screen pixel at the centre of the bar's base, with the chart translation
	    	// included. Integer averaging truncates.
	    	int x, y;
	    	Vertex [] v = new Vertex[8];
	
			// Copy the base verticies
			for (int i = 0; i < 8; i++)
				v[i] = vert[i];
	
			// Scale the base vertices to match the screen
			for (int i = 0; i < 8; i++)
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
	
			// Rotate the vertices to the orientation shown on the screen
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateY(cY, sY);
	
			// 2nd Rotation
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateX(cX, sX);

			// Make them relative to the translation
			for (int i = 0; i < 8; i++)
			{
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
	
	  		int[] X = new int[4];
	  		int[] Y = new int[4];

	 		X[0] = (int)v[0].x;
	  		X[1] = (int)v[2].x;
	  		X[2] = (int)v[6].x;
	  		X[3] = (int)v[4].x;
	  		Y[0] = (int)v[0].y;
	  		Y[1] = (int)v[2].y;
	  		Y[2] = (int)v[6].y;
	  		Y[3] = (int)v[4].y;
	
	  		// Get center
	  		x = (X[0] + X[1] + X[2] + X[3]) / 4 + (int)m_transX;
	  		y = (Y[0] + Y[1] + Y[2] + Y[3]) / 4 + (int)m_transY;
			return new Point(x, y);
		}

		// Get distance from the point to the center of the top
		public double getCenter(double PX, double PY)
		{
	    	// Returns the pixel distance from (PX, PY) to the screen centre of the bar's top face.
	    	// The caller passes raw screen coordinates.
	    	int x, y;
	    	Vertex [] v = new Vertex[8];
	
			// Copy the base verticies
			for (int i = 0; i < 8; i++)
				v[i] = vert[i];
	
			// Scale the base vertices to match the screen
			for (int i = 0; i <= 7; i++)
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
	
			// Rotate the vertices to the orientation shown on the screen
			for (int i = 0; i <= 7; i++)
				v[i] = v[i].rotateY(cY, sY);
	
			// 2nd Rotation
			for (int i = 0; i <= 7; i++)
				v[i] = v[i].rotateX(cX, sX);

			// Make them relative to the translation
			for (int i = 0; i < 8; i++)
			{
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
	
	  		int[] X = new int[4];
	  		int[] Y = new int[4];

  			X[0] = (int)v[1].x;
  			X[1] = (int)v[5].x;
  			X[2] = (int)v[7].x;
  			X[3] = (int)v[3].x;
  			Y[0] = (int)v[1].y;
  			Y[1] = (int)v[5].y;
  			Y[2] = (int)v[7].y;
  			Y[3] = (int)v[3].y;

	  		// Get center
	  		x = (X[0] + X[1] + X[2] + X[3]) / 4 + (int)m_transX;
	  		y = (Y[0] + Y[1] + Y[2] + Y[3]) / 4 + (int)m_transY;
			return Math.sqrt((x - PX)*(x - PX) + (y - PY)*(y - PY));
		}

		// Create outline from bottom
		public void outline(Graphics g, double val)
		{
	    	// Draws the selected bar at a trial height: base corners from the stored block and the
	    	// top raised by val, already in scaled units.
	    	Vertex [] v = new Vertex[8];
	    	
			// Get the four base vertices
			for (int i = 0; i <= 6; i += 2)
				v[i] = vert[i].scale(m_scaleX, m_scaleY, m_scaleZ);
			
			// Create other four vertice
			double diffZ = val;
			v[1] = v[0].translate(0.0, 0.0, diffZ);
			v[3] = v[2].translate(0.0, 0.0, diffZ);
			v[7] = v[6].translate(0.0, 0.0, diffZ);
			v[5] = v[4].translate(0.0, 0.0, diffZ);
			
			// Rotate all vertices
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateY(cY, sY);
			
			// Rotate all vertices
			for (int i = 0; i < 8; i++)
				v[i] = v[i].rotateX(cX, sX);
	
			// Scale all vertices to the translation depth
			for (int i = 0; i < 8; i++)
				v[i] = v[i].scale(m_transZ, m_transZ, m_transZ);

	  		int[] x = new int[4];
	  		int[] y = new int[4];
	
			// Draw first vertical side
			if (v[4].z + v[5].z > v[0].z + v[1].z)
			{
	  			x[0] = (int)v[4].x;
	  			x[1] = (int)v[5].x;
	  			x[2] = (int)v[7].x;
	  			x[3] = (int)v[6].x;
	  			y[0] = (int)v[4].y;
	  			y[1] = (int)v[5].y;
	  			y[2] = (int)v[7].y;
	  			y[3] = (int)v[6].y;
	  			
  				g.setColor(m_selectedColor);
		  		g.drawPolygon(x, y, 4);
	  			x[0] = (int)v[4].x - 1;
	  			x[1] = (int)v[5].x + 1;
	  			x[2] = (int)v[7].x + 1;
	  			x[3] = (int)v[6].x - 1;
	  			y[0] = (int)v[4].y - 1;
	  			y[1] = (int)v[5].y - 1;
	  			y[2] = (int)v[7].y + 1;
	  			y[3] = (int)v[6].y + 1;
	  			
		  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, m_bright)));
		  		g.drawPolygon(x, y, 4);
		  		
				// Set the edit location
				m_edit.setLocation((int)(v[7].x + m_transX) + 3, (int)(v[7].y + m_transY));
				m_edit.requestFocus();
			}
			else
			{
	  			x[0] = (int)v[0].x;
	  			x[1] = (int)v[1].x;
	  			x[2] = (int)v[3].x;
	  			x[3] = (int)v[2].x;
	  			y[0] = (int)v[0].y;
	  			y[1] = (int)v[1].y;
	  			y[2] = (int)v[3].y;
	  			y[3] = (int)v[2].y;
	  			
  				g.setColor(m_selectedColor);
		  		g.drawPolygon(x, y, 4);
	  			x[0] = (int)v[0].x + 1;
	  			x[1] = (int)v[1].x - 1;
	  			x[2] = (int)v[3].x - 1;
	  			x[3] = (int)v[2].x + 1;
	  			y[0] = (int)v[0].y - 1;
	  			y[1] = (int)v[1].y - 1;
	  			y[2] = (int)v[3].y + 1;
	  			y[3] = (int)v[2].y + 1;
	  			
		  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, m_bright)));
		  		g.drawPolygon(x, y, 4);
		  		
				// Set the edit location
				m_edit.setLocation((int)(v[7].x + m_transX) + 3, (int)(v[7].y + m_transY));
				m_edit.requestFocus();
			}

			// Draw first background side
  			x[0] = (int)v[2].x;
  			x[1] = (int)v[3].x;
  			x[2] = (int)v[7].x;
  			x[3] = (int)v[6].x;
  			y[0] = (int)v[2].y;
  			y[1] = (int)v[3].y;
  			y[2] = (int)v[7].y;
  			y[3] = (int)v[6].y;
  			g.setColor(m_selectedColor);
	  		g.drawPolygon(x, y, 4);
			if (m_rotY > 0.0)
			{
	  			x[0] = (int)v[2].x + 1;
	  			x[1] = (int)v[3].x - 1;
	  			x[2] = (int)v[7].x - 1;
	  			x[3] = (int)v[6].x + 1;
	  			y[0] = (int)v[2].y - 1;
	  			y[1] = (int)v[3].y - 1;
	  			y[2] = (int)v[7].y + 1;
	  			y[3] = (int)v[6].y + 1;
		  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, m_bright)));
		  		g.drawPolygon(x, y, 4);
			}
			else
			{
	  			x[0] = (int)v[2].x - 1;
	  			x[1] = (int)v[3].x + 1;
	  			x[2] = (int)v[7].x + 1;
	  			x[3] = (int)v[6].x - 1;
	  			y[0] = (int)v[2].y + 1;
	  			y[1] = (int)v[3].y + 1;
	  			y[2] = (int)v[7].y - 1;
	  			y[3] = (int)v[6].y - 1;
		  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, m_bright)));
		  		g.drawPolygon(x, y, 4);
			}
			// Draw first side
  			x[0] = (int)v[1].x;
  			x[1] = (int)v[5].x;
  			x[2] = (int)v[7].x;
  			x[3] = (int)v[3].x;
  			y[0] = (int)v[1].y;
  			y[1] = (int)v[5].y;
  			y[2] = (int)v[7].y;
  			y[3] = (int)v[3].y;
  			g.setColor(m_selectedColor);
	  		g.drawPolygon(x, y, 4);
  			x[0] = (int)v[1].x + 1;
  			x[1] = (int)v[5].x - 1;
  			x[2] = (int)v[7].x - 1;
  			x[3] = (int)v[3].x + 1;
  			y[0] = (int)v[1].y - 1;
  			y[1] = (int)v[5].y - 1;
  			y[2] = (int)v[7].y + 1;
  			y[3] = (int)v[3].y + 1;
	  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, m_bright)));
	  		g.drawPolygon(x, y, 4);
		}
		
		// Draw block
		public void paint(Graphics g)
		{
	    	Vertex [] v = new Vertex[8];
	
			// Copy the base verticies
			for (int i = 0; i < 8; i++)
				v[i] = vert[i];
			
			// Scale the base vertices to match the screen
			for (int i = 0; i <= 7; i++)
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);

			// Rotate the vertices to the orientation shown on the screen
			for (int i = 0; i <= 7; i++)
				v[i] = v[i].rotateY(cY, sY);

			// 2nd Rotation about the x-axis
			for (int i = 0; i <= 7; i++)
				v[i] = v[i].rotateX(cX, sX);
			
			// Make them relative to the translation
			for (int i = 0; i < 8; i++)
			{
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}

	  		int[] x = new int[4];
	  		int[] y = new int[4];
	
			// Draw first vertical side
			float bright;
			// The nearer of the two x-facing sides is filled. Its shade is brightness times
			// ((|rotY| - pi/2) / pi + 1): 0.5 at rotY 0, rising to 1.0 at |rotY| = pi/2.
			if (v[4].z + v[5].z > v[0].z + v[1].z)
			{
	  			x[0] = (int)v[4].x;
	  			x[1] = (int)v[5].x;
	  			x[2] = (int)v[7].x;
	  			x[3] = (int)v[6].x;
	  			y[0] = (int)v[4].y;
	  			y[1] = (int)v[5].y;
	  			y[2] = (int)v[7].y;
	  			y[3] = (int)v[6].y;
				float bright1 = ((float)((Math.abs(m_rotY) - Math.PI / 2) / Math.PI) + 1.0F) * m_bright;
		  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, bright1)));
		  		g.fillPolygon(x, y, 4);
	  			if (m_drawOutlines)
	  			{
	  				g.setColor(m_outlineColor);
			  		g.drawPolygon(x, y, 4);
	  			}
			}
			else
			{
	  			x[0] = (int)v[0].x;
	  			x[1] = (int)v[1].x;
	  			x[2] = (int)v[3].x;
	  			x[3] = (int)v[2].x;
	  			y[0] = (int)v[0].y;
	  			y[1] = (int)v[1].y;
	  			y[2] = (int)v[3].y;
	  			y[3] = (int)v[2].y;
				bright = ((float)((Math.abs(m_rotY) - Math.PI / 2) / Math.PI) + 1.0F) * m_bright;
		  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, bright)));
		  		g.fillPolygon(x, y, 4);
	  			if (m_drawOutlines)
	  			{
	  				g.setColor(m_outlineColor);
			  		g.drawPolygon(x, y, 4);
	  			}
			}

			// Draw first top side
			x[0] = (int)v[2].x;
			x[1] = (int)v[3].x;
			x[2] = (int)v[7].x;
			x[3] = (int)v[6].x;
			y[0] = (int)v[2].y;
			y[1] = (int)v[3].y;
			y[2] = (int)v[7].y;
			y[3] = (int)v[6].y;
			bright = (1.0F - (float)((m_rotX + (Math.PI / 2)) / Math.PI) / 2) * m_bright;
			g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, bright)));
			g.fillPolygon(x, y, 4);
  			if (m_drawOutlines)
  			{
  				g.setColor(m_outlineColor);
		  		g.drawPolygon(x, y, 4);
  			}
			// Draw first side
  			x[0] = (int)v[1].x;
  			x[1] = (int)v[5].x;
  			x[2] = (int)v[7].x;
  			x[3] = (int)v[3].x;
  			y[0] = (int)v[1].y;
  			y[1] = (int)v[5].y;
  			y[2] = (int)v[7].y;
  			y[3] = (int)v[3].y;
			bright = (-(float)((Math.abs(m_rotY) - Math.PI / 2) / Math.PI) + 0.5F) * m_bright;
	  		g.setColor(new Color(java.awt.Color.HSBtoRGB(m_hue, m_sat, bright)));
	  		g.fillPolygon(x, y, 4);
  			if (m_drawOutlines)
  			{
  				g.setColor(m_outlineColor);
		  		g.drawPolygon(x, y, 4);
  			}
		}
	}
}
