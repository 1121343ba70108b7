package obronex.v2k.servicetool.widgets.SelectParameter.domain;

import java.io.Serializable;

/**
 * A parameter's name paired with its address, both kept as strings.
 */
public class GroupeParameterDE implements Serializable{

	private static final long serialVersionUID = -6518117834909984084L;
	String m_parameterName = "";
	String m_parameterAddress = "";
		
		
	public GroupeParameterDE (String paramName, String paramAddress)
	{
		m_parameterName = paramName;
		m_parameterAddress = paramAddress;
	}
		
		
	public String getM_parameterName() {
		return m_parameterName;
	}
	public void setM_parameterName(String name) {
		m_parameterName = name;
	}
	public String getM_parameterAddress() {
		return m_parameterAddress;
	}
	public void setM_parameterAddress(String address) {
		m_parameterAddress = address;
	}
	
	/**
	 * Equal only to the same instance, so object lookups in collections find that instance.
	 */
	@Override
	 public boolean equals(Object object) {
		return this == object;
	  
	 }
	
	/**
	 * Constant 0 for all instances, so with identity equals a hash set keeps every distinct instance.
	 */
	@Override
	 public int hashCode() {
	  return 0;
	 }
	 
	 @Override
	 public String toString() {
	  return "parameterName = " + m_parameterName + 
			 "parameterAddress = " + m_parameterAddress; 
	 }
		
	
}
