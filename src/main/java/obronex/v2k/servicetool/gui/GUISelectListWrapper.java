package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.widgets.SelectList.SelectList;

/**
 * Wraps a SelectList widget.
 *
 */
public class GUISelectListWrapper extends GUIGraphicsObjectWrapper
{
	/**
	 * @param  delegator as GUIGraphicsObject
	 */
	public GUISelectListWrapper(GUIGraphicsObject delegator)
	{
		super(delegator);

		// The widget is created here; handleParameters does nothing and always returns true.
		m_object = new SelectList();
	}

	public void disposeObject()
	{
		((SelectList)m_object).disposeObject();
	}


	/**
	 * @return     true
	 */
	public boolean handleParameters()
	{
		return true;
	}

	public void update(){}

	public void refresh(boolean p_bEnabled){}

	/**
	 * To get this GUIGraphicObject actually implemented AWT object.
	 * @return AWT Object.
	 */
	public Object getObject()
	{
		return m_object;
	}
}
