/*
 * Supplies bean descriptor data for PVColumnChart3D on top of PVChart3DBeanInfo, loading that
 * class once by name and adding a Spacing property name after the inherited ones.
 */
package pv.awt.chart;

public class PVColumnChart3DBeanInfo extends PVChart3DBeanInfo
{

  /**
   * Cached class of the described bean
   */
  static Class pvColumnChart3DClass;

  static Class loadClass(java.lang.String pvColumnChart3DCls)
  {
    try
    {
      return Class.forName(pvColumnChart3DCls);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  public PVColumnChart3DBeanInfo()
  {
    m_i = 45;
  }

  protected Class getCls(boolean bCust)
  {
    return (pvColumnChart3DClass != null) ? pvColumnChart3DClass : (pvColumnChart3DClass = loadClass("pv.awt.chart.PVColumnChart3D"));
  }

  protected String getStr(int i)
  {
    // Indexes below 44 come from the superclass; any other index, such as 44, returns Spacing.
    if (i < 44)
      return super.getStr(i);
    return "Spacing";
  }

  protected String icon()
  {
    return "Col3D";
  }
}
