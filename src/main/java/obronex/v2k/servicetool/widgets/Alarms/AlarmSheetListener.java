package obronex.v2k.servicetool.widgets.Alarms;

import com.sun.java.util.collections.Vector;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Callbacks from the alarm sheet and its list items. Every event carries the source sheet's type,
 * so one listener can serve several sheets.
 */
public interface AlarmSheetListener extends EventListener {

	/**
	 * Called when user wants to load previous page
	 */
	public void alarmSheetPrev(AlarmSheetEvent event);

	/**
	 * Called when user wants to load next page
	 */
	public void alarmSheetNext(AlarmSheetEvent event);

	/**
	 * Called when user inhibits sheet
	 */
	public void alarmSheetInhibit(AlarmSheetEvent event);

	/**
	 * Called when user resets alarms
	 */
	public void alarmSheetReset(AlarmSheetEvent event);

	/**
	 * Called when user updates alarm list
	 */
	public void alarmSheetUpdate(AlarmSheetEvent event);

	/**
	 * Called when user wants to acknowledge alarm
	 */
	public void alarmSheetAcknowledgeAlarm(AlarmSheetEvent event);

	/**
	 * Called when user possibly select alarm item
	 */
	public void alarmSheetSelectAlarm(AlarmSheetEvent event);

	/**
	 * Alarm action event
	 */
	public static class AlarmSheetEvent extends EventObject {

		/**
		 * List of records requested
		 */
		private Vector	m_recordIds;
		/**
		 * Type of the alarm sheet
		 */
		private int	m_nAlarmSheetType;
		
		/**
		 * Index of the item within the alarm list. AlarmSheet always passes 0 here.
		 */
		private int m_nAlarmListIndex;

		/**
		 * Constructor
		 */
		AlarmSheetEvent(Object src, Vector recordIds, int alarmsheettype, int alarmlistindex) {

			// EventObject rejects a null source, so src must not be null.
			super(src);

			// AlarmSheet type
			m_nAlarmSheetType = alarmsheettype;
			
			m_nAlarmListIndex = alarmlistindex;

			// Move reference
			m_recordIds = recordIds;
		}

		/**
		 * Returns list of records
		 */
		public Vector getRecordIds() {
			// This is null for prev, next and update events; only reset events fill it, with Long
			// data indexes. The Vector is shared with the sender, not copied.
			return m_recordIds;
		}

		/**
		 * Returns alarm sheet type
		 */
		public int getAlarmSheetType() {
			return m_nAlarmSheetType;
		}
		
		public int getAlarmListIndex() {
			return m_nAlarmListIndex;
		}
	}
}
