/*
 * Defines shared colours, a row height and a default font as constants. Implementing classes such
 * as ProbeList use them without qualification.
 */
package obronex.v2k.servicetool.widgets.ProbeSelect;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface ProbeDefinitions 
{
	Color DEFAULT_TEXT_COLOR = new Color( 52,61,64 );				//dark gray
	Color DEFAULT_ALARMLISTITEM_BACKGROUND_COLOR = new Color( 206,242,252 );
	Color DEFAULT_ALARMLIST_BACKGROUND_COLOR = new Color( 0xe3faff );		
	Color DEFAULT_TEXTFRAME_COLOR = new Color( 127,149,172 );
	
	Color DEFAULT_BACKGROUND_COLOR = new Color(206,242,252);
	
	int		COMP_HEIGHT = 33;
	/**
	 * The font is built once, when the interface is initialised, so it uses the language and
	 * font-size settings in force at that time.
	 */
	Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Times"), Font.PLAIN, PersistentData.txtDefaultFontSize);
	
}
