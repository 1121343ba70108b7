/*
 * Wraps an AWT Panel laid out with GridBagLayout and places each added component by the
 * GridBagConstraints its wrapper supplies before passing it on to the container base class. The
 * inner BorderPanel reads the outer drawBorder flag to widen its insets and draw a raised frame.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

/**
 * GUI panel class.<br>
 * 
 */
public class GUIPanel extends GUIContainer{
	
	private boolean drawBorder;
	
	/**
	 * When drawBorder is set, this reports 10-pixel insets on each side and paints a raised 3D
	 * rectangle 5 pixels in from the edges. For a 100 by 50 panel that rectangle starts at (5, 5)
	 * and is 89 by 39.
	 */
	class BorderPanel extends Panel{
		private final Insets insets = new Insets(10, 10, 10, 10);

		public Insets getInsets() {
	    	if (drawBorder) {
	    		return insets;
	    	} else {
	    		return super.getInsets();
	    	}
		}
		
		public void paint(Graphics g){
			if (drawBorder) {
				Dimension size = getSize();

				g.setColor(getBackground());
				g.draw3DRect(5, 5, size.width - 11, size.height - 11, true);	
			} else {
				super.paint(g);
			}
		}
	}
	
	/**
	 * Creates a panel as the current m_object.
	 */
    public boolean createObject(GUIObject parentElement){

    	boolean result = true;

    	// create panel
    	m_object = new Panel();
    	GridBagLayout gridbag = new GridBagLayout();
    	getPanel().setLayout(gridbag);
    	
    	if(m_object == null){
    		result = false;
    	}
    	
    	return result;
    }
    
	public void disposeObject(){

		getPanel().removeAll();
		getContainer().removeAll();
		super.disposeObject();

	}
	
    /**
     * Refreshes the data displayed in this object.
     */
    public void refresh(boolean clearValues){
    	super.refresh(clearValues);
    }
	
    /**
     * Refreshes the data held in this object.
     */
    public void update(){
    	super.update();
    }

    /**
     * Returns the panel.
     */
    public Panel getPanel(){
		return (Panel) m_object;
	}

	/**
	 * Handles the attributes taken from the AK file<br>
	 */
	public boolean handleAttributes(){

		// use superclass
		return super.handleAttributes();
	}
	
	public void addComponent(GUIComponent object){
		GridBagLayout gridbag = (GridBagLayout) getContainer().getLayout();
		GridBagConstraints constraints = object.getGridBagConstraints();
		
		// Constraints are registered with the layout before the component is added; when the
		// wrapper supplies none, GridBagLayout's default constraints apply.
		if(gridbag != null && constraints != null){
			gridbag.setConstraints(object.getComponent(), constraints);
		}
		
		getContainer().add(object.getComponent());
		super.addComponent(object);
	}
	
	public void setDrawBorder(boolean b) {
		drawBorder = b;
	}
	
	public void addAttributes(HashMap m){
		m_atts.putAll(m);
	}
}
