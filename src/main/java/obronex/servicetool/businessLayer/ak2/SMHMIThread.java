/*
 * Gathers HMI values for the devices in a network list on a worker thread and publishes them to
 * the network as they arrive. The network and the device list must be set before start. run
 * registers the thread and marks the network as updating, then walks the device list. For each
 * device on the site's IP network, it either requests CID values asynchronously, with this thread
 * as the callback, or feeds a placeholder entry straight in. Every device eventually passes
 * through updateHMIVector, which appends results and republishes the whole vector. When the
 * processed count reaches the list size, it clears the updating flag and deregisters the thread.
 */
package obronex.servicetool.businessLayer.ak2;

import obronex.ak2.dataAccessLayer.networkListAccess.CIDValue;
import obronex.ak2.dataAccessLayer.networkListAccess.HMIValue;
import obronex.ak2.dataAccessLayer.networkListAccess.NetworkListDataValues;
import obronex.servicetool.businessLayer.SiteManager;
import obronex.servicetool.businessLayer.ak2.networkModel.AK2NetworkInformationCommunicator;
import obronex.servicetool.businessLayer.ak2.networkModel.MissingNetworkListBlockException;

import java.util.Vector;

public class SMHMIThread extends NetworkThread {

	/**
	 * Maximum number of CID requests that may wait for a callback before run pauses.
	 */
	private static final int Thread_Constant = 5;
	Vector<NetworkListDataValues> dtos = new Vector<NetworkListDataValues>();
	/**
	 * Fixed at the start of run; updateHMIVector compares the processed count against it to detect
	 * completion.
	 */
	int dtosCount = 0;
	int dtosproceesCount = 0;
	AK2Network network;
	Vector<HMIVaribles> vectorHMI = new Vector<HMIVaribles>();
	Vector<Integer> deviceList = new Vector<Integer>();
	/**
	 * Requests still waiting for a callback; raised in run and lowered in updateHMIVector.
	 */
	int count = 0;

	public SMHMIThread(String name) {
		super(name);

	}

	@Override
	public synchronized void run() {

		SiteManager.getInstance().getSite().getHmiThreadList().add(this);

		HMIVaribles hmi_var = null;
		// A fresh vector per run, so results from an earlier run are not republished.
		vectorHMI = new Vector<HMIVaribles>();
		network.getHmiThreadInfo().add(this);
		network.setUpdatingNetwork(true);
		this.dtosCount = dtos.size();

		if (dtos.size() > 0) {

			for (NetworkListDataValues dto : dtos) {

				int networkAddr = dto.getDeviceId().getNetworkAddress();
				int ipNetworkNumber = SiteManager.getInstance().getSite().getIPNetworkNumber();

				// Devices on other networks are not queried but still count as processed through
				// updateHMIVector(null), so completion is still reached. For example, with 3
				// devices of which one is remote, the null call brings the processed count to 1,
				// and two results bring it to 3.
				if (networkAddr == ipNetworkNumber) {

					// limit the number of outstanding requests
					while (count >= Thread_Constant) {
						try {
							// run holds this monitor, and wait releases it, which lets the
							// synchronized updateHMIVector callbacks get in and lower count.
							wait(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					int onlineStatus = dto.getOnLineStatus();

					// Only status 3 or 0 triggers a request; any other status gets a placeholder
					// with CID and HMI values of -1.
					if (onlineStatus == 3 || onlineStatus == 0) {

						try {
							AK2NetworkInformationCommunicator.getCIDValuesforNetwork(
									SiteManager.getInstance().getSite(),
									dto.getDeviceId().getNetworkAddress(), dto.getDeviceId(), this);
						} catch (MissingNetworkListBlockException e) {

							e.printStackTrace();
							// No callback will come for this device; count it as processed.
							count--;
							this.updateHMIVector(null);
						}

					} else {

						hmi_var = new HMIVaribles();

						hmi_var.setDIDValue(dto.getDeviceId());

						CIDValue cidObj = new CIDValue(-1);

						hmi_var.setCIDValue(cidObj);

						HMIValue hmi = new HMIValue();

						hmi.setHMIValue(-1);

						hmi_var.setHMIValue(hmi);

						this.updateHMIVector(hmi_var);

					}
					// The placeholder and exception paths have already lowered count by one, so
					// after this increment they net to zero. Only a request still waiting for its
					// callback stays counted.
					count++;

				} else {
					this.updateHMIVector(null);

				}
			}
		} else {

			// With no dtos, no callback will ever arrive, so the empty result is published, the
			// updating flag cleared and the thread deregistered here.
			network.onNetworkChangedWithHMI(vectorHMI);
			network.setUpdatingNetwork(false);
			network.getHmiThreadInfo().remove(this);
			SiteManager.getInstance().getSite().getHmiThreadList().remove(this);

		}
	}

	public Vector<NetworkListDataValues> getDtos() {
		return dtos;
	}

	public void setDtos(Vector<NetworkListDataValues> dtos) {
		this.dtos = dtos;
	}

	public AK2Network getNetwork() {
		return network;
	}

	public void setNetwork(AK2Network network) {
		this.network = network;
	}

	public Vector<HMIVaribles> getVectorHMI() {
		return vectorHMI;
	}

	public void setVectorHMI(Vector<HMIVaribles> vectorHMI) {
		this.vectorHMI = vectorHMI;
	}

	@Override
	public synchronized void updateHMIVector(HMIVaribles hmi_var) {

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

			SiteManager.getInstance().getSite().getHmiThreadList().remove(this);

		}
		
			
	}
	public Vector<Integer> getDeviceList() {
		return deviceList;
	}

}
