package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Grid panel that is its own layout manager: one opaque JLabel per cell, each cellWidth x
 * cellHeight, with a 1 px grid line before every cell and after the last one.
 */
public class GridPanel extends JPanel implements LayoutManager, MouseListener
{
	//-----------------------
	//PRIVATE MEMBER VARIABLES
	//-----------------------
	private EventListenerList	listenerList	= new EventListenerList();
	private int								columns					= 0;
	private int								rows						= 0;
	private int								cellWidth				= 0;
	private int								cellHeight			= 0;
	private int								selectedColumn	= 0;
	private int								selectedRow			= 0;
	
	private Color							cellColor				= Color.white;
	private Color							gridColor				= Color.blue.brighter();
	private Color							selectColor			= Color.red;
	
	//-----------------------
	//CONSTRUCTOR
	//-----------------------
	public GridPanel()
	{
		setLayout(this);
		addMouseListener(this);
	}
	
	//-----------------------
	//PUBLIC METHODS
	//-----------------------
	@Override
	public void paint(Graphics g)
	{
		// Children are painted first so that the grid lines and the selection frame are drawn over
		// the cell labels.
		super.paint(g); // Paint z-order children
		// Each cell takes cellWidth + 1 pixels including its leading grid line. With 3 columns of
		// 20 px this gives 63, and the line loop below draws x = 0, 21, 42, 63.
		int width = columns * (cellWidth + 1);
		int height = rows * (cellHeight + 1);
		// Draw grid
		g.setColor(gridColor);
		for (int y = 0; y <= height; y += 1 + cellHeight)
			g.drawLine(0, y, width, y); // Draw horizontal grid line
		for (int x = 0; x <= width; x += 1 + cellWidth)
			g.drawLine(x, 0, x, height); // Draw vertical grid line
		// Draw Selection
		g.setColor(selectColor);
		// The outer frame covers the selected cell's surrounding grid lines, and the inner frame
		// sits one pixel inside it, giving a 2 px selection border.
		g.drawRect(selectedColumn * (cellWidth + 1), selectedRow * (cellHeight + 1), cellWidth + 1, cellHeight + 1);
		g.drawRect(selectedColumn * (cellWidth + 1) + 1, selectedRow * (cellHeight + 1) + 1, cellWidth - 1, cellHeight - 1);
	}
	
	/**
	 * If the layout manager uses a per-component string, adds the component comp to the layout, associating it with the string specified by name.
	 * 
	 * @param name Name of the component to be added, in the string
	 * @param comp Component to be added
	 */
	@Override
	public void addLayoutComponent(String name, Component comp)
	{
		// No need to implement because we don't maintain component objects
	}
	
	/**
	 * Removes the specified component from the layout.
	 * 
	 * @param comp Component to remove from the layout
	 */
	@Override
	public void removeLayoutComponent(Component comp)
	{
		// No need to implement because we don't maintain component objects
	}
	
