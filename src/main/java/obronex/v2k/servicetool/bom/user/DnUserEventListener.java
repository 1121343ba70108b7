package obronex.v2k.servicetool.bom.user;

import java.util.EventListener;

// Receives user events sent by DnUser and DnUserList.
public interface DnUserEventListener extends EventListener
{
	/**
	 * Called synchronously on the notifying thread, once per event.
	 */
	public void userEvent(DnUserEvent event);
}
