/*
 * Builds and manages the application's top-level AWT Frame inside the GUI object tree. The
 * constructor reads the persisted "LanguageDisabled" setting to decide whether a Translator is
 * created. createObject then builds the Frame, sets its icon, translates it when languages are on,
 * gives it a grid-bag layout, and attaches the close handler and the shared
 * GUIFrameComponentListener. Attribute and content handling register the frame with
 * GUIWindowHandler and set its title, and children are placed by their grid-bag constraints.
 * refresh(true) puts a zero-padded device address and the device name in the title, and
 * disposeObject tears down the translator, the listener and the frame.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.commands.DnBomCommandManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.conversion.FilenameConverter;
import obronex.v2k.servicetool.util.ActionManager;
import obronex.v2k.servicetool.util.ImageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;

import veltaza.Translator;

/**
 * main GUI application frame
 */
public class GUIFrame extends GUIContainer  {
	
	
	
	// MULTILIZE START OPTION: ENABLE
	// MULTILIZE START OPTION: USE_CODE_PAGE="437"	
	
	private Translator m_translator = null;
	/**
	 * Only stored and returned through setWindowReady and isWindowReady.
	 */
	private boolean m_WindowIsReady = false;
	/**
	 * Set together with m_translator in the constructor; createObject and disposeObject check it
	 * before using the translator.
	 */
	private boolean m_use_language = false;
	/**
	 * Kept so that disposeObject can remove exactly the listener instance that createObject added.
	 */
	private WindowListener windowListener;
	
	private boolean isSplitPane = false;

    public boolean isSplitPane() {
        return isSplitPane;
    }

    public void setSplitPane(boolean isSplitPane) {
        this.isSplitPane = isSplitPane;
    }

    /**
	 * create GUI container
	 */
	public GUIFrame(){
		this.isSplitPane = false;
		
		// the translator is only created when languages are enabled
		if(!(Boolean.valueOf(PersistentData.getStringValue("LanguageDisabled", "false")))){
		m_translator = new Translator();
		m_use_language = true;
		}
		
	}
	
