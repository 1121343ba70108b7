/*
 * Wraps a FreeMemory widget that shows used memory as a percentage of total memory.
 * handleParameters turns the "UsedMemory" and "TotalMemory" parameter values into data objects
 * through DnBomManager, listens to both and registers them for refresh. dataObjectEvent recomputes
 * the percentage when the used-memory object reports event type 1, and it publishes both objects
 * in static fields. refreshMemoryObjectInstantly uses those static fields to request an immediate
 * re-read of used memory from anywhere. disposeObject unsubscribes from both objects and drops
 * them.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.DnDataObject;
import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.bom.DnDataObjectEventListener;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;
import obronex.v2k.servicetool.widgets.FreeMemory;

import java.awt.Dimension;

/**
 * 
 * This is a wrapper for the free memory dialog. 
 *
 *
 */
public class GUIFreeMemoryWrapper extends GUIGraphicsObjectWrapper implements DnDataObjectEventListener{

	// MULTILIZE START OPTION: ENABLE
			// MULTILIZE START OPTION: USE_CODE_PAGE="437"	
	
	private int m_type = 0;
	/**
	 * These stay null until handleParameters resolves them and are set back to null by
	 * disposeObject.
	 */
	private DnDataObject m_usedmemory;
	private DnDataObject m_totalmemory;
	
	private int m_usedvalue = 0;
	private int m_totalvalue = 0;
	
	/**
	 * Static and shared by all instances, so the last wrapper with a positive total wins;
	 * disposeObject does not clear them.
	 */
	public static DnDataObject static_usedmemory;
	public static DnDataObject static_totalmemory;
	
	
	public GUIFreeMemoryWrapper(GUIGraphicsObject delegator){
		super(delegator);

		// The base size of 210 by 21 is scaled by the viewSettings factors and truncated to int;
		// for example, a width factor of 1.5 gives 315 pixels.
		m_object = new FreeMemory(new Dimension((int)(210*viewSettings.width),(int)(21*viewSettings.height)));
	}
	
	/**
	 * dispose free memory object
	 */
	
	public void disposeObject(){
		
		((FreeMemory)m_object).disposeObject();
		
		
		
		// Each listener is removed before the reference is dropped, so the data object stops
		// calling back into this wrapper.
		if (m_usedmemory != null){
			m_usedmemory.removeEventListener(this);
			m_usedmemory =null;
		}
		
		if (m_totalmemory!= null){
			m_totalmemory.removeEventListener(this);
			m_totalmemory = null;
		}
		
		
	}
	
	
	
	/**
	 * perform refresh of the free memory display
	 */
	
	public void refresh(boolean state){
		
		// The state argument is ignored: the widget is always refreshed with true, and failures
		// are reported instead of thrown.
		try {
				((FreeMemory)m_object).refresh1(true);
				
			} catch (Exception ex) {
				ErrorHandler.report( ErrorHandler.ERROR, "Cannot refresh SM device list", ex);
			}	
	}
	
	/**
	 * parse the UsedMemory and TotalMemory parameters
	 * @return boolean
	 */
	
	public boolean handleParameters(){
		
		String value="";
		
		// Each parameter is handled on its own: a missing one leaves its field null, and a failure
		// is reported as catastrophic while the method still returns true.
		value = m_delegator.getParameterValue("UsedMemory");
		
		if (value != null) {
				try {
					
					m_usedmemory = DnBomManager.instance().createAndAddToRefresh(value);
					
					// A null result is turned into an exception so that it reaches the same error
					// report as other access failures.
					if (m_usedmemory == null) {
						throw new Exception( LanguageManager.instance().simpleTranslateJAVA("Data object is null") );
					}
					m_usedmemory.addEventListener(this);
					
					// The object is read once right away and then passed to setRefresh with 3.
					DnBomManager.instance().refresh(m_usedmemory);
					DnBomManager.instance().setRefresh(m_usedmemory, 3);

				} catch (Exception e) {
					ErrorHandler.report(	ErrorHandler.CATASTROPHIC, 
											"Data access problem", 
											e );
					
				}		
		}
		
		value = m_delegator.getParameterValue("TotalMemory");
		
		if (value != null) {
				try {
					
					m_totalmemory = DnBomManager.instance().createAndAddToRefresh(value);
					
					if (m_totalmemory == null) {
						throw new Exception( LanguageManager.instance().simpleTranslateJAVA("Data object is null") );
					}
					m_totalmemory.addEventListener(this);
					
					DnBomManager.instance().refresh(m_totalmemory);
					DnBomManager.instance().setRefresh(m_totalmemory, 3);
					
				} catch (Exception e) {
					ErrorHandler.report(	ErrorHandler.CATASTROPHIC, 
											"Data access problem", 
											e );
					
				}		
		}
	
		return true;
	}
	
	public Object getObject(){
		return m_object;
	}

	@Override
	public void dataObjectEvent(DnDataObjectEvent e) {
		
		double total = 0;
		
		// Only event type 1 coming from the used-memory object updates the display; events from
		// the total object do not trigger a recomputation.
		if(e.getEventType()==1 && m_usedmemory != null && m_totalmemory != null &&e.getSource().equals(m_usedmemory)){
			total = m_totalmemory.getDoubleValue(0);
			
			// For example, used 1 and total 3 give 1000 * 1 / 3 = 333.3, which rounds to 333 and
			// divides to 33.3; a negative total leaves the display unchanged.
			if ( total > 0){
				// used memory in percent, rounded to one decimal
				((FreeMemory) m_object).setvalue( ((double)Math.round(1000 *  m_usedmemory.getDoubleValue(0)/m_totalmemory.getDoubleValue(0))/10));
				static_usedmemory = m_usedmemory;
				static_totalmemory = m_totalmemory;
			}
			else if ( total == 0){
				((FreeMemory) m_object).setvalue( 0.0 );
			}
			
		}
	}
	
	
	/**
	 * Only the used-memory object is refreshed; before the first valid event the static field is
	 * null and nothing happens.
	 */
	public static void refreshMemoryObjectInstantly(){
		if(static_usedmemory!= null)
			DnBomManager.instance().refresh_attr(static_usedmemory);
	}
}
