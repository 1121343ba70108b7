/*
 * Wraps an object chosen by pvObject (default 1) in a spin control with style (default 0), then
 * gives the wrapped object a delta (default 1).
 */
package pv.script;

import java.awt.Component;

import pv.awt.PVSpin;
import pv.awt.PVSpinPlus;

public class PVScriptSpin extends PVScript
{
	public void init()
	{
		String temp;
		int i=1, s=0, d=1;

		if( (temp=getParameter("pvObject")) != null )
			i = toInt(temp);

		if( (temp=getParameter("style")) != null )
			s = toInt(temp);

		m_comp = new PVSpinPlus(s, i);

		if( (temp=getParameter("buttonColor")) != null )
			((PVSpin)m_comp).setButtonColor(toColor(temp));

		if( (temp=getParameter("delta")) != null )
			d = toInt(temp);

		try
		{
			// setDelta is called by reflection on the wrapped object, and objects without such a
			// method are silently skipped.
			comp().getClass().getMethod("setDelta", new Class[]{Integer.TYPE}).invoke(comp(), new Integer[]{new Integer(d)});
		}
		catch( Exception ex ) {}

		super.init();
	}


	public Component comp()
	{
		return ((PVSpin)m_comp).getObject();
	}
}
