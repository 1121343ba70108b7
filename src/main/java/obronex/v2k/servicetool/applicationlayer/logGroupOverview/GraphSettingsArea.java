/*
 * Builds the side panel shown next to log view graphs: an optional read-only table of log list
 * details and an editable table of graph settings, both placed in one scroll pane that init
 * returns. The settings table reads its cells from a shared GraphManagerSettings through its
 * model. A renderer draws each value as a one-item combo box or a text field. A cell editor writes
 * the user's choice back, saves the settings and sends a refresh event to the one registered
 * listener. The easyTrend flag hides the history time interval row, so the renderer and editor
 * shift table rows by one to reach the same logical rows as the model. init must run before a
 * refresh listener is added, because the editor that holds the listener is created there.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.v2k.servicetool.applicationlayer.customcontrols.VerticalFlowLayout;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TooManyListenersException;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Area beside log view graphs - log details and/or graph settings
 */
public class GraphSettingsArea {
	 
	/**
	 * When true, the log details table is left out, and the graph settings table has eight rows
	 * instead of nine, starting at the trend time interval.
	 */
	private boolean easyTrend;
	
	/**
	 * Panel returned by getPanel. It is created here and given the dialog background in init,
	 * while the tables go into a separate panel inside the scroll pane.
	 */
	private JPanel areaPanel;

	/**
	 * Source and ID for the log details table; init passes both unchanged to
	 * GraphDetailsTableModel.
	 */
	private LogGroupSetupModel logGroupModel;

	private int logListID;

	/**
	 * Set by init; graphModeChanged does nothing while it is still null.
	 */
	private JTable graphSettingsTable;
	
	/**
	 * Created by init and used by the listener methods, which do nothing while it is null.
	 */
	private GraphSettingsCellEditor graphSettingsCellEditor;

	/**
	 * Make a new GraphSettingsArea object containing information from the given arguments.
	 * 
	 * @param logGroupModel
	 * @param logListID
	 * @param easyTrend
	 */
	public GraphSettingsArea(LogGroupSetupModel logGroupModel, int logListID, boolean easyTrend) {
		this.logGroupModel = logGroupModel;
		this.logListID = logListID;
		this.easyTrend = easyTrend;
		
    	areaPanel = new JPanel(new VerticalFlowLayout());		
	}
	
	/** Adds the specified refreshGraphModelEvent listener to receive refreshGraphModelEvent from this class */
	public void addRefreshGraphModelListener(RefreshGraphModelListener l) throws TooManyListenersException {
		// A listener added before init is dropped without notice, because the editor does not
		// exist yet. Any exception from the editor is reported as TooManyListenersException.
		try {
			if(graphSettingsCellEditor != null)
				graphSettingsCellEditor.addRefreshGraphModelListener(l);
		}
		catch(Exception e) {
			throw new TooManyListenersException();
		}
	}

	/** Removes the specified refreshGraphModel listener so that it no longer receives refreshGraphModel events from this class */
	public void removeRefreshGraphModelListener(RefreshGraphModelListener l) {
		// Has no effect before init.
		if(graphSettingsCellEditor != null)
			graphSettingsCellEditor.removeRefreshGraphModelListener(l);
	}
	
