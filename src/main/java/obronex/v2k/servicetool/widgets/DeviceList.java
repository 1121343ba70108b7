/*
 * Combo box that lists the devices of the current network and switches the application to the
 * device the user picks. Each entry is a formatted device id followed by the device name. update
 * refills the list from the site's network and reselects the remembered current entry. The popup
 * listener records the selection when the popup opens, calls switchDevice when it closes and
 * restores the selection when it is cancelled. switchDevice checks that the device is alive, may
 * wait on an HMI info dialog, and then asks the application to restart on the new device id.
 */
package obronex.v2k.servicetool.widgets;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.CustomDialogs.ServiceToolHMIInfoDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DeviceList extends JComboBox {

	/**
	 * For a SELECTED string item other than the recorded current one, follows the same alive
	 * check, HMI dialog and restart steps as switchDevice.
	 */
	private class DeviceListItemListener implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				Object item = event.getItem();
				if (item instanceof String) {
					String deviceString = (String)item;
					if (!deviceString.equals(CURRENT_DEVICE_STRING)) {
						DnDid newDeviceDid = new DnDid(parseDeviceString(deviceString));
						WaitIndicator.Create();
						if (DnComManager.instance().getRac().racIsDeviceAlive(newDeviceDid)) {
							AK2Device deviceForClick=ApplicationDeviceAccess.getDeviceByDid(newDeviceDid);
							
							boolean isRetrieving=false;
							if(deviceForClick.getNetwork().getHmiThreadInfo().size()>0){
								//retrieving hmi stuff
								isRetrieving=true;
							}
							if(isRetrieving){
								ServiceToolHMIInfoDialog hmiInfodialog = new ServiceToolHMIInfoDialog("Info","Updating network information. Please wait");
								boolean isok=hmiInfodialog.isUserResponse();									
								if(isok){
									Application.instance().notifyRestart(newDeviceDid);
									WaitIndicator.Destroy();
								}
							}else{
								Application.instance().notifyRestart(newDeviceDid);
								WaitIndicator.Destroy();
							}
						} else {
							WaitIndicator.Destroy();
							ErrorHandler.report(ErrorHandler.INFO, "Can't connect device: " + deviceString, "");
							setSelectedItem(CURRENT_DEVICE_STRING);
						}
					}
				}
			}
		}
	}

	private String CURRENT_DEVICE_STRING;

	public DeviceList() {

		// fo keeps the combo box's original font, and later the size calculation is based on its
		// metrics.
		Font fo = this.getFont();
		this.setFont(fo.deriveFont(Font.PLAIN));
		
		// if font has not been scaled based on the resolution then scale it here
		if(!PersistentData.isFontScalable) 
			this.setFont(this.getFont().deriveFont((float) ((float)PersistentData.txtDefaultFontSize * viewSettings.dialogratio))); //wide font size change
		// Fonts are scaled once more on wide displays. For example, size 12 with a dialog ratio of
		// 1.5 becomes 18.
		if(viewSettings.dialogratio > 1.2) {
			Font f = getFont();
			setFont(f.deriveFont((float) (f.getSize() * viewSettings.dialogratio)));

		}
		// For example, with buttonRatio 1.5 and a font height of 15, the width is 178 and the
		// height is (int)((21-15)*1.5)+15 = 24.
		FontMetrics fm = getFontMetrics(fo);
			Dimension size = new Dimension((int)(119 * (viewSettings.buttonRatio)), (int)((21-fm.getHeight())*viewSettings.buttonRatio) + fm.getHeight());
			setMinimumSize(size);
			setMaximumSize(size);
			setPreferredSize(size);

		// Stays null until update or the popup opening fills it.
		CURRENT_DEVICE_STRING = null;
		
		
		addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupEvent) {
            	// Records the entry that was selected before the user chose another one, so that
            	// switchDevice and cancel can compare against it or restore it.
            	CURRENT_DEVICE_STRING = (String) getSelectedItem();
            }//end of function popupMenuWillBecomeVisible() 
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupEvent) {
            	switchDevice();
            }//end of function popupMenuWillBecomeInvisible() 
            public void popupMenuCanceled(PopupMenuEvent popupEvent) {
            	setSelectedItem(CURRENT_DEVICE_STRING);
            }//end of function popupMenuCanceled() 
        });
		
	}

	public boolean update() {
		// Set lazily from the active device on the first update and kept afterwards.
		if (CURRENT_DEVICE_STRING == null) {
			CURRENT_DEVICE_STRING = buildDeviceString(ApplicationDeviceAccess.getActiveDevice());
		}
		super.removeAllItems();

		// The system manager is added first unless the address value is 11.
		AK2NetworkAddr networkAddr = ApplicationDeviceAccess.getCurrentNetworkAddress();
		AK2Network net = SiteManager.getInstance().getSite().getNetwork(networkAddr);

		//fill SM device
		if(networkAddr.getValue()!=11){
			AK2SMDevice sm=net.getSystemManager();
			addDevice(sm);
			}
		
		// Devices are listed in the order the network returns them, after the system manager.
		for (AK2Device dev : net.getDevices()) {
			addDevice(dev);
		}

		// In a non-editable JComboBox, setting an item that is not in the list leaves the
		// selection unchanged.
		super.setSelectedItem(CURRENT_DEVICE_STRING);

		return true;
	}

	private void addDevice(AK2Device dev) {
	   // Null entries, such as a network without a system manager, are skipped.
	   if(dev != null) {
		  String deviceString = buildDeviceString(dev);
		  super.addItem(deviceString);
	   }
	}

	// device string starts with "NN:AAA", network number and device address
	private static int parseDeviceString(String deviceString) {
		// Expects "NN:AAA" at the start. For example, "02:045 Pump" gives network 2 and address
		// 45, which becomes (2<<10)+45 = 2093. Non-digits throw NumberFormatException, and a
		// string shorter than six characters throws StringIndexOutOfBoundsException.
		int SHIFT_AMOUNT = 10;
		String number = deviceString.substring(0, 2);
		int networkNumber = Integer.parseInt(number);
		number = deviceString.substring(3, 6);
		int deviceAddr = Integer.parseInt(number);
		return (networkNumber<<SHIFT_AMOUNT) + deviceAddr;
	}

	private static String buildDeviceString(AK2Device device) {
		int did = ApplicationDeviceAccess.getDidFromDevice(device);
		
		// Produces entries in the form that parseDeviceString reads back into a device id.
		return DnDid.ConvertDid2String(did)+ " " + device.getName();
	}
