package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.exceptions.ValueAboveMaxException;
import obronex.v2k.servicetool.bom.exceptions.ValueBelowMinException;

/**
 * The <code>DnDataObjectNumber</code> interface defines the methods that
 * are used to manage numbers in data objects.
 */
public interface DnDataObjectNumber {

	/**
	 * Gets the number value of the <code>DnDataObject</code>
	 * @return the number value of the data object
	 */
	public Number getNumber();

	/**
	 * Sets the number value of the <code>DnDataObject</code> if it is within the min and/or max value range.
	 * @param numberValue - the number value to set the data object to
	 * @throws ValueAboveMaxException - thrown if the number value to set is above the max attribute value
	 * @throws ValueBelowMinException - thrown if the number value to set is below the min attribute value
	 */
	public void setNumber(Number numberValue) throws ValueAboveMaxException, ValueBelowMinException;
	
	/**
	 * Gets the minimum value defined by the min attribute of the <code>DnDataObject</code>
	 * @return the minimum value defined by the min attribute of the data object
	 */
	public Number getMinValue();
	
	/**
	 * Gets the maximum value defined by the max attribute of the <code>DnDataObject</code>
	 * @return the maximum value defined by the max attribute of the data object
	 */
	public Number getMaxValue();
}
