/*
 * Filter field codes; RECORDID and TIMESTAMP both hold 0.
 */
package obronex.v2k.servicetool.bom.alarm;

public interface AlarmFilterConst {
	public final static int RECORDID = 0;
	public final static int TIMESTAMP = 0;
}
