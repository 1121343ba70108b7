/*
 * Shared drawing constants for the schedule widgets. It fixes RGB colours for text, text frames,
 * hour and half-hour grid lines, box edges, the day/night bar and the background, plus a default
 * font. Implementing classes inherit them as constants.
 */
package obronex.v2k.servicetool.widgets.SMScheduling;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

//	*****************************************************************************************************
//
//	S M S c h e d u l e D e f i n i t i o n s
//
//	*****************************************************************************************************
public interface SMScheduleDefinitions {

	//------------------------------------------ Public ---------------------------------------------------
	//-------Drawing
	public final static Color DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
	
	public final static Color DEFAULT_TEXTFRAME_COLOR = new Color (127, 149, 172);
	public final static Color DEFAULT_GRIDHOUR_COLOR = new Color (169, 204, 217);
	public final static Color DEFAULT_GRIDHALFHOUR_COLOR = new Color (212, 234, 238);
	public final static Color DEFAULT_BOXLEFTTOP_COLOR = new Color (188, 231, 247);
	public final static Color DEFAULT_BOXRIGHTBOTTOM_COLOR = new Color (160, 180, 200);
	public final static Color DEFAULT_DAYNIHGHTBAR_COLOR = new Color (127, 149, 172);
	public final static Color DEFAULT_BACKGROUND_COLOR = new Color (206, 242, 252);
	
	/**
	 * Built once when the interface is initialised, taking LanguageManager's language-compatible
	 * name for Serif and the PersistentData.txtDefaultFontSize value at that moment; later changes
	 * to either do not alter it.
	 */
	public final static Font DEFAULT_FONT = new Font (LanguageManager.instance().getLanguageCompatibleFontName("Serif"),Font.PLAIN, PersistentData.txtDefaultFontSize);
}
