/*
 * Forwards a back button's action command to ActionManager, setting ActionManager.backButtonFlag
 * to true before the call and back to false once it returns.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ActionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GUIBackButtonListener implements ActionListener
{
	static GUIBackButtonListener instance;
	
	public static GUIBackButtonListener instance()
	{
		if ( instance == null )
			instance = new GUIBackButtonListener();
		
		return instance;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		ActionManager.backButtonFlag = true;
		ActionManager.instance().action(e.getActionCommand());
		ActionManager.backButtonFlag = false;
	}
}
