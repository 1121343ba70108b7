/*
 * Unchecked exception signalling that a value cannot be computed; CS_ExprPMVar passes the name of
 * the unselected variable.
 */
package com.jalnevio.calc;

class CS_NotCalculatableException extends RuntimeException {
    public CS_NotCalculatableException(String msg) {
        super(msg);
    }
}
