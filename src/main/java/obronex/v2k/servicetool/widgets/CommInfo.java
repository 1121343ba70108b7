/*
 * AWT component that draws a fixed-size traffic-light image for the connection state and is
 * registered as a listener for the communication manager's events. handleEvent maps Running,
 * Retrying and Stopped to GREEN, YELLOW and RED and passes the result to setState. setState swaps
 * in the matching icon, scaled by the view ratio, and repaints only when the state changes. paint
 * draws the current image at the origin, and a click reports the state as an info message.
 * disposeObject removes the listener that the constructor added.
 */
package obronex.v2k.servicetool.widgets;

import obronex.ak2.dataAccessLayer.CommunicationEvent;
import obronex.util.event.EventListener;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

/** Class that implements graphical extension to communication manager that displays
 *  the communication state.
 */
public class CommInfo extends Component implements EventListener<CommunicationEvent> {

	/**
	 * All three size getters return this one object, so setMinimumSize changes what layout
	 * managers see for every size query.
	 */
	protected Dimension minSize = new Dimension(20, 20);                  // Minimum component size.

	/** Constants that indicate current state.
	 */
	public static final int   RED = 0;
	public static final int YELLOW = 1;
	public static final int  GREEN = 2;
    protected Image  green;
    protected Image yellow;
    protected Image    red;
    protected Image    currentLight;
    /**
     * Starts at GREEN to match the initial currentLight set in the constructor.
     */
    protected int currentCommState = GREEN;      // Indicates current state.
	protected static boolean DataReceived = false;

	/** Creates new form CommInfo */
	public CommInfo() {
		super();
		// Sets the initial 20x20 size and installs the click handler before the images are loaded.
		initComponents();
    
		// With IconsPath unset this resolves to the working directory, then IconsAK2, then
		// gron2.gif.
		green = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+ 
					PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"gron2.gif", this);
		yellow = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+ 
					PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"gulrod2.gif", this);
		red = ImageManager.instance().getImage(System.getProperty("user.dir")+File.separator+
					PersistentData.getStringValue("IconsPath", "IconsAK2")+File.separator+"rod2.gif", this);

		currentLight = green;


		// The initial image is scaled by buttonRatio, capped at 1.8, whereas setState later scales
		// by viewSettings.ratio.
		double ratio = 1;
		if (viewSettings.buttonRatio > 1.8)
			ratio = 1.8;
		else
			ratio = viewSettings.buttonRatio;
			
		currentLight = currentLight.getScaledInstance((int)(currentLight.getWidth(null) * (ratio)), (int)(currentLight.getHeight(null) * (ratio)), Image.SCALE_FAST);


		try
		{
			// Registration sits inside the try, so a failure is reported as catastrophic but the
			// component is still constructed.
			DnComManager.instance().getCommunicationManager().addEventListener(this);
			// currentCommState is already GREEN here, so in this class the call changes nothing
			// and the pre-scaled green image stays in place.
			setState(GREEN);
		}
		catch (Exception e)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error", e);
		}
	}

	public void disposeObject( ) {
		try
		{
			// Removes the registration made in the constructor; without this call the manager
			// keeps delivering events to this component.
			DnComManager.instance().getCommunicationManager().removeEventListener(this);
		}
		catch (Exception e)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Error", e);
		}
	}

	private void initComponents( )  {
		setSize(minSize);

		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				// Click handling goes through OnMouseClick so that subclasses can override it.
				OnMouseClick(evt);
			}
		});
	}

	public Dimension getMinimumSize()     {return minSize;}

	public Dimension getMaximumSize()     {return minSize;}

	/**
	 * Preferred size goes through getMinimumSize, so an override of that method also changes the
	 * preferred size.
	 */
	public Dimension getPreferredSize()   {return getMinimumSize();}

	/**
	 * Each dimension can only grow. For example, a current 20x20 with a request of 30x10 gives
	 * 30x20. The shared minSize is changed in place rather than replaced.
	 */
	public void setMinimumSize(Dimension min) {
		if (minSize.height < min.height)
			minSize.height = min.height;
		if (minSize.width < min.width)
			minSize.width = min.width;
	}

	protected void OnMouseClick(MouseEvent evt){
	  switch (currentCommState){
		case RED:
			ErrorHandler.report(ErrorHandler.INFO, "Disconnected.", "");
			break;
		case YELLOW:
			ErrorHandler.report(ErrorHandler.INFO, "Requesting data from server.", "");
			break;
		case GREEN:
			ErrorHandler.report(ErrorHandler.INFO, "Connected.", "");
			break;
	  }
	}

	/** Changes current state.
	 * @param state New state to set.
	 */
	public void setState (int state) {
		// For a changed state, the image is chosen and scaled first and the new state is stored
		// last. Only currentLight is read by paint.
		if (state != currentCommState) {
			switch (state) {
				case RED:
					currentLight = red;
					break;
				case YELLOW:
					currentLight = yellow;
					break;
				case GREEN:
					currentLight = green;
					break;
			}

			// Same 1.8 cap as in the constructor, but applied to viewSettings.ratio.
			double ratio = 1;
			if (viewSettings.ratio > 1.8)
				ratio = 1.8;
			else
				ratio = viewSettings.ratio;
			
			currentLight = currentLight.getScaledInstance((int)(currentLight.getWidth(null) * (ratio)), (int)(currentLight.getHeight(null) * (ratio)), Image.SCALE_FAST);
			
			repaint();
			currentCommState = state;
		}
	}

	public void paint(Graphics g) {
		try{ 
			super.paint(g);
			// Passing this as the image observer lets the component repaint when more of an image
			// that is still loading becomes available.
			g.drawImage(currentLight, 0, 0, this);
		}catch (Exception e){}
	}

	/**
	* Callback method invoked by framework when generated event
	* is passed to listener.
	*
	* @param event the event generated. Cannot be null.
	*/
	public void handleEvent(CommunicationEvent event) {
		try 
		{
			// Any other state value matches no case and leaves the light unchanged.
			switch (event.getState())
			{
				case Running:
				{
					setState(CommInfo.GREEN);
					break;
				}
				case Retrying:
				{
					setState(CommInfo.YELLOW);
					break;
				}
				case Stopped:
				{
					setState(CommInfo.RED);
					break;
				}
			}
		}
		catch (IllegalMonitorStateException ime)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unexpected illegal monitorState exception.", ime);
		}
		catch (Exception e)
		{
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Unexpected exception", e);
		}
	}

}
