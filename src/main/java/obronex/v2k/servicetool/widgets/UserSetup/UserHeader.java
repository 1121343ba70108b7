/*
 * Draws a one-line header strip holding either one string or several column labels spread evenly
 * across the component's width. The constructor stores the text and calls init, which builds the
 * font and fixes the component height from the first string it measures; that height is all the
 * size methods report. Each paint first reloads the metrics and offsets that depend on the
 * Graphics in CalculateSizes, then drawLabel draws every string through the language manager's
 * translation.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class UserHeader extends Component
{
	private final static int USERSETTINGS_DEBUG_NO = 20;
    private String m_Text				= ""; // Text to display as header
    /**
     * In list mode each entry becomes one column and is cast to String when drawn.
     */
    private Vector m_TextList			= new Vector(); // Vector needed when handling multiple lists
    /**
     * Set only by the constructor chosen; decides whether init and drawLabel read m_TextList or
     * m_Text.
     */
    private boolean m_multiText			= false;
    private int m_widthText				= 0;
    private int m_heightText			= 0;
    private int m_offsetXLeft;
    private int m_offsetXRight;
    private int m_offsetYText			= 0;
    private int m_gapX					= 0;
    private int m_componentwidth;
    private int m_componentheight;
    private Dimension m_componentDimension;
    private Font  m_font				= null;
    private Color m_backgroundColor;
    private Color m_foregroundColor;
	
	// Constructor taking a text string
	public UserHeader(String text)
	{
		m_multiText = false;
		m_Text = text;
		init();
	}
	
	// Constructor taking a vector of text strings
	public UserHeader(Vector textlist)
	{
		m_multiText = true;
		m_TextList = textlist;
		init();
	}
	
	/**
	 * Replaces the text without measuring it again, so the height fixed in init stays as it was.
	 */
	public void setText(String text)
	{
		m_Text = text;
	}
	
	public void setTextList(Vector textlist)
	{
		m_TextList = textlist;
	}


	// Overridden methods for setting maximum and minimum size
	public Dimension getMaximumSize()
    {
    	// Width 0 leaves only the height from init with any meaning; all three size methods return
    	// the same value.
    	return new Dimension(0,m_componentheight);
    }
    
    public Dimension getMinimumSize()
    {
    	return new Dimension(0,m_componentheight);
    }

    public Dimension getPreferredSize()
    {
    	return new Dimension(0,m_componentheight);
    }
    
    private void init()
    {
    	// Set font here!!
    	m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(((PersistentData.isFontScalable == true)?10:PersistentData.txtDefaultFontSize)*viewSettings.ratio));
    	// Set background and foreground colors
    	m_backgroundColor = new Color(255,255,255);
    	m_foregroundColor = new Color(0,0,0);
    	
    	// FontMetrics is abstract, so an empty anonymous subclass is enough to measure with this
    	// font before any Graphics exists.
    	FontMetrics fontMetrics = new FontMetrics(m_font)
        {
		};
		// Single-text headers have no list entries, so measure the text itself
		String measuredText = m_multiText ? m_TextList.get(0).toString() : m_Text;
		Rectangle2D rectangle2d = fontMetrics.getStringBounds(measuredText, null);
        
        // Height is the first string's bounding height plus 10 pixels of padding; a multi-text
        // header built with an empty list fails at get(0) above.
        m_componentheight = (int)rectangle2d.getHeight() + 10;
    }
    
    
    private void CalculateSizes(Graphics g)
    {
    	g.setFont(m_font);
    	FontMetrics metricsPeriodText = g.getFontMetrics(m_font);
    	m_widthText = metricsPeriodText.stringWidth(m_Text);
    	// Line height for this Graphics; drawLabel adds m_offsetYText to it to get the text
    	// baseline.
    	m_heightText = metricsPeriodText.getHeight();
    	m_gapX = 0;
    	m_offsetXRight = 30;
    	m_offsetXLeft = 2;
    	m_offsetYText = 2;
    	
    	this.setBackground(new Color(255,0,0));
    }

    public void paint(Graphics g)
	{
    	super.paint(g);
    	
		// Sizes are recomputed on every paint because they come from the Graphics passed in.
		CalculateSizes(g);
		drawLabel(g);

	}
    
    private void drawLabel(Graphics g)
    {
    	g.setColor(m_foregroundColor);
    	
    	g.setFont(m_font);
    	
    	if (m_multiText)
    	{
    		int count = m_TextList.size();
    		// x starts one column to the left so the first step lands near the left edge: width
    		// 300 and 3 entries start at 2 - 100 = -98, each step adds 100 - 2 = 98, and the
    		// labels are drawn at 0, 98 and 196.
    		int x = m_offsetXLeft - (this.getBounds().width / count);
    		for (int i=0;i<m_TextList.size();i++)
    		{
    			String data_text = (String)m_TextList.get(i);
    			x+=(((this.getBounds().width/count))-2);
    			g.drawString(LanguageManager.instance().simpleTranslateJAVA(data_text),x,m_offsetYText+m_heightText);
    		}
    	}
    	else
    		g.drawString(LanguageManager.instance().simpleTranslateJAVA(m_Text),m_offsetXLeft+4,m_offsetYText+m_heightText);
    }
}
