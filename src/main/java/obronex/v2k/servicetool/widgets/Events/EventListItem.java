/*
 * Draws one row of an event list as a lightweight AWT component. It shows a number, a user name,
 * the event text, the time, a device id and a severity icon. Setters fill string fields and
 * repaint only when their validate flag is true, so callers can batch several updates and repaint
 * once. Each paint recomputes the layout offsets and size from viewSettings, fills the background,
 * then draws each part in a fixed order. A mouse press is passed as an EventItemEvent to at most
 * one EventListItemListener. The constructor registers with both the mouse and language sources,
 * and disposeObject must be called to undo both registrations.
 */
package obronex.v2k.servicetool.widgets.Events;

import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Alarms.AlarmDefinitions;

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
import java.util.TooManyListenersException;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;

public class EventListItem extends Component implements MouseListener, DictionaryListener
{
   private static final int AlARM_DEBUG_NO=20;
   /**
    * Subtracted from both row heights and from the vertical text offsets, so changing it moves the
    * text and resizes rows together.
    */
   private static int WEIRD_ADJUST = 4;
   
   /**
    * Holds at most one listener; addEventListener refuses a second one.
    */
   private EventListItemListener   m_eventListener = null;
   
   private int m_ItemIndex;
   private long     m_DataIndex;
   private Image m_imgSeverity;
   private Image m_imgAcknowledgedOn;
   private Image m_imgAcknowledgedOff;
   private Image m_imgAlarm;
   private Image m_imgCleared;
   private boolean m_bAcknowledged;
   private boolean m_bCleared;
   private String  m_EventNumber;
   private String  m_EventText;
   private String  m_DeviceID;
   private String  m_User;
   private String  m_EventTime;
   private String  m_EventFullTime;
   private int  m_offsetXLeft;
   private int  m_offsetXRight;
   private int  m_offsetXLeftSection2;
   private int  m_offsetXLeftUsername;
   private int  m_offsetYEventtext;
   private int  m_offsetYAckheader;
   private int  m_gapYEventtime;
   private int  m_gapXEventtime;
   private int  m_componentwidth;
   private int  m_componentheight;
   private int  m_nEventSheetType;
   private boolean m_smversion=false;
   
   private Font     m_fontEventtext;
   private Font     m_fontAlarmnumber;
   private Font     m_fontAlarmtime;
   private Font     m_fontAckheader;
   private Color    m_backgroundColor;
   private Color    m_textColor;
   
   
   /**
    * The string fields start empty rather than null so the length checks in the draw methods work
    * before any setter runs. init must run after m_smversion is stored, because it chooses the row
    * height from that flag.
    */
   public EventListItem(int index, int eventsheettype, boolean smversion)
   {
   this.m_fontEventtext = null;
   this.m_fontAlarmnumber = null;
   this.m_fontAlarmtime = null;
   this.m_fontAckheader = null;
   m_EventNumber = "";
   m_User = "";
   m_DeviceID = "";
   m_EventText = "";
   m_EventTime = "";
   m_EventFullTime = "";
      
      m_nEventSheetType = eventsheettype;
      m_smversion=smversion;
      
      m_ItemIndex = index;
      this.addMouseListener(this);
      LanguageManager.instance().addLanguageChangeListener(this);
      
      this.init();
   }
   
   public void disposeObject()
   {
      this.removeMouseListener(this);
      LanguageManager.instance().removeLanguageChangeListener(this);
   }
   
   /**
    * A repaint is enough here, because drawEventText translates the stored text again on every
    * paint.
    */
   public void languageChanged(DictionaryEventObject e)
   {
      this.repaint();
   }

   /**
    * Row height without the extended layout: 33 - 4 = 29 pixels before any dialog scaling.
    */
   public static int getComponentHeight()
   {
      return 33-WEIRD_ADJUST;
   }
   
   /**
    * Row height for the extended (smversion) layout: 49 - 4 = 45 pixels before any dialog scaling.
    */
   public static  int getExtendedComponentHeight()
   {
      return 49-WEIRD_ADJUST;
   }

   public void setEventNumber(int number,boolean validate)
   {
      // For example, number 5 becomes "5.".
      m_EventNumber = (String.valueOf(number));
      m_EventNumber += ".";
      if(validate == true)
      {
         repaint();
      }
   }
   
   /**
    * A null text throws at the first indexOf, because it is dereferenced before any check.
    */
   public void setEventText(String text,boolean validate)
   {
    int indexcnt;
    indexcnt=0;
    
      m_EventText = "";

    // Text is replaced by the translated "Parameter has been changed" only when it holds at least
    // three commas and the first one is not at index 0. For example, "a,b,c,d" has commas at 1, 3
    // and 5 and is replaced, while ",b,c,d" is kept because its first comma is at 0.
    indexcnt=text.indexOf(",",indexcnt);   // checking for property - value sheet. if yes, it is impossible to translate it
    if(indexcnt>0)
    {
      indexcnt=text.indexOf(",",indexcnt+1); 
      if(indexcnt>0){
                       indexcnt=text.indexOf(",",indexcnt+1); 
                       if(indexcnt>0){
                                        text=LanguageManager.instance().simpleTranslateJAVA("Parameter has been changed"); 
                     }
                     }
    }
    
      m_EventText = text;

      if(validate == true)
      {
         repaint();
      }
   }
   
