/*
 * Drops the first character of an href, turning "#top" into "top".
 */
package obronex.v2k.servicetool.util;

public class HrefFormatter {
	
	public static String RemoveHatch( final String href) {
		return href.substring(1);
	}
	
}
