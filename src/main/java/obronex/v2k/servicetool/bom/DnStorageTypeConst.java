/*
 * Numeric codes for value storage types, with text names for the integer and REAL32 types.
 */
package obronex.v2k.servicetool.bom;

public interface DnStorageTypeConst {
    /**
     * Code 0 stands for an unknown type; real types start at 1.
     */
    int STORAGE_TYPE_UNKNOWN = 0;

    int STORAGE_TYPE_INT8 = 1;
    String STORAGE_INT8 = "INT8";

    int STORAGE_TYPE_UINT8 = 2;
    String STORAGE_UINT8 = "UINT8";

    int STORAGE_TYPE_INT16 = 3;
    String STORAGE_INT16 = "INT16";

    int STORAGE_TYPE_UINT16 = 4;
    String STORAGE_UINT16 = "UINT16";

    int STORAGE_TYPE_INT32 = 5;
    String STORAGE_INT32 = "INT32";

    int STORAGE_TYPE_UINT32 = 6;
    String STORAGE_UINT32 = "UINT32";

    int STORAGE_TYPE_REAL32 = 7;
    String STORAGE_REAL32 = "REAL32";

    /**
     * From BOOL onward only numeric codes exist; codes run 0 to 17 without gaps.
     */
    int STORAGE_TYPE_BOOL = 8;
    int STORAGE_TYPE_STRING16 = 9;
    int STORAGE_TYPE_STRING32 = 10;
    int STORAGE_TYPE_STRING20 = 11;
    int STORAGE_TYPE_TEMP = 12;
    int STORAGE_TYPE_PRES = 13;
    int STORAGE_TYPE_PRES2 = 14;
    int STORAGE_TYPE_INT64 = 15;
    int STORAGE_TYPE_REAL64 = 16;
    int STORAGE_TYPE_TS = 17;
}
