/*
 * Draws a horizontal bar chart on an AWT component: each bar starts at the left edge of the plot
 * area and its length is the value times pixels-per-unit. Bars are grouped vertically into sets,
 * one set per row or per column depending on m_rowCentric. dataChanged works out the margins, the
 * plot size, the bar and set heights and the label positions, and may rescale m_interval; it also
 * sets m_img to null so that paint rebuilds the cached bar image before drawing the frame, labels,
 * selection and grid. dblClick turns a click's y position into a row/column pair, selects it and
 * rebuilds m_img without that bar; drag then moves m_dragX so paint can outline the bar at the
 * dragged length and show the matching value in m_edit.
 */
package pv.awt.chart;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public class PVBarChart extends PVChart {
	/**
	 * Plot-area margins and size in pixels, all recomputed by dataChanged and read by paint,
	 * dblClick and drag.
	 */
	int m_graphLeft=0;
	int m_graphRight=0;
	int m_graphTop=0;
	int m_graphBottom=0;
	int m_graphW=0;
	int m_graphH=0;

	/**
	 * x coordinate of the <i>row</i> text label, if visible
	 */
	int m_rowLabelX;
	/**
	 * y coordinate of the <i>row</i> text label, if visible
	 */
	int m_rowLabelY;

	/**
	 * x coordinate of the <i>column</i> text label, if visible
	 */
	int m_columnLabelX;
	/**
	 * y coordinate of the <i>column</i> text label, if visible
	 */
	int m_columnLabelY;

	/**
	 * The bar width
	 */
	int m_barWidth;
	/**
	 * The width of each row, or column
	 */
	int m_setWidth;

	/**
	 * When true and interval labels are shown, dataChanged reserves a text line above the plot and
	 * paint repeats each interval label there.
	 */
	boolean m_labelsOnTop=false;

	public PVBarChart() {
		m_type=0;
	}

	/**
	 * Recomputes the layout after the data or settings change; any exception, such as a division
	 * by zero when there are no rows or columns, is swallowed and leaves the later fields at their
	 * old values.
	 */
	void dataChanged() {
		super.dataChanged();
		int w=0, h=0, maxw=0, maxh=0;
		try {
			if (!ok())
				return;
			// The recursive call at the end of this method sets m_once first, so that inner call
			// only runs super.dataChanged and returns here without recomputing the layout.
			if (m_once) { m_once=false; return; }
		
			m_graphTop=0;
			m_graphBottom=0;
			// The units label and the interval labels each reserve their font height plus 3 pixels
			// below the plot.
			if (m_unitsLabel.length() > 0)
				m_graphBottom += getFontMetrics(m_unitsLabelFont).getHeight() + 3;
			if (m_useIntervalLabels) {
				m_graphBottom += getFontMetrics(getFont()).getHeight() + 3;
				// This assignment replaces m_graphTop rather than adding to it; the title height
				// is added afterwards.
				if (m_labelsOnTop)
					m_graphTop= getFontMetrics(getFont()).getHeight() + 3;
			}
			if (m_title.length() > 0) {
				double h1 = getFontMetrics(m_titleFont).getHeight();
				m_graphTop += h1 + 4;
			}
			m_graphH=getSize().height-m_graphTop-m_graphBottom;
			m_graphLeft=0;
			m_graphRight=0;

			if (m_rowCentric) {
				if (m_useRowLabel) {
					// The axis label is drawn vertically, one character per line, so the margin it
					// needs is the width of its widest character.
					for (int i=0; i<m_rowLabel.length(); i++) {
						w=getFontMetrics(m_rowLabelFont).charWidth(m_rowLabel.charAt(i));
						m_graphLeft=Math.max(m_graphLeft,w);
					}
					// h is the line height without leading and is used to centre the stacked
					// characters; for example, 4 characters with h=12, m_graphTop=20 and
					// m_graphH=200 give y=20+100-24+2=98.
					h=getFontMetrics(m_rowLabelFont).getHeight() - getFontMetrics(m_rowLabelFont).getLeading();
					m_graphLeft+=4;

					// remember where to draw the text
					m_rowLabelX=2 + (m_graphLeft/2);
					m_rowLabelY = m_graphTop + (m_graphH/2) - (m_rowLabel.length()*h/2) + 2;
				}
				// Each set holds one bar per inner item plus one bar-height gap; for example,
				// m_graphH=300 with 3 rows and 4 columns gives bars 300/15=20 high and sets 100
				// high, which is 80 of bars and a 20 pixel gap.
				m_barWidth = m_graphH / (m_rows.size() * (m_columns.size()+1)); // +1 for a space between rows
				m_setWidth = m_graphH / m_rows.size();
			} else {
				if (m_useColumnLabel) {
					for (int i=0; i<m_columnLabel.length(); i++) {
						w=getFontMetrics(m_columnLabelFont).charWidth(m_columnLabel.charAt(i));
						m_graphLeft=Math.max(m_graphLeft,w);
					}
					h=getFontMetrics(m_columnLabelFont).getHeight() - getFontMetrics(m_columnLabelFont).getLeading();
					m_graphLeft+=4;

					// remember where to draw the text
					m_columnLabelX=2 + (m_graphLeft/2);
					m_columnLabelY = m_graphTop + (m_graphH/2) - (m_columnLabel.length()*h/2) + 2;
				}
				m_barWidth = m_graphH / (m_columns.size() * (m_rows.size()+1));
				m_setWidth = m_graphH / m_columns.size();
			}

			// These start from the last character width and height measured above, or 0 when no
			// axis label is shown.
			maxw=w;
			maxh=h;

			if (m_rowCentric) {
				h=getFontMetrics(m_rowLabelsFont).getHeight();
				// Finds the widest set label, which sets how far the plot is pushed right.
				for (int i=0; i<m_rows.size(); i++) {
					w=strWidth(m_rowLabelsFont,(String)m_rowLabels.elementAt(i));
					if (h>maxh)
						maxh=h;
					if (w>maxw)
						maxw=w;
				}
			} else {
				h=getFontMetrics(m_columnLabelsFont).getHeight();
				for (int i=0; i<m_columns.size(); i++) {
					w=strWidth(m_columnLabelsFont,(String)m_columnLabels.elementAt(i));
					if (h>maxh)
						maxh=h;
					if (w>maxw)
						maxw=w;
				}
			}
			// The margin only grows when the set labels are actually displayed, with 2 pixels of
			// spacing.
			if ((m_useRowLabels && m_rowCentric) ||
				(m_useColumnLabels && !m_rowCentric))
				m_graphLeft+=maxw+2;

			m_graphW=getSize().width-m_graphLeft-m_graphRight;
			// Clearing the cached image makes the next paint redraw the bars at the new size.
			m_img=null;

			// The interval is only auto-adjusted when m_maxVal is above 4 and the plot has a
			// usable size.
			if (m_maxVal > 4 && m_graphH > 1 && m_graphW > 1) {
			 if (m_intervalAutoAdjust) {
				boolean changed=false;
				// The interval is doubled until there are at most 100 ticks; for example, max 1000
				// and interval 5 go 200, 100 ticks and stop.
				while (m_maxVal/m_interval > 100) {
					m_interval *= 2;
					changed=true;
				}
				maxw=0;
				// Measures the widest tick label so the fitting loop below can tell whether the
				// labels overlap.
				for (double i=m_minVal; i<=m_maxVal; i+=m_interval) {
					Double n=new Double(i);
					w=strWidth(getFont(), n.toString());
					if (w > maxw) maxw=w;
				}
				// The interval is halved until there are at least 3 ticks.
				while (m_maxVal/m_interval < 3) {
					m_interval /= 2;
					changed=true;
				}
				// The interval is doubled until each tick label plus 5 pixels fits across the
				// plot; for example, labels 20 wide, max 100 and interval 10 need 250 pixels, so
				// with m_graphW=200 the interval becomes 20 and needs 125.
				while ((maxw+5)*(m_maxVal/m_interval) > m_graphW) {
					m_interval *= 2;
					changed=true;
				}
				if (changed) {
					m_once=true;
					dataChanged();
				}
			 }
			}

		} catch (Exception e1) { }
	}
	
	/**
	 * With nothing selected, a double click picks the bar under y; with a bar selected, a left
	 * double click accepts the edit and a right one rejects it.
	 */
	void dblClick(int x, int y, boolean right) {
		if (m_selected==false) {
			if (m_rowCentric) {
				// The set index is y divided by the set height and the bar index is the remainder
				// divided by the bar height; for example, with top 20, sets 100 and bars 20, y=155
				// gives offset 135, set 1, remainder 35, bar 1. Because Java integer division
				// truncates toward zero, a y up to 99 pixels above the plot gives set 0.
				y-=m_graphTop;
				m_selectedRow=y/m_setWidth;
				if (!(m_rows.size() > m_selectedRow && m_selectedRow >= 0)) {
					m_selectedRow=-1;
					m_selectedColumn=-1;
					m_selected=false;
					return;
				}
				y-=m_selectedRow*m_setWidth;
				// A click in the gap at the end of a set gives an index equal to the column count,
				// so the range check below clears the selection.
				m_selectedColumn=y/m_barWidth;
			
				if (m_columns.size() > m_selectedColumn && m_selectedColumn >= 0) {
					m_selected=true;
					fireChartChanged(1);
		
					if (m_allowEditing) {
						m_edit.setVisible(true);
						m_edit.requestFocus();
					} else
						m_edit.setVisible(false);
					// Pixels per value unit; for example, m_graphW=400 and a range of 0 to 100
					// give 4. m_dragX starts at the end of the current bar so the first paint
					// outlines it at its stored value.
					double mult=m_graphW/(m_maxVal - m_minVal);
					m_dragX=m_graphLeft;
					try {
						m_dragX+=(int)(getValue(m_selectedRow, m_selectedColumn) * mult);
					} catch (Exception e1) { }

					// The image is rebuilt without the selected bar, so paint can draw that bar as
					// an outline whose length follows the drag.
					m_img=createImage(m_graphW-2, m_graphH);
					Graphics back=m_img.getGraphics();
					back.setColor(m_chartBackground);
					back.fillRect(0, 0, m_graphW-2, m_graphH);

					if (!m_gridLinesInForeground && m_useGridLines) {
						back.setColor(m_gridColor);
						// Background grid lines go at each multiple of the interval below
						// m_maxVal, in image coordinates with no left offset.
						for (double i=m_interval; i < m_maxVal; i+= m_interval)
							back.drawLine((int)(i * mult), 1, (int)(i * mult), m_graphH-1);
					}
					for (int i=0; i<m_rows.size(); i++) {
						for (int j=0; j<m_columns.size(); j++) {
							back.setColor(getCellColor(i,j));
							try {
							  if (!(i==m_selectedRow && j==m_selectedColumn)) {
								back.fillRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(i, j)*mult), m_barWidth);
								if (m_drawOutlines) {
									back.setColor(m_outlineColor);
									back.drawRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(i, j)*mult), m_barWidth);
								}
							  }
							} catch (Exception e1) { }
						}
					}
					repaint();
				} else {
					m_selectedRow=-1;
					m_selectedColumn=-1;
					m_selected=false;
					return;
				}
			} else {
				// This branch mirrors the one above, with columns as the sets and rows as the bars
				// inside each set.
				y-=m_graphTop;
				m_selectedColumn=y/m_setWidth;
				if (!(m_columns.size() > m_selectedColumn && m_selectedColumn >= 0)) {
					m_selectedRow=-1;
					m_selectedColumn=-1;
					m_selected=false;
					return;
				}
				y-=m_selectedColumn*m_setWidth;
				m_selectedRow=y/m_barWidth;
			
				if (m_rows.size() > m_selectedRow && m_selectedRow >= 0) {
					m_selected=true;
					fireChartChanged(1);
		
					if (m_allowEditing) {
						m_edit.setVisible(true);
						m_edit.requestFocus();
					} else
						m_edit.setVisible(false);
					double mult=m_graphW/(m_maxVal - m_minVal);
					m_dragX=m_graphLeft;
					try {
						m_dragX+=(int)(getValue(m_selectedRow, m_selectedColumn) * mult);
					} catch (Exception e1) { }

					m_img=createImage(m_graphW-2, m_graphH);
					Graphics back=m_img.getGraphics();
					back.setColor(m_chartBackground);
					back.fillRect(0, 0, m_graphW-2, m_graphH);

					if (!m_gridLinesInForeground && m_useGridLines) {
						back.setColor(m_gridColor);
						for (double i=m_interval; i < m_maxVal; i+= m_interval)
							back.drawLine((int)(i * mult), 1, (int)(i * mult), m_graphH-1);
					}

					// getCellColor and getValue take the row first, so the loop indices are
					// swapped in these calls.
					for (int i=0; i<m_columns.size(); i++) {
						for (int j=0; j<m_rows.size(); j++) {
							back.setColor(getCellColor(j,i));
							try { 
								if (!(i==m_selectedColumn && j==m_selectedRow)) {
									back.fillRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(j, i)*mult), m_barWidth);
									if (m_drawOutlines) {
										back.setColor(m_outlineColor);
										back.drawRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(j, i)*mult), m_barWidth);
									}
								}
							} catch (Exception e1) { }
						}
					}
					repaint();
				} else {
					m_selectedRow=-1;
					m_selectedColumn=-1;
					m_selected=false;
					return;
				}
			}
		} else {
			if (!right)
				acceptSet();
			else
				rejectSet();
		}
	}

	/**
		When a drag occurs, this method is called
	*/
	void drag(MouseEvent e) {
		// Dragging does nothing unless a bar is selected and editing is allowed.
		if (!m_selected || !m_allowEditing)
			return;
		if (m_dragging) {
			m_dragX=e.getX();
			m_dragY=e.getY();
			repaint();
		} else {
			int y1,y2;
			if (m_rowCentric) {
				// A drag only starts when the pointer is inside the selected bar's vertical band,
				// both edges included; once started, every later drag event moves m_dragX.
				y1 = m_selectedRow*m_setWidth+m_selectedColumn*m_barWidth + m_graphTop;
			} else {
				y1 = m_selectedColumn*m_setWidth+m_selectedRow*m_barWidth + m_graphTop;
			}
			y2 = y1 + m_barWidth;
			if (e.getY() >= y1 && e.getY() <= y2) {
				m_dragX=e.getX();
				m_dragY=e.getY();
				m_dragging=true;
				repaint();
			}
		}
	}

	public boolean getLabelsOnTop() { return m_labelsOnTop; }

	/**
	* draws the chart frame and labels
	*/
	public void paint(Graphics g) {
		// m_minVal is reset to zero on every paint, so bar lengths and tick positions are measured
		// from zero.
		m_minVal=0.0f;
		try {
		super.paint(g);
		if (!ok())
			return;

			double mult=m_graphW/(m_maxVal - m_minVal);
			if (m_title.length() != 0) {
				g.setFont(m_titleFont);
				g.setColor(getForeground());
				double w = strWidth(m_titleFont,m_title);
				double h = m_titleFont.getSize();
				// The title is centred horizontally, with its baseline at its font size plus 2
				// pixels.
				g.drawString(m_title, (int)(getSize().width/2 - w/2), ((int)h) + 2);
			}
		// With no rows or columns, only the title is drawn.
		if (m_rows.size()==0 || m_columns.size()==0)
			return;

		if (!m_rowCentric) {
			// The bar image is cached until dataChanged or dblClick replaces or clears it.
			if (m_img == null) {
				m_img=createImage(m_graphW-2, m_graphH);
				Graphics back=m_img.getGraphics();
				back.setColor(m_chartBackground);
				back.fillRect(0, 0, m_graphW-2, m_graphH);
				if (!m_gridLinesInForeground && m_useGridLines) {
					back.setColor(m_gridColor);
					for (double i=m_interval; i < m_maxVal; i+= m_interval)
						back.drawLine((int)(i * mult), 1, (int)(i * mult), m_graphH-1);
				}
				for (int i=0; i<m_columns.size(); i++) {
					for (int j=0; j<m_rows.size(); j++) {
						back.setColor(getCellColor(j,i));
						try { 
							back.fillRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(j, i)*mult), m_barWidth);
							if (m_drawOutlines) {
								back.setColor(m_outlineColor);
								back.drawRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(j, i)*mult), m_barWidth);
							}
						} catch (Exception e) { }
					}
				}
			}
			// The image is drawn one pixel right of m_graphLeft so the left frame line stays
			// visible.
			g.drawImage(m_img,m_graphLeft+1,m_graphTop,this);
			g.setColor(getForeground());

			// draw the column label
			if (m_useColumnLabel) {
				g.setFont(m_columnLabelFont);
				int h=getFontMetrics(m_columnLabelFont).getHeight();
				for (int i=0; i<m_columnLabel.length(); i++) {
					int w=getFontMetrics(m_columnLabelFont).charWidth(m_columnLabel.charAt(i));
					g.drawString(String.valueOf(m_columnLabel.charAt(i)), m_columnLabelX - w/2, m_columnLabelY + h*i);
				}
			}

			if (m_selected) {

				g.setColor(m_selectedColor);
				int x1=m_graphLeft, y1=m_graphTop+m_selectedColumn*m_setWidth+m_selectedRow*m_barWidth;
				// The selected bar is outlined from the axis to the drag position, capped at the
				// right edge of the plot; when editing is off, the stored value is used instead.
				int x2=Math.min(m_graphW+m_graphLeft, m_dragX),y2=y1+m_barWidth;
				if (!m_allowEditing)
					x2=Math.min(m_graphW+m_graphLeft, m_graphLeft + (int)(getValue(m_selectedRow, m_selectedColumn)*mult));
				// When the drag position still matches the stored value's pixel, the exact value
				// is shown; otherwise the pixel is converted back to a value, rounded to the
				// nearest multiple of m_round if it is set. For example, an offset of 130 with
				// mult 4 is 32.5, and with m_round 5 this becomes (int)((32.5+2.5)/5)*5=35.
				if (m_graphLeft+(int)(getValue(m_selectedRow, m_selectedColumn)*mult) == m_dragX) {
					m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
				} else if (m_round > 0.0) {
					// dragX is where to draw the selected value
					m_edit.setDouble((int)( ((m_dragX-m_graphLeft)/mult + m_round/2.0)/m_round )*m_round);
				} else
					m_edit.setDouble((double)(m_dragX-m_graphLeft)/mult);
				if (x2 < m_graphLeft)
					x2 = m_graphLeft;
				// Only the top, right and bottom sides are drawn; the left side lies on the axis.
				g.drawLine(x1,y1,x2,y1);
				g.drawLine(x2,y1,x2,y2);
				g.drawLine(x1,y2,x2,y2);
				// The editor sits below the bar unless it would extend past the bottom of the
				// plot, in which case it goes above the bar.
				if (y2 + m_edit.getSize().height > m_graphTop + m_graphH)
					y2 = y1 - m_edit.getSize().height-1;
				if (x2 > m_graphLeft + m_graphW)
					x2=m_graphLeft+m_graphW;
				// x2 is clamped so the editor, whose right edge is aligned near x2, stays within
				// the plot horizontally.
				if (x2 - m_edit.getSize().width < m_graphLeft)
					x2 = m_graphLeft + m_edit.getSize().width;

				if (m_allowEditing) {
					m_edit.setLocation(x2-m_edit.getSize().width+2, y2);
					m_edit.requestFocus();
				}
			}

			g.setColor(getForeground());

			g.drawLine(m_graphLeft, m_graphH+m_graphTop, getSize().width-1 - m_graphRight, m_graphH + m_graphTop);
			g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
			g.drawLine(m_graphLeft, m_graphTop, getSize().width-1 - m_graphRight, m_graphTop);
			g.drawLine(getSize().width-1 - m_graphRight, m_graphTop, getSize().width-1 - m_graphRight, m_graphH + m_graphTop);

			int h=0;
			if (m_useColumnLabels) {
				h=getFontMetrics(m_columnLabelsFont).getHeight();
				g.setColor(getForeground());

				g.setFont(m_columnLabelsFont);
				for (int i=0; i<m_columnLabels.size(); i++) {
					try {
						double w = strWidth(m_columnLabelsFont,(String)m_columnLabels.elementAt(i));
						// Set labels are right-aligned one pixel left of the plot and placed using
						// the set's vertical centre minus half the font height.
						g.drawString((String)m_columnLabels.elementAt(i), (int)(m_graphLeft - w) - 1,
										m_graphTop + m_setWidth*i + m_setWidth/2 - h/2);
					} catch (Exception e) { }
				}
			}

			if (m_unitsLabel.length() > 0) {
				g.setColor(getForeground());
				int w = strWidth(m_unitsLabelFont, m_unitsLabel);
				g.setFont(m_unitsLabelFont);
				// The units label is centred under the plot, with its baseline 2 pixels above the
				// bottom of the component.
				g.drawString(m_unitsLabel, m_graphLeft + m_graphW/2 - w/2, getSize().height-2);
			}

			if (m_useIntervalLabels) {
				// n is the last multiple of the interval not above m_maxVal; its label width is
				// used for the edge checks below.
				Double n=new Double((int)(m_maxVal/m_interval) * m_interval);
				h=getFontMetrics(getFont()).getHeight();
				int w=strWidth(getFont(), n.toString());
				g.setColor(getForeground());
				g.setFont(getFont());
				float max=m_maxVal;
				double min=0;

				// if the last value falls outside the graph
				if ((m_graphRight-3 + (m_maxVal%m_interval)*mult) < w/2)
					max -= (w)/(mult/2);
				// If the left margin is narrower than half a label, the zero label is skipped so
				// it does not overlap the set labels.
				if ((m_graphLeft-1) < w/2)
					min=m_interval;

				for (double i=min; i<=max; i+=m_interval) {
					n=new Double(i);
					w=strWidth(getFont(),n.toString());
					g.drawString(n.toString(), m_graphLeft+(int)(i*mult)-w/2, m_graphTop + m_graphH + h + 2);
					if (m_labelsOnTop)
						g.drawString(n.toString(), m_graphLeft+(int)(i*mult)-w/2, m_graphTop - 2);
				}
			}

			// Foreground grid lines are drawn directly on the component over the bars, in
			// component coordinates.
			if (m_gridLinesInForeground && m_useGridLines) {
				g.setColor(m_gridColor);
				for (double i=m_interval; i < m_maxVal; i+= m_interval)
					g.drawLine(m_graphLeft + (int)(i * mult), m_graphTop-1, m_graphLeft + (int)(i * mult), m_graphTop + m_graphH-1);
			}
		
		} else {

			// The row-centric branch repeats the steps above, with rows as the sets and columns as
			// the bars inside each set.
			if (m_img == null) {
				m_img=createImage(m_graphW-2, m_graphH);
				Graphics back=m_img.getGraphics();
				back.setColor(m_chartBackground);
				back.fillRect(0, 0, m_graphW-2, m_graphH);
				if (!m_gridLinesInForeground && m_useGridLines) {
					back.setColor(m_gridColor);
					for (double i=m_interval; i < m_maxVal; i+= m_interval)
						back.drawLine((int)(i * mult), 1, (int)(i * mult), m_graphH-1);
				}
				for (int i=0; i<m_rows.size(); i++) {
					for (int j=0; j<m_columns.size(); j++) {
						back.setColor(getCellColor(i,j));
						try { 
							back.fillRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(i, j)*mult), m_barWidth);
							if (m_drawOutlines) {
								back.setColor(m_outlineColor);
								back.drawRect(0, i*m_setWidth+j*m_barWidth, (int)(getValue(i, j)*mult), m_barWidth);
							}
						} catch (Exception e1) { }
					}
				}
			}
			g.drawImage(m_img,m_graphLeft+1,m_graphTop,this);
			g.setColor(getForeground());
		
			g.setFont(getRowLabelFont());

			// draw the row label
			if (m_useRowLabel) {
				g.setFont(m_rowLabelFont);
				int h=getFontMetrics(m_rowLabelFont).getHeight();
				for (int i=0; i<m_rowLabel.length(); i++) {
					int w=getFontMetrics(m_rowLabelFont).charWidth(m_rowLabel.charAt(i));
					g.drawString(String.valueOf(m_rowLabel.charAt(i)), m_rowLabelX - w/2, m_rowLabelY + h*i);
				}
			}

			if (m_selected) {

				g.setColor(m_selectedColor);
				// In this layout the selected bar's y position comes from the row first, then the
				// column offset inside that set.
				int x1=m_graphLeft, y1=m_graphTop+m_selectedRow*m_setWidth+m_selectedColumn*m_barWidth;
				int x2=Math.min(m_graphW+m_graphLeft, m_dragX),y2=y1+m_barWidth;
				if (!m_allowEditing)
					x2=Math.min(m_graphW+m_graphLeft, m_graphLeft + (int)(getValue(m_selectedRow, m_selectedColumn)*mult));
				if (m_graphLeft+(int)(getValue(m_selectedRow, m_selectedColumn)*mult) == m_dragX) {
					m_edit.setDouble(getValue(m_selectedRow, m_selectedColumn));
				} else if (m_round > 0.0) {
					// dragX is where to draw the selected value
					m_edit.setDouble((int)( ((m_dragX-m_graphLeft)/ mult + m_round/2.0) /m_round )*m_round);
				} else
					m_edit.setDouble((double)(m_dragX-m_graphLeft) / mult);
				if (x2 < m_graphLeft)
					x2 = m_graphLeft;
				g.drawLine(x1,y1,x2,y1);
				g.drawLine(x2,y1,x2,y2);
				g.drawLine(x1,y2,x2,y2);
				if (y2 + m_edit.getSize().height > m_graphTop + m_graphH)
					y2 = y1 - m_edit.getSize().height-1;
				if (x2 > m_graphLeft + m_graphW)
					x2=m_graphLeft+m_graphW;
				if (x2 - m_edit.getSize().width < m_graphLeft)
					x2 = m_graphLeft + m_edit.getSize().width;

				if (m_allowEditing) {
					m_edit.setLocation(x2-m_edit.getSize().width+2, y2);
					m_edit.requestFocus();
				}
			}

			g.setColor(getForeground());

			g.drawLine(m_graphLeft, m_graphH+m_graphTop, getSize().width-1 - m_graphRight, m_graphH + m_graphTop);
			g.drawLine(m_graphLeft, m_graphTop, m_graphLeft, m_graphH + m_graphTop);
			g.drawLine(m_graphLeft, m_graphTop, getSize().width-1 - m_graphRight, m_graphTop);
			g.drawLine(getSize().width-1 - m_graphRight, m_graphTop, getSize().width-1 - m_graphRight, m_graphH + m_graphTop);


			int h=0;
			if (m_useRowLabels) {
				h=getFontMetrics(m_rowLabelsFont).getHeight();
				g.setColor(getForeground());

				g.setFont(m_rowLabelsFont);
				for (int i=0; i<m_rowLabels.size(); i++) {
					try {
						double w = strWidth(m_rowLabelsFont,(String)m_rowLabels.elementAt(i));
						g.drawString((String)m_rowLabels.elementAt(i), (int)(m_graphLeft - w) - 1,
										m_graphTop + m_setWidth*i + m_setWidth/2 - h/2);
					} catch (Exception e) { }
				}
			}

			if (m_unitsLabel.length() > 0) {
				g.setColor(getForeground());
				int w = strWidth(m_unitsLabelFont, m_unitsLabel);
				g.setFont(m_unitsLabelFont);
				g.drawString(m_unitsLabel, m_graphLeft + m_graphW/2 - w/2, getSize().height-2);
			}

			if (m_useIntervalLabels) {
				Double n=new Double((int)(m_maxVal/m_interval) * m_interval);
				int w=strWidth(getFont(), n.toString());
				h=getFontMetrics(getFont()).getHeight();
				g.setColor(getForeground());
				g.setFont(getFont());
				float max=m_maxVal;
				double min=0;

				// if the last value falls outside the graph
				if ((m_graphRight-3 + (m_maxVal%m_interval)*mult) < w/2)
					max -= (w)/(mult/2);
				if ((m_graphLeft-1) < w/2)
					min=m_interval;

				for (double i=min; i<=max; i+=m_interval) {
					n=new Double(i);
					w=strWidth(getFont(),n.toString());
					g.drawString(n.toString(), m_graphLeft+(int)(i*mult)-w/2, m_graphTop + m_graphH + h + 2);
					if (m_labelsOnTop)
						g.drawString(n.toString(), m_graphLeft+(int)(i*mult)-w/2, m_graphTop - 2);
				}
			}

			if (m_gridLinesInForeground && m_useGridLines) {
				g.setColor(m_gridColor);
				for (double i=m_interval; i < m_maxVal; i+= m_interval)
					g.drawLine(m_graphLeft + (int)(i * mult), m_graphTop-1, m_graphLeft + (int)(i * mult), m_graphTop + m_graphH-1);
			}
		}

		// Extra labels are drawn last, over the chart; any exception anywhere in paint is
		// swallowed, leaving whatever was already drawn.
		paintLabels(g);

	} catch (Exception e) {
	}
	}

	/**
	 * Takes effect on the next dataChanged, which is where the top margin is reserved.
	 */
	public void setLabelsOnTop(boolean labelsOnTop) { m_labelsOnTop=labelsOnTop; }

	/**
	* pops up a ToolFrame containing tabs for various settings
	*/
	public PVChartToolFrame showTools() {
		// Adds a "Bar Chart" tab, holding a PVBarToolPanel bound to this chart, to the frame built
		// by the superclass.
		PVChartToolFrame frame=super.showTools();
		PVBarToolPanel tool=new PVBarToolPanel();
		tool.setChart(this);
		frame.addPanel("Bar Chart", tool);
		return frame;
	}
}