	/**
	 * Calculates the preferred size dimensions for the specified container, given the components it contains.
	 * 
	 * @param parent Parent container to calculate the preferred size of
	 * @return Preferred size dimensions for this container
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		// The extra 1 accounts for the closing grid line after the last cell, matching the x <=
		// width loop in paint.
		return new Dimension(insets.left + columns * (cellWidth + 1) + 1 + insets.right, insets.top + rows * (cellHeight + 1) + 1 + insets.bottom);
	}
	
	/**
	 * Calculates the minimum size for this container, given the components it contains.
	 * 
	 * @param parent Parent container to calculate the minimum size of
	 * @return Minimum size dimensions for this container
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}
	
	/**
	 * Lays out the container when the specified component is resized.
	 * 
	 * @param parent Parent container to lay out
	 */
	@Override
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		Component[] components = parent.getComponents();
		for (int i = 0; i < components.length; i++)
		{
			// Components are placed in row-major order, which is the order setDimensions adds them
			// in. If columns is 0 while components exist, this division throws
			// ArithmeticException.
			int column = i % columns;
			int row = i / columns;
			// The +1 skips the grid line in front of the cell, so a label never covers a line.
			components[i].setBounds(insets.left + column * (cellWidth + 1) + 1, insets.top + row * (cellHeight + 1) + 1, cellWidth, cellHeight);
		}
	}
	
	/**
	 * Add a <code>GridListener</code> to the panel
	 * 
	 * @param l <code>GridListener</code> to add
	 */
	public void addGridListener(GridListener l)
	{
		listenerList.add(GridListener.class, l);
	}
	
	/**
	 * Remove a <code>GridListener</code> from the panel
	 * 
	 * @param l <code>GridListener</code> to remove
	 */
	public void removeGridListener(GridListener l)
	{
		listenerList.remove(GridListener.class, l);
	}
	
	/**
	 * Notify all <code>GridListener</code>s that a cell has been selected
	 */
	protected void fireGridSelectEvent()
	{
		for (GridListener l : listenerList.getListeners(GridListener.class))
			l.gridSelect(selectedColumn, selectedRow);
	}
	
	/**
	 * Invoked when the mouse has been clicked on a component.
	 * 
	 * @param e Mouse event
	 */
	@Override
	public void mouseClicked(MouseEvent e)
	{
		
	}
	
	/**
	 * Invoked when a mouse button has been pressed on a component.
	 * 
	 * @param e Mouse event
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		
	}
	
	/**
	 * Invoked when a mouse button has been released on a component.
	 * 
	 * @param e Mouse event
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (isEnabled())
		{
			// Integer division maps a pixel to its cell. A click on a grid line is assigned to the
			// cell that follows it. Insets are not subtracted here, unlike in layoutContainer.
			int column = e.getX() / (cellWidth + 1);
			int row = e.getY() / (cellHeight + 1);
			// Clicks outside the grid give out-of-range indices, and setSelectedCell ignores them.
			setSelectedCell(column, row);
		}
	}
	
	/**
	 * Invoked when the mouse enters a component.
	 * 
	 * @param e Mouse event
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		
	}
	
	/**
	 * Invoked when the mouse exits a component.
	 * 
	 * @param e Mouse event
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
		
	}
	
	/**
	 * Set number of columns and rows of the grid. Also initializes grid components for editing.
	 * 
	 * @param columns Number of columns
	 * @param rows Number of rows
	 */
	public void setDimensions(int columns, int rows)
	{
		this.columns = columns;
		this.rows = rows;
		// Every existing child is discarded, so icons set earlier are lost. The cell count
		// afterwards is always columns * rows.
		removeAll();
		for (int i = 0; i < columns * rows; i++)
		{
			JLabel cellLabel = new JLabel();
			cellLabel.setOpaque(true);
			cellLabel.setBackground(cellColor);
			cellLabel.setFocusable(false);
			add(cellLabel);
		}
		repaint();
	}
	
	/**
	 * Set dimensions of grid cells
	 * 
	 * @param cellWidth Width of cells
	 * @param cellHeight Height of cells
	 */
	public void setCellDimensions(int cellWidth, int cellHeight)
	{
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		repaint();
	}
	
	/**
	 * Set selected cell
	 * 
	 * @param column Cell column
	 * @param row Cell row
	 */
	public void setSelectedCell(int column, int row)
	{
		// Out-of-range cells are ignored silently. setCellIcon throws for the same input instead.
		if (0 <= column && column < columns && 0 <= row && row < rows)
		{
			// The old selection area is repainted before the indices change so that its frame is
			// erased. The width of cellWidth + 2 covers both edge lines.
			repaint(selectedColumn * (cellWidth + 1), selectedRow * (cellHeight + 1), cellWidth + 2, cellHeight + 2);
			selectedColumn = column;
			selectedRow = row;
			// Listeners are notified even when the same cell is selected again.
			fireGridSelectEvent();
			repaint(column * (cellWidth + 1), row * (cellHeight + 1), cellWidth + 2, cellHeight + 2);
		}
	}
	
	/**
	 * Set icon in grid cell
	 * 
	 * @param column Cell column
	 * @param row Cell row
	 * @param icon Icon to set
	 */
	public void setCellIcon(int column, int row, Icon icon)
	{
		if (0 <= column && column < columns && 0 <= row && row < rows)
		{
			// The index relies on the row-major child order built by setDimensions.
			JLabel cell = (JLabel) getComponent(row * columns + column);
			cell.setIcon(icon);
			repaint(column * (cellWidth + 1), row * (cellHeight + 1), cellWidth + 2, cellHeight + 2);
		} else
		{
			throw new RuntimeException("Cell " + column + "x" + row + " is out of bounds in grid of size " + columns + "x" + rows + ".");
		}
	}
	
	/**
	 * Override cell color
	 * 
	 * @param cellColor Color to set cell color to
	 */
	public void setCellColor(Color cellColor)
	{
		// Only labels created by a later setDimensions call pick up this color. Existing cells
		// keep theirs, and no repaint is triggered.
		this.cellColor = cellColor;
	}
	
	/**
	 * Override grid color
	 * 
	 * @param gridColor Color to set grid color to
	 */
	public void setGridColor(Color gridColor)
	{
		this.gridColor = gridColor;
	}
	
	/**
	 * Override select color
	 * 
	 * @param selectColor Color to set select color to
	 */
	public void setSelectColor(Color selectColor)
	{
		this.selectColor = selectColor;
	}
	
	/**
	 * Get column of current selected cell
	 * 
	 * @return Selected column of grid
	 */
	public int getSelectedColumn()
	{
		return selectedColumn;
	}
	
	/**
	 * Get row of current selected cell
	 * 
	 * @return Selected row of grid
	 */
	public int getSelectedRow()
	{
		return selectedRow;
	}
}