	/** @return The complete Graph Settings Area as a JScrollPane */
	public JScrollPane init() {
    	JPanel scrollPanel = new JPanel(new VerticalFlowLayout());

    	// Each call to init builds new tables and a new editor and replaces the ones stored in the
    	// fields. Scroll bars appear only when the content exceeds the viewport.
    	JScrollPane scrollPane = new JScrollPane(scrollPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	scrollPane.getViewport().setBackground(LogViewGraphDialog.colorBG);
    	scrollPane.setBackground(LogViewGraphDialog.colorBG); 
    	scrollPane.setMinimumSize(new Dimension(230, 400));
    	scrollPanel.setBackground(LogViewGraphDialog.colorBG);   	
    	areaPanel.setBackground(LogViewGraphDialog.colorBG);   
    	
    	// Settings come from the GraphManagerSM singleton, so the table model and the cell editor
    	// share one settings object, and an edit is seen by the model on its next read.
    	GraphManagerSettings settings = GraphManagerSM.instance().getSettings();
    	
    	// The log details table and its heading are added only outside easy trend mode.
    	if(!easyTrend) {
	    	JTable logDetailsTable = new JTable(new GraphDetailsTableModel(logGroupModel, logListID));
	    	logDetailsTable.setIntercellSpacing(new Dimension(5,5));    	
	    	// Rows are made 10 pixels taller than the default, which together with the 5 pixel
	    	// cell spacing gives each value room.
	    	logDetailsTable.setRowHeight(logDetailsTable.getRowHeight() + 10);
	    	logDetailsTable.setBackground(LogViewGraphDialog.colorBG);       	
	
	    	// Log Details table with LineBorder
	    	JLabel logDetailsLbl = new JLabel();
	    	logDetailsLbl.setText(LanguageManager.instance().simpleTranslateJAVA("Log Details"));
	    	logDetailsLbl.setFont(logDetailsLbl.getFont().deriveFont(Font.BOLD));
	    	logDetailsLbl.setBorder(new LineBorder(Color.GRAY));
	    	logDetailsLbl.setHorizontalAlignment(SwingConstants.CENTER);
	    	scrollPanel.add(logDetailsLbl);
	    	scrollPanel.add(logDetailsTable);
	    	// The blank label works as a spacer between the two tables.
	    	scrollPanel.add(new JLabel(" "));
    	}
    	
    	graphSettingsTable = new JTable(new GraphSettingsTableModel(settings));
    	graphSettingsTable.setIntercellSpacing(new Dimension(5,5));    	
    	graphSettingsTable.setRowHeight(graphSettingsTable.getRowHeight() + 10);
    	// One renderer instance is registered for both Object and String, because the column class
    	// comes from the value in row 0 and may be either.
    	GraphSettingsTableRenderer graphSettingsTableRenderer = new GraphSettingsTableRenderer();
    	graphSettingsTable.setDefaultRenderer(Object.class, graphSettingsTableRenderer);
    	graphSettingsTable.setDefaultRenderer(String.class, graphSettingsTableRenderer);
    	graphSettingsCellEditor = new GraphSettingsCellEditor(settings);
    	// The editor is set only on the value column, which is also the only column the model
    	// reports as editable.
    	graphSettingsTable.getColumnModel().getColumn(GraphSettingsTableModel.VALUE_COL).setCellEditor(graphSettingsCellEditor);

    	// Graph Settings table with LineBorder
    	JLabel graphSettingsLbl = new JLabel();
    	graphSettingsLbl.setText(LanguageManager.instance().simpleTranslateJAVA("Graph Settings"));
    	graphSettingsLbl.setFont(graphSettingsLbl.getFont().deriveFont(Font.BOLD));
    	graphSettingsLbl.setBorder(new LineBorder(Color.GRAY));
    	graphSettingsLbl.setHorizontalAlignment(SwingConstants.CENTER);
    	scrollPanel.setBackground(LogViewGraphDialog.colorBG);
    	graphSettingsTable.setBackground(LogViewGraphDialog.colorBG);       	
    	scrollPanel.add(graphSettingsLbl);
    	scrollPanel.add(graphSettingsTable);   

        return scrollPane;
	}
	
	/** @return The Graph Settings Area as a JPanel */
	public JPanel getPanel() {
		return areaPanel;
		
	}

	/**
	 * Update the settings area when graph mode has changed
	 */
	public void graphModeChanged() {
		// Returns if init has not run yet. Otherwise it fires updates for the value cells in table
		// rows 0 and 1, so the renderer runs again and recomputes from GraphManagerSM's trend mode
		// which interval combo box is shown disabled.
		if(graphSettingsTable == null || graphSettingsTable.getModel() == null) return;
		
		// update the two modifiable time interval cells
		((GraphSettingsTableModel) graphSettingsTable.getModel()).fireTableCellUpdated(0, GraphSettingsTableModel.VALUE_COL);
		((GraphSettingsTableModel) graphSettingsTable.getModel()).fireTableCellUpdated(1, GraphSettingsTableModel.VALUE_COL);

	}
	
	/** Model behind log details table */
    class GraphDetailsTableModel extends AbstractTableModel {
    	/**
    	 * Row labels are translated once, when the model is created, and are not looked up again.
    	 */
    	private final String ID = LanguageManager.instance().simpleTranslateJAVA("ID");
    	private final String NAME = LanguageManager.instance().simpleTranslateJAVA("Name");
    	private final String MODE = LanguageManager.instance().simpleTranslateJAVA("Mode");
    	private final String DEVICE = LanguageManager.instance().simpleTranslateJAVA("Device");
    	private final String TYPE = LanguageManager.instance().simpleTranslateJAVA("Type");
    	private final String INTERVAL = LanguageManager.instance().simpleTranslateJAVA("Interval");
    	private final String PERIOD = LanguageManager.instance().simpleTranslateJAVA("Period");
    	
    	/**
    	 * Column indexes used by getValueAt; any other column yields "?".
    	 */
    	public static final int DESCRIPTION_COL = 0;
    	public static final int VALUE_COL = 1;

    	private LogGroupSetupModel model;
    	private int logListID;

    	/** Get a new model 
    	 * @param model Log group setup model from which log list data is taken 
    	 * @param logListID Log List ID given as input from outside, cannot be retrieved from model
    	 */
        public GraphDetailsTableModel(LogGroupSetupModel model, int logListID) {
        	this.model = model;
        	this.logListID = logListID;
            
        }

        /**
         * Fixed layout of seven rows. Column 0 gives the translated label, and column 1 reads the
         * matching value from the log group model on every call, so a repaint shows the current
         * model data. Rows outside 0 to 6 and unknown columns give "?".
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
        	if( columnIndex == DESCRIPTION_COL) {
        		switch(rowIndex) {
        		case 0: return ID;
        		case 1: return NAME;
        		case 2: return MODE;
        		case 3: return DEVICE;
        		case 4: return TYPE;
        		case 5: return INTERVAL;
        		case 6: return PERIOD;
        		default: return "?";
        		}
        	}
        	
        	else if(columnIndex == VALUE_COL) {
        		switch(rowIndex) {
        		// The ID comes from the constructor argument, not from the model.
        		case 0: return logListID;
        		case 1: return model.getName();
        		case 2: return model.getMode();
        		// The device is shown as its colon-separated address, a space, then its name.
        		case 3: return model.getDevice().getColonSeparatedDeviceAddress() + " " + model.getDevice().getName();
        		case 4: return model.getType();
        		case 5: return model.getInterval();
        		// The period gets an hours suffix; for example, a period of 24 becomes "24 h".
        		case 6: return model.getPeriod() + " h";
        		default: return "?";
        		}
        	}
        	else return "?";
        }
        
        /**
         * Must match the seven cases in getValueAt.
         */
        public int getRowCount() { return 7; }

        public int getColumnCount() { return 2; }
    }
	
	/** Model behind graph settings table */
    class GraphSettingsTableModel extends AbstractTableModel {
    	/**
    	 * Labels in logical row order 0 to 8; in easy trend mode HISTORY is never shown.
    	 */
    	private final String HISTORY = LanguageManager.instance().simpleTranslateJAVA("History timeinterval");
    	private final String TREND = LanguageManager.instance().simpleTranslateJAVA("Trend time interval");
    	private final String SCALING = LanguageManager.instance().simpleTranslateJAVA("Vertical scaling");
    	private final String MIN = LanguageManager.instance().simpleTranslateJAVA("Min. datavalue");
    	private final String MAX = LanguageManager.instance().simpleTranslateJAVA("Max. datavalue");
    	private final String POINTS = LanguageManager.instance().simpleTranslateJAVA("Chart points");
    	private final String STYLE = LanguageManager.instance().simpleTranslateJAVA("Draw style");
    	private final String VERT_GRID = LanguageManager.instance().simpleTranslateJAVA("Vertical grid");
    	private final String HORI_GRID = LanguageManager.instance().simpleTranslateJAVA("Horizontal grid");
    	
    	public static final int DESCRIPTION_COL = 0;
    	public static final int VALUE_COL = 1;

    	/**
    	 * Shared with the cell editor; its values are read again on every getValueAt call.
    	 */
    	private GraphManagerSettings settings;

    	/**
    	 * Get a new model 
    	 * @param settings Model of the graph settings
    	 */
        public GraphSettingsTableModel(GraphManagerSettings settings) {
        	this.settings = settings;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
        	// Maps table rows to logical rows. In easy trend mode, table row 0 reads logical row 1
        	// (trend interval), and table row 7 reads logical row 8 (horizontal grid).
        	int offset = 0;
        	
        	//in easytrend mode, the history timeinterval row is skipped
        	if(easyTrend)
        		offset=1;
	
			if( columnIndex == DESCRIPTION_COL) {
        		switch(rowIndex + offset) {
        		case 0: return HISTORY;
        		case 1: return TREND;
        		case 2: return SCALING;
        		case 3: return MIN;
        		case 4: return MAX;
        		case 5: return POINTS;
        		case 6: return STYLE;
        		case 7: return VERT_GRID;
        		case 8: return HORI_GRID;
        		default: return "?";
        		}
        	}
        	
        	else if(columnIndex == VALUE_COL) {
        		switch(rowIndex  + offset) {
        		// The presentation getters are called with false. Min and Max are turned into text
        		// with Double.toString, so 12.5 becomes "12.5" and 0 becomes "0.0".
        		case 0: return settings.getHistoryTimeIntervalPresentation(false);
        		case 1: return settings.getTrendTimeIntervalPresentation(false);
        		case 2: return settings.getVerticalScalingPresentation(false);
        		case 3: return Double.toString(settings.getFixedMinYValue());
        		case 4: return Double.toString(settings.getFixedMaxYValue());
        		case 5: return settings.getChartpointsPresentation(false);
        		case 6: return settings.getChartDrawStylePresentation(false);
        		case 7: return settings.getVerticalGridPresentation(false);
        		case 8: return settings.getHorizontalGridPresentation(false);
        		default: return "?";
        		}
        	}
        	else return "?";
        }
        
        /**
         * Eight or nine rows, so the highest logical row reached after the offset is 8 in both
         * modes.
         */
        public int getRowCount() { return easyTrend ? 8:9; }

        public int getColumnCount() { return 2; }

        /**
         * The class of each column follows the value in row 0, so the class of column 1 is
         * whatever the first value getter returns.
         */
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}

        /**
         * Only the value column opens the cell editor; the label column stays read-only.
         */
        public boolean isCellEditable(int row, int col ){
            //Note that the data/cell address is constant,
            //no matter where the cell appears onscreen.
            return col == VALUE_COL;
        }        
    }

