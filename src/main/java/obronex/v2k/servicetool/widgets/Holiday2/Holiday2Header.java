/*
 * Draws a translated text label followed by a checkbox image, used as the header above the holiday
 * list in Holiday2Settings. init picks a font, loads and possibly scales the image, and sets a
 * first size from the scaling settings. Every paint then retranslates the text, remeasures it in
 * CalculateSizes, overwrites that size and draws the label and image. All three size getters
 * return the same Dimension object, so layouts see each remeasurement. A language change only
 * triggers repaint, which redoes the translation and measurement.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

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

/**
 * @see Holiday2Definitions
 */
public class Holiday2Header extends Component implements Holiday2Definitions, DictionaryListener {
	private static final int HOLIDAY_DEBUG_NO = 20;
	private String m_Text; 
	private int m_widthText, m_widthImage;
	private int m_heightText, m_heightImage;
	private int m_offsetXLeft, m_offsetXRight, m_offsetYText, m_offsetYImage,m_gapX;
	private int m_componentwidth, m_componentheight;
	private Dimension m_componentDimension;
	private Font m_font = null;
	private Color m_backgroundColor, m_foregroundColor;
	private Image m_imgHeader;

    public Holiday2Header(String Text){
    	super();
		m_Text=Text;
		init();
    }

    
    /**
     * Stores the text only; nothing is redrawn until the next paint, which translates and measures
     * it.
     */
    public void setText(String Text){
    	m_Text=Text;
    }
    
    /**
     * Returns the live size object, not a copy; CalculateSizes changes its fields in place.
     */
    public java.awt.Dimension getMaximumSize() {
	    return m_componentDimension;
	}

    public java.awt.Dimension getMinimumSize() {
	    return m_componentDimension;
	}

    public java.awt.Dimension getPreferredSize() {
	    return m_componentDimension;
	}
    
    private void init(){
    	// Above a view ratio of 1.2 the base size 10 is scaled, e.g. ratio 1.5 gives 15; otherwise
    	// scalable fonts use 10 and non-scalable ones the stored default text size.
    	if (viewSettings.ratio>1.2)
    		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (int) (10 * viewSettings.ratio)); 
 		else
 			m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, (PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize));
		m_backgroundColor = new Color(255,255,255);
		m_foregroundColor= new Color(0,0,0);
		m_imgHeader = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator + 
				obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator + "checkbox_header.gif", this); 
		// First size before any paint is 131 by 22. It is scaled by the view ratio for scalable
		// fonts, or by the button ratio otherwise, when that ratio exceeds 1.2. A non-scalable
		// font with no large button ratio scales it by font size over 10, e.g. size 12 gives 157
		// by 26.
		if (PersistentData.isFontScalable) {
	    	if (viewSettings.ratio>1.2) {
	    		m_imgHeader =m_imgHeader.getScaledInstance((int)(m_imgHeader.getWidth(null)*viewSettings.ratio), (int)(m_imgHeader.getHeight(null)*viewSettings.ratio), Image.SCALE_FAST);
				m_componentDimension = new Dimension((int) (131 * viewSettings.ratio), (int) (22 * viewSettings.ratio)); 
	    	} else 
	    		m_componentDimension = new Dimension(131, 22);
		} else if (viewSettings.buttonRatio > 1.2) { 
    		m_imgHeader =m_imgHeader.getScaledInstance((int)(m_imgHeader.getWidth(null)*viewSettings.buttonRatio), (int)(m_imgHeader.getHeight(null)*viewSettings.buttonRatio), Image.SCALE_FAST);
			m_componentDimension = new Dimension((int) (131 * viewSettings.buttonRatio), (int) (22 * viewSettings.buttonRatio)); 
    	} else if (PersistentData.isFontScalable)
    		m_componentDimension = new Dimension(131, 22);
    	else 
    		m_componentDimension = new Dimension((PersistentData.txtDefaultFontSize * 131)/10, (PersistentData.txtDefaultFontSize * 22)/10);
		// Registered so that languageChanged can repaint with the new translation.
		LanguageManager.instance().addLanguageChangeListener(this);		
    }
    
    
    /**
     * Width is left margin 2 plus text width, gap 0, image 19 and right margin 20; height is image
     * 19 plus 3 above and below. Text 80 pixels wide gives 121 by 25, or 181 by 37 at ratio 1.5
     * after truncation; setSize applies the result.
     */
    private void CalculateSizes(Graphics g){
    	g.setFont(m_font);
        FontMetrics metricsPeriodText = g.getFontMetrics(m_font);
        // The width is measured on the translated text, the same text drawLabel draws.
        m_widthText 	= metricsPeriodText.stringWidth(LanguageManager.instance().simpleTranslate(m_Text)) ;
        m_heightText	= (metricsPeriodText.getHeight()) ;
       	
        m_widthImage =  19;
        m_heightImage = 19;

        m_gapX=0;
        m_offsetXRight=20;
        m_offsetXLeft=2;  
    	m_offsetYText=2;
        m_offsetYImage=3;

        m_componentwidth		=  m_offsetXLeft +  m_widthText + m_gapX +  m_widthImage + m_offsetXRight;
        m_componentheight		=  m_heightImage + 2*m_offsetYImage;
        m_componentDimension.height=m_componentheight ; 
        m_componentDimension.width=m_componentwidth ;
        
         if (viewSettings.ratio>1.2) {
        	m_componentDimension.height=(int) (m_componentheight * viewSettings.ratio);
        	m_componentDimension.width=(int) (m_componentwidth * viewSettings.ratio);
        } else {
	        m_componentDimension.height=m_componentheight ; 
	        m_componentDimension.width=m_componentwidth ;
	      }
        setSize(m_componentDimension);
   }
    
    public void languageChanged(DictionaryEventObject e) {
    	repaint();
    }
    
    public void paint(Graphics g) {
    	super.paint(g);
        // Sizes must be computed first because both draw steps read the text width and offsets set
        // there.
        CalculateSizes(g);
        drawLabel(g);
        drawHeaderPicture(g);       
    }
    
    private void drawLabel(Graphics g) {
    	g.setColor(m_foregroundColor);
    	g.setFont(m_font);
    	// The baseline sits the full font height below the top offset of 2.
    	g.drawString(LanguageManager.instance().simpleTranslate(m_Text),m_offsetXLeft+4, m_offsetYText + m_heightText);
    } 
    
    private void drawHeaderPicture(Graphics g) {
    	// The image starts 4 pixels past the text end, matching the 4-pixel shift drawLabel gives
    	// the text start.
    	int PicX = m_offsetXLeft + m_widthText + m_gapX + 4;
    	int PicY = m_offsetYImage;
    	g.drawImage(m_imgHeader,PicX,PicY,this);
    }

}
