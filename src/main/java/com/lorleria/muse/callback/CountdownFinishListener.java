package com.lorleria.muse.callback;

/**
 * Told when a record countdown has run out.
 */
public interface CountdownFinishListener {

    void onFinish();
}
