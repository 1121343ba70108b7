/*
 * Draws a one-pixel bevel around a component: light on the top and left edges and shadow on the
 * bottom and right, swapped when an AbstractButton is selected so it looks pressed in. The padding
 * inside the border comes from fixed insets.
 */
package obronex.v2k.servicetool.applicationlayer.obronexWidgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.border.Border;

public class ObronexButtonBorder implements Border {
    /**
     * Top 4, left 8, bottom 4, right 8 pixels; getBorderInsets returns this same object on every
     * call, so callers must not modify it.
     */
    private Insets insets = new Insets( 4, 8, 4, 8 );

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.border.Border#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
     */
    @Override
    public void paintBorder( Component c, Graphics g, int x, int y, int w, int h ) {
        Color upperLeftColor = ObronexColors.BUTTON_BORDER_LIGHT;
        Color lowerRightColor = ObronexColors.BUTTON_BORDER_SHADOW;

        if ( c instanceof AbstractButton ) {
            AbstractButton button = (AbstractButton) c;

            if ( button.isSelected() ) {
                upperLeftColor = ObronexColors.BUTTON_BORDER_SHADOW;
                lowerRightColor = ObronexColors.BUTTON_BORDER_LIGHT;
            }
        }

        // Last pixel row and column inside the area: for x = 0 and w = 80, rightX is 79.
        int lowerY = y + h - 1;
        int rightX = x + w - 1;

        g.setColor( upperLeftColor );
        // The light lines stop one pixel short, at rightX - 1 and lowerY - 1, so the shadow lines
        // own the top-right and bottom-left corner pixels.
        g.drawLine( x, y, rightX - 1, y );
        g.drawLine( x, y, x, lowerY - 1 );

        g.setColor( lowerRightColor );
        g.drawLine( x, lowerY, rightX, lowerY );
        g.drawLine( rightX, y, rightX, lowerY );
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.border.Border#getBorderInsets(java.awt.Component)
     */
    @Override
    public Insets getBorderInsets( Component c ) {
        return insets;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.border.Border#isBorderOpaque()
     */
    @Override
    public boolean isBorderOpaque() {
        // False because only the four edge lines are painted; the inset area behind them is left
        // to the component.
        return false;
    }
}
