/*
 * Defines the three callbacks that HolidaySettings fires for its Add, Change and Delete buttons,
 * each receiving an event that carries the source panel and a period index.
 */
package obronex.v2k.servicetool.widgets.Holiday;

import java.util.EventListener;
import java.util.EventObject;

public interface HolidaySettingsListener extends EventListener
{
	void holidaySettingsAddHoliday(HolidaySettingsEventObject e);

	void holidaySettingsChangeHoliday(HolidaySettingsEventObject holidaySettingsEventObject);

	void holidaySettingsDeleteHoliday(HolidaySettingsEventObject holidaySettingsEventObject);

	public class HolidaySettingsEventObject extends EventObject
	{
		/**
		 * Stays -1 unless set; Add events pass -1.
		 */
		private int m_index = -1;

		public HolidaySettingsEventObject(Object src, int index)
		{
			super(src);
			m_index=index;
		}

		public int getIndex()
		{
			return m_index ;
		}
	}
}
