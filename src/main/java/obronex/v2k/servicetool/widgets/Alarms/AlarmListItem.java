package obronex.v2k.servicetool.widgets.Alarms;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;

/** 
 * An implementation of an individual entry of the alarm list.
 */

public class AlarmListItem extends Component implements MouseListener, AlarmDefinitions, DictionaryListener
{
	/**
	 * Not read anywhere in this class.
	 */
	private static final int AlARM_DEBUG_NO = 20;
	/**
	 * Subtracted from every base height and vertical offset, so changing it shifts the whole item;
	 * for example, the normal item height becomes 33-4 = 29.
	 */
	private static int WEIRD_ADJUST = 4;

	/**
	 * Holds at most one listener; addEventListener refuses a second one.
	 */
	private AlarmListItemListener eventListener=null;

	/**
	 * Row position in the visible list; only row 0 draws the acknowledge header, and this index is
	 * what events report.
	 */
	private int m_ItemIndex; // which ListItem is this? (0 is the first)
	/**
	 * Stored for callers and never used in painting or in events.
	 */
	private long m_DataIndex; // which ListItem is this in the full alarmlist ?

	private Image m_imgSeverity; // the different bitmaps
	private Image m_imgAcknowledgedOn;
	private Image m_imgAcknowledgedOff;
	private Image m_imgAlarm;
	private Image m_imgCleared;

	private boolean m_bAcknowledged; // is the alarm acknowledged?
	private boolean m_bCleared; // is the alarm cleared?

	private String m_AcknowledgeHeader; // string with header for the Acknowledge column
	private String m_AlarmNumber;		// string with alarmnumber
	private String m_AlarmText; // the string with alarm text
	private String m_DeviceID; // string with the device ID (that caused the alarm)
	private String m_AlarmTime; // string with alarm time
	private String m_AlarmFullTime; // full date and time
	private String m_ClearedTime;		// string with the cleared time

	private int m_offsetXLeft, m_offsetXRight; // various x-offsets 
	private int m_offsetXLeftSection2;
	private int m_offsetXLeftAckheader;
	private int m_offsetYAlarmtext, m_offsetYSeverityimage, m_offsetYAckheader; // various y-offsets
	private int m_gapYAlarmimage, m_gapYAlarmtime; // vertical gaps
	private int m_gapXAlarmtime, m_gapXAckimage, m_gapXClearedimage; // horizontal gaps
	private int m_widthAlarmimage, m_widthAcknowledgeimage, m_widthSeverityimage, m_widthClearedimage; // image widths
	private int m_componentwidth;
	private int m_componentheight;
	private int m_nAlarmSheetType;	// what kind of alarm sheet we're dealing with (active or not)

	private boolean m_smversion = false;

	private Rectangle m_rectAckcheckbox;	// bounding around acknowledge checkbox 

	private Font m_fontAlarmtext = null;
	private Font m_fontAlarmnumber = null;
	private Font m_fontAlarmtime = null;
	private Font m_fontAckheader = null;
	
	private Color m_backgroundColor;
	private Color m_textColor;

	/**
	 * Constructor for a list item (both active and history)
	 * @param index Which item is this
	 * @param alarmsheettype Which alarm sheet do we use
	 * @param smversion Are we using it in a small display area?
	 */
	public AlarmListItem(int index, int alarmsheettype, boolean smversion)
	{
		// Every text field starts empty rather than null, because the draw methods call length()
		// on them before drawing.
		m_AcknowledgeHeader = "";
		m_AlarmNumber = "";
		m_AlarmText = "";
		m_DeviceID = "";
		m_AlarmTime = "";
		m_AlarmFullTime = "";
		m_ClearedTime = "";

		m_nAlarmSheetType = alarmsheettype;
		m_smversion = smversion;
		// Empty bounds until the first paint, so a press before that never counts as a checkbox
		// hit and is reported as a selection.
		m_rectAckcheckbox = new Rectangle(0,0,0,0);

		m_ItemIndex = index;
		
		// The item listens to its own mouse events and to language changes; disposeObject must
		// undo both registrations or the language manager keeps a reference to this item.
		addMouseListener(this);
		LanguageManager.instance().addLanguageChangeListener(this);
		init();
	}
	
