package unzipUtility;

import obronex.v2k.servicetool.util.ZipFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the description files of a controller, downloaded as one zip file, into the cache.
 */
public class Unzip
{
	/**
	 * Extracts every entry of srcDir/baseName.zip below dstDir, keeping the folders of the
	 * entries. Each file goes through ZipFile's extraction, which refuses entries outside dstDir.
	 * @return true if every entry was extracted
	 */
	public static boolean unzipFile(String srcDir, String dstDir, String baseName) throws IOException
	{
		ZipInputStream zis = new ZipInputStream(new FileInputStream(srcDir + File.separator + baseName + ".zip"));
		try
		{
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null)
			{
				// Directory entries are skipped. The first entry that fails stops the loop and
				// returns false, leaving already extracted files in place.
				if (!ze.isDirectory() && !ZipFile.readZipStream(ze.getName(), dstDir, zis))
				{
					return false;
				}
			}
		}
		finally
		{
			// This closes the zip on an early return and on exceptions as well.
			zis.close();
		}
		return true;
	}

	/**
	 * Deletes srcDir/baseName.zip.
	 */
	public static boolean deleteFile(String srcDir, String baseName)
	{
		// Gives false when the file is missing or cannot be deleted.
		return new File(srcDir + File.separator + baseName + ".zip").delete();
	}
}
