package obronex.v2k.servicetool.applicationlayer.logGroupOverview;

import obronex.servicetool.businessLayer.ak2.AK2Device;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an AK2Device in a list or combo box as its colon separated address and its name, as the
 * log details show the device; any other value is shown as usual.
 */
public class AK2DeviceListCellRenderer extends DefaultListCellRenderer {

	public AK2DeviceListCellRenderer() {
		super();
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Only the text changes; colours, selection and focus still come from the default
		// renderer.
		if (value instanceof AK2Device) {
			AK2Device device = (AK2Device) value;
			value = device.getColonSeparatedDeviceAddress() + " " + device.getName();
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
