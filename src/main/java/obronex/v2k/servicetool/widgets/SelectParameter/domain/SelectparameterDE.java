/*
 * One selectable row for a component's VID parameter: the component name and id plus the
 * parameter's name, type and value, all strings. SortData orders rows by component name. Equality
 * is by identity, so two rows with the same text stay distinct.
 */
package obronex.v2k.servicetool.widgets.SelectParameter.domain;

import java.io.Serializable;

public class SelectparameterDE  implements Serializable {
	private static final long serialVersionUID = 6705671025797337245L;
	/**
	 * The constructor overwrites these defaults, so a null argument stays null, and SortData then
	 * treats a row with a null name as equal to any other row.
	 */
	private String m_componentName = "";
	private String m_componentID = "";
	private String m_vidParamName = "";
	private String m_vidParamtype = "";
	private String m_vidParamValue = "";
	
	public SelectparameterDE (String componentName,String componentID,String vidParamName, String vidParamtype, String vidParamValue)
	{
		m_componentName = componentName;
		m_componentID = componentID;
		m_vidParamName = vidParamName;
		m_vidParamtype = vidParamtype;
		m_vidParamValue = vidParamValue;
	}
	public String getM_componentName() {
		return m_componentName;
	}
	public void setM_componentName(String name)
	{
		m_componentName = name;
	}
	public String getM_componentID() {
		return m_componentID;
	}
	public void setM_componentID(String m_componentid)
	{
		m_componentID = m_componentid;
	}
	public String getM_vidParamName() {
		return m_vidParamName;
	}
	public void setM_vidParamName(String paramName) {
		m_vidParamName = paramName;
	}
	public String getM_vidParamtype() {
		return m_vidParamtype;
	}
	public void setM_vidParamtype(String paramtype) {
		m_vidParamtype = paramtype;
	}
	public String getM_vidParamValue() {
		return m_vidParamValue;
	}
	public void setM_vidParamValue(String paramValue) {
		m_vidParamValue = paramValue;
	} 
	
	

	/**
	 * Equal only to the same instance, so removing or finding a row by object in a list
	 * matches that row itself.
	 */
	@Override
	 public boolean equals(Object object) {
		return this == object;
	  
	 }
	
	/**
	 * The constant 0 keeps hashCode consistent with identity equals; hash sets keep every
	 * instance, but all of them fall into one bucket.
	 */
	@Override
	 public int hashCode() {
	  return 0;
	 }
	@Override
	public String toString() {
		// Each value is followed directly by the next label, with no separator between fields.
		return "m_componentName = " + m_componentName + "m_componentID = " + m_componentID + "m_vidParamName = " + m_vidParamName + "m_vidParamtype = " + m_vidParamtype + "m_vidParamValue = " + m_vidParamValue;
	}

}
