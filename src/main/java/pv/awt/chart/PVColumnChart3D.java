/*
 * Lays out one 3D block per data cell inside a unit cube, projects the blocks to the screen, and
 * lets the user pick a block and resize it. dataChanged turns every cell into a Block whose height
 * is its value divided by the largest row maximum; m_spacing and the row and column counts set
 * each block's size and place. paint rebuilds a back-buffer image of walls, grid lines, labels and
 * blocks only while m_redraw is set, then draws the title and the selected block's outline
 * straight onto the screen on every call. dblClick selects the block whose projected top centre is
 * nearest the click, and drag then turns the pointer's height into a new value shown in m_edit. In
 * row-centric mode m_blocks is indexed [row][column], otherwise [column][row], and every method
 * must index it the same way.
 */
package pv.awt.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
A 3D column chart that draws each value as a colored block.
Blocks can be resized by dragging them up and down
when the block is selected.
*/

public class PVColumnChart3D extends PVChart3D
{
	/// the amount of gap between blocks
	double m_spacing = 0.30;
	/// the transient rep of the background shape.
	transient Vertex m_backgroundVerts[] = new Vertex [8];
	/// the blocks, built from the data.
	transient Block m_blocks[][];

	/// the width of block 0,0.
	double m_sizeX = 0.0;
	/// the depth of block 0,0.
	double m_sizeZ = 0.0;
	/// the angle of the width x axis as drawn.
	double m_ang1 = 0.0;
	/// the angle of the depth z axis as drawn.
	double m_ang2 = 0.0;
	/// do I need to redraw the back buffer?
	boolean m_redraw = true;

	/**
	Make a new PVColumnChart3D object
	*/
	public PVColumnChart3D()
	{
		super();
		// set the chart type and the corners of the chart box.
		m_type = 7;
		// Corners of the chart box, a cube of side 1 centred on the origin. Indices 0 to 3 lie on
		// the back face z = -0.5 and 4 to 7 on the front face z = 0.5, with 0, 1, 6 and 7 on the
		// floor y = -0.5. paint and dblClick name walls and edges by these indices.
		m_backgroundVerts[0] = new Vertex(-0.5, -0.5, -0.5);
		m_backgroundVerts[1] = new Vertex( 0.5, -0.5, -0.5);
		m_backgroundVerts[2] = new Vertex( 0.5,  0.5, -0.5);
		m_backgroundVerts[3] = new Vertex(-0.5,  0.5, -0.5);
		m_backgroundVerts[4] = new Vertex(-0.5,  0.5,  0.5);
		m_backgroundVerts[5] = new Vertex( 0.5,  0.5,  0.5);
		m_backgroundVerts[6] = new Vertex( 0.5, -0.5,  0.5);
		m_backgroundVerts[7] = new Vertex(-0.5, -0.5,  0.5);
	}

