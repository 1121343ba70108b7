/*
 * Builds a chart component from parameters. setType loads the chart class for the requested type
 * into m_comp. init then styles that chart, fills a fresh data model from the column and data
 * parameters, and binds the model before the base init runs. setData later replaces the rows in
 * place.
 */
package pv.script;

import pv.awt.PVColumn;
import pv.awt.PVDataModel;
import pv.awt.chart.PVChart;

public class PVScriptChart extends PVScript
{
	public int m_type = 1;


	public void init()
	{
		String temp;
		PVDataModel model;
		PVColumn column;
		int i;
		PVChart
			t;

		// setType must run first, because every later step casts m_comp to the chart it creates.
		setType(toInt(getParameter("type")));

		t = (PVChart)m_comp;

		if( (temp=getParameter("interval")) != null )
		{
			double v = Double.valueOf(temp).doubleValue();

			// A value below 0.01, such as 0, becomes 2, and any given interval turns automatic
			// adjustment off.
			if( v < .01 )
				v = 2;

			t.setInterval(v);
			t.setIntervalAutoAdjust(false);
		}

		if( (temp=getParameter("startColor")) != null )
			t.setStartColor(toColor(temp));

		if( (temp=getParameter("columnEndColor")) != null )
			t.setColumnEndColor(toColor(temp));

		if( (temp=getParameter("rowEndColor")) != null )
			t.setRowEndColor(toColor(temp));

		if( (temp=getParameter("chartBackground")) != null )
			t.setChartBackgroundColor(toColor(temp));

		if( (temp=getParameter("gridColor")) != null )
			t.setGridColor(toColor(temp));

		if( (temp=getParameter("rowColorMethod")) != null )
			t.setRowColorMethod(toInt(temp));

		if( (temp=getParameter("columnColorMethod")) != null )
			t.setColumnColorMethod(toInt(temp));

		model = new PVDataModel();
		model.removeAllColumns();
		model.removeAllRows();

		// Reads column0, column1, and so on up to the first missing name, so i ends equal to the
		// column count.
		for( i=-1; (temp=getParameter("column"+(++i))) != null; )
		{
			column = model.addColumn(temp);

			if( (temp=getParameter("columnType"+i)) != null )
				column.m_dataType = toInt(temp);
		}

		if( (temp=getParameter("separators")) != null && temp.length() > 1 )
		{
			model.m_cellSeparator = temp.charAt(0);
			model.m_rowSeparator = temp.charAt(1);
		}

		model.insertRows(getParameter("data"), 0);
		t.setModel(model);
		// With four columns i is 4, so the range 0 to 2 is charted and column 3 is left for
		// labels.
		t.addColumns(0, i-2);
		t.addRows(0, model.getRowCount()-1);
		// the last column holds the row labels
		t.setRowLabelsColumn(i-1);

		super.init();
	}


	public void setType(int type)
	{
		String s=null;
		PVChart o=null;

		// Types above 13 become 1. Zero, negatives and 7 fall to the default, so type 0 gives a 3D
		// column chart with m_type 7.
		if( type > 13 )
			type = 1;

		switch(type)
		{
			case 1: s = "ColumnChart"; break;
			case 2: s = "BarChart"; break;
			case 3: s = "LineChart"; break;
			case 4: s = "AreaChart"; break;
			case 5: s = "SurfaceChart"; break;
			case 6: s = "PieChart"; break;
			case 12: s = "BubbleChart"; break;
			case 13: s = "ScatterChart"; break;
			default: s = "ColumnChart3D"; type = 7; break;
			case 8: s = "BarChart3D"; break;
			case 9: s = "LineChart3D"; break;
			case 10: s = "AreaChart3D"; break;
			case 11: s = "SurfaceChart3D"; break;
		}

		if( s != null )
		{
			try
			{
				o = (PVChart)Class.forName("pv.awt.chart.PV"+s).newInstance();
			}
			catch( Exception ex ) {}
		}

		if( o == null )
			return;

		// m_type and m_comp change only if the class loaded; otherwise the current chart stays.
		m_type = type;

		if( m_comp != null )
		{
			// An existing chart's settings are copied into the new one before it is swapped in the
			// container.
			o.copy((PVChart)m_comp);
			remove(m_comp);
			add(o);
		}
		m_comp = o;
	}


	public void setData(String s)
	{
		PVDataModel m = ((PVChart)m_comp).getModel();
		// m_firing is cleared while the rows are replaced and restored before a single refresh.
		m.m_firing = false;
		m.removeAllRows();
		m.insertRows(s, 0);
		m.m_firing = true;
		refresh();
	}


	public void refresh()
	{
		((PVChart)m_comp).calculateColors();
		((PVChart)m_comp).getModel().update(262, 1, 1);
	}
}
