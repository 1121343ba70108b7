/*
 * Shared color and font for network selection widgets; the font name comes from LanguageManager
 * and its size from PersistentData.
 */
package obronex.v2k.servicetool.widgets.ControllerSelect;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface SelectionNetworkDefinitions {
	public final static Color DEFAULT_NW_BACKGROUND_COLOR = new Color(227, 250, 255);
	public final static Font DEFAULT_FONT =  new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, PersistentData.txtDefaultFontSize);
}
