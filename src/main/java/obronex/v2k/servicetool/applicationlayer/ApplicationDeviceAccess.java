package obronex.v2k.servicetool.applicationlayer;

import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.v2k.servicetool.com.DnDid;

/**
 * Contains functions that map directly to the device and network context of the current Application.
 * 
 */
public class ApplicationDeviceAccess {

	/**
	 * Get logical network included in DN that is currently active at the SMS.
	 * @return logical network
	 */
	public static AK2Network getActiveNetwork() {
		// The current DN id packs the network address above the low 10 bits and the device address
		// into those 10 bits, so shifting right by 10 gives the network part; e.g. did 5123 gives
		// network 5 and device 3.
		int did = DnDid.getDidAsInt(DnDid.getCurrentDid());
		AK2NetworkAddr networkAddr = new AK2NetworkAddr(did>>10);
 		// A null from any link in the site lookup chain (no site loaded, unknown network) is
 		// caught here and turned into a null result, so callers must check for null.
 		try {
 			return SiteManager.getInstance().getSite().getNetwork(networkAddr);
 		} catch (NullPointerException e) {
 			return null;
 		}
	}

	
	public static AK2Network getActiveLONNetworkFromSMDid() {
		int did = DnDid.getDidAsInt(DnDid.getCurrentDid());
		// This takes the low 10 bits (the device part of the DN id) as a network address, unlike
		// getActiveNetwork, which uses the upper part; e.g. did 5123 gives network 3 here.
		AK2NetworkAddr networkAddr = new AK2NetworkAddr(did%1024);
 		try {
 			return SiteManager.getInstance().getSite().getNetwork(networkAddr);
 		} catch (NullPointerException e) {
 			return null;
 		}
	}
	
	
	
	/**
	 * Get LON network included in DN that is currently active at the SMS.
	 * @return logical network
	 */
	public static AK2Network getActiveLONNetwork() {
		int did = DnDid.getDidAsInt(DnDid.getCurrentDid());
		// Same low-10-bit split as getActiveLONNetworkFromSMDid: did 5123 looks up network 3.
		AK2NetworkAddr networkAddr = new AK2NetworkAddr(did%1024);
 		try {
 			return SiteManager.getInstance().getSite().getNetwork(networkAddr);
 		} catch (NullPointerException e) {
 			return null;
 		}
	}
	
	/**
	 * Get logical device that is currently active at the SMS.
	 * @return logical device
	 */
	public static AK2Device getActiveDevice() {
		int did = DnDid.getDidAsInt(DnDid.getCurrentDid());
		// The device address is the low 10 bits of the DN id, range 0 to 1023; e.g. did 5123 gives
		// device 3.
		AK2DeviceAddr deviceAddr = new AK2DeviceAddr((did%1024));
 		try {
 			// A null network from getActiveNetwork surfaces as a NullPointerException and is
 			// returned as null.
 			return getActiveNetwork().getDevice(deviceAddr);
 		} catch (NullPointerException e) {
 			return null;
 		}
	}	

	/**
	 * Return current NetworkAddress, without regards to whether we are functioning through an contoller or not
	 */
	public static AK2NetworkAddr getCurrentNetworkAddress() {
		// Uses the same upper-bits split as getActiveNetwork but does no site lookup, so it gives
		// an address even when no such network is loaded.
		int did = DnDid.getDidAsInt(DnDid.getCurrentDid());
		return new AK2NetworkAddr(did>>10);
	}
	/**
	 * Return current DeviceAddress, without regards to whether we are functioning through an contoller or not
	 */	
	public static AK2DeviceAddr getCurrentDeviceAddress() {
		int did = DnDid.getDidAsInt(DnDid.getCurrentDid());
		return new AK2DeviceAddr((did%1024));
	}

		/**
		 * Returns a device associated to the specified DN ID
		 * @param didval DN ID
		 * @return AK2Device
		 */
		public static AK2Device getDeviceByDid(int didval) {
			// Wraps the raw int and delegates, so both overloads share one lookup path.
			return getDeviceByDid(new DnDid(didval));
		}

		/**
		 * Returns a device associated to the specified DN ID
		 * @param did
		 * @return AK2Device
		 */		
	public static AK2Device getDeviceByDid(final DnDid did) {
 		// Returns null when the site, the network or the device is absent, since each missing link
 		// throws a NullPointerException that is caught here.
 		try {
			AK2NetworkAddr networkAddr = new AK2NetworkAddr(DnDid.getNetworkNr(did));
			AK2DeviceAddr deviceAddr = new AK2DeviceAddr(DnDid.getSubnetNr(did));
			return SiteManager.getInstance().getSite().getNetwork(networkAddr).getDevice(deviceAddr);
 		} catch (NullPointerException e) {
 			return null;
 		}
	}	

	/**
	 * Inverse of the split used above: network 5 and device 3 give 1024*5+3 = 5123. The device
	 * address must stay below 1024, or it spills into the network part.
	 */
	public static int getDidFromDevice(AK2Device device) {
		int networkaddr = device.getNetwork().getNetworkAddr().getValue();
		int devaddr = device.getDeviceAddr().getValue();
		// The DN id is built from the network address (upper part) and the device address (lower 10 bits)
		return 1024*networkaddr+devaddr;
	}
}