	/** Cell renderer behind graph settings table */
    class GraphSettingsTableRenderer extends DefaultTableCellRenderer {
        /**
         * Opaque, so the default renderer paints its background for the label column.
         */
        public GraphSettingsTableRenderer() { super(); setOpaque(true); }

        /**
         * Builds a new component on every paint. Value cells become a one-item combo box or, for
         * Min and Max, a text field; these only show the value, and the working widgets come from
         * GraphSettingsCellEditor. The row is first shifted to the logical row, so row 3 here
         * means Min in both modes.
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        	JComboBox combo;
        	
        	//in easytrend mode, the history timeinterval row is skipped
        	if(easyTrend)
        		row++;
        	
            // "Value" column
            if( col == GraphSettingsTableModel.VALUE_COL) { 
                setHorizontalAlignment(SwingConstants.RIGHT);
                
                // Min / Max value
                if(row >= 3 && row <= 4) {
                	// The value arrives as a String because the model converts Min and Max with
                	// Double.toString. The scaling cell is read at table row 1 in easy trend mode
                	// and at row 2 otherwise, which is logical row 2 in both. When it reads the
                	// translated "Automatic", the field is shown greyed and read-only.
                	JTextField textField = new JTextField((String)value);
                	
                	// Make it un-editable when automatic scaling is selected
                	if(table.getValueAt(easyTrend ? 1:2, GraphSettingsTableModel.VALUE_COL).toString().equals(LanguageManager.instance().simpleTranslate("Automatic"))) {
                    	textField.setEditable(false);
                    	textField.setBackground(LogViewGraphDialog.colorTableBG);
                    }
                	
                	return textField;
                }
                
                // All other
                else {
                	// The combo holds only the current value, so it looks like a closed drop-down
                	// without offering any choices.
                	combo = new JComboBox();
                	combo.addItem(value);
                	combo.setBackground(LogViewGraphDialog.colorButton);

                	// In easy trend mode nothing is disabled.
                	// Otherwise, history interval (row 0) is disabled in trend mode and trend time interval (row 1) outside trend mode
                	if(!easyTrend && ((GraphManagerSM.instance().InTrendMode() && row == 0) || (!GraphManagerSM.instance().InTrendMode() && row == 1))) {
                		combo.setEnabled(false);
                		combo.setBackground(LogViewGraphDialog.colorTableBG);
                	}
                	return combo;
                }
            }
                
            else {
                // The label column uses the default label rendering, aligned left.
                setHorizontalAlignment(SwingConstants.LEFT);
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            }
        } 
    } 
    
	/**
	 * Editor for the value column. For each logical row it builds a new widget filled from the
	 * shared settings and attaches listeners that write the user's choice back, save the settings
	 * persistently and notify the single refresh listener. For each edit it returns its own widget
	 * instead of the combo passed to the superclass.
	 */
	class GraphSettingsCellEditor extends DefaultCellEditor  {
    	private GraphManagerSettings settings;

