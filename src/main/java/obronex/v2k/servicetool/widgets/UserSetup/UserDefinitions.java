/*
 * Maps the numeric unit codes from ConverterDefinitions and the user profile codes from DnUser to
 * fixed English display names and back. The profile converters take a flag: when it is true they
 * work on the fixed names, otherwise on those names passed through LanguageManager's
 * simpleTranslateJAVA, so a name produced with one flag is matched by the reverse call with the
 * same flag. Codes with no name become an empty string. Names with no code become -1 for units or
 * DnUser.UNKNOWN_PROFILE for profiles.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.LanguageManager;

public class UserDefinitions {

    public final static String USERPROFILE_SUPERVISOR = "Supervisor";
    public final static String USERPROFILE_DAILYUSER = "Daily user";
    public final static String USERPROFILE_DEFAULTUSER = "Default user";
    public final static String USERPROFILE_SERVICEUSER = "Service user";

    public final static String USERUNIT_SI = "SI";
    public final static String USERUNIT_US = "US";
    public final static String USERUNIT_DSI = "Obronex SI";

    /**
     * Returns the name for a ConverterDefinitions unit code; any other code, such as -1, gives an
     * empty string.
     */
    public static String ConvertUnitToString(int value)
    {
    	String svalue = "";
    		switch (value)
    		{
    			case ConverterDefinitions.SI: svalue = USERUNIT_SI;
    					break;
    			case ConverterDefinitions.US: svalue = USERUNIT_US;
    					break;
    			case ConverterDefinitions.DSI: svalue = USERUNIT_DSI;
    					break;
    			default: svalue = "";
						break;
    		}
	    	
	    	return svalue;
    }
	
    /**
     * Exact, case-sensitive match against the three unit names; a null value throws
     * NullPointerException, and an unmatched one such as "si" returns -1.
     */
    public static int ConvertUnitToInt (String value)
    {
    	int unit = -1;
    	if (value.equals(USERUNIT_SI))
    	{
    		unit = ConverterDefinitions.SI;
    	}
    	else if (value.equals(USERUNIT_US))
    	{
    		unit = ConverterDefinitions.US;
    	}
    	else if (value.equals(USERUNIT_DSI))
    	{
    		unit = ConverterDefinitions.DSI;
    	}
    	
    	return unit;
    }
    
    public static String ConvertProfileToString(int value, boolean bnative)
    {
    	String svalue = "";
    	switch (value)
    	{
    		case DnUser.SUPERVISOR_USER_PROFILE: svalue = USERPROFILE_SUPERVISOR;
    				break;
    		case DnUser.DAILY_USER_PROFILE: svalue = USERPROFILE_DAILYUSER;
					break;
    		case DnUser.DEFAULT_USER_PROFILE: svalue = USERPROFILE_DEFAULTUSER;
					break;
    		case DnUser.SERVICE_USER_PROFILE: svalue = USERPROFILE_SERVICEUSER;
					break;
    		default: svalue = "";
					break;
    	}
    	
    	if (bnative)
    	{
    		return svalue;
    	}
    	else
    	{
        	return LanguageManager.instance().simpleTranslateJAVA(svalue);
    	}
    }
    
    public static int ConvertProfileToInt (String value, boolean bnative)
    {
    	int profile = DnUser.UNKNOWN_PROFILE;
    	// Each branch compares against either the fixed name or its translation, chosen per call
    	// by bnative; the first match wins, and a null value throws NullPointerException.
    	if (value.equals(bnative ? USERPROFILE_SUPERVISOR : LanguageManager.instance().simpleTranslateJAVA(USERPROFILE_SUPERVISOR)))
    	{
    		profile = DnUser.SUPERVISOR_USER_PROFILE;
    	}
    	else if (value.equals(bnative ? USERPROFILE_DAILYUSER : LanguageManager.instance().simpleTranslateJAVA(USERPROFILE_DAILYUSER)))
    	{
    		profile = DnUser.DAILY_USER_PROFILE;
    	}
    	else if (value.equals(bnative ? USERPROFILE_DEFAULTUSER : LanguageManager.instance().simpleTranslateJAVA(USERPROFILE_DEFAULTUSER)))
    	{
    		profile = DnUser.DEFAULT_USER_PROFILE;
    	}
    	else if (value.equals(bnative ? USERPROFILE_SERVICEUSER : LanguageManager.instance().simpleTranslateJAVA(USERPROFILE_SERVICEUSER)))
    	{
    		profile = DnUser.SERVICE_USER_PROFILE;
    	}
    	
    	return profile;
    }
    
}
