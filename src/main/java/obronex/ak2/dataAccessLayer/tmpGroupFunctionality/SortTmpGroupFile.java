package obronex.ak2.dataAccessLayer.tmpGroupFunctionality;

import java.util.Comparator;

/**
 * Orders the group names of a tmpGroup file alphabetically, ignoring case (as DnList sorts its
 * items).
 */
public class SortTmpGroupFile implements Comparator<String>
{
	public int compare(String first, String second)
	{
		// Lower-cases in the default locale; names that differ only in case compare as equal.
		return first.toLowerCase().compareTo(second.toLowerCase());
	}
}
