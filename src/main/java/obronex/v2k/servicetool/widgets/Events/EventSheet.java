/*
 * Builds the panel for one event sheet: a scroll pane holding an EventList fills the centre, and
 * PREV and NEXT image buttons sit at the bottom. The sheet listener given to the constructor is
 * passed into the EventList and also receives button presses as EventSheetEvents. These events
 * carry a null record list, this sheet's type and index 0. Events are added through addEvent;
 * callers can hide the scroll pane with blockScroll while filling it and show it again with
 * updateScroll. disposeObject releases the list, the button listeners and the translator.
 */
package obronex.v2k.servicetool.widgets.Events;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import veltaza.Translator;

import pv.awt.PVImageButton;

public class EventSheet extends Panel implements ActionListener
{
   public static final int EVENT_SHEET_TYPE_ACTIVE = 0;
      
   private static final int ALARM_DEBUG_NO=20;
   
   private EventList m_EventList;

   /**
    * Background colour of both navigation buttons.
    */
   private Color  m_buttonColor = new Color(144,190,199);
   private ScrollPane scrollPanel;
   private Vector m_alarms = new Vector();
   private int   m_nEventSheetType = EVENT_SHEET_TYPE_ACTIVE;
   private boolean m_smversion=false;
   private EventSheetListener m_eventListener = null;
   private PVImageButton m_prevButton = null;
   private PVImageButton m_nextButton = null;
   
   private Translator m_translator = new Translator();

   /**
    * The listener must be stored before init runs, because init hands it to the EventList.
    */
   public EventSheet(int alarmsheettype,EventSheetListener listener,boolean smversion)
   {
      m_smversion=smversion;
      
      m_nEventSheetType = alarmsheettype;
      m_eventListener = listener;
      
      init();
   }   
   
   /**
    * The EventList is disposed first so its rows unregister before the scroll pane is emptied. The
    * sheet listener is then dropped, and all children are removed.
    */
   public void disposeObject()
   {
      m_EventList.disposeObject();
      
      scrollPanel.removeAll();
      m_alarms.clear();
      if(m_prevButton != null)
      {
         m_prevButton.removeActionListener(this);
      }
      if(m_nextButton != null)
      {
         m_nextButton.removeActionListener(this);
      }
      m_translator.dispose();
      
      m_eventListener = null;
      removeAll();
   }   
   
   public void init()
   {
      int                 gridx;
      
      
      ImageManager        im;

      // setting properties from panel itself: using border layout
      BorderLayout      layout = new BorderLayout();
      this.setLayout(layout);
      
      scrollPanel = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
      // Setting the unit increment to one row height plus the list gap makes each scroll-arrow
      // step move exactly one row. The height used depends on whether the extended row layout is
      // active.
      scrollPanel.setBackground(new Color(127,225,242));
      Adjustable vadjust = scrollPanel.getVAdjustable();
      if(m_smversion) vadjust.setUnitIncrement(EventListItem.getExtendedComponentHeight()+EventList.getListGap());
      else                        vadjust.setUnitIncrement(EventListItem.getComponentHeight()+EventList.getListGap());
      
      m_EventList = new EventList(m_eventListener,m_nEventSheetType,m_smversion);
      scrollPanel.add(m_EventList);
      this.add(scrollPanel,BorderLayout.CENTER);

      // filling South side of the background panel
      gridx = 1;
      Panel buttonPanel = new Panel();
      GridBagConstraints buttonconstraints = new GridBagConstraints();
      GridBagLayout buttonlayout = new GridBagLayout();
      buttonPanel.setLayout(buttonlayout);
      
      buttonconstraints.insets = new Insets(2,2,2,2);
      
      // filling and adding buttons
      
      im = ImageManager.instance();
      
      
      m_prevButton = new PVImageButton();
      // The first three image slots all get the same arrow; slot 3 gets a separate image.
      m_prevButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowLeft.jpg"),                m_prevButton),0);
      m_prevButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowLeft.jpg"),                m_prevButton),1);
      m_prevButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowLeft.jpg"),                m_prevButton),2);
      m_prevButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowLeftDis.jpg"),            m_prevButton),3);
      // Images are stretched only when scaling is active. The button size is always multiplied by
      // the ratio, for example 48 x 24 becomes 72 x 36 at 1.5.
      if(viewSettings.dialogratio > 1.2)   m_prevButton.setStretchedImage(true);
      m_prevButton.setSize((int)(48*viewSettings.dialogratio),(int)(24*viewSettings.dialogratio));
      m_prevButton.setActionCommand("PREV");
      m_prevButton.setBackground(m_buttonColor);
      m_prevButton.addActionListener(this);      
      // The same constraints object is reused. PREV sits in column 1 and NEXT in column 2 of row
      // 1.
      buttonconstraints.gridx = gridx; 
      buttonconstraints.gridy = 1; 
      buttonlayout.setConstraints(m_prevButton,buttonconstraints);
      buttonPanel.add(m_prevButton);
      gridx++;
      
      m_nextButton = new PVImageButton();
      m_nextButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowRight.jpg"),             m_nextButton),0);
      m_nextButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowRight.jpg"),             m_nextButton),1);
      m_nextButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowRight.jpg"),             m_nextButton),2);
      m_nextButton.setImageAt(im.getImage(FilenameConverter.convert("/IconsAK2/BtnImgArrowRightDis.jpg"),          m_nextButton),3);
      if(viewSettings.dialogratio > 1.2)   m_nextButton.setStretchedImage(true);
      m_nextButton.setSize((int)(48*viewSettings.dialogratio),(int)(24*viewSettings.dialogratio));
      m_nextButton.setActionCommand("NEXT");
      m_nextButton.setBackground(m_buttonColor);
      m_nextButton.addActionListener(this);      
      buttonconstraints.gridx = gridx; 
      buttonconstraints.gridy = 1; 
      buttonlayout.setConstraints(m_nextButton,buttonconstraints);
      buttonPanel.add(m_nextButton);
      
      
      this.add(buttonPanel,BorderLayout.SOUTH); 
      // Errors thrown by the translator are caught and ignored, so the panel is still built
      // without translated text.
      try
      {
         m_translator.setHost(this); 
         m_translator.setTranslateTextComponents(true);
         m_translator.translate();
      }
      catch(Error e)
      {
      }
      
      // Starts on the first page: next is enabled and previous is disabled until enablePrev is
      // called.
      m_nextButton.setEnabled(true);
      m_prevButton.setEnabled(false);
   }
   
