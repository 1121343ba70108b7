/*
 * Fetches a page of alarm records from the current device through the remote access channel,
 * choosing among three remote calls by command constant, then tells the alarm manager's listeners
 * whether the list arrived. The command, start record, entry count, event number, direction and
 * clear flag are fixed at construction and only read by execute(). Its result is true exactly when
 * the chosen remote call returned something other than -1.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.alarm.AlarmCommandsConst;
import obronex.v2k.servicetool.bom.alarm.DnAlarmEvent;
import obronex.v2k.servicetool.bom.alarm.DnAlarmManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

public class DnCommandAlarmList extends DnCommandAlarm {

    long m_StartRecordId;
    int m_numberOfEntries;
    int m_Command;
    short m_eventNumber;
    /**
     * Every constructor assigns this field, so the initializer has no effect.
     */
    boolean m_reversed = false;
    boolean m_clear;
	/**
	 * Only the nine-argument constructor sets this; the other two leave it false, which suppresses
	 * the wait indicator for the cleared-sorted command.
	 */
	private boolean isNextEnable;

    public DnCommandAlarmList(int priority, DnAlarmManager managerObject, int command, long startRecordId, short eventNumber, int numberOfEntries, boolean reversed, boolean clear) {
        super(priority, managerObject);
        m_StartRecordId = startRecordId;
        m_numberOfEntries = numberOfEntries;
        m_Command = command;
        m_reversed = reversed;
        m_eventNumber = eventNumber;
        m_clear = clear;
    }

    /**
     * Leaves m_eventNumber at 0 and isNextEnable false; m_eventNumber is only sent by the
     * cleared-sorted call.
     */
    public DnCommandAlarmList(int priority, DnAlarmManager managerObject, int command, long startRecordId,  int numberOfEntries, boolean reversed, boolean clear) {
        super(priority, managerObject);
        m_StartRecordId = startRecordId;
        m_numberOfEntries = numberOfEntries;
        m_Command = command;
        m_reversed = reversed;
        m_clear = clear;
    }
    
    public DnCommandAlarmList(int priority, DnAlarmManager managerObject, int command, long startRecordId, short eventNumber, int numberOfEntries, boolean reversed, boolean clear, boolean isNextEnable) {
        super(priority, managerObject);
        m_StartRecordId = startRecordId;
        m_numberOfEntries = numberOfEntries;
        m_Command = command;
        m_reversed = reversed;
        m_eventNumber = eventNumber;
        m_clear = clear;
        this.isNextEnable = isNextEnable;
    }

    /**
     * Commands 12 and 16 fetch at most m_maxRec2Get records per call; a request for 3 entries
     * still asks for 1. Commands 2, 3 and 4 always ask for 1. Any other command sends nothing, so b
     * stays -1 and the result is false.
     */
    public boolean execute() {
        long b = -1;
        int m_maxRec2Get =1;
        try {

            DnRac rac = DnComManager.instance().getRac();
        	// The cleared-sorted command shows the wait indicator only when isNextEnable is set,
        	// and every other command always shows it; the same test before Destroy keeps Create
        	// and Destroy paired.
        	if(m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED){
        		if(isNextEnable){
        			WaitIndicator.Create();
        		}
        	}else{
                WaitIndicator.Create();
        	}

            if (m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED) {

                // The count sent is the smaller of m_numberOfEntries and 1, so a count of 0 or a
                // negative count is sent unchanged.
                if (m_numberOfEntries <= m_maxRec2Get)
                    b = rac.racGetAlarmRecordsNewCleared(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_numberOfEntries, managerObject, m_clear, m_eventNumber, m_reversed);
                else
                    b = rac.racGetAlarmRecordsNewCleared(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_maxRec2Get, managerObject, m_clear, m_eventNumber ,m_reversed);
            } else if (m_Command == AlarmCommandsConst.AL_H_ACTIVE_SORTED) {

                if (m_numberOfEntries <= m_maxRec2Get)
                    b = rac.racGetAlarmRecordsNewActive(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_numberOfEntries, managerObject, m_clear, m_reversed);
                else
                	b = rac.racGetAlarmRecordsNewActive(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_maxRec2Get, managerObject, m_clear, m_reversed);
            } else if ((m_Command == AlarmCommandsConst.AL_H_SORTED_CLEARED) ||
                       (m_Command == AlarmCommandsConst.AL_S_ACTIVE) ||
                       (m_Command == AlarmCommandsConst.AL_S_PRE_ALARM))
                b = rac.racGetAlarmRecords(DnDid.getCurrentDid(), m_Command, m_StartRecordId, 1, managerObject, m_clear);
           
            if (m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED) {
            	if(isNextEnable){
            		WaitIndicator.Destroy();
            	}
            }else{
                WaitIndicator.Destroy();
            }

            // Success and failure map to paired event numbers: 16 or 3 give 5 or 6, 4 gives 9 or
            // 10, 2 or 12 give 7 or 8.
            if (b != -1) {
                if ((m_Command == AlarmCommandsConst.AL_H_ACTIVE_SORTED) ||
                    (m_Command == AlarmCommandsConst.AL_S_ACTIVE))
                    managerObject.notifyEventListeners(managerObject, DnAlarmEvent.ACTIVE_ALARM_LIST_SUCCESS);
                else if (m_Command == AlarmCommandsConst.AL_S_PRE_ALARM)
                    managerObject.notifyEventListeners(managerObject, DnAlarmEvent.PRE_ALARM_LIST_SUCCESS);
                else if ((m_Command == AlarmCommandsConst.AL_H_SORTED_CLEARED) || (m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED))
                    managerObject.notifyEventListeners(managerObject, DnAlarmEvent.CLEARED_ALARM_LIST_SUCCESS);
            } else {
                // A command value outside the five handled above reaches here with b still -1 and
                // matches none of these branches, so no listener event is sent.
                if ((m_Command == AlarmCommandsConst.AL_H_ACTIVE_SORTED) ||
                    (m_Command == AlarmCommandsConst.AL_S_ACTIVE))
                    managerObject.notifyEventListeners(managerObject, DnAlarmEvent.ACTIVE_ALARM_LIST_ERROR);
                else if (m_Command == AlarmCommandsConst.AL_S_PRE_ALARM)
                    managerObject.notifyEventListeners(managerObject, DnAlarmEvent.PRE_ALARM_LIST_ERROR);
                else if ((m_Command == AlarmCommandsConst.AL_H_SORTED_CLEARED) || (m_Command == AlarmCommandsConst.AL_H_CLEARED_SORTED))
                    managerObject.notifyEventListeners(managerObject, DnAlarmEvent.CLEARED_ALARM_LIST_ERROR);
            }
        } catch (Exception e){
            // Exceptions from the remote call or from a listener are logged and swallowed; the
            // result then depends on whether b had already been assigned before the throw.
            ErrorHandler.report(ErrorHandler.ERROR,"Exception DnCommandAlarm",e);
        }
        finally{
            // Returning from finally also discards any Throwable not caught above, so execute()
            // never throws.
            return  (b != -1) ? true : false;
        }
    }

    /**
     * Returns 11, the same value DnCommandEventList uses.
     */
    public int getCommandType() {
        return 11;
    }
}
