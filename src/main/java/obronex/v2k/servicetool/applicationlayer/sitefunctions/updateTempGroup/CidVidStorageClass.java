/*
 * Holds one parameter's component id, variable id, data type code and text value; only the value
 * can change after construction, through setM_value.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup;

/**
 * This class is storage of CID and VID information
 * */

public class CidVidStorageClass {
	
	private int m_componentId=0;
	private int m_variableId=0;
	/**
	 * May be null if the caller passes null; UpdateGroups always passes an empty string here.
	 */
	private String m_value=null;
	private int m_dataType=0;
	
	public CidVidStorageClass (int compID, int varId, String value , int dataType)
	{
		
		this.m_componentId=compID;
		this.m_variableId=varId;
		this.m_value=value;
		this.m_dataType=dataType;			
	}
	public int getM_componentId() {
		return m_componentId;
	}


	public int getM_variableId() {
		return m_variableId;
	}


	public int getM_dataType()
	{
		return m_dataType;
	}

	public String getM_value() {
		return m_value;
	}


	public void setM_value(String mValue) {
		m_value = mValue;
	}

}
