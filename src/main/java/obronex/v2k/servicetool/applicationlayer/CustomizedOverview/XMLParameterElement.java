/*
 * Holds one parameter of a customized overview: display text, address and trending flag, read from
 * a JDOM element or copied from a CustomizedParameter, plus a device address and group name
 * supplied alongside. The setters turn null into empty text or "false", so the other methods can
 * use the fields without null checks. buildXML writes only the first three values back, as a new
 * parameter element.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Represents single parameter element in customized overview.xml file.
 * */
class XMLParameterElement {
	private String displayText;
	private String paramAddress;
	/**
	 * Kept as text; getTrending is true only for "true" in any letter case, so any other text
	 * reads as false.
	 */
	private String trending;
	private String deviceAddress;
	private String groupName;
	
	public String getDisplayText() {
		return displayText;
	}
	public void setDisplayText(String displayText) {
		if(null == displayText)
			this.displayText = "";
		else
			this.displayText = displayText;
	}
	public String getParamAddress() {
		return paramAddress;
	}
	public void setParamAddress(String paramAddress) {
		if(null == paramAddress)
			this.paramAddress = "";
		else
			this.paramAddress = paramAddress;
	}
	public Boolean getTrending() {
		return trending.equalsIgnoreCase("true");
	}
	public void setTrending(String trending) {
		if(trending == null)
			this.trending = "false";
		else
			this.trending = trending;
	}
	public String getDeviceAddress() {
		return deviceAddress;
	}
	public void setDeviceAddress(String deviceAddress) {
		if(null == deviceAddress)
			this.deviceAddress = "";
		else
			this.deviceAddress = deviceAddress;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		if(null == groupName)
			this.groupName = "";
		else
			this.groupName = groupName;
	}
	
	/**
	 * Missing attributes come back as null from getAttributeValue and end up as the setters'
	 * defaults; device and group are not read from the element.
	 */
	public XMLParameterElement(Element param, Namespace ns, String deviceAddr,
			String group) {
		//Parameter attributes.
		setDisplayText(param.getAttributeValue("displaytext",ns));
		setParamAddress(param.getAttributeValue("address",ns));
		setTrending(param.getAttributeValue("trending",ns));
		//Appended properties.
		setDeviceAddress(deviceAddr);
		setGroupName(group);
	}
	
	public XMLParameterElement(CustomizedParameter cp) {
		setDisplayText(cp.getDisplayName());
		setParamAddress(cp.getParameterAddress());
		setTrending(cp.getTrendSelected() ? "true" : "false");
		setDeviceAddress(cp.getDeviceAddress());
		setGroupName(cp.getGroupName());
	}
	
    /**
     * Matches on address alone and case-sensitively; display text, trending, device and group are
     * ignored.
     */
    public boolean equals(XMLParameterElement param) {
    	return paramAddress.equals(param.paramAddress);
    }
    
    /**
     * Copies all five fields through the setters, so null values still become defaults here.
     */
    public void update(XMLParameterElement param) {
    	//Customized overview information.
    	setDisplayText(param.displayText);
    	setParamAddress(param.paramAddress);
    	setTrending(param.trending);
    	//Fixed information.	
    	setDeviceAddress(param.deviceAddress);
    	setGroupName(param.groupName);
    }
	
    /**Builds and add parameter node into parameter XML file.
     * */
    public void buildXML(Element elm, Namespace ns) {
    	// Only the attributes get the namespace, the new element itself has none. Trending is
    	// always written as lowercase true or false, so a stored "TRUE" comes out as "true";
    	// device and group are not written.
    	Element elmParam = new Element("parameter");
    	Attribute attr = new Attribute("displaytext", getDisplayText());
    	attr.setNamespace(ns);
    	elmParam.setAttribute(attr);
    	
    	attr = new Attribute("address", getParamAddress());
    	attr.setNamespace(ns);
    	elmParam.setAttribute(attr);
    	
    	attr = new Attribute("trending", getTrending() ? "true" : "false");
    	attr.setNamespace(ns);
    	elmParam.setAttribute(attr);
    	
    	elm.addContent(elmParam);
    }
    
}
