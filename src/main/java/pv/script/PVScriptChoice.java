/*
 * Creates a choice component, runs the base init, then appends item0, item1, and so on up to the
 * first missing parameter.
 */
package pv.script;

import pv.awt.PVChoice;

public class PVScriptChoice extends PVScript
{
	public void init()
	{
		String temp;
		int i;

		m_comp = new PVChoice();

		super.init();

		for( i=-1; (temp=getParameter("item"+(++i))) != null; )
			((PVChoice)m_comp).addItem(temp);
	}
}
