package obronex.v2k.servicetool.widgets.SectionSelect;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

/**
 * This interface holds attributes and all other static elements
 * that need to define Section Selection Panel
 */

public interface SelectionSectionDefinitions {
	
 
	
	// Default color for controller network item backgrounds
	public final static Color DEFAULT_NW_BACKGROUND_COLOR = new Color(227,250,255);
	// Default font for all listbox' items
	public final static Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, PersistentData.txtDefaultFontSize);
  
}
