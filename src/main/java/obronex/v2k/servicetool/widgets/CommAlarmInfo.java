/*
 * Communication-state light that also shows whether any alarm is present, using alarm variants of
 * the red, yellow and green icons loaded from the configured icon folder. setState and
 * setAlarmState each store a new value only when it differs, then call changeState, which picks
 * the icon from both values, scales it and repaints. A click while an alarm is present opens an
 * alarm window chosen by the active device. A click with no alarm reports the connection state as
 * an info message.
 */
package obronex.v2k.servicetool.widgets;

import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.gui.GUIWindowHandler;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;

/** Alarm info class an extension to communication information label
 */
public class CommAlarmInfo extends CommInfo {

	/** Constants that indicate current state.
	 */
	public static final int ALRAM_RED = 5;
	public static final int ALRAM_YELLOW = 6;
	public static final int  ALRAM_GREEN = 7;


	/**
	 * Alarm variants of the base lights, which changeState substitutes while currentAlarmState is
	 * true.
	 */
	protected Image alarm_green;
	protected Image alarm_yellow;
	protected Image alarm_red;
			/** Indicates current state. */
	private boolean currentAlarmState = false;

	/** Creates new form CommInfo, graphical extension to AlarmInfo*/
	public CommAlarmInfo() {
		// The base constructor calls setState(GREEN), which dispatches to the override below but
		// changes nothing because currentCommState already starts at GREEN, so changeState never
		// runs before the alarm images are loaded.
		super();

		// Path is the working directory, then the IconsPath setting (IconsAK2 when unset), then
		// the file name, following the same scheme as the plain lights.
		alarm_green = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator+ 
			PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"alarmgron2.gif", this);

		alarm_yellow = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator+ 
			PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"alarmgulrod2.gif", this);

		alarm_red = ImageManager.instance().getImage(System.getProperty("user.dir") + File.separator+ 
			PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"alarmrod2.gif", this);
	}

	/**
	 * The base cleanup removes this component from the communication manager's listeners.
	 */
	public void disposeObject() {
		super.disposeObject();
	}

	protected void OnMouseClick(MouseEvent evt){
		// Views folder under the working directory; it is only used to check whether an
		// smalarms.xml view exists.
		String path = "";
		path = System.getProperty("user.dir") + File.separator +  
			PersistentData.getStringValue("ViewsPath", PersistentData.VIEWS_PATH_DEFAULT_VALUE);
		if (currentAlarmState){     // if any alarm
			switch (currentCommState){
				case CommInfo.RED:{
					// A system manager opens the smalarms window when smalarms.xml exists as a
					// regular file, otherwise the alarms window. Other devices open the alarms
					// window unless their trimmed type is EKC2/3, in which case nothing opens.
					if(ApplicationDeviceAccess.getActiveDevice().isSystemManager()){
						File file = new File(path+File.separator+"smalarms.xml");
						if(file.isFile()) //sm devices
							GUIWindowHandler.instance().showWindow("smalarms");
						else   //ak2device
						GUIWindowHandler.instance().showWindow("alarms");
					}else
					if(!ApplicationDeviceAccess.getActiveDevice().getType().trim().equals("EKC2/3"))//ak2device
						GUIWindowHandler.instance().showWindow("alarms");
				}
				break;
				// While data is still being requested, clicking only reports that state instead of
				// opening a window.
				case CommInfo.YELLOW:
					ErrorHandler.report(ErrorHandler.INFO, "Requesting data from the device.", "");
					break;
				case CommInfo.GREEN:{
					if(ApplicationDeviceAccess.getActiveDevice().isSystemManager()){
						try{
							File file = new File(path+File.separator+"smalarms.xml");
							if(file.isFile()) //sm devices
								GUIWindowHandler.instance().showWindow("smalarms");
							else   //ak2device
							GUIWindowHandler.instance().showWindow("alarms");
						}catch(Exception e) {}
					}else {
						if(!ApplicationDeviceAccess.getActiveDevice().getType().trim().equals("EKC2/3"))//ak2device
							GUIWindowHandler.instance().showWindow("alarms");
					}

				}
				break;
			}
		} else {        //if no alarm
			// With no alarm, the messages are the same as in the base click handler.
			switch (currentCommState){
				case CommInfo.RED:
					ErrorHandler.report(ErrorHandler.INFO, "Disconnected.", "");
					break;
				case CommInfo.YELLOW:
					ErrorHandler.report(ErrorHandler.INFO, "Requesting data from server.", "");
					break;
				case CommInfo.GREEN:
					ErrorHandler.report(ErrorHandler.INFO, "Connected.", "");
					break;
			}
		}
	}
	/** Changes current alarm state.
	* @param state New state to set.
	*/
	public void setAlarmState(boolean state) {
		// Equal values are ignored, so repeated updates with the same flag cause no rescale or
		// repaint.
		if (state != currentAlarmState) {
			currentAlarmState = state;
			changeState();
		}
	}


	/** Changes current state.
	* @param state New state to set.
	*/
	public void setState (int state) {
		// Unlike the base version, the state is stored before changeState runs, because
		// changeState reads currentCommState to choose the icon.
		if (state != currentCommState) {
			currentCommState = state;
			changeState();
		}
	}

	private void changeState () {
		// A state outside RED, YELLOW and GREEN matches no case and leaves currentLight as it was.
		switch (currentCommState) {
			case RED:
				if(!currentAlarmState)
					currentLight = red;
				else currentLight = alarm_red;
				break;
			case YELLOW:
				if(!currentAlarmState)
					currentLight = yellow;
				else
					currentLight = alarm_yellow;
				break;
			case GREEN:
				if(!currentAlarmState)
					currentLight = green;
				else 
					currentLight = alarm_green;
				break;
		}

		// The ratio is capped at 1.8. For example, a view ratio of 2.5 gives 1.8, so a 20x20 icon
		// becomes 36x36, while 1.25 gives 25x25, with the casts truncating any fraction.
		double ratio = 1;
		if (viewSettings.ratio > 1.8)
			ratio = 1.8;
		else
			ratio = viewSettings.ratio;
			
		currentLight = currentLight.getScaledInstance((int)(currentLight.getWidth(null) * (ratio)), (int)(currentLight.getHeight(null) * (ratio)), Image.SCALE_FAST);
		
		// The repaint makes paint draw the newly chosen currentLight at the component's top-left
		// corner.
		repaint();
	}
}
