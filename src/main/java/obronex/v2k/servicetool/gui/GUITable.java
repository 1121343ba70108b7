package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;

import obronex.v2k.servicetool.application.ScrollbarListener;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.PVTable;
import obronex.v2k.servicetool.widgets.SelectList.RememberSelectedRow;
import obronex.v2k.servicetool.widgets.SelectList.SelectionHandler;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;

import pv.awt.PVColumn;
import pv.awt.PVDataModel;
import pv.awt.PVRow;
import pv.awt.PVTableActionEvent;

public class GUITable extends GUIContainer implements ActionListener, Cloneable
{
	private int mCurrRow;
	private int mCurrCol;
	private boolean mHeaderCreated;
	protected boolean m_selectlist;
	private boolean mBUsecollapsingRows;
	
	public static int firstVisibleRowIndex=0;

	private static int mActiveLogGrpOffset = 0;
	private int mLogGrpOffset = 0;
	protected static SelectionHandler m_handler;
	private Hashtable depObjUpdStatus;
	private Hashtable depObjUpdStatusClone;
	private boolean scrollBarUpdated;
	private Attributes attributes;
	public static boolean guiTableFlag=false;

	/**
	 * Constructor.
	 */
	public GUITable()
	{
		mCurrRow = -1;
		mCurrCol = -1;
		mHeaderCreated = false;
		m_selectlist=false;
		depObjUpdStatus = new Hashtable();
		mLogGrpOffset = 0;
		// Any value above 0 enables collapsing. A non-numeric stored value makes the constructor
		// throw NumberFormatException.
		mBUsecollapsingRows = 0 < Integer.parseInt(PersistentData.getStringValue("UseCollapsingRows", "1"));
	}

	/**
	 * Create GUI table object.
	 */
	public boolean createObject(GUIObject parent)
	{
		// Create table component
		m_object = new PVTable();

		// Set default style
		pv.awt.PVTable table = (pv.awt.PVTable)m_object;
		table.reset();
		table.setColumnHeaderHeight(0);
		table.setColumnAutoWidth(1);
		table.setRowLabelWidth(0);
		table.setBorderStyle(0);
		table.setCellRangeSelection(false);
		table.setCurrentCellBorder(0);
		table.setCurrentCellForeground(Color.black);
		table.setSelectionBackground(null);
		table.addActionListener(this);
		table.addMouseWheelListener(new ScrollbarListener());
		return m_object != null;
	}

	/**
	 * Dispose object and all it's components.
	 */
	public void disposeObject()
	{	
		// These statics are shared by all tables and are reset when any table is disposed.
		RememberSelectedRow.instance().oldFirstVisibleRowIndex=0;		
		guiTableFlag=false;
		// Remove action listener but save internal table reference
		getTable().removeActionListener(this);
		PVTable table = (PVTable)getTable();
		PVDataModel model = table.getDataModel();

		// Iterate through rows
		Vector vector = model.m_data;

		for (int nRow=0; nRow<vector.size(); nRow++)
		{
			// Iterate through cells of the row
			Object object = vector.elementAt(nRow);
			// instanceof is already false for null.
			if (object instanceof Vector && object != null)
			{
				for (int nCol=0; nCol<((Vector)object).size(); nCol++)
				{
					// Get cell element
					Object CellElement = ((Vector)object).elementAt(nCol);
					// Dispose cell element
					// (if it's not IGUIComponent null check is done here)
					if (CellElement!= null && CellElement instanceof GUITableElement)
						((GUITableElement)CellElement).disposeObject();
				}
			}
		}

		// Clear the selection handler of a select list table
		if (m_handler!=null && m_selectlist)
			m_handler.clear();

		table.removeAll();
		table.disposeObject();
		super.disposeObject();
	}

