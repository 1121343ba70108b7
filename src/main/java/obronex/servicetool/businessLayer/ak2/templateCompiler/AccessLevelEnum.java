/*
 * Maps the numeric access levels 0 to 3 of a parameter to constants with display labels.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public enum AccessLevelEnum {

    READONLY(0,"Readonly parm."),
    CONFIG_LOCK_PROTECT(1,"Config lock protected"),
    SERVICE_PW_PROTECT(2,"Service pw protected"),
    USER_PW_PROTECT(3,"User pw protected");
    
    private final int value;
    private final String label;
    
    AccessLevelEnum(final int value, final String label){
        this.value=value;
        this.label=label;
    }
    
    /**
     * Linear search over the constants, so fromInt(2) gives SERVICE_PW_PROTECT. Any code outside 0
     * to 3, such as 7, falls back to READONLY.
     */
    public static AccessLevelEnum fromInt(final int value){        
        for (final AccessLevelEnum li : values()){
            if (li.value==value) return li;
        }
        return AccessLevelEnum.READONLY;
    }
    
    public int value(){
        return value;
    }
    public String getS() {
       return label;
    }



}
