/*
 * Maps user-profile and unit-system codes to fixed display strings and back. The profile
 * conversions take a flag: when true they use the fixed English names, and when false they use the
 * names translated through LanguageManager. A string produced with one flag value therefore
 * converts back reliably only with the same flag value.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import obronex.v2k.servicetool.bom.user.DnUser;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.LanguageManager;

public class PlantDefinitions {	

       public static final String USERPROFILE_SUPERVISOR = "Supervisor";
       public static final String USERPROFILE_DAILYUSER = "Daily user";
       public static final String USERPROFILE_DEFAULTUSER = "Default user";
       public static final String USERPROFILE_SERVICEUSER = "Service user";


       public static final String USERUNIT_SI = "SI";
       public static final String USERUNIT_US = "US";
       public static final String USERUNIT_DSI = "Obronex SI";

	   /**
	    * Codes 0, 1, 2 map to SI, US, Obronex SI; any other code gives an empty string.
	    */
	   public static String ConvertUnitToString(int value)
	   {
			 String svalue ="";
			 switch(value)
			 {
				 case ConverterDefinitions.SI :
						svalue = USERUNIT_SI;
						 break;
				 case ConverterDefinitions.US :
						svalue =  USERUNIT_US;
						 break;
				 case ConverterDefinitions.DSI :
						svalue =  USERUNIT_DSI;
						 break;
				default:
						svalue = "";
						 break;

		  }
		 return svalue;

	   }

       /**
        * Exact, case-sensitive match against the three unit names; anything else, such as "us",
        * gives -1. A null value throws NullPointerException.
        */
       public static int ConvertUnitToInt(String value)
	   {
			 int unit  = -1;
				 if (value.equals(USERUNIT_SI) )
				{
						unit = ConverterDefinitions.SI;
				}
				else if (value.equals(USERUNIT_US) )
				{
						unit = ConverterDefinitions.US;
				}
		 		else if (value.equals(USERUNIT_DSI) )
				{
						unit = ConverterDefinitions.DSI;
				}
	        return unit;

	   }
       
       /**
        * An unknown code yields an empty string, which is still passed to the translator when
        * bnative is false.
        */
       public static String ConvertProfileToString(int value, boolean bnative)
	   {
			 String svalue ="";
			 switch(value)
			 {
				 case DnUser.SUPERVISOR_USER_PROFILE :
						svalue = USERPROFILE_SUPERVISOR;
						 break;
				 case DnUser.DAILY_USER_PROFILE :
						svalue =  USERPROFILE_DAILYUSER;
						 break;
				 case DnUser.DEFAULT_USER_PROFILE :
						svalue =  USERPROFILE_DEFAULTUSER;
						 break;
				 case DnUser.SERVICE_USER_PROFILE :
						svalue =  USERPROFILE_SERVICEUSER;
						 break;
				default:
						svalue = "";
						 break;

		  }
			if (bnative)
				return svalue;
            return LanguageManager.instance().simpleTranslate(svalue);
	   }

       /**
        * Each branch translates its candidate name afresh, and the first match wins. A string
        * matching none yields DnUser.UNKNOWN_PROFILE, and null throws. For example, the result of
        * ConvertProfileToString(DnUser.DAILY_USER_PROFILE, false), passed back with bnative false,
        * gives DnUser.DAILY_USER_PROFILE. Passed back with bnative true, it matches only if its
        * translation equals "Daily user".
        */
       public static int ConvertProfileToInt(String value, boolean bnative)
	   {
			 int profile  = DnUser.UNKNOWN_PROFILE;
				 if (value.equals(bnative?USERPROFILE_SUPERVISOR:LanguageManager.instance().simpleTranslate(USERPROFILE_SUPERVISOR)) )
				{
						profile = DnUser.SUPERVISOR_USER_PROFILE;
				}
		else if (value.equals(bnative?USERPROFILE_DAILYUSER: LanguageManager.instance().simpleTranslate(USERPROFILE_DAILYUSER)) )
				{
						profile = DnUser.DAILY_USER_PROFILE;
				}
					else if (value.equals(bnative?USERPROFILE_DEFAULTUSER:LanguageManager.instance().simpleTranslate(USERPROFILE_DEFAULTUSER)) )
				{
						profile = DnUser.DEFAULT_USER_PROFILE;
				}
			else if (value.equals(bnative?USERPROFILE_SERVICEUSER : LanguageManager.instance().simpleTranslate(USERPROFILE_SERVICEUSER)))
				{
						profile = DnUser.SERVICE_USER_PROFILE;
				}
	        return profile;

	   }
}
