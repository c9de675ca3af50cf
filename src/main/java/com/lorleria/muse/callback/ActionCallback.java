/*
 * Single no-argument hook for callers that need only a signal, with no data.
 */
package com.lorleria.muse.callback;

public interface ActionCallback {

    void onAction();
}
