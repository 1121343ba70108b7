package pv.awt.chart;

/**The bean info for the pv.awt.chart.PVChart class*/
public class PVChart3DBeanInfo extends PVChartBeanInfo
{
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
