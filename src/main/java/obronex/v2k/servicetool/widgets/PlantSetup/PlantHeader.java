/*
 * Paints a fixed-height header strip of text, either a single string or a list of strings spread
 * across the component's width, with each string passed through the language manager's translation
 * at paint time. The constructors pick the mode, and init sets the font, the colours and the
 * 20-pixel height. Every paint recomputes font metrics and offsets before drawing, so setText and
 * setTextList take effect only on the next repaint and never change the size. The minimum,
 * preferred and maximum sizes all report width 0 and height 20, leaving the actual width to the
 * surrounding layout.
 */
package obronex.v2k.servicetool.widgets.PlantSetup;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class PlantHeader extends Component 
{
	private static final int USERSETTINGS_DEBUG_NO = 20;
	// text and size of text
	private String                    m_Text = "";
	/**
	 * Holds untranslated keys that drawLabel casts to String; the caller's Vector is kept by
	 * reference, so its later changes appear on the next paint.
	 */
	private Vector                    m_TextList = new Vector();
	/**
	 * Chooses between m_Text and m_TextList in drawLabel. Only the constructors set it, so setText
	 * on a list header, or setTextList on a single-text header, has no visible effect.
	 */
	private boolean                   m_multiText = false;
	private int                       m_widthText = 0;
	private int						  m_heightText = 0;
	// calculated sizes for drawing
	private int						  m_offsetXLeft;
	private int						  m_offsetXRight;
	private int						  m_offsetYText = 0;
	private int						  m_gapX = 0;   
    private int						  m_componentwidth;
	private int						  m_componentheight;
	private Dimension				  m_componentDimension;
	// resources for drawing
	private Font					  m_font = null;
	private Color					  m_backgroundColor;		// background color
	private Color					  m_foregroundColor;		// color of text
	
	//******************************************************************************************************************
	// Constructor for single text
	//******************************************************************************************************************
	public PlantHeader(String text) 
	{	
		m_multiText = false;
		m_Text = text;
		init();
	}
	//******************************************************************************************************************
	// Constructor for multiple texts
	//******************************************************************************************************************
	public PlantHeader(Vector textlist) 
	{	
		m_multiText = true;	
		m_TextList = textlist;
		init();
	}

	//******************************************************************************************************************
    // setText  - use this method for first time and other changes in text.
    // The setText and setTextList methods do not change the size of the components automatically
    //******************************************************************************************************************
	public void setText(String text)
	{	
		m_Text = text;
	}
	
	//******************************************************************************************************************
    // setTextList  - use this method for first time and other changes in text.
    // The setText and setTextList methods do not change the size of the components automatically
    //******************************************************************************************************************
	public void setTextList(Vector textlist)
	{	
		m_TextList = textlist;
	}

	//******************************************************************************************************************
	// getMaximumSize - return size
	//******************************************************************************************************************
	public Dimension getMaximumSize()
	{	
		// Height is the fixed 20 set in init and is not derived from the font metrics.
		return new Dimension(0, m_componentheight);
	}
	
	//******************************************************************************************************************
	// getMinimumSize - return size
	//******************************************************************************************************************
	public Dimension getMinimumSize()
	{	
		return new Dimension(0, m_componentheight);
	}
	
	//******************************************************************************************************************
	// getPreferredSize - return size
	//******************************************************************************************************************
	public Dimension getPreferredSize()
	{	
		return new Dimension(0, m_componentheight);
	}
		
	
	//******************************************************************************************************************
	// init - constructor  initialization 
	//******************************************************************************************************************
	private void init()
	{				
		// Uses size 10 when the scalable flag is set; otherwise it uses the configured default
		// text size.
		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, PersistentData.isFontScalable? 10: PersistentData.txtDefaultFontSize);
		m_backgroundColor       = new Color(255, 255, 255);
		m_foregroundColor       = new Color(  0,   0,   0);
				
		m_componentheight 	= 20;
	}

	//******************************************************************************************************************
	// CalculateSizes
	//******************************************************************************************************************
	private void CalculateSizes(Graphics g)
	{
		// get sizes of the text
		g.setFont(m_font);		

		// Metrics are gathered on every paint, and drawLabel uses only the height, which places
		// the text baseline.
		FontMetrics metricsPeriodText = g.getFontMetrics(m_font);
		m_widthText      = metricsPeriodText.stringWidth(m_Text);
		m_heightText     = metricsPeriodText.getHeight();

		m_gapX			 	= 0;
		// Fixed offsets: the text starts 2 px from the left edge and its baseline sits at 2 plus
		// the font height.
		m_offsetXRight      = 30;
		m_offsetXLeft       = 2;
		m_offsetYText       = 2;
		setBackground(new Color(255,0,0));
	}

	//******************************************************************************************************************
	// paint - draw the header text
	//******************************************************************************************************************
	public void paint(Graphics g)
	{
		// Sizes are computed here rather than in init because font metrics need the Graphics that
		// paint supplies.
		super.paint(g);
		CalculateSizes(g);
		drawLabel(g);
	}
	

	//******************************************************************************************************************
	// drawLabel  - draw the translated text, or the texts spread over the width
	//******************************************************************************************************************
	private void drawLabel(Graphics g)
	{		
		g.setColor(m_foregroundColor);
		g.setFont(m_font);
		
		if (m_multiText)
		{
			int count = m_TextList.size();
			// Starts one column to the left so the first step lands at the left edge. E.g. width
			// 300 and 3 texts give a step of 100: x starts at -98 and texts are drawn at 0, 98 and
			// 196, each later column shifted 2 px further left.
			int x =  m_offsetXLeft - (getBounds().width / count);
			for (int i = 0; i < m_TextList.size(); i++)
			{
				String dataText = (String) m_TextList.get(i);
			
				x += (getBounds().width / count) - 2;
	        	g.drawString(LanguageManager.instance().simpleTranslate(dataText), x, m_offsetYText + m_heightText);
			}
		}
		else
		{
            // A single text is drawn at x 6 (left offset 2 plus 4), on the same baseline as the
            // list texts.
            g.drawString(LanguageManager.instance().simpleTranslate(m_Text), m_offsetXLeft + 4, m_offsetYText + m_heightText);
		}
	}
}
