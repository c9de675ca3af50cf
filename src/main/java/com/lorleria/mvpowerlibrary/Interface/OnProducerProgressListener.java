/*
 * Callback that reports production progress as a done count out of a total.
 */
package com.lorleria.mvpowerlibrary.Interface;

public interface OnProducerProgressListener {
    void OnProducerProgress(int total, int done);
}
