/*
 * Charts chosen rows and columns of a PVDataModel in an AWT panel, deriving row and column colour
 * ramps in HSB space from a start colour and two end colours. The chart keeps lists of shown model
 * indices, each paired with a multiplier vector that every insert, move and remove keeps aligned.
 * Model notifications arrive through actionPerformed, and most setters only raise m_dataChanged.
 * The real rebuild of colours, labels and maximum happens lazily in update, which calls
 * dataChanged and then paints into an off-screen image. A hidden NumEdit field edits the selected
 * cell: Enter commits and Escape cancels. Settings can be copied from another chart or saved and
 * restored with writeStream and readStream, which must keep the same field order.
 */
package pv.awt.chart;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import pv.awt.PVDataModel;
import pv.awt.PVDataModelEvent;
import pv.awt.PVTable;

/**
 * Acts as an ActionListener on its model and as a KeyListener on the edit field, and both paths
 * feed the selection and data-change fields that update reads.
 */
public class PVChart extends Panel implements ActionListener, KeyListener{
	boolean m_rowCentric = false;
	/**
	 * Model row indices of the shown rows, in display order. Display position p maps to model row
	 * m_rows.elementAt(p), which getValue, setValue and getString rely on.
	 */
	Vector m_rows = new Vector();
	/**
	 * Model column indices of the shown columns in display order, mapped the same way as m_rows.
	 */
	Vector m_columns = new Vector();
	int m_rowLabelsColumn = 0;
	boolean m_useRowLabels = true;
	boolean m_useColumnLabels = true;
	PVDataModel m_model = null;
	/**
	 * Colour methods 0 to 3 choose a ramp in calculateColors. Any other value matches no case, so
	 * the rebuilt colour vector stays empty.
	 */
	int m_rowColorMethod = 1;
	int m_columnColorMethod = 1;
	Color m_startColor = Color.blue;
	Color m_rowEndColor = Color.red;
	Color m_columnEndColor = new Color (0, 0, 192);
	Vector m_rowColors = new Vector();
	Vector m_columnColors = new Vector();
	/**
	 * Per-position multipliers kept the same length as m_rows and m_columns, so each list
	 * operation repeats the same index change on these vectors.
	 */
	Vector m_rowMult = new Vector();
	Vector m_columnMult = new Vector();
	/**
	 * Upper data bound. dataChanged resets it to 5 before scanning rows, so after a rebuild it is
	 * never below 5.
	 */
	float m_maxVal = 5;
	float m_minVal = 0;
	boolean m_dataChanged = false;
	/**
	 * Column hue, saturation and brightness steps saved by calculateColors for column methods 0, 1
	 * and 3. getCellColor multiplies them by the column position and adds them to a row colour.
	 */
	float m_hStep;
	float m_sStep;
	float m_bStep;
	String m_rowLabel = "";
	String m_columnLabel = "";
	boolean m_useRowLabel = true;
	boolean m_useColumnLabel = true;
	Vector m_rowLabels = new Vector();
	Vector m_columnLabels = new Vector();
	Font m_titleFont = new Font ("Dialog", Font.BOLD, 16);
	Font m_rowLabelFont = new Font ("Dialog", Font.BOLD, 12);
	Font m_rowLabelsFont = new Font ("Dialog", Font.PLAIN, 10);
	Font m_columnLabelFont = m_rowLabelFont;
	Font m_columnLabelsFont = m_rowLabelsFont;
	Font m_unitsLabelFont = m_rowLabelFont;
	boolean m_sortWithModel = true;
	boolean m_includeInsertedRows = true;
	Color m_selectedColor = Color.black;
	/**
	 * Selection uses display positions, not model indices; -1 means nothing is selected.
	 */
	int m_selectedRow = -1;
	int m_selectedColumn = -1;
	boolean m_selected = false;
	double m_interval = 10;
	boolean m_useIntervalLabels = true;
	boolean m_useGridLines = true;
	boolean m_gridLinesInForeground = false;
	java.awt.Color m_gridColor = Color.black;
	String m_title = "";
	java.awt.Color m_chartBackground = Color.white;
	double m_round = 0.5;
	String m_unitsLabel = "";
	boolean m_intervalAutoAdjust = true;
	boolean m_allowEditing = true;
	java.awt.Color m_outlineColor = Color.black;
	boolean m_drawOutlines = true;
	boolean m_selectable = true;
	/**
	 * These start at -1, so the first calculateColors call always rebuilds both colour vectors.
	 */
	int m_prevRowColorMethod = -1;
	int m_prevColumnColorMethod = -1;
	boolean m_colorsChanged = false;
	int m_type = -1;
	/**
	 * Counts seen at the last colour calculation. dataChanged recalculates colours only when
	 * either count differs.
	 */
	int m_lastNumRows = 0;
	int m_lastNumColumns = 0;
	Vector m_labels = new Vector();
	Vector m_listener = new Vector();
	int m_numToolPanels = 1;
	/**
	 * Off-screen buffer used by update. It is transient, so it is recreated after deserialisation,
	 * and invalidate drops it when the panel outgrows it.
	 */
	transient java.awt.Image m_img2 = null;
	Dimension m_prefer = null;
	Dimension m_minS = null;
	Dimension m_maxS = null;

	// 3D
	double m_rotX = -0.7;
	/**
	 * m_rotY and m_rotX hold rotation angles in radians. paint turns them into the sine and cosine
	 * fields below, and Label.paint reads those.
	 */
	double m_rotY = -0.58;
	double m_rotZ = 0;
	double m_scaleX = 1;
	double m_scaleY = 1;
	double m_scaleZ = 1;
	/**
	 * invalidate overwrites m_transX and m_transY with the panel centre on every size change.
	 * m_transZ multiplies the projected x and y of labels.
	 */
	double m_transX = 10;
	double m_transY = 10;
	double m_transZ = 3.5;
	/**
	 * Sine and cosine caches, refreshed at the start of each paint.
	 */
	double sY;
	double cY;
	double sX;
	double cX;
	transient boolean m_dragging = false;
	transient int m_dragX = 0;
	transient int m_dragY = 0;
	transient int m_mouseX = -1;
	transient int m_mouseY = -1;
	boolean m_demo = false;
	/**
	 * Starts at 0 by 0, so the first ok call forces invalidate to record the real size.
	 */
	transient Dimension m_size = new Dimension();
	transient boolean m_once = false;
	
	/**
	 * Shared editor for the selected cell. It is a child of this panel and is hidden or parked
	 * off-screen when nothing is selected.
	 */
	public NumEdit m_edit = new NumEdit(this);
	transient Image m_img = null;
	
	public java.awt.Color m_toolBackground = new java.awt.Color (0xffc0c0f0);
	public java.awt.Color m_toolForeground = Color.black;
	public boolean m_toolTab3D = true;
	public int m_toolTabBorder = 15;
	
