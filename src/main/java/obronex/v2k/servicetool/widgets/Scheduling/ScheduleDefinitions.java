/*
 * Shared colour and font constants for the scheduling widgets. The font is built once, when the
 * interface is first initialised, from the language-compatible name for "Serif" and the stored
 * default font size.
 */
package obronex.v2k.servicetool.widgets.Scheduling;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Font;

/**
 * Default Component values
 */
public interface ScheduleDefinitions {
    /**
     * Text and grid colours, followed by the colours for box edges, the day/night bar and the
     * background.
     */
    public static final Color DEFAULT_TEXT_COLOR = new Color(52, 61, 64);
    public static final Color DEFAULT_TEXTFRAME_COLOR = new Color(127, 149, 172);
    public static final Color DEFAULT_GRIDHOUR_COLOR = new Color(169, 204, 217);
    public static final Color DEFAULT_GRIDHALFHOUR_COLOR = new Color(212, 234, 238);

    public static final Color DEFAULT_BOXLEFTTOP_COLOR = new Color(188, 231, 247);
    public static final Color DEFAULT_BOXRIGHTBOTTOM_COLOR = new Color(160, 180, 200);

    public static final Color DEFAULT_DAYNIHGHTBAR_COLOR = new Color(127, 149, 172);
    public static final Color DEFAULT_BACKGROUND_COLOR = new Color(206, 242, 252);

    /**
     * A static final value is evaluated only once, so a later change to the language or to the
     * stored font size does not change this font.
     */
    public static final Font DEFAULT_FONT = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Serif"), Font.PLAIN, PersistentData.txtDefaultFontSize);
}
