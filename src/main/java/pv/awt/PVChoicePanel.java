/*
 * The content of the drop-down window: painting goes to the owner's drawList, mouse events go to
 * doMouse, and the preferred size is the list width by m_iHt.
 */
package pv.awt;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.MouseEvent;

final class PVChoicePanel extends Container
{
	private final PVChoice owner;
	
	/**
	 * Grows the window when the panel is more than 2 pixels short: an m_iHt of 160 with 150 shown
	 * adds 10.
	 */
	public void invalidate()
	{
		int i=getSize().height;
		
		if (i > 10 && (i=new java.awt.Dimension(owner.getListWidth(),
			owner.m_iHt).height-i) > 2)
		{
			owner.m_combo.setSize(owner.m_combo.getSize().width,
				owner.m_combo.getSize().height+i);
		}
		enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
			| AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
	public void update(java.awt.Graphics go)
	{
		super.paint(go);
	}
	public void paint(java.awt.Graphics g)
	{
		owner.drawList(g);
	}
	protected void processEvent(AWTEvent e)
	{
		if (e instanceof MouseEvent)
			owner.doMouse((MouseEvent) e);
		super.processEvent(e);
	}
	public java.awt.Dimension getPreferredSize()
	{
		return new java.awt.Dimension(owner.getListWidth(), owner.m_iHt);
	}
	
	/****************************************************************
		PVChoicePanel constructor
	****************************************************************/
	PVChoicePanel(PVChoice o)
	{
		owner=o;
	}
}
