/*
 * Wraps a ChartListSM widget for the system-manager chart list. handleParameters reads the write
 * level, the list type and two product-model variable names, then initialises the widget and loads
 * its settings, so it must run before refresh. On each refresh, refresh passes the current show
 * and read permissions to the widget, and it reloads the settings when the view is shown.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.Chart.ChartListSM;

/**
 * This class inherits from GUIGraphicsobjectWrapper
 *
 */

public class GUIChartListSMWrapper extends GUIGraphicsObjectWrapper {

	/**
	 * Product-model variable names; while a name is null, refresh skips the matching permission
	 * check.
	 */
	private String m_showvariable = null;
	private String m_readvariable = null;
	
    public GUIChartListSMWrapper (GUIGraphicsObject delegator)
    {
        super(delegator);

        m_object = new ChartListSM();
    }
    
	@Override
	public void disposeObject() {
        ((ChartListSM)m_object).disposeObject();
	}

	@Override
	public boolean handleParameters() {

		String value = "";
		
		// ak2:write is read from the attributes and the rest from the parameters. A non-numeric
		// write value throws NumberFormatException out of this method.
		value = m_delegator.getAttributeValue("ak2:write");
	    if(value!=null)
	    {
	        ((ChartListSM)m_object).setWriteLevel(Integer.parseInt(value));
	    }
	    
	    value = m_delegator.getParameterValue("ak2:pmshowwa");
	    if (value != null) {
	    	m_showvariable = value;
	    }

	    value = m_delegator.getParameterValue("ak2:pmrdwa");
	    if (value != null) {
	    	m_readvariable = value;
	    }
	    
	    value = m_delegator.getParameterValue("ak2:listtype");
	    if (value != null) {
	    	// Only view and modify select a type (1 and 2); any other value leaves the widget's
	    	// own default.
	    	if (value.compareTo("view") == 0) ((ChartListSM)m_object).SetListType(1);
	    	if (value.compareTo("modify") == 0) ((ChartListSM)m_object).SetListType(2);
	    }
	    
	    ((ChartListSM)m_object).init();
	    ((ChartListSM)m_object).loadSettings();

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
            ChartListSM list = ((ChartListSM)m_object);
            
		    // With both names set, both checks run in turn, and the read check is the last result
		    // passed to updateWrite.
		    if (m_showvariable != null)  {
		    	list.updateWrite(m_delegator.m_pmMgr.isShowAllowed(m_showvariable));
		    }

		    if (m_readvariable != null)  {
            	list.updateWrite(m_delegator.m_pmMgr.isReadAllowed(m_readvariable));
		    }
		    
            if (state)
            {
                list.reloadSettings();
            }
        }
        catch (Exception ex)
        {
        	ErrorHandler.report(ErrorHandler.ERROR, "Cannot refresh chart list", ex);
        }	
	}
}
