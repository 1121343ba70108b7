/*
 * Collects HMI values for every device in a network list on its own thread and publishes them to
 * the network step by step. run walks the entries: those on the site's IP network count as done at
 * once, those with status 0 or 3 get a CID request with this thread as callback, and the rest get
 * a placeholder with CID and HMI value -1. Each result goes through updateHMIVector, which appends
 * it and republishes the vector. When every entry is accounted for, it clears the network's
 * updating flag and removes the thread from the site and network thread lists it joined at the
 * start of run.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.networkListAccess.CIDValue;
import obronex.ak2.dataAccessLayer.networkListAccess.HMIValue;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.networkModel.AK2NetworkInformationCommunicator;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkListBlockException;

import java.util.Vector;

public class HmiThread extends NetworkThread {

	/**
	 * Upper bound on CID requests awaiting a reply; run waits while count is at or above it.
	 */
	private static final int Thread_Constant = 5;

	Vector<NetworkListDataValues> dtos = new Vector<NetworkListDataValues>();

	int dtosCount = 0;

	int dtosproceesCount = 0;

	AK2Network network;

	Vector<HMIVaribles> vectorHMI = new Vector<HMIVaribles>();

	Vector<Integer> deviceList = new Vector<Integer>();

	public HmiThread(String name) {
		super(name);
	}

	/**
	 * Requests still awaiting a reply. A request raises it by one and its reply lowers it; a
	 * placeholder or a failed request is lowered once and raised once, leaving it unchanged.
	 */
	int count = 0;

	/**
	 * run is synchronized so that wait can be called. wait(100) releases the lock, so a callback
	 * on another thread can enter the synchronized updateHMIVector and lower count while this loop
	 * is blocked.
	 */
	@Override
	public synchronized void run() {

		SiteManager.getInstance().getSite().getHmiThreadList().add(this);
		// collects the HMI values of the devices in this network
		HMIVaribles hmi_var = null;
		vectorHMI = new Vector<HMIVaribles>();
		network.getHmiThreadInfo().add(this);
		network.setUpdatingNetwork((true));
		// Every entry must end in exactly one updateHMIVector call for the processed count to
		// reach this number and finish the run.
		dtosCount = dtos.size();
		if (dtos.size() > 0) {

			for (NetworkListDataValues dto : dtos) {

				if (dto.getDeviceId().getNetworkAddress() != SiteManager
						.getInstance().getSite().getIPNetworkNumber()) {
					// limit the number of pending requests
					while (count >= Thread_Constant) {
						try {
							this.wait(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					int onlineStatus = dto.getOnLineStatus();
					if (onlineStatus == 3
							|| onlineStatus == 0) {
						try {
							AK2NetworkInformationCommunicator
									.getCIDValuesforNetwork(SiteManager
											.getInstance().getSite(), dto
											.getDeviceId().getNetworkAddress(),
											dto.getDeviceId(), this);

						} catch (MissingNetworkListBlockException e) {
							e.printStackTrace();
							// no reply will arrive: count the entry as processed
							count--;
							updateHMIVector(null);
						}
					} else {
						// Status other than 0 and 3: records the device with CID and HMI value -1
						// instead of querying it.
						hmi_var = new HMIVaribles();
						hmi_var.setDIDValue(dto.getDeviceId());
						CIDValue cidObj = new CIDValue(-1);
						hmi_var.setCIDValue(cidObj);
						HMIValue hmi = new HMIValue();
						hmi.setHMIValue(-1);
						hmi_var.setHMIValue(hmi);
						updateHMIVector(hmi_var);
					}
					count++;
				} else {
					// Entries on the site's IP network are not queried; they count as processed
					// with no result.
					updateHMIVector(null);
				}
			}

		} else {
			// An empty list publishes the empty vector right away, clears the flag and
			// deregisters, as the last reply does otherwise.
			network.onNetworkChangedWithHMI(vectorHMI);
			network.setUpdatingNetwork(false);
			network.getHmiThreadInfo().remove(this);
			SiteManager.getInstance().getSite().getHmiThreadList().remove(this);
		}
	}

	/**
	 * @return the dtos
	 */
	public Vector<NetworkListDataValues> getDtos() {
		return dtos;
	}

	/**
	 * @param dtos
	 *            the dtos to set
	 */
	public void setDtos(Vector<NetworkListDataValues> dtos) {
		this.dtos = dtos;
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

	@Override
	public synchronized void updateHMIVector(HMIVaribles hmi_var) {
		// Each non-null result republishes the whole vector so far, so listeners see partial
		// results before the last reply arrives.
		dtosproceesCount++;
		if (hmi_var != null) {
			vectorHMI.add(hmi_var);
			network.onNetworkChangedWithHMI(vectorHMI);
			deviceList.add((int) hmi_var.getDIDValue().getDeviceAddress());
			count--;
		}
		if (dtosCount == dtosproceesCount) {
			network.setUpdatingNetwork(false);
			network.getHmiThreadInfo().remove(this);
			SiteManager.getInstance().getSite().getHmiThreadList()
					.remove(this);
		}

	}

	/**
	 * Device addresses of each result added to the HMI vector, in arrival order, placeholders
	 * included.
	 */
	public Vector<Integer> getDeviceList() {
		return deviceList;
	}

}
