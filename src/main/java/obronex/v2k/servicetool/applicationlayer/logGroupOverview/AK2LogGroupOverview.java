/*
 * Shows log group components as a five-column table in a scroll pane, with New, Change, Delete and
 * Copy buttons in a panel below it. The table reads all its rows from the AK2LogGroupModel passed
 * to the constructor, and the setters here only forward the log group list and the first and last
 * editable component ids to that model. The buttons have no actions here; callers reach them
 * through the getters and can hide the whole row with setEditable. A mouse motion listener on the
 * table switches between the panel's normal cursor and a hand cursor depending on which column the
 * pointer is over.
 */
package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.servicetool.businessLayer.ak2.databaseModel.components.logGroup.AK2LogGroupComponent;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomButton;
import obronex.v2k.servicetool.applicationlayer.customcontrols.TableBase;
import obronex.v2k.servicetool.gui.CustomStringUtilities;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import veltaza.Translator;

public class AK2LogGroupOverview extends Panel {

	private static final int COLLUMWIDTH0 = 30;
	private static final int COLLUMWIDTH1 = 30;
	private static final int COLLUMWIDTH3 = 50;
	private static final int COLLUMWIDTH4 = 70;
	
	private CustomButton btnNew, btnChange, btnDelete, btnCopy;
	private Translator             translator = new Translator();
    
        private AK2LogGroupModel tableModel;
	private TableBase table;
	private Panel buttonPanel;

  public AK2LogGroupOverview(AK2LogGroupModel tableModel2) {

	  this.tableModel = tableModel2;
	  // The translator gets this panel as host before init creates the child components, and
	  // translate runs once they exist.
	  translator.setHost(this);
	  
	  init();
	  
	  translator.translate();
  }

  /************************************************************************
	 *
	 */
	public void disposeObject() {
	  // After this call the panel has no children left, so the table and buttons must not be used
	  // again.
	  translator.dispose();
	  removeAll();
	}


  /*************************************************************************
   * Builds the table and the button panel.
   */
  private void init() {

	  MouseActionListener mouseListener = new MouseActionListener();
	  
	  GridBagConstraints constraints = new GridBagConstraints();
	  GridBagLayout      layout = new GridBagLayout();
	  layout.setConstraints(this, constraints);

	  table = new TableBase(tableModel);
	  // A single selection mode together with row selection means a click marks one whole row at a
	  // time.
	  table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	
	  table.setCellSelectionEnabled(true);
	  table.setColumnSelectionAllowed(false);
	  table.setRowSelectionAllowed(true);
	  
	  // Column 2, the log group name, gets no maximum width, so it takes whatever width the other
	  // four columns leave free.
	  table.getColumnModel().getColumn(0).setMaxWidth(COLLUMWIDTH0);
	  table.getColumnModel().getColumn(1).setMaxWidth(COLLUMWIDTH1);
	  table.getColumnModel().getColumn(3).setMaxWidth(COLLUMWIDTH3);
	  table.getColumnModel().getColumn(4).setMaxWidth(COLLUMWIDTH4);
	  table.getColumnModel().getColumn(4).setResizable(false);

	  /*
	   * Centers text in table
	   */
	  DefaultTableCellRenderer dtcr = new DefaultTableCellRenderer(){
	      public Component getTableCellRendererComponent(JTable table,
	              Object value, boolean iss, boolean hasFocus, int row, int column) {

	          // Column 1 values come from the model as the log group number plus one, or an empty
	          // string for a row without a log group, so toString is not called on null here.
	          JLabel label = new JLabel(value.toString());
	          label.setHorizontalAlignment(SwingConstants.CENTER);
	          label.setFont(table.getFont());
	          if (iss) {
	              label.setBackground(table.getSelectionBackground());
	          } else {
	              label.setBackground(table.getBackground());
	          }
	          label.setOpaque(true);
	          return label;
	      }
	  };
	  table.getColumnModel().getColumn(1).setCellRenderer(dtcr);
	  /* ends of centrering code */
	  
	  table.setRowHeight(30);
	  table.addMouseMotionListener(mouseListener); 
	  table.getColumnModel().getColumn(2).setIdentifier(mouseListener);

	  setLayout(new BorderLayout());

	  buttonPanel = new Panel();

	  /*
	   * Common button width from the widest button text
	   */
	  int width;
	  try {
		  Font defaultFonts = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
		  // The width is measured on the untranslated button words, and any exception while
		  // measuring falls back to 70 pixels for every button.
		  width = CustomStringUtilities.stringWidthInPixels(defaultFonts,
				  new String[] {"New", "Change", "Delete", "Copy"});
	  } catch (Exception e) {
		  width = 70;
	  }

	  btnNew      = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("New"), width);
	  btnChange   = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Change"), width);
	  btnDelete   = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Delete"), width);
	  btnCopy     = new CustomButton(LanguageManager.instance().simpleTranslateJAVA("Copy"), width);

