package obronex.v2k.servicetool.widgets.Scheduling;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;

/**
    A Class that calculates and paintes a schedule in which the user can see the start and end
    time of a list of given days.
*/
public class Schedule extends Component implements MouseListener, DnUserEventListener, ScheduleDefinitions, DictionaryListener
{
   // Debugging the class:
   private final static int SCHEDULE_DEBUG_NO = 20;

   private Vector m_days = new Vector();
   private HashMap m_daysRect = new HashMap();
   
   private Vector m_gridDevitionsList = new Vector();

   private int m_width;
   private int m_height;

   /** To draw labels on the grid division, set to true */
   private boolean m_drawGridDivisionLabel = false;
   /** To draw a status bar, set to true */
   private boolean m_drawStatusDisplay = false;
   
   // Fonts used to paint the text in the schedule box
   Font m_fontDayBox = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize));
   FontMetrics m_metrics;
   private int m_maxAscent;
   private int m_maxDecent;
   private int m_noOfCharInText = 3; // Day is shortend to maxime 3 letters

   Font m_fontGridDivisionLabel = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize));
   Font m_fontStatusDisplay = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize));

   // Colors used to paint the schedule
   Color m_colorText = DEFAULT_TEXT_COLOR;
   Color m_colotTextFrame = DEFAULT_TEXTFRAME_COLOR;
   Color m_colorBar = DEFAULT_DAYNIHGHTBAR_COLOR;
   Color m_colorGridHour = DEFAULT_GRIDHOUR_COLOR;
   Color m_colorGridHalfHour = DEFAULT_GRIDHALFHOUR_COLOR;
   /// 3D effect on the box:
   Color m_colorBoxLeftTop = DEFAULT_BOXLEFTTOP_COLOR;
   Color m_colorBoxRightBottom = DEFAULT_BOXRIGHTBOTTOM_COLOR;

   // Painter:
   private int m_noOfDays;
   private int m_xTextEnd;
   private int m_yTextHeight;
   private int m_offSetX;
   private int m_gridOffSetY;
   private int m_xBoxWidth;
   private int m_dayNameBoxYPos;

   private int m_statusDisplayHeight = 0;
   private int m_gridDivisionHeight = 0;
   private int m_noOfGridDivisions = 26;
   private float m_gridDivisionWidth;
   private float m_singleGridWidth;
   private int m_widthMin = 200;
   private int m_divisionLabelTabelIndex = 1;

   private String m_statusDisplayStringLeft = "";
   private String m_statusDisplayStringRight = "";
   private String m_currentDay = "";
   private int m_minutesInCurrentDay = 0;

   private Polygon m_ArrowPoly = null;
   private boolean m_bOnlyArrow = false;

   private int m_unit = 0;
   
   private Image m_screenBuffer = null;
   private Graphics m_bufferG = null;

   private ScheduleDayListener eventListener = null;

   public void userEvent(DnUserEvent ev)
   {
      // Only event type 1 reloads the user's unit, which selects the label style, and it redraws
      // the labels and status line directly on screen.
      if (ev.getEventType() == 1)
      {
         DnUser user = DnBomManager.instance().getCurrentUser();
         m_unit = user.getUnit();
         Graphics g = getGraphics();
         if (g != null)
         {
            drawGridDivisionLabel( g);
            drawStatusDisplay( g);
         }
      }
   }

   public Schedule()
   {
      addMouseListener(this);
      try
      {
         // Any failure while registering is ignored, but the next line fails in the same way if
         // there is no current user.
         DnBomManager.instance().getCurrentUser().addEventListener(this);
      }
      catch (Exception e)
      {
      }
      m_unit = DnBomManager.instance().getCurrentUser().getUnit();
      LanguageManager.instance().addLanguageChangeListener(this);
   }
   
   /**
    Releases the listeners and resources of the component.
    Call this when the component is not to be used anymore.
    This method is used as a Destuctor
    */
   public void disposeObject()
   {
      removeMouseListener(this);
      // This must be called to detach from the user and language singletons. Otherwise they keep
      // referring to this component.
      DnBomManager.instance().getCurrentUser().removeEventListener(this);
      LanguageManager.instance().removeLanguageChangeListener(this);
      eventListener = null;
      m_days.clear();
      m_daysRect.clear();
      m_gridDevitionsList.clear();
      if(m_screenBuffer!=null)
         m_screenBuffer.flush();
      if(m_bufferG!=null)
         m_bufferG.dispose();
   }

   // ************************** start of public fuctions *********************************

   /**
      Am notification that the language value of the dictionary has changed
    */
   public void languageChanged(DictionaryEventObject e)
   {
      m_screenBuffer = null;
      repaint();
   }
   
   /**
       Adds a new day to the schedule object.
       @param day - the name of the day that is to be added
       @throws ScheduleException
    */
   public void addDay(String day) throws ScheduleException
   {
      // Private var:
      ScheduleDay Newday = new ScheduleDay(day, 0, 0);
      ScheduleDay t = null;

      // Itarate allready stored days, to Check if this day allready exists:
      for (int i = 0; i < m_days.size(); i++) {
         t = (ScheduleDay) m_days.get(i);
         // Day allready exists:
         if (Newday.day.equals(t.day))
         {
            throw new ScheduleException("The day: " + Newday.day + ", all ready exist! Called from: addDay(day)");
         }
      }
      m_days.add(Newday);
      Debug.println(SCHEDULE_DEBUG_NO, "Day added");
   }

   /**
       Adds a new day to the schedule object.
       @param day - the name of the day that is to be added
       @param start - the start time for the given day
       @param end - the end time for the given day
       @throws ScheduleException
    */
   public void addDay(String day, int start, int end) throws ScheduleException
   {
      // Private var:
      ScheduleDay Newday = new ScheduleDay(day, start, end);
      ScheduleDay t = null;

      // Check if start and end values are valid:
      // Can't be greater that 24 * 60 minutes:
      if (start > 1440)
      {
         throw new ScheduleException("The Start time: " + start + ", must be les than 1440 minutes (24 houers)");
      }
      // Can't be negative:
      if (start < 0)
      {
         throw new ScheduleException("The Start Time: " + start + ", must not be negative");
      }
      // Can't be greater that 24 * 60 minutes:
      if (end > 1440)
      {
         throw new ScheduleException("The End time: " + end + ", must be les than 1440 minutes (24 houers)");
      }
      // Can't be negative:
      if (end < 0)
      {
         throw new ScheduleException("The End Time: " + end + ", must not be negative");
      }

      // Itarate allready stored days, to Check if this day allready exists:
      for (int i = 0; i < m_days.size(); i++)
      {
         t = (ScheduleDay) m_days.get(i);
         // Day allready exists:
         if (Newday.day.equals(t.day))
         {
            throw new ScheduleException("The day: " + Newday.day + ", all ready exist! Called from: addDay(day)");
         }
      }
      m_days.add(Newday);
      Debug.println(SCHEDULE_DEBUG_NO, "Day added");
   }

   /**
      Removes a day from the Schedule object.

      @param day - the name of the day to be removed, this should correspond to the one entered in addDay function
      @throws ScheduleException
    */
   public void removeDay(String day) throws ScheduleException
   {
      // Private var:
      ScheduleDay t = null;

      // Iterate over list of saved days:
      for (int i = 0; i < m_days.size(); i++)
      {
         t = (ScheduleDay) m_days.get(i);
         if (day.equals(t.day)) {
            m_days.remove(t);
            Debug.println(SCHEDULE_DEBUG_NO, "Day removed");
            return;
         }
      }
      // Day does not exists:
      throw new ScheduleException("The day: " + day + ", does not exists! Called from: removeDay(day)");
   }
   
   /**
       This method is used to draw an arrow representing the time now in the current day.
       The method assumes that there can be only one current day at a time.
       
       @param day - the day that is currently going on.

    */
   public void setCurrentDay(String day)
   {
      String oldday = m_currentDay;
      m_currentDay = day;
      // Only the day that lost the current mark is redrawn, which erases its arrow. The new day
      // gets its arrow on the next time indicator repaint.
      if( !oldday.equals( m_currentDay))
      {
         repaintDay( oldday);
      }      
   }
   
   /**
       This method is used to draw an arrow representing the time now
       in the current day.
       
       @param minutes - the value in minutes from the start of current day and now.
    */

   public void setMinutesInCurrentDay(int minutes)
   {
      m_minutesInCurrentDay = minutes;
   }
   
   /**
      Sets the Start value for a day, this function only allows values between 0 to 1440,1440 minuts cooresponds to 24 houers:

      @param day - the name of the day to be addeded, this should correspond to the one entered in addDay function
      @param start - the time in minutes, representing the start of the day
      @throws ScheduleException
    */
   public void setStart(String day, int start) throws ScheduleException
   {
      // Private var:
      ScheduleDay t = null;

      // Check if start values is valid:
      // Can't be greater that 24 * 60 minutes:
      if (start > 1440)
      {
         throw new ScheduleException("The Start time: " + start + ", must be les than 1440 minutes (24 houers)");
      }
      // Can't be negative:
      if (start < 0)
      {
         throw new ScheduleException("The Start Time: " + start + ", must not be negative");
      }

      // Iterate over list of saved days:
      for (int i = 0; i < m_days.size(); i++)
      {
         t = (ScheduleDay) m_days.get(i);
         if (day.equals(t.day))
         {
            t.start = start;
            Debug.println(SCHEDULE_DEBUG_NO, "Start value added");
            return;
         }
      }
      // Day does not exists:
      throw new ScheduleException("The day: " + day + ", does not exists! Called from: setStart(day)");
   }

   /**
      Sets the End value for a day, this function only allows values between 0 to 1440,1440 minuts cooresponds to 24 houers:

      @param day - the name of the day to be addeded, this should correspond to the one entered in addDay function
      @param end - the time in minutes, representing the end of the day

      @throws ScheduleException
    */
   public void setEnd(String day, int end) throws ScheduleException
   {
      // Private var:
      ScheduleDay t = null;

      // Check if end values is valid:
      // Can't be greater that 24 * 60 minutes:
      if (end > 1440)
      {
         throw new ScheduleException("The End time: " + end + ", must be les than 1440 minutes (24 houers)");
      }
      // Can't be negative:
      if (end < 0)
      {
         throw new ScheduleException("The End Time: " + end + ", must not be negative");
      }

      // Iterate over list of saved days:
      for (int i = 0; i < m_days.size(); i++)
      {
         t = (ScheduleDay) m_days.get(i);
         if (day.equals(t.day))
         {
            t.end = end;
            Debug.println(SCHEDULE_DEBUG_NO, "End value added");
            return;
         }
      }
      // Day does not exists:
      throw new ScheduleException("The day: " + day + ", does not exists! Called from: setEnd(day)");
   }

   /**
      Returns the value of the start of a given day

      @param day - the name of the day to be checked for, this should correspond to the one entered in addDay function
      @return the values in minutes from 00:00 to the start of the given day
      @throws ScheduleException
    */
   public int getStart(String day) throws ScheduleException
   {
      // Private var:
      ScheduleDay t = null;

      // Iterate over list of saved days:
      for (int i = 0; i < m_days.size(); i++)
      {
         t = (ScheduleDay) m_days.get(i);
         if (day.equals(t.day))
         {
            Debug.println(SCHEDULE_DEBUG_NO, "Start value returned");
            return t.start;
         }
      }
      // Day does not exists:
      throw new ScheduleException("The day: " + day + ", does not exists! Called from: getStart(day)");
   }

   /**
      Returns the value of the end of a given day

      @param day - the name of the day to be checked for, this should correspond to the one entered in addDay function
      @return the values in minutes from 00:00 to the end of the given day
      @throws ScheduleException
    */
   public int getEnd(String day) throws ScheduleException
   {
      // Private var:
      ScheduleDay t = null;

      // Iterate over list of saved days:
      for (int i = 0; i < m_days.size(); i++)
      {
         t = (ScheduleDay) m_days.get(i);
         if (day.equals(t.day))
         {
            Debug.println(SCHEDULE_DEBUG_NO, "End value returned");
            return t.end;
         }
      }
      // Day does not exists:
      throw new ScheduleException("The day: " + day + ", does not exists! Called from: getEnd(day)");
   }

   /**
    * if true, enable the label for grid division
    * @param drawLabel
    */
   public void drawGridDivisionLabel(boolean drawLabel)
   {
      m_drawGridDivisionLabel = drawLabel;
   }

   /**
    * if true, enable the status display bar
    * @param drawDisplay
    */
   public void drawStatusDisplay(boolean drawDisplay)
   {
      m_drawStatusDisplay = drawDisplay;
   }

   /**
      Sets the font in witch the day box text will be writen with
      @param font
    */
   public void setFontDayBox(Font font)
   {
      m_fontDayBox = font;
   }

   /**
    * Sets the left Status Display String at the top of the schedule
    * @param StatusDisplayStringLeft text at the top left
    * @pre: drawStatusDisplay() is true
    */
   public void setStatusDisplayStringLeft(String StatusDisplayStringLeft)
   {
      // Unchanged text skips the partial repaint.
      if( m_statusDisplayStringLeft.equals( StatusDisplayStringLeft) ) return;
      m_statusDisplayStringLeft = StatusDisplayStringLeft;
      repaintStatusDisplay();
   }

   /**
    * Sets the right Status Display String at the top of the schedule
    * @param StatusDisplayStringRight text at the top right
    * @pre: drawStatusDisplay() is true
    */
   public void setStatusDisplayStringRight(String StatusDisplayStringRight)
   {
      if( m_statusDisplayStringRight.equals( StatusDisplayStringRight) ) return;
      m_statusDisplayStringRight = StatusDisplayStringRight;
      repaintStatusDisplay();
   }

   /**
    * Sets the font in witch the status display text will be writen with
    * @param font
    */
   public void setFontStatusDisplay(Font font)
   {
      m_fontStatusDisplay = font;
   }

   /**
    * Sets the font in witch the grid division label text will be writen with
    * @param font
    */
   public void setFontGridDivisionLabel(Font font)
   {
      m_fontGridDivisionLabel = font;
   }

   /**
    * Sets the color the text will be writen in
    * @param color
    */
   public void setColorText(Color color)
   {
      m_colorText = color;
   }

   /**
    * Sets the color the main hour grid will be writen in
    * @param color
    */
   public void setColorGridHour(Color color)
   {
      m_colorGridHour = color;
   }

   /**
    * Sets the color the half hour grid will be writen in
    * @param color
    */
   public void setColorGridHalfHour(Color color)
   {
      m_colorGridHalfHour = color;
   }

   /**
      Sets the color for the schedule bar
      @param color
    */
   public void setColorScheduleBar(Color color)
   {
      m_colorBar = color;
   }

   /**
      Sets the color for the text frame
      @param color
    */
   public void setColorTextFrame(Color color)
   {
      m_colotTextFrame = color;
   }
   
   /**
    * Sets the color of the left top border of the day box
    * @param color
    */
   public void setColorBoxTopLeft(Color color)
   {
      m_colorBoxLeftTop = color;
   }

   /**
    * Sets the color of the right down boreder of the day box
    * @param color
    */
   public void setColorBoxRightBottom(Color color)
   {
      m_colorBoxRightBottom = color;
   }
   
   
   // ******************************** start of private fuctions ***************************************
   
   /**
      Initializes variabels used to draw the schedule
    */
   private void initializeVariables(Graphics g)
   {
      m_offSetX = 3;
      Dimension d = getSize();
      m_width = d.width;
      m_height = d.height;

      m_noOfDays = m_days.size();
      // Set text height
      m_metrics = g.getFontMetrics(m_fontDayBox);
      m_maxAscent = m_metrics.getMaxAscent();
      m_maxDecent = m_metrics.getMaxDescent();

      int doubleLineSurroundingBox = 4;
      // Four pixels are added for the double-line frame around each day name box.
      m_yTextHeight = m_maxAscent + m_maxDecent + doubleLineSurroundingBox;

   }

   /**
      Updates only draw settings
    */
   private void updateSettings(Graphics g)
   {
      // Grid divsion:
      if (m_drawGridDivisionLabel)
      {
         g.setFont(m_fontGridDivisionLabel);
         FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
         int maxAscent = metricsGridDivision.getMaxAscent();
         int maxDecent = metricsGridDivision.getMaxDescent();
         m_gridDivisionHeight = maxAscent + maxDecent;
      }
      else
      {
         m_gridDivisionHeight = 0;
      }
      // Status bar:
      if (m_drawStatusDisplay)
      {
         g.setFont(m_fontStatusDisplay);
         FontMetrics metricsStatusDisplay = g.getFontMetrics(m_fontStatusDisplay);
         int maxAscent = metricsStatusDisplay.getMaxAscent();
         int maxDecent = metricsStatusDisplay.getMaxDescent();
         m_statusDisplayHeight = maxAscent + maxDecent;
      }
      else
      {
         m_statusDisplayHeight = 0;
      }
      // Local:
      m_gridOffSetY = m_statusDisplayHeight + m_gridDivisionHeight;
      // Height available to each day row, minus one pixel. Example: height 150, status 12 and
      // label 12 give (150-24)/5-1 = 24 for five days.
      m_dayNameBoxYPos = m_noOfDays == 0 ? 0 : (m_height - m_gridOffSetY) / m_noOfDays - 1;
   }

   /**
      Draws the names of the days, that are inputed.
      The text boxes get the width of the widest (shortened) day name.
    */

   private void drawDayName(Graphics g)
   {
      // Private vars:
      int stringWidthConst = 0;
      int offSetY = 0;
      // First : To determine the fixed with of the text boxes we need to
      // iterate each (and every day Stored) and find the string with the largest length.

      for (int i = 0; i < m_noOfDays; i++)
      {
         ScheduleDay s = (ScheduleDay) m_days.get(i);
         int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
         // Check if current string length is larger than Last largest String length:
         if (stringWidth > stringWidthConst)
         {
            stringWidthConst = stringWidth;
         }
      }

      // Iterate each day:
      for (int i = 0; i < m_noOfDays; i++)
      {
         ScheduleDay t = (ScheduleDay) m_days.get(i);
         // Get the width of the current day String
         int stringWidth = m_metrics.stringWidth(setStingDayLength(t.day));
         // As all strings are drawn from the beginning (West) of the textboxes (left alligned)
         // we need to set the strings in center of the maximim string length (stringWidthConst)
         // Correct spacing between day x0 and text name
         float textPlacement = stringWidthConst / 2 - stringWidth / 2;
         // Determine the starting pos. of each day:
         if (m_dayNameBoxYPos < m_yTextHeight)
            offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;
         else
            offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;
         // Determine the length of the text box that the text will have, a 3 px offset
         m_xBoxWidth = stringWidthConst + 3;
         // Clear & Paint the text box to construct a "empty" text box
         g.setColor(m_colotTextFrame); // Set Color
         g.clearRect(m_offSetX - 2, offSetY - m_maxAscent, m_xBoxWidth, m_yTextHeight - 4); // Small offsets from the XDay series in grid
         g.drawRect(m_offSetX - 2, offSetY - m_maxAscent, m_xBoxWidth, m_yTextHeight - 4); // Small offsets from the XDay series in grid

         /// 3D effect on the box:

         g.setColor(m_colorBoxLeftTop);
         g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2);
         g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2, m_offSetX - 4, offSetY - m_maxAscent - 2 + m_yTextHeight);
         g.setColor(m_colorBoxRightBottom);
         g.drawLine(m_offSetX - 4, offSetY - m_maxAscent - 2 + m_yTextHeight, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2 + m_yTextHeight);
         g.drawLine(m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - m_maxAscent - 2 + m_yTextHeight);

         // Set color of text and corresponding font, and draw the String
         g.setColor(m_colorText);
         g.setFont(m_fontDayBox);
         g.drawString(setStingDayLength(t.day), m_offSetX + (int) textPlacement, offSetY);
      }
   }

   private String setStingDayLength(String day)
   {
      // The translated name is cut or padded to m_noOfCharInText characters. setLength pads with
      // NUL characters, which the replace below turns into spaces so every box lines up.
      StringBuffer strBufDay = new StringBuffer(LanguageManager.instance().simpleTranslateJAVA(day));
      strBufDay.setLength(m_noOfCharInText);

      // Convert string buffer to string, padding with blanks:
      String returnDay = strBufDay.toString();
      returnDay = returnDay.replace('\000',' ');
      return returnDay;
   }

   /**
      Draws the grid that the start & end time cooresponds to
    */
   private void drawGrid(Graphics g)
   {
      // Private vars:
      int offSetY = 0;
      int xGridPosHour = m_offSetX + m_xBoxWidth + 2;

      for (int i = 0; i < m_noOfDays; i++)
      {
         ScheduleDay t = (ScheduleDay) m_days.get(i);
         // Determine the starting pos. of each day:
         if (m_dayNameBoxYPos < m_yTextHeight)
         {
            offSetY = m_yTextHeight * i + m_gridOffSetY;
            // This overwrites the shared row height so that the bars and the arrow drawn
            // afterwards use the same fallback height.
            m_dayNameBoxYPos = m_yTextHeight;
         }
         else
         {
            offSetY = m_dayNameBoxYPos * i + m_gridOffSetY;
         }         // Grid times:

         // Start of the grid:
         g.setColor(m_colorGridHour);
         g.drawLine(xGridPosHour, offSetY + 2, xGridPosHour, offSetY + 2 + m_dayNameBoxYPos);

         for (int j = 1; j < m_noOfGridDivisions - 1; j++)
         {
            // The integer division happens before multiplying by j, so each division lands on a
            // whole multiple of the single grid width. Example: (300-60)/25 = 9, so division 3 is
            // at 27 px.
            if ((m_width - xGridPosHour) / ((m_noOfGridDivisions - 1)) * j > (m_widthMin - xGridPosHour) / ((m_noOfGridDivisions - 1)) * j)
            {
               // Component is wider than m_widthMin, the grid is scaled to the width:
               m_gridDivisionWidth = (m_width - xGridPosHour) / ((m_noOfGridDivisions - 1)) * j;
            }
            else
            {
               // Use the grid of the minimum width:
               m_gridDivisionWidth = (m_widthMin - xGridPosHour) / ((m_noOfGridDivisions - 1)) * j;
            }

            g.setColor(m_colorGridHour);
            g.drawLine(xGridPosHour + (int) m_gridDivisionWidth, offSetY + 2, xGridPosHour + (int) m_gridDivisionWidth, offSetY + 2 + m_dayNameBoxYPos);

            // Draw the half our grid:
            gridDivisionWidth();
            float xGridPosHalfHour = xGridPosHour - m_singleGridWidth / 2.f;
            g.setColor(m_colorGridHalfHour);
            g.drawLine((int) (xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2, (int) (xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2 + m_dayNameBoxYPos);
         }
      }
   }

   private void drawTimeIndicator(Graphics g)
   {
      // Private vars:
      int xMultiplication = 60;
      int offSetY = 0;

      gridDivisionWidth();

      int xGridPosHour = m_offSetX + m_xBoxWidth + 2;
      // The calculations at this grid have to change, if max span of dirplay in schedule is reduced:
      float minPrPixel = xMultiplication / m_singleGridWidth;

      for (int i = 0; i < m_noOfDays; i++)
      {
         ScheduleDay t = (ScheduleDay) m_days.get(i);
         if (!t.day.equals(m_currentDay))
            continue;
         // Determine the starting pos. of each day:
         if ((m_dayNameBoxYPos) < (m_yTextHeight))
         {
            offSetY = m_yTextHeight * i + m_gridOffSetY;
            m_dayNameBoxYPos = m_yTextHeight;
         }
         else
         {
            offSetY = m_dayNameBoxYPos * i + m_gridOffSetY;
         }

         // Arrow x in pixels: minutes divided by minutes per pixel. Example: 9 px per hour gives
         // 60/9 ≈ 6.67 min/px, so 600 minutes is at 90 px.
         int xArrowPos = (int) (m_minutesInCurrentDay / (minPrPixel));

         // Arrow pointing up at the current time:
         m_ArrowPoly = new Polygon();
         m_ArrowPoly.addPoint(xGridPosHour + (xArrowPos), offSetY + 2 + m_dayNameBoxYPos / 2);
         m_ArrowPoly.addPoint((int) (xGridPosHour + xArrowPos - m_singleGridWidth * 0.5), offSetY + 2 + m_dayNameBoxYPos);
         m_ArrowPoly.addPoint((int) (xGridPosHour + xArrowPos + m_singleGridWidth * 0.5), offSetY + 2 + m_dayNameBoxYPos);

         g.setColor(new Color(0, 0, 0));
         g.fillPolygon(m_ArrowPoly);

         break;
      }
   }

   private void gridDivisionWidth()
   {
      int xGridPos = m_offSetX + m_xBoxWidth + 2;

      // Grid width is the whole pixels per division, never less than the width at m_widthMin.
      // Example: width 300, grid x 60, 26 divisions give (240)/25 = 9.
      if ((m_width - xGridPos) / ((m_noOfGridDivisions - 1)) > (m_widthMin - xGridPos) / ((m_noOfGridDivisions - 1)))
      {
         // Component is wider than m_widthMin, the grid is scaled to the width:
         m_singleGridWidth = (m_width - xGridPos) / ((m_noOfGridDivisions - 1));
      }
      else
      {
         // Use the grid of the minimum width:
         m_singleGridWidth = (m_widthMin - xGridPos) / ((m_noOfGridDivisions - 1));
      }

   }

   /**
    * Draws the label for the grid divisions
    * @param g
    */
   private void drawGridDivisionLabel(Graphics g)
   {
      g.setFont(m_fontGridDivisionLabel);
      g.setColor(m_colorText);
      FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
      Rectangle r = new Rectangle();
      r.height = metricsGridDivision.getHeight();
      int xGridPos = m_offSetX + m_xBoxWidth + 2;
      r.x = xGridPos;
      r.y = m_gridOffSetY - r.height;
      r.width = getBounds().width;
      g.clearRect( r.x, r.y + 2, r.width, r.height - 2);

      labelCalculations( g);

      // Labels fall on every second grid line, which is 2 hours each. m_divisionLabelTabelIndex
      // skips labels when they would overlap.
      for( int j = 0; j < m_noOfGridDivisions / 2; j += m_divisionLabelTabelIndex)
      {
            int stringWidth = metricsGridDivision.stringWidth((String) m_gridDevitionsList.get(j));
            int labelPlace = (int) m_singleGridWidth * (j * 2) + xGridPos;
            int labelPosition = labelPlace - stringWidth / 2;
            g.drawString( (String) m_gridDevitionsList.get(j), labelPosition, m_gridOffSetY);
      }
   }

   private void labelCalculations(Graphics g)
   {
      g.setFont(m_fontGridDivisionLabel);
      FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel);
      m_gridDevitionsList.clear();
      // Units 0 and 2 get 24-hour labels. Other units get 0 to 12 labels, and the second loop
      // inserts its values at indexes 1 to 6, ahead of the first series.
      if (m_unit == ConverterDefinitions.SI || m_unit == ConverterDefinitions.DSI)
      {
         // Labels 0 to 24 in steps of 2:
         for (int i = 0; i < 13; i++)
         {
            m_gridDevitionsList.add(i, Integer.toString(i * 2));
         }
      }
      else
      {
         // Labels 0 to 12, followed by 2 to 12:
         for (int i = 0; i < 7; i++)
         {
            m_gridDevitionsList.add(i, Integer.toString(i * 2));
         }
         for (int i = 1; i < 7; i++)
         {
            m_gridDevitionsList.add(i, Integer.toString(i * 2));
         }
      }

      int maxStringWidthInTabel = 0;

      // Find max String wdidth in the grid table:
      for (int j = 0; j < m_noOfGridDivisions / 2; j++)
      {
         if (maxStringWidthInTabel < metricsGridDivision.stringWidth((String) m_gridDevitionsList.get(j)))
         {
            maxStringWidthInTabel = metricsGridDivision.stringWidth((String) m_gridDevitionsList.get(j));
         }
      }
      gridDivisionWidth();
      
      m_divisionLabelTabelIndex = 1;
      
      int noOfGrids = 2;
      // Increase the label step until the widest label fits between two labels:
      for (int k = ((int)m_singleGridWidth - 1) * noOfGrids; k < maxStringWidthInTabel && m_divisionLabelTabelIndex < m_noOfGridDivisions / 2; k++)
      {
            m_divisionLabelTabelIndex++;
            noOfGrids += 2;
            k = ((int)m_singleGridWidth -1) * noOfGrids;
      }
   }
   
   /**
    * Draws the day and night indiction (the little bars under each day)
    * @param g
    */
   private void drawDayNightIndications(Graphics g)
   {
      // Private vars:
      int xMultiplication = 60;
      int xGridPos = m_offSetX + m_xBoxWidth + 2;
      int offSetY = 0;

      gridDivisionWidth();

      // The calculations at this grid have to change, if max span of dirplay in schedule is reduced:
      float minPrPixel = xMultiplication / m_singleGridWidth;

      for (int i = 0; i < m_noOfDays; i++)
      {
         ScheduleDay t = (ScheduleDay) m_days.get(i);

         // Start & end time to be drawn at the grid:
         float dayStart = t.start / minPrPixel;
         float dayEnd = t.end / minPrPixel;
         // The bar spans 24 grid steps, which at 60 minutes each covers 1440 minutes.
         int gridWidth = (int)m_singleGridWidth * (m_noOfGridDivisions - 2);
         int thickLine = (int) (0.30 * m_dayNameBoxYPos);
         int thinLine = (int) (0.10 * m_dayNameBoxYPos);

         // Determine the y offset of each day:
         if (m_dayNameBoxYPos < m_yTextHeight)
             offSetY = m_yTextHeight * i + m_gridOffSetY;
         else
            offSetY = m_dayNameBoxYPos * i + m_gridOffSetY - m_yTextHeight / 4;

         // Initialize the day rect
         Rectangle dayrect = new Rectangle();
         dayrect.x = 0;
         dayrect.y = offSetY + 2 + m_dayNameBoxYPos - thickLine;
         dayrect.width = getBounds().width;
         dayrect.height = thickLine + 1 + 3;

         // Store the rectangle:
         m_daysRect.put(t.day, dayrect);

         g.setColor(getBackground());
         g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, gridWidth, thickLine);

         g.setColor(m_colorBar);
         // Start before end gives thick bars outside the start-end span and a thin line across it.
         // End before start gives only a thin strip. Equal values fill the whole row thick.
         if (dayStart < dayEnd)
         {
            g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, (int) dayStart, thickLine);
            g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, gridWidth, thinLine);
            g.fillRect(xGridPos + (int) dayEnd, offSetY + 2 + m_dayNameBoxYPos - thickLine, gridWidth - (int) dayEnd, thickLine);
         }
         else if (dayEnd < dayStart)
         {
            g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, gridWidth, thinLine);
         }
         else
         {
            g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, gridWidth, thickLine);
         }
      }
      // Draw the time indicador:
      repaintTimeIndicator();
   }

   /**
    * Draws the 2 text lines at the top of schedule, they are set by the
    * functions setStatusDisplayStringLeft() and setStatusDisplayStringRight()
    * @param g
    */
   private void drawStatusDisplay(Graphics g)
   {
      // Draw blank line:
      g.setColor(getBackground());
      g.fillRect(m_offSetX, 0,  getBounds().width, m_statusDisplayHeight + 2);
      //Draw the text:
      g.setColor(m_colorText);
      g.setFont(m_fontStatusDisplay);

      FontMetrics metricsStatusDivision = g.getFontMetrics(m_fontStatusDisplay);
      
      g.drawString(LanguageManager.instance().simpleTranslate( m_statusDisplayStringLeft), m_offSetX, m_statusDisplayHeight);
      String displayRightString = LanguageManager.instance().simpleTranslate(m_statusDisplayStringRight);
      int displayRightStringWidth = metricsStatusDivision.stringWidth(displayRightString);
      g.drawString( displayRightString, m_width - displayRightStringWidth - 3, m_statusDisplayHeight);
   }

   public void repaintTimeIndicator()
   {
      // Before the first paint there is no buffer to restore from, so nothing is drawn.
      if (m_screenBuffer==null) return;
      Graphics g = null;
      try
      {
         g = getGraphics();
         if (m_ArrowPoly != null)
         {
            // Save the clip
            Rectangle cliprect = (Rectangle) g.getClip();

            // Clip to the bounds of the old arrow
            Rectangle r = m_ArrowPoly.getBounds();
            g.setClip(r);

            // Repaint the invalid rect from the screen buffer
            g.drawImage(m_screenBuffer, 0, 0, null);

            // Reset the clip
            g.setClip(cliprect);
         }
      }
      catch (Exception ex)
      {
         return;
      }
      // Draw:
      if (g != null)
         drawTimeIndicator(g);
   }

   public void repaintStatusDisplay()
   {
      if (m_screenBuffer==null) return;
      Graphics g = getGraphics();
      if (g != null)
      {
         // Save the clip
         Rectangle cliprect = (Rectangle) g.getClip();

         // Clip to the status display area
         Rectangle r = new Rectangle();
         r.x = m_offSetX;
         r.y = 0;
         r.width = getBounds().width;
         r.height = m_statusDisplayHeight + 2;
         // Restoring the buffer under this strip erases the old status text before the new text is
         // drawn.
         g.setClip(r);

         // Repaint the invalid rect from the screen buffer
         g.drawImage(m_screenBuffer, 0, 0, null);

         // Reset the clip
         g.setClip(cliprect);
         // Draw:
         drawStatusDisplay(g);
      }
   }

   /**
    * This paints straight away without clearing first. It is not Component.update(Graphics),
    * because it takes no parameter.
    */
   public void update()
   {
      // Don't clear background
      Graphics g = getGraphics();
      paint(g);
   }
   
   public void repaintDay( String day)
   {
      Graphics g = getGraphics();
      if (g != null)
      {
         // Save the clip
         Rectangle oldClipRec = (Rectangle) g.getClip();
         // No rectangle exists for a day that has not been painted yet. setClip(null) then removes
         // clipping, and every day is redrawn.
         Rectangle r = (Rectangle) m_daysRect.get(day);
         // Clip to the bar of the day
         g.setClip(r);                     
         drawDayNightIndications(g);
         // paint the grid:
         drawGrid( g);
         // paint time indicator for current day If today is painted:

         if (day.equals(m_currentDay))
            drawTimeIndicator(g);

         // Reset the clip
         g.setClip(oldClipRec);                     
      }              
   }
   
   /**
      Override the Component paint method.
      @param g Graphics used to draw on
    */
   public void paint(Graphics g)
   {
      // Handle window resize
      int w = getBounds().width;
      int h = getBounds().height;
      // The back buffer is recreated only when missing or when the component size changes;
      // languageChanged clears it so the next paint rebuilds it. createImage can return null when
      // the component is not displayable, and the old buffer Graphics is then kept.
      if ( m_screenBuffer == null || m_screenBuffer.getWidth(null) != w || m_screenBuffer.getHeight(null)!=h)
      {
         m_screenBuffer = createImage(w, h);        
         if( m_screenBuffer!=null)
         {
            // Release old
            if( m_bufferG!=null)
               m_bufferG.dispose();
            // Refresh Graphics
            m_bufferG = m_screenBuffer.getGraphics();
         }
      }
      // Set default Variables
      initializeVariables(m_bufferG);
      // Must run after initializeVariables, which sets m_height and m_noOfDays. With no days
      // added, m_noOfDays is 0 and the row height is then set to 0.
      updateSettings(m_bufferG);

      // If paint status bar:
      if (m_drawStatusDisplay)
      {
         drawStatusDisplay( m_bufferG);
      }

      // If paint days:
      drawDayName(m_bufferG);
      // Drawing the bars also refreshes m_daysRect, which repaintDay later uses as its clip, and
      // it calls repaintTimeIndicator against the previous buffer content.
      drawDayNightIndications(m_bufferG);
      // paint the grid:
      drawGrid(m_bufferG);

      // If paint grid label
      if (m_drawGridDivisionLabel)
      {
         // Labels are drawn last into the buffer so their cleared strip is not overwritten by the
         // grid lines.
         drawGridDivisionLabel(m_bufferG);
      }
      
      // Graphics double buffering
      g.drawImage(m_screenBuffer, 0, 0, null);

      // paint the time indicator on top:
      drawTimeIndicator(g);
   }

   private void onClickEventHandler(MouseEvent e)
   {
      // Private var:
      int stringWidthConst = 0;
      int offSetY = 0;

      // Check witch day is clicked
      // First : To determine the fixed with of the text boxes we need to
      // iterate each (and every day Stored) and find the string with the largest length.

      for (int i = 0; i < m_noOfDays; i++)
      {
         ScheduleDay s = (ScheduleDay) m_days.get(i);
         int stringWidth = m_metrics.stringWidth(setStingDayLength(s.day));
         // Check if current string length is larger than Last largest String length:
         if (stringWidth > stringWidthConst)
         {
            stringWidthConst = stringWidth;
         }
      }

      int clickX = e.getX();
      int clickY = e.getY();

      // Iterate each day:
      for (int i = 0; i < m_noOfDays; i++)
      {
         ScheduleDay t = (ScheduleDay) m_days.get(i);

         // Determine the starting pos. of each day:
         if (m_dayNameBoxYPos < m_yTextHeight)
            offSetY = m_yTextHeight * i + m_yTextHeight + m_gridOffSetY;
         else
            offSetY = m_dayNameBoxYPos * i + m_dayNameBoxYPos + m_gridOffSetY;

         int rectX0 = m_offSetX - 2;
         // The hit box must match the text box drawn in drawDayName, which uses the same offset
         // and width rules, and it is only valid after a paint has set the metrics and positions.
         int rectY0 = offSetY - m_maxAscent;
         int rectX1 = rectX0 + stringWidthConst + 3;
         int rectY1 = rectY0 + m_yTextHeight;

         // Check if the day was clicked on:
         if (clickX > rectX0 && clickX < rectX1 && clickY > rectY0 && clickY < rectY1)
         {
            postEvent(new ScheduleDayEventObject(this, t.day));
            return;
         }
      }
   }

   public void mouseClicked(MouseEvent e)
   {
   }

   public void mousePressed(MouseEvent e)
   {
      // Selection reacts on press rather than click, so a small mouse move between press and
      // release still selects the day.
      onClickEventHandler(e);
   }

   public void mouseReleased(MouseEvent e)
   {
   }

   public void mouseEntered(MouseEvent e)
   {
   }

   public void mouseExited(MouseEvent e)
   {
   }

   private void postEvent(ScheduleDayEventObject e)
   {
      if (eventListener == null)
         return;
      eventListener.scheduleEvent(e);
   }

   public void addEventListener(ScheduleDayListener listener) throws TooManyListenersException
   {
      // Only one listener is kept, and a second add is refused. Removing clears it whatever
      // listener is passed.
      if (eventListener != null)
         throw new TooManyListenersException();
      eventListener = listener;
   }

   public void removeEventListener(ScheduleDayListener listener)
   {
      eventListener = null;
   }
}
