/*
 * Panel that paints a horizontal used-space bar and a percentage label directly onto its graphics
 * context. Its width is the view width and its height is scaled from 21 pixels. setvalue gets the
 * graphics context fresh on every call, because it is null until the panel is displayable, and it
 * draws nothing without one. All three size getters return the same Dimension, which is the object
 * passed to the constructor, changed in place.
 */
package obronex.v2k.servicetool.widgets;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.SMNetworkRecord;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ItemEvent;

import javax.swing.JLabel;

/** Displays used space.
 */
public class FreeMemory extends Panel {

	private Dimension minSize;

	/** Graphical utility fields.
	 */
	private boolean m_done = false;

	/**
	 * getGraphics returns null here, because the panel is not yet displayable while its fields are
	 * initialised.
	 */
	private Graphics m_g = getGraphics();

	/** Indicates curent level of free memory.
	 */
	private int currentState = 0;
	/**
	 * Translated on each draw and followed by the number and a percent sign.
	 */
	private String usedspace = "Used space:";

	/** Label with commentary string.
	 */
	private JLabel m_usedspacelabel = new JLabel(LanguageManager.instance().simpleTranslateJAVA("Used space: -%"));

	
	/** Creates new form for AK2FreeSpace usage indication. */
	public FreeMemory(Dimension dim) {
		m_g = getGraphics();
		// The font size is 10, or the default text size when fonts are not scalable, multiplied by
		// the view ratio. For example, 10 at ratio 1.5 gives 15.
		m_usedspacelabel.setFont(new Font(LanguageManager.instance().getLanguageCompatibleFontName("SansSerif"), Font.PLAIN, (int)((PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize) * viewSettings.ratio))); //wide font size change
		// The caller's Dimension is kept and then changed, so the caller sees the new width and
		// height.
		minSize = dim;
		// For example, a ratio of 1.5 gives (int)31.5 = 31.
		minSize.height = (int) (21 * viewSettings.ratio);
		minSize.width = (int) viewSettings.width;

		initComponents();
	}

	public void disposeObject( ) {
	}

	public void setvalue(double percent) {
		m_g = getGraphics(); //update the g
		// top left corner of the grid background box
		int top = minSize.height/2-7;
		// width and height of the grid background box
		int width = minSize.width;
		int height = minSize.height;
		// The bar height is capped at 15, while top centres it relative to the panel height.
		if(height > 15)
			height = 15;
		if(m_g!=null){
			m_g.setColor(Color.green.darker());
			// Trace with width 240, height 21 and percent 95. top is 3, and the green bar covers x
			// 0 to 228.
			m_g.fillRect(0, top, ((int) (percent*width)/100), height);
			 
			if(percent>90){
				m_g.setColor(Color.red.darker());
			}
			// In that trace, the rectangle starts at x 216 (90% of the width) and is red only
			// above 90%. The gray fill then covers everything from x 228 on, leaving red visible
			// from 216 to 228. At 50%, gray starts at x 120 and hides this rectangle entirely.
			m_g.fillRect(width*90/100, top, ((int) (percent*width)/100), height);
			 m_g.setColor(Color.lightGray);
			m_g.fillRect(((int) (percent*width)/100), top, width, height);
			
			m_g.setColor(Color.black);
			// A double is concatenated, so the label reads like "Used space: 95.0 %" (translated),
			// baselined at half the height plus 3.
			m_g.drawString(LanguageManager.instance().simpleTranslateJAVA(usedspace)+" "+percent+" %", 10, minSize.height/2+3);
		}
	}

	private void initComponents()  {
		setLayout(new BorderLayout());
		
		Panel pAll = new Panel( new BorderLayout( ) );
		
    
		// Lays out the panel, which has a BorderLayout and no children added.
		validate();
	}
	/**
	 * All three getters return the same minSize object.
	 */
	public Dimension getMinimumSize()     {return minSize;}
	public Dimension getMaximumSize()     {return minSize;}
	public Dimension getPreferredSize()   {return minSize;}

	public void itemStateChanged(ItemEvent e) {
	};
	public void refresh1(boolean select) {
	
	}
	public void add(SMNetworkRecord networkRecordFromSM) {
		
	}
	public Vector getNetworkList() {
		return null;
	}

	private void compareandload(boolean newsite){
		
	}
	public void networkEvent(DnNetworkEvent ev) {
			
	}
}
