/*
 * Describes the pie chart bean to its BeanInfo base: the lazily loaded bean class, the names of
 * pie-specific properties for indices 40 and up, and the icon name.
 */
package pv.awt.chart;

/**
 * Pie Chart BeanInfo
 */

public class PVPieChartBeanInfo extends PVChartBeanInfo
{
	static Class pvPieChartClass;

	static Class loadClass(String n) {
		try { return Class.forName(n); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

	public PVPieChartBeanInfo() { m_i = 51; }

	protected Class getCls(boolean bCust) {
		return (pvPieChartClass != null ? pvPieChartClass : (pvPieChartClass = loadClass("pv.awt.chart.PVPieChart")));
	}

	protected String getStr(int i) {
		if (i < 40) return (super.getStr(i));

		// Indices 40 to 49 each get a name, in alphabetical order; any index of 50 or more falls
		// to UseSlicePercentColorOpposites.
		switch (i) {
			case 40:
				return ("AutoColorPercent");
			case 41:
				return ("LabelsBelow");
			case 42:
				return ("PercentFont");
			case 43:
				return ("PercentRound");
			case 44:
				return ("PieHeight");
			case 45:
				return ("PiesAcross");
			case 46:
				return ("Rotate");
			case 47:
				return ("ShowPercent");
			case 48:
				return ("SlicePercentColor");
			case 49:
				return ("Tilt");
			default:
				return ("UseSlicePercentColorOpposites");
		}
	}

	protected String icon() { return ("Pie"); }

}
