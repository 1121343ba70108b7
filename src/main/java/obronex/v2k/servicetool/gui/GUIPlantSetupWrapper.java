/*
 * Builds the plant selection dialog from numbered properties files PlantData1, PlantData2 and so
 * on in the properties path, and keeps those files in step with the dialog's add, change, delete,
 * dial and direct events. PlantData0 is the template copied into each new plant file, and
 * m_PlantNumbers holds the number of consecutive plant files counted from 1. After each file
 * change the list is rebuilt by probing file numbers from 1 upward until one cannot be opened.
 * Deleting a plant moves the later files down by one so the numbering has no gaps.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.flashTool.ManagePlantSelectionDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.PlantData;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantDialog;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantLogOnDialog;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettings;
import obronex.v2k.servicetool.widgets.PlantSetup.PlantSettingsListener;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TooManyListenersException;

public class GUIPlantSetupWrapper implements PlantSettingsListener{

	    /**
	     * Holds the same PlantSettings dialog as m_dialog; disposeObject casts it back.
	     */
	    Object           m_object = null;
	    Frame            parent = null;
	    PlantSettings    m_dialog = null;
	    /**
	     * Count of plant files numbered from 1; file 0 is the template and is not counted.
	     */
	    int              m_PlantNumbers = 0;

	    public GUIPlantSetupWrapper(Frame m_parent){

	        FileInputStream StorageIN = null;
	        
	        // The template is copied into the properties path only when the storage folder setting
	        // differs from the data path setting and the properties path has no PlantData0 yet.
	        // The source is the copy in the working directory, and the process exits if that one
	        // is missing too.
	        if( PersistentData.getStringValue( "StorageFolder", PersistentData.STORAGEFOLDER_PATH_DEFAULT_VALUE ).compareTo( PersistentData.getStringValue( "DataPath", "Data" ) ) != 0 ){

	        	File f = new File( PersistentData.getPropertiesPath() + File.separator + "PlantData" + 0 + ".properties" );
		        if( !f.isFile() ){

		        	try {
	                    StorageIN = new FileInputStream( System.getProperty("user.dir") + File.separator + "PlantData" + 0 + ".properties" );

					} catch (FileNotFoundException ex3){

			            ErrorHandler.report(ErrorHandler.ERROR, "Could not find the default plant file PlantData0.properties", ex3);
	                    System.exit(1);
					}        
		            FileOutputStream StorageOUT = null;

		            try {

		                StorageOUT = createNewFile( PersistentData.getPropertiesPath() + File.separator + "PlantData" + 0 + ".properties" );
		
		                PlantData.m_properties.clear();
		                PlantData.m_properties.load( StorageIN );
		                PlantData.m_properties.save( StorageOUT, "Plant data file" );
		
		                StorageOUT.close();
		                StorageIN.close();
		
		            }catch( IOException ex2 ){

		            	ErrorHandler.report(ErrorHandler.ERROR, "Could not create new plant file PlantData" + m_PlantNumbers, ex2);
		            }
	            }
	        }

	        parent = m_parent;

	        String title = "Site selection";
	        // The STVersion setting picks the title: DH gets Plant selection, and any other value,
	        // including the RC default, gets Site selection.
	        if( PersistentData.getSTStringValue( "STVersion", "RC" ).equals( "DH" ) ){

	        	title = "Plant selection";
	        }

	        m_dialog = new PlantSettings( parent, title, true );
	        String comPort = PersistentData.getStringValue( "ComPort", "COM1" );
	        // Two fixed entries with negative ids come before the numbered plants: Direct, showing
	        // the configured COM port (COM1 by default), and Offline.
	        m_dialog.addPlant(-1, "Direct","Local",comPort);//TODO translate
	        m_dialog.addPlant(-2, "Offline", "Local","Offline");//TODO translate
	        FileInputStream inf = null;
	        m_PlantNumbers = 1;

	        try {

	        	// A FileInputStream constructor never yields null, so the loop ends only when the
	        	// next numbered file cannot be opened and FileNotFoundException is thrown. The
	        	// stream only tests that the file exists and is closed at once; the values are
	        	// then read by plant index.
	        	while ((inf = new FileInputStream( PersistentData.getPropertiesPath() + File.separator + "PlantData" + m_PlantNumbers + ".properties" )) != null){

        	        try{
        	        	inf.close();
        	        }catch (IOException e){
        	        }

        	        String pname   = PlantData.getStringValue(m_PlantNumbers, "PlantName");
        	        String pplace  = PlantData.getStringValue(m_PlantNumbers, "PlantPlace");
        	        String pchannel  = PlantData.getStringValue(m_PlantNumbers, "Channel", "Modem");

        	        m_dialog.addPlant(m_PlantNumbers, pname, pplace, pchannel);
        			m_PlantNumbers++;

	        	}
	        }catch( FileNotFoundException e ){
	        }

	        // The counter stopped on the first missing number; for example, with files 1 to 3 it
	        // ends at 4 and becomes 3 here.
	        m_PlantNumbers--;

			if(inf != null){
				try{
					inf.close();
	        	}catch (IOException e1){
	        	}
			}
	        
	        try{

	            m_dialog.addEventListener(this);

	        }catch (TooManyListenersException e){}

	        m_dialog.sortList();
	        // -1 is the id given to the Direct entry above.
	        m_dialog.setSelectListItem(-1);

	        // Only show the plant selection dialog when no plant selection manager is active
	    	if(ManagePlantSelectionDialog.instance == null){
	    		m_dialog.setVisible(true);
	    	}

	        m_object = m_dialog;
	    }
	    
		/**
		 * The listener is removed before the dialog is disposed, then every reference is dropped.
		 */
		public void disposeObject(){
			((PlantSettings)m_object).removeEventListener(this);

			((PlantSettings)m_object).disposeObject();
			m_object = null;
		    m_dialog = null;
		    
		    parent = null;
		}
	    
	    
		/**
		 * Copies the template PlantData0 into the next free number and raises the count; for
		 * example, with 3 plants it writes PlantData4 and the count becomes 4. The process exits
		 * if the template is missing. An I/O error is reported and returns false with the count
		 * unchanged.
		 */
		private boolean addPlantFile(){

		    FileInputStream inf1   = null;

	        try {

	            inf1  = new FileInputStream( PersistentData.getPropertiesPath() + File.separator + "PlantData" + 0 + ".properties");

	        }catch( FileNotFoundException ex3 ){

	            ErrorHandler.report(ErrorHandler.ERROR, "Could not find the default plant file PlantData0.properties", ex3);
	            System.exit(1);
	        }        

		    try {
	
	        	FileOutputStream fo = createNewFile( PersistentData.getPropertiesPath() + File.separator + "PlantData" +  (m_PlantNumbers + 1) + ".properties" );

	            PlantData.m_properties.clear();
		        PlantData.m_properties.load(inf1);
		        PlantData.m_properties.save(fo, "Plant data file");
	
		        fo.close();
		        inf1.close();
	
		        m_PlantNumbers++;
			    return true;

		    }catch( IOException ex2 ){

		        ErrorHandler.report(ErrorHandler.ERROR, "Could not create new plant file PlantData" + m_PlantNumbers, ex2);
		        return false;
		    }
		  }
		
		/**
		 * Any existing file of that name is deleted first, so the returned stream starts an empty
		 * file.
		 */
		private FileOutputStream createNewFile( String filename ) throws IOException, FileNotFoundException{

            File   file = new File( filename );

            if( file.exists() ){

            	file.delete();
            }

            return new FileOutputStream( file );
		}

		/**
		 * The count drops only when the file existed and the delete succeeded; the files above
		 * iPlant are not renumbered here.
		 */
		private boolean removePlantFile(int iPlant){

	        File   f    = new File(PersistentData.getPropertiesPath() + File.separator + "PlantData" + iPlant + ".properties");

	        if( f.exists() && f.delete() ){

	        	m_PlantNumbers--;
	        	return true;
	        }
	
	        return false;
	    }
		
	    public boolean handleParameters(){
	    	return true;
	    }

	    public Object getObject(){
	        return m_object;
	    }

	    public void refresh(boolean clearValues){
	    }

	    public void update(){
	    }
	    
	    
	    private void DeletePlant(int Plantid){

	    }
	
	    private void InsertPlant(int Plantid){

	    }

	    private void UpdatePlantList()
	    {
			
	    }


	    /**
	     * Maps an event code to a message, with several codes sharing one text. An unknown code is
	     * reported with its number; for example, 20 gives "Unsupported eventtype : 20".
	     */
	    private void ReportError(int eventtype){

	        String message;

	        switch( eventtype ){

	            case 6:
	                message = "Failed inserting user. The user name must be unique";
	                break;

	            case 7:
	                message = "Failed inserting user. The user id must be unique";
	                break;

	            case 8:
	                message = "Failed inserting user. Maximum number of users are reached";
	                break;

	            case 9:
	            case 13:
	            case 16:
	            case 18:
	                message = "Failed retrieving data. Communication error";
	                break;

	            case 11:
	            case 12:
	                message = "Failed updating user. The user id must be unique";
	                break;

	            case 15:
	                message = "Failed deleting user. Could not find the user";
	                break;

	            default:
	                message = "Unsupported eventtype : " + Integer.toString(eventtype);
	        }

	        ErrorHandler.report(ErrorHandler.ERROR, "Error: ", message);
	    }
	    
		/**
		 * The template copy is made before the edit dialog opens, and the dialog is pointed at the
		 * new highest number. On OK its data is saved under that number and the list is rebuilt
		 * from disk. On cancel the dialog is told to drop its pending add.
		 */
		public void PlantSettingsAddPlant( PlantSettingsListener.PlantSettingsEventObject e ){

			if( addPlantFile() )
			{
				// The setup title reads Plant setup for the DH version setting and Site setup
				// otherwise.
				String title = "Site setup";
	            if( PersistentData.getSTStringValue( "STVersion", "RC" ).equals( "DH" ) ){

	            	title = "Plant setup";
	            }

				PlantDialog dialog = new PlantDialog( parent, title, true, true );

				dialog.setPlantName( m_PlantNumbers - 1 );

				dialog.addPlant();
				dialog.setPlant( m_PlantNumbers );

				dialog.setVisible( true );

				if(dialog.getOK()){
					dialog.savePlantData( m_PlantNumbers );
		        	updatePlantView( e.getIndex() );

	        		m_dialog.sortList();
					m_dialog.refresh();
				}else{
		        	m_dialog.deleteActionAddCancel();
				}
				dialog.dispose();
				dialog = null;
		    }else{
		        ErrorHandler.report(ErrorHandler.ERROR, "Internal error", "No new plant could be added");
		    }

			
		}

		/**
		 * Edits the plant at the event's index in place. The list is rebuilt and refreshed only on
		 * OK, while sorting and reselecting that index happen either way.
		 */
		public void PlantSettingsChangePlant( PlantSettingsListener.PlantSettingsEventObject e ){

			String title = "Site setup";
	        if( PersistentData.getSTStringValue( "STVersion", "RC" ).equals( "DH" ) ){

	        	title = "Plant setup";
	        }

			PlantDialog dialog = new PlantDialog( parent, title, true, true );

			int ix = e.getIndex();

			dialog.setPlant( ix );
			dialog.setVisible( true );
			
			if( dialog.getOK() ){

				dialog.savePlantData( ix );
	        	updatePlantView( e.getIndex() );
	        	m_dialog.refresh();
			}
			
			dialog.dispose();
			dialog = null;

    		m_dialog.sortList();
			m_dialog.setSelectListItem(ix);
			
		}
		    
		/**
		 * Rebuilds the list after PlantData for the deleted number has been removed, and closes
		 * the gap. The first loop lists files from 1 up to the first missing number, which is the
		 * deleted one. The second loop copies each later file one number down and lists it under
		 * its new number, and finally the duplicate highest file is deleted. With files 1 to 5 and
		 * deleted 2, plant 1 is listed, files 3, 4 and 5 are copied to 2, 3 and 4, and PlantData5
		 * is deleted. Returns whether that last delete succeeded.
		 */
		private boolean updatedeletePlantView(int deleted){

			int del = deleted;
			int i = 1;
            m_dialog.setListUpdate(false);
            m_dialog.clear();
	        m_dialog.addPlant(-2, "Offline", "Local","Offline");

	        FileInputStream inf = null;

	        try {

	            while ((inf = new FileInputStream(PersistentData.getPropertiesPath() + File.separator + "PlantData" + i + ".properties")) != null) {

        	    	 try{
	        	    	inf.close();
	        	    }catch (IOException e){}

        	        String pname   = PlantData.getStringValue(i, "PlantName");
        	        String pplace  = PlantData.getStringValue(i, "PlantPlace");
        	        String pchannel  = PlantData.getStringValue(i, "Channel", "Modem");

        	        m_dialog.addPlant(i, pname, pplace, pchannel);

	                i++;
	            }
	        }catch (FileNotFoundException e){
	        }
	        
		    FileOutputStream outf  = null;
		    FileInputStream inf1   = null;
		    try {

		    	File f = new File(PersistentData.getPropertiesPath() + File.separator + "PlantData" + del + ".properties");
			    if (f.exists())
			    	f.delete();

			    // shift the following plant files down by one
			    i = 0;
			    // The loop ends when the next higher file is missing, through the
			    // FileNotFoundException caught below as an IOException; i then counts the files
			    // moved.
			    while( ( inf1 = new FileInputStream(PersistentData.getPropertiesPath() + File.separator + "PlantData" + (del + 1 + i) + ".properties") ) != null )
			    {
		        	outf = new FileOutputStream(PersistentData.getPropertiesPath() + File.separator + "PlantData" + (del + i) + ".properties");
			        PlantData.m_properties.clear();
			        PlantData.m_properties.load(inf1);
			        PlantData.m_properties.save(outf, "test");
		
			        inf1.close();
			        outf.close();
			        
	        	    String pname   = PlantData.getStringValue(del + i, "PlantName");
	        	    String pplace  = PlantData.getStringValue(del + i, "PlantPlace");
	        	    String pchannel  = PlantData.getStringValue(del + i, "Channel", "Modem");

	        	    m_dialog.addPlant(del + i, pname, pplace, pchannel);
			        i++;
			    }
		    } catch (IOException e) {
		    }

	        // With no later files i stays 0, so this names the deleted file itself, which no
	        // longer exists, and false is returned.
	        File   f    = new File(PersistentData.getPropertiesPath() + File.separator + "PlantData" + (del + i) + ".properties" );
	        m_dialog.setListUpdate( true );
	        if (f.exists() && f.delete() ){
	        	return true;
	        }
	        else
	        {
		        return false;	        	
	        }
		}
		
	    /**
	     * Rebuilds the list from disk: the Offline entry first, then each file from 1 up to the
	     * first missing number. setListUpdate(false) and setListUpdate(true) bracket the rebuild.
	     */
	    private void updatePlantView(int index){

			int i = 1;
			m_dialog.setListUpdate(false);
	        m_dialog.clear();
	        m_dialog.addPlant(-2, "Offline", "Local", "Offline");//TODO Translate

	        FileInputStream inf = null;

	        try {

	            while ((inf = new FileInputStream(PersistentData.getPropertiesPath() + File.separator + "PlantData" + i + ".properties")) != null) {

        	    	 try{
	        	    	inf.close();
	        	    }catch (IOException e){}

        	        String pname   = PlantData.getStringValue(i, "PlantName");
        	        String pplace  = PlantData.getStringValue(i, "PlantPlace");
        	        String pchannel  = PlantData.getStringValue(i, "Channel", "Modem");

        	        m_dialog.addPlant(i, pname, pplace, pchannel);

	                i++;
	            }
	        }catch (FileNotFoundException e){
	        }
	        m_dialog.setListUpdate( true );
	    }

		/**
		 * The list is renumbered only when the file was actually deleted; otherwise nothing
		 * changes.
		 */
		public void PlantSettingsDeletePlant( PlantSettingsListener.PlantSettingsEventObject e ){

			int ix = e.getIndex();

			if( removePlantFile( ix ) ){
				updatedeletePlantView(ix);
				m_dialog.sortList();
				m_dialog.setSelectListItem(-1);
				m_dialog.refresh();
			}

		}

		/**
		 * Makes the event's plant the current one. A log-on dialog is shown only when that plant's
		 * LinkPassword value is empty, and it is disposed once show returns.
		 */
		public void PlantSettingsDialPlant( PlantSettingsListener.PlantSettingsEventObject e ){

	        String  linkPassword = null;

			PlantData.setPlantIndex( e.getIndex() );
	        linkPassword = PlantData.getStringValue( e.getIndex(), "LinkPassword" );

	        if( linkPassword.length() == 0 ){

	        	PlantLogOnDialog dialog = new PlantLogOnDialog( parent );

		        dialog.show();
				dialog.disposeObject();
	        	dialog = null;
	        }


		}

		/**
		 * Selecting the direct connection only changes the current plant index.
		 */
		public void PlantSettingsDirectPlant( PlantSettingsListener.PlantSettingsEventObject e ){

			PlantData.setPlantIndex( e.getIndex() );
		}

}
