/*
 * Holds one controller backup entry: its address, product ID and version text, name, file path,
 * did and status. All fields are set in the constructor, and status is the only one with a setter.
 * Its callers read the fields through getters.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions;

/**
 * Contains information about a backup.
 * Both the contents of the backup container as well the actual location of the backup
 * 
 *
 */
public class ControllerData {
	String address;
	String productIDandVersion;
	String name;
	String path;
	int did;
	String status;
	
	public ControllerData(String address, String productIDandVersion, String name, String path, int did, String status) {
		this.address = address;
		this.productIDandVersion = productIDandVersion;
		this.name = name;
		this.path = path;
		this.did = did;
		this.status = status;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getProductIDandVersion() {
		return productIDandVersion;
	}

	public String getPath() {
		return path;
	}

	public int getDid() {
		return did;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * True only when the four text fields are all empty, regardless of did and status; all four
	 * must be non-null, or equals throws.
	 */
	public boolean isEmpty() {
		return name.equals("") && address.equals("") && productIDandVersion.equals("") && path.equals("");
	}
}
