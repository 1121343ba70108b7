package veltaza;

import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.GridBagLayout;

/**
 * <code>GridBagLayout</code> that a translator can mirror for right-to-left languages.
 */
public class BidiGridBagLayout extends GridBagLayout {

    /**
     * Mirrors the container by reversing its component orientation: GridBagLayout then counts
     * the grid columns, and places the LINE_START/LINE_END anchors, from the other side.
     */
    public void mirror(Container container) {
        // This toggles the orientation, so a second call restores the original. Only the container
        // is changed, not its children.
        container.setComponentOrientation(container.getComponentOrientation().isLeftToRight() ?
                                          ComponentOrientation.RIGHT_TO_LEFT :
                                          ComponentOrientation.LEFT_TO_RIGHT);
        // Invalidating makes the next validate lay the container out again in the new direction.
        container.invalidate();
    }
}