public void  switchDevice(){
	String deviceString = (String) getSelectedItem();
	// A null selection, as with an empty list, does nothing.
	if (deviceString != null) {
		// Choosing the already-current entry does nothing, so reopening and closing the popup does
		// not restart.
		if (!deviceString.equals(CURRENT_DEVICE_STRING)) {						
						DnDid newDeviceDid = new DnDid(parseDeviceString(deviceString));
						// Every branch below destroys the wait indicator created here.
						WaitIndicator.Create();
						if (DnComManager.instance().getRac().racIsDeviceAlive(newDeviceDid)) {
							AK2Device deviceForClick=ApplicationDeviceAccess.getDeviceByDid(newDeviceDid);
							
							boolean isRetrieving=false;
							// A non-empty HMI thread info list for the device's network means
							// network information is still being gathered, so the user is asked
							// first.
							if(deviceForClick.getNetwork().getHmiThreadInfo().size()>0){
								//retrieving hmi stuff
								isRetrieving=true;
							}
							if(isRetrieving){
								ServiceToolHMIInfoDialog hmiInfodialog = new ServiceToolHMIInfoDialog("Info","Updating network information. Please wait");
								boolean isok=hmiInfodialog.isUserResponse();									
								// The restart happens only on a positive response; otherwise the
								// previous entry is selected again.
								if(isok){
									Application.instance().notifyRestart(newDeviceDid);
									WaitIndicator.Destroy();
								} else {
									WaitIndicator.Destroy();
									setSelectedItem(CURRENT_DEVICE_STRING);
								}
							}else{
								Application.instance().notifyRestart(newDeviceDid);
								WaitIndicator.Destroy();
							}
						} else {
							// An unreachable device is reported, and the selection reverts so that
							// the list keeps showing the device in use.
							WaitIndicator.Destroy();
							ErrorHandler.report(ErrorHandler.INFO, "Can't connect device: " + deviceString, "");
							setSelectedItem(CURRENT_DEVICE_STRING);//if device is not available revert selected Item to the current
						}
					}
				}
		}
}
