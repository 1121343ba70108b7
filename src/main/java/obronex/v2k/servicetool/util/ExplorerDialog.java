/*
 * Shows a modal picker that lets the user walk the drives and folders listed by DnFileManager in a
 * PVExplorer tree and, optionally, type a file name. The constructors normalise the defaults and
 * build the layout. addNodes fills the tree for one folder and records that folder in
 * m_devicefilepath. When a tree node is chosen, actionPerformed reads that field to go up, go down
 * or fill the name field. Ok runs OnOk, which validates the name and stores m_filepath and
 * m_filename before exitDlg hides and disposes the dialog. Callers get the result from getpath or
 * getname, which show the dialog and return once it closes.
 */
package obronex.v2k.servicetool.util;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.conversion.FilenameConverter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import javax.swing.JLabel;

import veltaza.Translator;

import pv.awt.PVExplorer;
import pv.awt.PVNode;
import pv.awt.PVTree;
import pv.util.PVImage;

public class ExplorerDialog extends Dialog implements ActionListener {	
		
	// parent
	private Frame m_frame = null;
	// Componentes
	private JLabel m_filepathLabel = null;
	private Translator m_translator = new Translator();
	private Color m_buttonColor = new Color(0x90BEC7);
	private PVExplorer m_ex;
	private PVTree tree;
	private Panel m_buttonPanel = null;
	private Panel m_TextfieldPanel = null;
	/** Ok button */
	public CustomButton m_ok = null;
	/** Cancel button */
	public CustomButton m_cancel = null;
	
	protected TextField m_txt = null;
	
	// Default path
	private String m_defaultpath;
	private String m_defaultfile = null;
	
	/**
	 * Folder whose contents the tree shows, set at the end of addNodes; an empty string means the
	 * drive list is shown.
	 */
	private String m_devicefilepath;
	
	// Result filepath
	private String m_filepath;
		
	/**
	 * Stays null unless OnOk accepts a typed name.
	 */
	private String m_filename = null;
	
	// file filter
	private String m_filefilter;
	
	private PVNode n1;
	private PVNode[] nodes;

	private String m_fileseparator = File.separator;

	private boolean m_dosformat; 
	
	
	/**
	 * Always modal; the title goes through simpleTranslateJAVA here and then through
	 * simpleTranslate in the full constructor.
	 */
	public ExplorerDialog (Frame imparent, String impimpath, String imppathext, String m_defaultpath, String m_defaultfile, boolean impdosformat) {
		this (imparent, LanguageManager.instance().simpleTranslateJAVA(impimpath), imppathext, m_defaultpath, m_defaultfile, true, true, impdosformat);
	}
	
	public ExplorerDialog (Frame imparent, String impimpath, String imppathext, String defaultpath, String defaultfile, boolean ispath, boolean dosformat) {
		this (imparent, impimpath, imppathext, defaultpath, defaultfile, true, ispath, dosformat);
	}
	
	public ExplorerDialog (Frame imparent, String impimpath, String imppathext, String defaultpath, String defaultfile, boolean modal, boolean ispath, boolean dosformat) {

		super (imparent, LanguageManager.instance().simpleTranslate(impimpath), modal);
		
		 // Listener
		WindowListener l = new ExplorerDialogAdapter(this);      
        addWindowListener(l);
        
        // One trailing separator is dropped so later joins with m_fileseparator give a single
        // separator, e.g. "C:\data\" becomes "C:\data".
        if(defaultpath!=null && defaultpath.endsWith(m_fileseparator))
        	defaultpath = defaultpath.substring(0, (defaultpath.length()-1));
		
        m_dosformat = dosformat;
              
        if(defaultpath!=null)
		  m_defaultpath = defaultpath;
        else
          m_defaultpath = "";
			
        if(defaultfile!=null)
			  m_defaultfile = defaultfile;
        else
        	m_defaultfile = "";
       
        
        if(imppathext!=null)
		  m_filefilter = imppathext;
        else
          m_filefilter = "";
        
		m_frame = imparent;
		m_translator.setHost (this);
		m_translator.setTranslateTextComponents (true);				

		
		// The parent's colours and font are read here, so imparent must not be null.
		setBackground (imparent.getBackground ());
		setForeground (imparent.getForeground ());
		setFont (imparent.getFont ());
		build ();

	}
	
	
	/**
	 * Get filepath name
	 * 
	 * @param boolean
	 *            impvisible
	 * @return String filepath
	 */
	public String getpath(boolean impvisible) {
		// For a modal dialog setVisible(true) blocks until exitDlg hides it, so the value read
		// here is the outcome of Ok, Cancel or closing; Cancel and closing give null.
		setVisible (impvisible);
		
		return m_filepath;
	}
	