	public void disposeObject(){
		super.disposeObject();
		// When createObject has not yet made the frame, nothing further is disposed here,
		// including the translator.
		if ((getFrame() != null)) {

			if(m_use_language && (m_translator!= null)) {
				m_translator.dispose();
				m_translator = null;} 
			
			// Errors while detaching or disposing the frame are caught and only printed, so
			// disposal never throws from this block.
			try {
			    getFrame().removeWindowListener(windowListener);
                windowListener = null;
				getFrame().removeAll();
				getFrame().dispose();
			} catch (Exception ex) {
				System.out.println("Dispose error");
			}
				
		}
		
	}
	
	
	public boolean createObject(GUIObject parent){

		m_object = new Frame();
		
		
		Toolkit kit = Toolkit.getDefaultToolkit();
		// The icon path is the separator, the icons folder (default "IconsAK2"), the separator
		// again and "ServiceTool.gif", for example "/IconsAK2/ServiceTool.gif" with a "/"
		// separator; FilenameConverter then converts it.
		StringBuffer file = new StringBuffer();
		file.append(File.separator);
		file.append(PersistentData.getStringValue("IconsPath", "IconsAK2"));
		file.append(File.separator);
		file.append("ServiceTool.gif");
		
		String path = FilenameConverter.convert(file.toString());
		
		Image image = ImageManager.instance().getImage( path, this.getComponent());
		
		((Frame)m_object).setIconImage(image);
		
		// The translator gets the frame as its host, so this must run after the Frame has been
		// created above.
		if(m_use_language) {
			m_translator.setHost( getFrame() );
			m_translator.translate(); }
		
		
		
		
		// addComponent casts the container layout to GridBagLayout and applies each child's
		// GridBagConstraints, so it relies on a grid-bag layout.
		getFrame().setLayout(new GridBagLayout());

        // Closing the window does not dispose the frame here; it asks ActionManager to exit the
        // application, passing true.
        windowListener = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                boolean isReDrawSiteGUI = true;
                ActionManager.instance().exitApp(isReDrawSiteGUI);
            }
        };
		
		getFrame().addWindowListener(windowListener);
		
		// The same singleton handles moves, resizes and maximize or restore changes for this
		// frame.
		getFrame().addComponentListener(GUIFrameComponentListener.instance());
		getFrame().addWindowStateListener(GUIFrameComponentListener.instance());
		
		((Frame)getFrame()).setExtendedState(GUIFrameComponentListener.restoreValue); 
		
		// m_object was just assigned a new Frame, so this returns true.
		return m_object != null;
	}
	
	
	public void refresh(boolean state){
		super.refresh(state);
		if(state) {
			// The title changes only when a BOM manager instance exists and the window really is a
			// Frame.
			if( DnBomManager.instanceExists() && getFrame()  instanceof Frame )
				 ((Frame)getFrame()).setTitle( calculateAddress()+" "+ DnBomManager.instance().getCurrentDevice().getName());
		}
		else{
			if(DnBomCommandManager.instanceExists()) {

				// refresh(false) resets the command manager: the refresh counter goes back to 0
				// and pending read commands are cleared.
				DnBomCommandManager.instance().setRefreshCounter(0);
				DnBomCommandManager.instance().clearReadCmds();
				
			}
		}
	}
	
	/**
	 * Splits the device id into id / 1024 and id % 1024, padded to 2 and 3 digits; for example, id
	 * 2053 gives 2 and 5, so the result is "02:005".
	 */
	public String calculateAddress(){
		int deviceID = DnDid.getDidAsInt( DnDid.getCurrentDid() );
		
		return padZero( 2, Integer.toString(deviceID / 1024)) + ':' + padZero( 3, Integer.toString(deviceID % 1024) );
	}
	
	/**
	 * Prepends "0" until the string reaches the given length, so padZero(3, "5") returns "005";
	 * longer strings are returned unchanged and never truncated.
	 */
	public String padZero( int length, String networkAddr ){
		
		for( ; networkAddr.length() < length; networkAddr = "0" + networkAddr );
		return networkAddr;
	}
	
	public void update(){
		super.update();
	}
	
	/**
	 * Before createObject has run, m_object may be null, and then this returns null.
	 */
	public Window getFrame(){
		return (Window) m_object;
	}
	
	public void setWindowReady(boolean flag)
	{
		m_WindowIsReady = flag;
	}
	
	public boolean isWindowReady()
	{
		return m_WindowIsReady;
	}
	/**
	 * handle frame attributes
	 */	
	public boolean handleAttributes(){

		String value = null;
		
		
		boolean result = super.handleAttributes();
		
		if (result) {
			
		value = getAttributeValue("id");
		
		// Registering under the "id" attribute lets GUIWindowHandler look this frame up by name;
		// frames without an id are not registered.
		if (value != null)
			GUIWindowHandler.instance().addWindow(value,this);
		
		// A refresh rate of -1 is replaced by 0; any other value is kept.
		if (getRefreshRate()==-1)
			setRefreshRate(0);
		
		}
		return result;
	}
	
	
	/**
	 * handle frame content
	 */
	public boolean handleContent(){
		
		// The element's text content becomes the window title; this method always reports success.
		if ((getContent() != null) && (getFrame() instanceof Frame)){
			((Frame)getFrame()).setTitle(getContent());
		}
		
		return true;
	}
	
	
	/**
	 * add another GUI object to the container, dialogs are excluded
	 * @param component
	 */
	public void addComponent(GUIComponent component){		
		
		// Dialogs are skipped completely: they are neither added to the AWT container nor passed
		// to the base class.
		if(component instanceof GUIDialog )
			return;
		
		GridBagLayout gl = (GridBagLayout)getContainer().getLayout();
		GridBagConstraints gc = component.getGridBagConstraints();
		// Constraints are applied only when both the layout and the constraints exist, but the
		// component is added either way.
		if((gl != null) && (gc != null)){
			gl.setConstraints(component.getComponent(), gc);	
		}
		
		// The AWT child is added to the container before the base class records the component.
		getContainer().add(component.getComponent());
		
		super.addComponent(component);
		
		
	}
}
