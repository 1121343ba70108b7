/*
 * Declares the callback that EventListItem uses on a mouse press. The event it delivers carries
 * the row's item index, its cleared flag and the sheet type. The constructor is package-private,
 * so only classes in this package can create these events.
 */
package obronex.v2k.servicetool.widgets.Events;

import java.util.EventListener;
import java.util.EventObject;

public interface EventListItemListener extends EventListener
{

   public void eventItemSelectedEvent(EventItemEvent event);

   public class EventItemEvent extends EventObject
   {
      private int m_nItemIndex;
      private boolean m_bCleared;
      private int m_nEventSheetType;

      EventItemEvent(Object src, int itemindex,boolean cleared,int eventsheettype)
      {
         super(src);
         m_nItemIndex = itemindex;
         m_bCleared = cleared;
         m_nEventSheetType = eventsheettype;
      }

      public int getItemIndex()
      {
         return(m_nItemIndex);
      }

      public int getEventSheetType()
      {
         return(m_nEventSheetType);
      }

      public boolean getCleared()
      {
         return(m_bCleared);
      }
   }

}
