/*
 * Wraps a SelectParameter widget that holds this wrapper and gives it the settings decoded from
 * the delegator's parameters. handleParameters passes maxNumber, allowType, ak2:dependant and
 * firstAddress to DecodeParameters and stores the results in fields that the getters return. After
 * that it has the widget build itself and fill its table list. Events, refresh, update and
 * actionPerformed do nothing here.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.bom.DnDataObjectEvent;
import obronex.v2k.servicetool.widgets.SelectParameter.DecodeParameters;
import obronex.v2k.servicetool.widgets.SelectParameter.SelectParameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Wraps a SelectParameter widget.
 *
 */
public class GUISelectParameterWrapper extends GUIGraphicsObjectWrapper implements ActionListener
{
	private int m_maxNumberOfRows = 0;
	private String[] m_allowedTyes = null;
	private String[] m_firstAddress = null;
	private String[] m_ak2Dependant = null;
	private String value = "";
	private SelectParameter parameter = null;

	/**
	 * Creates no widget and has no delegator; the parameter field stays null.
	 */
	public GUISelectParameterWrapper()
	{
		super(null);
	}
	public GUISelectParameterWrapper(GUIGraphicsObject delegator, String classid)
	{
		super(delegator);
		m_object = new SelectParameter(this);
		parameter = (SelectParameter)m_object;
	}

	public void disposeObject()
	{
		parameter.disposeObject();
	}

	public void dataObjectEvent(DnDataObjectEvent e){}

	public void refresh(boolean p_bEnabled)
	{
	}

	public void update()
	{
	}

	/**
	 * @return     true
	 */
	public boolean handleParameters()
	{
		// This local shadows the widget field, which is why the calls below use this.parameter.
		DecodeParameters parameter = new DecodeParameters(
			m_delegator.getParameterValue("maxNumber"),
			m_delegator.getParameterValue("allowType"),
			m_delegator.getParameterValue("ak2:dependant"),
			m_delegator.getParameterValue("firstAddress"));
		m_maxNumberOfRows = parameter.getMaxNumber();
		m_allowedTyes = parameter.getAllowType();
		m_firstAddress = parameter.getFirstAddress();
		m_ak2Dependant = parameter.getAk2Dependant();

		// The fields are set before the build, so the getters already return the decoded values; a
		// failure is printed, and the method still returns true.
		try {
			this.parameter.build();
			this.parameter.initTableList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * To get this GUIGraphicObject actually implemented AWT object.
	 * @return AWT Object.
	 */
	public Object getObject()
	{
		return m_object;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * dummy action listner.
	 */
	public void actionPerformed(ActionEvent ae)
	{

	}

	public int getMaxNoOfRows(){
		return m_maxNumberOfRows;
	}

	public String[] getAllowedTypes(){
		return m_allowedTyes;
	}

	public String[] getFirstAddress(){
		return m_firstAddress;
	}

	public String[] getAK2Dependant(){
		return m_ak2Dependant;
	}
}
