package obronex.v2k.servicetool.gui;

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
        
        // The selector mode depends on whether any log probe names exist when the wrapper is
        // built.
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
		
        if (smLogManager.getLogProbeListNames().size() > 0) {
        	return true;
        } else {
        	return false;
        }
	}
}
