/*
 * One shared listener passes each action event's command string to ActionManager; instance()
 * creates it on the first call and hands back that same object afterwards.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ActionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class GUIActionListener implements ActionListener
{
	private static GUIActionListener m_instance = null;
	
	protected GUIActionListener()
	{
		
	}
	
	public static GUIActionListener instance()
	{
		if ( m_instance == null )
			m_instance = new GUIActionListener();
		
		return m_instance;
	}
	
	public void actionPerformed( ActionEvent e )
	{
		ActionManager.instance().action( e.getActionCommand() );
	}
}
