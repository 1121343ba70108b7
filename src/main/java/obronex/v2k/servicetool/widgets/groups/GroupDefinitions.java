/*
 * Shared look-and-feel constants for the group widgets: the default text, frame, grid, box,
 * day/night bar and background colours plus a default font. Classes pick them up by implementing
 * the interface, as GroupSettings does.
 */
package obronex.v2k.servicetool.widgets.groups;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

public interface GroupDefinitions {

    public final static Color DEFAULT_TEXT_COLOR = new Color(52,61,64);
    public final static Color DEFAULT_TEXTFRAME_COLOR = new Color(127,149,172);
    public final static Color DEFAULT_GRIDHOUR_COLOR = new Color(169,204,217);
    public final static Color DEFAULT_GRIDHALFHOUR_COLOR = new Color(212,234,238);
    public final static Color DEFAULT_BOXLEFTTOP_COLOR = new Color(188,231,247);
    public final static Color DEFAULT_BOXRIGHTBOTTOM_COLOR = new Color(160,180,200);
    public final static Color DEFAULT_DAYNIHGHTBAR_COLOR = new Color(127,149,172);
    public final static Color DEFAULT_BACKGROUND_COLOR = new Color(206,242,252);
    /**
     * The font is built once, when the interface is initialised, from the language-compatible
     * serif name and the font size in effect then; later changes to the size setting do not affect
     * it.
     */
    public final static Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"), Font.PLAIN, PersistentData.txtDefaultFontSize);
}
