/*
 * Lazily created singleton that collects alarm status records. createAlarmList issues repeated
 * remote requests, and AlarmListStatusRecord.streamInforAllAlarm adds each decoded entry through
 * add. RecordID holds the next record to request and starts at 0; clearVector resets it and the
 * list together.
 */
package obronex.v2k.servicetool.bom.alarm;

import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;

import java.util.Vector;

/**
 * Class which creates the vector of alarm status records
 * 
 */
public class CreateAlarmList {

	private Vector<AlarmListStatusRecord> allAlarm;
	private int RecordID;
	private static CreateAlarmList instance = null;
	public static boolean isSucess=false;

	public CreateAlarmList() {
		allAlarm = new Vector<AlarmListStatusRecord>();
		RecordID = 0;
	}

	public static CreateAlarmList instance() {
		if (instance == null) {
			instance = new CreateAlarmList();
		}
		return instance;
	}

	/**
	 * Requests up to 7 alarms per call from the current RecordID and repeats until RecordID is -1.
	 * The loop ends only after setNextRecord(-1) has been called meanwhile. A failed call empties
	 * the list and returns it empty.
	 */
	public Vector<AlarmListStatusRecord> createAlarmList() {
		DnRac dnRac = DnComManager.instance().getRac();
		int maxValueofAlarms = 7;
		
		do {
			isSucess= dnRac.racGetAllAlarm(DnDid.getCurrentDid(), AlarmCommandsConst.AL_S_STATE,maxValueofAlarms,getNextRecord());
			if(!isSucess){
				allAlarm.removeAllElements();
				break;
			}
		} while (getNextRecord() != -1);
		return allAlarm;
	}

	/**
	 * Stores the id after the given one, so 41 becomes 42, while -1 is kept as the end marker that
	 * stops createAlarmList.
	 */
	public void setNextRecord(int RecordID) {
		if (RecordID != -1) {
			this.RecordID = RecordID + 1;
		} else {
			this.RecordID = RecordID;
		}
	}

	public int getNextRecord() {
		return RecordID;
	}

	public void add(AlarmListStatusRecord object) {
		allAlarm.add(object);
	}

	public void clearVector() {
		allAlarm.removeAllElements();
		RecordID = 0;
	}

}
