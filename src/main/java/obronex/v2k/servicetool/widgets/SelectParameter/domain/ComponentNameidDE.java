/*
 * Pairs a component name with its component id; the constructor sets both, and each can be changed
 * through its setter.
 */
package obronex.v2k.servicetool.widgets.SelectParameter.domain;

import java.io.Serializable;

public class ComponentNameidDE implements Serializable {

	private static final long serialVersionUID = -6518117834909984084L;
	private String m_name = "";			// field to store the component name
	private String m_cidval = "";		// field to store the component id
	
	public ComponentNameidDE (String name, String cid) 
	{
		m_name = name;
		m_cidval = cid;
	}
	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getCidval() {
		return m_cidval;
	}

	public void setCidval(String cid) {
		m_cidval = cid; 
	} 
	 
	/**
	 * equals and hashCode are not overridden here, so Object's identity-based versions apply, the
	 * same outcome as in the other domain classes.
	 */
	@Override
	 public String toString() {
	  return "name = " + m_name + ", cidval = " + m_cidval;
	 }
	
	
	
}
