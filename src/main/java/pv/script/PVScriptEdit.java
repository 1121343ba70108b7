/*
 * Sets up an edit field. The base init runs first so m_comp exists, then the optional look
 * parameters are applied to it.
 */
package pv.script;

import java.awt.Component;

import pv.awt.PVEdit;

public class PVScriptEdit extends PVScript
{
	public void init()
	{
		String temp;
		PVEdit t;

		super.init();

		t = (PVEdit)m_comp;

		if( (temp=getParameter("odometer")) != null )
			t.setOdometer(toInt(temp));

		if( (temp=getParameter("fontStyle")) != null )
			t.setFontStyle(toInt(temp));

		if( (temp=getParameter("alignment")) != null )
			t.setAlignment(toInt(temp));

		if( (temp=getParameter("horizontal3D")) != null )
			t.setHorizontal3D(toInt(temp));

		if( (temp=getParameter("vertical3D")) != null )
			t.setVertical3D(toInt(temp));

		if( (temp=getParameter("text3DColor")) != null )
			t.setText3DColor(toColor(temp));

		// The foreground parameter sets only the disabled foreground.
		if( (temp=getParameter("foreground")) != null )
			t.setDisabledForeground(toColor(temp));

		// Presence alone enables the aureole; its value is ignored.
		if( getParameter("aureole") != null )
			t.setAureole(true);
	}


	protected Component create()
	{
		// A component already assigned to m_comp is kept, otherwise a new PVEdit is made.
		return m_comp == null ? (Component)new PVEdit() : m_comp;
	}
}
