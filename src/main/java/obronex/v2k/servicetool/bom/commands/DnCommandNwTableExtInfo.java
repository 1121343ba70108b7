package obronex.v2k.servicetool.bom.commands;

import obronex.v2k.servicetool.bom.network.DnNetworkList;
import obronex.v2k.servicetool.bom.network.DnNetworkTableExtInfo;
import obronex.v2k.servicetool.bom.network.SMNetworkListConst;
import obronex.v2k.servicetool.com.DnDid;

/**
 * Holds a device, extended-info target and wrapper type, but performs no communication.
 */
public class DnCommandNwTableExtInfo extends DnCommandImpl implements SMNetworkListConst {
	
	private DnDid m_did;
    private int m_WrapperType = 0;
	private DnNetworkTableExtInfo m_NwTableExtInfo;
	public DnNetworkList m_DnNwList_Obj;
	
	
	public DnCommandNwTableExtInfo(int priority,DnDid did,DnNetworkTableExtInfo NwTableExtInfo, int WrapperType) {
        super(priority);
        m_did = did;
        m_NwTableExtInfo = NwTableExtInfo;
        m_WrapperType = WrapperType;
	}
	
	/**
	 * This constructor creates a DnCommandNwTableExtInfo object,
	 * holding the DnNetworkList object reference which asks for the network extention info.
	 * @param priority
	 * @param did
	 * @param NwTableExtInfo
	 * @param DnNwList_Obj
	 * @param WrapperType
	 */
	public DnCommandNwTableExtInfo(int priority,DnDid did,DnNetworkTableExtInfo NwTableExtInfo, DnNetworkList DnNwList_Obj, int WrapperType) {
        super(priority);
        m_did = did;
        m_NwTableExtInfo = NwTableExtInfo;
        m_DnNwList_Obj = DnNwList_Obj;
        m_WrapperType = WrapperType;
	}
	
    /**
     * Always returns false without any remote call or listener event.
     */
    public boolean execute(){
    	
    	return false;
    }
    
    /**
     * Shares type 4 with DnCommandNetworkList.
     */
    public int getCommandType(){
        return 4;
    }
}
