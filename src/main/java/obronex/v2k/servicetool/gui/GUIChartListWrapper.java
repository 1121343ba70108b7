/*
 * Wraps a ChartList widget that loads its settings once, when it is built, and saves them whenever
 * the view is left; it takes no parameters.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartList;

/**
 * This class inherits from GUIGraphicsobjectWrapper
 *
 */

public class GUIChartListWrapper extends GUIGraphicsObjectWrapper {
    
    public GUIChartListWrapper (GUIGraphicsObject delegator)
    {
        super(delegator);

        m_object = new ChartList();	        
        ((ChartList)m_object).loadSettings();
    }
    
    @Override
    public void disposeObject() {
        ((ChartList)m_object).disposeObject();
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
        // A failed save is reported as an error and not thrown, so the caller's refresh continues.
        try
        {
            ChartList list = ((ChartList)m_object);
            // settings are loaded in the constructor, only saved here
            if (!state)
                list.saveSettings();
        }
        catch (Exception ex)
        {
        	ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh chart list", ex);
        }
    }
}
