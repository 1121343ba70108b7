/*
 * Column chart component that lays out its plot area, draws grouped bars, and lets the user pick
 * one bar and drag its top to set a new value. dataChanged computes the margins, plot rectangle
 * and bar widths from fonts, labels and the component size, and clears the cached bar image. paint
 * rebuilds that image when it is null and draws it with the axes, labels and selection outline
 * over it. dblClick turns a click's x into a set index and a bar index, then redraws the cache
 * without the selected bar. drag moves m_dragY, which paint turns into a new value in the edit
 * field, so dataChanged must have run before clicks and painting use the layout fields.
 */
package pv.awt.chart;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Chart object for column (bar) charts. Also supports editing by dragging and clicking.
 */
@SuppressWarnings("serial")
public class PVColumnChart extends PVChart
{
	/**
	 * Plot rectangle in component pixels, set by dataChanged; left and right hold the margins
	 * taken by the units label and interval labels, and width and height are what remains for the
	 * bars.
	 */
	int			m_graphLeft = 0;
	int			m_graphRight = 0;
	int			m_graphTop = 0;
	int			m_graphBottom = 0;
	int			m_graphW = 0;
	int			m_graphH = 0;
	
	/**
	 * Baseline positions for the single axis title under the plot, centered horizontally and 3
	 * pixels above the component's bottom edge.
	 */
	int			m_rowLabelX;
	int			m_rowLabelY;
	int			m_columnLabelX;
	int			m_columnLabelY;
	
	
	/**
	 * Bar width and the width of one group of bars; each group is one bar wider than its bars,
	 * which leaves a gap between groups.
	 */
	int		m_barWidth;
	int		m_setWidth;
	/**
	 * When true, dataChanged reserves a right margin as wide as the left interval labels, and
	 * paint draws the labels there too.
	 */
	boolean	m_labelsOnRightSide = false;
	
	
	
	/**
	 * Constructor sets the chart type.
	 */
	public PVColumnChart()
	{
		m_type = 1;
	}
	

