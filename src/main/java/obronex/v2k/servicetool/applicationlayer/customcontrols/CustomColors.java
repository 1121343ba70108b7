/*
 * Central palette of AWT colors for the UI: a light base background, button and table tones, and
 * many role-specific names. Those names are final aliases of the base colors, so editing a base
 * color's declaration changes every alias bound to it.
 */
package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.awt.Color;

public class  CustomColors {
	public static final Color backgroundColor = new Color(206, 242, 255);
	/**
	 * Unlike the others, this field is not final and can be reassigned at runtime. It starts with
	 * the same RGB as buttonColor but is a separate object.
	 */
	public static Color comboColor = new Color(144, 190, 199);
	
	/** table header background color */
	public static final Color tableHeaderColor = new Color(200,250,255);
	
	
	/** table cell color */
	public static final Color tableCellColor = new Color(227,250,255);

	public static final Color selectedCellColor=new Color(93,158,212);
	/**
	 * Unlike the other cell colors, this one is a fixed library constant rather than a custom RGB.
	 */
	public static final Color changedCellColor=Color.red;
	/** color of editable cells **/
	public static final Color editableCellColor = new Color(123,198,222); 
	/** the color of the buttons */
	public static final Color buttonColor = new Color(144, 190, 199);
	/**
	 * Aliases copy the reference when the class is initialized, so they match their base color
	 * exactly.
	 */
	public static final Color booleanLogicToolBarColor = backgroundColor;

	public static final Color gridBackgroundColor = backgroundColor;
	public static final Color gridCellColor = Color.white;
	public static final Color gridSelectColor = Color.black;
	public static final Color gridIconTextColor = Color.black;
	public static final Color propertiesPaneColor = backgroundColor;
	public static final Color propertiesPaneCellColor = backgroundColor;
	public static final Color propertiesPaneHeaderColor = new Color(227,250,255);
	public static final Color propertiesPaneGridColor = Color.white;
	/**
	 * The library pane reuses the properties pane colors one for one.
	 */
	public static final Color libraryPaneColor = propertiesPaneColor;
	public static final Color libraryPaneCellColor = propertiesPaneCellColor;
	public static final Color libraryPaneHeaderColor = propertiesPaneHeaderColor;
	public static final Color libraryPaneGridColor = propertiesPaneGridColor;
	public static final Color loggroupTableColor = new Color(127,225,242);

	public static final Color dialogBackgroundColor = backgroundColor;
	public static final Color dialogButtonColor = buttonColor;
}
