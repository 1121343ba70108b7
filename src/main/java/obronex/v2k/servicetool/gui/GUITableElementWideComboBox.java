/*
 * A combo box for table cells whose popup can grow wider than the cell, and which ends the table's
 * cell edit when its popup closes. The selection is saved when the popup opens. Cancelling
 * restores it and ends the edit without keeping the value. A normal close commits the value unless
 * the last key was Enter or Escape or focus was lost. The static width, height and font are read
 * when an instance is built, so they must be set first.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

public class GUITableElementWideComboBox extends JComboBox implements PopupMenuListener, KeyListener, FocusListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every instance; the arrow button is placed from this width, counted from the left.
	 */
	public static  int  width = 0;
	public static  int height = 0;
	public static Font font;
	private GUITable m_table = null;
	
	private boolean layingOut = false;
	boolean flag = false;
	private String data;
	boolean flagEnterPress = false;
	private boolean isFocusLost = false;
	
	public GUITableElementWideComboBox(Object items[],GUITable table ) {
		super(items);
		m_table = table;
		setFont(font);
		setBackground(Color.WHITE);
		
		addPopupMenuListener(this);
		addKeyListener(this);
		addFocusListener(this); 
	    // These UIManager keys are global defaults, written again by each construction.
	    UIManager.put("ComboBox.selectionBackground", new Color(49, 106, 197)); 
	    UIManager.put("ComboBox.selectionForeground", Color.white); 
		setUI(new BasicComboBoxUI() {
			protected JButton createArrowButton() {
				
				JButton btn = new BasicArrowButton(javax.swing.SwingConstants.SOUTH);
				// Button width scales with dialogratio, e.g. 20 at ratio 1.5 becomes 30, and the
				// button sits flush against the right edge of width.
				btn.setSize((int) (20.0 * viewSettings.dialogratio), GUITableElementWideComboBox.height + 2);
				btn.setLocation(GUITableElementWideComboBox.width - (int) (20.0 * viewSettings.dialogratio), GUITableElementWideComboBox.this.getY());
				return btn;
			}
		});
		
	}

	public void doLayout() {
		try {
			layingOut = true;
			super.doLayout();
		} finally {
			layingOut = false;
		}
	}

	/**
	 * Outside doLayout the reported width is raised to the preferred width, so code that sizes
	 * from getSize, such as the popup, can be wider than the cell. During layout the real size is
	 * kept, so the child components still fit the cell.
	 */
	public Dimension getSize() {
		Dimension dim = super.getSize();
		if (!layingOut)
			dim.width = Math.max(dim.width, getPreferredSize().width);
		return dim;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent arg0) {
		
				 
		setSelectedItem(data);
		// After Enter or Escape the edit is not ended here, but the saved selection is still
		// restored.
		if(!flagEnterPress)
		{
			m_table.getTable().endCellEdit(false);
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {

	try{
		if(!flagEnterPress && !isFocusLost)
		{
			m_table.getTable().endCellEdit(true);
		}
	}catch (Exception e) {
		Debug.print(-1,e.getMessage());
	}
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
		
		try{
			data = (String)getSelectedItem();
				}catch (Exception e) {
					Debug.print(-1,e.getMessage());
				}
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
		
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		
		// '\n' is Enter and '\033' is Escape; any other key clears the flag again.
		if(evt.getKeyChar() == '\n' || evt.getKeyChar() == '\033' )
		{
			flagEnterPress = true;
			
		}else
		{
			flagEnterPress = false;
		}
		
	}

	@Override
	public void keyReleased(KeyEvent arg0) {
		
	}
	
	@Override
	public void focusGained(FocusEvent event) {
		isFocusLost = false;
		
	}

	@Override
	public void focusLost(FocusEvent event) {
		isFocusLost = true;
		
	}

     
}
