package obronex.v2k.servicetool.widgets.Alarms;

import java.util.EventListener;
import java.util.EventObject;

// This interface defines a listener for alarm item clicks.

public interface AlarmListItemListener extends EventListener
{
	/**
	 * Signals that a special alarm item event has occurred
	 * @param event The event that occurred
	 */
	public void alarmItemSelectedEvent(AlarmItemEvent event);
	
	/**
	 * Signals that an Acknowledge event (check of the checkbox) has occured on an alarm item
	 * @param event The event that occurred
	 */
	public void alarmItemAcknowledgedEvent(AlarmItemEvent event);
	
	/**
	 * This is a class for the event to be sent through the listener
	 */
	public class AlarmItemEvent extends EventObject
	{
		/**
		 * The index is the visible row position, not the data index in the full alarm list.
		 */
		private int m_nItemIndex;
		private boolean m_bCleared;
		private int m_nAlarmSheetType;

		/**
		 * The constructor is package-private, so only classes in this package can create events.
		 */
		AlarmItemEvent(Object src, int itemindex, boolean cleared, int alarmsheettype)
  		{
			super(src);
			m_nItemIndex = itemindex;
			m_bCleared = cleared;
			m_nAlarmSheetType = alarmsheettype;
		}

		/**
		 * Get the Index of which item (0 is first) was clicked
		 * @return The item index
		 */
		public int getItemIndex()
		{
			return m_nItemIndex;
		}

		/**
		 * Get the alarm sheet type
		 * @return The alarm sheet type index
		 */
		public int getAlarmSheetType()
		{
			return m_nAlarmSheetType;
		}


		/**
		 * Get if the alarm was cleared
		 * @return Whether the alarm is cleared
		 */
		public boolean getCleared()
		{
			return m_bCleared;
		}
  	}
	
}
