/*
 * Describes the line chart bean to its BeanInfo base: the lazily loaded bean class, names for
 * property indices 40 and up, and the icon name.
 */
package pv.awt.chart;

/**
 * Line Chart BeanInfo
 */

public class PVLineChartBeanInfo extends PVChartBeanInfo
{
	static Class pvLineChartClass;

	static Class loadClass(String n) {
		try { return Class.forName(n); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

	public PVLineChartBeanInfo() { m_i = 42; }

	protected Class getCls(boolean bCust) {
		return (pvLineChartClass != null ? pvLineChartClass : (pvLineChartClass = loadClass("pv.awt.chart.PVLineChart")));
	}

	protected String getStr(int i) {
		if (i < 40) return (super.getStr(i));

		// Only 40 maps to LabelsOnRightSide; every index from 41 up, such as 41 or 99, falls to
		// LineWidth.
		switch (i) {
			case 40:
				return ("LabelsOnRightSide");
			default:
				return ("LineWidth");
		}
	}

	protected String icon() { return ("Line"); }

}
