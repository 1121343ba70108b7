/*
 * Fixed numeric class ids for the GUI object kinds, numbered 1 to 22 without gaps or repeats.
 */
package obronex.v2k.servicetool.gui;

public interface GUIObjectConst{

    /**
     * Most table-element variants take the id one above their plain kind, for example GUIButton 11
     * and GUITableElementButton 12. The label header variant takes 17, after the table label's 16.
     */
    public static final int CLASSID_GUITable 							= 1;
	public static final int CLASSID_GUIHyperlink 						= 2;
	public static final int CLASSID_GUITableElementHyperlink 			= 3;
	public static final int CLASSID_GUIDropdownBox	 					= 4;
	public static final int CLASSID_GUITableElementDropdownBox 			= 5;
	public static final int CLASSID_GUIDropdownBoxOption 				= 6;
	public static final int CLASSID_GUIGraphicsObject	 				= 7;
	public static final int CLASSID_GUITableElementGraphicsObject 		= 8;	
	public static final int CLASSID_GUIPanel 			 				= 9;
	public static final int CLASSID_GUIDialog 			 				= 10;
	public static final int CLASSID_GUIButton	 						= 11;
	public static final int CLASSID_GUITableElementButton 				= 12;	
	public static final int CLASSID_GUITextField 			 			= 13;
	public static final int CLASSID_GUITableElementTextField			= 14;
	public static final int CLASSID_GUILabel							= 15;
	public static final int CLASSID_GUITableElementLabel			 	= 16;
	public static final int CLASSID_GUITableElementLabelHeader 			= 17;
	public static final int CLASSID_GUIImage 							= 18;
	public static final int CLASSID_GUITableElementImage 			 	= 19;
	public static final int CLASSID_GUIFrame							= 20;
	public static final int CLASSID_GUISplitPane						= 21;	
	public static final int CLASSID_GUISplitElement						= 22;
}
