package com.lorleria.muse;

/**
 * Lifecycle hooks of a presenter: onSuccess starts its work, onFailure releases it.
 */
public interface ResultCallback {

    void onSuccess();

    void onFailure();
}
