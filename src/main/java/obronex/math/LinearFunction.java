package obronex.math;

/**
 * Linear function. The function is of the following form:
 * f(x) = coefficient * x + offset
 */
public class LinearFunction implements BijectiveFunction {
    private Number offset;
    private Number coefficient;

    private LinearFunction inverseFunction;

    public LinearFunction(Number offset, Number coefficient) {
        if (offset != null) {
            this.offset = offset;
        } else {
            // Null defaults give f(x) = x.
            this.offset = 0;
        }

        if (coefficient != null) {
            this.coefficient = coefficient;
        } else {
            this.coefficient = 1;
        }
    }

    @Override
    public Number evaluate(Number x) {
        if (x != null) {
            return (offset.doubleValue() + (coefficient.doubleValue() * x.doubleValue()));
        } else {
            // A null argument yields 0, not offset.
            return 0;
        }
    }

    /**
     * Returns the inverse function.
     * The inverse function of x -> ax + b is x -> (x - b) / a
     * @return The inverse of the function.
     */
    @Override
    public LinearFunction getInverseFunction() {
        if (inverseFunction == null) {
            // For f(x) = 2x + 4 the inverse has offset -2 and coefficient 0.5, so f(3) = 10 maps
            // back to 3. A zero coefficient gives infinite or NaN values.
            inverseFunction = new LinearFunction(-offset.doubleValue() / coefficient.doubleValue(), 1.0 / coefficient.doubleValue());
            // The link is set both ways, so inverting twice returns this same object.
            inverseFunction.inverseFunction = this;
        }

        return inverseFunction;
    }
}
