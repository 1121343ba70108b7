package obronex.servicetool.businessLayer.ak2.networkModel;

import obronex.ak2.dataAccessLayer.ak2Types.DalAK2DeviceId;
import obronex.ak2.dataAccessLayer.networkListAccess.CIDValue;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkReadTimeDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkTimeStamp;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkTimeStampDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkWriteTimeDataValues;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkAlarmListRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.SMNetworkListRequestEvent;
import obronex.ak2.dataAccessLayer.networkListAccess.TimeStampRequestEvent;
import obronex.servicetool.businessLayer.OnlineStatus;
import obronex.servicetool.businessLayer.Site;
import obronex.servicetool.businessLayer.ak2.AK2Device;
import obronex.servicetool.businessLayer.ak2.AK2DeviceAddr;
import obronex.servicetool.businessLayer.ak2.AK2Network;
import obronex.servicetool.businessLayer.ak2.AK2NetworkAddr;
import obronex.servicetool.businessLayer.ak2.NetworkThread;
import obronex.util.event.EventListener;

import java.io.IOException;
import java.util.Vector;

/**
 * Static entry points for loading and writing AK2 network information.
 */
public class AK2NetworkInformationCommunicator {

	/** Connection dalNetwork address */
	private static AK2NetworkAddr connectionNetworkAddress;

	/** Connection dalDevice address */
	private static AK2DeviceAddr connectionDeviceAddress;
	/** const value for ip network */
	private static final int ipNetworkNumber = 11;
	/** const device id of local device SMDID(0, 0) */
	private static final DalAK2DeviceId localDID = new DalAK2DeviceId(0, 0);
	/**	const DeviceId of MasterSM device SMDID(11, 01)*/
	private static final DalAK2DeviceId masterSMDID = new DalAK2DeviceId(ipNetworkNumber, 1);

	/** Returns const value for ip network value.
	 * @return {@link AK2NetworkInformationCommunicator#ipNetworkNumber}
	 */
	public static int getIPNetworkNumber() {
		// Network number 11 marks the IP network; CIDValuesLoader uses it to pick IP_NETWORK_ERROR
		// over LOCAL_NETWORK_ERROR.
		return ipNetworkNumber;
	}

	/** @return localDID */
	public static DalAK2DeviceId getLocalDid() {
		return localDID;
	}
	/** @return masterSMDID */
	public static DalAK2DeviceId getMasterSMDID() {
		return masterSMDID;
	}

	/** Sets connection dalNetwork address
	 * @param conNetAddr Connection dalNetwork address
	 * @param conDevAddr Connection dalDevice address
	 */
	public static void setConnectionAddress(AK2NetworkAddr conNetAddr, AK2DeviceAddr conDevAddr) {
		// Static, so one connection address is shared by every site and caller; the last call
		// wins.
		connectionNetworkAddress = conNetAddr;
		connectionDeviceAddress = conDevAddr;
	}

	/** Returns {@link AK2NetworkInformationCommunicator#connectionNetworkAddress}
	 * @return Connection dalNetwork address
	 */
	public static AK2NetworkAddr getConnectionNetworkAddress() {
		return connectionNetworkAddress;
	}

	/** Returns {@link AK2NetworkInformationCommunicator#connectionDeviceAddress}
	 * @return Connection dalDevice address
	 */
	public static AK2DeviceAddr getConnectionDeviceAddress() {
		return connectionDeviceAddress;
	}


	/**
	 * Return online status of local device on specified site (site).
	 */
	public static OnlineStatus loadOnlineStatusFromLocalDevice(Site site) {
		return new ExtDeviceInfoLoader(site).loadOnlineStatus();
	}

	/**
	 * Return NetworkListDataValues from the network list block of local device on specified network.
	 */

	public static NetworkListDataValues loadLocalDevice(AK2Network network) {
		return new LocalDeviceLoader(network).load();
	}


	/**
	 * Return site name on specified site (site).
	 */
	public static String loadSiteName(Site site)
	{
		return new SiteNameLoader(site).load();
	}

