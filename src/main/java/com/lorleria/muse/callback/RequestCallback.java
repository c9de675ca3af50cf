/*
 * Start and completion hooks, the latter with an int code, shared by every request callback that
 * extends it.
 */
package com.lorleria.muse.callback;

public interface RequestCallback {

    void onRequestStart();

    void onRequestComplete(int code);
}
