/*
 * Converts between controller backup filenames and ControllerData. Parsing splits the name at
 * unescaped '#', then unescapes each token. It also turns '_' back into ':' in the address and
 * into spaces in the version. Writing escapes each field with '$' and joins them, so a name that
 * was written can be parsed back. BackupFilter picks the backup files out of a directory listing.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControllerDataFileName {

	// The format of the controller filename:
	// 1#2#3#4#5.bck
	// where
	// #         - refers to separator character
	// 1 - address
	// 2 - productID
	// 3 - version
	// 4 - hmiVersion (optional)
	// 5 - name of controller
	//
	// Escaped characters are of format $<char>
	// where $ is an escape character, and <char> the control character intended.
	
	private static final String backupFileExtension = ".bck";
	private static final char separator = '#';
	private static final char escapeCharacter = '$';
	
	public static ControllerData createControllerData(String controllerFileName, String path) throws CreateControllerDataException
	{
		String[] tokens = splitAtSeparator(controllerFileName);
		String address = "";
		String productIDAndVersion = "";
		String name = "";
		String HmiVer = "";
		
		// Four tokens is the form without an HMI version and five is the form with one; any other
		// count is rejected.
		if (tokens.length != 4 && tokens.length != 5)
		{
			throw new CreateControllerDataException("Wrong format of controller filename");
		}

		if(tokens.length == 4)
		{
			// Example: "01_002#ABC#1_2#Pump.bck" yields address "01:002", product text "ABC / 1 2"
			// and name "Pump".
			address = unescapeString(tokens[0]).replace('_', ':');
			productIDAndVersion = unescapeString(tokens[1]) + " / " + unescapeString(tokens[2]).replace('_', ' ');
			
			// The last token is assumed to end in ".bck", and its four characters are cut off by
			// length, not matched.
			name = unescapeString (tokens[3].substring(0, tokens[3].length() - backupFileExtension.length()));
		}
		
		if(tokens.length == 5)
		{
			address = unescapeString(tokens[0]).replace('_', ':');
			productIDAndVersion = unescapeString(tokens[1]) + " / " + unescapeString(tokens[2]).replace('_', ' ');
			HmiVer = unescapeString(tokens[3]).replace('_', ' ');
			String[] array = HmiVer.split(" ");
			// The HMI token is split at spaces and its third word is kept, e.g. "hmi_ver_3"
			// becomes "hmi ver 3" and then "3"; fewer than three words throws
			// ArrayIndexOutOfBoundsException.
			productIDAndVersion = productIDAndVersion + " / " + "Hmi ver " + array[2];
			name = unescapeString (tokens[4].substring(0, tokens[4].length() - backupFileExtension.length()));
		}

		return new ControllerData(address, productIDAndVersion, name, path, -1, "");
	}

	private static String unescapeString(String escapedString) {
		String unescapedString = "";
		for (int i = 0; i < escapedString.length(); i++)
		{
			char c = escapedString.charAt(i);
			if (c == escapeCharacter)
			{
				// Skips the '$' and appends the next character literally; a '$' at the very end
				// makes charAt throw.
				i++;
				unescapedString += escapedString.charAt(i);
			}
			else
			{
				unescapedString += c;
			}
		}
		return unescapedString;
	}

	public static String createFilenameFromControllerData(ControllerData cd) {
		String filename = "";

		String escapedAddress = escapeString(cd.getAddress(), separator);
		String escapedProductIDAndVersion = escapeString(cd.getProductIDandVersion(), separator);
		String escapedName = escapeString(cd.getName(), separator);
		
		filename += escapedAddress.replace(':', '_');
		filename += separator;
		// Escaping runs before this replace, so the '#' put in for " / " stays unescaped and acts
		// as a separator: "ABC / 1 2" becomes "ABC#1_2". Only the four-token form is written, with
		// no HMI field.
		filename += escapedProductIDAndVersion.replace(" / ", Character.toString(separator)).replace(' ', '_');
		filename += separator;
		filename += escapedName;
		filename += backupFileExtension;
		
		return filename;
	}

	/**
	 * Prefixes '$' to the given separator and to '$' itself, e.g. "a#b$" becomes "a$#b$$".
	 */
	public static String escapeString(String orgString, char separator) {
		String escapedString = "";
		for (int i = 0; i < orgString.length(); i++)
		{
			char c = orgString.charAt(i);
			if (c == separator || c == escapeCharacter)
			{
				// escape character
				escapedString += escapeCharacter;
				escapedString += c;
			}
			else
			{
				escapedString += c;
			}
		}
		return escapedString;
	}

	private static String[] splitAtSeparator(String string)
	{
		List<String> l = new ArrayList<String>();

		// An escape character and the character after it are matched as a pair, so "$#" does not
		// split; only an unescaped separator does.
		Pattern pattern = Pattern.compile("\\$.|" + separator, Pattern.DOTALL);
		Matcher matcher = pattern.matcher(string);
		
		int current = 0;
		while(matcher.find())
		{
			// Escaped pairs stay inside the current token.
			if (matcher.group().charAt(0) == escapeCharacter)
			{
				continue;
			}
			l.add(string.substring(current, matcher.start()));
			current = matcher.end();
		}
		
		// current stays 0 only when no unescaped separator was found, so the whole string is one
		// token. A trailing separator adds an empty last token.
		if (current == 0)
		{
			return new String[] { string };
		}
		else
		{
			// add last part
			l.add(string.substring(current, string.length()));
			return l.toArray(new String[l.size()]);
		}
	}
	
	/**
	 * Accepts names ending in ".bck", matched case-sensitively.
	 */
	public static class BackupFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(backupFileExtension);
		}
	}
}
