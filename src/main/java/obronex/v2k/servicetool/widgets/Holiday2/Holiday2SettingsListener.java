/*
 * Callback interface through which Holiday2Settings reports Add, Change and Delete requests, each
 * with an event naming the period index.
 */
package obronex.v2k.servicetool.widgets.Holiday2;

import java.util.EventListener;
import java.util.EventObject;

/**
 * @see java.util.EventListener
 */
public interface Holiday2SettingsListener extends EventListener
{
    
	void Holiday2SettingsAddHoliday2(Holiday2SettingsEventObject event);
	void Holiday2SettingsChangeHoliday2(Holiday2SettingsEventObject event) ;
	void Holiday2SettingsDeleteHoliday2(Holiday2SettingsEventObject event) ;
	
    /**
     * Carries the source panel and a period index; Add requests use -1.
     */
    public class Holiday2SettingsEventObject extends EventObject {
            private int m_index=-1;
       	    public Holiday2SettingsEventObject(Object src, int index){ super(src); m_index = index;} 
       	    public int getIndex(){ return m_index; }
       
    }
}
