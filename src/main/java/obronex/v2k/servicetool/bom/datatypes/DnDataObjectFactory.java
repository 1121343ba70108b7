/*
 * Turns a numeric storage-type code, such as one received from the server, into a matching empty
 * data object, and offers helpers that build objects of fixed storage types with a preset value.
 * Each branch passes its own code to the constructor; the shown base constructor stores that code
 * as the object's storage type. Unknown codes are reported through ErrorHandler and yield null, so
 * callers of create must check the result before use.
 */
package obronex.v2k.servicetool.bom.datatypes;

import obronex.v2k.servicetool.bom.DnDataObjectType;
import obronex.v2k.servicetool.bom.DnStorageTypeConst;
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
	// Every case returns at once, so no case falls through into the next.
	switch (dataObjectType) {
			
		case DnStorageTypeConst.STORAGE_TYPE_INT8:
		return new DnDataObjectInteger8(DnStorageTypeConst.STORAGE_TYPE_INT8);
	
		case DnStorageTypeConst.STORAGE_TYPE_UINT8:
		return new DnDataObjectUnsignedInteger8(DnStorageTypeConst.STORAGE_TYPE_UINT8);
	
		case DnStorageTypeConst.STORAGE_TYPE_INT16:
		return new DnDataObjectInteger16(DnStorageTypeConst.STORAGE_TYPE_INT16);
	
		case DnStorageTypeConst.STORAGE_TYPE_UINT16:
		return new DnDataObjectUnsignedInteger16(DnStorageTypeConst.STORAGE_TYPE_UINT16);
	
		case DnStorageTypeConst.STORAGE_TYPE_INT32:
		return new DnDataObjectInteger32(DnStorageTypeConst.STORAGE_TYPE_INT32);
	
		case DnStorageTypeConst.STORAGE_TYPE_UINT32:
		return new DnDataObjectUnsignedInteger32(DnStorageTypeConst.STORAGE_TYPE_UINT32);
	
		case DnStorageTypeConst.STORAGE_TYPE_REAL32:
		return new DnDataObjectFloat(DnStorageTypeConst.STORAGE_TYPE_REAL32);
	
		case DnStorageTypeConst.STORAGE_TYPE_BOOL:
		return new DnDataObjectBoolean(DnStorageTypeConst.STORAGE_TYPE_BOOL);
	
		// The three string codes share one class and differ only in the code passed in;
		// DnDataObjectImpl.getByteSize gives them 34, 66 and 42 bytes respectively.
		case DnStorageTypeConst.STORAGE_TYPE_STRING16:
		return new DnDataObjectString(DnStorageTypeConst.STORAGE_TYPE_STRING16);
	
		case DnStorageTypeConst.STORAGE_TYPE_STRING32:
		return new DnDataObjectString(DnStorageTypeConst.STORAGE_TYPE_STRING32);
	
		case DnStorageTypeConst.STORAGE_TYPE_STRING20:
		return new DnDataObjectString(DnStorageTypeConst.STORAGE_TYPE_STRING20);
	
		// The TEMP, PRES and PRES2 codes reuse the 32-bit integer class but pass their own code
		// rather than INT32.
		case DnStorageTypeConst.STORAGE_TYPE_TEMP:
		return new DnDataObjectInteger32(DnStorageTypeConst.STORAGE_TYPE_TEMP);
	
		case DnStorageTypeConst.STORAGE_TYPE_PRES:
		return new DnDataObjectInteger32(DnStorageTypeConst.STORAGE_TYPE_PRES);
	
		case DnStorageTypeConst.STORAGE_TYPE_PRES2:
		return new DnDataObjectInteger32(DnStorageTypeConst.STORAGE_TYPE_PRES2);
	
		case DnStorageTypeConst.STORAGE_TYPE_INT64:
		return new DnDataObjectInteger64(DnStorageTypeConst.STORAGE_TYPE_INT64);

		case DnStorageTypeConst.STORAGE_TYPE_REAL64:
		return new DnDataObjectDouble(DnStorageTypeConst.STORAGE_TYPE_REAL64);

		case DnStorageTypeConst.STORAGE_TYPE_TS:
		return new DnDataObjectTS(DnStorageTypeConst.STORAGE_TYPE_TS);
	
		// No case matched: the code is reported as an error and null is returned rather than an
		// exception thrown.
		default:
		ErrorHandler.report(
			ErrorHandler.ERROR,
			"Unsupported data type received from the Server",
			"The value of the data type is" + dataObjectType);
							
			return null;
		}
	}
	
	/**
	 * @param value
	 */
	public static DnDataObjectInteger16 createInteger16(int value) {
		// The shown constructor stores the int as given, and no bound check like the one in
		// setNumber runs, so 40000 would be kept as 40000.
		return new DnDataObjectInteger16(DnStorageTypeConst.STORAGE_TYPE_INT16, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectUnsignedInteger16 createUnsignedInteger16(int value) {
		return new DnDataObjectUnsignedInteger16(DnStorageTypeConst.STORAGE_TYPE_UINT16, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectBoolean createBoolean(boolean value) {
		// The flag is stored directly; it does not go through setRawValue's parse of "0" or "1".
		return new DnDataObjectBoolean(DnStorageTypeConst.STORAGE_TYPE_BOOL, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectInteger32 createInteger32(int value) {
		return new DnDataObjectInteger32(DnStorageTypeConst.STORAGE_TYPE_INT32, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectUnsignedInteger32 createUnsignedInteger32(long value) {
		return new DnDataObjectUnsignedInteger32(DnStorageTypeConst.STORAGE_TYPE_UINT32, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectUnsignedInteger8 createUnsignedInteger8(int value) {
		return new DnDataObjectUnsignedInteger8(DnStorageTypeConst.STORAGE_TYPE_UINT8, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectInteger8 createInteger8(int value) {
		return new DnDataObjectInteger8(DnStorageTypeConst.STORAGE_TYPE_INT8, value);
	}

	/**
	 * @param value
	 */
	public static DnDataObjectInteger64 createInteger64(long value) {
		// Both this helper and create use the INT64 code, so objects from either path report the
		// same storage type.
		return new DnDataObjectInteger64(DnStorageTypeConst.STORAGE_TYPE_INT64, value);
	}
}
