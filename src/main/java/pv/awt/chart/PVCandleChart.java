/*
 * Draws a candlestick chart whose high values are this chart's own rows, while the low, close and
 * open values live in three inner SeriesChart instances; the row and model methods pick one of the
 * four with a type code 0 to 3. The row and model mutators route to the chosen series and mark
 * m_dataChanged. dataChanged shares the column list with the inner series, lays out the plot area
 * and bar widths, and can auto-adjust the value interval. paint renders candles and optional
 * overlay lines into the cached m_img, rebuilding it only when it is null, then draws the frame,
 * labels and ticks straight onto the screen graphics. An inner series repaints by flagging and
 * repainting the owning chart.
 */
package pv.awt.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Vector;

import pv.awt.PVDataModel;

public class PVCandleChart extends PVChart
{
   /**
    * Plot-area bounds in pixels, recomputed by dataChanged. Left and right reserve room for the
    * units label and interval labels, top for the title, and bottom for the axis labels; m_graphW
    * and m_graphH are what remains.
    */
   int m_graphLeft=0;
   int m_graphRight=0;
   int m_graphTop=0;
   int m_graphBottom=0;
   int m_graphW=0;
   int m_graphH=0;
   /**
    * Baseline positions for the single row or column axis title, centred under the plot; only the
    * pair matching m_rowCentric is set.
    */
   int m_rowLabelX; 
   int m_rowLabelY; 
   int m_columnLabelX; 
   int m_columnLabelY;
   /**
    * Width of one candle slot and of one group of slots. With 600 pixels and 3 groups of 4
    * candles, m_barWidth is 600/12 = 50 and m_setWidth is 600/3 = 200; integer division leaves any
    * remainder unused at the right.
    */
   int m_barWidth;
   int m_setWidth;

   SeriesChart m_lowChart; // high values are this chart's own rows
   /**
    * Close and open series; paint compares them per cell to choose between a filled and a hollow
    * body.
    */
   SeriesChart m_closeChart;
   SeriesChart m_openChart;
   
   /**
    * Set to this in the constructor; SeriesChart reaches the chart to flag and repaint through
    * owner.m_chart.
    */
   PVCandleChart m_chart;
   
   /**
    * When true, dataChanged reserves the interval-label width on the right as well, and paint
    * repeats each interval label there.
    */
   boolean m_labelsOnRightSide=false;
   /**
    * Draws a vertical grid-colour line at the start of each group.
    */
   boolean m_drawDividers=true;
   
   /**
    * Pixel width of the wicks and of the hollow body's border; wicks are centred by subtracting
    * half of it.
    */
   int m_lineWidth = 1;

   /**
    * Selects the overlay: 1 to 3 use a moving average over m_movingAvgPeriodSize bars (plain line,
    * bands, envelopes), and 4 to 6 join per-bar price blends; any other value draws no overlay.
    */
   int m_indicatorType=1;
   /**
    * Overlay thickness. paint draws this many parallel lines one pixel apart, at offsets from
    * -(w/2) up to w-w/2-1, so 2 gives offsets -1 and 0, and 3 gives -1, 0 and 1.
    */
   int m_indicatorLineWidth=2;
   /**
    * Number of bars averaged; overlays of types 1 to 3 start only at the slot whose index equals
    * this value.
    */
   int m_movingAvgPeriodSize=5;
   /**
    * Which series feeds the moving average: 0 high, 1 low, 2 close, 3 open.
    */
   int m_movingAvgType=2; 
   /**
    * Fractional band width for envelopes: with 0.06 and an average of 12, the bands sit at 12.72
    * and 11.28.
    */
   double m_envelope=.06;
   /**
    * Multiplier applied to the population standard deviation to get the band distance.
    */
   double m_standardDeviation=2;
   /**
    * When true, bands and envelopes also draw the average itself, one pixel thick.
    */
   boolean m_showMove=true;
   /**
    * Padding in value units, added above m_maxVal and below the lowest low when scaling; paint
    * uses both to size mult and to shift the image.
    */
   double m_maxOffset=4;
   double m_minOffset=4;
      
