/*
 * Scales a bijective function's output by a constant; the inverse, built once and cached, is a
 * second instance that scales input instead, and the two link back to each other.
 */
package obronex.math;

/**
 * Computes scalar * function(x); the inverse is built as inverse(function)((1/scalar) * x).
 */
public class ScalarFunction implements BijectiveFunction {
    private Number scalar;
    private BijectiveFunction function;

    private ScalarFunction inverseFunction;

    private boolean scaleInput;

    public ScalarFunction(Number scalar, BijectiveFunction function) {
        this.scalar = scalar;
        this.function = function;
    }

    @Override
    public ScalarFunction getInverseFunction() {
        if (inverseFunction == null) {
            inverseFunction = new ScalarFunction(1.0 / scalar.doubleValue(),
                function.getInverseFunction());
            inverseFunction.scaleInput = true;
            inverseFunction.inverseFunction = this;
        }

        return inverseFunction;
    }

    @Override
    public Number evaluate(Number x) {
        if (scaleInput) {
            // With scalar 2 and the identity, the forward function maps 3 to 6, and the inverse,
            // holding 0.5, maps 6 back to 3.
            return function.evaluate(scalar.doubleValue() * x.doubleValue());
        }
        return (scalar.doubleValue() * function.evaluate(x).doubleValue());
    }
}
