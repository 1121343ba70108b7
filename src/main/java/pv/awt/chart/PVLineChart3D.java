/*
 * Renders a table of values as a 3D ribbon chart inside a unit cube, and lets the user pick a
 * value and drag it to edit it. Each row is drawn as a strip of quads whose heights follow the
 * values; when the chart is not row-centric, each column is a strip instead. dataChanged turns the
 * table into model-space vertices in m_verts. paint, dblClick and drag all project those vertices
 * the same way: scale by m_scaleX/m_scaleY/m_scaleZ, rotate about Y then X, multiply x and y by
 * m_transZ, then offset by m_transX/m_transY. paint caches the static picture in m_img, rebuilds
 * it only after m_img is set to null, and draws the selection outline and edit field on top each
 * time. dblClick and drag expect dataChanged to have filled m_verts for the current row and column
 * counts.
 */
package pv.awt.chart;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class PVLineChart3D
	extends PVChart3D
{
	/**
	 * When true, drawPlane outlines data planes in the outline colour instead of filling them with
	 * cell colours.
	 */
	boolean			m_wireframe = false;
	
	/**
	 * Corners of the unit cube centred on the origin that frames the chart; paint projects them to
	 * draw the back, the bottom and one side wall, and to place grid lines and labels.
	 */
	transient Vertex[]	m_backgroundVerts = new Vertex[8];
	/**
	 * Model-space vertices of the data strips. The first index holds two entries per strip (2k is
	 * the left edge and 2k+1 the right edge along x), and the second index is the position along
	 * z; x, y and z lie in [-0.5, 0.5].
	 */
	transient Vertex[][] m_verts;
	
	/**
	 * Width of one strip along x and spacing between neighbouring points along z, in model units;
	 * each is 1 divided by a count, so the strips fill the cube.
	 */
	double				m_sizeX = 0;
	double				m_sizeZ = 0;
	/**
	 * Screen angles, in radians, of the projected bottom front edge and bottom right edge,
	 * refreshed whenever the cached image is rebuilt.
	 */
	double				m_ang1 = 0, m_ang2 = 0;
	
	public PVLineChart3D()
	{
		m_type = 11;
		// Corners 0-3 lie on the back face (z = -0.5) and 4-7 on the front; paint uses 0,1,6,7 as
		// the bottom, 0,3,4,7 as the left wall and 1,2,5,6 as the right wall.
		m_backgroundVerts[0] = new Vertex(-.5, -.5, -.5);
		m_backgroundVerts[1] = new Vertex(.5, -.5, -.5);
		m_backgroundVerts[2] = new Vertex(.5, .5, -.5);
		m_backgroundVerts[3] = new Vertex(-.5, .5, -.5);
		m_backgroundVerts[4] = new Vertex(-.5, .5, .5);
		m_backgroundVerts[5] = new Vertex(.5, .5, .5);
		m_backgroundVerts[6] = new Vertex(.5, -.5, .5);
		m_backgroundVerts[7] = new Vertex(-.5, -.5, .5);
	}

	/**
	 * Rebuilds m_verts from the table after the superclass update. Each value maps to y = value /
	 * m_maxVal - 0.5, so 0 sits on the floor and m_maxVal on the ceiling, and a cell whose
	 * getValue throws is placed at 0. Setting m_img to null makes the next paint redraw the cached
	 * image.
	 */
	void dataChanged()
	{
		super.dataChanged();
	
		try
		{
			if(!ok())
				return;
			double mult = m_maxVal;
			
			// Row-centric layout: rows become strips side by side along x, and columns run along z
			// with column 0 at the front (z = 0.5). Example: 4 rows, 3 columns and m_maxVal 100
			// give m_sizeX 0.25 and m_sizeZ 0.5, so row 1, column 0 with value 50 yields vertices
			// (-0.25, 0, 0.5) and (0, 0, 0.5).
			if(m_rowCentric)
			{
				m_sizeX = 1.0 / (double)m_rows.size();
				m_sizeZ = 1.0 / (double)(m_columns.size() - 1);
				m_verts = new Vertex[m_rows.size() * 2][m_columns.size()];
				for(int i = 0; i < m_rows.size(); i++)
				{
					for(int j = 0; j < m_columns.size(); j++)
					{
						double val = 0;
						try
						{
							val = getValue(i, j);
						}
						catch(Exception ee) {}
						// Both edges of a strip share the value's height and z, so each strip is
						// flat across its width and slopes only along z.
						m_verts[i * 2][j] = new Vertex((i * m_sizeX) - .5, (val / mult) - .5, ((m_columns.size() - 1 - j) * m_sizeZ) - .5);
						m_verts[(i * 2) + 1][j] = new Vertex(((i + 1) * m_sizeX) - .5, (val / mult) - .5, ((m_columns.size() - 1 - j) * m_sizeZ) - .5);
					}
				}
			}
			else
			{
				// Column-centric layout: columns become strips along x and rows run along z with
				// row 0 at the back (z = -0.5), so m_verts is indexed [column * 2 + edge][row].
				m_sizeX = 1.0 / (double)m_columns.size();
				m_sizeZ = 1.0 / (double)(m_rows.size() - 1);
				m_verts = new Vertex[m_columns.size() * 2][m_rows.size()];
				for(int i = 0; i < m_columns.size(); i++)
				{
					for(int j = 0; j < m_rows.size(); j++)
					{
						int col = m_rows.size() - 1 - i;
						col = i;
						double val = 0;
						try
						{
							val = getValue(j, i);
						}
						catch(Exception ee) {}
						m_verts[i * 2][j] = new Vertex((col * m_sizeX) - .5, (val / mult) - .5, (j * m_sizeZ) - .5);
						m_verts[(i * 2) + 1][j] = new Vertex(((col + 1) * m_sizeX) - .5, (val / mult) - .5, (j * m_sizeZ) - .5);
					}
				}
			}
			m_img = null;
		}
		catch(Exception ex) {}
	}
	
	/**
	 * On double-click with nothing selected, picks the cell whose projected vertex is nearest the
	 * click, within 50 pixels (the squared limit 2500 starts as the best distance). The click is
	 * made relative to m_transX/m_transY and each vertex goes through the same projection paint
	 * uses, so hits match what is drawn. i / 2 maps both edge vertices of a strip to the same
	 * cell. With a selection open, a left double-click commits through acceptSet and a right one
	 * discards through rejectSet.
	 */
	void dblClick(int x, int y, boolean right)
	{
		if(!m_selected)
		{
			m_selectedRow = -1;
			m_selectedColumn = -1;
			double dist = 50 * 50;
			x -= (int)m_transX;
			y -= (int)m_transY;
			if(m_rowCentric)
			{
				for(int i = 0; i < m_rows.size() * 2; i++)
				{
					for(int j = 0; j < m_columns.size(); j++)
					{
						Vertex v1 = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
						v1 = v1.rotateY(cY, sY);
						v1 = v1.rotateX(cX, sX);
						v1.x *= m_transZ;
						v1.y *= m_transZ;
						double d = (x - v1.x)*(x - v1.x) + (y - v1.y)*(y - v1.y);
						if(d < dist)
						{
							dist = d;
							m_selectedRow = i / 2;
							m_selectedColumn = j;
						}
					}
				}
			}
			else
			{
				for(int j = 0; j < m_rows.size(); j++)
				{
					for(int i = 0; i < m_columns.size() * 2; i++)
					{
						Vertex v2 = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
						v2 = v2.rotateY(cY, sY);
						v2 = v2.rotateX(cX, sX);
						v2.x *= m_transZ;
						v2.y *= m_transZ;
						double d = (x - v2.x)*(x - v2.x) + (y - v2.y)*(y - v2.y);
						if(d < dist)
						{
							dist = d;
							m_selectedRow = j;
							m_selectedColumn = i / 2;
						}
					}
				}
			}
			// A found cell becomes the selection: listeners are notified and the cached image is
			// dropped so the selected planes leave it. The edit field is loaded with the cell's
			// value, and it is shown and focused only when editing is allowed.
			if(m_selectedRow != -1)
			{
				m_selected = true;
				fireChartChanged(1);
				m_img = null;
				m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
				if(m_allowEditing)
				{
					m_edit.setVisible(true);
					m_edit.requestFocus();
				}
				else
					m_edit.setVisible(false);
				repaint();
			}
		}
		else
		{
			if(!right)
				acceptSet();
			else rejectSet();
		}
	}

	/**
	 * With no value drag in progress, a navigation mode or any modifier key passes the drag to the
	 * superclass and drops the cached image, because the view will change. Otherwise a drag edits
	 * the selected value. It starts only if the pointer is within 5 pixels, horizontally, of the
	 * projected span of the selected cell's two edge vertices. After that, each move just records
	 * the pointer in m_dragX/m_dragY for paint to turn into a value.
	 */
	void drag(MouseEvent e)
	{
		if(!m_dragging && (m_zooming || m_rotating || m_translating || e.isAltDown() || e.isControlDown() || e.isMetaDown() || e.isShiftDown()))
		{
			m_img = null;
			super.drag(e);
		}
		else if(!m_selected || !m_allowEditing)
			return;
		else if(m_dragging)
		{
			m_dragX = e.getX() - (int)m_transX;
			m_dragY = e.getY() - (int)m_transY;
			repaint();	
		}
		else
		{
			// The selected cell's left and right edge vertices, looked up in the index order of
			// the current layout.
			Vertex v1;
			Vertex v2;
			if(m_rowCentric)
			{
				v1 = m_verts[m_selectedRow * 2][m_selectedColumn];
				v2 = m_verts[(m_selectedRow * 2) + 1][m_selectedColumn];
			}
			else
			{
				v1 = m_verts[m_selectedColumn * 2][m_selectedRow];
				v2 = m_verts[(m_selectedColumn * 2) + 1][m_selectedRow];			
			}
			v1 = v1.scale(m_scaleX, m_scaleY, m_scaleZ);
			v2 = v2.scale(m_scaleX, m_scaleY, m_scaleZ);
			v1 = v1.rotateY(cY, sY);
			v1 = v1.rotateX(cX, sX);
			v2 = v2.rotateY(cY, sY);
			v2 = v2.rotateX(cX, sX);
			v1.x *= m_transZ;
			v1.y *= m_transZ;
			v2.x *= m_transZ;
			v2.y *= m_transZ;
			if(m_rowCentric)
			{
				if(Math.min(v1.x, v2.x) - 5 > e.getX() - m_transX || Math.max(v1.x, v2.x) + 5 < e.getX() - m_transX)
					return;
			}
			else
			{
				if(Math.min(v1.x, v2.x) - 5 > e.getX() - m_transX || Math.max(v1.x, v2.x) + 5 < e.getX() - m_transX)
					return;
			}
			// Drag coordinates are stored relative to the chart translation, the same frame the
			// projected vertices use.
			m_dragX = e.getX() - (int)m_transX;
			m_dragY = e.getY() - (int)m_transY;
			m_dragging = true;
			repaint();
		}
	}

	/**
	 * Fills or outlines one data quad from four projected screen points, truncated to int pixels;
	 * row and col pick the fill colour through getCellColor.
	 */
	void drawPlane(Graphics g, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4, int row, int col)
	{
		int x[] = {(int)x1, (int)x2, (int)x3, (int)x4};
		int y[] = {(int)y1, (int)y2, (int)y3, (int)y4};
		if(m_wireframe)
		{
			g.setColor(m_outlineColor);
			g.drawPolygon(x, y, 4);
		}
		else
		{
			if(m_rowCentric)
				g.setColor(getCellColor(row, col));
			else g.setColor(getCellColor(row, col));
			g.fillPolygon(x, y, 4);
			if(m_drawOutlines)
			{
				g.setColor(m_outlineColor);
				g.drawPolygon(x, y, 4);
			}
		}
	}
	
	/**
	 * Outlines a quad of projected points in the selection colour, for the planes that meet at the
	 * selected cell.
	 */
	void drawPlaneSelected(Graphics g, double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, double x4, double y4, double z4, int row, int col)
	{
		int x[] = {(int)x1, (int)x2, (int)x3, (int)x4};
		int y[] = {(int)y1, (int)y2, (int)y3, (int)y4};
		g.setColor(m_selectedColor);
		g.drawPolygon(x, y, 4);
	}
	
    /**
    * Returns whether the chart is in wireframe mode or not.
    */
	public boolean getWireframe()
	{
		return m_wireframe;
	}
	
    /**
    * Paints this PVLineChart3D using the specified graphics context.
    */
    public void paint(Graphics g)
    {
		// Projection scale follows the component size, with screen y flipped because it grows
		// downward. A 400 by 300 component gives m_scaleX 50 and m_scaleY -37, and m_scaleZ is
		// half the sum of their magnitudes.
		m_scaleX = getSize().width / 8;
		m_scaleY = -getSize().height / 8;
		m_scaleZ = (m_scaleX - m_scaleY) / 2;
		super.paint(g);
	
		
		try
		{
			if(!ok())
				return;
			double mult = m_maxVal;
			// The cube corners are projected on every paint, since rotation and zoom may have
			// changed even when the cached image is reused.
			Vertex v[] = new Vertex[8];
			for(int i = 0; i < 8; i++)
				v[i] = m_backgroundVerts[i];
			for(int i = 0; i < 8; i++)
			{
				v[i] = v[i].scale(m_scaleX, m_scaleY, m_scaleZ);
				v[i] = v[i].rotateY(cY, sY);
				v[i] = v[i].rotateX(cX, sX);
				v[i].x *= m_transZ;
				v[i].y *= m_transZ;
			}
			// Everything up to paintLabels goes into the offscreen image, which is rebuilt only
			// when m_img is null; other paints just draw it and add the title and selection
			// overlay on top.
			if(m_img == null)
			{
				m_img = createImage(getSize().width, getSize().height);
				Graphics imgG = m_img.getGraphics();
				imgG.setColor(getBackground());
				imgG.fillRect(0, 0, getSize().width, getSize().height);
				imgG = m_img.getGraphics();
				imgG.setClip(0, 0, getSize().width, getSize().height);
				imgG.translate((int)m_transX, (int)m_transY);
				
				// Angles of the projected edges 7 to 6 and 6 to 1. A NaN (both ends on one point)
				// keeps the previous value. m_ang2 also keeps its value when the edge projects
				// vertically with a positive y difference, where atan returns exactly PI/2.
				Double test = new Double(Math.atan((v[6].y - v[7].y) / (v[6].x - v[7].x)));
				if(!test.isNaN())
					m_ang1 = test.doubleValue();
				test = new Double(Math.atan((v[1].y - v[6].y) / (v[1].x - v[6].x)));
				if(!test.isNaN() && test.doubleValue() != Math.PI/2)
					m_ang2 = test.doubleValue();
					
				int x[] = new int[4];
				int y[] = new int[4];
			
				// draw left plane
				if(v[3].z + v[4].z < v[2].z + v[5].z)
				{
					x[0] = (int)v[0].x; x[1] = (int)v[3].x; x[2] = (int)v[4].x; x[3] = (int)v[7].x;
					y[0] = (int)v[0].y; y[1] = (int)v[3].y; y[2] = (int)v[4].y; y[3] = (int)v[7].y;
					imgG.setColor(m_chartBackground);
					imgG.fillPolygon(x, y, 4);
					imgG.setColor(getForeground());
					imgG.drawPolygon(x, y, 4);
				}
				
				// draw right plane
				else
				{
					x[0] = (int)v[1].x; x[1] = (int)v[2].x; x[2] = (int)v[5].x; x[3] = (int)v[6].x;
					y[0] = (int)v[1].y; y[1] = (int)v[2].y; y[2] = (int)v[5].y; y[3] = (int)v[6].y;
					imgG.setColor(m_chartBackground);
					imgG.fillPolygon(x, y, 4);
					imgG.setColor(getForeground());
					imgG.drawPolygon(x, y, 4);
				}
				
				// draw back plane
				x[0] = (int)v[0].x; x[1] = (int)v[3].x; x[2] = (int)v[2].x; x[3] = (int)v[1].x;
				y[0] = (int)v[0].y; y[1] = (int)v[3].y; y[2] = (int)v[2].y; y[3] = (int)v[1].y;
				imgG.setColor(m_chartBackground);
				imgG.fillPolygon(x, y, 4);
				imgG.setColor(getForeground());
				imgG.drawPolygon(x, y, 4);
			
				// draw bottom
				x[0] = (int)v[0].x; x[1] = (int)v[1].x; x[2] = (int)v[6].x; x[3] = (int)v[7].x;
				y[0] = (int)v[0].y; y[1] = (int)v[1].y; y[2] = (int)v[6].y; y[3] = (int)v[7].y;
				imgG.setColor(m_chartBackground);
				imgG.fillPolygon(x, y, 4);
				imgG.setColor(getForeground());
				imgG.drawPolygon(x, y, 4);
				int h;
			
				// draw intervals
				if(m_interval > 0 )
				{
					h = 0;
					double ystep = (v[0].y - v[3].y) / (mult);
					imgG.setColor(getForeground());
					int maxUnitW = 0, w;
					double scale = m_transZ / 3.5;
					Font intervalFont = new Font(getFont().getName(), getFont().getStyle(), (int)(getFont().getSize() * scale));
					imgG.setFont(intervalFont);
					for(double i = m_interval; i < mult - 1; i+= m_interval)
					{
						// Grid lines cross the back wall and continue along the side wall chosen
						// by the sign of m_rotY.
						if(m_useGridLines)
						{
							imgG.setColor(m_gridColor);
						
							imgG.drawLine((int)v[0].x, (int)(v[0].y - ystep*i) , (int)v[1].x, (int)(v[1].y - ystep*i));
							if(m_rotY < 0)
								imgG.drawLine((int)v[7].x, (int)(v[7].y - ystep*i) , (int)v[0].x, (int)(v[0].y - ystep*i));
							else
								imgG.drawLine((int)v[1].x, (int)(v[1].y - ystep*i) , (int)v[6].x, (int)(v[6].y - ystep*i));
						}
						
						imgG.setColor(getForeground());
						
						// Each interval label is drawn at both ends of its line, 5 pixels outside
						// the cube. maxUnitW keeps the widest label plus 5 so the units label can
						// sit clear of them. h is still 0 here, so the labels get no vertical
						// shift.
						if(m_useIntervalLabels)
						{
							w = strWidth(intervalFont, String.valueOf(i));
							if(w + 5 > maxUnitW)
								maxUnitW = w + 5;

							if(m_rotY < 0)
							{
								imgG.drawString(String.valueOf(i), (int)v[7].x - 5 - w, (int)(v[7].y - ystep*i) + h/2);
								imgG.drawString(String.valueOf(i), (int)v[1].x+5, (int)(v[1].y - ystep*i) + h/2);
							}
							else
							{
								imgG.drawString(String.valueOf(i), (int)v[0].x - 5 - w, (int)(v[0].y - ystep*i) + h/2);
								imgG.drawString(String.valueOf(i), (int)v[6].x+5, (int)(v[6].y - ystep*i) + h/2);
							}
						}
					}
					// The units label is stacked one character per font height and centred on a
					// left vertical edge of the cube: half of h times its length is subtracted
					// from that edge's midpoint, and it is placed maxUnitW + 2 pixels further
					// left.
					if(m_unitsLabel.length() != 0)
					{
						imgG.setColor(getForeground());
						scale = m_transZ / 3.5;
						intervalFont = new Font(m_unitsLabelFont.getName(), m_unitsLabelFont.getStyle(), (int)(m_unitsLabelFont.getSize() * scale));
						imgG.setFont(intervalFont);
						
						h = intervalFont.getSize();
						if(m_rotY < 0)
							vertText(imgG, m_unitsLabel, intervalFont, (int)v[4].x - maxUnitW - 2, (int)(v[4].y + (v[7].y - v[4].y) / 2 - h*m_unitsLabel.length() / 2), true);
						else
							vertText(imgG, m_unitsLabel, intervalFont, (int)v[0].x - maxUnitW - 2, (int)(v[3].y + (v[0].y - v[3].y) / 2 - h*m_unitsLabel.length() / 2), true);
					}
				}
				if(m_verts != null)
				{	
					// Data planes are projected once into v1, then drawn along z from the back
					// wall forward so nearer planes paint over farther ones; the order across
					// strips flips with the sign of m_rotY. Column j sits at z = (columns - 1 - j)
					// * m_sizeZ - 0.5, so counting j down goes from back to front.
					if(m_rowCentric)
					{
						Vertex v1[][] = new Vertex[m_rows.size() * 2][m_columns.size()];
						for(int i = 0; i < m_rows.size() * 2; i++)
						{
							for(int j = 0; j < m_columns.size(); j++)
							{
								v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
								v1[i][j] = v1[i][j].rotateY(cY, sY);
								v1[i][j] = v1[i][j].rotateX(cX, sX);
								v1[i][j].x *= m_transZ;
								v1[i][j].y *= m_transZ;
							}
						}
			
						int i;
						for(int j = m_columns.size() - 2; j >= 0; j--)
						{
							// draw each plane back to front (which way depends on orientation)
							if(m_rotY < 0)
							{
								for(int row = 0; row < m_rows.size(); row++)
								{
									i = row * 2;
									// Planes touching the selected cell stay out of the cached
									// image; the selection overlay outlines them at the value
									// being edited.
									if(row == m_selectedRow && (j == m_selectedColumn || j + 1 == m_selectedColumn))
										continue;
									drawPlane(imgG, v1[i][j].x, v1[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, i/2, j);
								}
							}
							else
							{
								for(int row = m_rows.size() - 1; row >= 0; row--)
								{
									i = row * 2;
									if(row == m_selectedRow && (j == m_selectedColumn || j + 1 == m_selectedColumn))
										continue;
									drawPlane(imgG, v1[i][j].x, v1[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, i/2, j);
								}
							}
						}
					}
					else
					{
						Vertex v1[][] = new Vertex[m_columns.size() * 2][m_rows.size()];
						for(int j = 0; j < m_rows.size(); j++)
						{
							for(int i = 0; i < m_columns.size() * 2; i++)
							{
								v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
								v1[i][j] = v1[i][j].rotateY(cY, sY);
								v1[i][j] = v1[i][j].rotateX(cX, sX);
								v1[i][j].x *= m_transZ;
								v1[i][j].y *= m_transZ;
							}
						}
	
						int i;
						// Row j sits at z = j * m_sizeZ - 0.5, so counting j up already goes from
						// back to front.
						for(int j = 0; j < m_rows.size() - 1; j++)
						{
							// draw each plane back to front (which way depends on orientation)
							if(m_rotY < 0)
							{
								for(int col = 0; col < m_columns.size(); col++)
								{
									i = col * 2;
									if((j == m_selectedRow || j + 1 == m_selectedRow) && col == m_selectedColumn)
										continue;
									drawPlane(imgG, v1[i][j].x, v1[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, j, i/2);
								}
							}
							else
							{
								for(int col = m_columns.size() - 1; col >= 0; col--)
								{
									i = col * 2;
									if((j == m_selectedRow || j + 1 == m_selectedRow) && col == m_selectedColumn)
										continue;
									drawPlane(imgG, v1[i][j].x, v1[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, j, i/2);
								}
							}
						}
					}
					
					// draw row and column labels
					if(m_rowCentric)
					{
						if(m_useRowLabels)
						{
							imgG.setColor(getForeground());
							
							double scale = m_transZ / 3.5;
							Font rowFont = new Font(m_rowLabelsFont.getName(), m_rowLabelsFont.getStyle(), (int)(m_rowLabelsFont.getSize() * scale));
							imgG.setFont(rowFont);
							
							Vertex vert;
							for(int i = 0; i < m_rowLabels.size(); i++)
							{
								vert = new Vertex((i * m_sizeX) - .51 + m_sizeX/2, -.5, .51);
								vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
								vert = vert.rotateY(cY, sY);
								vert = vert.rotateX(cX, sX);
								vertText(imgG, (String)m_rowLabels.elementAt(i), rowFont, (int)(vert.x*m_transZ), (int)(vert.y*m_transZ), false);
							}
						}
						if(m_useColumnLabels)
						{
							imgG.setColor(getForeground());
							
							double scale = m_transZ / 3.5;
							Font colFont = new Font(m_columnLabelsFont.getName(), m_columnLabelsFont.getStyle(), (int)(m_columnLabelsFont.getSize() * scale));
							imgG.setFont(colFont);
							
							Vertex vert;
							for(int i = 0; i < m_columnLabels.size(); i++)
							{
								if(m_rotY > 0)
								{
									vert = new Vertex(-.51, -.5, (i * m_sizeZ) - .51);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									// Column labels are read in reverse because the back position
									// (i = 0) holds the last column.
									drawStringRight(imgG, (String)m_columnLabels.elementAt(m_columnLabels.size() - 1 - i), (int)(vert.x*m_transZ) - 10, (int)(vert.y*m_transZ));
								}
								else
								{
									vert = new Vertex(.51, -.5, (i * m_sizeZ) - .51);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert.z += 2;
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									imgG.drawString((String)m_columnLabels.elementAt(m_columnLabels.size() - 1 - i), (int)(vert.x*m_transZ) + 10, (int)(vert.y*m_transZ));
								}
							}
						}
					}
					else
					{
						if(m_useColumnLabels)
						{
							imgG.setColor(getForeground());
							
							double scale = m_transZ / 3.5;
							Font colFont = new Font(m_columnLabelsFont.getName(), m_columnLabelsFont.getStyle(), (int)(m_columnLabelsFont.getSize() * scale));
							imgG.setFont(colFont);
							
							Vertex vert;
							for(int i = 0; i < m_columnLabels.size(); i++)
							{
								vert = new Vertex((i * m_sizeX) - .51 + m_sizeX/2, -.5, .51);
								vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
								vert = vert.rotateY(cY, sY);
								vert = vert.rotateX(cX, sX);
								vertText(imgG, (String)m_columnLabels.elementAt(i), colFont, (int)(vert.x*m_transZ), (int)(vert.y*m_transZ), false);
							}
						}
						if(m_useRowLabels)
						{
							imgG.setColor(getForeground());
							
							double scale = m_transZ / 3.5;
							Font rowFont = new Font(m_rowLabelsFont.getName(), m_rowLabelsFont.getStyle(), (int)(m_rowLabelsFont.getSize() * scale));
							imgG.setFont(rowFont);
							
							Vertex vert;
							for(int i = 0; i < m_rowLabels.size(); i++)
							{
								if(m_rotY > 0)
								{
									vert = new Vertex(-.51, -.5, (i * m_sizeZ) - .51);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									// Row labels are read in order, since row j sits at z = j *
									// m_sizeZ - 0.5.
									drawStringRight(imgG, (String)m_rowLabels.elementAt(i), (int)(vert.x*m_transZ) - 10, (int)(vert.y*m_transZ));
								}
								else
								{
									vert = new Vertex(.51, -.5, (i * m_sizeZ) - .51);
									vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
									vert.z += 2;
									vert = vert.rotateY(cY, sY);
									vert = vert.rotateX(cX, sX);
									imgG.drawString((String)m_rowLabels.elementAt(i), (int)(vert.x*m_transZ) + 10, (int)(vert.y*m_transZ));
								}
							}
						}
					}
					// With foreground grid lines on, the two front vertical edges are drawn over
					// the data planes. Interval lines are repeated across the front face and the
					// side wall opposite the one used for the back grid, with ystep taken from the
					// front-left edge.
					if(m_gridLinesInForeground && m_useGridLines && m_interval > 0)
					{
						double ystep = (v[7].y - v[4].y) / (mult);
						imgG.setColor(getForeground());
						imgG.drawLine((int)v[7].x, (int)v[7].y, (int)v[4].x, (int)v[4].y);
						imgG.drawLine((int)v[6].x, (int)v[6].y, (int)v[5].x, (int)v[5].y);
						imgG.setColor(m_gridColor);
						for(double i = m_interval; i < mult - 1; i+= m_interval)
						{
							imgG.drawLine((int)v[7].x, (int)(v[7].y - ystep*i) , (int)v[6].x, (int)(v[6].y - ystep*i));
							if(m_rotY < 0)
								imgG.drawLine((int)v[6].x, (int)(v[6].y - ystep*i) , (int)v[1].x, (int)(v[1].y - ystep*i));
							else
								imgG.drawLine((int)v[7].x, (int)(v[7].y - ystep*i) , (int)v[0].x, (int)(v[0].y - ystep*i));
						}
					}
				}

				paintLabels(imgG);
			}
			g.drawImage(m_img, 0, 0, this);
			
			// The title is centred on the component, with its baseline one font size plus 2 pixels
			// below the top, and is drawn outside the cache.
			if(m_title.length() != 0)
			{
				g.setFont(m_titleFont);
				g.setColor(getForeground());
				double h1 = m_titleFont.getSize();
				double w1 = strWidth(m_titleFont, m_title);
				g.drawString(m_title, (int)(getSize().width / 2 - w1 / 2), (int)(h1 + 2));
			}

			// The overlay draws in the translated frame that the projected vertices use.
			g.translate((int)m_transX,(int)m_transY);
			if(m_selected)
			{
				Vertex vert;
				// While dragging, the new value is the stored one plus the vertical pixel distance
				// from the selected vertex to the pointer. That distance is converted with the
				// pixels per unit of the front-right edge (v5 to v6) and negated because screen y
				// grows downward. With m_round > 0 the result is rounded: 37.3 with m_round 10
				// gives (int)((37.3 + 5) / 10) * 10 = 40.
				if(m_dragging)
				{
					if(m_rowCentric)
						vert = m_verts[m_selectedRow * 2][m_selectedColumn];
					else
						vert = m_verts[m_selectedColumn * 2][m_selectedRow];
					vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
					vert = vert.rotateY(cY, sY);
					vert = vert.rotateX(cX, sX);
					vert = vert.scale(m_transZ, m_transZ, m_transZ);
					if(m_round > 0)
						m_edit.setDouble((int)((-(vert.y - m_dragY) / ((v[5].y - v[6].y) / mult) + getValue(m_selectedRow, m_selectedColumn) + m_round/2) / m_round)*m_round);
					else
						m_edit.setDouble(-(vert.y - m_dragY) / ((v[5].y - v[6].y) / mult) + getValue(m_selectedRow, m_selectedColumn));
				}
				// The edited value is mapped back to model height with value / m_maxVal - 0.5, the
				// mapping dataChanged uses.
				double val = m_edit.getDouble() / m_maxVal - .5;
				if(m_rowCentric)
				{
					int startRow = Math.max(0, m_selectedRow * 2 - 1);
					int stopRow = Math.min(m_rows.size() * 2 - 1, m_selectedRow * 2 + 1);
					int startColumn = Math.max(0, m_selectedColumn - 2);
					int stopColumn = Math.min(m_columns.size() - 1, m_selectedColumn + 1);
					Vertex v1[][] = new Vertex[m_rows.size() * 2][m_columns.size()];
					Vertex v2[][] = new Vertex[m_rows.size() * 2][m_columns.size()];
					for(int i = startRow; i <= stopRow; i++)
					{
						for(int j = startColumn; j <= stopColumn; j++)
						{
							if(j == m_selectedColumn && (i == m_selectedRow * 2 || i - 1 == m_selectedRow * 2))
							{
								v1[i][j] = new Vertex(m_verts[i][j].x, m_verts[i][j].y, m_verts[i][j].z);
								v1[i][j].y = val;
								v1[i][j] = v1[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
							}
							else
								v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
							v1[i][j] = v1[i][j].rotateY(cY, sY);
							v1[i][j] = v1[i][j].rotateX(cX, sX);
							v1[i][j].x *= m_transZ;
							v1[i][j].y *= m_transZ;
							v2[i][j] = new Vertex(m_verts[i][j].x, -0.5, m_verts[i][j].z);
							v2[i][j] = v2[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
							v2[i][j] = v2[i][j].rotateY(cY, sY);
							v2[i][j] = v2[i][j].rotateX(cX, sX);
							v2[i][j].x *= m_transZ;
							v2[i][j].y *= m_transZ;
						}
					}
					
					
					int i = m_selectedRow * 2;
					int j = m_selectedColumn;
					m_edit.setLocation((int)(v1[i][j].x) + (int)m_transX + 10, (int)(v1[i][j].y) + (int)m_transY);
					m_edit.requestFocus();

					// Outlines the plane toward the next column when one exists; after j--, it
					// outlines the plane from the previous column unless the selection is in the
					// first column.
					if(i + 1 < m_rows.size() * 2 && j < m_columns.size() - 1)
						drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, m_verts[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, m_verts[i][j+1].y, i/2, j);
					j--;
					if(i + 1 < m_rows.size() * 2 && j >= 0)
						drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, m_verts[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, m_verts[i][j+1].y, i/2, j);
				}
				else
				{
					// Same overlay for the column-centric layout, with the row and column roles
					// swapped in the indices.
					int startRow = Math.max(0, m_selectedRow - 2);
					int stopRow = Math.min(m_rows.size() - 1, m_selectedRow + 1);
					int startColumn = Math.max(0, m_selectedColumn * 2 - 1);
					int stopColumn = Math.min(m_columns.size() * 2 - 1, m_selectedColumn * 2 + 1);
					Vertex v1[][] = new Vertex[m_columns.size() * 2][m_rows.size()];
					Vertex v2[][] = new Vertex[m_columns.size() * 2][m_rows.size()];
					for(int j = startRow; j <= stopRow; j++)
					{
						for(int i = startColumn; i <= stopColumn; i++)
						{
							if(j == m_selectedRow && (i == m_selectedColumn * 2 || i - 1 == m_selectedColumn * 2))
							{
								v1[i][j] = new Vertex(m_verts[i][j].x, m_verts[i][j].y, m_verts[i][j].z);
								v1[i][j].y = val;
								v1[i][j] = v1[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
							}
							else
								v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
							v1[i][j] = v1[i][j].rotateY(cY, sY);
							v1[i][j] = v1[i][j].rotateX(cX, sX);
							v1[i][j].x *= m_transZ;
							v1[i][j].y *= m_transZ;
							v2[i][j] = new Vertex(m_verts[i][j].x, -0.5, m_verts[i][j].z);
							v2[i][j] = v2[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
							v2[i][j] = v2[i][j].rotateY(cY, sY);
							v2[i][j] = v2[i][j].rotateX(cX, sX);
							v2[i][j].x *= m_transZ;
							v2[i][j].y *= m_transZ;
						}
					}
					
					
					int i = m_selectedColumn * 2;
					int j = m_selectedRow;
					m_edit.setLocation((int)(v1[i][j].x) + (int)m_transX + 10, (int)(v1[i][j].y) + (int)m_transY);
					m_edit.requestFocus();

					if(i + 1 < m_columns.size() * 2 && j + 1 < m_rows.size())
						drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, m_verts[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, m_verts[i][j+1].y, j, i/2);
					j--;
					if(i + 1 < m_columns.size() * 2 && j >= 0)
						drawPlaneSelected(g, v1[i][j].x, v1[i][j].y, m_verts[i][j].y, v1[i + 1][j].x, v1[i + 1][j].y, m_verts[i + 1][j].y, v1[i + 1][j+1].x, v1[i + 1][j+1].y, m_verts[i + 1][j+1].y, v1[i][j+1].x, v1[i][j+1].y, m_verts[i][j+1].y, j, i/2);
				}
				g.translate(-(int)m_transX, -(int)m_transY);
			}
		}
		catch(Exception ex)
		{
		}
    }
	
    /**
    * Sets whether the chart is drawn in wireframe mode.
    */
	public void setWireframe(boolean wireframe)
	{
		m_wireframe = wireframe;
	}
	
	public PVChartToolFrame showTools()
	{
		PVChartToolFrame frame = super.showTools();
		
		PVLine3DToolPanel tool = new PVLine3DToolPanel();
		tool.setChart(this);
		frame.addPanel("Line 3D", tool);
		return frame;
	} 
}
