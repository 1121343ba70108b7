/*
 * Resolves alarm-list updates for controllers that were offline, on its own thread. run matches
 * the alarm-list entries against the offline controllers by network and device address and counts
 * the pairs whose status is 0 or 3. For each such pair it asks AK2NetworkInformationCommunicator
 * for CID values, with this thread as callback. Each reply arrives in updateHMIVector, which
 * replaces matching entries in the shared HMI vector; after the last expected reply it marks the
 * other devices with HMI value -1, publishes the vector and clears the updating-alarms flag.
 * Network, dtos, offline controllers and HMI vector must be set before start.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.networkListAccess.HMIValue;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkAlarmListDataValues;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.networkModel.AK2NetworkInformationCommunicator;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkListBlockException;

import java.util.Vector;

public class AlarmThread extends NetworkThread {

	Vector<HMIVaribles> offlineControllers;

	Vector<NetworkAlarmListDataValues> dtos;

	Vector<HMIVaribles> vectorHMI;

	/**
	 * Number of replies expected, one per matched pair with status 0 or 3; updateHMIVector
	 * publishes when the processed count reaches it.
	 */
	int dtosCount = 0;

	int dtosproceesCount = 0;

	AK2Network network;

	public AlarmThread(String name) {
		super(name);

	}

	public Vector<HMIVaribles> getOfflineControllers() {
		return offlineControllers;
	}

	public void setOfflineControllers(Vector<HMIVaribles> offlineControllers) {
		this.offlineControllers = offlineControllers;
	}

	public Vector<NetworkAlarmListDataValues> getDtos() {
		return dtos;
	}

	public void setDtos(Vector<NetworkAlarmListDataValues> dtos) {
		this.dtos = dtos;
	}

	@Override
	public void run() {
		// count the offline controllers whose status is now 3 or 0
		for (NetworkAlarmListDataValues dtoOffline : dtos) {
			for (HMIVaribles offlineController : offlineControllers) {
				if (dtoOffline.getDeviceId().getDeviceAddress() == offlineController
						.getDIDValue().getDeviceAddress()
						&& dtoOffline.getDeviceId().getNetworkAddress() == offlineController
								.getDIDValue().getNetworkAddress()) {
					int onlineStatus = dtoOffline.getOnLineStatus();
					if (onlineStatus == 3
							|| onlineStatus == 0) {
						dtosCount++;
					}
				}
			}
		}
		// With no pair to query no reply will arrive, so the result is published here directly.
		// Exceptions from onAlarmStatusChanged are swallowed so that the updating-alarms flag is
		// cleared in any case.
		if (dtosCount == 0) {
			updateHMIValue(dtos);
			try {
				network.onAlarmStatusChanged(vectorHMI);
			} catch (Throwable t) {
			}
			network.setUpdatingAlarms(false);
		} else {
			// Repeats the first pass's matching and issues one request per counted pair. Example:
			// two offline controllers match entries with status 3 and 1, giving dtosCount 1; one
			// request goes out and its reply completes the update.
			for (NetworkAlarmListDataValues dtoOffline : dtos) {
				for (HMIVaribles offlineController : offlineControllers) {
					if (dtoOffline.getDeviceId().getDeviceAddress() == offlineController
							.getDIDValue().getDeviceAddress()
							&& dtoOffline.getDeviceId().getNetworkAddress() == offlineController
									.getDIDValue().getNetworkAddress()) {
						int onlineStatus = dtoOffline.getOnLineStatus();
						if (onlineStatus == 3
								|| onlineStatus == 0) {
							try {
								{
									AK2NetworkInformationCommunicator
											.getCIDValuesforNetwork(
													SiteManager.getInstance()
															.getSite(),
													network.getNetworkAddr()
															.getValue(),
													dtoOffline.getDeviceId(),
													this);
								}
							} catch (MissingNetworkListBlockException e) {
								// The failed request is counted as processed through a null reply,
								// so the processed count can still reach dtosCount and publish.
								e.printStackTrace();
								updateHMIVector(null);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * @return the vectorHMI
	 */
	public Vector<HMIVaribles> getVectorHMI() {
		return vectorHMI;
	}

	/**
	 * @param vectorHMI
	 *            the vectorHMI to set
	 */
	public void setVectorHMI(Vector<HMIVaribles> vectorHMI) {
		this.vectorHMI = vectorHMI;
	}

	/**
	 * @return the network
	 */
	public AK2Network getNetwork() {
		return network;
	}

	/**
	 * @param network
	 *            the network to set
	 */
	public void setNetwork(AK2Network network) {
		this.network = network;
	}

	/**
	 * Increments the processed count under the lock but skips the completion check that
	 * updateHMIVector performs, so it never publishes by itself.
	 */
	public synchronized void updateCounter() {
		dtosproceesCount++;
	}

	@Override
	public synchronized void updateHMIVector(HMIVaribles hmi_var) {
		// Every reply, including a null one, adds exactly one to the processed count.
		if (hmi_var != null) {
			for (HMIVaribles changeUpdateAlarmCID : vectorHMI) {
				if (changeUpdateAlarmCID.getDIDValue().getDeviceAddress() == hmi_var.did
						.getDeviceAddress()
						&& changeUpdateAlarmCID.getDIDValue()
								.getNetworkAddress() == hmi_var.did
								.getNetworkAddress()) {
					// indexOf returns the first element that is this same object, and set replaces
					// it in place without changing the size, so the surrounding loop can carry on.
					int index = vectorHMI.indexOf(changeUpdateAlarmCID);
					// Replaces every entry matching both network and device address.
					vectorHMI.set(index, hmi_var);
				}
			}

		}
		dtosproceesCount++;

		// Publishes once the processed count equals the expected count.
		if (dtosCount == dtosproceesCount) {
			updateHMIValue(dtos);
			try {
				network.onAlarmStatusChanged(vectorHMI);
			} catch (Throwable t) {
			}
			network.setUpdatingAlarms(false);
		}
	}

	/**
	 * Runs before each publish: for every entry whose online status is neither 0 nor 3, each HMI
	 * vector element with the same network and device address gets a new HMIValue(-1).
	 */
	public void updateHMIValue(Vector<NetworkAlarmListDataValues> dtos) {

		for (NetworkAlarmListDataValues dataValues : dtos) {
			if (dataValues.getOnLineStatus() != 0
					&& dataValues.getOnLineStatus() != 3) {
				for (HMIVaribles hmivariable : vectorHMI) {
					if (dataValues.getDeviceId().getDeviceAddress() == hmivariable
							.getDIDValue().getDeviceAddress()
							&& dataValues.getDeviceId().getNetworkAddress() == hmivariable
									.getDIDValue().getNetworkAddress()) {
						hmivariable.setHMIValue(new HMIValue(-1));
					}
				}
			}
		}

	}

}