	/**
	 * Refresh all container child contents.
	 * Go through all child components and read/write.

	 * @param state True if should load/save host value
	 */
	public void refresh(boolean state)
	{
		
		// Update dependant objects status
		if (state)
		{
			// This takes a snapshot of the dependants registered by addElement.
			// setDependantUpdated removes entries from the snapshot, so getAllDependantsUpdated
			// becomes true once each one has reported after the latest loading refresh.
			depObjUpdStatusClone = (Hashtable)depObjUpdStatus.clone();
			scrollBarUpdated = false;
		}

		// Always call super class refresh
		super.refresh(state);

		// When saving, the handler stores its state and is then cleared. When loading, the table
		// registers itself again.
		if (m_handler!=null)
			if(m_selectlist)
			{
				if (!state)
				{
					m_handler.refresh(state);
					m_handler.clear();
				}else
				{
					m_handler.AddTable(this);
				}
			}

		if (state)
		{
			// The static active offset and the remembered group offset follow whichever table was
			// refreshed for loading last.
			mActiveLogGrpOffset = mLogGrpOffset;
			RememberSelectedRow.instance().groupOffset = mLogGrpOffset;
			// Remember the first visible row
			if (getTable().getFirstVisibleRowIndex()!=-1)
				RememberSelectedRow.instance().oldFirstVisibleRowIndex = getTable().getFirstVisibleRowIndex();
		}

		pv.awt.PVTable tabl = getTable();
		tabl.setBorderStyle(1);
		
		// Check if split font has been defined
		String	splitFont = (String)m_atts.get("ak2:splitfont");
		Font	font;
		if (splitFont!=null)
		{	
			font = parseFont(splitFont);
			if (font != null)
				tabl.setFont(font);
		}else // set default font
			tabl.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, (int)(obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize * viewSettings.ratio)));
		tabl.setRedraw(false);
		
		// While guiTableFlag is set, the selection is kept, and the remembered first visible row
		// replaces the static firstVisibleRowIndex.
		if(getTable()!=null && !guiTableFlag)
		{	
			getTable().clearSelection();
			getTable().setCurrentCell(-1, -1);
		}
		if (mBUsecollapsingRows &&  state)
		{
			// get rid of never tables
		
			DnBomManager.instance().refreshAllWithoutNever();
			int nZeroSizeElements=0;
			int nRow=0, nCol=0;

			PVDataModel model = tabl.getDataModel();
			// Iterate through cells
			Vector vector = model.m_data;
			if (vector!=null)
			{
				int size = vector.size();
				for (nRow=0;nRow<size;nRow++)
				{
					// Iterate through rows
					Vector oVector = (Vector)vector.elementAt(nRow);
					if (oVector!=null)
					{
						for (nCol=0;nCol<oVector.size();nCol++)
						{
							// Get cell element
							Object CellElement = oVector.elementAt(nCol);
							if (CellElement != null)
							{
								// Every non-null cell is assumed to be a GUITableElement; any
								// other type throws ClassCastException here.
								if (!((GUITableElement)CellElement).isReadAllowed())
								{
									nZeroSizeElements++;
								}
								// This is needed for select list tables
								if (m_handler!=null)
								{
									if (((GUITableElement)CellElement).m_dependantObject!=null)
									{
										if (((GUITableElement)CellElement).m_sref!="")
										{
											m_handler.AddComponent((GUITableElement)CellElement, nRow);
										}
									}
								}
							}else
								nZeroSizeElements++;
						}
						PVRow row = tabl.getRow(nRow);
						if (row!=null)
						{
							// A row collapses only when every column counts as empty, meaning a
							// null cell or one whose read is not allowed. A row holding fewer
							// cells than m_colCount never reaches the count, so it stays visible.
							if (nZeroSizeElements==tabl.m_colCount)
							{
								row.setHeight(0);

							}else
								row.setHeight(-1);
						}
						nZeroSizeElements =0;
					}
				}
			// The following sets displaying of last row
			tabl.setFirstVisibleRowIndex(size);
			}

			// The next statement must be located right place!! Need to be AFTER defining rows height properly
			tabl.setRedraw(true);
			tabl.doLayout();

			if (guiTableFlag)
				tabl.setFirstVisibleRowIndex(RememberSelectedRow.instance().oldFirstVisibleRowIndex);
			else
				tabl.setFirstVisibleRowIndex(firstVisibleRowIndex);

		}

		// Update local data in handler in case we are in select list
		if (m_handler!=null && m_selectlist && state)
			m_handler.refresh(state);
	}

	// skip everything that need host communication
	public  void refreshFast(boolean state)
	{
		pv.awt.PVTable tabl = getTable();

		// Check if split font has been defined
		String	splitFont = (String)m_atts.get("ak2:splitfont");
		Font	font;
		// Unlike refresh, the default font is applied only when a split font is given but cannot
		// be parsed. Without one, the font is left unchanged.
		if (splitFont!=null)
		{	
			font = parseFont(splitFont);
			if (font != null)
				tabl.setFont(font);
			else // set default font
				tabl.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, (int)(obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize * viewSettings.ratio)));
		}
		tabl.setRedraw(false);

		int rowIndex=0;
		if (mBUsecollapsingRows &&  state)
		{
			int nTableHeight = 0;

			PVDataModel model = tabl.getDataModel();
			// Iterate through cells
			Vector vector = model.m_data;
			if (vector!=null)
			{
				nTableHeight = vector.size();						
				// The current first visible row is kept, so the relayout past the end does not
				// move the view.
				rowIndex=tabl.getFirstVisibleRowIndex();
				tabl.setFirstVisibleRowIndex(nTableHeight);
			}
			
			// The next statement must be located right place!! Need to be AFTER defining rows height properly
			tabl.setRedraw(true);
			tabl.doLayout();
			tabl.setFirstVisibleRowIndex(rowIndex);
		}
	}

	public boolean showRow(int row, boolean show)
	{
		pv.awt.PVTable tabl = getTable();
		
		// A height of 0 marks a hidden row and -1 the default height. The row index must be in
		// range, since getRow is dereferenced directly.
		boolean visibleRow = tabl.getRow(row).getHeight() != 0;
		if (show == visibleRow)
			return false;
		
		if (show)
		{
			tabl.getRow(row).setHeight(-1);
			tabl.doLayout();
			return true;
		}
		else
		{
			Vector rowElements = (Vector)tabl.m_model.m_data.elementAt(row);
			boolean readAllowed = false;
			for (int nCol=0; nCol < rowElements.size(); nCol++)
			{
				GUITableElement cellElement = (GUITableElement)rowElements.elementAt(nCol);
				if (cellElement != null && cellElement.isReadAllowed())
				{
					readAllowed = true;
				}
			}
			// A row is hidden only if none of its cells may be read. Otherwise nothing changes and
			// false is returned.
			if (!readAllowed)
			{
				tabl.getRow(row).setHeight(0);
				tabl.doLayout();
				return true;
			}
		}
		return false;
	}

	public void collapseRows(boolean state)
	{		
		boolean show=false;
		pv.awt.PVTable tabl = getTable();
		// A scalable font keeps its current size; otherwise the default size is scaled by the view
		// ratio.
		tabl.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, (int)(obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? tabl.getFont().getSize() : (obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize * viewSettings.ratio))));
		tabl.setRedraw(false);

		if (mBUsecollapsingRows &&  state )
		{
			int nZeroSizeElements=0;
			int nRow=0, nCol=0;

			PVDataModel model = tabl.getDataModel();
			// Iterate through cells
			Vector vector = model.m_data;
			if (vector!=null)
			{
				int size = vector.size();
				for (nRow=0;nRow<size;nRow++)
				{
					// Iterate through rows
					Vector oVector = (Vector)vector.elementAt(nRow);
					if (oVector!=null)
					{
						for (nCol=0;nCol<oVector.size();nCol++)
						{
							// Get cell element
							Object CellElement = oVector.elementAt(nCol);
							if (CellElement != null)
							{
								if (!((GUITableElement)CellElement).isReadAllowed())
								{
									nZeroSizeElements++;
								}
							}else
								nZeroSizeElements++;
						}
						PVRow row = tabl.getRow(nRow);
						if (row!=null)
						{
							// The override flag read here belongs to this table's own
							// m_userchoice, not to a cell. A collapsed row also clears the flag on
							// each of its cells.
							if (nZeroSizeElements==tabl.m_colCount && 
									!m_userchoice.showMeAnyWay)
							{
								row.setHeight(0);

								for (nCol=0;nCol<oVector.size();nCol++)
								{
									// Get cell element
									Object CellElement = oVector.elementAt(nCol);
									if (CellElement != null)
									{
										((GUITableElement)CellElement).m_userchoice.showMeAnyWay=false;
									}
								}
							}
							else
							{			
								row.setHeight(-1);
								//check the showall flag
								for (nCol=0;nCol<oVector.size();nCol++)
								{
									// Get cell element
									Object CellElement = oVector.elementAt(nCol);
									if (CellElement != null)
									{
										// A visible row is pinned when any cell was explicitly
										// chosen to be shown, has a nonzero choice and does not
										// collapse itself. Pinning marks every cell of that row.
										if (((GUITableElement) CellElement).m_userchoice.showMeAnyWay && 
										((GUITableElement) CellElement).m_userchoice.iCurrentchoice != 0  &&
										!((GUITableElement)CellElement).collapse() )
										{
											show=true;
										}
									}
								}

								if (show)
								{
									for (nCol=0;nCol<oVector.size();nCol++)
									{
										// Get cell element
										Object CellElement = oVector.elementAt(nCol);
										if (CellElement != null)
										{
											((GUITableElement)CellElement).m_userchoice.showMeAnyWay=true;
											// Redraw is off for the whole pass, so it is switched
											// on only around each single cell paint.
											tabl.setRedraw(true);
											tabl.paintCell(nRow,nCol);
											tabl.setRedraw(false);
										}
									}
								}else
								{
									for (nCol=0;nCol<oVector.size();nCol++)
									{
										// Get cell element
										Object CellElement = oVector.elementAt(nCol);
										if (CellElement != null)
										{
											((GUITableElement)CellElement).m_userchoice.showMeAnyWay=false;
										}
									}

								}
							}
						}
						nZeroSizeElements =0;
						// Both the per-row counter and the show flag must be reset here, or one
						// row's result would carry into the next.
						show=false;
					}
				}
			}
		}

		if(getTable()!=null)
		{	
			getTable().clearSelection();
			getTable().setCurrentCell(-1, -1);
		}

		tabl.setRedraw(true);
		tabl.doLayout();
	}


	/**
	 * Update all container child components visible state.
	 */
	public void update()
	{
		// Always call super class update
		super.update();
	}

	/**
	 * Get table object.
	 *
	 * @return Table object
	 */
	public pv.awt.PVTable getTable()
	{
		return ((pv.awt.PVTable)m_object);
	}

	/**
	 * Action listener.
	 *
	 * @param event Event that has occurred.
	 */
	public void actionPerformed(ActionEvent event)
	{
		if (event instanceof PVTableActionEvent)
		{
			// Cast to table action event
			PVTableActionEvent aEvent = (PVTableActionEvent)event;

			// Extract row and column number
			pv.awt.PVTable tbl = (pv.awt.PVTable)aEvent.getSource();
			int iRow = aEvent.row;
			int iCol = aEvent.col;

			// Find which component is in (row, col) and send an action event to it
			Object object = tbl.getValueAt(iRow, iCol);
			if (object instanceof GUITableElement)
			{
				((GUITableElement)object).actionPerformed(event);
			}
			else
			{
				// If the cell is not GUITableElement then prevent it from receiving focus
				if (!m_selectlist){
					// Cells without an element get the background as their current-cell colour and
					// the event is cancelled, so they show no focus. Select-list tables leave them
					// selectable.
					tbl.setCurrentCellColor(tbl.getBackground());
					aEvent.setCancel(true);
				}
			}
		}
	}

	// get the selection handler of the table
	public static SelectionHandler gethandler()
	{
		return m_handler;
	}

	public boolean handleAttributes()
    {
		String value = null;
        int cols=0;

        // Get table
 		pv.awt.PVTable table = getTable();
        PVDataModel	model = table.getDataModel();

		// Let super handle it's attributes
		boolean result = super.handleAttributes();
		//  - IF it's OK
		if (result)
		{
			value = getAttributeValue("ak2:selectlist");
			if (value != null)
			{
				if (value.equals("true") ){
					table.setSelectionForeground(Color.black);
					table.setSelectionBackground(parseColor(PersistentData.getStringValue("TextfieldColorSelect","93-158-212")));
					m_selectlist =true;
					// m_handler is static, so each select-list table replaces the handler shared
					// by all tables.
					m_handler = new SelectionHandler();
					m_handler.AddTable(this);
					m_selectlist = true;
				}else
				{
					m_selectlist =false;
				}
			}

			value = getAttributeValue("ak2:cols");
			if (value != null)
				cols = (Integer.valueOf(value)).intValue();

			// Columns must exist before ak2:colwidths and ak2:colalignment are read below, because
			// both accept a list only when its token count equals the column count. Without
			// ak2:cols the table has no columns added here.
			for (int i=0; i<cols; ++i)
			{
				PVColumn col = model.addColumn("");
				col.setAlignment(1);
			}

			value = getAttributeValue("ak2:vgrid");
			if (value != null)
			{
				if (value.equals("false"))
					table.setVertGridLines(false);
				else
					table.setVertGridLines(true);
			}

			value = getAttributeValue("ak2:rowheight");
			if (value != null)
			{
				// Rows are never lower than the height of "Pp" plus 4 pixels. For example,
				// rowheight 10 at ratio 1.5 gives 15, but a 16-pixel font forces 20.
				fontMetrics = new FontMetrics(getTable().getFont()){};
				rectangle2d = fontMetrics.getStringBounds("Pp",null);
				int height=(int)(getInteger(value)*viewSettings.ratio);
				if (height < rectangle2d.getHeight()+4)
				{	
					table.setRowsHeight((int)(rectangle2d.getHeight()+4));
				}else
				{
					table.setRowsHeight(height);
				}
			}

			value = getAttributeValue("ak2:hgrid");
			if (value != null)
			{
				if (value.equals("false"))
					table.setHorzGridLines(false);
				else
					table.setHorzGridLines(true);
			}

			// Set column widths
			value = getAttributeValue("ak2:colwidths");
			if (value != null)
				setColWidths(value);

			// Set column alignment - left, center ,right
			value = getAttributeValue("ak2:colalignment");
			if (value != null)
				setColAlignment(value);

			// Set grid line color
			value = getAttributeValue("ak2:gridcolor");
			if (value != null)
			{
				Color color = parseColor(value);
				if (color != null)
					table.setGridLineColor(color);
			}
            
			// Set background color
			value = getAttributeValue("ak2:background");
			if (value != null)
			{
				Color color = parseColor(value);
				if (color != null)
					table.setBackColor(color);
			}

			//Set mLogGrpOffset
			value = getAttributeValue("ak2:loggrpoffset");
			if (value != null)
			{
				// The offset is also written to the static active offset and to
				// RememberSelectedRow, so the last table handled or refreshed wins. A missing
				// attribute resets all three to 0.
				mLogGrpOffset = (Integer.valueOf(value)).intValue();
				mActiveLogGrpOffset = mLogGrpOffset;
				RememberSelectedRow.instance().groupOffset = mLogGrpOffset;
			}
			else
			{
				mLogGrpOffset = 0;
				mActiveLogGrpOffset = mLogGrpOffset;
				RememberSelectedRow.instance().groupOffset = mLogGrpOffset;
			}
		}
		return result;
	}

	/**
	 * Set columns width.
	 *
	 * @param value String with supplied column widths.
	 */
	public void setColWidths(String value)
	{
		// Get number of columns
		int requiredSize = getTable().getDataModel().getColumnCount();

		// Trim
		value.trim();

		// Check that string starts with '(' and ends with ')'
		if (value.startsWith("(") && value.endsWith(")"))
		{
			// Build array of column widths
			StringTokenizer tok = new StringTokenizer(value.substring(1, value.indexOf(")")), " ");
			int countTokens = tok.countTokens();

			// Check correct size
			if (countTokens == requiredSize)
			{
				// Loop through seperators and set column width
				for (int i=0; i<countTokens; ++i)
				{
					// Get next token and trim
					String token = tok.nextToken().trim();
					try
					{
						// Get column width
						int width = Integer.parseInt(token);

						if (GUIWindowHandler.instance().getCurrentWindow()==null)
						{
							width = (int)((width)*viewSettings.buttonRatio);
							getTable().getColumn(i).setWidth(width);							
						}else
						{
							// This cast assumes the current window is a GUIFrame.
							if (((GUIFrame) GUIWindowHandler.instance().getCurrentWindow()).isSplitPane())
							{
								width = (int)((width)*viewSettings.ratio);
								getTable().getColumn(i).setWidth(width);
							}else
							{
								if (viewSettings.height<400)
								{
									// On short views the width scales by the summed view size over
									// 535. For example, 100 on a 640x360 view gives 100*1000/535 =
									// 186.
									width = (int)(width*(viewSettings.width+viewSettings.height)/535.0);
									getTable().getColumn(i).setWidth(width);
								}else
								{
									width = (int)((width)*viewSettings.buttonRatio);									
									getTable().getColumn(i).setWidth(width);
								}
							}
						}
					}
					catch(NumberFormatException e)
					{
						// A bad token skips only its own column; the remaining columns are still
						// set.
						ErrorHandler.report(
							ErrorHandler.WARNING,
							"Cannot set column widths for table",
							e);
					}
				}
			}
			else
			{
				ErrorHandler.report(
						ErrorHandler.WARNING,
						"Cannot set column widths for table",
						"Required number is '" + requiredSize + "'. Got '" + tok.countTokens()+ "'");
			}
		}
		else
		{
			ErrorHandler.report(
				ErrorHandler.WARNING,
				"Cannot set column widths for table",
 				"Format is (w1 w2 w3 ... wn)");
		}
	}

	/**
	 * Set columns alignment.
	 *
	 * @param value String with supplied column alignments.
	 */
	public void setColAlignment(String value)
	{
		// Get number of columns
		int requiredSize = getTable().getDataModel().getColumnCount();

		// Trim
		value.trim();

		// Check that string starts with '(' and ends with ')'
		if (value.startsWith("(") && value.endsWith(")"))
		{
			// Build array of column alignments
			StringTokenizer tok = new StringTokenizer(value.substring(1, value.indexOf(")")), " ");
			int countTokens = tok.countTokens();

			// Check correct size
			if (countTokens == requiredSize)
			{
				// Loop through aligments and set column alignment
				for (int i=0; i<countTokens; ++i)
				{
					// Get next token and trim
					String token = tok.nextToken().trim();
					try
					{
						// Set column alignment
						if (token.equals("L"))
							getTable().getColumn(i).setAlignment(0);
						else if (token.equals("C"))
							getTable().getColumn(i).setAlignment(1);
						else if (token.equals("R"))
							getTable().getColumn(i).setAlignment(2);
					}
					catch(NumberFormatException e)
					{
						ErrorHandler.report(
							ErrorHandler.WARNING,
							"Cannot set column alignment for table",
							e);
					}
				}
			}
			else
			{
				ErrorHandler.report(
					ErrorHandler.WARNING,
					"Cannot set column alignment for table",
					"Required number is '" + requiredSize + "'. Got '" + tok.countTokens()+ "'");
			}
		}
		else
		{
			ErrorHandler.report(
				ErrorHandler.WARNING,
				"Cannot set column alignment for table",
 				"Format is (a1 a2 a3 ... an)");
		}
	}

	public void addElement(GUITableElement lmnt)
	{
		// The element takes the current counters, so addRowCount and addElementCount must be
		// called before it. Only elements with a dependant object are tracked.
		lmnt.setTableData(this, mCurrRow,mCurrCol);
		if (lmnt.m_dependantObject!=null)
		{
			depObjUpdStatus.put(lmnt, "");
		}
		super.addComponent(lmnt);
	}

	/**
	 * Increase current row counter and reset current column counter to -1
	 */
	public void addRowCount()
	{
		// Starting from -1, the first call yields row 0.
		mCurrRow++;
		mCurrCol = -1;
	}

	/**
	 * Increase current column counter
	 */
	public void addElementCount()
	{
		mCurrCol++;
	}

	/**
	 * Increase current column counter and if it's first column than
	 * set that this table is using header row
	 */
	public void addHeaderElementCount()
	{
		// Increase column counter
		mCurrCol++;
		// If header didn't exist than we got header now
		// and should decrease row counter
		if (mHeaderCreated == false)
		{
			// Check if we have a header column in first row
			if (mCurrRow != 0)
				ErrorHandler.report(
					ErrorHandler.CATASTROPHIC,
					"Table header element must be in first row",
 					"Current table row is '" + mCurrRow + "'. Should be 0");
			// Set column header to be displayed
			pv.awt.PVTable table = (pv.awt.PVTable)m_object;
			// The header gets a fixed 20-pixel height. The row counter is lowered so that the next
			// addRowCount makes the first data row 0 again.
			table.setColumnHeaderHeight(20);
			// Decrease row counter (header row is not a data row)
			mCurrRow--;
			// Header row is now created
			mHeaderCreated = true;
		}
	}

	/**
	 * Get the global current log group offset
	 *
	 * @return Logg group table offset
	 */
	public static int getLogGrpOffset()
	{
		return mActiveLogGrpOffset;
	}

	/**
	 * Set dependant is updated in dependant objects hashtable
	 */
	public void setDependantUpdated(GUITableElement lmnt)
	{
		if (depObjUpdStatusClone != null && !depObjUpdStatusClone.isEmpty() && depObjUpdStatusClone.containsKey(lmnt))
		{
			depObjUpdStatusClone.remove(lmnt);
		}
	}


	/**
	 * Get flag is all dependants of this table updated
	 */
	public boolean getAllDependantsUpdated()
	{
		// Before the first refresh(true) there is no snapshot, so this reports false, even for a
		// table with no dependants.
		if (depObjUpdStatusClone != null)
			return depObjUpdStatusClone.isEmpty();
		else
			return false;
	}

	/**
	 * Return flag is the scrollBar updated at last create stage or not
	 */
	public boolean getScrollBarUpdated()
	{
		return scrollBarUpdated;
	}

	/**
	 * Scroll to the last row and back to the first to update the scroll bar
	 */
	public void updateScrollBar()
	{
		pv.awt.PVTable tabl = getTable();

		if (tabl != null)
		{
			tabl.setRedraw(false);

			// The following sets displaying of last row
			tabl.setFirstVisibleRowIndex(tabl.m_rowCount-1);

			tabl.setRedraw(true);

			tabl.doLayout();

			// The following sets displaying of first row
			tabl.setFirstVisibleRowIndex(0);

			// Scroll bar is now updated
			scrollBarUpdated = true;
		}
	}

	// Copy over element attributes.
	public void addAttributes(Attributes attr)
	{
		super.addAttributes(attr);
	}

	// copy over element attributes.
	public void addAttributes(HashMap atts)
	{
		m_atts.putAll(atts);
	}

	public HashMap getAttributes()
	{
		return m_atts;
	}
	
	// get all the action components in the table and
	// physically removes it from the Table.
	
	public Vector<GUIComponent> getAndClearTableElements()
	{
		Vector<GUIComponent> actionElements = new Vector<GUIComponent>();
		Vector<GUIComponent> allElements = super.getChildren();
		// Matches are collected first and removed in a second loop, so the vector being iterated
		// is never modified.
		for(GUIComponent c : allElements){
			if(c instanceof GUITableElement)
			{
				actionElements.add(c);
			}
		}
		// remove from this as well
		for(GUIComponent c : actionElements)
		{
			allElements.remove(c);
		}
		getTable().removeAll();
		getTable().removeActionListener(this);
		return actionElements;
	}

}
