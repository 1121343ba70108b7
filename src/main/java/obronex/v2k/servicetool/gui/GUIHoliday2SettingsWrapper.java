/*
 * Connects a Holiday2Settings widget with the DnHoliday entries held in m_holidayTable and keeps
 * the two in step in both directions. handleParameters reads the dialog labels and the holiday
 * setup, then subscribes this wrapper to every holiday in the table. Holiday events from the data
 * side copy start and end values into the widget. Widget events for add, change and delete open a
 * HolidayDialog or clear values, and write the result into the holiday's start and end data
 * objects. An entry whose start and end are both zero counts as free, and an entry whose values
 * both lie below m_yearly_max counts as yearly.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.Iterator;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectUnsignedInteger32;
import obronex.v2k.servicetool.bom.holiday.DnHoliday;
import obronex.v2k.servicetool.bom.holiday.DnHolidayEvent;
import obronex.v2k.servicetool.bom.holiday.DnHolidayListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.TextStringFormatter;
import obronex.v2k.servicetool.util.TimeFormatter;
import obronex.v2k.servicetool.widgets.Holiday.HolidayDialog;
import obronex.v2k.servicetool.widgets.Holiday2.Holiday2Settings;
import obronex.v2k.servicetool.widgets.Holiday2.Holiday2SettingsListener;

import java.awt.Frame;
import java.util.TooManyListenersException;

public class GUIHoliday2SettingsWrapper extends GUIHolidayWrapper implements DnHolidayListener, Holiday2SettingsListener
{
   private long m_yearly_min = 0;
   /**
    * Upper bound, in seconds, of the span used for yearly holidays; a holiday is treated as yearly
    * when both its start and end are below it.
    */
   private long m_yearly_max = 0;   
   private String m_from = null;
   private String m_to = null;
   private String m_open = null;
   private String m_close = null;
   
   public GUIHoliday2SettingsWrapper(GUIGraphicsObject delegator)
   {
      super(delegator);
      m_object = new Holiday2Settings();
      // createDateTime appears to return milliseconds, so dividing by 1000 puts both bounds in the
      // seconds unit that the stored holiday values are compared in.
      m_yearly_min = TimeFormatter.instance().createDateTime(1970,0,1,0,0)/1000;
      m_yearly_max = TimeFormatter.instance().createDateTime(1971,0,1,0,0)/1000;
      // The exception is swallowed, so if the widget refuses another listener the wrapper still
      // builds but receives no add, change or delete events from it.
      try
      {
         ((Holiday2Settings)m_object).addEventListener(this);
      }
      catch (TooManyListenersException e)
      {
      }
   }
   
   /**
    * Order matters here: it detaches from every holiday first, then refresh(false) sets each start
    * and end data object's rate to 0, and only then detaches from and disposes the widget.
    */
   public void disposeObject()
   {
      DnHoliday hinfo = null;
      Iterator itr = m_holidayTable.values().iterator();
      while(itr.hasNext())
      {
          hinfo = (DnHoliday)itr.next();
          hinfo.removeEventListener(this);
      }
      refresh(false);
      ((Holiday2Settings)m_object).removeEventListener(this);
      ((Holiday2Settings)m_object).disposeObject();
   }
   
   /**
    * Each missing label only logs a warning and leaves its field null, and that null is later
    * passed on to every HolidayDialog; the method returns true even when parameters are missing.
    */
   public boolean handleParameters()
   {
      String value = null;
      
      value = m_delegator.getParameterValue("fromlabel");
      if(value != null)
         m_from = value;
      else
      {
         ErrorHandler.report(ErrorHandler.WARNING, "Syntax error in Holiday2 settings", "Parameter values found for fromlabel is missing in GUI description file");
      }
      
      value = m_delegator.getParameterValue("tolabel");
      if(value != null)
         m_to = value;
      else
      {
         ErrorHandler.report(ErrorHandler.WARNING, "Syntax error in Holiday2 settings", "Parameter values found for tolabel is missing in GUI description file");
      }
      
      value = m_delegator.getParameterValue("openlabel");
      if(value != null)
         m_open = value;
      else
      {
         ErrorHandler.report(ErrorHandler.WARNING, "Syntax error in Holiday2 settings", "Parameter values found for openlabel is missing in GUI description file");
      }
      
      value = m_delegator.getParameterValue("closelabel");
      if(value != null)
         m_close = value;
      else
      {
         ErrorHandler.report(ErrorHandler.WARNING, "Syntax error in Holiday2 settings", "Parameter values found for closelabel is missing in GUI description file");
      }

      // The table is filled first and subscriptions are added afterwards, so every entry created
      // from the setup string gets this listener; without holidaysetup nothing is subscribed.
      value = m_delegator.getParameterValue("holidaysetup");
      if(value != null)
      {  
         //check the list of dataobjects           
         handleHolidaySetup(value,null);
      
         DnHoliday hinfo = null;
         Iterator itr = m_holidayTable.values().iterator();
         while(itr.hasNext())
         {
             hinfo = (DnHoliday)itr.next();
             hinfo.addEventListener(this);
         }
      }
      else
      {
         ErrorHandler.report(ErrorHandler.WARNING, "Syntax error in Holiday2 settings", "Parameter values found for holidaysetup is missing in GUI description file");
      }
      return true;
   }
   
   public Object getObject()
   {
      return m_object;
   }

   /**
    * With state true, each start and end data object gets a refresh rate, and the manager then
    * refreshes once; with state false, each rate is set to 0. Any exception is reported instead of
    * being propagated.
    */
   public void refresh(boolean state)
   {
      try
      {
      
         DnHoliday hinfo = null;
         Iterator itr = m_holidayTable.values().iterator();
         while(itr.hasNext())
         {
             hinfo = (DnHoliday)itr.next();
             refreshDataObject(hinfo.getStartDataObject(),state);
             refreshDataObject(hinfo.getEndDataObject(),state);
         }
         if(state)
         {
            DnBomManager.instance().refreshAllWithoutNever();
         }
      }
      catch(Exception ex)
      {
         ErrorHandler.report(ErrorHandler.ERROR,"Cannot refresh holiday window",ex);
      }
   }
   
   /**
    * A null data object is skipped. A delegator rate of 0 or -1 is replaced by 3. For example,
    * getRefreshRate() of -1 gives 3, while 10 stays 10.
    */
   protected void refreshDataObject(DnDataObject dataObject, boolean state)
   {
      if(dataObject != null)
      {
         if(state)
         {
            int refreshRate = m_delegator.getRefreshRate();
            if(refreshRate == 0 || refreshRate == -1)
            {   
               DnBomManager.instance().setRefresh(dataObject, 3);
            }
            else
            {
               DnBomManager.instance().setRefresh(dataObject, refreshRate);
            } 
         }
         else
         {
            DnBomManager.instance().setRefresh(dataObject, 0);
         } 
      }   
   }
   
   /**
    * Deliberately empty; widget contents change only through the holiday and widget events below.
    */
   public void update()
   {
   }


   
   //IMPLEMENTATION OF HolidayListener
   public void holidayCompletedEvent(DnHolidayEvent e)
   {
      // Start and end stay 0 unless their data objects are DnDataObjectUnsignedInteger32, so an
      // entry with another data type appears as 0 to 0, and that range also passes the yearly
      // test.
      DnHoliday hinfo = (DnHoliday)e.getSource();
      if(hinfo!=null)
      {
         long start = 0;
         long end = 0;
         boolean yearly = false;
      
         if(hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
            start = ((DnDataObjectUnsignedInteger32) hinfo.getStartDataObject().getDataObject()).getLValue();
         if(hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
            end = ((DnDataObjectUnsignedInteger32) hinfo.getEndDataObject().getDataObject()).getLValue();
         // yearly holidays are stored as dates within 1970
         if(start < m_yearly_max && end < m_yearly_max)
            yearly = true;
                  
         Holiday2Settings hsettings = ((Holiday2Settings)m_object);
         hsettings.addHoliday2(hinfo.getIndex(),start,end,yearly,true);
         hsettings.refresh();
      }
   }
   
    /**
     * Status 0 updates only the start and status 1 only the end; any other status is ignored.
     */
    public void holidayUpdatedEvent(DnHolidayEvent e)
    {
       DnHoliday hinfo = (DnHoliday)e.getSource();
       Holiday2Settings hsettings = ((Holiday2Settings)m_object);
       if(hinfo!=null)
       {
          switch(e.getStatus())
          {
             case 0:
                hsettings.setHoliday2Start(hinfo.getIndex(),((DnDataObjectUnsignedInteger32)hinfo.getStartDataObject().getDataObject()).getLValue());
                break;
             case 1:
                hsettings.setHoliday2End(hinfo.getIndex(),((DnDataObjectUnsignedInteger32)hinfo.getEndDataObject().getDataObject()).getLValue());
                break;
          }
       }
   }
   
    /**
     * The widget row is matched by the holiday's index, not by its position in the table.
     */
    public void holidayDeletedEvent(DnHolidayEvent e)
    {
       DnHoliday hinfo = (DnHoliday)e.getSource();
       Holiday2Settings hsettings = ((Holiday2Settings)m_object);
       if(hinfo!=null)
       {
          hsettings.removeHoliday2(hinfo.getIndex());
       }
    }   

   //IMPLEMENTATION OF Holiday2SettingsListener
   
   public void Holiday2SettingsAddHoliday2(Holiday2SettingsEventObject e)
   {  
      DnHoliday hinfo = null;
      DnHoliday foundhinfo = null;
      long start = 0;
      long end = 0;
      boolean yearly = false;

      // Scans for the first entry whose start and end are both zero, which marks an unused slot.
      // Which slot is chosen depends on the iteration order of the table's values.
      Iterator itr = m_holidayTable.values().iterator();
      while(itr.hasNext())
      {
         hinfo = (DnHoliday)itr.next();
         if(hinfo.getStartDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
            start = ((DnDataObjectUnsignedInteger32) hinfo.getStartDataObject().getDataObject()).getLValue();
         if(hinfo.getEndDataObject().getDataObject() instanceof DnDataObjectUnsignedInteger32)
            end = ((DnDataObjectUnsignedInteger32) hinfo.getEndDataObject().getDataObject()).getLValue();
         if(start==0L && end==0L)
         {
            //This definition is not in use!
            foundhinfo = hinfo;
            break;
         }
      }
      if(foundhinfo != null)
      {
         Holiday2Settings hsettings = ((Holiday2Settings)m_object);

         // The dialog needs a Frame as parent; if the current window's container is not a Frame,
         // an error is reported and nothing is written.
         Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
         if(o instanceof java.awt.Frame)
         {
            Frame parent = (Frame)o;
            // The four labels come from handleParameters; the final true is passed through to
            // HolidayDialog unchanged.
            HolidayDialog dialog = new HolidayDialog(parent,"Holiday Dialog",m_from,m_to,m_open,m_close,true);
            dialog.setStart(-1);
            dialog.setEnd(-1);
            dialog.setYearly(yearly);
            dialog.setVisible(true);
            if(dialog.getOK())
            {
               start = dialog.getStart();
               end = dialog.getEnd();
               // A range given backwards collapses to a single point. For example, start 5000 and
               // end 3000 are stored as 5000 to 5000.
               if(start > end)
               {
                  end = start;
               }
               yearly = dialog.getYearly();
               try
               {
                  // Yearly values pass through removeYearS before storage, so their year is
                  // dropped; other values are stored as given. Both are written as decimal
                  // strings.
                  if(yearly)
                  {
                     foundhinfo.getStartDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(start)),0);
                     foundhinfo.getEndDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(end)),0);   
                  }
                  else
                  {
                     foundhinfo.getStartDataObject().setValue(Long.toString(start),0);
                     foundhinfo.getEndDataObject().setValue(Long.toString(end),0);   
                  }
               }
               catch(Exception ex)
               {
                  ErrorHandler.report(ErrorHandler.ERROR,"Cannot set Holiday2 values",ex);
               }
            }
         }
         else
            ErrorHandler.report(ErrorHandler.ERROR,"Internal error","In GUIGraphicsObject: object has wrong type");
   
         // Repaints whether or not the dialog was confirmed or the write succeeded.
         hsettings.repaint();
      }
      else
      {
         // Reached only when every entry is in use; the table size is reported as the maximum
         // number of holiday definitions.
         ErrorHandler.report(ErrorHandler.INFO,"Internal error",
         TextStringFormatter.format(
         LanguageManager.instance().simpleTranslateJAVA("No more undefined Holidays. Maximum {0} Holiday definitions"),
         String.valueOf(m_holidayTable.size())
         ));
      }
   }
   
   public void Holiday2SettingsChangeHoliday2(Holiday2SettingsEventObject e)
   {
      try
      {
         DnHoliday hinfo = null;
         DnHoliday foundhinfo = null;
         // Matches the widget's row index against each holiday's index; if nothing matches, the
         // method does nothing.
         Iterator itr = m_holidayTable.values().iterator();
         while(itr.hasNext())
         {
             hinfo = (DnHoliday)itr.next();
             if(hinfo.getIndex() == e.getIndex())
             {
                foundhinfo = hinfo;
                break;
             }
         }

         if(foundhinfo != null)
         {
            Holiday2Settings hsettings = ((Holiday2Settings)m_object);

            Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
            if(o instanceof java.awt.Frame)
            {
               Frame parent = (Frame)o;
               boolean yearly = false;
               HolidayDialog dialog = new HolidayDialog(parent,"Holiday Dialog",m_from,m_to,m_open,m_close,true);

               // These casts assume the data objects are DnDataObjectUnsignedInteger32; any
               // exception, including one from these casts, ends up in the outer catch.
               long tStart = ((DnDataObjectUnsignedInteger32)foundhinfo.getStartDataObject().getDataObject()).getLValue();
               long tEnd = ((DnDataObjectUnsignedInteger32)foundhinfo.getEndDataObject().getDataObject()).getLValue();

               dialog.setStart(tStart);
               dialog.setEnd(tEnd);
               // Uses the same rule as holidayCompletedEvent, so the dialog opens with the yearly
               // box matching how the widget shows the entry.
               if(tStart < m_yearly_max && tEnd < m_yearly_max)
                  yearly = true;
               else
                  yearly = false;
               dialog.setYearly(yearly);
               dialog.setVisible(true);
               // Values are written only when the dialog is confirmed; the yearly choice made in
               // the dialog, not the stored one, decides whether removeYearS is applied.
               if(dialog.getOK())
               {
                  long start = dialog.getStart();
                  long end = dialog.getEnd();
                  if(start > end)
                  {
                     end = start;
                  }
                  boolean newyearly = dialog.getYearly();
                  try
                  {
                     if(newyearly)
                     {
                        foundhinfo.getStartDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(start)),0);
                        foundhinfo.getEndDataObject().setValue(Long.toString(TimeFormatter.instance().removeYearS(end)),0);   
                     }
                     else
                     {
                        foundhinfo.getStartDataObject().setValue(Long.toString(start),0);
                        foundhinfo.getEndDataObject().setValue(Long.toString(end),0);   
                     }
                  }
                  catch(Exception ex)
                  {
                     ErrorHandler.report(ErrorHandler.ERROR,"Cannot set Holiday2 values",ex);
                  }
               }
            }
            // Repaints even when the container was not a Frame and no dialog was shown.
            hsettings.repaint();
         }
      }
      catch(Exception ex)
      {
         ErrorHandler.report(ErrorHandler.ERROR,"Cannot change Holiday2 definition",ex);
      }
   }

   public void Holiday2SettingsDeleteHoliday2(Holiday2SettingsEventObject e)
   {
      try
      {
         DnHoliday hinfo = null;
         DnHoliday foundhinfo = null;
         Iterator itr = m_holidayTable.values().iterator();
         while(itr.hasNext())
         {
             hinfo = (DnHoliday)itr.next();
             if(hinfo.getIndex() == e.getIndex())
             {
                foundhinfo = hinfo;
                break;
             }
         }
         if(foundhinfo != null)
         {
            Holiday2Settings hsettings = ((Holiday2Settings)m_object);

            // No dialog is opened here, yet the values are cleared only when the current container
            // is a Frame.
            Object o = GUIWindowHandler.instance().getCurrentWindow().getContainer();
            if(o instanceof java.awt.Frame)
            {
               try
               {
                  // Writing 0 to both start and end turns the entry back into a free slot that
                  // Holiday2SettingsAddHoliday2 can reuse.
                  foundhinfo.getStartDataObject().setValue("0",0);
                  foundhinfo.getEndDataObject().setValue("0",0);   
               }
               catch(Exception ex)
               {
                  ErrorHandler.report(ErrorHandler.ERROR,"Cannot set Holiday2 values",ex);
               }
            }
            hsettings.repaint();
         }
      }
      catch(Exception ex)
      {
         ErrorHandler.report(ErrorHandler.ERROR,"Cannot delete Holiday2 definition",ex);
      }
   }

   
}
