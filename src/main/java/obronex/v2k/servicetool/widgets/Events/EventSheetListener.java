/*
 * Defines the five callbacks a host implements to react to an event sheet. The events carry a
 * record id vector, the sheet type and a list index. EventSheet passes a null vector and index 0.
 * The event constructor is package-private, so only this package creates these events.
 */
package obronex.v2k.servicetool.widgets.Events;

import com.sun.java.util.collections.Vector;

import java.util.EventListener;
import java.util.EventObject;

public interface EventSheetListener extends EventListener
{
   public void eventSheetPrev(EventSheetEvent event);

   public void eventSheetNext(EventSheetEvent event);

   public void eventSheetInhibit(EventSheetEvent event);

   public void eventSheetUpdate(EventSheetEvent event);

   public void eventSheetSelectEvent(EventSheetEvent event);

   public class EventSheetEvent extends EventObject
   {
      /**
       * May be null; receivers must check before use.
       */
      private Vector m_recordIds;
      private int   m_nEventSheetType;
      private int   m_nEventListIndex;

      EventSheetEvent(Object src, Vector recordIds,int eventsheettype,int eventlistindex)
      {
         super(src);
         m_nEventSheetType = eventsheettype;
         m_nEventListIndex = eventlistindex;
         m_recordIds = recordIds;
      }

      public Vector getRecordIds()
      {
         return(m_recordIds);
      }

      public int getEventSheetType()
      {
         return(m_nEventSheetType);
      }

      public int getEventListIndex()
      {
         return(m_nEventListIndex);
      }
   }

}
