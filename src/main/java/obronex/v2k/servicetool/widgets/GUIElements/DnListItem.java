/*
 * Draws one selectable row of a hand-painted AWT list and reports presses on it to a single
 * listener. The constructor fixes the font and height. Each paint recomputes text metrics from the
 * live Graphics, then draws a sunken box and either one string or a set of strings spread over
 * equal-width columns. Selection only changes colors. A press does not select the item itself; it
 * posts a DnListItemSelectedEvent with the item index and leaves selection to the listener.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

public class DnListItem extends Component implements MouseListener 
{
    private String m_dataText;
	private Vector m_dataList = new Vector();
	private boolean m_multiText = false;
    private int m_dataValue;
	/**
	 * Static, so every item shares it, and each constructor overwrites it. It holds twice the font
	 * size of the most recently built item, e.g. 18 for font size 9.
	 */
	public static int DNLISTITEM_HEIGHT = 18;
    private static final int DNLISTITEM_DEBUG_NO = 20;

    private DnListItemListener eventListener = null;
    private int m_ItemIndex;
    
    private double m_heightText;
    private int m_offsetXLeft;
    private int m_offsetXRight;
    private int m_offsetYText;
    private int m_gapX;
    private double m_componentwidth;
    private double m_componentheight;
    private Font m_fontPeriod = null;

    private Color m_backgroundColorSelected;
    private Color m_backgroundColor;
    private Color m_foregroundColorSelected;
    private Color m_foregroundColor;
    private boolean m_bSelected;
    private int m_fontsize = 9;

    public DnListItem(int index, int fontsize)
    {
		DNLISTITEM_HEIGHT = fontsize * 2;
    	m_fontsize = fontsize;
    	m_ItemIndex = index;
        addMouseListener(this);
        init();
    }

    public void setMultiText(boolean multi) 
    {
    	m_multiText = multi;
        repaint();
    }
    
    public void setDataText(String text)
    {
        m_dataText = text;
        repaint();
    }

    public void setDataList(Vector textlist)
    {
        m_dataList = textlist;
        repaint();
    }
    
    public String getDataText()
    {
        return m_dataText;
    }

    public void setDataValue(int value)
    {
        m_dataValue = value;
    }
    
    public int getDataValue()
    {
        return m_dataValue;
    }

    public int getItemIndex()
    {
        return m_ItemIndex;
    }
    
    public void setItemIndex(int index)
    {
        m_ItemIndex = index;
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
    
    /**
     * All three size queries report width 0 and the height fixed in init, so only the height comes
     * from the item.
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(0, (int)m_componentheight);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(0, (int)m_componentheight);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(0, (int)m_componentheight);
    }
    
    public void setBackgroundColorSelected(Color newcolor)
    {
        m_backgroundColorSelected = newcolor;
    }
    
    public void setBackgroundColor(Color newcolor)
    {
        m_backgroundColor = newcolor;
    }
    
    public void setForegroundColorSelected(Color newcolor)
    {
        m_foregroundColorSelected = newcolor;
    }
    
    public void setForegroundColor(Color newcolor)
    {
        m_foregroundColor = newcolor;
    }

    private void init()
    {
        m_bSelected = false;
        m_fontPeriod = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, m_fontsize);
        m_backgroundColorSelected = new Color(78, 165, 200);
        m_backgroundColor = new Color(144, 240, 255);
        m_foregroundColorSelected = new Color(255, 255, 255);
        m_foregroundColor = new Color(0, 0, 0);
        m_componentwidth = 100;
        // The instance height is copied here, so a later construction that changes the static does
        // not resize this item.
        m_componentheight = DNLISTITEM_HEIGHT;
    }

    /**
     * Runs on every paint because font metrics need a Graphics. Only the text height depends on
     * it; the offsets are constants.
     */
    private void CalculateSizes(Graphics g)
    {
        g.setFont(m_fontPeriod);
        FontMetrics metricsPeriodText = g.getFontMetrics(m_fontPeriod);
        m_heightText = metricsPeriodText.getHeight();
        m_gapX = -19;
        m_offsetXRight = 0;
        m_offsetXLeft = 3;
        m_offsetYText = 4;
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        CalculateSizes(g);
        drawTextField(g);
    }

    /**
     * Goes straight to paint, so repaint requests take the same drawing path.
     */
    public void update(Graphics g)
    {
        paint(g);
    }

    private void drawTextField(Graphics g)
    {
        // Selected items use the darker blue fill with white text; others use the light cyan fill
        // with black text.
        if(m_bSelected)
        {
            g.setColor(m_backgroundColorSelected);
        } 
        else
        {
            g.setColor(m_backgroundColor);
        }
        int x = getBounds().x + m_offsetXLeft;
        int y = m_offsetYText;
        // The width is the bounds width minus bounds x minus the 3-pixel left offset; a 200-wide
        // item at x 0 gets a 197-wide box.
        int width = (getBounds().width - getBounds().x) - m_offsetXLeft - m_offsetXRight;
        int height = (int)m_heightText;
        g.fill3DRect(x, y, width, height, false);

        if(m_bSelected)
        {
            g.setColor(m_foregroundColorSelected);
        } 
        else
        {
            g.setColor(m_foregroundColor);
        }

        g.setFont(m_fontPeriod);

        String dataText;
        // Each column is width/count wide plus one pixel. x starts one column to the left, so the
        // first step lands at bounds.x+4. For width 300 and three texts: start at -97, then 4, 105
        // and 206.
        if (m_multiText) {
        	int count = m_dataList.size();
	        x = getBounds().x + m_offsetXLeft - (getBounds().width/count);
        	for (int i= 0; i< m_dataList.size(); i++) {
	                dataText = (String)m_dataList.get(i);
	                x += (getBounds().width/count) + 1;
	                // The baseline sits 3 pixels above the box bottom; with a text height of 15 it
	                // is 4+15-3=16.
	                g.drawString(dataText, x, m_offsetYText + (int)m_heightText - 3);
        	}
        } 
        else 
        	g.drawString(m_dataText, getBounds().x + m_offsetXLeft + 1, m_offsetYText + (int)m_heightText - 3);
    }

    public void mouseClicked(MouseEvent e)
    {
        // just a nothing function, needed by the mouselistener
    }

    /**
     * Only the press is acted on. It wraps this item and its current index so the listener can
     * tell which item was hit.
     */
    public void mousePressed(MouseEvent e){
        DnListItemSelectedEvent event = new DnListItemSelectedEvent(this, m_ItemIndex);
        postevent(event);
    }

    public void mouseReleased(MouseEvent e)
    {
        // just a nothing function, needed by the mouselistener
    }

    public void mouseEntered(MouseEvent e)
    {
        // just a nothing function, needed by the mouselistener
    }

    public void mouseExited(MouseEvent e)
    {
        // just a nothing function, needed by the mouselistener
    }

    /**
     * With no listener registered, the event is dropped.
     */
    public void postevent(DnListItemSelectedEvent event)
    {
        if(eventListener != null)
        {
           eventListener.listItemSelectedEvent(event);
        }
    }

    /**
     * Single-listener model: a second registration throws TooManyListenersException until
     * removeEventListener clears the slot.
     */
    public void addEventListener(DnListItemListener listener) throws TooManyListenersException
    {
        if(eventListener != null)                                        //only one is allowed
        {
            throw new TooManyListenersException();
        } 
        else
        {
            eventListener = listener;
        }
    }

    /**
     * Clears the slot whatever listener is passed.
     */
    public void removeEventListener(DnListItemListener listener)
    {
        eventListener = null;                                            //remove one listener
    }
}
