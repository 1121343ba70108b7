/*
 * Holds one process-wide AWT Frame reference and a public window-blocked flag in static fields
 * that any code can read or set.
 */
package obronex.ak2.dataAccessLayer;

import java.awt.Frame;

public class CurrentWindowHandler {
    private static Frame currentFrame = null;
    public static boolean isWindowBlocked=false;
    public static Frame getCurrentFrame() {
        return currentFrame;
    }

    public static void setCurrentFrame(Frame currentFrame) {
        CurrentWindowHandler.currentFrame = currentFrame;
    }
}
