package obronex.v2k.servicetool.bom.holiday;

import java.util.EventObject;

/** events and the related methods for the DnHoliday Class
 * the field <CODE>status</CODE> indicates the affected DnDataOject
 */

public class DnHolidayEvent extends EventObject
{
	public final static int START_UPDATED = 0;
	public final static int END_UPDATED = 1;
	/**
	 * YEARLY_UPDATED is not sent by DnHoliday itself.
	 */
	public final static int YEARLY_UPDATED = 2;
	public final static int COMPLETED = 3;
	public final static int DELETED = 4;
	private int m_status = -1;

	public DnHolidayEvent (Object src, int status)
	{
	    super(src);
	    m_status = status;
	}

	public int getStatus()
	{
		return m_status;
	}
}
