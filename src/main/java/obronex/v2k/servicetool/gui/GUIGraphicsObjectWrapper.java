package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.parser.AttributeConst;
import obronex.v2k.servicetool.parser.AttributeValueConst;

/**
 * Base for the widget wrappers made by GUIGraphicsObject; a subclass must create its widget and
 * free it and any listeners in disposeObject.
 */
public abstract class GUIGraphicsObjectWrapper implements AttributeValueConst, AttributeConst {

	// MULTILIZE START OPTION: ENABLE
			// MULTILIZE START OPTION: USE_CODE_PAGE="437"	
	
	protected Object m_object = null;
	protected GUIComponent m_delegator = null;
	
	protected GUIGraphicsObjectWrapper( GUIComponent delegator ){
		m_delegator = delegator;
	}
	
	public abstract void disposeObject();

	/**
	 * Refresh and update do nothing by default; subclasses override them when their widget needs
	 * it.
	 */
	public void refresh(boolean state){}

	public void update(){}

	
	/**
	 * returns an empty string
	 * @return String
	 */		
	public String toString()
	{
		return "";
	}
	
	public abstract boolean handleParameters();
	
	/**
	 * returns the object
	 * 
	 * @return Object
	 */
	public abstract Object getObject();


}
