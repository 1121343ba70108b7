package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.util.ErrorHandler;

/**
 * Utilities for handling DnDataObjectType data types.
 */
public class DnDataObjectFactory {

	/**
	 * Create a data type from the enumerated type description.
	 * @param dataObjectType The representation of data type.
	 */
	public static DnDataObjectType create(int dataObjectType) {
	// These codes must match the storage types restored in readObject and sized in getByteSize;
	// codes 9 to 11 share a string class and 12 to 14 share Integer32.
	switch (dataObjectType) {
			
		case 1:
		return new DnDataObjectInteger8(1);
	
		case 2:
		return new DnDataObjectUnsignedInteger8(2);
	
		case 3:
		return new DnDataObjectInteger16(3);
	
		case 4:
		return new DnDataObjectUnsignedInteger16(4);
	
		case 5:
		return new DnDataObjectInteger32(5);
	
		case 6:
		return new DnDataObjectUnsignedInteger32(6);
	
		case 7:
		return new DnDataObjectFloat(7);
	
		case 8:
		return new DnDataObjectBoolean(8);
	
		case 9:
		return new DnDataObjectString(9);
	
		case 10:
		return new DnDataObjectString(10);
	
		case 11:
		return new DnDataObjectString(11);
	
		case 12:
		return new DnDataObjectInteger32(12);
	
		case 13:
		return new DnDataObjectInteger32(13);
	
		case 14:
		return new DnDataObjectInteger32(14);
	
		case 15:
		return new DnDataObjectInteger64(15);

		case 16:
		return new DnDataObjectDouble(16);

		case 17:
		return new DnDataObjectTS(17);
	
		default:
		// Unknown codes are reported and give null, so callers must check for null.
		ErrorHandler.report(
			2,
			"Unsupported data type received from the Server",
			"The value of the data type is" + dataObjectType);
							
			// Null is returned only after the error has been reported.
			return null;
		}
	}
	
	/**
	 * @param value
	 */
	public static DnDataObjectInteger16 createInteger16(int value) {
		return new DnDataObjectInteger16(3, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectUnsignedInteger16 createUnsignedInteger16(int value) {
		return new DnDataObjectUnsignedInteger16(4, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectBoolean createBoolean(boolean value) {
		return new DnDataObjectBoolean(8, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectInteger32 createInteger32(int value) {
		return new DnDataObjectInteger32(5, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectUnsignedInteger32 createUnsignedInteger32(long value) {
		return new DnDataObjectUnsignedInteger32(6, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectUnsignedInteger8 createUnsignedInteger8(int value) {
		return new DnDataObjectUnsignedInteger8(2, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectInteger8 createInteger8(int value) {
		return new DnDataObjectInteger8(1, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectInteger64 createInteger64(long value) {
		return new DnDataObjectInteger64(15, value);
	}
}
