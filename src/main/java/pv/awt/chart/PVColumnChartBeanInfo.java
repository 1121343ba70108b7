/*
 * Supplies bean descriptor data for PVColumnChart on top of PVChartBeanInfo, caching the class
 * loaded by name and adding one extra property name.
 */
package pv.awt.chart;

public class PVColumnChartBeanInfo extends PVChartBeanInfo
{

  /**
   * Cached class of the described bean
   */
  static Class pvColumnChartClass;

  static Class loadClass(java.lang.String pvColumnChartCls)
  {
    try
    {
      return Class.forName(pvColumnChartCls);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public PVColumnChartBeanInfo()
  {
    m_i = 41;
  }

  protected Class getCls(boolean bCust)
  {
    return (pvColumnChartClass != null) ? pvColumnChartClass : (pvColumnChartClass = loadClass("pv.awt.chart.PVColumnChart"));
  }

  protected String getStr(int i)
  {
    // Indexes below 40 come from the superclass; any other index, such as 40, returns
    // LabelsOnRightSide.
    if (i < 40)
      return super.getStr(i);
    return "LabelsOnRightSide";
  }

  protected String icon()
  {
    return "Col";
  }
}