	public void disposeObject()
	{
		removeMouseListener(this);
		LanguageManager.instance().removeLanguageChangeListener(this);
	}

	public void languageChanged(DictionaryEventObject e)
	{
		// Strings are translated at draw time, so a repaint is enough to show the new language.
		repaint();
	}

	public static int getComponentHeight()
	{
		// Matches the height init and CalculateSizes give a normal item before scaling, 29.
		return COMP_HEIGHT-WEIRD_ADJUST;
	}

	public static int getExtendedComponentHeight()
	{
		// Matches the small-version height before scaling, 45; neither static accounts for
		// dialogratio.
		return COMP_EXTENDED_HEIGHT-WEIRD_ADJUST;
	}

	/**
	 * Set the text for the Alarmnumber
	 * @param alarmnumber The number of the alarm.
	 * @param validate Signal if repaint is needed
	 */
	public void setAlarmNumber(int alarmnumber, boolean validate)
	{
		m_AlarmNumber = String.valueOf(alarmnumber);
		// Stored with a trailing dot, so 7 is shown as "7.".
		m_AlarmNumber = m_AlarmNumber+".";
		
		if(validate)
		{
			repaint();
		}
	}

	/**
	 * Set the Device ID of the device that caused the Alarm
	 * @param deviceID Describes the device that caused the alarm
	 * @param validate Signal if repaint is needed
	 */
	public void setDeviceID(String deviceID, boolean validate)
	{
		m_DeviceID = deviceID;
		
		if(validate)
		{
			repaint();
		}
	}

	/**
	 * Set the AlarmText
	 * @param text The string with the AlarmText
	 * @param validate Signal if repaint is needed
	 */
	public void setAlarmText(String text, boolean validate)
	{
		m_AlarmText = text;
		
		if(validate)
		{
			repaint();
		}
	}

	/**
	 * Set the time of the alarm
	 * @param alarmtime Time of the alarm
	 * @param validate Do we want to repaint after the time is set
	 */
	public void setAlarmTime(long alarmtime, boolean validate)
	{
		// Format 2 is shown once the alarm is cleared, and format 0 while it is not; see
		// drawAlarmTime.
		m_AlarmTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(alarmtime, TimeFormatter.FORMAT_TIME);
		m_AlarmFullTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(alarmtime, TimeFormatter.FORMAT_DATETIME);
		
		if(validate)
		{
			repaint();
		}
	}

	/**
	 * Pads values below 10 to two digits, so 5 gives "05"; negative values are also prefixed, so
	 * -3 gives "0-3". Not called in this class.
	 */
	private String getString(int number)
	{
		String tmpstring = "";
		
		if(number < 10)
			tmpstring = "0";
		
		tmpstring = tmpstring+String.valueOf(number);
		
		return tmpstring;
	}

	/**
	 * Set the time of when the alarm was cleared (for alarm history list)
	 * @param cleartime Time when the alarm was cleared
	 * @param validate Do we want to repaint after the time is set
	 */
	public void setClearedTime(long cleartime, boolean validate)
	{
		// Only drawn when the cleared flag is also set.
		m_ClearedTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(cleartime, TimeFormatter.FORMAT_TIME);

		if(validate)
		{
			repaint();
		}
	}

	/**
	 * Set the "cleared" status of the alarm (for alarm history list)
	 * @param cleared Is this alarm cleared?
	 * @param validate Do we want to repaint after the status is set
	 */
	public void setCleared(boolean cleared, boolean validate)
	{
		m_bCleared = cleared;

		if(validate)
		{
			repaint();
		}
	}

	/**
	 * Set the "Acknowledged" status of the alarm
	 * @param ack Is this alarm acknowledged?
	 * @param validate Do we want to repaint after the status is set
	 */
	public void setAcknowledged(boolean ack, boolean validate)
	{
		m_bAcknowledged = ack;

		if(validate)
		{
			repaint();
		}
	}

	public void setDataIndex(long index)
	{
		m_DataIndex = index;
	}

	public long getDataIndex()
	{
		return m_DataIndex;
	}

	public int getItemIndex()
	{
		return m_ItemIndex;
	}

	public void setItemIndex(int index)
	{
		m_ItemIndex = index;
	}

