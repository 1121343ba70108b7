/*
 * Wraps the chart settings panel. It uses the system-manager mode when a GraphManagerSM exists,
 * and the plain mode when only a GraphManager exists. Settings are loaded when the view is shown
 * and saved when it is left, with a report when the save rejects values.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartSettings;
import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;

/**
 * This class inherits from GUIGraphicsobjectWrapper
 *
 */

public class GUIChartSettingsWrapper extends GUIGraphicsObjectWrapper {

    public GUIChartSettingsWrapper (GUIGraphicsObject delegator)
    {
        super(delegator);
       
        // The SM manager is checked first, so it wins when both managers exist.
        if (GraphManagerSM.instanceExists())
        	m_object = new ChartSettings(true);	
        else if (GraphManager.instanceExists())
        	m_object = new ChartSettings(false);	
    }
    
	@Override
	public void disposeObject() {
        ((ChartSettings)m_object).disposeObject();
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
    
	@Override
	public void refresh(boolean state) {
        try
        {
            ChartSettings settings = ((ChartSettings)m_object);
            
            if (state)
            {
            	settings.loadSettings();
            }
            else
            {
                // saveSettings returns false when some min or max value is illegal; that case is
                // reported as an error and not thrown.
                boolean result = settings.saveSettings();
                if (!result){
                	ErrorHandler.report(ErrorHandler.ERROR, "Some settings contained illegal values (min, max)", "Chart Settings");
                }
            }
        }
        catch (Exception ex)
        {
        	ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh chart settings", ex);
        }
	}
}
