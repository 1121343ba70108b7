package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.parser.AttributeConst;
import obronex.v2k.servicetool.parser.AttributeValueConst;

/**
 * One column of a GUISplitPane.
 *
 */
public class GUISplitElement
  extends GUIObject
  implements AttributeConst, AttributeValueConst
{

	protected void refresh(boolean p_bEnabled){}

	protected void update(){}

	/**
	 * @return     true
	 */
  protected boolean handleAttributes() {return true; }

	/**
	 * @return     true
	 */
	protected boolean handleContent() {return true; }

	/**
	 * Registers this element with its parent split pane.
	 *
	 * @param   parent
	 * @return  true if the parent is a GUISplitPane
	 */
protected boolean createObject(GUIObject parent) {
	// Nothing is registered if the parent is not a split pane, and false is returned.
	boolean status = false;

	if(parent instanceof GUISplitPane) {
		((GUISplitPane)parent).addSplitElement(this);
		status = true;
	}

	return status;
}
}
