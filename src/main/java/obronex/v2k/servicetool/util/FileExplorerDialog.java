/*
 * Wraps the AWT file dialog so the chosen name carries the required extension. The constructor
 * presets the folder and a "*.csv" or "*.bck" pattern. After the dialog closes, getFile checks the
 * name and reopens the dialog until the name fits.
 */
package obronex.v2k.servicetool.util;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class FileExplorerDialog extends java.awt.FileDialog {

	private String directory =""; 
	private String defaultFile  =""; 
	private String extention =""; 
	private String fileName="";

	public FileExplorerDialog(Frame parent, String title, int mode,String directory, String defaultFile, String extention){
		super(parent, title, mode);

		this.directory = directory; 
		this.defaultFile = defaultFile; 
		this.extention = extention; 		
		this.setDirectory(this.directory);
		// Any extension other than csv, in any letter case, gets the bck pattern.
		if(extention.equalsIgnoreCase("csv"))	
			this.setFile("*.csv");	
		else
			this.setFile("*.bck");	
	}

	public String getFile()
	{
		// The X11 peer reads the name while the dialog opens; only the chosen name is checked.
		if (isVisible())
			return super.getFile();
		// Checks the chosen name against the expected extension and reopens the dialog when it does not fit
		fileName = super.getFile(); 
		if(fileName!=null)
		{         	
			if (fileName.contains(".")) 
			{
				int startString = fileName.lastIndexOf(".")+1; 
				int endString = fileName.length(); 
				String ext = fileName.substring(startString, endString); 
				// The comparison is case-sensitive, so "DATA.CSV" fails against "csv". The nested
				// getFile stores its answer in fileName, which this call then returns.
				if(!ext.equals(extention))
				{ 
					ErrorDialog.showOKOnlyDialog ("Information", "File extension must be ." + extention, true);
					setFile("backup." + extention);
					setVisible(true); 
					getFile();  
				}
			}
			else
			{
				// A name without a dot gets the extension, e.g. "log" becomes "log.csv"; declining
				// to overwrite an existing file returns null.
				fileName = fileName +"."+extention; 
				if(this.getMode() == FileDialog.SAVE)
					{
					    File file = new File(this.getDirectory() + fileName); 
					    if (file.exists())
					    {
					    	if (!OkCancelDialogWrapper.open("Overwrite file", "Do you want to overwrite the existing backup file ?", true)) 
							{
					    		fileName = null;
					    		return null;
							}
					    }
					}             
			}

			// In load mode a missing file reopens the dialog with "backup.bck" preset.
			if(this.getMode() == FileDialog.LOAD && fileName != null )
			{
				File file = new File(this.getDirectory() + fileName);
				if (file.exists() == false)
				{   
			    	ErrorDialog.showOKOnlyDialog ("Information", "File does not exist, Plese try again", true);
			    	setFile("backup.bck");
					setVisible(true); 
					getFile();  
				}
			}
		}    
		return fileName;
	}
}