	/**
	 * Recomputes the layout after the base class has handled new data. When the interval is
	 * auto-adjusted it calls itself once with m_once set; that call runs only super.dataChanged
	 * and returns, so the margins are not measured again. Any exception, such as division by zero
	 * with no rows or columns, is swallowed and leaves the layout as far as it got.
	 */
	void dataChanged()
	{
		super.dataChanged();
		
		try
		{
			if ( ok() == false )
				return;
			if (m_once)
			{
				m_once = false;
				return;
			}

			int maxw, maxh;
			int w;
			int h;
			maxw = 0;

			//lay out chart
			m_graphLeft = 0;
			m_graphRight = 0;

			// Reserves room at the left for the vertical units label plus a 3 pixel gap.
			if ( m_unitsLabel.length()>0 )
			{
				maxw =	maxCharWidth( m_unitsLabelFont, m_unitsLabel);
				m_graphLeft += maxw+ 3;
			}
								
			maxw=0;
			if ( m_useIntervalLabels )
			{
				// Under 50 intervals, every label from min to max is measured. Otherwise only the
				// largest multiple of the interval not above max is measured, e.g. max 1000 and
				// interval 7 gives 142*7 = 994.0.
				if ( m_maxVal/m_interval < 50.0 )
				{
					for(double i=m_minVal; i<=m_maxVal; i+=m_interval)
					{
						Double n = new Double(i);
						int w2 = strWidth(getFont(), n.toString());
						maxw = Math.max(maxw, w2);
					}
				}
				else
				{
					Double n = new Double((int)(m_maxVal/m_interval)*m_interval);
					maxw = strWidth(getFont(), n.toString());
				}
				m_graphLeft += maxw + 3;
				// The right margin mirrors the left label width so the right-side labels fit.
				if ( m_labelsOnRightSide ) m_graphRight = maxw+3;
			}
									
			m_graphW = getSize().width - m_graphLeft - m_graphRight;
			m_graphTop = 0;

			// The top margin is the title font's point size plus 4, which leaves room for the
			// title baseline that paint draws 4 pixels above m_graphTop.
			if ( m_title.length() > 0 )
			{
				double h1 = m_titleFont.getSize();
				m_graphTop = (int)(h1 + 4);
			}
				
			// determine graph height... first find height needed for axis labels,
			// then subtract from graph height if labels are on bottom.
			w=0;
			h=0;
			m_graphBottom = 0;

			if ( m_rowCentric )
			{
				if ( m_useRowLabel )
				{
					w = strWidth(m_rowLabelFont, m_rowLabel);
					h = m_rowLabelFont.getSize();
					// The axis title takes its font height plus 4 at the bottom; the tick-label
					// height is added after the loops below.
					m_graphBottom = h+4;
					
					m_rowLabelX = m_graphLeft + m_graphW / 2 - w / 2;
					m_rowLabelY = getSize().height - 3;
				}
				
				
					// Integer division spreads the width over groups of columns+1 bars, e.g. width
					// 400, 4 rows, 3 columns gives bar 400/16 = 25 and set 100, so each group has
					// 75 pixels of bars and a 25 pixel gap.
					m_barWidth = m_graphW/(m_rows.size()*(m_columns.size() + 1));
					m_setWidth = m_graphW/m_rows.size();
					
			}
			else
			{
				if ( m_useColumnLabel )
				{
					w = strWidth(m_columnLabelFont, m_columnLabel);
					h = m_columnLabelFont.getSize();
					m_graphBottom = h+4;
					
					m_columnLabelX = m_graphLeft + m_graphW / 2 - w / 2;
					m_columnLabelY = getSize().height - 3;
				}
									
					

					m_barWidth = m_graphW/(m_columns.size()*(m_rows.size() + 1));
					m_setWidth = m_graphW/m_columns.size();
			}

			// maxh starts from the axis title height (0 when no title is used), so the tick-label
			// row is at least that tall.
			maxw=w;
			maxh=h;
			
			if ( m_rowCentric )
			{
				
					for (int i=0;i<m_rows.size();i++)
					{
						w = strWidth(m_rowLabelsFont, (String) m_rowLabels.elementAt(i));
						h = m_rowLabelsFont.getSize();
						if ( h>maxh ) maxh=h;
						if ( w>maxw ) maxw=w;
					}
				}
				else
				{
					for (int i=0;i<m_columns.size();i++)
					{
						w = strWidth(m_columnLabelsFont, (String) m_columnLabels.elementAt(i));
						h = m_columnLabelsFont.getSize();
						if ( h>maxh ) maxh=h;
						if ( w>maxw ) maxw=w;
					}
				}

			// With tick labels on, the bottom grows by the tallest label plus 2, e.g. title font
			// 12 and tick font 10 give 16 + 12 + 2 = 30.
			if ( ((m_useRowLabels && m_rowCentric) || (m_useColumnLabels && !m_rowCentric) ) )
				m_graphBottom += maxh + 2;
			
			// If the bottom margin would not fit below the title, it is cut to half the component
			// height.
			if ( m_graphBottom > getSize().height-m_graphTop )
				m_graphBottom = getSize().height/2;
			
			m_graphH = getSize().height - m_graphBottom - m_graphTop;

			
			// Dropping the cached image makes the next paint redraw the bars at the new size.
			m_img = null;
			if ( m_maxVal > 4 && m_graphH > 1 && m_graphW > 1 && m_intervalAutoAdjust)
			{
				// check that axis labels aren't too close
				boolean changed=false;
				h = getFont().getSize();
				// Doubles the interval while one font height per interval would not fit in the
				// plot height, e.g. height 100, font 12, max 100, interval 10 gives 120 > 100, so
				// the interval becomes 20 (60 fits).
				while ( h*(m_maxVal/m_interval) > m_graphH )
				{
					m_interval *= 2.0;
					changed = true;
				}
				
				// Halves the interval until there are at least 3 intervals below max.
				while( m_maxVal / m_interval < 3.0 )
				{
					m_interval /= 2.0;
					changed = true;
				}

				if ( changed )
				{
					m_once = true;
					dataChanged();
				}
			}
			
		}
		catch (Exception e){};
	}

	
	/**
	 * On the first double-click it selects the bar under x (y is not used); once a bar is
	 * selected, a left double-click calls acceptSet and a right one calls rejectSet. The
	 * row-centric and column-centric branches are the same with the roles of rows and columns
	 * swapped.
	 */
	void dblClick(int x, int y, boolean right)
	{
		if ( m_selected == false )
		{

			
			if ( m_rowCentric )
			{
				x -= m_graphLeft;
				// The group index comes from the offset into the plot, e.g. left 40, set width
				// 100, x 190 gives 150/100 = group 1.
				m_selectedRow = (x/m_setWidth);
				
				if ( m_rows.size() <= m_selectedRow || m_selectedRow < 0 )
				{
					m_selectedRow = m_selectedColumn = -1;
					m_selected = false;
					return;
				}
				
				// The offset inside the group picks the bar, e.g. 150-100 = 50 and 50/25 = bar 2;
				// an offset of 75 gives bar 3, which equals a column count of 3 and hits the gap,
				// so the check below rejects it.
				x -= m_selectedRow*m_setWidth;
				m_selectedColumn = (x/m_barWidth);

				if ( m_columns.size() <= m_selectedColumn || m_selectedColumn < 0 )
				{
					m_selectedRow = m_selectedColumn = -1;
					m_selected = false;
					return;
				}
				
				m_selected = true;
				fireChartChanged( 1 );
				if ( m_allowEditing )
				{
					m_edit.setVisible(true);
					m_edit.requestFocus();
				}
				else
					m_edit.setVisible(false);
				
				// Pixels per data unit; paint uses the same scale so the drag position and the
				// value agree.
				double mult = (double)m_graphH/((double)(m_maxVal-m_minVal));
				
				// Starts the drag position at the top of the selected bar in component
				// coordinates: the plot baseline minus the bar height.
				m_dragY = (m_graphH+m_graphTop);
				try
				{
					m_dragY -= (int)(getValue(m_selectedRow, m_selectedColumn)*mult);
				}
				catch(Exception e){};

				

				
				// draw background and all unselected bars to the offscreen image
				m_img = createImage(m_graphW-2,m_graphH);
				
				// The cache is redrawn without the selected bar, so paint can show that bar only
				// as an outline whose top follows the drag.
				Graphics	back = m_img.getGraphics();
				back.setColor(m_chartBackground);
				back.fillRect(0,0,m_graphW-2,m_graphH);
				
				if ( !m_gridLinesInForeground && m_useGridLines )
				{
					back.setColor(m_gridColor);
					for(double i=m_interval; i<m_maxVal; i+=m_interval)
						back.drawLine(0, m_graphH-(int)(i*mult), m_graphW, m_graphH-(int)(i*mult));
				}
				
				for (int i=0; i<m_rows.size(); i++)
					for(int j=0; j<m_columns.size(); j++)
					{
						back.setColor(getCellColor(i,j));
						try	{
							if ( i!=m_selectedRow || j!=m_selectedColumn )
							{
								// Bars are drawn in image coordinates: x is group offset plus bar
								// offset, and y is measured down from the image bottom by value
								// times mult.
								back.fillRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(i ,j)*mult), m_barWidth, (int)(getValue(i, j)*mult));
								
								if ( m_drawOutlines )
								{
									back.setColor(m_outlineColor);
									back.drawRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(i, j)*mult), m_barWidth, (int)(getValue(i, j)*mult));
								}
							}										
						}
						catch (Exception e) {};
					}
					
				repaint();
			}
			else
			{
				x -= m_graphLeft;
				m_selectedColumn = (x/m_setWidth);

				if ( m_columns.size() <= m_selectedColumn || m_selectedColumn < 0 )
				{
					m_selectedRow = m_selectedColumn = -1;
					m_selected = false;
					return;
				}
				
				x -= m_selectedColumn*m_setWidth;
				m_selectedRow = (x/m_barWidth);
				
				if ( m_rows.size() <= m_selectedRow || m_selectedRow < 0 )
				{
					m_selectedRow = m_selectedColumn = -1;
					m_selected = false;
					return;
				}
				m_selected = true;
				fireChartChanged( 1 );
				if ( m_allowEditing )
					m_edit.setVisible(true);
				else
					m_edit.setVisible(false);
				m_edit.requestFocus();
				
				double mult = (double)m_graphH/((double)(m_maxVal-m_minVal));
				
				m_dragY = (m_graphH+m_graphTop);
				try
				{
					m_dragY -= (int)(getValue(m_selectedRow, m_selectedColumn)*mult);
				}
				catch(Exception e){};
				
				m_img = createImage(m_graphW-2,m_graphH);
				
				Graphics	back = m_img.getGraphics();
				back.setColor(m_chartBackground);
				back.fillRect(0,0,m_graphW-2,m_graphH);
				
				if ( !m_gridLinesInForeground && m_useGridLines )
				{
					back.setColor(m_gridColor);
					for(double i=m_interval; i<m_maxVal; i+=m_interval)
						back.drawLine(0, m_graphH-(int)(i*mult), m_graphW, m_graphH-(int)(i*mult));
				}				
				
				for (int i=0; i<m_columns.size(); i++)
					for(int j=0; j<m_rows.size(); j++)
					{
						// The data is always indexed (row, column); here the outer loop walks
						// columns as groups, so the arguments are swapped.
						back.setColor(getCellColor(j,i));

						try	{
							if ( i!=m_selectedColumn || j!=m_selectedRow )
							{
								back.fillRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(j, i)*mult), m_barWidth, (int)(getValue(j, i)*mult));
								
								if ( m_drawOutlines )
								{
									back.setColor(m_outlineColor);
									back.drawRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(j, i)*mult), m_barWidth, (int)(getValue(j, i)*mult));
								}
							}										
						}
						catch (Exception e) {};
					}
					
				repaint();
			}
		}
		else
		{
			if ( !right )
				acceptSet();
			else
				rejectSet();
		}
	}
	
	
	
	/**
	 * Moves the selected bar's top while editing is allowed. A drag must start within the selected
	 * bar's horizontal span; after that every event updates the drag point and repaints wherever
	 * the mouse goes.
	 */
	void drag( MouseEvent e )
	{
		if ( m_selected && m_allowEditing )
		{
			if ( m_dragging )
			{
				m_dragX = e.getX();
				m_dragY = e.getY();
				repaint();
			}
			else
			{
				int x1, x2;
				// Left edge of the selected bar in component coordinates; the group and bar
				// indices swap roles depending on which axis groups the bars.
				if ( m_rowCentric )
					x1 = m_selectedRow*m_setWidth + m_selectedColumn*m_barWidth+m_graphLeft;
				else
					x1 = m_selectedColumn*m_setWidth + m_selectedRow*m_barWidth+m_graphLeft;
				
				x2 = x1 + m_barWidth;
			
				if ( e.getX() >= x1 && e.getX() <= x2 )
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
	 * Sets whether the interval labels are shown on the right side of the chart as well as the left
	 * @param b true to also show the interval labels on the right side
	 */
	public void setLabelsOnRightSide( boolean b )
	{
		m_labelsOnRightSide = b;
	}

	/**
	 * Returns whether the interval labels are shown on the right side of the chart as well as the left
	 */
	public boolean getLabelsOnRightSide()
	{
		return m_labelsOnRightSide;
	}
		
	/**
	 * Paints the chart on the component.
	 */
	public void paint(Graphics g)
	{
		// The value axis is always anchored at zero when painting, whatever minimum dataChanged
		// measured with.
		m_minVal = 0;
		
		super.paint(g);
		
		try
		{
			if ( ok() == false )
				return;
			// Same pixels-per-unit scale as in dblClick, so bar heights and drag positions convert
			// the same way.
			double mult = (double)m_graphH/((double)(m_maxVal-m_minVal));
	
	
			g.setColor(getBackground());
			g.fillRect(0,0,getSize().width, getSize().height);
			
			//- draw title (quick)
			if ( m_title.length() != 0 )
			{
				g.setFont(m_titleFont);
				g.setColor(getForeground());
				double w1;
				w1 = strWidth(m_titleFont, m_title);
				g.drawString(m_title, (int)(getSize().width/2 - w1/2), m_graphTop - 4);
			}
			
			// draw series (requires colors)
			
			if ( m_rows.size() == 0 || m_columns.size() == 0 )
				return;
			
			if ( m_rowCentric )
			{
				int h;
				// The image is rebuilt only after dataChanged cleared it; dblClick supplies one
				// without the selected bar.
				if ( m_img == null )
				{
					m_img = createImage(m_graphW-2,m_graphH);
					
					Graphics	back = m_img.getGraphics();
					back.setColor(m_chartBackground);
					back.fillRect(0,0,m_graphW-2,m_graphH);
					
					if ( !m_gridLinesInForeground && m_useGridLines )
					{
						back.setColor(m_gridColor);
						for(double i=m_interval; i<m_maxVal; i+=m_interval)
							back.drawLine(0, m_graphH-(int)(i*mult), m_graphW, m_graphH-(int)(i*mult));
					}				
					
					for (int i=0; i<m_rows.size(); i++)
						for(int j=0; j<m_columns.size(); j++)
						{
							back.setColor(getCellColor(i,j));
							try	{
								back.fillRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(i ,j)*mult), m_barWidth, (int)(getValue(i, j)*mult));
							
								if ( m_drawOutlines )
								{
									back.setColor(m_outlineColor);
									back.drawRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(i, j)*mult), m_barWidth, (int)(getValue(i, j)*mult));
								}
							}
							catch (Exception e) {};
						}
						
				}
					
				// The image is offset 1 pixel right so it sits inside the left axis line.
				g.drawImage(m_img, m_graphLeft+1, m_graphTop, this);
			
				
				g.setColor(getForeground());
				if ( m_useRowLabel )
				{
					g.setFont(getRowLabelFont());
					g.drawString(m_rowLabel, m_rowLabelX, m_rowLabelY);
				}
				
				if ( m_selected )
				{
					g.setColor(m_selectedColor);
					int x1 = m_selectedRow*m_setWidth+m_selectedColumn*m_barWidth+m_graphLeft+1;
					// Dragging below the baseline is pinned to it, so the value never goes under
					// zero.
					int y1 = (int)Math.min((double)(m_graphH+m_graphTop),(double)m_dragY);
					int x2 = x1+m_barWidth+1;
					int y2 = (m_graphH+m_graphTop);
					
					// Without editing, the outline always sits on the bar's real top.
					if ( m_allowEditing == false )
					{
						y1 = m_graphH+m_graphTop-(int)(getValue(m_selectedRow, m_selectedColumn)*mult);
					}
					
					// When the outline top still matches the stored bar, the exact stored value is
					// shown instead of one rebuilt from whole pixels.
					if ( m_graphH+m_graphTop-(int)(getValue(m_selectedRow, m_selectedColumn)*mult) == y1 )
						m_edit.setDouble( getValue(m_selectedRow, m_selectedColumn) );
						else
						{
							// Converts the pixel height back to data units and rounds to the
							// nearest multiple of m_round, e.g. mult 2 and 47 pixels give 23.5,
							// and with m_round 10 that is (int)((23.5+5)/10)*10 = 20.
							if ( m_round > 0 )
								m_edit.setDouble( (int)(((double)(m_graphH+m_graphTop-y1)/mult+m_round/2)/m_round)*m_round);
							else
								m_edit.setDouble( ((double)(m_graphH+m_graphTop-y1)/mult));
						}
					
					// The value is taken before this clamp, so dragging above the plot can give a
					// value past the top while the outline stops at the frame.
					if ( y1 < m_graphTop ) y1 = m_graphTop;

					// Only the left, top and right sides are drawn; the bottom is the x axis.
					g.drawLine(x1, y1, x1, y2);
					g.drawLine(x1, y1, x2, y1);
					g.drawLine(x2, y1, x2, y2);
					
					x2 += 2;
					// The edit field goes just right of the outline and is raised so it does not
					// extend below the baseline.
					if ( y1 > m_graphH+m_graphTop-m_edit.getSize().height ) y1 = m_graphH+m_graphTop-m_edit.getSize().height;
					// If the field would run into the right margin, it moves to the left side of
					// the bar.
					if ( x2+m_edit.getSize().width + m_graphRight > getSize().width )
						x2 = x1 - 2 - m_edit.getSize().width;
					if ( m_allowEditing )
					{
						m_edit.setLocation(x2,y1);
						m_edit.requestFocus();	
					}

				}
				
				// draw axes
				g.setColor(getForeground());
				// The four lines frame the plot rectangle; the right edge stops before any
				// right-side label margin.
				g.drawLine(m_graphLeft, m_graphH+m_graphTop, getSize().width-1-m_graphRight, m_graphH+m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH+m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, getSize().width-1-m_graphRight, m_graphTop);
				g.drawLine(getSize().width-1-m_graphRight, m_graphTop, getSize().width-1-m_graphRight, m_graphH+m_graphTop);

	
				//- draw labels (slower)
				h=0;
				if ( m_useRowLabels )
				{
					h = m_rowLabelsFont.getSize();
					g.setColor(getForeground());
					for (int i=0; i<m_rowLabels.size(); i++)
					{
						String str = (String) m_rowLabels.elementAt(i);
						
						g.setFont(m_rowLabelsFont);
						// Each group's label starts at the group's left edge, with its baseline
						// one font height plus 1 below the plot.
						g.drawString(str, i*m_setWidth+m_graphLeft ,m_graphH+h+m_graphTop+1);
					}
				}
		
				//- draw y axis label
				if ( m_unitsLabel.length()>0 )
				{
					g.setColor(getForeground());
					h = m_unitsLabelFont.getSize();
					g.setFont(m_unitsLabelFont);
					// The units label is centered vertically by treating each character as one
					// font height tall.
					vertText(g, m_unitsLabel, m_unitsLabelFont, 2, (int)(m_graphH/2.0+m_graphTop-h*m_unitsLabel.length()/2.0), false);
				}
	
				//- draw intervals and  labels
				if ( m_useIntervalLabels )
				{
					int		w;
					h = getFont().getSize();
					g.setColor(getForeground());
					g.setFont(getFont());
					
					double max = m_maxVal;
					double min = 0;
					// Drops the top label when it would come within half a font height of the
					// component top, and skips the zero label when the bottom margin is too small.
					if ( m_graphTop-3 + (max*mult)%(m_interval*mult) < h/2 ) max -= h/(mult/2);
					if ( m_graphBottom-3 < h/2 ) min = m_interval;
			
					for(double i=min; i<=max; i+=m_interval)
					{
						Float n = new Float(i);
						w = strWidth(getFont(), n.toString());
						// Labels are right-aligned 1 pixel left of the plot, and half a font
						// height is added so each baseline sits about the middle of its tick.
						g.drawString(n.toString(), m_graphLeft-w-1, (int)(m_graphTop+m_graphH+h/2-i*mult));
						if ( m_labelsOnRightSide )
							g.drawString(n.toString(), m_graphLeft+m_graphW+1, (int)(m_graphTop+m_graphH+h/2-i*mult));
					}
				}
								
				// Foreground grid lines are drawn on the component after the bars, so they cross
				// over them.
				if ( m_gridLinesInForeground && m_useGridLines )
				{
					g.setColor(m_gridColor);
					for(double i=m_interval; i<m_maxVal; i+=m_interval)
						g.drawLine(m_graphLeft-1, m_graphH+m_graphTop-(int)(i*mult), m_graphLeft+m_graphW-1, m_graphH+m_graphTop-(int)(i*mult));
				}				
				
				
				
	
			}
			else
			{
				int h;

				if ( m_img == null )
				{
					m_img = createImage(m_graphW-2,m_graphH);
					
					Graphics	back = m_img.getGraphics();
					back.setColor(m_chartBackground);
					back.fillRect(0,0,m_graphW-2,m_graphH);
					
					if ( !m_gridLinesInForeground && m_useGridLines )
					{
						back.setColor(m_gridColor);
						for(double i=m_interval; i<m_maxVal; i+=m_interval)
							back.drawLine(0, m_graphH-(int)(i*mult), m_graphW, m_graphH-(int)(i*mult));
					}				
					
					for (int i=0; i<m_columns.size(); i++)
						for(int j=0; j<m_rows.size(); j++)
						{
							// Column-grouped bars use the same image layout, with the cell indices
							// swapped so the data stays indexed (row, column).
							back.setColor(getCellColor(j,i));
							try	{
								back.fillRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(j, i)*mult), m_barWidth, (int)(getValue(j, i)*mult));
							
								if ( m_drawOutlines )
								{
									back.setColor(m_outlineColor);
									back.drawRect(i*m_setWidth + j*m_barWidth, m_graphH-(int)(getValue(j, i)*mult), m_barWidth, (int)(getValue(j, i)*mult));
								}
							}
							catch (Exception e) {};
						}
						
				}
					
				g.drawImage(m_img, m_graphLeft+1, m_graphTop, this);

				
				g.setColor(getForeground());
				if ( m_useColumnLabel )
				{
					g.setFont(m_columnLabelFont);
					g.drawString(m_columnLabel, m_columnLabelX, m_columnLabelY);
				}
				
				if ( m_selected )
				{
					g.setColor(m_selectedColor);
					// Columns form the groups here, so the column index picks the group and the
					// row index picks the bar inside it.
					int x1 = m_selectedColumn*m_setWidth+m_selectedRow*m_barWidth+m_graphLeft+1;
					int y1 = (int)Math.min((double)(m_graphH+m_graphTop),(double)m_dragY);
					int x2 = x1+m_barWidth+1;
					int y2 = (m_graphH+m_graphTop);
					
					if ( m_allowEditing == false )
					{
						y1 = m_graphH+m_graphTop-(int)(getValue(m_selectedRow, m_selectedColumn)*mult);
					}
					
					if ( m_graphH+m_graphTop-(int)(getValue(m_selectedRow, m_selectedColumn)*mult) == y1 )
						m_edit.setDouble( getValue(m_selectedRow, m_selectedColumn) );
						else
						{
							if ( m_round > 0 )
								m_edit.setDouble( (int)(((double)(m_graphH+m_graphTop-y1)/mult+m_round/2)/m_round)*m_round);
							else
								m_edit.setDouble( ((double)(m_graphH+m_graphTop-y1)/mult));
						}
					
					if ( y1 < m_graphTop ) y1 = m_graphTop;

					g.drawLine(x1, y1, x1, y2);
					g.drawLine(x1, y1, x2, y1);
					g.drawLine(x2, y1, x2, y2);
					
					x2 += 2;
					if ( y1 > m_graphH+m_graphTop-m_edit.getSize().height ) y1 = m_graphH+m_graphTop-m_edit.getSize().height;
					if ( x2+m_edit.getSize().width + m_graphRight > getSize().width )
						x2 = x1 - 2 - m_edit.getSize().width;
					if ( m_allowEditing )
					{
						m_edit.setLocation(x2,y1);
						m_edit.requestFocus();	
					}

				}
				
				// draw axes
				g.setColor(getForeground());
				g.drawLine(m_graphLeft, m_graphH+m_graphTop, getSize().width-1-m_graphRight, m_graphH+m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH+m_graphTop);
				g.drawLine(m_graphLeft, m_graphTop, getSize().width-1-m_graphRight, m_graphTop);
				g.drawLine(getSize().width-1-m_graphRight, m_graphTop, getSize().width-1-m_graphRight, m_graphH+m_graphTop);

				//- draw labels (slower)
				h=0;
				// Column labels are placed like the row labels, one at each group's left edge.
				if ( m_useColumnLabels )
				{
					double w1;
					h = m_columnLabelsFont.getSize();
					g.setColor(getForeground());
					for (int i=0; i<m_columnLabels.size(); i++)
					{
						String str = (String) m_columnLabels.elementAt(i);
						w1 = strWidth(m_columnLabelsFont, str);
						
						g.setFont(m_columnLabelsFont);
						g.drawString((String) m_columnLabels.elementAt(i), i*m_setWidth+m_graphLeft ,m_graphH+h+m_graphTop+1);
					}
				}
		
				//- draw y axis label
				if ( m_unitsLabel.length()>0 )
				{
					g.setColor(getForeground());
					h = m_unitsLabelFont.getSize();
					g.setFont(m_unitsLabelFont);
					vertText(g, m_unitsLabel, m_unitsLabelFont, 2, (int)(m_graphH/2.0+m_graphTop-h*m_unitsLabel.length()/2.0), false);
				}
	
				//- draw intervals and  labels
				if ( m_useIntervalLabels )
				{
					int		w;
					h = getFont().getSize();
					g.setColor(getForeground());
					g.setFont(getFont());
				
					double max = m_maxVal;
					double min = 0;
					if ( m_graphTop-3 + (max*mult)%(m_interval*mult) < h/2 ) max -= h/(mult/2);
					if ( m_graphBottom-3 < h/2 ) min = m_interval;
					
					for(double i=min; i<=max; i+=m_interval)
					{
						Float n = new Float(i);
						w = strWidth(getFont(), n.toString());
						g.drawString(n.toString(), m_graphLeft-w-1, (int)(m_graphTop+m_graphH+h/2-i*mult));
						if ( m_labelsOnRightSide )
							g.drawString(n.toString(), m_graphLeft+m_graphW+1, (int)(m_graphTop+m_graphH+h/2-i*mult));
					}
				}
								
				if ( m_gridLinesInForeground && m_useGridLines )
				{
					g.setColor(m_gridColor);
					for(double i=m_interval; i<m_maxVal; i+=m_interval)
						g.drawLine(m_graphLeft-1, m_graphH+m_graphTop-(int)(i*mult), m_graphLeft+m_graphW-1, m_graphH+m_graphTop-(int)(i*mult));
				}				
				
				
			}
			
			// Runs last so its output is drawn over the chart; any exception in painting is
			// swallowed.
			paintLabels(g);
		}
		catch (Exception e) {}
	}
		
	/**
	 * Adds a "Column" panel bound to this chart to the tool frame built by the base class.
	 */
	public PVChartToolFrame showTools()
	{
		PVChartToolFrame frame = super.showTools();
		
		PVColumnToolPanel	tool = new PVColumnToolPanel();
		tool.setChart(this);
		frame.addPanel("Column", tool);
		
		return frame;
	}
}
