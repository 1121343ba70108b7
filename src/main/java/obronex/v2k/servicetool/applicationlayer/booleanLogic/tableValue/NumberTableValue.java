/*
 * Contract for numeric table cells: the current value plus the Format used to show and parse it.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic.tableValue;

import java.text.Format;

public interface NumberTableValue {

	public Number getValue();
	public Format getFormat();
}