   public void setDeviceID(String text,boolean validate)
   {
      m_DeviceID = text;
      
      if(validate == true)
      {
         repaint();
      }
   }
   
   public void setUserName(String text,boolean validate)
   {
      m_User = text;
      
      if(validate == true)
      {
         repaint();
      }
   }
   
   /**
    * Stores both a time-only and a date-time rendering of the same timestamp; drawEventTime picks
    * one of them from m_bCleared.
    */
   public void setEventTime(long time,boolean validate)
   { 
      m_EventTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(time,TimeFormatter.FORMAT_TIME);
      m_EventFullTime = TimeFormatter.instance().controllerUserspecificDateTimeFormat(time,TimeFormatter.FORMAT_DATETIME);
      if(validate == true)
      {
         repaint();
      }
   }
   
   /**
    * Pads to two digits, so 7 becomes "07" and 12 stays "12".
    */
   private String getString(int value)
   {
      String tmp = "";
      
      if(value < 10)
      {
         tmp = "0";
      }
      tmp += String.valueOf(value);
      
      return(tmp);
   }
   
   public void setDataIndex(long index)
   {
      m_DataIndex = index;
   }
   
   public long getDataIndex()
   {
      return(m_DataIndex);
   }
   
   public int getItemIndex()
   {
      return(m_ItemIndex);
   }
   
   public void setItemIndex(int index)
   {
      m_ItemIndex = index;
   }
   
   // Methodes from Component 
   public Dimension getMaximumSize()
   {
      return(new Dimension(0,m_componentheight)); 
   }
   public Dimension getMinimumSize()
   {
      return(new Dimension(0,m_componentheight)); 
   }
   public Dimension getPreferredSize()
   {
      return(new Dimension(0,m_componentheight)); 
   }
   /**
    * Returns the stored colour, not the value kept by Component, so paint and callers see the same
    * colour.
    */
   public Color getBackground()
   {
      return(m_backgroundColor);
   }

   // private methodes
   
