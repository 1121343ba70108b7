package pv.awt.chart;

/*!
\class   PVBubbleChartBeanInfo
\ingroup GUI
\ingroup Charts
\ingroup BeanInterface
\brief A class that implements BeanInfo info for exporting PVBubbleChart information to JBuilder, BeanBox etc.


You do not need to directly overload this class.

*/

public class PVBubbleChartBeanInfo extends PVChartBeanInfo
{

	// class attributes
	static Class bubbleChartClass;

	/*! \brief Public Constructor.
	*/
	public PVBubbleChartBeanInfo()
	{
		super();
		// Raises the base property count to include this chart's extra property.
		m_i=41;
	}

	/*! \brief Load the class.
	*/
	static Class loadClass (String className)
	{
	  try
	  { return Class.forName(className); }
	  catch (ClassNotFoundException e)
	  { throw new NoClassDefFoundError (e.getMessage()); }
	}

	/*! \brief The methods retrieves class information.
  		\param bCust Not used.
	*/
	protected Class getCls(boolean bCust)
	{
		// The chart class is loaded by name on first use and kept in a static field for later
		// calls.
		return (bubbleChartClass == null)?bubbleChartClass = loadClass("pv.awt.chart.PVBubbleChart"):bubbleChartClass;
	}

	/*! \brief The methods retrieves string information.
  		\param index : tells the index of the string.
	*/
  protected String getStr(int index)
  { return (index<40)?(super.getStr(index)): "LabelsOnTop"; }

	/*! \brief Returns the icon name.
	*/
  protected String icon()
  {
    return "Bubble";
  }

};