	/**
	 * Rebuilds m_blocks from the data and returns early when ok() fails. Each cell gets a pitch of
	 * 1/count along its axis, and the block fills (1 - m_spacing) of that pitch, with half the gap
	 * left at each end. For example, 4 rows with spacing 0.3 give pitch 0.25 and offsetX 0.4625,
	 * so block 0 spans -0.4625 to -0.2875 and block 3 spans 0.2875 to 0.4625. Heights run from the
	 * floor at -0.5 to val/mult - 0.5, so the largest value reaches the top of the box.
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
			// Starts at the smallest positive double so the divisor stays above zero when no row
			// maximum is larger than it.
			double mult = Double.MIN_VALUE;
			// find the largest of the row maximums.
			for (int i = 0; i < m_rows.size(); i++)
			{
				// Same scale as in paint, so block heights and the pixel-per-unit ratios used for
				// grid lines and dragging agree.
				float val = getMaxRowValue(
					(Integer) m_rows.elementAt(i));
				if (val > mult)
					mult = val;
			}
			// Row-centric mode puts rows along x and columns along z; the other mode puts columns
			// along x and rows along z.
			if (m_rowCentric)
			{
				// block sizes for rows.
				m_sizeX = 1.0 / (double)(m_rows.size());
				// block sizes for columns.
				m_sizeZ = 1.0 / (double)(m_columns.size());
				// offsets for point on cube.
				double offsetX = 0.5 -
					m_spacing * m_sizeX / 2.0;
				double offsetZ = 0.5 -
					m_spacing * m_sizeZ / 2.0;
				// offset for next point.
				double xoff = m_sizeX * (1.0 - m_spacing);
				double zoff = m_sizeZ * (1.0 - m_spacing);
				m_blocks = new Block[m_rows.size()][m_columns.size()];
				for (int i = 0; i < m_rows.size(); i++)
				{
					for (int j = 0; j < m_columns.size(); j++)
					{
						// Columns are reversed along z, so column 0 sits at the largest z; paint
						// reverses the column labels to match.
						int col = m_columns.size() - 1 - j;
						Color clr = getCellColor(i, j);
						double val = getValue(i, j);
						// Get the color as hsb.
						float[] hsb = new float[3];
						// The color is kept as HSB so Block.paint can shade each face by scaling
						// only its brightness.
						Color.RGBtoHSB(clr.getRed(),
							clr.getGreen(), clr.getBlue(), hsb);
						m_blocks[i][j] = new Block(i *
							m_sizeX - offsetX, -0.5, col *
							m_sizeZ - offsetZ, i *
							m_sizeX + xoff - offsetX, val / mult -
							0.5, col * m_sizeZ + zoff -
							offsetZ, hsb[0], hsb[1], hsb[2]);
					}
				}
			}
			else
			{
				// block sizes for columns.
				m_sizeX = 1.0 / (double)(m_columns.size());
				// block sizes for rows.
				m_sizeZ = 1.0 / (double)(m_rows.size());
				double offsetX = 0.5 -
					m_spacing * m_sizeX / 2.0;
				double offsetZ = 0.5 -
					m_spacing * m_sizeZ / 2.0;
				double xoff = m_sizeX * (1.0 - m_spacing);
				double zoff = m_sizeZ * (1.0 - m_spacing);
				// The outer index is the column here, so blocks are stored [column][row], while
				// getCellColor and getValue still take the row first.
				m_blocks = new Block[m_columns.size()][m_rows.size()];
				for (int i = 0; i < m_columns.size(); i++)
				{
					for (int j = 0; j < m_rows.size(); j++)
					{
						Color clr = getCellColor(j, i);
						double val = getValue(j, i);
						// Get the color as hsb.
						float[] hsb = new float[3];
						Color.RGBtoHSB(clr.getRed(),
							clr.getGreen(), clr.getBlue(), hsb);
						m_blocks[i][j] = new Block(i *
							m_sizeX - offsetX, -0.5, j *
							m_sizeZ - offsetZ, i *
							m_sizeX + xoff - offsetX, val / mult -
							0.5, j * m_sizeZ + zoff -
							offsetZ, hsb[0], hsb[1], hsb[2]);
					}
				}
			}
			// Makes paint rebuild the back buffer with the new blocks. An exception from any step
			// above is caught with nothing done, so this flag is then left unchanged.
			m_redraw = true;
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * With nothing selected, a double click picks the block whose projected top centre lies
	 * nearest (x, y) and within 100 pixels. It then fires change 1, loads the block's value into
	 * m_edit and shows the editor when editing is allowed; a miss clears the selection. With a
	 * block already selected, a left double click calls acceptSet and a right one rejectSet.
	 */
	void dblClick(int x, int y, boolean right)
	{
		if (!m_selected)
		{
			m_selectedRow = -1;
			m_selectedColumn = -1;
			Vertex v[] = new Vertex [8];
			for (int i = 0; i < 8; i++)
			{
				v[i] = m_backgroundVerts[i];
			}
			for (int i = 0; i < 8; i++)
			{
				// First draw the 3D stuff:
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
				v[i] = v[i].rotateY(cY, sY);
				v[i] = v[i].rotateX(cX, sX);
			}
			for (int i = 0; i < 8; i++)
			{
				// And finally the scale of the image:
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
			// Only blocks closer than this many pixels can be chosen. Each closer hit lowers the
			// limit so the nearest block wins; on equal distances the first block scanned is kept.
			double dist = 100;
			if (m_rowCentric)
			{
				for (int i = 0; i < m_rows.size(); i++)
				{
					for (int j = 0; j < m_columns.size(); j++)
					{
						if (m_blocks[i][j].getCenter(x, y) < dist)
						{
							m_selectedRow = i;
							m_selectedColumn = j;
							dist = m_blocks[i][j].getCenter(x, y);
						}
					}
				}
				if (m_selectedRow != -1)
				{
					m_selected = true;
					fireChartChanged(1);
					m_redraw = true;
					m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
					if (m_allowEditing)
					{
						m_edit.setVisible(true);
						m_edit.requestFocus();
					}
					repaint();
					return;
				}
				m_selected = false;
				m_selectedRow = -1;
				m_selectedColumn = -1;
				return;
			}
			// In this layout m_blocks is [column][row], so it is read as [j][i], while the
			// selection is still stored as row i and column j.
			for (int i = 0; i < m_rows.size(); i++)
			{
				for (int j = 0; j < m_columns.size(); j++)
				{
					if (m_blocks[j][i].getCenter(x, y) < dist)
					{
						m_selectedRow = i;
						m_selectedColumn = j;
						dist = m_blocks[j][i].getCenter(x, y);
					}
				}
			}
			if (m_selectedColumn != -1)
			{
				m_selected = true;
				fireChartChanged(1);
				m_redraw = true;
				m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
				if (m_allowEditing)
				{
					m_edit.setVisible(true);
					m_edit.requestFocus();
				}
				repaint();
				return;
			}
			m_selected = false;
			m_selectedRow = -1;
			m_selectedColumn = -1;
			return;
		}
		if (!right)
			acceptSet();
		else rejectSet();
	}

	/**
	 * A drag that starts in a zoom, rotate or translate mode, or with Alt, Control, Meta or Shift
	 * held, goes to super.drag to move the view and forces a buffer rebuild. Otherwise, with a
	 * block selected and editing allowed, the first drag event must fall horizontally within the
	 * block's projected footprint to start a resize. After that, each event only records the
	 * pointer position relative to the m_transX, m_transY origin and repaints, and paint turns
	 * that position into a value.
	 */
	void drag(MouseEvent e)
	{
		if (!m_dragging && (m_zooming || m_rotating ||
			m_translating || e.isAltDown() ||
			e.isControlDown() || e.isMetaDown() || e.isShiftDown()))
		{
			m_redraw = true;
			super.drag(e);
		}
		else
		{
			if (m_selected && m_allowEditing)
			{
				if (!m_dragging) /* has the drag started yet? */
				{
					// Projects the selected block's corners the same way paint does, then scales x
					// and y by m_transZ so they can be compared with mouse positions minus the
					// origin.
					Vertex v[] = new Vertex[8];
					if (m_rowCentric)
					{
						for (int i = 0; i < 8; i++)
						{
							v[i] = m_blocks[m_selectedRow][m_selectedColumn].vert[i];
						}
					}
					else
					{
						for (int i = 0; i < 8; i++)
						{
							v[i] = m_blocks[m_selectedColumn][m_selectedRow].vert[i];
						}
					}
					for (int i = 0; i < 8; i++)
					{
						// First draw the 3D stuff:
						v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
						v[i] = v[i].rotateY(cY, sY);
						v[i] = v[i].rotateX(cX, sX);
					}
					for (int i = 0; i < 8; i++)
					{
						// And finally the scale of the image:
						v[i].x *= m_transZ;
						v[i].y *= m_transZ;
					}
					// Which pair of base corners bounds the block on the left and right depends on
					// the sign of m_rotY: corners 0 and 5 for a positive angle, 1 and 4 otherwise.
					if (m_rotY > 0)
					{
						if ((v[0].x <= e.getX() - m_transX) && (v[5].x >=
							e.getX() - m_transX))
						{
							m_dragX = e.getX() - (int) m_transX;
							m_dragY = e.getY() - (int) m_transY;
							m_dragging = true;
							repaint();
						}
					}
					else if ((v[1].x <= e.getX() - m_transX) && (v[4].x >=
							e.getX() - m_transX))
					{
						m_dragX = e.getX() - (int) m_transX;
						m_dragY = e.getY() - (int) m_transY;
						m_dragging = true;
						repaint();
					}
				}
				else
				{
					m_dragX = e.getX() - (int) m_transX;
					m_dragY = e.getY() - (int) m_transY;
					repaint();
				}
			}
		}
	}

	/**
	Returns the block spacing.
	*/
	public double getSpacing()
	{
		return m_spacing;
	}

	/**
	 * Scales the box to the component and rebuilds the back buffer only when m_redraw is set, then
	 * copies the buffer to the screen. The title and, for a selection, the outline at the edited
	 * height are drawn directly on g, so dragging needs only a repaint and not a rebuild.
	 */
	public void paint(Graphics g)
	{
		/** scale the cube to my size; the depth scale is the mean
		of the width and height scales.
		*/
		m_scaleX = getSize().width / 8;
		// Width and height are divided as integers before conversion. A 400 by 300 component gives
		// m_scaleX 50, m_scaleY -37 (negated so larger values go up the screen) and m_scaleZ (50 +
		// 37) / 2 = 43.5.
		m_scaleY = -getSize().height / 8;
		m_scaleZ = (m_scaleX - m_scaleY) / 2.0;
		super.paint(g);
		try
		{
			if (!ok())
			{
				return;
			}
			// find the largest of the row maximums.
			double mult = Double.MIN_VALUE;
			for (int i = 0; i < m_rows.size(); i++)
			{
				float val = getMaxRowValue(
					(Integer) m_rows.elementAt(i));
				if (val > mult)
					mult = val;
			}
			Vertex v[] = new Vertex [8];
			for (int i = 0; i < 8; i++)
			{
				v[i] = m_backgroundVerts[i];
			}
			// Projects the box corners by scaling, rotating about y with cY, sY, then about x with
			// cX, sX, and finally multiplying screen x and y by m_transZ. z is not multiplied and
			// is used only for depth comparisons.
			for (int i = 0; i < 8; i++)
			{
				// First draw the 3D stuff:
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
				v[i] = v[i].rotateY(cY, sY);
				v[i] = v[i].rotateX(cX, sX);
				// And finally the scale of the image:
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
			Graphics gg; /// for back buffering.
			// The back buffer holds everything except the title and the selection outline. It is
			// reallocated when missing or when the component size no longer matches it.
			if (m_redraw)
			{
				m_redraw = false;
				if (m_img == null)
				{
					// create the back buffer.
					m_img = createImage(getSize().width,
						getSize().height);
				}
				if ((m_img.getWidth(this) != getSize().width) ||
					(m_img.getHeight(this) != getSize().height))
				{
					// create the back buffer.
					m_img.flush();
					m_img = createImage(getSize().width,
						getSize().height);
				}
				gg = m_img.getGraphics();
				gg.setColor(getBackground());
				gg.fillRect(0, 0, getSize().width, getSize().height);
				gg = m_img.getGraphics();
				gg.setClip(0, 0, getSize().width, getSize().height);
				// Reset origin:
				gg.translate((int) m_transX, (int) m_transY);
				// Draw the back frame:
				Double test = new Double(Math.atan(
						(v[6].y - v[7].y) / (v[6].x - v[7].x)));
				// m_ang1 is the angle of the floor edge from corner 7 to corner 6 on screen. A 0/0
				// slope gives NaN and keeps the previous angle.
				if (!test.isNaN())
					m_ang1 = test.doubleValue();
				test = new Double(Math.atan(
						(v[1].y - v[6].y) / (v[1].x - v[6].x)));
				// m_ang2 is the angle of the floor edge from corner 6 to corner 1. The previous
				// angle is also kept when the result is exactly PI / 2.
				if (!test.isNaN() && (test.doubleValue() != Math.PI / 2.0))
					m_ang2 = test.doubleValue();
				int x[] = new int [4];
				int y[] = new int [4];
				// Draws the side wall whose top edge has the smaller summed z after rotation:
				// corners 3 and 4 at x = -0.5, or corners 2 and 5 at x = 0.5. The back wall and
				// the floor follow, each filled with m_chartBackground and outlined in the
				// foreground color.
				if (v[3].z + v[4].z < v[2].z + v[5].z)
				{
					// back, left side z axis.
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
				}
				else
				{
					// back, right side x axis.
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
				// back wall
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
				// bottom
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
				if (m_interval > 0)
				{
					/// height of the units label font.
					int h = 0; 
					// ystep is the number of pixels per data unit along the box height. For
					// example, a box 200 pixels tall with mult 100 gives 2; with m_interval 25,
					// lines are drawn at 25, 50 and 75, because the loop stops below mult - 1.
					double ystep = (v[0].y - v[3].y) / mult;
					gg.setColor(getForeground());
					// widest interval label plus padding.
					int maxUnitW = 0; 
					// Axis text fonts scale with m_transZ and appear at their set size when
					// m_transZ is 3.5.
					double scale = m_transZ / 3.5;
					Font xf0 = new Font(getFont().getName(),
							getFont().getStyle(), (int)(getFont().getSize() * scale));
					gg.setFont(xf0);
					/// for the interval labels and grid lines:
					for (double i = m_interval; i < mult - 1.0; i +=
							m_interval)
					{
						// draw grid line if desired
						if (m_useGridLines)
						{
							gg.setColor(m_gridColor);
							gg.drawLine((int) v[0].x,
								(int) (v[0].y - ystep * i),
								(int) v[1].x, (int) (v[1].y -
									ystep * i));
							// The second grid line runs along the floor-level side edge: on the
							// left from 7 to 0 for negative m_rotY, on the right from 1 to 6
							// otherwise.
							if (m_rotY < 0)
							{
								gg.drawLine((int) v[7].x,
									(int) (v[7].y - ystep * i), (int) v[0].x,
									(int) (v[0].y - ystep * i));
							}
							else
							{
								gg.drawLine((int) v[1].x,
									(int) (v[1].y - ystep * i), (int) v[6].x,
									(int) (v[6].y - ystep * i));
							}
						}
						gg.setColor(getForeground());
						if (m_useIntervalLabels)
						{
							/// width of the string.
							int w = strWidth(xf0, String.valueOf(i));
							// maxUnitW keeps the widest interval label plus 5 pixels of padding,
							// so the units label is placed clear of every interval label.
							if (w + 5 > maxUnitW)
							{
								maxUnitW = w + 5;
							}
							if (m_rotY < 0)
							{
								gg.drawString(String.valueOf(i), (int) v[7].x -
									5 - w, (int) (v[7].y - ystep * i) +
									h / 2);
								gg.drawString(String.valueOf(i), (int) v[1].x +
									5, (int) (v[1].y - ystep * i) + h /
									2);
							}
							else
							{
								gg.drawString(String.valueOf(i), (int) v[0].x -
									5 - w, (int) (v[0].y - ystep * i) +
									h / 2);
								gg.drawString(String.valueOf(i), (int) v[6].x +
									5, (int) (v[6].y - ystep * i) + h /
									2);
							}
						}
					}
					/// draw units label.
					if (m_unitsLabel.length() != 0)
					{
						gg.setColor(getForeground());
						scale = m_transZ / 3.5;
						xf0 = new Font(m_unitsLabelFont.getName(),
								m_unitsLabelFont.getStyle(),
								(int) (m_unitsLabelFont.getSize() * scale));
						gg.setFont(xf0);
						h = xf0.getSize();
						// The units label is centred vertically on edge 4 to 7 for negative
						// m_rotY, or on edge 0 to 3 otherwise, allowing h pixels for each
						// character of m_unitsLabel.
						if (m_rotY < 0)
						{
							vertText(gg, m_unitsLabel, xf0, (int) v[4].x -
								maxUnitW - 2, (int) (v[4].y + (v[7].y -
										v[4].y) / 2.0 - h *
									m_unitsLabel.length() / 2), true);
						}
						else
						{
							vertText(gg, m_unitsLabel, xf0, (int) v[0].x -
								maxUnitW - 2, (int) (v[3].y + (v[0].y -
										v[3].y) / 2.0 - h *
									m_unitsLabel.length() / 2), true);
						}
					}
				}
				// paint the blocks.
				if (m_blocks != null)
				{
					// Blocks are painted starting from the smallest z, on the back-wall side, so
					// later blocks overdraw earlier ones. In row-centric mode that means columns
					// from the last index, which sits at the smallest z, and the row direction
					// flips with the sign of m_rotY. The selected block is skipped here and
					// appears only as the outline drawn after the buffer.
					if (m_rowCentric)
					{
						for (int j = m_columns.size() - 1; j >= 0; j--)
						{
							if (m_rotY < 0)
							{
								for (int i = 0; i < m_rows.size(); i++)
								{
									if ((i != m_selectedRow) || (j !=
											m_selectedColumn))
									{
										m_blocks[i][j].paint(gg);
									}
								}
							}
							else
							{
								for (int i = m_rows.size() - 1; i >= 0; i--)
								{
									if ((i != m_selectedRow) || (j !=
											m_selectedColumn))
									{
										m_blocks[i][j].paint(gg);
									}
								}
							}
						}
					}
					else
					{
						// In the [column][row] layout, rows are walked from 0, the smallest z, and
						// columns run in the direction set by m_rotY.
						for (int i = 0; i < m_rows.size(); i++)
						{
							if (m_rotY < 0)
							{
								for (int j = 0; j < m_columns.size(); j++)
								{
									if ((i != m_selectedRow) || (j !=
											m_selectedColumn))
									{
										m_blocks[j][i].paint(gg);
									}
								}
							}
							else
							{
								for (int j = m_columns.size() - 1; j >= 0; j--)
								{
									if ((i != m_selectedRow) || (j !=
											m_selectedColumn))
									{
										m_blocks[j][i].paint(gg);
									}
								}
							}
						}
					}
					// draw the appropriate labels.
					if (m_rowCentric)
					{
						if (m_useRowLabels)
						{
							gg.setColor(getForeground());
							double scale = m_transZ / 3.5;
							Font xf0 = new Font(m_rowLabelsFont.getName(),
									m_rowLabelsFont.getStyle(),
									(int) (m_rowLabelsFont.getSize() * scale));
							gg.setFont(xf0);
							for (int i = 0; i < m_rowLabels.size(); i++)
							{
								// Row labels sit just in front of the box at z = 0.51, under each
								// cell's centre shifted by 0.01 on x, so they clear the box edge.
								Vertex vert = new Vertex(i * m_sizeX - 0.51 +
										m_sizeX / 2.0, -0.5, 0.51);
								vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
								vert = vert.rotateY(cY, sY);
								vert = vert.rotateX(cX, sX);
								vertText(gg, (String) m_rowLabels.elementAt(i),
									xf0, (int) (vert.x * m_transZ),
									(int) (vert.y * m_transZ), false);
							}
						}
						if (m_useColumnLabels)
						{
							gg.setColor(getForeground());
							double scale = m_transZ / 3.5;
							Font xf1 = new Font(m_columnLabelsFont.getName(),
									m_columnLabelsFont.getStyle(),
									(int) (m_columnLabelsFont.getSize() * scale));
							gg.setFont(xf1);
							for (int i = 0; i < m_columnLabels.size(); i++)
							{
								// For positive m_rotY, column labels go on the left side at x =
								// -0.51, right-aligned; otherwise they go on the right at x =
								// 0.51, left-aligned. The index is reversed to match the reversed
								// z order of columns in dataChanged.
								if (m_rotY > 0)
								{
									Vertex vert = new Vertex(-0.51, -0.5,
											i * m_sizeZ - 0.51 + m_sizeZ /
											2.0);
									vert = vert.scale(m_scaleX, m_scaleY,
											m_scaleZ);
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									drawStringRight(gg,
										(String) m_columnLabels.elementAt(
											(m_columnLabels.size() - 1) - i),
											(int) (vert.x * m_transZ) - 10,
											(int) (vert.y * m_transZ));
								}
								else
								{
									Vertex vert = new Vertex(0.51, -0.5, i *
											m_sizeZ - 0.51 + m_sizeZ / 2.0);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert.z += 2.0;
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									gg.drawString((String)m_columnLabels.elementAt(
											(m_columnLabels.size()-1) - i),
											(int) (vert.x * m_transZ) + 10,
											(int) (vert.y * m_transZ));
								}
							}
						}
					}
					else
					{
						if (m_useColumnLabels)
						{
							gg.setColor(getForeground());
							double scale = m_transZ / 3.5;
							Font xf0 = new Font(m_columnLabelsFont.getName(),
								m_columnLabelsFont.getStyle(),
								(int) (m_columnLabelsFont.getSize() * scale));
							gg.setFont(xf0);
							for (int i = 0; i < m_columnLabels.size(); i++)
							{
								Vertex vert = new Vertex(i * m_sizeX - 0.51 +
									m_sizeX / 2.0, -0.5, 0.51);
								vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
								vert = vert.rotateY(cY, sY);
								vert = vert.rotateX(cX, sX);
								vertText(gg, (String) m_columnLabels.elementAt(
										i), xf0, (int) (vert.x * m_transZ),
									(int) (vert.y * m_transZ), false);
							}
						}
						if (m_useRowLabels)
						{
							gg.setColor(getForeground());
							double scale = m_transZ / 3.5;
							Font xf1 = new Font(m_rowLabelsFont.getName(),
								m_rowLabelsFont.getStyle(),
								(int) (m_rowLabelsFont.getSize() * scale));
							gg.setFont(xf1);
							// Row labels are not reversed here because this layout places rows
							// along z in their natural order.
							for (int i = 0; i < m_rowLabels.size(); i++)
							{
								if (m_rotY > 0)
								{
									Vertex vert = new Vertex(-0.51, -0.5,
											i * m_sizeZ - 0.51 + m_sizeZ /
											2.0);
									vert = vert.scale(m_scaleX, m_scaleY,
											m_scaleZ);
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									drawStringRight(gg,
										(String) m_rowLabels.elementAt(i),
											(int) (vert.x * m_transZ) - 10,
											(int) (vert.y * m_transZ));
								}
								else
								{
									Vertex vert = new Vertex(0.51, -0.5, i *
											m_sizeZ - 0.51 + m_sizeZ / 2.0);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert.z += 2.0;
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									gg.drawString((String)m_rowLabels.elementAt(i),
											(int) (vert.x * m_transZ) + 10,
											(int) (vert.y * m_transZ));
								}
							}
						}
					}
					// paint grid lines if desired.
					if (m_gridLinesInForeground && m_useGridLines &&
						(m_interval > 0))
					{
						// front grid lines.
						double ystep = (v[7].y - v[4].y) / mult;
						// The foreground grid uses the front face's vertical edges, 7 to 4 and 6
						// to 5, and repeats each interval line across the front and one side. It
						// is drawn after the blocks so it lies over them.
						gg.setColor(getForeground());
						gg.drawLine((int) v[7].x, (int) v[7].y, (int)
							v[4].x, (int) v[4].y);
						gg.drawLine((int) v[6].x, (int) v[6].y, (int)
							v[5].x, (int) v[5].y);
						gg.setColor(m_gridColor);
						for (double i = m_interval; i < mult - 1.0; i += m_interval)
						{
							gg.drawLine((int) v[7].x, (int) (v[7].y - ystep * i),
								(int) v[6].x, (int) (v[6].y - ystep * i));
							if (m_rotY < 0)
							{
								gg.drawLine((int) v[6].x,
									(int) (v[6].y - ystep * i), (int) v[1].x,
									(int) (v[1].y - ystep * i));
							}
							else
							{
								gg.drawLine((int) v[7].x,
									(int) (v[7].y - ystep * i), (int) v[0].x,
									(int) (v[0].y - ystep * i));
							}
						}
					}
				}
				// Drawn last into the buffer, on top of the blocks and grid.
				paintLabels(gg);
			} // redraw
			// The buffer is copied on every paint, even when nothing was rebuilt.
			g.drawImage(m_img, 0, 0, this);
			if (m_title.length() != 0)
			{
				g.setFont(m_titleFont);
				g.setColor(getForeground());
				/// strings,up and down, length.
				double h1 = m_titleFont.getSize();
				/// strings, left to right, length.
				double w1 = strWidth(m_titleFont, m_title);
				// The title is centred horizontally, with its baseline the font size plus 2 pixels
				// from the top.
				g.drawString(m_title, (int) (getSize().width / 2 - w1 /
						2.0), (int)(h1 + 2.0));
			}
			// Reset origin:
			g.translate((int) m_transX, (int) m_transY);
			// After the translate above, the outline lines up with blocks drawn in the buffer
			// under the same origin.
			if (m_selected)
			{
				if (m_dragging)
				{
					Vertex vert;
					// Block vertex 5 lies on the floor at (x1, -0.5, z1), so its projection marks
					// the block's base on screen.
					if (m_rowCentric)
					{
						vert = m_blocks[m_selectedRow][m_selectedColumn].vert[5];
					}
					else
					{
						vert = m_blocks[m_selectedColumn][m_selectedRow].vert[5];
					}
					vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
					vert = vert.rotateY(cY, sY);
					vert = vert.rotateX(cX, sX);
					vert = vert.scale(m_transZ, m_transZ, m_transZ);
					// The value is the drag height above that base divided by pixels per unit,
					// where v[5].y - v[6].y is the box's full height in pixels, negative when the
					// top projects above the floor. For example, height -200, mult 100, base y 150
					// and pointer y 90 give -(150 - 90) / -2 = 30. With m_round 5 this becomes
					// (int)((30 + 2.5) / 5) * 5 = 30, and 33 becomes 35.
					if (m_round > 0)
					{
						m_edit.setDouble((int)((-(vert.y -
							m_dragY) / ((v[5].y - v[6].y) / mult)
								+ m_round / 2.0) / m_round) * m_round);
					}
					else
					{
						m_edit.setDouble(-(vert.y - m_dragY) /
							((v[5].y - v[6].y) / mult));
					}
				}
				// A negative edit is drawn at zero height. Multiplying the value by pixels per
				// unit gives the screen offset by which outline raises the block's top.
				double val = Math.max(0.0, m_edit.getDouble());
				if (m_rowCentric)
				{
					m_blocks[m_selectedRow][m_selectedColumn].outline(g,
						val * ((v[5].y - v[6].y) / mult));
				}
				else
				{
					m_blocks[m_selectedColumn][m_selectedRow].outline(g,
						val * ((v[5].y - v[6].y) / mult));
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	Sets the amount of gap between blocks.
	@param val the float between 0.0 and 1.0.
	*/
	public void setSpacing(double val)
	{
		// Within this class only dataChanged reads m_spacing, so the blocks change after its next
		// call. The default 0.3 leaves 30 percent of each cell as gap.
		m_spacing = val;
	}

	public PVChartToolFrame showTools()
	{
		// Adds a Column 3D panel, bound to this chart, to the frame built by super.
		PVChartToolFrame frame = super.showTools();
		PVColumn3DToolPanel tool = new PVColumn3DToolPanel();
		tool.setChart(this);
		frame.addPanel("Column 3D", tool);
		return frame;
	}

	/**
	@exclude
	*/
	class Block
	{
		/// the hue of the block.
		float m_hue;
		/// the saturation of the block.
		float m_sat;
		/// the brightness of the block.
		float m_bright;
		/// the vertices of the block.
		Vertex[] vert = new Vertex[8];

		/// make a new Block
		public Block(double x, double y, double z, double x1, double y1,
			double z1, float hue, float sat, float bright)
		{
			// Corner index bits pick the far end of each axis: 4 for x1, 2 for y1 and 1 for z1, so
			// 0 is (x, y, z), 5 is (x1, y, z1) and 7 is (x1, y1, z1). dataChanged passes the floor
			// as y and the scaled value as y1, which makes corners 0, 1, 4 and 5 the base and 2,
			// 3, 6 and 7 the top.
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

		/// distance from the given point to the center of the block's top, on screen.
		public double getCenter(double PX, double PY)
		{
			// Projects the block as Block.paint does, averages the four top corners with integer
			// division and adds the m_transX, m_transY origin. The result is the Euclidean
			// distance to (PX, PY), which dblClick compares with raw mouse coordinates.
			Vertex v[] = new Vertex [8];
			for (int i = 0; i < 8; i++)
			{
				v[i] = vert[i];
			}
			for (int i = 0; i <= 7; i++)
			{
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
				v[i] = v[i].rotateY(cY, sY);
				v[i] = v[i].rotateX(cX, sX);
			}
			for (int i = 0; i < 8; i++)
			{
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
			int x[] = new int [4];
			int y[] = new int [4];
			x[0] = (int) v[2].x;
			x[1] = (int) v[3].x;
			x[2] = (int) v[7].x;
			x[3] = (int) v[6].x;
			y[0] = (int) v[2].y;
			y[1] = (int) v[3].y;
			y[2] = (int) v[7].y;
			y[3] = (int) v[6].y;
			int x1 = (x[0] + x[1] + x[2] + x[3]) / 4 +
				(int) m_transX;
			int y1 = (y[0] + y[1] + y[2] + y[3]) / 4 +
				(int) m_transY;
			return Math.sqrt((x1 - PX) * (x1 - PX) +
				(y1 - PY) * (y1 - PY));
		}

		/// draws an outline around the block at the given height.
		public void outline(Graphics g, double val)
		{
			// Only the base corners 0, 1, 4 and 5 are rotated. The top corners are rebuilt by
			// shifting those base corners val pixels in screen y, so the outline follows the
			// height being edited rather than the stored one.
			Vertex v[] = new Vertex [8];
			for (int i = 0; i < 8; i++)
			{
				v[i] = vert[i];
			}
			// first draw the 3D stuff:
			for (int i = 0; i <= 1; i++)
			{
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
				v[i] = v[i].rotateY(cY, sY);
				v[i] = v[i].rotateX(cX, sX);
			}
			for (int i = 4; i <= 5; i++)
			{
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
				v[i] = v[i].rotateY(cY, sY);
				v[i] = v[i].rotateX(cX, sX);
			}
			// and finally the scale of the image.
			for (int i = 0; i < 8; i++)
			{
				v[i] = v[i].scale(m_transZ, m_transZ, m_transZ);
			}
			double diffY = val;
			v[2] = v[0].translate(0.0, diffY, 0.0);
			v[3] = v[1].translate(0.0, diffY, 0.0);
			v[6] = v[4].translate(0.0, diffY, 0.0);
			v[7] = v[5].translate(0.0, diffY, 0.0);
			int x[] = new int [4];
			int y[] = new int [4];
			// Uses the same face test as Block.paint. Each face is drawn twice: once in
			// m_selectedColor, then offset by one pixel in the block's own color, giving a
			// two-tone edge.
			if (v[4].z + v[5].z > v[0].z + v[1].z)
			{
				// front, right side x axis
				x[0] = (int) v[4].x;
				x[1] = (int) v[5].x;
				x[2] = (int) v[7].x;
				x[3] = (int) v[6].x;
				y[0] = (int) v[4].y;
				y[1] = (int) v[5].y;
				y[2] = (int) v[7].y;
				y[3] = (int) v[6].y;
				// first outline, in the selection color
				g.setColor(m_selectedColor);
				g.drawPolygon(x, y, 4);
				x[0] = (int) v[4].x - 1;
				x[1] = (int) v[5].x + 1;
				x[2] = (int) v[7].x + 1;
				x[3] = (int) v[6].x - 1;
				y[0] = (int) v[4].y - 1;
				y[1] = (int) v[5].y - 1;
				y[2] = (int) v[7].y + 1;
				y[3] = (int) v[6].y + 1;
				// next outline, color of the block;
				g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, m_bright)));
				g.drawPolygon(x, y, 4);
				// set the position of the text field.
				m_edit.setLocation((int) (v[6].x + m_transX) + 3,
					(int) (v[6].y + m_transY));
				// m_edit was just moved beside a top corner, so the value box follows the block
				// while dragging, and it regains focus on every outline paint.
				m_edit.requestFocus();
			}
			else
			{
				// front, left side z axis
				x[0] = (int) v[0].x;
				x[1] = (int) v[1].x;
				x[2] = (int) v[3].x;
				x[3] = (int) v[2].x;
				y[0] = (int) v[0].y;
				y[1] = (int) v[1].y;
				y[2] = (int) v[3].y;
				y[3] = (int) v[2].y;
				g.setColor(m_selectedColor);
				g.drawPolygon(x, y, 4);
				x[0] = (int) v[0].x + 1;
				x[1] = (int) v[1].x - 1;
				x[2] = (int) v[3].x - 1;
				x[3] = (int) v[2].x + 1;
				y[0] = (int) v[0].y - 1;
				y[1] = (int) v[1].y - 1;
				y[2] = (int) v[3].y + 1;
				y[3] = (int) v[2].y + 1;
				g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, m_bright)));
				g.drawPolygon(x, y, 4);
				// set the position of the text field.
				m_edit.setLocation((int) (v[7].x + m_transX) + 3,
					(int) (v[7].y + m_transY));
				m_edit.requestFocus();
			}
			// top.
			x[0] = (int) v[2].x;
			x[1] = (int) v[3].x;
			x[2] = (int) v[7].x;
			x[3] = (int) v[6].x;
			y[0] = (int) v[2].y;
			y[1] = (int) v[3].y;
			y[2] = (int) v[7].y;
			y[3] = (int) v[6].y;
			g.setColor(m_selectedColor);
			g.drawPolygon(x, y, 4);
			// The direction of the one-pixel offset for the inner top outline flips with the sign
			// of m_rotY.
			if (m_rotY > 0)
			{
				x[0] = (int) v[2].x + 1;
				x[1] = (int) v[3].x - 1;
				x[2] = (int) v[7].x - 1;
				x[3] = (int) v[6].x + 1;
				y[0] = (int) v[2].y - 1;
				y[1] = (int) v[3].y - 1;
				y[2] = (int) v[7].y + 1;
				y[3] = (int) v[6].y + 1;
			}
			else
			{
				x[0] = (int) v[2].x - 1;
				x[1] = (int) v[3].x + 1;
				x[2] = (int) v[7].x + 1;
				x[3] = (int) v[6].x - 1;
				y[0] = (int) v[2].y + 1;
				y[1] = (int) v[3].y + 1;
				y[2] = (int) v[7].y - 1;
				y[3] = (int) v[6].y - 1;
			}
			g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, m_bright)));
			g.drawPolygon(x, y, 4);
			// side.
			x[0] = (int) v[1].x;
			// The z1 face (corners 1, 5, 7 and 3) is always outlined, whichever x face was chosen
			// above.
			x[1] = (int) v[5].x;
			x[2] = (int) v[7].x;
			x[3] = (int) v[3].x;
			y[0] = (int) v[1].y;
			y[1] = (int) v[5].y;
			y[2] = (int) v[7].y;
			y[3] = (int) v[3].y;
			g.setColor(m_selectedColor);
			g.drawPolygon(x, y, 4);
			x[0] = (int) v[1].x + 1;
			x[1] = (int) v[5].x - 1;
			x[2] = (int) v[7].x - 1;
			x[3] = (int) v[3].x + 1;
			y[0] = (int) v[1].y - 1;
			y[1] = (int) v[5].y - 1;
			y[2] = (int) v[7].y + 1;
			y[3] = (int) v[3].y + 1;
			g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, m_bright)));
			g.drawPolygon(x, y, 4);
		}

		/**
		 * Fills the block's visible x face, its top and its z1 face, each shaded from m_bright by
		 * the view angles, and outlines each in m_outlineColor when m_drawOutlines is set.
		 */
		public void paint(Graphics g)
		{
			Vertex v[] = new Vertex [8];
			for (int i = 0; i < 8; i++)
			{
				v[i] = vert[i];
			}
			// First draw the 3D stuff:
			for (int i = 0; i <= 7; i++)
			{
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
				v[i] = v[i].rotateY(cY, sY);
				v[i] = v[i].rotateX(cX, sX);
			}
			// And finally the scale of the image:
			for (int i = 0; i < 8; i++)
			{
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
			int x[] = new int [4];
			int y[] = new int [4];
			float bright;
			// The x1 face (4, 5, 7, 6) is drawn when its base edge has the larger summed z after
			// rotation; otherwise the x face (0, 1, 3, 2) is drawn.
			if (v[4].z + v[5].z > v[0].z + v[1].z)
			{
				// front, right side x axis
				x[0] = (int) v[4].x;
				x[1] = (int) v[5].x;
				x[2] = (int) v[7].x;
				x[3] = (int) v[6].x;
				y[0] = (int) v[4].y;
				y[1] = (int) v[5].y;
				y[2] = (int) v[7].y;
				y[3] = (int) v[6].y;
				// The front brightness factor is 1 + (|m_rotY| - PI/2) / PI, which is 1 at PI/2
				// and 0.5 at 0. The side face uses 0.5 minus the same term, so the two factors
				// always sum to 1.5 before multiplying by m_bright.
				bright = 1.0f + (float)((Math.abs(m_rotY) - Math.PI / 2.0) / Math.PI);
				bright *= m_bright;
				g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, bright)));
				g.fillPolygon(x, y, 4);
				// outline box.
				if (m_drawOutlines)
				{
					g.setColor(m_outlineColor);
					g.drawPolygon(x, y, 4);
				}
			}
			else
			{
				// front, left side z axis
				x[0] = (int) v[0].x;
				x[1] = (int) v[1].x;
				x[2] = (int) v[3].x;
				x[3] = (int) v[2].x;
				y[0] = (int) v[0].y;
				y[1] = (int) v[1].y;
				y[2] = (int) v[3].y;
				y[3] = (int) v[2].y;
				bright = 1.0f + (float)((Math.abs(m_rotY) - Math.PI / 2.0) / Math.PI);
				bright *= m_bright;
				g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, bright)));
				g.fillPolygon(x, y, 4);
				// outline box.
				if (m_drawOutlines)
				{
					g.setColor(m_outlineColor);
					g.drawPolygon(x, y, 4);
				}
			}
			// top
			x[0] = (int) v[2].x;
			x[1] = (int) v[3].x;
			x[2] = (int) v[7].x;
			x[3] = (int) v[6].x;
			y[0] = (int) v[2].y;
			y[1] = (int) v[3].y;
			y[2] = (int) v[7].y;
			y[3] = (int) v[6].y;
			// The top brightness factor is 1 - ((m_rotX + PI/2) / PI) / 2, which is 0.75 at m_rotX
			// 0 and 1 at -PI/2.
			bright = 1.0f - (float)((m_rotX + Math.PI / 2.0) / Math.PI) / 2.0f;
			bright *= m_bright;
			g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, bright)));
			g.fillPolygon(x, y, 4);
			// outline box.
			if (m_drawOutlines)
			{
				g.setColor(m_outlineColor);
				g.drawPolygon(x, y, 4);
			}
			// side
			x[0] = (int) v[1].x;
			x[1] = (int) v[5].x;
			x[2] = (int) v[7].x;
			x[3] = (int) v[3].x;
			y[0] = (int) v[1].y;
			y[1] = (int) v[5].y;
			y[2] = (int) v[7].y;
			y[3] = (int) v[3].y;
			bright = -(float)((Math.abs(m_rotY) - Math.PI / 2.0) / Math.PI) + 0.5f;
			bright *= m_bright;
			g.setColor(new Color(Color.HSBtoRGB(m_hue, m_sat, bright)));
			g.fillPolygon(x, y, 4);
			// outline box.
			if (m_drawOutlines)
			{
				g.setColor(m_outlineColor);
				g.drawPolygon(x, y, 4);
			}
		}
	}
}
