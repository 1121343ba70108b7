package obronex.util;

/**
 * Maps data type names to their data type values and sizes.
 * 
 *
 */
public class DataTypeDecorator {

	/**
	 * get data type value
	 * 
	 * @param dataType
	 *            data type
	 * @return data type value
	 */
	public static int getDataTypeValue(String dataType) {
		// Unknown names, including null-safe misses, fall through to 0; a null dataType throws
		// NullPointerException here. Codes 1 to 11 are fixed values, so UCSTR32 keeps 10 even
		// though it is tested first.
		if (dataType.equals("UCSTR32")) {
			return 10;
		} else if (dataType.equals("INT8")) {
			return 1;
		} else if (dataType.equals("UINT8")) {
			return 2;
		} else if (dataType.equals("INT16")) {
			return 3;
		} else if (dataType.equals("UINT16")) {
			return 4;
		} else if (dataType.equals("INT32")) {
			return 5;
		} else if (dataType.equals("UINT32")) {
			return 6;
		} else if (dataType.equals("REAL32")) {
			return 7;
		} else if (dataType.equals("BOOL")) {
			return 8;
		} else if (dataType.equals("UCSTR16")) {
			return 9;
		}  else if (dataType.equals("UCSTR20")) {
			return 11;
		} else {
			return 0;
		}
	}

	/**
	 * get data type size
	 * 
	 * @param dataType
	 *            data type
	 * @return data type size
	 */
	public static int getDataTypeSize(String dataType) {
		// Sizes are in bytes; unknown names give 0, so callers summing sizes get no space for
		// them.
		if (dataType.equals("INT8") || dataType.equals("UINT8")
				|| dataType.equals("BOOL")) {
			return 1;
		} else if (dataType.equals("INT16") || dataType.equals("UINT16")) {
			return 2;
		} else if (dataType.equals("INT32") || dataType.equals("UINT32")
				|| dataType.equals("REAL32")) {
			return 4;
		} else if (dataType.equals("UCSTR16")) {
			// String sizes are two bytes per character plus a two byte terminator: 16 gives 34, 20
			// gives 42, 32 gives 66.
			return 34;
		} else if (dataType.equals("UCSTR20")) {
			return 42;
		} else if (dataType.equals("UCSTR32")) {
			return 66;
		} else {
			return 0;
		}
	}
}
