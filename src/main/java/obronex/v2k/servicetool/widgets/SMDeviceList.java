/*
 * A combo box that lists the system-manager devices on the current network and switches the
 * application to the device the user picks. update fills the list, and the popup listener records
 * the selection when the list opens. When the list closes, switchDevice checks that the chosen
 * device is alive and asks the application to restart on it. Entries are strings built from a
 * device's DID and name, and parseDeviceString turns such a string back into a number.
 */
package obronex.v2k.servicetool.widgets;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This component used in Service manager where it is possible to select a different device. 
 */

public class SMDeviceList extends JComboBox {
    /**
     * The entry that was selected when the popup opened. A cancel restores it, and switchDevice
     * compares against it to ignore an unchanged choice.
     */
    private String currentDevice;

    public SMDeviceList(Dimension size) {
        Font originalFont = getFont();
        setFont(originalFont.deriveFont(Font.PLAIN));
        // A dialog ratio above 1.2 scales the font by that ratio. Otherwise a non-scalable setup
        // gets the fixed default text size.
        if (viewSettings.dialogratio > 1.2) {
            Font scaledFont = getFont().deriveFont((float) (getFont().getSize() * viewSettings.dialogratio));
            setFont(scaledFont);
        }
        else if (!PersistentData.isFontScalable) {
            Font scaledFont = getFont().deriveFont((float) PersistentData.txtDefaultFontSize);
            setFont(scaledFont);
        }

        // Only the part of the height above the original font height is scaled. For example, size
        // 100x30, font height 16 and ratio 1.5 give width 150 and height (14*1.5) + 16 = 37.
        FontMetrics originalFontMetrics = getFontMetrics(originalFont);
        Dimension scaledSize = new Dimension(
                (int) (size.width * viewSettings.dialogratio),
                (int) ((size.height - originalFontMetrics.getHeight()) * viewSettings.dialogratio) + originalFontMetrics.getHeight()
        );

        setMinimumSize(scaledSize);
        setMaximumSize(scaledSize);
        setPreferredSize(scaledSize);

        // Opening the list records the selection, closing it tries a switch, and cancelling puts
        // the recorded entry back.
        this.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent ev) {
                currentDevice = (String) getSelectedItem();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent ev) {
                switchDevice();
            }

            public void popupMenuCanceled(PopupMenuEvent ev) {
                setSelectedItem(currentDevice);
            }
        });
    }

    /**
     * Rebuilds every entry from the current network's devices, keeping only system managers. It
     * then selects the active device and records it as currentDevice.
     */
    public void update() {
        removeAllItems();
        
        AK2NetworkAddr networkAddr = ApplicationDeviceAccess.getCurrentNetworkAddress();
        AK2Network network = SiteManager.getInstance().getSite().getNetwork(networkAddr);
        Iterator iter = network.getDevices().iterator();
        while (iter.hasNext()) {
        	AK2Device dev = (AK2Device) iter.next();
	        if (dev.isSystemManager()) {
	            addItem(buildDeviceString(dev));	            
	        }	            
        }
        setSelectedItem(buildDeviceString(ApplicationDeviceAccess.getActiveDevice()));
        currentDevice = buildDeviceString(ApplicationDeviceAccess.getActiveDevice());
    }

    /**
     * Reads characters 0-1 as the network number and 3-5 as the device address, then combines them
     * as network * 1024 + address. For example, a string starting "02", one separator character,
     * then "015" gives 2*1024 + 15 = 2063. Non-digits there throw NumberFormatException.
     */
    private static int parseDeviceString(String deviceString) {
        String number = deviceString.substring(0, 2);
        int networkNumber = Integer.parseInt(number);
        number = deviceString.substring(3, 6);
        int deviceAddr = Integer.parseInt(number);

        return (networkNumber * 1024) + deviceAddr;
    }

    /**
     * Same format that parseDeviceString reads back: the DID as a string, a space, then the device
     * name.
     */
    private static String buildDeviceString(AK2Device dev) {
        int did = ApplicationDeviceAccess.getDidFromDevice(dev);
        return DnDid.ConvertDid2String(did) + " " + dev.getName();
    }

    /**
     * Acts only when the selection is non-null, differs from currentDevice and maps to a DID other
     * than the current one. The wait indicator stays up during the liveness check and is destroyed
     * on both branches. An unreachable device is reported, and the active device is selected
     * again.
     */
    public void switchDevice() {
        String selectedItem = (String) getSelectedItem();
        if (selectedItem != null && !selectedItem.equals(currentDevice)) {
            String deviceString = selectedItem;
            DnDid newDeviceDid = new DnDid(SMDeviceList.parseDeviceString(deviceString));

    		// Switch device
            if (DnDid.getDidAsInt(newDeviceDid) != DnDid.getDidAsInt(DnDid.getCurrentDid())) {
                WaitIndicator.Create();
                if (DnComManager.instance().getRac().racIsDeviceAlive(newDeviceDid) == true) {
                    Application.instance().notifyRestart(newDeviceDid);
                    WaitIndicator.Destroy();
                }
                else {
                    WaitIndicator.Destroy();
                    ErrorHandler.report(ErrorHandler.INFO
				    							,("Can't connect device: " + deviceString), "");
				    setSelectedItem(buildDeviceString(ApplicationDeviceAccess.getActiveDevice()));
                }
            }
        }
    }
}
