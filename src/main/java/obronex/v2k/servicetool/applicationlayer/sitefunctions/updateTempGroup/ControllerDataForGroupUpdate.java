package obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup;

/**
 * This is the model class for table details .
 * It will set the name controller ,address of the contrller 
 * and its product id and version etc.
 */

public class ControllerDataForGroupUpdate {
	
	private String address;
	private String productIDandVersion;
	private String name;
	private String path;
	private int did;
	private String status;
	private Boolean checkBoxField;
	private int hmiVersion;

	public int getHmiVersion() {
		return hmiVersion;
	}

	public void setHmiVersion(int hmiVersion) {
		this.hmiVersion = hmiVersion;
	}

	/**
	 * The parameter order puts hmiVersion third, between productIDandVersion and name, so
	 * positional callers must match it.
	 */
	public ControllerDataForGroupUpdate (final String address , final String productIDandVersion , 
			final int hmiVersion,  final String name , final String path , final int did , final String status , final Boolean checkBoxFiled){
		this.address=address;
		this.productIDandVersion=productIDandVersion;
		this.hmiVersion=hmiVersion;
		this.name=name;
		this.path=path;
		this.did=did;
		this.status=status;
		this.checkBoxField=checkBoxFiled;
	}

	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProductIDandVersion() {
		return productIDandVersion;
	}

	public void setProductIDandVersion(String productIDandVersion) {
		this.productIDandVersion = productIDandVersion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Boolean getCheckBoxField() {
		return checkBoxField;
	}

	public void setCheckBoxField(Boolean checkBoxField) {
		this.checkBoxField = checkBoxField;
	}

	/**
	 * Null text fields do not throw here; they are treated as not empty. checkBoxField is a Boolean,
	 * not a text field, so it is not part of this check.
	 */
	public boolean isEmpty () {
		return ( "".equals(name) && "".equals(address) && "".equals(productIDandVersion) && "".equals(status));
	}
	
}
