/*
 * Describes the power panel bean to the JavaBeans introspector: its bean class, a 16 or 32 pixel
 * icon and a fixed list of 29 properties, each marked bound.
 */
package pv.awt.chart;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * PowerPanel BeanInfo.
 */

public class PVPowerPanelBeanInfo extends SimpleBeanInfo
{
	static Class pvPowerPanelClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the BeanInfo methods
	 * need no throws clause.
	 */
	static Class loadClass(String n) {
		try { return Class.forName(n); }
		catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}

	public BeanDescriptor getBeanDescriptor() {
		return(new BeanDescriptor(pvPowerPanelClass != null ? pvPowerPanelClass : (pvPowerPanelClass = loadClass("pv.awt.chart.PVPowerPanel"))));
	}

	/**
	 * Only BeanInfo.ICON_COLOR_32x32 (2) gets the 32 pixel image; every other kind, including
	 * ICON_MONO_32x32, gets the 16 pixel one, loaded by SimpleBeanInfo.loadImage as a resource
	 * beside this class.
	 */
	public Image getIcon(int i) { return (loadImage(i == 2 ? "PPan32.gif" : "PPan16.gif")); }

	public PropertyDescriptor[] getPropertyDescriptors() {
		String s = null;
		// The array size and the loop bound must both match the number of names: index 28 falls to
		// the default and yields Bounds.
		PropertyDescriptor rv[] = new PropertyDescriptor[29];

		// One failing name aborts the whole list: the IntrospectionException is rethrown as an
		// Error carrying its text.
		try {
			for (int i = 0; i < 29; i++) {
				switch (i) {
					case 0:
						s = "Background";
						break;
					case 1:
						s = "Foreground";
						break;
					case 2:
						s = "Name";
						break;
					case 3:
						s = "Font";
						break;
					case 4:
						s = "ShowTranslateButton";
						break;
					case 5:
						s = "ShowZoomButton";
						break;
					case 6:
						s = "ShowChartSelector";
						break;
					case 7:
						s = "ShowThreeDButton";
						break;
					case 8:
						s = "ShowKey";
						break;
					case 9:
						s = "ShowKeyButton";
						break;
					case 10:
						s = "ShowOpenButton";
						break;
					case 11:
						s = "ShowOrientationButton";
						break;   
					case 12:
						s = "ShowTableButton";
						break;
					case 13:
						s = "ShowPropertyButton";
						break;
					case 14:
						s = "ShowRotateButton";
						break;
					case 15:
						s = "ShowSaveButton";
						break;
					case 16:
						s = "ShowTable";
						break;
					case 17:
						s = "TableHeight";
						break;
					case 18:
						s = "KeyWidth";
						break;
					case 19:
						s = "BorderStyle";
						break;
					case 20:
						s = "BorderColor";
						break;
					case 21:
						s = "Shadow";
						break;
					case 22:
						s = "ShadowWidth";
						break;
					case 23:
						s = "ShadowColor";
						break;
					case 24:
						s = "ButtonColor";
						break;
					case 25:
						s = "ToolBackground";
						break;
					case 26:
						s = "ToolForeground";
						break;
					case 27:
						s = "DemoData";
						break;
					default:
						s = "Bounds";
						break;
				}
				// PropertyDescriptor finds the getter (is or get prefix) and the setter from the
				// capitalized name; a missing one throws IntrospectionException.
				rv[i] = new PropertyDescriptor(s, pvPowerPanelClass != null ? pvPowerPanelClass : (pvPowerPanelClass = loadClass("pv.awt.chart.PVPowerPanel")));
				rv[i].setBound(true);
			}
		}
		catch (IntrospectionException e) { throw new Error(e.toString()); }
		return(rv);
	}

}
