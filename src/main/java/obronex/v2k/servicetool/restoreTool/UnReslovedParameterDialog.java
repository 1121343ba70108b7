/*
 * Shows a modal dialog that lists unresolved parameters from a restore, grouped by name, and lets
 * the user enter a new value for each one. The new value is written into the backup XML file. The
 * constructor wraps a caller-supplied table model, parses the backup file into a shared JDOM
 * document, and blocks in setVisible. Pressing a value in the action column opens an input prompt
 * chosen by the parameter's enumeration type, storage type and dialog hint. Numeric input is
 * checked against min and max limits read from the device, and the result is stored in the
 * matching VAR element of the in-memory document. OK writes that document back to the same path.
 * Both buttons then write the table as a comma-separated text file, and the export button also
 * offers to copy it elsewhere.
 */
package obronex.v2k.servicetool.restoreTool;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.units.Unit;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.units.UnitFormat;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.DnEnumerationException;
import obronex.v2k.servicetool.bom.datatypes.DnDataObjectFactory;
import obronex.v2k.servicetool.bom.lookup.CidVidParserException;
import obronex.v2k.servicetool.bom.lookup.ParseVariableRef;
import obronex.v2k.servicetool.com.DnCidVidType;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRacValue;
import obronex.v2k.servicetool.conversion.ConverterDefinitions;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.InputHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import veltaza.Translator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class UnReslovedParameterDialog extends Dialog implements ActionListener, ComponentListener {
    
	/**
	 * Passed through LanguageManager in the constructor, so the window shows the translated text
	 * rather than this literal.
	 */
	private static final String title = "Unresolved Parameter"; //$NON-NLS-0$
		
	/**
	 * Owner frame; setVisible centers the dialog on it, and every input prompt opened from the
	 * value list uses it as parent.
	 */
	private Frame frame = null;
	
	private JTable jTable;
	JPanel tablePanel;
	
	JPanel buttonPanel;	
	private CustomButton btnSave;
	private CustomButton btnExport;
	/**
	 * Supplied by the caller. Column 0 holds the group name, and columns 1 and 2 hold arrays of
	 * PviewInputFields that line up by index: names in column 1, values in column 2.
	 */
	private UnresolvedParameter.Tablemodel myTableModel;
	/**
	 * Serves both as the label text, before translation, and as the action command that
	 * actionPerformed and writeUnresolvedParameter compare against; the same holds for
	 * exportString.
	 */
	private final String saveString 	= "OK";
	private final String exportString 	= "Save List";
	
	Font labelFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.BOLD, 12);
		
	TableColumn actionColumn;
	TableColumn parameterColumn;
	
	String path;
	/**
	 * Parsed backup file, set by intParser before the dialog shows. Value edits change its VAR
	 * elements in memory only, and it reaches disk only when OK is pressed.
	 */
	Document doc;
	DnDid deviceDid;	
	private Translator translator = new Translator();
	/**
	 * Maps a "cid.vid" key, the third and fourth dot-separated parts of an address, to a storage
	 * type code. The constructor replaces this empty map with its argument, and every address
	 * edited in the value list needs an entry here.
	 */
	Map<String,Integer> newBackupFileStorageType = new HashMap<String, Integer>();
	/**
	 * Together with tableWidth, computed once in buildDialog and then used by componentResized as
	 * the smallest size the dialog accepts.
	 */
	int tableHeight;
	int tableWidth;
	
	private String descriptionPath = null;
	
	JPanel messagePanel;
	private JLabel message;
	/**
	 * Must hold a backslash-separated string before either button is pressed;
	 * writeUnresolvedParameter splits it at the first backslash to build the list's file name.
	 */
	public static String restoreControllerVersion = null;
	private static final long serialVersionUID = 1L;
	
	/**
	 * Modal dialog; the constructor builds the UI, loads the backup file and then blocks in
	 * setVisible until the dialog is closed. A backup file that cannot be read or parsed throws
	 * before the dialog shows.
	 */
	public UnReslovedParameterDialog(Frame owner,String filePath,String descriptionPath,Map storageTypes,DnDid deviceDid, UnresolvedParameter.Tablemodel tableModel ) throws SAXException, IOException, JDOMException  
    {
		
            super(owner, LanguageManager.instance().simpleTranslateJAVA(title),true);
            
            frame									= owner;
            myTableModel                                                        = tableModel;
            newBackupFileStorageType                                            = storageTypes;
            this.deviceDid                                                      = deviceDid;
            path                                                                = filePath;
            this.descriptionPath                                                = descriptionPath;
           
            translator.setHost(this);
            translator.setTranslateTextComponents(true);
            setBackground(CustomColors.backgroundColor);
            setFont(owner.getFont());
                 
            // add listeners to dialog
	    WindowListener windowsListener 		= new MyWindowsAdapter(this);	    
	    addWindowListener(windowsListener);	    	    
	    addComponentListener(this);
	    buildDialog();
	     
	    intParser();
	    setVisible(true);	    
	    
    }
    
    /**
     * Packs before reading getBounds so the centering uses the final size, then shows or hides the
     * dialog through the superclass.
     */
    public void setVisible(boolean showDlg)
    {
        pack();
        try
        {
            // Centers over the owner: a frame at x=100 with width 800 and a dialog 400 wide gives
            // x = 100 + (800-400)/2 = 300. Any exception here is swallowed, so the dialog still
            // shows at its default spot.
            Rectangle bounds = frame.getBounds();
            Rectangle dlgbounds = getBounds();
            setLocation (bounds.x + ((bounds.width - dlgbounds.width)/2),bounds.y + ((bounds.height - dlgbounds.height)/2));
        }
        catch (Exception e)
        {
        }
        
        super.setVisible(showDlg);      
    }    
    
    /**
     * Lays out the message on top, the scrolling table in the middle and the two buttons at the
     * bottom, then installs the renderers and the editor that give the table its list-per-cell
     * look.
     */
    private void buildDialog()
    {   
    	setLayout(new BorderLayout());
    	
    	setBackground(CustomColors.backgroundColor);
    	
    	//Table Panel
    	tablePanel = new JPanel();
    	tablePanel.setLayout(new BorderLayout());
    	tablePanel.setBackground(CustomColors.backgroundColor);
    	
    	buttonPanel = new JPanel();
    	buttonPanel.setBackground(CustomColors.backgroundColor);
	buttonPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	
		FlowLayout flowlayout = new FlowLayout();
		flowlayout.setHgap(15);
		buttonPanel.setLayout(flowlayout);
	    
		jTable = new JTable(myTableModel);   
		jTable.setBackground(CustomColors.tableCellColor);
		jTable.getTableHeader().setBackground(CustomColors.tableHeaderColor);
		jTable.setColumnSelectionAllowed(false);
		jTable.setRowSelectionAllowed(false);
		jTable.setCellSelectionEnabled(false);
		jTable.getTableHeader().setReorderingAllowed(false);
	    
		for ( int i=0; i < myTableModel.getColumnCount(); i++) 
	    {
			TableColumn column = jTable.getColumnModel().getColumn(i);
			// Header width is measured in labelFont, the bold 12-point font, and every column gets
			// at least 75 pixels; the three fixed widths set below then override columns 0 to 2.
			int headerWidth = getFontMetrics(labelFont).stringWidth((String)column.getHeaderValue());
	    
			// Calculate optimal column width and use the greater value
			int columnWidth   = Math.max(headerWidth, 75);
			column.setPreferredWidth(columnWidth);
			column.setWidth(columnWidth);
		}
		
		//Action columm
		actionColumn = jTable.getColumnModel().getColumn(2);
		actionColumn.setPreferredWidth(80);
		actionColumn.setWidth(80);
		
		//Group Name column
		TableColumn groupNameColumn = jTable.getColumnModel().getColumn(0);
		// Preferred width 200 but current width 230, so the first layout can start wider than the
		// preferred size.
		groupNameColumn.setPreferredWidth(200);
		groupNameColumn.setWidth(230);
		groupNameColumn.setCellRenderer(new GroupRender());
		
		//Parameter Name column
		parameterColumn = jTable.getColumnModel().getColumn(1);
		parameterColumn.setPreferredWidth(200);
		parameterColumn.setWidth(200);
		
		// Shows at most 12 rows before scrolling: with row height 16 and 20 rows the viewport is
		// 16 × 12 = 192 pixels high. The viewport width is the sum of the column widths set above.
		tableHeight = jTable.getRowHeight() * Math.min(myTableModel.getTableHight(),12);
		tableWidth  = jTable.getColumnModel().getTotalColumnWidth();
		jTable.setPreferredScrollableViewportSize(new Dimension(tableWidth, tableHeight));
		
		
		btnSave = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(saveString));
		btnSave.setActionCommand(saveString);
		btnSave.addActionListener(this);
		
		buttonPanel.add(btnSave);
		
		// The export button is given an explicit 85 × 30 size, while OK uses CustomButton's
		// defaults.
		btnExport = new CustomButton(LanguageManager.instance().simpleTranslateJAVA(exportString),85,30);
		btnExport.setActionCommand(exportString);
		btnExport.addActionListener(this);
		buttonPanel.add(btnExport);
		JScrollPane jScrollPane = new JScrollPane(jTable);
		
		tablePanel.add(jScrollPane);
    	     
    	    	
    	messagePanel = new JPanel(); 
    	messagePanel.setLayout(new BorderLayout());
    	messagePanel.setBackground(CustomColors.backgroundColor);
    	
		message = new JLabel();
		message.setText("<html><p style=\" margin:5px 10px 5px 20px\">"
				+ "There are some unresolved parameters. Click on OK button to continue <br>"
				+ "restore process with default values of unresolved parameters<br></p></html>");	    		
		
		message.setFont(labelFont);			
	
		message.setSize(tableWidth+10,40);
		messagePanel.setSize(tableWidth+10, 40);
		
		messagePanel.add(message,BorderLayout.CENTER);
    	
    	add(messagePanel,BorderLayout.NORTH);
    	add(tablePanel,BorderLayout.CENTER);
    	add(buttonPanel,BorderLayout.SOUTH);
    	    	
    	// Columns 1 and 2 render their arrays as lists. Only column 2 gets the editor, so pressing
    	// a value, not a name, opens the input prompts.
    	ActionParameterEditor parameterEditor = new ActionParameterEditor();
    	parameterColumn.setCellRenderer(new CellRender());    	
    	actionColumn.setCellRenderer(new CellRender());    	
    	actionColumn.setCellEditor(parameterEditor); 
    	
    	// Runs last so that every label and button added above is present when the translator
    	// walks the host.
    	translator.translate();
    	
    	
    }
    
    /**
     * Loads the backup file into doc, which OK and the edits need. Parse and I/O errors go to the
     * caller, which reports them.
     */
    private void intParser() throws JDOMException, IOException
    {
        // The document is built from an InputStreamReader using the platform's default charset,
        // through a 512-byte buffered stream.
        SAXBuilder saxBuilder;
        FileInputStream fis;
		BufferedInputStream bis;		
            saxBuilder = new SAXBuilder();
            // do not resolve external entities from the backup file
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            fis = new FileInputStream(path);
            bis = new BufferedInputStream(fis, 512);
            doc = saxBuilder.build(new InputStreamReader(bis));
           
    }
    
    /**
     * Closing through the window frame only disposes. It neither writes the document nor the list,
     * and it leaves PersistentData.isupdate unchanged.
     */
    private class MyWindowsAdapter extends WindowAdapter
    {
            UnReslovedParameterDialog localDialogObj = null;

            public MyWindowsAdapter(UnReslovedParameterDialog localDialogObj)
            {
                this.localDialogObj = localDialogObj;
            }

            /**
             * dispose ends the modal wait in the constructor's setVisible call, so the constructor
             * returns.
             */
            public void windowClosing(WindowEvent e)
            {
                localDialogObj.dispose();
            }
    }
    
    /**
     * One JList is reused for every row. getTableCellEditorComponent loads the row's array into
     * it, and ListmouseListener reacts to presses on its items.
     */
    class ActionParameterEditor extends AbstractCellEditor implements TableCellEditor 
    {

		private static final long serialVersionUID = 1L;
		
		/**
		 * The mouse listener is attached once here, so it serves every row the editor is used for.
		 */
		JList mlist = new JList();
    	
    	public ActionParameterEditor()
    	{
    		
    		mlist.setBackground(CustomColors.tableCellColor);    		
    		mlist.addMouseListener(new ListmouseListener());
                
    	}
    	
    	/**
    	 * Returns the toString of each list item in a new array, not the PviewInputFields objects
    	 * themselves, so a committed edit would store strings in the model.
    	 */
    	public Object[] getCellEditorValue()
        {
    		List<String> tmp_Objects = new ArrayList<String>();
    		for(int i=0;i<mlist.getModel().getSize();i++)
    		{
    			String item = mlist.getModel().getElementAt(i).toString();
				tmp_Objects.add(item);
    		}
    		return tmp_Objects.toArray();
        }
    	
		@Override
		public Component getTableCellEditorComponent(JTable table,Object value, boolean isSelected, int row, int column) 
		{
			
			// Values are drawn right to left with the action renderer, matching CellRender, so the
			// edited cell looks the same as the rendered one.
			if(column == 2){
	        	mlist.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);	        	
	  			ListCellRenderer renderer = new CellRendererForAction();
	  			mlist.setCellRenderer(renderer);
	  		} 			
			// The cell value must be an Object[] of PviewInputFields, because the action renderer
			// casts each item to that type.
			mlist.setListData((Object[])value);
			
			return mlist;
		}
                
    }
    
    /**
     * Only mousePressed and mouseExited do work. A press runs the whole edit, and leaving the list
     * clears the update flag.
     */
    class ListmouseListener implements MouseListener
    {
        
        @Override
        public void mouseClicked(MouseEvent e) 
        {
             
        }

        @Override
        public void mouseEntered(MouseEvent e) {
           
        }

        @Override
        public void mouseExited(MouseEvent e) {
        	// Leaving the list ends the update state that mousePressed set.
        	PersistentData.isupdate=false;
          
        }

        @Override
        public void mousePressed(MouseEvent e) 
        {
        	// The edit runs in a later event-queue task, after the press has been handled, so
        	// getSelectedIndex gives the item that was clicked. The task reads the event e from
        	// the enclosing method.
        	SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						boolean stringFlag = false;
						PersistentData.isupdate= true;
						// The selected PviewInputFields supplies the address, enumeration type,
						// unit, dialog hint and current value for the rest of the edit.
						JList tmpjList = (JList)e.getSource();
						ListModel tmpListModel = tmpjList.getModel();
						PviewInputFields tmp_inputFields = (PviewInputFields)tmpListModel.getElementAt(tmpjList.getSelectedIndex());
						String address    = tmp_inputFields.getAk2Address();
						System.out.println("test"+address);
						// The address needs at least four dot-separated parts: for "7.1.30.4.9"
						// the key is "30.4".
						String[] array1   = address.split("\\.");
					    String cidVid     = array1[2]+"."+array1[3];
			            // The storage type chooses the data object type below and, if there is no
			            // enumeration type, which prompt branch runs.
			            int storagetype   = newBackupFileStorageType.get(cidVid);
			            String new_string = "";
			            String enumValue = null;
						String m_type = tmp_inputFields.getAk2type();
						// A fresh data object is created for the address and given the type for
						// this storage code, so its raw value and limits can be set before
						// prompting.
						DnDataObject dndata = DnBomManager.instance().
										createAndAddToRefresh(address,0);
						// set the datatype
						DnDataObjectType typeObject = DnDataObjectFactory.create(storagetype);
						dndata.setDataObject(typeObject);
						UnitFormat unitFormat = null;
						// Find out what type it is.
						if (m_type!=null) 
						{
							// got enum.
							enumValue = InputHandler.instance().getString(
									frame, 
									EnumerationValue.instance().getEnumTextList(m_type), tmp_inputFields.getValue(), "");
							// A null result means the prompt was cancelled. The chosen text is
							// turned into its key, and an unknown text leaves new_string empty, so
							// nothing is written.
							if (enumValue!=null) {
								try {
									new_string = EnumerationValue.instance().getEnumKeyAsString(m_type, enumValue);
								} catch (DnEnumerationException e1) {
									new_string = "";
								}
							}
	
						}	
						else if(storagetype==1 || storagetype==3 
									|| storagetype==5 || storagetype==15
										|| storagetype==7 || storagetype==16
										|| storagetype==4|| storagetype==6
											|| storagetype==2 || storagetype==12 
												|| storagetype==13 || storagetype==14)
						{
							// These storage types are handled as numbers. The device is asked for
							// attribute 4 (min) and attribute 5 (max) of the same parameter: for
							// "7.1.30.4.9" it reads "7.1.30.4.4" and then "7.1.30.4.5".
							String[] array = address.split("\\.");
			    			String addr    = array [0]+"."+array [1]+"."+array [2]+"."+array [3]+".4";
			    			
			    			ParseVariableRef mvRef = new ParseVariableRef();
							
				             //Parse the variable reference
				             DnCidVidType identifier = null;
				             // If the address does not parse, the identifier passed to racGetAttr
				             // is null.
				             if (mvRef.parse(addr)) 
				             {
				            	 identifier = mvRef.createDnCidVidType();
				             }
				             else 
				             {
				                identifier = null;
				             }
			    			// One result object serves both device reads, and its value is taken
			    			// out after each call.
			    			DnRacValue result  = new DnRacValue();
				            DnComManager.instance().getRac().racGetAttr(deviceDid,identifier, result);
				            DnDataObjectType Value	 = result.getValue();				    			
				            
				            
				            dndata.setMinAttribute(Value);
				            
				            
				            // mvRef is reused and parsed again for the max address; identifier is
				            // reassigned the same way as for the min read.
				            addr    = array [0]+"."+array [1]+"."+array [2]+"."+array [3]+".5";
		                    if (mvRef.parse(addr)) 
				            {
				            	identifier = mvRef.createDnCidVidType();
				            }
				             else 
				             {
				                identifier = null;
				             }

				            DnComManager.instance().getRac().racGetAttr(deviceDid,identifier, result);
				            Value	 = result.getValue();				    			
				            
				            
				            dndata.setMaxAttribute(Value);
	                        
	                        // The field's unit name is mapped to a Unit whose format is handed to
	                        // the value prompt.
	                        int unitValue = ConverterDefinitions.mapUnit(tmp_inputFields.getAk2Unit());
					        Unit unit = Unit.fromInt(unitValue);
					        unitFormat =  new UnitFormat(unit);
	                        dndata.setRawValue(tmp_inputFields.getValue());
	      				    Object dnData=dndata.getObjectValue();
	      				    							
	      				    unitFormat.createFormat().format(dnData);
						    
							// The dialog hint picks the prompt mode: controllerselect 1, IPadress
							// 2, SecSince70 3, Did 5, DateTime 6, SectionSelection 7. For the two
							// prefix hints, any text after '#' is passed along, so
							// "SectionSelection#abc" passes "abc". No hint, or an unknown one,
							// uses the plain value prompt.
							String m_dialog=tmp_inputFields.getDialog();
							if(m_dialog != null && m_dialog.startsWith("controllerselect")){
									int temp=m_dialog.indexOf("#");
									if(temp!=-1){
										new_string = InputHandler.instance().getValue(frame, dndata,
					        					1, m_dialog.substring(temp+1), unitFormat);
									}
									else{
										new_string = InputHandler.instance().getValue(frame, dndata,
					        					1, "", unitFormat);	
									}
								}
							else if(m_dialog != null && m_dialog.compareTo("IPadress") == 0){
								new_string = InputHandler.instance().getValue(frame, dndata,
				        				2, "", unitFormat);	
							}
							else if(m_dialog != null && m_dialog.compareTo("SecSince70") == 0){
								new_string = InputHandler.instance().getValue(frame, dndata,
				        				3, "", unitFormat);	
							}
							else if(m_dialog != null && m_dialog.compareTo("Did") == 0){
								new_string = InputHandler.instance().getValue(frame, dndata,
				        				5, "", unitFormat);	
							}
							else if(m_dialog != null && m_dialog.compareTo("DateTime") == 0){
								new_string = InputHandler.instance().getValue(frame, dndata,
				        				6, "", unitFormat);	
							}
							
							else if(m_dialog != null && m_dialog.startsWith("SectionSelection")){
								int temp=m_dialog.indexOf("#");
								if(temp!=-1){
									new_string = InputHandler.instance().getValue(
										frame, dndata,
			        					7, 
			        								 m_dialog.substring(temp+1), unitFormat);
								}
								else{
									new_string = InputHandler.instance().getValue(
											frame, dndata,
				        					7, "", unitFormat);
								}									
									
							}
							else{
								new_string = InputHandler.instance().getValue(frame, dndata, unitFormat);
							}
	      				    						
							
						}
						else
						{
			   				// Every case of the switch below sets stringFlag, so input entered on
			   				// this path never goes through the range check.
			   				new_string = "";
			   				int unitValue = ConverterDefinitions.mapUnit(tmp_inputFields.getAk2Unit());
					        Unit unit = Unit.fromInt(unitValue);
					        unitFormat =  new UnitFormat(unit);
							dndata.setRawValue(tmp_inputFields.getValue());
							
							// Storage type 8 is offered as a choice of true and false, which the
							// backup file holds as 1 and 0; 9 to 11 and all remaining types are
							// entered as strings. stringFlag skips the numeric range check below
							// for all of them.
							switch(storagetype)
							{
								case 8:	                                       
									stringFlag=true;
									// the list dialog takes EnumValue entries
									Vector booleanList = new Vector();
									booleanList.add(new EnumValue(1, "true"));
									booleanList.add(new EnumValue(0, "false"));
									new_string = InputHandler.instance().getString(frame, 
											booleanList, 
												dndata.getRawValue(), "");                                       
									if(new_string!=null)
										new_string = new_string.equals("true") ? "1" : "0";
				
									break;
									
								case 9:
								case 10:
								case 11:
									stringFlag=true;
									if(dndata.getObjectValue()!=null)
										new_string=dndata.getObjectValue().toString();
									
									InputHandler.instance().setIdentifier(dndata.getIdentifier());
									new_string = InputHandler.instance().getString(frame, dndata.getRawValue(),unitFormat);	
									
									break;
								
								default:
									stringFlag = true;
										
									new_string = InputHandler.instance().getString(frame, dndata.getRawValue(), unitFormat);
									break;                        
							}
						}
						
						try
						{										
							// The range check applies only to the numeric branch. The enumeration
							// branch leaves unitFormat null, and the string branch sets
							// stringFlag. With limits "0" and "100", an input of "150" is reported
							// and cleared, so nothing is stored.
							if(unitFormat !=null && !stringFlag  && dndata!=null && new_string!=null)
			                {	
			                   
			                     // Input and limits are compared as floats parsed from their raw
			                     // strings, so "1e2" counts as 100.
			                     if((Float.parseFloat(new_string)) < (Float.parseFloat(dndata.getMinAttribute().getRawValue())))
						          {
							    		String msg = LanguageManager.instance().simpleTranslateJAVA("The value is out of range! The value must be larger than or equal to max. limit.");
						        		ErrorHandler.report(ErrorHandler.ERROR, msg, "");    
							    		new_string="";
						          }
			                      
			                     else if((Float.parseFloat(new_string)) > (Float.parseFloat(dndata.getMaxAttribute().getRawValue())))
			                     {
					        		String msg = LanguageManager.instance().simpleTranslateJAVA("The value is out of range! The value must be less than or equal to min. limit .");
					        		ErrorHandler.report(ErrorHandler.ERROR, msg, "");    
						    		new_string="";
			                     }
					         }
				        								
								
						}
						  catch(NumberFormatException ex)
						  {
								// Input that is not a number, or limits that are not numbers, end
								// up here: a warning is shown and the value is dropped.
								ErrorHandler.report(ErrorHandler.WARNING, 
											LanguageManager.instance().simpleTranslateJAVA("Cannot send value, wrong format: ") + 
												ex.getMessage(), ex);
								new_string="";
								
						  }
						
						  
										
						// For an enumeration the table shows the chosen text, while the file gets
						// its key from new_string. An empty or null result leaves both the table
						// and the file unchanged.
						if (enumValue!=null) {
							tmp_inputFields.setValue(enumValue);
						} else if (new_string!=null && new_string.length()>0) {
							tmp_inputFields.setValue(new_string);
						}
						if(new_string!=null && new_string.length()>0)
						{
							// Changes only the in-memory document; the file on disk changes when
							// OK runs writeXmlFile.
							updatebackupfile(cidVid,new_string);
						}
						
					} catch (CidVidParserException ex) {
				        // Parse and I/O failures become warnings shown to the user, and the table
				        // and document stay as they were.
				        ErrorHandler.report(ErrorHandler.WARNING, 
				        		LanguageManager.instance().simpleTranslateJAVA("Error in parsing XML file at line number  ") + 
				        		ex.getMessage(), ex);					
					} catch (IOException ex) {
						ErrorHandler.report(ErrorHandler.WARNING, 
				        		LanguageManager.instance().simpleTranslateJAVA("File not Found ") + 
				        		ex.getMessage(), ex);	
					} catch (JDOMException ex) {
						ErrorHandler.report(ErrorHandler.WARNING, 
				        		LanguageManager.instance().simpleTranslateJAVA("Error in parsing XML file at line number  ") + 
				        		ex.getMessage(), ex);
					}
				}
			});

        }
               

        @Override
        public void mouseReleased(MouseEvent e) {
          
        } 
        
        

    }
    
    /**
     * Renders column 0 as a single top-aligned label whose text is the trimmed group name,
     * translated.
     */
    class GroupRender extends JLabel implements TableCellRenderer
    {    	
		private static final long serialVersionUID = 1L;
		
    	@Override
		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, 
				                                                boolean hasFocus, int row, int column) {
    		
    		setAlignmentY(0.5f);
			setVerticalAlignment(JLabel.TOP);
			// The cell value's toString is trimmed before the lookup, so surrounding spaces do not
			// stop a translation match.
			setText(LanguageManager.instance().simpleTranslate(value.toString().trim())); 	
			return this;
		}
    }
    
    /**
     * Draws a cell's array as a list and grows the row so every item fits; the same component
     * serves columns 1 and 2.
     */
    class CellRender extends JList implements TableCellRenderer 
    {
		private static final long serialVersionUID = 1L;
		
		public CellRender() 
    	{

    	}

		@Override
		public Component getTableCellRendererComponent(JTable mtable,Object value, boolean isSelected, 
				                                                          boolean hasFocus, int rowIndex, int vColIndex) 
		{    
			try
			{  
				// Each item is given the table's row height plus margin plus 1 pixel. Once the
				// margin below is 3, a row height of 16 gives three items 3 × 20 = 60 pixels.
				int rowHight  =  mtable.getRowHeight() + mtable.getRowMargin() +1;
				
				Object[] mlist = (Object[])value;
				
				int fold = mlist.length;
				
				// The row height is changed only when it differs. Calling setRowHeight on every
				// paint would trigger a new layout on every paint.
				if(mtable.getRowHeight(rowIndex) != fold * rowHight)
				{
					mtable.setRowHeight(rowIndex, fold * rowHight);
					mtable.setRowMargin(3);
				}

				setBackground(CustomColors.tableCellColor);
				
				// Column 2 shows values with units, right to left; any other column shows
				// translated parameter names.
				if(vColIndex == 2){
					setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
					ListCellRenderer renderer = new CellRendererForAction();
					setCellRenderer(renderer);
				} 
				else
				{
					ListCellRenderer renderer = new CellRendererForParameter();
		  			setCellRenderer(renderer);
				}				

				// If the value is not an array, the exception is swallowed and the component is
				// returned with whatever list it last held.
				setListData(((Object[])value));
				
			}

			catch(Exception e)
			{
			}
			return this;
		}
    }   
   
    
    /**
     * Returns a reader from the default SAX parser factory, or null when the parser cannot be
     * created; the cause is only printed.
     */
    public XMLReader getXmlReader()
    {
    	XMLReader xmlreader = null;
    	SAXParserFactory gpf = SAXParserFactory.newInstance();
        SAXParser gsp;
		try {
			gsp = gpf.newSAXParser();
			xmlreader = gsp.getXMLReader(); 
		} catch (ParserConfigurationException e) {			
			e.printStackTrace();
		}
		catch (SAXException e) {			
			e.printStackTrace();
		}
		return xmlreader;
    }
    
    /**
     * Wraps the default list renderer so each item shows its translated var_name at a fixed
     * preferred height of 20 pixels.
     */
    class CellRendererForParameter implements ListCellRenderer 
    {
       protected DefaultListCellRenderer defaultRenderer = 
    		   new DefaultListCellRenderer();

       public Component getListCellRendererComponent(JList list,Object value, int index, 
    		                                                               boolean isSelected,boolean cellHasFocus) 
       {
    	   PviewInputFields fields    = (PviewInputFields) value;     	
           JLabel labeRenderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, 
        		                    value, index, isSelected, cellHasFocus);
          
           labeRenderer.setPreferredSize(new Dimension(10, 20));
           labeRenderer.setText(LanguageManager.instance().simpleTranslate(fields.getVar_name())); 
           
           return labeRenderer;
       }   
     }
    
    /**
     * Draws each value in the editable-cell color with a border in the background color, and uses
     * the selected-cell color for the selected item.
     */
    class CellRendererForAction implements ListCellRenderer 
    {
       protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer(); 	   

       public Component getListCellRendererComponent(JList list,Object value, int index, 
                                                          boolean isSelected,boolean cellHasFocus) 
       {
    	   PviewInputFields fields    = (PviewInputFields) value;     
    	   
           JLabel labeRenderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, 
                                 value, index, isSelected, cellHasFocus);
           
           labeRenderer.setPreferredSize(new Dimension(10, 20));
           labeRenderer.setBorder(BorderFactory.createLineBorder(CustomColors.backgroundColor));	           
           labeRenderer.setBackground(CustomColors.editableCellColor);
           
        	   // With a unit, the symbol is appended before translation: value "12" with symbol
        	   // "V" becomes "12 V". Without a unit, only the value is translated.
        	   if(fields.getAk2Unit() != null)
        	   {
        		    int unitValue = ConverterDefinitions.mapUnit(fields.getAk2Unit());
					Unit unit = Unit.fromInt(unitValue);
					UnitFormat unitFormat = null;
					unitFormat =  new UnitFormat(unit);
					 
                    labeRenderer.setText(LanguageManager.instance().simpleTranslate(fields.getValue() + " " + 
                                                                                         unitFormat.getUnitSymbol())); 
                    
        	   }
        	   else
        		   labeRenderer.setText(LanguageManager.instance().simpleTranslate(fields.getValue())); 
           
           if(isSelected)
        	   labeRenderer.setBackground(CustomColors.selectedCellColor);
           
           return labeRenderer;
       }
     }
    
    /**
     * Looks only at direct VAR children of the root. Each one whose address has the given cid.vid
     * gets the new value, so duplicate entries are all updated.
     */
    private void updatebackupfile(String parameter,String value) throws IOException, JDOMException
    {
    	Element root 	= doc.getRootElement();
		Namespace nameSpace 	= root.getNamespace("ak2");
		List varNameList = root.getChildren("VAR");
        Iterator varNameIterator = varNameList.iterator();
        while (varNameIterator.hasNext()){
			Element groupNameElement = (Element) varNameIterator.next();
			// The address is read from the attribute in the "ak2" namespace, and the value is
			// written to the attribute with no namespace.
			String address=groupNameElement.getAttributeValue("address", nameSpace);
			String[] array1   = address.split("\\.");
            String cidVid     = array1[2]+"."+array1[3];
            if(parameter.equals(cidVid) && value!=null)
            {
            	// A null value is never written, because of the check in the condition above.
            	groupNameElement.getAttribute("value").setValue(value);
            }
		}
        
        
    }
    
    /**
     * Overwrites the original backup path with the whole document, pretty-printed.
     */
    private void writeXmlFile(Document doc) throws IOException
    {
    	XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
		Format newFormat = xmlOutputter.getFormat();
		// Sets the encoding named in the XML declaration that the outputter writes.
		String encoding="ISO-8859-1";
		newFormat.setEncoding(encoding);
		xmlOutputter.setFormat(newFormat);
		xmlOutputter.output(doc, new FileWriter(path));

    }
     
    /**
     * OK clears the update flag, writes the document if it has a root, and closes. Export only
     * clears the flag and closes. Either command then writes the unresolved list, and the command
     * decides what happens next.
     */
    public void actionPerformed(ActionEvent arg0)
    {
    	if(arg0.getActionCommand().equals(saveString))
		{
    		try {
				PersistentData.isupdate = false;
                            // A failed write is only printed, and the dialog still closes and
                            // writes the list.
                            if(doc.hasRootElement())
                            {
				writeXmlFile(doc);
                            }

			} catch (IOException e) {			
				e.printStackTrace();
			}
    		dispose();
		}
    	// Export is matched separately, so a command that is neither button still reaches the list
    	// writing below.
    	if(arg0.getActionCommand().equals(exportString))
		{
				PersistentData.isupdate = false;
    		dispose();
		}
    	// dispose has already run for both buttons, so the list is written, and the export chooser
    	// opened, after the dialog is closed.
    	writeUnresolvedParameter(arg0.getActionCommand());
    	PersistentData.isupdate = false;
		dispose();
		
    }
  
    /**
     * Registers one text for an enumeration type, so the enumeration prompt in the value list can
     * offer it. A value that is not an integer, for example "x", is reported as a warning and not
     * added.
     */
    public static void addEnumeration(String name, String value, String text) {
	    try {
	     	EnumerationValue.instance().putEnumValue(name, Integer.parseInt(value), text);
	    	
		} 
		catch (NumberFormatException ex) {
	        ErrorHandler.report(ErrorHandler.WARNING, "Cannot add enumerated value type", ex);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {		
		
	}

	@Override
	public void componentMoved(ComponentEvent e) {			
		
	}

	/**
	 * Keeps the dialog from getting smaller than the table computed in buildDialog.
	 */
	@Override
	public void componentResized(ComponentEvent e) {	
	    
		Dimension size = e.getComponent().getSize();
		// If either side drops below the table size, both are reset. With a table of 480 × 192, a
		// resize to 500 × 150 becomes 480 × 192, so the extra width is lost too.
		if((size.getHeight() <= tableHeight -1) || size.getWidth() <= (tableWidth-1))
		   setSize(tableWidth, tableHeight);
		
	}

	@Override
	public void componentShown(ComponentEvent e) {
		
	}

	/**
	 * Writes every name and value in the table to a text file in descriptionPath. OK then shows
	 * that path, and export offers a save dialog to copy the file.
	 */
	public void writeUnresolvedParameter(String buttonAction)
	{
		int row = 0;    
		String groupName = "";    
		String parameterName = "";
		String value = "";
		
		try{ 
			 			 
			    //Get the current date and time   
				Calendar cal           = Calendar.getInstance();
			    cal.getTime();
			    SimpleDateFormat sdf   = new SimpleDateFormat("dd.MM.yyyy_HH.mm");
			    String formattedDate   = sdf.format(cal.getTime());
			    
			    // The name is "UP_", then the version text before its first backslash, "_", the
			    // text after it, "_", and a dd.MM.yyyy_HH.mm timestamp, ending in ".txt": "A\B"
			    // gives "UP_A_B_" plus the timestamp.
			    String fileName="UP_"+restoreControllerVersion.substring(0,restoreControllerVersion.indexOf("\\"))+"_"+
		    			restoreControllerVersion.substring(restoreControllerVersion.indexOf("\\")+1,restoreControllerVersion.length())+"_"+formattedDate+".txt";
			    
			    
			    // Any path separator left in the name, such as a second backslash on Windows,
			    // becomes an underscore so the file stays directly in descriptionPath.
			    if(fileName.contains(File.separator))
			    {				    	
			    	fileName  = fileName.replace(File.separator, "_");
			    }
			    
				// An existing file with the same name, made in the same minute, is overwritten.
				FileWriter fstream = new FileWriter(descriptionPath+File.separator+fileName);
				PrintWriter out = new PrintWriter(fstream);
				out.println("Group Name,Parameter Name, Value");
				// Each table row gives one line per parameter: group "G" with names [p1, p2] and
				// values [v1, v2] gives "G,p1,v1" and "G,p2,v2".
				for(row=0;row < myTableModel.getRowCount();row++)
					
				{
					groupName = myTableModel.getValueAt(row, 0).toString();					    	  
					Object[] parameterList = (Object[])myTableModel.getValueAt(row,1);
					Object[] valueList	   = (Object[])myTableModel.getValueAt(row,2);
					
					// The loop runs over the name array, so the value array in column 2 must be at
					// least as long.
					for(int index=0;index < parameterList.length;index++)
					{
						parameterName = ((PviewInputFields)parameterList[index]).var_name;
						value = ((PviewInputFields)valueList[index]).getValue();			    	    	  
						
						out.println(groupName+","+parameterName+","+value);
					} 
					
				}				
				out.close();
				if(row == myTableModel.getRowCount())
				{
					// Any wait indicator still open is removed before a message or chooser is
					// shown.
					WaitIndicator.Destroy();
					// OK only reports where the list was stored. Any other command opens a file
					// chooser that starts in c:/ with the generated name preselected.
					if(buttonAction.equals(saveString))
					{	
						ErrorHandler.report(ErrorHandler.Show_OK_Only, "Unresolved parameters list is stored on following path:\n "+descriptionPath+File.separator+fileName,"",true);
						
					}
					else
					{
						// On approval, the list file is read back and its text written to the
						// chosen file. Cancelling leaves only the copy in descriptionPath.
						JFileChooser chooser = new JFileChooser(); 						
						File defaultFile = new File(descriptionPath+File.separator+fileName);
						chooser.setSelectedFile(defaultFile);
				    chooser.setCurrentDirectory(new java.io.File("c:/"));
		            int option = chooser.showSaveDialog(this);            
		            if(option == JFileChooser.APPROVE_OPTION)
		            {  		    
		            	// The target is the chooser's current directory joined with the selected
		            	// file's name.
		            	File targetFile = new File(chooser.getCurrentDirectory().getAbsolutePath(),chooser.getSelectedFile().getName());
		            	String filetext = readFile(defaultFile);
		            	writeFile(targetFile,filetext);
		            	ErrorHandler.report(ErrorHandler.Show_OK_Only, "Unresolved parameters list is stored successfully.","",true);		            	
		            }	
					}
					
				}
				
		}
		catch(Exception e)
		{
			// Any failure, including a null restoreControllerVersion or one without a backslash,
			// ends up here as a single error message.
			ErrorHandler.report(ErrorHandler.ERROR, "Error occured to save unresolved parameters file","Error in saving unresolved parameters list file. Restore will continue with default values");
		}
	}
	
	/**
	 * Returns the file's text, or null if it cannot be read.
	 */
	public String readFile(File file)
	{
		String fileString = null;
        try 
        {
            FileReader in = new FileReader(file);
            BufferedReader dis = new BufferedReader(in);
            StringBuffer fileBuffer = new StringBuffer();
            String line;
            // Lines are rejoined with "\n", so "a\r\nb" comes back as "a\nb\n", with line endings
            // normalized and a newline after the last line.
            while ((line = dis.readLine()) != null)
               fileBuffer.append(line+"\n");
            
            in.close();
            fileString = fileBuffer.toString();
        
        } catch (IOException e) {
	
        	// An I/O error gives null instead of an exception.
        	return null;
        }
        
        return fileString;
	}
	
	/**
	 * Replaces the file's contents with the text; true means it was written, false that an I/O
	 * error occurred.
	 */
	public static boolean writeFile(File file, String dataString)
	{
	   try {
		   PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
		   out.print(dataString);	   
     	   out.flush();
	       out.close();
        } catch (IOException e) {      
           // The error is not reported, only signalled by the return value.
           return false;
        }
        return true;
	}
}
