package obronex.servicetool.businessLayer.ak2.dataTypes;

/**
 * The range is that of a float, -Float.MAX_VALUE to Float.MAX_VALUE; setValue has no bound check.
 */
public class AK2Real32 {

    private float value;

    public AK2Real32(float value) {
        this.setValue(value);
    }

    public float getMinValue() {
        return -Float.MAX_VALUE;
    }

    public float getMaxValue() {
        return Float.MAX_VALUE;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
