/*
 * Dialog that lists the devices on the active device's network so the user can pick one or
 * several. Each time it is shown, UpdateSMNetworkList rebuilds the list and sends every device
 * through addDeviceToNetworkSheet. That method applies either the component filter, made of device
 * IDs taken from a section list, or the optional DeviceFilter. OnOk sets okPressed before closing,
 * and getSelectedDids returns DIDs only after that. Closing through the window frame leaves
 * okPressed false.
 */
package obronex.v2k.servicetool.widgets.ControllerSelect;

import com.sun.java.util.collections.Vector;

import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2SMDevice;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.bom.network.SMSectionRecord;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.widgets.SectionSelect.SectionSelectionDialog;
import obronex.v2k.servicetool.widgets.WaitIndicator;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import veltaza.Translator;

public class ControllerSelectionDialog extends Dialog implements ActionListener {
    private Frame parentFrame;
    private Translator translator = new Translator();
    private DeviceFilter deviceFilter;
    private SelectionNetworkSheet selectionNetworkSheet;
    private boolean okPressed = false;

    /**
     * When this list is set it replaces deviceFilter entirely, and only devices whose DID it
     * contains are listed.
     */
    private Vector componentFilterDeviceIDs;

    /**
     * owner must not be null, because its bounds are not the only thing read from it: its colors
     * and font are copied here. translate() runs after the sheet is added.
     */
    public ControllerSelectionDialog(Frame owner, String title, String filter, int mode, boolean modal) {
        super(owner, LanguageManager.instance().simpleTranslate(title), modal);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exitDlg();
            }
        });
        parentFrame = owner;
        translator.setHost(this);
        translator.setTranslateTextComponents(true);
        setBackground(owner.getBackground());
        setForeground(owner.getForeground());
        setFont(owner.getFont());
        selectionNetworkSheet = new SelectionNetworkSheet(mode, filter, this);
        add(selectionNetworkSheet);
        translator.translate();
    }

    public ControllerSelectionDialog(Frame owner, String title, String filter, DeviceFilter deviceFilter, int mode, boolean modal) {
        this(owner, title, filter, mode, modal);
        this.deviceFilter = deviceFilter;
    }

    /**
     * A SectionSelectionDialog is built only to read its network list for componentFilter, and the
     * text filter is left empty.
     */
    public ControllerSelectionDialog(Frame owner, String title, int mode, boolean modal, String componentFilter) {
        this(owner, title, "", mode, modal);
        //Get list of Component devices
        Vector sectionList = new SectionSelectionDialog(owner, "dummy", componentFilter, 0, false, null).getNetworkList();
        componentFilterDeviceIDs = new Vector();
        for (int i = 0; i < sectionList.size(); i++) {
            int deviceID = ((SMSectionRecord) sectionList.elementAt(i)).DeviceID;
            // deviceID is autoboxed to Integer, so contains matches the stored Integer elements
            // and each ID is kept once even when several sections share it.
            if (!componentFilterDeviceIDs.contains(deviceID)) {
                componentFilterDeviceIDs.add(Integer.valueOf(deviceID));
            }
        }
        sectionList = null;
    }

    /**
     * Returns the sheet's current selection whether or not OK was pressed.
     */
    public int getDid() {
        return selectionNetworkSheet.getSelectedDid();
    }

	/**
	 * Return selected DIDs if OK-button is pressed, else null
	 */
    public java.util.Vector<Integer> getSelectedDids() {
    	if (okPressed) {
    		return selectionNetworkSheet.getSelectedDids();
    	} else {
    		return null;
    	}
    }


    /**
     * The list is rebuilt and packed before centering, so the packed size is used. Example: with
     * the parent at x=100 and width 800 and a dialog width of 300, x = 100 + 250 = 350. A failure
     * while centering leaves the default location.
     */
    public void setVisible(boolean showDlg) {
        if (showDlg) {
            UpdateSMNetworkList();
            pack();                  // pack window

            try {
                if (null != parentFrame) {
                    Rectangle bounds = parentFrame.getBounds();
                    Rectangle abounds = getBounds();

                    setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
                }
            } catch (Exception e) {
            }
        }

        // resize runs on both show and hide.
        selectionNetworkSheet.resize();
        super.setVisible(showDlg);
    }

    public void actionPerformed(ActionEvent event) {
    }

    /**
     * The window-close handler also calls this, which is why okPressed stays false on that path.
     */
    public void exitDlg() {
        setVisible(false);
        dispose();
    }

    public void dispose() {
        translator.dispose();
        super.dispose();
    }

    public void OnOk() {
        okPressed = true;
        exitDlg();
    }

    /**
     * A DeviceFilterException raised in this block drops only this device, and the listing
     * continues.
     */
    private void addDeviceToNetworkSheet(AK2Device device) {
        try {
            int did = ApplicationDeviceAccess.getDidFromDevice(device);

            //Component filter
            if (componentFilterDeviceIDs != null) {
                if (componentFilterDeviceIDs.contains(did)) {
                    selectionNetworkSheet.addDevice(device.getType(), did, device.getName(), device.getAlarmStatus(), device.getOnlineStatus());
                }
            }
            //Normal Device filter
            else if (deviceFilter == null || deviceFilter.accept(did)) {
                selectionNetworkSheet.addDevice(device.getType(), did, device.getName(), device.getAlarmStatus(), device.getOnlineStatus());
            }
        } catch (DeviceFilterException e) {
        }
    }

    /**
     * The list is cleared first, so repeated calls do not duplicate rows. In mode 0 a LOCAL entry
     * with DID 0 is added ahead of the devices. A system manager contributes both its network and
     * its LON network devices, any other device only its network. Always returns true.
     */
    public boolean UpdateSMNetworkList() {
        WaitIndicator.Create();
        selectionNetworkSheet.clear();
        if (selectionNetworkSheet.getMode() == 0) {
            selectionNetworkSheet.addDevice(LanguageManager.instance().simpleTranslateJAVA("LOCAL"), 0, LanguageManager.instance().simpleTranslateJAVA("local"), -1, -1);
        }

        AK2Device device = ApplicationDeviceAccess.getActiveDevice();
        if (device.isSystemManager()) {
            for (AK2Device ak2device : device.getNetwork().getDevices()) {
                addDeviceToNetworkSheet(ak2device);
            }

            for (AK2Device ak2device : ((AK2SMDevice) device).getLONNetwork().getDevices()) {
                addDeviceToNetworkSheet(ak2device);
            }

        } else {
            for (AK2Device ak2device : device.getNetwork().getDevices()) {
                addDeviceToNetworkSheet(ak2device);
            }
        }
        WaitIndicator.Destroy();

        selectionNetworkSheet.repaint();

        return true;
    }

    /**
     * accept receives a DID and returns true to list that device. Throwing DeviceFilterException
     * also drops the device.
     */
    public interface DeviceFilter {
        public boolean accept(int c) throws DeviceFilterException;
    }
}
