/*
 * Source and destination ports that every boolean-logic connector puts on each of its requests.
 */
package obronex.ak2.dataAccessLayer.booleanLogicAccess;

public final class BooleanLogicServerProperties {
	
	public static int DST_PORT = 0x16;
	public static int SRC_PORT = 0x17;	
}
