/*
 * Draws a checkbox as a lightweight AWT component: a text label plus one of two checkbox images,
 * chosen by the selected flag and loaded through ImageManager from an icons folder under the
 * working directory. Every paint first measures the text with the current font, recomputes the
 * layout offsets and resizes the component, then draws the image and the label, so size and
 * positions follow the current text. A mouse press toggles the selection while the enabled flag is
 * set. A nonzero offset switches the layout: the image sits at the left edge and the text starts
 * at that offset, instead of text on the left and the image after it.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

public class DnCheckBox extends Component implements MouseListener
{
	private static final int DNCHECKBOX_DEBUG_NO	=	20;
	private String	m_Text;
	private int	m_widthText;
	private int	m_widthImage;
	private int	m_heightText;
	private int	m_heightImage;
	private int	m_offsetXLeft;
	private int	m_offsetXRight;
	private int	m_offsetYText;
	private int	m_offsetYImage;
	private int	m_gapX;
	private int	m_componentwidth;
	private int	m_componentheight;
	/**
	 * Returned as the minimum, maximum and preferred size and overwritten in place by every paint;
	 * with the Dimension constructor it is the caller's own object, not a copy.
	 */
	private Dimension	m_componentDimension;
	private Font	m_font					=	null;
	private Color	m_backgroundColor;
	private Color	m_foregroundColor;
	private Image   m_imgOn;
	private Image   m_imgOff;
	private boolean m_bSelected;
	private boolean	m_bEnabled;
	/**
	 * A nonzero value selects the layout with the image at x = 0 and the text starting at this x
	 * position; only the (text, int) constructor sets it.
	 */
	private int 	m_offset 	= 0;

	public DnCheckBox(String text, int offset)
	{
		super();
		m_offset = offset;
		m_Text = text;
		m_bSelected = false;
		m_bEnabled = true;
		this.addMouseListener(this);
		init();
	}

	/**
	 * Uses init2, which loads the font, colours and images like init but keeps the given size as
	 * the starting dimension instead of 131 by 22.
	 */
	public DnCheckBox(String text, Dimension size)
	{
		super();
		m_Text = text;
		m_bSelected = false;
		m_bEnabled = true;
		this.addMouseListener(this);
		m_componentDimension	=	size;
		init2();
	}

	/**
	 * Detaches the component from its own mouse events, so presses no longer toggle it.
	 */
	public void disposeObject()
	{
		this.removeMouseListener(this);
	}
	public DnCheckBox(String text, boolean selected, boolean enabled)
	{
		super();
		m_Text = text;
		m_bSelected = selected;
		m_bEnabled = enabled;
		this.addMouseListener(this);
		init();
	}

	public void setText(String text)
	{
		m_Text = text;
		repaint();
	}

	public String getText()
	{
		return m_Text;
	}

	public boolean getSelected()
	{
		return m_bSelected;
	}

	public void setSelected(boolean selected)
	{
		m_bSelected = selected;
		repaint();
	}

	public boolean getEnabled()
	{
		return m_bEnabled;
	}

	/**
	 * Overrides Component.setEnabled without calling super, so only the flag read by mousePressed
	 * changes.
	 */
	public void setEnabled(boolean enabled)
	{
		m_bEnabled = enabled;
		repaint();
	}

	public void setBackgroundColor(Color newcolor)
	{
		this.m_backgroundColor = newcolor;
	}

	/**
	 * No repaint is requested here, so the new colour shows at the next paint.
	 */
	public void setForegroundColor(Color newcolor)
	{
		this.m_foregroundColor = newcolor;
	}

	/**
	 * Overrides Component.setFont without calling super; measuring and drawing use only this
	 * field, and the change shows at the next paint.
	 */
	public void setFont(Font newfont)
	{
		this.m_font = newfont;
	}

	/**
	 * All three size queries return the same object, so layouts see one fixed size that follows
	 * the last paint.
	 */
	public Dimension getMaximumSize()
	{
		return	m_componentDimension;
	}
	public Dimension getMinimumSize()
	{
		return	m_componentDimension;
	}
	public Dimension getPreferredSize()
	{
		return	m_componentDimension;
	}

	private void init()
	{
		// Font size 10 when fonts are scalable, otherwise the stored default text size.
		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, PersistentData.isFontScalable?10:PersistentData.txtDefaultFontSize);
		m_backgroundColor = new Color(255, 255, 255);
		m_foregroundColor = new Color(0, 0, 0);
		// Both images are read from the folder named by the IconsPath setting, resolved under the
		// working directory.
		m_imgOn = ImageManager.instance().getImage(
				System.getProperty("user.dir")
				+ File.separator
				+ obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")
				+ File.separator
				+ "Checkbox marked.jpg", this);
		m_imgOff = ImageManager.instance().getImage(
				System.getProperty("user.dir")
				+ File.separator
				+ obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")
				+ File.separator
				+ "Checkbox.jpg", this);
		// Starting size, used until the first paint measures the text.
		m_componentDimension	=	new Dimension(131,22);
	}
	private void init2()
	{
		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, PersistentData.isFontScalable?10:PersistentData.txtDefaultFontSize);
		m_backgroundColor = new Color(255, 255, 255);
		m_foregroundColor = new Color(0, 0, 0);
		m_imgOn = ImageManager.instance().getImage(
				System.getProperty("user.dir") 
				+ File.separator 
				+ obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")
                + File.separator 
                + "Checkbox marked.jpg", this);
		m_imgOff = ImageManager.instance().getImage(
				System.getProperty("user.dir") 
				+ File.separator 
				+ obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")
                + File.separator 
                + "Checkbox.jpg", this);
	}

	/**
	 * Width is left margin + text width + gap + image width + right margin, e.g. text 60 pixels
	 * wide gives 2+60+5+19+20 = 106, or 90 with an offset since the image then counts as 3; height
	 * is always 19+2*3 = 25, whatever the font.
	 */
	private void CalculateSizes(Graphics g)
	{
		g.setFont(m_font);
		FontMetrics metricsPeriodText = g.getFontMetrics(m_font);
		m_widthText   = metricsPeriodText.stringWidth(m_Text);
		m_heightText  = metricsPeriodText.getHeight();
		if(m_offset != 0)
		{
			m_widthImage  = 3;
		}
		else
		{
			m_widthImage  = 19;
		}
		m_heightImage = 19;
		m_gapX		  = 5;
		m_offsetXRight = 20;
		m_offsetXLeft  = 2;
		m_offsetYText  = 2;
		m_offsetYImage  = 3;
		m_componentwidth = m_offsetXLeft + m_widthText + m_gapX + m_widthImage + m_offsetXRight;
		m_componentheight = m_heightImage + 2*m_offsetYImage;
		m_componentDimension.height = m_componentheight;
		m_componentDimension.width	= m_componentwidth;
		// Resizing inside paint lets the component follow its text, which a new text only reaches
		// through the repaint that setText requests.
		setSize(m_componentDimension);
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// Sizes must be computed first, because drawCheckbox places the image from the measured
		// text width.
		CalculateSizes(g);
		drawCheckbox(g);
		drawLabel(g);
	}

	private void drawLabel(Graphics g)
	{
		g.setColor(m_foregroundColor);
		g.setFont(m_font);
		if(m_offset != 0)
		{
			// drawString takes the baseline, so y is the top offset 2 plus the font's line height.
			g.drawString(m_Text, m_offset, m_offsetYText+m_heightText);
		}
		else
		{
			g.drawString(m_Text, m_offsetXLeft, m_offsetYText+m_heightText);
		}
	}

	private void drawCheckbox(Graphics g)
	{
		// e.g. text 60 pixels wide gives picX = 2+60+5 = 67, directly after the gap behind the
		// text.
		int picX = m_offsetXLeft + m_widthText + m_gapX;
		int picY = m_offsetYImage;
		// With an offset the box is drawn at the left edge, otherwise right of the text
		if(m_offset != 0)
		{
			if(m_bSelected)
			{
				g.drawImage(m_imgOn, 0, picY, this);
			}
			else
			{
				g.drawImage(m_imgOff, 0, picY, this);
			}
		}
		else
		{
			if(m_bSelected)
			{
				g.drawImage(m_imgOn, picX, picY, this);
			}
			else
			{
				g.drawImage(m_imgOff, picX, picY, this);
			}
		}
	}

    @Override
	public void mouseClicked(MouseEvent e)
	{
	}
    @Override
	public void mousePressed(MouseEvent e)
	{
		// Toggles on press rather than click; a disabled box keeps its state.
		if(m_bEnabled)
		{
			setSelected(!m_bSelected);
		}
	}
    @Override
	public void mouseReleased(MouseEvent e)
	{
	}
    @Override
	public void mouseEntered(MouseEvent e)
	{
	}
    @Override
	public void mouseExited(MouseEvent e)
	{
	}
}
