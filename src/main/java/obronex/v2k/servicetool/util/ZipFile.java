/*
 * Zip helpers that extract one entry of an archive into a folder, or pack a single file into a new
 * archive. Both uncompress overloads open the archive and pass the chosen entry to readZipStream.
 * That method checks that the entry resolves inside the destination, creates its folders and
 * copies the bytes. The first overload takes only the first entry; the second scans for an exact
 * name match. On exceptions the helpers delete the current device's cache, mark its directory for
 * deletion and report a catastrophic error, so those paths need a current device in the BOM
 * manager.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipFile
{       
    /**
     * Copy chunk size in bytes, shared by extraction and compression.
     */
    static final private int BUF_SIZE = 1000;
    private static void doReportError(String fileName, Exception ex)
    {
        // The device directory is marked for deletion before the error is reported.
        String deviceCachePath =
        		DnFileManager.getDeviceDirectoryPath(
                    DnBomManager.instance().getCurrentDevice().getDeviceIdentification()
                );
            
        DnFileManager.PutDeleteFile(deviceCachePath);
        ErrorHandler.report(
            ErrorHandler.CATASTROPHIC,
            "Could not uncompress file: " + fileName,
            ex
        );
       
    }
    //------------------------------------------------------------------------
    // Support method, also used by unzipUtility.Unzip

    public static boolean readZipStream(String filename, String dstPath, ZipInputStream zis)
    {
        // Copies from the current position of zis, which is the data of the entry last returned by
        // getNextEntry; ZipInputStream reports -1 at the end of that entry.
        boolean bSuccess = false;
   
        // Neither wrapper is closed here, leaving zis open so the caller can move on to later
        // entries and close it itself.
        BufferedInputStream bins = new BufferedInputStream(zis);

        try
        { 
        	// Refuse entries that would be written outside the destination directory
        	File dstDir = new File(dstPath).getCanonicalFile();
        	// With dstPath "/out", entry "sub/a.txt" has parent "/out/sub", and the walk reaches
        	// "/out"; entry "../x.txt" has parent "/", whose parent is null, so it is refused.
        	File parent = new File(dstPath + File.separator + filename).getCanonicalFile().getParentFile();
        	while (parent != null && !parent.equals(dstDir))
        	{
        		parent = parent.getParentFile();
        	}
        	if (parent == null)
        	{
        		throw new IOException("Zip entry outside destination: " + filename);
        	}

        	// Entries in sub folders (unzipUtility.Unzip) need their folder
        	new File(dstPath + File.separator + filename).getParentFile().mkdirs();
        	// An existing file with the same path is overwritten.
        	FileOutputStream fos = new FileOutputStream(dstPath + File.separator +  filename);
    		BufferedOutputStream bouts = new  BufferedOutputStream(fos);

    		if (fos != null)
    		{
    						
    			byte buf[] = new byte[BUF_SIZE];
    			int readSize = 0;
    			while ((readSize = bins.read(buf, 0, BUF_SIZE)) != -1)
    			{
    				bouts.write(buf, 0, readSize);
    			}
    				
    			// The buffered stream is flushed before fos is closed, since bytes still held in
    			// its buffer would not reach the file otherwise.
    			bouts.flush();
    			fos.flush();
    			fos.close();
    			bSuccess = true;
    		}
            
        }
        catch (Exception ex)
        {
            // Any failure, including a refused path, clears the device cache; the report names the
            // destination folder, not the entry.
            DnFileManager.deleteCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

            doReportError(dstPath, ex);
        }
        finally
        {
            // Returning from finally discards any exception, so callers see only the flag.
            return bSuccess;
        }
    }

    //------------------------------------------------------------------------
    // Public interfaces and methods
    
    public static boolean uncompress(String srcPath, String dstPath)
    {
    	boolean success = false;

    	FileInputStream fis = null;
        ZipInputStream zis = null;
    	try {

    		fis = new FileInputStream(srcPath);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            
            
            // An archive with no entries yields null here; the resulting exception lands in the
            // last catch and is reported like the others.
            ZipEntry ze = zis.getNextEntry(); // only the first entry is extracted
          
            success = readZipStream(ze.getName(), dstPath,zis);
  
    	} catch (EOFException eof) {
        doReportError(srcPath, eof);    		
    	} catch (IOException ioe) {
        doReportError(srcPath, ioe);
    	} catch (Exception ex) {
        doReportError(srcPath, ex);
    	} finally {
    		try {
    			// If opening the file failed, zis is still null; the exception from this call
    			// lands in the catch, which marks the device directory for deletion.
    			zis.close();
        	} catch (Exception e) {
                String deviceCachePath =
                		DnFileManager.getDeviceDirectoryPath(
                            DnBomManager.instance().getCurrentDevice().getDeviceIdentification()
                        );
                    
                DnFileManager.PutDeleteFile(deviceCachePath);
        	}
    		return success;
    	}
    }

    /**
     * Name matching is exact and case-sensitive: "Data.htm" does not match an entry "data.htm" or
     * "sub/data.htm".
     */
    public static boolean uncompress(String fileName, String srcPath, String dstPath)
    {
        boolean success = false;

        FileInputStream fis = null;
        ZipInputStream zis = null;
        try
        { 
            fis = new FileInputStream(srcPath);
            zis = new ZipInputStream(fis);
            
            ZipEntry ze = null;
            do
            { 
                ze = zis.getNextEntry(); 
                
                if ( (ze != null) && (fileName.compareTo(ze.getName()) == 0 ) )
                {
                    success = readZipStream(ze.getName(), dstPath, zis);
                }
            } while ( (ze != null) && !success );
            
            // Reached when no entry matched, and also after a failed extraction of a matching
            // entry, which then gets both reports.
            if ( (ze == null) && !success )
            {
                ErrorHandler.report(
                    ErrorHandler.WARNING,
                    "Unable to unzip file: " + fileName,
                    TextStringFormatter.format(
                        LanguageManager.instance().simpleTranslateJAVA("'{0}' was not located in the zip file \n{1}"),
                        fileName,
                        srcPath
                    )
                );
            }
       }
        catch (Exception ex)
        {
            DnFileManager.deleteCache(DnBomManager.instance().getCurrentDevice().getDeviceIdentification());

            doReportError(srcPath, ex);
        }
        finally
        { 
			try {
    			zis.close();
        	} catch (Exception e) {
                String deviceCachePath =
                		DnFileManager.getDeviceDirectoryPath(
                            DnBomManager.instance().getCurrentDevice().getDeviceIdentification()
                        );
                    
                DnFileManager.PutDeleteFile(deviceCachePath);
        	}
			return success;
        }

    }
    public static boolean compress(String srcPath, String dstPath)
    {
    	boolean success = false;

    	FileInputStream fis = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
    	try {

    		fis = new FileInputStream(srcPath);
    		fos = new FileOutputStream(dstPath);
    		zos = new ZipOutputStream(fos);
    		
    		// The entry name is srcPath as given, so a full path such as "D:\DN\data\pview.htm"
    		// becomes the stored name.
    		ZipEntry ze = new ZipEntry(srcPath);  // Here is the filename to be compressed.
            System.out.println(ze.toString());
    		// The entry has to be opened before any bytes are written to zos.
    		zos.putNextEntry(ze);  // Open an entry in the zip file.

			byte buf[] = new byte[BUF_SIZE];
			int readSize = 0;
			while ((readSize = fis.read(buf, 0, BUF_SIZE)) != -1)
		    {
		        zos.write(buf, 0, readSize);
		    }
            success = true;
    	} catch (Exception ex) {
            doReportError(srcPath, ex);
    	} finally {
    		try {
    			fis.close();
        		// Closing zos finishes the open entry and writes the archive directory, so the zip
        		// is complete only after this call.
        		zos.close();
        	} catch (Exception e) {
        	}
    		return success;
    	}
    }
   
    /**
     * Manual test on fixed Windows paths: extracts the first entry of pview.zip, then packs
     * pview.htm into p.zip.
     */
    public static void main(String args[])
    {
        System.out.println("Test compress and uncompress");
    	String srcFile = "D:\\DN\\data\\pview.zip";
    	String dstPath = "D:\\DN\\data";
    	uncompress(srcFile,dstPath);

    	srcFile = "D:\\DN\\data\\pview.htm"; 
    	dstPath = "D:\\DN\\data\\p.zip";
    	compress(srcFile,dstPath);


    }
}
