/*
 * Describes PVSurfaceChart3D as a bean on top of the 3D chart bean info. It sets m_i to 48, names
 * the "Surf3D" icon, resolves the chart class lazily, and maps property indexes 44 and up to names
 * while passing lower indexes to the superclass.
 */
package pv.awt.chart;

public class PVSurfaceChart3DBeanInfo extends PVChart3DBeanInfo
{
  public PVSurfaceChart3DBeanInfo() {
    m_i = 48;
  }

  protected String icon() {
    return "Surf3D"; }

  static Class pvSurfaceChart3DClass;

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
    // The Class is looked up once and cached in the static field; a missing class becomes a
    // NoClassDefFoundError.
    return pvSurfaceChart3DClass != null ? pvSurfaceChart3DClass : (pvSurfaceChart3DClass = classForName("pv.awt.chart.PVSurfaceChart3D"));

  }

  protected String getStr(int i)
  {
    if (i < 44) {
      return super.getStr(i);
    }
    switch (i) {
    case 46:
      return "Subsets";
    case 45:
      return "ShadingLayers";
    case 44:
      return "ShadeAmt";
    }
    // Index 47, and any index above 46, falls through to "Wireframe".
    return "Wireframe";
  }
}
