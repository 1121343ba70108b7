/*
 * Builds a color picker from cell, grid and image parameters and applies the color parameter after
 * the base init. addTarget links the picker to another object's color property.
 */
package pv.script;

import java.awt.Color;

import pv.awt.PVColor;

public class PVScriptColor extends PVScript
{
	public void init()
	{
		String temp;
		PVColor t = new PVColor();

		m_comp = t;

		if( (temp=getParameter("cellSize")) != null )
			t.setCellSize(toInt(temp));

		if( (temp=getParameter("cellBorder")) != null )
			t.setCellBorder(toInt(temp));

		if( (temp=getParameter("rowCount")) != null )
			t.setRowCount(toInt(temp));

		if( (temp=getParameter("columnCount")) != null )
			t.setColumnCount(toInt(temp));

		if( (temp=getParameter("imageStyle")) != null )
			t.setImageStyle(toInt(temp));

		if( (temp=getParameter("imageSize")) != null )
			t.setImageSize(toInt(temp));

		// The focus rectangle is turned off unless the focusRectangle parameter is present,
		// whatever its value.
		if( getParameter("focusRectangle") == null )
			t.setFocusRectangle(false);

		super.init();

		setColor(getParameter("color"));
	}


	public void setColor(String temp)
	{
		((PVColor)m_comp).setColor(toColor(temp));
	}


	public void addTarget(Object o, String property)
	{
		// The Color class is looked up once and then reused from colorClass.
		addTarget(o, "getColor", property, colorClass!=null ? colorClass : (colorClass=classForName("java.awt.Color")), 1);

		try
		{
			// read the target's current value through the getter matching the given setter
			((PVColor)m_comp).setColor((Color)o.getClass().getMethod("g"+property.substring(1), null).invoke(o, null));
		}
		catch( Exception ex )
		{
		}
	}
}
