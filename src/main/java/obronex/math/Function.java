package obronex.math;

/**
 * Maps a number to a number.
 */
public interface Function {
    /**
     * Evaluates the function for the given argument.
     * @param x The argument for the function.
     * @return The result for the evaluation.
     */
    Number evaluate(Number x);
}