   public void enablePrev(boolean enable)
   {
      m_prevButton.setEnabled(enable);
   }
   
   public void enableNext(boolean enable)
   {
      m_nextButton.setEnabled(enable);
   }
   
   /**
    * The data is passed straight to the EventList. When validate is false the scroll pane is not
    * revalidated, so a caller adding many rows passes false and calls updateScroll once at the
    * end.
    */
   public void addEvent(String eventtext,String username,String did,int alarmstep, long alarmtime,boolean validate)
   { 
      m_EventList.addListItem(eventtext,username,did,alarmstep,alarmtime,validate);
      
      if(validate  == true)
      {
         this.updateScroll();
      }
   }

   public void blockScroll()
   {
      scrollPanel.setVisible(false);
   }
   
   /**
    * Revalidates before showing, so the pane picks up rows added while it was hidden by
    * blockScroll.
    */
   public void updateScroll()
   {
      scrollPanel.validate();
      scrollPanel.setVisible(true);
   }
   
   /**
    * Leaves the scroll pane's visibility unchanged.
    */
   public void clear()
   {
      m_EventList.removeAllItems();
      scrollPanel.validate();
   }
   
   // ActionListener  
   public void actionPerformed(ActionEvent event)
   { 
   String  actioncmd = event.getActionCommand();
   
      if(actioncmd != null && actioncmd.equals("UPDATE"))
      {
         m_eventListener.eventSheetUpdate(new EventSheetListener.EventSheetEvent(this, null,m_nEventSheetType,0));
      }
      else if(actioncmd != null && actioncmd.equals("PREV"))
      {
         m_eventListener.eventSheetPrev(new EventSheetListener.EventSheetEvent(this, null,m_nEventSheetType,0));
      }
      else if(actioncmd != null && actioncmd.equals("NEXT"))
      {
         m_eventListener.eventSheetNext(new EventSheetListener.EventSheetEvent(this, null,m_nEventSheetType,0));
      }
   }

   
   /**
    * Because the constructor already stores a listener, this throws whenever that listener was
    * non-null.
    */
   public void addEventListener( EventSheetListener listener )
   throws java.util.TooManyListenersException
   {
      if(m_eventListener != null)
      {
         throw(new TooManyListenersException());
      }
      m_eventListener = listener;
   }
   
   public void removeEventListener( EventSheetListener listener )
   {
      m_eventListener = null;
   }
   
}
