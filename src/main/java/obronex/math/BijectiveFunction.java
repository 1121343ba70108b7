package obronex.math;

/**
 * This interface represents a bijective ("one to one") function.
 */
public interface BijectiveFunction extends Function {
    /**
     * Returns the inverse function.
     * @return The inverse of the function.
     */
    BijectiveFunction getInverseFunction();
}
