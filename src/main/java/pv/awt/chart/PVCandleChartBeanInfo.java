package pv.awt.chart;

/**A custom bean descriptor for the pv.awt.chart.PVCandleChart class*/
public class PVCandleChartBeanInfo extends PVChartBeanInfo
{
	/**
	 * Holds the class once it has been loaded, so later getCls calls skip Class.forName; this
	 * cache is kept apart from the one in PVChartBeanInfo.
	 */
	static Class cachedCandleChartClass=null;
	
	/**Constructs a PVCandleChartBeanInfo*/
	public PVCandleChartBeanInfo()
	{
		// Descriptors 0 to 50 are reported: the 40 base properties from PVChartBeanInfo followed
		// by the 11 candle properties at indexes 40 to 50.
		m_i=51;
	}
	
	static Class loadClass(String ClassName){
	    try{
	        return Class.forName(ClassName);
	    }catch(ClassNotFoundException e){
	        throw new NoClassDefFoundError(e.getMessage());
	    }//end catch
	}
	
	/**Returns a class descriptor for the class that this bean info represents*/
	protected Class getCls(boolean bCust)
	{
		return (cachedCandleChartClass!=null)?cachedCandleChartClass:(cachedCandleChartClass=loadClass("pv.awt.chart.PVCandleChart"));
	}
	
	/**Returns a string for the given property index*/
	protected String getStr(int i)
	{
		if(i<PVChartBeanInfo.PropertyCount)
		{
			return super.getStr(i);
		}//end if
		// Every index from 50 upward reaches the default, so "StandardDeviation" must stay last
		// and m_i must stay at 51.
		switch(i)
		{
			case 40: return "DrawDividers";
			case 41: return "Envelope";
			case 42: return "IndicatorLineWidth";
			case 43: return "IndicatorType";
			case 44: return "LabelsOnRightSide";
			case 45: return "LineWidth";
			case 46: return "MinOffset";
			case 47: return "MovingAvgPeriodSize";
			case 48: return "MovingAvgType";
			case 49: return "ShowMovingAvgInEnvelopeAndBollinger";
			default: return "StandardDeviation";
		}//end switch
	}
	
	/**Returns the icon name*/
	protected String icon()
	{
		return "Cand";
	}
}///////////////////////////////////////////////////////////////////////////////////////////////////////////
