/*
 * Maps limit unit codes to constants with unit labels; it holds the DisplayTypeEnum constants
 * minus the boolean and state codes 30001 to 30023.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public enum LimitTypeEnum {

    BASIC(0,"-"),
    THERMODYNTEMP(6,Character.toString ((char) 176) + "C"),
    PRESSURE(11,"Bar"),
    WORK(12,"kWh"),
    POWER(13,"kW"),
    REFRIGERCAPACITY(18,"??"),
    POWERCONSUM(19,"??"),
    TEMPDIFF(20,"K"),
    TEMP(21,Character.toString ((char) 176) + "C"),
    MIN(22,"min"),
    PERCENTAGE(23,"%"),
    HHMM(38,"hh:mm"),
    OK_FAULT(41,""),
    NUMBER(42,""),
    STOPPEDSTARTED(45, ""),
    HOURS(47, ""),
    DUMMY(65534,"DUM");

    private final int value;
    private final String label;

    LimitTypeEnum(final int value, final String label){
        this.value=value;
        this.label=label;
    }
    
    /**
     * Linear search; unknown codes fall back to BASIC, including the 30001 to 30023 range that
     * DisplayTypeEnum accepts.
     */
    public static LimitTypeEnum fromInt(final int value){        
        for (final LimitTypeEnum di : values()){
            if (di.value==value) return di;
        }
        return LimitTypeEnum.BASIC;
    }
    
    public int value(){
        return this.value;
    }
    
    public String getS() {
       return this.label;
    }
}
