package obronex.v2k.servicetool.widgets.groups;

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
import java.io.File;

import veltaza.DictionaryEventObject;
import veltaza.DictionaryListener;

/**
 * This class displays a header consisting of a translated label and a picture.
 */

public class GroupHeader extends Component implements GroupDefinitions, DictionaryListener {
	private static final int	HOLIDAY_DEBUG_NO = 20;

	private String				m_Text;
	private int					m_widthText;
	private int					m_widthImage;
	private int					m_heightText;
	private int					m_heightImage;
	private int					m_offsetXLeft;
	private int					m_offsetXRight;
	private int					m_offsetYText;
	private int					m_offsetYImage;
	private int					m_gapX;
	private int					m_componentwidth;
	private int					m_componentheight;
	private Dimension			m_componentDimension;

	private Font				m_font = null;
	private Color				m_backgroundColor;
	private Color				m_foregroundColor;

	private Image				m_imgHeader;

	/**
	 * constructor of the class. Creating a font for drawing text
	 */
	public GroupHeader(String text) {
		super();
		this.m_Text = text;
		init();

	}

	public void setText(String text) {
		m_Text = text;
	}

	/** {@inheritDoc} */
	@Override
	public Dimension getMaximumSize() {
		return m_componentDimension;
	}

	/** {@inheritDoc} */
	@Override
	public Dimension getMinimumSize() {
		return m_componentDimension;
	}

	/** {@inheritDoc} */
	@Override
	public Dimension getPreferredSize() {
		return m_componentDimension;
	}

	/**
	 * Prepares the class for use
	 */
	private void init() {

		m_font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN,
				PersistentData.isFontScalable ? 10 : PersistentData.txtDefaultFontSize);

		m_backgroundColor = new Color(255, 255, 255);
		m_foregroundColor = new Color(0, 0, 0);

		m_imgHeader = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator +
				obronex.v2k.servicetool.util.PersistentData.getStringValue("IconsPath", "IconsAK2") + File.separator
				+ "checkbox_header.gif", this);

		// Fixed size used until the first paint recomputes it from the text width.
		m_componentDimension = new Dimension(131, 22);

		// Adding a change listener to our language manager implementation to get informed
		// when ever the user has performed a language change
		//
		LanguageManager.instance().addLanguageChangeListener(this);

	}

	/**
	 * Runs on every paint because the text width depends on the current font metrics and text; the
	 * sizes then feed getPreferredSize and friends.
	 */
	private void CalculateSizes(Graphics g) {
		g.setFont(m_font);
		FontMetrics metricsPeriodText = g.getFontMetrics(m_font);

		m_widthText = metricsPeriodText.stringWidth(LanguageManager.instance().simpleTranslate(m_Text));

		m_heightText = metricsPeriodText.getHeight();

		m_widthImage = 19;
		m_heightImage = 19;

		m_gapX = 0;
		m_offsetXRight = 20;
		m_offsetXLeft = 2;
		m_offsetYText = 2;
		m_offsetYImage = 3;

		// With text 60 px wide: 2 + 60 + 0 + 19 + 20 = 101 px; height is 19 + 2 * 3 = 25 px.
		m_componentwidth = m_offsetXLeft + m_widthText + m_gapX + m_widthImage + m_offsetXRight;
		m_componentheight = m_heightImage + 2 * m_offsetYImage;

		// Mutates the shared Dimension in place, so the object returned by the size getters
		// changes after the first paint.
		m_componentDimension.height = m_componentheight;
		m_componentDimension.width = m_componentwidth;

		setSize(m_componentDimension);
	}

	/**
	 * An event for language change occurred
	 */
	@Override
	public void languageChanged(DictionaryEventObject e) {
		// We have to repaint all the text strings on the GUI. The e.getHost() is the component anyway
		//
		repaint();
	}

	/**
	 * paint method of the class used to draw the header
	 * 
	 * @param g
	 *            Graphics
	 */
	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// Sizes must be computed before drawing, since both draw steps read the offsets and text
		// width.
		CalculateSizes(g);
		drawLabel(g);
		drawHeaderPicture(g);

	}

	/**
	 * Displays the translated label on user interface
	 * 
	 * @param g
	 *            Graphics
	 */
	private void drawLabel(Graphics g) {
		g.setColor(m_foregroundColor);
		g.setFont(m_font);

		// The translated text is drawn, and the width was measured on the translated text, so
		// the picture position follows the translated length.
		g.drawString(LanguageManager.instance().simpleTranslate(m_Text), m_offsetXLeft + 4, m_offsetYText
				+ m_heightText);

	}

	/**
	 * Displays the header picture on the frame
	 * 
	 * @param g
	 *            Graphics
	 */
	private void drawHeaderPicture(Graphics g) {

		// The extra 4 px matches the label's 4 px indent so the picture sits right after the text.
		int PicX = m_offsetXLeft + m_widthText + m_gapX + 4;
		int PicY = m_offsetYImage;

		g.drawImage(m_imgHeader, PicX, PicY, this);

	}

}
