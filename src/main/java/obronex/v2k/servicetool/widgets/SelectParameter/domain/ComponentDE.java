/*
 * Holds a component name and the list of VIDParameterDE entries that belong to it. The constructor
 * starts with an empty ArrayList, and addVidParameterList puts in a whole new list instead of
 * adding to the current one.
 */
package obronex.v2k.servicetool.widgets.SelectParameter.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ComponentDE implements Serializable {

	private static final long serialVersionUID = -6518117834909984084L;
	private String compoentname = "";
	private List<VIDParameterDE> vidParameterList = null;
	
	public ComponentDE () 
	{
		vidParameterList = new ArrayList<VIDParameterDE>();
	}
	

	public String getCompoentname() {
		return compoentname;
	}

	public void setCompoentname(String compoentname) {
		this.compoentname = compoentname;
	}
	
	@SuppressWarnings("rawtypes")
	public void addVidParameterList(List   vidParameterList) {
		this.vidParameterList = vidParameterList;
	}
	
	public List<VIDParameterDE> getVidParameterList() {
		return vidParameterList;
	}

	/**
	 * Equal only to itself, so lookups by object match the same instance.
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
	  return "compoentname = " + compoentname + 
			 "vidParameterList = " + vidParameterList; 
	 }
	
	
	
}
