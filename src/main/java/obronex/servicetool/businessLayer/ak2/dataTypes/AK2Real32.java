package obronex.servicetool.businessLayer.ak2.dataTypes;

/**
 * Float.MIN_VALUE is the smallest positive float, not the most negative, and setValue has no bound
 * check.
 */
public class AK2Real32 {

    private float value;

    public AK2Real32(float value) {
        this.setValue(value);
    }

    public float getMinValue() {
        return Float.MIN_VALUE;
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
