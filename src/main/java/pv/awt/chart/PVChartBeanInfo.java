/*
 * Describes a chart bean to JavaBeans introspection. A builder tool asks for the bean descriptor,
 * the icon and the property descriptors; each is built from the class that getCls returns and, for
 * properties, the names getStr returns for indexes 0 up to m_i. Subclasses in this package raise
 * m_i and override getCls, getStr and icon, so these same base methods describe their own chart
 * class with extra properties numbered from PropertyCount. The loaded Class is kept in a static
 * field that all instances share.
 */
package pv.awt.chart;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**A custom bean descriptor for the pv.awt.chart.PVChart class*/
public class PVChartBeanInfo extends SimpleBeanInfo
{
	/**
	 * Sets how many descriptors getPropertyDescriptors builds. Subclass constructors overwrite it;
	 * for example, 44 for the 3D chart gives indexes 0 to 43.
	 */
	protected int m_i=PropertyCount;
	/**
	 * Stays null until the first getCls call stores the loaded class here.
	 */
	static Class cachedChartClass=null;
	
	/**Constructs a PVChartBeanInfo*/
	public PVChartBeanInfo()
	{
		m_i=PropertyCount;
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers of getCls
	 * need no checked exception handling.
	 */
	static Class loadClass(String ClassName){
	    try{
	        return Class.forName(ClassName);
	    }catch(ClassNotFoundException e){
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
	
	/**Returns a bean descriptor for the class that this bean info represents*/
	public BeanDescriptor getBeanDescriptor()
	{
		// Because getCls is overridden, a subclass's bean descriptor names its own chart class
		// rather than PVChart.
		return new BeanDescriptor(getCls(false));
	}
	
	/**Returns a class descriptor for the class that this bean info represents*/
	protected Class getCls(boolean bCust)
	{
		// Only the first call reaches Class.forName; later calls return the cached value.
		return (cachedChartClass!=null)?cachedChartClass:(cachedChartClass=loadClass("pv.awt.chart.PVChart"));
	}
	
	/**Returns the icon for the given size*/
	public Image getIcon(int iconKind)
	{
		// The file name is icon() plus a size suffix. The candle chart's "Cand" gives "Cand32.gif"
		// for ICON_COLOR_32x32, and "Cand16.gif" for any other kind, including the mono kinds.
		return loadImage(icon()+(iconKind==ICON_COLOR_32x32?"32.gif":"16.gif"));
	}
	
	/**Returns a property descriptor for each relative property*/
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			PropertyDescriptor rv[]=new PropertyDescriptor[m_i];
			for(int i=0; i<m_i; i++)
			{
				// Each name must match an accessor pair on the chart class, or the constructor
				// throws IntrospectionException. Every property is declared bound, so tools expect
				// a change event when it is set.
				rv[i]=new PropertyDescriptor(getStr(i), getCls(false));
				rv[i].setBound(true);
			}//end for
			return rv;
		}//end try
		catch(IntrospectionException e)
		{
			// Rethrown as an unchecked Error, so one bad name fails the whole array instead of
			// returning a partial one.
			throw new Error(e.toString());
		}//end catch
	}
	
	/**Returns a string for the given property index*/
	protected String getStr(int i)
	{
		// Any index without a case, including 39, negative values and values of 40 or more, falls
		// to default and gets "DemoData". Subclasses call this only for i below PropertyCount and
		// name their own indexes from 40 themselves.
		switch(i)
		{
			case PropertyBackground: return "Background";
			case PropertyForeground: return "Foreground";
			case PropertyFont: return "Font";
			case PropertyAllowEditing: return "AllowEditing";
			case PropertyChartBackgroundColor: return "ChartBackgroundColor";
			case PropertyColumnColorMethod: return "ColumnColorMethod";
			case PropertyColumnEndColor: return "ColumnEndColor";
			case PropertyColumnLabel: return "ColumnLabel";
			case PropertyColumnLabelFont: return "ColumnLabelFont";
			case PropertyColumnLabelsFont: return "ColumnLabelsFont";
			case PropertyDrawOutlines: return "DrawOutlines";
			case PropertyGridColor: return "GridColor";
			case PropertyGridLinesInForeground: return "GridLinesInForeground";
			case PropertyIncludeInsertedRows: return "IncludeInsertedRows";
			case PropertyInterval: return "Interval";
			case PropertyIntervalAutoAdjust: return "IntervalAutoAdjust";
			case PropertyOutlineColor: return "OutlineColor";
			case PropertyRound: return "Round";
			case PropertyRowCentric: return "RowCentric";
			case PropertyRowColorMethod: return "RowColorMethod";
			case PropertyRowEndColor: return "RowEndColor";
			case PropertyRowLabel: return "RowLabel";
			case PropertyRowLabelFont: return "RowLabelFont";
			case PropertyRowLabelsColumn: return "RowLabelsColumn";
			case PropertyRowLabelsFont: return "RowLabelsFont";
			case PropertySelectable: return "Selectable";
			case PropertySelectedColor: return "SelectedColor";
			case PropertySortWithModel: return "SortWithModel";
			case PropertyStartColor: return "StartColor";
			case PropertyTitle: return "Title";
			case PropertyTitleFont: return "TitleFont";
			case PropertyUnitsLabel: return "UnitsLabel";
			case PropertyUnitsLabelFont: return "UnitsLabelFont";
			case PropertyUseColumnLabel: return "UseColumnLabel";
			case PropertyUseColumnLabels: return "UseColumnLabels";
			case PropertyUseGridLines: return "UseGridLines";
			case PropertyUseIntervalLabels: return "UseIntervalLabels";
			case PropertyUseRowLabel: return "UseRowLabel";
			case PropertyUseRowLabels: return "UseRowLabels";
			default: return "DemoData";
		}
	}
	
	/**Returns the icon name*/
	protected String icon() { return ""; }
	
	/**
	 * Fixes the order of the base properties. PropertyCount (40) is both the number of base
	 * descriptors and the first index that subclass properties use.
	 */
	static final protected int
				PropertyBackground					=  0,
				PropertyForeground					=  1,
				PropertyFont						=  2,
				PropertyAllowEditing				=  3,
				PropertyChartBackgroundColor		=  4,
				PropertyColumnColorMethod			=  5,
				PropertyColumnEndColor				=  6,
				PropertyColumnLabel					=  7,
				PropertyColumnLabelFont				=  8,
				PropertyColumnLabelsFont			=  9,
				PropertyDrawOutlines				= 10,
				PropertyGridColor					= 11,
				PropertyGridLinesInForeground		= 12,
				PropertyIncludeInsertedRows			= 13,
				PropertyInterval					= 14,
				PropertyIntervalAutoAdjust			= 15,
				PropertyOutlineColor				= 16,
				PropertyRound						= 17,
				PropertyRowCentric					= 18,
				PropertyRowColorMethod				= 19,
				PropertyRowEndColor					= 20,
				PropertyRowLabel					= 21,
				PropertyRowLabelFont				= 22,
				PropertyRowLabelsColumn				= 23,
				PropertyRowLabelsFont				= 24,
				PropertySelectable					= 25,
				PropertySelectedColor				= 26,
				PropertySortWithModel				= 27,
				PropertyStartColor					= 28,
				PropertyTitle						= 29,
				PropertyTitleFont					= 30,
				PropertyUnitsLabel					= 31,
				PropertyUnitsLabelFont				= 32,
				PropertyUseColumnLabel				= 33,
				PropertyUseColumnLabels				= 34,
				PropertyUseGridLines				= 35,
				PropertyUseIntervalLabels			= 36,
				PropertyUseRowLabel					= 37,
				PropertyUseRowLabels				= 38,
				PropertyDemoData					= 39,
				PropertyCount						= 40;
}///////////////////////////////////////////////////////////////////////////////////////////////////////////
