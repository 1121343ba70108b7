/*
 * Requests a batch of event records from the current device, at most five per call. For command 2
 * only, it tells the event manager's listeners whether the batch arrived. execute() shows a wait
 * indicator around the single remote call and reports true exactly when that call returned
 * something other than -1.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.event.DnEventEvent;
import obronex.v2k.servicetool.bom.event.DnEventManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.WaitIndicator;

public class DnCommandEventList extends DnCommandEvent  {

    long    m_StartRecordId;
    int     m_numberOfEntries;
    int     m_Command;
    boolean m_clear;
    /**
     * Cap per request: asking for 8 entries sends 5, asking for 3 sends 3, and the rest are not
     * fetched by this command.
     */
    int     m_maxRec2Get = 5;

    /**
     * Defaults m_clear to true.
     */
    public DnCommandEventList(int priority, DnEventManager managerObject, int command, long startRecordId, int numberOfEntries) {
        super(priority, managerObject);
        m_StartRecordId = startRecordId;
        m_numberOfEntries = numberOfEntries;
        m_Command = command;
        m_clear = true;
    }

    public DnCommandEventList(int priority, DnEventManager managerObject, int command, long startRecordId, int numberOfEntries, boolean clear) {
        super(priority, managerObject);
        m_StartRecordId = startRecordId;
        m_numberOfEntries = numberOfEntries;
        m_Command = command;
        m_clear = clear;
    }

    public boolean execute() {
        long        b = -1;
        try {
            DnRac rac = DnComManager.instance().getRac();
            WaitIndicator.Create();

            if (m_numberOfEntries <= m_maxRec2Get)
                b = rac.racGetEventRecords(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_numberOfEntries, managerObject, m_clear);
            else
                b = rac.racGetEventRecords(DnDid.getCurrentDid(), m_Command, m_StartRecordId, m_maxRec2Get, managerObject, m_clear);
            
            WaitIndicator.Destroy();
            if (b != -1) {
                // Only command value 2 produces a listener event; for any other command the
                // outcome shows only in the return value.
                if (m_Command == 2)
                    managerObject.notifyEventListeners(managerObject, DnEventEvent.ACTIVE_EVENT_LIST_SUCCESS);
            } else {
                if (m_Command == 2)
                    managerObject.notifyEventListeners(managerObject, DnEventEvent.ACTIVE_EVENT_LIST_ERROR);
            }
         } catch (Exception e){
             // Exceptions are logged, not rethrown, and b keeps whatever value it had, so a throw
             // before the remote call returns yields false.
             ErrorHandler.report(ErrorHandler.ERROR,"Exception DnCommandAlarm",e);
         }
         finally{
             return  (b != -1) ? true : false;
         }
    }
    /**
     * Shares type 11 with DnCommandAlarmList.
     */
    public int getCommandType(){
        return 11;
    }
}
