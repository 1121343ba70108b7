/*
 * Bean metadata for PVAreaChart3D that extends the shared 3D chart property names with one more
 * entry and names the Area3D icon.
 */
package pv.awt.chart;

public class PVAreaChart3DBeanInfo extends PVChart3DBeanInfo {

	static Class areaChart3DClass;

	public PVAreaChart3DBeanInfo() { m_i = 45; }

	static Class loadClass(String s) {
		try { return Class.forName(s); } catch (ClassNotFoundException c) {
			throw new NoClassDefFoundError(c.getMessage());
		}
	}

	protected Class getCls(boolean b)
	{ return areaChart3DClass==null?areaChart3DClass=loadClass("pv.awt.chart.PVAreaChart3D"):areaChart3DClass; }
	protected String getStr(int i)
	{
		// Indexes below 44 defer to the superclass; all others map to Wireframe.
		if(i < 44) return super.getStr(i);
		return "Wireframe";
	}

	protected String icon() { return "Area3D"; }
}
