package pv.awt.chart;

/**The bean info for the pv.awt.chart.PVChart3D class*/
public class PVChart3DBeanInfo extends PVChartBeanInfo
{
	static Class cachedChart3DClass=null;

	/**Constructs a PVChart3DBeanInfo; indexes 40 to 43 are the 3D properties*/
	public PVChart3DBeanInfo()
	{
		m_i=44;
	}

	/**Returns a class descriptor for the pv.awt.chart.PVChart3D class*/
	protected Class getCls(boolean bCust)
	{
		return (cachedChart3DClass!=null)?cachedChart3DClass:(cachedChart3DClass=loadClass("pv.awt.chart.PVChart3D"));
	}

	/**Returns a string for the given property index*/
	protected String getStr(int i)
	{
		// Any index below 40 is handled by the base list; 40 to 42 come next, and all higher
		// indexes fall to "Zooming".
		if(i<PVChartBeanInfo.PropertyCount)
		{
			return super.getStr(i);
		}//end if
		switch(i)
		{
			case 40: return "Visible";
			case 41: return "Rotating";
			case 42: return "Translating";
			default: return "Zooming";
		}//end switch
	}
}///////////////////////////////////////////////////////////////////////////////////////////////////////////
