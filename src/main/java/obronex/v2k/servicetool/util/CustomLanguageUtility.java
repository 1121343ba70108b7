package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.application.Application;

/**
 * This is a Utility class to get custom labels for translation.
 */

public class CustomLanguageUtility {

	private CustomLanguageUtility() {
		//This class has only static methods to get the custom label for translation.
	}
	
	/**
	 * This method will get the custom label for translation. First it checks the key (original label for translation) and
	 * if this key has any label in custom file then returns that value of Key. Otherwise original key is returned
	 * 
	 * @param key Original
	 * @return String
	 */
	public static String getCustomText (String key) {
		
		// A null key passes through and is also used for the lookup.
		if(key != null) {
			key = key.trim();
		}
		
		String keyresult = key;
		String value = Application.instance().getCustomValue(key);
		
		// A matching custom entry replaces the key with its trimmed value; otherwise the trimmed
		// key is returned.
		if(value != null) { // If value is not null then there is matching entry in custom file else the original label needs to be translated
			value = value.trim();
			keyresult = value;
		}
		return keyresult;  
	}
}
