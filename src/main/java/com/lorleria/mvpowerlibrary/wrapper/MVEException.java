/*
 * Checked exception that carries only a message, never a cause.
 */
package com.lorleria.mvpowerlibrary.wrapper;

public class MVEException extends Exception {
    public MVEException(String message) {
        super(message);
    }
}
