package obronex.v2k.servicetool.widgets.SelectParameter;

/**
 * This class is for storing and manipulating the variable attributes info.
 */
public class CidVidTypeForSelectParameter
{
	private int m_deviceId= 0;
	private int m_componentId= 0;
	private int m_variableId= 0;
	private int m_value = 0;
	private int m_dataType = 0;
	
	public CidVidTypeForSelectParameter()
	{
	}
	
	public CidVidTypeForSelectParameter(int deviceId, int compId, int varId, int val, int dataType)
	{
		m_deviceId = deviceId;
		m_componentId= compId;
		m_variableId= varId;
		m_value = val;
		m_dataType = dataType;
	}
	
	/**
	 * Overrides equals method. Two objects are same if their component id, variable id and value are same.
	 */
    public boolean equals(Object obj) 
    {
        if (obj instanceof CidVidTypeForSelectParameter)
        {
        	CidVidTypeForSelectParameter temp = (CidVidTypeForSelectParameter) obj;
           
        	if ( (this.m_componentId == temp.m_componentId) && 
        		(this.m_variableId == temp.m_variableId) &&
        		(this.m_value == temp.m_value) )
           {
            return true;
           }
        }     
      return false;
    }
    /**
     * Overrides hashCode method.
     */
    public int hashCode()
    {
      // A constant hash stays consistent with equals, but every instance falls into the same hash
      // bucket, so hash lookups are linear.
      return 1;
    }
    
    /**
     * Overrides toString method.
     */
    public String toString() 
    {
        return new String(  "deviceId: "             + m_deviceId + 
        		            " componentId: "                 + m_componentId+
        		            " variableId: "               + m_variableId+
        		            " attributeId: " + m_value     +
        		            " DataType: "         + m_dataType
        		        );
    }
    
    public int getM_value() {
		return m_value;
	}

	public void setM_value(int m_value) {
		this.m_value = m_value;
	}

	public int getM_variableId() {
		return m_variableId;
	}

	public void setM_variableId(int m_variableId) {
		this.m_variableId = m_variableId;
	}
	/**
	 * @return the m_deviceId
	 */
	public int getM_deviceId() {
		return m_deviceId;
	}
	/**
	 * @param m_deviceId the m_deviceId to set
	 */
	public void setM_deviceId(int m_deviceId) {
		this.m_deviceId = m_deviceId;
	}
	/**
	 * @return the m_componentId
	 */
	public int getM_componentId() {
		return m_componentId;
	}
	/**
	 * @param m_componentId the m_componentId to set
	 */
	public void setM_componentId(int m_componentId) {
		this.m_componentId = m_componentId;
	}
	/**
	 * @return the m_dataType
	 */
	public int getM_dataType() {
		return m_dataType;
	}
	/**
	 * @param m_dataType the m_dataType to set
	 */
	public void setM_dataType(int m_dataType) {
		this.m_dataType = m_dataType;
	}
	
}// end class CidVidTypeForSelectParameter
