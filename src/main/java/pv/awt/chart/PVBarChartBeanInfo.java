/*
 * Bean metadata for PVBarChart that extends the shared chart property names with one more entry
 * and names the Bar icon.
 */
package pv.awt.chart;

public class PVBarChartBeanInfo extends PVChartBeanInfo {

	static Class barChartClass;

	public PVBarChartBeanInfo() { m_i = 41; }

	static Class loadClass(String s) {
		try { return Class.forName(s); } catch (ClassNotFoundException c) {
			throw new NoClassDefFoundError(c.getMessage());
		}
	}

	protected Class getCls(boolean b)
	{ return barChartClass==null?barChartClass=loadClass("pv.awt.chart.PVBarChart"):barChartClass; }
	protected String getStr(int i)
	{
		// Indexes below 40 defer to the superclass; all others map to LabelsOnTop.
		if(i < 40) return super.getStr(i);
		return "LabelsOnTop";
	}

	protected String icon() { return "Bar"; }
}
