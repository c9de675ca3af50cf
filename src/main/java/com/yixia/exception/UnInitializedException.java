/*
 * Unchecked exception with the fixed message "not initialized" and no cause.
 */
package com.yixia.exception;

public class UnInitializedException extends RuntimeException {
    public UnInitializedException() {
        super("not initialized");
    }
}
