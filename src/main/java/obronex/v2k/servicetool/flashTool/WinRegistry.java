package obronex.v2k.servicetool.flashTool;

import obronex.v2k.servicetool.application.RegistryEditor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads single values from the Windows registry through RegistryEditor's "reg query", whatever
 * their registry type.
 */
public class WinRegistry
{
	/** A value line of the query output: "<key> <registry type> <value>". */
	private static final Pattern VALUE_LINE = Pattern.compile("^\\s*(.+?)\\s+(REG_\\w+)\\s*(.*?)\\s*$", Pattern.MULTILINE);

	/**
	 * @param location registry location, e.g. "HKLM\\SOFTWARE\\..."
	 * @param key name of the value
	 * @return the value as the query shows it (a REG_DWORD as "0x1"), or null when the value is
	 *         absent or the registry cannot be read
	 */
	public static String readRegistry(String location, String key)
	{
		try
		{
			return parseValue(new RegistryEditor().queryRegistry(location, key), key);
		}
		catch (Exception e)
		{
			// Any failure, including a failed query, is returned as null, the same as an absent
			// value.
			return null;
		}
	}

	/**
	 * @return the value of the line of the given key in a query output, or null if there is none
	 */
	static String parseValue(String output, String key)
	{
		Matcher matcher = VALUE_LINE.matcher(output);
		while (matcher.find())
		{
			// Group 1 is matched lazily, so a key with spaces still ends before the registry type.
			// Case is ignored, as registry names are not case sensitive.
			if (matcher.group(1).equalsIgnoreCase(key))
				return matcher.group(3);
		}
		return null;
	}
}