   /**
    * Creates the three inner series with this chart as their owner, so their repaints flag and
    * redraw it.
    */
   public PVCandleChart()
   {
      super();
      m_type = 12;
      m_chart=this;
      m_lowChart = new SeriesChart(this);
      m_closeChart = new SeriesChart(this);
      m_openChart = new SeriesChart(this);
   }
   /**
    * Adds a row to the series picked by type: 0 this chart's own high rows, 1 low, 2 close, 3
    * open. Any other type changes nothing but still marks the data as changed.
    */
   public void addRow(int index, int type)
   {  
      switch(type)
      {
         case 0:
            super.addRow(index);
            break;
         case 1:
            m_lowChart.addRow(index);
            break;
         case 2:
            m_closeChart.addRow(index);
            break;
         case 3:
            m_openChart.addRow(index);
            break;
      }
      m_dataChanged=true;
   }
   /**
    * Adds a range of rows to the series chosen by type, using the same codes as addRow, and marks
    * the data as changed.
    */
   public void addRows(int first, int last, int type)
   {  
      switch(type)
      {
         case 0:
            super.addRows(first,last);
            break;
         case 1:
            m_lowChart.addRows(first,last);
            break;
         case 2:
            m_closeChart.addRows(first,last);
            break;
         case 3:
            m_openChart.addRows(first,last);
            break;
      }
      m_dataChanged=true;
   }
   /**
   * dataChanged - initialize values based on changed data
   */
   void dataChanged() 
   {
      // The base class runs first; the layout below uses m_columns, m_rows, m_maxVal and
      // m_interval as they stand after that call.
      super.dataChanged();
      try
      {
         if(!ok()) return;
         // Guard for the nested call made after the interval auto-adjusts. That call reruns
         // super.dataChanged() with the new interval, clears the flag and returns here without
         // redoing this layout.
         if(m_once)
         {  m_once=false;
            return;
         }
         // The inner series point at this chart's column list, so getValue(i,j) on each of them
         // uses the same column positions as the high series.
         m_lowChart.m_columns=m_columns;
         m_closeChart.m_columns=m_columns;
         m_openChart.m_columns=m_columns;

         int w, maxw=0, h, maxh=0;
         m_graphLeft=0;
         m_graphRight=0;

         if(m_unitsLabel.length()>0)
         {
            // The units label is drawn vertically, so its maxCharWidth, plus 3 pixels, widens the
            // left margin.
            maxh = maxCharWidth(m_unitsLabelFont,m_unitsLabel);
            m_graphLeft+=maxh+3;
         }
         if(m_useIntervalLabels)
         {
            Double n;
            // Finds the width of the widest interval label. With fewer than 50 steps, each label
            // from m_minVal to m_maxVal is measured: 0 to 100 by 10 measures 11 strings. With more
            // steps, only the largest multiple of the interval not above m_maxVal is measured.
            if (m_maxVal/m_interval<50)
            {  for(double i=m_minVal;i<=m_maxVal;i+=m_interval)
               {  n=new Double(i);
                  w = strWidth(getFont(),n.toString());
                  if(w>maxw) maxw=w;
               }
            }
            else
            {  n=new Double(((int)(m_maxVal/m_interval))*m_interval);
               maxw = strWidth(getFont(),n.toString());
            }
            m_graphLeft+=maxw+3;
            // Right-side labels reserve the same width on the right.
            if(m_labelsOnRightSide)
               m_graphRight=maxw+3;
         }
         
         m_graphW = getSize().width-m_graphLeft-m_graphRight;
         m_graphTop=0;
         // Title height is the font's point size plus a 4-pixel gap.
         if(m_title.length()>0)
         {
            double h1 = m_titleFont.getSize();
            m_graphTop=(int)(h1+4);
         }
         w=h=0;
         m_graphBottom=0;
         // In row-centric mode the rows form the groups along x and the columns are the candles
         // within each group; otherwise the roles swap. Either way there are rows*columns slots.
         // An empty list makes the integer division throw, and the catch below ends the method
         // there.
         if(m_rowCentric)
         {
            if(m_useRowLabel)
            {  h = m_rowLabelFont.getSize();
               w = strWidth(m_rowLabelFont,m_rowLabel);
               m_graphBottom=h+4;
               m_rowLabelX=m_graphLeft+m_graphW/2-w/2;
               m_rowLabelY=getSize().height-3;
            }
            m_barWidth = m_graphW/(m_rows.size()*m_columns.size());
            m_setWidth = m_graphW/m_rows.size();
         }
         else
         {
            if(m_useColumnLabel)
            {  h = m_columnLabelFont.getSize();
               w = strWidth(m_columnLabelFont,m_columnLabel);
               m_graphBottom= h+4;
               m_columnLabelX=m_graphLeft+m_graphW/2-w/2;
               m_columnLabelY=getSize().height-3;
            }
            m_barWidth = m_graphW/(m_columns.size()*m_rows.size());
            m_setWidth = m_graphW/m_columns.size();
         }
         // maxw and maxh restart from the axis title size. The loops below only raise maxh to the
         // tick-label font size, because every label uses the same font; with no entries they
         // leave maxh unchanged.
         maxw=w;
         maxh=h;
         if(m_rowCentric)
         {
            for(int i=0;i<m_rows.size();i++)
            {
               h=m_rowLabelsFont.getSize();
               if(h>maxh) maxh=h;
            }
         }
         else
         {
            for(int i=0;i<m_columns.size();i++)
            {
               h=m_columnLabelsFont.getSize();
               if(h>maxh) maxh=h;
            }
         }
         // Tick labels add their height plus 2 pixels below the plot when they are shown for the
         // grouping axis.
         if ((m_useRowLabels && m_rowCentric)|| (m_useColumnLabels && !m_rowCentric)) m_graphBottom+=maxh+2;
         // If the bottom band would take more than the height left under the title, it is cut to
         // half the component height.
         if(m_graphBottom>getSize().height-m_graphTop)
             m_graphBottom=getSize().height/2;
         m_graphH = getSize().height-m_graphBottom-m_graphTop;
         // Dropping the cached image makes the next paint rebuild it with the new layout.
         m_img=null;
         // Auto-adjust runs only for a plot larger than one pixel each way and an m_maxVal above
         // 4.
         if(m_maxVal>4 && m_graphH>1 && m_graphW>1)
         {
            // Doubles the interval until one font height per step fits in the plot, then halves it
            // while fewer than 3 steps reach m_maxVal. With font 12, m_maxVal 100, interval 5 and
            // m_graphH 200, 20 steps need 240 pixels, so the interval becomes 10 and 120 pixels
            // fit.
            if(m_intervalAutoAdjust)
            {  boolean changed=false;
               h = getFont().getSize();
               while(h*(m_maxVal/m_interval)>m_graphH)
               {  m_interval*=2;
                  changed=true;
               }
               while(m_maxVal/m_interval<3)
               {  m_interval/=2;
                  changed=true;
               }
               if(changed)
               {  m_once=true;
                  dataChanged();
               }
            }
         }
      }
      catch(Exception e){}
   }
   public boolean getDrawDividers()
   {
      return(m_drawDividers);
   }
   /**
   * Get the value of envelope.
   * @return value of envelope.
   */
   public double getEnvelope()
   {
      return(m_envelope);
   }
   /**
   * Get the value of indicatorLineWidth.
   * @return value of indicatorLineWidth.
   */
   public int getIndicatorLineWidth()
   {
      return(m_indicatorLineWidth);
   }
   /**
   * Get the value of indicatorType.
   * @return value of indicatorType.
   */
   public int getIndicatorType()
   {
      return(m_indicatorType);
   }
   public boolean getLabelsOnRightSide()
   {
      return m_labelsOnRightSide;
   }
   /**
    * Returns the width of the lines * @return int
    */
   public int getLineWidth()
   {
      return m_lineWidth;
   }
   public double getMinOffset()
   {
      return m_minOffset;
   }
   /**
    * Returns the model of the series picked by type, using addRow's codes; returns null for any
    * other type.
    */
   public PVDataModel getModel(int type)
   {
      switch(type)
      {
         case 0:
            return(super.getModel());
         case 1:
            return(m_lowChart.getModel());
         case 2:
            return(m_closeChart.getModel());
         case 3:
            return(m_openChart.getModel());
      }
      return null;
   }
   /**
   * Get the value of movingAvgPeriodSize.
   * @return value of movingAvgPeriodSize.
   */
   public int getMovingAvgPeriodSize()
   {
      return (m_movingAvgPeriodSize);
   }
   /**
   * Get the value of movingAvgType.
   * @return value of movingAvgType.
   */
   public int getMovingAvgType()
   {
      return(m_movingAvgType);
   }
   /**
    * Uses the same type codes as getModel and returns null for an unknown type.
    */
   public Vector getRows(int type)
   {
      switch(type)
      {
         case 0:
            return(super.getRows());
         case 1:
            return(m_lowChart.getRows());
         case 2:
            return(m_closeChart.getRows());
         case 3:
            return(m_openChart.getRows());
      }
      return null;
   }
   /**
   * Get the value of showMovingAvgInEnvelopeAndBollinger.
   * @return value of showMovingAvgInEnvelopeAndBollinger.
   */
   public boolean getShowMovingAvgInEnvelopeAndBollinger()
   {
      return(m_showMove);
   }
   /**
   * Get the value of standardDeviation.
   * @return value of standardDeviation.
   */
   public double getStandardDeviation()
   {
      return(m_standardDeviation);
   }
   /**
    * Inserts into the series chosen by type and marks the data as changed, even for an unknown
    * type.
    */
   public void insertRow(int pos, int index, int type)
   {
      switch(type)
      {
         case 0:
            super.insertRow(pos,index);
            break;
         case 1:
            m_lowChart.insertRow(pos,index);
            break;
         case 2:
            m_closeChart.insertRow(pos,index);
            break;
         case 3:
            m_openChart.insertRow(pos,index);
            break;
      }
      m_dataChanged=true;
   }
   /**
    * Marks the data as changed only when the chosen series reports a move; an unknown type returns
    * false.
    */
   public boolean moveRow(int pos, int index, int type)
   {
      boolean val=false;
      switch(type)
      {
         case 0:
            val=super.moveRow(pos,index);
            break;
         case 1:
            val=m_lowChart.moveRow(pos,index);
            break;
         case 2:
            val=m_closeChart.moveRow(pos,index);
            break;
         case 3:
            val=m_openChart.moveRow(pos,index);
            break;
      }
      if(val) m_dataChanged=true;
      return val;
   }
   /**
   * change row positions without removing the row
   */
   public void moveRowPosition(int positionA, int positionB,int type)
   {
      // Delegates to the chosen series' moveRowPosition; m_dataChanged is set for every type,
      // including unknown ones.
      switch(type)
      {
         case 0:
            super.moveRowPosition(positionA, positionB);
            break;
         case 1:
            m_lowChart.moveRowPosition(positionA, positionB);
            break;
         case 2:
            m_closeChart.moveRowPosition(positionA,positionB);
            break;
         case 3:
            m_openChart.moveRowPosition(positionA,positionB);
            break;
         default:
            break;
      }
      m_dataChanged=true;
   }
   /**
    * Draws the frame, labels and ticks on g every time, but draws the candles and overlays into
    * m_img only when it is null. The vertical scale, mult pixels per value unit, spans from the
    * lowest low minus m_minOffset up to m_maxVal plus m_maxOffset. Any exception ends painting
    * silently, leaving whatever was drawn so far.
    */
   public void paint(Graphics g)
   {
      m_minVal=0;
      super.paint(g);
      try
      {
         if(!ok()) return;
         double minval,w1;
         int h,w;
         // Lowest low across all rows, starting from m_maxVal, so it never exceeds m_maxVal.
         minval = m_maxVal;
         for(int i=0;i<m_rows.size();i++)
            minval=Math.min(m_lowChart.getMinRowValue(i),minval);
         // Example: m_graphH 200, m_maxVal 100, lowest low 50 and both offsets 4 give a range of
         // 58, so 200/58 is about 3.45 pixels per unit.
         double mult = m_graphH/(m_maxVal+m_maxOffset-minval+m_minOffset);
         g.setColor(getBackground());
         g.fillRect(0,0,getSize().width,getSize().height);
         if(m_title.length()!=0)
         {
            g.setFont(m_titleFont);
            g.setColor(getForeground());
            w1 = strWidth(m_titleFont,m_title);
            g.drawString(m_title,(int)(getSize().width/2-w1/2.0),m_graphTop-4);
         }
         // With no rows or no columns, only the background and title are drawn.
         if(m_rows.size()==0||m_columns.size()==0) return;

         if(m_rowCentric)
         {
            // The image is as tall as the plot and 2 pixels narrower than m_graphW.
            if(m_img==null)
            {
              m_img = createImage(m_graphW-2,m_graphH);
              Graphics back = m_img.getGraphics();
              back.setColor(m_chartBackground);
              back.fillRect(0,0,m_graphW-2,m_graphH);
               // Shifting down by (minval-m_minOffset)*mult makes y = m_graphH - v*mult land at
               // the bottom for v = minval-m_minOffset. Because m_graphH equals the full range
               // times mult, the same formula lands at the top for v = m_maxVal+m_maxOffset. With
               // the example scale the shift is 46*3.45, about 158 pixels.
               back.translate(0,(int)((minval-m_minOffset)*mult));
              // Background grid lines go into the buffer at each interval from zero up to the
              // padded maximum; foreground ones are drawn later on g.
              if(!m_gridLinesInForeground && m_useGridLines)
              {  back.setColor(m_gridColor);
                 for(double i=0;i<m_maxVal+m_maxOffset;i+=m_interval)
                    back.drawLine(0,m_graphH-(int)(i*mult),m_graphW,m_graphH-(int)(i*mult));
              }
                 for(int i=0;i<m_rows.size();i++)
                 {  if(m_drawDividers)
                    {  back.setColor(m_gridColor);
                       // The divider runs from the buffer's top edge, which the shift places at y
                       // = -(minval-m_minOffset)*mult, down to m_graphH.
                       back.drawLine(i*m_setWidth,(int)(-(minval-m_minOffset)*mult),i*m_setWidth,m_graphH);
                    }
                    for(int j=0;j<m_columns.size();j++)
                    {
                       int hval,lval,oval,cval;
                       // Truncated pixel heights of the four prices; the wick and body rectangles
                       // below use differences of these.
                       hval=(int)(getValue(i,j)*mult);
                       lval=(int)(m_lowChart.getValue(i,j)*mult);
                       oval=(int)(m_openChart.getValue(i,j)*mult);
                       cval=(int)(m_closeChart.getValue(i,j)*mult);
                       // Close above open: a wick from high down to close, a wick from open down
                       // to low, and a filled body between close and open, all in the cell colour.
                       // Wicks are m_lineWidth wide and centred in the slot; the body is
                       // m_barWidth-2 wide, inset 1 pixel on each side.
                       if(m_closeChart.getValue(i,j)>m_openChart.getValue(i,j))
                       {
                          back.setColor(getCellColor(i,j));
                          back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-cval);
                          back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-oval,m_lineWidth,oval-lval);
                          back.fillRect(i*m_setWidth+j*m_barWidth+1,m_graphH-cval,m_barWidth-2,cval-oval);
                          if(m_drawOutlines)
                          {
                             back.setColor(m_outlineColor);
                             back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-cval);
                             back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-oval,m_lineWidth,oval-lval);
                             back.drawRect(i*m_setWidth+j*m_barWidth+1,m_graphH-cval,m_barWidth-2,cval-oval);
                          }
                       }
                       else
                       {
                          // Close at or below open, including equal values: the wicks run from
                          // high to open and from close to low, and the body is hollow, drawn as
                          // m_lineWidth nested rectangles, each shrunk by 1 pixel per side.
                          back.setColor(getCellColor(i,j));
                          back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-oval);
                          back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-cval,m_lineWidth,cval-lval);
                          for(int k=0;k<m_lineWidth;k++)
                             back.drawRect(i*m_setWidth+j*m_barWidth+1+k,m_graphH-oval+k,m_barWidth-2-k*2,oval-cval-k*2);
                          if(m_drawOutlines)
                          {
                             back.setColor(m_outlineColor);
                             back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-oval);
                             back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-cval,m_lineWidth,cval-lval);
                             back.drawRect(i*m_setWidth+j*m_barWidth+1,m_graphH-oval,m_barWidth-2,oval-cval);
                          }
                       }
      
                       // Per-bar overlays 4 to 6 need the previous bar, so the first slot of each
                       // group is skipped. The line colour inverts the previous cell's colour
                       // channel by channel, so 255,0,0 becomes 0,255,255.
                       if(j!=0)
                       {
                          Color clr = getCellColor(i,j-1);
                          back.setColor(new Color(255-clr.getRed(),255-clr.getGreen(),255-clr.getBlue()));
                          double start,end;
                          start=end=-1;
                          // Type 4 averages high and low, type 5 averages close, high and low, and
                          // type 6 counts close twice against high and low; -1 marks that no line
                          // is drawn.
                          switch(m_indicatorType)
                          {
                             case 4:
                                start = (getValue(i,j-1)+m_lowChart.getValue(i,j-1))/2.0;
                                end = (getValue(i,j)+m_lowChart.getValue(i,j))/2.0;
                                break;
                             case 5:
                                start = (m_closeChart.getValue(i,j-1)+getValue(i,j-1)+m_lowChart.getValue(i,j-1))/3.0;
                                end = (m_closeChart.getValue(i,j)+getValue(i,j)+m_lowChart.getValue(i,j))/3.0;
                                break;
                             case 6:
                                start = (2*m_closeChart.getValue(i,j-1)+getValue(i,j-1)+m_lowChart.getValue(i,j-1))/4.0;
                                end = (2*m_closeChart.getValue(i,j)+getValue(i,j)+m_lowChart.getValue(i,j))/4.0;
                                break;
                          }
                          // Each segment runs from the previous bar's centre, nudged right by half
                          // the line width, to this bar's centre, and is repeated at each
                          // thickness offset.
                          if(start!=-1 && end!=-1)
                             for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                                back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)((start)*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)((end)*mult)+k);
                       }
                       // Moving-average overlays need m_movingAvgPeriodSize earlier bars in the
                       // same group, so nothing is drawn before slot index m_movingAvgPeriodSize.
                       if(j>=m_movingAvgPeriodSize && m_indicatorType>0 && m_indicatorType<4)
                       {
                          double start1,end1,start2,end2,start3,end3;
                          start1=end1=start2=end2=start3=end3=-1;
                          // The loop makes start1 the mean of the p bars before this one.
                          double sum=0;
                          for(int k=j-m_movingAvgPeriodSize;k<j;k++)
                          {
                             switch(m_movingAvgType)
                             {
                                case 0:
                                   sum+=getValue(i,k);
                                   break;
                                case 1:
                                   sum+=m_lowChart.getValue(i,k);
                                   break;
                                case 2:
                                   sum+=m_closeChart.getValue(i,k);
                                   break;
                                case 3:
                                   sum+=m_openChart.getValue(i,k);
                                   break;
                             }
                          }
                          start1=sum/m_movingAvgPeriodSize;
                          // The rolling update adds this bar's value and drops the oldest, so end1
                          // is the mean of the window that ends at this bar. With p 5, closes 10
                          // to 14 before and 15 now: start1 = 60/5 = 12, the change is 15-10 = 5,
                          // and end1 = 65/5 = 13.
                          switch(m_movingAvgType)
                          {
                             case 0:
                                end1=getValue(i,j)-getValue(i,j-m_movingAvgPeriodSize);
                                break;
                             case 1:
                                end1=m_lowChart.getValue(i,j)-m_lowChart.getValue(i,j-m_movingAvgPeriodSize);
                                break;
                             case 2:
                                end1=m_closeChart.getValue(i,j)-m_closeChart.getValue(i,j-m_movingAvgPeriodSize);
                                break;
                             case 3:
                                end1=m_openChart.getValue(i,j)-m_openChart.getValue(i,j-m_movingAvgPeriodSize);
                                break;
                          }
                          sum+=end1;
                          end1=sum/m_movingAvgPeriodSize;
      
                          switch(m_indicatorType)
                          {
                             case 1: // Simple MA
      
                                for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                                   back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start1*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end1*mult)+k);
                                break;
                             case 2: // Bollinger Bands
                                // The population deviation (dividing by p) of the earlier window
                                // around start1 sets the band distance at the segment start. For
                                // 10 to 14 the squared gaps sum to 10; 10/5 = 2, its root is about
                                // 1.41, and times 2 the bands sit near 9.17 and 14.83.
                                sum=0;
                                for(int k=j-m_movingAvgPeriodSize;k<j;k++)
                                {
                                   switch(m_movingAvgType)
                                   {
                                      case 0:
                                         sum+=(getValue(i,k)-start1)*(getValue(i,k)-start1);
                                         break;
                                      case 1:
                                         sum+=(m_lowChart.getValue(i,k)-start1)*(m_lowChart.getValue(i,k)-start1);
                                         break;
                                      case 2:
                                         sum+=(m_closeChart.getValue(i,k)-start1)*(m_closeChart.getValue(i,k)-start1);
                                         break;
                                      case 3:
                                         sum+=(m_openChart.getValue(i,k)-start1)*(m_openChart.getValue(i,k)-start1);
                                         break;
                                   }
                                }
                                // start2 and end2 form the lower band, start3 and end3 the upper
                                // band.
                                start2=start1-Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;
                                start3=start1+Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;
                                // The second pass uses the window ending at this bar, around end1,
                                // for the segment end.
                                sum=0;
                                for(int k=j-m_movingAvgPeriodSize+1;k<=j;k++)
                                {
                                   switch(m_movingAvgType)
                                   {
                                      case 0:
                                         sum+=(getValue(i,k)-end1)*(getValue(i,k)-end1);
                                         break;
                                      case 1:
                                         sum+=(m_lowChart.getValue(i,k)-end1)*(m_lowChart.getValue(i,k)-end1);
                                         break;
                                      case 2:
                                         sum+=(m_closeChart.getValue(i,k)-end1)*(m_closeChart.getValue(i,k)-end1);
                                         break;
                                      case 3:
                                         sum+=(m_openChart.getValue(i,k)-end1)*(m_openChart.getValue(i,k)-end1);
                                         break;
                                   }
                                }
                                end2=end1-Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;
                                end3=end1+Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;
      
                                // The average itself is drawn only at offset 0, so it stays one
                                // pixel thick while the bands take the full indicator width.
                                for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                                {
                                   if(m_showMove && k==0)
                                      back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start1*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end1*mult)+k);
                                   back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start3*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end3*mult)+k);
                                   back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start2*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end2*mult)+k);
                                }
      
                                break;
                             case 3: // Envelopes
      
      
                                // Envelopes scale the average by 1+m_envelope and 1-m_envelope at
                                // both ends of the segment.
                                for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                                {
                                   if(m_showMove && k==0)
                                      back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start1*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end1*mult)+k);
                                   back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)((start1+start1*(m_envelope))*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)((end1+end1*(m_envelope))*mult)+k);
                                   back.drawLine(i*m_setWidth+(j-1)*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)((start1+start1*(-m_envelope))*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)((end1+end1*(-m_envelope))*mult)+k);
                                }
                                break;
                          }
                       }
                    }
                 }
           }
           // The buffer is placed one pixel right of m_graphLeft; the frame lines drawn next go
           // around it.
           g.drawImage(m_img,m_graphLeft+1,m_graphTop,this);
           g.setColor(getForeground());
            if(m_useRowLabel)
            {
               g.setFont(getRowLabelFont());
               g.drawString(m_rowLabel,m_rowLabelX,m_rowLabelY);
            }

            g.setColor(getForeground());
            // Four lines frame the plot area, with the right edge at width-1-m_graphRight.
            g.drawLine(m_graphLeft,m_graphH+m_graphTop,getSize().width-1-m_graphRight,m_graphH+m_graphTop);
            g.drawLine(m_graphLeft,m_graphTop,m_graphLeft,m_graphH+m_graphTop);
            g.drawLine(m_graphLeft,m_graphTop,getSize().width-1-m_graphRight,m_graphTop);
            g.drawLine(getSize().width-1-m_graphRight,m_graphTop,getSize().width-1-m_graphRight,m_graphH+m_graphTop);
            if(m_useRowLabels)
            {
               g.setColor(getForeground());
               for(int i=0;i<m_rowLabels.size();i++)
               {
                  g.setFont(m_rowLabelsFont);
                  h=m_rowLabelsFont.getSize();
                  w=strWidth(m_rowLabelsFont,(String)m_rowLabels.elementAt(i));
                  // A label wider than its group is drawn with a font scaled down by
                  // (m_setWidth-1)/w. A group of 100, a width of 120 and size 12 give
                  // (int)(12*99/120) = 9.
                  if(w>m_setWidth-1)
                  {  g.setFont(new Font(m_rowLabelsFont.getName(),
                           m_rowLabelsFont.getStyle(),
                           (int)(m_rowLabelsFont.getSize()*((m_setWidth-1.0)/w))));
                  }
                  // Each label starts at its group's left edge, with its baseline one font size
                  // below the plot.
                  g.drawString((String)m_rowLabels.elementAt(i),i*m_setWidth+m_graphLeft,m_graphH+m_graphTop+h);
               }
            }

         }
         else
         {
           // Column-centric drawing: the columns form the groups and the rows are the candles, so
           // values are read as getValue(j,i). Every overlay links the same row j across adjacent
           // groups, stepping by m_setWidth instead of m_barWidth.
           if(m_img==null)
           {
              m_img = createImage(m_graphW-2,m_graphH);
              Graphics back = m_img.getGraphics();
              back.setColor(m_chartBackground);
              back.fillRect(0,0,m_graphW-2,m_graphH);
              back.translate(0,(int)((minval-m_minOffset)*mult));
              if(!m_gridLinesInForeground && m_useGridLines)
              {  back.setColor(m_gridColor);
                 for(double i=0;i<m_maxVal+m_maxOffset;i+=m_interval)
                    back.drawLine(0,m_graphH-(int)(i*mult),m_graphW,m_graphH-(int)(i*mult));
              }
              for(int i=0;i<m_columns.size();i++)
              {  if(m_drawDividers)
                 {  back.setColor(m_gridColor);
                    back.drawLine(i*m_setWidth,(int)(-(minval-m_minOffset)*mult),i*m_setWidth,m_graphH);
                 }
                 for(int j=0;j<m_rows.size();j++)
                 {
                    int hval,lval,oval,cval;
                    hval=(int)(getValue(j,i)*mult);
                    lval=(int)(m_lowChart.getValue(j,i)*mult);
                    oval=(int)(m_openChart.getValue(j,i)*mult);
                    cval=(int)(m_closeChart.getValue(j,i)*mult);
                    // Same candle shapes as in the row-centric branch, with the row and column
                    // indices swapped.
                    if(m_closeChart.getValue(j,i)>m_openChart.getValue(j,i))
                    {
                       back.setColor(getCellColor(j,i));
                       back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-cval);
                       back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-oval,m_lineWidth,oval-lval);
                       back.fillRect(i*m_setWidth+j*m_barWidth+1,m_graphH-cval,m_barWidth-2,cval-oval);
                       if(m_drawOutlines)
                       {
                          back.setColor(m_outlineColor);
                          back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-cval);
                          back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-oval,m_lineWidth,oval-lval);
                          back.drawRect(i*m_setWidth+j*m_barWidth+1,m_graphH-cval,m_barWidth-2,cval-oval);
                       }
                    }
                    else
                    {
                       back.setColor(getCellColor(j,i));
                       back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-oval);
                       back.fillRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-cval,m_lineWidth,cval-lval);
                       for(int k=0;k<m_lineWidth;k++)
                          back.drawRect(i*m_setWidth+j*m_barWidth+1+k,m_graphH-oval+k,m_barWidth-2-k*2,oval-cval-k*2);
                       if(m_drawOutlines)
                       {
                          back.setColor(m_outlineColor);
                          back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-hval,m_lineWidth,hval-oval);
                          back.drawRect(i*m_setWidth+j*m_barWidth+m_barWidth/2-m_lineWidth/2,m_graphH-cval,m_lineWidth,cval-lval);
                          back.drawRect(i*m_setWidth+j*m_barWidth+1,m_graphH-oval,m_barWidth-2,oval-cval);
                       }
                    }

                    // Overlays start from the second group because each segment reaches back to
                    // group i-1.
                    if(i!=0)
                    {
                       Color clr = getCellColor(j,i-1);
                       back.setColor(new Color(255-clr.getRed(),255-clr.getGreen(),255-clr.getBlue()));
                       double start,end;
                       start=end=-1;
                       switch(m_indicatorType)
                       {
                          case 4:
                             start = (getValue(j,i-1)+m_lowChart.getValue(j,i-1))/2.0;
                             end = (getValue(j,i)+m_lowChart.getValue(j,i))/2.0;
                             break;
                          case 5:
                             start = (m_closeChart.getValue(j,i-1)+getValue(j,i-1)+m_lowChart.getValue(j,i-1))/3.0;
                             end = (m_closeChart.getValue(j,i)+getValue(j,i)+m_lowChart.getValue(j,i))/3.0;
                             break;
                          case 6:
                             start = (2*m_closeChart.getValue(j,i-1)+getValue(j,i-1)+m_lowChart.getValue(j,i-1))/4.0;
                             end = (2*m_closeChart.getValue(j,i)+getValue(j,i)+m_lowChart.getValue(j,i))/4.0;
                             break;
                       }
                       if(start!=-1 && end!=-1)
                          for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                             back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)((start)*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)((end)*mult)+k);
                    }
                    // Averages run over the previous m_movingAvgPeriodSize groups for row j, with
                    // the same rolling update as above.
                    if(i>=m_movingAvgPeriodSize && m_indicatorType>0 && m_indicatorType<4)
                    {
                       double start1,end1,start2,end2,start3,end3;
                       start1=end1=start2=end2=start3=end3=-1;
                       double sum=0;
                       for(int k=i-m_movingAvgPeriodSize;k<i;k++)
                       {
                          switch(m_movingAvgType)
                          {
                             case 0:
                                sum+=getValue(j,k);
                                break;
                             case 1:
                                sum+=m_lowChart.getValue(j,k);
                                break;
                             case 2:
                                sum+=m_closeChart.getValue(j,k);
                                break;
                             case 3:
                                sum+=m_openChart.getValue(j,k);
                                break;
                          }
                       }
                       start1=sum/m_movingAvgPeriodSize;
                       switch(m_movingAvgType)
                       {
                          case 0:
                             end1=getValue(j,i)-getValue(j,i-m_movingAvgPeriodSize);
                             break;
                          case 1:
                             end1=m_lowChart.getValue(j,i)-m_lowChart.getValue(j,i-m_movingAvgPeriodSize);
                             break;
                          case 2:
                             end1=m_closeChart.getValue(j,i)-m_closeChart.getValue(j,i-m_movingAvgPeriodSize);
                             break;
                          case 3:
                             end1=m_openChart.getValue(j,i)-m_openChart.getValue(j,i-m_movingAvgPeriodSize);
                             break;
                       }
                       sum+=end1;
                       end1=sum/m_movingAvgPeriodSize;

                       switch(m_indicatorType)
                       {
                          case 1: // Simple MA

                             for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                                back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start1*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end1*mult)+k);
                             break;
                          case 2: // Bollinger Bands
                             sum=0;
                             for(int k=i-m_movingAvgPeriodSize;k<i;k++)
                             {
                                switch(m_movingAvgType)
                                {
                                   case 0:
                                      sum+=(getValue(j,k)-start1)*(getValue(j,k)-start1);
                                      break;
                                   case 1:
                                      sum+=(m_lowChart.getValue(j,k)-start1)*(m_lowChart.getValue(j,k)-start1);
                                      break;
                                   case 2:
                                      sum+=(m_closeChart.getValue(j,k)-start1)*(m_closeChart.getValue(j,k)-start1);
                                      break;
                                   case 3:
                                      sum+=(m_openChart.getValue(j,k)-start1)*(m_openChart.getValue(j,k)-start1);
                                      break;
                                }
                             }
                             start2=start1-Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;
                             start3=start1+Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;
                             sum=0;
                             for(int k=i-m_movingAvgPeriodSize+1;k<=i;k++)
                             {
                                switch(m_movingAvgType)
                                {
                                   case 0:
                                      sum+=(getValue(j,k)-end1)*(getValue(j,k)-end1);
                                      break;
                                   case 1:
                                      sum+=(m_lowChart.getValue(j,k)-end1)*(m_lowChart.getValue(j,k)-end1);
                                      break;
                                   case 2:
                                      sum+=(m_closeChart.getValue(j,k)-end1)*(m_closeChart.getValue(j,k)-end1);
                                      break;
                                   case 3:
                                      sum+=(m_openChart.getValue(j,k)-end1)*(m_openChart.getValue(j,k)-end1);
                                      break;
                                }
                             }
                             end2=end1-Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;
                             end3=end1+Math.sqrt(sum/m_movingAvgPeriodSize)*m_standardDeviation;

                             for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                             {
                                if(m_showMove && k==0)
                                   back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start1*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end1*mult)+k);
                                back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start3*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end3*mult)+k);
                                back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start2*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end2*mult)+k);
                             }

                             break;
                          case 3: // Envelopes


                             for(int k=-(m_indicatorLineWidth/2);k<m_indicatorLineWidth-m_indicatorLineWidth/2;k++)
                             {
                                if(m_showMove && k==0)
                                   back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)(start1*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)(end1*mult)+k);
                                back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)((start1+start1*(m_envelope))*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)((end1+end1*(m_envelope))*mult)+k);
                                back.drawLine((i-1)*m_setWidth+j*m_barWidth+m_barWidth/2+m_lineWidth/2,m_graphH-(int)((start1+start1*(-m_envelope))*mult)+k,i*m_setWidth+j*m_barWidth+m_barWidth/2,m_graphH-(int)((end1+end1*(-m_envelope))*mult)+k);
                             }
                             break;
                       }
                    }
                 }
              }
           }
           g.drawImage(m_img,m_graphLeft+1,m_graphTop,this);
           g.setColor(getForeground());
            if(m_useColumnLabel)
            {
               g.setFont(m_columnLabelFont);
               g.drawString(m_columnLabel,m_columnLabelX,m_columnLabelY);
            }
            g.setColor(getForeground());
            g.drawLine(m_graphLeft,m_graphH+m_graphTop,getSize().width-1-m_graphRight,m_graphH+m_graphTop);
            g.drawLine(m_graphLeft,m_graphTop,m_graphLeft,m_graphH+m_graphTop);
            g.drawLine(m_graphLeft,m_graphTop,getSize().width-1-m_graphRight,m_graphTop);
            g.drawLine(getSize().width-1-m_graphRight,m_graphTop,getSize().width-1-m_graphRight,m_graphH+m_graphTop);
            if(m_useColumnLabels)
            {
               g.setColor(getForeground());
               for(int i=0;i<m_columnLabels.size();i++)
               {
                  g.setFont(m_columnLabelsFont);
                  h=m_columnLabelsFont.getSize();
                  w=strWidth(m_columnLabelsFont,(String)m_columnLabels.elementAt(i));
                  if(w>m_setWidth-1)
                  {  g.setFont(new Font(m_columnLabelsFont.getName(),
                           m_columnLabelsFont.getStyle(),
                           (int)(m_columnLabelsFont.getSize()*((m_setWidth-1.0)/w))));
                  }
                  g.drawString((String)m_columnLabels.elementAt(i),i*m_setWidth+m_graphLeft,m_graphH+m_graphTop+h);
               }
            }
         }
         // The units label is drawn vertically near the left edge and centred on the plot; its
         // length is estimated as font size times character count.
         if(m_unitsLabel.length()>0)
         {
            g.setFont(m_unitsLabelFont);
            g.setColor(getForeground());
            w = m_unitsLabelFont.getSize()*m_unitsLabel.length();
            vertText(g,m_unitsLabel,m_unitsLabelFont,2,m_graphH/2+m_graphTop-w/2,false);
         }
         // Tick labels run from 0 to m_maxVal+m_maxOffset. A value i sits (max-i)*mult below the
         // plot top, the same place the buffer maps it to. A label is drawn only when its whole
         // text height lies inside the plot, so ticks below the lowest low and the one at the very
         // top are skipped.
         if(m_useIntervalLabels)
         {
            h = getFont().getSize();
            g.setColor(getForeground());
            g.setFont(getFont());
            double max = m_maxVal+m_maxOffset;
            double min = 0;
            for(double i=min;i<=max;i+=m_interval)
            {
               Float n = new Float(i);
               w = strWidth(getFont(),n.toString());
               if((int)(m_graphTop+(max-i)*mult+h/2)<m_graphTop+m_graphH && (int)(m_graphTop+(max-i)*mult-h/2) > m_graphTop)
               {
                  // Labels are right-aligned one pixel left of the plot; with right-side labels, a
                  // copy starts one pixel right of it.
                  g.drawString(n.toString(),m_graphLeft-w-1,(int)(m_graphTop+(max-i)*mult+h/2));
                  if(m_labelsOnRightSide)
                     g.drawString(n.toString(),m_graphLeft+m_graphW+1,(int)(m_graphTop+(max-i)*mult+h/2));
               }
            }
         }
         if(m_gridLinesInForeground && m_useGridLines)
         {  g.setColor(m_gridColor);
            // Foreground grid lines skip zero and stop below m_maxVal. They are drawn on the
            // screen graphics with the same shift as the buffer, only above the plot's bottom.
            for(double i=m_interval;i<m_maxVal;i+=m_interval)
            {  if(i>minval-m_minOffset)
                  g.drawLine(m_graphLeft-1,m_graphH+m_graphTop+(int)((minval-m_minOffset)*mult)-(int)(i*mult),m_graphLeft+m_graphW-1,m_graphH+m_graphTop+(int)((minval-m_minOffset)*mult)-(int)(i*mult));
            }
         }
         // paintLabels runs last, so whatever it draws lands on top of everything drawn here.
         paintLabels(g);
      }catch(Exception e){}
   }
   /**
    * Marks the data as changed only if the chosen series removed the row; unknown types return
    * false.
    */
   public boolean removeRow(int index, int type)
   {
      boolean val=false;
      switch(type)
      {
         case 0:
            val=super.removeRow(index);
            break;
         case 1:
            val=m_lowChart.removeRow(index);
            break;
         case 2:
            val=m_closeChart.removeRow(index);
            break;
         case 3:
            val=m_openChart.removeRow(index);
            break;
      }
      if(val) m_dataChanged=true;
      return val;

   }
   /**
    * Removes a range from the chosen series and marks the data as changed whatever the outcome.
    */
   public void removeRows(int first, int last, int type)
   {
      switch(type)
      {
         case 0:
            super.removeRows(first,last);
            break;
         case 1:
            m_lowChart.removeRows(first,last);
            break;
         case 2:
            m_closeChart.removeRows(first,last);
            break;
         case 3:
            m_openChart.removeRows(first,last);
            break;
      }
      m_dataChanged=true;
   }
   /**
    * Stores the flag only. Like the other style and indicator setters here, it neither marks the
    * data as changed nor clears m_img, so a cached image keeps its old look until m_img is
    * dropped.
    */
   public void setDrawDividers(boolean val)
   {
      m_drawDividers=val;
   }
   /**
   * Set the value of envelope.
   * @param v  Value to assign to envelope.
   */
   public void setEnvelope(double  v)
   {
      this.m_envelope=v;
   }
   /**
   * Set the value of indicatorLineWidth.
   * @param v  Value to assign to indicatorLineWidth.
   */
   public void setIndicatorLineWidth(int  v)
   {
      this.m_indicatorLineWidth=v;
   }
   /**
   * Set the value of indicatorType.
   * @param v  Value to assign to indicatorType.
   */
   public void setIndicatorType(int  v)
   {
      this.m_indicatorType=v;
   }
   public void setLabelsOnRightSide(boolean labelsOnRightSide)
   {
      m_labelsOnRightSide = labelsOnRightSide;
   }
   /**
    * Sets the width of the lines * @param width int
    */
   public void setLineWidth(int width)
   {
      m_lineWidth = width;
   }
   public void setMinOffset(double val)
   {
      m_minOffset=val;
   }
   /**
    * Hands the model to the series chosen by type and marks the data as changed.
    */
   public void setModel(PVDataModel model, int type)
   {
      switch(type)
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
      m_dataChanged=true;
   }
   /**
   * Set the value of movingAvgPeriodSize.
   * @param v  Value to assign to movingAvgPeriodSize.
   */
   public void setMovingAvgPeriodSize(int  v)
   {
      this.m_movingAvgPeriodSize=v;
   }
   /**
   * Set the value of movingAvgType.
   * @param v  Value to assign to movingAvgType.
   */
   public void setMovingAvgType(int  v)
   {
      this.m_movingAvgType=v;
   }
   /**
    * Replaces the row list of the series chosen by type and marks the data as changed.
    */
   public void setRows(Vector rows, int type)
   {
      switch(type)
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
      m_dataChanged=true;
   }
   /**
   * Set the value of showMovingAvgInEnvelopeAndBollinger.
   * @param v  Value to assign to showMovingAvgInEnvelopeAndBollinger.
   */
   public void setShowMovingAvgInEnvelopeAndBollinger(boolean  v)
   {
      this.m_showMove=v;
   }
   /**
   * Set the value of standardDeviation.
   * @param v  Value to assign to standardDeviation.
   */
   public void setStandardDeviation(double  v)
   {
      this.m_standardDeviation=v;
   }
   /**
    * Holds one of the low, close or open series. Only repaint is overridden: it forwards a pending
    * data change to the owning candle chart and repaints both.
    */
   static class SeriesChart extends PVChart
   {
      private final PVCandleChart owner;

      SeriesChart(PVCandleChart owner)
      {
         this.owner = owner;
      }

      public void repaint()
      {
         // A pending change in this series is copied to the owner, so the owner also sees its data
         // as changed; owner.m_chart is the owner itself.
         if(m_dataChanged)
            owner.m_chart.m_dataChanged=true;
         super.repaint();
         // The owner repaints after the series, so the candle chart draws with the new values.
         owner.m_chart.repaint();
      }
   }
}
