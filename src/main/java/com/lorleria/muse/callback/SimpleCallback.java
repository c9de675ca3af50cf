/*
 * Single no-argument hook, onDone, for signalling completion without a result.
 */
package com.lorleria.muse.callback;

public interface SimpleCallback {

    void onDone();
}
