package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.database.DatabaseManager;
import obronex.v2k.servicetool.bom.log.DnSMLogManager;
import obronex.v2k.servicetool.widgets.Chart.ChartModeSelector;

/**
 * This class inherits from GUIGraphicsobjectWrapper
 *
 */

public class GUIChartModeSelectorWrapper extends GUIGraphicsObjectWrapper {

    public GUIChartModeSelectorWrapper (GUIGraphicsObject delegator)
    {
        super(delegator);
       
        m_object = new ChartModeSelector();	        
        
        // The selector works for the system manager's charts when the controller has log groups
        // (the SM log manager's names) and no log probes of its own when the wrapper is built.
        if (isSMversion())
        	((ChartModeSelector)m_object).setMode(true);
        else
        	((ChartModeSelector)m_object).setMode(false);
    }
    
	@Override
	public void disposeObject() {
        ((ChartModeSelector)m_object).disposeObject();
	}

	@Override
	public boolean handleParameters() {

	    return true;
	}

	@Override
	public Object getObject()
    {
        return m_object;
    }    

	private static boolean isSMversion() {
		// A new log manager is created on every call, just to count the probe names.
		DnSMLogManager smLogManager = new DnSMLogManager();
		
        if (smLogManager.getLogProbeListNames().size() > 0 && DatabaseManager.instance().getDeviceDatabase().getComponetsOfComponentClass("cLogProbe").isEmpty()) {
        	return true;
        } else {
        	return false;
        }
	}
}