	/**
	 * Return networkTimeStamp on specified networkNumber & site.
	 */
	public static NetworkTimeStampDataValues loadTimeStampFromSM(Site site,
			int networkNumber)
	{
		return new NetworkTimeStampLoader(site, networkNumber).load();
	}

	/**
	 * Returns at once; the result arrives through the listener as a TimeStampRequestEvent.
	 */
	public static void loadTimeStampAsynchronously(Site site, int networkNumber,
			EventListener<TimeStampRequestEvent> listener)
	{
		new NetworkTimeStampLoader(site, networkNumber)
				.loadAsynchronously(listener);
	}

	/**
	 * Return vector of network data values contains in network list block on the site and specified network number
	 */
	public static Vector<NetworkListDataValues> loadNetworkDataValues(
			Site site, int networkNumber) throws MissingNetworkListBlockException
	{
		return new NetworkDataValuesLoader(site, networkNumber).load();
	}


	/** Overload that loads for the given SM network number */
	public static Vector<NetworkListDataValues> loadNetworkDataValues(Site site, int networkNumber, int smNetworkNumber){
		// Unlike the two-argument overload, this one declares no MissingNetworkListBlockException.
		return new NetworkDataValuesLoader(site, networkNumber).load(smNetworkNumber);
	}



	/**
	 * Returns at once; the result arrives through the listener as an SMNetworkListRequestEvent.
	 */
	public static void loadNetworkDataValuesAsynchronously(Site site,
			int networkNumber, EventListener<SMNetworkListRequestEvent> listener)
	{
		new NetworkDataValuesLoader(site, networkNumber)
				.loadAsynchronously(listener);
	}

	/**
	 * Return vector of network alarm data values on the site and specified network number
	 */
	public static Vector<NetworkAlarmListDataValues> loadNetworkAlarmDataValues(
			Site site, int networkNumber) throws MissingNetworkAlarmListBlockException

	{
		return new NetworkAlarmDataValuesLoader(site, networkNumber).load();
	}

	/**
	 * load time values from local device
	 */
	public static NetworkReadTimeDataValues loadTimeFromLocalDevice(
			AK2Device device) throws IOException, InterruptedException
	{
		return new NetworkTimeLoader(device).loadTime();
	}

	/**
	 * set time to LocalDevice
	 */
	public static NetworkTimeStamp setTimeForLocalDevice(AK2Device device,
			NetworkWriteTimeDataValues networkWriteTimeDataValues)
			throws IOException, InterruptedException
	{
		return new NetworkTimeLoader(device).saveTime(networkWriteTimeDataValues);
	}

	/**
	 * Returns at once; the result arrives through the listener as an
	 * SMNetworkAlarmListRequestEvent.
	 */
	public static void loadNetworkAlarmDataValuesAsynchronously(Site site,
			int networkNumber, EventListener<SMNetworkAlarmListRequestEvent> listener)
	{
		new NetworkAlarmDataValuesLoader(site, networkNumber)
				.loadAsynchronously(listener);
	}

	/**
	 * Starts an asynchronous CID request; HMI results reach networkThread later, not through a
	 * return value.
	 */
	public static void getCIDValuesforNetwork(Site site, int networkNumber, DalAK2DeviceId did, NetworkThread networkThread) throws MissingNetworkListBlockException
	{
		new CIDValuesLoader(site, networkNumber).loadCIDforNetwork(did,networkThread);
	}

	/**
	 * HMI results are delivered to networkThread rather than returned.
	 */
	public static void getHMIValuesforNetwork(Site site, int networkNumber, CIDValue cid, DalAK2DeviceId did, NetworkThread networkThread) throws MissingNetworkListBlockException
	{
		new HMIValuesLoader(site, networkNumber).loadHMIforNetwork(cid, did, networkThread);
	}


	/**
	 * Write Site name for given parameters
	 */
	public static String writeSiteName(Site site, int dataType, int cmpID, int varID, String newSiteName)
	{
		// Each call builds a new SiteNameWriter for the given site; nothing is cached between
		// writes.
		return new SiteNameWriter(site).write(dataType,cmpID,varID,newSiteName);
	}


}
