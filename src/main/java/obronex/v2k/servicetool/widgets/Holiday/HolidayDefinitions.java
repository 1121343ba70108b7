/*
 * Shared default colours and the default font for the holiday widgets, exposed as interface
 * constants to any class that implements or refers to this interface.
 */
package obronex.v2k.servicetool.widgets.Holiday;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface HolidayDefinitions {

	Color DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
	Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
	Color DEFAULT_GRIDHOUR_COLOR = new Color(169, 204, 217);
	Color DEFAULT_GRIDHALFHOUR_COLOR = new Color(212, 234, 238);
	Color DEFAULT_BOXLEFTTOP_COLOR = new Color(188, 231, 247);
	Color DEFAULT_BOXRIGHTBOTTOM_COLOR = new Color(160, 180, 200);
	Color DEFAULT_DAYNIHGHTBAR_COLOR = new Color(127, 149, 172);
	Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);
	/**
	 * Created once when the interface is initialised, so the font name mapping and
	 * PersistentData.txtDefaultFontSize in effect at that moment stay fixed afterwards.
	 */
	Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"), Font.PLAIN, PersistentData.txtDefaultFontSize);
	

}
