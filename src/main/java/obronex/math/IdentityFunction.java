/*
 * Returns its argument unchanged and serves as its own inverse.
 */
package obronex.math;

public class IdentityFunction implements BijectiveFunction {
    @Override
    public BijectiveFunction getInverseFunction() {
        return this;
    }

    @Override
    public Number evaluate(Number x) {
        return x;
    }
}
