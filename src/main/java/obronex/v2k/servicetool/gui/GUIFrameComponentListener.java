/*
 * Reacts to moves, resizes and window-state changes of the main frame through a single shared
 * instance. Moves store the frame position in viewSettings and reposition the wait indicator. When
 * a resize changes the frame size away from the viewSettings size, and the current window is not
 * "templatecompilera", the listener pauses and rebuilds the current window through
 * GUIWindowHandler. If the frame is maximized at that point, it first saves the viewSettings
 * geometry. On a later return from maximized to normal, it puts that geometry back and rebuilds
 * again. restoreValue carries the last known maximized or normal state, which GUIFrame applies to
 * a newly created frame.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Frame;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

public class GUIFrameComponentListener implements ComponentListener, WindowStateListener {

    public static String  action = null;
    
    private static GUIFrameComponentListener frameInstance = null;
    /**
     * These four fields hold the viewSettings geometry saved during a resize while maximized; 0
     * means nothing is saved, and they are zeroed after each restore.
     */
    private static double previouswidth = 0;
    private static double previousHeight = 0;
    private static double previousX = 0;
    private static double previousY = 0;
    /**
     * Public flag that is true only while the window is rebuilt after leaving the maximized state.
     */
    public static boolean restoreActivity = false;
    /**
     * Extended state that GUIFrame.createObject applies to new frames; it becomes MAXIMIZED_BOTH
     * after a resize while maximized and NORMAL after a restore.
     */
    public static int restoreValue = Frame.NORMAL;
    
    /**
     * Created lazily on first call, with no synchronization.
     */
    public static GUIFrameComponentListener instance(){
    	if( frameInstance == null )
    		frameInstance = new GUIFrameComponentListener(); 
    	return frameInstance;
    }
    
	@Override
	public void componentHidden(ComponentEvent arg0) {
		
	}

	@Override
	public void componentMoved(ComponentEvent event) {
		// The cast assumes this listener is registered only on a Frame.
		Frame frame = (Frame) event.getSource();
		int xValue = frame.getX();
		int yValue = frame.getY();
		
		// Only strictly positive coordinates are saved, so a frame placed at x 0 or at a negative
		// y keeps the previously stored position.
		if(xValue>0 && yValue>0)
			viewSettings.setPosition(xValue, yValue);
		
		if(GUIWindowHandler.instance().getCurrentWindow()!=null && WaitIndicator.instance() != null)
			WaitIndicator.instance().relocate();
	}

	@Override
	public void componentResized(ComponentEvent event) {
		
		// rebuild the current window when the frame size has changed
		if(GUIWindowHandler.instance().getCurrentWindow()!=null && !GUIWindowHandler.instance().getCurrentWindowName().equals("templatecompilera") &&
				(viewSettings.width != ((Frame) event.getSource()).getWidth() || viewSettings.height != ((Frame) event.getSource()).getHeight() )) {
			
			// wait before rebuilding the current window
			long miliSecDelay = 500;
			
			Object object = null;
			
			try {
				// The delay runs on the thread that delivers the event; if the sleep is
				// interrupted, the stack trace is printed and the rebuild still goes ahead.
				Thread.sleep(miliSecDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The window name is read again after the pause, and the rebuild below uses this
			// value.
			object = GUIWindowHandler.instance().getCurrentWindowName();

			if (object != null) {
				// While maximized, the viewSettings size and position as they stand now are saved,
				// so windowStateChanged can reapply them when the frame is restored.
				if(((Frame) event.getSource()).getExtendedState() == Frame.MAXIMIZED_BOTH){
					previouswidth = viewSettings.width;
					previousHeight = viewSettings.height;
					previousX = viewSettings.position_x;
					previousY = viewSettings.position_y;
					GUIFrameComponentListener.restoreValue = Frame.MAXIMIZED_BOTH;
				}
				
				// The rebuild order is: remove all windows, show the saved window by name, then
				// update it.
				GUIWindowHandler guiWindowHandler = GUIWindowHandler.instance();
				guiWindowHandler.removeAllWindow();
				guiWindowHandler.showWindow(object.toString());
				guiWindowHandler.updateCurrentWindow();
			}
		}			
	}

	@Override
	public void componentShown(ComponentEvent arg0) {
				
	}

	@Override
	public void windowStateChanged(WindowEvent event) {
	
		if(GUIWindowHandler.instance().getCurrentWindow()!=null && !GUIWindowHandler.instance().getCurrentWindowName().equals("templatecompilera")) {
			Object object = null;
			
			// Only a change from maximized to normal restores geometry, and only when a positive
			// width and height were saved; the saved values are then cleared so a later restore
			// cannot reuse them.
			if(event.getOldState() == Frame.MAXIMIZED_BOTH && event.getNewState() == Frame.NORMAL ) {
				if(previouswidth > 0 && previousHeight > 0) {
					viewSettings.setSize(previouswidth, previousHeight);
					viewSettings.setPosition(previousX, previousY);
				}
				previousY = 0;
				previousX = 0;
				previouswidth = 0;
				previousHeight = 0;
				// The flag is raised only around this rebuild and cleared right after it.
				GUIFrameComponentListener.restoreActivity = true;
				GUIFrameComponentListener.restoreValue = Frame.NORMAL;
				
				object = GUIWindowHandler.instance().getCurrentWindowName();
				GUIWindowHandler guiWindowHandler = GUIWindowHandler.instance();
				guiWindowHandler.removeAllWindow();
				guiWindowHandler.showWindow(object.toString());
				guiWindowHandler.updateCurrentWindow();			
				GUIFrameComponentListener.restoreActivity = false;
			}
					
			
			// Because && binds tighter than ||, the indicator hides on NORMAL to ICONIFIED, or on
			// MAXIMIZED_BOTH (6) to 6 + ICONIFIED (1) = 7; every other change, including
			// de-iconifying, shows it.
			if( event.getOldState() == Frame.NORMAL && event.getNewState() == Frame.ICONIFIED || event.getOldState() == Frame.MAXIMIZED_BOTH && event.getNewState() == Frame.MAXIMIZED_BOTH + Frame.ICONIFIED ){
				
				WaitIndicator.hideWaitInd();
				
			}
			else{
				WaitIndicator.showWaitInd();
			}
		}
		
		
	}

}
