/*
 * Maps the display type codes of parameter descriptions to constants with unit or tag labels.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public enum DisplayTypeEnum {

    /**
     * Codes 0 to 47 and 65534 match LimitTypeEnum, and 30020 to 30023 plus 65534 match
     * IconTypeEnum, with the same labels.
     */
    BASIC(0,"-"),
    /**
     * THERMODYNTEMP and TEMP share the same label.
     */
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
    BOOL(30001,"BOO"),
    OFFON(30002, "OFF"),
    ONOFF(30003,"ONO"),
    FAN_STATE(30020,"FAN"),
    COMPRESSOR_STATE(30021,"COM"),
    DEFROST_STATE(30022,"DEF"),
    ALARM_STATE(30023,"ALA"),
    DUMMY(65534,"DUM");
    private final int value;
    private final String label;

    DisplayTypeEnum(final int value, final String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Linear search; unknown codes fall back to BASIC, whose label is a dash.
     */
    public static DisplayTypeEnum fromInt(final int value){
        for (final DisplayTypeEnum di : values()){
            if (di.value==value) return di;
        }
        return DisplayTypeEnum.BASIC;
    }

    public int value(){
        return this.value;
    }

    public String getS(){
        return this.label;
    }
}
