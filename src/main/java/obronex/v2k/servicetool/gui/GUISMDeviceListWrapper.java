/*
 * Wraps an SMDeviceList widget as this GUI object, sized by the constructor's type argument.
 * refresh(true) asks the list to update and reports any exception. Network events are received and
 * ignored.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkEventListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.SMDeviceList;

import java.awt.Dimension;

public class GUISMDeviceListWrapper extends GUIGraphicsObjectWrapper implements DnNetworkEventListener {
   
   private SMDeviceList smDeviceList;

	public GUISMDeviceListWrapper(GUIGraphicsObject delegator, int type) {
		super(delegator);
		// Type 2 gives a 210x21 list and type 1 a 119x21 list; other values leave the list null.
		if(type == 2) {
			smDeviceList = new SMDeviceList(new Dimension(210, 21));
		}
		else if(type == 1) {
			smDeviceList = new SMDeviceList(new Dimension(119, 21));
		}		
		m_object = smDeviceList;
	} 
	
	public void disposeObject()
	{
		
	}
	
	
	
	public Object getObject() {
		return smDeviceList;
	} 
	
	public boolean handleParameters() {
		return true;
	} 
	
	
	
	public void networkEvent(DnNetworkEvent ev) {
	} 
   
	public void refresh(boolean state) {
	
		try {
			// A false state does nothing, so the list keeps its last contents.
			if (state) {
				smDeviceList.update();
			}
			
		} catch (Exception ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh SM device list", ex);
		} 
   }
}
