package obronex.v2k.servicetool.bom.group;

import java.util.EventObject;

/** events and the related methods for the group Class
 * the field <CODE>status</CODE> indicates the affected DnDataOject
 */

public class DnGroupEvent extends EventObject
{
	 /**
	  * Status codes carried by the event; THIRD_UPDATED has no counterpart in the member getters'
	  * naming.
	  */
	 public final static int FIRST_UPDATED = 0;
	 public final static int SECOND_UPDATED = 1;
	 public final static int THIRD_UPDATED = 2;
	 public final static int COMPLETED = 3;
	 public final static int DELETED = 4;
	 private int m_status = -1;

	 public DnGroupEvent(Object src, int status)
	 {
	        super(src);
	        m_status = status;

	 }

	public int getStatus()
	{
		return m_status;
	}

}
