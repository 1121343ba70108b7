/*
 * Draws a legend panel for a PVChart: a coloured swatch and name for each column or row series,
 * or, for the two surface chart types, a gradient altitude scale with tick values. A key is bound
 * to a chart by copy, either directly or when it receives a type-0 event from some other source.
 * copy stores the chart and its model, settles the effective orientation and registers the key as
 * the chart's listener. After that, events from the chart trigger repaints, and paint reads the
 * chart's labels, colours, interval and maximum each time it runs. Orientation comes either from
 * the chart or from the key's own setting, depending on m_inheritRowCentric.
 */
package pv.awt.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

import pv.awt.PVDataModel;

public class PVChartKey
extends Panel implements PVChartListener
{
	/**
	 * The key's own orientation, used only while m_inheritRowCentric is false; true lists column
	 * series and false lists row series.
	 */
	boolean		m_rowCentric = true; 
	boolean		m_inheritRowCentric = true;
	/**
	 * Effective orientation read by paint. copy, setInheritRowCentric, setRowCentric and type-2
	 * chart events keep it in step with either the chart or m_rowCentric.
	 */
	boolean		m_actualRowCentric = true;
	/**
	 * Font for the heading line, and in the vertical list also for measuring entry widths; entry
	 * text and tick values use the panel font set in the constructor.
	 */
	Font		m_labelFont = new Font("SanSerif", Font.BOLD, 14);
	boolean		m_sortWithModel = true;
	boolean		m_includeInsertedRows = true;

	/**
	 * Set by copy from the chart and by setModel; paint does not read it.
	 */
	PVDataModel	m_model; 
	/**
	 * Bound chart; it stays null until copy runs, and while null paint draws the fixed four-entry
	 * layout.
	 */
	PVChart		m_chart; 

	/**
	 * When true, a heading is drawn at the top and each layout moves down by about the heading
	 * font's size.
	 */
	boolean		m_useLabel = true;
	Color		m_labelColor = Color.black;

	/**
	 * True selects a left-to-right layout, false a top-to-bottom one.
	 */
	boolean		m_horizontalAllignment = false;														  
	public PVChartKey()
	{
		// Entry names and scale values are drawn in this panel font.
		setFont(new Font("SanSerif", Font.PLAIN, 10));
	}
	
	/**
	 * Events from the bound chart only repaint; a type-2 event first re-reads the chart's
	 * orientation when inheriting. An event from any other source binds the key to the chart it
	 * carries, but only for type 0; other types from other sources are ignored.
	 */
	public void actionPerformed( PVChartEvent e )
	{
		if(e.getSource() == m_chart)
		{
			if(e.m_type == 3)
			{
				repaint();
			}
			else if(e.m_type == 2)
			{
				if(m_inheritRowCentric)
					m_actualRowCentric = m_chart.getRowCentric();

				repaint();
			}								
		}
		else if(e.m_type == 0)
		{
			copy(e.m_chart1);
		}
	}

	/**
	 * Binds the key to chart. The effective orientation is taken from the chart when inheriting,
	 * else from m_rowCentric, and the key subscribes so later chart events reach actionPerformed.
	 * It does not repaint by itself.
	 */
	public void copy(PVChart chart)
	{
		m_chart = chart;
		if(m_inheritRowCentric)
			m_actualRowCentric = chart.getRowCentric();
		else
			m_actualRowCentric = m_rowCentric;

		m_model = chart.getModel();
		chart.addChartListener(this);
	}	

	public boolean getHorizontalAllignment() { return m_horizontalAllignment;}
	public boolean getIncludeInsertedRows() { return m_includeInsertedRows;}
	public boolean getInheritRowCentric() { return m_inheritRowCentric; }
	public Color getLabelColor() { return m_labelColor; }
	public Font getLabelFont() { return m_labelFont; }
	public boolean getRowCentric() { return m_rowCentric;}
	public boolean getSortWithModel() { return m_sortWithModel;}
	public boolean getUseLabel() {return m_useLabel;}	

	/**
	 * Clears the panel to the background colour, then picks one of three drawings: an altitude
	 * scale for chart types 4 and 10, a legend built from the bound chart's series, or a fixed
	 * four-entry layout when no chart is bound. Each drawing ends the method, so only one of them
	 * runs per call.
	 */
	public void paint(Graphics g)
	{
		g.setColor(getBackground());

		g.fillRect(0,0,getSize().width, getSize().height);	

		if(m_chart != null)
		{
			// surface chart: draw an altitude color scale
			if(m_chart.getChartType() == 4)
			{
				// Horizontal scale: a gradient bar across the width, with values and tick marks
				// below it.
				if(m_horizontalAllignment)
				{
					int		w;
					int 	h;
					int 	topVal = 0;

					if(m_useLabel == true)
					{
						h = m_labelFont.getSize();
						topVal = h;

						g.setColor(m_labelColor);
						g.setFont(m_labelFont);
						
						g.drawString(((PVSurfaceChart)m_chart).getUnitsLabel(), ((getSize().width - m_chart.strWidth(m_labelFont, ((PVSurfaceChart)m_chart).getUnitsLabel())) / 2), (topVal + 3));
					}

					// maxUnitW is the widest value label plus 5; half of it is left as margin on
					// each side so the centred end labels fit.
					int    maxUnitW = 0;

					g.setFont(m_labelFont);
					// From here h is the panel font size, reserved at the bottom for the value
					// labels.
					h = getFont().getSize();

				    for(double i = m_chart.getInterval(); i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						w = m_chart.strWidth(getFont(), String.valueOf(i));
						maxUnitW = Math.max(maxUnitW, w + 5);
					}

					double	mult = 1;
					
					// mult is pixels per unit. For example, width 200, maxUnitW 30 and maxVal 85
					// give 170 / 85 = 2, so pixel column i shows the colour for altitude i / 2.
					// With maxVal 0 or below, mult stays 1.
					if( m_chart.m_maxVal > 0)
						mult = (getSize().width - maxUnitW) / m_chart.m_maxVal;

					// One coloured strip 1 pixel wide per column, from y = 5 + topVal down to h +
					// 7 pixels above the bottom edge.
					for(double i = 0; i < (getSize().width - maxUnitW); i += 1)
					{
						g.setColor(((PVSurfaceChart)m_chart).getAltitudeColor(((i / mult))));
						g.fillRect((int)(maxUnitW / 2 + i), 5 + topVal, 1, getSize().height - h - topVal - 12);
					}

					g.setColor(getForeground());
					g.setFont(getFont());

				    // Ticks start at 0 and step by the chart interval. Each value is centred on x
				    // = i * mult + maxUnitW / 2, the same mapping the strips use.
				    for(double i = 0; i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						w = m_chart.strWidth(getFont(), String.valueOf(i));
						g.drawString(String.valueOf(i), (int)((i * mult) + maxUnitW / 2) - w / 2, getSize().height - 3);
						g.drawLine((int)((i * mult) + maxUnitW / 2), getSize().height - 4 - h, (int)((i * mult) + maxUnitW / 2), getSize().height - 10 - h);
					}
				}
				else
				{
					// Vertical scale: a gradient column on the left, with values and ticks in a
					// column at the right edge.
					int		w;
					int 	h;					
					int 	topVal = 0;

					if(m_useLabel == true)
					{
						h = m_labelFont.getSize();
						w = m_chart.strWidth(m_labelFont, m_chart.getColumnLabel());
						topVal = h;

						g.setColor(m_labelColor);
						g.setFont(m_labelFont);

						g.drawString(((PVSurfaceChart)m_chart).getUnitsLabel(), ((getSize().width - w) / 2), (topVal + 3));
					}

					int	maxUnitW = 0;

					g.setFont(m_labelFont);
					h = getFont().getSize();

					double	mult = 1;

					// mult maps units onto the usable height, height - 10 - h - topVal pixels. For
					// example, height 200, h 10, no heading and maxVal 90 give 180 / 90 = 2.
					if(m_chart.m_maxVal > 0)
						mult = (getSize().height - 10 - h - topVal) / m_chart.m_maxVal;
					
				    for(double i = m_chart.getInterval(); i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						w = m_chart.strWidth(getFont(), String.valueOf(i));
						maxUnitW = Math.max(maxUnitW, w + 5);
					}

					// Row i is painted with the altitude (usable - i - 1) / mult, so the top row
					// holds the highest value and the bottom row an altitude near 0.
					for(double i = 0; i <= (getSize().height - 10 - h - topVal); i ++)
					{
						g.setColor(((PVSurfaceChart)m_chart).getAltitudeColor(((getSize().height - 10 - h - topVal - i - 1) / mult)));
						g.fillRect(h / 2, (int)(i + 5 + h / 2 + topVal), getSize().width - maxUnitW - 10, 1);
					}

					g.setColor(getForeground());
					g.setFont(getFont());

				    // Value i is drawn at height - (i * mult + h / 2) and its tick at height - (i
				    // * mult + h), so the values rise along with the gradient.
				    for(double i = 0; i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						g.drawString(String.valueOf(i), getSize().width - maxUnitW, getSize().height - ((int)(i * mult) + h / 2));
						g.drawLine(getSize().width - maxUnitW - h, getSize().height - ((int)(i * mult) + h), getSize().width - maxUnitW - 1, getSize().height - ((int)(i * mult) + h));
					}
				}
				
				
				return;
			}
			// 3D surface chart: draw an altitude color scale
			else if(m_chart.getChartType() == 10)
			{
				// 3D surface chart: the same layouts as above, but strip colours come from a
				// position fraction instead of mult.
				if(m_horizontalAllignment)
				{
					int		w;
					int 	h;					
					int 	topVal = 0;

					if(m_useLabel == true)
					{
						h = m_labelFont.getSize();
						w = m_chart.strWidth(m_labelFont, m_chart.getColumnLabel());
						topVal = h;

						g.setColor(m_labelColor);
						g.setFont(m_labelFont);

						g.drawString(((PVSurfaceChart3D)m_chart).getUnitsLabel(), ((getSize().width - w) / 2), (topVal + 3));
					}

					int	maxUnitW = 0;

					g.setFont(m_labelFont);
					h = getFont().getSize();

					for(double i = m_chart.getInterval(); i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						w = m_chart.strWidth(getFont(), String.valueOf(i));
						maxUnitW = Math.max(maxUnitW, w + 5);
					}

					double	mult = 1;
					
					if( m_chart.m_maxVal > 0)
						mult = (getSize().width - maxUnitW) / m_chart.m_maxVal;

					for(double i = 0; i < (getSize().width - maxUnitW); i += 1)
					{
						// The fraction runs from -0.5 at the left edge towards 0.5 at the right.
						// For example, with 100 usable pixels, column 25 asks for -0.25. The
						// second argument is always 1.0 here.
						g.setColor(((PVSurfaceChart3D)m_chart).getAltitudeColor((i / (getSize().width - maxUnitW)) - .5, 1.0));
						g.fillRect((int)(maxUnitW / 2 + i), 5 + topVal, 1, getSize().height - h - topVal - 12);
					}

					g.setColor(getForeground());
					g.setFont(getFont());

				    for(double i = 0; i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						w = m_chart.strWidth(getFont(), String.valueOf(i));
						g.drawString(String.valueOf(i), (int)((i * mult) + maxUnitW / 2) - w / 2, getSize().height - 3);
						g.drawLine((int)((i * mult) + maxUnitW / 2), getSize().height - 4 - h, (int)((i * mult) + maxUnitW / 2), getSize().height - 10 - h);
					}
				}
				else
				{

					int 	w;
					int 	h;					
					int 	topVal = 0;
					
					if(m_useLabel == true)
					{
						h = m_labelFont.getSize();
						w = m_chart.strWidth(m_labelFont, ((PVSurfaceChart3D)m_chart).getUnitsLabel());
						topVal = h;

						g.setColor(m_labelColor);
						g.setFont(m_labelFont);

						g.drawString(((PVSurfaceChart3D)m_chart).getUnitsLabel(), ((getSize().width - w) / 2), (topVal + 3));
					}

					int	maxUnitW = 0;

					g.setFont(m_labelFont);
					h = getFont().getSize();

					// Here mult positions only the tick values; the strip colours below do not
					// depend on maxVal.
					double mult = (getSize().height - 10 - h - topVal) / m_chart.m_maxVal;
					for(double i = m_chart.getInterval(); i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						w = m_chart.strWidth(getFont(), String.valueOf(i));
						maxUnitW = Math.max(maxUnitW, w + 5);
					}
					for(double i = 0; i <= (getSize().height - 10 - h - topVal); i ++)
					{
						// Negated fraction: the top row gets 0.5 and the bottom row about -0.5, so
						// the high end sits at the top as in the flat surface scale.
						g.setColor(((PVSurfaceChart3D)m_chart).getAltitudeColor(-((i / (getSize().height - 10 - h - topVal)) - 0.5), 1.0));
						g.fillRect(h / 2, (int)(i + 5 + h / 2 + topVal), getSize().width - maxUnitW - 10, 1);
					}

					g.setColor(getForeground());
					g.setFont(getFont());

					for(double i = 0; i <= m_chart.m_maxVal; i += m_chart.getInterval())
					{
						g.drawString(String.valueOf(i), getSize().width - maxUnitW, getSize().height - ((int)(i * mult) + h / 2));
						g.drawLine(getSize().width - maxUnitW - h, getSize().height - ((int)(i * mult) + h), getSize().width - maxUnitW - 1, getSize().height - ((int)(i * mult) + h));
					}
				}

				return;
			}
		}

		// Series legend laid out as a row of equal cells.
		if(m_horizontalAllignment)
		{
			if(m_chart != null)
			{
					// Row-centric keys list the chart's columns; otherwise they list its rows,
					// using m_rowLabels and getRowColors.
					if(m_actualRowCentric)
					{
						Vector columnLabels = m_chart.getColumnLabels();
						Vector	columnColors = m_chart.getColumnColors();

						int	w;
						int 	h = 0;
						int	maxw = 0;
						// maxw ends as the widest entry name plus 10; h ends as the panel font
						// size, or stays 0 when there are no labels.
						for(int i = 0; i < columnLabels.size(); i ++)
						{
							h = getFont().getSize();
							w = m_chart.strWidth(getFont(), (String)columnLabels.elementAt(i)) + 10;
							if(w > maxw)
								maxw = w;
						}

						int offsetV = 10;
						// Each entry gets an equal share of width - 10, and Math.max keeps an
						// empty label list from dividing by zero. For example, width 410 with 4
						// labels gives offsetH 100, and maxw 60 leaves a 30-pixel square swatch.
						// Under 5 pixels the square is dropped in favour of a small bar under the
						// name.
						int offsetH = (getSize().width - 10) / Math.max(1, columnLabels.size());
						int blockSize = offsetH - maxw - 10;
						if(blockSize < 5)
							blockSize = 0;

						if(m_useLabel == true)
						{
							int h2 = m_labelFont.getSize();
							offsetV += h2 + 2;

							g.setColor(m_labelColor);
							g.setFont(m_labelFont);
							
							g.drawString(m_chart.getColumnLabel(), blockSize + 15, h2 + 3);
						}

						// Shrinks the square so it fits below the heading with a 10-pixel bottom
						// margin.
						if(blockSize + 10 + offsetV > getSize().height)
							blockSize = getSize().height - offsetV - 10;
	
						g.setFont(getFont());
						for(int i = 0; i < columnLabels.size(); i ++)
						{
							g.setColor(getForeground());

							// Square swatch to the left of the name, with the name's baseline at
							// the square's middle.
							if(blockSize > 0)
							{
								g.drawString((String)columnLabels.elementAt(i), 10 + offsetH * i + blockSize, offsetV + blockSize / 2);

								// Entry 0 takes the chart's start colour instead of the first
								// colour in the list.
								if(i != 0)
									g.setColor((Color)columnColors.elementAt(i));
								else
									g.setColor(m_chart.getStartColor());

								g.fillRect(5 + offsetH * i, offsetV, blockSize, blockSize);
								g.setColor(Color.black);
								g.drawRect(5 + offsetH * i, offsetV, blockSize, blockSize);
							}
							else
							{
								// Fallback: the name sits at offsetV + h + 3, with a bar half the
								// widest name's width and 10 pixels high below it.
								g.drawString((String)columnLabels.elementAt(i), 10 + offsetH * i + blockSize, offsetV + h + 3);

								if(i != 0)
									g.setColor((Color)columnColors.elementAt(i));
								else
									g.setColor(m_chart.getStartColor());

								g.fillRect(10 + offsetH * i, offsetV + 5 + h, maxw / 2, 10);
								g.setColor(Color.black);
								g.drawRect(10 + offsetH * i, offsetV + 5 + h, maxw / 2, 10);
							}
						}
					}
					else
					{
						// Same layout as the column case, driven by the chart's row labels and
						// colours.
						Vector rowColors = m_chart.getRowColors();

						int	w;
						int 	h = 0;
						int	maxw = 0;
						for(int i = 0; i < m_chart.m_rowLabels.size(); i ++)
						{
							h = getFont().getSize();
							w = m_chart.strWidth(getFont(), (String)m_chart.m_rowLabels.elementAt(i)) + 10;
							if(w > maxw)
								maxw = w;
						}

						int offsetV = 10;
						int offsetH = (getSize().width - 10) / Math.max(1, m_chart.m_rowLabels.size());
						int blockSize = offsetH - maxw - 10;
						if(blockSize < 5)
							blockSize = 0;

						if(m_useLabel == true)
						{
							int h2 = m_labelFont.getSize();
							offsetV += h2 + 2;

							g.setColor(m_labelColor);
							g.setFont(m_labelFont);

							g.drawString(m_chart.getRowLabel(), blockSize + 15, h2 + 3);
						}
						if(blockSize + 10 + offsetV > getSize().height)
							blockSize = getSize().height - offsetV - 10;

						g.setFont(getFont());
						for(int i = 0; i < m_chart.m_rowLabels.size(); i ++)
						{
							g.setColor(getForeground());

							if(blockSize > 0)
							{
								g.drawString((String)m_chart.m_rowLabels.elementAt(i), 10 + offsetH * i + blockSize, offsetV + blockSize / 2);

								if(i != 0)
									g.setColor((Color)rowColors.elementAt(i));
								else
									g.setColor(m_chart.getStartColor());

								g.fillRect(5 + offsetH * i, offsetV, blockSize, blockSize);
								g.setColor(Color.black);
								g.drawRect(5 + offsetH * i, offsetV, blockSize, blockSize);
							}
							else
							{
								g.drawString((String)m_chart.m_rowLabels.elementAt(i), 10 + offsetH * i + blockSize, offsetV + h + 3);

								if(i != 0)
									g.setColor((Color)rowColors.elementAt(i));
								else
									g.setColor(m_chart.getStartColor());

								g.fillRect(10 + offsetH * i, offsetV + 5 + h, maxw / 2, 10);
								g.setColor(Color.black);
								g.drawRect(10 + offsetH * i, offsetV + 5 + h, maxw / 2, 10);
							}
						}
					}
					return;			
			}

			// With no chart bound, draws four fixed entries, sized from the heading font and the
			// width of one sample title.
			int h = m_labelFont.getSize();
			int	w = getFontMetrics(m_labelFont).stringWidth("Second Item");
			int 	offsetV = 10, offsetH = (getSize().width - 10) / 4, blockSize = offsetH - w - 10;
			if(blockSize < 5)
				blockSize = 0;

			if(m_useLabel == true)
			{
				h = m_labelFont.getSize();
				offsetV += h + 2;

				g.setColor(m_labelColor);
				g.setFont(m_labelFont);

				g.drawString("Title", blockSize + 15, h + 3);
			}
			if(blockSize + 10 + offsetV > getSize().height)
				blockSize = getSize().height - offsetV - 10;

			g.setFont(getFont());
			for(int i = 0; i < 4; i ++)
			{
				Color	clr = Color.gray;
				String	title = "none";

				// Each index has a fixed title and colour; the gray "none" defaults never show,
				// since i only runs from 0 to 3.
				switch(i)
				{
					case 0:
						title = "First Item";
						clr = new Color(0,0,255);
					break;
					case 1:
						title = "Second Item";
						clr = new Color(0,255,0);
					break;
					case 2:
						title = "Third Item";
						clr = new Color(255,0,0);
					break;
					case 3:
						title = "Fourth Item";
						clr = new Color(0,255,255);
					break;
				}
				g.setColor(getForeground());

				if(blockSize > 0)
				{
					g.drawString(title, 10 + offsetH * i + blockSize, offsetV + blockSize / 2);
					g.setColor(clr);
					g.fillRect(5 + offsetH * i, offsetV, blockSize, blockSize);
					g.setColor(Color.black);
					g.drawRect(5 + offsetH * i, offsetV, blockSize, blockSize);
				}
				else
				{
					g.drawString(title, 10 + offsetH * i + blockSize, offsetV + h + 3);
					g.setColor(clr);
					g.fillRect(10 + offsetH * i, offsetV + 5 + h, w / 2, 10);
					g.setColor(Color.black);
					g.drawRect(10 + offsetH * i, offsetV + 5 + h, w / 2, 10);
				}
			}
		}
		else
		{
			// Vertical legend: entries stacked in equal bands.
			if(m_chart != null)
			{
					if(m_actualRowCentric)
					{
						Vector columnLabels = m_chart.getColumnLabels();
						Vector	columnColors = m_chart.getColumnColors();
						// spacing is the band height. For example, height 210, a 14-point heading
						// and 4 labels give offset 16 and spacing (210 - 26) / 4 = 46.
						int spacing = (getSize().height - 10) / Math.max(1, columnLabels.size());
						int	offset = 0;

						int maxw = 0;
						if(m_useLabel == true)
						{
							int h = m_labelFont.getSize();
							int	w = m_chart.strWidth(m_labelFont, m_chart.getColumnLabel());

							offset = h + 2;
							spacing = (getSize().height - (10 + offset)) / Math.max(1, columnLabels.size());

							g.setColor(m_labelColor);
							g.setFont(m_labelFont);

							g.drawString(m_chart.getColumnLabel(), getSize().width / 2 - w / 2, offset + 1);
						}
						// maxw is the widest name measured in the heading font, plus 10. The
						// swatch fills the rest of the width, so blockSize = width - maxw, but
						// never less than 0.
						for(int i = 0; i < columnLabels.size(); i ++)
							maxw = Math.max(maxw, m_chart.strWidth(m_labelFont, (String)columnLabels.elementAt(i)) + 10);

						int blockSize = 0;
						blockSize = Math.max(blockSize, getSize().width - maxw);

						g.setFont(getFont());
						int h = m_labelFont.getSize();
						for(int i = 0; i < columnLabels.size(); i ++)
						{
							g.setColor(getForeground());
							// The name starts 10 pixels right of blockSize with its baseline near
							// the band's middle. The swatch spans x 10 to blockSize + 5 and the
							// first spacing - 5 pixels of the band below its top 5.
							g.drawString((String)columnLabels.elementAt(i), blockSize + 10, spacing * i + spacing / 2 + h / 2 + offset);

							if(i != 0)
								g.setColor((Color)columnColors.elementAt(i));
							else
								g.setColor(m_chart.getStartColor());

							g.fillRect(10, spacing * i + 5 + offset, blockSize - 5, spacing - 5);
							g.setColor(Color.black);
							g.drawRect(10, spacing * i + 5 + offset, blockSize - 5, spacing - 5);
						}
					}
					else
					{
						Vector rowColors = m_chart.getRowColors();
						int spacing = (getSize().height - 10) / Math.max(1, m_chart.m_rowLabels.size());
						int	offset = 0;

						int maxw = 0;
						if(m_useLabel == true)
						{
							int h = m_labelFont.getSize();
							int	w = m_chart.strWidth(m_labelFont, m_chart.getRowLabel());

							// Here the heading width also counts toward maxw, so a long row
							// heading narrows the swatches.
							maxw = Math.max(maxw, w);

							offset = h + 2;
							spacing = (getSize().height - (10 + offset)) / Math.max(1, m_chart.m_rowLabels.size());

							g.setColor(m_labelColor);
							g.setFont(m_labelFont);

							g.drawString(m_chart.getRowLabel(), getSize().width / 2 - w / 2, offset + 1);
						}

						int blockSize = 0;
						for(int i = 0; i < m_chart.getRowLabels().size(); i ++)
							maxw = Math.max(maxw, 10 + m_chart.strWidth(m_labelFont, (String)m_chart.m_rowLabels.elementAt(i)));

						blockSize = Math.max(blockSize, getSize().width - maxw);

						g.setFont(getFont());
						int h = m_labelFont.getSize();
						for(int i = 0; i < m_chart.m_rowLabels.size(); i ++)
						{
							g.setColor(getForeground());
							g.drawString((String)m_chart.m_rowLabels.elementAt(i), blockSize + 10, spacing * i + spacing / 2 + h / 2 + offset);

							if(i != 0)
								g.setColor((Color)rowColors.elementAt(i));
							else
								g.setColor(m_chart.getStartColor());

							g.fillRect(10, spacing * i + 5 + offset, blockSize - 5, spacing - 5);
							g.setColor(Color.black);
							g.drawRect(10, spacing * i + 5 + offset, blockSize - 5, spacing - 5);
						}
					}

				return;
			}

			// With no chart bound, draws four fixed bands; the square swatch side is spacing - 5
			// and the names start at spacing + 15.
			int spacing = (getSize().height - 10) / 4;
			int		offset = 0;
			if(m_useLabel == true)
			{
				int		h = m_labelFont.getSize();
				offset = h + 2;
				spacing = (getSize().height - (10 + offset)) / 4;

				g.setColor(m_labelColor);
				g.setFont(m_labelFont);

				g.drawString("Title", spacing + 15, offset + 1);
			}
			g.setFont(getFont());
			int h = m_labelFont.getSize();
			for(int i = 0; i < 4; i ++)
			{
				String title = "none";
				Color clr = Color.gray;

				switch(i)
				{
					case 0:
						title = "First Item";
						clr = new Color(0,0,255);
					break;
					case 1:
						title = "Second Item";
						clr = new Color(0,255,0);
					break;
					case 2:
						title = "Third Item";
						clr = new Color(255,0,0);
					break;
					case 3:
						title = "Fourth Item";
						clr = new Color(0,255,255);
					break;
				}
				g.setColor(getForeground());
				g.drawString(title, spacing + 15, spacing * i + spacing / 2 + h / 2 + offset);
				g.setColor(clr);
				g.fillRect(10, spacing * i + 5 + offset, spacing - 5, spacing - 5);
				g.setColor(Color.black);
				g.drawRect(10, spacing * i + 5 + offset, spacing - 5, spacing - 5);
			}
		}
	}

	/**
	 * None of these setters repaint; a change shows on the next paint.
	 */
	public void setHorizontalAllignment(boolean allign) { m_horizontalAllignment = allign;}
	public void setIncludeInsertedRows(boolean bool) { m_includeInsertedRows = bool;}
	/**
	 * Turning inheritance on adopts the chart's orientation at once if a chart is bound. Turning
	 * it off leaves the effective orientation unchanged until setRowCentric or copy runs.
	 */
	public void setInheritRowCentric(boolean inherit)
	{
		m_inheritRowCentric = inherit;

		if(inherit && m_chart != null)
			m_actualRowCentric = m_chart.getRowCentric();		
	}
	public void setLabelColor(Color clr) { m_labelColor = clr; }
	public void setLabelFont(Font font) { m_labelFont = font; }
	public void setModel( PVDataModel model )
	{
		m_model = model;
	}
	/**
	 * Takes effect at once only when a chart is bound and inheritance is off; otherwise copy
	 * applies it later if inheritance is off by then.
	 */
	public void setRowCentric(boolean rowCentric)
	{
		m_rowCentric = rowCentric;

		if(!m_inheritRowCentric && m_chart != null)
			m_actualRowCentric = m_rowCentric;		
	}
	public void setSortWithModel( boolean bool )
	{
		m_sortWithModel = bool;
	}
	public void setUseLabel(boolean use) { m_useLabel = use; }
}
