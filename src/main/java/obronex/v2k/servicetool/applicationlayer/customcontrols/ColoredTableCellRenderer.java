/*
 * Table cell renderer that lets callers pin a foreground and/or background color to single cells
 * by column and row. The colors sit in two nested tables, column to row to color.
 * setCellForegroundColor and setCellBackgroundColor fill them, and they are cleared per cell or
 * all at once. Each render call first resets the renderer's colors, then applies whatever is
 * mapped for the cell being painted.
 */
package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColoredTableCellRenderer extends DefaultTableCellRenderer {

	/**
	 * The outer key is the column index and the inner key the row index, both as the table passes
	 * them to the renderer. A row map is kept even after its last entry is removed.
	 */
	private Hashtable<Integer, Hashtable<Integer, Color>> columnForegroundMap = new Hashtable<Integer, Hashtable<Integer, Color>>();
	private Hashtable<Integer, Hashtable<Integer, Color>> columnBackgroundMap = new Hashtable<Integer, Hashtable<Integer, Color>>();
		
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// One renderer instance paints every cell, so without this reset a color set for one cell
		// would carry over to the next. With null, the superclass falls back to the table's own
		// colors.
		super.setForeground(null);
		super.setBackground(null);
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Mapped colors are applied after the superclass call, so they override selection colors
		// too: a red foreground at column 2, row 3 stays red when that row is selected.
		if (isCellForegroundMapped(column, row)){
			component.setForeground(getMappedForegroundColor(column, row));
		}
		if (isCellBackgroundMapped(column, row)){
			component.setBackground(getMappedBackColor(column, row));
		}
		return component;
	}

	private void putMappedForegroundColor(int column, int row, Color color){
		Hashtable<Integer, Color> rowMap;
		// A column's row map is created on first use, and a second put for the same cell replaces
		// its color. A null color throws NullPointerException because Hashtable rejects null
		// values.
		if (columnForegroundMap.containsKey(column)){
			rowMap = columnForegroundMap.get(column);
		} 
		else{
			rowMap = new Hashtable<Integer, Color>();
			columnForegroundMap.put(column, rowMap);
		}
		rowMap.put(row, color);
	}

	private void putMappedBackgroundColor(int column, int row, Color color){
		Hashtable<Integer, Color> rowMap;
		if (columnBackgroundMap.containsKey(column)){
			rowMap = columnBackgroundMap.get(column);
		} 
		else{
			rowMap = new Hashtable<Integer, Color>();
			columnBackgroundMap.put(column, rowMap);
		}
		rowMap.put(row, color);
	}

	/**
	 * Returns null both for an unmapped row and for an unmapped column, which is why callers check
	 * isCell...Mapped first.
	 */
	private Color getMappedForegroundColor(int column, int row){
		if (columnForegroundMap.containsKey(column)){
			Hashtable<Integer, Color> rowMap = columnForegroundMap.get(column);
			return rowMap.get(row);
		}
		else return null;
	}

	private Color getMappedBackColor(int column, int row){
		if (columnBackgroundMap.containsKey(column)){
			Hashtable<Integer, Color> rowMap = columnBackgroundMap.get(column);
			return rowMap.get(row);
		}
		else return null;
	}

	private boolean isCellForegroundMapped(int column, int row){
		if (columnForegroundMap.containsKey(column)){
			Hashtable<Integer, Color> rowMap = columnForegroundMap.get(column);
			return rowMap.containsKey(row);
		}
		else return false;
	}

	private boolean isCellBackgroundMapped(int column, int row){
		if (columnBackgroundMap.containsKey(column)){
			Hashtable<Integer, Color> rowMap = columnBackgroundMap.get(column);
			return rowMap.containsKey(row);
		}
		else return false;
	}

	/**
	 * Returns the removed color, or null when that cell had none.
	 */
	public Color removeCellForegroundColor(int column, int row){
		if (columnForegroundMap.containsKey(column)){
			Hashtable<Integer, Color> rowMap = columnForegroundMap.get(column);
			return rowMap.remove(row);
		}
		else return null;
	}

	public Color removeCellBackgroundColor(int column, int row){
		if (columnBackgroundMap.containsKey(column)){
			Hashtable<Integer, Color> rowMap = columnBackgroundMap.get(column);
			return rowMap.remove(row);
		}
		else return null;
	}

	/**
	 * The new color shows on the next repaint; this method does not trigger one.
	 */
	public void setCellForegroundColor(int column, int row, Color color){
		putMappedForegroundColor(column, row, color);
	}

	public void setCellBackgroundColor(int column, int row, Color color){
		putMappedBackgroundColor(column, row, color);
	}

	/**
	 * Clears every foreground entry at once; resetColors clears both kinds.
	 */
	public void resetForegroundColors(){
		columnForegroundMap.clear();
	}

	public void resetBackgroundColors(){
		columnBackgroundMap.clear();
	}

	public void resetColors(){
		resetForegroundColors();
		resetBackgroundColors();
	}
}
