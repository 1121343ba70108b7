/*
 * Holds one parameter-selection row that can be serialized: an index, device, component and vid
 * numbers, a boolean vid parameter value, and device, group and parameter names. Each field has a
 * plain getter and setter, and resetRow blanks an existing row in place, so any holder of that row
 * sees the change.
 */
package obronex.v2k.servicetool.widgets.SelectParameter;

import java.io.Serializable;

public class ParameterTable implements Serializable
{
	/**
	 * Changing this value stops rows serialized earlier from being deserialized.
	 */
	private static final long serialVersionUID = 6705671025797337245L;

	private int m_index = 0;

	/**
	 * The 0 and "" defaults equal what resetRow writes back.
	 */
	private int m_deviceID = 0;
	private int m_componentID = 0;
	private int m_vid = 0;
	private boolean m_vidParamValue = false;

	private String m_deviceName = "";
	private String m_groupName = "";
	private String m_parameterName = "";

	/**
	 * The arguments pair up in order: dID, cID and vID fill the device, component and vid numbers;
	 * dName, gName and pName fill the device, group and parameter names.
	 */
	public ParameterTable(int index, int dID, int cID, int vID, boolean vidParamValue, String dName, String gName, String pName)
	{
		super();
		m_index = index;

		m_deviceID = dID;
		m_componentID = cID;
		m_vid = vID;
		m_vidParamValue = vidParamValue;

		m_deviceName = dName;
		m_groupName = gName;
		m_parameterName = pName;
	}

	public int getM_index()
	{
		return m_index;
	}

	public void setM_index(int index)
	{
		this.m_index = index;
	}

	public int getM_componentID()
	{
		return m_componentID;
	}

	public void setM_componentID(int cID)
	{
		this.m_componentID = cID;
	}

	public int getM_devID()
	{
		return m_deviceID;
	}

	public void setM_devID(int dID)
	{
		this.m_deviceID = dID;
	}

	public int getM_vID()
	{
		return m_vid;
	}

	public void setM_vID(int vID)
	{
		this.m_vid = vID;
	}

	public boolean getM_vidParamValue()
	{
		return m_vidParamValue;
	}

	public void setM_vidParamValue(boolean m_vidParamValue)
	{
		this.m_vidParamValue = m_vidParamValue;
	}

	public String getM_dName()
	{
		return m_deviceName;
	}

	public void setM_dName(String dName)
	{
		this.m_deviceName = dName;
	}

	public String getM_gName()
	{
		return m_groupName;
	}

	public void setM_gName(String gName)
	{
		this.m_groupName = gName;
	}

	public String getM_pName()
	{
		return m_parameterName;
	}

	public void setM_pName(String pName)
	{
		this.m_parameterName = pName;
	}

	/**
	 * Clears the ids and names of the given row; the index and the vid parameter value are kept.
	 */
	public void resetRow(ParameterTable parameterTable)
	{
		// The setters act on the argument, not on this, unless a row is passed to itself.
		parameterTable.setM_componentID(0);
		parameterTable.setM_devID(0);
		parameterTable.setM_vID(0);

		parameterTable.setM_dName("");
		parameterTable.setM_gName("");
		parameterTable.setM_pName("");
	}

}
