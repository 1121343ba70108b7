/*
 * Maps icon state codes to constants with three-letter tags.
 */
package obronex.servicetool.businessLayer.ak2.templateCompiler;

public enum IconTypeEnum {

    FAN_STATE(30020,"FAN"),
    COMPRESSOR_STATE(30021,"COM"),
    DEFROST_STATE(30022,"DEF"),
    ALARM_STATE(30023,"ALA"),
    DUMMY(65534,"DUM");
    private final int value;
    private final String label;

    IconTypeEnum(final int value, final String label){
        this.value=value;
        this.label=label;
    }

    /**
     * Unknown codes fall back to DUMMY, whereas the display and limit type enums fall back to
     * BASIC.
     */
    public static IconTypeEnum fromInt(final int value){
        for (final IconTypeEnum d : values()){
            if (d.value==value) return d;
        }
        return IconTypeEnum.DUMMY;
    }

    public int value(){
        return this.value;
    }

    public String getS() {
        return this.label;
    }
}
