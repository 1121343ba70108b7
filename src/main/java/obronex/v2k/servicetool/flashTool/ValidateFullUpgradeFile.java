/*
 * Accepts or rejects a full-upgrade archive by checking its file name and then the names of the
 * entries inside it. isValidate checks the parts of the file name. It then calls
 * isAllFileNamesValid, which matches each .bck, .tgz, .a37 and .zip entry name, as read by
 * listContentsOfZipFile, against those same parts. The four flags are instance fields shared by
 * calls on the same instance.
 */
package obronex.v2k.servicetool.flashTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ValidateFullUpgradeFile
{
	
	private boolean isOrderNo = false;
	private boolean isVer = false;
	private boolean isMajorVer = false;
	private boolean isMinorVer = false;
	public ValidateFullUpgradeFile()
	{
		
	}
	public boolean isValidate(final String path)
	{
		File file = new File(path);
		if(file.exists())
		{
			String fileName = file.getName();
			String filePart[] = fileName.split("_");
			
			// Parts count from zero and part 6 keeps the extension, since the whole name is split.
			// For example "a_b_c_AB12CD34_ver_3_B7.zip" gives order "AB12CD34", "ver", major "3"
			// (which must be exactly one digit) and minor "B7.zip".
			if(filePart.length == 7 && filePart[3].toString().trim().length() == 8)
			{
				
				isOrderNo = isAlphaNeumeric(filePart[3].toString().trim());
				isVer = filePart[4].toString().trim().equalsIgnoreCase("ver");
				isMajorVer = Pattern.matches("[0-9]",filePart[5].toString().trim());
				isMinorVer = isAlphaNeumeric(filePart[6].toString().trim());
				if(isOrderNo && isVer && isMajorVer && isMinorVer)
				{
					if(isAllFileNamesValid(file,filePart))
					{
						return true;
					}
				}
				else
				{
					return false;
				}
			}
			
		}
		return false;
	}	
	/**
	 * True when the text is neither all letters nor all digits: "AB12CD34" passes, while
	 * "ABCDEFGH" and "12345678" fail, and the all-letters case also prints a message.
	 */
	public boolean isAlphaNeumeric(String orderNumber)
	{
		if(!Pattern.matches("[a-zA-Z]+",orderNumber.toString().trim()))
		{
			if(Pattern.matches("[0-9]+",orderNumber.toString().trim()))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else
		{
			System.out.println("The filename contains only aplhabetes");
		}
		return false;
	}
	/**
	 * Entries of other types are ignored, and the first failing entry returns false at once. The
	 * minor version is matched only by its first character.
	 */
	public boolean isAllFileNamesValid(File file,String filePart[])
	{
		ArrayList<String> elementList = listContentsOfZipFile(file);
		
		boolean isBckTgzFine = false;
		boolean isA37Fine = false;
		boolean isZipFine = false;
		boolean isTgzFine =	false;
		
		for(int i=0;i<elementList.size();i++)
		{
			String element = elementList.get(i).toString().trim();
		
			// With dashes turned to underscores, a .bck entry for the example name looks like
			// "AB12CD34_ver_3_B.bck": order, "ver", major, then a part containing "B".
			if(element.endsWith(".bck"))
			{	
				
				String[] elementPart = element.split("_");
				
				if (elementPart.length != 4) {
					isBckTgzFine = false;
					return false;
				}
				
				if(elementPart[0].toString().trim().equalsIgnoreCase(filePart[3].toString().trim())
						&& elementPart[1].toString().trim().equalsIgnoreCase(filePart[4].toString().trim()) 
						&& elementPart[2].toString().trim().equalsIgnoreCase(filePart[5].toString().trim()) 
							&& elementPart[3].toString().trim().contains(filePart[6].toString().trim().substring(0, 1).trim())) {
					
					isBckTgzFine = true;
					
				} else {
					isBckTgzFine = false;
					return false;
				}
			
			}
			else if(element.endsWith(".tgz"))
			{
				// A .tgz entry has three parts, e.g. "AB12CD34_3_B7.tgz", whose last part must
				// start with "B".
				String[] elementPart = element.split("_");

				if (elementPart.length != 3) {
					isTgzFine = false;
					return false;
				}
				if(elementPart[0].toString().trim().equalsIgnoreCase(filePart[3].toString().trim())
						&& elementPart[1].toString().trim().equalsIgnoreCase(filePart[5].toString().trim()) 
							&& elementPart[2].toString().trim().substring(0, 1).equalsIgnoreCase(filePart[6].toString().trim().substring(0, 1)))
				{		
					isTgzFine = true;							
				}
				else
				{
					isTgzFine = false;
					return false;
				}
				
			}
			else if(element.endsWith(".a37"))
			{
				// An .a37 entry looks like "AB12CD34_serial_3_B.a37".
				String[] elementPart = element.split("_");

				if (elementPart.length != 4) {
					isA37Fine = false;
					return false;
				}
				if(elementPart[0].toString().trim().equalsIgnoreCase(filePart[3].toString().trim())
						&& elementPart[1].toString().trim().equalsIgnoreCase("serial") 
						&& elementPart[2].toString().trim().equalsIgnoreCase(filePart[5].toString().trim())
						&& elementPart[3].toString().trim().contains(filePart[6].toString().trim().substring(0, 1)))
					{
						isA37Fine = true;
					}
				else
				{
					isA37Fine = false;
					return false;
				}
			}
			else if(element.endsWith(".zip"))
			{
				
				// A .zip entry looks like "Descript_AB12CD34_ver_3_B.zip".
				String[] elementPart = element.split("_");
				
				if (elementPart.length != 5) {
					isZipFine = false;
					return false;
				}
				
				if(elementPart[0].toString().trim().equalsIgnoreCase("Descript")
						&& elementPart[1].toString().trim().equalsIgnoreCase(filePart[3].toString().trim()) 
							&& elementPart[2].toString().trim().equalsIgnoreCase(filePart[4].toString().trim()) 
								&& elementPart[3].toString().trim().equalsIgnoreCase(filePart[5].toString().trim())
									&& elementPart[4].toString().trim().contains(filePart[6].toString().trim().substring(0, 1)))
				{
					isZipFine = true;
				}
				else
				{
					isZipFine = false;
					return false;
				}
				
			}
		}
		
		// At least one valid .bck, one valid .zip and one valid .a37 or .tgz entry are required,
		// so an archive lacking them fails even when no entry was rejected.
		if(isBckTgzFine && isZipFine)
		{
			if(isA37Fine||isTgzFine)
			{
				return true;	
			}
		}
		return false;
		
	}
	/**
	 * Only the part up to the first slash is removed; with no slash, indexOf gives -1 and the name
	 * is kept whole. If the archive cannot be read, the error is printed and the names gathered so
	 * far, possibly none, are returned.
	 */
	public ArrayList<String> listContentsOfZipFile(File file)
	{
		ArrayList<String> elementList= new ArrayList<String>();
		try
		{
			ZipFile zipFile = new ZipFile(file);
			Enumeration zipEntries = zipFile.entries();
		
			while (zipEntries.hasMoreElements())
			{
				// strip the leading directory and normalize '-' separators to '_'
				String zipEntry = ((ZipEntry)zipEntries.nextElement()).getName().toString().trim();
				String onlyEntriesName = zipEntry.substring(zipEntry.indexOf("/")+1,zipEntry.length());
				String replacedEntries = onlyEntriesName.replace("-", "_");
				elementList.add(replacedEntries);		
			}
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		return elementList;
	}
	public static void main(String[] args)
	{
		
		new ValidateFullUpgradeFile();
		
	}
}
