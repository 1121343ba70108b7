/*
 * Shared RGB constants for button backgrounds, button bevel edges and dialog content backgrounds;
 * the abstract class only holds static fields.
 */
package obronex.v2k.servicetool.applicationlayer.obronexWidgets;

import java.awt.Color;

public abstract class ObronexColors {
    public static final Color BUTTON_BACKGROUND = new Color( 123, 198, 222 );
    public static final Color BUTTON_DISABLED_BACKGROUND = new Color( 192, 192, 192 );
    public static final Color BUTTON_BORDER_LIGHT = Color.WHITE;
    public static final Color BUTTON_BORDER_SHADOW = Color.GRAY;
    public static final Color DIALOG_BACKGROUND = new Color( 206, 242, 255 );
}
