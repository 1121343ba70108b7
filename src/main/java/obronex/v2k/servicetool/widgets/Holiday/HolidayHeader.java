/*
 * Draws a header strip: a translated text label with a checkbox image right after it. The
 * constructor stores the text and calls init, which picks the font, loads and optionally scales
 * the image, sets a starting size and registers for language changes. Each paint first re-measures
 * the translated text through CalculateSizes, which rewrites the shared m_componentDimension.
 * drawLabel and drawHeaderPicture then place text and image with the widths and offsets it stored,
 * so those fields hold real values only after a paint.
 */
package obronex.v2k.servicetool.widgets.Holiday;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;

public class HolidayHeader extends Component implements HolidayDefinitions,DictionaryListener{

    private static final int HOLIDAY_DEBUG_NO = 20;

    private String m_Text;

    private int m_widthText;
    private int m_widthImage;
    private int m_heightText;
    private int m_heightImage;
    private int m_offsetXLeft;
    private int m_offsetXRight;
    private int m_offsetYText;
    private int m_offsetYImage;
    private int m_gapX;
    private int m_componentwidth;
    private int m_componentheight;
    private Dimension m_componentDimension;

    private Font 	m_font = null;
    private Color	m_backgroundColor;
    private Color	m_foregroundColor;

    private Image 	m_imgHeader;

    public HolidayHeader(String text)
    {
        m_Text=text;
        init();
    }

    /**
     * The new text is not redrawn here; it is measured and shown on the next paint, because paint
     * re-measures every time.
     */
    public void setText(String text)
    {
        m_Text=text;

    }

    /**
     * All three size queries return the same Dimension object, so the layout sees one fixed size,
     * and that object changes in place whenever CalculateSizes runs.
     */
    public Dimension getMaximumSize()
    {
        return m_componentDimension;
    }

    public Dimension getMinimumSize()
    {
        return m_componentDimension;
    }

    public Dimension getPreferredSize()
    {
        return m_componentDimension;
    }

    private void init()
    {
        // Above a display ratio of 1.2 the font grows with it, e.g. ratio 1.5 gives 15 point;
        // otherwise it is 10 point when fonts are scalable, else the stored default size.
        if (viewSettings.ratio > 1.2) {
            m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (10.0 * viewSettings.ratio));
        } else {
            m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);
        }
        m_backgroundColor=new Color(255,255,255);
        m_foregroundColor=new Color(0,0,0);

        m_imgHeader =ImageManager.instance().getImage(System.getProperty ("user.dir")+File.separator+obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"checkbox_header.gif",this);
        // Scale image and component on high resolution displays
        if (viewSettings.ratio > 1.2) {
            m_imgHeader = m_imgHeader.getScaledInstance((int) (m_imgHeader.getWidth(null) * viewSettings.ratio),
                    (int) (m_imgHeader.getHeight(null) * viewSettings.ratio),
                    Image.SCALE_FAST);

            // With ratio 1.5 the starting 131 by 22 size becomes 196 by 33 after truncation to
            // int; it holds until the first paint recomputes it.
            m_componentDimension=new Dimension((int)(131*viewSettings.ratio),(int)(22*viewSettings.ratio));
        } else {
            m_componentDimension=new Dimension(131,22);
        }
        // Registering here is what lets languageChanged repaint the label when the language
        // switches.
        LanguageManager.instance().addLanguageChangeListener(this);
    }

    /**
     * Measures the translated m_Text, the string drawLabel draws, so the width matches what is
     * shown.
     */
    private void CalculateSizes(Graphics g)
    {
        g.setFont(m_font);
        FontMetrics metricsPeriodText=g.getFontMetrics(m_font);

        m_widthText=metricsPeriodText.stringWidth(LanguageManager.instance().simpleTranslate(m_Text));
        m_heightText=metricsPeriodText.getHeight();

        // fixed size for the checkbox image
        m_widthImage = 19;
        m_heightImage =19;

        m_gapX=0;
        m_offsetXRight=20;
        m_offsetXLeft=2;
        m_offsetYText=2;
        m_offsetYImage=3;

        // With a text width of 80 the width is 2+80+0+19+20 = 121 and the height 19+3*2 = 25; at
        // ratio 1.5 these become 181 and 37.
        m_componentwidth=m_offsetXLeft+m_widthText+m_gapX+ m_widthImage+m_offsetXRight;
        m_componentheight=(m_heightImage+(m_offsetYImage*2));

        if (viewSettings.ratio > 1.2) {
            m_componentDimension.height = (int)(m_componentheight*viewSettings.ratio);
            m_componentDimension.width = (int)(m_componentwidth*viewSettings.ratio);
        } else {
            m_componentDimension.height = m_componentheight;
            m_componentDimension.width = m_componentwidth;
        }

        // The size is written into the shared Dimension before setSize, so the size getters report
        // the measured size from this point on.
        setSize(m_componentDimension);
    }


    public void languageChanged(DictionaryEventObject e)
    {
        // Repainting is enough, because paint translates and re-measures the text.
        repaint();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        // Sizes must be computed before drawing, because both draw methods read the fields this
        // call sets.
        CalculateSizes(g);

        drawLabel(g);
        drawHeaderPicture(g);
    }

    private void drawLabel(Graphics g)
    {
        g.setColor(m_foregroundColor);
        g.setFont(m_font);
        // text indented to the right
        g.drawString(LanguageManager.instance().simpleTranslate(m_Text),m_offsetXLeft + 4,m_offsetYText+m_heightText);
    }

    private void drawHeaderPicture(Graphics g)
    {
        // The image starts 4 pixels after the end of the text: with a text width of 80 it lands at
        // x = 86, matching the label drawn from x = 6.
        int picX = m_offsetXLeft+m_widthText+m_gapX+4;

        int picY = m_offsetYImage;

        g.drawImage(m_imgHeader,picX,picY,this);
    }
}
