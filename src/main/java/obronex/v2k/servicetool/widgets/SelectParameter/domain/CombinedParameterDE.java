/*
 * A serializable entry for one parameter, made of seven strings: controller name, group name,
 * parameter name, type, and the did, cid and vid ids. The constructor sets all of them at once,
 * and each can be changed later through its setter. equals and hashCode work by identity, so two
 * entries with the same values still count as different in lists, sets and maps.
 */
package obronex.v2k.servicetool.widgets.SelectParameter.domain;

import java.io.Serializable;

public class CombinedParameterDE implements Serializable {
	private static final long serialVersionUID = 6705671025797337245L;
	/**
	 * The empty-string defaults last only until the constructor runs, because it assigns every
	 * field from its arguments; a null argument leaves that field null.
	 */
	private String m_controllerName = "";
	private String m_groupname = "";
	private String m_paramName = "";
	private String m_did = "";
	private String m_cid = "";
	private String m_vid = "";
	private String m_type = ""; 
	
	/**
	 * Argument order is controller, group, parameter, type, did, cid, vid, so type comes fourth,
	 * ahead of the ids, which differs from the field order above.
	 */
	public CombinedParameterDE (String ctrlName,String groupeName,String paramName,String type,String did,String cid, String vid)
	{
		m_controllerName = ctrlName;
		m_groupname = groupeName;
		m_paramName = paramName;
		m_type = type;
		m_did = did;
		m_cid = cid;
		m_vid = vid;
		
	}
	
	public String getM_controllerName() {
		return m_controllerName;
	}
	public void setM_controllerName(String name)
	{
		m_controllerName = name;
	}
	public String getM_groupname() {
		return m_groupname;
	}
	public void setM_groupname(String m_groupname) {
		this.m_groupname = m_groupname;
	}
	public String getM_paramName() {
		return m_paramName;
	}
	public void setM_paramName(String name) {
		m_paramName = name;
	}
	
	
	public String getM_did() {
		return m_did;
	}
	public void setM_did(String m_did) {
		this.m_did = m_did;
	}
	public String getM_cid() {
		return m_cid;
	}
	public void setM_cid(String m_cid) {
		this.m_cid = m_cid;
	}
	public String getM_vid() {
		return m_vid;
	}
	public void setM_vid(String m_vid) {
		this.m_vid = m_vid;
	}
	
	
	public String getM_type() {
		return m_type;
	}
	public void setM_type(String m_type) {
		this.m_type = m_type;
	} 
	
	/**
	 * Every instance is equal only to itself. List contains, indexOf and
	 * remove by object therefore match only the same instance.
	 */
	@Override
	 public boolean equals(Object object) {
		return this == object;
	  
	 }

	 /**
	  * All instances share hash 0, and since equals is identity-based, hash-based sets and maps keep
	  * every distinct instance as a separate entry.
	  */
	 @Override
	 public int hashCode() {
	  return 0;
	 }
	
	@Override
	public String toString() {
		// Prints the fields in constructor order; a null field shows as the text null.
		return "controllerName = " + m_controllerName + ", groupname = " + m_groupname + ", m_paramName = " + m_paramName + ", type = " + m_type + ", did = " + m_did + " cid = " + m_cid + ", vid = " + m_vid;
	}

}
