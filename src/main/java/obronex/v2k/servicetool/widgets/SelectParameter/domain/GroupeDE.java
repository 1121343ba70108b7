/*
 * Holds a group name and its list of GroupeParameterDE entries. The list starts as an empty
 * ArrayList, and setM_groupParameterList replaces it with the list it is given.
 */
package obronex.v2k.servicetool.widgets.SelectParameter.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupeDE  implements Serializable{

	private static final long serialVersionUID = -6518117834909984084L;
	/**
	 * These fields are package-private, so other classes in this package can read and write them
	 * without the accessors.
	 */
	String m_groupeName = "";
	List<GroupeParameterDE> m_groupParameterList = null;
		
	public GroupeDE ()
	{
		m_groupParameterList = new ArrayList<GroupeParameterDE>();
	} 
	
	public void setM_groupeName(String name)
	{
		m_groupeName = name;
	}
	public String getM_groupeName()
	{
		return m_groupeName;
	}
	public List<GroupeParameterDE> getM_groupParameterList() {
		return m_groupParameterList;
	}
	
	/**
	 * The raw List is stored unchecked, so an element of another type fails only when it is read
	 * back as GroupeParameterDE.
	 */
	@SuppressWarnings("rawtypes")
	public void setM_groupParameterList(List parameterList)
	{
		m_groupParameterList = parameterList;
		
	}

	/**
	 * Equal only to itself, so contains and remove by object match the same instance.
	 */
	@Override
	 public boolean equals(Object object) {
		return this == object;
	  
	 }
	
	@Override
	 public int hashCode() {
	  return 0;
	 }
	 
	 @Override
	 public String toString() {
	  return "GroupeName = " + m_groupeName + 
			 "groupParameterList = " + m_groupParameterList; 
	 }
	 
}