		/**
		 * Holds at most one listener; adding another replaces it.
		 */
		private RefreshGraphModelListener refreshEventListener;

    	
    	public GraphSettingsCellEditor(GraphManagerSettings settings) {
    		super(new JComboBox());

    		this.settings = settings;
    	}
    		
    	/** Adds the specified refreshGraphModel listener to receive refreshGraphModel events from this class */
    	public void addRefreshGraphModelListener(RefreshGraphModelListener l) throws TooManyListenersException {
    		try {
    			refreshEventListener = l;
    		}
    		catch(Exception e) {
    			throw new TooManyListenersException();
    		}
    	}
    	
    	/** Removes the specified refreshGraphModel listener so that it no longer receives refreshGraphModel events from this class */
		public void removeRefreshGraphModelListener(RefreshGraphModelListener l) {
			refreshEventListener = null;
		}
		
		/** Notifies the listener that the user has changed some of the settings (reloadData tells whether the graph has to reload its data) */
		public void notifyRefreshGraphModelListener(Object src, boolean reloadData) {
			
			// No event is built when no listener is registered.
			if(refreshEventListener == null)
				return;
			
			// reloadData is true only for the two time interval rows. It is false for scaling,
			// Min, Max, points, style and grids.
			RefreshGraphModelListener.RefreshGraphModelEvent e = new RefreshGraphModelListener.RefreshGraphModelEvent(src, reloadData);
			refreshEventListener.refreshEvent(e);
		}    	