	public PVChart(){
		super();
		// With a null layout the editor keeps the bounds set for it, because no layout manager
		// rearranges it.
		setLayout (null);
		setFont (new java.awt.Font("Dialog", java.awt.Font.ITALIC, 12));
		setForeground (Color.black);
		
		// Keys typed in the editor reach keyReleased, where Enter and Escape end editing.
		m_edit.addKeyListener(this);
		m_edit.setBounds (-50,-50,70,20);
		m_edit.setVisible(false);
		m_edit.setFont (new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		m_edit.setBackground (Color.white);
		m_edit.setForeground (Color.black);
		
		add(m_edit);
		
		// Enabling these masks makes processKeyEvent, processMouseEvent and
		// processMouseMotionEvent receive events even when no listeners are registered.
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		
	}

	/**
	 * Writes the editor value to the selected display cell, then clears the selection and hides
	 * the editor. With editing disallowed the value is dropped, but the selection is still
	 * cleared. Text that does not parse comes back from getDouble as 0, so 0 is written.
	 */
	void acceptSet() {
		if (m_allowEditing)
			setValue (m_edit.getDouble(), m_selectedRow, m_selectedColumn);
		
		m_selectedColumn = -1;
		m_selectedRow = -1;
		m_selected = false;
		m_edit.setVisible(false);
	}
	
	/**
	 * Handles model notifications. The cast means any event that is not a PVDataModelEvent throws
	 * ClassCastException. Every notification clears the selection flag first.
	 */
	public void actionPerformed(ActionEvent event_) {
		PVDataModelEvent e = (PVDataModelEvent) event_;

		m_selected = false;
		
		switch (e.getID()){
		// For ID 256, and only while m_includeInsertedRows is set, the model row for the event row
		// is appended to the shown rows. If no rows were shown yet, the event source becomes the
		// model.
		case 256:
			if (m_includeInsertedRows){
				if (m_rows.size() == 0)
					m_model = (PVDataModel)e.getSource();
				m_rows.addElement (new Integer (m_model.getRow(e.getRow())));
				m_rowMult.addElement(new Integer (m_model.getRow(e.getRow())));
				m_dataChanged = true;
				repaint();
			}
			break;
		// For ID 257, events from any source other than the current model are ignored. A shown
		// position whose model row matches the event row is removed together with its multiplier
		// and its label.
		case 257:
			if (m_model != (PVDataModel) e.getSource())
				return;

			int i;
			int location = -1;
			for (i = 0; i < m_rows.size(); i++)
				if (((Integer)m_rows.elementAt(i)).intValue() == m_model.getRow(e.getRow())){
					location = i;
					m_rows.removeElementAt (location);
					m_rowMult.removeElementAt(i);
					m_rowLabels.removeElementAt(i);
				}
			
			if (location >= 0){
				m_dataChanged = true;
				repaint();
			}
			// With no rows left the chart switches to a new empty model, so later events from the
			// old model fail the source check above.
			if (m_rows.size() == 0)
				m_model = new PVDataModel();
			
			break;
		// For ID 262 the chart redraws only if the affected model row is shown. contains works
		// here because Integer equality compares values.
		case 262:
			Integer pos = new Integer (m_model.getRow(e.getRow()));
			if (m_rows.contains(pos)){
				m_dataChanged = true;
				repaint();
			}
			break;
		}
		
	}


	/**
	 * fireChartChanged calls listeners in the order they were added. A listener added twice is
	 * called twice.
	 */
	public void addChartListener(PVChartListener l) {
		m_listener.addElement(l);
	}

	/**
	 * Appends a model column with multiplier 1. m_maxVal is raised if that column's largest value
	 * over the shown rows exceeds it. Lowering the bound is left to dataChanged.
	 */
	public void addColumn(int index) {
		m_columns.addElement (new Integer (index));
		m_columnMult.addElement (new Float (1));
		float colval = getMaxColumnValue(index);
		if (colval > m_maxVal)
			m_maxVal = colval;

		m_dataChanged = true;
	}

	/**
	 * Adds the inclusive range of model columns, so addColumns(0, 4) appends 0, 1, 2, 3 and 4. If
	 * first is greater than last, nothing is added.
	 */
	public void addColumns(int first, int last) {
		for (int i = first; i <= last; i++){
			m_columns.addElement (new Integer (i));
			m_columnMult.addElement (new Float (1));
			float colval = getMaxColumnValue(i);
			if (colval > m_maxVal)
				m_maxVal = colval;
		}
		m_dataChanged = true;
	}

	/**
	 * Coordinates are chart space. Label.paint draws them as given, or projects them when is3D is
	 * true.
	 */
	public void addCustomLabel(double x, double y, double z, String text, Font font, java.awt.Color clr) {
		m_labels.addElement (new Label (x, y, z, text, font, clr));
	}

	public void addRow(int index) {
		m_rows.addElement (new Integer (index));
		m_rowMult.addElement (new Integer (index));
		float rowval = getMaxRowValue(index);
		if (rowval > m_maxVal)
			m_maxVal = rowval;
		m_dataChanged = true;
	}

	/**
	 * Adds the inclusive range of model rows with multiplier 1, raising m_maxVal the same way
	 * addColumns does.
	 */
	public void addRows(int first, int last) {
		for (int i = first; i <= last; i++){
			m_rows.addElement(new Integer (i));
			m_rowMult.addElement(new Float (1));
			float rowval = getMaxRowValue(i);
			if (rowval > m_maxVal)
				m_maxVal = rowval;
		}
		m_dataChanged = true;
	}

	/**
	 * Rebuilds m_rowColors and m_columnColors as HSB ramps from m_startColor to each end colour. A
	 * vector is rebuilt only when its method changed, m_colorsChanged is set, or its size differs
	 * from the shown count. Otherwise the earlier colours stay, including colours set through
	 * setRowColors or setColumnColors.
	 */
	public void calculateColors() {
	    float c1[]  = new float[3], c2[] =  new float[3], step[] =  new float[3];
	
	   // With the default colours, blue converts to hue 0.667 with saturation and brightness 1,
	   // and red converts to hue 0.
	   java.awt.Color.RGBtoHSB (m_startColor.getRed(), m_startColor.getGreen(), m_startColor.getBlue(), c1);
	   java.awt.Color.RGBtoHSB (m_rowEndColor.getRed(), m_rowEndColor.getGreen(), m_rowEndColor.getBlue(), c2);
	
	   // The start hue is saved because the grey check below may overwrite c1[0], and the column
	   // pass needs the original value.
	   float hval = c1[0];
	   // A colour with saturation under 0.05 takes the other colour's hue, so a grey end does not
	   // drag the ramp through unrelated hues.
	   if (c1[1] < 0.05)
		  c1[0] = c2[0];
	   if (c2[1] < 0.05)
		  c2[0] = c1[0];
	
	   if (m_prevRowColorMethod != m_rowColorMethod || m_colorsChanged || m_rows.size() != m_rowColors.size()){
		  m_prevRowColorMethod = m_rowColorMethod;
	      m_rowColors = new Vector();
	      switch (m_rowColorMethod){
	         // Method 0 moves linearly from start to end, and a negative hue step wraps forward
	         // past 1 instead. Example: 3 rows from blue 0.667 to red 0 give a step of (1 + 0 -
	         // 0.667) / 2 = 0.167. The hues are then 0.667, 0.833 and 1.0, and HSBtoRGB treats 1.0
	         // like 0.
	         case 0:
		        step[0] = (c2[0] - c1[0]) / (m_rows.size() - 1);
		        step[1] = (c2[1] - c1[1]) / (m_rows.size() - 1);
		        step[2] = (c2[2] - c1[2]) / (m_rows.size() - 1);
			     if (step[0] < 0)
			        step[0] = (1 + c2[0] - c1[0]) / (m_rows.size() - 1);
			     for (int i = 0; i < m_rows.size();i++){
			 	    m_rowColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(c1[0] + step[0] * i, c1[1] + step[1] * i, c1[2] + step[2] * i)));
			     }
		         break;
		      // Method 1 uses start minus end as the step for all three components, and a negative
		      // hue step is wrapped to a positive one. Example: 3 rows from blue to red give a hue
		      // step of 0.333. The hues are then 0.667, 1.0 and 1.333, and HSBtoRGB reads 1.333 as
		      // 0.333.
		      case 1:
		         step[0] = (c1[0] - c2[0]) / (m_rows.size() - 1);
		         step[1] = (c1[1] - c2[1]) / (m_rows.size() - 1);
		         step[2] = (c1[2] - c2[2]) / (m_rows.size() - 1);
		         if (step[0] < 0)
			        step[0] = (1 + c1[0] - c2[0]) / (m_rows.size() - 1);
			     for (int i = 0; i < m_rows.size();i++){
			        m_rowColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(c1[0] + step[0] * i, c1[1] + step[1] * i, c1[2] + step[2] * i)));
			     }
		         break;
		      // Method 2 fixes the first entry to the start colour and the last to the end colour.
		      // The slots between get random hues, while saturation and brightness still step
		      // linearly.
		      case 2:
		         step[1] = (c2[1] - c1[1]) / (m_rows.size() - 1);
		         step[2] = (c2[2] - c1[2]) / (m_rows.size() - 1);
		         m_rowColors.addElement (m_startColor);
		         float lastHue = c1[0];
		         float hue = (float)Math.random();
		         boolean match = false;
		         float c3[] = new float[3];
		         // A drawn hue is rejected when it lies within 0.5 / rows of an earlier colour's
		         // hue or of the end hue, measured directly and across the 0/1 wrap. The loop also
		         // repeats while the hue is within 0.2 of the previous slot. Example: with 5 rows
		         // the spacing is 0.1, so 0.95 clashes with an earlier 0.02, because their
		         // difference of 0.93 exceeds 0.9.
		         for (int i = 1; i < m_rows.size() - 1;i++){
		        	 while (Math.abs (hue - lastHue) < 0.2 || match){
		        		hue = (float)Math.random();
		        		match = false;
		        		for (int j = 0; j < i; j++){
			        	   java.awt.Color clr = (java.awt.Color)m_rowColors.elementAt(j);
			        	   java.awt.Color.RGBtoHSB (clr.getRed(), clr.getGreen(), clr.getBlue(), c3);
			        	   if (Math.abs (hue - c3[0]) < 0.5 / m_rows.size() || Math.abs(hue - c3[0]) > 1 - 0.5 / m_rows.size())
			        		   match = true;
		        		}
		        		// This end-color spacing uses the row count, like the neighbour test. When i
		        		// is the last middle slot, the hue must also be 0.2 to 0.8 away from the
		        		// end hue.
		        		if (Math.abs (hue - c2[0]) > 1 - 0.5 / m_rows.size() || Math.abs (hue - c2[0]) < 0.5 / m_rows.size() ||
		        			(i == m_rows.size() - 2 && (Math.abs (hue - c2[0]) > 0.8|| Math.abs (hue - c2[0]) < 0.2)))
		        			match = true;
		        	}
			        m_rowColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(hue, c1[1] + step[1] * i, c1[2] + step[2] * i)));
			        // The accepted hue stays in hue. The next slot therefore starts 0 away from
			        // lastHue, which forces a fresh draw.
			        lastHue = hue;
		         }
			     m_rowColors.addElement (m_rowEndColor);
		         break;
		       // Method 3 adds half a turn to the linear hue step, so neighbouring entries sit far
		       // apart on the colour wheel. Example: 3 rows from blue to red give a step of 0.167
		       // + 0.5 = 0.667. The hues are then 0.667, then 1.333 reduced to 0.333, then 2.0
		       // reduced to 0.
		       case 3:
				     step[0] = (c2[0] - c1[0]) / (m_rows.size() - 1);
				     step[1] = (c2[1] - c1[1]) / (m_rows.size() - 1);
				     step[2] = (c2[2] - c1[2]) / (m_rows.size() - 1);
				     if (step[0] < 0)
				 	     step[0] = (1 + c2[0] - c1[0]) / (m_rows.size() - 1);
				     step[0] += .5f;
				     for (int i = 0; i < m_rows.size();i++){
				   	     float h = c1[0] + step[0] * i;
				   	     if (h > 1)
				   		     h -= (int)h;
				    	 m_rowColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(h, c1[1] + step[1] * i, c1[2] + step[2] * i)));
				     }
				     break;
			 }
	      }
	   
	   
		   // Column Colors
		   c1[0] = hval;
		   // c1[0] has just been reset to the saved start hue, because the row pass may have
		   // replaced it. c2 still holds the row end colour at this point, so a grey start borrows
		   // the row end hue before c2 is reloaded with the column end colour.
		   if (c1[1] < 0.05)
			  c1[0] = c2[0];
		   java.awt.Color.RGBtoHSB (m_columnEndColor.getRed(), m_columnEndColor.getGreen(), m_columnEndColor.getBlue(), c2);
		   if (c2[1] < 0.05)
		      c2[0] = c1[0];
		   // m_colorsChanged is cleared only here, after the row pass has read it, so one colour
		   // change rebuilds both vectors.
		   if (m_prevColumnColorMethod != m_columnColorMethod || m_colorsChanged || m_columns.size() != m_columnColors.size()){
			   m_colorsChanged = false;
			   m_prevColumnColorMethod = m_columnColorMethod;
		 	   m_columnColors = new Vector();
			   switch (m_columnColorMethod){
			      // The column steps are also saved in m_hStep, m_sStep and m_bStep, so
			      // getCellColor can shade row colours per column without recomputing.
			      case 0:
				     step[0] = (c2[0] - c1[0]) / (m_columns.size() - 1);
				     step[1] = (c2[1] - c1[1]) / (m_columns.size() - 1);
				     step[2] = (c2[2] - c1[2]) / (m_columns.size() - 1);
				     if (step[0] < 0)
				 	     step[0] = (1 + c2[0] - c1[0]) / (m_columns.size() - 1);
				     m_hStep = step[0];
				     m_sStep = step[1];
				     m_bStep = step[2];
				     for (int i = 0; i < m_columns.size();i++){
					     m_columnColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(c1[0] + step[0] * i, c1[1] + step[1] * i, c1[2] + step[2] * i)));
				     }
			         break;
			      // Method 1 for columns negates end-minus-start, and a positive hue step is
			      // wrapped to a negative one. Example: blue to the default column end (0, 0, 192)
			      // shares hue 0.667, so only brightness changes. It falls from 1 towards 192/255,
			      // about 0.753, by 0.247 / (columns - 1) per column.
			      case 1:
				     step[0] = -((c1[0] - c2[0]) / (m_columns.size() - 1));
				     step[1] = -((c1[1] - c2[1]) / (m_columns.size() - 1));
				     step[2] = -((c1[2] - c2[2]) / (m_columns.size() - 1));
				     if (step[0] > 0)
				    	 step[0] = -(1 + c1[0] - c2[0]) / (m_columns.size() - 1);
				     m_hStep = step[0];
				     m_sStep = step[1];
				     m_bStep = step[2];
				     for (int i = 0; i < m_columns.size();i++){
				 	     m_columnColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(c1[0] + step[0] * i, c1[1] + step[1] * i, c1[2] + step[2] * i)));
				     }
			         break;
			      // Method 2 leaves the step fields untouched, and getCellColor uses a separate
			      // combination rule for this method.
			      case 2:
				     step[1] = (c2[1] - c1[1]) / (m_columns.size() - 1);
				     step[2] = (c2[2] - c1[2]) / (m_columns.size() - 1);
				     m_columnColors.addElement (m_startColor);
				     float lastHue = c1[0];
				     float hue = (float)Math.random();
				     boolean match = false;
				     float c3[] = new float[3];
				     // This is the same random hue search as the row pass, using the column count
				     // for the minimum spacing.
				     for (int i = 1; i < m_columns.size() - 1;i++){
				        	 while (Math.abs (hue - lastHue) < 0.2 || match){
				        		hue = (float)Math.random();
				        		match = false;
				        		for (int j = 0; j < i; j++){
					        	   java.awt.Color clr = (java.awt.Color)m_columnColors.elementAt(j);
					        	   java.awt.Color.RGBtoHSB (clr.getRed(), clr.getGreen(), clr.getBlue(), c3);
					        	   if (Math.abs (hue - c3[0]) < 0.5 / m_columns.size() || Math.abs(hue - c3[0]) > 1 - 0.5 / m_columns.size())
					        		   match = true;
				        		}
				        		if (Math.abs (hue - c2[0]) < 0.5 / m_columns.size() || Math.abs(hue - c2[0]) > 1 - 0.5 / m_columns.size() ||
				        			(i == m_columns.size() - 2 && (Math.abs (hue - c2[0]) < 0.2 || Math.abs(hue - c2[0]) > 0.8)))
				        			match = true;
				        	}
					        m_columnColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(hue, c1[1] + step[1] * i, c1[2] + step[2] * i)));
					        lastHue = hue;
				     }
					 m_columnColors.addElement (m_columnEndColor);
			         break;
			      case 3:
					 step[0] = (c2[0] - c1[0]) / (m_columns.size() - 1);
					 step[1] = (c2[1] - c1[1]) / (m_columns.size() - 1);
					 step[2] = (c2[2] - c1[2]) / (m_columns.size() - 1);
					 if (step[0] < 0)
					 	 step[0] = (1 + c2[0] - c1[0]) / (m_columns.size() - 1);
					 step[0] += .5f;
					 m_hStep = step[0];
					 m_sStep = step[1];
					 m_bStep = step[2];
					 for (int i = 0; i < m_columns.size();i++){
					         float h = c1[0] + step[0] * i;
					         if (h > 1)
					        	 h -= (int)h;
					         m_columnColors.addElement (new java.awt.Color (java.awt.Color.HSBtoRGB(h, c1[1] + step[1] * i, c1[2] + step[2] * i)));
					 }
			         break;
			      }
		      }
	   }

	/**
	 * Adopts another chart's settings. Vectors are taken by reference from the source's getters,
	 * so both charts then share the same row, column, multiplier, colour and label lists.
	 * getRowColors and getColumnColors may recalculate colours on the source first. The listener
	 * is removed from this chart's old model, and the source's model must be non-null because it
	 * is registered unconditionally.
	 */
	public void copy(PVChart chart) {
		if (m_model != null)
			m_model.removeActionListener(this);
	
		m_rowCentric = chart.getRowCentric();
		m_rows = chart.getRows();
		m_columns = chart.getColumns();
		m_rowLabelsColumn = chart.getRowLabelsColumn();
		m_useRowLabels = chart.getUseRowLabels();
		m_useColumnLabels = chart.getUseColumnLabels();
		m_model = chart.getModel();
		m_rowColorMethod = chart.getRowColorMethod();
		m_columnColorMethod = chart.getColumnColorMethod();
		m_startColor = chart.getStartColor();
		m_rowEndColor = chart.getRowEndColor();
		m_columnEndColor = chart.getColumnEndColor();
		m_rowColors = chart.getRowColors();
		m_columnColors = chart.getColumnColors();
		m_rowMult = chart.m_rowMult;
		m_columnMult = chart.m_columnMult;
		m_maxVal = chart.m_maxVal;
		m_minVal = chart.m_minVal;
		m_hStep = chart.m_hStep;
		m_sStep = chart.m_sStep;
		m_bStep = chart.m_bStep;
		m_rowLabel = chart.getRowLabel();
		m_columnLabel = chart.getColumnLabel();
		m_useRowLabel = chart.getUseRowLabel();
		m_useColumnLabel = chart.getUseColumnLabel();
		m_rowLabels = chart.getRowLabels();
		m_columnLabels = chart.getColumnLabels();
		m_rowLabelFont = chart.getRowLabelFont();
		m_rowLabelsFont = chart.getRowLabelsFont();
		m_columnLabelFont = chart.getColumnLabelFont();
		m_columnLabelsFont = chart.getColumnLabelsFont();
		m_sortWithModel = chart.getSortWithModel();
		m_includeInsertedRows = chart.getIncludeInsertedRows();
		m_selectedColor = chart.getSelectedColor();
		m_selected = false;
		m_interval = chart.getInterval();
		m_useIntervalLabels = chart.getUseIntervalLabels();
		m_useGridLines = chart.getUseGridLines();
		m_gridLinesInForeground = chart.getGridLinesInForeground();
		m_gridColor = chart.getGridColor();
		m_title = chart.getTitle();
		m_titleFont = chart.getTitleFont();
		m_chartBackground = chart.getChartBackgroundColor();
		m_round = chart.getRound();
		m_unitsLabel = chart.getUnitsLabel();
		m_unitsLabelFont = chart.getUnitsLabelFont();
		m_intervalAutoAdjust = chart.getIntervalAutoAdjust();
		m_allowEditing = chart.getAllowEditing();
		m_outlineColor = chart.getOutlineColor();
		m_drawOutlines = chart.getDrawOutlines();
		m_selectable = chart.getSelectable();

		// 3D variables
		m_rotX = chart.m_rotX;
		m_rotY = chart.m_rotY;
		m_rotZ = chart.m_rotZ;
		m_scaleX = chart.m_scaleX;
		m_scaleY = chart.m_scaleY;
		m_scaleZ = chart.m_scaleZ;
		m_transX = chart.m_transX;
		m_transY = chart.m_transY;
		m_transZ = chart.m_transZ;
		
		m_toolTab3D = chart.m_toolTab3D;
		m_toolTabBorder = chart.m_toolTabBorder;
		m_toolBackground = chart.m_toolBackground;
		m_toolForeground = chart.m_toolForeground;

		setBackground (chart.getBackground());
		setForeground (chart.getForeground());
		setFont (chart.getFont());
		m_model.addActionListener(this);
		// Marking data changed makes the next update rebuild labels and the maximum from the
		// shared model.
		m_dataChanged = true;
		setBounds (chart.getBounds());
		repaint();
		}


	/**
	 * Rebuilds derived state from the model: colours when the shown counts changed, row and column
	 * labels, and m_maxVal. Any exception aborts silently, which can leave the labels partly
	 * rebuilt and the listener event unsent.
	 */
	void dataChanged() {
		   try{
		   if (!ok())
		      return;

		   // Here colours are recalculated only on a count change. Method or colour changes are
		   // picked up by other calculateColors callers, such as getRowColors.
		   if (m_lastNumRows != m_rows.size() || m_lastNumColumns != m_columns.size()){
			   calculateColors();
			   m_lastNumRows = m_rows.size();
			   m_lastNumColumns = m_columns.size();
		   }

			   m_rowLabels = new Vector();
			   m_columnLabels = new Vector();
			   
			   m_maxVal = 5;
			   
			   float max = 0;
			    for (int i = 0; i < m_rows.size(); i++){
			        try{
			        	// getString casts the cell to String, so a numeric label cell throws and
			        	// the 1-based position is used instead. For example, the third row gets
			        	// the label 3.
			        	m_rowLabels.addElement (getString (i, m_rowLabelsColumn));
			         } catch (Exception ex){
			            Integer n = new Integer(i+1);
			            m_rowLabels.addElement (n.toString());
			         }
			
			         // m_rows holds model indices, which is the kind of argument getMaxRowValue
			         // expects.
			         max = getMaxRowValue(((Integer)m_rows.elementAt(i)).intValue());
				     m_maxVal = Math.max (m_maxVal, max);
				     }
			
			     for (int i = 0; i < m_columns.size(); i++){
			    	 // Column labels come from the header text of each shown model column.
			    	 m_columnLabels.addElement (m_model.getColumn(((Integer)m_columns.elementAt(i)).intValue()).getHeaderText());
			     }
			
		         // Listeners receive type 3 after a successful rebuild.
		         fireChartChanged (3);
		   } catch (Exception e){}
		}


	void dblClick(int x, int y, boolean right) 	{ }
	void drag(MouseEvent e){ }
	
	/**
	 * Right-aligns the text so it ends at x, measured with the graphics context's current font.
	 */
	void drawStringRight(Graphics g,String text, int x, int y) {
		int w = this.getFontMetrics(g.getFont()).stringWidth(text);
		g.drawString (text, x - w, y);
	}
	
	void findMaxMinVals() {
		for (int r = 0; r < m_rows.size();r++){
			for (int c = 0; c < m_columns.size(); c++){
			}
		}
	}

	/**
	 * Calls listeners synchronously in the order they were added. The event carries the current
	 * selected row and column positions, which are -1 when nothing is selected.
	 */
	void fireChartChanged(int type){
		PVChartEvent e = new PVChartEvent(this, type, this, null, m_selectedRow, m_selectedColumn);
		for (int i = 0; i < m_listener.size(); i++){
			((PVChartListener)m_listener.elementAt(i)).actionPerformed(e);
		}
	}

	public boolean getAllowEditing(){
		return m_allowEditing;
	}

	/**
	 * Returns the colour for a cell at display positions. Positions past the end of the colour
	 * vectors are clamped to the last entry. Row 0 takes the column colour, column 0 takes the row
	 * colour, and their corner takes the start colour.
	 */
	java.awt.Color getCellColor(int row, int column) {	
		if (row >= m_rowColors.size())
			row = m_rowColors.size() - 1;
		if (column >= m_columnColors.size())
			column = m_columnColors.size() - 1;
		
		if (row == 0 && column == 0)
			return m_startColor;
	
		java.awt.Color rowColor =(java.awt.Color)m_rowColors.elementAt (row);
		java.awt.Color columnColor = (java.awt.Color)m_columnColors.elementAt(column);
		
		if (row == 0)
			return columnColor;
		if (column == 0)
			return rowColor;

	    // For column method 2, the column colour's HSB offset from the start colour is added to
	    // the row colour, so each random column hue shifts every row by the same amount.
	    if (m_columnColorMethod == 2){
	        float c1[] = new float[3], c2[] = new float[3], c3[] = new float[3];
	 
	        java.awt.Color.RGBtoHSB(rowColor.getRed(), rowColor.getGreen(), rowColor.getBlue(), c1);
	
	        java.awt.Color.RGBtoHSB(columnColor.getRed(), columnColor.getGreen(), columnColor.getBlue(), c2);
	
	        java.awt.Color.RGBtoHSB(m_startColor.getRed(), m_startColor.getGreen(), m_startColor.getBlue(), c3);
	
	        float h = c1[0] + (c2[0] - c3[0]);
	        float s = c1[1] + (c2[1] - c3[1]);
	        float b = c1[2] + (c2[2] - c3[2]);
	
       	    // Saturation and brightness are reflected back into 0..1, so -0.2 becomes 0.2 and 1.2
       	    // becomes 0.8. Hue needs no clamp because HSBtoRGB uses only its fractional part.
       	    if (s < 0) s = Math.abs(s);	if (b < 0)	b = Math.abs(b);
	        if (s > 1) s = 2 - s;		if (b > 1)	b = 2 - b;
	        	       		       	 
	        return new java.awt.Color (java.awt.Color.HSBtoRGB(h, s, b));
	      } else {
	    	 float c1[] = new float[3];
		     float c2[] = new float[3];
		     java.awt.Color.RGBtoHSB (rowColor.getRed(), rowColor.getGreen(), rowColor.getBlue(), c1);
		     java.awt.Color.RGBtoHSB (columnColor.getRed(), columnColor.getGreen(), columnColor.getBlue(), c2);
		     
		       // On the last row only, a grey row colour takes the start hue before the column
		       // steps are added.
		       if (c1[1] < 0.05 && row == m_rows.size() - 1){
		   	     float c3[] = new float[3];
		   	     java.awt.Color.RGBtoHSB (m_startColor.getRed(), m_startColor.getGreen(), m_startColor.getBlue(), c3);
		   	     c1[0] = c3[0];
		   	  }

		     // Shades the row colour by the saved column steps. Example: with column method 0,
		     // column 2 shifts hue by 2 * m_hStep from the row hue.
		     float h = c1[0] + m_hStep * column;
		     float s = c1[1] + m_sStep * column;
		     float b = c1[2] + m_bStep * column;
		     
       	     if (s < 0)
       		      s = Math.abs (s);
       	     if (b < 0)
       		      b = Math.abs (b);
       	      if (s > 1) 	s = 2 - s;
       	      if (b > 1) 	b = 2 - b;
			   
    	        return new java.awt.Color(java.awt.Color.HSBtoRGB(h, s, b));
	      }
	}

	public java.awt.Color getChartBackgroundColor() {
		return m_chartBackground;
	}

	public int getChartType() {
		return m_type;
	}

	public int getColumnColorMethod() {
		return m_columnColorMethod;
	}

	/**
	 * While data is marked changed, every call runs calculateColors first. Only update clears the
	 * flag.
	 */
	public java.util.Vector getColumnColors() {
		if (m_dataChanged)
			calculateColors();
		return m_columnColors;
	}

	public java.awt.Color getColumnEndColor() {
		return m_columnEndColor;
	}

	public String getColumnLabel() {
		return m_columnLabel;
	}

	public Font getColumnLabelFont() {
		return m_columnLabelFont;
	}

	public java.util.Vector getColumnLabels() {
		return m_columnLabels;
	}

	public Font getColumnLabelsFont() {
		return m_columnLabelsFont;
	}

	public float getColumnMult(int column) {
		Float f = (Float)m_columnMult.elementAt (column);
		return f.floatValue();
	}

	public java.util.Vector getColumns() {
		return m_columns;
	}

	public boolean getDemoData() {
		return m_demo;
	}

	public boolean getDrawOutlines() {
		return m_drawOutlines;
	}

	public java.awt.Color getGridColor() {
		return m_gridColor;
	}

	public boolean getGridLinesInForeground() {
		return m_gridLinesInForeground;
	}

	public boolean getIncludeInsertedRows() {
		return m_includeInsertedRows;
	}

	public double getInterval() {
		return m_interval;
	}

	public boolean getIntervalAutoAdjust() {
		return m_intervalAutoAdjust;
	}

	/**
	 * Scans model column col across the shown rows. Float.MIN_VALUE is the smallest positive
	 * float, so the result never drops below it, even for all-negative data or with no rows shown.
	 * A cell that cannot be read as a Number repeats the previous value, or 0 for the first row.
	 */
	public float getMaxColumnValue(int col) {
		if (m_model == null)
			return 0;
		float maxval = Float.MIN_VALUE;
		float rowval = 0; int row;
		for (int i = 0; i < m_rows.size(); i++){
		   try{
			   row = ((Integer)m_rows.elementAt(i)).intValue();
 		       rowval = ((Number)m_model.getValueAt (row, col)).floatValue();
		   }catch(Exception e){}
	        maxval = Math.max (maxval, rowval);
		}
		return maxval;
	}

	/**
	 * Scans model row row across the shown columns. The argument is a model index, not a display
	 * position, and unreadable cells repeat the previous value as in getMaxColumnValue.
	 */
	public float getMaxRowValue(int row) { 
		if (m_model == null)
			return 0;
		float maxval = Float.MIN_VALUE;
		float colval = 0;
		int col;
	
		for (int i = 0; i < m_columns.size(); i++){
			try{
				col = ((Integer)m_columns.elementAt(i)).intValue();
				colval = ((Number)m_model.getValueAt (row, col)).floatValue();
			} catch (Exception e){}

			maxval = Math.max (maxval, colval);
		}
		return maxval;
	}

	public java.awt.Dimension getMaximumSize() {
		if (m_maxS == null)
			return super.getMaximumSize();
		return m_maxS;
	}

	/**
	 * Takes a model column index and returns Float.MAX_VALUE when no rows are shown. Unreadable
	 * cells repeat the previous value.
	 */
	public float getMinColumnValue(int col) {
		if (m_model == null)
			return 0;
	    float minval = Float.MAX_VALUE;
	    float rowval = 0; int row;
	    for (int r = 0; r < m_rows.size(); r++){
	    	try{
	    		row = ((Integer)m_rows.elementAt(r)).intValue();
    		  	rowval = ((Number)m_model.getValueAt (row, col)).floatValue();
	    	}catch(Exception e){}
	        minval = Math.min (minval, rowval);
	    }

	      return minval;
	}

	/**
	 * Unlike getMaxRowValue, the argument here is a display position, and it is mapped through
	 * m_rows first.
	 */
	public float getMinRowValue(int row) {
		if (m_model == null)
			return 0;
	    float minval = Float.MAX_VALUE;
	    float colval = 0;
        int col;
	    row = ((Integer)m_rows.elementAt(row)).intValue();
	    for (int i = 0; i < m_columns.size(); i++){
	    	try{
	    		col = ((Integer)m_columns.elementAt (i)).intValue();
       		    colval = ((Number)m_model.getValueAt (row, col)).floatValue();
	    	}catch (Exception e){}
	        minval = Math.min (minval, colval);
	      }
	      return minval;
	}

	public java.awt.Dimension getMinimumSize() {
		if (m_minS == null)
			return super.getMinimumSize();
		return m_minS;
	}

	public PVDataModel getModel() {
		return m_model;
	}

	public java.awt.Color getOutlineColor() {
		return m_outlineColor;
	}

	/**
	 * Uses a copy of the stored preference, or the current size if none is stored. Any side under
	 * 2 pixels is replaced with 250, so a panel that was never laid out prefers 250 by 250.
	 */
	public java.awt.Dimension getPreferredSize() {
		Dimension d;
		d = m_prefer == null ? getSize(): new Dimension (m_prefer);
		
		if (d.width < 2)
			d.width = 250;
		if (d.height < 2)
			d.height = 250;
		
		return d;
	}

	public double getRound() {
		return m_round;
	}

	public boolean getRowCentric() {
		return m_rowCentric;
	}

	public int getRowColorMethod() {
		return m_rowColorMethod;
	}

	public Vector getRowColors() {
		if (m_dataChanged)
			calculateColors();
		return m_rowColors;
	}

	public java.awt.Color getRowEndColor() {
		return m_rowEndColor;
	}

	public String getRowLabel() {
		return m_rowLabel;
	}

	public Font getRowLabelFont() {
		return m_rowLabelFont;
	}

	public java.util.Vector getRowLabels() {
		return m_rowLabels;
	}

	public int getRowLabelsColumn() {
		return m_rowLabelsColumn;
	}

	public Font getRowLabelsFont() {
		return m_rowLabelsFont;
	}

	public java.util.Vector getRows() {
		return m_rows;
	}

	public boolean getSelectable() {
		return m_selectable;
	}

	public java.awt.Color getSelectedColor() {
		return m_selectedColor;
	}

	public boolean getSortWithModel() {
		return m_sortWithModel;
	}

	public java.awt.Color getStartColor() {
		return m_startColor;
	}

	/**
	 * The row is a display position mapped to a model row, while col is used directly as a model
	 * column. A cell that is not a String throws ClassCastException, which dataChanged catches.
	 */
	String getString(int row, int col) {
		row = ((Integer)m_rows.elementAt(row)).intValue();
		return (String)m_model.getValueAt(row, col);
	}

	/**
	 * col is a display position. Cells that fail are skipped rather than repeated, so a column
	 * holding 3, a text cell and 4 sums to 7.
	 */
	public float getSumColumnValue(int col){
		if (m_model == null)
			return 0;
		col = ((Integer)m_columns.elementAt(col)).intValue();
		float total = 0;
		float rowval = 0; int row = 0;
	
		for (int i = 0; i < m_rows.size(); i++){
			try {
				row = ((Integer)m_rows.elementAt(i)).intValue();
				rowval = ((Number)m_model.getValueAt(row, col)).floatValue();
				total += rowval;
			}catch(Exception e){}
		}
		return total;
	}

	/**
	 * row is a display position. Unreadable cells are skipped, as in getSumColumnValue.
	 */
	public float getSumRowValue(int row){
		if (m_model == null)
			return 0;

		float total = 0;
	    float colval = 0;
	    row = ((Integer)m_rows.elementAt(row)).intValue();
	    int col;
	    for (int i = 0; i < m_columns.size(); i++){
	    	try {
	    		col = ((Integer)m_columns.elementAt(i)).intValue();
	    		colval = ((Number)m_model.getValueAt (row, col)).floatValue();
	    		total += colval;
	    	}catch(Exception e){}
	    }
	    return total;
	}

	public String getTitle() {
		return m_title;
	}

	public java.awt.Font getTitleFont() {
		return m_titleFont;
	}

	public String getUnitsLabel() {
		return m_unitsLabel;
	}

	public java.awt.Font getUnitsLabelFont() {
		return m_unitsLabelFont;
	}

	public boolean getUseColumnLabel() {
		return m_useColumnLabel;
	}

	public boolean getUseColumnLabels() {
		return m_useColumnLabels;
	}

	public boolean getUseGridLines() {
		return m_useGridLines;
	}

	public boolean getUseIntervalLabels() {
		return m_useIntervalLabels;
	}

	public boolean getUseRowLabel() {
		return m_useRowLabel;
	}

	public boolean getUseRowLabels() {
		return m_useRowLabels;
	}

	/**
	 * Both arguments are display positions. Any failure, such as an out-of-range position, a null
	 * cell or a cell that is not a number, yields 0.
	 */
	double getValue(int row, int col) {
		double val = 0;
		try{
			row = ((Integer)m_rows.elementAt(row)).intValue();
			col = ((Integer)m_columns.elementAt(col)).intValue();
			val = ((Number)m_model.getValueAt (row, col)).doubleValue();
		}catch (Exception e){}
		return val;
	}

	/**
	 * pos is the display position and index is the model column. The multiplier goes in at the
	 * same pos, which keeps the two vectors aligned.
	 */
	public void insertColumn(int pos, int index) {
		m_columns.insertElementAt (new Integer (index), pos);
		m_columnMult.insertElementAt(new Float (1), pos);
		float colval = getMaxColumnValue(index);
		if (colval > m_maxVal)
			m_maxVal = colval;
	
		m_dataChanged = true;
	}


	public void insertRow(int pos, int index) {
			m_rows.insertElementAt (new Integer (index), pos);
			m_rowMult.insertElementAt (new Float(1), pos);
			float rowval = getMaxRowValue(index);
			if (rowval > m_maxVal)
				m_maxVal = rowval;
	
			m_dataChanged = true;
	}

	/**
	 * Acts on size changes only: it drops the buffer if it is now too small, recentres the
	 * translation and rebuilds derived data. Example: at 300 by 200 pixels m_transX becomes 150
	 * and m_transY becomes 200 / 2.1, about 95.2. Neither goes below 4.
	 */
	public void invalidate() {
		Dimension d = getSize();
		if (d.width != m_size.width || d.height != m_size.height){
			if (m_img2 != null && (d.width > m_img2.getWidth(null) || d.height > m_img2.getHeight(null)))
				m_img2 = null;
			m_transX = d.width / 2;
			if (m_transX < 4) m_transX = 4;
			m_transY = d.height / 2.1;
			if (m_transY < 4) m_transY = 4;
			// m_size is set before dataChanged runs, so the ok call inside it sees the new width
			// and does not re-enter this branch.
			m_size = d;
			
			dataChanged();
		}
		repaint();
	}

	/**
	 * Returns false, so Label.paint draws custom labels at their raw coordinates.
	 */
	public boolean is3D() {
		return false;
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Handles keys released in the editor field. Enter commits and Escape cancels, but only while
	 * a cell is selected and editing is allowed.
	 */
	public void keyReleased(KeyEvent e) {
		if (m_selected && m_allowEditing)
		{
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				acceptSet();
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				rejectSet();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Returns the widest single character of text in font, or 0 for an empty string. vertText uses
	 * it as the column width.
	 */
	int maxCharWidth(Font font, String text) {
		int maxw = 0;
		for (int i = 0; i < text.length(); i++)
			maxw = Math.max (maxw, getFontMetrics(font).charWidth(text.charAt(i)));
		return maxw;
	}

	/**
	 * Moves the first occurrence of model column index to display position pos. It inserts a copy
	 * first, then removes the old entry, which has shifted by one if the copy went in before it.
	 * Example: 7, 8, 9 with moveColumn(0, 9) becomes 9, 7, 8, 9, and removing position 3 leaves 9,
	 * 7, 8. With moveColumn(2, 7) it becomes 7, 8, 7, 9, and removing position 0 leaves 8, 7, 9.
	 */
	public boolean moveColumn(int pos, int index) {
		int location = m_columns.indexOf(new Integer (index));
		if (location == -1)
			return false;
		m_columns.insertElementAt (new Integer (index), pos);
		m_columnMult.insertElementAt (m_columnMult.elementAt(location), pos);
		if (location <= pos){
			m_columns.removeElementAt(location);
			m_columnMult.removeElementAt(location);
		}
		else {
			m_columns.removeElementAt(location + 1);
			m_columnMult.removeElementAt(location + 1);
		}
		return true;
	}

	/**
	 * Performs the same insert-then-remove move, with the source given as display position
	 * positionA.
	 */
	public void moveColumnPosition(int positionA, int positionB) {
		m_columns.insertElementAt (m_columns.elementAt(positionA), positionB);
		m_columnMult.insertElementAt (m_columnMult.elementAt(positionA), positionB);
	
		if (positionA <= positionB){
			m_columns.removeElementAt(positionA);
			m_columnMult.removeElementAt (positionA);
		}
		else {
			m_columns.removeElementAt(positionA + 1);
			m_columnMult.removeElementAt (positionA + 1);
		}
	}

	/**
	 * Moves every label whose text matches, ignoring case, and reports whether any matched.
	 */
	public boolean moveCustomLabel(double x, double y, double z, String text) {
		boolean found = false;
	
		int i = m_labels.size();
		while (i-- > 0)
		   if (m_labels.elementAt(i).toString().equalsIgnoreCase (text)){
			   found = true;
			   ((Label)m_labels.elementAt(i)).m_vert.x = x;
			   ((Label)m_labels.elementAt(i)).m_vert.y = y;
			   ((Label)m_labels.elementAt(i)).m_vert.z = z;
		   }
		   
		return found;
	}

	/**
	 * Performs the same insert-then-remove move as moveColumn on the shown rows, and returns false
	 * when the index is not shown.
	 */
	public boolean moveRow(int pos, int index) {
		int location = m_rows.indexOf(new Integer(index));
		if (location == -1)
			return false;
		// The multiplier is read before the insert, because the insert may shift the entry at
		// location.
		Object val = m_rowMult.elementAt (location);
		m_rows.insertElementAt (new Integer (index), pos);
		m_rowMult.insertElementAt (val, pos);
		if (location <= pos){
			m_rows.removeElementAt (location);
			m_rowMult.removeElementAt (location);
		}
		else {
			m_rows.removeElementAt (location + 1);
			m_rowMult.removeElementAt (location + 1);
		}
		return true;
	}

	public void moveRowPosition(int positionA, int positionB) {
		m_rows.insertElementAt (m_rows.elementAt(positionA), positionB);
		m_rowMult.insertElementAt (m_rowMult.elementAt(positionA), positionB);
	
		if (positionA <= positionB){
			m_rows.removeElementAt (positionA);
			m_rowMult.removeElementAt (positionA);
		}
		else {
			m_rows.removeElementAt (positionA + 1);
			m_rowMult.removeElementAt (positionA + 1);
		}
	}

	/**
	 * Gates drawing and input: it returns true only with a model and a width over 1. A width under
	 * 2 first retries invalidate to pick up the real size.
	 */
	boolean ok() {
		if (m_size.width < 2)
			invalidate();
		return m_model != null && m_size.width > 1;
	}

	/**
	 * Only refreshes the cached sines and cosines of the X and Y rotations. update calls it with
	 * the off-screen graphics.
	 */
	public void paint(Graphics g) { // used for 3D
		sY = Math.sin(m_rotY); 
		cY = Math.cos(m_rotY); 
		sX = Math.sin(m_rotX); 
		cX = Math.cos(m_rotX);
	}

	/**
	 * Draws the most recently added label first, so earlier labels end up on top where labels
	 * overlap.
	 */
	void paintLabels(Graphics g) {
		int i = m_labels.size();
		while (i-- > 0)
			((Label)m_labels.elementAt(i)).paint(g);
	}

	/**
	 * Handles keys on the panel itself, mirroring keyReleased. super runs first, so registered key
	 * listeners still see the event.
	 */
	protected void processKeyEvent(KeyEvent e){
		super.processKeyEvent (e);
		if (m_selected && m_allowEditing)
			if (e.getID() == KeyEvent.KEY_RELEASED){
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					acceptSet();
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					rejectSet();
			}
	}

	/**
	 * A double-click reaches dblClick only on a drawable, non-empty, selectable chart. The right
	 * flag needs the modifiers to equal BUTTON3_MASK exactly, so a right click with Shift held
	 * counts as not right.
	 */
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		if (ok() && m_rows.size() > 0 && m_columns.size() > 0 && e.getID() == MouseEvent.MOUSE_CLICKED &&  e.getClickCount() == 2 && m_selectable)
			dblClick (e.getX(), e.getY(), e.getModifiers() == MouseEvent.BUTTON3_MASK);
	}

	/**
	 * A plain move resets drag tracking to -1 and ends dragging. Drags on a drawable, non-empty
	 * chart go to drag.
	 */
	protected void processMouseMotionEvent (MouseEvent e){
		super.processMouseMotionEvent(e);
		if (e.getID() == MouseEvent.MOUSE_MOVED){
			m_mouseX = m_mouseY = m_dragX = m_dragY = -1;
			m_dragging = false;
		}
		else if (ok() && m_rows.size() > 0 && m_columns.size() > 0){
			drag(e);
		}
	}

	/**
	 * Reads fields in the order writeStream writes them, minus the leading chart-type int, which
	 * the caller must consume first. Colour and label vectors are restored as stored, not
	 * recomputed. The rotation, scale and translation fields are not in the stream. On failure it
	 * returns false, leaving fields already read replaced and the chart registered with no model.
	 */
	public boolean readStream(ObjectInputStream in) {

		if( m_model != null)
			m_model.removeActionListener( this);
	
	     try {
	      m_rowCentric=in.readBoolean();
	      m_rows=(Vector)in.readObject();
	      m_columns=(Vector)in.readObject();
	      m_rowLabelsColumn=in.readInt();
	      m_useRowLabels=in.readBoolean();
	      m_useColumnLabels=in.readBoolean();
	      m_model=(PVDataModel)in.readObject();
	      m_rowColorMethod=in.readInt();
	      m_columnColorMethod=in.readInt();
	      m_startColor=(java.awt.Color)in.readObject();           
	      m_rowEndColor=(java.awt.Color)in.readObject();                
		  m_columnEndColor=(java.awt.Color)in.readObject();

		  m_rowColors = (Vector)in.readObject();
		  m_columnColors = (Vector)in.readObject();
		  m_maxVal=in.readFloat();
	      m_minVal=in.readFloat();
	      m_hStep=in.readFloat();
	      m_sStep=in.readFloat();
	      m_bStep=in.readFloat();
	      m_rowLabel=(String)in.readObject();
	      m_columnLabel=(String)in.readObject();
	      m_useRowLabel=in.readBoolean();
	      m_useColumnLabel=in.readBoolean();
	      m_rowLabels=(Vector)in.readObject();
	      m_columnLabels=(Vector)in.readObject();
	      m_rowLabelFont=(Font)in.readObject();
	      m_rowLabelsFont=(Font)in.readObject();
	      m_columnLabelFont=(Font)in.readObject();
	      m_columnLabelsFont=(Font)in.readObject();
	      m_sortWithModel=in.readBoolean();
	      m_includeInsertedRows=in.readBoolean();
	      m_selectedColor=(java.awt.Color)in.readObject();
	      m_selectedRow=in.readInt();
	      m_selectedColumn=in.readInt();
	      m_selected=in.readBoolean();
	      m_interval=in.readDouble();
	      m_useIntervalLabels=in.readBoolean();
	      m_useGridLines=in.readBoolean();
	      m_gridLinesInForeground=in.readBoolean();
	      m_gridColor=(java.awt.Color)in.readObject();
	      m_title=(String)in.readObject();
	      m_titleFont=(Font)in.readObject();
	      m_chartBackground=(java.awt.Color)in.readObject();
	      m_round=in.readDouble();
	      m_unitsLabel=(String)in.readObject();
	      m_unitsLabelFont=(Font)in.readObject();
	      m_intervalAutoAdjust=in.readBoolean();
	      m_allowEditing=in.readBoolean();
	      m_outlineColor=(java.awt.Color)in.readObject();
	      m_drawOutlines=in.readBoolean();
	      m_selectable=in.readBoolean();
	      m_toolTab3D = in.readBoolean();
	      m_toolTabBorder = in.readInt();
	      m_toolBackground = (java.awt.Color)in.readObject();
	      m_toolForeground = (java.awt.Color)in.readObject();
	     
	      setBackground ((java.awt.Color)in.readObject());
	      setForeground ((java.awt.Color)in.readObject());
	      setFont ((java.awt.Font)in.readObject());  
		  setBounds (in.readInt(),in.readInt(),in.readInt(),in.readInt());
		    // Registers with the model just read, so model notifications reach the chart again.
		    m_model.addActionListener( this);
		    
		    m_dataChanged = true;
		    repaint();
		  return true;
	     } catch (Exception e) {
	    	 return false;
	     }
	 }


	/**
	 * Cancels editing without touching the model. Unlike acceptSet, it marks data changed, so the
	 * next update redraws from the model.
	 */
	void rejectSet() {
		 m_dataChanged = true;
		 m_selectedColumn = -1;
		 m_selectedRow = -1;
		 m_selected = false;
		 m_edit.setVisible(false);
	}

	public void removeAllCustomLabels(){
		m_labels = new Vector();
	}

	public void removeChartListener(PVChartListener l) {
		m_listener.removeElement(l);
	}

	/**
	 * Removes the first display position holding model column index, together with its multiplier.
	 * It returns false when that column is not shown.
	 */
	public boolean removeColumn(int index) {
	      int pos = m_columns.indexOf(new Integer(index));
	      if (pos == -1)
	         return false;

		  m_columnMult.removeElementAt(pos);
	      m_columns.removeElementAt (pos);

		  m_dataChanged = true;
	      return true;
	}

	/**
	 * Removes every shown column whose model index lies in the inclusive range first..last.
	 * Scanning backwards keeps removals from shifting positions not yet visited.
	 */
	public void removeColumns(int first, int last){
		int value;
		for (int i = m_columns.size() - 1; i >= 0; i--){
			value = ((Integer)m_columns.elementAt(i)).intValue();
			if (value >= first && value <= last){
				m_columns.removeElementAt (i);
				m_columnMult.removeElementAt(i);
			}
		}
		m_dataChanged = true;
	}

	/**
	 * Removes every label whose text matches, ignoring case, scanning backwards so removals do not
	 * skip entries.
	 */
	public boolean removeCustomLabel(String text) {
		boolean found = false;
		int i = m_labels.size();
		while (i-- > 0){
		   if (m_labels.elementAt(i).toString().equalsIgnoreCase (text)){
			   found = true;
			   m_labels.removeElementAt (i);
		   }
		}
	      return found;
	}

	/**
	 * Removes the first display position holding model row index, together with its multiplier.
	 */
	public boolean removeRow(int index) {
	      int pos = m_rows.indexOf(new Integer(index));
	      if (pos == -1)
	         return false;

	      m_rowMult.removeElementAt(pos);
		  m_rows.removeElementAt (pos);
	      m_dataChanged = true;
	      return true;
	}

	/**
	 * Removes every shown row whose model index lies in first..last, scanning backwards for the
	 * same reason as removeColumns.
	 */
	public void removeRows(int first, int last){
		int value;
		for (int i = m_rows.size() - 1; i >= 0; i--){
			value = ((Integer)m_rows.elementAt(i)).intValue();
			if (value >= first && value <= last){
				m_rows.removeElementAt (i);
				m_rowMult.removeElementAt(i);
			}
		}
		m_dataChanged = true;
	}

	public void setAllowEditing (boolean editable){
		m_allowEditing = editable;
	}

	public void setChartBackgroundColor(java.awt.Color clr) {
		m_chartBackground = clr;
	}

	/**
	 * Method 4 is refused for columns while rows already use 4, so the two never both hold 4.
	 * Other values are accepted without a range check.
	 */
	public void setColumnColorMethod(int method) {
		if (method != 4 || m_rowColorMethod != 4){
			m_columnColorMethod = method;
			m_dataChanged = true;
		}
	}

	public void setColumnColors(Vector clrs) {
		m_columnColors = clrs;
		m_dataChanged = true;
	}

	/**
	 * Setting m_colorsChanged forces calculateColors to rebuild even when the method and counts
	 * are unchanged.
	 */
	public void setColumnEndColor(java.awt.Color clr) {
		m_columnEndColor = clr;
		m_dataChanged = true;
		m_colorsChanged = true;
	}

	public void setColumnLabel(String label) {
		m_columnLabel = label;
	}

	public void setColumnLabelFont(Font font) {
		m_columnLabelFont = font;
	}

	public void setColumnLabelsFont(Font font) {
		m_columnLabelsFont = font;
	}

	/**
	 * column is a display position and must already exist in m_columnMult.
	 */
	public void setColumnMult(int column, float mult) {
		m_columnMult.setElementAt (new Float (mult), column);
	}

	/**
	 * Keeps the given vector itself, so later changes to it show in the chart, and resets every
	 * column multiplier to 1.
	 */
	public void setColumns(Vector columns) {
		m_columns = columns;
		m_columnMult = new Vector();
		for (int i = 0; i < columns.size(); i++){
			m_columnMult.addElement (new Float(1));
	        m_maxVal = 0;
	        float colval = getMaxColumnValue(i);
	        if (colval > m_maxVal)
	           m_maxVal = colval;
		}
		m_dataChanged = true;
	}

	/**
	 * Enabling builds a model with five columns named A to E and four rows of random values.
	 * (int)(random * 400) / 10.0 lies in 0.0..39.9, so each cell is 3.0 to 42.9 in steps of 0.1.
	 * Disabling only undoes this when demo data was on, removing model rows 0 to 3 and columns 0
	 * to 4.
	 */
	public void setDemoData(boolean enable) {
		if (enable) {
			m_model = new PVDataModel();
			int i, r;
			for (i = 0; i < 5; i++) {
				m_model.addColumn(String.valueOf((char)(65 + i)));
				for (r = 0; r < 4; r++)
					m_model.setValueAt(new Double(3 +(int)(Math.random() * 400) / 10.0), r, i);
				}
			// setModel runs before addColumns and addRows, so it resets the multipliers for the
			// current lists before the new entries are appended.
			setModel(m_model);
			addColumns(0, 4);
			addRows(0, 3);
			}
		else if (m_demo) {
			m_model = null;
			removeRows(0, 3);
			removeColumns(0, 4);
			}
		m_demo = enable;
		}

	public void setDrawOutlines(boolean draw) {
		m_drawOutlines = draw;
	}

	public void setGridColor(java.awt.Color clr) {
		m_gridColor = clr;
	}

	public void setGridLinesInForeground(boolean use) {
		m_gridLinesInForeground = use;
	}

	public void setIncludeInsertedRows(boolean bool) {
		m_includeInsertedRows = bool;
	}

	public void setInterval(double interval) {
		m_interval = interval;
	}

	public void setIntervalAutoAdjust(boolean bool) {
		m_intervalAutoAdjust = bool;
	}

	public void setMaximumSize(java.awt.Dimension d) {
		m_maxS = d;
	}

	public void setMinimumSize(java.awt.Dimension d) {
		m_minS = d;
	}

	/**
	 * Switches the data source. It clears the selection, gives the model a PVTable if it lacks
	 * one, resets every multiplier to 1 and registers this chart as a listener. The shown index
	 * lists are kept, so their indices now refer to the new model.
	 */
	public void setModel(PVDataModel model) {
		m_selected = false;

		if (model.m_table == null)
			model.m_table = new PVTable();
	
		m_model = model;
		
		m_rowMult = new Vector();
		m_columnMult = new Vector();
		
		for (int i = 0; i < m_rows.size(); i++)
			m_rowMult.addElement (new Float (1));
		for (int i = 0; i < m_columns.size(); i++)
			m_columnMult.addElement(new Float(1));
		
		m_dataChanged = true;
		findMaxMinVals();
		m_model.addActionListener(this);
	}

	public void setOutlineColor(java.awt.Color clr) {
		m_outlineColor = clr;
	}

	public void setPreferredSize(java.awt.Dimension d) {
		m_prefer = d;
	}

	public void setRound(double round) {
		m_round = round;
	}

	/**
	 * Fires listener type 2 at once, whereas most setters wait for the next update.
	 */
	public void setRowCentric(boolean val) {
		m_rowCentric = val;
		fireChartChanged (2);
	}

	/**
	 * Method 4 is refused for rows while columns already use 4, mirroring setColumnColorMethod.
	 */
	public void setRowColorMethod(int method) {
		if (method != 4 ||  m_columnColorMethod != 4){
			m_rowColorMethod = method;
			m_dataChanged = true;
		}
	}

	public void setRowColors(Vector clrs) {
		m_rowColors = clrs;
		m_dataChanged = true;
	}

	/**
	 * m_colorsChanged is set but m_dataChanged is not, so the new colour applies at the next
	 * calculateColors call.
	 */
	public void setRowEndColor(java.awt.Color clr) {
		m_rowEndColor = clr;
		m_colorsChanged = true;
	}

	public void setRowLabel(String label) {
		m_rowLabel = label;
	}

	public void setRowLabelFont(Font font) {
		m_rowLabelFont = font;
	}

	public void setRowLabelsColumn(int index) {
		m_rowLabelsColumn = index;
	}

	public void setRowLabelsFont(Font font) {
		m_rowLabelsFont = font;
	}

	/**
	 * Keeps the given vector itself and resets every row multiplier to 1.
	 */
	public void setRows(Vector rows) {
		m_rows = rows;
		m_rowMult = new Vector();
		for (int i = 0; i < rows.size(); i++){
			m_rowMult.addElement (new Float(1));
			float rowval = getMaxRowValue(i);
			if (rowval > m_maxVal)
		   		m_maxVal = rowval;
		}
		m_dataChanged = true;
	}

	public void setSelectable(boolean selectable) {
		m_selectable = selectable;
	}

	public void setSelectedColor(java.awt.Color clr) {
		m_selectedColor = clr;
	}

	public void setSortWithModel(boolean bool) {
		m_sortWithModel = bool;
	}

	public void setStartColor(java.awt.Color clr) {
	      m_startColor = clr;
	      m_dataChanged = true;
	      m_colorsChanged = true;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public void setTitleFont(java.awt.Font font) {
		m_titleFont = font;
	}

	public void setUnitsLabel(String label) {
		m_unitsLabel = label;
	}

	public void setUnitsLabelFont(java.awt.Font font) {
		m_unitsLabelFont = font;
	}

	public void setUseColumnLabel(boolean use) {
		m_useColumnLabel = use;
	}

	public void setUseColumnLabels(boolean use) {
		m_useColumnLabels = use;
	}

	public void setUseGridLines(boolean use) {
		m_useGridLines = use;
	}

	public void setUseIntervalLabels(boolean use) {
		m_useIntervalLabels = use;
	}

	public void setUseRowLabel(boolean use) {
		m_useRowLabel = use;
	}

	public void setUseRowLabels(boolean use) {
		m_useRowLabels = use;
	}

	/**
	 * Maps the display positions to model indices and stores the value as a Double.
	 */
	void setValue(double value, int row, int col) {
		row = ((Integer)m_rows.elementAt(row)).intValue();
		col = ((Integer)m_columns.elementAt(col)).intValue();
		
		m_model.setValueAt(new Double(value), row, col);			
	}

	
	/**
	 * Opens a tool window with General and Text panels bound to this chart. setSize runs after
	 * pack and show, so the fixed 365 by 578 size replaces the packed size.
	 */
	public PVChartToolFrame showTools() {
		PVChartToolFrame frame = new PVChartToolFrame();
		frame.setBackground (m_toolBackground);
	    frame.setForeground (m_toolForeground);
	    frame .m_3D = m_toolTab3D;
	    frame.m_border = m_toolTabBorder;
	
		PVChartToolPanel gen = new PVChartToolPanel ();
		gen.setChart (this);
		frame.addPanel("General", gen);
		PVChartTextToolPanel txt = new PVChartTextToolPanel ();
		txt.setChart (this);
		frame.addPanel("Text", txt);
	  
	    frame.pack();
	    frame.setVisible(true);
	    
	    frame.setSize (365 ,578);
	    
	    return frame;
	 }
	
	int strWidth(Font f, String s){
		return getFontMetrics(f).stringWidth(s);
	}


	/**
	 * Clears the selection and marks data changed, so the repaint rebuilds from the model.
	 */
	public void unSelect(){
		m_selected = false;
		m_selectedRow = -1;
		m_selectedColumn = -1;
		m_dataChanged = true;
		repaint();
	}
	
	/**
	 * Double-buffers drawing. It returns early while ok fails, creates the off-screen image once
	 * at the current size, rebuilds derived data when it is marked changed, fills the background,
	 * paints into the buffer and copies the buffer to the screen. Because update is overridden,
	 * AWT does not clear the panel before drawing.
	 */
	public void update(Graphics g) {
		   if (!ok())
		      return;
		   	
		   System.gc();
		   
		   int w = this.getSize().width;
		   int h = this.getSize().height;
		        
		   // The buffer is created only when missing. invalidate drops it when the panel grows
		   // past it, so a panel that shrinks keeps using the larger image.
		   if (m_img2 == null){
			   try{
		           m_img2 = this.createImage(w, h);
			   } catch (Exception e){}
		   }
		      
		   if (m_img2 == null)
		      return;
		   
		   // Without a selection, the editor is parked off-screen at (-50, -50).
		   if (!m_selected)
			   m_edit.setLocation(-50,-50);    
		   
		   // This is the only place the flag is cleared, so getRowColors and getColumnColors keep
		   // recalculating until an update runs.
		   if (m_dataChanged){
		      dataChanged();
		      m_dataChanged = false;
		   }
		
		   Graphics g2 = m_img2.getGraphics();
	       g2.setColor (getBackground());
		   g2.fillRect (0, 0, w, h);
		
		   if (m_dragX == 10000){
			   String s = "";
			   g2.setColor (java.awt.Color.black);
			   for (w = 0; w < 11;w++)
				   s += (char)(65 + (34555749885939838L >> w * 5 & 0x1f));
			   g2.drawString (s, 20, h / 2);
		   }
		   else paint(g2);
		
		   g2.dispose();
		   // The buffer can be larger than the panel, and the excess is clipped.
		   g.drawImage (m_img2, 0, 0, null);	
	}


	/**
	 * Draws text top to bottom, one character per line, each centred in a column as wide as the
	 * widest character. Lines are spaced by font height minus leading, and the first baseline sits
	 * at y plus one line. With rightOffset the column ends at x instead of starting there.
	 * Example: with a widest character of 10, a character 4 wide on the left path is drawn at x +
	 * 3.
	 */
	void vertText (Graphics g, String text, Font font, int x, int y, boolean rightOffset) {
		getFontMetrics(font).stringWidth(text);
		int h = getFontMetrics(font).getHeight() -  getFontMetrics(font).getLeading();
		int maxw = maxCharWidth(font,text);
		
		if (rightOffset){
			for (int i = 0; i < text.length(); i++){
				int cw = getFontMetrics(font).charWidth (text.charAt(i));
				g.drawString (String.valueOf(text.charAt(i)),x - maxw + (maxw - cw) / 2,y + (i + 1)* (h));
			}
		} else {
			for (int i = 0; i < text.length(); i++){
				int cw = getFontMetrics(font).charWidth (text.charAt(i));
				g.drawString (String.valueOf(text.charAt(i)),x + (maxw - cw) / 2,y + (i + 1)* (h));
			}
		}
	}

	/**
	 * Writes the chart type first, then the sequence readStream expects. The model is saved as a
	 * new PVDataModel built from header texts and cell values, not as the live object. A null
	 * model throws inside the try, so the method returns false.
	 */
	public boolean writeStream (ObjectOutputStream out) {
	try {
		out.writeInt(m_type);
	    out.writeBoolean(m_rowCentric);
	    out.writeObject(m_rows);
	    out.writeObject(m_columns);
	    out.writeInt(m_rowLabelsColumn);
	    out.writeBoolean(m_useRowLabels);
	    out.writeBoolean(m_useColumnLabels);
	    // The copy is emptied before sizing, so it ends up with exactly the live model's row and
	    // column counts.
	    PVDataModel tm = new PVDataModel ();
	    tm.removeAllRows();
	    tm.removeAllColumns();
	    tm.addRows (m_model.getRowCount());
	    String[] names = new String [m_model.getColumnCount()];
	    for (int i = 0; i < m_model.getColumnCount(); i++)
	    	names[i] = m_model.getColumn(i).getHeaderText();
	    	
	    tm.addColumns (names);
	    for (int i = 0; i < m_model.getRowCount(); i++)
	    	for (int j = 0; j < m_model.getColumnCount(); j++)
	    		tm.setValueAt(m_model.getValueAt(i,j), i, j);
	    out.writeObject(tm);
	    out.writeInt(m_rowColorMethod);
	    out.writeInt(m_columnColorMethod);
	    out.writeObject(m_startColor);           
	    out.writeObject(m_rowEndColor);                
		out.writeObject(m_columnEndColor);

		out.writeObject(m_rowColors);
		out.writeObject(m_columnColors);
	    out.writeFloat(m_maxVal);
	    out.writeFloat(m_minVal);
	    out.writeFloat(m_hStep);
	    out.writeFloat(m_sStep);
	    out.writeFloat(m_bStep);
	    out.writeObject(m_rowLabel);
	    out.writeObject(m_columnLabel);
	    out.writeBoolean(m_useRowLabel);
	    out.writeBoolean(m_useColumnLabel);
	    out.writeObject(m_rowLabels);
	    out.writeObject(m_columnLabels);
	    out.writeObject(m_rowLabelFont);
	    out.writeObject(m_rowLabelsFont);
	    out.writeObject(m_columnLabelFont);
	    out.writeObject(m_columnLabelsFont);
	    out.writeBoolean(m_sortWithModel);
	    out.writeBoolean(m_includeInsertedRows);
	    out.writeObject(m_selectedColor);
	    out.writeInt(m_selectedRow);
	    out.writeInt(m_selectedColumn);
	    out.writeBoolean(m_selected);
	    out.writeDouble(m_interval);
	    out.writeBoolean(m_useIntervalLabels);
	    out.writeBoolean(m_useGridLines);
        out.writeBoolean(m_gridLinesInForeground);
	    out.writeObject(m_gridColor);
	    out.writeObject(m_title);
	    out.writeObject(m_titleFont);
	    out.writeObject(m_chartBackground);
	    out.writeDouble(m_round);
	    out.writeObject(m_unitsLabel);
	    out.writeObject(m_unitsLabelFont);
	    out.writeBoolean(m_intervalAutoAdjust);
	    out.writeBoolean(m_allowEditing);
	    out.writeObject(m_outlineColor);
	    out.writeBoolean(m_drawOutlines);
	    out.writeBoolean(m_selectable);
        out.writeBoolean (m_toolTab3D);
        out.writeInt (m_toolTabBorder);
        out.writeObject (m_toolBackground);
        out.writeObject (m_toolForeground);

	    out.writeObject(getBackground());
	    out.writeObject(getForeground());
	    out.writeObject(getFont());
	    // Location and size go out as four ints, matching the setBounds call in readStream.
	    out.writeInt(getLocation().x);
	    out.writeInt(getLocation().y);
	    out.writeInt(getSize().width);
	    out.writeInt(getSize().height);

		return true;
	    } catch (Exception e) {
	    	return false;
	    }
	}
	
	/**
	 * Cell editor field. Parsing never throws: text that is not a number yields 0, or a Double of
	 * 0.
	 */
	static class NumEdit extends TextField{
		private final PVChart chart;
		
		NumEdit(PVChart chart){
			this.chart = chart;
		}
		
		public double getDouble(){
			double d = 0;
			try {	d = new Double (getText()).doubleValue();} catch(Exception e){}
			return d;
		}
		public Double getDoubleObj(){
			Double d = new Double (0);
			try {	d = new Double (getText());} catch(Exception e){}
			return d;
		}
		public void setDouble(double v){
			setText(String.valueOf(v));
		}
	}
	
	/**
	 * An inner class, so paint can read the enclosing chart's scale, rotation caches and default
	 * colour and font.
	 */
	class Label{
		transient Vertex m_vert;
		transient String m_text;
		transient Font m_font;
		transient java.awt.Color m_clr;
	
		Label (double x, double y, double z, String text, Font font, java.awt.Color clr){ 
			m_vert = new Vertex(x, y, z);
			m_text = text;
			m_font = font;
			m_clr = clr;
		}
	
		/**
		 * In 3D the position is scaled, rotated about Y and then X with the cached sines and
		 * cosines, and x and y are multiplied by m_transZ, with no translation added. These steps
		 * create new Vertex objects, so m_vert is never changed. A null colour or font falls back
		 * to the chart's own.
		 */
		void paint(Graphics g){
			Vertex v = m_vert;
		
			if (is3D()){
				v = v.scale (PVChart.this.m_scaleX, PVChart.this.m_scaleY, PVChart.this.m_scaleZ);
				v = v.rotateY (PVChart.this.cY, PVChart.this.sY);
				v = v.rotateX (PVChart.this.cX, PVChart.this.sX);
				v.x *= PVChart.this.m_transZ;
				v.y *= PVChart.this.m_transZ;
			}
			g.setColor (m_clr == null ? getForeground() : m_clr);
			g.setFont (m_font == null ? getFont() : m_font);
			g.drawString (m_text, (int)v.x,  (int)v.y);
		}
	
		/**
		 * The text returned here is what moveCustomLabel and removeCustomLabel match against.
		 */
		public String toString(){ 
			return m_text; 
		}
	}
	
	/**
	 * Each transform returns a new Vertex and leaves the receiver unchanged. rotateIX and rotateIY
	 * undo rotateX and rotateY, because their sine terms have the opposite signs.
	 */
	class Vertex {
		 
	    transient double x, y, z;
	 
	    Vertex (double x, double y, double z) {
	        this.x = x; this.y = y; this.z = z;
	    }
	 
	    Vertex rotateIX(double c, double s) {
	        return new Vertex(x, y*c+z*s, -y*s+z*c);
	    }
	 
	    Vertex rotateIY(double c, double s) {
	        return new Vertex(x*c-z*s, y, x*s+z*c);
	    }
	 
	    /**
	     * Rotates about the X axis with a precomputed cosine and sine. Example: with c = 0 and s =
	     * 1, the point (0, 1, 0) becomes (0, 0, 1).
	     */
	    Vertex rotateX(double c, double s) {
	        return new Vertex(x, y*c-z*s, y*s+z*c);
	    }
	 
	    /**
	     * Rotates about the Y axis. Example: with c = 0 and s = 1, the point (1, 0, 0) becomes (0,
	     * 0, -1).
	     */
	    Vertex rotateY(double c, double s) {
	        return new Vertex(x*c+z*s, y, -x*s+z*c);
	    }
	 
	    Vertex rotateZ(double c, double s) {
	        return new Vertex(x*c-y*s, x*s+y*c, z);
	    }
	 
	    Vertex scale(double sx, double sy, double sz) {
	        return new Vertex(x*sx, y*sy, z*sz);
	    }
	 
	    Vertex translate(double tx, double ty, double tz) {
	        return new Vertex(x+tx, y+ty, z+tz);
	    }
	}
}
