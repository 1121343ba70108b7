/*
 * Shows a communication alarm indicator driven by one data object named by the ak2:address
 * parameter. handleParameters creates that object and listens to it. refresh sets its refresh rate
 * to the view's rate when shown and to 0 when left; disposeObject also sets the rate to 0 and
 * stops listening. Each event of type 1 updates the widget from the object's first value.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.widgets.CommAlarmInfo;

public class GUICommInfoWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener {

    /**
     * Null until handleParameters succeeds; each method that uses it checks for null first.
     */
    DnDataObject m_dataObject = null;

    
    public GUICommInfoWrapper (GUIGraphicsObject delegator) {
     
        super(delegator);
        m_object = new CommAlarmInfo();
    }

    
    @Override
    public void disposeObject() {

        if (m_dataObject != null) {
            DnBomManager.instance().setRefresh(m_dataObject, 0);
            m_dataObject.removeEventListener(this);
        }
        ((CommAlarmInfo)m_object).disposeObject();
    }

    @Override
    public boolean handleParameters() {
      
        String value = null;
        value = m_delegator.getParameterValue("ak2:address");
        if (value != null) {
            try {
                m_dataObject = DnBomManager.instance().createAndAddToRefresh(value);
                // A null result is turned into an exception so that it reaches the same
                // catastrophic report as a failed lookup.
                if (m_dataObject == null) throw new Exception("Data alarm object is null");
                m_dataObject.addEventListener(this);
             
            } catch (Exception e) {
            	ErrorHandler.report(ErrorHandler.CATASTROPHIC,"Data access problem",e);
            }
        }  
        return true;
    }

    @Override
    public Object getObject() {
         return m_object;
    }   
    
    @Override
    public void refresh(boolean state) {
    	if (m_dataObject != null) {
            if (state) {
            	DnBomManager.instance().setRefresh(m_dataObject, m_delegator.getRefreshRate());
            	// After the rate is set, a refresh is requested at once; leaving the view sets the
            	// rate back to 0.
            	DnBomManager.instance().refresh(m_dataObject);
            } else
            	DnBomManager.instance().setRefresh(m_dataObject, 0);
        }

    }

    @Override
    public void dataObjectEvent(DnDataObjectEvent e) {
        if (e.getEventType()==1)
        {
            update();
        }
    }
    
    @Override
    public void update()
    { 
    	try {
    		
    		if (m_dataObject == null) {
    			return;
    		}
    		
    		double value = m_dataObject.getDoubleValue(0);
    		// Only an exact 1.0 raises the alarm, and any other value, such as 0.0 or 2.0, clears
    		// it; an exception leaves the state as it was.
    		if ( value == 1.0) {
    			((CommAlarmInfo)m_object).setAlarmState(true);
    		} else {
    			((CommAlarmInfo)m_object).setAlarmState(false);
    		}
        } catch (Exception e) {
        }
    }
}
