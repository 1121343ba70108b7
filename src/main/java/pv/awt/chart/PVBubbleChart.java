package pv.awt.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

/*!
\class   PVBubbleChart
\ingroup GUI
\ingroup Charts
\brief   A 2D Bubble Chart Class.

This class implements a Bubble Chart. A Bubble Chart is a special
scatter chart with the following general attributes:

1. A bubble chart uses points to plot the data. The points in the bubble chart
   are drawn as filled circles with a circle boundary line. These circles
   represent the value along the z-axis, and each point is in the shape of a circle.
   Hence the name 'bubble'.

2. The bubble chart data is arranged either as a matrix or as vectors. In the
   vector arrangement three columns give the data along each axis.

3. Because of the problem of overlapping bubbles, there is an option to draw
   hollow bubbles instead of filled ones.

*/

public class PVBubbleChart extends PVChart
{
// class attributes
int m_graphRight = 0;
int m_graphTop = 0;
int m_graphLeft = 0;
int m_graphBottom = 0;
int m_graphW = 0;
int m_graphH = 0;

int m_rowLabelX;            //!< The row labels X position.
int m_rowLabelY;            //!< The row labels Y position.
int m_columnLabelX;         //!< The column labels X position.
int m_columnLabelY;         //!< The column labels Y position.

int m_barWidth;
int m_setWidth;

double z_selected = 0;         //!< The Z value of the selected bubble of the Bubble Chart.

boolean m_labelsOnTop = false; //!< Boolean to determine whether we are drawing the labels on the top.
boolean m_matrixDA = true;     //!< The Matrix Dataarrangement flag of the Bubble Chart.
Object m_sparseNullValue = null;
boolean m_vectorDA = false;    //!< The VectorDataArrangement flag of the Bubble Chart.
int m_xColumn = 0;             //!< The X Column of the Bubble Chart.
int m_yColumn = 1;             //!< The Y Column of the Bubble Chart.
int m_zColumn = 2;             //!< The Z Column of the Bubble Chart.
int m_gridSpacingPercent = 10; //!< The Grid Spacing Percentage of the Bubble Chart.
int m_chartMarginPercent = 10; //!< The Chart Margin Percentage of the Bubble Chart.
int m_recenterMarginPercent = 10;  //!< The Recenter Margin Percentage of the Bubble Chart.

boolean m_constructImageMap = false;//!< The Construct Image Map flag of the Bubble Chart.
String m_imageMap = "";             //!< The Image Map of the Bubble Chart.
boolean m_useHollowBubble = false;  //!< The Use Hollow Bubble flag of the Bubble Chart.

boolean m_useOutlineColor = true;   //!< The Use Outline color flag of the Bubble Chart.
Color m_bubbleOutlineColor = Color.black;//!< The Bubble Outline color of the Bubble Chart.

double m_bubbleCoefficient = 1;  //!< The Bubble Coefficient of the Bubble Chart.

double x_min; //!< The Minimum X Value of the Bubble Chart.
double y_min; //!< The Minimum Y Value of the Bubble Chart.
double z_min; //!< The Minimum Z Value of the Bubble Chart.

double x_max; //!< The Maximum X Value of the Bubble Chart.
double y_max; //!< The Maximum Y Value of the Bubble Chart.
double z_max; //!< The Maximum Z Value of the Bubble Chart.

/**
 * Set in paint() from the plot area and the point count, and reused by dblClick() and drag(), so
 * hit-testing and drag resizing match the last painted layout.
 */
double r_k1;    //!< The coefficient to properly scale bubble size.
double r_k2;

double delta_x; //!< The X range of the Bubble Chart.
double delta_y; //!< The Y range of the Bubble Chart.
double delta_z; //!< The Z range of the Bubble Chart.

int delta_minor_ticks=1;
int delta_major_ticks=1;
int x_graphDelta; 			//!< The width of the plot area.
int y_graphDelta;				 //!< The height of the plot area.
/**
 * Field initializers run while x_graphDelta and y_graphDelta are still 0, so both margins start at
 * 0 until paint() recomputes them from the current size.
 */
int x_recenterMarginSpace = x_graphDelta*m_recenterMarginPercent/100; //!< The horizontal space kept free inside the plot area.
int y_recenterMarginSpace = y_graphDelta*m_recenterMarginPercent/100; //!< The vertical space kept free inside the plot area.

boolean m_rangeCalculated = false;

// class methods
/*! \brief Public Constructor
*/
public PVBubbleChart()
{
    m_type = 12;
}

/*! \brief Calculates the ranges of the chart. Calculates only the ranges and
               doesn't calculate other values.
*/
void calculateRanges()
{
  double data=0;

  // Minimums start at Double.MAX_VALUE so the first value always replaces them.
  z_min=Double.MAX_VALUE;
  y_min=Double.MAX_VALUE;
  x_min=Double.MAX_VALUE;

  // The x and y maximums start at the most negative double so the first value always replaces
  // them. z_max starts at Double.MIN_VALUE, the smallest positive double, so the radius scale
  // z/z_max stays positive and bubbles with zero or negative z get no size.
  z_max=Double.MIN_VALUE;
  y_max=-Double.MAX_VALUE;
  x_max=-Double.MAX_VALUE;

  if (!m_vectorDA)
  {
    // With no rows or columns the method returns early: the extremes stay at their start values
    // and m_rangeCalculated stays false, so the next paint() tries again.
    if (m_rows.size() == 0 || m_columns.size() == 0) return;
    // The Matrix DA Case i.e. m_vectorDA is false;
    x_min=1;
    y_min=1;
    x_max=m_columns.size();
    y_max=m_rows.size();

    for (int i=0; i < m_columns.size(); i++)
    {
      for (int j=0; j < m_rows.size(); j++)
      {
        data=getValue(j, i);
        if (data < z_min )
          z_min= data;
        if (data > z_max )
          z_max= data;
      }
    }
  }
  else // The VectorDA case
  {
    // In the vector arrangement each row is one point, and the three configured columns supply its
    // x, y and z.
    if (m_rows.size() == 0) return;

    for (int counter=0; counter < m_rows.size(); counter++)
    {
      data=getValue(counter, m_xColumn);
      if (data < x_min )
        x_min= data;
      if (data > x_max )
        x_max= data;
      data=getValue(counter, m_yColumn);
      if (data < y_min )
        y_min= data;
      if (data > y_max )
        y_max= data;
      data=getValue(counter, m_zColumn);
      if (data < z_min )
        z_min= data;
      if (data > z_max )
        z_max= data;
    }
  }

  delta_x= (x_max - x_min);
  delta_y= (y_max - y_min);
  delta_z= (z_max - z_min);

  out("(x_min, x_max)=(" + x_min + ", " + x_max + ")");
  out("(y_min, y_max)=(" + y_min + ", " + y_max + ")");
  out("(z_min, z_max)=(" + z_min + ", " + z_max + ")");
  out("(delta_x, delta_y, delta_z)=(" + delta_x + ", " + delta_y + "," + delta_z + ")");

  // Set only after a full scan; dataChanged() clears it so paint() recomputes the ranges.
  m_rangeCalculated = true;
}

/*! \brief Handles the Data changes in the data model of the Chart.
*/
void dataChanged()
{
  super.dataChanged();

  double h1;
  int maxh = 0;

  // Invalidated before the early returns below, so new data always forces a fresh range scan on
  // the next paint.
  m_rangeCalculated = false;

  try
  {
    if (!ok()) return;
    // The first call after m_once is set only clears the flag and skips the layout work.
    if (m_once) { m_once = false; return; }

	  // reset the top and bottom areas.
    m_graphBottom = 0;
    m_graphTop = 0;

	// compute the area for the units label and the interval labels
    if (m_unitsLabel.length() > 0)
    {
      FontMetrics fontMetrics = getFontMetrics(m_unitsLabelFont);
      maxh = fontMetrics.getHeight();
      // Each label band reserves its font height plus 3 pixels of gap below the plot area.
      m_graphBottom += maxh + 3;
    }
    if (m_useIntervalLabels)
    {
      FontMetrics fontMetrics = getFontMetrics(this.getFont());
      maxh = fontMetrics.getHeight();
      m_graphBottom += maxh + 3;
      // Interval labels on top reserve the same band at the top as at the bottom.
      if (m_labelsOnTop)
      { m_graphTop=maxh+3; }
    }
    if (m_title.length() > 0)
    {
			h1 = getFontMetrics(m_titleFont).getHeight();
			m_graphTop += h1+ 4;
		}
    // paint() overwrites m_graphTop and m_graphBottom from m_chartMarginPercent, so this height
    // only feeds the units label position.
    m_graphH = getSize().height - m_graphTop - m_graphBottom;
} catch (Exception e) {}
}

/*! \brief              Switches the state of the specified cell to selected.
    \param  xp          The X-axis position where the double click event occured.
    \param  yp          The Y-axis position where the double click event occured.
    \param  right		Not used.
*/
// This event happens when double click on the component
void dblClick(int xp , int yp, boolean right)
{
  // While a bubble is already selected, another double click is ignored.
  if (m_selected)
    return;

  m_selectedRow = -1;
  m_selectedColumn = -1;

  int closest_d = Integer.MAX_VALUE;
  int d = 0, x, y, xi, yi, zi;
  double z_data=0;

  if ( m_rows.size() == 0 || m_columns.size() == 0)
    return;

  if (m_vectorDA)
  {

    for (int counter=0; counter < m_rows.size(); counter++)
    {
      double data_x= getValue(counter, m_xColumn);
      double data_y= getValue(counter, m_yColumn);
      double data_z= getValue(counter, m_zColumn);

      // Data maps linearly into the plot area less the recenter margin, half of it on each side.
      // The 1e-11 added to the denominator prevents division by zero when all values are equal.
      xi= (int) Math.round(m_graphLeft+x_recenterMarginSpace/2+ (data_x - x_min)*(x_graphDelta-x_recenterMarginSpace)/
                                (x_max - x_min+ 0.00000000001));
      // Screen y grows downward, so larger data values are placed higher.
      yi= (int) Math.round(y_graphDelta + m_graphTop- y_recenterMarginSpace/2 - (data_y - y_min)*(y_graphDelta -y_recenterMarginSpace)/
                                (y_max - y_min+ 0.00000000001));
      // Bubble radius in pixels grows in proportion to z/z_max; the same formula is used in
      // paint().
      zi= (int) Math.round(r_k1*m_bubbleCoefficient*data_z/z_max);

			/*! \todo The Following piece of code needs to be studied further.*/
      d=  (int)   Math.round(Math.sqrt((xi - xp ) * (xi - xp ) + (yi - yp ) * (yi - yp ) ) ) - zi;

      if (d < 0 ) d=0;
      if (d < closest_d)
      {
        m_selectedRow = counter;
        m_selectedColumn = m_zColumn;
        closest_d=d;
        z_selected= data_z;
      }
    }
  }
  else  // !m_vectorDA case
  {
    for (int counter=0; counter < m_rows.size(); counter++)
    {
      // This loop uses a local column index, so m_xColumn keeps the configured X column.
      for (int col=0; col < m_columns.size(); col++)
      {
        z_data= getValue(counter, col);
        x= col;
        y= counter;

        zi= (int) Math.round(r_k1*m_bubbleCoefficient*z_data/z_max);

        // A single row or column would make the x_max-1 divisor in paint() zero, so the maximum is
        // raised to 2 here and in paint().
        if (x_max == 1) x_max=2;
        if (y_max == 1) y_max=2;

        xi= (int) Math.round(m_graphLeft + x_recenterMarginSpace/2  + x*(x_graphDelta-x_recenterMarginSpace)/
                                (x_max - x_min+ 0.00000000001));
        // Row 0 is drawn at the bottom edge of the plot area and later rows move upward.
        yi= (int) Math.round(y_graphDelta - y_recenterMarginSpace/2+m_graphTop - y*(y_graphDelta -y_recenterMarginSpace)/
                                (y_max - y_min+ 0.00000000001));

				/*! \todo The Following piece of code needs to be studied further.*/
	      d=  (int)   Math.round(Math.sqrt((xi - xp ) * (xi - xp ) + (yi - yp ) * (yi - yp ) ) ) - zi;

        if (d < 0 ) d=0;
        if (d < closest_d)
        {
          m_selectedRow = counter;
          m_selectedColumn = col;
          closest_d=d;
          z_selected= z_data;
        }
      }
    }
  }


  // The selection is committed only when the closest hit is a valid row and column; otherwise both
  // indices go back to -1.
  if (( m_rows.size() > m_selectedRow)&&( m_selectedRow >= 0))
  {
    if ( ( m_columns.size() > m_selectedColumn)&&( m_selectedColumn >= 0))
    {
      m_selected = true;
      fireChartChanged(1);
      if (m_allowEditing)
      {
		    // The editor opens at the click point, showing the value of the selected bubble.
		    m_edit.setDouble(z_selected);
        m_edit.setLocation(xp,yp);
        m_edit.setVisible(true);
        m_edit.requestFocus();
      }
      else
      {
        m_edit.setVisible(false);
      }
    }
    else
    {
      m_selectedRow = m_selectedColumn = -1;
      m_selected = false;
    }
  }
  else
  {
    m_selectedRow = m_selectedColumn = -1;
    m_selected = false;
  }
  repaint();
} // dblClick

/*! \brief Resizes the selected bubble while the mouse is dragged and updates
           the edited Z value accordingly.
*/
void drag(MouseEvent e)
{
  if (m_selected && m_allowEditing)
  {
    // The first drag event only starts the drag; resizing begins with the next event.
    if (!m_dragging)
    {
      m_dragging = true;
    }
    else
    {
      m_dragX = e.getX();
      m_dragY = e.getY();
      m_edit.setLocation(m_dragX,m_dragY);
      int xi, yi, zi;
			double z_data;
			double x,y ;
			if (m_vectorDA)
      {
				if (m_selectedRow<0 || m_selectedRow>m_rows.size()) return;
        x= getValue(m_selectedRow, m_xColumn);
        y= getValue(m_selectedRow, m_yColumn);

        xi= (int) Math.round(m_graphLeft+ x_recenterMarginSpace/2+ (x- x_min)*(x_graphDelta-x_recenterMarginSpace)/
                                (x_max - x_min+ 0.00000000001));
        yi= (int) Math.round(y_graphDelta + m_graphTop-y_recenterMarginSpace/2- (y - y_min)*(y_graphDelta -y_recenterMarginSpace)/
                                (y_max - y_min+ 0.00000000001));
      }
      else
      {
        if (x_max== x_min) x_max=2;
        if (y_max== y_min) y_max=2;

        xi= (int) Math.round(m_graphLeft+ x_recenterMarginSpace/2+ m_selectedColumn*(x_graphDelta-x_recenterMarginSpace)/
                                (x_max - x_min+ 0.00000000001));
        yi= (int) Math.round(y_graphDelta - y_recenterMarginSpace/2+ m_graphTop-m_selectedRow*(y_graphDelta -y_recenterMarginSpace)/
                                (y_max - y_min+ 0.00000000001));
      }

      // The new radius is the pointer's distance from the bubble centre. Dividing by r_k1 *
      // coefficient / z_max inverts the radius formula, so the radius maps back to a z value.
      // Example: r_k1 = 20, coefficient = 1, z_max = 50 and a 10-pixel drag give z = 25.
      zi= (int)   Math.round(Math.sqrt((xi - m_dragX ) * (xi - m_dragX ) + (yi - m_dragY ) * (yi - m_dragY )));
			// A zero scale factor would divide by zero, so the value falls back to 1.
			if (r_k1*m_bubbleCoefficient==0)
      {
				z_data= 1;
      }
			else
      	z_data=(double)(zi)*(z_max)/((r_k1*m_bubbleCoefficient));

      m_edit.setDouble(z_data);
      repaint();
    }
  }
} // drag


/*! \brief          Debug output hook; currently does nothing.
    \param   s      String to be outputted.
*/
void out(String s)
{
} // out

/*! \brief          The Paint Method of the Chart Component.
    \param   g      Graphic Reference used to access the actual Chart component.
*/
public void paint(Graphics g)
{
  int counter = 0;
  int h,w;
  int x_graphGridWidth, y_graphGridWidth;

  if (!ok()) { return; }

  // reset all these to default values
	m_graphLeft = m_graphRight = (m_chartMarginPercent*m_size.width)/100;
	m_graphBottom = m_graphTop =(m_chartMarginPercent*m_size.height)/100;
  x_graphDelta = m_size.width - m_graphLeft - m_graphRight;
  y_graphDelta = m_size.height - m_graphTop - m_graphBottom;
	// Example: a 400-pixel-wide plot with the default 10 percent leaves 40 pixels, 20 on each
	// side.
	x_recenterMarginSpace = x_graphDelta*m_recenterMarginPercent/100;
	y_recenterMarginSpace = y_graphDelta*m_recenterMarginPercent/100;

  if (!m_rangeCalculated)
    calculateRanges();

  // draw the chart background and border.
  if (m_chartBackground != null) { g.setColor(m_chartBackground); }
	g.fillRect(m_graphLeft,m_graphTop,x_graphDelta,y_graphDelta);
	if (m_gridColor != null)
    { g.setColor(m_gridColor); }
  g.drawRect(m_graphLeft,m_graphTop,x_graphDelta ,y_graphDelta);

	 	// draw the Grid Lines if specified
  if (!m_gridLinesInForeground && m_useGridLines)
  {
    if (m_vectorDA)
    {
      x_graphGridWidth=m_gridSpacingPercent*x_graphDelta/100;
		  y_graphGridWidth=m_gridSpacingPercent*y_graphDelta/100;
    }
    else
    {
      if (x_max== 1) x_max=2;
      if (y_max== 1) y_max=2;
      // In the matrix arrangement there is one grid line per column and row step, spaced (usable
      // width)/(count-1).
      x_graphGridWidth=(int) ((x_graphDelta-x_recenterMarginSpace)/(x_max-1));
		  y_graphGridWidth=(int) ((y_graphDelta-y_recenterMarginSpace)/(y_max-1));
    }

    // keep the grid loops advancing
    if (x_graphGridWidth < 1) x_graphGridWidth = 1;
    if (y_graphGridWidth < 1) y_graphGridWidth = 1;

		for (counter=m_graphLeft+x_recenterMarginSpace/2; counter<=m_graphLeft+x_graphDelta-x_recenterMarginSpace/2; counter+=x_graphGridWidth)
				g.drawLine( counter,m_graphTop,counter,m_graphTop+y_graphDelta);
		for (counter=m_graphTop+y_graphDelta-y_recenterMarginSpace/2; counter>=m_graphTop+y_recenterMarginSpace/2; counter-=y_graphGridWidth)
				g.drawLine(m_graphLeft,counter,m_graphLeft+x_graphDelta,counter);

    g.setColor( getForeground());
  }
  // Bubbles are clipped to the plot area; setClip(null) after the bubbles lifts the clip again.
  g.clipRect(m_graphLeft,m_graphTop,x_graphDelta,y_graphDelta);

  int xi, yi, zi;

	if (m_vectorDA)
	{
    // r_k1 is the radius of a circle whose area is the usable plot area divided by the number of
    // points. Example: 300x200 usable pixels and 10 rows give sqrt(60000/(10*pi)), about 43.7.
    r_k1 = Math.sqrt(Math.abs(( (x_graphDelta-x_recenterMarginSpace)*(y_graphDelta-y_recenterMarginSpace)) / ((m_rows.size())*Math.PI)));
		for (counter=0;counter<m_rows.size();counter++)
		{
      Vector dataRow = (Vector)m_model.m_data.elementAt(((Integer)m_rows.elementAt(counter)).intValue());
			String label = " ";
      try
      {

				double x = getValue(counter, m_xColumn);
				double y = getValue(counter, m_yColumn);
				double z;

        // The selected bubble is drawn with the value being edited, so it resizes live during a
        // drag.
        if (m_selected && m_selectedRow==counter)
          z = m_edit.getDouble();
        else
          z = getValue(counter, m_zColumn);

        zi= (int) Math.round(r_k1*m_bubbleCoefficient*z/z_max);
  			// zi is the radius at this point; it is doubled below to give the oval's width and
  			// height, and the top-left corner is moved back by the radius so the circle is centred
  			// on the data point.
  			int zi_by_2 = zi;
        zi= zi*2;

        xi= (int) Math.round(m_graphLeft+x_recenterMarginSpace/2 + (x- x_min)*(x_graphDelta-x_recenterMarginSpace)/
                                (x_max - x_min+ 0.00000000001));
        yi= (int) Math.round(y_graphDelta + m_graphTop-y_recenterMarginSpace/2- (y - y_min)*(y_graphDelta -y_recenterMarginSpace)/
  	                            (y_max - y_min+ 0.00000000001));

        xi-=zi_by_2;
        yi-=zi_by_2;

 				g.setColor(getCellColor(counter,m_zColumn));
				// The selected bubble and all hollow bubbles get only an outline.
				if (m_selectedRow!=counter && !m_useHollowBubble)
					g.fillOval(xi,yi,zi,zi);
					if (m_useOutlineColor && m_bubbleOutlineColor != null )
						g.setColor(m_bubbleOutlineColor);
					else
						g.setColor(getCellColor(counter,m_zColumn));
			  g.drawOval(xi,yi,zi,zi);
				if (m_useRowLabels)
				{
          label = dataRow.elementAt(m_rowLabelsColumn).toString();
					g.setFont(m_rowLabelFont);
					h = getFontMetrics(m_rowLabelFont).getHeight();
					w = getFontMetrics(m_rowLabelFont).stringWidth(label);
					// The row label is centred horizontally over the bubble, about half a line
					// above its top edge.
					g.drawString(label,xi-w/2+zi_by_2,yi-h/2);
				}

      } catch (Exception e1){};
		}
	}
	else
	{
    // In the matrix arrangement the radius scale comes from the area of one grid cell, divided by
    // 4.
    r_k1 = Math.sqrt(Math.abs(( (x_graphDelta-x_recenterMarginSpace)*(y_graphDelta-y_recenterMarginSpace)) / ((x_max)*(y_max))))/4 ;
		for (counter=0;counter<m_rows.size();counter++)
			for (int col=0;col<m_columns.size();col++)
			{
        double z, x, y;
        if (m_selected && m_selectedRow==counter && m_selectedColumn==col)
          z = m_edit.getDoubleObj();
        else
          z = getValue(counter, col);

        x= col; y=counter;
        zi= (int) Math.round(r_k1*m_bubbleCoefficient*z/z_max);
        zi= zi*2;
        int zi_by_2 = zi/2;

        if (x_max == x_min)  x_max=2;
        if (y_max == y_min)	 y_max=2;

        xi= (int) Math.round(m_graphLeft+  x_recenterMarginSpace/2  + x*(x_graphDelta-x_recenterMarginSpace)/
  	  													(x_max - x_min+ 0.00000000001));
        yi= (int) Math.round(y_graphDelta - y_recenterMarginSpace/2+m_graphTop - y*(y_graphDelta -y_recenterMarginSpace)/
  	  													(y_max - x_min+ 0.00000000001));

        xi-=zi_by_2;
        yi-=zi_by_2;
 				g.setColor(getCellColor(counter,m_zColumn));
				if ((!m_selected || m_selectedRow!=counter || m_selectedColumn!=col) && !m_useHollowBubble)
					g.fillOval(xi,yi,zi,zi);
				if (m_useOutlineColor && m_bubbleOutlineColor != null )
					g.setColor(m_bubbleOutlineColor);
				else
					g.setColor(getCellColor(counter,m_zColumn));
    	  g.drawOval(xi,yi,zi,zi);
			}
	}

  g.setClip(null);
  g.setColor( getForeground());

	m_minVal=0;

	// draw the title and labels
  if (m_title.length() != 0)
  {
    g.setFont(m_titleFont);
    g.setColor(getForeground());
    double w1 = strWidth(m_titleFont, m_title);
    double h1 = m_titleFont.getSize();

		g.drawString(m_title, (int) (getSize().width/2 - w1/2), (int)( h1)+2);
  }
  if (m_unitsLabel.length() > 0)
  {
    g.setColor(getForeground());
    w = strWidth(m_unitsLabelFont,m_unitsLabel);
    g.setFont(m_unitsLabelFont);

		g.drawString(m_unitsLabel, m_graphLeft+m_graphW/2-w/2, getSize().height - 2);

  }


	// draw the row and column labels
  if (m_useRowLabel && (m_rowLabel != null))
  {
    if (m_rowLabelFont != null)
      g.setFont(m_rowLabelFont);
		w = strWidth( m_rowLabelFont,"M");
		h = getFontMetrics(m_rowLabelFont).getHeight()*m_rowLabel.length();
    // The row label is drawn vertically, centred in the left margin.
    vertText(g, m_rowLabel, m_rowLabelFont, m_graphLeft/2, m_size.height/2-h/2, false);
  }

  if (m_useColumnLabel && (m_columnLabel != null))
  {
    if (m_columnLabelFont != null)
      g.setFont(m_columnLabelFont);
    w = strWidth( m_columnLabelFont, m_columnLabel);
		h = getFontMetrics(m_columnLabelFont).getHeight();
    g.drawString(m_columnLabel, m_size.width/2-w/2, m_size.height- h/2);
  }

	paintLabels(g);
}

/*! \brief              This method sets the BubbleCoefficient of the Chart.
    \param   coff       Sets the Bubble Coeffieint of the Chart.
*/
public void setBubbleCoefficient(double coff)
{
  m_bubbleCoefficient=coff;
}

/*! \brief              This method sets the BubbleColor of the Chart.
    \param   col        Sets the Bubble Color of the Chart.
*/
public void setBubbleOutlineColor(Color col)
{
  m_bubbleOutlineColor=col;
}

/*! \brief              This method sets the ChartMarginPercent of the Chart.
    \param   val        Sets the ChartMarginPercent value of the Chart.
*/
public void setChartMarginPercent(int val)
{
  m_chartMarginPercent = val;
}

/*! \brief              This method sets the GridSpacingPercent of the Chart.
    \param   val        Sets the GridSpacingPercent of the Chart.
*/
public void setGridSpacingPercent(int val)
{
  m_gridSpacingPercent = val;
}

public void setLabelsOnTop(boolean labelsOnTop)
{
  m_labelsOnTop= labelsOnTop;

}

/*! \brief              This method sets the m_recenterMarginPercent of the Chart.
    \param   val        Sets the m_recenterMarginPercent of the Chart.
*/
public void setRecenterMarginPercent(int val)
{
  m_recenterMarginPercent = val;
}

/*! \brief              This method sets the UseHollowBubbles of the Chart.
    \param   b          Sets the UseHollowBubbles of the Chart.
*/
public void setUseHollowBubble(boolean b)
{
  m_useHollowBubble=b;
}

/*! \brief              This method sets the MatrixDataArrangement of the Chart.
    \param   choice     Sets the MatrixDataArrangement of the Chart.
*/
public void setUseMatrixDataArrangement(boolean choice)
{
  // The two arrangement flags are always set as opposites.
  m_matrixDA = choice;
  m_vectorDA = ! choice;
}

/*! \brief              This method sets the UseOutlineColor of the Chart.
    \param   b          Sets the UseOutlineColor of the Chart.
*/
public void setUseOutlineColor(boolean b)
{
  m_useOutlineColor=b;
}

/*! \brief              This method sets the VectorDataArrangement of the Chart.
    \param   choice     Sets the VectorDataArrangement of the Chart.
*/
public void setUseVectorDataArrangement(boolean choice)
{
  m_vectorDA = choice;
  m_matrixDA = ! choice;
}

/*! \brief              This method sets XColumn for Vector Data Arrangement Chart.
    \param   col        Sets the XColumn for Vector Data Arrangement of the Chart.
*/
public void setVectorDataXColumn(int col)
{
  m_xColumn = col;
}

/*! \brief              This method sets YColumn for Vector Data Arrangement Chart.
    \param   col        Sets the YColumn for Vector Data Arrangement of the Chart.
*/
public void setVectorDataYColumn(int col)
{
  m_yColumn = col;
}

/*! \brief              This method sets ZColumn for Vector Data Arrangement Chart.
    \param   col        Sets the ZColumn for Vector Data Arrangement of the Chart.
*/
public void setVectorDataZColumn(int col)
{
  m_zColumn = col;
}

/*! \brief    Shows the Bubble Chart properties Tool Panel.
*/
public PVChartToolFrame showTools()
{
    PVChartToolFrame frame = super.showTools();
    PVBubbleToolPanel tool = new PVBubbleToolPanel();
    tool.setChart(this);
    frame.addPanel("Bubble Chart",tool);
    return frame;
}

/*! \brief    Accesses the UseHollowBubble Boolean flag of the Bubble Chart.
*/
public boolean getUseHollowBubble()
{
  return m_useHollowBubble;
}

/*! \brief    Accesses the Bubble Coefficient of the Bubble Chart.
*/
public double getBubbleCoefficient()
{
  return m_bubbleCoefficient;
}

/*! \brief    Accesses the Bubble Outline Color of the Bubble Chart.
*/
public Color getBubbleOutlineColor()
{
  return m_bubbleOutlineColor;
}

/*! \brief    Accesses the UseOutlineColor Boolean flag of the Bubble Chart.
*/
public boolean getUseOutlineColor()
{
  return m_useOutlineColor;
}

/*! \brief    Accesses the UseMatrixDataArrangement flag of the Bubble Chart.
*/
public boolean getUseMatrixDataArrangement()
{
  return m_matrixDA;
}

/*! \brief    Accesses the m_labelsOnTop flag of the Bubble Chart.
*/
public boolean getLabelsOnTop()
{
  return m_labelsOnTop;
}

/*! \brief    Accesses the X column of the Vector Data Arrangement of the Bubble Chart.
*/
public int getVectorDataXColumn()
{
  return m_xColumn;
}

/*! \brief    Accesses the Y column of the Vector Data Arrangement of the Bubble Chart.
*/
public int getVectorDataYColumn()
{
  return m_yColumn;
}

/*! \brief    Accesses the Z column of the Vector Data Arrangement of the Bubble Chart.
*/
public int getVectorDataZColumn()
{
  return m_zColumn;
}

/*! \brief    Accesses the m_gridSpacingPercent of the Bubble Chart.
*/
public int getgridSpacingPercent()
{
  return m_gridSpacingPercent;
}

/*! \brief    Accesses the m_chartMarginPercent of the Bubble Chart.
*/
public int getchartMarginPercent()
{
  return m_chartMarginPercent;
}

/*! \brief    Accesses the m_recenterMarginPercent of the Bubble Chart.
*/
public int getrecenterMarginPercent()
{
  return m_recenterMarginPercent;
}


} // end CLASS PVBubbleChart
