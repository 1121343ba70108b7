/*
 * Describes the 3D line chart bean to its BeanInfo base: the bean class, the property name for
 * every index from 44 up, and the icon name.
 */
package pv.awt.chart;

/**
 * Line Chart BeanInfo
 */

public class PVLineChart3DBeanInfo extends PVChart3DBeanInfo
{
	static Class pvLineChart3DClass;

	static Class loadClass(String n) {
		try { return Class.forName(n); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

	public PVLineChart3DBeanInfo() { m_i = 45; }

	protected Class getCls(boolean bCust) {
		// Loads the class by name on first use and caches it in the static field for later calls;
		// bCust is ignored.
		return (pvLineChart3DClass != null ? pvLineChart3DClass : (pvLineChart3DClass = loadClass("pv.awt.chart.PVLineChart3D")));
	}

	protected String getStr(int i) {
		if (i < 44) return (super.getStr(i));

		return ("Wireframe");
	}

	protected String icon() { return ("Line3D"); }

}
