/*
 * Callback contract through which UserSettings reports Add, Change and Delete requests, each
 * carrying the affected user's index, or -1 when no existing user is involved, as for Add.
 */
package obronex.v2k.servicetool.widgets.UserSetup;

import java.util.EventListener;
import java.util.EventObject;

public interface UserSettingsListener extends EventListener
{
	public void userSettingsAddUser(UserSettingsEventObject ev);
	/**
	 * UserSettings passes changeOnly as true for a supervisor while two or fewer supervisors
	 * exist.
	 */
	public void userSettingsChangeUser(UserSettingsEventObject ev, boolean changeOnly);
	public void userSettingsDeleteUser(UserSettingsEventObject ev);
    
    
    public class UserSettingsEventObject extends EventObject {
    	/**
    	 * Stays -1 only if a caller passes -1, as the Add button does.
    	 */
    	private int m_index = -1;
    	
        public UserSettingsEventObject(Object src,int index) {
            super(src);
            m_index = index;
        }
        
        public int getIndex()
        {
        	return m_index;
        }
    }
    

}
