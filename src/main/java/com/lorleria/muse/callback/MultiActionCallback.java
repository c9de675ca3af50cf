/*
 * A start hook plus success and failure hooks that each carry an int.
 */
package com.lorleria.muse.callback;

public interface MultiActionCallback {

    void onStart();

    void onSuccess(int data);

    void onFailure(int data);
}
