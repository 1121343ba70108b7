/*
 * Bean metadata for PVBarChart3D that extends the shared 3D chart property names with one more
 * entry and names the Bar3D icon.
 */
package pv.awt.chart;

public class PVBarChart3DBeanInfo extends PVChart3DBeanInfo {

	static Class barChart3DClass;

	public PVBarChart3DBeanInfo() { m_i = 45; }

	static Class loadClass(String s) {
		try { return Class.forName(s); } catch (ClassNotFoundException c) {
			throw new NoClassDefFoundError(c.getMessage());
		}
	}

	protected Class getCls(boolean b)
	{ return barChart3DClass==null?barChart3DClass=loadClass("pv.awt.chart.PVBarChart3D"):barChart3DClass; }
	protected String getStr(int i)
	{
		// Indexes below 44 defer to the superclass; all others map to Spacing.
		if(i < 44) return super.getStr(i);
		return "Spacing";
	}

	protected String icon() { return "Bar3D"; }
}
