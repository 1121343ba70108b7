/*
 * Shared look for the chart widgets: text, frame and background colors, a component height of 33,
 * and a plain 12 point font. LanguageManager picks the font family from "Serif" to suit the
 * current language, once, when the class loads.
 */
package obronex.v2k.servicetool.widgets.Chart;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public class ChartDefinitions {
	public final static Color DEFAULT_TEXT_COLOR          = new Color( 52, 61, 64);
	public final static Color DEFAULT_TEXTFRAME_COLOR     = new Color( 127, 149, 172);
	public final static Color DEFAULT_BACKGROUND_COLOR    = new Color( 206, 242, 255);

	public final static int COMP_HEIGHT             = 33;

	public final static Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"), Font.PLAIN, 12);

}
