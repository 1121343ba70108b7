package obronex.math;

/**
 * Computes scalar * function(x); the inverse is built as (1/scalar) * inverse(function).
 */
public class ScalarFunction implements BijectiveFunction {
    private Number scalar;
    private BijectiveFunction function;

    private ScalarFunction inverseFunction;

    public ScalarFunction(Number scalar, BijectiveFunction function) {
        this.scalar = scalar;
        this.function = function;
    }

    @Override
    public ScalarFunction getInverseFunction() {
        if (inverseFunction == null) {
            inverseFunction = new ScalarFunction(1.0 / scalar.doubleValue(),
                function.getInverseFunction());
            // Linking back makes the inverse of the inverse this instance.
            inverseFunction.inverseFunction = this;
        }

        return inverseFunction;
    }

    @Override
    public Number evaluate(Number x) {
        return (scalar.doubleValue() * function.evaluate(x).doubleValue());
    }
}
