package obronex.v2k.servicetool.widgets.SelectParameter;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
import obronex.v2k.servicetool.bom.user.DnUserEvent;
import obronex.v2k.servicetool.bom.user.DnUserEventListener;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.gui.GUISelectParameterWrapper;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.Chart.ChartDefinitions;
import obronex.v2k.servicetool.widgets.GUIElements.DnButton;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.CombinedParameterDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.GroupeDE;
import obronex.v2k.servicetool.widgets.SelectParameter.domain.GroupeParameterDE;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.logging.Logger;

import pv.awt.PVColumn;
import pv.awt.PVRow;
import pv.awt.PVTableActionEvent;
import pv.util.PVBorder;

/** 
 * class definition of SelectParameter.
 * 
 */
public class SelectParameter extends Panel implements ActionListener, DnUserEventListener {

	/**
     * This variable is used for serialization.
     */
     private static final long serialVersionUID = 6705671025797337245L;
     
	/**
     * This variable is used for the displaying the Select Parameter Table details.
     */
	private PVTable m_table = null;

	/**
     * This variable is used for the storing the background colour.
     */
	private Color m_backgroundColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
	
	/**
     * This variable is used for the storing the panel colour for different kits.
     */
	private Color m_panelColor = new Color(169, 204, 217);
	
	/**
     * This variable is used for the storing the panel selection colour for different kits.
     */
	private Color m_panelColorSelected = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
	
	/**
     * This variable is used for the storing the enabled cell colour for different kits.
     */
	private Color m_enabledCellColor = ChartDefinitions.DEFAULT_BACKGROUND_COLOR;
	
	/**
     * This variable is used for the storing the button colour for different kits.
     */
	private Color m_buttonColor = new Color(144, 190, 199);
		
	/**
     * This variable is used for storing the new button.
     */
	private DnButton m_newButton = null;

	/**
     * This variable is used for storing the change button.
     */
	private DnButton m_changeButton = null;
	
	/**
     * This variable is used for storing the delete button.
     */
	private DnButton m_deleteButton = null;
	
	/**
     * This variable is used for storing the number of rows present in the table.
     */
	private int m_noOfRowsPresent = 0;
	
	/**
     * This variable is used for storing the select parameter data structure.
     */
	private GUISelectParameterWrapper m_GUISelectParameterWrapper = null;
	
