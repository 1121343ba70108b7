package obronex.v2k.servicetool.widgets.SMScheduling;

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
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.WaitIndicator;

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
 * IN: List of day periods, drawn as one row per day.
 * 
 * OUT: Event with the day that owns a clicked day name box.
 * 
 */
public class SMSchedule extends Component 
                                implements MouseListener, DnUserEventListener, SMScheduleDefinitions, DictionaryListener
{
	private final static int SCHEDULE_DEBUG_NO = 20;

	private Vector			m_days					= new Vector(20,4);
	private HashMap			m_daysRect				= new HashMap();

	// Mark the Grid divisions labels
	private Vector 		m_gridDevitionsList	    = new Vector();

	private int 		mwidth;						// Will be set to getSize().width when Painting
	private int 		mheight;					// Will be set to getSize().height when Painting

	// Font and string length
	private boolean 	mdrawGridDivision	= false;
	private boolean 	mdrawStatusDisplay	= false;
	Font 	            m_fontDayBox		= new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
	                                              PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);	// Font for the Days boxes
	FontMetrics         m_metrics;					// Font metrics for the current Day box font
    private int         mmaxAscent;
    private int         mmaxDecent;
	private int       	m_noOfCharInText   = 3;		// Determine how long the text in the day box can be
	Font 	            m_fontGridDivisionLabel = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
	                                              PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
	Font 	            m_fontStatusDisplay = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
	                                              PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
	Color				m_colorText			= DEFAULT_TEXT_COLOR;
    Color				m_colotTextFrame	= DEFAULT_TEXTFRAME_COLOR;
    Color				m_colorBar  		= DEFAULT_DAYNIHGHTBAR_COLOR;
	Color				m_colorGridHour     = DEFAULT_GRIDHOUR_COLOR;
	Color				m_colorGridHalfHour = DEFAULT_GRIDHALFHOUR_COLOR;
    Color 				m_colorBoxLeftTop   = DEFAULT_BOXLEFTTOP_COLOR;
    Color 				m_colorBoxRightBottom = DEFAULT_BOXRIGHTBOTTOM_COLOR;

	// Time size, divisions dimentions and offset
    private int         m_noOfDays;			    // Set by setNumberOfDays
    private int         m_noOfDaysPer;              // Will be set to m_days.size() when Painting
    private int         m_yTextHeight;
    
	private int 		m_offSetX;			// The x offSet for the journal
	private int 		m_gridOffSetY;		// The vertical offSet of the grid division labels
	private int 		m_xBoxWidth;        // The width of the widest of the day boxes
	private int 		m_dayNameBoxYPos;	// The height of one day row
	private int         m_statusDisplayHeight = 0; 
	private int 		m_gridDivisionHeight  = 0;	
    private int         m_noOfGridDivisions   = 26;     // Number of Grids
    private float 		m_gridDivisionWidth;            // Width of Grid
    private float 		m_singleGridWidth;              // Width of single Grid
	private int         m_widthMin      	  = 200;        // The minimum width of the Grid Journal
	private int			m_divisionLabelTabelIndex = 1;

	// Status Display strings
	private String      m_statusDisplayStringLeft  = "";
    private String      m_statusDisplayStringRight = "";

	// Clock time
	private String		m_currentDay	      	  = "";
	private int			m_minutesInCurrentDay 	  = 0;
	private Polygon		m_ArrowPoly			   	  = null;

	// Unit of the current user
	private int			m_unit					  = 0;

	// Double buffering of the Journal
	private Image       m_screenBuffer            = null;
	private Graphics	m_bufferG				  = null;

	// Listeners
	private SMScheduleDayListener eventListener   = null;

	// The parameters
	private boolean		Inverted		          = false;
	private boolean		Oneshot					  = false;
	private int			iNoOfPeriods; 

	public void userEvent(DnUserEvent userEvent)
	{
		switch(userEvent.getEventType())
		{
		case 1:
			DnUser user =  DnBomManager.instance().getCurrentUser();
			m_unit = user.getUnit();
			Graphics g = getGraphics();
			if ((g != null))
			{
				// Redraw the Grid Division, Display strings and time indicator
				drawGridDivisionLabel(g);
				drawStatusDisplay(g);
				drawTimeIndicator(g);
			}
			break;
		}
	}   


	public SMSchedule()
	{
        WaitIndicator.Create();
		addMouseListener(this);

        try
        {
            DnBomManager.instance().getCurrentUser().addEventListener(this);
        }
        catch (Exception e){};

		m_unit = DnBomManager.instance().getCurrentUser().getUnit();

		LanguageManager.instance().addLanguageChangeListener(this);
        
        WaitIndicator.Destroy();
	}

    public void disposeObject()
    {
        removeMouseListener(this);
        DnBomManager.instance().getCurrentUser().removeEventListener(this);
        LanguageManager.instance().removeLanguageChangeListener(this);
        eventListener = null;
        m_days.clear();
        m_daysRect.clear();
        m_gridDevitionsList.clear();
        if (m_screenBuffer != null)
            m_screenBuffer.flush();
        if (m_bufferG != null)
            m_bufferG.dispose();
    }
    
	public void languageChanged(DictionaryEventObject eventObj)
	{
		// Force the screen buffer to be rebuilt with the new texts
        m_screenBuffer = null;
        repaint();
       
	}


	/**
	 * Adds a day period to the schedule with start and end time 0.
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.addDay(day, period);<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * @param day index of the day to add
	 * @param period index of the period in the day
	 * @see #removeDay
	 * @see #setEnd, #setStart
	 */
	public void addDay(int day, int period) throws SMScheduleException
	{
        SMScheduleDay Newday = new SMScheduleDay(day,period, 0, 0);
		// Now add the day to the daylist!
		m_days.add(Newday);
    }

	/**
	 * Adds a day period to the schedule with the given start and end time in minutes (0 - 1440).
	 */
	public void addDay(int day, int period, int start, int end) throws SMScheduleException
	{
        SMScheduleDay Newday = new SMScheduleDay(day,period, start,end);
		// Error handling
		if (start > 24 * 60)
		{
			throw new SMScheduleException("The Start time: "+start+", must be les than 1440 minutes (24 houers)");
		}
		if (start < 0)
		{
			throw new SMScheduleException("The Start Time: "+start+", must not be negative");
		}
		if (end > 24 * 60)
		{
			throw new SMScheduleException("The End time: "+end+", must be les than 1440 minutes (24 houers)");
		}
		if (end < 0)
		{
			throw new SMScheduleException("The End Time: "+end+", must not be negative");
		}
		// Now add the day to the daylist!
		m_days.add(Newday);
		Debug.println(SCHEDULE_DEBUG_NO,"SMDay added");
	}

	/**
	 * Removes a day from the schedule
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.removeDay("Wednesday");<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * @param day Name of the day to remove
	 * @see #addDay, #setEnd, #setStart
	 */

	public void removeDay(String day) throws SMScheduleException
	{
		SMScheduleDay tmpday=null;

		for (int i = 0; i < m_days.size(); i++)
		{
			tmpday = (SMScheduleDay)m_days.get(i);
			if (day.equals(tmpday.day))
			{
				m_days.remove(tmpday);
				Debug.println(SCHEDULE_DEBUG_NO,"Day removed");
				return;

			}
		}
		throw new SMScheduleException("The day: "+day+", does not exists! Called from: removeDay(day)");
	}
	/**
	 * Sets the day on which the time arrow is shown.
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.setCurrentDay("Wednesday");<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * <p>:: time arrow on wednesday
	 * @param day Name of the day to highglight.
	 */
	public void setCurrentDay(String day)
	{
		String oldday = m_currentDay;
		m_currentDay = day;
		// Repaint the former day, this will repaint the clock indicator as well.
		if (!oldday.equals(m_currentDay))
			repaintDay(oldday);
	}
	/**
	 * Sets the position of the time arrow in the current day.
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.setMinutesInCurrentDay(80);<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * <p> // Show the arrow at 01:20 
	 * <p> // (60minutes + 20minutes)
	 * @param minutes Number of minutes elapsed in the current day
	 */
	public void setMinutesInCurrentDay(int minutes)
	{
		m_minutesInCurrentDay = minutes;
	}

	/**
	 * Sets the activate ON start time in the schedule
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.setStart(day, period, 0);<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * <p>:: starts at 00:00
	 * @param iday index of the day
	 * @param iperiod index of the period in the day
	 * @param start start time in minutes: 0 - 1440
	 * @see #setEnd
	 */
	public void setStart(int iday,int iperiod, int start) throws SMScheduleException
	{
		SMScheduleDay tmpday = null;

		if (start > 24 * 60)
		{
			throw new SMScheduleException("The Start time: "+start+", must be les than 1440 minutes (24 houers)");
		}
		if (start < 0)
		{
			throw new SMScheduleException("The Start Time: "+start+", must not be negative");
		}
		for (int i = 0; i < m_days.size(); i++)
		{
			tmpday = (SMScheduleDay)m_days.get(i);
			if ((iday == tmpday.iday) && (iperiod == tmpday.iperiod))
			{
				tmpday.iday = iday;
				tmpday.iperiod = iperiod;
				tmpday.start = start;
				Debug.println(SCHEDULE_DEBUG_NO,"Start value added");
				return;
			}
		}
		throw new SMScheduleException("The day: " + iday +"+ period" + iperiod +", does not exists! Called from: setStart(day)");

	}
	/**
	 * Sets the activate ON end time in the schedule
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.setEnd(day, period, 7*60);<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * <p>:: end at 07:00
	 * @param iday index of the day
	 * @param iperiod index of the period in the day
	 * @param end end time in minutes: 0 - 1440
	 * @see #setStart
	 */
	public void setEnd(int iday,int iperiod, int end) throws SMScheduleException
	{

		SMScheduleDay tmpday=null;
		if (end > 24 * 60)
		{
			throw new SMScheduleException("The End time: "+end+", must be les than 1440 minutes (24 houers)");
		}
		if (end < 0)
		{
			throw new SMScheduleException("The End Time: "+end+", must not be negative");
		}

		for (int i = 0; i < m_days.size(); i++)
		{
			tmpday = (SMScheduleDay)m_days.get(i);
			if ((iday == tmpday.iday) && (iperiod == tmpday.iperiod))
			{
				tmpday.iday = iday;
				tmpday.iperiod = iperiod;
				tmpday.end = end;
				Debug.println(SCHEDULE_DEBUG_NO,"End value added");
				return;

			}
		}
		throw new SMScheduleException("The day +"+iday+" iperiod "+iperiod+" , does not exists! Called from: setEnd(day)");

	}
	/**
	 * Get the activate ON start time in the schedule
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.getStart(day, period);<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * @param iday index of the day
	 * @param iperiod index of the period in the day
	 * @see #getEnd
	 */
	public int getStart(int iday, int iperiod) throws SMScheduleException {
		SMScheduleDay tmpday = null;

		for (int i = 0; i < m_days.size(); i++)
		{
			tmpday = (SMScheduleDay)m_days.get(i);
			if ((iday == tmpday.iday) && (iperiod == tmpday.iperiod))
			{
				Debug.println(SCHEDULE_DEBUG_NO,"Start value returned");
				return  tmpday.start;
			}
		}
		update();
		throw new SMScheduleException("The day: "+iday+", does not exists! Called from: getStart(day)");

	}
	/**
	 * Get the activate ON end time in the schedule
	 * <P>
	 * <code>
	 * 		try {<br>
	 *	 		container.getEnd(day, period);<br>
	 *	 	} catch( E ) {<br>}<br>
	 * </code>
	 * @param iday index of the day
	 * @param iperiod index of the period in the day
	 * @see #getStart
	 */
	public int getEnd(int iday, int iperiod) throws SMScheduleException
	{
		SMScheduleDay tmpday = null;

		for (int i = 0; i < m_days.size(); i++)
		{
			tmpday = (SMScheduleDay)m_days.get(i);
			if ((iday == tmpday.iday) && (iperiod == tmpday.iperiod))
			{
				Debug.println(SCHEDULE_DEBUG_NO,"End value returned");
				return  tmpday.end;
			}
		}
		throw new SMScheduleException("The day: "+iday+", does not exists! Called from: getEnd(day)");

	}
	/**
	 * Display the Grid division labels 
	 * <P>
	 * <code>
	 * 		container.drawGridDivisionLabel(true);
	 * </code>
	 * @param drawLabel true/false Will set the Grid division label to display/hidden
	 * 		  
	 */
	public void drawGridDivisionLabel(boolean drawLabel)
	{
		mdrawGridDivision = drawLabel;
	}
	/**
	 * Display the Status Display
	 * <P>
	 * <code>
	 * 		container.drawStatusDisplay(true);
	 * </code>
	 * @param drawDisplay true/false Will set the Status display to display/hidden
	 * 		  
	 */

	public void drawStatusDisplay(boolean drawDisplay)
	{
		mdrawStatusDisplay = drawDisplay;
	}

	/**
	 * Sets the font on the boxes with the day names
	 * <P>
	 * <code>
	 * 		container.setFontDayBox(font);
	 * </code>
	 * @param font The Font to set 
	 */
	public void setFontDayBox( Font font )
    {
	    m_fontDayBox = font;
    }

	/**
	 * Defines the active high part of the boxes
	 * <P>
	 * <code>
	 * 		container.handleInverted(true);
	 * </code>
	 * @param inverted if true inverse the active high parts of the boxes
	 */

	public void handleInverted(boolean inverted)
	{
		Inverted = inverted;
	}
	public void setNumberOfDays(int nDays)
	{
		m_noOfDays= nDays;
	}
	/**
	 * get the active high part of the boxes
	 * <P>
	 * <code>
	 * 		container.getInverted();
	 * </code>
	 * @return if true the active high parts of the boxes  is inversed 
	 */

	public boolean getInverted()
	{
		return  Inverted;
	}

	/**
	 * Defines the One Shot flag
	 * <P>
	 * <code>
	 * 		container.handleOneshot(true);
	 * </code>
	 * @param oneshot if true the schedule is drawn as one shots
	 */

	public void handleOneshot (boolean oneshot)
	{
		Oneshot = oneshot;
	}


	public void handleperiods(int iPer)
	{
		iNoOfPeriods = iPer;
	}

	public int getPeriods()
	{
		return iNoOfPeriods;
	}
	/**
	 * get the One Shot flag
	 * <P>
	 * <code>
	 * 		container.getOneshot();
	 * </code>
	 * @return true if the One Shot flag is set
	 */

	public boolean getOneshot()
	{
		return Oneshot;
	}

	/**
	 * Sets the Status display string for the Left side
	 * <P>
	 * <code>
	 * 		container.setStatusDisplayStringLeft("My Display string");
	 * </code>
	 * @param StatusDisplayStringLeft Name of the Status display string to put in the LEFT show.
	 * 		  
	 */

	public void setStatusDisplayStringLeft( String StatusDisplayStringLeft )
	{
		if ( m_statusDisplayStringLeft.equals( StatusDisplayStringLeft ) )
		{
			return;
		}
		m_statusDisplayStringLeft = StatusDisplayStringLeft;
		repaintStatusDisplay();
	}	

	/**
	 * Sets the Status display string for the right side
	 * <P>
	 * <code>
	 * 		container.setStatusDisplayStringRight("My Display string");
	 * </code>
	 * @param StatusDisplayStringRight Name of the Status display string to put in the Right show.
	 * 		  
	 */

	public void setStatusDisplayStringRight( String StatusDisplayStringRight )
	{
		if ( m_statusDisplayStringRight.equals( StatusDisplayStringRight ) )
		{
			return;
		}
		m_statusDisplayStringRight = StatusDisplayStringRight;
		repaintStatusDisplay();
	}    

	/**
	 * Sets the font on the Status display
	 * <P>
	 * <code>
	 * 		container.setFontStatusDisplay(font);
	 * </code>
	 * @param font The Font to set 
	 * 		  
	 */

	public void setFontStatusDisplay(Font font)
	{
		m_fontStatusDisplay = font;
	}

	/**
	 * Sets the font on the Grid divison labels
	 * <P>
	 * <code>
	 * 		container.setFontGridDivisionLabel(font);
	 * </code>
	 * @param font The Font to set 
	 * 		  
	 */

	public void setFontGridDivisionLabel(Font font)
	{
		m_fontGridDivisionLabel = font;
	}
	/**
	 * Sets the color on the texts in all components 
	 * <P>
	 * <code>
	 * 		container.setColorText(Color.blue);
	 * </code>
	 * @param color The text Color 
	 * 		  
	 */
	public void setColorText( Color color )
	{
		m_colorText = color;
	}
	/**
	 * Sets the color on the Grid hour lines
	 * <P>
	 * <code>
	 * 		container.setColorGridHour(Color.blue);
	 * </code>
	 * @param color The hour lines Color 
	 * 		  
	 */

	public void setColorGridHour( Color color )
	{
		m_colorGridHour = color;
	}

	/**
	 * Sets the color on the Grid half hour lines
	 * <P>
	 * <code>
	 * 		container.setColorGridHalfHour(Color.blue);
	 * </code>
	 * @param color The half hour lines Color 
	 * 		  
	 */
	public void setColorGridHalfHour( Color color )
	{
		m_colorGridHalfHour = color;
	}  

	/**
	 * Sets the color of the bar indicating the activate time
	 * <P>
	 * <code>
	 * 		container.setColorScheduleBar(Color.blue);
	 * </code>
	 * @param color The bar Color 
	 * 		  
	 */
	public void setColorScheduleBar( Color color )
	{
		m_colorBar = color;
	}

	/**
	 * Sets the color of the frame arond the day name boxes
	 * <P>
	 * <code>
	 * 		container.setColorTextFrame(Color.blue);
	 * </code>
	 * @param color The frame around the day name boxes Color 
	 * 		  
	 */
	public void setColorTextFrame( Color color )
	{
		m_colotTextFrame = color;
	}

	/**
	 * Sets the color on the edge of the boxes arond the day name (Top left)
	 * <P>
	 * <code>
	 * 		container.setColorBoxTopLeft(Color.blue);
	 * </code>
	 * @param color The edge of the boxes arond the day name Color 
	 * 		  
	 */
	public void setColorBoxTopLeft( Color color )
	{
		m_colorBoxLeftTop = color;
	}
	/**
	 * Sets the color on the edge of the boxes arond the day name (Bottom Right)
	 * <P>
	 * <code>
	 * 		container.setColorBoxRightBottom(Color.blue);
	 * </code>
	 * @param color The edge of the boxes arond the day name Color 
	 * 		  
	 */
	public void setColorBoxRightBottom( Color color )
	{
		m_colorBoxRightBottom = color;
	}
	private void initializeVariables(Graphics g)
	{
		// Location , and size
		//-------------------------------------------

		// The Journal offset x position, same as the Label offset
		m_offSetX = 3;
		Dimension d = getSize();
		mwidth  = d.width;
		mheight = d.height;

		// Day names	
		//-------------------------------------------

		m_noOfDaysPer = m_days.size(); 	// The number of days in the panel 
		m_metrics = g.getFontMetrics( m_fontDayBox );

        mmaxAscent    = m_metrics.getMaxAscent();
        mmaxDecent    = m_metrics.getMaxDescent();
        
        final int doubleLineSurroundingBox = 4;
        m_yTextHeight = mmaxAscent + mmaxDecent + doubleLineSurroundingBox;
	}

	private void updateSettings(Graphics g)
	{
		// Grid Divisions Label
		//-------------------------------------------		
		if(mdrawGridDivision)
		{
			g.setFont( m_fontGridDivisionLabel );
			FontMetrics metricsGridDivision = g.getFontMetrics(m_fontGridDivisionLabel );
			int maxAscent  = metricsGridDivision.getMaxAscent();
			int maxDecent  = metricsGridDivision.getMaxDescent();
			m_gridDivisionHeight = maxAscent + maxDecent;
		}
		else
			m_gridDivisionHeight = 0;

		// Status Display 
		//-------------------------------------------	
		if(mdrawStatusDisplay)
		{
			g.setFont(m_fontStatusDisplay);
			FontMetrics metricsStatusDisplay = g.getFontMetrics(m_fontStatusDisplay);
			int maxAscent  = metricsStatusDisplay.getMaxAscent();
			int maxDecent  = metricsStatusDisplay.getMaxDescent();
			m_statusDisplayHeight = maxAscent + maxDecent;

		}
		else
			m_statusDisplayHeight = 0;

		//Grid Offset , Grid start, day box heigh
		//-------------------------------------------	
		m_gridOffSetY     = m_statusDisplayHeight + m_gridDivisionHeight;

		m_dayNameBoxYPos = (mheight - m_gridOffSetY) / m_noOfDays - 1;
	}

	private void drawDayName( Graphics g )
	{
		int stringWidthConst = 0;
		int offSetY = 0;

		// Find the width of the widest day name
		for ( int i = 0; i < m_noOfDaysPer ; i++ )
		{
			SMScheduleDay scheduleDay = (SMScheduleDay)m_days.get(i);
			int stringWidth = m_metrics.stringWidth( setStingDayLength( scheduleDay.day ) );
			if (stringWidth > stringWidthConst)
				stringWidthConst = stringWidth; 
		}	

		int kvalue = 0;

		for ( int k = 0; k < m_noOfDaysPer; k++)				// draw the saved days in the view
		{ 
			SMScheduleDay scheduleDay = (SMScheduleDay)m_days.get(k);

			int stringWidth = m_metrics.stringWidth( setStingDayLength( scheduleDay.day ) );
			// Center the text in the box

			float textPlacement = stringWidthConst / 2 - stringWidth / 2;

			// If the rows are lower than the text, the boxes are stacked by the text height
			if (m_dayNameBoxYPos < m_yTextHeight) 
			{			
				offSetY = m_yTextHeight * kvalue + m_yTextHeight + m_gridOffSetY;
			}
			else
			{
				offSetY = m_dayNameBoxYPos * kvalue + m_dayNameBoxYPos + m_gridOffSetY;
			}

			// Draw the border around the text for the day
			m_xBoxWidth = stringWidthConst + 3;

			g.setColor( m_colotTextFrame);
			
			g.clearRect (m_offSetX - 2, offSetY - mmaxAscent, m_xBoxWidth,  m_yTextHeight - 4);
			g.drawRect (m_offSetX - 2, offSetY - mmaxAscent, m_xBoxWidth,  m_yTextHeight - 4);

			g.setColor(m_colorBoxLeftTop);
			g.drawLine (m_offSetX - 4, offSetY - mmaxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - mmaxAscent - 2);
			g.drawLine (m_offSetX - 4, offSetY - mmaxAscent - 2, m_offSetX - 4, offSetY - mmaxAscent - 2 + m_yTextHeight);
			
			g.setColor(m_colorBoxRightBottom);
			g.drawLine (m_offSetX - 4, offSetY - mmaxAscent - 2 + m_yTextHeight, m_offSetX + m_xBoxWidth, offSetY - mmaxAscent - 2 + m_yTextHeight);
			g.drawLine (m_offSetX + m_xBoxWidth, offSetY - mmaxAscent - 2, m_offSetX + m_xBoxWidth, offSetY - mmaxAscent - 2 + m_yTextHeight);

			// Draw the text for the day

			g.setColor( m_colorText );
			g.setFont ( m_fontDayBox );
			g.drawString( setStingDayLength( scheduleDay.day ), m_offSetX + (int)textPlacement, offSetY );

			// But if the next day is the same, then the offset is not added k is increased until the day is not equal the next
			while( (k+1 < m_noOfDaysPer ) && ( scheduleDay.iday == ((SMScheduleDay)m_days.get(k+1)).iday))
			{
				k++;
			}
			kvalue++;
		}
	}

	private String setStingDayLength(String day)
	{
		String returnDay;

		StringBuffer strBufDay = new StringBuffer(LanguageManager.instance().simpleTranslateJAVA( day ));
		strBufDay.setLength( m_noOfCharInText );

		returnDay = strBufDay.toString();
		returnDay = returnDay.replace('\u0000', ' ');
		return returnDay;
	}

	private void drawGrid(Graphics g)
	{
		int offSetY = 0;

		int xGridPosHour = m_offSetX + m_xBoxWidth + 2;			

		/**********************************************************************
		 * Hour and half hour lines
		 **********************************************************************/

		// Draw grid for selected number of days
		int k;
		for ( k = 0; k < m_noOfDays; k++)
		{	
			SMScheduleDay scheduleDay = (SMScheduleDay)m_days.get(k);
			// If the rows are lower than the text, the rows are stacked by the text height
			if (m_dayNameBoxYPos < m_yTextHeight) 
			{			
				offSetY = (m_yTextHeight) * k + m_gridOffSetY;
				m_dayNameBoxYPos = m_yTextHeight;
			}
			else
			{
				offSetY = m_dayNameBoxYPos * k + m_gridOffSetY;
			}

			// Draw where the lines should begin = "Zero"
			g.setColor(m_colorGridHour);
			g.drawLine(xGridPosHour, offSetY + 2, xGridPosHour, offSetY + 2 + m_dayNameBoxYPos);

			// How many grids that should be drawn based on mwidth and m_widthMin
			for ( int i = 1; i < (m_noOfGridDivisions - 1 ); i++)
			{
				// If m_widthMin is bigger than mwidth the placing is calculated from m_widthMin,
				// else it's calculated from mwidth
				if ((mwidth - xGridPosHour)/(m_noOfGridDivisions - 1) * i > (m_widthMin - xGridPosHour) /(m_noOfGridDivisions-1) * i)
				{
					// The placing off the grid line divisions is caltulated
					m_gridDivisionWidth = (mwidth - xGridPosHour)/(m_noOfGridDivisions-1) * i;
				}
				else
				{
					// The placing off the grid line divisions on "mindWidh" basis
					m_gridDivisionWidth = (m_widthMin - xGridPosHour) / (m_noOfGridDivisions-1) * i;
				}
				/**************************** Draw the whole hour lines **********************************/
				g.setColor(m_colorGridHour);
				g.drawLine(xGridPosHour + (int)m_gridDivisionWidth, offSetY + 2, xGridPosHour + (int)m_gridDivisionWidth, offSetY + 2 + m_dayNameBoxYPos);

				gridDivisionWidth();

				// The starting gridDivisionWidth should be lessend by halv hour, as the hour division is calculated from the xGridPosHour position 
				// and not from the first half hour line
				float xGridPosHalfHour = xGridPosHour - m_singleGridWidth / 2;
				/**************************** Draw the half hour lines **********************************/	
				g.setColor(m_colorGridHalfHour);
				g.drawLine((int)(xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2, (int)(xGridPosHalfHour + m_gridDivisionWidth), offSetY + 2 + m_dayNameBoxYPos);

			}
		}
	}


	private void drawTimeIndicator(Graphics g)
	{
		int offSetY = 0;
		gridDivisionWidth();							// Get the singel grid width

		int xGridPosHour = m_offSetX + m_xBoxWidth + 2;
		float minPrPixel = 60 / m_singleGridWidth;

		// We should only have one Arrow, Therefor we just make one and stop to find!
		for ( int k = 0; k < m_noOfDaysPer; k++ )	
		{
			SMScheduleDay scheduleDay = (SMScheduleDay)m_days.get(k);

			if ( scheduleDay.day.equals( m_currentDay ) )
			{

				if (m_dayNameBoxYPos < m_yTextHeight) 
				{			
					// Takes the start position of the box
					offSetY = (m_yTextHeight) * scheduleDay.iday + m_gridOffSetY;
					m_dayNameBoxYPos = m_yTextHeight;
				}
				else
				{
					// Takes the start position of the box
					offSetY = m_dayNameBoxYPos * scheduleDay.iday + m_gridOffSetY;
				}
				// The current time in the time display
				int xArrowPos = (int)(m_minutesInCurrentDay / minPrPixel);

				// The arrow is drawn width the starting position taken in acsount from the sart posiion of the grid
				m_ArrowPoly = new Polygon();

				m_ArrowPoly.addPoint(xGridPosHour + xArrowPos, offSetY + 2 + m_dayNameBoxYPos / 2);
				m_ArrowPoly.addPoint((int)(xGridPosHour + xArrowPos - m_singleGridWidth * 0.5), offSetY + 2 + m_dayNameBoxYPos);
				m_ArrowPoly.addPoint((int)(xGridPosHour + xArrowPos + m_singleGridWidth * 0.5), offSetY + 2 + m_dayNameBoxYPos);
				g.setColor(new Color(0, 0, 0));

				g.fillPolygon(m_ArrowPoly);

				return;
			}
		}
	}

	private void gridDivisionWidth()
	{

		int xGridPos    = m_offSetX + m_xBoxWidth + 2;		

		if ((mwidth - xGridPos) / (m_noOfGridDivisions - 1) > (m_widthMin - xGridPos) / (m_noOfGridDivisions-1))
		{
			m_singleGridWidth = (mwidth - xGridPos) / (m_noOfGridDivisions-1);
		}
		else
		{
			m_singleGridWidth = (m_widthMin - xGridPos) / (m_noOfGridDivisions-1);
		}
	}


	private void drawGridDivisionLabel(Graphics g)
	{
		g.setFont( m_fontGridDivisionLabel );
		g.setColor( m_colorText );
		FontMetrics metricsGridDivision = g.getFontMetrics( m_fontGridDivisionLabel );
		// Get the rectangle for the label area
		Rectangle rectangl = new Rectangle();
		rectangl.height = metricsGridDivision.getHeight();
		int xGridPos    = m_offSetX + m_xBoxWidth + 2;			
		rectangl.x = xGridPos;
		rectangl.y = m_gridOffSetY - rectangl.height;
		rectangl.width = this.getBounds().width;

		g.clearRect ( rectangl.x, rectangl.y + 2, rectangl.width, rectangl.height - 2);

		labelCalculations(g);

		// Draw the division labels
		for ( int j = 0; j< m_noOfGridDivisions / 2; j = j + m_divisionLabelTabelIndex)
		{
			int stringWidth = metricsGridDivision.stringWidth( (String)m_gridDevitionsList.get( j) );
			int labelPlace = (int)m_singleGridWidth * (j*2) + xGridPos;
			int labelPosition = labelPlace - stringWidth/2;
			g.drawString( (String)m_gridDevitionsList.get(j), labelPosition, m_gridOffSetY );
		}
	}

	private void labelCalculations(Graphics g)
	{
		g.setFont( m_fontGridDivisionLabel );
		FontMetrics metricsGridDivision = g.getFontMetrics( m_fontGridDivisionLabel );

		m_gridDevitionsList.clear();

		// Labels for a 24 hour clock, or two 12 hour halves
		if ( m_unit == ConverterDefinitions.SI || m_unit == ConverterDefinitions.DSI)
		{
			for (int i = 0; i < 13; i++)
			{
				m_gridDevitionsList.add(i,Integer.toString(i*2));
			}
		}	
		else
		{
			for (int i = 0; i < 7; i++)
			{
				m_gridDevitionsList.add(i,Integer.toString(i*2));
			}	
			for (int i = 1; i < 7; i++)
			{
				m_gridDevitionsList.add(i,Integer.toString(i*2));
			}
		} 

		int maxStringWidthInTabel = 0;

		for ( int j = 0; j < m_noOfGridDivisions / 2; j++)
		{
			if (maxStringWidthInTabel < metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j)))
				maxStringWidthInTabel = metricsGridDivision.stringWidth((String)m_gridDevitionsList.get(j));
		}

		gridDivisionWidth();

		// Make sure that the labels are only drawed when needed eg. when the gridwidth is bugger than the maximum string width
		// from the table
		m_divisionLabelTabelIndex = 1;

		int noOfGrids = 2;

		for (int k = ((int)m_singleGridWidth - 1) * noOfGrids; k < maxStringWidthInTabel && m_divisionLabelTabelIndex < m_noOfGridDivisions / 2; k++)
		{
			m_divisionLabelTabelIndex++;
			noOfGrids = noOfGrids + 2;
			k = ((int)m_singleGridWidth - 1) * noOfGrids;
		}
	}

	private void drawDayNightIndications( Graphics g )
	{

		gridDivisionWidth();
		int size;
		if (PersistentData.isFontScalable)
		{
			size = (int)viewSettings.ratio;
		}
		else
		{
			size = (int)viewSettings.ratioforschedule;
		}
		final int NoOfPointsInTreangel = 3;
		// The three edges of the triangle
		int[] xpoly = new int[NoOfPointsInTreangel];
		int[] ypoly = new int[NoOfPointsInTreangel];

		// Initializing the legth of minute pixel grid
		float minPrPixel = 60 / m_singleGridWidth;

		int xGridPos    = m_offSetX + m_xBoxWidth  + 2;							// Grid starting position
		SMScheduleDay scheduleDay = null;
		int kvalue = 0;

		for ( int k = 0; k < m_noOfDaysPer ; k++ )	
		{
			scheduleDay = (SMScheduleDay)m_days.get(k);

			float dayStart = scheduleDay.start / minPrPixel;
			float dayEnd   = scheduleDay.end / minPrPixel;

			int gridWidth = (int)m_singleGridWidth * (m_noOfGridDivisions - 2);						// The overall widh of the grid

			int thickLine = (int)(0.3 * m_dayNameBoxYPos);                                 // The size of the wide part of the active ON line
			int thinLine  = (int)(0.1 * m_dayNameBoxYPos);                                 // The size of the thin part of the active ON lin

			int offSetY;
			if (m_dayNameBoxYPos < m_yTextHeight)
			{
				// If the rows are lower than the text, the rows are stacked by the text height
				offSetY = (m_yTextHeight) * kvalue + m_gridOffSetY;
			}
			else
			{
				// Takes the start position of the box
				offSetY = m_dayNameBoxYPos * kvalue + m_gridOffSetY- m_yTextHeight / 4;

			}

			// Clear the first grey square
			g.setColor(getBackground());
			g.fillRect(xGridPos, offSetY + 2 + m_dayNameBoxYPos - 9 * size, gridWidth, 9 * size);

			g.setColor(m_colorBar);

			// Draw Oneshot.					

			if (Oneshot)
			{
				g.setColor(Color.black);
				g.fillRect ( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine,
						gridWidth, thinLine );

				if ((k == 0) ||
						((k != 0) && (dayStart > 0)))					
				{
					xpoly[0] = xGridPos + (int)dayStart - (3 * size);		
					xpoly[1] = xGridPos + (int)dayStart + (3 * size);
					xpoly[2] = xGridPos + (int)dayStart + 0;
					ypoly[0] = offSetY + 2 + m_dayNameBoxYPos - 9 * size;					
					ypoly[1] = offSetY + 2 + m_dayNameBoxYPos - 9 * size; 
					ypoly[2] = offSetY + 2 + m_dayNameBoxYPos + 0;
					Polygon moneshots = new Polygon(xpoly, ypoly, 3);
					g.fillPolygon(moneshots);
				}
				g.setColor(m_colorBar);
			}							

			else if (Inverted)
			{
				if (dayStart < dayEnd)
				{
					g.fillRect( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
							(int)dayStart, thickLine );
					g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
							(int)(dayEnd - dayStart), thinLine);
					g.fillRect ( xGridPos + (int)dayEnd, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
							gridWidth - (int)dayEnd, thickLine);
				}  
				else if (dayEnd < dayStart)
				{
					g.fillRect( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
							(int)dayEnd, thinLine );
					g.fillRect ( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
							gridWidth, thickLine);
					g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
							gridWidth - (int)dayStart, thinLine);
				}
			}
			else 
			{
				if (dayStart < dayEnd)
				{
					g.fillRect( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
							(int)dayStart, thinLine );
					g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
							(int)(dayEnd - dayStart), thickLine );
					g.fillRect ( xGridPos + (int)dayEnd, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
							gridWidth - (int)dayEnd, thinLine);
				}  
				else if (dayEnd < dayStart)
				{
					g.fillRect( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
							(int)dayEnd, thickLine );
					g.fillRect ( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
							gridWidth, thinLine);

					g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
							gridWidth - (int)dayStart, thickLine);
				}
				else
				{
					g.fillRect( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
							gridWidth, thinLine );
				}
			}
			// But if the next day is the same, then the offset is not added k is increased until the day is not equal the next

			while( ( k+1 < m_noOfDaysPer ) && (( scheduleDay.iday) == ((SMScheduleDay)m_days.get(k+1)).iday))
			{
				scheduleDay = (SMScheduleDay)m_days.get(++k);
				dayStart = scheduleDay.start / minPrPixel;
				dayEnd   = scheduleDay.end / minPrPixel;

				// Draw the OneShot
				if (Oneshot)
				{
					g.fillRect ( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine,
							gridWidth, thinLine );
					if ((dayStart > 0))					
					{
						g.setColor(Color.black);
						xpoly[0] = xGridPos + (int)dayStart - (3 * size);		
						xpoly[1] = xGridPos + (int)dayStart + (3 * size);
						xpoly[2] = xGridPos + (int)dayStart + 0;
						ypoly[0] = offSetY + 2 + m_dayNameBoxYPos - 9 * size;					
						ypoly[1] = offSetY + 2 + m_dayNameBoxYPos - 9 * size; 
						ypoly[2] = offSetY + 2 + m_dayNameBoxYPos + 0;
						Polygon moneshots = new Polygon(xpoly, ypoly, 3);
						g.fillPolygon(moneshots);
						g.setColor(m_colorBar);						
					}
				}							

				else if (Inverted)
				{
					g.setColor(getBackground());
					g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
							(int)(dayEnd - dayStart), thickLine);
					g.setColor(m_colorBar);
					if (dayStart < dayEnd)
					{						
						g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
								(int)(dayEnd - dayStart), thinLine);
					}  
					else if (dayEnd < dayStart)
					{
						g.fillRect( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
								(int)dayEnd, thinLine);
						g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thinLine, 
								gridWidth - (int)dayStart, thinLine);
					}
				}
				else 
				{
					if (dayStart < dayEnd)
					{
						g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
								(int)(dayEnd - dayStart), thickLine);
					}  
					else if (dayEnd < dayStart)
					{

						g.fillRect( xGridPos, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
								(int)dayEnd, thickLine);
						g.fillRect( xGridPos + (int)dayStart, offSetY + 2 + m_dayNameBoxYPos - thickLine, 
								gridWidth - (int)dayStart, thickLine);
					}
				}
			}
			Rectangle dayrect = new Rectangle();

			dayrect.x = 0;
			dayrect.y = offSetY + 2 + m_dayNameBoxYPos - thickLine;
			dayrect.width = this.getBounds().width;	
			dayrect.height = thickLine + 1 + 3;

			kvalue++;
		}

		repaintTimeIndicator();
	}

	private void drawStatusDisplay(Graphics g)
	{
		g.setColor(getBackground());
		g.fillRect(m_offSetX, 0, this.getBounds().width, m_statusDisplayHeight + 2);

		g.setColor(m_colorText);	
		g.setFont(m_fontStatusDisplay);

		FontMetrics metricsStatusDivision = g.getFontMetrics(m_fontStatusDisplay);

		g.drawString(LanguageManager.instance().simpleTranslate(m_statusDisplayStringLeft), m_offSetX, m_statusDisplayHeight);

		String displayRightString = LanguageManager.instance().simpleTranslate(m_statusDisplayStringRight);
		int displayRightStringWidth = metricsStatusDivision.stringWidth ( displayRightString ); 

		g.drawString(displayRightString, 
				mwidth - displayRightStringWidth - 3, m_statusDisplayHeight);
	}

	public void repaintTimeIndicator()
	{
		if ( m_screenBuffer == null )
		{
			return;
		}

		Graphics g = null;
		try
		{
			g = getGraphics();
			if ( m_ArrowPoly != null )
			{
				Rectangle cliprect = (Rectangle)g.getClip();
				Rectangle rectangl = m_ArrowPoly.getBounds();
				g.setClip( rectangl );
				g.drawImage( m_screenBuffer, 0, 0, null);
				g.setClip( cliprect );
			}
		}
		catch( Exception ex )
		{
			return;
		}
		if (g != null)
			drawTimeIndicator(g);
	}

	public void repaintStatusDisplay()
	{
		if ( m_screenBuffer == null )
		{
			return;
		}

		Graphics g = getGraphics();
		if ( g != null )
		{
			Rectangle cliprect = (Rectangle)g.getClip();
			Rectangle rectangl = new Rectangle();
			rectangl.x = m_offSetX;
			rectangl.y = 0;
			rectangl.width = this.getBounds().width;	
			rectangl.height = m_statusDisplayHeight + 2;
			g.setClip( rectangl );

			g.drawImage( m_screenBuffer, 0, 0, null );
			g.setClip( cliprect );

			drawStatusDisplay( g );
		}
	}


    public void update()
    {
        Graphics g = getGraphics();
        if (g != null)
        {
            paint( g );
        }
    }
    
	public void repaintDay( String day )
	{
		Graphics g = getGraphics();
		if (g != null)
		{
			Rectangle oldClipRec = (Rectangle)g.getClip();

			Rectangle rectangl = (Rectangle)m_daysRect.get( day );
			g.setClip( rectangl );

			drawDayNightIndications( g );
			drawGrid( g );

			if ( day.equals(m_currentDay) )
			{
				drawTimeIndicator( g );
			}
			g.setClip( oldClipRec );
		}
	}
	//
	// Draw the schedule into the screen buffer and show it
	//
	public void paint( Graphics g )
	{
		Rectangle r = getBounds();
		int wvalue, hvalue;
		wvalue = r.width;
		hvalue = r.height;

		if ( ((m_screenBuffer == null) || (m_screenBuffer.getWidth(null) != wvalue) || (m_screenBuffer.getHeight(null)!= hvalue)) )
		{
			// create the double bufering screen
			m_screenBuffer = createImage(wvalue, hvalue);

			if ( m_screenBuffer != null )
            {
            	if (m_bufferG != null)
            	{
            		m_bufferG.dispose();
           		}
            	// The actual screen buffer get the graphics			 
            	m_bufferG = m_screenBuffer.getGraphics();
            }
		}
		initializeVariables(m_bufferG);

		updateSettings(m_bufferG);

		if ( mdrawStatusDisplay )
		{
			drawStatusDisplay( m_bufferG );
		}

		// Draw the Days and their status
		drawDayName(m_bufferG);
		// Give the days a day ore night indication
		drawDayNightIndications(m_bufferG);
		drawGrid(m_bufferG);
		// Draw grid divison label only if enable
		if (mdrawGridDivision)
			drawGridDivisionLabel(m_bufferG);

        g.drawImage( m_screenBuffer, 0, 0, null);

		drawTimeIndicator(g);
	}

	//
	// Mouse handlers
	//
	private void onClickEventHandler( MouseEvent mouseEvent )
	{

		int stringWidthConst = 0;
		int offSetY = 0;

		// Find the width of the widest day name
		for ( int i = 0; i < m_noOfDaysPer; i++ )
		{
			SMScheduleDay scheduleDay = (SMScheduleDay)m_days.get(i);
			int stringWidth = m_metrics.stringWidth( setStingDayLength( scheduleDay.day ) );
			if (stringWidth > stringWidthConst)
				stringWidthConst = stringWidth; 
		}	

		// Get the position where the user clicked on in the pixel screen
		int clickX = mouseEvent.getX();	
		int clickY = mouseEvent.getY();
		SMScheduleDay scheduleDay = null;
		int ivalue = 0;

		for ( int k = 0; k < m_noOfDaysPer; k++)
		{ 
			scheduleDay = (SMScheduleDay)m_days.get(k);
			// If the rows are lower than the text, the boxes are stacked by the text height
			if (m_dayNameBoxYPos < m_yTextHeight) 
			{			
				offSetY =  m_yTextHeight * ivalue + m_yTextHeight + m_gridOffSetY;
			}
			else
			{
				offSetY =  m_dayNameBoxYPos * ivalue + m_dayNameBoxYPos + m_gridOffSetY;
			}


			// The area of the day name box

			int rectX0 = m_offSetX - 2;
			int rectY0 = offSetY - mmaxAscent;
			int rectX1 = rectX0 + stringWidthConst + 3;
			int rectY1 = rectY0 + m_yTextHeight;

			if (  clickX > rectX0 && clickX < rectX1 &&
					clickY > rectY0 && clickY < rectY1)
			{
				postEvent( new SMScheduleDayEventObject( this, scheduleDay.day ) );
				break;
			}
			// But if the next day is the same, then the offset is not added k is increased until the day is not equal the next
			while( ( k+1 < m_noOfDaysPer ) && ( scheduleDay.iday == ((SMScheduleDay)m_days.get(k+1)).iday ) )
			{
				k++;
			}
			ivalue++;
		}
	}

	public void mouseClicked(MouseEvent mouseEvent)  
	{
	}
	public void mousePressed(MouseEvent mouseEvent)  
	{
		onClickEventHandler( mouseEvent );
	}
	public void mouseReleased(MouseEvent mouseEvent) 
	{
	}
	public void mouseEntered(MouseEvent mouseEvent) 
	{
	}
	public void mouseExited(MouseEvent mouseEvent) 
	{
	}

	private void postEvent(SMScheduleDayEventObject scheduleEvent)
	{
		if (eventListener == null)
			return;
		else
		{
			eventListener.SMScheduleEvent(scheduleEvent);
		}
	}

	public void addEventListener(SMScheduleDayListener listener) throws TooManyListenersException
	{
		if (eventListener != null)
		{
			throw new TooManyListenersException();
		}
		else
			eventListener = listener;
	}

	public void removeEventListener( SMScheduleDayListener listener )
	{
		eventListener = null;
	}
}
