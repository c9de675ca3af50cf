/*
 * Single hook that hands one int result back to the caller.
 */
package com.lorleria.muse.callback;

public interface IntCallback {

    void onResult(int result);
}
