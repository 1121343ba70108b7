package obronex.v2k.servicetool.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * This class parses custom files to retrieve custom labels for language translation.
 */
public class CustomFileParser {

	/**
	 * Lazily created shared instance with no synchronisation. Its map accumulates across every
	 * startParser call, so a later file overwrites keys that are already present.
	 */
	private static CustomFileParser customInstance = null;
	private HashMap<String, String> customKeyValue = new HashMap<String, String>();
	private static final String DELIMITER = "=";
	private static final String START_COMMENT = "#";
	
	public static CustomFileParser instance () {
		if (customInstance == null)
		{
			customInstance = new CustomFileParser ();
		}
		return customInstance;
	}
	
	/**
	 * Start parsing the custom file and get the key-value list from the file.
	 * @param customFilePath The path of the file.
	 * @return the key-value HashMap
	 * @throws IOException
	 */
	public HashMap<String, String> startParser (String customFilePath) throws IOException {

		FileReader in = null;
		BufferedReader buf = null;  
		try
		{
			File fileHandle = new File(customFilePath);
			in = new FileReader(fileHandle);
			buf = new BufferedReader(in); 

			String fileLine;
			while ((fileLine = buf.readLine()) != null)
			{				
				// Only lines with exactly one '=' are used, so a value can never contain '='.
				int occurence = countOccurrencesOf (fileLine, '=');
				
				if (occurence == 1) { // to check more than one delimiter occurrence is there or not.

					StringTokenizer st = new StringTokenizer(fileLine, DELIMITER);

					String[] keyValueArray = new String[st.countTokens()]; 
				 
					int i = 0;
					
					while (st.hasMoreTokens()) { // While there is more delimiter is there. 
					    keyValueArray[i++] = st.nextToken(); // Add key-value to this array.
					}

					int len = keyValueArray.length;
					
					// StringTokenizer drops empty tokens, so "key=" or "=value" yields one token
					// and the line is skipped.
					if (len == 2) { // If the line is not a comment line or empty line.
						if (!keyValueArray[0].startsWith(START_COMMENT)) {  // If the line containing # is a comment line 
							int valueLength = keyValueArray[1].length();	
							int occurence_space = countOccurrencesOf (keyValueArray[1], ' ');		
						 	// A value made only of spaces is skipped. The key is trimmed but the
						 	// value is stored as read, and tabs do not count as blank here.
						 	if (valueLength == occurence_space) { // If the line is empty
						 		continue; // Contnue with the remaining lines
							}else {
								keyValueArray[0] = keyValueArray[0].trim();
								customKeyValue.put(keyValueArray[0], keyValueArray[1]);
							}
						}
					}
				}
			}

			buf.close();
			in.close();
		}
		catch (FileNotFoundException ne) {
			ErrorHandler.report(ErrorHandler.ERROR,"Custom language file not found. Please reinstall Service Tool.","Custom language file not found.");
		}
		
		return customKeyValue;
	}
	
	/**
	 * This method counts the occurrence of delimiter in the line
	 * @param line Line to count the delimiter
	 * @param pattern Delimiter
	 * @return number of occurrence
	 */
	private int countOccurrencesOf(String line, char pattern) { // private method
		int count = 0;
		if(line != null) {
			int found = -1;
			int start = 0;		
	 	
			while ((found = line.indexOf(pattern, start)) != -1) {			
					start = found+1;
					count++;
		        }
		 	
			return count;
		}
		else {
			return 0;
		}
	}
}