	/**
	 * Get filename
	 * 
	 * @param boolean
	 *            impvisible
	 * @return String file
	 */
	public String getname(boolean impvisible) {
		
		setVisible (impvisible);
		
		// Null unless Ok accepted a name in the File name field.
		return m_filename;
	}

	private void build() {
		
		GridBagLayout layout = new GridBagLayout ();
		GridBagConstraints constraints = new GridBagConstraints ();
		
		Font defaultFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 10);
		
		// layout principal
		setLayout (layout);
		        
		// affichage path Label
		m_filepathLabel = new JLabel ();
		m_filepathLabel.setFont(defaultFont);
		constraints.gridx = 0;
		constraints.gridy = 2;
		layout.setConstraints (m_filepathLabel, constraints);
		// With no default path the tree starts at the drive list and the label reads root.
		if(m_defaultpath.compareTo("")==0)
		   m_filepathLabel.setText("root");
		else
			CreatePathLabel(m_defaultpath);
		add (m_filepathLabel);
		
		// explorer tree
		m_ex = new PVExplorer ();
		m_ex.setBackground(new Color(0xC0F0F0));
	    // Get the tree..
	    tree = m_ex.m_tree;
	    tree.addActionListener(this);
	    constraints.gridx = 0;
		constraints.gridy = 4;
		layout.setConstraints (tree, constraints);
		if(m_defaultpath.compareTo("")==0)
		  addNodes(m_defaultpath,true);
		else
		  addNodes(m_defaultpath,false);
		tree.setSize(200,145);
		tree.endLabelEdit(true);		
		tree.setNodeEditing(false);	
	    add(tree);
	    
	    // Panel textfield
		m_TextfieldPanel = new Panel ();
		constraints.gridx = 0;
		constraints.gridy = 3;
		layout.setConstraints (m_TextfieldPanel, constraints);
		add (m_TextfieldPanel);
		
		m_txt = new TextField ();
		m_txt.setColumns (14);
		m_txt.setText(m_defaultfile);
		// The name row is shown only when a default file name was given; OnOk tests the same
		// condition to decide whether the field is validated.
		if(m_defaultfile!="")
		{
			JLabel sub = new JLabel(LanguageManager.instance().simpleTranslateJAVA("File name:"));
			m_TextfieldPanel.add(sub);
			m_TextfieldPanel.add(m_txt);
		}
		
		// panel boutons
		m_buttonPanel = new Panel ();
		constraints.gridx = 0;
		constraints.gridy = 5;
		layout.setConstraints (m_buttonPanel, constraints);
		add (m_buttonPanel);
		
		// bouton ok
		m_ok = new CustomButton (LanguageManager.instance().simpleTranslateJAVA ("Ok"));
		m_ok.setBackground(this.m_buttonColor);
		m_ok.setActionCommand ("Ok");
		m_ok.addActionListener (this);
		m_buttonPanel.add (m_ok);
 
		// bouton cancel
		m_cancel = new CustomButton (LanguageManager.instance().simpleTranslateJAVA ("Cancel"));
		m_cancel.setBackground(this.m_buttonColor);
		m_cancel.setActionCommand ("Cancel");
		m_cancel.addActionListener (this);
		m_buttonPanel.add (m_cancel);
		
