/*
 * Lists the AK2 value types, pairing each numeric code with a text identifier and the Java class
 * that holds values of that type. fromString maps an identifier back to its constant, and isType
 * checks a value's runtime class against it.
 */
package obronex.servicetool.businessLayer.ak2.databaseModel.variables;

import obronex.lang.UnsignedByte;
import obronex.lang.UnsignedInteger;
import obronex.lang.UnsignedShort;

public enum AK2DataType {

    /* 0x0001 */INT8(0x0001, "INT8", Byte.class),
    /* 0x0002 */UINT8(0x0002, "UINT8", UnsignedByte.class),
    /* 0x0003 */INT16(0x0003, "INT16", Short.class),
    /* 0x0004 */UINT16(0x0004, "UINT16", UnsignedShort.class),
    /* 0x0005 */INT32(0x0005, "INT32", Integer.class),
    /* 0x0006 */UINT32(0x0006, "UINT32", UnsignedInteger.class),
    /* 0x0007 */REAL32(0x0007, "REAL32", Float.class),
    /* 0x0008 */BOOL(0x0008, "BOOL", Boolean.class),
    /* 0x0009 */UCSTR16(0x0009, "UCSTR16", String.class),
    /* 0x000a */UCSTR32(0x000a, "UCSTR32", String.class),
    /* 0x000b */UCSTR20(0x000b, "UCSTR20", String.class);

    AK2DataType(int value, String identifier, Class type){
        this.value = value;
        this.identifier = identifier;
        this.type = type;
    }

    private int value;
    private String identifier;
    private Class type;

    public int getValue() {
        return value;
    }

    public String getIdentifier(){
        return identifier;
    }

    /**
     * Scans the constants and compares identifiers exactly, so case matters: "INT8" gives INT8,
     * while "int8" or null gives null rather than an exception.
     */
    public static AK2DataType fromString(String identifier){
        for(AK2DataType type : values()){
            if(type.getIdentifier().equals(identifier)){
                return type;
            }
        }
        return null;
    }

    /**
     * Compares exact runtime classes, so subclasses do not match, and a null argument throws from
     * getClass. UCSTR16, UCSTR32 and UCSTR20 all map to String, so any String passes for each of
     * them.
     */
    public boolean isType(Object type){
        return this.type.equals(type.getClass());
    }

    public Class getType(){
        return type;
    }
}
