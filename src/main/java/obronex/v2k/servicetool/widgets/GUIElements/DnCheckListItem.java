/*
 * Draws one row of a check list as a lightweight AWT component: a text band with a selectable
 * background, and a checked or unchecked image placed on the side chosen by the alignment. The
 * constructor fixes style, alignment and index, then calls init to pick the font, the default
 * colours and the row height. Each paint recomputes sizes from the Graphics, draws the text band
 * and then the image, and records both areas so the setters can repaint just those rectangles. A
 * mouse press becomes a DnCheckListItemSelectedEvent for the single registered listener, but only
 * when this row's index matches the index recorded by the latest mouse entry over any row of this
 * class.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.Debug;
import obronex.v2k.servicetool.util.ImageManager;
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
import java.awt.geom.Rectangle2D;
import java.util.TooManyListenersException;

//======================
//class DnCheckListItem
//======================
public class DnCheckListItem extends Component implements MouseListener
{
    //Attribute:
    private String m_dataText;
    /**
     * Checked state; it chooses the checked or unchecked image in drawStateBox. Subclasses can set
     * it directly, which skips the repaint that setDataState offers.
     */
    protected boolean m_dataState;
    /**
     * Integer owned by the caller, stored and returned unchanged; no drawing or event code in this
     * class reads it.
     */
    private int m_dataValue;
    /**
     * Base size in pixels of the square state image before scaling by viewSettings.ratio, and the
     * fixed row height when fonts are scalable.
     */
    public static final int DNCHECKLISTITEM_HEIGHT = 19;
    private static final int DNCHECKLISTITEM_DEBUG_NO = 20;

    /**
     * Single listener slot. addEventListener refuses a second listener, and mousePressed sends
     * nothing while the slot is null.
     */
    private DnCheckListItemListener eventListener = null;
    /**
     * Compared with stcEnteredIndex in mousePressed and carried in the selection event.
     */
    private int m_ItemIndex;

    private int m_widthText;
    /**
     * Image width and height are recomputed on every paint and are zero until the first paint.
     */
    private int m_widthImage;
    private int m_heightText;
    private int m_heightImage;

    /**
     * Fixed in CalculateSizes: a 3 px left margin, no right margin, and top offsets of 4 px for
     * the text band and 1 px for the image.
     */
    private int m_offsetXLeft;
    private int m_offsetXRight;
    private int m_offsetYText;
    private int m_offsetYImage;

    private int m_gapX;

    /**
     * Compared with DnCheckList.ITEMS_RIGHT_ALIGNED to decide which side gets the text and which
     * gets the image.
     */
    private int m_alignment;
    /**
     * Compared with DnCheckList.ITEM_STYLE_EDGED to choose the font size, the default colours and
     * a sunken or flat background.
     */
    private int m_style;
    private double m_componentwidth;
    /**
     * Row height reported by all three size methods. It is set once in init, so later font or
     * ratio changes do not resize the row.
     */
    private double m_componentheight;

    private Font m_fontPeriod = null;

    // colors
    private Color m_backgroundColorSelected;
    /**
     * Background colours for the text band. init sets defaults per style, and the setters only
     * store a new colour, so it shows at the next paint.
     */
    private Color m_backgroundColor;

    /**
     * Text colours, white when selected and black otherwise by default.
     */
    private Color m_foregroundColorSelected;
    private Color m_foregroundColor;

    /**
     * Shared by every instance of this class: the index of the row the mouse entered most
     * recently, or -1 before any entry.
     */
    private static int stcEnteredIndex = -1;

    // state
    private boolean m_bSelected;
    /**
     * Areas drawn during the last paint, used by the setters as repaint regions. They keep zero
     * size until the first paint.
     */
    private Rectangle m_TextRect;
    private Rectangle m_StateRect;

    //Konstruktoren:
    public DnCheckListItem(int nIndex, int alignment, int style)
    {
        // Style and alignment must be stored before init runs, because init reads m_style to
        // choose the font and colours.
        m_style = style;
        m_alignment = alignment;

        m_ItemIndex = nIndex;

        // The item listens to its own mouse events; these set stcEnteredIndex and trigger the
        // selection event.
        addMouseListener(this);

        m_TextRect = new Rectangle();
        m_StateRect = new Rectangle();

        // Starts empty, so the first setDataText call with non-empty text counts as a change.
        m_dataText = new String("");
        init();
    }

    //Methoden:
    //----------------
    // setDataText
    //----------------
    public void setDataText(String text, boolean bRepaint)
    {
        // text must not be null, or compareTo throws a NullPointerException. Equal text returns
        // without touching the field or repainting.
        if (text.compareTo(m_dataText) != 0)
        {
            m_dataText = text;
            if (bRepaint == true)
            {
                // Both drawn areas are repainted, using the rectangles stored by the previous
                // paint.
                this.repaint(m_TextRect.x, m_TextRect.y, m_TextRect.width, m_TextRect.height);
                this.repaint(m_StateRect.x, m_StateRect.y, m_StateRect.width, m_StateRect.height);
            }
        }
    }

    //----------------
    // getDataText
    //----------------
    public String getDataText()
    {
        return (m_dataText);
    }

    //----------------
    // setDataState
    //----------------
    public void setDataState(boolean state, boolean bRepaint)
    {
        // An unchanged state is ignored. With bRepaint false only the field changes, and the image
        // updates at the next paint.
        if (state != m_dataState)
        {
            m_dataState = state;

            if (bRepaint == true)
            {
                this.repaint(m_TextRect.x, m_TextRect.y, m_TextRect.width, m_TextRect.height);
                this.repaint(m_StateRect.x, m_StateRect.y, m_StateRect.width, m_StateRect.height);
            }
        }
    }

    //----------------
    // getDataState
    //----------------
    public boolean getDataState()
    {
        return (m_dataState);
    }

    //----------------
    // setDataValue
    //----------------
    public void setDataValue(int dataValue)
    {
        m_dataValue = dataValue;
    }

    //----------------
    // getDataValue
    //----------------
    public int getDataValue()
    {
        return (m_dataValue);
    }

    //----------------
    // getItemIndex
    //----------------
    public int getItemIndex()
    {
        return (m_ItemIndex);
    }

    //----------------
    // setItemIndex
    //----------------
    public void setItemIndex(int itemIndex)
    {
        m_ItemIndex = itemIndex;
    }

    //----------------
    // getSelected
    //----------------
    public boolean getSelected()
    {
        return (m_bSelected);
    }

    //----------------
    // setSelected
    //----------------
    public void setSelected(boolean bSelected, boolean bRepaint)
    {
        if (bSelected != m_bSelected)
        {
            // Selection swaps both the background and the text colours, so both areas need
            // repainting when bRepaint is set.
            m_bSelected = bSelected;
            if (bRepaint == true)
            {
                this.repaint(m_TextRect.x, m_TextRect.y, m_TextRect.width, m_TextRect.height);
                this.repaint(m_StateRect.x, m_StateRect.y, m_StateRect.width, m_StateRect.height);
            }
        }
    }

    //--------------------
    // getMaximumSize
    //--------------------
    public Dimension getMaximumSize()
    {
        // Width 0 leaves the width to the container's layout. The height is the row height
        // truncated to whole pixels, e.g. 23.6 becomes 23.
        return(new Dimension(0, (int)m_componentheight));
    }

    //--------------------
    // getMinimumSize
    //--------------------
    public Dimension getMinimumSize()
    {
        // Minimum, preferred and maximum sizes are equal, so a layout that honours them cannot
        // stretch the row vertically.
        return(new Dimension(0, (int)m_componentheight));
    }

    //--------------------
    // getPreferredSize
    //--------------------
    public Dimension getPreferredSize()
    {
        return(new Dimension(0, (int)m_componentheight));
    }

    //----------------------------
    // setBackgroundColorSelected
    //----------------------------
    public void setBackgroundColorSelected(Color newcolor)
    {
        // Only stores the colour; no repaint is requested here.
        m_backgroundColorSelected = newcolor;
    }

    //----------------------------
    // setBackgroundColor
    //----------------------------
    public void setBackgroundColor(Color newcolor)
    {
        m_backgroundColor = newcolor;
    }

    //----------------------------
    // setForegroundColorSelected
    //----------------------------
    public void setForegroundColorSelected(Color newcolor)
    {
        m_foregroundColorSelected = newcolor;
    }

    //----------------------------
    // setForegroundColor
    //----------------------------
    public void setForegroundColor(Color newcolor)
    {
        m_foregroundColor = newcolor;
    }

    //----------------------------
    // init
    //----------------------------
    private void init()
    {
        // Runs only from the constructor, so the colour setters override these defaults only when
        // called after construction.
        m_bSelected = false;

        m_foregroundColorSelected = new Color(0xff, 0xff, 0xff);
        m_foregroundColor = new Color(0x00, 0x00, 0x00);

        if(m_style == DnCheckList.ITEM_STYLE_EDGED)
        {
            // Edged style uses a 9-point font scaled by viewSettings.ratio and truncated, e.g.
            // ratio 1.5 gives 13.5, so size 13.
            m_fontPeriod = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(9 * viewSettings.ratio));
            m_backgroundColorSelected = new Color(0x4e, 0xa5, 0xc8);
            m_backgroundColor = new Color(0x90, 0xf0, 0xff);

        }
        else
        {
            // Flat style uses size 10 when fonts are scalable, otherwise the configured default
            // size, multiplied by viewSettings.ratio and truncated.
            m_fontPeriod = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int)(((PersistentData.isFontScalable == true)?10:PersistentData.txtDefaultFontSize) * viewSettings.ratio));
            m_backgroundColorSelected = new Color(0x9c, 0xc0, 0xca);
            m_backgroundColor = new Color(0xce, 0xf2, 0xfc);
        }

        m_componentwidth = 100;
        // With scalable fonts the row keeps the fixed 19 px height; otherwise the height follows
        // the measured font, so a larger default font gives a taller row.
        if(PersistentData.isFontScalable == true )
        {
            m_componentheight = DNCHECKLISTITEM_HEIGHT;
        }
        else
        {
            // height follows the font: text bounds plus a fixed margin
            FontMetrics fontPeriod = new FontMetrics(m_fontPeriod)
            {
            };

            // FontMetrics has only a protected constructor, so the empty anonymous subclass
            // creates an instance. A null Graphics makes getStringBounds use a default render
            // context, which lets this run in the constructor before the component has a Graphics.
            Rectangle2D rectPeriodText1 = fontPeriod.getStringBounds("Pp", null);
            // Example: bounds 15.6 px high give a row height of 23.6, which the size methods
            // report as 23.
            m_componentheight = rectPeriodText1.getHeight() + 8;
        }
    }

    //-----------------------------------------------------------------------------------------------------
    // CalculateSizes
    //-----------------------------------------------------------------------------------------------------
    private void CalculateSizes(Graphics g)
    {
        // Runs on every paint, so a changed viewSettings.ratio takes effect at the next repaint.
        // It also installs the row font on g.
        g.setFont(m_fontPeriod);
        FontMetrics metricsPeriodText = g.getFontMetrics(m_fontPeriod);

        m_widthText = metricsPeriodText.stringWidth("YY.MM.DD/HH:MM-->YY.MM.DD/HH:MM");
        // Line height of the font in this Graphics; it sets both the height of the text band and
        // the text baseline.
        m_heightText = metricsPeriodText.getHeight();

        // The state image is a square of 19 px times the ratio, truncated, e.g. ratio 1.5 gives 28
        // px.
        m_widthImage = (int)(DNCHECKLISTITEM_HEIGHT*viewSettings.ratio);

        m_heightImage = (int)(DNCHECKLISTITEM_HEIGHT*viewSettings.ratio);

        m_gapX = -DNCHECKLISTITEM_HEIGHT;

        m_offsetXRight = 0;
        m_offsetXLeft = 3;
        m_offsetYText = 4;
        m_offsetYImage = 1;//Margin Top
    }

    //-------------------------------------------
    // paint
    //-------------------------------------------
    public void paint(Graphics g)
    {
        // Sizes must be computed first, because both draw methods read the widths, heights and
        // offsets set by CalculateSizes. The text band is drawn before the image.
        super.paint(g);

        CalculateSizes(g);
        drawTextField(g);
        drawStateBox(g);
    }

    //-------------------------------------------
    // drawTextField
    //-------------------------------------------
    private void drawTextField(Graphics g)
    {
        // select color
        if(m_bSelected == true)
            g.setColor(m_backgroundColorSelected);
        else
            g.setColor(m_backgroundColor);

        // alignment 1: text on the left, check box on the right
        int x;
        // With right alignment the text starts at the left margin. Otherwise it starts after the
        // margin and the image, e.g. 0 + 3 + 19 + 0 = 22 px with bounds.x 0 and ratio 1.
        if(m_alignment == DnCheckList.ITEMS_RIGHT_ALIGNED)
            x = this.getBounds().x + m_offsetXLeft;
        else
            x = this.getBounds().x + m_offsetXLeft + m_widthImage + m_offsetXRight;

        int y = m_offsetYText;
        // The width removes bounds.x, the left margin and the image from the component width, e.g.
        // a 200 px row at x 0 with ratio 1 gives 200 - 0 - 3 - 19 = 178 px.
        int width = this.getBounds().width - this.getBounds().x - m_offsetXLeft - m_widthImage - m_offsetXRight;

        int height = m_heightText;

        // Stored for the setters' repaints. The stored height is scaled by viewSettings.ratio,
        // while the filled band uses the unscaled line height.
        m_TextRect.x = x;
        m_TextRect.y = y;
        m_TextRect.width = width;
        m_TextRect.height = (int)(height * viewSettings.ratio);


        // Edged style fills a sunken 3D band because raised is false. Flat style fills a plain
        // band and shifts the text 10 px to the right.
        if(m_style == DnCheckList.ITEM_STYLE_EDGED)
            g.fill3DRect(x, y, width, height, false);
        else
        {
            g.fillRect(x, y, width, height);
            x += 10;
        }


        // draw text
        if(m_bSelected == true)
            g.setColor(m_foregroundColorSelected);
        else
            g.setColor(m_foregroundColor);

        g.setFont(m_fontPeriod);

        // The text is translated at every paint, so getDataText returns the value as it was set.
        // The baseline sits 3 px above the band's bottom, e.g. 4 + 16 - 3 = 17 for a 16 px line
        // height.
        g.drawString(LanguageManager.instance().simpleTranslate(m_dataText), x + 1, m_offsetYText + m_heightText - 3);

    }

    //-------------------------------------------
    // drawStateBox
    //-------------------------------------------
    private void drawStateBox(Graphics g)
    {
        int x;
        // Right alignment puts the image flush with the right edge, e.g. 200 - 19 - 0 = 181.
        // Otherwise it sits at the left margin, in the space the text band leaves free.
        if(m_alignment == DnCheckList.ITEMS_RIGHT_ALIGNED)
            x = this.getBounds().width - m_widthImage - m_offsetXRight;
        else
            x = this.getBounds().x + m_offsetXLeft;

        int y = m_offsetYImage;

        m_StateRect.x = x;
        m_StateRect.y = y;
        m_StateRect.width = m_widthImage;
        m_StateRect.height = m_heightImage;


        // The image is requested at the current scaled width. Passing this as the observer lets
        // AWT repaint the component when the image finishes loading.
        if(m_dataState == true)
           g.drawImage(ImageManager.instance().getImageChecked(this, m_widthImage), x, y, this);
        else
           g.drawImage(ImageManager.instance().getImageUnchecked(this, m_widthImage), x, y, this);
    }

    //-------------------------------------------
    // mousePressed
    //-------------------------------------------
    public void mousePressed(MouseEvent event)
    {
        Debug.out(80, "mousePressed " + String.valueOf(m_ItemIndex));

        // Only the row the mouse last entered fires. The event carries the index as it is at press
        // time, and nothing is sent while no listener is registered.
        if(m_ItemIndex == stcEnteredIndex)
        {
            DnCheckListItemSelectedEvent eventSelected = new DnCheckListItemSelectedEvent(this, m_ItemIndex);
            if(eventListener != null)
                eventListener.checklistItemSelectedEvent(eventSelected);

        }

    }

    //-------------------------------------------
    // mouseClicked
    //-------------------------------------------
    public void mouseClicked(MouseEvent event)
    {
        Debug.out(80, "mouseClicked " + String.valueOf(m_ItemIndex));
    }

    //-------------------------------------------
    // mouseReleased
    //-------------------------------------------
    public void mouseReleased(MouseEvent event)
    {
        Debug.out(80, "mouseReleased " + String.valueOf(m_ItemIndex));
    }

    //-------------------------------------------
    // mouseEntered
    //-------------------------------------------
    public void mouseEntered(MouseEvent event)
    {
        Debug.out(80, "mouseEntered " + String.valueOf(m_ItemIndex));

        // The index is recorded on entry and never reset on exit, so it keeps naming the last
        // entered row until another row is entered.
        stcEnteredIndex = m_ItemIndex;

        // Read with the default "true", so a missing setting behaves like an enabled check.
        String vendorcheck = obronex.v2k.servicetool.util.PersistentData.getStringValue
                ("PerformVendorCheck", "true");

        // the vendor property is read but its value is not used
        if(vendorcheck.equals("true") == true)
        {
            System.getProperty("java.vendor");
        }
    }

    //-------------------------------------------
    // mouseExited
    //-------------------------------------------
    public void mouseExited(MouseEvent event)
    {
        Debug.out(80, "mouseExited " + String.valueOf(m_ItemIndex));
    }

    //-------------------------------------------
    // addEventListener
    //-------------------------------------------
    public void addEventListener(DnCheckListItemListener listener) throws TooManyListenersException
    {
        // Only one listener is allowed. A second add throws TooManyListenersException and keeps
        // the first, while adding null to an empty slot leaves it empty.
        if (eventListener != null)
        {
            throw new TooManyListenersException();
        }

        eventListener = listener;
    }

    //-------------------------------------------
    // removeEventListener
    //-------------------------------------------
    public void removeEventListener(DnCheckListItemListener listener)
    {
        // Clears the slot whatever listener is passed, after which addEventListener accepts a new
        // one.
        eventListener = null;
    }
};
