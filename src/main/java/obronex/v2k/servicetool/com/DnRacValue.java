package obronex.v2k.servicetool.com;

import obronex.v2k.servicetool.bom.DnDataObjectType;

/**
 *  Class for storing the value of the data type. That means if the data type is float then the
 *  object assigned to value will be of the class DnFltData. See the data object classes
 *  for more info
 */

public class DnRacValue
{
	/**
	 * Remains null until a value is supplied by the constructor or setValue.
	 */
	private DnDataObjectType value;

	public DnRacValue()
	{
		value = null;
	}
	public DnRacValue(DnDataObjectType value)
	{
		this.value = value;
	}
	public DnDataObjectType getValue()
	{
		return value;
	}
	public void setValue(DnDataObjectType value)
	{
		this.value = value;
	}
}
