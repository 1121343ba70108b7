/*
 * Port numbers for the source and destination port bytes of a DnMessage header. DnMessage
 * implements this interface and uses the constants unqualified, with NETMGR_S_PORT (6) as its
 * default source and DB_S_PORT (1) as its default destination.
 */
package obronex.v2k.servicetool.com;

public interface DnMessagePortTypeEnum {
		    public static final int DB_S_PORT     		=  1;
		    public static final int DB_C_PORT     		=  2;
		    public static final int COMP_S_PORT   		=  3;
		    public static final int COMP_C_PORT   		=  4;
		    public static final int LOCAL_C_PORT  		=  5;
		    public static final int NETMGR_S_PORT 		=  6;
		    public static final int NW_S_PORT     		=  7;
		    public static final int NW_C_PORT     		=  8;
		    public static final int DATA_LOG_PORT 		=  9;
		    public static final int LOG_PORT      		= 10;
		    public static final int LOG_OFFL_PORT 		= 11;
		    public static final int EVENT_LOG_PORT 		= 12;
		    public static final int EVENT_LOCAL_PORT  	= 13;
		    public static final int EVENT_CLIENT_PORT 	= 14;
		    public static final int ALARM_S_PORT  		= 15;
		    public static final int ALARM_C_PORT  		= 16;
		    public static final int ALARM_R_PORT  		= 17; //== remote alarm.
		    public static final int AUTH_S_PORT			= 18; //== authorisation
		    public static final int AUTH_C_PORT			= 19; //== authorisation
		    
		    /**
		     * Values jump from 19 to 69; any value up to 255 fits the single-byte header field
		     * unchanged.
		     */
		    public static final int FL_REQ_PORT			= 69; //==filRequest store and forward
		    public static final int FL_C_PORT			= 70; //==filRequest store and forward

}
