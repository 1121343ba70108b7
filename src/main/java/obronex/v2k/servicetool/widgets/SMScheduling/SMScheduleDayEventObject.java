/*
 * An event that carries a day name with its source; its package-private constructor limits
 * creation to this package.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import java.util.EventObject;

@SuppressWarnings("serial")
public class SMScheduleDayEventObject extends EventObject {
		private String dayString;

	SMScheduleDayEventObject(Object source, String day){
		super (source);
		dayString = day;
	}
	public String getDayString () {
		return dayString;
	}
}
