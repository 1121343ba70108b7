/*
 * Shows a boolean-logic panel built from the boolean logic of ApplicationDeviceAccess's active
 * device, read when the wrapper is constructed. handleParameters picks the grid from the "grid"
 * parameter, defaulting to 1, and returns whatever the panel's setGrid reports. disposeObject
 * disposes the panel.
 */
package obronex.v2k.servicetool.gui;

import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLBase;
import obronex.v2k.servicetool.applicationlayer.ApplicationDeviceAccess;
import obronex.v2k.servicetool.applicationlayer.booleanLogic.BooleanLogicPanel;

public class GUIBooleanLogicWrapper extends GUIGraphicsObjectWrapper
{
	private static final int DEFAULT_GRID = 1;

	public GUIBooleanLogicWrapper( GUIGraphicsObject delegator )
	{
		super( delegator );
		
		BLBase booleanLogicBase = ApplicationDeviceAccess.getActiveDevice().getBooleanLogic();
		m_object = new BooleanLogicPanel(booleanLogicBase);
	}

	public void disposeObject()
	{
		if (m_object instanceof BooleanLogicPanel)
		{
			BooleanLogicPanel booleanLogicPanel = (BooleanLogicPanel)m_object;
			booleanLogicPanel.dispose();
		}
	}
	
	public boolean handleParameters()
	{
		String value = m_delegator.getParameterValue("grid");
		int gridId;
		// A non-numeric grid value makes Integer.parseInt throw instead of falling back to the
		// default.
		if (value != null) {
			gridId = Integer.parseInt(value);
		} else {
			gridId = DEFAULT_GRID;
		}
		
		BooleanLogicPanel booleanLogicPanel = (BooleanLogicPanel)m_object;
		return booleanLogicPanel.setGrid(gridId);
	}
	

	public Object getObject()
	{
		return m_object;
	}
	
	public void update()
	{
		super.update();
	}
}
