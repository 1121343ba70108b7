/*
 * Puts a log-group overview control inside an AWT panel and configures it from page parameters.
 * handleParameters reads the write level, view and change links, component range and editable
 * flag, and passes them to the control's init. refresh(true) reads the current log-group state,
 * and refresh(false) removes the control's event listeners.
 */
package obronex.v2k.servicetool.gui;

import obronex.servicetool.businessLayer.ak2.databaseModel.components.AK2ComponentId;
import obronex.v2k.servicetool.applicationlayer.logGroupOverview.AK2LogGroupOverviewControl;

import java.awt.BorderLayout;
import java.awt.Panel;

public class GUIAk2LogGroupOverviewWrapper extends GUIGraphicsObjectWrapper
{
	private AK2LogGroupOverviewControl controller = new AK2LogGroupOverviewControl();
	// The control parents its dialogs to the overview's parent's parent, the frame
	private Panel holder = new Panel(new BorderLayout());
	
	public GUIAk2LogGroupOverviewWrapper( GUIGraphicsObject delegator )
	{
		super( delegator );
		holder.add(controller.getLogGroupObject());
	}

	public void disposeObject()
	{
		controller.disposeObject();
	}
	
	/**
	 * Without parameters, the range runs from 0 to 65535, editing is allowed up to 65535 and the
	 * overview is changeable. A non-numeric value makes Integer.parseInt throw.
	 */
	public boolean handleParameters()
	{
		String viewLink;
		String changeLink;
		
		String writeValue = m_delegator.getAttributeValue("ak2:write");
		if (writeValue != null) {
			controller.setWriteLevel(Integer.parseInt(writeValue));
		}
		
		viewLink = m_delegator.getParameterValue("view");
		changeLink = m_delegator.getParameterValue("change");
		
		String firstComponentId = m_delegator.getParameterValue("firstComponentId");
		String lastComponentId = m_delegator.getParameterValue("lastComponentId");
		String lastEditableComponentId = m_delegator.getParameterValue("lastEditableComponentId");
		String editableAttribute = m_delegator.getParameterValue("editable");

		int beginIndex = 0;
		int endIndex = 65535;
		int editableEndIndex = 65535;
		boolean changeable = true;

		if (editableAttribute != null)
			changeable = Boolean.parseBoolean(editableAttribute);
		
		// The range is taken only when both ends are given; a lone firstComponentId or
		// lastComponentId is ignored and the defaults stay.
		if (firstComponentId != null && lastComponentId != null) {
			beginIndex = Integer.parseInt(firstComponentId);
			endIndex = Integer.parseInt(lastComponentId);
		}

		if (lastEditableComponentId != null) {
			editableEndIndex = Integer.parseInt(lastEditableComponentId);
		}
		
		AK2ComponentId beginComponent = new AK2ComponentId(beginIndex);
		AK2ComponentId endComponent = new AK2ComponentId(endIndex);
		AK2ComponentId editableEndComponent = new AK2ComponentId(editableEndIndex);
		
		controller.init(viewLink, changeLink, beginComponent, endComponent, editableEndComponent, changeable);
		
		return true;
	}

	public Object getObject()
	{
		return holder;
	}
	
	public void refresh(boolean state)
	{
		if (state) {
			controller.readLogGroupStateValues();
		} else {
			controller.removeEventListeners();
		}
	}

	public void update()
	{
		
	}
}
