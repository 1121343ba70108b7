package obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup;

import obronex.v2k.servicetool.com.FTPCommunication.FTPCommunication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class will copy the file from source path to destination path.
 * @parm String srcPath, String srcFileName, String dstPath, String dstFileName
 */

public class CopyFile {

	private String srcPath = "";
	private String srcFileName = "";
	private String dstPath = "";
	private String dstFileName = "";

	
	public CopyFile(String srcPath, String srcFileName, String dstPath, String dstFileName) {
		this.srcPath = srcPath;
		this.srcFileName = srcFileName;
		this.dstPath = dstPath;
		this.dstFileName = dstFileName;
	}

	/**
	 * Copies the groups3 file from the source path to the destination path,
	 * creating the destination directory if needed.
	 * 
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void copyGroups3File() throws FileNotFoundException, IOException {

		// Fails early, before any destination directory is created, when the source files are not
		// all present.
		if (!FTPCommunication.isAllFilsExist(srcPath)) {
			throw new FileNotFoundException();
		}

		final File f = new File (this.dstPath);
		// mkdirs also creates missing parent directories; its result is not checked, so a failure
		// shows up when the output stream is opened.
		if (!f.isDirectory()) {
			f.mkdirs();
		}
		final File tmpGroup3File = new File(dstPath + File.separator + dstFileName);
		final File group3File = new File(srcPath + File.separator + srcFileName);
		
		final InputStream in = new FileInputStream(group3File);
		final OutputStream out = new FileOutputStream(tmpGroup3File);
		byte[] buf = new byte[1024];
		int len;
		// Copies in 1024-byte chunks until read returns -1 at end of file.
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		// The streams are closed only on success; an exception while copying leaves both open.
		in.close();
		out.close();
	}
}
