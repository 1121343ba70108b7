/*
 * Holds identifying data for one controller: an integer did, an address, a product ID and version
 * string and a name, all fixed by the constructor.
 */
package obronex.v2k.servicetool.applicationlayer.sitefunctions.copysite;

public class CompatibleControllerData
{

	int did;
	String address;
	String productIDAndVersion;
	String name;
	/**
	 * Not set by the constructor, so it stays null until setProductinfo is called.
	 */
	String productinfo;


	public CompatibleControllerData(int _did, String _address, String _productIDAndVersion, String name)
	{
		did = _did;
		this.name = name;
		this.productIDAndVersion = _productIDAndVersion;
		address = _address;
	}


	public int getDid()
	{
		return did;
	}


	public String getName()
	{
		return name;
	}


	public String getAddress()
	{
		return address;
	}


	public String getProductIDAndVersion()
	{
		return productIDAndVersion;
	}


	public String getProductinfo()
	{
		return productinfo;
	}


	public void setProductinfo(String productinfo)
	{
		this.productinfo = productinfo;
	}

}