	/**
     * This variable is used for storing the left column font details.
     */
	private Font m_leftColumnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);
	
	/**
     * This variable is used for storing the button's font details.
     */
	private Font m_buttonFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 12);

	/**
     * This variable is used for storing the Parameter List(0-30) values.
     */
	private List<ParameterTable> m_selectParamTablelist = new ArrayList<ParameterTable>();

	/**
     * This variable is used for storing the Current login user profile (service tool side).
     */
	private int currentUserProfile = 0;

	/**
     * This variable is used for storing the connected Controller DID/CID/VID information.
     */
	private Vector m_objVector = new Vector();

	/**
     * This variable is used for storing constant value.
     */
	private int UINT16 = DnStorageTypeConst.STORAGE_TYPE_UINT16;
	
	/**
     * This variable is used for storing constant.
     */
	private static final String AK2ADDRESS = "ak2.0.";
	
	/**
     * This variable is used for storing constant.
     */
	private static final String DOT = ".";
	
	/**
     * This variable is used for storing the boolean value of Ak2 Dependent is there or not.
     */
	private boolean ak2DependentValue = false;

	private final Logger logger = Logger.getLogger(SelectParameter.class.getName());

	private double m_nameRatio = 1.0;
	private double m_ratio = 1.0;
	
	/**
     * This constructor method is used to constructs the select parameter table.
     * 
     * @param delegator Sending the Poplate dialog GUI selectparameter values while creating the class object
     */
	public SelectParameter(GUISelectParameterWrapper delegator) 
	{
		m_GUISelectParameterWrapper = delegator;
		currentUserProfile = 50;
		setLayout(new BorderLayout());
		setBackground(m_backgroundColor);
}

	/**
     * This method is used for building the select parameter.
     * 
     * 
     * @return none
     */
	public void build()
	{
		// This must run before the buttons are built, because every enable decision below checks
		// ak2DependentValue.
		getAk2Dependent();
		m_table = new PVTable();

		pv.awt.PVTable selectParameterTable = m_table;
		
		// The scale follows the view width with 240 pixels as the base, capped at 3. Fonts and
		// sizes scale only above 2. For example, width 600 gives 2.5 and a scale of 2.0, width 480
		// gives 2.0 and a scale of 1.0, and width 900 is capped at 3 and gives 2.4.
		m_nameRatio = viewSettings.width / 240.0;
		if(m_nameRatio > 3.0) m_nameRatio = 3.0;
		if(m_nameRatio > 2.0) m_ratio = m_nameRatio *0.8;
		m_leftColumnFont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
				(int) (PersistentData.isFontScalable? 12 * m_ratio : PersistentData.txtDefaultFontSize));
		selectParameterTable.setColumnHeaderHeight((int) (PersistentData.isFontScalable? 20 * m_ratio : 20));
		selectParameterTable.setColumnAutoWidth(1);
		selectParameterTable.setColumnHeaderFont(m_leftColumnFont);
		selectParameterTable.setRowLabelWidth(0);
		selectParameterTable.setBorderStyle(11);
		selectParameterTable.setBorderStyle(PVBorder.set(0, false));
		selectParameterTable.setCellRangeSelection(false);
		selectParameterTable.setCurrentCellBorder(11);
		selectParameterTable.setCurrentCellForeground(Color.gray);
		selectParameterTable.setCurrentCellColor(m_panelColor);
		selectParameterTable.setSelectionBackground(null);
		selectParameterTable.addActionListener(this);
		selectParameterTable.setRowResizing(false);

		selectParameterTable.setBackground(m_backgroundColor);
		selectParameterTable.setVertGridLines(false);
		selectParameterTable.setRowsHeight((int) (PersistentData.isFontScalable? 20 * m_ratio : 20));
		selectParameterTable.setHorzGridLines(true);
		selectParameterTable.setGridLineColor(m_panelColor);
	    
		selectParameterTable.setBackColor(m_panelColorSelected); // panel color

		// add two columns
		PVColumn col = selectParameterTable.m_model.addColumn(LanguageManager.instance().simpleTranslateJAVA("Controller"));
		col.setAlignment(PVColumn.COLUMN_LEFT);
		col.setFont(m_leftColumnFont);
		col.setWidth((int)(90 * m_ratio));
		col.setBackground(m_panelColorSelected);
		col.setEditable(false);

		col = selectParameterTable.m_model
				.addColumn(LanguageManager.instance().simpleTranslateJAVA("Parameter"));
		col.setFont(m_leftColumnFont);
		col.setWidth((int)(80 * viewSettings.ratio));
		col.setAlignment(PVColumn.COLUMN_LEFT);
		col.setBackground(m_enabledCellColor);
		col.setEditable(false);

		add(m_table);
		int gridx = 1;
		Panel buttonPanel = new Panel();
		GridBagConstraints buttonconstraints = new GridBagConstraints();
		GridBagLayout buttonlayout = new GridBagLayout();

		buttonPanel.setLayout(buttonlayout);
		Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
		int width = obronex.v2k.servicetool.gui.CustomStringUtilities.stringWidthInPixels(defaultFonts
				, "New");
		// Create the New button.
		m_newButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("New"),
				width, 20);
		m_newButton.setEnabled(false);
		m_newButton.setActionCommand("New");
		m_newButton.addActionListener(this);

		logger.info("The current user is : " + currentUserProfile);

		// New is enabled only for the two write levels checked here and only when the selection is
		// not AK2 dependent.
		if ((DnBomManager.instance().getCurrentUser().getWriteLevel() == currentUserProfile
				|| (DnBomManager.instance().getCurrentUser().getWriteLevel() == 40))) {
			if(ak2DependentValue == false)
			{
				m_newButton.setEnabled(true);
			}
		}
		m_newButton.setBackground(m_buttonColor);
		m_newButton.setFont(m_buttonFont);
		buttonconstraints.gridx = gridx;
		buttonconstraints.gridy = 1;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_newButton, buttonconstraints);
		buttonPanel.add(m_newButton);
		gridx++;
		// Create the Change button.
		m_changeButton = new DnButton(LanguageManager.instance().simpleTranslateJAVA("Change"));
		m_changeButton.setActionCommand("Change");
		m_changeButton.addActionListener(this);
		m_changeButton.setEnabled(false);
		m_changeButton.setBackground(m_buttonColor);
		m_changeButton.setFont(m_buttonFont);
		buttonconstraints.gridx = gridx;
		buttonconstraints.gridy = 1;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_changeButton, buttonconstraints);
		buttonPanel.add(m_changeButton);
		gridx++;

		width = obronex.v2k.servicetool.gui.CustomStringUtilities.stringWidthInPixels(defaultFonts, "Delete");
		// Create the Delete button.

		m_deleteButton = new DnButton(LanguageManager.instance()
				.simpleTranslateJAVA("Delete"), width, 20);
		
		m_deleteButton.setActionCommand("Delete");
		m_deleteButton.addActionListener(this);
		m_deleteButton.setEnabled(false);
		m_deleteButton.setBackground(m_buttonColor);
		m_deleteButton.setFont(m_buttonFont);
		buttonconstraints.gridx = gridx;
		buttonconstraints.gridy = 1;
		buttonconstraints.insets = new Insets(0, 0, 0, 8);
		buttonconstraints.anchor = GridBagConstraints.CENTER;
		buttonlayout.setConstraints(m_deleteButton, buttonconstraints);
		buttonPanel.add(m_deleteButton);
		add(buttonPanel, BorderLayout.SOUTH);
		super.setSize(100, 50);
		
		try {
			DnBomManager.instance().getCurrentUser().addEventListener(this);
		} catch (TooManyListenersException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes the user event listener that build() registered.
	 */
	public void disposeObject()
	{
		DnBomManager.instance().getCurrentUser().removeEventListener(this);
	}
	
	/**
     * Callback for getting the currently logged in user 
     *
     * @param DnUserEvent event is sending.
     *
     * @return none.
     */
	@Override
	public void userEvent(DnUserEvent event) 
	{
		// For event type 1 the table action is replayed, so the button states are worked out again
		// for the current user.
		if (event.getEventType() == 1) {

			int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
			if (level == 50 || level == 40
					|| level == 60) {
				validate();
			}
			PVTableActionEvent actionEvent = new PVTableActionEvent(m_table, 0, 0, 0, null);
			actionPerformed(actionEvent);
		}
	}
	
	/**
     * Call back to notify that an action was performed by the user 
     *
     * @param ActionEvent event is sending
     *
     * @return none.
     */
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		String actioncmd = event.getActionCommand();

		// Table events carry no command and only restyle the selection. Button commands are
		// handled further down.
		if (event instanceof PVTableActionEvent) {

			m_table.setCurrentCellColor(Color.blue.darker());
			m_table.setCurrentCellForeground(Color.white);
			m_table.setCellRangeSelection(false);
			m_table.setRowSelection(1);
			m_table.setColumnSelection(0);
			m_table.setSelectionBackground(Color.blue.darker());

		}

		PVRow row = m_table.m_model.getRow(m_table.m_focusRow);
		int level = DnBomManager.instance().getCurrentUser().getWriteLevel();
		if (row == null && (level == currentUserProfile || level == 40)) {
			if(ak2DependentValue == false)
			{
				m_newButton.setEnabled(true);
			}
		}
		if (actioncmd == null && row != null &&
				(level == 50 || level == 40 || level == 60)) {
			if(ak2DependentValue == false)
			{
				m_changeButton.setEnabled(true);
				m_deleteButton.setEnabled(true);
			}
		} else if (actioncmd == null && row == null) {
			// Once the table is full, at 1 of 1 or 30 of 30 rows, New stays disabled.
			if (m_GUISelectParameterWrapper.getMaxNoOfRows() == 1 && m_noOfRowsPresent == 1) {
				m_newButton.setEnabled(false);
			} else if (m_GUISelectParameterWrapper.getMaxNoOfRows() == 30 && m_noOfRowsPresent == 30) {
				m_newButton.setEnabled(false);
			}
		}

		if (actioncmd != null && actioncmd.equals("New")) {
			Object object = obronex.v2k.servicetool.gui.GUIWindowHandler.instance().getCurrentWindow().getContainer();
			SelectParameterDialog dlg = null;
			CombinedParameterDE combinedParameterDE = null;
			if (object instanceof Frame) {
				dlg = new SelectParameterDialog((Frame) object, LanguageManager.instance().simpleTranslateJAVA("Select Parameter"),
						true, m_GUISelectParameterWrapper.getAllowedTypes(), false, "", "");
				combinedParameterDE = dlg.getCombinedParameterDE();
			}

			if (combinedParameterDE != null) {
				addRow(combinedParameterDE, true);

			}

			if (m_GUISelectParameterWrapper.getMaxNoOfRows() == 1 && m_noOfRowsPresent == 1) {
				m_newButton.setEnabled(false);
			} else if (m_GUISelectParameterWrapper.getMaxNoOfRows() == 30 && m_noOfRowsPresent == 30) {
				m_newButton.setEnabled(false);
			}
		}

		if (actioncmd != null && actioncmd.equals("Change")) {
			if (row == null) {
				obronex.v2k.servicetool.util.ErrorHandler.report(obronex.v2k.servicetool.util.ErrorHandler.INFO,
						"No items are selected", "");
				return;
			} else {
				if (obronex.v2k.servicetool.util.OkCancelDialogWrapper.open("Change Item",
						"Are you sure you want to change the item ?", true)) {
					String column0 = m_table.m_model.getTextAt(m_table.m_focusRow, 0);
					String column1 = m_table.m_model.getTextAt(m_table.m_focusRow, 1);
					Object object = obronex.v2k.servicetool.gui.GUIWindowHandler.instance().getCurrentWindow().getContainer();
					SelectParameterDialog dlg = null;
					CombinedParameterDE combinedParameterDE = null;
					if (object instanceof Frame) {
						dlg = new SelectParameterDialog((Frame) object, LanguageManager.instance()
								.simpleTranslateJAVA("Select Parameter"), true, m_GUISelectParameterWrapper
								.getAllowedTypes(), true, column0, column1);
						combinedParameterDE = dlg.getCombinedParameterDE();
					}

					if (combinedParameterDE != null) {
						boolean duplicateRecord = duplicateRow(combinedParameterDE);

						if (!duplicateRecord) {
							changeRow(column0, column1, combinedParameterDE);
						}
					}
				}
			}
		}

		if (actioncmd != null && actioncmd.equals("Delete")) {
			if (row == null) {
				obronex.v2k.servicetool.util.ErrorHandler.report(obronex.v2k.servicetool.util.ErrorHandler.INFO,
						"No items are selected", "");
				return;
			} else {
				if (obronex.v2k.servicetool.util.OkCancelDialogWrapper.open("Delete Item",
						"Are you sure you want to delete the item ?", true)) {
					String column0 = m_table.m_model.getTextAt(m_table.m_focusRow, 0);
					String column1 = m_table.m_model.getTextAt(m_table.m_focusRow, 1);
					int index = 0;
					ParameterTable parameterTable = null;
					// The focused row is mapped back to its slot by rebuilding the displayed texts
					// from each list entry and comparing them.
					for(index = 0; index < m_GUISelectParameterWrapper.getMaxNoOfRows(); index++)
					{
						parameterTable = m_selectParamTablelist.get(index);
						int deviceID = parameterTable.getM_devID();
						String devID = calculateAddress(deviceID);
						devID = devID + " " + parameterTable.getM_dName();
						String groupName = parameterTable.getM_gName();
						// Entries without a known group are displayed as "Unknown Parameter"
						// alone, with no parameter name added.
						if(!(groupName.equals("Unknown Parameter")))
						{
							String pName = ", ";
							groupName = groupName.concat(pName);
							String paramName = parameterTable.getM_pName();
							groupName = groupName.concat(paramName);
						}
						if((column0.compareTo(devID) == 0) && (column1.compareTo(groupName) == 0))
						{
							break;
						}
					}
					
					boolean deleteSuccess = index < m_GUISelectParameterWrapper.getMaxNoOfRows() && deleteRowFromSM(index);
					// A failed write leaves the list, the table and the row count unchanged.
					if(true == deleteSuccess)
					{
						// The cleared entry stays in the list at the same index, so list positions
						// keep matching the shared memory slots.
						parameterTable.resetRow(parameterTable);  
						m_selectParamTablelist.set(index, parameterTable);
						m_table.m_model.deleteRow(row);
						m_noOfRowsPresent--;
					}

					level = DnBomManager.instance().getCurrentUser().getWriteLevel();
					if (m_GUISelectParameterWrapper.getMaxNoOfRows() == 1 && m_noOfRowsPresent < 1
							&& (level == 50
									|| level == 40 || level == 60)) {
						if(ak2DependentValue == false)
						{
							m_newButton.setEnabled(true);
						}
					} else if (m_GUISelectParameterWrapper.getMaxNoOfRows() == 30 && m_noOfRowsPresent < 30
							&& (level == 50
									|| level == 40 || level == 60)) {
						if(ak2DependentValue == false)
						{
							m_newButton.setEnabled(true);
						}
					}
				}
			}
		}
		// Change and Delete are always turned off when the table is empty, when the user lacks one
		// of the write levels checked here, or when the selection is AK2 dependent.
		if (m_noOfRowsPresent <= 0
				|| (DnBomManager.instance().getCurrentUser().getWriteLevel() != currentUserProfile
				&& DnBomManager.instance().getCurrentUser().getWriteLevel() != 40)
				|| ak2DependentValue == true){
			m_changeButton.setEnabled(false);
			m_deleteButton.setEnabled(false);
		}

	}

	/**
     * Clears the DID/CID/VID entries of the given row in the Shared Memory.
     */
	private boolean deleteRowFromSM(int selectedRowNo)
	{
		String[] firstAddr = m_GUISelectParameterWrapper.getFirstAddress();
		// The wrapper's first address holds DID, CID and VID at indexes 1 to 3; these give the
		// start of the shared memory block that stores the selection.
		int pviewDid = Integer.parseInt(firstAddr[1]);
		int pviewCid = Integer.parseInt(firstAddr[2]);
		int pviewVid = Integer.parseInt(firstAddr[3]);
		Vector m_cidVidDeleteVector = new Vector(); 

		// Each row owns three slots, one per block of maxRows: DID at base+row, CID at
		// base+row+maxRows, VID at base+row+2*maxRows. For example, with base VID 100, 30 rows and
		// row 4, the slots are 104, 134 and 164.
		for ( int i = 0; i < 3; i++)
		{
			int localVid = pviewVid + selectedRowNo + (i * m_GUISelectParameterWrapper.getMaxNoOfRows());
			// Writing 0 to all three slots marks the row as free, which is how readFromSM and
			// checkRowObject tell an empty row from a used one.
			m_cidVidDeleteVector.add(new CidVidTypeForSelectParameter(pviewDid, pviewCid, localVid, 0, UINT16));
		}

		DnRac rac = DnComManager.instance().getRac();
		return rac.racMultipleWriteValueSelectParameter(m_cidVidDeleteVector);
	}
	
	/**
     * This method is used while adding the row into Select Parameter table.
     *
     *@param combinedParameterDE based on the type of the parameter list, row will be added into the table.
     *@param type If NEW button is pressed this value will be TRUE.
     *
     * @return none.
     */
	public void addRow(CombinedParameterDE combinedParameterDE, boolean type)
	{
		if (m_noOfRowsPresent < m_GUISelectParameterWrapper.getMaxNoOfRows()) 
		{
			Vector m_cidVidObjVector = new Vector();
			int indexZero = 0;
			int index = -1;
			int did = 0;
			int cid = 0;
			int vid = 0;

			index = checkRowObject(combinedParameterDE, type);
			// This looks for the first free slot, meaning one whose DID, CID and VID are all 0;
			// its stored index becomes the slot used for writing and for the table row.
			Iterator<ParameterTable> iter = m_selectParamTablelist.iterator();
			while (iter.hasNext()) 
			{
				ParameterTable parameterList = iter.next();
				int deviceID = parameterList.getM_devID();
				int componentID = parameterList.getM_componentID();
				int variableID = parameterList.getM_vID();
				indexZero = parameterList.getM_index();

				if(deviceID == 0 && componentID == 0 && variableID == 0)
				{
					break;
				}
			}

			// An index of -1 means a duplicate or no free slot, and then nothing is written.
			if(index != -1)
			{
				String[] firstAddr = m_GUISelectParameterWrapper.getFirstAddress();
				int pviewDid = Integer.parseInt(firstAddr[1]);
				int pviewCid = Integer.parseInt(firstAddr[2]);
				int pviewVid = Integer.parseInt(firstAddr[3]);

				for ( int i = 0; i < 3; i++)
				{
					int localVId = pviewVid + indexZero + (i*m_GUISelectParameterWrapper.getMaxNoOfRows());
					int tempValue = 0;
					if ( i == 0)
					{
						tempValue = Integer.parseInt(combinedParameterDE.getM_did());
						did = tempValue;
					}
					else if (i == 1)
					{
						tempValue = Integer.parseInt(combinedParameterDE.getM_cid());
						cid = tempValue;
					}
					else if(i == 2)
					{
						tempValue = Integer.parseInt(combinedParameterDE.getM_vid());
						vid = tempValue;
					}
					m_cidVidObjVector.add(new CidVidTypeForSelectParameter(pviewDid, pviewCid, localVId, tempValue, UINT16));
				}

				DnRac rac = DnComManager.instance().getRac();
				Boolean success = rac.racMultipleWriteValueSelectParameter(m_cidVidObjVector);

				// The table and the list are updated only after the controller accepted all three
				// writes, so the display never shows an unsaved row.
				if(success) 
				{
					m_table.m_model.insertRow(indexZero);
					String groupName = combinedParameterDE.getM_groupname();
					String pName = ", ";
					groupName = groupName.concat(pName);
					String paramName = combinedParameterDE.getM_paramName();
					groupName = groupName.concat(paramName);

					m_table.setCellText(indexZero, 1, groupName);

					String controllerName = combinedParameterDE.getM_controllerName();
					m_table.setCellText(indexZero, 0, controllerName);
					String dNamewithAddr = combinedParameterDE.getM_controllerName();
					// Dropping the first seven characters removes the "NN:NNN " address prefix
					// that calculateAddress produces, keeping only the device name.
					String dName = dNamewithAddr.substring(7);
					ParameterTable parameterTable = new ParameterTable(indexZero, did, cid, vid, false,
							dName ,combinedParameterDE.getM_groupname() ,combinedParameterDE.getM_paramName());

					m_selectParamTablelist.set(indexZero, parameterTable);
					m_noOfRowsPresent++;
				}
			}		
		}
	}

	/**
     * This method is used while loading the Select Parameter dialog.
     *
     *@param none
     *
     * @return none.
     */
	public void initTableList()
	{
		readFromSM();
	}

	/**
     * This method is used while reading the DID/CID/VID value from the Shared Memory and populate it into the Select Parameter table list
     * with Device and Parameter name.
     *
     *@param none
     *
     * @return none.
     */
	private void readFromSM()
	{
		// The shared memory holds maxRows DIDs, then maxRows CIDs, then maxRows VIDs, so 3*maxRows
		// consecutive VIDs are read in one call.
		int maxRows = m_GUISelectParameterWrapper.getMaxNoOfRows();
		int totalZeroRows = 0;
		Vector m_cidVidVector = new Vector();
		Vector m_cidVidVectorValue = new Vector();
		String[] fistAddress = m_GUISelectParameterWrapper.getFirstAddress();
		int pviewDid = Integer.parseInt(fistAddress[1]);
		int pviewCid = Integer.parseInt(fistAddress[2]);
		int pviewVid = Integer.parseInt(fistAddress[3]);

		for (int i = 0; i < (maxRows*3) ; i++) {

			m_cidVidVector.add(new CidVidTypeForSelectParameter(pviewDid, pviewCid, pviewVid + i , 0, UINT16));
		}
		DnRac rac = DnComManager.instance().getRac();
		boolean success = rac.racMultipleReadSelectParameter(m_cidVidVector, m_cidVidVectorValue);
		if (success) {

			Integer smDID = 0;
			Integer smCID = 0;
			Integer smVID = 0;

			String devName = "Unknown Controller";
			String devAddrName = "Unknown Controller";
			String groupName = "Unknown Parameter";
			String paramName ="";
			String displayParamName = "Unknown Parameter";

			// Entry i of each block belongs to the same row. The list gets one entry per slot,
			// including empty ones, so list index always equals slot index.
			for (int i = 0; i < maxRows ; i ++)
			{
				groupName = "Unknown Parameter";
				devName = "Unknown Controller";
				paramName ="";

				CidVidTypeForSelectParameter did = new CidVidTypeForSelectParameter();
				did = (CidVidTypeForSelectParameter) m_cidVidVectorValue.get(i);
				smDID = did.getM_value();

				CidVidTypeForSelectParameter cid = new CidVidTypeForSelectParameter();
				cid = (CidVidTypeForSelectParameter) m_cidVidVectorValue.get(i+maxRows);
				smCID = cid.getM_value();

				CidVidTypeForSelectParameter vid = new CidVidTypeForSelectParameter();
				vid = (CidVidTypeForSelectParameter) m_cidVidVectorValue.get(i+(2*maxRows));
				smVID = vid.getM_value();

				// A DID of 0 means the slot is empty. Only non-zero slots get a table row.
				if(smDID != 0)
				{	
					devName = "Unknown Controller";
					devAddrName = "Unknown Controller";
					String siteName = SiteManager.getInstance().getSite().getSiteName();
					// The upper bits of the DID, above the low ten, are the network number;
					// calculateAddress splits the DID the same way by 1024.
					int networkAddr = smDID >> 10;

					ReadDeviceInfo devInfo = new ReadDeviceInfo();

					boolean devExist = devInfo.getHmiFromNetwork(smDID, networkAddr, siteName);
					displayParamName = "Unknown Parameter";
					if(devExist)
					{
						devName = devInfo.getDevNameNetworkFile();
						String productCode = devInfo.getProductCodeNetworkFile(); 
						int hmi = devInfo.getHmiNetworkFile();

						String address = calculateAddress(smDID);

						devAddrName = address + " " + devName;
						String controllerVerstion = parseProductCode(productCode);
						String xmlFilesPath;

						// Controllers with an HMI version keep their description files in a
						// subfolder of the product version folder.
						if(hmi > 0)
						{
							xmlFilesPath = obronex.v2k.servicetool.util.PersistentData.getCachePath() + File.separator +
									controllerVerstion +  File.separator + "Hmi ver " + hmi;
						}
						else
						{
							xmlFilesPath = obronex.v2k.servicetool.util.PersistentData.getCachePath() + File.separator + controllerVerstion;
						}

						String fileName[] = { xmlFilesPath+File.separator+"comp.zip",
								xmlFilesPath+File.separator+"device.zip",xmlFilesPath+File.separator+"groups3.xml",
								xmlFilesPath+File.separator+"pview.zip",xmlFilesPath+File.separator+"types.zip"};

						// The group file is parsed only when all five description files are in the
						// cache. Otherwise the row shows the address and device name with "Unknown
						// Parameter".
						boolean fileExist = false;
						for(int j = 0; j < fileName.length; j++)
						{
							File file = new File(fileName[j]);
							if (!file.exists())
							{
								fileExist = false;
								break;
							}
							else
							{
								fileExist = true;
							}
						}

						if(fileExist)
						{
							XMLFileParseManager xmlFilehandler = XMLFileParseManager.getInstance();
							List<GroupeDE> groupDEList = xmlFilehandler.parseGroupXMLFile(controllerVerstion, hmi, address);

							// The parameter is found by matching its CID and VID in the address
							// text of the group file; the first group containing a match wins.
							String currentAddresss = AK2ADDRESS + smCID + DOT + smVID;

							Iterator<GroupeDE> iter = groupDEList.iterator();
							boolean paramFound = false;
							while (iter.hasNext()) 
							{
								GroupeDE groupDE = iter.next();
								groupName = groupDE.getM_groupeName();

								List<GroupeParameterDE> paramList = groupDE.getM_groupParameterList();
								Iterator<GroupeParameterDE> iter1 = paramList.iterator();
								while (iter1.hasNext()) 
								{
									GroupeParameterDE parameterList = iter1.next();
									paramName = parameterList.getM_parameterName();
									String parameterAddr = parameterList.getM_parameterAddress();
									if(parameterAddr.contains(currentAddresss))
									{
										displayParamName = groupName + ", " + paramName;
										paramFound = true;
										break;
									}

								}
								if(paramFound==true) break;
							}
							if(!paramFound)
							{
								groupName = "Unknown Parameter";
								paramName = "";
							}
						}
					}

					ParameterTable parameterTable = new ParameterTable(i, smDID, smCID, smVID, false,
							devName ,groupName ,paramName);

					m_selectParamTablelist.add(parameterTable);

					// Table rows are set at i minus the number of empty slots seen so far, so used
					// slots show up packed at the top. For example, if slots 0 and 2 are used,
					// slot 2 goes to table row 1.
					m_table.m_model.insertRow(i);

					m_table.setCellText(i - totalZeroRows, 0, devAddrName);
					m_table.setCellText(i - totalZeroRows, 1, displayParamName);
					m_noOfRowsPresent++;

				}
				else
				{
					ParameterTable parameterTable = new ParameterTable(i, 0, 0, 0,false, "","","");
					m_selectParamTablelist.add(parameterTable);
					totalZeroRows++;
				}
			} 
		}
	}

	/**
     * This method is used while checking the product code format and parsing the product code from the controller.
     *
     *@param productCode hex encoded product code of the controller
     *
     * @return product version information, or an empty string if the code cannot be parsed
     */
	private String parseProductCode(String productCode)
	{
		String returnValue = "";
		try
		{
			// A 31-digit code is padded to 32 so that all fixed hex positions below stay in range.
			if (productCode.length() == 31) {
				productCode = productCode + "0";

			}
			// Each field is a two- or four-digit hex number at a fixed position in the code.
			String number = productCode.substring(0, 2);
			int orderNo4char = Integer.parseInt(number,16);

			number = productCode.substring(2, 6);
			int orderNoLast4 = Integer.parseInt(number,16);

			number = productCode.substring(28, 30);
			int orderNoFirst3 = Integer.parseInt(number,16);

			number = productCode.substring(18, 20);
			int swVer1 = Integer.parseInt(number,16);

			number = productCode.substring(20, 22);
			int swVer2 = Integer.parseInt(number, 16);

			number = productCode.substring(24, 26);
			int testVer = Integer.parseInt(number, 16);

			// A test version of 0 becomes 32, which is a space when it is cast to a char below.
			if(testVer==0)
			{
				testVer = 32;
			}

			String productId = padZero(3, String.valueOf(orderNoFirst3))
					+ (char)orderNo4char 
					+ padZero(4,String.valueOf(orderNoLast4)) 
					;

			String swVersionGroup;
			// the test version letter is only appended when it is a digit or a letter
			if(testVer >= 48 && testVer <= 57 || testVer >= 65 && testVer <= 90 || testVer >= 97 && testVer <= 122){
				// The group folder keeps only the tens of the minor version. For example, version
				// 2 with minor 15 and test 'A' gives "Ver 2-1xA".
				swVersionGroup = "Ver " + swVer1 + "-" + (swVer2/10)+ "x"+ (char)testVer;
			}else {
				swVersionGroup = "Ver " + swVer1 + "-" + (swVer2/10)+ "x";
			}

			returnValue = productId +File.separator+ swVersionGroup;
		}catch(Exception e){

		}
		return returnValue;
	}

	/**
     * This method is used while calculating the address of the device.
     *
     *@param deviceID
     *
     * @return address in the format of string
     */
	private String calculateAddress(int deviceID)
	{
		// The network number comes from DID/1024 and the node from DID%1024. For example, DID 2053
		// gives "02:005". The result is always at least seven characters with the trailing space
		// that callers add.
		return padZero(2, Integer.toString(deviceID/1024)) +
				":" +
				padZero(3, Integer.toString(deviceID%1024));
	}

	/**
     * This method is used while adding leading zeros to the network address up to the given length. 
     *
     *@param length
     *@param networkAddr
     *
     * @return address 
     */
	private String padZero(int length, String networkAddr)
	{
		while(networkAddr.length() < length)
		{
			networkAddr = '0' + networkAddr;
		} 
		return networkAddr;
	}

	/**
     * This method is used while checking for the duplicate row and finding a free row.
     *
     *@param combinedParameterDE with DID/CID/VID information.
     *@param type If NEW button is pressed this value will be TRUE. 
     *
     * @return row index, or -1
     */
	private int checkRowObject(CombinedParameterDE combinedParameterDE, boolean type)
	{
		int dId = Integer.parseInt(combinedParameterDE.getM_did());
		int cId = Integer.parseInt(combinedParameterDE.getM_cid());
		int vId = Integer.parseInt(combinedParameterDE.getM_vid());
		int index = -1;
		int result = -1;
		// The first matching DID/CID/VID triple is reported as a duplicate. Otherwise the first
		// all-zero row becomes the free index.
		for (int i = 0; i < m_selectParamTablelist.size(); i++)
		{
			ParameterTable parameterTable = m_selectParamTablelist.get(i);

			if(cId == parameterTable.getM_componentID() && dId == parameterTable.getM_devID() &&
					vId == parameterTable.getM_vID()) {
				index = i;
				result = -1;
				obronex.v2k.servicetool.util.ErrorHandler.report(obronex.v2k.servicetool.util.ErrorHandler.INFO, "Already present in the list", "");
				break;
			}
			else if (index == -1 && parameterTable.getM_componentID() == 0 &&
					parameterTable.getM_devID()== 0 && parameterTable.getM_vID() == 0) {

				if(index == -1) {
					index = i;
					result = 0;
				}
			}

		}

		// When adding a new row, a duplicate gives -1 so no write takes place. Otherwise the index
		// is returned, which is -1 when no row is free.
		if(type && result == -1){
			return result;
		}
		else {
			return index;
		}
	}
	
	/**
     * This method is used while checking for the duplicate row.
     *
     *@param combinedParameterDE with DID/CID/VID information. 
     *
     * @return boolean value(true/false)
     */
	private boolean duplicateRow(CombinedParameterDE combinedParameterDE)
	{
		int dId = Integer.parseInt(combinedParameterDE.getM_did());
		int cId = Integer.parseInt(combinedParameterDE.getM_cid());
		int vId = Integer.parseInt(combinedParameterDE.getM_vid());
		boolean duplicate = false;

		for (int i = 0; i < m_GUISelectParameterWrapper.getMaxNoOfRows(); i++)
		{
			ParameterTable parameterTable = m_selectParamTablelist.get(i);

			if(cId == parameterTable.getM_componentID() && dId == parameterTable.getM_devID() &&
					vId == parameterTable.getM_vID()) {
				duplicate = true;
				obronex.v2k.servicetool.util.ErrorHandler.report(obronex.v2k.servicetool.util.ErrorHandler.INFO, "Already present in the list", "");
				break;
			}
		}
		return duplicate;
	}

	/**
     * This method is firstly search for the array index which contains the same devpara value and writes to the shard map.
     *
     *@param DeviceName(Network Address) 
     *@param ParameterName
     *@param CombinedParameterDE with DID/CID/VID information. 
     *
     * @return none
     */
	public void changeRow(String devAddrName, String groupparamName, CombinedParameterDE combinedParameterDE)
	{
		int index = m_table.m_focusRow;
		int selectedRowFromList = 0;
		boolean found = false;

		String groupParamList = "";
		String changedDevName = combinedParameterDE.getM_controllerName();
		String changedGroup  = combinedParameterDE.getM_groupname();
		String changedParamName = combinedParameterDE.getM_paramName();
		String changedColumn1 = changedGroup + ", " + changedParamName;


		// Like the delete path, this finds the slot by comparing the displayed controller and
		// parameter texts with those rebuilt from the list.
		Iterator<ParameterTable> iter = m_selectParamTablelist.iterator();
		while (iter.hasNext()) 
		{
			ParameterTable parameterList = iter.next();
			int devAddr = parameterList.getM_devID();
			String devName = parameterList.getM_dName();
			String devAddrList = calculateAddress(devAddr);
			String devAddrNameList = devAddrList + " " + devName;
			String groupName = parameterList.getM_gName();
			String paramNameList = parameterList.getM_pName();
			if(!(groupName.equals("Unknown Parameter")))
			{
				String pName = ", ";
				groupParamList = groupName.concat(pName);
				groupParamList = groupParamList.concat(paramNameList);	
			}
			else
			{
				groupParamList = groupName ;
			}

			selectedRowFromList = parameterList.getM_index();

			if(devAddrNameList.equals(devAddrName) && groupParamList.equals(groupparamName))
			{
				found = true;
				break;
			}
		}

		// The controller is written first, and the cells change only if the write succeeds.
		boolean success = found && writeChangedValueToSM(selectedRowFromList, combinedParameterDE);
		if ( success )
		{
			m_table.setCellText(index, 0, changedDevName);
			m_table.setCellText(index, 1, changedColumn1);
		}
	}

	/**
     * This method writes the changed DID/CID/VID values of the given row to the shared memory.
     *  
     *@param selectedRowFromList
     *@param CombinedParameterDE with DID/CID/VID information.
     *
     * @return true if the write succeeded
     */
	private boolean writeChangedValueToSM(int selectedRowFromList, CombinedParameterDE combinedParameterDE)
	{
		String[] firstAddr = m_GUISelectParameterWrapper.getFirstAddress();
		Vector m_cidVidObjVector = new Vector();
		int did = 0;
		int cid = 0;
		int vid = 0;
		int pviewDid = Integer.parseInt(firstAddr[1]);
		int pviewCid = Integer.parseInt(firstAddr[2]);
		int pviewVid = Integer.parseInt(firstAddr[3]);

		for ( int i = 0; i < 3; i++)
		{
			int localVId = pviewVid + selectedRowFromList + (i*m_GUISelectParameterWrapper.getMaxNoOfRows());
			int tempValue = 0;
			if ( i == 0)
			{
				tempValue = Integer.parseInt(combinedParameterDE.getM_did());
				did = tempValue;
			}
			else if (i == 1)
			{
				tempValue = Integer.parseInt(combinedParameterDE.getM_cid());
				cid = tempValue;
			}
			else if(i == 2)
			{
				tempValue = Integer.parseInt(combinedParameterDE.getM_vid());
				vid = tempValue;
			}
			m_cidVidObjVector.add(new CidVidTypeForSelectParameter(pviewDid, pviewCid, localVId, tempValue, UINT16));
		}

		DnRac rac = DnComManager.instance().getRac();
		Boolean success = rac.racMultipleWriteValueSelectParameter(m_cidVidObjVector);

		if(success) 
		{
			String dNamewithAddr = combinedParameterDE.getM_controllerName();
			// As in addRow, the first seven characters are the address prefix, which is stripped
			// to store only the device name.
			String dName = dNamewithAddr.substring(7);
			ParameterTable parameterTable = new ParameterTable(selectedRowFromList, did, cid, vid, false,
					dName ,combinedParameterDE.getM_groupname() ,combinedParameterDE.getM_paramName());
			m_selectParamTablelist.set(selectedRowFromList, parameterTable);
		}
		return success;
	}

	/**
     * Reads whether the select parameter is AK2 dependent from the controller.
     */
	public void getAk2Dependent()
	{
		String[] tempAk2DepenStr = m_GUISelectParameterWrapper.getAK2Dependant();
		DnDid did = DnDid.getCurrentDid();
		int pviewCid = Integer.parseInt(tempAk2DepenStr[2]);
		int pviewVid = Integer.parseInt(tempAk2DepenStr[3]);

		DnRac rac = DnComManager.instance().getRac();
		// The result decides whether the buttons can ever be enabled for this panel.
		ak2DependentValue = rac.racReadAk2DependantValue(did, pviewCid, pviewVid);

	}
}