		/**
		 * A column other than the value column gets an empty label. Each case returns a new
		 * component whenever editing starts, so listeners from earlier edits stay on their own
		 * discarded widgets.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,	int row, int col) {
    		JComboBox combo;
    		
    		// Allow only editing of second column
    		if(col != GraphSettingsTableModel.VALUE_COL)
    			return new JLabel();

    		//in easytrend mode, the history timeinterval row is skipped
    		if(easyTrend)
    			row++;
    		
    		switch(row) {
        	// 0. History Time Interval
    		case 0:
    			// Choices come from the settings' list of presentations. setSelectedItem(value)
    			// preselects the cell's current text, but only if value equals one of the listed
    			// items.
    			combo = new JComboBox(settings.getHistoryTimeIntervalPresentations().toArray());
    			combo.setBackground(LogViewGraphDialog.colorButton); 
    			combo.setSelectedItem(value);

		    	// Make it temporarily un-editable while in Trend mode
		    	if(!easyTrend && GraphManagerSM.instance().InTrendMode())
		    		combo.setEnabled(false);
		    	
		    	// Remembers the selected index when the list opens. Closing the list commits the
		    	// chosen item, and cancelling puts the remembered index back. The anonymous
		    	// listener itself, not the editor, is the source passed to notify.
		    	combo.addPopupMenuListener(new PopupMenuListener() {
		    		private int index = 0;
		    		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		    			index = ((JComboBox)evt.getSource()).getSelectedIndex();
		    		}
		    		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		    			// On close, the setter receives the item's text, the settings are saved,
		    			// and a refresh is sent with reloadData true so the graph reloads its
		    			// data. Afterwards the combo is set to the stored presentation, so it
		    			// matches what the settings now hold.
		    			settings.setHistoryTimeInterval(((JComboBox)evt.getSource()).getSelectedItem().toString(), false);
		    			settings.savePersistentSettings();
		    			notifyRefreshGraphModelListener(this, true); 
		    			((JComboBox)evt.getSource()).setSelectedItem(settings.getHistoryTimeIntervalPresentation(false));
			    	}
		    		public void popupMenuCanceled(PopupMenuEvent evt) {
		    			((JComboBox)evt.getSource()).setSelectedIndex(index);
		    		}
		        });
		         
		        return combo;

            // 1. Trend Time Interval
    		case 1:
    			// Mirrors the history row, with the enabled check inverted to trend mode.
    			combo = new JComboBox(settings.getTrendTimeIntervalPresentations().toArray());
    			combo.setBackground(LogViewGraphDialog.colorButton); 
    			combo.setSelectedItem(value);

				// Make it temporarily un-editable while in non-Trend mode
		    	if(!easyTrend && !GraphManagerSM.instance().InTrendMode())
		    		combo.setEnabled(false);
		    	
		    	combo.addPopupMenuListener(new PopupMenuListener() {
		    		private int index = 0;
		    		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		    			index = ((JComboBox)evt.getSource()).getSelectedIndex();
		    		}
		    		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		    			// Same commit order as the history row, but the combo is not reset to the
		    			// stored value afterwards.
		    			settings.setTrendTimeInterval(((JComboBox)evt.getSource()).getSelectedItem().toString(), false);
		    			settings.savePersistentSettings();
		    			notifyRefreshGraphModelListener(this, true);  
			    	}
		    		public void popupMenuCanceled(PopupMenuEvent evt) {
		    			((JComboBox)evt.getSource()).setSelectedIndex(index);
		    		}
		        });
		    	
		    	combo.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
					}
				});
		    	
		        return combo;

            // 2. Vertical Scaling
    		case 2:
    			combo = new JComboBox(settings.getVerticalScalingPresentations().toArray());
    			combo.setBackground(LogViewGraphDialog.colorButton); 
    			combo.setSelectedItem(value);
			         	
		    	combo.addPopupMenuListener(new PopupMenuListener() {
		    		private int index = 0;
		    		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		    			index = ((JComboBox)evt.getSource()).getSelectedIndex();
		    		}
		    		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		    			settings.setVerticalScaling(((JComboBox)evt.getSource()).getSelectedItem().toString(), false);
		    			settings.savePersistentSettings();
		    			// After committing, the Min and Max value cells are refreshed, at table
		    			// rows 2 and 3 in easy trend mode or 3 and 4 otherwise, so their read-only
		    			// state follows the new scaling choice.
		    			notifyRefreshGraphModelListener(this, false); 
		    			
		    			// Min / Max value								
		    			((GraphSettingsTableModel) table.getModel()).fireTableCellUpdated(easyTrend ? 2:3, GraphSettingsTableModel.VALUE_COL);
		    			((GraphSettingsTableModel) table.getModel()).fireTableCellUpdated(easyTrend ? 3:4, GraphSettingsTableModel.VALUE_COL);
			    	}
		    		public void popupMenuCanceled(PopupMenuEvent evt) {
		    			((JComboBox)evt.getSource()).setSelectedIndex(index);
		    		}
		        });
		         	
		        return combo;

            // 3. Min. datavalue
    		case 3:
    			// Starts from the stored minimum rather than the cell value. The field is made
    			// read-only when the scaling cell shows the translated "Automatic", checked the
    			// same way as in the renderer.
    			JTextField minTextField = new JTextField(Double.toString(settings.getFixedMinYValue()));
    			if(table.getValueAt(easyTrend ? 1:2, GraphSettingsTableModel.VALUE_COL).toString().equals(LanguageManager.instance().simpleTranslate("Automatic"))) {
                	minTextField.setEditable(false);
                	minTextField.setBackground(LogViewGraphDialog.colorTableBG);
                }
			         
		    	// Pressing Enter in the field parses the text with Double.valueOf; text it cannot
		    	// parse throws NumberFormatException before anything is stored. A parsed value is
		    	// saved and sent with reloadData false.
		    	minTextField.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						settings.setFixedMinYValue(Double.valueOf(minTextField.getText()));
						settings.savePersistentSettings();
						notifyRefreshGraphModelListener(this, false); 
					}
				});

		        return minTextField;

            // 4. Max. datavalue
    		case 4:
    			// Same as the Min case, for the stored maximum.
    			JTextField maxTextField = new JTextField(Double.toString(settings.getFixedMaxYValue()));	
    			if(table.getValueAt(easyTrend ? 1:2, GraphSettingsTableModel.VALUE_COL).toString().equals(LanguageManager.instance().simpleTranslate("Automatic"))) {
                	maxTextField.setEditable(false);
                	maxTextField.setBackground(LogViewGraphDialog.colorTableBG);
                }
		    	
		    	maxTextField.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						settings.setFixedMaxYValue(Double.valueOf(maxTextField.getText()));
						settings.savePersistentSettings();
						notifyRefreshGraphModelListener(this, false); 
					}
				});

		        return maxTextField;

            // 5. Chart points 
    		case 5:
    			// Rows 5 to 8 follow one pattern: a list of presentations, remember the index on
    			// open, commit, save and notify without reload on close, and restore the index on
    			// cancel.
    			combo = new JComboBox(settings.getChartpointsPresentations().toArray());
    			combo.setBackground(LogViewGraphDialog.colorButton); 
    			combo.setSelectedItem(value);
			         	
		    	combo.addPopupMenuListener(new PopupMenuListener() {
		    		private int index = 0;
		    		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		    			index = ((JComboBox)evt.getSource()).getSelectedIndex();
		    		}
		    		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		    			settings.setChartpoints(((JComboBox)evt.getSource()).getSelectedItem().toString(), false);
		    			settings.savePersistentSettings();
			    		notifyRefreshGraphModelListener(this, false); 
			    	}
		    		public void popupMenuCanceled(PopupMenuEvent evt) {
		    			((JComboBox)evt.getSource()).setSelectedIndex(index);
		    		}
		        });
		         	
		        return combo;

            // 6. Draw style
    		case 6:
    			// Draw style choices come from the settings' own list, so the combo offers only
    			// values the settings know.
    			combo = new JComboBox(settings.getChartDrawStylePresentations().toArray());
    			combo.setBackground(LogViewGraphDialog.colorButton); 
    			combo.setSelectedItem(value);
			         	
		    	combo.addPopupMenuListener(new PopupMenuListener() {
		    		private int index = 0;
		    		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		    			index = ((JComboBox)evt.getSource()).getSelectedIndex();
		    		}
		    		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		    			settings.setChartDrawStyle(((JComboBox)evt.getSource()).getSelectedItem().toString(), false);
		    			settings.savePersistentSettings();
		    			notifyRefreshGraphModelListener(this, false); 
			    	}
		    		public void popupMenuCanceled(PopupMenuEvent evt) {
		    			((JComboBox)evt.getSource()).setSelectedIndex(index);
		    		}
		        });
		         	
		        return combo;
		        
            // 7. Vertical grid
    		case 7:
    			// Vertical grid row; its commit does not refresh other cells.
    			combo = new JComboBox(settings.getVerticalGridPresentations().toArray());
    			combo.setBackground(LogViewGraphDialog.colorButton); 
    			combo.setSelectedItem(value);
			         	
		    	combo.addPopupMenuListener(new PopupMenuListener() {
		    		private int index = 0;
		    		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		    			index = ((JComboBox)evt.getSource()).getSelectedIndex();
		    		}
		    		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		    			settings.setVerticalGrid(((JComboBox)evt.getSource()).getSelectedItem().toString(), false);
		    			settings.savePersistentSettings();
		    			notifyRefreshGraphModelListener(this, false); 
			    	}
		    		public void popupMenuCanceled(PopupMenuEvent evt) {
		    			((JComboBox)evt.getSource()).setSelectedIndex(index);
		    		}
		        });
		         	
		        return combo;

            // 8. Horizontal grid
    		case 8:
    			// Horizontal grid is logical row 8, the last row in both modes.
    			combo = new JComboBox(settings.getHorizontalGridPresentations().toArray());
    			combo.setBackground(LogViewGraphDialog.colorButton);
    			combo.setSelectedItem(value);
			         	
		    	combo.addPopupMenuListener(new PopupMenuListener() {
		    		private int index = 0;
		    		public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
		    			index = ((JComboBox)evt.getSource()).getSelectedIndex();
		    		}
		    		public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
		    			settings.setHorizontalGrid(((JComboBox)evt.getSource()).getSelectedItem().toString(), false);
		    			settings.savePersistentSettings();
		    			notifyRefreshGraphModelListener(this, false); 
			    	}
		    		public void popupMenuCanceled(PopupMenuEvent evt) {
		    			((JComboBox)evt.getSource()).setSelectedIndex(index);
		    		}
		        });
		         	
		        return combo;
                
		    // Logical rows beyond 8 get an empty label.
		    default : return new JLabel();
		    }
        } 
    }
}