	  buttonPanel.add(btnNew);
	  buttonPanel.add(btnChange);
	  buttonPanel.add(btnDelete);
	  buttonPanel.add(btnCopy);

	 /**********************************************************************
	  * Both table and button panel are placed under the same panel to 
	  * get alignment right.
	  */
	  JScrollPane tablePanel = new JScrollPane(this.table,
	                                            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
	                                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER); 
	  
	  // With the horizontal scrollbar switched off, the columns have to shrink to fit the panel's
	  // width instead of scrolling sideways.
	  this.add(tablePanel, BorderLayout.CENTER);
	  this.add(buttonPanel, BorderLayout.SOUTH);
	  this.validate();

    translator.translate();
  }

  /*****************************
   * Reapplies the column widths.
   */
public void reinitCollums(){
	table.getColumnModel().getColumn(0).setMaxWidth(COLLUMWIDTH0);
	table.getColumnModel().getColumn(1).setMaxWidth(COLLUMWIDTH1);
	table.getColumnModel().getColumn(3).setMaxWidth(COLLUMWIDTH3);
	table.getColumnModel().getColumn(4).setMaxWidth(COLLUMWIDTH4);
	table.getColumnModel().getColumn(4).setResizable(false);
    }
     
	  public void updateAndRefresh() {

	       /*
         * Select all and clear the selection to refresh the rows
         */
        getTable().selectAll();
        // Selecting every row and then clearing the selection makes the table repaint its rows,
        // and it leaves nothing selected.
        getTable().clearSelection();
	  }
  
  
  public void setLogGroupComponents(Vector<AK2LogGroupComponent> serverLogGroups){
	  // The model removes its change handlers from the old list and adds them to each component of
	  // the new list, so a later state, name or log type change updates the table.
	  tableModel.setLogGroupComponents(serverLogGroups);
  }
  

	public void setLastEditableComponent(AK2ComponentId lastEditable){
		// The model compares component ids against this value in isChangeableRow and
		// getAvailableLogs, so it must be set before those are called.
		tableModel.setLastEditableComponent(lastEditable);
	}


  public void setFirstComponent(AK2ComponentId first){
	  tableModel.setFirstComponent(first);	  
  }
  
  
  public void setEditable(boolean editable) {
    // Only the buttons are hidden; the table stays visible and selectable.
    buttonPanel.setVisible(editable);
  }

    public CustomButton getbtnNew() {
    return btnNew;
  }

  public CustomButton getbtnChange() {
    return btnChange;
  }

  public CustomButton getbtnDelete() {
    return btnDelete;
  }

  public CustomButton getbtnCopy() {
    return btnCopy;
  }

  public TableBase getTable() {
    return table;
  }

  public AK2LogGroupModel getTableModel() {
    return tableModel;
  }

  private class MouseActionListener implements MouseMotionListener {

		/**
		 * Captured when the listener is created, so it holds whatever cursor the panel had while
		 * init was running; the second field is a hand cursor.
		 */
		private Cursor normalCursor = AK2LogGroupOverview.this.getCursor();
		private Cursor hourglassCursor = new Cursor(Cursor.HAND_CURSOR);
	  
		public void mouseDragged(MouseEvent mouseEvent) {
			
		}
		
		public void mouseMoved(MouseEvent mouseEvent) {
			
			// Example: with column widths 30, 30, 200 and 50, the hand cursor shows for x below 30
			// and for x between 260 and 310, and the normal cursor everywhere else.
			int firstColumn = table.getColumnModel().getColumn(0).getWidth();
			int secondColumn = table.getColumnModel().getColumn(1).getWidth();
			int thirdColumn = table.getColumnModel().getColumn(2).getWidth();
			int fourthColumn = table.getColumnModel().getColumn(3).getWidth();
			
			// Hand cursor over the first and the fourth column
			if(mouseEvent.getX()>=firstColumn && (mouseEvent.getX()<=(firstColumn + secondColumn + thirdColumn)
					|| mouseEvent.getX()>=(firstColumn + secondColumn + thirdColumn + fourthColumn))){
				setCursor(normalCursor);
			}else{
				setCursor(hourglassCursor);
			}
		}
	  
  }
  
  Frame  getParentFrame() {
	      Frame frame = null;
	      Container tmp = getParent();
	      // Walks up the parent chain and returns null when no Frame is found, for example before
	      // the panel has been added to a window.
	      while (tmp != null && tmp instanceof Frame == false) {
	          tmp = tmp.getParent();
	      }
	      if (tmp != null) {
	          frame = (Frame)tmp;
	      }
	      return frame;
	  }
  
  
}
