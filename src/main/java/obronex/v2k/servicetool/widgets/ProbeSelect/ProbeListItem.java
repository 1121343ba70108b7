/*
 * Provides one fixed-height AWT row that paints its background and a translated text line and
 * reports mouse presses to a single ProbeListItemListener. The constructor sets the font, colours
 * and base height through init(). Each paint() first recomputes the layout offsets and resizes the
 * component to the current view width, then fills the background and draws the text. Setters store
 * the text, acknowledged flag or cleared flag, and they repaint only when asked to.
 * disposeObject() undoes the mouse and language-change registrations made by the constructor.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.TooManyListenersException;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;

public class ProbeListItem  
  extends Component
  implements MouseListener, ProbeDefinitions, DictionaryListener
{
	
	/**
	 * Subtracted from COMP_HEIGHT for the row height and from the vertical text and image offsets,
	 * so every height in this class is four pixels less than the shared constant.
	 */
	private static int WEIRD_ADJUST = 4;
	
  /**
   * Holds at most one listener; addEventListener refuses a second one while this is set.
   */
  private ProbeListItemListener eventListener = null; // just one is enough
  private int m_ItemIndex;
  private long m_DataIndex;
  private boolean m_bAcknowledged;
  private boolean m_bCleared;
  private String m_AcknowledgeHeader;
  private String m_Text;
  private int m_offsetXLeft;
  private int m_offsetXRight;
  private int m_offsetXLeftSection2;
  private int m_offsetXLeftAckheader;
  private int m_offsetYtext;
  private int m_offsetYSeverityimage;
  private int m_gapXAckimage;
  private int m_gapXClearedimage;
  private int m_widthAcknowledgeimage;
  private int m_widthSeverityimage;
  private int m_widthClearedimage;

  private int m_componentwidth;
  private int m_componentheight;
  private int m_nSheetType;
  private boolean m_resizeversion = false;
  /**
   * Mouse presses that fall inside this rectangle take the acknowledge path in mousePressed. It is
   * created as an empty rectangle at the origin.
   */
  private Rectangle m_rectAckcheckbox;

    // Fonts
    private Font m_Itemfont = null;
    private Font m_fontAckheader = null;

    // Colors
    private Color m_backgroundColor;
    private Color m_textColor;

    /**
     * @param resizeversion Dialog's resize version, not full screen!
     */
    public ProbeListItem(int index, int sheettype, boolean resizeversion )
    {
        m_AcknowledgeHeader = "";
        m_Text = "";
        
        m_nSheetType = sheettype;
        m_resizeversion = resizeversion;

        m_rectAckcheckbox = new Rectangle(0,0,0,0);

        m_ItemIndex = index;
        addMouseListener(this);
        // The item is registered with the language singleton, so it gets languageChanged calls
        // until disposeObject removes it.
        LanguageManager.instance().addLanguageChangeListener(this);

        // init() overwrites the acknowledged and cleared flags and sets the font, colours and
        // height, so it must run after m_resizeversion is stored.
        init();
        
    }
    
    /**
     * Call this when the row is discarded so that neither the component nor the LanguageManager
     * keeps delivering events to it.
     */
    public void disposeObject()
    {
        removeMouseListener(this);
        LanguageManager.instance().removeLanguageChangeListener(this);
    }

    /* DictionaryListener interface */
    public void languageChanged(DictionaryEventObject e)
    {
        // A repaint is enough because drawGroupText translates m_Text again on every paint; the
        // font chosen in init() is not recomputed.
        repaint();
    }

  /**
   * Gives the unscaled row height that ProbeSheet uses as the scroll step; it ignores any
   * dialog-ratio scaling an instance may apply.
   */
  public static int getComponentHeight()
  {
    return COMP_HEIGHT - WEIRD_ADJUST;
  }

    public void setItemText(String text, boolean validate)
    {
        m_Text = text;
        // With validate false the new text is only stored and appears at the next repaint, which
        // lets callers batch several changes.
        if (validate)
        {
            repaint();
        }
    }

    private String getString(int value)
    {
        String tmp = "";
        // Pads single-digit values to two characters, so 7 gives "07" and 12 gives "12".
        if (value < 10) tmp = "0";
        tmp = tmp + String.valueOf(value);
        return tmp;
    }


    public void setCleared(boolean cleared, boolean validate)
    {
        m_bCleared = cleared;
        if (validate)
        {
            repaint();
        }
    }

    public void setAcknowledged(boolean ack, boolean validate)
    {
        m_bAcknowledged = ack;
        if (validate)
        {
            repaint();
        }
    }


    public void setDataIndex(long index)
    {
    	m_DataIndex = index;
    }

    public long getDataIndex()
    {
        return m_DataIndex;
    }

    public int getItemIndex()
    {
        return m_ItemIndex;
    }

    public void setItemIndex(int index)
    {
        m_ItemIndex = index;
    }


    /**
     * Width 0 leaves the horizontal size to the container, and CalculateSizes later sets the real
     * width; only the height is fixed here.
     */
    public Dimension getMaximumSize()
    {
        return new Dimension(0, m_componentheight);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(0, m_componentheight);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(0, m_componentheight);
    }

    /**
     * Returns the stored colour instead of the Component field, so callers see the same colour
     * that paint() fills with.
     */
    public Color getBackground()
    {
        return m_backgroundColor;
    }

    private void init()
    {
        
        // Default texts
        m_AcknowledgeHeader = "Ack.";

        m_bAcknowledged = false;
        m_bCleared = false;

        // Scaling applies only to the resizable dialog and only for ratios above 1.2. For example,
        // a ratio of 1.5 gives a font size of (int)(10 * 1.5) = 15.
        if (viewSettings.dialogratio > 1.2 && m_resizeversion)
        {
            m_Itemfont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(10 * viewSettings.dialogratio) );
        }
        else
        {
            int nHeight;
            // When scalable fonts are enabled, the size is fixed at 10; otherwise the configured
            // default text size is used.
            if (PersistentData.isFontScalable) 
                nHeight = 10; 
            else 
                nHeight = PersistentData.txtDefaultFontSize;
            m_Itemfont = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, nHeight );
        }
        
        m_backgroundColor = DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR;
        setBackground( m_backgroundColor );

        m_textColor = DEFAULT_TEXT_COLOR;

        // Coordinates
        m_componentwidth = 160; // X
        // This is the starting height that the size methods report before the first paint. The 160
        // width above is replaced by the view width in CalculateSizes.
        m_componentheight = COMP_HEIGHT - WEIRD_ADJUST; // Y
        if (viewSettings.dialogratio > 1.2 && m_resizeversion)
        {
            // The compound assignment truncates to int. For example, a base of 20 with a ratio of
            // 1.25 gives 25.
            m_componentheight *= viewSettings.dialogratio;
        }

    }

    private void CalculateSizes(Graphics g)
    {
        m_widthAcknowledgeimage = 20;
        m_widthSeverityimage = 20;

        m_offsetXLeft = 2; // Gap between component and section 1 (severity image)
        m_offsetXRight = 10; // Gap between component and section 3 (ack image)
        m_gapXAckimage = 2; // Gap between text section and ack image
        m_offsetXLeftAckheader = m_offsetXLeft + 16;

        // The text column starts after the left gap, severity image, gap, 20-pixel spacer and
        // acknowledge image: 2 + 20 + 2 + 20 + 20 = 64.
        m_offsetXLeftSection2 = m_offsetXLeft + m_widthSeverityimage + m_gapXAckimage + 20 + m_widthAcknowledgeimage;

        // drawGroupText adds the font height to this offset, so the baseline sits at font height
        // minus 3.
        m_offsetYtext = 1 - WEIRD_ADJUST;
        m_offsetYSeverityimage = 17 - WEIRD_ADJUST;

        m_gapXClearedimage = 14;

        m_componentwidth = (int)viewSettings.width;
        m_componentheight = COMP_HEIGHT - WEIRD_ADJUST;
        if (viewSettings.dialogratio > 1.2 && m_resizeversion)
        {
            m_componentheight *= viewSettings.dialogratio;
        }

        // Resizing happens inside every paint, so the row follows changes to viewSettings.width
        // and to the dialog ratio.
        setSize(m_componentwidth, m_componentheight);

    }

    public void paint(Graphics g)
    {
        super.paint(g);

        CalculateSizes(g);

        g.setColor(m_backgroundColor);

        Rectangle rect = getBounds();
        // The fill uses the component's own width and height from getBounds, starting at local 0,0
        // and covering the whole row.
        g.fillRect(0, 0, rect.width, rect.height);

        drawGroupText(g);

    }

    private void drawGroupText(Graphics g)
    {
        // A null or empty text skips drawing, which leaves only the background.
        if (m_Text != null && m_Text.length() > 0)
        {
            g.setColor(m_textColor);
            g.setFont(m_Itemfont);
            FontMetrics metrics = g.getFontMetrics(m_Itemfont);
            g.drawString(LanguageManager.instance().simpleTranslate(m_Text), m_offsetXLeftSection2, m_offsetYtext + metrics.getHeight());
        }
    }

    public void mousePressed(MouseEvent e)
    {
        // Ack is pressed
        if (m_rectAckcheckbox.contains(e.getPoint()))
        {
            // An already acknowledged row ignores presses on the acknowledge area; presses
            // anywhere else always send a selection event.
            if (!m_bAcknowledged)
            {
                ProbeListItemListener.ProbeItemEvent eventack =
                    new ProbeListItemListener.ProbeItemEvent(this, m_ItemIndex, m_bCleared, m_nSheetType);

                if(eventListener != null)
                    eventListener.probeItemAcknowledgedEvent(eventack);
            }
        }
        else
        {
            ProbeListItemListener.ProbeItemEvent event = 
                new ProbeListItemListener.ProbeItemEvent(this, m_ItemIndex, m_bCleared, m_nSheetType);

            if(eventListener != null)
                eventListener.probeItemSelectedEvent(event);
        }
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }


    /**
     * Throws TooManyListenersException if a listener is already set, even when it is the same one.
     */
    public void addEventListener(ProbeListItemListener listener) throws TooManyListenersException
    {
        if(eventListener != null)
        {
            throw new TooManyListenersException();
        } 
        eventListener = listener;
    }


    /**
     * Clears the listener regardless of the argument passed.
     */
    public void removeEventListener(ProbeListItemListener listener)
    {
        eventListener = null;
    }

}
