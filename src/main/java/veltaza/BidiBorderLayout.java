package veltaza;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * <code>BorderLayout</code> that a translator can mirror for right-to-left languages.
 */
public class BidiBorderLayout extends BorderLayout {

    /** Swaps the components placed EAST and WEST. */
    public void mirror() {
        Component east = getLayoutComponent(EAST);
        Component west = getLayoutComponent(WEST);
        // Both components are removed before either is re-added. Adding east as WEST while west is
        // still registered would replace it, and the later removal of west would then miss.
        if (east != null) removeLayoutComponent(east);
        if (west != null) removeLayoutComponent(west);
        if (east != null) addLayoutComponent(east, WEST);
        if (west != null) addLayoutComponent(west, EAST);
    }
}
