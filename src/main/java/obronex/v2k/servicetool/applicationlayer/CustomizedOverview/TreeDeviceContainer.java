/*
 * Wraps an AK2Device for display in a tree, building its label once in the constructor. Equality
 * compares only the wrapped device.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.servicetool.businessLayer.ak2.AK2Device;

import java.text.DecimalFormat;

class TreeDeviceContainer
{
	private AK2Device device;
	private String displayName;

	protected TreeDeviceContainer()
	{
	}

	public TreeDeviceContainer(AK2Device dev)
	{
		device = dev;
	    int na = device.getNetwork().getNetworkAddr().getValue();
	    int da = device.getDeviceAddr().getValue();
	    // For network 3 and device 7 the label starts "03:007 " and then the device's own toString
	    // text.
	    DecimalFormat f = new DecimalFormat("00");
	    displayName = f.format(na)+":";
	    f.applyPattern("000");
	    displayName = displayName + f.format(da)+" "+dev.toString();
	}
	
	@Override
	public String toString()
	{
		return displayName;
	}

	public AK2Device getDevice()
	{
		return device;
	}
	
	@Override
	public boolean equals(Object o) 
	{
		return (o instanceof TreeDeviceContainer && ((TreeDeviceContainer)o).device.equals(device));
	}
}
