/*
 * Shared constants for the alarm widgets: colours for text, list items, list background and
 * frames, two component heights and a default font. A class implementing the interface can use
 * them without qualification.
 */
package obronex.v2k.servicetool.widgets.Alarms;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface AlarmDefinitions 
{
	// ====  Class Variables ================================================
    public static final	Color DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
    public static final	Color DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR = new Color(206, 242, 252);
    public static final	Color DEFAULT_ALARMLIST_BACKGROUND_COLOR = new Color(227, 250, 255);
    public static final	Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
    public static final	Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);
	public static final	int COMP_HEIGHT = 33;
	public static final	int COMP_EXTENDED_HEIGHT = 49;
	/**
	 * Built once when the interface is initialised, using the language-compatible substitute for
	 * Times and the PersistentData font size read at that moment, so later size changes do not
	 * reach this font.
	 */
	public static final Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, PersistentData.txtDefaultFontSize);
}