   private void init()
   {
      m_bAcknowledged = false;
      m_bCleared = false;
      
      
      // Fonts scale only above a ratio of 1.2. At 1.5, sizes 10 and 9 become 15 and 13, since 9 *
      // 1.5 = 13.5 is truncated.
      if(viewSettings.dialogratio > 1.2)
      {
         m_fontEventtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,(int)(10*viewSettings.dialogratio));
         m_fontAlarmnumber = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,(int)(10*viewSettings.dialogratio));
         m_fontAlarmtime = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,(int)(9*viewSettings.dialogratio));
         m_fontAckheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD,(int)(10*viewSettings.dialogratio));
      }
      else
      {
         m_fontEventtext = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,10);
         m_fontAlarmnumber = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,10);
         m_fontAlarmtime = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.PLAIN,9);
         m_fontAckheader = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"),Font.BOLD,10);
      }
      m_backgroundColor= AlarmDefinitions.DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR;
      this.setBackground(m_backgroundColor);
      
      m_textColor         = AlarmDefinitions.DEFAULT_TEXT_COLOR;
      // This initial width is replaced by viewSettings.width the first time CalculateSizes runs.
      m_componentwidth     = 160;

      if(m_smversion) m_componentheight   = 49-WEIRD_ADJUST;
      else                       m_componentheight   = 33-WEIRD_ADJUST;
      
      // Scaling is applied after the base height is chosen. For example, 29 * 1.5 = 43.5 truncates
      // to 43.
      if(viewSettings.dialogratio > 1.2)
      {
         m_componentheight   = (int)(m_componentheight*viewSettings.dialogratio);
      }
   }
   
   /**
    * Runs on every paint, so changes to viewSettings take effect at the next repaint. The Graphics
    * argument is not used. It sets the left column to x 2, the user name to x 30 and the second
    * section to x 69.
    */
   private void CalculateSizes(Graphics g )
   {
      
      m_offsetXLeft = 2;
      m_offsetXRight = 10;
      m_offsetXLeftUsername = m_offsetXLeft+28;
      m_offsetXLeftSection2 = m_offsetXLeft+67;
      m_offsetYEventtext   = 1-WEIRD_ADJUST;
      m_offsetYAckheader   = 0-WEIRD_ADJUST;
      m_gapYEventtime     = 1;
      m_gapXEventtime     = 2;
      m_componentwidth     = (int)viewSettings.width;
      if(m_smversion) m_componentheight   = 49-WEIRD_ADJUST;
      else                       m_componentheight   = 33-WEIRD_ADJUST;
      if(viewSettings.dialogratio > 1.2)
      {
         m_componentheight   = (int)(m_componentheight*viewSettings.dialogratio);
      }
      // Calling setSize inside paint resizes the component to the current view width and scaled
      // height.
      setSize(m_componentwidth,m_componentheight);
   }
   
   // overriding paint methode of object
   public void paint(Graphics g )
   {
      super.paint(g);
      
      // Sizes must be recalculated before getBounds, so the fill covers the size just set.
      CalculateSizes(g);    
      
      g.setColor(m_backgroundColor);

      Rectangle rect= this.getBounds();
      
      g.fillRect( 0,0,rect.width,rect.height );
      
      drawUserName(g);
      drawEventNumber(g);
      drawEventText(g);
      drawDeviceID(g);
      drawEventTime(g);
      // The icon is drawn last, so it lies over any text that overlaps it.
      drawSeverityImage(g);
      }
   private void drawSeverityImage(Graphics g)
   {
      int picX= m_offsetXLeftUsername;
      // With the offset of -4, the icon's top sits at y 16, under the user name at x 30.
      int picY=m_offsetYAckheader+20;
      g.drawImage(ImageManager.instance().getImageAlarmSeverity(this),picX,picY,this);
   }
   private void drawUserName(Graphics g)
   {
      if(m_User.length() > 0)
      {
         g.setColor(m_textColor);
         g.setFont(m_fontAckheader);
         FontMetrics metrics = g.getFontMetrics(m_fontAckheader);
         
         // Drawn at x 30 with its baseline one bold line height below -4.
         g.drawString(m_User,m_offsetXLeftUsername,m_offsetYAckheader+metrics.getHeight());
      }
   }
   
   private void drawEventNumber(Graphics g)
   {
      if(m_EventNumber.length() > 0)
      {
         g.setColor(m_textColor);
         g.setFont(m_fontAlarmnumber);
         FontMetrics metrics = g.getFontMetrics(m_fontAlarmnumber);
         // The metrics returned here are discarded.
         g.getFontMetrics(m_fontAckheader);
         
         g.drawString(m_EventNumber,m_offsetXLeft,m_offsetYEventtext+metrics.getHeight());
      }
   }
   
   private void drawEventText(Graphics g)
   {
      if(m_EventText.length() > 0)
      {
         int x;
         
         g.setColor(m_textColor);
         g.setFont(m_fontEventtext);
         FontMetrics metrics = g.getFontMetrics(m_fontEventtext);
         
         x= m_offsetXLeftSection2;
         // Translation happens at draw time, so the stored text stays in its source form.
         g.drawString(LanguageManager.instance().simpleTranslate(m_EventText),x,m_offsetYEventtext+metrics.getHeight());
         
         
      }
   }
   
   private void drawDeviceID(Graphics g)
   {
      if(m_DeviceID.length() > 0)
      {
         int y;
         
         g.setColor(m_textColor);
         g.setFont(m_fontEventtext);
         g.getFontMetrics(m_fontEventtext);
         FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
         FontMetrics metricstext = g.getFontMetrics(m_fontEventtext);
         
         // The device id sits one event-text line below the time line. With text height 13 and
         // time height 12, its baseline is -3 + 26 + 1 + 12 = 36, while the time line is at 23.
         y= m_offsetYEventtext;
         y += metricstext.getHeight()*2;
         y +=m_gapYEventtime;
         y += metricstime.getHeight();
         g.drawString(m_DeviceID,m_offsetXLeftSection2,y);
      }
   }
   
   private void drawEventTime(Graphics g)
   {
      if(m_EventTime.length() > 0)
      {
         int x,y;
         
         g.setColor(m_textColor);
         g.setFont(m_fontAlarmtime);
         FontMetrics metricstime = g.getFontMetrics(m_fontAlarmtime);
         FontMetrics metricstext = g.getFontMetrics(m_fontEventtext);
         
         x= m_offsetXLeftSection2;
         y = m_offsetYEventtext;
         y += metricstext.getHeight();
         y +=m_gapYEventtime;
         y += metricstime.getHeight();
         
         // Cleared events show only the time; all others show the full date and time.
         if(m_bCleared == true)
         {
            g.drawString(m_EventTime,x,y);
         }
         else
         {
            g.drawString(m_EventFullTime,x,y);
         }
      }
   }
   
   
   
   /**
    * Reacts on press, not click. The event is built even when no listener is set, and only the
    * single registered listener receives it.
    */
   public void mousePressed( MouseEvent e )
   {
      EventListItemListener.EventItemEvent event = new EventListItemListener.EventItemEvent(this,m_ItemIndex,m_bCleared,m_nEventSheetType);
      
      if(m_eventListener != null)
      {
         m_eventListener.eventItemSelectedEvent(event);
      }
   }
   
   public void mouseClicked( MouseEvent e )
   {
   }
   
   public void mouseReleased( MouseEvent e )
   {
   }
   
   public void mouseEntered( MouseEvent e )
   {
   }
   
   public void mouseExited( MouseEvent e )
   {
   }

   
   public void addEventListener( EventListItemListener listener )
   throws java.util.TooManyListenersException
   {
      // Throws even when the same listener is added again.
      if(m_eventListener != null)
      {
         throw(new TooManyListenersException());
      }
      m_eventListener = listener;
   }
   
   /**
    * Clears the listener whatever argument is passed.
    */
   public void removeEventListener( EventListItemListener listener )
   {
      m_eventListener = null;
   }
   
   
   
   
}
