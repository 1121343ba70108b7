/*
 * Shared integer refresh levels, from REFRESH_NEVER at 0 up to REFRESH_VERY_HIGH at 5, with 6 and
 * 7 as further modes above them and -1 for an undefined level.
 */
package obronex.v2k.servicetool.bom;

/**
 * <code>RefreshDefinitions</code>
 * Various refresh definitions.
 */
public interface RefreshDefinitions {
	public final static int REFRESH_VH_THEN_M = 7;
	public final static int REFRESH_COLL_INIT = 6;
	public final static int REFRESH_VERY_HIGH = 5;
	public final static int REFRESH_HIGH = 4;
	public final static int REFRESH_MED = 3;
	public final static int REFRESH_LOW = 2;
	public final static int REFRESH_VERY_LOW = 1;
	public final static int REFRESH_NEVER = 0;
	public final static int REFRESH_UNDEFINED = -1;

}
