/*
 * A queued command that fetches one range of a section list and then tells the listeners of a
 * DnNetworkList whether it worked. The entries themselves are handed to the SMSectionManager by
 * the RAC call, not kept here. All request values are fixed at construction and sent unchanged on
 * each execute.
 */
package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.network.DnNetworkEvent;
import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.SMSectionManager;
import obronex.v2k.servicetool.com.DnComManager;
import obronex.v2k.servicetool.com.DnDid;
import obronex.v2k.servicetool.com.DnRac;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Reads one part of a section list (system managers, local nodes or IP devices) from the
 * current device into the SMSectionManager.
 */
public class DnCommandSectionNetworkList extends DnCommandImpl {

    private DnNetworkList networkObject;
    private SMSectionManager m_sectionManager;
    private int m_reqMySelf;
    /** 0 system managers, 1 local nodes, 2 IP devices (see SMSectionManager.add) */
    private int m_ListType;
    private int m_networkNr;
    private int m_StartSeq;
    private int m_ReqEntries;
    private int m_EndSeq;
    private String m_DeviceName;

    /**
     * Only stores the request; nothing is sent until the command manager runs execute.
     */
    public DnCommandSectionNetworkList(int priority, int reqMySelf, int ListType, int networkNr,
            int StartSeq, int ReqEntries, int EndSeq, DnNetworkList networkObject,
            SMSectionManager sectionManager, String DeviceName) {
        super(priority);
        m_reqMySelf = reqMySelf;
        m_ListType = ListType;
        m_networkNr = networkNr;
        m_StartSeq = StartSeq;
        m_ReqEntries = ReqEntries;
        m_EndSeq = EndSeq;
        this.networkObject = networkObject;
        m_sectionManager = sectionManager;
        m_DeviceName = DeviceName;
    }

    public boolean execute(){
        boolean b = false;

        try{
            DnRac rac = DnComManager.instance().getRac();

            // The device is the current one when the command runs, not when it was queued, and the
            // network number goes after the end sequence, not in constructor order.
            b = rac.racGetSectionListByNWNumber(DnDid.getCurrentDid(), m_reqMySelf, m_ListType,
                    m_StartSeq, m_ReqEntries, m_EndSeq, m_networkNr, m_sectionManager, m_DeviceName);

            // Listeners get 1 on success and 2 on failure, as for DnCommandNetworkList.
            if (b)
                networkObject.notifyEventListeners(DnNetworkEvent.NETWORK_LIST);
            else
                networkObject.notifyEventListeners(DnNetworkEvent.ERROR);
        } catch (Exception e){
            // When the call throws, the exception is only reported, listeners hear nothing and
            // false is returned.
            ErrorHandler.report(ErrorHandler.ERROR,
                                "Exception DnCommandSectionNetworkList", e);
        }
        return b;
    }

    /**
     * Type 4 lets DnBomCommandManager.clear(4) drop queued section list reads.
     */
    public int getCommandType(){
        return 4;
    }

}
