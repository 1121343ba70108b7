/*
 * Describes PVSurfaceChart as a bean on top of the chart bean info. It sets m_i to 42, names the
 * "Surf" icon, caches the chart class after its first lookup, and maps indexes 40 and up to the
 * two surface property names.
 */
package pv.awt.chart;

public class PVSurfaceChartBeanInfo extends PVChartBeanInfo
{
  public PVSurfaceChartBeanInfo()
  {
    m_i = 42;
  }

  protected String icon() {
    return "Surf"; }

  static Class pvSurfaceChartClass;

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className); } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  protected Class getCls(boolean bCust)
  {
    return pvSurfaceChartClass != null ? pvSurfaceChartClass : (pvSurfaceChartClass = classForName("pv.awt.chart.PVSurfaceChart"));

  }

  protected String getStr(int i)
  {
    if (i < 40) {
      return super.getStr(i);
    }
    switch (i) {
    case 40:
      return "ShadingLayers";
    }
    // Index 40 returns "ShadingLayers"; index 41 and every higher index returns "Subsets".
    return "Subsets";
  }
}
