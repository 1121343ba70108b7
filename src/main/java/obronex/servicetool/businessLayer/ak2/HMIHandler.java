/*
 * Handles each HMI event by starting a new worker thread named with a prefix and the current date
 * and handing it the event's network and data, so the dispatcher's call returns without waiting
 * for the work. Network events go to HmiThread, alarm events to AlarmThread and system-manager
 * network events to SMHMIThread.
 */
package obronex.servicetool.businessLayer.ak2;

import java.util.Date;

public class HMIHandler implements HMIEventListener{

	@Override
	public void handlenetworkHMIEvent(HMINetworkEvent event) {
		
		HmiThread hmithread  = new HmiThread("HMI Thread"+new Date());
		hmithread.setNetwork(event.getNetwork());
		hmithread.setDtos(event.getDtos());
		hmithread.start();
	}

	@Override
	public void handleAlarmHMIEvent(HMIAlarmEvent event) {
		AlarmThread alarmThread = new AlarmThread("Alarm Thread"+new Date());
		alarmThread.setNetwork(event.getNetwork());
		alarmThread.setDtos(event.getDtos());
		alarmThread.setOfflineControllers(event.getOfflineControllers());
		alarmThread.setVectorHMI(event.getVectorHMI());
		alarmThread.start();
	}

	@Override
	public void handleSMnetworkHMIEvent(HMINetworkEvent event) {
		SMHMIThread smhmithread = new SMHMIThread("SM HMI Thread"+new Date());
		smhmithread.setNetwork(event.getNetwork());
		smhmithread.setDtos(event.getDtos());
		smhmithread.start();
	}

	

}
