/*
 * Builds a table from column, width, separator and data parameters. A click event whose id matches
 * m_urlEvent opens a cell's text when the cell is flagged as a link.
 */
package pv.script;

import java.awt.event.ActionEvent;

import pv.awt.PVColumn;
import pv.awt.PVTable;
import pv.awt.PVTableActionEvent;

public class PVScriptTable extends PVScript
{
	public int m_urlEvent=-16777206;


	public void init()
	{
		String temp;
		PVTable t = new PVTable();
		PVColumn column;
		int i;

		m_comp = t;

		super.init();

		for( i=-1; (temp=getParameter("column"+(++i))) != null; )
		{
			column = t.m_model.addColumn(temp);

			if( (temp=getParameter("columnType" +i)) != null )
				column.m_dataType  = toInt(temp);

			if( (temp=getParameter("columnWidth"+i)) != null )
				column.m_width     = toInt(temp);
		}

		if( (temp=getParameter("separators")) != null && temp.length() > 1 )
		{
			t.m_model.m_cellSeparator = temp.charAt(0);
			t.m_model.m_rowSeparator  = temp.charAt(1);
		}

		// The date format is set before insertRows so the parsed data uses it.
		t.m_model.m_dateFormat = m_format;
		t.m_model.insertRows(getParameter("data"), 0);
		t.autoConfigure();

		// urlEvent 1 selects the alternate id, values above 2 are used as given, and 0 or 2 keep
		// the default.
		i = toInt(getParameter("urlEvent"));

		if( i == 1 )
			m_urlEvent = -16777207;

		if( i > 2 )
			m_urlEvent = i;
	}


	public void actionPerformed(ActionEvent e)
	{
		int i, j;
		PVTable t;

		if( e.getID() == m_urlEvent )
		{
			t = (PVTable)m_comp;
			i = ((PVTableActionEvent)e).row;
			j = ((PVTableActionEvent)e).col;

			// Only cells whose type has bit 0x10 are opened, and every event still reaches the
			// base handler.
			if( (t.getCellType(i,j) & 0x10) != 0 )
				open(t.getCellText(i,j));
		}

		super.actionPerformed(e);
	}
}
