package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.ActionManager;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a hyperlink: a click forwards the stored action (the link's href) to
 * ActionManager, as GUIActionListener does for buttons. Without an action a click does nothing.
 */
public class GUIMouseListener extends MouseAdapter
{
	private String m_action = null;

	public GUIMouseListener()
	{

	}

	public void setAction( String action )
	{
		m_action = action;
	}

	public void mouseClicked( MouseEvent e )
	{
		// The action is read at click time, so a setAction after the listener is added applies
		// from the next click.
		if ( m_action != null )
			ActionManager.instance().action( m_action );
	}
}