		// translation		
		m_translator.translate ();

	}

	/**
	 * Paths of 35 or more characters are shortened: the part before the second separator is kept,
	 * each middle folder is cut to its first two characters plus "..", and the last one is kept
	 * whole. With separator "/", "/data/alpha/beta/gamma/delta/epsilon" (36 characters) becomes
	 * "/data/al../be../ga../de../epsilon".
	 */
	private void CreatePathLabel(String impstring)
	{
		if(impstring.length()>=35)
		{
		  try
		  {
			// If no separator follows the first character, i is -1, substring throws and the catch
			// leaves the label text unchanged.
			int i = impstring.indexOf(m_fileseparator,1); 
		    String newstring = impstring.substring(0,i);
		    impstring = impstring.substring(i);
		
		    int k=0;
		    while(k!=-1)
		    {
			  if(impstring.substring(impstring.indexOf(m_fileseparator)).length()>3)
			  {
		        newstring = newstring.concat(impstring.substring(k,k+3));
		        impstring = impstring.substring(k+3);
			  }
		      else
		      {
		        newstring = newstring.concat(impstring.substring(k));
		        impstring = "";
		      }
			  
			  if(impstring.indexOf(m_fileseparator)!=-1)
				newstring = newstring.concat("..");
		      k = impstring.indexOf(m_fileseparator);
		    }
		   
		    newstring = newstring.concat(impstring);
		
		    m_filepathLabel.setText(newstring);
		    m_filepathLabel.invalidate();
		    m_filepathLabel.validate();
		   }
		  catch (IndexOutOfBoundsException ex)
		  {
			  
		  }
		}
		else
		{
			m_filepathLabel.setText(impstring);
		    m_filepathLabel.invalidate();
		    this.validate();
		}		
	}
	
	
	/**
	 * Fills the tree for one folder: a "../" root node, then either the drive list or that
	 * folder's subfolders followed by the files that pass the filter. actionPerformed resets the
	 * tree before each later call.
	 */
	private void addNodes( String imppath, boolean isroot)
	{		
		// Create the root node
	    n1 = tree.addRootNode("../",0,0);
	    
	    // A path that cannot be listed falls back to the drive list.
	    if(DnFileManager.FindFiles(imppath)==null)
	      isroot = true;
	    
	    String[] m_files;
	    
	    if(isroot==true)
	    	m_files = DnFileManager.listDrives();
	    else
	        m_files = DnFileManager.FindFiles(imppath);
	    
	    nodes = new PVNode[m_files.length];

	    if(isroot==true)
	    {
	    	  for (int v = 0; v < m_files.length; v++)
	    	  {
	    	         // Create a node as a sibling of the root node
	    	         nodes[v] = tree.addSiblingNode(nodes[v], m_files[v], 3, 3);
	    	  } 
	    }
	    else
	    {	    
	      for (int v = 0; v < m_files.length; v++)
	      {
	    	  // Folders are added in a first pass and files in a second, so folders come before
	    	  // files; array slots for skipped entries stay null.
	    	  if(DnFileManager.isFolder(imppath+m_fileseparator+m_files[v])==true)
	    	  { 
	    		  // Create a node as a sibling of the root node
		    	  nodes[v] = tree.addSiblingNode(nodes[v], m_files[v], 0, 0);
	    	  }
	      }
	    
	      for (int v = 0; v < m_files.length; v++)
	      {
	    	  if(DnFileManager.isFile(imppath+m_fileseparator+m_files[v])==true)
	    	  {
	    		  // With no filter given, m_filefilter is empty and endsWith accepts every name.
	    		  if(m_files[v].endsWith(m_filefilter))
	    		  {
	    		     // Create a node as a sibling of the root node
	    	         nodes[v] = tree.addSiblingNode(nodes[v], m_files[v], 2, 2);
	    		  }
	    	  }
	      }
	    
	    }

	         // Open the Icon Check box
	        tree.addImage(null);
	        // Close the Icon Check box
	        tree.addImage(null);	
	        
	        // Icons are indexed in the order added: 0 and 1 are the null entries (folders use 0),
	        // 2 is file.gif for files and 3 is drive.gif for drives.
	        String picpath = FilenameConverter.convert("/Icons/file.gif");
	        tree.addImage(PVImage.file(this, picpath));
	        picpath = FilenameConverter.convert("/Icons/drive.gif");
	        tree.addImage(PVImage.file(this, picpath));
	        
	        // Records the folder that was requested, even when the listing fell back to drives;
	        // actionPerformed builds child paths from it.
	        m_devicefilepath = imppath;

	}
	
	/**
	 * Show or hide dialog
	 * 
	 * @param boolean
	 *            impvisible
	 */
	public void setVisible (boolean impvisible) {


		if (impvisible) {
			pack ();

			try {
				if (null != m_frame) {
					Rectangle bounds = m_frame.getBounds ();
					Rectangle abounds = getBounds ();

					// Centres the dialog over the parent: a parent at x 100 and 800 wide with a
					// 300-wide dialog gives x = 100 + (800 - 300) / 2 = 350. Any exception only
					// skips the centring.
					setLocation (bounds.x
							+ (bounds.width - abounds.width) / 2, bounds.y
							+ (bounds.height - abounds.height) / 2);

				}
			} catch (Exception e) {
			}
		}

		super.setVisible (impvisible);
	}
	
	public void actionPerformed(ActionEvent e) {
		
		String actioncmd = e.getActionCommand();
		
		// event id 59 comes from the tree when a node is chosen
		if(e.getID()==59) {
			String selection = tree.getSelectedText();

			// The node text is joined to the current folder, or used alone when the drive list is
			// shown.
			String path = (m_devicefilepath.length()==0) ? selection : m_devicefilepath+m_fileseparator+selection;
			
			if(DnFileManager.isFile(path)||DnFileManager.isFolder(path))
			 {
			   // The "../" node moves up one level. At the drive list nothing happens. A path
			   // without a separator, such as a bare drive, returns to the drive list. Otherwise
			   // the last component is removed, e.g. "C:\data\logs" becomes "C:\data".
			   if(selection.compareTo("../") == 0)
			   {
				  int index = m_devicefilepath.lastIndexOf(m_fileseparator);
				  
				  if(m_devicefilepath.compareTo("")!=0)
				  {
				    if(index==-1)
				    {
				      tree.reset();
				      CreatePathLabel("root");
				      addNodes("",true);
				    }
				    else
				    {
				      m_devicefilepath = m_devicefilepath.substring(0, index);
				      tree.reset();
				      CreatePathLabel(m_devicefilepath);
				      addNodes(m_devicefilepath,false);
				    }
				  }
			   }
			   else
			   {
				    String path2;
				 
					if(m_devicefilepath!="")
				      path2 = m_devicefilepath+m_fileseparator+selection;
					else
						path2 = selection;
					
					// Choosing a file only copies its name into the name field; choosing a folder
					// reloads the tree inside it.
					if(DnFileManager.isFile(path2)==true)
					{
						m_txt.setText(selection);
					}
					else
					{
					  tree.reset();
					  CreatePathLabel(path2);
				      addNodes(path2,false);
					}
				}
			 }
			else
			{
				// A selection that is neither a file nor a folder sends the tree back to the drive
				// list.
				tree.reset();
			      CreatePathLabel("root");
			     addNodes("",true);			
			}
	    }
		
		// These checks run for every event, tree events included, and act only on the two button
		// commands.
		if (actioncmd != null && actioncmd.equals ("Ok")) {
			
			OnOk();
				
        }

        if (actioncmd != null && actioncmd.equals ("Cancel")) {
        	
        	// Cancel clears the path so getpath returns null.
        	m_filepath = null;
			exitDlg ();
			
		}

	}
	
	/**
	 * Undisplay dialog
	 */
	private void exitDlg () {
		// Hiding first releases a caller blocked in getpath or getname; dispose then also frees
		// the translator.
		setVisible (false);
		dispose ();
	}

	/**
	 * Dispose of dialog
	 */
	public void dispose () {
		m_translator.dispose ();
		super.dispose ();
	}
	
	private void OnOk () {
		
		 // The name field is checked only when build showed it, that is when a default file name was given.
		 if(m_defaultfile!="")
		 {
			
			// Invalid characters report an error and keep the dialog open so the name can be
			// corrected.
			if(!obronex.servicetool.businessLayer.helpers.PersistentData.isStringValid(m_txt.getText()))
				ErrorHandler.report(ErrorHandler.ERROR,
						"Wrong filename.",
						LanguageManager.instance().simpleTranslateJAVA(
						"A file name cannot contain any of the following characters:") + "/ \\ : * ? \" < > |");
			else
			{
			  // The name must end with the filter and, in DOS format, its first dot must sit at
			  // position 1 to 8. With filter "BCK", "REPORT.BCK" has it at 6 and passes, while
			  // "LONGNAMES1.BCK" (10) and ".BCK" (0) fail.
			  int index = m_txt.getText().indexOf(".");
			  if(m_txt.getText().endsWith(m_filefilter) &&
					 ((0 < index && index <= 8) || (m_dosformat == false)))
		      {
					  
					  m_filename = m_txt.getText();
					  m_filepath = m_devicefilepath;
					  exitDlg();

			  }
			  else
			  {
				  ErrorHandler.report(ErrorHandler.ERROR,
						  "Wrong fileformat",
						  LanguageManager.instance().simpleTranslateJAVA(
						  "Fileformat must be")+" "+m_filefilter);
			  }
			}
		 }
		 else
		 {
			 // Without a name row only the folder is returned and m_filename stays null.
			 m_filepath = m_devicefilepath;
			 exitDlg();
		 }
		
		 m_translator.translate();
	}
	
	/** Adapter for window event handling */
	class ExplorerDialogAdapter extends WindowAdapter {

		/** dialog */
		private ExplorerDialog m_dlg = null;

		/**
		 * Constructor
		 * 
		 * @param d
		 *            parent dialog
		 */
		public ExplorerDialogAdapter (ExplorerDialog d) {

			m_dlg = d;

		}

		/**
		 * Exit if dialog is closed by cross
		 */
		public void windowClosing (WindowEvent e) {
			
			// The adapter is an inner class created by this dialog, so this clears the same
			// dialog's path as Cancel does before closing it.
			m_filepath = null;
			m_dlg.exitDlg ();

		}

	}
		
}
