/*
 * Holds one VID parameter as a name, a type and a value string, the element type of ComponentDE's
 * list. The constructor sets all three, and the setters can replace them.
 */
package obronex.v2k.servicetool.widgets.SelectParameter.domain;

import java.io.Serializable;

public class VIDParameterDE implements Serializable{

	private static final long serialVersionUID = -6518117834909984084L;
	private String vidParamName = "";
	private String vidParamtype = "";
	private String vidParamValue = "";
	
	/**
	 * Arguments map in order to name, type and value; there is no null check, so a null argument
	 * replaces the empty default.
	 */
	public VIDParameterDE (String varName, String varType, String varValue) 
	{
		vidParamName = varName;
		vidParamtype = varType;
		vidParamValue = varValue;
	}

	public String getVidParamName() {
		return vidParamName;
	}

	public void setVidParamName(String vidParamName) {
		this.vidParamName = vidParamName;
	}

	public String getVidParamtype() {
		return vidParamtype;
	}

	public void setVidParamtype(String vidParamtype) {
		this.vidParamtype = vidParamtype;
	}

	public String getVidParamValue() {
		return vidParamValue;
	}

	public void setVidParamValue(String vidParamValue) {
		this.vidParamValue = vidParamValue;
	}

	/**
	 * Equal only to itself, so contains and remove on lists of these match the same instance.
	 */
	@Override
	 public boolean equals(Object object) {
		return this == object;
	  
	 }
	
	/**
	 * Every instance hashes to 0, which stays consistent with identity equals.
	 */
	@Override
	 public int hashCode() {
	  return 0;
	 }
	
	 @Override
	 public String toString() {
	  // Each value runs straight into the next label, with no separator.
	  return "vidParamName = " + vidParamName + 
			 "vidParamtype = " + vidParamtype +
			 "vidParamValue = " + vidParamValue;  
	 }
	
	
	
	
}
