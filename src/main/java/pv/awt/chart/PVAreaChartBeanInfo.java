/*
 * Bean metadata for PVAreaChart that extends the shared chart property names with one more entry
 * and names the Area icon.
 */
package pv.awt.chart;

public class PVAreaChartBeanInfo extends PVChartBeanInfo {

	static Class areaChartClass;

	public PVAreaChartBeanInfo() { m_i = 41; }

	static Class loadClass(String s) {
		try { return Class.forName(s); } catch (ClassNotFoundException c) {
			throw new NoClassDefFoundError(c.getMessage());
		}
	}

	protected Class getCls(boolean b)
	{ return areaChartClass==null?areaChartClass=loadClass("pv.awt.chart.PVAreaChart"):areaChartClass; }
	protected String getStr(int i)
	{
		// Indexes below 40 defer to the superclass; all others map to LabelsOnRightSide.
		if(i < 40) return super.getStr(i);
		return "LabelsOnRightSide";
	}

	protected String icon() { return "Area"; }
}
