/*
 * Single callback that is notified when a production run is cancelled.
 */
package com.lorleria.mvpowerlibrary.Interface;

public interface ProducerListener {
    void onCancel();
}