	/**
	 * Width 0 in all three size hints leaves the width to the parent; CalculateSizes then sets it
	 * to viewSettings.width during paint.
	 */
	public Dimension getMaximumSize()
	{
		return new Dimension(0, m_componentheight);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(0, m_componentheight);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(0, m_componentheight);
	}

	/**
	 * Overridden so the background reflects m_backgroundColor, which paint fills with.
	 */
	public Color getBackground()
	{
		return m_backgroundColor;
	}

	private void init()
	{
		m_AcknowledgeHeader = "Ack.";
		m_bAcknowledged=false;
		m_bCleared=false;			

		// Above a 1.2 ratio the fonts scale and sizes are truncated; for example, a ratio of 1.5
		// gives 10*1.5 = 15 and 9*1.5 = 13.
		if(viewSettings.dialogratio > 1.2)
		{
			m_fontAlarmtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10*viewSettings.dialogratio));
			m_fontAlarmnumber = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10*viewSettings.dialogratio));
			m_fontAlarmtime = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(9*viewSettings.dialogratio));
			m_fontAckheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, (int)(10*viewSettings.dialogratio));
		}
		else
		{
			m_fontAlarmtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
			m_fontAlarmnumber = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
			m_fontAlarmtime = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 9);
			m_fontAckheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 10);
		}

		m_backgroundColor = DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR;
		setBackground(m_backgroundColor);
		m_textColor = DEFAULT_TEXT_COLOR;
		
		m_componentwidth = 160; // initial value, replaced in CalculateSizes

		if(m_smversion)
			m_componentheight = COMP_EXTENDED_HEIGHT-WEIRD_ADJUST;
		else
			m_componentheight = COMP_HEIGHT-WEIRD_ADJUST;
		
		// The compound multiply truncates; for example, 29*1.5 = 43.5 becomes 43.
		if(viewSettings.dialogratio > 1.2)
			m_componentheight *= viewSettings.dialogratio;
	}

	/**
	 * Runs on every paint and resets all layout values, so edits to the offset fields elsewhere
	 * are overwritten. Only the height and the section 2 offset are scaled by dialogratio; image
	 * widths and the other offsets stay fixed.
	 */
	private void CalculateSizes(Graphics g)
	{
		m_widthAcknowledgeimage = 20;
		m_widthSeverityimage = 20;
		m_widthAlarmimage = 20;
		m_widthClearedimage  = 20;
		
		m_offsetXLeft = 2;
		m_offsetXRight = 10;
		m_gapXAckimage = 2;

		m_offsetXLeftAckheader =  m_offsetXLeft +16;
		
		// The unscaled value is 2+20+2+20+20 = 64, and 96 at a ratio of 1.5.
		m_offsetXLeftSection2 =  m_offsetXLeft +m_widthSeverityimage +m_gapXAckimage +20 +m_widthAcknowledgeimage;	

		// The result is negative, -3, and text is drawn at this offset plus the font height.
		m_offsetYAlarmtext  = 1  -WEIRD_ADJUST;
		if(m_smversion)
			m_offsetYSeverityimage  = 24 -WEIRD_ADJUST;
		else
			m_offsetYSeverityimage  = 17   -WEIRD_ADJUST;
		m_offsetYAckheader= 0  -WEIRD_ADJUST;
		m_gapYAlarmimage  = 2;
		m_gapYAlarmtime  = 1;
		m_gapXAlarmtime  = 2;
		m_gapXClearedimage  = 14;

		m_componentwidth    = (int) viewSettings.width;
		if(m_smversion)
			m_componentheight = COMP_EXTENDED_HEIGHT-WEIRD_ADJUST;
		else
			m_componentheight = COMP_HEIGHT-WEIRD_ADJUST;

		if(viewSettings.dialogratio > 1.2)
		{
			m_componentheight *= viewSettings.dialogratio;
			m_offsetXLeftSection2 *= viewSettings.dialogratio;
		}

		// Calling setSize inside paint may trigger another layout pass whenever the view width
		// changes.
		setSize(m_componentwidth, m_componentheight); // Basis for bounding rectangle of the component
	}
			
	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g)
	{
		// CalculateSizes must run before any draw call, because the offsets and the checkbox
		// rectangle come from it.
		super.paint(g); 

		CalculateSizes(g);
		
		g.setColor(m_backgroundColor);
		Rectangle rect = getBounds();
		g.fillRect(0,0,rect.width,rect.height);
		
		// Place the items
		drawSeverityImage(g);
		drawAcknowledgedImage(g);
		drawAcknowledgedHeader(g);
		drawAlarmNumber(g);
		drawAlarmText(g);
		drawAlarmImage(g);
		drawDeviceID(g);
		drawAlarmTime(g);
		drawClearedImage(g);
		drawClearedTime(g);
	}
	
	/*
	 * Get and draw the Alarm severity image (left corner of the alarm list item)
	 */
	private void drawSeverityImage(Graphics g)
	{
		int picX = m_offsetXLeft;
		int picY = m_offsetYSeverityimage;
		
		g.drawImage(ImageManager.instance().getImageAlarmSeverity(this) , picX, picY, this);			
	}

	/*
	 * Get and draw the Acknowledged image - based on the Acknowledged flag (checkbox-looking)
	 */
	private void drawAcknowledgedImage(Graphics g)
	{
		// Placed one image width plus the gap from the left edge, using the ack width for the
		// severity image width; both are 20.
		int picX = m_offsetXLeft +m_widthAcknowledgeimage +m_gapXAckimage;
		int picY = m_offsetYSeverityimage;
			
		// Records the hit rectangle that mousePressed tests, so it only tracks the layout from the
		// latest paint.
		m_rectAckcheckbox.setBounds(picX, picY, m_widthAcknowledgeimage, m_widthAcknowledgeimage);
		if(m_bAcknowledged)
		{
			g.drawImage(ImageManager.instance().getImageAlarmAcknowledgedOn(this) , picX, picY, this);			
		}
		else
		{
			g.drawImage(ImageManager.instance().getImageAlarmAcknowledgedOff(this) , picX, picY, this);			
		}
	}

	/*
	 * Draw the Acknowledged header (only for first item)
	 */
	private void drawAcknowledgedHeader(Graphics g)
	{
		if((m_ItemIndex == 0) && (m_AcknowledgeHeader.length() > 0))
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAckheader);
			FontMetrics metrics = g.getFontMetrics(m_fontAckheader);		
			
			g.drawString(LanguageManager.instance().simpleTranslateJAVA(m_AcknowledgeHeader), m_offsetXLeftAckheader, m_offsetYAckheader +metrics.getHeight());							
		}
	}

	/*
	 * Draw the alarm number (upper left corner with text)
	 * Is drawn with the same fontsize as Alarmtext
	 */
	private void drawAlarmNumber(Graphics g)
	{
		if(m_AlarmNumber.length() > 0)
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmnumber);
			FontMetrics metrics = g.getFontMetrics(m_fontAlarmnumber);		
			FontMetrics metricsack = g.getFontMetrics(m_fontAckheader);		
			
			// Placed right after the untranslated "Ack." width, even though the header itself is
			// drawn translated.
			g.drawString(m_AlarmNumber, m_offsetXLeftAckheader +metricsack.stringWidth(m_AcknowledgeHeader) +4, m_offsetYAlarmtext +metrics.getHeight());							
		}
	}
	
	/*
	 * Draw the alarm text (upper left corner with text)
	 */
	private void drawAlarmText(Graphics g)
	{
		if(m_AlarmText.length() > 0)
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtext);
			FontMetrics metrics = g.getFontMetrics(m_fontAlarmtext);		
			
			g.drawString(LanguageManager.instance().simpleTranslate(m_AlarmText), m_offsetXLeftSection2 +15, m_offsetYAlarmtext +metrics.getHeight());							
		}
	}
	
	/*
	 * Get and draw the Alarm image (for alarmtext)
	 */
	private void drawAlarmImage(Graphics g)
	{
		FontMetrics metrics = g.getFontMetrics(m_fontAlarmtext);		
			
		int picX = m_offsetXLeftSection2;
		int picY = m_offsetYAlarmtext  +metrics.getHeight() +m_gapYAlarmimage;

		g.drawImage(ImageManager.instance().getImageAlarm(this) , picX, picY, this);			
	}
	
	/*
	 * Draw the device ID text (next to alarm image, under alarm text)
	 */
	private void drawDeviceID(Graphics g)
	{
		// The device ID is drawn only in the small version, on a third line below the time.
		if((m_DeviceID.length() > 0) && (m_smversion))
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtext);
			FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);		
			FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);		
			
			int x = m_offsetXLeftSection2 +m_widthAlarmimage +m_gapXAlarmtime;
			int y = m_offsetYAlarmtext +metricstext.getHeight()*2 +m_gapYAlarmtime +metricstime.getHeight();
			g.drawString(m_DeviceID, x, y);							
		}
	}

	/*
	 * Draw the alarm time text (next to alarm image, under alarm text)
	 */
	private void drawAlarmTime(Graphics g)
	{
		if(m_AlarmTime.length() > 0)
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtime);
			FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);		
			FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);		
			
			int x = m_offsetXLeftSection2 +m_widthAlarmimage +m_gapXAlarmtime;
			int y = m_offsetYAlarmtext +metricstext.getHeight() +m_gapYAlarmtime +metricstime.getHeight();
			// Cleared alarms show the short format so the cleared icon and time fit on the same
			// line.
			if(m_bCleared)
				g.drawString(m_AlarmTime, x, y);
			else
				g.drawString(m_AlarmFullTime, x, y);
		}
	}

	/*
	 * Get and draw the Cleared image (for cleared time) (only if alarm has been cleared)
	 */
	private void drawClearedImage(Graphics g)
	{
		if(m_bCleared)
		{
			FontMetrics metricsy = g.getFontMetrics(m_fontAlarmtext);		
			FontMetrics metricsx = g.getFontMetrics(m_fontAlarmtime);		
				
			// "HH:MM" only reserves a width, measured here in the time font.
			int picX = m_offsetXLeftSection2  +m_widthAlarmimage +m_gapXAlarmtime +metricsx.stringWidth("HH:MM") +m_gapXClearedimage;
			int picY = m_offsetYAlarmtext    +metricsy.getHeight() +m_gapYAlarmimage;

			g.drawImage(ImageManager.instance().getImageAlarmCleared(this) , picX, picY, this);			
		}
	}

	/*
	 * Draw the cleared time text (next to alarm image, under alarm text) (only if alarm has been cleared)
	 */
	private void drawClearedTime(Graphics g)
	{
		if((m_bCleared) && (m_ClearedTime.length() > 0))
		{
			g.setColor(m_textColor);
			g.setFont(m_fontAlarmtime);
			FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);		
			FontMetrics metricstext = g.getFontMetrics(m_fontAlarmtext);		
			// Measures "HH:MM" in the text font, not the time font used by drawClearedImage, so
			// the icon and this text can drift apart.
			g.drawString(m_ClearedTime, m_offsetXLeftSection2 +m_widthAlarmimage +m_gapXAlarmtime +metricstext.stringWidth("HH:MM") +m_gapXClearedimage +m_widthClearedimage -2,  m_offsetYAlarmtext +metricstext.getHeight() +m_gapYAlarmtime +metricstime.getHeight());							
		}
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
		// A press on the checkbox only acknowledges; a press on an already acknowledged alarm
		// sends nothing. Any press elsewhere selects the item.
		if(m_rectAckcheckbox.contains(e.getPoint()))
		{
			if(!m_bAcknowledged)
			{
				AlarmListItemListener.AlarmItemEvent eventack = new AlarmListItemListener.AlarmItemEvent(this, m_ItemIndex, m_bCleared, m_nAlarmSheetType);
				if(eventListener != null)
				{
					eventListener.alarmItemAcknowledgedEvent(eventack);
				}
			}
		}
		else
		{
			AlarmListItemListener.AlarmItemEvent event = new AlarmListItemListener.AlarmItemEvent(this, m_ItemIndex, m_bCleared, m_nAlarmSheetType);
			if(eventListener != null)
			{
				eventListener.alarmItemSelectedEvent(event);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e)
	{
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{
	}

	public void addEventListener(AlarmListItemListener listener)
	throws java.util.TooManyListenersException {
		if (eventListener != null) throw new java.util.TooManyListenersException();
		eventListener = listener;
	}

	/**
	 * Clears the listener whatever argument is passed.
	 */
	public void removeEventListener(AlarmListItemListener listener)
	{
		eventListener = null;
	}
}
